/*
 * Asks the user for a new name for one experiment result and saves it. The target comes from the
 * first selected tree path, whose node's grandparent is the experiment node. With no selection, it
 * comes from the two rename keys in the workspace instead. The prompt repeats until the name is
 * non-blank, at most 50 characters after trimming, and not already used in the result list. The
 * name is then set on the result and on its list entry, with the extension for the current
 * application context; the rename keys are cleared and the result is saved.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker renames the experiment Result
 * 
 */
public class WRenameExperimentResult extends Worker {

    /** Logger object used for debugging */
    private static Logger objLogger = Logger.getLogger(WRenameExperimentResult.class.getName());

    /**
     * Returns true whether the rename was done, cancelled or skipped.
     */
    public boolean doJob() {

        renameExperimentResult();
        return true;
    }

    /**
     * Calls a dialog and gets the new name and renames the Experiment Result
     */
    private void renameExperimentResult() {
        WorkSpace ws = WorkSpace.getInstance();
        
        TreePath[] selections = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
        
        String expResID = "";
        String expResName = "";

        Experiment selectedExp = null;
        ExperimentResultList expResultList;
        if (selections != null) {
                TreePath tempPath = selections[0];
                if (tempPath == null) return;
                CGHDefaultMutableTreeNode selectedTreeNode = (CGHDefaultMutableTreeNode) tempPath.getLastPathComponent();
                
                expResID = selectedTreeNode.getId();
                
                // The result node sits two levels below its experiment node, so the grandparent's
                // id is the experiment id.
                CGHDefaultMutableTreeNode parentNodeOfSelectedNode = (CGHDefaultMutableTreeNode) (selectedTreeNode
                        .getParent().getParent());
                String parentExtractionId = parentNodeOfSelectedNode.getId();
                Experiments tempExpts = ws.getExperiments();
                selectedExp = tempExpts.getExperimentById(parentExtractionId);
                      
                expResultList = selectedExp.getExperimentResultList();                
                expResName = expResultList.getResultName(expResID);
        }
        else{
        	
        	// Left empty, so the dialog opens blank and any accepted name differs from it.
        	expResName = "";
            Object resultIdObj = ws.get(CGHWorkspaceKeys.RENAME_EXP_RESULT_ID);
            Object parentIdObj = ws.get(CGHWorkspaceKeys.RENAME_EXP_RESULT_EXP_ID);
            expResID = resultIdObj == null ? null : resultIdObj.toString();
            String parentExtractionId = parentIdObj == null ? null : parentIdObj.toString();
            
            // If either key is missing, the rename ends with only a debug log.
            if(expResID == null || parentExtractionId == null ){
            	objLogger.debug("Provided experiment id or Experiment Result id doesn not have any object associated with them.");
            	return; 
            }
            Experiments tempExpts = ws.getExperiments();
            selectedExp = tempExpts.getExperimentById(parentExtractionId);
            expResultList=ws.getSelectedExperiment().getExperimentResultList();
        }
        
        String userAnswer = null;
        boolean isNull = true;
        // Loops until a name passes every check; Cancel returns null and leaves with no change.
        while (isNull) {
            userAnswer = JOptionPane.showInputDialog(CGHUIManager.frame,CGHMessages.getMessage(30507),expResName);
            if (userAnswer == null) {
                return;
            } else {
                if (userAnswer.trim().length() < 1) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                            .getMessage(6008));
                    isNull = true;
                } else if (userAnswer.trim().length() > 50) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                            "VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), CGHMessages
                            .getMessage(2005), JOptionPane.WARNING_MESSAGE);
                    isNull = true;
                } else if(expResultList.getResultID(userAnswer)!=null){
                	isNull = true;
                	JOptionPane.showMessageDialog(CGHUIManager.frame,
                			CGHMessages.getMessage(30506),
                			CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
                }else {
                    isNull = false;                    
                }
                
            }
        }
        
        // An unchanged name needs no update or save.
        if(userAnswer.equals(expResName))
        	return;

        ExperimentResult expRes = selectedExp.getExperimentResult(expResID);

		// The untrimmed answer is stored; trimming is used only for the checks.
		expRes.setName(userAnswer);

        int exporttype = ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
        String fileExt = CGHUtil.getApplicationContextName(exporttype);

		selectedExp.getExperimentResultList().setResultNameInList(expResID, fileExt,
				userAnswer);
        
		// Cleared so that a later rename without a tree selection does not reuse this target.
		ws.set(CGHWorkspaceKeys.RENAME_EXP_RESULT_ID, null);
		ws.set(CGHWorkspaceKeys.RENAME_EXP_RESULT_EXP_ID, null);

        try {
			// A save failure is only logged, and the new name stays set in memory.
			expRes.save();
		} catch (CGHException e) {
				objLogger.debug(e.toString());
		}

    }// renameExperimentResult
}// WRenameExperimentResult
