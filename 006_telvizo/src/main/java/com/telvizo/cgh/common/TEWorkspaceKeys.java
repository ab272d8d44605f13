/*
 * Declares int constants only, with no methods or state, named as keys for workspace,
 * import-wizard and report settings. Nearly every value is BASE_INDEX plus an offset, so the whole
 * set moves together if BASE_INDEX changes. Offsets fall in two bands: a low band (1 to 11) and a
 * high band (90295 to 90382). A class reaches the constants by implementing the interface or by
 * naming them through it.
 */
package com.telvizo.cgh.common;

public interface TEWorkspaceKeys {

	/**
	 * Fields in an interface are implicitly public static final, and these are compile-time
	 * constants that get inlined into the classes that use them. Changing any value, including
	 * BASE_INDEX, therefore needs those classes recompiled. With BASE_INDEX at 100000,
	 * SUMMARYSTATS works out to 100000 + 90295 = 190295.
	 */
	public final static int BASE_INDEX = 100000;
	/**
	 * The high band counts up one at a time from 90295 here to 90382 at the end of the file. A new
	 * key in this band would take the next free offset, 90383, so its value stays apart from every
	 * existing derived value.
	 */
	public final static int SUMMARYSTATS = BASE_INDEX + 90295;
	public final static int SUMMARYSTATS_NEEDS_UPDATE = BASE_INDEX + 90296;
	public final static int WRITERMAP = BASE_INDEX + 90297;
	public final static int CurrChromosome = BASE_INDEX + 90298;
	public final static int ChrDone = BASE_INDEX + 90299;
	public final static int EntitiesForSelectedTrack = BASE_INDEX + 90300;
	public final static int FilesCreated = BASE_INDEX + 90301;
	public final static int DivisionStartMap = BASE_INDEX + 90302;
	public final static int FILES_SEQ_IMPORT = BASE_INDEX + 90303;
	public final static int SEQ_EXPERIMENT_NAMES = BASE_INDEX + 90304;
	public final static int SEQ_EXPERIMENT_DATATYPES = BASE_INDEX + 90305;
	public final static int SEQ_EXPERIMENT_DESIGNTYPES = BASE_INDEX + 90306;
	public final static int SEQ_MAPPING_OBJECT = BASE_INDEX + 90307;
	
	public final static int SEQ_VIRTUAL_BARCODE_VALUE = 90308;
	public final static int FileFormat = BASE_INDEX + 90309;
	public final static int currentAlignedReads = BASE_INDEX + 90310;
	public final static int WF_IMPORT_ELAND_FILES_PATH = BASE_INDEX + 90311;
	public final static int FILES_READ_IMPORT = BASE_INDEX + 90312;
	public final static int WF_IMPORT_FILE_FORMAT = BASE_INDEX + 90313;
	public final static int WF_READ_SPECIES = BASE_INDEX + 90314;

	public final static int SEQ_IMPORT_PATH = BASE_INDEX + 90315;
	public final static int SEQ_GENOMEBUILD = BASE_INDEX + 90316;
	/**
	 * SEQ_Species (190317) differs only in letter case from SEQ_SPECIES (190355) in the
	 * import-page group. They are two separate keys holding different values.
	 */
	public final static int SEQ_Species = BASE_INDEX + 90317;
	public final static int SEQ_ChRMapping = BASE_INDEX + 90318;
	public final static int SEQ_ChRMappingFile = BASE_INDEX + 90319;
	public final static int Seq_currentDataFolder = BASE_INDEX + 90320;
	public final static int Seq_trackFuzz = BASE_INDEX + 90321;
	public final static int targets = BASE_INDEX + 90322;
	public final static int TARGET = BASE_INDEX + 90323;
	public final static int CuurSeqExp = BASE_INDEX + 90324;
	public final static int CuurSeqExpName = BASE_INDEX + 90325;
	
	
	public final static int READ_ANALYSIS_FOLDER = BASE_INDEX + 90326;
	public final static int DO_LW = BASE_INDEX + 90327;
	public final static int DUPLICATE_FILTER_FLAG = BASE_INDEX + 90328;
	public final static int ELANDANALYZER = BASE_INDEX + 90329;
	public final static int FILES_READ_FORMAT = BASE_INDEX + 90330;
	public final static int IMPORT_TARGET_FILE_FLAG = BASE_INDEX + 90331;

	public final static int IMPORTED_READS = BASE_INDEX + 90332;
	public final static int NUMBEROFREADS = BASE_INDEX + 90333;
	public final static int READ_ANALYSIS_MaxLength = BASE_INDEX + 90334;
	public final static int READ_ANALYSIS_OUTPUT_FILE = BASE_INDEX + 90335;
	public final static int READ_ANALYSIS_PARAMS = BASE_INDEX + 90336;
	public final static int READ_MAXLENGTH = BASE_INDEX + 90337;
	public final static int READ_QCFILTER = BASE_INDEX + 90338;
	public final static int READ_SUMMARY_STATS = BASE_INDEX + 90339;
	public final static int NUMBEROFUNIQUEREADS = BASE_INDEX + 90340;
	public final static int Repeats_flag = BASE_INDEX + 90341;
	public final static int Show_Enriched_intervals = BASE_INDEX + 90342;
	
	
	
	/**
	 * The low band runs from 100001 to 100007 here and 100011 for SELECTED_SEQ_EXP. It can only
	 * collide with the high band if these offsets ever reach 90295.
	 */
	public final static int LW_Done = BASE_INDEX + 1;
	public final static int WIG_FILE_PATH = BASE_INDEX + 2;
	public final static int TARGET_INTERVAL_TRACK= BASE_INDEX + 3;
	public final static int Show_Plots = BASE_INDEX + 4;
	public final static int Show_interval_Plots = BASE_INDEX + 5;
	public final static int Show_summary = BASE_INDEX + 6;
	public final static int Summary_generated =BASE_INDEX + 7;
	public final static int Show_in_UCSC = 0;
	
	
	/**
	 * Offsets 8 to 10 are not taken by any constant in this interface.
	 */
	public final static int SELECTED_SEQ_EXP =BASE_INDEX + 11;

	
	//////// keys for series of import wizard page
	public static final int SEQ_SAMPLE_LIST = BASE_INDEX + 90343;
	/**
	 * The high band picks up again right after Show_Enriched_intervals. SEQ_SAMPLE_LIST takes
	 * 90343, and this key takes 90344.
	 */
	public static final int NEW_EXPERIMENT_SEQ_SAMPLE =BASE_INDEX + 90344;
	public static final int NEW_EXPERIMENT_TRACK =BASE_INDEX + 90345;
	public static final int FORMAT_HEADER=BASE_INDEX + 90346;
	public static final int SHOW_RESULTS_CALC_SUCCESS_MSG_FLAG=BASE_INDEX + 90347;
	
	public static final int ISPairedEnd=BASE_INDEX + 90348;
	public static final int secondSampleName = BASE_INDEX + 90349;
	public static final int Read_length = BASE_INDEX + 90350;
	
	
	///////// Keys for series of important wizard pages in TE Report Generation
	
	public static final int IMPORT_TRACK_FLAG =BASE_INDEX + 90351;
	public static final int SELECT_IMPORTED_TRACK_FLAG=BASE_INDEX + 90352;
	public static final int SEQ_IMPORT_FLAG=BASE_INDEX + 90353;
	public static final int TE_REPORTS_FLAG=BASE_INDEX + 90354;
	
	// Keys for Import Pages:
	public static final int SEQ_SPECIES=BASE_INDEX + 90355;
	public static final int SEQ_READ_LENGTH = BASE_INDEX + 90356;
	public static final int SEQ_FILE_TYPE = BASE_INDEX + 90357;
	public static final int CHR_MAPPING_PRIMARY_SEQ = BASE_INDEX + 90358;
	public static final int CHR_MAPPING_SECONDARY_SEQ = BASE_INDEX + 90359;
	public static final int IMPORT_READS_FLAG_PRIMARY_SEQ = BASE_INDEX + 90360;
	public static final int IMPORT_READS_FLAG_SEC_SEQ = BASE_INDEX + 90361;
	public static final int PRIMARY_SEQ_FILE_PATH = BASE_INDEX + 90362;
	public static final int SECONDARY_SEQ_FILE_PATH = BASE_INDEX + 90363;
	public static final int SEQ_FILE_FORMAT = BASE_INDEX + 90364;
	public static final int SEQ_FILE_FORMAT_HEADER = BASE_INDEX + 90365;
	public static final int SELECTED_IMPORTED_PRIMARY_SEQ = BASE_INDEX + 90366;
	public static final int SELECTED_IMPORTED_SEC_SEQ = BASE_INDEX + 90367;
	
	//Keys for TE Report Preferences:
	public static final int TE_REPORTS_FOLDER_PATH = BASE_INDEX + 90368;
	public static final int TEXT_SUMMARY_REPORT_FLAG = BASE_INDEX + 90369;
	public static final int SURESELECT_QC_REPORT_FLAG = BASE_INDEX + 90370;
	public static final int PROCESSED_INTERVAL_REPORT_FLAG = BASE_INDEX + 90371;
	public static final int WIG_FILE = BASE_INDEX + 90372;
	public static final int OVER_WRITE_TE_REPORTS_FOLDER = BASE_INDEX + 90373;
	public static final int PRIMARY_READ_NAME = BASE_INDEX + 90374;
	public static final int SECONDARY_READ_NAME = BASE_INDEX + 90375;
	
	//// Keys for Elid import
	public static final int IMPORT_ELID_FLAG= BASE_INDEX + 90376;
	public static final int ELID_NUMBER_FOR_IMPORT= BASE_INDEX + 90377;
	public static final int ELID_VERIFICATION_DETAILS= BASE_INDEX + 90378;
	public static final int ELID_FILENAME_FOR_IMPORT= BASE_INDEX + 90379;
	public static final int AMADID_FOR_IMPORT= BASE_INDEX + 90380;
	public static final int DATE_OF_IMPORTED_ELID= BASE_INDEX + 90381;
	
	/**
	 * This is the highest key in the interface: 100000 + 90382 = 190382.
	 */
	public static final int DOWNLOADED_ELID_FILEPATH= BASE_INDEX + 90382;
	
}
