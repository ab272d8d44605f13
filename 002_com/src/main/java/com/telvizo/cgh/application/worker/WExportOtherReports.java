/*
 * Writes the signed-off report files for the record that the workspace marks as selected for
 * reporting. doJob reads that record and the report names listed for its id, and builds one map of
 * analysis settings that heads every report. It then hands each name to a matching generator,
 * which writes tab-separated rows for intervals, LOH and aberration intervals, probe-level
 * penetrance, loop design intervals or sample attributes, or copies a ploidy file. doJob sets
 * per-report flags as fields just before each generator runs: nested or flat intervals, LOH-only,
 * and min/max columns. The header and row writers read these fields, so that order must hold.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignInterval;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.data.IntervalInfo;
import com.telvizo.snp.misc.SNPConfig;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WExportOtherReports extends Worker {

	private static Logger objLogger=Logger.getLogger(WExportOtherReports.class.getName());
	/**
	 * Set at the start of doJob and read by every generator, so nothing else in this class works
	 * before doJob has run.
	 */
	private com.telvizo.cgh.dal.entity.Record record;
    /**
     * Key/value lines written at the top of each interval, LOH and probe report. They are built
     * once per doJob, then the flatten entry under message 31614 is set or removed for each
     * report.
     */
    private HashMap<String, String> analysisSettings;
	
	/**
	 * Writer for the current interval or LOH report. initBufferedWriter replaces it for each such
	 * report and the generator closes it after the total line.
	 */
	private CustomBufferedWriter out;

	/**
	 * Output folder, read from the record's SignedOff_Reports property; report file names are
	 * appended to it.
	 */
	private String reportDir;
	/**
	 * Chooses the header set and row layout that carry extra min/max extent columns. doJob sets it
	 * from a report-specific workspace key before each interval and LOH report.
	 */
	private Boolean showMinMaxAberration = Boolean.FALSE;

	/**
	 * Shared application workspace: the source of the record, the report options, the interval
	 * maps and the visible tracks.
	 */
	private static WorkSpace appWs = WorkSpace.getInstance();
	
	/**
	 * Most gene names shown in one cell when the writer targets PDF; configurable, default 3.
	 */
	private int noOfGenesToDisplay = CGHUtil.getProperty("NO_OF_GENES_FOR_REPORT", 3);
	
	/**
	 * True writes the nested CGH interval list, false the flat one. doJob derives it from a
	 * workspace key before each report that uses it, and the combined report also reads it to
	 * blank p-values.
	 */
	private boolean showNestedIntervals;
	/**
	 * True only while the LOH-only report is written. In that mode CGH intervals are left out, the
	 * AvgCGHLR column is dropped, and the LOH notes key is used instead of the combined one.
	 */
	private boolean check_LOH_flag;
	/**
	 * When false, both the ArrayName header and the matching cell of each LOH or combined row are
	 * left out.
	 */
	boolean showArrayname=SNPConfig.getProperty("SHOW_ARRAYNAME_IN_REPORT", true);
	
	/**
	 * Lazy caches of the per-chromosome interval lists held in the workspace, filled on first
	 * lookup and kept for later reports in the same run.
	 */
	private Map<String, List<IntervalInfo>> chrIntervalMap = null;
	private Map<String, List<IntervalInfo>> chrFlatIntervalMap = null;
	private Map<String, List<IntervalInfo>> lohIntervalMap = null;
	
	private static final String TAB = "\t";
	
	/**
	 * Static, so it is read once when the class is first loaded; later changes to this workspace
	 * key do not reach this field.
	 */
	private static Boolean isShowGenesInReport = (Boolean) appWs.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
	
	/**
	 * When true, the loop design report also includes the paired sample's intervals.
	 */
	private boolean writePairedSamplesInfoInReport = CGHUtil.getProperty("WRITE_PAIRED_SAMPLES_INFO_IN_LOOP_DESIGN_REPORT", false);

	/**
	 * Generates each report listed for the selected record and returns true only if all of them
	 * succeeded. Each step is written as result && generate..., so once one generator returns
	 * false, every report after it in the list is skipped.
	 */
	@Override
	public boolean doJob() {
	    
	    try {
	        record = (com.telvizo.cgh.dal.entity.Record)appWs.get(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT);
		} catch (Exception e) {
            record = (com.telvizo.cgh.dal.entity.Record)appWs.get(CytoWorkspaceKeys.SELECT_RECORD_FROM_MSV_FOR_REPORT);
            e.printStackTrace();
		}
		// Maps record id to the list of report file names to write. When it is missing or not a
		// Map, the list stays empty and doJob returns true without writing anything.
		Object recordVsSignedOffReportsMap = appWs.get(CytoWorkspaceKeys.REPORTS_TO_BE_GENERATED_FOR_RECORD);
		List<String> signedOffReportsList = new ArrayList<String>();
		if(recordVsSignedOffReportsMap != null && recordVsSignedOffReportsMap instanceof Map) {
			signedOffReportsList = ((Map<String, List<String>>) recordVsSignedOffReportsMap).get(record.getRecordId());
		}
		reportDir=record.getProperties().get("SignedOff_Reports");
		// The settings are built with nested intervals first; the per-report branches below then
		// overwrite the flatten entry.
		showNestedIntervals = true;
		RecordAnalysisSettings recordAnalysisSettings= record.getAnalysisSettings();
		analysisSettings=(HashMap<String, String>) ReportHeader.getAnalysisSettings(recordAnalysisSettings, showNestedIntervals, record.getRecordNormalization());
		// Adds the array id, the array name with its design id, and the CGH and LOH genomic filter
		// summaries to the same map.
		addOtherSettings(recordAnalysisSettings);
		
		boolean result = true;
		
		for(String reportName : signedOffReportsList) {
			// Names are matched case-insensitively, and any name not listed in these branches
			// falls through to the probe-based report.
			if("IntervalBasedReport_Signed Off.xls".equalsIgnoreCase(reportName)) {
				Object flattenInterval = appWs.get(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS);
				// The workspace key holds whether to flatten, so its value is inverted: TRUE gives
				// flat intervals and FALSE gives nested ones. A missing or non-Boolean value also
				// gives nested.
				showNestedIntervals =  flattenInterval!=null && (flattenInterval instanceof Boolean) ? !((Boolean)flattenInterval) : true;
				// The flatten entry in the settings header is the inverse of showNestedIntervals;
				// for example, nested intervals give "false".
				analysisSettings.put(CGHMessages.getMessage(31614), showNestedIntervals?"false":"true");
				Object objShowMinMaxAberration = appWs.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES);
				showMinMaxAberration = objShowMinMaxAberration!=null && (objShowMinMaxAberration instanceof Boolean) ? ((Boolean)objShowMinMaxAberration) : false;
				result = result && generateIntervalBasedReport(reportName);
			}else if("LOH_INTERVAL_Signed Off.xls".equalsIgnoreCase(reportName)) {
                // LOH-only report: the flatten entry is removed from the header. This report
                // writes no CGH intervals, so no nested or flat choice is read for it and
                // showNestedIntervals keeps its previous value.
                check_LOH_flag = true;  
                analysisSettings.remove(CGHMessages.getMessage(31614));
				Object objShowMinMaxAberrationInLoh = appWs.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT);
				showMinMaxAberration = objShowMinMaxAberrationInLoh!=null && (objShowMinMaxAberrationInLoh instanceof Boolean) ? ((Boolean)objShowMinMaxAberrationInLoh) : false;
				result = result && generateLOHBasedReport(reportName);
			}else if("ABERRATION_&_LOH_INTERVAL_Signed Off.xls".equalsIgnoreCase(reportName)) {
			    // Combined report: CGH intervals are written too, so nested or flat is read from
			    // its own workspace key, and LOH-only mode is switched off.
			    Object flattenAberrationInterval = appWs.get(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS);
                showNestedIntervals =  flattenAberrationInterval!=null && (flattenAberrationInterval instanceof Boolean) ? !((Boolean)flattenAberrationInterval) : true;
                analysisSettings.put(CGHMessages.getMessage(31614), showNestedIntervals?"false":"true");
				check_LOH_flag = false;
				Object objShowMinMaxAberration = appWs.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT);
				showMinMaxAberration = objShowMinMaxAberration!=null && (objShowMinMaxAberration instanceof Boolean) ? ((Boolean)objShowMinMaxAberration) : false;
				result = result && generateLOHBasedReport(reportName);
			}
			else if("Ploidy_Score_Report_Signed Off.xls".equalsIgnoreCase(reportName)) {
				// Copied from the record output folder rather than generated here.
				result = result && generatePloidyScoreReport();
			}
            else if("LoopDesignReport_Signed Off.xls".equalsIgnoreCase(reportName)) {
                result = result && generateLoopDesignReport(reportName);
            }
            else if("Sample_Attributes.properties".equalsIgnoreCase(reportName)) {
                // Writes attribute name/value lines rather than a table.
                result = result && generateSampleAttributesPropertiesFile(reportName);
            }
			else {
			    // Any other name yields a probe-based report. The flat-interval flag only changes
			    // the settings header here, since the probe rows do not read showNestedIntervals.
			    Object flattenInterval = appWs.get(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS);
				showNestedIntervals =  flattenInterval!=null && (flattenInterval instanceof Boolean) ? !((Boolean)flattenInterval) : true;
				analysisSettings.put(CGHMessages.getMessage(31614), showNestedIntervals?"false":"true");
				result = result && generateProbeBasedReport(reportName);
			}
		}
		return result;
	}
	
	/**
	 * Opens out for fileName. It first creates reportDir with any missing parents, and an empty
	 * file if none exists. An IOException is logged and not rethrown.
	 */
	private void initBufferedWriter(String fileName){
	    try{
	        
	        Path rptDir = Paths.get(reportDir);
	        if(Files.notExists(rptDir)) {
	            Files.createDirectories(rptDir);
	        }

	        // On a macOS client that is not a macOS server, the path is rewritten by the two
	        // CytoUtil calls before use; createFileWithHeaders applies the same pair.
	        if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
	            fileName = CytoUtil.getFormattedPathForMac(fileName);
	            fileName = CytoUtil.getPathForMacAfterMount(fileName);
	        }
	        Path filePath = Paths.get(fileName);
	        if(Files.notExists(filePath)) {
	            File outFile = new File(fileName);
	            outFile.createNewFile();
	        }
	        
	        out=new XLSBufferedWriter(fileName);
	    }
	    catch(IOException e){
	        objLogger.error(new CGHException(1000, e));
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Writes the interval summary report in this order: settings, ISCN text, optional sample
	 * notes, column header, array name, rows per chromosome, then a total line. It returns false
	 * only when an IOException escapes the writes outside the per-chromosome loop.
	 */
	private boolean generateIntervalBasedReport(String fileName)
	{
		try
		{
			initBufferedWriter(reportDir + fileName);
			out.writeSetting(analysisSettings);
			// Computed before the ISCN text is written but used after it. Its columns must match
			// what processInterval writes for the same flags.
			String[] headerNames = getReportHeader().toArray(new String[] {});
			writeISCNInfo(out, false);
			if (Boolean.TRUE.equals(appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT)))
				writeSampleNotes(out);
			String[] chrNames=record.getChrNames();
			
            String chrName = "";

			
			GenomeBuild genomeBuild=null;
            float amplGainThresholdValue=0f, deletionLossThresholdValue=0f;
            // Index 0 is the amplification/gain boundary and index 1 the deletion/loss boundary;
            // each is 0 when the workflow job lacks it.
            float[] gainLossThresholdValues= fetchGain_LossThresholds();
           amplGainThresholdValue=gainLossThresholdValues[0]; deletionLossThresholdValue=gainLossThresholdValues[1];

			out.writeHeader(headerNames);
			
			IMicroArray microArray=record.getMicroArray();

			out.writeArrayName(microArray.getName(),microArray.getId());
			int totalIntervalsCount = 0;
			
			// Show Track related data in Report
			ArrayList<Track> visibleTracks = appWs.getTracks().getAllVisibleTracksForReports(record.getGenomeBuild());
			// Filled per chromosome with each visible track's symbol lookup; every entry adds one
			// cell to each row.
			Map<String, RefseqInfo> trackChr = null;
		        	
			for(int chrIndx=0;chrIndx < chrNames.length; chrIndx++) {
		        	
		      chrName=chrNames[chrIndx];
				try {
					
					// A chromosome whose build has no cytoband start/stop data is skipped
					// entirely, so it produces no rows and adds nothing to the count.
					genomeBuild = GenomeBuild.getGenomeBuild(appWs.getBuidName(), chrNames[chrIndx]);
					if(null == genomeBuild.getCytoband() || null == genomeBuild.getCytoband().getStartStop() || 0 == genomeBuild.getCytoband().getStartStop().length) {
						continue;
					}
					
				} catch (CGHException e1) {
					e1.printStackTrace();
				} catch (IncompleteImportException e1) {
					e1.printStackTrace();
				}
				try {
					objLogger.debug("start processInterval iteration");
					// Either list may be null for a chromosome, and that chromosome then writes
					// nothing.
					List<IntervalInfo> intervals = (showNestedIntervals ? getCGHIntervals(chrName) : getFlatIntervals(chrName));
					
					if(intervals != null) {
						trackChr = CytoUtil.getChrWiseRefSeqInfo(chrNames[chrIndx], visibleTracks);
						int size=intervals.size();
						// All intervals are counted first, and each one that processInterval
						// declines is taken back, so the total counts only written rows.
						totalIntervalsCount += size;
						for (int aberrNo=0;aberrNo < size;aberrNo++)
						{
							boolean isIntervalAdded = processInterval(out,intervals.get(aberrNo), genomeBuild, chrName, !showNestedIntervals, amplGainThresholdValue, deletionLossThresholdValue, trackChr);
							if(!isIntervalAdded) {
								totalIntervalsCount--;
							}
						}
					}	
					objLogger.debug("end processInterval iteration");
				}catch (Exception exception){
					objLogger.error("Aberration results are null. "+chrName);
					objLogger.error(new CGHException(1000, exception));
				}
				
			}
			// The closing line gives a message, the array name and the number of written
			// intervals.
			out.write("\n\n");
			out.write(CGHMessages.getMessage(31140));
			out.write(microArray.getName()+" ="+totalIntervalsCount+"\n");
			out.close();

			return true;
		}
		catch (IOException exception){
			objLogger.error(new CGHException(1000, exception));
			exception.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads the record's workflow job and parses its AMPLIFICATION_GAIN_THRESHOLD and
	 * DELETION_LOSS_THRESHOLD properties; for example, "0.6" and "-0.6" give {0.6, -0.6}. Each
	 * value that is missing or not a number stays 0f on its own. A lookup that throws CGHException
	 * or IncompleteImportException leaves both at 0f.
	 */
	private float[] fetchGain_LossThresholds() {
		float[] gainLossThresholds={0f,0f};
		try {
			WorkflowJob job = (WorkflowJob)(PersistenceManager.getReference().getValue("WorkflowStatus", record.getWorkflowJobId(), "", null));
			String analysisAmplGainThreshold = job.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
			try{
				gainLossThresholds[0]=Float.parseFloat(analysisAmplGainThreshold);
			}catch (Exception e) { e.printStackTrace(); }
			String analysisDeletionLossThreshold = job.getProperties().get("DELETION_LOSS_THRESHOLD");
			try{
				gainLossThresholds[1]=Float.parseFloat(analysisDeletionLossThreshold);
			}catch (Exception e) { e.printStackTrace(); }
		} catch (CGHException e1) {
			e1.printStackTrace();
		} catch (IncompleteImportException e1) {
			e1.printStackTrace();
		}
		return gainLossThresholds;		
	}	
	
    /**
     * Writes the LOH-only report or the combined aberration and LOH report, depending on
     * check_LOH_flag. Rows go through processIntervalForSNP, which writes each line itself. The
     * header from getValidHeaderNames must therefore follow the same flags: array name, genes,
     * notes, min/max and LOH-only.
     */
    private boolean generateLOHBasedReport(String fileName)
    {
        try
        {       
            initBufferedWriter(reportDir + fileName);
            out.writeSetting(analysisSettings);
            String[] headerNames = getValidHeaderNames();
            writeISCNInfo(out, false);
			// The notes key follows the report type; when notes are on, a blank line separates
			// them from the header.
			if (Boolean.TRUE.equals(
					(check_LOH_flag ? appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT) : appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT)))) {
				writeSampleNotes(out);
				out.write("\n");
			}
            out.writeHeader(headerNames);
            
            IMicroArray microArray = record.getMicroArray();
            out.writeArrayName(microArray.getName(),microArray.getId());
            String[] chrNames=record.getChrNames();
            String chrName = "";
            GenomeBuild genomeBuild=null;
            float amplGainThresholdValue=0f, deletionLossThresholdValue=0f;
            
            float[] gainLossThresholdValues= fetchGain_LossThresholds();                    
            amplGainThresholdValue=gainLossThresholdValues[0]; deletionLossThresholdValue=gainLossThresholdValues[1];
            
            int totalAberrationCount = 0;
            // Running row index shared across chromosomes and passed into each row.
            int counter = 1;
            String arrayName = record.getMicroArray().getName();
            
            // Show Track related data in Report
            ArrayList<Track> visibleTracks = appWs.getTracks().getAllVisibleTracksForReports(record.getGenomeBuild());
            Map<String, RefseqInfo> trackChr = null;
            
            for(int chrIndx=0;chrIndx < chrNames.length; chrIndx++) {
                chrName = chrNames[chrIndx];
				try {
					genomeBuild = GenomeBuild.getGenomeBuild(appWs.getBuidName(), chrNames[chrIndx]);
					if (null == genomeBuild.getCytoband() || null == genomeBuild.getCytoband().getStartStop() || 0 == genomeBuild.getCytoband().getStartStop().length) {
						continue;
					}
					
				}catch (CGHException e1) {
					e1.printStackTrace();
				}catch (IncompleteImportException e1) {
					e1.printStackTrace();
				}
                try {
                	objLogger.debug("start processInterval iteration");
                	List<IntervalInfo> aberrationIntervals = new ArrayList<>();
					
					// CGH intervals are added only for the combined report; LOH intervals are
					// added for both reports.
					if (!check_LOH_flag) {
						List<IntervalInfo> cchrIntervals = (showNestedIntervals ? getCGHIntervals(chrName) 
								: getFlatIntervals(chrName));
						if(cchrIntervals != null)
							aberrationIntervals.addAll(cchrIntervals);
					}
					
					List<IntervalInfo> lohList = getLOHIntervals(chrName);
					if(lohList != null) {
						aberrationIntervals.addAll(lohList);
					}
					
					if(aberrationIntervals != null) {
						trackChr = CytoUtil.getChrWiseRefSeqInfo(chrNames[chrIndx], visibleTracks);
						// CGH and LOH intervals are merged in position order, by start and then by
						// stop; for example, (100,500) comes before (100,900), which comes before
						// (200,300).
						aberrationIntervals.sort((o1,o2)-> {int startFlag=Integer.compare(o1.getStart(),o2.getStart());
						 if(startFlag==0) {
							 return Integer.compare(o1.getStop(),o2.getStop());
						 }
						 return startFlag; });

						int size = aberrationIntervals.size();
						totalAberrationCount += size;
						for (int aberrNo=0;aberrNo<size;aberrNo++) {
							IntervalInfo intervalInfo=aberrationIntervals.get(aberrNo);
							// An interval whose state maps to LOH uses the SNP row layout; every
							// other interval uses the CGH layout.
							String intervalType =(MSTUtil.getIntervalType(intervalInfo.getState()).equalsIgnoreCase("LOH") ? "SNP" : "CGH");
							// counter++ advances for every interval, whether or not its row is
							// written.
							boolean isIntervalAdded = processIntervalForSNP(out, intervalInfo,
									genomeBuild, chrName, !showNestedIntervals,
									amplGainThresholdValue,
									deletionLossThresholdValue, arrayName,
									counter++, intervalType, trackChr);
							if(!isIntervalAdded) {
								totalAberrationCount--;
							}
						}
						// Sets the next index to the number of rows written so far plus one; for
						// example, 4 written rows give 5, and no written rows give 1.
						counter = (totalAberrationCount == 0 ? 1 : totalAberrationCount+1);
					}
					objLogger.debug("end processInterval iteration");
                }catch (Exception exception){
                    objLogger.error("Aberration results are null.");
                    objLogger.error(new CGHException(1000, exception));
                }
            }
            
            // The total line counts only rows that processIntervalForSNP wrote.
            out.write("\n\n");
            out.write(CGHMessages.getMessage(31140));
            out.write(arrayName+" ="+totalAberrationCount+"\n");
            out.close();

            return true;
        }
        catch (IOException exception){
        	exception.printStackTrace();
			objLogger.error(new CGHException(1000, exception));
            return false;
        }
    }
    
	/**
	 * Writes the probe-level report from penetrance data. It sets GENERATE_PROBE_BASED_REPORTS,
	 * runs WPenetrancePlotForTriage in this thread, then reads its per-chromosome results from the
	 * workspace. The flag is cleared in finally on every exit. One file is written for
	 * ProbeBasedReport_Signed Off.xls and one per chromosome for any other name, and in both cases
	 * the output is split into part files past the line limit.
	 */
	private boolean generateProbeBasedReport(String fileName) {

		DataOutputStream dos=null;
		try {
			appWs.set(CytoWorkspaceKeys.GENERATE_PROBE_BASED_REPORTS, true);
			(new WPenetrancePlotForTriage()).doJob();
			Object penetranceDataObj = appWs.get(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS);
			
			// Row limit per file before a new part starts; default 64000.
			int maxFileLineSize = CGHUtil.getProperty("MAX_NO_OF_LINES_IN_REPORT", 64000);
			
			Map<String, ArrayList<PenetranceData>> chrLvlPenetranceDat = penetranceDataObj != null && penetranceDataObj instanceof Map
					? (Map<String, ArrayList<PenetranceData>>) penetranceDataObj : null;
			
			int probeBasedReportFileLineCount = 0;
			int probeBasedReportFilePart = 1;

			if (chrLvlPenetranceDat != null) {
				
				// Only the exact name ProbeBasedReport_Signed Off.xls, in any case, gives a single
				// file; any other name writes one file per chromosome into a subfolder.
				boolean createChromosomeWiseFile = !"ProbeBasedReport_Signed Off.xls".equalsIgnoreCase(fileName);
				String[] chrNames = record.getChrNames();
				RecordNormalization norm = record.getRecordNormalization();
				IMicroArray microArray = record.getMicroArray();
				String[] refseqInfo = null;
				double[][] startStop = null;
				
				String buildName = record.getGenomeBuild();
				
				ArrayList<Track> itrVisibleTracks = appWs.getTracks().getAllVisibleTracksForReports(buildName);
				
				Map<String, RefseqInfo> currTrackChrRefInfo = null;

				// The first file is opened before the loop for chrNames[0]. In per-chromosome
				// mode, each later chromosome closes the current stream and opens its own, even
				// when that chromosome then has no penetrance data.
				dos = createFileWithHeaders(chrNames[0], createChromosomeWiseFile);
				
				for (int chrIndx = 0; chrIndx < chrNames.length; chrIndx++) {
					
					if(chrIndx > 0) {
						
						if(createChromosomeWiseFile) {
							if(dos!= null) {
								dos.flush();
								dos.close();
							}
							dos = createFileWithHeaders(chrNames[chrIndx], createChromosomeWiseFile);
						}
					}
					
					String chrName = chrNames[chrIndx];
					ArrayList<PenetranceData> chrPenetranceDat = chrLvlPenetranceDat
							.get(chrName);
					// A chromosome absent from the penetrance map writes no rows.
					if (chrPenetranceDat == null) {
						objLogger.debug("chrPenetranceDat is null for: " + chrName);
						continue;
					}
					float[] currentRecordLogRatios = microArray
							.getLogRatios(chrName, norm);
					// Cytoband bounds and labels for this chromosome feed the CytoBand cell of
					// each row.
					GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chrName);
					
					startStop = gb.getCytoband().getStartStop();
					String[] label = gb.getCytoband().getLabel();

					// Probe start positions per chromosome index. The walk below pairs them in
					// order with penetrance rows, using indx as the position.
					int[][] probeStartPos = record.getDesignInfo()
							.getStartPos(norm.isReplicateOn());
					boolean allStartsMatched = false;
					int indx = 0;
					// This record's aberration results for the chromosome, indexed by the same
					// probe position as the log ratios.
					float[] currentRecordAberrationResultChr = record
							.getAberrationResultForChr_Without_LOH(chrIndx);
					// Per-chromosome aberration number, starting at 1 for each chromosome.
					int aber = 1;
					
					currTrackChrRefInfo = CytoUtil.getChrWiseRefSeqInfo(chrNames[chrIndx], itrVisibleTracks);
					
					for (PenetranceData dat : chrPenetranceDat) {
						
						// The AberrationNo cell uses the chromosome number without "chr", with X
						// as 23 and Y as 24, followed by the running number; for example, row 7 of
						// chrX gives "23.7".
						String chrNumber = chrNames[chrIndx];
	    				if (chrNumber.equals("chrX"))
	    					chrNumber = "23";
	    				if (chrNumber.equals("chrY"))
	    					chrNumber = "24";
						StringBuilder sbIntervalInfo = new StringBuilder(chrNumber.replace("chr", "")+".@@@").append(TAB)
						.append(getCytobandInfoAndGenes(dat.startPos, dat.stopPos,
								startStop, label, true)).append(TAB)
								.append(chrNames[chrIndx]).append(TAB)
								.append(dat.toStringWithoutPenetrance()).append(TAB);
						
						// The placeholder is replaced once the rest of the row prefix is built;
						// the aber++ here is undone below if the row is dropped.
						String intervalRecord = sbIntervalInfo.toString().replaceFirst("@@@", ""+ (aber++));
						StringBuilder sb = new StringBuilder(intervalRecord);
						try {
							// A penetrance row that starts at this record's next unmatched probe
							// gets the record's log ratio and aberration value; otherwise the
							// three cells stay empty. A negative value goes into the Deletion cell
							// and leaves Amplification empty, and a non-negative one goes into
							// Amplification. For example, -0.4 fills Deletion and 0.5 fills
							// Amplification, while an infinite value is written as NA.
							if (!allStartsMatched
									&& probeStartPos[chrIndx][indx] == dat.startPos) {
								sb.append(currentRecordLogRatios[indx])
										.append(TAB);
								float recordAberrationResult = currentRecordAberrationResultChr[indx];
								String recordAmpPercentage = "";
								if ((recordAberrationResult < 0)
										|| (recordAberrationResult == Float.NEGATIVE_INFINITY)) {
									if (recordAberrationResult == Float.NEGATIVE_INFINITY)
										recordAmpPercentage = "NA";
									else
										recordAmpPercentage = String
												.valueOf(recordAberrationResult);
									sb.append(TAB).append(recordAmpPercentage)
											.append(TAB);
								} else if ((recordAberrationResult >= 0)
										|| (recordAberrationResult == Float.POSITIVE_INFINITY)) {
									if (recordAberrationResult == Float.POSITIVE_INFINITY)
										recordAmpPercentage = "NA";
									else
										recordAmpPercentage = String
												.valueOf(recordAberrationResult);
									sb.append(recordAmpPercentage).append(TAB)
											.append(TAB);
								}
								// indx moves only on a match. Once every probe start has been
								// used, allStartsMatched stops any further lookups in the arrays.
								indx++;
								if (indx >= probeStartPos[chrIndx].length)
									allStartsMatched = true;
							} else {
								sb.append("").append(TAB).append("")
										.append(TAB).append("").append(TAB);
							}

							// Gene symbols from the build's refseq data come first, then one cell
							// per visible track, each joined with " ,".
							if(Boolean.TRUE.equals(isShowGenesInReport)) {
								refseqInfo = gb.getRefseqInfo()
										.getSymbolForStartStop(dat.startPos,
												dat.stopPos, true);
								sb.append(
										CGHUtil.joinStringArray(refseqInfo, " ,"))
										.append(TAB);
							}
							
							if(currTrackChrRefInfo != null && currTrackChrRefInfo.size() > 0) {
								for (Map.Entry<String, RefseqInfo> entry : currTrackChrRefInfo.entrySet()) {
									String trackValue = "";
									if(null != entry.getValue()) {
										trackValue = CGHUtil.joinStringArray(entry.getValue().getSymbolForStartStop(dat.startPos,
												dat.stopPos, true), " ,");
									}
									sb.append(trackValue).append(TAB);
								}
							}

							// Rows with neither amplification nor deletion penetrance are dropped
							// after being built, and aber is decremented so the numbering stays
							// continuous.
							if (dat.amplPenetrancePercent == 0
									&& dat.delPenetrancePercent == 0) {
								aber--;
								continue;
							}
							
							// After maxFileLineSize rows the stream is closed and the rows that
							// follow go to a new part file in the per-chromosome folder, such as
							// "ProbeBasedReport_chr5_Part2.xls".
							if ((++probeBasedReportFileLineCount) > maxFileLineSize) {
								objLogger.debug("creating new file");
								if(dos != null) {
									dos.flush();
									dos.close();
								}
								// The line counter runs across chromosomes and is reset only here.
								// In per-chromosome mode a part file can therefore start part-way
								// through any chromosome, and parts are numbered from 2 upward for
								// the whole run.
								dos = createFileWithHeaders(chrName + "_Part" + (++probeBasedReportFilePart), true);
								probeBasedReportFileLineCount = 0;
							}
							
							sb.append("\n");
							dos.writeBytes(sb.toString());
						} catch (Throwable exception) {
							objLogger.error(new CGHException(1000,
									exception));
						}
					}
				}
			} else {
				// Missing penetrance results make the whole report fail, and finally still clears
				// the flag.
				objLogger.error("Penentrance plot data is missing for record having record id= "
						+ record.getRecordId());
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			objLogger.error(new CGHException(1000, ex));
			return false;
		} finally {
			// Runs on every exit path, including early returns and exceptions; any stream still
			// open is flushed and closed here.
			appWs.set(CytoWorkspaceKeys.GENERATE_PROBE_BASED_REPORTS, false);
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				objLogger.debug("dos is null");
			}
		}
		return true;
	}
	
	

	/**
	 * Copies Ploidy_Score_Report.xls from the record's output folder under the signed-off name. A
	 * missing source or a failed copy returns false.
	 */
	private boolean generatePloidyScoreReport() {
		try
		{
			FileUtils.copyFile(new File(CGHUtil.getRecordOutputFolder(record)+File.separator+"Ploidy_Score_Report.xls"), new File(reportDir+File.separator+"Ploidy_Score_Report_Signed Off.xls"));
			return true;
		}catch(IOException e) {
		    objLogger.error(new CGHException(e));
			return false;
		}
	}

	/**
	 * Writes the loop design report only for records flagged as loop design samples. It takes the
	 * current and paired intervals from the loop design table model of the stacked triage view,
	 * turns them into LoopDesignInterval rows, and passes them to WExportLoopDesignTableDetails.
	 * Any exception is logged and the method still returns true, so this report never stops doJob.
	 */
	private boolean generateLoopDesignReport(String reportName) {
	    try {
	        Map<String, Object> loopDesignRecordDetails = LoopDesignUtil.getLoopDesignDetailsForRecord(record);
	        
	        if(loopDesignRecordDetails != null && (boolean)loopDesignRecordDetails.get("Is_Loop_Design_Sample")) {
	            Map<String, List<MSTInterval>> samplewiseAberrationsAndLOHs = StackedTriageView.getInstance()
	                    .getStackedDockableFrameManager().getLoopDesignTab().getTablePanel().getTableModel()
	                    .getCurrentAndPairedSampleIntervalsList();
	            
	            List<LoopDesignInterval> loopDesignIntervals = new ArrayList<>();
	            
	            for(String sampleType : samplewiseAberrationsAndLOHs.keySet()) {
	                // Paired-sample rows are included only when
	                // WRITE_PAIRED_SAMPLES_INFO_IN_LOOP_DESIGN_REPORT is true, while other sample
	                // types are always kept. Every type except CURRENT_SAMPLE is labelled Pairing.
	                if(writePairedSamplesInfoInReport || !"PAIRED_SAMPLE".equals(sampleType)) {
	                    String sampleNameForReport = (sampleType.equals("CURRENT_SAMPLE") ? "Current" : "Pairing");
	                    List<MSTInterval> intervals = samplewiseAberrationsAndLOHs.get(sampleType);
	                    int idx = 0;
	                    for(MSTInterval mstInterval : intervals) {
	                        // An interval without its own overlap takes the overlap at the same
	                        // position in the current sample's list, so the two lists are read in
	                        // step.
	                        if(mstInterval.overlapPercentage == null) {
	                            mstInterval.overlapPercentage = samplewiseAberrationsAndLOHs.get("CURRENT_SAMPLE").get(idx).overlapPercentage;
	                        }
	                        // mean and overlap go through their string form to become doubles.
	                        loopDesignIntervals.add(new LoopDesignInterval(mstInterval.chr, mstInterval.start, mstInterval.stop, mstInterval.getCytoband(), mstInterval.type, Double.parseDouble(String.valueOf(mstInterval.mean)), Double.parseDouble(String.valueOf(mstInterval.overlapPercentage)), sampleNameForReport));
	                        idx++;
	                    }
	                    
	                }
	            }
	            (new WExportLoopDesignTableDetails (record, loopDesignIntervals, null, reportDir+reportName, true)).doJob();
	        }
	        
	    }catch(Exception e) {
	        objLogger.error(new CGHException(1000, e));
	    }
	    return true;
	}


    /**
     * Writes one "attribute: value" line per configured microarray attribute, with NA for a
     * missing or blank value. The writer is closed by try-with-resources, and an attribute lookup
     * or write failure returns false.
     */
    private boolean generateSampleAttributesPropertiesFile(String fileName) {
        IMicroArray microArray = record.getMicroArray();
        
        MicroArrayAttribute[] microArrayAttributes = CGHUtil.getMicroArrayAttributes();
        try (FileWriter fileWriter = new FileWriter(Paths.get(reportDir,fileName).toString());){
            for(MicroArrayAttribute attr : microArrayAttributes) {
                String value = microArray.getAttribute(attr.getName());
                String propertyNameValuePair = "";
                if(value == null || value.isBlank()) {
                    propertyNameValuePair = attr+": NA\n";
                }else {
                    propertyNameValuePair = attr+": "+value+"\n";
                }
                fileWriter.write(propertyNameValuePair);
            }
            fileWriter.flush();
            return true;
            
        }catch(CGHException | IOException e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
            return false;
        }        
    }


    /**
     * Writes the ISCN block only when ISCNUtil returns text: a title line, the ISCN string, then
     * the copy-number validation message. Both callers pass false, so the fourth flag passed to
     * ISCNUtil is true.
     */
    private void writeISCNInfo(CustomBufferedWriter out, boolean fromPloidymatix) throws IOException
	{
		String str = ISCNUtil.getISCNInfoStringWithUserNotesFor(record,showMinMaxAberration,false,!fromPloidymatix,true,false,true);
		if(str != null)
		{
			out.write("\n");
			out.write(CGHMessages.getMessage(CYTOMessageKeys.ISCN_DIALOG_TITLE)+":\n");
			out.write(str);
			out.write("\n");
			
			out.write("\n"+CGHMessages.getMessage(CYTOMessageKeys.ISCN_COPY_NUMBER_VALIDATION_MESSAGE)+"\n\n");
		}
		
	}
	
	/**
	 * Only notes flagged for the report are written, one per line under a title. A null list
	 * writes nothing, and an empty list writes just the title.
	 */
	private void writeSampleNotes(CustomBufferedWriter out) throws IOException {
		ArrayList<Note> recordNotes = record.getRecordNote();
		if (recordNotes != null) {
			out.write(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_NOTES) + ":\n");
			for (Note note : recordNotes) {
				if (note.isShowInReport())
					out.write(note.getText() + "\n");
			}	
		}	
	}
	
	
	/**
	 * Builds the interval report columns from the min/max or plain message split on commas. It
	 * adds the notes column when notes are enabled, removes the gene column when genes are off,
	 * and appends one name per visible track. This order must match the cells processInterval
	 * writes.
	 */
	private List<String> getReportHeader() {
		String headerStr = "";
		if (showMinMaxAberration)
			headerStr = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_SUMMARY_COLUMNS);
		else
			headerStr = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_SUMMARY_COLUMNS_WITHOUT_MIN_MAX_INFO);
		if (Boolean.TRUE.equals(appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT)))
			headerStr = headerStr + CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_INTERVAL_NOTES);
		String[] headers = headerStr.split(",");
		
		List<String> headersList = new ArrayList<String>(Arrays.asList(headers));
		
		if(Boolean.FALSE.equals(isShowGenesInReport)) {
			for(int i=0;i < headersList.size(); i++) {
				if(headersList.get(i).equals(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAMES))) {
					headersList.remove(i);
				}
			}
		}
		
		//Add track headers in Reports
		ArrayList<Track> allTrackForReport = appWs.getTracks().getAllVisibleTracksForReports(record.getGenomeBuild());
		
		if(allTrackForReport != null && allTrackForReport.size() > 0) {
			allTrackForReport.forEach(track -> {
				headersList.add(track.getTrackName());
			});
		}
		return headersList;
	}
	

	/**
	 * Writes one row of the interval summary report and returns false when the interval is
	 * skipped. The mean goes into one of the amplification, gain, loss or deletion cells according
	 * to the thresholds. With gain 0.6 and loss -0.6, a mean of 0.3 is gain, 0.9 is amp, -0.3 is
	 * loss and -1.0 is del.
	 */
	private boolean processInterval(CustomBufferedWriter out, IntervalInfo intervalInfo,GenomeBuild gb,String chrName,boolean isFlattenIntervals, float amplGainThresholdValue, float deletionLossThresholdValue, Map<String, RefseqInfo> trackChrRefInfo) throws IOException
	{
		String ampAmount = "0.0", gainAmount = "0.0", lossAmount = "0.0", delAmount = "0.0";
		boolean flagForIntervalDatAdd = false;
		
		String classiFication = "";
		// Stats type "4" replaces the p-value cell with NA, as flat intervals do.
		boolean	addAnnotationNA = ("4".equals(AberrationResults.statsType));
		String cytobandDat = gb.getCytobandInfoStringForInterval(intervalInfo.getStart(), intervalInfo.getStop());
		float mean = intervalInfo.mean;
		
		String interState = MSTUtil.getIntervalState(intervalInfo.getType());
		// User-added or edited intervals with mean 0 are still written, with all four amounts at
		// 0.
		if(("Added".equals(interState) || "Added_Edited".equals(interState) || "Edited".equals(interState)) && mean==0f)
		{
			flagForIntervalDatAdd	=	true;
		}
		else
		{
			if (mean >= 0)
			{
				if (mean <= amplGainThresholdValue)
					gainAmount = "" + mean;
				else
					ampAmount = "" + mean;
			}
			else
			{
				if (mean >= deletionLossThresholdValue)
					lossAmount = "" + mean;
				else
					delAmount = "" + mean;
			}
		}
		
	
		// A row is skipped when no amount is set. Each amount is compared as text with "0.0", the
		// string form of a zero float, so a mean of 0 on an interval that was not added or edited
		// is skipped.
		if(!(flagForIntervalDatAdd || !"0.0".equals(delAmount) || !"0.0".equals(lossAmount) || !"0.0".equals(ampAmount) || !"0.0".equals(gainAmount))) {
			return false;
		}
		
			//P-Values
			String pValue = "NA";
			// Infinite or NaN p-values stay NA; all others are formatted by CytoUtil.
			double pValueDouble = intervalInfo.getpVal();            
			BigDecimal pValSig = BigDecimal.valueOf(pValueDouble);
			if(!Double.isInfinite(pValueDouble) && !Double.isNaN(pValueDouble))
				pValue = CytoUtil.getPValueForRecord(intervalInfo.getpVal(), pValSig);
			
			String[] genesName=null;
			try{
				genesName = gb.getRefseqInfo().getSymbolForStartStop(intervalInfo.getStart(), intervalInfo.getStop(), true);			
			}catch(Exception exception){
				objLogger.error("chrNAMe = "+chrName);
				objLogger.error(new CGHException(1000, exception));
			}
			if( genesName == null )
				genesName = new String[]{};
			// With genes turned off, the gene cell is built from no refseq names, though track
			// symbols can still fill it for PDF output.
			if(Boolean.FALSE.equals(isShowGenesInReport))
				genesName = new String[]{};
			StringBuilder gene = getLimitedGeneNames(genesName, intervalInfo.getStart(), intervalInfo.getStop(), chrName, out.isOutPDF, trackChrRefInfo);
			
			// MinMax Values
			String minMaxAberrationLocationCytoband="";
			if (showMinMaxAberration) {
				try{
					minMaxAberrationLocationCytoband=gb.getCytobandInfoStringForInterval(intervalInfo.getMinStart(), intervalInfo.getMaxStop());
				}catch (Exception e){
					minMaxAberrationLocationCytoband="";
				}				
			}
			
			int totalProbes = intervalInfo.getNonNANProbes();
								
			// Classification is shown only once the record is signed out.
			if (Boolean.valueOf(record.isSignOut())) {
				classiFication = intervalInfo.getClassification();
				classiFication = classiFication == null ? "" : classiFication;
			} 
			
			String strintervalNotes = "";
			boolean addIntervalNotes = Boolean.TRUE.equals(appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT));
			if (addIntervalNotes)
				strintervalNotes = getIntervalNotes(intervalInfo.getNotes());

			String[] reportValuesStr;
			
			if (showMinMaxAberration) {
				
				// Size in kilobases, rounded. A size that rounds to 0 is shown unrounded instead;
				// for example, start 1000 and stop 1299 give 0.3, while 1 to 150000 gives 150.
				double length=Math.round((intervalInfo.getStop()-intervalInfo.getStart()+1)/1000.0);
				String intLength="";
				if(length==0)
					intLength = ""+CGHUtil.formatNumbersForDouble((intervalInfo.getStop()-intervalInfo.getStart()+1)/1000.0, false);
				else
					intLength =  ""+CGHUtil.formatNumbersForDouble(length, true);
				
				double maxLength=Math.round((intervalInfo.getMaxStop()-intervalInfo.getMinStart()+1)/1000.0);
				String iLength="";
				if(maxLength==0)
					iLength = ""+CGHUtil.formatNumbersForDouble((intervalInfo.getMaxStop()-intervalInfo.getMinStart()+1)/1000.0, false);
				else
					iLength =  ""+CGHUtil.formatNumbersForDouble(maxLength, true);
			
				// out.intervalCnt numbers the rows written to this file and advances only for rows
				// that reach this point.
				reportValuesStr = new String[]{
						String.format(Locale.ENGLISH,"%d",out.intervalCnt++),
						chrName, 
						cytobandDat, 
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getStart(), true)), 
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getStop(), true)), 
						String.format(Locale.ENGLISH,"%s",intLength), 
						minMaxAberrationLocationCytoband,
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getMinStart(), true)), 
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getMaxStop(), true)),
						String.format(Locale.ENGLISH,"%s",iLength),
						String.format(Locale.ENGLISH,"%s",totalProbes),						 
						String.format(Locale.ENGLISH,"%f",Float.valueOf(ampAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(gainAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(lossAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(delAmount)),
						String.format(Locale.ENGLISH,"%s",pValue),						
					    gene.toString(), 
					    String.format(Locale.ENGLISH,"%s",classiFication),						
						String.format(Locale.ENGLISH,"%s",strintervalNotes) 
						};
				// Index 15 here, like index 10 in the plain layout, is the p-value cell.
				if(addAnnotationNA || isFlattenIntervals)
					reportValuesStr[15]="NA";
				// A start or stop of -1 means there is no min/max extent. The indices used here
				// point to the Max Start and Max Stop columns of this array.
				if(intervalInfo.getMinStart()==-1)
					reportValuesStr[7]="NA";
				if(intervalInfo.getMaxStop()==-1)
					reportValuesStr[8]="NA";
			} else {
				
				// Interval report without min/max values
				
				reportValuesStr = new String[] {
						String.format(Locale.ENGLISH,"%d",out.intervalCnt++),
						chrName, 
						cytobandDat, 
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getStart(), true)), 
						String.format(Locale.ENGLISH,"%s",CGHUtil.formatNumbers(intervalInfo.getStop(), true)), 						
						String.format(Locale.ENGLISH,"%s",totalProbes),						 
						String.format(Locale.ENGLISH,"%f",Float.valueOf(ampAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(gainAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(lossAmount)),
						String.format(Locale.ENGLISH,"%f",Float.valueOf(delAmount)),
						String.format(Locale.ENGLISH,"%s",pValue),
					    gene.toString(), 
					    String.format(Locale.ENGLISH,"%s",classiFication),						
						String.format(Locale.ENGLISH,"%s",strintervalNotes)};
				
				if(addAnnotationNA || isFlattenIntervals)
					reportValuesStr[10]="NA";
			}
			
			// For non-PDF output, the gene cell (third from last) is removed when genes are off
			// and the notes cell (last) when notes are off, so the row lines up with
			// getReportHeader. PDF output keeps all cells and gets no track columns.
			List<String> valuesList = new ArrayList<String>(Arrays.asList(reportValuesStr));
			if(!out.isOutPDF) {
				if(Boolean.FALSE.equals(isShowGenesInReport)) {
					valuesList.remove(valuesList.size()-3);
				}
				if (!addIntervalNotes)
					valuesList.remove(valuesList.size() - 1);
				
				
				//START: For Tracks
				
				if(trackChrRefInfo != null && trackChrRefInfo.size() > 0) {
					StringBuilder trackValue = new StringBuilder("");
					for (Map.Entry<String, RefseqInfo> entry : trackChrRefInfo.entrySet()) {
						int charLengthAfterClearing = 0;
						if(null != entry.getValue()) {
							String[] tmpChrSymbols = entry.getValue().getSymbolForStartStop(intervalInfo.getStart(),
									intervalInfo.getStop(), true);
							for (int i=0; i < tmpChrSymbols.length; i++) {
								if(trackValue.length() > 32500) {
									trackValue.append("...");
									break;
								}
								trackValue.append(tmpChrSymbols[i]).append(", ");
							}
						}
						charLengthAfterClearing = trackValue.length();
						valuesList.add(trackValue != null && charLengthAfterClearing > 0  ?
								trackValue.substring(0, charLengthAfterClearing- (charLengthAfterClearing < 32500 ? 2 : 0)) : "");
						trackValue.setLength(0);
					}
				}
				//END: For Tracks
			}

			out.writeAberration(valuesList.toArray( new String[] {}));
			
		return true;
	}
	
	
	/**
	 * Joins gene names into one cell. For non-PDF output every name is joined, and the cell ends
	 * with "..." once it passes 32500 characters. For PDF output at most noOfGenesToDisplay names
	 * are shown, and when there are fewer refseq names, track symbols top them up to that count.
	 * With a limit of 3, genes A, B, C, D give "A, B, C...", and gene A with track symbols X, Y, Z
	 * gives "A, X, Y...".
	 */
	private StringBuilder getLimitedGeneNames(String[] genesName, int start, int stop, String chr, boolean isToPDF, Map<String, RefseqInfo> trackChrRefInfo) {
		int geneCount;
		int part_gene_size;
		StringBuilder gene;
		if(!isToPDF) {
			gene = new StringBuilder("");
			if(genesName != null)
				for (int i=0; i < genesName.length; i++) {
					if(gene.length() > 32500) {
						gene.append("...");
						return gene;
					}
					gene.append(genesName[i]);
						if(i < genesName.length-1) {
							gene.append(", ");				
						}
				}
		} else {
			part_gene_size = genesName.length < noOfGenesToDisplay ? genesName.length : noOfGenesToDisplay; 
			gene = new StringBuilder();		
			for (int i=0; i < part_gene_size; i++) {
				gene.append(genesName[i]);
				if(i < part_gene_size-1) {
					gene.append(", ");				
				}
			}
			
			geneCount = genesName.length;
			boolean extraGenes = false;
			// geneCount starts at the refseq count, so track symbols fill only the remaining
			// places.
			if(genesName.length < noOfGenesToDisplay && trackChrRefInfo != null && trackChrRefInfo.size() > 0) {
				
				if(gene.length() > 0)
					gene.append(", ");
				
				geneLabel:
				for (Map.Entry<String, RefseqInfo> entry : trackChrRefInfo.entrySet()) {
					if(null != entry.getValue()) {
						String[] tmpChrSymbols = entry.getValue().getSymbolForStartStop(start,
								stop, true);
						for (int i=0; i < tmpChrSymbols.length; i++) {
							gene.append(tmpChrSymbols[i]);
							geneCount++;
								if(geneCount >= noOfGenesToDisplay) {
									extraGenes = true;
									break geneLabel;
								}	
							gene.append(", ");	
						}
					}
				}

				// Drops the comma of a separator left over when the track symbols ran out before
				// the limit.
				if ( gene.length() > 0 && gene.substring(gene.length() - 2).equals(", ") ) {
					gene.delete(gene.lastIndexOf(","),gene.length() - 1);
				}
			}
			
			// "..." shows that more names existed than were shown.
			if((genesName.length > noOfGenesToDisplay) || extraGenes)
				gene.append("...");
			
		} 
		return gene;
	}


	/**
	 * Writes one row of the LOH or combined report straight to out, returning false only for a CGH
	 * interval with mean 0 that was not added or edited. Cells are built as a parameter list and a
	 * format string that grow together. The optional ArrayName, gene and notes cells follow the
	 * same flags as getValidHeaderNames, and track cells are appended last.
	 */
	public boolean processIntervalForSNP(CustomBufferedWriter out, IntervalInfo intervalInfo, GenomeBuild gb,
			String chrName, boolean isFlattenIntervals, float amplGainThresholdValue,
			float deletionLossThresholdValue, String arrayName, int counter, String snpOrCGH,  Map<String, RefseqInfo> trackChrRefInfo) throws IOException {

		String[] geneNamesArray = null;
		StringBuilder gene;
		try {
			// A failed gene lookup is ignored and leaves the gene list empty.
			geneNamesArray = gb.getRefseqInfo().getSymbolForStartStop(intervalInfo.getStart(), intervalInfo.getStop(),
					true);
		} catch (Exception exception) {
		}

		if (geneNamesArray == null)
			geneNamesArray = new String[] {};
		if (Boolean.FALSE.equals(isShowGenesInReport))
			geneNamesArray = new String[] {};
		gene = getLimitedGeneNames(geneNamesArray, intervalInfo.getStart(), intervalInfo.getStop(), chrName, out.isOutPDF, trackChrRefInfo);
		
		ArrayList<String> chrValues = null;
		// Track cells are built before the main row and written after it, one tab-prefixed cell
		// per track.
		if(trackChrRefInfo != null && trackChrRefInfo.size() > 0) {
			StringBuilder trackValue = new StringBuilder("");
			 chrValues = new ArrayList<>();
			
			for (Map.Entry<String, RefseqInfo> entry : trackChrRefInfo.entrySet()) {
				int charLengthAfterClearing = 0;
				if(null != entry.getValue()) {
					String[] tmpChrSymbols = entry.getValue().getSymbolForStartStop(intervalInfo.getStart(),
							intervalInfo.getStop(), true);
					if(tmpChrSymbols != null) {
						for (int i=0; i < tmpChrSymbols.length; i++) {
							if(trackValue.length() > 32500) {
								trackValue.append("...");
								break;
							}
							trackValue.append(tmpChrSymbols[i]).append(", ");
						}
					}
				}
				charLengthAfterClearing = trackValue.length();
				chrValues.add(trackValue != null && charLengthAfterClearing > 0  ?
						trackValue.substring(0, charLengthAfterClearing- (charLengthAfterClearing < 32500 ? 2 : 0)) : "");
				trackValue.setLength(0);
			}
		}
		
		
		// The chromosome cell drops the "chr" prefix; for example, chr7 gives 7.
		String chromsome = chrName.substring("chr".length());
		String gainloss = "";
		String pValue = "";
		String fullCytoband = "";
		try {
			fullCytoband = gb.getCytobandInfoStringForInterval(intervalInfo.getStart(), intervalInfo.getStop());
		} catch (Exception e) {
			fullCytoband = "";
		}

		// MinMax Values
		String minMaxAberrationLocationCytoband = "";
		if (showMinMaxAberration) {
			try {
				minMaxAberrationLocationCytoband = gb.getCytobandInfoStringForInterval(intervalInfo.getMinStart(),
						intervalInfo.getMaxStop());
			} catch (Exception e) {
				minMaxAberrationLocationCytoband = "";
			}
		}
		double log2 = 0;

		double intervalLength = 0;
		String intervalLengthStr = "";
		try {
			// Uses the same kilobase rule as processInterval; a failure leaves the cell empty.
			intervalLength = Math.round((intervalInfo.getStop() - intervalInfo.getStart() + 1) / 1000.0);
			if (intervalLength == 0)
				intervalLengthStr = ""
						+ CGHUtil.formatNumbersForDouble((intervalInfo.getStop() - intervalInfo.getStart() + 1) / 1000.0, false);
			else
				intervalLengthStr = "" + CGHUtil.formatNumbersForDouble(intervalLength, true);
		} catch (Exception e) {
			intervalLengthStr = "";
		}

		String minMaxAberrationLocationIntervalLength = "";
		if (showMinMaxAberration) {
			try {
				intervalLength = Math.round((intervalInfo.getMaxStop() - intervalInfo.getMinStart() + 1) / 1000.0);
				if (intervalLength == 0)
					minMaxAberrationLocationIntervalLength = "" + CGHUtil
							.formatNumbersForDouble((intervalInfo.getMaxStop() - intervalInfo.getMinStart() + 1) / 1000.0, false);
				else
					minMaxAberrationLocationIntervalLength = "" + CGHUtil.formatNumbersForDouble(intervalLength, true);
			} catch (Exception e) {
				minMaxAberrationLocationIntervalLength = "";
			}

		}
		
		String strintervalNotes = "";
		// The notes key follows the report type, as in the header.
		Boolean addIntervalNotes = (check_LOH_flag ? (Boolean)appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT) :
			(Boolean)appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT));
		if (Boolean.TRUE.equals(addIntervalNotes))
			strintervalNotes = getIntervalNotes(intervalInfo.getNotes());
		
		String cghClass = intervalInfo.getClassification();
		cghClass = cghClass == null ? "" : cghClass;
		
		int totalProbes = 0;
		String format = "";

		// The Type cell for LOH rows, taken from message 31628.
		String copyNumberStatus = CGHMessages.getMessage(31628);
		if (snpOrCGH.equalsIgnoreCase("CGH")) {

			log2 = intervalInfo.mean;
			String interState = MSTUtil.getIntervalState(intervalInfo.getType());
			if(log2 == 0f && !("Added".equals(interState) || "Added_Edited".equals(interState) || "Edited".equals(interState))) {
				return false;
			}
			
			// The CGH type comes from the thresholds: a mean at or below the gain threshold is
			// GAIN and above it is AMP. A negative mean at or above the loss threshold is LOSS,
			// and below it is DEL.
			if (log2 >= 0) {
				if (log2 <= amplGainThresholdValue)
					gainloss = "GAIN";
				else
					gainloss = "AMP";
			} else {
				if (log2 >= deletionLossThresholdValue)
					gainloss = "LOSS";
				else
					gainloss = "DEL";
			}
			totalProbes = intervalInfo.getNonNANProbes();
			double pValueDouble = intervalInfo.getpVal();
			BigDecimal pValSig = BigDecimal.valueOf(pValueDouble);
			pValue = "NA";
			if (!Double.isInfinite(pValueDouble) && !Double.isNaN(pValueDouble))
				pValue = CytoUtil.getPValueForRecord(intervalInfo.getpVal(), pValSig);
				
				// Flat intervals always show NA as the p-value, whatever was computed.
				if(!showNestedIntervals)
					pValue="NA";
				
			String start_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getStart(), true);
			String stop_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getStop(), true);
			
			if (showMinMaxAberration) {
				String min_start_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getMinStart(), true);
				String max_stop_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getMaxStop(), true);
				
				ArrayList<Serializable> parms = new ArrayList<Serializable>(Arrays
						.asList(counter, arrayName, snpOrCGH, chromsome, fullCytoband, intervalLengthStr, start_intervalInfo, stop_intervalInfo,
								minMaxAberrationLocationCytoband, minMaxAberrationLocationIntervalLength, min_start_intervalInfo,
								max_stop_intervalInfo, gainloss, totalProbes, pValue, log2));
				
				// %d takes the probe count and %f the mean; every other cell is a string.
				format = "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f";
				// Without the array name, parameter 1 is removed and substring(3) drops the
				// leading "%s" plus its tab. Because the leading specifiers are all %s, the rest
				// still line up one to one with the parameters.
				if(!showArrayname) { parms.remove(1); format = format.substring(3); }
				
				if(Boolean.TRUE.equals(isShowGenesInReport)) {
					parms.add(gene);
					format = format + "\t%s";
				}
				
				parms.add(cghClass);
				format = format + "\t%s";

				if (Boolean.TRUE.equals(addIntervalNotes)) {
					parms.add(strintervalNotes);
					format = format + "\t%s";
				}
				
				out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
			} else {
				ArrayList<Serializable> parms = new ArrayList<Serializable>(Arrays.asList(counter, arrayName, snpOrCGH,
						chromsome, fullCytoband, intervalLengthStr, start_intervalInfo, stop_intervalInfo, gainloss, totalProbes, pValue, log2));
				
				format = "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s\t%f";
				if(!showArrayname) { parms.remove(1); format = format.substring(3); }
				
				if(Boolean.TRUE.equals(isShowGenesInReport)) {
					parms.add(gene);
					format = format + "\t%s";
				}
				
				parms.add(cghClass);
				format = format + "\t%s";

				if (Boolean.TRUE.equals(addIntervalNotes)) {
					parms.add(strintervalNotes);
					format = format + "\t%s";
				}
				
				out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
			}
		} else {
			log2 = intervalInfo.mean;
			String log2Str = "";
			log2Str = "" + intervalInfo.mean;
			if (log2 == Float.POSITIVE_INFINITY || log2 == Float.NEGATIVE_INFINITY) {
				log2Str = "NA";
			}
			totalProbes = intervalInfo.getNonNANProbes();
			String start_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getStart(), true);
			String stop_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getStop(), true);
			
			if (showMinMaxAberration) {
				String min_start_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getMinStart(), true);
				String max_stop_intervalInfo = CGHUtil.formatNumbers(intervalInfo.getMaxStop(), true);

				ArrayList<Serializable> parms = new ArrayList<Serializable>(Arrays
						.asList(counter, arrayName, snpOrCGH, chromsome, fullCytoband, intervalLengthStr, start_intervalInfo, 
								stop_intervalInfo, minMaxAberrationLocationCytoband, minMaxAberrationLocationIntervalLength, min_start_intervalInfo,
								max_stop_intervalInfo, copyNumberStatus, totalProbes, log2Str));
				format = "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s";
				if(!showArrayname) { parms.remove(1); format = format.substring(3); }
				
				// LOH-only rows have no AvgCGHLR cell, so the genes, classification and notes
				// cells follow directly.
				if(check_LOH_flag) {
					if(Boolean.TRUE.equals(isShowGenesInReport)) {
						parms.add(gene);
						format = format + "\t%s";
					}
					
					parms.add(cghClass);
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(addIntervalNotes)) {
						parms.add(strintervalNotes);
						format = format + "\t%s";
					}
					out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
				} else {
					// In the combined report, an empty cell fills the AvgCGHLR column that CGH
					// rows use for their mean. The LOH-only header has no such column.
					parms.add("");
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(isShowGenesInReport)) {
						parms.add(gene);
						format = format + "\t%s";
					}
					
					parms.add(cghClass);
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(addIntervalNotes)) {
						parms.add(strintervalNotes);
						format = format + "\t%s";
					}
					out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
				}
				
			} else {
				
				ArrayList<Serializable> parms =  new ArrayList<Serializable>(Arrays
						.asList(counter, arrayName,snpOrCGH,chromsome, fullCytoband, intervalLengthStr, start_intervalInfo,
								stop_intervalInfo, copyNumberStatus, totalProbes, log2Str));
				
				format = "%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%d\t%s";
				if(!showArrayname) { parms.remove(1); format = format.substring(3); }
				
				if(check_LOH_flag) {
					if(Boolean.TRUE.equals(isShowGenesInReport)) {
						parms.add(gene);
						format = format + "\t%s";
					}
					
					parms.add(cghClass);
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(addIntervalNotes)) {
						parms.add(strintervalNotes);
						format = format + "\t%s";
					}
					out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
				} else {
					
					// The same empty AvgCGHLR cell as in the min/max layout above.
					parms.add("");
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(isShowGenesInReport)) {
						parms.add(gene);
						format = format + "\t%s";
					}
					
					parms.add(cghClass);
					format = format + "\t%s";
					
					if(Boolean.TRUE.equals(addIntervalNotes)) {
						parms.add(strintervalNotes);
						format = format + "\t%s";
					}
					out.write(String.format(Locale.ENGLISH,format,parms.toArray()));
				}
			}
		}
		
		if(trackChrRefInfo != null && trackChrRefInfo.size() > 0) {
			for (String values  : chrValues) {
				out.write(String.format(Locale.ENGLISH,"\t%s", values));
			}
		}
	
		out.write("\n");
		return true;
		
	}
	
	
	/**
	 * Builds the LOH or combined report header from SNPConfig, with a built-in default for each
	 * layout, and appends the notes column when notes are on. It removes AvgCGHLR for the LOH-only
	 * report, drops ArrayName and Gene Names when those cells are off, then adds the visible track
	 * names.
	 */
	private String[] getValidHeaderNames() {
		ArrayList<String> allHeaderNames = new ArrayList<String>();
		String intervalLOHHeaders= "";
		if(Boolean.TRUE.equals(showMinMaxAberration))
			intervalLOHHeaders = SNPConfig.getProperty("SNP_INTERVAL_SIGNOFF_REPORT_HEADER_WITH_MIN_MAX_VALUES","Index,ArrayName,Class,Chr,Cytoband,Size(bp),Start,Stop,Max Cytoband,Max Size(bp),Max Start(bp),Max Stop(bp),Type,#Probes,p-Value / LOH Score,AvgCGHLR,Gene Names,Classification");
		else
			intervalLOHHeaders = SNPConfig.getProperty("SNP_INTERVAL_SIGNOFF_REPORT_HEADER","Index,ArrayName,Class,Chr,Cytoband,Size(bp),Start,Stop,Type,#Probes,p-Value / LOH Score,AvgCGHLR,Gene Names,Classification");
		
		Object strintervalNotes = check_LOH_flag ? appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_LOH_INTERVAL_REPORT) :
			appWs.get(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT);
		if (Boolean.TRUE.equals(strintervalNotes))
			intervalLOHHeaders = intervalLOHHeaders + "," + CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_INTERVAL_NOTES);
		
		if(check_LOH_flag) {
			StringBuilder lohHeader = new StringBuilder(intervalLOHHeaders);
			int AvgCGHLRIndx = lohHeader.indexOf("AvgCGHLR");
			// Deletes the 8 letters of AvgCGHLR plus the comma after them, 9 characters in all.
			lohHeader.delete(AvgCGHLRIndx, AvgCGHLRIndx+9);
			intervalLOHHeaders = lohHeader.toString();
		}
		
		StringTokenizer lohHeaderTokenizer = new StringTokenizer(intervalLOHHeaders, ",");
		while (lohHeaderTokenizer.hasMoreTokens()) {
			String tok = lohHeaderTokenizer.nextToken();
			if((tok.equals("ArrayName") && !showArrayname) || (tok.equals("Gene Names") && !Boolean.TRUE.equals(isShowGenesInReport)))
				continue;
			allHeaderNames.add(tok);
		}
		
		ArrayList<Track> allTrackForReport = appWs.getTracks().getAllVisibleTracksForReports(record.getGenomeBuild());
		
		if(allTrackForReport != null && !allTrackForReport.isEmpty()) {
			for (Track track : allTrackForReport) {
				allHeaderNames.add(track.getTrackName());
			}
		}
		
		String[] headers = allHeaderNames.toArray(new String[] {});

		return headers;
	}

    /**
     * Get CGH Intervals
     */
    @SuppressWarnings("unchecked")
    private List<IntervalInfo> getCGHIntervals(String chrName) {
        try {
            // Looked up only while the cache is null, so a missing workspace entry is looked up
            // again on the next call; an exception returns null.
            if(chrIntervalMap == null) {
                chrIntervalMap = (Map<String, List<IntervalInfo>>) appWs.get(CytoWorkspaceKeys.CYTO_REPORT_CGH_INTERVALS);
            }
            return chrIntervalMap != null ? chrIntervalMap.get(chrName): null;
        } catch(Exception exception) {
           exception.printStackTrace();
        }
        return null;
    }
    
    /**
     * Get Flatten Intervals
     */
    @SuppressWarnings("unchecked")
    private List<IntervalInfo> getFlatIntervals(String chrName) {
        try {
            // Same lazy rule as the nested cache, for the flat interval map.
            if(chrFlatIntervalMap == null) {
                chrFlatIntervalMap = (Map<String, List<IntervalInfo>>) appWs.get(CytoWorkspaceKeys.CYTO_REPORT_CGH_FLAT_INTERVALS);
            }
            return chrFlatIntervalMap != null ? chrFlatIntervalMap.get(chrName): null;
        } catch(Exception exception) {
           exception.printStackTrace();
        }
        return null;
    }
    
    /**
     * Get LOH Intervals
     */
    @SuppressWarnings("unchecked")
    private List<IntervalInfo> getLOHIntervals(String chrName) {
        try {
            // Same lazy rule, for the LOH interval map shared by both LOH reports.
            if(lohIntervalMap == null) {
                lohIntervalMap = (Map<String, List<IntervalInfo>>) appWs.get(CytoWorkspaceKeys.CYTO_REPORT_LOH_INTERVALS);
            }
            return lohIntervalMap != null ? lohIntervalMap.get(chrName): null;
        } catch(Exception exception) {
           exception.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Returns the probe report columns: the TEXT_SUMMARY_HEADERS names, in that order, that also
	 * appear among the design's header names. The result is an empty array when the design reports
	 * none.
	 */
	private String[] getHeaderNamesForProbeReport(){
		String[] headers=null;
    	Design design = record.getDesign();
    	try {
    	headers=design.getAllHeaderNames();
	    } catch (CGHException e) {
	    	e.printStackTrace();
	    }
    	if(headers!=null){
    	ArrayList<String> allheaderNames=new ArrayList<String>();
        String 	headerNames = CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
        StringTokenizer headerTokenizer = new StringTokenizer(headerNames, ",");
        while (headerTokenizer.hasMoreTokens()) {
            String tok = headerTokenizer.nextToken();
            if(isValidHeader(tok, headers))
            	allheaderNames.add(tok);
        }
        headers=allheaderNames.toArray(new String[]{});
    	}else{
    		headers=new String[]{};
    	}
        return headers;
	}
	
	/**
	 * An exact, case-sensitive match found by linear search.
	 */
	private boolean isValidHeader(String header, String[] headers){
		for(int i=0;i<headers.length;i++)
			if(headers[i].equals(header))
				return true;
		return false;
	}
	
	
	
	/**
	 * Gets the cytoband labels that overlap the given interval, or, when
	 * abGeneName is false, the labels that lie completely inside it.
	 * 
	 * @return comma separated cytoband labels, or null if none match or the interval is invalid
	 */
	public String getCytobandInfoAndGenes(int anStart, int anStop, 
			double[][] afStartStop,
			String[] asLabel, boolean abGeneName) {
		String info = null;
		// Negative or reversed positions are logged and give null.
		if (anStart < 0 || anStop < 0 || anStop < anStart) {
			objLogger.warn(CGHUtil.getDebugMsg(
					1010, "Start is less than Stop."));
			return null;
		} else {
			double start = 0;
			double stop = 0;

			// With bands 0-100, 101-200 and 201-300 and an interval of 150-250, the overlap branch
			// returns the second and third labels. The containment branch below returns null for
			// the same interval.
			if (abGeneName) {
				for (int indx = 0; indx < asLabel.length; indx++) {
					stop = afStartStop[indx][1];
					start = afStartStop[indx][0];
					if (stop < anStart || start > anStop) {
						continue;
					} else {
						if (null != info) {
							info = info + "," + asLabel[indx];
						} else
							info = asLabel[indx];
					}
				}
			} else {
				for (int indx = 0; indx < asLabel.length; indx++) {
					start = afStartStop[indx][0];
					stop = afStartStop[indx][1];
					if (start >= anStart && stop <= anStop) {
						if (null != info) {
							info = info + "," + asLabel[indx];
						} else
							info = asLabel[indx];
					}
				}
			}
		}
		return info;
	}
	
	/**
	 * Wraps the stream with buffering and writes the probe report preamble. This is the settings
	 * lines, a blank line, and a line with the array name and two tabs. The column line follows:
	 * AberrationNo, CytoBand, the design columns, Logratio, Amplification, Deletion, optional
	 * Genes, and one name per visible track.
	 */
	private DataOutputStream getDataOutputStream (FileOutputStream fos) throws IOException {
		BufferedOutputStream bos=new BufferedOutputStream(fos);
        DataOutputStream dos=new DataOutputStream(bos);
        String arrayname = ((MicroArray) record.getMicroArray()).getName();
        writeSettings(analysisSettings, dos);
        
        dos.writeBytes("\n");
        String line = "";
        StringBuilder labels = new StringBuilder();
       
        labels.append("AberrationNo\t");
        labels.append("CytoBand\t");
        String[] headerNames = getHeaderNamesForProbeReport();
        labels.append(headerNames[0]);
        for(int j=1;j<headerNames.length;j++){
        	labels.append("\t"+headerNames[j]);
        }
        line=line+arrayname+"\t"+"\t";
        labels.append("\tLogratio\tAmplification\tDeletion");
        
        if(Boolean.TRUE.equals(isShowGenesInReport))
        	labels.append("\tGenes");

        ArrayList<Track> allTrackForReport = appWs.getTracks().getAllVisibleTracksForReports(record.getGenomeBuild());
		
		if(allTrackForReport != null && allTrackForReport.size() > 0) {
			for (Track track : allTrackForReport) {
				labels.append("\t"+track.getTrackName());
			}
		}
		
        dos.writeBytes(line+"\n");                
        dos.writeBytes(labels.toString()+"\n");
        return dos;
	}
	
	
	/**
	 * Writes one "key: value" line per setting, in HashMap iteration order, which is not fixed.
	 */
	private void writeSettings(HashMap<String, String> analysisSettings, DataOutputStream dos)
	         throws IOException
	{
	     for(String key : analysisSettings.keySet()){
	         dos.writeBytes(key+": "+analysisSettings.get(key)+"\n");
	     }
	 }
	
	/**
	 * Opens a new probe report stream with its preamble. Per-chromosome and part files go to
	 * ProbeBasedReport_<name>.xls inside the ProbeBasedReport_Signed Off subfolder, which mkdir
	 * creates one level deep. The single file goes directly under reportDir, and an existing file
	 * of the same name is overwritten.
	 */
	private DataOutputStream createFileWithHeaders(String chrName, boolean createChromosomeWiseFile) throws IOException {
	
		DataOutputStream dos = null;
		if(createChromosomeWiseFile) {
			String directoryPath = reportDir+File.separator+"ProbeBasedReport_Signed Off";

			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
				directoryPath = CytoUtil.getFormattedPathForMac(directoryPath);
				directoryPath = CytoUtil.getPathForMacAfterMount(directoryPath);
			}

	        File dir = new File(directoryPath);
	        if(!dir.exists()) {
	            dir.mkdir();
	        }
			
			String fileName = directoryPath + File.separator + "ProbeBasedReport_" + chrName + ".xls";		
			
			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
				fileName = CytoUtil.getFormattedPathForMac(fileName);
				fileName = CytoUtil.getPathForMacAfterMount(fileName);
			}
	        File file = new File(fileName);
	        dos = getDataOutputStream(new FileOutputStream(file));
		}else {
			String fileName = reportDir+"ProbeBasedReport_Signed Off.xls";	
			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
				fileName = CytoUtil.getFormattedPathForMac(fileName);
				fileName = CytoUtil.getPathForMacAfterMount(fileName);
			}
	        File file = new File(fileName);
	        dos = getDataOutputStream(new FileOutputStream(file));
		}
		return dos;       
	}

	/**
	 * Adds to the settings map the Array ID attribute when present and the array name followed by
	 * the design id in brackets. It also adds one genomic filter summary each for CGH and LOH.
	 */
	private void addOtherSettings(RecordAnalysisSettings recordAnalysisSettings){		
		String str="";
		try {
			str=record.getMicroArray().getAttribute("Array ID");
			if (str!= null) analysisSettings.put("Array ID", str);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		str ="";
		str+=record.getMicroArray().getName();
		str+="["+recordAnalysisSettings.getDesignId()+"]";
		analysisSettings.put(CGHMessages.getMessage(80444), str);	

		analysisSettings.put(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new Object[]{CGHMessages.getMessage(6035)}),constructPostFilterInfo(recordAnalysisSettings.getCghGenomicFilterDetails()));
		analysisSettings.put(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new Object[]{CGHMessages.getMessage(31628)}),constructPostFilterInfo(recordAnalysisSettings.getLohGenomicFilterDetails()));
	}
	
	
	/**
	 * Returns OFF when there is no filter information. Otherwise it returns that information,
	 * prefixed by the filter name when one is set; for example, name F and information chr1 give
	 * "F (chr1)".
	 */
	private String constructPostFilterInfo(RecordAnalysisFilterDetails afd) {
		String filterInfo = "OFF";
		
		if(afd != null && !StringUtils.isBlank(afd.getFilterInformation())) {
			filterInfo = afd.getFilterName() != null && !StringUtils.isBlank(afd.getFilterName()) ? afd.getFilterName()+" ("+afd.getFilterInformation()+")" : afd.getFilterInformation();
		}
		return filterInfo;
	}

	/**
	 * Parses the JSON array of notes, keeps those marked for the report, and joins their text with
	 * commas. Any parse or lookup failure gives an empty string.
	 */
	private String getIntervalNotes(String notesJsonArrayStr) {
		String notesStr = "";
		try {
			List<Note> filterNotes = JSONUtil.convertJSONToObject(notesJsonArrayStr, new TypeReference<List<Note>>() {});
			notesStr = filterNotes.stream().filter(n -> n.isShowInReport()).map(Note::getText).collect(Collectors.joining(","));
		}catch(Exception e) {
			notesStr = "";
		}
		return notesStr;
	}

}
