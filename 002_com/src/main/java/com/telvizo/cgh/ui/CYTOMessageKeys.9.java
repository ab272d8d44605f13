package com.telvizo.cgh.ui;

/**
 * Defines constants (keys) for messages in the CYTO resource bundle.
 * 
 */
public interface CYTOMessageKeys {

	public static final int PRVLG_CONFIGURE_SETTINGS = 84000 + 137;

	public static final int PRVLG_ABORT_DELETE_WORKFLOWS = 84000 + 138;

	public static final int PRVLG_OPENING_OF_TRIAGE = 84000 + 139;

	public static final int PRVLG_SEND_TO_PARTNERS = 84000 + 140;

	public static final int PRVLG_CHECKIN_CHECKOUT = 84000 + 141;

	public static final int PRVLG_SIGN_OFF_UNLOCK_UNDO_CHECKOUT = 84000 + 142;

	public static final int PRVLG_WORKFLOW_SUBMISSION = 84000 + 143;

	public static final int CLASSIFICATION_ENABLE_ERROR_MESSAGE_FOR_CHECKEDOUT_CLASSIFICATION = 84144;

	public static final int DEFAULT_DESIGN_IS_NOT_DELETED = 84145;

	public static final int EDIT_INTERVAL_CONFIRMATION = 84146;
	
	public static final int REPORT_GENERATION_MSG = 84147;
	
	public static final int EDITABLE_ATTRIBUTE_SAVE_MSG = 84148;
	
	public static final int TRIAGE_UNLOCK_ERROR_MSG = 84149;
	
	public static final int ABERRATION_TRACK_INTERVAL_TITLE = 84150;

	public static final int SPIKE_IN_SAMPLE_ATTRIBUTE_NOT_ALLOWED = 84151;
	
	public static final int RESET_TRIAGE_LAYOUT_AND_SETTINGS = 84152;

	public static final int DUPLICATE_ANALYSIS_METHOD_NAME = 84153;
	
	public static final int FALL_BACK_TO_LOCAL_COMMON_STORAGE = 84154;

	public static final int TRIAGE_CHECK_OUT_ON_DIFFERENT_MACHINE_ERROR_MSG = 84155;

	public static final int TRIAGE_ERROR_NOTE = 84156;

	public static final int TRIAGE_CHECK_OUT_RECORD_ON_DIFFERENT_MACHINE_ERROR_MSG = 84157;

	public static final int TRIAGE_UNDO_CHECK_OUT_CONFIRM_MSG = 84158;
	
	public static final int EXPORT_SAF = 84159;
	
	public static final int ALL_REPORTS = 84160;
	
	public static final int SIGNED_OFF_REPORTS_NAVIGATION_MSG = 84161;
	
	// QC Metrics Keys
	public static final int EXPORT_TBL_TO_TXT = 84162;
	public static final int EXPORT_TO_PDF  = 84163;	
	public static final int EXPORT_TBL_TO_OTHER_FORMAT = 84164;	
	public static final int EXPORT_TBL_TO_JSON = 84165;	
	public static final int EXPORT_TBL_TO_XML = 84166;	
	public static final int FILE_OVERWRITE_MSG = 84167;
	public static final int QC_METRIC_TBL_CHECKBOX = 84168;
	public static final int QC_METRIC_GRAPH_CHECKBOX = 84169;
	public static final int QC_METRIC_EXPORT_ERROR = 84170;
	public static final int QC_METRIC_EXPORT_SUCCESS = 84171;
	public static final int SELECT_ATLEAST_ONE_OPTION = 84172;
	public static final int TOOLTIP_INFO_LBL = 84173;	
	public static final int WHISKERS_INFO_LBL = 84174;
	public static final int MSM_INFO_LBL = 84175;
	public static final int X_AXIS_INFO_LBL = 84176;

	public static final int LEGACY_TRIAGE_INSTANCE_IS_OPEN = 84177;
	
	public static final int MAX_DESC_LENGTH_EXCEEDED = 84178;

	public static final int RESET_DEFAUTLT_TEMPLATE_SETTINGS = 84179;
	
	public static final int QC_CHART_SHOW_HIDE_X_AXIS = 84180;

	
	public static final int NO_OF_SEARCHED_RECORDS_FOR_PAGINATION = 84181;

	public static final int SEARCH_SIZE_OUT_OF_RANGE = 84182;
	
	public static final int START_SEARCH_WITH_NEW_CHANGES = 84183;

	public static final int TRACK_NAME_WITH_RENDERINGTYPE = 84184;

	public static final int TRACK_NAME_WITH_RENDERINGTYPE_AND_MODE = 84185;

	public static final int CREATED_RECORD_ATTRIBUTE = 84186;

	public static final int OPENING_MORE_THAN_N_RECORDS_MSG = 84187;
	
	public static final int FIRST_N_RECORDS = 84188;
	
	public static final int ALL_SELECTED_RECORDS = 84189;
	
	public static final int UNLOCKED_RECORDS = 84190;
	
	public static final int SIGNED_OFF_REPORTS = 84191;

	public static final int CLIENT_DIRECTORY_WRITE_PERMISSION_ERROR = 84192;
	
	public static final int MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG = 84193;

	public static final int SINGLE_CELL_FE_EXTRACTION_FILES_LOCATION = 84194;

	public static final int SPIKE_IN_DISCLAIMER = 84195;

	public static final int HG38_WARNING_FOR_BENCH_CNV = 84196;
	
	public static final int HG18_WARNING_FOR_INTERPRET = 84197;
	
	public static final int GENE_NAMES = 84198;

	public static final int DESIGN_SAME_NAME_DIFF_GENOME_BUILD = 84199;
	
	public static final int LOCK_PDF = 84200;
	
	public static final int TRACK_OPEN_IN_TRIAGE = 84201;

	public static final int SHOW_IN_DECIPHER_BROWSER = 84202;

	public static final int VIEW_IN_EXTERNAL_DATABASES = 84203;

	public static final int BY_GENOMIC_LOCATIONS = 84204;

	public static final int BY_GENE_NAMES = 84205;

	//For user layout

	public static final int CT_DIALOG_NAME_INVALID_MSG_LAYOUT = 84206;

	public static final int CT_DIALOG_TITLE_USER_LAYOUT = 84207;

	public static final int USER_LAYOUT_CREATED_MSG = 84208;

	public static final int USER_LAYOUT_EXISTS_MSG = 84209;

	public static final int USER_LAYOUT_SPECIAL_CHARACTER_MSG = 84210;

	public static final int SHOW_HIDE_CGH_PANE = 84211;

	public static final int SHOW_HIDE_SNP_PANE = 84212;

	public static final int SHOW_HIDE_SIGNAL_INTENSITY_PANE = 84213;

	public static final int TOGGLE_STACKED_OVERLAID_VIEWS = 84214;

	public static final int SCROLL_CURSOR_UP_LEFT = 84215;

	public static final int SCROLL_CURSOR_DOWN_RIGHT = 84216;

	public static final int ANNOTATIONS_FOUND = 84217;

	public static final int RECORDS_FOUND = 84218;

	public static final int NEW_USER_LAYOUT = 84219;

	public static final int EXISTING_USER_LAYOUT = 84220;

	public static final int SAVE_LAYOUT = 84221;

	public static final int DELETE_LAYOUT = 84222;

	public static final int SELECT_LAYOUT_FROM_LIST = 84223;

	public static final int USER_LAYOUT_DELETED_MSG = 84224;

	public static final int EXPORT_LIFTOVER_DATA = 84225;
	public static final int ABERRATION_TRACK_INFO_MSG = 84226;
	public static final int LIFTOVER_ANNOTATIONS_INFO_MSG = 84227;

	public static final int NO_TRACKS_FOR_GENOME_BUILD_MESSAGE = 84228;

	public static final int DEBUG_LOGS_TITLE = 84229;

	public static final int DEBUG_LOGS_CHECKBOX = 84230;
	
	public static final int DEBUG_LOGS_LABEL = 84231;
	
	public static final int DEBUG_LOGS_APPLY_TITLE = 84232;

	public static final int DEBUG_LOGS_APPLY_MESSAGE = 84233;
	
	public static final int DETAILS_EDIT = 84234;
	
	public static final int BACKUP_RESTORE_MSG_WHEN_WORKFLOW_MANAGER_IS_RUNNING = 84235;

	public static final int AUTO_PROCESSING_MSG_ON_ABERUPPT_TERMINATION = 84236;

	public static final int TRACK_FILE_MSG_FOR_LIFTOVER = 84237;
	
	public static final int SELECT_GENE_VIEW_TO_ADD_A_CALL = 84238;
	
	public static final int SELECT_CGH_OR_SNP_PANE_TO_ADD_A_CALL = 84239;
	
	public static final int RECORD_ALREADY_PRESENT_IN_QC_METRICS_MESSAGE = 84240;

	public static final int DISABLE_SUREFISH_ON_CLICK = 84241;

	public static final int QC_METRIC_GRAPHS_VERTICAL_LAYOUT = 84242;
	
	public static final int QC_METRIC_GRAPHS_HORIZONTAL_LAYOUT = 84243;
	
	public static final int QC_METRIC_GRAPHS_TABBED_LAYOUT = 84244;

	public static final int VIEW_PREFERENCES_RESET_TO_DEFAULT = 84245;

	public static final int SCALES_NOT_APPLICABLE_GENOME_VIEW_TEXT = 84246;

	public static final int QCMETRICS_CANNOT_BE_SHOWN = 84247;
	
	public static final int AUDIT_TRAIL_FOR_SAMPLE_RECORD = 84248;
	
	public static final int AUDIT_TRAIL_EXPORT_HEADER = 84249;
	
	public static final int AUDIT_TRAIL_EXPORT_MSG = 84250;
	
	public static final int INVALID_PATH = 84251;
	
	public static final int CGH_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP = 84252;
	
	public static final int SNP_GENOME_VIEW_TOGGLE_BUTTON_TOOLTIP = 84253;
	
	public static final int SNP_PROBE_DATA_NOT_PRESENT = 84254;

	public static final int CLOSE_TRIAGE_TO_PROCEED = 84255;
	
	public static final int CANNOT_RENAME_TRACK = 84256;

	public static final int SNP_METRICSET_THRESHOLD_TABLE_COLUMNS = 84257;

	public static final int CLOSE_TRIAGE_TO_CLOSE_APP = 84258;
	
	public static final int CLIENT_VERSION = 84259;

	public static final int ISCN_COPY_NUMBER_VALIDATION_MESSAGE = 84260;
	
	public static final int DATA_BASE_BACKUP_ABORTED = 84261;
	
	public static final int CREATING_DB_INFO_FILE = 84262;
	
	public static final int INCONSISTENT_APPLICATION_VERSIONS = 84263;
	
	public static final int BACKUP_INFO_FILE_NOT_PRESET = 84264;

	public static final int INVALID_BACKUP_FORMAT = 84265;

	public static final int INVALID_BACKUP_DIR_BACKUP_DIR_NOT_PRESENT = 84266;

	public static final int INVALID_BACKUP_DIR_NO_FILE_MISMATCH = 84267;

	public static final int INVALID_BACKUP_FILE_CUTOM_BACKUP_NOT_PRESENT = 84268;

	public static final int RESTORE_COMMON_STORAGE_FAILED = 84269;

	public static final int ERROR_WHILE_DROPPING_RESTORE_DATABASE = 84270;

	public static final int ERROR_WHILE_CREATING_RESTORE_DATABASE = 84271;

	public static final int ERROR_WHILE_RENAMING_NEW_RESTORED_DATABASE = 84272;

	public static final int DELETING_OLD_COMMON_STORAGE = 84273;

	public static final int ERROR_WHILE_RESTORING_DATABASE = 84274;

	public static final int REVERTING_BACK_COMMON_STORAGE_CHANGE = 84275;

	public static final int BACKUP_IS_MODIFIED_OR_CORRUPTED = 84276;

	public static final int BACKUP_DATABASE_INITIATED = 84277;

	public static final int RESTORE_DATABASE_INITIATED = 84278;

	public static final int BACKUP_RESTORE_INITIATED_BY = 84279;
	
	public static final int RESTORE_FAILED_COMMON_STORAGE_IN_USE = 84280;

	public static final int DISABLE_SUREFISH_ON_CLICK_VIEW_PREF = 84281;
	
	public static final int CHROMOSOME_SUPPRESS_MSG = 84282;

	public static final int CHROMOSOME_UNSUPPRESS_MSG = 84283;

	public static final int CLASSIFICATION_SUPPRESS_MSG = 84284;

	public static final int CLASSIFICATION_UNSUPPRESS_MSG = 84285;
	
	public static final int TRACK_SUPPRESS_MSG = 84286;

	public static final int TRACK_UNSUPPRESS_MSG = 84287;

	public static final int ABERRATION_SUPPRESS_MSG = 84288;

	public static final int ABERRATION_UNSUPPRESS_MSG = 84289;
	
	public static final int SUPPRESS_ALL_MSG = 84290;		
	
	public static final int UNSUPPRESS_ALL_MSG = 84291;		

	public static final int GENES_SUPPRESS_MSG = 84292;		
	
	public static final int GENES_UNSUPPRESS_MSG = 84293;

	public static final int INTERVAL_STATE_SUPPRESS_MSG = 84294;

	public static final int INTERVAL_STATE_UNSUPPRESS_MSG = 84295;

	public static final int INTERVAL_SIZE_SUPPRESS_MSG = 84296;

	public static final int INTERVAL_SIZE_UNSUPPRESS_MSG = 84297;

	public static final int SUPPRESS_FLAG_CHANGED_DYNAMIC_TRACK = 84298;

	public static final int OPEN_SIGNED_OFF_REPORTS_FOLDER = 84299;

	public static final int SUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP = 84300;
	
	public static final int UNSUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP = 84301;

	public static final int KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED = 84302;

	public static final int KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED_VIEW_PREF = 84303;
	
	public static final int MSG_TO_OPEN_SIGN_OFF_FOLDER = 84304;

	public static final int NOTE_MAC_DEFAULT_FOLDER = 84305;

	public static final int ADD_MORE_DESIGN_FILES_TO_IMPORT = 84306;
	
	public static final int	BACKUP_RESTORE_MSG_WHEN_WORKFLOW_MANAGER_IS_RUNNING_MAC_OS = 84307;
	
	public static final int CLASSIFICATION_POPUP_NOTE = 84308;

	public static final int CLASSIFICATION_COLUMN_HEADER_TOOLTIP = 84309;
	
	public static final int SPIKE_IN_IDENTIFIER_INVALID_FILE_ERROR_MSG = 84310;	

	public static final int TRIAGE_INTERVAL_NOTE_SUCCESSFULLY_UPDATED = 84311;
	
	public static final int BACKUP_RESTORE_MSG_WHEN_TRIAGE_IS_OPEN = 84312;
	
	public static final int DATABASE_BACKUP_DIALOG_DESC_MAC = 84313;
	
	public static final int DATABASE_RESTORE_DIALOG_DESC_MAC = 84314;
	
	public static final int NO_DATA_IN_QC_METRIC_TABLE = 84315;
	
	public static final int SETTINGS_HISTORY_EXPORT_SUCCESSFUL = 84316;
	
	public static final int ABERRATION_LEGEND = 84317;
	
	public static final int ABERRATION_LEGEND_NOTE = 84318;
	
	public static final int ABERRATION_LEGEND_OVERRIDE_COLOR = 84319;

	public static final int SHOW_ABERRATION_LEGEND = 84320;
	
	public static final int IMPORT_DESIGN_FROM_SUREDESIGN = 84321;

	public static final int FIND_DESIGN = 84322;

	public static final int DESIGN_AMADID = 84323;

	public static final int NOTE_ABT_AMADID_NUMBER = 84324;
	
	public static final int AMADID_NO_BLANK_ERROR = 84325;
	
	public static final int DESIGN_IS_IMPORTING = 84326;
	
	public static final int CONFIRM_IMPORT_DESIGN = 84327;
	
	public static final int ADD_NOTES_TO_SIGNED_OFF_REPORT = 84328;
	
	public static final int SEARCH_SIMILAR_INTERVAL_WITH_CLASSIFICATION = 84329;
	
	public static final int FREQ_CHART_TOOLTIP_GDN_HEADER = 84330;
	
	public static final int GENE_VIEW_FLANKING_LABEL = 84331;
	public static final int GENE_VIEW_FLANKING_ERROR_MSG = 84332;
	public static final int GENE_VIEW_FLANKING_COMBOBOX_OPTIONS = 84333;
	public static final int GENE_VIEW_FLANKING_INFO = 84334;
	
	public static final int PACK = 84335;

	public static final int COLOR_CHART_DATA_BY = 84336;
	public static final int CHART_DATA_PREFERENCES = 84337;
	public static final int LOG_RATIO_ERROR_ENVELOPE = 84338;
	
	public static final int SET_AS_DEFAULT_TEMPLATE = 84339;
	
	public static final int UNLOCK_CURRENT_RECORD = 84340;
	
	public static final int INTERMEDIATE_CYTO_REPORT_FOR_CURRENT_RECORD = 84341;
	
	public static final int USE_TRIAGE_VIEW_PREF = 84342;

	public static final int AUTO_PROC_LOCAL_PATH_WARNING = 84343;
	
	public static final int DUPLICATE_URL_NAME = 84344;

	public static final int REPORTS_FOR_OTHER_RECORDS_ARE_BEING_GENERATED = 84345;
	
	public static final int SOME_SEL_TRACKS_FOR_DELETE_ARE_REFERENCED = 84346;

	public static final int SOME_SEL_TRACKS_FOR_DELETE_ARE_GLOBAL_REFERENCED = 84347;
	
	public static final int  BASE_POSITION_ERROR = 84348;
	
	public static final int LDAP_OVER_TLS_FAILED_MSG = 84349;

	public static final int CANNOT_CREATE_INTERMEDIATE_REPORT_FOR_SIGNED_OFF_RECORDS = 84350;
	
	
	// Single cell
	
	public static final int SINGLE_CELL_EXCEEDS_MAX_RECORD_SELECTION_LIMIT = 84351;
	
	public static final int IMPORT_SAMPLES_DELETE_ALL_ROWS_FOR_ARRAY_ID = 84352;
	
	public static final int REMOVE_ALL_SAMPLES_BUTTON = 84353;
	
	public static final int KEEP_ALL_SAMPLES_BUTTON = 84354;
	
	public static final int CHANGE_SINGLE_CELL_SAMPLE_PREFIX = 84355;
	
	public static final int SINGLE_CELL_SAMPLE_PREFIX = 84356;
	
	public static final int SPECIAL_CHARS_NOT_ALLOWED_IN_SAMPLE_PREFIX = 84357;
	
	public static final int DESIGN_MAPPING_SINGLE_CELL_NOTE = 84358;
	
	public static final int CT_STEP2_CHROMOSOME_VIEW_MULTILINE_LABEL = 84359;
	
	public static final int SHOW_HIDE_CGH_PROBES = 84360;
	
	public static final int RESULT_FIELD_LABEL = 84361;
	
	public static final int CUSTOM_LINKS_SPECIAL_CHAR_MESSAGE = 84362;

	public static final int TRACKS_INFO = 84363;
	
	public static final int NO_TRACKS_FILE_FOUND = 84364;
	
	public static final int TRACKS_INFO_TITLE = 84365;
	
	public static final int TRACKS_INFO_NOTE = 84366;
	
	public static final int ARRAY_ID_NOTE_FOR_SINGLE_CELL_SAF_IMPORT = 84367;

	public static final int SHOW_TRACKS_INFO = 84368;

	public static final int SOURCE_OF_TRACK = 84369;
	public static final int LINK = 84370;
	
	public static final int IMPORT_DESIGN_FROM_LOCAL_MACHINE_MENU_NAME = 84371;
	public static final int IMPORT_DESIGN_FROM_LOCAL_SUREDESIGN_MENU_NAME = 84372;
	public static final int INVALID_LOOP_DESIGN_DATA = 84373;
	// Ploidy scores
	public static final int PLOIDY_SCORE_PLOTS = 84374;
	public static final int PROBABILITY_SCORE_DISTRIBUTION = 84375;
	public static final int ABSOLUTE_SCORE_DISTRIBUTION = 84376;
	public static final int PLOIDY_SCORE = 84377;
	public static final int PLOIDY_RANGE_LOW = 84378;
	public static final int PLOIDY_RANGE_HIGH = 84379;
	public static final int ABSOLUTE_PLOIDY_SCORE = 84380;
	public static final int PLOIDY_DATA_NOT_AVAILABLE = 84381;
	public static final int PLOIDY_SCORES_FOR_SAMPLE = 84382;
	
	//Bulk import design from Suredesign
	public static final int IMPORT_COMMA_SEPARATED_DESIGNS_FROM_SD = 84383;
	public static final int IMPORT_COMMA_SEPARATED_DESIGNS_FROM_SD_ERROR_MSG = 84384;
	public static final int IMPORTING_DESIGNS_FROM_SD_PROGRESS_BAR_MSG = 84385;
	
	//AOH Percentage in triage qc metrics table
	public static final int AOH_PERCENTAGE_COLUMN_HEADER_TOOLTIP = 84386;
	
	//Calculate AOH percentage column value for old records
	public static final int CALCULATE_AOH_PERCENTAGE_METRIC_FOR_OLD_RECORDS_MSG = 84387;
	
	//Show/Hide Metrics table
	public static final int SHOW_HIDE_CGH_METRICS = 84388;
	public static final int SHOW_HIDE_SNP_METRICS = 84389;
	public static final int SHOW_HIDE_PLOIDY_SCORES = 84390;
	
	//Calculate Ploidy
	public static final int SCORES	= 84391;
	public static final int CALCULATE_PLOIDY_SCORE = 84392;
	public static final int EITHER_TRIPLOID_OR_CALCULATE_PLOIDY_HEADER = 84393;
	public static final int CALCULATE_PLOIDY_WARNING = 84394;
	public static final int CENTRALIZATION_LEGACY_CALCULATE_PLOIDY_WARNING = 84395;
	public static final int GC_CORRECTION_CALCULATE_PLOIDY_WARNING	= 84396;
	public static final int CALCULATE_PLOIDY_OPTION_IS_SELECTED = 84397;
	public static final int OPTION_RECOMMENDED_FOR_IRREGULAR_PLOIDY = 84398;
	public static final int CALCULATE_PLOIDY_NOTE = 84399;
	public static final int PLOIDY_SCORE_REPORT = 84400;
	public static final int CALCULATE_PLOIDY_IMPORT_SAMPLES_WARNING_PART1 = 84401;
	public static final int CALCULATE_PLOIDY_IMPORT_SAMPLES_WARNING_PART2 = 84402;
	public static final int CALCULATE_PLOIDY_GENDER_NOT_SET_WARNING = 84403;
	
	// Loop design
	public static final int LOOP_DESIGN_TABLE_DESC = 84404;
	public static final int LOOP_DESIGN_TABLE = 84405;
	public static final int LOOP_DESIGN_REPORT = 84406;
	public static final int LOOP_DESIGN_REPORT_NOTE = 84407;
	public static final int LOOP_DESIGN_DATA_NOT_PRESENT = 84408;
	
	// News and Updates
	public static final int DO_NOT_SHOW_NEWS_AND_UPDATES_ON_STARTUP = 84409;
	public static final int CHECK_NEWS_AND_UPDATES_ON_STARTUP = 84410;
	public static final int NEWS_AND_UPDATE_HYPERLINK_TEXT = 84411;	
	public static final int DO_NOT_SHOW_NEWS_UPDATES_WARNING_MSG = 84412;
	public static final int SUREDESIGN_CONNECTION_MSG = 84413;
	public static final int LOCALE_AND_LANGUAGE_MISMATCH = 84414;
	public static final int UNABLE_TO_CHANGE_HOST = 84415;
	
	// Loop design : WorkFlow Manager
	public static final int LOOP_DESIGN_REPORT_NOT_GENERATED_FOR_SNP_MSG = 84416;
	public static final int LOOP_DESIGN_REPORT_NOT_GENERATED_FOR_SNP_TRIAGE_MSG = 84417;

	public static final int ENABLE_LDS_MSG_IN_TRIAGE = 84418;

	// Record search operators
	public static final int RECORD_SEARCH_OPERATORS_NOTE = 84419;

	// Show/Hide metrics table in triage
	public static final int SHOW_HIDE_CGH_METRICS_TABLE = 84420;
	public static final int SHOW_HIDE_SNP_METRICS_TABLE = 84421;
	public static final int SHOW_HIDE_PLOIDY_SCORES_TABLE = 84422;
	
	public static final int SHOW_FALSE_POSITIVE_INTERVAL_REGIONS = 84423;
	public static final int INCLUDE_PAIRING_SAMPLES_DATA = 84424;
	public static final int LOOP_DESIGN_FALSE_POSITIVE_INTERVALS_NOTE = 84425;
	public static final int LOOP_DESIGN_ENABLE_FEATURE_NOTE = 84426;
	
	public static final int UPDATE_CYOGENOMICS_CLIENT_MSG = 84427;
	
	public static final int ZIP_FILE_FOR_CUSTOM_PARTNER = 84428;
	
	public static final int SIGNED_OFF_REPORTS_ZIPPED_CONFIRMATION = 84429;
	
	public static final int CUSTOM_PARTNER_DETAILS_NOT_ENTERED = 84430;
	
	public static final int PARTNER_SETTINGS_ARE_SAVED_MSG = 84431;

	public static final int MAX_UPLOAD_RECORDS_ERROR = 84432;
}
