package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Applies the experimental condition of the selected result, or of the selected experiment, to the
 * workspace before a restore.
 */
public class WSetExpConditionBeforeRestore extends Worker{
	/**
	 * This field hides the inherited errorCode, so the values set here are not seen through the
	 * superclass field.
	 */
	protected int errorCode= 1001;
	protected int errorType = 0;
	private static Logger objLogger = Logger.getLogger(WSetExpConditionBeforeRestore.class.getName());
	
	@Override
	public boolean doJob() {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		String expResultId = null;
		TreePath[] paths = (TreePath[]) ws
				.get(CGHWorkspaceKeys.SELECTED_NODE);
		
		Experiment exp = ws.getExperiments().getSelectedExperiment();
		
		if (paths != null ) {
			//paths[0] may be an experiment or some experiment's result

			CGHDefaultMutableTreeNode selObj = null;
			selObj = (CGHDefaultMutableTreeNode) paths[0].getLastPathComponent();
			//to check if the path[0] is a experiment result node and assign experiment result id if that is the case
			//else to assign experiment result id of selected experiment.
			if (selObj.getType() == 15) {
				expResultId = selObj.getId();	
			} else if (selObj.getType() == 7) {
				Experiment exp1 = ws.getExperiments().getExperimentById(selObj.getId());
				if(exp1 == null){
					if(ws.getSelectedExperiment() == null){ // check if wf is not being originated from the tree, otherwise it will cause null pointer at line below
						errorCode = 30848;
						// Returns true despite the error code, so the workflow goes on without
						// settings applied.
						return true;
					}
					expResultId = ws.getSelectedExperiment().getExperimentResultId();
				}else
					expResultId = ws.getExperiments().getExperimentById(selObj.getId()).getExperimentResultId();
			}
		} else {//None of the nodes are selected; use the result of the selected experiment
			// Leaves the result id unset if nothing is selected in the tree and no experiment is selected.
			if (ws.getSelectedExperiment() != null) {
				expResultId = ws.getSelectedExperiment().getExperimentResultId();
			}
		}
		if(exp != null && expResultId != null){
			
		// The condition is always looked up in the selected experiment, even when the result id
		// came from another experiment node.
		AbstractExperimentalCondition cgh = exp.getExperimentResultList().getExperimentalCondition(expResultId);
		
		if (cgh != null) {
			ws.applySettings(cgh);
		}
		
		}else if(exp != null && exp.getExperimentalCondition() != null){
			AbstractExperimentalCondition cgh = exp.getExperimentalCondition();
			if (cgh != null) {
				ws.applySettings(cgh);
			}
		}
		
		return true;
	}

}
