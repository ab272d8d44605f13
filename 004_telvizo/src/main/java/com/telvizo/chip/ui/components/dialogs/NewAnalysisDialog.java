/*
 * Builds the analysis-method dialog, in which the user picks a workflow of the current application
 * context, edits its step parameters and saves it. createUI wires everything: a navigator tree on
 * the left, a parameter area on the right, a combo of workflow names, and Save and Save As
 * buttons. The tree is filled through the worker built on the root node, and step panels are shown
 * in the right area through setParamPanel. Unsaved changes are tracked with a backup copy kept in
 * the workspace and the workflow's dirty flag; checkDirtyWorkflowFlag runs before the user
 * switches workflows or closes the window. Saving validates every enabled step panel before the
 * backup is refreshed.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.WorkflowNodeSelectionListener;
import com.telvizo.cgh.ui.components.CGHParameterDialog;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.graphicComponents.WorkflowTreeRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.GenericWorkflowToolbar;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.navigatorDataWorker.WorkflowNavigatorDataWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Acts as a dialog body, as a parameter-dialog host and as a workflow toolbar at once. createUI
 * must run before any other non-trivial method, because it sets workSpace, worker and the buttons
 * that the others use.
 */
public class NewAnalysisDialog extends CGHDialog implements
		CGHParameterDialog, IWorkflowToolbar {
	
	/**
	 * Shared by all instances; createUI logs at debug level and dialogClosed logs errors here.
	 */
	protected static Logger objLogger = Logger.getLogger(NewAnalysisDialog.class.getName());
	
	public static final String SELECT_ANALYSIS = "Select Analysis Method";
	public static final String ANALYSIS_METHOD = "Analysis Method";
	/*
	 * below variable is for JTree root node
	 */
	public CGHDefaultMutableTreeNode root; 
	
	/*
	 * tree : shows the workflow status view
	 */
	
	private JTree tree;
	
	private JButton btnSave;
	private JButton btnSaveAs;
	/*
	 * shows the list of analysis names
	 */
	private JComboBox comboAnalysisNames = null;
	/*
	 * following variable is the name of the analysis
	 */
	private String analysisName;

	/**
	 * The workflow this dialog is editing; createUI reads it from the workspace and
	 * selectAnalysisWorkFlow replaces it.
	 */
	private Workflow workflow;
	/**
	 * Stays null until createUI builds it on root, so updateNavigator cannot run before createUI.
	 */
	private WorkflowNavigatorDataWorker worker = null;
	/**
	 * Built lazily by getAnalysisParameterPanel; setParamPanel does nothing while it is still
	 * null.
	 */
	private JPanel analysisParamPanel = null;

	/**
	 * Set by createUI from the WorkSpace singleton; the save, validation and switch methods all
	 * read shared state through it.
	 */
	WorkSpace workSpace;

	/**
	 * Builds the tree and its root here, before createUI, so the tree exists when createUI
	 * attaches the renderer, the listeners and the worker. The stored name is replaced whenever
	 * another workflow is selected.
	 */
	public NewAnalysisDialog(String analysisName) {
		root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(6084),
				null, 1);
		tree = new DefaultNavigatorPanelTree(
				root);
		this.analysisName = analysisName;
		
	}

	/**
	 * Returning false keeps the dialog open after a successful action.
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Brings back the normal navigator after this dialog is hidden. A GenericWorkflowToolbar is
	 * switched with switchNavigator(1), and any other toolbar is shown with display(). A failure
	 * is logged and printed, and it is not passed on, so closing still finishes.
	 */
	public void dialogClosed() {

		CGHComponent navigator = (CGHComponent) CGHUIManager.getInstance()
				.getWorkflowToolBarAsPerMode();

		if (navigator != null) {
			// Below code is to enable the default Navigator.
			try {
				if (!(navigator instanceof GenericWorkflowToolbar)) {
					navigator.display();
				} else {
					((GenericWorkflowToolbar) navigator)
							.switchNavigator(1);
				}

			} catch (Exception ex) {
				objLogger.error(new CGHException(
						1000, ex)
						.toString());
				ex.printStackTrace();
			}
		}
	}

	public void dialogClosing() {
	}

	/**
	 * A fixed size of 1000 by 700 pixels.
	 */
	public Dimension getDialogSize() {
		return new Dimension(1000, 700);
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	public String setDialogTitle() {
		return ANALYSIS_METHOD;
	}

	public void showDataInDialog(WorkSpace workSpace) {
		
	}

	/**
	 * Method: public void createUI() Description:This method holds the logic to
	 * create a UI
	 * 
	 * @param jpnlContent
	 *            JPanelObject of the actual content to be displayed.
	 */
	public void createUI(JPanel jpnlContent) {
		// This must come first, because every later step reads or writes shared state through
		// workSpace.
		workSpace = WorkSpace.getInstance();
		
		objLogger.debug("NewAnalysisDialog : createUI() called");
		jpnlContent.setLayout(new BorderLayout());
		this.setUIManager(CGHUIManager.getInstance());
				
		// Clears any node remembered from earlier use of the workspace before this tree is built.
		workSpace.setLastSelectednode(null);
		// Get the selected workflow from workspace.
		workflow = workSpace.getSelectedWorkflow();
		// Registers this dialog in the workspace under key 30397, so code elsewhere can look it
		// up.
		workSpace.set(30397,this);
		/**
		 * Initializing all the required global variables
		 */
		worker = new WorkflowNavigatorDataWorker(root);
		// The renderer and the selection listener are attached before the tree is filled, so the
		// first build is drawn and handled the same way as later ones.
		tree.setCellRenderer(new WorkflowTreeRenderer());
		WorkflowNodeSelectionListener actualListener = new WorkflowNodeSelectionListener(
				tree);
		tree.addMouseListener(actualListener);
		tree.addKeyListener(actualListener);
		CustomisedPanel jpnlSaveSave = new CustomisedPanel();
		jpnlSaveSave.setDrawbg(true);
		jpnlSaveSave.setLayout(new FlowLayout());
		btnSave = new JButton("Save");
		btnSaveAs = new JButton("Save As");
		jpnlSaveSave.add(btnSave);
		jpnlSaveSave.add(btnSaveAs);
		comboAnalysisNames = new JComboBox();
		// only workflows of the current application context are listed
		for (Workflow tempWorkFlow : workSpace.getWorkflows().getWorkflowList()) {
			// Keeps a workflow only when its type matches, ignoring case, the name that
			// getApplicationContextName returns for the integer stored under 21185.
			if (tempWorkFlow.getType().equalsIgnoreCase(CGHUtil.getApplicationContextName(((Integer)workSpace.get(21185)).intValue()))){
				comboAnalysisNames.addItem(tempWorkFlow.getName());
			}
		}
		// This runs before setupListeners adds the combo listener, so the first selection does not
		// start a workflow switch.
		comboAnalysisNames.setSelectedItem(workflow.getName());
		// Saves a copy of the workflow as it was when the dialog opened; checkDirtyWorkflowFlag
		// later works against this copy.
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		CustomisedPanel jpnlSaveAs = new CustomisedPanel();
		jpnlSaveAs.setDrawbg(true);
		jpnlSaveAs.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// Analysis Method
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The combo spans both columns of row 0. Save sits in row 1, column 0, pushed right, and
		// Save As in column 1, pushed left, so the two buttons meet in the middle under the combo.
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weighty = 0.0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(10, 0, 0, 0);
		jpnlSaveAs.add(comboAnalysisNames, gbc);
		// Save
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weighty = 0.0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 5, 4);
		jpnlSaveAs.add(btnSave, gbc);
		// Save As
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weighty = 0.0;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(5, 0, 5, 0);
		jpnlSaveAs.add(btnSaveAs, gbc);
		CustomisedPanel jpnlTreeSave = new CustomisedPanel();
		jpnlTreeSave.setDrawbg(true);
		jpnlTreeSave.setLayout(new GridBagLayout());
		/*
		 * jpnlTreeSave
		 */
		GridBagConstraints saveGbc = new GridBagConstraints();
		saveGbc.gridx = 0;
		saveGbc.gridy = 0;
		saveGbc.fill = GridBagConstraints.HORIZONTAL;
		saveGbc.anchor = GridBagConstraints.WEST;
		saveGbc.weighty = 0.0;
		saveGbc.weightx = 1.0;
		saveGbc.insets = new Insets(0, 0, 0, 0);
		jpnlTreeSave.add(jpnlSaveAs, saveGbc);
		/*
		 * analysis method label
		 */
		GradientPaintLabel lblAnalysisMethod = new GradientPaintLabel(
				ANALYSIS_METHOD);
		lblAnalysisMethod.convertToBlue();
		lblAnalysisMethod.setDrawbg(true);
		saveGbc.gridx = 0;
		saveGbc.gridy = 1;
		saveGbc.fill = GridBagConstraints.HORIZONTAL;
		saveGbc.anchor = GridBagConstraints.WEST;
		saveGbc.weighty = 0.0;
		saveGbc.insets = new Insets(0, 3, 0, 0);
		jpnlTreeSave.add(lblAnalysisMethod, saveGbc);
		// The tree goes into a scroll pane, and the pane is added in row 2 with fill BOTH and
		// weighty 2.0. Rows 0 and 1 have weighty 0, so all extra height goes to the tree.
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(null);
		/*
		 * following statement updates the navigator.
		 */
		updateNavigator();
		saveGbc.gridx = 0;
		saveGbc.gridy = 2;
		saveGbc.fill = GridBagConstraints.BOTH;
		saveGbc.anchor = GridBagConstraints.WEST;
		saveGbc.weighty = 2.0;
		saveGbc.insets = new Insets(0, 0, 0, 0);
		jpnlTreeSave.add(scrollPane, saveGbc);

		// The tree side goes on the left. The right side starts as the empty parameter panel and
		// later receives step panels through setParamPanel.
		JSplitPane jsplitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				jpnlTreeSave, getAnalysisParameterPanel());
		jpnlContent.add(jsplitpane, BorderLayout.CENTER);
		
		/**
		 * Displaying the Experiment Name panel for the selected workflow
		 */
		
		if (workflow != null) {
			workSpace.setTreeDisable(false);
		
			/**
			 * Display the Experiment Name panel
			 */
			ParameterDialogManager mgr = ParameterDialogManager.getInstance();
			// Opens the experiment-name panel first for the selected workflow. The same step runs
			// again after each switch in selectAnalysisWorkFlow.
			mgr.showParameterPanel("com.telvizo.chip.ui.components.dialogs.ExperimentNameDialog");
		}
		/*
		 * following statement setups the listeners.
		 */
		setupListeners();
		// Disbaling the Save Button.
		this.enableSaveBut(false);
		
		// Setting the Default Close Operation
		this.getDialogInstance().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);		
				
	}

	/**
	 * Creates the panel on the first call and returns the same instance on later calls, so
	 * setParamPanel always fills the panel held by the split pane.
	 */
	private JPanel getAnalysisParameterPanel() {
		if (analysisParamPanel == null) {
			analysisParamPanel = new JPanel();
			analysisParamPanel.setLayout(new GridBagLayout());
		}
		return analysisParamPanel;
	}

	/**
	 * Set the selected Analysis Panel to the Dialog
	 *
	 */
	public void setParamPanel(IParameterDialog paarmDlgUI) {
		if (analysisParamPanel != null) {
			JPanel paramPanel = paarmDlgUI.getPanelParameter();
			JPanel descriptionPanel = paarmDlgUI.getPanelDescription();
			Color headerBackgroundColor = new Color(224, 248, 250);
			Color descriptionBackgroundColor = new Color(233, 237, 247);
			// Everything is cleared first, so panels from the previous step do not pile up in the
			// layout.
			analysisParamPanel.removeAll();
			JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
			headerPanel.setBackground(headerBackgroundColor);
			headerPanel.setBorder(BorderFactory.createEtchedBorder());
			JLabel titleLabel = new JLabel("<HTML><B> " + paarmDlgUI.getAlgorithmName());
			titleLabel.setHorizontalAlignment(JLabel.LEFT);
			headerPanel.add(titleLabel);
			
			if (descriptionPanel == null) {
				descriptionPanel = new JPanel();
			}
			
			descriptionPanel.setBorder(BorderFactory.createTitledBorder("Description"));
			descriptionPanel.setBackground(descriptionBackgroundColor);
			JPanel topPanel = new JPanel(new BorderLayout(2, 1));
			topPanel.add(headerPanel, BorderLayout.NORTH);
			topPanel.add(descriptionPanel, BorderLayout.CENTER);
			
			if (paramPanel == null) {
				paramPanel = new JPanel();
			}
			
			JScrollPane  paramPanelScroll = new JScrollPane(paramPanel);
			analysisParamPanel.add(topPanel, new GridBagConstraints(0, 0, 2, 1,
					1, 0.1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));
			analysisParamPanel.add(paramPanelScroll, new GridBagConstraints(0, 2, 4,
					1, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(2, 2, 0, 0), 0, 0));			
			// Refreshes the look and layout of the panel after its children have been swapped.
			analysisParamPanel.updateUI();
		}		
	}

	/**
	 * Method: private void setupListeners() Description: This method is
	 * called from createUI method to setup listeners on the dialog and its
	 * components.
	 **/
	private void setupListeners() {
		
		this.getDialogInstance().addWindowListener(new WindowAdapter() {   
	        public void windowClosing(WindowEvent e) {
	        	
	        	// If the user chose to save but saving failed, this returns false and the window
	        	// stays open.
	        	boolean saved = checkDirtyWorkflowFlag();
				
				if (saved) {
					// On Default options set the default Panel
					NewAnalysisDialog.this.getDialogInstance().setVisible(false);
					dialogClosed();
				}
	        }	        
	        
	        public void windowClosed(WindowEvent e) {
	        	dialogClosed();
	        }
	    });
		
		
		
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveWorkflow();
			}
		});
		btnSaveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				saveAsWorkflow();
			}
		});
		comboAnalysisNames.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				editAnalysisWorkFlow();
			}
		});
	}

	
	/**
	 * Check for any Changes Made to th wprkflow and being Dirty.
	 * 
	 * @return false if the user chose to save and saving did not succeed
	 */
	public boolean checkDirtyWorkflowFlag() {
		// Returns true when nothing is dirty, when the user answers No (the workflow is reset to
		// its unchanged state), or when the prompt is closed without an answer. It returns false
		// only when the user answers Yes and the password check or validateParameters fails. For
		// example, Yes followed by a failed step validation gives false, and the caller keeps the
		// current workflow.
		boolean savedWorkFlow = true;
		// The no-argument setDirtyWorkflowFlag call runs before isDirtyWorkflow is read.
		workflow.setDirtyWorkflowFlag();
		if (workflow.isDirtyWorkflow()) {
			int option = JOptionPane
					.showConfirmDialog(
							CGHUIManager.frame,
							CGHMessages.getMessage(31239),
							CGHMessages.getMessage(31240),
							JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				if ((CGHUtil.checkForPassword(workflow))
						&& (validateParameters())) {
					// A successful save refreshes the backup copy, so the saved state becomes the
					// new point of comparison.
					workSpace.setBackupWorkflow(CGHUtil
							.getCopyofSelectedWorkflow());
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					savedWorkFlow = true;
					// Disabling the Save button. 
					btnSave.setEnabled(false);
				} else {
					savedWorkFlow = false;
				}
			} else if (option == JOptionPane.NO_OPTION) {
				workSpace.setSelectedWorkflowtoUnchangedWF();
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
				savedWorkFlow = true;
				// Disabling the Save button. 
				btnSave.setEnabled(false);
			}
		}
		return savedWorkFlow;
	}
	
	/**
	 * Runs only when the integer under key 21185 is 0. It reads the first parameter set of the
	 * selected workflow. When all five algorithm flags are present and each of them parses as
	 * false, it shows an error and fails. For example, values of "false" for all five give false,
	 * while one "TRUE" passes, because parseBoolean ignores case. If any flag is missing, the
	 * check is skipped.
	 */
	private boolean validateAberration() {
		Integer applicationContext = (Integer) workSpace.get(21185);
		if (applicationContext.intValue() == 0) {
			Workflows workflows = workSpace.getWorkflows();
			Workflow workflow = workSpace.getSelectedWorkflow();
			if (workflow != null) {
				ParameterSet pset = workflows.getParameterSet(workflow.getParamsetId()[0]);
				Object adm1Flag = pset.getParamValueByKey("ADM1_FLAG");
				Object adm2Flag = pset.getParamValueByKey("ADM2_FLAG");
				Object zScoreFlag = pset.getParamValueByKey("ZSCORE_FLAG");
				Object cbsFlag = pset.getParamValueByKey("CBS_FLAG");
				Object hmmFlag = pset.getParamValueByKey("HMM_FLAG");
				if (null != adm1Flag && null != adm2Flag && null != zScoreFlag
						&& null != cbsFlag && null != hmmFlag) {
					// at least one algorithm has to be selected
					if(!Boolean.parseBoolean(adm1Flag.toString()) &&
							!Boolean.parseBoolean(adm2Flag.toString()) &&
							!Boolean.parseBoolean(zScoreFlag.toString()) && 
							!Boolean.parseBoolean(cbsFlag.toString()) &&
							!Boolean.parseBoolean(hmmFlag.toString())){
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getMessage(30804),
								CGHMessages
										.getMessage(30805),
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns true with no work when no workflow is selected. It returns false when the password
	 * check or validation fails. On success, it refreshes the backup copy, clears the workflow's
	 * dirty flag and the manager's dirty flag, and disables Save.
	 */
	public boolean saveWorkflow() {
		Workflow selectedWF = workSpace.getSelectedWorkflow();
		
		if (selectedWF != null && (CGHUtil.checkForPassword(selectedWF))) {
			if (validateParameters()) {
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				selectedWF.setDirtyWorkflowFlag(false);
				ParameterDialogManager.getInstance().setDirty(false);
				btnSave.setEnabled(false);
				return true;
			}
		}else if(selectedWF == null){
			return true;
		}
		return false;
	}

	/**
	 * Walks the tree in depth-first order, starting at the node after the workspace's tree node,
	 * and skips step groups. Each panel except the one currently selected gets initParamValue; the
	 * selected panel is validated with its values as they stand. Enabled steps must pass
	 * validateParmetersOnRun, and disabled steps have their parameters reset. The first failure
	 * shows a message, opens that step's panel and returns false. If every step passes,
	 * validateAberration decides the result.
	 */
	private boolean validateParameters() {
		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) workSpace.getTreeNode();
		node = (WorkflowDefaultMutableTreeNode) node.getNextNode(); // actual user defined workflow start here
		WorkflowDefaultMutableTreeNode nextNode = node;
		ParameterDialogManager mgr = ParameterDialogManager.getInstance();
		String currentPanel = mgr.getSelectedPanel();
		String panelClass;
		while (nextNode != null) {
			if (nextNode.isStepGroup()) {
				nextNode = (WorkflowDefaultMutableTreeNode) nextNode
						.getNextNode();
				continue;
			}
			panelClass = nextNode.getParamUIClassName();
			try {
				IParameterDialog panel = mgr.getParameterPanel(panelClass);
				if (currentPanel == null) {
					panel.initParamValue();
				} else if (currentPanel != null
						&& !panelClass.equalsIgnoreCase(currentPanel)) {
					panel.initParamValue();
				}
				/**
				 * If Node is disabled and it's parameter panel exist and
				 * there's parameter then Reset them.
				 * */
				if (nextNode.isEnabled() && panel != null) {
					if (!panel.validateParmetersOnRun()) {
						String error = panel.getErrorString();
						if (error == null) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getPattern(
											30201,
											new String[] { nextNode.getId() }));								
						} else {
							// This error text is a marker: validation fails without showing a
							// message, and the step's panel is still opened.
							if (!"do not show Dialog.".equalsIgnoreCase(error))
								JOptionPane.showMessageDialog(CGHUIManager.frame, error);
						}						
						
						mgr.showParameterPanel(panelClass);
						return false;
					}
				}else if(nextNode.isEnabled() == false && panel != null){
					//Reset Parameter for them.
					panel.resetPanelParameter();
				}
				// Clears the panel's dirty state after it is checked, so a validated panel does
				// not show as changed.
				panel.setDirty(false); // reset after validation
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			nextNode = (WorkflowDefaultMutableTreeNode) nextNode.getNextNode();
		}
		if (!validateAberration())
			return false;
		return true;
	}

	/**
	 * Method : public void saveAsWorkflow Description : This Method
	 * leads to Create Workflow Dialog
	 */
	public void saveAsWorkflow() {
		CreateWorkflowDialog createaWorkflow = new CreateWorkflowDialog("Save As");
		try {
			createaWorkflow.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*
		 * getting new workflow name from the workspace
		 */
		String workflowName = (String) workSpace.get(30248);
		if (workflowName != null) {
			/*
			 * addItemTo comboAnalysis
			 */
			comboAnalysisNames.addItem(workflowName);
			comboAnalysisNames.setSelectedItem(workflowName);
			editAnalysisWorkFlow();
		}
	}

	/**
	 * Method :public void editAnalysisWorkFlow Description : This Method calls
	 * for selected item from the comboAnalysismethod , enable the required
	 * things and for enabling the experiment name dialogue.
	 * 
	 */
	public void editAnalysisWorkFlow() {
		workSpace.setTreeDisable(false);
		/*
		 * Reseting Expanding flag for nonUniqueProbes
		 */
		Design.setNonUniqueProbesExpanded(false);
		workSpace.set(30086, false);

		String selectedValue = (String) comboAnalysisNames.getSelectedItem();

		workSpace.getMicroArrays();
		if (selectedValue != null) {
			try {

				selectAnalysisWorkFlow(selectedValue);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing changes until checkDirtyWorkflowFlag succeeds. After that, the remembered node and
	 * path are cleared so the rebuilt tree does not point at a node of the old workflow. The
	 * backup copy is taken after setSelectedWorkflow, so it holds the new workflow.
	 */
	public void selectAnalysisWorkFlow(String workflowName) {
		// The user is asked about unsaved changes to the previous workflow first. If saving
		// fails, the switch does not happen.
		if (!checkDirtyWorkflowFlag()) {
			return;
		}
		Workflow selectedWorkFlow = this.workSpace.getWorkflows().getWorkflowByName(workflowName);
		/*
		 * Setting the lastSelectedNodePath, to null
		 */
		this.workSpace.setLastSelectedNodepath(null);
		workSpace.setLastSelectednode(null);
		workSpace.setSelectedWorkflow(selectedWorkFlow);
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		/* setting analysis name */
		this.analysisName = selectedWorkFlow.getName();
		workflow = selectedWorkFlow;
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

		if (workflow != null) {
			updateNavigator();
			workSpace.setTreeDisable(false);
			/**
			 * Display the Experiment Name panel
			 */
			ParameterDialogManager mgr = ParameterDialogManager.getInstance();
			mgr.showParameterPanel("com.telvizo.chip.ui.components.dialogs.ExperimentNameDialog");
		}

	}

	/**
	 * Along with setting the enabled state, validates and repaints the button so the change shows
	 * at once, including when it is called from outside this class through IWorkflowToolbar.
	 */
	public void enableSaveBut(boolean status) {
		btnSave.setEnabled(status);
		btnSave.validate();
		btnSave.repaint();
	}

	/**
	 * Rebuilds the nodes under root and then expands every row. getRowCount is read again on each
	 * pass, and expanding a row adds its children as new rows, so the loop reaches and opens every
	 * level. For example, 2 rows with 3 children under the first become 5 rows after expandRow(0).
	 */
	public void updateNavigator() {
		worker.constructTree();
		tree.updateUI();
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

}
