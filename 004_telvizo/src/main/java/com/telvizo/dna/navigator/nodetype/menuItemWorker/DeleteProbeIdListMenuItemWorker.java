package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Delete Probe ID List menu logic class. 
 */
public class DeleteProbeIdListMenuItemWorker extends AbstractMenuItemWorker {
	private static Logger objLogger = Logger.getLogger(DeleteProbeIdListMenuItemWorker.class.getName());
	private boolean callCommandFlag = false;
	
	@Override
	public Object[] getCommand() {
		deleteProbeIdList();
		if(callCommandFlag){
			return new Object[]{true, "PROBE_ID_LIST_DELETED"};
		}
		else
			return new Object[]{false, null};
	}
	/**
	 * Delete Probe ID List
	 */
	private void deleteProbeIdList(){
		ProbeIdLists probeIdLists = ws.getProbeIdLists();
		if ((null == probeIdLists)) {
			return;
		}

		TreePath[] tarrays = selPaths;
		if (tarrays == null || tarrays.length < 1) {
			return;
		}
		ProbeIdList probeIdList;
		CGHDefaultMutableTreeNode tn;
		String msg = null;
		int status = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
				.getMessage(32039), CGHMessages
				.getMessage(32040), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		
		
		
		if (status != JOptionPane.OK_OPTION) {
			return;
		}
		String cfpFilterId = null;
		Filter filter = null;
		// Filter type 6 is searched once for each selected probe ID list.
		for (int i = 0; i < tarrays.length; i++) {
			// This flag is set for each selected list, so a list in use blocks only its own
			// deletion.
			boolean canDelete = true; //Flag for warning
			tn = (CGHDefaultMutableTreeNode) tarrays[i].getLastPathComponent();
			probeIdList = probeIdLists.getProbeIdListById(tn.getId());
			Filters filters = ws.getFilters();
			Experiment exp = ws.getSelectedExperiment();
			if (exp != null) {				
				ExperimentalConditionCGH cgh = (ExperimentalConditionCGH) exp.getExperimentalCondition();				
				if (cgh != null) {
					cfpFilterId = cgh.getDesFilterId();
				}
			}
    			 
			//	get all Filter Value list from filter based on component type
			Filters flt = filters.getFiltersByType(6);
			if(flt != null){
				ArrayList filterList = flt.getFilterList();
				filter = null;
				//Get value of the current summary filter 
				String oldFilterName = (String)ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
				// With no current summary filter name, no conditions are checked and the list is
				// deleted directly.
				if(oldFilterName != null){
					for(int fl = 0; fl < filterList.size(); fl++){
						filter = (Filter)filterList.get(fl);
								
						Conditions objConditions = filter.getConditions();
						ArrayList list = objConditions.getConditionList();
						for(int j = 0; j < list.size(); j++) {
							Condition objCondition = (Condition) list.get(j);
							// Only "Probe ID List" conditions whose value names an existing list
							// are compared with the selected list.
							if (objCondition.getOperand().equals("Probe ID List")){
								ProbeIdList pList = probeIdLists.getProbeIdListById(objCondition.getValue());
								if(pList != null)
								if(pList.isDiffVersionObject(probeIdList)) {
										//Show a warning message if Probe ID List selected for deletion is used
										//in the current summary filter or in the experiment's filter
										if (oldFilterName.equals(filter.getId())) {
											JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32050), "Warning", JOptionPane.WARNING_MESSAGE);		
											canDelete = false;
										} else if (ws.getSelectedExperiment() != null && null != cfpFilterId && cfpFilterId.equals(filter.getId())) {
													canDelete = false;
													JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32049), "Warning", JOptionPane.WARNING_MESSAGE);
										}
										if (canDelete){
											// A filter whose only condition is this one is removed
											// entirely; it is never the current summary filter here.
											if(list.size() == 1){
												filters.remove(filter);
											}else{
												//set prev condition operator of next of the Condition to be deleted 
												//to prev condition operator of the Condition to be deleted	
												if(j != (list.size()-1)){								
													Condition nextcondition = (Condition)list.get(j+1);
													nextcondition.setPrevConditionOperator(objCondition.getPrevConditionOperator());
												}
												// Removing while iterating shifts later conditions
												// down by one, so the condition after j is not
												// checked in this pass.
												objConditions.removeConditionAt(j);										
											}										
										}
									}							
								}
							}
						}
	
					}
				if (canDelete){
					ws.getFilters();
					// Every version that shares the list's name is deleted, not only the selected
					// one.
					ArrayList list = probeIdLists.getDiffVersions(probeIdList.getName());
					for(int i1=0;i1<list.size();i1++){	
						probeIdLists.delete((ProbeIdList)list.get(i1));
					}
					callCommandFlag = true;
				}
			}
		}
	}

}
