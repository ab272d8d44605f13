package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * <li> A Worker class to delete the selected GeneList from the GeneList Folder of the experiment tree </li>
 *
 * @see com.telvizo.cgh.application.worker.Worker#doJob()
 */
public class WDeleteGeneList extends Worker {

    private static Logger objLogger = Logger.getLogger(WDeleteGeneList.class.getName());

    /**
     * <li> Method containing the implementation of the Worker: deletes the selected GeneList</li>
     *
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean status = false;
        TreePath[] path = null;

        if (workSpace != null) {
            try {
                path = (TreePath[]) workSpace.get(0);
            } catch (ClassCastException e) {
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + e));
            }

            //Only a valid selection is processed
            if (path != null && path.length != 0) {
                for (int i = 0; i < path.length; i++) {
                    Object[] muPath = path[i].getPath();
                    CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode)
                            muPath[muPath.length - 1];
                    //Check to make sure that it is a GeneList
                    if (treeNode.getType() == 21) {
                        // The value is discarded; the call only throws if the path has fewer than
                        // three elements.
                        muPath[2].toString();
                        CGHDefaultMutableTreeNode currentNode =
                                (CGHDefaultMutableTreeNode) path[i].getLastPathComponent();
                        //Get the ID of the selected item
                        String geneListID = currentNode.getId();
                        GeneList gList = workSpace.getListOfGeneList().getGeneListById(geneListID);

                        if (gList == null) {
                            objLogger.warn(CGHUtil.getDebugMsg(1010, "GeneList is Null."));
                            status = false;
                            // A missing gene list aborts the remaining selections with false, and
                            // lists already removed stay removed.
                            return status;
                        }

                        //Global GeneLists are not deleted
                        boolean isGlobalList = gList.isGlobal();
                        if (!isGlobalList) {
                            // Key 20075 must hold a Boolean and key 10026 the ID of the chosen
                            // gene list; a null in either throws an exception here.
                            boolean gListchzen = (Boolean) workSpace.get(20075);
                            String gListIDin = (String) workSpace.get(10026);
                            // The gene list currently chosen for the selected experiment cannot be
                            // deleted; a warning is shown and the job stops with true.
                            if (workSpace.getSelectedExperiment() != null && gListchzen && gListIDin.equals(geneListID)) {
                                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32053), "Warning", JOptionPane.WARNING_MESSAGE);
                                //Message to avoid user to delete the selected GeneList
                                return true;
                            }
                            //Delete from List of list(Workspace)
                            workSpace.getListOfGeneList().remove(gList);
                        }
                    } else {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
                        continue;
                    }
                }
                // Any non-empty selection returns true, even when every node was skipped or was a
                // global list, and the exit debug log is skipped.
                return true;
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }
}
