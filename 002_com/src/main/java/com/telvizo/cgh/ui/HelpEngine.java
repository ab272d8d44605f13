package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class HelpEngine {
    private static Logger objLogger = Logger.getLogger(HelpEngine.class.getName());

    private static HelpEngine helpEngine = null;
    public static final String PARENT_DIR_LINK = System.getProperty("user.dir") + "/help/ContextHelp/";

    // map of to hold the Parent screens & context sensitive menus
    private TreeMap<String, String> parentMap = null;

    private static Properties helpProperties = new Properties();

    private static Properties webHelpProperties = new Properties();

    private HelpEngine() {
        // The singleton field is assigned before the maps are loaded, so getInstance returns this
        // object even if loadHelpMaps fails.
        helpEngine = this;
        this.parentMap = new TreeMap<String, String>();
        // load help properties
        loadHelpMaps();
        objLogger.debug("Help Engine was initialized");
    }

    /**
     * Return the instance of HelpEngine.
     * 
     * @return HelpEngine HelpEngine.
     */
    public static final HelpEngine getInstance() {

        // Lazy creation with no lock, so two threads calling this at the same time can each run
        // the constructor; the constructor sets helpEngine itself, so the last one to run wins.
        if (helpEngine == null) {
            new HelpEngine();
        }
        return helpEngine;
    }

    /**
     * Loads the Help Links Mappings.
     * 
     * Reads the Property files keeping the Help links.
     */
    private void loadHelpMaps() {
        /**
         * Loading Help Properties
         */
        FileInputStream csPropertyFile = null;
        FileInputStream webHelpPropertyFile = null;
        // Both files resolve against the working directory. If the first file fails to open, the
        // second is never read, and the exception is only printed, so the Properties objects can
        // stay empty.
        try {
            csPropertyFile = new FileInputStream("config/ContextSensitive.properties");
            helpProperties.load(csPropertyFile);
            webHelpPropertyFile = new FileInputStream("config/ContextSensitiveWebHelp.properties");
            webHelpProperties.load(webHelpPropertyFile);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Each stream is closed on its own, so an error closing one still lets the other
            // close.
            if (csPropertyFile != null) {
                try {
                    csPropertyFile.close();
                } catch (Exception e) {
                    // Do nothing here
                }
            }
            if (webHelpPropertyFile != null) {
                try {
                    webHelpPropertyFile.close();
                } catch (Exception e) {
                    // Do nothing here
                }
            }
        }
    }

    /** Shows the help link indicated by specified string
     * 
     * @param link -
     *            provided to get the help to be shown
     * 
     **/

    public synchronized void openHelp(final String link) {
        final String strLink = link;
        // Null, empty and whitespace-only links are dropped without a dialog or a log entry.
        if (null != strLink && strLink.trim().length() > 0) {
            // The dialog is queued on the event dispatch thread, so the method returns before the
            // message is shown and the synchronized lock is not held while it is on screen.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), strLink,
                                CGHMessages.getMessage(CYTOMessageKeys.LINK_TO_OPEN), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    } catch (Exception e) {
                        objLogger.error("Could not open help: " + strLink);
                        objLogger.error(new CGHException(
                                1000, e));
                    }
                }
            });
        }
    }

    public synchronized void openHelp() {
        // Logic to get the File Location to be opened
        // Select the Menu/Button

        String selectedLink = FindF1HelpLink.getSelectionFromUI();
        // Whatever the UI selection returns goes through the same null and blank check as a direct
        // call.
        openHelp(selectedLink);

    }

    /** Resolves an existing help file for the link, or asks to open the help index.
     * 
     * @param link -
     *            help link
     * @param isToOpenParent -
     *            whether to offer the help index when no file is found
     * 
     **/
    private static String createLink(String link, boolean isToOpenParent) {
        String openLink = null;
        if (link != null) {

            // findLinkForId returns the id unchanged, so the id itself is tested as a file path.
            String helpLink = findLinkForId(link);

            if (null != helpLink && new File(helpLink).exists()) {
                return helpLink;
            }

            // An id containing "|" is retried without its last "|" segment, recursing until a file
            // exists or no "|" is left. For example, "a|b|c" tries "a|b", then "a".
            openLink = findAlternativeLinkForId(link);

            if (null != openLink && new File(openLink).exists()) {
                return openLink;
            }
        }
        // The user is asked about the index only at the top-level call. Recursive calls pass false
        // and return null quietly.
        if (isToOpenParent) {
            int opt = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages
                    .getMessage(CYTOMessageKeys.NO_HELP_FOUND_MSG), CGHMessages.getMessage(
                    2005), JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                // The fallback path is built from user.dir, which is read once when the class
                // loads.
                openLink = HelpEngine.PARENT_DIR_LINK + "index.html";
                return openLink;
            }
        }
        return null;
    }

    /**
     * Method is used to lookup the link[.html] for the id given.
     * 
     * @param id -
     *            id corresponding to the help
     * @return link [.html].
     */
    private static String findLinkForId(String id) {
        return id;
    }

    /**
     * Method is used to lookup the alternative link[.html] for the id given.
     * 
     * @param id -
     *            id corresponding to the help
     * @return link [.html].
     */
    private static String findAlternativeLinkForId(String id) {
        // With no "|" the id comes back as is, and the caller then checks it with exists().
        if (id != null && id.contains("|")) {
            return createLink(id.substring(0, id.lastIndexOf("|")), false);
        }
        return id;
    }

    /**
     * Method is used to get the helpProperties.
     * 
     * @return helpProperties.
     */
    public static Properties getHelpProperties() {
        return helpProperties;
    }

    /**
     * Method is used to get the webHelpProperties.
     * 
     * @return webHelpProperties.
     */
    public static Properties getWebHelpProperties() {
        return webHelpProperties;
    }

    /**
     * @return parentMap.
     */
    public TreeMap<String, String> getParentMap() {
        return this.parentMap;
    }
}
