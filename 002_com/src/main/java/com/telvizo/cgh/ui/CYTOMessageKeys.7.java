package com.telvizo.cgh.ui;

/**
 * Integer keys for UI messages, labels and tooltips.
 */
public interface CYTOMessageKeys
{
    
    /* For Tooltip in table add/ remove column on Multi-Sample Triage View screen*/
    public static final int TOOLTIP_TABLE_ADD_ROMOVE_COLUMN = 83551;
    public static final int NO_EXON_TRACKS_SELECTED_MESSAGE = 83552;
    
    /* Messages Related to Suppress/ Unsuppress Intervals on Intervals table */
    public static final int SUPPRESS_INTERVALS_BY = 83553;
    public static final int UNSUPRES_INTERVALS_BY = 83554;
    
    public static final int CANNOT_DELETE_DESIGNS_WHEN_NEW_MST_OPEN = 83555;
    public static final int CANNOT_DELETE_RECORDS_WHEN_NEW_MST_OPEN = 83556;
    
    //For Gene Preview Menu tab
    public static final int MOVE_TO_NEXT_GENE=83557;
    public static final int MOVE_TO_PREVIOUS_GENE=83558;
    public static final int MOVE_TO_NEXT_EXON=83559; 
    public static final int MOVE_TO_PREVIOUS_EXON=83560;
    
    // For Tool tip and button criteria for SUPPRESS INTERVALS BUTTON
    public static final int SUPPRESS_INTERVALS_TTILE =83561;
    public static final int SUPPRESS_INTERVALS_CRITERIA = 83562; 
    
	public static final int SHOW_ZOOM_IN_IN_TRACK=83563;
    public static final int SHOW_PANNING_IN_TRACK=83564;

    public static final int NO_RECORDS_FOUND = 83565;
    
    public static final int NO_MORE_GENE_OR_EXONS_PRESENT_MSG =83566; 
    
    //Tool tip for changing color buttons on graph on GeneView
    public static final int AMPLIFICATION_LINE_CHANGE_COLOR_TOOLTIP=83567;
    public static final int DELETION_LINE_CHANGE_COLOR_TOOLTIP=83568;
    
    public static final int CHANGE_COLOR = 83569;
    
    // For LOH intervals tab
    public static final int INTERVAL_TOOLTIP_FOR_LOH_INTERVALS=83570;  
    public static final int INTERVAL_DETAILS_TOOLTIP_FOR_LOH_INTERVALS=83571; 
    
    // For Copy Reports By Sample Attribute checkbox
    public static final int COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_LABEL= 83572;
    public static final int COPY_REPORTS_BY_SAMPLE_ATTRIBUTE_DESCRIPTION= 83573;


    // For Multi Sample Triage View Screen on successfully exporting records on table screen popup show following messages
	public static final int EXPORT_TABLES_SUCCESSFUL = 83574;
	public static final int TABLE_HASBEEN_SUCCESSFULLY_EXPORTED = 83575;
	public static final int TABLE_EXPORTED = 83576;
	
	//For tooltip of spike ins
	public static final int SPIKE_IN_INFO = 83577;
	
	// for preview mode
	public static final int PROBE_NAME_TITLE = 83578 ;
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
	public static final int COPY_ALL_REPORTS_SETTINGS_PATH_WARNING=83599;
	
	// Local GC percatges on gene view screen
	public static final int LOCAL_GC_PERCENT_2KB = 83600;
	public static final int LOCAL_GC_PERCENT_10KB = 83601;
	public static final int LOCAL_GC_PERCENT_40KB = 83602;
	
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_CONDITION=83603; 
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_ADD_CONDITION=83604;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_DUPLICATE_SELECTION=83605;
	public static final int RECORD_SEARCH_BY_VALUE_EMPTY=83606;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_EMPTY=83607;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_REMOVE_NOT_SELECTED=83608;
	
	public static final int TRIAGE_MENU_SECONDARY_ANALYSIS=83609;
	public static final int EXTERNAL_SAMPLE_RECORD=83610;
	public static final int SHOW_SAMPLES_LBL=83611;
	
	public static final int ADD_TO_FAVOURITES_BTN=83612;
	public static final int RECORD_SEARCH_BY_ATTRIBUTE_CANNOT_ADD_ROW = 83613;
	public static final int MULTI_SAMPLE_TRIAGE_CLOSE_RECORD_UPDATED_WARNING=83614;
	public static final int MULTISAMPLE_TRIAGE_RECORD_UNLOCKED=83615;
	
	public static final int SEND_TO_PARTNERS_INVALID_RECORDS_ERROR_MESSAGE=83616;	
	public static final int RECORDS_SEARCH_BY_ATTRIBUTE_NOT_SELECT_ERROR= 83617;
	 public static final int INTERVAL_NOTE_ALREADY_PRESENT_ERROR=83618;

	
	 public static final int INVALID_GENE_GENOMIC_LOCATION=83619;
	 
	 public static final int PLEASE_SELECT_CLASSIFICATION_TO_PROCEED=83620; 
	 public static final int SAMPLE_NOTE_ALREADY_PRESENT_ERROR=83621;
	 public static final int RECORD_SEARCH_ATTRIBUTE_VALUE_NA_ERROR = 83622;
	 public static final int RECORD_SEARCH_ATTRIBUTE_DECIMAL_LIMIT_ERROR = 83623;
	 public static final int FAV_ADDED_SUCCESS_MESSAGE=83624;
	 public static final int BLANK_GENOMOC_REGION_ERROR_MESSAGE=83625;
	 public static final int MULTIPLE_FAV_ADDED_SUCCESS_MESSAGE=83626;
	 
	 //checkout record messages 
	 public static final int CHECKOUT_RECORD_MESSAGE=83627;
	 public static final int SHIFT_TO_ANOTHER_RECORD_MESSAGE=83628;
	 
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
	 
	 public static final int RECORD_SEARCH_BY_ATTRIBUTE_MORE_INFO=83639;
	 
	 //histogram tab in material property pane
	 public static final int GC_PERCENT=83640;
     public static final int RED_INTENSITY=83641;
     public static final int GREEN_INTENSITY=83642;
     
	// For Gene view Size text
	 public static final int GENE_VIEW_SIZE_SHOW_PROBE_REGION=83643;
	 public static final int PROBE_SIZE_OUT_OF_RANGE_CHECK_MESSAGE=83644;
	 public static final int PLEASE_ENTER_PROPER_VALUE_FOR_PROBE_REGION_SIZE=83645;
	 
     //For Dynamict Track Basic attributes add button
	 public static final int DYNAMICT_TRACK_SELECT_ATTRIBUTE_LABEL= 83646;
	 
	 public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVED=83647;
	 public static final int VALIDATION_ERROR=83648;
	 
	 public static final int LIMIT_ATTRIBUTES_ALLOWED_IN_FOLDER_NAME=83649;
	 
	  public static final int SELECT_ALL_RECORDS_MESSAGE=83650;
	  
	  public static final int IN_BP=83651;
	  
	  public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVE_ERROR=83652;
	  public static final int DYNAMICT_TRACK_ATTRIBUTES_SAVE_DIRTY_ERROR=83653;
	  //For Report Generation
	  public static final int GENERATE_TITLE=83654;
	  public static final int EDIT_TEMPLATE_TITLE=83655;
	  
	  
	  //Special Character Error
	  public static final int RECORD_SEARCH_DIALOG_SPECIAL_CHAR_ERROR=83656;
	  
	  public static final int SEND_TO_CARTAGENIA_ERROR_MESSAGE_MULTI_SAMPLE_TRIAGE_OPEN=83657;
	  
	  public static final int DYNAMIC_TRACK_ANNOTATION_SYMBOL_LABEL=83658;
	  
	  // Dynamic Track Tooltip for attribute
	  
	  public static final int DYNAMIC_TRACK_SELECTED_ATTRIBUTE_TOOLTIP=83659;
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
	
	  public static final int COLOR=83669;
	  
	  public static final int SIGNAL_INTENSITY_PANE = 83670;
	  public static final int RECORD_NAME = 83671;
	  //Moving average button
	  public static final int MOVING_AVERAGE_BUTTON_TOOLTIP= 83672;
	  
	  // For multisample triage
	  public static final int OPEN_MULTISAMPLE_HEADER=83673;
	  public static final int CONFIRM_MESSAGE_FOR_MULTI_SAMPLE_OPEN=83674;
	  public static final int MULTI_TRIAGE_CHECK_OUT_OTHER_USER_ERROR_MSG=83675;
	  public static final int COPY_OUTPUT_FILES_ALREADY_OPEN=83676;
	  
	  public static final int RECORD_SEARCH_DATE_CRITERIA_TOOLTIP=83677;
	  public static final int CHANGE_TAB_CONFIRMATION_MESSAGE=83678;


	  public static final int CANNOT_REMOVE_PRIMARY_REFERENCE = 83679;
	  public static final int USE_OTHER_REFERENCE = 83680;
	  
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
	  
	  public static final int SHOW_SUPPRESSED_INTERVALS_LABEL = 83692;
	  public static final int RECORD_ALREADY_PRESENT_IN_MULTI_SAMPLE_TABLE_MESSAGE = 83693;
	  public static final int ROWS_DELETED_SUCCESSFULLY = 83694;
	  public static final int ADD_RECORD_TO_MULTI_SAMPLE_TRIAGE_VIEW = 83695;
	  
	  //Sample File Import
	  public static final int SAMPLE_IMPORT_FILE_HEADER = 83696;
	  public static final int IMPORT_SAMPLE_NAMES = 83697;
	  public static final int IMPORT_SAMPLE_TEMPLATE = 83698;
	  
	  public static final int IMPORT_TEMPLATE = 83699;
	  public static final int REPORT_TEMPLATE_EXPORTED = 83700;
	  public static final int TEMPLATE_IMPORTED_SUCCESSFULLY = 83701;
	  public static final int OTHER_VERSIONS_TEMPLATE_ERROR = 83702;
	  public static final int NOT_A_VALID_FILE_ERROR = 83703;
	  
	  public static final int INVALID_CHROMOSOME_ENTERED = 83704;
	  
	  //News and Updates
	  public static final int CYTO_NEWS_AND_UPDATES = 83705;
	  
	  public static final int DESIGN_NOT_PRESENT_IMPORT_DESIGN_FIRST_FE_FILE = 83706;
	  public static final int DESIGN_BEING_IMPORTED_FE_FILE = 83707;
	  
	  //Single Cell Changes
	  public static final int CONVERT_FEFILE_TO_SINGLE_CELL_FEFILE = 83708;
	  public static final int FE_FILE_INFO = 83709;
	  public static final int BARCODE = 83710;
	  public static final int NUMBER_OF_FE_FILES = 83711;
	  public static final int SINGLE_CELL_ARRAY_PANEL_TITLE_FOR_FEFILE = 83712;
	  
      public static final int CLASSIFICATION_DELETE_ERROR_MESSAGE_FOR_CHECKEDOUT_CLASSIFICATION = 83713;
	  
	  public static final int SMALL_EDIT  = 83714;
      public static final int  SUPPRESS_UNSUPPRESS = 83715;
      public static final int DISABLE  = 83716;
      public static final int ASCNVALUE_TOOLTIP = 83717;
      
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
      
      public static final int EMPTY_FILE = 83729;
      public static final int DATA_IMPORTED_SUCCESSFULLY = 83730;
      public static final int WRONG_DATA = 83731;
      public static final int  IMPORT_GENOMIC_LOCATIONS = 83732; 
      public static final int DUPLICATE_DATA = 83733;
      public static final int INAPPROPRIATE_DATA = 83734;
      public static final int DUPLICATE_WRONG_DATA = 83735;
      
      public static final int PRESHIPPED_ANALYSIS_METHOD_DISABLE_MESSAGE= 83736;
      public static final int WARNING_AND_CLASSIFICATION_SAVE_SUCCESS_MESSAGE= 83737;
      
      public static final int MALE1_FEMALE1=83738;
      public static final int  MALE2_FEMALE2=83739;
      public static final int FEMALE1_MALE1=83740;
      public static final int FEMALE2_MALE2=83741;
      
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
      
      public static final int SINGLECELL_IMPORT_SAMPLE_WRONG_HEADERS = 83829;
      public static final int SINGLECELL_IMPORT_SAMPLE_FILE_NOT_EXISTS = 83830;
      public static final int SINGLECELL_IMPORT_SAMPLE_FILE_TEMPLATE_INVALID = 83831;
      
      public static final int ALLOW_SUPPRESS_CHECKBOX_IN_COMMON_UNCOMMON_TABLE = 83832;
      
      public static final int SAMPLE_FILE_COMMENT = 83833;
      
      public static final int REMEMBER_FOLDER_LOCATION = 83834;
      
      public static final int DISABLE_DELETE_SCIENTIST = 83835;
      public static final int ADMIN_CLASSIFICATION_OWNER_VIE_EDIT_DELETE_MESSAGE = 83836;
      
      public static final int MULTIPLE_SAMPLE_TRIAGE_VIEW_TITLE = 83837;
}
