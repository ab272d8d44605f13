/*
 * Builds an intensity-dependent LOWESS correction curve for each given microarray and registers it
 * in the shared NormalizationScaffolding singleton under that array's id. processStep validates
 * the inputs and resolves the normalization basis. For a combined array it analyses each member
 * separately and concatenates the resulting curve points. calcAnalysis4MicroArray selects probe
 * signals for the basis, turns each red/green pair into a log ratio and an intensity through
 * NormalizationScaffolding, drops non-finite pairs, fits Lowess, and returns the fitted points
 * sorted by intensity with near-duplicates removed. Results reach callers only through the
 * scaffolding, because every path returns null.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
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

public class NormStepIntraArrayLowessIntensityDependent implements Step
{
    /**
     * Accepted values for normalizationBasis. preAnalysisCheck rejects any other string, and
     * calcAnalysis4MicroArray dispatches on exact equals, so spelling and case must match exactly.
     */
    public static final String ALL_DATA_PROBES = "all data probes";
    public static final String ALL_COMMON_PROBES = "all common probes";
    public static final String GENE_DESERT_PROBES = "gene desert probes";

    private static Logger objLogger = Logger.getLogger(NormStepIntraArrayLowessIntensityDependent.class.getName());

    /**
     * Step interface entry point. It does no work and returns null; the three-argument overload
     * below does the normalization.
     */
    @Override
    public Object processStep(Object stepData) throws CGHException
    {
        return null;
    }

    /**
     * Returns null on every path. Its effect is one LowessIntensityDependentNormalizer per input
     * array, registered in NormalizationScaffolding and keyed by the array id.
     */
    public Object processStep(final MicroArrayInfo[] arrayInfoArray, String normalizationBasis, final Boolean useFE) throws CGHException
    {
        objLogger.debug("Starting NormStepIntraArrayLowessIntensityDependent.processStep()");
                    
        // The fallback runs before validation, so a null or empty basis is accepted and means
        // ALL_DATA_PROBES, while any other unrecognised string cancels the step.
        if( (normalizationBasis == null)||normalizationBasis.equals("") )
        	normalizationBasis = ALL_DATA_PROBES;
        
        // A failed check (FE mode, no arrays, unknown basis) ends the step quietly with null
        // instead of throwing; only the loop below can throw.
        if(!preAnalysisCheck(arrayInfoArray,normalizationBasis,useFE))
        	return null;
        
        try
        {        	
            for( int i = 0; i < arrayInfoArray.length; i++)
            {
                MicroArrayInfo arrayInfo = arrayInfoArray[i];
                IMicroArray array = arrayInfo.getArray();
                

                LogRatioAndItensity[] pairs = null;

                //Employ combined microarray normalization only if
                //this is a combined microarray
                if( array instanceof CombinedMicroArray )
                {
                    // Members are analysed one by one with the same basis, and their points are
                    // appended in member order. The merged array is not re-sorted, so it is
                    // ordered by X only within each member's block.
                    CombinedMicroArray combinedMicroArray = (CombinedMicroArray) array;

                    ArrayList list = combinedMicroArray.getMicroArrayInfoList();
                    int arrayCount = list.size();

                    ArrayList mergedPairPoints = new ArrayList();
                    for( int k = 0; k < arrayCount; k++)
                    {
                        MicroArrayInfo microArrayInfo = (MicroArrayInfo) list.get(k);
                        // Each member's array must be a MicroArrayBase, or the cast throws, which
                        // the catch below wraps in a CGHException.
                        MicroArrayBase member = (MicroArrayBase) microArrayInfo.getArray();

                        LogRatioAndItensity[] memberPairs = calcAnalysis4MicroArray(member, normalizationBasis);
                        
                        for( LogRatioAndItensity pair : memberPairs )
                        {
                            mergedPairPoints.add( pair );
                        }
                    }

                    pairs = (LogRatioAndItensity[]) mergedPairPoints.toArray(new LogRatioAndItensity[0]);
                }
                else
                {
                	//For microarray normalization
                    pairs = calcAnalysis4MicroArray(array, normalizationBasis);
                }
                
                //Add this normalizatoin to scaffolding      
                Normalizer normalizer = createNormalizer(normalizationBasis);
                // The same pairs array is registered under both the red and the green column
                // names.
                normalizer.addCorrectionValue(NormalizationScaffolding.getRedSignalColumnName(), pairs);
                normalizer.addCorrectionValue(NormalizationScaffolding.getGreenSignalColumnName(), pairs);
                

                // Only the outer array's id is registered, so a combined array gets one normalizer
                // as a whole and its members get no entries from this step.
                NormalizationScaffolding.getInstance().addNormalization(array.getId(),normalizer);
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and rethrown to the caller. Arrays after the failing one in
            // arrayInfoArray get no normalization registered.
            CGHException cghException = new CGHException(1000, e);
            objLogger.error(cghException);
            throw cghException;
        }

        return null;
    }

    /**
     * Produces the Lowess curve for one array as (intensity, fitted log ratio) points. It selects
     * probes by basis, converts them to log ratio and intensity, discards non-finite pairs, fits,
     * sorts by X, and drops points closer than 0.0001 in X to the previous kept point.
     */
    private LogRatioAndItensity[] calcAnalysis4MicroArray(IMicroArray array, String normalizationBasis) throws CGHException,
                    IncompleteImportException
    {
    
        ArrayList[] signal = null; 
                
            // signal stays null for an unknown basis, so the size call below would throw. Callers
            // must validate first, as processStep does through preAnalysisCheck.
            if( normalizationBasis.equals(ALL_DATA_PROBES) )
                signal = normalizeDataProbeSignal( array);
            else if( normalizationBasis.equals(ALL_COMMON_PROBES) )
                signal = normalizeCommonProbeSignal( array);
            else if( normalizationBasis.equals(GENE_DESERT_PROBES))
                signal = normalizeGeneDesertProbeSignal( array);
        
                
        //Prep. for regression

        objLogger.info("Regressing on "+ signal[0].size() + " probes");

        // x takes the red list and y the green list. The selectors add to both lists together, so
        // they have equal length and matching indexes.
        double[] x /* predictor; WCE */ = floatListToDoubleArray(signal[0]);
        double[] y /* response; ip */ = floatListToDoubleArray(signal[1]);

        // Lowess settings passed through unchanged: smoothing fraction 0.2, one iteration, delta
        // 0.2.
        double f /* fraction */ = 0.2;
        int iterations = 1;
        double delta = 0.2;
        
        //We remove IPs and Wces values that are bad (NaNs) or Infinity.
        //these can potentially kill lowess algorithm

         double[] logR = new double[x.length];
          double[] i = new double[x.length];
          // g is the write position for the next kept value. A bad pair is written and then g is
          // decremented, so the next good pair overwrites it. Example: results good, NaN, good:
          // k=0 keeps g=0 and moves to 1; k=1 writes at 1, then g drops to 0 and comes back to 1;
          // k=2 writes at 1. g ends at 2.
          int g = 0;

          for( int k = 0; k < x.length; k++, g++ )
          {
              logR[g] = NormalizationScaffolding.ipAndWce2logR(x[k], y[k]);
              i[g] = NormalizationScaffolding.ipAndWce2logI(x[k], y[k]);
              if (Lowess.isBadNum(logR[g])|| Lowess.isBadNum(i[g])) //logRatio is usually Infinity or NaN
            	  g--;  	  
          }
                   
          // Truncates both arrays to the g kept entries so Lowess sees only finite values, for
          // example length 3 with one bad pair becomes length 2.
          logR= contractDoubleArray(logR, g);
          i= contractDoubleArray(i, g);

        
        //Do the regression
        double[] yFit = /* fitted response */ new Lowess(i, logR, f, iterations, delta).fit();

        //Save pair results
        int nNaNs = 0;
	    
        // Non-finite fitted values are only counted and logged at fatal level; they stay in the
        // returned curve.
        for (int k = 0; k < yFit.length; k++)
            if (MathUtil.isBadNum(yFit[k])) nNaNs++;
	    
	    if (nNaNs > 0)
	    	objLogger.fatal("Lowess's fitted curve has " + nNaNs + " NaNs and/or Infs");

        //This is what we'll return
        LogRatioAndItensity[] arr = new LogRatioAndItensity[yFit.length];

        //Form objects for regression (sam as pairs above)
        for( int j = 0; j < arr.length; j++ )
            arr[j] = new LogRatioAndItensity(i[j], yFit[j]);

        //Sort on x (WCE) values to find adjacent points to calc. tangent
        Arrays.sort(arr, Pair.compareXs());

        //Exclude stuff that is too close by
        LogRatioAndItensity[] shortenedArr = new LogRatioAndItensity[yFit.length];
        // Thinning keeps a point only if its X is at least 0.0001 above the last kept X. For
        // example, X values 1.00000, 1.00005 and 1.00012 keep the first, drop the second (gap
        // 0.00005), and keep the third (gap 0.00012 from the last kept point).
        int m = 0;
        for( int j = 0; j < arr.length; j++ )
            if( (m == 0) || (arr[j].getX() - shortenedArr[m - 1].getX() >= 0.0001) )
                shortenedArr[m++] = arr[j];

        // sortedArr holds the unthinned array only so the log can report how many points were
        // removed.
        LogRatioAndItensity[] sortedArr = arr;
        arr = new LogRatioAndItensity[m];
        objLogger.info("removed " + (sortedArr.length - m) + " entries from reg line that were too close");
        // Copies the m kept points into an array of exactly that size, because shortenedArr is
        // sized for the worst case of no removals.
        System.arraycopy(shortenedArr, 0, arr, 0, m);

        return arr;

    }

    /**
     * Keeps probes whose ControlByte has the bit with value 8 set and that pass flagProbe. It
     * returns {red list, green list} of Float values with matching indexes. The signal arrays are
     * indexed by the same position as the design's ControlByte list, so they must be at least that
     * long.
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
        //we exclude flagged probes
        for( int i = 0; i < controlByteList.size(); i++ )
        {
            byte controlByte = ((Byte) controlByteList.get(i)).byteValue();
            // For example, a ControlByte of 12 (8 + 4) is selected, and 4 alone is not.
            if( ((controlByte & 8) == 8)  &&
            	(!flagProbe(redSignalValueArr[i], greenSignalValueArr[i])) 	)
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
     * Works like the data-probe selection, but reads the design's control-probe ControlByte list
     * and tests the bit with value 4. Its signals come from calls with the second argument set to
     * true, and those arrays must line up index by index with that control-probe list.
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
        //we exclude flagged probes
        for( int i = 0; i < controlByteList.size(); i++ )
        {
            byte controlByte = ((Byte) controlByteList.get(i)).byteValue();

            if( ((controlByte & 4) == 4)  && (!flagProbe(redSignalValueArr[i], greenSignalValueArr[i])) )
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
     * Selects control probes by a name prefix instead of a ControlByte bit, with the same
     * flagProbe filter. A null probe name would make startsWith throw.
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

        for( int i = 0; i < probeNameList.size(); i++ )
        {
            String probeName = ((String) probeNameList.get(i));

            if( probeName.startsWith(geneDesertPrefix)  && (!flagProbe(redSignalValueArr[i], greenSignalValueArr[i])) )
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
     * Widens each Float to double. The selectors' raw ArrayList is accepted through an unchecked
     * conversion, so an element that is not a Float would fail here with ClassCastException.
     */
    private static double[] floatListToDoubleArray(List<Float> list)
    {
        double[] arr = new double[list.size()];
        for( int i = 0; i < arr.length; i++ )
            arr[i] = list.get(i).floatValue();
        return arr;
    }
    
    /**
     * Flags a probe when either channel is negative or is reported bad by MathUtil.isBadNum. The
     * separate bad-number test matters because NaN < 0 is false, so the sign test alone would let
     * NaN through. Zero passes the sign test.
     */
    private boolean flagProbe (float redSignalVal, float greenSignalVal){
    	
    	if((redSignalVal < 0)   ||  MathUtil.isBadNum(redSignalVal)
    	   ||
    	   (greenSignalVal < 0) ||  MathUtil.isBadNum(greenSignalVal)						
    	   )
    		return true;
    	else
    		return false;
    	
    }
    
    /**
     * Copies the first contractedSize entries into a new array. A size larger than arr1 makes
     * System.arraycopy throw.
     */
    private static double[] contractDoubleArray(double[] arr1, int contractedSize){
    	
    	double[] arr2 = new double[contractedSize];
    	
    	System.arraycopy(arr1, 0, arr2, 0, contractedSize);
    	
    	return arr2;
    	
    }
    
    /**
     * Checks in order (FE mode, then null or empty input, then an unknown basis). The first
     * failure is logged and returns false, and the remaining checks are skipped.
     */
    private boolean preAnalysisCheck(final MicroArrayInfo[] arrayInfoArray,String normalizationBasis,
    			    			   final Boolean useFE){
    	
        if( useFE )
        {
            objLogger.warn("***Cancelled NormStepIntraArrayLowessIntensityDependent as isUseFE==true");
            return false;
        }
        
        if( ((arrayInfoArray == null) || (arrayInfoArray.length == 0)))
        {
            objLogger.debug("MicroArrayInfo[] supplied is either null or contains 0 elements. hence returning null");
            return false;
        }
            
        if( !(normalizationBasis.equals(ALL_DATA_PROBES) || normalizationBasis.equals(ALL_COMMON_PROBES) || normalizationBasis.equals(GENE_DESERT_PROBES)) )
        {
            objLogger.error("!!! Normalization basis incorrect NormStepIntraArrayLowessIntensityDependent !!!");
            return false;
        }
        
        return true;

    	
    }
    
    //Post analysis operations           
    
	private Normalizer createNormalizer(String basis) {
	            	
		// A fresh normalizer is created on each call, so processStep builds one per array.
		return new LowessIntensityDependentNormalizer(basis);
		
	}

    /**
     * Estimates the slope of the piecewise-linear curve through listOfPairs at pointXValue, and
     * listOfPairs must be sorted by X for the binary search. An exact interior match averages the
     * two adjacent segment slopes, an exact match at either end uses its single segment, and a
     * point between X values uses the segment to the left of the insertion point.
     */
    private static double partialDerivative(Pair[] listOfPairs, double pointXValue)
        {
        // When the value is absent, binarySearch returns -(insertion point) - 1. For X values 1,
        // 2, 4 and a point of 3 it returns -3, which the else branch turns into segment index 1,
        // the segment from 2 to 4.
        int index = Arrays.binarySearch(listOfPairs, new Pair(pointXValue, 0), Pair.compareXs());

        double deriv;

        if (index >= 0) //matched: X-value found
            {
            if (index == 0) //catch end condition
                {
                //take slope of immediately-right segment
                deriv = slopeOfSegment(listOfPairs, index);
                }
            else if (index == (listOfPairs.length - 1)) //catch end condition
                {
                //take slope of immediately-left segment
                deriv = slopeOfSegment(listOfPairs, index - 1);
                }
            else //slopes of 2 adjoining segments, in the middle of array
                //take avg of left and right slopes
                deriv = .5 * ( slopeOfSegment(listOfPairs, index - 1) + slopeOfSegment(listOfPairs, index) );
            }

        else //did NOT match: find closest X-value pair
            {
            //index of the segment left of the insertion point
            index = -( (index + 1) ) - 1;

            //take slope of segment to the left of insertion point
            deriv = slopeOfSegment(listOfPairs, index);
            }

        return deriv;
        }

    /**
     * Slope between the points at index and index+1. The index is first clamped to 0..length-2, so
     * a point before the first X uses the first segment and a point after the last X uses the last
     * one. At least two pairs are required, and equal X values in the chosen pair give an infinite
     * or NaN slope.
     */
    private static double slopeOfSegment(Pair[] listOfPairs, int index)
        {
        if (index < 0)
            index = 0;

        if (index + 1 >= listOfPairs.length)
            index = listOfPairs.length - 2;

        return (listOfPairs[index + 1].getY() - listOfPairs[index].getY()) / (listOfPairs[index + 1].getX() - listOfPairs[index].getX());
        }

	

}
