/*
 * Adds imported microarrays to the experiment selected in the tree. The file paths come from
 * HEADERS_FE_IMPORT, and the experiment id comes from the last node of the first selected path.
 * Each array is looked up by the name getName derives from its path. Returns true only when that
 * experiment is found.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAddImportedArrayToExp extends Worker {

	private static Logger objLogger = Logger.getLogger(WAddImportedArrayToExp.class.getName());
	
	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();
		boolean ret = false;
		if(workSpace !=null){
			String[] allFiles = (String[])workSpace.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
			TreePath[] nodes = null;
			try{
				 nodes = (TreePath[])workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
			}catch(ClassCastException e){
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. "+e));				
			}
			
			if(nodes != null && nodes.length != 0){
				String id = ((CGHDefaultMutableTreeNode)nodes[0].getLastPathComponent()).getId();
				Experiment exp = workSpace.getExperiments().getExperimentById(id);
				if(exp != null){				
					for(int i=0;i<allFiles.length;i++){
						exp.addArray(workSpace.getMicroArrays().getMicroArrayByName(getName(allFiles[i])));
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Drops the directory part and everything from the first dot, e.g. "dir/arr1.v2.txt" gives
	 * "arr1"; a null path gives "NewMicroArray".
	 */
	public String getName(String fullPath){
		String name = "NewMicroArray";
		if(fullPath != null){
			int index = fullPath.lastIndexOf(System.getProperty("file.separator"));
			if(index > -1){
				name = fullPath.substring(index+1);
			}else
				name = fullPath;
			index = name.indexOf('.');
			if(index > -1)
				name = name.substring(0,index);
		}
		return name;
	}
}
