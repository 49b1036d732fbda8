package com.velvefen.framework.log;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The program's log. Until setUseDefaultLog(false), lines go to standard output and errors to
 * standard error; after it, they go to log4j as configured by LoadConfig.
 */
public class LogHelper {

	private static final Logger logger = Logger.getLogger(LogHelper.class);

	private static volatile boolean useDefaultLog = true;

	/**
	 * Configures log4j from the named properties file, found on the classpath.
	 */
	public static void LoadConfig(String fileName) {
		PropertyConfigurator.configure(LogHelper.class.getClassLoader().getResource(fileName));
	}

	public static void setUseDefaultLog(boolean useDefault) {
		useDefaultLog = useDefault;
	}

	public static void Log(String message) {
		if (useDefaultLog)
			System.out.println(message);
		else
			logger.info(message);
	}

	public static void LogException(String where, Exception e) {
		if (useDefaultLog) {
			System.err.println(where + ": " + e);
			e.printStackTrace();
		} else {
			logger.error(where, e);
		}
	}
}
