package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This is a filter that filters on set of metrics
 * 
 */
public class MetricSetFilter
{
	private static Logger objLogger = Logger.getLogger(MetricSetFilter.class.getName());
	/**
	 * When true, arrays from an old CGH version get the filter flag (status 4); when false they
	 * get status -5 and skip later processing.
	 */
	private static boolean filterOldVersion = true; // toggle on/off old version

	public Object processStep(Object inObj)
	{
		objLogger.debug(" MetricSetFilter processing ...");
		return inObj;
	}

	/**
	 * 
	 * @param microArrayInfos : list of microarray information to do Quality Control
	 * @param selectedFilter : filter used for the step
	 * @return the microarray information with the filter status updated
	 * @throws CGHException
	 */
	public Object processStep(MicroArrayInfo[] microArrayInfos, Filter selectedFilter)
			throws CGHException
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(MicroArrayInfo[], Filter)"));

		// With a null array or null filter nothing is evaluated and the input array comes back
		// unchanged.
		if ((microArrayInfos != null) && (selectedFilter != null))
		{
			Conditions filterConditions = selectedFilter.getConditions();
			// The first condition's value is read as the metric set name; every filter of this
			// kind must have at least one condition.
			Condition con = filterConditions.get(0);
			String metricSetName = con.getValue();

			// Conditions are copied so evaluation never changes the filter's own condition list.
			filterConditions = CGHUtil.copyConditions(filterConditions);
			boolean isIncludingFilter = selectedFilter.isIncludingFilter();
			List<MicroArray> listOfMicroArray = new ArrayList<MicroArray>();
			for (int ma = 0; ma < microArrayInfos.length; ma++)
			{
				MicroArrayInfo maInfo = microArrayInfos[ma];
				maInfo.getStatus();
				listOfMicroArray.add((MicroArray)maInfo.microArray);
			}

			MetricSetUtility metricSetUtility = new MetricSetUtility();
			Properties msNames = null;
			msNames = metricSetUtility.getListOfMetricSetNames();

			MetricSetEntity metricSet = null;
			try
			{
				// The metric set name maps to a numeric id through the names list. A missing or
				// non-numeric id stops the step with an error naming the metric set.
				metricSet = metricSetUtility.getMetricSetEntity(Integer.parseInt(msNames.getProperty(metricSetName)));
			}
			catch (NumberFormatException e1)
			{
				throw new IllegalArgumentException("Metric set '" + metricSetName
						+ "' has no numeric id in the metric set names list", e1);
			}

			// The metrics and thresholds must be attached before evaluation, because the engine
			// reads them from the metric set.
			Integer id = metricSet.getGroupId();

			LinkedHashMap hm = null;
			hm = metricSetUtility.getMetrics(id);
			metricSet.setMetricsMap(hm);
			metricSet.setThresholdsMap(metricSetUtility.getThresholds(metricSet.getGroupId()));

			QueryUtility queryUtility = new QueryUtility();
			HashMap<String, HashMap<String, MicroArraySampleInfo>> resultHash = queryUtility
					.getExtractionData(listOfMicroArray);
			ExtractionSetData extrationSetData = queryUtility.getDataForEvaluation(resultHash);
			EvaluationData inputData = new EvaluationData();
			inputData.setExtractionSetDataObject(extrationSetData);
			inputData.setMetricSetObject(metricSet);
			EvaluationEngine engine = new EvaluationEngine();
			engine.setEvaluationDataObject(inputData);

			// All arrays are evaluated in one call; the results are keyed by microarray id and
			// read back per array below.
			ResultData resultData = engine.evaluate();

			// process each microarray with the evaluation results
			for (int ma = 0; ma < microArrayInfos.length; ma++)
			{
				MicroArrayInfo maInfo = microArrayInfos[ma];
				// The status is captured before any change, so bit 4 is set or cleared on the
				// original value and the other bits are kept.
				int status = maInfo.getStatus();

				// Old-version arrays are not evaluated at all; their status is overwritten, not
				// combined with bits.
				if (CGHUtil.isOldVersion(maInfo.microArray.getCghVersion()))
				{
					if (filterOldVersion)
					{
						// set the filter flag
						maInfo.setStatus(4);
					}
					else
					{
						// skip all old version's later processing
						maInfo.setStatus(-5);
					}
				}
				else
				{
					IMicroArray microArray = maInfo.getArray();
					// Throws if the evaluation produced no result for this array id.
					boolean conditionResult = (this).applyConditions(filterConditions, microArray,
							resultData.getData().get(microArray.getId()).getResult());

					// Status 1 is left untouched. For any other status, bit 4 is set when the pass
					// result equals the filter being excluding-type inverted, e.g. an including
					// filter with a pass on status 2 gives 6.
					if (maInfo.getStatus() != 1)
					{
						// We have to compare if current MicroArrayInfo pass or not, but we also need to consider
						// if there is a flag saying "including" or "excluding" the passed microarrays
						if (conditionResult)
						{
							// MicroArray has passed the filter conditions
							if (isIncludingFilter)
							{
								// set the filter flag
								maInfo.setStatus(status | 4);
							}
							else
							{
								// clear the filter flag
								maInfo.setStatus(status & ~4);
							}
						}
						else
						{
							// MicroArray has not passed the filter conditions
							if (isIncludingFilter)
							{
								// clear the filter flag
								maInfo.setStatus(status & ~4);
							}
							else
							{
								// set the filter flag
								maInfo.setStatus(status | 4);
							}
						}
					}
				}
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "processStep(MicroArrayInfo[], Filter)"));
		return microArrayInfos;
	}
	

	/**
	 * Check if the metric results of a microarray fit the filter conditions
	 * 
	 * @param conditions
	 *            list of conditions
	 * @param microArray
	 *            microarray that needs the comparison
	 * @param data
	 *            metric results of the microarray, keyed by metric name
	 * 
	 * @return true if the metric results of the microarray match the conditions, otherwise return false
	 */
	private boolean applyConditions(Conditions conditions, IMicroArray microArray, HashMap<String, MetricResult> data)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "applyConditions"));

		boolean finalResult = false;

		// Conditions combine left to right with no precedence: A OR B AND C evaluates as (A OR B)
		// AND C.
		int n = conditions.size();
		for (int i = 0; i < n; i++)
		{
			Condition condition = conditions.get(i);

			String operand = condition.getOperand();

			// Throws if the metric named by the operand is absent from the results; a metric with
			// a null result counts as a failed condition.
			String strAttributeValue = data.get(operand).getResult();
			
			boolean conditionResult;
			if (strAttributeValue == null)
			{
				conditionResult = false;
			}
			else
			{
				conditionResult = condition.test(strAttributeValue);
				// For NOTEQUALS the test result is inverted here, so the test is taken to check
				// equality.
				if (condition.getOperator().equals("NOTEQUALS"))
				{
					conditionResult = !conditionResult;
				}
			}

			// The first condition's joining operator is ignored.
			if (i == 0)
			{
				finalResult = conditionResult;
			}
			else if (condition.getPrevConditionOperator().equals("AND"))
			{
				finalResult = finalResult && conditionResult;
			}
			else
			{
				finalResult = finalResult || conditionResult;
			}
			objLogger.debug("Microarray " + microArray.getId() + " value for " + operand + " is "
					+ strAttributeValue);
			objLogger.debug("condition Result for Microarray " + microArray.getId() + " for "
					+ operand + " is " + finalResult);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "applyConditions"));
		return finalResult;
	}
	/**
	 * Returns true if any type-7 filter uses the metric set. With a non-null metric name, one of
	 * that filter's conditions must also name the metric, ignoring case.
	 */
	public static boolean isMetricsSetMetricUsed(String metricSetName, String metricName){
		
		boolean result = false;
        ArrayList filterList = WorkSpace.getInstance()
				.getFilters().getFiltersByType(7)
				.getFilterList();
		for(Object temp:filterList){
			Filter filter = (Filter)temp;
			Condition con = filter.getConditions().get(0);
			if(metricName!=null){
				if(con.getValue().equals(metricSetName))
				{
					Conditions conditions = CGHUtil.copyConditions(filter.getConditions());
					for(int i = 0;i<conditions.size();i++){
						Condition condition = conditions.get(i);
						if(condition.getOperand().equalsIgnoreCase(metricName)){
							result = true;
							// This break only leaves the condition loop; the filter loop keeps
							// going, and the result stays true.
							break;
						}
					}
				}
			}
			else
			{
				if(con.getValue().equals(metricSetName))
				{
					result = true;
					break;
				}
			}
				
	
			}
		return result;
	}
}
