/*
 * Lists the workspace experiments that qualify for the current mode and lets the user pick one,
 * storing the chosen name and its array ids as two parameters of the current workflow. getPanel
 * builds the combo, initParamValue fills it and restores a previous choice, and initListeners
 * reacts to a selection by calling saveExperimentName. Those parameters are the panel's shared
 * state: validation reads them, resetPanelParameter clears them, and a missing experiment clears
 * them during initParamValue. getPanel must run before initParamValue and initListeners, since
 * both use the combo it creates.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SelectExperimentParamPanel extends AbstractIParameterDialog {
	/**
	 * Workspace singleton captured once at construction and used for experiment lookups and the
	 * workflow communicator.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set through setManager; saveExperimentName notifies it only when it is non-null.
	 */
	private ParameterDialogManager mgr;
	/**
	 * Replaced with a new combo on every getPanel call, so listeners added by initListeners stay
	 * on whichever combo existed when it ran.
	 */
	private JComboBox experimentCombo;
	/**
	 * Set to true only by saveExperimentName after a new experiment is stored; only setDirty
	 * resets it.
	 */
	private boolean dirty = false;
 
	public SelectExperimentParamPanel() {
		super();		
		this.createUI();

	}
	public void init(JPanel pan) {
		
		    pan.setLayout(new GridLayout(1,1));
		    pan.add(this.getPanel());
	        
	}
	/**
	 * Builds a fresh label-and-combo row, with the combo spanning four grid columns and taking all
	 * horizontal weight so it stretches with the dialog.
	 */
	public JPanel getPanel() {
	        
	       	JPanel userParamPanel=new JPanel( new GridBagLayout());
	       	
	       	JLabel algorithm=new JLabel("Select Experiment ");
	       	algorithm.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 11));
	       	userParamPanel.add(algorithm, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	       	
			experimentCombo= new JComboBox();
			userParamPanel.add(experimentCombo,  new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			
	        return userParamPanel;
	        
	}
	@Override
	public void actionCancelClicked() {
		
	}

	@Override
	public void actionOkClicked() {
		
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30224);
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30630));
	}

	@Override
	public JPanel getPanelOkCancel() {
	
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Refills the combo on each request so the list reflects the current experiments and
		// workflow states.
		this.initParamValue();
		return jp;
	}
	

	@Override
	public boolean isDirty() {
		
		return dirty;
	}
	
	/**
	 * Rebuilds the combo as the placeholder followed by each qualifying experiment name, in
	 * workspace order, then selects the saved experiment or the placeholder.
	 */
	public void initParamValue(){
		//remove previous items
		if(experimentCombo!=null && experimentCombo.getItemCount()>0)
				experimentCombo.removeAllItems();
		//add select experiment
		int i=0;
		experimentCombo.addItem("Select Experiment");
		if(ws.getExperiments() != null){
			ArrayList liExpt= ws.getExperiments().getExperimentList();
			if(liExpt!=null){
				int N=liExpt.size();
				for( i=0; i < N; i++){
					boolean isProperSubtype = false;
					Experiment e = (Experiment) liExpt.get(i);
					Design[] des = e.getDesigns();
					// One qualifying design is enough, since the flag is never reset to false
					// inside this loop; in ChIP mode designs at versions "3.0" and "4.0" give
					// true.
					for(int k=0, size = des.length; k < size; k++){
						String targetType = des[k].getType();
						String version = des[k].getCghVersion();
						
						if(CGHUtil.isChIP()) // for ChIP add version different from 3.0 and 3.4
						{
							if(version.equalsIgnoreCase("3.0") || version.equalsIgnoreCase("3.4"))
								continue;
							else
								isProperSubtype=true;
						}
						else  //for CGH check type = CGH
						{
							if(targetType.equalsIgnoreCase("CGH"))
								isProperSubtype=true;
						}
						
					}
					
					//if the expt is a workflow then we will add to list only if it is completed
					if(e.isWorkflow() && isProperSubtype )
					{
						// A live communicator is asked first; without one the status is read from
						// the serialized workflow state.
						TalkApplication2WorkflowMgr talkToWorkflowMgr = ws.getProcessCommunicator();
						Integer workflowStatus= new Integer(-1);
						if(talkToWorkflowMgr==null)
						{
							workflowStatus = TalkApplication2WorkflowMgr.getWorkflowSerializedStatus(e.getWorkflowId());
						}
						else
							workflowStatus=talkToWorkflowMgr.getWorkflowState(e.getWorkflowId());
						//if completed then we only add into list to choose
						if(workflowStatus==null || workflowStatus.intValue()==-1 )
							isProperSubtype = false;
						else if(workflowStatus.intValue()!=3) //3 means workflow is completed
							isProperSubtype=false;	
					}
					// Experiments without array ids are left out even when they qualify, because
					// saveExperimentName has no arrays to store for them.
					if(isProperSubtype){
						if(e.getArrayIds()!= null && e.getArrayIds().length > 0)
							experimentCombo.addItem(e.getName());
					}
					
				}
		   }
		}
		//select current selected experiment	
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME")!=null &&
				CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME").length()>0){
			// The saved name is selected only while an experiment of that name still exists in the
			// workspace.
			if(ws.getExperiments() != null &&
					ws.getExperiments().getExperimentByName(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME"))!=null)
				experimentCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME"));
			else{//the experiment is not exist, prompt user and ask user to select one
				// The user is told that the saved experiment is gone, and both workflow parameters
				// are emptied so validation fails until a new choice is made.
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30207, new String[]{CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME")}));
				//remove the experiment from current workflow name
				CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_NAME", "WF_SELETED_EXPERIMRNT_NAME", "String","");
				//remove the arrays
				CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_ARRAYS", "WF_SELETED_EXPERIMRNT_ARRAYS", "String","");
				experimentCombo.setSelectedItem("Select Experiment");
			}
		}else
			experimentCombo.setSelectedItem("Select Experiment");
	
	}
	@Override
	public void loadFromXML() {
	}
	@Override
	public void resetPanelParameter() {
		//remove the experiment
		CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_NAME", "WF_SELETED_EXPERIMRNT_NAME", "String","");
		//remove the arrays
		CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_ARRAYS", "WF_SELETED_EXPERIMRNT_ARRAYS", "String","");

	}

	public boolean saveToXML() {

		return false;
	}
	/**
	 * True only when both the experiment name and the array-id string are non-empty in the current
	 * workflow.
	 */
	public boolean validateParmeters() {
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME")!=null &&
				CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME").length()>=1 &&
				CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS")!=null &&
			CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS").length()>=1 )
			return true;
		else
			return false;
	}
	@Override
	public ParameterDialogManager getManager() {
	
		return mgr;
	}
	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr=mgr;
		
	}
	@Override
	public String getErrorString() {
		
		return CGHMessages.getMessage(30217);
	}
	@Override
	public boolean validateParmetersOnRun() {
		// Same two non-empty checks as validateParmeters, applied when the workflow runs.
		if(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME")!=null &&
				CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME").length()>=1 &&
				CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS")!=null &&
			CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS").length()>=1 )
			return true;
		else
			return false;	}

	@Override
	public void initListeners() {
		experimentCombo.addActionListener(
				new ActionListener(){ 
					public void actionPerformed(ActionEvent evt){	
						// Reacts only when the selected item names an existing experiment, so
						// choosing the placeholder changes nothing.
						if(ws.getExperiments() != null &&
								ws.getExperiments().getExperimentByName((String)experimentCombo.getSelectedItem())!=null)
						{
							saveExperimentName();	
							//remove items
							int N=experimentCombo.getItemCount();
							// After a real choice the placeholder is removed, so the selection
							// cannot go back to "Select Experiment".
							for(int i=0;i< N;i++ ){
								String name = (String)experimentCombo.getItemAt(i);
								if(name.equalsIgnoreCase("Select Experiment")){
									experimentCombo.removeItemAt(i);
									break;
								}
							}
						}
					}
				}
			);
	}
	/**
	 * Stores the selected experiment's name and its array ids joined by '|', marks the panel dirty
	 * and notifies the manager.
	 */
	public void saveExperimentName()
	{
		if(ws.getExperiments().getExperimentByName((String)experimentCombo.getSelectedItem()) == null){
			return;
		}
		
		Experiment e=ws.getExperiments().getExperimentByName((String)experimentCombo.getSelectedItem());
		//if the selecte experiemnt is the same as current one, ignore it
		if(((String)experimentCombo.getSelectedItem()).equalsIgnoreCase(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME")))
			return;
		//save the experiment name
		CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_NAME", "WF_SELETED_EXPERIMRNT_NAME", "String",(String)experimentCombo.getSelectedItem());
		//clear the arrays first
		CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_ARRAYS", "WF_SELETED_EXPERIMRNT_ARRAYS", "String","");
		//collect the array ids of the experiment, separated by '|'
		String [] arraysId=e.getArrayIds();
		// Indexed in parallel with arraysId, so it must hold at least as many entries as
		// getArrayIds returns.
		MicroArrayInfo[] liCombinedArrays=e.getArrays();
		if(arraysId!=null && arraysId.length>0){
			String arrayIds="";
			//add first arrays
			if(liCombinedArrays[0].getArray() instanceof CombinedMicroArray){//if combined array
				CombinedMicroArray group =(CombinedMicroArray) liCombinedArrays[0].getArray();
				ArrayList<MicroArrayInfo> li=group.getMicroArrayInfoList();
				String combinedArrayIds="";
				for(MicroArrayInfo info: li){
					combinedArrayIds=combinedArrayIds+"|"+info.getArray().getId();
				}
				combinedArrayIds=combinedArrayIds.substring(1, combinedArrayIds.length());
				arrayIds=combinedArrayIds;
			}else ///if it is normal one
				arrayIds=e.getArrayById(arraysId[0]).getArray().getId();
			//add other
			int N=arraysId.length;
			// Starts at 1 because the first entry has already set arrayIds without a leading
			// separator.
			for(int i=1;i< N ;i++){
				if(liCombinedArrays[i].getArray() instanceof CombinedMicroArray){ //if combined array
					CombinedMicroArray group =(CombinedMicroArray) liCombinedArrays[i].getArray();
					ArrayList<MicroArrayInfo> li=group.getMicroArrayInfoList();
					for(MicroArrayInfo info: li){
						arrayIds=arrayIds+"|"+info.getArray().getId();
					}
				}else//if it is normal one
					arrayIds=arrayIds+"|"+e.getArrayById(arraysId[i]).getArray().getId();
			}
			//save the arrays information
				CGHUtil.saveParameterInCurrentWorkflow(99, "WF_SELETED_EXPERIMRNT_ARRAYS", "WF_SELETED_EXPERIMRNT_ARRAYS", "String",arrayIds);
		}
		//reselect the saved experiment
		experimentCombo.setSelectedItem(CGHUtil.getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_NAME"));
		
		// Dirty is set only on a real change; returns above leave the flag as it was.
		dirty = true;
		if(this.mgr!=null){
			mgr.notifyParamterChange();
		}
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	

}
