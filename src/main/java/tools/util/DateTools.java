package tools.util;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>
 * Description: 时间的转换和日期的比较的工具类
 * </p>
 * 
 */
public class DateTools {

	public static final int FMT_DATE_YYYYMMDD = 1;

	public static final int FMT_DATE_YYYYMMDD_HHMMSS = 2;

	public static final int FMT_DATE_HHMMSS = 3;

	public static final int FMT_DATE_HHMM = 4;

	/**
	 * 
	 * -parseDate
	 * 
	 * @param strDate
	 *            日期字符串
	 * @param nFmtDate
	 *            转换格式
	 * @return 转换后的日期
	 */
	public static Date parseDate(String strDate, int nFmtDate)
			throws Exception {
		// 日期格式
		SimpleDateFormat fmtDate;

		fmtDate = new SimpleDateFormat();

		// Any unrecognised format code falls through to yyyy-MM-dd.
		switch (nFmtDate) {
		case FMT_DATE_YYYYMMDD_HHMMSS:
			fmtDate.applyLocalizedPattern("yyyy-MM-dd HH:mm:ss");
			break;
		case FMT_DATE_HHMMSS:
			fmtDate.applyLocalizedPattern("HH:mm:ss");
			break;
		case FMT_DATE_HHMM:
			fmtDate.applyLocalizedPattern("HH:mm");
			break;
		case FMT_DATE_YYYYMMDD:
		default:
			fmtDate.applyLocalizedPattern("yyyy-MM-dd");
			break;
		}
		return fmtDate.parse(strDate);
	}

	/**
	 * 
	 * -getAppoinDate
	 * 
	 * @param compDate1
	 * @param compDate2
	 * @return 两个日期之间的相差年
	 */
	public static long getAppoinDate(Date compDate1, Date compDate2) {
		if (compDate1 == null || compDate2 == null) {
			return -1;
		}
		long nYear;
		long nTimeDiff;
		nTimeDiff = compDate1.getTime() - compDate2.getTime();
		// Whole 365-day blocks, truncated toward zero. A difference of 730 days gives 2, and 729
		// gives 1. The result is negative when compDate1 is earlier.
		nYear = nTimeDiff / (1000 * 60 * 60 * 24) / 365;
		return nYear;
	}

	/**
	 * -compareTime
	 * 
	 * @param tmBegin
	 * @param tmEnd
	 * @param tmAlert
	 * @return 比较大小，相同的话则返回false
	 */
	public static boolean compareTime(Date tmBegin, Date tmEnd, Date tmAlert) {
		boolean bReturn = false;
		long lBegin = tmBegin.getTime();
		long lEnd = tmEnd.getTime();
		long lAlert = tmAlert.getTime();
		// Strictly between the two bounds. An alert equal to either bound gives false.
		if (((lBegin - lAlert) < 0) && ((lAlert - lEnd) < 0)) {
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * -compareTime
	 * 
	 * @param tmBegin
	 * @param tmEnd
	 * @return
	 */
	public static boolean compareTime(Date tmBegin, Date tmEnd) {
		boolean bReturn = false;
		long lBegin = tmBegin.getTime();
		long lEnd = tmEnd.getTime();
		if (lBegin < lEnd) {
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * -getDisplayDate
	 * 
	 * @param ts
	 * @return 输出日期
	 */
	public static String getDispalyDate(Timestamp ts) {
		if (ts == null) {
			return "";
		}
		return MessageFormat.format("{0,time,yyyy-MM-dd}", new Object[] { ts });
	}

	/**
	 * @return 当前日期
	 */
	public static String getDisplayDate() {
		return MessageFormat.format("{0,time,yyyy-MM-dd}",
				new Object[] { getCurrentTime() });
	}

	/**
	 * @param formatString
	 *            格式字符串
	 * @return 输出日期
	 */
	public static String getDisplayDate(String formatString) {
		// formatString becomes part of a MessageFormat pattern, so braces or quotes inside it are
		// interpreted by MessageFormat.
		return MessageFormat.format("{0,time," + formatString + "}",
				new Object[] { getCurrentTime() });
	}

	/**
	 * @param strDate
	 * @return
	 */
	public static Timestamp getTimestampTime(String strDate) {
		// Pads a bare date, yyyy-MM-dd with length 10, to midnight. It pads yyyy-MM-dd HH:mm with
		// length 16 with zero seconds. A null strDate throws NullPointerException.
		if (strDate.length() == 10) {
			strDate += " 00:00:00";
		}
		if (strDate.length() == 16) {
			strDate += ":00";
		}
		return getTimestamp(strDate, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 
	 * 功能描述 ：字符串按"yyyy-MM-dd"转为时间戳
	 * 
	 * @param strDate
	 *            日期类型字符串
	 * @return Timestamp
	 */
	public static Timestamp getTimestamp(String strDate) {
		return getTimestamp(strDate, "yyyy-MM-dd");
	}

	/**
	 * 
	 * 功能描述 ：字符串按字符串指定的格式转为时间戳
	 * 
	 * @param strDate
	 *            字符串
	 * @param strFormat
	 *            String 时间标准格式
	 */

	public static Timestamp getTimestamp(String strDate, String strFormat) {

		// Null or empty input returns null rather than throwing.
		if (strDate == null || strDate.equals("")) {
			return null;
		}
		SimpleDateFormat sdf;
		Date date = null;
		sdf = new SimpleDateFormat(strFormat);

		try {

			date = sdf.parse(strDate);
		} catch (ParseException pe) {
			// An unparseable string becomes an unchecked exception.
			throw new RuntimeException("错误的日期字符串！");
		}
		return new java.sql.Timestamp(date.getTime());
	}

	/**
	 * @param ts
	 * @return
	 */
	public static String getDisplayTime(Timestamp ts) {
		if (ts == null) {
			return "";
		} else {
			return MessageFormat.format("{0,time,yyyy-MM-dd HH:mm:ss}",
					new Object[] { ts });
		}
	}

	/**
	 * @return 当前时间
	 */
	public static String getDisplayTime() {
		return MessageFormat.format("{0,time,yyyy-MM-dd HH:mm:ss}",
				new Object[] { getCurrentTime() });
	}

	/**
	 * 取得当前时间，精确到秒。
	 * 
	 * @return 当前时间的Timestamp类型
	 */
	public static Timestamp getCurrentTime() {
		// Carries the millisecond value of System.currentTimeMillis().
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * <p>
	 * Description:按指定宽度添充指定符号
	 * </p>
	 * 
	 * @param str
	 *            原字符串
	 * @param c
	 *            添充符
	 * @param len
	 *            宽度
	 * @return String 新字符串
	 */
	public static String getFixedString(String str, char c, int len) {
		String strResult = "";
		// Left-pads. ("7", '0', 3) gives "007". A str already len characters or longer is returned
		// unchanged.
		for (int i = 0; i < len - str.length(); i++) {
			strResult += c;
		}
		return strResult + str;
	}

	/**
	 * 设置月份
	 * 
	 * @param date
	 * @param yue
	 * @return
	 */
	public static String getDate(Date date, int yue) {
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		gc.setTime(date);
		// A negative yue moves backward. A day past the end of the target month is clamped to that
		// month's last day.
		gc.add(Calendar.MONTH, yue);
		return new SimpleDateFormat("yyyy-MM-dd").format(gc.getTime());
	}

	/**
	 * 通过日期参数得到这个月的最后一天日期。
	 * 
	 * @param strDate
	 *            格式为"yyyy-mm";
	 * 
	 */
	public static String getLastDay(String strDate) {
		if (strDate == null || strDate.equals("")) {
			return "";
		}
		String lastDay = "";
		try {
			// Expects yyyy-MM, with the month read from index 5 on. A parse failure is printed and
			// returns "".
			int year = Integer.parseInt(strDate.substring(0, 4));
			int month = Integer.parseInt(strDate.substring(5)) - 1;
			int day = 1;
			GregorianCalendar gc = new GregorianCalendar(year, month, day);
			lastDay = gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH) + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastDay;
	}

}
