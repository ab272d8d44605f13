/*
 * Writes per-array tab-separated interval reports, and optionally BED files, from aberration and
 * LOH results held in the shared WorkSpace. doJob checks the output path and the selected SNP
 * arrays, then calls export. export reads gain/loss thresholds from the running workflow job and
 * builds the column header once through getValidHeaderNames. For each wrapper array it opens a
 * report through createFileWithHeaders and writeHeaderInfo, then walks every chromosome, merging
 * CGH aberrant intervals with SNP LOH intervals, sorting them and writing one row each, with probe
 * counts from the getNumberOfNonNanProbe overloads. The check_LOH_flag field switches between the
 * LOH-only report and the combined aberration-and-LOH report, changing file names, workspace keys
 * and columns.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.AberrantIntervalBedRecord;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomInterval;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Report worker whose instance fields carry state from export into the header helpers, so those
 * helpers read values export has set earlier on the same instance.
 */
public class WSNPIntervalSummaryReport extends Worker {

	private static Logger objLogger = Logger.getLogger(WSNPIntervalSummaryReport.class.getName());
	/**
	 * Shared workspace singleton; every input (paths, flags, results) and output (report paths,
	 * success flag) passes through it.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Column labels built by getValidHeaderNames inside export and read by writeHeaderInfo, so
	 * export must fill this before any report file is opened.
	 */
	private String[] designHeadersNames=null;
	/**
	 * Report path after createFileWithHeaders has made it absolute or added an ".xls" extension.
	 */
	private String reportPath=null;
	/**
	 * When false, the ArrayName column is left out of both the header and the rows.
	 */
	boolean showArrayname = SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT",true);
	/**
	 * Log-ratio cache keyed by chromosome name plus array id; recreated for each array and cleared
	 * after each chromosome.
	 */
	private LinkedHashMap<String, Object> map = null;
	/**
	 * True when the workspace requests the LOH-only report; CGH intervals are then skipped and the
	 * AvgCGHLR column is dropped.
	 */
	boolean check_LOH_flag = false;

	public static final String NEW_LINE_CHAR = "\n";
	public static final String TAB = "\t";



	@Override
	public boolean doJob() {
		
		// Defaults a missing flag to false so the equals call below never runs on null.
		if(ws.get(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG)==null){
			ws.set(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG, false);
		}
		if(ws.get(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG).equals(true)){
			check_LOH_flag = true;

		}

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));
		boolean success = false;
		// Target report path; export also uses it as the base from which each array's folder is
		// derived.
		String result = (String)ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FILE_PATH);
		if (result != null && result.trim().length() != 0) {
			ArrayList selectedSNPExperiments = ws.getSelectedExperiment().getSelectedSNPArrays();
			try {
				if (selectedSNPExperiments != null && selectedSNPExperiments.size() != 0) {
					// Only arrays accepted by SNPUtil are exported; an empty result counts as
					// success with a progress message in workflow mode and as an error otherwise.
					ArrayList validSelectedArrays = SNPUtil.getValidSelectedSNPArrays(selectedSNPExperiments);
					if (validSelectedArrays != null && validSelectedArrays.size() != 0) {
						success = this.export(validSelectedArrays, result);
						if (success) {
							ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
							objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));
						}
					} else if (CGHUtil.isWorkflowMode()) {
						String microArrays = CGHMessages.getMessage(31694);
						CGHUtil.setProgressMessage(CGHMessages.getPattern(31948,new Object[] {microArrays}));
						success = true;
					} else {
						success = false;
						this.errorCode = 31667;
					}
					// Arrays were selected, so the export result is returned here; the branches
					// below handle an empty selection.
					return success;
				} else if (CGHUtil.isWorkflowMode()) {
					String microArrays = CGHMessages.getMessage(31694);
					CGHUtil.setProgressMessage(CGHMessages.getPattern(31695,new Object[] {microArrays}));
					success = true;
				} else {
					success = false;
					this.errorCode = 31667;
				}

			} catch (FileNotFoundException e) {
				objLogger.error((new CGHException(1001, e)).toString());
				CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_WRITE_TO_THE_FILE));
				this.errorCode = 11003;
				ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
				success = false;
			} catch (IOException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
				CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_WRITE_TO_THE_FILE));
				ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, false);
				success = false;
			}
		} else {
			success = false;
			this.errorCode = 1012;
		}

		return success;
	}


	public boolean export(ArrayList<IMicroArray> selectedArrays, String filename) throws IOException {
		// Without aberration results nothing is written and false is returned.
		Object aberrationResults = ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		if (aberrationResults == null) {
			objLogger.error("ABERRATION_RESULTS not found in workspace.");
			return false;
		} else {

			Record currentRecord = CytoUtil.getCurrentRecord();
			// Without a current record export returns true without writing any file.
			if(currentRecord == null){
				objLogger.error("ABERRATION_RESULTS not found in workspace.");
				return true;
			}
			RecordNormalization rn = currentRecord.getRecordNormalization();
			String[] chrs;
			try {
				chrs = GenomeBuild.getAllChromosomes(WorkSpace.getInstance().getBuidName());
			} catch (CGHException | IncompleteImportException e) {
				// A build lookup failure is rethrown unchecked, so it bypasses the IOException
				// handlers in doJob.
				throw new IllegalStateException(e);
			}
			Boolean showAdditionalSettings = Boolean.FALSE;
			Boolean enableFlatAberrationInReport = Boolean.FALSE;
			boolean saveInBedFormat = false;
			Object settings = null; 
			// Each mode reads its settings from its own workspace keys; flat aberration intervals
			// can only be switched on for the combined report.
			if(check_LOH_flag==true){
				settings = ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT);
				Object flag = ws.get(CytoWorkspaceKeys.LOH_BASED_BED_REPORT_CHECK);
				if(flag!=null){
					saveInBedFormat = (boolean)flag;
				}
			}else{
				settings = ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT);
				Object flatFlag  = ws.get(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS);
				Object flag = ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_BED_REPORT_CHECK);
				if(flag!=null){
					saveInBedFormat = (boolean)flag;
				}
				if(flatFlag!=null){
					enableFlatAberrationInReport = (Boolean)flatFlag;
				}
			}

			// Gain and loss thresholds from the running workflow job; a value that is missing or
			// fails to parse stays 0, and then every positive mean is classed AMP and every
			// negative mean DEL.
			float ampG=0, ampL=0; 

			String wJobId = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
			try {
				WorkflowJob job = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus", wJobId, "",null);

				Map props = job.getProperties();

				String amp = (String)props.get("AMPLIFICATION_GAIN_THRESHOLD");
				try {
					ampG = Float.parseFloat(amp);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String del = (String)props.get("DELETION_LOSS_THRESHOLD");
				try {
					ampL = Float.parseFloat(del);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (CGHException e) {
				e.printStackTrace();

			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			

			if(settings!=null){
				showAdditionalSettings = (Boolean) settings;
			}
			
			// Built once for all arrays from the min/max setting, the gene flag, the ArrayName
			// option and the visible tracks.
			designHeadersNames = getValidHeaderNames(showAdditionalSettings);

			AberrationResults aResults = (AberrationResults)aberrationResults;
			String[] arrayIds = new String[selectedArrays.size()];
			int index = 0;
			IMicroArray array;
			// The update clause runs after the body has assigned array, so each slot receives the
			// id of the element just read.
			for (Iterator resultBuffer = selectedArrays.iterator(); resultBuffer.hasNext(); arrayIds[index++] = array.getId()) {
				array = (IMicroArray)resultBuffer.next();
			}
			String reportTempName = null;
			// Cuts off the default file name to get the parent folder. The longer name is tried
			// first because it contains "LOH_INTERVAL.xls": for
			// "/out/ABERRATION_&_LOH_INTERVAL.xls" the cut falls before "ABERRATION_", leaving
			// "/out/", not "/out/ABERRATION_&_".
			int indexo = filename.indexOf("ABERRATION_&_LOH_INTERVAL.xls");
			if(indexo == -1) {
				indexo = filename.indexOf("LOH_INTERVAL.xls");
			}
			if(indexo != -1){
				reportTempName = filename.substring(0, indexo);
			}

			objLogger.debug("Report original path(SNP_INTERVAL_REPORT_FILE_PATH): "+filename);
			objLogger.debug("Report parent path(SNP_INTERVAL_REPORT_FILE_PATH): "+reportTempName);

			LinkedList<String> validCoulmnsInBedFile = getBedFileValidColumnNames();
			for (int i = 0; i < selectedArrays.size(); i++) {
				// Row index restarts at 1 for each array; after the chromosome loop srNumber-1
				// equals the number of rows written.
				long srNumber = 1;
				IMicroArray microArray = selectedArrays.get(i);
				// Only wrapper arrays are exported; other arrays produce no file.
				if (!(microArray instanceof MicroArrayWrapper)){
					continue;
				}
				AberrationResult aResult = (AberrationResult)aResults.getResult(microArray.getId());
				SNPResult snpResult = aResult.getSnpResult();
				String NA = "NA";
				String folder = CGHUtil.getFolderNameForMicroArrayAndJob(microArray, wJobId);
				// Ensures a trailing separator so the array folder is appended as a child path.
				if(reportTempName!=null && !reportTempName.endsWith(java.io.File.separator)){
					reportTempName+=java.io.File.separator;
				}
				String filenameOfReport = null;
				String filenameOfReportToSetInWorkSpace = null;
				String filenameOfBedFile = null;
				// Picks the file name for this mode: the chosen name, with "_" and the array's
				// value for the selected attribute appended when that option is on and the value
				// is non-empty, otherwise the default name. For example, name "Run1" with
				// attribute value "S12" gives ".../<folder>/<reports title>/Run1_S12.xls" plus the
				// matching ".bed".
				if(check_LOH_flag==true){
					String selectedValue =(String) ws.get(CytoWorkspaceKeys.LOH_BASED_REPORT_NAME);
					Boolean appendAttribute = (Boolean) ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_LOH);
					if(selectedValue!=null){
						if(appendAttribute!=null && appendAttribute){
							String attribute_value = (String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_LOH);
							String metaDataValue = null;
							try {
								metaDataValue = microArray.getAttribute(attribute_value);
							} catch (CGHException e) {
								e.printStackTrace();
							}
							if(metaDataValue!=null && metaDataValue.length()!=0) {
								selectedValue = selectedValue + "_"+metaDataValue;
							}
							filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+selectedValue+".xls";
							filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+selectedValue+".bed";
						}else{
							filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+selectedValue+".xls";
							filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+selectedValue+".bed";
						}
					}else{
						filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+"LOH_INTERVAL.xls";
						filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+"LOH_INTERVAL.bed";
					}
					filenameOfReportToSetInWorkSpace = filenameOfReport;
					// Overwritten for each array, so the last array's path is what remains in the
					// workspace.
					ws.set(CGHWorkspaceKeys.LOH_REPORT_PATH, filenameOfReportToSetInWorkSpace);
				}else{

					Boolean appendAttribute = (Boolean) ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_SNP_LOH);
					String selectedValue = (String) ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_NAME);
					String fileName=selectedValue;
					if(selectedValue!=null){
						if(appendAttribute!=null && appendAttribute){
							String attribute_value = (String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_SNP_LOH);
							String metaDataValue = null;
							try {
								metaDataValue = microArray.getAttribute(attribute_value);
							} catch (CGHException e) {
								e.printStackTrace();
							}
							if(metaDataValue!=null && metaDataValue.length()!=0) {
								fileName = fileName + "_"+metaDataValue;
							}
							filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+fileName+".xls";
							filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+fileName+".bed";
						}else{
							filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+fileName+".xls";
							filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+fileName+".bed";
						}
					}else{
						filenameOfReport = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+"ABERRATION_&_LOH_INTERVAL.xls";
						filenameOfBedFile = reportTempName+folder+File.separator+CGHMessages.getMessage(CYTOMessageKeys.REPORTS_FOLDER_TITLE)+File.separator+"ABERRATION_&_LOH_INTERVAL.bed";
						// In the default case the recorded name keeps its ".xls" suffix, while a
						// chosen name is recorded without an extension.
						fileName="ABERRATION_&_LOH_INTERVAL.xls";
					}
					filenameOfReportToSetInWorkSpace = filenameOfReport;
					ws.set(CGHWorkspaceKeys.SNP_LOH_REPORT_PATH, filenameOfReportToSetInWorkSpace);
					// record the report name for the running workflow
					CytoUtil.appendReportNamesInWorkSpace(CytoWorkspaceKeys.REPORT_NAMES_MAP_DURING_WORKFLOW_EXECUTION, "L:" + fileName);
				}
				objLogger.debug("Report path for array["+microArray.getName()+"] = "+ filenameOfReportToSetInWorkSpace);
				objLogger.debug("SNP Report creation started for array : " + microArray.getName());
				BufferedWriter expWriter = null;
				FileWriter bewWriter = null;
				// BED output is produced alongside the report only when this mode's BED flag is
				// set.
				if(saveInBedFormat){
					bewWriter = new FileWriter(filenameOfBedFile);
				}
				// A null writer means the path was missing, the network check failed or the file
				// could not be opened; export then returns false and the remaining arrays are not
				// processed.
				expWriter = this.createFileWithHeaders(filenameOfReport,microArray,enableFlatAberrationInReport);
				if(expWriter == null){
					return false;
				}
				// The first line under the column header holds the array name alone.
				expWriter.write(String.format(Locale.ENGLISH, "%s",microArray.getName())+ NEW_LINE_CHAR);
				Map refseqInfoMapForTrack  = null;
				this.map = new LinkedHashMap<String, Object>();
				// Visible tracks determine the extra gene-name cells appended to each row.
				ArrayList trackListForReport = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
				for (int j = 0; j < chrs.length; ++j) {
					GenomeBuild genbuild = null;
					String chr = chrs[j];
					
					
					try {
						genbuild = GenomeBuild.getGenomeBuild(WorkSpace.getInstance().getBuidName(), chr);
						// Chromosomes with no cytoband start/stop data are skipped entirely.
						if(null == genbuild.getCytoband() || null == genbuild.getCytoband().getStartStop() || 0 == genbuild.getCytoband().getStartStop().length){
							continue;
						}
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}

					// Collects both interval kinds, tagged "CGH" or "SNP", so they can be sorted
					// together into one list per chromosome.
					List<CustomInterval> list1 = new ArrayList<CustomInterval>();
					if(check_LOH_flag==false){
						AberrantInterval[] cghIntervals = null;
						try {
							// Flat mode reports the aberrant intervals directly; otherwise the
							// nested ones are used.
							if(enableFlatAberrationInReport.equals(Boolean.TRUE)){
								cghIntervals = aResult.getAberrantIntervals(chr);
							}else{
								cghIntervals = aResult.getNestedAberrantIntervals(chr);
							}
						} catch (AnalysisException e) {
							objLogger.error(new CGHException(1000, e));
						}

						// A failed or empty lookup yields no CGH rows rather than an exception.
						if (cghIntervals == null) {
							cghIntervals = new AberrantInterval[0];
						}

						AberrantInterval[] intervals = cghIntervals;
						int intervalCount = cghIntervals.length;

						for (int k = 0; k < intervalCount; ++k) {
							Interval interval = intervals[k];
							CustomInterval customInterval = new CustomInterval();
							customInterval.data = interval;
							customInterval.type = "CGH";
							list1.add(customInterval);
						}
					}
					if (microArray instanceof IMicroArrayWrapper) {
						// LOH intervals come from the SNP result, using the replicate setting of
						// the current record's normalization.
						List loh = snpResult.get_LOH_Interval(chrs[j], true,rn.isReplicateOn());
						if (loh != null) {
							Iterator lohIterator = loh.iterator();

							while (lohIterator.hasNext()) {
								Interval lohInterval = (Interval) lohIterator.next();
								CustomInterval customInterval = new CustomInterval();
								customInterval.data = lohInterval;
								customInterval.type = "SNP";
								list1.add(customInterval);
							}
						}
					}
					// Ordered by CustomInterval's own comparison, which decides how CGH and SNP
					// rows interleave.
					Collections.sort(list1);
					String arrayName = microArray.getName();
					String arrayNameStr="";
					if(showArrayname)
						arrayNameStr = arrayName + TAB ;
					int size = list1.size();
					if(size > 0){
						// Track RefSeq data is fetched once per chromosome, and only when there is
						// at least one row to write.
						refseqInfoMapForTrack  = CytoUtil.getChrWiseRefSeqInfo(chr,trackListForReport);
					}
					for(int n1 = 0; n1 < size; ++n1) {
						CustomInterval customInterval = list1.get(n1);
						Interval cghIntervaldata = customInterval.data;
						// Read as a Boolean and unboxed, so this key must be set before export
						// runs.
						Boolean isGeneNameShown = (Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);

						String[] geneArray = new String[0];
						// A lookup failure leaves the gene cell empty instead of stopping the
						// report.
						if(isGeneNameShown){
							try {
								geneArray = genbuild.getRefseqInfo().getSymbolForStartStop(cghIntervaldata.begPos, cghIntervaldata.endPos,true);
							} catch (Exception e) {
							}
							if (geneArray == null) {
								geneArray = new String[0];
							}
						}
						StringBuilder geneBuilder = new StringBuilder();

						for(int j1 = 0,length = geneArray.length; j1 < length; ++j1) {
								// The limit is checked before each name is added, so the cell can
								// pass 32500 characters by one name plus "..." before it is cut
								// off.
								if ( ( geneBuilder.length() > 32500) ){
									geneBuilder.append("...");
									break;
								}
								geneBuilder.append(geneArray[j1]);
								if (j1 < length - 1) {
									geneBuilder.append(", ");
								}
						}
						ArrayList trackList = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
						ArrayList<String> geneTrackDetailsList = null;
						// Adds one entry per track that has a non-null RefSeq value; these become
						// extra tab-separated cells after the fixed columns.
						if(trackList!=null && !trackList.isEmpty()){
							geneTrackDetailsList = new ArrayList<String>();
							if(refseqInfoMapForTrack!=null && refseqInfoMapForTrack.size() > 0){

								Set entries =refseqInfoMapForTrack.entrySet();
								StringBuilder details = new StringBuilder("");
								for (Object obj: entries) {
									Map.Entry entry = (Map.Entry)obj;
									Object target = null;
									if(entry.getValue() != null)
									{
										String geneName[] = ((RefseqInfo)entry.getValue()).getSymbolForStartStop(cghIntervaldata.begPos, cghIntervaldata.endPos,true);

										if(!Arrays.toString(geneName).isEmpty() && geneName!=null){
											for(int y = 0; y < geneName.length; ++y) {
												if(details.length() > 32500){
													details.append("...");
													break;
												}
												details.append(geneName[y]).append(", ");
											}

										}
										
										// drop the trailing ", " unless the list was cut off
										int sub = 0;
										if(details.length() < 32500){
											sub = 2;
										}
										// For example, names A and B build "A, B, " of length 6;
										// sub is 2, so "A, B" is stored.
										geneTrackDetailsList.add((null != details && details.length() > 0) ? details.substring(0, details.length()-sub) : "");
										details.setLength(0);
									}
									
								}
							}
						}


						// Drops the "chr" prefix, so "chr7" becomes "7" in the Chr column.
						String chrVal = chr.substring("chr".length());
						String startCytoband = "";
						String stopCytoband = "";
						String cytoBand = "";
						try {
							// Cytoband text for the interval bounds; on error the cell stays
							// empty.
							stopCytoband = genbuild.getCytobandInfoStringForInterval(cghIntervaldata.begPos,cghIntervaldata.endPos);
						} catch (Exception e2) {
						}

						if(showAdditionalSettings){
							try {
								cytoBand = genbuild.getCytobandInfoStringForInterval(cghIntervaldata.getMaxStart(),cghIntervaldata.maxStop);
							} catch (Exception e1) {
							}
						}

						// Size in kilobases, rounded to a whole number: begPos 1,000 and endPos
						// 250,999 give 250. Intervals under 500 bp round to 0, so the unrounded
						// value is formatted instead; for example 300 bp gives 0.3.
						double size_b2mb = Math.round((cghIntervaldata.endPos-cghIntervaldata.begPos+1)/1000.0);
						String size_b2mb_str="";
						try {
							if(size_b2mb==0.0){
								size_b2mb_str+= CGHUtil.formatNumbersForDouble(((cghIntervaldata.endPos-cghIntervaldata.begPos+1)/1000.0),false);
							}else{
								size_b2mb_str=size_b2mb_str+CGHUtil.formatNumbersForDouble(size_b2mb,true);
							}

						} catch (Exception e) {
						}
						String size_b2mb_str_maxData="";
						if(showAdditionalSettings){
							try {
								double size_b2mb_maxData = Math.round((cghIntervaldata.getMaxStop()-cghIntervaldata.getMaxStart()+1)/1000.0);

								if(size_b2mb_maxData==0.0){
									size_b2mb_str_maxData+= CGHUtil.formatNumbersForDouble(((cghIntervaldata.getMaxStop()-cghIntervaldata.getMaxStart()+1)/1000.0),false);
								}else{
									size_b2mb_str_maxData=size_b2mb_str_maxData+CGHUtil.formatNumbersForDouble(size_b2mb_maxData,true);
								}

							} catch (Exception e) {
							}
						}


						// Default Type value; SNP rows keep it, and CGH rows replace it with a
						// class based on the mean.
						String nvl = CGHMessages.getMessage(31628);

						int numberOfProbes;
						if (customInterval.type.equals("CGH")) {
							float intervalCallRatio = cghIntervaldata.mean;
							// Zero-mean CGH intervals produce no row, so srNumber is not advanced
							// for them.
							if(intervalCallRatio == 0){
								continue;
							}
							
							// With ampG 1.0 and ampL -1.0, a mean of 0.4 is GAIN, 1.3 is AMP, -0.5
							// is LOSS and -1.4 is DEL; a mean exactly at a threshold stays GAIN or
							// LOSS.
							if (intervalCallRatio >= 0) {
								if (intervalCallRatio <= ampG) {
									nvl = "GAIN";
								} else {
									nvl = "AMP";
								}
							} else {
								if (intervalCallRatio >= ampL) {
									nvl = "LOSS";
								} else {
									nvl = "DEL";
								}
							}
							numberOfProbes= getNumberOfNonNanProbe(cghIntervaldata,chr, microArray, this.map,rn);
							// Four significant digits, so 0.000123456 prints as 0.0001235; flat
							// intervals get "NA" instead.
							String pvalue = String.format(Locale.ENGLISH, "%.4g",((AberrantInterval)cghIntervaldata).pval);
							if(enableFlatAberrationInReport){
								pvalue = NA;
							}
							String startStr = CGHUtil.formatNumbers(cghIntervaldata.begPos, true);
							String stopStr = CGHUtil.formatNumbers(cghIntervaldata.endPos, true);
							// Each branch must match getValidHeaderNames: min/max columns only
							// with additional settings, the mean under AvgCGHLR only in the
							// combined report, and gene names last when enabled.
							if(showAdditionalSettings){
								String maxStartStr = CGHUtil.formatNumbers(cghIntervaldata.getMaxStart(), true);
								String maxStopStr = CGHUtil.formatNumbers(cghIntervaldata.getMaxStop(), true);
								if(check_LOH_flag){
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,maxStopStr,
												nvl,numberOfProbes,pvalue,geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,maxStopStr,
												nvl,numberOfProbes, pvalue));
									}
								}else{
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH, "%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,maxStopStr,
												nvl,numberOfProbes,pvalue,intervalCallRatio,geneBuilder));
									}
									else{
										expWriter.write(String.format(Locale.ENGLISH,"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,maxStopStr,
												nvl,numberOfProbes,pvalue,intervalCallRatio));
									}
								}
							}else{
								if(check_LOH_flag){
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,pvalue,
												geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,pvalue));
									}
								}else{
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH, "%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,pvalue,intervalCallRatio,
												geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,pvalue,intervalCallRatio));
									}
								}
							}
						}else{
							// SNP rows count probes on the array returned by getSnpArray rather
							// than on the wrapper itself.
							numberOfProbes= getNumberOfNonNanProbe(cghIntervaldata,chr, ((MicroArrayWrapper) microArray).getSnpArray(), this.map,rn);
							String startStr = CGHUtil.formatNumbers(cghIntervaldata.begPos, true);
							String stopStr = CGHUtil.formatNumbers(cghIntervaldata.endPos, true);
							// The LOH score (mean) fills the p-value / LOH Score column; in the
							// combined report an empty string fills AvgCGHLR so the columns stay
							// aligned.
							if(showAdditionalSettings){
								String maxStartStr = CGHUtil.formatNumbers(cghIntervaldata.getMaxStart(), true);
								String maxStopStr = CGHUtil.formatNumbers(cghIntervaldata.getMaxStop(), true);
								if(check_LOH_flag){
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,
												maxStopStr,nvl,numberOfProbes,cghIntervaldata.mean,geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,
												maxStopStr,nvl,numberOfProbes,cghIntervaldata.mean));
									}
								}else{
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,
												maxStopStr,nvl,numberOfProbes,cghIntervaldata.mean,"",geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,cytoBand,size_b2mb_str_maxData,maxStartStr,
												maxStopStr,nvl,numberOfProbes,cghIntervaldata.mean,""));
									}

								}
							}else{
								if(check_LOH_flag){
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,cghIntervaldata.mean,geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,cghIntervaldata.mean));
									}

								}else{
									if(isGeneNameShown){
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,cghIntervaldata.mean,"",geneBuilder));
									}else{
										expWriter.write(String.format(Locale.ENGLISH,
												"%s\t%s%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%f\t%s",
												srNumber,arrayNameStr,customInterval.type,chrVal,stopCytoband,size_b2mb_str,startStr,stopStr,nvl,numberOfProbes,cghIntervaldata.mean,""));
									}

								}

							}

						}
						if(bewWriter!=null){
							AberrantIntervalBedRecord dataChild = new AberrantIntervalBedRecord();
							dataChild.setChrName(chr);
							dataChild.setStart(String.valueOf(cghIntervaldata.begPos));
							dataChild.setStop(String.valueOf(cghIntervaldata.endPos));
							dataChild.setType(nvl);
							dataChild.setCytoBand(stopCytoband);
							dataChild.setProbes(String.valueOf(numberOfProbes));
							// CGH records carry a p-value and, in the combined report only, the
							// mean as score; SNP records carry the mean as score and no p-value.
							if (customInterval.type.equals("CGH")) {
								dataChild.setPval(String.format(Locale.ENGLISH, "%.4g",((AberrantInterval)cghIntervaldata).pval));
								if (!check_LOH_flag) 
									dataChild.setScore(String.valueOf(cghIntervaldata.mean));
							} else {
								dataChild.setScore(String.valueOf(cghIntervaldata.mean));
							}
							if(showAdditionalSettings){
								dataChild.setMaxStart(String.valueOf(cghIntervaldata.getMaxStart()));
								dataChild.setMaxStop(String.valueOf(cghIntervaldata.getMaxStop()));
								dataChild.setMaxCytoBand(cytoBand);
								dataChild.setMaxSize(size_b2mb_str_maxData);
							}
							writeBedFile(dataChild,validCoulmnsInBedFile,bewWriter,showAdditionalSettings);
						}
						// Track cells follow the fixed columns on the same line, before newLine
						// ends the row.
						if(refseqInfoMapForTrack!=null && refseqInfoMapForTrack.size() > 0 && geneTrackDetailsList!=null) {

							for(String geneNames : geneTrackDetailsList){
								expWriter.write(String.format(Locale.ENGLISH, "\t%s", geneNames));
							}
						}
						srNumber += 1;
						expWriter.newLine();
					}
					// Cache keys include the chromosome, so entries from a finished chromosome are
					// never hit again and are dropped here.
					map.clear();
				}
				expWriter.write("\n\n");
				ArrayList summaryList = new ArrayList();
				// For example, 12 rows written leave srNumber at 13, giving "<name> =12".
				summaryList.add(microArray.getName()+" ="+(srNumber-1));
				expWriter.write(CGHMessages.getMessage(31140));
				expWriter.write(summaryList.get(0) + NEW_LINE_CHAR);
				expWriter.close();
				if(bewWriter!=null){
					bewWriter.close();
				}
				objLogger.debug("SNP Report creation complete for array : " + microArray.getName());
				CGHUtil.setProgressMessage("hyperlink:" + filenameOfReport,  3);
				if(saveInBedFormat){
					if(check_LOH_flag){
						CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.LOH_REPORT_PROGRESS_MESSAGE));
					}else{
						CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.SNP_LOH_REPORT_PROGRESS_MESSAGE));
					}
					CGHUtil.setProgressMessage("hyperlink:" + filenameOfBedFile,  3);
				}
			}
			// Set only after every array has been written; an early false return leaves it
			// unchanged.
			ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);
			return true;
		}
	}


	/**
	 * Builds the BED column list from the BED_FILE_COLUMNS property, falling back to the twelve
	 * defaults. Entries are matched case-insensitively against the defaults and kept as spelled,
	 * without trimming, so " start" is dropped. The list is used only if it has at least four
	 * entries and contains "Chr", "Start" and "Stop" exactly as spelled: "Chr,Start,Stop,Type" is
	 * used, while "chr,start,stop,type" falls back to the defaults.
	 */
	public LinkedList<String> getBedFileValidColumnNames(){
		LinkedList<String> validCoulmnsInBedFile = new LinkedList<String>();
		LinkedList<String> defaultBedFileColumns = new LinkedList<String>(Arrays.asList(new String[]{"chr", "start", "stop","type","score",
				"cytoband","probes","pval","maxstart","maxstop","maxcytoband","maxsize"}));
		String str = CGHUtil.getProperty("BED_FILE_COLUMNS",null);
		if(str!=null){
			String[] valuesFromPropertyFile = str.split(",");
			if(valuesFromPropertyFile!=null && valuesFromPropertyFile.length>=4){
				for(String col:valuesFromPropertyFile){
					for(String s:defaultBedFileColumns){
						if(col.equalsIgnoreCase(s)){
							validCoulmnsInBedFile.add(col);
							break;
						}
					}
				}
				if(validCoulmnsInBedFile.size()>=4 && validCoulmnsInBedFile.contains("Chr") && validCoulmnsInBedFile.contains("Start")
						&& validCoulmnsInBedFile.contains("Stop"))
				{
					return validCoulmnsInBedFile;
				}
			}
			// Only logs the reason; both cases return the defaults.
			if(validCoulmnsInBedFile.size()<4){
				objLogger.debug("Bed file Columns should be more than 4. Default Bed file will be created");
			}else{
				objLogger.debug("Chr,Start and Stop are mandatory columns for Bed file. Default bed file will be created");
			}

		}

		return defaultBedFileColumns;
	}

	/**
	 * Writes one BED line. Chromosome, start and stop always come first, then the remaining
	 * configured columns in list order; the loop has no branch for chr, start or stop, so those
	 * are never repeated. Write errors are logged and swallowed, so the report keeps going.
	 */
	private void writeBedFile(AberrantIntervalBedRecord data,LinkedList<String> validCoulmnsInBedFile,FileWriter bewWriter,boolean showAdditionalSettings) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "writeBedFile"));
		try {
			bewWriter.write(String.format(Locale.ENGLISH,"%s",data.getChrName()));
			bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getStart()));
			bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getStop()));
			for(String columName : validCoulmnsInBedFile){
				if(columName.equalsIgnoreCase("type"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getType()));
				else if(columName.equalsIgnoreCase("score"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getScore()));
				else if(columName.equalsIgnoreCase("cytoband"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getCytoBand()));
				else if(columName.equalsIgnoreCase("probes"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getProbes()));
				else if(columName.equalsIgnoreCase("pval"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getPval()));
				else if(columName.equalsIgnoreCase("maxstart"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getMaxStart()));
				else if(columName.equalsIgnoreCase("maxstop"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getMaxStop()));
				else if(columName.equalsIgnoreCase("maxcytoband"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getMaxCytoBand()));
				else if(columName.equalsIgnoreCase("maxsize"))
					bewWriter.write(String.format(Locale.ENGLISH,"\t%s",data.getMaxSize()));
			}
			bewWriter.write("\n");
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "writeBedFile"));

	}





	/**
	 * Count for an Interval, handing its begin/end indices and stored non-NaN count to the
	 * index-based overload.
	 */
	public static int getNumberOfNonNanProbe(Interval interval, String chr, IMicroArray microArray, LinkedHashMap<String, Object> MAP_OF_LOG_RAIOS, RecordNormalization rn) {
		return getNumberOfNonNanProbe(interval.begInd, interval.endInd, interval.numOfNonNaNProbes, chr, microArray, MAP_OF_LOG_RAIOS,rn);
	}

	/**
	 * Counting variant without normalization. A non-zero stored count is returned unchanged; a
	 * zero count is recomputed from log ratios cached in map under chromosome plus array id. The
	 * span is at least 1: begInd 10 and endInd 19 give 10, three NaN values leave 7, and the
	 * result never drops below 1.
	 */
	public static int getNumberOfNonNanProbe(Interval interval, String chrName, IMicroArray selectedArray, LinkedHashMap<String, Object> map)
	{
		int np = 1;
		
		if(interval.endInd > interval.begInd)
		{
			np = interval.endInd - interval.begInd + 1;
		}
		
		int np2 = interval.numOfNonNaNProbes;
		
		if(np2 == 0)
		{
			float[] cghData = null;
			
			try 
			{
				String key = chrName + selectedArray.getId();
				if(!map.containsKey(key))
				{
					if(selectedArray instanceof SNPMicroArray)
					{
						String id = selectedArray.getId();
						// The "SNP#" prefix is removed to find the wrapper that holds the ordered
						// SNP log ratios.
						String idTmp = id.substring("SNP#".length(), id.length());
						cghData = CGHUtil.arrayListToFloatArray(((IMicroArrayWrapper)(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(idTmp))).getOrderSnpData("LogRatio", chrName));
					}
					else
					{
						cghData = selectedArray.getLogRatios(chrName);
					}
					
					map.put(key, cghData);
				}
				else
				{
					cghData = (float[]) map.get(key);
				}
			} 
			catch (CGHException e) 
			{
				e.printStackTrace();
				objLogger.error(new CGHException(1000,e).toString());
			} 
			catch (IncompleteImportException e) 
			{
				e.printStackTrace();
				objLogger.error(new CGHException(1000,e).toString());
			}
			
			if(cghData != null)
			{
				int nanCount2 = 0;
				// cghData is indexed directly, so begInd..endInd must lie within the chromosome's
				// data.
				for (int k = interval.begInd; k <= interval.endInd; k++) 
				{
					if(Float.isNaN(cghData[k]))
					{
						nanCount2++;
					}
				}
				
				np2 = np - nanCount2;
				
				if(np2 <= 0)
				{
					np2 = 1;
				}
			}
			else
			{
				// Without data the full span is returned, with 1 as the floor.
				if(np <= 0)
				{
					np2 = 1;
				}
				else
				{
					np2 = np;
				}
			}
		}
		else
		{
			if(np2 == 0)
			{
				if(np <= 0)
				{
					np2 = 1;
				}
				else
				{
					np2 = np;
				}
			}
		}

		return np2;
	}

	/**
	 * Returns the stored non-NaN count when it is non-zero. Otherwise it counts the probes from
	 * begInd to endInd whose log ratio is NaN or, for an old manual-reassign record, whose
	 * genotype is "NN", and subtracts them from the span. Log ratios use the normalization rn and
	 * are cached in MAP_OF_LOG_RAIOS under chromosome plus array id. For example, begInd 10,
	 * endInd 19, two NaN and one NN give 7; if every probe is invalid the result is 1.
	 */
	public static int getNumberOfNonNanProbe(int begInd, int endInd, int numberOfNonNaNProbes, String chr, IMicroArray microArray, LinkedHashMap<String, Object> MAP_OF_LOG_RAIOS, RecordNormalization rn) {
		int numberOfProbes = endInd - begInd + 1;
		int numberOfNonNanProbes = numberOfNonNaNProbes;

		Record record = null;
		boolean isOldRecord = false;
		if (numberOfNonNaNProbes == 0) {
			float[] logRatios = null;

			try {
				String key = chr+microArray.getId();
				if(!MAP_OF_LOG_RAIOS.containsKey(key)){
					if (microArray instanceof SNPMicroArray) {
						String microArrayID = microArray.getId().substring("SNP#".length());
						WorkSpace ws = WorkSpace.getInstance();
						MicroArrayWrapper snp = (MicroArrayWrapper)ws.getMicroArrays().getMicroArrayByID(microArrayID);
						logRatios = CGHUtil.arrayListToFloatArray(snp.getOrderSnpData("LogRatio", chr,rn));
					} else {
						logRatios = microArray.getLogRatios(chr,rn);
					}
					MAP_OF_LOG_RAIOS.put(key,logRatios );
				}else{
					logRatios = (float[]) MAP_OF_LOG_RAIOS.get(key);
				}
				// Genotypes are consulted only for SNP arrays, and only when CytoUtil.isRecordOld
				// accepts the manual-reassign record with 2.5F.
				if (microArray instanceof SNPMicroArray) {
					Object manualRecord = WorkSpace.getInstance().get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
					if (manualRecord != null && CytoUtil.isRecordOld((Record) manualRecord,2.5F)) {
						isOldRecord = true;
						record = (Record) manualRecord;
					}
				}

			} catch (CGHException e) {
				e.printStackTrace();objLogger.error((new CGHException(1000, e)).toString());
			} catch (IncompleteImportException e) {
				e.printStackTrace();objLogger.error((new CGHException(1000, e)).toString());
			}

			// If loading failed, the span is used instead, with 1 as the floor for empty or
			// inverted ranges.
			if (logRatios == null) {
				if (numberOfProbes <= 0) {
					numberOfNonNanProbes = 1;
				} else {
					numberOfNonNanProbes = numberOfProbes;
				}
			} else {

				List<String> snpData = null;
				if(isOldRecord) {
					// probes with an "NN" genotype are counted like NaN probes
					snpData = MSTProbeDataGetter.getSNPGenotype(record, chr);
				}
				int numberOfNANProbes = 0;
				for (int i = begInd; i <= endInd; i++) {
					// Indices outside either data array are not counted as invalid, so they count
					// toward the non-NaN total.
					if(i>=0 && ((i < logRatios.length && Float.isNaN(logRatios[i])) ||
							(snpData!=null && i<snpData.size() && snpData.get(i)!=null && snpData.get(i).equals("NN"))
							)){
						numberOfNANProbes++;
					}
				}
				numberOfNonNanProbes  = numberOfProbes- numberOfNANProbes;
				if (numberOfNonNanProbes <= 0) {
					numberOfNonNanProbes = 1;
				}
			}
		}


		return numberOfNonNanProbes;
	}

	/**
	 * Same count as the index overload, for a LightTriageInterval and its noOfNonNanProbes,
	 * sharing the same cache key scheme but without the genotype check.
	 */
	public static int getNumberOfNonNanProbe(LightTriageInterval interval, String chr, IMicroArray microArray, LinkedHashMap<String, Object> MAP_OF_LOG_RAIOS, RecordNormalization rn) {

		int numberOfProbes = interval.endInd - interval.begInd + 1;
		int numberOfNonNanProbes = interval.noOfNonNanProbes;
		if (numberOfNonNanProbes == 0) {
			float[] logRatios = null;

			try {
				String key = chr+microArray.getId();
				if(!MAP_OF_LOG_RAIOS.containsKey(key)){
					if (microArray instanceof SNPMicroArray) {
						String microArrayID = microArray.getId().substring("SNP#".length());
						WorkSpace ws = WorkSpace.getInstance();
						MicroArrayWrapper snp = (MicroArrayWrapper)ws.getMicroArrays().getMicroArrayByID(microArrayID);
						logRatios = CGHUtil.arrayListToFloatArray(snp.getOrderSnpData("LogRatio", chr,rn));
					} else {
						logRatios = microArray.getLogRatios(chr,rn);
					}
					MAP_OF_LOG_RAIOS.put(key,logRatios );

				}else{
					logRatios = (float[]) MAP_OF_LOG_RAIOS.get(key);
				}

			} catch (CGHException e) {
				e.printStackTrace();objLogger.error((new CGHException(1000, e)).toString());
			} catch (IncompleteImportException e) {
				e.printStackTrace();objLogger.error((new CGHException(1000, e)).toString());
			}

			if (logRatios == null) {
				if (numberOfProbes <= 0) {
					numberOfNonNanProbes = 1;
				} else {
					numberOfNonNanProbes = numberOfProbes;
				}
			} else {

				int numberOfNANProbes = 0;
				for (int i = interval.begInd; i <= interval.endInd; i++) {

					// Indices past the end of the log ratios count toward the non-NaN total.
					if(i<logRatios.length && Float.isNaN(logRatios[i])){
						numberOfNANProbes++;
					}
				}
				numberOfNonNanProbes  = numberOfProbes- numberOfNANProbes;
				if (numberOfNonNanProbes <= 0) {
					numberOfNonNanProbes = 1;
				}
			}
		}
		return numberOfNonNanProbes;
	}

	/**
	 * Normalizes the path and opens the report with its header, or returns null with errorCode
	 * 1012 when no path is given. A path without a separator is made absolute against the working
	 * directory, and a path with no "." anywhere gets ".xls", so "report" becomes "<working
	 * dir>/report.xls".
	 */
	private BufferedWriter createFileWithHeaders(String reportPath, IMicroArray microArray,Boolean enableFlatAberrationInReport) throws IOException {
		if(reportPath == null){
			errorCode = 1012;
			return null;
		}
		this.reportPath = reportPath;
		if(this.reportPath.lastIndexOf(File.separator)==-1){
			this.reportPath = new File(this.reportPath).getAbsolutePath();
		}
		if(this.reportPath.lastIndexOf(".")==-1){
			this.reportPath+=".xls";
		}
		BufferedWriter expWriter=null;

		if(this.reportPath!=null){
			expWriter=this.writeHeaderInfo(this.reportPath,microArray,enableFlatAberrationInReport);
		}
		return expWriter;
	}


	/**
	 * Opens the report and writes the header block: report settings including the flat-aberration
	 * state and Array ID, genomic filter settings, the assigned-genotype and array lines, a blank
	 * line, then the column labels. Returns null if the network check fails or the file cannot be
	 * opened; otherwise the caller owns the returned writer and must close it.
	 */
	private BufferedWriter writeHeaderInfo(String reportPath,IMicroArray microArray,Boolean enableFlatAberrationInReport) throws IOException {

		BufferedWriter out=null;
		FileWriter fstream = null;
		try {

			if(!CGHUtil.waitAndCheckNWConnection(reportPath)){
				return null;
			}
			fstream = new FileWriter(reportPath);
			objLogger.debug(" Srteam Opened: "+ reportPath );
		} catch (FileNotFoundException e) {
			objLogger.error(" Err opeinin Srteam : "+ reportPath);
			String errorMessage = e.getMessage();
			// The text from the first "(" decides the code: "x.xls (Access is denied)" yields
			// "(Access is denied)" and 20122; any other reason yields 20121.
			int indexOfStart=errorMessage.indexOf('(');
			indexOfStart=(indexOfStart==-1) ?0 : indexOfStart;
			String message = errorMessage.substring(indexOfStart, errorMessage.length());
			if(message.startsWith("(Access")){
				this.errorCode = 20122;
			}else {
				this.errorCode = 20121;
			}
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH, "");
			return null;
		}
		out = new BufferedWriter(fstream);

		// Header settings map, to which the flat-aberration state is added as ON or OFF.
		LinkedHashMap<String,String> map = ReportHeader.getHeaderMap(true);
		if(enableFlatAberrationInReport){
			map.put(CGHMessages.getMessage(31614), "ON");
		}else{
			map.put(CGHMessages.getMessage(31614), "OFF");
		}
		String fileName = "";
		try {
			String arrayId = microArray.getAttribute("Array ID");
			if(arrayId != null) {
				map.put("Array ID", arrayId);
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}
		writeSettings(map, out);
		map = (LinkedHashMap) ReportHeader.getGenomicFilterSettings(true);
		writeSettings(map, out);
		Experiment currentExperiment = ws.getSelectedExperiment();
		
		if(currentExperiment!=null){

			ArrayList al = currentExperiment.getSelectedSNPArrays();
			String snpreftex = "";
			// The genotype reference line is written only when the experiment has selected SNP
			// arrays; the cast expects the array to be a MicroArrayBase.
			if(null != al && al.size() > 0 ){
				MicroArrayBase microArrayBase = (MicroArrayBase)microArray;
				String geneName=microArrayBase.getGenotypeReferenceName();
				if (geneName != null) {
					snpreftex = snpreftex +microArrayBase.getName()+ "= " + geneName;
				}
			}
			if (snpreftex.trim().length() > 0) {
				out.write("Assigned Genotypes: " + snpreftex + NEW_LINE_CHAR);
			}
			
			out.write(CGHMessages.getMessage(80444) +": " + microArray.getName() +"[" + microArray.getDesignIdentifier() +"]" +  NEW_LINE_CHAR);
		}


		out.write(NEW_LINE_CHAR);
		String headerName="";

		// designHeadersNames must already hold at least one label; export fills it before any file
		// is created.
		headerName = designHeadersNames[0];
		for(int i=1;i<designHeadersNames.length;i++){
			headerName=headerName.concat(TAB).concat(designHeadersNames[i]);
		}
		out.write(headerName+NEW_LINE_CHAR);
		return out;
	}

	/**
	 * Builds column labels from a configurable comma list, taking the min/max variant when
	 * showAdditionalSettings is set. The LOH-only report drops AvgCGHLR, a hidden array name drops
	 * ArrayName, and when genes are off the last label is removed, so Gene Names must stay last in
	 * the property. One label per visible track is then appended, matching the extra cells export
	 * writes on each row.
	 */
	private String[] getValidHeaderNames(boolean showAdditionalSettings) {
		List<String> designHeadersNames = new ArrayList<String>();
		String headerName = "";

		if(showAdditionalSettings){
			headerName=SNPConfig.getProperty("SNP_INTERVAL_REPORT_HEADER_WITH_MIN_MAX_VALUES","Index,ArrayName,Class,Chr,Cytoband,Size(kb),Start,Stop,Max Cytoband,Max Size(kb),Max Start(bp),Max Stop(bp),Type,#Probes,p-Value / LOH Score,AvgCGHLR,Gene Names");
		}else{
			headerName=SNPConfig.getProperty("SNP_INTERVAL_REPORT_HEADER","Index,ArrayName,Class,Chr,Cytoband,Size(kb),Start,Stop,Type,#Probes,p-Value / LOH Score,AvgCGHLR,Gene Names");
		}
		if(check_LOH_flag==true){
			// remove the "AvgCGHLR," column together with its separator
			StringBuilder headerPropertyValue = new StringBuilder(headerName);
			int indexOfFirstOcuurence = headerPropertyValue.indexOf("AvgCGHLR");
			// With the default header, "...,p-Value / LOH Score,AvgCGHLR,Gene Names" becomes
			// "...,p-Value / LOH Score,Gene Names"; the 9 covers the eight letters and the comma
			// after them.
			headerPropertyValue.delete(indexOfFirstOcuurence, indexOfFirstOcuurence+9);
			headerName = headerPropertyValue.toString();
		}
		StringTokenizer STok = new StringTokenizer(headerName, ",");

		while (STok.hasMoreTokens()) {
			String label= STok.nextToken();
			if(label.equals("ArrayName") && !showArrayname)
				continue;
			designHeadersNames.add(label);
		}
		// Unboxes the workspace gene flag, which must be set before this runs.
		if(!(Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT)){
			designHeadersNames.remove(designHeadersNames.size()-1);
		}
		ArrayList trackListForReport = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
		if(trackListForReport!=null && trackListForReport.size() > 0) {
			for(Object geneTrackList : trackListForReport){
				Track track =(Track)geneTrackList;
				designHeadersNames.add(track.getTrackName());
			}
		}
		return designHeadersNames.toArray(new String[designHeadersNames.size()]);
	}

	/**
	 * One "key: value" line per entry, in the map's insertion order.
	 */
	private void writeSettings(LinkedHashMap<String,String> map, BufferedWriter out) throws IOException {
		Iterator iter = map.keySet().iterator();
		String entry;
		while(iter.hasNext()){
			entry = (String) iter.next();
			String value=map.get(entry);
			out.write(entry +": "+value+NEW_LINE_CHAR);
		}
		
	}

}
