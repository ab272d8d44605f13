/*
 * Builds the menu flags for an array node and gates the menu on its experiment's workflow.
 * initData takes the experiment five elements from the end of the first selected path and, only
 * when the fifth path element carries the label from message 6051, derives flags from the array's
 * design and version and writes them into the static properties map shared by all selectors.
 * isMenuShowable repeats the experiment lookup only for paths whose second element carries the
 * label from message 6106.
 */
package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExperimentArrayNodeSelector extends DefaultCGHNodeSelector {

	/**
	 * Overwritten by both initData and isMenuShowable; here both take it from the same
	 * getPathCount() - 5 position.
	 */
	Experiment exp = null;

	@Override
	public void initData() {

		CGHDefaultMutableTreeNode arrayNode = (CGHDefaultMutableTreeNode) selPaths[0]
				.getLastPathComponent();

		CGHDefaultMutableTreeNode exptNode = (CGHDefaultMutableTreeNode) selPaths[0]
				.getPathComponent(selPaths[0].getPathCount() - 5);

		// This lookup runs even when the label check below fails, in which case neither the
		// workspace nor the properties map is changed by this call.
		exp = ws.getExperiments().getExperimentById(exptNode.getId());

		// only when the fifth path element is the array label node
		if (nodes[4].toString().equalsIgnoreCase(
				CGHMessages.getMessage(6051))) {

			TreePath tp = selPaths[0];
			if (tp == null) {
				return;
			}
			CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) tp
					.getLastPathComponent();

			boolean isArraySelected = exp.isArraySelected(arrayNode.getId());

			boolean belongsToSelectedExpt = false;
			boolean isFused = false;
			boolean isCombinedArray = false;
			boolean isOldDesign = false;
			boolean isExpArray = false;

			// Compares experiment ids, not names, ignoring case.
			if (null != ws.getSelectedExperiment()
					&& ws.getSelectedExperiment().getId().equalsIgnoreCase(
							exp.getId())) {
				belongsToSelectedExpt = true;
			}
			ws.set(CGHWorkspaceKeys.SELECTED_EXP_NODE, exp.getName());
			Boolean sampleBySample = (Boolean) ws.get(CGHWorkspaceKeys.SAMPLE_BY_SAMPLE_MODE_ACTIVATED);
			boolean sampleBySampleActivated = false;
			if (sampleBySample != null && sampleBySample.booleanValue()) {
				sampleBySampleActivated = true;
			}

			MicroArray combArray = ws.getMicroArrays().getMicroArrayByID(
					node.getId());
			// A null lookup marks the array as combined and falls back to the experiment's array
			// entry; with a null design, isFused and isExpArray stay false.
			if (combArray == null) {
				isCombinedArray = true;
				MicroArrayInfo microArrayInfo = exp.getArrayById(node.getId());
				if (microArrayInfo != null) {
					if (CGHUtil.isOldVersion(microArrayInfo.getArray()
							.getCghVersion())) {
						isOldDesign = true;
					}
					Design d = microArrayInfo.getArray().getDesign();
					if (d != null && d.isFused()) {
						isFused = true;
					}
					// Any design type other than "CGH", compared ignoring case, sets isExpArray.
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
			properties.put("node", node);
			// Only arrays found in the workspace report their shared state; the fallback case
			// always records false.
			if (combArray != null) {
				properties.put("isSharedArray", new Boolean(combArray.isShared()));
			} else {
				properties.put("isSharedArray", new Boolean(false));
			}
			properties.put("isExpReadOnly", new Boolean(exp.isReadOnly()));
			properties.put("isGlobal", new Boolean(exp.isGlobal()));
		}

	}// end of initdata

	
	@Override
	public boolean isMenuShowable() {

		// only checked for nodes under the restored results node
		if (nodes[1].toString().equalsIgnoreCase(
				CGHMessages.getMessage(6106))) {
		
			// With a path of 8 elements this takes index 3 as the experiment.
			CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) selPaths[0]
			.getPathComponent(selPaths[0].getPathCount() - 5);
			exp = ws.getExperiments().getExperimentById(expNode.getId());
			// if Running then do not show the menu
			if (!showWorkFlowRunning(exp, false)) {
				return false;
			}
		}

    	 

		return true;	}

	

}
