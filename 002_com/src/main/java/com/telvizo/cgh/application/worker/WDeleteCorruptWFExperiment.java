/*
 * Removes workflow experiments whose stored workflow job state marks them for removal, together
 * with the data they left behind. A first pass over the workspace experiments reads each job's
 * state, collects the matching experiments, and deletes their records and record logs. A second
 * pass deletes each collected experiment. It removes that experiment's arrays that have no
 * persisted entity, and its designs too when the job lacks a design-importer job ID. The helper
 * methods rely on the workSpace field that doJob sets.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.Records;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WDeleteCorruptWFExperiment extends Worker {
	/** Log4j object for this class */
	private static Logger objLogger = Logger.getLogger(WDeleteCorruptWFExperiment.class.getName());
	/**
	 * Assigned in doJob. removeDesignIfNotValid and removeArrayIfNotValid read it, so it must be
	 * set before either helper is called.
	 */
	WorkSpace workSpace = null;
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob")); 
		//Get Workspace workSpace
		workSpace = WorkSpace.getInstance();
		if (workSpace != null) 
		{
			// Experiments are only collected during the scan and deleted afterwards, so deletions
			// don't shift the indexed loop over the experiments list.
			ArrayList<Experiment> expArrLst = new ArrayList<Experiment>();
			// Get List Of Experiments 
			Experiments experiments = workSpace.getExperiments();
			// Check Whether experiments list is null OR not
			if (experiments != null && experiments.size() > 0) {
				// Get and Iterate on Each Experiment 
				for (int i = 0; i < experiments.size();i++) {
					Experiment exp = experiments.get(i);
					if (exp != null&& exp.isWorkflow()) {
						// Only workflow experiments having a workflow ID are checked
						if (exp.getWorkflowId() != null && !exp.getWorkflowId().isEmpty()) 
						{
							String workflowID = exp.getWorkflowId();
							// -1 stays in place when the lookup throws, and that state is then
							// treated as a removal case.
							Integer stateInteger = -1;
							try {
								stateInteger = (Integer) PersistenceManager.getReference().getValue("WorkflowStatus", workflowID, "state", null);
							} catch (Exception e) {
								objLogger.error(e);
							}
							// If the job state is null, -1, 2, 5, 6 or 4 
							//then add that experiment in Removal List
							if (stateInteger == null || stateInteger == -1 || 
									stateInteger == 2 || stateInteger == 5 || stateInteger == 6
									|| stateInteger == 4) 
							{
								objLogger.debug("experiment Name:" + exp.getName());
								objLogger.debug("Added EXP in remove list for experiment:" + exp.getId() + " state: " + stateInteger +" job ID:" + workflowID);
								expArrLst.add(exp);
								objLogger.debug("Deleting records of currupt experiment:" + exp.getId() + " and  failed job " + workflowID);
								try {
									//Deletion of records 
									Records records = WorkSpace.getInstance().getRecords();
									@SuppressWarnings("unchecked")
									List<Record> r = (List<Record>) PersistenceManager.getReference().getValue("Record", null, "WORKFLOW_JOB", exp.getWorkflowId());
									for (Record rcrd : r) 
									{
										records.deleteRecord(rcrd);
										CGHUtil.deleteRecordLogsWithRecordId(rcrd.getRecordId());
									}
								} catch (Exception e) {
									objLogger.debug("Error while deleting records of currupt experiment:" + exp.getId() + " and  failed job " + workflowID);
								}
							}
						}
					}


				} // Once We Are Done Then We will Remove such Experiment From Experiments List.

			}
			// Code To Remove Invalid Experiments
			for (int i = 0; i < expArrLst.size();i++)
			{
				Experiment exp = expArrLst.get(i);
				experiments.deleteExperiment(exp.getName());
				String[] arrayIds = exp.getArrayIds();
				// Code To remove design and array if these are not valid.
				for (int j = 0; j < arrayIds.length; j++) {
					removeArrayIfNotValid(arrayIds[j]);
				}
				boolean isDesignImporterFailed = false;
				try {
					// An empty attribute name loads the whole WorkflowJob rather than a single
					// value.
					WorkflowJob workFlow = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", exp.getWorkflowId(), "",null);

					if (workFlow != null) {
						Map<String, String> props = workFlow.getProperties();

						if (props != null) {
							// A job with properties but no JOB_ID_OF_DESIGN_IMPORTER entry marks
							// the design import as failed. A null job or null properties leaves
							// designs untouched.
							if (props.get("JOB_ID_OF_DESIGN_IMPORTER") == null)
								isDesignImporterFailed = true;	
						}

						props = null;
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}

				if (isDesignImporterFailed) {
					String designId[] = exp.getDesignIds();
					for (int j = 0; j < designId.length; j++) {
						removeDesignIfNotValid(designId[j]);
					}
				}
				exp = null;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob")); 
		return true;
	}
	/**
	 * Deletes the design from the workspace only when persistence has no Design entity with this
	 * ID. Errors are logged, not thrown.
	 */
	public void removeDesignIfNotValid(String designId) {
		try {
			if (!isEntityValid("Design", designId))
				workSpace.getDesigns().deleteCytoDesign(designId);
		} catch (Exception e) {
			objLogger.error("Could not delete design " + designId);
		}
	}

	/**
	 * When persistence has no entity for the array, every workspace array sharing its name is
	 * deleted. The SAF row is copied before the deletion and re-added afterwards.
	 */
	public void removeArrayIfNotValid(String arrayId) {
		try {
			if (!isEntityValid("MicroArray", arrayId)) {
				MicroArrays microArrays = workSpace.getMicroArrays();
				if (microArrays != null) {
					MicroArray microArray = microArrays.getMicroArrayByID(arrayId);
					if (microArray != null) {
						SAFRowData copy = microArray.getSAFRowData().getCopy();
						microArrays.deleteAllMicroArraysWithThisName(microArray.getName());
						// Add entry in Sample Utility
						CGHUtil.addSAFRow(copy);
						microArray = null;
					}
				}
			}
		} catch (Exception e) {
			objLogger.error("Could not delete array " + arrayId);
		}

	}
	/**
	 * True when persistence holds an entity of the given type and ID.
	 */
	private boolean isEntityValid(String entityName, String ID) {
		return PersistenceManager.entityExist(entityName, ID, null);
	}
}
