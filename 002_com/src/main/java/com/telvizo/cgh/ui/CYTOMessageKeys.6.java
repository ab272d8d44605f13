package com.telvizo.cgh.ui;

/**
 * CYTOMessageKeys provides the message key values used in the properties file
 * to retrieve the typical string values.
 */
public interface CYTOMessageKeys {

    /**
     * Message key for Aberration details.
     */
    public static final int ABERRATION_BED_REPORT = 83237;

    /**
     * Message key for LOH details.
     */
    public static final int LOH_BED_REPORT = 83238;

    /**
     * Message key for interval details.
     */
    public static final int ABERRATION_AND_LOH_BED_REPORT = 83239;

    /**
     * Message key to export as GDN.
     */
    public static final int EXPORT_GDN_TO_FILE = 83240;

    /**
     * Message key : A File with the specified name <code>sFileName</code>
     * already exists.
     */
    public static final int FILE_ALREADY_EXISTS = 83241;

    /**
     * Message key : A File with the specified name on the specified path
     * <code>sPathName</code> has been created successfully.
     */
    public static final int FILE_CREATED_SUCCESSFULLY = 83242;

    /**
     * Message key : Red channel label.
     */
    public static final int RED_CHANNEL_LABEL = 83243;

    /**
     * Message key : Green channel label.
     */
    public static final int GREEN_CHANNEL_LABEL = 83244;

    /**
     * Message key : File with the name <code>sFileName</code> can't be
     * created in the directory <code>sPath</code>.
     */
    public static final int FILE_CAN_NOT_BE_CREATED = 83245;

    /**
     * Message to display probe based metrics report name.
     */
    public static final int PROBE_BASED_REPORT_NAME_LABEL = 83246;

    /**
     * Message to display LOH based metrics report name.
     */
    public static final int LOH_BASED_REPORT_NAME_LABEL = 83247;

    /**
     * Message to display SNP(with LOH and CNV) based metrics report name.
     */
    public static final int SNP_LOH_BASED_REPORT_NAME_LABEL = 83248;

    /**
     * Message to display name of the Channel.
     */
    public static final int CHANNEL_NAME_LABEL = 83249;

    /**
     * Message for the title to change the channel color.
     */
    public static final int CHANNEL_COLOR_DLG_TITLE = 83250;

    /**
     * Message to display title on the channel color panel.
     */
    public static final int CHANNEL_COLOR_PANEL_TITLE = 83251;

    /**
     * Message to display button text to change the channel color.
     */
    public static final int CHANGE_CHANNEL_COLOR_BTN = 83252;

    /**
     * Message to the checkbox for the classification count visibility.
     */
    public static final int SHOW_CLASSI_COUNT_CHECKBOX = 83253;

    /**
     * Message to the panel text showing count for classification categories.
     */
    public static final int SHOW_CLASSI_COUNT_PANEL = 83254;

    /**
     * CheckBox to display Metrics View.
     */
    public static final int SHOW_QC_METRICS = 83255;

    /**
     * Atleast one classification must be present when panel is visible.
     */
    public static final int SELECT_ATLEAST_ONE_CLASSIFICATION = 83256;

    /**
     * Show/Hide interval data grid header.
     */
    public static final int SHOW_HIDE_INTERVAL_COLUMN_HEADER = 83257;

    /**
     * show /Hide cytoband interval column.
     */
    public static final int CYTOBAND_COLUMN_HEADER = 83258;

    /**
     * Message key for protocol.
     */
    public static final int PROTOCOL = 83259;

    /**
     * Common intervals report header string.
     */
    public static final int COMMON_INTERVALS_REPORT_HEADERS = 83260;

    /**
     * Uncommon intervals report header string.
     */
    public static final int UNCOMMON_INTERVALS_REPORT_HEADERS = 83261;

    /**
     * Common intervals report title.
     */
    public static final int COMMON_INTERVALS_REPORT_TITLE = 83262;

    /**
     * Uncommon intervals report title.
     */
    public static final int UNCOMMON_INTERVALS_REPORT_TITLE = 83263;

    /**
     * All suppressed interval description.
     */
    public static final int SUPRESSED_INTERVAL_DESC = 83264;

    /**
     * Number of intervals present in common /uncommom report generations.
     */
    public static final int NUMBER_OF_INTERVALS_IN_COMMON_UNCOMMON_REPORT
    = 83265;

    /**
     * Message key -Interval suppressed because of AE fiter.
     */
    public static final int INTERVAL_SUPRESSED = 83266;

    /**
     * Message key -Interval is present in the report.
     */
    public static final int INTERVAL_PRESENT = 83267;

    /**
     * Excel report message.
     */
    public static final int EXCEL_REPORT = 83268;

    /**
     * PDF report message.
     */
    public static final int PDF_REPORT = 83269;

    /**
     * Open report message.
     */
    public static final int OPEN_REPORT = 83270;

    /**
     * Threshold value must contain a value.
     */
    public static final int THRESHOLD_MUST_CONTAIN_VALUE = 83271;

    /**
     * Message for Guideline thresholds within range.
     */
    public static final int THRESHOLD_MUST_BE_IN_RANGE_MSG = 83272;

    /**
     * Specify a valid threshold.
     */
    public static final int PLEASE_SPECIFY_VALID_THRESHOLD = 83273;

    /**
     * No data present for generating report.
     */
    public static final int NO_DATA_PRESENT_FOR_GENERATING_REPORT = 83274;

    /**
     * A new metric set has been created.
     */
    public static final int QC_METRIC_SET_SAVED_SUCCESSFULLY = 83275;

    /**
     * Message key : Metric Set Name.
     */
    public static final int QCMETRIC_SET_NAME_LBL = 83276;

    /**
     * Message key : Title for Metric set.
     */
    public static final int QCMETRIC_SET_NAME_DLG_TITLE = 83277;

    /**
     * Message key : Metric set name already exists.
     */
    public static final int QCMETRIC_SET_NAME_EXIST = 83278;

    /**
     * Threshold button at Filter by metrics panel.
     */
    public static final int QCMETRIC_THRESHOLD_BTN = 83279;

    /**
     * The title for Metric Set Configuration Dialog.
     */
    public static final int METRICSET_CONFIGURATION_TITLE = 83280;

    /**
     * Message key : Incorrect values for thresholds entered.
     */
    public static final int METRICSET_INVALID_THRESHOLD_MSG = 83281;

    /**
     * Column names for Threshold table.
     */
    public static final int METRICSET_THRESHOLD_TABLE_COLUMNS = 83282;

    /**
     * Message for Visualization Name.
     */
    public static final int VISUALIZATION_NAME = 83283;

    /**
     * Message for unallow special characters in qc metric set name.
     */
    public static final int NO_SPECIAL_CHARACTER_ALLOW_QCMETRICSET = 83284;

    /**
     * Message for metric set combo on QC Metric view
     */
    public static final int QCMETRIC_SET_LBL = 83285;


    /**
     * Message key fot FE Protocol
     */
    public static final int FE_PROTOCOL = 83286;

    /**
     * msg key
     */
    public static final int JOB_NAME_FOLDERS_EXISTS = 83287;

    /**
     * msg key
     */
    public static final int JOB_NAME_EXISTS = 83288;

    /**
     * msg key
     */
    public static final int USE_TIME_STAMP_OPTION = 83289;

    /**
     * msg key
     */
    public static final int JOB_NAME_FIELD_INFO_LABEL = 83290;

    /**
     * msg key
     */
    public static final int PREFIX_TEXT_JOB_NAME = 83291;

    /**
     * msg key
     */
    public static final int OUTPUT_SETTINGS_FOR_JOB_NAME_OUTPUT_FOLDER
    = 83292;

    /**
     * msg key
     */
    public static final int SAMPLE_OUTPUT_EXISTS_DIALOG_LABEL = 83293;

    /**
     * msg key
     */
    public static final int JOB_NAME_EXISTS_DIALOG_LABEL = 83294;

    /**
     * msg key
     */
    public static final int PREFIX_TEXT_JOB_NAME_BLANK = 83295;

    /**
     * msg key
     */
    public static final int TO_CREATE_JOB_FOLDER_BY_ARRTIBUTE_PROVIDE_ATTRBUTE_VALUE
    = 83296;

    /**
     * msg key
     */
    public static final int TWO_OR_MORE_VALUES_SAME_FOR_JOB_NAME_SAMPLE_ATTRIBURES
    = 83297;

    /**
     * msg key
     */
    public static final int PREFIX_TEXT_JOB_NAME_CONTAINT_SPAICIAL_CHARACTERS
    = 83298;

    /**
     * msg key
     */
    public static final int FILE_EXISTS_RENAMED_TO = 83299;

    /**
     * msg key
     */
    public static final int DEFAULT_JOB_NAME_FOR_FOLDER = 83300;

    /**
     * msg key
     */
    public static final int CONFIRM_SAMPLE_INFO_CORRECT = 83301;

    /**
     * msg key
     */
    public static final int BUTTON_CONFIRM = 83302;

    /**
     * msg key
     */
    public static final int BUTTON_CANCEL = 83303;

    /**
     * msg key
     */
    public static final int INVALID_THRESOLD_VALUE = 83304;

    /**
     * msg key
     */
    public static final int CARTAGENIA_WRONG_PROXY = 83305;

    /**
     * msg key
     */
    public static final int PARTNERS_WRONG_USERNAME_PASSWORD = 83306;

    /**
     * msg key
     */
    public static final int PARTNERS_WRONG_URL = 83307;

    /**
     * msg key
     */
    public static final int CARTAGENIA_UPLOAD_FAILED = 83308;

    /**
     * msg key
     */
    public static final int LOGS_USED_SA_FOR_SAMPLE_OUTPUT = 83309;

    /**
     * msg key
     */
    public static final int LOGS_USED_SA_FOR_JOB_NAME = 83310;

    /**
     * msg key
     */
    public static final int LOGS_USED_TIME_STAMP = 83311;

    /**
     * msg key
     */
    public static final int LOGS_CHANGED_SA_FOR_SAMPLE_OUTPUT = 83312;

    /**
     * msg key
     */
    public static final int LOGS_CHANGED_SA_FOR_JOB_NAME = 83313;

    /**
     * msg key
     */
    public static final int LOGS_PREFIX_TEXT_CHANGED = 83314;

    /**
     * msg key
     */
    public static final int NON_EMPTY_METRICSET_MSG = 83315;

    /**
     * msg key
     */
    public static final int CY5_COLOR_CHANGED_MSG = 83316;

    /**
     * msg key
     */
    public static final int CY3_COLOR_CHANGED_MSG = 83317;

    /**
     * msg key
     */
    public static final int CHANGE_CHANNEL_COLOR = 83318;

    /**
     * msg key for View Save
     */
    public static final int VIEW_SAVE = 83319;

    /**
     * msg key
     */
    public static final int MULTIPLE_SIGN_OFF_MESSAGE = 83320;

    /**
     * msg key
     */
    public static final int MULTIPLE_SIGN_OFF_TITLE = 83321;

    /**
     * msg key for DATABSE_BACKUP_FAILED_MESSAGE .
     */
    public static final int DATABSE_BACKUP_FAILED_MESSAGE = 83322;

    /**
     * msg key for DATABSE_RESTORE_FAILED_MESSAGE .
     */
    public static final int DATABSE_RESTORE_FAILED_MESSAGE = 83323;

    /**
     * msg key for DATABSE_BACKUP_FAILED_TITLE .
     */
    public static final int DATABSE_BACKUP_FAILED_TITLE = 83324;

    /**
     * msg key for DATABSE_RESTORE_FAILED_TITLE .
     */
    public static final int DATABSE_RESTORE_FAILED_TITLE = 83325;

    /**
     * mesg key for Cannot run ivf non ivf together message
     */
    public static final int IVF_NON_IVF_WFS_CANNOT_RUN_TOGATHER_MSG = 83326;

    /**
     * mesg key for export exon probe
     */
    public static final int EXON_NO = 83327;

    /**
     * mesg key for export exon probe
     */
    public static final int PROBE_HEADER = 83328;

    /**
     * mesg key for export exon probe success message.
     */
    public static final int EXON_EXPORT_SUCCESS_MESSAGE = 83329;

    /**
     * mesg key for export exon probe success header.
     */
    public static final int EXON_EXPORT_SUCCESS_HEADER = 83330;

    /**
     * msg key
     */
    public static final int AUTOMATION_SAMPLE_AND_JOB_NAME_WARNING = 83331;

    /**
     * msg key
     */
    public static final int SIGNED_OFF_RECORD_INTERVALS_MSG = 83332;

    public static final int PROTOCOL_LABEL = 83333;

    public static final int PROTOCOL_LABEL_MSG = 83334;

    public static final int EXISTING_PROTOCOL_LABEL_MSG = 83335;

    public static final int SINGLE_CELL_PROTOCOL_MSG = 83336;

    public static final int METRIC_EVALUATION = 83337;

    /**
     * msg key
     */
    public static final int LOGS_PREFIX_CHECKBOX_SELECTED = 83338;

    /**
     * msg key
     */
    public static final int LOGS_PREFIX_CHECKBOX_DISABLED = 83339;

    public static final int NO_SAF_ROW_FOUND_MSG = 83340;

    public static final int ABERRATION_STATE_VIEW_PREF_LABEL = 83341;

    public static final int CLASSI_COUNT_VIEW_PREF_LABEL = 83342;

    public static final int SAMPLE_OUTPUT_NAME_EXCEED_SIZE = 83343;

    public static final int NO_SAMPLE_OUTPUT_WITH_SPL_CHAR = 83344;

    public static final int UPLOAD_TO_PARTNERS_AFTER_SIGN_OFF = 83345;

    public static final int DELETE_IMAGE = 83346;

    public static final int AGILENT_LICENSE_IS_EXPIRED = 83347;

    /**
     * msg key
     */
    public static final int JOB_NAME_SAMPLE_ATTRIBUTE_VALUE_IS_NULL = 83348;

    /**
     * msg key
     */
    public static final int SAMPLE_OUTPUT_SAMPLE_ATTRIBUTE_VALUE_IS_NULL
    = 83349;

    /**
     * msg key
     */
    public static final int PARTNERS_CONNECTION_TIMEOUT = 83350;

    /**
     * msg key
     */
    public static final int NO_METRIC_SET_FOR_PROTOCOL = 83351;

    public static final int UPDATE_DESIGN_MAPPING = 83352;

    public static final int FILE_ALREADY_OPENED_CLOSE_BEFORE_PROCEEDING
    = 83353;

    public static final int OMIM = 83354;

    public static final int DGV_HG19 = 83355;

    public static final int DGV_HG18 = 83356;

    public static final int ENSEMBLE = 83357;

    public static final int NCBI_ENTREZ = 83358;

    public static final int PUBMED = 83359;

    public static final int GO_MENU = 83360;

    public static final int KEGG_HUMAN = 83361;

    public static final int GOOGLE = 83362;

    public static final int DELETE_CONFIRMATION_METRIC_SET_MESSAGE = 83363;

    public static final int DELETE_METRIC_SET_MESSAGE = 83364;

    public static final int DELETE_METRIC_SET_PROTOCOL_MESSAGE = 83365;

    public static final int DELETE_METRIC_SET_MESSAGE_DLG_TITLE = 83366;

    public static final int SINGLE_CELL_DIALOG_MESSAGE = 83367;

    public static final int MULTIPLE_SIGNOFF_SUCESS_MESSAGE = 83368;

    public static final int SINGLE_CELL_TRIAGE_GENOME_VIEW_TITLE_FOR_SINGLE_RECORD = 83369;

    public static final int MAX_SIGN_OFF_RECORDS_ERROR = 83370;

    public static final int APPLICATION_SHUT_DOWN_AFTER_DATA_BACKUP_CANCELLATION = 83371;

    public static final int AUTOMATION_WORKFLOW_FOLDER_EXISTS = 83372;

    public static final int BELOW_SELECTED_FOLDER_DOES_NOT_EXIST = 83373;

    /**
     * Message key : Select At least one chromosome
     */
    public static final int SELECT_CHROMOSOME = 83374;

    /**
     * Message key :single cell configuration
     * image is  not present in console
     */
    public static final int SINGLE_CELL_CONFIG_IMG_IN_CONSOLE = 83375;

    /**
     * Message key :track details saved
     */
    public static final int TRACK_DETAILS_SAVED = 83376;

    /**
     * Message key :Show CGH QC Metric view
     */
    public static final int SHOW_CGH_QC_METRICS = 83377;

    /**
     *Text entered should not exceed the allowed length
     */
    public static final int TEXT_ENTERED_SHOULD_NOT_EXCEED_MSG = 83378;

    /**
     *for Single cell triage when copy number analysis method is selected.
     */
    public static final int SINGLE_CELL_ANALYSIS_METHOD_MESSAGE = 83379;

    /**
     * invalid proxy or no connection exist
     */
    public static final int CARTAGENIA_CONNECTION_PROXY_FAILURE = 83380;

    /**
     * Cartagenia connection failure
     */
    public static final int CARTAGENIA_CONNECTION_FAILURE_PROXY_OR_CONNECTION_TIMEOUT
    = 83381;

    public static final int CT_GENOMIC_REGION_SECTION_TITLE = 83382;

    public static final int START_OR_STOP_CANNOT_BE_BLANK = 83383;

    public static final int TITLE_CHR_WISE_REGION = 83384;

    public static final int GENOMIC_REGION_IS_PRESENT = 83385;

    public static final int GENOMIC_REGION_ADDED_SUCCESS = 83386;

    /**
     *Message key for export cr title
     */
    public static final int EXPORT_CR_TITLE_SIGN_OFF_COMMENTS = 83387;

    /**
     *Message key for If no comments added by the user
     */
    public static final int NO_SIGN_OFF_COMMENTS_ADDED = 83388;

    /**
     *Message key to enter sign off comments
     */
    public static final int ENTER_SIGN_OFF_COMMENTS = 83389;

    /**
     *Message key to enter signed off comments
     */
    public static final int ENTER_SIGNED_OFF_COMMENTS = 83390;

    /**
     *Message key to ask whether to edit the template.
     */
    public static final int DO_YOU_WANT_TO_EDIT_TEMPLATE = 83391;

    /**
     *Message key to SAVE_TEMPORARY
     */
    public static final int SAVE_TEMPORARY = 83392;

    /**
     * Message key for saving interval based report column names
     * without min/max info during worfklow execution.
     */
    public static final int INTERVAL_BASED_REPORT_COLUMN_NAMES_WITHOUT_MIN_MAX_INFO_DURING_WORFLOW_EXECUTION
    = 83393;

    /**
     * Message key for saving interval based report column names with
     * min/max info during worfklow execution.
     */
    public static final int INTERVAL_BASED_REPORT_COLUMN_NAMES_WITH_MIN_MAX_INFO_DURING_WORFLOW_EXECUTION
    = 83394;

    /**
     * Message key for Copy Files Of Job Folder.
     */
    public static final int COPY_FILES_OF_JOB_FOLDER = 83395;

    /**
     * Message key for Copy Files Of Job Folder Description.
     */
    public static final  int COPY_FILES_OF_FOLDER_DESCRIPTION = 83396;

    /**
     * Message key for Error Copy File Path.
     */
    public static final int ERROR_COPY_FILE_PATH = 83397;

    /**
     * Message key for Title of Copy Files Of Job Folder.
     */
    public static final int TITLE_COPY_FILES_OF_JOB_FOLDER = 83398;

    /**
     * Message key for Double click to open.
     */
    public static final int DOUBLE_CLICK_TO_OPEN = 83399;

    /**
     * Message key for Error Copy File Folder Cannot Access.
     */
    public static final int ERROR_COPY_FILE_FOLDER_CANNOT_ACCESS = 83400;

    /**
     * Message key for Error Copy File Folder Not Exist.
     */
    public static final int ERROR_COPY_FILE_FOLDER_NOT_EXIST = 83401;

    /**
     * Message key for Error Copy File Folder Space Full.
     */
    public static final int ERROR_COPY_FILE_FOLDER_SPACE_FULL = 83402;

    /**
     * Message key for Error Copy File Folder.
     */
    public static final int ERROR_COPY_FILE_FOLDER_FAILED = 83403;

    /**
     * Message key for Search By search criteria radio lable.
     */
    public static final int ATTRIBUTES_SEARCH_RADIO_LABEL = 83404;

    /**
     * Message key for Search By search criteria header text.
     */
    public static final int ATTRIBUTES_SEARCH_CRITERIA_HEADER = 83405;

    /**
     * Message key for Interval notes attribute.
     */
    public static final int ATTRIBUTE_INTERVAL_NOTES = 83406;

    /**
     * Message key for Abberation type attribute.
     */
    public static final int ATTRIBUTE_ABERRATION_TYPES = 83407;

    /**
     * Message key for abberation size attribute.
     */
    public static final int ATTRIBUTE_ABERRATION_SIZE = 83408;

    /**
     * Message key for number of probes attribute.
     */
    public static final int NO_OF_PROBES = 83409;

    /**
     * Message key for interval state attribute.
     */
    public static final int INTERVAL_STATE = 83410;

    /**
     * Message key for record by date attribute.
     */
    public static final int RECORD_BY_DATE = 83411;

    /**
     * Message key for This Week.
     */
    public static final int THIS_WEEK = 83412;

    /**
     * Message key for This Month.
     */
    public static final int THIS_MONTH = 83413;

    /**
     * Message key for From to dates.
     */
    public static final int FROM_TO_TO = 83414;

    /**
     * Message key for sample note.
     */
    public static final int SAMPLE_NOTE = 83415;

    /**
     * Message key for probe count negative.
     */
    public static final int PROBE_COUNT_NEGATIVE = 83416;

    /**
     * Message key for Save criteria.
     */
    public static final int SAVE_CRITERIA = 83417;

    /**
     * Message key for Interval Note.
     */
    public static final int INTERVAL_NOTE = 83418;

    /**
     * Message key for Enter the criteria name.
     */
    public static final int ENTER_CRITERIA_NAME = 83419;

    /**
     * Message key for Criteria name already exist.
     */
    public static final int QUERY_ALREADY_EXIST_MSG = 83420;

    /**
     * Message key for Criteria name can't be blank.
     */
    public static final int QUERY_NAME_BALANK = 83421;

    /**
     * Message key for Criteria name exceeding the character limit.
     */
    public static final int QUERY_NAME_CHAR_LIMIT = 83422;

    /**
     * Message key for Search Criteria created.
     */
    public static final int QUERY_CREATED_SUCCESSFULLY = 83423;

    /**
     * Message key for To date cannot be less than From date.
     */
    public static final int FROM_DATE_CANNOT_BE_GREATER_THAN_TO = 83424;

    /**
     * Message key for No record found for searched criteria.
     */
    public static final int NO_RECORD_FOUND_FOR_SEARCHED_CRITERIA = 83425;

    /**
     * Message key for Interval classification attribute.
     */
    public static final int INTERVAL_CLASSIFICATION = 83426;

    /**
     * Message key for Aberration type.
     */
    public static final int ABERRATION_TYPE = 83427;

    /**
     * Message key for LOH interval count abberation type.
     */
    public static final int LOH = 83428;

    /**
     * Message key for Audit History.
     */
    public static final int AUDIT_HISTORY = 83429;

    /**
     * Message key for Copy File Of Job Folder Started.
     */
    public static final int INFO_COPY_FILE_FOLDER_STARTED = 83430;

    /**
     * msg for Sign off comment label
     */
    public static final int SIGN_OFF_COMMENTS_NON_MANDATORY_LABEL = 83431;

    /**
     * msg - record column header
     */
    public static final int RECORD_COLUMN_HEADER = 83432;

    /**
     * msg - Aberration track delete msg
     */
    public static final int ABERRATION_TRACK_DELETE_MSG = 83433;

    /**
     * msg - Collapse all tracks
     */
    public static final int TRACKS_COLLAPSE_ALL = 83434;

    public static final int TRACKS_EXPAND_ALL = 83435;

    /**
     * msg- Local settings Amplification line
     */
    public static final int LOCAL_SETTINGS_AMPLIFICATION_LINE = 83436;

    /**
     * msg- Local settings Deletion line
     */
    public static final int LOCAL_SETTINGS_DELETION_LINE = 83437;

    /**
     * msg- FAVORITES_LIST name
     */
    public static final int FAVORITES_LIST = 83438;

    /**
     * msg- DUPLICATE_VALUE_IN_FAVORITES_LIST
     */
    public static final int DUPLICATE_VALUE_IN_FAVORITES_LIST = 83439;


    /**
     * Message key - For view prefernces rulers.
     */
    public static final int VIEW_PREFERENCES_GUIDING_LINES = 83440;

    /**
     * Message key - For spikein determination.
     */
    public static final int SPIKEIN_DETERMINATION_MSG = 83441;

    public static final int SPIKEIN_IDENTIFIER_FOUND_MSG = 83442;

    public static final int ABERRATION_VIEW = 83443;

    public static final int CYTOBAND_VIEW = 83444;

    public static final int ABERRATION_VIEW_TOOLTIP = 83445;

    public static final int CYTOBAND_VIEW_TOOLTIP = 83446;

    public static final int TRACK_VIEW = 83447;

    /**
     * Message for checking Spikein Identifier
     */
    public static final int USER_SPIKEIN_IDENTIFIER_MSG = 83448;

    /**
     * Message for Spikein Identifier result
     */
    public static final int USER_SPIKEIN_RESULT_MSG = 83449;


    /**
     * Message key for Total number of CGH Probes on Array Design.
     */
    public static final int NO_OF_CGH_PROBES = 83450;

    /**
     * Message key for Total number of SNP Probes on Array Design.
     */
    public static final int NO_OF_SNP_PROBES = 83451;

    /**
     * Message key to display Add Record menu text.
     */
    public static final int ADD_RECORD = 83452;

    /**
     * Message key for new Multi sample triage view.
     */
    public static final int NEW_MSV = 83453;

    /**
     * Message key for import spikeins filter.
     */
    public static final int IMPORT_SPIKEINS = 83454;

    /**
     * Message key for Spikeins imported Successfully.
     */
    public static final int SPIKEINS_IMPORTED_SUCCESSFULLY_MSG = 83455;

    /**
     * Message key for select design msg for select spikeins.
     */
    public static final int SELECT_DESIGN_MSG_FOR_SPIKEINS = 83456;

    /**
     * Message key for title for spike ins information assocoation dialog.
     */
    public static final int SPIKEINS_INFORMATION_ASSOCOATION_TITLE = 83457;

    /**
     * Message key for suppress interval tool tip.
     */
    public static final int SUPRESS_INTERVAL_BY = 83458;

    /**
     * Message key for suppress interval tool tip By Aberration Type.
     */
    public static final int SUPRESS_INTERVAL_BY_ABERRATION_TYPE = 83459;

    /**
     * Message key for suppress interval tool tip  By size.
     */
    public static final int SUPRESS_INTERVAL_BY_SIZE = 83460;

    /**
     * Message key for suppress interval tool tip By Genes.
     */
    public static final int SUPRESS_INTERVAL_BY_GENES = 83461;

    /**
     * Message key for suppress interval tool tip By Interval state.
     */
    public static final int SUPRESS_INTERVAL_BY_INTERVAL_STATE = 83462;

    /**
     * Message key for suppress interval tool tip By Interval Classification.
     */
    public static final int SUPRESS_INTERVAL_BY_CLASSIFICATION = 83463;

    /**
     * Message key for suppress by Interval state.
     */
    public static final int SELECT_INTERVAL_STATE_FOR_SUPRESS = 83464;

    /**
     * Message key for enter Interval Size.
     */
    public static final int ENTER_INTERVAL_SIZE = 83465;


    /**
     * Message key for Suppress Interval condition combo.
     */
    public static final int SUPRESS_INTERVAL_CONDITION = 83466;

    /**
     * Message key for select Suppress Interval classification.
     */
    public static final int SUPRESS_INTERVAL_SELECT_CLASSIFICATION = 83467;

    /**
     * Message key for Suppress Button text.
     */
    public static final int SUPRESS_BUTTON_TEXT = 83468;

    /**
     * Message key for UnSuppress button text.
     */
    public static final int UNSUPRESS_BUTTON_TEXT = 83469;

    /**
     * Message key for cancel Suppress button text.
     */
    public static final int CANCEL_SUPRESS_BUTTON_TEXT = 83470;

    /**
     * Message key for tiltle for dialog Suppress / uunsuppress interval.
     */
    public static final int SUPRESS_DIALOG_TITLE_TEXT = 83471;

    /**
     * Message key for select one gene for suppression.
     */
    public static final int SELECT_GENES_FOR_SUPRESS = 83472;

    /**
     * Message key for suppress interval tool tip By Chromosime.
     */
    public static final int SUPRESS_INTERVAL_BY_CHROMOSOME = 83473;

    /**
     * Message key for suppress interval panel
     * tooltip.
     */
    public static final int SUPRESS_ALL_INTERVAL = 83474;

    /**
     * Message key for unsuppress all intervals.
     */
    public static final int UNSUPRESS_ALL_INTERVAL = 83475;

    /**
     * Message key for select one chromosome for suppression.
     */
    public static final int SUPRESS_INTERVAL_SELECT_CHROMOSOMES = 83476;

    /**
     * Message key for suppress interval tool tip By Track name.
     */
    public static final int SUPRESS_INTERVAL_BY_TRACKS = 83477;

    /**
     * Message key for select one track for suppression.
     */
    public static final int SUPRESS_INTERVAL_SELECT_TRACKS = 83478;

    /**
     * Message key for number of intervals suppressed.
     */
    public static final int INTERVALS_SUPRESSED_MSG = 83479;

    /**
     * Message key for number of intervals unsuppressed.
     */
    public static final int INTERVALS_UNSUPRESSED_MSG = 83480;

    /**
     * Message key for supress interval size wrong.
     */
    public static final int ERROR_SUPRESS_INTERVAL_SIZE_WRONG = 83481;

    /**
     * Message key Color by sample change menu item.
     */
    public static final int COLOR_BY_SAMPLE = 83482;

    /**
     * Message key Color by interval type change menu item.
     */
    public static final int COLOR_BY_INTERVAL_TYPE = 83483;

    /**
     * Message key to display Toggle CGH / SNP views tooltip.
     */
    public static final int TOGGLE_CGH_SNP_VIEWS_TOOLTIP = 83484;

    /**
     * Message key for Add record confirmation.
     */
    public static final int CONFIRM_MESSAGE_FOR_ADD_RECORD = 83485;

    /**
     * Message key for Record Search Table warning on Add record.
     */
    public static final int RECORD_SEARCH_TABLE_WARNING_FOR_ADD_RECORD = 83486;

    /**
     * Message key when more records than the limit are selected in Record Search Table.
     */
    public static final int EXCCEDS_MAX_RECORD_SELECTION_LIMIT = 83487;

    /**
     * Message key when a single record cannot be removed from multi sample triage.
     */
    public static final int CANNOT_REMOVE_SINGLE_RECORD_FROM_MULTI_SAMPLE_TRIAGE = 83488;

    /**
     * Message key when the selected record cannot be removed from multi sample triage.
     */
    public static final int CANNOT_REMOVE_SELECTED_RECORD_FROM_MULTI_SAMPLE_TRIAGE = 83489;

    /**
     * Message key for hide abberation check box of x and y chromosomes  enabled.
     */
    public static final int HIDE_ABERRATIONS_OF_XY_CHRS_FOR_SINGLE_CELL_RECORD = 83490;

    /**
     * Message key for hide aberrations of xy dialog title.
     */
    public static final int TITLE_HIDE_ABERRATIONS_OF_XY = 83491;

    /**
     * Message key for hide aberrations of xy dialog message.
     */
    public static final int MSG_HIDE_ABERRATIONS_OFXY_CHR_FOR_SINGLE_CELL_RECORD = 83492;

    /**
     * Message key for aberrations of single cell records.
     */
    public static final int MSG_ABERRATIONS_SINGLE_CELL_RECORDS = 83493;

    /**
     * Message key to display Edit interval menu text .
     */
    public static final int EDIT_INTERVAL = 83494;

    /**
     * Message key to display Add interval menu text .
     */
    public static final int ADD_INTERVAL = 83495;

    /**
     * For jkey for gene view select region.
     */
    public static final int SELECT_GENE_VIEW_REGION = 83496;

    /**
     * For jkey for gene view select region dialog title.
     */
    public static final int SELECT_GENE_VIEW_REGION_TITLE = 83497;

    /**
     * For jkey for track view remove chart.
     */
    public static final int TRACK_VIEW_REMOVE_CHART = 83498;

    /**
     * For jkey for feature number tool tip.
     */
    public static final int FEATURE_NUMBER_TOOLTIP = 83499;

    /**
     * key for genome build validation error.
     */
    public static final int MULTI_SAMPLE_TRIAGE_GENOME_BUILD_VALIDATION = 83500;

    /**
     * key for genome build validation error for Add Record into MST.
     */
    public static final int MULTI_SAMPLE_TRIAGE_GENOME_BUILD_VALIDATION_FOR_ADD_RECORD = 83501;


    /**
     * Key for warning message, if user tries to add record already added in MST
     */
    public static final int RECORD_ALREADY_PRESENT_IN_MULTI_SAMPLE_TABLE = 83502;

    /**
     * Supress by abberation type check box.
     */
    public static final int SUPRESS_BY_ABERRATION_TYPE_LABEL = 83503;

    /**
     * Supress by size in kb label.
     */
    public static final int SUPRESS_BY_SIZE_IN_KB_LABEL = 83504;

    /**
     * Supress occurence error message.
     */
    public static final int ERROR_NO_INTERVAL_FOND = 83505;

    /**
     * Error message to select at least one track.
     */
    public static final int ERROR_SELECT_AT_LEAST_ONE_TRACK = 83506;


    /**
     * Title for for add edit spikeins.
     */
    public static final int ADD_EDIT_SPIKEINS = 83507;


    /**
     * Message for invalid start/Stop.
     */
    public static final int PROBE_START_STOP_TEXT = 83508;

    public static final int LABEL_SELECT_COLUMNS_TO_ADD_REMOVE = 83509;

    /**
     * msg- record search invalid date error.
     */
    public static final int SEARCH_RECORD_INVALID_DATE_ERROR = 83510;

    /**
     * msg- change colour of MST records.
     */
    public static final int CHANGE_COLOR_OF_RECORD = 83511;

    /**
     * msg- Remove record from Multi sample triage view.
     */
    public static final int REMOVE_RECORD_FROM_MULTI_SAMPLE_TRIAGE_VIEW = 83512;

    /**
     * msg- Cannot open new MST and triage.
     */
    public static final int CANNOT_OPEN_NEW_MST_AND_TRIAGE = 83513;

    /**
     * msg- Cannot open new MST and multisample.
     */
    public static final int CANNOT_OPEN_NEW_MST_AND_MULTISAMPLE = 83514;

    /**
     * msg- Cannot open multiple MST views.
     */
    public static final int CANNOT_OPEN_NEW_MST_SIMULTANEOUSLY = 83515;

    /**
     * msg- Cannot open new MST and single cell triage.
     */
    public static final int CANNOT_OPEN_NEW_MST_AND_SINGLE_CELLTRIAGE = 83516;


    /**
     * msg- No SNP probe in selected record
     */
    public static final int NO_SNP_PROBES_IN_RECORD_TITLE = 83517;

    /**
     * msg- No SNP probe in selected record
     */
    public static final int NO_SNP_PROBES_IN_RECORD_MESSAGE = 83518;

    /**
     * msg- No Spikein Identifier found
     */
    public static final int NO_SPIKEIN_IDENTIFIER_FOUND_MSG = 83519;

    /**
     * Key to display Tooltip, if aberration button is selected below Single Cellular Analysis option
     */
    public static final int ABERRATION_BUTTON_TOOLTIP = 83520;

    /**
     * Key to display Tooltip, if LOH button is selected below Single Cellular Analysis option
     */
    public static final int LOH_BUTTON_TOOLTIP = 83521;

    /**
     * Key to display Tooltip, if CGH Probes button is selected below Aberration Probes visualization option
     */
    public static final int CGH_PROBES_BUTTON_TOOLTIP = 83522;

    /**
     * Key to display Tooltip, if SNP Probes button is selected below Aberration Probes visualization option
     */
    public static final int SNP_PROBES_BUTTON_TOOLTIP = 83523;

    /**
     * Key to display Tooltip for the grid lines button
     */
    public static final int GRID_LINES_PROBES_BUTTON_TOOLTIP = 83524;

    /**
     * msg- Suppress / unsuppress intervals by.
     */
    public static final int SUPPRESS_UNSUPRES_INTERVALS_BY = 83525;

    /**
     * msg- Dialog title for add remove columns in single cell records.
     */
    public static final int ADD_REMOVE_COLUMNS_TITLE = 83526;

    /**
     * msg- Cannot cancel if new MST is open.
     */
    public static final int CANNOT_CANCEL_WHEN_NEW_MST_OPEN = 83527;

    /**
     * msg- Sign off not allowed for technician role.
     */
    public static final int SIGN_OFF_NOT_ALLOWED_FOR_TECHNICIAN = 83528;


    /**
     * msg- Select record to view in Multi sample triage.
     */
    public static final int SELECT_RECORD_IN_MULTI_SAMPLE_TRIAGE = 83529;

    /**
     * msg- Un select record to not view in Multi sample triage.
     */
    public static final int UNSELECT_RECORD_IN_MULTI_SAMPLE_TRIAGE = 83530;

    /**
     * msg- Copy all reports to the folder scussesffully.
     */
    public static final int COPY_ALL_REPORTS_FILES_SCCUSSEFULLY = 83531;


    /**
     * msg- Gene not found msg.
     */
    public static final int GENE_NOT_FOUND = 83532;

    /**
     * msg- Supress Interval error.
     */
    public static final int ERROR_SELECT_AT_LEAST_ONE_CRITERIA = 83533;

    /**
     * Interval Tooltip.
     */
    public static final int INTERVAL_TOOLTIP = 83534;

    /**
     * CgH probe info in gene view.
     */
    public static final int CGH_PROBE_INFO_IN_GENE_VIEW = 83535;

    /**
     * CGH and SNP probe info in gene view.
     */
    public static final int CGH_SNP_PROBE_INFO_IN_GENE_VIEW = 83536;

    /**
     * Interval count in gene view.
     */
    public static final int INTERVAL_COUNT_IN_GENE_VIEW = 83537;

    /**
     * Supress Interval error.
     */
    public static final int ERROR_SUPRESS_INTERVAL_CLASSIFICATION_BLANK = 83538;

    /**
     * Tooltip Title.
     */
    public static final int SNP_PROBE_INFO = 83539;

    /**
     * Tooltip Title.
     */
    public static final int CGH_PROBE_INFO = 83540;

    /**
     * Tooltip Title.
     */
    public static final int SIGNAL_INTENSITY_INFO = 83541;

    /**
     * Tooltip Title.
     */
    public static final int ABERRATION_INFO = 83542;

    /**
     * Tooltip Title.
     */
    public static final int EXON_TOOLTIP_INFO = 83543;

    /**
     * Tooltip Title.
     */
    public static final int INTERVAL_DETAILS_TOOLTIP = 83544;

    /**
     * Supress Interval error.
     */
    public static final int ERROR_SUPRESS_INTERVAL_TRACKS_BLANK = 83545;

    /**
     * Calculating text.
     */
    public static final int CALCULATING_STRING = 83546;

    /**
     * msg- Rename.
     */
    public static final int ABERRATION_TRACK_RENAME_MSG = 83547;

    /**
     * msg- Reset Triage Layout.
     */
    public static final int RESET_TRIAGE_LAYOUT = 83548;

    /**
     * msg- Supress Interval Select Options.
     */
    public static final int SUPRESS_INTERVAL_SELECT_OPTIONS = 83549;

    /**
     * msg- Supress Interval Select Type.
     */
    public static final int SUPRESS_INTERVAL_SELECT_TYPE = 83550;

}
