/*
 * Scores metric expressions against extracted column values and grades each value against
 * threshold limits. expressionMakeReady first wraps column names in '¿' markers and rewrites Min,
 * Max and Abs calls into ExpressionEvaluator operators. EvaluateMetric then substitutes an
 * extraction's values, computes the number and passes it to getStatusResult. evaluate repeats this
 * for every metric of every extraction and gathers the results in the shared result field.
 * setEvaluationDataObject must be called before evaluate or evaluateExpression.
 */
package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.util.NameForStatsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EvaluationEngine {

	EvaluationData evaluationDataObject=null;
	/**
	 * evaluate never resets this, so repeated calls keep adding into the same object unless
	 * setResult replaces it.
	 */
	ResultData result = new ResultData();

	public EvaluationData getEvaluationDataObject() {
		return evaluationDataObject;
	}

	public ResultData getResult() {
		return result;
	}

	public void setEvaluationDataObject(EvaluationData evaluationDataObject) {
		this.evaluationDataObject = evaluationDataObject;
	}

	public void setResult(ResultData result) {
		this.result = result;
	}

	public ResultData evaluate() {
		ExtractionSetData extSetData = evaluationDataObject.getExtractionSetDataObject();
		HashMap<String,ExtractionData> extSetMap = extSetData.getData();
		Iterator iterator = extSetMap.keySet().iterator();
		while (iterator.hasNext()) {
			ExtractionData extData = extSetMap.get(iterator.next());
			EvaluateSingleArray(extData);
		}
		return result;
	}

	/**
	 * A metric is evaluated once for each threshold whose metric id matches its own. If none
	 * matches, it is evaluated once against a default-constructed ThresholdEntity.
	 */
	private void EvaluateSingleArray(ExtractionData extData) {
		MetricSetEntity metricSet = evaluationDataObject.getMetricSetObject();
		ExtractionResult singleResult = new ExtractionResult();
		singleResult.setMetricSetName(metricSet.getGroupName());

		try{
			HashMap metricsMap = metricSet.getMetricsMap();
			HashMap thresholdMap = metricSet.getThresholdsMap();
			Iterator iterator = metricsMap.keySet().iterator();
			while (iterator.hasNext()) {
				MetricEntity metric = (MetricEntity)metricsMap.get(iterator.next());
				Iterator iterator2 = thresholdMap.keySet().iterator();
				boolean isThresholdFound=false;
				while (iterator2.hasNext()) {
					ThresholdEntity threshold = (ThresholdEntity)thresholdMap.get(iterator2.next());
					if (threshold.getMetricId().equals(metric.getMetricId())) {
						MetricResult metricresult =null;
						metricresult = EvaluateMetric(metric,threshold,extData);
						singleResult.addResult(metric.getMetricName(), metricresult);
						isThresholdFound=true;
					}
				}
				if (!isThresholdFound) {
					MetricResult metricresult =null;
					metricresult = EvaluateMetric(metric,new ThresholdEntity(),extData);
					singleResult.addResult(metric.getMetricName(), metricresult);
				}
			}
			// Reached only if no metric threw; on an exception the extraction gets no entry in
			// result and only a stack trace is printed.
			result.addData(extData.getExtractionName(),singleResult);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * If a marked column is absent, or holds a null string, this returns at once with a null value
	 * and status entry 3; the threshold limits are carried in every case. Example: "X+Y" becomes
	 * "¿X¿+¿Y¿", and with X = "2" and Y = "3" it becomes "2+3", which evaluates to 5.0.
	 */
	private MetricResult EvaluateMetric(MetricEntity metric,ThresholdEntity threshold,ExtractionData extData) {
		String expression = metric.getExpression();
		Double metricValue;
		String status=null;
		expression = expressionMakeReady(expression);
		for (int i = 0; i < expression.length(); i++) {
			String columnName="";
			if (expression.charAt(i) == '¿') {
				int j=i+1;
				while (j < expression.length()) {
					if (expression.charAt(j) != '¿') {
						columnName+=expression.charAt(j);
						j++;
						continue;
					} else {
						i++;
						DataValue value = extData.getData().get(columnName);
						String col = '¿'+columnName+'¿';
						if (value !=null) {
							String str = value.getValue();
							if(str!=null) {
								// replaceAll fills every occurrence of the marked name, so a
								// column used twice is substituted in one pass.
								expression = expression.replaceAll(col, str);
								break;
							} else {
								return new MetricResult(null, CGHUtil.QcMetricResultStatus[3], metric.getMetricName(),
										threshold.getLowerLimitValue(), threshold.getLowerWarningLimitValue(),
										threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
							}
						} else {
							return new MetricResult(null, CGHUtil.QcMetricResultStatus[3], metric.getMetricName(),
									threshold.getLowerLimitValue(), threshold.getLowerWarningLimitValue(),
									threshold.getUpperWarningLimitValue(), threshold.getUpperLimitValue());
						}
					}
				}
			}
		}

		metricValue = expressionEvaluate(expression);
		status=getStatusResult(metricValue,threshold);
		return new MetricResult(metricValue,status,metric.getMetricName(),threshold.getLowerLimitValue(),threshold.getLowerWarningLimitValue(),threshold.getUpperWarningLimitValue(),threshold.getUpperLimitValue());
	}

	/**
	 * Instead of real data, each marked column is replaced by the current scan position as an
	 * integer. The code from calculateDouble is returned: 0 means the expression converts and
	 * evaluates, and any other value is an error.
	 */
	public int validateExpression(String expression) {
		expression = expressionMakeReady(expression);
		for (int i = 0; i < expression.length(); i++) {

			String columnName="";
			if(expression.charAt(i)=='¿') {
				for(int j=i+1;j<expression.length();j++) {
					if(expression.charAt(j)!='¿') {
						columnName+=expression.charAt(j);
						continue;
					} else {
						i++;
						String col = '¿'+columnName+'¿';
						expression = expression.replaceAll(col, Integer.valueOf(i).toString());
						break;
					}
				}
			}
		}
		ExpressionEvaluator e = new ExpressionEvaluator();
		return e.calculateDouble(expression);
	}

	/**
	 * The error code is ignored. If conversion to RPN fails, result keeps the evaluator's initial
	 * 0.0, so a malformed expression yields 0.0.
	 */
	private Double expressionEvaluate(String expression) {
		ExpressionEvaluator e = new ExpressionEvaluator();
		e.calculateDouble(expression);
		double ans = e.result;
		return ans;
	}

	/**
	 * The lists run from the top limit down. The in-range status is inserted into status only, so
	 * lower limits return the band above them, one position past their own index. Upper limits
	 * match when the value is strictly above them; lower limits match when the value is at or
	 * above them. If no limit matches, the last status is returned.
	 */
	private String getStatusResult(Double metricValue,ThresholdEntity threshold) {
		List<Double> limit = new ArrayList<Double>();
		List<String> status = new ArrayList<String>();
		List<Boolean> direction = new ArrayList<Boolean>();
		if (threshold.getUpperLimitValue()!=null) {
			limit.add(threshold.getUpperLimitValue());
			status.add(CGHUtil.QcMetricResultStatus[0]);
			direction.add(true);
		}
		if (threshold.getUpperWarningLimitValue()!=null) {
			limit.add(threshold.getUpperWarningLimitValue());
			status.add(CGHUtil.QcMetricResultStatus[1]);
			direction.add(true);
		}

		status.add(getGoodOrExcellent(threshold));

		if (threshold.getLowerWarningLimitValue()!=null) {
			limit.add(threshold.getLowerWarningLimitValue());
			status.add(CGHUtil.QcMetricResultStatus[1]);
			direction.add(false);
		}

		if (threshold.getLowerLimitValue()!=null) {
			limit.add(threshold.getLowerLimitValue());
			status.add(CGHUtil.QcMetricResultStatus[0]);
			direction.add(false);
		}

		// With no limits set, nothing can be compared, so entry 3 is returned.
		if (limit.size()==0) {
			return CGHUtil.QcMetricResultStatus[3];
		}

		// Example with U=10, UW=8, LW=2, L=0: 12 gives entry 0, 9 gives entry 1, 5 gives the
		// in-range status, 1 gives entry 1 from position 3, and -1 falls through to entry 0.
		if(compare(metricValue, limit.get(0), direction.get(0))){
			return status.get(0);
		} else {
			for (int i=0;i<limit.size()-1;i++) {
				if(compare(metricValue, limit.get(i+1), direction.get(i+1))){
					return status.get(i+1);
				}
			}
		}
		return status.get(status.size()-1);
	}

	/**
	 * Because of the strict and non-strict tests, a value exactly equal to either limit counts as
	 * inside the band.
	 */
	public Boolean compare (Double value, Double threshold, Boolean direction) {
		if (direction) {
			if (value>threshold) {
				return true;
			}
			return false;
		}
		else {
			if (value>=threshold) {
				return true;
			}
			return false;
		}
	}

	/**
	 * In the first pass, each distinct token that is neither a number nor Min, Max or Abs is
	 * wrapped in '¿' markers wherever it occurs. The second pass rewrites the function calls using
	 * ExpressionEvaluator operators: > returns the larger operand, < the smaller, and ê the
	 * absolute value of its right operand.
	 */
	public String expressionMakeReady(String expression) {
		expression = expression.trim();
		String delims = "[ ,+-/*()]+";
		String[] tokens = expression.split(delims);
		List<String> colList = new ArrayList<String>();
		for (int i=0; i<tokens.length; i++) {
			if (!tokens[i].equalsIgnoreCase("Min") && !tokens[i].equalsIgnoreCase("Max") && !tokens[i].equalsIgnoreCase("Abs")) {
				try {
					Double.parseDouble(tokens[i]);
				} catch (NumberFormatException e) {
					String columnName ='¿'+tokens[i]+'¿';
					if(!tokens[i].equals("")&&!colList.contains(tokens[i])){
						// colList keeps a name from being wrapped twice, which would nest markers.
						expression = expression.replaceAll(tokens[i], columnName);
						colList.add(tokens[i]);
					}
				}
			}
		}

		String delimsReady = "[ +-/*()]+";
		String[] tokensReady = expression.split(delimsReady);
		boolean isMin = false;
		boolean isMax = false;
		boolean isAbs = false;
		for (int i=0; i<tokensReady.length; i++) {
			if (tokensReady[i].equalsIgnoreCase("Min")) {
				isMin = true;
				isMax = false;
				if (!isAbs) {
					isAbs = false;
				}
				continue;
			} else if (tokensReady[i].equalsIgnoreCase("Max")) {
				isMin = false;
				isMax = true;
				if (!isAbs) {
					isAbs = false;
				}
				continue;
			} else if (tokensReady[i].equalsIgnoreCase("Abs")) {
				isAbs = true;
				if (!isMin) {
					isMin = false;
				}
				if (!isMax) {
					isMax = false;
				}
				continue;
			} else {
				String expressionTemp ="";
				// Example: Max(¿X¿,¿Y¿) becomes (¿X¿ > ¿Y¿); Min is rewritten the same way with <.
				if(isMax) {
					expression = expression.replaceFirst(",", " > ");
					expressionTemp = expression.replaceFirst("Max", "");

					if (expressionTemp.equalsIgnoreCase(expression)) {
						expression = expression.replaceFirst("max", "");
					} else {
						expression =expressionTemp;
					}
					isMax=false;
				}

				if(isMin) {
					expression = expression.replaceFirst(",", " < ");
					expressionTemp = expression.replaceFirst("Min", "");

					if (expressionTemp.equalsIgnoreCase(expression)) {
						expression = expression.replaceFirst("min", "");
					} else {
						expression =expressionTemp;
					}
					isMin=false;
				}

				// Example: Abs(¿X¿) becomes ( 0 ê (¿X¿)). The leading 0 supplies the left operand
				// that the RPN evaluator pops before it applies ê.
				if(isAbs) {
					String beforeAbs="";
					String absArgument="";
					String afterAbs="";
					int indexOf = expression.indexOf("Abs");
					expression = expression.replaceFirst("Abs", "");
					beforeAbs = expression.substring(0, indexOf);
					int index = getAbsoluteExpressionEndPosition(expression, indexOf);
					absArgument = expression.substring(indexOf+1, index);
					afterAbs = expression.substring(index+1);
					expression = beforeAbs + "( 0 "+ ExpressionEvaluator.operator_ABS +" ("+absArgument+"))" + afterAbs ;
					isAbs=false;
				}
			}
		}
		return expression;
	}


	/**
	 * indexOf must point at the opening parenthesis. The scan tracks nesting depth and returns the
	 * index of the matching ')', or 0 if none is found. Example: (a(b)) from 0 returns 5.
	 */
	public int getAbsoluteExpressionEndPosition(String expression, int indexOf) {
		int j=0;
		for (int i=indexOf+1;i<expression.length();i++) {
			char ch = expression.charAt(i);
			if (ch =='(') {
				j++;
			}
			if (ch ==')') {
				if (j ==0) {
					return i;
				}
				j--;
			}
		}
		return 0;
	}

	/**
	 * The array is filled in the map's key-iteration order. An entry stays null if evaluation for
	 * that extraction throws.
	 */
	public Double[] evaluateExpression(String expression) {

		ExtractionSetData extSetData = evaluationDataObject.getExtractionSetDataObject();
		HashMap<String,ExtractionData> extSetMap = extSetData.getData();
		Iterator iterator = extSetMap.keySet().iterator();
		Double[] data = new Double[extSetMap.size()];
		int i=0;

		while (iterator.hasNext()) {
			ExtractionData extData = extSetMap.get(iterator.next());
			data[i]= EvaluateSingleArrayForExpressionOnly(extData,expression);
			i++;
		}
		return data;
	}

	private Double EvaluateSingleArrayForExpressionOnly(ExtractionData extData,String expression) {
		Double ans =null;
		try{
			ans = EvaluateMetric(extData,expression);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return ans;
	}

	/**
	 * Marked names are resolved to data keys through NameForStatsParams.getColumnFromDisplayName.
	 * A missing column or null value becomes 0.0000, so evaluation continues rather than stopping
	 * early.
	 */
	private Double EvaluateMetric(ExtractionData extData, String expression) {
		expression = expressionMakeReady(expression);

		for (int i = 0; i < expression.length(); i++) {
			String columnName="";
			if (expression.charAt(i) == '¿') {
				int j=i+1;
				while (j < expression.length()) {
					if (expression.charAt(j) != '¿') {
						columnName+=expression.charAt(j);
						j++;
						continue;
					} else {
						i++;

						DataValue value = extData.getData().get(NameForStatsParams.getColumnFromDisplayName(columnName));
						String col = '¿'+columnName+'¿';
						if (value !=null) {
							String str = value.getValue();
							if(str!=null) {

								expression = expression.replaceAll(col, str);
								break;

							} else {
								expression = expression.replaceAll(col, "0.0000");
								break;
							}
						} else {
							expression = expression.replaceAll(col, "0.0000");
							break;
						}
					}
				}
			}
		}

		return expressionEvaluate(expression);
	}

	public static String[] getResultStatus() {
		return CGHUtil.QcMetricResultStatus;
	}

	/**
	 * Bits record which limits exist: upper 8, upper warning 4, lower warning 2, lower 1. Example:
	 * upper and lower limits only give 8 + 1 = 9, so the in-range band gets entry 1.
	 */
	private String getGoodOrExcellent(ThresholdEntity threshold) {
		int index=0;

		if (threshold.getUpperLimitValue()!=null) {
			index +=8;
		}
		if (threshold.getUpperWarningLimitValue()!=null) {
			index +=4;
		}
		if (threshold.getLowerWarningLimitValue()!=null) {
			index +=2;
		}
		if (threshold.getLowerLimitValue()!=null) {
			index ++;
		}
		switch(index) {
		case 1 : //No Upper Limit
		case 8 : //No Lower Limit
		case 9 : //No Warning Limits
			return CGHUtil.QcMetricResultStatus[1];
		default:
			return CGHUtil.QcMetricResultStatus[2];
		}
	}
}
