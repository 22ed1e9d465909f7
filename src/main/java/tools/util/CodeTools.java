/*
 * Resolves a stored code to its display name through a code-to-name map identified by a flag name.
 * The PageContext variant reads the code from a bean property with Struts RequestUtils.lookup and
 * passes it to HashtableTools.information. The servlet variant obtains the map from
 * HashtableTagInitContext.init, caches it in a request attribute and looks the code up with
 * HashtableTools.getNameInMapbyCodes. setCodes hands a caller-supplied map to init under the given
 * flag name.
 */
package tools.util;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.RequestUtils;

public class CodeTools {

	/**
	 * 取得相应代码代表的名称
	 * 
	 * @param pageContext
	 * @param name
	 * @param property
	 * @param flagname
	 * @return
	 * @throws JspException
	 */
	public static String getName(PageContext pageContext, String name,
			String property, String flagname) throws JspException {
		Object value = RequestUtils.lookup(pageContext, name, property, null);

		// A missing bean or property yields null here, whereas a failed name lookup yields the
		// empty string.
		if (value == null) {
			return null;
		}
		String output = "";
		// The property value must be a String for the cast; only JspException is caught, and it is
		// printed while "" is returned.
		try {
			output = HashtableTools.information(pageContext, flagname,
					(String) value);
		} catch (JspException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 取得相应代码代表的名称
	 * 
	 * @param servletcontext
	 * @param request
	 * @param code
	 * @param flagname
	 * @return
	 * @throws Exception
	 */
	public static String getName(ServletContext servletcontext,
			HttpServletRequest request, String code, String flagname)
			throws Exception {
		// The arguments are reordered so that flagname names the map and code is the value looked
		// up.
		return information(servletcontext, request, flagname, code);
	}

	public static void setCodes(ServletContext servletcontext, String flagname,
			HashMap codes) throws Exception {
		HashtableTagInitContext init = new HashtableTagInitContext();
		init.init(servletcontext, flagname, codes);
	}

	private static String information(ServletContext servletcontext,
			HttpServletRequest request, String hashname, String value)
			throws Exception {
		String output = "";
		HashMap hashMap = null;

		Object attribute;
		String codeInMap;
		String nameInMap;
		try {
			codeInMap = value.toString();

			// The map is cached per request under the attribute named hashname, so init runs at
			// most once per request for each name.
			attribute = request.getAttribute(hashname);
			if (attribute == null) {
				HashtableTagInitContext init = new HashtableTagInitContext();
				hashMap = init.init(servletcontext, hashname, null);
				request.setAttribute(hashname, hashMap);
			} else {
				hashMap = (HashMap) attribute;
			}
			nameInMap = HashtableTools.getNameInMapbyCodes(codeInMap, hashMap);
			// Any name that StringTools.notNull rejects is returned as "".
			if (!StringTools.notNull(nameInMap)) {
				nameInMap = "";
			}

			output = nameInMap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return output;
	}

}
