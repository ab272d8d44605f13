/*
 * Shared string constants: the utility application key, the app.xml, app.properties and app.jar
 * file names, and the SAF column and object file names.
 */
package com.telvizo.sampleutility.common;

public class FEConstants 
{
	public static final String UTILITY_APPLICATION = "UTILITYAPPLICATION";
	public static final String APPXML = "app.xml";
	public static final String APPPROP = "app.properties";
	public static final String APPJAR = "app.jar";
	
	public static final String SAF_COLUMNS_FILE_NAME = "SAFColumns.txt";
	public static final String SAF_OBJECTS_FILE_NAME = "SAFObjects.txt";
	
	
	
}
