/*
 * Copies feature-extractor header values from each array's sample info into numeric array
 * attributes, then merges contributing arrays' attributes into the super arrays listed under
 * FUSING_ARRAY in the workspace. For an array whose Polarity attribute is -1, the header is looked
 * up under the flipped name at the same index. The value is still stored under the normal metric
 * name. The fusing list is cleared once it has been processed.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.FEHeaderNotFoundException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class contains the method for calculating the metrics using FE values
 * 
 */
public class MetricsFromFE extends QCMetric
{

	private static Logger objLogger = Logger.getLogger(MetricsFromFE.class.getName());

	/**
	 * This method calculates the metrics using FE values
	 */
	public void calculateMetrics(MicroArray mArray[], String filterType[], HashMap filterMap)
			throws FEHeaderNotFoundException
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));

		String metricsNames[] = null;
		String metricsToCalculate[] = null;
		try
		{
			metricsNames = getMetricNames(filterType);
			// Read at the same index as metricsNames, so it needs at least as many entries as
			// metricsNames.
			metricsToCalculate = MetricsUtil.getFlippedMetricsToCalculate();
		}
		catch (JDOMException e)
		{
			StackTraceElement[] stack = e.getStackTrace();
			objLogger.fatal(e.getMessage());
			for (int i = 0; i < stack.length; i++)
			{
				objLogger.fatal(stack[i].toString());
			}
			return;
		}

		if (metricsNames == null || metricsToCalculate == null)
		{
			objLogger.warn("No metrics to calculate. metricsNames is null.");
			return;
		}
		else if (metricsNames.length == 0 && metricsToCalculate.length == 0)
		{
			objLogger.warn("No metrics to calculate.");
			return;
		}

		if (mArray == null || mArray.length == 0)
		{
			objLogger.fatal("Error in calculateMetrics. mArray is null.");
			return;
		}

		for (int i = 0; i < mArray.length; i++)
		{
			MicroArray cArray = mArray[i];
			HashMap hmSampleInfo = new HashMap();
			try
			{
				// If this throws, the empty map stays and every lookup gives null and a warning. A
				// null result instead makes each lookup throw NullPointerException, which is
				// logged per metric.
				hmSampleInfo = cArray.getSampleInfo();
			}
			catch (CGHException e)
			{
				objLogger.fatal(new CGHException(e));
			}
			catch (IncompleteImportException e)
			{
				objLogger.fatal(new CGHException(e));
			}

			for (int index = 0; index < metricsNames.length; index++)
			{
				try
				{
					MicroArraySampleInfo msi = null;
					// Arrays without a Polarity attribute default to 1 and use the unflipped
					// header name.
					if (cArray.getAttribute("Polarity", 1) == -1)
					{
						msi = (MicroArraySampleInfo) hmSampleInfo.get(metricsToCalculate[index]);
					}
					else
					{
						msi = (MicroArraySampleInfo) hmSampleInfo.get(metricsNames[index]);
					}
					if (msi == null)
					{
						objLogger.warn("Feheader " + metricsNames[index] + "or "
								+ metricsToCalculate[index] + " not found for array " + cArray.getName());
						continue;
					}
					String value = msi.value;

					// An unparseable value is logged and the attribute is left unset for this
					// array.
					if (value != null)
					{
						try
						{
							double usedValue = Double.parseDouble(value);
							cArray.setAttribute(metricsNames[index], usedValue);
						}
						catch (NumberFormatException ne)
						{
							objLogger.fatal(new CGHException(ne));
						}
					}
				}
				catch (ClassCastException e)
				{
					objLogger.fatal(new CGHException(e));
				}
				catch (NullPointerException ne)
				{
					objLogger.fatal(new CGHException(ne));
				}
			}
		}

		// Copy the attributes of the contributing arrays into the loaded super arrays.
		WorkSpace workspace = WorkSpace.getInstance();
		if (workspace.get(CGHWorkspaceKeys.FUSING_ARRAY) != null)
		{
			ArrayList alSArray = (ArrayList) workspace
					.get(CGHWorkspaceKeys.FUSING_ARRAY);
			
			MicroArray mAray = null;
			String arrayName = null;
			for (Iterator itr = alSArray.iterator(); itr.hasNext();)
			{
				arrayName = itr.next().toString();
				mAray = workspace.getMicroArrays().getMicroArrayByName(arrayName);
				if (mAray != null)
				{
					// Super arrays listed under FUSING_ARRAY that are not found by name in the
					// workspace are skipped.
					String []contributors = mAray.getContributingArrays();
					if (contributors != null)
					{
						for(int z =0;z<contributors.length;z++){
							// Contributors that are not loaded in the workspace are skipped.
							MicroArray contributorsMicroArray = workspace.getMicroArrays().getMicroArrayByName(contributors[z]);
							if (contributorsMicroArray == null) continue;
							// Stores each contributor's whole attribute set under the
							// contributor's name on the super array.
							mAray.setAttributes(contributorsMicroArray.getName(),contributorsMicroArray.getAttributes());
						}
					}
				}

			}
			// Cleared so that a later call does not merge the same super arrays again.
			workspace.set(CGHWorkspaceKeys.FUSING_ARRAY, null);
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
	}

}
