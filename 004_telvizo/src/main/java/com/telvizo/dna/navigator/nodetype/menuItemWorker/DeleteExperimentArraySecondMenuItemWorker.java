/*
 * Adjusts workspace and UI state for the experiment that owns the first selected array node, found
 * four levels above it. When that experiment is the selected one, the UI is updated for its CGH
 * version, and a valid, changed genome build becomes the workspace build. Old or mixed versions
 * switch off intra-array and any active feature or design filter. The method always returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem to delete the array from experiment node.
 * @see IMenuItemWorker.
 *
 */
public class DeleteExperimentArraySecondMenuItemWorker extends
		AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		
		TreePath firstPath = selPaths[0];
		int j = firstPath.getPathCount();
		// With a path count of 7, the experiment node is component 2.
		int adjNodeLevel = j - 5;
		CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode) firstPath
				.getPathComponent(adjNodeLevel);

		Experiment experimentArray = ws.getExperiments()
				.getExperimentById(expNode.getId());
		// The UI is updated here for the selected experiment, and again below when the version is
		// not 4.0, so both updates can run.
		if (experimentArray != null
				&& experimentArray.getId().equals(
						ws.getExperiments().getSelectedExperimentId())) {
			CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
			updator.updateUIForVersion(experimentArray.getCghVersion());
		}

		if (experimentArray != null) {
			boolean sameExperiment = false;
			// Experiments are matched by name here, not by id as above.
			if (ws.getSelectedExperiment() != null) {
				sameExperiment = ws.getSelectedExperiment().getName().equals(
						experimentArray.getName());
			}
			String genomeBuild = experimentArray.getGenomeBuild();
			// Set the Build name as to the one experiment loaded, when the
			// dataset is modified.
			if (sameExperiment) {
				// Only a non-blank build that passes validation and differs from the current one
				// replaces it and refreshes the views.
				if (genomeBuild != null && genomeBuild.trim().length() > 0
						&& CGHUtil.isValidGenomeBuild(genomeBuild)
						&& !genomeBuild.equals(ws.getBuidName())) {
					ws.setBuidName(experimentArray.getGenomeBuild());
					CGHUIManager.getInstance().refreshViews();
				}
			}
			// disabled ADM features when the one of loaded experiment is old
			// version.
			if (CGHUtil.isOldVersion(experimentArray.getCghVersion())
					|| CGHUtil.isMixedVersion(experimentArray.getCghVersion())) {

				ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, false);
				ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, false);
				Boolean pcComp = (Boolean) ws
						.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
				// The applied filter id is cleared only when the filter flag was on.
				if (pcComp != null && pcComp) {
					ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
					ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
				}
				Boolean compareProbes = (Boolean) ws
						.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
				if (compareProbes != null && compareProbes) {
					ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
					ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
				}

			}
		}

		// Refresh the data when the cgh version differs from the default one.
		if (experimentArray != null
				&& !"4.0".equals(experimentArray.getCghVersion())) {
			CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
			updator.updateUIForVersion(experimentArray.getCghVersion());
		}

		return null;
	}

	
}
