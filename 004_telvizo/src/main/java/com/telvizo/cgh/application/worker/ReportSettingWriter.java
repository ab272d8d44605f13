/*
 * Works out the report output file names for one microarray, builds the matching writer, and
 * writes the settings block and column headers at the start of a report. The constructor reads
 * paths and flags from the workspace and fills fileName with one XLS or XML path, or with both for
 * combined runs. createCustomBufferedWriter must be called afterwards to turn those names into an
 * XLS, XML or combined writer. The static writeSetting reads the static workspace reference set by
 * the constructor, so an instance has to exist first. The settings come from ReportHeader and
 * workspace flags, and the headers depend on whether the report is interval based or probe based.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ReportSettingWriter 
{
	/**
	 * Static and reassigned by every constructor call; writeSetting reads it, so it stays null
	 * until an instance has been constructed.
	 */
	static WorkSpace ws;
	boolean isPdfCytoReport = false;
	private static Logger objLogger = Logger.getLogger(ReportSettingWriter.class.getName());
	/**
	 * Holds one path by default and becomes a two-element array, XLS then XML, when both reports
	 * are produced; createCustomBufferedWriter branches on this length.
	 */
	private String[] fileName ;
	CustomBufferedWriter customBufferedWriter = null;
	String arrayName = null;
	
	public String getArrayName() {
		return arrayName;
	}

	String reportType = null;
	
	public String getReportType() {
		return reportType;
	}

	private CytoReport report = null;
	private String cytoReportId = null; 
	
	public ReportSettingWriter(String arrayName, String reportType)
	{
		try
		{
			// Sized one up front so the single-file branches can assign index 0 directly.
			fileName = new String[1];
			ws = WorkSpace.getInstance();
			this.arrayName = arrayName;
			this.reportType = reportType;
			String xmlCytoReportFileName = null;
			String xlsCytoReportFileName = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
			// For example, report.xls with array A1 becomes report_A1.xls; String.replace changes
			// every ".xls" occurrence in the path.
			xlsCytoReportFileName = xlsCytoReportFileName.replace(".xls", "_")
					+ arrayName + ".xls";
			String reportMode = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
			if(xlsCytoReportFileName == null || reportMode == null)
			{
				return;
			}

			objLogger.debug("ReportSettingWriter called: this.reportType"
					+ this.reportType);
			if (reportType.equals("intervalBased")) 
			{
				Boolean outPDF = (Boolean) ws.get(CGHWorkspaceKeys.PDF_REPORT_FLAG);
				if (outPDF != null && outPDF) 
				{
					isPdfCytoReport = true;
				}
				objLogger.debug("isPdfReport: " + isPdfCytoReport);
				// In complete mode the suffix is added once, e.g. report_A1.xls becomes
				// report_A1_IntervalBasedReport.xls, and a name already containing it is left
				// unchanged.
				if (reportMode.equalsIgnoreCase("completeReport")
						&& xlsCytoReportFileName.indexOf("_IntervalBasedReport") == -1) 
					{
					xlsCytoReportFileName = xlsCytoReportFileName.replace(".xls",
							"_IntervalBasedReport" + ".xls");
				}
				if(isPdfCytoReport)
				{
					// The XML name is derived from the PDF path, e.g. report.pdf with A1 becomes
					// report_A1.xml.
					xmlCytoReportFileName = (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
					xmlCytoReportFileName = xmlCytoReportFileName.replace(".pdf", "_"
							+ arrayName + ".xml");
				}
				cytoReportId = (String)ws.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
				report = ws.getCytoReports().getReportById(cytoReportId);
				Integer runMode = (Integer)ws.get(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS);
				// A missing run mode defaults to DONOT_RUN_INTERVAL_REPORT, which leads to the
				// single-file branch.
				if(runMode == null)
					runMode = WorkflowCMDController.DONOT_RUN_INTERVAL_REPORT;
				
				// Both reports are produced for RUN_BOTH_INTERVAL_REPORT or any mode at or above
				// RUN_BOTH_ABER_PROBE_CYTO_REPORT; the XML name is then derived whatever the PDF
				// flag says.
				if(runMode == WorkflowCMDController.RUN_BOTH_INTERVAL_REPORT 
						|| runMode.intValue() >= WorkflowCMDController.RUN_BOTH_ABER_PROBE_CYTO_REPORT.intValue())
				{
					xmlCytoReportFileName= (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
					xmlCytoReportFileName = xmlCytoReportFileName.replace(".pdf", "_"
							+ arrayName + ".xml");
					fileName = new String[2];
					fileName[0] = xlsCytoReportFileName;
					fileName[1] = xmlCytoReportFileName;
				}
				else
				{
					if(isPdfCytoReport)
					{
						// In the single PDF case a missing cyto report throws an IOException,
						// which the catch below logs. fileName[0] then stays null and the open
						// path is not set.
						if(report == null)
						{
							objLogger.fatal(
									"cyto report with id: " + cytoReportId + " not found");
							throw new IOException();
						}
						fileName[0] = xmlCytoReportFileName;
					}
					else
						fileName[0] = xlsCytoReportFileName;
				}
			} 
			else 
			{
				// Probe-based reports use the same suffix rule with _ProbeBasedReport and always
				// produce exactly one file.
				if (reportMode.equalsIgnoreCase("completeReport")
						&& xlsCytoReportFileName.indexOf("_ProbeBasedReport") == -1) 
					{
					xlsCytoReportFileName = xlsCytoReportFileName.replace(".xls",
							"_ProbeBasedReport" + ".xls");
				}
				fileName[0] = xlsCytoReportFileName;
			}
			// The XLS name is published as the path to open, even when the chosen output is XML.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.TEXT_REPORT_FILE_OPEN_PATH,
					xlsCytoReportFileName);
		}
		catch(IOException ioe)
		{
			// Only when the exception text names a file in use by another process is a progress
			// message shown; every IOException is logged.
			if(ioe.getMessage() != null && ioe.getMessage().contains("is being used by another process"))
			{
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31483),3);
			}
			objLogger.error(new CGHException(1000,ioe).toString());
		}
	}
	public String[] getReportFileName()
	{
		return fileName;
	}
	
	/**
	 * For interval reports, one name gives an XML writer (PDF flag, cyto report required) or an
	 * XLS writer, and two names give a combined writer over XLS at index 0 and XML at index 1.
	 * Probe reports get a writer only when the format is not perChromosome; otherwise
	 * customBufferedWriter keeps its current value.
	 */
	public void createCustomBufferedWriter() throws IOException
	{
		if (fileName != null && fileName.length > 0)
		{
			if(reportType.equals("intervalBased"))
			{
				if(fileName.length ==1)
				{
					if(isPdfCytoReport)
					{
						if(report == null)
						{
							objLogger.fatal(
									"cyto report with id: " + cytoReportId + " not found");
							throw new IOException();
						}
						customBufferedWriter = new XMLBufferedWriter(fileName[0], report);
					}
					else
						customBufferedWriter = new XLSBufferedWriter(fileName[0]);
				}
				else if(fileName.length == 2)
				{
					CustomBufferedWriter[] writers = new CustomBufferedWriter[2];
					writers[0] = new XLSBufferedWriter(fileName[0]);
					// The XML half needs the cyto report; without it an IOException reaches the
					// caller.
					if(report == null)
					{
						objLogger.fatal(
								"cyto report with id: " + cytoReportId + " not found");
						throw new IOException();
					}
					writers[1] = new XMLBufferedWriter(fileName[1], report);
					customBufferedWriter = new CombineXmlXlsBufferedWriter(writers);
				}
			}
			else
			{
				String splitReportSetting = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT);
				if(!splitReportSetting.equalsIgnoreCase("perChromosome"))
				{
					if(fileName.length ==1)
						customBufferedWriter = new XLSBufferedWriter(fileName[0]);
					else if(fileName.length == 2)
					{
						CustomBufferedWriter[] writers = new CustomBufferedWriter[2];
						writers[0] = new XLSBufferedWriter(fileName[0]);
						if(report == null)
						{
							objLogger.fatal(
									"cyto report with id: " + cytoReportId + " not found");
							throw new IOException();
						}
						writers[1] = new XMLBufferedWriter(fileName[1], report);
						customBufferedWriter = new CombineXmlXlsBufferedWriter(writers);
					}
			
				}
			}
		}
	}
	
	/**
	 * Parses the workspace aberration type as an index, using 0 when it is absent or not numeric,
	 * and returns that entry of the comma-separated message 5006. For example, index 1 with
	 * "X,Y,Z" gives "Y"; an index past the end throws IndexOutOfBoundsException.
	 */
	private static String getAberrationName()
	{
		CGHMessages.getMessage(6233);
		String num = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);
	        int abIndex = 0;
		if (num != null) {
		    try {
		        abIndex = Integer.parseInt(num);
		    } catch (NumberFormatException nfe) {
		        objLogger.fatal(nfe);
		    }
		}
		ArrayList<String> ab = new ArrayList<String>();
		String s = CGHMessages.getMessage(5006);
	        if (s != null && !s.equals("")) {
	            StringTokenizer st = new StringTokenizer(s, ",");
	            while (st.hasMoreTokens()) {
	                ab.add(st.nextToken());
	            }
	        }
	    return ab.get(abIndex).toString();
	}
	/**
	 * Writes the title, settings, type-specific headers and, for complete interval reports, the
	 * CytoReport parameters. A partial report is closed; a complete one is flushed and closed
	 * without the closing tag. Probe-based per-chromosome reports return early with the writer
	 * left open. IOExceptions are logged, not rethrown.
	 */
	public static void writeSetting(CustomBufferedWriter customBufferedWriter, boolean isComplete, String reportType)
	{
		try
		{
			String currentArrayName = (String) ws.get(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY);
			customBufferedWriter.writeTitle("");
			LinkedHashMap<String, String> setting = null;
			if(isComplete)
			{
				setting = ReportHeader.getHeaderMap(true);
				// Both keys are message text built from other messages; removing a key that is not
				// present leaves the map unchanged.
				setting.remove(CGHMessages.getMessage(CGHMessages.getMessage(6070) + " ("+ CGHMessages.getMessage(6132) + ")"));
				setting.remove(CGHMessages.getMessage(CGHMessages.getMessage(6132) + " " + CGHMessages.getMessage(6124))); 
				Boolean isFilterApplied = (Boolean)ws.get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
				// When an applied filter is found, its message 5132 entry is replaced by a key
				// joined with "#" whose value is the filter's info.
				if(isFilterApplied != null && isFilterApplied)
				{
					Filter appliedFilter = ws.getFilters().getFilterById((String)ws.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID));
					if(appliedFilter != null)
					{
						setting.remove(CGHMessages.getMessage(5132));
						setting.put(CGHMessages.getMessage(5132) + "#" +CGHMessages.getMessage(30151), appliedFilter.getFilterInfo());
					}	
				}
				setting.remove(CGHMessages.getMessage(31215));
			}
			else
			{
				setting = ReportHeader.getHeaderMap(false);
			}
			// The message 5100 entry is kept for partial reports and for combined writers, and
			// removed only for complete single-format writers.
			if(!isComplete || (customBufferedWriter instanceof CombineXmlXlsBufferedWriter))
			{
			}
			else
			{
				setting.remove(CGHMessages.getMessage(5100));
			}
			if(CustomChrStepGram.isFlatIntervatSet)
			{
				setting.put(CGHMessages.getMessage(31614), "ON"); 
			}
			else 
			{
				setting.put(CGHMessages.getMessage(31614), "OFF");
			}
			customBufferedWriter.writeSetting(setting);
			customBufferedWriter.flush();
			// The map is cleared here and reused below to collect CytoReport parameters.
			setting.clear();
			//write new array name				  
			if(reportType.equals("intervalBased"))
			{
				// Interval headers come from comma-separated message 30846. The last one is
				// dropped when genes are not shown, and each visible track name is then appended.
				String headers[] = CGHMessages.getMessage(30846).split(",");
				ArrayList<String> headerList = new ArrayList<String>(Arrays.asList(headers));
				Boolean isDynamicTablesEnable = (Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
	            if(!isDynamicTablesEnable)
	            	headerList.remove(headerList.size() - 1);
				ArrayList<Track> tracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
				if(tracks != null && tracks.size()> 0)
				{
					for (Track track : tracks) {
						headerList.add(track.getTrackName());
					}
				}
				headers = headerList.toArray(new String[0]);
				customBufferedWriter.writeHeader(headers);
				
				customBufferedWriter.writeArrayName(currentArrayName,WorkflowCMDController.currentMicroArrayId);
				
				if(isComplete)
				{
					CytoReport rep = null;
					
					// The report comes from the XML writer itself or from the first XML writer
					// inside a combined writer; a plain XLS writer leaves rep null, so no
					// parameters are written.
					if(customBufferedWriter instanceof XMLBufferedWriter)
						rep = ((XMLBufferedWriter)customBufferedWriter).getReport();
					else if(customBufferedWriter instanceof CombineXmlXlsBufferedWriter)
					{
						CustomBufferedWriter[] writers = ((CombineXmlXlsBufferedWriter) customBufferedWriter).getWriters();
						for (int i = 0; i < writers.length; i++) 
						{
							if(writers[i] instanceof XMLBufferedWriter)
							{
								rep = ((XMLBufferedWriter)writers[i]).getReport();
								break;
							}
						}
					}
					
					if(rep != null)
					{
						
						ArrayList<CytoReport.Parameter> params = rep.getParameters();
						for (CytoReport.Parameter param : params) 
						{
							// Each value is the current microarray's attribute of that name, or
							// the parameter default if that is null. The key is the label, or the
							// name when the label is blank or the parameter is "Comments".
							String value = ws.getMicroArrays().getMicroArrayByID(WorkflowCMDController.currentMicroArrayId).getAttribute(param.getName());
							if(value == null)
								value = param.getDefaultVal();
							String name = param.getLabel();
							if("Comments".equalsIgnoreCase(param.getName()))
								name = param.getName();
							else if(name == null || name.trim().length() == 0)
								name = param.getName();
							setting.put(name, value);
						}
						customBufferedWriter.writeParameter(setting);
					}
					customBufferedWriter.setAnyAbr(true);
				}
			}

			// headerCount counts the probe headers before the three value columns. E.g.
			// AberrationNo, CytoBand and one design header give 3, so the first row is "", "", "",
			// A1, putting array A1 above Logratio.
			int headerCount = 0;
			ArrayList<String> probeHeaderList = new ArrayList<String>();
			if(reportType.equals("probeBased"))
			{
				probeHeaderList.add("AberrationNo");
				headerCount++;
			
				probeHeaderList.add("CytoBand");
				headerCount++;
				
				List headersList = null;
				if(CustomChrStepGram.designInfo != null)
				{
					Design design = ws.getDesigns().getDesignById(CustomChrStepGram.designInfo.getDesignId());
				
					try
					{
						headersList = Arrays.asList(design.getAllHeaderNames());
					}
					catch(CGHException e)
					{
						objLogger.error(new CGHException(1000,e).toString());
					}
				}
				ArrayList<String> selectedHeaderlist = new ArrayList<String>();
				if(headersList != null)
				{
					// Only design headers also listed in TEXT_SUMMARY_HEADERS are kept, in the
					// property's order.
					String headerString =  CGHUtil.getProperty("TEXT_SUMMARY_HEADERS");
					StringTokenizer st = new StringTokenizer(headerString,",");
					while(st.hasMoreTokens())
					{
						String string = st.nextToken();
						if(headersList.contains(string))
							selectedHeaderlist.add(string);
					}
				}
				for (int k = 0; k < selectedHeaderlist.size(); k++) {
					probeHeaderList.add(selectedHeaderlist.get(k));
					headerCount++;
				
				}
				Boolean isDynamicTablesEnable = (Boolean)ws.get(CGHWorkspaceKeys.IS_SHOW_GENES_IN_REPORT);
	            if(isDynamicTablesEnable)
	            {
	            	probeHeaderList.add("Genes");
					headerCount++;
				}
			
				ArrayList<Track> tracks = ws.getTracks().getAllVisibleTracksForReports(ws.getBuidName());
				if(tracks != null && tracks.size()> 0)
				{
					for (Track track : tracks) {
						probeHeaderList.add(track.getTrackName());
						headerCount++;
					}
				}
			
				probeHeaderList.add("Logratio");
				probeHeaderList.add("Amplification");
				probeHeaderList.add("Deletion");
			
				String[] headers = new String[headerCount+1];
				for (int j = 0; j < headerCount; j++) 
				{
					headers[j] = "";
				}
				headers[headerCount]= currentArrayName;
			
				customBufferedWriter.writeHeader(headers);
				headers = probeHeaderList.toArray(new String[0]);
				customBufferedWriter.writeHeader(headers);
				String splitReportSetting = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT);
				// Per-chromosome probe reports return here and the writer is not closed.
				if(splitReportSetting.equalsIgnoreCase("perChromosome"))
				{
					return ;
				}
			}
			// close() ends a partial report; closeWithoutTag leaves a complete report's structure
			// open after flushing.
			if(!isComplete)
				customBufferedWriter.close();
			else
			{
				customBufferedWriter.flush(); 
				customBufferedWriter.closeWithoutTag();
			}
		}
		catch(IOException ioe)
		{
			objLogger.error(new CGHException(1000,ioe).toString());
		}
	}
	public CustomBufferedWriter getCustomBufferedWriter()
	{
		return customBufferedWriter;
	}
	public boolean isPdfReport() {
		return isPdfCytoReport;
	}
	/**
	 * With combined mode enabled, a new XLS writer opens on the first name; otherwise the writer
	 * is cleared. If opening fails, the IOException is logged and the previous writer stays in
	 * place.
	 */
	public void setReportFileName(String[] reportFiles, boolean isCombineXmlXlsEnabled) {
		this.fileName = reportFiles;
		try {
			if(isCombineXmlXlsEnabled)
				this.customBufferedWriter = new XLSBufferedWriter(fileName[0]);
			else
				this.customBufferedWriter = null;
		} catch (IOException e) {
			objLogger.error(new CGHException(1000,e).toString());
		}
	}
	
}
