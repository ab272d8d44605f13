package com.telvizo.cgh.ui;

import com.telvizo.cgh.util.CGHUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;


/**
 * Static message lookup; loadResourceBundle must run before the getPattern methods, which use the
 * shared formatter.
 */
public class CGHMessages {

    private static Locale locale;
    private static ResourceBundle resourceBundle;

    private static Logger logger = Logger.getLogger(CGHMessages.class.getName());

    private static MessageFormat formatter;

    /**
     * Loads the resource bundle for the configured language and country.
     */
    public static void loadResourceBundle() {

        logger.debug(CGHUtil.getDebugMsg(1130,"loadResourceBundle"));
        String lang = CGHUtil.getProperty("language");
        String country = CGHUtil.getProperty("country");
        String bundleBaseName = CGHUtil.getProperty("bundleBaseName");

        locale = new Locale(lang, country);

        resourceBundle = ResourceBundle.getBundle( bundleBaseName, locale);
        formatter = new MessageFormat("");
        formatter.setLocale(locale);

        logger.debug(CGHUtil.getDebugMsg(1131,"loadResourceBundle"));
    }

    /**
     *
     * @param key String
     * @return String
     */
    public static String getMessage(String key) {
        // Any lookup failure, including a bundle not yet loaded, falls back to returning the key
        // itself.
        String value = key;
        try{
            value = resourceBundle.getString(key);
        }catch(MissingResourceException mre) {
            value = key;
        }catch(ClassCastException cce){
            value = key;
        }catch(NullPointerException npe) {
            value = key;
        }


        return value;
    }

    public static String getErrorMessage(int key){
        return getMessage(Integer.toString(key));


    }

    public static String getMessage(int key){
        return getMessage(Integer.toString(key));


    }

    /**
     *
     * @param key int
     * @param args Object[]
     * @return String
     */
    public static String getPattern(int key, Object [] args) {
        return getPattern(Integer.toString(key), args);
    }

    /**
     *
     * @param key String
     * @param args Object[]
     * @return String
     */
    public static String getPattern(String key, Object [] args) {
        //Set the pattern on the MessageFormat obj to the pattern specification. This will
        // be one of the string values returned from getMessage
        formatter.applyPattern(getMessage(key));

        // The formatter is shared and not synchronized, so concurrent calls can apply each other's
        // pattern.
        return formatter.format(args);
    }
}
