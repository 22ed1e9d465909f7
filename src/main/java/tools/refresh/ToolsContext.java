package tools.refresh;

import java.util.HashMap;

import javax.servlet.ServletContext;

import tools.notes.Notes;
import tools.util.HashtableTagInitContext;

/**
 * Public tool methods working on the servlet context.
 */
public class ToolsContext {
	/**
	 * Sets the flag stored in the context for the given table name to
	 * "false".
	 * 
	 * @param context the servlet context holding the flag map
	 * @param tablename name of the table whose flag is changed
	 */
	public static void setHashFalse(ServletContext context, String tablename) {
		HashMap flag  = HashtableTagInitContext.getHashMapInContext(context);
		// The flag key is the table name followed by Notes.endflag; readers must build the key the
		// same way.
		String tablenameFlag = tablename + Notes.endflag;
		// Stores the string "false", not a Boolean, so readers must compare strings.
		synchronized (HashtableTagInitContext.class) {
			flag.put(tablenameFlag, "false");
		}
	}

}
