/*
 * Marks every array of each selected design node as calibrated in its experiment. Selected nodes
 * whose type is not 9 are logged and skipped. For type 9 nodes, the experiment and design ids are
 * read from fixed path positions 1 and 2, and the experiment's arrays for that design are flagged
 * one by one.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetDesignForCalibration extends Worker {

	private String errorMessage = "";
	private static Logger objLogger = Logger.getLogger(WSetDesignForCalibration.class.getName());
	
	public boolean doJob() {
	    objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
	    
	    WorkSpace ws = WorkSpace.getInstance();
	    // The result follows the last design node handled: true after a success, false after a
	    // missing experiment, and unchanged by skipped nodes. A selection with no design node
	    // therefore returns false.
	    boolean isValid = false;
	        
	    if(ws != null)
	    {
	        TreePath[] paths = null;
	
	        try
	        {
	            paths = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
	        }
	        catch(ClassCastException ex)
	        {
	            objLogger.fatal(CGHUtil.getDebugMsg(1010, 
	                                                "Exception while fetching selected node. " + ex));
	        }
	
	        if(paths != null && paths.length != 0)
	        {
				for (int i = 0; i < paths.length; i++) {
					int pathDepth = paths[i].getPath().length;
					Object[] nodeObjects = paths[i].getPath();
			            
					// only design nodes (type 9) are handled
					if (((CGHDefaultMutableTreeNode)nodeObjects[pathDepth-1]).getType() != 9) {
					    objLogger.debug(CGHUtil.getDebugMsg(1010, 
					                                        "Invalid Node."));
					} else {
					    
					    // The fixed indices expect the path to be root, experiment, design.
					    String designID = ((CGHDefaultMutableTreeNode)nodeObjects[2]).getId();
						String experimentID = ((CGHDefaultMutableTreeNode)nodeObjects[1]).getId();
				        
				        Experiment experiment = ws.getExperiments().getExperimentById(experimentID);
				        
				        if (experiment != null) {
				            
				            MicroArrayInfo[] m = experiment.getArraysForDesign(designID);
					 
							if(m == null || m.length == 0) {
							    // Returning here leaves designs handled earlier in the loop
							    // already marked as calibrated.
							    errorCode = 6027; // No array found for selected design
								return false;
							}
                            
							for(int j = 0; j < m.length; j++) {
							    experiment.setArrayCalibrated(m[j].getArray().getId(), true);
							}
							isValid = true;
				        } else {
				            objLogger.fatal(CGHUtil.getDebugMsg(1010, 
				                                                "Experiment is NULL."));
				            // E.g. with designs A then B, where B's experiment is missing, A's
				            // arrays stay marked but the job returns false.
				            isValid = false;
				        }
					}
				}
	        }
	    }
	
	    objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
	    return isValid;
	}

}
