/*
 * Builds the menu flags for an array node listed under an experiment and gates the menu on that
 * experiment's workflow. initData reads the first selected path, takes the experiment five
 * elements from its end and the array at its end, derives flags from the array's design and
 * version, and writes them, with the experiment and node, into the static properties map shared by
 * all selectors. isMenuShowable checks the workflow only for paths whose second element carries
 * the label from message 6106. Both methods overwrite the exp field.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpCaliMicroArrayNodeSelector extends DefaultCGHNodeSelector {

	/**
	 * Holds whichever experiment initData or isMenuShowable resolved last; the two methods may
	 * take it from different path positions.
	 */
	Experiment exp = null;

	@Override
	public void initData() {

		CGHDefaultMutableTreeNode arrayNode = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		// For a path of 7 elements, getPathCount() - 5 is 2, so the third element is taken as the
		// experiment.
		CGHDefaultMutableTreeNode exptNode = (CGHDefaultMutableTreeNode) selPaths[0]
				.getPathComponent(selPaths[0].getPathCount() - 5);

		exp = ws.getExperiments().getExperimentById(exptNode.getId());

		boolean isArraySelected = exp.isArraySelected(node.getId());

		boolean belongsToSelectedExpt = false;
		boolean isFused = false;
		boolean isCombinedArray = false;
		boolean isOldDesign = false;
		boolean isExpArray = false;

		// Matches on name with case ignored, so another experiment with the same name also counts
		// as selected.
		if (null != ws.getSelectedExperiment() && 
	    	ws.getSelectedExperiment().getName().equalsIgnoreCase(exp.getName())) 
		{
			belongsToSelectedExpt = true;
		}

		ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE, exp.getName());
		MicroArray combArray = ws.getMicroArrays()
				.getMicroArrayByID(arrayNode.getId());
		// With no workspace array for this id, isCombinedArray is set and the flags come from the
		// experiment's own array entry; if that entry is missing, every other flag stays false.
		if (combArray == null) {
			isCombinedArray = true;
			MicroArrayInfo microArrayInfo = exp.getArrayById(arrayNode.getId());
			if (microArrayInfo != null) {
				if (CGHUtil.isOldVersion(microArrayInfo.getArray()
						.getCghVersion())) {
					isOldDesign = true;
				}
				Design d = microArrayInfo.getArray().getDesign();
				if (d != null && d.isFused()) {
					isFused = true;
				}
				if (d != null && !"CGH".equalsIgnoreCase(d.getType())) {
					isExpArray = true;
				}
			}
		} else {
			Design d = combArray.getDesign();
			if (CGHUtil.isOldVersion(combArray.getCghVersion())) {
				isOldDesign = true;
			}
			if (d != null && d.isFused()) {
				isFused = true;
			}
			if (d != null && !"CGH".equalsIgnoreCase(d.getType())) {
				isExpArray = true;
			}
		}
		
		// A missing workspace value counts as not activated.
		Boolean sampleBySample = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
		boolean sampleBySampleActivated = false;
		if (sampleBySample != null && sampleBySample.booleanValue()) {
			sampleBySampleActivated = true;
		}

		properties.put("arraySelected", new Boolean(isArraySelected));
		properties.put("belongsToSelectedExpt", new Boolean(
				belongsToSelectedExpt));
		properties.put("sampleBySampleActivated", new Boolean(
				sampleBySampleActivated));
		properties.put("isOldDesign", new Boolean(isOldDesign));
		properties.put("isFused", new Boolean(isFused));
		properties.put("isExpArray", new Boolean(isExpArray));
		properties.put("isCombinedArray", new Boolean(isCombinedArray));
		properties.put("exp", exp);
		properties.put("node", arrayNode);
		if (combArray != null) {
			properties.put("isSharedArray", new Boolean(combArray.isShared()));
		} else {
			properties.put("isSharedArray", new Boolean(false));
		}
		properties.put("isExpReadOnly", new Boolean(exp.isReadOnly()));

	} // end of initData

	
	@Override
	public boolean isMenuShowable() {
			
		// only checked for nodes under the restored results node
		if (nodes[1].toString().equalsIgnoreCase(
				CGHMessages.getMessage(6106))) {
			CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) selPaths[0]
			.getPathComponent(2);
			exp = ws.getExperiments().getExperimentById(expNode.getId());
			// if Running then do not show the menu
			if (!showWorkFlowRunning(exp, false)) {
				return false;
			}
		}

    	 

		return true;	}

	
	
}
