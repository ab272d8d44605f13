/*
 * Shows one workflow's console log as a scrolling list, under a header with the workflow's state
 * and a button that either aborts the workflow or closes its tab. The state is read from the
 * WorkflowStatus persistence record each time it is needed. setActive drives each refresh: it
 * resets the button text and label from the stored state, runs a one-time cleanup once the
 * workflow has finished, and reloads the console log file into the MessageListModel. Abort and
 * close remove experiment data through CGHUtil and CGHUIManager, then cleanFolders unregisters the
 * panel and deletes the status record. Lines prefixed "hyperlink:" become Hyperlink rows, and a
 * left click on one opens it in a browser from a background worker.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Hyperlink;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.SwingWorker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.StepFromStartFile;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

/**
 * Panel which shows information for associated workflow
 */
public class ConsolePanel extends CGHPanel {
    /**
     * HTML prefix for the progress label; the state text is appended to it in createButtonPanel
     * and changeAbortButtonText.
     */
    private static String txtPrgBold = "<HTML><B>Workflow Progress: </B>";
    private static Logger objLogger = Logger.getLogger(ConsolePanel.class.getName());
    /**
     * Shared by all panels and loaded by the first constructor that finds it null; if the resource
     * is missing it stays null and the Running label shows no icon.
     */
    private static ImageIcon imgWait = null;
    /**
     * Serves as both button text and action command, because a JButton with no explicit action
     * command reports its text; changing the text therefore changes which action a click runs.
     */
    private static final String ABORT_WORKFLOW = "Abort Workflow";
    private static final String CLOSE_TAB = "Close Tab";
    private JLabel lblProgress;
    private String id;
    private String name;

    /**
     * Holds a File only while lastUpdateOfConsole is reading, and is reset to null in that
     * method's finally blocks.
     */
    private File consoleFile = null;
    private JScrollPane jscrConsole;
    private MessageListModel _msgListMdl;
    private JList _msgList;

    private JButton btnKillClose;
    private JButton btn2Console;
    private boolean askConfirmation = true;
    /**
     * When true, actionCloseTab closes a non-waiting workflow's tab without its confirmation
     * dialog.
     */
    private boolean isKillingAll = false;
    private String consoleFileName = null;
    /**
     * Becomes true once a read meets a line equal, ignoring case, to message 30862 or starting
     * with message 30864; after that lastUpdateOfConsole reads only on a pending refresh or an
     * immediate request.
     */
    private boolean lastLineFound = false;
    /**
     * Allows one more full read after the last line was found; it is cleared when that read
     * happens.
     */
    private boolean refresh = true;
    /**
     * False while a scrollbar is held down with the mouse, so automatic scrolling to the newest
     * line does not fight the user's drag.
     */
    private boolean myMouseReleased = true;
    /**
     * Makes the cleanup in changeAbortButtonText (deleteExperiment or actionOnComplete) run at
     * most once per panel, the first time the state is neither Running nor Waiting.
     */
    private boolean isRemovedCorrupedData = false;

    /**
     * Building the UI reads the workflow state once; if it cannot be read the button shows Close
     * Tab and the label shows NA.
     */
    public ConsolePanel(String id, String name) {
        this.id = id;
        this.name = name;
        if (imgWait == null) {
            URL imgURL = ImageResource.class.getResource("wait.gif");
            if (imgURL != null) {
                imgWait = new ImageIcon(imgURL);
            }
        }
        // The log path is fixed here, and lastUpdateOfConsole reopens this path on every read.
        this.consoleFileName = SerializationUtil.getBinaryFileName(10, id, "consoleLogger.txt");
        createUI(this);

    }

    /**
     * Returns the status record's "context" value as the DAO gives it; "NA" is returned only when
     * the lookup throws CGHException, which is logged as a warning.
     */
    private static String findContext(String id) {
        String context = "NA";
        CghDAO workflowStatusDao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        try {
            context = (String) workflowStatusDao.getValue(id, "context", null);

        } catch (CGHException e) {
            objLogger.warn(e.getMessage());
        }

        return context;
    }

    private String getId() {
        return this.id;

    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * @param name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The header goes at the top and the message list, inside a scroll pane, fills the centre.
     */
    private void createUI(CGHPanel panel) {
        panel.setLayout(new BorderLayout(2, 2));
        panel.add(createButtonPanel(), BorderLayout.NORTH);
        _msgListMdl = new MessageListModel();
        _msgList = new JList(_msgListMdl);
        // Null entries render as empty text and every other entry by its toString, so Hyperlink
        // rows show their toString text.
        _msgList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? "" : value.toString(), index,
                        isSelected, cellHasFocus);
            }
        });

        // One adapter handles both click and motion events of the list; prevPt lets repeated move
        // events at the same point skip the row lookup.
        MouseInputAdapter miaList = new MouseInputAdapter() {
            Point prevPt;

            @Override
            public void mousePressed(MouseEvent e) {
                // A right press selects the row under the pointer, unless that row is already
                // selected, so pressing on a selected row keeps the existing selection.
                if (SwingUtilities.isRightMouseButton(e)) {
                    int row = _msgList.locationToIndex(e.getPoint());
                    if (row != -1 && !_msgList.isSelectedIndex(row)) {
                        _msgList.setSelectedIndex(row);
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (e.getPoint().equals(prevPt))
                    return;
                prevPt = e.getPoint();
                // locationToIndex returns the nearest row and -1 only for an empty list, so a
                // point below the last row maps to the last row.
                int row = _msgList.locationToIndex(prevPt);
                if (row == -1)
                    return;
                if (_msgListMdl.getElementAt(row) instanceof Hyperlink) {
                    // hand cursor over hyperlink rows
                    _msgList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    _msgList.setCursor(Cursor.getDefaultCursor());
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                prevPt = e.getPoint();

                // Only left clicks open links; other buttons only update prevPt.
                if (!SwingUtilities.isLeftMouseButton(e))
                    return;
                int row = _msgList.locationToIndex(prevPt);
                if (row == -1)
                    return;
                final Object rowObj = _msgListMdl.getElementAt(row);
                if (rowObj instanceof Hyperlink) {
                    // The browser is opened on a SwingWorker thread so the event thread is not
                    // blocked; any failure is only logged.
                    SwingWorker sw = new SwingWorker() {
                        @Override
                        public Object construct() {
                            try {
                                BrowserLauncher.openURL(((Hyperlink) rowObj).getAddress());
                            } catch (Exception ex) {
                                objLogger.error("Error occured while reading experiment name.", ex);
                            }
                            return null;
                        }
                    };

                    sw.start();
                }

            }
        };
        _msgList.addMouseListener(miaList);
        _msgList.addMouseMotionListener(miaList);
        // Tracks whether a scrollbar is being dragged, feeding myMouseReleased, which
        // scrollToLastStatusLine checks before scrolling.
        MouseInputAdapter miaScroll = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                myMouseReleased = false;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                myMouseReleased = true;
            }
        };

        this.jscrConsole = new JScrollPane(_msgList);
        // Both scrollbars share the adapter, so dragging either one pauses auto-scrolling.
        this.jscrConsole.getVerticalScrollBar().addMouseListener(miaScroll);
        this.jscrConsole.getHorizontalScrollBar().addMouseListener(miaScroll);
        panel.add(this.jscrConsole, BorderLayout.CENTER);
    }

    /**
     * The progress label spans two columns on the left and takes all extra width (weight 1.0); the
     * summary button and the abort/close button sit to its right.
     */
    private JPanel createButtonPanel() {
        // Both buttons share this listener, but it only acts on events from btnKillClose and
        // chooses abort or close by the action command.
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (ae.getSource().equals(btnKillClose) && ae.getActionCommand().equals(ABORT_WORKFLOW)) {
                    ConsolePanel.this.actionAbortTab();
                } else if (ae.getSource().equals(btnKillClose) && ae.getActionCommand().equals(CLOSE_TAB)) {
                    ConsolePanel.this.actionCloseTab();
                }
            }

        };

        btnKillClose = new JButton(getButtonTextStatus());
        btnKillClose.addActionListener(actionListener);
        btnKillClose.setToolTipText("Close Tab or Abort Running Workflow");

        btn2Console = new JButton("\u00AB Summary Console");
        btn2Console.setFocusPainted(false);
        btn2Console.addActionListener(actionListener);
        btn2Console.setToolTipText("Goto Summary Console Tab");
        // The wait icon is shown only if the state reads Running (state 0) when the panel is
        // built; changeAbortButtonText adds or removes it later.
        String wfStatusTxt = getWorkflowStateString();
        lblProgress = new JLabel(ConsolePanel.txtPrgBold + wfStatusTxt,
                (wfStatusTxt.equals("Running")) ? imgWait : null, SwingConstants.LEFT);
        JPanel pnl2Ret = new JPanel(new GridBagLayout());
        pnl2Ret.add(lblProgress, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 12, 2, 2), 0, 0));
        pnl2Ret.add(btn2Console, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnl2Ret.add(btnKillClose, new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        return pnl2Ret;
    }

    /**
     * Gets the confirmation by showing the dialog box
     *
     * @param isAbort
     *            true when asking to abort the workflow, false when closing the tab of a waiting workflow
     * @return Dailog box return value
     */
    private int getConfirmation(boolean isAbort) {
        int rvalue;
        String message = "";
        // When askConfirmation is false no dialog is shown and 0 is returned, which callers treat
        // as consent.
        if (this.askConfirmation) {
            if (isAbort) {
                message = "Are you sure you want to abort workflow '" + this.name + "'?";
            } else {
                message = "Closing the tab of waiting workflow will abort the workflow.\n"
                        + "Do you still want to close the tab for workflow '" + this.name + "'?";
            }
            // The dialog title is ABORT_WORKFLOW for both messages, and option type 0 is passed.
            rvalue = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), message,
                    ConsolePanel.ABORT_WORKFLOW, 0);
        } else {
            rvalue = 0;
        }
        return rvalue;
    }

    /**
     * Call when abort button is pressed
     */
    private void actionAbortTab() {
        // Only a 0 result proceeds; setActive refreshes the header and console before the button
        // is disabled, so a second abort cannot start while the kill is running.
        if (getConfirmation(true) == 0) {
            setActive(false, false);
            btnKillClose.setEnabled(false);
            // The kill waits seconds for the process to stop, so it runs off the event thread;
            // the tab is removed on the event thread once it is done.
            new SwingWorker() {
                @Override
                public Object construct() {
                    try {
                        // The finally block runs whether or not the kill threw, so the state is
                        // always written as 4, which getWorkflowStateString shows as "Aborted",
                        // and experiment data is removed.
                        killProcess();

                    }

                    catch (Exception e) {
                        objLogger.error("Excetion occured during killing process. ", new CGHException(1000, e));
                        // Returning here still runs the finally block first.
                        return null;
                    }

                    finally {
                        try {
                            PersistenceManager.getReference().setValue("WorkflowStatus", ConsolePanel.this.id, "state", 4, null);

                        }
                        catch (CGHException e) {
                            objLogger.error("Error occured while chaning State.");
                            objLogger.error(new CGHException(1000, e).toString());
                        }
                        // to remove the hybridization that is added for this workflow.
                        deleteExperiment();

                    }
                    return null;
                }

                @Override
                public void finished() {
                    // Runs after construct has returned; cleanFolders unregisters the panel and
                    // deletes the status record.
                    cleanFolders();
                }
            }.start();

        }
    }

    private void actionCloseTab() {
        // The state is read before setActive refreshes the view, and it alone decides the close
        // path.
        Integer stateCompleted = getWorkflowState();
        setActive(false, false);
        Experiments exps = WorkSpace.getInstance().getExperiments();

        // Check for WAITING state
        if (stateCompleted == 1) {
            // For a Waiting workflow (state 1), closing means abandoning it: only a 0 answer
            // deletes its data and the tab; any other answer leaves the tab open.
            if (getConfirmation(false) == 0) {
                try {
                    CghDAO workflowStatusDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                    // The experiment name comes from the status record; if the workspace has no
                    // Experiments object, only deleteExperiment runs.
                    String expName = (String) workflowStatusDAO.getValue(this.id, "expName", null);
                    if (exps != null) {
                        exps.deleteExperiment(expName);
                    }

                    deleteExperiment();

                }

                catch (Exception ex) {
                    // Any failure is logged, and the tab is still cleaned up below.
                    objLogger.error(ex);

                }

                cleanFolders();
            }

            return;
        }

        if (!this.isKillingAll) {
            int i = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(31055), ConsolePanel.CLOSE_TAB, 0);
            // Results 1 and -1 cancel the close; any other result continues.
            if (i == 1 || i == -1) {
                return;
            }
        }

        // removing all corrupted data for workflow ids
        if (stateCompleted != 3 && stateCompleted != 1 && stateCompleted != 0) {
            deleteExperiment();

        }

        // actionOnComplete must run before cleanFolders, because it reads the state from the
        // status record that cleanFolders deletes.
        actionOnComplete();
        cleanFolders();

    }

    /**
     * Reached from actionCloseTab and from changeAbortButtonText; the workflow is removed from the
     * workflow map in every case, but micro arrays are added only for state 3.
     */
    private void actionOnComplete() {
        // If state is completed then add the micro arrays of the workflow
        if (getWorkflowState() == 3) {
            CGHUtil.addMicroArraysForCompletedWorkflow(this.id);
        }

        // Remove from workflow Map
        CGHUtil.removeWorkflowFromWFMap(new String[]{this.id});
    }

    private void killProcess() {
        // flag file signalling the running workflow to stop
        String tempFolder = SerializationUtil.getBinaryFileName(10, this.id, "killProcess");
        File flgKill = new File(tempFolder);
        try {
            if (!flgKill.exists()) {
                flgKill.createNewFile();
            }

            // The 3000 ms pause gives the running workflow time to see the flag before its data is
            // removed; a failed file creation or an interrupted sleep is logged, and deletion
            // still proceeds.
            Thread.sleep(3000);
        }
        catch (IOException ioe) {
            objLogger.error("killProcess file for workflow " + this.id + " not created " + ioe);
            objLogger.error(new CGHException(1000, ioe).toString());
        }
        catch (InterruptedException e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
        deleteExperiment();
    }

    /**
     * Unregisters the workflow from the workflow map and the console pane manager, then deletes
     * the WORKFLOWSTATUS record only if one exists.
     */
    private void cleanFolders() {
        objLogger.debug("**********cleanFolders() started");
        ConsolePaneManager instance = ConsolePaneManager.getInstance();
        CGHUtil.removeWorkflowFromWFMap(new String[]{this.id});
        instance.removeConsolePanel(this.id);
        if (PersistenceManager.entityExist("WORKFLOWSTATUS", this.id, null)) {
            CghDAO workflowStatusDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
            workflowStatusDAO.delete(this.id);
        }

        objLogger.debug("**********cleanFolders() end");
    }

    /**
     * Blocks the calling thread for one second, then removes this workflow's micro arrays and asks
     * the UI manager to run DELETE_WF_CORRUPT_EXPERIMENT; if the sleep is interrupted, both
     * removals are skipped.
     */
    private void deleteExperiment() {
        try {
            objLogger.debug("************deleteExperiment() started");
            Thread.sleep(1000);
            CGHUtil.removeMicroArraysForFailedWorkflow(false, this.id);
            CGHUIManager.getInstance().perform("DELETE_WF_CORRUPT_EXPERIMENT", null);
            objLogger.debug("************deleteExperiment() end");
        }

        catch (InterruptedException e) {
            objLogger.error(new CGHException(1000, e).toString());
        }

    }

    /**
     * Provides text intended for the 'Abort' button
     *
     * @return returns Label for button 'Abort' workflow or 'Close' workflow
     */
    private String getButtonTextStatus() {

        // Only state 0 counts as running; every other value, including -1 for an unreadable state,
        // gives Close Tab.
        return isWorkflowRunning() ? ConsolePanel.ABORT_WORKFLOW : ConsolePanel.CLOSE_TAB;

    }

    private boolean isWorkflowRunning() {
        return getWorkflowState().intValue() == 0;
    }

    /**
     * @return value of state, -1 if the state could not be read
     */
    private Integer getWorkflowState() {
        // -1 covers both a lookup exception and a null stored value, so callers can unbox and
        // compare the result without a null check.
        Integer val = -1;
        try {
            val = (Integer) PersistenceManager.getReference().getValue("WorkflowStatus", this.id, "state", null);

        }
        catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        return val != null ? val : Integer.valueOf(-1);
    }

    /**
     * Provides label string for the status of workflow which is one of :
     * 
     * Cancelled, Completed, Failed, Aborted, Running, Waiting, Completed with error,
     * NA (not available) otherwise
     * 
     * @return workflow state
     */
    private String getWorkflowStateString() {
        // Example: 6 gives "Completed with error", and -1 or any unlisted value gives "NA".
        Integer state = getWorkflowState();
        if (state == 2) {
            return "Cancelled";

        } else if (state == 3) {
            return "Completed";

        } else if (state == 5) {
            return "Failed";

        } else if (state == 4) {
            return "Aborted";

        } else if (state == 0) {
            return "Running";

        } else if (state == 1) {
            return "Waiting";

        } else if (state == 6) {
            return "Completed with error";
        } else {

            return "NA";
        }
    }

    /**
     * Returns "-" for a null or non-Running status; for Running it reads the first line of
     * startFile in the workflow's temp folder and converts it with StepFromStartFile, giving "NA"
     * when the file is missing, empty or unreadable.
     */
    public String getCurrentStep(String wfStatus) {
        String retStep = "";
        if (wfStatus == null) {
            retStep = "-";
        } else {
            if (wfStatus.equals("Running")) {
                String tempFolderPath = SerializationUtil.getBinaryFileName(10, this.id, "temp");
                File tempFolder = new File(tempFolderPath);
                File startFile = new File(tempFolder, "startFile");
                if (startFile.exists()) {
                    try {
                        FileReader fr = new FileReader(startFile);
                        BufferedReader br = new BufferedReader(fr);
                        String fileLine = br.readLine();
                        br.close();

                        if (fileLine == null) {
                            retStep = "NA";
                        } else {
                            String currentStep = StepFromStartFile.getStepFromStartFile(fileLine);
                            retStep = currentStep;

                        }
                    } catch (Exception ex) {
                        System.err.println(ex);
                        retStep = "NA";
                    }
                } else {
                    retStep = "NA";

                }

            } else {
                retStep = "-";
            }
        }
        return retStep;
    }

    public void clearText() {
        // MessageListModel.clear empties the list and notifies the JList.
        _msgListMdl.clear();
    }

    public void addStatusText(String sLine) {
        // Null or empty lines are ignored; a single line is added as plain text and the list then
        // auto-scrolls.
        if (sLine != null && sLine.length() > 0) {
            _msgListMdl.addStatusLine(sLine);
            this.scrollToLastStatusLine();
        }
    }

    public void addStatusText(List<String> lines) {
        if (lines != null && !lines.isEmpty()) {
            // Delegates to the array overload, so the list auto-scrolls once rather than once per
            // line.
            addStatusText(lines.toArray(new String[0]));
        }
    }

    public void addStatusText(String[] lines) {
        if (lines != null && lines.length > 0) {
            String line = "";
            for (int i = 0; i < lines.length; i++) {
                line = lines[i];
                // A "hyperlink:" line becomes a Hyperlink whose three constructor arguments are
                // all the rest of the line; for example "hyperlink:report.html" yields
                // Hyperlink("report.html", "report.html", "report.html").
                if (line != null && line.startsWith("hyperlink:")) {
                    line = line.substring("hyperlink:".length());
                    _msgListMdl.addStatusLine(new Hyperlink(line, line, line));
                } else {
                    _msgListMdl.addStatusLine(lines[i]);
                }
            }
            // Scrolling happens once, after all lines have been added.
            this.scrollToLastStatusLine();
        }
    }

    public void addStatusLink(String sLine) {
        if (sLine != null && sLine.length() > 0) {
            // Same result as a "hyperlink:" line passed to addStatusText, but with no prefix
            // needed.
            _msgListMdl.addStatusLine(new Hyperlink(sLine, sLine, sLine));
            this.scrollToLastStatusLine();
        }
    }

    /**
     * Scrolls the viewport so the last row's top edge is at the top of the view.
     */
    private void scrollToLastStatusLine() {
        CghDAO workflowStatusDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        Integer state;
        try {
            state = (Integer) workflowStatusDAO.getValue(getId(), "state", null);
            // Auto-scroll is skipped for states 3, 5 and 6 (Completed, Failed, Completed with
            // error) and while a scrollbar is being dragged.
            if (state != 3 && state != 5 && state != 6) {
                if (myMouseReleased && _msgListMdl.getSize() > 0) {
                    this.jscrConsole.getViewport()
                            .setViewPosition(new Point(0, _msgList.indexToLocation(_msgListMdl.getSize() - 1).y));
                    this.jscrConsole.validate();
                    this.jscrConsole.repaint();
                }
            }

        } catch (CGHException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the button text and the label from a fresh state read; Abort text keeps or sets the
     * wait icon, and any other text clears it.
     */
    private void changeAbortButtonText(String buttonText) {
        if (btnKillClose != null) {
            btnKillClose.setText(buttonText);
            String wfStatusTxt = getWorkflowStateString();
            lblProgress.setText(ConsolePanel.txtPrgBold + wfStatusTxt);
            lblProgress.setToolTipText("Progress: " + wfStatusTxt);
            // Abort button is shown only for running workflow state
            if (buttonText.equals(ABORT_WORKFLOW)) {
                if (lblProgress.getIcon() == null) {
                    lblProgress.setIcon(imgWait);
                }

            } else {

                if (!this.isRemovedCorrupedData) {
                    // The cleanup runs once, for any state other than Running or Waiting. Example:
                    // "Aborted" runs deleteExperiment, while "Completed" runs actionOnComplete,
                    // which adds micro arrays; "NA" also runs actionOnComplete, which then only
                    // removes the map entry because the state is not 3.
                    if (wfStatusTxt != null && !wfStatusTxt.equalsIgnoreCase("Running")
                            && !wfStatusTxt.equalsIgnoreCase("Waiting")) {
                        this.isRemovedCorrupedData = true;
                        // If state is failed, aborted, cancelled or completed with error then
                        // MicroArray information is deleted otherwise data is kept
                        if (wfStatusTxt.equalsIgnoreCase("Failed") || wfStatusTxt.equalsIgnoreCase("Aborted")
                                || wfStatusTxt.equalsIgnoreCase("Cancelled") || wfStatusTxt.equalsIgnoreCase("Completed with error")) {
                            deleteExperiment();

                        } else {
                            actionOnComplete();
                        }

                    }

                }
                lblProgress.setIcon(null);
            }

            btnKillClose.validate();
            btnKillClose.repaint();
        }
    }

    public String getAbortButtonText() {
        // Null only before createButtonPanel has created the button, that is, during construction.
        if (btnKillClose != null) {
            return btnKillClose.getText();
        }
        return null;
    }

    /**
     * Resets the header from the stored state and reloads the console; immediate forces a reload
     * even after the last line has been found.
     */
    public void setActive(boolean isActive, boolean immediate) {
        // button panel text
        changeAbortButtonText(getButtonTextStatus());

        // setting console text
        lastUpdateOfConsole(immediate);

    }

    private void lastUpdateOfConsole(boolean isImmediate) {
        // The console file is re-read until its last line has been found;
        // afterwards only once more, or when an immediate update is requested
        if (!this.lastLineFound) {

            FileReader fr = null;
            BufferedReader br = null;
            try {

                if (this.consoleFileName != null) {
                    this.consoleFile = new File(this.consoleFileName);
                }
                // Each read clears the list and reloads the whole file, so the list shows the file
                // as of the last read, minus the duplicates MessageListModel drops.
                _msgListMdl.clear();
                if (this.consoleFile != null && this.consoleFile.exists()) {
                    fr = new FileReader(this.consoleFile);
                    br = new BufferedReader(fr);
                    String line;
                    ArrayList<String> al = new ArrayList<String>();
                    String SUBSTRING = null;
                    while ((line = br.readLine()) != null) {
                        al.add(line);
                        // A marker line counts as the last line, but reading continues to the end
                        // of the file, and later lines are still shown.
                        if (line.equalsIgnoreCase(CGHMessages.getMessage(30862))
                                || line.startsWith(CGHMessages.getMessage(30864))) {
                            this.lastLineFound = true;
                        }

                    }
                    // The whole file is passed at once, so scrolling happens once per read.
                    this.addStatusText(al);
                }
            }

            catch (Exception e) {
                ConsolePanel.objLogger.warn("Could not read console for " + this.id + "\n" + e);
            }

            finally {
                try {
                    if (this.consoleFile != null) {
                        // consoleFile is reset so it is in use only during a read; the path is
                        // kept in consoleFileName.
                        this.consoleFile = null;
                    }
                    if (br != null) {
                        br.close();
                    }
                    if (fr != null) {
                        fr.close();
                    }

                }

                catch (Exception e) {

                }

            }

        } else {
            // The first call after the last line was found still reads, because refresh starts
            // true; later calls read only when immediate is true.
            if (this.refresh || isImmediate) {
                this.refresh = false;
                FileReader fr = null;
                BufferedReader br = null;
                try {

                    if (this.consoleFileName != null) {
                        this.consoleFile = new File(this.consoleFileName);
                    }
                    _msgListMdl.clear();
                    if (this.consoleFile != null && this.consoleFile.exists()) {
                        fr = new FileReader(this.consoleFile);
                        br = new BufferedReader(fr);
                        String line;
                        ArrayList<String> al = new ArrayList<String>();
                        String SUBSTRING = null;
                        while ((line = br.readLine()) != null) {
                            al.add(line);
                            if (line.equalsIgnoreCase(CGHMessages.getMessage(30862))
                                    || line.startsWith(CGHMessages.getMessage(30864))) {
                                this.lastLineFound = true;
                            }

                        }
                        this.addStatusText(al);
                    }
                }

                catch (Exception e) {
                    ConsolePanel.objLogger.warn("Could not read console for " + this.id + "\n" + e);
                }

                finally {
                    try {
                        if (this.consoleFile != null) {
                            this.consoleFile = null;
                        }
                        if (br != null) {
                            br.close();
                        }
                        if (fr != null) {
                            fr.close();
                        }

                    }

                    catch (Exception e) {

                    }

                }

            }

        }
    }

    @SuppressWarnings("serial")
    static class MessageListModel extends AbstractListModel {
        private ArrayList _messages;

        public MessageListModel() {
            this._messages = new ArrayList();
        }

        public void addStatusLine(Object sLine) {
            String sTmp = sLine.toString();
            // A line is added if no stored element equals it, or always if it starts with an FE
            // prefix. The prefix is then stripped, and the rest is dropped if it starts with ".".
            // Example: "FE Msg: done" adds "done" even if "done" is already stored, while "FE Msg:
            // ..." adds nothing.
            if ((_messages.indexOf(sLine) == -1) || (sTmp.startsWith("FE Msg: "))
                    || (sTmp.startsWith("FE Verifier Msg: "))) {
                if (sTmp.startsWith("FE Msg: ")) {
                    String strSubstr = sTmp.substring("FE Msg: ".length(), sTmp.length());
                    if (!strSubstr.startsWith(".")) {
                        _messages.add(sTmp.substring("FE Msg: ".length(), sTmp.length()));
                    }
                } else if (sTmp.startsWith("FE Verifier Msg: ")) {
                    String strSubstr = sTmp.substring("FE Verifier Msg: ".length(), sTmp.length());
                    if (!strSubstr.startsWith(".")) {
                        _messages.add(sTmp.substring("FE Verifier Msg: ".length(), sTmp.length()));
                    }
                } else {
                    _messages.add(sLine);
                }
                // Fires a change over the whole list, at least index 0, even when a prefixed line
                // was dropped and nothing was added.
                super.fireContentsChanged(this, 0, Math.max(0, _messages.size() - 1));
            }
        }

        public void clear() {
            _messages.clear();
            // Signals a change at index 0 only, even though every element has been removed.
            super.fireContentsChanged(this, 0, 0);
        }

        @Override
        public int getSize() {
            return _messages.size();
        }

        @Override
        public Object getElementAt(int index) {
            return _messages.get(index);
        }
    }
}
