/*
 * Builds and drives a Swing toolbar for choosing, creating, deleting, saving, password-protecting
 * and running workflows of type "FE", with a second card for managing analysis methods. createUI
 * must run first: init creates the controls, the layout methods place them, and one shared
 * listener from setupListeners sends every control event to the matching method. State is shared
 * through the WorkSpace singleton (workflow collection, selected workflow, its backup copy, tree
 * enable state and numbered keys), and several actions first settle unsaved edits through
 * checkDirtyWorkflowFlag. A run goes through checkDirtyWorkflowFlag, preConditionCheck, step-panel
 * validation and input and analysis checks before onRun, while switchNavigator moves between edit
 * and run mode as recorded in lastMode.
 */
package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.WorkflowParameterDialog;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.dialogs.WorkflowPasswordDialog;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NewAnalysisDialog;
import com.telvizo.chip.ui.components.dialogs.NoParametersDialog;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;

import org.apache.log4j.Logger;

/**
 * This class loads the components into Toolbar
 */
public class GenericWorkflowToolbar extends CGHComponent implements IWorkflowToolbar {
	/**
	 * PANE_RUN_WORKFLOW and PANE_WORKFLOW name the two cards of the right-hand CardLayout and are
	 * also stored under workspace key 30217 by switchNavigator, so changing their text changes
	 * both the card names and the value stored under that key.
	 */
	public static final String SELECT_WORKFLOW = "Select Workflow";
	public static final String SELECT_ANALYSIS = "Select Analysis Method";
	public static final String PANE_RUN_WORKFLOW = "Workflow";
	public static final String PANE_WORKFLOW = "Analysis Method";
	
	public static final String WORKFLOW = "Workflow";
	public static final String ANALYSIS = "Analysis Method";
	
	private static Logger objLogger = Logger.getLogger(GenericWorkflowToolbar.class.getName());
	/**
	 * switchNavigator compares against these two values only; any value other than EDIT_MODE is
	 * handled as run mode.
	 */
	public static final int EDIT_MODE = 0;
    public static final int RUN_MODE = 1;
	/**
	 * The workspace singleton holds the shared state this toolbar reads and writes: the workflow
	 * collection, the selected workflow and its backup copy, the tree enable state and numbered
	 * keys such as 30248, 30250 and 30251.
	 */
	private WorkSpace workSpace =  WorkSpace.getInstance();
	private JComboBox	comboWorkflowNames = null;
	private JComboBox   comboAnalysisNames = null;
	private JRadioButton radioWorkFlow = null;
	private JRadioButton radioAnalysis = null;
	

	/**
	 * The workflow-side buttons (New, Delete, Save, Save As, Run) and analysis-side buttons (New,
	 * Delete, Edit) are created in init and all handled by the single listener built in
	 * setupListeners, which tells them apart by event source.
	 */
	private JButton  btnCreateNew, btnDelete, btnSave, btnSaveAs, btnRun, btnCreateNewAnalysis, btnDeleteAnalysis, btnEditAalysis;
	private Font font = new Font("Dialog",Font.PLAIN,10);
	
	/**
	 * When false, the shared listener ignores every event from the combos, buttons and check
	 * boxes; this class only initializes it to true, and it is package-visible so it can be
	 * changed from outside.
	 */
	boolean actionsEnabled = true;
	/**
	 * Each box mirrors whether the workflow selected in its combo has a password; toggling it
	 * opens the password dialog or removes the password.
	 */
	private JCheckBox applyPassword, applyPasswordAnalysis;
	private boolean fromDelete;
	private boolean initilizedRunWFList = false;
	private boolean initilizedAnalysisList = false;
	/**
	 * Starts at 1, equal to RUN_MODE, so the switchNavigator(RUN_MODE) calls in createUI and
	 * display return at once until edit mode has been entered; editAnalysisWorkFlow and
	 * createAnalysisWorkflow also set it to EDIT_MODE directly.
	 */
	private int lastMode = 1;
	
	/**
	 * This method is called to create the Panel,
	 * When the tool bar is created.
	 */
	public void createUI(JPanel componentPanel){
		// Keys 30251 and 30250 are set to "RUN" and "FE" before anything is built, the same values
		// switchNavigator stores when it enters run mode.
		workSpace.set(30251, "RUN");
		workSpace.set(30250, "FE");
		String collapseOrExpandTTText = CGHMessages.getMessage(30984);
		CustomisedPanel contentpanel = new CustomisedPanel();
		contentpanel.setDrawbg(true);
		CustomisedPanel editComponentPanel = new CustomisedPanel(new GridBagLayout());
		editComponentPanel.setDrawbg(true);
		editComponentPanel.setToolTipText(collapseOrExpandTTText);
		// init must run before createEditComponentLayouts and setupListeners because both use the
		// combos and buttons it creates; with the fields still null, the layout or the listener
		// registration would fail.
		init();
		createEditComponentLayouts(editComponentPanel);
		setupListeners();
		contentpanel.setLayout(new GridBagLayout());
		contentpanel.add(editComponentPanel, new GridBagConstraints(0,0,3,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new java.awt.Insets(0,1,0,1),0,0));
		componentPanel.setLayout(new BorderLayout());
		componentPanel.add(contentpanel);
		// Because lastMode starts as RUN_MODE this call returns without doing anything on the
		// first build; it only takes effect if edit mode was entered beforehand.
		switchNavigator(RUN_MODE);
	}
	
	/**
	 * This method adds the components to display panel 
	 * when the workflow is run.
	 */
	private void runComponentLayouts(JPanel runPanel) {
		// The Run button fills the fixed-size run panel; that panel is hidden while the analysis
		// radio is chosen, so Run is only reachable from the workflow view.
		runPanel.setLayout(new GridBagLayout());
		runPanel.add(btnRun, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
	}
/**
 * This method creates the labels for buttons and checkboxes.
 * Also adds the popup tool tip button and checkbox
 */
	private void init() {
		// Icons are loaded as resources relative to the Navigator class, so the image files must
		// sit beside that class; a missing file gives a null URL and the ImageIcon constructor
		// fails.
		comboWorkflowNames= new JComboBox();
		comboAnalysisNames= new JComboBox();
		btnCreateNew = new JButton("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDelete  = new JButton("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnSave = new JButton("Save", new ImageIcon(Navigator.class.getResource("save.png")));
		btnSaveAs  = new JButton("Save As...", new ImageIcon(Navigator.class.getResource("saveas.png")));
		btnRun  = new JButton("Run", new ImageIcon(Navigator.class.getResource("run.png")));
		applyPassword = new JCheckBox("Apply password");
		btnCreateNewAnalysis = new JButton("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDeleteAnalysis = new JButton("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnEditAalysis = new JButton("Edit", new ImageIcon(Navigator.class.getResource("delete.png")));
		applyPasswordAnalysis = new JCheckBox("Apply password");

		// Text above icon on every button gives the stacked toolbar look; the same two calls
		// repeat for each button below.
		btnCreateNew.setHorizontalTextPosition(AbstractButton.CENTER);
		btnCreateNew.setVerticalTextPosition(AbstractButton.TOP);

		btnDelete.setHorizontalTextPosition(AbstractButton.CENTER);
		btnDelete.setVerticalTextPosition(AbstractButton.TOP);

		btnSave.setHorizontalTextPosition(AbstractButton.CENTER);
		btnSave.setVerticalTextPosition(AbstractButton.TOP);

		btnSaveAs.setHorizontalTextPosition(AbstractButton.CENTER);
		btnSaveAs.setVerticalTextPosition(AbstractButton.TOP);

		btnRun.setHorizontalTextPosition(AbstractButton.CENTER);
		btnRun.setVerticalTextPosition(AbstractButton.TOP);
		
		btnCreateNewAnalysis.setHorizontalTextPosition(AbstractButton.CENTER);
		btnCreateNewAnalysis.setVerticalTextPosition(AbstractButton.TOP);
		
		btnDeleteAnalysis.setHorizontalTextPosition(AbstractButton.CENTER);
		btnDeleteAnalysis.setVerticalTextPosition(AbstractButton.TOP);
		
		btnEditAalysis.setHorizontalTextPosition(AbstractButton.CENTER);
		btnEditAalysis.setVerticalTextPosition(AbstractButton.TOP);

		// The 10-point Dialog font is set on the combos and buttons but not on the check boxes or
		// radio buttons, which keep their default font.
		comboWorkflowNames.setFont(font);
		btnCreateNew.setFont(font);
		btnDelete.setFont(font);
		btnSave.setFont(font);
		btnSaveAs.setFont(font);
		btnRun.setFont(font);	
		
		comboAnalysisNames.setFont(font);
		btnCreateNewAnalysis.setFont(font);
		btnDeleteAnalysis.setFont(font);
		btnEditAalysis.setFont(font);

		comboWorkflowNames.setToolTipText(SELECT_WORKFLOW);
		btnCreateNew.setToolTipText("Create Workflow");
		btnDelete.setToolTipText("Delete Workflow");
		btnSave.setToolTipText("Save Changes");
		btnSaveAs.setToolTipText("Save Workflow");
		btnRun.setToolTipText("Run Workflow");
		applyPassword.setToolTipText("Apply Password");
		
		comboAnalysisNames.setToolTipText(SELECT_ANALYSIS);
		btnCreateNewAnalysis.setToolTipText("Create Analysis Method");
		btnDeleteAnalysis.setToolTipText("Delete Analysis Method");
		btnEditAalysis.setToolTipText("Save Changes");
		applyPasswordAnalysis.setToolTipText("Apply Password");
	}
	
	/**
	 * This method adds the components to display panel.
	 */
	private void createEditComponentLayouts(JPanel editComponentPanel){
		// Assembles the radio pair on the left, a CardLayout panel on the right holding the
		// workflow and analysis cards, and the separate run panel beside them. The radio listeners
		// swap both the visible card and the titled border of the outer panel, so the border title
		// follows the current card.
		final CustomisedPanel panel = new CustomisedPanel( new GridBagLayout());
		panel.setDrawbg(true);
		final CompoundBorder workFlowBorder, analysisBorder;
		radioWorkFlow = new JRadioButton("WorkFlow");
		radioAnalysis = new JRadioButton("Analysis Method");
		// ButtonGroup keeps at most one radio selected, so each click fires the listener of the
		// radio that became selected and its isSelected check passes.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(radioWorkFlow);
		radioGroup.add(radioAnalysis);
		CustomisedPanel radioPanel = new CustomisedPanel();
		radioPanel.setDrawbg(true);
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		radioPanel.add(radioWorkFlow);
		radioPanel.add(radioAnalysis);
		String s = "Create/Edit Workflow";
		final CustomisedPanel runPanel = new CustomisedPanel( new GridBagLayout());
		runPanel.setDrawbg(true);
		// Fixing minimum, maximum and preferred size to 80 by 80 keeps the run panel from
		// stretching with its GridBag cell.
		Dimension dim= new Dimension(80,80);
		runPanel.setMaximumSize(dim);
		runPanel.setMinimumSize(dim);
		runPanel.setPreferredSize(dim);
		String runTitle = CGHMessages.getMessage(30985);
		// The inner empty border with a top inset of -7 pulls the content up into the space the
		// title reserves; both titled borders below use the same pattern.
		runPanel.setBorder(BorderFactory
				.createCompoundBorder(BorderFactory
						.createTitledBorder(BorderFactory
								.createEtchedBorder(Color.white,
										new Color(148, 145, 140)), runTitle),
										BorderFactory.createEmptyBorder(-7, 0, 0, 0)));
		runComponentLayouts(runPanel);
		
		String collapseOrExpandTTText = CGHMessages.getMessage(30984);

		workFlowBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(
						Color.white, new Color(148, 145, 140)), s),BorderFactory.createEmptyBorder(-7, 0, 0, 0));
		analysisBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(
						Color.white, new Color(148, 145, 140)), collapseOrExpandTTText),BorderFactory.createEmptyBorder(-7, 0, 0, 0));
		// The workflow radio and border are set before the listeners exist, matching the workflow
		// card that CardLayout shows first because it is added first.
		radioWorkFlow.setSelected(true);
		panel.setBorder(workFlowBorder);
		final JLabel selectLabel = new JLabel("Select...");
		selectLabel.setFont(font);
		panel.add(radioPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(1, 2, 1, 2), 0, 0));
		final CustomisedPanel rightPanel = new CustomisedPanel( new CardLayout());
		rightPanel.setDrawbg(true);
		// The card names must match the strings passed to cards.show in the radio listeners;
		// CardLayout ignores an unknown name and would leave the current card showing.
		rightPanel.add(PANE_RUN_WORKFLOW, getWorkFlowPanel());
		rightPanel.add(PANE_WORKFLOW, getAnalysisPanel());
		
		radioWorkFlow.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Switching back to the workflow view only restores the card, border and run
				// panel; it does not call switchNavigator or reload the selection.
				if(radioWorkFlow.isSelected()){
					panel.setBorder(workFlowBorder);
					CardLayout cards = (CardLayout)rightPanel.getLayout();
					cards.show(rightPanel, PANE_RUN_WORKFLOW);
					runPanel.setVisible(true);
				}
			}
		});
		
		radioAnalysis.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(radioAnalysis.isSelected()){
					// Unsaved edits to the selected run workflow are settled before its controls
					// are hidden; the result is ignored, so the view switches whatever the user
					// answers.
					checkDirtyWorkflowFlag();
					panel.setBorder(analysisBorder);
					CardLayout cards = (CardLayout)rightPanel.getLayout();
					cards.show(rightPanel, PANE_WORKFLOW);
					runPanel.setVisible(false);
				}
			}
		});
		
		panel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(1, 2, 2, 2), 0, 0));
		
		editComponentPanel.add(panel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new java.awt.Insets(0,0,0,0),0,0));
		// add run panel
		editComponentPanel.add(runPanel, new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new java.awt.Insets(0,0,0,0),0,0));
	}
	
	/**
	 * Places the "Select Workflow" label above the combo in column 1, then New, Delete, Save, Save
	 * As and the password box in columns 2 to 6, each button spanning four grid rows beside the
	 * label-and-combo stack.
	 */
	private JPanel getWorkFlowPanel(){
		CustomisedPanel panel1 = new CustomisedPanel();
		panel1.setDrawbg(true);
		panel1.setLayout(new GridBagLayout());
		JLabel label = new JLabel(SELECT_WORKFLOW);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		CustomisedPanel workFlowPane = new CustomisedPanel();
		workFlowPane.setDrawbg(true);
		workFlowPane.setLayout(new BoxLayout(workFlowPane, BoxLayout.Y_AXIS));
		workFlowPane.add(label);
		comboWorkflowNames.setAlignmentX(Component.LEFT_ALIGNMENT);
		workFlowPane.add(comboWorkflowNames);
		
		panel1.add(workFlowPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		
		panel1.add(btnCreateNew, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel1.add(btnDelete, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		panel1.add(btnSave, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		panel1.add(btnSaveAs, new GridBagConstraints(5, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel1.add(applyPassword, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		
		return panel1;
	}
	
	/**
	 * Same arrangement as getWorkFlowPanel for the analysis controls; there is no Save As, so
	 * column 5 has no component and GridBagLayout gives it no width, placing the password box
	 * right after Edit.
	 */
	private JPanel getAnalysisPanel(){
		CustomisedPanel panel1 = new CustomisedPanel();
		panel1.setDrawbg(true);
		panel1.setLayout(new GridBagLayout());
		JLabel label = new JLabel(SELECT_ANALYSIS);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		CustomisedPanel workFlowPane = new CustomisedPanel();
		workFlowPane.setDrawbg(true);
		workFlowPane.setLayout(new BoxLayout(workFlowPane, BoxLayout.Y_AXIS));
		workFlowPane.add(label);
		comboAnalysisNames.setAlignmentX(Component.LEFT_ALIGNMENT);
		workFlowPane.add(comboAnalysisNames);
		
		panel1.add(workFlowPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		
			
		panel1.add(btnCreateNewAnalysis, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel1.add(btnDeleteAnalysis, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		panel1.add(btnEditAalysis, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel1.add(applyPasswordAnalysis, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		
		return panel1;
	}
	/**
	 * All the buttons listeners are added with ActionListener call back.
	 */
	ActionListener listener = null;
	/**
	 * One anonymous listener serves all twelve controls and picks the action by comparing
	 * e.getSource() with each field in turn, so a new control needs both a branch here and an
	 * addActionListener call below.
	 */
	private void setupListeners() {
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!actionsEnabled)
					return;
				
				// Combo action events also fire when items are added, removed or selected from
				// code, so list rebuilds and newly created names can reach selectRunWorkflow or
				// selectAnalysisWorkflow too.
				if(e.getSource().equals(comboWorkflowNames)) {
					selectRunWorkflow();
				}
				else if(e.getSource().equals(comboAnalysisNames)) {
					selectAnalysisWorkflow();
				}
				else if(e.getSource().equals(btnCreateNew)) {
					createRunWorkflow();
				}
				else if(e.getSource().equals(btnCreateNewAnalysis)) {
					try {
						createAnalysisWorkflow();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				else if(e.getSource().equals(btnEditAalysis)) {
					String wfName = (String)comboAnalysisNames.getSelectedItem();
					editAnalysisWorkFlow(wfName);
				}
				else if(e.getSource().equals(btnDelete)) {
					// Delete acts on the name currently shown; the button refresh afterwards
					// disables Delete, Save As and the password box if the list became empty.
					String wfName = (String)comboWorkflowNames.getSelectedItem();
					deleteWorkflow(wfName);
					enableRunWorkFlowButtons();
				}
				else if(e.getSource().equals(btnDeleteAnalysis)) {
					String wfName = (String)comboAnalysisNames.getSelectedItem();
					deleteWorkflow(wfName);
					enableAnalysisButtons();
				}
				else if(e.getSource().equals(btnSave)) {
					saveWorkflow();
				}
				else if(e.getSource().equals(btnSaveAs)) {
					saveAsWorkflow();
				}
				else if(e.getSource().equals(btnRun)) {
					runWorkflow();
				}
				else if(e.getSource().equals(applyPassword)) {
					// Ticking opens the password dialog for the combo's workflow, and if the
					// workflow still has a null or empty password afterwards the tick is undone.
					// Unticking removes the password only when CGHUtil.checkForPassword returns
					// true; otherwise the box is ticked again so it keeps matching the workflow.
					String wfName = (String)comboWorkflowNames.getSelectedItem();
					Workflow workflowToBeDeleted = workSpace.getWorkflows().getWorkflowByName(wfName);
					if(applyPassword.isSelected()){
						showPasswordDialog(workflowToBeDeleted);
						if(workflowToBeDeleted.getPassword() == null || workflowToBeDeleted.getPassword().length()<=0){
							((JCheckBox)e.getSource()).setSelected(false);
						}
					}else{
						if(CGHUtil.checkForPassword(workflowToBeDeleted)){
							if(workflowToBeDeleted!=null){
								removePasswordForWF(workflowToBeDeleted);
								applyPassword.setSelected(false);
							}
						}else{
							((JCheckBox)e.getSource()).setSelected(true);
						}
					}
				}
				else if(e.getSource().equals(applyPasswordAnalysis)) {
					// Same rules as the workflow password box, applied to the method selected in
					// the analysis combo.
					String wfName = (String)comboAnalysisNames.getSelectedItem();
					Workflow workflowToBeDeleted = workSpace.getWorkflows().getWorkflowByName(wfName);
					if(applyPasswordAnalysis.isSelected()){
						showPasswordDialog(workflowToBeDeleted);
						if(workflowToBeDeleted.getPassword() == null || workflowToBeDeleted.getPassword().length()<=0){
							((JCheckBox)e.getSource()).setSelected(false);
						}
					}else{
						if(CGHUtil.checkForPassword(workflowToBeDeleted)){
							if(workflowToBeDeleted!=null){
								removePasswordForWF(workflowToBeDeleted);
								applyPasswordAnalysis.setSelected(false);
							}
						}else{
							((JCheckBox)e.getSource()).setSelected(true);
						}
					}
				}
			}
		};
		
		comboWorkflowNames.addActionListener(listener);
		btnCreateNew.addActionListener(listener);
		btnDelete.addActionListener(listener);
		btnSave.addActionListener(listener);
		btnSaveAs.addActionListener(listener);
		btnRun.addActionListener(listener);
		applyPassword.addActionListener(listener);
		comboAnalysisNames.addActionListener(listener);
		btnCreateNewAnalysis.addActionListener(listener);
		btnEditAalysis.addActionListener(listener);
		btnDeleteAnalysis.addActionListener(listener);
		applyPasswordAnalysis.addActionListener(listener);
	}
	
	/**
	 * Refreshes both combos from the workspace, re-enables the tree when a workflow is already
	 * selected, returns to run mode if edit mode was active, then sets each side's buttons from
	 * its item count; the button refresh runs last so it sees the rebuilt lists.
	 */
	public void display() throws Exception{
		getRunWorkflowList();
		getAnalysisWorkflowList();
		if(workSpace.getSelectedWorkflow()!=null){
			workSpace.setTreeDisable(false);
		}
		switchNavigator(RUN_MODE);
		enableRunWorkFlowButtons();
		enableAnalysisButtons();
	}

	/**
	 * This method gets the list of analysis from the sequence contexts
	 * and populate the analysis dropdown box
	 */
	private void getAnalysisWorkflowList(){
		// Lists workflows whose type is the application context name derived from workspace key
		// 21185. The combo is cleared only when that list has names, so an empty or missing list
		// leaves the previous items in place.
		Workflows workflows = workSpace.getWorkflows();
		String[] workflowNameListByType = null;
		if(workflows!=null){
			workflowNameListByType = workflows.getWorkflowNameListByType(CGHUtil.getApplicationContextName((Integer) workSpace.get(21185)));
			if (workflowNameListByType != null && workflowNameListByType.length > 0) {
				comboAnalysisNames.removeAllItems();
				for (String currentName : workflowNameListByType) {
					addToAnalysis(currentName);
				}
			}
		}
		
	}
	
	/**
	 * This method gets the list of workflows and populate the workflow 
	 * dropdown box
	 */
	private void getRunWorkflowList() {
		// Lists only workflows of type "FE". With names the combo is rebuilt; with none the combo
		// is left as it is and the workflow tree is disabled. Without a workflow collection
		// nothing changes.
		String[] workflowNameListByType = null;
		Workflows workflows = workSpace.getWorkflows();
		if (workflows != null) {
			workflowNameListByType = workflows
					.getWorkflowNameListByType("FE");
			if (workflowNameListByType != null
					&& workflowNameListByType.length > 0) {
				// Rebuilding the combo can fire its action events while the listener is attached,
				// which runs selectRunWorkflow, including its unsaved-changes prompt, for the name
				// that ends up selected.
				comboWorkflowNames.removeAllItems();
				for (String currentName : workflowNameListByType) {
					addToRunWorkFlow(currentName);
				}
			}else{
				workSpace.setTreeDisable(true);
			}
		}
		
	}
	
	/**
	 * This method enables the selected analysis in the tree.
	 */
	public void editAnalysisWorkFlow(String wfName) {
		// Makes the named analysis method the selected workflow, replaces the backup with a copy
		// of it, clears the last selected node and path, and opens NewAnalysisDialog on it. Key
		// 30217 gets "Analysis Method", the same text as PANE_WORKFLOW, and key 30251 is cleared;
		// a null name only enables the tree and sets those keys.
		workSpace.setTreeDisable(false);
		workSpace.set(30217, "Analysis Method");
		workSpace.set(30251, null);
		Workflow workflowToBeDeleted = null;
		if(wfName!=null){
			workflowToBeDeleted = workSpace.getWorkflows().getWorkflowByName(wfName);
			// The box is ticked unless the workflow has no password and the box is enabled, so a
			// disabled box always ends up ticked; the box set here is the workflow-side
			// applyPassword.
			if(!workflowToBeDeleted.isPasswordApplied() && applyPassword.isEnabled()){
				applyPassword.setSelected(false);
			}else{
				applyPassword.setSelected(true);
			}
			workSpace.setLastSelectedNodepath(null);
			workSpace.setLastSelectednode(null);
			workSpace.setSelectedWorkflow(workflowToBeDeleted);
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			try {
				// lastMode is set directly rather than through switchNavigator, so
				// switchNavigator's edit-mode steps such as clearing key 30250 do not run here.
				lastMode = EDIT_MODE;
				new NewAnalysisDialog(wfName).display();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Only syncs the analysis password box with the chosen method; unlike selectRunWorkflow it
	 * leaves the workspace selection, backup and navigator untouched. A disabled box ends up
	 * ticked, as in the other password syncs.
	 */
	public void selectAnalysisWorkflow() {
		String wfName = (String)comboAnalysisNames.getSelectedItem();
		if(wfName !=null){
			Workflow workflow = workSpace.getWorkflows().getWorkflowByName(wfName);
			if(!workflow.isPasswordApplied() && applyPasswordAnalysis.isEnabled()){
				applyPasswordAnalysis.setSelected(false);
			}else{
				applyPasswordAnalysis.setSelected(true);
			}
		}
	}
	
	/**
	 * This method selects the workflow and loads the params
	 */
	public void selectRunWorkflow(){
		// The unsaved-changes check runs first so the previous selection is settled before the new
		// one replaces it. The backup then becomes a copy of the new workflow, the parameter area
		// shows an empty panel, the password box is synced and the navigator refreshed; Save is
		// disabled and Run enabled even when the combo has no selection.
		checkDirtyWorkflowFlag();
		String wfName = (String)comboWorkflowNames.getSelectedItem();
		if(wfName !=null){
			Workflow workflow = workSpace.getWorkflows().getWorkflowByName(wfName);
			workSpace.setSelectedWorkflow(workflow);
			// Backup workflow no need to call the update workflow method here
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			// The parameter dialog component is looked up by name, so the panel reset is skipped
			// when nothing is registered under it.
			WorkflowParameterDialog panel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			if (panel != null)
				panel.setParamPanel(new EmptyParamPanel());
			if(!workflow.isPasswordApplied() && applyPassword.isEnabled()){
				applyPassword.setSelected(false);
			}else{
				applyPassword.setSelected(true);
			}
			updateNavigator();
		}
		enableSaveBut(false);
		
	}
	
	/**
	 * Acts only while key 30251 holds "RUN": it keeps the selected workflow's current state as the
	 * backup, clears its dirty flag, then clears the key and the selection and returns true. Any
	 * other value, including null, returns false without changes, so a second call in a row
	 * returns false.
	 */
	public boolean saveUtilityWorkflowBeforeSwitching(){
		boolean result =false;
		String type = (String) workSpace.get(30251);
		
		if (type != null && type.equals("RUN")) {
			Workflow selectedWorkflow = workSpace.getSelectedWorkflow();
			if (selectedWorkflow != null) {
				// Backup workflow no need to call the update workflow method here
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
			}
			workSpace.set(30251, null);
			workSpace.setSelectedWorkflow(null);
			result = true;
		}
		return result;
	}
	
	/**
	 * This method creates the workflow 
	 */
	public void createRunWorkflow() {
		// Settles pending edits, sets key 30250 to "FE" and opens CreateWorkflowDialog. The dialog
		// hands back the new name through key 30248, which is cleared after use so a later create
		// or Save As does not add a stale name again.
		checkDirtyWorkflowFlag();
		workSpace.set(30250, "FE");
		CreateWorkflowDialog wfName = new CreateWorkflowDialog(true, "Save");
		try {
			wfName.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String newCreatedWorkflow = (String) workSpace.get(30248);
		if (newCreatedWorkflow != null) {
			comboWorkflowNames.addItem(newCreatedWorkflow);
			// Selecting the new name can reach selectRunWorkflow through the shared listener,
			// which makes it the workspace selection tested below.
			comboWorkflowNames.setSelectedItem(newCreatedWorkflow);
			workSpace.set(30248, null);
		}
		// When a workflow is selected the tree is enabled and the parameter area reset; the button
		// refresh runs in either case, so an empty combo keeps its controls disabled.
		if(workSpace.getSelectedWorkflow()!=null){
			workSpace.setTreeDisable(false);
			WorkflowParameterDialog panel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			panel.setParamPanel(new EmptyParamPanel());
		}
		enableRunWorkFlowButtons();
	}
	
	/**
	 * This method creates the workflow 
	 */
	public void createAnalysisWorkflow() {
		// Enters edit mode before opening the create dialog, which here gets false as its first
		// argument where the run side passes true. A returned name is added, selected and opened
		// in NewAnalysisDialog; without one, key 30250 goes back to "FE" and the toolbar returns
		// to run mode, which reselects the run workflow and can be refused by
		// validateCGHAberration.
		switchNavigator(EDIT_MODE);
		CreateWorkflowDialog wfName = new CreateWorkflowDialog(false, "Save");
		try {
			wfName.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String newCreatedWorkflow = (String) workSpace.get(30248);
		if (newCreatedWorkflow != null) {
			comboAnalysisNames.addItem(newCreatedWorkflow);
			comboAnalysisNames.setSelectedItem(newCreatedWorkflow);
			enableAnalysisButtons();
			workSpace.set(30248, null);
			try {
				lastMode = EDIT_MODE;
				new NewAnalysisDialog(newCreatedWorkflow).display();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			workSpace.set(30250, "FE");
			switchNavigator(RUN_MODE);
		}
	}
	
	/**
	 * This method delete the workflow
	 */
	public void deleteWorkflow(String wfName)
	{
		// Serves both combos; the workflow's type decides which list loses the name, "FE" the
		// workflow combo and any other type the analysis combo. An unknown name shows message
		// 30208 and stops, while a "no" answer or a failed password check leaves everything
		// unchanged.
		Workflows workflows  = workSpace.getWorkflows();
		Workflow workflowToBeDeleted = workflows.getWorkflowByName(wfName);
		if(workflowToBeDeleted==null){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30208));
			return;
		}	
		int deleteoption = JOptionPane.showConfirmDialog(CGHUIManager.frame, 
				CGHMessages.getMessage(30209),
				CGHMessages.getErrorMessage(5157),
				JOptionPane.YES_NO_OPTION);
		if(deleteoption==JOptionPane.YES_OPTION){
			if(CGHUtil.checkForPassword(workflowToBeDeleted)){
				// The parameter set IDs are read before removal so the sets can be dropped
				// afterwards from the local reference, which still works once the workflow has
				// left the collection.
				int[] paramSetList = workflowToBeDeleted.getParamsetId();
				workflows.removeWorkflow(workflowToBeDeleted);
				fromDelete = true;
				btnSave.setEnabled(false);
				btnRun.setEnabled(true);
				workSpace.setSelectedWorkflow(null);
				// The backup is refreshed after the selection is cleared, so it is taken from the
				// cleared selection rather than from the deleted workflow.
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				if(workflowToBeDeleted.getType().equals("FE")){
					comboWorkflowNames.removeItem(wfName);
				}else{
					comboAnalysisNames.removeItem(wfName);
				}
				for(int paramSetId:paramSetList)
					workflows.removeParameterSet(paramSetId);
				// This reset depends only on the workflow combo being empty, whichever list the
				// name came from; it disables the tree, clears the last selected node and path,
				// blanks the parameter area and refreshes the navigator.
				if(comboWorkflowNames.getItemCount()==0){
					workSpace.setSelectedWorkflow(null);
					workSpace.setTreeDisable(true);
					workSpace.setLastSelectedNodepath(null);
					workSpace.setLastSelectednode(null);
					WorkflowParameterDialog panel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
					panel.setParamPanel(new EmptyParamPanel());
					callCommand(new String[]{"UPDATE_WORKFLOW_NAVIGATOR"});
				}
			}
		}
	}
	
	/**
	 * This method Orders the navigator
	 */
	private void organizeNavigator(){
		// Reorders the navigator only when the view registered as "Navigator" is a Navigator
		// instance; instanceof is false for null, so a missing view is skipped, and failures are
		// printed without being rethrown.
		CGHViewComponent view = CGHUIManager.getInstance().getCGHViewComponent("Navigator");
		if(view instanceof Navigator){
			Navigator nav = (Navigator) view;
			try {
				nav.organise();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method saves the workflow into DB.
	 */
	public boolean saveWorkflow(){
		// Returns true with nothing to do when no workflow is selected, and false when the
		// selected one fails CGHUtil.checkForPassword. Otherwise it walks the tree nodes after the
		// root in getNextNode order, committing and checking each step's parameter panel; the
		// first enabled step that fails stops the save with false. Only when the walk finishes is
		// the backup replaced with a copy of the workflow and every dirty flag cleared.
		Workflow workflow = workSpace.getSelectedWorkflow();
		if(workflow!=null && CGHUtil.checkForPassword(workflow)) {
			WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode)workSpace.getTreeNode()).getNextNode();
			// commmit all changes of the parameter panel to workflow object and validate the parameters
			ParameterDialogManager paramManager = ParameterDialogManager.getInstance();
			String selectedPane = paramManager.getSelectedPanel();

			while (node != null) {
				if(!node.isStepGroup()){
					String paramUIClass = node.getParamUIClassName();
					try {
						IParameterDialog panel = paramManager.getParameterPanel(paramUIClass);
						// initParamValue is skipped for the panel whose class matches the selected
						// pane; when no pane is selected every step panel is committed.
						if(selectedPane == null || ( selectedPane!=null && !paramUIClass.equalsIgnoreCase(selectedPane) ))
							panel.initParamValue(); // Commit the params into ParameterSet
						// A failing enabled step reports its getErrorString, or message 30201
						// filled with the node id when that is null, and shows nothing when the
						// string equals "do not show Dialog." ignoring case; in every case its
						// panel is shown and false returned.
						if(node.isEnabled() && panel != null && !panel.validateParmetersOnRun()){
							String errorString = panel.getErrorString();
							if(errorString==null)
								JOptionPane.showMessageDialog(CGHUIManager.frame,
										CGHMessages.getPattern(30201, 
												new String[]{node.getId()}));
							else if(!"do not show Dialog.".equalsIgnoreCase(errorString))
								JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
							paramManager.showParameterPanel(paramUIClass);
							return false;
						} else{
							// Disabled steps are not validated and have their panels reset
							// instead; each panel processed without an exception is then marked
							// clean.
							if(!node.isEnabled() && panel != null)
								panel.resetPanelParameter();
						}
						panel.setDirty(false);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
			}

			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			workflow.setDirtyWorkflowFlag(false);
			ParameterDialogManager.getInstance().setDirty(false);
			enableSaveBut(false);
			return true;
		}
		else if(workflow == null)
			return true;
		return false;
	}
	
	/**
	 * Applies only when key 21185 holds 0 and the selected workflow's type matches "CGH". Then at
	 * least one of ZSCORE_FLAG, ADM1_FLAG, ADM2_FLAG, CBS_FLAG and HMM_FLAG must parse as true in
	 * the current workflow, or message 30804 is shown and false returned; Boolean.parseBoolean
	 * reads null or any text other than "true" as false, so an absent flag counts as off.
	 */
	private boolean validateCGHAberration(){
		int seqType = (Integer)workSpace.get(21185);
		Workflow selectedWF = workSpace.getSelectedWorkflow();
		if(selectedWF!=null && (seqType == 0 && selectedWF.getType()=="CGH")){
				if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_FLAG"))
					&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM1_FLAG"))
					&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM2_FLAG"))
					&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CBS_FLAG"))
					&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("HMM_FLAG"))){
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getMessage(30804),
							CGHMessages.getMessage(30805),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

		}
		return true;
	}
	
	/**
	 * Validates the selected workflow and its parameters and runs it.
	 */
	public void runWorkflow() {
		// Each stage can stop the run: unsaved edits must end up kept, preConditionCheck must
		// pass, every enabled step panel must commit and validate, the chosen input must include a
		// non-expression array or design, and with FE_ANALYSIS_PROCESS on the aberration, UDF,
		// experiment name and analysis workflow checks must pass. checkDirtyWorkflowFlag returns
		// false when edits are discarded, the prompt is closed or the password check fails.
		if(!checkDirtyWorkflowFlag()){// changes not saved
			return;
		}
		CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
		if(!preConditionCheck()){
			return;
		}
		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode)workSpace.getTreeNode()).getNextNode();
		// commmit all changes of the parameter panel to workflow object and validate the parameters
		ParameterDialogManager paramManager = ParameterDialogManager.getInstance();
		while (node != null) {
			if(!node.isStepGroup()){
				try {
					String paramUIClass = null;
					paramUIClass = node.getParamUIClassName();
					IParameterDialog panel = paramManager.getParameterPanel(paramUIClass);
					// Disabled steps reset their panel and skip validation; the node advances here
					// because continue bypasses the advance at the bottom of the loop.
					if(!node.isEnabled()){
						panel.resetPanelParameter();
						node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
						continue;
					}
					// As in saveWorkflow, the panel matching the selected pane is not committed
					// with initParamValue, but it is still validated.
					String selectedPane = paramManager.getSelectedPanel();
					if(selectedPane == null || ( selectedPane!=null && !paramUIClass.equalsIgnoreCase(selectedPane) ))
						panel.initParamValue(); // Commit the params into ParameterSet					
					if(panel.validateParmetersOnRun()){
						node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
						continue;
					}else{
						String errorString = panel.getErrorString();
						if(errorString==null)
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getPattern(30201, 
											new String[]{node.getId()}));
						else if(!"do not show Dialog.".equalsIgnoreCase(errorString))
							JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
						// The failing panel is brought up only when it is not already the selected
						// pane, and the run stops at the first failing step.
						if(!(selectedPane!=null && paramUIClass.equalsIgnoreCase(selectedPane)))
							paramManager.showParameterPanel(paramUIClass);
						return;
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
		}
		
		
		// With already-imported data as input, WF_INPUT_ARRAYS lists array IDs separated by "|",
		// so "A1|A2" gives two IDs. At least one must resolve to an array whose design type is not
		// "expression"; unknown IDs count as no match, so only expression or unknown arrays give
		// message 30653 and stop. A null or empty list skips this check.
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
        if(null != parameterValueofCurrentWorkflow
        		&& Boolean.parseBoolean(parameterValueofCurrentWorkflow) ) {
        	
            parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
            if(null != parameterValueofCurrentWorkflow ) 
            {
		 		StringTokenizer st = new StringTokenizer(parameterValueofCurrentWorkflow,"|");
		 		String[] selectedArrayIDs = new String[st.countTokens()];
		 		int i =0;
		 		while(st.hasMoreElements())
                 {
                       selectedArrayIDs[i] =  (String) st.nextElement();
                       i++;
                 }
					if(selectedArrayIDs!=null && selectedArrayIDs.length > 0){// array is selected
					boolean atleastOneCgh = false;
					MicroArray selectedEntity = null;
					for(int arrayInd = 0; arrayInd<selectedArrayIDs.length; arrayInd++){
						selectedEntity = workSpace.getMicroArrays().getMicroArrayByID(selectedArrayIDs[arrayInd]);
						if(selectedEntity!=null && !"expression".equalsIgnoreCase(selectedEntity.getDesign().getType())){
							atleastOneCgh = true;
							break;
					}
				}
				if(!atleastOneCgh){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
					return;
				}
        	}
        }
		}else {
		// Otherwise, when new files are imported, WF_AMADIDS_FE_IMPORT holds "|"-separated design
		// IDs. A design counts when the workspace knows it with a non-expression type; for an
		// unknown ID or an expression design, the type recorded for that ID in WF_DESIGN_TYPES,
		// converted to a map by CGHUtil, decides instead.
		parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG");
		if(null != parameterValueofCurrentWorkflow && Boolean.parseBoolean(parameterValueofCurrentWorkflow) ) {
			
			parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
		     if(null != parameterValueofCurrentWorkflow ) 
		     {
		 		StringTokenizer st = new StringTokenizer(parameterValueofCurrentWorkflow,"|");
		 		String[] selectedDesignIDs = new String[st.countTokens()];
		 		int i =0;
		 		while(st.hasMoreElements())
                 {
                       selectedDesignIDs[i] =  (String) st.nextElement();
                       i++;
                 }
					if(selectedDesignIDs!=null && selectedDesignIDs.length > 0){// array is selected
					boolean atleastOneCgh = false;
					Design design = null;
					HashMap<String,String> designTypesMap = null;
					String designTypeStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES");
					if(designTypeStr!=null && designTypeStr.length()>0)
						designTypesMap = CGHUtil.convertStringToHashMap(designTypeStr);
					for(int arrayInd = 0; arrayInd<selectedDesignIDs.length; arrayInd++){
						design = workSpace.getDesigns().getDesignById(selectedDesignIDs[arrayInd]);
						if(design!=null && !"expression".equalsIgnoreCase(design.getType())){
							atleastOneCgh = true;
							break;
						}else if(designTypesMap!=null){
							String designType = designTypesMap.get(selectedDesignIDs[arrayInd]);
							if(designType!=null && !"expression".equalsIgnoreCase(designType)){
								atleastOneCgh = true;
								break;
							}
						}
					}
					if(!atleastOneCgh){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
						return;
					}
				}
			}
		}
		}
		// The FE analysis checks run only when FE_ANALYSIS_PROCESS parses as true; short-circuit
		// order runs the UDF checks before the experiment-name prompt, and validateWorkflow only
		// once a name is settled.
		boolean isFEEnabled = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"));
		if(isFEEnabled && !validateAberration())
			return;

			if(isFEEnabled && (!validateUDFAndIntra() || !validateExpName() || !validateWorkflow())){
				objLogger.debug("Experiment already present or analysis workflow not selected");
				return;
			}
		onRun();
	}
	
	
	/**
	 * Checks that the workflow has input data and a valid combination
	 * of steps selected before it is run.
	 * return true on succes else false
	 */
	private boolean preConditionCheck(){
		// At least one input flag must be true, read in the order IMPORT_DATA_FILES_FLAG,
		// IMPORT_UDF_FILES_FLAG, SELECT_IMPORTED_DATA_FLAG, SELECT_EXPERIMENT_FLAG,
		// FE_SAMPLE_IMAGES; only when all five are off is message 30802 shown, and a null flag
		// counts as off.
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG");
		if(!Boolean.parseBoolean(parameterValueofCurrentWorkflow)){
			parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG");
			if(!Boolean.parseBoolean(parameterValueofCurrentWorkflow)){
				parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
				if(!Boolean.parseBoolean(parameterValueofCurrentWorkflow)){
					parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG");
					if(!Boolean.parseBoolean(parameterValueofCurrentWorkflow)){
						parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES");
						if(!Boolean.parseBoolean(parameterValueofCurrentWorkflow)){
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802),
									CGHMessages.getMessage(30803),
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}
		} 
		
		// Sample images need feature extraction: FE_SAMPLE_IMAGES true with FE_EXTRACTION_PROCESS
		// off stops with message 31056.
		if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES")))
			if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"))){
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31056));
				return false;
			}
		
		// Extraction and analysis both off stops with message 30973; extraction on without sample
		// images stops with message 30982.
		if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"))){
			if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"))){
				// show message
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30973));
				return false;
			}
		}else{
			if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES"))){
				// show a message
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30982));
				return false;
			}
		}
		
		// feLocationCheck passes without a lookup when extraction is explicitly off, so this
		// message only appears when extraction is on or its flag is absent.
		if(!feLocationCheck()){
			JOptionPane.showMessageDialog(CGHUIManager.frame, "Feature Extraction installed location not set. \nTo point to FE installed location set the path through FE Preferences.");
			return false;
		}
		
		// The licence is checked against the value under key 21185 only when FE analysis is on.
		if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"))){
			if (!CGHLicenseUtil.checkLicense((Integer) (WorkSpace.getInstance().get(21185)),
					false)) {
				String message = CGHMessages.getMessage(31061);
				JOptionPane.showMessageDialog(CGHUIManager.frame, message);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true at once when FE_EXTRACTION_PROCESS is present and not "true"; a null flag still
	 * goes on to the lookup. The install path comes from a reflective call to getFELocationPath on
	 * UtilityUtil, and a null or empty result returns false. A missing separator is appended, so
	 * "/opt/fe" becomes "/opt/fe/" where the separator is "/", and the check passes only if
	 * FeNoWindows.exe exists there.
	 */
	private boolean feLocationCheck(){
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS");
		if ((parameterValueofCurrentWorkflow != null) && !Boolean.parseBoolean(parameterValueofCurrentWorkflow))
			return true;
		Object runExternalUtil = CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
				"getFELocationPath", null);
		if (runExternalUtil != null) {
			String fePath = (String) runExternalUtil;
			if (fePath != null && fePath.length() > 0) {
				if (!fePath.endsWith(File.separator) && !fePath.endsWith("\\"))
					fePath += File.separator;
				File feLocation = new File(fePath + "FeNoWindows.exe");
				if (feLocation.exists())
					return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Runs only when key 21185 holds 0. It reads the first parameter set of the analysis workflow
	 * named by FE_ANALYSIS_WORKFLOW_SELECTED; if all five method flags are present and none parses
	 * as true, message 30804 is shown and false returned. A missing flag, an unknown workflow name
	 * or a null parameter skips the check and returns true.
	 */
	private boolean validateAberration(){
		if(((Integer)workSpace.get(21185))==0){
			String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if(parameterValueofCurrentWorkflow!=null){
				Workflows workflows = workSpace.getWorkflows();
				Workflow aberWorkflow  = workflows.getWorkflowByName(parameterValueofCurrentWorkflow);
				if(aberWorkflow!=null){
					int[] aberParamset = aberWorkflow.getParamsetId();
					ParameterSet aberParams = workflows.getParameterSet(aberParamset[0]);
					Object isADM1Flag = aberParams.getParamValueByKey("ADM1_FLAG");
					Object isADM2Flag = aberParams.getParamValueByKey("ADM2_FLAG");
					Object isZscoreFlag = aberParams.getParamValueByKey("ZSCORE_FLAG");
					Object isCBSFlag = aberParams.getParamValueByKey("CBS_FLAG");
					Object isHMMFlag = aberParams.getParamValueByKey("HMM_FLAG");
					if(null != isADM1Flag && null != isADM2Flag && null != isZscoreFlag && null != isCBSFlag && null != isHMMFlag){
						if(!Boolean.parseBoolean(isADM1Flag.toString())
								&& !Boolean.parseBoolean(isADM2Flag.toString())
								&& !Boolean.parseBoolean(isZscoreFlag.toString())
								&& !Boolean.parseBoolean(isCBSFlag.toString())
								&& !Boolean.parseBoolean(isHMMFlag.toString())){
							// show message
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804),
									CGHMessages.getMessage(30805),
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Reads the first and second parameter sets of the analysis workflow named by
	 * FE_ANALYSIS_WORKFLOW_SELECTED, so that workflow needs at least two. With ADM2 on, a failing
	 * CGHUtil.checkUDFFile stops the run with message 30152; HMM is checked the same way, with
	 * message 31104, only when ADM2 is off.
	 */
	private boolean validateUDFAndIntra(){
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if(parameterValueofCurrentWorkflow!=null){
			Workflows workflows = workSpace.getWorkflows();
			Workflow aberWorkflow  = workflows.getWorkflowByName(parameterValueofCurrentWorkflow);
			if(aberWorkflow!=null){
				int[] aberParamset = aberWorkflow.getParamsetId();
				ParameterSet aberParams = workflows.getParameterSet(aberParamset[0]);
				ParameterSet normParams = workflows.getParameterSet(aberParamset[1]);
				
				Object isAdmFlag = aberParams.getParamValueByKey("ADM2_FLAG");
				Object isHMMFlag = aberParams.getParamValueByKey("HMM_FLAG");
				if(null != isAdmFlag && Boolean.parseBoolean(isAdmFlag.toString())){
					if(!CGHUtil.checkUDFFile()){
						String message = CGHMessages.getMessage(30152);
						JOptionPane.showMessageDialog(CGHUIManager.frame, message);
						return false;
					}
				} else if(null != isHMMFlag && Boolean.parseBoolean(isHMMFlag.toString())){
					if(!CGHUtil.checkUDFFile()){
						String message = CGHMessages.getMessage(31104);
						JOptionPane.showMessageDialog(CGHUIManager.frame, message);
						return false;
					}
				}
				
				// The feature filter and intra-array flags never stop the run: when checkUDFFile
				// fails each is switched off after a message and the method still returns true.
				// For the feature filter an empty APPLIED_PROBE_LEVEL_FILTER_ID is also written to
				// the second set, and a last selected node with id "Feature Filter" is disabled.
				isAdmFlag = aberParams.getParamValueByKey("FEATURE_FILTER_FLAG");
				if(null != isAdmFlag && Boolean.parseBoolean(isAdmFlag.toString())){
					if(!CGHUtil.checkUDFFile()){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30211));
						aberParams.setParamValue("FEATURE_FILTER_FLAG", "false");
						normParams.addParam(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", "");
						if(workSpace.getLastSelectednode()!=null && workSpace.getLastSelectednode().getId().equalsIgnoreCase("Feature Filter")){
							workSpace.getLastSelectednode().setEnabled(false);
						}
					}
				}
				isAdmFlag = aberParams.getParamValueByKey("INTRA_ARRAY_FLAG");
				if(null != isAdmFlag && Boolean.parseBoolean(isAdmFlag.toString())){
					if(!CGHUtil.checkUDFFile()){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30212));
						aberParams.setParamValue("INTRA_ARRAY_FLAG", "false");
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns false without a message when FE_ANALYSIS_WORKFLOW_SELECTED is null or names no known
	 * workflow. Otherwise ValidateWorkflowKeys decides, and on failure its error string is shown,
	 * or the message for its error code when the string is null or empty.
	 */
	private boolean validateWorkflow(){
		boolean result = false;
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if(parameterValueofCurrentWorkflow!=null){
			Workflows workflows = workSpace.getWorkflows();
			Workflow analysisWorkflow  = workflows.getWorkflowByName(parameterValueofCurrentWorkflow);
			if(analysisWorkflow!=null){
				result = ValidateWorkflowKeys.validateWorkflow(analysisWorkflow);
				if(!result){
					String errorStr = ValidateWorkflowKeys.getErrorString();
					int errorCode = ValidateWorkflowKeys.getErrorCode();
					if(errorStr!=null && errorStr.length()>0)
						JOptionPane.showMessageDialog(CGHUIManager.frame, errorStr);
					else
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(errorCode));
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * If an experiment with the new experiment name already exists, asks the user
	 * for another name, proposing the name with a numeric suffix (exp, exp1, exp2...).
	 * @return false if the name could not be resolved or the user cancelled
	 */
	private boolean validateExpName(){
		// A unique NEW_EXPERIMENT_NAME, read from the second parameter set, passes unchanged and
		// nothing is written back; only a clash with an existing experiment leads to the prompt
		// below.
		String parameterValueofCurrentWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if(parameterValueofCurrentWorkflow!=null){
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow =  workflows.getWorkflowByName(parameterValueofCurrentWorkflow);
			if(workflow!=null){
				int[] paramSetIds = workflow.getParamsetId();
				ParameterSet params = workflows.getParameterSet(paramSetIds[1]);
				String expName = (String) params.getParamValueByKey("NEW_EXPERIMENT_NAME");
				if(null != workSpace.getExperiments().getExperimentByName(expName)){
				int count = 1;
				boolean validate = false;
				// For each digit 0 to 9 whose last occurrence is after the first character, the
				// name is cut before every occurrence of it, ending before its first one. Traced:
				// "exp12" loses everything from "1" and becomes "exp", so the first proposal is
				// "exp1", then "exp2" and so on while those exist; "a1b1" becomes "a".
				for(int i=0; i<10; i++){
					String intVal = ""+i;
					int index = expName.lastIndexOf(intVal);
					if(index > 0){ // strip digits from the name
						while(index >= 0){
							expName = expName.substring(0, index);
							index = expName.lastIndexOf(intVal);
						}
					}
				}
				String expName1 = expName;
				expName = expName1+(count++);
				// Prompting repeats until the user cancels, which returns false, or enters a name
				// CGHUtil.validateName accepts and no experiment uses; element 0 of its result
				// says valid, element 1 is the name kept and element 2 the rejection message. An
				// accepted but taken name is replaced by the next free numbered proposal on the
				// next prompt.
				while(!validate){
					while(null != workSpace.getExperiments().getExperimentByName(expName)){
						expName = expName1+(count++);
					} 
					// show a dialog saying change the experiment name
					expName = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage(30179), expName);
					if(expName==null)
						return false;
					String[] resultArray = CGHUtil.validateName(expName);
					if(resultArray!=null && Boolean.valueOf(resultArray[0]))
					{
						expName = resultArray[1];
						if(null == workSpace.getExperiments().getExperimentByName(expName)){
							validate = true;
						}
					}
					else{
						String message = resultArray[2];
						JOptionPane.showMessageDialog(CGHUIManager.frame, message);
					}
				}
				// The chosen name is stored with two IDs derived from it by CGHUtil.getUniqueId,
				// under fixed parameter numbers 990 to 992.
				params.addParam(990, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", expName);
				params.addParam(991, "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String", CGHUtil.getUniqueId(expName));
				params.addParam(992, "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID", "String", CGHUtil.getUniqueId(expName));
				}
			}else{
				return false;
			}
			
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * This method saves the workflow with another name.
	 */
	public void saveAsWorkflow() {
		// Opens CreateWorkflowDialog in "Save As" mode and, like createRunWorkflow, takes the new
		// name from key 30248, adds and selects it, then clears the key. Unlike createRunWorkflow
		// it neither settles unsaved edits first nor refreshes the button states.
		CreateWorkflowDialog wfName = new CreateWorkflowDialog(true, "Save As");
		try {
			wfName.display();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		String newCreatedWorkflow = (String) workSpace.get(30248);
		if (newCreatedWorkflow != null) {
			comboWorkflowNames.addItem(newCreatedWorkflow);
			comboWorkflowNames.setSelectedItem(newCreatedWorkflow);
			workSpace.set(30248, null);
		}
	}
	
	/**
	 * Returns true when nothing is selected or there are no unsaved edits, and in every path ends
	 * with Save disabled and Run enabled. With edits the user is asked whether to keep them; Yes
	 * keeps the current state as the new backup only when CGHUtil.checkForPassword passes,
	 * otherwise the workflow reverts to its unchanged copy and false is returned.
	 */
	public boolean checkDirtyWorkflowFlag() {
		boolean isWFSelected = true;
		Workflow workflow = workSpace.getSelectedWorkflow();
		if(workflow==null){
			btnSave.setEnabled(false);
			btnRun.setEnabled(true);
			return isWFSelected;
		}
		workflow.setDirtyWorkflowFlag();
		if(workflow.isDirtyWorkflow()) {
			int saveoption = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30180),
					CGHMessages.getMessage(30181), JOptionPane.YES_NO_OPTION);
			switch(saveoption) {
			case JOptionPane.YES_OPTION:
				if(CGHUtil.checkForPassword(workflow)){
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					isWFSelected = true;
				}else{
					workSpace.setSelectedWorkflowtoUnchangedWF();
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					WorkflowParameterDialog panel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
					panel.setParamPanel(new NoParametersDialog());
					callCommand(new String[]{"UPDATE_WORKFLOW_NAVIGATOR"});
					isWFSelected = false;
				}
			break;
			// No has no break, so after reverting and refreshing the navigator it falls into the
			// closed-dialog case, clears the dirty flag and returns false. Closing the prompt
			// keeps the edits in memory but also clears the flag and returns false, which stops
			// runWorkflow; CANCEL_OPTION cannot come from a YES_NO dialog and shares that branch.
			case JOptionPane.NO_OPTION:
				workSpace.setSelectedWorkflowtoUnchangedWF();
				WorkflowParameterDialog panel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
				panel.setParamPanel(new NoParametersDialog());
				callCommand(new String[]{"UPDATE_WORKFLOW_NAVIGATOR"});
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
				isWFSelected = false;
				break;	
			}
		}
		btnSave.setEnabled(false);
		btnRun.setEnabled(true);
		return isWFSelected;
		
	}
	
	/**
	 * The null guard lets this be called before init has created the combo; such a call adds
	 * nothing. addToRunWorkFlow below follows the same rule.
	 */
	public void addToAnalysis(String wfName) {
		if(comboAnalysisNames!=null){
			comboAnalysisNames.addItem(wfName);
		}
	}
	
	public void addToRunWorkFlow(String wfName) {
		if(comboWorkflowNames!=null){
			comboWorkflowNames.addItem(wfName);
		}
	}

	public void removeFromWFCombo(String itemToRemove) {
		comboWorkflowNames.removeItem(itemToRemove);
	}
	
	/**
	 * Changing the selection reaches selectRunWorkflow through the shared listener; a name not in
	 * the non-editable combo leaves the selection unchanged.
	 */
	public void setWorkflow(String workflowName) {
		comboWorkflowNames.setSelectedItem(workflowName);
	}

	/**
	 * This method used to enable or disable
	 * the save button based on workflow 
	 * has been modified.
	 * 
	 */
	@Override
	public void enableSaveBut(boolean enable) {
		// Save and Run are always set opposite, so an unsaved change disables Run until the
		// workflow is saved or the change is settled; validate and repaint refresh the Save button
		// at once.
		btnSave.setEnabled(enable);
		btnRun.setEnabled(!enable);
		btnSave.validate();
		btnSave.repaint();
	}
	
	/**
	 * enable or disable the workflow dropdown and other buttons functionality
	 */
	public void enableRunWorkFlowButtons(){
		// The combo, Delete, Save As and the password box are enabled together when the combo has
		// at least one item and disabled together when it is empty; New, Save and Run are left as
		// they are.
		if(comboWorkflowNames.getItemCount()>0){ //enable workflow buttons
			comboWorkflowNames.setEnabled(true);
			btnDelete.setEnabled(true);
			btnSaveAs.setEnabled(true);
			applyPassword.setEnabled(true);
		}else{//no workflows, disable the workflow buttons
			comboWorkflowNames.setEnabled(false);
			btnDelete.setEnabled(false);
			btnSaveAs.setEnabled(false);
			applyPassword.setEnabled(false);
		}
	}
	
	/**
	 * Same rule for the analysis side: the combo, Delete, Edit and password box follow the item
	 * count, while New stays enabled so a first analysis method can be created.
	 */
	public void enableAnalysisButtons(){
		if(comboAnalysisNames.getItemCount()>0){ //enable analysis buttons
			comboAnalysisNames.setEnabled(true);
			btnDeleteAnalysis.setEnabled(true);
			btnEditAalysis.setEnabled(true);
			applyPasswordAnalysis.setEnabled(true);
		}else{//no analysis methods, disable the analysis buttons
			comboAnalysisNames.setEnabled(false);
			btnDeleteAnalysis.setEnabled(false);
			btnEditAalysis.setEnabled(false);
			applyPasswordAnalysis.setEnabled(false);
		}
	}

	/**
	 * will be called on run 
	 */
	protected void onRun() {
		// The parameters are saved, key 30038 set to true and the backup refreshed before
		// CGHUtil.canRunWorkflow is consulted, so those effects remain even when it refuses. The
		// run itself is requested with the "RUN_UDWF" command through the superclass.
		CGHUtil.saveParameters(workSpace.getSelectedWorkflow());
		workSpace.set(30038, true);
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());// copy selected workflow to backup
		if(!CGHUtil.canRunWorkflow())
			return;
		super.callCommand(new String[]{"RUN_UDWF"});
	}
	
	/**
	 * this method used to update Navigator
	 */
	@Override
	public void updateNavigator(){
		// Sends the same navigator command that the delete and discard paths send directly.
		callCommand(new String[]{"UPDATE_WORKFLOW_NAVIGATOR"});
	}

	
	/**
	 * Checks whether some imported entities are incomplete.
	 * @return false if incomplete entities were found, else true
	 */
	public boolean checkForIncompleteArrays() {
		// Checks only when IMPORT_DATA_FILES_FLAG is true, and fails with message 21064 when
		// incomplete entities exist and the corrupted set is null or smaller. Traced: 3 incomplete
		// with 3 corrupted passes; 3 incomplete with 2 corrupted returns false.
		boolean result =true;
		//if import flag is false, then experiment is selected as an input data
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG") &&
				Boolean.parseBoolean(
							CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))){
			HashSet incompleteEntities = PersistenceManager.getReference().getIncompleteEntities();	
			if(incompleteEntities!=null && incompleteEntities.size()>0){
				HashSet corruptedEntities = PersistenceManager.getReference().getCorruptedEntities();
				if(corruptedEntities == null || corruptedEntities.size() < incompleteEntities.size()){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21064));
					return false;
				}
			}
		}
		return result;
	}
	
		/**
		 * A null workflow is ignored and dialog failures are printed; callers read the workflow's
		 * password afterwards to learn what the dialog did.
		 */
		public void showPasswordDialog(Workflow workflowToBeDeleted) {
			if(workflowToBeDeleted!=null){
				WorkflowPasswordDialog passwordDialog = new WorkflowPasswordDialog(workflowToBeDeleted);
				try {
					passwordDialog.display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		private void removePasswordForWF(Workflow workflowToBeDeleted){
			if(workflowToBeDeleted!=null){
				workflowToBeDeleted.removePassword();
			}
		}
		
		/**
		 * Uses organize true and isWFCreation false, so entering run mode also reorders the
		 * navigator.
		 */
		public void switchNavigator(int mode){
			switchNavigator(mode, true, false);
		}
		
	/**
	 * Does nothing when the requested mode equals lastMode. Edit mode stores PANE_WORKFLOW under
	 * key 30217, clears keys 30251 and 30250 and the last selected node, and disables the tree
	 * when no workflow is selected. Any other mode is run mode and first needs
	 * validateCGHAberration; if that fails, lastMode stays as it was and nothing else happens.
	 */
	public void switchNavigator(int mode,boolean organize, boolean isWFCreation) {

        if(mode == lastMode)
               return;
     
        if(mode == EDIT_MODE) { // create / edit
               lastMode = mode;
               workSpace.set(30217,PANE_WORKFLOW);
               workSpace.set(30251, null);
               workSpace.set(30250, null);
               Navigator.setExpandHideStatusForWFPanels(PANE_WORKFLOW);
               workSpace.setLastSelectednode(null);
               if (workSpace.getSelectedWorkflow()==null) {
                     workSpace.setTreeDisable(true);
               }
        } else { // run 
               if(!validateCGHAberration())
                     return;
               lastMode = RUN_MODE;
               workSpace.setLastSelectednode(null);
               workSpace.setTreeDisable(false);
               workSpace.set(30217, PANE_RUN_WORKFLOW);
			// Run mode shows the empty parameter panel, restores keys 30251 "RUN" and 30250 "FE",
			// reselects the combo's workflow through selectRunWorkflow with its unsaved-changes
			// prompt, asks UtilityUtil to refresh its map and, when organize is true, reorders the
			// navigator.
			ParameterDialogManager.getInstance().showParameterPanel(
					"com.telvizo.chip.ui.components.dialogs.EmptyParamPanel");
			workSpace.set(30251, "RUN");
			workSpace.set(30250, "FE");
			selectRunWorkflow();
			Navigator.setExpandHideStatusForWFPanels("Workflow");
			CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "refreshWFMap", null);
			if(organize)
				organizeNavigator();
        }
	}
	
	/**
	 * Reports EDIT_MODE or RUN_MODE as last recorded, including the direct sets made when an
	 * analysis method is opened or created.
	 */
	public int getLastMode(){
		return lastMode;
	}
}
