package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class deletes all arrays corresponding to an array design from an experiment.
 * Work space contains the selected tree paths.
 *
 * @see com.telvizo.cgh.application.worker.Worker#doJob()
 */
public class WDeleteDesignFromExperiment extends Worker {
    private String errorMessage = "";
    private static Logger objLogger = Logger.getLogger(WDeleteDesignFromExperiment.class.getName());

    /**
     * @see Worker#doJob()
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        //Display a confirmation dialog asking user to confirm the deletion
        int jResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                CGHMessages.getErrorMessage(5160),
                CGHMessages.getErrorMessage(5157),
                JOptionPane.YES_NO_OPTION);

        if (jResponse != JOptionPane.YES_OPTION) {
            // Declining the confirmation counts as a completed job, so true is returned and
            // nothing is touched.
            return true;
        }


        TreePath[] path = null;
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean status = false;
        if (workSpace != null) {
            try {
                // Slot 0 of the workspace holds the selected tree paths; a wrong type is only
                // logged, and path stays null so the job ends with false.
                path = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
            } catch (ClassCastException e) {
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
            }

            //Only a valid selection is processed
            if (path != null && path.length != 0) {
                for (int i = 0; i < path.length; i++) {
                    Object[] muPath = path[i].getPath();
                    // The last element of each tree path is the node that was actually selected,
                    // and its type decides whether it is handled.
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) muPath[muPath.length - 1];
                    //Check to make sure that it is an array design node in an experiment
                    if (treeNode.getType() == 8 || treeNode.getType() == 9) {
                        //Get the IDs of all the selected items
                        String designID = ((CGHDefaultMutableTreeNode) muPath[2]).getId();
                        // The path layout is assumed fixed: index 1 is the experiment node, whose
                        // display text is used as its name, and index 2 is the design node.
                        String strExpName = muPath[1].toString();
                        Experiments experiments = workSpace.getExperiments();
                        Experiment experiment = experiments.getExperimentByName(strExpName);
                        Experiment currentExperiment = workSpace.getSelectedExperiment();
                        if (experiment != null) {
                            //Check if the workflow is in process. If it is do not allow the user to delete the experiment
                            if (CGHUtil.isWkflwInProcessForExperiment(experiment)) {
                                JOptionPane.showMessageDialog(CGHUIManager.frame, "Experiment:  " + experiment.getName() + "\n" + CGHMessages.getMessage(30773), "Cannot Delete...", JOptionPane.WARNING_MESSAGE);
                                // A running workflow aborts the whole job with true, so selections
                                // after this one are not processed either.
                                return true;
                            }
                            // Key 30586 holds a Boolean flag; when it is set, the last remaining
                            // SNP design of the currently selected experiment is protected from
                            // removal.
                            Object shareObj = workSpace.get(CGHWorkspaceKeys.ASCN_FLAG);
                            //The last SNP design of the current experiment cannot be removed
                            if (shareObj != null && ((Boolean) shareObj).booleanValue() && currentExperiment != null
                                    && currentExperiment.getId().equals(experiment.getId())) {
                                String[] designs = experiment.getAllSNPDesigns();
                                if (designs != null && designs.length == 1) { // Only one Design unable to delete so set a error and return
                                    if (designs[0].equals(designID)) {
                                        status = false;
                                        errorCode = 31755;
                                        // This returns early with error code 31755, and arrays
                                        // removed for earlier selections in this loop stay
                                        // removed.
                                        return status;
                                    }
                                }
                            }
                            // Arrays are first looked up through the design mapping; when that
                            // finds none, the fallback below compares the design identifier stored
                            // on each array.
                            MicroArrayInfo[] arrays = experiment.getArraysForDesign(designID);
                            //Iterate through list of arrays for this design and remove the id from experiment
                            if (arrays != null && arrays.length != 0) {
                                for (int j = 0; j < arrays.length; j++) {
                                    experiment.removeArray(arrays[j].getArray().getId());

                                }
                                status = true;
                            } else {//Checking whether the design is referenced directly from the MicroArray
                                if (experiment.getArrays() != null && experiment.getArrays().length > 0) {
                                    MicroArrayInfo[] microArrayInfo = experiment.getArrays();
                                    // Arrays are removed while looping over the array taken before
                                    // the loop, so removals do not shift the indices being walked.
                                    for (int i1 = 0; i1 < microArrayInfo.length; i1++) {
                                        IMicroArray microArray = microArrayInfo[i1].microArray;
                                        if (microArray.getDesignIdentifier().equals(designID)) {
                                            experiment.removeArray(microArray.getId());
                                            objLogger.debug(CGHUtil.getDebugMsg(1010, "experiment.getArraysForDesign(designID) method" + "is returning no array so deleting" + microArray.getId() + "directly from the experiment."));
                                        }
                                    }
                                    // Success is reported whenever the experiment had any arrays,
                                    // even if none of them matched the design.
                                    status = true;
                                }
                            }
                        } else {
                            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Experiment is NULL."));
                            // A later selection in the loop can set status back to true, so this
                            // failure only shows if no later selection succeeds.
                            status = false;
                        }
                    } else {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
                    }
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }
}
