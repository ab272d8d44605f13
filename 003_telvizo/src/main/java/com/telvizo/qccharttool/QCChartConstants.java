/*
 * Holds shared string constants for the QC chart tool: data-type names, color modes, limit labels,
 * expression operator and function tokens, array-type names, section headings and column names.
 * The class has no methods or state, and every field is a public static final String.
 */
package com.telvizo.qccharttool;

/**
 *	This class serves as a placeholder for all the qc chart constants which are used by 
 *	other classes.
 *	
 */


public class QCChartConstants
{

    
    /**
     * The message names the query 'All', which is the same text as DEFAULT_QUERY below, so
     * changing one without the other makes the two disagree.
     */
    public static final String QUERY_NOEDIT = "The query 'All' cannot be edited";

    
    /**
     *	Constants for input data types are defined below.
     */
    
    public static final String COLOR_MODE = "ColorMode";
    public static final String QC_REPORT_TYPE = "QCReportType";
    public static final String INTEGER = "integer";
    public static final String FLOAT = "float";
    public static final String TEXT = "text";
    public static final String DATE = "date";
    public static final String DOUBLE = "double";
    public static final String BOOLEAN = "boolean";
    public static final String ONE_COLOR = "1-Color";
    public static final String TWO_COLOR = "2-Color";
    public static final String STANDARD = "Standard";
    public static final String MANUAL = "Manual";
    public static final String ROBUST = "Robust";
    public static final String PERCENTAGE = "Percentage";
    public static final String NA = "N.A.";
    public static final String NAN = "NaN";
    /**
     * A format pattern for String.format that rounds to four decimals, so 3.14159 becomes
     * "3.1416".
     */
    public static final String DOUBLE_VALUE_PRECISION_UPTO_TO_4_DECIMAL = "%.4f";
    public static final String UPPER_LIMIT = "Upper Limit";
    public static final String UPPER_WARNING_LIMIT = "Upper Warning Limit";
    public static final String LOWER_WARNING_LIMIT = "Lower Warning Limit";
    public static final String LOWER_LIMIT = "Lower Limit";
    public static final String INVALID_VALUE = "Invalid value";
    public static final String ADD = "Add";
  
    
    /**
     * Single-character operator and bracket tokens, followed by the function names Min, Max and
     * Abs.
     */
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String DIVISION = "/";
    public static final String MULTIPLICATION = "*";
    public static final String START_BRACKET = "(";
    public static final String END_BRACKET = ")";
    public static final String COMMA = ",";
    public static final String MIN = "Min";
    public static final String MAX = "Max";
    public static final String ABS = "Abs";
    
    /**
	  * Constants for different Array type
	  * 
	  */
		public static final String CGH = "CGH";
		public static final String MIRNA = "miRNA";
		public static final String GENE_EXPRESSION = "Gene Expression";
		public static final String STREAMLINED_CGH = "Streamlined CGH";
		public static final String LOCATION_ANALYSIS = "Location Analysis";
		
	/**
	 * This is the same words as LOCATION_ANALYSIS but without the space, so the two values do not
	 * compare as equal.
	 */
	public static final String LOCATION__ANALYSIS = "LocationAnalysis";
    public static final String METRIC_ = "Metric_";
    public static final String QUERIES = "Queries";
    public static final String EXTRACTION = "Extractions";
    public static final String METRICS_SETS = "Metric Sets";
    public static final String CHARTS = "Charts";
    public static final String DEFAULT_QUERY = "All";
    
    public static final String ARRRAYID = "ArrayID";
    public static final String BARCODE = "BarCode";
    public static final String _IsInRange = "_IsInRange";
    public static final String OWNER = "Owner";
    public static final String BATCH_NAME = "BatchName";
    /**
     * These strings are capitalized, so a case-sensitive comparison with Boolean.toString output,
     * such as "true", will not match them.
     */
    public static final String TRUE = "True";
    public static final String FALSE = "False";
}
