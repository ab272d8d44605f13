/*
 * Reads a tab-separated sample file one line at a time and turns its header and data rows into
 * numeric fields held by the parent class. Callers pull lines through nextLine and split them on
 * tabs. The workflow executor passes the name row at line index 5 to calculateHeaderIndexs, the
 * value row at index 6 to setHeaders, the column-name row at index 9 to calculateColumnsIndexs,
 * and each later row starting with DATA to setCurrentRow. Each set of indexes must be computed
 * before the row that uses it, since the value methods read columns by those stored positions.
 */
package com.telvizo.ivf;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

//This is a subclass of SingleCellFile for the data stored in sample file.
//It extends SingleCellFile class and implements the methods of the parent class
//for setting up the sampleFile header and column indexes and values in the memory 

public class SampleFile extends SingleCellFile{
	/**
	 * One logger for the class, shared by all instances.
	 */
	private static Logger log = Logger.getLogger(SampleFile.class.getName()); 
	
	/**
	 * Opened once in the constructor and read sequentially by nextLine; each call consumes one
	 * line, so earlier rows cannot be read again.
	 */
	private BufferedReader brSample;
	
	/**
	 * The reader is opened eagerly, so the file must exist when the object is built; a missing
	 * file is only logged, the constructor still returns, and the reader is left null.
	 */
	public SampleFile(String sampleFilePath) {
		log.debug("SampleFile() : Initializing sample file data");	
		
		try {
			brSample = new BufferedReader(new FileReader(sampleFilePath));			
		}
		catch(FileNotFoundException e) {
			// The exception is wrapped only to build the log text and is not thrown, so callers
			// get no signal beyond the log.
			log.error("SampleFile() : Error occured while reading sample file --> " +  new SingleCellException(e));						
		}

	}
	
	/**
	 * Maps each data column name to its position in the column-name row and stores it in the
	 * parent's index fields. setCurrentRow relies on these, so this must run before any DATA row
	 * is parsed. Lookup is by name through SingleCellUtil.getIndex, so the column order can differ
	 * between files.
	 */
	@Override
	public void calculateColumnsIndexs(String[] header)
	{
		log.debug("calculateColumnsIndexs() : calculating sample file data column indexes");
		
		G_PROCESSED_SIGNAL = SingleCellUtil.getIndex(header, "gProcessedSignal");
		R_PROCESSED_SIGNAL = SingleCellUtil.getIndex(header, "rProcessedSignal");
		G_IS_POS_AND_SIGNIF = SingleCellUtil.getIndex(header, "gIsPosAndSignif");
		R_IS_POS_AND_SIGNIF = SingleCellUtil.getIndex(header, "rIsPosAndSignif");
		G_PROCESSED_SIG_ERROR = SingleCellUtil.getIndex(header, "gProcessedSigError");
		R_PROCESSED_SIG_ERROR = SingleCellUtil.getIndex(header, "rProcessedSigError");
		G_MEDIAN_SIGNAL = SingleCellUtil.getIndex(header, "gMedianSignal");
		R_MEDIAN_SIGNAL = SingleCellUtil.getIndex(header, "rMedianSignal");
		G_BG_MEDIAN_SIGNAL = SingleCellUtil.getIndex(header, "gBGMedianSignal");
		R_BG_MEDIAN_SIGNAL = SingleCellUtil.getIndex(header, "rBGMedianSignal");
		G_BG_PIXS_DEV = SingleCellUtil.getIndex(header, "gBGPixSDev");
		R_BG_PIXS_DEV = SingleCellUtil.getIndex(header, "rBGPixSDev");
		G_IS_SATURATED = SingleCellUtil.getIndex(header, "gIsSaturated");
		R_IS_SATURATED = SingleCellUtil.getIndex(header, "rIsSaturated");
		G_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(header, "gIsFeatNonUnifOL");
		R_IS_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(header, "rIsFeatNonUnifOL");
		G_IS_BG_NON_UNIF_OL = SingleCellUtil.getIndex(header, "gIsBGNonUnifOL");
		R_IS_BG_NON_UNIF_OL = SingleCellUtil.getIndex(header, "rIsBGNonUnifOL");
		G_IS_FEAT_POP_NOL = SingleCellUtil.getIndex(header, "gIsFeatPopnOL");
		R_IS_FEAT_POP_NOL = SingleCellUtil.getIndex(header, "rIsFeatPopnOL");
		G_IS_BG_POP_NOL = SingleCellUtil.getIndex(header, "gIsBGPopnOL");
		R_IS_BG_POP_NOL = SingleCellUtil.getIndex(header, "rIsBGPopnOL");
		G_BG_SUB_SIGNAL = SingleCellUtil.getIndex(header, "gBGSubSignal");
		R_BG_SUB_SIGNAL = SingleCellUtil.getIndex(header, "rBGSubSignal");
		G_IS_WELL_ABOVE_BG = SingleCellUtil.getIndex(header, "gIsWellAboveBG");
		R_IS_WELL_ABOVE_BG = SingleCellUtil.getIndex(header, "rIsWellAboveBG");
		G_BG_MEAN_SIGNAL = SingleCellUtil.getIndex(header, "gBGMeanSignal");
		R_BG_MEAN_SIGNAL = SingleCellUtil.getIndex(header, "rBGMeanSignal");
		// FEATURE_NO is also read directly by the executor's external-reference path, which uses
		// that column of each DATA row to select the matching reference row.
		FEATURE_NO = SingleCellUtil.getIndex(header, "FeatureNum");
		LOG_RATIO = SingleCellUtil.getIndex(header, "LogRatio");
	}
	
	/**
	 * Same name-to-position lookup, applied to the header-name row that precedes the single
	 * header-value row; setHeaders reads its values with these indexes, so this call must come
	 * first.
	 */
	@Override
	public void calculateHeaderIndexs(String[] header)
	{
		log.debug("calculateHeaderIndexs() : calculating sample file header column indexes");		
		IS_GOOD_GRID = SingleCellUtil.getIndex(header, "IsGoodGrid");
		ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = SingleCellUtil.getIndex(header, "AnyColorPrcntFeatNonUnifOL");
		G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = SingleCellUtil.getIndex(header, "gNonCtrlMedPrcntCVBGSubSig");
		G_NON_CTRL_50_PRCNT_BG_SUB_SIG = SingleCellUtil.getIndex(header, "gNonCtrl50PrcntBGSubSig");
		G_NEG_CTRLS_DEV_BG_SUB_SIG = SingleCellUtil.getIndex(header, "gNegCtrlSDevBGSubSig");
		R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = SingleCellUtil.getIndex(header, "rNonCtrlMedPrcntCVBGSubSig");
		R_NON_CTRL_50_PRCNT_BG_SUB_SIG = SingleCellUtil.getIndex(header, "rNonCtrl50PrcntBGSubSig");
		R_NEG_CTRLS_DEV_BG_SUB_SIG = SingleCellUtil.getIndex(header, "rNegCtrlSDevBGSubSig");
		RESTRICTION_CONTROL = SingleCellUtil.getIndex(header, "rBGMeanSignal");
		
		// The Metric_ entries are looked up in the same header row as the grid statistics above,
		// so both groups share one row of positions.
		G_REPRO = SingleCellUtil.getIndex(header, "Metric_gRepro");
		R_REPRO = SingleCellUtil.getIndex(header, "Metric_rRepro");
		G_BG_NOISE = SingleCellUtil.getIndex(header,"Metric_g_BGNoise");
		R_BG_NOISE = SingleCellUtil.getIndex(header, "Metric_r_BGNoise");
		G_SIGNAL_INTENSITY = SingleCellUtil.getIndex(header, "Metric_g_SignalIntensity");
		R_SIGNAL_INTENSITY = SingleCellUtil.getIndex(header, "Metric_r_SignalIntensity");
		G_SIGNAL_2_NOISE = SingleCellUtil.getIndex(header, "Metric_g_Signal2Noise");
		R_SIGNAL_2_NOISE = SingleCellUtil.getIndex(header, "Metric_r_Signal2Noise");
		
		// Each IsInRange flag has its own column, found separately from the metric value it
		// belongs to.
		G_REPRO_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_gRepro_IsInRange");
		R_REPRO_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_rRepro_IsInRange");
		
		G_BG_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(header,"Metric_g_BGNoise_IsInRange");
		R_BG_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_r_BGNoise_IsInRange");
	
		G_SIGNAL_INTENSITY_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_g_SignalIntensity_IsInRange");
		R_SIGNAL_INTENSITY_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_r_SignalIntensity_IsInRange");
	
		G_SIGNAL_2_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_g_Signal2Noise_IsInRange");
		R_SIGNAL_2_NOISE_IS_IN_RANGE = SingleCellUtil.getIndex(header, "Metric_r_Signal2Noise_IsInRange");
	}

	/**
	 * Parses one DATA row into the per-row fields, converting flags with Integer.parseInt and
	 * measurements with Double.parseDouble. Fields are assigned in order, so if a value fails to
	 * parse, for example "0.5" in an integer flag column, the fields before it hold this row's
	 * values while those after it keep the previous row's. The failure is logged and not rethrown,
	 * and the executor still applies its channel operations to the row.
	 */
	@Override
	public void setCurrentRow(String[] columns)
	{		
		try {			
			gProcessedSignal = Double.parseDouble(columns[G_PROCESSED_SIGNAL]);
			rProcessedSignal = Double.parseDouble(columns[R_PROCESSED_SIGNAL]);
			gIsPosAndSignif = Integer.parseInt(columns[G_IS_POS_AND_SIGNIF]);
			rIsPosAndSignif = Integer.parseInt(columns[R_IS_POS_AND_SIGNIF]);
			gProcessedSigError = Double.parseDouble(columns[G_PROCESSED_SIG_ERROR]);
			rProcessedSigError = Double.parseDouble(columns[R_PROCESSED_SIG_ERROR]);
			gMedianSignal = Double.parseDouble(columns[G_MEDIAN_SIGNAL]);
			rMedianSignal = Double.parseDouble(columns[R_MEDIAN_SIGNAL]);
			gBGMedianSignal = Double.parseDouble(columns[G_BG_MEDIAN_SIGNAL]);
			rBGMedianSignal = Double.parseDouble(columns[R_BG_MEDIAN_SIGNAL]);
			gBGPixSDev = Double.parseDouble(columns[G_BG_PIXS_DEV]);
			rBGPixSDev = Double.parseDouble(columns[R_BG_PIXS_DEV]);
			gIsSaturated = Integer.parseInt(columns[G_IS_SATURATED]);
			rIsSaturated = Integer.parseInt(columns[R_IS_SATURATED]);
			gIsFeatNonUnifOL = Integer.parseInt(columns[G_IS_FEAT_NON_UNIF_OL]);
			rIsFeatNonUnifOL = Integer.parseInt(columns[R_IS_FEAT_NON_UNIF_OL]);
			gIsBGNonUnifOL = Integer.parseInt(columns[G_IS_BG_NON_UNIF_OL]);
			rIsBGNonUnifOL = Integer.parseInt(columns[R_IS_BG_NON_UNIF_OL]);
			gIsFeatPopnOL = Integer.parseInt(columns[G_IS_FEAT_POP_NOL]);
			rIsFeatPopnOL = Integer.parseInt(columns[R_IS_FEAT_POP_NOL]);
			gIsBGPopnOL = Integer.parseInt(columns[G_IS_BG_POP_NOL]);
			rIsBGPopnOL = Integer.parseInt(columns[R_IS_BG_POP_NOL]);
			gBGSubSignal = Double.parseDouble(columns[G_BG_SUB_SIGNAL]);
			rBGSubSignal = Double.parseDouble(columns[R_BG_SUB_SIGNAL]);
			gIsWellAboveBG = Integer.parseInt(columns[G_IS_WELL_ABOVE_BG]);
			rIsWellAboveBG = Integer.parseInt(columns[R_IS_WELL_ABOVE_BG]);
			gBGMeanSignal = Double.parseDouble(columns[G_BG_MEAN_SIGNAL]);
			rBGMeanSignal = Double.parseDouble(columns[R_BG_MEAN_SIGNAL]);
			featureNo = Integer.parseInt(columns[FEATURE_NO]);
			logRatio = Double.parseDouble(columns[LOG_RATIO]);
		}
		catch(Exception e){
			log.error("setCurrentRow() : Error occured while setting row values in variable --> " +new SingleCellException(e));
		} 
	}
	
	@Override
	public void setCurrentRow(int index) {		
	}
	
	/**
	 * Reads the header-value row using the positions from calculateHeaderIndexs, converting
	 * through SingleCellUtil helpers rather than direct parsing, so the conversion rules for these
	 * values live in that utility.
	 */
	@Override
	public void setHeaders(String[] columns)
	{
		log.debug("setHeaders() : setting sample file header data.");		
		
		// These values feed the channel strategy's doHeaderOperations, which the executor calls
		// right after this method on the same row.
		isGoodGrid = SingleCellUtil.getIntValue(columns, IS_GOOD_GRID);
		anyColorPrcntFeatNonUnifOL = SingleCellUtil.getDoubleValue(columns, ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL);
		gNonCtrlMedPrcntCVBGSubSig = SingleCellUtil.getDoubleValue(columns, G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG);
		gNonCtrl50PrcntBGSubSig = SingleCellUtil.getDoubleValue(columns, G_NON_CTRL_50_PRCNT_BG_SUB_SIG);
		gNegCtrlSDevBGSubSig = SingleCellUtil.getDoubleValue(columns, G_NEG_CTRLS_DEV_BG_SUB_SIG);
		rNonCtrlMedPrcntCVBGSubSig = SingleCellUtil.getDoubleValue(columns, R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG);
		rNonCtrl50PrcntBGSubSig = SingleCellUtil.getDoubleValue(columns, R_NON_CTRL_50_PRCNT_BG_SUB_SIG);
		rNegCtrlSDevBGSubSig = SingleCellUtil.getDoubleValue(columns, R_NEG_CTRLS_DEV_BG_SUB_SIG);
		rBGMeanSignal = SingleCellUtil.getDoubleValue(columns, R_BG_MEAN_SIGNAL);
		
		metric_gRepro = SingleCellUtil.getDoubleValue(columns, G_REPRO);
		metric_rRepro = SingleCellUtil.getDoubleValue(columns, R_REPRO);
		metric_g_BGNoise = SingleCellUtil.getDoubleValue(columns, G_BG_NOISE);
		metric_r_BGNoise = SingleCellUtil.getDoubleValue(columns, R_BG_NOISE); 
		metric_g_SignalIntensity = SingleCellUtil.getDoubleValue(columns, G_SIGNAL_INTENSITY); 
		metric_r_SignalIntensity = SingleCellUtil.getDoubleValue(columns, R_SIGNAL_INTENSITY); 
		metric_g_Signal2Noise = SingleCellUtil.getDoubleValue(columns, G_SIGNAL_2_NOISE); 
		metric_r_Signal2Noise = SingleCellUtil.getDoubleValue(columns, R_SIGNAL_2_NOISE); 
		
		// Range flags are read as integers, unlike the metric values they accompany.
		metric_gRepro_IsInRange = SingleCellUtil.getIntValue(columns,G_REPRO_IS_IN_RANGE);
		metric_rRepro_IsInRange = SingleCellUtil.getIntValue(columns,R_REPRO_IS_IN_RANGE);
		metric_g_BGNoise_IsInRange = SingleCellUtil.getIntValue(columns,G_BG_NOISE_IS_IN_RANGE);
		metric_r_BGNoise_IsInRange = SingleCellUtil.getIntValue(columns,R_BG_NOISE_IS_IN_RANGE);
		metric_g_SignalIntensity_IsInRange = SingleCellUtil.getIntValue(columns,G_SIGNAL_INTENSITY_IS_IN_RANGE);
		metric_r_SignalIntensity_IsInRange = SingleCellUtil.getIntValue(columns,R_SIGNAL_INTENSITY_IS_IN_RANGE);		
		metric_g_Signal2Noise_IsInRange= SingleCellUtil.getIntValue(columns,G_SIGNAL_2_NOISE_IS_IN_RANGE);
		metric_r_Signal2Noise_IsInRange= SingleCellUtil.getIntValue(columns,R_SIGNAL_2_NOISE_IS_IN_RANGE);
	}

	/**
	 * Returns the next raw line without its terminator, or null at end of file; the executor's
	 * loops stop on null. A read error is logged and also yields null, so callers cannot tell a
	 * failed read from a finished file.
	 */
	@Override
	public String nextLine() {
		
		try {
			return brSample.readLine();
		} catch (IOException e) {
			log.error("setCurrentRow() : Error occured while reading next line in sample file --> " + new SingleCellException(e));	
		}
		return null;
	}
}
