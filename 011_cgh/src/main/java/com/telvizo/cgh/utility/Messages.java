package com.telvizo.cgh.utility;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * utility class will be used to get the property related to ids in the
 * updater message bundle.
 */
public class Messages {

    static ResourceBundle resourceBundle;
    private static MessageFormat formatter;
    static {
        loadMessageBundle();
    }

    /**
     * get method returns the property relatedd to the id in the msgBundle.
     * @param i
     * @return
     */
    public static String getMessage(int i) {
        // The bundle keys are the decimal text of the id, so message 42 is looked up as "42".
        String idStr = "" + i;
        return Messages.resourceBundle.getString(idStr);
    }

    private static void loadMessageBundle() {
        String baseName = "UpdaterMessageBundle_en_US";
        Locale locale = Locale.of("en", "US");
        String specificBundlePath = baseName;
        Messages.resourceBundle = ResourceBundle.getBundle(specificBundlePath, locale);

        Messages.formatter = new MessageFormat("");
        Messages.formatter.setLocale(locale);
    }

    /**
     * All callers share one MessageFormat, and applyPattern replaces its pattern each time, so
     * concurrent calls can interfere with each other.
     */
    public static String applyPattern(int i, Object[] arguments) {
        String idStr = "" + i;
        Messages.formatter.applyPattern(Messages.resourceBundle.getString(idStr));
        return Messages.formatter.format(arguments);
    }

}
