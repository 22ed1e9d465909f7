<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,java.util.*,tools.bean.*,tools.notes.Notes,tools.util.*,example.DeptTag" %>
<%@ taglib uri="http://tools/tags" prefix="tools" %>
<%
	Notes.pagerownum = Config.getProperty("pagerownum");
	Notes.dialect = Config.getProperty("dialect");
	Notes.endflag = Config.getProperty("endflag");
	Notes.itag = Config.getProperty("itag");
	Notes.isrefreshhashtableinitcontext = Config.getProperty("isrefreshhashtableinitcontext");

	PageModel pageModel = new PageModel();
	String nextPageNo = request.getParameter("pageModel.nextPageNo");
	pageModel.setNextPageNo(nextPageNo == null ? 1 : Integer.parseInt(nextPageNo));
	pageModel.setAfreshQuery(request.getParameter("pageModel.afreshQuery"));
	List rows;
	try (Connection conn = DriverManager.getConnection(DeptTag.URL)) {
		JDBCTemplate template = new JDBCTemplate(conn);
		template.update("create table if not exists dept (id int, nodeid varchar(10), nodename varchar(40), nodeleafflag char(1))");
		if (template.getMaxID("dept", "id") == 0) {
			template.executeBatch(new String[] {
				"insert into dept values (1, '01', 'Head office', '0')",
				"insert into dept values (2, '0101', 'Sales', '1')",
				"insert into dept values (3, '0102', 'Finance', '1')",
				"insert into dept values (4, '02', 'Factory', '0')",
				"insert into dept values (5, '0201', 'Assembly', '1')" });
		}
		String sql = "select nodeid, nodename, nodeleafflag from dept order by nodeid";
		rows = template.findOperPage(pageModel, TreeBean.class, sql);
		request.setAttribute("depts", template.find(TreeBean.class, sql));
	}
	request.setAttribute("deptForm", Collections.singletonMap("pageModel", pageModel));
%>
<html>
<head><title>Departments</title></head>
<body>
<h3>Departments, page <%= pageModel.getPageNo() %></h3>
<form name="deptForm" method="post" action="index.jsp?list=1">
<table>
<% for (int i = 0; rows != null && i < rows.size(); i++) { TreeBean dept = (TreeBean) rows.get(i); %>
<tr><td><%= dept.getNodeid() %></td><td><%= dept.getNodename() %></td></tr>
<% } %>
</table>
<tools:pagecontrol name="deptForm" property="pageModel"/>
</form>
<p>Code 0102 is <%= CodeTools.getName(application, request, "0102", "select nodeid, nodename from dept") %>.</p>
<h3>Tree</h3>
<tools:tree property="depts" name="Departments" url="/index.jsp?code=[?]" expandtotier="1"/>
<h3>Tree with check boxes</h3>
<tools:treecheckbox property="depts" returntype="all" selectedvalue="0102" expandtotier="1"/>
</body>
</html>
