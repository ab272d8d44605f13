package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRCondition;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRAnalyzer;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The worker is used to create the CNVR node.
 * 
 */
public class WCreateCNVRNode extends Worker {

	static private Logger objLogger = Logger.getLogger(WCreateCNVRNode.class
			.getName());

	private WorkSpace ws = WorkSpace.getInstance();

	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));
		Object obj = ws.get(50006);
		// When key 50006 holds a value that does not parse as true, the current experiment result
		// is saved and committed before the new CNVR node branches from it.
		if (obj != null && (!Boolean.valueOf(obj.toString()).booleanValue())) {
			CGHUtil.callSaveResult(ws.getExperimentResult(),ws.getSelectedExperiment(),
					ws.get(50005).toString());
			// flush the branching of exp result tree
			AbstractPersistenceType persistence = AbstractPersistenceType
					.getInstance();
			persistence.commitTransaction();

		}
		CNVRAnalyzer runAnalysis = null;

		// Step 0: Check if arrays are selected. return false, if no arrays are
		// selected
		MicroArrayInfo[] selectedCGHArrays = 
		ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();

		// A null or empty array list sets errorCode 21057 before the length is logged.
		if (selectedCGHArrays == null || selectedCGHArrays.length < 1) {
			errorCode = 21057;
			return false;
		}
		objLogger.debug("selectedCGHArrays.length=" +
				selectedCGHArrays.length);
		
		//Step 2:
		// Get Result Name from WorkSpace
		// complete the analysis.
		try {
			String instanceName = (String) ws
					.get(21191);
			if (instanceName == null || (instanceName.trim().length() == 0)) {
				errorCode = 21058;
				return false;
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		}
		// Step 3:
		// Create the CNVRAnalyzer objects based on what user has selected on
		// UI.
		Object classname = ws.get(21179);
		String packageName="com.telvizo.labs.cgh.analysis.";
		if (classname != null && (classname instanceof String)) {

			try {
				// The workspace value is a class's simple name within the analysis package. If
				// loading or instantiation fails, a stack trace is printed and the job returns
				// false.
				runAnalysis = (CNVRAnalyzer) Class.forName(packageName+classname).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (runAnalysis == null) {
				objLogger.fatal("CNVRAnalyzer could not be created");
				return false;
			}
			String[] ary = ws.getExperiments().getSelectedExperiment()
					.getIdsForSelectedCGHArrays();

			for (int ii = 0; ii < ary.length; ii++) {
				objLogger.info(ary[ii]);
			}

			CNVRInterval[][] cnvrIntervals = runAnalysis
					.analyze();
			
			// Step 4:
			// Check if all the analysis is completed.
			if (cnvrIntervals == null) {
				objLogger.fatal("cnvrIntervals Array is null");
				return false;// exit from the method
			}

			// Step 5:
			// The result for result name and Intervals are created using these
			// information.
			// Create the CNVR model Object and persist the result
			try {
				CNVRResult result = cnvrResult(cnvrIntervals);

				PersistenceManager.getReference().setValue(

				"CNVRResult", result.getId(),
						null, result, null);
				ws.getExperiments().getSelectedExperiment().setCNVR( 
						result.getId(), result.getName(), result.getParentId());

			} catch (CGHException e) {
				e.printStackTrace();
				objLogger.fatal(new CGHException(1001, e).toString());
				return false;
			}
			// Marks in the workspace that a CNVR result was created and persisted.
			ws.set(
					21180, true);

		} else {
			objLogger.fatal("CNVR_ALGO is null");
			return false;
		}// end else Not instance of String class
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));

		return true;
	}

	// generate a CNVR model Object based on the CNVR intervals and CNVR
	// Parameters values from the user
	private CNVRResult cnvrResult(CNVRInterval[][] cnvrIntervals) {
		CNVRResult result = null;
		if (cnvrIntervals == null) {
			objLogger.fatal("Invalid Intervals");
			return null;
		}

		result = new CNVRResult(cnvrIntervals.length);
		// Key 21186 equal to 3 means the run comes from the task list; the result then reuses the
		// stored ID and parent ID instead of looking up the parent by name.
		Boolean fromTaskList = new Integer(3).equals((Integer) ws
				.get(CGHWorkspaceKeys.WORK_MODE));
		if (fromTaskList) {
			result.setId((String) ws.get(30072));
			result.setParentId((String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID));
		} else {
			result.setParentId(getParentExperimentResultId());
		}
		result.setCNVRIntervals(cnvrIntervals);
		result.setName((String)ws.get(21191));

		// CNVRCondition
		CNVRCondition cnvrCond = result.getCNVRCondition();
		
		cnvrCond.setCNVRAlgoName((String)ws.get(21179));
		Object storedResults = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);		
		if(storedResults !=null){
			AberrationResults abErrRes = (AberrationResults) storedResults;
			cnvrCond.getExperimentalCondition().setFenceTrackName(abErrRes.getFenceTrackName());
		}
		if(ws.getBuidName()!=null){
			cnvrCond.getExperimentalCondition().setGenomeBuild(ws.getBuidName());
		}
		result.setSampleIds(
				ws.getExperimentalCondition().getSelArrayIds());

		return result;
	}
	private String getParentExperimentResultId() {
		String id = null;
		ArrayList list = null;
		// determine if result name is from load from task param or
		// selected parent node
		Boolean fromTaskList = (Boolean) ws
				.get(50006);
		Object resultName = null;
		// The result name comes from key 50004 when loading from task parameters, otherwise from
		// the selected parent node.
		if (fromTaskList != null && fromTaskList) {
			resultName = ws
					.get(50004);
		} else {
			resultName = ws
					.get(50005);
		}

		if (resultName != null) {
			Integer moduleNumber = (Integer) ws
					.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			Experiment exp = ws.getSelectedExperiment();
			list = exp.getExperimentResultList().getResult(
					CGHUtil.getApplicationContextName(moduleNumber
							.intValue()));

			if (list != null) {
				ListIterator iter = list.listIterator();
				try {
					// Every entry is scanned, so if several results share the name, the last
					// match's ID wins; no match returns null.
					while (iter.hasNext()) {
						ExpResultIdNameMap map = (ExpResultIdNameMap) iter.
								next();
						String tmpId = map.getId();
						if (exp.getExperimentResultList().getResultName(tmpId)
								.equals(resultName.toString())) {
							id = tmpId;
						}
					}
				} catch (Exception ex) {
					objLogger.fatal(ex.toString());
				}
			}
		}
		return id;
	}

}
