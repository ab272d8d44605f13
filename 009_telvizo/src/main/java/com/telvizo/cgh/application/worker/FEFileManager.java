/*
 * Turns token arrays from a feature file with paired g- and r-prefixed columns into FEFileHeader
 * and FEFileRow objects. It first learns where each named column sits, then reads values by
 * position. A label line goes to calculateColumnsIndexs, calculateHeaderIndexs or
 * calculateHeaderIndexForDesignId, which store column positions in instance fields through
 * getIndex. Later value lines are read with getFEFileRowObject, getFEFileHeaderObject or
 * getDesignId using those stored positions, so each label call must come before the value calls it
 * serves. Header reads turn absent columns into zero, while row reads reject the whole line.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.worker.FEFileHeader;
import com.telvizo.cgh.application.worker.FEFileRow;

/**
 * The index fields are overwritten by each label call, so one instance fed files with different
 * layouts reads later lines with whichever layout was computed last.
 */
public class FEFileManager {
	
	/**
	 * Every column position starts at -1, the same value getIndex returns for a label it cannot
	 * find, so a position never computed and one computed but absent look identical to the readers
	 * below.
	 */
	private int G_PROCESSED_SIGNAL = -1;
	private int R_PROCESSED_SIGNAL = -1;
	private int G_IS_POS_AND_SIGNIF = -1;
	private int R_IS_POS_AND_SIGNIF = -1;	
	private int G_PROCESSED_SIG_ERROR= -1;
	private int R_PROCESSED_SIG_ERROR = -1;	
	private int G_MEDIAN_SIGNAL = -1;
	private int R_MEDIAN_SIGNAL = -1;	
	private int G_BG_MEDIAN_SIGNAL = -1;
	private int R_BG_MEDIAN_SIGNAL = -1;
	private int G_BG_PIXS_DEV = -1;
	private int R_BG_PIXS_DEV = -1;		
	private int G_IS_SATURATED = -1;
	private int R_IS_SATURATED = -1;		
	private int G_IS_FEAT_NON_UNIF_OL = -1;
	private int R_IS_FEAT_NON_UNIF_OL = -1;	
	private int G_IS_BG_NON_UNIF_OL = -1;
	private int R_IS_BG_NON_UNIF_OL = -1;	
	private int G_IS_FEAT_POP_NOL = -1;
	private int R_IS_FEAT_POP_NOL = -1;	
	private int G_IS_BG_POP_NOL = -1;
	private int R_IS_BG_POP_NOL = -1;	
	private int G_BG_SUB_SIGNAL = -1;
	private int R_BG_SUB_SIGNAL = -1;	
	private int G_IS_WELL_ABOVE_BG = -1;
	private int R_IS_WELL_ABOVE_BG = -1;	
	private int G_BG_MEAN_SIGNAL = -1;
	private int R_BG_MEAN_SIGNAL = -1;

	/**
	 * Both are set by calculateColumnsIndexs together with the g/r feature positions and are read
	 * only by getFEFileRowObject.
	 */
	private int FEATURE_NO = -1;
	private int LOG_RATIO = -1;
	
	/**
	 * Positions from here on are set by calculateHeaderIndexs, and getFEFileHeaderObject reads
	 * them with a zero fallback for any that stay -1.
	 */
	private int IS_GOOD_GRID = -1;
	private int ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = -1;	
	private int G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = -1;
	private int G_NON_CTRL_50_PRCNT_BG_SUB_SIG = -1;
	private int G_NEG_CTRLS_DEV_BG_SUB_SIG = -1;
	
	private int R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = -1;
	private int R_NEG_CTRLS_DEV_BG_SUB_SIG = -1;
	private int R_NON_CTRL_50_PRCNT_BG_SUB_SIG = -1;	
	private int RESTRICTION_CONTROL = -1;		
	private int G_REPRO = -1;
	private int G_BG_NOISE = -1;
	private int G_SIGNAL_2_NOISE = -1;
	private int G_SIGNAL_INTENSITY = -1;
	private int G_REPRO_IS_IN_RANGE = -1;
	private int G_BG_NOISE_IS_IN_RANGE = -1;
	private int G_SIGNAL_2_NOISE_IS_IN_RANGE = -1;
	private int G_SIGNAL_INTENSITY_IS_IN_RANGE = -1;

	private int R_REPRO = -1;
	private int R_BG_NOISE = -1;
	private int R_SIGNAL_2_NOISE = -1;
	private int R_SIGNAL_INTENSITY = -1;
	private int R_REPRO_IS_IN_RANGE = -1;
	private int R_BG_NOISE_IS_IN_RANGE = -1;
	private int R_SIGNAL_2_NOISE_IS_IN_RANGE = -1;
	private int R_SIGNAL_INTENSITY_IS_IN_RANGE = -1;	
	
	/**
	 * Unlike the other positions, DESIGN_ID has no initializer, so it starts at 0 and getDesignId
	 * returns the first token of its line until calculateHeaderIndexForDesignId has run.
	 */
	private int DESIGN_ID;
	

	
	//features colum indexes
	public void calculateColumnsIndexs(String[] tokens) {
		
		// Each lookup is a separate linear scan, so this method makes 30 passes over the tokens;
		// the positions depend only on the label line, so one call per label line serves all
		// following data rows. Matching is exact and case-sensitive, so "GProcessedSignal" would
		// leave -1 here.
		G_PROCESSED_SIGNAL = getIndex(tokens,"gProcessedSignal");
		R_PROCESSED_SIGNAL = getIndex(tokens,"rProcessedSignal");
		
		G_IS_POS_AND_SIGNIF = getIndex(tokens,"gIsPosAndSignif");
		R_IS_POS_AND_SIGNIF = getIndex(tokens,"rIsPosAndSignif");
				
		G_PROCESSED_SIG_ERROR = getIndex(tokens,"gProcessedSigError");
		R_PROCESSED_SIG_ERROR = getIndex(tokens,"rProcessedSigError");
		
		G_MEDIAN_SIGNAL = getIndex(tokens,"gMedianSignal");
		R_MEDIAN_SIGNAL = getIndex(tokens,"rMedianSignal");
		
		G_BG_MEDIAN_SIGNAL = getIndex(tokens,"gBGMedianSignal");
		R_BG_MEDIAN_SIGNAL = getIndex(tokens,"rBGMedianSignal");
		
		G_BG_PIXS_DEV = getIndex(tokens,"gBGPixSDev");
		R_BG_PIXS_DEV = getIndex(tokens,"rBGPixSDev");
		
		G_IS_SATURATED = getIndex(tokens,"gIsSaturated");
		R_IS_SATURATED = getIndex(tokens,"rIsSaturated");
		
		G_IS_FEAT_NON_UNIF_OL = getIndex(tokens,"gIsFeatNonUnifOL");
		R_IS_FEAT_NON_UNIF_OL = getIndex(tokens,"rIsFeatNonUnifOL");
		
		G_IS_BG_NON_UNIF_OL = getIndex(tokens,"gIsBGNonUnifOL");
		R_IS_BG_NON_UNIF_OL = getIndex(tokens,"rIsBGNonUnifOL");
		
		G_IS_FEAT_POP_NOL = getIndex(tokens,"gIsFeatPopnOL");
		R_IS_FEAT_POP_NOL = getIndex(tokens,"rIsFeatPopnOL");
		
		G_IS_BG_POP_NOL = getIndex(tokens,"gIsBGPopnOL");
		R_IS_BG_POP_NOL = getIndex(tokens,"rIsBGPopnOL");
		
		G_BG_SUB_SIGNAL = getIndex(tokens,"gBGSubSignal");
		R_BG_SUB_SIGNAL = getIndex(tokens,"rBGSubSignal");
		
		G_IS_WELL_ABOVE_BG = getIndex(tokens,"gIsWellAboveBG");
		R_IS_WELL_ABOVE_BG = getIndex(tokens,"rIsWellAboveBG");

		G_BG_MEAN_SIGNAL = getIndex(tokens,"gBGMeanSignal");
		R_BG_MEAN_SIGNAL = getIndex(tokens,"rBGMeanSignal");
		
		FEATURE_NO = getIndex(tokens,"FeatureNum");
		
		LOG_RATIO = getIndex(tokens,"LogRatio");
	
	}
	

	//find index of field 'Grid_Name'
	public void calculateHeaderIndexForDesignId(String[] tokens) {
			
		// If no token equals "Grid_Name", DESIGN_ID becomes -1 and a later getDesignId throws
		// ArrayIndexOutOfBoundsException.
		DESIGN_ID = getIndex(tokens,"Grid_Name");

	}
	
	/**
	 * Returns the token at the stored position with no bounds or -1 check; with DESIGN_ID 2 and
	 * tokens {"a","b","c"} it returns "c", while a two-token line throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getDesignId(String[] tokens) {
		
		return tokens[DESIGN_ID];
	}
	
	
	// header column indexes
	public void calculateHeaderIndexs(String[] tokens) {
		
		// A label missing from this line leaves its position at -1, which getFEFileHeaderObject
		// later turns into 0 or 0.0 rather than an error.
		IS_GOOD_GRID = getIndex(tokens,"IsGoodGrid");
		ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = getIndex(tokens,"AnyColorPrcntFeatNonUnifOL");
		
		
		G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = getIndex(tokens,"gNonCtrlMedPrcntCVBGSubSig");
		G_NON_CTRL_50_PRCNT_BG_SUB_SIG = getIndex(tokens,"gNonCtrl50PrcntBGSubSig");
		G_NEG_CTRLS_DEV_BG_SUB_SIG = getIndex(tokens,"gNegCtrlSDevBGSubSig");
		
		R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = getIndex(tokens,"rNonCtrlMedPrcntCVBGSubSig");
		R_NON_CTRL_50_PRCNT_BG_SUB_SIG = getIndex(tokens,"rNonCtrl50PrcntBGSubSig");
		R_NEG_CTRLS_DEV_BG_SUB_SIG = getIndex(tokens,"rNegCtrlSDevBGSubSig");
		
		RESTRICTION_CONTROL = getIndex(tokens,"rBGMeanSignal");
				
		G_REPRO = getIndex(tokens,"Metric_gRepro");
		R_REPRO = getIndex(tokens,"Metric_rRepro");
		
		G_BG_NOISE = getIndex(tokens,"Metric_g_BGNoise");
		R_BG_NOISE = getIndex(tokens,"Metric_r_BGNoise");
		
		G_SIGNAL_INTENSITY = getIndex(tokens,"Metric_g_SignalIntensity");
		R_SIGNAL_INTENSITY = getIndex(tokens,"Metric_r_SignalIntensity");
		
		G_SIGNAL_2_NOISE = getIndex(tokens,"Metric_g_Signal2Noise");
		R_SIGNAL_2_NOISE = getIndex(tokens,"Metric_r_Signal2Noise");
		
		G_REPRO_IS_IN_RANGE = getIndex(tokens,"Metric_gRepro_IsInRange");
		R_REPRO_IS_IN_RANGE = getIndex(tokens,"Metric_rRepro_IsInRange");
		
		G_BG_NOISE_IS_IN_RANGE= getIndex(tokens,"Metric_g_BGNoise_IsInRange");
		R_BG_NOISE_IS_IN_RANGE = getIndex(tokens,"Metric_r_BGNoise_IsInRange");
		
		G_SIGNAL_INTENSITY_IS_IN_RANGE = getIndex(tokens,"Metric_g_SignalIntensity_IsInRange");
		R_SIGNAL_INTENSITY_IS_IN_RANGE = getIndex(tokens,"Metric_r_SignalIntensity_IsInRange");
		
		G_SIGNAL_2_NOISE_IS_IN_RANGE = getIndex(tokens,"Metric_g_Signal2Noise_IsInRange");
		R_SIGNAL_2_NOISE_IS_IN_RANGE = getIndex(tokens,"Metric_r_Signal2Noise_IsInRange");

	}
	
	
	
	

	/**
	 * Returns the first position whose token equals label, or -1 when none does; tokens
	 * {"FeatureNum","LogRatio","LogRatio"} with "LogRatio" give 1, and an empty array gives -1. A
	 * null element throws NullPointerException from equals.
	 */
	private static int getIndex(String[] tokens, String label) {
		
		for (int i=0; i<tokens.length; i++) {
			if (tokens[i].equals(label)) return i;
		}
		
		return -1;
	}
	
	
	
	/**
	 * Without an earlier calculateHeaderIndexs call every position is still -1, so all fields come
	 * back as zero. Parse errors are not caught here: a malformed value propagates
	 * NumberFormatException, and a line shorter than a stored position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FEFileHeader getFEFileHeaderObject(String[] tokens) {
		FEFileHeader obj = new FEFileHeader();
		
		// IsGoodGrid and the IsInRange fields go through getIntValue, so a token such as "1.0"
		// there throws NumberFormatException, while the metric fields accept it through
		// getDoubleValue.
		obj.setIS_GOOD_GRID(getIntValue(tokens, IS_GOOD_GRID));
		obj.setANY_COLOR_PRCNT_FEAT_NON_UNIF_OL(getDoubleValue(tokens,ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL));
		obj.setG_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG(getDoubleValue(tokens,G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG));
		obj.setG_NON_CTRL50_PRCNT_BG_SUB_SIG(getDoubleValue(tokens,G_NON_CTRL_50_PRCNT_BG_SUB_SIG));
		obj.setG_NEG_CTRL_S_DEV_BG_SUB_SIG(getDoubleValue(tokens,G_NEG_CTRLS_DEV_BG_SUB_SIG));
		
		obj.setR_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG(getDoubleValue(tokens,R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG));
		obj.setR_NON_CTRL50_PRCNT_BG_SUB_SIG(getDoubleValue(tokens,R_NON_CTRL_50_PRCNT_BG_SUB_SIG));
		obj.setR_NEG_CTRL_S_DEV_BG_SUB_SIG(getDoubleValue(tokens,R_NEG_CTRLS_DEV_BG_SUB_SIG));
		
		
		obj.setG_REPRO(getDoubleValue(tokens,G_REPRO));
		obj.setR_REPRO(getDoubleValue(tokens,R_REPRO));
		obj.setG_BG_NOISE(getDoubleValue(tokens,G_BG_NOISE));
		obj.setR_BG_NOISE(getDoubleValue(tokens,R_BG_NOISE));
		obj.setG_SIGNAL_INTENSITY(getDoubleValue(tokens,G_SIGNAL_INTENSITY));
		obj.setR_SIGNAL_INTENSITY(getDoubleValue(tokens,R_SIGNAL_INTENSITY));
		obj.setG_SIGNAL2_NOISE(getDoubleValue(tokens,G_SIGNAL_2_NOISE));
		obj.setR_SIGNAL2_NOISE(getDoubleValue(tokens,R_SIGNAL_2_NOISE));
		
		obj.setG_REPRO_IS_IN_RANGE(getIntValue(tokens,G_REPRO_IS_IN_RANGE));
		obj.setR_REPRO_IS_IN_RANGE(getIntValue(tokens,R_REPRO_IS_IN_RANGE));
		obj.setG_BG_NOISE_IS_IN_RANGE(getIntValue(tokens,G_BG_NOISE_IS_IN_RANGE));
		obj.setR_BG_NOISE_IS_IN_RANGE(getIntValue(tokens,R_BG_NOISE_IS_IN_RANGE));
		obj.setG_SIGNAL_INTENSITY_IS_IN_RANGE(getIntValue(tokens,G_SIGNAL_INTENSITY_IS_IN_RANGE));
		obj.setR_SIGNAL_INTENSITY_IS_IN_RANGE(getIntValue(tokens,R_SIGNAL_INTENSITY_IS_IN_RANGE));
		obj.setG_SIGNAL2_NOISE_IS_IN_RANGE(getIntValue(tokens,G_SIGNAL_2_NOISE_IS_IN_RANGE));
		obj.setR_SIGNAL2_NOISE_IS_IN_RANGE(getIntValue(tokens,R_SIGNAL_2_NOISE_IS_IN_RANGE));
		
		return obj;
	}
	

	/**
	 * Each call builds a new FEFileRow and shares nothing with earlier rows except the stored
	 * positions. Flag columns such as IsSaturated are read with Integer.parseInt, so "1.0" or an
	 * empty token in one of them rejects the line just as a missing column does.
	 */
	public FEFileRow getFEFileRowObject(String[] tokens) {
		FEFileRow obj = new FEFileRow();
		
		try {
	       
			// Unlike the header path, no -1 check is made here. A column absent from the last
			// calculateColumnsIndexs call makes tokens[-1] throw ArrayIndexOutOfBoundsException,
			// which the catch below rethrows.
			obj.setFEATURE_NUM(Integer.parseInt(tokens[FEATURE_NO]));
	        
	        obj.setG_PROCESSED_SIGNAL(Double.parseDouble(tokens[G_PROCESSED_SIGNAL]));	
	        obj.setR_PROCESSED_SIGNAL(Double.parseDouble(tokens[R_PROCESSED_SIGNAL]));                
	        obj.setG_IS_POS_AND_SIGNIF(Integer.parseInt(tokens[G_IS_POS_AND_SIGNIF]));	
	        obj.setR_IS_POS_AND_SIGNIF(Integer.parseInt(tokens[R_IS_POS_AND_SIGNIF]));	    
	        
	        obj.setG_PROCESSED_SIG_ERROR(Double.parseDouble(tokens[G_PROCESSED_SIG_ERROR]));	
	        obj.setR_PROCESSED_SIG_ERROR(Double.parseDouble(tokens[R_PROCESSED_SIG_ERROR]));	            
	       
	        obj.setG_MEDIAN_SIGNAL(Double.parseDouble(tokens[G_MEDIAN_SIGNAL]));	
	        obj.setR_MEDIAN_SIGNAL(Double.parseDouble(tokens[R_MEDIAN_SIGNAL]));	
	        obj.setG_BG_MEDIAN_SIGNAL(Double.parseDouble(tokens[G_BG_MEDIAN_SIGNAL]));	                
	        obj.setR_BG_MEDIAN_SIGNAL(Double.parseDouble(tokens[R_BG_MEDIAN_SIGNAL]));	                
	        obj.setG_BG_PIX_S_DEV(Double.parseDouble(tokens[G_BG_PIXS_DEV]));	
	        obj.setR_BG_PIX_S_DEV(Double.parseDouble(tokens[R_BG_PIXS_DEV]));	        
	                            
	        obj.setG_IS_SATURATED(Integer.parseInt(tokens[G_IS_SATURATED]));	
	        obj.setR_IS_SATURATED(Integer.parseInt(tokens[R_IS_SATURATED]));	                
	        
	        obj.setG_IS_FEAT_NON_UNIF_OL(Integer.parseInt(tokens[G_IS_FEAT_NON_UNIF_OL]));	
	        obj.setR_IS_FEAT_NON_UNIF_OL(Integer.parseInt(tokens[R_IS_FEAT_NON_UNIF_OL]));		        

	        obj.setG_IS_BG_NON_UNIF_OL(Integer.parseInt(tokens[G_IS_BG_NON_UNIF_OL]));	
	        obj.setR_IS_BG_NON_UNIF_OL(Integer.parseInt(tokens[R_IS_BG_NON_UNIF_OL]));		
	        
	        obj.setG_IS_FEAT_POPN_OL(Integer.parseInt(tokens[G_IS_FEAT_POP_NOL]));	
	        obj.setR_IS_FEAT_POPN_OL(Integer.parseInt(tokens[R_IS_FEAT_POP_NOL]));	    
	        
	        obj.setG_IS_BG_POPN_OL(Integer.parseInt(tokens[G_IS_BG_POP_NOL]));	
	        obj.setR_IS_BG_POPN_OL(Integer.parseInt(tokens[R_IS_BG_POP_NOL]));	
	        
	        obj.setG_BG_SUB_SIGNAL(Double.parseDouble(tokens[G_BG_SUB_SIGNAL]));	
	        obj.setR_BG_SUB_SIGNAL(Double.parseDouble(tokens[R_BG_SUB_SIGNAL]));	
		        
	        obj.setG_IS_WELL_ABOVE_BG(Integer.parseInt(tokens[G_IS_WELL_ABOVE_BG]));
	        obj.setR_IS_WELL_ABOVE_BG(Integer.parseInt(tokens[R_IS_WELL_ABOVE_BG]));	
	        
	        obj.setG_BG_MEAN_SIGNAL(Double.parseDouble(tokens[G_BG_MEAN_SIGNAL]));	
	        obj.setR_BG_MEAN_SIGNAL(Double.parseDouble(tokens[R_BG_MEAN_SIGNAL]));	
	        
								       
	        // Double.parseDouble accepts tokens such as "NaN" or "Infinity", so those reach the
	        // row as values rather than rejecting the line.
	        obj.setLOG_RATIO(Double.parseDouble(tokens[LOG_RATIO]));
	      
	    } catch (Exception e) {
	        // The original exception is kept as the cause, so a caller can tell a missing column
	        // (ArrayIndexOutOfBoundsException) from a bad number (NumberFormatException) through
	        // getCause; a null tokens array lands here too, as NullPointerException.
	        throw new IllegalArgumentException("Invalid feature data line", e);
	    }
		
		// If any column is missing (index -1) or any value fails to parse, the exception is
		// rethrown as IllegalArgumentException, so a partially filled row is never returned.
		return obj;
	}

	/**
	 * Returns 0.0 only for an absent column; an empty or non-numeric token at a present column
	 * still throws NumberFormatException. A result of 0.0 therefore cannot tell absence from a
	 * real zero. Leading and trailing whitespace is ignored, so " 3.5" gives 3.5.
	 */
	private double getDoubleValue(String[] tokens, int idx) {
		if (idx != -1) {
			return Double.parseDouble(tokens[idx]);
		} else {
			return 0.0;
		}
	}
	
	/**
	 * Follows the same rule with 0, but Integer.parseInt does not trim, so " 1" throws
	 * NumberFormatException, as does a value outside int range such as "3000000000".
	 */
	private int getIntValue(String[] tokens, int idx) {
		if (idx != -1) {
			return Integer.parseInt(tokens[idx]);
		} else {
			return 0;
		}
	}
	

}
