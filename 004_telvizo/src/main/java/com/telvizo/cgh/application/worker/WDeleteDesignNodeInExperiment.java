/*
 * Removes every array of an array design from an experiment, driven by the tree paths stored in
 * the shared WorkSpace under SELECTED_NODE. Paths whose last node is not of type 8 are skipped.
 * For each remaining path, the experiment name and the design id are read from fixed positions in
 * the path, both are looked up in the workspace, and the design's arrays are removed one by one.
 * No confirmation is asked. The returned status is the result of the most recent removeArray call,
 * so it stays false when no removal ran.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class deletes all the arrays corresponding to an array design from an experiment.
 * Work space contains the selected tree paths.
 *
 */
public class WDeleteDesignNodeInExperiment extends Worker {
    private String errorMessage = "";
    private static Logger objLogger = Logger.getLogger(WDeleteDesignNodeInExperiment.class.getName());

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        TreePath[] path = null;
        WorkSpace workSpace = WorkSpace.getInstance();
        // Starts false, so a selection with no usable node, a failed lookup or a design without
        // arrays ends the job with false.
        boolean status = false;

        if (workSpace != null) {
            try {
                // A value of the wrong type is caught below and leaves path null, so nothing is
                // processed.
                path = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
            } catch (ClassCastException e) {
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
            }

            //Only a valid selection is processed
            if (path != null && path.length != 0) {
                // Each selected path is handled on its own; a failure on one does not stop the
                // others.
                for (int i = 0; i < path.length; i++) {
                    Object[] muPath = path[i].getPath();
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) muPath[muPath.length - 1];
                    //Check to make sure that it is an array design node in an experiment
                    if (treeNode.getType() != 8) {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
                        continue;
                    }
                    //Get the IDs - Design ID and Experiment Name of the selected items
                    muPath[3].toString();
                    // The path must have at least four elements: index 2 is the experiment node,
                    // whose text is its name, and index 3 is the design node, which carries the
                    // id.
                    String strExpName = muPath[2].toString();
                    CGHDefaultMutableTreeNode desNode = (CGHDefaultMutableTreeNode)
                            muPath[3];
                    String designID = desNode.getId();

                    Design design = workSpace.getDesigns().getDesignById(designID);
                    Experiments experiments = workSpace.getExperiments();
                    Experiment experiment = experiments.getExperimentByName(strExpName);
                    // If either the design or the experiment is not found, this path is skipped
                    // without a log entry.
                    if (design != null && experiment != null) {
                        MicroArrayInfo[] arrays = experiment.getArraysForDesign(design.getId());
                        for (int j = 0; j < arrays.length; j++) {
                            // Removal stops at the first array that cannot be removed; arrays
                            // removed before it stay removed.
                            status = experiment.removeArray(arrays[j].getArray().getId());
                            if (status == false) {
                                break;
                            }
                        }
                        if (status == false) {
                            objLogger.debug(CGHUtil.getDebugMsg(1010, "Cannot delete arrays from Experiment."));
                        }
                    }
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }
}
