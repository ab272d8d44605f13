package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.TracksGlobalList;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 *
 * This class does delete a single selected geneList node from 'Gene Lists' folder.
 */
public class WDeleteGeneList extends Worker {

	/** Static reference to the Logger class object. */
	private static Logger objLogger = Logger.getLogger(WDeleteGeneList.class.getName());


	/**
	 * Does the job - delete the GeneList selected from 'Gene Lists' folder.
	 *
	 * @return true - if job was successful, false otherwise
	 */
	@Override
	public boolean doJob(){

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		boolean success = false;
		WorkSpace ws = WorkSpace.getInstance();
		if (ws != null){
			TreePath [] selectedNodes = null;
			try{
				// A value of the wrong type is logged and treated like no selection.
				selectedNodes = (TreePath[])ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			}catch(ClassCastException classCast){
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + classCast));
			}

				if(selectedNodes != null && selectedNodes.length != 0 ){

					success = true;
					for(int count=0; count < selectedNodes.length; count++){

						Object nodes[] = (selectedNodes[count]).getPath() ;
						CGHDefaultMutableTreeNode cm = (CGHDefaultMutableTreeNode)nodes[nodes.length-1];


						// only gene list nodes can be deleted
						if (cm.getType()!= 21){
							objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
						}else{
							CGHDefaultMutableTreeNode geneListNode = (CGHDefaultMutableTreeNode)selectedNodes[count].getLastPathComponent();
							String geneListID = geneListNode.getId();
							GeneList gl = ws.getListOfGeneList().getGeneListById(geneListID);

							if(gl==null){
								success = false;
								objLogger.warn(CGHUtil.getDebugMsg(1010, "GeneList is Null."));
								// Stops at the first unknown gene list; nodes already processed
								// stay deleted.
								return success;
							}

							/*
							 * Removes a genelist node from the Gene List.
							 */
							if (!(TracksGlobalList.getGlobalGeneList().contains(gl.getName())))
								ws.getListOfGeneList().remove(gl);
						}
					}
					// This return skips the exit debug message.
					return success;
				}

		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return success;
	}

}
