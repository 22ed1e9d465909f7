/*
 * Runs JDBCTemplate, HQLQuery and HibernateTemplate against H2 in-memory databases holding five
 * dept rows. The tests map rows to beans or maps, run updates, and page results under the mysql
 * and oracle settings in Notes.dialect. Each paged query fills in its PageModel totals. Notes
 * settings are static and set per test, so each test assigns what it depends on before querying.
 */
package tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.cfg.Configuration;

import org.junit.After;
import org.junit.Test;

import tools.bean.PageModel;
import tools.exception.ComException;
import tools.notes.Notes;

public class SqlTest {

	/**
	 * Setter-only bean: each column fills the setter matching its label, as the alias query below
	 * shows, and the test reads the private fields directly.
	 */
	public static class Dept {
		private int id;
		private String code;
		private String name;

		public void setId(int id) {
			this.id = id;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private Connection conn;

	/**
	 * Each mode opens a named in-memory database in that H2 compatibility mode. Five rows with
	 * codes 01 to 05 go in one batch, and pagerownum 2 sets the page size the paged queries
	 * report. The database exists only while conn stays open, and tearDown closes it, so every
	 * test starts fresh.
	 */
	private JDBCTemplate open(String mode) throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:" + mode + ";MODE=" + mode);
		JDBCTemplate template = new JDBCTemplate(conn);
		template.update("create table dept (id int, code varchar(10), name varchar(20))");
		String[] inserts = new String[5];
		for (int i = 0; i < inserts.length; i++) {
			inserts[i] = "insert into dept values (" + (i + 1) + ", '0" + (i + 1) + "', 'Dept " + (i + 1) + "')";
		}
		template.executeBatch(inserts);
		Notes.pagerownum = "2";
		return template;
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
	}

	private static String codes(List depts) {
		if (depts == null) {
			return "";
		}
		String codes = "";
		for (int i = 0; i < depts.size(); i++) {
			codes += ((Dept) depts.get(i)).code;
		}
		return codes;
	}

	private static PageModel page(int nextPageNo) {
		PageModel model = new PageModel();
		model.setNextPageNo(nextPageNo);
		model.setAfreshQuery("true");
		return model;
	}

	/**
	 * pageSize is always 2 here because open sets pagerownum to "2".
	 */
	private static void assertModel(PageModel model, int pageNo, int pageCount, int rowCount) {
		assertEquals(pageNo, model.getPageNo());
		assertEquals(pageCount, model.getPageCount());
		assertEquals(rowCount, model.getRowCount());
		assertEquals(2, model.getPageSize());
	}

	@Test
	public void beansFromSqlAndChangesBySql() throws Exception {
		JDBCTemplate template = open("Regular");
		assertEquals("0102030405", codes(template.find(Dept.class, "select * from dept order by id")));
		// A query with only id and name fills just those setters, leaving code unset.
		Dept dept = (Dept) template.load(Dept.class, "select id, name from dept where id = 3");
		assertEquals(3, dept.id);
		assertEquals("Dept 3", dept.name);
		assertEquals(1, template.save("insert into dept values (6, '06', 'Dept 6')"));
		// Two rows change because row 6 was just inserted, so ids 5 and 6 match; after row 6 is
		// deleted the max id is back to 5.
		assertEquals(2, template.update("update dept set name = 'x' where id > 4"));
		assertEquals(1, template.delete("delete from dept where id = 6"));
		assertEquals(5, template.getMaxID("dept", "id"));
		// The alias "code" routes the name column into setCode.
		assertEquals("Dept 1", codes(template.find(Dept.class, "select name as code from dept where id = 1")));
	}

	@Test
	public void loadWithoutRowAndMaxOfEmptyTable() throws Exception {
		JDBCTemplate template = open("Regular");
		try {
			// load throws when no row matches; getMaxID on an empty table gives 0.
			template.load(Dept.class, "select * from dept where id = 9");
			fail();
		} catch (Exception expected) {
		}
		template.delete("delete from dept");
		assertEquals(0, template.getMaxID("dept", "id"));
	}

	@Test
	public void pageOfBeansWithScrollingResultSet() throws Exception {
		// Under mysql, 5 rows at 2 per page give 3 pages: page 2 holds 03 and 04, and page 3 holds
		// 05. Page 9 is clamped to the last page, so the model reports page 3.
		Notes.dialect = "mysql";
		JDBCTemplate template = open("Regular");
		PageModel model = page(2);
		assertEquals("0304", codes(template.findOperPage(model, Dept.class, "select * from dept order by id")));
		assertModel(model, 2, 3, 5);
		model = page(3);
		assertEquals("05", codes(template.findOperPage(model, Dept.class, "select * from dept order by id")));
		assertModel(model, 3, 3, 5);
		model = page(9);
		assertEquals("05", codes(template.findOperPage(model, Dept.class, "select * from dept order by id")));
		assertModel(model, 3, 3, 5);
	}

	@Test
	public void pageOfBeansWithRownum() throws Exception {
		// Under oracle the SQL may start with a newline and spaces, and page 9 is not clamped: the
		// result is null, and the model keeps page 9 with 3 pages.
		Notes.dialect = "oracle";
		JDBCTemplate template = open("Oracle");
		String sql = "\n    select id, code, name\n    from dept order by id";
		PageModel model = page(2);
		assertEquals("0304", codes(template.findOperPage(model, Dept.class, sql)));
		assertModel(model, 2, 3, 5);
		model = page(3);
		assertEquals("05", codes(template.findOperPage(model, Dept.class, sql)));
		assertModel(model, 3, 3, 5);
		model = page(9);
		assertNull(template.findOperPage(model, Dept.class, sql));
		assertModel(model, 9, 3, 5);
		model = page(2);
		// A query that already selects rownum under an alias still pages to 03 and 04.
		assertEquals("0304", codes(template.findOperPage(model, Dept.class,
				"select rownum as p, d.* from (select * from dept order by id) d")));
		assertModel(model, 2, 3, 5);
		model = page(1);
		// A single matching row gives one page holding one row.
		assertEquals("03", codes(template.findOperPage(model, Dept.class, "select id, code from dept where name = 'Dept 3'")));
		assertModel(model, 1, 1, 1);
		try {
			// A missing table ends in ComException, and so does the rownum query over an unordered
			// table alias.
			template.findOperPage(page(1), Dept.class, "select id from depts");
			fail();
		} catch (ComException expected) {
		}
		try {
			template.findOperPage(page(1), Dept.class, "select rownum as r, d.* from dept d");
			fail();
		} catch (ComException expected) {
		}
	}

	@Test
	public void pageOfRowsAsMaps() throws Exception {
		open("Regular");
		PageModel model = page(3);
		// The page size comes from the constructor argument. Rows come back as Maps keyed by
		// lower-case column labels, so "Name" is read as "name", and page 3 of 5 rows holds only
		// Dept 5.
		List rows = new HQLQuery(conn, model, 2).createQuery("select ID, Name from dept order by id").list();
		assertEquals(1, rows.size());
		assertEquals("Dept 5", ((Map) rows.get(0)).get("name"));
		assertModel(model, 3, 3, 5);

		model = new PageModel();
		// The count query's value of 3 becomes rowCount, so pageCount is 2 although the table has
		// 5 rows; a fresh model with nextPageNo 0 is served page 1.
		rows = new HQLQuery(conn, model, 2).putCountHql("select 3 as count from dual")
				.createQuery("select code from dept order by id").list();
		assertEquals("01", ((Map) rows.get(0)).get("code"));
		assertEquals(2, rows.size());
		assertModel(model, 1, 2, 3);

		// Page 4 of 3 gives an empty list rather than the last page.
		assertEquals(0, new HQLQuery(conn, page(4), 2).createQuery("select code from dept").list().size());
		// A column named from_code still pages normally, giving 05 on page 3 with 3 pages and 5
		// rows.
		new JDBCTemplate(conn).update("create table orders as select id, code as from_code from dept");
		model = page(3);
		rows = new HQLQuery(conn, model, 2).createQuery("select from_code from orders order by id").list();
		assertEquals("05", ((Map) rows.get(0)).get("from_code"));
		assertModel(model, 3, 3, 5);
		try {
			// A count query over a missing table ends in ComException.
			new HQLQuery(conn, page(1), 2).putCountHql("select count(*) as count from depts")
					.createQuery("select code from dept").list();
			fail();
		} catch (ComException expected) {
		}
	}

	@Test
	public void sqlJobsOverAHibernateSession() throws Exception {
		open("Regular");
		// The HSQL dialect and hashtable cache provider are just enough to build a session factory
		// with no mappings, and the session runs over the H2 connection.
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", "net.sf.hibernate.dialect.HSQLDialect");
		properties.setProperty("hibernate.cache.provider_class", "net.sf.hibernate.cache.HashtableCacheProvider");
		SessionFactory factory = new Configuration().setProperties(properties).buildSessionFactory();
		Session session = factory.openSession(conn);
		HibernateTemplate template = new HibernateTemplate(session);
		// After deleting row 5, four rows at 2 per page give 2 pages, with 03 and 04 on page 2.
		assertEquals(1, template.delete("delete from dept where id = 5"));
		PageModel model = page(2);
		Notes.dialect = "mysql";
		assertEquals("0304", codes(template.findOperPage(model, Dept.class, "select * from dept order by id")));
		assertModel(model, 2, 2, 4);
		session.close();
		factory.close();
	}
}
