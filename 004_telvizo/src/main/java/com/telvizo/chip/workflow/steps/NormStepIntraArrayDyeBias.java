package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.algorithm.Normalizer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class NormStepIntraArrayDyeBias implements Step {

	private static Logger objLogger = Logger.getLogger(NormStepIntraArrayDyeBias.class.getName());
	public static final String MEDIAN = "median";
	public static final String ONE_STEP_TUKEY_BIWEIGHT = "One-step Tukey biweight";
	public static final String EQUALIZING_IP_AND_WCE_CHANNELS 		= "equalizing central tendencies of IP and WCE channels";
	public static final String NORMALIZING_LOG_RATIOS_TO_1 	= "normalizing central tendency of log ratios to 1";

	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}

	/**
	 * Performs intra-array dye bias normalization, either by equalizing
	 * the IP and WCE channels or by normalizing the log ratios to 1.
	 * Defaults to EQUALIZING_IP_AND_WCE_CHANNELS if no basis is given.
	 */
	public Object processStep(MicroArrayInfo []arrInfo, String centralTendencyStep1, 
			String normalizationBasis, Boolean useFE) throws CGHException{

		objLogger.debug("Starting NormStepIntraArrayDyeBias.processStep()");

		// An empty or null basis falls back to equalizing the channels before validation.
		if(normalizationBasis == null || normalizationBasis.equals("")){
			normalizationBasis = EQUALIZING_IP_AND_WCE_CHANNELS;
		}
		if(!preAnalysisCheck(arrInfo, normalizationBasis,useFE)){
			return null;
		}
		/*
		 * Compute the correction and add it to the normaliser
		 * This is a lengthy process and involves enumerating through 
		 * the probes individually
		 */
		try {
			float[] values = null;
			for (int i = 0; i < arrInfo.length ; i++) {

				IMicroArray array = arrInfo[i].getArray();

				if (array instanceof CombinedMicroArray) {
					ArrayList al_MicroArrayInfo = ((CombinedMicroArray) array).getMicroArrayInfoList();

					int temp_size = al_MicroArrayInfo.size();
					// Row 0 holds the multipliers and row 1 holds the wceNorm or log-ratio values,
					// one column per member array.
					float [][] temp_values = new float [2][temp_size];

					for ( int j = 0; j < temp_size; j++) {
						MicroArrayInfo temp_arr_info = (MicroArrayInfo) al_MicroArrayInfo.get(j);
						float[] temp_result = calcAnalysis4MicroArray((MicroArrayBase)temp_arr_info.getArray(), 
								centralTendencyStep1, normalizationBasis);
						temp_values[0][j] = temp_result[0];
						temp_values[1][j] = temp_result[1];
					}

					values = new float[2];
					// The combined array uses the mean of its members' multipliers and of their
					// reported values.
					values[0] = MathUtil.calcMean(temp_values[0], true);	
					values[1] = MathUtil.calcMean(temp_values[1], true);


				} else {
					values = calcAnalysis4MicroArray(array, centralTendencyStep1, normalizationBasis);	
				}

				// values[1] is only used for display in toString. The applied factor is values[0].
				Normalizer n = createNormalizer(centralTendencyStep1,normalizationBasis,values[1]);

				n.addCorrectionValue(NormalizationScaffolding.getRedSignalColumnName(),values[0]);
				// Both channels get the same multiplier. normalizeData applies it to only one
				// channel, chosen by the basis.
				n.addCorrectionValue(NormalizationScaffolding.getGreenSignalColumnName(),values[0]);

				NormalizationScaffolding.getInstance().addNormalization(array.getId(), n);	


				String strBasis = normalizationBasis.equals(EQUALIZING_IP_AND_WCE_CHANNELS) ? "normWCE: " : "normLogRatio: ";
				String msg = array.getName() + "   #" + strBasis + values[1] + "   by " + normalizationBasis
				+ " (via " + centralTendencyStep1 + ")";
				objLogger.debug(msg);
				CGHUtil.setProgressMessage("     " + msg, 3);
			}
		}

		catch (Exception e) {
			CGHException ex = new CGHException(1000, e);
			objLogger.error(ex);
			throw ex;
		}
		objLogger.debug("Finished NormStepIntraArrayDyeBias.processStep()");
		return null;
	}

	private boolean preAnalysisCheck(MicroArrayInfo []arrInfo, String normalizationBasis, Boolean isUseFE){

		// Unboxes the Boolean, so a null useFE throws NullPointerException here.
		if(isUseFE){
			objLogger.warn("***Cancelled NormStepIntraArrayDyeBias as isUseFE==true");
			return false;
		}
		if (arrInfo == null || arrInfo.length == 0) {
			objLogger.debug("MicroArrayInfo[] supplied is " +
					"either null or contains 0 elements. hence returning null");

			return false;
		}
		// Rejects any basis other than the two constants, so later string comparisons need no
		// fallback branch.
		if(!normalizationBasis.equals(EQUALIZING_IP_AND_WCE_CHANNELS) && !normalizationBasis.equals(NORMALIZING_LOG_RATIOS_TO_1)){
			objLogger.error("!!! Normalization basis incorrect NormStepIntraArrayDyeBias !!!");
			return false;
		}
		return true;
	}

	private boolean flagProbe(float cy5, float cy3) {
		if (cy5 < 0 || MathUtil.isBadNum(cy5) || cy3 < 0 || MathUtil.isBadNum(cy3)) {
			return true;
		}
		return false;
	}

	
	/**
	 * 
	 * @param array : microarray
	 * @param centralTendencyEstimator : User choice, either MEDIAN or ONE_STEP_TUKEY_BIWEIGHT
	 * @param normalizationBasis : either NORMALIZING_LOG_RATIOS_TO_1 or EQUALIZING_IP_AND_WCE_CHANNELS
	 * @return multiplier Normalization step factor for red and green channel AND float wceNorm or normLogRatio depending on normalization basis
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */

	private float[] calcAnalysis4MicroArray(IMicroArray array,String centralTendencyEstimator,String normalizationBasis) 
	throws CGHException, IncompleteImportException{

		//R and G correction values are factors that should be applied to each probe individually
		float multiplier = 0.0F;
		float wceNorm_or_normLogRatio = 0.0F;
		if (normalizationBasis.equals(EQUALIZING_IP_AND_WCE_CHANNELS)) {
			wceNorm_or_normLogRatio  = equalizeIPnWCEchannels(array, centralTendencyEstimator);
			// When equalizing, the channel ratio is used directly as the green multiplier.
			multiplier = wceNorm_or_normLogRatio;
		} 
		else if (normalizationBasis.equals(NORMALIZING_LOG_RATIOS_TO_1)) {
			wceNorm_or_normLogRatio = equalizeLogRatioTo1(array, centralTendencyEstimator);
			// The central log ratio is turned into a divisor for red. Example: a log ratio of 1
			// gives a multiplier of 1/2^1 = 0.5.
			multiplier = 1/(float)Math.pow(2.0, wceNorm_or_normLogRatio);
		}

		return new float[] {multiplier,wceNorm_or_normLogRatio};
	}
	

	private float equalizeIPnWCEchannels(IMicroArray array,String centralTendencyEstimator) 
	throws CGHException, IncompleteImportException{

		Design des = array.getDesign();
		ArrayList vAppCy5 = new ArrayList();
		ArrayList vAppCy3 = new ArrayList();
		/*
		 * compute medians from control probes for each channel
		 */
		ArrayList vAppCtrls = des.getControlProbeData("ControlByte");
		float [] cy5 = array.getNormalizedRedSignalValue(-1, true, true, true);
		float [] cy3 = array.getNormalizedGreenSignalValue(-1, true, true, true);
		for (int i = 0; i < vAppCtrls.size(); i++) {
			//If in the controls subset
			if((((Byte)vAppCtrls.get(i)).byteValue() & 8) == 8 ){
				if (!flagProbe(cy5[i], cy3[i])) {
					vAppCy5.add(Float.valueOf(cy5[i]));
					vAppCy3.add(Float.valueOf(cy3[i]));
				}
			}
		}
		/*
		 * compute medians from data for each channel
		 */
		vAppCtrls = des.getData("ControlByte");
		// Data probes are pooled into the same lists as the controls.
		cy5 = array.getNormalizedRedSignalValue(-1, false, true, true);
		cy3 = array.getNormalizedGreenSignalValue(-1, false, true, true);

		for (int i = 0; i < vAppCtrls.size(); i++) {
			//If in the controls subset
			if((((Byte)vAppCtrls.get(i)).byteValue() & 8) == 8 ){
				if (!flagProbe(cy5[i], cy3[i])) {
					vAppCy5.add(Float.valueOf(cy5[i]));
					vAppCy3.add(Float.valueOf(cy3[i]));
				}
			}
		}

		// An estimator string that matches neither option leaves both at 1, so wceNorm is 1 and no
		// scaling happens.
		float m5 = 1, m3 = 1;
		if(centralTendencyEstimator == null || centralTendencyEstimator.length() <= 0
				|| centralTendencyEstimator.equals(MEDIAN)){
			m5 = MathUtil.calcMedian(vAppCy5);
			m3 = MathUtil.calcMedian(vAppCy3);
		} 
		else if (centralTendencyEstimator.equals(ONE_STEP_TUKEY_BIWEIGHT)){
			m5 = MathUtil.biWeight_2(vAppCy5);
			m3 = MathUtil.biWeight_2(vAppCy3);
		}

		// Example: m5 200 and m3 100 give 2, so green is doubled to match red. An m3 of 0 gives
		// Infinity or NaN.
		float wceNorm = m5 / m3;//to stretch/squish Cy3 so that it matches medianCy5
		objLogger.debug(centralTendencyEstimator + " wceNorm= " + wceNorm);

		return wceNorm;
	}

	private float equalizeLogRatioTo1(IMicroArray array,String centralTendencyEstimator) 
	throws CGHException, IncompleteImportException{
		Design des = array.getDesign();
		ArrayList vLogRatio = new ArrayList();
		ArrayList vAppCtrls = des.getControlProbeData("ControlByte");
		// Only finite log ratios are kept. Unlike the channel path, negative values are allowed,
		// since log ratios may be negative.
		float logRatio [] = array.getSignalRatio(true, false, true, true); //TODO Change to dyeswap
		for (int i = 0; i < vAppCtrls.size(); i++) {

			if((((Byte)vAppCtrls.get(i)).byteValue() & 8) == 8 ){
				//If in the controls subset
				if (!MathUtil.isBadNum(logRatio[i])) 
					vLogRatio.add(Float.valueOf(logRatio[i]));
			}
		}
		/*
		 * collect log ratios from data probes
		 */
		vAppCtrls = des.getData("ControlByte");
		logRatio = array.getSignalRatio(false, false, true, true);
		for (int i = 0; i < vAppCtrls.size(); i++) {
			//If in the controls subset
			if((((Byte)vAppCtrls.get(i)).byteValue() & 8) == 8 ){
				if (!MathUtil.isBadNum(logRatio[i])) 
					vLogRatio.add(Float.valueOf(logRatio[i]));
			}
		}

		// With an unmatched estimator, the default 1 gives a red multiplier of 0.5.
		float normLogRatio = 1;
		if(centralTendencyEstimator == null || centralTendencyEstimator.length() <= 0
				|| centralTendencyEstimator.equals(MEDIAN)){
			normLogRatio = MathUtil.calcMedian(vLogRatio);
		} 
		else if (centralTendencyEstimator.equals(ONE_STEP_TUKEY_BIWEIGHT)){
			normLogRatio = MathUtil.biWeight_2(vLogRatio);
		}
		objLogger.debug(centralTendencyEstimator + " normLogratio= " + normLogRatio);
		return normLogRatio;
	}

	private Normalizer createNormalizer(final String centralTendencyEstimator,
			final String normalizationBasis, final float originalMedian) {
		// Create a normalizer scaling one channel according to the normalization basis
		Normalizer n = new Normalizer() {

			@Override
			public String getName() {
				return "NormStepIntraArrayDyeBias";
			}
			
			// overriding toString() method helps user know info relevant to the normalization
			// such as wceNorm/normLogRatio, using median or tukey's biweight
			@Override
			public String toString(){
				String strBasis = normalizationBasis.equals(EQUALIZING_IP_AND_WCE_CHANNELS) ? "normWCE= " : "normLogRatio= ";
				return "\n" + this.getName()
				+ "\n" + strBasis + originalMedian
				+ " by " + normalizationBasis + "(" +centralTendencyEstimator + ")."; //median or biweight
			}

			@Override
			public float[] normalizeAdditiveError(String colName,float[] originalData) {
				// The following normalizes additive error based on the 
				// correction values the multiplicative channels  
				if (colName.equals("rBGPixSDev")) {
					return normalizeData(NormalizationScaffolding.getRedSignalColumnName(), 
							originalData);
				}
				if (colName.equals("gBGPixSDev")) {
					return normalizeData(NormalizationScaffolding.getGreenSignalColumnName(), 
							originalData);
				}
				return originalData;

			}

			@Override
			public float[] normalizeData(String colName, float[] data) {
				if (data == null) {
					objLogger.fatal("Input Data is null");
					return data;
				}
				if (this.canNormalizeColumn(colName)) {
					// Equalizing scales only green, and log-ratio normalization scales only red.
					// The other channel is returned unchanged.
					if((normalizationBasis.equals(EQUALIZING_IP_AND_WCE_CHANNELS) && 
							colName.equals(NormalizationScaffolding.getGreenSignalColumnName())) ||
							(normalizationBasis.equals(NORMALIZING_LOG_RATIOS_TO_1) && 
									colName.equals(NormalizationScaffolding.getRedSignalColumnName()))){

						float[] newData = new float[data.length];

						/*
						 * normalize intensities on one channel based on normalization basis
						 */
						float corrVal = ((Float)this.correction.get(colName)).floatValue();
						for(int i = 0;i < newData.length; i++) {
							// Unlike the inter-array normalizer, results are not screened for bad
							// or negative values.
							newData[i] = data[i] * corrVal;
						}
						return newData;
					}

					else return data;
				}
				else {
					objLogger.debug("No normalizer available for column: " + colName);
					return data;
				}
				
			}

		};
		return n;
	}

}
