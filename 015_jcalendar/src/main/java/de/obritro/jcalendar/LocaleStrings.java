package de.obritro.jcalendar;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides access to locale specific strings. A property file named 'jcalendar*.properties' is needed.
 */
public class LocaleStrings {

    private static final String BUNDLE_NAME = "de.obritro.jcalendar.jcalendar"; //$NON-NLS-1$

    /**
     * Loaded once at class initialization; without a matching properties file, the first use of
     * this class fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * @param key
     *            the key for an entry in the property file.
     * @return the value related to the given key or '!key!' if there is no contents available for it.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows up as the key between exclamation marks instead of throwing.
            return '!' + key + '!';
        }
    }
}
