package tools.notes;

/**
 * Shared settings used by the tag library.<br>
 */
public class Notes {
	/**
	 * Static and mutable, so one value is shared across the whole JVM.
	 */
	public static String isrefreshhashtableinitcontext = "";
	public static String pagerownum = "";
	public static String endflag = ""; // appended to the table name to build its flag key
	public static String dialect = "";
	public static String itag = "";
}
