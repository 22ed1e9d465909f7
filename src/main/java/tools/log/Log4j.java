/*
 * Wraps a log4j Logger named after a class. The first instance loads log4j.properties from the
 * classpath root through PropertyConfigurator, and configFileResource, shared by the whole class,
 * keeps later instances from configuring again.
 */
package tools.log;

import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

class Log4j {
	/**
	 * One Logger per instance, taken by the name passed to the constructor.
	 */
	Logger logger = null;
	static URL configFileResource = null;
	/**
	 * Static, so a value set through one instance is seen by all of them.
	 */
	private static Level logLevel = Level.INFO;

	/**
	 * Constructor:Log4j
	 * 
	 * @param ClassName
	 */
	public Log4j(String ClassName) {
		logger = Logger.getLogger(ClassName);
		initLog();
		// Each new instance resets the shared level to INFO, overwriting any value set earlier.
		setLogLevel(Level.INFO);
	}

	/**
	 * Method:initLog
	 * 
	 */
	private void initLog() {
		String resource = "/log4j.properties";
		// The check relies on configFileResource being non-null after the first call, so
		// configuration happens only once.
		if (configFileResource == null) {
			configFileResource = Log4j.class.getResource(resource);
			PropertyConfigurator.configure(configFileResource);
		}
	}

	/**
	 * Method:debug
	 * 
	 * @param logstr
	 */
	public void debug(String logstr) {
		logger.debug(logstr);
	}
    /**
     * Method:debug
     * @param logex
     */
    public void debug(Exception logex){
        logger.debug(logex);
    }
	/**
	 * Method:info
	 * 
	 * @param logstr
	 */
	public synchronized void info(String logstr) {
		logger.info(logstr); 
	}

	/**
	 * Method:warn
	 * 
	 * @param logstr
	 */
	public void warn(String logstr) {
		logger.warn(logstr);
	}

	/**
	 * Method:error
	 * 
	 * @param logObject
	 */
	public void error(Object logObject) {
		logger.error(logObject);
	}

	/**
	 * Method:fatal
	 * 
	 * @param logstr
	 */
	public void fatal(String logstr) {
		logger.fatal(logstr);
	}




	public Level getLogLevel() {
		return logLevel;
	}

	/**
	 * Writes the class-wide field, not a per-instance value.
	 */
	public void setLogLevel(Level logLevel) {
		Log4j.logLevel = logLevel;
	}
}
