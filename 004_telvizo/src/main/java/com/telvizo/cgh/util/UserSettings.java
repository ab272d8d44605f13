/*
 * Keeps the user's preferences in one static java.util.Properties table that is loaded from and
 * saved to a settings file in the user's home directory, and moves them to and from the shared
 * WorkSpace singleton. loadUserSettings() works out the file path, loads the file (showing a
 * license dialog while the AGREEMENT_CHECK flag is still true), and then calls
 * setUserSettingsIntoWorkSpace(). That method reads each key through a typed getProperty overload
 * with a fallback default and sets numbered WorkSpace keys, plus a few static fields of
 * CGHUIManager, CGHViewComponent and Util.CONSTANTS. setWorkspaceStateIntoUserSettings() copies
 * WorkSpace values back into the table, and only save() writes the table to disk. The nested
 * IntensityParser reads the channel colors from an XML file once per session.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.ui.components.dialogs.ColorPanel;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.LicenseBoxNeedsAgreement;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;

import earray.PBEUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This class is used to store user specific settings. 
 */
public class UserSettings {
	private static org.apache.log4j.Logger logger = Logger
			.getLogger(UserSettings.class.getName());

	/**
	 * Single in-memory store shared by every getter and setter. It stays null until
	 * loadUserSettings(String) creates it or a setProperty overload creates it lazily, and every
	 * getProperty overload returns its default while it is null.
	 */
	private static Properties userProperties = null;
	/**
	 * Path that save() writes to. loadUserSettings(String) overwrites it with whatever name it
	 * receives, so the recovery branch in loadUserSettings() keeps a copy and restores it around
	 * its reset.
	 */
	private static String propertiesFileName = null;
	
	/**
	 * File name used when CGHUtil.isRDBMS() is true. Both names join two message texts with the
	 * configured "version" property and end in ".settings". They are computed once when the class
	 * loads, so a later change to the messages or the version is not seen.
	 */
	public static String fileName_Enterprise = CGHMessages
									.getMessage("AGILENT")
				            + "_"
				            + CGHMessages.getMessage(31274)
					         + CGHUtil.getProperty("version")
					         + ".settings";
	
	/**
	 * Name for the other mode, built the same way but with message 31273 in place of 31274.
	 */
	public static String fileName_Standard = CGHMessages
	 				.getMessage("AGILENT")
	            + "_"
	            + CGHMessages.getMessage(31273)
		         + CGHUtil.getProperty("version")
		         + ".settings";
   /**
    * Chosen once when the class loads. save() evaluates CGHUtil.isRDBMS() again for its existence
    * check, but it writes to propertiesFileName, which loadUserSettings() builds from this field.
    */
   public static String filename = CGHUtil.isRDBMS()? fileName_Enterprise: fileName_Standard;
	
	/**
	 * Keys under which values are stored in the settings file. Renaming a key orphans the values
	 * users have already saved: lookups under the new name find nothing and fall back to their
	 * defaults.
	 */
	public static final String SHOW_ABERRATION = "CGH.showAberration";
	public static final String ABERRATION_CUTOFF = "CGH.aberrationCutoff";
	public static final String ABERRATION_CUTOFF2 = "CGH.aberrationCutoffMeth";
	public static final String ABERRATION_CUTOFF_STEPGRAM = "CGH.aberrationCutoffStepgram";
	public static final String ABERRATION_CUTOFF_ZSCORE = "CGH.aberrationCutoffZScore";
	public static final String ABERRATION_TYPE = "CGH.aberrationType";
	public static final String DEFAULT_LOG_RADIX = "CGH.defaultLogRadix";
	public static final String WINDOW_POSITION = "CGH.windowpos";
	public static final String SHOW_DOWN = "CGH.showDown";  
	public static final String GENOME = "CGH.genome";
	public static final String LINE_WIDTH = "CGH.lineWidth";
	public static final String LINE_WIDTH2 = "CGH.lineWidthMeth";
	public static final String Z_POS_FILTER = "CGH.zPosFilter";
	public static final String SPOT_SIZE = "CGH.spotSize";
	public static final String SHOW_MOVING_AVERAGE = "CGH.showMovingAverage";
	public static final String SHOW_MOVING_AVERAGE_ZSCORE = "CH3.showMovingAverageZScore";
	public static final String MOVING_AVG_WINDOW_SIZE = "CGH.movAvgWindowSize";
	public static final String MOVING_AVG_WINDOW_SIZE2 = "CGH.movAvgWindowSizeMethylation";
	public static final String SHOW_UNCHANGE = "CGH.showUnChg";
	public static final String Z_NEG_FILTER = "CGH.zNegFilter";
	public static final String SHOW_SCATTER_PLOT = "CGH.showScatterPlot";
	public static final String PLOT_CUTOFF = "CGH.plotCutoff";
	public static final String SHOW_UP= "CGH.showUp";
	public static final String LAST_GENOMEBUILD_DIR = "CGH.lastGenomeBuildDir";
	public static final String LAST_FE_DIR = "CGH.lastFEDir";
	public static final String LAST_CGH30_DIR = "CGH.lastCGH30Dir";
	public static final String LAST_ATTRIBUTE_IMPORT_DIR = "CGH.lastAttributeImportDir";
	public static final String LAST_TEXT_REPORT_FILE_PATH = "CGH.TextAbrSummaryPath";
	public static final String LAST_INTERVAL_PENETRANCE_REPORT_FILE_PATH = "CGH.IntervalPenetranceSummaryPath";
	public static final String LAST_TM_LOCATION = "LAST_TM_LOCATION";
	public static final String LAST_CYTO_REPORT_FILE_PATH = "CGH.CytoReportSummaryPath";
	public static final String LAST_GENE_REPORT_FILE_PATH = "CHIP.GeneReportPath";
	public static final String LAST_PROBE_REPORT_FILE_PATH = "CHIP.ProbeReportPath";
	public static final String LAST_QC_REPORT_FILE_PATH = "CHIP.QCReportPath";
	public static final String LAST_GENOTYPE_REFERENCE_FILE_PATH = "CHIP.GenotypeReferenceFilePath";
	public static final String GC_CORRECTION_FLAG = "SNP.gcCorrectionFlag";
	public static final String GC_CORRECTION_FLAG_CGH_SWITCH = "SNP.gcCorrectionFlagCGHSwitch";
	public static final String GC_CORRECTION_WINDOW_SIZE = "SNP.gcCorrectionWindowSize";
	public static final String ASCN_FLAG = "SNP.ascnFlag";
	public static final String ASCN_CGH_CONFIDENCE_THRESHOLD = "SNP.ascnCGHconfidenceThreshold";
	public static final String ASCN_SNP_CONFIDENCE_THRESHOLD = "SNP.ascnSNPconfidenceThreshold"; 
	public static final String ASCN_MANUALLY_REASSIGN_PEAKS_FLAG = "SNP.ascnManuallyReassignPeaks";
	public static final String LOH_FLAG = "SNP.lohFlag";
	public static final String LOH_THRESHOLD = "SNP.lohThreshold";
	public static final String FEATURE_EXTRACTION_LAST_SAVE_PATH = "FE.LastSavePath";
	public static final String LAST_PENETRANCE_TEXT_REPORT_FILE_PATH = "CGH.TextPenatranceSummaryPath";
	public static final String LAST_SNP_PROBE_GENOTYPE_REPORT_FILE_PATH = "CGH.SNPProbeGenotypeReportFilePath";
	public static final String LAST_EXPERIMENT_EXPORT_PATH = "CGH.lastExperimentExportPath";
	public static final String LAST_EXPERIMENT_IMPORT_PATH = "CGH.lastExperimentImportPath";
	public static final String LAST_CGH31_IMPORT_DIR = "CGH.lastCGH31ImportDir";
	public static final String LAST_DESIGN_DIR = "CGH.lastDesignDir";
	public static final String LAST_SAVE_DESIGN_DATA_DIR = "CGH.lastSaveDesignDataDir";
	
	/**
	 * Filter identifiers. On load, an empty identifier sets the matching enabled flag in the
	 * WorkSpace to false, and any other text sets it to true.
	 */
	public static final String ARRAY_FILTER_ID = "CGH.arrayFilterId";
	public static final String ABERRATION_FILTER_ID = "CGH.aberrationFilterId";
	public static final String LOH_FILTER_ID = "CGH.lohFilterId";
	public static final String FEATURE_FILTER_ID = "CGH.featureFilterId";
	public static final String DESIGN_FILTER_ID = "CGH.designFilterId";
	public static final String METRIC_SET_FILTER_ID = "CGH.metricSetFilterID";
	
	public static final String INTRA_ARRAY_ON = "CGH.intraArrayOn";
	
	private static final String INTRA_ARRAY_REP_CON_FOR_SPARSE = "CGH.IntraArrayRepFlag";
	
	public static final String INTER_ARRAY_ON = "CGH.interArrayOn";
	
	public static final String INTER_ARRAY_GROUP_BY = "CGH.interArrayGrpBy";
	
	/**
	 * Prefix completed with the application context number; for example, context 0 reads the key
	 * "Lic_Type_0".
	 */
	public static final String LIC_TYPE = "Lic_Type_";
	
	private static final String FIND_MATCH_CASE="CGH.findMatchCase";
	private static final String FIND_WHOLE_WORD="CGH.findWholeWord";
	
	
	
	private static final String SEARCH_TEXT="CGH.SearchText";
	private static final String SEARCH_SITES="CGH.SearchSites";
	private static final String SELECTED_CHR_INDEX="CGH.SelectedChrIndex";
	private static final String SELECTED_TAB="CGH.SelectedTabName";
	
    private static final String LAST_SELECTED_EXPERIMENT = "CGH.LastSelectedExperiment";
    
    private static final String GENE_SYMBOL_VISIBLE = "CGH.geneSymbolVisible";
    private static final String GENE_SYMBOL_FONTNAME= "CGH.geneSymbolFontname";
    private static final String GENE_SYMBOL_FONTSTYLE= "CGH.geneSymbolFontstyle";
    private static final String GENE_SYMBOL_FONTSIZE= "CGH.geneSymbolFontsize";
    private static final String GENE_SYMBOL_ANGLE = "CGH.geneSymbolAngle";
    private static final String VIEW_ORIENTATION_CGH = "CGH.viewOrientation";
    private static final String VIEW_ORIENTATION_CHIP = "CHIP.viewOrientation";
    private static final String VIEW_ORIENTATION_CH3= "CH3.viewOrientation";
    private static final String VIEW_ORIENTATION_EXPRESSION= "EXPRESSION.viewOrientation";
    private static final String VIEW_ORIENTATION_MICORERNA= "MICORERNA.viewOrientation";
    private static final String VIEW_ORIENTATION_TE= "TE.viewOrientation";
    /**
     * Holds OVERLAID (0) or STACKED (1) as written by setWorkspaceStateIntoUserSettings(). On
     * load, 0 sets CGHUIManager.overLapping, and a value of 2 makes the workflow plot grid the
     * active one.
     */
    private static final String RENDERING_STYLE = "CGH.renderingStyle";
    
    /**
     * Each rendering pattern key holds seven comma-separated parts in this order: scatter plot,
     * green intensity, red intensity, moving average, aberration, ASCN and LOH. The loader reads
     * parts 0 to 6 by index.
     */
    private static final String RENDERING_PATTERN_CGH = "CGH.renderingPatternCGH";
    private static final String RENDERING_PATTERN_CH3 = "CH3.renderingPatternCH3";
    private static final String RENDERING_PATTERN_EXPRESSION = "CGH.renderingPatternExpression";
    private static final String RENDERING_PATTERN_OTHER_DESIGNS = "CGH.renderingPatternOtherDesign";
    private static final String RENDERING_PATTERN_CHIP = "CHIP.renderingPatternCHIP";
    private static final String RENDERING_PATTERN_CGH_SNP = "CGH.renderingPatternCghSnp";
    /**
     * Values of RENDERING_STYLE. Only 0 counts as overlaid when loading; every other number turns
     * overlapping off.
     */
    private static final int OVERLAID = 0;
    private static final int STACKED = 1;
    private static final String CONTEXT_HORIZONTAL_DONE = "horz_context";
    /**
     * Plot-row keys are built as VIEW_PLOT_ROW + mode + row index, for example
     * "CGH.view_interactive_0" or "CGH.view_wf_2". The loader reads consecutive indexes from 0 and
     * stops at the first missing one.
     */
    private static final String VIEW_PLOT_ROW = "CGH.view_";
    private static final String MODE_WF = "wf_";
    private static final String MODE_INTERACTIVE = "interactive_";
	
	/**
	 * Operating-system flags from the os.name system property, matched by prefix in lower case, so
	 * "Windows 10" sets isWin32. The three prefixes exclude each other, so at most one flag is
	 * true.
	 */
	public static boolean isMacOS = System.getProperty("os.name").toLowerCase().startsWith("mac");
	public static boolean isWin32 = System.getProperty("os.name").toLowerCase().startsWith("windows");
	public static boolean isLinux = System.getProperty("os.name").toLowerCase().startsWith("linux");

	/**
	 * Used when no cutoff is stored. The stepgram default also serves as the default for the
	 * general aberration cutoff and replaces a stored negative cutoff.
	 */
	public static final double ABERRATION_THRESHOLD_ZSCORE_DEFAULT = 2.5;
	/**
	 * Kept as display text, not as a number, and placed in the WorkSpace exactly as read.
	 */
	public static final String MOV_AVG_WINDOW_SIZE_DEFAULT = "2 Mb";
	public static final double ABERRATION_THRESHOLD_STEPGRAM_DEFAULT = 6.0;

	/**
	 * Values under these two keys pass through PBEUtil.encryptPass when saved and
	 * PBEUtil.decryptPass when loaded.
	 */
	private static final String EARRAY_USERNAME = "eArrayUserName";
	private static final String EARRAY_PASSWORD = "eArrayPwd";
	
	private static final String DO_NOT_SHOW_DLG_AT_STARTUP = "doNotShowDlgAtStartup";
	private static final String CENTRALIZATION_FLAG = "centralisationFlag";
	private static final String CENTRALIZATION_FLAG_CGH = "centralisationFlagCGH";
	private static final String DIPLOID_CENTRALIZATION_FLAG = "diploidCentralisationFlag";
	private static final String DIPLOID_CENTRALIZATION_FLAG_CGH_SWITCH = "diploidCentralisationFlagCGHSwitch";
	private static final String FUZZY_ZERO_FLAG = "fuzzyZeroFlag";
	
	/**
	 * Main frame bounds are written from the Rectangle2D under WorkSpace key 10031, truncated to
	 * int, and read back into the same key, with 0 for any missing part.
	 */
	private static final String MAIN_FRAME_WIDTH = "mainFrameWidth";
	private static final String MAIN_FRAME_HEIGHT = "mainFrameHeight";
	
	private static final String MAIN_FRAME_X = "mainFrameX";
	private static final String MAIN_FRAME_Y = "mainFrameY";

	private static final String QC_LINE = "QCMetricLineGraph";
	private static final String QC_BAR = "QCMetricBarGraph";
	private static final String METRIC_NAMES_FOR_QC_DISPLAY = "QCMetricToDisplay";
	private static final String QC_METRIC_GROUP_BY_ATTRIBUTE = "QCMetricGroupByAttribute";
	
	private static final String COMMON_ABERRATION_REPORT_FILE_PATH = "commonAbrReportFilePath" ;
	private static final String COMMON_ABERRATION_ALGO = "commAberrAlgo";
	private static final String COMMON_ABERRATION_RESULT_ID = "commonAberrationResultId";
	
	private static final String CNVR_REPORT_FILE_PATH = "cnvrReportFilePath";
	private static final String CNVR_ALGO = "cnvrAlgo";
	private static final String CNVR_RESULT_ID = "cnvrResultId";
	private static final String INCLUDE_FENCES_IN_ANALYSIS = "includeFence";
	
	private static final String OVERLAP_THRESH = "overlapThresh";
	private static final String PVAL_THRESH = "pValThresh";
	private static final String EXPANSION_FLAG = "expansionFlag";
	
	private static final String NESTING_FILTER = "nestingFlag";
			
	/**
	 * Also used as a prefix: the loader appends the application context number to look up a server
	 * URL, which it only logs.
	 */
	public static final String SERVER_URL="CGH.serverURL";
	private static final String FLEXLM_LICENSE_TYPE = "CGH.flexLMLicType";
	private static final String MOVING_AVG_TYPE = "MovingAvgType";
	private static final String MOVING_AVG_TYPE2 = "MovingAvgTypeMethylation";
	private static final String GENE_SELECTION = "GeneSelectionCriteriaForCorrelation";
	private static final String CORRELATION_PLOT_THRESHOLD_SCORE = "CorrelationThreshold";
	private static final String SELECTED_ATTRIBUTE_FOR_MATCHING = "AttributeForMatchingSamplesForCorrelation";
	private static final String INTPUT_SCORES = "InputScoresForEnrichment";
	private static final String INTERVAL_SELECTION_FOR_ENRICHMENT = "IntervalSelectionForEnrichment";
	private static final String MHG_THRESHOLD = "mHGThreshold";
	private static final String MAXIMUM_LENGTH_INTRVAL = "MaximumLenghtInterval";
	private static final String ARRAYS_FOR_CORRELATION = "ArraysForCorrelation";
	private static final String EXTERNAL_SCORES_FILEPATH = "ExternalScoresFilePath";
			
	private static final String ARRAY_ORDER_ATTRIBUTE = "arrayOrderAttribute";
	private static final String CENTRALIZATION_THRESHOLD = "centralisationThreshold";
	private static final String CENTRALIZATION_BIN_SIZE = "centralisationBinSize";
	
	private static final String SELECTED_INTERVALS = "SelectedGenomicRegionsForCorrelation";
		
	/**
	 * The rendering scale is written back on every save from Util.CONSTANTS.MAXLOGFOLD. On load it
	 * is read into that field, and DISTORTED_MAXLOGFOLD is recomputed from it.
	 */
	private static final String SCALE_FOR_RENDERING = "ScaleForRendering";	
	private static final String APPLY_GL_MODE_ACTIVATED = "APPLY_GL_MODE_ACTIVATED";
	private static final String APPLIED_GENELIST_ID = "AppliedGenelistId";
	private static final String IS_PENETRANCE_VISIBLE_IN_ANY_VIEW = "isPenetranceVisibleOnAnyView";
	private static final String IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW = "isScatterTipVisibleInGeneView";
	/**
	 * Read as an int, with -1 meaning the key is absent; setUserSettingsIntoWorkSpace decides what
	 * -1 turns into.
	 */
	public static final String APPLICATION_CONTEXT = "applicationContext";
	public static final String WORK_MODE = "workMode";   
	public static final String NESTING_CREDIT="NestingCredit"; 
	
	private static final String SHOW_ANNOTATIONS_TRACK = "showAnnotationsForTrack";
	private static final String SHOW_OVERLAID_TRACKS = "showOverlaidTracks";
	private static final String SHOW_GENES_IN_REPORT = "showGenesInReports";
	
	//changes for intensity Plot
	private static final String INTENSITY_SHOW_UP = "CGH.showIntensityUp";
	private static final String INTENSITY_SHOW_DOWN = "CGH.showIntensityDown";
	private static final String INTENSITY_SHOW_UNCHANGE = "CGH.showIntensityUnChanged";
	private static final String INTENSITY_SHOW = "CGH.showIntensity";
	private static final String COPY_NUMBER_SHOW = "CGH.showCopyNumber";
	private static final String PRIMARY_SCALE_ON = "CGH.primary.scale.on";
	
	private static final String SCATTER_PLOT_SCHEME = "CGH.scatterplot.scheme";
	private static final String INTENSITY_SCHEME = "CGH.intensity.scheme";
	
	/**
	 * Range-list keys. Each value is a sequence of "min,max,red,green,blue;" entries, in the same
	 * format as the *_SCALE_DEFAULT constants below.
	 */
	private static final String SCATTER_PLOT_LOG_RATIO_RANGES = "CGH.scatterplot.logratio.ranges";
	private static final String SCATTER_PLOT_PROBE_SCORE_RANGES = "CGH.scatterplot.probescore.ranges";
	
    private static final String ITENSITY_INTENSITY_RANGES = "CGH.intensity.intensity.ranges";
	private static final String ITENSITY_PROBE_SCORE_RANGES = "CGH.intensity.probescore.ranges";
	
	/**
	 * Channel color keys hold a single "red,green,blue" triple with no range.
	 */
	private static final String ITENSITY_GREEN_CHANNEL_COLOR = "CGH.intensity.green.channel.color";
	private static final String ITENSITY_RED_CHANNEL_COLOR = "CGH.intensity.red.channel.color";
	private static final String INTENSITY_RATIO_RANGES = "CGH.intensity.intensity.ratio.color";
	
	private static final String ZSCORE_RANGES = "CGH.zscore.color";
	
	/**
	 * HMM defaults. The FDR q default is widened to double for reading and narrowed back to float
	 * before it enters the WorkSpace.
	 */
	public static final int HMM_NO_OF_STATES_DEFAULT = 5;
	public static final float HMM_FDRQ_DEFAULT = 0.5f;
	private static final String HMM_NO_OF_STATES = "CGH.NumOfStates";
	private static final String HMM_FDRQ = "CGH.fdrQ";
	
	private static final String USER_PREF_GREEN_INTENSITY = "User.Preference.Green.Intensity";
	private static final String USER_PREF_RED_INTENSITY = "User.Preference.Red.Intensity";
	
	private static final String ASK_USER_TO_RENDER_GENOME_VIEW = "AskUserTORenderGenomeView";
	
	private static final String QCCHART_LINE = "QC_CHART_MetricLineGraph";
	private static final String QCCHART_BAR = "QC_CHART_MetricBarGraph";
	private static final String QC_CHART_METRIC_GROUP_BY_ATTRIBUTE = "QC_CHART_MetricGroupByAttribute";
	private static final String QCCHART_EXPORT_DIRECTORY_PATH = "QC_CHART_EXPORT_DIRECTORY_PATH"; 
	
	private static final String CUSTOM_SCALE_MIN_VALUE_CGH = "CGH.Custom_scale_min_value";
	private static final String CUSTOM_SCALE_MIN_VALUE_CH3 = "CH3.Custom_scale_min_value";
	private static final String CUSTOM_SCALE_MIN_VALUE_CHIP = "CHIP.Custom_scale_min_value";
	
	private static final String CUSTOM_SCALE_MAX_VALUE_CGH = "CGH.Custom_scale_max_value";
	private static final String CUSTOM_SCALE_MAX_VALUE_CH3 = "CH3.Custom_scale_max_value";
	private static final String CUSTOM_SCALE_MAX_VALUE_CHIP = "CHIP.Custom_scale_max_value";
	
	private static final String CUSTOM_SCALE_CHECK_CGH = "CGH.Custom_scale_check_value";
	private static final String CUSTOM_SCALE_CHECK_CH3 = "CH3.Custom_scale_check_value";
	private static final String CUSTOM_SCALE_CHECK_CHIP = "CHIP.Custom_scale_check_value";
	
	private static final String LOG_CUSTOM_SCALE_MIN_VALUE_CGH = "Log.CGH.Custom_scale_min_value";
	private static final String LOG_CUSTOM_SCALE_MIN_VALUE_CH3 = "Log.CH3.Custom_scale_min_value";
	private static final String LOG_CUSTOM_SCALE_MIN_VALUE_CHIP = "Log.CHIP.Custom_scale_min_value";
	
	private static final String LOG_CUSTOM_SCALE_MAX_VALUE_CGH = "Log.CGH.Custom_scale_max_value";
	private static final String LOG_CUSTOM_SCALE_MAX_VALUE_CH3 = "Log.CH3.Custom_scale_max_value";
	private static final String LOG_CUSTOM_SCALE_MAX_VALUE_CHIP = "Log.CHIP.Custom_scale_max_value";
	
	private static final String COPY_NUMBER_SCALE_MIN_VALUE_CGH = "COPY.CGH.Copy_Number_scale_min_value";
	private static final String COPY_NUMBER_SCALE_MAX_VALUE_CGH = "COPY.CGH.Copy_Number_scale_max_value";
	private static final String COPY_NUMBER_SCALE_CHECK_CGH = "COPY.CGH.Copy_Number_scale_check";
	
	private static final String LOG_CUSTOM_SCALE_CHECK_CGH = "Log.CGH.Custom_scale_check_value";
	private static final String LOG_CUSTOM_SCALE_CHECK_CH3 = "Log.CH3.Custom_scale_check_value";
	private static final String LOG_CUSTOM_SCALE_CHECK_CHIP = "Log.CHIP.Custom_scale_check_value";
	
	private static final String SHOW_CYTO_INFO_IN_GENEVIEW = "Show_cyto_info_in_geneView";
	private static final String SELECTED_ZSCORE_FOR_CH3= "CH3.Selected_ZScore";
	
	//Keys of the default scales in the CGHUtil configuration
	
	private static final String LOG_SCALE_PROPERTY = "LOG_SCALE";
	/**
	 * Each of these names is looked up in the CGHUtil configuration only when the matching user
	 * setting is missing or blank.
	 */
	private static final String PROBE_SCORE_SCALE_PROPERTY = "PROBE_SCORE_SCALE";
	private static final String INTENSITY_SCALE_PROPERTY = "INTENSITY_SCALE";	
	private static final String RATIO_SCALE_PROPERTY = "RATIO_SCALE";	
	private static final String ZSCORE_SCALE_PROPERTY = "ZSCORE_SCALE";
	private static final String ITENSITY_GREEN_CHANNEL_COLOR_PROPERTY="ITENSITY_GREEN_CHANNEL_COLOR";
	private static final String ITENSITY_RED_CHANNEL_COLOR_PROPERTY="ITENSITY_RED_CHANNEL_COLOR";
    
	// Defaults for Scales
	private static final String LOG_SCALE_DEFAULT = "-5,0.0,0,255,0;0.0,5,255,0,0;";	
	/**
	 * Built-in scales, used last after the user setting and the CGHUtil configuration. The first
	 * log-scale entry, "-5,0.0,0,255,0", becomes a RangeInfo with min -5.0, max 0.0 and color
	 * (0,255,0). The probe score default splits 0 to 1 into four quarter ranges.
	 */
	private static final String PROBE_SCORE_SCALE_DEFAULT = "0.0,0.25,0,255,0;0.25,0.5,225,255,0;0.5,0.75,255,195,115;0.75,1.0,255,0,0;";
	private static final String INTENSITY_SCALE_DEFAULT = "0.0,10.0,0,255,0;10.0,100.0,225,255,0;100.0,1000.0,255,195,115;1000.0,10000.0,255,0,0;";	
	private static final String RATIO_SCALE_DEFAULT = "-100.0,-10.0,0,255,0;-10.0,-5.0,175,255,0;-5.0,-1.0,225,255,0;-1.0,0.0,255,255,0;0.0,1.0,255,225,175;1.0,5.0,255,200,150;5.0,10.0,255,175,0;10.0,100.0,255,0,0;";	
	private static final String ZSCORE_SCALE_DEFAULT = "-8.0,-6.0,0,255,0;-6.0,-4.0,175,255,0;-4.0,-2.0,225,255,0;-2.0,0.0,255,255,0;0.0,2.0,255,225,175;2.0,4.0,255,200,150;4.0,6.0,255,175,0;6.0,8.0,255,0,0;";	
	/**
	 * Channel color defaults, parsed as red, green, blue.
	 */
	private static final String ITENSITY_GREEN_CHANNEL_COLOR_DEFAULT = "0,255,0";
	private static final String ITENSITY_RED_CHANNEL_COLOR_DEFAULT = "255,0,0";
	
	private static final String LAST_TM_FILEPATH_FOR_BATMAN = "CH3.Last_TM_filepath_for_Batman";  
	private static final String LAST_CPG_FILEPATH_FOR_BATMAN = "CH3.Last_CPG_filepath_for_Batman";
	private static final String LAST_SAVED_TEXT_SUMMARY_PATH = "TE.Last_Text_Summary_filepath";
	private static final String LAST_SAVED_XLS_REPORT_PATH = "TE.Last_XLS_Report_filepath";
	
	private static final String TE_PDF_REPORT_PATH = "CGH.TE_PDF_REPORT_PATH"; 
	public static final String LAST_EXPORT_QUERY_RESULT_DIR = "CGH.lastExportedQueryResultDir";
	public static final String AGREEMENT_CHECK="agreementCheck";
	private static final String TRACKLIST_SHOW_IN_UI = "TrackList_ShowInUI";
	private static final String TRACKLIST_SHOW_IN_REPORTS = "TrackList_ShowInReports";
	
	private static final String SAVE_SNP_DESIGN_DATA_FILE = "CGH.SAVE_SNP_DESIGN_DATA_FILE"; 
	private static final String SAVE_GENERATE_GENOTYPE_FILE_PATH = "SNP.GGRF_PATH"; 
	private static final String SAVE_GENERATE_GENOTYPE_FILE_THRESHOLD = "SNP.GGRF_THRESHOLD"; 
	private static final String SAVE_GENERATE_GENOTYPE_FILE_LEVEL = "SNP.GGRF_LEVEL"; 
	private static final String NOTIFY_WORKFLOW_IN_SYSTEM_TRAY = "NOTIFY_WORKFLOW_IN_SYSTEM_TRAY";
	private static final String GENE_VIEW_FLANKING_OPTION = "CGH.geneViewFlankingOption";
	private static final String GENE_VIEW_FLANKING_PERCENT = "CGH.geneViewFlankingPercent";
	private static final String PROBE_REGION_SIZE_IN_GENE_VIEW = "CGH.probeRegionSizeInGeneView";
	/**
	 * Default input paths are copied between the settings and the WorkSpace as plain text. When a
	 * setting is missing, its WorkSpace key is set to null.
	 */
	private static final String DEFAULT_ARRAY_INPUT_PATH = "CGH.defaultArrayInputPath";
	private static final String DEFAULT_DESIGN_INPUT_PATH = "CGH.defaultDesignInputPath";
	private static final String DEFAULT_SA_INPUT_PATH = "CGH.defaultSAInputPath";

	/**
	 * Startup entry point. It builds the settings path from user.home and loads the file; on any
	 * failure it rebuilds an empty table and saves it, so the next start finds a valid file. It
	 * then fills WorkSpace keys that are still unset from DefaultWorkspaceValues, so stored
	 * settings take precedence, and finally loads the intensity plot colors.
	 */
	public static void loadUserSettings() {
		logger.debug(CGHUtil.getDebugMsg(1130, "loadUserSettings"));
		String userHome = System.getProperty("user.home");
		String fileSeparator = System.getProperty("file.separator");
		// When user.home is missing or empty, propertiesFileName keeps its previous value, which
		// is null on a first call.
		if (userHome != null && userHome.length() > 0) {
			propertiesFileName = userHome + fileSeparator + filename;
		}

		// Any exception from the load lands in the reset branch below. This includes a malformed
		// number in the file thrown from inside setUserSettingsIntoWorkSpace.
		try {
			loadUserSettings(propertiesFileName); 
		} catch (Exception e) {
			logger.error("Could not load existing Settings file. Resetting All settings.");
			logger.warn(new CGHException(1000, e));
			
			//reset everything to default...
			String propertiesFileName = UserSettings.propertiesFileName;
			// The reload starts from a new empty Properties table and sets every WorkSpace key
			// from its default. It also replaces propertiesFileName, so the name is saved before
			// and restored after, and save() then writes the reset table to the user's file.
			loadUserSettings("");
			UserSettings.propertiesFileName = propertiesFileName;
			save();
		}

		// The workspace values the newer views read (DefaultWorkspaceValues), for the keys the
		// workspace does not hold yet.
		WorkSpace workSpace = WorkSpace.getInstance();
		// Only null entries are filled, so values already placed by setUserSettingsIntoWorkSpace
		// win. This loop runs after the reset branch as well.
		for (Map.Entry<Integer, Object> entry : DefaultWorkspaceValues.getDefaultValues().entrySet()) {
			if (workSpace.get(entry.getKey()) == null) {
				workSpace.set(entry.getKey(), entry.getValue());
			}
		}

		logger.debug(CGHUtil.getDebugMsg(1131, "loadUserSettings"));
		// IntensityParser.setColors() returns at once when its colors are already in the
		// WorkSpace, so repeated calls do not reread the XML file.
		IntensityParser.setColors();
	}

	/**
	 * Replaces the in-memory table with the given file's contents and pushes it into the
	 * WorkSpace. AGREEMENT_CHECK defaults to true, so the license dialog appears on a first start
	 * and whenever the stored flag is true. Declining ends the process with System.exit(0);
	 * agreeing stores false so later starts skip the dialog. A missing file is not an error: the
	 * table stays empty, user name and password entries are tried from a second properties file
	 * named by CGHUtil, and every key takes its default.
	 */
	public static void loadUserSettings(String filename) {
		// Set before the file is opened, so a later save() targets this path even if loading
		// fails.
		propertiesFileName = filename;
		userProperties = new Properties();
		try {
			FileInputStream inStream = new FileInputStream(filename);
			userProperties.load(inStream);				
			
			// Display the License agreement
			if (getProperty(UserSettings.AGREEMENT_CHECK, true)) {
				LicenseBoxNeedsAgreement agreementDlg = new LicenseBoxNeedsAgreement();
				agreementDlg.display();
				boolean agreement = agreementDlg.hasAgreed();
				// Stores the inverse of the answer. The flag only reaches disk when save() is
				// called later.
				setProperty (UserSettings.AGREEMENT_CHECK, (! agreement));
				if (! agreement)
					System.exit(0);
			}
		} catch (FileNotFoundException exFileNotFoundException) {
			// Display the License agreement
			if (getProperty(UserSettings.AGREEMENT_CHECK, true)) {
				LicenseBoxNeedsAgreement agreementDlg = new LicenseBoxNeedsAgreement();
				agreementDlg.display();
				boolean agreement = agreementDlg.hasAgreed();
				setProperty (UserSettings.AGREEMENT_CHECK, (! agreement));
				if (! agreement)
					System.exit(0);
			}
			// Try and read the eArrayUserInfo
			try {
				// Only tried when the settings file itself is missing. The UserName and Password
				// entries go into WorkSpace keys 2150 and 2151, the same keys that stored
				// encrypted values are decrypted into during setUserSettingsIntoWorkSpace.
				FileInputStream instream = new FileInputStream(
						CGHUtil.eArrayUserInfoFileName);
				Properties eArrayUserInfo = new Properties();
				eArrayUserInfo.load(instream);
				// store the user name and password into the
				// global objects
				WorkSpace.getInstance().set(
						2150,
						eArrayUserInfo.get("UserName"));
				WorkSpace.getInstance().set(
						2151,
						eArrayUserInfo.get("Password"));
			} catch (FileNotFoundException e) {
				logger.debug("Unable to load EaarayUserInfo.properties");				
				logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			} catch (IOException e) {
				logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
			}
			logger.debug(CGHUtil.getDebugMsg(1010, exFileNotFoundException.getMessage()));
		} catch (IOException e) {
			logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
		}
		// Runs after a successful load and after a missing or unreadable file alike, so the
		// WorkSpace receives values or defaults in both cases.
		setUserSettingsIntoWorkSpace();		
		// These calls come after the WorkSpace has been filled from the settings; the sparse map
		// is loaded last.
		AbstractPersistenceType.getInstance().storeUserInfoInSettingForRDBMS();
		// load all the sparsity information
		SparseManager.getInstance().loadSparseMap();
	}

	/**
	 * Raw lookup used by every typed overload. Returns null for a missing key or when no table
	 * exists yet.
	 */
	public static String getProperty(String key) {
		if (userProperties != null) {
			return userProperties.getProperty(key);
		}
		return null;
	}

	/**
	 * Returns defaultValue only when the key is absent; a stored empty string is returned as it
	 * is.
	 */
	public static String getProperty(String key, String defaultValue) {
		String textValue = getProperty(key);
		if (textValue == null) {
			return defaultValue;
		} else {
			return textValue;
		}
	}

	/**
	 * Unlike the int overload, a non-numeric stored value is not caught here: Double.parseDouble
	 * throws NumberFormatException to the caller.
	 */
	public static double getProperty(String key, double defaultValue) {
		String textValue = getProperty(key);
		if (textValue == null) {
			return defaultValue;
		} else {
			return Double.parseDouble(textValue);
		}
	}

	/**
	 * Accepts "true" or "false" in any letter case. Any other text, such as "yes" or "1", yields
	 * defaultValue rather than false.
	 */
	public static boolean getProperty(String key, boolean defaultValue) {
		String textValue = getProperty(key);
		if (textValue == null) {
			return defaultValue;
		} else {
			if (textValue.compareToIgnoreCase("true") == 0) {
				return true;
			} else if (textValue.compareToIgnoreCase("false") == 0) {
				return false;
			} else {
				return defaultValue;
			}
		}
	}

	/**
	 * A stored value that is not a plain integer, for example "3.0", yields defaultValue instead
	 * of throwing.
	 */
	public static int getProperty(String key, int defaultValue) {
		String textValue = getProperty(key);
		
		if (textValue == null) {
			return defaultValue;
		} else {
			try {
				return Integer.parseInt(textValue);
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	/**
	 * The setters create the table on first use. Values set before any load are kept only until
	 * loadUserSettings(String) replaces the table.
	 */
	public static void setProperty(String key, String value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, value);
	}

	/**
	 * Booleans are written as lowercase "true" or "false", which the boolean getter reads back.
	 */
	public static void setProperty(String key, boolean value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, value?"true":"false");
	}

	/**
	 * Written with Double.toString, so 6 is stored as "6.0". The int getter rejects that text and
	 * returns its default, so a key must be read back with the type it was written with. Float
	 * arguments also arrive here, widened to double.
	 */
	public static void setProperty(String key, double value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, Double.toString(value));
	}
	
	public static void setProperty(String key, int value) {
		if (userProperties == null) {
			userProperties = new Properties();
		}
		userProperties.setProperty(key, Integer.toString(value));
	}

	/**
	 * Writes the whole table to propertiesFileName with a header comment; I/O errors are only
	 * logged. Before writing, it records in TabbedPaneSimulator.isUserSettingFileExistInitially
	 * whether the file for the current mode already existed, so the flag reflects the state before
	 * this write.
	 */
	public static void save() {
		try {
			String userHome = System.getProperty("user.home");
			String fileSeparator = System.getProperty("file.separator");
			// Recomputed here from the current mode, while the write below uses
			// propertiesFileName; this name serves only the existence check.
			String filename = CGHUtil.isRDBMS()? fileName_Enterprise: fileName_Standard;			
			
			if (userHome != null && userHome.length() > 0) {
				String settingsFileName = userHome + fileSeparator + filename;

				File userSettingsFileName = new File(settingsFileName);
				if (! userSettingsFileName.exists() )				
					TabbedPaneSimulator.isUserSettingFileExistInitially = false;
				else
					TabbedPaneSimulator.isUserSettingFileExistInitially = true;
			}

			// Nothing is written while no table exists.
			if (userProperties != null) {
				// Properties.store writes key=value lines after the header and a timestamp
				// comment; the order of keys in the file is not fixed.
				userProperties.store(new FileOutputStream(propertiesFileName),
						"CGHAnalytics User settings");
			}
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		}
	}
	
	/**
	 * Copies every setting into numbered WorkSpace keys and a few static UI fields, using a
	 * default wherever a key is absent. The block inside the null check runs only once a table
	 * exists. The color-range section after it runs in either case and falls back to the CGHUtil
	 * configuration and the built-in scales. setWorkspaceStateIntoUserSettings() is the
	 * counterpart and must write each value in a form this method can parse back.
	 */
	public static void setUserSettingsIntoWorkSpace()
	{
		logger.debug(CGHUtil.getDebugMsg(1130, "setUserSettingsIntoWorkSpace"));
		WorkSpace workSpace = WorkSpace.getInstance();
		if(userProperties!=null){
			// Application Context
			int applicationContext = getProperty(APPLICATION_CONTEXT, -1); 

			// In sample utility mode the WorkSpace gets context 0 regardless of the setting. The
			// local variable still holds the stored value (or -1), and it is still used for the
			// license and server URL keys below.
			if(CGHUtil.isSampleUtility())
				workSpace.set(21185, 0);
			else
			{
				// Only standalone mode maps an absent context to 0. With RDBMS persistence, -1
				// goes into the WorkSpace and later falls into the CGH branch of the custom scale
				// selection.
				if (-1 == applicationContext && AbstractPersistenceType.getInstance().isRDBMS() == false)
					applicationContext = 0; // default context in standalone mode
				workSpace.set(21185, applicationContext);
			}
			
			// Licence type
			String licTypekey = LIC_TYPE + applicationContext;
			// For example, context 1 reads "Lic_Type_1" with default 2. The license type read
			// further down overwrites key 20066 whenever it holds non-blank text, which its
			// default "2" does.
			workSpace.set(20066, getProperty(licTypekey, 2));
			licTypekey = SERVER_URL + applicationContext;
			// The URL is only logged; it is not placed in the WorkSpace.
			String url = getProperty(licTypekey,"@localhost");
			logger.debug("serverURL for context " + applicationContext + "=" + url);
			
			// work mode
			workSpace.set(21186, getProperty(WORK_MODE, 2));
			
			boolean penetranceVisible = getProperty(IS_PENETRANCE_VISIBLE_IN_ANY_VIEW, false);
			workSpace.set(20145, new Boolean(penetranceVisible));
			
			boolean applyGlModeActivated = getProperty(APPLY_GL_MODE_ACTIVATED, false);
			workSpace.set(20075, new Boolean(applyGlModeActivated));
			
			String appliedGList = getProperty(APPLIED_GENELIST_ID);
			workSpace.set(10026,appliedGList);
			
			// A first start yields a zero-sized rectangle at (0,0).
			int width = getProperty(MAIN_FRAME_WIDTH, 0);
			int height = getProperty(MAIN_FRAME_HEIGHT, 0);
			int x = getProperty(MAIN_FRAME_X, 0);
			int y = getProperty(MAIN_FRAME_Y, 0);
			workSpace.set(10031, new Rectangle2D.Double(x,y,width,height));
			workSpace.set(20010, getProperty(GENE_SELECTION, "Entire Genome"));
			// Read as a double with default 3.5 and boxed to Double, the type
			// setWorkspaceStateIntoUserSettings casts back to.
			Double tempThreshold = (Double)getProperty(CORRELATION_PLOT_THRESHOLD_SCORE, 3.5);
			workSpace.set(20035, tempThreshold);
			workSpace.set(20012, getProperty(SELECTED_ATTRIBUTE_FOR_MATCHING, "Green Sample"));
			workSpace.set(20021, getProperty(INTPUT_SCORES, "Enrichment of expression values"));
			workSpace.set(20025, getProperty(INTERVAL_SELECTION_FOR_ENRICHMENT, "All aberrant intervals"));
			workSpace.set(20022, getProperty(EXTERNAL_SCORES_FILEPATH, "C:/"));
			workSpace.set(20037, getProperty(ARRAYS_FOR_CORRELATION, "Selected Arrays"));
			
			// Stored in the WorkSpace as a Float, matching the Float cast used when saving.
			double mhgThreshold = getProperty(MHG_THRESHOLD, 0.01);
			workSpace.set(20024, new Float(mhgThreshold));
			
			workSpace.set(20023, (float) getProperty(MAXIMUM_LENGTH_INTRVAL, 10.0d));
			
			// A value that is blank after trimming leaves the WorkSpace key untouched rather than
			// storing blank text.
			String movingAvgType = getProperty(MOVING_AVG_TYPE, "Linear");
	        if(movingAvgType.trim().length() > 0)
	        	WorkSpace.getInstance().set(20068, movingAvgType);
	        
	        String movingAvgType2 = getProperty(MOVING_AVG_TYPE2, "Linear");
	        if(movingAvgType2.trim().length()>0)
	        	WorkSpace.getInstance().set(30281,movingAvgType2);
	        
	        // The default here is a single space, so a fresh install stores " " rather than null
	        // under these algorithm and report-path keys.
	        workSpace.set(20060, getProperty(COMMON_ABERRATION_ALGO, " "));
	        workSpace.set(20033, getProperty(COMMON_ABERRATION_REPORT_FILE_PATH, " "));
	        workSpace.set(21179, getProperty(CNVR_ALGO, " "));
	        workSpace.set(21184, getProperty(CNVR_REPORT_FILE_PATH, " "));
	        
	        // Parsed with new Float and new Double. A blank value skips the key, but any other
	        // non-numeric text throws NumberFormatException, which loadUserSettings() treats as a
	        // load failure and answers with a reset.
	        String strOverlapThresh = getProperty(OVERLAP_THRESH, "0.9");
	        if(strOverlapThresh.trim().length() > 0)
	        {
	        	Float aberrOverlapThresh = new Float(strOverlapThresh);
	        	workSpace.set(20062, aberrOverlapThresh);
	        }
	        String strPValThresh = getProperty(PVAL_THRESH, "0.05");
	        if(strPValThresh.trim().length() >  0)
	        {
	        	Double aberrPValThresh = new Double(strPValThresh);
	        	workSpace.set(20061, aberrPValThresh);
	        }
	        
			   // Overwrites the Lic_Type_ value set earlier under the same key 20066.
			   String strLicType = getProperty(FLEXLM_LICENSE_TYPE, "2");
				if(strLicType.trim().length() > 0)
				{
					Integer licenseType = new Integer(strLicType);
					workSpace.set(20066, licenseType);
				}
			
			//doNotShowDialog value storing
			Boolean doNotShowDialog = getProperty(DO_NOT_SHOW_DLG_AT_STARTUP, false);
			// The boolean getter's autoboxed result is never null, so each of these flags is set
			// on every load.
			if(null != doNotShowDialog)
			{
				workSpace.set(10029, new Boolean(doNotShowDialog));
			}
			
			workSpace.set(20077, getProperty(ARRAY_ORDER_ATTRIBUTE, "None"));
			
			// The general flag defaults to false but the CGH flag defaults to true, so the two
			// start out different on a fresh install.
			Boolean centralisationFlag = getProperty(CENTRALIZATION_FLAG, false);
			if(null != centralisationFlag)
			{
				workSpace.set(20002, new Boolean(centralisationFlag));
			}
			Boolean centralisationFlagCGH = getProperty(CENTRALIZATION_FLAG_CGH, true);
			if(null != centralisationFlagCGH)
			{
				workSpace.set(31707, new Boolean(centralisationFlagCGH));
			}
			
			Boolean diploidCentralisationFlag = getProperty(DIPLOID_CENTRALIZATION_FLAG, true);
			if(null != diploidCentralisationFlag)
			{
				workSpace.set(31749, new Boolean(diploidCentralisationFlag));
			}
			
			Boolean diploidCentralisationFlagCghSwitch = getProperty(DIPLOID_CENTRALIZATION_FLAG_CGH_SWITCH, false);
			if(null != diploidCentralisationFlagCghSwitch)
			{
				workSpace.set(31751, new Boolean(diploidCentralisationFlagCghSwitch));
			}
			
			Boolean fuzzyFlag = getProperty(FUZZY_ZERO_FLAG, false);
			if(null != fuzzyFlag)
			{
				workSpace.set(20149, new Boolean(fuzzyFlag));
			}
			
			Boolean isScatterTipVisible = getProperty(IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, false);
			if( null != isScatterTipVisible )
				workSpace.set(20156, new Boolean(isScatterTipVisible));
			
			Boolean expansionFlag = getProperty(EXPANSION_FLAG, false);
			if(null != expansionFlag)
			{
				workSpace.set(30086, new Boolean(expansionFlag));
			}
					
			Boolean nestingFlag = getProperty(NESTING_FILTER, false);
			if(null != nestingFlag)
			{
				workSpace.set(30166, new Boolean(nestingFlag));
			}		
			// Key 20086 is set to true on every load, whatever the stored settings hold.
			workSpace.set(20086, true);			
			// The single-space default stands for no stored value; other text is decrypted.
			// Decryption errors are swallowed and leave key 2150 as it was.
			String eArrayUserName = getProperty(EARRAY_USERNAME, " ");
			if(eArrayUserName != " "){

				try{
					workSpace.set(2150, PBEUtil.decryptPass(eArrayUserName));
				}catch ( Exception e )
				{
					//ToDo: log error
				}
			}
			String eArrayPwd = getProperty(EARRAY_PASSWORD, " ");
			if(eArrayPwd != " "){ 
				try{
					workSpace.set(2151, PBEUtil.decryptPass(eArrayPwd));
				}catch ( Exception e )
				{
					//ToDo: log error
				}
			}
			
			// Splits the stored list on commas, so "a,b" gives {"a","b"}. The single-space default
			// gives one element holding a space.
			String metricString = getProperty(METRIC_NAMES_FOR_QC_DISPLAY, " ");					
			if(metricString != null){
				StringTokenizer stringTokenizer = new StringTokenizer(metricString, ",");
				if(stringTokenizer!= null){
					String metricArray[] = new String[stringTokenizer.countTokens()];
					for(int i=0; i< metricArray.length; i++){
						metricArray[i] = stringTokenizer.nextToken();
					}
					workSpace.set(10008, metricArray);
				}
			}
			
			String groupBy = getProperty(QC_METRIC_GROUP_BY_ATTRIBUTE, " ");
			if(groupBy != " ")
				workSpace.set(10017, groupBy);
			
			// Both QC graph flags default to true.
			boolean qc_bar = getProperty(QC_BAR, true);
			workSpace.set(10010, new Boolean(qc_bar));
			
			boolean qc_line = getProperty(QC_LINE, true);
			workSpace.set(10011, new Boolean(qc_line));
			
			workSpace.set(3000, getProperty(SEARCH_TEXT, " "));			
			boolean matchCase = getProperty(FIND_MATCH_CASE, false);
			workSpace.set(3005, new Boolean(matchCase));
			
			boolean intraArrayRepFlag = getProperty(INTRA_ARRAY_REP_CON_FOR_SPARSE, true);
			workSpace.set(4005, new Boolean(intraArrayRepFlag));
			
			boolean wholeWord = getProperty(FIND_WHOLE_WORD, true);
			workSpace.set(3006, new Boolean(wholeWord));
			
			// Last-used paths default to empty text rather than null, so readers can test their
			// length.
			workSpace.set(3101, getProperty(LAST_CGH30_DIR, ""));
			workSpace.set(902, getProperty(LAST_TEXT_REPORT_FILE_PATH, ""));
			workSpace.set(30149, getProperty(LAST_INTERVAL_PENETRANCE_REPORT_FILE_PATH, ""));
			workSpace.set(21173, getProperty(LAST_CYTO_REPORT_FILE_PATH, ""));
			workSpace.set(30285, getProperty(LAST_TM_LOCATION, ""));
			workSpace.set(30081,getProperty(LAST_GENE_REPORT_FILE_PATH, ""));
			workSpace.set(30114,getProperty(LAST_QC_REPORT_FILE_PATH, ""));		
			workSpace.set(30568,getProperty(LAST_GENOTYPE_REFERENCE_FILE_PATH, ""));
			
			Boolean gcCorrectionFlag = getProperty(GC_CORRECTION_FLAG, true);
			if(null != gcCorrectionFlag)
			{
				workSpace.set(30584, new Boolean(gcCorrectionFlag));
			}
			Boolean gcCorrectionFlagCghSwitch = getProperty(GC_CORRECTION_FLAG_CGH_SWITCH, false);
			if(null != gcCorrectionFlagCghSwitch)
			{
				workSpace.set(31750, new Boolean(gcCorrectionFlagCghSwitch));
			}
			// The GC correction window default is the first entry of
			// CGHUtil.getDefaultWindowSizes(), or empty text when that list is null or empty.
			String gcCorrectionWindowSize = "";
			String[] windowWidths = CGHUtil.getDefaultWindowSizes();
			if (windowWidths != null && windowWidths.length > 0) {
				gcCorrectionWindowSize = windowWidths[0];
			}
			workSpace.set(30585, getProperty(GC_CORRECTION_WINDOW_SIZE, gcCorrectionWindowSize));
			
			Boolean ascnFlag = getProperty(ASCN_FLAG, false);
			if(null != ascnFlag)
			{
				workSpace.set(30586, new Boolean(ascnFlag));
			}
			// Thresholds are read as text, with the SNPAnalysisPane defaults turned into strings,
			// and parsed with new Double. A stored non-numeric value therefore throws and triggers
			// the reset in loadUserSettings().
			String ascnCGHConfidenceThreshold = getProperty(ASCN_CGH_CONFIDENCE_THRESHOLD, SNPAnalysisPane.ASCN_DEFAULT_VALUE+"");
			workSpace.set(30587, new Double(ascnCGHConfidenceThreshold));
			
			String ascnSNPConfidenceThreshold = getProperty(ASCN_SNP_CONFIDENCE_THRESHOLD, SNPAnalysisPane.ASCN_DEFAULT_VALUE+"");
			workSpace.set(30588, new Double(ascnSNPConfidenceThreshold));
			
			Boolean ascnManuallyReassignPeaksFlag = getProperty(ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, false);
			if(null != ascnManuallyReassignPeaksFlag)
			{
				workSpace.set(30589, new Boolean(ascnManuallyReassignPeaksFlag));
			}
			
			Boolean lohFlag = getProperty(LOH_FLAG, false);
			if(null != lohFlag)
			{
				workSpace.set(30590, new Boolean(lohFlag));
			}
			
			String lohThreshold = getProperty(LOH_THRESHOLD, SNPAnalysisPane.LOH_DEFAULT_VALUE+"");
			workSpace.set(30591, new Double(lohThreshold));			
			
			workSpace.set(30441, getProperty(FEATURE_EXTRACTION_LAST_SAVE_PATH, ""));
			workSpace.set(30082,getProperty(LAST_PROBE_REPORT_FILE_PATH, ""));
			workSpace.set(20146, getProperty(LAST_PENETRANCE_TEXT_REPORT_FILE_PATH, ""));
			workSpace.set(30593, getProperty(LAST_SNP_PROBE_GENOTYPE_REPORT_FILE_PATH, ""));
			
			workSpace.set(2005, getProperty (LAST_GENOMEBUILD_DIR, ""));
			workSpace.set(3104, getProperty (LAST_DESIGN_DIR, ""));
			workSpace.set(3102, getProperty (LAST_FE_DIR, ""));
			workSpace.set(600062, getProperty (LAST_EXPORT_QUERY_RESULT_DIR, ""));
			workSpace.set(3106, getProperty (LAST_SAVE_DESIGN_DATA_DIR, ""));
			workSpace.set(3109, getProperty (LAST_ATTRIBUTE_IMPORT_DIR, ""));
			workSpace.set(3111, getProperty (LAST_EXPERIMENT_EXPORT_PATH, ""));
			workSpace.set(3113, getProperty (LAST_EXPERIMENT_IMPORT_PATH, ""));		
			workSpace.set(3114, getProperty (LAST_CGH31_IMPORT_DIR, ""));
			
		    // restore the last used filter identifier
			String arrayFilterId = getProperty(ARRAY_FILTER_ID, "");
			workSpace.set(600, arrayFilterId);
			// An empty identifier disables the filter (key 605 false). The default is empty, so
			// the array filter starts disabled.
			if(arrayFilterId.length() == 0){
				workSpace.set(605, false);
			}
			else
				workSpace.set(605, true);
			
			// This identifier is written back only in RDBMS mode, so in standalone mode it loads
			// whatever was last stored, normally nothing.
			String qcMetricSetFilterId = "";
			qcMetricSetFilterId = getProperty(METRIC_SET_FILTER_ID, "");
			workSpace.set(10035, qcMetricSetFilterId);
			if(qcMetricSetFilterId.length() == 0){
				workSpace.set(10034, false);
			}
			else
				workSpace.set(10034, true);
			 
            //For Aberration 
			String aberrationFilterId = getProperty(ABERRATION_FILTER_ID, "Filter11860304158653579868");
			// Unlike the array and LOH filters, the aberration, feature and design filters have
			// non-empty default identifiers, so they start enabled on a fresh install.
			workSpace.set(602 , aberrationFilterId);			  
			if (aberrationFilterId.length()==0){			     
			     workSpace.set(606, false);
			}
			else
			{			      
			       workSpace.set(606, true);
			}
			
			String lohFilterId = getProperty(LOH_FILTER_ID, "");
			workSpace.set(31735, lohFilterId);
			if(lohFilterId.length() == 0){
				workSpace.set(31736, false);
			}
			else
				workSpace.set(31736, true);
			
		    //End code for Aberration		
		    // restore the last used feature filter		
		    String featureFilterId = getProperty(FEATURE_FILTER_ID, "Filter111391189123726766224");
		    workSpace.set(601, featureFilterId);
		    if(featureFilterId.length() == 0){
			    workSpace.set(603, false);
		    }
		    else
			    workSpace.set(603, true);
		    
		    // restore the last used design filter		
	        String designFilterId = getProperty(DESIGN_FILTER_ID, "Filter12751187397174115980");
		    workSpace.set(30317, designFilterId);
		    if(designFilterId.length() == 0){
			    workSpace.set(30319, false);
		    }
		    else
			    workSpace.set(30319, true);

		    
		    	     // The intra-array view defaults to on and the inter-array view to off.
		    	     boolean isIntra_array=getProperty(INTRA_ARRAY_ON, true);
				 	 workSpace.set(402,new Boolean(isIntra_array));
				 	
					 boolean isInter_array=getProperty(INTER_ARRAY_ON,false);
					 workSpace.set(401,new Boolean(isInter_array));
						
					 String gpBy=getProperty(INTER_ARRAY_GROUP_BY,"");
					 workSpace.set(403,gpBy);
					 
			  
			  boolean isViewMA = getProperty(SHOW_MOVING_AVERAGE, false);
			  workSpace.set(201, new Boolean(isViewMA));
			  
			  boolean isViewMAZScore = getProperty(SHOW_MOVING_AVERAGE_ZSCORE, false);
			  workSpace.set(30278, new Boolean(isViewMAZScore));
			  
			  String avg_window_size = getProperty(MOVING_AVG_WINDOW_SIZE, MOV_AVG_WINDOW_SIZE_DEFAULT);
			  workSpace.set(202,avg_window_size);
			  
			  String avg_window_size2 = getProperty(MOVING_AVG_WINDOW_SIZE2, MOV_AVG_WINDOW_SIZE_DEFAULT);
			  workSpace.set(30283,avg_window_size2);
			  
			  int line_width = getProperty(LINE_WIDTH, 1);
			  workSpace.set(203, new Integer(line_width));
			  
			  int line_width2 = getProperty(LINE_WIDTH2, 1);
			  workSpace.set(30284, new Integer(line_width2));
			  
			  boolean isViewPlot = getProperty(SHOW_SCATTER_PLOT, false);
			  workSpace.set(116, new Boolean(isViewPlot));
			  
			  // Spot size defaults to 3, and both line widths above default to 1.
			  int spot_size = getProperty(SPOT_SIZE, 3);
			  workSpace.set(117, new Integer(spot_size));
			  
			  double log_cut_off = getProperty(PLOT_CUTOFF, 0.0);
			  workSpace.set(124, new Double(log_cut_off));
			  
			  boolean show_up = getProperty(SHOW_UP, false);
			  workSpace.set(118, new Boolean(show_up));
			  
			  boolean show_down = getProperty(SHOW_DOWN, false);
			  workSpace.set(120, new Boolean(show_down));
			  
			  boolean show_unchanged = getProperty(SHOW_UNCHANGE, false);
			  workSpace.set(122, new Boolean(show_unchanged));
			  
			  //changes for intensity plot
			  boolean show_intensity_up = getProperty(INTENSITY_SHOW_UP, false);
			  workSpace.set(30199, new Boolean(show_intensity_up));
			  
			  boolean show_intensity_down = getProperty(INTENSITY_SHOW_DOWN, false);
			  workSpace.set(30200, new Boolean(show_intensity_down));
			  
			  boolean show_intensity_unchanged = getProperty(INTENSITY_SHOW_UNCHANGE, false);
			  workSpace.set(30201, new Boolean(show_intensity_unchanged));
			  
			  boolean show_intensity = getProperty(INTENSITY_SHOW, false);
			  workSpace.set(30198, new Boolean(show_intensity));
			  
			  boolean show_copy_number = getProperty(COPY_NUMBER_SHOW, true);
			  workSpace.set(30565, new Boolean(show_copy_number));
			  
			  //end of changes for intensity plot
			  
			  boolean show_aberration = getProperty(SHOW_ABERRATION, false);
			  workSpace.set(301, new Boolean(show_aberration));
			  
			  String avType = CGHMessages.getMessage(5006); 
			  String[] array = null;
			  if (avType == null)
			     array = new String[] {""};
			  else
			     array = avType.split(",");
			  			   			  			  
			  
			  // The int getter's result is turned into text, so stored 1 gives "1". A non-integer
			  // stored value gives the default "2".
			  String aberrType = "" + getProperty(ABERRATION_TYPE, 2);
			  // If zscore is stored as 100, then convert as Algorithm type 0
			   if (aberrType.indexOf("100") != -1) {
			      // Any value containing "100", such as "100" or "1001", becomes "0". The change
			      // is also written back to the table so the next save keeps it.
			      aberrType = "0";
			      setProperty(ABERRATION_TYPE,  0); 
			   }			 
			  workSpace.set(302, aberrType);
			  			  
			  // A negative cutoff is treated as invalid and replaced persistently; the methylation
			  // cutoff falls back to this value when it has none stored.
			  double aCutOff =  getProperty(ABERRATION_CUTOFF, ABERRATION_THRESHOLD_STEPGRAM_DEFAULT);
			  // A negative cutoff is replaced by the stepgram default
			  if(aCutOff < 0) {
				   aCutOff = ABERRATION_THRESHOLD_STEPGRAM_DEFAULT;
				   setProperty(ABERRATION_CUTOFF, aCutOff); 
				}
			  workSpace.set(303, new Double(aCutOff));
			  workSpace.set(30282, new Double(getProperty(ABERRATION_CUTOFF2, aCutOff)));
			  
			  double z_cutoff = getProperty(ABERRATION_CUTOFF_ZSCORE, ABERRATION_THRESHOLD_ZSCORE_DEFAULT);
			  workSpace.set(304, new Double(z_cutoff));
			  
			  double s_cutoff = getProperty(ABERRATION_CUTOFF_STEPGRAM, ABERRATION_THRESHOLD_STEPGRAM_DEFAULT);
			  workSpace.set(305, new Double(s_cutoff));
			  
			  // Both HMM values fall back to the public defaults; the FDR q value is stored as a
			  // Float.
			  workSpace.set(30242, getProperty(HMM_NO_OF_STATES, HMM_NO_OF_STATES_DEFAULT));
			  workSpace.set(30271, Double.valueOf(getProperty(HMM_FDRQ, (double)HMM_FDRQ_DEFAULT)).floatValue());
			  
			  // Boolean.valueOf(...).booleanValue() only boxes and unboxes; the stored value is
			  // the plain boolean.
			  workSpace.set(30276, Boolean.valueOf(getProperty(USER_PREF_GREEN_INTENSITY, true)).booleanValue());
			  workSpace.set(30277, Boolean.valueOf(getProperty(USER_PREF_RED_INTENSITY, true)).booleanValue());
			  
			  // The genome build name defaults to "hg18" and is set through setBuidName rather
			  // than a numbered key.
			  workSpace.setBuidName(getProperty(GENOME, "hg18"));
			  String logStr = getProperty(DEFAULT_LOG_RADIX, "log2 ratio");
			  // Text that Util.DATATYPE.getDataType does not recognise falls back to log2ratio.
			  // Saving writes log_radix.toString(), which getDataType must be able to parse for
			  // the value to survive a round trip.
			  Util.DATATYPE log_radix = Util.DATATYPE.getDataType(logStr);
			  if (log_radix == null) {
			     log_radix = Util.DATATYPE.log2ratio;
			  }
			  workSpace.set(13, log_radix);
			  
			  String sitesSrting = getProperty(SEARCH_SITES, "");
			  if(sitesSrting != null && sitesSrting.trim().length()>0)
			  {
			  // For example, "s1-a,s2-b" gives {s1=a, s2=b}, while an entry such as "x-y-z" or "x"
			  // is dropped. Saving writes each pair followed by a comma, and split discards the
			  // trailing empty piece.
			  Hashtable sitesTable = new Hashtable();
			  String[] tableString = sitesSrting.split(",");
			  
			  for(int i=0; i<tableString.length; i++)
			  {
			  
			  String[] temp  = tableString[i].split("-");
			  
			  // Skip entries that are not of the form key-value
			  if (temp != null && temp.length == 2)
				  sitesTable.put(temp[0], temp[1]);
			  }
			  
			  // The key is set only when something is stored; otherwise the previous WorkSpace
			  // value stays.
			  workSpace.set(3004, sitesTable);
			  }
			  // The chromosome index defaults to 1 and is set through setSelectedChrIndex.
			  workSpace.setSelectedChrIndex(getProperty(SELECTED_CHR_INDEX, 1));
			  String selectedTabName = getProperty(SELECTED_TAB, "");
			  if(selectedTabName != null)
			  workSpace.set(30246, selectedTabName);
			  
			  // The "Home" default applies only when the key is missing. A stored empty string,
			  // which saving writes in target enrichment mode or when no experiment is selected,
			  // is placed as it is.
			  String lastSelectedExperiment = getProperty(LAST_SELECTED_EXPERIMENT, "Home");
			  if(lastSelectedExperiment != null)
			  workSpace.set(15, lastSelectedExperiment);
			  
			  // The stored text is handed to the ChrIntervals constructor. Saving writes
			  // ChrIntervals.toString(), so both must agree on the format.
			  String seletedIntervals = getProperty(SELECTED_INTERVALS, null);
			  if(seletedIntervals != null)
			  workSpace.set(20011, new ChrIntervals(seletedIntervals));
			  
			  // DISTORTED_MAXLOGFOLD is derived from MAXLOGFOLD and must be recomputed after it
			  // changes, which is why these two lines stay together and in this order.
			  Util.CONSTANTS.MAXLOGFOLD= getProperty(SCALE_FOR_RENDERING, Util.CONSTANTS.log16);
				  Util.CONSTANTS.DISTORTED_MAXLOGFOLD= Util.distort(Util.CONSTANTS.MAXLOGFOLD);
				  
			  boolean geneSymbolVisible = getProperty(GENE_SYMBOL_VISIBLE, true);
			  workSpace.set(2102, new Boolean(geneSymbolVisible));
			  // These three flags go into the WorkSpace as autoboxed Boolean values directly.
			  workSpace.set(30123, getProperty(SHOW_ANNOTATIONS_TRACK, true));
			  workSpace.set(30135, getProperty(SHOW_OVERLAID_TRACKS, false));
			  workSpace.set(30184, getProperty(SHOW_GENES_IN_REPORT, true));
			  workSpace.set(30415, getProperty(CONTEXT_HORIZONTAL_DONE, ""));
						  
			  // Font style 0 is Font.PLAIN, so the default is plain SansSerif at 10 points.
			  String geneSymbolName = getProperty(GENE_SYMBOL_FONTNAME, "SansSerif");
			  int geneSymbolStyle = getProperty(GENE_SYMBOL_FONTSTYLE, 0);
			  int geneSymbolSize = getProperty(GENE_SYMBOL_FONTSIZE, 10); 
			  Font geneSymbolFont = new Font(geneSymbolName,geneSymbolStyle,geneSymbolSize);
			  workSpace.set(2100, geneSymbolFont);
			  double geneSymbolAngle = getProperty(GENE_SYMBOL_ANGLE, 45.0);
			  workSpace.set(2101, new Double(geneSymbolAngle));
			  
			  double centralisationThreshold = getProperty(CENTRALIZATION_THRESHOLD, 6.0);
			  workSpace.set(20078, new Double(centralisationThreshold));
			  
			  // The bin-size default comes from CGHUtil configuration key "CentralisationBinSize".
			  // A missing or non-integer value there falls back to 10, and a stored user value
			  // overrides both.
			  int defaultBinSize;
			  try
			  {
				  defaultBinSize = Integer.parseInt(CGHUtil.getProperty("CentralisationBinSize"));
			  }
			  catch(Exception e)
			  {
				  defaultBinSize = 10;
			  }
			  
			  int centralisationBinSize = getProperty(CENTRALIZATION_BIN_SIZE, defaultBinSize);
			  workSpace.set(20137, new Integer(centralisationBinSize));
			  
			  int nestingCredit = getProperty(NESTING_CREDIT,100);
			  workSpace.set(30066, new Integer(nestingCredit));  
			  
			  // Orientation per application context: 13 for "Default", 12 otherwise
			  Map alignmentMap= new HashMap();
			  
				//================================CGH
					String orientation=getProperty(VIEW_ORIENTATION_CGH,"Default");	
					// Each context block maps text to a code: "Default" gives 13 and any other
					// text gives 12. CGH defaults to "Default" (13), while the other contexts
					// default to "Horizontal" (12). The block for the running context also sets
					// CGHUIManager.alignment and CGHViewComponent.currentPerspective.
					int chaOrientation=12;
					
					if (orientation.equals("Default"))
					{
					  chaOrientation=13;
					}
					
					// Map keys are the context numbers: 0 CGH, 1 ChIP, 2 CH3, 3 expression, 4
					// microRNA, 5 target enrichment. setWorkspaceStateIntoUserSettings() reads
					// them back with alignmentMap.get(Integer.valueOf(n)).
					alignmentMap.put(0, chaOrientation);
					if (CGHUtil.isCGH())
					{
						CGHUIManager.alignment =chaOrientation;
						CGHViewComponent.currentPerspective=orientation;
					}
					//=======================================
			  
			  	//=============================CHIP
				 orientation=getProperty(VIEW_ORIENTATION_CHIP,"Horizontal");	
					 chaOrientation=12;
					
					if (orientation.equals("Default"))
					{
					  chaOrientation=13;
					}
					
				alignmentMap.put(1, chaOrientation);
					
					if (CGHUtil.isChIP())
					{
						CGHUIManager.alignment =chaOrientation;
						CGHViewComponent.currentPerspective=orientation;
					}
					
				//=============================	
					
				
				//========================================CH3
				
				orientation=getProperty(VIEW_ORIENTATION_CH3,"Horizontal");	
				chaOrientation=12;
					 
					if (orientation.equals("Default"))
					{
					  chaOrientation=13;
					}
					
				alignmentMap.put(2, chaOrientation);			
					if (CGHUtil.isCH3())
					{
						CGHUIManager.alignment =chaOrientation;
						CGHViewComponent.currentPerspective=orientation;
					}
				//========================================MICRORNA
					
					orientation=getProperty(VIEW_ORIENTATION_MICORERNA,"Horizontal");	
					chaOrientation=12;
						 
						if (orientation.equals("Default"))
						{
						  chaOrientation=13;
						}
						
					alignmentMap.put(4, chaOrientation);			
						if (CGHUtil.isMicroRNA())
						{
							CGHUIManager.alignment =chaOrientation;
							CGHViewComponent.currentPerspective=orientation;
						}
				
					//=============================================EXPRESSION
					
					orientation=getProperty(VIEW_ORIENTATION_EXPRESSION,"Horizontal");	
					chaOrientation=12;
						 
						if (orientation.equals("Default"))
						{
						  chaOrientation=13;
						}
						
					alignmentMap.put(3, chaOrientation);			
						if (CGHUtil.isExpression())
						{
							CGHUIManager.alignment =chaOrientation;
							CGHViewComponent.currentPerspective=orientation;
						}
					//=================================================

						//====================TARGET ENRICHMENT
						orientation=getProperty(VIEW_ORIENTATION_TE,"Horizontal");	
						chaOrientation=12;
							 
							if (orientation.equals("Default"))
							{
							  chaOrientation=13;
							}
							
						alignmentMap.put(5, chaOrientation);			
							if (CGHUtil.isTargetEnrichment())
							{
								CGHUIManager.alignment =chaOrientation;
								CGHViewComponent.currentPerspective=orientation;
							}
						//=========================================================
			  CGHUIManager.alignmentMap=alignmentMap;
			  
			  // Only 0 turns overlapping on. The raw number stays in renderingStyle and is
			  // compared with 2 further below to choose the workflow plot grid.
			  int renderingStyle =getProperty(RENDERING_STYLE, OVERLAID);
			  
			  if(renderingStyle==OVERLAID)
				  CGHUIManager.overLapping=true;
			  else
				  CGHUIManager.overLapping=false;
			  
			  // The default patterns are seven message texts in pattern order: 6250, 6250, 30940,
			  // 6252, 6255, 6249 and 6252. The split below yields seven parts only if these texts
			  // contain no commas.
			  String defaultChaPointCha= CGHMessages.getMessage(6250);
			  String defaultChaPointVist=defaultChaPointCha+ "," + CGHMessages.getMessage(6250) +"," +CGHMessages.getMessage(30940) +"," + CGHMessages.getMessage(6252);
			  String defaultCHA= defaultChaPointVist+ "," + CGHMessages.getMessage(6255) +"," +CGHMessages.getMessage(6249) + "," + CGHMessages.getMessage(6252);
			  
			  
			  // CGH
			  String [] patternsCGH=	getProperty(RENDERING_PATTERN_CGH,defaultCHA).split(",");
			  
			  // Parts 0 to 6 are read by index. A stored value with fewer than seven
			  // comma-separated parts throws ArrayIndexOutOfBoundsException, which
			  // loadUserSettings() answers with a reset.
			  RenderingPattern renderingPatternCGH= new RenderingPattern();
			  renderingPatternCGH.setScatterPlotPattern(patternsCGH[0]);
			  renderingPatternCGH.setGreenIntensityPattern(patternsCGH[1]);
			  renderingPatternCGH.setRedIntensityPattern(patternsCGH[2]);
			  renderingPatternCGH.setMovingAveragePattern(patternsCGH[3]);
			  renderingPatternCGH.setAberrationPattern(patternsCGH[4]);
			  renderingPatternCGH.setAscnPattern(patternsCGH[5]);
			  renderingPatternCGH.setLohPattern(patternsCGH[6]);
			  
			  // CH3
			  String [] patternsCH3=	getProperty(RENDERING_PATTERN_CH3,defaultCHA).split(",");
			  
			  RenderingPattern renderingPatternCH3= new RenderingPattern();
			  renderingPatternCH3.setScatterPlotPattern(patternsCH3[0]);
			  renderingPatternCH3.setGreenIntensityPattern(patternsCH3[1]);
			  renderingPatternCH3.setRedIntensityPattern(patternsCH3[2]);
			  renderingPatternCH3.setMovingAveragePattern(patternsCH3[3]);
			  renderingPatternCH3.setAberrationPattern(patternsCH3[4]);
			  renderingPatternCH3.setAscnPattern(patternsCH3[5]);
			  renderingPatternCH3.setLohPattern(patternsCH3[6]);
			  
			  // CHIP
			  String [] patternsCHIP=	getProperty(RENDERING_PATTERN_CHIP,defaultCHA).split(",");
			  
			  RenderingPattern renderingPatternCHIP= new RenderingPattern();
			  renderingPatternCHIP.setScatterPlotPattern(patternsCHIP[0]);
			  renderingPatternCHIP.setGreenIntensityPattern(patternsCHIP[1]);
			  renderingPatternCHIP.setRedIntensityPattern(patternsCHIP[2]);
			  renderingPatternCHIP.setMovingAveragePattern(patternsCHIP[3]);
			  renderingPatternCHIP.setAberrationPattern(patternsCHIP[4]);
			  renderingPatternCHIP.setAscnPattern(patternsCHIP[5]);
			  renderingPatternCHIP.setLohPattern(patternsCHIP[6]);
			  
			  // CGH SNP 
			  String [] patternsCGH_SNP =	getProperty(RENDERING_PATTERN_CGH_SNP,defaultCHA).split(",");
			  RenderingPattern renderingPatternCGH_SNP = new RenderingPattern();
			  renderingPatternCGH_SNP.setScatterPlotPattern(patternsCGH_SNP[0]);
			  renderingPatternCGH_SNP.setGreenIntensityPattern(patternsCGH_SNP[1]);
			  renderingPatternCGH_SNP.setRedIntensityPattern(patternsCGH_SNP[2]);
			  renderingPatternCGH_SNP.setMovingAveragePattern(patternsCGH_SNP[3]);
			  renderingPatternCGH_SNP.setAberrationPattern(patternsCGH_SNP[4]);
			  renderingPatternCGH_SNP.setAscnPattern(patternsCGH_SNP[5]);
			  renderingPatternCGH_SNP.setLohPattern(patternsCGH_SNP[6]);
			  
			  // The expression default is built from messages 6251, 6250, 30940, 6258, 6258, 6249
			  // and 6252.
			  String expDefaultChaPointCha= CGHMessages.getMessage(6251);
			  String expDefaultChaPointVist=expDefaultChaPointCha+ "," + CGHMessages.getMessage(6250) +"," +CGHMessages.getMessage(30940) + "," + CGHMessages.getMessage(6258);
			  String expDefaultCHA= expDefaultChaPointVist+ "," + CGHMessages.getMessage(6258) +"," +CGHMessages.getMessage(6249) + "," + CGHMessages.getMessage(6252);
			  
			  //Expression
			  String [] patternsExpression=	getProperty(RENDERING_PATTERN_EXPRESSION,expDefaultCHA).split(",");
			  
			  RenderingPattern renderingPatternExpression= new RenderingPattern();
			  renderingPatternExpression.setScatterPlotPattern(patternsExpression[0]);
			  renderingPatternExpression.setGreenIntensityPattern(patternsExpression[1]);
			  renderingPatternExpression.setRedIntensityPattern(patternsExpression[2]);
			  renderingPatternExpression.setMovingAveragePattern(patternsExpression[3]);
			  renderingPatternExpression.setAberrationPattern(patternsExpression[4]);
			  renderingPatternExpression.setAscnPattern(patternsExpression[5]);
			  renderingPatternExpression.setLohPattern(patternsExpression[6]);
			  
			  // OtherDesigns
			  String [] patternsOtherDesign=	getProperty(RENDERING_PATTERN_OTHER_DESIGNS,defaultCHA).split(",");
			  
			  RenderingPattern renderingPatternOtherDesign= new RenderingPattern();
			  renderingPatternOtherDesign.setScatterPlotPattern(patternsOtherDesign[0]);
			  renderingPatternOtherDesign.setGreenIntensityPattern(patternsOtherDesign[1]);
			  renderingPatternOtherDesign.setRedIntensityPattern(patternsOtherDesign[2]);
			  renderingPatternOtherDesign.setMovingAveragePattern(patternsOtherDesign[3]);
			  renderingPatternOtherDesign.setAberrationPattern(patternsOtherDesign[4]);
			  renderingPatternOtherDesign.setAscnPattern(patternsOtherDesign[5]);
			  renderingPatternOtherDesign.setLohPattern(patternsOtherDesign[6]);
			  
			  // Keyed by message texts. setWorkspaceStateIntoUserSettings() looks the patterns up
			  // by the same message numbers, so each message must stay paired with its property
			  // key.
			  Hashtable renderingPatternTrack= new Hashtable();
			  renderingPatternTrack.put(CGHMessages.getMessage(6061), renderingPatternCGH);
			  renderingPatternTrack.put(CGHMessages.getMessage(6246),  renderingPatternExpression);
			  renderingPatternTrack.put(CGHMessages.getMessage(6247),  renderingPatternOtherDesign);
			  renderingPatternTrack.put(CGHMessages.getMessage(30172),  renderingPatternCHIP);
			  renderingPatternTrack.put(CGHMessages.getMessage(30858),  renderingPatternCH3);
			  renderingPatternTrack.put(CGHMessages.getMessage(31630),  renderingPatternCGH_SNP);
			   
			  workSpace.set(126,renderingPatternTrack);
			  
			  // read the stored plot rows of both modes
			  ArrayList interactiveRows = new ArrayList();
			  // Stored rows are read at consecutive indexes from 0 until one is missing, so a gap
			  // at index 2 hides row 3 and every later row. A cell is true only for the text
			  // "true", in any letter case.
			  int numberofInteractiveColumns = 0;
			  
			  for (int i=0;;i++)
			  {
				  String key=VIEW_PLOT_ROW +MODE_INTERACTIVE +i;
				  String rowPlots=getProperty(key);
				  
				  if (rowPlots==null)
					  break;
				  String[] columns=rowPlots.split(",");
				  
				  // The column count is taken from the first stored row.
				  if (numberofInteractiveColumns==0)
					  numberofInteractiveColumns = columns.length;
				  
				  boolean[] rowPattern = new boolean[columns.length];
				  for (int j=0; j<columns.length; j++)
				  {
					  rowPattern[j]= columns[j].equalsIgnoreCase("true");
				  }
				  interactiveRows.add(rowPattern);
			  }
			  
			  ArrayList wfRows = new ArrayList();
			  int numberofColumns = 0;
			  
			  for (int i=0;;i++)
			  {
				  String key=VIEW_PLOT_ROW+MODE_WF+ i;
				  String rowPlots=getProperty(key);
				  
				  if (rowPlots==null)
					  break;
				  String[] columns=rowPlots.split(",");
				  
				  if (numberofColumns==0)
					  numberofColumns=columns.length ;
				  
				  boolean[] rowPattern = new boolean[columns.length];
				  for (int j=0; j<columns.length; j++)
				  {
					  rowPattern[j]= columns[j].equalsIgnoreCase("true");
				  }
				  wfRows.add(rowPattern);
			  }
			   
			  boolean [][] cghInteractivepattenrs=null;
			  		  				
			  // Fewer than three stored rows, including none, falls back to a built-in 3 by 10
			  // grid. Traced through the loops: row 0 is true at columns 2, 8 and 9; row 1 at 1,
			  // 2, 7, 8 and 9; row 2 at 0, 1, 2, 7, 8 and 9.
			  if (interactiveRows.size()<3)
			  {
				  // default interactive pattern
				  cghInteractivepattenrs=new boolean[3][10];
				  for (int i=0;i<cghInteractivepattenrs.length;i++)
				  {					  
					  for (int j=0; j< cghInteractivepattenrs[i].length;j++)
					  {
						  if (i==2)
						  {
							  if (j<3)
								  cghInteractivepattenrs[i][j]=true;  
						  }
						  else
						  {
							  if (j==2)
								  cghInteractivepattenrs[i][j]=true;  
						  }						 						 						 
						  if (j==7 || j==8)
						  {
							  if (i==0 && j == 7)
							  {
								  cghInteractivepattenrs[i][j]=false;	
							  }
							  else
							  {
								  cghInteractivepattenrs[i][j]=true;
							  }
						  }
						  if (9==j)
						  {
							  cghInteractivepattenrs[i][j]=true;
						  }
						  if (i==1 && j==1)
						  {
							  cghInteractivepattenrs[i][j]=true;
						  }
					  }						  
				  }
			  }				  
			  
			  else
			  {
				  // Each row is then replaced by its stored array, so row lengths follow the
				  // stored text rather than the allocated width.
				  cghInteractivepattenrs=new boolean[interactiveRows.size()][numberofColumns];
				  
				  for (int i=0;i<cghInteractivepattenrs.length;i++)
				  {
					  cghInteractivepattenrs[i]=(boolean[])interactiveRows.get(i);
				  }
				  // the first cell is always unselected
				  cghInteractivepattenrs[0][0]=false;
			  }				 
			  workSpace.set(125,cghInteractivepattenrs);	

			  boolean [][] cghwfpatterns=null;
			  
			  // Workflow default: three rows, each true at columns 2, 3 and 9.
			  if (wfRows.size()<3)
			  {
				  cghwfpatterns=new boolean[][] 
					                                    { { false,false,true, true,false,false,false,false,false,true },
					                                      { false,false,true, true,false,false,false,false,false,true },
					                                      { false,false,true, true,false,false,false,false,false,true},
					                                                };	
			  }
			  else
			  {
				  cghwfpatterns=new boolean[wfRows.size()][numberofColumns];
				  
				  for (int i=0;i<cghwfpatterns.length;i++)
				  {	
					  cghwfpatterns[i]=(boolean[])wfRows.get(i);
				  }
				  // As with the interactive grid, cell [0][0] is forced to false after loading.
				  cghwfpatterns[0][0]=false; 
			  }	
			  workSpace.set(30088,cghwfpatterns);
		    
			  // Style 2 makes key 125 share the workflow grid; any other style keeps the
			  // interactive grid set above.
			  if(renderingStyle==2)
			  {
				  workSpace.set(125,workSpace.get(30088));
			  }
			  else
			  {
				  workSpace.set(125,workSpace.get(125));
			  }
			 
			  workSpace.set(20102, false);
			  
			  
			  // Stored result ids are resolved through PersistenceManager. A lookup failure is
			  // printed and leaves the WorkSpace key unset.
			  String reference = getProperty(COMMON_ABERRATION_RESULT_ID, null);
			  if (reference != null)
			  {
					try {
						CommonAberrationResult commonAberrationResult = (CommonAberrationResult) PersistenceManager
								.getReference().getValue(
										"CommonAberrationResult",
										reference, "object" , null);
						
						workSpace.set(20093, commonAberrationResult);
						
					} catch (CGHException e) {
						e.printStackTrace();					
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
			  }
			  
			  reference = getProperty(CNVR_RESULT_ID, null);
			  if (reference != null)
			  {
					try {
						CNVRResult cnvrResult = (CNVRResult) PersistenceManager
								.getReference().getValue(
										"CNVRResult",
										reference, "object" , null);
						
						workSpace.set(21183, cnvrResult);
						
					} catch (CGHException e) {
						e.printStackTrace();					
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
			  }
			  		  
			  // These three flags are stored as autoboxed Boolean values. The
			  // recommendation-dialog key is a literal string rather than a constant.
			  workSpace.set(30150, getProperty(INCLUDE_FENCES_IN_ANALYSIS, true));
			  workSpace.set(30287, getProperty(ASK_USER_TO_RENDER_GENOME_VIEW, true));
			  workSpace.set(30316, getProperty("SHOW_WF_RECOMD_DIALOG_FOR_MARRAYS", true));
			  
			  
			    boolean qcChartLine = getProperty (QCCHART_LINE, true);
				workSpace.set(600044, new Boolean (qcChartLine));
				
				boolean qcChartBar = getProperty (QCCHART_BAR, true);
				workSpace.set(600045, new Boolean (qcChartBar ));
				
				String qcChartGroupByAttrs = getProperty (QC_CHART_METRIC_GROUP_BY_ATTRIBUTE, " ");
				if (qcChartGroupByAttrs != " ")
				{
					
					workSpace.set (600046  , qcChartGroupByAttrs);
				}
				
				// Absent export and report paths leave their keys untouched.
				String qcChartExportDirPath = getProperty (QCCHART_EXPORT_DIRECTORY_PATH, null);
				if(qcChartExportDirPath != null)
					workSpace.set(600047 , qcChartExportDirPath);
				
				String tePdfReportPath = getProperty(TE_PDF_REPORT_PATH, null);
				if(tePdfReportPath !=null)
					workSpace.set(30409 , tePdfReportPath);
				
				
		Boolean show_cyto_info_in_geneView= getProperty(SHOW_CYTO_INFO_IN_GENEVIEW, false);
				if(show_cyto_info_in_geneView != null)
					workSpace.set(30324 , show_cyto_info_in_geneView);
		
		// CH3 zscore related
		String selected_zscore_for_ch3= getProperty(SELECTED_ZSCORE_FOR_CH3, "ZScore Combined");
				if(selected_zscore_for_ch3 != null)
					workSpace.set(30407 , selected_zscore_for_ch3);
				
				//CGH Custom Scale 		
				Boolean cgh_custom_scale_check_value = getProperty(CUSTOM_SCALE_CHECK_CGH , false);
				// All three custom scale check flags default to false.
				if(cgh_custom_scale_check_value != null)
					workSpace.set(30336 , cgh_custom_scale_check_value);
				
				//CHIP Custom Scale 		
				Boolean chip_custom_scale_check_value = getProperty(CUSTOM_SCALE_CHECK_CHIP, false);
				if(chip_custom_scale_check_value != null)
					workSpace.set(30339, chip_custom_scale_check_value);
				
				//CH3 Custom Scale 		
				Boolean ch3_custom_scale_check_value = getProperty(CUSTOM_SCALE_CHECK_CH3, false);
				if(ch3_custom_scale_check_value != null)
					workSpace.set(30342, ch3_custom_scale_check_value);
				
				//CGH Custom Scale 		
				String cgh_custom_scale_min_value = getProperty(CUSTOM_SCALE_MIN_VALUE_CGH, "-4");
				// Min and max values are read as text and parsed with Integer.parseInt, so a
				// stored decimal such as "-4.5" throws and triggers the reset in
				// loadUserSettings(). Defaults are -4 to 4 for CGH and ChIP, and -8 to 8 for CH3.
				if(cgh_custom_scale_min_value != null)
					workSpace.set(30334 , Integer.parseInt(cgh_custom_scale_min_value));
				
				//CHIP Custom Scale 		
				String chip_custom_scale_min_value = getProperty(CUSTOM_SCALE_MIN_VALUE_CHIP, "-4");
				if(chip_custom_scale_min_value != null)
					workSpace.set(30337, Integer.parseInt(chip_custom_scale_min_value));
				
				//CH3 Custom Scale 		
				String ch3_custom_scale_min_value = getProperty(CUSTOM_SCALE_MIN_VALUE_CH3, "-8");
				if(ch3_custom_scale_min_value != null)
					workSpace.set(30340, Integer.parseInt(ch3_custom_scale_min_value));
				
				//CGH Custom Scale 		
				String cgh_custom_scale_max_value = getProperty(CUSTOM_SCALE_MAX_VALUE_CGH, "4");
				if(cgh_custom_scale_max_value != null)
					workSpace.set(30335 , Integer.parseInt(cgh_custom_scale_max_value));
				
				//CHIP Custom Scale 		
				String chip_custom_scale_max_value = getProperty(CUSTOM_SCALE_MAX_VALUE_CHIP, "4");
				if(chip_custom_scale_max_value != null)
					workSpace.set(30338, Integer.parseInt(chip_custom_scale_max_value));
				
				//CH3 Custom Scale 		
				String ch3_custom_scale_max_value = getProperty(CUSTOM_SCALE_MAX_VALUE_CH3, "8");
				if(ch3_custom_scale_max_value != null)
					workSpace.set(30341, Integer.parseInt(ch3_custom_scale_max_value));
				
				// Copies the running context's custom scale into keys 30331 to 30333. Context 2
				// takes the CH3 values, 1 the ChIP values, and anything else, including 0 and an
				// unresolved -1, the CGH values. The cast works because the branch at the top of
				// this method always puts an Integer under key 21185.
				int applicationContexts = ((Integer) workSpace.get(21185)) .intValue();
				if (applicationContexts == 2)
				{
					workSpace.set(30331, workSpace.get(30340));
					workSpace.set(30333, workSpace.get(30342));
					workSpace.set(30332, workSpace.get(30341));
				}
				else if (applicationContexts == 1)
				{
					workSpace.set(30331, workSpace.get(30337));
					workSpace.set(30333, workSpace.get(30339));
					workSpace.set(30332, workSpace.get(30338));
				}
				else
				{
					workSpace.set(30331, workSpace.get(30334));
					workSpace.set(30333, workSpace.get(30336));
					workSpace.set(30332, workSpace.get(30335));
				}
				
			//  Log custom scale settings
				Boolean log_cgh_custom_scale_check_value = getProperty(LOG_CUSTOM_SCALE_CHECK_CGH , false);
				// The log scale check flags default to false. Every log min and max default is -4
				// and 4, CH3 included.
				if(log_cgh_custom_scale_check_value != null)
					workSpace.set(30346 , log_cgh_custom_scale_check_value);
				
				//CHIP Custom Scale 		
				Boolean log_chip_custom_scale_check_value = getProperty(LOG_CUSTOM_SCALE_CHECK_CHIP, false);
				if(log_chip_custom_scale_check_value != null)
					workSpace.set(30349, log_chip_custom_scale_check_value);
				
				//CH3 Custom Scale 		
				Boolean log_ch3_custom_scale_check_value = getProperty(LOG_CUSTOM_SCALE_CHECK_CH3, false);
				if(log_ch3_custom_scale_check_value != null)
					workSpace.set(30352, log_ch3_custom_scale_check_value);
				
				//CGH Log Custom Scale 		
				String log_cgh_custom_scale_min_value = getProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CGH, "-4");
				if(log_cgh_custom_scale_min_value != null)
					workSpace.set(30344 , Integer.parseInt(log_cgh_custom_scale_min_value));
				
				//CHIP Custom Scale 		
				String log_chip_custom_scale_min_value = getProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CHIP, "-4");
				if(log_chip_custom_scale_min_value != null)
					workSpace.set(30347, Integer.parseInt(log_chip_custom_scale_min_value));
				
				//CH3 Custom Scale 		
				String log_ch3_custom_scale_min_value = getProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CH3, "-4");
				if(log_ch3_custom_scale_min_value != null)
					workSpace.set(30350, Integer.parseInt(log_ch3_custom_scale_min_value));
				
				//CGH Log Custom Scale 		
				String log_cgh_custom_scale_max_value = getProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CGH, "4");
				if(log_cgh_custom_scale_max_value != null)
					workSpace.set(30345 , Integer.parseInt(log_cgh_custom_scale_max_value));
				
				//CHIP Custom Scale 		
				String log_chip_custom_scale_max_value = getProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CHIP, "4");
				if(log_chip_custom_scale_max_value != null)
					workSpace.set(30348, Integer.parseInt(log_chip_custom_scale_max_value));
				
				//CH3 Custom Scale 		
				String log_ch3_custom_scale_max_value = getProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CH3, "4");
				if(log_ch3_custom_scale_max_value != null)
					workSpace.set(30351, Integer.parseInt(log_ch3_custom_scale_max_value));
				
				//CHECK AND SETTING FLAGS FOR COPY NUMBER CUSTOM SCALE
				
				String copy_number_custom_scale_min_value = getProperty(COPY_NUMBER_SCALE_MIN_VALUE_CGH, "-4");
				if(copy_number_custom_scale_min_value != null)
					workSpace.set(30581, Integer.parseInt(copy_number_custom_scale_min_value));
				
				String copy_number_custom_scale_max_value = getProperty(COPY_NUMBER_SCALE_MAX_VALUE_CGH, "4");
				if(copy_number_custom_scale_max_value != null)
					workSpace.set(30582 , Integer.parseInt(copy_number_custom_scale_max_value));
				
				// The copy number check defaults to true, unlike the custom scale checks.
				Boolean copy_number_custom_scale_check_value = getProperty(COPY_NUMBER_SCALE_CHECK_CGH, true);
				if(copy_number_custom_scale_max_value != null)
					workSpace.set(30583 , copy_number_custom_scale_check_value);
				
				// The same context choice fills the log scale keys 30353 to 30355. Only the CGH
				// branch also copies the copy number scale into keys 30578 to 30580.
				applicationContexts = ((Integer) workSpace.get(21185)) .intValue();
				if (applicationContexts == 2)
				{
					workSpace.set(30353, workSpace.get(30350));
					workSpace.set(30355, workSpace.get(30352));
					workSpace.set(30354, workSpace.get(30351));
				}
				else if (applicationContexts == 1)
				{
					workSpace.set(30353, workSpace.get(30347));
					workSpace.set(30355, workSpace.get(30349));
					workSpace.set(30354, workSpace.get(30348));
				}
				else
				{
					workSpace.set(30353, workSpace.get(30344));
					workSpace.set(30355, workSpace.get(30346));
					workSpace.set(30354, workSpace.get(30345));
					
					
					workSpace.set(30578, workSpace.get(30581));                     
					workSpace.set(30580, workSpace.get(30583));
					workSpace.set(30579, workSpace.get(30582));
				}
				
		}
		
		/* Reading different scatter plot color scheme and color ranges. */
		int i; // used for loop variable
		// The two maps built below are keyed by message texts and hold lists of RangeInfo; saving
		// reads them back by the same message numbers.
		HashMap logRatioRangeList = new HashMap();		
		
		String logRatioSchemeText = CGHMessages.getMessage(31183);		
		String probeScoreSchemeText =  CGHMessages.getMessage(31184);
		
		// This section runs even when no table exists, because every lookup then returns its
		// default or null.
		boolean primary_scale_on=getProperty(PRIMARY_SCALE_ON, true);
		workSpace.set(30392, new Boolean(primary_scale_on));
		
		String scatter_plot_scheme=getProperty(SCATTER_PLOT_SCHEME, logRatioSchemeText);
		workSpace.set(30357, scatter_plot_scheme);
		
		// Each range list is looked up in this order: the user setting, then the CGHUtil
		// configuration, then the built-in default. Blank text counts as missing at each step.
		String schemeString = getProperty(SCATTER_PLOT_LOG_RATIO_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(LOG_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = LOG_SCALE_DEFAULT;
		}
		
		
		
		if(schemeString != null)
		{
			// Entries are separated by ';' and fields by ','. With the log default,
			// "-5,0.0,0,255,0" gives -5.0 to 0.0 in color (0,255,0), and "0.0,5,255,0,0" gives 0.0
			// to 5.0 in (255,0,0). StringTokenizer skips empty pieces, so the trailing ';' written
			// on save adds no entry.
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList logRatioRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer = new StringTokenizer(schemeString, ",");
						
						// Each entry needs five fields. A short entry throws
						// NoSuchElementException, and a color component outside 0 to 255 makes the
						// Color constructor throw IllegalArgumentException; either exception
						// reaches the reset in loadUserSettings().
						String minValue = childTokenizer.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String redValue = childTokenizer.nextToken();
						Integer red = Integer.parseInt(redValue.trim());
						
						String greenValue = childTokenizer.nextToken();
						Integer green = Integer.parseInt(greenValue.trim());
						
						String blueValue = childTokenizer.nextToken();
						Integer blue = Integer.parseInt(blueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(red.intValue(), green.intValue(), blue.intValue());
						logRatioRanges.add(rangeObject);
					}
				}
				// Log ratio ranges are stored under the text of message 31183.
				logRatioRangeList.put(logRatioSchemeText,logRatioRanges);
			}
		}
		
		// Probe score ranges are parsed the same way and go into the same map under the text of
		// message 31184.
		schemeString = getProperty(SCATTER_PLOT_PROBE_SCORE_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(PROBE_SCORE_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = PROBE_SCORE_SCALE_DEFAULT;
		}
		
		if(schemeString != null)
		{
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList probeRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer2 = new StringTokenizer(schemeString, ",");
						
						String minValue = childTokenizer2.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer2.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String redValue = childTokenizer2.nextToken();
						Integer red = Integer.parseInt(redValue.trim());
						
						String greenValue = childTokenizer2.nextToken();
						Integer green = Integer.parseInt(greenValue.trim());
						
						String blueValue = childTokenizer2.nextToken();
						Integer blue = Integer.parseInt(blueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(red.intValue(), green.intValue(), blue.intValue());
						probeRanges.add(rangeObject);
					}
				}
				logRatioRangeList.put(probeScoreSchemeText,probeRanges);
			}
		}
		
		workSpace.set(30358, logRatioRangeList);
		
		/** Reading Intensity Color Scheme ranges */		
		HashMap intensityRangeList = new HashMap();
		
		// The intensity map holds up to five lists: intensity (message 31207), probe score
		// (31184), ratio (31257), the two-channel pair (31206) and z-score (31439).
		String intensitySchemeText = CGHMessages.getMessage(31206);		
		String intensityIntensityText =  CGHMessages.getMessage(31207);
		
		String scheme = UserSettings.getProperty(INTENSITY_SCHEME, intensitySchemeText);
		workSpace.set(30361,scheme);
		
		schemeString = getProperty(ITENSITY_INTENSITY_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(INTENSITY_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = INTENSITY_SCALE_DEFAULT;
		}
		
		if(schemeString != null)
		{
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList intensityRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer2 = new StringTokenizer(schemeString, ",");
						
						String minValue = childTokenizer2.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer2.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String redValue = childTokenizer2.nextToken();
						Integer red = Integer.parseInt(redValue.trim());
						
						String greenValue = childTokenizer2.nextToken();
						Integer green = Integer.parseInt(greenValue.trim());
						
						String blueValue = childTokenizer2.nextToken();
						Integer blue = Integer.parseInt(blueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(red.intValue(), green.intValue(), blue.intValue());
						intensityRanges.add(rangeObject);
					}
				}
				intensityRangeList.put(intensityIntensityText,intensityRanges);
			}
		}
		
		schemeString = getProperty(ITENSITY_PROBE_SCORE_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			// The intensity view's probe score list shares the configuration key and built-in
			// default with the scatter plot's list, but reads its own user setting.
			schemeString = CGHUtil.getProperty(PROBE_SCORE_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = PROBE_SCORE_SCALE_DEFAULT;
		}
		
		if(schemeString != null)
		{
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList intensityProbeRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer2 = new StringTokenizer(schemeString, ",");
						
						String minValue = childTokenizer2.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer2.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String redValue = childTokenizer2.nextToken();
						Integer red = Integer.parseInt(redValue.trim());
						
						String greenValue = childTokenizer2.nextToken();
						Integer green = Integer.parseInt(greenValue.trim());
						
						String blueValue = childTokenizer2.nextToken();
						Integer blue = Integer.parseInt(blueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(red.intValue(), green.intValue(), blue.intValue());
						intensityProbeRanges.add(rangeObject);
					}
				}
				intensityRangeList.put(probeScoreSchemeText,intensityProbeRanges);
			}
		}	
	
		
		String intensityRatioText =  CGHMessages.getMessage(31257);
		
		schemeString = getProperty(INTENSITY_RATIO_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(RATIO_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			// The ratio default has eight ranges covering -100 to 100.
			schemeString = RATIO_SCALE_DEFAULT;
		}
		
		if(schemeString != null)
		{
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList ratioRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer2 = new StringTokenizer(schemeString, ",");
						
						String minValue = childTokenizer2.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer2.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String redValue = childTokenizer2.nextToken();
						Integer red = Integer.parseInt(redValue.trim());
						
						String greenValue = childTokenizer2.nextToken();
						Integer green = Integer.parseInt(greenValue.trim());
						
						String blueValue = childTokenizer2.nextToken();
						Integer blue = Integer.parseInt(blueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(red.intValue(), green.intValue(), blue.intValue());
						ratioRanges.add(rangeObject);
					}
				}
				intensityRangeList.put(intensityRatioText,ratioRanges);
			}
		}	
		
		
		//Read green channel intensity range info
		
		schemeString = getProperty(ITENSITY_GREEN_CHANNEL_COLOR);
		
		/* If the user settings have no value, take the configured color, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(ITENSITY_GREEN_CHANNEL_COLOR_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = ITENSITY_GREEN_CHANNEL_COLOR_DEFAULT;
		}
		
		// A channel color is a bare "red,green,blue" triple, such as the default "0,255,0"; it
		// needs three fields or the tokenizer throws.
		StringTokenizer childTokenizer2 = new StringTokenizer(schemeString, ",");					
		String redValue = childTokenizer2.nextToken();
		Integer red = Integer.parseInt(redValue.trim());
		
		String greenValue = childTokenizer2.nextToken();
		Integer green = Integer.parseInt(greenValue.trim());
		
		String blueValue = childTokenizer2.nextToken();
		Integer blue = Integer.parseInt(blueValue.trim());
		
		Color greenColor = new Color(red.intValue(), green.intValue(), blue.intValue());
		
		ArrayList greenrange = new ArrayList();
		ColorPanel thisPanelgreen = new ColorPanel();
		RangeInfo rangeObjectgreen = new RangeInfo();
		// Double.MIN_VALUE is the smallest positive double, so this range runs from just above
		// zero to Double.MAX_VALUE.
		rangeObjectgreen.min = Double.MIN_VALUE;
		rangeObjectgreen.max = Double.MAX_VALUE;
		rangeObjectgreen.color = greenColor;
		// Green is added first and red second. Saving reads index 0 as green and index 1 as red,
		// so this order must hold.
		greenrange.add(rangeObjectgreen);
		
		
		//Read red channel intensity range info
		schemeString = getProperty(ITENSITY_RED_CHANNEL_COLOR);
		/* If the user settings have no value, take the configured color, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(ITENSITY_RED_CHANNEL_COLOR_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = ITENSITY_RED_CHANNEL_COLOR_DEFAULT;
		}
		
		StringTokenizer childTokenizer3 = new StringTokenizer(schemeString, ",");
		String redValuered = childTokenizer3.nextToken();
		Integer redred = Integer.parseInt(redValuered.trim());
		
		String greenValuered = childTokenizer3.nextToken();
		Integer greenred = Integer.parseInt(greenValuered.trim());
		
		String blueValuered = childTokenizer3.nextToken();
		Integer bluered = Integer.parseInt(blueValuered.trim());
		
		Color redColor = new Color(redred.intValue(), greenred.intValue(), bluered.intValue());
		
		ColorPanel thisPanelred = new ColorPanel();
		RangeInfo rangeObjectred = new RangeInfo();
		rangeObjectred.min = Double.MIN_VALUE;
		rangeObjectred.max = Double.MAX_VALUE;
		rangeObjectred.color = redColor;
		greenrange.add(rangeObjectred);
		
		
		// The two-entry channel list is stored under the text of message 31206.
		intensityRangeList.put(intensitySchemeText,greenrange);
		//end of reading ranges for channels
		
		
		//Read ZScore Range for Intensity View
		
		String zscoreSchemeText = CGHMessages.getMessage(31439);
		
		// The z-score default has eight ranges from -8 to 8 in steps of 2.
		schemeString = getProperty(ZSCORE_RANGES);
		
		/* If the user settings have no value, take the configured scale, else the default */
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = CGHUtil.getProperty(ZSCORE_SCALE_PROPERTY);
		}
		if(schemeString == null || schemeString.trim().equals("")) {
			schemeString = ZSCORE_SCALE_DEFAULT;
		}
		
		if(schemeString != null)
		{
			StringTokenizer masterTokenizer = new StringTokenizer(schemeString, ";");
			if(masterTokenizer != null)
			{
				int count = masterTokenizer.countTokens();
				
				String[] rangeArray = new String[count];
		
				ArrayList zScoreRanges = new ArrayList();
				
				for(i=0; i< rangeArray.length;i++)
				{
					rangeArray[i] = masterTokenizer.nextToken();
					schemeString = rangeArray[i];
				
					if(schemeString != null && ! schemeString.equals(""))
					{
						StringTokenizer childTokenizer = new StringTokenizer(schemeString, ",");
						
						String minValue = childTokenizer.nextToken();
						Double min = Double.parseDouble(minValue.trim());
						
						String maxValue = childTokenizer.nextToken();
						Double max = Double.parseDouble(maxValue.trim());
						
						String zRedValue = childTokenizer.nextToken();
						Integer zRed = Integer.parseInt(zRedValue.trim());
						
						String zGreenValue = childTokenizer.nextToken();
						Integer zGreen = Integer.parseInt(zGreenValue.trim());
						
						String zBlueValue = childTokenizer.nextToken();
						Integer zBlue = Integer.parseInt(zBlueValue.trim());
						
						ColorPanel thisPanel = new ColorPanel();
						RangeInfo rangeObject = new RangeInfo();
						rangeObject.min = min;
						rangeObject.max = max;
						rangeObject.color = new Color(zRed.intValue(), zGreen.intValue(), zBlue.intValue());
						zScoreRanges.add(rangeObject);
					}
				}
				intensityRangeList.put(zscoreSchemeText,zScoreRanges);
			}
		}
		workSpace.set(30362, intensityRangeList);
		
		
		/***Reading TM location related info from pref*/
		workSpace.set(30411, true);
		// Keys 30411 and 30412 are reset on every load, to true and false respectively.
		workSpace.set(30412, false);
		workSpace.set(30413, getProperty(LAST_TM_FILEPATH_FOR_BATMAN, ""));
		workSpace.set(30414, getProperty(LAST_CPG_FILEPATH_FOR_BATMAN, ""));
			
	     //The savings for textsummary and xlsreport location for targetenrichment
		 workSpace.set(30428, getProperty(LAST_SAVED_TEXT_SUMMARY_PATH, ""));
	   workSpace.set(30431, getProperty(LAST_SAVED_XLS_REPORT_PATH, ""));
	   
		// reading TrackList_ShowInUI and reading TrackList_ShowInReports
		String trackListShowInUi = getProperty(TRACKLIST_SHOW_IN_UI, "");
		// Comma lists become LinkedHashSets, which keep the saved order and drop repeats, so
		// "a,b,a" gives [a, b]. Nothing is set when the stored text is empty.
		if (trackListShowInUi.length() > 0) {
			String[] tracksStr = trackListShowInUi.split(",");
			if (tracksStr.length > 0) {
				workSpace.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_UI, new LinkedHashSet<String>(Arrays.asList(tracksStr)));
			}
		}
		String trackListShowInReports = getProperty(TRACKLIST_SHOW_IN_REPORTS,"");
		if (trackListShowInReports.length() > 0) {
			String[] tracksStr = trackListShowInReports.split(",");
			if (tracksStr.length > 0) {
				workSpace.set(CytoWorkspaceKeys.TRACKS_SELECTED_TO_SHOW_IN_REPORT, new LinkedHashSet<String>(Arrays.asList(tracksStr)));
			}
		}
		
		// Key 31712 is cleared on every load.
		workSpace.set(31712, null);
		
	     workSpace.set(31710, getProperty(SAVE_SNP_DESIGN_DATA_FILE, ""));
		 workSpace.set(31713, getProperty(SAVE_GENERATE_GENOTYPE_FILE_PATH, ""));
		 // The genotype file threshold default is the text "0.95".
		 workSpace.set(31716, getProperty(SAVE_GENERATE_GENOTYPE_FILE_THRESHOLD, "0.95"));
		 workSpace.set(31717, getProperty(SAVE_GENERATE_GENOTYPE_FILE_LEVEL, ""));
		 workSpace.set(31771, getProperty(NOTIFY_WORKFLOW_IN_SYSTEM_TRAY, true));
		 // When no setting exists, the current WorkSpace value is passed as the default, so the
		 // key keeps what it held. If that was null, the default-filling loop in
		 // loadUserSettings() may supply a value afterwards.
		 workSpace.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, getProperty(GENE_VIEW_FLANKING_OPTION, (String) workSpace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION)));
		 // Flanking percent defaults to 50 and probe region size to 1500.
		 workSpace.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT, getProperty(GENE_VIEW_FLANKING_PERCENT, 50));
		 workSpace.set(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW, getProperty(PROBE_REGION_SIZE_IN_GENE_VIEW, 1500));
		 // getProperty is called without a default here, so absent paths put null into these keys.
		 workSpace.set(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH, getProperty(DEFAULT_ARRAY_INPUT_PATH));
		 workSpace.set(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH, getProperty(DEFAULT_DESIGN_INPUT_PATH));
		 workSpace.set(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH, getProperty(DEFAULT_SA_INPUT_PATH));
		 
		logger.debug(CGHUtil.getDebugMsg(1131, "setUserSettingsIntoWorkSpace"));
	}

	/**
	 * Copies WorkSpace state back into the in-memory table under the keys the loader reads;
	 * nothing reaches disk until save() is called. Most values are written only when their
	 * WorkSpace key is non-null, so an unset key keeps the value loaded at startup. The whole body
	 * sits in one try block that catches Throwable: the first failure, such as a missing frame
	 * rectangle or a wrong type under a key, is logged as fatal and every later value is skipped,
	 * while values already set remain.
	 */
	public static void setWorkspaceStateIntoUserSettings()
	{
		try {			
			logger.debug(CGHUtil.getDebugMsg(1130, "setWorkspaceStateIntoUserSettings"));
			WorkSpace workSpace = WorkSpace.getInstance();
			
			// "temp" resolves against the working directory, so cutting at the last separator
			// yields that directory; "/opt/app/temp" becomes "/opt/app".
			String install_path   = new File("temp").getAbsolutePath();
	        setProperty("INSTALL_DIR", install_path.substring(0, install_path.lastIndexOf(System.getProperty("file.separator")))); 
			
			// Requires a Rectangle2D under key 10031. Coordinates are truncated, so a width of
			// 1024.7 is stored as 1024.
			Rectangle2D frameSize = (Rectangle2D) workSpace.get(10031);
			setProperty(MAIN_FRAME_WIDTH, (int)frameSize.getWidth());
			setProperty(MAIN_FRAME_HEIGHT, (int)frameSize.getHeight());
			setProperty(MAIN_FRAME_X, (int)frameSize.getX());
			setProperty(MAIN_FRAME_Y, (int)frameSize.getY());
			
			Integer applicationContext = (Integer) workSpace
	            .get(21185);
			if (applicationContext != null)
			{
				setProperty(APPLICATION_CONTEXT, applicationContext.intValue());
				
			}
			Integer workMode = (Integer) workSpace
	            .get(21186);
			if (workMode != null)
			{
				setProperty(WORK_MODE, workMode.intValue());				
			}
			
			Boolean isPenetranceVisibleInAnyView = (Boolean) workSpace
            .get(20145);
			if (isPenetranceVisibleInAnyView != null)
				setProperty(IS_PENETRANCE_VISIBLE_IN_ANY_VIEW,isPenetranceVisibleInAnyView.booleanValue());
			
			String appliedGlId = (String)workSpace.get(10026);
			if(appliedGlId != null)
				setProperty(APPLIED_GENELIST_ID,appliedGlId);
			
			Boolean applyGlModeActivated = (Boolean)workSpace.get(20075);
			if(applyGlModeActivated != null)
				setProperty(APPLY_GL_MODE_ACTIVATED,applyGlModeActivated.booleanValue());
			
			String geneSelection = (String)workSpace.get(20010);
			if(geneSelection != null)
				setProperty(GENE_SELECTION, geneSelection);
			
			String attributeSelectedForMatching = (String)workSpace.get(20012);
			if(attributeSelectedForMatching != null)
				setProperty(SELECTED_ATTRIBUTE_FOR_MATCHING, attributeSelectedForMatching);
			
			String inputScoreForEnrichment = (String)workSpace.get(20021);
			if(inputScoreForEnrichment != null)
				setProperty(INTPUT_SCORES, inputScoreForEnrichment);
			
			String intervalSelectionForEnrichment = (String)workSpace.get(20025);
			if(intervalSelectionForEnrichment != null)
				setProperty(INTERVAL_SELECTION_FOR_ENRICHMENT, intervalSelectionForEnrichment);
			
			String externalScoreFilePath = (String)workSpace.get(20022);
			if(externalScoreFilePath != null)
				setProperty(EXTERNAL_SCORES_FILEPATH, externalScoreFilePath);
			
			String arraysForCorrelation = (String)workSpace.get(20037);
			if(arraysForCorrelation != null)
				setProperty(ARRAYS_FOR_CORRELATION, arraysForCorrelation);
			
			Double correlationThreshold=(Double)workSpace.get(20035);
			if(correlationThreshold!=null)
				setProperty(CORRELATION_PLOT_THRESHOLD_SCORE, correlationThreshold.doubleValue());
			
			// Float values go through the double setter and are written as the widened double, so
			// 0.01f is stored as 0.009999999776482582. The loader narrows it back to 0.01f.
			Float logThreshold = (Float)workSpace.get(20024);
			if(logThreshold!=null)
				setProperty(MHG_THRESHOLD, logThreshold.floatValue());
			
			Float maxLengthofInterval = (Float)workSpace.get(20023);
			if(maxLengthofInterval!=null)
				setProperty(MAXIMUM_LENGTH_INTRVAL, maxLengthofInterval.floatValue());
			
			String movingAvgType = (String)workSpace.get(20068);
        	if(movingAvgType != null)
        		setProperty(MOVING_AVG_TYPE, movingAvgType);
        	
        	String movingAvgType2 = (String)workSpace.get(30281);
        	if(movingAvgType2 != null)
        		setProperty(MOVING_AVG_TYPE2, movingAvgType2);
        	
        	String commonAbrReportPath = (String)workSpace.get(20033);
        	if(commonAbrReportPath != null)
        		setProperty(COMMON_ABERRATION_REPORT_FILE_PATH, commonAbrReportPath);
        	
        	String commonAbrAlgo = (String)workSpace.get(20060);
        	if(commonAbrAlgo != null)
        		setProperty(COMMON_ABERRATION_ALGO, commonAbrAlgo);
        	
        	String cnvrReportPath = (String)workSpace.get(21184);
        	if(cnvrReportPath != null)
        		setProperty(CNVR_REPORT_FILE_PATH, cnvrReportPath);
        	
        	String cnvrAlgo = (String)workSpace.get(21179);
        	if(cnvrAlgo != null)
        		setProperty(CNVR_ALGO, cnvrAlgo);
        	
        	// Read as a Number and saved with toString, so either a Float or a Double under these
        	// keys round-trips through the new Float and new Double parsing on load.
        	Number aberrOverlapThresh = (Number)workSpace.get(20062);
        	if(aberrOverlapThresh != null)
        		setProperty(OVERLAP_THRESH, aberrOverlapThresh.toString());
        	
        	Number aberrPvalThresh = (Number)workSpace.get(20061);
        	if(aberrPvalThresh != null)
        		setProperty(PVAL_THRESH, aberrPvalThresh.toString());
			
			// Saved only under the general license type key; the context-specific Lic_Type_ key is
			// not written here.
			Integer licType = (Integer)workSpace.get(20066);
			if (licType != null)
				setProperty(FLEXLM_LICENSE_TYPE, licType.intValue());
			
			Boolean doNotShowDialog = (Boolean)workSpace.get(10029);
			if(null != doNotShowDialog)
			{
				setProperty(DO_NOT_SHOW_DLG_AT_STARTUP, doNotShowDialog.booleanValue());
			}
			String arrayOrderAttribute = (String)workSpace.get(20077);
        	if(arrayOrderAttribute != null)
        		setProperty(ARRAY_ORDER_ATTRIBUTE, arrayOrderAttribute);
			
			Boolean cnetralisationFlag = (Boolean)workSpace.get(20002);			
			if(null != cnetralisationFlag)
			{
				setProperty(CENTRALIZATION_FLAG, cnetralisationFlag.booleanValue());
			}
			Boolean cnetralisationFlagCGH = (Boolean)workSpace.get(31707);			
			if(null != cnetralisationFlagCGH)
			{
				setProperty(CENTRALIZATION_FLAG_CGH, cnetralisationFlagCGH.booleanValue());
			}
			
			Boolean cnetralisationFlagDiploid = (Boolean)workSpace.get(31749);
			if(null != cnetralisationFlagDiploid)
			{
				setProperty(DIPLOID_CENTRALIZATION_FLAG, cnetralisationFlagDiploid.booleanValue());
			}
			Boolean cnetralisationFlagDiploidCghSwitch = (Boolean)workSpace.get(31751);
			if(null != cnetralisationFlagDiploidCghSwitch)
			{
				setProperty(DIPLOID_CENTRALIZATION_FLAG_CGH_SWITCH, cnetralisationFlagDiploidCghSwitch.booleanValue());
			}
			
			Boolean fuzzyFlag = (Boolean)workSpace.get(20149);
			if(null != fuzzyFlag)
			{
				setProperty(FUZZY_ZERO_FLAG, fuzzyFlag.booleanValue());
			}
			
			Boolean isScatterTipVisibileInGeneView=(Boolean)workSpace.get(20156);
			if(null != isScatterTipVisibileInGeneView)
				setProperty(IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, isScatterTipVisibileInGeneView.booleanValue());
					
			Boolean expansionFlag = (Boolean)workSpace.get(30086);
			if(null != expansionFlag)
			{
				setProperty(EXPANSION_FLAG, expansionFlag.booleanValue());
			}
			
			Boolean nestingFlag = (Boolean)workSpace.get(30166);
			if(null != nestingFlag)
			{
				setProperty(NESTING_FILTER, nestingFlag.booleanValue());
			}
			
			// Both values pass through PBEUtil.encryptPass before they are stored; the loader
			// decrypts them back into the same keys.
			String eArrayUsername = (String)workSpace.get(2150);
			if(eArrayUsername != null){
				setProperty(EARRAY_USERNAME, PBEUtil.encryptPass(eArrayUsername));
			}
			String eArrayPassword = (String)workSpace.get(2151);
			if(eArrayPassword != null){
				setProperty(EARRAY_PASSWORD, PBEUtil.encryptPass(eArrayPassword));
			}
			
			String qcMetricGroupByAttr = (String)workSpace.get(10017);
			if(qcMetricGroupByAttr != null)
				setProperty(QC_METRIC_GROUP_BY_ATTRIBUTE, qcMetricGroupByAttr);
			
			Boolean qc_bar_graph = (Boolean)workSpace.get(10010);
			if(qc_bar_graph != null)
				setProperty(QC_BAR, qc_bar_graph.booleanValue());	
			
			Boolean qc_line_graph = (Boolean)workSpace.get(10011);
			if(qc_line_graph != null)
				setProperty(QC_LINE, qc_line_graph.booleanValue());
			
			// Joined with commas, so {"a","b","c"} becomes "a,b,c". A null or empty array leaves
			// the stored list as it was.
			String[] qcMetricArray = (String[])WorkSpace.getInstance().get(10008);
			if(qcMetricArray != null && qcMetricArray.length > 0){
				String metricList = qcMetricArray[0];
				for(int i=1; i<qcMetricArray.length; i++){
					metricList = metricList+","+qcMetricArray[i];
				}
				setProperty(METRIC_NAMES_FOR_QC_DISPLAY, metricList);
			}
			
			String last_cgh30_dir = (String)workSpace.get(3101);
			if(last_cgh30_dir != null){
				setProperty(LAST_CGH30_DIR, last_cgh30_dir);
			}
			
			String textSummaryPath = (String)workSpace.get(902);
			if(textSummaryPath != null){
				setProperty(LAST_TEXT_REPORT_FILE_PATH, textSummaryPath);
			}
			
			String intervalPenetraceTextPath = (String)workSpace.get(30149);
			if(intervalPenetraceTextPath != null){
				setProperty(LAST_INTERVAL_PENETRANCE_REPORT_FILE_PATH, intervalPenetraceTextPath);
			}
			
			String cytoPath = (String)workSpace.get(21173);
			if(cytoPath != null){
				setProperty(LAST_CYTO_REPORT_FILE_PATH, cytoPath);
			}
			
			String last_tm_location  = (String)workSpace.get(30285);
			if(last_tm_location != null){
				setProperty(LAST_TM_LOCATION, last_tm_location);
			}
			
			String last_gene_report_path  = (String)workSpace.get(30081);
			if(last_gene_report_path != null){
				setProperty(LAST_GENE_REPORT_FILE_PATH, last_gene_report_path);
			}
			
			String last_qc_report_folder_path  = (String)workSpace.get(30114);
			if(last_qc_report_folder_path != null){
				setProperty(LAST_QC_REPORT_FILE_PATH, last_qc_report_folder_path);
			}
			
			String last_genotype_reference_file_path  = (String)workSpace.get(30568);
			if(last_genotype_reference_file_path != null){
				setProperty(LAST_GENOTYPE_REFERENCE_FILE_PATH, last_genotype_reference_file_path);
			}
			
			Boolean gcCorrectionFlag = (Boolean)workSpace.get(30584);
			if(null != gcCorrectionFlag)
			{
				setProperty(GC_CORRECTION_FLAG, gcCorrectionFlag.booleanValue());
			}
			Boolean gcCorrectionFlagCghSwitch = (Boolean)workSpace.get(31750);
			if(null != gcCorrectionFlagCghSwitch)
			{
				setProperty(GC_CORRECTION_FLAG_CGH_SWITCH, gcCorrectionFlagCghSwitch.booleanValue());
			}
			String gcCorrectionWindowSize = (String)workSpace.get(30585);
			if(null != gcCorrectionWindowSize)
			{
				setProperty(GC_CORRECTION_WINDOW_SIZE, gcCorrectionWindowSize);
			}			
			
			Boolean ascnFlag = (Boolean)workSpace.get(30586);
			if(null != ascnFlag)
			{
				setProperty(ASCN_FLAG, ascnFlag.booleanValue());
			}
			Double ascnCGHConfidenceThreshold = (Double)workSpace.get(30587);
			if(null != ascnCGHConfidenceThreshold)
			{
				setProperty(ASCN_CGH_CONFIDENCE_THRESHOLD, ascnCGHConfidenceThreshold.doubleValue());
			}
			Double ascnSNPConfidenceThreshold = (Double)workSpace.get(30588);
			if(null != ascnSNPConfidenceThreshold)
			{
				setProperty(ASCN_SNP_CONFIDENCE_THRESHOLD, ascnSNPConfidenceThreshold.doubleValue());
			}
			Boolean manuallyReassignPeaksFlag = (Boolean)workSpace.get(30589);
			if(null != manuallyReassignPeaksFlag)
			{
				setProperty(ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, manuallyReassignPeaksFlag.booleanValue());
			}
			Boolean lohFlag = (Boolean)workSpace.get(30590);
			if(null != lohFlag)
			{
				setProperty(LOH_FLAG, lohFlag.booleanValue());
			}
			Double lohThreshold = (Double)workSpace.get(30591);
			if(null != lohThreshold)
			{
				setProperty(LOH_THRESHOLD, lohThreshold.doubleValue());
			}
			
			String featureExtractionLastSavePath = (String)workSpace.get(30441);
			if(null != featureExtractionLastSavePath)
			{
				setProperty(FEATURE_EXTRACTION_LAST_SAVE_PATH, featureExtractionLastSavePath);
			}
			
			String last_probe_report_path  = (String)workSpace.get(30082);
			if(last_probe_report_path != null){
				setProperty(LAST_PROBE_REPORT_FILE_PATH, last_probe_report_path);
			}
			
			String last_penetrance_summary_path  = (String)workSpace.get(20146);
			if(last_penetrance_summary_path != null){
				setProperty(LAST_PENETRANCE_TEXT_REPORT_FILE_PATH, last_penetrance_summary_path);
			}
			
			String last_snp_probe_genotype_report_path  = (String)workSpace.get(30593);
			if(last_snp_probe_genotype_report_path != null){
				setProperty(LAST_SNP_PROBE_GENOTYPE_REPORT_FILE_PATH, last_snp_probe_genotype_report_path);
			}
			
						
			String lastGenomeBuildDir = (String) workSpace.get (2005);
			if (lastGenomeBuildDir != null)
			{
				setProperty (LAST_GENOMEBUILD_DIR, lastGenomeBuildDir);
			}
			
			String lastDesignDir = (String) workSpace.get (3104);
			if (lastDesignDir  != null)
			{
				setProperty (LAST_DESIGN_DIR, lastDesignDir);
			}
			
			String lastFeDir = (String) workSpace.get (3102);
			if (lastFeDir  != null)
			{
				setProperty (LAST_FE_DIR, lastFeDir );
			}
			
			String lastExportQueryResultDir = (String) workSpace.get (600062);
			if (lastExportQueryResultDir  != null)
			{
				setProperty (LAST_EXPORT_QUERY_RESULT_DIR, lastExportQueryResultDir );
			}
			
			String lastSaveDesignDataDir = (String) workSpace.get (3106);
			if (lastSaveDesignDataDir != null)
			{
				setProperty (LAST_SAVE_DESIGN_DATA_DIR, lastSaveDesignDataDir);
			}
			
			String lastAttributeImportDir = (String) workSpace.get (3109);
			if (lastAttributeImportDir != null)
			{
				setProperty (LAST_ATTRIBUTE_IMPORT_DIR, lastAttributeImportDir);
			}
			
			String lastExperimentExportPath = (String) workSpace.get (3111);
			if (lastExperimentExportPath != null)
			{
				setProperty (LAST_EXPERIMENT_EXPORT_PATH, lastExperimentExportPath);
			}				
			
			String lastExperimentImportPath = (String) workSpace.get (3113);
			if (lastExperimentImportPath != null)
			{
				setProperty (LAST_EXPERIMENT_IMPORT_PATH, lastExperimentImportPath);
			}				
			
			String lastCgh31ImportDir = (String) workSpace.get (3114);
			if (lastCgh31ImportDir != null)
			{
				setProperty (LAST_CGH31_IMPORT_DIR, lastCgh31ImportDir);
			}				
			
			// save the current working filter identifier
			String arrayFilterId = (String)workSpace.get(600);
			if(arrayFilterId != null)
				setProperty (ARRAY_FILTER_ID, arrayFilterId);
			
			// The metric set filter identifier is saved only in RDBMS mode.
			if(CGHUtil.isRDBMS())
			{
				String qcMetricSetFilterId = (String)workSpace.get(10035);
				if(qcMetricSetFilterId != null)
					setProperty(METRIC_SET_FILTER_ID, qcMetricSetFilterId);
			}
			
			//For Aberration
			// save the current working aberration filter identifier
            String aberrationFilterId = (String)workSpace.get(602);
			if(aberrationFilterId != null)
				setProperty (ABERRATION_FILTER_ID,aberrationFilterId);
			
			String lohFilterId = (String)workSpace.get(31735);
			if(lohFilterId != null)
				setProperty (LOH_FILTER_ID,lohFilterId);
			//End Code for Aberration
			// save the current working feature filter identifier
			String featureFilterId = (String)workSpace.get(601);
			if(featureFilterId != null)
				setProperty (FEATURE_FILTER_ID,featureFilterId);
			
			// save the current working design filter identifier
			String designFilterId = (String)workSpace.get(30317);
			if(designFilterId != null)
				setProperty (DESIGN_FILTER_ID,designFilterId);
			    
			String searchText = (String)workSpace.get(3000);
			if(searchText != null)
				setProperty(SEARCH_TEXT, searchText);
			
			Boolean intraArrayflag = (Boolean)workSpace.get(4005);
			if(intraArrayflag != null)
				setProperty(INTRA_ARRAY_REP_CON_FOR_SPARSE, intraArrayflag.booleanValue());
			
			Boolean matchCase = (Boolean)workSpace.get(3005);
			if(matchCase != null)
				setProperty(FIND_MATCH_CASE, matchCase.booleanValue());
			
			Boolean wholeWord = (Boolean)workSpace.get(3006);
			if(wholeWord != null)
				setProperty(FIND_WHOLE_WORD, wholeWord.booleanValue());
			
			// to store the intra-array view properties of tabbed pane ::::Getting value through Workspace	
			Boolean intraArray_on=(Boolean) workSpace.get(402);
			if(intraArray_on !=null)
				setProperty(INTRA_ARRAY_ON,intraArray_on.booleanValue());
			
			// to store the inter-array view properties of tabbed pane ::::Getting value through Workspace
			Boolean interArray_on=(Boolean) workSpace.get(401);
			if(interArray_on !=null)
				setProperty(INTER_ARRAY_ON,interArray_on.booleanValue());
			
			String interArrayGrpBy=(String)workSpace.get(403);
			if(interArrayGrpBy !=null)
				setProperty(INTER_ARRAY_GROUP_BY,interArrayGrpBy);

			Boolean show_movingAverage = (Boolean)workSpace.get(201);
			if(show_movingAverage != null)
				setProperty(SHOW_MOVING_AVERAGE, show_movingAverage.booleanValue());	
			
			Boolean show_movingAverageZScore = (Boolean)workSpace.get(30278);
			if(show_movingAverageZScore != null)
				setProperty(SHOW_MOVING_AVERAGE_ZSCORE, show_movingAverageZScore.booleanValue());
			
			String avg_window_size = (String)workSpace.get(202);
			if(avg_window_size != null)
				setProperty(MOVING_AVG_WINDOW_SIZE, avg_window_size);
			
			String avg_window_size2 = (String)workSpace.get(30283);
			if(avg_window_size2 != null)
				setProperty(MOVING_AVG_WINDOW_SIZE2, avg_window_size2);
			
			Integer line_width = (Integer)workSpace.get(203);
			if(line_width != null) 
				setProperty(LINE_WIDTH, line_width.intValue());	 
			
			Integer line_width2 = (Integer)workSpace.get(30284);
			if(line_width2 != null) 
				setProperty(LINE_WIDTH2, line_width2.intValue());	
			
			Boolean show_scatter_plot = (Boolean)workSpace.get(116);
			if(show_scatter_plot != null) 
				setProperty(SHOW_SCATTER_PLOT, show_scatter_plot.booleanValue());
			
			Integer spot_size = (Integer)workSpace.get(117);
			if(spot_size != null) 
				setProperty(SPOT_SIZE, spot_size.intValue());
			
			// Converted through toString and Double.valueOf, so key 124 may hold any numeric type
			// whose text parses as a double.
			if(workSpace.get(124)!=null)
				setProperty(PLOT_CUTOFF, Double.valueOf(workSpace.get(124).toString()).doubleValue()); 
			
			Boolean show_up = (Boolean)workSpace.get(118);
			if(show_up != null) 
				setProperty(SHOW_UP, show_up.booleanValue());
			
			Boolean show_down = (Boolean)workSpace.get(120);
			if(show_down != null) 
				setProperty(SHOW_DOWN, show_down.booleanValue());
			
			Boolean show_unchange = (Boolean)workSpace.get(122);
			if(show_unchange != null) 
				setProperty(SHOW_UNCHANGE, show_unchange.booleanValue());
			
			//intensity plot settings
			
			Boolean show_intensity_up = (Boolean)workSpace.get(30199);
			if(show_intensity_up != null) 
				setProperty(INTENSITY_SHOW_UP, show_intensity_up.booleanValue());
			
			Boolean show_intensity_down = (Boolean)workSpace.get(30200);
			if(show_intensity_down != null) 
				setProperty(INTENSITY_SHOW_DOWN, show_intensity_down.booleanValue());
			
			Boolean show_intensity_unchanged = (Boolean)workSpace.get(30201);
			if(show_intensity_unchanged != null) 
				setProperty(INTENSITY_SHOW_UNCHANGE, show_intensity_unchanged.booleanValue());
			
			Boolean show_intensity= (Boolean)workSpace.get(30198);
			if(show_intensity != null) 
				setProperty(INTENSITY_SHOW, show_intensity.booleanValue());
			
			Boolean show_copy_number = (Boolean)workSpace.get(30565);
			if(show_copy_number != null) 
				setProperty(COPY_NUMBER_SHOW, show_copy_number.booleanValue());
			
			//end of intensity plot settings
			
			Boolean show_aberration = (Boolean)workSpace.get(301);
			if(show_aberration != null) 
				setProperty(SHOW_ABERRATION, show_aberration.booleanValue());
			
			String aberrType = (String)workSpace.get(302);
			if(aberrType != null){
				setProperty(ABERRATION_TYPE, aberrType);
			}
			
			// The intervals are saved as ChrIntervals.toString() text, which the loader passes
			// back to the ChrIntervals constructor.
			ChrIntervals selectedIntervals = (ChrIntervals)workSpace.get(20011);
			String selectedIntervalString = null;
			if(selectedIntervals == null)
			{
				selectedIntervalString = null;
			}
			else
			{
				selectedIntervalString = selectedIntervals.toString();
			}
			if(selectedIntervalString != null)
				setProperty(SELECTED_INTERVALS, selectedIntervalString);
			
			// Written unconditionally, so the rendering scale is saved every time.
			setProperty(SCALE_FOR_RENDERING, Util.CONSTANTS.MAXLOGFOLD);
			
			Double aberrCutOff = (Double)workSpace.get(303);
			if(aberrCutOff != null)
				setProperty(ABERRATION_CUTOFF, aberrCutOff);
			
			Double aberrCutOff2 = (Double)workSpace.get(30282);
			if(aberrCutOff2 != null)
				setProperty(ABERRATION_CUTOFF2, aberrCutOff2);
				
			Double zScoreCutOff = (Double)workSpace.get(304);
			if(zScoreCutOff != null)
				setProperty(ABERRATION_CUTOFF_ZSCORE, zScoreCutOff);
		
			Double stepGramCutOff = (Double)workSpace.get(305);
			if(stepGramCutOff != null)
				setProperty(ABERRATION_CUTOFF_STEPGRAM, stepGramCutOff);
			
			Integer numOfStates = (Integer)workSpace.get(30242);
			if (numOfStates != null) {
				setProperty(HMM_NO_OF_STATES, numOfStates.intValue()); 
			}
	
			Float fdrQValue = (Float) workSpace.get(30271);
			if (fdrQValue != null) {
				setProperty(HMM_FDRQ, fdrQValue.floatValue());
			}
			
			Boolean intensityGreenUserDefined = (Boolean)workSpace.get(30276);
			if(intensityGreenUserDefined != null)
				setProperty(USER_PREF_GREEN_INTENSITY, intensityGreenUserDefined.booleanValue());
			
			Boolean intensityRedUserDefined = (Boolean)workSpace.get(30277);
			if(intensityRedUserDefined != null)
				setProperty(USER_PREF_RED_INTENSITY, intensityRedUserDefined.booleanValue());

			String buildName = workSpace.getBuidName();
			if(buildName != null)
				setProperty(GENOME, buildName);
			
			Util.DATATYPE log_radix = (Util.DATATYPE)workSpace.get(13);
			if(log_radix != null)
				setProperty(DEFAULT_LOG_RADIX, log_radix.toString());
			
			// Each pair is written as key-value followed by a comma, so {s1=a} becomes "s1-a,".
			// Keys or values containing '-' or ',' would not split back into the same pairs on
			// load.
			Hashtable sitesTable = (Hashtable)workSpace.get(3004);
			if(sitesTable != null)
			{
				String sitesString = "";
				Object [] keys = sitesTable.keySet().toArray();
				
				for(int i=0; i<keys.length; i++)
				{
				  Object value = sitesTable.get(keys[i]);
				  String temp = keys[i].toString() + "-" + value.toString() + ",";
				  sitesString  = sitesString + temp; 
				}
				
				setProperty(SEARCH_SITES, sitesString );
			}
			
			setProperty(SELECTED_CHR_INDEX, workSpace.getSelectedChrIndex());
			String selectedTabName = (String)workSpace.get(30246);
			if(selectedTabName != null)
			setProperty(SELECTED_TAB, selectedTabName);
			
			String SelectedExperimentId = null;
			
			if(workSpace.getExperiments()!=null)
			    SelectedExperimentId = workSpace.getExperiments().getSelectedExperimentId();
			
		    // Target enrichment mode and a missing selection both store empty text, which the
		    // loader then places as it is instead of using its "Home" default.
		    if(SelectedExperimentId != null && !CGHUtil.isTargetEnrichment() )
				setProperty(LAST_SELECTED_EXPERIMENT, SelectedExperimentId);
			else
				setProperty(LAST_SELECTED_EXPERIMENT, "");
			
			Boolean geneSymbolFlag = (Boolean)workSpace.get(2102);
			if(geneSymbolFlag != null)
				setProperty(GENE_SYMBOL_VISIBLE, geneSymbolFlag.booleanValue());
			
			Boolean showTracksAnnotationFlag = (Boolean)workSpace.get(30123);
			if(null != showTracksAnnotationFlag)
				setProperty(SHOW_ANNOTATIONS_TRACK, showTracksAnnotationFlag);
			
			Boolean showOverlaidTracksFlag = (Boolean)workSpace.get(30135);
			if(null != showOverlaidTracksFlag)
				setProperty(SHOW_OVERLAID_TRACKS, showOverlaidTracksFlag);
			
			Boolean showGenesInReportFlag = (Boolean)workSpace.get(30184);
			if(null != showGenesInReportFlag)
				setProperty(SHOW_GENES_IN_REPORT, showGenesInReportFlag);
			
			String horzCheckedTracks = (String)workSpace.get(30415);
			if(null != horzCheckedTracks)
				setProperty(CONTEXT_HORIZONTAL_DONE, horzCheckedTracks);
			
			// The font is split into family, style and size so the loader can rebuild it with new
			// Font.
			Font geneSymbolFont = (Font)workSpace.get(2100);
			if(geneSymbolFont != null)
			{
				setProperty(GENE_SYMBOL_FONTNAME, geneSymbolFont.getFamily());
				setProperty(GENE_SYMBOL_FONTSTYLE, geneSymbolFont.getStyle());
				setProperty(GENE_SYMBOL_FONTSIZE, geneSymbolFont.getSize());
			}
			
			Double geneSymbolRotationAngle = (Double)workSpace.get(2101);
			if(geneSymbolRotationAngle != null)
				setProperty(GENE_SYMBOL_ANGLE, geneSymbolRotationAngle);
			
			Double centralisationThreshold = (Double)workSpace.get(20078);
			if(null != centralisationThreshold)
			{
				setProperty(CENTRALIZATION_THRESHOLD, centralisationThreshold.doubleValue());
			}
			
			Integer centralisationBinSize = (Integer)workSpace.get(20137);
			if(null != centralisationBinSize)
			{
				setProperty(CENTRALIZATION_BIN_SIZE, centralisationBinSize.intValue());
			}	
				
			Integer nestingCredit= (Integer)workSpace.get(30066);
			if(null != nestingCredit)
			{
				setProperty(NESTING_CREDIT, nestingCredit.intValue());
			}
			
			
			// The running context's entry is first refreshed from CGHUIManager.alignment. The
			// checks below then store the perspective text for the running context and, for each
			// other context, "Default" when its code is 13 and "Horizontal" otherwise. Each
			// context key from 0 to 5 must be present in the map, as the loader puts it there.
			Map alignmentMap=CGHUIManager.alignmentMap;			 
			alignmentMap.put(	CGHUtil.getApplicationContextNumber(CGHUtil.getCurrentApplicationContextName()), CGHUIManager.alignment);
						
				
			if (CGHUtil.isCGH())
			{
				setProperty(VIEW_ORIENTATION_CGH, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(0))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_CGH, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_CGH, "Horizontal");
			}
			
			if (CGHUtil.isChIP())
			{
				setProperty(VIEW_ORIENTATION_CHIP, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(1))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_CHIP, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_CHIP, "Horizontal");
			}		

			if (CGHUtil.isCH3())
			{
				setProperty(VIEW_ORIENTATION_CH3, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(2))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_CH3, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_CH3, "Horizontal");
			}
			
			if (CGHUtil.isMicroRNA())
			{
				setProperty(VIEW_ORIENTATION_MICORERNA, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(4))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_MICORERNA, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_MICORERNA, "Horizontal");
			}
			
			if (CGHUtil.isExpression())
			{
				setProperty(VIEW_ORIENTATION_EXPRESSION, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(3))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_EXPRESSION, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_EXPRESSION, "Horizontal");
			}
			
			
			if (CGHUtil.isTargetEnrichment())
			{
				setProperty(VIEW_ORIENTATION_TE, CGHViewComponent.currentPerspective);
			}
			else if (((Integer)alignmentMap.get(Integer.valueOf(5))).intValue() ==13)			 
			{
				setProperty(VIEW_ORIENTATION_TE, "Default");
			}
			else
			{
				setProperty(VIEW_ORIENTATION_TE, "Horizontal");
			}
			
			
			// Only OVERLAID (0) or STACKED (1) is written back.
			if(CGHUIManager.overLapping)
			{
				setProperty(RENDERING_STYLE, OVERLAID);
			}
			else
			{
				setProperty(RENDERING_STYLE, STACKED);
			}
			
			// Each pattern is joined back into the seven-part comma text that the loader splits,
			// keeping the same part order.
			Hashtable hashtable=(Hashtable)workSpace.get(126);
			
			if (hashtable!=null)
			{
				RenderingPattern renderingPattern =null;
				//CGH
				 renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(6061));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();				

					setProperty(RENDERING_PATTERN_CGH,value);
				}	
				//CH3
				renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(30858));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();	

					setProperty(RENDERING_PATTERN_CH3,value);
				}
				
				//Expression
				renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(6246));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();		 			 

					setProperty(RENDERING_PATTERN_EXPRESSION,value);
				}
						
				//Other Design
				renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(6247));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();		 

					setProperty(RENDERING_PATTERN_OTHER_DESIGNS,value);
				}

				//CHIP
				renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(30172));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();	 				 

					setProperty(RENDERING_PATTERN_CHIP,value);
				}	
				//CGH SNP 
				renderingPattern =(RenderingPattern)hashtable.get(CGHMessages.getMessage(31630));
				if (renderingPattern!=null)
				{
					String value=renderingPattern.getScatterPlotPattern()+",";
					value+= renderingPattern.getGreenIntensityPattern()+",";
					value+= renderingPattern.getRedIntensityPattern()+"," ;
					value+=renderingPattern.getMovingAveragePattern()+",";
					value+=renderingPattern.getAberrationPattern() + ",";
					value+=renderingPattern.getAscnPattern() + ",";

					value+=renderingPattern.getLohPattern();	 				 

					setProperty(RENDERING_PATTERN_CGH_SNP,value);
				}	
			}			
				
			String key=null;
			
			// One buffer is reused for every row and cleared with setLength(0) before each row.
			StringBuffer showPattern=new  StringBuffer();
			
			// Rows are written as "CGH.view_interactive_<i>", with the column count taken from row
			// 0, so a row {false,true} becomes "false,true". When rendering style 2 made key 125
			// share the workflow grid, that grid is what is written under the interactive keys.
			boolean[][] cghinteractivePatterns=(boolean[][])workSpace.get(125);
			if (cghinteractivePatterns!=null)
			{
				for (int i=0;i<cghinteractivePatterns.length;i++)
				{
					key=VIEW_PLOT_ROW+MODE_INTERACTIVE +i;     
					
					showPattern.setLength(0);
					for (int j=0;j<cghinteractivePatterns[0].length;j++)
					{
						showPattern.append(cghinteractivePatterns[i][j]);
						if (j<cghinteractivePatterns[0].length-1)
							showPattern.append(',');
					}
					setProperty(key,showPattern.toString()); 
				}		
			}
					
			boolean[][] cghwfPatterns=(boolean[][])workSpace.get(30088);
			
			if (cghwfPatterns!=null)
			{
				for (int i=0;i<cghwfPatterns.length;i++)
				{
					key=VIEW_PLOT_ROW+MODE_WF +i;
					
					showPattern.setLength(0);
					
					for (int j=0;j<cghwfPatterns[0].length;j++)
					{
						showPattern.append(cghwfPatterns[i][j]);			
						
						if (j<cghwfPatterns[0].length-1)
							showPattern.append(',');
					}
					setProperty(key,showPattern.toString());
				}		
			}			

			
			// Only the ids of result objects are saved; the loader resolves them again through
			// PersistenceManager.
			CommonAberrationResult commonAberrationResult=  (CommonAberrationResult)workSpace.get(20093);
			
			if (commonAberrationResult !=null)
			{
				setProperty(COMMON_ABERRATION_RESULT_ID,commonAberrationResult.getId());  
			}
			
			CNVRResult cnvrResult =  (CNVRResult)workSpace.get(21183);
			if (cnvrResult != null)
			{
				setProperty(CNVR_RESULT_ID,cnvrResult.getId());
			}
			
			Boolean includeFence = (Boolean)workSpace.get(30150);
					
			if(includeFence != null)
				setProperty(INCLUDE_FENCES_IN_ANALYSIS, includeFence);
			
			Boolean askRenderGenomeView = (Boolean)workSpace.get(30287);
			if (askRenderGenomeView != null) 
			{			
				setProperty(ASK_USER_TO_RENDER_GENOME_VIEW, askRenderGenomeView.booleanValue());
			}
			
			Boolean showWFRecomendDialog =(Boolean)workSpace.get(30316);
			
			if (showWFRecomendDialog != null) 
				setProperty("SHOW_WF_RECOMD_DIALOG_FOR_MARRAYS", showWFRecomendDialog);
			
			String qcChartsGroupByAttrs = (String)workSpace.get(600046);
			if (qcChartsGroupByAttrs != null)
			{
				setProperty(QC_CHART_METRIC_GROUP_BY_ATTRIBUTE, qcChartsGroupByAttrs);
			}
			
			Boolean qcChartLineGraph =(Boolean)workSpace.get(600044);
			if (qcChartLineGraph != null) 
				setProperty(QCCHART_LINE, qcChartLineGraph);
			
			Boolean qcChartBarGraph =(Boolean)workSpace.get(600045);
			if (qcChartBarGraph != null) 
				setProperty(QCCHART_BAR, qcChartBarGraph);
			
			String qcChartsExportDirPath = (String)workSpace.get(600047);
			if (qcChartsExportDirPath != null)
			{
				setProperty(QCCHART_EXPORT_DIRECTORY_PATH, qcChartsExportDirPath);
			}
			
			String tePdfPath = (String)workSpace.get(30409);
			if ( tePdfPath != null)
				setProperty(TE_PDF_REPORT_PATH, tePdfPath);
			
			Boolean show_cyto_info_in_geneView = (Boolean)workSpace.get(30324);
			if(show_cyto_info_in_geneView!=null)
			setProperty(SHOW_CYTO_INFO_IN_GENEVIEW, show_cyto_info_in_geneView);
			
			// Key 30407 is read with toString, so it must be non-null; otherwise the catch below
			// skips every remaining value.
			String selected_zscore_for_ch3 = workSpace.get(30407).toString();
			if(show_cyto_info_in_geneView!=null)
			setProperty(SELECTED_ZSCORE_FOR_CH3, selected_zscore_for_ch3);
			
			//CGH Custom Scale check
			Boolean cgh_custom_scale_check_value = (Boolean)workSpace.get(30336);
			if(cgh_custom_scale_check_value!=null)
				setProperty(CUSTOM_SCALE_CHECK_CGH, cgh_custom_scale_check_value);
			
			//CHIP Custom Scale check
			Boolean chip_custom_scale_check_value = (Boolean)workSpace.get(30339);
			if(chip_custom_scale_check_value!=null)
				setProperty(CUSTOM_SCALE_CHECK_CHIP, chip_custom_scale_check_value);
			
			
			//CH3 Custom Scale check
			Boolean ch3_custom_scale_check_value = (Boolean)workSpace.get(30342);
			if(ch3_custom_scale_check_value!=null)
				setProperty(CUSTOM_SCALE_CHECK_CH3, ch3_custom_scale_check_value);
			
			
			//CGH Custom Scale min
			Object cgh_custom_scale_min_value = workSpace.get(30334);
			if(cgh_custom_scale_min_value!=null)
				setProperty(CUSTOM_SCALE_MIN_VALUE_CGH, cgh_custom_scale_min_value.toString());
			
			//CHIP Custom Scale min
			Object chip_custom_scale_min_value = workSpace.get(30337);
			if(chip_custom_scale_min_value!=null)
				setProperty(CUSTOM_SCALE_MIN_VALUE_CHIP, chip_custom_scale_min_value.toString());
			
			
			//CH3 Custom Scale min
			Object ch3_custom_scale_min_value = workSpace.get(30340);
			if(ch3_custom_scale_min_value!=null)
				setProperty(CUSTOM_SCALE_MIN_VALUE_CH3, ch3_custom_scale_min_value.toString());
			
			
			//CGH Custom Scale max
			Object cgh_custom_scale_max_value = workSpace.get(30335);
			if(cgh_custom_scale_max_value!=null)
				setProperty(CUSTOM_SCALE_MAX_VALUE_CGH, cgh_custom_scale_max_value.toString());
			
			//CHIP Custom Scale max
			Object chip_custom_scale_max_value = workSpace.get(30338);
			if(chip_custom_scale_max_value!=null)
				setProperty(CUSTOM_SCALE_MAX_VALUE_CHIP, chip_custom_scale_max_value.toString());
			
			
			//CH3 Custom Scale max
			Object ch3_custom_scale_max_value = workSpace.get(30341);
			if(ch3_custom_scale_max_value!=null)
				setProperty(CUSTOM_SCALE_MAX_VALUE_CH3, ch3_custom_scale_max_value.toString());
			
			//Log Custom Scale settings
			
			Boolean log_cgh_custom_scale_check_value = (Boolean)workSpace.get(30346);
			if(log_cgh_custom_scale_check_value!=null)
				setProperty(LOG_CUSTOM_SCALE_CHECK_CGH, log_cgh_custom_scale_check_value);
			
			Boolean log_chip_custom_scale_check_value = (Boolean)workSpace.get(30349);
			if(log_chip_custom_scale_check_value!=null)
				setProperty(LOG_CUSTOM_SCALE_CHECK_CHIP, log_chip_custom_scale_check_value);
			
			
			Boolean log_ch3_custom_scale_check_value = (Boolean)workSpace.get(30352);
			if(log_ch3_custom_scale_check_value!=null)
				setProperty(LOG_CUSTOM_SCALE_CHECK_CH3, log_ch3_custom_scale_check_value);
			
			
			Object log_cgh_custom_scale_min_value = workSpace.get(30344);
			if(log_cgh_custom_scale_min_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CGH, log_cgh_custom_scale_min_value.toString());
			
			Object log_chip_custom_scale_min_value = workSpace.get(30347);
			if(log_chip_custom_scale_min_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CHIP, log_chip_custom_scale_min_value.toString());

			Object log_ch3_custom_scale_min_value = workSpace.get(30350);
			if(log_ch3_custom_scale_min_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MIN_VALUE_CH3, log_ch3_custom_scale_min_value.toString());
			
			
			Object log_cgh_custom_scale_max_value = workSpace.get(30345);
			if(log_cgh_custom_scale_max_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CGH, log_cgh_custom_scale_max_value.toString());
			
			Object log_chip_custom_scale_max_value = workSpace.get(30348);
			if(log_chip_custom_scale_max_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CHIP, log_chip_custom_scale_max_value.toString());
			
			Object log_ch3_custom_scale_max_value = workSpace.get(30351);
			if(log_ch3_custom_scale_max_value!=null)
				setProperty(LOG_CUSTOM_SCALE_MAX_VALUE_CH3, log_ch3_custom_scale_max_value.toString());
			
			//Primary Scale on
			Boolean primary_scale_on = (Boolean)workSpace.get(30392);
			if(primary_scale_on!=null)
				setProperty(PRIMARY_SCALE_ON, primary_scale_on);
			
			// Copy Number implementations
			
			Boolean copy_number_scale_check_value = (Boolean)workSpace.get(30583);
			if(copy_number_scale_check_value!=null)
				setProperty(COPY_NUMBER_SCALE_CHECK_CGH, copy_number_scale_check_value);
			
			Object copy_number_scale_max_value = workSpace.get(30582);
			if(copy_number_scale_max_value!=null)
				setProperty(COPY_NUMBER_SCALE_MAX_VALUE_CGH, copy_number_scale_max_value.toString());
			
			Object copy_number_scale_min_value = workSpace.get(30581);
			if(copy_number_scale_min_value!=null)
				setProperty(COPY_NUMBER_SCALE_MIN_VALUE_CGH, copy_number_scale_min_value.toString());

			
			// Copy Number implementations end
			
			//Scatter Plot Implementations
			
			setProperty(SCATTER_PLOT_SCHEME,(String)workSpace.get(30357));
			
			
			// Saving the Selected Log Ratio and Probe Score color ranges

			String logRatioSchemeText = CGHMessages.getMessage(31183);
			String probeScoreSchemeText =  CGHMessages.getMessage(31184); 
			// Each range list is written as "min,max,red,green,blue;" per entry, so a range from
			// -5.0 to 0.0 in (0,255,0) becomes "-5.0,0.0,0,255,0;". The loader's tokenizer ignores
			// the trailing ';'. A missing list leaves its stored text unchanged.
			HashMap logRatioRangeList = (HashMap)workSpace.get(30358);
			List scatterLogRatioRanges = null;
			List scatterProbeScoreRanges = null;
			
			if(logRatioRangeList != null)
			{
				if(logRatioSchemeText!= null)
				{
					scatterLogRatioRanges = (List)logRatioRangeList.get(logRatioSchemeText);
					
					if(scatterLogRatioRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");
						
						for(int j=0; j< scatterLogRatioRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)scatterLogRatioRanges.get(j);
							String stringToAdd =""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String logRatioRangeString = tempBuffer.toString();
						if(logRatioRangeString != null)
							setProperty(SCATTER_PLOT_LOG_RATIO_RANGES,logRatioRangeString);
					}
				}
				
				if(probeScoreSchemeText != null)
				{
					scatterProbeScoreRanges = (List)logRatioRangeList.get(probeScoreSchemeText);
					
					if(scatterProbeScoreRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");
						
						for(int j=0; j< scatterProbeScoreRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)scatterProbeScoreRanges.get(j);
							String stringToAdd = ""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String probeScoreRangeString = tempBuffer.toString();
						if(probeScoreRangeString != null)
							setProperty(SCATTER_PLOT_PROBE_SCORE_RANGES,probeScoreRangeString);
					}
				}
			}
			
			// end of scatter plot implementations
			
			// Intensity Plot implementations 
				
			setProperty(INTENSITY_SCHEME,(String)workSpace.get(30361));
			
			String intensitySchemeText = CGHMessages.getMessage(31206);
			String intensityIntensity = CGHMessages.getMessage(31207); 
			String intensityRatio = CGHMessages.getMessage(31257);
			String zScore = CGHMessages.getMessage(31439);
			// Intensity lists are written the same way and looked up by the same message numbers
			// the loader used.
			HashMap intensityRangeList = (HashMap)workSpace.get(30362);
			List intensityRanges = null;
			List intensityProbeScoreRanges = null;
			List intensityRatioRanges = null;
			List zScoreRanges = null;
					
			if(intensityRangeList != null)
			{
				if(intensityIntensity != null)
				{
					intensityRanges = (List)intensityRangeList.get(intensityIntensity);
					if(intensityRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");		
						for(int j=0; j< intensityRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)intensityRanges.get(j);
							String stringToAdd =""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String intensityRangeString = tempBuffer.toString();
						if(intensityRangeString != null)
							setProperty(ITENSITY_INTENSITY_RANGES,intensityRangeString);
						}
				}
				if(probeScoreSchemeText != null)
				{
					intensityProbeScoreRanges = (List)intensityRangeList.get(probeScoreSchemeText);
					if(intensityProbeScoreRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");		
						for(int j=0; j< intensityProbeScoreRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)intensityProbeScoreRanges.get(j);
							String stringToAdd =""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String probeScoreRangeString = tempBuffer.toString();
						if(probeScoreRangeString != null)
							setProperty(ITENSITY_PROBE_SCORE_RANGES,probeScoreRangeString);
						}
				}
				if(intensityRatio != null)
				{
					intensityRatioRanges = (List)intensityRangeList.get(intensityRatio);
					if(intensityRatioRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");		
						for(int j=0; j< intensityRatioRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)intensityRatioRanges.get(j);
							String stringToAdd =""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String ratioRangeString = tempBuffer.toString();
						if(ratioRangeString != null)
							setProperty(INTENSITY_RATIO_RANGES,ratioRangeString);
						}
				}
				if(zScore != null)
				{
					zScoreRanges = (List)intensityRangeList.get(zScore);
					if(zScoreRanges != null)
					{
						StringBuffer buffer = new StringBuffer();
						StringBuffer tempBuffer = buffer.append("");		
						for(int j=0; j< zScoreRanges.size();j++)
						{
							RangeInfo thisRange = (RangeInfo)zScoreRanges.get(j);
							String stringToAdd =""+thisRange.min+ ","+thisRange.max+ ","+thisRange.color.getRed()+ ","+ thisRange.color.getGreen()+","+thisRange.color.getBlue();
							tempBuffer.append(stringToAdd);
							stringToAdd = ";";
							tempBuffer.append(stringToAdd);
						}
						
						String zScoreRangeString = tempBuffer.toString();
						if(zScoreRangeString != null)
							setProperty(ZSCORE_RANGES,zScoreRangeString);
						}
				}
			}
			
			// Reads the channel pair the loader stored: index 0 is the green channel color and
			// index 1 the red, each saved as a bare "red,green,blue" triple. The map and both
			// entries must exist, otherwise the catch below skips the rest.
			List greenrange = (List)intensityRangeList.get(intensitySchemeText);
			Color greenColor =  ((RangeInfo)greenrange.get(0)).color;
			
			String bluegreen = greenColor.getRed()+ ","+ greenColor.getGreen()+","+greenColor.getBlue();
			setProperty(ITENSITY_GREEN_CHANNEL_COLOR,bluegreen);
			
			Color redColor =  ((RangeInfo)greenrange.get(1)).color;
			
			bluegreen = redColor.getRed()+ ","+ redColor.getGreen()+","+redColor.getBlue();
			setProperty(ITENSITY_RED_CHANNEL_COLOR,bluegreen);
			
			// End of Intensity Plot implementations
			
			Object tmPath  = workSpace.get(30413);
			if (tmPath != null)
				setProperty(LAST_TM_FILEPATH_FOR_BATMAN, tmPath.toString());
			
			Object cpgPath  = workSpace.get(30414);
			if (cpgPath != null)
				setProperty(LAST_CPG_FILEPATH_FOR_BATMAN, cpgPath.toString());
			
			 //The savings for textsummary and xlsreport location for targetenrichment
			Object textsummarypath  = workSpace.get(30428);
			if (textsummarypath != null)
				setProperty(LAST_SAVED_TEXT_SUMMARY_PATH, textsummarypath.toString());
			
		   Object xlsreportpath= workSpace.get(30431);
			if (xlsreportpath != null)
				setProperty(LAST_SAVED_XLS_REPORT_PATH, xlsreportpath.toString());
			
			// save the track list states(For Track List Panel GUI settings)
			if (AbstractPersistenceType.getInstance().isRDBMS()) {
	
				// Track lists are written only in RDBMS mode, and both keys are set to empty text
				// when there are no tracks. Each list is built with trailing commas and the last
				// one is removed afterwards, so visible tracks a and b give "a,b".
				Tracks tracks = workSpace.getTracks();
				StringBuffer tracksListToShowInUI = new StringBuffer();
				StringBuffer tracksListToShowInReport = new StringBuffer();
				if (tracks != null) {
					ArrayList list = tracks.getAllTracks();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Track track = (Track) list.get(i);
							if (track.isVisible()) {
								tracksListToShowInUI.append(track.getTrackName() + ",");
							}
							if (track.isShowInReport()) {
								tracksListToShowInReport.append(track.getTrackName()
										+ ",");
							}
						}
						if (tracksListToShowInUI.toString().length() > 0)
							tracksListToShowInUI.deleteCharAt(tracksListToShowInUI.toString().lastIndexOf(','));
						if (tracksListToShowInReport.toString().length() > 0)
							tracksListToShowInReport.deleteCharAt(tracksListToShowInReport.toString().lastIndexOf(','));
					}
				}
				setProperty(TRACKLIST_SHOW_IN_UI, tracksListToShowInUI.toString());
				setProperty(TRACKLIST_SHOW_IN_REPORTS, tracksListToShowInReport.toString());
			}

			
			Object snpDesignFilePath  = workSpace.get(31710);
			if (snpDesignFilePath != null)
				setProperty(SAVE_SNP_DESIGN_DATA_FILE, snpDesignFilePath.toString());
			
			Object saveGenGtFilePath  = workSpace.get(31713);
			if (saveGenGtFilePath != null)
				setProperty(SAVE_GENERATE_GENOTYPE_FILE_PATH, saveGenGtFilePath.toString());
			
			Object saveGenGtFileThreshold  = workSpace.get(31716);
			if (saveGenGtFileThreshold != null)
				setProperty(SAVE_GENERATE_GENOTYPE_FILE_THRESHOLD, saveGenGtFileThreshold.toString());
			
			Object saveGenGtFileLevel  = workSpace.get(31717);
			if (saveGenGtFileLevel != null)
				setProperty(SAVE_GENERATE_GENOTYPE_FILE_LEVEL, saveGenGtFileLevel.toString());
			// A null tray flag is saved as true, matching the loader's default.
			Boolean notifyInTray  = (Boolean)workSpace.get(31771);
			if (notifyInTray != null)
				setProperty(NOTIFY_WORKFLOW_IN_SYSTEM_TRAY, notifyInTray.booleanValue());
			else
				setProperty(NOTIFY_WORKFLOW_IN_SYSTEM_TRAY, true);
			// These three keys are read with toString, so they must be non-null.
			setProperty(GENE_VIEW_FLANKING_OPTION, workSpace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION).toString());
			setProperty(GENE_VIEW_FLANKING_PERCENT, workSpace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT).toString());
			setProperty(PROBE_REGION_SIZE_IN_GENE_VIEW, workSpace.get(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW).toString());
			Object arrayInputPath = workSpace.get(CytoWorkspaceKeys.DEFAULT_ARRAY_INPUT_PATH);
			if (arrayInputPath != null)
				setProperty(DEFAULT_ARRAY_INPUT_PATH, arrayInputPath.toString());
			Object designInputPath = workSpace.get(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH);
			if (designInputPath != null)
				setProperty(DEFAULT_DESIGN_INPUT_PATH, designInputPath.toString());
			Object saInputPath = workSpace.get(CytoWorkspaceKeys.DEFAULT_SA_INPUT_PATH);
			if (saInputPath != null)
				setProperty(DEFAULT_SA_INPUT_PATH, saInputPath.toString());
			
			logger.debug(CGHUtil.getDebugMsg(1131, "setWorkspaceStateIntoUserSettings"));
		} catch (Throwable e) {
			logger.fatal(new CGHException(
					1001, e).toString());
		}
	}
	/**
	 * Looks up a width under "Width.Component.<totalComponents>.<componentName>", so ("tree", 200,
	 * 3) reads "Width.Component.3.tree". A missing or non-integer value is replaced in the table
	 * by defaultValue, which is then returned, so later calls find it stored.
	 */
	public static int getUserSetComponentWidth(String componentName, int defaultValue, int totalComponents){
		String val = getProperty("Width." + "Component." + totalComponents + "." + componentName);
		if(val == null){
			setUserSetComponentWidth(componentName, defaultValue, totalComponents);
			return defaultValue;
		}
		try {
		return Integer.parseInt(val);
		}
		catch(NumberFormatException e) {
			setUserSetComponentWidth(componentName, defaultValue, totalComponents);
		return defaultValue;
		}
	}
	
	/**
	 * Writes the key format that getUserSetComponentWidth reads. Like the other setters, it
	 * changes only the in-memory table.
	 */
	public static void setUserSetComponentWidth(String componentName, int value, int totalComponents) {
		setProperty("Width." + "Component." + totalComponents + "." + componentName, value);
	}
	
	/**
	 * Stores the value under "Navigator.<navigatorName>".
	 */
	public static void setCollapseExpandNavigator(String navigatorName, int value){
		setProperty("Navigator." + navigatorName, value);
	}
	
	/**
	 * Follows getUserSetComponentWidth: a missing or non-integer value is replaced by
	 * defaultValue, which is written to the table and returned.
	 */
	public static int getCollapseExpandNavigator(String navigatorName, int defaultValue){
		String val = getProperty("Navigator." + navigatorName);
		if(val == null){
			setCollapseExpandNavigator(navigatorName, defaultValue);
			return defaultValue;
		}
		try{
			return Integer.parseInt(val);
		}catch(NumberFormatException e){
			setCollapseExpandNavigator(navigatorName, defaultValue);
			return defaultValue;
		}
		
	}
	
	
	/**
	 * Reads the intensity plot color values
	 */
	private static class IntensityParser {
		
		/**
		 * Reads increase, decrease and unchanged colors for the RED and GREEN channels from the
		 * XML file named by CGHUtil property INTENSITY_PLOT_COLOR, defaulting to
		 * config/IntensityPlotColor.xml. It returns at once when key 30310 is set, so a successful
		 * read happens once per session. Any exception, such as a missing file, a missing
		 * attribute or a non-integer value, is logged at debug level and leaves the remaining keys
		 * unset; since 30310 may then still be null, a later call tries again.
		 */
		static void setColors() {
			try
			{
				WorkSpace workSpace=WorkSpace.getInstance();
			
			if (workSpace.get(30310)!=null)
				return;
			
			logger.debug(CGHUtil.getDebugMsg(1131, "Reading intensity colors"));
			
			Element rootElement=XMLHelper.getRootElement(CGHUtil.getProperty("INTENSITY_PLOT_COLOR","config/IntensityPlotColor.xml"));
			
			List elements=null;
			
			// getChildren returns every Intensity child; the getChild check only skips the loop
			// when there are none.
			if (rootElement.getChild("Intensity")!=null)
			{
				elements=rootElement.getChildren("Intensity");
			
			
				for (Object elementObject : elements)
				{
					Element element=(Element)elementObject;
				
					if (element.getAttributeValue("name").toString().equalsIgnoreCase("RED"))
					{
						// Each <Intensity> element whose name is RED or GREEN, in any letter case,
						// fills three keys in the order increase, decrease, unchanged: RED fills
						// 30310 to 30312 and GREEN fills 30313 to 30315. Other names are ignored.
						workSpace.set(30310,Integer.parseInt(element.getAttributeValue("increaseColor").trim()));
						workSpace.set(30311,Integer.parseInt(element.getAttributeValue("decreaseColor").trim()));
						workSpace.set(30312,Integer.parseInt(element.getAttributeValue("unchangedColor").trim()));						
					}
					else
					{
						if (element.getAttributeValue("name").toString().equalsIgnoreCase("GREEN"))
						{
							workSpace.set(30313,Integer.parseInt(element.getAttributeValue("increaseColor").trim()));
							workSpace.set(30314,Integer.parseInt(element.getAttributeValue("decreaseColor").trim()));
							workSpace.set(30315,Integer.parseInt(element.getAttributeValue("unchangedColor").trim()));						
						}
					}
				}
			}
			}
			catch(Exception e)
			{
				logger.debug("Error reading IntensityPlotColor.xml");
			}				
		}	
	}	
}
