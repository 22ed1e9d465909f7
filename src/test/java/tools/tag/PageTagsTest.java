/*
 * Renders the two paging tags into mock page contexts and checks the HTML and script they write.
 * PageControlTag reads a PageModel from a bean property and emits counts, navigation buttons, a
 * page select and submit script. PageTag reads paging totals from the first Record of a row list
 * and emits hidden fields, links and a script that sets pageNo and posts the form. Both tags are
 * run through doStartTag only, and the output is captured as the page context's content.
 */
package tools.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import tools.bean.PageModel;
import tools.bean.Record;

public class PageTagsTest {

	/**
	 * Bean found by the tags under the request attribute "frm"; the tag reads pageModel through
	 * the getter, and the helper sets the field directly.
	 */
	public static class Form {
		private PageModel pageModel;

		public PageModel getPageModel() {
			return pageModel;
		}
	}

	/**
	 * The bean goes into request scope, and the context path /app is what the tags prefix to
	 * action URLs and image paths.
	 */
	private static MockPageContext context(String name, Object value) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/app");
		if (value != null) {
			request.setAttribute(name, value);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		return new MockPageContext(new MockServletContext(), request, response);
	}

	private static String pageControl(PageModel model, String target) throws Exception {
		Form form = new Form();
		form.pageModel = model;
		MockPageContext pageContext = context("frm", form);
		PageControlTag tag = new PageControlTag();
		tag.setPageContext(pageContext);
		tag.setName("frm");
		tag.setProperty("pageModel");
		tag.setTarget(target);
		tag.doStartTag();
		return pageContext.getContentAsString();
	}

	/**
	 * rowCount 25 and pageSize 10 are fixed, and pageCount is passed in rather than derived, so
	 * the tests can choose first, middle or last page.
	 */
	private static PageModel model(int pageNo, int pageCount) {
		PageModel model = new PageModel();
		model.setPageNo(pageNo);
		model.setPageCount(pageCount);
		model.setRowCount(25);
		model.setPageSize(10);
		return model;
	}

	@Test
	public void pageControlRendersCountsLinksSelectAndScript() throws Exception {
		// Page 2 of 3 is a middle page, so first, previous, next and end all get onclick handlers.
		// Option 2 is marked selected, the script sets nextPageNo to 1 for first and 3 for end,
		// targets the "main" frame and appends afreshQuery=true to the action.
		String out = pageControl(model(2, 3), "main");
		assertTrue(out.contains(">25</font>条记录"));
		assertTrue(out.contains(">2/3</font>页"));
		assertTrue(out.contains("onclick=\"frist()\""));
		assertTrue(out.contains("onclick=\"upSubmit()\""));
		assertTrue(out.contains("onclick=\"JavaScript:downSubmit()\""));
		assertTrue(out.contains("onclick=\"JavaScript:end()\""));
		assertTrue(out.contains("<select name='pageModel.nextPageNo' onchange='go()'>"));
		assertTrue(out.contains("<option value=\"2\"\n selected\n>2</option>"));
		assertTrue(out.contains("<input type='hidden' name='pageModel.pageSize' size='2' maxlength='2' value='10'/>"));
		assertTrue(out.contains("frm.elements['pageModel.nextPageNo'].value = '1'"));
		assertTrue(out.contains("frm.elements['pageModel.nextPageNo'].value = '3'"));
		assertTrue(out.contains("frm.target = \"main\""));
		assertTrue(out.contains("frm.action = frm.action + \"&pageModel.afreshQuery=true\";"));
	}

	@Test
	public void pageControlOnFirstAndLastPageAndWithoutModel() throws Exception {
		// On page 1 the first and previous handlers are left out, and without a target no .target
		// assignment is written; on the last page next and end are dropped.
		String first = pageControl(model(1, 3), null);
		assertFalse(first.contains("frist()\""));
		assertFalse(first.contains("upSubmit()\""));
		assertTrue(first.contains("downSubmit()\""));
		assertFalse(first.contains(".target ="));

		String last = pageControl(model(3, 3), null);
		assertTrue(last.contains("upSubmit()\""));
		assertFalse(last.contains("downSubmit()\""));
		assertFalse(last.contains("end()\">"));

		// A null pageModel still renders a control: zero counts, 0/0 pages, no options and a
		// pageSize of 0.
		String empty = pageControl(null, null);
		assertTrue(empty.contains(">0</font>条记录"));
		assertTrue(empty.contains(">0/0</font>页"));
		assertFalse(empty.contains("<option"));
		assertTrue(empty.contains("name='pageModel.pageSize' size='2' maxlength='2' value='0'"));
	}

	private static String page(List rows, String url, String info, String system, Object urlJava) throws Exception {
		MockPageContext pageContext = context("rows", rows);
		PageTag tag = new PageTag();
		tag.setPageContext(pageContext);
		tag.setName("frm");
		tag.setProperty("rows");
		tag.setUrl(url);
		tag.setInfo(info);
		tag.setSystem(system);
		tag.setUrlJava(urlJava);
		tag.doStartTag();
		return pageContext.getContentAsString();
	}

	/**
	 * Only the first Record carries the total, the page number and the rows per page; the second
	 * row is a blank bean that the tag does not read for paging.
	 */
	private static List rows(int total, int pageNo, int rowsPerPage) {
		Record first = new Record();
		first.setPageCount(total);
		first.setPageNo(pageNo);
		first.setPageRowNum(rowsPerPage);
		return new ArrayList(Arrays.asList(new Object[] { first, new Record() }));
	}

	@Test
	public void pageTagRendersHiddenFieldsLinksAndScript() throws Exception {
		// 45 records at 10 per page give pageCount 5, which is both the hidden field value and the
		// pageNo the end script sets; the action is /list.do prefixed with /app.
		String out = page(rows(45, 2, 10), "/list.do", null, "true", null);
		assertTrue(out.contains("<input type=\"hidden\" name=\"pageCount\" value=\"5\">"));
		assertTrue(out.contains("<input type=\"hidden\" name=\"pageNo\" value=\"2\">"));
		assertTrue(out.contains("<input type=\"hidden\" name=\"pageRowNum\" value=\"10\">"));
		assertTrue(out.contains(">45</font>条记录"));
		assertTrue(out.contains(">2/5</font>页"));
		assertTrue(out.contains("JavaScript:page_frist()"));
		assertTrue(out.contains("JavaScript:page_end()"));
		assertTrue(out.contains("<option value=\"2\"\n selected>2</option>"));
		assertTrue(out.contains("var page_form = document.forms[\"frm\"];"));
		assertTrue(out.contains("page_elems[\"pageNo\"].value = 5"));
		assertTrue(out.contains("page_form.action = '/app/list.do'"));
	}

	@Test
	public void pageTagLayoutsPrefixUrlJavaPlaceholderAndZeroRows() throws Exception {
		// info prefixes every hidden field and script lookup with "info.", and system "false"
		// switches to the image layout under /app/images/common. 20 rows at 10 a page give 2
		// pages, so on page 2 previous has a handler while first and next do not. urlJava replaces
		// url as the form action.
		String out = page(rows(20, 2, 10), "/list.do", "info", "false", "/other.do");
		assertTrue(out.contains("name=\"info.pageCount\" value=\"2\""));
		assertTrue(out.contains("name=\"info.pageNo\""));
		assertTrue(out.contains("name=\"info.pageRowNum\""));
		assertTrue(out.contains("page_elems[\"info.pageNo\"]"));
		assertTrue(out.contains("/app/images/common/bg_page.gif"));
		assertFalse(out.contains("page_frist()\""));
		assertTrue(out.contains("onclick=\"page_previous();\""));
		assertFalse(out.contains("onclick=\"page_next();\""));
		assertTrue(out.contains("page_form.action = '/app/other.do'"));

		// Without url or urlJava no action assignment is emitted, and the script just submits the
		// form to its own action.
		String ownAction = page(rows(20, 2, 10), null, null, "true", null);
		assertFalse(ownAction.contains("page_form.action"));
		assertTrue(ownAction.contains("page_form.submit();"));

		// A missing row list gives a placeholder with 0/0, a plain pageSelect select and no script
		// block.
		String placeholder = page(null, "/list.do", null, "true", null);
		assertTrue(placeholder.contains(">0/0</font>页"));
		assertTrue(placeholder.contains("<select name='pageSelect'>"));
		assertFalse(placeholder.contains("<SCRIPT"));

		try {
			// Zero rows per page makes the tag throw a JspException carrying the configuration
			// message checked below.
			page(rows(20, 1, 0), "/list.do", null, "true", null);
			fail();
		} catch (JspException e) {
			assertTrue(e.getMessage().contains("翻页配置有问题"));
		}
	}
}
