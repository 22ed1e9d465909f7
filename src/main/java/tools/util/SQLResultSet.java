/*
 * Collects the column labels of a result set, so that callers can copy each column into a bean.
 */
package tools.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 得到SQL查询结果的列名.
 */
class SQLResultSet {

    /**
     * 获得sql的结果集的每列字段的名字
     *
     * @param rs Resultset
     * @return Map
     * @throws Exception e
     */
    public static Map getFields(ResultSet rs) throws Exception {
        Map map = new HashMap();
        ResultSetMetaData rsmd = null;
        try {
            rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            for (int i = 1; i <= columnCount; i++) {
                // Labels are used as both key and value, so a repeated label collapses into one
                // entry and column order is not kept.
                String columnName = rsmd.getColumnLabel(i);
                map.put(columnName, columnName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        return map;
    }
}
