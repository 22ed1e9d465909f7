/*
 * Runs a query string through the ITag implementation whose class name is configured in
 * Notes.itag, and returns the list it produces. Every failure is wrapped in ComException after its
 * stack trace is printed.
 */
package tools.util;

import java.util.List;

import tools.exception.ComException;
import tools.interfaces.ITag;
import tools.notes.Notes;

/**
 * 查询实例
 */
public class QueryInstance {

    /**
     * 根据一个HQL返回LIST
     *
     * @param hql HQL表达式
     * @return List
     * @throws ComException e
     */
    public static List getListbyHql(String hql) throws ComException {
        ITag tag = null;
        List list = null;
        try {
            String tagClassName = Notes.itag;
            // The class is looked up and instantiated on every call. A wrong name, a class without
            // an accessible no-argument constructor, or one that does not implement ITag all end
            // as ComException.
            Class tagClass = Class.forName(tagClassName);
            tag = (ITag) tagClass.newInstance();
            //获得表单code和name对应的list结构数据
            list = tag.getList(hql);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ComException(ex);
        }
        return list;
    }

    /**
     * 根据HQL和参数返回LIST
     *
     * @param hql       HQL表达式
     * @param parameter 参数
     * @return List
     * @throws ComException e
     */
    public static List getListbyHql(String hql, String parameter) throws ComException {
        // Same as the one-argument form, except that the parameter is passed to ITag.getList along
        // with the query.
        ITag tag = null;
        List list = null;
        try {
            String tagClassName = Notes.itag;
            Class tagClass = Class.forName(tagClassName);
            tag = (ITag) tagClass.newInstance();
            //获得表单code和name对应的list结构数据
            list = tag.getList(hql, parameter);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ComException(ex);
        }
        return list;
    }
}
