/*
 * Writes a common or uncommon interval report to a fixed spreadsheet file in the system temp
 * folder and then opens it. The intervals come from the workspace entry that the stacked view's
 * record selection dialog fills. doJob first checks whether an existing file may be replaced and
 * whether another program has it open, then calls export. export reads the interval info and sets
 * the shared fields noOfRecords, isCommon, gBuild and percentage, then writes the title,
 * threshold, header and footer, calling processInterval once per interval. processInterval depends
 * on those fields being set by export first, because they decide the row width and whether an
 * overlap column is written.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonRecordSelectionDialog;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonInterval;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCommonUnCommonIntervalReportFromStackedTriageView extends Worker {

	private static Logger objLogger = Logger.getLogger(WCommonUnCommonIntervalReportFromStackedTriageView.class
			.getName());
	/**
	 * Workspace singleton; it supplies the interval info and overwrite flags and receives the
	 * success flag.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	public static final String NEW_LINE_CHAR = "\n";

	public static final String TAB = "\t";

	/**
	 * Holds the row last built by processInterval and is replaced on every call.
	 */
	private ArrayList<String> dataRowList;

	private LinkedHashMap<String, Object> dataMap = null;

	/**
	 * Number of selected records; export sets it and processInterval uses it to size each row,
	 * with one column per record.
	 */
	private int noOfRecords = 0;
	
	/**
	 * Chooses between the common and uncommon headers and titles, the overlap column and the extra
	 * footer lines.
	 */
	private boolean isCommon = true;
	
	private String gBuild = null;
	
	/**
	 * Overlap threshold text taken from the interval info and printed above the header.
	 */
	private String percentage = null;
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		// Every run uses the same file name under java.io.tmpdir, so a new report takes the place
		// of the previous one.
		String filePath = System.getProperty("java.io.tmpdir")+File.separator+"CommonUnCommonIntervalBasedReport.xls";
		StringBuilder tCollection = (StringBuilder) ws.get(CGHWorkspaceKeys.TEXT_REPORT_SUMMARY_MSG);
		StringBuilder info = new StringBuilder(NEW_LINE_CHAR);
		info.append(CGHMessages.getPattern(CGHMessages.getMessage(21372),
				new Object[] { filePath }));
		info.append("   " + NEW_LINE_CHAR);
		try {

			// Inside an analysis workflow, an existing file stops the job with error code 30214
			// only when the overwrite flag is present and not true.
			Object isOverwriteFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
			if (isOverwriteFlag != null && Boolean.valueOf(isOverwriteFlag.toString())) {
				File file = new File(filePath);

				Boolean iTrue = false;
				Object userMsgFlag = ws.get(CGHWorkspaceKeys.TEXT_ABERRATION_FILE_OVER_WRITE);
				if (file.exists() && (userMsgFlag != null) && !Boolean.valueOf(userMsgFlag.toString()))
				{
					errorCode = 30214;
					return false;
				}
			}
			try {

				// Creates the temp folder if it is missing; any failure is only printed, and the
				// checks below still run.
				File file1 = new File(new File(filePath).getParent());
				if (!file1.exists()) {
					file1.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			File fileToBeWritten = new File(filePath);
			// Outside macOS and Linux, opening the file read-write (which creates it if absent)
			// and trying a lock detects a file held by another program; any exception shows the
			// already-opened dialog and ends the job with true, writing nothing.
			if (!(Util.isMacOS || Util.isLinux)) {
				FileChannel fc = null;
				FileLock lock = null;
				RandomAccessFile f = null;
				try {
					f = new RandomAccessFile(fileToBeWritten, "rw");
					fc = f.getChannel();
				   lock = fc.tryLock();
				} catch (Exception e) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
							CYTOMessageKeys.ALREADY_OPENED, new Object[] { "CommonUnCommonIntervalBasedReport.xls" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return true;
				}
				finally {
					// The lock and both handles are released immediately so that export can reopen
					// the file.
					try {
						if (lock != null) {
							lock.release();
						}
						if (fc != null) {
							fc.close();
						}
						if (f != null) {
							f.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			// On macOS and Linux the open-file check is done by CytoUtil instead; an open file
			// again shows the dialog and returns true without a report.
			if (Util.isMacOS || Util.isLinux) {
				if (CytoUtil.isFileOpenInMacOs(fileToBeWritten)) {

					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
							CYTOMessageKeys.ALREADY_OPENED, new Object[] { "CommonUnCommonIntervalBasedReport.xls" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					return true;
				}
			}
			export(filePath);
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			return true;

		} catch (FileNotFoundException e) {
			objLogger.error(new CGHException(1001, e).toString());
			CGHUtil.setProgressMessage("Cannot write to the file.");
			errorCode = 11003;
			return false;
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			CGHUtil.setProgressMessage("Cannot write to the file.");
			return false;
		}

	}

	/**
	 * Export method - exports data to the excel file.
	 * 
	 * @param fName
	 * @throws IOException
	 */
	public void export(String fName) throws IOException {

		CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.CREATED_ABERRATION_INTERVAL_REPORT_AT), 21186);

		objLogger.debug(CGHUtil.getDebugMsg(1130, "export"));
		int totalNoOfInterval = 0;
		// This first writer only writes an empty title, and the try below closes it and deletes
		// its file before the real writer is created.
		CustomBufferedWriter writer = new XLSBufferedWriter(fName);
	
		writer.writeTitle("");
		StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo commonUnCommonIntervalInfo = null;
		List<CommonUnCommonInterval> intervalList = new ArrayList<CommonUnCommonInterval>();
		// The dialog's result supplies the intervals, the threshold, the record names, the common
		// flag and the genome build name.
		Object objRecords = ws.get(CytoWorkspaceKeys.COMMON_UNCOMMON_INTERVAL_INFO);
		if(objRecords!=null){
			commonUnCommonIntervalInfo = (StackedView_CommonUncommonRecordSelectionDialog.CommonUnCommonIntervalInfo)objRecords;
			if(commonUnCommonIntervalInfo!=null){
				intervalList = commonUnCommonIntervalInfo.getCommonIntervals();
				percentage = commonUnCommonIntervalInfo.getPercentage();	
			}
		}
		List<String> recordNames =commonUnCommonIntervalInfo.getRecordNames();
		noOfRecords = recordNames.size();
		isCommon = commonUnCommonIntervalInfo.isCommonIntervals();
		gBuild = commonUnCommonIntervalInfo.getGenomeBuild();
		StringBuilder builder = new StringBuilder();
		if(isCommon){
			builder.append(CGHMessages.getMessage(CYTOMessageKeys.COMMON_INTERVALS_REPORT_HEADERS_NEW_MULTISAMPLE_TRIAGE));
		}else{
			builder.append(CGHMessages.getMessage(CYTOMessageKeys.UNCOMMON_INTERVALS_REPORT_HEADERS_NEW_MULTISAMPLE_TRIAGE));
		}
		
		// builder adds each record name as its own header column, while recordStr joins the names
		// for the title; records A and B give "A,B".
		String recordStr = "";
		for (String recordName : recordNames) {
			builder.append(","+recordName);
			if(recordStr.length()>0){
				recordStr+=",";
			}
			recordStr+=recordName;
		}
		builder.append(","+CGHMessages.getMessage(30255));
		// Splitting on commas gives the fixed headers, then one column per record, then the final
		// message column.
		String[] headerData = builder.toString().split(",");
		ArrayList<String> headerList = new ArrayList<String>(Arrays.asList(headerData));
		
		
		
		try {

		
			writer.close();
			new File(fName).delete();
			dataMap = new LinkedHashMap<String, Object>();

			CustomBufferedWriter outputWriter = null;
			outputWriter = new XLSBufferedWriter(fName);

			// When isNotaReleasedVersion returns true, two messages are written as a leading line
			// before the title.
			if (CGHUtil.isNotaReleasedVersion()) {
				outputWriter.write(CGHMessages.getMessage(32213) +
						CGHMessages.getMessage(6205));
				outputWriter.write(NEW_LINE_CHAR);
			}
		
			if(isCommon){
				outputWriter.write(CGHMessages.getPattern(CYTOMessageKeys.COMMON_INTERVALS_REPORT_TITLE, new Object[] { recordStr }));
			}else{
				outputWriter.write(CGHMessages.getPattern(CYTOMessageKeys.UNCOMMON_INTERVALS_REPORT_TITLE, new Object[] { recordStr }));
			}
			
			outputWriter.write(NEW_LINE_CHAR+NEW_LINE_CHAR);
			outputWriter.write("Overlapping percentage threshold : "+percentage);
			outputWriter.write(NEW_LINE_CHAR+NEW_LINE_CHAR);
			outputWriter.writeHeader(headerList.toArray(new String[0]));
		
			try {
				objLogger.debug("start processInterval iteration");
				// An exception on any interval stops the remaining rows and is only logged, and
				// totalNoOfInterval then stays 0.
				for (CommonUnCommonInterval commonUnCommonInterval : intervalList) {
				
					processInterval(outputWriter, commonUnCommonInterval,GenomeBuild.getGenomeBuild(gBuild,commonUnCommonInterval.getChr()), commonUnCommonInterval.getChr());

				}
				totalNoOfInterval= intervalList.size();
				objLogger.debug("end processInterval iteration");
			}

			catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}

			dataMap.clear();
			outputWriter.write(NEW_LINE_CHAR+NEW_LINE_CHAR);
			outputWriter.write(CGHMessages.getMessage(CYTOMessageKeys.SUPRESSED_INTERVAL_DESC));
			// Uncommon reports get two more description lines, for above and below the threshold.
			if(!isCommon){
				outputWriter.write(NEW_LINE_CHAR+ CGHMessages.getMessage(CYTOMessageKeys.ABOVE_THRESHOLD_DESC));
				outputWriter.write(NEW_LINE_CHAR+ CGHMessages.getMessage(CYTOMessageKeys.BELOW_THRESHOLD_DESC));
			}
			// The count printed is the size of the interval list.
			outputWriter.write(NEW_LINE_CHAR + CGHMessages.getPattern(CYTOMessageKeys.NUMBER_OF_INTERVALS_IN_COMMON_UNCOMMON_REPORT, new Object[] { totalNoOfInterval }));
			outputWriter.close();
			openFile(fName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The success flag is set even when writing failed inside the try, because those
		// exceptions are caught and printed.
		ws.set(CGHWorkspaceKeys.ABERRATION_SUMMARY_SUCCESS_FLAG, true);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "export"));
	}

	private void openFile(String fName) {
		try {
			BrowserLauncher.openURL(fName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Process Interval Method
	 * 
	 * @param writer
	 * @param commonUnCommonInterval
	 * @param genomeBuild
	 * @param chrom
	 * @return
	 * @throws IOException
	 */
	private boolean processInterval(CustomBufferedWriter writer, CommonUnCommonInterval commonUnCommonInterval,
			GenomeBuild genomeBuild, String chrom) throws IOException {
		StringBuilder descBuffer = new StringBuilder("");
		// The description column lists the genes between start and stop, which CGHUtil looks up by
		// build name and chromosome.
		descBuffer.append(CGHUtil.getGenesForStartStop(genomeBuild.getBuildName(), chrom, commonUnCommonInterval.getStart(), commonUnCommonInterval.getStop(), 10000).trim());
		String cytoBand = "";
		try {
			// A failed cytoband lookup leaves that column empty instead of dropping the row.
			cytoBand = genomeBuild.getCytobandInfoStringForInterval(commonUnCommonInterval.getStart(), commonUnCommonInterval.getStop());
			
		} catch (Exception e) {
			cytoBand = "";
		}
		// interval length in kb
		double length = Double.parseDouble(new DecimalFormat("#.###",new DecimalFormatSymbols(Locale.US)).format((commonUnCommonInterval.getStop()-commonUnCommonInterval.getStart()+1)/1000.0)); 
		List<String> rowList = null;
		
		Map<String, String> recordMap =  commonUnCommonInterval.getRecordIntervalMap();
		String[] row = null;
		if(isCommon){
			// Six fixed cells (serial, chromosome, start, stop, cytoband, length), an overlap cell
			// only for common reports, one cell per record, then the description; common with 3
			// records gives 7+3+1 = 11 cells.
			row = new String[7+noOfRecords+1];
		}else{
			row = new String[6+noOfRecords+1];	
		}
		int i=0;
	
		// The serial number is the writer's counter, post-incremented, so numbering runs across
		// every row written through that writer.
		row[i++]=String.format(Locale.ENGLISH,"%d", writer.intervalCnt++);
		
		row[i++]=chrom;
		row[i++]= String.format(Locale.ENGLISH,"%s", CGHUtil.formatNumbers(commonUnCommonInterval.getStart(), true));
		row[i++]= String.format(Locale.ENGLISH,"%s", CGHUtil.formatNumbers(commonUnCommonInterval.getStop(), true));
		row[i++]= cytoBand;
		// Length is (stop - start + 1)/1000 kb rounded to three decimals with US symbols; start
		// 1000 and stop 2499 give 1500/1000 = 1.5.
		row[i++]= String.valueOf(length);
		
		if(isCommon){
			// The overlap is printed with %f, so it always has six decimals.
			row[i++]= String.format(Locale.ENGLISH,"%f",commonUnCommonInterval.getOverlap());
		}
		// Record values follow the map's iteration order, and the map must hold no more than
		// noOfRecords entries or the index runs past the row array.
		for (Map.Entry<String, String> entry : recordMap.entrySet()) {
			   row[i++]= String.format(Locale.ENGLISH,"%s",entry.getValue());
			}
	
		
		
		// The description is passed through CGHUtil.forXML before it is written.
		row[i++]=CGHUtil.forXML(descBuffer.toString());
		dataRowList = new ArrayList<String>(Arrays.asList(row));
		writer.writeAberration(dataRowList.toArray(new String[0]));
		return true;
	}

	
}
