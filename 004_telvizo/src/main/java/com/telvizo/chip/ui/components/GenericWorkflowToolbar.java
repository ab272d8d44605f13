/*
 * Swing toolbar that lets the user pick, create, edit, delete, save and run workflows of type "FE"
 * and analysis methods held by the shared WorkSpace singleton. createUI builds every control
 * through init, lays them out, and wires one ActionListener that routes each event by its source
 * to a handler method. display refills both combo boxes with their listeners detached, then
 * reselects the remembered names so the selection handlers run once. Running goes through
 * runWorkflow: unsaved-change prompt, preconditions, per-step panel validation over the navigator
 * tree, data-source checks, analysis checks, then onRun. lastMode tracks EDIT_MODE or RUN_MODE,
 * and switchNavigator does nothing when asked for the mode already recorded there.
 */
package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.WorkflowParameterDialog;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.dialogs.DialogToSaveWorkflow;
import com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel;
import com.telvizo.cgh.ui.components.dialogs.WorkflowPasswordDialog;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NewAnalysisDialog;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class GenericWorkflowToolbar extends CGHComponent implements
		IWorkflowToolbar{
	/**
	 * Tooltip text for the workflow combo and the label shown above it in the workflow card.
	 */
	public static final String SELECT_WORKFLOW = "Select Workflow";
	public static final String SELECT_ANALYSIS = "Select Analysis Method";
	/**
	 * Card names in the CardLayout panel; the same strings are written to workspace key 30217 by
	 * editAnalysisWorkFlow and switchNavigator.
	 */
	public static final String  PANE_RUN_WORKFLOW = "Workflow";
	public static final String  PANE_WORKFLOW = "Analysis Method";
	public static final String WORKFLOW = "Workflow";
	public static final String ANALYSIS = "Analysis Method";
	/**
	 * Shared logger; the handlers log wrapped exceptions here as CGHException with code 1000.
	 */
	private static Logger objLogger = Logger.getLogger(GenericWorkflowToolbar.class.getName());
	/**
	 * Every read or write of the workflow list, the selected workflow, the backup copy and the
	 * numbered keys goes through this singleton, so other components see the same state.
	 */
	private WorkSpace workSpace = WorkSpace.getInstance();
	private JComboBox comboWorkflowNames = null;
	private JComboBox comboAnalysisNames = null;
	private JRadioButton radioWorkFlow = null;
	private JRadioButton radioAnalysis = null;
	private JButton btnCreateNew;
	private JButton btnDelete;
	private JButton btnSave;
	private JButton btnSaveAs;
	private JButton btnRun;
	private JButton btnCreateNewAnalysis;
	private JButton btnDeleteAnalysis;
	private JButton btnEditAalysis;
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	/**
	 * The shared listener drops every event while this is false.
	 */
	boolean actionsEnabled = true;
	private JCheckBox applyPassword;
	private JCheckBox applyPasswordAnalysis;
	private boolean fromDelete;
	/**
	 * True only while runWorkflow is executing; the finally block clears it even on early return.
	 * enableSaveBut ignores calls while it is set, so steps taken during a run cannot flip the
	 * Save and Run buttons.
	 */
	private boolean isRunWorkflowCalled = false;
	public static final int EDIT_MODE = 0;
	public static final int RUN_MODE = 1;
	private boolean initilizedRunWFList = false;
	private boolean initilizedAnalysisList = false;
	/**
	 * Starts as RUN_MODE, so the switchNavigator(RUN_MODE) call at the end of createUI returns at
	 * once through the mode == lastMode guard.
	 */
	private int lastMode = RUN_MODE;
	
	/**
	 * Builds the toolbar into parentPanel. init must run before createEditComponentLayouts and
	 * setupListeners, because both use the components it creates; calling them first would fail on
	 * null fields.
	 */
	public void createUI(JPanel parentPanel)
	{
		// These are the run-mode keys switchNavigator would write, set directly because the
		// switchNavigator(RUN_MODE) call below is skipped while lastMode already equals RUN_MODE.
		workSpace.set(30251, "RUN");
		workSpace.set(30250, "FE");
		
		String analysisTTText = CGHMessages.getMessage(30984);
		CustomisedPanel panelWorkflowToolbar = new CustomisedPanel();
		panelWorkflowToolbar.setDrawbg(true);		
		CustomisedPanel panelEditWorkflowHolder = new CustomisedPanel();
		panelEditWorkflowHolder.setDrawbg(true);
		panelEditWorkflowHolder.setLayout(new GridBagLayout());		
		
		panelEditWorkflowHolder.setToolTipText(analysisTTText);
		init();
	
		createEditComponentLayouts(panelEditWorkflowHolder);
		
		setupListeners();
		
		panelWorkflowToolbar.setLayout(new GridBagLayout());
		
		// The edit holder takes three grid columns and stretches only vertically, anchored to the
		// west edge.
		panelWorkflowToolbar.add(panelEditWorkflowHolder, new GridBagConstraints(0, 0, 3, 1, 1.0,
				   1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				   new Insets(0,1,0,1), 0, 0));
		
	
		// BorderLayout with a single add puts the toolbar in the center region, so it fills the
		// parent.
		parentPanel.setLayout(new BorderLayout());
		parentPanel.add(panelWorkflowToolbar);	
		
		// With lastMode still RUN_MODE from its initializer, this call returns without doing
		// anything.
		switchNavigator(RUN_MODE);
	}
	
	/**
	 * Places the Run button filling its panel; with the panel fixed at 80x80, the button size
	 * follows from that.
	 */
	private void runComponentLayouts(JPanel panelRunWorkflow)
	{
		panelRunWorkflow.setLayout(new GridBagLayout());
		panelRunWorkflow.add(btnRun, new GridBagConstraints(0, 0, 1, 1, 1.0,
				 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				 new Insets(2, 2,0,0), 0, 0));
	}
	
	/**
	 * Creates both combo boxes, the workflow buttons (New, Delete, Save, Save As, Run), the
	 * analysis buttons (New, Delete, Edit) and the two password checkboxes. Icons load as
	 * resources next to the Navigator class.
	 */
	private void init()
	{
		comboWorkflowNames = new JComboBox();
		comboAnalysisNames = new JComboBox();
		btnCreateNew = new JButton(	"New", new ImageIcon(Navigator.class
						.getResource("new.png")));
		btnDelete = new JButton("Delete", new ImageIcon(Navigator.class
						.getResource("delete.png")));
		btnSave = new JButton("Save",new ImageIcon(Navigator.class
						.getResource("save.png")));
		btnSaveAs = new JButton("Save As...",new ImageIcon(Navigator.class
						.getResource("saveas.png")));
		
		btnRun = new JButton("Run",new ImageIcon(Navigator.class
						.getResource("run.png")));
	
		applyPassword = new JCheckBox("Apply password");
		
		btnCreateNewAnalysis = new JButton("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDeleteAnalysis = new JButton("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnEditAalysis = new JButton("Edit", new ImageIcon(Navigator.class.getResource("edit_24x24.png")));
		applyPasswordAnalysis = new JCheckBox("Apply password");
		
		
		// Text sits centered above the icon for every toolbar button.
		btnCreateNew.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCreateNew.setVerticalTextPosition(SwingConstants.TOP);
		
		btnDelete.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDelete.setVerticalTextPosition(SwingConstants.TOP);
		
		btnSave.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSave.setVerticalTextPosition(SwingConstants.TOP);
		
		btnSaveAs.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSaveAs.setVerticalTextPosition(SwingConstants.TOP);
		
		btnRun.setHorizontalTextPosition(SwingConstants.CENTER);
		btnRun.setVerticalTextPosition(SwingConstants.TOP);
		
		btnCreateNewAnalysis.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCreateNewAnalysis.setVerticalTextPosition(SwingConstants.TOP);
		
		btnDeleteAnalysis.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDeleteAnalysis.setVerticalTextPosition(SwingConstants.TOP);
		
		btnEditAalysis.setHorizontalTextPosition(SwingConstants.CENTER);
		btnEditAalysis.setVerticalTextPosition(SwingConstants.TOP);
				
		// One small shared font keeps the controls compact.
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
		btnSaveAs.setToolTipText("Save Workflow As");
		btnRun.setToolTipText("Run Workflow");
		applyPassword.setToolTipText("Apply Password");
		comboAnalysisNames.setToolTipText(SELECT_ANALYSIS);
		btnCreateNewAnalysis.setToolTipText("Create Analysis Method");
		btnDeleteAnalysis .setToolTipText("Delete Analysis Method");
		btnEditAalysis .setToolTipText("Edit Analysis Method");
		applyPasswordAnalysis.setToolTipText("Apply Password");
	}
	
    /**
     * Builds the left column of radio buttons, the right card panel that holds either the workflow
     * or the analysis controls, and the fixed-size panel with Run. The radio listeners swap the
     * card, the titled border and the Run panel's visibility together.
     */
    private void createEditComponentLayouts(JPanel p)
    {
    	
    	final CustomisedPanel panelWorkflow = new CustomisedPanel();
    	panelWorkflow.setLayout(new GridBagLayout());
    	panelWorkflow.setDrawbg(true);
    	radioWorkFlow = new JRadioButton("WorkFlow");
    	radioAnalysis = new JRadioButton("Analysis Method");
    	
    	// The ButtonGroup makes the two radio buttons mutually exclusive.
    	ButtonGroup grpSelectFlow = new ButtonGroup();
    	grpSelectFlow.add(radioWorkFlow);
    	grpSelectFlow.add(radioAnalysis);
    	
    	final CustomisedPanel panelSelectWorkflows = new CustomisedPanel();
    	panelSelectWorkflows.setDrawbg(true);
    	panelSelectWorkflows.setLayout(new BoxLayout(panelSelectWorkflows, BoxLayout.Y_AXIS));
    	panelSelectWorkflows.add(radioWorkFlow);
    	// In target enrichment mode the analysis radio is never added, the workflow radio is
    	// preselected, and the radio listeners further down are not attached, so the workflow card
    	// stays shown.
    	if (!CGHUtil.isTargetEnrichment()) {
    	    panelSelectWorkflows.add(radioAnalysis);
    	} else {
    	    radioWorkFlow.setSelected(true);
    	}
    	
    	//taskPanel contains the Run button
    	final CustomisedPanel taskPanel = new CustomisedPanel();
    	taskPanel.setDrawbg(true);
    	taskPanel.setLayout(new GridBagLayout());
    	// Fixed maximum, minimum and preferred sizes keep the Run panel at 80x80 whatever the
    	// layout offers.
    	Dimension dim = new Dimension(80,80);
    	taskPanel.setMaximumSize(dim);
    	taskPanel.setMinimumSize(dim);
    	taskPanel.setPreferredSize(dim);
    	String runAnalysisTT = CGHMessages.getMessage(30985);
    	// A negative top inset of 7 pixels, combined inside each titled border, shrinks that
    	// border's top space by 7 pixels.
    	Border empty = BorderFactory.createEmptyBorder (-7, 0, 0, 0);
    	taskPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.
				createEtchedBorder
				(Color.white,
				 new Color(148,145,140)), runAnalysisTT), empty));
    	runComponentLayouts(taskPanel);
    	
    	String createEditWFTT = "Create/Edit Workflow";
    	String createEditAppTT = CGHMessages.getMessage(30984);
    	
    	// Both titled borders are built once and held in final locals so the anonymous listeners
    	// can swap them on panelWorkflow.
    	final TitledBorder workFlowTB = new TitledBorder(BorderFactory.
				createEtchedBorder
				(Color.white,
				 new Color(148,145,140)), createEditWFTT);
    	final TitledBorder analysisTB = new TitledBorder(BorderFactory.
    			createEtchedBorder
				(Color.white,
				 new Color(148,145,140)), createEditAppTT);
    	
    	final CompoundBorder panelWorkflowBorder = BorderFactory.createCompoundBorder(workFlowTB, empty);// for workflows
    	final CompoundBorder panelApplicationBorder = BorderFactory.createCompoundBorder(analysisTB, empty); //for analysis methods
    	
    	// CardLayout shows the first card added, which is PANE_RUN_WORKFLOW, so selecting the
    	// workflow radio here keeps the radio and the visible card in agreement.
    	radioWorkFlow.setSelected(true);
    	
    	panelWorkflow.setBorder(panelWorkflowBorder);
    	JLabel title =new JLabel("Select...");
    	title.setFont(font);
    	panelWorkflow.add(panelSelectWorkflows, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,2,1,2), 0,0));
    	
    	final CustomisedPanel panelSelectAWorkflow = new CustomisedPanel();
    	panelSelectAWorkflow.setDrawbg(true);
    	CardLayout rightCardLayout = new CardLayout();
    	panelSelectAWorkflow.setLayout(rightCardLayout);
	    
    	// Card order matters: the workflow card is added first and is therefore the one initially
    	// visible.
    	panelSelectAWorkflow.add(PANE_RUN_WORKFLOW, getWorkFlowPanel());
    	panelSelectAWorkflow.add(PANE_WORKFLOW, getAnalysisPanel());
        
    	if (!CGHUtil.isTargetEnrichment()) {
	        // Choosing the workflow radio restores the workflow border, shows the workflow card
	        // and brings back the Run panel.
	        radioWorkFlow.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent event) {
					if(radioWorkFlow.isSelected())
					{
						panelWorkflow.setBorder(panelWorkflowBorder);
						CardLayout childLayout =( CardLayout)panelSelectAWorkflow.getLayout();
				    	childLayout.show(panelSelectAWorkflow, PANE_RUN_WORKFLOW);
				    	taskPanel.setVisible(true);
					}
				}
			});
			
			// checkDirtyWorkflowFlag runs first so unsaved edits to the current workflow are
			// offered for saving before the analysis card is shown. The Run panel is hidden
			// because Run applies only to workflows.
			radioAnalysis.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					if(radioAnalysis.isSelected())
					{
						checkDirtyWorkflowFlag();
						panelWorkflow.setBorder(panelApplicationBorder);
						CardLayout childLayout =( CardLayout)panelSelectAWorkflow.getLayout();
						childLayout.show(panelSelectAWorkflow, PANE_WORKFLOW);
						taskPanel.setVisible(false);
						 // setSelectedIndex fires the combo's action event even for the current
						 // index, which the shared listener routes to selectAnalysisWorkflow to
						 // refresh the analysis password checkbox.
						 if(comboAnalysisNames.getSelectedIndex() != -1)
						 {
							 comboAnalysisNames.setSelectedIndex(comboAnalysisNames.getSelectedIndex());
						 }
					}
			}
        });
        }
		// The card panel sits in column 1, right of the radio column, and stretches horizontally.
		panelWorkflow.add(panelSelectAWorkflow, new GridBagConstraints(1, 0, 1, 1, 1.0,
				   1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				   new Insets(1, 2, 2, 2), 0, 0));
		
		p.add(panelWorkflow, new GridBagConstraints(0, 0, 1, 1, 1.0,
				   1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				   new Insets(0, 0, 0, 0), 0, 0));
			
			
		// The Run panel takes column 1 of the holder, next to the workflow area.
		p.add(taskPanel, new GridBagConstraints(1, 0, 1, 1, 1.0,
					   1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					   new Insets(0, 0, 0, 0), 0, 0));
    }
    
	/**
	 * Workflow card: label and combo stacked in column 1, then New, Delete, Save, Save As and the
	 * password checkbox in columns 2 to 6, each spanning four rows.
	 */
	private JPanel getWorkFlowPanel()
	{
	   CustomisedPanel panelApplication = new CustomisedPanel();
	   panelApplication.setDrawbg(true);
	   panelApplication.setLayout(new GridBagLayout());
	   
	   JLabel title =new JLabel(SELECT_WORKFLOW); 
	   title.setAlignmentX(Component.LEFT_ALIGNMENT);
		
	   CustomisedPanel panelCombo = new CustomisedPanel();
	   panelCombo.setDrawbg(true);
	   panelCombo.setLayout(new BoxLayout(panelCombo,BoxLayout.Y_AXIS));
	   panelCombo.add(title);
	   
	   comboWorkflowNames.setAlignmentX(Component.LEFT_ALIGNMENT);
	   panelCombo.add(comboWorkflowNames);
			
	   panelApplication.add(panelCombo,new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,2,2,2), 0, 0));
	   panelApplication.add(btnCreateNew, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(btnDelete, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(btnSave, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(btnSaveAs, new GridBagConstraints(5, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(applyPassword, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	
	   return panelApplication;
	}
	
	/**
	 * Analysis card with the same layout as the workflow card; its password checkbox is placed at
	 * column 6 and no control is placed at column 5.
	 */
	private JPanel getAnalysisPanel()
	{
	   CustomisedPanel panelApplication = new CustomisedPanel();
	   panelApplication.setDrawbg(true);
	   panelApplication.setLayout(new GridBagLayout());
	   
	   JLabel title =new JLabel(SELECT_ANALYSIS); 
	   title.setAlignmentX(Component.LEFT_ALIGNMENT);
		
	   CustomisedPanel panelCombo = new  CustomisedPanel();
	   panelCombo.setDrawbg(true);
	   panelCombo.setLayout(new BoxLayout(panelCombo,BoxLayout.Y_AXIS));
	   panelCombo.add(title);
	   
	   comboAnalysisNames.setAlignmentX(Component.LEFT_ALIGNMENT);
	   panelCombo.add(comboAnalysisNames);
			
	   panelApplication.add(panelCombo,new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,2,2,2), 0, 0));
	   panelApplication.add(btnCreateNewAnalysis, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(btnDeleteAnalysis, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(btnEditAalysis, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));
	   panelApplication.add(applyPasswordAnalysis, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0,0));

	   return panelApplication;
	}

	/**
	 * One listener serves every control; display finds it again by reading each combo's registered
	 * listeners.
	 */
	ActionListener listener = null;

	/**
	 * register listeners with the controls
	 */
	private void setupListeners()
	{
		
		// Events are told apart by identity of their source, tested in a fixed order; an event
		// from a control not listed here does nothing.
		listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (!actionsEnabled) return;
				if (ae.getSource().equals(comboWorkflowNames))
				{
					selectRunWorkflow();
				}
				else if (ae.getSource().equals(comboAnalysisNames))
				{
					selectAnalysisWorkflow();
				}
				
				else if (ae.getSource().equals(btnCreateNew))
				{
					createRunWorkflow();
				}
				
				else if (ae.getSource().equals(btnCreateNewAnalysis))
				{
					// A failure while creating an analysis method is printed and the toolbar stays
					// as it was.
					try
					{
					createAnalysisWorkflow();
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				else if (ae.getSource().equals(btnEditAalysis))
				{
					// The selection can be null when the combo is empty; editAnalysisWorkFlow then
					// only does its workspace resets and opens no dialog.
					String workflowSelected = (String)comboAnalysisNames.getSelectedItem();
					editAnalysisWorkFlow(workflowSelected);
				}
				
				else if (ae.getSource().equals(btnDelete))
				{
					// After the deletion the enabled state is recomputed, because removing the
					// last item leaves the combo empty and Delete, Save As and the password
					// checkbox must be disabled.
					String workflowSelected = (String)comboWorkflowNames.getSelectedItem();
					deleteWorkflow(workflowSelected, false);
					enableRunWorkFlowButtons();
				}
				else if (ae.getSource().equals(btnDeleteAnalysis))
				{
					String workflowSelected = (String)comboAnalysisNames.getSelectedItem();
					deleteWorkflow(workflowSelected, true);
					enableAnalysisButtons();
				}
				else if (ae.getSource().equals(btnSave))
				{
					saveWorkflow();
				}
				else if (ae.getSource().equals(btnSaveAs))
				{
					saveAsWorkflow();
				}
				else if (ae.getSource().equals(btnRun))
				{
					runWorkflow();
				}
				else if (ae.getSource().equals(applyPassword))
				{
					// Ticking opens the password dialog and unticks again if the workflow still
					// has no password, as after a cancelled dialog. Unticking first asks
					// CGHUtil.checkForPassword; if that returns false the box is ticked again and
					// the password kept, otherwise the password is removed.
					String workflowSelected = (String)comboWorkflowNames.getSelectedItem();
					Workflow workflow = workSpace.getWorkflows().getWorkflowByName(workflowSelected);
					if (applyPassword.isSelected())
					{
						showPasswordDialog(workflow);
						if (workflow.getPassword() == null || workflow.getPassword().length() <= 0)
							((JCheckBox) ae.getSource()).setSelected(false);
						
					} else if (!CGHUtil.checkForPassword(workflow)) {
						((JCheckBox) ae.getSource()).setSelected(true);
					} else if (workflow != null) {
						removePasswordForWF(workflow);
						applyPassword.setSelected(false);
					}
				}
				else if (ae.getSource().equals(applyPasswordAnalysis))
				{
					// Same tick and untick rules as the workflow password checkbox, applied to the
					// selected analysis method.
					String workflowSelected = (String)comboAnalysisNames.getSelectedItem();
					Workflow workflow = workSpace.getWorkflows().getWorkflowByName(workflowSelected);
					if (applyPasswordAnalysis.isSelected())
					{
						showPasswordDialog(workflow);
						if (workflow.getPassword() == null || workflow.getPassword().length() <= 0)
							((JCheckBox) ae.getSource()).setSelected(false);
						
					} else if (!CGHUtil.checkForPassword(workflow)) {
						((JCheckBox) ae.getSource()).setSelected(true);
					} else if (workflow != null) {
						removePasswordForWF(workflow);
						applyPasswordAnalysis.setSelected(false);
					}
				}
			}
		};
		
		// The listener is registered on each of the twelve controls, so every action event passes
		// through the same dispatch above.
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
	 * This method reloads the available lists of workflows and analysis methods
	 * and displays them. 
	 */
	public void display() throws Exception
	{
		// detach the combo listeners while the lists are repopulated
	    ActionListener[] listeners = comboWorkflowNames.getActionListeners();
	    ActionListener[] analysisListeners = comboAnalysisNames.getActionListeners();
	    
	    for(ActionListener acLs : listeners)
	    {
	    	comboWorkflowNames.removeActionListener(acLs);
	    }
	    for(ActionListener acLs : analysisListeners)
	    {
	    	comboAnalysisNames.removeActionListener(acLs);
	    }
	     
		// The run workflow list is filled before the analysis list; the run list may disable the
		// tree, and the next check enables it again if a workflow is selected.
		getRunWorkflowList();
		getAnalysisWorkflowList();
		
		if (workSpace.getSelectedWorkflow() != null) {
			this.workSpace.setTreeDisable(false);

		}
		// The same listeners are restored before reselecting, so the reselection below reaches
		// selectRunWorkflow and the workspace selection, backup and navigator follow the combo.
		for(ActionListener acLs : listeners)
	    {
	    	comboWorkflowNames.addActionListener(acLs);
	    }
	    for(ActionListener acLs : analysisListeners)
	    {
	    	comboAnalysisNames.addActionListener(acLs);
	    }
	    // The name remembered from the last selectRunWorkflow is restored; without one the first
	    // item is chosen. A non-editable JComboBox does not change its selection for a name not in
	    // its list.
	    if (workFlowName != null)
	    	comboWorkflowNames.setSelectedItem(workFlowName);
	    else if (comboWorkflowNames.getItemCount() > 0)
	    {
	    	workFlowName = comboWorkflowNames.getItemAt(0).toString();
			comboWorkflowNames.setSelectedItem(workFlowName);
	    }
	    
	   	if (analysisName != null)
	    	comboAnalysisNames.setSelectedItem(analysisName);
	    
	    // A no-op while lastMode is already RUN_MODE; otherwise it leaves edit mode.
	    switchNavigator(RUN_MODE);
	    // Recomputed last so the button states match the refilled lists, including empty ones.
	    enableRunWorkFlowButtons();
	    enableAnalysisButtons();
	}
	
	/**
	 * Lists the workflows whose type is the application context name derived from the integer
	 * under workspace key 21185. The combo is cleared only when the lookup returns at least one
	 * name, so an empty result keeps the existing entries. The previous selection is reselected
	 * afterwards.
	 */
	private void getAnalysisWorkflowList()
	{
		String analysisName = (String)comboAnalysisNames.getSelectedItem();
		String[] analysisWorkflows = null;
		
		Workflows workflows = workSpace.getWorkflows();
		if (workflows != null) {
			String appType = CGHUtil.getApplicationContextName(((Integer) workSpace
					.get(21185)).intValue());
			analysisWorkflows = workflows.getWorkflowNameListByType(appType);

			if (analysisWorkflows != null && analysisWorkflows.length > 0) {
				comboAnalysisNames.removeAllItems();
				for (String analysisWorkflow : analysisWorkflows) {
    					addToAnalysis(analysisWorkflow);
                }
            }
        }
        if (analysisName != null)
			comboAnalysisNames.setSelectedItem(analysisName);
	}
	
	/**
	 * Fills the run combo with "FE" workflows whose FE_ANALYSIS_TYPE_SELECTED matches the running
	 * application: "CGH", "CHIP" or "TargetEnrichment". Null names, names with no workflow and
	 * workflows without that parameter are skipped. Example: in ChIP mode with three FE workflows
	 * typed CGH, CHIP and unset, only the CHIP one is added.
	 */
	private void getRunWorkflowList()
	{
		Workflow workflow = null;
		String [] workflowNames = null;
		boolean screeningWorkflowFound = false;
		
		Workflows workflows = workSpace.getWorkflows();
		if(workflows != null)
		{
			String appChoice = "FE";
			workflowNames = workflows.getWorkflowNameListByType(appChoice);
			if(workflowNames != null && workflowNames.length >0)
			{
				// The combo is cleared only when there are names to add; otherwise its old items
				// stay.
				comboWorkflowNames.removeAllItems();
				for (int i = 0,length = workflowNames.length; i< length; i++)
				{
					if(workflowNames[i] == null)
						continue;
					
					workflow = workflows.getWorkflowByName(workflowNames[i]);
					if(workflow == null)
						continue;
					String workflowAppType = (String)workflow.getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");
					if (workflowAppType == null)
					    continue;
					
					// only the workflows of the current application are listed
					if (CGHUtil.isCGH()) {
						if (!workflowAppType.equals("CGH"))
							continue;
					} else if (CGHUtil.isChIP()) {
						if (!workflowAppType.equals("CHIP"))
							continue;
					} else if (CGHUtil.isTargetEnrichment() && !workflowAppType.equals("TargetEnrichment")) {
                        continue;
                    }
					screeningWorkflowFound = true;
					addToRunWorkFlow(workflowNames[i]);
				}
			}
			else
			{
				// No FE workflows at all: the navigator tree is disabled and Save is turned off.
				this.workSpace.setTreeDisable(true);
				enableSaveBut(false); 
			}
		}
		else
		{
			this.workSpace.setTreeDisable(true);
			enableSaveBut(false); 
		}
		// Also covers the case where FE workflows exist but every one was filtered out, leaving
		// nothing usable to edit.
		if (!screeningWorkflowFound){
			this.workSpace.setTreeDisable(true);
			enableSaveBut(false); 
		}
			
	}
	
	/**
	 * Parameter panel recorded on entering edit mode; switchNavigator shows it again on return to
	 * run mode, and an empty string or null makes it show EmptyParamPanel instead.
	 */
	private String selectedPanelInWorkflow = "";
	/**
	 * Set by selectRunWorkflow from the combo; display uses it to restore the selection after
	 * refilling.
	 */
	private String workFlowName = null; //selected workflow
	/**
	 * Set by selectAnalysisWorkflow; display reselects it after refilling the analysis list.
	 */
	private String analysisName = null; //selected analysis method
	
	/**
	 * Opens the analysis editor for the named method. Unsaved workflow edits are offered for
	 * saving first, then the workspace keys are set for the analysis pane and lastMode is set to
	 * EDIT_MODE directly rather than through switchNavigator. For a null name only the prompt and
	 * key updates happen.
	 */
	public void editAnalysisWorkFlow(String selectedAppName)
	{		
		checkDirtyWorkflowFlag();
		this.workSpace.setTreeDisable(false);
		this.workSpace.set(30217, PANE_WORKFLOW);
		this.workSpace.set(30251, null);
		Workflow selectedWorkflow = null;
		
		if (selectedAppName != null)
		{
			selectedWorkflow =  workSpace.getWorkflows().getWorkflowByName(selectedAppName);
			// The name must resolve to a workflow here; its password state drives the analysis
			// checkbox.
			if (!selectedWorkflow.isPasswordApplied())
			{
				applyPasswordAnalysis.setSelected(false);
			}
			else
			{
				applyPasswordAnalysis.setSelected(true);
			}
			// Clearing the last selected node and its path keeps a step of the previous workflow
			// from being reused for the newly selected one.
			workSpace.setLastSelectedNodepath(null);
			workSpace.setLastSelectednode(null);
			this.workSpace.setSelectedWorkflow(selectedWorkflow);
			// The backup is taken after setSelectedWorkflow, so getCopyofSelectedWorkflow copies
			// this analysis method and not the previous selection.
			this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		try {
				// Recorded so a later switch back to run mode can reopen the panel that was
				// showing.
				selectedPanelInWorkflow = com.telvizo.cgh.application.framework.ParameterDialogManager
						.getInstance().getSelectedPanel();
				lastMode = EDIT_MODE;
				// Key 30248 is cleared before the dialog, so a value found afterwards can only
				// have been written during this dialog; a non-null value is added to the analysis
				// combo.
				workSpace.set(30248, null);
				NewAnalysisDialog newAnalysisDialog = new NewAnalysisDialog(selectedAppName);
				newAnalysisDialog.display();
				String appname = (String) workSpace
						.get(30248);
				if (appname != null) {
					comboAnalysisNames.addItem(appname);
				}
			} catch (Exception e) {
				// A dialog failure is logged; the workspace selection made above stays in place.
				objLogger.error(new CGHException(1000, e)
						.toString());
			}
		}

	}
	
	/**
	 * Remembers the chosen analysis name for display and syncs the analysis password checkbox.
	 * Unlike selectRunWorkflow it does not change the workspace's selected workflow or the
	 * navigator.
	 */
	public void selectAnalysisWorkflow()
	{
		String selectedAppName = (String)comboAnalysisNames.getSelectedItem();
		analysisName = selectedAppName;
		
		if (selectedAppName != null)
		{
			Workflows workflows = workSpace.getWorkflows();
			Workflow selectedWorkflow = workflows.getWorkflowByName(selectedAppName);
			
			if (!selectedWorkflow.isPasswordApplied())
				applyPasswordAnalysis.setSelected(false);
			else
				applyPasswordAnalysis.setSelected(true);
		
		}
		
	}
	/**
	 * Makes the combo's chosen workflow the workspace selection. An enabled Save button means
	 * there are unsaved edits, so the user is prompted first. The selection and its backup copy
	 * are updated, the parameter dialog is emptied, the password checkbox is synced and the
	 * navigator is rebuilt; Save ends disabled unless a run is in progress.
	 */
	public void selectRunWorkflow()
	{
		if (btnSave.isEnabled())
		{
		
			checkDirtyWorkflowFlag();		
		}
		// Recomputed before reading the selection so the combo and its buttons reflect whether any
		// items exist.
		enableRunWorkFlowButtons();
		Workflows workflows = null;
		String selectedWorkFlow = (String)comboWorkflowNames.getSelectedItem();
		this.workFlowName = selectedWorkFlow;
		
		if (selectedWorkFlow != null)
		{
			workflows = workSpace.getWorkflows();
			Workflow selectedWorkflow = workflows.getWorkflowByName(selectedWorkFlow);
			// Order matters: the backup must be copied after the new selection is set, or it would
			// hold the previous workflow.
			this.workSpace.setSelectedWorkflow(selectedWorkflow);
			this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			// The parameter dialog component may not be registered; the null check lets the
			// selection proceed without it.
			WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			if (paramDialog != null)
			{
				EmptyParamPanel emptyParamPanel = new EmptyParamPanel();
				paramDialog.setParamPanel(emptyParamPanel);
			}
				if (!selectedWorkflow.isPasswordApplied())
					applyPassword.setSelected(false);
				else
					applyPassword.setSelected(true);

				// Rebuilds the navigator tree for the newly selected workflow.
				updateNavigator();
			}
		
			// Disables Save and enables Run, since the freshly selected workflow has no edits yet;
			// skipped while a run is in progress.
			enableSaveBut(false);
	}

	/**
	 * If the workspace is in run mode, backs up the selected workflow, clears its
	 * dirty flag and unloads it.
	 * @return true if a run mode workflow was unloaded
	 */
	public boolean saveUtilityWorkflowBeforeSwitching() {
		
	    // Key 30251 holds "RUN" only after createUI or switchNavigator(RUN_MODE);
	    // switchNavigator(EDIT_MODE) and editAnalysisWorkFlow clear it. Because it is cleared
	    // here, a second call returns false.
	    String applType = (String) workSpace.get(30251);
	    if (applType != null && applType.equals("RUN")) {
	        //if workspace has a selected workflow then set it to the backup
	        if (workSpace.getSelectedWorkflow() != null) {
	            // The backup is taken before the dirty flag is cleared and the selection dropped,
	            // so it holds the workflow as it was.
	            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
	            workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
	        }
	        workSpace.set(30251, null);
	        workSpace.setSelectedWorkflow(null);
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Creates a new FE workflow. Unsaved edits are offered for saving, key 30250 is set to "FE",
	 * and CreateWorkflowDialog opens in its save variant. The dialog leaves the new name under key
	 * 30248; it is added and selected, which fires the combo listener and so selectRunWorkflow,
	 * then the key is cleared.
	 */
	public void createRunWorkflow() {
		checkDirtyWorkflowFlag();
		workSpace.set(30250, "FE");
		CreateWorkflowDialog createWorkflowDialog = new CreateWorkflowDialog(true, "Save");
		try {
			createWorkflowDialog.display();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This local shadows the field of the same name; the field is updated instead by
		// selectRunWorkflow when the selection below fires.
		String workFlowName = (String) workSpace
				.get(30248);
		if (workFlowName != null) {
			comboWorkflowNames.addItem(workFlowName);
			comboWorkflowNames.setSelectedItem(workFlowName);
			workSpace.set(30248, null);
		}

		// A selected workflow means the tree can be edited again, and the parameter dialog is
		// reset to an empty panel.
		if (workSpace.getSelectedWorkflow() != null) {
			this.workSpace.setTreeDisable(false);
			WorkflowParameterDialog paramDialog = (WorkflowParameterDialog) CGHUIManager
					.getInstance().getCGHComponent("workflowParameterDialog");
			EmptyParamPanel emptyParamPanel = new EmptyParamPanel();
			paramDialog.setParamPanel(emptyParamPanel);
		}

		// Updates Delete, Save As and the password checkbox now that the combo may have gained its
		// first item.
		enableRunWorkFlowButtons();
	}
	/**
	 * Creates an analysis method and returns its name, or null when the dialog produced none. Edit
	 * mode is entered before the dialog so the workspace keys already describe the analysis pane.
	 * On success the editor opens for the new method; on cancel key 30250 goes back to "FE" and
	 * run mode is restored.
	 */
	public String createAnalysisWorkflow()  
	{
		// Recorded before switching modes so the current run-mode panel can be shown again when
		// returning.
		selectedPanelInWorkflow = com.telvizo.cgh.application.framework.ParameterDialogManager.
									getInstance().getSelectedPanel();
		switchNavigator(EDIT_MODE);
		
		CreateWorkflowDialog createWorkflowDialog = new CreateWorkflowDialog(false, "Save");
		try
		{
			createWorkflowDialog.display();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// CreateWorkflowDialog leaves the new name under key 30248, as it does for
		// createRunWorkflow and saveAsWorkflow.
		String udAppName = (String)workSpace.get(30248);
		
		if (udAppName != null)
		{
			
			// Selecting the new item fires the combo listener, so selectAnalysisWorkflow records
			// it and syncs the password checkbox.
			comboAnalysisNames.addItem(udAppName);
			comboAnalysisNames.setSelectedItem(udAppName);
			enableAnalysisButtons();
				
			
			workSpace.set(30248, null);
			try
			{
				// lastMode is set again before the editor opens, keeping a later
				// switchNavigator(RUN_MODE) from being skipped.
				lastMode = EDIT_MODE;
				NewAnalysisDialog newAnalysisDialog = new NewAnalysisDialog(udAppName);
				newAnalysisDialog.display();
			}
			catch(Exception e)
			{
				objLogger.error(new CGHException(1000, e).toString());
			}
		
		} else {
		    // Nothing was created, so the "FE" key and run mode are restored;
		    // switchNavigator(RUN_MODE) also revalidates and reselects the run workflow.
		    workSpace.set(30250, "FE");
		    switchNavigator(RUN_MODE);
		}
			

		
		return udAppName;
		
	}
    
	/**
	 * Deletes a workflow or analysis method after confirmation and a password check. An unknown
	 * name shows a message and returns. An analysis method still referenced by a run workflow
	 * cannot be deleted. Removal drops the workflow, then its parameter sets, then updates the
	 * matching combo and panels.
	 */
	public void deleteWorkflow(String selectedWorkflow, boolean isAnalysis)
	{
		Workflows workflows = this.workSpace.getWorkflows();
		Workflow workflow = workflows.getWorkflowByName(selectedWorkflow);
		if(workflow == null){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30208));
			return;
		}
		
		int selectedOption =JOptionPane.YES_OPTION;	
		
		if(isAnalysis){
			boolean isTemplate = false;
			// An analysis method counts as in use when an FE workflow names it in
			// FE_ANALYSIS_WORKFLOW_SELECTED and has FE_ANALYSIS_PROCESS set to "true". Example:
			// run workflow "R1" naming "AM1" with the process flag "true" blocks deleting "AM1";
			// with "false" it does not.
			String[] runWFNames = workflows.getWorkflowNameListByType("FE");
			if (runWFNames != null && runWFNames.length > 0)
			{
				int noOfRunWF = runWFNames.length;
				for (int i = 0; i < noOfRunWF; i++)
				{
					if (runWFNames[i] != null)
					{
						Workflow tmpWorkflow = workflows.getWorkflowByName(runWFNames[i]);
						if (tmpWorkflow != null)
						{
							String wfName = CGHUtil.getWorkflowParamValueByKeyString(tmpWorkflow, "FE_ANALYSIS_WORKFLOW_SELECTED");
							boolean wfExists = false;
							try {
								// Boolean.parseBoolean itself returns false for null or any text
								// other than "true"; the catch only matters if the parameter
								// lookup throws, and that run workflow is then skipped.
								wfExists = Boolean.parseBoolean(CGHUtil.getWorkflowParamValueByKeyString(tmpWorkflow, "FE_ANALYSIS_PROCESS"));
							} catch (Exception ex) {
								//ignore
								continue;
							}
							if (wfExists && wfName != null && wfName.equals(selectedWorkflow))
							{
								isTemplate = true;
								break;
							}
						}
					}
				}
			}
			if (isTemplate) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31292));
				return;
			}
			// The two confirmation messages differ between an analysis method and a workflow; the
			// title comes from the same error message for both.
			selectedOption =JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(31249), CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
		}
		else{		
			selectedOption =JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30209), CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
				
		}
		if (selectedOption == JOptionPane.YES_OPTION)
		{
			
			// Deletion goes ahead only if the password check passes; otherwise nothing is removed.
			if (CGHUtil.checkForPassword(workflow)){
			// The parameter set ids are read before the workflow is removed so its sets can still
			// be removed afterwards.
			int[] paramsetIds = workflow.getParamsetId();
			
			workflows.removeWorkflow(workflow);
			// The branch follows the workflow's own type, not the isAnalysis argument.
			if(workflow.getType().equals("FE"))
			{		
				// Deleting an FE workflow clears the workspace selection and refreshes the backup
				// from that empty selection before the combo item is removed.
				fromDelete = true;
				btnSave.setEnabled(false);
				btnRun.setEnabled(true);
				this.workSpace.setSelectedWorkflow(null);
				this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				
				// Removing the selected item changes the combo selection, which can fire the
				// listener and select the next workflow.
				comboWorkflowNames.removeItem(selectedWorkflow);
			}
			else
			{
				comboAnalysisNames.removeItem(selectedWorkflow);
					
				// The analysis parameter panel is reloaded so it no longer shows values of the
				// deleted method.
				ParameterDialogManager paramDialogMgr = ParameterDialogManager.getInstance();
				try
				{
					IParameterDialog appParamPanel = paramDialogMgr.getParameterPanel("com.telvizo.sampleutility.ui.AnalysisAppParamPanel");
					appParamPanel.initParamValue();	
					enableSaveBut(false); 
				}
				catch (InstantiationException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
				}
				catch (IllegalAccessException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
				}
				catch (ClassNotFoundException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
			// Parameter sets belonging to the deleted workflow are removed from the shared
			// workflows object.
			for (int paramId : paramsetIds)
				workflows.removeParameterSet(paramId);
			// Only for workflows, the remembered panel is forgotten, since it belonged to the
			// deleted workflow's steps.
			if (!isAnalysis)
				selectedPanelInWorkflow = "";
			// With the last run workflow gone, the selection, tree, last node and parameter panel
			// are all cleared and the navigator is rebuilt empty.
			if (!isAnalysis && comboWorkflowNames.getItemCount() == 0)
			{
				this.workSpace.setSelectedWorkflow(null);
				this.workSpace.setTreeDisable(true);
				this.workSpace.setLastSelectedNodepath(null);
				this.workSpace.setLastSelectednode(null);
				
				WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
				
				EmptyParamPanel emptyParamPanel = new EmptyParamPanel();
				paramDialog.setParamPanel(emptyParamPanel);
				this.callCommand("UPDATE_WORKFLOW_NAVIGATOR");
			}
		}
	  }	
	}
	
	/**
	 * Reorganises the navigator through the static Navigator.organise, only when the view
	 * registered as "Navigator" is a Navigator; failures are printed.
	 */
	private void organizeNavigator()
	{
		CGHViewComponent viewComp=CGHUIManager.getInstance().getCGHViewComponent("Navigator");
		Navigator navigator = null;
		if(viewComp instanceof Navigator)
		{
			navigator = (Navigator)viewComp;
			try {
                Navigator.organise();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * Saves the selected workflow after validating its steps. No selection returns true, a failed
	 * password check returns false. Each non-group node after the root gets its parameter panel
	 * reloaded, validated if enabled, reset if disabled, and marked clean. The first enabled step
	 * that fails shows its error and panel and returns false, leaving the workflow dirty.
	 */
	public boolean saveWorkflow()
	{
		Workflow workflow = this.workSpace.getSelectedWorkflow();
		
		if (workflow == null) {
		    return true;
		}
		else if (CGHUtil.checkForPassword(workflow)){
			WorkflowDefaultMutableTreeNode treeNode = (WorkflowDefaultMutableTreeNode)(this.workSpace.getTreeNode());
			// The root is skipped; the walk starts at the node after it and continues through
			// getNextNode until null.
			treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
			String strParamUIClassName = null;
			IParameterDialog paramPanel;
			
			ParameterDialogManager paramMgr = ParameterDialogManager.getInstance();
			String selectedPanelClassName = paramMgr.getSelectedPanel();
			while (treeNode != null)
			{
				if(!treeNode.isStepGroup())
				{
					try
					{
						strParamUIClassName = treeNode.getParamUIClassName();
						paramPanel = paramMgr.getParameterPanel(strParamUIClassName);
						
						// Values are reloaded for every panel except the one on screen, so edits
						// still shown in that panel are not overwritten by stored values.
						if (selectedPanelClassName == null||(selectedPanelClassName!=null &&!strParamUIClassName.equalsIgnoreCase(selectedPanelClassName)))
						{
							paramPanel.initParamValue();
						}
						
						if(treeNode.isEnabled() && paramPanel != null && !paramPanel.validateParmetersOnRun())
						{
							String strError = paramPanel.getErrorString();
							// No error text gives a generic message naming the step; the text "do
							// not show Dialog." suppresses the message entirely.
							if (strError == null)
								JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30201, new String[] { treeNode
										.getId() }));
							else if (!"do not show Dialog.".equalsIgnoreCase(strError))
							    JOptionPane.showMessageDialog(CGHUIManager.frame, strError);
							// The failing step's panel is shown so the user can correct it.
							paramMgr.showParameterPanel(strParamUIClassName);
							return false;
						}
						if(!treeNode.isEnabled() && paramPanel != null)
							paramPanel.resetPanelParameter();
						paramPanel.setDirty(false);
					}
					catch (InstantiationException e)
					{
						objLogger.error(new CGHException(1000, e).toString());
						objLogger.error(new CGHException(1000, e).toString());
					}
					catch (IllegalAccessException e)
					{
						objLogger.error(new CGHException(1000, e).toString());
						objLogger.error(new CGHException(1000, e).toString());
					}
					catch (ClassNotFoundException e)
					{
						objLogger.error(new CGHException(1000, e).toString());
						objLogger.error(new CGHException(1000, e).toString());
					}
				}
				treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
			}
			
			// Only after every step passes: the backup is refreshed, both dirty flags are cleared,
			// the last node is forgotten and Save is disabled.
			this.workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			workflow.setDirtyWorkflowFlag(false);
			com.telvizo.cgh.application.framework.ParameterDialogManager paramDialogMgr = com.telvizo.cgh.application.framework.ParameterDialogManager.getInstance();
			paramDialogMgr.setDirty(false);
			workSpace.setLastSelectedNodepath(null);
			this.workSpace.setLastSelectednode(null);
			enableSaveBut(false);
			
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Blocks leaving edit mode for a CGH workflow under application type 0 when none of ZSCORE,
	 * ADM1, ADM2, CBS or HMM flags is "true" in the current workflow. A missing flag counts as
	 * false here. switchNavigator(RUN_MODE) stops when this returns false, so the toolbar stays in
	 * edit mode.
	 */
	private boolean validateCGHAberration() {
	    int analysisAppType = ((Integer) workSpace.get(21185)).intValue();
	    Workflow selectedRunworkFlow = this.workSpace.getSelectedWorkflow();
        
        if (selectedRunworkFlow != null && analysisAppType == 0
                && "CGH".equals(selectedRunworkFlow.getType())) {
        	if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_FLAG"))
        			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM1_FLAG"))
        			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM2_FLAG"))
        			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CBS_FLAG"))
        			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("HMM_FLAG"))) {
        		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804), CGHMessages
						.getMessage(30805), JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        }
        return true;
	}
	
	/**
	 * Validates every enabled step of the selected workflow and the run settings,
	 * then runs the workflow.
	 */
	public void runWorkflow()
	{
		try {
		// No selectable run workflow: a message is shown and nothing else happens.
		if(comboWorkflowNames.getSelectedItem() == null || comboWorkflowNames.getItemCount() == 0){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30186));
			return;
		}
		// Set before any check so that validation steps cannot change the Save and Run buttons
		// through enableSaveBut; the finally block resets it on every exit.
		isRunWorkflowCalled = true;
		// Unsaved edits are offered for saving; if they are not saved, the run stops here.
		if(!checkDirtyWorkflowFlag())
			return;
		CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
		// General preconditions, such as data source and feature extraction checks, must pass
		// before any step panel is looked at.
		if(!preConditionCheck())
		    return;
		// Same tree walk as saveWorkflow, except that the node is advanced in each branch, a
		// missing error text falls back to the step message, and a failing step that is already on
		// screen only shows the message.
		WorkflowDefaultMutableTreeNode treeNode = (WorkflowDefaultMutableTreeNode)(this.workSpace.getTreeNode());
		treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
		String strParamUIClassName = null;
		IParameterDialog paramPanel;
		
		ParameterDialogManager paramMgr = ParameterDialogManager.getInstance();
		while(treeNode != null)
		{
			if(!treeNode.isStepGroup())
			{
				try
				{
					strParamUIClassName = treeNode.getParamUIClassName();
					paramPanel = paramMgr.getParameterPanel(strParamUIClassName);
					// Enabled steps are validated; disabled steps have their panel parameters
					// reset and are skipped.
					if (treeNode.isEnabled()){
						String selectedPanelClassName = paramMgr.getSelectedPanel();
						// need to skip init param if its for the currently active panel
						if (selectedPanelClassName == null || (selectedPanelClassName != null && ! strParamUIClassName.equalsIgnoreCase(selectedPanelClassName)))
							paramPanel.initParamValue();
						
							if(!paramPanel.validateParmetersOnRun())
							{
							    String strError = paramPanel.getErrorString();
								if (strError == null) strError = CGHMessages.getPattern(30201, new String[]{treeNode.getId()});
								if (!"do not show Dialog.".equalsIgnoreCase(strError))
									JOptionPane.showMessageDialog(CGHUIManager.frame, strError);
								if(selectedPanelClassName != null && strParamUIClassName.equalsIgnoreCase(selectedPanelClassName))
									return;
								paramMgr.showParameterPanel(strParamUIClassName);
								// The run stops at the first failing step after its panel is
								// shown.
								return;
							}
							else
							{
								treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
							}
					}
					else
					{
						paramPanel.resetPanelParameter();
						treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
					}
				}
				catch (InstantiationException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
					treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
				}
				catch (IllegalAccessException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
					treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
				}
				catch (ClassNotFoundException e)
				{
					objLogger.error(new CGHException(1000, e).toString());
					treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
				}
			}
			else
			{
				treeNode = (WorkflowDefaultMutableTreeNode)treeNode.getNextNode();
			}
		}

		// Index 0 and index 1 of the returned array are read as boolean strings; a null entry
		// counts as false.
		Object[] ascnValues = CGHUtil.getASCNAOHFlagValues();
		boolean hasAscno = ascnValues[0] != null && Boolean.valueOf(ascnValues[0].toString());
		boolean hasAscnoh = ascnValues[1] != null && Boolean.valueOf(ascnValues[1].toString());
			// When the first flag and IMPORT_UDF_FILES_FLAG are both on, the run is refused with a
			// message.
			boolean doNotContinueRun = hasAscno && Boolean.parseBoolean(
                                CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"));
        if (doNotContinueRun) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31698), CGHMessages
				.getMessage(2005), 0);
			return;
		}

		boolean blnTESourcePresent = false;
		boolean blnIsArraySetEnabled = false;
		// FUSE_DESIGN_FLAG enables the array set check on whichever array list the data source
		// provides below.
		Object arraysetParam = CGHUtil.getAnalysisParamValuesByKey("FUSE_DESIGN_FLAG");
		if (arraysetParam != null)
			blnIsArraySetEnabled = ((Boolean) arraysetParam).booleanValue();

		String sourceFromDB = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
		
		// Data source checks: selected imported arrays, else imported data files, else a selected
		// experiment. For imported arrays at least one listed array must have a design whose type
		// is not "expression". Example: "A1|A2" with both arrays of expression designs shows a
		// message and stops.
		if (null != sourceFromDB && Boolean.parseBoolean(sourceFromDB)) {
			String inputArrays = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
			if (null != inputArrays) {
				String[] 	selectedArrayIds = CGHUtil.convertPipeSeperatedStringToStringArray(inputArrays);
				if (selectedArrayIds != null && selectedArrayIds.length > 0) {
                    MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
                    MicroArray selectedArray = null;
                    for (int i = 0; i < selectedArrayIds.length; i++) {
                        selectedArray=microArrays.getMicroArrayByID(selectedArrayIds[i]);
                        if (selectedArray != null&& !"expression".equalsIgnoreCase(selectedArray.getDesign().getType())) {
                            blnTESourcePresent = true;
                            break;
                        }
                    }
                    if (!blnTESourcePresent) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(30653));
                        return;
                    }
					// The genotype reference check runs when either flag is on, the array set
					// check only when FUSE_DESIGN_FLAG is set; either failure stops the run.
					if ((hasAscno || hasAscnoh)&& (!CGHUtil.validateGenotypeReferences(selectedArrayIds)))
						return;
					if (blnIsArraySetEnabled &&(!CGHUtil.validateArraySetProperty(selectedArrayIds)))
						return;
				}
			}
		} else {
			String fileImport = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG");
			if (null != fileImport &&
					Boolean.parseBoolean(fileImport)) {
				String existingExpName = ""; 
				boolean present = false;
				
				// The map is keyed by experiment name, each value mapping array ids to lists of
				// sample ids whose results the import would invalidate. If the selected experiment
				// is one of them, the run is refused; otherwise the user must confirm
				// invalidation.
				if (ImportDataFilesParamPanel.expResultsConditionsToInvalidate != null 
						&& ImportDataFilesParamPanel.expResultsConditionsToInvalidate.size() > 0) {
					Set<String> conditionsSet = ImportDataFilesParamPanel.expResultsConditionsToInvalidate.keySet();
					Iterator<String> expNameItr = conditionsSet.iterator();
					present = false;
					Experiment selectedExp = workSpace.getSelectedExperiment();
					String selectedExpName = null;
					if (selectedExp != null) {
					    selectedExpName = selectedExp.getName();
					}
					
				    while (expNameItr.hasNext()) {
						String expName = expNameItr.next();
						// Names are joined with a trailing separator, which the next steps cut
						// off. Example: "E1" and "E2" give "E1, E2, ", trimmed to "E1, E2," and
						// cut at the last comma to "E1, E2".
						existingExpName = existingExpName + expName + ", ";
						if (!present && selectedExpName != null 
								&& expName.equalsIgnoreCase(selectedExpName)) {
							present = true;
						}
					}

					if (present) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getMessage(31109),
									CGHMessages.getMessage(31110),
									JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					existingExpName = existingExpName.trim();
					existingExpName = existingExpName.substring(0, existingExpName.lastIndexOf(","));
					String warningMsg = CGHMessages.getPattern(30859, new String[] {existingExpName});
					// showConfirmDialog returns 0 for YES_OPTION, so only Yes continues; No or
					// closing the dialog stops the run.
					boolean userSelection = (JOptionPane.showConfirmDialog(CGHUIManager.frame, 
										CGHMessages.getMessage(warningMsg), 
										CGHMessages.getMessage(5157),
										JOptionPane.YES_NO_OPTION) == 0 ? true : false);
					if (userSelection) {
						// invalidate the listed results of every affected experiment
						Experiments expObject = workSpace.getExperiments();
						
						for (Iterator<String> iterator = conditionsSet.iterator(); iterator
								.hasNext();) {
							String expName = iterator.next();
							HashMap arrayIdsAndSampleIdMappers = ImportDataFilesParamPanel.expResultsConditionsToInvalidate.get(expName);
							Experiment obj = expObject.getExperimentByName(expName);
							ExperimentResultList experimentResultList = null;
							if (obj != null) {
								experimentResultList = obj.getExperimentResultList();
								if(experimentResultList != null)
								{
									if (arrayIdsAndSampleIdMappers != null) {
										Set<String> arrayIds = arrayIdsAndSampleIdMappers.keySet();
										
										for (String arrayId : arrayIds) 
					    				{
					    					ArrayList<String> sampleIdsList = (ArrayList<String>) arrayIdsAndSampleIdMappers.get(arrayId);
					    					if (sampleIdsList != null && sampleIdsList.size() > 0) {
					    						for (String sampleId : sampleIdsList) {
					    							// A result is invalidated only when the experiment
					    							// actually has a condition for that sample and array
					    							// pair.
					    							if (experimentResultList.getExperimentalCondition(sampleId, arrayId) != null ) {
				    									experimentResultList.makeResultInvalid(sampleId, arrayId);
					    								objLogger.debug("Experiment results with ID: " +sampleId +" of  " + obj.getName()+ " experiement set invalid.");
					    							}
					    						}
					    					}
					    				}									
									}
								}
								
							}
						}
					} else {
						return;
					}
				}
				
				// The import needs at least one non-expression design, found either as an existing
				// design or in the WF_DESIGN_TYPES map for designs still to be imported. Example:
				// ids "D1|D2" where D1 is an existing expression design and the map gives D2 a
				// type other than "expression" passes at D2.
				String amadidsAsString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
				if (null != amadidsAsString) {
					String[] arrAmadids = CGHUtil.convertPipeSeperatedStringToStringArray(amadidsAsString);
					if (arrAmadids != null && arrAmadids.length > 0) {
						boolean designAddedFlag = false;
						Design design = null;
						for (int index = 0; index < arrAmadids.length; index++) {	
							String amadid = arrAmadids[index];
							design = workSpace.getDesigns().getDesignById(amadid);								
							if (design != null
									&& !"expression".equalsIgnoreCase(design.getType())) {
								designAddedFlag = true;
								break;
							}

							// need to map the designtype for created map of design to be imported
							
							HashMap mapOfDesignAndTypes = null;
							String paramValDesignTypes = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES");

							if (paramValDesignTypes != null && paramValDesignTypes.length() > 0)
								mapOfDesignAndTypes = CGHUtil.convertStringToHashMap(paramValDesignTypes);
							String designType = null;
							if (mapOfDesignAndTypes != null) {
								designType = (String) mapOfDesignAndTypes.get(amadid);
								if (designType != null
										&& !"expression".equalsIgnoreCase(designType)) {
									designAddedFlag = true;
									break;
								}
							}						
						}

						if (!designAddedFlag) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
										CGHMessages.getMessage(30653));
							return;
						}
					}
				}				
			} else {
				// Selected experiment: its arrays are flattened into a pipe-separated id list,
				// with each combined array expanded into its member arrays. Example: arrays A and
				// C, where C combines C1 and C2, give "A|C1|C2".
				String selectExpEvalueNew = CGHUtil.getParameterValueofCurrentWorkflow
				("SELECT_EXPERIMENT_FLAG");
				if(null!= selectExpEvalueNew &&
								Boolean.parseBoolean(selectExpEvalueNew)) {
					String selectedExp = CGHUtil.getParameterValueofCurrentWorkflow
					("WF_SELETED_EXPERIMRNT_NAME");
					// The experiment named in WF_SELETED_EXPERIMRNT_NAME has to exist, since its
					// arrays are read directly.
					Experiment psExperiment = workSpace.getExperiments().getExperimentByName(selectedExp);
					String[] arrayIds= psExperiment.getArrayIds();
					String arraysList = null;
					MicroArrayInfo[] MicroArrayInfoArray = psExperiment.getArrays();
					arraysList = "";
					ArrayList<String> arraysToValidate=new ArrayList<String>();
                    if (arrayIds != null && arrayIds.length > 0) {
                    // The first entry is handled on its own so the list has no leading separator;
                    // a combined first array builds "|C1|C2" and the substring below removes the
                    // first "|".
                    if(MicroArrayInfoArray[0].getArray() instanceof CombinedMicroArray)
                    {
                    	Collection microArrayInfoCCol=((CombinedMicroArray)MicroArrayInfoArray[0].getArray()).getMicroArrayInfoList();
                    	for(MicroArrayInfo arrayInfo : (ArrayList<MicroArrayInfo>)microArrayInfoCCol)
                    	{
                    		String arrayId = arrayInfo.getArray().getId();
                    		arraysList = arraysList + "|"+ arrayId;
                    		arraysToValidate.add(arrayId);
                    	}
                    	arraysList = arraysList.substring(1, arraysList.length());
                    }
                    else
                    {
                    	arraysList = psExperiment.getArrayById(arrayIds[0]).getArray().getId();
                        arraysToValidate.add(arraysList);
                    }
                    
                    // The remaining entries each add a separator before every id, so the list
                    // stays pipe-separated.
                    for (int i = 1, length = arrayIds.length; i < length; i++) {
                        if(MicroArrayInfoArray[i].getArray() instanceof CombinedMicroArray)
                        {
                        	Collection microArrayInfoCCol=((CombinedMicroArray)MicroArrayInfoArray[i].getArray()).getMicroArrayInfoList();
                        	for(MicroArrayInfo arrayInfo : (ArrayList<MicroArrayInfo>)microArrayInfoCCol)
                        	{
                        		String arrayId = arrayInfo.getArray().getId();
                        		arraysList = arraysList+ "|"+ arrayId;
                        		arraysToValidate.add(arrayId);
                        	}
                        }
                        else
                        {
                        	String arrayId = psExperiment.getArrayById(arrayIds[i]).getArray().getId();
                    		arraysList = arraysList + "|" + arrayId;
                    		arraysToValidate.add(arrayId);
                        }
                    }
                    if ((hasAscno || hasAscnoh) && !CGHUtil.validateGenotypeReferences(arraysToValidate.toArray(new String[0]))) {
						return;                    			
					}
                    if (blnIsArraySetEnabled && !CGHUtil.validateArraySetProperty(arraysToValidate.toArray(new String[0]))) 
						return;
                    // The flattened id list is saved in the workflow for the run. arraysToValidate
                    // holds the same ids and is used only for validation; it is
                    // not de-duplicated.
                    CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_ARRAYS",
                                "WF_SELETED_EXPERIMRNT_ARRAYS", "String", arraysList);
	            }
                }
            }
		}
		
		// With the analysis step on, the selected analysis method must enable at least one
		// aberration algorithm.
		if (Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow(
                "FE_ANALYSIS_PROCESS")) && !validateAberration())
		    return;

		// Computed first so the metric set label can be folded into the filter message built by
		// validateUDFAndIntra.
		String metricSetFilterStr = validateMetricSetFilter();
		
		// The checks short-circuit in order: UDF and filter settings, then the experiment name,
		// which may prompt for a new one, then the analysis method's keys.
		if (Boolean.parseBoolean(CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"))
				&& (!validateUDFAndIntra(metricSetFilterStr) || !validateExpName() || !validateWorkflow())) {
			objLogger.debug("Experiment already present or analysis workflow not selected");
			return;
		}

		// Checked for every run, with or without the analysis step.
		if (!validateSNPReportSetting()) {
			return;
		}
		
		// All checks passed; onRun saves the workflow state and starts the run.
		onRun();
		} catch(Exception ex ) {
			// Any unexpected exception is printed and the run is not started.
			ex.printStackTrace();
		} finally { 
			isRunWorkflowCalled = false;
		}
	}
		
	/**
	 * Applies only to application type 0. With the genotype report flag on, the first flag must be
	 * true; with the interval report flag on, both flags must be true. A null flag is not checked.
	 * Example: interval report on and the second flag "false" shows a message and returns false.
	 */
	private boolean validateSNPReportSetting() {
		if (((Integer) workSpace.get(21185)).intValue()
				!= 0)
			return true;

		Object[] ascnValues = CGHUtil.getASCNAOHFlagValues();
		Object ascnValue = ascnValues[0];
		Object ascnValue1 = ascnValues[1];
		
		Workflows workflows = workSpace.getWorkflows();
		
		//Selected workflows param set arrays
		int[] paramsets = workSpace.getSelectedWorkflow().getParamsetId();		
		// The report flags are read from the first parameter set of the selected run workflow.
		ParameterSet aPS = workflows.getParameterSet(paramsets[0]);
		ParameterSet analysisPS = workflows.getParameterSet(paramsets[1]);
		
		Object snpReportFlag = aPS.getParamValueByKey("SNP_GENOTYPE_REPORT_FLAG");
		if (null != snpReportFlag && Boolean.parseBoolean(snpReportFlag.toString())) {
			if (ascnValue != null) {
				if (!Boolean.parseBoolean(ascnValue.toString())) {
					String firstMsg = CGHMessages.getMessage(31693);
					String lastMsg = CGHMessages.getMessage(31629);
					String msg = CGHMessages.getPattern(31692, 
								new Object[]{firstMsg, lastMsg});
					JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					return false;
				}
			}
		}
		
		snpReportFlag = aPS.getParamValueByKey("SNP_INTERVAL_REPORT_FLAG");
		if (null != snpReportFlag && Boolean.parseBoolean(snpReportFlag.toString())) {
			if (ascnValue != null) {
				if (!Boolean.parseBoolean(ascnValue.toString())) {
					String firstMsg = CGHMessages.getMessage(31694);
					String lastMsg = CGHMessages.getMessage(31629);
					String msg = CGHMessages.getPattern(31692, 
								new Object[]{firstMsg, lastMsg});
					JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					return false;
				}
			}
			if (ascnValue1 != null) {
				if (!Boolean.parseBoolean(ascnValue1.toString())) { 					
					String firstMsg = CGHMessages.getMessage(31694);
					String lastMsg = CGHMessages.getMessage(31628);
					String msg = CGHMessages.getPattern(31692, 
							new Object[]{firstMsg, lastMsg});
					JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					return false;
				}	
			}
		}
		
		return true;
	}

	/**
	 * Target enrichment has its own checks. Otherwise each check below shows a message and returns
	 * false at the first failure, in this order: data source, sample images against extraction,
	 * analysis on Linux or macOS, at least one step, report flags, FE location, FE license,
	 * analysis license.
	 */
	private boolean preConditionCheck() {
	    if (CGHUtil.isTargetEnrichment()) {
	        return preConditionCheckForTE();
	    } else {
    	    boolean sampleImages = Boolean.parseBoolean(CGHUtil
    		            .getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES"));
    		
    		// at least one data source needs to be selected
    		if (!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))
		            && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))
		            && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))
		            && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG"))
		            && !sampleImages) {
    			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802),
    					CGHMessages.getMessage(30803), JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		
    		boolean performExtractionSelected = Boolean.parseBoolean(CGHUtil
    		        .getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"));
    		// Sample images and extraction must be chosen together: images without extraction fail
    		// here, extraction without images fails further down.
    		if (sampleImages && !performExtractionSelected) {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(31056));
                return false;
    		}    
    		
    		boolean analysisSelected = Boolean.parseBoolean(CGHUtil
                    .getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"));
    		
    		// On Linux and macOS the analysis step is required.
    		if (!analysisSelected 
    		        && (Util.isLinux || Util.isMacOS)) {
        			JOptionPane.showMessageDialog(CGHUIManager.frame,
        			        "Run Analysis step needs to be selected.");
        			return false;
    		}    		
    		
    		//alteast one option needs to be selected else return false
    		if (!performExtractionSelected && !analysisSelected) {
    			JOptionPane.showMessageDialog(CGHUIManager.frame,
    					CGHMessages.getMessage(30973));
    			return false;
    		}
    		if (performExtractionSelected && !sampleImages) {
    			JOptionPane.showMessageDialog(CGHUIManager.frame,
    					CGHMessages.getMessage(30982));
    			return false;
    		}
    		int analysisAppType = ((Integer) WorkSpace.getInstance().get(
    					21185)).intValue();
    		// An extraction-only run is refused when report flags are on: text aberration,
    		// penetrance, CNVR or cytogenetic reports for application type 0, or probe, gene or QC
    		// reports for type 1.
    		if (performExtractionSelected && !analysisSelected) {
    		    if (analysisAppType == 0) {
        		    boolean aberrationreportval = Boolean.parseBoolean(CGHUtil
        					.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG"));
        			boolean penetranceval = Boolean.parseBoolean(CGHUtil
        					.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG"));
        			boolean sasiova = Boolean.parseBoolean(CGHUtil
        					.getParameterValueofCurrentWorkflow("CNVR_REPORT_FLAG"));
        			boolean cytoReportval = Boolean.parseBoolean(CGHUtil
        					.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF"));
        			if (aberrationreportval || penetranceval || sasiova || cytoReportval) {
        				JOptionPane.showMessageDialog(CGHUIManager.frame,
        						CGHMessages.getMessage(31476));
        				return false;
        			}
    		    } else if (analysisAppType == 1) {
    		        boolean probeReport = Boolean.parseBoolean(CGHUtil
                            .getParameterValueofCurrentWorkflow("PROBE_REPORT_FLAG"));
    		        boolean geneReport = Boolean.parseBoolean(CGHUtil
                            .getParameterValueofCurrentWorkflow("GENE_REPORT_FLAG"));
    		        boolean qcReport = Boolean.parseBoolean(CGHUtil
                            .getParameterValueofCurrentWorkflow("QC_REPORT_FLAG"));
    		        if (probeReport || geneReport || qcReport) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame,
                                CGHMessages.getMessage(31476));
                        return false;
                    }
    		    }
    		}
    		
    		if (!feLocationCheck()) {
    			JOptionPane.showMessageDialog(CGHUIManager.frame,
    					"Feature Extraction installed location not set. " +
    					"\nTo point to FE installed location set the path through FE Preferences.",
    					"FE validation failed", JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		
    		if (!isFELicenseValid()) {
    			JOptionPane.showMessageDialog(CGHUIManager.frame,
    					"Feature Extraction application does not have a valid license." +
    					"\nWorkflow cannot be executed till a valid license for FE is set.",
    					"FE validation failed", JOptionPane.ERROR_MESSAGE);
    			return false;
    		}
    		
		    // The analysis license for the current application type is checked only when the
		    // analysis step is on.
		    if (analysisSelected && !CGHLicenseUtil.checkLicense(
                    ((Integer) WorkSpace.getInstance().get(21185)).intValue(), false)) {
                String msg = CGHMessages.getMessage(31061);
                JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
                return false;
            }
		    return true;
        }
    }
	
	/**
	 * Target enrichment needs at least one of the track import, imported track or ELID import
	 * flags, and also the sequence import flag; each missing part has its own message.
	 */
	private boolean preConditionCheckForTE() {
        boolean sourceReq = Boolean.parseBoolean(CGHUtil
                .getParameterValueofCurrentWorkflow("IMPORT_TRACK_FLAG"))
                || Boolean.parseBoolean(CGHUtil
                        .getParameterValueofCurrentWorkflow("SELECT_IMPORTED_TRACK_FLAG"))
                || Boolean.parseBoolean(CGHUtil
                        .getParameterValueofCurrentWorkflow("IMPORT_ELID_FLAG"));
        if (!sourceReq) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                    .getMessage(31686), CGHMessages
                    .getMessage(7001), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        sourceReq = Boolean.parseBoolean(CGHUtil
                .getParameterValueofCurrentWorkflow("SEQ_IMPORT_FLAG"));
        if (!sourceReq) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                    .getMessage(31687), CGHMessages
                    .getMessage(7001), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
	}
	
	/**
	 * Checks the FE license unless FE_EXTRACTION_PROCESS is explicitly "false"; a missing
	 * parameter still triggers the license check.
	 */
	private boolean isFELicenseValid() {
		String executeExtraction = CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS");
		
		if (executeExtraction != null && !Boolean.parseBoolean(executeExtraction)) {
			return true;
		}
		
		return CGHUtil.getFELicenseStatus();

	}
	
    /**
     * Same skip rule as isFELicenseValid. Otherwise the FE location returned by the external
     * utility must contain FeNoWindows.exe. A separator is appended when missing, and a trailing
     * "\" is also accepted; example: "/opt/fe" becomes "/opt/fe/FeNoWindows.exe". An empty or null
     * location fails.
     */
    private boolean feLocationCheck() {
        String executeExtraction = CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS");

        if (executeExtraction != null && !Boolean.parseBoolean(executeExtraction)) {
            return true;
        }

        String feLocationDir = (String) CGHUtil.runExternalUtil(
                "com.telvizo.sampleutility.application.utility.UtilityUtil",
                "getFELocationPath", null);
        if (feLocationDir != null && feLocationDir.length() > 0) {
            if (!(feLocationDir.endsWith(File.separator) || feLocationDir.endsWith("\\"))) {
                feLocationDir = feLocationDir + File.separator;
            }
            File feExePath = new File(feLocationDir + "FeNoWindows.exe");
            if (feExePath.exists()) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Applies only to application type 0. Reads the first parameter set of the analysis method
	 * named in FE_ANALYSIS_WORKFLOW_SELECTED and fails only when all five aberration flags are
	 * present and all false. A missing flag, name or method passes, unlike validateCGHAberration,
	 * which counts missing flags as false.
	 */
	private boolean validateAberration() {
	    int analysisAppType = ((Integer) workSpace.get(21185)).intValue();
	    if (analysisAppType != 0) {
	        return true;
	    }
		String workflowName = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (null != workflowName) {
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow = workflows.getWorkflowByName(workflowName);
	
			if (null != workflow) {
				
				//Selected workflows param set arrays
				int[] paramsets = workflow.getParamsetId();
								
				//Selected workflows param sets
				ParameterSet analysisPS = workflows.getParameterSet(paramsets[0]);
				
				//Aberrations check from selected workflow, if false throw messagebox.
				Object paramValue = analysisPS.getParamValueByKey("ADM1_FLAG");
				Object paramValue1 = analysisPS.getParamValueByKey("ADM2_FLAG");
				Object paramValue2 = analysisPS.getParamValueByKey("ZSCORE_FLAG");
				Object paramValue3 = analysisPS.getParamValueByKey("CBS_FLAG");
				Object paramValue4 = analysisPS.getParamValueByKey("HMM_FLAG");
				
				if (null != paramValue && null != paramValue1 && null != paramValue2 && null != paramValue3 && null != paramValue4) { 
    				if (!Boolean.parseBoolean(paramValue.toString())
    						&& !Boolean.parseBoolean(paramValue1.toString()) 
    						&& !Boolean.parseBoolean(paramValue2.toString()) 
    						&& !Boolean.parseBoolean(paramValue3.toString())
    						&& !Boolean.parseBoolean(paramValue4.toString())) {
    					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804), CGHMessages
    							.getMessage(30805), JOptionPane.ERROR_MESSAGE);
    					return false;
    				}
				}
			}
		}
			
		return true;
	}
	
	/**
	 * Checks the analysis method named by the run workflow when CGHUtil.checkUDFFile returns
	 * false. ADM2 or HMM enabled each fail with their own message. Feature, design and metric set
	 * filters are gathered into one message. The intra-array flag fails last. No analysis method
	 * named or found passes.
	 */
	private boolean validateUDFAndIntra(String metricSetFilterStr) {
		String workflowName = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (null != workflowName) {
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow = workflows.getWorkflowByName(workflowName);
	
			if (null != workflow) {
				
				//Selected workflows param set arrays
				int[] paramsets = workflow.getParamsetId();
								
				//Selected workflows param sets
				ParameterSet feParams = workflows.getParameterSet(paramsets[0]);
				ParameterSet analysisPS = workflows.getParameterSet(paramsets[1]);
				
				Object paramValue1 = feParams.getParamValueByKey("ADM2_FLAG");
				Object paramValue5 = feParams.getParamValueByKey("HMM_FLAG");

				if (null != paramValue1 && Boolean.parseBoolean(paramValue1.toString())
						&& !CGHUtil.checkUDFFile()) { 
					String strMsg = CGHMessages.getMessage(30152);
					JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg);
					return false;
				}
				
								
				if (null != paramValue5 && Boolean.parseBoolean(paramValue5.toString())
						&& !CGHUtil.checkUDFFile()) { 
					String strMsg = CGHMessages.getMessage(31104);
					JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg);
					return false;
				}
				
				String appliedFilters = "";
                boolean filterApplied = false;
                // A matching filter node that is the last selected node is disabled before the
                // message is built.
                Object flag = feParams
                        .getParamValueByKey("FEATURE_FILTER_FLAG");
                if (null != flag
                        && Boolean.parseBoolean(flag
                                .toString())
                        && !CGHUtil.checkUDFFile()) {
                    if (workSpace.getLastSelectednode() != null
                            && workSpace.getLastSelectednode()
                                    .getId()
                                    .equalsIgnoreCase(
                                            "Feature Level Filter")) {
                        workSpace.getLastSelectednode().setEnabled(
                                false);
                    }
                    // The list starts with a space and later entries add a comma. Example: feature
                    // and design filters give " Feature Filter, Design Filter".
                    appliedFilters = appliedFilters
                            + " Feature Filter";
                    filterApplied = true;
                }

                flag = feParams.getParamValueByKey("DESIGN_FILTER_FLAG");
                if (null != flag
                        && Boolean.parseBoolean(flag.toString())
                        && !CGHUtil.checkUDFFile()) {
                    if (workSpace.getLastSelectednode() != null
                            && workSpace.getLastSelectednode()
                                    .getId().equalsIgnoreCase(
                                            "Design Filter")) {
                        workSpace.getLastSelectednode().setEnabled(
                                false);
                    }
                    if (filterApplied) {
                        appliedFilters = appliedFilters
                                + ", Design Filter";
                    } else {
                        appliedFilters = appliedFilters
                                + " Design Filter";
                        filterApplied = true;
                    }
                }

                // The metric set label is appended after other filters or used on its own.
                // Example: metric set only gives "Metric Set Filter".
                if (filterApplied && metricSetFilterStr != null) {
                    appliedFilters = appliedFilters + ", "
                            + metricSetFilterStr;
                } else if(metricSetFilterStr != null){
                    filterApplied = true;
                    appliedFilters = metricSetFilterStr;
                }
				// Any collected filter fails the run with one message listing them all.
				if (filterApplied) {
				    String msg = CGHMessages.getPattern(31265, new String[] {
                            appliedFilters });
				    JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					return false;
				}
					
				
				paramValue1 = feParams.getParamValueByKey("INTRA_ARRAY_FLAG");
				if(null != paramValue1 && Boolean.parseBoolean(paramValue1.toString())
						&& !CGHUtil.checkUDFFile()) {
					String msg = CGHMessages.getMessage(30212);
					JOptionPane.showMessageDialog(CGHUIManager.frame, msg);
					return false;
				}
				
			}
		}
			
		return true;
	}
	
	/**
	 * Validates the analysis workflow selected for the run.
	 * @return true if the selected analysis workflow is valid
	 */
	private boolean validateWorkflow() {
		// False when no analysis method is named or found. A failing method shows the validator's
		// error text when it has any, otherwise the message for its error code.
		boolean isValid = false;
		String workflowName = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (null != workflowName) {
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow = workflows.getWorkflowByName(workflowName);
	
			if (null != workflow) {
				isValid = ValidateWorkflowKeys.validateWorkflow(workflow);
				if(!isValid){
					String errorString = ValidateWorkflowKeys.getErrorString();
					int errCode = ValidateWorkflowKeys.getErrorCode();
					if (null != errorString && errorString.length() >0)
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								errorString);						
					else
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
								.getMessage(errCode));		
				}
			return isValid;
			}
		}
			return isValid;	
	}
	
    /**
     * Unlike the other filter checks, this reads the first parameter set of the selected run
     * workflow. With METRIC_SET_FILTER_FLAG on and CGHUtil.checkUDFFile false it returns the
     * "Metric Set Filter" label, disabling the matching node if it was last selected; otherwise
     * null.
     */
    private String validateMetricSetFilter() {
        Workflows workflows = workSpace.getWorkflows();
        int[] paramsets = workSpace.getSelectedWorkflow().getParamsetId();
        ParameterSet feParams = workflows.getParameterSet(paramsets[0]);
        ParameterSet analysisPS = workflows.getParameterSet(paramsets[1]);
        Object flag = feParams.getParamValueByKey("METRIC_SET_FILTER_FLAG");
        
        if (null != flag && Boolean.parseBoolean(flag.toString())
                && !CGHUtil.checkUDFFile()) {
            
            if (workSpace.getLastSelectednode() != null 
                    && workSpace.getLastSelectednode().getId().equalsIgnoreCase(
                            "Metric Set Level Filter")) {
                workSpace.getLastSelectednode().setEnabled(false);
            }
            return "Metric Set Filter";
        }
        return null;
    }
    
	/**
	 * Makes the new experiment name unique before a run. The name comes from the analysis method's
	 * second parameter set. If an experiment already has it, the user is asked for another,
	 * starting from a suggestion; cancelling returns false. The accepted name and two ids derived
	 * from it are stored back. No named or found analysis method returns false.
	 */
	private boolean validateExpName() {
		String workflowName = CGHUtil
			.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (null != workflowName) {
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow = workflows.getWorkflowByName(workflowName);
	
			if (null != workflow) {
				
				//Selected workflows param set arrays
				int[] paramsets = workflow.getParamsetId();
									
				//Selected workflows param sets				
				ParameterSet performAnalysisPS = workflows.getParameterSet(paramsets[1]);
				String newExperimentName = (String)performAnalysisPS.getParamValueByKey("NEW_EXPERIMENT_NAME");
				Experiment experiment = workSpace.getExperiments().getExperimentByName(newExperimentName);
				
				if (null != experiment) {
				   int count = 1;
				   boolean isUnique = false;
				   String lastTerm = newExperimentName;
				   // strip the digits to get the base name for the suggestion
				   for (int i =0; i< 10 ; i++) {
				       String term = ""+i;
				       int lastIndex = lastTerm.lastIndexOf(term);
				       if (lastIndex > 0) {
				           while (lastIndex >= 0) {
				               lastTerm = lastTerm.substring(0, lastIndex);
				               lastIndex = lastTerm.lastIndexOf(term);
				           }
				       }
				   }
				   String initialTerm = lastTerm;
				   lastTerm = lastTerm +""+(count++);
				   // The loop repeats until a valid name not used by any experiment is accepted;
				   // each round first advances the suggestion past names that exist.
				   while(!isUnique) {
				       while(null != workSpace.getExperiments().getExperimentByName(lastTerm)) {
				           lastTerm = initialTerm + ""+(count++);
				       }
				       lastTerm = JOptionPane.showInputDialog(CGHUIManager.frame, 
					            CGHMessages.getMessage(30179), lastTerm);
					   if (lastTerm == null) {
					       return false;
					   }
					   // validateName returns the validity flag in element 0, the normalized name
					   // in element 1 and the error text in element 2.
					   String[] result = CGHUtil.validateName(lastTerm);
					   if (null != result && Boolean.valueOf(result[0])) {
					       lastTerm = result[1];
					       if (null == workSpace.getExperiments().getExperimentByName(lastTerm)) {
					           isUnique = true;
					       }
					   } else {
					       String error = result[2];
					       JOptionPane.showMessageDialog(CGHUIManager.frame, error);
					   }
				   }
				   // The unique name replaces the old one, and both ids are derived from it with
				   // getUniqueId.
				   performAnalysisPS.addParam(990, "NEW_EXPERIMENT_NAME","NEW_EXPERIMENT_NAME", "String", lastTerm);
				   performAnalysisPS.addParam(991, "CREATE_AND_EDIT_EXPERIMENT_ID","CREATE_AND_EDIT_EXPERIMENT_ID", "String", CGHUtil.getUniqueId(lastTerm));
				   performAnalysisPS.addParam(992, "WF_EXPERIMENT_RESULT_ID","WF_EXPERIMENT_RESULT_ID", "String", CGHUtil.getUniqueId(lastTerm));
				}                   
                
			} else {
				return false;
			}
		} else {
			return false;
		}
			
		return true;
				
		
	}
	
	
	/**
	 * Brings up the save as dialog
	 */
	public void saveAsWorkflow()
	{
		CreateWorkflowDialog createWorkflowDialog = new CreateWorkflowDialog(true, "Save As");
		try
		{
			createWorkflowDialog.display();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String workFlowName = (String)workSpace.get(30248);
		workSpace.set(30248, null);
		
		if (workFlowName != null)
		{
			
			comboWorkflowNames.addItem(workFlowName);
			comboWorkflowNames.setSelectedItem(workFlowName);
			
		}
	}
	
	/**
	 * Check if the current workflow has any dirty data persent in its structure
	 * and prompt the user to save it
	 * @return false if the user did not save the dirty workflow
	 */
	public boolean checkDirtyWorkflowFlag()
	{
	    // Starts true, so a missing selection, a clean workflow or a failed dialog all count as
	    // saved.
	    boolean flag = true;
		Workflow workflow = this.workSpace.getSelectedWorkflow();
		
		// With nothing selected the buttons are reset and true is returned.
		if(workflow == null) {
			btnSave.setEnabled(false);
			btnRun.setEnabled(true);
			return true;
		}
		// The no-argument call runs before isDirtyWorkflow is read.
		workflow.setDirtyWorkflowFlag();
		if(workflow.isDirtyWorkflow())
		{
			DialogToSaveWorkflow saveDialog = new DialogToSaveWorkflow();
			try
			{
				saveDialog.display();
				// The save dialog reports its outcome under key 30442; only a value reading "true"
				// counts as saved. Otherwise the navigator is rebuilt and false is returned.
				Object obj = workSpace.get(30442);
				if(obj != null && Boolean.valueOf(obj.toString())){
					flag =  true;
				}
				else{
					callCommand("UPDATE_WORKFLOW_NAVIGATOR");
				    flag = false;
				}
			}
			catch (Exception e)
			{
			    objLogger.error(new CGHException(1000, e).toString());		
			}
		}

		// Save is disabled and Run enabled directly, bypassing the isRunWorkflowCalled guard in
		// enableSaveBut.
		btnSave.setEnabled(false);
		btnRun.setEnabled(true);
		return flag;
	}
	
	/**
	 * The null check makes this safe to call before init has created the combo.
	 */
	public void addToAnalysis(String workFlowName)
	{
		if (comboAnalysisNames != null) {
			comboAnalysisNames.addItem(workFlowName);
		}
	}
	public void addToRunWorkFlow(String workFlowName)
	{
		if (comboWorkflowNames != null) {
			comboWorkflowNames.addItem(workFlowName);
		}
	}
	/**
	 * Removing the selected item changes the selection, which fires the combo listener.
	 */
	public void removeFromWFCombo(String workflowName)
	{
		comboWorkflowNames.removeItem(workflowName);
	}
	
	public void setWorkflow(String workFlowName)
	{
		comboWorkflowNames.setSelectedItem(workFlowName);
	}
	
	/**
	 * enables the save workflow button
	 */	
	public void enableSaveBut(boolean enable)
	{
	    // Ignored while runWorkflow is executing.
	    if (isRunWorkflowCalled) {
	        return;
	    }
		btnSave.setEnabled(enable);
		// Save and Run are kept opposite: enabling Save disables Run and the reverse.
		btnRun.setEnabled(!enable);
		btnSave.validate();
		btnSave.repaint();
	}
	
	/**
	 * Only the combo, Delete, Save As and the password checkbox depend on whether workflows exist;
	 * New and Run are not touched.
	 */
	public void enableRunWorkFlowButtons()
	{
		if(comboWorkflowNames.getItemCount()>0) {
			comboWorkflowNames.setEnabled(true);
			btnDelete.setEnabled(true);
			btnSaveAs.setEnabled(true);
			applyPassword.setEnabled(true);
		} else {
			comboWorkflowNames.setEnabled(false);
			btnDelete.setEnabled(false);
			btnSaveAs.setEnabled(false);
			applyPassword.setEnabled(false);
		}
		
	}
	
	/**
	 * Enable the analysis combo, Delete, Edit and password controls
	 */
	public void enableAnalysisButtons() {
		// Delete, Edit and the password checkbox are usable only when at least one analysis method
		// is listed.
		if (comboAnalysisNames.getItemCount() > 0) {
			comboAnalysisNames.setEnabled(true);
			btnDeleteAnalysis.setEnabled(true);
			btnEditAalysis.setEnabled(true);
			applyPasswordAnalysis.setEnabled(true);
		} else {
			comboAnalysisNames.setEnabled(false);
			btnDeleteAnalysis.setEnabled(false);
			btnEditAalysis.setEnabled(false);
			applyPasswordAnalysis.setEnabled(false);
		}
	}
	/**
	 * Saves the selected workflow's parameters, sets key 30038 to true and refreshes the backup
	 * before asking CGHUtil.canRunWorkflow; a false answer stops here. The "RUN_UDWF" command then
	 * starts the run. When sample images are on, the file-import parameters are saved as empty
	 * strings and the backup is refreshed to match.
	 */
	protected void onRun()
	{
	
		CGHUtil.saveParameters(workSpace.getSelectedWorkflow());
		workSpace.set(30038, true);	
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		
		boolean validWF = CGHUtil.canRunWorkflow();
		if (!validWF) {			
			return;
		}
		callCommand("RUN_UDWF");
		
		String sampleImages = CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES"); //FE Sampleimage boolean
		
		if(sampleImages != null && Boolean.valueOf(sampleImages)){		
			CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", "");
			CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", "");
    		
    		CGHUtil.saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(703, "AXON_DESIGN_GENOMES", "AXON_DESIGN_GENOMES", "String", "");
    		
    		CGHUtil.saveParameterInCurrentWorkflow(1000, "IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(1001, "MICROARRAY_IDS_TO_IMPORT_IN_WF", "MICROARRAY_IDS_TO_IMPORT_IN_WF", "String", "");
    		
    		CGHUtil.saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String", "");

    		CGHUtil.saveParameterInCurrentWorkflow(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES", "WF_AXON_DESIGN_SPECIES", "String", "");
    		CGHUtil.saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES", "WF_AXON_DESIGN_GENOMES", "String", "");
    		
    		CGHUtil.saveParameterInCurrentWorkflow(1002, "WF_DESIGN_IDS_TO_VERIFY_STATUS", "WF_DESIGN_IDS_TO_VERIFY_STATUS", "String", "");
    		
    		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		}		
				
	}
	
	/**
	 * update the tree structure
	 */
	public void updateNavigator()
	{
		// Sends "UPDATE_WORKFLOW_NAVIGATOR" through callCommand.
		this.callCommand("UPDATE_WORKFLOW_NAVIGATOR");
	}
	
	/**
     * Warns the user and returns false when data files are imported and some
     * incomplete entities are not corrupted ones.
     */
    public boolean checkForIncompleteArrays(){
    	// Only applies when IMPORT_DATA_FILES_FLAG is "true". The check fails when there are
    	// incomplete entities and fewer corrupted ones, or none recorded. Example: 3 incomplete
    	// and 2 corrupted shows a warning and returns false; 3 and 3 returns true.
    	boolean flag = true;
    	if(( CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")) != null && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))){
	    	HashSet incompleteEntities = PersistenceManager.getReference().getIncompleteEntities();
	    	if (incompleteEntities != null && incompleteEntities.size() > 0)  {
	    	    HashSet corruptedEntities = PersistenceManager.getReference().getCorruptedEntities();
	    	    if ((corruptedEntities == null) || ((corruptedEntities != null) && corruptedEntities.size() < incompleteEntities.size())){
		    		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21064));
		    		flag = false;
	    	    }	
	    	}	
    	}
    	return flag;
    }
    /**
     * A null workflow opens nothing; dialog failures are logged.
     */
    public void showPasswordDialog(Workflow selectedWorkflow) {
    	WorkflowPasswordDialog passwordDialog;
    	
    	if (selectedWorkflow != null)
    	{
    		passwordDialog = new WorkflowPasswordDialog(selectedWorkflow);
    		try
    		{
    			passwordDialog.display();
    		}
    		catch (Exception e)
    		{
    		    objLogger.error(new CGHException(1000, e).toString());
    		}
    	}
    	
    }
    
    private void removePasswordForWF(Workflow selectedWorkflow)
	{
    	if (selectedWorkflow != null)
    	{
    		selectedWorkflow.removePassword();
    	}
	}
	
	/**
	 * Switches with the tree reset enabled.
	 */
	public void switchNavigator(int mode)
	{
	    switchNavigator(mode, true, false);
	}
	
	/**
	 * Any mode other than EDIT_MODE is treated as run mode; asking for the current mode does
	 * nothing. Edit mode points the keys at the analysis pane and disables the tree when nothing
	 * is selected. Run mode first needs validateCGHAberration to pass, otherwise lastMode stays
	 * unchanged. It then restores the run keys, reselects the run workflow and shows the
	 * remembered panel or EmptyParamPanel.
	 */
	public void switchNavigator(int mode, boolean fResetTree, boolean isImportUDWF)
	{
		if (mode == lastMode) return;
		if ( mode == EDIT_MODE)
		{
			lastMode = EDIT_MODE;
			this.workSpace.set(30217, PANE_WORKFLOW);
			// Clearing key 30251 makes saveUtilityWorkflowBeforeSwitching return false while in
			// edit mode.
			this.workSpace.set(30251, null);
			this.workSpace.set(30250, null);
			Navigator.setExpandHideStatusForWFPanels(PANE_WORKFLOW);
			
			this.workSpace.setLastSelectednode(null);
			if (workSpace.getSelectedWorkflow() == null) {
			        this.workSpace.setTreeDisable(true);
			}
		}
		else
		{
		    // A failed check keeps the toolbar in edit mode, and a later call can try again.
		    if (!validateCGHAberration()) {
		        return;
		    }
			lastMode = RUN_MODE;
            
			this.workSpace.setLastSelectednode(null);			
			this.workSpace.setTreeDisable(false);
			this.workSpace.set(30217, PANE_RUN_WORKFLOW);
			this.workSpace.set(30251, "RUN");
			this.workSpace.set(30250, "FE");
			// Reselects the combo's current workflow so the workspace selection, backup and
			// navigator match run mode.
			selectRunWorkflow();
			if (selectedPanelInWorkflow != null && selectedPanelInWorkflow.length() > 0) {				
			    com.telvizo.cgh.application.framework.ParameterDialogManager.
	                getInstance().showParameterPanel(selectedPanelInWorkflow);
			} else {
			    com.telvizo.cgh.application.framework.ParameterDialogManager.
                    getInstance().showParameterPanel("com.telvizo.chip.ui.components.dialogs.EmptyParamPanel");
			}
			
			enableSaveBut(false);
			Navigator.setExpandHideStatusForWFPanels(PANE_RUN_WORKFLOW);
			// Calls "refreshWFMap" on the external utility class through CGHUtil.runExternalUtil.
			CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "refreshWFMap", null);
			// The navigator is reorganised only when the caller asks for a tree reset.
			if (fResetTree) {
				organizeNavigator();
			}
		}
	}
	/**
	 * Lets callers learn which of EDIT_MODE or RUN_MODE was last entered.
	 */
	public int getLastMode() {
	    return lastMode;
	}
}
