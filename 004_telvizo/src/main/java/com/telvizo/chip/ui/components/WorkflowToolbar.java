/*
 * Builds and drives a Swing toolbar for the workflows of the current application context: a combo
 * box of workflow names, New, Delete, Save, Save As and Run buttons, and an Apply password check
 * box. createUI must run first, because it creates the controls, lays them out and wires one
 * shared listener that sends each event, by its source, to selectWorkflow, createWorkflow,
 * deleteWorkflow, saveWorkflow, saveAsWorkflow, runWorkflow or the password toggle. Most state
 * lives in the shared WorkSpace singleton (selected workflow, its backup copy, tree enablement and
 * keyed values), while the toolbar keeps a placeholder counter and a delete flag that coordinate
 * re-entrant combo events. checkForPassword gates saving, deleting, removing a password and
 * keeping dirty changes on protected workflows, and runWorkflow chains several checks before onRun
 * starts the run.
 */
package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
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
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.WorkflowParameterDialog;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.dialogs.WorkflowPasswordDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NoParametersDialog;

import earray.PBEUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Extends CGHComponent, whose callCommand is used throughout to send named commands such as
 * UPDATE_WORKFLOW_NAVIGATOR and RUN_UDWF.
 */
@SuppressWarnings("serial")
public class WorkflowToolbar extends CGHComponent implements IWorkflowToolbar {
	
	private static Logger objLogger =Logger.getLogger(WorkflowToolbar.class.getName());
	/**
	 * Used both as the title of the etched border and as the tooltip of the toolbar panel.
	 */
	public final static String toolbarName="Workflow Management";
	
	/**
	 * Shared application state: the selected workflow, its backup copy, tree enablement and keyed
	 * values such as APPLICATION_CONTEXT are all read and written through it.
	 */
	private WorkSpace	workSpace;
	/**
	 * Starts with only the "Select Workflow" placeholder; every selection change fires an action
	 * event that the shared listener routes to selectWorkflow.
	 */
	private JComboBox<String> comboWorkflowNames=null;
	private JButton btnCreateNew;
	private JButton btnDelete;
	private JButton btnSave;
	private JButton btnSaveAs;
	private JButton btnRun;
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	/**
	 * Checked by the shared listener; while it is false every toolbar event is ignored.
	 */
	boolean actionsEnabled =true;
	/**
	 * 1 while the "Select Workflow" placeholder is still in the combo and 2 once
	 * removeSelectString has removed it; enableButtons decides which buttons to enable from this
	 * value.
	 */
	private int removeselectstring=1;
	private JCheckBox applyPassword;
	/**
	 * Set by deleteWorkflow just before it removes the selected name, so that the selectWorkflow
	 * call the removal triggers skips the dirty-workflow prompt; selectWorkflow resets it.
	 */
	private boolean fromDelete;
	/**
	 * Makes getWorkflowList fill the combo only on the first call that finds a non-null Workflows.
	 */
	private boolean initilized=false;
	
	/**
	 * Only caches the WorkSpace singleton; the Swing controls are not built until createUI runs.
	 */
	public WorkflowToolbar() {
		workSpace = WorkSpace.getInstance();
	}

	/**
	 * Order matters: init creates the controls, componentLayouts places them and setupListeners
	 * attaches the listener to them, so running setupListeners earlier would hit null fields.
	 */
	public void createUI(JPanel toolbarPanel) {
		
		JPanel p = new JPanel(new GridBagLayout());
		// Giving the panel the same 620x80 minimum, maximum and preferred size keeps it from
		// growing or shrinking inside the GridBag parent.
		Dimension dm=new Dimension(620,80);
		p.setMaximumSize(dm);
		p.setMinimumSize(dm);
		p.setPreferredSize(dm);
		// The inner empty border with a top inset of -7 pulls the controls up under the title line
		// of the titled border.
		p.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),toolbarName),
				BorderFactory.createEmptyBorder(-7, 0, 0, 0)));
		p.setToolTipText(toolbarName);
		init();
		componentLayouts(p);
		setupListeners();
		
		// The parent's existing layout is replaced; the toolbar is anchored west and stretches
		// only vertically.
		toolbarPanel.setLayout(new GridBagLayout());
		toolbarPanel.add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 1, 0, 1), 0, 0));
		
		
	}
	
	/**
	 * Each button shows its icon with the text centred above it, and all controls share the
	 * 10-point font. Only New starts enabled; the other controls wait for enableButtons or
	 * selectWorkflow once workflows exist.
	 */
	private void init(){
		
		comboWorkflowNames= new JComboBox<String>(new String[] {"Select Workflow"});
		// getResource is resolved relative to the Navigator class, so the image files must sit in
		// Navigator's package.
		btnCreateNew = new JButton ("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDelete = new JButton ("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnSave= new JButton ("Save", new ImageIcon(Navigator.class.getResource("save.png")));
		btnSaveAs= new JButton ("Save As...", new ImageIcon(Navigator.class.getResource("saveas.png")));
		btnRun = new JButton ("Run", new ImageIcon(Navigator.class.getResource("run.png")));
		applyPassword = new JCheckBox("Apply password");
		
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
	
		
		comboWorkflowNames.setFont(font);
		btnCreateNew.setFont(font);
		btnDelete.setFont(font);
		btnSave.setFont(font);
		btnSaveAs.setFont(font);
		btnRun.setFont(font);
		
		comboWorkflowNames.setToolTipText("Select Workflow");
		btnCreateNew.setToolTipText("Create New Workflow");
		btnDelete.setToolTipText("Delete Workflow");
		btnSave.setToolTipText("Save Changes");
		btnSaveAs.setToolTipText("Save New Workflow ");
		btnRun.setToolTipText("Run Workflow");
		applyPassword.setToolTipText("Apply Password");
		
		comboWorkflowNames.setEnabled(false);
		btnCreateNew.setEnabled(true);
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);
		btnSaveAs.setEnabled(false);
		btnRun.setEnabled(false);
		applyPassword.setEnabled(false);

	}

	/**
	 * The combo takes grid columns 0-1 in rows 1-2. The five buttons and the check box each take
	 * one column, from 2 to 7, spanning four rows, so they stand as tall tiles to the right of the
	 * combo.
	 */
	private void componentLayouts(JPanel p){
		  p.setLayout(new GridBagLayout());

		  JLabel lblSelect=new JLabel("Select...");
		  lblSelect.setFont(font);
		  p.add(comboWorkflowNames,      new GridBagConstraints(0, 1, 2, 2,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets(1, 2, 2, 2), 0, 0));
		  
		  p.add(btnCreateNew,      new GridBagConstraints(2, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
                  							new Insets(2, 2, 0, 0), 0, 0));
		  p.add(btnDelete,      new GridBagConstraints(3, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
                  							new Insets(2, 2, 0, 0), 0, 0));
		  p.add(btnSave,      new GridBagConstraints(4, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
							new Insets(2, 2, 0, 0), 0, 0));
		  p.add(btnSaveAs,      new GridBagConstraints(5, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
				  			new Insets(2, 2, 0, 0), 0, 0));
		  p.add(btnRun,      new GridBagConstraints(6, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
 				  			new Insets(2, 2, 0, 0), 0, 0));
		  p.add(applyPassword,      new GridBagConstraints(7, 0, 1, 4,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 
				  			new Insets(2, 2, 0, 0), 0, 0));

	}
	
	private void setupListeners(){
		// A single listener serves every control: the event source decides the action, and nothing
		// runs while actionsEnabled is false.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				if (actionsEnabled) {
				
				   if (evt.getSource().equals(comboWorkflowNames)) {
					selectWorkflow();	   
				   } else if (evt.getSource().equals(btnCreateNew)) {
					createWorkflow();
				   } else if (evt.getSource().equals(btnDelete)) {
					deleteWorkflow();
				   } else if (evt.getSource().equals(btnSave)) {
					saveWorkflow();
				   } else if (evt.getSource().equals(btnSaveAs)) {
					saveAsWorkflow();
				   } else if (evt.getSource().equals(btnRun)) {
					runWorkflow();
				   }else if (evt.getSource().equals(applyPassword)){
					   Workflow wf = workSpace.getSelectedWorkflow();
					   // The check box has already flipped when the event arrives, so isSelected
					   // reports the user's new choice.
					   if (applyPassword.isSelected()){
						   // After the dialog, the workflow's password is read again; if no
						   // non-empty password was stored, the box is unticked so that it never
						   // shows a password that was not set.
						   showPasswordDialog();
						   if (wf.getPassword()==null||wf.getPassword().length()<=0){
							   ((JCheckBox)evt.getSource()).setSelected(false);
						   }
					   }else{
						   // Unticking removes the password only when checkForPassword accepts;
						   // with no password set that check passes at once. A cancelled or wrong
						   // entry ticks the box again.
						   if (checkForPassword(wf)){
							   removePasswordForWF();
						   }else{
							   ((JCheckBox)evt.getSource()).setSelected(true);
						   }
					   }
				   }
					
				}
			}
		};
		
		comboWorkflowNames.addActionListener(actionListener);
		btnCreateNew.addActionListener(actionListener);
		btnDelete.addActionListener(actionListener);
		btnSave.addActionListener(actionListener);
		btnSaveAs.addActionListener(actionListener);
		btnRun.addActionListener(actionListener);
		applyPassword.addActionListener(actionListener);
	}
	
	/**
	 * Fills the combo on first use, then merges the names queued under NEW_WORKFLOW_LIST. Names
	 * whose workflow type exactly matches the current application context name are added to the
	 * combo; the rest are written back as the new queue. For example, the queue [A, B] with only A
	 * matching adds A and stores [B]. A missing or empty queue leaves the key untouched.
	 */
	public void display() throws Exception{
		getWorkflowList();
		if(workSpace.getSelectedWorkflow()!= null)
			workSpace.setTreeDisable(false);
		ArrayList<String> deletedList = (ArrayList<String>)workSpace.get(CGHWorkspaceKeys.NEW_WORKFLOW_LIST);
		ArrayList<String> wfNameList=new ArrayList<String> ();
		if(deletedList!= null && deletedList.size()> 0){
			// enableButtons runs before any name is checked, so the combo is enabled even when
			// every queued name belongs to another context.
			enableButtons();
			int size = deletedList.size();
			for(int i=0; i< size; i++){
				String wfName = deletedList.get(i);
				Workflow workflow = workSpace.getWorkflows().getWorkflowByName(wfName);
				if(workflow!= null && workflow.getType().equals(CGHUtil.getApplicationContextName((Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))){
					comboWorkflowNames.addItem(wfName);					
				}
				else
					wfNameList.add(wfName);
			}
			workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_LIST, wfNameList);
			
		}
	}
	
	/**
	 * Adds the names of workflows whose type matches the application context name (ignoring case)
	 * and counts them. With matches and a selected workflow, it selects that name in the combo,
	 * which fires selectWorkflow through the listener. With matches but no selection, the tree
	 * stays disabled until the user picks a workflow. With no matching workflows, or none at all,
	 * the tree is disabled.
	 */
	private void getWorkflowList(){
		
		Workflows workflows= workSpace.getWorkflows();
		int validwf=0;
		
		if(!initilized&&(workflows!=null)){
			ArrayList<Workflow> workflowList= workflows.getWorkflowList();
			// Set before the loop, so a later call never adds the names a second time, even if
			// this call found none.
			initilized=true;
			if(workflowList.size()>0){
				int listsize=workflowList.size();
				for(int i=0;i<listsize;i++){
					//Add the workflows of the current application context to the combo box.
					Workflow wf  = workflowList.get(i);
					if(wf != null&& wf.getType().equalsIgnoreCase(CGHUtil.getApplicationContextName((Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))){
						addToWFCombo(wf.getName());
						validwf ++;
					}
						
				}
				if(validwf>0){
					if(workSpace.getSelectedWorkflow()!=null){
						setWorkflow(workSpace.getSelectedWorkflow().getName());
						enableButtons();
					}
					else if(workSpace.getSelectedWorkflow()==null){
						workSpace.setTreeDisable(true);
						enableButtons();						
					}
				}
				else{
					workSpace.setTreeDisable(true);
				}					
			}
			else{
				workSpace.setTreeDisable(true);
			}
		}
	}

	/**
	 * Handles every combo selection change, including those caused by addItem, setSelectedItem and
	 * removeItem elsewhere in this class.
	 */
	public void selectWorkflow(){
		// The placeholder goes first. The dirty prompt then runs unless the change came from a
		// delete; its answer is not used here, so the new selection goes ahead either way.
		removeSelectString();
		if(!fromDelete)
			checkDirtyWorkflowFlag();
		fromDelete=false;
		workSpace.setTreeDisable(false);
		String name = (String)comboWorkflowNames.getSelectedItem();
		Workflow newWorkflow=null;
		// Empty case: there are no workflows, no selected item (the combo reports null after its
		// last item is removed) or no items. All controls except New are disabled, the selection
		// is cleared and the navigator refreshed.
		if(workSpace.getWorkflows().getWorkflowList().size()==0 || name==null ||comboWorkflowNames.getItemCount()==0) {
			 
			comboWorkflowNames.setEnabled(false);
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			applyPassword.setEnabled(false);
			workSpace.setSelectedWorkflow(newWorkflow);
		    workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand("UPDATE_WORKFLOW_NAVIGATOR");
			return;
		}
		// The placeholder itself is selected: the selection is cleared and the action buttons
		// disabled, but the combo stays usable so that a real workflow can be picked.
		if(name!=null && name.equalsIgnoreCase("Select Workflow")) {
			 
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			applyPassword.setEnabled(false);
			workSpace.setSelectedWorkflow(newWorkflow);
		    workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand("UPDATE_WORKFLOW_NAVIGATOR");
			return;
		}
		
			// Every non-placeholder combo entry must name a workflow in Workflows, because the
			// result is dereferenced directly.
			newWorkflow = workSpace.getWorkflows().getWorkflowByName(name);
			// The box is unticked only for a workflow without a password while the box is enabled;
			// every other case ticks it.
			if(!newWorkflow.isPasswordApplied()&&applyPassword.isEnabled())
				applyPassword.setSelected(false);
			else
				applyPassword.setSelected(true);
			// Clearing the last selected node and path drops tree state that belonged to the
			// previous workflow.
			workSpace.setLastSelectedNodepath(null);
			workSpace.setLastSelectednode(null);
			workSpace.setSelectedWorkflow(newWorkflow);
			// The backup is taken after setSelectedWorkflow, so it copies the workflow just
			// chosen.
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());			
			// The parameter dialog component may not be registered, hence the null check; an
			// EmptyParamPanel replaces whatever panel the previous workflow showed.
			WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			if(paramDialog!=null){
				paramDialog.setParamPanel(new EmptyParamPanel());
			}
			callCommand("UPDATE_WORKFLOW_NAVIGATOR");			
	}	
	
	/**
	 * Runs the dirty prompt first (its answer does not stop creation), then records the context
	 * name under NEW_WORKFLOW_TYPE for the create dialog. The dialog's result is read back from
	 * NEW_WF_NAME, where a null value means nothing was created.
	 */
	public void createWorkflow(){
		checkDirtyWorkflowFlag();
		workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE,CGHUtil.getApplicationContextName((Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)));
		CreateWorkflowDialog newWorkflowDialog = new CreateWorkflowDialog("Save");
		try {
			newWorkflowDialog.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String newWFName= (String)workSpace.get(CGHWorkspaceKeys.NEW_WF_NAME);
		if(newWFName!=null) {
			// Adding and selecting the new name fires the combo listener, so selectWorkflow makes
			// the new workflow current before the rest of this method runs.
			comboWorkflowNames.addItem(newWFName);
			comboWorkflowNames.setSelectedItem(newWFName);
			enableButtons();
			// Clearing the key keeps a later call from adding the same name again.
			workSpace.set(CGHWorkspaceKeys.NEW_WF_NAME, null);
		}
		
		// Without a selected workflow the method stops here; otherwise it enables the tree and
		// shows the ExperimentNameDialog panel.
		if(workSpace.getSelectedWorkflow() != null)
			workSpace.setTreeDisable(false);
		else
			return;

		ParameterDialogManager pdm = ParameterDialogManager.getInstance();
		pdm.showParameterPanel("com.telvizo.chip.ui.components.dialogs.ExperimentNameDialog");
		 			

	}
	
	/**
	 * Runs only once. The counter is raised before removeItem because removing the selected
	 * placeholder fires another combo event that re-enters selectWorkflow, and that nested call
	 * must not try to remove it again. enableButtons then sees 2 and enables the action buttons.
	 */
	public void removeSelectString(){
		if (removeselectstring==1){
			removeselectstring +=1;
			comboWorkflowNames.removeItem("Select Workflow");
			enableButtons();
		}
	}
	/**
	 * Deletes the selected workflow only after a Yes to the confirmation and, for a protected
	 * workflow, the correct password. Declining, cancelling or a wrong password leaves everything
	 * unchanged.
	 */
	public void deleteWorkflow(){
		Workflow selectedWorkflow= workSpace.getSelectedWorkflow();
		if (selectedWorkflow==null){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30208));
			return;
		}
		if (JOptionPane.showConfirmDialog(CGHUIManager.frame, 
				CGHMessages.getMessage(30209),CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION)== JOptionPane.YES_OPTION){
			//ask password and enable the following.
			if(!checkForPassword(selectedWorkflow))
				return;
			if (comboWorkflowNames.getItemCount()>=1){		
				Workflows workflowList=workSpace.getWorkflows();
				// The parameter set ids are read before the workflow is removed, so its sets can
				// still be dropped afterwards.
				int[] paramSetId =selectedWorkflow.getParamsetId();
				workflowList.removeWorkflow(selectedWorkflow);
				Object remObj = comboWorkflowNames.getSelectedItem();
				// Must be set before removeItem: removing the selected name moves the selection
				// and re-enters selectWorkflow, which must then skip the dirty prompt for a
				// workflow that no longer exists.
				fromDelete=true;
				btnSave.setEnabled(false);
				// The selection is cleared and the backup refreshed from it before the combo item
				// goes away.
				workSpace.setSelectedWorkflow(null);
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				comboWorkflowNames.removeItem(remObj);
				for(int id : paramSetId)
					workflowList.removeParameterSet(id);
				// The last workflow is gone: the controls are disabled, the tree locked and an
				// empty parameter panel shown.
				if(comboWorkflowNames.getItemCount()==0){
					workSpace.setSelectedWorkflow(null);
					comboWorkflowNames.setEnabled(false);
					btnSave.setEnabled(false);
					btnSaveAs.setEnabled(false);
					btnRun.setEnabled(false);
					applyPassword.setEnabled(false);
					workSpace.setTreeDisable(true);
					WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
					paramDialog.setParamPanel(new EmptyParamPanel());
				}
			}	
			else{
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30210));
				return;
			}

		}
	}

	/**
	 * Protected workflows need their password. After it, the method refreshes the backup copy,
	 * clears the dirty mark on every parameter panel, disables Save, and clears both the
	 * workflow's dirty flag and the ParameterDialogManager's dirty flag.
	 */
	public void saveWorkflow(){
		Workflow selectedWorkflow = workSpace.getSelectedWorkflow();
		if(!checkForPassword(selectedWorkflow))
			return;
		
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		//Set the dirty flag of every node (parameter panel) to false
		WorkflowDefaultMutableTreeNode nextNode = ((WorkflowDefaultMutableTreeNode)((WorkflowDefaultMutableTreeNode)workSpace.getTreeNode()).getNextNode());
		ParameterDialogManager pdm = ParameterDialogManager.getInstance();
		// Walks the workflow tree with getNextNode, starting at the node after the root;
		// step-group nodes carry no parameter panel and are skipped.
		while(nextNode!= null){
			if(!nextNode.isStepGroup()){
				String className = nextNode.getParamUIClassName();
				
				try {
					// A panel class that cannot be loaded or instantiated is logged and skipped,
					// and the walk continues.
					IParameterDialog panel = pdm.getParameterPanel(className);
					panel.setDirty(false);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
		}
		btnSave.setEnabled(false);
		selectedWorkflow.setDirtyWorkflowFlag(false);
		ParameterDialogManager.getInstance().setDirty(false);
	}
	
	/**
	 * Only opens the create dialog in "Save As" mode; nothing is read back afterwards.
	 */
	public void saveAsWorkflow(){
		
		CreateWorkflowDialog newWorkflowDialog = new CreateWorkflowDialog("Save As");
		
		try {
			newWorkflowDialog.display();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The blocking checks run in order: the dirty prompt, preConditionCheck, per-panel validation
	 * and then the design-type check. Each failure shows its message and returns without running.
	 * The UDF-file checks that follow do not stop the run; they switch their step off and carry on
	 * to onRun.
	 */
	public void runWorkflow(){
		
		if (!checkDirtyWorkflowFlag()) return;
		CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
		boolean  preValidationsPassed = preConditionCheck();
		if(!preValidationsPassed)
			return;
		//Verify each parameter panel by calling the validateParmetersOnRun() method.
		//If a false is returned get the error message by calling getErrorString.
		WorkflowDefaultMutableTreeNode nextNode = ((WorkflowDefaultMutableTreeNode)((WorkflowDefaultMutableTreeNode)workSpace.getTreeNode()).getNextNode());
		ParameterDialogManager pdm = ParameterDialogManager.getInstance();
		// Validates every non-group node in tree order and stops at the first panel that fails.
		while(nextNode!= null){
			if(!nextNode.isStepGroup()){
				try {
					String paramClassName = nextNode.getParamUIClassName();
					IParameterDialog panel = pdm.getParameterPanel(paramClassName);
					// A disabled step gets resetPanelParameter and is not validated.
					if(!nextNode.isEnabled()){
						panel.resetPanelParameter();
						nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
						continue;
					}
					// Only panels other than the one on screen are loaded with initParamValue
					// before validateParmetersOnRun.
					String strDispPanelName = pdm.getSelectedPanel();
					if(strDispPanelName != null && paramClassName.equalsIgnoreCase(strDispPanelName)){
						//The currently displayed panel is not re-initialised.
					}
					else
						panel.initParamValue();

					boolean bPass = panel.validateParmetersOnRun();
					// When validation fails, a null error string gets a generic message naming the
					// node id, and the exact text "do not show Dialog." (any case) suppresses the
					// dialog. Any other string is shown as it is. The failing panel is then
					// brought on screen unless it already is.
					if(!bPass){
						String strError=panel.getErrorString();
						if(strError==null)
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30201, new String[]{nextNode.getId()}));
						else if(!"do not show Dialog.".equalsIgnoreCase(strError))
							JOptionPane.showMessageDialog(CGHUIManager.frame, strError); 
						if(strDispPanelName == null || !paramClassName.equalsIgnoreCase(strDispPanelName))
							pdm.showParameterPanel(paramClassName);
						return;
					}
					nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
				} catch (InstantiationException e) {
					// A load error is logged and the walk moves on to the next node, so a panel
					// that cannot be loaded does not block the run.
					e.printStackTrace();
					nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
				}
			}
			else{
				nextNode = ((WorkflowDefaultMutableTreeNode)nextNode.getNextNode());
			}
		}

		
		
		//Check for Design Type
		if(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG")!=null && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))){
			// Imported-data branch. WF_INPUT_ARRAYS holds array ids separated by "|"; for example
			// "a1|a2" gives [a1, a2]. The run needs at least one listed array that exists and
			// whose design type is not "expression" (any case); if every array is expression or
			// unknown, a message is shown and the run stops. An empty string yields no tokens and
			// skips the check.
			if(CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS")!=null){
				String selectArrays = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
				StringTokenizer token = new StringTokenizer(selectArrays,"|");
				String[] selectArray = new String[token.countTokens()];
				int i=0;
				while(token.hasMoreElements()){
					selectArray[i] = (String)token.nextElement();
					i++;
				}
				if(selectArray!=null && selectArray.length>0){
					boolean designtypeother=false;
					for(int i1=0;i1<selectArray.length;i1++){
						MicroArray arr = workSpace.getMicroArrays().getMicroArrayByID(selectArray[i1]);
						if(arr!=null&&!"expression".equalsIgnoreCase(arr.getDesign().getType())){
							designtypeother=true;
							break;
						}
					}
					if(designtypeother==false){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
						return;
					}
				}
			}

			
		}else if((CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")!=null && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")))&& 
				CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT")!=null){
			// File-import branch, taken only when the imported-data flag is off: the same rule is
			// applied to the design ids in WF_AMADIDS_FE_IMPORT.
			String selectArrays = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
			StringTokenizer token = new StringTokenizer(selectArrays,"|");
			String[] selectDesign = new String[token.countTokens()];
			int i=0;
			while(token.hasMoreElements()){
				selectDesign[i] = (String)token.nextElement();
				i++;
			}
			if(selectDesign!=null && selectDesign.length>0){
				boolean designtypeother=false;

				for(int i1=0;i1<selectDesign.length;i1++){
					Design design = workSpace.getDesigns().getDesignById(selectDesign[i1]);
					if(design!=null&&!"expression".equalsIgnoreCase(design.getType())){
						designtypeother=true;
						break;
					}
					else{						
						// A design that is missing or of expression type is checked again in
						// WF_DESIGN_TYPES, converted into a map keyed by design id; a mapped type
						// other than expression also satisfies the rule. The map is rebuilt for
						// each such id.
						HashMap designTypeMap=null;
						String _designTypeString = null;
						_designTypeString = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES") ;
						if(_designTypeString!=null&&_designTypeString.length()>0)
							designTypeMap= CGHUtil.convertStringToHashMap(_designTypeString);
						if(designTypeMap!=null){
							String AmadidType = (String)designTypeMap.get(selectDesign[i1]);
							if(AmadidType!=null &&!"expression".equalsIgnoreCase(AmadidType)){
								designtypeother=true;
								break;							
							}
						}
					}
				}
				if(designtypeother==false){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
					return;
				}
			
			}
		}
		
		// Feature filtering is on but checkUDFFile fails: the user is told, FEATURE_FILTER_FLAG is
		// set to false in the parameter set whose id equals the workflow's first parameter set id,
		// and the applied filter id is blanked. The run carries on with the step switched off.
		if((CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG")!= null) && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG"))){
			if(!CGHUtil.checkUDFFile()){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30211));
					// Only id[0] is compared, so the selected workflow must have at least one
					// parameter set id.
					int[] id = workSpace.getSelectedWorkflow().getParamsetId();
					for(int i3=0;i3<workSpace.getWorkflows().getParameterSetList().size();i3++){
						ParameterSet pset = workSpace.getWorkflows().getParameterSetList().get(i3);
						if(pset.getId().equals(String.valueOf(id[0]))){
							ParameterSet.Parameter parameter = pset.getParameterList().get("FEATURE_FILTER_FLAG");
							parameter.setValue(Boolean.FALSE);
							callCommand("UPDATE_WORKFLOW_NAVIGATOR");
						}
					}
					//Remove the applied probe level filter id from current workflow
					CGHUtil.saveParameterInCurrentWorkflow(99,"APPLIED_PROBE_LEVEL_FILTER_ID","APPLIED_PROBE_LEVEL_FILTER_ID","String","");
					
					// The last selected node may be null when no tree node has been clicked yet.
					if(workSpace.getLastSelectednode()!=null && workSpace.getLastSelectednode().getId().equalsIgnoreCase("Feature Filter"))
						workSpace.getLastSelectednode().setEnabled(false);
			}
		}
		// The intra-array step gets the same handling: its flag is turned off when checkUDFFile
		// fails, but no filter id or tree node is touched.
		if((CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG")!= null) && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG"))){
			if(!CGHUtil.checkUDFFile()){
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30212));
				int[] id = workSpace.getSelectedWorkflow().getParamsetId();
				for(int i3=0;i3<workSpace.getWorkflows().getParameterSetList().size();i3++){
					ParameterSet pset = workSpace.getWorkflows().getParameterSetList().get(i3);
					if(pset.getId().equals(String.valueOf(id[0]))){
						ParameterSet.Parameter parameter = pset.getParameterList().get("INTRA_ARRAY_FLAG");
						parameter.setValue(Boolean.FALSE);
						callCommand("UPDATE_WORKFLOW_NAVIGATOR");
					}
				}
			}
		}
		// Reached only after every blocking check above has passed.
		onRun();

	}
		
	/**
	 * @return true if all preconditions are met / valid for output workflow steps.
	 */
	private boolean preConditionCheck(){
		
		// Applies only when APPLICATION_CONTEXT is 0; every other context passes.
		// Boolean.parseBoolean returns false for null, so a parameter missing from the workflow
		// counts as off.
		if(((Integer)(workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))).intValue()==0){
			//At least one input step and a segmentation algorithm
			String strInput = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG");
			String strOutput = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG");
			String strExpImported = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
			String strExpOthersource = CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG");
			// At least one of the four input flags must be "true" (any case), otherwise an error
			// dialog is shown and false returned.
			if(!Boolean.parseBoolean(strInput) &&
			   !Boolean.parseBoolean(strOutput) &&
			   !Boolean.parseBoolean(strExpImported) &&
			   !Boolean.parseBoolean(strExpOthersource)	){
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802), CGHMessages.getMessage(30803), JOptionPane.ERROR_MESSAGE);
				return false;
		   }
			// At least one of the five segmentation flags must also be on. For example, only
			// CBS_FLAG set to "true" passes, while all five absent fails with an error dialog.
			String strZscore = CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_FLAG");
			String strAim    = CGHUtil.getParameterValueofCurrentWorkflow("ADM1_FLAG");
			String strvAim   = CGHUtil.getParameterValueofCurrentWorkflow("ADM2_FLAG");
			String strCBS    = CGHUtil.getParameterValueofCurrentWorkflow("CBS_FLAG");
			String strHH     = CGHUtil.getParameterValueofCurrentWorkflow("HMM_FLAG");		
			if(!Boolean.parseBoolean(strZscore) &&
					!Boolean.parseBoolean(strAim) &&
					!Boolean.parseBoolean(strvAim) &&
					!Boolean.parseBoolean(strCBS) &&
					!Boolean.parseBoolean(strHH)){
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804), CGHMessages.getMessage(30805), JOptionPane.ERROR_MESSAGE);
						return false;
					}
		}
		return true;
	}
	
	/**
	 * @return boolean
	 *   It tells u whether to proceed with the running of the workflow or not.
	 */
	public boolean checkDirtyWorkflowFlag(){
		// Returns true when nothing is selected or the workflow is not dirty. Otherwise it asks
		// the user whether to keep the changes and returns whether the caller may go on.
		boolean proceedFurther = true;
		Workflow selectedWorkflow= workSpace.getSelectedWorkflow();
		if (selectedWorkflow==null) {
		    btnSave.setEnabled(false);
		    return proceedFurther;
		}
		selectedWorkflow.setDirtyWorkflowFlag();
		if(selectedWorkflow.isDirtyWorkflow()){
			//Show the question dialog
			int ans=JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30180),CGHMessages.getMessage(30181), JOptionPane.YES_NO_OPTION);
			// Yes (0) keeps the changes, but for a protected workflow only with the password. With
			// the password, the backup is refreshed and true returned. Without it, the workflow is
			// reverted, the panel reset and the navigator refreshed, and false is returned.
			if(ans==0){
				if(!checkForPassword(selectedWorkflow)){
					workSpace.setSelectedWorkflowtoUnchangedWF();
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
					paramDialog.setParamPanel(new NoParametersDialog());			    
					callCommand("UPDATE_WORKFLOW_NAVIGATOR");
					proceedFurther = false;
				}
				else{
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					proceedFurther = true;
				}
			}
			else{
				// No (1) reverts the workflow and resets the panel; closing the dialog skips the
				// revert. Both paths clear the dirty flag and return false, so runWorkflow does
				// not go on.
				if(ans==1){
					workSpace.setSelectedWorkflowtoUnchangedWF();
					WorkflowParameterDialog paramDialog = (WorkflowParameterDialog)CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
					paramDialog.setParamPanel(new NoParametersDialog());			    
					callCommand("UPDATE_WORKFLOW_NAVIGATOR");
				}
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
				
				proceedFurther = false;
			}
		}
		// Save is disabled on the way out, whatever the answer.
		btnSave.setEnabled(false);
		return proceedFurther;
	}

	public void addToWFCombo(String wfName){
		comboWorkflowNames.addItem(wfName);
	}
	
	public void removeFromWFCombo(String wfName){
		comboWorkflowNames.removeItem(wfName);
	}
	
	/**
	 * Selecting a name fires the combo listener, so this also runs selectWorkflow while
	 * actionsEnabled is true.
	 */
	public void setWorkflow(String wfName){
		 comboWorkflowNames.setSelectedItem(wfName);
	}
	/**
	 * validate and repaint make the change visible at once.
	 */
	public void enableSaveBut(boolean enable){
		btnSave.setEnabled(enable);
		btnSave.validate();
		btnSave.repaint();
	}

	/**
	 * While the placeholder is present (counter 1), only the combo is enabled; after that, Delete,
	 * Save As, Run and the password box are enabled too. Save is left alone; it follows the dirty
	 * state through enableSaveBut and checkDirtyWorkflowFlag.
	 */
	public void enableButtons(){
		if (removeselectstring ==1){
			btnDelete.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			applyPassword.setEnabled(false);			
		}else{
			btnDelete.setEnabled(true);
			btnSaveAs.setEnabled(true);
			btnRun.setEnabled(true);
			applyPassword.setEnabled(true);						
		}
		comboWorkflowNames.setEnabled(true);
	}
	
	/**
	 * Re-enables every control except Save.
	 */
	public void enableBtnsAfterRun(){
		btnRun.setEnabled(true);
		btnDelete.setEnabled(true);
		btnSaveAs.setEnabled(true);
		btnCreateNew.setEnabled(true);
		comboWorkflowNames.setEnabled(true);
		applyPassword.setEnabled(true);	
	}	
	
	
	
	/**
	 * Saves the panel parameters into the workflow, sets RUN_KEY, refreshes the backup and then
	 * asks canRunWorkflow. A refusal blanks WF_DESIGN_IDS if it is set and stops.
	 */
	protected void onRun() {
		Workflow _currentWorkflow= workSpace.getSelectedWorkflow();
		
		//save the parameters before running workflow
		CGHUtil.saveParameters(_currentWorkflow);
		workSpace.set(CGHWorkspaceKeys.RUN_KEY,true);
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		if(!CGHUtil.canRunWorkflow()){
			if(CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_IDS")!=null)
				CGHUtil.saveParameterInCurrentWorkflow(702,"WF_DESIGN_IDS","WF_DESIGN_IDS","String","");
			return;
		}
			
		objLogger.debug("Before running Workflow***************");
		// Sends RUN_UDWF. When NEW_EXPERIMENT_NAME is set, a console tab named workflow name,
		// underscore, experiment name (for example "WF1_exp1") is added, the parameter area
		// switches to NoParametersDialog and the last selected node is cleared.
		super.callCommand("RUN_UDWF");
		String strExpName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");
		objLogger.debug("Before creating Tab***************");
		if(strExpName!= null){
			ConsolePaneManager tabManager = ConsolePaneManager.getInstance();
			objLogger.debug("before adding tab***************");
			tabManager.addConsolePanel(_currentWorkflow.getName()+"_"+ strExpName,true);
			objLogger.debug("after adding tab***************");
			ParameterDialogManager pdm = ParameterDialogManager.getInstance();
			pdm.showParameterPanel("com.telvizo.chip.ui.components.dialogs.NoParametersDialog");
			workSpace.setLastSelectednode(null);
			workSpace.setLastSelectedNodepath(null);
		}
		
		btnSave.setEnabled(false);
	
	}

	public void updateNavigator(){
		callCommand("UPDATE_WORKFLOW_NAVIGATOR");
	}

	/**
	 * Applies only when data files are imported. It fails when PersistenceManager reports
	 * incomplete entities and fewer corrupted ones, or none: 3 incomplete and 1 corrupted fails,
	 * while 3 and 3 passes. A failure shows a message and returns false.
	 */
	public boolean checkForIncompleteArrays() {
		
		boolean isClean = true;
		
		if(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")!=null && 
				Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))){
			HashSet IncompEntities = PersistenceManager.getReference().getIncompleteEntities();
			if (IncompEntities!=null && IncompEntities.size()>0){
				HashSet CorruptEntities =PersistenceManager.getReference().getCorruptedEntities();
				if (CorruptEntities==null||(CorruptEntities.size()<IncompEntities.size() )){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21064) );
					return false;
				}
			}			
			
		}
		
		return isClean;
	}
	/**
	 * Opens the password dialog for the selected workflow; callers read the stored password
	 * afterwards to learn whether one was set.
	 */
	public void showPasswordDialog(){
		Workflow wf = workSpace.getSelectedWorkflow();
		WorkflowPasswordDialog passwordDialog = new WorkflowPasswordDialog(wf);
		
		try {
			passwordDialog.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the password of the selected workflow and unticks the check box to match.
	 */
	private void removePasswordForWF(){		 
		workSpace.getSelectedWorkflow().removePassword();
		applyPassword.setSelected(false);
	}

	/**
	 * Returns true at once for a workflow with a null or empty password. Otherwise it allows two
	 * attempts: the first prompt is plain and the second shows a different message in red. Cancel
	 * at either prompt returns false, and two wrong entries also end with false.
	 */
	private boolean checkForPassword(Workflow workflow) {

		boolean hasPermission = true;
		if (workflow.getPassword() != null) {
			if (workflow.getPassword().length() > 0) {
				hasPermission = false;
				// If workflow is protected with password, then check the given input by the user
				JPasswordField txtPassword = new JPasswordField(5);

				int ret = -1;
				for (int i=0; i<2; i++){
					if (i==0){
						txtPassword.setText("");
						ret=createPasswordEntryPanel(txtPassword,CGHMessages.getMessage(21073),CGHMessages.getMessage(21073),null);
					}else{
						ret=createPasswordEntryPanel(txtPassword,CGHMessages.getMessage(21073),CGHMessages.getMessage(21074),Color.RED);
					}
					if (ret!=JOptionPane.OK_OPTION)
						return false;
	                  
					try {
						// The stored value is passed through PBEUtil.decryptPass and compared with
						// the typed characters; any exception there shows the error and ends all
						// attempts with false.
						if (PBEUtil.decryptPass(workflow.getPassword()).equals(new String(txtPassword.getPassword()))) {
							hasPermission = true;
							break;
						} else {
							// Wrong password: show the error message and let the user retry
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21070),CGHMessages.getMessage(30006),JOptionPane.ERROR_MESSAGE);																	
						}

					} catch (Exception e) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21070),CGHMessages.getMessage(30006),JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return hasPermission;

	}
	
	/**
	 * Builds a two-row panel holding the prompt label and the password field and shows it with two
	 * buttons. showOptionDialog returns the index of the button chosen, so the first button gives
	 * 0, which equals OK_OPTION; the second button or closing the window maps to CANCEL_OPTION.
	 */
	private int createPasswordEntryPanel(JPasswordField txtPassword,String strTitle ,String strPromtMsg, Color labelColor){
		String[] options = { CGHMessages.getMessage(5122), CGHMessages.getMessage(5123)};
		
		JLabel lblMessage = new JLabel(strPromtMsg);
		if(labelColor!=null)
			lblMessage.setForeground(labelColor);
		
		JPanel panel = new JPanel(new GridLayout(2,1,2,2));		
		panel.add(lblMessage);
		panel.add(txtPassword);
		
		// The field's parent at this point is the panel just built, so the field takes its cursor
		// from that panel.
		txtPassword.requestFocus();
		txtPassword.setCursor(txtPassword.getParent().getCursor());
		int ret=JOptionPane.showOptionDialog(CGHUIManager.frame, 
				panel,
	    		strTitle,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,     //do not use a custom Icon
                options,  //the titles of buttons
                options[0]); //default button title		
	      
		return (ret==JOptionPane.OK_OPTION)?JOptionPane.OK_OPTION:JOptionPane.CANCEL_OPTION;			
	}
}
