/*
 * Collects the microarrays to offer for spike-in work from the nodes selected in the workspace
 * tree, and stores them as a MicroArray array under ARRAYS_FOR_SPIKE_INS. doJob reads the selected
 * TreePaths and requires them all to have one depth. It then picks a collector from that depth
 * and, at depths 3 and 4, from the text of a node near the root compared with message 6084. Each
 * collector resolves node ids through the workspace's experiment or microarray collections and
 * expands combined arrays into their MicroArray members. On success it writes the list and returns
 * true; on failure it sets errorCode 10039 and returns false without writing.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetArraysForSpikeIns extends Worker{

	private static Logger objLogger = Logger.getLogger(WSetArraysForSpikeIns.class.getName());
	/**
	 * Singleton shared by every collector; they are only reached after doJob has checked it is not
	 * null.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Never assigned here; getArrays treats an unset value as false.
	 */
	private Boolean isInterArrayOn;
	

	public boolean doJob() 
	{
		if(ws != null)
		{
			TreePath[] paths = null;
			try
			{
				// A value of another type is logged below and leaves paths null, so doJob returns
				// false.
				paths = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			}
			
			catch(ClassCastException ex)
			{
				objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. " + ex));
			}
	
			if(paths != null && paths.length != 0)
			{
				// Counts the nodes from the root to the selected node, both included; e.g. root,
				// experiment, design gives 3. Only paths[0] picks the branch, which is why the
				// loop below rejects a selection of mixed depths.
				int pathDepth = paths[0].getPath().length;
				boolean isSuccess = true;
				
				// To throw error if the paths are found to be of different types.

				for(int i = 1; i < paths.length; i++)
				{
					if(pathDepth != paths[i].getPath().length)
					{
						errorCode = 10039; // one or more invalid arrays selected
						// Returns before SPIKE_IN_FROM_MENU_CLICK is set, unlike every outcome of
						// the switch below.
						return false;
					}
				}

				// Depths 0 to 2 and any depth above 6 are rejected with errorCode 10039.
				switch(pathDepth)
				{
					case 0:
						errorCode = 10039; // one or more invalid arrays selected
						isSuccess = false;
						break;	
	
					case 1: errorCode = 10039; // one or more invalid arrays selected
						isSuccess = false;
						break;	
	
					case 2: errorCode = 10039; // one or more invalid arrays selected
						isSuccess = false;
						break;
	
					// At depth 3, index pathDepth-2 is 1, the node directly under the root; its
					// text decides whether the selected nodes are handled as design nodes or as
					// experiment nodes.
					case 3:String str = paths[0].getPath()[pathDepth -2].toString();
	
						if(CGHMessages.getMessage(6084).equals(str))
							isSuccess =  getArraysFromDesignNode(paths);
						else
							isSuccess =  getArraysForExperiment(paths);
						break;
	
					// At depth 4, index pathDepth-3 is again 1; on a match the leaves go to
					// getArrays as array ids, otherwise they are handled as design nodes.
					case 4:str = paths[0].getPath()[pathDepth -3].toString();
	
						if(CGHMessages.getMessage(6084).equals(str))
							isSuccess =  getArrays(paths);
						else
							isSuccess = getArraysFromDesignNode(paths);
						break;
						
					case 5: isSuccess =  getArraysFromExperiment(paths);
						break;
	
					case 6:
						isSuccess =  getArrays(paths);
						break;
						
					default: errorCode = 10039; // one or more invalid arrays selected
						isSuccess = false;
						break;

				}
				
				// Set for every switch outcome, failed ones included.
				ws.set(CGHWorkspaceKeys.SPIKE_IN_FROM_MENU_CLICK,true);
				
				return isSuccess;
			}
			else if(paths == null || paths.length == 0)
				return false;

		}
		else
		{
			return false;
		}			
				
		return false;
	}

	
	/**
	 * Expands each selected experiment node into its arrays. Plain MicroArrays and members of
	 * CombinedMicroArrays are kept only when CGHUtil.isOldVersion is false for their CGH version
	 * and their design is not fused; other IMicroArray kinds are skipped. An unknown experiment id
	 * or a null array list fails the whole call, and nothing is stored.
	 */
	private boolean getArraysForExperiment(TreePath[] paths)
	{
		ArrayList arrList = new ArrayList();
		ArrayList nameList = new ArrayList();
		
		// Loop through each of the experiment nodes to add their arrays to the list.
		for(int i = 0; i < paths.length; i++)
		{
			String expID = ((CGHDefaultMutableTreeNode)paths[i].getLastPathComponent()).getId();
			Experiment exp = ws.getExperiments().getExperimentById(expID);
			if(exp == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
			}
			
			MicroArrayInfo[] microArrayInfos = exp.getArrays();

			if(microArrayInfos == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
			}

			for(int j = 0; j < microArrayInfos.length; j++ )
			{
				IMicroArray iMicroArray =microArrayInfos[j].getArray();				
				
				if(iMicroArray instanceof MicroArray)
				{
					if(!(CGHUtil.isOldVersion(((MicroArray)iMicroArray).getCghVersion()))&& !iMicroArray.getDesign().isFused())
					{
						arrList.add(iMicroArray);
						nameList.add(microArrayInfos[j].getName());
					}
				}
				else if(iMicroArray instanceof CombinedMicroArray)
				{				
					ArrayList microArrayInfoList = ((CombinedMicroArray) iMicroArray).getMicroArrayInfoList();
					for(Iterator iterator = microArrayInfoList.iterator(); iterator.hasNext();)
					{
						MicroArrayInfo microArrayInfo = (MicroArrayInfo)iterator.next();
						
						if(microArrayInfo.getArray() instanceof MicroArray)
						{
							if(!(CGHUtil.isOldVersion(microArrayInfo.getArray().getCghVersion()))&& !microArrayInfo.getArray().getDesign().isFused())
							{
								arrList.add(microArrayInfo.getArray());
								nameList.add(microArrayInfo.getName());
							}
						}							
					}					
				}
			}
		}
		
		// Converting to MicroArray[] relies on every element having passed an instanceof
		// MicroArray check above. The list is not deduplicated, so an array reached from two
		// selected experiments appears twice.
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS, (MicroArray[])arrList.toArray(new MicroArray[0]));
		return true;
	}
	
	/**
	 * Treats each leaf id as a microarray id in the workspace's microarray collection and keeps
	 * the arrays it finds, with no version or fused filter. An id that is not found fails the call
	 * unless isInterArrayOn is TRUE.
	 */
	private boolean getArrays(TreePath[] path)
	{
		ArrayList al = new ArrayList();
		
		for(int i = 0; i < path.length; i++)
		{
			String microarrayId = ((CGHDefaultMutableTreeNode)path[i].getLastPathComponent()).getId();
			MicroArray mArray = ws.getMicroArrays().getMicroArrayByID(microarrayId);
			
			if(mArray == null)
			{
				if(Boolean.TRUE.equals(isInterArrayOn))
				{
					// Reads the experiment id from the node four positions before the end of the
					// path; at depth 6 that is index 2.
					String expID = ((CGHDefaultMutableTreeNode)path[i].getPathComponent(path[i].getPath().length - 4)).getId();
					Experiment exp = ws.getExperiments().getExperimentById(expID);
					if(exp == null)
					{
						errorCode = 10039; // one or more invalid arrays selected
						return false;
					}
	
					ArrayList arrList = exp.arrays;
					
					for(Iterator iterator = arrList.iterator(); iterator.hasNext();) {
					
						MicroArrayInfo microArrayInfo = (MicroArrayInfo)iterator.next();
						IMicroArray iMicroArray=microArrayInfo.getArray();
						// A matching entry is taken as a CombinedMicroArray; only its non-fused
						// MicroArray members are added, in place of the selected id.
						if(iMicroArray.getId().equals(microarrayId))
						{
							ArrayList memberInfos = ((CombinedMicroArray)iMicroArray).getMicroArrayInfoList();
							
							for(Iterator iterator1 = memberInfos.iterator(); iterator1.hasNext();)
							{
								MicroArrayInfo microArrayInfo1 = (MicroArrayInfo)iterator1.next();								 
								// to avoid fused arrays showing for selection
								if((microArrayInfo1.getArray() instanceof MicroArray)&& !microArrayInfo1.getArray().getDesign().isFused())
								{
								
									al.add(microArrayInfo1.getArray());								
								}
							}
							
						}
					
					}
				
				}
				else
				{
					errorCode = 10039; // one or more invalid arrays selected
					return false;
				}
			}
			
			else
			{
					al.add(mArray);
			}				
		}
		
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS, (MicroArray[])al.toArray(new MicroArray[0]));
		return true;
	}
	
	/**
	 * Handles leaves that sit below a design node below an experiment node. If the leaf's text
	 * equals message 6059, it takes the experiment's calibration arrays for that design; otherwise
	 * it takes the non-calibrated ones. Direct MicroArrays are filtered by version only, while
	 * members of combined arrays are filtered by version and by fused design.
	 */
	private boolean getArraysFromExperiment(TreePath[] paths)
	{
		ArrayList arrlist = new ArrayList();
		ArrayList nameList = new ArrayList();
		for(int i = 0 ; i < paths.length; i++ )
		{
			Object[] nodeObjects = paths[i].getPath();
			if(nodeObjects == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
			}
			
			String str = nodeObjects[nodeObjects.length-1].toString();
			
			// The leaf's parent gives the design id and its grandparent the experiment id; at
			// depth 5 these are path indices 3 and 2.
			String designID = ((CGHDefaultMutableTreeNode)paths[i].getParentPath().getLastPathComponent()).getId();
			String experimentID = ((CGHDefaultMutableTreeNode)paths[i].getParentPath().getParentPath().getLastPathComponent()).getId();
			Experiment exp = ws.getExperiments().getExperimentById(experimentID);
			if(exp == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
				
			}
			MicroArrayInfo[] ma = null;
			if(CGHMessages.getMessage(6059).equals(str))
			{
				ma = exp.getCalibrationArraysForDesign(designID);
			
			}
			else
			{
				ma = exp.getNonCalibratedArraysForDesign(designID);
			}


			// A null list fails the call; an empty one adds nothing, and the loop moves on to the
			// next path.
			if(ma == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
			}

			for(int j = 0; j < ma.length; j++) 
			{
				IMicroArray iMicroArray= ma[j].getArray();
				if(iMicroArray instanceof MicroArray)
				{
					if(!(CGHUtil.isOldVersion(((MicroArray)iMicroArray).getCghVersion())))
					{
						arrlist.add((MicroArray)iMicroArray);
						nameList.add(ma[j].getName());
					}
						
				}
				else if(iMicroArray instanceof CombinedMicroArray)
				{				
					ArrayList microArrayInfoList = ((CombinedMicroArray) iMicroArray).getMicroArrayInfoList();
					for(Iterator iterator = microArrayInfoList.iterator(); iterator.hasNext();)
					{
						MicroArrayInfo microArrayInfo = (MicroArrayInfo)iterator.next();
						if(microArrayInfo.getArray() instanceof MicroArray)
						
						{
							if(!(CGHUtil.isOldVersion(microArrayInfo.getArray().getCghVersion()))&& !microArrayInfo.getArray().getDesign().isFused())
							{
								arrlist.add(microArrayInfo.getArray());
								nameList.add(microArrayInfo.getName());
							}
						}							
					}					
				}
					
			}
		}
		
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS,(MicroArray[]) arrlist.toArray(new MicroArray[0]));
		return true;
			
	}
	
	/**
	 * Collects the non-fused arrays of each selected design node, with no version filter. If the
	 * parent node's text equals message 6084, the arrays come from the workspace's microarray
	 * collection by design id. Otherwise the parent is read as an experiment and the arrays come
	 * from that experiment's list for the design, with combined arrays expanded.
	 */
	private boolean getArraysFromDesignNode(TreePath[] paths)
	{
		ArrayList arrlist = new ArrayList();
		ArrayList nameList = new ArrayList();
		for(int i = 0 ; i < paths.length; i++ )
		{
			Object[] nodeObjects = paths[i].getPath();
			if(nodeObjects == null)
			{
				errorCode = 10039; // one or more invalid arrays selected
				return false;
			}
			
			
			
			boolean isExpNode = false;
			// This is the parent node. At depth 3 doJob calls this method only when the parent
			// matches; at depth 4 either branch can run.
			String str = nodeObjects[nodeObjects.length-2].toString();
			
			String designID = ((CGHDefaultMutableTreeNode)paths[i].getLastPathComponent()).getId();
			
			if(CGHMessages.getMessage(6084).equals(str))
			{
				isExpNode = true;
			}
				

			if(isExpNode)
			{				
				// No experiment id is read in this branch; the lookup uses the design id alone.
				MicroArray[] m = ws.getMicroArrays().getMicroArraysByDesign(designID);
				if(m== null) 
				{
					errorCode = 10039; // one or more invalid arrays selected
					return false;
				}
				
				for(int j = 0; j < m.length; j++)
				{
					MicroArray microArray=m[j];
					if(!microArray.getDesign().isFused()) 
					{
						arrlist.add(microArray);
					}	
					
				}
			}
			else
			{
				String experimentID = ((CGHDefaultMutableTreeNode)paths[i].getParentPath().getLastPathComponent()).getId();
				Experiment exp = ws.getExperiments().getExperimentById(experimentID);
				if(exp == null)
				{
					errorCode = 10039; // one or more invalid arrays selected
					return false;			
				}
				
				MicroArrayInfo[] ma = exp.getArraysForDesign(designID);
				if(ma == null)
				{
					errorCode = 10039; // one or more invalid arrays selected
					return false;
				}

			
				for(int j = 0; j < ma.length; j++) 
				{
					IMicroArray iMicroArray= ma[j].getArray();
					if(iMicroArray instanceof MicroArray)
					{
						if(!((MicroArray)iMicroArray).getDesign().isFused()) 
						{
							arrlist.add((MicroArray)iMicroArray);
							nameList.add(ma[j].getName());
						}
							
					}
					else if(iMicroArray instanceof CombinedMicroArray)
					{				
						ArrayList microArrayInfoList = ((CombinedMicroArray) iMicroArray).getMicroArrayInfoList();
						for(Iterator iterator = microArrayInfoList.iterator(); iterator.hasNext();)
						{
							MicroArrayInfo microArrayInfo = (MicroArrayInfo)iterator.next();
							if(microArrayInfo.getArray() instanceof MicroArray && !((MicroArray)microArrayInfo.getArray()).getDesign().isFused()) 
							{
								
								arrlist.add(microArrayInfo.getArray());								
							}							
						}					
					}
						
				}
				
			}
		}
		
		// Reached only if every path resolved; any failure above returns first and leaves this key
		// unwritten.
		ws.set(CGHWorkspaceKeys.ARRAYS_FOR_SPIKE_INS,(MicroArray[]) arrlist.toArray(new MicroArray[0]));
		return true;
			
	}
	
	

}
