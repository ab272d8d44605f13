package com.telvizo.earray.common.beans;

/**
 * Application-wide configuration values of the eArray platform, held in one instance.
 */
public class EarrayApplicationConfigurationBean {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static EarrayApplicationConfigurationBean instance = new EarrayApplicationConfigurationBean();

    /** Path of the common storage directory that the clients share. */
    private String commonStorageDirectory;

    /**
     * Private so that the static instance stays the only one.
     */
    private EarrayApplicationConfigurationBean() {
    }

    public static EarrayApplicationConfigurationBean getInstance() {
        return instance;
    }

    public String getCommonStorageDirectory() {
        return commonStorageDirectory;
    }

    /**
     * Not synchronized; a value set here is shared by every user of the instance.
     */
    public void setCommonStorageDirectory(String commonStorageDirectory) {
        this.commonStorageDirectory = commonStorageDirectory;
    }
}
