/*
 * Runs a dialog that starts and stops automatic workflow processing, with a settings tab and a
 * logs tab. The running state is read from two marker files, "startWF" and "stopWF", in the
 * working directory, and the start/stop button is relabelled to match. A static background thread
 * refreshes the logs tab on a fixed delay while that tab is selected. A per-instance timeout
 * thread stops processing after a configured number of minutes in which no workflow is running or
 * waiting. Start and stop also record this host's state in the cyto_ontime_wf_status table, and
 * the F1 help-panel workspace key is saved when the dialog is shown and restored when it closes.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class AutoProcessingUIDialog extends CGHDialog {

    /**
     * Index of the visible tab: 0 is settings, 1 is logs. The tab listener sets it;
     * showDataInDialog uses it to pick the panel to refresh, and updateStatus uses it to decide
     * whether to reload logs.
     */
    private int selectedTabIndex = 0;

    private JLabel startStopAutoLabel = null;
    private JButton startStopAutoButton = null;
    private AutoProcessingSettingsPanel autoProcessingSettingsPanel;
    private AutoProcessingLogsPanel autoProcessingLogsPanel;
    /**
     * These two flags are static, so every instance shares them. isAutoRefreshing keeps the
     * refresh loop running, and isStarted marks a live loop thread so setAutoRefreshing does not
     * start a second one.
     */
    private static boolean isAutoRefreshing = false;
    private static boolean isStarted = false;
    /**
     * Refresh period in milliseconds, read once when the class loads; the default is 8000.
     */
    private static int autoRefreshDelay = CGHUtil.getProperty(
            "AUTO_PROCESSING_LOGS_REFRESH_DELAY", 8000);
    private static final Logger logger = Logger.getLogger(AutoProcessingUIDialog.class.getName());
    private static final ImageIcon iconStart = new ImageIcon(ImageResource.class.getResource("jideIcons/play-32x32.png"));
    public static final ImageIcon iconStop = new ImageIcon(ImageResource.class.getResource("jideIcons/stop_32x32.png"));
    /**
     * Volatile because both the Swing thread (actionStop, runTimeOutThread) and the timeout thread
     * write it; it is the timeout thread's loop condition.
     */
    private volatile boolean timeoutRunning = false;
    /**
     * Only showDataInDialog sets this, so the tab listener compares a new selection with the tab
     * that was active when the dialog was last shown.
     */
    int lastSelectedTab = 0;

    /**
     * Counted in minutes, because the timeout loop adds one per 60-second sleep; the settings
     * value replaces it on each outer pass.
     */
    private int timeoutDelay = 120;
    Thread timeoutThread = null;
    @Override
    public Dimension getDialogSize() {
        return new Dimension(1000, 800);
    }

    @Override
    public String setDialogTitle() {
        return null;
    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public void dialogClosed() {
        // Puts back the panel key that showDataInDialog saved under
        // LAST_F1_CURRENT_SELECTED_PANEL.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workspace) {

    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {
        // The current panel key is saved before it is overwritten, so dialogClosed can restore it.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                "AutoProcessing|Sub_Settings");

        setLazyLoading(false);
        // A thread is started only on a false-to-true change of the shared flag while no loop
        // thread is live.
        setAutoRefreshing(true);
        // This reads the marker files through isAutoProcessingRunning, which can also start the
        // timeout thread.
        updateStartStopPanel();

        // Only the panel of the visible tab is reloaded.
        if (selectedTabIndex == 0) {
            lastSelectedTab =0;
            autoProcessingSettingsPanel.refresh();
        } else if (selectedTabIndex == 1) {
            autoProcessingLogsPanel.refresh();
            lastSelectedTab =1;
        }
    }

    @Override
    public void createUI(JPanel cghComponent) {
        logger.debug("createUI() method started");
        cghComponent.setLayout(new GridBagLayout());

        // The rows are title, description, start/stop bar and tabs. Only the tab row has weighty
        // 1, so it takes all extra height.
        cghComponent.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.AUTOMATION_TITLE), null), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
        cghComponent.add(getDescriptionPanel(), new GridBagConstraints(0, 1, 1,1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
        cghComponent.add(getStartStopPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 2), 0, 0));
        cghComponent.add(getSettingsNLogsTab(), new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        setUIManager(CGHUIManager.uiMgr);
        dlg.setResizable(false);
        logger.debug("createUI() method end");
    }

    public JTextPane getDescriptionPanel() {
        JTextPane startPageTP = new JTextPane();
        startPageTP.setContentType("text/html");

        String html = "<html>";
        html += CGHMessages.getMessage(CYTOMessageKeys.AUTOMATION_DESC);
        startPageTP.setText(html + "</html>");
        return startPageTP;
    }


    private Component getStartStopPanel() {
        // The label and button start with the not-running texts, the same as the else branch of
        // updateStartStopPanel; showDataInDialog corrects them once the marker files are read.
        startStopAutoLabel = new JLabel(CGHMessages.getMessage(80616));
        startStopAutoLabel.setForeground(java.awt.Color.white);
        startStopAutoLabel.setFont(startStopAutoLabel.getFont().deriveFont(Font.ITALIC, 15.0f));

        startStopAutoButton = new JButton(CGHMessages.getMessage(5119) ,iconStart);
        JPanel startStopAutoPanel = new JPanel(new GridBagLayout());
        AgilentLafControl.get().setStyle(startStopAutoPanel, ":bizlaf:Showcase");
        startStopAutoPanel.add(startStopAutoLabel, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 0, 0), 0, 0));
        startStopAutoPanel.add(startStopAutoButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        // On macOS a note is added and the button is disabled, so processing cannot be started or
        // stopped from here.
        if (Util.isMacOS) {
            JLabel notSupportedLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_NOTE_FOR_MAC_USERS));
            notSupportedLabel.setVerticalAlignment(SwingConstants.BOTTOM);
            notSupportedLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
            notSupportedLabel.setForeground(java.awt.Color.white);
            startStopAutoPanel.add(notSupportedLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 4, 1, 2), 0, 0));
            startStopAutoButton.setEnabled(false);
        }

        startStopAutoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click re-reads the marker files instead of trusting the current button
                // label.
                if (isAutoProcessingRunning()) {
                    actionStop(false);
                } else {
                    actionStart();
                }
            }
        });

        return startStopAutoPanel;
    }

    public void setAutoRefreshing(boolean isAutoRefreshing) {
        boolean prevValue = AutoProcessingUIDialog.isAutoRefreshing;
        AutoProcessingUIDialog.isAutoRefreshing = isAutoRefreshing;
        // Example: calling with true while a loop is live (isStarted true) starts nothing. Calling
        // with false lets the live loop exit after its current sleep.
        if (prevValue != isAutoRefreshing
                && isAutoRefreshing
                && !isStarted) {
            startAutoRefresh();
        }
    }

    private static void startAutoRefresh() {
        // The method is static, so the thread finds the dialog through the component registered as
        // "view_AutoProcessingDialog". If none is registered, it clears isStarted and ends.
        Thread autoRefreshThread = new Thread(new Runnable() {
            public void run() {
                try {
                    CGHViews.CGHViewWrapper viewWrapper = (CGHViews.CGHViewWrapper) CGHUIManager.getInstance().getCGHComponent("view_AutoProcessingDialog");
                    if(viewWrapper == null) {
                        isStarted = false;
                        return;
                    }
                    CGHDialog autoProcessingDialog = (CGHDialog) viewWrapper.getViewComponent();
                    isStarted = true;
                    // Each pass refreshes first and then sleeps. The flag is checked only after
                    // the sleep, so turning refreshing off takes effect up to autoRefreshDelay
                    // later.
                    while(true) {
                        ((AutoProcessingUIDialog)autoProcessingDialog).updateStatus();
                        Thread.sleep(autoRefreshDelay);
                        if(!isAutoRefreshing) {
                            break;
                        }
                    }
                    isStarted = false;
                } catch(Exception ex) {
                    logger.warn("Could not start AutoRefresh on New review UI.\n" + ex);
                    isStarted = false;
                }
            }
        });
        autoRefreshThread.start();
    }
    public void updateStatus() {
        // Runs on the refresh thread, so the logs reload is posted to the Swing event thread.
        // Nothing happens while the settings tab is selected.
        if (selectedTabIndex == 1) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        autoProcessingLogsPanel.refresh();
                    }
                });
            } catch (Exception ex) {
                logger.warn("Could not start AutoRefresh on AutoProcessing UI.\n" + ex);
            }
        }
    }


    private Component getSettingsNLogsTab() {
        final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
        autoProcessingSettingsPanel = new AutoProcessingSettingsPanel();
        autoProcessingLogsPanel = new AutoProcessingLogsPanel();

        JScrollPane settingsPane = new JScrollPane(autoProcessingSettingsPanel);
        AgilentLafControl.get().setStyle(settingsPane, ":bizlaf:NoBorders");
        tabbedPane.addTab(CGHMessages.getMessage(80363), null, settingsPane);
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROCESSING_LOGS), null, autoProcessingLogsPanel);
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                JTabbedPane pane = (JTabbedPane) evt.getSource();
                // Get the title of the selected tab
                String sTitle = tabbedPane.getTitleAt(pane.getSelectedIndex());
                // Find the index of the tab with that title
                int nCount = tabbedPane.getComponentCount();
                int nPos = -1;
                // Finds the selected tab's position by matching titles; getComponentCount gives
                // the number of added tab components, two here.
                for (int i = 0; i < nCount; i++) {
                    String tabTitle = tabbedPane.getTitleAt(i);
                    if (tabTitle.equals(sTitle)) {
                        nPos = i;
                        break;
                    }
                }
                // Calls isSettingsChanged on the settings panel whenever the selection differs
                // from lastSelectedTab.
                if (nPos != -1 && nPos != lastSelectedTab) {
                    autoProcessingSettingsPanel.isSettingsChanged();
                }
                // Each switch records the index, reloads the newly visible panel and points the F1
                // help key at the matching sub-panel.
                if (pane.getSelectedIndex() == 0) {
                    selectedTabIndex = 0;
                    autoProcessingSettingsPanel.refresh();
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                            "AutoProcessing|Sub_Settings");
                } else if (pane.getSelectedIndex() == 1) {

                    selectedTabIndex = 1;
                    autoProcessingLogsPanel.refresh();
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                            "AutoProcessing|Sub_Logs");
                }
            }
        });
        return tabbedPane;
    }

    private void updateStartStopPanel() {
        // Running shows the stop text and icon; otherwise the start text and icon are shown, which
        // is also the state built in getStartStopPanel.
        if (isAutoProcessingRunning()) {
            startStopAutoLabel.setText(CGHMessages.getMessage(80617));
            startStopAutoButton.setText(CGHMessages.getMessage(5120));
            startStopAutoButton.setIcon(iconStop);
        } else {
            startStopAutoLabel.setText(CGHMessages.getMessage(80616));
            startStopAutoButton.setText(CGHMessages.getMessage(5119));
            startStopAutoButton.setIcon(iconStart);
        }
    }

    private boolean isAutoProcessingRunning() {
        boolean status = false;
        try {
            logger.info("Updating the AutoProcessing Status");

            // Relative paths resolve against the JVM working directory. Both files present means
            // stopped, only startWF means running, and neither means stopped.
            File startFile = new File("startWF");
            File stopFile = new File("stopWF");
            if (startFile.exists() && stopFile.exists()) {
                status = false;
            } else if (startFile.exists()) {
                status = true;
            } else {
                status = false;
            }
            // Publishes the result so other code can read it from the workspace.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_AUTO_PROCESSING_RUNNING, status);
        } catch (Exception ex) {
            logger.error("Encountered error while updating the AutoProcessing Status" + ex.getMessage());
            ex.printStackTrace();
        }

        // Covers processing that is already running when the dialog is opened: a timeout thread is
        // started if this instance has never created one.
        if(status && timeoutThread == null){
            runTimeOutThread();
        }

        return status;
    }

    /**
     * With isTimeout true (posted by the timeout thread), privilege and confirmation checks are
     * skipped, an error message is shown, the host row is deleted, and the method returns without
     * reloading logs.
     */
    private void actionStop(boolean isTimeout) {

        if(isTimeout){
            // Clearing this ends the timeout thread's outer loop.
            timeoutRunning = false;
            CytoUtil.stopAutoProcessing();
            // Re-reading state here relabels the button to start.
            showDataInDialog(WorkSpace.getInstance());
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(CYTOMessageKeys.AUTOMATION_TIMED_OUT_AND_STOPPED), CGHMessages.getMessage(7001), JOptionPane.ERROR_MESSAGE);

            try {
                // The host name is lowercased so the key matches the row written by actionStart.
                String hostName = (InetAddress.getLocalHost()).getHostName();

                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        "delete from cyto_ontime_wf_status where machine_name = ?", new Object[]{hostName.toLowerCase()});
            }catch(Exception ex){
                ex.printStackTrace();
            }

            return;
        }
        // A manual stop needs the "Workflow Submission" privilege, as a start does.
        if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Workflow Submission")) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Workflow Submission"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // 0 is the YES option; answering No leaves processing running.
        if (0 == CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(CYTOMessageKeys.STOP_AUTO_PROCESSING_CONFIRMATION), CGHMessages.getMessage(CYTOMessageKeys.CONFIRMATION), JOptionPane.YES_NO_OPTION)) {
            timeoutRunning = false;
            CytoUtil.stopAutoProcessing();
            showDataInDialog(WorkSpace.getInstance());

            try {
                String hostName = (InetAddress.getLocalHost()).getHostName();

                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        "delete from cyto_ontime_wf_status where machine_name = ?", new Object[]{hostName.toLowerCase()});
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // The logs reload on every non-timeout path, including when the user declined.
        autoProcessingLogsPanel.refresh();
    }

    private void actionStart() {
        if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Workflow Submission")) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Workflow Submission"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // force saving all settings
        UserSettings.save();
        // Starts processing through the UI manager's named action; the following showDataInDialog
        // re-reads the marker files and updates the button.
        CGHUIManager.getInstance().perform("START_AUTO_PROCESS", null);
        showDataInDialog(WorkSpace.getInstance());
        // If a timeout thread is already alive this returns at once; otherwise it arms a new one.
        runTimeOutThread();

        try {
            String hostName = (InetAddress.getLocalHost()).getHostName();
            // Insert-or-update keyed by the lowercase host name. Database failures are only
            // printed, so processing stays started even if the row is not written.
            boolean exists = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    "select exists (select 1 from cyto_ontime_wf_status where machine_name = ?)", new String[]{hostName.toLowerCase()}, Boolean.class);
            if (!exists) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        "insert into cyto_ontime_wf_status(machine_name,auto_process_running) values(?,?)",
                        new Object[]{hostName.toLowerCase(), Boolean.TRUE});
            } else {
                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        "update cyto_ontime_wf_status set auto_process_running = ? where machine_name = ?",
                        new Object[]{Boolean.TRUE, hostName.toLowerCase()});
            }
        } catch (Exception econ) {
            econ.printStackTrace();
        }
    }

    private void runTimeOutThread() {
        // Only one live timeout thread per instance; a finished one can be replaced.
        if (timeoutThread != null && timeoutThread.isAlive()) {
           return;
        }

        timeoutThread = new Thread(new Runnable() {
            public void run() {
                while (timeoutRunning) {
                    try {
                        // The timeout is reloaded from the common settings on each outer pass. A
                        // missing map or a bad number is caught and resets it to 120.
                        HashMap<String, String> DEFAULT_SETTINGS = (HashMap<String, String>) WorkSpace.getInstance()
                                .get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
                        if (DEFAULT_SETTINGS.get(CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT) != null) {
                            timeoutDelay = Integer.parseInt(DEFAULT_SETTINGS.get(CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT));
                        }
                    } catch (Exception ex) {
                        logger.error("Encountered error while fetching the AutoProcessing AUTO_WORKFLOW_TIMEOUT :" + ex.getMessage());
                        timeoutDelay = 120;
                    }

                    // Counts consecutive idle minutes in which no workflow is running or waiting.
                    int timeoutCounter = 0;
                    boolean isWFRunningOrWaiting = AbstractPersistenceType.getInstance().isAutoWorkflowRunningOrWaiting();
                    logger.debug("RUNNING WORKFLOW COUNT:: "+isWFRunningOrWaiting);
                    if (!isWFRunningOrWaiting) {
                        // Polls once a minute. Example: with timeoutDelay 3 and no workflow found,
                        // the counter reaches 3 after three sleeps and the loop ends. With
                        // timeoutDelay 0 the loop does not run, and 0 <= 0 stops processing at
                        // once.
                        while (timeoutDelay != timeoutCounter && timeoutRunning) {
                            isWFRunningOrWaiting = AbstractPersistenceType.getInstance().isAutoWorkflowRunningOrWaiting();
                            logger.debug("RUNNING WORKFLOW COUNT (INNER LOOP):: "+isWFRunningOrWaiting);
                            if (isWFRunningOrWaiting) {
                                break;
                            }
                            timeoutCounter++;
                            try {
                                Thread.sleep(60000); // 1 min
                            }catch (InterruptedException ex){
                                ex.printStackTrace();
                            }
                        }
                        // Reached only when the idle count hit the limit. If a workflow appeared,
                        // the counter is below the limit and the outer loop starts counting again.
                        if (timeoutDelay <= timeoutCounter) {
                            // The stop is posted to the Swing thread because actionStop shows
                            // dialogs and touches components.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    actionStop(true);
                                }
                            });
                            timeoutRunning = false;
                        }
                    } else { // waiting for 1 min until all WFs were completed
                        try {
                            // While workflows are busy, the thread waits a minute and checks again
                            // without counting toward the timeout.
                            timeoutRunning = true;
                            Thread.sleep(60000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        // This is set before start so the thread's first loop check passes.
        timeoutRunning = true;
        timeoutThread.start();
    }
}
