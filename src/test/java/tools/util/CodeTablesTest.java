/*
 * Checks code-to-name translation built on a test ITag that counts its fetches. The checks cover
 * the caching of tables in the servlet context, presetting a table, forced reloads and recovery
 * after a failed fetch. Static Notes settings select the ITag class and the reload behaviour, so
 * setUp resets them before each test.
 */
package tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import tools.interfaces.ITag;
import tools.notes.Notes;
import tools.refresh.ToolsContext;

public class CodeTablesTest {

	/** The web app's ITag: answers a table name with code and name pairs. */
	public static class Codes implements ITag {
		/**
		 * loads counts calls to getList(String), which is how the tests tell a fresh fetch from a
		 * cached table; down makes the next fetch throw.
		 */
		static int loads;
		static boolean down;

		/**
		 * The two-argument form appends a row whose code is tname and whose name is strValue, so a
		 * test can see which arguments arrived.
		 */
		public List getList(String strValue, String tname) {
			List list = getList(strValue);
			list.add(new Object[] { tname, strValue });
			return list;
		}

		public List getList(String strValue) {
			loads++;
			if (down) {
				throw new IllegalStateException("down");
			}
			List list = new ArrayList();
			list.add(new Object[] { "01", strValue + " one" });
			list.add(new Object[] { "02", strValue + " two" });
			return list;
		}
	}

	public static class Form {
		public String getCode() {
			return "02";
		}
	}

	private MockServletContext context;

	/**
	 * Notes fields and the Codes counters are static, so each test resets them; otherwise one
	 * test's reload setting or fetch count would leak into the next.
	 */
	@Before
	public void setUp() {
		Notes.itag = Codes.class.getName();
		Notes.endflag = "_flag";
		Notes.isrefreshhashtableinitcontext = "";
		Codes.loads = 0;
		Codes.down = false;
		context = new MockServletContext();
	}

	/**
	 * Two codes map to comma-joined names, and all later lookups reuse the "dept" table, so loads
	 * stays 1. An empty table name returns the code unchanged, and an unknown code gives an empty
	 * string.
	 */
	@Test
	public void codesBecomeNamesThroughTheWebAppsTag() throws Exception {
		assertEquals("dept one,dept two",
				CodeTools.getName(context, new MockHttpServletRequest(), "01,02", "dept"));
		MockPageContext pageContext = new MockPageContext(context);
		pageContext.setAttribute("form", new Form());
		assertEquals("dept two", CodeTools.getName(pageContext, "form", "code", "dept"));
		assertEquals("dept one", HashtableTools.result(pageContext, "dept", "01"));
		assertEquals("01", HashtableTools.result(pageContext, "", "01"));
		assertEquals("", HashtableTools.information(pageContext, "dept", "09"));
		assertEquals(1, Codes.loads);
		// getListbyHql reaches the two-argument getList, so the third row is the appended ("p",
		// "area") pair.
		List rows = QueryInstance.getListbyHql("area", "p");
		assertEquals("p", ((Object[]) rows.get(2))[0]);
	}

	@Test
	public void tablesAreKeptUntilMarkedOrAlwaysReloaded() throws Exception {
		// A table preset with setCodes is served with no fetch at all.
		HashMap given = new HashMap();
		given.put("01", "given");
		CodeTools.setCodes(context, "dept", given);
		assertEquals("given", CodeTools.getName(context, new MockHttpServletRequest(), "01", "dept"));
		assertEquals(0, Codes.loads);

		// After setHashFalse marks the table, init fetches it once, and a second init returns the
		// identical map without fetching.
		ToolsContext.setHashFalse(context, "dept");
		HashtableTagInitContext init = new HashtableTagInitContext();
		HashMap loaded = init.init(context, "dept", null);
		assertEquals("dept one", loaded.get("01"));
		assertSame(loaded, init.init(context, "dept", null));
		assertEquals(1, Codes.loads);

		// With the refresh setting "true", every init fetches again, bringing loads from 1 to 3.
		Notes.isrefreshhashtableinitcontext = "true";
		init.init(context, "dept", null);
		init.init(context, "dept", null);
		assertEquals(3, Codes.loads);

		Notes.isrefreshhashtableinitcontext = "";
		// A failing fetch yields an empty name rather than an exception, and it leaves nothing
		// cached: once the ITag recovers, the next lookup fetches "area" again.
		Codes.down = true;
		assertEquals("", CodeTools.getName(context, new MockHttpServletRequest(), "01", "area"));
		Codes.down = false;
		assertEquals("area one", CodeTools.getName(context, new MockHttpServletRequest(), "01", "area"));
	}
}
