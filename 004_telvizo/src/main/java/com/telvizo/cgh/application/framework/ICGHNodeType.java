/*
 * Defines int codes for kinds of tree nodes, grouped in numeric ranges. Low values cover data,
 * experiment, gene, track and related nodes, 50 to 63 cover the EA folder structure, and 64 to 93
 * cover samples, pending tasks and related nodes. Blocks at 1000, 2000 and 3000 hold workspace
 * domain, QCCT and network nodes. Interface fields are implicitly static, so implementers and
 * callers use these names as constants.
 */
package com.telvizo.cgh.application.framework;

public interface ICGHNodeType {

	/**
	 * Two constants sharing a value could not be told apart by comparing ints, so a new kind needs
	 * an unused value.
	 */
	public final int DNA_NODE = 0;
	public final int DATA_NODE = 1;
	public final int CGH_NODE = 2;
	public final int DATA_DESIGN_NODE = 3;
	/**
	 * Read-only variants sit at the editable code plus 100. For example, 3 gives 103, 4 gives 104
	 * and 5 gives 105, and the same holds for 7, 8, 9, 11, 13 and 15.
	 */
	public final int DATA_DESIGN_READONLY_NODE = 103;
	public final int DATA_BUILD_NODE = 4;
	public final int DATA_BUILD_READONLY_NODE = 104;
	public final int DATA_MICRO_ARRAY_NODE = 5;
	public final int DATA_MICRO_ARRAY_READONLY_NODE = 105;
	/**
	 * Experiment codes pair a parent with the code one above it, as in 6 and 7, 10 and 11, 12 and
	 * 13, 14 and 15, and 16 and 17.
	 */
	public final int EXP_PARENT_NODE = 6;
	public final int EXP_NODE = 7;
	public final int EXP_READONLY_NODE = 107;
	public final int EXP_DESIGN_NODE = 8;
	public final int EXP_DESIGN_READONLY_NODE = 108;
	public final int EXP_BUILD_NODE = 9;
	public final int EXP_BUILD_READONLY_NODE = 109;
	public final int EXP_PARENT_ARRAY_NODE = 10;
	public final int EXP_MICRO_ARRAY_NODE = 11;
	public final int EXP_MICRO_ARRAY_READONLY_NODE = 111;
	public final int EXP_PARENT_CAL_ARRAY_NODE = 12;
	public final int EXP_CAL_MICRO_ARRAY_NODE = 13;
	public final int EXP_CAL_MICRO_ARRAY_READONLY_NODE = 113;
	public final int EXP_RESULT_PARENT_NODE = 14;
	public final int EXP_RESULT_NODE = 15;
	public final int EXP_RESULT_READONLY_NODE = 115;
	public final int EXP_CNVR_PARENT_NODE = 16;
	public final int EXP_CNVR_NODE= 17;

	/**
	 * The same parent-then-child step continues with 18 and 19.
	 */
	public final int EXP_COMMON_AB_PARENT_NODE = 18;
	public final int EXP_COMMON_AB_NODE = 19;
	
	/**
	 * Gene list and gene nodes follow the same pattern as 20 and 21.
	 */
	public final int GENE_LIST_NODE = 20;
	public final int GENE_NODE = 21;
	
	public final int WFEXP_NODE = 22;
	public final int TRACKS_NODE = 23;
	public final int TRACK_NODE = 24;
	
	//for HalfArray calibrated node
	public final int HALF_ARRAY_NODE = 25;
	/**
	 * This follows the plus-100 rule, so half array 25 becomes 125.
	 */
	public final int HALF_ARRAY_READONLY_NODE = 125;
	
	//flags for the transcriptome exp nodes
	public final int TE_EXP_NODE = 26;
	public final int TE_EXP_BUILD_NODE = 27;
	public final int TE_READS = 28;
	public final int TE_EXP_TRACKS = 29;

	/**
	 * Collection nodes come before their single-item nodes, as in 30 and 31 and in 32 and 33.
	 */
	public final int GENOTYPES_NODE = 30;
	public final int GENOTYPE_NODE = 31;
	//probe id list tree nodes
	public final int PROBE_ID_LISTS_NODE = 32;
	public final int PROBE_ID_LIST_NODE = 33;
	
	/*****EA folder structure related ******/
	public final int EARRAY_DATA_NODE = 50;
	
	/**
	 * The EA folder codes run from 50 to 63 without gaps.
	 */
	public final int AGILENT_CATELOG_DATA_NODE = 51;
	
	public final int WORKGROUP_PRIMARY_DOMAIN_NODE = 52;
	
	public final int ARRAY_DESIGN_FOLDER_NODE = 53;
	public final int PROBE_GROUP_FOLDER_NODE = 54;

	public final int WORKGROUP_DOMAIN_FOLDER_NODE = 55;

	public final int AGILENT_CATELOG_ARRAY_DESIGN_NODE = 56;
	public final int AGILENT_CATELOG_PROBE_GROUP_NODE = 57;

	/**
	 * Workgroup array designs get one code per state from 58 to 61, and workgroup probe groups get
	 * 62 and 63.
	 */
	public final int WORKGROUP_DRAFT_ARRAY_DESIGN_NODE = 58;
	public final int WORKGROUP_REVIEW_ARRAY_DESIGN_NODE = 59;
	public final int WORKGROUP_COMPLETE_ARRAY_DESIGN_NODE = 60;
	public final int WORKGROUP_SUBMIT_ARRAY_DESIGN_NODE = 61;

	public final int WORKGROUP_INCOMPLETE_PROBE_GROUP_NODE = 62;
	public final int WORKGROUP_LOCKED_PROBE_GROUP_NODE = 63;

	/***** END EA folder structure related ******/

	public final int SAMPLES_NODE = 64;

	public final int HD_SEARCH_PENDING_TASK_NODE = 65;
    /**
     * Values jump from 65 to 67, and no constant here holds 66.
     */
    public final int ARRAY_DESIGN_TO_BE_UPDATE_NODE = 67; 
    public final int PROBE_GROUP_TO_BE_UPDATE_NODE = 68;
    public final int PROBE_DESIGN_PENDING_TASK_NODE = 69;
    public final int WIZARD_PROBE_UPLOAD_PENDING_TASK_NODE = 70;
    public final int WIZARD_HD_SEARCH_PENDING_TASK_NODE = 71;
    public final int SIMPLE_TILING_PENDING_TASK_NODE = 72;
    public final int UNMASKEDGENOMIC_TILING_PENDING_TASK_NODE = 73;
    public final int PROBE_UPLOAD_PENDING_TASK_NODE = 74;
    public final int MASKEDGENOMIC_TILING_PENDING_TASK_NODE = 75;
    public final int WIZARD_PROBE_DESIGN_PENDING_TASK_NODE = 76;
    public final int PROBE_GROUP_UPDATE_PENDING_TASK_NODE = 77;
    public final int ARRAY_DESIGN_UPDATE_PENDING_TASK_NODE = 78;
    public final int ARRAY_DESIGN_SUBMIT_PENDING_TASK_NODE = 79;
    public final int ARRAY_DESIGN_WRITER_PENDING_TASK_NODE = 80;
    public final int IMPORT_GENOME_PENDING_TASK_NODE = 81;
    public final int DELETE_PROBES_PENDING_TASK_NODE = 82;
    public final int BAIT_TILING_PENDING_TASK_NODE = 83;
    public final int BAIT_UPLOAD_PENDING_TASK_NODE = 84;
    
    /**
     * The sequence continues with wizard bait tasks at 85 to 87 and goes on up to 93.
     */
    public final int WIZARD_BAIT_TILING_PENDING_TASK_NODE = 85;
    public final int WIZARD_BAIT_UPLOAD_PENDING_TASK_NODE = 86;
    public final int WIZARD_TILING_BAIT_UPLOAD_PENDING_TASK_NODE = 87;
    public final int DOWNLOAD_PROBEGROUP_PENDING_TASK_NODE = 88;

    public final int REMOTE_BAIT_TILING_PENDING_TASK_NODE = 89;
    public final int PROBE_SCORE_PENDING_TASK_NODE = 90;
    
    public final int CUSTOM_SUBMIT_ARRAYDESIGN_NODE_TYPE = 91;
    
    public final int SNP_SEARCH_PENDING_TASK_NODE = 92;
    
    public final int DATA_DOWNLOAD_PENDING_TASK_NODE = 93;

    /** Workspace domain node and QCCT related nodes **/
    
    public final int SMU_NODE_TYPE_ROOT = 1000;
    /**
     * SMU file and array nodes follow the 1000 root as 1001 and 1002.
     */
    public final int SMU_NODE_TYPE_FILE = 1001;
    public final int SMU_NODE_TYPE_ARRAY = 1002;
    
    // Error node related to QCCT
    public final int QCCT_NODE_TYPE_EXT_ROOT =2000;
    /**
     * Each QCCT group pairs a root at a multiple of ten with a child one above it, as in 2000 and
     * 2001, 2010 and 2011, and 2020 and 2021.
     */
    public final int QCCT_NODE_TYPE_EXT_CHILD =2001;
    public final int QCCT_NODE_TYPE_MS_ROOT =2010;
    public final int QCCT_NODE_TYPE_MS_CHILD =2011;
    public final int QCCT_NODE_TYPE_CHART_ROOT =2020;
    public final int QCCT_NODE_TYPE_CHART_CHILD =2021;
    
    //My network related
    public final int MY_NETWORKS_ROOT_NODE = 3000;
    public final int MY_NETWORKS_ROOT_DOMAIN = 3001;
    public final int MY_NETWORKS_CHILD_DOMAIN = 3002;
    /**
     * No constant holds 3003, so the network node code is 3004.
     */
    public final int MY_NETWORKS_NETWORK_NODE = 3004;
    
}
