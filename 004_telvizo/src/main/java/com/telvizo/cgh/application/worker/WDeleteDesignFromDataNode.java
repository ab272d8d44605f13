/*
 * Deletes the designs behind the data-tree nodes selected in the workspace, together with their
 * base and expanded microarrays, once the user confirms. doJob resolves each selected node of type
 * 3 or 4 to one or more designs. It skips any design that a workflow condition references, and
 * otherwise asks the persistence layer whether the design is used by an experiment or by feature
 * extraction. A free design first has its incomplete array versions translated from complete ones.
 * The design and its arrays are then deleted unless an array is read-only or a translation failed.
 * Names of the designs that were blocked build up in four sets, which drive the error dialogs
 * shown after every node is processed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.DLRErrorModel;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDeleteDesignFromDataNode extends Worker
{
	/**
	 * Reused as the text of each error dialog; it holds whichever message was built last.
	 */
	private String errorMessage = "";
	private static Logger objLogger = Logger.getLogger(WDeleteDesignFromDataNode.class.getName());
       
	public WDeleteDesignFromDataNode() {}
	
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		WorkSpace objWorkSpace = WorkSpace.getInstance();
		// Shared counter reused by both array loops and the read-only loop below.
		int i=0;
		if (objWorkSpace != null)
		{	
			// Only Yes (0) proceeds; any other answer returns true with nothing deleted.
			int response = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getErrorMessage(5156),
						CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
			if(response != 0)
			{
				return true;
			}
			TreePath[] selectedTreePaths = null;
			try
			{
			    // A value of another type is only logged; selectedTreePaths stays null and nothing
			    // is deleted.
			    selectedTreePaths = (TreePath[]) objWorkSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
			}
			catch(ClassCastException classCastException)
			{
			    objLogger.fatal(CGHUtil.getDebugMsg(1010,"Exception while fetching selected node. " +classCastException));
			}
			
			
			if (selectedTreePaths != null && selectedTreePaths.length != 0)
			{
				// designs included in an experiment
				LinkedHashSet  availExpDesigns =  new LinkedHashSet<String>(){
	                // Joins the entries with commas and strips the trailing one, so {"A","B"}
	                // prints as "A,B" and an empty set prints as "". The dialogs below rely on
	                // this format.
	                @Override
	                public String toString(){
	                    StringBuffer delimitedStringBuffer = new StringBuffer();
	                    Iterator iter =  iterator();
	                    while(iter.hasNext()){
	                            delimitedStringBuffer.append((iter.next())+",");
	                    }
	                    if(size()>0){
	                        delimitedStringBuffer = delimitedStringBuffer.replace(delimitedStringBuffer
	                                .lastIndexOf(","), delimitedStringBuffer.length(),"");
	                        
	                    }
	                    return delimitedStringBuffer.toString();
	                }
	            };
				// Passed to the feature-extraction check for every design and later handed to
				// deleteZipFileEntryFromCommonDir in a single call.
				HashSet<String> filesNamesFromDesignAnnotations = new HashSet<String>();
				
				// designs currently used by feature extraction
                LinkedHashSet availDesignsInWB =  new LinkedHashSet<String>(){
                    @Override
                    public String toString(){
                        StringBuffer delimitedStringBuffer = new StringBuffer();
                        Iterator iter =  iterator();
                        while(iter.hasNext()){
                                delimitedStringBuffer.append((iter.next())+",");
                        }
                        if(size()>0){
                            delimitedStringBuffer = delimitedStringBuffer.replace(delimitedStringBuffer
                                    .lastIndexOf(","), delimitedStringBuffer.length(),"");
                            
                        }
                        return delimitedStringBuffer.toString();
                    }
                };
				
				// designs having read-only arrays
				LinkedHashSet  compPresentInDesignDesigns =  new LinkedHashSet<String>(){
                    @Override
                    public String toString(){
                        StringBuffer delimitedStringBuffer = new StringBuffer();
                        Iterator iter =  iterator();
                        while(iter.hasNext()){
                                delimitedStringBuffer.append((iter.next())+",");
                        }
                        if(size()>0){
                            delimitedStringBuffer = delimitedStringBuffer.replace(delimitedStringBuffer
                                    .lastIndexOf(","), delimitedStringBuffer.length(),"");
                            
                        }
                        return delimitedStringBuffer.toString();
                    }
                };
				boolean bFound = false;
				// names of read-only arrays
				LinkedHashSet<String>  availReadOnly =  new LinkedHashSet<String>();
				Object[] designToBeChekedForWFCondition = null;
				Design design = null;
				for (int k=0; k < selectedTreePaths.length; k++)
				{
							Object p[] = selectedTreePaths[k].getPath();
							CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) p[p.length-1];
							int nNodeType = selectedNode.getType();
							// Nodes of any other type are logged and skipped.
							if(!(nNodeType == 3
									|| nNodeType == 4) )
							{
								objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
								continue;
							}
							
							CGHDefaultMutableTreeNode node= (CGHDefaultMutableTreeNode)selectedTreePaths[k].getLastPathComponent();
							// A type 3 node expands to every design with the node's name; a type 4
							// node is narrowed to the single design with the node's id.
							designToBeChekedForWFCondition   = objWorkSpace.getDesigns().getAllDesignsByName(node.toString());
							if(nNodeType == 4)
							{
								designToBeChekedForWFCondition= new Object[]{objWorkSpace.getDesigns().getDesignById(node.getId()) };
							}
							for(int j=0;j<designToBeChekedForWFCondition.length;j++)
							{
								String id =  ((Design) designToBeChekedForWFCondition[j]).getId( );
								design   = objWorkSpace.getDesigns().getDesignById(id);
								// When the id is not found, the expanded variant is tried, and id
								// gains the suffix unless it already has it. For example, "D1"
								// becomes "D1_expanded".
								if(design == null) {
									design   = objWorkSpace.getDesigns().getDesignById(id+"_expanded");
									if(!id.endsWith("_expanded"))
									{
										id = id+"_expanded";
									}
								}
								if(design != null){
									if(CGHUtil.checkForDesignInWFConditionMap(design)){
										errorMessage = CGHMessages.getPattern(30869,new Object[]{design.getName()});
										objLogger.debug(CGHUtil.getDebugMsg(1010, errorMessage));
										JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
										// Skips only this design; the other designs of the same
										// node are still processed.
										continue;
									}
								}
								// The design's name may be recorded in availExpDesigns; deletion
								// goes ahead only when this returns true and the
								// feature-extraction check returns false.
								bFound = AbstractPersistenceType.getInstance().isDesignNotPresentInAnyExperiment(design,id,availExpDesigns);
							
								boolean bFeUsageFound = AbstractPersistenceType.getInstance()
										.isDesignCurrentlyUsedInFE(design, id, availDesignsInWB, filesNamesFromDesignAnnotations); 
								if(bFound && !bFeUsageFound)
								{
									MicroArrays arrs = objWorkSpace.getMicroArrays();
									// Stripping "_expanded" gives the base design id, so for id
									// "D1_expanded" base arrays come from "D1" and expanded arrays
									// from "D1_expanded".
									MicroArray microArrays[] = arrs.getMicroArraysByDesign(id.replaceAll("_expanded", ""));
									MicroArray expandedArrays[] = arrs.getMicroArraysByDesign(id.replaceAll("_expanded", "")+"_expanded");
									ArrayList<MicroArray> arrayList = new ArrayList<MicroArray>();
									//check for readonly also
									boolean readOnlyFound = false;
									boolean translateFailed = false;
				                    //try to make all arrays complete
				                    for (i = 0; i < microArrays.length; i++)//microArrays
				                    {
				                        // For each complete base array, every incomplete version
				                        // with the same name is translated from it. A probe error
				                        // model is recomputed only when
				                        // translateDataFromCompleteArray reports a merge.
				                        if(microArrays[i].isComplete())
				                        {
				                            MicroArray[] tempMicroArrays = arrs.getAllMicroArraysWithThisName(microArrays[i].getName());
				                            if(tempMicroArrays != null && tempMicroArrays.length>0){
				                            	for (int l = 0; l < tempMicroArrays.length; l++){
				        		                     if (tempMicroArrays[l].isComplete())
				        		                     {
				        		                         continue;
				        		                     }
				        		                     try {
				        		                         boolean merged = false;
				        						         // A failed translation is logged and the loop moves
				        						         // on; the design and its arrays are then kept.
				        						         merged = tempMicroArrays[l].translateDataFromCompleteArray();
				        						         if (merged)
				        		                             new DLRErrorModel().calculateProbeError(new MicroArray[] { tempMicroArrays[l] } );
				        						     } catch (CGHException ex) {
				        						    	 translateFailed = true;
				        						    	 ex.printStackTrace();
				        						    	 objLogger.fatal("Error occured while translating array :",new CGHException(1000,ex));
				        						     } catch (IncompleteImportException ex) {
				        						    	 translateFailed = true;
				        						    	 ex.printStackTrace();
				        						    	 objLogger.fatal("Error occured while translating array :",new CGHException(1000,ex));
				        						     }
				        		                }
				                            }
				                        }
				                        // Base arrays whose design name is already recorded as
				                        // used by an experiment are left out of the deletion list.
				                        if(!availExpDesigns.contains(microArrays[i].getDesign().getName()))
				                        {	
				                            arrayList.add(microArrays[i]);
				                        }
				                    }//microArrays
				                    
				                    //try to make all expanded arrays complete
				                    for (i = 0; i < expandedArrays.length; i++)//expandedArrays
				                    {
				                        // The same completion pass runs for expanded arrays, but
				                        // without the probe-error step.
				                        if(expandedArrays[i].isComplete())
				                        {
				                            MicroArray[] tempMicroArrays = arrs.getAllMicroArraysWithThisName(expandedArrays[i].getName());
				                            if(tempMicroArrays != null && tempMicroArrays.length>0){
				                            	for (int l = 0; l < tempMicroArrays.length; l++){
				        		                     if (tempMicroArrays[l].isComplete())
				        		                     {
				        		                         continue;
				        		                     }
				        		                     try {
				        						         tempMicroArrays[l].translateDataFromCompleteArray();
				        						     } catch (CGHException ex) {
				        						    	 translateFailed = true;
				        						    	 ex.printStackTrace();
				        						    	 objLogger.fatal("Error occured while translating array :",new CGHException(1000,ex));
				        						     } catch (IncompleteImportException ex) {
				        						    	 translateFailed = true;
				        						    	 ex.printStackTrace();
				        						    	 objLogger.fatal("Error occured while translating array :",new CGHException(1000,ex));
				        						     }
				        		                }
				                            }
				                        }
				                        // Expanded arrays are always queued, with no
				                        // experiment-name check.
				                        arrayList.add(expandedArrays[i]);
				                    }//expandedArrays
									// Any read-only array blocks deletion of this design and
									// records both the array name and the design name.
									for(i = 0;  i < arrayList.size(); i++){
										if(arrayList.get(i).isReadOnly()){
											availReadOnly.add(arrayList.get(i).getName());
											compPresentInDesignDesigns.add(design.getName());
											readOnlyFound = true;
										}
									}
									if(!readOnlyFound && !translateFailed){
										// Both sets accumulate across all earlier selections, so a
										// design whose name was recorded for an experiment or
										// read-only arrays is kept. The size checks short-circuit
										// before getDesignById is called.
										if((availExpDesigns.size() == 0 || (!availExpDesigns.contains(objWorkSpace.getDesigns().getDesignById(id).getName()))) 
				        										&& (compPresentInDesignDesigns.size() == 0 || (!compPresentInDesignDesigns.contains(objWorkSpace.getDesigns().getDesignById(id).getName())))){
											objWorkSpace.getDesigns().deleteDesign(id);
											// Signals the navigator that array data must be
											// reloaded.
											AbstractNavigatorDataWorker.isEArrayRefresh = true;
											
										}
										// The queued arrays are deleted whenever nothing is
										// read-only and no translation failed, even when the name
										// check above kept the design.
										for(MicroArray microArray : arrayList){
											arrs.deleteMicroArray(microArray.getId());
										}
									} //if(!readOnlyFound)
								}//if(bFound && !bFeUsageFound)
							}
				}
				AbstractPersistenceType.getInstance().deleteZipFileEntryFromCommonDir(filesNamesFromDesignAnnotations);
				// Each of the three dialogs is shown independently, so one run can show all three.
				if(availDesignsInWB.size() != 0){
					String strDesignsUsedInWB = availDesignsInWB.toString();
	                objLogger.debug(CGHUtil.getDebugMsg(1010, "Design" +strDesignsUsedInWB+ "cannot be deleted as it is Currently used by fe."));
	                errorMessage = CGHMessages.getPattern(31403, new Object[]{strDesignsUsedInWB});
	                JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				}
				if(availExpDesigns.size() != 0){
					String strDesignsUsedInExp = availExpDesigns.toString();
	                objLogger.debug(CGHUtil.getDebugMsg(1010, "Design" +strDesignsUsedInExp+ "cannot be deleted as it is included in Experiment."));
	                errorMessage = CGHMessages.getPattern(30242,new Object[]{strDesignsUsedInExp});
	                JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				}
				if(availReadOnly.size()!=0){
					// availReadOnly is a plain LinkedHashSet, so its toString uses the standard
					// "[a, b]" collection format rather than the comma join of the other sets.
					String strDesignsUsedInReadOnly = availReadOnly.toString();
	                objLogger.debug(CGHUtil.getDebugMsg(1010, "Design" +strDesignsUsedInReadOnly+ "cannot be deleted as it is read onyly."));
	                // The read-only message names every selected design that had read-only
	                // arrays.
	                errorMessage = CGHMessages.getPattern(31362, new Object[]{compPresentInDesignDesigns.toString(),strDesignsUsedInReadOnly});
	                JOptionPane.showMessageDialog(CGHUIManager.frame, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				}//if(availReadOnly.size()!=0)
				
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}	
}
