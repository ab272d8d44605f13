package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is a specialized NodeSelector class common for all the AnalysisTool
 * and its UI needs.
 * 
 */
public class DefaultCGHNodeSelector extends DefaultNodeSelector {

	/**
	 * Returns false, after showing a message, if the workflow attached to the
	 * passed experiment has a known status. If the strict flag is true then
	 * statuses other than 0 and 1 are accepted and true is returned for them.
	 * 
	 * @param experiment
	 *            experiment object
	 * @param strict
	 *            whether statuses other than 0 and 1 are accepted
	 * @return True if no workflow is running for the tool, else false.
	 */
	public static boolean showWorkFlowRunning(Experiment experiment,
			boolean strict) {
		
		// if no workflow is attached to experiment then return true
		if (!experiment.isWorkflow()) {
			// An experiment without a workflow can never block the menu.
			return true;
		}
		Integer status = null;
		// The live manager is preferred, and the serialized status is only read when no manager
		// exists yet.
		final TalkApplication2WorkflowMgr wfMgr = WorkSpace.getInstance().getProcessCommunicator();
		status = new Integer(-1);
		// if workflow manager is not ready then read the serialized status
		// else call talk interface
		if (wfMgr == null) {
			status = TalkApplication2WorkflowMgr.getWorkflowSerializedStatus(experiment.getWorkflowId());
		} else {
			status = wfMgr.getWorkflowState(experiment.getWorkflowId());
		}
		// Both null and -1 mean no known status, and that case falls through to true without any
		// dialog.
		boolean finishedOrRunning = status != null && status.intValue() != -1;
		if (finishedOrRunning) {
			// In strict mode only statuses 0 and 1 block the menu, while any other known status
			// lets it show silently.
			if (strict && status.intValue() != 0 && status.intValue() != 1) {
				return true;
			}
			StringBuffer msg = new StringBuffer();
			int msgId = 30794;
			// Message 30773 is used for statuses 0 and 1, and always in strict mode. Any other
			// known status in non-strict mode gets message 30794.
			if(strict || status.intValue() == 0 || status.intValue() == 1){
				msgId = 30773;
			}
			msg.append(CGHMessages.getMessage(msgId));
			// present a information about the workflow running for the tool
			JOptionPane.showMessageDialog(CGHUIManager.frame, msg.toString(),
					CGHMessages.getMessage(7001),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the result name when a selected path lies under the restored results node and refers
	 * to the selected experiment's current result. Otherwise it returns null. A null argument
	 * falls back to the paths stored in workspace slot 0.
	 */
	public static String isUnderRestoredResult(TreePath[] selPaths) {
        WorkSpace ws = WorkSpace.getInstance();
        if(selPaths == null) {
        	selPaths = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);	
        }
    			
    	Experiment exp = ws.getSelectedExperiment();
    	// Without a selected experiment nothing can match, so null is returned before any path is
    	// scanned.
    	if(exp==null) return null;
    	
    	for(int i=0;i<selPaths.length;i++) {
    		TreePath tp = selPaths[i];
    		Object[] tpNodes = tp.getPath();
    		// Paths of three or fewer nodes are too short to reach a saved result and are skipped.
    		if(tpNodes.length>3) {
     			for(int j=0;j<tpNodes.length;j++) {
    				// Walks the path from its last node back toward the root, so index runs from
    				// length-1 down to 0.
    				int index =tpNodes.length-(j+1);
    				Object node = tpNodes[index];
    				if(index + 3 < tpNodes.length && node.toString().equalsIgnoreCase(
    						CGHMessages.getMessage(6106))) {
    					CGHDefaultMutableTreeNode savedResultNode = (CGHDefaultMutableTreeNode)tpNodes[tpNodes.length-j];
	 					Experiment e = ws.getExperiments().getExperimentById(savedResultNode.getId());
	 					String origResultId = e.getExperimentResultId();
		 	   			String singleSavedResultId = ((CGHDefaultMutableTreeNode)tpNodes[tpNodes.length-(j-2)]).getId();
		
						// Only a result whose id equals the experiment's recorded result id counts
						// as restored.
						if(singleSavedResultId.equals(origResultId)){
	   						CGHDefaultMutableTreeNode singleResultNode = (CGHDefaultMutableTreeNode)tpNodes[tpNodes.length-(j+1)];
	   						
	   						if(e.getId().equals(exp.id)) {
	   							return e.getExperimentResultList().getResultName(origResultId);
	   						} 
	   					}	 					
    				}
    			}
    		}
    	}
		return null;
    }
}
