/*
 * Renders TreeTag and TreeWithCheckboxTag over a request-scoped list and checks the JavaScript
 * they write for a client-side tree. Nodes up to the expansion tier are added directly with
 * tree.add or tree.addChkNode. Deeper nodes are pushed into per-parent list arrays as treeBean
 * entries. Parent links are derived from the code prefix when no parent property is given.
 */
package tools.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import tools.bean.TreeBean;

public class TreeTagsTest {

	/**
	 * Bean with its own property names, used to show the tag reading node fields through
	 * configurable labels; getNone always returns null, so pointing a label at "none" leaves that
	 * field empty.
	 */
	public static class Dept {
		private String code;
		private String title;
		private String leaf;

		Dept(String code, String title, String leaf) {
			this.code = code;
			this.title = title;
			this.leaf = leaf;
		}

		public String getCode() {
			return code;
		}

		public String getTitle() {
			return title;
		}

		public String getLeaf() {
			return leaf;
		}

		public String getNone() {
			return null;
		}
	}

	/**
	 * Codes nest by prefix (0101 under 01, 0201 under 02), and the middle value is 0 for branch
	 * rows and 1 for leaf rows, matching the house and hfile icons in the output.
	 */
	private static List depts() {
		List list = new ArrayList();
		list.add(new TreeBean("01", "0", "Dept A"));
		list.add(new TreeBean("0101", "1", "Sales"));
		list.add(new TreeBean("02", "0", "Finance"));
		list.add(new TreeBean("0201", "1", "Audit"));
		return list;
	}

	private static String render(BodyTagSupport tag, List rows) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");
		request.setAttribute("depts", rows);
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), request, response);
		tag.setPageContext(pageContext);
		tag.doStartTag();
		return pageContext.getContentAsString();
	}

	private static TreeTag tree(String name, String url, String expandtotier) {
		TreeTag tag = new TreeTag();
		tag.setName(name);
		tag.setProperty("depts");
		tag.setUrl(url);
		tag.setExpandtotier(expandtotier);
		return tag;
	}

	@Test
	public void treeWritesNodesAndDefersDeeperOnes() throws Exception {
		// With expandtotier 1, top-level nodes hang under a 'nall' root named after the tag's
		// name, while second-level nodes only go into list['n01'] as treeBean entries. In each URL
		// the node id replaces [?], and /app is prefixed.
		String out = render(tree("Departments", "/show.do?id=[?]", "1"), depts());
		assertTrue(out.contains("nNode=tree.add(toNode,'last','Departments','nall','house','','');"));
		assertTrue(out.contains("icon='house'\n toNode= tree.nodes['nall']\n"
				+ "nNode=tree.add(toNode,'last','Dept A','n01',icon,'url','/app/show.do?id=01')"));
		assertTrue(out.contains("list['n01'][list['n01'].length] = new treeBean('0101','01','hfile','Sales','/app/show.do?id=0101','0101')"));
		assertFalse(out.contains("'n0101',icon"));
		assertTrue(out.contains("tree.expandToTier(1)"));
	}

	@Test
	public void treeChecksUrlReadsLabelsAndDerivesParents() throws Exception {
		try {
			// This url has no [?] placeholder, and the tag throws the JspException with the
			// path-setting message.
			render(tree(null, "/show.do", "1"), depts());
			fail();
		} catch (JspException e) {
			assertTrue(e.getMessage().contains("路径设置有问题"));
		}

		List beans = new ArrayList();
		beans.add(new Dept("01", "Dept A", "0"));
		beans.add(new Dept("0101", "Sales", "1"));
		// The labels map node id, name and leaf flag onto the Dept getters, while parent id, url
		// and addurlid point at getNone. The parent therefore comes from the code prefix, and the
		// leaf row uses the yurl template.
		TreeTag tag = tree(null, "/show.do?id=[?]", "5");
		tag.setYurl("/leaf.do?c=[?]");
		tag.setLabelNodeid("code");
		tag.setLabelNodename("title");
		tag.setLabelNodeleafflag("leaf");
		tag.setLabelParentNodeid("none");
		tag.setLabelUrl("none");
		tag.setLabelAddurlid("none");
		// With no name there is no 'nall' node: toNode starts empty and top nodes hang from
		// tree.root. With expandtotier 5 every node is added directly, no list array is declared,
		// and expandToTier receives 2.
		String out = render(tag, beans);
		assertTrue(out.contains("var toNode = \"\";"));
		assertTrue(out.contains("icon='house'\n toNode=tree.root\nnNode=tree.add(toNode,'last','Dept A','n01',icon,'url','/app/show.do?id=01')"));
		assertTrue(out.contains("icon='hfile'\n toNode = tree.nodes['n01']\nnNode=tree.add(toNode,'last','Sales','n0101',icon,'url','/app/leaf.do?c=0101')"));
		assertTrue(out.contains("tree.expandToTier(2)"));
		assertFalse(out.contains("var list"));

		// expandtotier 0 also adds second-level nodes directly instead of deferring them.
		assertTrue(render(tree(null, "/show.do?id=[?]", "0"), depts()).contains("'n0101',icon"));
	}

	private static TreeWithCheckboxTag checkTree(String returntype, String selected) {
		TreeWithCheckboxTag tag = new TreeWithCheckboxTag();
		tag.setProperty("depts");
		tag.setExpandtotier("1");
		tag.setReturntype(returntype);
		tag.setSelectedvalue(selected);
		return tag;
	}

	@Test
	public void checkboxTreeWritesValuesAndChecksSelected() throws Exception {
		List depts = depts();
		// Rendering the same list twice must give identical output.
		String out = render(checkTree("all", "0101,02"), depts);
		assertEquals(out, render(checkTree("all", "0101,02"), depts));
		// Return type "all" makes each checkbox value code@name, and selectedvalue 0101,02 checks
		// Sales and Finance only; rule '2,4' matches the code lengths of the two levels, 01 and
		// 0101.
		assertTrue(out.contains("icon='house'\ntoNode=tree.root\nnNode=tree.addChkNode(toNode,'Dept A','n01',icon,'js','',false,'01@Dept A');"));
		assertTrue(out.contains("nNode=tree.addChkNode(toNode,'Finance','n02',icon,'js','',true,'02@Finance');"));
		assertTrue(out.contains("new treeBean('0101','01','hfile','Sales','null','0101@Sales',true)"));
		assertTrue(out.contains("new treeBean('0201','02','hfile','Audit','null','0201@Audit',false)"));
		assertTrue(out.contains("var rule = '2,4'"));
	}

	@Test
	public void checkboxTreeReturnTypes() throws Exception {
		// Return type "name" uses the plain name as the value and matches selected entries by
		// name; a null return type falls back to the code.
		String byName = render(checkTree("name", "Finance,Audit"), depts());
		assertTrue(byName.contains("'n01',icon,'js','',false,'Dept A');"));
		assertTrue(byName.contains("'n02',icon,'js','',true,'Finance');"));
		assertTrue(byName.contains("new treeBean('0201','02','hfile','Audit','null','Audit',true)"));

		String byId = render(checkTree(null, null), depts());
		assertTrue(byId.contains("'n02',icon,'js','',false,'02');"));
		assertTrue(byId.contains("new treeBean('0101','01','hfile','Sales','null','0101',false)"));

		TreeWithCheckboxTag tag = checkTree(null, null);
		// Both expandtotier 0 and 3 add the second-level row as a checkbox node directly rather
		// than deferring it.
		tag.setExpandtotier("0");
		assertTrue(render(tag, depts()).contains("'n0101',icon,'js','',false,'0101');"));
		tag.setExpandtotier("3");
		assertTrue(render(tag, depts()).contains("'n0101',icon,'js','',false,'0101');"));
	}
}
