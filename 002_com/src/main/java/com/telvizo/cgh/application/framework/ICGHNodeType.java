package com.telvizo.cgh.application.framework;

/**
 * This is the cyto mdf node type constants placed in this class.
 * This class can be used for new implementation/modification for
 * getting the node type.  
 */
public interface ICGHNodeType
{
	/**
	 * Node type codes: list/container types are followed by their single-item type at the next
	 * number.
	 */
	int DNA_NODE = 0;
	int DATA_NODE = 1;


	int GENE_LIST_NODE = 20;
	int GENE_NODE = 21;

	int TRACKS_NODE = 23;
	int TRACK_NODE = 24;

	int GENOTYPES_NODE = 30;
	int GENOTYPE_NODE = 31;
	
	int PROBE_ID_LISTS_NODE = 32;
	int PROBE_ID_LIST_NODE = 33;
	
	int SPIKEIN_LISTS_NODE = 34;
	int SPIKEIN_LIST_NODE = 35;
	
    int SINGLECELL_REFERENCES_NODE = 36;
    int SINGLECELL_REFERENCE_NODE = 37;

	/**
	 * SMU node types occupy a separate range starting at 1000 so they cannot collide with the
	 * codes above.
	 */
	int SMU_NODE_TYPE_ROOT = 1000;
	int SMU_NODE_TYPE_FILE = 1001;
	int SMU_NODE_TYPE_ARRAY = 1002;
	int SMU_NODE_TYPE_DESIGN_GENOME_BUILD = 1003;

}
