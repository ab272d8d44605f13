package com.telvizo.cgh.ui;

public interface CYTOMessageKeys {
    public static final int GENOMIC_BOUNDARY_PARAMETER_PANEL = 80656;
    public static final int DESC_GENOMIC_BOUNDARY = 80657;
    int TRACK_SETTINGS = 80658;
    int NO_TRACK_FOUND = 80659;
    int DELETE_TRACK_ERROR = 80660;
    int QUERY_RESULT_TRACK_TOOLTIP = 80661;
    int PROBLEM_WHILE_AUTHENTICATING_USER = 80662;
    int CANNOT_ADD_TIFF_FE_LOCATION_ERROR = 80663;
    int TRACK_ID_NOT_SELECTED = 80664;
    int DATABASE_PORT_NUMBER_INVALID = 80665;
    int GENOMIC_BOUNDARY = 80666;
    int GENOMIC_BOUNDARY_INCLUDE = 80667;
    int GENOMIC_BOUNDARY_TRACK_NAME = 80668;
    int DESIGN_NOT_PRESENT_IMPORT_DESIGN_FIRST = 80669;
    int BEFORE_CLOSE_APPLICATION = 80670;
    int DUPLICATE_NAMES = 80671;
    int SHOW_TRACK_IN_DGV = 80672;
    int VIEW_IN_DGV_DLG_TITLE = 80673;
    int COPY = 80674;
    int INVALID_SMB_MOUNT_CREDENTIALS = 80675;
    int INVALID_SMB_MOUNT_SERVER = 80676;
    int INVALID_BLANK_SMB_MOUNT_SERVER = 80677;
    int ENTER_SMB_MOUNT_SERVER_DETAILS = 80678;
    int SMB_MOUNT_SERVER_DETAILS_TEXT_LABEL = 80679;
    int SMB_MOUNT_SERVER_EXAMPLES = 80680;
    int CANNOT_ACCESS_COMMON_STORAGE_DIR = 80681;
    int ENTER_SMB_CREDENTIALS_NOTE = 80682;
    int BEFORE_SAVING_WORKFLOW_MAC = 80683;
    int TRACK_NAME_LENGTH_ERROR = 80684;
    int CAN_NOT_REPLACE_FILE_ALREADY_OPEN = 80685;
    int GLOBAL_SETTING_HISTORY_BTN_TITLE = 80688;
    static final int GLOBAL_SETTING_HISTORY_DIALOG_TITLE = 80689;
    static final int MANUAL_REASSIGN_WF_CONFIRMATION_MSG = 80690;


    static final int TRIAGE_INTERVAL_MAX_STOP_LOCATION_OUT_OF_RANGE = 80691;
    static final int TRIAGE_INTERVAL_MIN_START_LOCATION_OUT_OF_RANGE = 80692;
    static final int TRIAGE_INTERVAL_MIN_START_MAX_STOP_SHOULD_NOT_BE_SAME = 80693;
    static final int TRIAGE_INTERVAL_MINSTOP_SHOULD_NOT_BE_GREATER_THAN_MAXSTOP = 80694;
    static final int TRIAGE_INVALIDE_INTERVAL_MAX_STOP_LOCATION = 80695;
    static final int TRIAGE_INVALIDE_INTERVAL_MIN_START_LOCATION = 80696;
    static final int TRIAGE_MAX_STOP_VALUE_CANNOT_BE_BLANK = 80697;
    static final int TRIAGE_MIN_START_VALUE_CANNOT_BE_BLANK = 80698;
    static final int TRIAGE_INTERVAL_MINSTART_SHOULD_NOT_BE_GREATER_THAN_MAXSTART = 80699;

    static final int MANUAL_ADD_PEAK = 80700;
    static final int MANUAL_DELETE_PEAK = 80702;
    static final int MANUAL_ADD_PEAK_LR = 80703;
    static final int MANUAL_ADD_PEAK_CN = 80704;
    static final int MANUAL_PEAK_LR_CANNOT_BE_BLANK = 80705;
    static final int MANUAL_PEAK_CN_CANNOT_BE_BLANK = 80706;
    static final int MANUAL_PEAK_INVALID_LR = 80707;
    static final int MANUAL_PEAK_INVALID_CN = 80708;
    static final int MANUAL_PEAK_CN_GT_ZERO = 80709;
    static final int MANUAL_PEAK_ADD_SUCCSSFULLY = 80710;
    static final int MANUAL_PEAK_DELETE_MSG = 80711;

    static final int CGH_PEAK_ASSIGNMENT_CHART_TITLE = 80712;
    static final int CGH_LINE_FITTING_CHART_TITLE = 80713;
    static final int SNP_FIT_CHART_TITLE = 80714;
    static final int CGH_FIT_CHART_TITLE = 80715;
    static final int NORMALIZATION_CHART_TITLE = 80716;

    static final int SHOW_MANUL_FIT_COLUMN = 80717;
    static final int SAMPLE_MANAGER_SELECT_EXPERIMNT_FOR_MANUAL_REASIGN_PEAK = 80718;
    static final int OFISH_ID_TABLE_HEADER = 80719;
    static final int OFISH_FRAME_TITLE = 80720;

    //reassign peak
    static final int MANUAL_REASSIGN_CHECKOUT_MESSAGE = 80721;
    static final int ARRAY_CGH_TYPE = 80722;
    static final int SURESELECT_NGS_TYPE = 80723;
    static final int CLONE_FRACTION_TEXT = 80724;
    static final int NO_PEAKS_AVAILABLE_FOR_RERUN = 80725;
    static final int EARRAY_PARTNER = 80732;
    static final int EARRAY_LOGIN_CREDENTIALS = 80733;
    static final int PROVIDE_EARRAY_CREDENTIALS_INFO = 80734;
    static final int INTERVAL_SUMMARY_COLUMNS = 80735;
    static final int TEMPLATE_NAME = 80736;
    static final int VIEW_ABERRATION_INTERVALS = 80737;
    static final int NO_ABERRATION_INTERVALS = 80738;
    static final int SAMPLE_ATTRIBUTE_USED_IN_FILTER = 80739;
    static final int SAMPLE_ATTRIBUTE_USED_IN_QUERY = 80740;

    static final int INVALID_TRACK_FILE = 80762;

    static final int INTERVAL_SUMMARY_COLUMNS_WITHOUT_MIN_MAX_INFO = 80763;
    static final int AUTOMATED_WORKFLOW_SETTING_HISTORY = 80764;
    static final int PEAK_CN_AND_LOGRATIO_EQUAL_ERROR_MESSAGE = 80765;
    static final int PEAK_LOGRATIO_VALUE_ERROR_MESSAGE = 80766;
    static final int CANNOT_EDIT_PEAK_2_ERROR_MESSAGE = 80767;
    static final int PEAK_WITH_SAME_LOGRATIO_ERROR_MSG = 80768;
    static final int ADD_PEAK_PROBE_COUNT_NOTE = 80769;
    static final int SHOW_QC_FALG_COLUMN = 80770;
    static final int QC_FLAG_EXPERIMENTS_TITLE = 80771;
    static final int LAST_MODIFIED_BY = 80772;
    static final int OUTPUT_FOLDERNAME_INVALIED = 80773;
    static final int CHECK_FOR_EFISH_TRACK_UPDATE_STRING = 80774;
    static final int CHECK_IN_ORKEEP_CHECK_OUT_MESSAGE = 80775;
    static final int EFISH_TRACK_UPDATE_AVAILABLE = 80776;
    static final int DO_NOT_CHECK_EFISH_UPDATE = 80777;
    static final int EFISH_IS_GETTING_UPDATED_BY_SOME_USER_SKIPPING_CHECK = 80778;
    static final int EFISH_IS_GETTING_UPDATED_BY_SOME_USER = 80779;
    static final int CT_STEP2_MIN_MAX_OPTION = 80780;

    static final int ANALYSIS_METHOD_ALLREADY_EXISTS = 80785;

    static final int MIN_MAX_VALIDATION_TEXT =80786;
    static final int SPECIES = 80787;
    static final int MEAN_EXCEEDS_LIMIT = 80788;

    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_2 = 80789;
    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_3 = 80790;
    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_4 = 80791;
    static final int LOH_REPORT_DESC = 80792;
    static final int NOTIFY_WORKFLOW_STATE = 80793;
    static final int CHECK_NOTIFY_WORKFLOW_STATE = 80794;
    static final int RECORD_CHECKED_OUT_BY_OTHER_USER = 80795;
    //delete record constatnt
    static final int DELETE_RECORD_MSG = 80796;
    static final int DELETE_RECORD_LABEL = 80797;
    static final int CANNOT_DELETE_CHECKED_OUT_RECORD = 80798;
    static final int SELECT_RECORDS_TO_DELETE = 80799;
    static final int CONFIRM_DELETE_RECORD = 80800;


    static final int CGH_PROBES = 80801;
    static final int SNP_PROBES = 80802;

    static final int TRIAGE_ADD_ABERRATION = 80803;
    static final int TRIAGE_EDIT_ABERRATION = 80804;
    static final int SHOW_IN_ENSEMBLE_BROWSER = 80805;
    static final int VIEW_IN_ENSEMBLE_DLG_TITLE = 80806;

    static final int SELECT_LOH_ALGORITHM = 80807;
    static final int CANNOT_DELETE_ARRAY_IN_USE = 80808;
    static final int DELETE_ARRAY = 80809;

    static final int DESELECT_LOH_FILTER = 80810;
    static final int DELETE_ARRAY_MSG = 80811;


    public static final int SHOW_GENE_NAME_EXONS = 80812;
    static final int GENE_NAME = 80813;
    static final int GENOME_BUILD = 80814;
    static final int STRAND = 80815;
    static final int DATA = 80816;
    static final int CHROMOSOME = 80817;
    static final int NO_EXON_PRESENT_ERROR_TITLE = 80818;
    static final int NO_EXON_PRESENT_ERROR_MESSAGE = 80819;
    static final int CANNOT_SAVE_USER_WITH_NO_ROLES = 80820;

    static final int RECORDS_LOG_TITLE = 80821;
    static final int RECORDS_LOG_IMAGE_NAME = 80822;
    static final int RECORDS_LOG_TOOLTIP = 80823;
    static final int RECORD_LOG_CLEAR_BUTTON = 80824;
    static final int RECORD_LOG_CLOSE_BUTTON = 80825;
    static final int CLEAR_RECORD_LOG = 80826;
    static final int CLEAR_RECORD_LOG_MESSAGE = 80827;

    static final int DELETE_ARRAY_ONLY_MESSAGE = 80828;
    static final int SAMPLE_DELETED_SUCCESSFULLY = 80829;
    static final int NO_GENE_NAME_PRESENT = 80830;

    //while search similar records
    static final int DO_NOT_UNLOCK_SEARCH_SIMILAR_RECORD = 80831;

    //Record Sign Off
    static final int CANNOT_SIGNED_OFF_RECORD = 80832;

    //checkout records
    static final int CANNOT_UNLOCK_RECORD = 80833;

    static final int USER_DEFINED_START_STOP_MAX_VAL_ERROR = 80834;

    //automated workflow
    static final int EXPORT_WORKFLOWS_SUCCESSFUL = 80835;
    static final int EXPORT_ANALYSIS_METHOD_SUCCESSFUL= 80836;
    static final int CANNOT_DELETE_ARRAY_OF_OTHER_USER= 80837;

    static final int ENTER_PROPER_NUMERIC_VALUE= 80838;
    static final int ISCN_DIALOG_TITLE= 80839;
    static final int CN_NOT_CALCULATED_SO_ISCN_INFO_NOT_SHOW= 80840;
    static final int CN_NOT_CALCULATED_TITLE= 80841;
    static final int ISCN_USER_NOTE= 80842;
    static final int ISCN_NOMENCLATURE_INFO_TITLE= 80843;
    static final int SHOW_ISCN_WITH_MIN_MAX= 80844;
    static final int NUMBER_OF_EXONS= 80845;
    static final int SAVE_ISCN_NOTES= 80846;
    static final int SAVE_ISCN_NOTES_TITLE= 80847;

    // triage query screen
    static final int SIGN_OFF_REPORT_IS_IN_USE = 80848;
    static final int TRIAGE_ZERO_PROBE = 80849;
    static final int SIGNOFF_MSG_WHEN_NO_REPORTS_SELECTED = 80850;
    static final int REVIEW_SELECT_RECORD = 80851;
    static final int REVIEW_CANCEL_DELETE_RECORD_CONFIRMATION = 80852;

    static final int REVIEW_ANALYSIS_IN_PROGRESS = 80853;
    static final int REVIEW_ANALYSIS_NOT_DONE= 80854;
    static final int REVIEW_REPORTS_NOT_GENERATED= 80855;
    static final int REVIEW_ANALYSIS_NOT_DONE_OR_IN_PROGRESS= 80856;

    //Admin tab
    static final int AUTOMATED_UPLOAD_SETTING = 80857;
    static final int SELECT_AUTO_UPLOAD_TRIGGERING_POINTS = 80858;
    static final int AFTER_EACH_ANALYSIS_JOB = 80859;
    static final int AFTER_SIGN_OFF = 80860;
    static final int PDF_REPORT_TEMPLATES = 80861;
    static final int OTHER_REPORT_SETTINGS = 80862;
    static final int E_ARRAY_SETTING = 80863;
    static final int E_ARRAY_APPLY = 80864;
    static final int E_ARRAY_URL = 80865;
    static final int E_ARRAY_USERNAME = 80866;
    static final int E_ARRAY_PASSWORD = 80867;
    static final int BLANK_USERNAME = 80868;
    static final int INVALID_USERNAME = 80869;
    static final int BLANK_PASSWORD = 80870;
    static final int INVALID_PASSWORD = 80871;
    static final int EARRAY_CONFIG = 80872;
    static final int EARRAY_SAVED = 80873;
    static final int CYTO_DATE_FORMAT_FOR_DESIGN = 80874;
    static final int DATE_FORMAT_IN_NEW_DESIGN = 80875;

    //wokflow constants
    static final int ANALYSIS_METHOD_TEXT = 80876;
    static final int ANALYSIS_METHOD_DESC_TEXT = 80877;
    static final int FILTER_BEFORE_ANALYSIS_TEXT = 80878;
    static final int COMBINING_REPLICATES_TEXT = 80879;
    static final int NORMALIZATION_TEXT = 80880;
    static final int ABERRATION_TEXT = 80881;
    static final int SNP_ALGORITHM_TEXT = 80882;
    static final int FILTER_AFTER_ANALYSIS_TEXT = 80883;
    static final int GENOMIC_BOUNDARY_TEXT = 80884;
    static final int THRESHOLD_TEXT = 80885;
    static final int NEXTING_LEVEL_TEXT = 80886;

    // Update DGV and OMIM databases constants
    public static final int TRACK_UPDATE_AVAILABLE_FOR_DGV_HG18 = 80887;
    public static final int TRACK_UPDATE_AVAILABLE_FOR_DGV_HG19 = 80888;
    public static final int TRACK_UPDATE_AVAILABLE_FOR_OMIM_HG18 = 80889;
    public static final int TRACK_UPDATE_AVAILABLE_FOR_OMIM_HG19 = 80890;
    public static final int DO_NOT_CHECK_UPDATE = 80891;
    public static final int TRACK_IS_GETTING_UPDATED_BY_SOME_USER_SKIPPING_CHECK = 80892;
    public static final int CHECK_FOR_TRACK_UPDATE_STRING = 80893;

    // view export constants
    public static final int EXPORT_CHROMOSOME_VIEW = 80894;
    public static final int EXPORT_GENOME_VIEW = 80895;
    public static final int EXPORT_GENE_VIEW = 80896;
    static final int SAME_SETTING_IN_TRIAGE = 80897;

    public static final int TITLE = 80898;
    static final int TIME = 80899;
    static final int UPDATE_COMPLETE = 80900;
    static final int UPDATED_SUCCESSFULLY = 80901;
    static final int UPDATE_STOP_QUESTION= 80902;
    static final int DOWNLOAD_STOP = 80903;
    static final int MICROARRY_DELETION_MESSAGE = 80904;
    static final int MICROARRY_DELETE = 80905;
    static final int NO_REANALYSIS_ON_JOB_RUN = 80906;
    static final int INVALID_JOB_NAME = 80907;
    static final int CANNOI_DELETE_JOB_WARNING = 80908;
    static final int MICROARRAY_FILE_FORMAT = 80909;
    static final int DESIGN_FILE_FORMAT = 80910;
    static final int JOB_NAME_EXCEED_SIZE = 80911;
    static final int GDN_CANNOT_CONTAIN_SPL_CHAR = 80912;
    static final int GDN_CANNOT_CHANGED = 80913;
    static final int IMPORT_SAMPLES_STEP_TITLE = 80914;
    static final int IMPROPER_ANALYSIS_METHOD = 80915;
    static final int IMPROPER_ANALYSIS_METHOD_FOR_SNP_ARRAYS = 80916;
    static final int DESIGN_FILE_CANNOT_BE_ADDED = 80917;
    static final int RENAME_GDN = 80918;
    static final int REPORT_STATUS = 80919;
    static final int DESIGN_MAPPING = 80920;
    static final int NO_ROWS_SELECTED = 80921;
    static final int ANALYSIS_MAPPING_SAVED = 80922;
    static final int PROBE_PENETRANCE = 80923;
    static final int PROBE_PENETRANCE_TEXT = 80924;
    static final int INTERVAL_PENETRANCE = 80925;
    static final int INTERVAL_PENETRANCE_TEXT = 80926;
    static final int GENERAL_REPORSTS = 80927;
    static final int SIGNEDOFF_REPORSTS = 80928;
    static final int REPORT_DESC = 80929;
    static final int SAME_GDN_ALREADY_PRESENT = 80930;
    static final int NO_JOB_WITH_SPL_CHAR = 80931;
    static final int GDN_MAX_LENGTH_LIMIT = 80932;
    static final int CGH_METHOD_SNP_ANALYSIS_METHOD = 80933;
    static final int JOB_DELETED = 80934;
    static final int IMAGE_NOTE_MAX_LENGTH_LIMIT = 80935;
    static final int DELETED_SAMPLES_CANNOT_BE_DISPLAYED = 80936;
    static final int RECORD_DELETE = 80937;
    static final int RECORD_IS_NOT_PRESENT = 80938;
    static final int FILE_NOT_PRESENT = 80939;
    static final int FILE_OPENED = 80940;
    static final int MICROARRY_DELETION_MESSAGE_FOR_MULTIPLE_RECORDS = 80941;
    static final int DESIGN_BEING_IMPORTED = 80942;
    static final int ISCN_NOMENCLATURE = 80943;
    static final int CONFIRM_MESSAGE_FOR_LITE_TRIAGE_QUERY_RESULT = 80944;
    static final int DESCRIPTION_BOX_LIMIT = 80945;
    static final int BEFORE_CHNAGE_CALL_MESSAGE = 80946;
    static final int ANOTHER_USER_JOB = 80947;
    static final int FILE_NOT_FOUND = 80948;
    static final int ENTER_LICENSE_BEFORE_DOING_THIS_OPERATION = 80949;
    static final int HUMAN_GB_DATA = 80950;
    static final int BLANK_PASSWORD_SET_TO_DEFAULT = 80951;
    static final int BLANK_USERNAME_SET_TO_DEFAULT = 80952;
    static final int REVIEW_SAMPLE_CYTO_REPORT_MESSAGE = 80953;
    static final int CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_SIGNOFF_CLASSIFICATION = 80954;
    static final int NON_CGH_DESIGN_CANNOT_BE_IMPORTED = 80955;
    static final int SPECIAL_CHARACTRES_FOUND_IN_COLUMN_VALUES= 80956;
    static final int COLUMN_MAX_LENGTH_LIMIT = 80957;
    static final int UPDATE_COLUMN_VALUES = 80958;
    static final int UNABLE_TO_OPEN_SIGNED_OFF_REPORT = 80959;
    static final int INVALID_GENOTYPE_REFRENCE = 80960;
    static final int COLUMN_VALUES_NOT_SET_PROPERLY = 80961;
    static final int RUN_SUMMARY_DESCRIPTION = 80962;
    static final int E_ARRAY_TESTCONNECTION = 80963;
    static final int ERA_TESTCONNECTION_NOT_ESTABLISHED = 80964;
    static final int ERA_TESTCONNECTION_SUCCESSFULL = 80965;
    static final int ERA_TESTCONNECTION_FAILED = 80966;
    static final int SHOW_HIDE_ATTRIBUTES_SAVED = 80967;
    static final int  IS_VIRTUAL_DIPLOID= 80968;
    static final int FAILED_MIGRATED_JOB_NOT_REANALYZED= 80969;
    static final int MICROARRAY_FILE_FORMAT_FOR_MAC= 80970;
    static final int EXPORT_CR_TITLE_CHROMOSOME_TABLE_LOH= 80971;
    static final int NOTES_CAN_NOT_HAVE_MORE_THAN_500 = 80972;
    static final int INVALID_BARCODE_IN_FE =80973;
    static final int ERROR_DONOT_HAVE_PERMISSION_TO_DO_OPERATION= 80974;
    static final int BEFORE_ABERRATION_SEARCH_MESSAGE = 80975;
    static final int MICROARRAYS_NOT_PRESENT_IN_APPLICATION= 80976;
    static final int SELECTED_MICROARRAYS_NOT_PRESENT_IN_APPLICATION= 80977;
    static final int NO_INTERVALS_IN_GENOME= 80978;
    static final int NO_INTERVALS_ON_CHROMOSOME= 80979;
    static final int SAMPLE_REVIEW_TAB_TITLE= 80980;
    static final int ADMIN_TAB_TITLE= 80981;
    static final int SELECT_ALL = 80982;
    static final int PRESS_CONTROL_FOR_MULTIPLE_SELECTION = 80983;
    static final int DESIGN_CANNOT_BE_UPDATED = 80984;
    static final int CGH_QC_METRICS_CAANOT_BE_SHOWN = 80985;
    static final int MANUAL_PRODUCT_OVERVIEW = 80986;
    static final int MANUAL_INSTALLATION_GUIDE = 80987;
    static final int MANUAL_CYTO_ANALYSIS_USER_GUIDE= 80988;
    static final int MANUAL_SETUP_QUALITY_USER_GUIDE = 80989;
    static final int MANUAL_REF_GUIDE= 80990;
    static final int MANUAL_ABOUT= 80991;
    static final int NOTES_DESC= 80992;
    static final int PRESS_COMMAND_FOR_MULTIPLE_SELECTION= 80993;
    static final int MILLION_FEATURE_ARRAY= 80994;
    static final int MILLION_FEATURE_ARRAY_SCATTER_PLOT_TOOLTIP= 80995;
    static final int MILLION_FEATURE_ARRAY_MOV_AVG_TOOLTIP = 80996;
    static final int REPORT_DESC_GGX = 80997;
    static final int REPORTS_ZIPPED_CONFIRMATION = 80998;
    static final int REPORTS_ZIPPED_WITHOUT_SKIP_CONFIRMATION = 80999;
    static final int FAILED_JOBS_SKIPPED_FOR_ZIP = 81000;
    static final int ALL_JOBS_SKIPPED_FOR_ZIP = 81001;
    static final int INVALID_DESIGN_FILE = 81002;
    static final int REPORTS_NOT_GENERATED_FOR_RUNNING_JOB =81003;
    static final int LOGIN_TO_CARTAGENIA_BENCH_FAILED =81004;
    static final int LOGIN_SUCCESSFUL =81005;
    static final int INFORMATION=81006;
    static final int PROBLEM_SEARCHING_USER_FROM_LDAP=81007;
    static final int USERNAME_CANNOT_BE_BLANK=81008;
    static final int ERROR=81009;
    static final int ADD_USER_MESSAGE=81010;
    static final int ADD_USER=81011;
    static final int SMALL_CHR_CONSTANT=81012;
    static final int CAPITAL_CHR_CONSTANT=81013;
    static final int APPLICATION_INIT_ERROR=81014;
    static final int USERNAME=81015;
    static final int PASSWORD=81016;
    static final int THREE_DOTS=81017;
    static final int EXCEL_FILES=81018;
    static final int ARRAYS_SKIPPED=81019;
}
