/*
 * Deselects each array chosen in the tree and mirrors the change in the aberration results through
 * CGHUtil. Every selected path ending in a node of type 11, 13, 111 or 113 is resolved to an
 * experiment by the name at path index 1 and to an array by the last node's id. doJob returns the
 * result of the last setArraySelected call, or false when none ran, while the public status field
 * keeps the selection state the last processed array had before being cleared.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WMakeArrayDeSelected extends Worker {

	private String errorMessage = "";
	
	/**
	 * Starts true and is overwritten once per deselected array, so after a run over several paths
	 * it reflects only the last array; with no valid array it keeps its earlier value.
	 */
	public boolean status = true;

    private static Logger objLogger = Logger
            .getLogger( WMakeArrayDeSelected.class.getName() );

    /**
     * Work procedure entry function
     */
    @Override
    public boolean doJob () {

        objLogger.debug( CGHUtil.getDebugMsg(
                1130, "doJob" ) );
        boolean result;
        WorkSpace ws = WorkSpace.getInstance();
 
        result = false;
        if (ws != null) {
            TreePath[] selectPaths = null;
            try {
                // A value under the selected-node key that is not a TreePath[] is logged and
                // treated as an empty selection.
                selectPaths = (TreePath[]) ws.get( CGHWorkspaceKeys.SELECTED_NODE );
            } catch ( ClassCastException ce ) {
                objLogger.fatal( CGHUtil.getDebugMsg( 1010,
                                        "Exception while fetching selected node. "
                                                + ce ) );
            }
            if ( ( selectPaths != null ) && ( selectPaths.length != 0 ) ) {
            for (int i = 0; i < selectPaths.length; i++) {
                Object path[] = selectPaths[i].getPath();
                CGHDefaultMutableTreeNode lastNode = (CGHDefaultMutableTreeNode) path[path.length - 1];
                int nodeType = lastNode.getType();
                if ( (nodeType == 11)
                        || (nodeType == 13)
                        || (nodeType == 111)
                        || (nodeType == 113) ) {
                    // Only the experiment name at path index 1 is needed here, so these paths need
                    // at least two elements.
                    String experiment = path[1].toString();
                    CGHDefaultMutableTreeNode lastNode1 = (CGHDefaultMutableTreeNode)selectPaths[i].getLastPathComponent();
                    Experiment currentExperiment = ws.getExperiments()
                            .getExperimentByName(experiment);
                    MicroArrayInfo microArrayInfo = currentExperiment.getArrayById(lastNode1.getId());
                    IMicroArray array = microArrayInfo.getArray();
                    if (array != null) { 
                        if (currentExperiment != null) {
                        	// remember the previous selection state
                        	status = currentExperiment.getArrayById(array.getId()).isSelected();
                            // The experiment's flag is cleared first and then the matching entries
                            // in the aberration results; result keeps only the last call's return
                            // value.
                            result = currentExperiment.setArraySelected(array
                                            .getId(), false);
                            CGHUtil.setArraySelectedStatusInAberrationResults(
                            		ws, array.getId(),
                                                    false );
                        }

                    }
                } else {
                    // Other node types are logged at debug level and do not change result.
                    objLogger.debug( CGHUtil.getDebugMsg(
                            1010, "Invalid Node." ) );
                }
            }
            }
        }
        objLogger.debug( CGHUtil.getDebugMsg(
                1131, "doJob" ) );
        return result;
    }
}
