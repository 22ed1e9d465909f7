/*
 * Renders a pagination bar for a page model found in the JSP context, together with the
 * client-side JavaScript that drives it. doStartTag resolves the model from name, property and
 * scope, falls back to a new PageModel, reads page number, page count, row count and page size,
 * and passes them to showPageLink. showPageLink writes a table with the record and page totals,
 * first/previous/next/last controls that are clickable only where that move is possible, a page
 * selector and a hidden page-size field. It then emits script functions that set
 * <property>.nextPageNo, optionally the form target, add a refresh flag to the action and submit
 * the form.
 */
package tools.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.util.RequestUtils;

import tools.bean.PageModel;
import tools.util.StringTools;

/**
 * Renders the pagination controls and the JavaScript that submits the form
 * for a {@link PageModel}.
 */
public final class PageControlTag extends BodyTagSupport {
	/**
	 * The name of the attribute in which our current PageModel is stored.
	 */
	private String name = null;

	/**
	 * The property looked up on the bean; also the prefix of the generated
	 * form field names.
	 */
	private String property = null;

	/**
	 * The scope within which to search for our form bean. If not specified,the
	 * default scope (as defined by the specific bean class) will be used.
	 */
	private String scope = null;

	/**
	 * The target window for the form submission, if any.
	 */
	private String target = null;

	/**
	 * Generate the pagination controls.
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {
		// retrieve the pagemodel form.
		Object value = RequestUtils.lookup(pageContext, name, property, scope);
		// A null lookup result is replaced by a freshly constructed PageModel, so the controls
		// still render using that model's own initial values.
		PageModel pageModel = null;
		if (value != null) {
			pageModel = (PageModel) value;
		} else {
			pageModel = new PageModel();
		}

		try {
			int pageno = pageModel.getPageNo();
			int pagecount = pageModel.getPageCount();
			int rowcount = pageModel.getRowCount();
			int pagesize = pageModel.getPageSize();
			// The tag's name attribute is passed as frm and used verbatim as the JavaScript
			// reference to the form, so the HTML form must be reachable under the same name as the
			// bean attribute.
			showPageLink(pageContext.getOut(), pageno, pagecount, rowcount,
					pagesize, this.name);
		} catch (Exception e) {
			// Rendering errors, including those rethrown by showPageLink, are printed to standard
			// error and do not stop the page; the body is skipped either way.
			e.printStackTrace();
		}
		return (SKIP_BODY);

	}

	// finish doStartTag Method.
	/**
	 * Writes the page navigation links, the page selector and the
	 * JavaScript functions used by them.
	 * 
	 * @param out
	 * @param pageNum
	 * @param pageCount
	 * @param rowCount
	 * @param pageSize
	 * @param frm
	 *            formName
	 * @throws Exception
	 */
	public void showPageLink(JspWriter out, int pageNum, int pageCount, int rowCount,
			int pageSize, String frm) throws Exception {
		try {
						HttpServletRequest request = (HttpServletRequest) this.pageContext
								.getRequest();
						// The context path prefixes every image URL so the icons resolve under the
						// web application's root, whatever page includes the tag.
						String path = request.getContextPath();

						out
								.println("<table width=\"96%\" cellspacing=\"0\" cellpadding=\"0\" bordercolor=\"#FFFFFF\">");
						out.println("<tr>");
						out.println("<td width=\"10%\" height=\"24\" align=\"right\">");
						out
								.println("       <image src='"
										+ path
										+ "/images/page_search.gif'>&nbsp;共<font color=\"#FF0000\">"
										+ rowCount + "</font>条记录&nbsp;&nbsp;");
						out
								.println("       第<font color=\"#FF0000\">"
										+ pageNum + "/" + pageCount
										+ "</font>页&nbsp;");
						// On the first page (pageNum 1) the first and previous labels are written
						// as plain text without click handlers, so frist() and upSubmit() cannot
						// request page 0.
						if (pageNum > 1) {
							out
									.println("       <span style='cursor:hand' onclick=\"frist()\"><image src='"
											+ path
											+ "/images/page_up.gif' border=0 style='cursor:hand'>&nbsp;首页</span>&nbsp;");
							out
									.println("       <span style='cursor:hand' onclick=\"upSubmit()\">上一页</span> ");
						}else{
							out
									.println("       <image src='"
											+ path
											+ "/images/page_up.gif' border=0>&nbsp;首页&nbsp");
							out.println("       上一页 ");
						}
						// Next and last are clickable only while pageNum < pageCount; for page 3
						// of 3 they become plain text, and downSubmit() is never reached with
						// pageCount + 1.
						if (pageNum < pageCount) {
							out
									.println("       <span style='cursor:hand' onclick=\"JavaScript:downSubmit()\">下一页</span>&nbsp;");
							out
									.println("       <span style='cursor:hand' onclick=\"JavaScript:end()\">尾页</span>&nbsp;<span style='cursor:hand' onclick=\"JavaScript:end()\"><image src='"
											+ path
											+ "/images/page_down.gif' border=0 style='cursor:hand'></span>&nbsp;&nbsp;&nbsp;");
			
						}else{
							out.println("       下一页&nbsp;");
							out.println("       尾页&nbsp;<image src='"
											+ path + "/images/page_down.gif' border=0>&nbsp;&nbsp;&nbsp;");
						}
						// The selector's field name is the property prefix plus ".nextPageNo", the
						// same field every generated script function reads or sets; changing the
						// selection calls go().
						out
								.println("       跳转到第<select name='"
										+ this.getProperty()
										+ ".nextPageNo' onchange='go()'>");
						// One option per page from 1 to pageCount, with the current page marked
						// selected; for pageCount 3 and pageNum 2 the options are 1, 2, 3 with 2
						// selected. A pageCount of 0 yields an empty list.
						for (int k = 1; k <= pageCount; k++) {
							out.println("<option value=\"" + k + "\"");
							if (k == pageNum) {
								out.println(" selected");
							}
							out.println(">" + k + "</option>");
						}
						out.println("       </select>页");
						out.println("    </td>");
						out.println("  </tr>");
						out.println("</table>");
						// The current page size travels back with every submission through this
						// hidden field, and validate() requires it to be non-empty, all digits and
						// greater than zero.
						out
								.println("<input type='hidden' name='"
										+ this.getProperty()
										+ ".pageSize' size='2' maxlength='2' value='"
										+ pageSize + "'/>\n");
						// 编写checkDo()函数。

						out.println("<script language='JavaScript'>\n");
						// checkDo() rejects an empty page number and one above the page count,
						// which is written into the script as a literal when the page is rendered.
						out.println("function checkDo(){\n");
						out.println("if(validate()){");// validate.
						out.println("var tmp = " + frm + ".elements['"
								+ this.getProperty() + ".nextPageNo'].value;\n");
						out.println("if(tmp==''){\n");
						out.println("alert('请您输入页数！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".nextPageNo'].focus();\n");
						out.println("return false;}\n");
						out.println("if(tmp > " + pageCount + "){\n");
						out
								.println("alert('您输入的页数大于总页数，请核实后重新输入！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".nextPageNo'].focus();\n");
						out.println("return false;}\n");
						// The target assignment is emitted only when StringTools.notNull accepts
						// the target, so otherwise the form keeps its own target.
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						// Each submitting function appends "&pageModel.afreshQuery=true" to the
						// form's current action; the leading ampersand joins it onto a query
						// string the action already carries.
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");
						out.println(frm + ".submit();" + "}" + "}\n");

						// 编写upsubmit()函数。
						out.println("function upSubmit(){\n");
						out.println("if(validate()){");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".nextPageNo'].value = '" + (pageNum - 1)
								+ "';\n");
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");

						out.println(frm + ".submit();" + "}}\n");
						// 编写go()函数。
						out.println("function go(){\n");
						out.println("validate();\n");
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");
						out.println(frm + ".submit();" + "}\n");
						// 编写validate()函数。判断该值是否为正整数。以及判断是否为空。
						out.println("function validate(){\n");
						out.println("var tmp = " + frm + ".elements['"
								+ this.getProperty() + ".nextPageNo'].value;\n");
						out.println("for (var i = 0; i < tmp.length; i ++ ) {\n");
						out.println("var oneChar = tmp.charAt(i)\n");
						out.println("if (oneChar < '0' || oneChar > '9'){\n");
						out.println("alert('您输入的页数必须为正整数！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".nextPageNo'].focus();\n");
						out.println("return false;}}\n");
						out.println("var tmp = " + frm + ".elements['"
								+ this.getProperty() + ".pageSize'].value;\n");
						out.println("if(tmp==''){\n");
						out.println("alert('请您输入页数！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".pageSize'].focus();\n");
						out.println("return false;}\n");
						out.println("for (var i = 0; i < tmp.length; i ++ ) {\n");
						out.println("var oneChar = tmp.charAt(i)\n");
						out.println("if (oneChar < '0' || oneChar > '9'){\n");
						out.println("alert('您输入的行数必须为正整数！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".pageSize'].focus();\n");
						out.println("return false;}}\n");
						out.println("if(tmp <= 0){\n");
						out.println("alert('您输入的页数不许大于0！');\n");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".pageSize'].focus();\n");
						out.println("return false;}\n");
						out.println("return true;}\n");
						// 编写downSubmit ()函数。
						out.println("function downSubmit(){\n");
						out.println("if(validate()){");
						out.println(frm + ".elements['" + this.getProperty()
								+ ".nextPageNo'].value = '" + (pageNum + 1)
								+ "';\n");
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");
						out.println(frm + ".submit();");
						out.println("\n}}\n");

						// frist() always requests page 1, and end() requests the pageCount value
						// fixed at render time.
						out.println(" function frist(){");
						out.println(" if(validate()){" + frm + ".elements['"
								+ this.getProperty()
								+ ".nextPageNo'].value = '1';");
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");
						out.println(frm + ".submit();");
						out.println(" }}");

						out.println(" function end(){");
						out.println(" if(validate()){" + frm + ".elements['"
								+ this.getProperty()
								+ ".nextPageNo'].value = '"
								+ pageCount
								+ "';");
						if (StringTools.notNull(this.getTarget())) {
							out.println(frm + ".target = \"" + this.getTarget()
									+ "\";\n");
						}
						out.println(frm
								+ ".action = "
								+ frm
								+ ".action + \"&pageModel.afreshQuery=true\";\n");
						out.println(frm + ".submit();");
						out.println(" }}");

						out.println("</script>\n");
						// end of the JavaScript code added in the client
						return;
			

		} catch (Exception exp) {
			// Exceptions propagate to the caller; doStartTag catches and prints them.
			throw exp;
		}
	}

	// getter of name
	public String getName() {
		return this.name;
	}// getName

	// setter of name
	public void setName(String name) {
		this.name = name;
	}// setName

	// finish getter's method of property.
	public String getProperty() {
		return this.property;
	}

	// finish setter's method of property
	public void setProperty(String property) {
		this.property = property;
	}// setProperty

	// finish getter's method of scope
	public String getScope() {
		return this.scope;
	}

	// finish setter's method of scope
	public void setScope(String scope) {
		this.scope = scope;
	}

	// finish getter's method of target
	public String getTarget() {
		return this.target;
	}

	// finish setter's method of target.
	public void setTarget(String target) {
		// A null or empty target leaves the form's target untouched, because every generated
		// function emits the assignment only when StringTools.notNull passes.
		this.target = target;
	}

}
