/*
 * Builds a merged output row for the Green/Red channel choice by swapping channels: the new file's
 * green readings move into its red fields, and the existing file's red readings fill its green
 * fields. doColumnOperations first derives logRatio from the existing red signal and the new green
 * signal. It then performs the swap on oNewFile and writes each swapped field into the token array
 * through SingleCellUtil. doHeaderOperations applies the same swap to the header metrics and
 * writes them to their header columns. Both methods change the SingleCellFile passed as the new
 * file, return the updated token array, and log any exception instead of rethrowing it.
 */
package com.telvizo.ivf;

import org.apache.log4j.Logger;

/**
 * Implementing the functionalities required when channel Green/Red is selected.
 * 
 * 
 */
public class ChannelGreenRed extends SingleCellStrategy {

	/**
	 * Shared by both methods to report failures, which are logged and never rethrown to the
	 * caller.
	 */
	private static Logger log = Logger.getLogger(ChannelGreenRed.class.getName());

	/**
	 * Method implementation for updating the columns information based on the channel selection
	 */
	@Override
	public String[] doColumnOperations(String[] token, SingleCellFile oExistingFile, SingleCellFile oNewFile) {

		try {

			// The ratio test uses the existing file's red values captured here; oExistingFile is
			// only read in this method, never written.
			double rProcessedSignal = oExistingFile.rProcessedSignal;
			int rIsPosAndSignif = oExistingFile.rIsPosAndSignif;

			// logRatio is forced to 0 in three cases: neither signal is flagged; only the new
			// green is flagged but it is below the existing red; or only the existing red is
			// flagged but it is below the new green. For example, red unflagged at 80 and green
			// flagged at 30 gives 0, while green flagged at 120 reaches the ratio branch with
			// log10(120/80), about 0.176. When both are flagged, the else branch runs whatever the
			// signal sizes.
			if ((!getBooleanValue(rIsPosAndSignif) && !(getBooleanValue(oNewFile.gIsPosAndSignif)))
					|| (!(getBooleanValue(rIsPosAndSignif)) && getBooleanValue(oNewFile.gIsPosAndSignif) && oNewFile.gProcessedSignal < rProcessedSignal)
					|| (getBooleanValue(rIsPosAndSignif) && !(getBooleanValue(oNewFile.gIsPosAndSignif)) && rProcessedSignal < oNewFile.gProcessedSignal)) {
				oNewFile.logRatio = 0d;
			} else {
				// A zero denominator is replaced by 1 so the division stays finite. The original
				// value is what gets written to gProcessedSignal further down.
				if (rProcessedSignal == 0) {
					rProcessedSignal = 1;
				}
				// A zero green signal is likewise replaced by 1 for the ratio only.
				double gProcessedSignal = oNewFile.gProcessedSignal;
				if (gProcessedSignal == 0) {
					gProcessedSignal = 1;
				}
				// The ratio is new green over existing red, which becomes red over green once the
				// channels swap. For example, 200 / 20 gives log10(10) = 1. A negative numerator
				// gives NaN.
				oNewFile.logRatio = Math.log10(gProcessedSignal / rProcessedSignal);
			}

			// The red fields take the new file's own green values before the green fields are
			// overwritten below; doing the two blocks the other way round would copy the existing
			// red values into both channels.
			oNewFile.rIsPosAndSignif = oNewFile.gIsPosAndSignif;
			oNewFile.rProcessedSignal = oNewFile.gProcessedSignal;
			oNewFile.rBGMeanSignal = oNewFile.gBGMeanSignal;
			oNewFile.rBGMedianSignal = oNewFile.gBGMedianSignal;
			oNewFile.rBGPixSDev = oNewFile.gBGPixSDev;
			oNewFile.rBGSubSignal = oNewFile.gBGSubSignal;
			oNewFile.rMedianSignal = oNewFile.gMedianSignal;

			oNewFile.rProcessedSigError = oNewFile.gProcessedSigError;
			oNewFile.rIsBGNonUnifOL = oNewFile.gIsBGNonUnifOL;
			oNewFile.rIsBGPopnOL = oNewFile.gIsBGPopnOL;
			oNewFile.rIsFeatNonUnifOL = oNewFile.gIsFeatNonUnifOL;
			oNewFile.rIsFeatPopnOL = oNewFile.gIsFeatPopnOL;

			oNewFile.rIsSaturated = oNewFile.gIsSaturated;
			oNewFile.rIsWellAboveBG = oNewFile.gIsWellAboveBG;

			// Updating the Green channel values for Green Red option
			oNewFile.gIsPosAndSignif = rIsPosAndSignif;
			oNewFile.gProcessedSignal = oExistingFile.rProcessedSignal;
			oNewFile.gBGMeanSignal = oExistingFile.rBGMeanSignal;
			oNewFile.gBGMedianSignal = oExistingFile.rBGMedianSignal;
			oNewFile.gBGPixSDev = oExistingFile.rBGPixSDev;
			oNewFile.gBGSubSignal = oExistingFile.rBGSubSignal;
			oNewFile.gMedianSignal = oExistingFile.rMedianSignal;
			oNewFile.gProcessedSigError = oExistingFile.rProcessedSigError;
			oNewFile.gIsBGNonUnifOL = oExistingFile.rIsBGNonUnifOL;
			oNewFile.gIsBGPopnOL = oExistingFile.rIsBGPopnOL;
			oNewFile.gIsFeatNonUnifOL = oExistingFile.rIsFeatNonUnifOL;
			oNewFile.gIsFeatPopnOL = oExistingFile.rIsFeatPopnOL;

			oNewFile.gIsSaturated = oExistingFile.rIsSaturated;
			oNewFile.gIsWellAboveBG = oExistingFile.rIsWellAboveBG;

			// Each SingleCellUtil call returns the array the next call builds on, so token is
			// reassigned every time; the column constants are read through oNewFile.
			token = SingleCellUtil.setValue(token, oNewFile.R_PROCESSED_SIGNAL, oNewFile.rProcessedSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_PROCESSED_SIGNAL, oNewFile.gProcessedSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_PROCESSED_SIG_ERROR, oNewFile.gProcessedSigError);
			token = SingleCellUtil.setValue(token, oNewFile.R_PROCESSED_SIG_ERROR, oNewFile.rProcessedSigError);
			token = SingleCellUtil.setValue(token, oNewFile.G_MEDIAN_SIGNAL, oNewFile.gMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.R_MEDIAN_SIGNAL, oNewFile.rMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_MEDIAN_SIGNAL, oNewFile.gBGMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.R_BG_MEDIAN_SIGNAL, oNewFile.rBGMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_PIXS_DEV, oNewFile.gBGPixSDev);
			token = SingleCellUtil.setValue(token, oNewFile.R_BG_PIXS_DEV, oNewFile.rBGPixSDev);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_SATURATED, oNewFile.gIsSaturated);
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_SATURATED, oNewFile.rIsSaturated);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_FEAT_NON_UNIF_OL, oNewFile.gIsFeatNonUnifOL);
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_FEAT_NON_UNIF_OL, oNewFile.rIsFeatNonUnifOL);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_BG_NON_UNIF_OL, oNewFile.gIsBGNonUnifOL);
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_BG_NON_UNIF_OL, oNewFile.rIsBGNonUnifOL);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_FEAT_POP_NOL, oNewFile.gIsFeatPopnOL);
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_FEAT_POP_NOL, oNewFile.rIsFeatPopnOL);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_BG_POP_NOL, oNewFile.gIsBGPopnOL);
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_BG_POP_NOL, oNewFile.rIsBGPopnOL);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_SUB_SIGNAL, oNewFile.gBGSubSignal);
			token = SingleCellUtil.setValue(token, oNewFile.R_BG_SUB_SIGNAL, oNewFile.rBGSubSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_IS_WELL_ABOVE_BG, oNewFile.gIsWellAboveBG);
			// This flag is the only one given an explicit cast to double before being written.
			token = SingleCellUtil.setValue(token, oNewFile.R_IS_WELL_ABOVE_BG, (double) oNewFile.rIsWellAboveBG);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_MEAN_SIGNAL, oNewFile.gBGMeanSignal);

			// Written after the swap but computed from the values before it, so it still holds new
			// green over existing red, or 0 in the forced cases.
			token = SingleCellUtil.setValue(token, oNewFile.LOG_RATIO, oNewFile.logRatio);

			// These last three columns, red background mean and both significance flags, go
			// through setValueWithoutRoundOff instead of setValue.
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.R_BG_MEAN_SIGNAL, oNewFile.rBGMeanSignal);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.R_IS_POS_AND_SIGNIF, oNewFile.rIsPosAndSignif);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_POS_AND_SIGNIF, oNewFile.gIsPosAndSignif);

		} catch (Exception e) {
			// Any failure, including a null file argument, lands here; the cause is wrapped in
			// SingleCellException for the log message, and fields and columns already set stay
			// changed.
			log.error("doColumnOperations() : Error occured while swapping values for Green/Red channel --> " + new SingleCellException(e));
		}
		// Returns token as last reassigned, so after an error it may carry only the writes made
		// before the failure.
		return token;
	}

	/**
	 * Method implementation for Header configurations when Green/Red channel is opted for.
	 */
	@Override
	public String[] doHeaderOperations(String[] token, SingleCellFile oExistingFileHeader, SingleCellFile oNewFileHeader) {
		try {

			// Same order as in doColumnOperations: the new header's red metrics take its own green
			// ones before those are overwritten from the existing header's red metrics.
			oNewFileHeader.metric_rRepro = oNewFileHeader.metric_gRepro;
			oNewFileHeader.metric_r_BGNoise = oNewFileHeader.metric_g_BGNoise;
			oNewFileHeader.metric_r_Signal2Noise = oNewFileHeader.metric_g_Signal2Noise;
			oNewFileHeader.metric_r_SignalIntensity = oNewFileHeader.metric_g_SignalIntensity;
			oNewFileHeader.metric_rRepro_IsInRange = oNewFileHeader.metric_gRepro_IsInRange;
			oNewFileHeader.metric_r_BGNoise_IsInRange = oNewFileHeader.metric_g_BGNoise_IsInRange;
			oNewFileHeader.metric_r_Signal2Noise_IsInRange = oNewFileHeader.metric_g_Signal2Noise_IsInRange;
			oNewFileHeader.metric_r_SignalIntensity_IsInRange = oNewFileHeader.metric_g_SignalIntensity_IsInRange;
			oNewFileHeader.rNonCtrlMedPrcntCVBGSubSig = oNewFileHeader.gNonCtrlMedPrcntCVBGSubSig;
			oNewFileHeader.rNonCtrl50PrcntBGSubSig = oNewFileHeader.gNonCtrl50PrcntBGSubSig;
			oNewFileHeader.rNegCtrlSDevBGSubSig = oNewFileHeader.gNegCtrlSDevBGSubSig;

			// The existing header is only read here, so its red metrics are unchanged after the
			// swap.
			oNewFileHeader.metric_gRepro = oExistingFileHeader.metric_rRepro;
			oNewFileHeader.metric_g_BGNoise = oExistingFileHeader.metric_r_BGNoise;
			oNewFileHeader.metric_g_Signal2Noise = oExistingFileHeader.metric_r_Signal2Noise;
			oNewFileHeader.metric_g_SignalIntensity = oExistingFileHeader.metric_r_SignalIntensity;
			oNewFileHeader.metric_gRepro_IsInRange = oExistingFileHeader.metric_rRepro_IsInRange;
			oNewFileHeader.metric_g_BGNoise_IsInRange = oExistingFileHeader.metric_r_BGNoise_IsInRange;
			oNewFileHeader.metric_g_Signal2Noise_IsInRange = oExistingFileHeader.metric_r_Signal2Noise_IsInRange;
			oNewFileHeader.metric_g_SignalIntensity_IsInRange = oExistingFileHeader.metric_r_SignalIntensity_IsInRange;
			oNewFileHeader.gNonCtrlMedPrcntCVBGSubSig = oExistingFileHeader.rNonCtrlMedPrcntCVBGSubSig;
			oNewFileHeader.gNonCtrl50PrcntBGSubSig = oExistingFileHeader.rNonCtrl50PrcntBGSubSig;
			oNewFileHeader.gNegCtrlSDevBGSubSig = oExistingFileHeader.rNegCtrlSDevBGSubSig;

			// The three green noise-related values are written with setValue, while their red
			// counterparts at the end and every IsInRange flag go through setValueWithoutRoundOff.
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_NEG_CTRLS_DEV_BG_SUB_SIG, oNewFileHeader.gNegCtrlSDevBGSubSig);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_NON_CTRL_50_PRCNT_BG_SUB_SIG, oNewFileHeader.gNonCtrl50PrcntBGSubSig);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG, oNewFileHeader.gNonCtrlMedPrcntCVBGSubSig);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_BG_NOISE, oNewFileHeader.metric_g_BGNoise);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_BG_NOISE_IS_IN_RANGE, oNewFileHeader.metric_g_BGNoise_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_SIGNAL_2_NOISE, oNewFileHeader.metric_g_Signal2Noise);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_SIGNAL_2_NOISE_IS_IN_RANGE, oNewFileHeader.metric_g_Signal2Noise_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_SIGNAL_INTENSITY, oNewFileHeader.metric_g_SignalIntensity);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_SIGNAL_INTENSITY_IS_IN_RANGE, oNewFileHeader.metric_g_SignalIntensity_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.G_REPRO, oNewFileHeader.metric_gRepro);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_REPRO_IS_IN_RANGE, oNewFileHeader.metric_gRepro_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.R_BG_NOISE, oNewFileHeader.metric_r_BGNoise);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_BG_NOISE_IS_IN_RANGE, oNewFileHeader.metric_r_BGNoise_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.R_SIGNAL_2_NOISE, oNewFileHeader.metric_r_Signal2Noise);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_SIGNAL_2_NOISE_IS_IN_RANGE, oNewFileHeader.metric_r_Signal2Noise_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.R_SIGNAL_INTENSITY, oNewFileHeader.metric_r_SignalIntensity);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_SIGNAL_INTENSITY_IS_IN_RANGE, oNewFileHeader.metric_r_SignalIntensity_IsInRange);
			token = SingleCellUtil.setValue(token, oNewFileHeader.R_REPRO, oNewFileHeader.metric_rRepro);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_REPRO_IS_IN_RANGE, oNewFileHeader.metric_rRepro_IsInRange);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_NEG_CTRLS_DEV_BG_SUB_SIG, oNewFileHeader.rNegCtrlSDevBGSubSig);

			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.R_NON_CTRL_50_PRCNT_BG_SUB_SIG, oNewFileHeader.rNonCtrl50PrcntBGSubSig);
			token = SingleCellUtil
					.setValueWithoutRoundOff(token, oNewFileHeader.R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG, oNewFileHeader.rNonCtrlMedPrcntCVBGSubSig);

		} catch (Exception e) {
			// Errors are logged and the partly updated token array is still returned below.
			log.error("doHeaderOperations() : Error occured while swapping values for Green/Red channel --> " + new SingleCellException(e));
		}
		return token;
	}
}
