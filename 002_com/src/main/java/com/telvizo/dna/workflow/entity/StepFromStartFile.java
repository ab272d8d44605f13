/*
 * Turns a workflow step key into a readable progress phrase through one static method with no
 * shared state. The key is trimmed and compared case-insensitively against a fixed chain of known
 * keys, and the first match supplies the phrase. A null key yields null. Any key that matches
 * nothing, including a blank one, comes back trimmed but otherwise unchanged, so callers get
 * either null or a string they can show directly.
 */
package com.telvizo.dna.workflow.entity;

/**
 * Holds only the static lookup below and keeps no fields, so calls are independent of one another
 * and need no particular order.
 */
public class StepFromStartFile {
	
	/**
	 * Returns the phrase for flagVar. For example, "  zscore_flag " is trimmed to "zscore_flag",
	 * matches ZSCORE_FLAG ignoring case, and returns "Applying Z-Score". "MY_STEP" matches no
	 * branch and returns "MY_STEP". "   " trims to "" and returns "".
	 */
	public static String getStepFromStartFile(String flagVar) {
		
		// Stays null only when flagVar is null, and null is then what the method returns.
		String userFriendlyFlagPhrase = null;
		
		// This guard keeps trim() from throwing a NullPointerException on a null key.
		if(null!=flagVar){
		
		// Trimming before any comparison means surrounding whitespace never stops a key from
		// matching, and the trimmed form is also what unknown keys get back.
		flagVar = flagVar.trim();
		// The default is set before the length test, so an empty trimmed key returns "" rather
		// than null.
		userFriendlyFlagPhrase = flagVar;
		
		// An empty key skips every comparison, since no branch in the chain could equal it.
		if(flagVar.length() > 0) {
			
			// Each comparison uses equalsIgnoreCase, so letter case in the key never matters. The
			// chain stops at the first equal key, so a key written more than once takes the phrase
			// of its earliest entry. Several distinct keys share one phrase:
			// TEXT_ABERR_SUMM_REPORT_FLAG, probeBased, completeReport and
			// TEXT_PEN_SUMM_REPORT_FLAG all give "Generating Report", so a phrase cannot be mapped
			// back to a single key.
			if (flagVar.equalsIgnoreCase("ARRAY_FILTER_FLAG")) userFriendlyFlagPhrase = "Applying Array Filter";
			else if (flagVar.equalsIgnoreCase("FEATURE_FILTER_FLAG")) userFriendlyFlagPhrase = "Applying Feature Filter";
			else if (flagVar.equalsIgnoreCase("INTRA_ARRAY_REPLICATES_FLAG")) userFriendlyFlagPhrase = "Applying Intra Array";
			else if (flagVar.equalsIgnoreCase("INTER_ARRAY_FLAG")) userFriendlyFlagPhrase = "Applying Inter Array";
			else if (flagVar.equalsIgnoreCase("CENTRALIZATION_FLAG")) userFriendlyFlagPhrase = "Applying Centralization (legacy)";
			else if (flagVar.equalsIgnoreCase("ZSCORE_FLAG")) userFriendlyFlagPhrase = "Applying Z-Score";
			else if (flagVar.equalsIgnoreCase("ADM1_FLAG")) userFriendlyFlagPhrase = "Applying ADM1";
			else if (flagVar.equalsIgnoreCase("CBS_FLAG")) userFriendlyFlagPhrase = "Applying CBS";
			else if (flagVar.equalsIgnoreCase("ABERRATION_FILTER_FLAG")) userFriendlyFlagPhrase = "Applying Aberration Filter";
			else if (flagVar.equalsIgnoreCase("LOH_FILTER_FLAG")) userFriendlyFlagPhrase = "Applying LOH Filter";			
			
			else if (flagVar.equalsIgnoreCase("EXPAND_NON_UNIQUE_PROBE_FLAG")) userFriendlyFlagPhrase = "Expanding Non-Unique Probes";			
			else if (flagVar.equalsIgnoreCase("INTRA_ARRAY_FLAG")) userFriendlyFlagPhrase = "Applying Intra Array";
			else if (flagVar.equalsIgnoreCase("ADM2_FLAG")) userFriendlyFlagPhrase = "Applying ADM2";
			else if (flagVar.equalsIgnoreCase("FE_OUTPUT_FLAG")) userFriendlyFlagPhrase = "FE Normalization";
			else if (flagVar.equalsIgnoreCase("BLANK_SUB_NORM_FLAG")) userFriendlyFlagPhrase = "Blank Subtraction Normalization";
			else if (flagVar.equalsIgnoreCase("INTER_ARRAY_MEDIAN_NORM_FLAG")) userFriendlyFlagPhrase = "Inter Array Median Normalization";
			else if (flagVar.equalsIgnoreCase("INTRA_ARRAY_DYEBIAS_FLAG")) userFriendlyFlagPhrase = "Intra Array Dye Bias Normalization";
			else if (flagVar.equalsIgnoreCase("INTRA_ARRAY_LOWESS_FLAG")) userFriendlyFlagPhrase = "Intra-Array Lowess (Intensity Dependent)";
			else if (flagVar.equalsIgnoreCase("VARIANCE_STABILIZATION_FLAG")) userFriendlyFlagPhrase = "Variance Stabilization Normalization";
			else if (flagVar.equalsIgnoreCase("WHITEHEAD_ERROR_MODEL_FLAG")) userFriendlyFlagPhrase = "Applying Error Model";
			else if (flagVar.equalsIgnoreCase("INTER_ARRAY_REPLICATES_FLAG")) userFriendlyFlagPhrase = "Applying Inter Array";
			else if (flagVar.equalsIgnoreCase("WHITEHEAD_PREARRAY_NEIGHB_FLAG")) userFriendlyFlagPhrase = "Event Detection Algorithm";
			else if (flagVar.equalsIgnoreCase("FUSE_DESIGN_FLAG")) userFriendlyFlagPhrase = "Fusing Design";
			else if (flagVar.equalsIgnoreCase("TEXT_ABERR_SUMM_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Report";
			else if (flagVar.equalsIgnoreCase("probeBased")) userFriendlyFlagPhrase = "Generating Report";
			else if (flagVar.equalsIgnoreCase("completeReport")) userFriendlyFlagPhrase = "Generating Report";
			else if (flagVar.equalsIgnoreCase("TEXT_PEN_SUMM_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Report";
			else if (flagVar.equalsIgnoreCase("CYTO_REPORT_FLAG_WF")) userFriendlyFlagPhrase = "Generating Cytogentic Report";
			else if (flagVar.equalsIgnoreCase("PROBE_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Probe Report";
			else if (flagVar.equalsIgnoreCase("GENE_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Gene Report";
			else if (flagVar.equalsIgnoreCase("QC_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating QC Report";
			else if (flagVar.equalsIgnoreCase("IMPORT_DATA_FILES_FLAG")) userFriendlyFlagPhrase = "Importing FE Files";
			else if (flagVar.equalsIgnoreCase("SELECT_IMPORTED_DATA_FLAG")) userFriendlyFlagPhrase = "Selecting Imported Data";
			else if (flagVar.equalsIgnoreCase("SELECT_EXPERIMENT_FLAG")) userFriendlyFlagPhrase = "Selecting Experiment";			
			
			else if (flagVar.equalsIgnoreCase("FUZZY_ZERO_FLAG")) userFriendlyFlagPhrase = "Applying Fuzzy Zero";			
			else if (flagVar.equalsIgnoreCase("OUTPUT_EXPERIMENT_FLAG")) userFriendlyFlagPhrase = "Generating Output";			
			else if (flagVar.equalsIgnoreCase("SCATTER_PLOT_FLAG")) userFriendlyFlagPhrase = "Display Scatter Plot";			
			else if (flagVar.equalsIgnoreCase("ABERRATION_VISUALISATION_FLAG")) userFriendlyFlagPhrase = "Display Aberration";
			else if (flagVar.equalsIgnoreCase("INTRA_ARRAY_LOWESS_FLAG")) userFriendlyFlagPhrase = "Applying Intra Array Lowess Normalization";
			else if (flagVar.equalsIgnoreCase("VARIANCE_STABILIZATION_FLAG")) userFriendlyFlagPhrase = "Applying Variance Stabilization";
			else if (flagVar.equalsIgnoreCase("FE_ERROR_MODEL_OUTPUT")) userFriendlyFlagPhrase = "Using FE Error Model Output";
			else if (flagVar.equalsIgnoreCase("PRE_DEFINED_PEAK_DET_FLAG")) userFriendlyFlagPhrase = "Applying PDPD Model";
			else if (flagVar.equalsIgnoreCase("UCSC_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating UCSC Track Report";
			else if (flagVar.equalsIgnoreCase("SEGMENT_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Segment Report";			
			else if (flagVar.equalsIgnoreCase("ENSEMBL_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Ensembl Report";
			else if (flagVar.equalsIgnoreCase("GFF_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating GFF Report";
			
			else if (flagVar.equalsIgnoreCase("FE_EXTRACTION_PROCESS")) userFriendlyFlagPhrase = "Running Feature Extraction";
			else if (flagVar.equalsIgnoreCase("RUN_ANALYSIS_APPLICATION")) userFriendlyFlagPhrase = "Running Analysis Application";
			
			else if (flagVar.equalsIgnoreCase("HMM_FLAG")) userFriendlyFlagPhrase = "Applying HMM";
			else if (flagVar.equalsIgnoreCase("FE_CATALOG_DESIGN_PROCESS")) userFriendlyFlagPhrase = "Verifying Downloaded Design";
			else if (flagVar.equalsIgnoreCase("ABS_CN_COMPUTE")) userFriendlyFlagPhrase = "Computing Absolute CN...";
			else if (flagVar.equalsIgnoreCase("ABS_CN_ASSIGN")) userFriendlyFlagPhrase = "Assigning Absolute CN...";
			else if (flagVar.equalsIgnoreCase("ASCN_COMPUTE")) userFriendlyFlagPhrase = "Computing SNP Copy Number...";
			else if (flagVar.equalsIgnoreCase("LOH_COMPUTE")) userFriendlyFlagPhrase = "Computing LOH...";
			else if (flagVar.equalsIgnoreCase("GENERATE_GENOTYPE")) userFriendlyFlagPhrase = "Generating Genotypes...";
			
			else if (flagVar.equalsIgnoreCase("SNP_GENOTYPE_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating SNP Genotype Report";
			else if (flagVar.equalsIgnoreCase("SNP_INTERVAL_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating Aberration & LOH Report";
			else if (flagVar.equalsIgnoreCase("LOH_INTERVAL_REPORT_FLAG")) userFriendlyFlagPhrase = "Generating LOH Interval Report";
			
			else if (flagVar.equalsIgnoreCase("GC_CORRECTION_FLAG")) userFriendlyFlagPhrase = "Applying GC Correction";
			else if (flagVar.equalsIgnoreCase("AbsoluteCN_Chr_NonAutosomes")) userFriendlyFlagPhrase = "Computing CN for chrX & chrY...";
			
			else if (flagVar.equalsIgnoreCase("DIPLOID_CENTRALIZATION_FLAG")) userFriendlyFlagPhrase = "Applying Diploid Peak Centralization...";
		
			
			else {
				// Reassigns the trimmed key already held, so an unrecognised key passes through as
				// it is rather than becoming null or a generic phrase.
				userFriendlyFlagPhrase = flagVar;
			}
			
		}
		}
		
		// The result is null for a null key, the trimmed input when nothing matched, or one of the
		// fixed phrases from the chain.
		return userFriendlyFlagPhrase;
		
	}

}
