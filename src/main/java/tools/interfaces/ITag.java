/*
 * Contract for looking up a list from a string value, optionally with tname.
 */
package tools.interfaces;

import java.util.List;

public interface ITag {

	public List getList(String strValue,String tname);
	public List getList(String strValue);
}
