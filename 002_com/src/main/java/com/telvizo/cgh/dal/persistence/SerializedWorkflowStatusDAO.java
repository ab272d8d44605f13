/*
 * Keeps workflow status attributes as Java-serialized files, one per attribute, at paths that
 * SerializationUtil.getBinaryFileName builds from code 10, the object id and an attribute name.
 * Workflow, DNAx_WORKFLOW, step, state and generalInfo each have their own file. Every other
 * attribute is a key in the HashMap stored in the generalInfo file, so setting one reads that map
 * through getValue, changes the key and rewrites the whole file. The state queries list workflow
 * ids from the code-10 directory and read each id's state file. Many of the other overridden
 * queries return null or 0, or do nothing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class SerializedWorkflowStatusDAO extends WorkflowStatusDAO {
	private static final Logger logger = Logger.getLogger(SerializedWorkflowStatusDAO.class.getName());

	@Override
	public void delete(String abstractCghObjId) {
		// "NONE" is used only to build a path for this id. The loop runs exactly once and cuts the
		// name at its last '/', so the directory containing that path is deleted rather than a
		// single file.
		String fileName = SerializationUtil.getBinaryFileName(10, abstractCghObjId, "NONE");
		int trailLastCount = 1;
		while (trailLastCount > 0) {
			fileName = fileName.substring(0, fileName.lastIndexOf('/'));
			trailLastCount--;
		}
		File dir = new File(fileName);
		SerializationUtil.deleteDir(dir);
	}

	@Override
	public Object getValue(String abstractCghObjId, String stepSpecificAttributeIdentifier, Object stepResource)
			throws CGHException {
		Object value = null;
		boolean partOfGeneralInfoLoc = this.partOfGeneralInfo(stepSpecificAttributeIdentifier);
		String fileName;
		if (partOfGeneralInfoLoc == false)
			fileName = SerializationUtil.getBinaryFileName(10, abstractCghObjId, stepSpecificAttributeIdentifier);
		else
			fileName = SerializationUtil.getBinaryFileName(10, abstractCghObjId, "generalInfo");
		File objFile = new File(fileName);
		try {
			// A missing file is not an error: value stays null, so an attribute that was never set
			// reads as null.
			if (objFile.exists()) {
				FileInputStream objectFileInputStream = new FileInputStream(fileName);
				ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(
						objectFileInputStream));
				if (partOfGeneralInfoLoc == false) {
					value = objectInputStream.readObject();
				} else {
					// The generalInfo file holds a single HashMap, and a key absent from it also
					// gives null.
					HashMap genInfoHashMap = (HashMap) objectInputStream.readObject();
					if (genInfoHashMap != null)
						value = genInfoHashMap.get(stepSpecificAttributeIdentifier);
				}
				objectInputStream.close();
			}
		} catch (IOException ioe) {
			logger.warn(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
			throw new CGHException(203, ioe);
		} catch (ClassNotFoundException cnf) {
			logger.warn(CGHUtil.getDebugMsg(1010, cnf.getMessage()));
			throw new CGHException(202, cnf);
		} catch (Exception ex) {
			logger.warn(CGHUtil.getDebugMsg(1010, ex.getMessage()));
			throw new CGHException(1000, ex);
		}
		return value;
	}

	@Override
	public Object getValue(String abstractCghObjId, String key, Object obj, int startSpot, int length)
			throws CGHException {

		return null;
	}

	// Attributes other than the workflow, step, state and the general info map itself are stored in the general info map
	private boolean partOfGeneralInfo(String stepSpecificAttributeIdentifier) {
		boolean partOfGeneralInfo = false;
		// Matching ignores case, so "STATE" or "Step" also get their own files, and a null
		// identifier throws NullPointerException here.
		if ((stepSpecificAttributeIdentifier.equalsIgnoreCase("Workflow") == false)
				&& (stepSpecificAttributeIdentifier.equalsIgnoreCase("DNAx_WORKFLOW") == false)
				&& (stepSpecificAttributeIdentifier.equalsIgnoreCase("step") == false)
				&& (stepSpecificAttributeIdentifier.equalsIgnoreCase("state") == false)
				&& (stepSpecificAttributeIdentifier.equalsIgnoreCase("generalInfo") == false)) {
			partOfGeneralInfo = true;
		}
		return partOfGeneralInfo;
	}

	@Override
	public void setValue(String abstractCghObjId, String stepSpecificAttributeIdentifier, Object obj,
			Object stepResource) throws CGHException {
		boolean partOfGeneralInfoLoc = this.partOfGeneralInfo(stepSpecificAttributeIdentifier);
		String fileName = null;

		if (partOfGeneralInfoLoc == false)
			fileName = SerializationUtil.getBinaryFileName(10, abstractCghObjId, stepSpecificAttributeIdentifier);
		else
			fileName = SerializationUtil.getBinaryFileName(10, abstractCghObjId, "generalInfo");
		// Parent directories are created before writing, because FileOutputStream does not create
		// them.
		int lastFwdSlash = fileName.lastIndexOf('/');
		File objParentDir = new File(fileName.substring(0, lastFwdSlash));
		if (!objParentDir.exists())
			objParentDir.mkdirs();
		try {
			Object objToWrite = null;
			// The whole map is loaded, one key is replaced and the map is written back over the
			// generalInfo file.
			if (partOfGeneralInfoLoc == true) {
				HashMap genInfoHashMapLocal = (HashMap) this.getValue(abstractCghObjId, "generalInfo",
						stepResource);
				// A general-info key can be set only after a map has been stored under
				// "generalInfo" for this id. Otherwise this empty IOException becomes CGHException
				// 203 below.
				if (genInfoHashMapLocal == null) {
					throw new IOException();
				}
				genInfoHashMapLocal.put(stepSpecificAttributeIdentifier, obj);
				objToWrite = genInfoHashMapLocal;
			} else
				objToWrite = obj;
			// FileOutputStream truncates an existing file, so the file holds only the latest
			// object written.
			FileOutputStream objectFileOutputStream = new FileOutputStream(fileName);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(objectFileOutputStream));
			objectOutputStream.writeObject(objToWrite);
			objectOutputStream.close();
		} catch (IOException ioe) {
			logger.warn(CGHUtil.getDebugMsg(1010,
					"IOException occured while opening file " + fileName));
			throw new CGHException(203, ioe);
		}
	}

	@Override
	public ArrayList<String> getAllCompletedWorkflows() {
		ArrayList<String> allCompletedWorkflowsList = new ArrayList<String>();
		// Each name found for code 10 is treated as a workflow id, and its "state" attribute is
		// read from its own file.
		String[] workflowIdList = SerializationUtil.getFileNamesFromDir(10);
		if (workflowIdList != null && workflowIdList.length > 0) {
			for (int index = 0; index < workflowIdList.length; index++) {
				try {
					Integer workflowState = (Integer) getValue(workflowIdList[index], "state", null);
					// Only a stored state of 3 qualifies, and a missing state file gives null and
					// is skipped. A state that is not an Integer throws ClassCastException, which
					// this catch does not handle.
					if (workflowState != null && 3 == workflowState.intValue()) {
						allCompletedWorkflowsList.add(workflowIdList[index]);
					}
				} catch (CGHException ex) {
					// A failure on one workflow is logged, and the scan goes on with the next id.
					logger.error("Error occured while reading state:", ex);
				}
			}
		}
		return allCompletedWorkflowsList;
	}

	@Override
	public ArrayList<String> getAllFailedWorkflows() {
		ArrayList<String> allFailedWorkflowsList = new ArrayList<String>();
		String[] workflowIdList = SerializationUtil.getFileNamesFromDir(10);
		if (workflowIdList != null && workflowIdList.length > 0) {
			for (int index = 0; index < workflowIdList.length; index++) {
				try {
					Integer workflowState = (Integer) getValue(workflowIdList[index], "state", null);
					if (workflowState != null
							&& (5 == workflowState.intValue() || 6 == workflowState
									.intValue())) {
						allFailedWorkflowsList.add(workflowIdList[index]);
					}
				} catch (CGHException ex) {
					logger.error("Error occured while reading state:", ex);
				}
			}
		}
		return allFailedWorkflowsList;
	}

	@Override
	public ArrayList<String> getAllWorkflowsOfState(int state) {
		ArrayList<String> allWorkflowsOfGivenState = new ArrayList<String>();
		String[] workflowIdList = SerializationUtil.getFileNamesFromDir(10);
		if (workflowIdList != null && workflowIdList.length > 0) {
			for (int index = 0; index < workflowIdList.length; index++) {
				try {
					Integer workflowState = (Integer) getValue(workflowIdList[index], "state", null);
					// This is the same scan with the caller's state, so getAllWorkflowsOfState(3)
					// returns the same ids as getAllCompletedWorkflows.
					if (workflowState != null && state == workflowState.intValue()) {
						allWorkflowsOfGivenState.add(workflowIdList[index]);
					}
				} catch (CGHException ex) {
					logger.error("Error occured while reading state:", ex);
				}
			}
		}
		return allWorkflowsOfGivenState;
	}

	@Override
	public List<WorkflowJob> getAllWorkflowJobs() {
		return null;
	}

	@Override
	public List<WorkflowJob> getAllNonCompletedWorkflows() {
		return null;
	}

	@Override
	public void deleteTempData(String workflowId) {

	}

	@Override
	public WorkflowJobConsoleObject getAllWorkflowsConsoleJob(String workFlowId){
		return null;
	}

	@Override
	public List<String> getAllWorkflowsIds() {
		return null;
	}

	public List<String> getAllWorkflowsIdsCount() {
		return null;
	}

	@Override
	public String getWorkflowsJobProperty(String workflowId, String propertyName) {
		return null;
	}

	@Override
	public int getWorkflowJobStatus(String workflowId) {
		return 0;
	}

	@Override
	public String getAllWorkflowJobIdsCount() {
		return null;
	}

	@Override
	public ArrayList<String> getAllCompletedWorkflows_WithoutDataClearance() {
		return null;
	}

	@Override
	public WorkflowJob getWorkflowJobById(String workflowId) {
		return null;
	}

	@Override
	public List<String> getAllJobsSubmittedbyMyMachine(String myMachine) {
		return null;
	}

	@Override
	public List<WorkflowJob> getNewJobs(Date since) {
		return null;
	}
}
