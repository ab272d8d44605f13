/*
 * After a workflow run, walks the record list stored in the shared WorkSpace. For each non-null
 * record, it copies the report-names workspace value into the record's updated properties, saves
 * them, and then saves the record's state as 1. It then removes per-run data: the normalization
 * object, the serialized experiment directory on disk, every workspace key registered with the
 * run-time key generator, and the generator itself. All of these steps share one outer try, so an
 * exception that reaches it skips every step after it.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RunTimeWorkspaceKeyGenerator;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Runs after a workflow: records report names and the state of each current record, then
 * drops per-run workspace entries. Always returns true; failures are only logged.
 */
public class WChangeRecordStateAfterWorkflowExecution extends Worker {
	private final Logger objLogger = Logger.getLogger(WChangeRecordStateAfterWorkflowExecution.class.getName());

	@Override
	public boolean doJob() {
		try {
			WorkSpace ws = WorkSpace.getInstance();
			List<Record> records = null;
			Object recordList = ws.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);
			// Anything other than a List under this key skips the record updates but still runs
			// the cleanup below.
			if (recordList != null && recordList instanceof List) {
				records = (List<Record>) recordList;
				// Each record of the run is updated: a run of the whole experiment has one per array.
				for (Record record : records) {
					if (record != null) {
						// The report-names value is read again for each record, so every record
						// receives the same value.
						Object reportNamesObj = WorkSpace.getInstance()
								.get(CytoWorkspaceKeys.REPORT_NAMES_MAP_DURING_WORKFLOW_EXECUTION);
						if (reportNamesObj != null) {
							// A failure here is only printed, and the record's state is still
							// saved below; this includes a ClassCastException when the stored
							// value is not a String.
							try {
								Map<String, String> updatedProperties = record.getUpdatedProperties();
								if (updatedProperties != null) {
									// The put changes the record's own map, which is then passed
									// whole to setValue as the record's properties attribute.
									updatedProperties.put("REPORT_NAMES_MAP_DURING_WORKFLOW_EXECUTION", (String)reportNamesObj);
									PersistenceManager
									.getReference()
									.setValue("Record",
											record.getRecordId(),
											"properties", updatedProperties, null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// This runs for each non-null record whether or not the report-names step
						// succeeded. An exception here goes to the outer catch and skips the rest
						// of the records and all the cleanup.
						PersistenceManager
								.getReference()
								.setValue("Record",
										record.getRecordId(),
										"state",
										1,
										null);
						
					}
				}
			}
			ws.remove(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT);
			// delete the serialized experiment directory, if any
			Object experimentIdObj = ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
			if (experimentIdObj != null) {
				try {
					String expDirPath = SerializationUtil.getEntityDir(
							4, experimentIdObj.toString())
							.toString();
					File experimentDir = new File(expDirPath);
					// forceDelete removes the directory with its contents and throws if it does
					// not exist; either way, a failure is only logged at debug level.
					FileUtils.forceDelete(experimentDir);
				} catch (Exception e) {
					objLogger
							.debug("Unable to delete experiment id : "
									+ experimentIdObj);
				}
			}
			Object storedGenerator = ws.get(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR);
			if (storedGenerator != null) {
				RunTimeWorkspaceKeyGenerator generator = (RunTimeWorkspaceKeyGenerator) storedGenerator;
				Map<String, Integer> map = generator.getWorkspaceKeyMap();
				if (map != null) {
					// The map's values are the Integer workspace keys created during the run. Each
					// one is removed before the generator entry itself, so the next run does not
					// see them.
					map.keySet().stream().forEach(key-> ws.remove(map.get(key)));
				}
				ws.remove(CytoWorkspaceKeys.RUN_TIME_WORKSPACE_KEY_GENERATOR);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		}
		return true;
	}
}
