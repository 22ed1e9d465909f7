/*
 * Pages a query for databases other than Oracle: it reads the result through a scrollable cursor
 * and keeps only the rows of the requested page. find hands the cursor to PageBean, copies each
 * row of the page into a new bean, and then writes the page number, page count and row count back
 * to the PageModel. setValueToObject, which the Oracle and plain queries also use, copies one
 * column into a bean. It calls the method that BeanTools finds for the column, passing a value
 * read in that method's parameter type.
 */
package tools.util;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tools.bean.PageBean;
import tools.bean.PageModel;
import tools.exception.ComException;
import tools.notes.Notes;

/**
 * 非ORACLE类型的数据库的分页读取方式,提供了相关的方法给其他查询类公用
 */
public class OtherSQLQuery {

    /**
     * 查询,根据PageModel中的传入的页码,得到相关的记录List,页面中直接使用
     *
     * @param model  pageModel
     * @param sql    相关的sql语句
     * @param cl     加载的结果集
     * @param conn   Connection
     * @return List
     * @throws Exception e
     */
    public List find(PageModel model, String sql, Class cl, Connection conn)
            throws Exception {
        Statement pstmt = null;
        ResultSet rs = null;
        List lstResult = null;
        PageBean pageBean = new PageBean();
        //页面显示的行数
        model.setPageSize(Integer.parseInt(Notes.pagerownum));
        try {
            //设置结果集为可滚动式的
            pstmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = pstmt.executeQuery(sql);
            //列名
            Map map = SQLResultSet.getFields(rs);
            pageBean.setPageSize(model.getPageSize());
            // The requested page comes from getNextPageNo as a string; PageBean settles which page
            // is used, and that page number is what later goes into the model.
            pageBean.setPage(String.valueOf(model.getNextPageNo()));
            pageBean.doPage(rs);
            if (pageBean.intPageCount > 0) {
                // The loop reads the row under the cursor before calling next, so it relies on
                // doPage having left the cursor on the page's first row. It stops after
                // intPageSize rows or at the end of the result.
                while (pageBean.point < pageBean.intPageSize && !rs.isAfterLast()) {
                    // The list is created with the first row, so an empty page returns null.
                    if (lstResult == null)
                        lstResult = new ArrayList();
                    Object instance = cl.newInstance();
                    Iterator it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String columnName = (String) it.next();
                        setValueToObject(rs, columnName, instance);
                    }
                    lstResult.add(instance);
                    rs.next();
                    pageBean.point++;
                }
            }
        } catch (Exception e) {
            // Failures, including those while closing, are rethrown as ComException. The model is
            // then left unchanged, because its setters run only after the try completes.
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
        model.setPageNo(pageBean.getPageNum());
        model.setPageCount(pageBean.getPageCount());
        model.setRowCount(pageBean.getRowCount());
        model.setPageSize(model.getPageSize());
        return lstResult;
    }

    /**
     * 把数据库类查询的数据的集合类转换到类中
     *
     * @param resultset  结果集
     * @param columnName 字段名
     * @param object     JAVABEAN类
     * @throws Exception e
     */
    public static void setValueToObject(ResultSet resultset, String columnName, Object object) throws Exception {
        // A column with no matching method is ignored.
        Method columnMethod = BeanTools.getColumnMethod(object.getClass(), columnName);
        if (columnMethod == null) {
            return;
        }
        // Dispatch is on the full name of the first parameter type; a type not listed below, such
        // as Integer or float, leaves the property unset without any error.
        String type = columnMethod.getParameterTypes()[0].getName();
        if ("java.lang.String".equals(type)) {
            columnMethod.invoke(object, new String[]{resultset.getString(columnName)});
        } else if ("java.util.Date".equals(type)) {
            // getDate returns a java.sql.Date, which is a java.util.Date, so it fits a setter
            // taking java.util.Date.
            columnMethod.invoke(object, new Date[]{resultset.getDate(columnName)});
        } else if ("java.sql.Timestamp".equals(type)) {
            columnMethod.invoke(object, new Timestamp[]{resultset.getTimestamp(columnName)});
        } else if ("long".equals(type)) {
            // For the primitive types an SQL NULL arrives as 0, since JDBC getLong, getInt and
            // getDouble return 0 for it.
            columnMethod.invoke(object, new Long[]{new Long(resultset.getLong(columnName))});
        } else if ("int".equals(type)) {
            columnMethod.invoke(object, new Integer[]{new Integer(resultset.getInt(columnName))});
        } else if ("double".equals(type)) {
            columnMethod.invoke(object, new Double[]{new Double(resultset.getDouble(columnName))});
        } else if ("java.math.BigDecimal".equals(type)) {
            columnMethod.invoke(object, new BigDecimal[]{resultset.getBigDecimal(columnName)});
        }
    }
}
