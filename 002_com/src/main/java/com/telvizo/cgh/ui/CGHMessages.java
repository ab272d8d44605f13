package com.telvizo.cgh.ui;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * This class provides ways to provide internationalization support for
 * localizable text.<br>
 * Loads ResourceBundle objects for displaying Locale specific messages.
 * 
 */
public class CGHMessages {

    public static Locale locale;

    private static ResourceBundle resourceBundle;

    private static ResourceBundle cytoResourceBundle;

    private static ResourceBundle softwareUpdateResourceBundle;
    
    private static Logger logger = Logger.getLogger(CGHMessages.class.getName());

    private static MessageFormat formatter;

    /**
     * This method is used to load the desired properties files based on the
     * Locale specified in the application properties.
     * 
     * Also if property files are not found, there is fall back mechanism to
     * load the English (US) properties files, so that app does not fail to load.
     * 
     */
    public static void loadResourceBundle() {
        logger.debug(CGHUtil.getDebugMsg(1130,"loadResourceBundle"));
        String language, country, baseBundle,cytoBase,softwareBundle,useDefaultLocaleProperty;
        language = CGHUtil.getProperty("language");
        country = CGHUtil.getProperty("country");
        baseBundle = CGHUtil.getProperty("bundleBaseName");
        cytoBase=CGHUtil.getProperty("cytoBundleBaseName");
        softwareBundle=CGHUtil.getProperty("softwareUpdateBaseName");
        useDefaultLocaleProperty = CGHUtil.getProperty("USE_SYSTEM_LOCALE");
        // If USE_SYSTEM_LOCALE is explicitly false, use the custom locale set as language and country;
        // otherwise use the machine's locale to display ui messages
        if (useDefaultLocaleProperty != null && !Boolean.valueOf(useDefaultLocaleProperty)) {
            if (language != null && country != null) {
                locale = Locale.of(language, country);
            } else {
                locale = Locale.getDefault();
            }
        } else {
            locale = Locale.getDefault();
        }

        System.out.println("Application Locale: " + (locale == null ? "Null" : locale.toString()));
        
        // Only the supported locale values are accepted. If the locale is not supported, use the locale from the config file.
        String supportedLocale =  CGHUtil.getProperty("SUPPORTED_LOCALE", "en_US,zh_CN,ja_JP,ru_RU");
        
        List supportedLocaleList = Arrays.asList(supportedLocale.split(","));
        // Entries are compared to Locale.toString(), so the list must use the underscore form such
        // as "en_US"; "en-US" never matches.
        if (locale == null || !supportedLocaleList.contains(locale.toString())) {
            System.out.println("Locale not supported, shifting to locale in config file: " + language + "_" + country);
            // Locale.of rejects a null language or country, so without both properties the
            // English (US) locale is used.
            if (language != null && country != null) {
                locale = Locale.of(language, country);
            } else {
                locale = Locale.of("en", "US");
            }
        }
        
        
        // The three bundles load in order; if one fails, all three reload in en_US, so no mix of
        // locales remains.
        try {
            resourceBundle = ResourceBundle.getBundle(baseBundle, locale, new UTF8Control());
            cytoResourceBundle=ResourceBundle.getBundle(cytoBase, locale, new UTF8Control());
            softwareUpdateResourceBundle = ResourceBundle.getBundle(softwareBundle, locale, new UTF8Control());
        } catch (Exception ex) {
            System.out.println("Locale files not found: "+ ex.getMessage());
            ex.printStackTrace();
            logger.error(new CGHException(1000,ex));
            locale = Locale.of("en", "US"); // Create a new locale with
                                                // corresponding properties
            resourceBundle = ResourceBundle.getBundle(baseBundle, locale, new UTF8Control());
            cytoResourceBundle = ResourceBundle.getBundle(cytoBase, locale, new UTF8Control());
            softwareUpdateResourceBundle = ResourceBundle.getBundle(softwareBundle, locale, new UTF8Control());
            
        }

        // One shared formatter serves every getPattern call; applyPattern then format on it is not
        // thread safe, so concurrent callers can mix patterns.
        formatter = new MessageFormat("");
        formatter.setLocale(locale);
        logger.debug(CGHUtil.getDebugMsg(1131, "loadResourceBundle"));
    }

    /**
     * This method will get the localized message for the corresponding error
     * code from the resource bundle provided for the base file
     * bundleBaseName.properties. if not found it will return the error code
     * itself.
     * 
     * @param extKey --
     *            Error code
     * @return Corresponding message as string, if not found it will return the
     *         provided error code.
     */
    public static String getMessage(String extKey) {
        String key = extKey;
        try {
            // A missing key, a non-string value, or a bundle not yet loaded all return the key
            // unchanged, so callers always get text.
            key = resourceBundle.getString(extKey);
        } catch (MissingResourceException mre) {
        } catch (java.lang.ClassCastException ce) {
        } catch (java.lang.NullPointerException npe) {
        }
        return key;
    }
    
    
    
    /**
     * This method will get the localized message for the corresponding error
     * code from the resource bundle provided for the base file CYTOMessages.properties.
     * if not found it will return the error code itself.
     * 
     * @param extKey --
     *            Error code
     * @return Corresponding message as string, if not found it will return the
     *         provided error code.
     */
    public static String getCYTOMessage(String extKey){
        String key = extKey;
        try {
            key = cytoResourceBundle.getString(extKey);
        } catch (MissingResourceException mre) {
        } catch (java.lang.ClassCastException ce) {
        } catch (java.lang.NullPointerException npe) {
        }
        return key;
    }
    
    /**
     * This method loads localized error messages from Software Update properties file
     * @param extKey --
     *            Error code
     * @return Corresponding message as string, if not found it will return the
     *         provided error code.
     */
    public static String getSoftwareUpdateMessage(int extKey){
        // The int code is the lookup key in text form, so 81143 looks up "81143".
        String key = ""+extKey;
        try {
            key = softwareUpdateResourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            
        } catch (java.lang.ClassCastException ce) {
            
        } catch (java.lang.NullPointerException npe) {
            
        }
        return key;
        
    }

    /**
     * This method will get the localized message for matching the error code.
     * Same as {@link #getMessage(int)}; if not found it will return the error
     * code itself.
     * 
     * @param extKey --
     *            Error code
     * @return Corresponding message as string, if not found it will return the
     *         provided error code.
     */
    public static String getErrorMessage(int extKey) {
        return getMessage(extKey);
    }

    /**
     * This method will get the localized message for the corresponding error
     * code. Codes up to 80000 are read from the bundleBaseName.properties
     * bundle, higher codes from the CYTOMessages.properties bundle. if not
     * found it will return the error code itself.
     * 
     * @param extKey --
     *            Error code
     * @return Corresponding message as string, if not found it will return the
     *         provided error code.
     */
    public static String getMessage(int extKey) {
        String key = Integer.toString(extKey);
        // 80000 is the last code read from the main bundle; 80001 and above are read from the CYTO
        // bundle.
        if(extKey<=80000){
            return getMessage(key);
            
        }else{
            return getCYTOMessage(key);
        }
        
    }

    /**
     * This method will get the localized message for the corresponding error
     * code and formats it with the given arguments. if not found it will use
     * the error code itself as the pattern.
     * 
     * @param extKey --
     *            Error code
     * @param extObj --
     *            must be an array of Objects
     * @return Corresponding message as string, if not found will return the
     *         provided error code.
     */
    public static String getPattern(int extKey, Object[] extObj) {
        // An unknown code becomes its own pattern, so "81143" formats to "81143" whatever the
        // arguments.
        formatter.applyPattern(getMessage(extKey));
        return (formatter.format(extObj));
    }
    
    /**
     * This method will get the localized message for the corresponding error
     * code from the Software Update resource bundle and formats it with the
     * given arguments. if not found it will use the error code itself as the
     * pattern.
     * 
     * @param extKey --
     *            Error code
     * @param extObj --
     *            must be an array of Objects
     * @return Corresponding message as string, if not found will return the
     *         provided error code.
     */
    public static String getPatternForDataDownLoder(int extKey, Object[] extObj) {
        formatter.applyPattern(getSoftwareUpdateMessage(extKey));
        return (formatter.format(extObj));
    }
    /**
     * This method will get the localized message for the corresponding error
     * code from the resource bundle provided for the base file
     * bundleBaseName.properties and formats it with the given arguments. If
     * not found it will use the error code itself as the pattern.
     * 
     * @param extKey --
     *            Error code
     * @param extObj --
     *            must be an array of Objects
     * @return Corresponding message as string, if not found will return the
     *         provided error code.
     */
    public static String getPattern(String extKey, Object[] extObj) {
        formatter.applyPattern(getMessage(extKey));
        return (formatter.format(extObj));
    }

    /**
     * Returns the locale used by the application for displaying user messages.
     * 
     * @return Locale object
     */
    public static Locale getApplicationDisplayLocale() {
        // This is the locale the bundle actually resolved, which can differ from the requested
        // locale, for example after falling back to a parent bundle; it fails if called before
        // loadResourceBundle.
        return resourceBundle.getLocale();
    }

}
