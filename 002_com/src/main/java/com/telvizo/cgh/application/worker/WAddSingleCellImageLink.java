/*
 * For each selected array, posts a console hyperlink to its single cell configuration image when
 * one is found. The array's aberration result is matched to a Record in CURRENT_RECORD_LIST by
 * result id, and that record's IVF_IMAGE_GROUP_KEY names the image to look for. The search covers
 * FE Common Extracts in the output of the selected experiment's workflow job, otherwise Samples in
 * the design importer job's output. Any exception is printed and stops processing of all remaining
 * arrays, and doJob always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.io.File;
import java.util.List;
import java.util.Map;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker(logical unit of work) that posts a hyperlink to the single cell
 * image of each selected array as a progress message.
 */
public class WAddSingleCellImageLink extends Worker {

	/**
	 * This method contains the business logic of this worker
	 * 
	 * @return boolean - The outcome of the task performed by the Worker
	 */
	@Override
	public boolean doJob() {
		try {

			WorkSpace wSpace = WorkSpace.getInstance();
			MicroArrayInfo[] selectedArrays = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getSelectedArrays();

			AbstractResults results = (AbstractResults) (wSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS));

			for (MicroArrayInfo microArrayInfo : selectedArrays) {
				AberrationResult resultById = (AberrationResult) results.getResult(microArrayInfo.getArray().getId());
				Record recordForTheAberationResult = null;
				// populate singlecellimage available information
				Object o = wSpace.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);
				if (o != null) {
					List<Record> records = (List<Record>) o;
					for (Record record : records) {
						// The first record with a matching result id is used.
						if (record.getAberrationResultID().equals(resultById.getResultId())) {
							recordForTheAberationResult = record;
							break;
						}
					}
				}

				if (recordForTheAberationResult != null) {
					Map<String, String> recordPropertys = recordForTheAberationResult.getProperties();
					String singleCellImageBucket = recordPropertys.get("IVF_IMAGE_GROUP_KEY");

					if (singleCellImageBucket != null) {
						String imageDir = null;

						CghDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
						WorkflowJob wJob = null;
						try {
							wJob = (WorkflowJob) dao.getValue(wSpace.getSelectedExperiment().getWorkflowId(), "", null);
						} catch (CGHException e) {
							// A failed lookup is only printed; wJob then stays null and the next
							// line throws, which ends the whole loop.
							e.printStackTrace();
						}
						Map<String, String> properties = wJob.getProperties();
						// A missing property is written into the path as the text null, and the
						// exists check below then fails.
						String jobOutputFolder = properties.get("JOB_OUTPUT_DIR") + File.separator + properties.get("JOB_OUTPUT_FOLDER_NAME");
						imageDir = jobOutputFolder + File.separator + "FE Common Extracts";
						File file = new File(imageDir);
						if (file.exists()) {
							File[] listFiles = file.listFiles();
							for (File file2 : listFiles) {
								// Only the first matching file is linked; for a key K, a name
								// matches if it starts with this exact prefix, space included, and
								// ends with K.png.
								if (file2.getName().startsWith("Single_Cell_Configuration _Image_") && file2.getName().endsWith(singleCellImageBucket + ".png")) {
									CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_CONFIG_IMG_IN_CONSOLE), 3);
									CGHUtil.setProgressMessage("hyperlink:" + file2, 3);
									break;

								}
							}

							// Once FE Common Extracts exists, the Samples fallback is skipped,
							// even when no file in it matched.
							continue;
						} else {

							// fall back to the output of the design importer job
							String l_DesignWorkflowId = properties.get("JOB_ID_OF_DESIGN_IMPORTER");
							// Without a design importer job id, properties still belong to the
							// experiment's own job, so Samples is searched under that same output
							// folder.
							if (l_DesignWorkflowId != null && !l_DesignWorkflowId.isEmpty()) {
								wJob = null;
								try {
									wJob = (WorkflowJob) dao.getValue(l_DesignWorkflowId, "", null);
								} catch (CGHException e) {
									e.printStackTrace();
								}
								properties = wJob.getProperties();

							}

							jobOutputFolder = properties.get("JOB_OUTPUT_DIR") + File.separator + properties.get("JOB_OUTPUT_FOLDER_NAME");

							imageDir = jobOutputFolder + File.separator + "Samples";
							file = new File(imageDir);
							if (file.exists()) {
								File[] listFiles = file.listFiles();
								for (File file2 : listFiles) {
									String name = file2.getName();
									if (name.startsWith("Single_Cell_Configuration _Image_") && name.endsWith(singleCellImageBucket + ".png")) {
										CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_CONFIG_IMG_IN_CONSOLE), 3);
										CGHUtil.setProgressMessage("hyperlink:" + file2, 3);
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
