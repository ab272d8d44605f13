/*
 * Brings the UI in line with the experiments after an experiment build is deleted. It reads the
 * design node, the experiment object and the previous CGH version from properties. It refreshes
 * the UI for the version of the node's experiment, switches the workspace genome build and
 * refreshes views, and clears intra-array and filter flags for old or mixed versions. Finally it
 * updates the UI again when the selected experiment's version has changed. It always returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class UIUpdatorForDeleteExpBuildMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
            // The node must be present, since its id is read below. OldVersion must be present
            // whenever ExpObject is, since equals is called on it.
            CGHDefaultMutableTreeNode selectedExpNode = (CGHDefaultMutableTreeNode) properties.get("DesignNode");
            Experiment selectedExp = (Experiment) properties.get("ExpObject");
            String previousCGHVersion = (String) properties.get("OldVersion");
            Experiment oldExp = ws.getExperiments().getExperimentById(selectedExpNode.getId());
            // The version update runs only when the node's experiment has the id of the selected
            // experiment.
            if (oldExp != null && oldExp.getId().equals(ws.getExperiments().getSelectedExperimentId())) {
                CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
                updator.updateUIForVersion(oldExp.getCghVersion());
            }
            if (oldExp != null) {
                boolean isSelectedExp=false;
                if(ws.getSelectedExperiment()!=null){
                    // The match with the workspace's selected experiment is done by name, not by
                    // id.
                    isSelectedExp=ws.getSelectedExperiment().getName().equals(oldExp.getName());
                }
                String buildName = oldExp.getGenomeBuild();
                // The build is switched only for the selected experiment, and only for a
                // non-blank, valid build name that differs from the current one. For example, if
                // the current build already equals the experiment's build, no refresh happens.
                if(isSelectedExp&& null != buildName && buildName.trim().length() > 0 && CGHUtil.isValidGenomeBuild(buildName)
                        && !buildName.equals(ws.getBuidName())){
                        ws.setBuidName(oldExp.getGenomeBuild());
                    CGHUIManager.getInstance().refreshViews();
                    }

                // Old or mixed versions get the same flag reset as a read-only experiment
                // selection: intra-array flags off, and any applied feature or design filter
                // cleared.
                if (CGHUtil.isOldVersion(oldExp.getCghVersion()) || CGHUtil.isMixedVersion(oldExp.getCghVersion())) {
                    ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, Boolean.FALSE);
                    ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, Boolean.FALSE);
                    Boolean isMethodShow = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
                    if (isMethodShow != null && isMethodShow) {
                        ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
                        ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
                    }
                    isMethodShow = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
                    if (isMethodShow != null && isMethodShow) {
                        ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
                        ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
                    }
                }
            }

            // update UI for the selected experiment
            if (selectedExp != null && !previousCGHVersion.equals(selectedExp.getCghVersion())) {
                // Equal versions skip this second update, so the UI keeps the state set above.
                CGHUIUpdator updator = new CGHUIUpdator(CGHUIManager.getInstance());
                updator.updateUIForVersion(selectedExp.getCghVersion());
            }
        return null;
    }
}
