/*
 * Builds interval-based aberration reports from the aberration results held in the shared
 * workspace. doJob checks the workspace flags and paths, records a summary message and then calls
 * export. For each selected CGH array, export writes one XLS file in a per-sample folder, and
 * optionally a tab-separated BED file. Each file lists the aberrant intervals per chromosome,
 * split into amplification, gain, loss or deletion by thresholds read from the workflow job.
 * processInterval builds each row and leaves it in the shared dataRowList, so
 * writeAberrationInBedFile must run straight after it for the same interval. filterInterval and
 * checkInterval limit intervals to those of a CytoReport chromosome, and isAnyAbrPresent relies on
 * them.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.AberrantIntervalBedRecord;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.FilterByGenomicRegion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker Class To Generate the XLS Report for Interval Based Analysis
 * 
 */
public class WIntervalBasedAberrationReport extends Worker {
	private static Logger objLogger = Logger.getLogger(WIntervalBasedAberrationReport.class.getName());
	/**
	 * The shared workspace singleton: every flag, path and result this worker reads, and every
	 * summary, path or success flag it writes, goes through this object.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set only to true in doJob, from PDF_REPORT_FLAG. export sets it back to false when no
	 * CytoReport matches the report id. It chooses between XML and XLS output and enables SNP
	 * details.
	 */
	private boolean isPdfReport = false;
	/**
	 * When true, the header and each row use the wider column set with Max Start, Max Stop, Max
	 * Cytoband and Max Size. The bed file may then also carry those max columns.
	 */
	Boolean showMinMaxAberration = false;
	/**
	 * Set from INTERVAL_BASED_BED_REPORT_CHECK. A missing key leaves the value from an earlier run
	 * of this same instance, or false.
	 */
	Boolean createBedFile = false;
	
	public static final String NEW_LINE_CHAR = "\n";
	public static final String TAB="\t";
	/**
	 * Holds the last row built by processInterval. It carries that row's values to
	 * writeAberrationInBedFile, and it stays null until the first interval has been written.
	 */
	ArrayList<String> dataRowList ;
	/**
	 * Scratch map passed to getNumberOfNonNanProbe for probe counts. It is cleared after each
	 * chromosome, both here and in writeSNPDetails.
	 */
	private LinkedHashMap<String,Object> dataMap=null;
	
	/**
	 * Property NO_OF_GENES_FOR_REPORT, default 3. It caps how many gene symbols a PDF row shows
	 * before "..." is appended.
	 */
	private int noOfGenesToDisplay = CGHUtil.getProperty("NO_OF_GENES_FOR_REPORT", 3);

	// Column name to column index of the report headers used for the bed file
	private Map<String, Integer> headerFieldIndex = null;
	
	/**
	 * performs the job of writing the aberration report
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		
		// Check if aberration is already calculated
		if(!(Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)){
			errorCode = 11010; // Aberration is not calculated
			return false;
		}
	
		Object object = null;
		
		// Both options are optional in the workspace. A null value keeps the field's current value
		// instead of forcing false.
		object = ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES);
		
		Object bedObject = ws.get(CytoWorkspaceKeys.INTERVAL_BASED_BED_REPORT_CHECK);
		if(bedObject != null) {
			createBedFile = (Boolean) bedObject;
		}
		
		if(object != null) {
			showMinMaxAberration = (Boolean)object;
		}

		// The flag may be absent. Only an explicit true switches to PDF mode, and nothing in doJob
		// turns it back off.
		Boolean isPDFReport = (Boolean) ws.get(CGHWorkspaceKeys.PDF_REPORT_FLAG);
		if (isPDFReport != null && isPDFReport) {
			isPdfReport = true;
		}
		objLogger.debug("isPdfReport: " + isPdfReport);

		String reportPath =(String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
		String reportType=(String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
		// Without both a text report path and a report type, the job fails with error code 1012
		// before anything is written.
		if (reportPath == null || reportType == null) {
			errorCode=1012;
			return false;
		} else {
			if (isPdfReport) {
				// In PDF mode the path comes from the PDF report path with ".pdf" replaced by
				// ".xml". For example, "/out/r.pdf" becomes "/out/r.xml". replace changes every
				// occurrence, not only the extension.
				reportPath=((String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH)).replace(".pdf", ".xml");
			}
			StringBuilder progressbuf = null;
			progressbuf = (StringBuilder) ws
					.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
			// A fresh builder that starts with a newline is used when no summary exists yet, or
			// when the report type is "intervalBased" (case ignored). In those cases this report's
			// line does not accumulate onto an earlier summary.
			if (progressbuf == null
					|| reportType.equalsIgnoreCase("intervalBased"))
				progressbuf = new StringBuilder(NEW_LINE_CHAR);
			if (!isPdfReport) {
				progressbuf.append(CGHMessages.getPattern(CGHMessages.getMessage(21372),new Object[]{reportPath}));
			} else {
				progressbuf.append(CGHMessages.getPattern(CGHMessages.getMessage(30147),new Object[]{reportPath}));
			}
			progressbuf.append("   " + NEW_LINE_CHAR);
			// The same builder is stored under a different workspace key for text and PDF runs, so
			// each summary screen reads its own message.
			if (!isPdfReport) {
				ws.set(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG, progressbuf);
			} else {
				ws.set(CGHWorkspaceKeys.CYTO_REPORT_SUMMARY_MSG, progressbuf);
			}
			// Records the top-level path passed in. The per-sample files that export creates later
			// are published under ABERRATION_INTERVAL_BASED_REPORT_PATH instead.
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH, reportPath);
			try {
				AbstractResults objResults = (AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
				Object flatIntervalObject=ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
				// The overwrite guard applies only when the job runs inside an analysis workflow.
				// An existing file blocks the run with error 30214 only if the overwrite flag is
				// present and parses as false, so a missing flag allows overwriting.
				if(flatIntervalObject!=null&&(Boolean.valueOf(flatIntervalObject.toString()))){
					File reportFile = new File(reportPath);
					Object overwriteObject = null;
					if(!isPdfReport){
					 overwriteObject = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE);
					} else {
						overwriteObject=ws.get(CGHWorkspaceKeys.CYTO_REPORT_OVER_WRITE);
					}
					if(reportFile.exists()&& (overwriteObject!=null&&!(Boolean.parseBoolean(overwriteObject.toString())))){
						errorCode = 30214;
						return false;
					}
				}
				try{
					// Creates the parent directory if needed. Any failure here, including a bare
					// file name with no parent, is only printed and export still runs.
					File file = new File(new File(reportPath).getParent());
					if(!file.exists()){
						file.mkdirs();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// export's boolean becomes the job result. When export throws IOException because
				// the CytoReport is missing, it has already set error code 21069.
				boolean status = export(objResults,reportPath);
				objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
				return status;
			} catch (FileNotFoundException e1) {
				// A missing or unwritable file sets error 11003. Other I/O errors return false
				// without changing errorCode.
				objLogger.error(new CGHException(1001,e1).toString());
				CGHUtil.setProgressMessage("Cannot write to the file.");
				errorCode=11003;
				return false;
			} catch (IOException e1) {
				objLogger.fatal(new CGHException(1001,e1).toString());
				CGHUtil.setProgressMessage("Cannot write to the file.");
				return false;
			}
		}
	}


	/**
	 * Method which exports interval based result in form of
	 * XLS Report.
	 * @param objResults : AbstractResults object.
	 * @return
	 * @throws IOException 
	 */
	public boolean export(AbstractResults objResults, String reportPath) throws IOException {
		// The progress message is posted before any file work, so it appears even when export
		// fails later.
		CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CREATED_ABERRATION_INTERVAL_REPORT_AT), 21186);
	
		objLogger.debug(CGHUtil.getDebugMsg(1130,"export"));
		CustomBufferedWriter objWriter = null;
		FileWriter bedWriter = null;
		String reportId = (String) ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
		// The CytoReport looked up by the workspace report id drives PDF output, the report
		// parameters and chromosome filtering. A null result turns off both PDF and batch output
		// below.
		CytoReport cytoTmpReport = ws.getCytoReports().getReportById(reportId);
		boolean multipleChip = false; 
		
		//PDF Batch Report
		Boolean IsReportCheckedForBatchReport = (Boolean)ws.get(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS);
		// The batch flag is optional and counts as false when absent.
		if(IsReportCheckedForBatchReport == null) {
			IsReportCheckedForBatchReport = false;
		}
		
		if (cytoTmpReport == null) {
			IsReportCheckedForBatchReport = false;
			isPdfReport = false;
		}

		// The running workflow id picks the job's sample folder and the WorkflowJob whose
		// thresholds are read below.
		String jobUUID = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
		MicroArrayInfo[] selectedMicroArrayInfo = null;
		try {
			// A failure here is only logged. The selection is fetched again further down when this
			// attempt yields nothing.
			selectedMicroArrayInfo = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getSelectedArrays();
		} catch (Exception e1) {
			objLogger.error("Not able to get microarrayInfo", e1);
		}
		// Moves reportPath into the first selected array's sample folder. The file name is
		// stripped from the base path and "Samples", the array-and-job folder and the reports
		// folder title are added. For example, "/out/CGH_ABERRATION_REPORT.xls" becomes
		// "/out/Samples/<folder>/<title>/CGH_ABERRATION_REPORT.xls".
		if(selectedMicroArrayInfo != null && selectedMicroArrayInfo.length > 0) {
			IMicroArray microArray = selectedMicroArrayInfo[0].getArray();
			if(microArray != null) {
				final String CGH_ABERRATION_REPORT_FN = "CGH_ABERRATION_REPORT.xls";
				if(CGH_ABERRATION_REPORT_FN != null) {
					String reportDir = reportPath.replace(CGH_ABERRATION_REPORT_FN,"");
					MicroArray array = ws.getMicroArrays().getMicroArrayByID(microArray.getId());
					jobUUID = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
					reportPath = reportDir + "Samples" + File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(array, jobUUID) + File.separator + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE) + File.separator + CGH_ABERRATION_REPORT_FN;
				}
			}
		}
		
		// Batch mode writes XLS and XML through one combining writer. Both target names are first
		// renamed through getIntervalBasedReportName and checked with waitAndCheckNWConnection,
		// and a false result aborts export.
		if (IsReportCheckedForBatchReport) {
			CustomBufferedWriter[] arrBufferedWriters = new CustomBufferedWriter[2];
			String pdfReportPath =(String)ws.get(CGHWorkspaceKeys.NAME_FOR_XLS_REPORT);
			String xmlReportPath =(String)ws.get(CGHWorkspaceKeys.NAME_FOR_XML_REPORT);
			
			if(!CGHUtil.waitAndCheckNWConnection(getIntervalBasedReportName(pdfReportPath, ".xls")))
				return false;
			if(!CGHUtil.waitAndCheckNWConnection(getIntervalBasedReportName(xmlReportPath, ".pdf")))
				return false;
			
			arrBufferedWriters[0] = new XLSBufferedWriter(pdfReportPath); // XLSwriter
			arrBufferedWriters[1] = new XMLBufferedWriter(xmlReportPath, cytoTmpReport);
			objWriter = new CombineXmlXlsBufferedWriter(arrBufferedWriters);
		} else {
			// The single-writer path checks the renamed target before opening it, so an
			// unreachable location stops the report before any file is created.
			if(!CGHUtil.waitAndCheckNWConnection(getIntervalBasedReportName(reportPath, ".xls")))
				return false;
			
			if (isPdfReport) {
				// PDF output cannot be built without the CytoReport. The thrown IOException
				// reaches doJob, which logs it and returns false.
				if (cytoTmpReport == null) {
					errorCode = 21069;
					objLogger.fatal("cyto report with id: " + reportId + " not found");
					throw new IOException();
				} else {
					objWriter = new XMLBufferedWriter(reportPath, cytoTmpReport);
				}
			} else {	
				objWriter = new XLSBufferedWriter(reportPath);
			}
		}
		
		int recCount = 0;
		boolean flatBoolean = true;
		// XLS runs take the flat-versus-nested choice from INTERVAL_REPORT_IS_FLAT, parsed from
		// its string form. PDF runs take it from the CytoReport, which is non-null here because
		// isPdfReport was cleared when no report was found.
		if (!isPdfReport) {
			Object flatIntervalObject = ws.get(CGHWorkspaceKeys.INTERVAL_REPORT_IS_FLAT);
			if (flatIntervalObject != null && Boolean.valueOf(flatIntervalObject.toString())) {
				flatBoolean = true;
			} else {
				flatBoolean = false;
			}
		} else {
			flatBoolean = cytoTmpReport.isShowFlatIntervals();
		}
		
		// This writer receives only an empty title. It is closed and its file deleted below,
		// before the per-array writers are opened.
		objWriter.writeTitle("");
		Object microarrayID;
		
		// For a single-writer run tied to a CytoReport, the array-level and metric-set filter rows
		// are left out of the settings block.
		LinkedHashMap<String, String> params = ReportHeader.getHeaderMap(true);
		if (cytoTmpReport != null && !(objWriter instanceof CombineXmlXlsBufferedWriter)) {
			params.remove("Array Level Filter");
			params.remove("Metric Set Filter");
		}

		String[] strArrHeaders = null;
		String strGenomicReg = "";
		String colHeaders;
		// The column names come from one comma-separated message, with or without the min/max
		// columns. Boolean.TRUE.equals treats a null flag as false.
		if (Boolean.TRUE.equals(showMinMaxAberration)) {
			colHeaders = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_BASED_REPORT_COLUMN_NAMES_WITH_MIN_MAX_INFO_DURING_WORFLOW_EXECUTION);
		} else {
			colHeaders = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_BASED_REPORT_COLUMN_NAMES_WITHOUT_MIN_MAX_INFO_DURING_WORFLOW_EXECUTION);
		}
		strArrHeaders = colHeaders.split(",");
		ArrayList<String> currentHeaders = new ArrayList<String>(Arrays.asList(strArrHeaders));
		
		Object val = ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
		// Only an explicit FALSE removes the header that equals the gene-names message. A null
		// value keeps the gene column, which matches the check processInterval makes on its rows.
		if(Boolean.FALSE.equals(val)){
			for(int i = 0; i<currentHeaders.size();i++){
				if(currentHeaders.get(i).equals(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAMES))){
					currentHeaders.remove(i);
				}
			}
		}
		// Each visible track adds one header column. In non-PDF output, processInterval adds one
		// value per track entry to keep rows aligned with these headers.
		ArrayList<Track> allVisibleTracksForReports = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
		if (allVisibleTracksForReports != null && allVisibleTracksForReports.isEmpty() != true) {
			for (Track track : allVisibleTracksForReports) {
				currentHeaders.add(track.getTrackName());
			}
		}
		Object obj = null;
		Object ver = null;
		GenomeBuild buildIdForPlatform = null;
		String chrstrs = null;
		String reportNameWS = (String)ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_NAME); // Report Name Id
		// When the earlier lookup failed or returned nothing, it is repeated outside any try. An
		// exception here therefore leaves export.
		if(selectedMicroArrayInfo == null || selectedMicroArrayInfo.length == 0) {
			 selectedMicroArrayInfo=WorkSpace.getInstance().getExperiments().getSelectedExperiment().getSelectedArrays();
		}
		
		try {
			// Check for array file names for duplicates
			ArrayList<String> list = new ArrayList<String>(
			selectedMicroArrayInfo.length);
			boolean dup = false;
			// Stops at the first repeated display name. dup then makes each array's row-count
			// label use the display name plus the array name, and NOT_2_REPEAT_NAMES is published.
			for (int i = 0; i < selectedMicroArrayInfo.length; i++) {
				String name = selectedMicroArrayInfo[i].getDisplayName();
				if (list.indexOf(name) != -1) {
					dup = true;
					ws.set(CGHWorkspaceKeys.NOT_2_REPEAT_NAMES, true);
					break;
				}
				list.add(name);
			}
			
			if(objWriter instanceof CombineXmlXlsBufferedWriter) {
				((CombineXmlXlsBufferedWriter)objWriter).close();
			} else {
				objWriter.close();
			}			
			(new File(reportPath)).delete();
			
			// Both thresholds stay 0.0 when the job lookup or parsing fails. Each value is parsed
			// separately, so a bad gain value does not block reading the loss value.
			float gain = 0.0f;
			float loss = 0.0f;
			try{
				WorkflowJob job = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus",jobUUID, "", null);
				String gainLimit=job.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
				try{
					gain = Float.parseFloat(gainLimit);	
				}catch(Exception e){
					e.printStackTrace();
				}
				String lossLimit=job.getProperties().get("DELETION_LOSS_THRESHOLD");
				try{
					loss = Float.parseFloat(lossLimit);	
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(CGHException e1){
				e1.printStackTrace();
			}catch(IncompleteImportException e1){
				e1.printStackTrace();
			}
			
			// One dataMap and one bed column list serve all arrays. The column list is computed
			// once from properties.
			dataMap = new LinkedHashMap<String, Object>();
			LinkedList<String> columnNameForBedFile = getBedFileValidColumnNames();
			for (int i = 0; i < selectedMicroArrayInfo.length; i++) {
			
				
				ArrayList<String> arrayMessagesList = new ArrayList<String>();

		
				// Only arrays whose design type is "cgh" (case ignored) produce a report. Other
				// arrays are skipped without a message.
				if(selectedMicroArrayInfo[i].getArray().getDesign().getType().equalsIgnoreCase("cgh")) {
					com.telvizo.cgh.dal.entity.Record record = CytoUtil.getCurrentRecord();
					// Without a current record, export returns true right away. In that case the
					// success flag and report name at the end are not set.
					if(record == null){
						objLogger.error("ABERRATION_RESULTS not found in workspace.");
						return true;
					}
					RecordNormalization rn=record.getRecordNormalization();
					
				
					String chipName2 = selectedMicroArrayInfo[i]
					.getDisplayName();
					String temp = chipName2;
					
					IMicroArray microArray = selectedMicroArrayInfo[i].getArray();
					
					// Rebuilds the sample reports folder for this array from
					// TEXT_REPORT_FILE_PATH, the same way as for the first array. The folder is
					// created when it is missing or is not a directory.
					String reportDir1 = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
					final String CGH_ABERRATION_REPORT_FN = "CGH_ABERRATION_REPORT.xls";
					if(CGH_ABERRATION_REPORT_FN != null) {
						reportDir1 = reportDir1.replace(CGH_ABERRATION_REPORT_FN,"");
					}
					MicroArray array = ws.getMicroArrays().getMicroArrayByID(microArray.getId());
					jobUUID = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
					String reportPath1 = reportDir1 + "Samples" + File.separator + CGHUtil.getFolderNameForMicroArrayAndJob(array, jobUUID) + 
											File.separator + CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE);
					File sampleFolder = new File(reportPath1);
					if (!sampleFolder.exists() || !sampleFolder.isDirectory()) {
						sampleFolder.mkdirs();
					}
					String fileName = reportPath1 + File.separator + "CGH_ABERRATION_REPORT.xls";
					// Adding bed file creation flow
					String tempFileName = fileName;
					
					// Chooses the output base name. Without a report name, "IntervalBasedReport"
					// is used. With the append flag, the array attribute is added when it is
					// non-empty: name "Run1" and attribute value "F" give "Run1_F.xls" and
					// "Run1_F.bed". reportNameWS keeps the last chosen name for the workspace
					// report list.
					Boolean APPEND_VALUE_CHECK = (Boolean)ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH);
					String reportNameId = (String)ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_NAME);
					String finalFileName = "";
					String finalBedFileName = ""; String originalReportNameWithoutExt = "";
					if(reportNameId != null) {
						if (APPEND_VALUE_CHECK != null && APPEND_VALUE_CHECK == true) {
							String attributeValue = microArray.getAttribute((String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH));
							if(attributeValue != null && attributeValue.length() != 0){
								reportNameWS  = reportNameId + "_" + attributeValue;
							} else {
								reportNameWS  = reportNameId;
							}
							finalFileName = fileName.replace("CGH_ABERRATION_REPORT.xls", reportNameWS + ".xls");
							finalBedFileName = tempFileName.replace("CGH_ABERRATION_REPORT.xls", reportNameWS + ".bed");
						} else {
							originalReportNameWithoutExt = reportNameId;
							finalFileName = fileName.replace("CGH_ABERRATION_REPORT.xls", originalReportNameWithoutExt + ".xls");
							finalBedFileName = tempFileName.replace("CGH_ABERRATION_REPORT.xls", originalReportNameWithoutExt + ".bed");
						}
					} else {
						finalFileName = fileName.replace("CGH_ABERRATION_REPORT.xls", "IntervalBasedReport.xls");
						finalBedFileName = tempFileName.replace("CGH_ABERRATION_REPORT.xls","IntervalBasedReport.bed");
						reportNameWS = "IntervalBasedReport";
					}
					if(!CGHUtil.waitAndCheckNWConnection(finalFileName))
						return false;
					// Each array gets a fresh XLS writer, even in PDF or batch mode. The writer
					// used for the title earlier is already closed.
					objWriter = new XLSBufferedWriter(finalFileName);
			
					if(createBedFile == true) {
						// FileWriter truncates any existing bed file with this name.
						bedWriter = new FileWriter(finalBedFileName);
					}						

					microarrayID = null;
					String chipName_decs = "";
					// "Array ID" is removed first, so an id from the previous array cannot carry
					// over when this array has none.
					params.remove("Array ID");
					if(array != null) {
						Object arrayId = array.getAttribute("Array ID");
						if(arrayId != null) {
							params.put("Array ID", (String)arrayId);
						}
					}
							
					if (flatBoolean) {
						params.put(CGHMessages.getMessage(31614), "ON");
					} else {
						params.put(CGHMessages.getMessage(31614), "OFF");
					}
					
					// Combines the array name and design id, for example "A1[123]".
					String arrayNameWithDesignId = "" + microArray.getName() + "[" + microArray.getDesign().getId() + "]";
					params.put(CGHMessages.getMessage(80444), arrayNameWithDesignId);				
					objWriter.writeSetting(params);
					// The genomic filter settings are written from their own map, so the
					// header map keeps its entries for the next array.
					objWriter.writeSetting((LinkedHashMap<String, String>) ReportHeader.getGenomicFilterSettings(true));
					objWriter.writeHeader(currentHeaders.toArray(new String[0]));		

					if (dup == true) {
						temp = chipName2
						+ "_"
						+ selectedMicroArrayInfo[i].getArray()
						.getName();
					} else {
						temp = chipName2;
					}
			
					String designIDName = selectedMicroArrayInfo[i].getArray().getDesignIdentifier();
					String designIDName1 = "";
					String tempChipName;
					// multipleChip is assigned only once in export, to false, so tempChipName here
					// is temp.
					if (multipleChip == true) {
						tempChipName = chipName2 +" ["+ designIDName + "]";
					} else {
						tempChipName = temp;
					}
			
						// The result is looked up by array id. A null result fails at
						// getDesignInfo below and lands in the outer catch, which makes export
						// return false.
						AberrationResult arRes = (AberrationResult) objResults.getResult(selectedMicroArrayInfo[i].getArray().getId());
					// The first array writes into the writer's initial stream. Later arrays call
					// setNewStream before the SNP details and array name are written.
					if (i == 0) {
							writeSNPDetails(chrstrs, objWriter, selectedMicroArrayInfo[i].getArray().getId(), tempChipName, arRes, flatBoolean, cytoTmpReport, IsReportCheckedForBatchReport, rn, allVisibleTracksForReports);
							objWriter.writeArrayName(tempChipName, selectedMicroArrayInfo[i].getArray().getId());
					} else {
							objWriter.setNewStream(tempChipName,selectedMicroArrayInfo[i].getArray().getId());

							writeSNPDetails(chrstrs, objWriter, selectedMicroArrayInfo[i].getArray().getId(), tempChipName, arRes, flatBoolean, cytoTmpReport, IsReportCheckedForBatchReport, rn, allVisibleTracksForReports);
                            objWriter.writeArrayName(tempChipName, selectedMicroArrayInfo[i].getArray().getId());
							
					}
					LinkedHashMap<String, String> mapReportParameters = new LinkedHashMap<String,String>();
					if (cytoTmpReport != null) {
						// Each report parameter takes the array's attribute value, or the
						// parameter default. It is keyed by its name for "Comments", otherwise by
						// its label when that is non-blank, otherwise by its name.
						for (CytoReport.Parameter cytoReportParameter : cytoTmpReport.getParameters()) {
							String value = selectedMicroArrayInfo[i].getArray().getAttribute(cytoReportParameter.getName());
							if(value == null) {
								value = cytoReportParameter.getDefaultVal();
							}
							mapReportParameters.put("Comments".equalsIgnoreCase(cytoReportParameter.getName()) ? cytoReportParameter.getName() : cytoReportParameter.getLabel() !=null && cytoReportParameter.getLabel().trim().length() != 0 ? 
									cytoReportParameter.getLabel() : cytoReportParameter.getName(), value);
						}
						objWriter.writeParameter(mapReportParameters);
				}
			
			if(cytoTmpReport != null){
				// Tells the writer whether any interval survives the CytoReport chromosome filter,
				// computed by isAnyAbrPresent.
				objWriter.setAnyAbr(isAnyAbrPresent(cytoTmpReport, arRes, flatBoolean));
			}
					
					String[] chrName = arRes.getDesignInfo().getChrNames();
					int rows = 0;
	
					// A null genomic-region flag counts as off.
					Boolean genomicRegionFilterCheckFlag =((ExperimentalConditionCGH) WorkSpace.getInstance().getExperimentalCondition()).isGenomicRegionFilteringFlag();
					boolean regionFilterCheckFlagBoolean = false;
					if(null != genomicRegionFilterCheckFlag ) {
						regionFilterCheckFlagBoolean = genomicRegionFilterCheckFlag.booleanValue();
					}

					String workflowId=WorkSpace.getInstance().getSelectedWorkflow().getId();
					boolean includeRegion=false;
					boolean overlapRegions=false;

					List<List> aberrationMappings = new ArrayList<List>();
					List<CytoGenomicRegionConditionsMappings> cgrCondMappings = null;
					Map cytoMappings = null;
					Map conditionMap = null;
					// The post-aberration filter id is read from the second parameter set of the
					// selected workflow. Its condition mappings are loaded only when the id is
					// non-empty, and lookup errors just leave them null.
					String postAberrationfilterID=(String)WorkSpace.getInstance().getWorkflows().getAllParameters(workflowId,true)[1].getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
					if( postAberrationfilterID!=null && !postAberrationfilterID.isEmpty() ){
						try {
							cgrCondMappings = (List<CytoGenomicRegionConditionsMappings>) PersistenceManager.getReference().getValue("Filter",postAberrationfilterID,"getConditionMappings",null);
						} catch (CGHException e) {
						    e.printStackTrace();
						} catch (IncompleteImportException e) {
							e.printStackTrace();
						}
					}

					if( cgrCondMappings != null ){
						for(CytoGenomicRegionConditionsMappings cgrCondMap : cgrCondMappings){
							// When several mappings are typed "Aberration", the last one supplies
							// both the region mappings and the conditions.
							if(cgrCondMap.getType().equalsIgnoreCase("Aberration")){
								cytoMappings = cgrCondMap.getMappings();
								conditionMap = cgrCondMap.getConditions();
							}
						}
					}

					if(cytoMappings != null){
						for (Map.Entry cytoMap : (Set<Map.Entry>) cytoMappings.entrySet())
						{
						aberrationMappings.add((List) cytoMap.getValue());
						}
					}

					if(conditionMap != null && conditionMap.size() > 0){
						// Missing condition entries parse as false, so regions are neither
						// included nor overlapped by default.
						includeRegion=Boolean.parseBoolean((String)conditionMap.get("Genomic Regions Include"));
						overlapRegions=Boolean.parseBoolean((String)conditionMap.get("Genomic Regions Overlap"));
					}

					AberrantInterval objIntervals[] = null;
					for (int iCntr = 0; iCntr < chrName.length; iCntr++) {
					chrstrs = chrName[iCntr];
		
					try {
					// A chromosome without cytoband start-stop data is skipped. If the lookup
					// throws, the exception is printed and buildIdForPlatform keeps whatever value
					// it held before.
					buildIdForPlatform = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrstrs);
					if (null == buildIdForPlatform.getCytoband()
					|| null == buildIdForPlatform
					.getCytoband().getStartStop()
					|| 0 == buildIdForPlatform
					.getCytoband().getStartStop().length)
					continue;
					} catch (CGHException e) {
					e.printStackTrace();
					} catch (IncompleteImportException e) {
					e.printStackTrace();
					}
		
					try {
						if (flatBoolean) {
							objIntervals = arRes.getAberrantIntervals(chrName[iCntr]);
						} else {
							objIntervals = arRes.getNestedAberrantIntervals(chrName[iCntr]);
						}
						// Genomic-region filtering runs only for statsType "0", with the filter
						// flag on, a workflow id and non-empty mappings and intervals. A null
						// result keeps the unfiltered intervals, and any exception reloads them.
						if ("0".equals(AberrationResults.statsType)) {
							try{
								ArrayList<AberrantInterval> aberrationList =	new ArrayList<AberrantInterval>();
								for(AberrantInterval aInterval :objIntervals ){
									aberrationList.add(aInterval);
								}

								if(regionFilterCheckFlagBoolean && workflowId != null && aberrationMappings != null
									   && aberrationMappings.size()>0 && aberrationList.size()>0){
									   // iCntr is passed as the chromosome index, counted from
									   // zero in design order.
									   FilterByGenomicRegion objAberrFilterByGenomicRegion	=	new FilterByGenomicRegion(workflowId, iCntr, aberrationList , includeRegion,overlapRegions);

									   ArrayList<AberrantInterval> zScoreObj	=	objAberrFilterByGenomicRegion.Calculate_Zscore();
									   if(zScoreObj!=null){
										   objIntervals	=	new AberrantInterval[zScoreObj.size()];
										   objIntervals	=	zScoreObj.toArray(objIntervals);
									   }
								 }
							}catch(Exception e){
								e.printStackTrace();
								if (flatBoolean) {
									objIntervals = arRes.getAberrantIntervals(chrName[iCntr]);
								} else {
									objIntervals = arRes.getNestedAberrantIntervals(chrName[iCntr]);
								}
							}
						}		
							
							Map<String, RefseqInfo> chrWiseRefSeqInfo = CytoUtil.getChrWiseRefSeqInfo(chrstrs, allVisibleTracksForReports);
							
							// rows first adds every interval and then subtracts the ones
							// processInterval skips. For example, 5 intervals with 2 below
							// threshold leave rows at 3.
							rows = rows + objIntervals.length;
							for (int cntr = 0; cntr < objIntervals.length; cntr++) {
								boolean processInterval = processInterval(objWriter, objIntervals[cntr], buildIdForPlatform, chrstrs, arRes, flatBoolean, gain, loss, rn, chrWiseRefSeqInfo);
								if (!processInterval) 
									rows = rows - 1;
							
								// A bed line is written only for intervals that produced a row. It
								// reads the dataRowList just filled, using the same header order
								// the XLS row used.
								if(createBedFile == true && dataRowList != null && processInterval ){
									writeAberrationInBedFile(bedWriter,currentHeaders.toArray(new String[0]), dataRowList.toArray(new String[0]), showMinMaxAberration, columnNameForBedFile);
								}
							}
					} catch (AnalysisException ae) {
						objLogger.error(new CGHException(1000,ae));
					} catch (Exception e) {
						objLogger.error("Aberration results are null.");
						objLogger.error(new CGHException(1000, e));
					}
							dataMap.clear();
				}
					String rowAsString;
					// Builds the per-array count line, for example "Array1 =3". Only one entry is
					// ever added, so the summary block is always written.
					if (multipleChip == true) {
					rowAsString = chipName2+" ["+designIDName+"] ="+rows;
					} else {
							rowAsString = temp+" ="+rows;
					}
							
							arrayMessagesList.add(rowAsString);
							if (arrayMessagesList.size() > 0) {
							objWriter.write(NEW_LINE_CHAR +NEW_LINE_CHAR);
							objWriter.write(CGHMessages.getMessage(31140));
							
							for (int iCntr2 = 0; iCntr2 < arrayMessagesList.size(); iCntr2++) {
							objWriter.write(arrayMessagesList.get(iCntr2)+NEW_LINE_CHAR );
							}
							}
							
							// Check to create bed file
							if(createBedFile == true && bedWriter != null){
								bedWriter.write(NEW_LINE_CHAR);
							}
							
						// Both files are closed per array before the next array's writers are
						// opened.
						objWriter.close();	
						if(createBedFile == true){
							bedWriter.close();	
						}
								
						// XLS runs post a hyperlink to each written file as a progress message,
						// and the bed file's link follows a separate message.
						if(!isPdfReport){
							
								CGHUtil.setProgressMessage("hyperlink:"+finalFileName, 3);	
								if(createBedFile == true){
									CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_REPORT_PROGRESS_MESSAGE));
									CGHUtil.setProgressMessage("hyperlink:"+finalBedFileName, 3);
								}
							}
						// The key is overwritten for every array, so after the loop it holds the
						// last array's file name.
						ws.set(CGHWorkspaceKeys.ABERRATION_INTERVAL_BASED_REPORT_PATH, finalFileName);
			}
			}
		}catch (Exception e) {
			// Any failure in the per-array work ends export with false. Arrays already written
			// keep their files.
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return false;
			
			}
					
		// The success flag and the "I:"-prefixed report name are set only after every array has
		// been processed.
		ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true); // Reporting is done
   		CytoUtil.appendReportNamesInWorkSpace(CytoWorkspaceKeys.REPORT_NAMES_MAP_DURING_WORKFLOW_EXECUTION,"I:"+reportNameWS);
		objLogger.debug(CGHUtil.getDebugMsg(1131,"export"));
		return true;
	}


	/**
	 * Turns one report row into an AberrantIntervalBedRecord by column position and writes it. The
	 * header-to-index map is built on the first call and reused for every later row and array.
	 * Only columns matching the fixed labels below are indexed, and the Max columns are indexed
	 * only when min/max output is on.
	 */
	private void writeAberrationInBedFile(FileWriter bedWriter, String[] strArrHeaders, String[] strArrHeadersData, Boolean showMinMaxAberration2, LinkedList<String> columnNameForBedArray) {
		if(headerFieldIndex == null) {
			headerFieldIndex = new HashMap<String, Integer>();
			for (int i = 0; i < strArrHeaders.length; i++) {
				if(strArrHeaders[i].contains("AberrationNo") ||
						strArrHeaders[i].equalsIgnoreCase("Chr") ||
						strArrHeaders[i].equalsIgnoreCase("Start") ||
						strArrHeaders[i].equalsIgnoreCase("Stop") ||
						strArrHeaders[i].equalsIgnoreCase("Cytoband") ||
						strArrHeaders[i].contains("Probes") ||
						strArrHeaders[i].equalsIgnoreCase("Amplification") ||
						strArrHeaders[i].equalsIgnoreCase("gain") ||
						strArrHeaders[i].equalsIgnoreCase("Loss") ||
						strArrHeaders[i].equalsIgnoreCase("Deletion") || 
						strArrHeaders[i].equalsIgnoreCase("Pval")) {
					headerFieldIndex.put(strArrHeaders[i], i);
				} else if(showMinMaxAberration2){
					if(strArrHeaders[i].contains("Max Start") ||
							strArrHeaders[i].contains("Max Stop") ||
							strArrHeaders[i].contains("Max Cytoband") ||
							strArrHeaders[i].contains("Max Size(kb)")){
						headerFieldIndex.put(strArrHeaders[i], i);
					}
				}
			}
		}
		AberrantIntervalBedRecord record = new AberrantIntervalBedRecord();
		for(Map.Entry<String, Integer> entry : headerFieldIndex.entrySet()){
			String keyString = entry.getKey();
			// Each indexed header reads the value at the same position in the row, so the row must
			// follow the header order from export.
			String strDataValue = strArrHeadersData[entry.getValue()];
			if(keyString.equalsIgnoreCase("Chr")){
				record.setChrName(strDataValue);
			} else if (keyString.equalsIgnoreCase("Start")){
				// Commas from number formatting are removed for the bed file, for example
				// "1,234,567" becomes "1234567".
				record.setStart(strDataValue.replaceAll(",", ""));
			} else if (keyString.equalsIgnoreCase("Stop")){
				record.setStop(strDataValue.replaceAll(",", ""));
			} else if (keyString.equalsIgnoreCase("Cytoband")){
				record.setCytoBand(strDataValue);
			} else if (keyString.contains("Probes")){
				record.setProbes(strDataValue);
			}  else if (keyString.equalsIgnoreCase("Amplification")){
				// Rows are built with "%f", so a column that is not this interval's class reads
				// "0.000000" and is skipped. Only the nonzero class sets score and type, and the
				// type is the header name itself.
				if(strDataValue != "NA" && Float.parseFloat(strDataValue) != 0.0f) {
					record.setScore(strDataValue);
					record.setType(keyString);
				}
			}  else if (keyString.equalsIgnoreCase("gain")){
				if(strDataValue != "NA" && Float.parseFloat(strDataValue) != 0.0f) {
					record.setScore(strDataValue);
					record.setType(keyString);
				}
			} else if (keyString.equalsIgnoreCase("Loss")){
				if(strDataValue != "NA" && Float.parseFloat(strDataValue) != 0.0f) {
					record.setScore(strDataValue);
					record.setType(keyString);
				}
			} else if (keyString.equalsIgnoreCase("Deletion")){
				if(strDataValue != "NA" && Float.parseFloat(strDataValue) != 0.0f) {
					record.setScore(strDataValue);
					record.setType(keyString);
				}
			} else if (keyString.equalsIgnoreCase("Pval")){
				if(strDataValue != "NA") {
					record.setPval(strDataValue);
				}
			} else if (keyString.contains("Max Start")){
				record.setMaxStart(strDataValue.replaceAll(",", ""));
			} else if (keyString.contains("Max Stop")){
				record.setMaxStop(strDataValue.replaceAll(",", ""));
			} else if (keyString.contains("Max Cytoband")){
				record.setMaxCytoBand(strDataValue);
			} else if (keyString.contains("Max Size(kb)")){
				record.setMaxSize(strDataValue.replaceAll(",", ""));
			}
		}
		// The record is passed to writeBedFile together with the column list chosen by
		// getBedFileValidColumnNames.
		writeBedFile(record, columnNameForBedArray,bedWriter,showMinMaxAberration2);
	}


	/**
		 * For bed file creation for interval based only.
		 * @return LinkedList<String>
		 */
		public LinkedList<String> getBedFileValidColumnNames() {
			// Reads BED_FILE_COLUMNS as a comma-separated list. It keeps, in the property's order
			// and spelling, the names that match a default column (case ignored). The custom list
			// is returned only when at least 4 names survive and the list contains "Chr", "Start"
			// and "Stop" spelled exactly so.
			LinkedList<String> columnNameArr = new LinkedList<String>();

			// The default order the bed file uses when the property is missing or rejected.
			LinkedList<String> defaultColumnNames = new LinkedList<String>(Arrays.asList("chr","start","stop","type","score","cytoband","probes","pval","maxstart","maxstop","maxcytoband","maxsize"));
			
			String propertyValue = CGHUtil.getProperty("BED_FILE_COLUMNS", null);
			if (propertyValue != null) {
				String[] columnNameArray = propertyValue.split(",");
				if(columnNameArray!= null && columnNameArray.length >= 4){
					for (String columnName : columnNameArray) {
						for(String defaultName : defaultColumnNames){
							if(columnName.equalsIgnoreCase(defaultName)){
								columnNameArr.add(columnName);
								break;
							}
						}
					}
					
					// Should contain Chr, Start, Stop or else assign default column names
					if(columnNameArr.size() >= 4 && columnNameArr.contains("Chr") && columnNameArr.contains("Start") && columnNameArr.contains("Stop")){
						return  columnNameArr;
					}
				} 
				
				// The message only tells which rule rejected the property. Both cases return the
				// defaults.
				if(columnNameArr.size() < 4){
					objLogger.debug("Bed file Columns should be more than 4. Default Bed file will be created");
				} else{
					objLogger.debug("Chr,Start and Stop are mandatory columns for Bed file. Default bed file will be created");
				}
			}

			// Return default value assignments.
			return defaultColumnNames;
		}

	 /**
	  * Completely following bed file format to create interval based aberration bed file. 
	  * 
	  * @param record
	  * @param columnNameForBed
	  */
	private void writeBedFile(AberrantIntervalBedRecord record, LinkedList<String> columnNameForBed, FileWriter bedWriter, boolean showMinMaxValue) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "writeBedFile"));
		try {	
			// Chr, start and stop are always written first, separated by tabs. In the loop, the
			// names chr, start and stop match no branch, so they are not repeated. Null record
			// fields are printed as "null" by %s.
			bedWriter.write(String.format(Locale.ENGLISH,"%s",record.getChrName()));
			bedWriter.write(String.format(Locale.ENGLISH,"\t%s",record.getStart()));
			bedWriter.write(String.format(Locale.ENGLISH, "\t%s",record.getStop()));
			for(String columnName : columnNameForBed){
				if(columnName.equalsIgnoreCase("type")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getType()));
				} else if(columnName.equalsIgnoreCase("score")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getScore()));
				} else if(columnName.equalsIgnoreCase("cytoband")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getCytoBand()));
				} else if(columnName.equalsIgnoreCase("probes")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getProbes()));
				} else if(columnName.equalsIgnoreCase("pval")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getPval()));
				} else if(columnName.equalsIgnoreCase("maxstart")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getMaxStart()));
				} else if(columnName.equalsIgnoreCase("maxstop")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getMaxStop()));
				} else if(columnName.equalsIgnoreCase("maxcytoband")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getMaxCytoBand()));
				} else if(columnName.equalsIgnoreCase("maxsize")){
					bedWriter.write(String.format(Locale.ENGLISH, "\t%s", record.getMaxSize()));
				}
			}
			bedWriter.write("\n");
			
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "writeBedFile"));
	}

	/**
	 * Writes LOH intervals, but only for PDF or batch output. Nothing is written unless
	 * isAnySNPPresent finds at least one interval in a chromosome the CytoReport allows. snp_close
	 * is called only when SNP data was written.
	 */
	private void writeSNPDetails(String intervalType, CustomBufferedWriter writer, String chipID, String chipName, AberrationResult resultObjForChip, boolean flatBoolean, CytoReport cytoTmpReport, Boolean IsReportCheckedForBatchReport_Local, RecordNormalization rn, ArrayList<Track> allTracks) throws IOException, IncompleteImportException, Exception {
		   if (isPdfReport || IsReportCheckedForBatchReport_Local) {
			   
			boolean anySNP = isAnySNPPresent(cytoTmpReport, resultObjForChip, flatBoolean, rn.isReplicateOn());
				writer.setAnySNP(anySNP);
				if (anySNP) {
					writer.snp_writeArrayName(chipName, chipID);
					String[] chrName = resultObjForChip.getDesignInfo().getChrNames();
					String chrstrs = null;
					for (int iCntr = 0; iCntr < chrName.length; iCntr++) {
					    chrstrs = chrName[iCntr];
						// Exceptions from the genome build lookup are not caught here. They
						// propagate to export, which makes it return false.
						GenomeBuild buildIdForPlatform = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrstrs);

						List snpInterval = null;
						if(resultObjForChip.getSnpResult() != null) {
							snpInterval = resultObjForChip.getSnpResult().get_LOH_Interval(chrName[iCntr], true, rn.isReplicateOn());
						}
						if(snpInterval != null) {
							Map<String, RefseqInfo> chrWiseRefSeqInfo = CytoUtil.getChrWiseRefSeqInfo(chrstrs, allTracks);
							//loop every interval and write it to pdf report
							for (int cntr = 0; cntr < snpInterval.size(); cntr++) {
									// In batch mode the row is built once and handed to every
									// inner writer, so the XLS and XML outputs get identical SNP
									// rows.
									if (writer instanceof CombineXmlXlsBufferedWriter) {
										CustomBufferedWriter[] bufferedWriters = ((CombineXmlXlsBufferedWriter) writer)
												.getWriters();
										if (null != bufferedWriters) {
											// A null row (mean exactly zero) or an empty row is
											// not written.
											String[] currSnpRecord = processSNPInterval((Interval) snpInterval.get(cntr),buildIdForPlatform, chrstrs, resultObjForChip, flatBoolean, cntr,writer.isOutPDF, rn, chrWiseRefSeqInfo);
											for (int i = 0; i < bufferedWriters.length; i++) {
												if (currSnpRecord != null
														&& currSnpRecord.length > 0) {
													bufferedWriters[i].snp_writeInterval(currSnpRecord);
												}
											}
										}
									} else {
										String[] currSnpRecord = processSNPInterval((Interval) snpInterval.get(cntr),
												buildIdForPlatform, chrstrs,
												resultObjForChip, flatBoolean,
												cntr, writer.isOutPDF, rn, chrWiseRefSeqInfo);
										if (currSnpRecord != null
												&& currSnpRecord.length > 0) {
											writer.snp_writeInterval(currSnpRecord);
										}
									}
							}
						}
								
						// Probe counts reuse dataMap, so it is cleared per chromosome, just as in
						// export's interval loop.
						dataMap.clear();		
					}
					writer.snp_close();
				}
			}
	}

	/**
	 * Compute interval, gene information and return as row values
	 * @param aInterval
	 * @param buildIdForPlatform
	 * @param chrInterval
	 * @param resultObjForChip
	 * @param flatBoolean
	 * @param cnt
	 * @return
	 */
	private String[] processSNPInterval(Interval aInterval, GenomeBuild buildIdForPlatform, String chrInterval,
			AberrationResult resultObjForChip, boolean flatBoolean, int cnt, boolean isOutPdf, RecordNormalization RecordNormalization, Map<String, RefseqInfo> chrWiseRefSeqInfo) {
		// An interval with mean exactly 0.0 yields no row.
		if(aInterval.mean == 0.0f){
			return null;
		}
		String[] symbolForStartStop = null;
		try {
			symbolForStartStop = buildIdForPlatform.getRefseqInfo().getSymbolForStartStop(aInterval.begPos,aInterval.endPos,true);	
			
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Gene names are left empty when the lookup fails or genes are hidden. The same rule is
		// applied to the max region below.
		if(symbolForStartStop == null || !((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))) {
			symbolForStartStop = new String[0];
		}
		
		StringBuilder gStrBuilderFirst = getLimitedGeneNames(symbolForStartStop, aInterval.begPos, aInterval.endPos, chrInterval, isOutPdf, buildIdForPlatform.getBuildName(), chrWiseRefSeqInfo);

		String[] maxSymbolForStartStop = null;
		try {
			maxSymbolForStartStop = buildIdForPlatform.getRefseqInfo().getSymbolForStartStop(aInterval.maxStart,aInterval.maxStop,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(maxSymbolForStartStop == null || !((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))) {
			maxSymbolForStartStop = new String[0];
		}
		
		StringBuilder gStrBuilderMax = getLimitedGeneNames(maxSymbolForStartStop, aInterval.maxStart, aInterval.maxStop,chrInterval, isOutPdf, buildIdForPlatform.getBuildName(), chrWiseRefSeqInfo);

		// Counts probes through the array's SNP view and the shared dataMap, honouring the record
		// normalization.
		int numberOfProductValues_Nested_n_flat = WSNPIntervalSummaryReport.getNumberOfNonNanProbe(aInterval,chrInterval,((IMicroArrayWrapper)resultObjForChip.getMicroArray()).getSnpArray(),dataMap,RecordNormalization);

		// Row numbering uses cnt+1, so it restarts at 1 for every chromosome. The mean is printed
		// with four significant digits, for example 0.123456 gives "0.1235".
		String[] strArrData = new String[]{
				String.format(Locale.ENGLISH,"%d",cnt+1),
				chrInterval,
				String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.begPos,true)),
				String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.endPos,true)),
				gStrBuilderFirst.toString(),
				String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.maxStart,true)),
				String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.maxStop,true)),
				gStrBuilderMax.toString(),
				String.format(Locale.ENGLISH,"%d",numberOfProductValues_Nested_n_flat),
				String.format(Locale.ENGLISH,"%.4g",aInterval.mean),
		};
		// A max bound of -1 is shown as "NA" instead of a formatted number.
		if(aInterval.maxStart == -1){
			strArrData[5] = "NA";
		}
		if(aInterval.maxStop == -1){
			strArrData[6] = "NA";
		}
		return strArrData; 	
		}
	
	
	/**
	 * Get a series of gene symbols limited by the value of
	 * {@linkplain #noOfGenesToDisplay} and truncate additional values with a
	 * trailing "..."
	 * @param symbolForStartStop
	 * @param begPos
	 * @param endPos
	 * @param chrInterval
	 * @param isOutPdf
	 * @param buildName
	 * @return
	 */
	private StringBuilder getLimitedGeneNames(String[] symbolForStartStop, int begPos, int endPos, String chrInterval, boolean isOutPdf, String buildName, Map<String, RefseqInfo> chrWiseRefSeqInfo) {
		// PDF output joins up to noOfGenesToDisplay gene symbols. When fewer symbols exist, genes
		// from the track entries are added until the total reaches the limit. With limit 3,
		// symbols [A,B] and track genes [C,D], the result is "A, B, C...". With symbols [A] and
		// track genes [B], it is "A, B".
		if (isOutPdf) {
			int limit = symbolForStartStop.length < noOfGenesToDisplay ? symbolForStartStop.length : noOfGenesToDisplay;
			StringBuilder geneNames = new StringBuilder();
			for(int i=0;i<limit;i++) {
				geneNames.append(symbolForStartStop[i]);
				if(i<limit-1)
					geneNames.append(", ");
			}
			
			boolean limitReached = false;
			// Loop through genes and append gene symbol for distinct overlapping tracks
			if (symbolForStartStop.length < noOfGenesToDisplay) {
				if (chrWiseRefSeqInfo != null && chrWiseRefSeqInfo.size() >0) {
					if (geneNames.length() > 0) {
						geneNames.append(", ");
					}
					outer: for (Map.Entry<String, RefseqInfo> entry : chrWiseRefSeqInfo.entrySet()) {
						String[] trackGenes = null;
						if (entry.getValue() != null) {
							trackGenes = entry.getValue().getSymbolForStartStop(begPos, endPos, true); 
							if (trackGenes != null && trackGenes.length > 0) {
								for(int i=0; i<trackGenes.length; i++) {
									geneNames.append(trackGenes[i]);
									limit++;
									if (limit >= noOfGenesToDisplay) {
										// Break outer as well
										limitReached = true;
										break outer;
									}
									geneNames.append(", ");
								}
							}
						}
					}
					
					// Removes the ", " separator left after the last track gene, or the one added
					// when no track gene matched.
					if (geneNames.length() > 0) {
						if (geneNames.substring(geneNames.length() -2).equals(", ")) {
							int start = geneNames.lastIndexOf(", ");
							int end = geneNames.length();
							geneNames.delete(start, end);
						}
					}
				}
			}
			
			// "..." follows when symbols exceed the limit, or when the limit was reached through
			// track genes, even if that gene was the last one.
			if (symbolForStartStop.length > noOfGenesToDisplay || limitReached) {
				geneNames.append("...");	
			}
			
			return geneNames;
		} else {
			// Non-PDF output lists every symbol, with no count limit. Once the text passes 32500
			// characters, "..." is appended and listing stops. Track genes go into their own
			// columns in processInterval instead.
			StringBuilder gStrBuilder = new StringBuilder("");
			if(symbolForStartStop != null){
					for(int i = 0;i<symbolForStartStop.length;i++){
						if(gStrBuilder.length() >32500) {
							gStrBuilder.append("...");
							break;
						}
						gStrBuilder.append(symbolForStartStop[i]);
						if(i<symbolForStartStop.length-1)
							gStrBuilder.append(", ");
					}
			}
			return gStrBuilder;
		}

	}
	

	/**
	 * Classifies the interval mean against the thresholds, builds one report row and writes it.
	 * Returns false without writing when the interval crosses no threshold. With ampLimit 0.5 and
	 * delLimit -0.5, 0.3 is gain, 0.8 amplification, -0.2 loss and -0.9 deletion.
	 */
	private boolean processInterval(CustomBufferedWriter writer, AberrantInterval aInterval, GenomeBuild buildIdForPlatform, String chrInterval, AberrationResult resultObjForChip, boolean flatBoolean, float ampLimit, float delLimit, RecordNormalization rn, Map<String, RefseqInfo> chrWiseRefSeqInfo) throws IOException {
		float amplification = 0, gain = 0, loss = 0, deletion = 0;
		boolean isStats4 = "4".equals(AberrationResults.statsType);
		String cytobandStr = null;

		// The cytoband string is computed before the skip check, so it is computed even for
		// skipped intervals.
		cytobandStr = buildIdForPlatform.getCytobandInfoStringForInterval(aInterval.begPos,aInterval.endPos);

		if (aInterval.mean >= 0) {
		if (aInterval.mean <= ampLimit) {
		gain = aInterval.mean;
		} else {
		amplification = aInterval.mean;
		}
		} else {
		if (aInterval.mean >= delLimit) {
		loss = aInterval.mean;
		} else {
		deletion = aInterval.mean;
		}

		}


		// Only a mean of exactly zero leaves all four values at zero, so such intervals are
		// dropped.
		if (gain == 0 && loss == 0 && deletion == 0 && amplification == 0) {
		//Skip the interval as it doesn't cross the threshold
		return false;
		}
		

		String[] symbolForStartStop = null;
		try {
			symbolForStartStop = buildIdForPlatform.getRefseqInfo().getSymbolForStartStop(aInterval.begPos,aInterval.endPos,true);
		}catch(Exception e){
			objLogger.error("chrNAMe = "+chrInterval);
			objLogger.error(new CGHException(1000, e));
		}
		if(symbolForStartStop == null) {
			symbolForStartStop = new String[0];
		}
		// Hiding genes clears the symbols but keeps the column, so the PDF row keeps its width.
		// Non-PDF rows drop the column further down.
		if(!((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))) {
			symbolForStartStop = new String[0];
		}
		
		StringBuilder gStrBuilderMax = getLimitedGeneNames(symbolForStartStop, aInterval.begPos, aInterval.endPos, chrInterval, writer.isOutPDF, buildIdForPlatform.getBuildName(), chrWiseRefSeqInfo);

		String[] rowValues;
		String maxCytobandStr = "";
		// The max cytoband is looked up only with min/max output. A failure leaves it empty.
		if(showMinMaxAberration){
			try{
				maxCytobandStr = buildIdForPlatform.getCytobandInfoStringForInterval(aInterval.getMaxStart(),aInterval.maxStop);
			}catch(Exception e){
				maxCytobandStr = "";
			}
		}
		int numberOfProductValues_Nested_n_flat = WSNPIntervalSummaryReport.getNumberOfNonNanProbe(aInterval,chrInterval,resultObjForChip.getMicroArray(),dataMap,rn);

		String pval= "NA";

		// The p-value is shown only when finite and nonzero, with four significant digits.
		// Otherwise it is "NA".
		if(!Double.isInfinite(aInterval.pval) && !Double.isNaN(aInterval.pval) && aInterval.pval !=0.0){
		pval = String.format(Locale.ENGLISH, "%.4g",aInterval.pval);		
		}

		if(showMinMaxAberration){

		// Size in kb is rounded to a whole number. When it rounds to 0, the unrounded value is
		// formatted instead. For example, 250000 bp gives 250, while 400 bp gives 0.4 instead of
		// 0.
		double size = Math.round((aInterval.endPos - aInterval.begPos +1)/1000.0 );
		String sizeString = "";
		if(size == 0){
			sizeString = CGHUtil.formatNumbersForDouble((aInterval.endPos - aInterval.begPos +1)/1000.0,false);
		}else{
			sizeString = CGHUtil.formatNumbersForDouble((size),true);
		}
		double maxSize = Math.round((aInterval.maxStop - aInterval.maxStart +1)/1000.0);
		String maxSizeString = "";
		if(maxSize == 0){
			maxSizeString =  CGHUtil.formatNumbersForDouble((aInterval.maxStop - aInterval.maxStart +1)/1000.0,false);
		}else{
			maxSizeString = CGHUtil.formatNumbersForDouble((maxSize),true);
		}
		rowValues = new String[]{
		String.format(Locale.ENGLISH,"%d",writer.intervalCnt++),
		chrInterval,
		cytobandStr,
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.begPos,true)),
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.endPos,true)),
		String.format(Locale.ENGLISH,"%s",sizeString),
		maxCytobandStr,
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.maxStart,true)),
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.maxStop,true)),
		String.format(Locale.ENGLISH,"%s",maxSizeString),
		String.format(Locale.ENGLISH,"%s",numberOfProductValues_Nested_n_flat),
		String.format(Locale.ENGLISH,"%f",amplification),
		String.format(Locale.ENGLISH,"%f",gain),
		String.format(Locale.ENGLISH,"%f",loss),
		String.format(Locale.ENGLISH,"%f",deletion),
		String.format(Locale.ENGLISH,"%s",pval),
		gStrBuilderMax.toString(),
		};

		// In the 17-column layout the p-value is at index 15. It is shown as "NA" for statsType
		// "4" or flat intervals.
		if(isStats4 || flatBoolean){
		rowValues[15] = "NA";
		}
		// Max positions of -1 become "NA" at indexes 7 and 8.
		if(aInterval.maxStart == -1){
		rowValues[7] = "NA";
		}
		if(aInterval.maxStop == -1){
		rowValues[8] = "NA";
		}

		} else {
		rowValues = new String[]{
		String.format(Locale.ENGLISH,"%d",writer.intervalCnt++),
		chrInterval,
		cytobandStr,
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.begPos,true)),
		String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(aInterval.endPos,true)),
		String.format(Locale.ENGLISH,"%s",numberOfProductValues_Nested_n_flat),
		String.format(Locale.ENGLISH,"%f",amplification),
		String.format(Locale.ENGLISH,"%f",gain),
		String.format(Locale.ENGLISH,"%f",loss),
		String.format(Locale.ENGLISH,"%f",deletion),
		String.format(Locale.ENGLISH,"%s",pval),
		gStrBuilderMax.toString(),
		};
		// In the 12-column layout the p-value is at index 10, with the same "NA" rule.
		if(isStats4 || flatBoolean){
		rowValues[10] = "NA";
		}
		}

		// Stored in the field so that export can pass the same values to the bed writer right
		// after this call returns.
		dataRowList = new ArrayList<String>(Arrays.asList(rowValues));
				
		// Non-PDF rows drop the trailing gene column when genes are hidden, matching the header.
		// One column is then appended per track entry, with its genes joined by ", ".
		if (!(writer.isOutPDF)) {
			if (!((Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT))) {
				dataRowList.remove(dataRowList.size() - 1);
			}
			if (chrWiseRefSeqInfo != null && chrWiseRefSeqInfo.size() >0) {
				StringBuilder sb = new StringBuilder("");
				String trackGeneNames[] = null;
				for (Map.Entry<String, RefseqInfo> entry : chrWiseRefSeqInfo.entrySet()) {
					if (entry.getValue() != null) {
						trackGeneNames = entry.getValue().getSymbolForStartStop(aInterval.begPos, aInterval.endPos, true); 
						if (trackGeneNames != null && trackGeneNames.length > 0) {
							for (int i = 0; i < trackGeneNames.length; i++) {
									if(sb.length() >32500) {
										sb.append("...");
										break;
									}
									
									sb.append(trackGeneNames[i]).append(", ");
							}
						}
					}
					int length = sb.length();
					// The trailing ", " is cut unless the text reached 32500 characters, where
					// "..." is kept. For example, genes [X,Y] give "X, Y". An entry with no genes
					// still adds an empty column.
					int limit = length < 32500 ? 2 : 0;
					dataRowList.add(sb != null && length > 0 ? sb.substring(0, length-limit) : "");
					sb.setLength(0);
				}
			}
		}
		writer.writeAberration(dataRowList.toArray(new String[0]));
		return true; // Writing Aberration Completed
	}
	
	/**
	 * Returns true as soon as one chromosome has an interval left after filterInterval. When the
	 * CytoReport lists chromosomes, only those are checked. Errors on a chromosome are logged and
	 * the scan continues.
	 */
	private boolean isAnyAbrPresent(CytoReport cytoTmpReport, AberrationResult resultObjForChip, boolean flatBoolean) {
		if (resultObjForChip == null) {
			return false;
		}
		
		boolean anyAbrPresent = false;
		
		String[] chrName = resultObjForChip.getDesignInfo().getChrNames();
		for (int iCntr = 0; iCntr < chrName.length; iCntr++) {
			if(cytoTmpReport!= null && cytoTmpReport.getChromosomeNames().length > 0 && cytoTmpReport.getChromosome(resultObjForChip.getDesignInfo().getChrNames()[iCntr]) == null) {
				continue;
			}
			try {
			if (flatBoolean) {
				Interval[] flatIntervals = resultObjForChip.getAberrantIntervals(chrName[iCntr]);
				// filterInterval expects a 1-based chromosome number and converts it to a name
				// itself, hence iCntr+1.
				flatIntervals = filterInterval(cytoTmpReport, flatIntervals,iCntr+1);
				if(flatIntervals.length > 0) {
					anyAbrPresent = true;
					break;
				}
			} else {
				Interval[] intervals = resultObjForChip.getNestedAberrantIntervals(chrName[iCntr]);
				intervals = filterInterval(cytoTmpReport, intervals,iCntr+1);
				if(intervals.length > 0) {
					anyAbrPresent = true;
					break;
				}
			}
			}catch (AnalysisException ae) {
			ae.printStackTrace();
			} catch (Exception e) {
				objLogger.error("Aberration results are null.");
				objLogger.error(new CGHException(1000,e));
			e.printStackTrace();
			}
		}
		
		return anyAbrPresent;
	}
	
	
	
	/**
	 * Returns true when the SNP result has at least one LOH interval on a chromosome the
	 * CytoReport allows. A missing result or SNP result gives false, and per-chromosome errors are
	 * printed and skipped.
	 */
	private boolean isAnySNPPresent(CytoReport cytoTmpReport, AberrationResult resultObjForChip, boolean flatBoolean, boolean isReplicateOn) {
		
		if(resultObjForChip == null || resultObjForChip.getSnpResult() == null){
			return false;
		}
		
		String[] chrName = resultObjForChip.getDesignInfo().getChrNames();
		boolean snpPresent = false;
		
		for (int iCntr = 0; iCntr < chrName.length; iCntr++) {
			
			if(cytoTmpReport!= null && cytoTmpReport.getChromosomeNames().length > 0 && cytoTmpReport.getChromosome(resultObjForChip.getDesignInfo().getChrNames()[iCntr]) == null){
				continue;
			}
			try {
				List snpInterval = resultObjForChip.getSnpResult().get_LOH_Interval(chrName[iCntr], true,isReplicateOn);
			if(null != snpInterval && snpInterval.size() > 0){
				snpPresent = true;
				break;
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return snpPresent;
	}

	/**
	 * Fetches a value from the persistence layer for an aberration result and casts it to the
	 * caller's type without checking. The default is returned only when the lookup gives null.
	 */
	private <T> T getValueFromAberrationResult(String idOrName, String methodName, Object criteria, T defaultValue) throws CGHException, IncompleteImportException{		
		Object result = PersistenceManager.getReference().getValue("AberrationResult", idOrName, methodName, criteria);
		return result != null ? (T)result : defaultValue;	
	}
	
	/**
	 * Replaces "CGH_ABERRATION_REPORT" in the path with the report name, or with
	 * "IntervalBasedReport" when none is set. With the append flag, the first selected array's
	 * attribute value is added after "_" when non-empty. For example,
	 * "/o/CGH_ABERRATION_REPORT.xls" with name "Run1" becomes "/o/Run1.xls".
	 */
	private String getIntervalBasedReportName(String reportNameWithFullPath, String extension) {
		String reportName = reportNameWithFullPath;
		
		// The selection is read even when unused. Index 0 is accessed only in the append branch.
		MicroArrayInfo[] selectedMicroArrayInfo = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getSelectedArrays(); 
		
		String finalFileNameWithExt = "";

		Boolean APPEND_VALUE_CHECK = (Boolean)ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH);
		String reportNameWS = (String)ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_NAME); // Report Name Id

		if(reportNameWS != null) {
			if (APPEND_VALUE_CHECK != null && APPEND_VALUE_CHECK == true) {

				String attributeStr = (String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH);
				Object microarray = null;
				String attributeValue = "";
				try {
					attributeValue = selectedMicroArrayInfo[0].getArray().getAttribute(attributeStr);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				if(attributeValue != null && attributeValue.length() != 0){
					attributeValue = reportNameWS  + "_" + attributeValue;
				} else {
					attributeValue = reportNameWS;
				}
				finalFileNameWithExt = reportName.replace("CGH_ABERRATION_REPORT", attributeValue);
 			} else {
				finalFileNameWithExt = reportName.replace("CGH_ABERRATION_REPORT", reportNameWS);
			}
		} else {
		   finalFileNameWithExt = reportName.replace("CGH_ABERRATION_REPORT", "IntervalBasedReport");
		}	
		return finalFileNameWithExt;
	}
	
	/**
	 * Keeps, in their original order, the intervals that match any interval of the CytoReport
	 * chromosome numbered chrNo (1-based). The full array is returned when there is no report, no
	 * such chromosome, or the chromosome lists no intervals.
	 */
	public static Interval[] filterInterval(CytoReport cytoTmpReport, Interval[] intervalObjArr, int chrNo) {
		if (null == cytoTmpReport) {
			return intervalObjArr;
		}
		ArrayList<Interval> arrList = new ArrayList<Interval>(intervalObjArr.length);
		String chrName = CGHUtil.getChromosomeName(chrNo);
		CytoReport.Chromosome chromosome = cytoTmpReport.getChromosome(chrName);
		if (chromosome == null) {
			return intervalObjArr;
		}
		objLogger.debug("Chromosome Name Found. Will return filtered interval list");
		ArrayList<CytoReport.Interval> chromoIntervalList = chromosome.getIntervals();
		if(chromoIntervalList != null && chromoIntervalList.size() > 0){
			boolean addToList = true;
			for(Interval intervalObj: intervalObjArr){
				addToList = true;
				for(CytoReport.Interval repInterval : chromoIntervalList){
					// One matching report interval is enough to keep an interval, so it is added
					// once even if several match.
					if(checkInterval(intervalObj, repInterval)){
						arrList.add(intervalObj);
						addToList = false;
						break;
					}
				}

				if(addToList){
					objLogger.debug("Skipping interval " + chrName+":"+intervalObj.begPos+"-"+intervalObj.endPos);
				}
			}

			return arrList.toArray(new Interval[0]);
		}else{
			objLogger.info("Returning all Intervals");
			return intervalObjArr;

		}
	}

	/**
	 * 
	 * @param intervalObj interval under investigation
	 * @param repInterval QA interval
	 * @return {@code true} if {@code intervalObj} should be visible in the report
	 */
	private static boolean checkInterval(Interval intervalObj, CytoReport.Interval repInterval) {
		int start = intervalObj.begPos;
		int stop = intervalObj.endPos;
		// With filterPartial (default true), an interval is kept when it overlaps the report
		// interval, ends included. For report 100-200: 150-300 and 50-250 are kept.
		// Otherwise it must lie wholly inside the report interval.
		if(CGHUtil.getProperty("filterPartial", true)){
			// The filterPartial property is read on every call, so changing it affects the next
			// interval checked.
			return repInterval.getStart() <= stop && start <= repInterval.getStop();
		} else {
			return repInterval.getStart() <= start && stop <= repInterval.getStop();
		}
	}

}
