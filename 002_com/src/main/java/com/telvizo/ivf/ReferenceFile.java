/*
 * Reads a reference data file line by line and copies its named columns and header fields into the
 * measurement fields inherited from SingleCellFile. A caller first passes the column-name row to
 * calculateColumnsIndexs and the header-name row to calculateHeaderIndexs, which record where each
 * name sits. Only after that can setCurrentRow and setHeaders read values at those positions.
 * nextLine supplies raw lines from one reader opened in the constructor, and splitting a line into
 * the String arrays these methods take is left to the caller.
 */
package com.telvizo.ivf;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ReferenceFile extends SingleCellFile {
	private static Logger log = Logger.getLogger(ReferenceFile.class.getName());

	/**
	 * Reader shared by every nextLine call; it stays null when the constructor could not open the
	 * file.
	 */
	private BufferedReader br;

	/**
	 * Opens the file at once; a missing file is only logged, so construction succeeds even for a
	 * bad path.
	 */
	public ReferenceFile(String filePath) {
		log.debug("ReferenceFile() : Initializing reference file data");
		try {
			br = new BufferedReader(new FileReader(filePath));
		} catch (FileNotFoundException e) {
			log.error("ReferenceFile() : Error occured while reading reference file --> " + new SingleCellException(e));
		}
	}

	/**
	 * Looks up each wanted column name in the column-name row with SingleCellUtil.getIndex and
	 * stores the position in the inherited index fields. setCurrentRow reuses these positions for
	 * every data row, so this must run before any row is parsed and again whenever the column
	 * layout changes.
	 */
	@Override
	public void calculateColumnsIndexs(String[] columnNames) {
		log.debug("calculateColumnsIndexs() : calculating reference file data column indexes");
		G_PROCESSED_SIGNAL = SingleCellUtil.getIndex(columnNames, "gProcessedSignal");
		R_PROCESSED_SIGNAL = SingleCellUtil.getIndex(columnNames, "rProcessedSignal");
		G_IS_POS_AND_SIGNIF = SingleCellUtil.getIndex(columnNames, "gIsPosAndSignif");
		R_IS_POS_AND_SIGNIF = SingleCellUtil.getIndex(columnNames, "rIsPosAndSignif");
		G_PROCESSED_SIG_ERROR = SingleCellUtil.getIndex(columnNames, "gProcessedSigError");
		R_PROCESSED_SIG_ERROR = SingleCellUtil.getIndex(columnNames, "rProcessedSigError");
		G_MEDIAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "gMedianSignal");
		R_MEDIAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "rMedianSignal");
		G_BG_MEDIAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "gBGMedianSignal");
		R_BG_MEDIAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "rBGMedianSignal");
		G_BG_PIXS_DEV = SingleCellUtil.getIndex(columnNames, "gBGPixSDev");
		R_BG_PIXS_DEV = SingleCellUtil.getIndex(columnNames, "rBGPixSDev");
		G_IS_SATURATED = SingleCellUtil.getIndex(columnNames, "gIsSaturated");
		R_IS_SATURATED = SingleCellUtil.getIndex(columnNames, "rIsSaturated");
		G_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(columnNames, "gIsFeatNonUnifOL");
		R_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(columnNames, "rIsFeatNonUnifOL");
		G_IS_BG_NON_UNIF_OL = SingleCellUtil.getIndex(columnNames, "gIsBGNonUnifOL");
		R_IS_BG_NON_UNIF_OL = SingleCellUtil.getIndex(columnNames, "rIsBGNonUnifOL");
		G_IS_FEAT_POP_NOL = SingleCellUtil.getIndex(columnNames, "gIsFeatPopnOL");
		R_IS_FEAT_POP_NOL = SingleCellUtil.getIndex(columnNames, "rIsFeatPopnOL");
		G_IS_BG_POP_NOL = SingleCellUtil.getIndex(columnNames, "gIsBGPopnOL");
		R_IS_BG_POP_NOL = SingleCellUtil.getIndex(columnNames, "rIsBGPopnOL");
		G_BG_SUB_SIGNAL = SingleCellUtil.getIndex(columnNames, "gBGSubSignal");
		R_BG_SUB_SIGNAL = SingleCellUtil.getIndex(columnNames, "rBGSubSignal");
		G_IS_WELL_ABOVE_BG = SingleCellUtil.getIndex(columnNames, "gIsWellAboveBG");
		R_IS_WELL_ABOVE_BG = SingleCellUtil.getIndex(columnNames, "rIsWellAboveBG");
		G_BG_MEAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "gBGMeanSignal");
		R_BG_MEAN_SIGNAL = SingleCellUtil.getIndex(columnNames, "rBGMeanSignal");
	}

	/**
	 * Same lookup for the header-name row; setHeaders reads values at these positions, so it must
	 * be called after this.
	 */
	@Override
	public void calculateHeaderIndexs(String[] headerNames) {
		log.debug("calculateHeaderIndexs() : calculating reference file header column indexes");
		IS_GOOD_GRID = SingleCellUtil.getIndex(headerNames, "IsGoodGrid");
		ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(headerNames, "AnyColorPrcntFeatNonUnifOL");
		G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "gNonCtrlMedPrcntCVBGSubSig");
		G_NON_CTRL_50_PRCNT_BG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "gNonCtrl50PrcntBGSubSig");
		G_NEG_CTRLS_DEV_BG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "gNegCtrlSDevBGSubSig");

		R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "rNonCtrlMedPrcntCVBGSubSig");
		R_NON_CTRL_50_PRCNT_BG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "rNonCtrl50PrcntBGSubSig");
		R_NEG_CTRLS_DEV_BG_SUB_SIG = SingleCellUtil.getIndex(headerNames, "rNegCtrlSDevBGSubSig");

		// RESTRICTION_CONTROL is found by the header name rBGMeanSignal, the same name used for
		// the R_BG_MEAN_SIGNAL column.
		RESTRICTION_CONTROL = SingleCellUtil.getIndex(headerNames, "rBGMeanSignal");

		G_REPRO = SingleCellUtil.getIndex(headerNames, "Metric_gRepro");
		R_REPRO = SingleCellUtil.getIndex(headerNames, "Metric_rRepro");
		G_BG_NOISE = SingleCellUtil.getIndex(headerNames, "Metric_g_BGNoise");
		R_BG_NOISE = SingleCellUtil.getIndex(headerNames, "Metric_r_BGNoise");
		G_SIGNAL_INTENSITY = SingleCellUtil.getIndex(headerNames, "Metric_g_SignalIntensity");
		R_SIGNAL_INTENSITY = SingleCellUtil.getIndex(headerNames, "Metric_r_SignalIntensity");
		G_SIGNAL_2_NOISE = SingleCellUtil.getIndex(headerNames, "Metric_g_Signal2Noise");
		R_SIGNAL_2_NOISE = SingleCellUtil.getIndex(headerNames, "Metric_r_Signal2Noise");
		G_REPRO_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_gRepro_IsInRange");
		R_REPRO_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_rRepro_IsInRange");
		G_BG_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_g_BGNoise_IsInRange");
		R_BG_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_r_BGNoise_IsInRange");
		G_SIGNAL_INTENSITY_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_g_SignalIntensity_IsInRange");
		R_SIGNAL_INTENSITY_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_r_SignalIntensity_IsInRange");
		G_SIGNAL_2_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_g_Signal2Noise_IsInRange");
		R_SIGNAL_2_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(headerNames, "Metric_r_Signal2Noise_IsInRange");

	}

	/**
	 * Copies one split data row into the per-row fields using the positions from
	 * calculateColumnsIndexs. Fields are assigned in order, so if one value fails, the fields
	 * before it already hold the new row while those after it still hold the previous row's
	 * values.
	 */
	@Override
	public void setCurrentRow(String[] values) {
		try {
			this.gProcessedSignal = Double.parseDouble(values[G_PROCESSED_SIGNAL]);
			this.rProcessedSignal = Double.parseDouble(values[R_PROCESSED_SIGNAL]);
			// Flag columns go through Integer.parseInt, which rejects decimals: "1" gives 1 but
			// "1.0" throws NumberFormatException, whereas signal columns accept "1.0" or "1e3"
			// through Double.parseDouble.
			this.gIsPosAndSignif = Integer.parseInt(values[G_IS_POS_AND_SIGNIF]);
			this.rIsPosAndSignif = Integer.parseInt(values[R_IS_POS_AND_SIGNIF]);
			this.gProcessedSigError = Double.parseDouble(values[G_PROCESSED_SIG_ERROR]);
			this.rProcessedSigError = Double.parseDouble(values[R_PROCESSED_SIG_ERROR]);
			this.gMedianSignal = Double.parseDouble(values[G_MEDIAN_SIGNAL]);
			this.rMedianSignal = Double.parseDouble(values[R_MEDIAN_SIGNAL]);
			this.gBGMedianSignal = Double.parseDouble(values[G_BG_MEDIAN_SIGNAL]);
			this.rBGMedianSignal = Double.parseDouble(values[R_BG_MEDIAN_SIGNAL]);
			this.gBGPixSDev = Double.parseDouble(values[G_BG_PIXS_DEV]);
			this.rBGPixSDev = Double.parseDouble(values[R_BG_PIXS_DEV]);
			this.gIsSaturated = Integer.parseInt(values[G_IS_SATURATED]);
			this.rIsSaturated = Integer.parseInt(values[R_IS_SATURATED]);
			this.gIsFeatNonUnifOL = Integer.parseInt(values[G_IS_FEAT_NON_UNIF_OL]);
			this.rIsFeatNonUnifOL = Integer.parseInt(values[R_IS_FEAT_NON_UNIF_OL]);
			this.gIsBGNonUnifOL = Integer.parseInt(values[G_IS_BG_NON_UNIF_OL]);
			this.rIsBGNonUnifOL = Integer.parseInt(values[R_IS_BG_NON_UNIF_OL]);
			this.gIsFeatPopnOL = Integer.parseInt(values[G_IS_FEAT_POP_NOL]);
			this.rIsFeatPopnOL = Integer.parseInt(values[R_IS_FEAT_POP_NOL]);
			this.gIsBGPopnOL = Integer.parseInt(values[G_IS_BG_POP_NOL]);
			this.rIsBGPopnOL = Integer.parseInt(values[R_IS_BG_POP_NOL]);
			this.gBGSubSignal = Double.parseDouble(values[G_BG_SUB_SIGNAL]);
			this.rBGSubSignal = Double.parseDouble(values[R_BG_SUB_SIGNAL]);
			this.gIsWellAboveBG = Integer.parseInt(values[G_IS_WELL_ABOVE_BG]);
			this.rIsWellAboveBG = Integer.parseInt(values[R_IS_WELL_ABOVE_BG]);
			this.gBGMeanSignal = Double.parseDouble(values[G_BG_MEAN_SIGNAL]);
			this.rBGMeanSignal = Double.parseDouble(values[R_BG_MEAN_SIGNAL]);
		} catch (Exception e) {
			// Any failure, such as a non-numeric value or a row shorter than a stored position
			// (ArrayIndexOutOfBoundsException), is logged and then rethrown as
			// IllegalArgumentException with the original cause, so the caller decides whether to
			// skip the row or stop.
			log.error("setCurrentRow() : Error occured while setting row values in variable --> " + new SingleCellException(e));
			throw new IllegalArgumentException("setCurrentRow() : invalid reference file row", e);
		}
	}

	/**
	 * Returns the next line without its line terminator, or null once the end of the file is
	 * reached.
	 */
	@Override
	public String nextLine() {
		try {
			return br.readLine();
		} catch (IOException e) {
			log.error("nextLine() : Error occured while reading next line in reference file --> " + new SingleCellException(e));
			// An IOException also yields null, so a caller looping until null stops on a read
			// error exactly as it would at the end of the file.
			return null;
		}
	}

	/** Unused in reference file. */
	@Override
	public void setCurrentRow(int index) {
	}

	/**
	 * Fills the file-level summary fields from one header value row, using positions from
	 * calculateHeaderIndexs. Flag-like entries such as IsGoodGrid and the IsInRange metrics are
	 * read as ints and the rest as doubles, and the conversion is left to
	 * SingleCellUtil.getIntValue and getDoubleValue.
	 */
	@Override
	public void setHeaders(String[] headerValues) {
		log.debug("setHeaders() : setting reference file header data.");
		this.isGoodGrid = SingleCellUtil.getIntValue(headerValues, IS_GOOD_GRID);
		this.anyColorPrcntFeatNonUnifOL = SingleCellUtil.getDoubleValue(headerValues, ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL);
		this.gNonCtrlMedPrcntCVBGSubSig = SingleCellUtil.getDoubleValue(headerValues, G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG);
		this.gNonCtrl50PrcntBGSubSig = SingleCellUtil.getDoubleValue(headerValues, G_NON_CTRL_50_PRCNT_BG_SUB_SIG);
		this.gNegCtrlSDevBGSubSig = SingleCellUtil.getDoubleValue(headerValues, G_NEG_CTRLS_DEV_BG_SUB_SIG);

		this.rNonCtrlMedPrcntCVBGSubSig = SingleCellUtil.getDoubleValue(headerValues, R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG);
		this.rNonCtrl50PrcntBGSubSig = SingleCellUtil.getDoubleValue(headerValues, R_NON_CTRL_50_PRCNT_BG_SUB_SIG);
		this.rNegCtrlSDevBGSubSig = SingleCellUtil.getDoubleValue(headerValues, R_NEG_CTRLS_DEV_BG_SUB_SIG);

		// rBGMeanSignal is also assigned by setCurrentRow, so whichever of the two methods runs
		// last decides its value.
		this.rBGMeanSignal = SingleCellUtil.getDoubleValue(headerValues, R_BG_MEAN_SIGNAL);

		this.metric_gRepro = SingleCellUtil.getDoubleValue(headerValues, G_REPRO);
		this.metric_rRepro = SingleCellUtil.getDoubleValue(headerValues, R_REPRO);
		this.metric_g_BGNoise = SingleCellUtil.getDoubleValue(headerValues, G_BG_NOISE);
		this.metric_r_BGNoise = SingleCellUtil.getDoubleValue(headerValues, R_BG_NOISE);
		this.metric_g_SignalIntensity = SingleCellUtil.getDoubleValue(headerValues, G_SIGNAL_INTENSITY);
		this.metric_r_SignalIntensity = SingleCellUtil.getDoubleValue(headerValues, R_SIGNAL_INTENSITY);
		this.metric_g_Signal2Noise = SingleCellUtil.getDoubleValue(headerValues, G_SIGNAL_2_NOISE);
		this.metric_r_Signal2Noise = SingleCellUtil.getDoubleValue(headerValues, R_SIGNAL_2_NOISE);
		this.metric_gRepro_IsInRange = SingleCellUtil.getIntValue(headerValues, G_REPRO_IS_IN_RANGE);
		this.metric_rRepro_IsInRange = SingleCellUtil.getIntValue(headerValues, R_REPRO_IS_IN_RANGE);
		this.metric_g_BGNoise_IsInRange = SingleCellUtil.getIntValue(headerValues, G_BG_NOISE_IS_IN_RANGE);
		this.metric_r_BGNoise_IsInRange = SingleCellUtil.getIntValue(headerValues, R_BG_NOISE_IS_IN_RANGE);
		this.metric_g_SignalIntensity_IsInRange = SingleCellUtil.getIntValue(headerValues, G_SIGNAL_INTENSITY_IS_IN_RANGE);
		this.metric_r_SignalIntensity_IsInRange = SingleCellUtil.getIntValue(headerValues, R_SIGNAL_INTENSITY_IS_IN_RANGE);
		this.metric_g_Signal2Noise_IsInRange = SingleCellUtil.getIntValue(headerValues, G_SIGNAL_2_NOISE_IS_IN_RANGE);
		this.metric_r_Signal2Noise_IsInRange = SingleCellUtil.getIntValue(headerValues, R_SIGNAL_2_NOISE_IS_IN_RANGE);
	}

}
