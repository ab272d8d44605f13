/*
 * Abstract base for one tabular input file whose public fields hold the values and flags of the
 * current row, in paired g and r forms, plus file-level quality metrics. Subclasses decide how a
 * header array and row data fill these fields through the abstract header and row methods.
 */
package com.telvizo.ivf;

public abstract class SingleCellFile extends ColumnsIndex {
	public double rProcessedSignal, gProcessedSignal, gProcessedSigError, rProcessedSigError, gMedianSignal,
			rMedianSignal, gBGMedianSignal, rBGMedianSignal, gBGPixSDev, rBGPixSDev, gBGMeanSignal, rBGMeanSignal,
			logRatio, gBGSubSignal, rBGSubSignal;
	/**
	 * Flags are held as ints; SingleCellStrategy.getBooleanValue reads any non-zero value as true.
	 */
	public int rIsPosAndSignif, gIsPosAndSignif, gIsSaturated, rIsSaturated, gIsFeatNonUnifOL, rIsFeatNonUnifOL,
			gIsBGNonUnifOL, rIsBGNonUnifOL, gIsFeatPopnOL, rIsFeatPopnOL, gIsBGPopnOL, rIsBGPopnOL, gIsWellAboveBG,
			rIsWellAboveBG, featureNo;

	public double metric_g_BGNoise, metric_g_Signal2Noise, metric_g_SignalIntensity, metric_gRepro, metric_r_BGNoise,
			metric_r_Signal2Noise, metric_r_SignalIntensity, metric_rRepro;

	public double anyColorPrcntFeatNonUnifOL, gNonCtrlMedPrcntCVBGSubSig, gNonCtrl50PrcntBGSubSig, gNegCtrlSDevBGSubSig,
			rNonCtrlMedPrcntCVBGSubSig, rNegCtrlSDevBGSubSig, rNonCtrl50PrcntBGSubSig, restrictionControl;
	public int isGoodGrid;

	/**
	 * Each _IsInRange int pairs by name with one of the metric_ doubles declared above.
	 */
	public int metric_g_BGNoise_IsInRange, metric_g_Signal2Noise_IsInRange, metric_g_SignalIntensity_IsInRange,
			metric_gRepro_IsInRange, metric_r_BGNoise_IsInRange, metric_r_Signal2Noise_IsInRange,
			metric_r_SignalIntensity_IsInRange, metric_rRepro_IsInRange;

	public abstract void setHeaders(String[] header);

	public abstract void calculateColumnsIndexs(String[] header);
	

	public abstract void calculateHeaderIndexs(String[] header);

	public abstract void setCurrentRow(int lineNumber);

	/**
	 * Overload that takes an already split row instead of a line number.
	 */
	public abstract void setCurrentRow(String array2[]);

	public abstract String nextLine();

}
