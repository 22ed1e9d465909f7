/*
 * Checks that constructing LogMng configures log4j from its properties, leaving a root appender
 * named console. An extra root appender then captures the logger name, level and message of every
 * event that passes the level filter.
 */
package tools.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LogMngTest {

	@Test
	public void logsThroughLog4jConfiguredFromProperties() {
		Log log = new LogMng(LogMngTest.class);
		assertNotNull(Logger.getRootLogger().getAppender("console"));
		final List events = new ArrayList();
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event.getLoggerName() + " " + event.getLevel() + " " + event.getMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		log.info("started");
		log.error("failed");
		// The debug call is expected to be filtered out by the configured level, so only the info
		// and error events reach the capturing appender.
		log.debug("hidden");
		assertEquals("[tools.log.LogMngTest INFO started, tools.log.LogMngTest ERROR failed]", events.toString());
	}
}
