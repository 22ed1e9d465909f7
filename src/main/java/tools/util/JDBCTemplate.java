package tools.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import tools.bean.PageModel;
import tools.exception.ComException;
import tools.exception.ComRuntimeException;
import tools.log.Log;
import tools.log.LogMng;

/**
 * Simple CRUD functions over a JDBC connection.
 */
public class JDBCTemplate {
    private Connection conn = null;
    private Log log = null;

    public JDBCTemplate(Connection conn) {
        log = new LogMng(JDBCTemplate.class);
        this.conn = conn;
    }

    /**
     * Query the data store for a JavaBean list.
     *
     * @param cl       JavaBean class
     * @param strSql   query sql
     * @return         a JavaBean list
     * @throws Exception on query failure
     */
    public List find(Class cl, String strSql) throws Exception {
        SQLQuery query = new SQLQuery();
        List list = query.find(conn, cl, strSql);
        return list;
    }

    /**
     * Query the data store for a JavaBean list,
     * using page feature by PageModel.
     *
     * @param pageModel a PageModel instance
     * @param cl        JavaBean class
     * @param strSql    query sql
     * @return          a JavaBean list
     * @throws ComException on query failure
     * @see tools.bean.PageModel
     */
    public List findOperPage(PageModel pageModel, Class cl, String strSql) throws ComException {
        SQLQuery query = new SQLQuery();
        log.info("JDBC SQL : " + strSql);
        List list = null;
        try {
            list = query.findOperPage(conn, pageModel, cl, strSql);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ComException(ex);
        }
        return list;
    }


    /**
     * Query the data store and return the first JavaBean found.
     *
     * @param cl     JavaBean class
     * @param strSql query sql
     * @return       the first JavaBean
     * @throws Exception if no record is found
     */
    public Object load(Class cl, String strSql) throws Exception {
        Object obj = null;
        List list = find(cl, strSql);
        try {
            obj = list.get(0);
        } catch (Exception ex) {
            log.info("can not find record !");
            throw ex;
        }
        return obj;
    }



    /**
     * add sql object to data store.
     *
     * @param strSQLs insert sql
     * @return the number of rows affected
     * @throws SQLException on database error
     */
    public int save(String strSQLs) throws SQLException {        
        return executeUpdate(strSQLs);
    }

    /**
     * update store date with sql.
     *
     * @param strSQLs update sql
     * @return the number of rows affected
     * @throws SQLException on database error
     */
    public int update(String strSQLs) throws SQLException {
        return executeUpdate(strSQLs);
    }

    /**
     * delete data from store with sql.
     *
     * @param strSQLs delete sql
     * @return the number of rows affected
     * @throws SQLException on database error
     */
    public int delete(String strSQLs) throws SQLException {
        return executeUpdate(strSQLs);
    }

    /**
     * Use jdbc Statement.executeBatch() method, to process many sql
     *
     * @param strSQLs a sql array
     * @return an int array contains the numbers of rows affected by each updatestatement. 
     * @throws SQLException on database error
     */
    public int[] executeBatch(String[] strSQLs) throws SQLException {
        int[] iCounts = null;
        if (strSQLs == null || strSQLs.length == 0) {
            return null;
        }
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            for (int i = 0; i < strSQLs.length; i++) {
                stmt.addBatch(strSQLs[i]);
            }
            iCounts = stmt.executeBatch();
            log.info("executeBatch record successfully!");
        } catch (SQLException sqlEx) {
            throw sqlEx;
        } finally {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        }
        return iCounts;
    }

    /**
     * Calculate the max value from a column of a table.
     *
     * @param strTableName table name
     * @param strCol       column name
     * @return Max 
     * @throws ComException on failure
     */
    public long getMaxID(String strTableName, String strCol) throws ComException {
        long lMax = 0;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "SELECT MAX(" + strCol + ") AS max FROM " + strTableName;
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strSQL);
            log.info("JDBC MAX SQL : " + strSQL);
            if (rs.next()) {
                if (rs.getString("max") != null) {
                    lMax = Long.parseLong(rs.getString("max"));
                } else {
                    lMax = 0;
                }
            }
        } catch (SQLException e) {
            throw new ComRuntimeException("数据库资源关闭失败！");
        } catch (Exception e) {
            throw new ComException(e);
        } finally {
            try {
                if (rs != null)      rs.close();
                if (stmt != null)    stmt.close();
            } catch (Exception e) {
                throw new ComException(e);
            }
        }
        return lMax;
    }


    /**
     * run jdbc executeUpdate() method.
     *
     * @param strSQLs one sql
     */
    private int executeUpdate(String strSQLs) throws SQLException {
        int iCounts = 0;
        if (strSQLs == null || "".equals(strSQLs)) {
            return 0;
        }
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            iCounts = stmt.executeUpdate(strSQLs);
            log.info("executeUpdate record successfully!");
        } catch (SQLException sqlEx) {
            throw sqlEx;
        } finally {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        }
        return iCounts;
    }
}
