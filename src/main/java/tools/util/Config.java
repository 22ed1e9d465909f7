/*
 * Loads named sets of properties files listed in config.props, keeps one Config per system name
 * and reloads them when file timestamps change. getInstance() derives the base directory from the
 * classpath /resources URL, then getInstance(systemName) loads the mapping and builds the instance
 * on first use. A daemon monitor thread calls refreshAll every 60 seconds. The static maps are
 * shared across threads and are guarded by synchronized blocks on mapping, instances and
 * properties.
 */
package tools.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import tools.log.Log;
import tools.log.LogMng;

public class Config {

	/**
	 * Configs by system name; cleared when config.props changes, so they are rebuilt lazily.
	 */
	private static final Hashtable instances = new Hashtable();

	private static final Properties mapping = new Properties();

	/**
	 * Null until config.props has been loaded into mapping.
	 */
	private static PropertiesFile mappingfile;

	private static Monitor monitor = new Monitor();

	private final Properties properties = new Properties();

	private final PropertiesFile files[];

	static {
		// Polling begins as soon as the class is initialized.
		monitor.start();
	}

	public static Config getInstance()
			throws Exception {
		if ("".equals(mappingFileName)) {
			     // Example: "file:/C:/app/resources" loses "file:" to give "/C:/app/resources";
			     // ":/" is present, so the leading slash is dropped, and the result is
			     // "C:/app/resources/". "/opt/app/resources" keeps its slash.
			     String url = Config.class.getResource("/resources").toString();
			        String tag = "file:";
			        int index = url.indexOf(tag);
			        if (index >= 0) {
			            url = url.substring(index + tag.length());
			        }
			      index = url.indexOf(":/");
			        if (index >= 0) {
			            url = url.substring(1);
			        }
			        mappingFileName = url.endsWith("/") ? url : url + "/";
		}

		return getInstance("default");
	}

	private static String mappingFileName = "";
	public static Config getInstance(String systemName)
			throws Exception {
		// This unsynchronized check is repeated under the lock in initMapping.
		if (mappingfile == null) {
			initMapping();
		}
		Config instance = (Config) instances.get(systemName);
		if (instance == null) {
			initInstance(systemName);
			instance = (Config) instances.get(systemName);
		}
		return instance;

	}

	private static void initMapping()
			throws Exception {
		synchronized (mapping) {
			if (mappingfile == null) {
				// File names are appended to mappingFileName, which ends with '/'.
				mappingfile = new PropertiesFile(mappingFileName + "config.props");
				mapping.clear();
				mappingfile.load(mapping);
			}
		}
	}

	private static void initInstance(String systemName)
			throws Exception {
		synchronized (instances) {
			// Another thread may have built this instance while this one waited for the lock.
			if (instances.get(systemName) != null) {
				return;
			}
			Vector v = new Vector();
			int i = 1;
			do {
				// Keys are read as name.1, name.2 and so on until the first gap; default.1,
				// default.2 and default.4 load only the first two.
				String filename = mapping.getProperty(systemName + "." + i);
				if (filename == null) {
					break;
				}
				filename = mappingFileName + filename;
				PropertiesFile file = new PropertiesFile(filename);
				v.add(file);
				i++;
			} while (true);
			if (v.size() == 0) {
				Throwable t = new Throwable();
				t.printStackTrace();
				throw new Exception("Config: Cannot get the property file for " + systemName);
			}
			PropertiesFile files[] = new PropertiesFile[v.size()];
			v.toArray(files);
			instances.put(systemName, new Config(systemName, files));
		}
	}

	private Config(String systemName, PropertiesFile files[]) {
		this.files = files;
		reload();
	}

	private String getPro(String key) {
		synchronized (properties) {
			return properties.getProperty(key);
		}
	}

	public static String getProperty(String key) {
		String pro = "";
		try {
			// Always reads the "default" system; a missing key gives null, and a failure gives "".
			pro = Config.getInstance().getPro(
					key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pro;
	}

	public String getProperty(String key, String def) {
		synchronized (properties) {
			return properties.getProperty(key, def);
		}
	}

	public Enumeration propertyNames() {
		return properties.propertyNames();
	}

	protected static void refreshAll() {
		synchronized (mapping) {
			// A changed mapping drops every instance; they are rebuilt on the next getInstance.
			if (mappingfile != null && mappingfile.isModified()) {
				mapping.clear();
				mappingfile.load(mapping);
				synchronized (instances) {
					instances.clear();
				}
			}
		}
		synchronized (instances) {
			for (Enumeration e = instances.elements(); e.hasMoreElements();) {
				((Config) e.nextElement()).refresh();
			}
		}
	}

	protected void refresh() {
		for (int i = 0; i < files.length; i++) {
			// One changed file reloads all files, because reload refills from scratch.
			if (files[i].isModified()) {
				reload();

				return;
			}

		}

	}

	private void reload() {
		synchronized (properties) {
			// Clearing first removes deleted keys; loading in file order lets later files override
			// earlier ones.
			properties.clear();
			for (int i = 0; i < files.length; i++) {
				files[i].load(properties);
			}

		}

	}

	static class Monitor implements Runnable {

		public void start() {
			if (thread == null) {
				thread = new Thread(this, "Config Monitor");
				// A daemon thread does not keep the JVM alive when the server shuts down.
				thread.setDaemon(true);
			}
			thread.start();
		}

		public void stop() {
			// run exits after its current sleep because thread no longer matches.
			thread = null;
		}

		public void run() {
			while (thread == Thread.currentThread()) {
				Config.refreshAll();
				try {
					Thread.sleep(60000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		private Thread thread;

		Monitor() {
			thread = null;
		}
	}

	static class PropertiesFile {

		protected synchronized boolean isModified() {
			File file = new File(filename);
			if (file.lastModified() != lastModified) {
				return true;
			} else {
				return false;
			}
		}

		protected synchronized void load(Properties properties) {
			try {
				File file = new File(filename);
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					properties.load(in);
				} catch (Exception e) {
					e.printStackTrace();
					log.info("Config: Cannot properties.load(in)");
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
				// The timestamp is recorded even after a failed load, so that file is not retried
				// until it changes again.
				lastModified = file.lastModified();
			} catch (Exception e) {
				log.info("Config: Cannot load " + filename);
				e.printStackTrace();
			}
		}

		

		private Log log;

		
		private final String filename;

		private long lastModified;

		PropertiesFile(String filename) {
			log = new LogMng(PropertiesFile.class);
			// Zero makes the first isModified on an existing file return true.
			lastModified = 0L;
			this.filename = filename;
		}
	}

}
