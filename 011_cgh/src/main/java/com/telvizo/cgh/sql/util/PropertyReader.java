package com.telvizo.cgh.sql.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class facilitates us to retrieve properties stored in the
 * UpdateApp.properties file.
 * 
 */
public class PropertyReader {

    /**
     * The file is loaded once from the classpath when the class is first used. Keys are shared by
     * every caller.
     */
    static Properties properties = new Properties();
    private static String propFileName = "/config/UpdateApp.properties";
    private static Logger objLogger = Logger.getLogger(PropertyReader.class.getName());

    static {
        loadPropertyFile(propFileName);
    }

    /**
     * 
     * @param strKey
     * @return String
     */
    public static String getProperty(String strKey) {
        return properties.getProperty(strKey);
    }

    /**
     * 
     * @param strKey
     * @param defaultValue
     * @return Returns the property value for key.
     */
    public static String getProperty(String strKey, String defaultValue) {
        return properties.getProperty(strKey, defaultValue);
    }

    /**
     * getResourceAsStream returns null for a missing resource, and Properties.load then throws
     * NullPointerException, not FileNotFoundException. Read errors are only logged, which leaves
     * the properties empty.
     */
    private static void loadPropertyFile(String filename) {
        try {
            // loading a property file from the classpath
            properties.load(PropertyReader.class.getResourceAsStream(filename));
        } catch (FileNotFoundException objFileNotFoundException) {
            objLogger.debug(filename + "file not found.");
            objFileNotFoundException.printStackTrace();
        } catch (IOException objIOException) {
            objLogger.debug("Error reading the file " + filename);
            objIOException.printStackTrace();
        }
    }

}
