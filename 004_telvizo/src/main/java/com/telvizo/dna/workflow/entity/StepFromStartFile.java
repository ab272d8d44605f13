/*
 * Turns a workflow start-from flag into a human-readable step label, as a single static lookup
 * with no state. The input is trimmed and compared case-insensitively against a fixed chain of
 * known flags, and the branches are tried top to bottom. Several flags share one label, so a label
 * cannot be mapped back to a single flag. Input that matches nothing comes back as its trimmed
 * text, so callers always get something to show, except for a null input.
 */
package com.telvizo.dna.workflow.entity;

/**
 * Maps start-from flags to the display names of workflow steps.
 */

public class StepFromStartFile {
	/**
	 * Returns the step display name for the given start-from flag, or the
	 * trimmed flag itself when it is not known.
	 */
	public static String getStepFromStartFile(String paraInqStartFrom) {

		// A null flag skips all matching and reaches the final return, so the caller gets null
		// back rather than an exception.
		if (paraInqStartFrom != null) {
			// Trimming happens before any comparison and also changes what unknown input returns.
			// For example, "  zscore_flag " becomes "zscore_flag", which then matches ZSCORE_FLAG
			// and yields "Applying Z-Score".
			paraInqStartFrom = paraInqStartFrom.trim();
			// Whitespace-only input trims to an empty string, fails this check and is returned as
			// "" by the final return.
			if (paraInqStartFrom.length() > 0) {

				// Every comparison uses equalsIgnoreCase, so "array_filter_flag" and
				// "Array_Filter_Flag" both give "Applying Array Filter". Matching is on the whole
				// trimmed string, not on a prefix.
				if (paraInqStartFrom.equalsIgnoreCase("ARRAY_FILTER_FLAG")) {
					return "Applying Array Filter";
				} else if (paraInqStartFrom.equalsIgnoreCase("FEATURE_FILTER_FLAG")) {
					return "Applying Feature Filter";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTRA_ARRAY_REPLICATES_FLAG")) {
					// This flag and INTRA_ARRAY_FLAG further down both produce "Applying Intra
					// Array", so the label alone cannot tell them apart.
					return "Applying Intra Array";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTER_ARRAY_FLAG")) {
					// INTER_ARRAY_REPLICATES_FLAG, lower in the chain, returns this same "Applying
					// Inter Array" label.
					return "Applying Inter Array";
				} else if (paraInqStartFrom.equalsIgnoreCase("CENTRALIZATION_FLAG")) {
					return "Applying Centralization (legacy)";
				} else if (paraInqStartFrom.equalsIgnoreCase("ZSCORE_FLAG")) {
					return "Applying Z-Score";
				} else if (paraInqStartFrom.equalsIgnoreCase("ADM1_FLAG")) {
					return "Applying ADM1";
				} else if (paraInqStartFrom.equalsIgnoreCase("CBS_FLAG")) {
					return "Applying CBS";
				} else if (paraInqStartFrom.equalsIgnoreCase("ABERRATION_FILTER_FLAG")) {
					return "Applying Aberration Filter";
				} else if (paraInqStartFrom.equalsIgnoreCase("LOH_FILTER_FLAG")) {
					return "Applying LOH Filter";
				}

				// normalization
				else if (paraInqStartFrom.equalsIgnoreCase("EXPAND_NON_UNIQUE_PROBE_FLAG")) {
					// This group maps normalization-related flags. Each branch returns at once, so
					// only the first match in the whole chain counts.
					return "Expanding Non-Unique Probes";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTRA_ARRAY_FLAG")) {
					return "Applying Intra Array";
				} else if (paraInqStartFrom.equalsIgnoreCase("ADM2_FLAG")) {
					return "Applying ADM2";
				} else if (paraInqStartFrom.equalsIgnoreCase("FE_OUTPUT_FLAG")) {
					return "FE Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("BLANK_SUB_NORM_FLAG")) {
					return "Blank Subtraction Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTER_ARRAY_MEDIAN_NORM_FLAG")) {
					return "Inter Array Median Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTRA_ARRAY_DYEBIAS_FLAG")) {
					return "Intra Array Dye Bias Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTRA_ARRAY_LOWESS_FLAG")) {
					return "Intra-Array Lowess (Intensity Dependent)";
				} else if (paraInqStartFrom.equalsIgnoreCase("VARIANCE_STABILIZATION_FLAG")) {
					return "Variance Stabilization Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("WHITEHEAD_ERROR_MODEL_FLAG")) {
					return "Applying Error Model";
				} else if (paraInqStartFrom.equalsIgnoreCase("INTER_ARRAY_REPLICATES_FLAG")) {
					return "Applying Inter Array";
				} else if (paraInqStartFrom.equalsIgnoreCase("WHITEHEAD_PREARRAY_NEIGHB_FLAG")) {
					return "Event Detection Algorithm";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("FUSE_DESIGN_FLAG")) {
					return "Fusing Design";
				}

				// Reports
				else if (paraInqStartFrom.equalsIgnoreCase("TEXT_ABERR_SUMM_REPORT_FLAG")) {
					// Four different keys (this one, "probeBased", "completeReport" and
					// TEXT_PEN_SUMM_REPORT_FLAG) all collapse to the generic "Generating Report"
					// label. The more specific report flags below get their own labels.
					return "Generating Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("probeBased")) {
					return "Generating Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("completeReport")) {
					return "Generating Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("TEXT_PEN_SUMM_REPORT_FLAG")) {
					return "Generating Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("CNVR_REPORT_FLAG")) {
					return "Generating CNVR Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("CYTO_REPORT_FLAG_WF")) { // Report
					return "Generating Cytogentic Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("PROBE_REPORT_FLAG")) { // Report
					return "Generating Probe Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("GENE_REPORT_FLAG")) { // Report
					return "Generating Gene Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("QC_REPORT_FLAG")) {
					return "Generating QC Report";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("IMPORT_DATA_FILES_FLAG")) { // Fileimport
					// The two import flags differ only in which file kind the label names: FE
					// files here, UDF files below.
					return "Importing FE Files";
				} else if (paraInqStartFrom.equalsIgnoreCase("IMPORT_UDF_FILES_FLAG")) { // UDFimport
					return "Importing UDF Files";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("SELECT_IMPORTED_DATA_FLAG")) {
					return "Selecting Imported Data";
				} else if (paraInqStartFrom.equalsIgnoreCase("SELECT_EXPERIMENT_FLAG")) {
					return "Selecting Experiment";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("FUZZY_ZERO_FLAG")) {
					return "Applying Fuzzy Zero";
				}

				// Output
				else if (paraInqStartFrom.equalsIgnoreCase("OUTPUT_EXPERIMENT_FLAG")) {
					// Output and visualization flags follow. The visualization labels start with
					// "Display" rather than the "Applying"/"Generating" wording used elsewhere.
					return "Generating Output";
				}

				// visualization
				else if (paraInqStartFrom.equalsIgnoreCase("SCATTER_PLOT_FLAG")) {
					return "Display Scatter Plot";
				} else if (paraInqStartFrom.equalsIgnoreCase("ABERRATION_VISUALISATION_FLAG")) {
					return "Display Aberration";
				} else if (paraInqStartFrom.equalsIgnoreCase("CNVR_VISUALISATION_FLAG")) {
					return "Display CNVR";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("INTRA_ARRAY_LOWESS_FLAG")) {
					return "Applying Intra Array Lowess Normalization";
				} else if (paraInqStartFrom.equalsIgnoreCase("VARIANCE_STABILIZATION_FLAG")) {
					return "Applying Variance Stabilization";
				} else if (paraInqStartFrom.equalsIgnoreCase("FE_ERROR_MODEL_OUTPUT")) {
					return "Using FE Error Model Output";
				} else if (paraInqStartFrom.equalsIgnoreCase("PRE_DEFINED_PEAK_DET_FLAG")) {
					return "Applying PDPD Model";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("UCSC_REPORT_FLAG")) {
					return "Generating UCSC Track Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("SEGMENT_REPORT_FLAG")) {
					return "Generating Segment Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("ENSEMBL_REPORT_FLAG")) {
					return "Generating Ensembl Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("GFF_REPORT_FLAG")) {
					return "Generating GFF Report";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("FE_EXTRACTION_PROCESS")) {
					// These labels describe running external processes and verifying a design
					// rather than a data-transform step.
					return "Running Feature Extraction";
				} else if (paraInqStartFrom.equalsIgnoreCase("RUN_ANALYSIS_APPLICATION")) {
					return "Running Analysis Application";
				} else if (paraInqStartFrom.equalsIgnoreCase("HMM_FLAG")) {
					return "Applying HMM";
				} else if (paraInqStartFrom.equalsIgnoreCase("FE_CATALOG_DESIGN_PROCESS")) {
					return "Verifying Downloaded Design";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("ABS_CN_COMPUTE")) {
					// The absolute copy-number and genotype labels end with "...", unlike most
					// other labels, so callers showing them get the ellipsis as part of the text.
					return "Computing Absolute CN...";
				} else if (paraInqStartFrom.equalsIgnoreCase("ABS_CN_ASSIGN")) {
					return "Assigning Absolute CN...";
				} else if (paraInqStartFrom.equalsIgnoreCase("ASCN_COMPUTE")) {
					return "Computing SNP Copy Number...";
				} else if (paraInqStartFrom.equalsIgnoreCase("LOH_COMPUTE")) {
					return "Computing LOH...";
				} else if (paraInqStartFrom.equalsIgnoreCase("GENERATE_GENOTYPE")) {
					return "Generating Genotypes...";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("SNP_GENOTYPE_REPORT_FLAG")) {
					return "Generating SNP Genotype Test Report";
				} else if (paraInqStartFrom.equalsIgnoreCase("SNP_INTERVAL_REPORT_FLAG")) {
					return "Generating Aberration & LOH Text Report";
				}

				else if (paraInqStartFrom.equalsIgnoreCase("GC_CORRECTION_FLAG")) {
					return "Applying GC Correction";
				} else if (paraInqStartFrom.equalsIgnoreCase("AbsoluteCN_Chr_NonAutosomes")) {
					return "Computing CN for chrX & chrY...";
				} else if (paraInqStartFrom.equalsIgnoreCase("DIPLOID_CENTRALIZATION_FLAG")) {
					return "Adjusting Diploid Peak";
				}

			}
		}
		// Reached for null input, for empty input after trimming, and for any flag not listed.
		// Apart from null, the value returned is the trimmed text, e.g. " CUSTOM_STEP " comes back
		// as "CUSTOM_STEP".
		return paraInqStartFrom;
	}

}
