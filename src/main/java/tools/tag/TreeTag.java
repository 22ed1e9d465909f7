/*
 * Renders a JSP tag as HTML and JavaScript that builds a client-side tree from a collection found
 * in a page, request, session or application scope. doStartTag turns every item into a TreeBean
 * (copying named bean properties when needed) and derives a code-length rule from the distinct
 * nodeid lengths. It fills missing parent ids and link URLs, then writes nodes up to tier
 * expandtotier as inline tree.add calls and collects deeper nodes into a JavaScript list that an
 * expand handler adds on demand. All output is appended through newLine to the shared buffer
 * sbTree in a fixed order: start, root, inline nodes, deferred nodes, end.
 */
package tools.tag;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

import tools.bean.TreeBean;
import tools.util.StringTools;

/**
 * Every return path of doStartTag gives SKIP_BODY, so the tag body is never processed and all
 * markup comes from sbTree.
 */
public final class TreeTag extends BodyTagSupport {

    /**
     * Struts html taglib message bundle; collectionToCollection uses its getter.access,
     * getter.result and getter.method keys for property read failures.
     */
    protected static MessageResources messages = MessageResources.getMessageResources("org.apache.struts.taglib.html.LocalStrings");

    private String name = null;
    private String property = null;
    private String scope = null;
    /**
     * Link template in which the text [?] is replaced per node with its addurlid; doStartTag
     * rejects a non-empty url without that marker.
     */
    private String url = null;
    /**
     * Alternative template used only for nodes whose nodeleafflag is "1", when it is non-empty.
     */
    private String yurl = null;
    private String target = null;
    /**
     * Numeric string that sets both the server-side cut between inline and deferred nodes and the
     * tree.expandToTier argument.
     */
    private String expandtotier = null;
    private String imageformat = null;
    /**
     * When non-empty, replaces url (and yurlJava replaces yurl) at the start of each doStartTag
     * through changeUrlWithUrlJava.
     */
    private String urlJava = null;
    private String yurlJava = null;
    /**
     * The label* fields hold bean property names that PropertyUtils reads from items that are not
     * TreeBean instances.
     */
    private String labelNodeid;
    private String labelParentNodeid;
    private String labelNodeleafflag;
    private String labelNodename;
    private String labelUrl;
    private String labelAddurlid;

    /**
     * Output buffer shared with the nested helper classes; getSbPage and getSbTree return this
     * same object.
     */
    private StringBuffer sbTree = new StringBuffer();

    public int doStartTag() throws JspException {
        // 取得javabean中的obj存放集合数据 取得request对象
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // property names the scoped attribute that holds the collection, while name is used only
        // as the label of an optional synthetic root.
        Collection collection = (Collection) RequestUtils.lookup(pageContext, property, scope);

        // A null or empty collection writes nothing at all, not even the script includes.
        if (collection == null || collection.size() < 1) {
            return SKIP_BODY;
        }

        // Items must be TreeBean before the code below, which casts each element to TreeBean.
        collection = StringUtils.collectionToCollection(collection, this);
        String host = request.getContextPath();
        // deptCodeLength returns the distinct id lengths in first-seen order, such as "4,2,6";
        // stringToList and sortList turn that into ["2","4","6"], the tiers used by parentCode and
        // isRecoil.
        List rule = StringUtils.stringToList(SelectUtils.deptCodeLength(new ArrayList(collection)));

        rule = sortList(rule);

        // expandtotier must parse as an int here. A value above the number of tiers is lowered on
        // the field itself, so isRecoil and createTreeEnd see it: with rule [2,4,6], "5" becomes
        // "3".
        if (Integer.parseInt(expandtotier) > rule.size()) {
            expandtotier = String.valueOf(rule.size());
        }

        // Must run before the check below so the url actually used is the one validated; yurl is
        // not checked.
        SelectUtils.changeUrlWithUrlJava(this);

        if (StringTools.notNull( url)) {
            if (url.indexOf("[?]") == -1) {
                throw new JspException("路径设置有问题！");
            }
        }

        // createTreeStart opens a script block that createTreeEnd closes, so both calls and
        // everything between them must keep this order.
        StringUtils.createTreeStart(this);
        StringUtils.createTreeRoot(this);

        Iterator iterator = collection.iterator();
        List list = new ArrayList();

        while (iterator.hasNext()) {
            TreeBean treeBean = (TreeBean) iterator.next();

            // Parent ids are filled first because deferred beans are grouped by parentnodeid in
            // createTreeNodes and inline beans use it to pick their icon and toNode.
            StringUtils.addParentCode(treeBean, rule);

            StringUtils.changeUrl(treeBean.getNodeleafflag(), treeBean, host, url, yurl);

            // Deferred beans are stored in list and skip the three inline writes below.
            if (SelectUtils.isRecoil(list, this, rule, treeBean)) {
                continue;
            }

            // These three calls write one line each: an icon assignment, a toNode assignment, and
            // the tree.add that reads both variables.
            SelectUtils.selectTreeImage(this, treeBean);
            SelectUtils.selectParentNode(this, treeBean);
            StringUtils.addTreeNode(this, treeBean);
        }

        // Deferred beans are emitted after all inline nodes but still inside the open script
        // block.
        StringUtils.createTreeNodes(this, list);
        StringUtils.createTreeEnd(this);

        try {
            // A write failure is only printed; the method still returns SKIP_BODY and the page
            // continues.
            pageContext.getOut().write(sbTree.toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // The buffer is cleared even when writing fails, because a container can reuse a tag
            // handler instance and each call appends to sbTree.
            sbTree.setLength(0);
        }

        return SKIP_BODY;
    }

    /**
     * 将List中的字符串型数字从小到大排序
     *
     * @param list,要排序的List集合
     * @return 返回排序的之后的List集合
     */
    public static List sortList(List list) {
        // Sorting is numeric, not textual: ["10","2"] becomes ["2","10"], where a string sort
        // would put "10" first. An element that is not an integer string makes parseInt throw
        // NumberFormatException.
        List returnlist = new ArrayList();

        if (list == null || list.size() <= 0) {
            return returnlist;
        } else {
            int[] ints = new int [list.size()];

            // 将字符串转为数字，以从小到大排序
            for (int i = 0; i < list.size(); i++) {
                ints[i] = Integer.parseInt( (String) list.get(i));
            }

            Arrays.sort(ints);

            // 再将数字转为字符串
            for (int i = 0; i < ints.length; i++) {
                returnlist.add(String.valueOf(ints[i]));
            }

            return returnlist;
        }
    }

    /**
     * Generated statements such as icon='hfile' carry no semicolon, so the newline added here is
     * what separates them in the script.
     */
    public void newLine(String str) {
        sbTree.append(str + "\n");
    }

    /**
     * Makes any value usable inside a single- or double-quoted JavaScript literal inside an HTML
     * page; a null value becomes the text "null" through String.valueOf.
     */
    private static String jsString(Object value) {
        String str = String.valueOf(value);
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the same buffer as getSbTree.
     */
    public StringBuffer getSbPage() {
        return sbTree;
    }

    public void setSbTree(StringBuffer sbTree) {
        this.sbTree = sbTree;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public StringBuffer getSbTree() {
        return sbTree;
    }

    public String getYurl() {
        return yurl;
    }

    public void setYurl(String yurl) {
        this.yurl = yurl;
    }

    public String getExpandtotier() {
        return expandtotier;
    }

    public void setExpandtotier(String expandtotier) {
        this.expandtotier = expandtotier;
    }

    public String getImageformat() {
        return imageformat;
    }

    public void setImageformat(String imageformat) {
        this.imageformat = imageformat;
    }

    public String getUrlJava() {
        return urlJava;
    }

    public void setUrlJava(String urlJava) {
        this.urlJava = urlJava;
    }

    public String getYurlJava() {
        return yurlJava;
    }

    public void setYurlJava(String yurlJava) {
        this.yurlJava = yurlJava;
    }

    public String getLabelAddurlid() {
        return labelAddurlid;
    }

    public void setLabelAddurlid(String labelAddurlid) {
        this.labelAddurlid = labelAddurlid;
    }

    public String getLabelNodeid() {
        return labelNodeid;
    }

    public void setLabelNodeid(String labelNodeid) {
        this.labelNodeid = labelNodeid;
    }

    public String getLabelNodeleafflag() {
        return labelNodeleafflag;
    }

    public void setLabelNodeleafflag(String labelNodeleafflag) {
        this.labelNodeleafflag = labelNodeleafflag;
    }

    public String getLabelNodename() {
        return labelNodename;
    }

    public void setLabelNodename(String labelNodename) {
        this.labelNodename = labelNodename;
    }

    public String getLabelParentNodeid() {
        return labelParentNodeid;
    }

    public void setLabelParentNodeid(String labelParentNodeid) {
        this.labelParentNodeid = labelParentNodeid;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }

    /**
     * Helpers that choose icons, parent references and the deferral cut, writing through the tag's
     * newLine where they emit output.
     */
    private static class SelectUtils {

        public static void selectParentNode(TreeTag treeTag, TreeBean treeBean) {
            treeTag.newLine(selectNode(treeTag.getName(), treeBean.getParentnodeid()));
        }

        public static void selectTreeImage(TreeTag treeTag, TreeBean treeBean) {
            treeTag.newLine(selectImage(treeBean.getNodeleafflag(), treeBean.getParentnodeid()));
        }

        /**
         * Checked in order: flag "1" gives hfile; otherwise a non-empty parent other than "-1"
         * gives default; an empty or "-1" parent gives house. Each name is one registered in
         * createTreeStart.
         */
        public static String selectImage(String flag, String parentnodeid) {
            String returnImage = "";

            if (StringTools.equals( flag, "1")) {
                returnImage = "icon='hfile'";
            } else if (StringTools.notNull( parentnodeid) && !parentnodeid.equals("-1")) {
                returnImage = "icon='default'";
            } else {
                returnImage = "icon='house'";
            }
            return returnImage;
        }

        /**
         * Changes the tag's own url and yurl fields, so the override stays on this tag instance
         * after the call.
         */
        public static void changeUrlWithUrlJava(TreeTag tree) {
            if (StringTools.notNull( tree.getYurlJava())) {
                tree.setYurl(tree.getYurlJava());
            }

            if (StringTools.notNull( tree.getUrlJava())) {
                tree.setUrl(tree.getUrlJava());
            }
        }

        /**
         * Parent "-1" points to the synthetic node keyed 'nall' when a root label is set,
         * otherwise to tree.root. Any other parent id becomes the key 'n' + id, matching the key
         * addTreeNode gives each node; for example parent 0102 gives tree.nodes['n0102'].
         */
        public static String selectNode(String name, String parentcode) {
            String returnCode = "";

            if (StringTools.equals( parentcode, "-1")) {
                if (StringTools.notNull( name)) {
                    returnCode = new StringBuffer(returnCode).append(" toNode= tree.nodes['nall']").toString();
                } else {
                    returnCode = " toNode=tree.root";
                }
            } else {
                returnCode = new StringBuffer(returnCode).append(" toNode = tree.nodes['n").append(jsString(parentcode)).append("']").toString();
            }

            return returnCode;
        }

        public static String selectHeadImage(String imageformat) {
            String returnImageformat = "";

            if (StringTools.equals( imageformat, "file")) {
                returnImageformat = "default";
            } else {
                returnImageformat = "house";
            }

            return returnImageformat;
        }

        /**
         * Keeps one bean per distinct nodeid length, in the order first seen, and joins those
         * lengths with commas. Ids 01, 0101, 02, 010101 give "2,4,6"; an empty list gives "".
         */
        public static String deptCodeLength(List list) {
            List codelengths = null;

            String lengths = "";

            for (int i = 0; i < list.size(); i++) {
                if (codelengths == null) {
                    codelengths = new ArrayList();
                }

                TreeBean bean = (TreeBean) list.get(i);

                if (compare(codelengths, bean.getNodeid().length())) {
                    continue;
                } else {
                    codelengths.add(bean);
                }
            }

            if (codelengths != null && codelengths.size() != 0) {
                for (int i = 0; i < codelengths.size(); i++) {
                    TreeBean bean = (TreeBean) codelengths.get(i);
                    lengths = new StringBuffer(lengths).append(bean.getNodeid().length()).append(",").toString();

                }

                // Drops the comma appended after the last length; this branch runs only when at
                // least one length was collected.
                lengths = lengths.substring(0, lengths.length() - 1);

                return lengths;
            }

            return lengths;
        }

        // 是否回溯
        public static boolean isRecoil(List list, TreeTag treeTag, List rule, TreeBean treeBean) {
            // Nodes whose nodeid is longer than the code length at tier expandtotier go into list
            // for client-side loading, and true tells the caller to skip them. Example: rule
            // [2,4,6] with expandtotier "2" gives tierLength 4, so six-character ids are deferred. A tier
            // below 1 defers nothing.
            int tierLength = 0;

            try {
                // Because doStartTag caps expandtotier at rule.size(), the index stays inside rule
                // for any tier of 1 or more.
                tierLength = Integer.parseInt( (String) rule.get(Integer.parseInt(treeTag.getExpandtotier()) - 1));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                return false;
            }

            if (treeBean.getNodeid().length() > tierLength) {
                list.add(treeBean);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Linear scan of the beans kept so far, matching on nodeid length only.
         */
        private static boolean compare(List list, int length) {
            boolean found = false;
            for (int i = 0; i < list.size(); i++) {
                TreeBean bean = (TreeBean) list.get(i);

                if (bean.getNodeid().length() == length) {
                    found = true;
                    break;
                }
            }

            return found;
        }
    }

    /**
     * Helpers that normalise input beans, build link URLs and parent codes, and write the script
     * text into the tag's buffer.
     */
    private static class StringUtils {

        /**
         * Returns the original collection as soon as an item is a TreeBean; each other item is
         * copied into a new TreeBean, field by field. If no item is a TreeBean, the new list of
         * copies is returned.
         */
        public static Collection collectionToCollection(Collection coll, TreeTag treeTag) throws JspException {
            Collection list = null;
            Iterator iterator = coll.iterator();

            while (iterator.hasNext()) {
                Object bean = iterator.next();

                if (bean instanceof TreeBean) {
                    return coll;
                } else {
                    // 初始化临时的树对象
                    TreeBean treeBean = new TreeBean();

                    if (list == null) {
                        list = new ArrayList();
                    }

                    list.add(treeBean);

                    // 设置nodeid
                    String labelNodeid = "";
                    String labelParentNodeid = "";
                    String labelNodeleafflag = "";
                    String labelNodename = "";
                    String labelUrl = "";
                    String labelAddurlid = "";

                    try {
                        // The tag field gives the property name to read, and the value must be a
                        // String or the cast throws ClassCastException. Reflection failures are
                        // rethrown as JspException with a message from the Struts bundle.
                        labelNodeid = (String) PropertyUtils.getProperty(bean, treeTag.labelNodeid);
                        treeBean.setNodeid(labelNodeid);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelNodeid, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelNodeid, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelNodeid, coll));
                    }

                    // 设置parentnodeid
                    try {
                        labelParentNodeid = (String) PropertyUtils.getProperty(bean, treeTag.labelParentNodeid);
                        treeBean.setParentnodeid(labelParentNodeid);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelParentNodeid, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelParentNodeid, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelParentNodeid, coll));
                    }

                    // 设置nodeleafflag
                    try {
                        labelNodeleafflag = (String) PropertyUtils.getProperty(bean, treeTag.labelNodeleafflag);
                        treeBean.setNodeleafflag(labelNodeleafflag);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelNodeleafflag, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelNodeleafflag, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelNodeleafflag, coll));
                    }

                    // 设置nodename
                    try {
                        labelNodename = (String) PropertyUtils.getProperty(bean, treeTag.labelNodename);
                        treeBean.setNodename(labelNodename);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelNodename, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelNodename, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelNodename, coll));
                    }

                    // 设置url
                    try {
                        labelUrl = (String) PropertyUtils.getProperty(bean, treeTag.labelUrl);
                        treeBean.setUrl(labelUrl);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelUrl, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelUrl, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelUrl, coll));
                    }

                    // 设置addurlid
                    try {
                        labelAddurlid = (String) PropertyUtils.getProperty(bean, treeTag.labelAddurlid);
                        treeBean.setAddurlid(labelAddurlid);
                    } catch (IllegalAccessException e) {
                        throw new JspException(messages.getMessage("getter.access", labelAddurlid, coll));
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getTargetException();
                        throw new JspException(messages.getMessage("getter.result", labelAddurlid, t.toString()));
                    } catch (NoSuchMethodException e) {
                        throw new JspException(messages.getMessage("getter.method", labelAddurlid, coll));
                    }
                }
            }

            return list;
        }

        /**
         * A URL already on the bean is kept as is. Otherwise the template is filled in: host
         * "/app", url "show.do?id=[?]" and addurlid "0102" give "/app/show.do?id=0102".
         */
        public static void changeUrl(String flag, TreeBean bean, String host, String url, String yurl) {
            String returnUrl = "";

            // addurlid falls back to nodeid, so the [?] replacement has a value even when the bean
            // gives none.
            if (!StringTools.notNull( bean.getAddurlid())) {
                bean.setAddurlid(bean.getNodeid());
            }

            // Only flag "1" nodes may use yurl, and they fall back to url when yurl is empty; all
            // other nodes use url.
            if (StringTools.equals( flag, "1")) {
                if (!StringTools.notNull( bean.getUrl())) {
                    if (StringTools.notNull( yurl)) {
                        bean.setUrl(host + StringTools.replace(yurl, "[?]", bean.getAddurlid()));
                    } else {
                        bean.setUrl(host + StringTools.replace(url, "[?]", bean.getAddurlid()));
                    }
                }
            } else {
                if (!StringTools.notNull( bean.getUrl())) {
                    bean.setUrl(host + StringTools.replace(url, "[?]", bean.getAddurlid()));
                }
            }
        }

        /**
         * Script and image paths are relative (../includes/...), so they resolve against the
         * page's own URL. The icon names registered here are the only ones that selectImage,
         * selectIconName and selectHeadImage may return.
         */
        public static void createTreeStart(TreeTag treeTag) {
            treeTag.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_imagelist.js\"></script>");
            treeTag.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_tree.js\"></script>");
            treeTag.newLine("<div nowrap=\"true\" id=\"divtree\"></div>");
            treeTag.newLine("<SCRIPT LANGUAGE=\"JavaScript\">");
            treeTag.newLine("<!--");
            treeTag.newLine("var icons=new alai_imagelist()");
            treeTag.newLine("icons.path=\"../includes/AlaiJSCtr/images/\"");
            treeTag.newLine("icons.type=\"gif\"");
            treeTag.newLine("icons.add(\"house\",\"house\")");
            treeTag.newLine("icons.add(\"fold_xp\",\"default\")");
            treeTag.newLine("icons.add(\"expand_xp\",\"expand\")");
            treeTag.newLine("icons.add(\"collapse_xp\",\"collapse\")");
            treeTag.newLine("icons.add(\"expand_xp\",\"twig\")");
            treeTag.newLine("icons.add(\"collapse_xp\",\"leaf\")");
            treeTag.newLine("icons.add(\"hfile\")");
            treeTag.newLine("icons.add(\"face\")");
            treeTag.newLine("icons.add(\"angry\")");
            treeTag.newLine("icons.add(\"pc\")");
            treeTag.newLine("icons.add(\"blank\")");
            treeTag.newLine("icons.add(\"house\")");
            treeTag.newLine("var tree=new alai_tree(icons,18,divtree)");
            treeTag.newLine("//-->");
            treeTag.newLine("</SCRIPT>");
            // Left open on purpose; the node statements that follow belong to this block, and
            // createTreeEnd writes the closing tag.
            treeTag.newLine("<script>");
        }

        /**
         * With a root label, adds a synthetic top node keyed 'nall' that selectNode uses for
         * parent "-1"; without one, toNode is declared empty and each node line reassigns it.
         */
        public static void createTreeRoot(TreeTag treeTag) {
            if (StringTools.notNull( treeTag.getName())) {
                treeTag.newLine("var toNode = tree.root;");
                treeTag.newLine(
                    new StringBuffer("nNode=tree.add(toNode,'last','").append(jsString(treeTag.getName())).append("','nall','").append(SelectUtils.selectHeadImage(treeTag.getImageformat())).append("','','');").toString());
            } else {
                treeTag.newLine("var toNode = \"\";");
            }
        }

        /**
         * The node key is 'n' + nodeid, which is how selectNode and the list keys find this node
         * later; icon and toNode are the JavaScript variables set by the two preceding lines.
         */
        public static void addTreeNode(TreeTag treeTag, TreeBean treeBean) {
            treeTag.newLine(new StringBuffer("nNode=tree.add(toNode,'last','").append(jsString(treeBean.getNodename())).append("','n").append(jsString(treeBean.getNodeid())).append("',icon,'url','").append(
                jsString(treeBean.getUrl())).append("')").toString());
        }

        /**
         * Closes the node script and opens a second block for tree settings and handlers.
         */
        public static void createTreeEnd(TreeTag treeTag) {
            treeTag.newLine("</script>");
            treeTag.newLine("<SCRIPT LANGUAGE=\"JavaScript\">");
            treeTag.newLine(new StringBuffer("tree.target=\"").append(jsString(treeTag.getTarget())).append("\"").toString());
            // expandtotier is written without escaping; it has already passed Integer.parseInt in
            // doStartTag.
            treeTag.newLine(new StringBuffer("tree.expandToTier(").append(treeTag.getExpandtotier()).append(")").toString());
            treeTag.newLine("tree.onmouseover=function(node)");
            treeTag.newLine("{");
            treeTag.newLine("\tnode.label.style.textDecoration=\"underline\"");
            treeTag.newLine("}");
            treeTag.newLine("tree.onmouseout=function(node)");
            treeTag.newLine("{");
            treeTag.newLine(" \tnode.label.style.textDecoration=\"none\"");
            treeTag.newLine("}");
            treeTag.newLine("tree.onblur=tree.onfocus=function(node)");
            treeTag.newLine("{");
            treeTag.newLine("\tif(node.icon.src==icons.item[\"face\"].src)node.icon.src=icons.item[\"angry\"].src;");
            treeTag.newLine("\telse if(node.icon.src==icons.item[\"angry\"].src)node.icon.src=icons.item[\"face\"].src;");
            treeTag.newLine("\treturn true;");
            treeTag.newLine("}");
            // When a node with no children expands, its key ('n' + nodeid) selects the deferred
            // children that createTreeNodes stored under the same key, and each one is added to
            // it. The handler returns early if createTreeNodes emitted no list variable.
            treeTag.newLine("tree.onexpand0=function(srcNode)");
            treeTag.newLine("{");
            treeTag.newLine("\tif(srcNode.hasChild) return;");
            treeTag.newLine("   if(typeof(list)==\"undefined\") return;");
            treeTag.newLine("\tvar arr = list[srcNode.getKey()];");
            treeTag.newLine("   if(arr==undefined) return;");
            treeTag.newLine("\tfor(var j = 0; j < arr.length; j++){");
            treeTag.newLine("\tvar bean = arr[j];");
            treeTag.newLine("\ttree.add(srcNode,'last',bean.nodename,'n'+bean.nodeid,bean.nodeleafflag,'url',bean.url)");
            treeTag.newLine("\t} ");
            treeTag.newLine("\treturn true;");
            treeTag.newLine("}");
            treeTag.newLine("//-->");
            treeTag.newLine("</SCRIPT>");
        }

        /**
         * With no deferred beans nothing is emitted, which is why the expand handler tests
         * typeof(list).
         */
        public static void createTreeNodes(TreeTag treeTag, List list) {
            if (list == null || list.size() == 0) {
                return;
            }

            treeTag.newLine("function treeBean(nodeid,parentnodeid,nodeleafflag,nodename,url,addurlid)");
            treeTag.newLine("{");
            treeTag.newLine("\tthis.nodeid = nodeid");
            treeTag.newLine("\tthis.parentnodeid = parentnodeid");
            treeTag.newLine("\tthis.nodeleafflag = nodeleafflag");
            treeTag.newLine("\tthis.nodename = nodename");
            treeTag.newLine("\tthis.url = url");
            treeTag.newLine("\tthis.addurlid = addurlid");
            treeTag.newLine("}");
            // An associative array from parent key to child records; for example bean 010203 with
            // parent 0102 is appended to list['n0102'].
            treeTag.newLine("var list = new Array();");

            for (int i = 0; i < list.size(); i++) {
                TreeBean bean = (TreeBean) list.get(i);

                String parentId = jsString(bean.getParentnodeid());

                // The bucket for a parent is created only the first time that parent appears, so
                // later children append to the same array.
                treeTag.newLine(new StringBuffer("if(list['n").append(parentId).append("'] == undefined){").toString());
                treeTag.newLine(new StringBuffer("list['n").append(parentId).append("'] = new Array();").toString());
                treeTag.newLine("}");
                // The nodeleafflag slot holds an icon name from selectIconName, not the raw flag,
                // because onexpand0 passes bean.nodeleafflag straight to tree.add as the icon.
                treeTag.newLine(new StringBuffer("list['n").append(parentId).append("'][list['n").append(parentId).append("'].length] = ").append("new treeBean('").append(
                    jsString(bean.getNodeid())).append("','").append(parentId).append("','").append(selectIconName(bean.getNodeleafflag())).append(
                    "','").append(jsString(bean.getNodename())).append("','").append(jsString(bean.getUrl())).append("','").append(jsString(bean.getAddurlid())).append("')").toString());
            }
        }

        /**
         * Unlike selectImage, this never returns house; it returns hfile for flag "1" and default
         * for everything else.
         */
        public static String selectIconName(String flag) {
            String returnImage = "";

            if (StringTools.equals( flag, "1")) {
                returnImage = "hfile";
            } else {
                returnImage = "default";
            }

            return returnImage;
        }

        /**
         * Returns null when StringTools.split gives null; the elements stay strings, which
         * sortList later parses.
         */
        public static List stringToList(String str) {
            List list = null;
            String[] arr = StringTools.split( str, ",");

            if (arr == null) {
                return null;
            }

            for (int i = 0; i < arr.length; i++) {
                if (list == null) {
                    list = new ArrayList();
                }

                list.add(arr[i]);
            }

            return list;
        }

        // 根据编码长度规则取得父节点编码，没有上级时返回"-1"
        public static String parentCode(String code, List list) {
            // Finds the tier whose length equals the code's length and cuts the code to the
            // previous tier's length. With rule [2,4,6], "010203" gives "0102"; a first-tier code
            // such as "01", or a length not in the rule, gives "-1".
            int index = -1;
            String returnParentCode = "-1";

            for (int i = 0; i < list.size(); i++) {
                String codes = (String) list.get(i);

                if (Integer.parseInt( codes) == code.length()) {
                    index = i;
                    break;
                }
            }

            if (index > 0) {
                try {
                    String parentcodelength = (String) list.get(index - 1);
                    returnParentCode = code.substring(0, Integer.parseInt( parentcodelength));
                } catch (Exception e) {
                    // Any failure while cutting the code, such as a non-numeric rule entry, also
                    // yields "-1".
                    return "-1";
                }
            }

            return returnParentCode;
        }

        public static void addParentCode(TreeBean bean, List rule) {
            // An explicit parentnodeid from the input is kept; only an empty one is derived from
            // the code-length rule.
            if (!StringTools.notNull( bean.getParentnodeid())) {
                String code = bean.getNodeid();

                bean.setParentnodeid(parentCode(code, rule));
            }
        }
    }
}
