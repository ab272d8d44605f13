package com.telvizo.cgh.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

/**
 * DatabaseQueryReader reads queries from property file and keep them in a hashtable,
 * the earray file is used when the config file does not exist. 
 */
public class DatabaseQueryReader {

	/** the queries. */
	private static Hashtable<String,String> queries = new Hashtable<String,String>();
	
	/** the query file path. */
	private static String filePathConfig;//for old cgh
	
	/** the query file path. */
	private static String filePathEarray;//for new earray cgh
	
	static {
		filePathConfig = "config/Queries.properties";//for old cgh earray
		filePathEarray = "config/earray/Queries.properties";//for new earray cgh
	}
	
	/**
	 * Reads the queries.
	 *
	 * @throws Exception the exception
	 */
	private static void readQueries() throws Exception {
		FileInputStream fis = null;
		try {
			File cghQueryFile = new File(filePathConfig);
			// The first path is used when present; otherwise the second is opened even if it does
			// not exist.
			if(!cghQueryFile.exists()){//for earray version
				cghQueryFile = new File(filePathEarray);
			}
			
			Properties      tmpProp = new Properties();
			fis = new FileInputStream( cghQueryFile );
			
			// Load and parse the properties file
			tmpProp.load(fis);
			
			// Read properties
			Set<Object> keyset = tmpProp.keySet();
			for (String key : (Set<String>)(Set)keyset) {
				queries.put(key, tmpProp.getProperty(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		
	}
	
	
	/**
	 * Returns the query for the given key.
	 *
	 * @return the query
	 */
	public static String getQueryForKey(String key) {
		try {
 			// Loading is not synchronized, so concurrent first calls may each read the file;
 			// Hashtable keeps the individual puts consistent.
 			if (queries== null || queries.isEmpty()) {		
				readQueries();
			}
		}catch (Exception e) {
			e.printStackTrace();			
		}
		
		// Returns null for a key that is missing or when no file could be read.
		return queries.get(key);
	}
	
}
