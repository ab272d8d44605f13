/*
 * Swing dialog for editing, saving, cloning and publishing a workflow, and for switching between
 * CGH workflows. The left side of a split pane shows the shared step navigator, the right side
 * shows the selected step's parameter panel, and a header row holds the workflow combo box and the
 * description. State is shared through the WorkSpace singleton (selected workflow, backup copy,
 * dialog flags) and the CytoWorkflowNavigatorPanel singleton. The constructor runs first, then
 * display(), which builds the window, and createUI(JPanel), which lays out the components and
 * attaches listeners. Closing, switching workflows and saving all pass through
 * checkDirtyWorkflowFlag or validateParametersCyto, which check the parameters and keep or revert
 * pending edits.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHParameterDialog;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.dna.navigator.navigatorDataWorker.CytoWorkflowNavigatorDataWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog for editing, saving and publishing workflows.
 */
public class NewWorkflowDialog extends CGHDialog implements CGHParameterDialog, IWorkflowToolbar {
    /**
     * Logger - Log4j.
     */
    protected static Logger objLogger = Logger.getLogger(NewWorkflowDialog.class.getName());

    /**
     * Select Workflow : Combo box selection.
     */
    public static final String SELECT_WORKFLOW = "Select Workflow ";

    /**
     * Group type key passed to the navigator data worker in updateNavigatorNew to build the step
     * groups.
     */
    public static final String WORKFLOW = "Workflow";

    /**
     * Field root.
     */
    public CGHDefaultMutableTreeNode root;

    /**
     * Field groupPanelsContainer.
     */
    public CytoWorkflowNavigatorPanel groupPanelsContainer;


    /**
     * Panel that receives the shared navigator panel in the constructor.
     */
    private JPanel container;

    /**
     * Created in the constructor, so it exists before createUI. Typing in the description or
     * calling enableSaveBut(true) enables it, and a successful save disables it again.
     */
    private JButton btnSave;

    /**
     * Created in the constructor. checkDirtyWorkflowFlag reads its enabled state to decide whether
     * unsaved changes may be discarded.
     */
    private JButton btnSaveAs;

    /**
     * Created in createUI. It stays disabled while the workflow is shared and is re-enabled after
     * a successful save.
     */
    private JButton btnPublish;

    /**
     * Created in createUI. Its enabled state always follows btnSave in enableSaveBut, saveWorkflow
     * and the description key listener.
     */
    private JButton btnSaveAndClose;

    /**
     * Created in createUI. Its listener validates first and then runs the dirty check before
     * closing.
     */
    private JButton btnClose;

    /**
     * Lists only FE-type workflows whose analysis type parameter is "CGH". Changing the selection
     * swaps the workspace's selected workflow.
     */
    private JComboBox comboWorkflowNames = null;

    /**
     * Name of the workflow being edited.
     */
    private String workflowName;

    /**
     * Initial text shown in descText when the header panel is built.
     */
    private String description;

    /**
     * Local reference to the workspace's selected workflow, reassigned in selectAnalysisWorkFlow.
     * It must be non-null when createUI runs, because isShared is called on it there and again in
     * enableSaveBut.
     */
    private Workflow workflow;

    /** Used to create a new instance of CytoWorkflowNavigatorDataWorker. */
    private CytoWorkflowNavigatorDataWorker worker1 = null;

    /**
     * Created lazily by getWorkflowParameterPanel. setParamPanel rebuilds its contents each time a
     * step is shown.
     */
    private JPanel workflowParamPanel = null;

    /**
     * Description editor. It is locked whenever the selected workflow is shared, and its text is
     * copied into the workflow by saveWorkflow.
     */
    private JTextArea descText;

    /**
     * When true, checkDirtyWorkflowFlag skips its final parameter validation. editAnalysisWorkFlow
     * sets it only for the duration of a workflow swap, and checkDirtyWorkflowFlag sets it
     * whenever the workflow is dirty.
     */
    private boolean fromSaveAs = false;

    /**
     * Workspace singleton, fetched again in createUI before use.
     */
    WorkSpace workSpace = WorkSpace.getInstance();

    /**
     * Returns the Save As button created in the constructor, so the result is non-null from
     * construction onward.
     */
    public JButton getBtnSaveAs() {
        return this.btnSaveAs;
    }


    /**
     * NewWorkflowDialog constructor.
     * 
     */
    public NewWorkflowDialog(final String workflowName, final String description) {
        // Marks the workspace as having the workflow dialog open and not the analysis dialog.
        // Every close path in setupListeners resets both flags to false.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG, true);
        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);
        /**
         * initialize root node of navigator tree.
         * {@link com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode#CGHDefaultMutableTreeNode(String,Object,int)}
         */
        this.root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(30173), null, 0);
        /**
         * to get the data for navigator panel.
         */
        this.groupPanelsContainer = CytoWorkflowNavigatorPanel.getInstance();

        // Holds the shared navigator panel until createUI wraps it in a scroll pane. A Swing
        // component has only one parent, so that later add moves it out of this panel.
        this.container = new JPanel();
        this.container.add(this.groupPanelsContainer);

        // Keeps the constructor arguments. The description becomes the initial text of descText in
        // getNameDescriptionPanel.
        this.workflowName = workflowName;
        this.description = description;

        // Only Save and Save As are created here. Publish, Save And Close and Close are created in
        // createUI, so setupListeners must not run before createUI.
        this.btnSave = new JButton("Save");
        this.btnSaveAs = new JButton("Save As");

        this.btnSave.setMnemonic('S');
        this.btnSaveAs.setMnemonic('A');

        // Clears any step selection left in the navigator singleton by an earlier dialog session.
        CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
    }

    /**
     * Method closeOnSuccess.
     * 
     * @return boolean
     */
    public boolean closeOnSuccess() {
        // Always false.
        return false;
    }

    /**
     * Method dialogClosed.
     */
    public void dialogClosed() {

    }

    /**
     * Method dialogClosing.
     */
    public void dialogClosing() {
        // Before the window closes, warns if the workflow's upload flag is on but the stored
        // credentials are missing.
        checkForCartagenia();
    }


    /**
     * Description copied from base class.
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#display()
     */
    public void display() throws Exception {
        // If any step below throws, instanceCnt is reset to 0 before rethrowing, so a failed open
        // does not block later attempts.
        try {
            this.dlg.setTitle(this.setDialogTitle());

            // createUI(JPanel) later sets DO_NOTHING_ON_CLOSE on getDialogInstance(), and the
            // close logic in setupListeners relies on that setting.
            this.dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            this.dlg.setResizable(false);
            this.createUI();
            afterDisplayUI();

            this.showDataInDialog(WorkSpace.getInstance());

            // If no dialog is available at this point, the method returns without building or
            // showing the window.
            if (this.dlg == null) {
                return;
            }
            this.dlg.getContentPane().setLayout(new BorderLayout());
            this.dlg.getContentPane().add(this.getPane(), BorderLayout.CENTER);

            // Adds an empty menu bar when none was supplied, so the NORTH slot is always filled.
            if (bar == null)
                bar = new JMenuBar();
            this.dlg.getContentPane().add(bar, BorderLayout.NORTH);

            this.dlg.addWindowListener(new WindowListener() {
                public void windowActivated(WindowEvent e) {
                }

                public void windowClosed(WindowEvent e) {

                    // For a dialog marked unique, resetting the counter to 0 on close allows a new
                    // instance to open. windowOpened sets it back to 1.
                    if (isUnique())
                        instanceCnt = 0;
                    NewWorkflowDialog.this.dialogClosed();
                }

                public void windowClosing(WindowEvent e) {
                    NewWorkflowDialog.this.dialogClosing();
                }

                public void windowDeactivated(WindowEvent e) {
                }

                public void windowDeiconified(WindowEvent e) {
                }

                public void windowIconified(WindowEvent e) {
                }

                public void windowOpened(WindowEvent e) {
                    if (isUnique())
                        instanceCnt = 1;
                    NewWorkflowDialog.this.dialogOpened();
                    // Brings the dialog to the front once it has opened on macOS.
                    if (Util.isMacOS) { // bring the dialog to front on Mac OS
                        NewWorkflowDialog.this.dlg.toFront();
                    }
                }
            });

            // Escape is bound to an action whose body is empty, so pressing Escape does not close
            // the dialog.
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
            this.dlg.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "CloseAction");
            this.dlg.getRootPane().getActionMap().put("CloseAction", new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {

                }
            });

            // getDialogSize here returns 1000×650, so the setSize branch is taken unless a
            // subclass returns null.
            Dimension newSize = getDialogSize();
            if (newSize != null)
                this.dlg.setSize(newSize);
            else
                this.dlg.pack();

            this.dlg.setLocationRelativeTo(setLocationRelativeTo());

            // When display is already running on a worker thread, the dialog is shown directly.
            // Otherwise setVisible is deferred to the event dispatch thread via invokeLater.
            if (isStartFromThread) {
                this.dlg.setVisible(true);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        NewWorkflowDialog.this.dlg.setVisible(true);
                    }
                });
            }
        } catch (Exception e) {
            // Resets the open-instance counter so the failure does not leave the dialog counted as
            // open.
            instanceCnt = 0;
            throw e;
        }
    }

    /**
     * Reads the selected workflow's upload flag parameter and parses it with Boolean.valueOf, so
     * only a case-insensitive "true" counts. If the flag is on and either stored credential is
     * null or blank after trimming, a warning is shown. For example, flag "TRUE" with username "
     * " shows the warning, and flag "yes" never does. The warning does not stop the close.
     */
    private void checkForCartagenia() {
        Workflow workflow = this.workSpace.getSelectedWorkflow();
        if (workflow != null) {
            Object object = workflow.getParamValueByParamKey("UPLOAD_TO_CARTAGENIA_FLAG");
            if (object != null && Boolean.valueOf(object.toString())) {
                final String username = UserSettings.getProperty("CARTAGENIA_USERNAME");
                final String password = UserSettings.getProperty("CARTAGENIA_PWD");
                if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0) {
                    final String title = CGHMessages.getMessage(31944);
                    final String message = CGHMessages.getMessage(31945);
                    CGHJOptionPane.showMessageDialog(this.dlg, message, title, JOptionPane.WARNING_MESSAGE);
                }
            }

        }

    }

    /**
     * This method will set the dimensions of the dialog to be displayed.
     * 
     * @return Dimension
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     * @see Dimension
     */
    public Dimension getDialogSize() {
        // Fixed size of 1000×650 pixels, applied by display() instead of pack().
        return new Dimension(1000, 650);
    }

    /**
     * Method setDataInWorkSpace.
     * 
     * @param workSpace WorkSpace
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(WorkSpace)
     */
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    /**
     * Method setDialogTitle.
     * <p>
     * Sets the title of the dialog.
     * 
     * @return String
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    public String setDialogTitle() {
        // The title comes from the message catalogue.
        return CGHMessages.getMessage(80140);
    }


    /**
     * Method showDataInDialog. Does nothing for this dialog.
     * 
     * @param workSpace WorkSpace
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(WorkSpace)
     */
    public void showDataInDialog(WorkSpace workSpace) {
    }

    /**
     * Method createUI.
     * 
     * @param panel JPanel
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(JPanel)
     */
    public void createUI(JPanel panel) {
        // Fetches the workspace again and clears its last selected node before the navigator is
        // rebuilt.
        this.workSpace = WorkSpace.getInstance();
        objLogger.debug("NewWorkflowDialog : createUI() called");

        panel.setLayout(new BorderLayout());
        setUIManager(CGHUIManager.getInstance());
        workSpace.setLastSelectednode(null);

        // The selected workflow must already be set in the workspace, since workflow.isShared() is
        // called below without a null check.
        this.workflow = workSpace.getSelectedWorkflow();
        // Registers this dialog in the workspace under the panel-container key.
        workSpace.set(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER, this);

        this.groupPanelsContainer = CytoWorkflowNavigatorPanel.getInstance();
        // The worker must exist before updateNavigatorNew, which uses it to build the step groups
        // into the navigator.
        this.worker1 = new CytoWorkflowNavigatorDataWorker(this.groupPanelsContainer);
        updateNavigatorNew();

        // After the groups are built the navigator must provide a default node, because its title
        // and parameter class are read directly.
        CytoWorkflowStepNodeElement defaultSelectedNode = CytoWorkflowNavigatorPanel.getInstance().getDefaultSelectedNode();
        CytoWorkflowNavigatorPanel.getInstance().setSelectdLabel(defaultSelectedNode.getTitle());

        // Panel holding the save buttons
        CustomisedPanel rHandPanel = new CustomisedPanel();
        rHandPanel.setDrawbg(true);
        rHandPanel.setLayout(new FlowLayout());

        // A workflow that is already shared cannot be published again, so Publish starts disabled
        // for it.
        btnPublish = new JButton("Publish");
        btnPublish.setMnemonic('P');
        if (workflow.isShared()) {
            btnPublish.setEnabled(false);
        }
        // Alt+L triggers Save And Close, because 'S' and 'C' are taken by Save and Close.
        btnSaveAndClose = new JButton("Save And Close");
        btnSaveAndClose.setMnemonic('l');
        rHandPanel.add(this.btnSave);
        rHandPanel.add(this.btnSaveAs);
        rHandPanel.add(btnPublish);

        CustomisedPanel panelButtonBar = new CustomisedPanel();
        panelButtonBar.setLayout(new GridBagLayout());

        // g2 is reused for every button in row 0, columns 0 to 4. GridBagLayout copies constraints
        // on add, so later buttons keep earlier fields unless reset. For example, Close at gridx 4
        // inherits NONE fill, CENTER anchor and 5/4 insets.
        GridBagConstraints g1 = new GridBagConstraints();
        GridBagConstraints g2 = new GridBagConstraints();
        g2.gridx = 0;
        g2.gridy = 0;
        g2.fill = GridBagConstraints.NONE;
        g2.anchor = GridBagConstraints.CENTER;

        g2.insets = new Insets(5, 4, 5, 4);
        panelButtonBar.add(btnSave, g2);

        g2.gridx = 1;
        g2.gridy = 0;
        g2.fill = GridBagConstraints.NONE;
        g2.anchor = GridBagConstraints.CENTER;
        g2.insets = new Insets(5, 4, 5, 4);
        panelButtonBar.add(btnSaveAs, g2);


        g2.gridx = 2;
        g2.gridy = 0;
        g2.fill = GridBagConstraints.NONE;
        g2.anchor = GridBagConstraints.CENTER;
        panelButtonBar.add(btnPublish, g2);


        g2.gridx = 3;
        g2.gridy = 0;
        g2.fill = GridBagConstraints.NONE;
        g2.anchor = GridBagConstraints.CENTER;

        panelButtonBar.add(btnSaveAndClose, g2);

        btnClose = new JButton("Close");
        btnClose.setMnemonic('C');
        // Only gridx changes for Close, placing it in the fifth column.
        g2.gridx = 4;

        panelButtonBar.add(btnClose, g2);

        // Panel to hold navigator pane + scroller
        CustomisedPanel lHandPanel = new CustomisedPanel();
        lHandPanel.setDrawbg(true);
        lHandPanel.setLayout(new GridBagLayout());

        // Wraps the shared navigator in a scroll pane, which also moves it out of the
        // constructor's container panel.
        JScrollPane scroller = new JScrollPane(this.groupPanelsContainer);

        // The scroller fills the whole left panel in both directions.
        g1.gridx = 0;
        g1.gridy = 0;
        g1.fill = GridBagConstraints.BOTH;
        g1.anchor = GridBagConstraints.WEST;
        g1.gridwidth = 1;
        g1.weighty = 2;
        g1.weightx = 1.0d;
        g1.insets = new Insets(0, 0, 0, 0);
        lHandPanel.add(scroller, g1);

        // The horizontal split puts the navigator on the left and the lazily built parameter panel
        // on the right.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, lHandPanel, getWorkflowParameterPanel());
        panel.add(getNameDescriptionPanel(), BorderLayout.NORTH);
        panel.add(splitPane, BorderLayout.CENTER);

        panel.add(panelButtonBar, BorderLayout.SOUTH);
        // show the parameter panel for the default node
        if (this.workflow != null) {
            // Asks the parameter manager to show the default node's parameter UI, so the right
            // side is populated on first display.
            ParameterDialogManager.getInstance().showParameterPanel(defaultSelectedNode.getParamUIClassName());
        }

        // Listeners are attached only now because they dereference Publish, Save And Close, Close,
        // the combo box and descText, which all exist by this point.
        setupListeners();

        // The dialog opens with Save disabled. For a shared workflow this also shows the warning
        // and locks the description.
        enableSaveBut(false);

        // With DO_NOTHING_ON_CLOSE, the window-closing listener decides through
        // checkDirtyWorkflowFlag whether the dialog actually closes.
        getDialogInstance().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getDialogInstance().setResizable(true);

    }

    /**
     * Red label that is visible whenever the selected workflow is shared, telling the user that
     * edits will not be kept.
     */
    private JLabel publishedWarning;

    /**
     * Builds a two-column grid: row 0 holds the name and description labels, and row 1 holds the
     * combo box, the scrolled description and the warning.
     */
    private JPanel getNameDescriptionPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GradientPaintLabel lblName = new GradientPaintLabel("Workflow");

        JLabel descriptionLabel = new JLabel("Description");
        descText = new JTextArea(3, 20);
        JScrollPane desc = new JScrollPane(descText);
        desc.setPreferredSize(new Dimension(300, 50));
        descText.setText(this.description);
        this.comboWorkflowNames = new JComboBox();
        this.publishedWarning = new JLabel("Changes made will not be saved");
        this.publishedWarning.setForeground(Color.red);
        this.publishedWarning.setVisible(false);
        // Fills the combo box before selecting the current name. This may call enableSaveBut,
        // which needs publishedWarning, descText and btnPublish, so those are created first.
        getRunWorkflowList();

        // No action listener is attached yet, so this selection does not trigger a workflow swap.
        // If the name is not in the list, the non-editable combo keeps its current selection.
        this.comboWorkflowNames.setSelectedItem(this.workflow.getName());

        // keep a backup copy of the selected workflow
        this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

        GridBagConstraints g1 = new GridBagConstraints();

        g1.gridx = 0;
        g1.gridy = 0;

        g1.anchor = GridBagConstraints.WEST;
        g1.insets = new Insets(0, 10, 2, 0);
        g1.weightx = 0.1;
        panel.add(lblName, g1);

        g1.gridx = 1;
        g1.gridy = 0;
        g1.weightx = 2.5;
        g1.anchor = GridBagConstraints.SOUTHWEST;
        g1.insets = new Insets(0, 0, 2, 0);

        panel.add(descriptionLabel, g1);

        g1.gridx = 0;
        g1.gridy = 1;
        g1.weightx = 0.1;
        g1.anchor = GridBagConstraints.NORTHWEST;
        g1.insets = new Insets(0, 10, 2, 0);
        panel.add(this.comboWorkflowNames, g1);

        g1.gridx = 1;
        g1.gridy = 1;
        g1.anchor = GridBagConstraints.NORTHWEST;
        g1.insets = new Insets(0, 0, 2, 0);

        panel.add(desc, g1);

        // The warning label sits in a third column beside the description.
        g1.weightx = 2.5;
        g1.gridx = 2;
        g1.gridy = 1;
        g1.anchor = GridBagConstraints.NORTHWEST;
        g1.insets = new Insets(0, 0, 2, 0);

        panel.add(this.publishedWarning, g1);

        // A titled border with empty text gives the header panel a plain frame.
        panel.setBorder(BorderFactory.createTitledBorder(""));

        return panel;
    }

    private JPanel getWorkflowParameterPanel() {
        // Created only once, so setParamPanel always fills the same panel that sits in the split
        // pane.
        if (this.workflowParamPanel == null) {
            this.workflowParamPanel = new JPanel();
            this.workflowParamPanel.setLayout(new GridBagLayout());
        }

        return this.workflowParamPanel;
    }

    /**
     * @see com.telvizo.cgh.ui.components.CGHParameterDialog#setParamPanel. Sets the parameter panels for selected node expressed as a CGH
     *      parameter dialog. This has basically a header | description | parameters layout.
     */
    public void setParamPanel(IParameterDialog dialog) {
        // Does nothing until the parameter panel exists. Each call clears it and rebuilds a
        // header, description and parameter layout from the supplied dialog.
        if (this.workflowParamPanel != null) {
            JPanel parameterPanel = dialog.getPanelParameter();
            JPanel descPanel = dialog.getPanelDescription();

            this.workflowParamPanel.removeAll();
            // add a header panel
            JPanel hdrPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
            hdrPanel.setBorder(BorderFactory.createEtchedBorder());
            // The HTML label renders the algorithm name in bold.
            JLabel titleLabel = new JLabel("<HTML><B> " + dialog.getAlgorithmName());
            titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
            hdrPanel.add(titleLabel);

            // Null description or parameter panels are replaced by empty ones, so the layout
            // always has both parts.
            if (descPanel == null)
                descPanel = new JPanel();

            descPanel.setBorder(BorderFactory.createTitledBorder("Description"));

            // add header panel and description panel
            JPanel hdrDescPnl = new JPanel(new BorderLayout(2, 1));
            hdrDescPnl.add(hdrPanel, BorderLayout.NORTH);
            hdrDescPnl.add(descPanel, BorderLayout.CENTER);

            // add the parameter panel
            if (parameterPanel == null)
                parameterPanel = new JPanel();

            // add a scroll pane to parameter panel
            final JScrollPane paramsScroller = new JScrollPane(parameterPanel);
            // The header and description go in row 0 with weighty 0.1, and the parameters go in
            // row 2 with weighty 1.0. With 110 spare pixels, about 10 go to the header and about
            // 100 to the parameters.
            GridBagConstraints g1 = new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(2, 2, 0, 0), 0, 0);
            GridBagConstraints g2 = new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(2, 2, 0, 0), 0, 0);
            this.workflowParamPanel.add(hdrDescPnl, g1);
            this.workflowParamPanel.add(paramsScroller, g2);

            // Refreshes the panel after removeAll and the new adds, so the new content is painted.
            this.workflowParamPanel.updateUI();
        }
    }

    /**
     * Method to populate the WorkflowName in the CombobBox from the list of CGH workflows.
     */
    @SuppressWarnings("unchecked")
    private void getRunWorkflowList() {
        // Getting the list of workflows from WorkSpace and populating in Top ComboBox.
        Workflows workflows = this.workSpace.getWorkflows();
        // Records whether at least one CGH workflow was added. Save stays disabled when none was
        // found.
        boolean cghAnalysisTypeCheck = false;
        if (workflows != null) {
            // Only FE-type workflow names are considered. The combo box is cleared only when this
            // list is non-empty.
            String[] workflowList = workflows.getWorkflowNameListByType("FE");
            if (workflowList != null && workflowList.length > 0) {
                // Clearing the combo box before adding any entries.
                this.comboWorkflowNames.removeAllItems();
                int len = workflowList.length;
                for (int i = 0; i < len; i++) {
                    if (workflowList[i] != null) {
                        Workflow workflow2 = workflows.getWorkflowByName(workflowList[i]);
                        if (workflow2 != null) {
                            String analysisTypeSelected = (String) workflow2.getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");
                            // The comparison is case-sensitive. For example, of three FE workflows
                            // typed "CGH", "cgh" and null, only the first is added.
                            if (analysisTypeSelected != null && analysisTypeSelected.equals("CGH")) {

                                cghAnalysisTypeCheck = true;
                                addToRunWorkFlow(workflowList[i]);
                            }
                        }
                    }
                }
            } else {
                enableSaveBut(false);
            }
        } else {
            enableSaveBut(false);
        }
        // Covers the case where FE workflows exist but none has the "CGH" analysis type.
        if (!cghAnalysisTypeCheck) {
            enableSaveBut(false);
        }
    }

    /**
     * Method to add the String to the CombobBox.
     * 
     * @param str
     */
    @SuppressWarnings("unchecked")
    public void addToRunWorkFlow(String str) {
        // Ignores the call until getNameDescriptionPanel has created the combo box.
        if (this.comboWorkflowNames != null) {
            this.comboWorkflowNames.addItem(str);
        }
    }

    private void setupListeners() {
        // The window close button closes the dialog only when checkDirtyWorkflowFlag allows it. In
        // that case the navigator selection and both workspace dialog flags are cleared before
        // close().
        getDialogInstance().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent arg0) {
                if (checkDirtyWorkflowFlag()) {
                    getDialogInstance().setVisible(false);
                    CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG, false);
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);

                    close();
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                NewWorkflowDialog.this.dialogClosed();
            }
        });

        this.btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveWorkflow();
            }
        });

        this.btnSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                saveAsWorkflow();
            }
        });

        // Closes only when saveWorkflow reports success. With no selected workflow, saveWorkflow
        // returns true, so the dialog closes.
        this.btnSaveAndClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                boolean isSaved = saveWorkflow();

                if (isSaved) {
                    getDialogInstance().setVisible(false);
                    CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG, false);
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);

                    close();
                }

            }
        });

        this.btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Close runs parameter validation first, then the dirty check, which may ask
                // whether to keep or discard the changes. The credential warning comes just before
                // hiding.
                if (validateParametersCyto()) {
                    if (checkDirtyWorkflowFlag()) {
                        checkForCartagenia();
                        getDialogInstance().setVisible(false);
                        CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
                        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG, false);
                        WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);

                        close();
                    }
                }
            }
        });

        this.btnPublish.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String showWarning;
                // The two process flags are read from the current workflow's parameters. If both
                // are false, publishing is refused with a message.
                boolean OnlyextractionProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"));
                boolean OnlyAnalysisProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"));
                if (!OnlyextractionProcess && !OnlyAnalysisProcess) {
                    showWarning = CGHMessages.getMessage(80252);
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
                    return;
                }

                // When only extraction is on, any enabled report flag blocks publishing. For
                // example, extraction on, analysis off and the LOH flag on shows the warning and
                // returns.
                if (OnlyextractionProcess && !OnlyAnalysisProcess) {
                    boolean summaryReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"));
                    boolean genotypeReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FLAG"));
                    boolean intervalReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FLAG"));
                    boolean cytoFlag = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"));
                    boolean lohReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FLAG"));
                    if (summaryReport || genotypeReport || intervalReport || cytoFlag || lohReport) {

                        showWarning = CGHMessages.getMessage(31476);
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
                        return;
                    }
                }

                // The OK button returns 0, the same value as YES_OPTION. Cancel or closing the
                // prompt fails the test below.
                int x = CGHJOptionPane.showOptionDialog(CGHUIManager.getParentComponent(),
                        "Are you sure you want to publish the workflow?", "Publish Workflow", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null, null, null);

                if (x == JOptionPane.YES_OPTION) {
                    String analysisWorkflowName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");

                    // Publishing is refused when another user already has a workflow with the same
                    // name.
                    if (CGHUtil.isOtherUserWithWorkflowNameAvailable(workflow.getName())) {
                        CGHJOptionPane.showMessageDialog(NewWorkflowDialog.this.dlg, CGHMessages.getPattern(80568,
                                new String[] { workflow.getName() }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                        return;
                    }

                    // An enabled Save button means there are unsaved edits, so the workflow must
                    // be saved before it is published.
                    if (NewWorkflowDialog.this.btnSave.isEnabled()) {
                        CGHJOptionPane.showMessageDialog(new JPanel(), "Save workflow before publishing it.", "Error", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // When extraction is off, only analysis is on (both off returned earlier).
                        // When both are on, the else branch applies the same check.
                        // Extraction-only workflows skip this analysis-method check.
                        if (!OnlyextractionProcess) {
                            if (analysisWorkflowName != null) {

                                if (!NewWorkflowDialog.this.workSpace.getWorkflows().getWorkflowByName(analysisWorkflowName).isShared()) {
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                            "Please publish the analysis method for the workflow first", "Error", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }

                        } else if (OnlyAnalysisProcess) {
                            if (analysisWorkflowName != null) {
                                if (!NewWorkflowDialog.this.workSpace.getWorkflows().getWorkflowByName(analysisWorkflowName).isShared()) {
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                            "Please publish the analysis method for the workflow first", "Error", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                            }
                        }

                        // Marks the workflow shared and refreshes the backup copy, so a later
                        // revert keeps the shared state. The workflow is then written to the
                        // database.
                        NewWorkflowDialog.this.workflow.setShared(true);
                        NewWorkflowDialog.this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                        CGHUtil.saveWorkflowtoDB(NewWorkflowDialog.this.workflow);

                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Workflow published!");
                        NewWorkflowDialog.this.btnPublish.setEnabled(false);
                    }
                }
            }
        });


        // When the selection changes, the listener locks or unlocks the description, warning and
        // Publish according to the target workflow's shared state. It then loads the target's
        // description and hands over to editAnalysisWorkFlow, which may swap the workflow or
        // revert the selection.
        this.comboWorkflowNames.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Workflows workflows = NewWorkflowDialog.this.workSpace.getWorkflows();
                Workflow wf = workflows.getWorkflowByName((String) NewWorkflowDialog.this.comboWorkflowNames.getSelectedItem());

                if (!wf.isShared()) {
                    NewWorkflowDialog.this.btnPublish.setEnabled(true);
                    NewWorkflowDialog.this.publishedWarning.setVisible(false);
                    NewWorkflowDialog.this.descText.setEnabled(true);
                    NewWorkflowDialog.this.descText.setEditable(true);
                } else {
                    NewWorkflowDialog.this.btnPublish.setEnabled(false);
                    NewWorkflowDialog.this.publishedWarning.setVisible(true);
                    NewWorkflowDialog.this.descText.setEnabled(false);
                    NewWorkflowDialog.this.descText.setEditable(false);
                }

                // A missing description is shown as empty text.
                String desc = wf.getDescrption();
                if (desc == null) {
                    desc = "";
                }
                NewWorkflowDialog.this.descText.setText(desc);
                editAnalysisWorkFlow();
                NewWorkflowDialog.this.btnSaveAs.setEnabled(true);
            }
        });


        // keyTyped fires for character input, so arrow keys do not mark the description as
        // changed. This enables Save directly rather than through enableSaveBut, leaving Publish
        // unchanged.
        this.descText.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent e) {
                NewWorkflowDialog.this.btnSave.setEnabled(true);
                NewWorkflowDialog.this.btnSaveAndClose.setEnabled(true);
            }

        });
    }

    /**
     * Returns whether the caller may go on, either to close or to switch workflows. It first
     * repeats the process-flag checks, then handles pending changes: unshared workflows prompt to
     * keep them, and shared ones are always reverted.
     */
    public boolean checkDirtyWorkflowFlag() {
        boolean closeDialog;
        closeDialog = true;
        int x = 0;

        String showWarning;
        boolean OnlyextractionProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"));
        boolean OnlyAnalysisProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"));
        if (!OnlyextractionProcess && !OnlyAnalysisProcess) {
            showWarning = CGHMessages.getMessage(80252);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
            return false;
        }

        if (OnlyextractionProcess && !OnlyAnalysisProcess) {
            boolean summaryReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"));
            boolean genotypeReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FLAG"));
            boolean intervalReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FLAG"));
            boolean cytoFlag = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"));
            boolean lohReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FLAG"));
            if (summaryReport || genotypeReport || intervalReport || cytoFlag || lohReport) {

                showWarning = CGHMessages.getMessage(31476);
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
                return false;
            }
        }


        // Asks the workflow to recompute its dirty state before that state is read.
        this.workflow.setDirtyWorkflowFlag();
        if (this.workflow.isDirtyWorkflow()) {
            // When there are pending changes, the final validation at the end of this method is
            // skipped.
            this.fromSaveAs = true;
            if (!this.workflow.isShared()) {
                String message = CGHMessages.getMessage(30180);
                String title = CGHMessages.getMessage(30181);
                // For an unshared workflow, the user chooses between keeping and discarding the
                // changes.
                x = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), message, title, JOptionPane.YES_NO_OPTION);


            } else {
                // 1 equals JOptionPane.NO_OPTION, so edits to a shared workflow always take the
                // revert path.
                x = 1;
            }
            if (x == JOptionPane.YES_OPTION) {

                // Keeping the changes requires the password check and a full validation. On
                // success the current state becomes the new backup and the dirty flag is cleared.
                // This path does not call saveWorkflowtoDB.
                if (CGHUtil.checkForPassword(this.workflow)) {
                    if (validateParametersCyto()) {
                        this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                        this.workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
                        closeDialog = true;
                        this.btnSave.setEnabled(false);
                        this.btnSaveAndClose.setEnabled(false);
                    } else {
                        closeDialog = false;
                    }
                } else {
                    closeDialog = false;
                }
            } else {
                // Otherwise revert to the unchanged workflow and close without saving.
                if (!this.btnSaveAs.isEnabled()) {
                    // The message text differs on macOS. Either way, false is returned and the
                    // dialog stays open.
                    if (Util.isMacOS) {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.BEFORE_SAVING_WORKFLOW_MAC));
                    } else {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80253));
                    }

                    return false;
                }

                // Restores the workspace's selected workflow from its unchanged copy and clears
                // its dirty flag.
                this.workSpace.setSelectedWorkflowtoUnchangedWF();
                this.workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
                // revert back to UnChange workFlow and close
                closeDialog = true;
                this.btnSave.setEnabled(false);
                this.btnSaveAndClose.setEnabled(false);
            }
        }
        // Example: a workflow that is not dirty, with fromSaveAs false, is still validated here. A
        // failing step keeps the dialog open and disables Save.
        if (!this.fromSaveAs && !validateParametersCyto()) {
            closeDialog = false;
            this.btnSave.setEnabled(false);
            this.btnSaveAndClose.setEnabled(false);
        }
        return closeDialog;
    }

    /**
     * Saves the selected workflow after checking its password and validating its parameters.
     */
    public boolean saveWorkflow() {
        // A null selected workflow counts as success, since there is nothing to save. Otherwise
        // both the password check and validation must pass before anything is changed.
        Workflow selectedWF = this.workSpace.getSelectedWorkflow();
        if (selectedWF != null && CGHUtil.checkForPassword(selectedWF)) {
            if (validateParametersCyto()) {
                // The description text is copied into the workflow before the backup copy is
                // taken, so the backup includes it.
                selectedWF.setDescrption(this.descText.getText());
                this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
                selectedWF.setDirtyWorkflowFlag(false);
                ParameterDialogManager.getInstance().setDirty(false);
                this.btnSave.setEnabled(false);
                this.btnSaveAndClose.setEnabled(false);
                this.btnSaveAs.setEnabled(true);
                this.btnPublish.setEnabled(true);
                // Persists this.workflow, which createUI and selectAnalysisWorkFlow keep equal to
                // the workspace's selected workflow.
                CGHUtil.saveWorkflowtoDB(this.workflow);
                return true;
            } else {
                return false;
            }
        } else if (selectedWF == null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Checks every step node in every navigator group, then the workflow-wide process and report
     * settings. It returns false at the first failure, after showing a message and the failing
     * step's panel.
     */
    private boolean validateParametersCyto() {

        final ParameterDialogManager manager = ParameterDialogManager.getInstance();
        IParameterDialog pd = null;

        // Iterate over all the groups
        final String currentShowingPanel = manager.getSelectedPanel();

        for (final Object group : CytoWorkflowNavigatorPanel.getInstance().getStepGroupPanelsMap().entrySet()) {

            final CytoWorkflowStepGroupPanel groupPanel = (CytoWorkflowStepGroupPanel) ((Map.Entry) group).getValue();

            // Iterate over all the nodes in each group
            for (final Object node : groupPanel.getStepNodeMap().entrySet()) {

                final CytoWorkflowStepNodeElement element = (CytoWorkflowStepNodeElement) ((Map.Entry) node).getValue();
                final String className = element.getParamUIClassName();

                try {
                    pd = manager.getParameterPanel(className);
                    // Panels not currently on screen reload their values from the workflow. The
                    // on-screen panel is left alone, so its unsaved edits are the ones validated.
                    if ((currentShowingPanel == null) || (!className.equalsIgnoreCase(currentShowingPanel))) {
                        pd.initParamValue();
                    }

                    if (element.isEnabled() && (pd != null)) {

                        // Only enabled steps are validated. A null error string gets a generic
                        // message with the step id.
                        if (!pd.validateParmetersOnRun()) {
                            final String errorString = pd.getErrorString();

                            if (errorString == null) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                        CGHMessages.getPattern(30201, new String[] { element.getId() }));
                            } else if (!"do not show Dialog.".equalsIgnoreCase(errorString)) {
                                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString);
                            }

                            // Brings the failing step's parameters into view before returning
                            // false.
                            manager.showParameterPanel(className);
                            return false;
                        }
                    }

                    if (pd != null) {
                        // Disabled steps have their panel values reset, and every checked panel
                        // has its dirty flag cleared.
                        if (!element.isEnabled()) {
                            // Reset the panel if the algorithm is disabled
                            pd.resetPanelParameter();
                        }

                        // Reset the dirty flag
                        pd.setDirty(false);
                    }
                } catch (final InstantiationException e) {
                    // Reflection failures are printed and that step is skipped, so validation
                    // continues with the next node.
                    e.printStackTrace();
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                } catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        String showWarning;
        // The same process-flag rules as in checkDirtyWorkflowFlag and Publish apply after the
        // per-step checks.
        boolean OnlyextractionProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"));
        boolean OnlyAnalysisProcess = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"));
        if (!OnlyextractionProcess && !OnlyAnalysisProcess) {
            showWarning = CGHMessages.getMessage(80252);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
            return false;
        }

        if (OnlyextractionProcess && !OnlyAnalysisProcess) {
            boolean summaryReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"));
            boolean genotypeReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FLAG"));
            boolean intervalReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FLAG"));
            boolean cytoFlag = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"));
            boolean lohReport = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("LOH_INTERVAL_REPORT_FLAG"));
            if (summaryReport || genotypeReport || intervalReport || cytoFlag || lohReport) {

                showWarning = CGHMessages.getMessage(31476);
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), showWarning);
                return false;
            }
        }

        // The SNP and LOH report settings are checked last. Each check returns false on failure.
        if (!CGHUtil.validateSNPReportSetting()) {
            return false;
        }

        if (!CGHUtil.validateOnlyLOHReportSetting()) {
            return false;
        }
        return true;

    }

    /**
     * Opens the create workflow dialog to create a new workflow by cloning the selected workflow; the user is asked to provide a new
     * workflow name.
     */
    public void saveAsWorkflow() {
        // Validation must pass before the clone dialog opens. The new name is then read from the
        // workspace key after display() returns.
        if (validateParametersCyto()) {
            CreateWorkflowDialog createWorkflowDialog = new CreateWorkflowDialog(true, "Save As");
            try {
                createWorkflowDialog.display();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String wfname = (String) this.workSpace.get(CGHWorkspaceKeys.NEW_WF_NAME);

            // A null name means no copy was created, and the combo box is left unchanged.
            if (wfname != null) {
                // The new name is added and selected, the description is cleared for entry, and
                // the new workflow is loaded.
                this.comboWorkflowNames.addItem(wfname);
                this.comboWorkflowNames.setSelectedItem(wfname);
                this.descText.setText("");
                this.descText.setEnabled(true);
                this.descText.setEditable(true);
                editAnalysisWorkFlow();
                // Any open analysis-methods view is refreshed so that it lists the new workflow.
                // When that view is not open, the lookup returns null and this step is skipped.
                CGHViews.CGHViewWrapper openMethodWrapper = (CGHViews.CGHViewWrapper) CGHUIManager.getInstance().getCGHComponent("openMethod");
                if (openMethodWrapper != null) {
                    OpenAnalysisMethodsDialog openAnDialog = (OpenAnalysisMethodsDialog) openMethodWrapper.getViewComponent();
                    openAnDialog.refreshResult();
                    openAnDialog.populateResults();
                }
            }
        }
    }

    /**
     * Method editAnalysisWorkFlow loads the workflow selected in the dialog. If the workflow is dirty ask the user before swapping the
     * selected workflow.
     */
    public void editAnalysisWorkFlow() {
        // fromSaveAs stays true only while the swap runs, so checkDirtyWorkflowFlag skips its
        // final validation. It is reset afterwards.
        this.fromSaveAs = true;
        this.workSpace.set(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG, false);
        String selectedWFName = (String) this.comboWorkflowNames.getSelectedItem();
        if (selectedWFName != null) {
            try {
                // Any exception during the swap is printed and the current workflow stays loaded.
                selectAnalysisWorkFlow(selectedWFName);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        this.fromSaveAs = false;
    }

    public void selectAnalysisWorkFlow(final String selectedWorkFlowName) {
        // The swap only happens when pending changes have been kept or reverted without error.
        if (checkDirtyWorkflowFlag()) {
            Workflow workflow = this.workSpace.getWorkflows().getWorkflowByName(selectedWorkFlowName);

            // Clears the workspace and navigator selections so that no step from the previous
            // workflow stays selected.
            this.workSpace.setLastSelectedNodepath(null);
            this.workSpace.setLastSelectednode(null);
            this.workSpace.set(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG, false);
            CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);

            // The new workflow becomes the workspace's selection, and its copy becomes the backup
            // used for later reverts.
            this.workSpace.setSelectedWorkflow(workflow);
            this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

            /** Clear the navigator's step node selection */
            this.groupPanelsContainer.setCurrentSelectedStepNodeElement(null);
            this.groupPanelsContainer.setLastSelectedStepNodeElement(null);

            this.workflow = workflow;
            this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
            if (this.workflow != null) {
                this.workflowName = workflow.getName();

                // Rebuilds the navigator for the new workflow, then selects its default node and
                // shows that node's parameters.
                updateNavigatorNew();

                CytoWorkflowStepNodeElement defaultSelectedNode = CytoWorkflowNavigatorPanel.getInstance()
                        .getDefaultSelectedNode();
                CytoWorkflowNavigatorPanel.getInstance().setSelectdLabel(defaultSelectedNode.getTitle());
                ParameterDialogManager.getInstance().showParameterPanel(defaultSelectedNode.getParamUIClassName());

            }
        } else {
            // When the check refuses, the combo box goes back to the name of the workflow that is
            // still selected.
            this.comboWorkflowNames.setSelectedItem(this.workSpace.getSelectedWorkflow().getName());
        }
    }

    /**
     * For a shared workflow the flag is forced to false, the warning shows, Publish is disabled
     * and the description is locked. For an unshared one, Publish is enabled exactly when Save is
     * disabled. For example, enableSaveBut(true) turns Save on and Publish off.
     */
    public void enableSaveBut(boolean flag) {
        if (this.workflow.isShared()) {
            flag = false;
            this.publishedWarning.setVisible(true);
            this.btnPublish.setEnabled(false);
            this.descText.setEnabled(false);
            this.descText.setEditable(false);
        } else {
            this.publishedWarning.setVisible(false);
            if (flag == true) {
                this.btnPublish.setEnabled(false);
            } else {
                this.btnPublish.setEnabled(true);
            }
        }
        this.btnSave.setEnabled(flag);
        // Validates and repaints both buttons so the new enabled state is displayed straight away.
        this.btnSave.validate();
        this.btnSave.repaint();

        this.btnSaveAndClose.setEnabled(flag);
        this.btnSaveAndClose.validate();
        this.btnSaveAndClose.repaint();

    }


    public void updateNavigator() {
    }

    /**
     * Rebuilds the step groups for the WORKFLOW type and refreshes the navigator. It needs
     * worker1, which createUI creates.
     */
    public void updateNavigatorNew() {
        this.worker1.constructWorkflowPanelGroups(WORKFLOW);
        this.groupPanelsContainer.updateUI();
    }

}
