/*
 * Runs one page of an Oracle query and maps its rows to beans of a given class. The constructor
 * fixes the page number and the offset of the page's first row. createQuery or createCountQuery
 * then builds two statements: a count statement, and a paged statement that numbers rows with
 * rownum as column p and keeps only the rows of the page. list runs the count, derives the page
 * count, writes the paging data into the PageModel and then reads the page rows. One of the
 * builders must be called before list, since list runs whatever countSql and querySql hold.
 */
package tools.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;

import tools.bean.PageModel;
import tools.notes.Notes;

/**
 * <pre>
 * Paged query against an Oracle data store,
 * wrapping the sql with rownum limits so only one page is read.
 * </pre>
 */

public class OracleSQLQuery {
    private Connection conn = null;
    private String countSql = null;
    private String querySql = null;
    private int firstResult = 0;
    /**
     * pageSize is parsed from Notes.pagerownum when the object is built, so a non-numeric setting
     * fails during construction with NumberFormatException.
     */
    private int pageSize = Integer.parseInt(Notes.pagerownum);
    private int rowCount = 0;
    private int pageCount = 0;
    private int pageNo = 0;
    private PageModel model = null;
    private Class cl;

    public OracleSQLQuery(PageModel model, Class cl, Connection conn) {
        this.conn = conn;
        this.model = model;
        this.cl = cl;
        // Only when the model's afreshQuery is "true" is the page taken from getNextPageNo;
        // otherwise the query starts at page 1.
        if (StringTools.equals(this.model.getAfreshQuery(), "true")) {
            pageNo = this.model.getNextPageNo();
        } else {
            pageNo = 1;
        }
        // firstResult is the number of rows before the page. With pageSize 10 and pageNo 3 it is
        // 20, so the page holds rows with p from 21 to 30.
        firstResult = (pageNo - 1) * pageSize;
    }

    public OracleSQLQuery createQuery(String sql) throws HibernateException {
        asunderCountSql(sql);
        asunderQuerySql(sql);
        return this;
    }

    /**
     * For sql that already contains rownum. The sql is wrapped unchanged, so it must itself expose
     * the row number as a column named p.
     */
    public OracleSQLQuery createCountQuery(String sql) throws HibernateException {
        countSql = "select count(*) from (" + sql + ")";
        querySql = "select * from (" + sql + ") t where t.p > " + firstResult + " and t.p <= " + (firstResult + pageSize);
        return this;
    }

    public List list() throws HibernateException {
        rowCount = getRowCount();
        // The page count rounds up: 25 rows at 10 per page give 2, and the remainder of 5 raises
        // it to 3.
        pageCount = rowCount / pageSize;
        if (rowCount > 0 && rowCount % pageSize > 0) {
            pageCount++;
        }

        // With no rows the page number falls to 0.
        if (pageCount <= 0) {
            pageNo = 0;
        }
        setPageModel(model);

        // Paging data is written to the model before the rows are read, so the model is already
        // updated if reading the rows then fails.
        return getRowList();
    }

    // ===============================private inner method ==========================================

    /**
     * 生成查询总记录数的 sql 语句 <br>
     * <p/>
     * 创建分页信息的时候, 需要知道查询范围内的总记录, 该记录数将被写入 PageModel 的
     * rowCount 属性内
     *
     * @param sql 原查询语句
     */
    private void asunderCountSql(String sql) {
        // An existing count statement is kept, so a later createQuery on the same object does not
        // replace it.
        if (StringTools.notNull(countSql)) {
            return;
        }
        if (!StringTools.notNull(sql)) {
            return;
        }
        countSql = "select count(*) from (" + sql + ")";
    }

    /**
     * 生成加上了rownum分页条件的查询语句
     *
     * @param sql 原查询语句
     */
    private void asunderQuerySql(String sql) {
        if (StringTools.notNull(querySql)) {
            return;
        }
        if (!StringTools.notNull(sql)) {
            return;
        }

        // Only the keywords are looked up in lower case; the sql itself keeps its literals.
        String lowerSql = sql.toLowerCase();

        String tempsql = "";

        // The rownum column goes right after the first "distinct" if the sql contains one, and
        // otherwise after the first "select"; the text after that point is copied unchanged.
        int index = lowerSql.indexOf("distinct");

        tempsql = "select distinct rownum as p," + sql.substring(index + 8, sql.length());

        // With no distinct, index is -1 and the text built above is replaced. For "select a from
        // t" this gives "select rownum as p, a from t".
        if (index == -1) {
            index = lowerSql.indexOf("select") + 6;
            tempsql = "select rownum as p," + sql.substring(index, sql.length());
        }
        // The page filter sits on the outer query, where p is an ordinary column of the inner
        // result.
        querySql = "select * from (" + tempsql + ") t where t.p > " + firstResult + " and t.p <= " + (firstResult + pageSize);
    }

    /**
     * 获得查询的总记录
     */
    private int getRowCount() throws HibernateException {
        // A count already found is reused; a count of 0 is queried again on each call.
        if (rowCount > 0) {
            return rowCount;
        }
        Statement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            System.out.println("this.countSql == " + countSql);
            rs = pstmt.executeQuery(countSql);
            //总记录数
            if (rs.next()) {
                // Only the first column of the first row is read; if the count query returns no
                // row, rowCount stays 0.
                rowCount = rs.getInt(1);
            }
        } catch (Exception e) {
            // Any failure is rethrown as HibernateException; errors while closing are only
            // printed.
            e.printStackTrace();
            throw new HibernateException(e);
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
            }
        }
        return rowCount;
    }

    /**
     * 获得查询的list记录
     *
     * @return 当前页的记录,没有记录时为null
     */
    private List getRowList() throws HibernateException {
        Statement pstmt = null;
        ResultSet rs = null;
        List lstResult = null;
        try {
            pstmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            System.out.println("this.querySql == " + querySql);
            rs = pstmt.executeQuery(querySql);
            //列名
            Map map = SQLResultSet.getFields(rs);
            // The list is created with the first row, so a page with no rows returns null, not an
            // empty list.
            while (rs.next()) {
                if (lstResult == null)
                    lstResult = new ArrayList();
                Object instance = cl.newInstance();
                // Every column label, including p, is offered to setValueToObject, which skips a
                // column when BeanTools.getColumnMethod finds no method for it.
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    String columnName = (String) it.next();
                    OtherSQLQuery.setValueToObject(rs, columnName, instance);
                }
                lstResult.add(instance);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new HibernateException(e);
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
            }
        }
        return lstResult;
    }

    /**
     * 设置 PageModel 分页信息 PageModel
     *
     * @param model PageModel
     */
    private void setPageModel(PageModel model) {
        if (model == null) {
            return;
        }
        // An empty result is reported as page 0, whatever page was asked for.
        if (rowCount == 0) {
            model.setPageNo(0);
        } else {
            model.setPageNo(pageNo);
        }
        model.setPageCount(pageCount);
        model.setRowCount(rowCount);
        model.setPageSize(pageSize);

    }
}
