/*
 * Holds the shared settings for the QC metrics views: which metrics are selected, whether metric
 * graphs are shown, the value format, the histogram bin count, the metric column name lists and
 * the chart state kept per metric. Per-user choices live on one lazily built instance, while
 * formats, colours, column arrays and chart maps are static and shared by every caller. Creating
 * the instance through getInstance also fixes the shared number format to six decimals, so values
 * formatted before the first getInstance call can print differently. Attribute names are turned
 * into database-style column names through the static mapping helpers.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class QCMetricSettings {
	
	/**
	 * The single instance, built on the first getInstance call and reused afterwards.
	 */
	private static QCMetricSettings qcMetricSetting = null;
	
	/**
	 * Until the constructor runs, this pattern prints up to six decimals and drops trailing zeros;
	 * US symbols keep the decimal point a dot in every locale.
	 */
	public static DecimalFormat metricValformat = new DecimalFormat("#.######",new DecimalFormatSymbols(Locale.US));
	
	/**
	 * Bin count for the frequency charts, read from the QC_FREQ_CHART_BIN_SIZE property and 10
	 * when the property gives nothing.
	 */
	public static int noOfBins = CGHUtil.getProperty("QC_FREQ_CHART_BIN_SIZE", 10);
	
	private boolean showMetricGraphs = false;
	private ArrayList<String> lastSelectedMetrics = new ArrayList<String>();
	
	protected static HashMap<String, String> styleForEachChart = null;	
	protected static boolean chartStylesChangedForQC = false;
	protected static boolean chartStylesChangedForFreq = false;
	
	
	public static Color GOOD_COLOR=new Color(153, 217, 234);
	public static Color POOR_COLOR=new Color(255, 168, 168);
	public static Color EXCELLENT_COLOR=new Color(177, 227, 26);
	/**
	 * The _Gr colours repeat the RGB values above with alpha 150, so graph fills stay partly
	 * see-through.
	 */
	public static Color GOOD_COLOR_Gr=new Color(153, 217, 234, 150);
	public static Color POOR_COLOR_Gr=new Color(255, 168, 168, 150);
	public static Color EXCELLENT_COLOR_Gr=new Color(177, 227, 26, 150);
	
	public static Map<String, QCChart> currentChartObjects = null;

	static {
		// Chart styles are taken from the workspace so earlier per-metric choices come back; an
		// empty map stands in when none were stored.
		styleForEachChart = (HashMap<String, String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.QC_CHART_STYLE_FOR_EACH_METRIC);
		if (styleForEachChart == null)
			styleForEachChart = new HashMap<String, String>();
		
		currentChartObjects = new HashMap<String, QCChart>();
	}
	
	public static final String NODE_CGH_METRICS = "CGH Metrics";
	public static final String NODE_SNP_METRICS = "SNP Metrics";
	public static final String NODE_PLOIDY_SCORES = CGHMessages.getPattern(CYTOMessageKeys.PLOIDY_SCORE, new String[]
			{CGHMessages.getMessage(CYTOMessageKeys.SCORES)});
	
	public static final String[] COLUMNS_CGH = {
			CGHMessages.getMessage(CYTOMessageKeys.IS_GOOD_GRID),
			CGHMessages.getMessage(CYTOMessageKeys.ANY_COLOR_PERCENT_NON_UNIF_OL),
			CGHMessages.getMessage(CYTOMessageKeys.DERIVATIVE_LR_SPREAD),
			CGHMessages.getMessage(CYTOMessageKeys.DERIVATIVE_LR_SPREAD_NORM),
			"StdDevLR", 
			CGHMessages.getMessage(CYTOMessageKeys.GREPRO),
			CGHMessages.getMessage(CYTOMessageKeys.G_BGNOISE),
			CGHMessages.getMessage(CYTOMessageKeys.G_SIGNAL2NOISE),
			CGHMessages.getMessage(CYTOMessageKeys.G_SIGNAL_INTENSITY),
			CGHMessages.getMessage(CYTOMessageKeys.RREPRO),
			CGHMessages.getMessage(CYTOMessageKeys.R_BG_NOISE),
			CGHMessages.getMessage(CYTOMessageKeys.R_SIGNAL2NOISE),
			CGHMessages.getMessage(CYTOMessageKeys.R_SIGNAL_INTENSITY),
			CGHMessages.getMessage(CYTOMessageKeys.RESTRICTION_CONTROL),
			CGHMessages.getMessage(CYTOMessageKeys.LOGRATIOIMBALANCE),
			"Dye Flip",
			"GC Correction Slope",
			"AreaUnderROC",
			"ErrorFraction",
			"MedianDiff" 
	};
	
	public static final String[] COLUMNS_SNP = {
			CGHMessages.getMessage(CYTOMessageKeys.REFERENCE_CORRECT),
			CGHMessages.getMessage(CYTOMessageKeys.SNP_CALL_RATE),
			CGHMessages.getMessage(CYTOMessageKeys.HETEROZYGOSITY),
			CGHMessages.getMessage(CYTOMessageKeys.GOODNESS_OF_FIT),
			CGHMessages.getMessage(CYTOMessageKeys.SEPARABILITY),
			CGHMessages.getMessage(CYTOMessageKeys.CALL_AMBIGUITY),
			CGHMessages.getMessage(CYTOMessageKeys.CLONAL_FRACTION),
			CGHMessages.getMessage(CYTOMessageKeys.CN_LOH_FRACTION),
			CGHMessages.getMessage(CYTOMessageKeys.CALL_ACCURACY),
			"AOH/cnLOH Percentage"
	};
	
	public static final String[] COLUMNS_PLOIDY = {
			"Haploidy Score",
			"Haploidy Range Low",
			"Haploidy Range High",
			"Haploidy Absolute Score",
			"Hypoploidy Score", 
			"Hypoploidy Range Low", 
			"Hypoploidy Range High",
			"Hypoploidy Absolute Score",
			"Masked Hypoploidy Score", 
			"Masked Hypoploidy Range Low", 
			"Masked Hypoploidy Range High",
			"Masked Hypoploidy Absolute Score",
			"Hyperploidy Score",
			"Hyperploidy Range Low",
			"Hyperploidy Range High",
			"Hyperploidy Absolute Score",
			"Undetermined Ploidy Score",
			"Undetermined Ploidy Range Low",
			"Undetermined Ploidy Range High",
			"Undetermined Ploidy Absolute Score",
	};

	/**
	 * Holds the same three names as the last entries of COLUMNS_CGH.
	 */
	public static final ArrayList<String> MODEL_SYSTEM_METRICS = new ArrayList<String>();
	
	/**
	 * Header names of the columns that come before the metric columns.
	 */
	public static String[] FIXED_COLUMN_ATTRIBUTE = {"Sr.No", "Design", "Global Display Name", "QC Metric Set" };	

	static {
		MODEL_SYSTEM_METRICS.add("AreaUnderROC");
		MODEL_SYSTEM_METRICS.add("ErrorFraction");
		MODEL_SYSTEM_METRICS.add("MedianDiff");
	}
	
	private QCMetricSettings(){
		setDefaultSelectedMetrics();
		// The constructor changes the shared static format, so after the first getInstance call
		// 0.5 prints as "0.500000" and 1234.5 prints as "1234.500000" without grouping separators.
		metricValformat.setRoundingMode(RoundingMode.HALF_DOWN);
		metricValformat.setMaximumFractionDigits(6);
		metricValformat.setMinimumFractionDigits(6);
		metricValformat.setGroupingUsed(false);
	}
	
	/**
	 * Synchronized, so two threads asking at once cannot build two instances.
	 */
	public synchronized static QCMetricSettings getInstance(){
		if(qcMetricSetting == null){
			qcMetricSetting = new QCMetricSettings();
		}
		
		return qcMetricSetting;
	}

	public boolean isShowMetricGraphs() {
		return showMetricGraphs;
	}

	public void setShowMetricGraphs(boolean showMetricGraphs) {
		this.showMetricGraphs = showMetricGraphs;
	}
	
	public ArrayList<String> getLastSelectedMetrics() {
		return lastSelectedMetrics;
	}

	/**
	 * The list is kept by reference, so a later setDefaultSelectedMetrics clears and refills the
	 * caller's own list.
	 */
	public void setLastSelectedMetrics(ArrayList<String> lastSelectedMetrics) {
		this.lastSelectedMetrics = lastSelectedMetrics;
	}
	
	/**
	 * Skips repeats and the Global Display Name column: ["Polarity", "Global Display Name",
	 * "Polarity", "Dye Flip"] gives ["polarity", "Dye Flip"].
	 */
	public static List<String> getColumnNamesForAttributes(List<String> attributes){
		List<String> columnNames = new ArrayList<String>();
		for(String att : attributes){
			String colName = getAttriuteColumnName(att, true);
			if(!columnNames.contains(colName) && !colName.equals("gdn")) {
				columnNames.add(colName);
			}
		}
		return columnNames;
	}
	
	// Maps a display name to its column name when toColumnName is set, otherwise the reverse.
	public static String getAttriuteColumnName(String inputName, boolean toColumnName){
		// Names with no case below come back unchanged, so metric names pass through as they are.
		String out = inputName;
		if(toColumnName){
			// A switch on a null String throws NullPointerException, so inputName must not be
			// null.
			switch(inputName){
			case "Polarity":
				out = "polarity";
				break;
			case "Green Sample":
				out = "greensample";
				break;
			case "Red Sample":
				out = "redsample";
				break;
			case "Global Display Name":
				out = "gdn";
				break;
			case "Array ID":
				out = "arrayid";
				break;
			case "Gender":
				out = "gender";
				break;
			// The only mapping that keeps the capitals; it removes just the apostrophe, and the
			// reverse branch puts it back.
			case "Hyb'd By":
				out = "Hybd By";
				break;
			default:
				break;
			}
		}
		else {
			switch(inputName){
			case "polarity":
				out = "Polarity";
				break;
			case "greensample":
				out = "Green Sample";
				break;
			case "redsample":
				out = "Red Sample";
				break;
			case "gdn":
				out = "Global Display Name";
				break;
			case "arrayid":
				out = "Array ID";
				break;
			case "gender":
				out = "Gender";
				break;
			case "Hybd By":
				out = "Hyb'd By";
				break;
			}
		}
		return out;
	}
	
	/**
	 * Clearing first means repeated calls never add the same defaults twice.
	 */
	public void setDefaultSelectedMetrics(){
		lastSelectedMetrics.clear();
		// The defaults are picked by array position: indexes 0, 2 and 3 of COLUMNS_CGH and 1, 2
		// and 3 of COLUMNS_SNP. Reordering those arrays changes which metrics start out selected.
		lastSelectedMetrics.add(COLUMNS_CGH[0]);
		lastSelectedMetrics.add(COLUMNS_CGH[2]);
		lastSelectedMetrics.add(COLUMNS_CGH[3]);

		lastSelectedMetrics.add(COLUMNS_SNP[1]);
		lastSelectedMetrics.add(COLUMNS_SNP[2]);
		lastSelectedMetrics.add(COLUMNS_SNP[3]);
	}

}
