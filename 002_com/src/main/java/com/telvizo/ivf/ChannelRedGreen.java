/*
 * Builds a merged output row for the Red/Green channel choice without swapping: the existing file
 * supplies the green channel and the new file keeps its own red channel. doColumnOperations
 * derives logRatio from the new red signal over the existing green signal, copies the existing
 * green fields into oNewFile, and writes those columns, the ratio, and the red signal and flag
 * into the token array. doHeaderOperations copies the existing header's green metrics into the new
 * header and writes both channels' metrics, with the red metrics taken as the new header already
 * holds them. Exceptions are logged, not rethrown, and the token array is returned as far as it
 * got.
 */
package com.telvizo.ivf;

import org.apache.log4j.Logger;

/**
 * Implementing the functionalities required when channel Red/Green is selected.
 * 
 * 
 */
public class ChannelRedGreen extends SingleCellStrategy {

	private static Logger log = Logger.getLogger(ChannelRedGreen.class.getName());

	/**
	 * Method implementation for updating columns information based on the channel selection
	 */
	@Override
	public String[] doColumnOperations(String[] token, SingleCellFile oExistingFile, SingleCellFile oNewFile) {
		try {
			// Captured before the green fields of oNewFile are replaced; oExistingFile itself is
			// never modified here.
			double gProcessedSignal = oExistingFile.gProcessedSignal;
			int gIsPosAndSignif = oExistingFile.gIsPosAndSignif;

			// logRatio is 0 when neither signal is flagged, when only the new red is flagged but
			// below the existing green, or when only the existing green is flagged but below the
			// new red. For example, green unflagged at 400 and red flagged at 100 gives 0, while
			// red flagged at 800 gives log10(800/400), about 0.301. Both flagged always reaches
			// the ratio branch.
			if (!getBooleanValue(gIsPosAndSignif) && !(getBooleanValue(oNewFile.rIsPosAndSignif))
					|| (!(getBooleanValue(gIsPosAndSignif)) && getBooleanValue(oNewFile.rIsPosAndSignif) && oNewFile.rProcessedSignal < gProcessedSignal)
					|| (getBooleanValue(gIsPosAndSignif) && !(getBooleanValue(oNewFile.rIsPosAndSignif)) && gProcessedSignal < oNewFile.rProcessedSignal)) {
				oNewFile.logRatio = 0d;
			} else {
				// A zero green signal is replaced by 1 to avoid dividing by zero. The original
				// value is what gets stored as gProcessedSignal below.
				if (gProcessedSignal == 0) {
					gProcessedSignal = 1;
				}
				// A zero red signal is likewise replaced by 1 for the ratio only.
				double rProcessedSignal = oNewFile.rProcessedSignal;
				if (rProcessedSignal == 0) {
					rProcessedSignal = 1;
				}
				// The ratio is red over green, for example 50 / 500 gives -1. A red signal below 0
				// gives NaN.
				oNewFile.logRatio = Math.log10(rProcessedSignal / gProcessedSignal);
			}

			// Only green fields are copied; every red field of oNewFile keeps the value it already
			// had, and among the red columns only R_PROCESSED_SIGNAL and R_IS_POS_AND_SIGNIF are
			// written to token.
			oNewFile.gIsPosAndSignif = gIsPosAndSignif;
			oNewFile.gProcessedSignal = oExistingFile.gProcessedSignal;
			oNewFile.gBGMeanSignal = oExistingFile.gBGMeanSignal;
			oNewFile.gBGMedianSignal = oExistingFile.gBGMedianSignal;
			oNewFile.gBGPixSDev = oExistingFile.gBGPixSDev;
			oNewFile.gBGSubSignal = oExistingFile.gBGSubSignal;
			oNewFile.gMedianSignal = oExistingFile.gMedianSignal;
			oNewFile.gProcessedSigError = oExistingFile.gProcessedSigError;
			oNewFile.gIsBGNonUnifOL = oExistingFile.gIsBGNonUnifOL;
			oNewFile.gIsBGPopnOL = oExistingFile.gIsBGPopnOL;
			oNewFile.gIsFeatNonUnifOL = oExistingFile.gIsFeatNonUnifOL;
			oNewFile.gIsFeatPopnOL = oExistingFile.gIsFeatPopnOL;

			oNewFile.gIsSaturated = oExistingFile.gIsSaturated;
			oNewFile.gIsWellAboveBG = oExistingFile.gIsWellAboveBG;

			// Numeric green values use setValue, while the flags further down use
			// setValueWithoutRoundOff; token is reassigned after each call.
			token = SingleCellUtil.setValue(token, oNewFile.G_PROCESSED_SIGNAL, oNewFile.gProcessedSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_PROCESSED_SIG_ERROR, oNewFile.gProcessedSigError);
			token = SingleCellUtil.setValue(token, oNewFile.G_MEDIAN_SIGNAL, oNewFile.gMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_MEDIAN_SIGNAL, oNewFile.gBGMedianSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_PIXS_DEV, oNewFile.gBGPixSDev);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_SUB_SIGNAL, oNewFile.gBGSubSignal);
			token = SingleCellUtil.setValue(token, oNewFile.G_BG_MEAN_SIGNAL, oNewFile.gBGMeanSignal);

			// Written from the value computed above, which is 0 in the forced cases.
			token = SingleCellUtil.setValue(token, oNewFile.LOG_RATIO, oNewFile.logRatio);

			// Rewritten from oNewFile's own red signal, which this method does not change.
			token = SingleCellUtil.setValue(token, oNewFile.R_PROCESSED_SIGNAL, oNewFile.rProcessedSignal);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.R_IS_POS_AND_SIGNIF, oNewFile.rIsPosAndSignif);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_SATURATED, oNewFile.gIsSaturated);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_FEAT_NON_UNIF_OL, oNewFile.gIsFeatNonUnifOL);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_BG_NON_UNIF_OL, oNewFile.gIsBGNonUnifOL);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_FEAT_POP_NOL, oNewFile.gIsFeatPopnOL);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_BG_POP_NOL, oNewFile.gIsBGPopnOL);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_WELL_ABOVE_BG, oNewFile.gIsWellAboveBG);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFile.G_IS_POS_AND_SIGNIF, oNewFile.gIsPosAndSignif);

		} catch (Exception e) {
			// Any failure, such as a null file argument, is logged with the cause wrapped in
			// SingleCellException; fields already copied stay changed.
			log.error("doColumnOperations() : Error occured while swapping values for Red/Green channel --> " + new SingleCellException(e));
		}
		return token;
	}

	/**
	 * Method implementation for updating the header variables based on the channel selection.
	 */
	@Override
	public String[] doHeaderOperations(String[] token, SingleCellFile oExistingFileHeader, SingleCellFile oNewFileHeader) {
		try {

			// Only the green metrics come from the existing header; the red metrics are left as
			// the new header holds them and are written back below.
			oNewFileHeader.metric_gRepro = oExistingFileHeader.metric_gRepro;
			oNewFileHeader.metric_g_BGNoise = oExistingFileHeader.metric_g_BGNoise;
			oNewFileHeader.metric_g_Signal2Noise = oExistingFileHeader.metric_g_Signal2Noise;
			oNewFileHeader.metric_g_SignalIntensity = oExistingFileHeader.metric_g_SignalIntensity;
			oNewFileHeader.metric_gRepro_IsInRange = oExistingFileHeader.metric_gRepro_IsInRange;
			oNewFileHeader.metric_g_BGNoise_IsInRange = oExistingFileHeader.metric_g_BGNoise_IsInRange;
			oNewFileHeader.metric_g_Signal2Noise_IsInRange = oExistingFileHeader.metric_g_Signal2Noise_IsInRange;
			oNewFileHeader.metric_g_SignalIntensity_IsInRange = oExistingFileHeader.metric_g_SignalIntensity_IsInRange;
			oNewFileHeader.gNonCtrlMedPrcntCVBGSubSig = oExistingFileHeader.gNonCtrlMedPrcntCVBGSubSig;
			oNewFileHeader.gNonCtrl50PrcntBGSubSig = oExistingFileHeader.gNonCtrl50PrcntBGSubSig;
			oNewFileHeader.gNegCtrlSDevBGSubSig = oExistingFileHeader.gNegCtrlSDevBGSubSig;

			// Here the three green noise-related values use setValueWithoutRoundOff, and their red
			// counterparts are not written at all.
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_NEG_CTRLS_DEV_BG_SUB_SIG, oNewFileHeader.gNegCtrlSDevBGSubSig);
			token = SingleCellUtil.setValueWithoutRoundOff(token, oNewFileHeader.G_NON_CTRL_50_PRCNT_BG_SUB_SIG, oNewFileHeader.gNonCtrl50PrcntBGSubSig);
			token = SingleCellUtil
					.setValueWithoutRoundOff(token, oNewFileHeader.G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG, oNewFileHeader.gNonCtrlMedPrcntCVBGSubSig);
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

		} catch (Exception e) {
			log.error("doHeaderOperations() : Error occured while swapping values for Red/Green channel --> " + new SingleCellException(e));
		}
		// Returns token as last reassigned, which after an error holds only the writes made before
		// it.
		return token;
	}
}
