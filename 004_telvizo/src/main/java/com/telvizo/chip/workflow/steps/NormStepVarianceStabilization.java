/*
 * Builds a variance-stabilizing correction for each given microarray and registers it in the
 * NormalizationScaffolding singleton under that array's id. calcAnalysis4MicroArray derives a
 * scale from negative-control spread and an inter-quartile spread and transforms both channels
 * with a scaled inverse hyperbolic sine. It then fits Lowess of transformed red against
 * transformed green and returns the sorted, thinned curve points together with two spread values k
 * and z. processStep unpacks that Object[], averages k and z over members for combined arrays, and
 * stores the points and spreads in a VarianceStabilizationNormaliser. Unlike the
 * intensity-dependent step, probe selection here does not drop negative or non-finite signals.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.algorithm.Normalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class NormStepVarianceStabilization implements Step
{
    /**
     * Accepted normalizationBasis values, matched by exact equals in preAnalysisCheck and
     * calcAnalysis4MicroArray.
     */
    public static final String ALL_DATA_PROBES = "all data probes";
    public static final String ALL_COMMON_PROBES = "all common probes";
    public static final String GENE_DESERT_PROBES = "gene desert probes";
    
    private static Logger objLogger = Logger.getLogger(NormStepVarianceStabilization.class.getName());
    
    /**
     * Curve point whose X is a transformed green value (read through getWCE) and whose Y is the
     * fitted transformed red value (read through getIP), as built in calcAnalysis4MicroArray.
     */
    static class H_IPandH_WCE extends Pair
    {
        /*
         * Convenience class to represent points (h_IP, h_WCE)
         * on the regression line
         */

        public H_IPandH_WCE(double x, double y)
        {
            super(x, y);
        }

        public double getWCE()
        {
            return super.getX();
        }

        public double getIP()
        {
            return super.getY();
        }

    }

    /**
     * Step interface entry point. It does no work and returns null; the three-argument overload
     * performs the normalization.
     */
    @Override
    public Object processStep(Object stepData) throws CGHException
    {
        return null;
    }

    /**
     * Returns null on every path. It follows the same flow as the intensity-dependent step, except
     * that each analysis also yields the two spread values stored with the curve.
     */
    @SuppressWarnings("unused")
	public Object processStep(final MicroArrayInfo[] arrayInfoArray, String normalizationBasis, final Boolean useFE) throws CGHException
    {
        objLogger.debug("Starting NormStepVarianceStabilization.processStep()");
                    
        if( (normalizationBasis == null)||normalizationBasis.equals("") )
        	normalizationBasis = ALL_DATA_PROBES;
        
        if(!preAnalysisCheck(arrayInfoArray,normalizationBasis,useFE))
        	return null;
        
        try
        {        	
            for( int i = 0; i < arrayInfoArray.length; i++)
            {
                MicroArrayInfo arrayInfo = arrayInfoArray[i];
                IMicroArray array = arrayInfo.getArray();

                H_IPandH_WCE[] pairs = null;
                float[] spreads;
                ArrayList<Float> toBeIdentified = new ArrayList<Float>();
                
                // spreads[0] receives k and spreads[1] receives z from calcAnalysis4MicroArray,
                // labelled K and W here.
                spreads = new float[2]; //K, W, respectively

                //Employ combined microarray normalization only if
                //this is a combined microarray
                if( array instanceof CombinedMicroArray )
                {
                    CombinedMicroArray combinedMicroArray = (CombinedMicroArray) array;

                    ArrayList list = combinedMicroArray.getMicroArrayInfoList();
                    int arrayCount = list.size();

                    // Row 0 collects each member's k and row 1 each member's z, with one column
                    // per member, so each can be averaged after the loop.
                    float[][] spreadsPerArray = new float[2][arrayCount]; //K, W x n

                    ArrayList mergedPairPoints = new ArrayList();
                    for( int k = 0; k < arrayCount; k++)
                    {
                        MicroArrayInfo microArrayInfo = (MicroArrayInfo) list.get(k);
                        MicroArrayBase member = (MicroArrayBase) microArrayInfo.getArray();

                        // objArrayPlus is {curve points, Double k, Double z}; the casts below
                        // depend on that exact layout.
                        Object[] objArrayPlus = calcAnalysis4MicroArray(member, normalizationBasis);
                    	H_IPandH_WCE[] memberPairs = (H_IPandH_WCE[]) objArrayPlus[0];
                    	spreadsPerArray[0][k] = ((Double)objArrayPlus[1]).floatValue(); //K
                    	spreadsPerArray[1][k] = ((Double)objArrayPlus[2]).floatValue(); //W

                    	
                        for( H_IPandH_WCE pair : memberPairs )
                        {
                            mergedPairPoints.add( pair );
                        }
                    } //for k

                    // now fill the fields
                    pairs = (H_IPandH_WCE[]) mergedPairPoints.toArray(new H_IPandH_WCE[0]);
                    // For a combined array the spreads are MathUtil.calcMean values over the
                    // members' k and z, while the curve points are simply concatenated in member
                    // order without re-sorting.
                    spreads[0] = MathUtil.calcMean(spreadsPerArray[0], true); //K
                    spreads[1] = MathUtil.calcMean(spreadsPerArray[1], true); //W
                    
                }
                else
                {
                	//For microarray normalization, we calculate the analysis as is
                	Object[] objArrayPlus = calcAnalysis4MicroArray(array, normalizationBasis);
                                        
                    pairs = (H_IPandH_WCE[]) objArrayPlus[0];
                    spreads[0] = ((Double)objArrayPlus[1]).floatValue(); //K
                    spreads[1] = ((Double)objArrayPlus[2]).floatValue(); //W
                }
                
                //Add this normalizatoin to scaffolding      
                Normalizer normalizer = createNormalizer(normalizationBasis);
                // The curve points go under the red column name and the two spreads under the
                // green column name.
                normalizer.addCorrectionValue(NormalizationScaffolding.getRedSignalColumnName(), pairs);
                normalizer.addCorrectionValue(NormalizationScaffolding.getGreenSignalColumnName(), spreads);
                
                // Only the outer array's id is registered, so members of a combined array get no
                // normalizer of their own here.
                NormalizationScaffolding.getInstance().addNormalization(array.getId(),normalizer);
            }
        }
        catch(Exception e)
        {
            // Exceptions are logged and passed on to the caller. Later arrays in the input are
            // then not processed.
            CGHException cghException = new CGHException(1000, e);
            objLogger.error(cghException);
            throw cghException;
        }

        return null;
    }
    

    private Normalizer createNormalizer(String basis) {
    	
		return new VarianceStabilizationNormaliser(basis);
		
	}
    

    /**
     * Same checks and order as the intensity-dependent step: FE mode, then null or empty input,
     * then an unknown basis. The first failure is logged and returns false.
     */
    private boolean preAnalysisCheck(final MicroArrayInfo[] arrayInfoArray,String normalizationBasis,
    			    			   final Boolean useFE){
    	
        if( useFE )
        {
            objLogger.warn("***Cancelled NormStepVarianceStabilization as isUseFE==true");
            return false;
        }
        
        if( ((arrayInfoArray == null) || (arrayInfoArray.length == 0)))
        {
            objLogger.debug("MicroArrayInfo[] supplied is either null or contains 0 elements. hence returning null");
            return false;
        }
            
        if( !(normalizationBasis.equals(ALL_DATA_PROBES) || normalizationBasis.equals(ALL_COMMON_PROBES) || normalizationBasis.equals(GENE_DESERT_PROBES)) )
        {
            objLogger.error("!!! Normalization basis incorrect NormStepVarianceStabilization !!!");
            return false;
        }
        
        return true;

    	
    }
    
    

    /**
     * Returns {curve points, k, z} for one array. The array must be both a MicroArrayBase and a
     * MicroArray for the casts on the first lines to succeed.
     */
    private Object[] calcAnalysis4MicroArray(IMicroArray array, String normalizationBasis) throws CGHException,
                    IncompleteImportException
    {
    	float[] spread;
    	// spread[0] and spread[1] are the two negative-control spread values. Both feed k below,
    	// and the whole array is also passed into the inter-quartile computation.
    	spread = new NegativeControlSpread((MicroArrayBase) array).getNegCntrlSpread(); // 0th-indexed: K, W, respectively 
    	float avgSpread = InterQuartileRange.compute_perReplicate_dLRspread_thresholded((MicroArray) array,spread); //K
    	                
        ArrayList[] signal = null; 
                
            // signal stays null for an unknown basis, so this method relies on processStep having
            // validated the basis first.
            if( normalizationBasis.equals(ALL_DATA_PROBES) )
                signal = normalizeDataProbeSignal( array);
            else if( normalizationBasis.equals(ALL_COMMON_PROBES) )
                signal = normalizeCommonProbeSignal( array);
            else if( normalizationBasis.equals(GENE_DESERT_PROBES))
                signal = normalizeGeneDesertProbeSignal( array);
        
         //Prep. for regression

        objLogger.info("Regressing on "+ signal[0].size() + " probes");

        // x takes the red list and y the green list, paired by index.
        double[] x /* predictor; i */ = floatListToDoubleArray(signal[0]);
        double[] y /* response; wce */ = floatListToDoubleArray(signal[1]);

        // k is the mean of the two spreads divided by √2. For example, spreads 3 and 5 give a mean
        // of 4 and k ≈ 2.83.
        double k = ((double) spread[0] + spread[1])/2.0/Math.sqrt(2);
        // Multiplying by ln2/ln10 rescales a log2 value to log10, so avgSpread 1 gives z ≈ 0.301.
        double z = avgSpread*Math.log(2)/Math.log(10); //delta LR*lg2/lg10
        
        // Continuing the example, a = 0.301/√2 × ln10 / 2.83 ≈ 0.173. If z is 0 every transformed
        // value below is 0, and if k is 0, a is infinite or NaN.
        double a = z/Math.sqrt(2)*Math.log(10)/k; //b = 1/a
        
        double[] iTransformed = new double[x.length];
        double[] wceTransformed = new double[y.length];
        // asinh(a·v)/ln10 is linear near zero and approaches log10(2·a·v) for large a·v, so zero
        // and negative signals still map to finite values, while NaN inputs stay NaN.
        for (int m = 0; m < x.length; m++)
        	iTransformed[m] = NormStepVarianceStabilization.asinh(a*x[m])/Math.log(10); //arcsinh(a*i)/np.log(10)
        for (int m = 0; m < y.length; m++)
        	wceTransformed[m] = NormStepVarianceStabilization.asinh(a*y[m])/Math.log(10); //arcsinh(a*wce)/np.log(10)

        
        // Lowess settings passed through unchanged: smoothing fraction 0.2, one iteration, delta
        // 0.2.
        double f /* fraction */ = 0.2;
        int iterations = 1;
        double delta = 0.2;

        //Do the regression
        double[] yFit = /* fitted response */ new Lowess(wceTransformed, iTransformed, f, iterations, delta).fit();

        //Save (h_IP, h_WCE) results
	    
        //This is what we'll return
        H_IPandH_WCE[] arr = new H_IPandH_WCE[yFit.length];

        //Form objects for regression (sam as pairs above)
        for( int j = 0; j < arr.length; j++ )
            arr[j] = new H_IPandH_WCE(wceTransformed[j], yFit[j]); //j = 0, ..., wceTransformed.length-1

        //Sort on x (WCE) values to find adjacent points to calc. tangent
        Arrays.sort(arr, Pair.compareXs());

        //Exclude stuff that is too close by
        H_IPandH_WCE[] shortenedArr = new H_IPandH_WCE[yFit.length];
        // Thinning keeps a point only if its X is at least 0.0001 above the last kept X. For
        // example, 2.0, 2.00003 and 2.0002 keep the first and third points.
        int m = 0;
        for( int j = 0; j < arr.length; j++ )
            if( (m == 0) || (arr[j].getX() - shortenedArr[m - 1].getX() >= 0.0001) )
                shortenedArr[m++] = arr[j];

        H_IPandH_WCE[] sortedArr = arr;
        arr = new H_IPandH_WCE[m];
        objLogger.info("removed " + (sortedArr.length - m) + " entries from reg line that were too close");
        System.arraycopy(shortenedArr, 0, arr, 0, m);

        //pack up results
        Object[] resultArr = new Object[3];
        // k and z are boxed as Double because processStep unboxes them with casts to Double before
        // converting them to float.
        resultArr[0] = arr; //array of H_IPandH_WCEs found in Lowess    
        resultArr[1] = Double.valueOf(k);
        resultArr[2] = Double.valueOf(z);
        
        return resultArr;


    }
    
    /**
     * Computes ln(x + √(1 + x²)), for example asinh(0) = 0 and asinh(1) ≈ 0.8814. The result is
     * odd in x, so negative arguments give negative values.
     */
    private static double asinh(double x)
	{       //compute inverse hyperbolic sine
		return Math.log(x + Math.sqrt(1.0 + x*x));
	}




    /**
     * Keeps probes whose ControlByte has the bit with value 8 set, with no flagged-probe filter.
     * Negative and non-finite signals are therefore passed on to the transform and the fit.
     */
    private ArrayList[] normalizeDataProbeSignal(IMicroArray array) throws CGHException, IncompleteImportException
    {

        Design design = array.getDesign();
        ArrayList redSignalValueList = new ArrayList();
        ArrayList greenSignalValueList = new ArrayList();

        ArrayList controlByteList = design.getData("ControlByte");

        float[] redSignalValueArr = array.getNormalizedRedSignalValue(-1, false, true, true);
        float[] greenSignalValueArr = array.getNormalizedGreenSignalValue(-1, false, true, true);

        //we only include DataProbes
        for( int i = 0; i < controlByteList.size(); i++ )
        {
            byte controlByte = ((Byte) controlByteList.get(i)).byteValue();
            if( ((controlByte & 8) == 8)  )
            {
                redSignalValueList.add(new Float(redSignalValueArr[i]));
                greenSignalValueList.add(new Float(greenSignalValueArr[i]));
            }
        }

        //NOTE: we're using the ArrayList array feature - why not ?
        //also, in this case, we need to return two values
        return new ArrayList[]
            {redSignalValueList, greenSignalValueList};

    }

    /**
     * Selects control probes with the bit of value 4 set, with no flagged-probe filter. Its signal
     * arrays must line up index by index with the design's control-probe ControlByte list.
     */
    private ArrayList[] normalizeCommonProbeSignal(IMicroArray array) throws CGHException, IncompleteImportException
    {
        Design design = array.getDesign();
        ArrayList redSignalValueList = new ArrayList();
        ArrayList greenSignalValueList = new ArrayList();

        ArrayList controlByteList = design.getControlProbeData("ControlByte");

        float[] redSignalValueArr = array.getNormalizedRedSignalValue(-1, true, true, true);
        float[] greenSignalValueArr = array.getNormalizedGreenSignalValue(-1, true, true, true);

        //we only include CommonControlProbes
        for( int i = 0; i < controlByteList.size(); i++ )
        {
            byte controlByte = ((Byte) controlByteList.get(i)).byteValue();

            if( ((controlByte & 4) == 4)  )
            {
                redSignalValueList.add(new Float(redSignalValueArr[i]));
                greenSignalValueList.add(new Float(greenSignalValueArr[i]));
            }
        }

        //NOTE: we're using the ArrayList array feature - why not ?
        //also, in this case, we need to return two values
        return new ArrayList[]
            {redSignalValueList, greenSignalValueList};
    }


    /**
     * Selects control probes by name prefix, with no flagged-probe filter. A null probe name would
     * make startsWith throw.
     */
    private ArrayList[] normalizeGeneDesertProbeSignal(IMicroArray array) throws CGHException, IncompleteImportException
    {
        Design design = array.getDesign();
        ArrayList redSignalValueList = new ArrayList();
        ArrayList greenSignalValueList = new ArrayList();

        ArrayList probeNameList = design.getControlProbeData("ProbeName");

        float[] redSignalValueArr = array.getNormalizedRedSignalValue(-1, true, true, true);
        float[] greenSignalValueArr = array.getNormalizedGreenSignalValue(-1, true, true, true);

        String geneDesertPrefix = "LACC:GD";

        //we only include GeneDesertProbes
        for( int i = 0; i < probeNameList.size(); i++ )
        {
            String probeName = ((String) probeNameList.get(i));

            if( probeName.startsWith(geneDesertPrefix)  )
            {
                redSignalValueList.add(new Float(redSignalValueArr[i]));
                greenSignalValueList.add(new Float(greenSignalValueArr[i]));
            }
                
        }

        //NOTE: we're using the ArrayList array feature - why not ?
        //also, in this case, we need to return two values
        return new ArrayList[]
            {redSignalValueList, greenSignalValueList};
    }



    /**
     * Widens each Float to double. A raw list element that is not a Float would throw
     * ClassCastException here.
     */
    private static double[] floatListToDoubleArray(List<Float> list)
    {
        double[] arr = new double[list.size()];
        for( int i = 0; i < arr.length; i++ )
            arr[i] = list.get(i).floatValue();
        return arr;
    }

}
