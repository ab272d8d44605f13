/*
 * Copies one single-cell file's red-channel measurements into the green-channel fields and output
 * columns of another file. doColumnOperations handles one feature row. It first derives a base-10
 * log ratio of the write file's red signal over the read file's red signal, then copies the read
 * file's red per-feature values and flags into the write file's green fields and the row array.
 * doHeaderOperations does the same for block quality metrics and their in-range flags. Both read
 * the file objects' fields, not the array, so those fields must already hold the current row or
 * header.
 */
package com.telvizo.ivf;

import org.apache.log4j.Logger;

/**
 * A <code>ChannelRedRed</code> extendes SingleCellStrategy and implements
 * <code>doColumnOperations()</code> and <code>doHeaderOperations()</code> to
 * duplicate Red channel columns with values into Green channel columns.
 * 
 * @see SingleCellStrategy
 */
public class ChannelRedRed extends SingleCellStrategy {

	private static Logger log = Logger.getLogger(ChannelRedRed.class.getName());

	/**
	 * Each SingleCellUtil.setValue result replaces the array, so the row is rebuilt step by step.
	 * The writeFile green fields and logRatio are changed as a side effect before any column is
	 * written.
	 */
	@Override
	public String[] doColumnOperations(String[] array, SingleCellFile readFile, SingleCellFile writeFile) {
		try {

			double processedRedSignal = readFile.rProcessedSignal;
			int isRedPosAndSignif = readFile.rIsPosAndSignif;

			// The ratio is zeroed, with flags judged by getBooleanValue, in three cases: both red
			// flags are unset; only the write file's flag is set and its signal is below the read
			// signal; or only the read file's flag is set and its signal is below the write
			// signal. Example: read flag off, write flag on, write 50 and read 80 gives 0, while
			// write 120 reaches the else branch and gives log10(120/80) ≈ 0.176.
			if ((!getBooleanValue(isRedPosAndSignif) && !getBooleanValue(writeFile.rIsPosAndSignif))
					|| (!getBooleanValue(isRedPosAndSignif) && getBooleanValue(writeFile.rIsPosAndSignif)
							&& writeFile.rProcessedSignal < processedRedSignal)
					|| (getBooleanValue(isRedPosAndSignif) && !getBooleanValue(writeFile.rIsPosAndSignif)
							&& processedRedSignal < writeFile.rProcessedSignal))
				writeFile.logRatio = 0;
			else {
				// A zero divisor becomes 1, so read 0 with write 100 gives log10(100/1) = 2
				// instead of an infinite result.
				if (processedRedSignal == 0)
					processedRedSignal = 1;
				// A zero numerator is likewise replaced by 1 for the ratio only; a negative one
				// still yields NaN here.
				double writeRedSignal = writeFile.rProcessedSignal;
				if (writeRedSignal == 0)
					writeRedSignal = 1;
				// Equal signals also give 0, so a zero log ratio does not show which branch
				// produced it.
				writeFile.logRatio = Math.log10(writeRedSignal / processedRedSignal);
			}

			// red values with green
			writeFile.gIsPosAndSignif = isRedPosAndSignif;
			// The green columns take the read file's red values as read, not the divisor
			// substituted above.
			writeFile.gProcessedSignal = readFile.rProcessedSignal;
			writeFile.gBGMeanSignal = readFile.rBGMeanSignal;
			writeFile.gBGMedianSignal = readFile.rBGMedianSignal;
			writeFile.gBGPixSDev = readFile.rBGPixSDev;
			writeFile.gBGSubSignal = readFile.rBGSubSignal;
			writeFile.gMedianSignal = readFile.rMedianSignal;
			writeFile.gProcessedSigError = readFile.rProcessedSigError;

			writeFile.gIsBGNonUnifOL = readFile.rIsBGNonUnifOL;
			writeFile.gIsBGPopnOL = readFile.rIsBGPopnOL;
			writeFile.gIsFeatNonUnifOL = readFile.rIsFeatNonUnifOL;
			writeFile.gIsFeatPopnOL = readFile.rIsFeatPopnOL;
			writeFile.gIsSaturated = readFile.rIsSaturated;
			writeFile.gIsWellAboveBG = readFile.rIsWellAboveBG;

			// set value for red channels
			array = SingleCellUtil.setValue(array, writeFile.R_PROCESSED_SIGNAL, writeFile.rProcessedSignal);

			// set value for green channels
			array = SingleCellUtil.setValue(array, writeFile.G_PROCESSED_SIGNAL, writeFile.gProcessedSignal);
			// The green columns receive the copied red values, while on the red side this method
			// rewrites only the processed signal, from writeFile's own field.
			array = SingleCellUtil.setValue(array, writeFile.G_IS_POS_AND_SIGNIF, writeFile.gIsPosAndSignif);
			array = SingleCellUtil.setValue(array, writeFile.G_PROCESSED_SIG_ERROR, writeFile.gProcessedSigError);
			array = SingleCellUtil.setValue(array, writeFile.G_MEDIAN_SIGNAL, writeFile.gMedianSignal);
			array = SingleCellUtil.setValue(array, writeFile.G_BG_MEDIAN_SIGNAL, writeFile.gBGMedianSignal);
			array = SingleCellUtil.setValue(array, writeFile.G_BG_PIXS_DEV, writeFile.gBGPixSDev);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_SATURATED, writeFile.gIsSaturated);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_FEAT_NON_UNIF_OL, writeFile.gIsFeatNonUnifOL);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_BG_NON_UNIF_OL, writeFile.gIsBGNonUnifOL);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_FEAT_POP_NOL, writeFile.gIsFeatPopnOL);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_BG_POP_NOL, writeFile.gIsBGPopnOL);
			array = SingleCellUtil.setValue(array, writeFile.G_BG_SUB_SIGNAL, writeFile.gBGSubSignal);
			array = SingleCellUtil.setValue(array, writeFile.G_IS_WELL_ABOVE_BG, writeFile.gIsWellAboveBG);
			array = SingleCellUtil.setValue(array, writeFile.G_BG_MEAN_SIGNAL, writeFile.gBGMeanSignal);
			array = SingleCellUtil.setValue(array, writeFile.LOG_RATIO, writeFile.logRatio);

		} catch (Exception e) {
			// A failure at any step is only logged. Fields and columns set before it keep their
			// new values, and the returned array holds every setValue result obtained so far.
			log.error("doColumnOperations() : Error occured while swapping values for Red/Red channel --> "
					+ new SingleCellException(e));
		}

		return array;
	}

	/**
	 * Copies the read file's red block metrics, their in-range flags and three red control
	 * statistics into writeFile's green fields, then writes green and red header columns.
	 */
	@Override
	public String[] doHeaderOperations(String[] array, SingleCellFile readFile, SingleCellFile writeFile) {
		try {

			// replicate R channel block metrics in G
			writeFile.metric_gRepro = readFile.metric_rRepro;
			writeFile.metric_g_BGNoise = readFile.metric_r_BGNoise;
			writeFile.metric_g_Signal2Noise = readFile.metric_r_Signal2Noise;
			writeFile.metric_g_SignalIntensity = readFile.metric_r_SignalIntensity;
			writeFile.metric_gRepro_IsInRange = readFile.metric_rRepro_IsInRange;
			writeFile.metric_g_BGNoise_IsInRange = readFile.metric_r_BGNoise_IsInRange;
			writeFile.metric_g_Signal2Noise_IsInRange = readFile.metric_r_Signal2Noise_IsInRange;
			writeFile.metric_g_SignalIntensity_IsInRange = readFile.metric_r_SignalIntensity_IsInRange;
			writeFile.gNonCtrlMedPrcntCVBGSubSig = readFile.rNonCtrlMedPrcntCVBGSubSig;
			writeFile.gNonCtrl50PrcntBGSubSig = readFile.rNonCtrl50PrcntBGSubSig;
			writeFile.gNegCtrlSDevBGSubSig = readFile.rNegCtrlSDevBGSubSig;

			// set value for green and red channels
			array = SingleCellUtil.setValue(array, writeFile.G_BG_NOISE, writeFile.metric_g_BGNoise);
			// The red metric columns are rewritten from writeFile's own red fields, which this
			// method leaves unchanged.
			array = SingleCellUtil.setValue(array, writeFile.R_REPRO, writeFile.metric_rRepro);
			array = SingleCellUtil.setValue(array, writeFile.R_BG_NOISE, writeFile.metric_r_BGNoise);
			array = SingleCellUtil.setValue(array, writeFile.R_SIGNAL_2_NOISE, writeFile.metric_r_Signal2Noise);
			array = SingleCellUtil.setValue(array, writeFile.R_SIGNAL_INTENSITY, writeFile.metric_r_SignalIntensity);

			array = SingleCellUtil.setValue(array, writeFile.G_SIGNAL_2_NOISE, writeFile.metric_g_Signal2Noise);
			array = SingleCellUtil.setValue(array, writeFile.G_SIGNAL_INTENSITY, writeFile.metric_g_SignalIntensity);
			array = SingleCellUtil.setValue(array, writeFile.G_REPRO, writeFile.metric_gRepro);
			// In-range flags and the three control statistics go through setValueWithoutRoundOff,
			// while the metric values above use setValue.
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_SIGNAL_2_NOISE_IS_IN_RANGE,
					writeFile.metric_g_Signal2Noise_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_SIGNAL_INTENSITY_IS_IN_RANGE,
					writeFile.metric_g_SignalIntensity_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_REPRO_IS_IN_RANGE,
					writeFile.metric_gRepro_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_NEG_CTRLS_DEV_BG_SUB_SIG,
					writeFile.gNegCtrlSDevBGSubSig);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_NON_CTRL_50_PRCNT_BG_SUB_SIG,
					writeFile.gNonCtrl50PrcntBGSubSig);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG,
					writeFile.gNonCtrlMedPrcntCVBGSubSig);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.G_BG_NOISE_IS_IN_RANGE,
					writeFile.metric_g_BGNoise_IsInRange);

			// set value for red channels
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.R_REPRO_IS_IN_RANGE,
					writeFile.metric_rRepro_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.R_BG_NOISE_IS_IN_RANGE,
					writeFile.metric_r_BGNoise_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.R_SIGNAL_2_NOISE_IS_IN_RANGE,
					writeFile.metric_r_Signal2Noise_IsInRange);
			array = SingleCellUtil.setValueWithoutRoundOff(array, writeFile.R_SIGNAL_INTENSITY_IS_IN_RANGE,
					writeFile.metric_r_SignalIntensity_IsInRange);

		} catch (Exception e) {
			log.error("doHeaderOperations() : Error occured while swapping values for Red/Red channel --> "
					+ new SingleCellException(e));
		}

		return array;
	}

}
