/*
 * Rewrites one data row or header row of rfile so that its R columns hold what were its own G
 * values, and its G columns hold the G values from a second file, gfile. doColumnOperations
 * handles a feature row: it first works out the log ratio from both files' G significance flags
 * and processed signals. It then moves rfile's G fields into its R fields, copies gfile's G fields
 * over rfile's G fields, and writes the changed fields back into the split line.
 * doHeaderOperations does the same move-then-copy for the quality metrics and their in-range
 * flags. Both methods change rfile's fields as well as the line, and on an exception they log it
 * and return the line as updated so far.
 */
package com.telvizo.ivf;

import org.apache.log4j.Logger;

/**
 * This is to implement swapping of R and G column values for GreenGreen channel.
 */
public class ChannelGreenGreen extends SingleCellStrategy {
	/**
	 * Used only to report exceptions caught in the two operations below.
	 */
	private static Logger log = Logger.getLogger(ChannelGreenGreen.class
	      .getName());

	public ChannelGreenGreen() {

	}

	/**
	 * This method does the column operations for Green/Green channel.
	 * 
	 * @param line
	 *          Line Read from the File.
	 * @return Line that contains the swapped Column values of R and G columns.
	 */
	public String[] doColumnOperations(String[] line, SingleCellFile gfile,
	      SingleCellFile rfile) {

		// Make sure that the values are swapped back. For that exchange the
		// values of the source file and target files.
		try {
			// Both values are read from gfile up front; gIsPosAndSignif is reused later when it is
			// copied into rfile's G flag.
			double gProcessedSignal = gfile.gProcessedSignal;
			int gIsPosAndSignif = gfile.gIsPosAndSignif;

			// The ratio is set to 0 when neither G value is flagged, as judged by getBooleanValue,
			// or when only one is flagged and that flagged side has the strictly smaller processed
			// signal. For example, with gfile unflagged at 200 and rfile flagged at 100, the ratio
			// is 0. With rfile flagged at 400 and gfile unflagged at 40, the else branch gives
			// log10(400 / 40) = 1. Equal signals with one flag also take the else branch.
			if ((!getBooleanValue(gIsPosAndSignif) && !getBooleanValue(rfile.gIsPosAndSignif))
			      || (!getBooleanValue(gIsPosAndSignif)
			            && getBooleanValue(rfile.gIsPosAndSignif) && rfile.gProcessedSignal < gProcessedSignal)
			      || (getBooleanValue(gIsPosAndSignif)
			            && !getBooleanValue(rfile.gIsPosAndSignif) && gProcessedSignal < rfile.gProcessedSignal)) {
				rfile.logRatio = 0;
			} else {
				// This avoids dividing by zero. For example, with an R-side signal of 250 and a G
				// signal of 0, the ratio is log10(250 / 1), about 2.398. The original 0 is what
				// is written back below as the G processed signal.
				if (gProcessedSignal == 0)
					gProcessedSignal = 1;
				// This reads rfile.gProcessedSignal before line 61 overwrites it. Moving this
				// below the swap would divide the G signal by itself. A zero R-side signal is
				// likewise replaced by 1 for the ratio only.
				double rSideSignal = rfile.gProcessedSignal;
				if (rSideSignal == 0)
					rSideSignal = 1;
				// The result is positive when rfile's own G signal is larger than gfile's and
				// negative when it is smaller; with both flagged at 50 and 500 it is log10(50 /
				// 500) = -1.
				rfile.logRatio = Math.log10(rSideSignal / gProcessedSignal);
			}

			// This block must run before the next one. It copies rfile's G readings into its R
			// fields, and the next block overwrites those G fields with gfile's values; reversing
			// the two would leave both channels holding gfile's data.
			rfile.rIsPosAndSignif = rfile.gIsPosAndSignif;
			rfile.rProcessedSignal = rfile.gProcessedSignal;
			rfile.rBGMeanSignal = rfile.gBGMeanSignal;
			rfile.rBGMedianSignal = rfile.gBGMedianSignal;
			rfile.rBGPixSDev = rfile.gBGPixSDev;
			rfile.rBGSubSignal = rfile.gBGSubSignal;
			rfile.rMedianSignal = rfile.gMedianSignal;
			rfile.rProcessedSigError = rfile.gProcessedSigError;
			rfile.rIsBGNonUnifOL = rfile.gIsBGNonUnifOL;
			rfile.rIsBGPopnOL = rfile.gIsBGPopnOL;
			rfile.rIsFeatNonUnifOL = rfile.gIsFeatNonUnifOL;
			rfile.rIsFeatPopnOL = rfile.gIsFeatPopnOL;
			rfile.rIsSaturated = rfile.gIsSaturated;
			rfile.rIsWellAboveBG = rfile.gIsWellAboveBG;

			// rfile's G fields now take gfile's G values; gIsPosAndSignif is the copy read from
			// gfile at the top.
			rfile.gIsPosAndSignif = gIsPosAndSignif;
			rfile.gProcessedSignal = gfile.gProcessedSignal;
			rfile.gBGMeanSignal = gfile.gBGMeanSignal;
			rfile.gBGMedianSignal = gfile.gBGMedianSignal;
			rfile.gBGPixSDev = gfile.gBGPixSDev;
			rfile.gBGSubSignal = gfile.gBGSubSignal;
			rfile.gMedianSignal = gfile.gMedianSignal;
			rfile.gProcessedSigError = gfile.gProcessedSigError;
			rfile.gIsBGNonUnifOL = gfile.gIsBGNonUnifOL;
			rfile.gIsBGPopnOL = gfile.gIsBGPopnOL;
			rfile.gIsFeatNonUnifOL = gfile.gIsFeatNonUnifOL;
			rfile.gIsFeatPopnOL = gfile.gIsFeatPopnOL;
			rfile.gIsSaturated = gfile.gIsSaturated;
			rfile.gIsWellAboveBG = gfile.gIsWellAboveBG;

			// update the values once done with the calculation.

			line = SingleCellUtil.setValue(line, rfile.R_PROCESSED_SIGNAL,
			      rfile.rProcessedSignal);
			// Each call writes into the column whose index rfile holds in the named field, so the
			// output row keeps rfile's column layout; both the R and G columns are written because
			// both changed.
			line = SingleCellUtil.setValue(line, rfile.G_PROCESSED_SIGNAL,
			      rfile.gProcessedSignal);
			line = SingleCellUtil.setValue(line, rfile.G_PROCESSED_SIG_ERROR,
			      rfile.gProcessedSigError);
			line = SingleCellUtil.setValue(line, rfile.R_PROCESSED_SIG_ERROR,
			      rfile.rProcessedSigError);
			line = SingleCellUtil.setValue(line, rfile.G_MEDIAN_SIGNAL,
			      rfile.gMedianSignal);
			line = SingleCellUtil.setValue(line, rfile.R_MEDIAN_SIGNAL,
			      rfile.rMedianSignal);
			line = SingleCellUtil.setValue(line, rfile.G_BG_MEDIAN_SIGNAL,
			      rfile.gBGMedianSignal);
			line = SingleCellUtil.setValue(line, rfile.R_BG_MEDIAN_SIGNAL,
			      rfile.rBGMedianSignal);
			line = SingleCellUtil.setValue(line, rfile.G_BG_PIXS_DEV,
			      rfile.gBGPixSDev);
			line = SingleCellUtil.setValue(line, rfile.R_BG_PIXS_DEV,
			      rfile.rBGPixSDev);
			line = SingleCellUtil.setValue(line, rfile.G_BG_SUB_SIGNAL,
			      rfile.gBGSubSignal);
			line = SingleCellUtil.setValue(line, rfile.R_BG_SUB_SIGNAL,
			      rfile.rBGSubSignal);
			line = SingleCellUtil.setValue(line, rfile.G_IS_WELL_ABOVE_BG,
			      rfile.gIsWellAboveBG);
			line = SingleCellUtil.setValue(line, rfile.R_IS_WELL_ABOVE_BG,
			      (double) rfile.rIsWellAboveBG);
			line = SingleCellUtil.setValue(line, rfile.G_BG_MEAN_SIGNAL,
			      rfile.gBGMeanSignal);
			line = SingleCellUtil.setValue(line, rfile.R_BG_MEAN_SIGNAL,
			      rfile.rBGMeanSignal);
			// The log ratio worked out above goes through the same setValue path as the signal
			// columns.
			line = SingleCellUtil.setValue(line, rfile.LOG_RATIO, rfile.logRatio);

			// The flag columns go through setValueWithoutRoundOff rather than setValue, unlike the
			// signal columns above.
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_POS_AND_SIGNIF, rfile.rIsPosAndSignif);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_POS_AND_SIGNIF, rfile.gIsPosAndSignif);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_SATURATED, rfile.gIsSaturated);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_SATURATED, rfile.rIsSaturated);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_FEAT_NON_UNIF_OL, rfile.gIsFeatNonUnifOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_FEAT_NON_UNIF_OL, rfile.rIsFeatNonUnifOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_BG_NON_UNIF_OL, rfile.gIsBGNonUnifOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_BG_NON_UNIF_OL, rfile.rIsBGNonUnifOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_FEAT_POP_NOL, rfile.gIsFeatPopnOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_FEAT_POP_NOL, rfile.rIsFeatPopnOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_IS_BG_POP_NOL, rfile.gIsBGPopnOL);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_IS_BG_POP_NOL, rfile.rIsBGPopnOL);
		} catch (Exception e) {
			// The exception is wrapped and logged but not rethrown. The caller gets back a line
			// that may hold only some of the swapped values, while rfile's fields may already be
			// changed.
			log
			      .error("doColumnOperations() : Error occured while swapping values for Green/Green channel --> "
			            + new SingleCellException(e));
		}
		return line;
	}

	/**
	 * This method does the header operations for Green/Green channel.
	 * 
	 * @param line
	 *          Line Read from the File.
	 * @return Line that contains the swapped header values of R and G columns.
	 */
	public String[] doHeaderOperations(String[] line, SingleCellFile gfile,
	      SingleCellFile rfile) {

		try {
			// As in the column case, rfile's G metrics move into its R metrics first, before the G
			// metrics are replaced from gfile below; this order keeps rfile's original G values.
			rfile.metric_rRepro = rfile.metric_gRepro;
			rfile.metric_r_BGNoise = rfile.metric_g_BGNoise;
			rfile.metric_r_Signal2Noise = rfile.metric_g_Signal2Noise;
			rfile.metric_r_SignalIntensity = rfile.metric_g_SignalIntensity;

			rfile.metric_rRepro_IsInRange = rfile.metric_gRepro_IsInRange;
			rfile.metric_r_BGNoise_IsInRange = rfile.metric_g_BGNoise_IsInRange;
			rfile.metric_r_Signal2Noise_IsInRange = rfile.metric_g_Signal2Noise_IsInRange;
			rfile.metric_r_SignalIntensity_IsInRange = rfile.metric_g_SignalIntensity_IsInRange;

			// The three control statistics follow the same move, although they do not share the
			// metric_ naming.
			rfile.rNonCtrlMedPrcntCVBGSubSig = rfile.gNonCtrlMedPrcntCVBGSubSig;
			rfile.rNonCtrl50PrcntBGSubSig = rfile.gNonCtrl50PrcntBGSubSig;
			rfile.rNegCtrlSDevBGSubSig = rfile.gNegCtrlSDevBGSubSig;

			// Now take the G metrics from the other file.

			rfile.metric_gRepro = gfile.metric_gRepro;
			// From here rfile's G metrics are overwritten, so any read of its original G metrics
			// must come before this point.
			rfile.metric_g_BGNoise = gfile.metric_g_BGNoise;
			rfile.metric_g_Signal2Noise = gfile.metric_g_Signal2Noise;
			rfile.metric_g_SignalIntensity = gfile.metric_g_SignalIntensity;

			rfile.metric_gRepro_IsInRange = gfile.metric_gRepro_IsInRange;
			rfile.metric_g_BGNoise_IsInRange = gfile.metric_g_BGNoise_IsInRange;
			rfile.metric_g_Signal2Noise_IsInRange = gfile.metric_g_Signal2Noise_IsInRange;
			rfile.metric_g_SignalIntensity_IsInRange = gfile.metric_g_SignalIntensity_IsInRange;

			rfile.gNonCtrlMedPrcntCVBGSubSig = gfile.gNonCtrlMedPrcntCVBGSubSig;
			rfile.gNonCtrl50PrcntBGSubSig = gfile.gNonCtrl50PrcntBGSubSig;
			rfile.gNegCtrlSDevBGSubSig = gfile.gNegCtrlSDevBGSubSig;

			// Now let us update the header values.

			line = SingleCellUtil.setValue(line, rfile.G_BG_NOISE,
			      rfile.metric_g_BGNoise);
			// Each metric value goes through setValue, and its in-range flag goes through
			// setValueWithoutRoundOff, in value and flag pairs.
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_BG_NOISE_IS_IN_RANGE, rfile.metric_g_BGNoise_IsInRange);
			line = SingleCellUtil.setValue(line, rfile.G_SIGNAL_2_NOISE,
			      rfile.metric_g_Signal2Noise);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_SIGNAL_2_NOISE_IS_IN_RANGE,
			      rfile.metric_g_Signal2Noise_IsInRange);
			line = SingleCellUtil.setValue(line, rfile.G_SIGNAL_INTENSITY,
			      rfile.metric_g_SignalIntensity);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_SIGNAL_INTENSITY_IS_IN_RANGE,
			      rfile.metric_g_SignalIntensity_IsInRange);
			line = SingleCellUtil
			      .setValue(line, rfile.G_REPRO, rfile.metric_gRepro);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_REPRO_IS_IN_RANGE, rfile.metric_gRepro_IsInRange);

			// The R header columns now receive what were rfile's own G metrics.
			line = SingleCellUtil.setValue(line, rfile.R_BG_NOISE,
			      rfile.metric_r_BGNoise);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_BG_NOISE_IS_IN_RANGE, rfile.metric_r_BGNoise_IsInRange);
			line = SingleCellUtil.setValue(line, rfile.R_SIGNAL_2_NOISE,
			      rfile.metric_r_Signal2Noise);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_SIGNAL_2_NOISE_IS_IN_RANGE,
			      rfile.metric_r_Signal2Noise_IsInRange);
			line = SingleCellUtil.setValue(line, rfile.R_SIGNAL_INTENSITY,
			      rfile.metric_r_SignalIntensity);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_SIGNAL_INTENSITY_IS_IN_RANGE,
			      rfile.metric_r_SignalIntensity_IsInRange);
			line = SingleCellUtil
			      .setValue(line, rfile.R_REPRO, rfile.metric_rRepro);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_REPRO_IS_IN_RANGE, rfile.metric_rRepro_IsInRange);

			// The control statistics of both channels are written without round-off, unlike the
			// metric values.
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_NEG_CTRLS_DEV_BG_SUB_SIG, rfile.rNegCtrlSDevBGSubSig);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_NON_CTRL_50_PRCNT_BG_SUB_SIG, rfile.rNonCtrl50PrcntBGSubSig);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG,
			      rfile.rNonCtrlMedPrcntCVBGSubSig);

			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_NEG_CTRLS_DEV_BG_SUB_SIG, rfile.gNegCtrlSDevBGSubSig);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_NON_CTRL_50_PRCNT_BG_SUB_SIG, rfile.gNonCtrl50PrcntBGSubSig);
			line = SingleCellUtil.setValueWithoutRoundOff(line,
			      rfile.G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG,
			      rfile.gNonCtrlMedPrcntCVBGSubSig);
		} catch (Exception e) {
			// As in doColumnOperations, a failure is only logged, so the returned line and rfile
			// can be partly swapped.
			log
			      .error("doHeaderOperations() : Error occured while swapping values for Green/Green channel --> "
			            + new SingleCellException(e));
		}
		return line;
	}
}
