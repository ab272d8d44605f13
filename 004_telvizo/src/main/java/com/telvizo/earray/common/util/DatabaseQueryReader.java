/*
 * Caches SQL text by key from a properties file, whose path comes from the QUERIES_PROPERTIES
 * setting or from initialize(path), and reloads it whenever the file's modification time moves
 * forward.
 */
package com.telvizo.earray.common.util;

import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class DatabaseQueryReader {
	/**
	 * Reloads only add or overwrite entries, so a key deleted from the file keeps its old text.
	 */
	static Hashtable<String, String> queries = new Hashtable<String, String>();
	/**
	 * Below any lastModified result, so the first lookup always tries a load, even when a missing
	 * file reports 0.
	 */
	private static long timeStamp = -1;
	private static String filePath = CGHUtil
	 .getProperty("QUERIES_PROPERTIES");

	public static void initialize() {
		filePath = CGHUtil.getProperty("QUERIES_PROPERTIES");
	}

	public static void initialize(String path) {
		// timeStamp is not reset, so the new file loads only if modified after the last one read.
		filePath = path;

	}
	// Reads from the configured filePath; the argument is not used.
	public static void readQueries(String path) throws Exception {
		String propertyKey = null;
		FileInputStream fileIOStream = null;
		try {
			File file = new File(filePath);
			Properties properties = new Properties();
			fileIOStream= new FileInputStream(file);
			properties.load(fileIOStream);
			
			for (Object objKey : properties.keySet()) {
				propertyKey = (String) objKey;
				queries.put(propertyKey, properties.getProperty(propertyKey));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally
		{
			if (null != fileIOStream)
			{
				try {
					fileIOStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getQueryForKey(String key) {
		try {
			// Load new Queries if the queries file has been modified
			File file = new File(filePath);
			long newTimeStamp = file.lastModified();
			if (timeStamp < newTimeStamp) {
				timeStamp = newTimeStamp;
				readQueries(filePath);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return queries.get(key);

	}

}
