/*
 * Checks DateTools parsing with its format codes, date comparison, timestamp conversion and
 * display, zero padding, and month arithmetic.
 */
package tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class DateToolsTest {

	private static Date date(String text) throws Exception {
		return DateTools.parseDate(text, DateTools.FMT_DATE_YYYYMMDD_HHMMSS);
	}

	@Test
	public void parsesComparesAndFormatsDates() throws Exception {
		Date day = DateTools.parseDate("2024-03-05", DateTools.FMT_DATE_YYYYMMDD);
		assertEquals(date("2024-03-05 00:00:00"), day);
		// An unknown format code such as 99 parses like the yyyy-MM-dd form.
		assertEquals(DateTools.parseDate("2024-03-05", 99), day);
		// Time-only formats parse onto the same base day, so 01:02:03 lands 3000 ms after 01:02.
		assertEquals(DateTools.parseDate("01:02:03", DateTools.FMT_DATE_HHMMSS).getTime(),
				DateTools.parseDate("01:02", DateTools.FMT_DATE_HHMM).getTime() + 3000);
		// Dates two years and one day apart give 2, and a null first date gives -1.
		assertEquals(2, DateTools.getAppoinDate(date("2024-01-01 00:00:00"), date("2021-12-31 00:00:00")));
		assertEquals(-1, DateTools.getAppoinDate(null, day));

		Date begin = date("2024-01-01 00:00:00");
		Date end = date("2024-01-03 00:00:00");
		// The three-date form is a strict between test, so end itself is outside; the two-date
		// form is true only when the first date is earlier.
		assertTrue(DateTools.compareTime(begin, end, date("2024-01-02 00:00:00")));
		assertFalse(DateTools.compareTime(begin, end, end));
		assertTrue(DateTools.compareTime(begin, end));
		assertFalse(DateTools.compareTime(end, end));

		// A value with hours and minutes but no seconds is accepted and displayed with :00
		// appended.
		Timestamp ts = DateTools.getTimestampTime("2024-03-05 10:20");
		assertEquals("2024-03-05 10:20:00", DateTools.getDisplayTime(ts));
		assertEquals("2024-03-05", DateTools.getDispalyDate(DateTools.getTimestampTime("2024-03-05")));
		assertEquals("2024-03-05", DateTools.getDispalyDate(DateTools.getTimestamp("2024-03-05")));
		assertEquals("", DateTools.getDisplayTime(null));
		// Empty text gives null, while unparsable text throws a RuntimeException.
		assertNull(DateTools.getTimestamp(""));
		try {
			DateTools.getTimestamp("March");
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(DateTools.getDisplayDate("yyyy"), DateTools.getDisplayDate().substring(0, 4));
	}

	@Test
	public void padsAndDoesMonthArithmetic() throws Exception {
		// getFixedString left-pads to the width but never truncates a longer value.
		assertEquals("007", DateTools.getFixedString("7", '0', 3));
		assertEquals("1234", DateTools.getFixedString("1234", '0', 3));
		// Adding one month to Jan 31 clamps to Feb 29 in leap year 2024, and subtracting two
		// months from Jan 30 gives Nov 30.
		assertEquals("2024-02-29", DateTools.getDate(date("2024-01-31 00:00:00"), 1));
		assertEquals("2023-11-30", DateTools.getDate(date("2024-01-30 00:00:00"), -2));
		assertEquals("29", DateTools.getLastDay("2024-02"));
		assertEquals("31", DateTools.getLastDay("2023-12"));
		// getLastDay needs year-month input; a bare year gives an empty string.
		assertEquals("", DateTools.getLastDay("2023"));
	}
}
