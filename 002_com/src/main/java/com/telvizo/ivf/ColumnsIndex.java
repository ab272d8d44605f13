/*
 * Holds one mutable int column position per named column, per instance. Every position starts at
 * -1 except LOG_RATIO_IMB, which starts at the int default of 0. The class declares no abstract
 * methods, so it serves only as a base for subclasses. ChannelRedRed reads positions with these
 * names off SingleCellFile objects and passes them to SingleCellUtil to place values in a row
 * array.
 */
package com.telvizo.ivf;

/**
 * A <code>ColumnsIndex</code> is an abstract class that contains column
 * indexes for .txt file.
 */

public abstract class ColumnsIndex {

	/**
	 * Per-feature columns mostly come in G/R pairs that share a suffix, such as G_MEDIAN_SIGNAL
	 * and R_MEDIAN_SIGNAL; FEATURE_NO through CONTROL_TYPE belong to no channel.
	 */
	public int G_PROCESSED_SIG_ERROR = -1;
	public int R_PROCESSED_SIG_ERROR = -1;
	public int G_MEDIAN_SIGNAL = -1;
	public int R_MEDIAN_SIGNAL = -1;
	public int G_BG_MEDIAN_SIGNAL = -1;
	public int R_BG_MEDIAN_SIGNAL = -1;
	public int G_BG_PIXS_DEV = -1;
	public int R_BG_PIXS_DEV = -1;
	public int G_IS_SATURATED = -1;
	public int R_IS_SATURATED = -1;
	public int G_IS_FEAT_NON_UNIF_OL = -1;
	public int R_IS_FEAT_NON_UNIF_OL = -1;
	public int G_IS_BG_NON_UNIF_OL = -1;
	public int R_IS_BG_NON_UNIF_OL = -1;
	public int G_IS_FEAT_POP_NOL = -1;
	public int R_IS_FEAT_POP_NOL = -1;
	public int G_IS_BG_POP_NOL = -1;
	public int R_IS_BG_POP_NOL = -1;
	public int G_BG_SUB_SIGNAL = -1;
	public int R_BG_SUB_SIGNAL = -1;
	public int G_IS_WELL_ABOVE_BG = -1;
	public int R_IS_WELL_ABOVE_BG = -1;
	public int G_BG_MEAN_SIGNAL = -1;
	public int R_BG_MEAN_SIGNAL = -1;
	public int G_PROCESSED_SIGNAL = -1;
	public int R_PROCESSED_SIGNAL = -1;
	public int R_IS_POS_AND_SIGNIF = -1;
	public int G_IS_POS_AND_SIGNIF = -1;
	public int FEATURE_NO = -1;
	public int LOG_RATIO = -1;
	public int SYSTEMATIC_NAME = -1;
	public int CONTROL_TYPE = -1;

	/**
	 * This field has no initialiser, so an instance that never assigns it holds 0 rather than -1.
	 */
	public int LOG_RATIO_IMB;
	public int IS_GOOD_GRID = -1;
	public int ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = -1;
	public int G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = -1;
	public int G_NON_CTRL_50_PRCNT_BG_SUB_SIG = -1;
	public int G_NEG_CTRLS_DEV_BG_SUB_SIG = -1;
	public int R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = -1;
	public int R_NEG_CTRLS_DEV_BG_SUB_SIG = -1;
	public int R_NON_CTRL_50_PRCNT_BG_SUB_SIG = -1;
	public int RESTRICTION_CONTROL = -1;
	/**
	 * The block quality metric positions from G_REPRO to R_SIGNAL_INTENSITY_IS_IN_RANGE are the
	 * header columns that ChannelRedRed's doHeaderOperations writes.
	 */
	public int G_REPRO = -1;
	public int G_BG_NOISE = -1;
	public int G_SIGNAL_2_NOISE = -1;
	public int G_SIGNAL_INTENSITY = -1;
	public int G_REPRO_IS_IN_RANGE = -1;
	public int G_BG_NOISE_IS_IN_RANGE = -1;
	public int G_SIGNAL_2_NOISE_IS_IN_RANGE = -1;
	public int G_SIGNAL_INTENSITY_IS_IN_RANGE = -1;
	public int R_REPRO = -1;
	public int R_BG_NOISE = -1;
	public int R_SIGNAL_2_NOISE = -1;
	public int R_SIGNAL_INTENSITY = -1;
	public int R_REPRO_IS_IN_RANGE = -1;
	public int R_BG_NOISE_IS_IN_RANGE = -1;
	public int R_SIGNAL_2_NOISE_IS_IN_RANGE = -1;
	public int R_SIGNAL_INTENSITY_IS_IN_RANGE = -1;
	public int DLRSD = -1;
	public int METRIC_LR_SPRED = -1;
	public int DLRSD_IS_IN_RANGE = -1;

}
