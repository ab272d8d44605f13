/*
 * Computes, for each array, the median red and green signal of its blank probes and registers a
 * normalizer holding those medians in the shared NormalizationScaffolding under the array's id.
 * processStep first checks the FE-output flag and the input, then walks the arrays, expanding a
 * combined array into its member arrays so each member gets its own normalizer.
 * calcNormalizer4MicroArray reads the per-probe control bytes, keeps blank probes whose two
 * signals pass flagProbe, takes the medians and builds the normalizer through createNormalizer.
 * That normalizer subtracts the stored median from a column and turns negative or bad results into
 * NaN.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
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

/**
 * 
 * <p>Description: </p>
 * Normalization Step that calculates the median blank probe signal per channel and saves the same in NormalizationScaffolding 
 */
public class NormStepBlankSubtraction implements Step {
    
    private static Logger objLogger = Logger.getLogger(NormStepBlankSubtraction.class.getName());
    
    /**
     * Not supported
     */
    public Object processStep(Object objIn) throws CGHException {
        return null;
    }
    
    /**
     * <p/>Calculates the blank subtraction correction values for each microarray and registers
     * them in the NormalizationScaffolding class. Nothing is done when the user opts to use FE outputs.
     * @return null 
     */
    public Object processStep(MicroArrayInfo[] objaMicroArrayInfo,
                              String strMode, Boolean bUseFEOutput) throws
            CGHException {
            
    	objLogger.debug("Starting NormStepBlankSubtraction.processStep()");
        // Nothing is calculated when FE output is selected or no arrays are given; both cases
        // return null, as the normal path does.
        boolean bOktoProceed = preAnalysisCheck(objaMicroArrayInfo, bUseFEOutput);
        
        if(!bOktoProceed) return null;
        
        try {
            for (int i = 0; i < objaMicroArrayInfo.length; i++) {

                IMicroArray objMicroArray = objaMicroArrayInfo[i].getArray();
                // A combined array gets no normalizer of its own here; each member array is
                // registered separately under its own id.
                if (objMicroArray instanceof CombinedMicroArray) {
                    CombinedMicroArray objCombinedMicroArray = (CombinedMicroArray)
                            objMicroArray;
                    ArrayList objMicroArrayList = objCombinedMicroArray.
                                                  getMicroArrayInfoList();
                    for (int j = 0; j < objMicroArrayList.size(); j++) {
                        MicroArrayInfo objMicroArrayInfo = (MicroArrayInfo)
                                objMicroArrayList.get(j);
                        calcNormalizer4MicroArray(((MicroArrayBase)objMicroArrayInfo.getArray()));
                    }
                } else {
                    calcNormalizer4MicroArray(objMicroArray);
                }
            }
        } catch (Exception ex) {
            // Errors are logged and passed on to the caller; later arrays are not processed.
            CGHException cghException = new CGHException(1000, ex);
            objLogger.error(cghException);
            throw cghException;
        }
        objLogger.debug("Finished NormStepBlankSubtraction.processStep()");
        return null;
    }

    private boolean preAnalysisCheck(MicroArrayInfo[] objaMicroArrayInfo,
                                     Boolean bUseFEOutput) {
        //if (MicroArrayInfo[] == null) or (MicroArrayInfo.length == 0) then return untouched
        if(bUseFEOutput){
        	// The FE flag is checked before the array list, so the warning appears even for an
        	// empty experiment; a null flag cannot be unboxed and throws.
        	objLogger.warn("***Cancelled NormStepBlankSubtraction as isUseFE==true");
        	return false;
        }
        
        if(objaMicroArrayInfo == null || objaMicroArrayInfo.length == 0){
        	objLogger.debug("MicroArrayInfo[] supplied is either null or contains 0 elements. hence returning null");
        	return false;
        }
        
        return true;
    }

    /**
     * Returns true, which excludes the probe, when either channel is negative or is a bad number
     * according to MathUtil.isBadNum.
     */
    private boolean flagProbe(float fRedValue, float fGreenValue){
    	if(    (fRedValue < 0) || MathUtil.isBadNum(fRedValue)
  			 ||(fGreenValue < 0) || MathUtil.isBadNum(fGreenValue) )
    		return true;
    	else return false;
    }

    /**
     * iBlankSize is captured only for the toString summary; the correction map, filled by
     * calcNormalizer4MicroArray, holds the per-column medians that normalizeData subtracts.
     */
    private Normalizer createNormalizer(final int iBlankSize){
    	Normalizer objNormalizer = new Normalizer(){

            //to name the Normalizer - implement in subclass
            public String getName(){
                return "NormStepBlankSubtraction";
            }

			public String toString() {
				StringBuffer strData = new StringBuffer("\n")
				.append(getName())
				.append("\n").append("No. of Blanks : ")
				.append(iBlankSize).append("\n")
				.append("Median(IP): ")
				.append(correction.get(NormalizationScaffolding.getRedSignalColumnName()))
				.append("\n").append("Median(WCE): ")
				.append(correction.get(NormalizationScaffolding.getGreenSignalColumnName()))
				.append("\n");
				return strData.toString();
			}
			
            // This normalizer returns additive-error data unchanged.
            public float[] normalizeAdditiveError(String strColumnName, float[] faData){
            	return faData;
            }
            
            public float[] normalizeData(String columnName, float[] x) {
                float[] normalized_x = x;
                if(x == null){
                	objLogger.fatal("Input Data is null for Blank subtraction normalization.");
                	return normalized_x;
                }
                // When canNormalizeColumn rejects the column, the input array itself is returned,
                // not a copy.
                if(!canNormalizeColumn(columnName)){
                	objLogger.debug("No normalizer available for column: " + columnName);
                	return normalized_x;
                }
                float fMedian = ((Float) correction.get(columnName)).floatValue();
                // The output is a new array in which each value has the median subtracted and any
                // bad or negative result becomes NaN; with median 50, a signal of 120 becomes 70
                // and a signal of 30 becomes NaN.
                normalized_x = new float[x.length];
                for (int i = 0; i < normalized_x.length; i++) {
                    try {
                        normalized_x[i] = x[i] - fMedian;
                    } catch (Exception ex) {
                        normalized_x[i] = Float.NaN;
                    }
                    if ( (MathUtil.isBadNum(normalized_x[i]) ||
                          normalized_x[i] < 0)) {
                        normalized_x[i] = Float.NaN;
                    }
                }
                return normalized_x;
            }
    	};
        return objNormalizer;
    }
    
    private void calcNormalizer4MicroArray(IMicroArray objMicroArray) throws
            CGHException, IncompleteImportException {
        // The control byte list and the red and green signal arrays are read with the same index
        // i, so all three are treated as one entry per probe in the same order.
        ArrayList objDesignList = objMicroArray.getDesign().getControlProbeData(
                "ControlByte");

        float[] faNormalizedRedChannel = objMicroArray.
                                         getNormalizedRedSignalValue(-1, true, true, true);
        float[] faNormalizedGreenChannel = objMicroArray.
                                           getNormalizedGreenSignalValue(-1, true, true, true);
        ArrayList faNormalizedRedBlankProbes = new ArrayList();
        ArrayList faNormalizedGreenBlankProbes = new ArrayList();

        for (int i = 0; i < objDesignList.size(); i++) {
            byte byBlank = ( (Byte) objDesignList.get(i)).byteValue();
            if ( (byBlank & 1) == 1) {// If Blank Probe
            	// Only blanks whose two channels both pass flagProbe are kept, and the two lists
            	// grow together, so their sizes stay equal and either gives the blank count.
            	if(!flagProbe(faNormalizedRedChannel[i], faNormalizedGreenChannel[i])){
                	faNormalizedRedBlankProbes.add(new Float(faNormalizedRedChannel[i]));
                    faNormalizedGreenBlankProbes.add(new Float(faNormalizedGreenChannel[
                                                             i]));
            	}
            }
        }
        objDesignList = null; //memory management
        faNormalizedRedChannel = null; //garbage
        faNormalizedGreenChannel = null;
        // The medians are taken separately for each channel over the kept blanks only.
        float fMedianR = MathUtil.calcMedian(faNormalizedRedBlankProbes);
        float fMedianG = MathUtil.calcMedian(faNormalizedGreenBlankProbes);
        //no. of blanks in an array.
        //user is informed of this value.
        int iBlankSize = faNormalizedRedBlankProbes.size();
        Normalizer objNormalizer = createNormalizer(iBlankSize);        

        // Corrections are stored under the array's own red and green column names, which are the
        // keys normalizeData later looks up.
        objNormalizer.addCorrectionValue(objMicroArray.getRedSignalColumnName(), fMedianR);
        objNormalizer.addCorrectionValue(objMicroArray.getGreenSignalColumnName(), fMedianG);
        // The normalizer goes into the shared scaffolding instance keyed by this array's id.
        NormalizationScaffolding.getInstance().addNormalization(
                objMicroArray.getId(), objNormalizer);

        String strMsg = objMicroArray.getName() + "   " + "#Blanks: " +  iBlankSize
                + "   " + "Median(IP): " + fMedianR + "   " + "Median(WCE): "
                + fMedianG;
  
        //display in the status message
        objLogger.debug(strMsg);
        CGHUtil.setProgressMessage("     " +
        						   strMsg,3);
    }
}
