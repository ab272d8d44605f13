package com.telvizo.cgh.dataDownload;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle for the UI elements of the downloader
 *
 */
public class DownloadMessages {
    private static final String BUNDLE_NAME = "com.telvizo.cgh.ui.downloadData";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private DownloadMessages() {
    }

    /**
     * Looks up the value of the resource property for the corresponding key
     *
     * @param key the property key
     * @return the property value, or a string formatted as {@code !key!} if the key is not found
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns "!key!" instead of throwing, so a missing message shows up in
            // the UI without failing the download.
            return '!' + key + '!';
        }
    }
}
