package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CombinedTabbedPane;
import com.telvizo.cgh.ui.components.ConsolePanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.SummaryConsolePanel;

import org.apache.log4j.Logger;

/**
 * The ConsoleUpdator class is a thread that runs while the workflow mode is active.
 * Its main purpose here is to update the status of the various technologies
 * in the console pane on the CGH UI.
 */

public class ConsoleUpdator implements Runnable {
    private static Logger objLogger = Logger.getLogger(ConsoleUpdator.class.getName());
    /**
     * The flag is neither volatile nor set before the thread starts, so two quick calls can both
     * start an updater.
     */
    private static boolean consoleUpdatorStarted = false;

    /**
     * Static method to start ConsoleUpdator thread
     */
    public static void startConsoleUpdator() {
        if(!consoleUpdatorStarted) {
            //Starting the thread.
            Runnable thread = new ConsoleUpdator();
            new Thread(thread).start();
        }
    }

    /**
     * Private constructor to prevent the external instantiation of the class.
     */
    private ConsoleUpdator() {

    }

    /**
     * This method updates the console panes.
     *
     * @param selectedTabName String name of the selected tab in the CombinedTabbedPane
     * @param consolePaneMgr ConsolePaneManager
     * @param isPassiveAction boolean
     */
    private void updateConsole(String selectedTabName, ConsolePaneManager consolePaneMgr, boolean isPassiveAction) {
        if(selectedTabName == null || selectedTabName.length() <= 0)
            return;

        CombinedTabbedPane combinedTabbedPane = (CombinedTabbedPane)CGHUIManager.getInstance().getCGHComponent("summarytables");

        SummaryConsolePanel summaryCSPanel = combinedTabbedPane.getSummaryConsolePanel();

        if(!selectedTabName.equals("Summary Console")) { // on a Technology tab
            ConsolePanel activeTabConsolePanel = consolePaneMgr.getActiveTabConsolePanel();
            if(activeTabConsolePanel != null) {
                activeTabConsolePanel.setActive(true, false);
                if(summaryCSPanel != null) {
                    summaryCSPanel.updateStatus();
                }
            }
        } else { //on the Summary console tab.
            if(summaryCSPanel != null) {
                summaryCSPanel.updateStatus();
            }
        }
    }

    /**
     * Main method which contains logic to listen and update the consoles.
     */
    public void run() {
        /**
         * Set context to trigger the Console update
         */
        consoleUpdatorStarted = true;

        // The loop runs only when workflow mode is on and a tab is already selected at startup;
        // otherwise the thread ends at once.
        boolean isWorkflowMode = CGHUtil.isWorkflowMode();
        if(isWorkflowMode) {
            ConsolePaneManager consolePaneMgr = ConsolePaneManager.getInstance();
            String selectedTabName = consolePaneMgr.getSelectedTabName();
            try {
                if(selectedTabName != null && selectedTabName.length() > 0) {
                    do {
                        selectedTabName = consolePaneMgr.getSelectedTabName();
                        // It polls every 2 seconds, and the tab name read before the sleep is used
                        // after it, so a tab change shows up one cycle later.
                        Thread.sleep(2000);
                        updateConsole(selectedTabName, consolePaneMgr, true);
                    }while(CGHUtil.isWorkflowMGRStarted() && CGHUtil.isWorkflowMode());

                    /**
                     * One final update after the workflow manager has stopped.
                     */
                    Thread.sleep(2000);
                    updateConsole(selectedTabName, consolePaneMgr, false);
                }
            } catch(Exception ex) {
                objLogger.error((new CGHException(1000, ex)).toString());
                consoleUpdatorStarted = false;
            }
        }

        // The flag is cleared on every exit path, so a later startConsoleUpdator call can start a
        // new thread.
        consoleUpdatorStarted = false;
    }
}
