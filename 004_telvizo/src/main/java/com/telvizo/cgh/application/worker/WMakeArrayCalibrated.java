/*
 * Sets or clears the calibrated flag of each array chosen in the tree. For every selected path
 * ending in a node of type 11, 13, 111 or 113, it resolves the experiment by the name at path
 * index 1 and the array by the last node's id. The flag becomes true when the element at path
 * index 4 prints as "Arrays" and false for any other value. The returned status is the result of
 * the last setArrayCalibrated call, or false when none ran.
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

/**
 * Mark this array to be calibrated
 */
public class WMakeArrayCalibrated extends Worker
{
    @SuppressWarnings("unused")
	private String errorMessage = "";
    
    private static Logger objLogger = Logger.getLogger(WMakeArrayCalibrated.class.getName());

	/**
	 * Work procedure entry function
	 */
	 @Override
	 public boolean doJob()
	 {
	 	objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
        boolean status;
        WorkSpace ws = WorkSpace.getInstance();
		
		status = false;
    	if (ws != null)
    	{
	        TreePath[] selectPaths = null;
	        // A ClassCastException from a value that is not a TreePath[] is logged and leaves
	        // selectPaths null, so no path is processed and false is returned.
	        try
	        {
	            selectPaths =(TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
	        }
	        catch(ClassCastException ce)
	        {
	            objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. " + ce));
	        }
	        if ((selectPaths != null) && (selectPaths.length != 0))
	        {
	        for(int i = 0; i < selectPaths.length; i++)
            {
                Object path[] = selectPaths[i].getPath();
                CGHDefaultMutableTreeNode lastNode = (CGHDefaultMutableTreeNode)path[path.length - 1];
                int nodeType = lastNode.getType();
                // Paths of these node types are read at indices 1 to 5, so they must hold at least
                // six elements.
                if ((nodeType == 11) || (nodeType == 13)
                    || (nodeType == 111) || (nodeType == 113))
                {
                    String plotType = path[5].toString();
                    String category = path[4].toString();
                    String chromosome = path[2].toString();
                    String experiment = path[1].toString();
                    CGHDefaultMutableTreeNode lastNode1 = (CGHDefaultMutableTreeNode)selectPaths[i].getLastPathComponent();
                    Experiment currentExperiment = ws.getExperiments().getExperimentByName(experiment);
					MicroArrayInfo microArrayInfo = currentExperiment.getArrayById(lastNode1.getId());
                    IMicroArray array = microArrayInfo.getArray();
                    if (array != null)
                    {
                    	if (currentExperiment != null)
	                    {
	                        if (category.equals("Arrays"))
	                        {
	                             // Status is overwritten for each path, so with several paths only
	                             // the last call's result is returned.
	                             status = currentExperiment.setArrayCalibrated(array.getId(),true);
	                    	}
	                        else
	                        {
	                            status = currentExperiment.setArrayCalibrated(array.getId(),false);
	                    	}
	                    }
                    }
                }
                else
                {
		            // Other node types are logged at debug level and leave status unchanged.
		            objLogger.debug(CGHUtil.getDebugMsg(1010,"Invalid Node."));
                }
			}
	        }
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
    	return status;
    }

}
