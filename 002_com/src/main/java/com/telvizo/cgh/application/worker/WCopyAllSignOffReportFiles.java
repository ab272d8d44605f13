/*
 * Copies every report file of one signed-off workflow job into a folder below a path kept in the
 * workspace, once the copy-files flag in the workspace is "true". The job comes from the record
 * saved during a send-partners sign-off, or else from the record selected in the stacked triage
 * view. The target is <output>/<dd_MMM_yyyy>/<name>_Signoff. The name is the job's display name,
 * or joined sample attribute values when the workspace asks for that. Missing folders, low space
 * and copy errors are only logged: doJob returns true on every path.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileSystemUtils;
import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCopyAllSignOffReportFiles extends Worker {

	private static Logger objLogger = Logger.getLogger(WCopyAllSignOffReportFiles.class.getName());
	
	private static WorkSpace ws = WorkSpace.getInstance();   
	/**
	 *  Copies the report files of the signed off job into a dated folder
	 *  below the configured output folder.
	 *
	 *  @return always true
	 */
	@Override
	public boolean doJob() {
		try {
			// When this property is true (its default), the date folder comes from the job's own
			// date rather than today's date.
			boolean isCreateAdditionalFolderIfSignOffFolderFull = CGHUtil.getProperty("ADDITIONAL_OUTPUT_FOLDER_BY_RECORD_DATE", true);
			Object objCopyFilesFlagInWorkspace = ws.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER);
			boolean isCopyAllFilesForSelectedJob = false;
			if (objCopyFilesFlagInWorkspace != null) {
				// The workspace holds this flag as a String, and parseBoolean reads anything but a
				// case-insensitive "true" as false.
				isCopyAllFilesForSelectedJob = Boolean.parseBoolean((String)objCopyFilesFlagInWorkspace);
			}
			
			if (!isCopyAllFilesForSelectedJob) {
				return true;
			}
			
			Record record;
			// Check if this was during sign of by send partners
			Object objSignoffFromSendPartners = WorkSpace.getInstance().get(CytoWorkspaceKeys.SIGN_OF_FROM_SEND_PARTNERS);
			// The flag is cast to Boolean. When it is set, the record comes from the workspace
			// instead of the triage view's selection.
			if (objSignoffFromSendPartners != null && (Boolean) objSignoffFromSendPartners) {
				record = (Record) WorkSpace.getInstance().get(CytoWorkspaceKeys.RECORD_DURING_MULTIPLE_SIGN_OFF);
			} else {
				record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
			}
			
			WorkflowJobConsoleObject selectedJob = CGHUtil.getWorkflowJobConsoleForJob(record.getWorkflowJobId());
			
			String outputFolderForCopyReport = (String) ws.get(CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH);
			String fileName = selectedJob.getGlobalDisplayName();
			
			//check if directory is valid and has more than 10MB Free space
			File folder = new File(outputFolderForCopyReport);
			if (!folder.exists()) {
				objLogger.error(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_NOT_EXIST));
				return true;
			}
			// freeSpaceKb returns kilobytes, so a folder with 9,500 KB free fails the check below
			// and nothing is copied.
			long freeSpace = FileSystemUtils.freeSpaceKb(outputFolderForCopyReport);
			if (freeSpace < 10000) {
				objLogger.error(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_SPACE_FULL));
				return true;
			}
			
			//Get name according to selected sample attribute
			Object objCopyFilesFolderNameByAttribute = ws.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE);
			boolean isCopyFilesFolderNameByAttribute = false;
			if (objCopyFilesFolderNameByAttribute != null) {
				isCopyFilesFolderNameByAttribute = Boolean.parseBoolean((String)objCopyFilesFolderNameByAttribute);
			}

			// Get folder name by sample attribute
			if (isCopyFilesFolderNameByAttribute) {
				Object objCopyFilesFolderNameSelectedAttribute = ws.get(CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE);
				String sampleAttributes = "";
				if (objCopyFilesFolderNameSelectedAttribute != null) {
					try {
						// Attribute names are joined by colons. For "A:B" with A = "x" and B
						// empty, the name becomes "x_NA". When every value is empty, "NA_NA" gets
						// the job display name appended.
						String[] attributes = ((String)objCopyFilesFolderNameSelectedAttribute).split(":");
						int numOfEmptyAttributes = 0;
						Map sampleAttributeValues = AbstractPersistenceType.getInstance().getAttributeValue(record.getArrayID(), attributes);
						for (int i = 0; i < attributes.length; i++) {
							Object value = sampleAttributeValues.get(attributes[i]);
							if (value == null || value.toString().trim().equals("")) {
								sampleAttributes += "NA";
								numOfEmptyAttributes++;
							} else {
								sampleAttributes += (String)value;
							}
							if (i+1 < attributes.length) {
								sampleAttributes += "_";
							}
						}
						if (numOfEmptyAttributes == attributes.length) {
							//append job display name
							sampleAttributes += "_" + selectedJob.getGlobalDisplayName();
						}
					} catch(Exception exp) {
						exp.printStackTrace();
					}
				}
				// If no selected attribute is stored, the name stays the empty string, and the
				// folder is named just "_Signoff".
				fileName = sampleAttributes;
			}
			
			
			DateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy",Locale.ENGLISH);
			Date date = new Date();
			if (isCreateAdditionalFolderIfSignOffFolderFull) {
				date = selectedJob.getDateTime();
			}
			// dd_MMM_yyyy
			String dateFolderName = formatter.format(date);
			// The slashes are split out and the three parts joined with underscores, so the date
			// yields one folder level rather than nested ones.
			String []split = dateFolderName.split("/");
			dateFolderName = split[0] + "_" + split[1] + "_" + split[2];
			outputFolderForCopyReport = outputFolderForCopyReport + File.separator + dateFolderName;
			
			folder = new File(outputFolderForCopyReport);
			if (!folder.exists()) {
				// mkdir creates only the last level. The parent is the output folder, whose
				// existence was checked above.
				folder.mkdir();
			}
			
			
			String destinationPath = outputFolderForCopyReport + File.separator + fileName + "_Signoff";
			// A second sign-off of the same job gets a time suffix, for example "_9.05.30", so the
			// earlier copy is kept.
			if(new File(destinationPath).exists()) {
				Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
				String timeForFolder = new SimpleDateFormat("H.mm.ss", Locale.ENGLISH).format(calendar.getTime());
				destinationPath = destinationPath + "_" + timeForFolder;
			}
			File destination = new File(destinationPath);
			destination.mkdirs();
			String sourceFilesPath = CGHUtil.getCommonStorageReportPath(selectedJob.getJobName(), selectedJob.getJobId());
			sourceFilesPath = CGHUtil.convertForwardToBackwardSlashForMac(sourceFilesPath);
			File sourcePath = new File(sourceFilesPath);
			try {
				
				CGHUtil.copyDirectory(sourcePath, destination);
				objLogger.info(CGHMessages.getMessage(CYTOMessageKeys.COPY_ALL_REPORTS_FILES_SCCUSSEFULLY));
				// Logs the destination path with a "hyperlink:" prefix right after the success
				// message.
				objLogger.info("hyperlink:"+destinationPath);
				//Delete hidden lock file
				File file = new File(destination.getAbsolutePath() + File.separator + "Lock.txt");
				// deleteQuietly does not throw when the file is absent, so a copy without Lock.txt
				// still counts as a success.
				FileUtils.deleteQuietly(file);
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.info(CGHMessages.getMessage(CYTOMessageKeys.ERROR_COPY_FILE_FOLDER_FAILED));
			}
			
			
		} catch (Exception e) {
			// Anything thrown earlier, such as a null record or job, lands here. It is only
			// logged, and the method still returns true.
			objLogger.error(e.getMessage());
			e.printStackTrace();
		}
		
		return true;
	}

}
