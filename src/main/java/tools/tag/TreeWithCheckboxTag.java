/*
 * Implements a JSP tag that turns a collection from a page scope into an HTML and JavaScript
 * checkbox tree, writing all of its markup from doStartTag in one pass. Source beans are first
 * mapped to TreeBean objects through configurable property names. The distinct lengths of their
 * node ids are then sorted into a tier rule, which fills in missing parent ids by prefix and
 * decides which nodes lie beyond the expand tier. Nodes within that tier become addChkNode calls
 * in collection order, while deeper nodes go into a JavaScript list that an expand handler loads
 * on demand. All output builds up in the shared sbTree buffer through newLine, so the start, node
 * and end sections must be written in that order, and the buffer is cleared after the write.
 */
package tools.tag;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

import tools.bean.TreeBean;
import tools.util.StringTools;

/**
 * <p>
 * Title: 树结构生成标签
 * </p>
 * 
 * @see tools.bean.TreeBean <p>
 *      说明：此标签接收一个集合，将集合中的值都放在Javascript中的对象中。它不需要形式bean的支持
 *      </p>
 * 
 *      <pre>
 * 标签属性说明：
 * ================|==============|====================
 *      名称      |  是否必须  |   用户说明
 * ============|=========|===========================
 * name         |   否   |   指定要操作的集合名称。
 * property     |   是   |   指定要操作的集合
 * scope        |   否   |   指定集合所在的scope
 * returntype   |   否   |   返回值的形式，only name, all
 * labelNodeid  |   否   |   树节点ID所对应的bean中方法名称
 * labelParentNodeid	|   否   |   树父节点ID所对应的bean中方法名称
 * labelNodeleafflag  	|   否   |   树节点标记,1-叶子节点
 * labelNodename  |   否   |   树节点名称
 * labelUrl					|   否   |   跳转url		
 * labelAddurlid			|   否   |   附加url参数
 * </pre>
 */

public final class TreeWithCheckboxTag extends BodyTagSupport {
	// --------------------- attributes
	// ----------------------------------------------
	/**
	 * 表单bean的名称.
	 */
	private String name = null;

	/**
	 * 要操作的集合的名称。
	 */
	private String property = null;

	/**
	 * 属性的scope。
	 */
	private String scope = null;

	/**
	 * 返回值的类型
	 */
	private String returntype = null;

	/**
	 * 展开到哪一层
	 */
	private String expandtotier = null;

	/**
	 * 选中的值，以逗号相隔
	 */
	private String selectedvalue = null;

	/**
	 * 标签内容: 用来生成页面的StringBuffer
	 */
	private StringBuffer sbTree = new StringBuffer();

	/**
	 * 树节点ID对应的属性名
	 */
	private String labelNodeid;

	/**
	 * 树父节点Id
	 */
	private String labelParentNodeid;

	/**
	 * 树节点标记
	 */
	private String labelNodeleafflag;

	/**
	 * 树节点名称
	 */
	private String labelNodename;

	/**
	 * 树节点URL
	 */
	private String labelUrl;

	/**
	 * 树节点URLID
	 */
	private String labelAddurlid;

	/**
	 * Struts HTML tag message bundle; collectionToCollection uses its getter.access, getter.result
	 * and getter.method keys to word the JspException thrown when a configured property cannot be
	 * read.
	 */
	protected static MessageResources messages = MessageResources.getMessageResources("org.apache.struts.taglib.html.LocalStrings");

	// --------------------- constant
	// ----------------------------------------------
	/**
	 * 返回所有值。
	 */
	private static final String RETURNALL = "all";

	/**
	 * 只返回名称
	 */
	private static final String RETURNNAME = "name";

	/**
	 * Builds the entire tree up front and always returns SKIP_BODY, so any body content of the tag
	 * is ignored. The collection is looked up by property and scope only; the name attribute takes
	 * no part in the lookup.
	 */
	public int doStartTag() throws JspException {
		// 首先取得要操作的集合
		Collection collection = (Collection) RequestUtils.lookup(pageContext, property, scope);
		// A missing or empty collection writes nothing at all, not even the script includes.
		if (collection == null || collection.size() < 1) {
			return SKIP_BODY;
		}

		// 将集合中的元素转换成TreeBean这个JavaBean
		collection = StringUtils.collectionToCollection(collection, this);

		// 首先取得集合中所存在的树节点的层次
		List rule = StringUtils.stringToList(SelectUtils.deptCodeLength(new ArrayList(collection)));
		// 首先经过排序的list
		rule = StringUtils.sortList(rule);
		// 初始化树
		StringUtils.createTreeStart(this);
		// Nodes are written in the collection's iteration order. Each node's toNode line refers to
		// its parent by the same 'n'-prefixed key that the parent's own addChkNode line used, so
		// parents are expected ahead of their children.
		Iterator iterator = collection.iterator();
		// 超过展开层次、稍后按需加载的节点
		List list = new ArrayList();
		// 遍历集合中的所有节点
		while (iterator.hasNext()) {
			// 取得当前的treeBean
			TreeBean treeBean = (TreeBean) iterator.next();

			// 如果父节点ID为空，则按编码规则计算父节点
			StringUtils.addParentCode(treeBean, rule);

			// 超过展开层次的节点放入list中，不直接生成
			if (SelectUtils.isRecoil(list, this, rule, treeBean)) {
				// Deferred beans get no icon, toNode or addChkNode lines here; createTreeNodes
				// writes them after the loop.
				continue;
			}

			// 首先生成树图标
			SelectUtils.addTreeImage(this, treeBean);

			// 选择父节点
			SelectUtils.selectParentNode(this, treeBean);

			// 判断是否有选中值
			if (selectedvalue == null) {
				// With no selectedvalue, every directly written node is unchecked.
				StringUtils.addTreeNode(this, treeBean);
			} else {
				// An empty selectedvalue also gives unchecked nodes, because the three-argument
				// addTreeNode skips matching for "".
				StringUtils.addTreeNode(this, treeBean, selectedvalue);
			}
		}

		// 生成树节点
		StringUtils.createTreeNodes(this, list, selectedvalue);

		// 结束树的标记
		StringUtils.createTreeEnd(this, rule);

		// 写入PageContext对象，以使计算的结果被输出。
		try {
			// Only here does the buffered markup reach the page; every step above just appends to
			// sbTree.
			pageContext.getOut().write(sbTree.toString());
		} catch (IOException ioe) {
			// A write failure is printed and not rethrown, so the tag still returns SKIP_BODY and
			// the rest of the page is rendered without the tree.
			ioe.printStackTrace();
		} finally {
			// The buffer is emptied even when writing fails, so that a reused tag instance starts
			// from an empty tree.
			sbTree.setLength(0);
		}
		return SKIP_BODY;
	}

	/**
	 * Only "all" and "name" change the value chosen in selectReturnValue; any other value,
	 * including null, makes the node id the checkbox value.
	 */
	public String getReturntype() {
		return returntype;
	}

	public void setReturntype(String returntype) {
		this.returntype = returntype;
	}

	/**
	 * Appends str and a newline to sbTree. All output of the tag passes through here, so the order
	 * of calls is the order of the generated page.
	 */
	private void newLine(String str) {
		sbTree.append(str + "\n");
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

	/**
	 * Returns the same buffer as getSbTree.
	 */
	public StringBuffer getSbPage() {
		return sbTree;
	}

	/**
	 * A replaced buffer receives the following appends and the final write in doStartTag, which
	 * then clears whichever buffer is current.
	 */
	public void setSbTree(StringBuffer sbTree) {
		this.sbTree = sbTree;
	}

	public StringBuffer getSbTree() {
		return sbTree;
	}

	/**
	 * Read by isRecoil as a 1-based index into the sorted tier rule, and written unparsed into
	 * tree.expandToTier by createTreeEnd.
	 */
	public String getExpandtotier() {
		return expandtotier;
	}

	public void setExpandtotier(String expandtotier) {
		this.expandtotier = expandtotier;
	}

	public String getLabelAddurlid() {
		return labelAddurlid;
	}

	public void setLabelAddurlid(String labelAddurlid) {
		this.labelAddurlid = labelAddurlid;
	}

	/**
	 * Each label attribute holds a bean property name that collectionToCollection reads with
	 * PropertyUtils, casting the value read to String.
	 */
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
	 * Static helpers that choose the per-node JavaScript fragments (icon, parent, checkbox value),
	 * decide deferral and derive the tier lengths; all writing goes through the tag's newLine.
	 */
	private static class SelectUtils {

		/**
		 * 选择父节点
		 */
		public static void selectParentNode(TreeWithCheckboxTag treeWithCheckboxTag, TreeBean treeBean) {
			// Sets the JavaScript toNode variable that the addChkNode line written next uses as
			// its parent.
			treeWithCheckboxTag.newLine(selectNode(treeBean.getParentnodeid()));
		}

		/**
		 * 生成树图标
		 */
		public static void addTreeImage(TreeWithCheckboxTag treeWithCheckboxTag, TreeBean treeBean) {
			// Writes an assignment to the JavaScript icon variable, which the following addChkNode
			// line passes as its icon argument.
			treeWithCheckboxTag.newLine(selectImage(treeBean.getNodeleafflag(), treeBean.getParentnodeid()));
		}

		/**
		 * 判断当前节点是否为要过滤的节点
		 */
		public static boolean isRecoil(List list, TreeWithCheckboxTag treeWithCheckboxTag, List rule, TreeBean treeBean) {
			// Zero is only a starting value; when parsing fails, the catch returns before it is
			// compared.
			int tierLength = 0;
			try {
				// Tier N of expandtotier selects the Nth smallest distinct id length. With rule
				// ["2","4","6"] and expandtotier "2", tierLength is 4, so nodes with six-character ids
				// are deferred. A null or non-numeric expandtotier, or a tier outside 1 to
				// rule.size(), means nothing is deferred.
				tierLength = Integer.parseInt((String) rule.get(Integer.parseInt(treeWithCheckboxTag.getExpandtotier()) - 1));
			} catch (NumberFormatException | IndexOutOfBoundsException ncfe) {
				return false;
			}
			// 当前的节点的等级大于expand的等级
			if (treeBean.getNodeid().length() > tierLength) {
				// A copy of each deferred bean has addurlid replaced by the return value, for
				// example "0102@Sales" when returntype is "all", and the caller's bean is left as it
				// was. The client-side expand handler uses that field as the checkbox value and
				// compares its part before '@' with the sltName options.
				String tempValue = selectReturnValue(treeBean, treeWithCheckboxTag.getReturntype());
				treeBean = new TreeBean(treeBean.getNodeid(), treeBean.getParentnodeid(), treeBean.getNodeleafflag(),
						treeBean.getNodename(), treeBean.getUrl(), tempValue);
				// This is the list that doStartTag later hands to createTreeNodes.
				list.add(treeBean);
				// True tells doStartTag to skip writing this node directly.
				return true;
			}
			// Nodes whose id length is at or below tierLength are written directly, for example
			// four-character ids when tierLength is 4.
			return false;
		}

		/**
		 * 选择图标
		 * 
		 * @param flag：叶子节点标记
		 * @param parentnodeid：父节点
		 * @return 图片的描述
		 */
		public static String selectImage(String flag, String parentnodeid) {
			String returnImage = "";

			// A leaf flag of "1" decides first, so a leaf gets hfile even when it sits at the
			// root.
			if (StringTools.equals(flag, "1")) {
				returnImage = "icon='hfile'";
			} else {
				// A non-leaf with a real parent gets default; one with no parent id, or with
				// parent "-1", is treated as a root and gets house.
				if (StringTools.notNull(parentnodeid) && !parentnodeid.equals("-1")) {
					returnImage = "icon='default'";
				} else {
					returnImage = "icon='house'";
				}
			}
			return returnImage;
		}

		/**
		 * 选择节点
		 * 
		 * @param parentcode：父节点
		 * @return 选择的节点代码
		 */
		public static String selectNode(String parentcode) {
			String returnCode = "";
			// "-1" is the root marker that parentCode produces for first-tier ids and for ids
			// whose length is not in the rule.
			if (StringTools.equals(parentcode, "-1")) {
				returnCode = "toNode=tree.root";
			} else {
				// Other parents are addressed as 'n' plus the escaped id. For example, parent 0102
				// gives toNode = tree.nodes['n0102'], the same key that addTreeNode gives that
				// parent.
				returnCode = new StringBuffer("toNode = tree.nodes['n").append(StringUtils.escapeJs(parentcode)).append("']").toString();
			}
			return returnCode;
		}

		/**
		 * 选择返回的值
		 * 
		 * @param bean
		 * @param returnType
		 * @return 返回值
		 */
		public static String selectReturnValue(TreeBean bean, String returnType) {
			// Take node id 0102, name Sales and no addurlid: returntype all gives 0102@Sales, name
			// gives Sales, and anything else gives 0102. With addurlid X1 and returntype all, the
			// result is X1@Sales.
			String returnValue = bean.getNodeid();
			if (StringTools.equals(returnType, RETURNALL)) {
				if (StringTools.notNull(bean.getAddurlid())) {
					returnValue = bean.getAddurlid() + "@" + bean.getNodename();
				} else {
					returnValue = bean.getNodeid() + "@" + bean.getNodename();
				}
			} else if (StringTools.equals(returnType, RETURNNAME)) {
				returnValue = bean.getNodename();
			}

			return returnValue;
		}

		/**
		 * 判断当前系统一共有几个层次节点
		 * 
		 * @return 所有的层次以，号相隔
		 */
		public static String deptCodeLength(List list) {
			// codelengths keeps the first bean seen for each distinct id length; for ids 01, 0101,
			// 02 and 010101, the beans kept are 01, 0101 and 010101.
			List codelengths = null;
			String lengths = "";
			for (int i = 0; i < list.size(); i++) {
				if (codelengths == null) {
					codelengths = new ArrayList();
				}
				TreeBean bean = (TreeBean) list.get(i);
				if (!compare(codelengths, bean.getNodeid().length())) {
					codelengths.add(bean);
				}
			}

			if (codelengths != null && codelengths.size() != 0) {
				for (int i = 0; i < codelengths.size(); i++) {
					TreeBean bean = (TreeBean) codelengths.get(i);
					// Lengths are joined in encounter order, not sorted, so the result may be
					// "4,2"; sortList puts them in order later.
					lengths = new StringBuffer(lengths).append(bean.getNodeid().length()).append(",").toString();
				}
				// Cuts the trailing comma, so "2,4," becomes "2,4".
				lengths = lengths.substring(0, lengths.length() - 1);
				return lengths;
			}
			// An empty list never enters the loops and yields "".
			return lengths;
		}

		/**
		 * 判断list中是否已有节点ID长度相同的节点
		 */
		private static boolean compare(List list, int length) {
			// 默认情况下在list里没有找到节点
			boolean found = false;
			// A linear scan, so deptCodeLength makes up to beans times distinct lengths
			// comparisons.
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
	 * Static helpers that convert source beans, escape values for JavaScript string literals, and
	 * write the start, node, deferred-node and end sections of the tree script.
	 */
	private static class StringUtils {
		/**
		 * 转换集合
		 * 
		 * @param coll
		 * @return 转换后的集合
		 */
		public static Collection collectionToCollection(Collection coll, TreeWithCheckboxTag treeTag) throws JspException {
			// 要返回的值
			Collection list = null;

			// 通过迭代器将集合中的所有bean都转换成List
			Iterator iterator = coll.iterator();
			while (iterator.hasNext()) {
				// 取得要遍历的Bean
				Object bean = iterator.next();

				// 如果bean是一个TreeBean则返回其本身。实现兼容性
				if (bean instanceof TreeBean) {
					// The whole original collection is returned unchanged as soon as a TreeBean is
					// met, which drops any beans converted so far.
					return coll;
				}

				// 首先构造一个TreeBean，负责接收集合的bean变量
				TreeBean treeBean = new TreeBean();

				// 检查list，如果是null的话，那么就生成一个
				if (list == null) {
					// The list is created lazily, so an empty input would return null; doStartTag
					// never passes an empty collection.
					list = new ArrayList();
				}
				// 放入创建的树中
				list.add(treeBean);

				String labelNodeid = "";
				String labelParentNodeid = "";
				String labelNodeleafflag = "";
				String labelNodename = "";
				String labelUrl = "";
				String labelAddurlid = "";

				// 设置树节点ID
				try {
					// Reads the property named by labelNodeid. Because of the cast, a non-String
					// property value fails with ClassCastException, while the three reflective
					// failures become a JspException with a Struts message.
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

				// 获取树父结点ID的值。
				try {
					// A parent id that StringTools.notNull rejects is filled in later by
					// addParentCode from the tier rule.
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

				// 获取树节点的叶子标记
				try {
					// Only the value "1" counts as a leaf in selectImage and selectIconName.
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

				// 获取树节点名称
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

				// 获取树节点跳转的URL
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

				// 获取树节点的URLID
				try {
					// When returntype is all and StringTools.notNull accepts this value,
					// selectReturnValue uses it in place of the node id.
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
			// When no TreeBean was met, this holds one TreeBean per source bean, in iteration
			// order.
			return list;
		}

		/**
		 * 转义要放入JavaScript字符串中的值
		 * 
		 * @param value
		 * @return 转义后的值
		 */
		public static String escapeJs(String value) {
			// String.valueOf turns null into the text null, so a missing field appears as 'null'
			// in the generated script.
			String str = String.valueOf(value);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				switch (c) {
				// Backslashes and both kinds of quote are escaped so that a value cannot end the
				// single-quoted literal it is placed in; for example, O'Neil becomes O\'Neil.
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				// Angle brackets become \x3C and \x3E, so a value containing </script> cannot
				// close the surrounding script element.
				case '<':
					sb.append("\\x3C");
					break;
				case '>':
					sb.append("\\x3E");
					break;
				default:
					sb.append(c);
				}
			}
			return sb.toString();
		}

		/**
		 * 为超过展开层次的节点生成JavaScript数据
		 * 
		 * @param treeTag
		 * @param list
		 * @param selectedValue
		 */
		public static void createTreeNodes(TreeWithCheckboxTag treeTag, List list, String selectedValue) {
			// With no deferred nodes, neither the treeBean constructor nor the list variable is
			// written; the onexpand0 handler checks typeof(list) for that case.
			if (list == null || list.size() == 0) {
				return;
			}

			// JavaScript的对象
			treeTag.newLine(
					"function treeBean(nodeid,parentnodeid,nodeleafflag,nodename,url,addurlid,checkflag)");
			treeTag.newLine("{");
			treeTag.newLine("\tthis.nodeid = nodeid");
			treeTag.newLine("\tthis.parentnodeid = parentnodeid");
			treeTag.newLine("\tthis.nodeleafflag = nodeleafflag");
			treeTag.newLine("\tthis.nodename = nodename");
			treeTag.newLine("\tthis.url = url");
			treeTag.newLine("\tthis.addurlid = addurlid");
			treeTag.newLine("\tthis.checkflag = checkflag");
			treeTag.newLine("}");

			// list maps 'n' plus a parent id to an array of that parent's deferred children.
			// onexpand0 reads it with the expanded node's key from srcNode.getKey().
			treeTag.newLine("var list = new Array();");
			for (int i = 0; i < list.size(); i++) {
				TreeBean bean = (TreeBean) list.get(i);
				// Escaped once, then reused both in the list key and as the constructor argument.
				String parentnodeid = escapeJs(bean.getParentnodeid());
				treeTag.newLine(
						new StringBuffer("if(list['n").append(parentnodeid).append("'] == undefined){").toString());
				treeTag.newLine(
						new StringBuffer("list['n").append(parentnodeid).append("'] = new Array();").toString());
				treeTag.newLine("}");

				String checkflag = "false";
				// 返回集合中的值
				String tempValue = SelectUtils.selectReturnValue(bean, treeTag.getReturntype());
				// In a deferred copy, addurlid already holds the return value, so returntype all
				// yields for example 0102@Sales@Sales; the part before '@' is still 0102.
				String temp = StringTools.split(tempValue, "@")[0];
				// selectedValue is a comma-separated list, and checkflag becomes true only on an
				// exact match with one entry; for example, "0102,03" checks 0102 but not 01.
				if (StringTools.notNull(selectedValue)) {
					String[] selectedVal = StringTools.split(selectedValue, ",");
					for (int j = 0; j < selectedVal.length; j++) {
						if (selectedVal[j] != null && selectedVal[j].equals(temp)) {
							checkflag = "true";
							break;
						}
					}
				}

				// The third constructor argument carries the icon name from selectIconName rather
				// than the raw leaf flag, and onexpand0 passes it to addChkNode as the icon.
				treeTag.newLine(new StringBuffer("list['n").append(parentnodeid).append("'][list['n")
						.append(parentnodeid).append("'].length] = ").append("new treeBean('")
						.append(escapeJs(bean.getNodeid())).append("','").append(parentnodeid).append("','")
						.append(selectIconName(bean.getNodeleafflag())).append("','")
						.append(escapeJs(bean.getNodename())).append("','").append(escapeJs(bean.getUrl())).append("','")
						.append(escapeJs(bean.getAddurlid())).append("',").append(checkflag).append(")")
						.toString());
			}
		}

		/**
		 * 根据叶子标记选择图标名称
		 * 
		 * @param flag：叶子节点标记
		 * @return 图标名称
		 */
		public static String selectIconName(String flag) {
			// Returns hfile for leaf flag "1" and default otherwise; unlike selectImage, there is
			// no house case.
			String returnImage = "";

			if (StringTools.equals(flag, "1")) {
				returnImage = "hfile";
			} else {
				returnImage = "default";
			}
			return returnImage;
		}

		/**
		 * 生成树的开始部分
		 * 
		 * @param treeWithCheckboxTag
		 */
		public static void createTreeStart(TreeWithCheckboxTag treeWithCheckboxTag) {
			// The script paths are relative, so the page URL must sit one directory below the
			// folder that holds includes.
			treeWithCheckboxTag.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_win_xp.js\"></script>");
			treeWithCheckboxTag.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_imagelist.js\"></script>");
			treeWithCheckboxTag.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_tree.js\"></script>");
			treeWithCheckboxTag
					.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_tree_pretty.js\"></script>");
			treeWithCheckboxTag
					.newLine("<script language=\"javascript\" src=\"../includes/AlaiJSCtr/alai_tree_check.js\"></script>");
			// The tree is drawn into this divtree element, which the alai_tree constructor written
			// below receives.
			treeWithCheckboxTag.newLine("<div nowrap=\"true\" id=\"divtree\"></div>");
			treeWithCheckboxTag.newLine("<SCRIPT LANGUAGE=\"JavaScript\">");
			treeWithCheckboxTag.newLine("<!--");
			// The house, default and hfile names registered here are the icon names that
			// selectImage and selectIconName choose between.
			treeWithCheckboxTag.newLine("var icons=new alai_imagelist()");
			treeWithCheckboxTag.newLine("icons.path=\"../includes/AlaiJSCtr/images/\"");
			treeWithCheckboxTag.newLine("icons.type=\"gif\"");
			treeWithCheckboxTag.newLine("icons.add(\"house\",\"house\")");
			treeWithCheckboxTag.newLine("icons.add(\"fold_xp\",\"default\")");
			treeWithCheckboxTag.newLine("icons.add(\"expand_xp\",\"expand\")");
			treeWithCheckboxTag.newLine("icons.add(\"collapse_xp\",\"collapse\")");
			treeWithCheckboxTag.newLine("icons.add(\"expand_xp\",\"twig\")");
			treeWithCheckboxTag.newLine("icons.add(\"collapse_xp\",\"leaf\")");
			treeWithCheckboxTag.newLine("icons.add(\"hfile\")");
			treeWithCheckboxTag.newLine("icons.add(\"face\")");
			treeWithCheckboxTag.newLine("icons.add(\"angry\")");
			treeWithCheckboxTag.newLine("icons.add(\"blank\")");
			treeWithCheckboxTag.newLine("var tree=new alai_tree(icons,18,divtree)");
			treeWithCheckboxTag.newLine("//-->");
			treeWithCheckboxTag.newLine("</SCRIPT>");
			// This script element stays open: the icon, toNode and addChkNode lines from
			// doStartTag and the deferred-node data all go into it, and createTreeEnd closes it.
			treeWithCheckboxTag.newLine("<script>");
			// The default parent until the first selectParentNode line reassigns it.
			treeWithCheckboxTag.newLine("var toNode = tree.root;");
		}

		/**
		 * 生成树节点
		 * 
		 * @param treeWithCheckboxTag
		 * @param treeBean
		 */
		public static void addTreeNode(TreeWithCheckboxTag treeWithCheckboxTag, TreeBean treeBean) {
			// 返回集合中的值
			String tempValue = SelectUtils.selectReturnValue(treeBean, treeWithCheckboxTag.getReturntype());
			// The false argument leaves the checkbox unchecked; the last argument is the escaped
			// return value from selectReturnValue.
			treeWithCheckboxTag
					.newLine(new StringBuffer("nNode=tree.addChkNode(toNode,'").append(escapeJs(treeBean.getNodename()))
							.append("','n").append(escapeJs(treeBean.getNodeid())).append("',icon,'js','',false,'")
							.append(escapeJs(tempValue)).append("');").toString());
		}

		/**
		 * 增加树节点
		 * 
		 * @param treeWithCheckboxTag
		 * @param treeBean
		 * @param selectedValue
		 */
		public static void addTreeNode(TreeWithCheckboxTag treeWithCheckboxTag, TreeBean treeBean, String selectedValue) {
			// 返回集合中的值
			String tempValue = SelectUtils.selectReturnValue(treeBean, treeWithCheckboxTag.getReturntype());
			// 选择的ID
			String temp = StringTools.split(tempValue, "@")[0];
			// 首先检查selectvalue是否为空字符
			if (!selectedValue.equals("")) {
				// Uses the same match rule as createTreeNodes: exact equality between one entry
				// and the part of the return value before '@'.
				String[] selectedVal = StringTools.split(selectedValue, ",");
				for (int i = 0; i < selectedVal.length; i++) {
					if (selectedVal[i] != null && selectedVal[i].equals(temp)) {
						// The first match writes a checked node and returns, so no unchecked line
						// is written for the same node.
						treeWithCheckboxTag.newLine(new StringBuffer("nNode=tree.addChkNode(toNode,'")
								.append(escapeJs(treeBean.getNodename())).append("','n").append(escapeJs(treeBean.getNodeid()))
								.append("',icon,'js','',true,'").append(escapeJs(tempValue)).append("');").toString());
						return;
					}
				}
			}
			// Reached when no entry matches.
			treeWithCheckboxTag
					.newLine(new StringBuffer("nNode=tree.addChkNode(toNode,'").append(escapeJs(treeBean.getNodename()))
							.append("','n").append(escapeJs(treeBean.getNodeid())).append("',icon,'js','',false,'")
							.append(escapeJs(tempValue)).append("');").toString());
		}

		/**
		 * 生成树的结束部分
		 * 
		 * @param treeWithCheckboxTag
		 * @param rule
		 */
		public static void createTreeEnd(TreeWithCheckboxTag treeWithCheckboxTag, List rule) {
			// Closes the script element opened by createTreeStart.
			treeWithCheckboxTag.newLine("</script>");
			treeWithCheckboxTag.newLine("<SCRIPT LANGUAGE=\"JavaScript\">");
			// Publishes the sorted tier lengths, for example var rule = '2,4,6'.
			treeWithCheckboxTag.newLine(new StringBuffer("var rule = '").append(listRule(rule)).append("'").toString());
			// 需要扩展的层次
			treeWithCheckboxTag
					.newLine(new StringBuffer("tree.expandToTier(").append(treeWithCheckboxTag.getExpandtotier())
							.append(")").toString());
			// 鼠标事件
			treeWithCheckboxTag.newLine("tree.onmouseover=function(node)");
			treeWithCheckboxTag.newLine("{");
			// Hovering underlines the node label, and the onmouseout handler below removes the
			// underline.
			treeWithCheckboxTag.newLine("\tnode.label.style.textDecoration=\"underline\"");
			treeWithCheckboxTag.newLine("}");
			treeWithCheckboxTag.newLine("tree.onmouseout=function(node)");
			treeWithCheckboxTag.newLine("{");
			treeWithCheckboxTag.newLine("\tnode.label.style.textDecoration=\"none\"");
			treeWithCheckboxTag.newLine("}");

			// 选择图标
			treeWithCheckboxTag.newLine("tree.onblur=tree.onfocus=function(node)");
			treeWithCheckboxTag.newLine("{");
			// Focus and blur swap a face icon to angry and back; nodes with any other icon are
			// left unchanged.
			treeWithCheckboxTag
					.newLine(
							"\tif(node.icon.src==icons.item[\"face\"].src)node.icon.src=icons.item[\"angry\"].src;");
			treeWithCheckboxTag.newLine(
					"\telse if(node.icon.src==icons.item[\"angry\"].src)node.icon.src=icons.item[\"face\"].src;");
			treeWithCheckboxTag.newLine("\treturn true;");
			treeWithCheckboxTag.newLine("}");

			// 选择多选框
			treeWithCheckboxTag.newLine("tree.oncheck=function(srcNode)");
			treeWithCheckboxTag.newLine("{");
			// Both checking and selecting call objectfromnode, a function the including page has
			// to define.
			treeWithCheckboxTag.newLine("\tobjectfromnode(srcNode);");
			treeWithCheckboxTag.newLine("}");

			treeWithCheckboxTag.newLine("tree.onselect=function(srcNode)");
			treeWithCheckboxTag.newLine("{");
			treeWithCheckboxTag.newLine("\tobjectfromnode(srcNode);");
			treeWithCheckboxTag.newLine("}");

			// 检查是否已经选择
			treeWithCheckboxTag.newLine("function selectedNodes(value)");
			treeWithCheckboxTag.newLine("{");
			// selectedNodes walks tree.nodes by numeric index and checks each node whose value
			// matches; it returns at once when tree.nodes has no length.
			treeWithCheckboxTag.newLine("\tif(tree.nodes.length == undefined) return;");
			treeWithCheckboxTag.newLine("\tfor(var i = 0; i < tree.nodes.length; i++)");
			treeWithCheckboxTag.newLine("\t{\t");
			treeWithCheckboxTag.newLine("\t\tvar srcNode = tree.nodes[i]");
			treeWithCheckboxTag.newLine("\t\tselectedNode(value,srcNode)");
			treeWithCheckboxTag.newLine("\t}");
			treeWithCheckboxTag.newLine("}");

			// 检查是否已经选择
			treeWithCheckboxTag.newLine("function selectedNode(value,srcNode)");
			treeWithCheckboxTag.newLine("{");
			treeWithCheckboxTag.newLine("\tvar values = value.split(',');");
			treeWithCheckboxTag.newLine("\tfor(var i = 0; i < values.length; i++)");
			treeWithCheckboxTag.newLine("\t{");
			// A node matches when an entry equals its checkbox value up to the first '@'.
			treeWithCheckboxTag.newLine("\t\tif(values[i] ==srcNode.checkBox.value.split('@')[0])");
			treeWithCheckboxTag.newLine("\t\t{");
			treeWithCheckboxTag.newLine("   \tif(srcNode.checkBox!=\"undefined\") ");
			treeWithCheckboxTag.newLine("\t\t\tsrcNode.checkBox.checked=true");
			treeWithCheckboxTag.newLine("\t\t\tbreak");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t}");
			treeWithCheckboxTag.newLine("}");
			treeWithCheckboxTag.newLine("function selectedAllChidrenNodes(node)");
			treeWithCheckboxTag.newLine("{");
			// selectedAllChidrenNodes copies a node's check state to all of its descendants
			// recursively: a checked node checks them, and any other state unchecks them.
			treeWithCheckboxTag.newLine("\tvar children = node.children;");
			treeWithCheckboxTag.newLine("\tif(children == null) return;");
			treeWithCheckboxTag.newLine("if(node!=null  && node.checkBox!=null&&node.checkBox.checked!=null&&node.checkBox.checked)");
			treeWithCheckboxTag.newLine("\t{");
			treeWithCheckboxTag.newLine("\t\tfor(var i = 0; i < children.length; i++)");
			treeWithCheckboxTag.newLine("\t\t{");
			treeWithCheckboxTag.newLine("\t\t\tvar chidrennode = children[i];");
			treeWithCheckboxTag.newLine("   \tif(chidrennode.checkBox!=\"undefined\")");
			treeWithCheckboxTag.newLine("\t\t\tchidrennode.checkBox.checked=true;");
			treeWithCheckboxTag.newLine("\t\t\tselectedAllChidrenNodes(chidrennode);");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t}else    //取消");
			treeWithCheckboxTag.newLine("\t{");
			treeWithCheckboxTag.newLine("\t\tfor(var i = 0; i < children.length; i++)");
			treeWithCheckboxTag.newLine("\t\t{");
			treeWithCheckboxTag.newLine("\t\t\tvar chidrennode = children[i];");
			treeWithCheckboxTag.newLine("   \tif(chidrennode.checkBox!=\"undefined\")");
			treeWithCheckboxTag.newLine("\t\t\tchidrennode.checkBox.checked=false;");
			treeWithCheckboxTag.newLine("\t\t\tselectedAllChidrenNodes(chidrennode);");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t}");
			treeWithCheckboxTag.newLine("}");
			// 选择父节点
			treeWithCheckboxTag.newLine("function selectedAllParentNodes(node)");
			treeWithCheckboxTag.newLine("{");
			// selectedAllParentNodes works upward. Checking a node checks every ancestor, while
			// unchecking clears the parent only when none of its children is still checked, then
			// repeats from that parent.
			treeWithCheckboxTag.newLine("\tvar lean = false;");
			treeWithCheckboxTag.newLine("\tif(node == undefined || node.parent == undefined) return;");
			treeWithCheckboxTag.newLine("\tvar parent = node.parent;");
			treeWithCheckboxTag.newLine("\tif(node.checkBox!=\"undefined\" && node.checkBox.checked)");
			treeWithCheckboxTag.newLine("\t{");
			treeWithCheckboxTag.newLine("\t\tif(parent.checkBox != undefined)");
			treeWithCheckboxTag.newLine("\t\t{");
			treeWithCheckboxTag.newLine("\t\t\tparent.checkBox.checked=true;");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t\tselectedAllParentNodes(parent);");
			treeWithCheckboxTag.newLine("\t}else    //取消");
			treeWithCheckboxTag.newLine("\t{");
			treeWithCheckboxTag.newLine("\t\tfor(var i = 0; i < parent.children.length; i++)");
			treeWithCheckboxTag.newLine("\t\t{");
			treeWithCheckboxTag.newLine("\t\t\tvar chidrennode = parent.children[i];");
			treeWithCheckboxTag.newLine("\t\t\tif(chidrennode.checkBox!=\"undefined\" && chidrennode.checkBox.checked)");
			treeWithCheckboxTag.newLine("\t\t\t{");
			treeWithCheckboxTag.newLine("\t\t\t\tlean = true;");
			treeWithCheckboxTag.newLine("\t\t\t\tbreak;");
			treeWithCheckboxTag.newLine("\t\t\t}");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t\tif(!lean){");
			treeWithCheckboxTag.newLine("\t\t\tif(parent.checkBox != undefined){");
			treeWithCheckboxTag.newLine("\t\t\t\tparent.checkBox.checked=false;");
			treeWithCheckboxTag.newLine("\t\t\t}");
			treeWithCheckboxTag.newLine("\t\t\tselectedAllParentNodes(parent);");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t}");
			treeWithCheckboxTag.newLine("}");
			// 展开时加载尚未生成的子节点
			treeWithCheckboxTag.newLine("tree.onexpand0=function(srcNode)");
			treeWithCheckboxTag.newLine("{");
			// A node that already has children is not loaded again, so deferred children are added
			// only on the first expand.
			treeWithCheckboxTag.newLine("\tif(srcNode.hasChild) return;");
			treeWithCheckboxTag.newLine("   if(typeof(list)==\"undefined\") return;");
			// Deferred children are found under the expanded node's key in the list built by
			// createTreeNodes.
			treeWithCheckboxTag.newLine("\tvar arr = list[srcNode.getKey()];");
			treeWithCheckboxTag.newLine("   if(arr==undefined) return;");
			treeWithCheckboxTag.newLine("\tfor(var j = 0; j < arr.length; j++){");
			treeWithCheckboxTag.newLine("\t\tvar bean = arr[j];");
			// When the page has a form with sltName options, those option values decide the check
			// state; otherwise the checkflag computed on the server is used.
			treeWithCheckboxTag.newLine("\t\tif (form.sltName != undefined) {");
			treeWithCheckboxTag.newLine("\t\t\tvar checkflag = false;");
			treeWithCheckboxTag.newLine("\t\t\tfor(var i=0;i<form.sltName.options.length;i++)");
			treeWithCheckboxTag.newLine("\t\t\t{");
			treeWithCheckboxTag
					.newLine("\t\t\t\tif(bean.addurlid.split('@')[0]==form.sltName.options[i].value) {");
			treeWithCheckboxTag.newLine("\t\t\t\t\tcheckflag = true;");
			treeWithCheckboxTag.newLine("\t\t\t\t\tbreak;");
			treeWithCheckboxTag.newLine("\t\t\t\t}");
			treeWithCheckboxTag.newLine("\t\t\t}");
			treeWithCheckboxTag
					.newLine("\t\t\ttree.addChkNode(srcNode,bean.nodename,'n'+bean.nodeid,bean.nodeleafflag,'js','',checkflag,bean.addurlid);");
			treeWithCheckboxTag.newLine("\t\t} else {");
			treeWithCheckboxTag
					.newLine("\t\t\ttree.addChkNode(srcNode,bean.nodename,'n'+bean.nodeid,bean.nodeleafflag,'js','',bean.checkflag,bean.addurlid);");
			treeWithCheckboxTag.newLine("\t\t}");
			treeWithCheckboxTag.newLine("\t}");
			treeWithCheckboxTag.newLine("\treturn true;");
			treeWithCheckboxTag.newLine("}");
			treeWithCheckboxTag.newLine("//-->");
			treeWithCheckboxTag.newLine("</SCRIPT>");
		}

		/**
		 * 排序List
		 * 
		 * @param rules
		 * @return 排序后的列表
		 */
		public static List sortList(List rules) {
			// 返回值
			List returnlist = null;

			// 要保存的值
			int[] ruleint = null;

			// Each tier length is parsed as an int so that sorting is numeric: ["10","4"] becomes
			// ["4","10"], whereas string order would put 10 first.
			for (int i = 0; rules != null && i < rules.size(); i++) {
				// 首先检查ruleint是否为null
				if (ruleint == null) {
					// 如果为null的话，那么将其置成list的大小
					ruleint = new int[rules.size()];
				}

				// 取得当前的String类型的等级
				String rule = (String) rules.get(i);
				// A non-numeric entry throws NumberFormatException; entries coming from
				// deptCodeLength are id lengths written as digits.
				ruleint[i] = Integer.parseInt(rule);
			}

			if (ruleint != null) {
				Arrays.sort(ruleint);
			}

			// 初始化
			returnlist = new ArrayList();
			// A null or empty input gives an empty list, never null.
			for (int i = 0; ruleint != null && i < ruleint.length; i++) {
				returnlist.add(String.valueOf(ruleint[i]));
			}

			return returnlist;
		}

		/**
		 * 将逗号相隔的字符串转换成列表
		 * 
		 * @param str
		 * @return 列表
		 */
		public static List stringToList(String str) {
			// 返回值
			List list = null;

			// StringTools.split decides the pieces, and a null result is passed on as null, which
			// sortList treats as having no tiers.
			String[] arr = StringTools.split(str, ",");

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

		/**
		 * 查找当前代码的父节点
		 * 
		 * @param code
		 * @return 父节点的代码
		 */
		public static String parentCode(String code, List list) {
			// 用来标识找到父节点的
			int index = -1;

			// 父节点的代码
			String returnParentCode = "-1";

			// 查找
			for (int i = 0; i < list.size(); i++) {
				// Finds the tier whose length equals the code's length. With rule ["2","4","6"]
				// and code 010203, that is index 2, so the parent is the first 4 characters, 0102.
				String codes = (String) list.get(i);
				if (StringTools.equals(codes, String.valueOf(code.length()))) {
					index = i;
					break;
				}
			}

			// 取得父节点层次
			if (index > 0) {
				// 取得父节点的层次
				String parentcodelength = (String) list.get(index - 1);

				// 将父节点层次截取出来
				returnParentCode = code.substring(0, Integer.parseInt(parentcodelength));

			}
			// First-tier codes (index 0) and lengths missing from the rule both give "-1", the
			// root marker.
			return returnParentCode;
		}

		/**
		 * 将列表用逗号连接成字符串
		 * 
		 * @param list
		 * @return 以逗号相隔的字符串
		 */
		public static String listRule(List list) {
			// 如果当前的list为空的话，那么直接返回空字符串
			if (list == null || list.size() == 0) {
				return "";
			}
			String listRule = "";
			for (int i = 0; i < list.size(); i++) {
				// Joins the entries with commas, so ["2","4"] becomes "2,4," before the trailing
				// comma is cut.
				listRule = new StringBuffer(listRule).append((String) list.get(i)).append(",").toString();
			}
			listRule = listRule.substring(0, listRule.length() - 1);
			return listRule;
		}

		/**
		 * 将树节点添加父节点
		 * 
		 * @param bean
		 * @param rule
		 */
		public static void addParentCode(TreeBean bean, List rule) {
			// Only a parent id that StringTools.notNull rejects is replaced; an explicit parent id
			// from the source bean is kept even if it disagrees with the tier rule.
			if (!StringTools.notNull(bean.getParentnodeid())) {
				String code = bean.getNodeid();
				bean.setParentnodeid(parentCode(code, rule));
			}
		}
	}

	/**
	 * selectedvalue holds comma-separated values compared against each node's return value before
	 * '@'; null leaves every node unchecked.
	 */
	public String getSelectedvalue() {
		return selectedvalue;
	}

	public void setSelectedvalue(String selectedvalue) {
		this.selectedvalue = selectedvalue;
	}
}
