package tools.util;

import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletContext;

import tools.notes.Notes;

/**
 * 加载表单数据,根据"hashname"属性生成HashMap结构数据.</br>
 * 注意:本方法会根据<code>Notes.isrefreshhashtableinitcontext</code>的配置,选择是直接将初始化数据加载还是 根据flag选择更新数据
 */
public class HashtableTagInitContext {

    /**
     * 获取全局所更新数据的标签
     *
     * @param context 容器环境
     * @return 更新数据标签
     */
    public static HashMap getHashMapInContext(ServletContext context) {
        HashMap flag = null;
        String flagtag = Notes.endflag;
        // Every request reads and changes the flags under one lock, this class.
        synchronized (HashtableTagInitContext.class) {
            Object obj = context.getAttribute(flagtag);
            if (obj == null) {
                flag = new HashMap();
                context.setAttribute(flagtag, flag);
            } else {
                flag = (HashMap) obj;
            }
        }
        return flag;
    }

    /**
     * 加载表单数据
     *
     * @param context   容器环境
     * @param hashname  表单名
     * @param targetMap MAP
     * @return hashMap
     * @throws Exception e
     */
    public HashMap init(ServletContext context,
                        String hashname, HashMap targetMap) throws Exception {
        if (hashname == null || hashname.equals("")) {
            throw new Exception("要更新表单不可以为0！");
        }
        HashMap hashMap = null;
        // A table is looked up and loaded under the flags' lock, so no request sees its flag set
        // before the table is in the context.
        synchronized (HashtableTagInitContext.class) {
            try {

                String flagtag = Notes.endflag;
                Object obj = context.getAttribute(flagtag);
                HashMap flag = null;
                if (obj == null) {
                    flag = new HashMap();
                    context.setAttribute(flagtag, flag);
                } else {
                    flag = (HashMap) obj;
                }

                if (targetMap == null && isTrue(hashname, flag)) {
                    hashMap = (HashMap) context.getAttribute(hashname);
                } else {
                    //获得表单code和name对应的list结构数据
                    if (targetMap == null) {
                        List list = QueryInstance.getListbyHql(hashname);
                        hashMap = listToHashMap(list);
                    } else {
                        //直接使用传入的HashMap
                        isTrue(hashname, flag);
                        hashMap = targetMap;
                    }
                    context.setAttribute(hashname, hashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The table is not loaded, so its flag is cleared and the next call loads it again.
                getHashMapInContext(context).remove(hashname + Notes.endflag);
                throw e;
            }
        }
        return hashMap;
    }

    /**
     * 把list类型的结果生成HashMap对象
     *
     * @param list list列表
     * @return hashMap
     */
    private HashMap listToHashMap(List list) {
        HashMap result = new HashMap();
        if (list == null)
            return result;
        for (int i = 0; i < list.size(); i++) {
            Object[] cols = (Object[]) list.get(i);
            //设置这个表单的Code和Name元素
            result.put(cols[0], cols[1]);
        }
        return result;
    }

    /**
     * 根据表单数据更新标志,选择更新途径
     *
     * @param tablename 表单名
     * @param flag      更新数据标签
     * @return boolean
     * @throws Exception e
     */
    private boolean isTrue(String tablename, HashMap flag) throws Exception {

        String key = tablename + Notes.endflag;
        String isrefreshhashtableinitcontext = Notes.isrefreshhashtableinitcontext;
        //		如果为动态加载数据，则返回false
        if ("true".equals(isrefreshhashtableinitcontext)) {
            flag.clear();
            return false;
        }

        if (flag.containsKey(key)) {
            String key_value = (String) flag.get(key);
            if ("true".equals(key_value)) {
                return true;
            } else {
                flag.put(key, "true");
                return false;
            }
        } else {
            flag.put(key, "true");
            return false;
        }
    }

}
