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
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.dna.algorithm.Normalizer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class NormStepInterArrayMedian implements Step {

	private static Logger objLogger = Logger.getLogger(NormStepInterArrayMedian.class.getName());

	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}

	/**
	 * Performs inter-array normalisation.
	 * Scales each channel so that the central tendency of the positive control
	 * probes matches the mean over all arrays.
	 *
	 * @param centralTendencyEstimator - central tendency estimator chosen in Inter-Array Dialog
	 */
	public Object processStep(MicroArrayInfo []arrInfo, String centralTendencyEstimator, Boolean useFE) throws CGHException{

		objLogger.debug("Starting NormStepInterArrayMedian.processStep()");
		
		if(!preAnalysisCheck(arrInfo, useFE))
			return null;
	     
		// Indexed by position in arrInfo. For a combined array each slot holds the mean over its
		// member arrays.
		final float [] rTarget = new float[arrInfo.length];
		final float [] gTarget = new float[arrInfo.length];
		final int [] numCommons = new int[arrInfo.length];

		try {
			/*
			 * Compute and store the central tendency of the positive control
			 * probes for each array, one array per channel (Cy5, Cy3)
			 * Warning: This is a lengthy process and involves enumerating through the probes individually
			 */
			for (int i = 0; i < arrInfo.length ; i++) {

				IMicroArray array = arrInfo[i].getArray();

				if (array instanceof CombinedMicroArray) {

					ArrayList al_MicroArrayInfo = ((CombinedMicroArray) array).getMicroArrayInfoList();
					int temp_size = al_MicroArrayInfo.size();

					float[] temp_rTarget = new float[temp_size];
					float[] temp_gTarget = new float[temp_size];
					int[]   temp_numCommons = new int[temp_size];
					int total_commons = 0;


					for(int j = 0; j < temp_size; j++){
						MicroArrayInfo temp_arr_info = (MicroArrayInfo) al_MicroArrayInfo.get(j);
						calcMedians4MicroArray((MicroArrayBase)temp_arr_info.getArray(),centralTendencyEstimator,
								temp_rTarget, temp_gTarget, j, temp_numCommons);

						total_commons = total_commons + temp_numCommons[j];
					}

					// The combined array's channel value is the mean of its members' central
					// tendencies. Example: member values 100 and 140 give 120.
					rTarget[i] = MathUtil.calcMean(temp_rTarget, true);	
					gTarget[i] = MathUtil.calcMean(temp_gTarget, true);	
					// Integer division rounds down, so members with 10 and 11 commons store 10.
					// The log line and toString show this average, not the total.
					numCommons[i] = total_commons/temp_size;

				} else {

					// Writes slot i of rTarget, gTarget and numCommons directly.
					calcMedians4MicroArray(array,centralTendencyEstimator, 
							rTarget, gTarget, i, numCommons);
				}
			}

			/*
			 * Target: mean of the per-array central tendencies
			 */
			final float[] target = new float[2];
			// Target per channel is the mean across arrays. Example: rTarget values 100, 120 and
			// 140 give target[0] = 120.
			target[0] = MathUtil.calcMean(rTarget, true);
			target[1] = MathUtil.calcMean(gTarget, true);

			for (int i = 0; i < arrInfo.length ; i++) {
				// Create a normalizer for this array
				Normalizer n = createNormalizer(target, numCommons[i]);

				IMicroArray array = arrInfo[i].getArray();
				// The stored correction value is the array's own central tendency. normalizeData
				// later divides by it to scale the array onto the target.
				n.addCorrectionValue(array.getRedSignalColumnName(), rTarget[i]);
				n.addCorrectionValue(array.getGreenSignalColumnName(), gTarget[i]);
				// Registered under the array id, so a combined array gets one normalizer for the
				// whole combination.
				NormalizationScaffolding.getInstance().addNormalization(array.getId(), n);		
				
				String msg ;
				msg = array.getName() + "   #Commons: "
						+ numCommons[i] + "   Target Median: ["	
						+ target[0] + ","
						+ target[1] + "]   Median of Commons: ["	
						+ rTarget[i] + ","
						+ gTarget[i] + "]";
				
				objLogger.debug(msg);
				CGHUtil.setProgressMessage("     " + msg, 3);
			}
		} 
		catch (Exception e) {
			// Any failure is logged and thrown to the caller, so the caller knows that normalizers
			// may not have been registered for all arrays.
			CGHException cghEx = new CGHException(1000, e);
			objLogger.error(cghEx);
			throw cghEx;
		}
		objLogger.debug("Finished NormStepInterArrayMedian.processStep()");
		return null;
	}
	
	private boolean preAnalysisCheck(MicroArrayInfo []arrInfo, Boolean isUseFE){

		// Unboxes the Boolean, so a null useFE throws NullPointerException here.
		if(isUseFE){
			objLogger.warn("***Cancelled NormStepInterArrayMedian as isUseFE==true");
			return false;
		}

		if (arrInfo == null || arrInfo.length == 0) {
			objLogger.debug("MicroArrayInfo[] supplied is " +
					"either null or contains 0 elements. hence returning null");

			return false;
		}
		
		return true;
	}

	private boolean flagProbe(float cy5, float cy3) {
		// A probe is excluded when either channel is negative or is a bad number, so both channel
		// lists stay the same length.
		if (cy5 < 0 || MathUtil.isBadNum(cy5) || cy3 < 0 || MathUtil.isBadNum(cy3)) {
			return true;
		}
		return false;
	}

	private Normalizer createNormalizer(final float[] meanTarget, final int commonNum) {
		// Create a normalizer scaling each channel to the target
		Normalizer n = new Normalizer() {

			// Override getName and return something meaningful and specific to this normalizer
			@Override
			public String getName() {
				return "NormStepInterArrayMedian";
			}

			@Override
			public float[] normalizeAdditiveError(String colName, float [] originalData) {
				// The following normalizes additive error based on the 
				// correction values the multiplicative channels  
				if (colName.equals("rBGPixSDev")) {
					// Background pixel SD is scaled by the same factor as the matching signal
					// channel. Columns other than these two pass through unchanged.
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
			public float[] normalizeData(String colName, float [] data) {
				if (data == null) {
					objLogger.fatal("Input Data is null");
					return data;
				}
				if (this.canNormalizeColumn(colName)) {
					// canNormalizeColumn is checked first, so the column is assumed to have a
					// Float correction value here.
					float corrVal = ((Float)this.correction.get(colName)).floatValue();
					float[] newData = new float[data.length];

					// Index 0 for Cy5 column and 1 for Cy3 column
					int index = colName.equals(NormalizationScaffolding.getRedSignalColumnName()) ? 0 : 1;

					for(int i = 0;i < newData.length; i++) {
						float newVal;
						try {
							// Example: data 200, target 120, correction 100 gives 240. Float
							// division by zero does not throw; it yields Infinity or NaN, which
							// the check below turns into NaN.
							newVal = data[i] * meanTarget[index] / corrVal;
						}
						catch (Exception e) {
							newVal = Float.NaN;
						}
						// Negative or bad results become NaN rather than being kept.
						if (MathUtil.isBadNum(newVal) || newVal < 0){			
							newVal = Float.NaN;
						}
						newData[i] = newVal;						
					}
					return newData;
				}
				else {
					objLogger.debug("No normalizer available for column: " + colName);
					return data;
				}
			}

			// overriding toString() method helps user know info relevant to the normalization (such as no. of commons)
			@Override
			public String toString(){
				return "\n" + this.getName()
				+ "\n" + "No. of Commons : " + commonNum
				+ "\n" + "Target Median  : [" +meanTarget[0] + "," + meanTarget[1] + "] " 
				+ "\n" + "Median of Commons : [" +correction.get(NormalizationScaffolding.getRedSignalColumnName()) + "," 
				+ correction.get(NormalizationScaffolding.getGreenSignalColumnName()) + "]" 
				+ "\n";
			}

		};
		return n;
	}
	

	private void calcMedians4MicroArray(IMicroArray array,String centralTendencyEstimator,float [] rTarget, 
			float [] gTarget,int i,int [] numCommons) throws CGHException, IncompleteImportException{

		//compute medians from controls
		Design des = array.getDesign();
		ArrayList vAppCy5 = new ArrayList();
		ArrayList vAppCy3 = new ArrayList();
		// The control probe list and the signal arrays share one index. The loop assumes cy5 and
		// cy3 are at least as long as the ControlByte list.
		ArrayList vAppCtrls = des.getControlProbeData("ControlByte");
		float [] cy5 = array.getNormalizedRedSignalValue(-1, true, true, true);
		float [] cy3 = array.getNormalizedGreenSignalValue(-1, true, true, true);
		for (int j = 0; j < vAppCtrls.size(); j++) {
			//If in the controls subset
			if((((Byte)vAppCtrls.get(j)).byteValue() & 4) == 4 ){

				if (!flagProbe(cy5[j], cy3[j])) {
					vAppCy5.add(new Float(cy5[j]));
					vAppCy3.add(new Float(cy3[j]));
				}
			}
		}

		//compute medians from data
		vAppCtrls = des.getData("ControlByte");
		// The second pass, over data probes, appends to the same lists, so the central tendency
		// pools control and data probes.
		cy5 = array.getNormalizedRedSignalValue(-1, false, true, true);
		cy3 = array.getNormalizedGreenSignalValue(-1, false, true, true);
		for (int j = 0; j < vAppCtrls.size(); j++) {
			//If in the controls subset
			if((((Byte)vAppCtrls.get(j)).byteValue() & 4) == 4 ){

				if (!flagProbe(cy5[j], cy3[j])) {
					vAppCy5.add(new Float(cy5[j]));
					vAppCy3.add(new Float(cy3[j]));
				}
			}
		}

		// Counts probes that passed both the bit-4 test and flagProbe.
		numCommons[i] = vAppCy5.size();

		// Estimate Central tendency
		if (centralTendencyEstimator.equals(NormInterArrayMedianNormalization.STR_COMBO_OPTIONS[0])) {
			// Option 0 is the median and option 1 is the biweight. Any other estimator string
			// leaves both targets at 0.
			rTarget[i] = MathUtil.calcMedian(vAppCy5);
			gTarget[i] = MathUtil.calcMedian(vAppCy3);
		} 
		else if (centralTendencyEstimator.equals(NormInterArrayMedianNormalization.STR_COMBO_OPTIONS[1])) {
			// TODO Check Tukey biweight 1-Step
			rTarget[i] = MathUtil.biWeight_2(vAppCy5);
			gTarget[i] = MathUtil.biWeight_2(vAppCy3);
		}
	}
}
