package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDeleteExperiment extends Worker {
    private String errorMessage = "";
    private static Logger objLogger = Logger.getLogger(WDeleteExperiment.class.getName());

    /**
     * This deletes the Selected nodes from Experiments Folder
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean status = false;
        // Flag 30424 is set for the duration of the delete and cleared at the end; a cancel or any
        // early return leaves it set.
        workSpace.set(CGHWorkspaceKeys.IS_SHARED_EXPS, true);
        int jResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                CGHMessages.getErrorMessage(5159),
                CGHMessages.getErrorMessage(5157),
                JOptionPane.YES_NO_OPTION);

        if (jResponse != JOptionPane.YES_OPTION) {
            // Declining the confirmation counts as a completed job, so true is returned.
            return true;
        }
        //Get the selected nodes and prepare ids
        TreePath[] path = null;

        if (workSpace != null) {
            try {
                path = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
            } catch (ClassCastException e) {
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
            }

            ArrayList experimentIdList = new ArrayList();
            ArrayList sharedExperiments = new ArrayList();
            boolean isShared = false;
            //Only a valid selection is processed
            if (path != null && path.length != 0) {
                for (int i = 0; i < path.length; i++) {
                    Object[] muPath = path[i].getPath();
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode)
                            muPath[muPath.length - 1];
                    int type = treeNode.getType();
                    //An experiment in the shared experiments folder is treated as a normal experiment
                    if (type == 22) {
                        CGHDefaultMutableTreeNode treeNode2 = (CGHDefaultMutableTreeNode)
                                muPath[muPath.length - 1];
                        treeNode2.setType(7);
                        type = 7;
                    }
                    if (type == 7) {
                        CGHDefaultMutableTreeNode nonSharedNode =
                                (CGHDefaultMutableTreeNode) path[i].getLastPathComponent();
                        //Get the ID of the selected item
                        String experimentID = nonSharedNode.getId();
                        String selectedExpID = workSpace.getExperiments().getSelectedExperimentId();
                        // Deleting the currently selected experiment is refused with error 5151
                        // and stops the whole job before anything is deleted.
                        if ((experimentID.equals(selectedExpID)) && (selectedExpID != null)) {
                            status = false;
                            errorCode = 5151;
                            return status;
                        }
                        Experiment currentExperiment = workSpace.getExperiments().getExperimentById(experimentID);
                        //Check if the experiment is shared with other users
                        final AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
                        // An experiment counts as shared when the persistence layer returns any
                        // shared-user collection, even an empty one; shared experiments are only
                        // listed for the user and never deleted.
                        if (abstractPersistenceType.getSharedUsersforEntity(experimentID) != null) {
                            isShared = true;
                            if (currentExperiment != null) {
                                sharedExperiments.add(currentExperiment.getName());
                            }
                        } else {
                            //Check if the workflow is in process. If it is do not allow the user to delete the experiment
                            if (CGHUtil.isWkflwInProcessForExperiment(currentExperiment)) {

                                // An experiment with a running workflow is skipped with a warning,
                                // but the other selections still go ahead.
                                JOptionPane.showMessageDialog(CGHUIManager.frame, "Experiment:  " + currentExperiment.getName() + "\n" + CGHMessages.getMessage(30773), "Cannot Delete...", JOptionPane.WARNING_MESSAGE);
                            } else {
                                experimentIdList.add(experimentID);
                            }
                        }
                    } else {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
                        continue;
                    }
                }
            }
            //Shared experiments are not deleted; tell the user which ones are skipped
            if (isShared) {
                String strMsg = CGHMessages.getMessage(31356);
                StringBuffer strBuf = new StringBuffer("");
                String sharedExpNames = "";
                String tempStr = "";
                int kount = 0;
                // This builds a comma-separated list of names and inserts "<br>" before a name
                // that would push the current line past 100 characters. For example, two
                // 60-character names give "A<br>B".
                for (String name : (ArrayList<String>) sharedExperiments) {
                    kount = kount + 1;
                    if (tempStr.length() + name.length() > 100) {
                        tempStr += "<br>";
                        sharedExpNames += tempStr;
                        tempStr = "";
                    }
                    if (kount == 1) {
                        tempStr += name;
                        // With exactly one shared name, the name is added directly because the
                        // last-element branch below is never reached.
                        if (kount == sharedExperiments.size()) {
                            sharedExpNames += name;
                        }
                    } else {
                        if (kount == sharedExperiments.size()) {
                            if (tempStr.equals("")) {
                                tempStr += name;
                            } else {
                                tempStr += ", " + name;
                            }
                            sharedExpNames += tempStr;
                        } else {
                            if (tempStr.equals("")) {
                                tempStr += name;
                            } else {
                                tempStr += ", " + name;
                            }
                        }
                    }
                }
                strBuf.append(sharedExpNames);

                // When only shared experiments were selected there is nothing to delete, so a
                // plain warning is shown and the job ends with true.
                if (experimentIdList.size() == 0) {
                    if (sharedExperiments.size() > 0) {
                        strMsg = CGHMessages.getPattern(31356, new Object[]{
                                sharedExpNames
                        });
                    }
                    JOptionPane.showMessageDialog(CGHUIManager.frame, strMsg,
                            "Warning", JOptionPane.WARNING_MESSAGE);
                    return true;
                }
                String str = CGHMessages.getPattern(31492, new Object[]{
                        strBuf.toString()
                });
                // When some experiments are deletable, a second confirmation lists the shared ones
                // that will be skipped; declining cancels every deletion.
                jResponse = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                        str,
                        CGHMessages.getErrorMessage(5157),
                        JOptionPane.YES_NO_OPTION);
                if (jResponse != JOptionPane.YES_OPTION) {
                    return true;
                }
            }
            // An empty delete list still counts as success.
            if (experimentIdList.size() == 0) {
                status = true;
            }
            for (int k = 0; k < experimentIdList.size(); k++) {
                String experimentID = (String) experimentIdList.get(k);
                if (experimentID == null) {
                    status = false;
                    errorCode = 5151;
                    return status;
                }
                //Delete from Workspace
                status = workSpace.getExperiments().deleteExperimentById(experimentID);
            }

            workSpace.set(CGHWorkspaceKeys.IS_SHARED_EXPS, false);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }
}
