/*
 * Gathers the string constants used by record search: table and view names, attribute and grid
 * labels, QC metric keys and raw column names. There is no behaviour here. Consumers match these
 * values as exact strings, so editing a value changes what gets looked up, while renaming a
 * constant does not.
 */
package com.telvizo.cgh.common;

public class RecordSearchConstants {
    /**
     * Table names, each given as the plain identifier.
     */
    public static final String INTERVAL_TABLE = "dna_aberrant_intervals";
    public static final String SAMPLE_NOTE_TABLE = "dna_sample_note";
    public static final String INTERVAL_NOTE_TABLE = "dna_aberrant_interval_note";
    public static final String STATS_TABLE = "dna_stats";
    public static final String MICROARRAY_METADATA_TABLE = "dna_microarray_metadata";
    public static final String CLASSIFICATION_TABLE = "dna_aberrant_interval_classification";
    public static final String QC_METRICS_TABLE = "dna_qcchart_metrics";
    /**
     * Holds the same value as QC_METRICS_TABLE, so both refer to one table.
     */
    public static final String RECORD_TABLE = "dna_qcchart_metrics";
    public static final String DESIGN_METADATA = "dna_design_metadata";
    public static final String RECORD_PROPERTIES = "dna_record_properties";
    /**
     * The 26 uppercase letters in order, so index i gives the letter at that position: LETTERS[0]
     * is "A" and LETTERS[25] is "Z".
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Short captions, compared as exact strings including their case.
     */
    public static final String ATTRIBUTE = "Attributes";
    public static final String CONDITIONS = "Condition";
    public static final String VALUE = "Value";
    public static final String DELETE_ROW = "";
    public static final String LOGICAL_OPERATOR = "Operator";
    /* Search Record Attribute constants */

    public static final String ATTRIBUTES_STANDANRD_NOTE = "Standard Notes";
    /**
     * Attribute labels in display form, spaces included. Matches have to use exactly this text.
     */
    public static final String ATTRIBUTES_SAMPLE_NOTE = "Sample Notes";
    public static final String ATTRIBUTES_INTERVAL_NOTE = "Interval Notes";
    public static final String ATTRIBUTES_CLASSIFICATION = "Classifications";
    public static final String ATTRIBUTES_ABERRATION_TYPE = "Aberration Type";
    public static final String ATTRIBUTES_ABERRATION_STATE = "Aberration State";
    public static final String ATTRIBUTES_ABERRATION_SIZE = "Aberration Size";
    public static final String ATTRIBUTES_NO_OF_PROBES = "No. of Probes";
    public static final String ATTRIBUTES_MEAN_LOG_RATIO = "Mean log ratio";
    public static final String EXPECTED_SPIKE_IN = "User Spike-In";
    public static final String OBSERVED_SPIKE_IN = "Calculated Spike-In";
    public static final String SPIKE_IN_RESULT = "Spike-In Result";
    public static final String GENOME_BUILD = "Genome Build";
    public static final String ABERRATION_IN_CHROMOSOME_ATTRIBUTE = "Aberration in Chromosome";
    // QC Metrics
    public static final String QCMETRIC_WAVINESS = "QcMetricStdDevLR";
    public static final String QCMETRIC_G_REPRO = "QcMetricgRepro";
    public static final String QCMETRIC_G_SIGNAL_NOISE = "QcMetricg_Signal2Noise";
    public static final String QCMETRIC_R_REPRO = "QcMetricrRepro";
    public static final String QCMETRIC_R_SIGNAL_NOISE = "QcMetricr_Signal2Noise";
    public static final String QCMETRIC_SNP_CALL_RATE = "QcMetricSNP Call Rate";
    /**
     * The values include spaces and parentheses, and the suffix must be identical to the column
     * value, so "Goodness of Fit (Diploid Region)" has to match character for character.
     */
    public static final String QCMETRIC_SNP_GOODNESS_OF_FIT_DIPREG = "QcMetricGoodness of Fit (Diploid Region)";
    public static final String QCMETRIC_SNP_GOODNESS_OF_FIT_ABRREG = "QcMetricGoodness of Fit (Aberrant Region)";
    public static final String QCMETRIC_SNP_CALL_AMBIGUITY = "QcMetricCall Ambiguity";
    public static final String QCMETRIC_SNP_NET_LR_SLOPE = "QcMetricNet LR Slope";
    public static final String QCMETRIC_SNP_CALL_ACCURACY = "QcMetricCall Accuracy";
    public static final String QCMETRIC_SNP_CLONE_FRACTION = "QcMetricClonal Fraction";
    public static final String QCMETRIC_SNP_HETEROZYGOSITY = "QcMetricHeterozygosity";
    public static final String QCMETRIC_SNP_LOH_PERCENTAGE = "QcMetriccnLOH Fraction";
    public static final String QCMETRIC_REFERENCE_CONCORDANCE = "QcMetricReference Correct";
    public static final String QCMETRIC_SNP_QCMETRICS_SEPARABILITY = "QcMetricSeparability";
    public static final String QCMETRIC_DLR_NORMALIZED = "QcMetricDerivativeLR_Spread_Norm";
    public static final String QCMETRIC_DYE_FLIP = "QcMetricDye Flip";
    public static final String QCMETRIC_QC_STATUS = "QcMetricQC Status";
    public static final String QCMETRIC_GC_CORRECT_SLOPE = "QcMetricGC Correction Slope";
    public static final String QCMETRIC_AOH_PERCENTAGE = "QcMetricAOH/cnLOH Percentage";
    // Views
    public static final String ABERRATION_TYPE_VIEW = "aberration_type_view";
    public static final String ABERRATION_STATE_VIEW = "aberration_state_view";
    // DB columns
    public static final String DYE_FLIP = "Dye Flip";
    public static final String STD_DEV_LR = "StdDevLR";
    public static final String GC_CORRECTION_SLOPE = "GC Correction Slope";
    public static final String DERIVATIVE_LR_SPREAD_NORM = "DerivativeLR_Spread_Norm";
    public static final String SNP_CALL_RATE = "SNP Call Rate";
    public static final String HETEROZYGOSITY = "Heterozygosity";
    public static final String SEPARABILITY = "Separability";
    public static final String GOODNESS_OF_FIT_DIPLOID_REGION = "Goodness of Fit (Diploid Region)";
    public static final String GOODNESS_OF_FIT_ABERRANT_REGION = "Goodness of Fit (Aberrant Region)";
    public static final String CALL_AMBIGUITY = "Call Ambiguity";
    public static final String CLONAL_FRACTION = "Clonal Fraction";
    public static final String CALL_ACCURACY = "Call Accuracy";
    public static final String CN_LOH_FRACTION = "cnLOH Fraction";
    public static final String REFERENCE_CORRECT = "Reference Correct";
    /**
     * Only "AOH", which is not the "AOH/cnLOH Percentage" suffix used by QCMETRIC_AOH_PERCENTAGE.
     */
    public static final String AOH_PERCENTAGE = "AOH";
    public static final String IS_GOOD_GRID = "IsGoodGrid";
    public static final String ANY_COLOR_PERCENT_FEAT = "AnyColorPrcntFeatNonUnifOL";
    public static final String G_SIGNAL_INTENSITY = "g_SignalIntensity";
    public static final String R_SIGNAL_INTENSITY = "r_SignalIntensity";
    public static final String DERIVATIVE_LR_SPREAD = "DerivativeLR_Spread";
    public static final String G_REPRO = "gRepro";
    public static final String R_REPRO = "rRepro";
    public static final String G_BG_NOISE = "g_BGNoise";
    public static final String R_BG_NOISE = "r_BGNoise";
    public static final String G_SIGNAL_TO_NOISE = "g_Signal2Noise";
    public static final String R_SIGNAL_TO_NOISE = "r_Signal2Noise";
    public static final String LOG_RATIO_IMBALANCE = "LogRatioImbalance";
    public static final String RESTRICTION_CONTROL = "RestrictionControl";
    public static final String AREA_UNDER_ROC = "AreaUnderROC";
    public static final String MEDIAN_DIFF = "MedianDiff";
    public static final String ERROR_FRACTION = "ErrorFraction";
    /**
     * Display names with spaces, except IS_MULTI_PACK, which is written in camel case.
     */
    public static final String ARRAY_ID = "Array ID";
    public static final String GENDER = "Gender";
    public static final String GDN = "Global Display Name";
    public static final String POLARITY = "Polarity";
    public static final String RED_SAMPLE = "Red Sample";
    public static final String IS_MULTI_PACK = "isMultiPack";
    public static final String GREEN_SAMPLE = "Green Sample";
}
