package com.telvizo.cgh.common;

/**
 * Supplies the relative path of the software updater properties file through a static getter.
 */
public class SoftwareUpdaterConfig {
    
    public static String applicationConfogFile = "config/SoftwareUpdaterConfig.properties";
    
    public static String getApplicationConfigFile(){
        return applicationConfogFile;
    }
}
