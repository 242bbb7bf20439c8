package com.torsavo.syjxv2.android.log;

import com.torsavo.syjxv2.android.properties.AppPropertise;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * One log4j logger that writes to syjx.log in the log folder.
 */
public class LoggerManager {
	public static final String LOG_FILE = AppPropertise.LOGDIRECTORY + File.separator + "syjx.log";

	private static Logger logger;

	public static synchronized Logger getLoggerInstance() {
		if (logger == null) {
			logger = Logger.getLogger("syjxv2");
			try {
				logger.addAppender(new FileAppender(new PatternLayout("%d %-5p %m%n"), LOG_FILE, true));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logger;
	}

	public static String getExceptionMessage(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
