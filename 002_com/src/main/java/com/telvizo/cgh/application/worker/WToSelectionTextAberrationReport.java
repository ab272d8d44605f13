package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;

/**
 * This class moves the aberration type value to workspace
 * depending upon the text Selected.
 *
 */
public class WToSelectionTextAberrationReport extends Worker
{
	private static Logger logger = Logger.getLogger(WToSelectionTextAberrationReport.class.getName());

	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Always returns true; errors are only logged. Key 30295 is set on every path that reaches a
	 * decision.
	 */
	public boolean doJob() 
	{
		try
		{
			Boolean aberrationBased = (Boolean)ws.get(30014);
			Object textAbReportflag = ws.get(30064);
			if(aberrationBased!=null)
			{
				if(aberrationBased)
				{
					logger.debug("aberration...");
					// An empty selection is recorded as "Textaberrationreportnotselected" in 30053
					// rather than left unset.
					if((String)ws.get(20141)!=null)
					{
						String param = (String)ws.get(20141);
						ws.set(30053, param);
						Boolean bTextReporIntervalBased = false;
						if(textAbReportflag!=null)
						{
							if((Boolean)textAbReportflag)
							{
								// In interval mode 30295 is forced false and the interval value
								// and report name go into 30293 and 30294 instead.
								if(param.equals("intervalBased"))
								{
									bTextReporIntervalBased = true;
									String intervalValue = (String)ws.get(902);
									String xmlName = (String)ws.get(21173);
									if(xmlName!=null && xmlName.endsWith(".pdf"))
									{
										// Swaps the extension: "report.pdf" drops its last three
										// characters to "report." and becomes "report.xml".
										xmlName = xmlName.substring(0, xmlName.length() - 3);
										xmlName = xmlName + "xml";
									}
									ws.set(30293, intervalValue);
									ws.set(30294, xmlName);
									ws.set(30295, false);	
								}
								else
								{
									ws.set(30295, textAbReportflag);
								}
							}
							else
							{
								ws.set(30295, false);	
							}
						}
						else
						{
							ws.set(30295, false);
						}
						// 30292 is true only on the interval path; every other selection resets it
						// to false.
						ws.set(30292, bTextReporIntervalBased);	
						logger.debug("Param valu:"+param);
					}
					else
					{
						ws.set(30053,"Textaberrationreportnotselected");
						logger.debug("No Param valu:");
					}
				}
				else
				{
					if(textAbReportflag!=null)
					{
						ws.set(30295, textAbReportflag);
					}
					else
					{
						ws.set(30295, false);
					}
					ws.set(30053,"Textaberrationreportnotselected");
						logger.debug("Not selected text aberration ");	
				}
			}
			else
			{
				if(textAbReportflag!=null)
				{
					ws.set(30295, textAbReportflag);
				}
				else
				{
					ws.set(30295, false);
				}
				ws.set(30053,"Textaberrationreportnotselected");
				logger.debug("Not selected text aberration ");	
			}
		}
		catch (Exception e)
		{
			logger.error("Error in WToSelectionTextAberrationReport", e);
		}
		return true;
	}
}
