/*
 * Answers code-table lookups by running the given SQL against the in-memory H2 database and
 * returning the first two columns of each row as a two-element Object array.
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import tools.interfaces.ITag;

/** The example's code tables: the table name is a query of code and name. */
public class DeptTag implements ITag {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * data outlives the short connection opened by each call.
	 */
	public static final String URL = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

	public List getList(String strValue, String tname) {
		List list = new ArrayList();
		try (Connection conn = DriverManager.getConnection(URL);
				PreparedStatement ps = conn.prepareStatement(strValue)) {
			// strValue is the SQL itself, and a non-null tname is bound to its first parameter, so
			// such a query needs a ? placeholder.
			if (tname != null) {
				ps.setString(1, tname);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				list.add(new Object[] { rs.getString(1), rs.getString(2) });
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	public List getList(String strValue) {
		return getList(strValue, null);
	}
}
