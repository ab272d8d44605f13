/*
 * Works out where the aberration report for the current microarray is written and opens the
 * matching writer, then writes the report's settings and column headers. The constructor reads the
 * output directory and report options from the shared WorkSpace and creates the per-sample folder.
 * It fills fileName with one path (a text .xls or an .xml) or two (the .xls at [0] and the .xml at
 * [1]), and keeps the CytoReport it found. createCustomBufferedWriter must be called after that to
 * turn those paths into an XLS, XML or combined writer. The static writeSetting then writes the
 * title, header map, column headers and, for interval reports, the report parameters to that
 * writer before closing or flushing it.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ReportSettingWriter {

	/**
	 * Shared singleton read by the constructor and by the static writeSetting alike.
	 */
	static WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Set to true only for interval reports when PDF output is enabled in the workspace and the
	 * CytoReport exists. In the single-file case it decides between the XML and XLS writer.
	 */
	boolean isPdfCytoReport = false; /* false indicates text report generation */

	private static Logger objLogger = Logger.getLogger(ReportSettingWriter.class.getName());
	/**
	 * Holds one output path, or two when both outputs are produced; [0] is always the .xls path in
	 * the two-path case.
	 */
	private String[] fileName; 
	CustomBufferedWriter customBufferedWriter = null;
	String arrayName;
	String reportType = null;
	private CytoReport report = null;
	private String cytoReportId = null;

	public String getArrayName() {
		return arrayName;
	}

	public String getReportType() {
		return reportType;
	}
	
	/**
	 * Any IOException raised here is logged and not rethrown. An early return leaves fileName as a
	 * one-element array whose only entry is null.
	 */
	public ReportSettingWriter(String arrayName, String reportType) {

		try {
			this.fileName = new String[1];
			this.arrayName = arrayName;			
			this.reportType = reportType;
			String xmlFile = null;
			String strFile = null, outfile1 = null;
			String outfile = (String) ws.get(902);
			objLogger.debug("reportType: " + reportType);
			objLogger.debug("org outFile: " + outfile);

			// Get the report type(Interval Based or Probe Based Report)
			String strReportType = (String) ws.get(20141);
			
			objLogger.debug("report Type: " +strReportType);
			// Without an output location or a report type in the workspace, no paths are computed.
			if (outfile == null || strReportType == null) {
				return;
			}
			
			objLogger.debug("ReportSettingWriter called: this.reportType" + this.reportType);
			// Remove the filename from the outfile
		    String reportFileName = "CGH_ABERRATION_REPORT.xls";
			// Strips the default file name so that only the directory is left. For example,
			// "out/CGH_ABERRATION_REPORT.xls" becomes "out/".
			if(reportFileName != null)
				outfile =  outfile.replace(reportFileName , "");
			objLogger.debug("after removing defaultTextReportName from outFile: " + outfile);
			
			// now add the arrayname and jobname to the TextReportPath
			MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(
					WorkflowCMDController.currentMicroArrayId);
			String jobName = (String) ws.get(30152);
			// Builds <dir>Samples/<folder for this microarray and job>/<messages folder>, so each
			// sample and job gets its own directory.
			outfile = outfile  + "Samples" +File.separator+ CGHUtil.getFolderNameForMicroArrayAndJob(microArray, jobName)+ File.separator + CGHMessages.getMessage(83189);
			
				objLogger.debug("after adding arrayName outFile: " + outfile);
			    // The folder is created here so the writers can later open files inside it.
			    new File(outfile).mkdirs();
			    // strFile serves as a template: the default name at its end is replaced below to
			    // form each report name.
			    strFile = outfile + File.separator + reportFileName;
			    
			
			objLogger.debug("In ReportSettingWriter() outFile: " + strFile);
		
			// Get the report type(Interval oriented Report or Probe oriented Report)
			if (this.reportType.equals("intervalBased")) {
				objLogger.debug("********intervalBased");
				/* check if pdf report is configured */
				Boolean pdfReportEnabled = ((Boolean) ws
						.get(20160));
				// A missing flag counts as disabled.
				if(pdfReportEnabled != null && pdfReportEnabled)
					isPdfCytoReport = true;
				
				cytoReportId = (String)ws.get(20159);
				this.report = ws.getCytoReports().getReportById(cytoReportId);
				// PDF output needs a report definition, so PDF is switched off when the id does
				// not resolve.
				if(this.report == null)
					isPdfCytoReport = false;
					
				objLogger.debug("isPdfReport: "+isPdfCytoReport);
				
				// For example, "dir/CGH_ABERRATION_REPORT.xls" becomes
				// "dir/IntervalBasedReport.xls".
				outfile1  =  strFile.replace(reportFileName , "IntervalBasedReport.xls");
				objLogger.debug("After adding intervalBasedReport constant to outFile: " + outfile1);
				if(isPdfCytoReport) {
					// Derives the XML path from the configured PDF path. For example, "r.pdf" with
					// array "A1" becomes "r_A1.xml".
					xmlFile = (((String)ws.get(21173)).replace(".pdf", "_" + this.arrayName + ".xml"));
				}
						
				Integer rptOption = (Integer)ws.get(30292);
				if(rptOption == null)
					rptOption = CGHConstants.DONOT_RUN_INTERVAL_REPORT; //default
				
				// Without a report definition, the option is forced to text-only, whatever was
				// configured.
				if(this.report == null)
					rptOption = CGHConstants.RUN_ONLY_TEXT_INTERVAL_REPORT;

				// Both outputs are produced when this option is chosen or when the option value is
				// at or above the combined aberration/probe/cyto value. In that case fileName
				// grows to two entries.
				if (rptOption == CGHConstants.RUN_BOTH_INTERVAL_REPORT
						|| rptOption.intValue() >= CGHConstants.RUN_BOTH_ABER_PROBE_CYTO_REPORT.intValue()) {
					strFile = (((String)ws.get(21173)).replace(".pdf", "_" + this.arrayName + ".xml"));

					fileName = new String[2];
					fileName[0] = outfile1;
					fileName[1] = strFile;
				}
				else {
					if(isPdfCytoReport) {
					
						if(this.report == null) {
							objLogger.fatal("cyto report with id: " + cytoReportId + " not found");
							throw new IOException();
						}
						
						fileName[0] = xmlFile;
					}else {
						fileName[0] = outfile1;
					}
				}
				
			} else {
				objLogger.debug("********probeBased");
			    // The substring drops the leading underscore, so the file is named
			    // ProbeBasedReport.xls.
			    outfile1   =  strFile.replace(reportFileName, "_ProbeBasedReport".substring(1) + ".xls");
				objLogger.debug("After adding probebased report constant to outFile: " + outfile1);
				fileName[0] = outfile1;
			}
			
			// Stores the .xls path back into the workspace, even when only the XML file will be
			// written.
			ws.set(20144, outfile1);
		} catch (IOException e) {
			// A file locked by another process is also reported to the user as a progress message,
			// besides being logged.
			if(e.getMessage().contains("is being used by another process")){

				CGHUtil.setProgressMessage(CGHMessages.getMessage(31483), 3);
			}
			
			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	public String[] getReportFileName() {
		objLogger.debug("Returning getReportFileName() fileName: " + fileName);
		return fileName;
	}

	/**
	 * Must run after the constructor or after setReportFileName, since it reads fileName, report
	 * and isPdfCytoReport. In probe-based per-chromosome mode the writer is left unchanged. The
	 * constructor gives probe reports only one path, so the two-path probe branch applies only
	 * when setReportFileName supplied two.
	 */
	public void createCustomBufferedWriter() throws IOException {
		if(fileName != null && fileName.length > 0) {
			if (this.reportType.equals("intervalBased")) {
				if(fileName.length == 1) {
					if (isPdfCytoReport) {

						if(this.report == null) {
							objLogger.fatal("cyto report with id: " + cytoReportId + " not found");
							throw new IOException();
						}
							
						this.customBufferedWriter = new XMLBufferedWriter(this.fileName[0],
								this.report);
					}
					else { // text report only
						this.customBufferedWriter = new XLSBufferedWriter(this.fileName[0]);
					}					
				}
				
				else if(fileName.length == 2){
					// The order matters: XLS first, XML second. writeSetting finds the report by
					// searching the combined writer's writers for the XML one.
					CustomBufferedWriter[] writers = new CustomBufferedWriter[2];
										
			    	writers[0] = new XLSBufferedWriter(fileName[0]);
			       
			    	if(this.report == null) {
			    		objLogger.fatal("cyto report with id: " + cytoReportId + " not found");
			    		throw new IOException();
					}
			    	
			    	writers[1] = new XMLBufferedWriter(fileName[1], this.report);
			    	
			    	this.customBufferedWriter = new CombineXmlXlsBufferedWriter(writers);
				}
			} else {
				// for perHyb mode
				if (!((String) ws.get(20142)).equalsIgnoreCase("perChromosome")) {

					
					if(fileName.length == 1) {
						this.customBufferedWriter = new XLSBufferedWriter(fileName[0]);
					} else if(fileName.length == 2){
							CustomBufferedWriter[] writers = new CustomBufferedWriter[2];
			    	
							writers[0] = new XLSBufferedWriter(fileName[0]);
		       
							if(this.report == null) {
								objLogger.fatal("cyto report with id: " + cytoReportId + " not found");
								throw new IOException();
							}
			    	
							writers[1] = new XMLBufferedWriter(fileName[1], this.report);
			    	
							this.customBufferedWriter = new CombineXmlXlsBufferedWriter(writers);
					}
				}
			}
		}
	}

	 /*
	   * Writes parameter settings and header to report file. 
	   * And also writes header and trackinfo for SummaryReport.
	   */
	public static void writeSetting(CustomBufferedWriter customBufferedWriter,
			boolean headerWriteFlag, String reportType) {
		try {
			
			// The array name and its detail string are joined below into the header entry for
			// message 80444, as "name[detail]".
			String arrayName = (String) ws.get(30326);
			String microArrayDetail = (String) ws.get(30327);

			/*
			 * Write Title
			 */
			if(CGHUtil.isNotaReleasedVersion())
				customBufferedWriter.writeTitle(CGHMessages.getMessage(32213) + CGHMessages.getMessage(6205));
			else
				customBufferedWriter.writeTitle("");

			/*
			 * Create HeaderMap and Write Key/Value pairs
			 */
			LinkedHashMap headerMap = ReportHeader.getHeaderMap(false);

			if (headerWriteFlag)
			{
				// When header writing is requested, the message-5100 header entry is kept only for
				// the combined writer.
				if (!(customBufferedWriter instanceof CombineXmlXlsBufferedWriter)) {
					headerMap.remove(CGHMessages.getMessage(5100));
				}
			}

			if (CustomChrStepGram.isFlatIntervatSet) {
				headerMap.put(CGHMessages.getMessage(31614), "ON");

			} else {
				headerMap.put(CGHMessages.getMessage(31614),
						"OFF");
			}

			headerMap.put(CGHMessages.getMessage(80444), arrayName + "[" + microArrayDetail + "]");
			
			customBufferedWriter.writeSetting(headerMap);
			customBufferedWriter.flush();
			// The map is emptied so it can be reused to collect report parameters further down.
			headerMap.clear();
			
			if (reportType.equals("intervalBased")) {

				Boolean highlightVUS = false;
				Object highLightObj = ws
						.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES);

				if (highLightObj != null) {
					highlightVUS = (Boolean) highLightObj;
				}

				String commaSP = "";
				// The workspace flag chooses which comma-separated column list is used. A missing
				// value means the default list.
				if (highlightVUS) {
					commaSP = CGHMessages
							.getMessage(80735);
				} else {
					commaSP = CGHMessages.getMessage(80763);
				}

				// Add all the columnnames to arraylist
				String[] splitted = commaSP.split(",");
				ArrayList<String> finalHeader = new ArrayList<String>(Arrays
						.asList(splitted));

				// When this workspace flag is false, the column named by message 84198 is dropped.
				// The probe-based branch uses the same flag to decide on its Genes column.
				if (!(Boolean) ws.get(30184)) {
					for (int i = 0; i < finalHeader.size(); i++) {
						if (finalHeader.get(i).equals(
								CGHMessages.getMessage(84198))) {
							finalHeader.remove(i);
						}
					}
				}

				// add track ids to arraylist
				ArrayList<Track> tracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
				if (tracks != null && tracks.size() > 0) {
					Iterator<Track> itr = tracks.iterator();
					while (itr.hasNext()) {
						Track trck = (Track) itr.next();
						finalHeader.add((String) trck.getTrackName());
					}
				}
				
			
				customBufferedWriter
						.writeHeader((String[]) finalHeader.toArray(new String[0]));
				customBufferedWriter.writeArrayName(arrayName, WorkflowCMDController.currentMicroArrayId);	
			

				// Parameters are written only on the header-write path. The report comes from an
				// XML writer directly, or from the first XML writer inside a combined writer.
				if (headerWriteFlag) {
					/* write report parameters*/
					CytoReport report = null;
					if (customBufferedWriter instanceof XMLBufferedWriter) {
						report = ((XMLBufferedWriter) customBufferedWriter)
								.getReport();
						
					} else if (customBufferedWriter instanceof CombineXmlXlsBufferedWriter) {
						CombineXmlXlsBufferedWriter combo = (CombineXmlXlsBufferedWriter) customBufferedWriter;
						CustomBufferedWriter[] writers = combo.getWriters();
						
						for (int i = 0; i < writers.length; i++) {
							if (writers[i] instanceof XMLBufferedWriter) {
								report = ((XMLBufferedWriter) writers[i])
										.getReport();
								break;
							}
						}
					}
										
					if(report != null) {
						for (CytoReport.Parameter parameter : report.getParameters()) {
							// Each parameter's value is the current microarray's attribute of the
							// same name, falling back to the parameter's default when that
							// attribute is absent.
							String val = ws.getMicroArrays().getMicroArrayByID(WorkflowCMDController
									.currentMicroArrayId)
									.getAttribute(parameter.getName());
							if (val == null) {
								val = parameter.getDefaultVal();
							}
							
							String paramLabel = parameter.getName();
							// "Comments" always uses its name; any other parameter uses its label
							// unless the label is null or blank.
							if("Comments".equalsIgnoreCase(parameter.getName()))
								paramLabel = parameter.getName();
							else if (parameter.getLabel() == null || parameter.getLabel().trim().length() == 0)
								paramLabel = parameter.getName();
							else
								paramLabel = parameter.getLabel();
							
							headerMap.put(paramLabel, val);							
						}
						
						customBufferedWriter.writeParameter(headerMap);
					}
					customBufferedWriter.setAnyAbr(true);
				}
			}

			// write column names and track ids to the file For perHyb Mode
			int columnCount = 0;
			ArrayList<String> finalHeader = new ArrayList<String>();
			if (reportType.equals("probeBased")) {
				finalHeader.add("AberrationNo");
				columnCount++;
 
				finalHeader.add("CytoBand");
				columnCount++;
	
			    List selectedHeaderNames = null;
				if (CustomChrStepGram.designInfo != null) {
					Design design = ws.getDesigns().getDesignById(CustomChrStepGram.designInfo.getDesignId());
					try {
						selectedHeaderNames = Arrays.asList((design.getAllHeaderNames()));
					} catch (CGHException e1) { 
						objLogger.error(new CGHException(1000, e1).toString());
					}
				}
				
				ArrayList<String> selectedProbeInfo = new ArrayList<String>();
				if (selectedHeaderNames != null) {					
					String textReportSummaryHeaders = CGHUtil
					.getProperty("TEXT_SUMMARY_HEADERS");
					StringTokenizer st = new StringTokenizer(
							textReportSummaryHeaders, ",");

					// Output follows the order in the TEXT_SUMMARY_HEADERS property and keeps only
					// names that the design has. For example, a property of "A,B,C" with a design
					// holding C and A yields [A, C].
					while (st.hasMoreTokens()) {

						String headerName = st.nextToken();
						if (selectedHeaderNames.contains(headerName))
							selectedProbeInfo.add(headerName);
					}
				}

				for (int i = 0; i < selectedProbeInfo.size(); i++) {
					finalHeader
							.add((String) selectedProbeInfo.get(i));
				
					columnCount++;
				}

				if ((Boolean) ws.get(30184)) {
					finalHeader.add("Genes");
					columnCount++;
				}

						 

				ArrayList<Track> tracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
				if (tracks != null && tracks.size() > 0) {
					Iterator<Track> itr = tracks.iterator();
					while (itr.hasNext()) {
						Track trck = (Track) itr.next();
						finalHeader.add((String) trck.getTrackName());
						columnCount++;
					}
				}
				
				finalHeader.add("Logratio");
				finalHeader.add("Amplification");
				finalHeader.add("Deletion");

				String[] row = new String[columnCount + 1];
				for (int i = 0; i < (columnCount); i++) {
					row[i] = "";
				}
				row[columnCount] = arrayName;
				customBufferedWriter
						.writeHeader((String[]) finalHeader.toArray(new String[0]));
				// in per-chromosome mode the writer is left open
				
				if (((String) ws.get(20142))
						.equalsIgnoreCase("perChromosome")) {
					return;
				}
			}
			// A call without the header flag fully closes the writer. The header-write path
			// instead flushes and calls closeWithoutTag.
			if (!headerWriteFlag) {
				customBufferedWriter.close();
			} else {
				customBufferedWriter.flush();
				customBufferedWriter.closeWithoutTag();
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	public CustomBufferedWriter getCustomBufferedWriter() {
		return customBufferedWriter;
	}

	public boolean isPdfReport() {
		return isPdfCytoReport;
	}

	/**
	 * Replaces the paths chosen by the constructor. A non-Excel call clears the writer. If opening
	 * the XLS file fails, the error is logged and the previous writer is kept.
	 */
	public void setReportFileName(String[] fileName, boolean isExcelReport) {
		this.fileName = fileName;
		
		try {
			if (isExcelReport) {
				this.customBufferedWriter = new XLSBufferedWriter(this.fileName[0]);
			} else {
				customBufferedWriter = null;
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}
	}
}
