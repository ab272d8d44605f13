/*
 * Switches the workspace's selected experiment to the one named by the pending workflow experiment
 * name. A workflow experiment is first restored and dropped from the workflow map, then selected
 * by id. In work mode 2, the newly selected experiment's condition decides between the
 * RESTORE_EXPERIMENT UI action and a context-specific SELECT_EXPERIMENT_ action. doJob returns
 * true on every path.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Change the currently selected experiment to a ned experiment
 * 
 * 
 */
public class WSelectWorkflowExperiment extends Worker
{
	private final static Logger	logger	= Logger.getLogger (WSelectWorkflowExperiment.class.getName ());

	public WSelectWorkflowExperiment ()
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob ()
	{
		WorkSpace workSpace = WorkSpace.getInstance ();	
		final String workflowNameToSelect = workSpace.getWorkflowExpNameToSelect ();
		 
		// Nothing changes unless a name is pending and an experiment with that name exists in the
		// list.
		if (workflowNameToSelect != null  &&  ( workSpace.getExperiments () != null && workSpace.getExperiments ().getExperimentByName (workflowNameToSelect) != null  )) 
		{
			Experiment selExpToRestore = workSpace.getExperiments ().getExperimentByName (workflowNameToSelect);
			if(selExpToRestore != null && selExpToRestore.isWorkflow())
			{
				String worflowId = selExpToRestore.getWorkflowId();
				
				// The workflow id is read once, before restore and removal, so both calls use the
				// same id.
				CGHUtil.restoreWFExperiemnt (selExpToRestore, worflowId, false);
				CGHUtil.removeWorkflowFromWFMap (new String [] { worflowId });
			}
			workSpace.getExperiments ().setSelectedExperimentId (selExpToRestore.getId());
			Experiment selectedExperiment	= workSpace.getSelectedExperiment ();
			 
			AbstractExperimentalCondition oPreviousExpCondition= null;
			// If the SaveResults property reads false, the condition stays null, which forces the
			// select action below.
			if(!CGHUtil.getProperty ("SaveResults", true))
				oPreviousExpCondition = null;
			else 
				oPreviousExpCondition = selectedExperiment.getExperimentalCondition();
			 
			// Other work modes only change the selection and fire no UI action.
			if(((Integer)workSpace.get (CGHWorkspaceKeys.WORK_MODE)).intValue() == 2){
				// restore only if the array filter is off and both conditions use the same array set
				if (oPreviousExpCondition != null && !oPreviousExpCondition.getArrayFilterFlag() && oPreviousExpCondition.isSameArraySet(workSpace.getExperimentalCondition ())){
					//so both condition run with same arraySet	
					workSpace.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
					CGHUIManager.getInstance ().perform ("RESTORE_EXPERIMENT", null);
				}else
					CGHUIManager.getInstance ().perform ("SELECT_EXPERIMENT_" + CGHUtil.getApplicationContextName (((Integer)workSpace.get (CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()), null);
			}
		}
		return true;
	}

	
}
