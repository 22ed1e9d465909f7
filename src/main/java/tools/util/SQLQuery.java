package tools.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tools.bean.PageModel;
import tools.exception.ComException;
import tools.notes.Notes;

public class SQLQuery {
    /**
     * Query the data store for a JavaBean list.
     *
     * @param conn     Connection
     * @param cl       JavaBean class
     * @param sql      query sql
     * @return         a JavaBean list
     * @throws Exception on query failure
     */
    public List find(Connection conn, Class cl, String sql) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List lstResult = null;
        try {

            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            //列名
            Map map = SQLResultSet.getFields(rs);

            while (rs.next()) {

                if (lstResult == null)
                    lstResult = new ArrayList();
                Object instance = cl.newInstance();
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    String columnName = (String) it.next();
                    OtherSQLQuery.setValueToObject(rs, columnName, instance);
                }
                lstResult.add(instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ComException(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ComException(e);
            }
        }
        return lstResult;
    }

    /**
     * Query the data store for a JavaBean list,
     * using page feature by PageModel.
     *
     * @param conn      Connection
     * @param model     a PageModel instance
     * @param cl        JavaBean class
     * @param sql       query sql
     * @return          a JavaBean list
     * @throws Exception on query failure
     * @see tools.bean.PageModel
     */
    public List findOperPage(Connection conn, PageModel model, Class cl, String sql) throws Exception {
        List lst = null;
        if ("oracle".equals(Notes.dialect)) {
            OracleSQLQuery oracleQuery = new OracleSQLQuery(model, cl, conn);            
            if (sql.indexOf("rownum") == -1) {
                oracleQuery.createQuery(sql);
            } else {
                oracleQuery.createCountQuery(sql);
            }
            lst = oracleQuery.list();
        } else {
            OtherSQLQuery otherQuery = new OtherSQLQuery();
            lst = otherQuery.find(model, sql, cl, conn);
        }
        return lst;
    }
}
