/*
 * Edits an analysis method, which is a workflow held in the WorkSpace singleton, inside a dialog.
 * The header has a combo box of workflow names and a description field, a split pane shows the
 * shared navigator step tree beside the selected step's parameter panel, and a row of buttons runs
 * below. createUI builds the layout, registers the dialog in the workspace, fills the navigator
 * through the data worker and then wires the listeners. Saving first validates every step panel
 * (validateParametersCyto), then persists through saveWorkflowtoDB, and a workflow still marked
 * dirty afterwards means the save failed. The static showMsg flag limits the published-method
 * warning to one popup, and Close, the window close and Save and Close all go through
 * checkDirtyWorkflowFlag or a save before close().
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CGHParameterDialog;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.dialogs.GenomicRegionFilterParamPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.dna.navigator.navigatorDataWorker.CytoWorkflowNavigatorDataWorker;
import com.jidesoft.swing.PartialEtchedBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Implements the parameter-dialog and workflow-toolbar contracts; createUI stores the instance
 * under ANALYSIS_WORKFLOW_PANEL_CONTAINER so other code can reach enableSaveBut and setParamPanel.
 */
public class NewAnalysisDialog extends CGHDialog implements CGHParameterDialog,
        IWorkflowToolbar {
    protected static final Logger objLogger = Logger.getLogger(NewAnalysisDialog.class
            .getName());

    public static final String SELECT_ANALYSIS = "Select Analysis Method";
    public static final String ANALYSIS_METHOD = "Analysis Method";
    public CGHDefaultMutableTreeNode root;

    /**
     * The navigator panel singleton; the constructor adds it to container, createUI wraps it in
     * the left scroll pane, and the worker fills it with step groups.
     */
    public CytoWorkflowNavigatorPanel groupPanelsContainer;

    /**
     * Save and Save As are created in the constructor and the other three buttons in createUI,
     * which is why enableSaveBut guards btnSaveAndClose against null.
     */
    private JButton btnSave;
    private JButton btnSaveAs;
    private JButton btnPublish;
    private JButton btnSaveAndClose;
    private JButton btnClose;

    /**
     * Lists the workflow names for the current application context; its selection decides which
     * workflow the dialog edits.
     */
    private JComboBox comboAnalysisNames = null;
    /**
     * Initial description text, set only by the two-argument constructor; a null value gives an
     * empty text area in getNameDescriptionPanel.
     */
    private String description;
    /**
     * The workflow being edited; createUI loads it and selectAnalysisWorkFlow replaces it, and
     * most methods dereference it, so it must be set before any button or listener runs.
     */
    private Workflow workflow;
    /**
     * Built in createUI; updateNavigatorNew uses it, so that method cannot run earlier.
     */
    private CytoWorkflowNavigatorDataWorker worker = null;
    /**
     * Created lazily by getAnalysisParameterPanel; setParamPanel does nothing while it is still
     * null.
     */
    private CGHPanel analysisParamPanel = null;

    private JTextArea descText;
    /**
     * Starts as the singleton and is reassigned to it again in createUI and
     * checkDirtyWorkflowFlag.
     */
    WorkSpace workSpace = WorkSpace.getInstance();
    /**
     * Receives the navigator in the constructor; because a Swing component has only one parent,
     * adding the same navigator to the scroll pane in createUI moves it out of here.
     */
    private JPanel container;

    /**
     * Shown while the workflow is shared; enableSaveBut treats a null value as the header not
     * being built yet and skips its warning logic.
     */
    private JLabel publishedWarning;

    /*
     * Checking if the Analysis is loaded for the first time. If it is, then no message should be shown
     */
    private static boolean showMsg = false;

    /**
     * Read once per instance; when true the combo is locked, parameter panels are enabled or
     * disabled around the genomic region filter, and single-cell parameter sets are cleared on
     * save and close.
     */
    boolean disableAllExceptGenomicRegionFilter = CGHUtil
            .isGenomicRegionFilter_Enabled_In_SingleCellMethod();

    /**
     * Constructor of the class
     * 
     * @param dialogName
     *            name of the dialog (not used)
     * @param description
     *            Description of the workflow to be viewed
     */
    public NewAnalysisDialog(String dialogName, String description) {
        // Delegates first so the workspace flag, navigator and Save buttons exist before the
        // description is stored for the header panel.
        this(dialogName);
        this.description = description;
    }

    /**
     * Ussual constructor
     * 
     * @param dialogName
     *            name of the dialog (not used)
     */
    public NewAnalysisDialog(String dialogName) {
        // Marks an analysis dialog as open; onExit and Save and Close set this key back to false.
        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, true);

        root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(6084), null,
                1);
        // Shared singleton, so its last selected step node is reset in several places to keep old
        // selections from carrying into this dialog.
        groupPanelsContainer = CytoWorkflowNavigatorPanel.getInstance();

        container = new JPanel();
        container.add(groupPanelsContainer);

        // Save and Save As are created here rather than in createUI because setupListeners and
        // enableSaveBut, both called from createUI, use them.
        btnSave = new JButton(CGHMessages.getMessage(80104));
        btnSave.setMnemonic('S');
        btnSaveAs = new JButton(CGHMessages.getMessage(80115));
        btnSaveAs.setMnemonic('A');
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#display()
     */
    @Override
    public void display() throws Exception {
        // Any failure resets instanceCnt to 0 and rethrows, so a dialog that never appeared is not
        // counted as open.
        try {
            // Changing the title to include workflow name
            dlg.setTitle(setDialogTitle());
            // Dialog can only be displayed at a certain size
            dlg.setResizable(false);
            createUI();
            afterDisplayUI();
            showDataInDialog(WorkSpace.getInstance());
            // Returns without layout if the dialog reference was released while the UI was being
            // built.
            if (dlg == null) {
                return;
            }
            // Puts getPane() in the centre and a menu bar on top, creating an empty bar when none
            // was supplied.
            dlg.getContentPane().setLayout(new BorderLayout());
            dlg.getContentPane().add(getPane(), BorderLayout.CENTER);
            if (bar == null) {
                bar = new JMenuBar();
            }

            dlg.getContentPane().add(bar, BorderLayout.NORTH);
            // Keeps instanceCnt in step with the window for unique dialogs: it is set to 1 when
            // the window opens and reset to 0 when it closes, alongside the open and closed
            // callbacks.
            dlg.addWindowListener(new WindowListener() {

                public void windowActivated(WindowEvent arg0) {

                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * java.awt.event.WindowListener#windowClosed(java.awt.event.
                 * WindowEvent)
                 */
                @Override
                public void windowClosed(WindowEvent arg0) {
                    if (isUnique()) {
                        CGHDialog.instanceCnt = 0;
                    }
                    dialogClosed();

                }

                public void windowClosing(WindowEvent arg0) {

                }

                public void windowDeactivated(WindowEvent arg0) {

                }

                public void windowDeiconified(WindowEvent arg0) {

                }

                public void windowIconified(WindowEvent arg0) {

                }

                /*
                 * (non-Javadoc)
                 * 
                 * @see
                 * java.awt.event.WindowListener#windowOpened(java.awt.event.
                 * WindowEvent)
                 */
                @Override
                public void windowOpened(WindowEvent arg0) {
                    if (isUnique()) {
                        CGHDialog.instanceCnt = 1;
                    }
                    dialogOpened();

                    // On macOS the opened dialog is explicitly raised above other windows.
                    if (Util.isMacOS) {
                        dlg.toFront();
                    }

                }

            });

            // Escape is bound to CloseAction, and the action registered under that name has an
            // empty body, so pressing Escape does not close the dialog.
            KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                    0, false);

            dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(key, "CloseAction");

            dlg.getRootPane().getActionMap()
                    .put("CloseAction", new AbstractAction() {

                        private static final long serialVersionUID = 1L;

                        public void actionPerformed(ActionEvent arg0) {

                        }

                    });
            // getDialogSize here always returns a size, so pack() runs only if an override returns
            // null; for example a 1280x800 main frame gives a 1230x770 dialog.
            Dimension ui = getDialogSize();
            if (ui != null) {
                dlg.setSize(ui);
            } else {
                dlg.pack();
            }

            dlg.setLocationRelativeTo(setLocationRelativeTo());

            // When not started from a worker thread, showing is deferred with invokeLater so it
            // happens on the event dispatch thread after layout finishes.
            if (isStartFromThread) {
                dlg.setVisible(true);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.setVisible(true);
                    }
                });
            }

        } catch (Exception e) {
            instanceCnt = 0;
            throw e;
        }
    }

    @Override
    public void dialogClosed() {

    }

    /**
     * Fetching the back-up selected Workflow from the WorkSpace
     */
    private void restoreOldWorkflow() {
        // Called from onExit and Save and Close when a workflow dialog is also open; it reselects
        // the previously chosen workflow and restores its backups.
        Workflow lastSelectedWorkflow = workSpace
                .getLastSelectedWorkflow();
        String lastWorkflowname = null;
        if (lastSelectedWorkflow != null) {
            lastWorkflowname = lastSelectedWorkflow.getName();
        }

        // These three workspace keys are reset to the FE, Cyto Workflow and RUN values even when
        // no last workflow exists.
        this.workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
        this.workSpace.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW, "Cyto Workflow");
        this.workSpace.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");

        Workflow workflowByName = null;

        // Looks the workflow up again by name in the workspace list, clears the stored node
        // selection, and makes that lookup the selected workflow.
        if (lastWorkflowname != null) {
            workflowByName = workSpace.getWorkflows()
                    .getWorkflowByName(lastWorkflowname);
            workSpace.setLastSelectedNodepath(null);
            workSpace.setLastSelectednode(null);
            workSpace.setSelectedWorkflow(workflowByName);

            // Restores the backup workflow and parameter sets from the copies saved when that
            // workflow was last selected.
            workSpace.setBackupWorkflow(workSpace
                    .getLastSelectedBackupWorkflow());
            workSpace.setBackupParameterSets(workSpace
                    .getLastBackupParameterSets());

            String paramValue = CGHUtil
                    .getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");

            // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
            // different parameter value never notifies the parameter manager.
            if (Boolean.parseBoolean(paramValue)) {
                {
                    final ParameterDialogManager paramMgr = ParameterDialogManager
                            .getInstance();
                    if (paramMgr != null) {
                        paramMgr.notifyParamterChange();
                    }
                }
            }

            try {
                // Clears the name left by a Save As so a later read of NEW_WF_NAME does not pick
                // up a stale value; failures are only logged.
                workSpace.set(CGHWorkspaceKeys.NEW_WF_NAME, null);

            } catch (Exception ex) {
                objLogger.error(new CGHException(1000, ex)
                        .toString());
            }
        }
    }

    @Override
    public void dialogClosing() {
        // Routes the window close through the same dirty check and cleanup as the Close button.
        onExit();
    }

    @Override
    public Dimension getDialogSize() {
        // Sizes the dialog 50 pixels narrower and 30 pixels shorter than the main frame.
        Rectangle rectangle = CGHUIManager.frame.getBounds();
        return new Dimension(rectangle.getSize().width - 50,
                rectangle.getSize().height - 30);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace space) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    @Override
    public String setDialogTitle() {
        // Appends the selected workflow's name to the base title; if there is no selected workflow
        // the dereference throws, and the catch falls back to the base title alone.
        try {
            Workflow workflow = workSpace.getSelectedWorkflow();

            String workflowName = workflow.getName();
            if (workflowName != null) {
                return CGHMessages.getMessage(80139) + " - "
                        + workflowName;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return CGHMessages.getMessage(80139);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo
     * .cgh.application.framework.WorkSpace)
     */
    @Override
    public void showDataInDialog(WorkSpace space) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.
     * JPanel)
     */
    @Override
    public void createUI(JPanel pane) {
        // Builds the whole dialog: the workflow is loaded, the navigator filled, the header, split
        // pane and buttons laid out, the default step's panel shown, and only then are the
        // listeners attached and the button state set.
        workSpace = WorkSpace.getInstance();
        objLogger.debug("NewAnalysisDialog : createUI() called");
        pane.setLayout(new BorderLayout());

        CGHUIManager ui = CGHUIManager.getInstance();
        setUIManager(ui);

        // Clears the remembered node in both the workspace and the navigator so the navigator
        // starts on its default node.
        workSpace.setLastSelectednode(null);
        CytoWorkflowNavigatorPanel navigator = CytoWorkflowNavigatorPanel
                .getInstance();
        navigator.setLastSelectedStepNodeElement(null);

        // Takes the workspace list's instance of the selected workflow, looked up by name; this
        // throws if no workflow is selected.
        workflow = workSpace.getWorkflows().getWorkflowByName(
                workSpace.getSelectedWorkflow().getName());

        // Register this dialog as the workflow toolbar
        workSpace.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER, this);
        // The worker must fill the navigator before getDefaultSelectedNode is asked for a node,
        // and its title becomes the selected label.
        worker = new CytoWorkflowNavigatorDataWorker(groupPanelsContainer);
        updateNavigatorNew();
        CytoWorkflowStepNodeElement element = CytoWorkflowNavigatorPanel
                .getInstance().getDefaultSelectedNode();
        CytoWorkflowNavigatorPanel.getInstance().setSelectdLabel(
                element.getTitle());

        btnPublish = new JButton(CGHMessages.getMessage(CYTOMessageKeys.PUBLISH));
        btnPublish.setMnemonic('P');
        // Publishing is offered only for workflows that are not already shared.
        btnPublish.setEnabled(!isPublic());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        AgilentLafControl.get().setStyle(buttonPanel, ":bizlaf:NavigationTitle");
        buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

        buttonPanel.add(btnSave);

        buttonPanel.add(btnSaveAs);

        // Publish button
        buttonPanel.add(btnPublish);

        // Single-cell methods cannot be saved under a new name; the combo listener and
        // saveWorkflow apply the same rule again.
        if (CytoUtil.isSingleCellMethod(workflow.getName())) {
            btnSaveAs.setEnabled(false);
        }

        // Save and close button
        btnSaveAndClose = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SAVE_AND_CLOSE));
        buttonPanel.add(btnSaveAndClose);
        btnSaveAndClose.setMnemonic('l');

        btnClose = new JButton(CGHMessages.getMessage(31529));
        btnClose.setMnemonic('C');
        buttonPanel.add(btnClose);

        JScrollPane pri_steps = new JScrollPane(groupPanelsContainer);
        AgilentLafControl.get().setStyle(pri_steps, ":bizlaf:NoBorders");
        // Keeps the step tree at least 250 pixels wide when the split pane divider is moved.
        pri_steps.setMinimumSize(new Dimension(250, 500));
        JSplitPane splpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                pri_steps, getAnalysisParameterPanel());

        // Passing description string into the panel
        pane.add(getNameDescriptionPanel(), BorderLayout.NORTH);
        pane.add(splpane, BorderLayout.CENTER);
        pane.add(buttonPanel, BorderLayout.SOUTH);

        // Calling ParameterDialogManager for the default selected node
        if (workflow != null) {

            // Asks the parameter manager to show the panel whose UI class the default step node
            // names.
            final ParameterDialogManager instance = ParameterDialogManager
                    .getInstance();
            instance.showParameterPanel(element.getParamUIClassName());
        }

        // Stores a copy of the selected workflow as the workspace backup, the baseline kept for
        // this editing session.
        WorkSpace.getInstance().setBackupWorkflow(
                CGHUtil.getCopyofSelectedWorkflow());

        // Call setupListeners
        setupListeners();

        // No message for the default selection
        if (showMsg) {
            showMsg = false;
        }

        // showMsg should be activated immediately to show the messages each time the combobox selection changes
        enableSaveBut(false);
        showMsg = true;

        // With DO_NOTHING_ON_CLOSE the window's close button does not dispose the dialog by
        // itself.
        getDialogInstance().setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);
        getDialogInstance().setResizable(true);
        // An unshared workflow is saved at once with an empty option; saveWorkflowtoDB skips
        // persistence for an empty option but still clears the dirty flag and records the track
        // reference.
        if (!workflow.isShared()) {
            saveWorkflow("");
        }
    }

    /**
     * Panel to add Title and description for Analysis Method
     * 
     * @return
     */
    private JPanel getNameDescriptionPanel() {
        // paintComponent draws only the header image, stretched to the panel's size, and does not
        // call super, so nothing else fills the background.
        JPanel descPanel = new JPanel() {
            /*
             * (non-Javadoc)
             * 
             * @see javax.swing.JPanel#paintComponent(java.awt.Graphics)
             */
            @Override
            public void paintComponent(Graphics g) {
                if (MainMenuTabs.PANEL_IMAGE_HEADER != null) {
                    g.drawImage(MainMenuTabs.PANEL_IMAGE_HEADER, 0, 0,
                            this.getWidth(), this.getHeight(), this);
                }
            }
        };

        descPanel.setLayout(new GridBagLayout());
        // Two rows by 35 columns, seeded from the constructor description.
        descText = new JTextArea(this.description, 2, 35);
        descText.setOpaque(false);

        JScrollPane scrollPane = new JScrollPane(descText);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        // On macOS the size limits go on the text area itself; elsewhere they go on its scroll
        // pane.
        if (!Util.isMacOS) {
            scrollPane.setPreferredSize(new Dimension(300, 40));
            scrollPane.setMinimumSize(new Dimension(200, 40));
        } else {
            descText.setPreferredSize(new Dimension(300, 40));
            descText.setMinimumSize(new Dimension(200, 40));
        }

        publishedWarning = new JLabel("* " + CGHMessages.getMessage(CYTOMessageKeys.CHANGES_IN_PUBLISH_METHOD_NOT_SAVED));

        // Only workflows whose type matches the current application context name are listed; the
        // context key must hold an Integer.
        String[] workflowNames = workSpace.getWorkflows()
                .getWorkflowNameListByType(
                        CGHUtil.getApplicationContextName((Integer) workSpace
                                .get(CGHWorkspaceKeys.APPLICATION_CONTEXT)));
        comboAnalysisNames = new JComboBox(workflowNames);

        UIProperties.setProperties(comboAnalysisNames,
                UIProperties.COMBOSTYLE.SPLIT);
        // Selected before setupListeners attaches the combo listener, so this initial selection
        // does not run the switch logic.
        comboAnalysisNames.setSelectedItem(workflow.getName());
        if (disableAllExceptGenomicRegionFilter) {
            comboAnalysisNames.setEnabled(false);
            // This changes the UIManager default for every combo box that reads it afterwards, not
            // only this one.
            UIManager.put("ComboBox.disabledForeground", Color.BLACK);
        }
        workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
        JLabel tilteLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_TEXT));
        JLabel descLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_DESC_TEXT));

        AgilentLafControl.get().setStyle(tilteLabel, ":agilentlaf:LargeBold");
        AgilentLafControl.get().setStyle(descLabel, ":agilentlaf:Large");
        scrollPane.setBorder(null);
        // Preferred size and Opaque
        comboAnalysisNames.setOpaque(true);
        comboAnalysisNames.setPreferredSize(new Dimension(250, 28));
        // Grid columns, left to right: title, combo, description label, description field, publish
        // warning, and a strut in column 5 whose weightx of 1 takes up the extra width.
        descPanel.add(tilteLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        5, 10, 10, 0), 0, 0));
        descPanel.add(comboAnalysisNames, new GridBagConstraints(1, 0, 1, 1,
                0.2, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 8, 10, 0), 0, 0));
        descPanel.add(descLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        35, 10, 0), 0, 0));
        descPanel.add(scrollPane, new GridBagConstraints(3, 0, 1, 1, 0.75, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 8, 5, 0), 0, 0));
        descPanel.add(Box.createHorizontalStrut(5),
                new GridBagConstraints(5, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                        0));

        // The Publish Warning label
        descPanel.add(publishedWarning, new GridBagConstraints(4, 0, 1, 1, 0, 0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5,
                        5, 10, 0), 0, 0));

        descPanel.setBorder(new PartialEtchedBorder(2));

        return descPanel;
    }

    /**
     * Creates the right-hand panel once and returns the same instance afterwards.
     */
    private JPanel getAnalysisParameterPanel() {
        if (analysisParamPanel == null) {
            analysisParamPanel = CGHPanel.createNewPanel();
            analysisParamPanel.setLayout(new java.awt.BorderLayout());
        }
        return this.analysisParamPanel;
    }

    /**
     * Replaces the right-hand content with the step's description box on top and its parameter
     * panel in a scroll pane; a null parameter panel is shown as an empty panel.
     */
    public void setParamPanel(IParameterDialog dialog) {
        if (analysisParamPanel != null) {
            JPanel paramPanel = dialog.getPanelParameter();
            analysisParamPanel.removeAll();

            // Adding in this conditional for disabling components in Single
            // Cell Analysis Mode
            if (disableAllExceptGenomicRegionFilter) {
                if (CytoUtil.isSingleCellMethod(workflow.getName())) {
                    if (!(dialog instanceof GenomicRegionFilterParamPanel)) {
                        disableAllComponents(paramPanel, true, false);
                    } else

                        disableAllComponents(paramPanel, false, true);
                } else {
                    if (!(dialog instanceof GenomicRegionFilterParamPanel)) {
                        disableAllComponents(paramPanel, false, false);
                    } else
                        disableAllComponents(paramPanel, true, true);
                }

            }

            // Revalidates after removeAll so the old panel disappears, then validates again after
            // the new children are added.
            analysisParamPanel.revalidate();
            analysisParamPanel.repaint();

            JScrollPane scrollPane = new JScrollPane(
                    paramPanel != null ? paramPanel : new JPanel());

            AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:NoBorders");
            scrollPane.setBorder(MainMenuTabs.Panel_North_Border);
            analysisParamPanel.add(CytoUtil.createDescriptionBoxes(
                    dialog.getAlgorithmName(),
                    dialog.getPanelDescriptionText()), BorderLayout.NORTH);

            analysisParamPanel.add(scrollPane, BorderLayout.CENTER);
            analysisParamPanel.validate();
            analysisParamPanel.repaint();
        }
    }

    /**
     * With exceptButtons false it recurses through nested JPanels and sets each non-panel
     * component to !all, leaving the panels themselves untouched; with exceptButtons true it
     * enables only direct non-button children, ignoring all.
     */
    private void disableAllComponents(JPanel panel, boolean all,
            boolean exceptButtons) {
        Component[] components = panel.getComponents();
        for (int index = 0; index < components.length; index++) {
            Component component = panel.getComponent(index);
            if (exceptButtons == false) {
                if (component instanceof JPanel)
                    disableAllComponents(((JPanel) component), all, exceptButtons);
                else
                    component.setEnabled(!all);
            } else {
                if (!(component instanceof JButton)) {
                    component.setEnabled(true);
                }
            }
        }
    }

    private void setupListeners() {
        // Every save-type action requires the Configure Settings privilege and otherwise shows the
        // same error dialog.
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (UserPrivilegesUtil
                        .isCurrentUserHasPrvlg("Configure Settings")) {
                    // Saves in place with the Edit option; saveWorkflow validates, persists and
                    // updates the button state.
                    saveWorkflow("Edit");
                } else {
                    CGHJOptionPane.showMessageDialog(
                            CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                                    CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                    new Object[] { "Configure Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        btnSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (UserPrivilegesUtil
                        .isCurrentUserHasPrvlg("Configure Settings")) {

                    // showMsg is cleared so enableSaveBut, if called during validation or the Save
                    // As flow, will not pop up the published-method warning.
                    showMsg = false;
                    if (validateParametersCyto()) {
                        showMsg = false;
                        saveAsWorkflow();
                    }

                } else {
                    CGHJOptionPane.showMessageDialog(
                            CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                                    CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                    new Object[] { "Configure Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);

                }
            }
        });

        // Publishes the current workflow
        btnPublish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (UserPrivilegesUtil
                        .isCurrentUserHasPrvlg("Configure Settings")) {

                    // Publishing needs an explicit OK in the confirmation dialog.
                    int value = CGHJOptionPane.showOptionDialog(
                            CGHUIManager.getParentComponent(), CGHMessages
                            .getMessage(CYTOMessageKeys.PUBLISH_ANALYSIS_METHOD_CONFIRMATION), CGHMessages
                            .getMessage(CYTOMessageKeys.PUBLISH_ANALYSIS_METHOD),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE, null, null, null);

                    if (value == JOptionPane.OK_OPTION) {
                        // An enabled Save button means there are unsaved changes, which must be
                        // saved before publishing.
                        if (btnSave.isEnabled()) {
                            CGHJOptionPane
                                    .showMessageDialog(new JPanel(),
                                            CGHMessages
                                                    .getMessage(CYTOMessageKeys.SAVE_BEFORE_PUBLISH_ANALYSIS_METHOD),
                                            CGHMessages
                                                    .getMessage(2005),
                                            JOptionPane.ERROR_MESSAGE);
                        } else {

                            // Publishing is refused if another user already has a workflow with
                            // this name.
                            if (CGHUtil
                                    .isOtherUserWithWorkflowNameAvailable(workflow
                                            .getName())) {
                                CGHJOptionPane
                                        .showMessageDialog(
                                                dlg,
                                                CGHMessages
                                                        .getPattern(
                                                                CYTOMessageKeys.ANALYSIS_METHOD_ALLREADY_EXISTS,
                                                                new String[] { workflow
                                                                        .getName() }),
                                                CGHMessages
                                                        .getMessage(2005),
                                                JOptionPane.ERROR_MESSAGE);
                            } else {

                                // The workflow is marked shared before persisting;
                                // saveWorkflowtoDB sets the dirty flag on failure, so a dirty
                                // result reverts the shared flag and returns without the success
                                // message.
                                workflow.setShared(true);
                                workSpace.setBackupWorkflow(workflow);
                                saveWorkflowtoDB(workflow, "Publish");
                                if (workflow.isDirtyWorkflow()) {
                                    workflow.setShared(false);
                                    return;
                                }
                                CGHJOptionPane
                                        .showMessageDialog(
                                                CGHUIManager
                                                        .getParentComponent(),
                                                CGHMessages
                                                        .getMessage(CYTOMessageKeys.ANALYSIS_METHOD_PUBLISHED));
                                // A published method can no longer be published again, and its
                                // description can no longer be edited here.
                                btnPublish.setEnabled(false);
                                descText.setEditable(false);
                                descText.setEnabled(false);
                            }
                        }
                    }
                } else {
                    CGHJOptionPane
                            .showMessageDialog(
                                    CGHUIManager.getParentComponent(),
                                    CGHMessages
                                            .getPattern(
                                                    CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                                    new Object[] { "Configure Settings" }),
                                    CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        btnSaveAndClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (UserPrivilegesUtil
                        .isCurrentUserHasPrvlg("Configure Settings")) {
                    // Saves with the Create option and closes only if the save succeeded, doing
                    // the same cleanup as onExit but without the unsaved-changes prompt.
                    boolean isSaved = saveWorkflow("Create");

                    if (isSaved == true) {
                        CytoWorkflowNavigatorPanel cytoWorkflowNavigatorPanel = CytoWorkflowNavigatorPanel
                                .getInstance();
                        cytoWorkflowNavigatorPanel
                                .setLastSelectedStepNodeElement(null);

                        WorkSpace valueUpdate = WorkSpace.getInstance();
                        valueUpdate.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);

                        Boolean isWorkflowDialogOpen = (Boolean) workSpace
                                .get(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG);
                        if (isWorkflowDialogOpen != null) {
                            if (isWorkflowDialogOpen) {
                                restoreOldWorkflow();
                            }
                        }

                        showMsg = false;
                        clearWorkflowParameterSettings(workflow);
                        close();
                    }
                } else {
                    CGHJOptionPane
                            .showMessageDialog(
                                    CGHUIManager.getParentComponent(),
                                    CGHMessages
                                            .getPattern(
                                                    CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                                    new Object[] { "Configure Settings" }),
                                    CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                    JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onExit();
            }
        });

        // Calls to setSelectedItem made by checkDirtyWorkflowFlag fire this listener again while
        // it is running.
        comboAnalysisNames.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {

                JComboBox comboItem = (JComboBox) arg0.getSource();

                // The target workflow is read before the dirty check, because the check can move
                // the combo back to the current workflow while it asks.
                Workflow workflowByName = workSpace.getWorkflows()
                        .getWorkflowByName(
                                (String) comboAnalysisNames.getSelectedItem());

                // Example: switching from unsaved unshared A to B asks about A; answering No
                // discards the changes, the combo returns to B, and the description, publish state
                // and navigator are loaded for B. If saving A fails validation, none of this runs.
                if (checkDirtyWorkflowFlag(true)) {
                    boolean isShared = workflowByName.isShared();
                    if (!isShared) {
                        btnPublish.setEnabled(true);
                        publishedWarning.setVisible(false);
                        descText.setEnabled(true);
                        descText.setEditable(true);
                    } else {
                        btnPublish.setEnabled(false);
                        publishedWarning.setVisible(true);
                        descText.setEnabled(false);
                        descText.setEditable(false);

                    }
                    String description = workflowByName.getDescrption();
                    if (description == null) {
                        description = "";
                    }

                    descText.setText(description);
                    editAnalysisWorkFlow();
                    btnSaveAs.setEnabled(true);

                }

                // Applies after either outcome, so Save As stays disabled whenever a single-cell
                // method is selected.
                if (CytoUtil.isSingleCellMethod((String) comboItem
                        .getSelectedItem())) {
                    btnSaveAs.setEnabled(false);
                }

            }
        });

        // Enables the save buttons when the description of an unpublished workflow is edited
        descText.addKeyListener(new KeyListener() {

            // Typing in the description of an unshared workflow enables both save buttons; typing
            // into a shared one changes nothing.
            public void keyTyped(KeyEvent arg0) {
                if (!workflow.isShared()) {
                    btnSave.setEnabled(true);
                    btnSaveAndClose.setEnabled(true);
                }

            }

            public void keyReleased(KeyEvent arg0) {

            }

            public void keyPressed(KeyEvent arg0) {

            }

        });

    }

    /**
     * Stores the workflow with the given option
     * 
     * @param workflow
     * @param option
     */
    public void saveWorkflowtoDB(Workflow workflow, String option) {

        try {

            // Publish passes its option as the entity type too; any other non-empty option is
            // stored under the CGH type; an empty option stores nothing.
            if (option.equalsIgnoreCase("Publish")) {
                PersistenceManager.getReference().setValue(
                        "Workflow", workflow.getId(),
                        option, workflow, option);
            } else if (!option.isEmpty()) {
                PersistenceManager.getReference().setValue(
                        "Workflow", workflow.getId(),
                        "CGH", workflow, option);
            }

            // Callers detect failure by reading the dirty flag afterwards: it is false on this
            // success path and set to true in the catch.
            workflow.setDirtyWorkflowFlag(false);
            CGHUtil.addTrackReference(workflow);
            clearWorkflowParameterSettings(workflow);
        } catch (Exception e) {
            objLogger.error("Error while saving published workflw:"
                    + workflow.getName(), e);
            workflow.setDirtyWorkflowFlag(true);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    new CGHException(1000, e).toString(),
                    CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Drops the workflow's stored parameter set, but only in single-cell mode and only for a
     * single-cell method.
     */
    private void clearWorkflowParameterSettings(Workflow workflow) {
        if (disableAllExceptGenomicRegionFilter
                && CytoUtil.isSingleCellMethod(workflow.getName())) {
            WorkSpace.getInstance().getWorkflows().removeParameterSet(workflow
                    .getId());
        }
    }

    /**
     * Returns true when the caller may continue (no changes, changes saved, or changes discarded)
     * and false when saving was chosen but the password or validation check failed; changeCombo
     * lets it move the combo while it asks.
     */
    public boolean checkDirtyWorkflowFlag(boolean changeCombo) {
        boolean returnValue = true;
        workSpace = WorkSpace.getInstance();
        workflow.setDirtyWorkflowFlag();

        if (workflow.isDirtyWorkflow()) {

            // Read from the combo before any setSelectedItem below, so it names the workflow the
            // user is switching to.
            Workflow workflowByName = workSpace.getWorkflows()
                    .getWorkflowByName(
                            (String) comboAnalysisNames.getSelectedItem());
            {
                int confirmVal = -1;
                if (UserPrivilegesUtil
                        .isCurrentUserHasPrvlg("Configure Settings")) {

                    // Only unshared workflows offer to save; changes to a shared workflow are
                    // treated as a No answer and discarded.
                    if (!workflow.isShared()) {
                        if (changeCombo) {
                            // The combo is moved back to the edited workflow while the question is
                            // shown, then moved to the target after the answer.
                            comboAnalysisNames.setSelectedItem(workflow.getName());
                        }

                        confirmVal = CGHJOptionPane
                                .showConfirmDialog(
                                        CGHUIManager.getParentComponent(),
                                        CGHMessages
                                                .getMessage(31239),
                                        CGHMessages
                                                .getMessage(31240),
                                        JOptionPane.YES_NO_OPTION);

                    } else
                        confirmVal = JOptionPane.NO_OPTION;

                    if (confirmVal == JOptionPane.YES_OPTION) {

                        // The password check comes before validation; failing either leaves the
                        // changes in place and returns false.
                        if (CGHUtil.checkForPassword(workflow)) {
                            boolean checkParameter = validateParametersCyto();
                            if (checkParameter) {
                                workSpace.setBackupWorkflow(CGHUtil
                                        .getCopyofSelectedWorkflow());
                                workSpace.getSelectedWorkflow()
                                        .setDirtyWorkflowFlag(false);
                                returnValue = true;
                                btnSave.setEnabled(false);
                                btnSaveAndClose.setEnabled(false);
                                // Persists through the CGHUtil helper rather than this class's
                                // saveWorkflowtoDB.
                                CGHUtil.saveWorkflowtoDB(workflow);
                                if (changeCombo) {
                                    comboAnalysisNames.setSelectedItem(workflowByName
                                            .getName());
                                }

                            } else {

                                returnValue = false;
                            }
                        }

                        else {

                            returnValue = false;
                        }
                    } else {
                        if (changeCombo) {
                            comboAnalysisNames.setSelectedItem(workflowByName
                                    .getName());
                        }

                        // Discarding replaces the selected workflow with its unchanged copy and
                        // clears the dirty flag.
                        workSpace.setSelectedWorkflowtoUnchangedWF();
                        workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(
                                false);
                        returnValue = true;
                        btnSave.setEnabled(false);
                        btnSaveAndClose.setEnabled(false);

                        // Changes are discarded: reset the genomic region filter flag of the
                        // selected workflow.
                        Map checkGenomicFilter = (Map) WorkSpace
                                .getInstance()
                                .get(
                                        CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP);
                        // Any genomic region filter entry recorded for the target workflow's id is
                        // reset to false and the map is stored again.
                        if (checkGenomicFilter != null) {
                            if (checkGenomicFilter.containsKey(workflowByName
                                    .getId())) {
                                checkGenomicFilter.put(workflowByName.getId(), false);
                                WorkSpace.getInstance().set(
                                        CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP,
                                        checkGenomicFilter);
                            }
                        }

                    }
                } else {

                    // Users without the privilege cannot save, so their changes are discarded
                    // without asking, the same way as a No answer.
                    if (changeCombo) {
                        comboAnalysisNames.setSelectedItem(workflowByName
                                .getName());
                    }

                    workSpace.setSelectedWorkflowtoUnchangedWF();
                    workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
                    returnValue = true;
                    btnSave.setEnabled(false);
                    btnSaveAndClose.setEnabled(false);
                    Map checkGenomicFilter = (Map) WorkSpace
                            .getInstance().get(
                                    CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP);
                    if (checkGenomicFilter != null) {
                        if (checkGenomicFilter.containsKey(workflowByName
                                .getId())) {
                            checkGenomicFilter.put(workflowByName.getId(), false);
                            WorkSpace
                                    .getInstance()
                                    .set(
                                            CytoWorkspaceKeys.FILTER_GENOMIC_REGIONS_MAP,
                                            checkGenomicFilter);
                        }
                    }

                }
            }

        }
        return returnValue;

    }

    /**
     * to save the existing workflow
     * 
     * @return
     */
    public boolean saveWorkflow(String option) {
        // Returns true without doing anything when no workflow is loaded.
        boolean returnValue = true;
        if (workflow != null) {
            if (CGHUtil.checkForPassword(workflow)) {
                // The description is copied into the workflow before validation so it is included
                // in what gets saved.
                workflow.setDescrption(descText.getText());

                returnValue = validateParametersCyto();

                if (returnValue) {
                    // The backup and button state are updated before persisting; if the workflow
                    // is still dirty after saveWorkflowtoDB, the save buttons are re-enabled and
                    // false is returned.
                    workSpace
                            .setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                    workflow.setDirtyWorkflowFlag(false);
                    final ParameterDialogManager instance = ParameterDialogManager
                            .getInstance();
                    instance.setDirty(false);
                    btnSave.setEnabled(false);

                    // Decided from the combo's selected name rather than the workflow field.
                    if (CytoUtil.isSingleCellMethod(comboAnalysisNames
                            .getSelectedItem().toString())) {
                        btnSaveAs.setEnabled(false);
                    } else {
                        btnSaveAs.setEnabled(true);
                    }
                    btnSaveAndClose.setEnabled(false);

                    boolean isPublic = isPublic();
                    btnPublish.setEnabled(!isPublic);

                    saveWorkflowtoDB(workflow, option);
                    if (workflow.isDirtyWorkflow()) {
                        returnValue = false;
                        btnSave.setEnabled(true);
                        btnSaveAndClose.setEnabled(true);
                    }

                    // The saved instance becomes the workspace's selected workflow.
                    workSpace.setSelectedWorkflow(workflow);

                }
            } else {
                returnValue = false;
            }
        }
        return returnValue;
    }

    /**
     * Walks every step node of every group, loads each node's parameter panel by class name, and
     * returns false at the first enabled step whose values fail validation.
     */
    private boolean validateParametersCyto() {
        final ParameterDialogManager dialogMgr = ParameterDialogManager
                .getInstance();

        String instanceName = dialogMgr.getSelectedPanel();

        IParameterDialog iParamDialog = null;

        CytoWorkflowNavigatorPanel cytoPanel = CytoWorkflowNavigatorPanel
                .getInstance();
        Map<String, CytoWorkflowStepGroupPanel> stepGroupPanels = cytoPanel
                .getStepGroupPanelsMap();
        Iterator<Map.Entry<String, CytoWorkflowStepGroupPanel>> itrGroups = stepGroupPanels
                .entrySet().iterator();

        while (itrGroups.hasNext()) {

            CytoWorkflowStepGroupPanel element = itrGroups.next().getValue();
            Map<String, CytoWorkflowStepNodeElement> stepNodeMap = element
                    .getStepNodeMap();

            for (Map.Entry<String, CytoWorkflowStepNodeElement> entry : stepNodeMap
                    .entrySet()) {

                CytoWorkflowStepNodeElement stepNodeElement = entry.getValue();
                String className = stepNodeElement.getParamUIClassName();

                try {
                    iParamDialog = dialogMgr.getParameterPanel(className);

                    // Panels other than the currently selected one load their stored values first,
                    // so they validate what was saved rather than what was last shown.
                    if (instanceName == null
                            || !className.equalsIgnoreCase(instanceName)) {
                        // the currently selected panel is already initialized
                        iParamDialog.initParamValue();
                    }

                    if (iParamDialog != null) {
                        // Disabled steps always pass and have their panel reset; every passing
                        // panel is marked clean.
                        if (!stepNodeElement.isEnabled()
                                || iParamDialog.validateParmetersOnRun()) {
                            if (!stepNodeElement.isEnabled()) {
                                iParamDialog.resetPanelParameter();
                            }

                            iParamDialog.setDirty(false);
                        } else {

                            String error = iParamDialog.getErrorString();
                            // With no error text a generic message naming the step id is shown;
                            // the exact text "do not show Dialog." in any case suppresses the
                            // popup, but validation still fails.
                            if (error == null) {
                                CGHJOptionPane.showMessageDialog(
                                        CGHUIManager.getParentComponent(),
                                        CGHMessages.getPattern(30201, new String[] { stepNodeElement
                                                .getId() }));
                            } else {
                                if (!"do not show Dialog.".equalsIgnoreCase(error)) {
                                    CGHJOptionPane.showMessageDialog(
                                            CGHUIManager.getParentComponent(),
                                            error);
                                }
                            }
                            return false;
                        }
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;

    }

    /**
     * Invokes "Save As" dialog when user clicks "Save As" button
     */
    public void saveAsWorkflow() {

        // After the Save As dialog, the new name is read from NEW_WF_NAME; if one is there it is
        // added to the combo, selected, and loaded with an empty, editable description.
        CreateWorkflowDialog dialog = new CreateWorkflowDialog("Save As");
        try {
            dialog.display();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String changedWorkflowName = (String) workSpace
                .get(CGHWorkspaceKeys.NEW_WF_NAME);

        if (changedWorkflowName != null) {
            comboAnalysisNames.addItem(changedWorkflowName);
            comboAnalysisNames.setSelectedItem(changedWorkflowName);
            descText.setText("");
            descText.setEnabled(true);
            descText.setEditable(true);
            editAnalysisWorkFlow();
        }
    }

    public void editAnalysisWorkFlow() {
        WorkSpace space = WorkSpace.getInstance();
        // Resets the non-unique probe expansion flag each time a workflow is loaded for editing;
        // errors while selecting are only printed.
        space.set(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG, false);
        String workflowName = (String) comboAnalysisNames.getSelectedItem();

        if (workflowName != null) {
            try {
                selectAnalysisWorkFlow(workflowName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the named workflow the selected one with a fresh backup; the workflow field and
     * navigator change only when the name is found.
     */
    public void selectAnalysisWorkFlow(String workflowName) {

        Workflow workflowByName = workSpace.getWorkflows().getWorkflowByName(
                workflowName);

        // Clears any remembered node so the rebuilt navigator does not try to restore a node from
        // the previous workflow.
        workSpace.setLastSelectedNodepath(null);
        workSpace.setLastSelectednode(null);
        CytoWorkflowNavigatorPanel cytoWorkflowNavigatorPanel = CytoWorkflowNavigatorPanel
                .getInstance();
        cytoWorkflowNavigatorPanel.setLastSelectedStepNodeElement(null);
        workSpace.setSelectedWorkflow(workflowByName);
        workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

        if (workflowByName != null) {
            workflow = workflowByName;
            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
            updateNavigatorNew();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.chip.ui.components.IWorkflowToolbar#enableSaveBut(boolean)
     */

    public void enableSaveBut(boolean saveEnabled) {
        // For a shared workflow: in normal mode saving is always disabled and the warning shown
        // once; in single-cell mode a single-cell method keeps the requested save state without a
        // warning, while any other method is blocked with the warning.
        if (publishedWarning != null) {
            if (workflow.isShared()) {

                if (!disableAllExceptGenomicRegionFilter)
                    saveEnabled = false;

                publishedWarning.setVisible(true);
                btnPublish.setEnabled(false);
                descText.setEnabled(false);
                descText.setEditable(false);
                if (disableAllExceptGenomicRegionFilter) {

                    // Published single cell methods stay editable without a warning
                    publishedWarning.setVisible(false);
                    if (CytoUtil.isSingleCellMethod(workflow.getName())) {


                    } else {
                        publishedWarning.setVisible(true);
                        saveEnabled = false;
                        if (showMsg) {

                            CGHJOptionPane.showMessageDialog(getDialogInstance(),
                                    CGHMessages.getMessage(CYTOMessageKeys.CHANGES_IN_PUBLISH_METHOD_NOT_SAVED),
                                    CGHMessages.getMessage(2005),

                                    JOptionPane.ERROR_MESSAGE);
                            showMsg = false;
                        }
                    }

                } else {
                    if (showMsg) {
                        CGHJOptionPane.showMessageDialog(getDialogInstance(),
                                CGHMessages.getMessage(CYTOMessageKeys.CHANGES_IN_PUBLISH_METHOD_NOT_SAVED),
                                CGHMessages.getMessage(2005),

                                JOptionPane.ERROR_MESSAGE);
                        showMsg = false;
                    }
                }

            } else {
                // For an unshared workflow, publishing is enabled only while there is nothing to
                // save.
                publishedWarning.setVisible(false);
                if (saveEnabled) {
                    btnPublish.setEnabled(false);
                } else {
                    btnPublish.setEnabled(true);
                }
            }
        }

        // The button state is applied even before the header exists, using the value the logic
        // above may have changed.
        btnSave.setEnabled(saveEnabled);
        btnSave.validate();
        btnSave.repaint();
        if (btnSaveAndClose != null) {

            btnSaveAndClose.setEnabled(saveEnabled);
            btnSaveAndClose.validate();
            btnSaveAndClose.repaint();

        }
    }

    public void updateNavigator() {
    }

    /**
     * Rebuilds the navigator's step groups for the Analysis view and refreshes its look.
     */
    public void updateNavigatorNew() {
        worker.constructWorkflowPanelGroups("Analysis");
        groupPanelsContainer.updateUI();
    }

    public Component getBtnSaveAs() {
        return btnSaveAs;
    }

    /**
     * Runs the cleanup and closes only when checkDirtyWorkflowFlag allows it; with changeCombo
     * false the combo is left where it is.
     */
    private void onExit() {
        if (checkDirtyWorkflowFlag(false)) {
            CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
            WorkSpace valueUpdate = WorkSpace.getInstance();
            valueUpdate.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);

            Boolean isWorkflowDialogOpen = (Boolean) workSpace
                    .get(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG);
            if (isWorkflowDialogOpen != null) {
                if (isWorkflowDialogOpen) {
                    restoreOldWorkflow();
                }
            }

            showMsg = false;
            clearWorkflowParameterSettings(workflow);
            close();
        }

    }

    /**
     * A shared workflow is the same as a published one here.
     */
    public boolean isPublic() {
        return workflow.isShared();
    }

}
