/*
 * Supplies SNP settings from a properties file whose path comes from the SNP_CONFIG property,
 * defaulting to config/SnpConfig.properties. The file is read lazily on the first getProperty call
 * and at most once per run; every typed overload goes through the string lookup and falls back to
 * the caller's default when the key is absent.
 */
package com.telvizo.snp.misc;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SNPConfig {
    private static Properties snpProperties = null;
    private static boolean readOnce = false;
    private static Logger objLogger = Logger.getLogger(SNPConfig.class.getName());

    /**
     * Keys for the default, minimum and maximum LOH and ASCN thresholds.
     */
    public static final String LOH_DEFAULT_VALUE = "LOH.THRESHOLD_DEFAULT_VALUE";
    public static final String LOH_MIN_VALUE = "LOH.THRESHOLD_MIN_VALUE";
    public static final String LOH_MAX_VALUE = "LOH.THRESHOLD_MAX_VALUE";

    public static final String ASCN_DEFAULT_VALUE = "ASCN.THRESHOLD_DEFAULT_VALUE";
    public static final String ASCN_MIN_VALUE = "ASCN.THRESHOLD_MIN_VALUE";
    public static final String ASCN_MAX_VALUE = "ASCN.THRESHOLD_MAX_VALUE";

    /**
     * readOnce and an empty Properties are set before the file is opened, so a missing or
     * unreadable file is never retried and later lookups return null, which the typed getters turn
     * into defaults; the stream is closed even when loading fails.
     */
    private static void readConfigFile() throws FileNotFoundException, IOException {
        snpProperties = new Properties();
        readOnce = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(CGHUtil.getProperty("SNP_CONFIG", "config/SnpConfig.properties"));
            snpProperties.load(fis);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    public static String getProperty(String key) {
        // Read failures are logged and swallowed, so callers only ever see null for an absent key.
        if ((snpProperties == null) && (!readOnce)) {
            try {
                readConfigFile();
            } catch (FileNotFoundException e) {
                objLogger.error("Could not find snpConfig file, so will use default values. : " + e.getMessage());
            } catch (IOException e) {
                objLogger.error("Could not read snpConfig file, so will use default values. : " + e.getMessage());
            }
        }
        if (snpProperties != null) {
            return snpProperties.getProperty(key);
        }
        return null;
    }

    public static String getProperty(String key, String defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        return property.toString();
    }

    public static boolean getProperty(String key, boolean defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        // Only "true" is trimmed before its case-insensitive match; "false" must match without
        // surrounding spaces, and any other text yields the default.
        if (property.trim().compareToIgnoreCase("true") == 0) {
            return true;
        }
        if (property.compareToIgnoreCase("false") == 0) {
            return false;
        }
        return defaultValue;
    }

    public static float getProperty(String key, float defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        // An unparsable value throws NumberFormatException here, whereas the int overload returns
        // the default.
        return Float.parseFloat(property);
    }

    public static int getProperty(String key, int defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(property);
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    public static double getProperty(String key, double defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            return defaultValue;
        }
        return Double.parseDouble(property);
    }
}
