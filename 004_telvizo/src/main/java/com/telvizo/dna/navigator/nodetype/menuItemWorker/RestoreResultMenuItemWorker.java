/*
 * Starts restoring an earlier experiment result chosen in the navigator. It rejects a result that
 * is already active under the current experimental condition. It then finds the experiment by the
 * label of the node two levels up and records the experiment, result id and application context
 * name in properties. The chosen result is selected only while the filter, restore-position and
 * array checks run, and every exit after that puts the previous selection back. The save command
 * is returned when the selected arrays changed and every check passes; every other path returns
 * null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.NavigatorUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.nodetype.nodeSelector.DefaultCGHNodeSelector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class RestoreResultMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand()
	{   
    	Object[] objectPath = selPaths[0].getPath();
		// prevId and lastNodeInPath both come from the final path element, so they refer to the
		// same node.
		String prevId = ((CGHDefaultMutableTreeNode)(objectPath[objectPath.length - 1])).getId();
		CGHDefaultMutableTreeNode lastNodeInPath = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
		Experiment experiment = ws.getSelectedExperiment();
		
		if(experiment != null && null != experiment.getExperimentResultId() && experiment.getExperimentResultId().equals(lastNodeInPath.getId()) && experiment.getExperimentResultList().getExperimentalCondition(prevId).equals(ws.getExperimentalCondition())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30795), CGHMessages.getMessage(7001), JOptionPane.ERROR_MESSAGE);
			return null;
		}else {

			TreePath nodePath = selPaths[0].getParentPath().getParentPath();
			String nodeName = nodePath.getLastPathComponent().toString();
			Experiment experiment2 = ws.getExperiments().getExperimentByName(nodeName);
			// The context name keys the per-context selection, and selectedResultId keeps the
			// selection to put back when a check fails.
			String selectedcon = CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());
			String selectedResultId = experiment2.getExperimentResultList().getSelectedResultInContext(selectedcon);
			properties.put("Experiment",experiment2);
			properties.put("id",prevId);
			properties.put("con",selectedcon);

			// Temporarily selects the chosen result; each exit below sets the selection back to
			// selectedResultId.
			experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, prevId);

			AbstractExperimentalCondition exprCond = experiment2.getExperimentResultList().getExperimentalCondition(prevId);
			String erroMessage = NavigatorUtil.areAppliedFiltersPresent(exprCond);
			if(erroMessage != null) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, erroMessage, CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE);
				experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, selectedResultId);
				// The id entry is reset to the previous result on every exit except the save path,
				// which keeps the chosen id.
				properties.put("id",selectedResultId);
				return null;
			}
			if(DefaultCGHNodeSelector.isUnderRestoredResult(null) == null) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30580), CGHMessages.getMessage(30579), JOptionPane.INFORMATION_MESSAGE);
				experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, selectedResultId);
				properties.put("id",selectedResultId);
			}else {

				String resultId = ((CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent()).getId();
				AbstractExperimentalCondition expCondition = experiment2.getExperimentResultList().getExperimentalCondition(resultId);

				// Only a change in the selected arrays leads on to the save command, and a CGH
				// condition must first pass the genotype check.
				if(NavigatorUtil.areSelectedArraysChanged(experiment2,expCondition)) {
					String errorMesg = null;
					if(expCondition instanceof ExperimentalConditionCGH){
						errorMesg = NavigatorUtil.areArrayGenotypesChanged((ExperimentalConditionCGH)expCondition);
						if(errorMesg != null) {
							JOptionPane.showMessageDialog(CGHUIManager.frame, errorMesg, CGHMessages.getMessage(30620),JOptionPane.ERROR_MESSAGE);
							experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon,selectedResultId);
							properties.put("id",selectedResultId);
							return null;
						}
					}
					
					errorMesg = NavigatorUtil.areAppliedFiltersPresent(expCondition);
					if(errorMesg != null) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, errorMesg, CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE);
						experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, selectedResultId);
						properties.put("id",selectedResultId);
						return null;
					}
					experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, selectedResultId);
					// The selection has already been put back, but properties still hold the
					// chosen id, the experiment and the context for the next step.
					return new Object[]{true, "SAVE_CURRENT_EXPERIMENT_RESULT"};
				}
			experiment2.getExperimentResultList().setSelectedResultInContext(selectedcon, selectedResultId);
			properties.put("id",selectedResultId);
			return null;
			}
		}
		return null;
	}
}
