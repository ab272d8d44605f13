/*
 * Keeps the console tabs in a single shared instance, mapping each pane name to its ConsolePanel
 * in insertion order. Creating the instance preloads panels for every persisted workflow status
 * directory. addConsolePanel and removeConsolePanel keep the map in step with the "summarytables"
 * tabbed pane. The selected tab name drives activation: switching tabs deactivates the old panel
 * and activates the new one, while the Summary Console tab itself is never activated or
 * deactivated.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.ConsoleUpdator;
import com.telvizo.cgh.ui.components.CombinedTabbedPane;
import com.telvizo.cgh.ui.components.ConsolePanel;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class ConsolePaneManager {

    private static Logger objLogger = Logger.getLogger(ConsolePaneManager.class.getName());

    /**
     * Created lazily by the first getInstance call and reused by every later call.
     */
    private static ConsolePaneManager consolePaneManager;
    private LinkedHashMap<String, ConsolePanel> consolepaneMap; //Keep ordered of tabs
    /**
     * Starts empty, so the first selection of any tab, including the Summary Console, counts as a
     * change.
     */
    private String selectedTabName = "";

    public static final String SUMMARY_CONSOLE = "Summary Console";

    public String getSelectedTabName() {
        return selectedTabName;
    }

    private ConsolePaneManager() {
        objLogger.debug("ConsolePaneManager created***************");
        consolepaneMap = new LinkedHashMap<String, ConsolePanel>();

        //Now load all the persisted status
        updateStatus();
    }

    public static ConsolePaneManager getInstance() {
        if (consolePaneManager == null) {
            consolePaneManager = new ConsolePaneManager();
        }
        return consolePaneManager;
    }

    private void updateStatus() {
        // Each subdirectory of WorkflowStatus under the CGHDataDirectory property names a
        // workflow. A panel is preloaded for it only if a WORKFLOWSTATUS entity with that name
        // exists. These panels go into the map but are not added as tabs.
        String workflowStatusPath = CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator;

        File workflowStausCollector = new File(workflowStatusPath);
        if (workflowStausCollector.exists() && workflowStausCollector.isDirectory()) {
            File[] workflowsFile = workflowStausCollector.listFiles(new FileFilter(){
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        return true;
                    }
                    return false;
                }
            });
            WorkSpace.getInstance().getWorkflows();
            if (workflowsFile != null && workflowsFile.length > 0) {
                for (int i = 0; i < workflowsFile.length; i++) {
                    //Extra check.
                    if (PersistenceManager.entityExist("WORKFLOWSTATUS", workflowsFile[i].getName(), null)) {
                        addToMap(workflowsFile[i].getName(), new ConsolePanel(workflowsFile[i].getName(), workflowsFile[i].getName()));
                    }
                }
            }
        }
    }

    /**
     * Selecting the current tab again reactivates its panel unless that tab is the Summary
     * Console. Otherwise, switching from "wf1" to "Summary Console" deactivates wf1's panel and
     * activates nothing, while switching the other way only activates wf1's panel.
     */
    public void setSelectedTabName(String selectedTabName) {
        ConsolePanel ConsolePanelSelected = null;
        // Nothing to do if the tabs are the same
        if (selectedTabName.equals(this.selectedTabName)) {
            if (this.selectedTabName.equals(SUMMARY_CONSOLE)) {
                return;
            } else {
                ConsolePanel activePanel = this.getActiveTabConsolePanel();
                if (activePanel != null) {
                    activePanel.setActive(true, true); // Reactivate if the same tab is selected and its not the master tab
                }
                return;
            }
        }

        // Deactivate the consolePane and non selected tabs except master
        if (!this.selectedTabName.equals(SUMMARY_CONSOLE)) {
            ConsolePanel activePanel = this.getActiveTabConsolePanel();
            if (activePanel != null) {
                activePanel.setActive(false, false);
            }
        }
        // Set the seleted tab flag
        this.selectedTabName = selectedTabName;

        // Activate the consolePane 
        if (!selectedTabName.equals(SUMMARY_CONSOLE)) {
            ConsolePanel activePanel = this.getActiveTabConsolePanel();
            if (activePanel != null) {
                activePanel.setActive(true, true); // If the component is selected, the pane is prepared for display
            }
        }
    }

    public ConsolePanel getActiveTabConsolePanel() {
        return this.getConsolePanel(this.selectedTabName);
    }

    /**
     * A name already in the map, including one preloaded from persisted status, reuses its panel
     * and is not added as a tab again. With setActive, the panel becomes the selected tab and the
     * console updator is started.
     */
    public void addConsolePanel(String paneName, boolean setActive) {
        CGHComponent comp = CGHUIManager.getInstance().getCGHComponent("summarytables");
        ConsolePanel panel = null;
        if (!consolepaneMap.containsKey(paneName)) {
            panel = new ConsolePanel(paneName, paneName);
            consolepaneMap.put(paneName, panel);
            ((CombinedTabbedPane) comp).addTab(paneName, panel);
        } else {
            panel =  consolepaneMap.get(paneName);
        }
        if (panel != null && setActive) {
            setSelectedTabName(paneName);
            ((CombinedTabbedPane) comp).selectTab(panel);
            panel.validate();
            ConsoleUpdator.startConsoleUpdator();
        }
    }

    private void addToMap(String paneName, ConsolePanel panel) {
        consolepaneMap.put(paneName, panel);

    }

    /**
     * Does nothing unless the summarytables component is a CombinedTabbedPane. After removal the
     * pane selects its Summary tab, while selectedTabName keeps its value.
     */
    public void removeConsolePanel(String paneName) {
        CGHComponent comp = CGHUIManager.getInstance().getCGHComponent("summarytables");
        if (comp instanceof CombinedTabbedPane) {
            ((CombinedTabbedPane) comp).removeTab(consolepaneMap.get(paneName));
            consolepaneMap.remove(paneName);
            ((CombinedTabbedPane) comp).selectSummaryTab();
        }

    }

    public ConsolePanel getConsolePanel(String consolePanelName) {
        if (consolePanelName != null) {
            return consolepaneMap.get(consolePanelName);
        }
        return null;
    }

    /**
     * Returns the live map, so changes made by callers affect this manager.
     */
    public LinkedHashMap<String, ConsolePanel> getAllConsolePanels() {
        return consolepaneMap;
    }

    /**
     * Matches ignoring case, unlike getConsolePanel, which needs the exact name.
     */
    public boolean checkConsoleByName(String wfName) {
        boolean result = false;
        if (wfName != null && consolepaneMap != null && consolepaneMap.size() > 0){
            for(String key : consolepaneMap.keySet()){
                if (wfName.equalsIgnoreCase(key)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


}
