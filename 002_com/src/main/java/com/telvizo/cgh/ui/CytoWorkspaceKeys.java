package com.telvizo.cgh.ui;

/**
 * This class defines the variables used for putting values in WorkSpace
 * 
 * 
 */
public class CytoWorkspaceKeys {
	
	/**
	 * Base value for the workspace keys. New keys are defined as increasing
	 * offsets from this constant.
	 */
	public static int KEY_CONSTANT = 80000;

	/**
	 * Every key is computed once, when this class is initialised, by adding an offset to
	 * KEY_CONSTANT. Here that gives 80000 + 1 = 80001. Because KEY_CONSTANT is not final, none of
	 * these keys is a compile-time constant. So callers read the value at run time instead of
	 * inlining it, and the keys cannot be used as switch case labels. Reassigning KEY_CONSTANT
	 * after class initialisation does not move any key that is already computed.
	 */
	public static int RECORD_QUERY_RESULT = KEY_CONSTANT+1;
	
	/**
	 * This field is not final, so any code can overwrite it after initialisation. Code that reads
	 * it later then sees the new number, not 80002.
	 */
	public static int CURRENT_RECORD_LIST = KEY_CONSTANT+2;
	
	//used in cyto migration while opening exist sign-off report 
	public static final int WF_CYTO_REPORT_LIST = KEY_CONSTANT + 3;
	
	//used in cyto migration while opening exist sign-off report 
	public static final int WF_CYTO_TEMPLATE = KEY_CONSTANT + 4;
	
	/**
	 * Resolves to 80005.
	 */
	public static final int CYTO_PDF_REPORT_FILE_LIST = KEY_CONSTANT+5;
	
	public static final int ALL_RECORDS = KEY_CONSTANT+6;
	
	public static final int CYTO_REPORT_TEMPLATE_ID = KEY_CONSTANT+7;
	
	public static final int CYTO_TEMPLATE_LIST = KEY_CONSTANT+8;
	
	public static final int CYTO_REPORT_LIST = KEY_CONSTANT + 9;
	
	public static final int DESIGN_RECORD_MAP = KEY_CONSTANT + 10;
	
	public static final int CYTO_WORKFLOW_PANEL_CONTAINER = KEY_CONSTANT + 11;
	
	public static final int CURRENT_DIALOG_LIST = KEY_CONSTANT + 12;
	
	public static final int MANAGE_REPORT_FLAG = KEY_CONSTANT + 13;
	
	public static final int DESIGN_RECORD_HASH_MAP = KEY_CONSTANT + 14;
	
	public static final int CYTO_DATA_PROVIDER = KEY_CONSTANT + 15;
	
	public static final int USE_CYTO_DATA_PROVIDER = KEY_CONSTANT + 16;
	
	/**
	 * Like the other non-final keys, this field can be reassigned at run time. The initial value
	 * is 80017.
	 */
	public static int SELECTED_HORIZONTAL_TAB = KEY_CONSTANT + 17;
	
	public static final int HORIZONTAL_TAB_INFO = KEY_CONSTANT + 18;
	
	public static final int EXPLICIT_CLICK = KEY_CONSTANT + 19;
	
	public static final int IS_TABS_SELECTED = KEY_CONSTANT + 20;
	
	public static final int SAMPLE_UTILITY_JOB_LIST = KEY_CONSTANT + 21;
	
	/**
	 * To send the LoginContext in the Login workflow to authenticate user.
	 */
	public static final int LOGIN_CONTEXT = KEY_CONSTANT + 22;
	
	/**
	 * To send the autherised domain name the Login workflow to authenticate user.
	 */
	public static final int AUTH_DOMAIN_NAME = KEY_CONSTANT + 23;
	
	public static final int LOGIN_WORKFLOW_CONTEXT = KEY_CONSTANT + 24;
	
	public static final int IS_WORKFLOW_MODE = KEY_CONSTANT + 25;
	
	public static final int USER_NAME = KEY_CONSTANT + 26;
	
	public static final int USER_PASSWORD = KEY_CONSTANT + 27;
	
	public static final int USER_DOMAIN = KEY_CONSTANT + 28;
	
	public static final int USER_HOST_MACHINE = KEY_CONSTANT + 29;
	
	public static final int WORKFLOW_JOB_NAME = KEY_CONSTANT + 30;
	
	public static final int VIEWS_MAP = KEY_CONSTANT + 31;
	
	public static final int RUNNING_FROM_RESULT_DIALOG = KEY_CONSTANT + 32;
	
	public static final int IS_REPORT_QUERY = KEY_CONSTANT + 33;
	
	public static final int ALL_RECORDS_WITH_REPORT = KEY_CONSTANT + 34;
	
	public static final int SELECTED_ARRAY_SAF_DATA = KEY_CONSTANT + 35;
	
	public static final int SHOW_SELECTED_ARRAY_IN_SAF = KEY_CONSTANT + 36;
	
	public static final int DEFAULT_REPORT_OUTPUT_PATH = KEY_CONSTANT + 37;
	
	public static final int DEFAULT_DESIGN_INPUT_PATH = KEY_CONSTANT + 38;
	
	public static final int DEFAULT_ARRAY_INPUT_PATH = KEY_CONSTANT + 39;
	
	/**
	 * To show the Run Workflow Dialog with different desings style.
	 */
	public static final int RUN_WORKFLOW_DIALOG = KEY_CONSTANT + 40;
	
	/**
	 * To identify the dialog is run workflow dialog for GEML Import.
	 */
	public static final int IS_WORKFLOW_DIALOG = KEY_CONSTANT + 41;
	
	/**
	 * To filter per array case for Design view and Sample View panel. 
	 */
	public static final int TEMP_EXP_ID_FOR_PER_ARRAY_CASE = KEY_CONSTANT + 42;
	
	/**
	 * Description for the give Jobs.
	 */
	public static final int WORKFLOW_JOB_DESC = KEY_CONSTANT + 43;
	
	public static final int CURRENT_SELECTED_JOB = KEY_CONSTANT + 44;
	
	/**
	 * To check whether SAF is in view or not.
	 */
	public static final int IS_IN_VIEW = KEY_CONSTANT + 45;
	
	/**
	 * This key used for table comparing in Run WF Dlg.
	 */
	public static final int DESCIBE_SAMPLE_SAF_TABLE = KEY_CONSTANT + 46;
	
	/**
	 * This for the analysis explorer view.
	 */
	public static final int IS_ANALYSIS_DIALOG = KEY_CONSTANT + 47;
	
	public static final int CREATE_CYTO_REPORT_IMAGE = KEY_CONSTANT + 48;
	
	/**
	 * String path of Triage Report Output Directory in local workspace. 
	 */
	public static int TRIAGE_REPORT_PATH = KEY_CONSTANT + 49;
	
	/**
	 * To Show manage report of successfully generated reports.
	 * Use local workspace.
	 */
	public static int IS_TRIAGE_REPORT_SUCCESSFULY_GENRATE = KEY_CONSTANT + 50;
	
	/**
	 * This field is not final. Its initial value is 80051.
	 */
	public static int OUTPUT_DIR_ACESS_PROBLEM = KEY_CONSTANT + 51;
	
	/**
	 * This field is final, but it is still not a compile-time constant because it depends on the
	 * non-final KEY_CONSTANT. Its value is 80052.
	 */
	public static final int AUTH_IS_ONLY_TECHNICIAN = KEY_CONSTANT+52;	

	public static final int SELECTED_JOB_EXPERMENT = KEY_CONSTANT+53;

	public static final int CURRENT_SELECTED_JOB_NAME = KEY_CONSTANT+54;

	public static final int CYTO_REPORT_GENE_VIEW_NAMES = KEY_CONSTANT+55;
	
	public static final int CURRENT_USERS_ROLES_LIST = KEY_CONSTANT+56;

	/**
	 * Offset 57 is not used by any field here, so this key resolves to 80058. The next key added
	 * should not assume the offsets are contiguous.
	 */
	public static final int NEW_WORKFLOW_ID = KEY_CONSTANT + 58;
	
	public static final int IS_TRIAGE_REPORT = KEY_CONSTANT + 59;
	
	public static final int QUERY_NAME = KEY_CONSTANT + 60 ;
	
	public static final int CUREENT_QUERY = KEY_CONSTANT + 61 ;
	
	public static final int ORIGINAL_SELECTED_ARRAY_SAF_DATA = KEY_CONSTANT + 62 ;
	
	public static final int LAST_RUN_WORKFLOW = KEY_CONSTANT + 63 ;
	
	public static final int DEFAULT_SELECTED_WORKFLOW = KEY_CONSTANT + 64 ;
	
	public static final int STD_NOTES = KEY_CONSTANT+ 65 ;
	
	public static final int SAVE_STD_NOTE = KEY_CONSTANT+ 66 ;
	
	public static final int TIFF_IMAGE_INPUT_DIR = KEY_CONSTANT+ 67 ;
	
	public static final int SAF_FILE_INPUT_DIR = KEY_CONSTANT+ 68 ;
	
	public static final int AUTOMATED_WORKFLOW_OUTPUT_DIR = KEY_CONSTANT+ 69 ;
	
	public static final int NUMBER_OF_ATTEMPTS_PER_IMAGE = KEY_CONSTANT+ 70 ;
	
	public static final int DO_NOT_ARCHIVE_TIFF_IMAGES = KEY_CONSTANT+ 71 ;
	
	public static final int ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR  = KEY_CONSTANT+ 72 ;
	
	public static final int ARCHIVE_TIFF_TO_DIFFERENT_DIR = KEY_CONSTANT+ 73 ;
	
	public static final int TIFF_IMAGE_ARCHIVE_DIR = KEY_CONSTANT+ 74 ;
	
	public static final int SAF_ARCHIVE_DIR = KEY_CONSTANT+ 75 ;
	
	public static final int DEFAULT_GENOME_BUILD = KEY_CONSTANT + 76 ;
	
	public static final int ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT = KEY_CONSTANT + 77 ;
	
	public static final int ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE = KEY_CONSTANT + 78 ;
	
	public static final int SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME = KEY_CONSTANT + 79 ;
	
	public static final int SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS = KEY_CONSTANT + 80 ; 

	/** old default key values are avilable in corresponding service impl class **/
	public static final int SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS = KEY_CONSTANT + 81 ;
	
	public static final int COMMON_DEFAULT_SETTINGS = KEY_CONSTANT + 82 ;
	
	public static final int DEFAULT_ANALYSIS_METHOD_CGH = KEY_CONSTANT + 83 ;
	
	public static final int DEFAULT_SA_INPUT_PATH = KEY_CONSTANT + 84 ;
	
	/** with tool tip values **/
	public static final int SHOW_ANALYSIS_SETTING_IN_TOOLTIP = KEY_CONSTANT + 85 ;
	
	/** Dummy job key used for using template functionality in Describe Samples*/
	public static final int IS_DUMMY_JOB = KEY_CONSTANT + 86 ;
	/**
	 * This key is declared directly after IS_DUMMY_JOB (80086) and resolves to 80087.
	 */
	public static final int DUMMY_JOB = KEY_CONSTANT + 87 ;
	
	public static final int AUTO_SAF_IMPORT_FORMAT_TEMPLATE = KEY_CONSTANT + 88 ;
	
	public static final int TRIAGE_RECORD_JOB_ID = KEY_CONSTANT + 89 ;
	
	public static final int FILES_DESIGN_ID_IMPORT = KEY_CONSTANT + 90;
	
	/** Default used for all records */
	public static final int WF_DESIGN_GENOME_BUILDS = KEY_CONSTANT + 91;

	/** used in GEML Import */
	public static final int DEFAULT_GEML_DESIGN_ID = KEY_CONSTANT + 92 ;
	
	/** used in build FE WF */
	public static final int WF_AMADIDS_BUILD_FE_IMPORT = KEY_CONSTANT + 93 ;
	
	/** Key for geml file genome build. We will get the genome build while importing design */
	public static final int GEML_IMPORTED_DESIGN_GENOME_BUILD = KEY_CONSTANT + 94;
	
	/** Key to show the FE QC report column in SAF table **/
	public static final int SHOW_FE_QC_REPORT_COLUMN_IN_SAF = KEY_CONSTANT + 95;
	
	/** current column position for MSM table **/
	public static final int SHOW_FE_QC_REPORT_COLUMN_POS = KEY_CONSTANT + 96;
	
	/** Temp variable to avoid multiple column creation while switch the  Analysis method**/
	public static final int SHOW_FE_QC_REPORT_COLUMN_POS_TEMP = KEY_CONSTANT + 97;
	
	public static final int IS_SIGN_OUT = KEY_CONSTANT + 98 ;
	
	public static final int SAVE_ANNOTATION = KEY_CONSTANT + 99 ;
	
	public static final int ADD_REMOVE_ATTRIBUTE_FOR_CUSTOM_TRACK = KEY_CONSTANT + 100;
	
	/** Key for setting to maintain the state of auto workflow 
	 * Make sure that it is accessed only from server */
	public static final int IS_AUTO_PROCESSING_RUNNING = KEY_CONSTANT + 101;
	
	/** Key for saving which Query track is going to update 
	 * It is required to update the insync images **/
	public static final int CUSTOM_QUERY_TRACK_FOR_UPADTE = KEY_CONSTANT + 102;
	
	/** Bed file path in case of import records with files */
	public static final int BED_FILE_PATH = KEY_CONSTANT + 103;
	
	/** Key to save the triage interval query result */
	public static final int IS_SEARCH_SIMILAR_INTERVAL_QUERY_FROM_TRIAGE = KEY_CONSTANT + 104;
	/**
	 * The keys for the similar-interval search take consecutive offsets 104 through 107, giving
	 * 80104 to 80107.
	 */
	public static final int SEARCH_SIMILAR_INTERVAL_RECORD_LIST = KEY_CONSTANT + 105;
	public static final int SEARCH_THRESHOLD_VALUE = KEY_CONSTANT + 106;
	public static final int SHOW_TRACK_QUERY_RESULT_PANE = KEY_CONSTANT + 107;
	
	/** Key for saving Tracks for all records. Update it when user add or delete new track **/
	public static final int QUERY_RESULT_TRACK_LIST = KEY_CONSTANT + 108;
	
	/** key for maintaining the position of BarCharts of each Results **/
	public static final int TRACK_SHOW_BAR_CHART_MAP = KEY_CONSTANT + 109;
	public static final int SEARCH_RECORD_GENOME_BUILD = KEY_CONSTANT + 110;
	
	/** Keys tro track panel sort info **/
	public static final int RECORD_TRACK_SORT_BY = KEY_CONSTANT + 111;
	/**
	 * This key and the one below use offsets 112 and 113 next to RECORD_TRACK_SORT_BY at 111, so
	 * the three sort keys sit at 80111 to 80113.
	 */
	public static final int RECORD_TRACK_SORT_ATTTRIBUTE = KEY_CONSTANT + 112;
	public static final int RECORD_TRACK_SORT_IS_DESCENDING = KEY_CONSTANT + 113;
	
	public static final int DEFAULT_ANALYSIS_METHOD_SNP = KEY_CONSTANT + 114 ;
	
	/** Custom mouse wheel listener **/
	public static final int MOUSE_WHEEL_LISTENER = KEY_CONSTANT + 115;
	
	/** Save the sender's track location in Alert Dialog. It is used in the entire 
	 * application in case of reinitialization of Triage. **/
	public static final int REMEMBER_DIVIDER_LOCATION = KEY_CONSTANT + 116;
	
	/** Added entry for upload to Cartagenia **/
	public static final int UPLOAD_CARTAGENIA_RECORD_LIST = KEY_CONSTANT + 117;
	/**
	 * The Cartagenia upload keys occupy offsets 117 to 120, giving 80117 to 80120.
	 */
	public static final int IS_UPLOAD_TO_CARTAGENIA_FROM_UI = KEY_CONSTANT + 118;
	public static final int CARTAGENIA_UPLOAD_STATUS_MAP = KEY_CONSTANT + 119;
	public static final int UPLOAD_CARTAGENIA_RECORD_NAME_LIST = KEY_CONSTANT + 120;
	
	/** Maintain Curent query Name, it could be use for saving current query or any action **/
	public static final int CURRENT_QUERY_NAME = KEY_CONSTANT + 121;
	
	/** this is added for saving exceeded folder **/
	public static final int EXCEEDING_FOLDER_PATH = KEY_CONSTANT + 122;
	
	/** key for maintain the windows server installation time */
	public static final int SERVER_ISTALLATION_TIME = KEY_CONSTANT + 123;

	/** key for maintain the Triage interval */
	public static final int TRIAGE_SELECTED_INTERVAL = KEY_CONSTANT + 124;
	
	/** key for maintain if there is a probe to get marked as suppresed or unsuppressed, 
	 * and verify in fitAnalyze service **/
	public static final int SUPPRESS_UNSUPPRESS_INTERVALS = KEY_CONSTANT + 125;
	
	/** Key to indicate machine to draw the CYTO report from Genome View */
	public static final int DRAW_GENOME_VIEW_FROM_CYTO_REPORT = KEY_CONSTANT + 126;
	
	public static final int DELETE_WHITE_ROWS = KEY_CONSTANT + 127;
	
	/** key to set white rows to be deleted in cyto report **/
	public static final int TEMP_WHITE_ROWS = KEY_CONSTANT + 128;
	
	public static final int SIGN_OFF_PDF_PATH_TRIMMED = KEY_CONSTANT + 129;
	
	/** This key used in Manage reports, it maintain the trimmed path of *pdf files, **/
	public static final int SIGN_OFF_PDF_TRIMMED_PATH = KEY_CONSTANT + 130;
	
	/** this key used to identify the that it is workflow running for single sample
	 * in triage table. */
	public static final int IS_RUN_FROM_TRIAGE_TABLE = KEY_CONSTANT + 131;
	
	/** this is to use selected interval details in triage table only */
	public static final int TRIAGE_INTERVAL_CHR_NAME = KEY_CONSTANT + 132;
	/**
	 * TRIAGE_INTERVAL_CHR_NAME, this key and the next use offsets 132 to 134, giving 80132 to
	 * 80134.
	 */
	public static final int TRIAGE_INTERVAL_START = KEY_CONSTANT + 133;
	public static final int TRIAGE_INTERVAL_END = KEY_CONSTANT + 134;
	
	/** key for displaying different genomic boundaries*/
	public static final int GENOMIC_BOUNDARY_FLAG = KEY_CONSTANT + 135;
	/**
	 * The genomic boundary keys use offsets 135 to 137.
	 */
	public static final int GENOMIC_BOUNDARY_TRACK_ID = KEY_CONSTANT + 136;
	public static final int GENOMIC_BOUNDARY_INCLUDE = KEY_CONSTANT + 137;
	
	/**
	 * Used at the time of threaded Cytogenetics zip file upload to Cartagenia, and Interpret LCA.
	 */
	public static final int GEML_ZIP_UPLOAD_THREAD = KEY_CONSTANT + 138;
	
	/** key to save the sender track location in triage directly without alert box **/
	public static final int SEND_TRACK_TO = KEY_CONSTANT + 139;
	
	public static final int REMEMBER_TRACK_LOCATION = KEY_CONSTANT + 140;
	
	public static final int ORIGINAL_SELECTED_ARRAY_SAF_DATA_FOR_REVIEW = KEY_CONSTANT + 141;
	
	public static final int REVIEW_SAF_TABLE = KEY_CONSTANT + 142;
	
	public static final int NGS_SAMPLE_DATA_INPUT_FLAG = KEY_CONSTANT + 143;
	
	public static final int SNP_QC_REPORT_FLAG_WF = KEY_CONSTANT + 144;
	
	/** key to maintain the modified panel used for CNV COnstruction **/
	public static final int CYTO_CHANGE_PEAK_LIST_INFO = KEY_CONSTANT + 145;
	
	/** key to set the worklow is reassigning workflow **/
	public static final int IS_MANUAL_REASSIGN_WORKFLOW = KEY_CONSTANT + 146;
	
	/** key for maintain the Microarray ID for which rerun job has been called **/
	public static final int MICROARRAY_FOR_RERUN_JOB = KEY_CONSTANT + 147;
	
	/** Key if MP Rerun Job is running **/
	public static final int DO_RERUN_JOB = KEY_CONSTANT + 148;
	
	/** Key File list for that are get fail during processing and need to be put as MP fail **/
	public static final int RERUN_JOB = KEY_CONSTANT + 149;
	
	/** Key to identtify that it is called from diploid centering of MP rerun job **/
	public static final int CALL_FROM_DIPLOID_CENTRALIZATION = KEY_CONSTANT + 150;
	
	/** Key to identtify that it is called from Absolute Construction step of MP rerun job **/
	public static final int CALL_FROM_ABSOLUTE_CHR_STEP = KEY_CONSTANT + 151;
	
	/** key for maintain the Record Id of orginal Record for which rerun job has been called **/
	public static final int RERUN_RECORD_ID = KEY_CONSTANT + 152;
	
	/** Key to maintain the original Record or filted records **/
	public static final int MANUAL_REASSIGN_RECORD = KEY_CONSTANT + 153;
	
	/**
	 * Resolves to 80154.
	 */
	public static final int RERUN_JOB_NAME = KEY_CONSTANT + 154;
	
	/** key for showing job messages into the change chromosome dialog **/
	public static final int MANUAL_WF_HISTORY_LOG = KEY_CONSTANT + 155 ;
	
	/** Key for keeping mapping for pick data for the MR **/
	public static final int SHOW_MANUAL_REASIGN_PICK_COLUMN_IN_SAF = KEY_CONSTANT + 156;
	
	/** current column position for MR table **/
	public static final int SHOW_MANUAL_REASIGN_PICK_COLUMN_POS = KEY_CONSTANT + 157;

	/** Temp variable to avoid multiple column creation while switch the Analysis method**/
	public static final int SHOW_MANUAL_REASIGN_PICK_COLUMN_POS_TEMP = KEY_CONSTANT + 158;

	/*** Key to reset the manual fit for Manual refit on the workspace table **/
	public static final int MANUAL_FIT_CALLED = KEY_CONSTANT + 159;
	
	/** Key to identify that it is workflow for refence sample import for NGS. Used in edit step. **/
	public static final int NGS_REF_SAMPLE_IMPORT_FLAG = KEY_CONSTANT + 160;
	
	/** Key to allow already impored reference sample in define workflow properties **/
	public static final int NGS_USE_ALREADY_IMPORTED_REF_SAMPLE_FLAG = KEY_CONSTANT + 161;
	
	/** Key to indicate that single file is added to generate median reference sample **/
	public static final int NGS_GENERATE_MEDIAN_REF_SAMPLE_FLAG = KEY_CONSTANT + 162;
	
	/** Key to indicate whether the genomic region filter is applied **/
	public static final int GENOMIC_REGION_FILTER_FLAG = KEY_CONSTANT + 163;
	
	/** key will for maintain the duplicate read file at client side **/
	public static final int DUPLICATE_READ_FILTER_FLAG = KEY_CONSTANT + 164;
	
	/**
	 * Resolves to 80165.
	 */
	public static final int READ_QUALITY_FILTER_FLAG = KEY_CONSTANT + 165;
	
	/** key for maintain the Min, Max values in LOH report **/
	public static final int SHOW_MIN_MAX_VALUES_IN_LOH_REPORT = KEY_CONSTANT + 166;
	/** key to generate the LOH report if min max set **/
	public static final int SHOW_MIN_MAX_VALUES = KEY_CONSTANT + 167;

	/** key to store the selected sequence quality id */
	public static final int READ_QUALITY_FILTER_ID = KEY_CONSTANT + 168;

	/** Key for keeping mapping for pooled Samples between Sample Flag **/
	public static final int SHOW_QC_FLAG_COLUMN_IN_SAF = KEY_CONSTANT + 169;
	
	/** current column position for QC flag column created in SAf table **/
	public static final int SHOW_QC_FLAG_COLUMN_POS = KEY_CONSTANT + 170;
	
	/** Temp variable to avoid multiple column creation while switch the Analysis method**/
	public static final int SHOW_QC_FLAG_COLUMN_POS_TEMP = KEY_CONSTANT + 171;
	
	/** Map to keep the fi mile and and flag status on server side. **/
	public static final int JOB_QC_FLAG_MAP = KEY_CONSTANT + 172;
	
	/** To identify no sample is pooled, then we can not delete qc flag column **/
	public static final int QC_FLAG_CALLED = KEY_CONSTANT + 173;
	
	/** keeping split pane location in SAF table **/
	public static final int SPLITPANE_LOCATION_MAP = KEY_CONSTANT + 174;
	
	public static final int MEDIAN_NORMALIZATION_FLAG = KEY_CONSTANT + 175;
	
	public static final int NGS_QC_REPORT_FLAG = KEY_CONSTANT + 176;
	
	public static final int NGS_SUMMARY_REPORT_FLAG = KEY_CONSTANT + 177;
	
	/** Flag to indicate that it is workflow with no genomic sample for NGS case **/
	public static final int NGS_WF_WITH_ONLY_SAMPLE_DATA = KEY_CONSTANT + 178;
	
	/** SUmmary report file path to read **/
	public static final int SUMMARY_REPORT_FILE_PATH = KEY_CONSTANT + 179;
	
	public static final int QC_REPORT_FILE_PATH = KEY_CONSTANT + 180;
	
	public static final int NGS_TRACK_ID = KEY_CONSTANT + 181;
	
	/**
	 * This key and the next use adjacent offsets, 182 and 183.
	 */
	public static final int EXTEND_GENOMIC_REGION_FLAG = KEY_CONSTANT + 182;
	public static final int EXTEND_GENOMIC_REGION_VALUE = KEY_CONSTANT + 183;

	/** added to support truncated table rows value */
	public static final int TOTAL_ARRAY_PANELS = KEY_CONSTANT + 184;
	public static final int TOTAL_ARRAY_PANELS_GENE_VIEW = KEY_CONSTANT + 185;
	
	public static final int GENERATE_REPORT_PER_CHR = KEY_CONSTANT + 186;
	
	public static final int EFISSH_UPDATE_AVAILABLE = KEY_CONSTANT + 187;
	
	/**
	 * The eFISH table keys use offsets 188 to 190. They sit beside the ENSEMBLE table keys at 206
	 * to 208 and the DECIPHER table keys at 639 to 641, and each table has its own chromosome,
	 * start and stop slots.
	 */
	public static final int EFISH_TABLE_CHR = KEY_CONSTANT + 188;
	public static final int EFISH_TABLE_CHR_START = KEY_CONSTANT + 189;
	public static final int EFISH_TABLE_CHR_STOP = KEY_CONSTANT + 190;
	public static final int IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED = KEY_CONSTANT + 191;
	
	public static final int DOWNLOAD_EFISH_TRACK_FLAG = KEY_CONSTANT + 192;
	public static final int INVARIANT_NORMALIZATION_FLAG = KEY_CONSTANT + 193;
	
	public static final int NGS_USE_ALREADY_IMPORTED_SAMPLE_FLAG = KEY_CONSTANT + 194;
	
	public static final int SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT = KEY_CONSTANT + 195;
	
	public static final int NOTIFY_WORKFLOW_IN_SYSTEM_TRAY = KEY_CONSTANT + 196;
	
	/** Key to identify whether the workflow is analyze selected or not */
	public static final int ANALYZE_SELECTED = KEY_CONSTANT + 197;
	public static final int CURRENT_SELECTED_WORKFLOW = KEY_CONSTANT + 198;
	public static final int FROM_ANALYZE = KEY_CONSTANT + 199;
	
	/** Key to identify whether to open a tab which previously opened */
	public static final int SELECTED_TAB_IN_TABLES = KEY_CONSTANT + 200;
	public static final int PREVIOUS_SELECTED_WORKFLOW = KEY_CONSTANT + 201;
	public static final int DESIGN_IMPORTED = KEY_CONSTANT + 202;
	public static final int CURRENT_JOB_NAME = KEY_CONSTANT + 203;
	public static final int CURRENT_JOB_DESC_NAME = KEY_CONSTANT + 204;
	/**
	 * This is a String field, not an int workspace key, and it takes no offset from KEY_CONSTANT.
	 * Its value comes from CGHMessages.getMessage, which runs while this class initialises. So the
	 * first access to any field here also makes that call, and a failure in it makes the class
	 * fail to initialise.
	 */
	public static final String SNP_TAB = CGHMessages.getMessage(CYTOMessageKeys.SNP_PROBES);
	/**
	 * Resolves to 80205. This numbering continues from CURRENT_JOB_DESC_NAME at 204, on the other
	 * side of the String field above.
	 */
	public static final int IS_UNLOCKING_SIGN_OFF = KEY_CONSTANT + 205;
	
	public static final int ENSEMBLE_TABLE_START = KEY_CONSTANT + 206;
	public static final int ENSEMBLE_TABLE_STOP = KEY_CONSTANT + 207;
	public static final int ENSEMBLE_TABLE_CHR = KEY_CONSTANT + 208;
	
	public static final int IS_CYTO_REPORT_GENERATED = KEY_CONSTANT + 209;
	/** Remaining report list after removing deleted one from OR after removing one record. 
	 * and reports not generated for the replacement record**/
	public static final int REMAINING_REPORT_LIST = KEY_CONSTANT + 210;
	
	public static final int ARRAY_ID_TO_DELETE = KEY_CONSTANT + 211;
	
	/** Map which keeps the current status before proceeding to delete and after or cancel operation. **/
	public static final int CURRENT_WORKFLOW_IMPORT_STATUS = KEY_CONSTANT + 212;
	
	public static final int NO_RECORDS_PRESENT_FOR_DELETE = KEY_CONSTANT + 213;
	
	public static final int JOB_ID_ARRAYS_MAP = KEY_CONSTANT + 214;
	/**
	 * To check the Validation of the prefix,folder structure or sample attributes that must not
	 * have any special character.
	 */
	public static final int MICRO_ARRAY_ATTRIBUTES = KEY_CONSTANT + 215;
	
	/**
	 * To specify whether exons are visible or not.
	 */
	public static final int EXONS_VISIBLE = KEY_CONSTANT + 216;
	
	/**
	 * To specify whether to show ISCN in aberration report or not.
	 */
	public static final int SHOW_ISCN_IN_ABERRATION_REPORT = KEY_CONSTANT + 217;
	
	/**
	 * To specify whether to show ISCN in only LOH report or not.
	 */
	public static final int SHOW_ISCN_IN_ONLY_LOH_REPORT = KEY_CONSTANT + 218;
	
	/**
	 * To specify whether to show ISCN in LOH Interval report or not.
	 */
	public static final int SHOW_ISCN_IN_LOH_INTERVAL_REPORT = KEY_CONSTANT + 219;
	
	/** Keeps the list of PDF section properties of Aberration,LOH,Interval and Probe **/
	public static final int PDF_SECTION_HERDER_LIST = KEY_CONSTANT + 220;
	
	/**Key to maintain whether to Re execute the queries after the records are changed**/
	public static final int REEXECUTE_QUERIES_AFTER_RECORDS_CHANGED = KEY_CONSTANT + 221 ;
	
	/** Contains the application UI of Import Samples parameter */
	public static final int IMPORT_SAMPLE_PARAM_PANEL = KEY_CONSTANT + 222;
	
	/** Flag indicating the Cyto report is already open */
	public static final int CYTO_REPORT_ALREADY_OPEN = KEY_CONSTANT + 223 ;
	
	/** Used new run workflow dialog like Import, Analyze */
	public static final int RUN_WORKFLOW_DIALOG_NEW = KEY_CONSTANT + 224;
	
	/** Contains the application UI of Describe Samples parameter */
	public static final int DESCRIBE_SAMPLE_PARAM_PANEL = KEY_CONSTANT + 225;
	
	/** Contains the information of the pre requirement for running an analysis method */
	public static final int WF_ANALYSIS_METHODS = KEY_CONSTANT + 226;
	
	/** Flag to identify that the call is from Describe Samples */
	public static final int IS_FROM_DESCRIBE_SAMPLES = KEY_CONSTANT + 227;
	
	/** Contains the information of mandatory columns to be present in Describe Samples */
	public static final int DESCRIBE_SAMPLE_MANDATORY_COLUMN_LIST = KEY_CONSTANT + 228;
	
	/** Contains the information of array IDs which are selected for Analysis */
	public static final int SELECTED_ARRAY_IDS = KEY_CONSTANT + 229;
	
	/** Contains the information of List of selected analyze method */
	public static final int SELECTED_ANALYSIS_METHODS = KEY_CONSTANT + 230;
	
	/** Contains the true/false value 
	 * flag value will be true  if it is reanalyze samples 
	 * flag value will be false if the array is not is the reanalyze samples*/
	public static final int IS_REANALYZE_SAMPLES = KEY_CONSTANT + 231 ;
	
	/** after each Analysis is completed need to change the report status. */
	public static final int AFTER_EACH_ANALYSIS_JOB = KEY_CONSTANT + 232 ;
	
	/** To send mails after Sign off*/
	public static final int AFTER_SIGN_OFF = KEY_CONSTANT + 233 ;
	
	/**To indicate whether Re analyzed is done or not**/
	public static final int IS_REANALYZED_DONE = KEY_CONSTANT + 234 ;
	
	/**To store list of IDs of  samples which has Re analyzed successfully**/
	public static final int REANALYZED_ARRAY_IDS = KEY_CONSTANT + 235 ;
	
	public static final int PROBE_BASED_REPORT_TYPE = KEY_CONSTANT + 236 ;
	
	public static final int INTERVAL_BASED_REPORT_TYPE = KEY_CONSTANT + 237 ;
	
	public static final int COMPLETE_REPORT_TYPE = KEY_CONSTANT + 238 ;
	
	public static final int COMPLETE_GENOME_OUTPUT_FORMAT = KEY_CONSTANT + 239 ;
	
	public static final int PER_CHROMOSOME_OUTPUT_FORMAT = KEY_CONSTANT + 240 ;
	
	public static final int REPORT_FLAT_INTERVALS = KEY_CONSTANT + 241 ;
	
	public static final int REPORT_FLAT_ABERRATION_INTERVALS = KEY_CONSTANT + 242 ;
	
	public static final int SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT = KEY_CONSTANT + 243 ;
	
	/**
	 * This format key and the one before it use offsets 243 and 244.
	 */
	public static final int SNP_GENOTYPE_PER_CHROMOSOME_OUTPUT_FORMAT  = KEY_CONSTANT + 244 ;
	
	public static final int GENOME_CHR_VIEW_MEDIATOR_INSTANCE = KEY_CONSTANT + 245 ;
	
	public static final int LINE_MARKER_INSTANCE = KEY_CONSTANT + 246 ;
	
	public static final int IS_TRIAGE_RESET = KEY_CONSTANT + 247 ;
	
	public static final int IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED = KEY_CONSTANT + 248;
	
	public static final int DOWNLOAD_TRACK_FLAG = KEY_CONSTANT + 249;
	
	public static final int CHECKED_COMBO = KEY_CONSTANT + 250 ;
	
	public static final int DOWNLOAD_DATE_FOR_TRACKS = KEY_CONSTANT + 251 ;
		
	public static final int IS_TRIAGE_RUNNING_FOR_FiRST_TIME = KEY_CONSTANT + 252 ;
	
	public static final int LABELS_WITH_IMAGE_PANELS = KEY_CONSTANT + 253 ;
	
	/** Used to set hashmap key for AutoProcessingServiceImpl instance */
	public static final int AUTO_PROCESS_INSTANCE = KEY_CONSTANT + 254 ;
	
	/** Indicates to load same triage setting for entire triage folder*/
	public static final int IS_SAME_SETTING_FOR_TRIAGE = KEY_CONSTANT + 255 ;
	
	/** Key to send the default auto processing workflow name in TriageOutputDialog */
	public static final int DEFAULT_AUTOMATED_WORKFLOW = KEY_CONSTANT + 256 ;
	/**
	 * Resolves to 80257.
	 */
	public static final int DEFAULT_SNP_AUTOMATED_WORKFLOW = KEY_CONSTANT + 257 ;
	
	/** this key used to store the hashmap at application level for hold the mainTree object and reference*/
	public static final int MAIN_TREE = KEY_CONSTANT + 258 ;
	
	/** this key used to store the hashmap at application level for hold the mainTree object and reference*/
	public static final int DEFAULT_NODE = KEY_CONSTANT + 259 ;
	
	/** this key used to store the hashmap at application level for hold the configuration details of table LRTriageTracks */
	public static final int LIGHT_TRIAGE_INTERVAL = KEY_CONSTANT + 260 ;
	/**
	 * The light triage keys take consecutive offsets from 260 to 263 and from 266 to 270.
	 */
	public static final int UPDATED_LIGHT_TRIAGE_INTERVAL = KEY_CONSTANT + 261 ;
	public static final int LIGHT_TRIAGE_INTERVAL_TABLE_MODEL = KEY_CONSTANT + 262 ;
	public static final int LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW = KEY_CONSTANT + 263;
	
	public static final int TRACK_ID_INCLUDED_FOR_GB = KEY_CONSTANT + 264 ;
	public static final int LOCK_MAP = KEY_CONSTANT + 265;
	
	/** this key used to store the hashmap at application level for hold the configuration details of table LRCGHProbes */
	public static final int LIGHT_TRIAGE_CGH_PROBES = KEY_CONSTANT + 266 ;
	public static final int LIGHT_TRIAGE_CGH_CHART_MODEL = KEY_CONSTANT + 267 ;
	public static final int LIGHT_TRIAGE_CGH_CHART_MODEL_GENOME = KEY_CONSTANT + 268 ;
	public static final int LIGHT_TRIAGE_SNP_PROBES = KEY_CONSTANT + 269 ;
	public static final int LIGHT_TRIAGE_SNP_CHART_MODEL = KEY_CONSTANT + 270 ;
	
	public static final int FILE_EXIST = KEY_CONSTANT + 271 ;
	public static final int LATEST_FE_PROTOCOL = KEY_CONSTANT + 272;
	
	/** add key for triage review button */
	public static final int SELECTED_RECORD_INDEX_FOR_REVIEW_BUTTONS = KEY_CONSTANT + 273;
	
	/** add key for selected  Records for triage **/
	public static final int SELECTION_DIALOG_FOR_MULTIPLE_RECORDS = KEY_CONSTANT + 274;

	/** add key for checking the selected record is migrated from Cyto or not **/
	public static final int IS_MIGRATED_RECORD = KEY_CONSTANT + 275;
	
	/** add for checking the global seetings changed by the user in Application **/
	public static final int GLOBAL_SETTINGS_CHANGED = KEY_CONSTANT + 276;
	
	/** add for stroing refence for Mutiple sample view part **/
	public static final int IS_FROM_GENOME_VIEW_OF_MSV = KEY_CONSTANT + 277;
	
	/** key for storing the current selected F1 panel or MR panel */
	public static final int F1_CURRENT_SELECTED_PANEL = KEY_CONSTANT + 279;
	/** key for storing the last selected F1 panel or MR panel */
	public static final int LAST_F1_CURRENT_SELECTED_PANEL = KEY_CONSTANT + 280;
	
	/**
	 * Offset 278 is not used, so the two F1 panel keys above resolve to 80279 and 80280, and this
	 * key to 80281.
	 */
	public static final int QC_METRICS_TABLE_ROWS_FOR_ENTERPRISE = KEY_CONSTANT + 281 ;
	
	/** TRACKS_SELECTED_TO_SHOW in triage table **/
	public static final int TRACKS_SELECTED_TO_SHOW_IN_UI = KEY_CONSTANT + 282 ;
	public static final int TRIAGE_GENE_PANEL_ORIENTATION = KEY_CONSTANT + 283 ;
	public static final int TRIAGE_GENOME_PANEL_ORIENTATION = KEY_CONSTANT + 284 ;
	public static final int TRIAGE_CHROMOSOME_PANEL_ORIENTATION = KEY_CONSTANT + 285 ;
	
	/** key to identify that the reset actions whahc user performed from tool bar menu itme **/
	public static final int IS_RESET_TRIAGE_VIEW = KEY_CONSTANT + 286 ;
	
	/** to save the current dimension of user opened frame **/
	public static final int USER_DIMENSION_MAP = KEY_CONSTANT + 287 ;
	
	/** Key for storing the boolean values 
	 * true value means that probe based report is generated before analysis
	 * false value means that probe based report is not generated before analysis
	 */
	public static final int PROBE_BASED_REPORT_GENERATION = KEY_CONSTANT + 288;
	
	/** Contains the updated Add/Edit Chromosome */
	public static final int UPDATED_ADD_EDIT_CHROMOSOME_LIST = KEY_CONSTANT + 289;
	/** For temporal use only of Report Path for Zip Creation in MasGear, since actual WF Import still need to be complete. */
	public static final int FILE_PATH_FOR_ZIP = KEY_CONSTANT + 290;
	/** This key is used for the zip file to be overwritten or not. */
	public static final int OVERWRITE_ZIP_FILE_CHECK = KEY_CONSTANT + 291;
	
	/** keep the track url and its auto updation flag **/
	public static final int TRACK_MAP_FOR_AUTO_UPDATION = KEY_CONSTANT + 292;
	/** this flag using to identify the call is From Track updator , track is going to update**/
	public static final int IS_FROM_TRACK_UPDATOR = KEY_CONSTANT + 293;
	/**keping the maping for  TrackID for which the track is going to updat **/
	public static final int TRACK_ID_FOR_UPDATION = KEY_CONSTANT + 294;
	
	/**
	 * Resolves to 80295.
	 */
	public static final int CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS = KEY_CONSTANT + 295;
	public static final int SELECTED_ATTRIBUTES = KEY_CONSTANT + 296;
	public static final int NAME_URL_MAP_FOR_TRACK_DOWNLOADING = KEY_CONSTANT + 297;
	public static final int UNSELECTED_TRACKS = KEY_CONSTANT + 298;
	
	
	/** keys added for Sample Utility **/
	/**to save the selected microarrayIDs for sample utility**/
	public static final int SAMPLE_UTILITY_SELECTED_MICROARRAY_IDS = KEY_CONSTANT + 299;
	
	/** to save microarray id and experiment result id  map for sample utility **/
	public static final int SAMPLE_UTILITY_SELECTED_MICROARRAY_ID_EXPERIMENT_RESULT_ID_MAP = KEY_CONSTANT + 300;
	
	/** to save array id and experiment result id  map for sample utility **/
	public static final int SAMPLE_UTILITY_SELECTED_ARRAY_ID_EXPERIMENT_RESULT_ID_MAP = KEY_CONSTANT + 301;
	
	/** to save microarray array id of particular job  for sample utility **/
	public static final int SAMPLE_UTILITY_MICROARRAY_PER_JOBS_MAP = KEY_CONSTANT + 302;
	
	/** Keys for advance interval search. **/
	/** Contains value of Interval search option selected in Search Dialog  **/
	public static final int INTERVAL_SEARCH_SELECTED = KEY_CONSTANT + 303;
	
	/** Contains value of Gene search option selected in Search Dialog  **/
	public static final int GENE_SEARCH_SELECTED = KEY_CONSTANT + 304;
	
	/** Contains value of Chromosome name in Interval to be searched **/
	public static final int INTERVAL_SEARCH_CHR = KEY_CONSTANT + 305;
	
	/** Contains value of start coordinate of interval to be searched , in case of single Interval search**/
	public static final int INTERVAL_SEARCH_START = KEY_CONSTANT + 306;
	
	/** Contains value of end coordinate of interval to be searched in case of single Interval Search*/
	public static final int INTERVAL_SEARCH_STOP = KEY_CONSTANT + 307;
	
	/** Contains value of Interval Search Fallin' selected type  **/
	public static final int INTERVAL_SEARCH_FALL_IN_TYPE = KEY_CONSTANT + 308;
	
	/** Contains value of Gene Name to be searched **/
	public static final int GENE_SEARCH_GENE_NAME = KEY_CONSTANT + 309;
	
	/** Contains value of interval record type search option selected in Search Dialog  ID=false or Name=true **/
	public static final int INTERVAL_GENE_RECORD_TYPE = KEY_CONSTANT + 310;
	
	/** to save the start-stop selected chr in all track  for auto triage **/
	public static final int SELECTED_TRACK_CHR_START_STOP = KEY_CONSTANT + 311;
	
	/** key added for track type selected for validation in Add Track case **/
	public static final int TRACK_TYPE = KEY_CONSTANT + 313;
	
	/** Key to hold the Selected Design names to be deleted**/
	public static final int SELECTED_DESIGNS_TO_BE_DELETED = KEY_CONSTANT + 314;
	
	/** To check the call for delete design**/
	public static final int IS_FROM_DESIGN_DELETE = KEY_CONSTANT + 315;
	
	/** To show the message no array found on the same Exp IQT + ArrayInQt panel */
	public static final int NO_ARRAY_PRESENT_FOR_DELETE = KEY_CONSTANT + 316;
	
	/**
	 * Offset 312 is not used by any field here. TRACK_TYPE takes 313, and this key resolves to
	 * 80317.
	 */
	public static final int IS_TO_DELETE_DESIGN = KEY_CONSTANT + 317;
	
	public static final int TRACK_WIDTH_MAP_IN_TRIAGE_VIEW = KEY_CONSTANT + 318;
	
	public static final int DESIGN_MAPPING_CHANGED_FOR = KEY_CONSTANT + 319;
	
	/** get property from tccwebiface.properties file **/
	public static final int USER_ID = KEY_CONSTANT + 320;
	public static final int JOB_NAME = KEY_CONSTANT + 321;
	

	public static final int JOB_DESCRIPTION = KEY_CONSTANT + 322;
	
	public static final int EFISH_TRACK_MAP = KEY_CONSTANT + 323;
	
	/**
	 * Offset 324 is not used. This key resolves to 80325.
	 */
	public static final int SHOW_DEFAULT_GENE_TRACK = KEY_CONSTANT + 325;
	public static final int TIRAGE_GENE_VIEW_FIRST_DIVIDER_LOCATION = KEY_CONSTANT + 326;
	
	/** if the selected geml for analysis and the default template is differernt, then show a message **/	
	public static final int IS_DEFAULT_DESIGN_CHANGED = KEY_CONSTANT + 327;
	public static final int SELECTED_DESIGN_TYPE = KEY_CONSTANT + 328;
	
	/** key to set the existance of design in the particular node. */
	public static final int IS_DATA_PRESENT = KEY_CONSTANT + 329;
	
	/** key to keep the Number of Samples to be selected **/
	public static final int NO_OF_SELECETED_SAMPLES = KEY_CONSTANT + 330;
	public static final int DESIGN_NODE_UPDATION_INPROCESS = KEY_CONSTANT + 331;
	
	public static final int ARRAY_DATA_NODE_INSTANCE = KEY_CONSTANT + 332;
	
	public static final int IS_DESIGN_DELETED = KEY_CONSTANT + 333;
	
	public static final int IS_SAMPLE_DELETED = KEY_CONSTANT + 334;
	
	/** to hold wizard object **/
	public static final int WIZARD_DIALOG_INSTANCE = KEY_CONSTANT + 335;
	
	/** to hold check sum values for geml file import **/
	public static final int CHECKSUM_MAP = KEY_CONSTANT + 336;
	public static final int CHECKSUM_MAP_FOR_EFISH_TRACK = KEY_CONSTANT + 337;
	
	/**
	 * Resolves to 80338. Offsets 339 to 341 are not used by any field here, and the Cartagenia
	 * keys that follow start at 342.
	 */
	public static final int PG_HOME = KEY_CONSTANT + 338;
	
	/** to maintain the record lilst to sent to cartagenia **/
	public static final int RECORDS_TO_SEND_TO_CARTAGENIA = KEY_CONSTANT + 342;
	/** Key for identifying the Jobs to send to Cartagenia */
	public static final int JOBS_TO_SEND_TO_CARTAGENIA = KEY_CONSTANT + 343;
	
	/** map used for providing auto name analysis methods and data importer names**/
	public static final int DATA_IMPORTER_MAP = KEY_CONSTANT + 344;
	
	/** property list preserved for the software update functionality in tccwebifaxe **/	
	public static final int SOFTWARE_UPDATE_PROPERTIES = KEY_CONSTANT + 345;
	public static final int CHECK_SOFTWARE_UPDATE_ON_STARTUP = KEY_CONSTANT + 346;
	public static final int TRACK_UPDATES_AVAILABEL = KEY_CONSTANT + 347;
	public static final int TRACK_UPDATES_CALLED_WHILE_APPLICATION_STARTUP = KEY_CONSTANT + 348;
	
	/** Key for IVF reference sample **/
	public static final int IS_IVF_SAMPLE = KEY_CONSTANT + 349;
	public static final int IS_IVF_CURRENT_SAMPLE = KEY_CONSTANT + 350;
	
	/** Ke ivf job information Last used locally for Import **/
	public static final int IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION = KEY_CONSTANT + 351;
	public static final int IVF_CURRENT_REFERENCE_SAMPLE_CHANNEL_COMBINATION = KEY_CONSTANT + 352;
	
	public static final int AMPLIFICATION_GAIN_THRESHOLD = KEY_CONSTANT + 353;
	public static final int DELETION_LOSS_THRESHOLD = KEY_CONSTANT + 354;
	
	/** ID for scatterplot point on Gene view */
	public static final int GENE_VIEW_SCATTERPLOT_POINT = KEY_CONSTANT + 355;
	
	/** to store amadid and template mapping **/
	public static final int CYTO_TEMPLATE_MAPPING_WITH_AMADID = KEY_CONSTANT + 356;
	/** flags for the IVF report **/
	public static final int IS_IVF_REPORT = KEY_CONSTANT + 357;
	public static final int IS_OPEN_FROM_IVF_REPORT = KEY_CONSTANT + 358;
	
	/** to store the record for generating moving average **/
	public static final int CUREENT_IVF_RECORD = KEY_CONSTANT + 359;
	public static final int IVF_MOV_AVG_DATA = KEY_CONSTANT + 360;
	public static final int IVF_IMAGE_GROUP_KEY = KEY_CONSTANT + 361;
	
	public static final int CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT = KEY_CONSTANT + 362;
	public static final int IS_UNCOMMON_INTERVALS_SELECTED = KEY_CONSTANT + 363;
	
	public static final int TRIAGE_OPENED_NUM = KEY_CONSTANT + 364;
	public static final int SINGL_CELL_TRIAGE_OPENED_NUM = KEY_CONSTANT + 365;
	public static final int MSV_OPENED_NUM = KEY_CONSTANT + 366;
	public static final int AUTO_PROCESSING_WORKFLOW_NUM = KEY_CONSTANT + 367;
	public static final int SUPRESSED_INTERVALS_BY_RECORD = KEY_CONSTANT + 368;
	public static final int CREATE_NEW_INTERVAL_CACHE = KEY_CONSTANT + 369;
	
	
	/** key for adding the SingleCell Microarray AMADIDs for not supported entities */
	public static final int NON_SUPPORTED_SINGLE_CELL_AMADIDS = KEY_CONSTANT + 370;
	/** key for adding the Microarray AMADIDs for not supported entities */
	public static final int NON_SUPPORTED_AMADIDS = KEY_CONSTANT + 372;
	/** Key for storing the standard notes and its Triage table Full Note mapping **/
	public static final int STANDARD_NOTE_TRIAGE_NOTE_MAP = KEY_CONSTANT + 373;
	
	/**
	 * Offset 371 is not used. This key resolves to 80374.
	 */
	public static final int SHOW_COPY_NUMBER_PANEL_IN_CHROMOSOME_VIEW = KEY_CONSTANT + 374;
	public static final int SHOW_COPY_NUMBER_PANEL_IN_GENE_VIEW = KEY_CONSTANT + 375;

	public static final int IS_SAME_SETTING_FOR_JOB_NAME = KEY_CONSTANT + 376;

	/** key for clean the cache from first start up **/
	public static final int IS_CLEAR_CACHE_DATA = KEY_CONSTANT + 377;
	public static final int DO_NOT_SHOW_FE_EXTRACTION_MESSAGE_FOR_ARRAYIDS = KEY_CONSTANT + 378;
	public static final int AUTO_WORKFLOW_TIMEOUT = KEY_CONSTANT + 379;
	
	/** Upload Partner Group Name : Interpret Report After Sign Off From Triage*/
	public static final int UPLOAD_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE = KEY_CONSTANT + 380;
	/**
	 * The report name and text keys run consecutively from offset 381 to offset 397, giving 80381
	 * to 80397.
	 */
	public static final int INTERVAL_BASED_REPORT_NAME = KEY_CONSTANT + 381;
	public static final int PROBE_BASED_REPORT_NAME = KEY_CONSTANT + 382;
	public static final int LOH_BASED_REPORT_NAME = KEY_CONSTANT + 383;
	public static final int SNP_LOH_BASED_REPORT_NAME = KEY_CONSTANT + 384;
	public static final int INTERVAL_BASED_REPORT_TEXT = KEY_CONSTANT + 385;
	public static final int PROBE_BASED_REPORT_TEXT = KEY_CONSTANT + 386;
	public static final int APPEND_VALUE_CHECK_CGH = KEY_CONSTANT + 387;
	public static final int ATTRIBUTE_VALUE_CGH = KEY_CONSTANT + 388;
	public static final int LOH_BASED_REPORT_TEXT = KEY_CONSTANT + 389;
	public static final int APPEND_VALUE_CHECK_LOH = KEY_CONSTANT + 390;
	public static final int ATTRIBUTE_VALUE_LOH = KEY_CONSTANT + 391;
	public static final int SNP_LOH_BASED_REPORT_TEXT = KEY_CONSTANT + 392;
	public static final int APPEND_VALUE_CHECK_SNP_LOH = KEY_CONSTANT + 393;
	public static final int ATTRIBUTE_VALUE_SNP_LOH = KEY_CONSTANT + 394;
	public static final int INTERVAL_BASED_BED_REPORT_CHECK = KEY_CONSTANT + 395;
	public static final int SNP_LOH_BASED_BED_REPORT_CHECK = KEY_CONSTANT + 396;
	public static final int LOH_BASED_BED_REPORT_CHECK = KEY_CONSTANT + 397;
	
	public static final int RED_CHANNEL_COLOR = KEY_CONSTANT + 398;
	
	public static final int GREEN_CHANNEL_COLOR = KEY_CONSTANT + 399;
	
	public static final int SHOW_CLASSIFICATION_COLUMN = KEY_CONSTANT + 400;
	
	public static final int COMMON_UNCOMMON_INTERVAL_INFO = KEY_CONSTANT + 401;
	
	public static final int SELECT_RECORD_FROM_MSV_FOR_REPORT = KEY_CONSTANT + 402;
	
	public static final int SELECT_JOB_FROM_MSV_FOR_REPORT = KEY_CONSTANT + 403;
	
	public static final int SHOW_STATE_COLUMN = KEY_CONSTANT + 404;
	
	public static final int PROTOCOL_MAPPING_WITH_AMADID = KEY_CONSTANT + 405;

	/** Key for maintains the Common And Uncommon intervals which is in horizontal and vertical tab in triage table */
	public static final int COMMON_INTERVALS_MAP = KEY_CONSTANT + 406;
	
	public static final int COMMON_INTERVALS_LIST = KEY_CONSTANT + 407;
	
	public static final int UNCOMMON_INTERVALS_LIST = KEY_CONSTANT + 408;

	public static final int METRIC_SET_INFORMATION = KEY_CONSTANT + 409;
	
	public static final int COMMON_UNCOMMON_GENOME_VIEW_ORIENTATION = KEY_CONSTANT + 410;
	
	public static final int JOB_NAME_DIR_USE_TIME_STAMP = KEY_CONSTANT + 411 ;

	public static final int JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE = KEY_CONSTANT + 412; 

	public static final int JOB_NAME_DIR_SAMPLE_ATTRS = KEY_CONSTANT + 413 ;

	public static final int SAMPLE_OUTPUT_NAME = KEY_CONSTANT + 414 ;
	
	public static final int JOB_NAME_DIR_USE_PREFIX_TEXT= KEY_CONSTANT + 415 ;
	
	public static final int JOB_NAME_PREFIX_TEXT = KEY_CONSTANT + 416 ;

	
	public static final int APPEND_JOB_COUNT = KEY_CONSTANT + 417 ;
	
	public static final int RECORDS_TO_SIGN_OFF = KEY_CONSTANT + 418 ;
	
	public static final int JOBNAME_OUTPUT_FOODER_GDN_INFO = KEY_CONSTANT + 419 ;
	
	public static final int CARTAGENIA_UPLOAD_REASON = KEY_CONSTANT + 420 ;
	
	/** Key to hold whether the backup/restore operation is running */
	public static final int IS_BACKUP_RESTORE_IN_PROGRESS = KEY_CONSTANT + 421 ;	
	
	/*** Key for tracking around suppressed interval at etnire MSV */
	public static final int SUPPRESSED_INTERVALS_IN_MSV = KEY_CONSTANT + 422;	
	
	/*** Key for tracking original suppressed interval list before opening user dialog */
	public static final int ORIGINAL_SUPPRESSED_INTERVALS_LIST = KEY_CONSTANT + 423;	
	/** Key for storing selected records in Multiple sample view */
	public static final int MSV_SELECTED_RECORDS_LIST = KEY_CONSTANT + 424 ;
	/** Key to store protocol list */
	public static final int PROTOCOL_LIST = KEY_CONSTANT + 425;
	public static final int IS_SAMPLE_NOTES_DELETED = KEY_CONSTANT + 426 ;
	public static final int IS_CURRENT_JOB_ANALYZED = KEY_CONSTANT + 427;
	public static final int IS_IVF_AMADID = KEY_CONSTANT + 428 ;
	public static final int IS_SINGLECELL_METRICSET_DLG = KEY_CONSTANT + 429;
	
	public static final int SELECTED_CHROMOSOME_FOR_FE_FEATURE_TABLE = KEY_CONSTANT + 430 ;
	public static final int CHROMOSOME_NAMES_LIST = KEY_CONSTANT + 431 ;
	public static final int IS_TIFF_IMAGE_WORKFLOW = KEY_CONSTANT + 432 ;
	public static final int BACKUP_PROCESS_INITIATED = KEY_CONSTANT + 433 ;
	
	/** Key for find by column as column name to use it by server side script **/
	public static final int TRIAGE_FIND_COLUMN_NAME = KEY_CONSTANT + 434;
	
	/** Keys to keep the column order in common interval table **/
	public static final int INTERVAL_TABLE_COLUMN_ORDER = KEY_CONSTANT + 435;
	
	
	public static final int CYTO_REPORT_GENOMIC_REGION_IMAGES_NAMES = KEY_CONSTANT + 436;
	public static final int SIGN_OFF_COMMENTS = KEY_CONSTANT + 437;
	public static final int CYTO_TEMPLATE_TEMPORARY_SETTINGS = KEY_CONSTANT + 438;
	
	/** flag to identify About the life science template */
	public static final int IS_ON_FLY_CYTO_TEMPLATE = KEY_CONSTANT + 439;
	/** preserve the keys for file copying while sign-off for a sample */
	public static final int COPY_FILES_OF_JOB_FOLDER = KEY_CONSTANT + 440;
	public static final int COPY_FILES_OF_JOB_FOLDER_PATH = KEY_CONSTANT + 441;
	
	/*** Key for holding information about REFSEQINFO of aberration track for a particular record*/
	public static final int REFSEQINFO_OF_ABERRATION_TRACK_PER_RECORD = KEY_CONSTANT + 442;
	
	/*** Key for holding information about Integer review filter column name */
	public static final int INTEGER_REVIEW_COLUMN_LIST = KEY_CONSTANT + 443;
	/*** Key for holding information about Float review filter column name */
	public static final int FLOAT_REVIEW_COLUMN_LIST = KEY_CONSTANT + 444;
	/*** Key for holding information about Customize date review filter column name */
	public static final int CUSTOMIZE_DATE_REVIEW_COLUMN_LIST = KEY_CONSTANT + 445;
	
	/**
	 * This value is the literal 446, with no KEY_CONSTANT added.
	 */
	public static final int ADD_INTERVAL_FROM_GENE_VIEW_BY_UI = 446;
	
	/** Key to find out the MSV open or not **/
	public static final int IS_MULTISAMPLETRIAGE_OPEN = KEY_CONSTANT + 448;
	
	/*** Key for holding information about AberrationTrackName of aberration track*/
	public static final int ABERRATION_TRACK_NAME = KEY_CONSTANT + 449;
	/**
	 * Offset 447 is not used by any field here. The key above this one is at 448, and this one
	 * resolves to 80450.
	 */
	public static final int IS_LOH_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 450;
	
	public static final int TRACK_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 451;
	public static final int TRACK_TYPE_FOR_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 452;
	public static final int IS_GENE_SELECTED_IN_MULTI_TRIAGE = KEY_CONSTANT + 453;
	public static final int SELECTED_TABLE_TAB_IN_MULTI_SAMPLE_TRIAGE_VIEW = KEY_CONSTANT + 454;
		
	/** Key for holding the SpikeIn related ID and its respective FileName **/
	public static final int SPIKIN_FILES_IMPORT = KEY_CONSTANT + 455;
	public static final int SPIKIN_FILES_ARRAY_ID = KEY_CONSTANT + 456;
	
	public static final int MULTISAMPLE_RECORD_COLORS = KEY_CONSTANT + 457;
	public static final int IS_GRID_LINES_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 458;
	
	/**
	 * keys for default display option of MSV 
	 */
	public static final int IS_CGH_PLOTS_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 459;
	public static final int IS_ABERRATIONS_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 460;
	public static final int IS_SNP_PLOTS_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 461;
	public static final int IS_LOH_REGION_VISIBLE_IN_MULTI_TRIAGE = KEY_CONSTANT + 462;
	public static final int SPIKEIN_FILE_IMPORT_FILE = KEY_CONSTANT + 463;
	public static final int IS_COLOR_BY_ARRAY_SELECTED = KEY_CONSTANT + 464;
	
	/**
	 * keys for add remove column for table
	 */
	public static final int SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE = KEY_CONSTANT + 465;
	public static final int SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE = KEY_CONSTANT + 466;
	public static final int SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE = KEY_CONSTANT + 467;
	public static final int RECORD_DURING_MULTIPLE_SIGN_OFF = KEY_CONSTANT + 468;
	public static final int SPIKEIN_IDENTIFIER_MAP = KEY_CONSTANT + 469;
	public static final int RUNNING_FROM_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 470;
	public static final int IS_MULTISAMPLE_TRIAGE_GENOME_VIEW_DOCKED = KEY_CONSTANT + 471;
	public static final int MULTI_SAMPLE_TRIAGE_INTERVAL_TABLE_COLUMN_ORDER = KEY_CONSTANT + 472;
	
	public static final int AMPLIFICATION_LINE_CANVAS_COLOR = KEY_CONSTANT + 473;
	public static final int DELETION_LINE_CANVAS_COLOR = KEY_CONSTANT + 474;
	
	/** add for copy file sign-off REPORTS **/
	/** Added flags/keys for CopyFileOperation while sign-off */
	public static final int IS_COPY_SIGN_OFF_REPORTS = KEY_CONSTANT + 475;
	public static final int COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE = KEY_CONSTANT + 476;
	public static final int COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE = KEY_CONSTANT + 477;
	public static final int EXPORT_TABLE_NAMES_FILEPATH = KEY_CONSTANT + 478;
	
	public static final int CURRENT_RECORD_ID = KEY_CONSTANT + 479;
	
	
	/** Track for holding if Add Aberration dialog is visible */
	public static final int IS_ADD_ABERRATION_DIALOG_OPEN = KEY_CONSTANT + 480;
	
	/** Track for holding to remove Add Aberration dialog */
	public static final int REMOVE_ADD_ABERRATION_DIALOG = KEY_CONSTANT + 481;
	
	/** Track for storing the new column index and column name for review filter on sample review **/
	public static final int NEW_REVIEW_FILTER_FIELD_COLUMNS = KEY_CONSTANT + 482;
	
	/** Track for storing the new column index and column name from let box and right box for review filter on sample review **/
	public static final int NEW_REVIEW_FILTER_SEARCH_CRITERIA = KEY_CONSTANT + 483;
	
	/** Ke to send the multiple records to partners for sign-off */
	public static final int SELECTED_RECORD_IDS = KEY_CONSTANT + 484;
	
	/** Key to store the first and last intervals displayed in MSV */
	public static final int SAVED_START_STOP_OF_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 485;
	
	/** Key for from send partners for sign off */
	public static final int SIGN_OF_FROM_SEND_PARTNERS = KEY_CONSTANT + 486;
	/**
	 * Resolves to 80487. Offsets 488 to 490 are not used, and the next key takes 491.
	 */
	public static final int PROBE_REGION__SIZE_IN_GENE_VIEW = KEY_CONSTANT + 487;
	
	public static final int DYNAMIC_TRACK_SELECTED_SAMPLE_ATTRIBUTE = KEY_CONSTANT + 491;
	
	/** Track for holding multiple records selected single time */
	public static final int MULTIPLE_RECORDS_CHECK_IN_FROM_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 492;
	/** Track for holding view preference style of Tracks in MSV, Genome View */
	public static final int MULTI_SAMPLE_HG_17_TRACKS_RENDERING_STYLE = KEY_CONSTANT + 493;
	public static final int MULTI_SAMPLE_HG_18_TRACKS_RENDERING_STYLE = KEY_CONSTANT + 494;
	public static final int MULTI_SAMPLE_HG_19_TRACKS_RENDERING_STYLE = KEY_CONSTANT + 495;
	public static final int MULTI_SAMPLE_TRIAGE_GENOME_PANEL_ORIENTATION = KEY_CONSTANT + 496;
	
	public static final int IS_CARTAGENIA_AND_ZIP_SELECTION_DIALOG_CLOSED_ON_OK_ACTION = KEY_CONSTANT + 497; 
	public static final int GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE = KEY_CONSTANT + 498;
	
	public static final int DYNAMIC_TRACK_ANNOTATION_SYMBOL_NAME_ATTRIBUTE  = KEY_CONSTANT + 499;
	
	public static final int IS_CLICKED_ON_GENOME_VIEW_OPTION = KEY_CONSTANT + 500;
	public static final int ANALYSIS_METHOD_NAMES = KEY_CONSTANT + 501;
	
	public static final int TEMP_CURRENT_RECORD_LIST = KEY_CONSTANT + 502;
	public static final int TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 503;
	public static final int MULTI_SAMPLE_TABLE_DIVIDER_LOCATION = KEY_CONSTANT + 504;
	
	public static final int STORED_REFERENCES_STRING = KEY_CONSTANT + 505;
	public static final int SHOW_SUPPRESSED_INTERVALS_IN_VIEWS = KEY_CONSTANT + 506;
	public static final int MULTISAMPLE_USER_CHOICE_RECORD_COLORS = KEY_CONSTANT + 507;
	
	public static final int ABERRATION_ID_FOR_REMOVE = KEY_CONSTANT + 508;
	
	public static final int SINGLECELL_FE_FILES = KEY_CONSTANT + 509;
	public static final int SINGLECELL_FOLDER = KEY_CONSTANT + 510;
	public static final int SINGLECELL_GDNS = KEY_CONSTANT + 511;
	
	public static final int SELECT_UNCOMMON_TABLE = KEY_CONSTANT + 512;
	
	public static final int COMMON_UNCOMMON_TABLE_COLUMN_WIDTH_MAP_IN_MULTISAMPLE_TRIAGE = KEY_CONSTANT + 513;
	
	public static final int IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION_FOR_FE_FILES = KEY_CONSTANT + 514;
	public static final int IS_SINGLE_CELL_FE_FILES = KEY_CONSTANT + 515;
	
	public static final int SUPPRESSED_INTERVALS_INCLUDE_IN_ABERRATION_TRACK = KEY_CONSTANT + 516;
	public static final int GENOMIC_REGION_DATA_IN_GENES_TRACKS	= KEY_CONSTANT + 517;
	public static final int SIZE_IN_KB_IN_TRIAGE = KEY_CONSTANT + 518;
	public static final int NEWLY_ADDED_REGION = KEY_CONSTANT + 519;
	
	public static final int UNCOMMON_INTERVALS_MAP = KEY_CONSTANT + 520;
	
	public static final int CALL_LOH_ACROSS_PQ_ARM = KEY_CONSTANT + 521;
	public static final int DETECT_WHOLE_GENOME_TRIPLOIDY = KEY_CONSTANT + 522;
	
	public static final int FILTER_GENOMIC_REGIONS_MAP = KEY_CONSTANT + 523;
	public static final int FILTER_GENOMIC_REGIONS_SETTINGS_CHANGES = KEY_CONSTANT + 524;
	/**
	 * Offset 525 is not used. This key resolves to 80526.
	 */
	public static final int NEW_ANALYSIS_METHOD_CREATED = KEY_CONSTANT + 526;
	public static final int ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y = KEY_CONSTANT + 527;
	
	public static final int INIT_MEDIATORS_FOR_CYTO_REPORT = KEY_CONSTANT + 528;
	
	public static final int SELECTED_CHROMOSOME_FOR_TRACKS_TABLE = KEY_CONSTANT + 529;
	public static final int ABERRATION_TRACK_UPDATION_PROCESS_RUNNING = KEY_CONSTANT + 530;
	
	public static final int QC_METRICS_DIALOG_OPENED_FROM_SUPPORTING_FILES = KEY_CONSTANT + 531;
	public static final int SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY = KEY_CONSTANT + 532;
	public static final int REFRESH_TABLE_MODEL_FOR_FE_CONTENTS = KEY_CONSTANT + 533;
	public static final int SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY_FOR_SNPTAB = KEY_CONSTANT + 534;
	public static final int REFRESH_TABLE_MODEL_FOR_SNP_DATA = KEY_CONSTANT + 535;
	public static final int SELECTED_CHROMOSOME_FOR_SNP_DATA_TAB = KEY_CONSTANT + 536;
	public static final int RECORD_NORMALIZATION_OBJECT = KEY_CONSTANT + 537;
	public static final int RUN_TIME_WORKSPACE_KEY_GENERATOR = KEY_CONSTANT + 538;
	public static final int SHOW_ALL_COLUMNS_DATA_FOR_DESIGN = KEY_CONSTANT + 539;
	public static final int REFRESH_TABLE_MODEL_FOR_DESIGN_DATA_CONTENTS = KEY_CONSTANT + 540;
	public static final int SELECTED_CHROMOSOME_FOR_DESIGN = KEY_CONSTANT + 541; 
	
	public static final int SHOW_ALL_COLUMNS_DATA_FOR_DESIGN_SNP_TAB = KEY_CONSTANT + 542;
	public static final int REFRESH_TABLE_MODEL_FOR_DESIGN_SNP_CONTENTS = KEY_CONSTANT + 543;
	
	public static final int RECORD_STATISTICS = KEY_CONSTANT + 544;
	
	public static final int SUCESSFULLY_SIGNED_OFF_JOB_NAME = KEY_CONSTANT + 545;
	public static final int SUCESSFULLY_SIGNED_OFF_JOB_IDS = KEY_CONSTANT + 546;
	
	public static final int STD_NOTES_FOR_RECORD = KEY_CONSTANT + 547;
	/** Key to keep the sample notes needs to be deleted */	
	public static final int SAMPLE_NOTES_FOR_RECORD = KEY_CONSTANT + 548;
	public static final int NOTES_TO_REMOVE_FROM_RECORD = KEY_CONSTANT + 549;
	
	public static final int IVF_REFERENCE_GDN = KEY_CONSTANT + 550;
	public static final int IVF_REFERENCE_CHANNEL = KEY_CONSTANT + 551;
	
	public static final int GENE_VIEW_COUNT = KEY_CONSTANT + 552;

	public static final int CYTO_REPORT_CGH_INTERVALS = KEY_CONSTANT + 553;
	public static final int CYTO_REPORT_LOH_INTERVALS = KEY_CONSTANT + 554;
	
	public static final int UPDATED_SAMPLE_NOTES_FOR_RECORD = KEY_CONSTANT + 555;
	
	/** Call back Image instances**/
	public static final int CHR_VIEW_COMBINED_IMAGES_MAP = KEY_CONSTANT + 556;
	public static final int GENE_VIEW_COMBINED_IMAGES_MAP = KEY_CONSTANT + 557;
	public static final int CHR_VIEW_SNP_COMBINED_IMAGES_MAP = KEY_CONSTANT + 558;
	public static final int GENE_VIEW_SNP_COMBINED_IMAGES_MAP = KEY_CONSTANT + 559;
	
	public static final int IS_CGH_PLOTS_VISIBLE_IN_GENOME = KEY_CONSTANT + 560;
	public static final int IS_ABERATIONS_TOOLTIP_VISIBLE_VIEW = KEY_CONSTANT + 561;
	
	public static final int MULTI_SAMPLE_TRIAGE_VIEW_SAVED_LAYOUT = KEY_CONSTANT + 562;
	
	public static final int IS_ABERATIONS_DISPLAYED_AS_RECTANGLE = KEY_CONSTANT + 563;
	public static final int IS_LOH_REGION_VISIBLE_IN_ALL_VIEWS = KEY_CONSTANT + 564;
	
	public static final int USER_SPECIFIC_MAIN_HOLDER_VIEW_SAVED_LAYOUT_FOR_LEGACY_TRIAGE = KEY_CONSTANT + 565;
	public static final int USER_SPECIFIC_TABLE_HOLDER_VIEW_SAVED_LAYOUT_FOR_LEGACY_TRIAGE = KEY_CONSTANT + 566;
	
	public static final int IS_CGH_PLOTS_VISIBLE = KEY_CONSTANT + 567;
	
	/** Keys added for support IVF Quantified Workflow */
	public static final int IVF_WORKFLOWS_GDN = KEY_CONSTANT + 568;
	
	/** Key to signoff the record*/
	public static final int DO_NOT_SIGN_OFF_RECORD = KEY_CONSTANT + 569;
	/** Flag to generate probe based reports */
	public static final int GENERATE_PROBE_BASED_REPORTS = KEY_CONSTANT + 570;

	/** Key for auto reminder of next database backup */
	public static final int NEXT_DATABASE_BACKUP_REMINDER_DAYS = KEY_CONSTANT + 571;
	/** Key for storing report types and its path*/
	public static final int REPORTS_TO_BE_GENERATED_FOR_RECORD = KEY_CONSTANT + 572;
	
	/** Boolean Key for opening signed off reports from triage */
	public static final int OPEN_SIGNED_OFF_REPORTS_FROM_TRIAGE = KEY_CONSTANT + 573;
	
	/** Keys added for generate flat CGH interval*/
	public static final int CYTO_REPORT_CGH_FLAT_INTERVALS = KEY_CONSTANT + 574;
	
	/** Keys added for generate cytogenetic data to MasterGEARS report */
	public static final int COMPLETE_MST_INTERVALS = KEY_CONSTANT + 575;
	
	/** added key to keep the report status **/
	public static final int CURRENT_REPORT_ACTION = KEY_CONSTANT + 576;
	public static final int RECORD_TITLE_MAP = KEY_CONSTANT + 577;

	/** add For keeping the signed off record ids list */
	public static final int SIGNED_OFF_RECORDS_IDS = KEY_CONSTANT + 578;
	
	/** Keys added to update QC Metric Data */
	public static final int QC_METRIC_RECORD_DATA = KEY_CONSTANT + 579;
	public static final int GENOMIC_REGIONS_INTERVAL = KEY_CONSTANT + 580;
	
	/** Keys added for QC Metric Chart View */
	public static final int QC_CHART_VIEW_PREFERENCE = KEY_CONSTANT + 581;
	
	/** audit information of a particular record**/
	public static final int JOB_ID_TO_SHOW_AUDIT_TRAIL = KEY_CONSTANT + 582;
	public static final int IS_SHOW_AUDIT_TRIAGE_HISTORY = KEY_CONSTANT + 583;
	
	/** Key added for QC Metric Chart View */
	public static final int QC_CHART_QCMETRIC = KEY_CONSTANT + 584;
	public static final int QC_CHART_FREQ_DIST = KEY_CONSTANT + 585;
	public static final int QC_CHART_SHOW_HIDE_TOOLTIP = KEY_CONSTANT + 586;
	public static final int QC_CHART_METRICS_TABLE_ATTRIBS = KEY_CONSTANT + 587;
	/**
	 * Offset 588 is not used. This key resolves to 80589.
	 */
	public static final int QC_CHART_SHOW_HIDE_WHISKERS = KEY_CONSTANT + 589;
	public static final int QC_CHART_X_AXIS_ATTRIB = KEY_CONSTANT + 590;
	public static final int QC_CHART_SHOW_HIDE_MSM = KEY_CONSTANT + 591;

	public static final int OPEN_METRIC_SET_FROM_QC_METRIC = KEY_CONSTANT + 592;
	public static final int NEW_METRIC_SET_NAME_FROM_QC_METRIC = KEY_CONSTANT + 593;
	public static final int EDITABLE_APPLICATION_ATTRIBUTE = KEY_CONSTANT + 594;
	public static final int TEMPLATE_FOR_SINGLE_CELL = KEY_CONSTANT + 595;

	public static final int QC_CHART_RESET_CALLED = KEY_CONSTANT + 596;
	public static final int QC_CHART_STYLE_FOR_EACH_METRIC = KEY_CONSTANT + 597;
	
	/**
	 * Offset 598 is not used. This key resolves to 80599.
	 */
	public static final int SIGNED_OFF_REPORT_DIR = KEY_CONSTANT + 599;
	/** Keys added for interval/probe count need to show while Failure sample */
	public static final int INTERVAL_COUNT_SELETCED_OPTION = KEY_CONSTANT + 600;
	public static final int PROBE_COUNT_SELETCED_OPTION = KEY_CONSTANT + 601;
	
	public static final int ADDED_COLUMNS_IN_SEARCH_RECORD_DIALOG = KEY_CONSTANT + 602;
	/** add selected chroosme for gene view from supporting file table **/
	public static final int SELECTED_CHR_IN_CHR_VIEW = KEY_CONSTANT + 603;
	public static final int SELECTED_CHR_IN_SNP_CHR_VIEW = KEY_CONSTANT + 604;
	
	/** Keys added for Export Sample Review */
	public static final int EXPORT_SAMPLEREVIEW_SELECTED_COL_LIST = KEY_CONSTANT + 605;
	public static final int EXPORT_SAMPLEREVIEW_TABLE_CACHE = KEY_CONSTANT + 606;
	public static final int EXPORT_SAMPLEREVIEW_MANDATORY_TABLE = KEY_CONSTANT + 607;
	public static final int EXPORT_SAMPLEREVIEW_DATA_FILE = KEY_CONSTANT + 608;
	public static final int INCLUDE_RUNNING_AND_WAITING_RECORDS = KEY_CONSTANT + 609;
	public static final int INCLUDE_FAILED_RECORDS = KEY_CONSTANT + 610;
	/**
	 * Resolves to 80611.
	 */
	public static final int IS_RECORD_ATTRIBUTE = KEY_CONSTANT+611;
	public static final int PREVIOUSLY_ADDED_COLUMNS_IN_SEARCH_RECORD_DIALOG = KEY_CONSTANT + 612;

	
	/**  Keys added for Record Search Dialog search by date */
	public static final int SEARCH_BY_DATE = KEY_CONSTANT + 613;
	public static final int SEARCH_BY_DATE_TYPE = KEY_CONSTANT + 614;
	public static final int SEARCH_BY_DATE_FROM = KEY_CONSTANT + 615;
	public static final int SEARCH_BY_DATE_TO = KEY_CONSTANT + 616;
	
	public static final int ADV_SEARCH_SELECTED = KEY_CONSTANT + 617;
	public static final int ADV_SEARCH_CONDITIONS = KEY_CONSTANT + 618;
	
	/** Key on metric set update */
	public static final int METRIC_SET_UPDATED = KEY_CONSTANT + 619;
	
	/** Key to identify to open the Review UI dialog*/
	public static final int NEW_REVIEW_UI_DLG = KEY_CONSTANT + 620;
	public static final int USER_SPECIFIC_MAIN_HOLDER_VIEW_SAVED_LAYOUT_FOR_MSV_TRIAGE = KEY_CONSTANT + 621;
	public static final int USER_SPECIFIC_TABLE_HOLDER_VIEW_SAVED_LAYOUT_FOR_MSV_TRIAGE = KEY_CONSTANT + 622;
	
	public static final int TRIAGE_ORDER_OF_TRACKS = KEY_CONSTANT + 623;
	
	/**  Keys added for Record Search Dialog search ALL */
	public static final int ALL_SEARCH_SELECTED = KEY_CONSTANT + 624;
	
	/**  Keys added for QC Chart Show Hide X Axis */
	public static final int QC_CHART_SHOW_HIDE_X_AXIS = KEY_CONSTANT + 625;
	
	/** Keys added for holding the innformation of the tracks_selected_to_Show_in_Report */
	public static final int TRACKS_SELECTED_TO_SHOW_IN_REPORT = KEY_CONSTANT + 626;
	
	public static final int SPIKE_IN_RESULT_FOR_WORKFLOW = KEY_CONSTANT + 627;
	public static final int IS_CGH_VIEW_ON_TOP = KEY_CONSTANT + 628;
	
	/** Key for diploid correction */
	public static final int DIPLOID_CORRECTION_FOR_MANUAL_STEP = KEY_CONSTANT + 629;
	
	/** key to save the position of the Gene view panel in the Triage view. */
	public static final int LEGACY_TRIAGE_GENE_VIEW_DIVIDER_LOCATION = KEY_CONSTANT + 630;
	
	/** to save the Triage view of user selected arrAnge view option */
	public static final int LEGACY_TRIAGE_TRACK_VIEW_LOCATION_MAP = KEY_CONSTANT + 631;
	
	/*** key for map which will be report timestamp along with report name*/
	public static final int REPORT_NAMES_MAP_DURING_WORKFLOW_EXECUTION = KEY_CONSTANT + 632;
	
	/** Flag for single cell genomic region filter activation */
	public static final int IS_SINGLE_CELL_FLAG_FOR_GENOMIC_REGION_FILTER_ACTIVATED= KEY_CONSTANT + 633;
	
	/*** key for map which will be holding automated images positiion **/
	public static final int GENE_VIEW_IMAGE_POSITIONS = KEY_CONSTANT + 634;
	
	/*** key for enable/disable upload partner mail*/
	public static final int UPLOAD_INTERPRET_REPORT_AFTER_SIGN_OFF_FROM_TRIAGE = KEY_CONSTANT + 635;
	/*** key for getting the upload partner group names*/
	public static final int UPLOAD_RECORDS_TO = KEY_CONSTANT + 636;
	
	public static final int IS_CGH_PLOTS_VISIBLE_IN_CHR_VIEW_IN_MULTI_TRIAGE = KEY_CONSTANT + 637;
	public static final int OPEN_CGH_SNP_FIT_FROM_SAMPLE_REVIEW = KEY_CONSTANT + 638;
	
	public static final int DECIPHER_TABLE_CHR = KEY_CONSTANT + 639;
	public static final int DECIPHER_TABLE_START = KEY_CONSTANT + 640;
	public static final int DECIPHER_TABLE_STOP = KEY_CONSTANT + 641;
	
	public static final int SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE = KEY_CONSTANT + 642;
	public static final int SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE = KEY_CONSTANT + 643;

	/** Key for the Cyto view preference of page options of Genome view**/
	public static final int SV_GENOMEVIEW__ISVERTICAL = KEY_CONSTANT + 644;
	/**
	 * The Genome view preference keys use offsets 644 to 647. The SNP view pane key at 685 belongs
	 * to the same view.
	 */
	public static final int SV_GENOMEVIEW__ISSHOW_OVERLAID = KEY_CONSTANT + 645;
	public static final int SV_GENOMEVIEW__ISSHOW_CURSORLINE = KEY_CONSTANT + 646;
	public static final int SV_GENOMEVIEW__COLORBY_RECORD = KEY_CONSTANT + 647;
	
	/** Key for the Cyto view preference of page options of Chromosome view**/
	public static final int SV_CHRVIEW__ISVERTICAL = KEY_CONSTANT + 648;
	/**
	 * The Chromosome view preference keys use offsets 648 to 656 and 666 to 669.
	 */
	public static final int SV_CHRVIEW__ISSHOW_OVERLAID = KEY_CONSTANT + 649;
	public static final int SV_CHRVIEW__ISSHOW_CURSORLINE = KEY_CONSTANT + 650;
	public static final int SV_CHRVIEW__ISIN_ZOOMMODE = KEY_CONSTANT + 651;
	public static final int SV_CHRVIEW__ISSHOW_GRIDLINES = KEY_CONSTANT + 652;
	public static final int SV_CHRVIEW__ISSHOW_AMPDELLINES = KEY_CONSTANT + 653;
	
	public static final int SV_CHRVIEW__CGH_COLORBY_RECORD = KEY_CONSTANT + 654;
	public static final int SV_CHRVIEW__SNP_COLORBY_RECORD = KEY_CONSTANT + 655;
	public static final int SV_CHRVIEW__INTENSITY_COLORBY_RECORD = KEY_CONSTANT + 656;
	
	/** Key for the Cyto view preference of page options of Gene view**/
	public static final int SV_GENEVIEW__ISVERTICAL = KEY_CONSTANT + 657;
	/**
	 * The Gene view preference keys use offsets 657 to 665 and 670 to 673.
	 */
	public static final int SV_GENEVIEW__ISSHOW_OVERLAID = KEY_CONSTANT + 658;
	public static final int SV_GENEVIEW__ISSHOW_CURSORLINE = KEY_CONSTANT + 659;
	public static final int SV_GENEVIEW__ISIN_ZOOMMODE = KEY_CONSTANT + 660;
	public static final int SV_GENEVIEW__ISSHOW_GRIDLINES = KEY_CONSTANT + 661;
	public static final int SV_GENEVIEW__ISSHOW_AMPDELLINES = KEY_CONSTANT + 662;
	
	public static final int SV_GENEVIEW__CGH_COLORBY_RECORD = KEY_CONSTANT + 663;
	public static final int SV_GENEVIEW__SNP_COLORBY_RECORD = KEY_CONSTANT + 664;
	public static final int SV_GENEVIEW__INTENSITY_COLORBY_RECORD = KEY_CONSTANT + 665;
	
	public static final int SV_CHRVIEW__SHOW_CGH_PANE = KEY_CONSTANT + 666;
	public static final int SV_CHRVIEW__SHOW_SNP_PANE = KEY_CONSTANT + 667;
	public static final int SV_CHRVIEW__SHOW_INTENSITY_PANE = KEY_CONSTANT + 668;
	public static final int SV_CHRVIEW__SHOW_CYTOBAND = KEY_CONSTANT + 669;
	
	public static final int SV_GENEVIEW__SHOW_CGH_PANE = KEY_CONSTANT + 670;
	public static final int SV_GENEVIEW__SHOW_SNP_PANE = KEY_CONSTANT + 671;
	public static final int SV_GENEVIEW__SHOW_INTENSITY_PANE = KEY_CONSTANT + 672;
	public static final int SV_GENEVIEW__SHOW_CYTOBAND = KEY_CONSTANT + 673;
	
	/** Key for the Cyto view preference of page options of Tracks view**/
	public static final int SV_TRACKS__ISVERTICAL = KEY_CONSTANT + 674;
	/**
	 * The Tracks view preference keys use offsets 674 to 680.
	 */
	public static final int SV_TRACKS__ISSHOW_CURSORLINE = KEY_CONSTANT + 675;
	public static final int SV_TRACKS__ISIN_ZOOMMODE = KEY_CONSTANT + 676;
	public static final int SV_TRACKS__ISSHOW_GRIDLINES = KEY_CONSTANT + 677;
	public static final int SV_TRACKS__ISSHOW_TOOLTIP = KEY_CONSTANT + 678;
	public static final int SV_TRACKS__UI_SETTINGS = KEY_CONSTANT + 679;
	public static final int SV_TRACKS__FILTER_UI_SETTINGS = KEY_CONSTANT + 680;
	
	/** Key indicating generation of Cyto application and WF logs in debug mode */
	public static final int GENERATE_APPLICATION_AND_WORKFLOW_LOGS_IN_DEBUG_MODE = KEY_CONSTANT + 681;
	
	/** add basic layout string for sample review */
	public static final int BASIC_LAYOUT_STRING = KEY_CONSTANT + 682;
	
	/** added for disable the Surefish on click settings */
	public static final int DISABLE_SUREFISH_ON_CLICK = KEY_CONSTANT + 683;
	
	public static final int QC_METRIC_GRAPH_LAYOUT = KEY_CONSTANT + 684;
	
	public static final int SV_GENOMEVIEW__SHOW_SNP_VIEW_PANE = KEY_CONSTANT + 685;
	
	public static final int EXPORT_TABLE_NAME = KEY_CONSTANT + 686;
	
	public static final int IS_ISCN_NOTE_UPDATED_MAP = KEY_CONSTANT + 687;
	
	public static final int KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED = KEY_CONSTANT + 688;

	/* Added an option of Aberration Legend on Genobe, Chr & Gene view */
	public static final int SHOW_ABERRATION_LEGEND_GENOME_VIEW = KEY_CONSTANT + 689;
	public static final int SHOW_ABERRATION_LEGEND_CHR_VIEW = KEY_CONSTANT + 690;
	public static final int SHOW_ABERRATION_LEGEND_GENE_VIEW = KEY_CONSTANT + 691;
	public static final int OVERRIDE_ABERRATION_LEGEND_COLOR= KEY_CONSTANT + 692;
	public static final int ABERRATION_LEGEND_COLOR = KEY_CONSTANT + 693;
	
	/** Show/Hide notes in interval report **/
	public static final int ADD_NOTES_TO_INTERVAL_BASED_REPORT = KEY_CONSTANT + 694;
	public static final int ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT = KEY_CONSTANT + 695;
	public static final int ADD_NOTES_TO_LOH_INTERVAL_REPORT = KEY_CONSTANT + 696;
	/** Searach quick option position point selected */
	public static final int SEARCH_SIMILAR_INTERVAL_POSITION = KEY_CONSTANT + 697;
	
	public static final int GENE_VIEW_FLANKING_PERCENT = KEY_CONSTANT + 698;
	public static final int GENE_VIEW_FLANKING_OPTION = KEY_CONSTANT + 699;
	
	public static final int IS_REPORT_GENERATION_CALLED_FROM_TRIAGE = KEY_CONSTANT + 700;
	/** Keys added for LoopDes Feature */
	public static final int LOOPDES_ENABLE_FEATURE = KEY_CONSTANT + 701;
	/**
	 * The LoopDes keys use offsets 701 to 706 and 711.
	 */
	public static final int LOOPDES_PAIRING_ATTRIBUTE_1 = KEY_CONSTANT + 702;
	public static final int LOOPDES_PAIRING_ATTRIBUTE_2 = KEY_CONSTANT + 703;
	public static final int LOOPDES_OVERLAP_PERCENTAGE = KEY_CONSTANT + 704;
	public static final int LOOPDES_STARTSTOP_COORD = KEY_CONSTANT + 705;
	public static final int LOOPDES_UPLOAD_TO_INTERPRET = KEY_CONSTANT + 706;
	public static final int CALCULATE_PLOIDY_SCORE = KEY_CONSTANT + 707;
	
	public static final int SHOW_CGH_METRIC_TABLE_PANE = KEY_CONSTANT + 708;
	public static final int SHOW_SNP_METRIC_TABLE_PANE = KEY_CONSTANT + 709;
	public static final int SHOW_PLOIDY_SCORES_TABLE_PANE = KEY_CONSTANT + 710;
	public static final int LOOPDES_SHOW_FALSE_POSITIVE = KEY_CONSTANT + 711;
	public static final int EXPORT_PAIRING_SAMPLE_DATA_IN_LD_TAB = KEY_CONSTANT + 712;

	/** Keys added upload to azure (send to custom partner) while sign-off */
	public static final int UPLOAD_TO_CUSTOM_PARTNER_AFTER_SIGN_OFF = KEY_CONSTANT + 713;
	public static final int ZIP_FILES_TO_BE_UPLOADED_ON_CUSTOM_PARTNER_AFTER_SIGN_OFF = KEY_CONSTANT + 714;
	public static final int REPORTS_TO_BE_UPLOADED_ON_CUSTOM_PARTNER = KEY_CONSTANT + 715;
	public static final int CUSTOM_PARTNER_RESPONSE_MAP = KEY_CONSTANT + 716;
	/**
	 * This is the highest offset in this class, so the key resolves to 80000 + 717 = 80717. A new
	 * key would start at 718, unless it fills one of the offsets that no field here uses.
	 */
	public static final int CUSTOM_PARTNER_ENTITY_NAME = KEY_CONSTANT + 717;

	/** QC chart tool: all parameter names and all statistics names of the imported query */
	public static final int ALL_PARAMS = KEY_CONSTANT + 718;
	public static final int ALL_STATS = KEY_CONSTANT + 719;
}
