/*
 * Reads the text-aberration and cyto report flags from the shared WorkSpace singleton and writes
 * back the report type and the cyto-only flag. When both flags are true and the report type is
 * "intervalBased", it also stores the xls and xml report names and asks for both reports to run.
 * Any exception is logged, and the method still returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class moves the aberration type value to workspace
 * depending upon the text Selected.
 *
 */
public class WToSelectionTextAberrationReport extends Worker
{
	private static Logger logger = Logger.getLogger(WToSelectionTextAberrationReport.class.getName());

	private WorkSpace ws = WorkSpace.getInstance();

	public boolean doJob() 
	{
		try
		{
			// A non-Boolean value here throws ClassCastException, which the catch logs, so no keys
			// are written.
			Boolean aberrationBased = (Boolean)ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG);
			Object textAbReportflag = ws.get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF);
			// A missing flag is handled the same way as false: the report is marked as not
			// selected.
			if(aberrationBased!=null)
			{
				if(aberrationBased)
				{
					logger.debug("aberration...");
					if((String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE)!=null)
					{
						String param = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
						ws.set(CGHWorkspaceKeys.WS_REPORT_TYPE, param);
						// Stays false unless the cyto flag is true and the type is
						// "intervalBased"; it is published at the end of this branch.
						Boolean bTextReporIntervalBased = false;
						if(textAbReportflag!=null)
						{
							if((Boolean)textAbReportflag)
							{
								if(param.equals("intervalBased"))
								{
									bTextReporIntervalBased = true;
									String intervalValue = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
									String xmlName = (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
									if(xmlName!=null && xmlName.endsWith(".pdf"))
									{
										// Keeps the dot and swaps the extension: "run.pdf" becomes
										// "run." and then "run.xml". Names without ".pdf" pass
										// unchanged, and null stays null.
										xmlName = xmlName.substring(0, xmlName.length() - 3);
										xmlName = xmlName + "xml";
									}
									ws.set(CGHWorkspaceKeys.NAME_FOR_XLS_REPORT, intervalValue);
									ws.set(CGHWorkspaceKeys.NAME_FOR_XML_REPORT, xmlName);
									ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, false);	
								}
								else
								{
									// The cyto flag is true in this branch, so this stores true.
									ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, textAbReportflag);
								}
							}
							else
							{
								ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, false);	
							}
						}
						else
						{
							ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, false);
						}
						ws.set(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS, bTextReporIntervalBased);	
						logger.debug("Param valu:"+param);
					}
					else
					{
						// A fixed marker value that stands in for "no report type" in the
						// workspace.
						ws.set(CGHWorkspaceKeys.WS_REPORT_TYPE,"Textaberrationreportnotselected");
						logger.debug("No Param valu:");
					}
				}
				else
				{
					if(textAbReportflag!=null)
					{
						ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, textAbReportflag);
					}
					else
					{
						ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, false);
					}
					ws.set(CGHWorkspaceKeys.WS_REPORT_TYPE,"Textaberrationreportnotselected");
						logger.debug("Not selected text aberration ");	
				}
			}
			else
			{
				if(textAbReportflag!=null)
				{
					ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, textAbReportflag);
				}
				else
				{
					ws.set(CGHWorkspaceKeys.RUN_ONLY_FOR_CYTO_REPORTS, false);
				}
				ws.set(CGHWorkspaceKeys.WS_REPORT_TYPE,"Textaberrationreportnotselected");
				logger.debug("Not selected text aberration ");	
			}
		}
		catch (Exception e)
		{
			logger.error("Error in WToSelectionTextAberrationReport", e);
		}
		// Returns true even after an error, so callers cannot tell from the result that it failed.
		return true;
	}
}
