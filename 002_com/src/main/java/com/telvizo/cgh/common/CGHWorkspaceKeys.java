/*
 * Declares integer identifiers in loose numeric bands (low values, then the 2000s, 3000s, 10000s,
 * 20000s, 30000s, 500000s and 600000s), plus four String values, so other classes can share a
 * workspace entry by name instead of a bare number. The int fields are compile-time constants, so
 * the compiler copies each value into every class that reads it, and a renumbered key only takes
 * effect in classes compiled after the change. Three String fields call CGHMessages.getMessage
 * when the interface is initialized; the int fields and the literal "NORMAL" can be read without
 * initializing it. Declaration order often departs from numeric order, so a new key has to be
 * checked against the whole list and must not share a number with an existing one.
 */
package com.telvizo.cgh.common;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * This Interface class is used to hold Key Ids for WorkSpaceMap key value pairs.
 */
public interface CGHWorkspaceKeys {
	/**
	 * Zero is taken by this key, so code that treats an int key of 0 as "no key" would clash with
	 * it. Numbering runs 0 to 9, leaves 10 unassigned and resumes at 11.
	 */
	public static final int SELECTED_NODE                        =  0;
	public static final int NEW_EXPERIMENT_NAME                  =  1;
	public static final int LOGRATIO_LIST                        =  2;
	/**
	 * Row paging uses 3 and 4, while the column counterparts TABLE_STARTING_COLUMN and
	 * TABLE_NO_OF_COLUMNS sit at 4001 and 4002, so code paging both ways must name each key rather
	 * than derive one from the other by a fixed offset.
	 */
	public static final int TABLE_STARTING_ROW                   =  3;
	public static final int TABLE_NO_OF_ROWS                     =  4;
	public static final int DESIGN_PANE                          =  5;
	/**
	 * SELECTED_ROW (16), EXTERNALLY_SELECTED_ROW (17) and TRIAGE_TABLE_SELECTED_ROW (30564) are
	 * three separate entries, so setting one selected row leaves the other two as they were.
	 */
	public static final int ARRAY_PANE                           =  6;
	public static final int SELECTED_ARRAYIDS                    =  7;
	public static final int SET_RESET_FLAG                       =  8;
	public static final int SELECT_ALL_FLAG                      =  9;
	public static final int ARRAY_NAMES_TO_EDIT_EXP              = 11;
	/**
	 * FILENAMES is a general key at 12. The typed file lists FILES_FE_IMPORT (3103),
	 * FILES_DESIGN_IMPORT (3105) and FILES_UDF_IMPORT (20119) have their own numbers and are not
	 * filled by writing here.
	 */
	public static final int FILENAMES                            = 12;
	public static final int SOURCE_DATATYPE                      = 13;
	public static final int ARRAY_NAME                           = 14;
	public static final int LAST_SELECTED_EXPERIMENT             = 15;
	public static final int SELECTED_ROW                         = 16;
	public static final int EXTERNALLY_SELECTED_ROW              = 17;
	public static final int DESIGN_BUILD_COMPARISON_FLAG         = 18;
	/**
	 * The four import keys from 19 to 22 close the low block. Numbering then jumps to 116, so 23
	 * to 115 are not assigned in this interface.
	 */
	public static final int CGH_IMPORT_TYPE                      = 19;
	public static final int CGH_ENTITIES_FOR_IMPORT              = 20;
	public static final int CGH_ENTITIES_IMPORT_MAP              = 21;
	public static final int CGH_IMPORT_DATATYPE_MAP              = 22;
	/**
	 * Four scatter plot switches differ only by an underscore or a prefix: SCATTERPLOT_FLAG 116,
	 * SCATTER_PLOT_FLAG 30013, SHOW_SCATTERPLOT 30210 and SINGLE_CELL_SCATTER_PLOT_FLAG 31838.
	 * Each reads and writes its own entry, so choosing by the look of the name alone can silently
	 * pick the wrong one.
	 */
	public static final int SCATTERPLOT_FLAG                     = 116;
	public static final int SCATTERPLOT_POINT_SIZE               = 117;
	/**
	 * Keys 118 to 123 alternate between a category and its colour: increase 118 with 119, decrease
	 * 120 with 121, within-cutoff 122 with 123. A category key plus one therefore gives its colour
	 * key, e.g. 120 + 1 = 121 for SCATTERPLOT_DECREASE_COLOR.
	 */
	public static final int SCATTERPLOT_INCREASE                 = 118;
	public static final int SCATTERPLOT_INCREASE_COLOR           = 119;
	public static final int SCATTERPLOT_DECREASE                 = 120;
	public static final int SCATTERPLOT_DECREASE_COLOR           = 121;
	public static final int SCATTERPLOT_WITHIN_CUTOFF            = 122;
	public static final int SCATTERPLOT_WITHIN_CUTOFF_COLOR      = 123;
	/**
	 * The single cutoff value uses 124, while separate MAX and MIN keys sit at 30185 and 30186.
	 * The intensity run 30199 to 30204 repeats these six names with INTENSITY in place of
	 * SCATTERPLOT, in the order increase, decrease, within-cutoff, value, max, min, and has no
	 * colour keys mixed in.
	 */
	public static final int SCATTERPLOT_WITHIN_CUTOFF_VALUE      = 124;
	/**
	 * VIEW_PLOT_MAP (125), VIEW_PLOT_MAP_FOR_INTERACTIVE (30087), VIEW_PLOT_MAP_FOR_WF (30088) and
	 * COPY_VIEW_PLOT_MAP (31866) are four separate numbers, so a map stored under one key is not
	 * seen by code that reads another.
	 */
	public static final int VIEW_PLOT_MAP                        = 125;
	public static final int RENDERING_PATTERNS                   = 126; //rendering patterns across ranges
	/**
	 * The moving-average settings 201 to 203 have counterparts under other numbers:
	 * MOVING_AVG_TYPE 20068, a "2" set at 30281 to 30284, a single-cell set at 31834 to 31837 and
	 * per-view flags at 31896 to 31898. The single-cell set runs flag, type, line width, window
	 * size, so its window size is 31837 while the plain one is 202.
	 */
	public static final int MOV_AVG_FLAG                         = 201;
	public static final int MOV_AVG_WINDOWSIZE                   = 202;
	public static final int MOV_AVG_LINEWIDTH                    = 203;
	/**
	 * Aberration settings use the 300s: flag 301, type 302 and three thresholds from 303 to 305.
	 * ABERRATION_THRESHOLD2 (30282) and the per-method thresholds ADM1_ABERRATION_THRESHOLD
	 * (30096), ADM2_ABERRATION_THRESHOLD (30097) and ZSCORE_ABERRATION_THRESHOLD (30102) are
	 * further independent entries.
	 */
	public static final int ABERRATION_FLAG                      = 301;
	public static final int ABERRATION_TYPE                      = 302;
	public static final int ABERRATION_THRESHOLD                 = 303;
	public static final int ABERRATION_THRESHOLD_ZSCORE          = 304;
	public static final int ABERRATION_THRESHOLD_STEPGRAM        = 305;
	/**
	 * Inter comes before intra here (401, 402). INTRA_ARRAY_REPLICATES_FLAG 30006 and
	 * INTER_ARRAY_REPLICATES_FLAG 30007 put intra first, and RUN_INTER 30162 and RUN_INTRA 30163
	 * put inter first again, so declaration order cannot be used to pair them up.
	 */
	public static final int INTER_ARRAY_FLAG                     = 401;
	public static final int INTRA_ARRAY_FLAG                     = 402;
	/**
	 * GROUP_BY at 403 is one of three grouping keys. QC_METRIC_GROUP_BY_ATTRIBUTE (10017) and
	 * QCCHART_METRIC_GROUP_BY_ATTRIBUTE (600046) hold their own values.
	 */
	public static final int GROUP_BY                             = 403;
	/**
	 * Result keys take 500 to 504, just below the filter band at 600. Later result keys such as
	 * STEPGRAM_RESULT 20008, CBS_RESULTS 20126 and METHYLATION_RESULTS 30169 follow no such band.
	 */
	public static final int MOV_AVG_RESULT                       = 500;
	public static final int CALIBRATION_RESULTS                  = 501;
	public static final int ABERRATION_RESULTS                   = 502;
	public static final int PENETRANCE_PLOT_RESULTS              = 503;
	/**
	 * GENOME_BUILD at 504 is one of several build keys, alongside GENOME_BUILD_FOR_GENELIST 803,
	 * UDF_GENOME_BUILD 20132, GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD 20135, WF_UDF_GENOME_BUILD
	 * 30133 and EXPERIMENT_GENOME_BUILD 30156. Nothing in this interface links their values.
	 */
	public static final int GENOME_BUILD                         = 504;
	/**
	 * Because these values come from a method call, the three fields are not compile-time
	 * constants. The first read of any of them initializes the interface, which runs the three
	 * CGHMessages.getMessage lookups in declaration order. If a lookup throws, that read fails
	 * with ExceptionInInitializerError and later reads fail with NoClassDefFoundError. Reading the
	 * int keys never triggers this.
	 */
	public static final String SELECTED_ARRAYS                   = CGHMessages.getMessage(6178);
	public static final String CALIBRATED_ARRAYS                 = CGHMessages.getMessage(6059);
	/**
	 * As a string literal, NORMAL_ARRAYS is a compile-time constant like the int keys. It is
	 * copied into callers and does not depend on what the message lookups around it return.
	 */
	public static final String NORMAL_ARRAYS                     = "NORMAL";
	public static final String SNP_TAB                           = CGHMessages.getMessage(31594);
	/**
	 * The 600 band holds filter state: applied ids for array, probe and aberration level at 600 to
	 * 602, then flags and a change counter at 603 to 606. The design and LOH filters keep their
	 * applied id, change flag and filter flag elsewhere and in different orders: design is applied
	 * 30317, change 30318, flag 30319, while LOH is applied 31735, flag 31736, change 31737.
	 */
	public static final int APPLIED_ARRAY_LEVEL_FILTER_ID        = 600;
	public static final int APPLIED_PROBE_LEVEL_FILTER_ID        = 601;
	public static final int APPLIED_ABERRATION_LEVEL_FILTER_ID   = 602;
	public static final int FEATURE_FILTER_FLAG                  = 603;
	/**
	 * FILTER_CHANGE_COUNTER is its own entry at 604. Updating it leaves FEATURE_FILTER_CHANGE_FLAG
	 * (20084), DESIGN_FILTER_CHANGE_FLAG (30318) and LOH_FILTER_CHANGE_FLAG (31737) untouched, and
	 * the reverse holds too.
	 */
	public static final int FILTER_CHANGE_COUNTER                = 604;
	public static final int ARRAY_FILTER_FLAG                    = 605;
	public static final int ABERRATION_FILTER_FLAG               = 606;
	
	/**
	 * The sparse pair uses 700 and 701. INTRA_ARRAY_REP_CON_FOR_SPARSE at 4005 sits in the table
	 * band, not here.
	 */
	public static final int SPARSE_MAP                           = 700;
	public static final int SPARSE_KEY                           = 701;
	/**
	 * Chromosome keys run start 800, stop 801, selected chromosome 802. SELECTED_CHR (802) and
	 * SELECTED_CHROMOSOME (1001) are two distinct entries, so reading one does not return a value
	 * stored under the other.
	 */
	public static final int CHR_START                            = 800;
	public static final int CHR_STOP                             = 801;
	public static final int SELECTED_CHR                         = 802;
	/**
	 * Gene list creation uses 803 to 805 for build, name and description, with its colour at
	 * NEW_GENELIST_COLOR 10014. The set from GENELIST_FILE to GENELIST_SPECIES_NAME_FOR_IMPORT
	 * (31806 to 31811) repeats name, description and colour under new numbers.
	 * BUILD_NAME_FOR_IMPORT and SPECIES_NAME_FOR_IMPORT (2003, 2004) are a further build and
	 * species pair.
	 */
	public static final int GENOME_BUILD_FOR_GENELIST            = 803;
	public static final int NEW_GENELIST_NAME                    = 804;
	public static final int NEW_GENELIST_DESCRIPTION             = 805;
	public static final int SAVE_TRACK                           = 806;
	public static final int CHR_LIST                             = 807;
	/**
	 * Gene list ids are spread across GENELISTS 900, SELECTED_GENELIST_ID 10012,
	 * APPLIED_GENELIST_ID 10026 and SOURCE_GENELIST_ID 20071. Each is separate, so selecting a
	 * list under one key does not change what is stored under another.
	 */
	public static final int GENELISTS                            = 900;
    /**
     * Microarray ids are held under three keys: SELECTED_MICROARRAY_ID 901,
     * SAMPLE_UTILITY_SELECTED_MICROARRAY_ID 30556 and MULTI_SAMPLE_UTILITY_SELECTED_MICROARRAY_ID
     * 31854.
     */
    public static final int SELECTED_MICROARRAY_ID               = 901;
	public static final int TEXT_REPORT_FILE_PATH                = 902;
	/**
	 * The 1000 band puts PLUGIN_NAME at 1000 and PLUGIN_TYPE at 1003, with the chromosome and
	 * feature-number keys between them at 1001 and 1002.
	 */
	public static final int PLUGIN_NAME                          = 1000;
	public static final int SELECTED_CHROMOSOME                  = 1001;
	public static final int FEATURE_NO                           = 1002;
	public static final int PLUGIN_TYPE                          = 1003;
	
	/**
	 * Files and last-used directories share the 2000 band: three annotation files at 2000 to 2002,
	 * the import build and species at 2003 and 2004, then four LAST_..._DIR keys from 2005 to
	 * 2008. The later LAST_EXPORTED_..._FILEPATH keys use 31901 to 31904 instead.
	 */
	public static final int REFSEQ_FILE                          = 2000; //refSeq file
	public static final int CYTOBAND_FILE                        = 2001; //cytoband file
	public static final int ONCOGENES_FILE                       = 2002; //oncoGenes file
	public static final int BUILD_NAME_FOR_IMPORT                = 2003; // build name for GML import
	public static final int SPECIES_NAME_FOR_IMPORT              = 2004; // species for GML import 
	public static final int LAST_GENOMEBUILD_DIR                 = 2005;
	public static final int LAST_GENELIST_DIR                    = 2006;
	public static final int LAST_PROBEIDLIST_DIR                 = 2007;
	public static final int LAST_TRACKIMPORT_DIR                 = 2008;

	/**
	 * Gene symbol display takes font, angle and visibility at 2100 to 2102. SHOW_GENE_NAME_IN_MSV
	 * at 31822 is a separate display switch.
	 */
	public static final int GENE_SYMBOL_FONT                     = 2100;   // Font for Gene Symbol
	public static final int GENE_SYMBOL_ANGLE                    = 2101;   // Display of Gene symbol vertical or horizontal
	public static final int GENE_SYMBOL_VISIBLE                  = 2102;   // Gene symbol visible or not
	
	/**
	 * This username and password pair at 2150 and 2151 is distinct from CURRENT_EARRAY_USERNAME
	 * and CURRENT_EARRAY_PASSWORD (31819, 31820) and from USER_NAME and USER_PASSWORD (31719,
	 * 31720). Values written under one pair are not visible under the others.
	 */
	public static final int EARRAY_USERNAME                      = 2150; //previous username and password, while importing 
	public static final int EARRAY_PASSWORD                      = 2151;	
	
	/**
	 * Search keys run from 3000 to 3006. SEARCH_CASE (3003) and FIND_MATCH_CASE (3005) are two
	 * different case entries, and FIND_WHOLE_WORD (3006) has no counterpart in the SEARCH_ run.
	 */
	public static final int SEARCH_TEXT                          = 3000;
	public static final int SEARCH_COLUMN                        = 3001;
	public static final int SEARCH_DIRECTION                     = 3002;
	public static final int SEARCH_CASE                          = 3003;
	public static final int SERACH_LINKLISTS                     = 3004;
	public static final int FIND_MATCH_CASE                      = 3005;
	public static final int FIND_WHOLE_WORD                      = 3006;

	//file import and export Ids
	public static final int FILES_CGH30_IMPORT                   = 3100;//used for CGH 3.0 data files      
	/**
	 * The 3100 band pairs a path with files for each import or export kind, from 3100 to 3115, but
	 * the lower number is not always the path. For the CGH30 files (3100 with 3101), attributes
	 * (3108 with 3109) and both experiment pairs (3110 with 3111, 3112 with 3113) the file key
	 * comes first. For feature extraction (3102 with 3103), design (3104 with 3105) and saving
	 * design data (3106 with 3107) the path comes first.
	 */
	public static final int CGH30_IMPORT_PATH                    = 3101;//used for CGH 3.0 data path     
	public static final int FE_IMPORT_PATH                       = 3102;//used for feature extraction import path     
	/**
	 * The workflow side of feature extraction import uses other numbers: WF_FILES_FE_IMPORT 30055
	 * for the files, WF_FILES_FE_IMPORT_PATH 30704 for a path, and WF_FE_FILES_MAPPED_SAF_ROW
	 * 30396 and WF_FE_FILES_USE_SAF_ROW 30438 for related options.
	 */
	public static final int FILES_FE_IMPORT                      = 3103; //for feature extraction import files
	public static final int DESIGN_IMPORT_PATH                   = 3104;//used for design import path     
	public static final int FILES_DESIGN_IMPORT                  = 3105; //for design import files
	public static final int SAVE_DESIGN_DATA_PATH                = 3106; //for save path	
	public static final int SAVE_DESIGN_DATA_FILE                = 3107;// for file
	public static final int FILE_ATTRIBUTE_IMPORT                = 3108; // for file
	public static final int ATTRIBUTES_IMPORT_PATH               = 3109; // for path
	public static final int FILE_EXPORT_EXPERIMENTS              = 3110; // for file of Exp export 
	public static final int EXPERIMENT_EXPORT_PATH               = 3111; // for exp export path 
	public static final int FILE_IMPORT_EXPERIMENTS              = 3112; // for file to import Exp
	public static final int EXPERIMENT_IMPORT_PATH               = 3113; // for exp import path
	public static final int CGH31_IMPORT_FOLDER_PATH             = 3114; // for folder path cgh 3.1
	public static final int NEW_DATA_LOCATION_FOLDER_PATH        = 3115; // folder path new dir for import data
	
	/**
	 * The multiple-import keys have workflow copies at 30055 to 30060: files 3103 with 30055,
	 * headers 3200 with 30056, polarities 3201 with 30057, barcodes 20087 with 30058, AMADIDS
	 * 20088 with 30059 and sample infos 20089 with 30060. HEADERS_FE_ID_IMPORT at 30153 is a third
	 * header entry.
	 */
	public static final int HEADERS_FE_IMPORT                    = 3200; //Headers read while multiple fe import
	public static final int POLARITIES_FE_IMPORT                 = 3201;
	public static final int SUCCESS_MESSAGE                      = 3202;
	public static final int FE_IMPORT_CALLED_FROM                = 3203;
	
	/**
	 * The CGH30 experiment keys run names, data types, design types at 3250 to 3252. The UDF set
	 * at 20114 to 20116 keeps that order, but WF_UDF_EXPERIMENT_DESIGNTYPES (30128) comes before
	 * WF_UDF_EXPERIMENT_DATATYPES (30129). The offset from an interactive key to its workflow copy
	 * is therefore 10013 for design types and 10014 for data types.
	 */
	public static final int	CGH30_EXPERIMENT_NAMES		         = 3250;
	public static final int	CGH30_EXPERIMENT_DATATYPES           = 3251;
	public static final int CGH30_EXPERIMENT_DESIGNTYPES         = 3252;

	/**
	 * Table view state takes 4000 to 4005: scroll bar, starting column, column count, then
	 * vertical and horizontal caches. KEY_FOR_TABLE_CACHE at 30454 is a separate cache entry.
	 */
	public static final int TABLE_SCROLL_BAR                     = 4000;
	public static final int TABLE_STARTING_COLUMN                = 4001;
	public static final int TABLE_NO_OF_COLUMNS                  = 4002;
	public static final int VERTICAL_TABLE_CACHE                 = 4003;
	public static final int HORIZONTAL_TABLE_CACHE               = 4004;
	public static final int INTRA_ARRAY_REP_CON_FOR_SPARSE       = 4005;
	
	/**
	 * Success flags are scattered: ABERRATION_SUMMARY_SUCCESS_FLAG 5001,
	 * COMMON_ABERRATION_SUCCESS_FLAG 20064, CYTO_REPORT_SUCCESS_FLAG 21169 and
	 * METH_SUMMARY_SUCCESS_FLAG 30172, with the SUCCESS_MESSAGE key at 3202.
	 */
	public static final int ABERRATION_SUMMARY_SUCCESS_FLAG      = 5001;
	
	/**
	 * ARRAYS_ERROR_MODEL stands alone at 6000. ERROR_MODEL_DELAYED (20090) and ERROR_MODEL_F_VALUE
	 * (30158) are separate entries in other bands.
	 */
	public static final int ARRAYS_ERROR_MODEL                   = 6000;  //commaSeperated array names in error model call
	
	/**
	 * The 10000 band runs from 10001 to 10038 with 10031 and 10032 not assigned. It mixes
	 * experiment creation (10001 to 10004), QC metric selection, gene list handling, filter import
	 * and export, and metric set keys (10034 to 10037).
	 */
	public static final int CREATE_NEW_EXPERIMENT                = 10001;
	public static final int NEW_EXPERIMENT_DESC                  = 10002;
	public static final int CREATE_AND_EDIT_EXPERIMENT_ID        = 10003;
	public static final int EXPERIMENTS_TO_EXPORT                = 10004;
	/**
	 * QC arrays and metric names are split between calculation and display: arrays for calculation
	 * at 10005 and for display at 10007, metric names to calculate at 10006, for QC display at
	 * 10008 and to display at 10009. ARRAY_NAMES_FOR_QC_DISPLAY (20073) and
	 * RESULTIDS_FOR_QC_DISPLAY (31849) add further display entries, so filling the calculation
	 * list does not fill any display list.
	 */
	public static final int ARRAYS_FOR_QC_CALCULATION             = 10005;
	public static final int METRIC_NAMES_TO_CALCULATE            = 10006;
	public static final int ARRAYS_FOR_QC_DISPLAY                 = 10007;
	public static final int METRIC_NAMES_FOR_QC_DISPLAY          = 10008;
	public static final int METRIC_NAMES_TO_DISPLAY              = 10009;
	/**
	 * Bar comes first here (10010, 10011). The chart keys QCCHART_METRIC_LINE and
	 * QCCHART_METRIC_BAR put line first (600044, 600045), so the two pairs do not line up by
	 * position.
	 */
	public static final int QC_BAR                               = 10010;
	public static final int QC_LINE                              = 10011;
	public static final int SELECTED_GENELIST_ID                 = 10012;
	public static final int GENELIST_SAVE_PATH                   = 10013;
	public static final int NEW_GENELIST_COLOR                   = 10014;
	public static final int GENE_FILES_TO_IMPORT                 = 10015;
	public static final int GENELIST_IMPORT_PATH                 = 10016;
	public static final int QC_METRIC_GROUP_BY_ATTRIBUTE         = 10017;
	public static final int RECALCULATE_QC_METRICS               = 10018;
	/**
	 * Filter export uses path 10019, file 10020 and the filter set 10021, and import mirrors this
	 * at 10022 to 10024 in the same order. Each import key is therefore its export key plus three,
	 * e.g. FILE_EXPORT_FILTERS 10020 + 3 = FILE_IMPORT_FILTERS 10023.
	 */
	public static final int FILTER_EXPORT_PATH                   = 10019;
	public static final int FILE_EXPORT_FILTERS                  = 10020;
	public static final int FILTERS_TO_EXPORT                    = 10021;
	public static final int FILTER_IMPORT_PATH                   = 10022;
	public static final int FILE_IMPORT_FILTERS                  = 10023;
	public static final int SELECTED_FILTERS_FOR_IMPORT          = 10024;
	public static final int STRING_NOT_FOUND                     = 10025;
	public static final int APPLIED_GENELIST_ID                  = 10026; 
	public static final int GEML_DATE_MAP                        = 10027; //GenelistOwner Id -> date comma separated
	public static final int IS_PROCEED_TO_MOVE_DATA              = 10028; // this boolan flag tells whether to move data group or not
	public static final int DO_NOT_SHOW_DLG_AT_STARTUP           = 10029; // this is user select to not to show DLG at startup
	public static final int DATACONFIG_READ_SUCCESSFULLY         = 10030; // Data Configuration read successfully
	public static final int QC_METRICS_STEP                      = 10033;
	/**
	 * These metric set keys take 10034 to 10037. METRIC_SET_CREATED_IMPORT_WORKFLOW (30429) and
	 * the METRICSETS_ keys in the 600000 band are separate entries.
	 */
	public static final int METRIC_SET_FILTER_FLAG               = 10034; //for metric set filter
	public static final int APPLIED_METRIC_SET_FILTER_ID         = 10035; //for metric set filter
	public static final int EXPORT_METRIC_SET_NAME               = 10036; //for export metric set 
	public static final int IMPORT_METRIC_SET_ENTITY             = 10037; //for metric set import entity
	public static final int IMPORT_FILTER_LIST                   = 10038; //for filter import list
	
	/**
	 * The 20000 band opens with flags at 20001 to 20006 and continues with results and parameters.
	 * Within it, 20015 to 20020, 20029, 20032, 20038 to 20039, 20042 to 20049, 20051 to 20059 and
	 * 20065 are not assigned.
	 */
	public static final int DATA_TRANSLATION_FLAG                = 20001;
	public static final int CENTRALIZATION_FLAG                  = 20002;
	public static final int NORMALIZATION_FLAG                   = 20003;
	/**
	 * Stepgram, CBS and HMM keys are placed unevenly. Stepgram has STEPGRAM_FLAG 20004,
	 * STEPGRAM_RESULT 20008 and IS_STEPGRAM_SELECTED 20128. CBS has CBS_RESULTS 20126,
	 * IS_CBS_SELECTED 20127, CBS_PARAMS 20130 and the workflow CBS_FLAG 30010. HMM has
	 * HMM_NO_OF_STATES 30242, HMM_FLAG 30249 and HMM_FDRQ 30271.
	 */
	public static final int STEPGRAM_FLAG                        = 20004;
	public static final int CORRELATION_FLAG                     = 20005;
	public static final int ENRICHMENT_FLAG                     = 20006;
	public static final int CGH_EXP_ARRAYDATA                    = 20007;// this object contains the results for every selected node, they mey be experiment, plugin or aberration intervals.
	public static final int STEPGRAM_RESULT                      = 20008;
	/**
	 * Z-score selection is held under five entries: ZSCORE_FLAG 20009, IS_ZSCORE_SELECTED 20069,
	 * IS_METH_ZSCORE_SELECTED 30171, METHYLATION_ZSCORE_SELECTED 30179 and SELECTED_ZSCORE_FOR_CH3
	 * 30407. Each is read and written on its own.
	 */
	public static final int ZSCORE_FLAG                          = 20009;
	public static final int GENE_SELECTION                       = 20010;
	public static final int SELECTED_INTERVALS                   = 20011;
	public static final int SELECTED_ATTRIBUTE_FOR_MATCHING      = 20012;
	public static final int CORRELATION_RESULT                   = 20013;
	public static final int ENRICHMENT_RESULT                    = 20014;
	public static final int INTPUT_SCORES                        = 20021;
	public static final int EXTERNAL_SCORES_FILEPATH             = 20022;
	/**
	 * Two length limits use different numbers, MAXIMUM_LENGTH_INTRVAL 20023 and ENRICHMENT_MAXLEN
	 * 20030. Likewise FACTOR_ON_TOP (20027) and ENRICHMENT_TOP (20031) are separate entries.
	 */
	public static final int MAXIMUM_LENGTH_INTRVAL               = 20023;
	public static final int MHG_THRESHOLD                        = 20024;
	public static final int INTERVAL_SELECTION_FOR_ENRICHMENT    = 20025;
	public static final int NESTED_FLAG                          = 20026;
	public static final int FACTOR_ON_TOP                        = 20027;
	public static final int MIN_HEIGHT                           = 20028;
	public static final int ENRICHMENT_MAXLEN                   = 20030;
	public static final int ENRICHMENT_TOP                      = 20031;
	/**
	 * The report path key here (20033) is separate from LAST_COMMON_ABERRATION_REPORT_DIR (20063).
	 * The common aberration keys continue in scattered places up to
	 * COMMON_ABERRATION_RESULT_FOR_TEXT_REPORT at 20138 and COMMON_ABERRATION_INTERVAL_LIST at
	 * 31730.
	 */
	public static final int COMMON_ABERRATION_REPORT_FILE_PATH   = 20033;
	public static final int MATCH_SAMPLE_DATA                    = 20034;  //Sample information
	public static final int CORRELATION_PLOT_THRESHOLD_SCORE     = 20035;  //score to be used for showing link lines in plot
	public static final int CORRELATION_SAMPLES                  = 20036;
	public static final int ARRAYS_FOR_CORRELATION               = 20037;
	/**
	 * MIN_THRESH and MIN_MEAN_DIFF take 20040 and 20041, and MAX_ITER takes 20050. The common
	 * aberration parameters that follow start at 20060.
	 */
	public static final int MIN_THRESH                           = 20040;  //Threhold for Snic algorithm
	public static final int MIN_MEAN_DIFF                        = 20041;  //Meadn diff for Snic algorithm
	public static final int MAX_ITER                             = 20050;  //Max iteration for kmax algorithm
	public static final int COMMON_ABERRATION_ALGO               = 20060;  //algorithm for common aberration
	public static final int PVAL_THRESH                          = 20061;  //pValue threshold for common aberration algo
	public static final int OVERLAP_THRESH                       = 20062;   //match score threshold
	public static final int LAST_COMMON_ABERRATION_REPORT_DIR    = 20063;   //last common abr report dir path
	public static final int COMMON_ABERRATION_SUCCESS_FLAG       = 20064;		//common abr success flag
	public static final int LICENSE_TYPE                        =  20066;
	public static final int SCOPE                               = 20067;
	public static final int MOVING_AVG_TYPE                      = 20068;
	public static final int IS_ZSCORE_SELECTED                   = 20069;
	/**
	 * The matched copy of the experiment array data (20070) is 63 above CGH_EXP_ARRAYDATA (20007).
	 * Because they are separate entries, storing matched data does not replace the unmatched data.
	 */
	public static final int MATCHED_CGH_EXP_ARRAYDATA            = 20070;// this object contains the when filters are matched on results.
	public static final int SOURCE_GENELIST_ID                   = 20071;// this is used to maintain the id of genelist selected.
	public static final int GENELIST_DATA_SOURCE                 = 20072;// this is used to maintain source type of genelist, (import/derive).
	public static final int ARRAY_NAMES_FOR_QC_DISPLAY           = 20073;
	public static final int SAMPLE_BY_SAMPLE_MODE_ACTIVATED      = 20074;// this is to maintain the Sample by sample mode flag in interactive view	
	public static final int APPLY_GL_MODE_ACTIVATED              = 20075;//this is to maintain the apply gene list mode flag in interactive view
	public static final int APPLY_GL_INFO_DATA                   = 20076;//this contains the Applied gene list Id and probe ids for applying genelist mode
	public static final int ARRAY_ORDER_ATTRIBUTE                = 20077;//this is to maintain the array order attribute flag in interactive view
	/**
	 * CENTRALIZATION_THRESHOLD (20078), CENTR_TO_BE_CALCULATED_ARRAY_IDs (20085) and
	 * CENTRALIZATION_BIN_SIZE (20137) sit near CENTRALIZATION_FLAG (20002).
	 * CENTRALIZATION_FLAG_CGH (31707) and DIPLOID_CENTRALIZATION_FLAG (31749) are further flags
	 * with their own numbers.
	 */
	public static final int CENTRALIZATION_THRESHOLD             = 20078;//this is to maintain the centralization threshold value calculated in experiment tree 
	public static final int ADM_TO_ABR_KEY                       = 20079;
	public static final int VIEW_FLAG                            = 20080;//this is to maintain the palette view flag used by palette panel to be retained
	public static final int CORRELATION_RESULT_CHANGED           = 20081;//this is to maintain the changes for recalculation in correlation chart
	public static final int DISABLE_CONTINUE_BTN_IN_MATCHED_SAMPLE_DLG = 20082;// boolean value to represent disabling continue button
	public static final int CORRELATION_CGH_SAMPLES              = 20083;// selected samples for the correlation.
	public static final int FEATURE_FILTER_CHANGE_FLAG           = 20084;// chart comparison flag to check the feature filter changed. 
	public static final int CENTR_TO_BE_CALCULATED_ARRAY_IDs     = 20085;// arrayIDs to centralize.
	public static final int SHOW_EA_DLG                          = 20086;// flag to show EA Dialog from Menu when its already closed
	
	public static final int BARCODES_FE_IMPORT                   = 20087;//Barcode entities read while multiple fe import
	public static final int AMADIDS_FE_IMPORT                    = 20088;//AmadId entities read while multiple fe import
	public static final int SAMPLEINFOS_FE_IMPORT                = 20089;//sampleId entity changed to samplInfo  
	public static final int ERROR_MODEL_DELAYED                  = 20090;//check to stop error model if already preseent for selected array
	public static final int QC_METRIC_DELAYED                    = 20091;//check to stop calculating qc metyric if already preseent for selected array
	public static final int COMMON_ABERRATION_REPORT_NODE_NAME   = 20092;//Node naem while creating the report 
	public static final int COMMON_ABERRATION_RESULT             = 20093;//real common abertaion result used for graphical view
	public static final int COMMON_ABERRATION_FLAG               = 20094;//flag for common aerration filter
	public static final int GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST = 20095;
	/**
	 * The fuse maps use 20096 and 20097. Other fuse entries are WF_FUSE_ARRAYSET_MAP 30168,
	 * FUSE_DESIGN_FLAG 30049, NORMALIZATION_FOR_FUSING 30167, FUSING_ARRAY 30225 and
	 * FUSE_NORMALIZATION_KEY 30267, each separate.
	 */
	public static final int FUSE_DESIGN_MAP                      = 20096;
	public static final int FUSE_ARRAY_MAP                       = 20097;
	/**
	 * Spike-in entries are SPIKE_IN_LIST 20098, ARRAYS_FOR_SPIKE_INS 20103,
	 * SPIKE_IN_FROM_MENU_CLICK 20117, SPIKE_IN_CHART_TYPE 20148 and IS_SPIKEIN_NODE_EXPANDED
	 * 31855.
	 */
	public static final int SPIKE_IN_LIST                        = 20098;
	public static final int GRAPHICAL_COMMON_ABERRATION_SET_LIST  = 20099;
	public static final int ARRAY_DATA_FOR_COMMON_ABR            = 20100;
	public static final int ABERRATION_RESULTS_FOR_COMMON_ABR    = 20101;
	public static final int IS_ACROSS_EXPERIMENT                 = 20102;// used in fuse panel when checkbox is toggled
	public static final int ARRAYS_FOR_SPIKE_INS                 = 20103;// in fuse experiment , arrays to spike in data
	public static final int RUN_ADM_TO_ABERRATIONRESULT_FOR_COMMON_ABR = 20104;
	public static final int RUN_ARRAYDATA_TO_ABERRATIONRESULT_FOR_COMMON_ABR = 20105;
	public static final int COMMON_ABERRANT_INTERVAL             = 20106;
	/**
	 * In the two-set keys, set 1 always comes directly before set 2: intervals at 20107 and 20108,
	 * graphical lists at 20109 and 20110. Set 2 is therefore set 1 plus one in each pair.
	 */
	public static final int COMMON_ABERRANT_INTERVAL_FOR_SET1    = 20107;
	public static final int COMMON_ABERRANT_INTERVAL_FOR_SET2    = 20108;
	public static final int GRAPHICAL_COMMON_ABERRATION_SET1_LIST = 20109;
	public static final int GRAPHICAL_COMMON_ABERRATION_SET2_LIST = 20110;
	public static final int STEPGRAM_ANALYZER_FOR_COMMON_ABR = 20111;
	/**
	 * The workflow copy WF_REMOVE_SRC_AFTER_FUSE_FRM_EXPT is at 30117, 10005 above this one. The
	 * two are stored separately.
	 */
	public static final int REMOVE_SRC_AFTER_FUSE_FRM_EXPT        = 20112;
	/**
	 * The UDF import keys have workflow copies at varying offsets: path 20113 with
	 * WF_IMPORT_UDFFILE_PATH 30125 (+10012), mapping object 20124 with 30127 (+10003), files 20119
	 * with 30131, duplicate names 20120 with 30134, genome build 20132 with 30133, and UDF_SPECIS
	 * 20150 with WF_UDF_SPECIS 30130. A workflow key cannot be computed from its interactive one.
	 */
	public static final int UDF_IMPORT_PATH                      = 20113; //used for UDF import csv or excel file path , wheneverneeded
	public static final int UDF_EXPERIMENT_NAMES                 = 20114;
	public static final int UDF_EXPERIMENT_DATATYPES             = 20115;
	public static final int UDF_EXPERIMENT_DESIGNTYPES           = 20116;
	public static final int SPIKE_IN_FROM_MENU_CLICK             = 20117; //to run spike in at udf import fileds
	/**
	 * Tip data is kept under three keys: HT_DATA_POINTS_INFO 20118, INTENSITY_DATA_POINTS_INFO
	 * 30208 and ASCN_TOOL_TIP_DATA_POINTS_INFO 30601. Visibility switches sit at
	 * IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW 20156 and IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW 30600.
	 */
	public static final int HT_DATA_POINTS_INFO                  = 20118; //to maintain tip info at scatterplot
	public static final int FILES_UDF_IMPORT                     = 20119; //for UDF related dat files
	public static final int DUPLICATE_NAMES_MAP                  = 20120; //amadName is key and values are other amadName which are same when uppercased
	public static final int IS_MAPPING_DONE_FOR_UDF              = 20121; //boolean value to indicate mapping done or not in case of UDF
	
	public static final int MAPPING_HEADER_LIST                  = 20122; //when mapping done, this is the header name
	public static final int UDF_HEADER_LIST                      = 20123;  //when mapping done, arrayHeaders read from input file
	public static final int UDF_MAPPING_OBJECT                   = 20124;	 //when mapping done, this is the header read from user defined input file.
	public static final int UDF_IMPORT_SUMMARY                   = 20125;
	public static final int CBS_RESULTS                          = 20126;
	public static final int IS_CBS_SELECTED                      = 20127;
	public static final int IS_STEPGRAM_SELECTED                 = 20128;
	public static final int INTERVAL_TO_ABR_KEY                  = 20129;	
	public static final int CBS_PARAMS                           = 20130;	
	/**
	 * Penetrance entries are spread across PENETRANCE_PLOT_RESULTS 503, PENETRANCE_READY 20131,
	 * IS_PENETRANCE_VISIBLE_IN_ANY_VIEW 20145, TEXT_PENETRANCE_REPORT_FILE_PATH 20146, and
	 * INTERVAL_PENETRANCE_RESULT 30148 with its report path at 30149.
	 */
	public static final int PENETRANCE_READY                     = 20131;	
	public static final int UDF_GENOME_BUILD                     = 20132;
	public static final int SELECTED_COMMON_ABERRATION_RESULT    = 20133;
	public static final int GRAPHICAL_COMMON_ABERRANT_INTERVAL   = 20134;
	public static final int GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD = 20135;
	public static final int COMMON_ABERRATION_RESULT_FOR_VIEW_DETAILS=20136;
	public static final int CENTRALIZATION_BIN_SIZE = 20137;
	public static final int COMMON_ABERRATION_RESULT_FOR_TEXT_REPORT = 20138;
	public static final int SELECTED_EXP_NODE = 20139;
	public static final int EXPORT_ALL_EXPERIMENTS = 20140;
	/**
	 * The text report keys run type 20141, format 20142, summary message 20143, open path 20144.
	 * The methylation report keys 30174 to 30177 put the open path (30176) before the message
	 * (30177), as do CYTO_REPORT_FILE_OPEN_PATH 21170 and CYTO_REPORT_SUMMARY_MSG 21171, so the
	 * sets do not line up by offset.
	 */
	public static final int TEXT_REPORT_TYPE = 20141;
	public static final int TEXT_REPORT_FORMAT = 20142;
	public static final int TEXT_REPORT_SUMMARY_MSG = 20143;
	public static final int TEXT_REPORT_FILE_OPEN_PATH = 20144;
	public static final int IS_PENETRANCE_VISIBLE_IN_ANY_VIEW = 20145;
	public static final int TEXT_PENETRANCE_REPORT_FILE_PATH = 20146;
	public static final int TEXT_P_REPORT_FORMAT = 20147;
	public static final int SPIKE_IN_CHART_TYPE = 20148;
	/**
	 * FUZZY_ZERO_FLAG is separate from the per-method ADM1_FUZZY_ZERO_FLAG (30159) and
	 * ADM2_FUZZY_ZERO_FLAG (30160).
	 */
	public static final int FUZZY_ZERO_FLAG = 20149;
	public static final int UDF_SPECIS = 20150;
	public static final int IS_GENE_REPLICATES_ON = 20151;
	public static final int ABERRATION_THRESHOLD_FOR_GRAPHICAL_COMMON_ABERRATION = 20152;
	public static final int MATCHED_SAMPLE_CALLED_BY = 20153;
	public static final int ENRICHMENT_COMMAND = 20154;
	public static final int ARRAY_CRITERIA_FOR_CORRELATION = 20155;
	public static final int IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW = 20156;
	public static final int RESELECT_EXP_REQUIRED = 20157;
	
	//feature extraction Utility used Ids
	public static final int FE_UTILAPP_FE_OUTPUT_PATH = 500000;
	/**
	 * The 500000 band runs to 500035 with 500019 not assigned. EXPORT_TRACKS_NAMES_FILEPATH
	 * (500050) and EXPORT_TRACKS_NAMES_OF_TRACKS (500051) are declared much later but belong to
	 * this band by number.
	 */
	public static final int FE_ANALYSIS_APP_SELECTED = 500001;
	public static final int FE_ANALYSIS_TYPE_SELECTED = 500002;
	public static final int FE_ANALYSIS_WORKFLOW_SELECTED = 500003;	
	public static final int FE_SAMPLE_IMAGES = 500004;
	public static final int FE_EXTRACTION_PROCESS = 500005;
	
	public static final int FE_ANALYSIS_PROCESS = 500006;
	public static final int FE_WORKFLOWS = 500007;
	public static final int SAF_MAPPING_OBJECT = 500008; //when mapping done on Saf Import, this is the data got set
	public static final int SAF_SKIPPED_LINES = 500009; //Skipped lines header information in case of Saf Import
	public static final int SAF_CHANNELS = 500010; //Green and red SmpNo depending on FEATURES Meta tag
	public static final int FILES_SAF_IMPORT = 500011; // for SAF import files
	public static final int SAF_OBJECTS = 500012; // list of mapping object read from File
	public static final int WS_IMAGE_FILES_FE_IMPORT = 500013; //for files import path json fomat, holding samples on which feature extraction has to run
	public static final int WS_CURRENT_IMAGE_IMPORT = 500014;
	public static final int IMAGE_PACK_INFO = 500015; //for image files dat packacked structure information, channelID and ampminID
	public static final int CURRENT_IMAGE_PACK_INFO = 500016;
	public static final int ARRAYID_IMPORT_FE = 500017; //used to check FE Run , Barcode Imported/not
	public static final int SAMPLE_ID_ASSOCIATION_FE = 500018;//sample id number association to name	
	public static final int TABLE_REFRESH_DATA = 500020; //used while refreshing entity Table in Import Wizard , post mapping
	public static final int NODE_SELECTION_CHANGED =500021; //used to refresh left tree in Import Wizard post Import.
	public static final int NEW_ATTRIBUTE_NAME = 500022; //Attribute name while importing attributes
	public static final int REMOVE_ATTRIBUTE_NAME = 500023; //Attribute name while import attributes, these ones are to be removed, if any
	public static final int IMAGE_LIST_FE = 500024; //list of images
	public static final int THIS_NODE_DELETE = 500025; //used to delete the extraction node on selected, saves to memory
	public static final int LIST_OF_SAF_DATA = 500026; //used to maintain complete list of Saf values while import
	public static final int ONE_COLOR_DATA_MAP = 500027; //used to maintain which files are one colr while import
	
	public static final int FE_RUNNING_PROCESS = 500028; //used to get the option from FE wizard say FE import, Extraction etc
	public static final int ADD_TO_NODE = 500029;  //used to mark whether to add new nodes of FE to an already exists node
	public static final int CALL_FROM_SAVE_CHANGES = 500030;  //used to mark whether save call is fired from SaveChnagesImportDlg
	public static final int EXPORT_AS_SAF_FILE = 500031;  //used to mark whether exported as Saf or UDF
	public static final int FE_PROCESS_ABORTED = 500032;  //used to mark whether process which was running  is aborted or not.
	/**
	 * Five keys end in ASSOCIATION_FE across three bands: SAMPLE_ID_ASSOCIATION_FE 500018,
	 * GT_ASSOCIATION_FE 500033, PROTOCOL_ASSOCIATION_FE 500034, GLOBAL_DISP_NAME_ASSOCIATION_FE
	 * 30432 and IMAGE_NOTES_ASSOCIATION_FE 31748.
	 */
	public static final int	GT_ASSOCIATION_FE = 500033;		// Green channel Id Map only for Multiple FE import
	public static final int PROTOCOL_ASSOCIATION_FE = 500034;//used to save the Protocol names associated to Array in case of import
	public static final int IS_CHILD_OF_IMAGE_WORKFLOW = 500035; //to tell whteher workflow selected is fe workflow
	
	//Local Pulse manager used constants
	public static final int EXTRACTION_CHILD_NODE_SELECTED = 600000;
	/**
	 * Here the selection and name keys step by ten from 600000 to 600050, then 600060 to 600065
	 * count by one. The run 600041 to 600048 is declared after 600065 but numbered between 600040
	 * and 600050, so numeric order and declaration order differ inside this block.
	 */
	public static final int CHARTS_CHILD_NODE_SELECTED = 600010;
	public static final int METRICSETS_CHILD_NODE_SELECTED = 600020;
	public static final int METRICSETS_FILENAME = 600030;
	public static final int METRICSETS_SELECTED_NAME = 600040;
	public static final int CHART_SELECTED_NAME = 600050;	
	public static final int QUERY_SELECTED_NAME = 600060;
	public static final int QUERY_RESULT_FILENAME = 600061;
	public static final int QUERY_RESULT_DIR = 600062;
	public static final int QCCHART_NEW_BUTTON_SELECTED = 600063;	
	public static final int CURRENT_VIEW = 600064;
	public static final int METRICSETS_WORKFLOW_SELECTED = 600065;
	/**
	 * The three QC evaluation options take 600041 to 600043, and chart keys follow at 600044 to
	 * 600048. QCCHART_RESULT_DATA (30323) and QCCHART_NEW_BUTTON_SELECTED (600063) are the other
	 * chart entries.
	 */
	public static final int APPLY_QC_METRICS_EVALUATION = 600041;
	public static final int DONT_LOAD_FAILED_ARRAYS_IN_DNA = 600042;
	public static final int LOAD_BUT_EXCLUDE_FROM_ANALYSIS = 600043;
	public static final int QCCHART_METRIC_LINE = 600044;
	public static final int QCCHART_METRIC_BAR = 600045;
	public static final int QCCHART_METRIC_GROUP_BY_ATTRIBUTE = 600046;
	public static final int QCCHART_EXPORT_DIRECTORY_PATH = 600047;	
	public static final int QCCHART_IMPORT_QUERY_RESULT_FILE_PATH = 600048;
	/**
	 * These two keys are declared after the 600000 band but numbered 20159 and 20160, just above
	 * RESELECT_EXP_REQUIRED (20157), with 20158 not assigned. The run then moves to 21161, leaving
	 * 21163, 21179 and 21180 unassigned before 21181.
	 */
	public static final int CYTO_REPORT_ID = 20159;		
	public static final int PDF_REPORT_FLAG = 20160;		
	public static final int IMPORT_REQUIRE_FOR_CYTO_REPORT = 21161;		
	public static final int NEW_EXP_REQUIRE_FOR_CYTO_REPORT = 21162;		
	/**
	 * The cyto workflow state takes 21164 to 21168 (IS_CYTO_WF_STARTED, PREV_SEL_EXP, OLD_EXP_CON,
	 * CYTO_REP_FROM_NAV, OLD_EXP_RES). It is separate from CYTO_REPORT_FLAG 30016,
	 * CYTO_REPORT_FLAG_WF 30064, CYTO_REPORT_OVER_WRITE 30079 and IS_CYTO_REPORT 31844.
	 */
	public static final int IS_CYTO_WF_STARTED = 21164;
	public static final int PREV_SEL_EXP = 21165;
	public static final int OLD_EXP_CON = 21166;
	public static final int CYTO_REP_FROM_NAV = 21167;
	public static final int OLD_EXP_RES = 21168;
	public static final int CYTO_REPORT_SUCCESS_FLAG = 21169;
	public static final int CYTO_REPORT_FILE_OPEN_PATH = 21170;
	public static final int CYTO_REPORT_SUMMARY_MSG = 21171;
	public static final int IMPORT_ATTRIB_FOR_CYTO = 21172;
	public static final int CYTO_PDF_REPORT_FILE_PATH = 21173;	
	public static final int ALL_CHRS_ABR_STATUS = 21174;
	public static final int ARRAY_SELECTION_REQUIRED = 21175;
	public static final int UDF_ON_WITH_INTRA_OR_FEATURE_FILTER = 21176;
	public static final int EXECUTE_NEXT_COMMAND_IN_GROUP = 21177;
	public static final int IS_MULTIPLE_PDF_REPORTS = 21178;
	/**
	 * These two design keys at 21181 and 21182 have workflow copies WF_AXON_DESIGN_SPECIES 30187
	 * and WF_AXON_DESIGN_GENOMES 30188, a fixed offset of 9006 for both.
	 */
	public static final int AXON_DESIGN_SPECIES = 21181; //Species on Axon design
	public static final int AXON_DESIGN_GENOMES = 21182; //Genome build on Axon design
	
	//miscellaneous fields:- used across views or panels
	public static final int APPLICATION_CONTEXT = 21185;
	/**
	 * WORK_MODE (21186) sits beside APPLICATION_CONTEXT (21185). OLD_APPLICATION_CONTEXT (30343)
	 * and APP_TYPE (30700) are separate, so saving an old context under 30343 does not change the
	 * entry at 21185.
	 */
	public static final int WORK_MODE = 21186;
	public static final int SELECTED_CUSTOM_TRACK = 21192;
	
	//workspace Ids for Workflow manager
	public static final int EVENT_RESULTS = 30000; 
	/**
	 * The workflow-manager band starts at 30000 with step flags up to 30037, leaving 30001, 30005
	 * and 30017 unassigned. Replicate, ADM1, ADM2, CBS and plot flags come first, then
	 * normalization and error-model options, then report flags from 30031 to 30037.
	 */
	public static final int IMPORT_DATA_FILES_FLAG = 30002;
	public static final int SELECT_IMPORTED_DATA_FLAG = 30003;
	public static final int SELECT_EXPERIMENT_FLAG= 30004;	
	public static final int INTRA_ARRAY_REPLICATES_FLAG = 30006;
	public static final int INTER_ARRAY_REPLICATES_FLAG= 30007;
	/**
	 * In each ADM1 and ADM2 pair the ADM2 key is the ADM1 key plus one: flags 30008 and 30009,
	 * thresholds 30096 and 30097, window sizes 30098 and 30099, nesting credits 30100 and 30101,
	 * fuzzy zero 30159 and 30160, and nesting checks 30164 and 30165. ZSCORE_ABERRATION_THRESHOLD
	 * (30102) and ZSCORE_MOV_AVG_WINDOWSIZE (30103) follow the ADM run.
	 */
	public static final int ADM1_FLAG = 30008;	
	public static final int ADM2_FLAG = 30009;
	public static final int CBS_FLAG = 30010;
	public static final int LINEAR_FLAG = 30011;
	public static final int TRIANGULAR_FLAG = 30012;
	public static final int SCATTER_PLOT_FLAG = 30013;	
	/**
	 * Report flags and their overwrite keys keep two fixed offsets. Text aberration 30014, text
	 * penetrance 30015 and cyto 30016 have overwrite keys 30077 to 30079, i.e. flag + 63. Probe
	 * 30031, gene 30032 and QC 30033 have 30252 to 30254, i.e. flag + 221. For example
	 * PROBE_REPORT_FLAG 30031 + 221 = PROBE_REPORT_FILE_OVER_WRITE 30252.
	 */
	public static final int TEXT_ABERR_SUMM_REPORT_FLAG = 30014;
	public static final int TEXT_PEN_SUMM_REPORT_FLAG = 30015;
	public static final int CYTO_REPORT_FLAG = 30016;	
	
	/**
	 * The normalization options span 30018 to 30030.
	 * NORMALIZE_INTRA_ARRAY_LOWEES_INTENCITY_DEPENDENT (30296) and
	 * NORMALIZE_VARIANCE_STABILIZATION (30297) are entries separate from INTRA_ARRAY_LOWESS_FLAG
	 * (30021) and VARIANCE_STABILIZATION_FLAG (30022). The same holds for
	 * WHITEHEAD_PREARRAY_NEIGHB_FLAG (30029) and WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG (30260).
	 */
	public static final int BLANK_SUB_NORM_FLAG = 30018;
	public static final int INTER_ARRAY_MEDIAN_NORM_FLAG= 30019;
	public static final int INTRA_ARRAY_DYEBIAS_FLAG= 30020;	
	public static final int INTRA_ARRAY_LOWESS_FLAG = 30021;
	public static final int VARIANCE_STABILIZATION_FLAG = 30022;
	public static final int SWAP_DYES_FLAG = 30023;
	public static final int FE_OUTPUT_FLAG = 30024;
	public static final int LOCAL_BACKGROUND_SUB_FLAG = 30025;
	public static final int SURROGATION_FLAG = 30026;	
	public static final int WHITEHEAD_ERROR_MODEL_FLAG = 30027;
	public static final int FE_ERROR_MODEL_OUTPUT = 30028;
	public static final int WHITEHEAD_PREARRAY_NEIGHB_FLAG = 30029;
	public static final int PRE_DEFINED_PEAK_DET_FLAG = 30030;
	public static final int PROBE_REPORT_FLAG = 30031;
	public static final int GENE_REPORT_FLAG = 30032;
	public static final int QC_REPORT_FLAG = 30033;
	public static final int UCSC_REPORT_FLAG = 30034;
	public static final int SEGMENT_REPORT_FLAG = 30035;
	public static final int ENSEMBL_REPORT_FLAG = 30036;
	public static final int GFF_REPORT_FLAG = 30037;	
	
	public static final int RUN_KEY = 30038;
	/**
	 * The three DO_CHIP_ steps take 30040 to 30042. The last interactive experiment ids follow at
	 * 30045 for CGH and 30046 for CHIP, with 30043 and 30044 used for nothing and for
	 * WF_EXPERIMENT_RESULT_ID respectively.
	 */
	public static final int DO_CHIP_NORMALIZATION = 30040;
	public static final int DO_CHIP_ERROR_MODEL = 30041;
	public static final int DO_CHIP_EVENT_DETECTION = 30042;	
	public static final int WF_EXPERIMENT_RESULT_ID = 30044;
	public static final int	LAST_INTERACTIVE_EXP_ID_CGH = 30045;
	public static final int LAST_INTERACTIVE_EXP_ID_CHIP = 30046;
	public static final int OUTPUT_EXPERIMENT_FLAG = 30047;	
	public static final int WF_INPUT_ARRAYS = 30048;
	public static final int FUSE_DESIGN_FLAG = 30049;
	public static final int ABERRATION_VISUALISATION_FLAG = 30050;
	public static final int SHOW_SCATTERPLOT_PROBES = 30051;
	public static final int SHOW_SCATTERPLOT_LINE_CONNECTOR = 30052;
	public static final int	WS_REPORT_TYPE = 30053;
	public static final int	ERROR_IN_WORKFLOW = 30054;
	public static final int WF_FILES_FE_IMPORT = 30055;
	public static final int WF_HEADERS_FE_IMPORT = 30056;
	public static final int WF_POLARITIES_FE_IMPORT = 30057;
	public static final int WF_BARCODES_FE_IMPORT = 30058;
	public static final int WF_AMADIDS_FE_IMPORT = 30059;
	public static final int WF_SAMPLEINFOS_FE_IMPORT = 30060;	
	public static final int CYTO_REPORT_FLAG_WF = 30064;	
	public static final int NESTING_CREDIT = 30066;	
	public static final int WF_SELETED_EXPERIMRNT_NAME = 30067;	
	public static final int WF_SELETED_EXPERIMRNT_ARRAYS = 30068;
	public static final int REPORT_PARAMETER_DIALOG = 30073;	
	public static final int GENE_REPORT_ONLY_GENES = 30075;
	public static final int GENE_REPORT_SHOW_PROBES = 30076;
	public static final int TEXT_ABERRATION_FILE_OVER_WRITE = 30077;
	public static final int TEXT_PEN_FILE_OVER_WRITE = 30078;
	public static final int	CYTO_REPORT_OVER_WRITE = 30079;
	public static final int	LAST_GENE_REPORT_FILE_PATH = 30081;
	public static final int	LAST_PROBE_REPORT_FILE_PATH = 30082;
	public static final int	WS_OVER_WRITE_IMPORT_FILES = 30083;
	public static final int	CHANGE_ARRAY_NAMES = 30084;
	public static final int	CHANGE_ARRAY_NAMES_FLAG = 30085;
	public static final int	EXPAND_NON_UNIQUE_PROBE_FLAG = 30086;
	public static final int	VIEW_PLOT_MAP_FOR_INTERACTIVE = 30087;
	public static final int	VIEW_PLOT_MAP_FOR_WF = 30088;	
	public static final int ADM1_ABERRATION_THRESHOLD = 30096;    
	public static final int	ADM2_ABERRATION_THRESHOLD = 30097;
	public static final int	ADM1_MOV_AVG_WINDOWSIZE = 30098;
	public static final int	ADM2_MOV_AVG_WINDOWSIZE = 30099;
	public static final int	ADM1_NESTING_CREDIT = 30100;	
	public static final int	ADM2_NESTING_CREDIT = 30101;
	public static final int	ZSCORE_ABERRATION_THRESHOLD = 30102;
	public static final int	ZSCORE_MOV_AVG_WINDOWSIZE = 30103;
	/**
	 * The per-view switches run genome, chromosome, gene: scatter plot at 30104 to 30106,
	 * aberration at 30108 to 30110 (30107 not assigned), and moving average at 31896 to 31898. In
	 * each trio the gene key is the genome key plus two, e.g. 30108 + 2 = 30110 for
	 * GENE_VIEW_ABERRATION.
	 */
	public static final int	GENOME_VIEW_SCATTERPLOT = 30104;
	public static final int	CHR_VIEW_SCATTERPLOT = 30105;
	public static final int	GENE_VIEW_SCATTERPLOT = 30106;	
	public static final int	GENOME_VIEW_ABERRATION = 30108;	
	public static final int	CHR_VIEW_ABERRATION = 30109;	
	public static final int	GENE_VIEW_ABERRATION = 30110;
	public static final int	LAST_QC_REPORT_FILE_PATH = 30114;
	public static final int	WF_REMOVE_SRC_AFTER_FUSE_FRM_EXPT = 30117;
	/**
	 * The track entries are separate numbers: TRACK_FILE 30118, CREATE_TRACK_MODE 30119,
	 * TRACK_NAME 30120, TRACK_TABLE 30126, SAVE_TRACK 806, SAVE_TRACK_FLAG 30196, TRACK_COLOR
	 * 30197 and TRACK_COLOR_IN_RGB 30602. A colour stored under 30197 is not read back under
	 * 30602.
	 */
	public static final int	TRACK_FILE = 30118;
	public static final int	CREATE_TRACK_MODE = 30119;
	public static final int	TRACK_NAME = 30120;
	/**
	 * The two GEML keys here (30121, 30122) are separate from GEML_DATE_MAP at 10027.
	 */
	public static final int	GEML_IMPORTING_ERRORS = 30121;
	public static final int	GEML_IMPORTED_DESIGNIDS = 30122;
	public static final int	SHOW_ANNOTATIONS_TRACK = 30123;
	public static final int	IMPORT_UDF_FILES_FLAG = 30124;	
	public static final int	WF_IMPORT_UDFFILE_PATH = 30125; // path of UDF import files
	public static final int TRACK_TABLE = 30126;
	public static final int	WF_UDF_MAPPING_OBJECT = 30127;	 //when mapping done, this is the header read from user defined input file.
	public static final int	WF_UDF_EXPERIMENT_DESIGNTYPES = 30128;
	public static final int	WF_UDF_EXPERIMENT_DATATYPES = 30129; 
	public static final int WF_UDF_SPECIS = 30130;
	public static final int WF_FILES_UDF_IMPORT = 30131;
	public static final int WF_UDF_COL_MAP = 30132;

	public static final int	WF_UDF_GENOME_BUILD = 30133;
	public static final int	WF_DUPLICATE_NAMES_MAP = 30134;
	/**
	 * A small 50000 run holds the three C_ABERRATION_RESULT_ keys at 50001 to 50003 and
	 * TRACK_SOURCE_LIST at 50007, with 50004 to 50006 not assigned.
	 */
	public static final int C_ABERRATION_RESULT_COMBO_VAL = 50001;
	public static final int C_ABERRATION_RESULT_PARENT_NODE = 50002;	
	public static final int C_ABERRATION_CREATE_UNDER_RADIO = 50003;	
	public static final int TRACK_SOURCE_LIST = 50007; 
	/**
	 * Track export puts the file path (500050) one below the names (500051). Probe id list export
	 * (31786, 31787) and gene list export (31802, 31803) put names first, 16 apart from each
	 * other.
	 */
	public static final int   EXPORT_TRACKS_NAMES_OF_TRACKS = 500051; // used for export tracks names concaenated by + ( string)
	public static final int   EXPORT_TRACKS_NAMES_FILEPATH = 500050;	// used for export tracks file path ( string)
	public static final int   SHOW_OVERLAID_TRACKS  = 30135; // to show overlaid tracks when two tracks are loaded in geneview
	/**
	 * The interactive copies of increase, decrease and within-cutoff take 30137 to 30139, and the
	 * workflow copies take 30140 to 30142. Each workflow key is its interactive key plus three.
	 * Neither set shares a number with SCATTERPLOT_INCREASE (118) and its siblings. 30136 is not
	 * assigned.
	 */
	public static final int   SCATTERPLOT_INCREASE_FOR_INTERACTIVE = 30137;
	public static final int   SCATTERPLOT_DECREASE_FOR_INTERACTIVE = 30138;
	public static final int   SCATTERPLOT_WITHIN_CUTOFF_FOR_INTERACTIVE = 30139;
	public static final int   SCATTERPLOT_INCREASE_FOR_WF = 30140;  // scatterplot thre used to decide tip depending on the input scatter thresholds. tips wrt Red / green
	public static final int   SCATTERPLOT_DECREASE_FOR_WF = 30141;
	public static final int  SCATTERPLOT_WITHIN_CUTOFF_FOR_WF = 30142;
	public static final int   OPEN_REPORT_FILENAME = 30143;
	public static final int   IS_EXP_RESULT_IMAGE_SAVED = 30144;	
	public static final int   SHOW_MEMORY_PROGRESSBAR   = 30145;  //for showing Memory based progress bar, based on total memory available
	public static final int   SELECTED_TABBED_INDEX_FOR_UPD = 30146;
	public static final int   SHOW_IMAGE_IN_PROPERTY_DIALOG = 30147;
	public static final int   INTERVAL_PENETRANCE_RESULT = 30148;	
	public static final int   INTERVAL_PENETRANCE_REPORT_FILE_PATH = 30149;	
	public static final int   IS_INCLUDE_FENCES = 30150;	
	public static final int   MICROARRAYS_FOR_TRANSLATION = 30151;
	public static final int   RUNNING_WF_ID = 30152;
	public static final int   HEADERS_FE_ID_IMPORT = 30153;
	public static final int   ABORT_RESTORE_OPERATION = 30154;
	public static final int   INVALID_EXP_NAMES = 30155; //IN workflows, if Experiment doesnt exist, its name is added
	public static final int   EXPERIMENT_GENOME_BUILD = 30156;
	public static final int   IMPORT_ARGUMENTS = 30157;
	public static final int   ERROR_MODEL_F_VALUE = 30158;
	public static final int   ADM1_FUZZY_ZERO_FLAG= 30159;
	public static final int   ADM2_FUZZY_ZERO_FLAG= 30160;
	public static final int   SELECTED_COMBINED_ARRAYS_IDS = 30161;
	public static final int   RUN_INTER = 30162;
	public static final int   RUN_INTRA = 30163;
	public static final int   ADM1_NESTING_CHECK_FLAG= 30164;
	public static final int   ADM2_NESTING_CHECK_FLAG= 30165;
	public static final int   USER_PRE_NESTING_FLAG= 30166;
	//workflow manager, fusing 
	public static final int   NORMALIZATION_FOR_FUSING = 30167;
	public static final int   WF_FUSE_ARRAYSET_MAP = 30168;
	//Methylation
	public static final int   METHYLATION_RESULTS = 30169;	
	public static final int   METH_STATS_TYPE = 30170;
	public static final int   IS_METH_ZSCORE_SELECTED = 30171;	
	//Methylation, reports generation
	public static final int   METH_SUMMARY_SUCCESS_FLAG = 30172;
	public static final int   METH_REPORT_FILE_PATH = 30173;
	public static final int   METH_REPORT_TYPE = 30174;	
	public static final int   METH_REPORT_FORMAT = 30175;
	public static final int   METH_REPORT_FILE_OPEN_PATH = 30176;
	public static final int   METH_REPORT_SUMMARY_MSG = 30177;
	public static final int   PERFORM_METHYLATION_FIT = 30178;
	public static final int   METHYLATION_ZSCORE_SELECTED = 30179;
	public static final int   SHOW_METH_STATUS_SETTINGS_DLG = 30180;
	public static final int   TM_MAP_FILE_PATH= 30181;
	public static final int   RENAME_EXP_RESULT_ID = 30182;
	public static final int   RENAME_EXP_RESULT_EXP_ID = 30183;	
	public static final int   IS_SHOW_GENES_IN_REPORT = 30184;
	public static final int   SCATTERPLOT_WITHIN_CUTOFF_VALUE_MAX = 30185;    
	public static final int   SCATTERPLOT_WITHIN_CUTOFF_VALUE_MIN = 30186;  
	public static final int	  WF_AXON_DESIGN_SPECIES = 30187;
	public static final int	  WF_AXON_DESIGN_GENOMES = 30188;
	public static final int	  WF_DESIGN_TYPES = 30189;	
	public static final int	  WF_DESIGN_IDS = 30190;	
	public static final int	  WF_FILES_DESIGN_IMPORT = 30191;
	public static final int	  WF_DESIGN_FILE_PATHS = 30192;
	/**
	 * Differential aberration uses result 30193, report path 30194 and sets 30195, with
	 * DIFF_ABR_PVAL_ALGO at 30215, GRAPHICAL_DIFFERENTIAL_ABERRANT_TABLE at 31705 and
	 * CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT at 31723.
	 */
	public static final int   DIFFERENTIAL_ABERRATION_RESULT = 30193;
	public static final int   DIFF_ABR_REPORT_FILE_PATH= 30194;
	public static final int   SETS_FOR_DIFFERENTIAL_ABR= 30195;	
	public static final int   SAVE_TRACK_FLAG= 30196;
	public static final int   TRACK_COLOR  =30197;
	public static final int   SHOW_RAW_INTENSITY  =30198;// to show raw intensity profile when there is only one sample in gene view
	public static final int   INTENSITY_INCREASE = 30199;// intensity thre used to decide tip depending on the input INTENSITY thresholds. tips wrt Red / green
	public static final int   INTENSITY_DECREASE = 30200;
	public static final int   INTENSITY_WITHIN_CUTOFF = 30201;
	public static final int   INTENSITY_WITHIN_CUTOFF_VALUE = 30202;
	public static final int   INTENSITY_WITHIN_CUTOFF_VALUE_MAX = 30203;
	public static final int   INTENSITY_WITHIN_CUTOFF_VALUE_MIN = 30204;
	/**
	 * CGH_SCALE_MIN_VAL and CGH_SCALE_MAX_VAL (30205, 30206) are separate from
	 * CUSTOM_SCALE_MIN_VAL_CGH and CUSTOM_SCALE_MAX_VAL_CGH (30334, 30335) and from the
	 * COPY_NUMBER_SCALE_ keys at 30581 and 30582.
	 */
	public static final int   CGH_SCALE_MIN_VAL = 30205;// /minimum scale value in CGH scale
	public static final int   CGH_SCALE_MAX_VAL = 30206;// /maximum scale value in CGH scale
	public static final int   INTENSITY_CUT_OFF_CHANGED = 30207;// /is intensity cut off changed
	public static final int   INTENSITY_DATA_POINTS_INFO = 30208;// key to fetch current data points info
	public static final int   SHOW_INTENSITY = 30209;// key to show intnsity in views related to CGH
	public static final int   SHOW_SCATTERPLOT = 30210;// key to show scatterplot in views related to CGH
	public static final int   ARRAYS_FOR_EXPORT_ATTRIBUTES  =30211;
	public static final int   ATTRIBUTES_FOR_EXPORT = 30212;
	public static final int   EXPORT_ARRAY_ATTRIB_FILEPATH = 30213;
	public static final int   EXPORT_ARRAY_ATTRIB_NODETYPE = 30214;
	public static final int	  DIFF_ABR_PVAL_ALGO = 30215;	 
	public static final int   NAVIGATOR_PANEL_MAP = 30216;
	public static final int   NAVIGATOR_PANEL_FOR_WORKFLOW = 30217;
	public static final int   IS_MENU_TAB_CHANGED=30218;
	public static final int   MENU_VARNAME = 30219;	
	/**
	 * Workflow export uses path 30220 and selection 30221, and import uses path 30223 and file
	 * 30224, with UDF_VIRTUAL_BARCODE_VALUE declared between at 30222. The analysis workflow
	 * export keys form a separate run at 30403 to 30406.
	 */
	public static final int   WORKFLOW_EXPORT_PATH=30220;
	public static final int   WORKFLOWS_TO_EXPORT = 30221;
	public static final int   UDF_VIRTUAL_BARCODE_VALUE = 30222;
	public static final int   WORKFLOW_IMPORT_PATH = 30223;	
	public static final int   FILE_IMPORT_WORKFLOWS = 30224;
	public static final int   FUSING_ARRAY = 30225;	
	public static final int   WORKFLOW_NAME_LIST= 30226;
	public static final int   EXP_EXPORT_FORMAT = 30227;	
	public static final int   SCATTERPLOT_CUT_OFF_CHANGED  =30228;
	public static final int   CLUSTERING_PARAMS = 30229;	
	/**
	 * The clustering keys are params 30229, three method flags at 30230 to 30232, report path
	 * 30235 and results 30236. WF_ABR_RESULT_IDS takes 30233, and 30234 is not assigned.
	 */
	public static final int   DENSITY_BASED_PARAMS_FLAG = 30230;// clustering flags	
	public static final int   TREE_BASED_PARAMS_FLAG = 30231;
	public static final int   PARTITION_BASED_PARAMS_FLAG = 30232;
	public static final int   WF_ABR_RESULT_IDS = 30233;
	public static final int   CLUSTERING_REPORT_FILE_PATH = 30235;
	public static final int   CLUSTERING_RESULTS = 30236;
	public static final int   NEW_WORKFLOW_LIST = 30237;
	public static final int   INVOKED_BY_UTILITY = 30238;
	public static final int   WORKFLOW_DIR_NAME = 30239;
	public static final int	  PROBE_METHYLATION = 30240; //Methylation for probes workflow setting	
	public static final int	  IMPORT_WORKFLOW_STATUS = 30241;
	public static final int	  HMM_NO_OF_STATES = 30242;
	public static final int	  BP_PARAMS = 30243;
	public static final int   SHOW_SIGNAL_INTENSITY_IN_TABLE  = 30244;
	public static final int   WF_NAME_TO_RUN  = 30245;
	public static final int   SELECTED_TAB = 30246; //for pop up window / analysis window.
	public static final int   DATA_FOR_MOV_AVG  = 30247; //SNPs/Probes , Green data red data	
	public static final int   NEW_WF_NAME = 30248; 
	public static final int   HMM_FLAG = 30249; 
	public static final int   NEW_WORKFLOW_TYPE = 30250;
	public static final int   SELECTED_WFTOOLBAR_TAB = 30251;
	public static final int   PROBE_REPORT_FILE_OVER_WRITE = 30252;
	public static final int   GENE_REPORT_FILE_OVER_WRITE = 30253;
	public static final int   QC_REPORT_FILE_OVER_WRITE = 30254;
	public static final int   IS_INVOKED_BY_ANALYSIS_WORKFLOW = 30255;
	public static final int	  TABLE_COL_CHANGED = 30256;
	public static final int   SAF_EXPORT_FILE_PATH=30257;
	public static final int	  EXPORT_SAF_FILE = 30258;
	public static final int	  NEIGHBORHOOD_MODEL_MODIFIED_numNeighboursRequiredForBoundRegion = 30259;
	public static final int	  WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG = 30260;
	public static final int	  EXP_RESULT_DONT_ASK_AGAIN = 30261;
	public static final int   ARRAY_ORDER_CHANGED = 30262; 
	public static final int   INTRA_ARRAY_COMP_STATE = 30263;//to maintain the state of radio button in StoreArrayComparisonDLG
	public static final int	  NO_RESPECTIVE_ARRAYS = 30264;//to maintain no of respecive arrays against their miroarrayReference in a result
	public static final int	  DRAW_CUSTOM_DATA = 30266;
	public static final int	  FUSE_NORMALIZATION_KEY = 30267;
	public static final int	  SEARCH_GENELIST_IN_EARRAY  = 30268;
	public static final int	  IS_SEARCH_ON_GENELIST  = 30269;
	public static final int	  WF_MARRAY_ATTRIBUTE_MAP  = 30270;
	public static final int   HMM_FDRQ = 30271; 
	public static final int	  ANALYSIS_RUNNING_PROCESS  = 30272; 
	public static final int   IRUNNING_UTILITY  = 30273; 
	public static final int   FE_OUTPUT_MODIFIED_FOLDER  = 30274;
	public static final int   CUSTOMISE_DATA  = 30275;	
	public static final int   GREEN_INTENSITY_USER_PREF_CHECK = 30276;
	public static final int   RED_INTENSITY_USER_PREF_CHECK = 30277;
	public static final int   MOV_AVG_FLAG_ZSCORE = 30278; 
	public static final int   MOV_AVG_RESULT_ZSCORE = 30279; 
	public static final int   PREVIOUS_SELECTED_TAB = 30280;	
	/**
	 * These "2" keys at 30281 to 30284 copy moving-average type, aberration threshold, window size
	 * and line width. Their base keys, MOVING_AVG_TYPE 20068, ABERRATION_THRESHOLD 303,
	 * MOV_AVG_WINDOWSIZE 202 and MOV_AVG_LINEWIDTH 203, share no fixed offset with them.
	 */
	public static final int	  MOVING_AVG_TYPE2 = 30281;	
	public static final int	  ABERRATION_THRESHOLD2 = 30282;
	public static final int	  MOV_AVG_WINDOWSIZE2 = 30283;
	public static final int	  MOV_AVG_LINEWIDTH2 = 30284;
	public static final int   LAST_TM_LOCATION = 30285; 
	public static final int   DESELECT_EXP_FROM_OTHER = 30286; 
	public static final int   ASK_USER_TO_RENDER_GENOME_VIEW = 30287; 
	public static final int   SELECT_EXPERIMENT = 30288; 
	public static final int   WORKFLOW_TO_SELECT = 30289; 
	public static final int   APP_STARTUP = 30290; 
	public static final int   OPEN_APP_DIALOG = 30291; 
	/**
	 * The XLS and XML options take 30292 to 30294. LAST_SAVED_XLS_REPORT_PATH at 30431 is a
	 * separate entry.
	 */
	public static final int   WANT_TO_RUN_BOTH_XLS_XML_REPORTS = 30292;
	public static final int   NAME_FOR_XLS_REPORT = 30293; 
	public static final int   NAME_FOR_XML_REPORT = 30294; 
	public static final int   RUN_ONLY_FOR_CYTO_REPORTS = 30295; 

	public static final int   NORMALIZE_INTRA_ARRAY_LOWEES_INTENCITY_DEPENDENT = 30296;
	public static final int   NORMALIZE_VARIANCE_STABILIZATION = 30297;
	/**
	 * The ten PDPDVer2 parameters fill 30298 to 30307 in one unbroken run. 30308 is not assigned
	 * and the next key is 30309. NEIGHBORHOOD_MODEL_MODIFIED_numNeighboursRequiredForBoundRegion
	 * sits apart at 30259.
	 */
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_thresholdPVal = 30298;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_thresholdScore = 30299;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeMean = 30300;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeStandardDeviation = 30301;//PDPD2	
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_algorithmPrecision = 30302;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_algorithmRandomization = 30303;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_algorithmWindowSize= 30304;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_algorithmSpacing= 30305;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_reRunCalculation= 30306;//PDPD2
	public static final int   NEIGHBORHOOD_MODEL_PDPDVer2_useErrorEstimate= 30307;//PDPD2
	
	public static final int WRITE_READ_ONLY_DATA = 30309; 
	/**
	 * Intensity colours come red then green, each in increase, decrease, unchanged order, so a
	 * green key is its red key plus three, e.g. RED_INTENSITY_DECREASE_COLOR 30311 + 3 =
	 * GREEN_INTENSITY_DECREASE_COLOR 30314. GREEN_INTENSITY_USER_PREF_CHECK (30276) and
	 * RED_INTENSITY_USER_PREF_CHECK (30277) put green first instead.
	 */
	public static final int   RED_INTENSITY_INCREASE_COLOR = 30310; 
	public static final int   RED_INTENSITY_DECREASE_COLOR = 30311; 
	public static final int   RED_INTENSITY_UNCHANGED_COLOR = 30312; 
	public static final int   GREEN_INTENSITY_INCREASE_COLOR = 30313; 
	public static final int   GREEN_INTENSITY_DECREASE_COLOR = 30314; 
	public static final int   GREEN_INTENSITY_UNCHANGED_COLOR = 30315;
	public static final int   SHOW_WORKFLOW_RECOMD_DIALOG = 30316;
	public static final int   APPLIED_DESIGN_LEVEL_FILTER_ID = 30317;
	public static final int   DESIGN_FILTER_CHANGE_FLAG = 30318;
	public static final int   DESIGN_FILTER_FLAG = 30319;
	public static final int   IS_CUSTOM_INPUT_DATA = 303020;
	public static final int   IS_CUSTOM_RESULT = 30321;
	public static final int   COMBINED_DESIGN_AND_FEATURE_FILTER_KEY = 30322;
	public static final int   QCCHART_RESULT_DATA = 30323;
	public static final int   SHOW_CYTO_IN_GENE_VIEW = 30324;
	public static final int   LOG_RATIO_DATA_PER_SAMPLE = 30325;
	
	/**
	 * The analysis microarray keys (name, design id, result id and DLR) take 30326 to 30329. They
	 * are bracketed by LOG_RATIO_DATA_PER_SAMPLE (30325) and LOG_RATIO_ERROR_DATA_PER_SAMPLE
	 * (30330), which are separate from LOGRATIO_LIST at 2.
	 */
	public static final int   NAME_OF_ANALYSIS_MICROARRAY = 30326;
	public static final int   DESIGNID_OF_ANALYSIS_MICROARRAY = 30327;
	public static final int   RESULTID_OF_ANALYSIS_MICROARRAY = 30328;
	public static final int   DLR_OF_ANALYSIS_MICROARRAY = 30329;	
	public static final int   LOG_RATIO_ERROR_DATA_PER_SAMPLE = 30330;	
	
	/**
	 * The scale block is built of MIN, MAX, CHECK triples: unprefixed at 30331, then CGH, CHIP and
	 * CH3 in steps of three. The LOG_ triples start with CGH at 30344 and put the unprefixed
	 * triple last at 30353. So a prefixed LOG_ key is its plain key plus 10 (30334 + 10 = 30344
	 * for LOG_CUSTOM_SCALE_MIN_VAL_CGH), but 30331 + 10 = 30341 is CUSTOM_SCALE_MAX_VAL_CH3; the
	 * unprefixed offset is 22.
	 */
	public static final int   CUSTOM_SCALE_MIN_VAL = 30331;
	public static final int   CUSTOM_SCALE_MAX_VAL = 30332;
	public static final int   CUSTOM_SCALE_CHECK = 30333;
	public static final int   CUSTOM_SCALE_MIN_VAL_CGH = 30334;
	public static final int   CUSTOM_SCALE_MAX_VAL_CGH = 30335;
	public static final int   CUSTOM_SCALE_CHECK_CGH = 30336;
	public static final int   CUSTOM_SCALE_MIN_VAL_CHIP = 30337;
	public static final int   CUSTOM_SCALE_MAX_VAL_CHIP = 30338;
	public static final int   CUSTOM_SCALE_CHECK_CHIP = 30339;
	public static final int   CUSTOM_SCALE_MIN_VAL_CH3 = 30340;
	public static final int   CUSTOM_SCALE_MAX_VAL_CH3 = 30341;
	public static final int   CUSTOM_SCALE_CHECK_CH3 = 30342;	
	/**
	 * OLD_APPLICATION_CONTEXT sits at 30343, between the plain scale triples ending at 30342 and
	 * the LOG_ triples starting at 30344.
	 */
	public static final int   OLD_APPLICATION_CONTEXT = 30343;
	public static final int   LOG_CUSTOM_SCALE_MIN_VAL_CGH = 30344;
	public static final int   LOG_CUSTOM_SCALE_MAX_VAL_CGH = 30345;
	public static final int   LOG_CUSTOM_SCALE_CHECK_CGH = 30346;
	public static final int   LOG_CUSTOM_SCALE_MIN_VAL_CHIP = 30347;
	public static final int   LOG_CUSTOM_SCALE_MAX_VAL_CHIP = 30348;
	public static final int   LOG_CUSTOM_SCALE_CHECK_CHIP = 30349;
	public static final int   LOG_CUSTOM_SCALE_MIN_VAL_CH3 = 30350;
	public static final int   LOG_CUSTOM_SCALE_MAX_VAL_CH3 = 30351;
	public static final int   LOG_CUSTOM_SCALE_CHECK_CH3 = 30352;
	public static final int   LOG_CUSTOM_SCALE_MIN_VAL = 30353;
	public static final int   LOG_CUSTOM_SCALE_MAX_VAL = 30354;
	public static final int   LOG_CUSTOM_SCALE_CHECK = 30355;
	public static final int   EXECUTE_WF_PER_ARRAY = 30356;  // in template, defines whether this group of commands is to be executed in parallel ie per array
	/**
	 * The scatter plot scheme, range map and draw keys take 30357 to 30359, and the intensity
	 * scheme, range map and draw keys take 30361 to 30363, so each intensity key is its scatter
	 * key plus four. CURRENT_CGH_QUERY (30360) sits between them, and HEATMAP_RANGE_MAP (30393) is
	 * a separate range map.
	 */
	public static final int   SCATTER_PLOT_SCHEME = 30357;  //defines scatter plot scheme
	
	public static final int   SCATTER_PLOT_SCHEME_RANGE_MAP = 30358;  // range values for each scatter plot scheme
	public static final int   SCATTERPLOT_DRAW = 30359;  // defines the type of drawing of scatter plot
	public static final int   CURRENT_CGH_QUERY = 30360;  // defines the current CGH query
	public static final int   INTENSITY_SCHEME = 30361;  //defines intensity scheme
		
	public static final int   INTENSITY_RANGE_MAP = 30362;  // range values for each intensity scheme
	public static final int   INTENSITY_DRAW = 30363;  // defines the type of drawing of intensity
	public static final int  HIGHLIGHT_EXPAND_IN_TABLE = 30364; //Key to show which highlight is expanded/collapsed
	/**
	 * After this key numbering jumps to PRIMARY_SCALE_ON at 30392, leaving 30366 to 30391
	 * unassigned.
	 */
	public static final int   CGH_QUERY_CONDITION_LIST = 30365;  // cgh query conditions chosen from Single Cell Profile QC Metrics in CGH Workflows Panel
	public static final int   PRIMARY_SCALE_ON= 30392;// defines the PrimaryScaleON for Scatties
	public static final int   HEATMAP_RANGE_MAP = 30393; // defines the Custom Ranges
	
	public static final int  USE_BARCODE_TO_MAP_SAF_ROWS = 30394; 
	public static final int  HEADER_SAF_ROW_DISPLAY_NAME_MAP = 30395; 
	public static final int  WF_FE_FILES_MAPPED_SAF_ROW = 30396;
	public static final int  ANALYSIS_WORKFLOW_PANEL_CONTAINER = 30397;
	public static final int  CHR_WISE_INTERVAL_MAP = 30398;
	public static final int  TEMP_ABERRATION_RESULT = 30399;
	public static final int  CUSTOM_BUFFER_WRITER = 30400;
	public static final int  WF_EXP_RESULT_DIR_PATH = 30401;
	public static final int  DISABLE_DESIGN_COLUMN_IN_TABLE =30402;
	public static final int  ANALYSIS_WORKFLOWS_TO_EXPORT =30403;
	public static final int  EXPORT_WORKFLOW_TYPE =30404;
	public static final int  ANALYSIS_WORKFLOW_EXPORT_ENTITY_MAP = 30405;
	public static final int  RUN_WORKFLOWS_EXPORT_ELEMENT =30406;
	public static final int  SELECTED_ZSCORE_FOR_CH3 =30407;
	public static final int  QCMETRIC_FOR_STANDARD =30408;
	public static final int  TE_PDF_REPORT_PATH =30409;
	public static final int  CUSTOM_REPORT_PATHS =30410;
	public static final int  SHOW_HOME_USER_PREFERENCE_DIALOG =30411;
	public static final int  SHOW_VIEW_USER_PREFERENCE_DIALOG=30412;
	public static final int  LAST_TM_FILEPATH_FOR_BATMAN = 30413;	 
	public static final int  LAST_CPG_FILEPATH_FOR_BATMAN = 30414;
	public static final int  CONTEXT_HORIZONTAL_DONE = 30415;
	public static final int  WF_EXP_INTERVALS = 30417;
	public static final int  IMPORT_DESIGN_NAME = 30418;
	public static final int  OVERWRITE_DESIGN_NAME = 30419;
	public static final int  IS_MICROARRAY_IMPORTED_QUALITY_UTILITY = 30420;
	public static final int  IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY = 30421;
	public static final int  IS_QUERY_RESULT_IMPORTED_ANY_RESULT = 30422;
	public static final int  BATMAN_FLAG = 30423;
	public static final int  IS_SHARED_EXPS = 30424;
	public static final int  TRACK_ORDER_CHANGED = 30425;
	public static final int  INTERVAL_REPORT_IS_FLAT = 30426;
	public static final int  IS_ENTERPRISE_VERSION = 30427;
	public static final int  LAST_SAVED_TEXT_SUMMARY_PATH = 30428;
	public static final int  METRIC_SET_CREATED_IMPORT_WORKFLOW = 30429;
	public static final int  NOT_2_REPEAT_NAMES = 30430;
	public static final int  LAST_SAVED_XLS_REPORT_PATH = 30431;
	public static final int  GLOBAL_DISP_NAME_ASSOCIATION_FE = 30432;
	public static final int  IS_GLOBAL_DISP_NAME_CHANGED = 30433;
	/**
	 * The four CATALOG_FUSED_ keys take 30434 to 30437 in one run.
	 */
	public static final int  CATALOG_FUSED_FEATURE_NO = 30434;
	public static final int  CATALOG_FUSED_REPLICATEINDEXES = 30435;
	public static final int  CATALOG_FUSED_CHR_START_MAP = 30436;	
	public static final int  CATALOG_FUSED_NONUNIQUE_PROBES = 30437;
	public static final int  WF_FE_FILES_USE_SAF_ROW = 30438;
	public static final int  SAVE_DEFAULT_EXP_RESULT = 30439;	
	public static final int  OP_LOCATION_SAME_AS_IMAGE = 30440;
	public static final int  FEATURE_EXTRACTION_LAST_SAVE_PATH = 30441;
	public static final int  IS_SAVE_WORKFLOW_SUCCESSFUL = 30442;
	public static final int  MICROARRAY_IDS_TO_IMPORT_IN_WF = 30443;
	public static final int  SELECTED_EXPERIMENT_IDS_FOR_CREATING_QUERY = 30446;
	public static final int  WF_DESIGN_IDS_TO_VERIFY_STATUS =30447;
	public static final int  ARRAYID_EXTRACTION_STATUS_MAP =30448;
	public static final int  SELECTED_MENU =30449;
	public static final int  IS_FIRSTTIME_SELECTION =30450;
	public static final int  IS_FIRSTTIME_LOGIN =30451;
	public static final int  VIEW_SIZE_MAP =30452;
	public static final int  IS_CATLOG_IMPORT =30453;
	public static final int  KEY_FOR_TABLE_CACHE = 30454;
	public static final int  SAMPLE_UTILITY_SELECTED_MICROARRAY_NAME =30455;
	public static final int  SAMPLE_UTILITY_SELECTED_MICROARRAY_ID =30556;
	public static final int  SAMPLE_UTILITY_SELECTED_DESIGN_ID =30557;
	public static final int  SAMPLE_UTILITY_SELECTED_EXPERIMNT_ID =30558;
	public static final int  SAMPLE_UTILITY_SELECTED_EXPERIMNT_RESULT_ID =30559;
	public static final int  SAMPLE_UTILITY_EXPERIMENT_RESULT_ID_MAP=30560;
	public static final int  RUNNING_FROM_SAMPLE_MANAGER=30561;
	public static final int  SAMPLE_MANAGER_QUERY=30562;
	public static final int  TRIAGE_VIEW=30563;
	public static final int  TRIAGE_TABLE_SELECTED_ROW=30564;
	public static final int  SHOW_COPY_NUMBER_PANEL=30565;
	public static final int  IMPORT_SNP_DESIGNS=30566;
	public static final int  LAST_METHYLATION_ACTION=30567;
	public static final int  GENOTYPE_REFERENCE_IMPORT_PATH=30568;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE=30569;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_NAMES=30570;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_ROWS=30571;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_COLUMN_NAMES=30572;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ROWS=30573;
	public static final int  GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ID_LIST=30574;
	public static final int  GENOTYPE_REFERENCE_OBJECT=30575;
	/**
	 * The copy-number scale uses two MIN, MAX, CHECK triples, unprefixed at 30578 to 30580 and CGH
	 * at 30581 to 30583, in the same order as the custom scale block. 30576 and 30577 are not
	 * assigned.
	 */
	public static final int  COPY_NUMBER_SCALE_MIN_VAL = 30578;
	public static final int  COPY_NUMBER_SCALE_MAX_VAL = 30579;
	public static final int  COPY_NUMBER_SCALE_CHECK = 30580;
	public static final int  COPY_NUMBER_SCALE_MIN_VAL_CGH = 30581;
	public static final int  COPY_NUMBER_SCALE_MAX_VAL_CGH = 30582;
	public static final int  COPY_NUMBER_SCALE_CHECK_CGH = 30583;
	/**
	 * GC correction uses flag 30584 and window size 30585. GC_CORRECTION_FLAG_CGH_SWITCH (31750)
	 * and DIPLOID_CENTRALIZATION_FLAG_CGH_SWITCH (31751) are separate entries placed next to
	 * DIPLOID_CENTRALIZATION_FLAG (31749).
	 */
	public static final int  GC_CORRECTION_FLAG = 30584;
	public static final int  GC_CORRECTION_WINDOW_SIZE = 30585;
	/**
	 * ASCN settings take 30586 to 30589 and LOH settings take 30590 and 30591. The LOH filter keys
	 * at 31735 to 31737 are unrelated numbers.
	 */
	public static final int  ASCN_FLAG = 30586;
	public static final int  ASCN_CGH_CONFIDENCE_THRESHOLD = 30587;
	public static final int  ASCN_SNP_CONFIDENCE_THRESHOLD = 30588;
	public static final int  ASCN_MANUALLY_REASSIGN_PEAKS_FLAG = 30589;
	public static final int  LOH_FLAG = 30590;
	public static final int  LOH_THRESHOLD = 30591;
	/**
	 * Report keys come as flag, path, overwrite: SNP genotype at 30592 to 30594 and SNP interval
	 * at 30595 to 30597. LOH interval uses flag 31767, path 31769 and overwrite 31770, with
	 * WRITE_LOH_REPORT_FLAG between at 31768. SNP_GENOTYPE_REPORT_FORMAT follows at 30599, with
	 * 30598 not assigned.
	 */
	public static final int  SNP_GENOTYPE_REPORT_FLAG = 30592;
	public static final int  SNP_GENOTYPE_REPORT_FILE_PATH = 30593;
	public static final int  SNP_GENOTYPE_REPORT_OVER_WRITE = 30594;
	public static final int  SNP_INTERVAL_REPORT_FLAG = 30595;
	public static final int  SNP_INTERVAL_REPORT_FILE_PATH = 30596;
	public static final int  SNP_INTERVAL_REPORT_OVER_WRITE = 30597;	
	public static final int  SNP_GENOTYPE_REPORT_FORMAT = 30599;
	public static final int  IS_ASCN_TIP_VISIBLE_IN_GENE_VIEW = 30600;
	public static final int  ASCN_TOOL_TIP_DATA_POINTS_INFO = 30601;
	public static final int  TRACK_COLOR_IN_RGB = 30602;	
	public static final int  WF_IS_SNP_DESIGNS = 30603;	
	public static final int  REASSIGN_DIALOG_SHOW_CANCEL = 30604;	
	public static final int  WAS_MANUALLY_REASSIGN_NOT_CANCELLED = 30605;	
	/**
	 * The 30700 run holds APP_TYPE, the SM_ file path, host name and port, and
	 * WF_FILES_FE_IMPORT_PATH, from 30700 to 30704.
	 */
	public static final int  APP_TYPE = 30700;
	public static final int  SM_MICROARRAY_IDS_FILE_PATH = 30701;
	public static final int  SM_DB_HOSTNAME = 30702;
	public static final int  SM_DB_PORTNO = 30703;
	public static final int  WF_FILES_FE_IMPORT_PATH = 30704;
	/**
	 * After 30704 numbering jumps to 31705 and then mostly counts up by one into the 31900s.
	 */
	public static final int  GRAPHICAL_DIFFERENTIAL_ABERRANT_TABLE = 31705;
	public static final int  DEFAULT_SELECTED_ARRAY = 31706;
	public static final int  CENTRALIZATION_FLAG_CGH = 31707;
	public static final int  NEW_SNP_RESULT_CONDITION_MAP = 31708;	
	public static final int  SAVE_SNP_DESIGN_DATA_PATH = 31709; 
	public static final int  SAVE_SNP_DESIGN_DATA_FILE = 31710;
	public static final int  JOB_ERROR_MESSAGE = 31711;		
	public static final int  EXP_CALCULATE_SNP_RESULT_MAP = 31712;
	/**
	 * Genotype file generation uses path, map, name, threshold and level at 31713 to 31717, one
	 * per key.
	 */
	public static final int  GENERATING_GENOTYPE_FILE_PATH = 31713; 
	public static final int  GENERATING_GENOTYPE_MAP = 31714;
	public static final int  GENERATING_GENOTYPE_FILE_NAME = 31715;
	public static final int  GENERATING_GENOTYPE_FILE_THRESHOLD = 31716; 
	public static final int  GENERATING_GENOTYPE_FILE_LEVEL = 31717;
	
	//FOR EARRAY
	public static final int  AUTH_DOMAIN_NAME = 31718;
	/**
	 * The credential keys (AUTH_DOMAIN_NAME at 31718, then 31719 to 31721) hold two different
	 * domain entries, AUTH_DOMAIN_NAME and USER_DOMAIN, which are not linked.
	 */
	public static final int  USER_NAME = 31719;
	public static final int  USER_PASSWORD = 31720;
	public static final int  USER_DOMAIN = 31721;

	
	/**
	 * Gene list creation from a source has three flags that are not adjacent: 31722 and 31723
	 * here, and the penetrance one at 31731.
	 */
	public static final int  CREATE_GENE_LIST_FROM_GRAHICAL_COMMON_ABERRATION = 31722; 
	public static final int  CREATE_GENE_LIST_FROM_DIFFERENTIAL_ABERRANT = 31723; 
	public static final int  GRAPHICAL_COMMON_ABERRANT_TABLE = 31724; 
	/**
	 * Green comes before red in both pairs here, feature extraction import at 31725 and 31726 and
	 * image import at 31727 and 31728. Each red key is its green key plus one.
	 */
	public static final int  WF_FE_IMPORT_GREEN_SAMPLE = 31725; 
	public static final int  WF_FE_IMPORT_RED_SAMPLE = 31726; 
	public static final int  WF_IMAGE_IMPORT_GREEN_SAMPLE = 31727; 
	public static final int  WF_IMAGE_IMPORT_RED_SAMPLE = 31728; 
	
	public static final int  NEW_RESULT_ID = 31729; 
	public static final int  COMMON_ABERRATION_INTERVAL_LIST = 31730; 
	public static final int  CREATE_GENE_LIST_FROM_PENETRACE_ABERRATION = 31731; 	
	public static final int  WF_INPUT_DESIGN_STRING = 31732;
	public static final int  RUNNING_WF_NAME = 31733;
	public static final int  IS_AUTOMATED_WORKFLOW = 31734;	
	public static final int  APPLIED_LOH_FILTER_ID = 31735;
	public static final int  LOH_FILTER_FLAG = 31736;		
	public static final int  LOH_FILTER_CHANGE_FLAG = 31737;
	/**
	 * The four C_ report flags at 31739 to 31742 run interval images, probe-based, interval-based,
	 * LOH. The INTP_ flags at 31874 to 31877 repeat that order, so each INTP_ key is its C_ key
	 * plus 135, e.g. C_LOH_REPORT_FLAG 31742 + 135 = INTP_LOH_REPORT_FLAG 31877.
	 * INTP_QC_REPORT_FLAG (31878) has no C_ counterpart.
	 */
	public static final int  UPLOAD_TO_CARTAGENIA_FLAG = 31738;
	public static final int  C_ABERRATION_INTERVAL_IMAGES_FLAG = 31739;
	public static final int  C_PROBE_BASED_ABERRATION_REPORT_FLAG = 31740;
	public static final int  C_INTERVAL_BASED_ABERRATION_REPORT_FLAG = 31741;	
	public static final int  C_LOH_REPORT_FLAG = 31742;
	/**
	 * The connection keys at 31743 to 31747 hold URL, user name, password, patient id and region
	 * count. INTERPRET_URL, INTERPRET_USERNAME and INTERPRET_PWD (31879 to 31881) repeat the first
	 * three in the same order, each 136 higher.
	 */
	public static final int  CARTAGENIA_URL = 31743;
	public static final int  CARTAGENIA_USERNAME = 31744;
	public static final int  CARTAGENIA_PWD = 31745;
	public static final int  CARTAGENIA_PATIENT_ID = 31746;
	public static final int  CARTAGENIA_NO_REGIONS = 31747;	
	public static final int  IMAGE_NOTES_ASSOCIATION_FE = 31748;
	public static final int  DIPLOID_CENTRALIZATION_FLAG = 31749;	
	
	
	public static final int  GC_CORRECTION_FLAG_CGH_SWITCH = 31750;
	public static final int  DIPLOID_CENTRALIZATION_FLAG_CGH_SWITCH = 31751;
	
	/**
	 * Peak-change state is spread over 31752 to 31754, PEAK_CHANGED_TIME 31772 and
	 * IS_RUNNING_WITH_PEAKS_CHANGED 31798. ASCN_MANUALLY_REASSIGN_PEAKS_FLAG (30589) is separate.
	 */
	public static final int  FLOW_WITH_MANUALLY_PEAKS_CHANGED = 31752;
	public static final int  CHANGED_PEAK_INFO_LIST = 31753;
	public static final int  MANUAL_STEP_CALL_STEP_NAME = 31754;
    
	public static final int  NEW_QUERY_NAME = 31755;
	public static final int  SHOW_MSG_IN_AUTO_CONSOLE = 31756;
	public static final int  WF_DESIGN_ID_FILE_MAP = 31757;
	public static final int  WANT_FLAT_INTERVALS_IN_LOH_REPORT = 31758;
	/**
	 * The DGV_TABLE_ start, stop and chromosome keys at 31759 to 31761 follow the CHR_START,
	 * CHR_STOP and SELECTED_CHR order of 800 to 802, each exactly 30959 higher. They are still
	 * separate entries.
	 */
	public static final int  DGV_TABLE_START = 31759;
    
	public static final int  DGV_TABLE_STOP = 31760;
	public static final int  DGV_TABLE_CHR = 31761;
	/**
	 * Workflow re-run and subtype keys take 31762 to 31764. NEW_WORKFLOW_TYPE (30250) and
	 * NEW_WF_NAME (30248) are in the 30200s.
	 */
	public static final int  IS_RE_RUN_WF = 31762;
	public static final int  NEW_WF_SUBTYPE = 31763;
	public static final int  WORKFLOW_SUBTYPE = 31764;
    
	public static final int  SAVE_THIS_DESIGN = 31765;
	public static final int  WORKFLOW_JOB_ID = 31766;
    
	public static final int  LOH_INTERVAL_REPORT_FLAG = 31767;
	public static final int  WRITE_LOH_REPORT_FLAG = 31768;
	public static final int  LOH_INTERVAL_REPORT_FILE_PATH = 31769;
	public static final int  LOH_INTERVAL_REPORT_OVER_WRITE  = 31770;
	public static final int  NOTIFY_WORKFLOW_IN_SYSTEM_TRAY = 31771;
	public static final int  PEAK_CHANGED_TIME = 31772; //peak changed flag time
	public static final int  WORKFLOW_FOLDER_NAME = 31173;
	
	public static final int  IS_DELETE_RECORD_FLAG = 31174;
	public static final int  PROBEID_LIST_VERSIONS = 31175;	
	public static final int  LOH_REPORT_PATH = 31176;
	public static final int  SNP_LOH_REPORT_PATH = 31177;
	public static final int  SNP_GENOTYPE_REPORT_PATH = 31778;
	public static final int  CGH_REPORT_PATH = 31779;
	public static final int  CYTO_REPORT_PATH = 31780;	
	
	/**
	 * Probe id list handling runs from import file 31783 through name, description, export names,
	 * export path and probes to parent version 31789. PROBEID_LIST_VERSIONS (31175) and
	 * LAST_PROBEIDLIST_DIR (2007) are elsewhere.
	 */
	public static final int  ABERRATION_INTERVAL_BASED_REPORT_PATH = 31782;
	public static final int  PROBE_ID_LIST_IMPORT_FILE = 31783;
	public static final int  PROBE_ID_LIST_NAME = 31784;
	public static final int  NEW_PROBE_ID_LIST_DESCRIPTION = 31785;
	public static final int  EXPORT_PROBE_ID_LIST_NAMES_OF_LISTS = 31786;
	public static final int  EXPORT_PROBE_ID_LIST_NAMES_FILEPATH = 31787;
	public static final int  PROBE_ID_LIST_PROBES_LIST = 31788;	
	public static final int  PARENT_PROBEID_LIST_VERSION = 31789;
	public static final int  IS_RESTORE_RESULT = 31790; //Got from restore manager, when result is restored and open in view /report
	public static final int  SNP_DIALOG_PATH = 31791;
	public static final int  ROW_NUMBER_CLICKED_IN_WORKFLOW_DIALOG = 31792;
	public static final int  TRACK_ORDER = 31793;		
	public static final int  BREAK_ON_TRIPLOID = 31794;	
	public static final int  TRIPLOID_SAMPLE_FOUND = 31795;	
	/**
	 * Review column state uses NEW_REVIEW_TAB_SELECTED_COLUMNS 31796,
	 * DESCRIBE_SAMPLE_TAB_SELECTED_COLUMNS 31799, NEW_REVIEW_DIVIDER_LOCATION 31800,
	 * REVIEW_COLUMNS_BEFORE_CHANGE 31801 and REVIEW_MANDATORY_COLUMN_ORDER 31813. The IVF sample
	 * variant sits at 31846.
	 */
	public static final int  NEW_REVIEW_TAB_SELECTED_COLUMNS = 31796;	
	public static final int  ABERRATION_FILTER_CHANGED_IN_TRIPLOID_ARRAY = 31797;	
	public static final int  IS_RUNNING_WITH_PEAKS_CHANGED = 31798;	
	public static final int  DESCRIBE_SAMPLE_TAB_SELECTED_COLUMNS = 31799;	
	public static final int  NEW_REVIEW_DIVIDER_LOCATION = 31800;
	public static final int  REVIEW_COLUMNS_BEFORE_CHANGE = 31801;
	
	public static final int  EXPORT_GENELIST_NAMES_OF_LISTS = 31802;
	public static final int  EXPORT_GENELIST_NAMES_FILEPATH = 31803;
	public static final int  REORGANISE_VIEW = 31804;
	public static final int  TRACKS_TO_BE_DOWNLOAD = 31805;
	
	/**
	 * Gene list import keys run file, name, description, RGB colour, build, species from 31806 to
	 * 31811. The track colour also has an RGB key of its own at 30602.
	 */
	public static final int  GENELIST_FILE = 31806;
	public static final int  GENELIST_NAME = 31807;
	public static final int  GENELIST_DESCRIPTION = 31808;
	public static final int  GENELIST_COLOR_IN_RGB = 31809;	
	public static final int  GENELIST_BUILD_NAME_FOR_IMPORT=31810;
	public static final int  GENELIST_SPECIES_NAME_FOR_IMPORT=31811;
	/**
	 * SELECTED_NODE is 0 and PREVIOUS_SELECTED_NODE is 31812. Keeping the previous node needs its
	 * own write, since the two entries are unrelated.
	 */
	public static final int  PREVIOUS_SELECTED_NODE=31812;
	public static final int  REVIEW_MANDATORY_COLUMN_ORDER = 31813;
	/**
	 * Node-expanded flags take 31814 to 31818 in one run. IS_SPIKEIN_NODE_EXPANDED (31855) and
	 * IS_SINGLECELL_REFERENCES_NODE_EXPANDED (31862) were placed later under other numbers.
	 */
	public static final int  IS_ARRAY_DATA_NODE_EXPANDED = 31814;
	public static final int  IS_PROBE_ID_LISTS_NODE_EXPANDED = 31815;	
	public static final int  IS_TRACKS_NODE_EXPANDED = 31816;
	public static final int  IS_GENELISTS_NODE_EXPANDED = 31817;
	public static final int  IS_GENOTYPE_REFERENCES_NODE_EXPANDED = 31818;
	
	public static final int  CURRENT_EARRAY_USERNAME = 31819;
	public static final int  CURRENT_EARRAY_PASSWORD = 31820;
	public static final int  RUNNING_FROM_SUPPORTING_FILES = 31821;
	public static final int  SHOW_GENE_NAME_IN_MSV = 31822;
	
	/**
	 * The track attribute colour keys (31823, 31824) are separate from TRACK_ORDER (31793),
	 * TRACK_ORDER_CHANGED (30425) and the two table column-order keys at 31828 and 31829.
	 */
	public static final int  ATTRIBUTE_VALUE_SELECTED_TRACK_COLOR = 31823;
	public static final int  TRACK_ATTR_COLOR_MAP = 31824;
	public static final int  IMAGE_WF_COMMON_FILES_PATH = 31825;
	public static final int  UCSC_HGSID = 31826;
	public static final int  SELECTED_ANNOTATION_TYPES=31827;
	public static final int  TRACKS_DETAILS_TABLE_COLUMN_ORDER=31828;
	public static final int  DYNAMIC_TRACKS_DETAILS_TABLE_COLUMN_ORDER=31829;
	public static final int  PREVIOUS_CHR_INDEX=31830;
	public static final int  MOUSE_POSITION=31831;
	public static final int  CARTAGENIA_RECORD_STATUS=31832;
	public static final int  MAKE_SNP_RESULT_COPY=31833;
	public static final int  SINGLE_CELL_MOV_AVG_FLAG=31834;
	public static final int  SINGLE_CELL_MOVING_AVG_TYPE=31835;
	public static final int  SINGLE_CELL_MOV_AVG_LINEWIDTH=31836;
	public static final int  SINGLE_CELL_MOV_AVG_WINDOWSIZE=31837;
	public static final int  SINGLE_CELL_SCATTER_PLOT_FLAG = 31838;
	public static final int  SINGLE_CELL_IS_HOIRZONTAL_ORIENTATION = 31839;
	public static final int  SINGLE_CELL_IS_OVERLAID_RENDERING = 31840;
	public static final int  SINGLE_CELL_IS_ABERRATION_FLAG= 31841;
	/**
	 * The single-cell scale flag and value are 31842 and 31843. They are separate from the
	 * COPY_NUMBER_SCALE_ and CUSTOM_SCALE_ keys.
	 */
	public static final int  SINGLE_CELL_SCALE_FALG = 31842;
	public static final int  SINGLE_CELL_SCALE_VAL = 31843;
	public static final int  IS_CYTO_REPORT = 31844;
	public static final int  IS_MULTI_SAMPLE_TRIAGE_VIEW_UP = 31845;	
	public static final int  DESCRIBE_SAMPLE_TAB_SELECTED_COLUMNS_FOR_IVF_SAMPLES = 31846;
	public static final int  IS_SHOW_CHR_SNP_SIDE_BY_SIDE_IN_CYTO_REPORT = 31847;
	public static final int  IS_SHOW_GENE_SNP_SIDE_BY_SIDE_IN_CYTO_REPORT = 31848;
	public static final int  RESULTIDS_FOR_QC_DISPLAY = 31849;
	/**
	 * The amplification and deletion checks at 31850 and 31851 are followed by MAX at 31852 and
	 * then MIN at 31853, the reverse of the 30331 block where MIN comes first.
	 * LOG_CUSTOM_SCALE_PREVIOUS_MAX_VAL (31856) is a separate entry.
	 */
	public static final int  LOG_CUSTOM_SCALE_AMP_CHECK = 31850;
	public static final int  LOG_CUSTOM_SCALE_DEL_CHECK = 31851;
	public static final int  LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL = 31852;
	public static final int  LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL = 31853;
	public static final int  MULTI_SAMPLE_UTILITY_SELECTED_MICROARRAY_ID = 31854;
	public static final int  IS_SPIKEIN_NODE_EXPANDED = 31855;
	public static final int  LOG_CUSTOM_SCALE_PREVIOUS_MAX_VAL = 31856;
	/**
	 * The PARTNERS_ keys take 31857 to 31860. The _INTERPRET copies of use attributes, attributes
	 * selected and folder name take 31883 to 31885, each 25 above its plain key.
	 * PARTNERS_OPTION_SELECTION (31857) has no _INTERPRET copy.
	 */
	public static final int  PARTNERS_OPTION_SELECTION = 31857;
	public static final int  PARTNERS_USE_ATTRIBUTES = 31858;
	public static final int  PARTNERS_ATTRIBUTES_SELECTED=31859;
	public static final int  PARTNERS_FOLDER_NAME_SELECTED = 31860;
	public static final int  PAGE_NAVIGATION_TYPE = 31861;
	public static final int  IS_SINGLECELL_REFERENCES_NODE_EXPANDED=31862;
	public static final int  WS_CURRENT_IVF_FE_IMPORT=31863;
	public static final int  GENOMIC_REGION_FILTERING=31864;
	public static final int  BACKUP_REMINDER_DAYS=31865;
	public static final int  COPY_VIEW_PLOT_MAP=31866;
	public static final int  OTHER_TRIAGE_SETTINGS=31867;
	public static final int  VIEW_PREF_SETTINGS=31868;
	/**
	 * SAVED_RENDERING_PATTERNS (31869) is separate from RENDERING_PATTERNS (126), and
	 * SAVED_TRACK_MODE (31871) is separate from CREATE_TRACK_MODE (30119). Saving a value here
	 * does not update the other key.
	 */
	public static final int  SAVED_RENDERING_PATTERNS=31869;
	public static final int  SAVED_TRACK_RENDERING_TYPE = 31870;
	public static final int  SAVED_TRACK_MODE=31871;
	public static final int  WORKFLOW_MANAGER_RUNNING_PROCESS =31872;
	public static final int  CURRENT_DATE=31873;
	public static final int  INTP_ABERRATION_INTERVAL_IMAGES_FLAG = 31874;
	public static final int  INTP_PROBE_BASED_ABERRATION_REPORT_FLAG = 31875;
	public static final int  INTP_INTERVAL_BASED_ABERRATION_REPORT_FLAG = 31876;
	public static final int  INTP_LOH_REPORT_FLAG = 31877;
	public static final int  INTP_QC_REPORT_FLAG = 31878;
	public static final int  INTERPRET_URL = 31879;
	public static final int  INTERPRET_USERNAME = 31880;
	public static final int  INTERPRET_PWD = 31881;
	public static final int  AFTER_SIGN_OFF_INTERPRET=31882;
	public static final int  PARTNERS_USE_ATTRIBUTES_INTERPRET = 31883;
	public static final int  PARTNERS_ATTRIBUTES_SELECTED_INTERPRET=31884;
	public static final int  PARTNERS_FOLDER_NAME_SELECTED_INTERPRET = 31885;
	public static final int	 INTERPRET_CLIENT_KEY = 31886;
	public static final int	 INTERPRET_CLIENT_SECRET = 31887;
	/**
	 * Triage layout state uses initial file 31888, current name 31889 and orientation map 31895.
	 * TRIAGE_VIEW (30563) and OTHER_TRIAGE_SETTINGS (31867) are separate.
	 */
	public static final int	 TRIAGE_INITIAL_LAYOUT_FILE = 31888;
	public static final int	 TRIAGE_CURRENT_LAYOUT_NAME = 31889;
	public static final int	 SHOW_OVERLAID_DATA = 31890;
	public static final int	 RECORD_ID_FOR_PANE = 31891;
	public static final int  EXPORT_ABERRATION_TRACKS_FOR_LIFTOVER_COORDINATES = 31892;
	public static final int	 LIFTOVER_ANNOTATIONS_PATH = 31893;
	public static final int  RECORD_SAMPLE_NOTES_MAP = 31894;
	public static final int  TRIAGE_LAYOUT_ORIENTATION_MAP = 31895;
	public static final int	 GENOME_VIEW_MOV_AVG_FLAG = 31896;
	public static final int	 CHR_VIEW_MOV_AVG_FLAG = 31897;
	public static final int	 GENE_VIEW_MOV_AVG_FLAG = 31898;	
	/**
	 * Each colour override key is directly followed by its colour key: plain at 31899 and 31900,
	 * single-cell male at 31905 and 31906, and female at 31907 and 31908. The colour key is the
	 * override key plus one.
	 */
	public static final int  OVERRIDE_MOV_AVG_COLOR = 31899;
	public static final int  MOV_AVG_COLOR = 31900;
	/**
	 * The last-exported paths for gene list, track, probe id list and attribute take 31901 to
	 * 31904 in that order.
	 */
	public static final int  LAST_EXPORTED_GENELIST_FILEPATH = 31901;
	public static final int  LAST_EXPORTED_TRACK_FILEPATH = 31902;
	public static final int  LAST_EXPORTED_PROBEID_FILEPATH = 31903;
	public static final int  LAST_EXPORTED_ATTRIBUTE_FILEPATH = 31904;
	public static final int  SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_MALE = 31905;
	public static final int  SINGLE_CELL_MOV_AVG_COLOR_MALE = 31906;
	public static final int  SINGLE_CELL_OVERRIDE_MOV_AVG_COLOR_FEMALE = 31907;
	public static final int  SINGLE_CELL_MOV_AVG_COLOR_FEMALE = 31908;
	public static final int  NEW_DESIGN_AMADID_NO = 31909;
	public static final int  IMPORT_FROM_SUREDESIGN = 31910;
	
	/**
	 * The aberration legend keys run show 31911, override 31912 and colour 31913, the same
	 * override-then-colour pattern as the moving-average colour keys.
	 */
	public static final int  SINGLE_CELL_SHOW_ABERRATION_LEGEND = 31911;
	public static final int  SINGLE_CELL_OVERRIDE_ABERRATION_LEGEND_COLOR = 31912;
	public static final int  SINGLE_CELL_ABERRATION_LEGEND_COLOR = 31913;
	
	/**
	 * The loop design and ploidy score flags at 31914 and 31915 continue the INTP_ report flags
	 * that end at 31878, under new numbers.
	 */
	public static final int  INTP_LOOP_DESIGN_REPORT_FLAG = 31914;
	public static final int  INTP_PLOIDY_SCORE_REPORT_FLAG = 31915;
	public static final int  CUSTOM_PARTNER_DETAILS = 31916;
}
