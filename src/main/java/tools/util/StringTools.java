package tools.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers used by the tags and the code tables.
 */
public class StringTools {

	/**
	 * @return false for null, "" and a string of white space only
	 */
	public static boolean notNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * Null-safe comparison: two nulls are equal.
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Cuts str at every occurrence of the literal delimiter, keeping empty
	 * pieces: "a,,b" gives three pieces. Returns null for null.
	 */
	public static String[] split(String str, String delim) {
		if (str == null) {
			return null;
		}
		List list = new ArrayList();
		int start = 0;
		int index;
		while ((index = str.indexOf(delim, start)) != -1) {
			list.add(str.substring(start, index));
			start = index + delim.length();
		}
		list.add(str.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Replaces every literal occurrence of from with to. Returns null for null.
	 */
	public static String replace(String str, String from, String to) {
		String[] pieces = split(str, from);
		if (pieces == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(pieces[0]);
		for (int i = 1; i < pieces.length; i++) {
			sb.append(to).append(pieces[i]);
		}
		return sb.toString();
	}
}
