package com.telvizo.cgh.ui;

/**
 * Integer message keys used by the CGH/CYTO user interface: analysis result metrics,
 * progress and status texts, report and track labels, triage view labels and user messages.
 */
public interface CYTOMessageKeys {

	/**
	 *	RQC property names
	 */

	public static final int RNONCTRLMEDPRCNTCVBGSUBSIG = 82849;
	public static final int RNONCTRLNUMNEGFEATBGSUBSIG = 82850;
	public static final int RNONCTRLNUMSATFEAT = 82851;
	public static final int RNONCTRLNUMWELLABOVEBG = 82852;
	public static final int RNUMFEATURENONUNIFOL = 82853;
	public static final int RNUMGENENONUNIFOL = 82854;
	public static final int RNUMHIGHSIGNALFEAT = 82855;
	public static final int RNUMNEGBGSUBFEAT = 82856;
	public static final int RNUMNONUNIFBGOL = 82857;
	public static final int RNUMPOPNBGOL = 82858;
	public static final int RNUMPOPNOL = 82859;
	public static final int RNUMSATFEAT = 82860;
	public static final int ROFFSETUSED = 82861;
	public static final int ROIHEIGHT = 82862;
	public static final int ROIWIDTH = 82863;
	public static final int ROLBGBTERM = 82864;
	public static final int ROLBGCTERM = 82865;
	public static final int ROLFBTERM = 82866;
	public static final int ROLFCTERM = 82867;
	public static final int RPERCENTILEINTENSITYPROCESSEDSIGNAL = 82868;
	public static final int RPIXCVOFHIGHSIGNALFEAT = 82869;
	public static final int RPMTVOLTS = 82870;
	public static final int RRATIOSIG2BKGEQC_NEGCTRL = 82871;
	public static final int RRMSLOWESSDNF = 82872;
	public static final int RSATURATIONVALUE = 82873;
	public static final int RSPATIALDETRENDAVEFIT = 82874;
	public static final int RSPATIALDETRENDRMSFILTEREDMINUSFIT = 82875;
	public static final int RSPATIALDETRENDRMSFIT = 82876;
	public static final int RSPATIALDETRENDSURFACEAREA = 82877;
	public static final int RSPATIALDETRENDVOLUME = 82878;
	public static final int RTOTALSIGNAL75PCTILE = 82879;
	public static final int RTOTALSIGNAL99PCTILE = 82880;
	public static final int RXDRLOWPMTINTERCEPT = 82881;
	public static final int RXDRLOWPMTSLOPE = 82882;

	public static final int SNRLOGRATIO = 82883;

	public static final int STDDEVLOGRATIO = 82884;
	public static final int TOTALNUMBEROFREPLICATEDGENES = 82885;
	public static final int TOTALNUMFEATURES = 82886;
	public static final int TOTALPRCNTFEATOL = 82887;
	public static final int UPRANDOMNESSRATIO = 82888;
	public static final int UPRANDOMNESSSDRATIO = 82889;
	public static final int USEDDEFAULTEFFECTIVEFEATURESIZE = 82890;
	public static final int WAVINESS = 82891;
	public static final int DLRSD = 82892;

	public static final int IMPORTING_READ_FILES = 82893;
	public static final int UPDATING_NAVIGATOR = 82894;
	public static final int PREPARING_TABLE_DATA = 82895;
	public static final int LOADING_READS_DATA = 82896;
	public static final int PREPARING_DATA_FOR_TABLE = 82897;
	public static final int SELECTING_APPROPRIATE_TAB = 82898;
	public static final int CREATING_REPORTS = 82899;
	public static final int CLEANING_UP_WORKSPACE_RESULTS = 82900;
	public static final int FETCHING_ARRAYS_FOR_QC_METRICS_FROM_SELECTED_EXPERIMENT = 82901;
	public static final int APPLYING_FE_VERSION_CHECK = 82902;
	public static final int PREPARING_ARRAY_DATA = 82903;
	public static final int CALCULATING_MOVING_AVERAGE = 82904;
	public static final int CALCULATING__PENETRANCE_OF_ABERRATION = 82905;
	public static final int SAVE_SNP_EXPERIMENT_CONDITION = 82906;
	public static final int RESETTING_TRIAGE_VIEWS = 82907;
	public static final int CLEANING_UP_EXPERIMENT_RESULTS_FROM_WORKSPACE = 82908;
	public static final int CALCULATING__PENETRANCE = 82909;
	public static final int CALCULATING_COMMON_ABERRATION = 82910;
	public static final int CREATING_INTERVAL_BASED_SUMMARY_REPORT = 82911;
	public static final int SAVING_COMMON_ABERRATION_REPORT = 82912;
	public static final int CALCULATING_DIFFERENTIAL_ABERRATION = 82913;
	public static final int GENERATING_COMPARISION_REPORT_ = 82914;
	public static final int CREATING_GENELIST = 82915;
	public static final int EXPORTING_WORKFLOWS = 82916;
	public static final int EXPORTING_ATTRIBUTES = 82917;
	public static final int MOVING_APPLICATION_DATA_FOLDER_TO_NEW_LOCATION = 82918;
	public static final int MOVING_DATA_FOLDER_TO_NEW_LOCATION = 82919;
	public static final int IMPORTING_CGH_31_DATA = 82920;
	public static final int PERFORMING_LOG_CONVERSION = 82921;
	public static final int EXPORTING_FILTERS = 82922;
	public static final int EXPORTING_TRACK = 82923;
	public static final int EXPORTING_METRIC_SET = 82924;
	public static final int FETCHING_ARRAYS_FOR_QC_METRICS = 82925;
	public static final int TRANSLATING_ARRAYS = 82926;
	public static final int EXPORTING_CYTO_REPORT_TO_XML = 82927;
	public static final int CREATING_CYTO_REPORT_PDF = 82928;
	public static final int OPENING_LATEST_CYTO_REPORT = 82929;
	public static final int PREPARING_LATEST_CYTO_REPORT = 82930;
	public static final int CREATING_CYTO_REPORT_VIEW_IMAGES = 82931;
	public static final int GENERATING_PROBE_BASED_SUMMARY_REPORT = 82932;
	public static final int GENERATING_INTERVAL_BASED_SUMMARY_REPORT = 82933;
	public static final int CHECK_FOR_SNP_ANALYSIS_SELECTED = 82934;
	public static final int GENERATING_PROBE_GENOTYPE_REPORT = 82935;
	public static final int CHECK_FOR_SNP_LOH_ANALYSIS_SELECTED = 82936;
	public static final int GENERATING_ABERRATION_LOH_INTERVAL_REPORT = 82937;
	public static final int PREPARING_DATA_FOR_TABLE_VIEW = 82938;
	public static final int UN_COMBINING_INTER_ARRAY_REPLICATES = 82939;
	public static final int REMOVING_ARRAY = 82940;
	public static final int REMOVING_ABERRATION_FILTER = 82941;
	public static final int REFRESHING_TABLE_DATA = 82942;
	public static final int REMOVING_LOH_FILTER = 82943;
	public static final int UPDATING_EARRAY_NAVIGATOR = 82944;
	public static final int UPDATING_WORKSPACE = 82945;
	public static final int IMPORTING_GEML_DESIGN_FILE_PROGRESS = 82946;
	public static final int EXITING_FROM_APPLICATION = 82947;
	public static final int SELECTING_ARRAYS = 82948;
	public static final int CHECK_FOR_SNP_ARRAYS = 82949;
	public static final int CLEANING_UP_PREVIOUS_MICROARRAY_NORMALIZATION = 82950;
	public static final int ENABLING_MENUS = 82951;
	public static final int UPDATING_MENUS = 82952;
	public static final int ADDING_IMPORTED_ARRAYS_TO_EXPERIMENT = 82953;
	public static final int LOADING_RESULTS = 82954;
	public static final int DISABLING_MENUS = 82955;
	public static final int SELECTING_ARRAYS_FOR_RENDERING = 82956;
	public static final int EXPORTING_GENELIST = 82957;
	public static final int IMPORTING_FE_FILES_IN_BACKGROUND = 82958;
	public static final int ADDING_IMPORTED_ARRAYS_TO_EXPERIMENT_PROGRESS = 82959;
	public static final int SAVING_MICROARRAY_DATA_AS_TEXT_FILE = 82960;
	public static final int SAVING_SNP_DESIGN_DATA = 82961;
	public static final int SAVING_DESIGN_DATA = 82962;
	public static final int IMPORTING_GENOTYPE_REFERENCES = 82963;
	public static final int CREATING_TRACKS_FOR_UPLOAD = 82964;
	public static final int UPLOADING_TRACKS = 82965;
	public static final int SHOWING_TRACKS = 82966;
	public static final int SHOWING_IN_ENSEMBLE_BROWSER = 82967;
	public static final int LINKING_TO_SUREFISH_WEBPAGE = 82968;
	public static final int EXPORTING_PROBE_ID_LISTS = 82969;
	public static final int ADDING_REPORTS_TO_ZIP = 82970;
	public static final int SETTING_AS_DEFAULT_DESIGN = 82971;
	public static final int SETTING_WORKFLOW_PARAMETERS = 82972;
	public static final int CREATING_EXPERIMENT = 82973;
	public static final int CREATING_IMAGE = 82974;
	public static final int CREATING_XML_REPORT = 82975;
	public static final int GENERATING_PDF = 82976;
	public static final int CHECKING_FOR_LICENSE = 82978;
	public static final int RUNNING_FEATURE_EXTRACTION = 82979;
	public static final int RUNNING_FE_RESULT_VERIFIER = 82980;
	public static final int RUNNING_FE_RESULT_SAVER = 82981;
	public static final int RUNNING_DESIGN_VERIFIER = 82982;
	public static final int RUNNING_METRIC_EVALUATION = 82983;
	public static final int RUNNING_ANALYSIS_APPLICATION = 82984;
	public static final int SAVING_TABLE_DATA = 82985;
	public static final int IMPORTING_SAF_FILES = 82986;
	public static final int SETTING_RESULTS = 82987;
	public static final int MANUAL_STEP_CHANGES = 82988;
	public static final int MANUAL_STEP_CREATING_ABERRATION_INTERVAL_BASED_REPORT = 82989;
	public static final int DISPLAYING_USER_GUIDE = 82990;
	public static final int EXPORT_QUERY_RESULT = 82991;
	public static final int IMPORT_QUERY = 82992;
	public static final int CHECKING_OUTPUT_CRITERIA = 82993;
	public static final int CALCULATING_FIT = 82994;
	public static final int SAVING_RESULTS_FOR_LAST_SELECTED_EXPERIMENT = 82995;
	public static final int CALCULATING_CLUSTERS = 82996;
	public static final int FETCHING_CYTO_REPORT_TEMPLATES = 82997;
	public static final int FETCHING_CYTO_REPORTS = 82998;

	public static final int EXPORTING_ABERRATION_LOH_REPORT = 82999;
	public static final int EXPORTING_ONLY_LOH_REPORT = 83000;
	public static final int EXPORTING_INTERVAL_BASED_SUMMARY_REPORT = 83001;
	public static final int EXPORTING_PROBE_BASED_SUMMARY_REPORT = 83002;
	public static final int CREATING_ANALYSIS_METHOD = 83003;
	public static final int CREATING_WORKFLOW = 83004;
	public static final int OPENING_ANALYSIS_METHODS = 83005;
	public static final int OPENING_WORKFLOWS = 83006;
	public static final int UPLOADING_DATA_TO_CARTAGENIA_BENCH = 83007;
	public static final int CHECKING_TRACK_UPDATES = 83008;
	public static final int UPDATING_RECORDS_FOR_SAMPLE_REVIEW = 83009;
	// Defaut Values
	public static final int DEFAULT_ANALYSIS_METHOD_CGH_V2 = 83010;
	public static final int DEFAULT_ANALYSIS_METHOD_CGH_SNP_V2 = 83011;
	public static final int MOSAIC_ANALYSIS_METHOD = 83012;
	public static final int SINGLE_CELL_ANALYSIS_METHOD_CGH_V1 = 83013;
	public static final int DEFAULT_CYTO_REPORT_TEMPLATE_CGH_TITLE = 83014;
	public static final int DEFAULT_CYTO_REPORT_TEMPLATE_CGH_SNP = 83015;
	public static final int SINGLE_CELL_CYTO_REPORT_TEMPLATE_CGH_V1 = 83016;

	public static final int CNV_DGV_HG19_V2 = 83017;
	public static final int CNV_DGV_HG19_V3 = 83018;
	public static final int CPG_ISLANDS_HG19_V2 = 83019;
	public static final int CYTOBAND_HG19_V2 = 83020;
	public static final int GENES_HG19_V2 = 83021;
	public static final int MIRNAS_HG19_V2 = 83022;
	public static final int PSEUDO_AUTOSOMAL_REGIONS_HG19_V2 = 83023;

	public static final int CNV_DGV_HG18_V2 = 83024;
	public static final int CNV_DGV_HG18_V3 = 83025;
	public static final int CPG_ISLANDS_HG18_V2 = 83026;
	public static final int CYTOBAND_HG18_V2 = 83027;
	public static final int GENES_HG18_V2 = 83028;
	public static final int MIRNAS_HG18_V2 = 83029;
	public static final int PSEUDO_AUTOSOMAL_REGIONS_HG18_V2 = 83030;

	public static final int AGILENT_FEMALE_CNV_REFERENCE = 83031;
	public static final int AGILENT_MALE_CNV_REFERENCE = 83032;
	public static final int ONCOGENES = 83033;
	public static final int YORUBA_MALE_NA18507_V1 = 83034;
	public static final int EUROPEAN_MALE_NA12891_V1 = 83035;
	public static final int YORUBA_FEMALE_NA18517_V1 = 83036;
	public static final int CHINESE_FEMALE_NA18579_V1 = 83037;
	public static final int EUROPEAN_FEMALE_NA12878_V1 = 83038;
	public static final int AGILENT_EURO_MALE = 83039;
	public static final int AGILENT_EURO_FEMALE = 83040;


	// ToolTips
	public static final int SIGN_OFF_RECORD = 83041;
	public static final int UPDATE_CUSTOM_TRACK = 83042;
	public static final int UNLOCK_SIGN_OFF_RECORD = 83043;
	public static final int EDIT_CALL = 83044;
	public static final int SUPPRESS_INTERVAL = 83045;
	public static final int UNSUPPRESS_INTERVAL = 83046;
	public static final int AUTO_SUPPRESS_INTERVAL = 83047;
	public static final int UNDO_SUPPRESS_INTERVAL = 83048;
	public static final int SHOW_ISCN_NOMENCLATURE = 83049;
	public static final int SEARCH_INTERVAL = 83050;
	public static final int LATEST_CYTO_REPORT = 83051;
	public static final int LATEST_SINGLE_CELL_CYTO_REPORT = 83052;
	public static final int GENERATING_SNP_GENOTYPE_REPORT = 83053;
	public static final int GENERATING_ABERRATION_LOH_REPORT_TITLE = 83054;
	public static final int RECALCULATE_SNP_ANALYSIS = 83055;
	public static final int SAVE_AS_SNP_TEXT_FILE = 83056;
	public static final int UPLOADING_TRACKS_TO_UCSC = 83057;
	public static final int UPLOADING_TRACK = 83058;
	public static final int SHOWING_TRACK = 83059;
	public static final int ZIP_FILE_FOR_GGX_TITLE = 83060;
	public static final int EXPORT_QUERY = 83061;
	public static final int VIEW_CHART = 83062;
	public static final int EXECUTE_QUERY = 83063;
	public static final int DELETING_SELECTED_ATTACHMENTS = 83064;
	public static final int SELECTING_METRIC_SET = 83065;
	public static final int DISPLAYING_SIGNAL_INTENSITY_IN_TABLE = 83066;
	public static final int DISPLAYING_ANNOTATION = 83067;
	public static final int SHOWING_RESULTS = 83068;
	public static final int UPDATE_RECORDS = 83069;
	public static final int CREATING_INTERVAL_BASED_REPORT = 83070;
	public static final int RUN_CGH_WORKFLOW_ = 83071;
	public static final int SELECT_ARRAYS_FOR_RENDERING = 83072;
	public static final int EXPORT_GENE_LIST = 83073;
	public static final int UPDATE_WORKFLOW_TOOLBAR = 83074;
	public static final int EXPORT_PROBE_ID_LIST = 83075;
	public static final int RUN_WORKFLOW_WITH_FE_IMPORT = 83076;
	public static final int RUN_WORKFLOW_WITHOUT_FE_IMPORT = 83077;
	public static final int RUN_WORKFLOW_WITH_MANUAL_REASSIGN = 83078;
	public static final int CHECK_SERVER_BEFORE_CLOSING = 83079;

	// Modules - Attribute of Application
	public static final int ADMINISTRATOR = 83080;
	public static final int TECHNICIAN = 83081;
	public static final int SCIENTIST = 83082;
	public static final int IMPORT_EXPORT = 83083;
	public static final int SUREFISH = 83084;
	public static final int SURECALL = 83085;

	public static final int LINE_FIT_CHART = 83086;
	public static final int LINE_FIT_CHART_X_AXIS_LABEL = 83087;
	public static final int LINE_FIT_CHART_Y_AXIS_LABEL = 83088;
	public static final int PROBABILITY_DISTRIBUTION_CHART_X_AXIS_LABEL = 83089;

	// labels
	public static final int METRICS_NAME = 83090;

	public static final int RATIO_TITLE = 83091;

	/* CYTOModel */
	public static final int CHANGE_RATIO_TITLE = 83092;
	public static final int SERIAL_NO_COLUMN_TITLE = 83093;
	public static final int HEIGHT_COLUMN_TITLE = 83094;
	public static final int WIDTH_COLUMN_TITLE = 83095;
	public static final int LOG_RATIO_COLUMN_TITLE = 83096;
	public static final int COPY_NUMBER_COLUMN_TITLE = 83097;

	/* End cytoModel */


	// CytoOverviewTable
	public static final int ANALYSIS_SETTINGS_TITLE = 83098;
	public static final int INTERMEDIATE_REPORT_WARNING_MESSAAGE = 83099;
	public static final int SAMPLE_INFORMATION_TITLE = 83100;
	public static final int IMPORTED_SAF_STATUS = 83101;
	public static final int EXTRACTED_SAF_STATUS = 83102;
	public static final int NO_NOTES_AVAILABLE = 83103;

	// CytoReportTable
	public static final int CYTO_REPORT_COLUMN_TITLES = 83104;
	public static final int AMPLIFICATION_TITLE = 83105;
	public static final int DELETION_TITLE = 83106;
	public static final int TOTAL_INTREVAL_MESSAGE_TITLE = 83107;

	//IntraArrayReplicatesGraphic
	public static final int INTRA_ARRAY_REPLICATES_TITLE = 83108;
	//DiploidPeakCentralizer
	public static final int DIPLOID_PEAK_CENTRALIZATION_TITLE = 83109;
	public static final int Z_SCORE_TITLE = 83110;
	//LogRatioValueGraphic
	public static final int CENTER_ALIGNMENT = 83111;
	public static final int LEFT_ALIGNMENT = 83112;
	public static final int RIGHT_ALIGNMENT = 83113;
	public static final int DELETE_NOTE = 83114;
	public static final int NOTE_CANNOT_BE_DELETED_MSG = 83115;
	public static final int IMPORTED_ANALYSIS_METHOD_SUCCESSFUL = 83116;
	public static final int NOT_IMPORTED_ANALYSIS_METHOD_SUCCESSFUL = 83117;
	public static final int IMPORT_ANALYSIS_METHOD = 83118;

	// AddFoldersWizardPage
	public static final int ADD_FOLDERS_TEXT = 83119;
	public static final int REMOVE_FOLDERS_TEXT = 83120;
	public static final int ATLEAST_ONE_TIFF_FOLDER_SHOULD_BE_PRESENT = 83121;
	public static final int ATLEAST_ONE_SAF_FOLDER_SHOULD_BE_PRESENT = 83122;
	public static final int SAME_SETTING_IN_JOB_NAME = 83123;
	public static final int SELECTED_PATH_ALREADY_EXIST_IN_LIST = 83124;
	public static final int MAX_NUMBER_OF_FOLDERS_ALLOWED_AS_INPUT = 83125;

	public static final int SAF_FILE_INPUT_DIRECTORY = 83126;
	public static final int TIFF_IMAGE_INPUT_DIRECTORY = 83127;

	public static final int EDIT_PATH_FOR_SAF_FILE_INPUT_DIRECTORY = 83128;
	public static final int EDIT_PATH_FOR_TIFF_IMAGE_INPUT_DIRECTORY = 83129;

	// Message Dialog
	public static final int DO_NOT_SHOW_THIS_MESSAGE_AGAIN_TITLE = 83130;

	public static final int TRIAGE_MENU_VIEW = 83131;
	public static final int TRIAGE_MENU_COPY = 83132;
	public static final int TRIAGE_MENU_SEARCH = 83133;
	public static final int TRIAGE_MENU_SAMPLE_INFO = 83134;
	public static final int TRIAGE_MENU_QC_METRICS = 83135;
	public static final int TRIAGE_MENU_CHANGE_CALL = 83136;
	public static final int TRIAGE_MENU_CHANGE_STATUS = 83137;
	public static final int TRIAGE_MENU_REPORTS = 83138;

	public static final int TRIAGE_GENOME_VIEW = 83139;
	public static final int TRIAGE_TAB_VIEW = 83140;
	public static final int TRIAGE_CHROMOSOME_VIEW = 83141;
	public static final int TRIAGE_GENE_VIEW = 83142;
	public static final int TRIAGE_ALL_VIEW = 83143;

	public static final int TRIAGE_GENOME_VIEW_TOOLTIP = 83144;
	public static final int TRIAGE_TAB_VIEW_TOOLTIP = 83145;
	public static final int TRIAGE_CHROMOSOME_VIEW_TOOLTIP = 83146;
	public static final int TRIAGE_GENE_VIEW_TOOLTIP = 83147;
	public static final int TRIAGE_ALL_VIEW_TOOLTIP = 83148;

	public static final int TRIAGE_CURRENT_VIEW_COPIED_MSG = 83149;
	public static final int TRIAGE_ALL_VIEW_COPIED_MSG = 83150;

	public static final int TRIAGE_CLASSIFICATION_HEADER = 83151;
	public static final int TRIAGE_MEAN_LOG_RATIO = 83152;
	public static final int TRIAGE_ACTIONS_HEADER = 83153;
	public static final int TRIAGE_COUNT_HEADER = 83154;
	public static final int TRIAGE_MEAN_HEADER_WITH_ZSCORE = 83155;

	public static final int ADDED = 83156;
	public static final int EDITED_INTERVAL = 83157;
	public static final int ALGORITHM_GENERATED = 83158;

	public static final int LOG_RATIO_HEADER = 83159;

	public static final int SHOW = 83160;
	public static final int CUSTOM_POSITION = 83161;
	public static final int VIEW_IN_TABLE = 83162;
	public static final int GENERATE_GENOTYPE_REFERENCE = 83170;
	public static final int CUSTOM_POSITION_MSG1 = 83172;
	public static final int CUSTOM_POSITION_MSG2 = 83173;
	public static final int CUSTOM_POSITION_MSG3 = 83174;
	public static final int GO = 83175;

	public static final int NEW_GREEN_SAMPLE = 83181;
	public static final int NEW_RED_SAMPLE = 83182;
	public static final int ARRAY_ID = 83183;
	public static final int ANALYSIS_METHOD = 83184;
	public static final int REVIEW_COLUMN_DATE_TIME = 83185;
	public static final int QC_STATUS = 83186;
	public static final int NEW_REVIEW_DEFAULT_COLUMNS = 83187;
	public static final int NEW_REVIEW_MANDATORY_COLUMNS = 83188;
	public static final int REPORTS_FOLDER_TITLE = 83189;
	public static final int JOB_SUMMARY_LOG_CONSOLE_FOLDER_TITLE = 83190;
	public static final int OPEN_PROCESS_LOG_FOLDER = 83191;
	public static final int OPEN_OUTPUT_FOLDER = 83192;
	public static final int CLEAR_CACHE_MESSAGE = 83193;
	public static final int CLEAR_CACHE_TITLE = 83194;
	public static final int CLEAR_CACHE_BUTTON = 83195;
	public static final int CLEAR_CACHE_LABEL = 83196;
	public static final int WORKFLOW_STATUS = 83197;
	public static final int AUTO_TIMEOUT_LABEL = 83198;
	public static final int AUTO_TIMEOUT_TOOL_TIP = 83199;
	public static final int MINUTE_LABEL = 83200;
	public static final int AUTO_TIMEOUT_ERROR = 83201;
	public static final int AUTOMATION_TIMED_OUT = 83202;
	public static final int ERR_ANNOTATION_NOT_PRESENT_ON_ANY_INTERVAL_OF_ALL_CHR = 83203;
	public static final int MAJORITY = 83221;
	public static final int STRONG = 83222;
	public static final int WEAK = 83223;
	public static final int CONTRADICTORY = 83224;
	public static final int INTERVAL_BASED_REPORT_NAME_LABEL = 83226;
	public static final int APPEND_VALUE_LABEL = 83227;
	public static final int REPORT_NAME_TEXT_VALIDATION = 83228;
	public static final int TRIAGE_UNDO_CHECKOUT_TOOLTIP = 83229;
	public static final int SINGLE_CELL_CHANNERL_COLOR_LABEL = 83230;
	public static final int CONFIGURE_CHANNEL_COLOR_TITLE = 83231;
	public static final int PLEASE_ENTER_VALID_FOLDER_NAME = 83232;
	public static final int FOLDER_DOES_NOT_EXISTS = 83233;

	public static final int INTERVAL_REPORT_PROGRESS_MESSAGE = 83234;
	public static final int LOH_REPORT_PROGRESS_MESSAGE = 83235;
	public static final int SNP_LOH_REPORT_PROGRESS_MESSAGE = 83236;
}
