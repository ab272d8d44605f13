/*
 * A single interface of named int constants, running from 80656 at the top to 84432 at the bottom
 * and, apart from a couple of spots, rising in the order written. Nothing here executes. Each
 * initializer is a literal or a sum of literals, so each field is a constant variable whose value
 * is fixed at compile time. Blank lines and short header comments split the list into runs of
 * consecutive numbers, with occasional jumps over values this interface does not declare. Callers
 * either implement the interface to use the names unqualified or write CYTOMessageKeys.NAME. A
 * changed number reaches a caller only after that caller is recompiled.
 */
package com.telvizo.cgh.ui;

/**
 * No methods are declared, so implementing the interface adds nothing but the names below, each
 * usable without a prefix. Reading one of these fields does not trigger initialization of the
 * interface, because a reference to a constant variable is resolved to its value at compile time.
 * Suppose a class implements this interface and also another one that declares a field with the
 * same simple name. An unqualified use of that name is then ambiguous and fails to compile, and
 * the qualified form CYTOMessageKeys.NAME is needed instead.
 */
public interface CYTOMessageKeys {
    /**
     * Written out as public static final, though every interface field is public, static and final
     * whether or not the words appear. The later forms (static final, public final, final static
     * and a bare int) all declare exactly the same kind of field, so mixing them changes nothing.
     * With 80656 this is the lowest value anywhere in the interface. It starts a run that climbs
     * by exactly one per field.
     */
    public static final int GENOMIC_BOUNDARY_PARAMETER_PANEL = 80656;
    public static final int DESC_GENOMIC_BOUNDARY = 80657;
    /**
     * The first of many declarations with no modifiers at all; the implied ones still make this a
     * public constant shared by all callers. Counting from the top, this is the third field, and
     * its value follows the one-per-field pattern: 80656 + 2 = 80658. That pattern holds unbroken
     * down to 80685, where the first jump in the numbering appears.
     */
    int TRACK_SETTINGS = 80658;
    int NO_TRACK_FOUND = 80659;
    int DELETE_TRACK_ERROR = 80660;
    int QUERY_RESULT_TRACK_TOOLTIP = 80661;
    /**
     * Because each field is a compile-time constant, it can serve as a case label in a switch over
     * an int. It can also be an annotation element value or part of another constant expression. A
     * label written as case CYTOMessageKeys.NAME: is compiled as the bare number, so the switch
     * sees only the value and never the name.
     */
    int PROBLEM_WHILE_AUTHENTICATING_USER = 80662;
    int CANNOT_ADD_TIFF_FE_LOCATION_ERROR = 80663;
    int TRACK_ID_NOT_SELECTED = 80664;
    /**
     * Every value in this interface lies between 80656 and 84432, tiny next to the int maximum of
     * 2147483647. Arithmetic such as the 84000 + 137 used near the end can never overflow. A value
     * also widens to long or boxes to Integer unchanged.
     */
    int DATABASE_PORT_NUMBER_INVALID = 80665;
    int GENOMIC_BOUNDARY = 80666;
    int GENOMIC_BOUNDARY_INCLUDE = 80667;
    int GENOMIC_BOUNDARY_TRACK_NAME = 80668;
    int DESIGN_NOT_PRESENT_IMPORT_DESIGN_FIRST = 80669;
    int BEFORE_CLOSE_APPLICATION = 80670;
    /**
     * Reordering declarations has no effect on the compiler, since no initializer reads another
     * field and each value is self-contained. What a caller depends on is the number itself.
     * Moving a declaration is therefore harmless, while editing its value changes the meaning of
     * every class compiled after the edit.
     */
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
    /**
     * A position check inside the opening run: this is the 26th field from the top, and 80656 + 25
     * = 80681. The arithmetic works only up to 80685, because the run breaks there.
     */
    int CANNOT_ACCESS_COMMON_STORAGE_DIR = 80681;
    int ENTER_SMB_CREDENTIALS_NOTE = 80682;
    int BEFORE_SAVING_WORKFLOW_MAC = 80683;
    int TRACK_NAME_LENGTH_ERROR = 80684;
    int CAN_NOT_REPLACE_FILE_ALREADY_OPEN = 80685;
    /**
     * Values 80686 and 80687 are not declared in this interface. CAN_NOT_REPLACE_FILE_ALREADY_OPEN
     * above holds 80685, and this field jumps straight to 80688. A field's value past this point
     * cannot be found by counting from 80656; read it from its own declaration.
     */
    int GLOBAL_SETTING_HISTORY_BTN_TITLE = 80688;
    /**
     * The static final spelling appears for the first time here. Public is still implied, so this
     * field is exactly as accessible as the public static final ones at the top. This field and
     * the next take 80689 and 80690, closing the first block.
     */
    static final int GLOBAL_SETTING_HISTORY_DIALOG_TITLE = 80689;
    static final int MANUAL_REASSIGN_WF_CONFIRMATION_MSG = 80690;


    /**
     * Nine TRIAGE_ fields follow the two blank lines without a break, taking 80691 through 80699.
     * The ninth is 80691 + 8 = 80699. The blank lines above are layout only and do not separate
     * the numbering, which carries on from the 80690 just before.
     */
    static final int TRIAGE_INTERVAL_MAX_STOP_LOCATION_OUT_OF_RANGE = 80691;
    static final int TRIAGE_INTERVAL_MIN_START_LOCATION_OUT_OF_RANGE = 80692;
    static final int TRIAGE_INTERVAL_MIN_START_MAX_STOP_SHOULD_NOT_BE_SAME = 80693;
    static final int TRIAGE_INTERVAL_MINSTOP_SHOULD_NOT_BE_GREATER_THAN_MAXSTOP = 80694;
    static final int TRIAGE_INVALIDE_INTERVAL_MAX_STOP_LOCATION = 80695;
    static final int TRIAGE_INVALIDE_INTERVAL_MIN_START_LOCATION = 80696;
    static final int TRIAGE_MAX_STOP_VALUE_CANNOT_BE_BLANK = 80697;
    static final int TRIAGE_MIN_START_VALUE_CANNOT_BE_BLANK = 80698;
    static final int TRIAGE_INTERVAL_MINSTART_SHOULD_NOT_BE_GREATER_THAN_MAXSTART = 80699;

    /**
     * The peak group begins at 80700, directly after the 80699 that ends the triage run, so the
     * whole stretch from 80656 to 80700 has only the two-value jump at 80686 and 80687.
     */
    static final int MANUAL_ADD_PEAK = 80700;
    /**
     * 80701 is not declared in this interface. MANUAL_ADD_PEAK above holds 80700, and this field
     * jumps to 80702. The group then runs on to 80711, so it has eleven fields spread over twelve
     * consecutive numbers.
     */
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

    /**
     * Five chart title fields take 80712 through 80716, picking up directly from the 80711 that
     * closes the peak group. The blank line between the groups carries no meaning to the compiler.
     */
    static final int CGH_PEAK_ASSIGNMENT_CHART_TITLE = 80712;
    static final int CGH_LINE_FITTING_CHART_TITLE = 80713;
    static final int SNP_FIT_CHART_TITLE = 80714;
    static final int CGH_FIT_CHART_TITLE = 80715;
    static final int NORMALIZATION_CHART_TITLE = 80716;

    /**
     * Four fields run from 80717 to 80720. Java resolves fields by exact identifier, so a caller
     * must write each name character for character as declared here. A name that differs by one
     * letter refers to nothing and fails to compile.
     */
    static final int SHOW_MANUL_FIT_COLUMN = 80717;
    static final int SAMPLE_MANAGER_SELECT_EXPERIMNT_FOR_MANUAL_REASIGN_PEAK = 80718;
    static final int OFISH_ID_TABLE_HEADER = 80719;
    static final int OFISH_FRAME_TITLE = 80720;

    //reassign peak
    static final int MANUAL_REASSIGN_CHECKOUT_MESSAGE = 80721;
    /**
     * MANUAL_REASSIGN_CHECKOUT_MESSAGE, declared under the header comment just above, holds 80721.
     * This run resumes at 80722 and reaches 80725, four fields, before the numbering jumps again.
     */
    static final int ARRAY_CGH_TYPE = 80722;
    static final int SURESELECT_NGS_TYPE = 80723;
    static final int CLONE_FRACTION_TEXT = 80724;
    static final int NO_PEAKS_AVAILABLE_FOR_RERUN = 80725;
    /**
     * Six values, 80726 through 80731, are not declared in this interface. The sequence resumes at
     * 80732 and covers nine fields in a row to 80740, since 80740 − 80732 + 1 = 9.
     */
    static final int EARRAY_PARTNER = 80732;
    static final int EARRAY_LOGIN_CREDENTIALS = 80733;
    static final int PROVIDE_EARRAY_CREDENTIALS_INFO = 80734;
    static final int INTERVAL_SUMMARY_COLUMNS = 80735;
    static final int TEMPLATE_NAME = 80736;
    static final int VIEW_ABERRATION_INTERVALS = 80737;
    static final int NO_ABERRATION_INTERVALS = 80738;
    static final int SAMPLE_ATTRIBUTE_USED_IN_FILTER = 80739;
    static final int SAMPLE_ATTRIBUTE_USED_IN_QUERY = 80740;

    /**
     * A jump of twenty-one values, 80741 through 80761, comes before this field, which stands
     * alone between blank lines. The blank lines are only layout; numbering carries on at 80763
     * with the next block.
     */
    static final int INVALID_TRACK_FILE = 80762;

    /**
     * Eighteen fields follow without a gap, from 80763 to 80780, and 80763 + 17 = 80780. The value
     * 80762 just above belongs to the standalone field before this block.
     */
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

    /**
     * The values 80781 to 80784 are passed over, so this standalone field sits at 80785. The run
     * that follows resumes at 80786 with no further gap.
     */
    static final int ANALYSIS_METHOD_ALLREADY_EXISTS = 80785;

    /**
     * There is no space before the value here. Whitespace around = is insignificant in Java, so
     * this parses exactly like the spaced declarations. Three fields run 80786 to 80788.
     */
    static final int MIN_MAX_VALIDATION_TEXT =80786;
    static final int SPECIES = 80787;
    static final int MEAN_EXCEEDS_LIMIT = 80788;

    /**
     * Three fields whose names end in _MSG_2, _MSG_3 and _MSG_4 take 80789, 80790 and 80791. The
     * suffix digits and the values are not linked by any formula, so neither can be computed from
     * the other. The run continues to 80795.
     */
    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_2 = 80789;
    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_3 = 80790;
    static final int EFISH_TRACK_UPDATE_AVAILABLE_MSG_4 = 80791;
    static final int LOH_REPORT_DESC = 80792;
    static final int NOTIFY_WORKFLOW_STATE = 80793;
    static final int CHECK_NOTIFY_WORKFLOW_STATE = 80794;
    static final int RECORD_CHECKED_OUT_BY_OTHER_USER = 80795;
    //delete record constatnt
    static final int DELETE_RECORD_MSG = 80796;
    /**
     * DELETE_RECORD_MSG, under the header comment above, holds 80796. This group continues from
     * 80797 through 80800 without a break. The two blank lines that follow do not interrupt the
     * count.
     */
    static final int DELETE_RECORD_LABEL = 80797;
    static final int CANNOT_DELETE_CHECKED_OUT_RECORD = 80798;
    static final int SELECT_RECORDS_TO_DELETE = 80799;
    static final int CONFIRM_DELETE_RECORD = 80800;


    /**
     * Two probe fields sit at 80801 and 80802, directly after the 80800 that ended the previous
     * group.
     */
    static final int CGH_PROBES = 80801;
    static final int SNP_PROBES = 80802;

    /**
     * Four fields, 80803 to 80806, continue the count after the 80802 above.
     */
    static final int TRIAGE_ADD_ABERRATION = 80803;
    static final int TRIAGE_EDIT_ABERRATION = 80804;
    static final int SHOW_IN_ENSEMBLE_BROWSER = 80805;
    static final int VIEW_IN_ENSEMBLE_DLG_TITLE = 80806;

    /**
     * Three fields at 80807 through 80809. After one blank line come 80810 and 80811, so the blank
     * line splits one unbroken numeric run into two visual groups.
     */
    static final int SELECT_LOH_ALGORITHM = 80807;
    static final int CANNOT_DELETE_ARRAY_IN_USE = 80808;
    static final int DELETE_ARRAY = 80809;

    static final int DESELECT_LOH_FILTER = 80810;
    static final int DELETE_ARRAY_MSG = 80811;


    /**
     * The public static final spelling returns, identical in effect to the bare and static final
     * forms around it. Nine fields run from 80812 to 80820, starting one above the 80811 before
     * the double blank line.
     */
    public static final int SHOW_GENE_NAME_EXONS = 80812;
    static final int GENE_NAME = 80813;
    static final int GENOME_BUILD = 80814;
    static final int STRAND = 80815;
    static final int DATA = 80816;
    static final int CHROMOSOME = 80817;
    static final int NO_EXON_PRESENT_ERROR_TITLE = 80818;
    static final int NO_EXON_PRESENT_ERROR_MESSAGE = 80819;
    static final int CANNOT_SAVE_USER_WITH_NO_ROLES = 80820;

    /**
     * Seven fields, 80821 to 80827, since 80821 + 6 = 80827. They follow the 80820 that ends the
     * block above.
     */
    static final int RECORDS_LOG_TITLE = 80821;
    static final int RECORDS_LOG_IMAGE_NAME = 80822;
    static final int RECORDS_LOG_TOOLTIP = 80823;
    static final int RECORD_LOG_CLEAR_BUTTON = 80824;
    static final int RECORD_LOG_CLOSE_BUTTON = 80825;
    static final int CLEAR_RECORD_LOG = 80826;
    static final int CLEAR_RECORD_LOG_MESSAGE = 80827;

    /**
     * Three fields, 80828 to 80830. Three single fields under their own header comments then take
     * 80831, 80832 and 80833.
     */
    static final int DELETE_ARRAY_ONLY_MESSAGE = 80828;
    static final int SAMPLE_DELETED_SUCCESSFULLY = 80829;
    static final int NO_GENE_NAME_PRESENT = 80830;

    //while search similar records
    static final int DO_NOT_UNLOCK_SEARCH_SIMILAR_RECORD = 80831;

    //Record Sign Off
    static final int CANNOT_SIGNED_OFF_RECORD = 80832;

    //checkout records
    static final int CANNOT_UNLOCK_RECORD = 80833;

    /**
     * The three fields declared under header comments just above hold 80831, 80832 and 80833 in
     * turn. This one continues at 80834, so the header comments break up the layout but not the
     * numbering.
     */
    static final int USER_DEFINED_START_STOP_MAX_VAL_ERROR = 80834;

    //automated workflow
    static final int EXPORT_WORKFLOWS_SUCCESSFUL = 80835;
    /**
     * EXPORT_WORKFLOWS_SUCCESSFUL, under the header above, holds 80835. This field and the next
     * take 80836 and 80837, written without a space before the =, which changes nothing in how
     * they are read.
     */
    static final int EXPORT_ANALYSIS_METHOD_SUCCESSFUL= 80836;
    static final int CANNOT_DELETE_ARRAY_OF_OTHER_USER= 80837;

    /**
     * Ten fields, 80838 to 80847, run in declaration order with no jump. 80838 + 9 = 80847.
     */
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
    /**
     * SIGN_OFF_REPORT_IS_IN_USE, under the header comment above, has 80848. Four fields follow,
     * 80849 to 80852.
     */
    static final int TRIAGE_ZERO_PROBE = 80849;
    static final int SIGNOFF_MSG_WHEN_NO_REPORTS_SELECTED = 80850;
    static final int REVIEW_SELECT_RECORD = 80851;
    static final int REVIEW_CANCEL_DELETE_RECORD_CONFIRMATION = 80852;

    /**
     * A blank line separates these four from the previous four, but the numbers carry straight on
     * from 80853 to 80856.
     */
    static final int REVIEW_ANALYSIS_IN_PROGRESS = 80853;
    static final int REVIEW_ANALYSIS_NOT_DONE= 80854;
    static final int REVIEW_REPORTS_NOT_GENERATED= 80855;
    static final int REVIEW_ANALYSIS_NOT_DONE_OR_IN_PROGRESS= 80856;

    //Admin tab
    static final int AUTOMATED_UPLOAD_SETTING = 80857;
    /**
     * The first field under the admin header holds 80857. This run of eighteen goes from 80858 to
     * 80875, since 80858 + 17 = 80875, and it has no jump.
     */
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
    /**
     * 80876 is taken by the field under the header comment just above. Ten more follow, 80877 to
     * 80886, one apart.
     */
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
    /**
     * After 80887 under the header, six fields run from 80888 to 80893. Values follow declaration
     * order alone; nothing in the names, whatever suffixes they share, determines the numbers.
     */
    public static final int TRACK_UPDATE_AVAILABLE_FOR_DGV_HG19 = 80888;
    public static final int TRACK_UPDATE_AVAILABLE_FOR_OMIM_HG18 = 80889;
    public static final int TRACK_UPDATE_AVAILABLE_FOR_OMIM_HG19 = 80890;
    public static final int DO_NOT_CHECK_UPDATE = 80891;
    public static final int TRACK_IS_GETTING_UPDATED_BY_SOME_USER_SKIPPING_CHECK = 80892;
    public static final int CHECK_FOR_TRACK_UPDATE_STRING = 80893;

    // view export constants
    public static final int EXPORT_CHROMOSOME_VIEW = 80894;
    /**
     * 80894 sits under the header above; then come 80895 and 80896 here, and
     * SAME_SETTING_IN_TRIAGE at 80897.
     */
    public static final int EXPORT_GENOME_VIEW = 80895;
    public static final int EXPORT_GENE_VIEW = 80896;
    static final int SAME_SETTING_IN_TRIAGE = 80897;

    /**
     * This starts the longest stretch so far: 122 fields in declaration order from 80898 to 81019,
     * each exactly one above the last. A field's value is 80898 plus its zero-based position in
     * the stretch. The last field, ARRAYS_SKIPPED, is 80898 + 121 = 81019.
     */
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
    /**
     * A position check inside the long run: this is the 24th field counted from TITLE, and 80898 +
     * 23 = 80921.
     */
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
    /**
     * Another position check: this is the 44th field of the run, and 80898 + 43 = 80941.
     */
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
    /**
     * There are two spaces between int and the name here. Java treats any run of whitespace
     * between tokens as one separator, so this declaration is identical in form to its neighbours.
     */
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
    /**
     * This is the 96th field of the stretch that began at 80898, so its value is 80898 + 95 =
     * 80993.
     */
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
    /**
     * From here the run is written with no spaces around the =, as in INFORMATION=81006. The
     * compiler reads these exactly like the spaced form, and the count is unaffected.
     */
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
    /**
     * 81019 ends the 122-field run. The next field continues at 81020, with a different
     * indentation and different modifiers but no gap in the numbers.
     */
    static final int ARRAYS_SKIPPED=81019;
	/**
	 * Tab indentation and the public final modifiers start here, with static left implicit. An
	 * interface cannot declare instance fields, so this is still a static constant. Seven fields
	 * take 81020 to 81026.
	 */
	public final int NON_CGH_ARRAYS_SKIPPED = 81020;
	public final int SELECT_REPORT_FILE = 81021;
	public final int FILTERED_IN = 81022;
	public final int FILTERED_OUT = 81023;
	public final int ABERRATION_CALC_STARTED = 81024;
	public final int COMBINE_INTER_ARRAY_REPLICATE = 81025;
	public final int TRACKS_OF_NOT_SAME_BUILD = 81026;
	
	/**
	 * After a blank line the numbers carry on at 81027. Nineteen fields run to 81045. From here,
	 * blank lines mostly cut the list into blocks of about ten values.
	 */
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
	
	/**
	 * Ten fields, 81046 to 81055. The blank lines above and below are layout only and have no
	 * effect on the values.
	 */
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
	
	/**
	 * This block is longer than its neighbours: fourteen fields, from 81066 to 81079. Block
	 * boundaries therefore do not fall on round numbers and cannot be used to compute a value.
	 */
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
	
	/**
	 * Ten fields, 81080 to 81089, continuing from the 81079 that closes the longer block above.
	 */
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
	
	/**
	 * Ten fields, 81100 to 81109. The count crosses 81100 at this first field without any jump.
	 */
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
	
	/**
	 * Eleven fields sit in this block, 81130 to 81140, which is one more than the usual ten.
	 */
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
	
	/**
	 * Ten fields, 81141 to 81150. Several declarations below end with a space before the
	 * semicolon, which Java ignores.
	 */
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
	
	
	/**
	 * Two blank lines precede this ten-field block, 81171 to 81180. A second blank line means no
	 * more to the compiler than one.
	 */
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
	
	/**
	 * Nine fields, 81211 to 81219. Then 81220 opens the next block after a blank line.
	 */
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
	
	/**
	 * Ten fields in this block, starting at 81260 and ending at 81270. The span is eleven numbers
	 * because of the skip noted just below.
	 */
	public final int LAST_SAF_ATTEMPT_TIME = 81260;
	public final int IMAGES_PROCESSED = 81261;
	public final int IMAGES_FAILED = 81262;
	public final int SAMPLES_PROCESSED = 81263;
	public final int SAVE_LOG_FILE = 81264;
	public final int REFRESH = 81265;
	public final int LOG_SAVED_SUCCESSFULLY = 81266;
	/**
	 * 81267 is not declared in this interface. The field above holds 81266, and this one holds
	 * 81268.
	 */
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
	/**
	 * This field is separate from SUCCESS, declared earlier with 81131. The two are unrelated
	 * fields with values 81131 and 81314, and a caller gets whichever number belongs to the name
	 * it writes.
	 */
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
	
	
	/**
	 * Two blank lines sit above this block, which resumes at 81331 and runs to 81340 with no jump.
	 */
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
	
	/**
	 * Four fields, 81391 to 81394, close the tab-indented stretch that began at 81020. That
	 * stretch covers 81394 − 81020 + 1 = 375 numbers, and 81267 is the only one of them not
	 * declared.
	 */
	public final int RECORD_TYPE_LABEL = 81391;
	public final int ALL_RECORDS_LABEL = 81392;
	public final int SIGN_OFF_RECORDS_LABEL = 81393;
	public final int CANNOT_BLANK_ERROR = 81394 ;

     /**
      * Five-space indentation and public static final start here. The run has 207 fields, one
      * value each, from 81395 to 81601, since 81601 − 81395 + 1 = 207.
      */
     public static final int INVALID_NUMBER_ERROR = 81395;
     public static final int STOP_GR_STOP_ERROR = 81396;
     public static final int GDN_COLUMN_HEADER = 81397;
     public static final int DATE_COLUMN_HEADER = 81398;
     public static final int MORE_INFO_COLUMN_HEADER = 81399;
     public static final int SEARCH_RECORD_DIALOG_TITLE = 81400;
     public static final int SEARCH_RECORDS_LABEL = 81401;
     public static final int NO_RECORDS_FOUND_MESSAGE = 81402;
     public static final int INTERVAL_CRITERIA_SUB_MESSAGE = 81403;
     public static final int GENE_CRITERIA_SUB_MESSAGE = 81404;
     public static final int LICENSE_EXPIRY_MSG = 81405;
     public static final int IMPORT_LICENSE = 81406;
     public static final int LICENSE_FILE = 81407;
     public static final int NO_OF_SEARCHED_RECORDS = 81408;
     public static final int CT_STEP3_IS_SHOW_SNP_PANE = 81409;
     public static final int REQUEST_FOR_LICENSE = 81410;
     public static final int TRACK_IS_USED_IN_DESIGN_FILTER = 81411;
     public static final int PROBE_ID_LIST_IS_USED_IN_DESIGN_FILTER = 81412;
     public static final int RENAME_ARRAY_LATER = 81413;
     public static final int AUTO_RENAME_ARRAY = 81414;
     public static final int PROBE_ID_LIST_DELETED = 81415;
     public static final int MULTIPLE_PROBE_ID_LIST_CANNOT_BE_DELETED = 81416;
     public static final int DELETE_PROBE_ID_LIST_CONFIRMATION = 81417;
     public static final int OWNER_NAME = 81418;
     public static final int ENTITY_NAME = 81419;
     public static final int SAMPLE = 81420;
     public static final int GENE_NAME_TOOLTIP = 81421;
     public static final int EXON_INFO = 81422;
     public static final int START_TOOLTIP = 81423;
     public static final int STOP_TOOLTIP = 81424;
     public static final int SIZE_TOOLTIP = 81425;
     public static final int SHOW_EXON_INFO_FOR_GENE = 81426;
     public static final int UCSC_HG18 = 81427;
     public static final int UCSC_HG19 = 81428;
     public static final int SHOW_HIDE_MOVING_AVAERAGE = 81429;
     public static final int SHOW_HIDE_CURSOR = 81430;
     public static final int SHOW_HIDE_INTRONS_EXONS = 81431;
     public static final int SHOW_HIDE_HORIZONTAL_GRID_LINES = 81432;
     public static final int SCROLL_DOWN = 81433;
     public static final int SCROLL_UP = 81434;
     public static final int ZOOM_IN = 81435;
     public static final int ZOOM_OUT = 81436;
     public static final int SHOW_CUSTOM_REGION = 81437;
     public static final int TOGGLE_ORIENTATION = 81438;
     public static final int SHOW_HIDE_SNP = 81439;
     public static final int SHOW_HIDE_LOGRATIO = 81440;
     public static final int SHOW_HIDE_GENE_LIST = 81441;
     public static final int SHOW_HIDE_TRACKS = 81442;
     public static final int SHOW_HIDE_ABERRATION = 81443;
     public static final int SELECT_CHROMOSOMES = 81444;
     public static final int TRACK_NOT_FOUND = 81445;
     public static final int HISTOGRAM_LABEL = 81446;
     public static final int HEATMAP_LABEL = 81447;
     public static final int TRACKS_UPDATION_PROXY_MESSAGE = 81448;
     public static final int DESIGN_DELETE_CONFIRMATION = 81449;
     public static final int DESIGN_DELETE_TITLE = 81450;
     public static final int DESIGNS_DELETED_SUCCESSFULLY = 81451;
     public static final int DESIGN_CANNOT_BE_DELETED = 81452;
     /**
      * A position check in the 207-field run: this is the 59th field, and 81395 + 58 = 81453.
      */
     public static final int MULTIPLE_DESIGNS_CANNOT_BE_DELETED = 81453;
     public static final int GENE_INFO_PANEL_TITLE = 81454;
     public static final int EDIT_LICENSE_TEXTBOX = 81455;
     public static final int RESTORE_FOLDER_LABEL = 81456;
     public static final int RESTORE_DIALOG_TITLE = 81457;
     public static final int DATABASE_BACKUP = 81458;
     public static final int DATABASE_RESTORE = 81459;
     public static final int NO_VALUE_FOR_ANNOTATIONS = 81460;
     public static final int PLEASE_ENTER_VALID_FILE_NAME = 81461;
     public static final int LICENSE_EXPIRE_MSG_TODAY = 81462;
     public static final int SHOW_NOTES_AND_CLASSIFICATION = 81463;
     public static final int LICENSE_EXPIRED_MSG = 81464;
     public static final int WORKFLOW_FAILED_AS_MICROARRAY_NOT_FOUND = 81465;
     public static final int SELECT_TRACKS = 81466;
     public static final int TRACK_EXPAND = 81467;
     public static final int SAMPLE_OF_DESIGN_NOT_DELETED = 81468;
     public static final int RENAME_DUPLICATE_ARRAYS = 81469;
     public static final int DELETE_SAMPLE_FOR_DELETE_DESIGN = 81470;
     public static final int DELETE_TRACK_CONFIRMATION = 81471;
     public static final int CONNECTION_REFUSED_BY_UCSC = 81472;
     public static final int SELECTED_SAMPLES_COUNT = 81473;
     public static final int SAMPLE_INFO = 81474;
     public static final int RECORD_LOG_JOB_NAME = 81475;
     public static final int RECORD_LOG_TIME = 81476;
     public static final int BY_USER = 81477;
     public static final int DESIGN_LOG_DESIGN_NAME = 81478;
     public static final int CREATED = 81479;
     public static final int RECORD_LOGS = 81480;
     public static final int SAMPLE_LOGS = 81481;
     public static final int DESIGN_LOGS = 81482;
     public static final int NO_RECORD_LOG_TO_DISPLAY = 81483;
     public static final int NO_SAMPLE_LOG_TO_DISPLAY = 81484;
     public static final int NO_DESIGN_LOG_TO_DISPLAY = 81485;
     public static final int HEADER_TEXT_LINE_BREAKS_MSG = 81486;
     public static final int FOOTER_TEXT_LINE_BREAKS_MSG = 81487;
     public static final int DATABASE_BACKUP_DIALOG_DESC = 81488;
     public static final int DATABASE_RESTORE_DIALOG_DESC = 81489;
     public static final int BACKUP_FOLDER_ALREADY_CONTAINS_BACKUP_FILES = 81490;
     public static final int INCONSISTENT_DATABASE_VERSIONS = 81491;
     public static final int CANNOT_GET_COMMON_STORAGE_PATH = 81492;
     public static final int FRESH_BACKUP_WILL_BE_TAKEN = 81493;
     public static final int PROBLEM_IN_REGISTER_LIC_TO_FE = 81494;
     public static final int LIC_NOT_REGISTERED_TO_FE = 81495;
     public static final int WORKFLOW_RUNNING_OR_WAITING_STATE = 81496;
     public static final int CONTINUE_BACKUP_RESTORE_MESSAGE = 81497;
     public static final int INCLUDE_PROBES_IN_DESIGN_FILTER = 81498;
     public static final int DATABSE_RESTORE_32_64_BIT_VERSION_MISMATCH_MESSAGE = 81499;
     public static final int ATTRIBUTE_VALUE_CONTAINS_SPECIAL_CHARACTERS = 81500;
     public static final int CONNECTION_TO_WEBSITE_WAS_NOT_ESTABLISHED = 81501;
     public static final int INVALID_RESTORE_LOCATION_ERROR = 81502;
     /**
      * This is the 109th field of the run, and 81395 + 108 = 81503. Counting positions from the
      * start of the run gives the value with no lookup.
      */
     public static final int BLANK_RESTORE_LOCATION_ERROR = 81503;
     public static final int CYTO_REPORT_INTERMEDIATE_MESSAGE = 81504;
     public static final int CYTO_REPORT_SIGNOFF_MESSAGE = 81505;
     public static final int CYTO_REPORT_UNLOCK_MESSAGE = 81506;
     public static final int CANNOT_CONNECT_WHILE_BACKUP_RESTORE = 81507;
     public static final int SPECIAL_CHARACTER_NOT_ALLOWED_IN_HEADER = 81508;
     public static final int SPECIAL_CHARACTER_NOT_ALLOWED_IN_FOOTER = 81509;
     public static final int SPECIAL_CHARACTER_NOT_ALLOWED_IN_SAMPLE_INFO = 81510;
     public static final int SPECIAL_CHARACTER_NOT_ALLOWED_IN_SAMPLE_INFO_LBL = 81511;
     public static final int PLEASE_SELECT_TRACKS_MSG = 81512;
     public static final int SHOW_AUDIT_TRAIL_CONTENTS = 81513;
     public static final int EXPORT_CR_TITLE_AUDIT_TRAIL = 81514;
     public static final int SUBMIT_WF = 81515;
     public static final int SUBMIT_WF_COUNT = 81516;
     public static final int BARCODE_NOT_PRESENT_OR_RESLECT_IMAGE = 81517;
     public static final int USER_ENABLED_DISABLED_MSG = 81518;
     public static final int BACKUP_NOT_ENOUGH_SPACE_ERROR = 81519;
     public static final int NO_SPACE_TO_GENERATE_WAL_FILES_ERROR = 81520;
     public static final int NO_WRITE_PERMISSION_FOR_BACKUP_FOLDER_ERROR = 81521;
     public static final int RESTORE_NOT_ENOUGH_SPACE_ERROR = 81522;
     public static final int STOP_CONTINIOUS_BACKUP = 81523;
     public static final int APPLICATION_WILL_BE_CLOSED = 81524;
     public static final int CONNECTED_USERS_DESCRIPTION = 81525;
     public static final int CHECK_SOFTWARE_UPDATE_HEADER = 81526;
     public static final int CHECK_SOFTWARE_UPDATE_DESC = 81527;
     public static final int PROXY_SETTING_NOT_SET_MESSAGE = 81528;
     public static final int AUTO_PROCESSING_STARTED_TEXT = 81529;
     public static final int AUTO_PROCESSING_STOPPED_TEXT = 81530;
     public static final int DATABASE_SETTINGS_TITLE = 81531;
     public static final int MANAGE_USER_ACCOUNTS = 81532;
     public static final int CURRENT_LOGGED_IN_USER = 81533;
     public static final int DISABLED = 81534;
     public static final int VALIDATING_BACKUP_DIR = 81535;
     public static final int COPYING_XLOG_FILES = 81536;
     public static final int RESTARTING_SERVICE = 81537;
     public static final int RUNNING_DATABASE_SCRIPTS = 81538;
     public static final int COPY_COMMON_STORAGE_DIRECTORY = 81539;
     public static final int COPY_FILES_TO_BACKUP_FOLDER = 81540;
     public static final int WAIT_BACKUP_IN_PROGRESS = 81541;
     public static final int ABORTING_BACKUP_PROCESS = 81542;
     public static final int VALIDATING_BACKUP_FOLDER_DATA = 81543;
     public static final int SAVING_TABLE_DATA_NOT_OVERRIDDEN = 81544;
     public static final int STOPPING_DATABASE_SERVICE = 81545;
     public static final int CREATE_COPY_CURRENT_DATA_FOLDER = 81546;
     public static final int RESTORE_DATA_FROM_BACKUP_DIR = 81547;
     public static final int STARTING_DATABASE_SERVICE = 81548;
     public static final int RESTRORING_XLOG_FILES = 81549;
     public static final int RESTRORING_WAL_FILES = 81550;
     public static final int CREATING_RECOVERY_FILE = 81551;
     public static final int RESTARTING_DATABASE_SERVICE = 81552;
     public static final int UPDATING_WAL_FILE_LOCATION = 81553;
     public static final int WAITING_FOR_SERVICE_START = 81554;
     public static final int UPDATING_DATABSE = 81555;
     public static final int RESTRORING_COMMON_STORAGE_DIR = 81556;
     public static final int REMOVING_TEMP_FILES = 81557;
     public static final int DATABASE_RESTORE_IN_PROGRESS = 81558;
     public static final int BACKUP_DATABASE_SUCCESS = 81559;
     public static final int RESTORE_DATABASE_SUCCESS = 81560;
     /**
      * This is the 167th field of the run, so its value is 81395 + 166 = 81561. The offset still
      * holds this deep into the stretch.
      */
     public static final int STEP = 81561;
     public static final int RESTORE_PROCESS_NOT_COMPLETE = 81562;
     public static final int DATABASE_PARAMETERS_RESET = 81563;
     public static final int DATABASE_PARAMETERS_RESET_RESTART_APP = 81564;
     public static final int EDIT_USER_ROLES = 81565;
     public static final int ENABLE_USER_CONFIRMATION = 81566;
     public static final int DISABLE_USER_CONFIRMATION = 81567;
     public static final int EDIT_USER = 81568;
     public static final int SMALL_CASE_ENABLED = 81569;
     public static final int SMALL_CASE_DISABLED = 81570;
     public static final int NO_USER_TO_DISPLAY = 81571;
     public static final int STOP_AUTO_PROCESSING_CONFIRMATION = 81572;
     public static final int CONFIRMATION = 81573;
     public static final int LICENSE_AGREEMENT = 81574;
     public static final int BACK = 81575;
     public static final int CONVERT_IMAGE_TO_AGILENT_FORMAT = 81576;
     public static final int CONVERT_IMAGE_TO_AGILENT_FORMAT_TITLE = 81577;
     public static final int IMPORT_GEML_DESIGN_FILE = 81578;
     public static final int ID = 81579;
     public static final int IMPORT_SNP_PROBES = 81580;
     public static final int DETAILS_OF_DESIGN_TO_IMPORT = 81581;
     public static final int START_IMPORT = 81582;
     public static final int CORRUPT = 81583;
     public static final int NOT_SET = 81584;
     public static final int NOT_ALLOWED = 81585;
     public static final int READ_ONLY = 81586;
     public static final int CORRUPTED_FILES_NOT_IMPORTED = 81587;
     public static final int READ_ONLY_DESIGN_FILES_NOT_IMPORTED = 81588;
     public static final int UPDATE_DESIGN_NOT_ALLOWED = 81589;
     public static final int GENOME_BUILD_NNED_TO_BE_SPECIFIED = 81590;
     public static final int IMPORT_SAF_FILE = 81591;
     public static final int ENTER_ATTRIBUTE_NAME = 81592;
     public static final int ADD_ATTRIBUTE = 81593;
     public static final int FE_PARAMS = 81594;
     public static final int FE_STATS = 81595;
     public static final int NO_LOG_FOR_CUSTOM_ATTRIBUTE = 81596;
     public static final int CREATE_ANALYSIS_METHOD = 81597;
     public static final int ENTER_ANALYSIS_METHOD_NAME = 81598;
     public static final int PROGRESS = 81599;
     public static final int UPDATING_TABLE = 81600;
     /**
      * 81601 ends the five-space-indented run. After the blank line a new run begins at 81602.
      */
     public static final int ADD_IMAGES = 81601;

     /**
      * Nine fields, 81602 to 81610, are written without a space after the =, which is equivalent
      * to the spaced form.
      */
     public static final int TOTAL =81602;
     public static final int NO_DATA_PRESENT =81603;
     public static final int SELECT_SAMPLES_TITLE =81604;
     public static final int SAMPLE_LIST_PER_DESIGN =81605;
     public static final int SELECTED_SAMPLES_LIST = 81606;
     public static final int SPECIES_BUILD_NAME_MANDATORY = 81607;
     public static final int CGH_SNP_FIT_PLOTS = 81608;
     public static final int CGH_DISTRIBUTION_PLOTS = 81609;
     public static final int CGH_SNP_QC_METRICS = 81610;

     /**
      * 81611 and 81612 come here. Then 81613 stands alone, and 81614 opens the next block. The
      * blank lines isolate fields without breaking the numbering.
      */
     public static final int METRIC_NAME = 81611;
     public static final int PREFERRED_RANGE = 81612;

     public static final int JOB_SUMMARY_LOG = 81613;

     /**
      * Fifty fields run from 81614 to 81663, since 81614 + 49 = 81663, with no value skipped.
      */
     public static final int GRAPHICAL_INTERVAL_PENETRANCE_SUMMARY = 81614;
     public static final int EXPORT_TABLE = 81615;
     public static final int GENERATE_SIGN_OFF_REPORTS = 81616;
     public static final int CYTO_REPORT_GENERATED_WITH_TEMPLATE = 81617;
     public static final int OTHER_REPORTS_GENERATED = 81618;
     public static final int INTERVAL_BASED_ABERRATION_REPORT = 81619;
     public static final int PROBE_BASED_ABERRATION_REPORT = 81620;
     public static final int TRIAGE_RECORD_UNLOCKED = 81621;
     public static final int NOTE = 81622;
     public static final int INTERVAL = 81623;
     public static final int PROBE_NAME = 81624;
     public static final int SNP_ID = 81625;
     public static final int GENOTYPE = 81626;
     public static final int SHOW_CUSTOM_POSITION = 81627;
     public static final int SELECT_GENE_LIST = 81628;
     public static final int SELECT_TRACK_TO_DISPLAY = 81629;
     public static final int INTERVAL_TABLE = 81630;
     public static final int STANDARD_NOTES = 81631;
     public static final int NO_STANDARD_NOTE_AVAILABLE = 81632;
     public static final int ANALYSIS_METHODS_TITLE = 81633;
     public static final int VIEW_EDIT = 81634;
     public static final int VIEW_SAVE_AS = 81635;
     public static final int PUBLISH = 81636;
     public static final int SAVE_AND_CLOSE = 81637;
     public static final int CHANGES_IN_PUBLISH_METHOD_NOT_SAVED = 81638;
     public static final int PUBLISH_ANALYSIS_METHOD_CONFIRMATION = 81639;
     public static final int PUBLISH_ANALYSIS_METHOD = 81640;
     public static final int SAVE_BEFORE_PUBLISH_ANALYSIS_METHOD = 81641;
     public static final int ANALYSIS_METHOD_PUBLISHED = 81642;
     public static final int SNP_CONFIDENCE_LEVEL = 81643;
     public static final int AMP = 81644;
     public static final int DEL = 81645;
     public static final int SELECT_TRACK_TITLE = 81646;
     public static final int AMADID_ANALYSIS_METHOD_MAPPING = 81647;
     public static final int BLANK_AMADID_ANALYSIS_METHOD_MAPPING = 81648;
     public static final int EDIT_REPORT_SETTINGS = 81649;
     public static final int TRACK_PARAMETERS = 81650;
     public static final int CLASSIFICATION = 81651;
     public static final int RANGE = 81652;
     public static final int VIEWING_PREFERENCES = 81653;
     public static final int SELECTED_ATTRIBUTES = 81654;
     public static final int NO_HISTORY_FOR_GLOBAL_SETTINGS = 81655;
     public static final int CHECK_SOFTWARE_TRACK_UPDATES = 81656;
     public static final int DIRECTORY_SETTINGS = 81657;
     public static final int NO_HISTORY_FOR_AUTOMATION_SETTINGS = 81658;
     public static final int PARTNERS = 81659;
     public static final int UPLOAD_STATUS = 81660;
     public static final int REASON = 81661;
     public static final int TREMINATE_BACKUP_CONFIRMATION = 81662;
     public static final int TREMINATE_RESTORE_CONFIRMATION = 81663;

     /**
      * Seven fields, 81664 to 81670, follow directly after the 81663 above.
      */
     public static final int SOURCE_FILE = 81664;
     public static final int AMADID = 81665;
     public static final int FAILURE_REASON = 81666;
     public static final int GC_VALUE_IGNORED = 81667;
     public static final int CREATE_NEW_ANALYSIS_METHOD = 81668;
     public static final int SELECT_REFERENCE = 81669;
     public static final int OPTIONAL = 81670;

     /**
      * Thirteen fields, 81671 to 81683, continue the same count after the blank line.
      */
     public static final int ATTRIBUTE_NAME_CANNOT_BE_BLANK = 81671;
     public static final int ATTRIBUTE_NAME_CANNOT_HAVE_SP_CHAR = 81672;
     public static final int FE_QC_REPORT = 81673;
     public static final int LOH_REPORT_SIGNED_OFF = 81674;
     public static final int ABERRATION_LOH_REPORT_SIGNED_OFF = 81675;
     public static final int INTERVAL_BASED_SIGNED_OFF_REPORT = 81676;
     public static final int PROBE_BASED_SIGNED_OFF_REPORT = 81677;
     public static final int RUN = 81678;
     public static final int DIPLOID_PEAK_CENTRALIZATION_PARAM_PANEL = 81679;
     public static final int SHOW_CGH_SNP_QC_METRICS = 81680;
     public static final int ADD_PAGE_BREAK_AFTER_SECTION = 81681;
     public static final int ADDED_BY = 81682;
     public static final int SIGNED_OFF_BY = 81683;

     /**
      * Five fields, 81684 to 81688.
      */
     public static final int SELECT_TYPE_OF_MOV_AVG = 81684;
     public static final int SELECT_MOV_AVG_LINE_WIDTH = 81685;
     public static final int LOG_FILE = 81686;
     public static final int SEARCH_IN_TABLE = 81687;
     public static final int DATABASE_RESTORE_CONFIRMATION = 81688;

    /**
     * Four-space indentation returns here with no other change. This block runs 81689 to 81693,
     * and the two small blocks that follow take 81694 to 81696.
     */
    public static final int IVF_IMAGE_PACK_INFO =81689;
    public static final int IVF_NO_REFERENCE =81690;
    public static final int IVF_NO_SAMPLE=81691;
    public static final int IVF_NO_MULTIPACK =81692;
    public static final int NO_SPECIAL_CHARACTER_ALLOW =81693;

    public static final int IS_REPEATED_CONFIGURATION =81694;
    public static final int CHECK_BLANK_SAMPLE_NAME =81695;

    public static final int CHECK_FOR_TIFF_IMAGES= 81696;

    /**
     * Thirty-two fields run from 81697 to 81728, since 81697 + 31 = 81728, with no jump.
     */
    public static final int CHOOSE_REFERENCE_MANUALLY= 81697;
    public static final int NEXT= 81698;
    public static final int PREVIOUS= 81699;
    public static final int DELETE_BUTTON= 81700;
    public static final int CANCEL= 81701;
    public static final int FINISH= 81702;
    public static final int ADD_TO_TABLE= 81703;
    public static final int APPLY_CONFIGURATION_TO_ALL_IMAGES= 81704;
    public static final int MALE_FEMALE= 81705;
    public static final int FEMALE_MALE= 81706;
    public static final int EXPERIMENTAL_SAMPLE= 81707;
    public static final int DO_NOT_USE= 81708;
    public static final int ARRAYS_CREATED_FROM_ABOVE_CONFIGURATION= 81709;
    public static final int IMAGE_INFORMATION= 81710;
    public static final int ARRAY= 81711;
    public static final int RED= 81712;
    public static final int GREEN= 81713;
    public static final int RED_GREEN= 81714;
    public static final int GREEN_RED= 81715;
    public static final int RED_RED= 81716;
    public static final int GREEN_GREEN= 81717;
    public static final int MALE= 81718;
    public static final int FEMALE= 81719;
    public static final int TIFF_SERIAL_NO= 81720;
    public static final int TIFF_IMAGE_NAME= 81721;
    public static final int ARRAYS_PER_SLIDE= 81722;
    public static final int ARRAY_SAMPLE= 81723;
    public static final int DYE_RATIO= 81724;
    public static final int ANALYZE= 81725;
    public static final int REFERENCE= 81726;
    public static final int SAMPLE_NAME= 81727;
    public static final int IVF_SAMPLE_LENGHT_MORETHAN_50= 81728;

    /**
     * Eight fields, 81729 to 81736.
     */
    public static final int IS_IVF_COMBOBOX_CHANGE= 81729;
    public static final int SHOW_HIDE_LOH_ABERRATIONS= 81730;
    public static final int CLASSIFICATION_POPUP_HEADER= 81731;
    public static final int CREATE_DYNAMIC_TRACK= 81732;
    public static final int ONE_ATTRIBUTE_SHOULD_SELECTED= 81733;
    public static final int QC_METRICS_CANNOT_CALCULATED_MSG = 81734;
    public static final int QC_METRICS_CANNOT_BE_CALCULATED_FOR_ALL_RECORDS_MSG = 81735;
    public static final int UNABLE_TO_OPEN_QC_METRICS_DIALOG = 81736;

     /**
      * Five fields, 81737 to 81741.
      */
     public static final int GAIN_THRESHOLD_CANNOT_BE_BLANK= 81737;
     public static final int LOSS_THRESHOLD_CANNOT_BE_BLANK= 81738;
     public static final int ENTER_NUMERIC_VALUE_GAIN_THRESHOLD= 81739;
     public static final int ENTER_NUMERIC_VALUE_LOSS_THRESHOLD= 81740;
     public static final int LOSS_THRESHOLD_CAN_HAVE_NEGATIVE_VALUE= 81741;

     /**
      * Ten fields, 81742 to 81751.
      */
     public static final int GAIN_THRESHOLD= 81742;
     public static final int LOSS_THRESHOLD= 81743;
     public static final int GAIN_LOSS_THRESHOLDS =81744;
     public static final int CYTO_REPORT_TEMPLATE =81745;
     public static final int SINGLECELL_TRIAGE_VIEW =81746;
     public static final int GENOME_VIEW_TITLE =81747;
     public static final int IVF_CYTO_REPORT =81748;
     public static final int MAX_8_COLS_IN_TEXT_ABERRATION_TABLE =81749;
     public static final int MAX_8_COLS_IN_LOH_INTERVAL_TABLE=81750;
     public static final int START_STOP =81751;

     /**
      * Fourteen fields run from 81752 to 81765. The indentation changes partway through, which has
      * no effect on the values.
      */
     public static final int SIZE =81752;
    public static final int GAIN_LOSS_THRESHOLD_FOR_RECORD =81753;
    public static final int CGH_N_SNP_QC_METRICS=81754;
    public static final int SINGLE_CELL_TRIAGE_TITLE =81755;
    public static final int SINGLE_CELL_TRIAGE_GENOME_VIEW_TITLE =81756;
    public static final int DISPLAY_ANNOTATION=81757;
    public static final int SELECT_GENE_LIST_TITLE=81758;
    public static final int GENE_LIST_TRACK=81759;
    public static final int CANT_FIND_THE_GENE=81760;
    public static final int NO_TRACK_IN_LIST=81761;
    public static final int SELECTED_CHR_NOT_PRESENT_FOR_DESIGN=81762;
    public static final int NON_UNIQUE_SAMPLE_NAMES=81763;
    public static final int GAIN_THRESHOLD_LIMIT_EXCEEDES=81764;
    public static final int LOSS_THRESHOLD_LIMIT_EXCEEDES=81765;
	
	/**
	 * Tab indentation and bare int return here. This block holds 81766 to 81769, in the same
	 * one-per-field order as before.
	 */
	int SINGLE_CELL_VIEW_PREF_DIALOG_TITLE =81766;
	int SINGLE_CELL_CYTO_REPORT_TEMPLATE_DEFAULT_NAME = 81767;
	int CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_CHECKEDIN_CLASSIFICATION = 81768;
	/**
	 * The modifiers are written final static. Java accepts modifiers in any order, and an
	 * interface field has them implied anyway, so this matches the static final and bare int
	 * declarations beside it.
	 */
	final static int SELECT_REPORT_TYPE_TO_OPEN= 81769;

	/**
	 * Two spaces follow int here, which is harmless. Five fields run 81770 to 81774.
	 */
	int  NO_INTERVAL_TO_SUPPRESS_ERROR = 81770;
	int COMMON_INTERVALS = 81771;
	int UNCOMMON_INTERVALS = 81772;
	int VALID_VALES_FOR_SCALE = 81773;
	int SCALE_RANGE = 81774;


	/**
	 * From here to 81802, most fields stand alone between blank lines. The count still rises by
	 * one from 81775.
	 */
	int NO_ARRAY_SELECTED_FOR_INTERVAL_TABLE = 81775;

	final static int SINGLE_CELL_CYTO_REPORT_TEMPLATE_GENOME_NOTE= 81776;

	int DEFAULT_CYTO_REPORT_TEMPLATE_CGH = 81777;

	/**
	 * GAIN and LOSS are adjacent at 81778 and 81779.
	 */
	int GAIN = 81778;
	int LOSS = 81779;

	int REANALYZE_SINGLE_CELL_WORKFLOW_ERROR = 81780;

	int NON_SUPPORTED_SINGLE_CELL_AMADID_ERROR= 81781;

	final static int FOLLOWING_DESIGNS_ARE_NOT_SUPPORTED_MSG = 81782;

	int CHECK_CHECKBOX_TO_SUPPRESS_INTRVAL = 81783;

	/**
	 * In this pair the larger value comes first. SETTINGS_AUDIT_LOSS_THRESHOLD holds 81785 and the
	 * next field holds 81784, so here the values fall rather than rise in declaration order. Each
	 * field still has its own fixed value.
	 */
	int SETTINGS_AUDIT_LOSS_THRESHOLD = 81785;
	int SETTINGS_AUDIT_GAIN_THRESHOLD = 81784;

	/**
	 * The count resumes at 81786, one above the larger value of the pair just before.
	 */
	int IVF_NON_IVF_WFS_CANNOT_RUN_TOGATHER_MESSAGE= 81786;

	int NON_SUPPORTED_IVF_AMADID_IDS= 81787;

	int CANNOT_USE_SINGLE_PACK_IMAGE_FOR_SINGLE_CELL_CONFIG = 81788;


	/**
	 * Three fields, 81789 to 81791. The two blank lines above do not mark a jump.
	 */
	int SINGLE_CELL_GDN_A = 81789;
	int SINGLE_CELL_GDN_B= 81790;
	int SINGLE_CELL_ARRAY_PANEL_TITLE=81791;

	int NO_COMMON_INTERVAL_TO_SHOW =81792;

	int NO_UNCOMMON_INTERVAL_TO_SHOW =81793;

	int NON_SUPPORTED_AMADID_ERROR=81794;
	
	int CR_DIALOG_ABORT_DELETE_BTN= 81795;
	
	int CROPPED_NOT_SUPPORTED= 81796;
	
	int CROPPPED_IMAGES_NOT_ALLLOWED= 81797;
	
	int CROPPED_NOT_SUPPORTED_AUTO= 81798;
	
	int NON_SUPPORTED_AMADID_ERROR_FOR_AUTO_PROCESSING=81799;

	int SINGLECELL_CYTO_REPORT_IS_OPENED=81800;

	int SELECTED_CHR= 81801;

	/**
	 * 81802 is the last value before the largest jump in the interface.
	 */
	int SAMPLE_NAME_TITLE=81802;

	/**
	 * The numbering jumps from 81802 to 82498. Since 82498 − 81802 = 696, the 695 numbers in
	 * between are not declared in this interface. Ten fields follow, from 82498 to 82507,
	 * alternating a name and its _DESC partner, and each partner is exactly one above its name.
	 */
	int INTRODUCTION=82498;
	int INTRODUCTION_DESC=82499;
	int WORKFLOW_TITLE=82500;
	int WORKFLOW_DESC=82501;
	int AUTOMATION_TITLE=82502;
	int AUTOMATION_DESC=82503;
	int MANUAL_PROCESSING=82504;
	int MANUAL_PROCESSING_DESC=82505;
	int SAMPLE_REVIEW_TITLE=82506;
	int SAMPLE_REVIEW_DESC=82507;

	/**
	 * 82508 stands alone between blank lines, one above the last _DESC field.
	 */
	int WATCH_DEMO_VIDEOS= 82508;
	
	/**
	 * Five fields, 82509 to 82513.
	 */
	int RUN_WF_AUTOMATION=82509;
	int RUN_WF_MANUAL=82510;
	int CONFIGURE_ANALYSIS_METHOD=82511;
	int CHECK_SAMPLE_RESULT_SIGN_OFF=82512;
	int VIEW_ABERRATION_CALLS=82513;
	
	/**
	 * Five fields, 82514 to 82518. The field under the header comment that follows takes 82519.
	 */
	int LAUNCH_PAD= 82514;
	int CONTACT_SUPPORT= 82515;
	int ANALYZE_MONITOR_AND= 82516;
	int REVIEW_ALL_SAMPLES= 82517;
	int IN_FEW_SIMPLE_STEPS=82518;
	
	//Left panel menu
	int HOME=82519;
	/**
	 * HOME, under the header comment, holds 82519. Seven fields follow here, from 82520 to 82526.
	 */
	int ANALYSIS_WORKFLOW=82520;
	int SAMPLE_REVIEW=82521;
	int CONFIGURE_SETTINGS=82522;
	int SUPPORTING_FILES=82523;
	int ADMIN=82524;
	int COPY_MENU=82525;
	int CHANGE_STATUS=82526;

	/**
	 * 82527 sits alone between blank lines.
	 */
	int TAB_VIEW=82527;

	/**
	 * Three fields, 82528 to 82530.
	 */
	int SIZE_BP = 82528;
	int NUM_OF_PROBES = 82529;
	int MEAN_LOG_RATIO_LOH_SCORE = 82530;

	/**
	 * Fifteen fields, 82531 to 82545. Five blank lines then come before the next run, which
	 * carries on at 82546. The extra blank lines are layout only.
	 */
	int STATE = 82531;
	int SUPPRESS = 82532;
	int PROBE_NAME_WITH_SPACE = 82533;
	int FEATURE_NUMBER = 82534;
	int SNP_ID_WITH_SPACE = 82535;
	int DERIVATIVE_LR_SPREAD = 82536;
	int RESTRICTION_CONTROL = 82537;
	int REFERENCE_CORRECT = 82538;
	int SNP_CALL_RATE = 82539;
	int HETEROZYGOSITY = 82540;
	int GOODNESS_OF_FIT = 82541;
	int SEPARABILITY = 82542;
	int CALL_AMBIGUITY = 82543;
	int CLONAL_FRACTION = 82544;
	int CN_LOH_FRACTION = 82545;
	
	
	
	
	
	/**
	 * Twelve fields, 82546 to 82557.
	 */
	int IS_GOOD_GRID=82546;
	int ANY_COLOR_PERCENT_NON_UNIF_OL=82547;
	int DERIVATIVE_LR_SPREAD_NORM=82548;
	int GREPRO=82549;
	int G_BGNOISE=82550;
	int G_SIGNAL2NOISE=82551;
	int G_SIGNAL_INTENSITY=82552;
	int RREPRO=82553;
	int R_BG_NOISE=82554;
	int R_SIGNAL2NOISE=82555;
	int R_SIGNAL_INTENSITY=82556;
	int DIFFERNTIAL=82557;
	
	/**
	 * Fifteen fields, 82558 to 82572.
	 */
	int GO_TO=82558;
	int SETTING=82559;
	int SNP=82560;
	int SIGNAL_INTENSITY=82561;
	int CHR_NAME=82562;
	int FEATURE_NUM=82563;
	int NAME_OF_GENE=82564;
	int ACCESSION=82565;
	int ANALYSIS_METHODS_TITLE_CAPTIAL=82566;
	int EXPORT_ATTRIBUTE_FILES=82567;
	int IMPORT_EXPORT_PROBE_ID_LIST=82568;
	int IMPORT_EXPORT_TRACK=82569;
	int IMPORT_EXPOORT_GENE_LIST=82570;
	int IMPORT_DESIGN=82571;
	int IMPORT_GENOTYPE_REFERENCE=82572;


	/**
	 * Six fields, 82573 to 82578, after two blank lines.
	 */
	int COLLAPSE=82573;
	int EXPAND=82574;
	int UPDATE_FROM_EARRAY=82575;
	int SET_DEFAULT_DESIGN=82576;
	int DELETE_DESIGN=82577;
	int REMOVE_RECORDS=82578;


	
	/**
	 * 82579 and 82580 come after three blank lines.
	 */
	int SHOW_IN_UCSC=82579;
	int ADD_TO_GENE_LIST=82580;

	/**
	 * Three fields, 82581 to 82583.
	 */
	int CGH_PROBE_ABERRATION_REPORT=82581;
	int CGH_INTERVAL_ABERRATION_REPORT=82582;
	int ABERRATION_LOH_REPORT=82583;
	
	/**
	 * Eleven fields, 82584 to 82594.
	 */
	int SCORE=82584;
	int STRAND_HEADER=82585;
	int THICK_START=82586;
	int THICK_END=82587;
	int ITEM_RGB=82588;
	int BLOCK_COUNT=82589;
	int BLOCK_SIZE=82590;
	int BLOCK_STARTS=82591;
	int EXP_COUNT=82592;
	int EXP_IDS=82593;
	int EXP_SCORES=82594;

	/**
	 * Forty-five fields run from 82595 to 82639, since 82595 + 44 = 82639, with no skipped value.
	 */
	int STARTING_WORKFLOW = 82595;
	int RUNNING_ANALYSIS_APPLICATION_PROGRESS = 82596;
	int COMBINE_REPLICATES = 82597;
	int IMPORTING_FE_FILES = 82598;
	int IMPORTING_FE_FILE_CONSOLE = 82599;
	int EXECUTING_DLR_ERROR_MODEL = 82600;
	int RUNNING_ANALYSIS_OF_SMAPLE = 82601;
	int SETTING_RESULT = 82602;
	int SAVING_APPLICATION_STATE = 82603;
	int DESIGN_USED_FOR_ANALYZE_ARRAY = 82604;
	int ANALYZED_WITH_DESIGN = 82605;
	int INITIALISING_DATASET = 82606;
	int APPLYING_FEATURE_FILTER = 82607;
	int NO_OF_FILTERED_PROBES_CONSOLE = 82608;
	int NO_OF_FILTERED_SNP_PROBES_CONSOLE = 82609;
	int SELECT_ALL_ARRAYS_FOR_INTER_ARRAY_REPLICATES = 82610;
	int APPLY_INTER_ARRAY_REPLICATES = 82611;
	int APPLY_METRIC_SET_FITLERS = 82612;
	int APPLY_ARRAY_FITLERS = 82613;
	int CENTRALISE_LOG_RATIO_FOR_SAMPLE = 82614;
	int APPLY_GC_CORRECTION_FOR_LOG_RATIO = 82615;
	int APPLY_DIPLOID_PEAK_CANTRALIZATION = 82616;
	int EXECUTING_NORMALIZATION = 82617;
	int CALCULATING_ABERRATION_ZSCORE = 82618;
	int CALCULATING_ABERRATION_ADM1 = 82619;
	int CALCULATING_ABERRATION_ADM2 = 82620;
	int COMPUTING_ABSOLUTE_CN = 82621;
	int COMPUTING_SNP_COPY_NUMBER = 82622;
	int COMPUTING_NON_AUTOSOMAL_CHR_CN = 82623;
	int GENERATING_GENOTYPES = 82624;
	int COMPUTING_LOH = 82625;
	int APPLYING_LOH_FILTER = 82626;
	int EXECUTING_ABERRATION_FILTER = 82627;
	int CREATING_ABERRANT_INTERVAL_BASED_REPORT = 82628;
	int CREATING_ABERRANT_PROBE_BASED_REPORT = 82629;
	int CREATING_INTERVAL_BASED_ABERRATION_REPORT = 82630;
	int CREATING_PROBE_BASED_ABERRATION_REPORT = 82631;
	int CALCULATING_PENETRANCE_OF_ABERRATION = 82632;
	int GENERATING_SNP_GENOTYPE_REPORT_PROGRESS = 82633;
	int GENERATING_ABERRATION_LOH_REPORT = 82634;
	int GENERATING_LOH_REPORT = 82635;
	int CREATING_CGH_SNP_FIT_REPORT = 82636;
	int PREPARING_TABLE_DATA_PROGRESS = 82637;
	int WORKFLOW_EXECUTION_STATUS = 82638;
	int DONE_IN_MINS = 82639;

	/**
	 * 82640 stands alone. The next small groups take 82641 to 82645.
	 */
	int COMMENTS=82640;

	int ARRAY_SET= 82641;
	int ARRAY_TYPE= 82642;

	int IMAGE_NOTE=82643;
	int ISMULTIPACK = 82644;
	int MANUAL_QC_FLAG = 82645;

	
	/**
	 * Nine fields, 82646 to 82654, after two blank lines.
	 */
	int HYB_BY=82646;
	int HYB_TIME=82647;
	int HYB_DATE=82648;
	int LABELLING_METHOD=82649;
	int MODEL_SYSTEM=82650;
	int GREEN_SAMPLE=82651;
	int RED_SAMPLE=82652;
	int POLARITY=82653;
	int COLOR_MODE=82654;
	
	
	/**
	 * Twenty fields, 82655 to 82674.
	 */
	int COMPUTERNAME=82655;
	int DESIGN_FILE_NAME = 82656;
	int EXTRACTION_TIME=82657;
	int PATTERN_NAME=82658;
	int QC_REPORT_TYPE=82659;
	int SCAN_FILE_NAME=82660;
	int USER_NAME_PARAM=82661;
	int GRID_DATE=82662;
	int GRID_NAME=82663;
	int GRID_NOMSPOTHEIGHT=82664;
	int GRID_NOMSPOTWIDTH=82665;
	int GRID_NUM_COLUMNS=82666;
	int GRID_NUM_ROWS=82667;
	int PROTOCOL_DATE=82668;
	int PROTOCOL_NAME=82669;
	int SCAN_DATE=82670;
	int SCAN_MICRONS_PER_PIXEL_X=82671;
	int SCAN_MICRONS_PER_PIXEL_Y=82672;
	int SCAN_NUM_CHANNELS=82673;
	int SCAN_SCANNER_NAME=82674;
	
	/**
	 * This is the longest run in the interface: 174 fields from 82675 to 82848, one value per
	 * declaration, and 82675 + 173 = 82848.
	 */
	int ABS_AVG_LOG_RATIO=82675;
	int ADD_ERROR_ESTIMATE_GREEN=82676;
	int ADD_ERROR_ESTIMATE_RED=82677;
	int AFHOLD=82678;
	int ALL_COLOR_PRCNT_SAT=82679;
	int ANYCOLORPRCNTBGNONUNIFOL=82680;
	int ANYCOLORPRCNTBGPOPNOL=82681;
	int ANYCOLORPRCNTFEATNONUNIFOL=82682;
	int ANYCOLORPRCNTFEATPOPNOL=82683;
	int ANYCOLORPRCNTSAT=82684;
	int CENTROIDDIFFX=82685;
	int CENTROIDDIFFY=82686;
	int DOWNRANDOMNESSRATIO=82687;
	int DOWNRANDOMNESSSDRATIO=82688;
	int DYENORMDIMENSIONLESSRMS=82689;
	int DYENORMUNITWEIGHTEDRMS=82690;
	int EFFECTIVEFEATURESIZEFRACTION=82691;
	int EQCABSAVELOGRATIO=82692;
	int EQCLOWSIGNAME1=82693;
	int EQCLOWSIGNAME2=82694;
	int EQCOBSVSEXPCORR=82695;
	int EQCOBSVSEXPLRINTERCEPT=82696;
	int EQCOBSVSEXPLRSLOPE=82697;
	int EQCONECOLORLINFITINTERCEPT=82698;
	int EQCONECOLORLINFITLOGHIGHCONC=82699;
	int EQCONECOLORLINFITLOGHIGHSIGNAL=82700;
	int EQCONECOLORLINFITLOGLOWCONC=82701;
	int EQCONECOLORLINFITLOGLOWSIGNAL=82702;
	int EQCONECOLORLINFITRSQ=82703;
	int EQCONECOLORLINFITSLOPE=82704;
	int EQCONECOLORLOGHIGHSIGNAL=82705;
	int EQCONECOLORLOGLOWSIGNAL=82706;
	int EQCONECOLORLOGLOWSIGNALERROR=82707;
	int EQCONECOLORSPIKEDETECTIONLIMIT=82708;
	int EQCSDEVLOGRATIO=82709;
	int EQCSNRLOGRATIO=82710;
	int EXTRACTIONSTATUS=82711;
	int FEATUREUNIFORMITYANOMALYFRACTION=82712;
	/**
	 * GAVENUMPIXOLHI takes 82713. From here many names appear in both a G-prefixed and an
	 * R-prefixed form, but the two forms are not a fixed distance apart. Read each value from its
	 * own declaration rather than computing it from its twin.
	 */
	int GAVENUMPIXOLHI=82713;
	int GAVENUMPIXOLLO=82714;
	int GAVGSIG2BKGEQC=82715;
	int GAVGSIG2BKGNEGCTRL=82716;
	int GCTRLEQC1PRCNTNETSIG=82717;
	int GCTRLEQC50PRCNTBGSUBSIG=82718;
	int GCTRLEQC50PRCNTNETSIG=82719;
	int GCTRLEQC99PRCNTNETSIG=82720;
	int GCTRLEQCNUMSATFEAT=82721;
	int GDARKOFFSETAVERAGE=82722;
	int GDARKOFFSETMEDIAN=82723;
	int GDARKOFFSETNUMPTS=82724;
	int GDARKOFFSETSTDDEV=82725;
	int GDMR285GENESIGNAL=82726;
	int GDMR31AGENESIGNAL=82727;
	int GDMR3GENESIGNAL=82728;
	int GDMR3PROBERATIO=82729;
	int GDMR6GENESIGNAL=82730;
	int GDMR6PROBERATIO=82731;
	int GEQCMEDPRCNTCVBGSUBSIG=82732;
	int GEQCMEDPRCNTCVPROCSIGNAL=82733;
	int GEQCSIG2BKGLOW1=82734;
	int GEQCSIG2BKGLOW2=82735;
	int GGLOBALBGINLIERAVE=82736;
	int GGLOBALBGINLIERNUM=82737;
	int GGLOBALBGINLIERSDEV=82738;
	int GGLOBALFEATINLIERAVE=82739;
	int GGLOBALFEATINLIERNUM=82740;
	int GGLOBALFEATINLIERSDEV=82741;
	/**
	 * A position check: 82742 is 82675 + 67, the 68th field of the 174-field run.
	 */
	int GLASSTHICKNESS=82742;
	int GLINEARDYENORMFACTOR=82743;
	int GLOCALBGINLIERAVE=82744;
	int GLOCALBGINLIERNETAVE=82745;
	int GLOCALBGINLIERNUM=82746;
	int GLOCALBGINLIERSDEV=82747;
	int GMEDPRCNTCVPROCSIGNAL=82748;
	int GMULTDETRENDRMSFIT=82749;
	int GMULTDETRENDSURFACEAVERAGE=82750;
	int GNEGCTRLAVEBGSUBSIG=82751;
	int GNEGCTRLAVENETSIG=82752;
	int GNEGCTRLNUMINLIERS=82753;
	int GNEGCTRLSDEVBGSUBSIG=82754;
	int GNEGCTRLSDEVNETSIG=82755;
	int GNEGCTRLSPREAD=82756;
	int GNONCTRL1PRCNTNETSIG=82757;
	int GNONCTRL50PRCNTBGSUBSIG=82758;
	int GNONCTRL50PRCNTNETSIG=82759;
	int GNONCTRL99PRCNTNETSIG=82760;
	int GNONCTRLMEDPRCNTCVBGSUBSIG=82761;
	int GNONCTRLNUMNEGFEATBGSUBSIG=82762;
	int GNONCTRLNUMSATFEAT=82763;
	int GNONCTRLNUMWELLABOVEBG=82764;
	int GNUMFEATURENONUNIFOL=82765;
	int GNUMGENENONUNIFOL=82766;
	int GNUMHIGHSIGNALFEAT=82767;
	int GNUMNEGBGSUBFEAT=82768;
	int GNUMNONUNIFBGOL=82769;
	int GNUMPOPNBGOL=82770;
	int GNUMPOPNOL=82771;
	int GNUMSATFEAT=82772;
	int GOFFSETUSED=82773;
	int GOLBGBTERM=82774;
	int GOLBGCTERM=82775;
	int GOLFBTERM=82776;
	int GOLFCTERM=82777;
	int GPERCENTILEINTENSITYPROCESSEDSIGNAL=82778;
	int GPIXCVOFHIGHSIGNALFEAT=82779;
	int GPMTVOLTS=82780;
	int GRATIOSIG2BKGEQC_NEGCTRL=82781;
	int GRIDDINGSTATUS=82782;
	int GRMSLOWESSDNF=82783;
	int GSATURATIONVALUE=82784;
	int GSPATIALDETRENDAVEFIT=82785;
	int GSPATIALDETRENDRMSFILTEREDMINUSFIT=82786;
	int GSPATIALDETRENDRMSFIT=82787;
	int GSPATIALDETRENDSURFACEAREA=82788;
	int GSPATIALDETRENDVOLUME=82789;
	int GTOTALSIGNAL75PCTILE=82790;
	int GTOTALSIGNAL99PCTILE=82791;
	int GXDRLOWPMTINTERCEPT=82792;
	int GXDRLOWPMTSLOPE=82793;
	int IMAGEDEPTH=82794;
	int ISGOODGRID=82795;
	int LOGRATIOIMBALANCE=82796;
	int MAXNONUNIFEDGES=82797;
	int MAXSPOTNOTFOUNDEDGES=82798;
	int NONCTRLABSAVELOGRATIO=82799;
	int NONCTRLNUMDOWNREG=82800;
	int NONCTRLNUMUPREG=82801;
	int NONCTRLSDEVLOGRATIO=82802;
	int NONCTRLSNRLOGRATIO=82803;
	int NUMFOUNDFEAT=82804;
	int NUMISNORM=82805;
	int OUTLIERFLAGGER_BGNDCHISQ=82806;
	int OUTLIERFLAGGER_FEATCHISQ=82807;
	/**
	 * RAVENUMPIXOLHI, at 82808, starts the R-prefixed names, 82808 − 82713 = 95 above its G twin.
	 * RNUMSATFEAT at 82860 is only 82860 − 82772 = 88 above GNUMSATFEAT. The gap differs because
	 * the GDMR group and GLASSTHICKNESS appear only in the G stretch.
	 */
	int RAVENUMPIXOLHI=82808;
	int RAVENUMPIXOLLO=82809;
	int RAVGSIG2BKGEQC=82810;
	int RAVGSIG2BKGNEGCTRL=82811;
	int RCTRLEQC1PRCNTNETSIG=82812;
	int RCTRLEQC50PRCNTBGSUBSIG=82813;
	int RCTRLEQC50PRCNTNETSIG=82814;
	int RCTRLEQC99PRCNTNETSIG=82815;
	int RCTRLEQCNUMSATFEAT=82816;
	int RDARKOFFSETAVERAGE=82817;
	int RDARKOFFSETMEDIAN=82818;
	int RDARKOFFSETNUMPTS=82819;
	int RDARKOFFSETSTDDEV=82820;
	int REQCMEDPRCNTCVBGSUBSIG=82821;
	int REQCMEDPRCNTCVPROCSIGNAL=82822;
	int REQCSIG2BKGLOW1=82823;
	int REQCSIG2BKGLOW2=82824;
	int RGLOBALBGINLIERAVE=82825;
	int RGLOBALBGINLIERNUM=82826;
	int RGLOBALBGINLIERSDEV=82827;
	int RGLOBALFEATINLIERAVE=82828;
	int RGLOBALFEATINLIERNUM=82829;
	int RGLOBALFEATINLIERSDEV=82830;
	int RLINEARDYENORMFACTOR=82831;
	int RLOCALBGINLIERAVE=82832;
	int RLOCALBGINLIERNETAVE=82833;
	int RLOCALBGINLIERNUM=82834;
	int RLOCALBGINLIERSDEV=82835;
	int RMEDPRCNTCVPROCSIGNAL=82836;
	int RMULTDETRENDRMSFIT=82837;
	int RMULTDETRENDSURFACEAVERAGE=82838;
	int RNEGCTRLAVEBGSUBSIG=82839;
	int RNEGCTRLAVENETSIG=82840;
	int RNEGCTRLNUMINLIERS=82841;
	int RNEGCTRLSDEVBGSUBSIG=82842;
	int RNEGCTRLSDEVNETSIG=82843;
	int RNEGCTRLSPREAD=82844;
	int RNONCTRL1PRCNTNETSIG=82845;
	int RNONCTRL50PRCNTBGSUBSIG=82846;
	int RNONCTRL50PRCNTNETSIG=82847;
	/**
	 * 82848 closes the 174-field run. The field directly under the block comment below takes
	 * 82849, so the count does not break there.
	 */
	int RNONCTRL99PRCNTNETSIG=82848;

	/**
	 *	RQC property names
	 */

	public static final int RNONCTRLMEDPRCNTCVBGSUBSIG = 82849;
	/**
	 * These public static final fields continue from 82849 to 82882. That makes thirty-four
	 * fields, counting the one directly under the block comment above.
	 */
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

	/**
	 * SNRLOGRATIO, at 82883, stands alone. Nine fields then follow from 82884 to 82892.
	 */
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

	/**
	 * This starts a run from 82893 to 82998, with a single skipped value partway through.
	 */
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
	/**
	 * A position check: 82916 is 82893 + 23, the 24th field of this run.
	 */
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
	/**
	 * 82977 is not declared in this interface. GENERATING_PDF above holds 82976, and this field
	 * holds 82978.
	 */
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
	/**
	 * 82998 ends the run. The next field, after the blank line, is 82999.
	 */
	public static final int FETCHING_CYTO_REPORTS = 82998;

	/**
	 * Eleven fields run from 82999 to 83009 and pass 83000 mid-block with no jump.
	 */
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
	/**
	 * The field under the header comment above takes 83010. Six more run to 83016.
	 */
	public static final int DEFAULT_ANALYSIS_METHOD_CGH_SNP_V2 = 83011;
	public static final int MOSAIC_ANALYSIS_METHOD = 83012;
	public static final int SINGLE_CELL_ANALYSIS_METHOD_CGH_V1 = 83013;
	public static final int DEFAULT_CYTO_REPORT_TEMPLATE_CGH_TITLE = 83014;
	public static final int DEFAULT_CYTO_REPORT_TEMPLATE_CGH_SNP = 83015;
	public static final int SINGLE_CELL_CYTO_REPORT_TEMPLATE_CGH_V1 = 83016;

	/**
	 * Seven fields, 83017 to 83023.
	 */
	public static final int CNV_DGV_HG19_V2 = 83017;
	public static final int CNV_DGV_HG19_V3 = 83018;
	public static final int CPG_ISLANDS_HG19_V2 = 83019;
	public static final int CYTOBAND_HG19_V2 = 83020;
	public static final int GENES_HG19_V2 = 83021;
	public static final int MIRNAS_HG19_V2 = 83022;
	public static final int PSEUDO_AUTOSOMAL_REGIONS_HG19_V2 = 83023;

	/**
	 * This block repeats the names of the block above in the same order, with HG18 in place of
	 * HG19. Each value here is therefore its counterpart plus 7: 83017 + 7 = 83024 for the first
	 * pair and 83023 + 7 = 83030 for the last.
	 */
	public static final int CNV_DGV_HG18_V2 = 83024;
	public static final int CNV_DGV_HG18_V3 = 83025;
	public static final int CPG_ISLANDS_HG18_V2 = 83026;
	public static final int CYTOBAND_HG18_V2 = 83027;
	public static final int GENES_HG18_V2 = 83028;
	public static final int MIRNAS_HG18_V2 = 83029;
	public static final int PSEUDO_AUTOSOMAL_REGIONS_HG18_V2 = 83030;

	/**
	 * Ten fields, 83031 to 83040, after a blank line.
	 */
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
	/**
	 * The field under the header comment holds 83041. Thirty-eight more run from 83042 to 83079,
	 * since 83079 − 83042 + 1 = 38.
	 */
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
	/**
	 * ADMINISTRATOR, under the header comment, holds 83080. Five more follow, from 83081 to 83085.
	 */
	public static final int TECHNICIAN = 83081;
	public static final int SCIENTIST = 83082;
	public static final int IMPORT_EXPORT = 83083;
	public static final int SUREFISH = 83084;
	public static final int SURECALL = 83085;

	/**
	 * Four fields, 83086 to 83089.
	 */
	public static final int LINE_FIT_CHART = 83086;
	public static final int LINE_FIT_CHART_X_AXIS_LABEL = 83087;
	public static final int LINE_FIT_CHART_Y_AXIS_LABEL = 83088;
	public static final int PROBABILITY_DISTRIBUTION_CHART_X_AXIS_LABEL = 83089;

	// labels
	public static final int METRICS_NAME = 83090;

	/**
	 * METRICS_NAME, under the header comment, has 83090, so this field takes 83091.
	 */
	public static final int RATIO_TITLE = 83091;

	/* CYTOModel */
	public static final int CHANGE_RATIO_TITLE = 83092;
	/**
	 * 83092 sits under the block comment above. This run goes from 83093 to 83097. The closing
	 * comment below it marks no change in the numbering.
	 */
	public static final int SERIAL_NO_COLUMN_TITLE = 83093;
	public static final int HEIGHT_COLUMN_TITLE = 83094;
	public static final int WIDTH_COLUMN_TITLE = 83095;
	public static final int LOG_RATIO_COLUMN_TITLE = 83096;
	public static final int COPY_NUMBER_COLUMN_TITLE = 83097;

	/* End cytoModel */


	// CytoOverviewTable
	public static final int ANALYSIS_SETTINGS_TITLE = 83098;
	/**
	 * The field under the header comment has 83098. Five more follow, 83099 to 83103.
	 */
	public static final int INTERMEDIATE_REPORT_WARNING_MESSAAGE = 83099;
	public static final int SAMPLE_INFORMATION_TITLE = 83100;
	public static final int IMPORTED_SAF_STATUS = 83101;
	public static final int EXTRACTED_SAF_STATUS = 83102;
	public static final int NO_NOTES_AVAILABLE = 83103;

	// CytoReportTable
	public static final int CYTO_REPORT_COLUMN_TITLES = 83104;
	/**
	 * 83104 sits under the header comment. Then come 83105 to 83107.
	 */
	public static final int AMPLIFICATION_TITLE = 83105;
	public static final int DELETION_TITLE = 83106;
	public static final int TOTAL_INTREVAL_MESSAGE_TITLE = 83107;

	//IntraArrayReplicatesGraphic
	public static final int INTRA_ARRAY_REPLICATES_TITLE = 83108;
	//DiploidPeakCentralizer
	public static final int DIPLOID_PEAK_CENTRALIZATION_TITLE = 83109;
	/**
	 * The two fields under the single-line headers above take 83108 and 83109. This one continues
	 * at 83110.
	 */
	public static final int Z_SCORE_TITLE = 83110;
	//LogRatioValueGraphic
	public static final int CENTER_ALIGNMENT = 83111;
	/**
	 * 83111 sits under the header comment. Seven fields follow, from 83112 to 83118, and the
	 * numbers run straight through without regard to which header they sit under.
	 */
	public static final int LEFT_ALIGNMENT = 83112;
	public static final int RIGHT_ALIGNMENT = 83113;
	public static final int DELETE_NOTE = 83114;
	public static final int NOTE_CANNOT_BE_DELETED_MSG = 83115;
	public static final int IMPORTED_ANALYSIS_METHOD_SUCCESSFUL = 83116;
	public static final int NOT_IMPORTED_ANALYSIS_METHOD_SUCCESSFUL = 83117;
	public static final int IMPORT_ANALYSIS_METHOD = 83118;

	// AddFoldersWizardPage
	public static final int ADD_FOLDERS_TEXT = 83119;
	/**
	 * 83119 sits under the header comment. Six fields follow, 83120 to 83125.
	 */
	public static final int REMOVE_FOLDERS_TEXT = 83120;
	public static final int ATLEAST_ONE_TIFF_FOLDER_SHOULD_BE_PRESENT = 83121;
	public static final int ATLEAST_ONE_SAF_FOLDER_SHOULD_BE_PRESENT = 83122;
	public static final int SAME_SETTING_IN_JOB_NAME = 83123;
	public static final int SELECTED_PATH_ALREADY_EXIST_IN_LIST = 83124;
	public static final int MAX_NUMBER_OF_FOLDERS_ALLOWED_AS_INPUT = 83125;

	/**
	 * These are 83126 and 83127. The EDIT_PATH_FOR_ pair below lists the same two names in the
	 * same order, so each of those is its counterpart here plus 2.
	 */
	public static final int SAF_FILE_INPUT_DIRECTORY = 83126;
	public static final int TIFF_IMAGE_INPUT_DIRECTORY = 83127;

	/**
	 * 83128 and 83129, each two above its counterpart just above: 83126 + 2 and 83127 + 2.
	 */
	public static final int EDIT_PATH_FOR_SAF_FILE_INPUT_DIRECTORY = 83128;
	public static final int EDIT_PATH_FOR_TIFF_IMAGE_INPUT_DIRECTORY = 83129;

	// Message Dialog
	public static final int DO_NOT_SHOW_THIS_MESSAGE_AGAIN_TITLE = 83130;

	/**
	 * 83130 sits under the header comment. Eight fields follow, 83131 to 83138.
	 */
	public static final int TRIAGE_MENU_VIEW = 83131;
	public static final int TRIAGE_MENU_COPY = 83132;
	public static final int TRIAGE_MENU_SEARCH = 83133;
	public static final int TRIAGE_MENU_SAMPLE_INFO = 83134;
	public static final int TRIAGE_MENU_QC_METRICS = 83135;
	public static final int TRIAGE_MENU_CHANGE_CALL = 83136;
	public static final int TRIAGE_MENU_CHANGE_STATUS = 83137;
	public static final int TRIAGE_MENU_REPORTS = 83138;

	/**
	 * Five view fields, 83139 to 83143.
	 */
	public static final int TRIAGE_GENOME_VIEW = 83139;
	public static final int TRIAGE_TAB_VIEW = 83140;
	public static final int TRIAGE_CHROMOSOME_VIEW = 83141;
	public static final int TRIAGE_GENE_VIEW = 83142;
	public static final int TRIAGE_ALL_VIEW = 83143;

	/**
	 * The five tooltip fields list the views of the block above in the same order. Each value here
	 * is therefore its view's value plus 5, for example 83139 + 5 = 83144.
	 */
	public static final int TRIAGE_GENOME_VIEW_TOOLTIP = 83144;
	public static final int TRIAGE_TAB_VIEW_TOOLTIP = 83145;
	public static final int TRIAGE_CHROMOSOME_VIEW_TOOLTIP = 83146;
	public static final int TRIAGE_GENE_VIEW_TOOLTIP = 83147;
	public static final int TRIAGE_ALL_VIEW_TOOLTIP = 83148;

	/**
	 * 83149 and 83150.
	 */
	public static final int TRIAGE_CURRENT_VIEW_COPIED_MSG = 83149;
	public static final int TRIAGE_ALL_VIEW_COPIED_MSG = 83150;

	/**
	 * Five fields, 83151 to 83155.
	 */
	public static final int TRIAGE_CLASSIFICATION_HEADER = 83151;
	public static final int TRIAGE_MEAN_LOG_RATIO = 83152;
	public static final int TRIAGE_ACTIONS_HEADER = 83153;
	public static final int TRIAGE_COUNT_HEADER = 83154;
	public static final int TRIAGE_MEAN_HEADER_WITH_ZSCORE = 83155;

	/**
	 * Three fields, 83156 to 83158.
	 */
	public static final int ADDED = 83156;
	public static final int EDITED_INTERVAL = 83157;
	public static final int ALGORITHM_GENERATED = 83158;

	public static final int LOG_RATIO_HEADER = 83159;

	/**
	 * 83160 to 83162. The next field jumps over seven values.
	 */
	public static final int SHOW = 83160;
	public static final int CUSTOM_POSITION = 83161;
	public static final int VIEW_IN_TABLE = 83162;
	/**
	 * Values 83163 through 83169 are not declared in this interface, so this field sits at 83170.
	 */
	public static final int GENERATE_GENOTYPE_REFERENCE = 83170;
	/**
	 * 83171 is not declared here. This field takes 83172, and the next three run to 83175.
	 */
	public static final int CUSTOM_POSITION_MSG1 = 83172;
	public static final int CUSTOM_POSITION_MSG2 = 83173;
	public static final int CUSTOM_POSITION_MSG3 = 83174;
	public static final int GO = 83175;

	/**
	 * Values 83176 to 83180 are not declared here. A run of twenty-three fields then goes from
	 * 83181 to 83203.
	 */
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
	/**
	 * Seventeen values, 83204 through 83220, are not declared here. The run resumes at 83221 and
	 * continues to 83224.
	 */
	public static final int MAJORITY = 83221;
	public static final int STRONG = 83222;
	public static final int WEAK = 83223;
	public static final int CONTRADICTORY = 83224;
	/**
	 * 83225 is not declared here. This field takes 83226, and the run reaches 83233.
	 */
	public static final int INTERVAL_BASED_REPORT_NAME_LABEL = 83226;
	public static final int APPEND_VALUE_LABEL = 83227;
	public static final int REPORT_NAME_TEXT_VALIDATION = 83228;
	public static final int TRIAGE_UNDO_CHECKOUT_TOOLTIP = 83229;
	public static final int SINGLE_CELL_CHANNERL_COLOR_LABEL = 83230;
	public static final int CONFIGURE_CHANNEL_COLOR_TITLE = 83231;
	public static final int PLEASE_ENTER_VALID_FOLDER_NAME = 83232;
	public static final int FOLDER_DOES_NOT_EXISTS = 83233;

	/**
	 * Three fields, 83234 to 83236. The documented fields that follow continue from 83237.
	 */
	public static final int INTERVAL_REPORT_PROGRESS_MESSAGE = 83234;
	public static final int LOH_REPORT_PROGRESS_MESSAGE = 83235;
	public static final int SNP_LOH_REPORT_PROGRESS_MESSAGE = 83236;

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

    /**
     * Unlike the fields around it, this one has no doc comment of its own. The count continues
     * regardless: the documented field above takes 83332, so this is 83333. Five such fields,
     * spaced by blank lines, run to 83337.
     */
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

    /**
     * Eight fields without doc comments, one per line with blank lines between, run from 83340 to
     * 83347.
     */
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

    /**
     * 83352, one above the documented field before it.
     */
    public static final int UPDATE_DESIGN_MAPPING = 83352;

    /**
     * The initializer sits on the following line, which Java allows, since a declaration ends only
     * at its semicolon. The value is 83353, one above the field before.
     */
    public static final int FILE_ALREADY_OPENED_CLOSE_BEFORE_PROCEEDING
    = 83353;

    /**
     * Nine fields, each alone between blank lines, take 83354 through 83362 in the order written.
     */
    public static final int OMIM = 83354;

    public static final int DGV_HG19 = 83355;

    public static final int DGV_HG18 = 83356;

    public static final int ENSEMBLE = 83357;

    public static final int NCBI_ENTREZ = 83358;

    public static final int PUBMED = 83359;

    public static final int GO_MENU = 83360;

    public static final int KEGG_HUMAN = 83361;

    public static final int GOOGLE = 83362;

    /**
     * Four fields, 83363 to 83366, spaced by blank lines.
     */
    public static final int DELETE_CONFIRMATION_METRIC_SET_MESSAGE = 83363;

    public static final int DELETE_METRIC_SET_MESSAGE = 83364;

    public static final int DELETE_METRIC_SET_PROTOCOL_MESSAGE = 83365;

    public static final int DELETE_METRIC_SET_MESSAGE_DLG_TITLE = 83366;

    /**
     * Seven fields follow here, from 83367 to 83373, before the documented group that resumes at
     * 83374.
     */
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

    /**
     * Five fields without doc comments take 83382 to 83386, one apart.
     */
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

    /**
     * At 83435 this sits one above TRACKS_COLLAPSE_ALL, the field just before it.
     */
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

    /**
     * 83442 follows the documented 83441 above. The next four fields run 83443 to 83446.
     */
    public static final int SPIKEIN_IDENTIFIER_FOUND_MSG = 83442;

    public static final int ABERRATION_VIEW = 83443;

    /**
     * ABERRATION_VIEW and CYTOBAND_VIEW hold 83443 and 83444. Their two tooltip fields below list
     * them in the same order, so each tooltip value is its view value plus 2.
     */
    public static final int CYTOBAND_VIEW = 83444;

    public static final int ABERRATION_VIEW_TOOLTIP = 83445;

    public static final int CYTOBAND_VIEW_TOOLTIP = 83446;

    /**
     * 83447 stands alone after the two tooltip fields.
     */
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

    /**
     * 83509 sits between the documented 83508 above and 83510 below.
     */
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
    
    /* For Tooltip in table add/ remove column on Multi-Sample Triage View screen*/
    public static final int TOOLTIP_TABLE_ADD_ROMOVE_COLUMN = 83551;
    /**
     * The field under the block comment above takes 83551, and this one 83552.
     */
    public static final int NO_EXON_TRACKS_SELECTED_MESSAGE = 83552;
    
    /* Messages Related to Suppress/ Unsuppress Intervals on Intervals table */
    public static final int SUPPRESS_INTERVALS_BY = 83553;
    /**
     * The field under the block comment takes 83553, and this one 83554.
     */
    public static final int UNSUPRES_INTERVALS_BY = 83554;
    
    /**
     * 83555 and 83556 are adjacent, and the next header follows.
     */
    public static final int CANNOT_DELETE_DESIGNS_WHEN_NEW_MST_OPEN = 83555;
    public static final int CANNOT_DELETE_RECORDS_WHEN_NEW_MST_OPEN = 83556;
    
    //For Gene Preview Menu tab
    public static final int MOVE_TO_NEXT_GENE=83557;
    /**
     * The field under the header comment holds 83557. The names here alternate next and previous,
     * and each previous value is one above its next partner: 83557 and 83558, then 83559 and
     * 83560.
     */
    public static final int MOVE_TO_PREVIOUS_GENE=83558;
    public static final int MOVE_TO_NEXT_EXON=83559; 
    public static final int MOVE_TO_PREVIOUS_EXON=83560;
    
    // For Tool tip and button criteria for SUPPRESS INTERVALS BUTTON
    public static final int SUPPRESS_INTERVALS_TTILE =83561;
    /**
     * 83561 sits under the header comment, and this field is 83562. Trailing spaces after the
     * semicolon have no effect.
     */
    public static final int SUPPRESS_INTERVALS_CRITERIA = 83562; 
    
	/**
	 * The indentation here mixes tabs and spaces, which Java ignores. These two fields are 83563
	 * and 83564.
	 */
	public static final int SHOW_ZOOM_IN_IN_TRACK=83563;
    public static final int SHOW_PANNING_IN_TRACK=83564;

    /**
     * 83565 stands alone, and 83566 follows after a blank line.
     */
    public static final int NO_RECORDS_FOUND = 83565;
    
    public static final int NO_MORE_GENE_OR_EXONS_PRESENT_MSG =83566; 
    
    //Tool tip for changing color buttons on graph on GeneView
    public static final int AMPLIFICATION_LINE_CHANGE_COLOR_TOOLTIP=83567;
    /**
     * 83567 sits under the header comment, and this one is 83568. CHANGE_COLOR follows at 83569.
     */
    public static final int DELETION_LINE_CHANGE_COLOR_TOOLTIP=83568;
    
    public static final int CHANGE_COLOR = 83569;
    
    // For LOH intervals tab
    public static final int INTERVAL_TOOLTIP_FOR_LOH_INTERVALS=83570;  
    /**
     * 83570 sits under the header comment, and this one is 83571.
     */
    public static final int INTERVAL_DETAILS_TOOLTIP_FOR_LOH_INTERVALS=83571; 
    
    // For Copy Reports By Sample Attribute checkbox
    public static final int COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_LABEL= 83572;
    /**
     * 83572 sits under the header comment, and this one is 83573.
     */
    public static final int COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_DESCRIPTION= 83573;


    // For Multi Sample Triage View Screen on successfully exporting records on table screen popup show following messages
	public static final int EXPORT_TABLES_SUCCESSFUL = 83574;
	/**
	 * 83574 sits under the header comment. Then come 83575 and 83576.
	 */
	public static final int TABLE_HASBEEN_SUCCESSFULLY_EXPORTED = 83575;
	public static final int TABLE_EXPORTED = 83576;
	
	//For tooltip of spike ins
	public static final int SPIKE_IN_INFO = 83577;
	
	// for preview mode
	public static final int PROBE_NAME_TITLE = 83578 ;
	/**
	 * 83578 sits under the header comment. Four fields follow, 83579 to 83582, and then 83583 to
	 * 83585 in the next small groups.
	 */
	public static final int GENOMIC_LOCATION = 83579;
	public static final int RAW_LOG_RATIO = 83580;
	public static final int PROBE_THRESHOLD = 83581;
	public static final int SPIKEIN_STATUS = 83582;
	
	public static final int SPIKEIN_INFORMATION = 83583;
	public static final int SPIKEIN_INFORMATION_IS_NOT_AVAILABLE_MSG = 83584;
	
	public static final int SEARCH_RECORD_ERROR_CANNOT_REMOVE_ROW = 83585;
	
	// Duplicate Invalid Genes
	public static final int DUPLICATE_INVALID_GENES = 83586;
	
	// for Importing Gene List and Tracks
	public static final int IMPORT_BUTTON_LBL = 83587;
	/**
	 * 83587 sits under the header comment. The eight fields here form two groups of four in which
	 * the second pair of names repeats the first pair's order. EXTERNAL_GENE_LIST_LBL is therefore
	 * GENE_LIST_LBL + 2, and IMPORT_GENES_LBL is SHOW_GENES_LBL + 2.
	 */
	public static final int GENE_LIST_LBL = 83588;
	public static final int TRACKS_LBL = 83589;
	public static final int EXTERNAL_GENE_LIST_LBL = 83590;
	public static final int EXTERNAL_TRACKS_LBL = 83591;
	public static final int SHOW_GENES_LBL = 83592;
	public static final int SHOW_ANNOTATIONS_LBL = 83593;
	public static final int IMPORT_GENES_LBL = 83594;
	public static final int IMPORT_ANNOTATIONS_LBL = 83595;
	
	// For Incorrect file selection
	public static final int INCORRECT_FILE_SELECTED = 83596;
		
	//Frequency plot
	public static final int FREQUENCY_PLOT = 83597;
	
	// Messages for copy all reports option
	public static final int COPY_ALL_REPORTS_SETTINGS_INACCESSIBLE_PATH=83598;  
	/**
	 * 83598 sits under the header comment, and this one is 83599.
	 */
	public static final int COPY_ALL_REPORTS_SETTINGS_PATH_WARNING=83599;
	
	// Local GC percatges on gene view screen
	public static final int LOCAL_GC_PERCENT_2KB = 83600;
	/**
	 * 83600 sits under the header comment. These two take 83601 and 83602, consecutive like the
	 * first.
	 */
	public static final int LOCAL_GC_PERCENT_10KB = 83601;
	public static final int LOCAL_GC_PERCENT_40KB = 83602;
	
	/**
	 * Six fields, 83603 to 83608, each one above the last.
	 */
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_CONDITION=83603; 
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_ADD_CONDITION=83604;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_DUPLICATE_SELECTION=83605;
	public static final int RECORD_SEARCH_BY_VALUE_EMPTY=83606;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_EMPTY=83607;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_NOT_SELECTED=83608;
	
	/**
	 * Three fields, 83609 to 83611.
	 */
	public static final int TRIAGE_MENU_SECONDARY_ANALYSIS=83609;
	public static final int EXTERNAL_SAMPLE_RECORD=83610;
	public static final int SHOW_SAMPLES_LBL=83611;
	
	/**
	 * Four fields, 83612 to 83615.
	 */
	public static final int ADD_TO_FAVOURITES_BTN=83612;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_CANNOT_ADD_ROW = 83613;
	public static final int MULTI_SAMPLE_TRIAGE_CLOSE_RECORD_UPDATED_WARNING=83614;
	public static final int MULTISAMPLE_TRIAGE_RECORD_UNLOCKED=83615;
	
	/**
	 * Three fields, 83616 to 83618. The last has different leading whitespace, which does not
	 * matter.
	 */
	public static final int SEND_TO_PARTNERS_INVALID_RECORDS_ERROR_MESSAGE=83616;	
	public static final int RECORDS_SEARCH_BY_ATTRIBUTE_NOT_SELECT_ERROR= 83617;
	 public static final int INTERVAL_NOTE_ALREADY_PRESENT_ERROR=83618;

	
	 public static final int INVALID_GENE_GENOMIC_LOCATION=83619;
	 
	 /**
	  * Seven fields, 83620 to 83626.
	  */
	 public static final int PLEASE_SELECT_CLASSIFICATION_TO_PROCEED=83620; 
	 public static final int SAMPLE_NOTE_ALREADY_PRESENT_ERROR=83621;
	 public static final int RECORD_SEARCH_ATTRIBUTE_VALUE_NA_ERROR = 83622;
	 public static final int RECORD_SEARCH_ATTRIBUTE_DECIMAL_LIMIT_ERROR = 83623;
	 public static final int FAV_ADDED_SUCCESS_MESSAGE=83624;
	 public static final int BLANK_GENOMOC_REGION_ERROR_MESSAGE=83625;
	 public static final int MULTIPLE_FAV_ADDED_SUCCESS_MESSAGE=83626;
	 
	 //checkout record messages 
	 public static final int CHECKOUT_RECORD_MESSAGE=83627;
	 /**
	  * 83627 sits under the header comment, and this one is 83628.
	  */
	 public static final int SHIFT_TO_ANOTHER_RECORD_MESSAGE=83628;
	 
	 /**
	  * Three fields, 83629 to 83631.
	  */
	 public static final int GENE_INFO_TOOLTIP_HEADER=83629;
	 public static final int EXON_INFO_TOOLTIP_HEADER=83630;
	 public static final int SAMPLE_INFO_TOOLTIP_HEADER=83631;
	 
	 // for Gene property dialog
	 public static final int STRAND_TOOLTIP =83632;
	 public static final int THICK_START_TOOLTIP=83633;
	 public static final int THICK_STOP_TOOLTIP=83635;
	 public static final int EXONS_TOOLTIP=83635;
	 public static final int TRIAGE_SIGN_OFF_ERROR_MSG_FOR_RECORD=83636;
	 
	 public static final int INVALID_GENOMIC_REGION_VALUE=83637;
	 public static final int EDIT_INTERVAL_DIALOG_TITLE=83638;
	 
	 /**
	  * 83639 stands alone between blank lines.
	  */
	 public static final int RECORD_SEARCH_BY_ATTRIBUTE_MORE_INFO=83639;
	 
	 //histogram tab in material property pane
	 public static final int GC_PERCENT=83640;
     /**
      * 83640 sits under the header comment. These two, 83641 and 83642, use space indentation
      * among tabbed lines, with no effect.
      */
     public static final int RED_INTENSITY=83641;
     public static final int GREEN_INTENSITY=83642;
     
	// For Gene view Size text
	 public static final int GENE_VIEW_SIZE_SHOW_PROBE_REGION=83643;
	 /**
	  * 83643 sits under the header comment. Then come 83644 and 83645.
	  */
	 public static final int PROBE_SIZE_OUT_OF_RANGE_CHECK_MESSAGE=83644;
	 public static final int PLEASE_ENTER_PROPER_VALUE_FOR_PROBE_REGION_SIZE=83645;
	 
     //For Dynamict Track Basic attributes add button
	 public static final int DYNAMICT_TRACK_SELECT_ATTRIBUTE_LABEL= 83646;
	 
	 /**
	  * 83646 sits under the header comment. Then come 83647 and 83648.
	  */
	 public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVED=83647;
	 public static final int VALIDATION_ERROR=83648;
	 
	 /**
	  * 83649, then single fields at 83650, 83651, 83652 and 83653, each spaced by blank lines.
	  */
	 public static final int LIMIT_ATTRIBUTES_ALLOWED_IN_FOLDER_NAME=83649;
	 
	  public static final int SELECT_ALL_RECORDS_MESSAGE=83650;
	  
	  public static final int IN_BP=83651;
	  
	  public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVE_ERROR=83652;
	  public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVE_DIRTY_ERROR=83653;
	  //For Report Generation
	  public static final int GENERATE_TITLE=83654;
	  /**
	   * The field under the header comment above holds 83654, and this one holds 83655.
	   */
	  public static final int EDIT_TEMPLATE_TITLE=83655;
	  
	  
	  //Special Character Error
	  public static final int RECORD_SEARCH_DIALOG_SPECIAL_CHAR_ERROR=83656;
	  
	  /**
	   * The field under the header comment above holds 83656, and this one holds 83657.
	   */
	  public static final int SEND_TO_CARTAGENIA_ERROR_MESSAGE_MULTI_SAMPLE_TRIAGE_OPEN=83657;
	  
	  public static final int DYNAMIC_TRACK_ANNOTATION_SYMBOL_LABEL=83658;
	  
	  // Dynamic Track Tooltip for attribute
	  
	  public static final int DYNAMIC_TRACK_SELECTED_ATTRIBUTE_TOOLTIP=83659;
	  /**
	   * 83659 sits under the header comment. This field holds 83660, and 83661 follows after a
	   * blank line.
	   */
	  public static final int DYNAMIC_TRACK_BLANK_ATTRIBUTE_TOOLTIP=83660;
	  
	  public static final int DESELECT_ALL_RECORDS_MESSAGE=83661;
	  
	  //Error message for annotation save
	  
	  public static final int DYNAMICT_TRACK_ANNOTATION_SAVE_DIRTY_ERROR=83662;
	  
	  // Error message for color scheme save
	  public static final int DYNAMICT_TRACK_COLOR_SAVE_DIRTY_ERROR=83663;
	  
	  // message for url name
	  public static final int ENTER_URL_NAME_MESSAGE=83664;
	  
	// for import favorites dialog title
	  public static final int IMPORT_FAVORITES_DIALOG_TITLE=83665;
	  
	  // MultiSample Histogram for static track
	  public static final int MULTI_SAMPLE_HISTOGRAM_TOOLTIP_FOR_STATIC_TRACK=83666;
	  // MultiSample Histogram for dynamic track
	  public static final int MULTI_SAMPLE_HISTOGRAM_TOOLTIP_FOR_DYNAMIC_TRACK=83667;

	  // Record Search Dialog
	  public static final int RECORD_SEARCH_TOOLTIP_BLANK=83668;
	
	  /**
	   * Seven fields declared under header comments above take 83662 through 83668. This one
	   * continues at 83669.
	   */
	  public static final int COLOR=83669;
	  
	  /**
	   * 83670 and 83671.
	   */
	  public static final int SIGNAL_INTENSITY_PANE = 83670;
	  public static final int RECORD_NAME = 83671;
	  //Moving average button
	  public static final int MOVING_AVERAGE_BUTTON_TOOLTIP= 83672;
	  
	  // For multisample triage
	  public static final int OPEN_MULTISAMPLE_HEADER=83673;
	  /**
	   * 83673 sits under the header comment. Three fields follow, 83674 to 83676.
	   */
	  public static final int CONFIRM_MESSAGE_FOR_MULTI_SAMPLE_OPEN=83674;
	  public static final int MULTI_TRIAGE_CHECK_OUT_OTHER_USER_ERROR_MSG=83675;
	  public static final int COPY_OUTPUT_FILES_ALREADY_OPEN=83676;
	  
	  /**
	   * 83677 and 83678.
	   */
	  public static final int RECORD_SEARCH_DATE_CRITERIA_TOOLTIP=83677;
	  public static final int CHANGE_TAB_CONFIRMATION_MESSAGE=83678;


	  /**
	   * Two blank lines precede 83679 and 83680, with no jump.
	   */
	  public static final int CANNOT_REMOVE_PRIMARY_REFERENCE = 83679;
	  public static final int USE_OTHER_REFERENCE = 83680;
	  
	  /**
	   * This is 83681. Fields spaced by blank lines then continue through 83691.
	   */
	  public static final int REFERENCE_POSITION_MSG = 83681;

	  public static final int STORE_REFERENCE_MSG = 83682;

	  public static final int SINGLECELL_REFERNCES = 83683;

	  public static final int CAN_NOT_SAVE_REFERENCE = 83684;
	  public static final int SINGLECELL_REFERENCE_DLG_TITLE = 83685;
	  public static final int SINGLECELL_REFERENCE_DLG_NAME_COLMN_HEADER = 83686;
	  public static final int SINGLECELL_REFERENCE_DELETE_MSG = 83687;
	  public static final int SINGLECELL_REFERENCE_DELETE_TITLE = 83688;
	  public static final int SINGLECELL_REFERENCE_DELETE_SUCCESSFULLY = 83689;
	  public static final int SINGLECELL_REFERENCE_EXPORTED_SUCCESSFULLY = 83690;
	  public static final int PRIMARY_REFERENCE = 83691;
	  
	  /**
	   * Four fields, 83692 to 83695.
	   */
	  public static final int SHOW_SUPPRESSED_INTERVALS_LABEL = 83692;
	  public static final int RECORD_ALREADY_PRESENT_IN_MULTI_SAMPLE_TABLE_MESSAGE = 83693;
	  public static final int ROWS_DELETED_SUCCESSFULLY = 83694;
	  public static final int ADD_RECORD_TO_MULTI_SAMPLE_TRIAGE_VIEW = 83695;
	  
	  //Sample File Import
	  public static final int SAMPLE_IMPORT_FILE_HEADER = 83696;
	  /**
	   * 83696 sits under the header comment. Then come 83697 and 83698.
	   */
	  public static final int IMPORT_SAMPLE_NAMES = 83697;
	  public static final int IMPORT_SAMPLE_TEMPLATE = 83698;
	  
	  /**
	   * Five fields, 83699 to 83703.
	   */
	  public static final int IMPORT_TEMPLATE = 83699;
	  public static final int REPORT_TEMPLATE_EXPORTED = 83700;
	  public static final int TEMPLATE_IMPORTED_SUCCESSFULLY = 83701;
	  public static final int OTHER_VERSIONS_TEMPLATE_ERROR = 83702;
	  public static final int NOT_A_VALID_FILE_ERROR = 83703;
	  
	  public static final int INVALID_CHROMOSOME_ENTERED = 83704;
	  
	  //News and Updates
	  public static final int CYTO_NEWS_AND_UPDATES = 83705;
	  
	  /**
	   * 83705 sits under the header comment. Then come 83706 and 83707.
	   */
	  public static final int DESIGN_NOT_PRESENT_IMPORT_DESIGN_FIRST_FE_FILE = 83706;
	  public static final int DESIGN_BEING_IMPORTED_FE_FILE = 83707;
	  
	  //Single Cell Changes
	  public static final int CONVERT_FEFILE_TO_SINGLE_CELL_FEFILE = 83708;
	  /**
	   * 83708 sits under the header comment. Four fields follow, 83709 to 83712.
	   */
	  public static final int FE_FILE_INFO = 83709;
	  public static final int BARCODE = 83710;
	  public static final int NUMBER_OF_FE_FILES = 83711;
	  public static final int SINGLE_CELL_ARRAY_PANEL_TITLE_FOR_FEFILE = 83712;
	  
      public static final int CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_CHECKEDOUT_CLASSIFICATION = 83713;
	  
	  /**
	   * This starts a stretch that runs unbroken from 83714 to 83837, 124 numbers for 124 fields,
	   * despite frequent changes in indentation and spacing.
	   */
	  public static final int SMALL_EDIT  = 83714;
      public static final int  SUPPRESS_UNSUPPRESS = 83715;
      public static final int DISABLE  = 83716;
      public static final int ASCNVALUE_TOOLTIP = 83717;
      
      /**
       * Eight fields, 83718 to 83725.
       */
      public static final int ENTITY_STATE_SAVE_MSG = 83718;
      public static final int EXTERNAL_REF_STORED = 83719;
      public static final int EXTERNAL_REF_NOT_STORED = 83720;
      public static final int ENTER_EXTERNAL_REF_NAME=83721;
      public static final int SINGLE_CELL_CYTO_REPORT_TEMPLATE_SELECTED=83722;
      public static final int STANDARD_NOTES_CONFIRM_MSG=83723;
      public static final int STANDARD_NOTES_SAVE_MSG_TITLE=83724;
      public static final int EXTERNAL_REF_ALREADY_EXISTS = 83725;
     
      public static final int  CYTO_REPORT_GENOMIC_COLUMN_TITLES= 83726;
      public static final int EXPORT_GENOMICREGION_TABLE_TITLE = 83727;
      
      public static final int  SIZE_OF_GENOMIC_LOCATIONS= 83728;
      
      /**
       * Seven fields, 83729 to 83735.
       */
      public static final int EMPTY_FILE = 83729;
      public static final int DATA_IMPORTED_SUCCESSFULLY = 83730;
      public static final int WRONG_DATA = 83731;
      public static final int  IMPORT_GENOMIC_LOCATIONS = 83732; 
      public static final int DUPLICATE_DATA = 83733;
      public static final int INAPPROPRIATE_DATA = 83734;
      public static final int DUPLICATE_WRONG_DATA = 83735;
      
      public static final int PRESHIPPED_ANALYSIS_METHOD_DISABLE_MESSAGE= 83736;
      public static final int WARNING_AND_CLASSIFICATION_SAVE_SUCCESS_MESSAGE= 83737;
      
      /**
       * Four fields, 83738 to 83741. Java identifiers may contain digits after the first
       * character, so these names are valid as written.
       */
      public static final int MALE1_FEMALE1=83738;
      public static final int  MALE2_FEMALE2=83739;
      public static final int FEMALE1_MALE1=83740;
      public static final int FEMALE2_MALE2=83741;
      
      /**
       * Twenty-one fields run from 83742 to 83762, since 83742 + 20 = 83762.
       */
      public static final int EXTERNAL_REFERENCE_SAVE_MESSAGE = 83742;
      public static final int EXTERNAL_REFERENCE_NOT_SAVE_MESSAGE = 83743;
      public static final int EXTERNAL_REFERENCE_SUCCESSFULLY_SAVED_MESSAGE = 83744;
      public static final int EXTERNAL_REFERENCE_TABLE_ARRAY_POSITION_COLUMN = 83745;
      public static final int EXTERNAL_REFERENCE_TABLE_CHANNEL_NAME_COLUMN=83746;
      public static final int EXTERNAL_REFERENCE_TABLE_SAVED_BY_COLUMN=83747;
      public static final int EXTERNAL_REFERENCE_TABLE_CREATION_DATE_COLUMN=83748;
      public static final int EXTERNAL_REFERENCE_TABLE_NO_OF_TIMES_USED_COLUMN=83749;
      public static final int EXTERNAL_REFERENCE_TABLE_FAVORITE_COLUMN=83750;
      public static final int EXTERNAL_REFERENCE_TABLE_DELETE_COLUMN=83751;
      public static final int EXTERNAL_REFERENCE_TABLE_DELETE_MESSAGE=83752;
      public static final int EXTERNAL_REFERENCE_CAN_NOT_DELETE_MESSAGE=83753;
      public static final int LINK_TO_CYTO_NEWS_UPDATES=83754;
      public static final int EXTERNAL_REFERENCE_DIALOG_TITLE_MESSAGE=83755;
      public static final int ADD_EXTERNAL_REFERENCE_DIALOG_TITLE=83756;
      public static final int EXTERNAL_REF_PANE_NAME_CONTAIN_SPECIAL_CHARACTER=83757;
      public static final int EXTERNAL_REF_PANE_NAME_LENGTH_MORE_THAN_50=83758;
      public static final int EXTERNAL_REF_ALREADY_ADDED=83759;
      public static final int EXTERNAL_REF_ADDED_MORE_THAN_2=83760;
      public static final int EXTERNAL_REF_ADDED_TOTAL_REF_MORE_THAN_2=83761;
      public static final int EXTERNAL_REF_NAME_BLANK=83762;
          
      public static final int SINGLECELL_REFERENCE_HEADER_TITLE=83763;
      public static final int EXTERNAL_REFERENCE_DIALOG_FOOTER_LABLE=83764;
      
      public static final int FAVOURITE_CHECKED_OUT=83765; 
      public static final int FAVOURITE_CHECKED_OUT_DELETE=83766; 
      
      public static final int DUPLICATE_SINGLE_CELL_FILE_TITLE=83767; 
      public static final int DUPLICATE_SINGLE_CELL_FILE_MESSAGE=83768; 
      
      public static final int EXTERNAL_REFERENCE_TABLE_DELETE_SUCCESS_MESSAGE=83769;
      
      public static final int SELECT_ANALYSIS_METHOD = 83770;

      public static final int EXTERNAL_REFERENCE_NAME_ALREADY_SET=83771;
      
      /**
       * 83772 and 83773, consecutive.
       */
      public static final int UNSELECT_ALL_RECORDS_IN_MULTI_SAMPLE_TRIAGE = 83772; 
      public static final int SELECT_ALL_RECORDS_IN_MULTI_SAMPLE_TRIAGE = 83773;

      public static final int IVF_TIFF_AND_FE_CANNOT_RUN_TOGATHER_MESSAGE = 83774;
      
      public static final int EXTERNAL_REFERENCE_CANNOT_DELETE_BECAUSE_IN_USE=83775;
      
      public static final int VALID_FOLDER_PATH_FOR_TSV_FILE=83776;
      public static final int VALID_TSV_FILE=83777;
      
      public static final int FREQUENCY_PLOT_TOOLTIP_ADDITIONAL_DATA=83778;
      
      public static final int ADD_GENOMIC_REGIONS=83779;

      public static final int ADD_GENOMIC_REGION_FROM_TRACKS=83780;
      public static final int ADD_GENOMIC_REGION_FROM_GENES=83781;
      
      public static final int COMPLETE_CHR_TEXT=83782;
      public static final int REMOVE_ALL_TEXT=83783;
      
      public static final int PLEASE_SELECT_GENOMIC_REGION_TO_DELETE=83784;
      public static final int NO_GENOMIC_REGIONS_ARE_PRESENT=83785;
      public static final int ARE_YOU_SURE_MESSAGE=83786;
      
      public static final int KEEP_ABERRATION_MESSAGE =83787;
      public static final int EXCLUDE_ABERRATION_MESSAGE=83788;
      public static final int PARTIAL_OVERLAP_ABERRATION_MESSAGE=83789;
      
      public static final int DETAILS_BUTTON_MSG=83790;
      public static final int CHILD_REGION_MSG=83791;
      
      /**
       * Four fields, 83792 to 83795.
       */
      public static final int PLEASE_SELECT_CHROMOSOME=83792;
      public static final int PLEASE_ENTER_VALID_STARTSTOP=83793;
      public static final int CHARACTERS_ARE_NOT_ALLOWED=83794;
      public static final int SPECIAL_CHARACTERS_ARE_NOT_ALLOWED=83795;
      
      public static final int DESIGN_MAPPINGS_ANALYSIS_METHOD_DISABLE_MESSAGE=83796;
      public static final int PRIVATE_ANALYSIS_METHOD_DISABLE_MESSAGE=83797;
      public static final int ADMIN_ANALYSIS_METHOD_OWNER_DISABLE_MESSAGE=83798;
      
      public static final int FILTER_BY_GENOMIC_REGION_MESSAGE = 83799;
      public static final int GENOMIC_REGION_TITLE = 83800;
      
      public static final int ADD_GENES_INFORMATION = 83801;
      public static final int GENOME_VIEW_HEADER = 83802;
      public static final int ADD_TRACKS_INFORMATION =83803;
      
      public static final int SAME_GENOMIC_REGION_PRESENT =83804;
      public static final int HIDE_GENOME_VIEW_TEXT =83805;
      
      
      public static final int EXTERNAL_REFERENCE_CANNOT_DELETE_BECAUSE_WORKFLOW_IS_RUNNING = 83806;
      
      public static final int EXTERNAL_REFERENCE_DELETED_HENCE_CANNOT_RUN_WORKFLOW = 83807;
      
      public static final int SAMPLE_FILE_OPEN_HEADER = 83808;
      
      public static final int SAMPLE_FILE_SELECT_HEADER = 83809;
      
      /**
       * Three fields, 83810 to 83812.
       */
      public static final int DISABLE_SELECTED_ANALYSIS_METHOD_WARNING_MESSAGE = 83810;
      public static final int COMMON_INTERVALS_REPORT_HEADERS_NEW_MULTISAMPLE_TRIAGE = 83811;
      public static final int UNCOMMON_INTERVALS_REPORT_HEADERS_NEW_MULTISAMPLE_TRIAGE = 83812;
      
      public static final int EXPORT_REPORT=83813;
      public static final int ADMIN_SCIENTIST_ALLOWED_TO_DISABLE_CLASSIFICATION=83814;
      public static final int GENOME_BUILD_MSG_IN_GENES_DLG = 83815;
      
      public static final int SINGLE_CELL_EXTERNAL_REFERENCE_NOT_FOUND = 83816;
      
      public static final int PROTOCOL_ASSOCIATED_MSG=83817;
      public static final int ADMIN_SCIENTIST_ALLOWED_TO_DISABLE_STANDARD_NOTES=83818;
      
      public static final int ANALYSIS_METHOD_USED_IN_WORKFLOW_IS_DISABLED=83819;
      
      public static final int ANALYSIS_FILTER_GENOMIC_REGIONS_CONDITIONS = 83820;
      public static final int ANALYSIS_FILTER_GENOMIC_REGIONS = 83821;
      public static final int CYTO_REPORT_FILTER_GENOMIC_COLUMN_TITLES = 83822;
      
      public static final int POST_ABBRATION_FILTER_GENOMIC_REGION_TITLE = 83823;
      public static final int POST_LOH_FILTER_GENOMIC_REGION_TITLE = 83824;
      
      public static final int CALL_ACCURACY = 83825;
      
      public static final int POST_ABERRATION_LOH_FILTER_NAME = 83826;
      
      public static final int CHR_COMBO_TOOLTIP = 83827;
      public static final int CLASSIFICATION_DISABLE_ERROR_MESSAGE_FOR_CHECKEDOUT_CLASSIFICATION = 83828;
      
      /**
       * Three fields, 83829 to 83831.
       */
      public static final int SINGLECELL_IMPORT_SAMPLE_WRONG_HEADERS = 83829;
      public static final int SINGLECELL_IMPORT_SAMPLE_FILE_NOT_EXISTS = 83830;
      public static final int SINGLECELL_IMPORT_SAMPLE_FILE_TEMPLATE_INVALID = 83831;
      
      public static final int ALLOW_SUPPRESS_CHECKBOX_IN_COMMON_UNCOMMON_TABLE = 83832;
      
      public static final int SAMPLE_FILE_COMMENT = 83833;
      
      public static final int REMEMBER_FOLDER_LOCATION = 83834;
      
      public static final int DISABLE_DELETE_SCIENTIST = 83835;
      public static final int ADMIN_CLASSIFICATION_OWNER_VIE_EDIT_DELETE_MESSAGE = 83836;
      
      /**
       * 83837 ends the 124-number stretch that began at 83714.
       */
      public static final int MULTIPLE_SAMPLE_TRIAGE_VIEW_TITLE = 83837;

    /**
     * This is a run of 231 fields written final static, from 83838 to 84068, since 84068 − 83838 +
     * 1 = 231. Every value is consecutive with no skip.
     */
    public final static int ABOVE_THRESHOLD_DESC = 83838;
    public final static int BELOW_THRESHOLD_DESC = 83839;
    public final static int GENES_FOUND = 83840;
    public final static int NUMBER_OF_VARIANTS = 83841;
    public final static int SELECT_TAB_SEPARATED_FILE = 83842;
    public final static int TRIAGE_TRACK_VIEW_TOOLTIP = 83843;
    public final static int UNCOMMON_INTERVAL_TABLE_TEXT = 83844;
    public final static int ALREADY_OPENED = 83845;
    public final static int ABERRATION_INTERVAL_REPORT = 83846;
    public final static int REMOVE_FE_FILES = 83847;
    public final static int DUPLICATE_FILE_SINGLE_CELL_WORKFLOW_CANNOT_RUN = 83848;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_CONTAINS_SPECIAL_CHARS = 83849;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_INVALID_MALE_FEMALE = 83850;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_INVALID_NAMES = 83851;
    public final static int SINGLE_CELL_INVALID_IMPORT_TEMPLATE_COLUMN_ARRAY = 83852;
    public final static int SINGLE_CELL_INVALID_IMPORT_TEMPLATE_COLUMN_CY5 = 83853;
    public final static int SINGLE_CELL_INVALID_IMPORT_TEMPLATE_COLUMN_CY3 = 83854;
    public final static int SINGLE_CELL_INVALID_IMPORT_TEMPLATE_COLUMN_REASON = 83855;
    public final static int SINGLE_CELL_INVALID_IMPORT_TEMPLATE_MESSAGE_TITLE = 83856;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_INVALID_NAME_SIZE = 83857;
    public final static int APPLY_CONFIGURATION_TO_ALL_FE_FILES = 83858;
    public final static int CALL_LOH_CALLS_ACROSS_PQ_ARM = 83859;
    public final static int DETECT_WHOLE_GENOME_TRIPLOIDY = 83860;
    public final static int GENOMIC_REGION_FILTERING = 83861;
    public final static int GENOMIC_REGION_FILTER = 83862;
    public final static int FILTER_ABERRATIONS = 83863;
    public final static int FILTER_LOH = 83864;
    public final static int FILTER_BY_GENOMIC_REGION_MESSAGE_IN_DIALOG = 83865;
    public final static int REVIEW_ABERRATION_N_SIGNOFF_RESULTS = 83866;
    public final static int ZSCORE_INTERVAL_TOOLTIP = 83867;
    public final static int PSUEDO_AUTOSOMAL_TRACK = 83868;
    public final static int GENOMIC_REGION_FILTERING_FOR_ABERRATIONS = 83869;
    public final static int GENOMIC_REGION_FILTERING_FOR_LOH = 83870;
    public final static int PROBE_SCORE_TOOLTIP = 83871;
    public final static int ISCN_CALCULATION_FOR_SEX_CHROMOSOME_SKIPPED = 83872;
    public final static int IMPORT_SINGLE_CELL_TEMPLATE_FILE_CHOOSER_DIALOG = 83873;
    public final static int CREATE_SINGLE_CELL_TEMPLATE_FILE_CHOOSER_DIALOG = 83874;
    public final static int CREATE_SINGLE_CELL_TEMPLATE_FILE_ALREADY_EXISTS = 83875;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_SAME_NAME_CHANNEL = 83876;
    public final static int SINGLE_CELL_DIALOG_IMPORT_TEMPLATE_SAME_CHANNEL_NAME_EXISTS = 83877;
    public final static int NEWS_UPDATE_LINK = 83878;
    public final static int IVF_ONE_REFERENCE_ALLOWED = 83879;
    public final static int DISPLAY_ABERRATION_TYPE_TEXT = 83880;
    public final static int FE_AND_TIFF_CANNOT_BE_IMPORTED_TOGETHER = 83881;
    public final static int NO_OF_ROWS_SKIPPED = 83882;
    public final static int CAN_NOT_CREATE_CUSTOM_ATTRIBUTE_WITH_VALUE_NAME = 83883;
    public final static int SPIKEIN_SUMMARY_GENERATED_USING_MICROARRAY_MSG = 83884;
    public final static int IS_VIRTUAL_DIPLOID_FOR_MST = 83885;
    public final static int INVALID_SAF_ROWS_FE_FILE = 83886;
    public final static int AUTOMATION_TIMED_OUT_AND_STOPPED = 83887;
    public final static int LOCATION_PATH_MESSAGE = 83888;
    public final static int DEFAULT_GENE_GO_LINK = 83889;
    public final static int NETWORK_LOCATION_SHOULD_BE_MOUNTED_FOR_BACKUP_MAC = 83890;
    public final static int QC_METRICS_DIALOG_TO_BE_DISPLAYED_FOR_LIMITED_NO_OF_RECORDS = 83891;
    public final static int NETWORK_LOCATION_SHOULD_BE_MOUNTED_FOR_RESTORE_MAC = 83892;
    public final static int TOP_LAN_SPEED_TITLE = 83893;
    public final static int CURRENT_LAN_SPEED_TITLE = 83894;
    public final static int TOP_INTERNET_SPEED_TITLE = 83895;
    public final static int CURRENT_INTERNET_SPEED_TITLE = 83896;
    public final static int NO_CONNECTIONS_AVAILABLE = 83897;
    public final static int PROXY_CONNECTION_FAILED = 83898;
    public final static int NETWORK_SPEED_LOW = 83899;
    public final static int NETWORK_CONNECTIVITY_STATUS = 83900;
    public final static int UPDATE_DESIGN_FROM_SUREDESIGN = 83901;
    public final static int UPDATE_DESIGN_FROM_SUREDESIGN_LABEL = 83902;
    public final static int BACKUP_IN_PROGRESS = 83903;
    public final static int MULTIPLE_USERS_CONNECTED_WHILE_BACKUP = 83904;
    /**
     * A position check: this is the 68th field of the run, and 83838 + 67 = 83905.
     */
    public final static int MEMORY_SETTINGS = 83905;
    public final static int FREE_MEMORY = 83906;
    public final static int TOTAL_MEMORY = 83907;
    public final static int CYTO_APP_MEMORY = 83908;
    public final static int WORKFLOW_MEMORY = 83909;
    public final static int APPLY_BTN_TITLE = 83910;
    public final static int RESET_BTN_TITLE = 83911;
    public final static int MEMORY_SETTINGS_INFO_LABEL = 83912;
    public final static int MEMORY_SETTINGS_TITLE = 83913;
    public final static int CHANGED_MEMORY_SETTINGS_INFO = 83914;
    public final static int LAX_FILE_NOT_FOUND = 83915;
    public final static int CANNOT_UPDATE_LAX_FILE = 83916;
    public final static int CANNOT_READ_LAX_FILE = 83917;
    public final static int RESTART_IN_ADMIN_MODE = 83918;
    /**
     * Six fields run consecutively from 83919 to 83924. This is the 82nd field of the run, and
     * 83838 + 81 = 83919.
     */
    public final static int NORMAL_TRACK = 83919;
    public final static int SQUISH_TRACK = 83920;
    public final static int DENSE_TRACK = 83921;
    public final static int PACK_TRACK = 83922;
    public final static int CUSTOM_TRACK = 83923;
    public final static int TRACK_MODES = 83924;
    public final static int SPIKEIN_USER_ID = 83925;
    public final static int SPIKEIN_PROBSNAME = 83926;
    public final static int SPIKEIN_CREATE_IDENTIFIER = 83927;
    public final static int SPIKEIN_IMPORT_IDENTIFIER = 83928;
    public final static int SPIKEIN_CONFIGURATION_NOTES = 83929;
    public final static int SPIKEIN_CONFIGURATION = 83930;
    public final static int PROTOCOL_EXTENTION_MSG = 83931;
    public final static int CUSTOMIZED_LINK = 83932;
    public final static int CUSTOMIZED_LINK_DIALOG_MSG = 83933;
    public final static int CUSTOMIZED_LINK_DIALOG_DESCRIPTION = 83934;
    public final static int IMPORT_FILE_FOR_SPIKEIN_IDENTIFIER = 83935;
    public final static int EXPORT_FILE_FOR_SPIKEIN_IDENTIFIER = 83936;
    public final static int SPIKE_IN_WARNING_TABLE_COLUMN1 = 83937;
    public final static int SPIKE_IN_WARNING_TABLE_COLUMN2 = 83938;
    public final static int SPIKE_IN_WARNING_CUSTUM_MSG = 83939;
    public final static int SPIKE_IN_IMPORTED_SUCCESSFULLY_MSG = 83940;
    public final static int SPIKE_IN_EXPORTED_SUCCESSFULLY_MSG = 83941;
    public final static int CREATE_CUSTOMIZED_LINK_BTN = 83942;
    public final static int SPIKE_IN_AUDIT_BTN = 83943;
    public final static int DELETE_OTHER_USERS_PROBE_ID_LIST = 83944;
    public final static int DELETE_OTHER_USERS_TRACK = 83945;
    public final static int CANNOT_DELETE_ANALYSIS_METHOD = 83946;
    public final static int CGH_PROBE_INFO_IN_MST_GENE_VIEW = 83947;
    public final static int CGH_SNP_PROBE_INFO_IN_MST_GENE_VIEW = 83948;
    public final static int INTERVAL_COUNT_IN_MST_GENE_VIEW = 83949;
    public final static int CUSTOMIZED_LINK_ERROR_MSG1 = 83950;
    public final static int CUSTOMIZED_LINK_EDITED_MSG = 83951;
    public final static int CUSTOMIZED_LINK_VALIDATION_MSG1 = 83952;
    public final static int CUSTOMIZED_LINK_VALIDATION_MSG2 = 83953;
    public final static int CUSTOMIZED_LINK_DELETED_MSG = 83954;
    public final static int CUSTOMIZED_LINK_VALIDATION_MSG3 = 83955;
    public final static int URL_NAME_COL = 83956;
    public final static int SPIKEIN_DISABLE_CONFIRM_MSG = 83957;
    public final static int SPIKEIN_ENABLE_CONFIRM_MSG = 83958;
    public final static int CUSTOMIZED_LINK_DISABLE_CONFIRM_MSG = 83959;
    public final static int CUSTOMIZED_LINK_ENABLE_CONFIRM_MSG = 83960;
    public final static int CUSTOMIZED_LINK_AUDIT_BTN = 83961;
    public final static int CUSTOMIZED_LINK_ERROR_MSG2 = 83962;
    public final static int URL_COL = 83963;
    public final static int NOTE_LABAL_MSG_FOR_CUSTOMIZED_LINK = 83964;
    public final static int CUSTOMIZED_LINK_SUCCESSED_MSG = 83965;
    public final static int SAMPLE_ATTRIBUTE_TAB_TITLE = 83966;
    public final static int SAMPLE_ATTRIBUTE_MAPPING_TAB_TITLE = 83967;
    public final static int SAMPLE_ATTRIBUTE_DESCRIPTION_TITLE = 83968;
    public final static int SAMPLE_ATTRIBUTE_NO_ATTRIBUTE_MSG = 83969;
    public final static int CREATE_SAMPLE_ATTRIBUTE = 83970;
    public final static int SAMPLE_ATTRIBUTE_DESCRIPTION = 83971;
    public final static int CREATED_SAMPLE_ATTRIBUTE = 83972;
    public final static int ATTRIBUTE_DELETE_MSG = 83973;
    public final static int EXPORT_TEMPLATE = 83974;
    public final static int CREATE_ATTRIBUTE_TITLE = 83975;
    public final static int SAMPLE_ATTRIBUTE_CHARACTERS_LIMIT = 83976;
    public final static int TRACK_TOOLTIP_HEADER = 83977;
    public final static int TRACK_TOOLTIP_START = 83978;
    public final static int TRACK_TOOLTIP_STOP = 83979;
    public final static int MULTIPLE_ARRAY_SELECTION_WARN_MSG = 83980;
    public final static int WARN_CANNOT_DELETE_MAPPED_TEMPLATE = 83981;
    public final static int WARN_CANNOT_DELETE_MAPPED_PROTOCOL = 83982;
    public final static int SAF_ATTRIBUTE_COL_MSG1 = 83983;
    public final static int SAF_ATTRIBUTE_COL_MSG2 = 83984;
    public final static int SAF_MAPPING_FILE_NAME_COL_MSG = 83985;
    public final static int IMPORT_FILE_FOR_SAF_MAPPING_TEMPLATE = 83986;
    public final static int EXPORT_FILE_FOR_SAF_MAPPING_TEMPLATE = 83987;
    public final static int SAF_MAPPING_TEMPLATE_VALIDATION_MSG1 = 83988;
    public final static int SAF_MAPPING_TEMPLATE_VALIDATION_MSG2 = 83989;
    public final static int SAF_MAPPING_TEMPLAT_EDITED_MSG = 83990;
    public final static int SAF_MAPPING_TEMPLAT_SAVE_MSG = 83991;
    public final static int SAF_MAPPING_TEMPLATE_EXPORT_MSG = 83992;
    public final static int SAF_MAPPING_TEMPLATE_IMPORT_MSG = 83993;
    public final static int SAF_MAPPING_TEMPLATE_VALIDATION_MSG3 = 83994;
    public final static int SAF_MAPPING_TEMPLATE_VALIDATION_MSG4 = 83995;
    public final static int SAF_MAPPING_TEMPLATE_AUDIT_BTN = 83996;
    public final static int SAF_ATTRIBUTE_COL_MSG3 = 83997;
    public final static int SAMPLE_ATTRIBUTE_MAPPINGS_DESCRIPTION = 83998;
    public final static int EXPORT_TEMPLTE_BTN_MSG = 83999;
    public final static int SAMPLE_ATTRIBUTE_MAPPING_MSG = 84000;
    public final static int ATTRIBUTE_AUDIT_BTN = 84001;
    public final static int SAF_ATTRIBUTE_MAPPING_NAME_COL = 84002;
    public final static int CREATE_TEMPLTE_BTN_MSG = 84003;
    public final static int MAP_NEW_SAMPLE_ATTRIBUTE_BTN_MSG = 84004;
    public final static int PRESS_CONTROL_FOR_MULTIPLE_SELECTION_ON_DESIGN_MAPPING = 84005;
    public final static int SAF_TEMPLETE_FILE_IS_NOT_VALID = 84006;
    public final static int ERROR_MSG_FILE_IS_NOT_VALID = 84007;
    /**
     * The 171st field of the run, so its value is 83838 + 170 = 84008.
     */
    public final static int END_TIME = 84008;
    public final static int AUTO_PROCESSING_TAB = 84009;
    public final static int AUTO_PROCESSING_WORKFLOW_ID = 84010;
    public final static int AUTO_WORKFLOW_DELETE_CONFIRM_MSG = 84011;
    public final static int NO_SPIKEIN_IDENTIFIERS_MSG_PANEL = 84012;
    public final static int SPIKE_IN_IDENTIFIER_FILENAME_ERROR_MSG = 84013;
    public final static int HARDDISK_CAPACITY = 84014;
    public final static int FREE_SPACE = 84015;
    public final static int MEMORY_OCCUPIED_BY_APPLICATION = 84016;
    public final static int MEMORY_OCCUPIED_BY_COMMON_STORAGE = 84017;
    public final static int MEMORY_OCCUPIED_BY_WORKFLOW_OUTPUT_DIR = 84018;
    public final static int MEMORY_PANEL = 84019;
    public final static int START_OR_STOP_AUTO_PROCESSING_LBL = 84020;
    public final static int RUNNING_STATUS = 84021;
    public final static int COMPLETED_STATUS = 84022;
    public final static int AUTO_PROCESSING_LOGS = 84023;
    public final static int AUTO_PROCESSING_NOTE_FOR_MAC_USERS = 84024;
    public final static int SUPPRESS_BY_TRACK_WARNING_TITLE = 84025;
    public final static int SUPPRESS_BY_TRACK_WARNING_MESSAGE_PARTIALLY_OVERLAP = 84026;
    public final static int TRACK_TOOLTIP_ENTITY = 84027;
    public final static int TRIAGE_RECORD_NOTE_SUCCESSFULLY_UPDATED = 84028;
    public final static int UNLOCK_RECORD_TITLE = 84029;
    public final static int REPORT_SELECTION_TITLE = 84030;
    public final static int SELECTED_RECORD = 84031;
    public final static int MULTIPLE_RECORDS = 84032;
    public final static int MULTIPLE_RECORDS_PANE_TITLE = 84033;
    public final static int SELECTED_RECORD_PANE_TITLE = 84034;
    public final static int OTHER_REPORTS_PANE_TITLE = 84035;
    public final static int UNLOCKED_REPORTS = 84036;
    public final static int INTERMEDIATE_REPORTS = 84037;
    public final static int DO_NOT_RESET_TO_SAVED_LAYOUT_TRIAGE_SETTINGS = 84038;
    public final static int RESET_SAVED_LAYOUT_MESSAGE = 84039;
    public final static int SET_TO_CURRENT_LAYOUT_TRIAGE_SETTINGS = 84040;
    public final static int RESET_TO_SAVED_LAYOUT_TRIAGE_SETTINGS = 84041;
    public final static int SAVED_CURRENT_VIEW_LAYOUT = 84042;
    public final static int RESET_TO_DEFAULT = 84043;
    public final static int LINE_CHART = 84044;
    public final static int BAR_CHART = 84045;
    public final static int FREQUENCY_BAR_CHART = 84046;
    public final static int FREQUENCY_PIE_CHART = 84047;
    public final static int COPY_CHART = 84048;
    public final static int SAVE_CHART = 84049;
    public final static int CURRENT_COPY_CHART_MSG = 84050;
    public final static int ALL_COPY_CHART_MSG = 84051;
    public final static int MULTIPLE_CHECK_IN_CONFIRM_MESSAGE = 84052;
    public final static int SIGN_OFF_RECORD_MESSAGE = 84053;
    public final static int NO_HISTORY_FOR_DATABASE_BACKUP = 84054;
    public final static int DATABASE_BACKUP_RESTORE_HISTORY_DIALOG_TITLE = 84055;
    public final static int NEXT_DATABASE_BACKUP_REMINDER_DAYS = 84056;
    public final static int USERS_AND_ROLES_HISTORY_DIALOG_TITLE = 84057;
    public final static int NO_HISTORY_FOR_USERS_AND_ROLES = 84058;
    public final static int COPY_ALL_CHART = 84059;
    public final static int SAVE_ALL_CHART = 84060;
    public final static int EMPTY_ABERRATION_TRACK_ATTRIBUTE_VALUE = 84061;
    public final static int ABERRATION_TRACK_FILTER_DIALOG_TITLE = 84062;
    public final static int DYNAMIC_TRACK_FILTER_DIALOG_TITLE = 84063;
    public final static int DYNAMIC_TRACK_FILTER_DIALOG_RESET_FILTER = 84064;
    public final static int DYNAMIC_TRACK_FILTER_DIALOG_FILTER_ABERRATIONS = 84065;
    public final static int BEFORE_CLOSE_CHECK_REPORT_GENERATION = 84066;
    public final static int CAN_NOT_SELECT_FOUR_ATTRIB = 84067;
    /**
     * 84068 closes the 231-field run, since 83838 + 230 = 84068.
     */
    public final static int SELECT_MAX_FOUR_ATTRIB = 84068;

	/**
	 * public static final returns for 84069 and 84070.
	 */
	public static final int DO_NOT_HAVE_PRIVILEGE = 84069;
	public static final int DO_NOT_HAVE_WORKFLOW_SUBMISSION_PRIVILEGE = 84070;

	/**
	 * Fifty-four fields run from 84071 to 84124, since 84071 + 53 = 84124.
	 */
	public final static int RECORD_ALREADY_PRESENT_IN_QC_METRIC = 84071;
	public final static int QC_METREIC_RECORD_REMOVE_CONFIRM_MSG = 84072;
	public final static int CANNOT_REMOVE_ALL_RECORDS_FROM_QC_METRIC_DIALOG = 84073;
	public final static int QC_CHART_QCMETRIC = 84074;
	public final static int QC_CHART_FREQ_DIST = 84075;
	public final static int QC_CHART_SHOW_HIDE_TOOLTIP = 84076;
	public final static int QC_CHART_METRICS_TABLE_ATTRIBS = 84077;
	public final static int QC_CHART_SHOW_HIDE_WHISKERS = 84078;
	public final static int QC_CHART_X_AXIS_ATTRIB = 84079;
	public final static int QC_CHART_SHOW_HIDE_MSM = 84080;
	public final static int SELECT_ACTION = 84081;
	public final static int QUERY_UPDATED_SUCCESSFULLY = 84082;
	public final static int DELETE_QUERY = 84083;
	public final static int ERROR_SELECT_VALID_QUERY = 84084;
	public final static int UPDATE_CRITERIA = 84085;
	public final static int RENAME_CRITERIA = 84086;
	public final static int DELETE_CRITERIA = 84087;
	public final static int SHOW_TRIAGE_AUDIT_HISTORY = 84088;
	public final static int IS_SHOW_TRIAGE_AUDIT_HISTORY = 84089;
	public final static int BACKGROUND_REPORT_GENERATION_MSG = 84090;
	public final static int EDITABLE_ATTRIBUTE_COUNT_MSG = 84091;
	public final static int EDITABLE_ATTRIBUTE_TITLE = 84092;
	public final static int DELETION_LOH_TITLE = 84093;
	public final static int LEGACY_TRIAGE_VIEW_TITLE = 84094;
	public final static int COMMON_STORAGE_NOT_ACCESSIBLE = 84095;
	public final static int USER_NOTES_SETTING_SAVE_MSG = 84096;
	public final static int USER_NOTES_SETTING_SAVE_TITLE = 84097;
	public final static int CHECK_READ_WRITE_ACCESS_TO_NETWORK_FILE_MESSAGE = 84098;
	public final static int ATTEMPT_COUNT_TO_CHECK_NETWORK_MESSAGE = 84099;
	public final static int FAILED_WRITE_ACCESS_TO_NETWORK_FILE_MESSAGE = 84100;
	public final static int ALL_INSTANCES_SHOULD_BE_CLOSED = 84101;
	public final static int BACKUP_REMINDER_MSG = 84102;
	public final static int QC_CHART_RECORD_ADDED_MSG = 84103;
	public final static int QC_CHART_ATLEAST_ONE_GRAPH_MSG = 84104;
	public final static int GENES_NOT_FOUND = 84105;
	public final static int EDITABLE_ATTRIBUTE_TEXT_SIZE_LIMIT = 84106;
	public final static int AGILENT_REFERENCE_FILE_MSG_IN_DESCRIBE_SAMPLES = 84107;
	public final static int AGILENT_REFERENCE_FILE_MSG_IN_CGH_SNP_FIT_DIALOG = 84108;
	public final static int REPORTS_ALREADY_OPENED_MSG = 84109;
	public final static int INTERMEDIATE_CYTO_REPORTS = 84110;
	public final static int IMAGE_ALREADY_EXISTS = 84111;
	public final static int PRIVILEGES_UPDATED_MSG = 84112;
	public final static int INVALID_GENES_NOT_ADDED_TO_FAVORITE = 84113;
	public final static int DUPLICATE_CUSTOMIZED_LINK_IS_NOT_ALLOWED = 84114;
	public final static int LOADING_SAMPLE_REVIEW_TAB_DATA = 84115;
	public final static int EXPORT_RUNNING_AND_WAITING_RECORDS = 84116;
	public final static int EXPORT_FAILED_RECORDS = 84117;
    /**
     * Spaces pad these two declarations so their = signs line up. Padding has no effect on the
     * values, 84118 and 84119.
     */
    public final static int APPLY_METRICSET                             = 84118;
    public final static int APPLY_METRICSET_TOOLTIP                     = 84119;
    public final static int TRIAGE_DELETED_INTERVAL_NOTE_SUCCESSFULLY= 84120;
    public final static int UNSUPPRESS_BY_TRACK_WARNING_MESSAGE_PARTIALLY_OVERLAP= 84121;
    public final static int UNSUPPRESS_BY_TRACK_WARNING_TITLE= 84122;
    public final static int DUPLICATE_ATTRIBUTE_IN_ABERRATION_FILTER_CONDITION=84123;
    public final static int SAMPLE_REVIEW_STATUS_COL_TOOLTIP=84124;
	
	/**
	 * Four fields, 84125 to 84128, with a double space after int that Java ignores.
	 */
	public final static int  NEW_SAMPLE_ATTRIBUTE_DESCRIPTION = 84125;
	public final static int  NEW_RECORD_ATTRIBUTE_DESCRIPTION = 84126;
	public final static int  ATTRIBUTE_TYPE = 84127;
	public final static int  TODAY = 84128;
	
	//Roles and Privilege Keys
	public static final int PRVLG_IMPORT_EXPORT_EXTERNAL_DATA= 84129;
	/**
	 * The first privilege field, under the header comment, holds 84129. Seven more run from 84130
	 * to 84136 as plain literals.
	 */
	public static final int PRVLG_DELETE_ARRAY_DATA= 84130;
	public static final int PRVLG_DELETE_ENTITIES= 84131;
	public static final int PRVLG_CHANGE_DATABASE_SETTINGS= 84132;
	public static final int PRVLG_DATABASE_BACKUP_RESTORE= 84133;
	public static final int PRVLG_MODIFY_USERS= 84134;
	public static final int PRVLG_MODIFY_ROLES= 84135;
	public static final int PRVLG_CHANGE_ADMIN_SETTINGS= 84136;

	/**
	 * This is written as 84000 + 137 rather than as a literal. A sum of int literals is a constant
	 * expression, so it evaluates to 84137 at compile time and behaves like any literal field,
	 * valid in switch labels and copied into callers. It continues the sequence directly after
	 * 84136.
	 */
	public static final int PRVLG_CONFIGURE_SETTINGS = 84000 + 137;

	/**
	 * 84000 + 138 = 84138. Each later sum-form field adds one more to the offset.
	 */
	public static final int PRVLG_ABORT_DELETE_WORKFLOWS = 84000 + 138;

	public static final int PRVLG_OPENING_OF_TRIAGE = 84000 + 139;

	public static final int PRVLG_SEND_TO_PARTNERS = 84000 + 140;

	/**
	 * 84000 + 141 = 84141.
	 */
	public static final int PRVLG_CHECKIN_CHECKOUT = 84000 + 141;

	public static final int PRVLG_SIGN_OFF_UNLOCK_UNDO_CHECKOUT = 84000 + 142;

	/**
	 * 84000 + 143 = 84143, the last value written in sum form.
	 */
	public static final int PRVLG_WORKFLOW_SUBMISSION = 84000 + 143;

	/**
	 * Plain literals return at 84144, one above the last sum, so switching notation leaves no gap.
	 */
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
	/**
	 * 84162 sits under the header comment. Fourteen fields follow, from 84163 to 84176. Trailing
	 * tabs after the semicolons have no effect.
	 */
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

	/**
	 * From here to the last field the numbers continue with no value skipped: 84432 − 84177 + 1 =
	 * 256 numbers for 256 fields. Most of them stand alone between blank lines.
	 */
	public static final int LEGACY_TRIAGE_INSTANCE_IS_OPEN = 84177;
	
	public static final int MAX_DESC_LENGTH_EXCEEDED = 84178;

	public static final int RESET_DEFAUTLT_TEMPLATE_SETTINGS = 84179;
	
	public static final int QC_CHART_SHOW_HIDE_X_AXIS = 84180;

	
	/**
	 * The two blank lines above do not mark a jump; this field is 84181, one above the 84180
	 * before it.
	 */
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

	/**
	 * The field under the header comment above holds 84206, and this one continues at 84207.
	 */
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

	/**
	 * Three fields, 84225 to 84227, are written without blank lines between them.
	 */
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

	/**
	 * Three layout fields, 84242 to 84244, are spaced by blank lines.
	 */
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
	
	/**
	 * From here to 84297, the fields come in suppress and unsuppress pairs. Each suppress value is
	 * even and its unsuppress partner is the next odd number: 84282 and 84283 here, ending with
	 * 84296 and 84297.
	 */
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

	/**
	 * Another suppress and unsuppress pair, 84300 and 84301, with the same even-then-odd pattern.
	 */
	public static final int SUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP = 84300;
	
	public static final int UNSUPPRESS_BY_TRACK_WARNING_MESSAGE_COMPLETE_OVERLAP = 84301;

	/**
	 * 84302 and 84303, one apart like the names, which differ only by a suffix.
	 */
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
	
	/**
	 * 84313 and 84314, spaced by a blank line.
	 */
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
	
	/**
	 * Four fields, 84331 to 84334, are written without blank lines between them.
	 */
	public static final int GENE_VIEW_FLANKING_LABEL = 84331;
	public static final int GENE_VIEW_FLANKING_ERROR_MSG = 84332;
	public static final int GENE_VIEW_FLANKING_COMBOBOX_OPTIONS = 84333;
	public static final int GENE_VIEW_FLANKING_INFO = 84334;
	
	public static final int PACK = 84335;

	/**
	 * Three fields, 84336 to 84338.
	 */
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
	
	/**
	 * The field under the header comment above holds 84351. This one continues at 84352.
	 */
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
	
	/**
	 * Three fields, 84371 to 84373. The field under the next header comment takes 84374.
	 */
	public static final int IMPORT_DESIGN_FROM_LOCAL_MACHINE_MENU_NAME = 84371;
	public static final int IMPORT_DESIGN_FROM_LOCAL_SUREDESIGN_MENU_NAME = 84372;
	public static final int INVALID_LOOP_DESIGN_DATA = 84373;
	// Ploidy scores
	public static final int PLOIDY_SCORE_PLOTS = 84374;
	/**
	 * Eight fields, 84375 to 84382, follow the 84374 under the header comment.
	 */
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
	/**
	 * 84383 sits under the header comment. Then come 84384 and 84385.
	 */
	public static final int IMPORT_COMMA_SEPARATED_DESIGNS_FROM_SD_ERROR_MSG = 84384;
	public static final int IMPORTING_DESIGNS_FROM_SD_PROGRESS_BAR_MSG = 84385;
	
	//AOH Percentage in triage qc metrics table
	public static final int AOH_PERCENTAGE_COLUMN_HEADER_TOOLTIP = 84386;
	
	//Calculate AOH percentage column value for old records
	public static final int CALCULATE_AOH_PERCENTAGE_METRIC_FOR_OLD_RECORDS_MSG = 84387;
	
	//Show/Hide Metrics table
	public static final int SHOW_HIDE_CGH_METRICS = 84388;
	/**
	 * 84388 sits under the header comment. Then come 84389 and 84390.
	 */
	public static final int SHOW_HIDE_SNP_METRICS = 84389;
	public static final int SHOW_HIDE_PLOIDY_SCORES = 84390;
	
	//Calculate Ploidy
	public static final int SCORES	= 84391;
	/**
	 * 84391 sits under the header comment. Twelve fields follow, from 84392 to 84403.
	 */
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
	/**
	 * 84404 sits under the header comment. Four fields follow, 84405 to 84408.
	 */
	public static final int LOOP_DESIGN_TABLE = 84405;
	public static final int LOOP_DESIGN_REPORT = 84406;
	public static final int LOOP_DESIGN_REPORT_NOTE = 84407;
	public static final int LOOP_DESIGN_DATA_NOT_PRESENT = 84408;
	
	// News and Updates
	public static final int DO_NOT_SHOW_NEWS_AND_UPDATES_ON_STARTUP = 84409;
	/**
	 * 84409 sits under the header comment. Six fields follow, 84410 to 84415.
	 */
	public static final int CHECK_NEWS_AND_UPDATES_ON_STARTUP = 84410;
	public static final int NEWS_AND_UPDATE_HYPERLINK_TEXT = 84411;	
	public static final int DO_NOT_SHOW_NEWS_UPDATES_WARNING_MSG = 84412;
	public static final int SUREDESIGN_CONNECTION_MSG = 84413;
	public static final int LOCALE_AND_LANGUAGE_MISMATCH = 84414;
	public static final int UNABLE_TO_CHANGE_HOST = 84415;
	
	// Loop design : WorkFlow Manager
	public static final int LOOP_DESIGN_REPORT_NOT_GENERATED_FOR_SNP_MSG = 84416;
	/**
	 * 84416 sits under the header comment, and this one is 84417.
	 */
	public static final int LOOP_DESIGN_REPORT_NOT_GENERATED_FOR_SNP_TRIAGE_MSG = 84417;

	public static final int ENABLE_LDS_MSG_IN_TRIAGE = 84418;

	// Record search operators
	public static final int RECORD_SEARCH_OPERATORS_NOTE = 84419;

	// Show/Hide metrics table in triage
	public static final int SHOW_HIDE_CGH_METRICS_TABLE = 84420;
	/**
	 * These repeat the names of the three fields at 84388 to 84390 with a _TABLE suffix, in the
	 * same order. Each value is its counterpart plus 32: 84389 + 32 = 84421 here.
	 */
	public static final int SHOW_HIDE_SNP_METRICS_TABLE = 84421;
	public static final int SHOW_HIDE_PLOIDY_SCORES_TABLE = 84422;
	
	/**
	 * Four fields, 84423 to 84426.
	 */
	public static final int SHOW_FALSE_POSITIVE_INTERVAL_REGIONS = 84423;
	public static final int INCLUDE_PAIRING_SAMPLES_DATA = 84424;
	public static final int LOOP_DESIGN_FALSE_POSITIVE_INTERVALS_NOTE = 84425;
	public static final int LOOP_DESIGN_ENABLE_FEATURE_NOTE = 84426;
	
	public static final int UPDATE_CYOGENOMICS_CLIENT_MSG = 84427;
	
	public static final int ZIP_FILE_FOR_CUSTOM_PARTNER = 84428;
	
	public static final int SIGNED_OFF_REPORTS_ZIPPED_CONFIRMATION = 84429;
	
	public static final int CUSTOM_PARTNER_DETAILS_NOT_ENTERED = 84430;
	
	public static final int PARTNER_SETTINGS_ARE_SAVED_MSG = 84431;

	/**
	 * At 84432 this is the highest value in the interface and the last declaration. The compiler
	 * does not check these numbers for uniqueness, so any field added here needs a value not
	 * already declared above. Unchanged callers keep their old inlined values until they are
	 * recompiled.
	 */
	public static final int MAX_UPLOAD_RECORDS_ERROR = 84432;
}
