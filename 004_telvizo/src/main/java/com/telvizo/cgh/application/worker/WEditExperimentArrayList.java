/*
 * Applies an edited list of array ids to each experiment node selected in the experiment tree. For
 * each selected experiment node, it reads the wanted ids from the workspace, runs ASCN reference
 * checks and ChIP version checks, and queues arrays that lack an error model. It then either adds
 * every array to an experiment that has none, or removes dropped arrays and adds or swaps in the
 * rest. Adding an old-version array to the selected mixed experiment can prompt the user and
 * switch off replicates and filters. Afterwards a default array is selected and updateSortOrder
 * reorders the arrays by the workspace sort attribute.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AppliedFilterInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is for editing the existing experiment in the Experiment Tree.
 */
public class WEditExperimentArrayList extends Worker
{
	/**
	 * Set to a text only when a selected experiment node's id has no matching experiment.
	 */
	private String errorMessage="";

	private static Logger objLogger = Logger.getLogger(WEditExperimentArrayList.class.getName());

	/**
	 * Returns the outcome of the last experiment node processed, because success is overwritten
	 * for each node. An empty or unreadable selection returns false. A declined mixed-version
	 * prompt returns true at once, and any arrays already added in that pass stay added.
	 */
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean success = false;

		WorkSpace ws = WorkSpace.getInstance();
		//Proceed only if a WorkSpace is available
		if(ws != null)
		{
			//Selected Treenode
			TreePath[] selNodes = null;
			//Get the selected tree node from workspace and cast it to TreePath
			try
			{
				// A value of another type is logged by the catch below and leaves selNodes null,
				// which then ends the job with false.
				selNodes = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			}
			catch(ClassCastException classCastEx)
			{
				objLogger.fatal(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. "+classCastEx));
			}
			//If no node is selected
			if(selNodes == null || selNodes.length == 0)
			{
				objLogger.debug(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1131, "doJob"));
				return success;
			}
			for(int i=0;i < selNodes.length;i++)
			{
				Object[] path = selNodes[i].getPath();
				// The selected node is the last path element; for example, a path of length 3
				// gives level 2.
				int selNodeLevel = path.length-1;
				CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode)path[selNodeLevel];
				// 7 is the experiment node type
				if(selectedNode.getType() != 7)
				{
					objLogger.debug(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1010, "Invalid Node."));
					// Other node types are skipped without changing success.
					continue;
				}
				//Get the selected node from the list of nodes
				CGHDefaultMutableTreeNode expNode = (CGHDefaultMutableTreeNode)selNodes[i].getLastPathComponent();
				String expID = expNode.getId();
	
				Experiment exp = ws.getExperiments().getExperimentById(expID);
				if(exp != null)
				{
					// These are the ids of the arrays the experiment should hold after the edit;
					// null leads to the warning branch at the end.
					ArrayList<String> selectedNodes = (ArrayList<String>) ws.get(CGHWorkspaceKeys.ARRAY_NAMES_TO_EDIT_EXP);
	
					Experiment selectedExpOfWorkspace = ws.getSelectedExperiment();
					// The ASCN reference checks run only when the edited experiment is the one
					// currently selected in the workspace.
					if (selectedExpOfWorkspace != null && selectedExpOfWorkspace.getId().equals(exp.getId()))
					{
						MicroArrays allArrays = ws.getMicroArrays();
						Object checkArrays = ws.get(CGHWorkspaceKeys.ASCN_FLAG);
						// A missing ASCN_FLAG counts as false.
						if (checkArrays != null && (Boolean) checkArrays)
						{
							exp.getSelectedSNPArrayIDs();
							if (selectedNodes != null)
							{
								boolean hasWrapper = false;
								boolean allKnownRefs = true;
								// An id with no matching array gives null, which instanceof
								// rejects, so it counts neither as a wrapper nor as an unknown
								// reference.
								for (String arrayId : selectedNodes)
								{
									MicroArray array = allArrays.getMicroArrayByID(arrayId);
									if (array instanceof MicroArrayWrapper)
									{
										hasWrapper = true;
										String refName = array.getGenotypeReferenceName();
										if (ws.getGenotypeReferences().getGenotypeReference(refName) == null)
										{
											allKnownRefs = false;
										}
									}
								}
								// CGH needs at least one wrapper array in the list, and other
								// platforms need every wrapper's genotype reference to be known.
								// For example, on CGH a list of only plain arrays fails with 31753
								// even if all references exist.
								if (CGHUtil.isCGH())
								{
									if (!hasWrapper)
									{
										errorCode = 31753;
										return false;
									}
								}
								else
								{
									if (!allKnownRefs)
									{
										errorCode = 31697;
										return false;
									}
								}
							}
						}
					}
					
					ArrayList<MicroArray> arraysToUpdate = new ArrayList<MicroArray>();
					ArrayList<String> removeList = new ArrayList<String>();
					
					
					// This is reset first so that a true left by an earlier run does not persist
					// when no array needs an error model.
					ws.set(CGHWorkspaceKeys.ERROR_MODEL_DELAYED, false);
					
					if(selectedNodes != null)
					{	
						//Get all selected array names and their corresponding MicroArrays from WorkSpace
						for(String arrayKey : selectedNodes)
						{
							MicroArray anArray = ws.getMicroArrays().getMicroArrayByID(arrayKey);
							
							if (anArray != null) 
							{
								// An array without this attribute defaults to false and is queued
								// for error model calculation.
								if(!anArray.getAttribute("isErrorModelCalculated", false))
								{
									arraysToUpdate.add(anArray);
								}
								
								// On ChIP an old-version array is rejected and taken off the
								// update queue, since the job then fails below.
								if (CGHUtil.isChIP() && CGHUtil.isOldVersion(anArray.getCghVersion()))
								{
									removeList.add(arrayKey);
									arraysToUpdate.remove(anArray);
								}else if (CGHUtil.isChIP() && exp.equals(ws.getSelectedExperiment())) {
									CGHUtil.clearAllMicroArrayNormalizers(exp);
								}
								
								/*
								 * The experiment takes the array's version; an old/new version mismatch sets it to "100"
								 */
								
								boolean arrayCghVersion = CGHUtil.isOldVersion(anArray.getCghVersion()) ? true : false;
								boolean expCghVersion = CGHUtil.isOldVersion(exp.getCghVersion()) ? true : false;
								
								// True when exactly one of the two versions is old; for example,
								// an old array with a new experiment gives "100". The experiment
								// version is set for each array, so the last array in the list
								// decides the value kept.
								if(arrayCghVersion && !expCghVersion || !arrayCghVersion && expCghVersion)
								{
									exp.setCghVersion("100");
								}else
								{
									exp.setCghVersion(anArray.getCghVersion());
								}
							}
						}
						
						// Any rejected ChIP array fails the whole edit with 30807, before any
						// array is added or removed, after its id is dropped from selectedNodes.
						if(removeList.size() > 0)
						{
							for(int j=0;j<removeList.size();j++)
							{
								selectedNodes.remove(removeList.get(j));
							}
							errorCode = 30807;
							return false;
						}
						
						// The queued arrays go to the workspace under ARRAYS_ERROR_MODEL, and
						// ERROR_MODEL_DELAYED is set to true only in that case.
						if(arraysToUpdate.size() > 0)
						{
							ws.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, arraysToUpdate.toArray(new MicroArray[0]));
							ws.set(CGHWorkspaceKeys.ERROR_MODEL_DELAYED, true);
						}
	
						int len = selectedNodes.size();
						MicroArrayInfo[] array = exp.getArrays();
						// The mode is compared as text, so a null mode becomes "null" and matches
						// neither "2" nor "4".
						Object objPlatformMode = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
						
						// If there are no arrays, simply add them
						if(array == null)
						{
							// The filter flags are read once and set to false locally when the
							// user agrees to drop them, so later arrays in this loop skip filter
							// application.
							Boolean featureFilter = (Boolean)ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
							Boolean designFilter = (Boolean)ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
							for(int j=0;j<len;j++)
							{
								//Look up the MicroArray for the selected id
								MicroArray mcArry = ws.getMicroArrays().getMicroArrayByID(selectedNodes.get(j).toString());
								
								// The prompt appears only when this old array joins the selected
								// mixed experiment while code mode, seq mode, replicates or a
								// filter is active. Declining returns true, with earlier arrays of
								// this loop already added.
								if(isResultantMixedExp(ws, exp, mcArry))
								{
									boolean codeMode = "2".equals(objPlatformMode + "");
									boolean seqMode = "4".equals(objPlatformMode + "");
																
									if(codeMode || seqMode || Design.isReplicateOn() || featureFilter != null && featureFilter || designFilter != null && designFilter)
									{
										if(showWarningMsg(objPlatformMode + "") != JOptionPane.OK_OPTION)
										{
											return true;
										}
										
										if(Design.isReplicateOn())
										{
											Design.setReplicateOn(false); 
											ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG,false);
											ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE,false);
											// After replicates are switched off, the components of
											// the selected tab are refreshed.
											CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane().updateCGHCompsForSelectedTab();
										}
										
										if(featureFilter != null && featureFilter)
										{
											ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
											ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG,false);
											featureFilter = false;
										}
										if(designFilter != null && designFilter)
										{
											ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
											ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG,false);
											designFilter = false;
										}
									}
								}
								
								//Add the array to the exp
								exp.addArray(mcArry);
								
								// The applied probe filter is set on the array only when the array
								// has no filter info or a different filter; if the lookup fails,
								// selectedFilter stays null.
								if(featureFilter != null && featureFilter)
								{
									String selectedFilterName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
									AppliedFilterInfo filterInfo = mcArry.featureFilter;
		    						Filter selectedFilter = null;
		    						try {
		    							selectedFilter = CGHUtil.getFilter(selectedFilterName);
		    						} catch(Exception ex){
		    							objLogger.error(ex);
		    						}
		    						if(filterInfo == null || !filterInfo.isSameFilterApplied(selectedFilter)){
		    							try {
											mcArry.setProbeFilterMask(ws.getFilters().getFilterById(selectedFilterName));
										} catch (CGHException e) {
											e.printStackTrace();
										}
										catch(IncompleteImportException iie)
										{
											iie.printStackTrace();
										}
		    							
		    							mcArry.setProbeLevelFilterStatus(true);
		    						}
								}
		    					if(designFilter != null && designFilter)
		    					{
		    						String selectedFilterName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
		    						// This is the same check as the probe filter, but against the
		    						// filter stored on the array's design, and no status flag is
		    						// set here.
		    						AppliedFilterInfo filterInfo = mcArry.getDesign().getDesignFilter();
		    						
		    						Filter selectedFilter = null;
		    						try {
		    							selectedFilter = CGHUtil.getFilter(selectedFilterName);
		    						} catch(Exception ex){
		    							objLogger.error(ex);
		    						}
		    						if(filterInfo == null || !filterInfo.isSameFilterApplied(selectedFilter)){
		    							try {
											mcArry.getDesign().setDesignFilterMask(ws.getFilters().getFilterById(selectedFilterName));
										} catch (CGHException e) {
											e.printStackTrace();
										}
										catch(IncompleteImportException iie)
										{
											iie.printStackTrace();
										}		    						
		    						}
		    					
		    					}
							}
							// For an experiment that had no arrays, the job is done after the
							// additions, and continue skips the removal and swap steps below.
							success = true;
							this.updateSortOrder(exp);	
							continue;
						}
	
						// Save the genome build name to the experiment before delete any arrays from the experiment
						if (array.length <= 0)
						{
							exp.setGenomeBuild(null); // clear the genome build
						}
						else
						{
							// A pending genome build from the workspace is copied to the
							// experiment and to the workspace build name, then its key is cleared
							// so it is used once.
							if (ws.get(CGHWorkspaceKeys.EXPERIMENT_GENOME_BUILD) != null)
							{
								exp.setGenomeBuild(ws.get(CGHWorkspaceKeys.EXPERIMENT_GENOME_BUILD).toString());
								ws.setBuidName(ws.get(CGHWorkspaceKeys.EXPERIMENT_GENOME_BUILD).toString());
								ws.set(CGHWorkspaceKeys.EXPERIMENT_GENOME_BUILD, null);
							}
						}
						
						// remove arrays that are no longer in the list from the experiment
						for(int j=0;j<array.length;j++)
						{
							// This walks the list read before any edit. For example, an experiment
							// holding A, B, C with wanted ids B, C, D loses A here.
							if(selectedNodes.indexOf(array[j].getArray().getId())== -1)
								exp.removeArray(array[j]);
						}
						
						Boolean featureFilter = (Boolean)ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
						Boolean designFilter = (Boolean)ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
						for(int j=0;j<len;j++)
						{
							//Look up the MicroArray for the selected id
							MicroArray mcArry = ws.getMicroArrays().getMicroArrayByID(selectedNodes.get(j).toString());
							if (mcArry != null)
							{								
								// Arrays already in the experiment are left unchanged.
								if(!exp.arrayExists(mcArry.getId()))
								{
									if(isResultantMixedExp(ws, exp, mcArry))
									{
										boolean codeMode = "2".equals(objPlatformMode + "");
										boolean seqMode = "4".equals(objPlatformMode + "");
																		
										if(codeMode || seqMode || Design.isReplicateOn() || featureFilter != null && featureFilter || designFilter != null && designFilter)
										{
											if(showWarningMsg(objPlatformMode + "") != JOptionPane.OK_OPTION)
											{
												return true;
											}
											
											if(Design.isReplicateOn())
											{
												Design.setReplicateOn(false);
												ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG,false);
												ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE,false);
												CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane().updateCGHCompsForSelectedTab();
											}
											
											if(featureFilter != null && featureFilter)
											{
												ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
												ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG,false);
												featureFilter = false;
											}
											if(designFilter != null && designFilter)
											{
												ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
												ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG,false);
												designFilter = false;
											}
										}
									}
									//Add the array to the exp
									exp.addArray(mcArry);
									
									// Unlike the branch for an experiment without arrays, filters
									// are applied to a new array here only when this experiment is
									// the selected one.
									if(selectedExpOfWorkspace != null && selectedExpOfWorkspace.getId().equals(exp.getId()))
									{
										if(featureFilter != null && featureFilter)
										{
											String selectedFilterName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
				    						AppliedFilterInfo filterInfo = mcArry.featureFilter;
				    						Filter selectedFilter = null;
				    						try {
				    							selectedFilter = CGHUtil.getFilter(selectedFilterName);
				    						} catch(Exception ex){
				    							objLogger.error(ex);
				    						}
				    						if(filterInfo == null || !filterInfo.isSameFilterApplied(selectedFilter)){
				    							try {
													mcArry.setProbeFilterMask(ws.getFilters().getFilterById(selectedFilterName));
												} catch (CGHException e) {
													e.printStackTrace();
												}
												catch(IncompleteImportException iie)
												{
													iie.printStackTrace();
												}
				    							
				    							mcArry.setProbeLevelFilterStatus(true);
				    						}
										}
				    					if(designFilter != null && designFilter)
				    					{
				    						String selectedFilterName = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
				    						AppliedFilterInfo filterInfo = mcArry.getDesign().getDesignFilter();
				    						Filter selectedFilter = null;
				    						try {
				    							selectedFilter = CGHUtil.getFilter(selectedFilterName);
				    						} catch(Exception ex){
				    							objLogger.error(ex);
				    						}
				    						if(filterInfo == null || !filterInfo.isSameFilterApplied(selectedFilter)){
				    							try {
													mcArry.getDesign().setDesignFilterMask(ws.getFilters().getFilterById(selectedFilterName));
												} catch (CGHException e) {
													e.printStackTrace();
												}
												catch(IncompleteImportException iie)
												{
													iie.printStackTrace();
												}
				    						}
				    					}
									}
								}
							}
							else
							{
								// the id is not in the workspace arrays; replace the experiment's entry with the array stored under its id
								MicroArrayInfo mcArrInfo = exp.getArrayById(selectedNodes.get(j).toString());
								// An id that the experiment does not hold either is skipped.
								if (mcArrInfo != null)
								{
									IMicroArray ima = mcArrInfo.getArray();
									if (ima != null)
									{
										MicroArray realArr = ws.getMicroArrays().getMicroArrayByID(ima.getId());
										
										if (realArr != null){
											
											if(isResultantMixedExp(ws, exp, realArr))
											{
												boolean codeMode = "2".equals(objPlatformMode + "");
												boolean seqMode = "4".equals(objPlatformMode + "");
																				
												if(codeMode || seqMode || Design.isReplicateOn() || featureFilter != null && featureFilter || designFilter != null && designFilter)
												{
													if(showWarningMsg(objPlatformMode + "") != JOptionPane.OK_OPTION)
													{
														return true;
													}
													
													if(Design.isReplicateOn())
													{
														Design.setReplicateOn(false);
														ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG,false);
														ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE,false);
														CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane().updateCGHCompsForSelectedTab();
													}
													
													if(featureFilter != null && featureFilter)
													{
														ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
														ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG,false);
														featureFilter = false;
													}
													if(designFilter != null && designFilter)
													{
														ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
														ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG,false);
														designFilter = false;
													}
												}
											}
											
											// The old entry's status is read before removal and
											// copied onto the new entry, which is looked up by the
											// same id after addArray.
											int oldStatus = mcArrInfo.getStatus();
											exp.removeArray(mcArrInfo);
											exp.addArray(realArr);
											MicroArrayInfo mai = exp.getArrayById(ima.getId());

											mai.setStatus(oldStatus);
										}
									}
								}
							}
	
						}
	
						MicroArrayInfo[] newArrays = exp.getArrays();
						if (newArrays.length == 1)
						{
							// status bit 1 marks the single array
							newArrays[0].setStatus(newArrays[0].getStatus() | 1);
						}
						
						// if no array is selected, select the first one
						MicroArrayInfo[] arraysToSel = exp.getSelectedArrays();
						// When nothing is selected, the first array in the current order is
						// chosen, and this happens before updateSortOrder reorders the arrays.
						if (arraysToSel == null || arraysToSel.length < 1)
						{
							MicroArrayInfo[] validArrys = exp.getArrays();
							if (validArrys != null && validArrys.length > 0)
							{
								exp.setArraySelected(validArrys[0].getArray().getId(), true);
							}
						}
	
						// Update sort order if required
						this.updateSortOrder(exp);
						
						success = true;
						
					}
					else
					{
						objLogger.warn(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1010,"ARRAY_NAMES_TO_EDIT_EXP is null."));
						success = false;
					}
				}
				else
				{
					objLogger.warn(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1010,"Experiment not found."));
					errorMessage = "Experiment not found.";
					success = false;
				}
			}
		}
		objLogger.debug(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1131, "doJob"));
		return success;
	}

	/**
	 * Reorders the experiment's arrays by the ARRAY_ORDER_ATTRIBUTE value. It collects the names
	 * in their current order, asks CGHUtil.orderArraysBy for the ordered names and rebuilds the
	 * list by looking up each name. With no sort attribute, no arrays or a null ordering, the
	 * order is left as it is.
	 */
	private void updateSortOrder(Experiment exp)
	{
		String[] allArrayNames;
		MicroArrayInfo[] selectedArrayInfos = exp.getArrays();

		
		WorkSpace ws = WorkSpace.getInstance();
		String sortOrder = (String)ws.get(CGHWorkspaceKeys.ARRAY_ORDER_ATTRIBUTE);
		if(null != sortOrder && null != selectedArrayInfos){
			allArrayNames = new String[selectedArrayInfos.length];
			// get all array names
			for (int i = 0; i < selectedArrayInfos.length; i++) {
				allArrayNames[i] = selectedArrayInfos[i].getName();
			}
			// For example, names [B, A] ordered to [A, B] rebuild the list as [info A, info B].
			String[] orderedArray = CGHUtil.orderArraysBy(exp, sortOrder, allArrayNames);
			
			if(null != orderedArray){
				ArrayList<MicroArrayInfo> infos = new ArrayList<MicroArrayInfo>();
				for (int i = 0; i < orderedArray.length; i++) {
					infos.add( exp.getArrayByName(orderedArray[i]) );
				}
				exp.setArrays(infos);
			}
		}
	}
	
	/**
	 * True only when the experiment is the selected one by id, its version is not old but is
	 * mixed, and the array to add is old; if any condition fails, the result is false.
	 */
	private boolean isResultantMixedExp(WorkSpace ws, Experiment existingExperiment, MicroArray arrayToBeAdded)
	{
		if(existingExperiment.getId().equals(ws.getExperiments().getSelectedExperimentId())
				&& !CGHUtil.isOldVersion(existingExperiment.getCghVersion())
				&& CGHUtil.isMixedVersion(existingExperiment.getCghVersion())
				&& CGHUtil.isOldVersion(arrayToBeAdded.getCghVersion()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Shows a warning for the given platform mode and returns a dialog result that the callers
	 * compare with JOptionPane.OK_OPTION.
	 */
	private int showWarningMsg(String mode)
	{
		String msgStr1 = CGHMessages.getMessage(11004);
		// The value 1 differs from OK_OPTION, which is 0, and modes "2" and "4" keep this value.
		int retVal = 1;
    	
    	// platform modes "2" and "4" only show a warning and the edit is cancelled
    	if(mode.equalsIgnoreCase("2"))
    	{
    		String msgStr3 = CGHMessages.getMessage(11033);
    		Object[] messge =  new Object[] {msgStr1,msgStr3};
    		String title = CGHMessages.getMessage(2004);		
        	JOptionPane.showMessageDialog(CGHUIManager.frame, 
					messge, title, 
					JOptionPane.WARNING_MESSAGE);
    	}
    	else if(mode.equalsIgnoreCase("4"))
    	{
    		String msgStr3 = CGHMessages.getMessage(31112);
    		Object[] messge =  new Object[] {msgStr1,msgStr3};
    		String title = CGHMessages.getMessage(2004);		
        	JOptionPane.showMessageDialog(CGHUIManager.frame, 
					messge, title, 
					JOptionPane.WARNING_MESSAGE);
    	}
    	else
    	{	
    		String msgStr2 = CGHMessages.getMessage(11005);
    		String msgStr3 = CGHMessages.getMessage(10125);
    		Object[] messge =  new Object[] {msgStr1,msgStr2,msgStr3};
    		String title = CGHMessages.getErrorMessage(5157);
			
        	// Returns OK_OPTION, CANCEL_OPTION, or CLOSED_OPTION (-1) when the dialog is closed;
        	// only OK lets the caller go on.
        	retVal = JOptionPane.showConfirmDialog(CGHUIManager.frame, 
					messge, title,
		            JOptionPane.OK_CANCEL_OPTION,
		            JOptionPane.QUESTION_MESSAGE);
    	}
    	
    	return retVal;
	}
}
