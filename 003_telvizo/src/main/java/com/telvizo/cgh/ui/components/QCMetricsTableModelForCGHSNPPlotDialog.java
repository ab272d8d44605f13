/*
 * Builds a read-only, three-column table model for a record's QC metrics in a CGH/SNP plot dialog,
 * with one metric per row showing its name, value and preferred range. The constructor reads the
 * metric list from configuration. It then decides whether the record comes from a migration
 * database and keeps that answer in a static flag that TableRow also reads. Next, init picks a
 * metric set, and setMetricSet and updateData run the evaluation engine over the workspace's QC
 * arrays, with createTableRows wrapping each array's result. Last, populateModelMaps fills the
 * inherited value, range and in-range arrays from the first row. getValueAt recomputes its value
 * and range cells on every call and does not read those arrays.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionResult;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricResult;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ResultData;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QueryUtility;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.springframework.jdbc.core.JdbcTemplate;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class QCMetricsTableModelForCGHSNPPlotDialog extends QCMetricsTableModel
{

	private static final long serialVersionUID = 3675138478736091318L;
	/**
	 * Labels shown in the value column of the "Dye Flip" row: NORMAL when the array's Polarity
	 * attribute is "1", FLIPPED for any other non-null polarity.
	 */
	private final String NORMAL = "Normal";
	private final String FLIPPED = "Flipped";

	/**
	 * Column headers, resolved from the message catalogue once per instance and returned by
	 * getColumnName for indexes 0 to 2.
	 */
	private final String _COLUMN_METRIC_NAME 			= CGHMessages.getMessage(CYTOMessageKeys.METRIC_NAME);
	private final String _COLUMN_METRIC_VALUE 			= CGHMessages.getMessage(80040);
	private final String _COLUMN_METRIC_PREFERRED_RANGE = CGHMessages.getMessage(CYTOMessageKeys.PREFERRED_RANGE);

	private static final int METRIC_NAME_INDEX = 0;
	private static final int METRIC_VALUE_COLUMN_INDEX = 1;
	private static final int PREFERRED_RANGE_COLUMN_INDEX = 2;

	/**
	 * Holds one TableRow per array in the QC display list, in list order. Cells and model maps
	 * read only the first entry.
	 */
	private ArrayList<TableRow> rows = new ArrayList<TableRow>();
	private  List<String>  doNotCheckEquals = new ArrayList<String>();			//list of metrics for which we will check < or > only and ignore = when checl for range.
	private  List<String>  metricWithSingleLessThanEqualToCondition = new ArrayList<String>();			//list of metrics which only have a single <= condition

	private List<String> metricNamesFromPropertyFileList;

	private ArrayList<SNPQCmetrics> snpQCMetricList;

	private com.telvizo.cgh.dal.entity.Record record;


	private Properties metricSetNameId ;

	private String selectedMetricSetName;
	/**
	 * Metrics whose thresholds come from CytoUtil by metric name and design, rather than from the
	 * evaluation result's own limits. Most of them read their value from the SNP QC metrics.
	 */
	private String[] metricNamesFromPropertyFile = { "Reference Correct","SNP Call Rate","Heterozygosity","Goodness of Fit (Diploid Region)","Separability","Call Ambiguity","Clonal Fraction","cnLOH Fraction","Call Accuracy","StdDevLR","DerivativeLR_Spread_Norm"};
	/**
	 * Set in the constructor to exactly six fraction digits without grouping, so 0.123 prints as
	 * "0.123000" and 1234.5 as "1234.500000".
	 */
	NumberFormat numformat = NumberFormat.getInstance(Locale.ENGLISH);
	/**
	 * Static, so the flag is shared by every instance and by the static TableRow class. Each
	 * construction resets it, and the last instance built decides it for all.
	 */
	private static boolean isMigratedRecord = false;

	public QCMetricsTableModelForCGHSNPPlotDialog(ArrayList<SNPQCmetrics> snpQCMetricList,  com.telvizo.cgh.dal.entity.Record record)
	{		
		numformat.setMaximumFractionDigits(6);
		numformat.setMinimumFractionDigits(6);
		numformat.setGroupingUsed(false);

		this.snpQCMetricList = snpQCMetricList;
		this.record = record;	
		metricNamesFromPropertyFileList = Arrays.asList(metricNamesFromPropertyFile);
		// The configured name list wins over these defaults. The "new" branch also includes
		// StdDevLR, GC Correction Slope and DerivativeLR_Spread_Norm.
		if (CGHUtil.getProperty("SHOW_NEW_QC_METRICS", false))
		{
			metrics = SNPConfig.getProperty("MANUAL_DIALOG_QC_METRICS_NAMES", "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,LogRatioImbalance,RestrictionControl,StdDevLR,GC Correction Slope,DerivativeLR_Spread_Norm," +		
				"Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy,cnLOH Fraction").split(",");

			List<String> l = new ArrayList<String>();
			Collections.addAll(l, metrics);
			// "Dye Flip" is inserted as the fourth row. With the default list it lands between
			// DerivativeLR_Spread and gRepro.
			l.add(3, "Dye Flip");
			// The target array has exactly the list's size, so toArray fills it and returns it.
			metrics = new String[metrics.length + 1];
			metrics = l.toArray(metrics);
		}
		else
			metrics = SNPConfig.getProperty("MANUAL_DIALOG_QC_METRICS_NAMES_WITHOUT_NEW_INFORMATIONAL_METRICS", "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity," +
				"rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,LogRatioImbalance,RestrictionControl,"+
				"Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy,cnLOH Fraction").split(",");
		
		// Each name listed here makes the range check and the range text use strict comparisons
		// instead of inclusive ones.
		doNotCheckEquals = CGHUtil.stringArrayToArrayList(SNPConfig.getProperty("DO_NOT_CHECK_EQUALS", "IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,gRepro,g_BGNoise,g_Signal2Noise,g_SignalIntensity,rRepro,r_BGNoise,r_Signal2Noise,r_SignalIntensity,RestrictionControl," +
				"Reference Correct,SNP Call Rate,Heterozygosity,Goodness of Fit (Diploid Region),Separability,Call Ambiguity,Clonal Fraction,Call Accuracy").split(","));
		metricWithSingleLessThanEqualToCondition = CGHUtil.stringArrayToArrayList(SNPConfig.getProperty("METRIC_WITH_SINGLE_LESS_THAN_EQUAL_TO_CONDITION", "").split(","));		

		//creating this map to change the index of any metric in One shot
		if (CGHSNPAttributeMap != null)
			CGHSNPAttributeMap.clear();
		// These arrays are sized only after metrics is final, giving one slot per table row.
		// populateModelMaps writes each slot at the same index as its metric name.
		isInRange = new Boolean[metrics.length];
		values = new Double[metrics.length];
		preferredRange = new String[metrics.length];
		CGHSNPAttributeMap = new HashMap<String, Boolean>();
		isMigratedRecord = false;
		// outside workflow mode and stacked triage, a reachable migration database marks the record as migrated
		try		
		{
			Boolean isWorkflowMode = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
			if (isWorkflowMode == null || !isWorkflowMode)
			{
				if(!StackedTriageView.getInstance().isOpen()){
					JdbcTemplate jdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
					if (jdbcTemplate != null)
						isMigratedRecord = true;
				}
			}
		} catch (Exception e)
		{
			// Any failure, including a failing external call, leaves the record treated as not
			// migrated.
			isMigratedRecord = false;
		}
		
		// Order matters: isMigratedRecord must be set before init chooses its loaders. init must
		// fill rows before populateModelMaps, which reads rows.get(0) and throws if no row was
		// created.
		init();
		populateModelMaps();
	}

	

	private void init()
	{	

		try
		{
			// metricProperties maps each metric-set name to its numeric id as a string. updateData
			// later parses that id for the selected name.
			MetricSetUtility utility =new MetricSetUtility();
			Properties metricProperties;
			if (!isMigratedRecord)
				metricProperties = utility.getListOfMetricSetNames();
			else
				metricProperties = utility.getListOfMetricSetNamesForMigration();
			if (metricProperties != null && metricProperties.size() > 0)
			{
				this.metricSetNameId = metricProperties;

				boolean isMetricSetPresent = false;
				// A stored name is used only if the metric set exists in the database. For a
				// migrated record the presence check is skipped, so isMetricSetPresent stays false
				// and the design-based fallback below always runs.
				String selMetricSet = record.getProperties().get("Metric Set Name");
				try {
					if (!isMigratedRecord)
						isMetricSetPresent = (Boolean) PersistenceManager.getReference().getValue("MetricSet", selMetricSet ,"IS_METRIC_SET_PRESENT",null);
				} catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
				}
				if (selMetricSet == null || (!isMetricSetPresent)){
					//Get design barcode
					String designBarcode = CGHUtil.getDesignIdentifier( ((MicroArray)record.getMicroArray()).getBarCode());
					//single cell designs use CytoCGH_Dx_QCMT_Jul15
					if(designBarcode != null && CytoUtil.isSingleCellAmadid(designBarcode)){
						selMetricSet ="CytoCGH_Dx_QCMT_Jul15";
					}else {					
						// Only the first design found for the barcode counts. Its "NumArrays"
						// general-info entry picks the metric-set name.
						ArrayList<Design> designs = WorkSpace.getInstance().getDesigns().getAllDesignForAmaded(designBarcode);
						if(designs != null && designs.size() > 0) {
							HashMap<String, Object> generalInfo = designs.get(0).getGeneralInfo();
							if(generalInfo != null)
								selMetricSet = CGHUtil.getMetricSetName(generalInfo.get("NumArrays"));
						}
					}	
				}				
				// When no name can be found, no metric set is loaded and rows stay empty.
				if(selMetricSet != null)
					setMetricSet(selMetricSet);
			}
		}					
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	//creating this map to change the index of any metric in One shot
	private void populateModelMaps()
	{
		int i = 0;		
		// Only the first array's row feeds the model. The counter i moves once per metric in both
		// branches, so every slot of values, isInRange and preferredRange lines up with metrics.
		TableRow row = rows.get(0);
		for (String metricName:metrics)
		{	
			if ("Dye Flip".equals(metricName)){
				// "Dye Flip" has no numeric value: it is stored as NaN, in range, with an "NA"
				// range.
				isInRange[i] = true;
				values[i]= Double.NaN;
				preferredRange[i] = "NA";
				CGHSNPAttributeMap.put(metrics[i], isInRange[i]);
				i++;
			}else{
				
				//Metrics listed in metricNamesFromPropertyFile take their thresholds from CytoUtil
				if (metricNamesFromPropertyFileList.contains(metricName))
				{
					Double valueAsDouble = null;
					if ("StdDevLR".equalsIgnoreCase(metricName)){
						// StdDevLR is read from the database as a rounded string. The query takes
						// the metric name three times and then the record id, and a null result
						// becomes NaN.
						String stdDevLRValueQuery= DatabaseQueryReader.getQueryForKey("cyto.get.qc.metric.rounded.value");
						String stdDevLRValue= NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(stdDevLRValueQuery,String.class ,new Object[]{metricName,
								metricName,	metricName, record.getRecordId()});
						if (stdDevLRValue != null)
							valueAsDouble = Double.parseDouble(stdDevLRValue);
						else 
							valueAsDouble = Double.NaN;
					}
					else
						if ("DerivativeLR_Spread_Norm".equalsIgnoreCase(metricName)){
							// This value is present only if addTheNewMetrics put it into the
							// extraction result; otherwise getMetricValue returns NaN.
							valueAsDouble = row.getMetricValue(metricName);
						}else{
							//Display RestrictionControl value from the SNP metrics, -1 means not available
							if ("RestrictionControl".equalsIgnoreCase(metricName)){
								Double value1 = row.getSNPMetricValue(metricName);
								if(value1 != null  &&  value1 != -1) {
									valueAsDouble=value1;
								} else {
									valueAsDouble = Double.NaN;
								}
							}else{
								valueAsDouble = (Double)row.getSNPMetricValue(metrics[i]);
							}
						}
					values[i] = valueAsDouble;
					// Migrated records look up thresholds by the design id. Other records use the
					// design's name.
					String designName = record.getDesignId();
					if (!isMigratedRecord)
						designName = record.getDesign().getName();
					// A missing value is never flagged as out of range, but the preferred range is
					// still worked out so the row shows its limits.
					if (Double.isNaN(valueAsDouble))
					{
						isInRange[i] = true;
						ArrayList<Double> threshold = null;
						if (!isMigratedRecord)
							threshold = CytoUtil.getMetricThreshold(
								metricName, designName);
						else 
							threshold = CytoUtil.getMetricThresholdForMigration(
									metricName, designName);
						// Metrics configured with a single upper bound get their own range text.
						// The two flags are passed as false and true to CytoUtil.
						if (metricWithSingleLessThanEqualToCondition != null && metricWithSingleLessThanEqualToCondition.contains(metricName))
							preferredRange[i] = CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold,false,true);
						else
							preferredRange[i] = CytoUtil.getPreferredRange(threshold,doNotCheckEquals.contains(metricName));
					}
					else
					{
						ArrayList<Double> threshold = null;
						if (!isMigratedRecord)
							threshold = CytoUtil.getMetricThreshold(
								metricName, designName);
						else
							threshold = CytoUtil.getMetricThresholdForMigration(
									metricName, designName);
						// threshold is read as a two-element list of lower then upper bound, so
						// the lookup must return both entries.
						isInRange[i] = CytoUtil.isValueInRange(valueAsDouble, threshold.get(0), threshold.get(1), doNotCheckEquals.contains(metricName));
						if (metricWithSingleLessThanEqualToCondition != null && metricWithSingleLessThanEqualToCondition.contains(metricName))
							preferredRange[i] = CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold,false,true);
						else
							preferredRange[i] = CytoUtil.getPreferredRange(threshold,doNotCheckEquals.contains(metricName));
					}
					
				}else{
					Double valueAsDouble = null;
					// RestrictionControl comes from the SNP metrics and not from the evaluation
					// result. getSNPMetricValue returns a primitive, so the null test never fails,
					// and -1 is the not-available marker that becomes NaN.
					if (metricName != null && "RestrictionControl".equalsIgnoreCase(metricName)){
						Double value1 = row.getSNPMetricValue(metricName);
						if(value1 != null  &&  value1 != -1) {
							valueAsDouble=value1;
						} else {
							valueAsDouble = Double.NaN;
						}
					}else{
						valueAsDouble = (Double) row.getMetricValue(metricName);
					}
					values[i]= valueAsDouble;
					// values[i] has already been stored, so reusing valueAsDouble for the lower
					// limit below does not change the shown value.
					if (Double.isNaN(valueAsDouble)) {
						isInRange[i] = true;
						ArrayList<Double> preset = new ArrayList<Double>();
						valueAsDouble = row
								.getLowerLimitValue(metricName);
						Double upperLimitValueAsDouble = row
								.getUpperLimitValue(metricName);
						// A NaN limit becomes null in the two-element list, which CytoUtil takes
						// as that side having no bound. For example, limits NaN and 5.0 give
						// [null, 5.0].
						if (Double.isNaN(valueAsDouble))
							preset.add(null);
						else
							preset.add(valueAsDouble);
						if (Double.isNaN(upperLimitValueAsDouble))
							preset.add(null);
						else
							preset.add(upperLimitValueAsDouble);

						preferredRange[i] = CytoUtil.getPreferredRange(
								preset,doNotCheckEquals.contains(metricName));

					} else {
						ArrayList<Double> preset = new ArrayList<Double>();
						Double lowerLimitValueAsDouble = row
								.getLowerLimitValue(metricName);
						Double upperLimitValueAsDouble = row
								.getUpperLimitValue(metricName);
						if (Double.isNaN(lowerLimitValueAsDouble))
							preset.add(null);
						else
							preset.add(lowerLimitValueAsDouble);
						if (Double.isNaN(upperLimitValueAsDouble))
							preset.add(null);
						else
							preset.add(upperLimitValueAsDouble);
						isInRange[i] = CytoUtil.isValueInRange(
								valueAsDouble, preset.get(0), preset.get(1), doNotCheckEquals.contains(metrics[i]));
						preferredRange[i] = CytoUtil.getPreferredRange(
								preset,doNotCheckEquals.contains(metricName));
					}
				}
				// The map is keyed by metric name, so a name listed twice keeps only the in-range
				// flag of its last row.
				CGHSNPAttributeMap.put(metrics[i], isInRange[i]);
				i++;
			}
		}

	}

	/**
	 * Errors are logged and swallowed. If updateData fails before createTableRows, rows keep their
	 * previous content.
	 */
	public void setMetricSet(String metricSet)
	{
		try
		{
			selectedMetricSetName = metricSet;
			updateData();
		}
		catch (Exception e)
		{

			objLogger.error("Error while Loading data : " + e);
			e.printStackTrace();
		}
	}

	public String getSelectedMetricSet()
	{
		return selectedMetricSetName;
	}



	public void updateData() throws Exception {
		ArrayList<MicroArray> maList = new ArrayList<MicroArray>();	
		// Without arrays in the workspace, maList is empty and the evaluation runs with no
		// extraction data.
		MicroArray[] allMicroArrays = (MicroArray[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY);
		if (allMicroArrays != null)
		{
			for (int i = 0; i < allMicroArrays.length; i++)
			{				
				maList.add(allMicroArrays[i]);
			}
		}

		MetricSetUtility utility = new MetricSetUtility();
		QueryUtility qutility = new QueryUtility();
		MetricSetEntity metricSetEntity = null;
		LinkedHashMap thresholds = null;
		LinkedHashMap metricsMap = null;
		ExtractionSetData dataForEvaluation = null;
		HashMap metricProperty;
		if (!isMigratedRecord)
		{
			// If selectedMetricSetName has no id in metricSetNameId, parseInt receives null and
			// throws NumberFormatException, which setMetricSet catches.
			metricSetEntity = utility.getMetricSetEntity(Integer.parseInt(this.metricSetNameId.getProperty(selectedMetricSetName)));
			if(metricSetEntity!=null)
			{
				thresholds = utility.getThresholds(metricSetEntity.getGroupId());
				metricsMap = utility.getMetrics(metricSetEntity.getGroupId());
			}
			metricProperty = qutility.getExtractionData(maList);
		}
		else
		{
			metricSetEntity = utility.getMetricSetEntityForMigration(Integer.parseInt(this.metricSetNameId.getProperty(selectedMetricSetName)));
			if(metricSetEntity!=null)
			{
				thresholds = utility.getThresholdsForMigration(metricSetEntity.getGroupId());
				metricsMap = utility.getMetricsForMigration(metricSetEntity.getGroupId());
			}
			metricProperty = qutility.getExtractionDataForMigration(maList);
			
		}
		// A null metric set entity still goes to the evaluation engine. Only a non-null ResultData
		// rebuilds the rows.
		if (metricSetEntity != null)
		{
			metricSetEntity.setMetricsMap(metricsMap);
			metricSetEntity.setThresholdsMap(thresholds);
		}
		dataForEvaluation = qutility.getDataForEvaluation(metricProperty);
		EvaluationData data = new EvaluationData();
		data.setExtractionSetDataObject(dataForEvaluation);
		data.setMetricSetObject(metricSetEntity);

		EvaluationEngine ee = new EvaluationEngine();
		ee.setEvaluationDataObject(data);		
		ResultData rd = ee.evaluate();
		if (rd != null)
			createTableRows(maList, rd);

	}

	@Override
	public int getColumnCount()
	{

		return 3;
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case METRIC_NAME_INDEX:
				return _COLUMN_METRIC_NAME;
			case METRIC_VALUE_COLUMN_INDEX:
				return _COLUMN_METRIC_VALUE;
			case PREFERRED_RANGE_COLUMN_INDEX:
				return _COLUMN_METRIC_PREFERRED_RANGE;
		}
		return "";
	}


	private void createTableRows(ArrayList<MicroArray> maList,	ResultData rd)
	{
		// Rows are cleared first, so a ResultData with no data map leaves the model with no rows
		// at all.
		rows.clear();
		if (rd != null)
		{
			HashMap<String, ExtractionResult> data = rd.getData();
			if (data != null)
			{
				
				RecordNormalization recordNormalization = null;
				if (!isMigratedRecord)
					recordNormalization = record != null ? record.getRecordNormalization(): CytoUtil.getRecordNormalizationForMicroArray();
				else
					recordNormalization = CytoUtil.getRecordNormalizationForMicroArray();
				boolean isSNPSettingsApplied = record != null ? record.isSNPSettingsApplied(): false;
				
				// The two new metrics are added only while the workspace holds this list. Its
				// contents are not inspected.
				ArrayList<String> stdDevAvailableGridsList =(ArrayList<String>)WorkSpace.getInstance().get(CGHWorkspaceKeys.RESULTIDS_FOR_QC_DISPLAY);
				
				for (int i = 0; i < maList.size(); i++)
				{
					MicroArray ma = maList.get(i);
					// Results are matched to arrays by id. The result then passes through
					// CGHUtil.deepCopy before the new metrics are added.
					ExtractionResult extResultdata = data.get(ma.getId());
					extResultdata = (ExtractionResult) CGHUtil.deepCopy(extResultdata);					
					if(stdDevAvailableGridsList != null){
						if (!isMigratedRecord)
							addTheNewMetrics(ma,extResultdata);
						else
							addTheNewMetricsForMigration(ma,extResultdata);
					}
					TableRow tableRow = null;
					// SNP metrics are paired with arrays by position: the i-th array takes the
					// i-th entry. Arrays beyond the end of the list get null, and their SNP values
					// read as NaN.
					if (snpQCMetricList != null && i < snpQCMetricList.size()){
						tableRow = new TableRow(ma, extResultdata, snpQCMetricList.get(i), recordNormalization,isSNPSettingsApplied);

					}
					else
						tableRow = new TableRow(ma, extResultdata, null,recordNormalization,isSNPSettingsApplied);
					rows.add(tableRow);

				}
				
			}
		}
	}

	@Override
	public int getRowCount()
	{
		// There is one table row per metric name, not per array. The array rows live only in the
		// private rows list.
		return metrics.length;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{

		return false;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{

	}

	/**
	 * get the value of cell in JTable
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{

		// Every cell reads the first array's row. rows.get(0) throws if no rows were created.
		TableRow row = rows.get(0);

		Double valueAsDouble;
		if (row != null)
		{
			switch (columnIndex)
			{
				case METRIC_NAME_INDEX:
					return metrics[rowIndex];
				case METRIC_VALUE_COLUMN_INDEX:

					if (metrics[rowIndex] != null && metrics[rowIndex].equalsIgnoreCase("Dye Flip"))
					{
						String Polarity = row.getArrayAttribute("Polarity");
						
						if (Polarity != null)
						{
							// A polarity of "1" reads as Normal, and any other non-null value
							// reads as Flipped. Without the attribute the cell shows "NA".
							if (Polarity.equals("1"))
							{
								return NORMAL;
							}
							else
							{
								return FLIPPED;
							}

						}
						return "NA";
					}else if (metrics[rowIndex] != null && "StdDevLR".equalsIgnoreCase(metrics[rowIndex])){
						String metricName = metrics[rowIndex];
						String columnAlias = metrics[rowIndex].trim();
						if (columnAlias.contains(" "))
							columnAlias = columnAlias.replace(" ", "_");
						if (columnAlias.contains("("))
							columnAlias = columnAlias.replace("\\(", "");
						if (columnAlias.contains(")"))
							columnAlias = columnAlias.replace("\\)", "");
						// The query reads the metric from the qcmetrics JSON column of
						// cyto_record_subresults. It rounds the value to six decimals unless the
						// stored text is 'NaN', in which case the raw text comes back. It runs
						// again each time this cell is asked for.
						String stdDevLRValueQuery = "select (CASE WHEN (qcmetrics #>> '" + JSONUtil.jsonKeyPath(new Object[]{metricName})
								+ "' != 'NaN') THEN (ROUND((qcmetrics #>> '" + JSONUtil.jsonKeyPath(new Object[]{metricName})
								+ "')::numeric,6)::varchar) ELSE qcmetrics #>> '"
								+ JSONUtil.jsonKeyPath(new Object[]{metricName}) + "' END) as " + columnAlias
								+ " from cyto_record_subresults where recordid = ?";
						String stdDevLRValue= NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(stdDevLRValueQuery,String.class, record.getRecordId());
						if (stdDevLRValue != null)
							valueAsDouble = Double.parseDouble(stdDevLRValue);
						else 
							valueAsDouble = Double.NaN;
					}
					else if (metrics[rowIndex] !=null && "DerivativeLR_Spread_Norm".equalsIgnoreCase(metrics[rowIndex].trim())){
						valueAsDouble = row.getMetricValue(metrics[rowIndex].trim());
					}else if(metrics[rowIndex] != null && "GC Correction Slope".equalsIgnoreCase(metrics[rowIndex].trim())){
						valueAsDouble = row.getMetricValue(metrics[rowIndex].trim());

					}else if (metrics[rowIndex] !=null && "RestrictionControl".equalsIgnoreCase(metrics[rowIndex].trim())){
						Double value1 = row.getSNPMetricValue(metrics[rowIndex].trim());
						// -1 is the SNP code for a missing RestrictionControl value, and it
						// displays the same as NaN.
						if (value1 !=null&&!(value1==-1) )
							valueAsDouble= value1;
						else
							valueAsDouble= Double.NaN;
					}else if (!metricNamesFromPropertyFileList.contains(metrics[rowIndex]))
					{
						valueAsDouble = row.getMetricValue(metrics[rowIndex]);

					}
					else
					{
						valueAsDouble = row.getSNPMetricValue(metrics[rowIndex]);
					}
					return  getFormattedDoubleValue(valueAsDouble);
				case PREFERRED_RANGE_COLUMN_INDEX:
					// Ranges for the evaluation's own metrics are built from their result limits,
					// in the same way as in populateModelMaps. "Dye Flip" has none.
					if (!metricNamesFromPropertyFileList.contains(metrics[rowIndex]))
					{
						if("Dye Flip".equals(metrics[rowIndex]))
							return "NA";
						ArrayList<Double> preset = new ArrayList<Double>();
						valueAsDouble = row.getLowerLimitValue(metrics[rowIndex]);
						Double upperLimitValueAsDouble = row.getUpperLimitValue(metrics[rowIndex]);
						if(Double.isNaN(valueAsDouble))
							preset.add(null);
						else
							preset.add(valueAsDouble);
						if(Double.isNaN(upperLimitValueAsDouble))
							preset.add(null);
						else
							preset.add(upperLimitValueAsDouble);
						return CytoUtil.getPreferredRange(preset,doNotCheckEquals.contains(metrics[rowIndex]));
					}
					else
					{
						// This lookup always uses the design's name and the non-migration
						// threshold loader.
						ArrayList<Double> threshold = CytoUtil.getMetricThreshold(
								metrics[rowIndex], record.getDesign().getName());
						if (metricWithSingleLessThanEqualToCondition != null && metricWithSingleLessThanEqualToCondition.contains(metrics[rowIndex]))
							return CytoUtil.getPreferredRangeForMetricWithSingleEqualCondition(threshold,false,true);
						else
							return CytoUtil.getPreferredRange(threshold,doNotCheckEquals.contains(metrics[rowIndex]));
					}
			}
		}
		return null;
	}
	private String getFormattedDoubleValue(Double valueAsDouble)
	{
		// NaN shows the catalogue text of message 10024.
		if(!Double.isNaN(valueAsDouble))
		{
			// A value that rounds to zero as a float is printed with Double's own text and not the
			// six-digit format. For example, 0.0 gives "0.0" and 1e-50 gives "1.0E-50".
			if (valueAsDouble.floatValue()==0f)
			{
				return "" + valueAsDouble;
			}
			String value = CGHMessages.getMessage(10024);
			{
				try{
					value = numformat.format(valueAsDouble);
				}
				catch (NumberFormatException e)
				{
					value = CGHMessages.getMessage(10024);

					objLogger.debug("JORDAN : QC metric value = " + valueAsDouble);
				}
			}
			return value;
		}
		return CGHMessages.getMessage(10024);
	}

	/**
	 * This accessor and those that follow return null, empty arrays, empty strings or NaN. Callers
	 * must treat those results as "no data".
	 */
	public String[] getMetricSetNames()
	{
		return null;
	}

	public double[] getMetricValues(int msIndex, int mIndex)
	{
		return null;
	}


	public String[] getMicroArrayNames()
	{
		return null;
	}

	public String[] getMetricNames()
	{
		return new String[0];
	}

	public double getMetricLowerLimitValue(int metricIndex)
	{
		return Double.NaN;
	}

	public double getMetricUpperLimitValue(int metricIndex)
	{
		return Double.NaN;
	}

	public double getMetricLowerWarningLimitValue(int metricIndex)
	{
		return Double.NaN;
	}

	public double getMetricUpperWarningLimitValue(int metricIndex)
	{
		return Double.NaN;
	}

	public void orderRowsByAttribute(String attribute)
	{

	}



	public String[] getResultStatus()
	{
		return new String[0];
	}

	public String getResultStatusForMetric(int msIndex, int mIndex)
	{
		return "";
	}

	/**
	 * Wraps one array with its evaluation result, its SNP QC metrics and the normalization data
	 * used to compute the SNP values.
	 */
	private static class TableRow
	{
		private ExtractionResult extResultdata;
		private MicroArray array;
		private SNPQCmetrics snpQCMetrics;
		private RecordNormalization recordNormalization;
		private boolean isSNPSettingsApplied;
		
		public TableRow(MicroArray array, ExtractionResult data, SNPQCmetrics snpQCMetrics, RecordNormalization recordNormalization, boolean isSNPSettingsApplied)
		{
			// With a null array nothing is stored, so every getter would then fail on the null
			// fields.
			if (array != null)
			{
				this.array = array;
				this.extResultdata = data;
				this.snpQCMetrics = snpQCMetrics;
				this.recordNormalization = recordNormalization;
				this.isSNPSettingsApplied = isSNPSettingsApplied;
			}
		}

		public String getArrayAttribute(String attributeName)
		{
			return array.getAttribute(attributeName);
		}

		/**
		 * A metric missing from the result, or one with a null value, reads as NaN, so callers
		 * only test with Double.isNaN.
		 */
		public double getMetricValue(String metricName)
		{
			MetricResult mr = extResultdata.getResult().get(
					metricName);
			Double value = (mr != null) ? mr.getValue() : null;
			if (value == null)
				return Double.NaN;
			return value;
		}
		public double getSNPMetricValue(String metricName){
			float value;
			// Without SNP metrics the value is NaN. Otherwise the static migration flag picks
			// which CytoUtil loader computes it.
			if(snpQCMetrics != null){
				if (!QCMetricsTableModelForCGHSNPPlotDialog.isMigratedRecord)
					value= CytoUtil.getMetricsValue(snpQCMetrics, array, metricName,false,	this.recordNormalization,this.isSNPSettingsApplied);
				else 
					value= CytoUtil.getMetricsValueForMigration(snpQCMetrics, array, metricName,false,	this.recordNormalization,this.isSNPSettingsApplied);
			}else
				value= Float.NaN;
			// Going through the float's decimal text keeps the short form: 0.1f becomes 0.1
			// instead of 0.10000000149011612.
			return Double.valueOf(String.valueOf(value));
		}

		/**
		 * A missing metric or limit reads as NaN, and the range builders turn that into an open
		 * bound.
		 */
		public double getLowerLimitValue(String metricName)
		{
			MetricResult mr = extResultdata.getResult().get(
					metricName);
			Double value = null;
			if (mr != null)
				value = mr.getLowerLimit();
			if (value == null)
				return Double.NaN;
			return value;
		}

		public double getUpperLimitValue(String metricName)
		{
			Double value = null;
			MetricResult mr = extResultdata.getResult().get(
					metricName);
			if (mr != null)
				value = mr.getUpperLimit();
			if (value == null)
				return Double.NaN;
			return value;
		}

	}

	/**
	 * The model needs no dialog and has nothing to apply, since every cell is read-only and
	 * setValueAt ignores input.
	 */
	@Override
	public void setDialog(CGHDialog dialog)
	{
	}


	@Override
	public void applyChanges()
	{

	}
	/**
	 * Values come from the record and not from ma, so every array in the list gets the same two
	 * metrics. If loading fails, the stack trace is printed and nothing is added.
	 */
	private void addTheNewMetrics(IMicroArray ma,	ExtractionResult extResultdata)
	{
		if(ma != null && record != null ){			
			double valueLN = 0;
			RecordQCMetrics qcMetrics = null;
				try {
					qcMetrics = (RecordQCMetrics) PersistenceManager.getReference().getValue("Record", record.getRecordId() ,"RecordQCMetrics" ,null);
				} catch (CGHException | IncompleteImportException e) {
					
					e.printStackTrace();
				}
			if(qcMetrics != null){
				// GC Correction Slope is informational: its status is always "Pass" and it has no
				// limits.
				extResultdata.addResult("GC Correction Slope", new MetricResult((double) qcMetrics.getGcCorrectionSlope(), "Pass", "GC Correction Slope", null, null, null, null));

				valueLN = qcMetrics.getDerivative_LRSpread_Norm() ;	
				
					String value= "";
					// The status bands are: above 0.3 is Evaluate, below 0.2 is Excellent, and 0.2
					// to 0.3 inclusive is Good. For example, 0.25 gives Good and 0.31 gives
					// Evaluate. NaN fails both comparisons, reaches Good, and is then set to Pass.
					if (valueLN>0.3)
					value="Evaluate";
					else if (valueLN<0.2)
					value="Excellent";
					else 
					value="Good";
					if(Double.isNaN(valueLN))
						value = "Pass";
				// The result carries the same 0.2 and 0.3 cut-offs that set the status just above.
				extResultdata.addResult("DerivativeLR_Spread_Norm", new MetricResult(valueLN, value, "DerivativeLR_Spread_Norm", 0.2, 0.2, 0.3, 0.3));

			}
		}
	}

	/**
	 * Same as addTheNewMetrics, but the QC metrics come from the migration utility through
	 * CGHUtil.runExternalUtil. Any exception, including one from adding a result, is printed and
	 * stops the additions.
	 */
	private void addTheNewMetricsForMigration(IMicroArray ma,	ExtractionResult extResultdata)
	{
		if(ma != null && record != null ){			
			double valueLN = 0;
			RecordQCMetrics qcMetrics = null;
			try{
				qcMetrics = (RecordQCMetrics)CGHUtil.runExternalUtil("com.telvizo.migration.util.MigrationUtil", "getRecordQCMetrics", new Object[]{record.getRecordId()});

			
				if(qcMetrics != null){
					extResultdata.addResult("GC Correction Slope", new MetricResult((double) qcMetrics.getGcCorrectionSlope(), "Pass", "GC Correction Slope", null, null, null, null));
	
					valueLN = qcMetrics.getDerivative_LRSpread_Norm();	
						String value= "";
						// The bands are the same as in addTheNewMetrics: above 0.3 is Evaluate,
						// below 0.2 is Excellent, otherwise Good, and NaN is set to Pass.
						if (valueLN>0.3)
						value="Evaluate";
						else if (valueLN<0.2)
						value="Excellent";
						else 
						value="Good";
						if(Double.isNaN(valueLN))
							value = "Pass";
					extResultdata.addResult("DerivativeLR_Spread_Norm", new MetricResult(valueLN, value, "DerivativeLR_Spread_Norm", 0.2, 0.2, 0.3, 0.3));						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	
}
