/*
 * Carries a workflow's id, name, type, password state and the ids of its parameter sets, and
 * resolves parameter values by searching those sets through CGHUtil or the workspace's Workflows.
 * setKeyValue copies the enabled state of the workspace tree nodes into the parameter sets of the
 * workspace's selected workflow. setDirtyWorkflowFlag compares a copy of those sets with the
 * workspace's backup to mark unsaved changes. getCopy duplicates the scalar fields and the
 * password state.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.HashMap;

public class Workflow extends CGHEntity implements Serializable {
    
	private String id;
	private String name;
	private String type;
	/**
	 * Ids of parameter sets, searched in array order; getParamValueByParamKey reads entries 0 and
	 * 1 as the staging and analytics sets.
	 */
	private int[] paramsetId;
	private boolean dirtyWorkflowFlag = false;
	private String password;
	private boolean passwordFlag = false;
	
	public static final String CHIP = "CHIP";
	public static final String CGH = "CGH";	
	
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int[] getParamsetId() {
		return paramsetId;
	}
	public void setParamsetId(int[] paramSetID) {
		this.paramsetId = paramSetID;
	}
	
	/**
	 * Scans the sets in paramsetId order and returns the first match's value as a string, or null
	 * if no set holds the key; sets that CGHUtil cannot resolve are skipped. paramsetId must be
	 * set before calling.
	 */
	public String  getKeyValue(String key){
		
		String value = null;
		ParameterSet paramSet = null;
		ParameterSet.Parameter parameter = null;
		for (int i : paramsetId) {
			paramSet = CGHUtil.getParamSet(i);
			if(paramSet != null){
				HashMap paramlist = paramSet.getParameterList();
				if(paramlist.containsKey(key)){
					parameter = (ParameterSet.Parameter) paramlist.get(key);
					value = parameter.getValue().toString();
					return value;
				}
			}
		}
		return value;	
	}
	
	public void setKeyValue(){
		WorkSpace workspace = WorkSpace.getInstance();
		WorkflowDefaultMutableTreeNode currentNode = (WorkflowDefaultMutableTreeNode) workspace.getTreeNode();
		WorkflowDefaultMutableTreeNode nextNode = null;
		WorkflowDefaultMutableTreeNode childNode = null;
		// Starts from the node after the workspace's current tree node and keeps following
		// getNextNode until it returns null.
		currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
		while(null != currentNode){
			if(currentNode.isStepGroup()){
				currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
				continue;
			}else{
				String key = currentNode.getKey();
				boolean value = currentNode.isEnabled();
				// Writes go to the workspace's selected workflow, not to this object, and each key
				// updates only the first parameter set that holds it.
				int[] selectedWFParamSet = workspace.getSelectedWorkflow().getParamsetId();
				ParameterSet selectedWFParameterSet =null;
				for (int i : selectedWFParamSet) {
					selectedWFParameterSet = CGHUtil.getParamSet(i);
					if(selectedWFParameterSet != null){
						HashMap parameterList = selectedWFParameterSet.getParameterList();
						if(parameterList.containsKey(key)){
							ParameterSet.Parameter parameter = (ParameterSet.Parameter) parameterList.get(key);
							parameter.setValue(value);
							break;
						}
					}
				}
				currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
			}
		}
	}
	
	public boolean isDirtyWorkflow(){
		return dirtyWorkflowFlag ;
	}
	
	public void setDirtyWorkflowFlag(){
		WorkSpace workspace = WorkSpace.getInstance();
		ParameterSet[] tempParameterSetArray = CGHUtil.getcopyofSeletedWFParameterSetArray();
		ParameterSet[] backupParamSetArray = workspace.getBackupParameterSets();
		// The workflow is clean when the working copy of the selected workflow's parameter sets
		// equals the backup, and dirty otherwise.
		if(ParameterSet.compareParamSets(tempParameterSetArray, backupParamSetArray)){
			dirtyWorkflowFlag = false;
		}else {
		dirtyWorkflowFlag = true;
		if (isDirtyWorkflow()) {
        }

		}
	}
	
	public void setDirtyWorkflowFlag(boolean flag){
		// Only clears the flag; passing true leaves it unchanged, so marking the workflow dirty
		// goes through the no-argument overload.
		if(!flag){
			dirtyWorkflowFlag = flag;
		}
		
	}
	
	public boolean isPasswordApplied() {
		return passwordFlag;
	}
		
	public String getPassword() {
		return this.password;			
	}
	
	public void setPassword(boolean pwdFlagSet,String pwd) {
		this.passwordFlag = pwdFlagSet;
		// The password is kept only when the flag is set; clearing the flag drops it.
		if(pwdFlagSet){
			this.password = pwd;
			
		}else
			this.password = null;
			
	}
	
	public Workflow getCopy(){
		Workflow newWorkflow = new Workflow();
		newWorkflow.setId(this.getId());
		newWorkflow.setName(this.getName());
		newWorkflow.setType(this.getType());
		// The copy shares the same paramsetId array object, and its dirty flag starts false.
		newWorkflow.setParamsetId(this.getParamsetId());
		newWorkflow.setPassword(this.passwordFlag, this.password);
	
		return newWorkflow;
	}
	
	public void removePassword(){
		this.setPassword(false, null);
	}
	
	public Object getParamValueByParamKey(String paramKey){
		int[] paramSetIds = this.getParamsetId();
		Workflows workflows = WorkSpace.getInstance().getWorkflows();
		// Needs at least two ids; a value found in the first set wins, and the second set is
		// consulted only when the first returns null.
		ParameterSet stagingParamSet = workflows.getParameterSet(paramSetIds[0]);
		ParameterSet analyticsParamSet = workflows.getParameterSet(paramSetIds[1]);
		Object value = stagingParamSet.getParamValueByKey(paramKey);
		if (null != value){
			return value;
		}else{
			return analyticsParamSet.getParamValueByKey(paramKey);
		}
	}
}
