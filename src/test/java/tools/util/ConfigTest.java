/*
 * Checks that Config merges several properties files, with values from later files winning, and
 * that it reloads a file whose modification time changes. A monitor thread, if one exists, must be
 * a daemon.
 */
package tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;

public class ConfigTest {

	@Test
	public void laterFilesOverrideEarlierOnes() throws Exception {
		assertEquals("hello", Config.getProperty("greeting"));
		assertEquals("blue", Config.getProperty("color"));
		Config config = Config.getInstance();
		assertEquals("none", config.getProperty("missing", "none"));
		assertTrue(Collections.list(config.propertyNames()).contains("greeting"));
		// A non-daemon Config Monitor thread would keep the JVM running after main ends.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertTrue(!thread.getName().equals("Config Monitor") || thread.isDaemon());
		}
	}

	private static void write(File file, String text, long lastModified) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
		file.setLastModified(lastModified);
	}

	@Test
	public void changedFileIsReloaded() throws Exception {
		assertEquals("blue", Config.getProperty("color"));
		File site = new File(Config.class.getResource("/resources/site.properties").toURI());
		long lastModified = site.lastModified();
		try {
			// The modification time is moved 5000 ms ahead so the reload sees a newer file. The
			// finally block restores both the old text and the old time, so later tests still read
			// blue.
			write(site, "color=green\n", lastModified + 5000);
			Config.refreshAll();
			assertEquals("green", Config.getProperty("color"));
		} finally {
			write(site, "color=blue\n", lastModified);
			Config.refreshAll();
		}
		assertEquals("blue", Config.getProperty("color"));
	}
}
