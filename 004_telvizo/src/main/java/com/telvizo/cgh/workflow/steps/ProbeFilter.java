/*
 * Sets probe-level and design-level filter state on each array of a MicroArrayInfo array and on
 * the designs looked up by identifier in the WorkSpace singleton. A null Boolean flag or a null
 * filter turns that filter off. With both filters off, every plain array, or each member of a
 * combined array, and its design get status false, and nothing else changes. Otherwise each array
 * gets the probe filter mask when that filter is on. Each design identifier gets at most one copy
 * of the design filter per call, with its Probe ID List conditions rewritten. Workspace entry
 * 31790 decides whether the list versions stored with the selected experiment are restored or the
 * latest list versions are used.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class represents the stage library for applying Probe Filters.
 */
public class ProbeFilter implements Step {
	
	/** The logger which tracks all logs and messages for this class. */
	private static Logger objLogger = Logger.getLogger(ProbeFilter.class.getName());

	/**
	 * <b>Default Constructor</b>.
	 */
	public ProbeFilter() {
		super();
	}
	
	public Object processStep(Object o) {
		objLogger.debug(" ProbeFilter processing ...");

		return o;
	}
    // This method does a deep clone of the design filter and sets it within 
    // the design of the input array.
	/**
	 * This method applies the probe filter
	 * @param microArrayInfos   MicroArrayInfo objects on which filters will be applied.
	 * @param appliedProbeFilter    applied probe-level filter.
	 * @param isProbeFilterON   boolean value suggesting whether probe filter is to be applied or not.
	 * @param appliedDesignFilter   applied design-level filter.
	 * @param isDesignFilterON  boolean value suggesting whether design filter is to be applied or not.
	 * @return  a null object.
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public Object processStep(MicroArrayInfo[] microArrayInfos, 
			Filter appliedProbeFilter, Boolean isProbeFilterON,
            Filter appliedDesignFilter, Boolean isDesignFilterON) 
            throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "ProbeFilter.doJob()"));

		boolean flagProbeFltr = false, flagDesignFltr = false;

		if (isProbeFilterON != null) {
			flagProbeFltr = isProbeFilterON.booleanValue();
		}
		objLogger.debug("@@ probe filter status: " + flagProbeFltr);

		if (isDesignFilterON != null) {
			flagDesignFltr = isDesignFilterON.booleanValue();
		}
		objLogger.debug("@@ design filter status: " + flagDesignFltr);

		if (null != appliedProbeFilter) {
			objLogger.debug("@@ probe filter name = "
							+ appliedProbeFilter.getName());
		} else {
			objLogger.warn("@@ Applied probe filter is NULL.");
			// A missing filter cannot be applied, so its flag is forced off even when the caller
			// turned it on.
			flagProbeFltr = false;
		}

		if (null != appliedDesignFilter) {
			objLogger.debug("@@ design filter name = "
							+ appliedDesignFilter.getName());
		} else {
			objLogger.warn("@@ Applied design filter is NULL.");
			flagDesignFltr = false;
		}

		WorkSpace workspace = (WorkSpace) WorkSpace.getInstance();
		// Holds the design identifiers whose design already got a copied filter in this call;
		// designs are shared by arrays, so each one is filtered once.
		HashSet appliedFiltDgnIdsSet = new HashSet();

		//if both design and probe filter is off, then clear prevoiusly set filters.
		if (flagProbeFltr == false && flagDesignFltr == false) {
			//Iterate over each MicroArrayInfo object in the array info list. 
			for (int i = 0; i < microArrayInfos.length; i++) {
				//Retrieve the microarray attached to the current MicroArrayInfo object.
				IMicroArray ma = microArrayInfos[i].getArray();
				// Plain arrays are updated directly; anything else is cast to CombinedMicroArray
				// and its members are updated one by one.
				if (ma instanceof MicroArray) {
					ma.setProbeLevelFilterStatus(flagProbeFltr);
					//Retrieve the design Identifier
					String dgnIdentifier = ma.getDesignIdentifier();
					//retrieve the corresponding design from the work space
					Design design = workspace.getDesigns()
							.getDesignById(dgnIdentifier);
					//set its design level filter status
					design.setDesignLevelFilterStatus(flagDesignFltr);
				} else {
					//Type cast microarray to CombinedMicroArray 
					CombinedMicroArray cma = (CombinedMicroArray) ma;
					//Iterate over microarray info list
					List macsList = cma.getMicroArrayInfoList();
					for (Iterator iterator = macsList.iterator(); iterator
							.hasNext();) {
						MicroArrayInfo macs = (MicroArrayInfo) iterator.next();
						macs.getArray().setProbeLevelFilterStatus(
								flagProbeFltr);
						
						IMicroArray microarray = macs.getArray();
						microarray.setProbeLevelFilterStatus(flagProbeFltr);
						//Retrieve design identifier
						String dgnIdentifier = microarray.getDesignIdentifier();
						//retrieve corresponding design
						Design design = workspace.getDesigns()
								.getDesignById(dgnIdentifier);
						design.setDesignLevelFilterStatus(flagDesignFltr);
					}
				}
			}
			objLogger.debug("Both Design & Probe filter is not selected.");
			// Existing filter masks stay in place on this path; only the status flags are switched
			// off.
			return null;
		}

		// A null or empty array list only logs a message.
		if (microArrayInfos != null && microArrayInfos.length != 0) {
			//Iterate over each MicroArrayInfo object in the array info list.
			for (int i = 0; i < microArrayInfos.length; i++) {
				try {
					//Retrieve the MicroArray attached to the current MicroArrayInfo object.
					IMicroArray ma = microArrayInfos[i].getArray();
					if (ma instanceof MicroArray) {
						ma.setProbeLevelFilterStatus(flagProbeFltr);
						//Get the designIdentifier
						String dgnIdentifier = ma.getDesignIdentifier();
						//Retrieve the design from workspace
						Design design = workspace.getDesigns().getDesignById(
								dgnIdentifier);
						//Set the design level filter status.
						design.setDesignLevelFilterStatus(flagDesignFltr);

						// apply the design filter once per design
						if (flagDesignFltr && appliedDesignFilter != null
								&& (appliedFiltDgnIdsSet.size() == 0  || !appliedFiltDgnIdsSet.contains(dgnIdentifier)))
						{
							// Reached for the first array of each design identifier while the
							// design filter is on; the conditions edited below belong to the
							// object returned by CGHUtil.deepCopy.
							Filter clonedDesignFilter = null;
							
							// restore the probe ID list versions stored with the experiment
							if(workspace.get(31790) != null)
							{
								// When workspace entry 31790 is set, the list versions stored in
								// the selected experiment's condition are restored.
								clonedDesignFilter = (Filter) CGHUtil
								.deepCopy(appliedDesignFilter);
								
			                    ExperimentalConditionCGH conditionCGH = (ExperimentalConditionCGH) ((WorkSpace) WorkSpace
			                            .getInstance()).getSelectedExperiment().getExperimentResult()
			                            .getExperimentalCondition();
			                    if (conditionCGH != null) {
			                        String originalProbeIdListId = conditionCGH.getProbeIdListVersions();
			                        if (originalProbeIdListId != null) {
			                            // Example: stored versions L3#L7# split into L3 and L7.
			                            // The first Probe ID List condition gets L3 and the second
			                            // gets L7, matched by order of appearance. Conditions with
			                            // other operands are skipped.
			                            String[] probeIdListIds = originalProbeIdListId.split("#");
			
			                            ArrayList conditions = clonedDesignFilter.getConditions().getConditionList();
			
			                            // This index counts only Probe ID List conditions, so it
			                            // advances separately from j.
			                            int currentProbeIDIndex = 0;
			                            for (int j = 0; j < conditions.size(); j++) {
			                                Condition c = (Condition) conditions.get(j);
			
			                                String operand = c.getOperand();
			                                if (operand.equals("Probe ID List")) {
			                                    c.setValue(probeIdListIds[currentProbeIDIndex]);
			                                    currentProbeIDIndex++;
			                                }
			                            }
			                        }
			                    }
			
			                    // The design gets the copy even when no stored versions exist; its
			                    // conditions are then left as copied.
			                    design.setDesignFilterMask(clonedDesignFilter);
								
							} else {
								// When entry 31790 is not set, each Probe ID List condition moves
								// to the latest version of the list it names.
								clonedDesignFilter = (Filter) CGHUtil
								.deepCopy(appliedDesignFilter);
	
								Object oldProbeIdListName = null;
								Object oldProbeIdListId = null;
								ProbeIdLists probeIdLists = workspace
										.getProbeIdLists();
								String currentProbeIdVersionList = "";
								ArrayList conditions = clonedDesignFilter
										.getConditions().getConditionList();
								for (int j = 0; j < conditions.size(); j++) {
									Condition c = (Condition) conditions.get(j);
	
									String operand = c.getOperand();
	
									if (operand
											.equals("Probe ID List")) {
										String id = c.getValue();
	
										ProbeIdList pidL = probeIdLists
												.getProbeIdListById(id);
										ProbeIdList latestVersionPIL = probeIdLists
												.getLatestVersionObject(pidL);
	
										// The value changes only when a different latest version
										// exists, but the latest id is appended either way.
										if(!pidL.getId().equals(latestVersionPIL.getId())) {
											c.setValue(latestVersionPIL.getId());
										}
	
										// Builds a #-terminated list: ids L3 and L7 give L3#L7#,
										// using the same separator the restore branch splits on.
										currentProbeIdVersionList += latestVersionPIL
												.getId()
												+ "#";
	
									}
								}
	
								// Entry 31175 is overwritten for each design filtered here, so
								// after the loop it holds the list of the last such design.
								workspace.set(
										31175,
										currentProbeIdVersionList);
	
								String s = (String) workspace.get(
										31175);
	
								design.setDesignFilterMask(clonedDesignFilter);
							}
							// Recording the identifier stops later arrays of the same design from
							// replacing its filter in this call.
							appliedFiltDgnIdsSet.add(ma.getDesignIdentifier());
						}

						// The probe mask is set per array, not per design, so every plain array
						// gets it while the probe filter is on.
						if (flagProbeFltr && appliedProbeFilter != null) {
							ma.setProbeFilterMask(appliedProbeFilter);
						}
					} else {
						((CombinedMicroArray) ma).clearCache();
						CombinedMicroArray cma = (CombinedMicroArray) ma;
						// Each member is handled like a plain array: its status flags, its
						// design's filter once per identifier, and its own probe mask.
						List macsList = cma.getMicroArrayInfoList();
						for (Iterator iterator = macsList.iterator(); iterator
								.hasNext();) {
							MicroArrayInfo macs = (MicroArrayInfo) iterator
									.next();
							macs.getArray().setProbeLevelFilterStatus(
									flagProbeFltr);
							IMicroArray microarray = macs.getArray();
							microarray.setProbeLevelFilterStatus(flagProbeFltr);
							String dgnIdentifier = microarray
									.getDesignIdentifier();
							Design design = workspace.getDesigns()
									.getDesignById(dgnIdentifier);
							design.setDesignLevelFilterStatus(flagDesignFltr);
	
							// apply the design filter once per design
							if (flagDesignFltr && appliedDesignFilter != null
									&& (appliedFiltDgnIdsSet.size() == 0 || !appliedFiltDgnIdsSet.contains(dgnIdentifier))) {
								
								Filter clonedDesignFilter = null;
								
								// In this branch, nothing is applied and the identifier is not
								// recorded unless an experiment is selected, so later members of
								// that design enter this block again.
								if(workspace.getSelectedExperiment() != null) {
									// restore the probe ID list versions stored with the experiment
									if(workspace.get(31790) != null)
									{
										clonedDesignFilter = (Filter) CGHUtil
										.deepCopy(appliedDesignFilter);
										
										ExperimentalConditionCGH conditionCGH = (ExperimentalConditionCGH) ((WorkSpace) WorkSpace
												.getInstance()).getSelectedExperiment()
												.getExperimentResult()
												.getExperimentalCondition();
										if (conditionCGH != null) {
											String originalProbeIdListId = conditionCGH
													.getProbeIdListVersions();
											if (originalProbeIdListId != null) {
												String[] probeIdListIds = originalProbeIdListId
														.split("#");
		
												ArrayList conditions = clonedDesignFilter
														.getConditions()
														.getConditionList();
		
												int currentProbeIDIndex = 0;
												for (int j = 0; j < conditions.size(); j++) {
													Condition c = (Condition) conditions
															.get(j);
		
													String operand = c.getOperand();
													if (operand
															.equals("Probe ID List")) {
														c
																.setValue(probeIdListIds[currentProbeIDIndex]);
														currentProbeIDIndex++;
													}
												}
											}
										}
		
										design.setDesignFilterMask(clonedDesignFilter);
				
									} else {
										clonedDesignFilter = (Filter) CGHUtil
										.deepCopy(appliedDesignFilter);
		
										Object oldProbeIdListName = null;
										Object oldProbeIdListId = null;
										ProbeIdLists probeIdLists = workspace
												.getProbeIdLists();
										String currentProbeIdVersionList = "";
										ArrayList conditions = clonedDesignFilter
												.getConditions().getConditionList();
										for (int j = 0; j < conditions.size(); j++) {
											Condition c = (Condition) conditions
													.get(j);
		
											String operand = c.getOperand();
		
											if (operand
													.equals("Probe ID List")) {
												String id = c.getValue();
		
												ProbeIdList pidL = probeIdLists
														.getProbeIdListById(id);
		
												ProbeIdList latestVersionPIL = probeIdLists
														.getLatestVersionObject(pidL);
												if(!pidL.getId().equals(latestVersionPIL.getId())) {
													c.setValue(latestVersionPIL.getId());
												}
		
												currentProbeIdVersionList += latestVersionPIL
														.getId()
														+ "#";
											}
										}
		
										workspace.set(31175,
												currentProbeIdVersionList);
		
										String s = (String) workspace.get(
												31175);
		
										design
												.setDesignFilterMask(clonedDesignFilter);
									}
		
									appliedFiltDgnIdsSet.add(dgnIdentifier);
								}

								// The combined array itself gets the probe mask only in an
								// iteration that entered the design filter block.
								if (flagProbeFltr && appliedProbeFilter != null) {
									ma.setProbeFilterMask(appliedProbeFilter);
								}
							}
	
							// Every member gets the probe mask while the probe filter is on,
							// whatever happened to its design.
							if (flagProbeFltr && appliedProbeFilter != null)
								microarray.setProbeFilterMask(appliedProbeFilter);
							}
					}
				} catch (CGHException cghe) {
					// A CGHException on one array is printed and the loop goes on with the next
					// array; arrays handled earlier keep the state already set.
					cghe.printStackTrace();
				}
			}
			// Entry 31790 is cleared only after the loop, so every design in this call takes the
			// same branch; later calls take the latest-version branch unless the entry is set
			// again.
			if (!appliedFiltDgnIdsSet.isEmpty()) {
				workspace.set(31790, null);
			}
		} else {
			objLogger.debug("No arrays added to the experiment.");
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "ProbeFilter.doJob()"));
		// Both paths return null; the outcome is only the state set on arrays, designs and the
		// workspace.
		return null;
	}

}
