/*
 * Turns codes sent from a form into display names, using a code-to-name map kept per table name.
 * result falls back to the raw value when no table name is given. information takes the map from
 * page scope, or else loads it through HashtableTagInitContext.init and then keeps it in page
 * scope. getNameInMapbyCodes does the lookup for one code or for a comma-separated list.
 */
package tools.util;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 进行表单对应关系的处理
 */
public class HashtableTools {
    /**
     * 有表单名时返回对应的名称,否则原样返回value
     *
     * @param pageContext 页面标签内容
     * @param hashname    表单
     * @param value       form传递过来的参数
     * @return String
     * @throws JspException
     */
    public static String result(PageContext pageContext, String hashname, String value) throws JspException {
        String result = "";
        if (StringTools.notNull(hashname)) {
            // information never returns null: it gives "" for blank input or an unmatched code, so
            // toString cannot fail here.
            result = information(pageContext, hashname, value).toString();
        } else {
            result = value;
        }
        return result;
    }

    /**
     * 返回对应的表单名称
     *
     * @param pageContext 页面标签内容
     * @param hashname    表单名
     * @param value       要匹配的值
     * @return String
     * @throws JspException
     */
    public static String information(PageContext pageContext, String hashname, String value) throws JspException {

        // A blank table name or value gives an empty name, not an error.
        if (!StringTools.notNull(hashname) || !StringTools.notNull(value)) {
            return "";
        }
        String output = "";
        try {
            String codeInMap = value.toString();
            ServletContext context = pageContext.getServletContext();
            HashMap hashMap = null;
            Object obj = pageContext.getAttribute(hashname);
            // The map is cached in page scope, so within one page only the first lookup for a
            // given table name goes to HashtableTagInitContext.init.
            if (obj == null) {

                HashtableTagInitContext init = new HashtableTagInitContext();
                hashMap = init.init(context, hashname, null);
                //把hashname的Map设置到pageContext中，提高效率。
                pageContext.setAttribute(hashname, hashMap);
            } else {
                hashMap = (HashMap) obj;
            }
            String nameInMap = getNameInMapbyCodes(codeInMap, hashMap);
            // An unknown single code comes back from getNameInMapbyCodes as null and is turned
            // into "" here.
            if (!StringTools.notNull(nameInMap)) {
                nameInMap = "";
            }
            output = nameInMap;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including one while loading the table, reaches the page as a
            // JspException with a fixed message; the cause is only printed.
            throw new JspException("编码表信息有问题！");
        }
        return output;
    }

    /**
     * 根据codes多个或单个获取对应的名字
     *
     * @param codes 多个code,用","分隔
     * @param hs    hashtable
     * @return String
     */
    public static String getNameInMapbyCodes(String codes, HashMap hs) {
        String names = "";
        if (!StringTools.notNull(codes)) {
            return "";
        }

        // For several codes, each part that passes notNull is looked up and followed by a comma,
        // and an unknown code adds an empty name; the last comma is then cut. For "a,b" with only
        // a mapped to "A", names grows to "A,," and "A," is returned.
        if (codes.indexOf(",") != -1) {
            String[] codeArray = StringTools.split(codes, ",");
            for (int i = 0; i < codeArray.length; i++) {
                if (StringTools.notNull(codeArray[i])) {
                    names += (hs.get(codeArray[i]) == null ? "" : (String) hs.get(codeArray[i])) + ",";
                }
            }
            names = names.substring(0, names.length() - 1);
            return names;
        }
        // A single code returns its mapped name, or null when the map has no entry for it.
        names = (String) hs.get(codes);
        return names;
    }
}
