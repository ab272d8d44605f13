/*
 * Turns the probe-level and design-level filter flags on or off for every MicroArray in the given
 * array infos and attaches the chosen filters as masks. A flag counts as off when its Boolean is
 * null or its filter is null, and when both are off the flags are simply cleared. When the design
 * filter is on, each design is masked once per call. Outside the manual reassign workflow, the
 * filter is deep-copied and its ProbeIDList conditions are moved to the latest list versions.
 * Those version IDs are saved both to the selected experiment's experimental condition and to the
 * workspace. The method returns null on every path.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeFilter implements Step {

	private static Logger objLogger = Logger.getLogger(ProbeFilter.class.getName());

	public Object processStep(Object in) {
		objLogger.debug(" ProbeFilter processing ...");
		return in;
	}
	
	/**
	 * The filter arguments are read only when their matching enable flag is true; designs are
	 * looked up in the workspace by each array's design identifier.
	 */
	public Object processStep(MicroArrayInfo[] arrayInfo,
			Filter probeFilter, Boolean enableProbeFilter,
			Filter designFilter, Boolean enableDesignFilter) throws IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"ProbeFilter.doJob()"));
		
		boolean optProbeFilter = false;
		boolean optDesignFilter = false;
		
		if (enableProbeFilter != null) {
			optProbeFilter = enableProbeFilter.booleanValue();
		}
		
		objLogger.debug("@@ probe filter status: " + optProbeFilter);
		
		if (enableDesignFilter != null) {
			optDesignFilter = enableDesignFilter.booleanValue();
		}
		
		objLogger.debug("@@ design filter status: " + optDesignFilter);
		
		if (null != probeFilter) {
			objLogger.debug("@@ probe filter name = " + probeFilter.getName());
		}else{
			objLogger.warn("@@ Applied probe filter is NULL.");
			optProbeFilter = false;
		}
		
		if (null != designFilter) {
			objLogger.debug("@@ design filter name = " + designFilter.getName());
		}else{
			objLogger.warn("@@ Applied design filter is NULL.");
			optDesignFilter = false;
		}
		
		WorkSpace workSpace = WorkSpace.getInstance();
		IMicroArray mArray;
		String designId;
		Design pDesign;
		Set<String> designIdSet = new HashSet<String>();

		// With both filters off, each MicroArray and its design are still visited so that earlier
		// filter states are reset to false before returning.
		if (!optProbeFilter && !optDesignFilter) {
			int arrayInfoLength = arrayInfo.length;
			for (int i = 0; i < arrayInfoLength; i++) {
				mArray = arrayInfo[i].getArray();
				if (mArray instanceof MicroArray) {
					//set probe level filter status
					mArray.setProbeLevelFilterStatus(optProbeFilter);
					//get design of micro array
					designId = mArray.getDesignIdentifier();
					pDesign = workSpace.getDesigns().getDesignById(designId);
					//set design level filter status
					pDesign.setDesignLevelFilterStatus(optDesignFilter);
				}
			}
            objLogger.debug("Both Design & Probe filter is not selected.");
			return null;
		}
		
		if (arrayInfo == null || arrayInfo.length == 0) {
			objLogger.debug("No arrays added to the experiment.");
			objLogger.debug(CGHUtil.getDebugMsg(1131,"ProbeFilter.doJob()"));
			return null;
		}
		
		int arrayInfoLength = arrayInfo.length;
		ProbeIdLists probeIdLists ;
		// A CGHException for one array is printed and the loop moves on, so the remaining arrays
		// are still processed.
		for (int i = 0; i < arrayInfoLength; i++) {

			try {
				mArray = arrayInfo[i].getArray();
				if (mArray instanceof MicroArray) {
					//set probe level filter status
					mArray.setProbeLevelFilterStatus(optProbeFilter);
					
					designId = mArray.getDesignIdentifier();
					pDesign = workSpace.getDesigns().getDesignById(designId);
					//set design level filter status
					pDesign.setDesignLevelFilterStatus(optDesignFilter);
					
					if (optDesignFilter) {
						
						if (null !=designFilter) {
							// designIdSet makes sure a design shared by several arrays gets its
							// mask and version bookkeeping only once in this call.
							if (designIdSet.size() == 0 || (!designIdSet.contains(designId))) {
								if (null == workSpace.get(CytoWorkspaceKeys.IS_MANUAL_REASSIGN_WORKFLOW)) {
									// The filter is deep-copied so the version updates below
									// change only the copy attached to the design, not the
									// caller's designFilter.
									Filter tmpfilter=(Filter)CGHUtil.deepCopy(designFilter);
									probeIdLists = workSpace.getProbeIdLists();
									
									String probeIds="";
									ArrayList conditionList= tmpfilter.getConditions().getConditionList();
									for(int j=0;j<conditionList.size();j++){
										Condition condition = (Condition) conditionList.get(j);
										// The operand match here is case-sensitive, and a
										// condition's value is used as a probe ID list ID.
										if(condition.getOperand().equals("ProbeIDList")) {
											ProbeIdList originalProbeIdList = probeIdLists.getProbeIdListById(condition.getValue());
											ProbeIdList latestProbeIdlist = probeIdLists.getLatestVersionObject(originalProbeIdList);
                                            if (!originalProbeIdList.getId().equals(latestProbeIdlist.getId())) {
                                                // Need to set latest version in condition.
                                                condition.setValue(latestProbeIdlist.getId());
                                            }
											// Latest version IDs are joined with a trailing "#",
											// so lists "A" and "B" yield "A#B#".
											probeIds+=latestProbeIdlist.getId()+"#";
										}
									}
									
									Experiment experiment = workSpace.getSelectedExperiment();
                                    ExperimentResult experimentResult = experiment.getExperimentResult();
                                    // 21185: application context key
                                    String context=CGHUtil.getApplicationContextName(((Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());
                                    ExperimentalConditionCGH expCond = (ExperimentalConditionCGH) experimentResult.getExperimentalCondition() ;
									expCond.setProbeIdListVersions(probeIds);
									// The version string is saved with the experiment result's ID
									// and the application context name, then mirrored into the
									// workspace.
									experiment.saveExperimentalCondition(experimentResult.getId(),expCond,context);
									// 31175: probe id list versions key
									workSpace.set(CGHWorkspaceKeys.PROBEID_LIST_VERSIONS,probeIds);
									pDesign.setDesignFilterMask(tmpfilter);
								}else{
								    // 31789: original probe id list versions key
								    workSpace.set(CGHWorkspaceKeys.PROBEID_LIST_VERSIONS,workSpace.get(CGHWorkspaceKeys.PARENT_PROBEID_LIST_VERSION));
									pDesign.setDesignFilterMask(designFilter);
								}
								designIdSet.add(mArray.getDesignIdentifier());
							}
						}
					}
					
					// The probe mask is set per array, whereas the design mask above is shared by
					// every array of that design.
					if (optProbeFilter) {
						if (null !=probeFilter) {
							mArray.setProbeFilterMask(probeFilter);
						}
					}
						
				}
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"ProbeFilter.doJob()"));
		return null;

	}

}
