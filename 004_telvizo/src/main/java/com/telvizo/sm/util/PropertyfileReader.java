package com.telvizo.sm.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the settings that tell where the property files of the application
 * are (the UI, navigator and database configuration files), from
 * config/PropertyFileLocations.properties. The file is read once.
 */
public class PropertyfileReader {

	private static Logger objLogger = Logger.getLogger(PropertyfileReader.class.getName());

	private static final String FILE_NAME = "config/PropertyFileLocations.properties";

	/**
	 * The properties are loaded on the first call only. The method is synchronized, so concurrent
	 * first calls load them once.
	 */
	private static Properties properties = null;

	private PropertyfileReader() {
	}

	/**
	 * @return the setting of the given name, or null when it is not set
	 */
	public static synchronized String getValue(String key) {
		if (properties == null) {
			properties = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(FILE_NAME);
				properties.load(in);
			} catch (IOException e) {
				// On failure the empty Properties object is kept, so the file is not read again
				// and every key gives null.
				objLogger.warn("Could not read " + FILE_NAME + ": " + e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing more to do
					}
				}
			}
		}
		return properties.getProperty(key);
	}
}
