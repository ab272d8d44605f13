package com.telvizo.cgh.ui;

/**
 * Numeric keys used to look up localized UI messages.
 */


public interface CYTOMessageKeys
{
	public final int NON_CGH_ARRAYS_SKIPPED = 81020;
	public final int SELECT_REPORT_FILE = 81021;
	public final int FILTERED_IN = 81022;
	public final int FILTERED_OUT = 81023;
	public final int ABERRATION_CALC_STARTED = 81024;
	public final int COMBINE_INTER_ARRAY_REPLICATE = 81025;
	public final int TRACKS_OF_NOT_SAME_BUILD = 81026;
	
	public final int ONLY_OWNER = 81027;
	public final int RECALCULATE = 81028;
	public final int REASSIGN_STEP_DESC1 = 81029;
	public final int REASSIGN_STEP_DESC2 = 81030;
	public final int REASSIGN_STEP_DESC3 = 81031;
	public final int CANNOT_DELTE_DIPLOD_PEAK = 81032;
	public final int MIN_VALUE = 81033;
	public final int AND_MAX_VALUE = 81034;
	public final int GREATER = 81035;
	public final int SMALLER = 81036;
	public final int NEWLY_ADDED = 81037;
	public final int EDITED = 81038;
	public final int ANALYSIS_CANT_RUN_FOR_V1 = 81039;
	public final int CANNOT_REANALAYZE_RECORD = 81040;
	public final int COPY_NUMBER = 81041;
	public final int CGH_LOG_RATIO = 81042;
	public final int PROBABILITY_DISTRIBUTION = 81043;
	public final int RATIO = 81044;
	public final int RECALCULATED_RATIO = 81045;
	
	public final int COPY_NUMBER_CHART_AXIS_HEADER = 81046;
	public final int RATIO_SAMPLE_REFERENCE = 81047;
	public final int RECALCULATED_COPY_NUMBER = 81048;
	public final int SNP_FIT_GRAPH_NOT_AVAILABLE = 81049;
	public final int LOCK_DURING_RECALCULATION = 81050;
	public final int HEIGHT = 81051;
	public final int WIDTH = 81052;
	public final int RECORD_OF_CYTO_V1 = 81053;
	public final int SEND_TO_CARTAGENIA = 81054;
	public final int DESCRIPTION = 81055;
	
	public final int SEARCH_CRITERIA = 81056;
	public final int NO_REPORT_HAS_BEEN_SELECTED_FOR_UPLOADING = 81057;
	public final int PLEASE_SELECT_ATTRIBUTES = 81058;
	public final int DATABASE_CONNECTION_ERROR = 81059;
	public final int APPLICATION_INITIALIZATION_ERROR = 81060;
	public final int SEARCH_ENTITY = 81061;
	public final int TYPE_HERE_TO_SEARCH_ENTITY = 81062;
	public final int SELECT_RECORD = 81063;
	public final int SEND_TO_PARTNERS = 81064;
	public final int UPLOAD_TO_PARTNERS = 81065;
	
	public final int ZIP_FILE_FOR_GGX = 81066;
	public final int ADD_DESIGN_FILES = 81067;
	public final int DELETE = 81068;
	public final int VIEW_IMAGE = 81069;
	public final int SELECT_SAMPLE = 81070;
	public final int SELECT_SAMPLES_TOBE_ANALYZED = 81071;
	public final int RUN_WORKFLOW = 81072;
	public final int RUN_SUMMARY = 81073;
	public final int SELECT_SAMPLE_ANALYSIS_METHOD = 81074;
	public final int JOB_NAME = 81075;
	public final int JOB_DESCRIPTION = 81076;
	public final int PLEASE_WRITE_JOB_DESCRIPTION_HERE = 81077;
	public final int SHOW_MESSAGE = 81078;
	public final int PLEASE_USE_DIFFERENT_NAME = 81079;
	
	public final int UPLOAD_DESIGN_FILE_TO_COMMONSTORAGE = 81080;
	public final int NO_MORE_USERS_LEFT_TO_SHARE = 81081;
	public final int WARNING = 81082;
	public final int DISPLAY_CGH_SNP_PLOT_SIDE_BY_SIDE = 81083;
	public final int CHOOSE_COLOR = 81084;
	public final int SET_COLOR = 81085;
	public final int COLOR_BY_ATTRIBUTE = 81086;
	public final int UNABLE_TO_OPEN_MSV = 81087;
	public final int LOADING = 81088;
	public final int REVIEW_FILTER_HINT = 81089;
	
	public final int SAMPLE_ATTRIBUTE = 81090;
	public final int GENOME_OVERVIEW = 81091;
	public final int APPLIED_FILTERS = 81092;
	public final int SHOW_HIDE_ATTRIBUTES = 81093;
	public final int DELETED = 81094;
	public final int REVIEW_FILTERFIELD_TOOLTIP = 81095;
	public final int TRIAGE_VIEW = 81096;
	public final int MULTISAMPLE = 81097;
	public final int CGH_SNP_PLOTS = 81098;
	public final int REANALYZE_SAMPLES = 81099;
	
	public final int ERROR_WHILE_OPEN_REPORT = 81100;
	public final int EXPORT_CR_TITLE_CGH_SNP_CHROMOSOME = 81101;
	public final int EXPORT_CR_TITLE_CGH_SNP_GENE = 81102;
	public final int ABERRATION_IS_BEING_EDITED = 81103;
	public final int NO_ERROR_MESSAGE_SPECIFIED = 81104;
	public final int CALCULATING_RESULTS = 81105;
	public final int ACCESS_DENIED_FOR_USERS = 81106;
	public final int DESIGN_EDIT_TEMPLATE = 81107;
	public final int CANNOT_MODIFY_PUBLISHED_ANALYSIS_METHOD = 81108;
	public final int CANNOT_MODIFY_PUBLISHED_WORKFLOW = 81109;
	
	public final int FOLLOWING_CATALOG_DESIGN_YE_NOT_DOWNLOADED = 81110;
	public final int FEATURE_EXTRACTION_CAN_TAKE_LONG_TIME_IN_DOWNLOADING = 81111;
	public final int CATALOG_DESIGN_IS_NOT_DOWNLOADED = 81112;
	public final int REQUIRED_PROPERTIES_NOT_PRESENT_IN_DGVCONFIG_FILE = 81113;
	public final int CANNOT_WRITE_IN_FOLDER = 81114;
	public final int EXITING_MSG = 81115;
	public final int FUSING_ARRAY = 81116;
	public final int LOADING_LOG_RATIO_APPLYING_CENTRALIZATION_LEGACY = 81117;
	public final int LOADING_LOG_RATIO = 81118;
	public final int INFO = 81119;
	
	public final int EXPORT_TITLE_TEXT = 81120;
	public final int RUNNING_ANALYSIS_ON_FOLLOWING_SAMPLES = 81121;
	public final int CANNOT_CREATE_MICROARRAY_IMAGE_FOLDER = 81122;
	public final int TRACK_NOT_PRESENT = 81123;
	public final int IMPORTING_TEXT = 81124;
	public final int CREATED_ABERRATION_INTERVAL_REPORT_AT = 81125;
	public final int CANNOT_WRITE_TO_THE_FILE = 81126;
	public final int QC_REPORT_LINK = 81127;
	public final int SOME_CRITICAL_ERROR_OCCURED_DURING_EXECUTION = 81128;
	public final int QC_METRICS_CANNOT_BE_CALCULATED_AS_NO_VALID_ARRAYS_WERE_FOUND = 81129;
	
	public final int AUTO_PROCESSING_STARTED = 81130;
	public final int SUCCESS = 81131;
	public final int COULD_NOT_START_AUTO_PROCESSING = 81132;
	public final int IMPORTING_GEML_DESIGN_FILE = 81133;
	public final int IMPORTING_FE_FILE = 81134;
	public final int PROBE_LIST_NOT_FOUND = 81135;
	public final int NUMBER_OF_FILTERED_OUT_SNP_PROBES = 81136;
	public final int ENTER_TEXT = 81137;
	public final int MENUBAR_EXCEPTION = 81138;
	public final int COMMANDS_EXCEPTION = 81139;
	public final int UPDATING_UI = 81140;
	
	public final int F1_TRIAGE_TITLE = 81141;
	public final int F1_MSV_TITLE = 81142;
	public final int NO_HELP = 81143;
	public final int LINK_TO_OPEN = 81144;
	public final int NO_HELP_FOUND_MSG = 81145;
	public final int PLEASE_PROVIDE_LICENSE_FOR_TEXT = 81146;
	public final int HELP_TEXT = 81147 ;
	public final int DRAG_TO_CHANGE_THRESHOLD = 81148 ;
	public final int HMM_STATE_PARAMETERS = 81149 ;
	public final int STATE_PARAMETERS = 81150;
	
	public final int PLOT_DISTRIBUTION_TEXT = 81151;
	public final int PLEASE_ENTER_PROPER_VALUE_FOR_RANGE_FIELDS = 81152;
	public final int INCORRECT_VALUE_COPY_NUMBER_SCALE = 81153;
	public final int INCORRECT_VALUES = 81154;
	public final int INCORRECT_VALUES_CUSTOM_LOG_SCALE = 81155;
	public final int INPUT_ERROR = 81156;
	public final int NO_INPUT_PARAMETERS_REQUIRED = 81157;
	public final int PARAMETER_PANEL = 81158;
	public final int HIGHLIGHT_TEXT = 81159;
	public final int NON_UNIQUE_PROBES = 81160 ;
	
	public final int SELECTED_CHROMOSOME_WITH_NO_ABERRATION_MSG = 81161;
	public final int CANNOT_SELECT_CHROMOSOME = 81162;
	public final int CGH_PANE = 81163;
	public final int SNP_PANE = 81164;
	public final int INTENSITY_PANE = 81165;
	public final int NO_ABERRATION_FOR_SELECTED_CHROMOSOME = 81166 ;
	public final int NO_ABERRATION_FOR_RECORD = 81167;
	public final int TRIAGE_VIEW_WILL_BE_LOADED_WITH_DEFAULT_LAYOUT = 81168;
	public final int MOVING_AVERAGE_CANNOT_BE_CALCULATED_AS_PROBE_METHYLATION_RESULTS_ARE_NOT_PRESENT = 81169;
	public final int MICROARRAY_EVALUATION_CRITERIA = 81170;
	
	
	public final int NO_GENES_ARE_AVAILABLE_IN_SELECTED_REGION = 81171;
	public final int NO_GENES_AVAILABLE = 81172;
	public final int CGH_CN_CONF_LEVEL_TEXT = 81173;
	public final int SNP_CN_CONF_LEVEL_TEXT = 81174;
	public final int MANUALLY_REASSIGNED_PEAK_TEXT = 81175;
	public final int CREATE_ABERRATION_NOTES = 81176;
	public final int EDIT_ABERRATION = 81177 ;
	public final int SHOW_IN_GENE_VIEW = 81178 ;
	public final int CYTOBAND_INFO = 81179;
	public final int SHOW_CYTOBANDS_IN_VIEWS = 81180 ;
	
	public final int SET1_TEXT = 81181 ;
	public final int SET2_TEXT = 81182;
	public final int REPORT_GENERATED = 81183 ;
	public final int NEXT_CHROMOSOME = 81184 ;
	public final int PREVIOUS_CHROMOSOME = 81185;
	public final int CANNOT_RUN_TTEST_ON_ZSCORE = 81186 ;
	public final int SETS_CANNOT_BE_EMPTY = 81187;
	public final int SELECT_ALGORITHM = 81188;
	public final int IGNORE_LIST = 81189 ;
	public final int SET1_LIST = 81190;
	
	public final int SET2_LIST = 81191;
	public final int SET1 = 81192 ;
	public final int SET2 = 81193;
	public final int IGNORE = 81194;
	public final int SELECT_ATTRIBUTE = 81195;
	public final int START_POSITION = 81196 ;
	public final int STOP_POSITION = 81197 ;
	public final int INTERVAL_SHOWN_IN_GENE_VIEW_IS_EDITED = 81198 ;
	public final int INTERVAL_EDITED = 81199;
	public final int START_POSITION_CANNOT_BE_GREATER_THAN_STOP_POSITION = 81200;
	
	public final int STOP_POSITION_SHOULD_BE_LESS_THAN_MAX_POS = 81201 ;
	public final int START_POSITION_SHOULD_BE_GREATER_THAN_MIN_POS = 81202;
	public final int INVALID_START_OR_STOP_ENTERED = 81203 ;
	public final int CLICK_TO_SEE_SUREFISH_PROBES_INLINE = 81204;
	public final int SELECT_QUERY = 81205;
	public final int INVALID_LICENSE = 81206;
	public final int TASK_IN_PROGRESS = 81207 ;
	public final int LICENSE_ERROR = 81208 ;
	public final int ENTER_SERVER_URL_MSG = 81209;
	public final int LICENSE_TEXT = 81210;
	
	public final int LICENSE_TOOLTIP = 81211;
	public final int LICENSE_DESCRIPTION = 81212 ;
	public final int ADD_LICENSE = 81213 ;
	public final int MANAGE_AUTO_PROCESSING_SETTINGS = 81214;
	public final int ADD_ABERRATION_CALL = 81215;
	public final int SUPPRESS_ALL_ABERRATIONS_ON_THIS_CHROMOSOME = 81216 ;
	public final int REMOVE_SUPPRESS_FROM_ALL_ABERRATIONS = 81217 ;
	public final int SUPPRESS_ALL_ABERRATIONS_OF_ALL_CHROMOSOME = 81218;
	public final int REMOVE_SUPPRESS_FROM_ALL_ABERRATIONS_OF_ALL_CHROMOSOMES = 81219;
	
	public final int SUPPRESS_ABERRATIONS_FOR_TRACK = 81220;
	public final int REMOVE_SUPPRESS_FROM_ALL_INTERVALS_OF_TRACK = 81221 ;
	public final int CHECK_OUT_THE_SAMPLE_FOR_EDITING = 81222 ;
	public final int CHECK_IN_SAMPLE_WITH_CHANGES_MADE = 81223;
	public final int SIGN_OFF_THE_SAMPLE = 81224 ;
	public final int UNLOCK_THE_SIGNED_OFF_SAMPLE = 81225;
	public final int CGH_QC = 81226 ;
	public final int SNP_QC = 81227 ;
	public final int CGH_AND_SNP_FIT = 81228 ;
	public final int CYTO_REPORT = 81229 ;
	
	public final int ISCN = 81230 ;
	public final int SAMPLE_NOTES = 81231 ;
	public final int AUDIT_TRAIL = 81232 ;
	public final int ATTRIBUTES =81233 ;
	public final int ABERRATION_SEARCH = 81234 ;
	public final int GOTO_LOCATION = 81235;
	public final int SETTINGS = 81236 ;
	public final int RESET = 81237 ;
	public final int REPORT_FLAT_ABERRATION_INTERVALS = 81238;
	public final int SHOW_MIN_MAX_ABERRATIONS = 81239 ;
	
	public final int MIN_MAX_ABERRATIONS = 81240 ;
	public final int FLAT_INTERVALS = 81241;
	public final int ABERRATION_DISPLAY_PARAM_PANEL = 81242;
	public final int GENOME_BUILD_MISMATCH = 81243;
	public final int GENELIST_COLOR = 81244;
	public final int SERIAL_NO = 81245;
	public final int METHOD_NAME = 81246;
	public final int WORKFLOW_NAME = 81247 ;
	public final int CREATION_DATE = 81248;
	public final int CREATOR = 81249 ;
	
	public final int STATUS = 81250;
	public final int ACTION = 81251 ;
	public final int ENTER_CLASSIFICATION_NAME = 81252;
	public final int CREATE_CLASSIFICATION = 81253 ;
	public final int DO_YOU_WANT_TO_DELETE_ALL_ATTRBUTES_PERMANANTLY = 81254;
	public final int AUTO_PROCESSING_LOG = 81255;
	public final int COMPUTER_NAME = 81256;
	public final int USER = 81257;
	public final int START_TIME = 81258 ;
	public final int LAST_IMAGE_ATTEMPT_TIME = 81259 ;
	
	public final int LAST_SAF_ATTEMPT_TIME = 81260;
	public final int IMAGES_PROCESSED = 81261;
	public final int IMAGES_FAILED = 81262;
	public final int SAMPLES_PROCESSED = 81263;
	public final int SAVE_LOG_FILE = 81264;
	public final int REFRESH = 81265;
	public final int LOG_SAVED_SUCCESSFULLY = 81266;
	public final int INTERMEDIATE_CYTO_REPORT_IS_OPENED = 81268;
	public final int SHOW_AS_COLUMN_IN_TRIAGE = 81269;
	public final int NAME = 81270;
	
	public final int CREATED_BY = 81271;
	public final int QUERIES = 81272;
	public final int QUERY_NAME = 81273;
	public final int TEXT = 81274;
	public final int LAST_UPDATED_BY = 81275;
	public final int LAST_UPDATED_ON = 81276;
	public final int SAVE_AS_TRACK_IN_APPLICATION = 81277 ;
	public final int CREATE_NEW_PROBE_ID_LIST = 81278 ;
	public final int ADD_TO_EXISTING_PROBE_ID_LIST = 81279;
	public final int PROBES = 81280;
	
	public final int SELECTED_PROBES = 81281;
	public final int UPDATE_QUERY = 81282;
	public final int CLEAR_CONDITIONS = 81283 ;
	public final int EDIT_CONDITION = 81284;
	public final int DELETE_CONDITION = 81285 ;
	public final int CREATE_EDIT_QUERY = 81286;
	public final int PLEASE_ENTER_QUERY_NAME = 81287;
	public final int PLEASE_SELECT_THE_TEMPLATE_TO_BE_USED_IN_CYTO_REPORT = 81288;
	public final int PROCEED = 81289 ;
	public final int INTERMEDIATE_CYTO_REPORT = 81290 ;
	
	public final int SERVER_VERSION = 81291 ;
	public final int ANALYSIS_METHOD_NEED_TO_BE_PUBLISHED = 81292;
	public final int IMPORT_DESIGN_FILES = 81293;
	public final int DESIGN_IMPORT_SUMMARY = 81294 ;
	public final int VIEW_GENE = 81295 ;
	public final int MULTISAMPLE_VIEW = 81296;
	public final int ATTRIBUTE_COLUMN = 81297;
	public final int VALUE_COLUMN = 81298;
	public final int DESIGN_ID = 81299;
	public final int COMBINE_INTRA_ARRAY_REPLICATE = 81300;
	
	public final int BACKUP_DIALOG_TITLE = 81301 ;
	public final int BACKUP_FOLDER_LABEL = 81302 ;
	public final int SELECT_FOLDER_LABEL = 81303 ;
	public final int BLANK_STRING = 81304 ;
	public final int SELECT_OPTION_LABEL = 81305 ;
	public final int BACKUP_LABEL = 81306 ;
	public final int RESTORE_LABEL = 81307 ;
	public final int BACKUP_FILE_LABEL = 81308 ;
	public final int BACKUP_RESTORE_FROM_NON_SERVER_MACHINE_ERROR = 81309 ;
	public final int INVALID_POSTGRES_BIN_LOCATION_ERROR = 81310 ;
	
	public final int BLANK_BACKUP_LOCATION_ERROR = 81311 ;
	public final int INVALID_BACKUP_LOCATION_ERROR = 81312 ;
	public final int BACKUP_SUCESS_MESSAGE = 81313 ;
	public final int SUCESS = 81314 ;
	public final int RESTORE_SUCESS_MESSAGE = 81315 ;
	public final int CANCEL_LABEL = 81316 ;
	public final int CONNECTION_LABEL = 81317 ;
	public final int CONNECTION_DIALOG_TITLE = 81318 ;
	public final int CONNECTION_DIALOG_HOST_LABEL = 81319 ;
	public final int CONNECTION_DIALOG_PORT_LABEL = 81320 ;
	
	public final int CONNECTION_DIALOG_USER_LABEL = 81321 ;
	public final int CONNECTION_DIALOG_PASSWORD_LABEL = 81322 ;
	public final int CONNECTION_DIALOG_DATABASE_LABEL = 81323 ;
	public final int CONNECTION_DIALOG_BLANK_HOST_ERROR = 81324 ;
	public final int CONNECTION_DIALOG_BLANK_PORT_ERROR = 81325 ;
	public final int CONNECTION_DIALOG_BLANK_USER_ERROR = 81326 ;
	public final int CONNECTION_DIALOG_BLANK_PASSWORD_ERROR = 81327 ;
	public final int CONNECTION_DIALOG_BLANK_DATABASE_ERROR = 81328 ;
	public final int CANNOT_CONNECT_TO_DATABASE_ERROR = 81329 ;
	public final int OTHER_USER_CONNECTED_TO_DB_WHILE_BACKUP_RESTORE = 81330 ;
	
	
	public final int BACKUP_RESTORE_BUTTON_INDATABSE_SETTING_PANEL = 81331 ;
	public final int COMMON_STORAGE_NOT_FOUND_ERROR = 81332;
	public final int COMMON_STORAGE_WRITE_PERMISSION_ERROR = 81333 ;
	public final int INVALID_BACKUP_ERROR = 81334;
	public final int BACKUP_WARNING_TITLE = 81335;
	public final int BACKUP_RESTORE_CONFIRMATION_MESSAGE = 81336;
	public final int SHOW_GENES_IN_GENE_VIEW_LABEL = 81337;
	public final int SHOW_CYTOBAND_INFO_IN_GENE_VIEW_LABEL = 81338 ;
	public final int CYTOGENOMICS_PRELOADED_TRACK_UPDATE_MSG = 81339 ;
	public final int CHECK_FOR_TRACKS_UPDATE_AT_APPLICATION_STARTUP = 81340;
	
	public final int AUTO_UPDATE_TRACK_SETTINGS = 81341;
	public final int UPDATE_TRACKS = 81342;
	public final int TRACK_NAME_HEADER = 81343;
	public final int UPDATE_TRACK = 81344;
	public final int SELECTED_TRACKS_HAVE_BEEN_DOWNLOADED_SUCCESSFULLY = 81345;
	public final int FOLLOWING_TRACLS_CANNOT_BE_UPDATED_MSG = 81346;
	public final int SAMPLE_REVIEW_CLEAR_FILTERS = 81347 ;
	public final int NA_OLD_VERSION = 81348 ;
	public final int CANNOT_DELETE_TRACK_TEMPLATE_MSG = 81349 ;
	public final int OPEN_TRIAGE_HEADER = 81350;
	
	public final int SET_DEFAULT_METHOD_FOR_NEW_DESIGN = 81351 ;
	public final int DELETE_ATTRIBUTES = 81352 ;
	public final int NO_CUSTOM_ATTRIBYTES_PRESENT = 81353;
	public final int ATTRIBUTE_NAME = 81354;
	public final int DELETE_ATTRIBUTE_MSG = 81355;
	public final int SELECTED_ATTRIBUTES_ARE_DELETED_MSG = 81356;
	public final int ATTRIBUTE_AUDIT = 81357 ;
	public final int GENE_NAME_FONT_SIZE = 81358 ;
	public final int NO_TRACK_UPDATES_ARE_AVAIALBLE = 81359;
	public final int TRACK_UPDATES = 81360 ;
	
	public final int PROBLEM_WITH_CONNECTION = 81361;
	public final int CONNECTION_LOST = 81362;
	public final int NO_OF_FILTERED_PROBES = 81363;
	public final int SPECIAL_CHARACTERS_PRESENT_IN_ATTRIBUTES = 81364;
	public final int FE_EXTRACTION_FILES_LOCATION = 81365;
	public final int FE_COMMONS_EXTRACTIONS_FOLDER = 81366;
	public final int ARRAY_NAME_TOOLTIP = 81367;
	public final int CHR_START_STOP_TOOLTIP = 81368;
	public final int LOGRATIO_TOOLTIP = 81369;
	public final int PROBE_NAME_TOOLTIP = 81370;
	
	public final int DESC_TOOLTIP = 81371;
	public final int CHR_SNP_POSITION_TOOLTIP = 81372;
	public final int SNP_ID_TOOLTIP = 81373;
	public final int GENOTYPE_TOOLTIP = 81374;
	public final int CONNECTED_USERS_INFO = 81375 ;
	public final int NO_USERS_CONNECTED = 81376;
	public final int MACHINE_NAME = 81377;
	public final int USER_NAME = 81378;
	public final int LAST_LOGIN_TIME = 81379;
	public final int CONNECTED_USERS = 81380;
	
	public final int START = 81381;
	public final int STOP = 81382;
	public final int GENE_NAME_CRITERIA_HEADER = 81383;
	public final int INTERVAL_CRITERIA_HEADER = 81384;
	public final int GENE_NAME_SEARCH_RADIO_LABEL = 81385;
	public final int INTERVAL_SEARCH_RADIO_LABEL = 81386;
	public final int RECORD_SEARCH_TABLE_WARNING = 81387;
	public final int INTERVAL_FALL_IN_LABEL = 81388;
	public final int CONTAINED_LABEL = 81389;
	public final int OVERLAP_LABEL = 81390;
	
	public final int RECORD_TYPE_LABEL = 81391;
	public final int ALL_RECORDS_LABEL = 81392;
	public final int SIGN_OFF_RECORDS_LABEL = 81393;
	public final int CANNOT_BLANK_ERROR = 81394 ;
}
