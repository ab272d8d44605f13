/*
 * Deletes the microarrays behind the data-tree nodes selected in the workspace, once the user
 * confirms. doJob reads the selected TreePath array from the workspace and takes the last node of
 * each path. By node type, it deletes one array or every array version that shares the node's
 * name, asking again when several versions exist. Arrays of type-5 nodes are kept when a version
 * is found in an experiment or is read-only, and the names gathered for those cases feed one
 * summary dialog at the end. doJob returns true on every path, including cancel.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDeleteArrayFromDataNode extends Worker
{
	private static Logger objLogger = Logger.getLogger(WDeleteArrayFromDataNode.class.getName());
	
	public WDeleteArrayFromDataNode() {}
	
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob"));

		WorkSpace objWorkSpace = WorkSpace.getInstance();

		// Index 0 is JOptionPane.YES_OPTION, so No or closing the dialog returns before anything
		// is read or deleted.
		int response = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getErrorMessage(5158),
				CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
		if(response != 0)
		{
			return true;
		}
		if (objWorkSpace != null)
		{
			TreePath[] selectedTreePaths = null;
			try
			{
				// A value of another type is only logged; selectedTreePaths stays null and the
				// method falls through to its final return.
				selectedTreePaths = (TreePath[]) objWorkSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
			}
			catch(ClassCastException classCastException)
			{
				objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. " +
						classCastException));
			}
			if (selectedTreePaths != null && selectedTreePaths.length != 0)
			{
				// listExpUsesIt is handed to the experiment check below and reported first;
				// listReadOnly gathers read-only array names across all selected nodes.
				ArrayList<String> listExpUsesIt = new ArrayList<String>();
				ArrayList<String> listReadOnly = new ArrayList<String>();
				
				for (int i=0; i < selectedTreePaths.length; i++)
				{
					Object p[] = selectedTreePaths[i].getPath();
					CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) p[p.length-1];
					int nNodeType = selectedNode.getType();
					String name = selectedNode.toString();
					// Type 25 nodes skip the experiment and read-only checks and delete straight
					// away.
					if(nNodeType == 25)
					{
						String id = selectedNode.getId();
						MicroArray[] microArrays = objWorkSpace.getMicroArrays().getHalfAllMicroArraysWithThisName(name);
						if(microArrays.length > 1)
						{
							objLogger.debug(CGHUtil.getDebugMsg(1010, "MicroArray exists with " +
									" more then one version."));
							// This dialog uses the default option set; only Yes (0) deletes, and
							// it removes every version with this name rather than one.
							response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
									CGHMessages.getPattern(30670, new Object[] { name }));
							if (0 == response)
							{
								objWorkSpace.getMicroArrays().deleteAllMicroArraysWithThisName(name);
								// The flag is raised after each deletion so other code can see
								// that array data changed.
								CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
							}
						}
						else
						{
							objWorkSpace.getMicroArrays().deleteMicroArray(microArrays[0].getId());
							CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
						}
					}
					else if(nNodeType == 5)
					{
						String id = null;
						boolean bFound = false;
						boolean bFound2nd = false;
						MicroArray[] objMicroArrays = objWorkSpace.getMicroArrays().getAllMicroArraysWithThisName(name);
						// Stops at the first version the check reports as used; one hit is enough
						// to keep every version.
						for(int k = 0; k < objMicroArrays.length; k++)
						{
							id = objMicroArrays[k].getId();
							bFound = AbstractPersistenceType.getInstance().isArrayPresentInExperiment(id, listExpUsesIt);
							if(bFound)
							{
								break;
							}
						}
						//Now check for Read only
						for(int k = 0; k < objMicroArrays.length; k++)
						{
							// Unlike the experiment loop, this scans every version, so the name of
							// each read-only version lands in listReadOnly.
							boolean bReadOnly = objMicroArrays[k].isReadOnly();
							if(bReadOnly)
							{
								bFound2nd = bReadOnly;
								listReadOnly.add(objMicroArrays[k].getName());
							}
						}
						//no array present in any experiment and no array is readonly
						if(!bFound && !bFound2nd)
						{
							if(objMicroArrays.length > 1)
							{
								objLogger.debug(CGHUtil.getDebugMsg(1010, "MicroArray exists with " +
										" more then one version."));
								response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
										CGHMessages.getPattern(30670, new Object[] { name }));
								if (0 == response)
								{
									objWorkSpace.getMicroArrays().deleteAllMicroArraysWithThisName(name);
									CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
								}
							}
							else
							{
								// With a single version, the selected node's own id is used for
								// the delete.
								objWorkSpace.getMicroArrays().deleteMicroArray(selectedNode.getId());
								CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
							}
						}
					}
				}
				final int TWO = 2;
				String strMsg = null;
				// Only one summary is shown: experiment usage takes precedence, and read-only
				// names appear only when no experiment usage was recorded.
				if(listExpUsesIt.size() > 0)
				{
					strMsg = CGHUtil.getLineFeedStringFromList(listExpUsesIt, TWO);
					String strMsgDel = CGHMessages.getPattern(5162, new Object[] { strMsg });
					JOptionPane.showMessageDialog(CGHUIManager.frame, strMsgDel);
				}
				else if(listReadOnly.size() > 0)
				{
					strMsg = CGHUtil.getLineFeedStringFromList(listReadOnly, TWO);
					String strMsgDel = CGHMessages.getPattern(31361, new Object[] { strMsg });
					JOptionPane.showMessageDialog(CGHUIManager.frame, strMsgDel);
				}
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"doJob"));
		return true;
	}	
}
