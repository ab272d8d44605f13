/*
 * Removes the array nodes selected in the navigator tree from their experiments, then rebuilds the
 * Experiment navigator. It first runs WMakeArrayDeSelected and stops with that worker's error code
 * if it fails. Each selected path is then checked: only nodes of the four array types are handled,
 * and the experiment is found by the name of the second element on the path. Removal is refused
 * while a workflow runs on that experiment. It is also refused, with error 31755, when the array
 * is the only one left for the sole SNP design of the selected experiment in the ASCN flow.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Removes the selected arrays from their experiments in the Navigator.
 * 
 */
public class WRemoveArrayFromExperimentInNavigator extends Worker {
    
    private static Logger objLogger = Logger.getLogger(WRemoveArrayFromExperimentInNavigator.class.getName());
    
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        
        WMakeArrayDeSelected objWMakeArrayDeSelected = new WMakeArrayDeSelected();
        boolean result = objWMakeArrayDeSelected.doJob();
        if (!result) {
            errorCode = objWMakeArrayDeSelected.getErrorCode();
            return false;
        }
        
        // From here, result holds the outcome of the last removeArray call, so it stays false if
        // no array node was removed.
        result = false;
        WorkSpace ws = WorkSpace.getInstance();
        if (ws != null) {
            TreePath[] paths = null;
            try {
                // A value of another type is logged and treated as no selection, so nothing is
                // removed but the tree is still rebuilt.
                paths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
            } catch (ClassCastException e) { // Exception while fetching
                // selected node..
                objLogger.fatal(CGHUtil.getDebugMsg(1010,
                        "Exception while fetching selected node. " + e));
            }
            
            if (paths != null && paths.length != 0) {
                for (int count = 0; count < paths.length; count++) {
                    
                    Object[] pathObjs = paths[count].getPath();
                    CGHDefaultMutableTreeNode nodeToRemove = (CGHDefaultMutableTreeNode) pathObjs[pathObjs.length - 1];
                    
                    int nodeType = nodeToRemove.getType();
                    
                    if ((nodeType == 11)
                           || (nodeType == 13)
                           || (nodeType == 113)
                           || (nodeType == 111)) { // is array node
                        
                        String arrayId = nodeToRemove.getId();
                        // Element 0 of the path is the root, so element 1 is the experiment node,
                        // whose text is its name.
                        String expName = pathObjs[1].toString();
                        
                        Experiment selectedExperiment = ws.getExperiments().getSelectedExperiment();
                        Experiment experiment1 = ws.getExperiments().getExperimentByName(expName);
                        
                        // Returns true at once, so later paths are not processed and the tree is
                        // not rebuilt.
                        if (CGHUtil.isWkflwInProcessForExperiment(experiment1)) {
                            JOptionPane.showMessageDialog(CGHUIManager.frame, "Experiment:  " + experiment1.getName() + "\n"
                                    + CGHMessages.getMessage(30773),
                                    "Cannot Delete...", JOptionPane.WARNING_MESSAGE);
                            return true;
                        }
                        
                        IMicroArray array = experiment1.getArrayById(arrayId).getArray();
                        
                        // Example: the selected experiment has one SNP design D with one array A.
                        // Removing A would leave D with no array, so A keeps its prior selection
                        // state, both in the experiment and in the aberration results, and error
                        // 31755 is returned. Any other case falls through to removal.
                        if (selectedExperiment != null && selectedExperiment.getId().equals(experiment1.getId())) {
                            Object isSNPFlowObj = ws.get(CGHWorkspaceKeys.ASCN_FLAG);
                            if (isSNPFlowObj != null && (Boolean)isSNPFlowObj) {
                                String [] snpDesignIds = experiment1.getAllSNPDesigns();
                                if(snpDesignIds != null && snpDesignIds.length == 1){
                                    String curDesignId = array.getDesignIdentifier();
                                    if(snpDesignIds[0].equals(curDesignId)){
                                        MicroArrayInfo [] arrays = experiment1.getArraysForDesign(curDesignId);
                                        if(arrays != null && arrays.length == 1){                                            
                                            /* the last SNP array stays; restore its selection state */
                                            experiment1.setArraySelected(arrayId,
                                                    objWMakeArrayDeSelected.status);
                                            CGHUtil.setArraySelectedStatusInAberrationResults(ws,arrayId, objWMakeArrayDeSelected.status);
                                            
                                            errorCode = 31755;
                                            return false;                                                
                                        }
                                    }
                                }
                            }                            
                        }
                        
                        if (array != null && experiment1 != null) {
                            result = experiment1.removeArray(array.getId());
                        }
                    } else {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
                    }
                }
            }
        }
        // Rebuilt whether or not anything was removed, so the tree reflects the current
        // experiments.
        Navigator.getNavigatorPanel("Experiment").getAbstractNavigatorDataWorker().constructTree();
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return result;
    }
    
}
