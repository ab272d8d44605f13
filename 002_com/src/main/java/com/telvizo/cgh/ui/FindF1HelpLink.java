package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class finds the index link for the corresponding value generated in the tabArea and menuBar.
 */
public class FindF1HelpLink {

    private static Logger objLogger = Logger.getLogger(FindF1HelpLink.class.getName());
    /**
     * Opens the help page for the current selection in the browser.
     * 
     * @return an empty string if the help page was opened, the selection key if
     *         it has no help page, otherwise a message for a non context
     *         sensitive help
     */
    public static String getSelectionFromUI() {
        Object currentSelection = null;
        // The focused panel, if recorded, takes priority over the menu selection.
        String currnetSelectedPanel = (String) WorkSpace.getInstance()
                .get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL);
        if (currnetSelectedPanel != null) {
            currentSelection = currnetSelectedPanel;
        } else {
            currentSelection = getMainMenuSelection();
        }
        TreeMap helpLinkMap = HelpEngine.getInstance().getParentMap();
        // Resolved URLs are cached into the parent map, so each selection is looked up once.
        String url = (String) helpLinkMap.get(currentSelection);

        if (url == null) {
            String userDir = System.getProperty("user.dir");
            String file = "/help/WebHelp/";
            String helpKey = (String) HelpEngine.getHelpProperties().get(currentSelection);
            if(helpKey != null && helpKey.length() > 0){
                File menuFile;
                String htmFile = (String) HelpEngine.getWebHelpProperties().get(helpKey);
                if(htmFile == null || htmFile.trim().length()==0)
                    return (String) currentSelection;
                
                try {
                    int idxOfRoot = htmFile.indexOf("#");
                    String htmFileTemp = htmFile;
                    // The #anchor part is removed only to check that the file exists; on macOS and
                    // Windows XP it is also left out of the URL.
                    if(idxOfRoot != -1){
                        htmFileTemp = htmFile.substring(0, idxOfRoot);
                        // On Mac OS and Windows XP the # part is removed from the link
                        if (Util.isMacOS || Util.isWinXp){
                            htmFile = htmFileTemp;
                        }
                    }
                    menuFile = new File(userDir + file + htmFileTemp);
                    if(!menuFile.exists()){
                        objLogger.warn("Help page was not found: "+userDir + file + htmFile);
                        // A missing page falls back to the help index.
                        htmFile = "index.htm";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Windows XP uses two slashes after "file:"; other systems use three.
                if (Util.isWinXp) {
                    url = "file://" + userDir + file + htmFile;
                } else {
                    url = "file:///" + userDir + file + htmFile;
                }

                helpLinkMap.put(currentSelection, url);
            }
        }

        if (url != null) {
            try {
                BrowserLauncher.openURL(url);
                return "";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when no URL is found or the browser fails to open.
        return CGHMessages.getMessage(CYTOMessageKeys.NO_HELP);
    }

    /**
     * @return the current main and sub menu.
     */
    private static String getMainMenuSelection() {
        MainMenuTabs menu = CGHUIManager.getInstance().getCytoUpdatedMenuBar();
        if (menu != null) {
            String mainMenu = menu.getCurrentMainMenuSelectionName();
            String subMenu = menu.getCurrentSubMenuSelectionName();
            //If no sub menu is selected its set to null.
            //and hence the check
            if (subMenu != null) {
                // For example "File|Open"; this is the key format the help maps use.
                return mainMenu + "|" + subMenu;
            } else {
                return mainMenu;
            }
        }
        return null;
    }

    /**
     * @return Name of the dialog in CGHMessages.properties.
     */
    private static String getWhichDialogIsOpen() {
        WorkSpace workSpace = WorkSpace.getInstance();
        // Workspace key 30561 holds the flag that picks message 81141.
        Boolean isCGHDialogOpen = (Boolean) (workSpace.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER));
        if (isCGHDialogOpen != null && isCGHDialogOpen) {
            return CGHMessages.getMessage(CYTOMessageKeys.F1_TRIAGE_TITLE);
        }
        Boolean isCGHStatDialog = (Boolean) (workSpace.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG));
        if (isCGHStatDialog != null && isCGHStatDialog) {
            return CGHMessages.getMessage(CYTOMessageKeys.F1_MSV_TITLE);
        }
        return null;
    }
}
