package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Static statistics helpers for DLR calibration. The static field mean is shared state, so
 * concurrent calls to calculateDLR overwrite each other's mean.
 */
public class StatsFunctions {
    private static Logger objLogger = Logger.getLogger(StatsFunctions.class.getName());

    /*Relates to DLR calibration*/
    public static double mean;

    /*
     * Indices into the array returned by getRs: the count of aberrations above
     * and below the threshold and their ratios to the total number of positions
     */

    public static short R = 0;
    public static short RDASH = 1;
    public static short RATIO_R_TO_N = 2;
    public static short RATIO_RDASH_TO_N = 3;

    /**
     * 
     * @param arrRefs list of Double values
     * @return the log ratio variation
     */
    public static double cIQR(ArrayList arrRefs) {

        double dblIQR = cIQR((Double [])arrRefs.toArray(new Double [] {}));
        return dblIQR;
    }

    /**
     * Linear-interpolation quartile; k selects the quartile (1 gives Q1, 3 gives Q3). The input
     * array is sorted in place, so the caller's array order changes. A one-element array returns
     * that element for every k.
     */
    private static double quarile(Double[] x, int k) {

        int n;
        double d, p;
        if (x.length == 1) {
            return x[0];
        }

        Arrays.sort(x);

        // Fractional rank into the sorted array. With 5 values and k=3, p = 3*4/4 = 3.0, n = 3 and
        // d = 1.0, so x[3] carries all of the weight.
        p = k * (x.length - 1) / 4.0;
        n = (int) (Math.floor(p));
        d = 1.0 - (p - n);
        if (n >= 0 && n < x.length) {
            // With k=4 (or k=3 on a single-gap array) p lands on the last index and x[n + 1] runs
            // past the end. Only k in 1..3 with length >= 2 stays inside the array. An empty array
            // also fails here.
            return (d * x[n] + (1.0 - d) * x[n + 1]);
        }
        return (0.0);
    }

    /**
     * calculateDLR - convert the log ratios of the given chromosomes to DLRs
     * and store the mean log ratio in mean
     * @param objMicroarray
     * @param strChromosomes
     * @param pType
     * @param pBlnIsProbeSpecific
     * @return list of DLRs (Double objects)
     * @throws CGHException
     */
    public static ArrayList calculateDLR(IMicroArray objMicroarray, String[] strChromosomes, Util.DATATYPE pType, boolean pBlnIsProbeSpecific)
            throws CGHException {
        double m_dblDLRMean = 0.0;
        double dblCount = 0.0;
        double dblCurrentValue = 0;
        double dblLastValue = 0;
        ArrayList arrListDLR = new ArrayList();

        for (int i = 0; i < strChromosomes.length; i++) {

            float[] arrDTO = null;

            // If the import is incomplete the exception is logged and the chromosome is skipped.
            try {
                arrDTO = objMicroarray.getLogRatios(strChromosomes[i]);
            } catch (IncompleteImportException e) {
                objLogger.fatal(e.toString());
                continue;
            }

            for (int j = 0; j < arrDTO.length; j++) {

                dblCurrentValue = arrDTO[j];

                if ((Double.isNaN(dblCurrentValue)) || (Double.isInfinite(dblCurrentValue))) {
                    continue;
                }

                //If 1st value in 1st chromosome disregard it!!!
                if (i != 0 && dblCount == 0) {
                    arrListDLR.add(new Double(dblLastValue - dblCurrentValue));
                } else if (dblCount != 0) {
                    arrListDLR.add(new Double(dblLastValue - dblCurrentValue));
                }
                dblLastValue = dblCurrentValue;
                m_dblDLRMean += dblCurrentValue;
                dblCount++;

            }

        }

        // With no finite values dblCount is 0 and mean becomes NaN.
        m_dblDLRMean /= dblCount;
        // Published through the static field so getDLRCalibration can read it after this call
        // returns.
        mean = m_dblDLRMean;
        return arrListDLR;

    }

    /**
     * getRs - uses cIQR method to calculate DLR
     * @param objMicroarray
     * @param strSequenceNames
     * @param pType
     * @param pDblThreshold
     * @param pBlnIsProbeSpecific
     * @return
     * @throws CGHException
     */
    public static double[] getRs(IMicroArray objMicroarray, String[] strSequenceNames, Util.DATATYPE pType, double pDblThreshold,
            boolean pBlnIsProbeSpecific) throws CGHException {
        double dblTemp = 0;
        int dblSize = 0;
        double dblDLRQuartile = 0;
        double[] dblRsArr = new double[4];
        dblRsArr[R] = 0;
        dblRsArr[RDASH] = 0;

        ArrayList arrListDLR = calculateDLR(objMicroarray, strSequenceNames, pType,
                pBlnIsProbeSpecific);
        // The threshold is symmetric: differences above +t count toward R and below -t toward
        // RDASH. A difference equal to t counts toward neither.
        dblDLRQuartile = pDblThreshold * cIQR(arrListDLR);
        dblSize = arrListDLR.size();
        for (int cnt = 0; cnt < dblSize; cnt++) {
            dblTemp = ((Double) arrListDLR.get(cnt)).doubleValue();
            if (dblTemp > dblDLRQuartile) {
                dblRsArr[R]++;
            }
            if (dblTemp < (-dblDLRQuartile)) {
                dblRsArr[RDASH]++;
            }

        }

        // dblSize is an int but R is a double, so this is floating division. An empty DLR list
        // gives NaN, not an exception.
        dblRsArr[RATIO_R_TO_N] = dblRsArr[R] / dblSize;
        dblRsArr[RATIO_RDASH_TO_N] = dblRsArr[RDASH] / dblSize;

        return (dblRsArr);
    }

    /*
     * IQR/1.35 * 1/2(for variance of differences) *
     * KSIGMA(sensitivity) SD based threshold for
     * sub-chromosome abberations.
     */
    //returns the Rs array computed from the given DLRSpread value
    public static double[] getRs(IMicroArray objMicroarray, double pDLRSpread,
            String[] strSequenceNames, Util.DATATYPE pType, double pDblThreshold, boolean pBlnIsProbeSpecific)
            throws CGHException {
        double dblTemp = 0;
        int dblSize = 0;
        double dblDLRQuartile = 0;
        double[] dblRsArr = new double[4];
        dblRsArr[R] = 0;
        dblRsArr[RDASH] = 0;

        ArrayList arrListDLR = calculateDLR(objMicroarray, strSequenceNames, pType,
                pBlnIsProbeSpecific);

        // pDLRSpread is IQR/1.35/sqrt(2). Multiplying by sqrt(2) rescales it back to the spread of
        // differences, so this matches the cIQR-based overload.
        dblDLRQuartile = pDblThreshold * (pDLRSpread * Math.sqrt(2.0));
        dblSize = arrListDLR.size();
        for (int cnt = 0; cnt < dblSize; cnt++) {
            dblTemp = ((Double) arrListDLR.get(cnt)).doubleValue();
            if (dblTemp > dblDLRQuartile) {
                dblRsArr[R]++;
            }
            if (dblTemp < (-dblDLRQuartile)) {
                dblRsArr[RDASH]++;
            }

        }

        dblRsArr[RATIO_R_TO_N] = dblRsArr[R] / dblSize;
        dblRsArr[RATIO_RDASH_TO_N] = dblRsArr[RDASH] / dblSize;

        return (dblRsArr);
    }

    /**
     * @param objMicroarray
     * @param strSequenceNames
     * @param pType
     * @param pBlnIsProbeSpecific
     * @return
     * @throws CGHException
     */
    public static CalibrationResult getDLRCalibration(IMicroArray objMicroarray,
            String[] strSequenceNames, Util.DATATYPE pType,boolean pBlnIsProbeSpecific) throws CGHException {
        double dblLogRatioVariance = 0;
        ArrayList arrDLR = null;
        arrDLR = calculateDLR(objMicroarray, strSequenceNames, pType, pBlnIsProbeSpecific);
        // A difference of two independent values has twice the variance, so dividing by sqrt(2)
        // gives the per-probe standard deviation.
        dblLogRatioVariance = cIQR(arrDLR) / Math.sqrt(2.0);
        CalibrationResult cResult = new CalibrationResult();
        cResult.setStdDeviation(dblLogRatioVariance);
        cResult.setMean(mean);
        return cResult;

    }

    /**
     * Complimentary error function
     * 
     * @param x
     * @return The complimentary error function of x
     */
    public static double erfc(double x) {
        double t, z, ex;

        z = Math.abs(x);
        // Polynomial approximation of erfc. Negative x uses erfc(-z) = 2 - erfc(z), so the result
        // lies in (0, 2).
        t = 1.0 / (1.0 + 0.5 * z);
        ex = t * Math.exp((-z * z) - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t
                * (0.09678418 + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t
                        * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
        return x >= 0 ? ex : 2.0 - ex;
    }

    /**
     * calculateDLR - convert log ratios to DLRs
     * @param pdblLogRatio
     * @param pType
     * @return Double[] - array of DLRs (double objects)
     */
    public static Double[] calculateDLR(double[] pdblLogRatio, Util.DATATYPE pType) {
        double dblCurrentValue = 0;
        double dblLastValue = 0;
        int cnt = 0;
        ArrayList arrListDLR = new ArrayList();

        if (pdblLogRatio != null) {
            for (int j = 0; j < pdblLogRatio.length; j++) {

                dblCurrentValue = pdblLogRatio[j];

                if ((Double.isNaN(dblCurrentValue)) || (Double.isInfinite(dblCurrentValue))) {
                    continue;
                }

                // The first finite value only seeds dblLastValue. n finite inputs give n-1
                // differences; null or empty input gives an empty array.
                if (cnt != 0) {
                    arrListDLR.add(new Double(dblLastValue - dblCurrentValue));
                }

                dblLastValue = dblCurrentValue;
                cnt++;
            }
        }
        Double[] dblArrayDLR = (Double[]) arrListDLR.toArray(new Double[] {});
        return dblArrayDLR;
    }

    /**
     * calculateDLR - convert log ratios to DLRs
     * @param pfltLogRatio
     * @param pType
     * @return Double[] - array of DLRs (double objects)
     */
    public static Double[] calculateDLR(float[] pfltLogRatio, Util.DATATYPE pType) {
        double dblCurrentValue = 0;
        double dblLastValue = 0;
        int cnt = 0;
        ArrayList arrListDLR = new ArrayList();

        if (pfltLogRatio != null) {
            for (int j = 0; j < pfltLogRatio.length; j++) {

                dblCurrentValue = pfltLogRatio[j];

                if ((Double.isNaN(dblCurrentValue)) || (Double.isInfinite(dblCurrentValue))) {
                    continue;
                }

                if (cnt != 0) {
                    arrListDLR.add(new Double(dblLastValue - dblCurrentValue));
                }

                dblLastValue = dblCurrentValue;
                cnt++;
            }
        }
        Double[] dblArrayDLR = (Double[]) arrListDLR.toArray(new Double[] {});
        return dblArrayDLR;

    }

    /** returns interquartile range/1.35 for all chromosomes
     * cIQR - uses pass in array of DLRs to calculate IQR
     * @param pdblDLRs
     * @return
     */
    public static double cIQR(Double[] pdblDLRs) {
        // For a normal distribution IQR is about 1.35 sigma, so this estimates the standard
        // deviation. It needs at least two DLRs; an empty array throws.
        return (quarile(pdblDLRs, 3) - quarile(pdblDLRs, 1)) / 1.35;
    }

    /**
     * calculateDLRSpread - wraps cIQR and returns IQR/1.35 / sqrt(2)
     * @param pdblLogRatio
     * @param pType
     * @return
     */
    public static double calculateDLRSpread(double[] pdblLogRatio, Util.DATATYPE pType) {
        double dblDLRSpread = cIQR(calculateDLR(pdblLogRatio, pType)) / Math.sqrt(2.0);
        return dblDLRSpread;
    }

    /**
     * calculateDLRSpread - wraps cIQR and returns IQR/1.35 / sqrt(2)
     * @param pfltLogRatio
     * @param pType
     * @return
     */
    public static double calculateDLRSpread(float[] pfltLogRatio, Util.DATATYPE pType) {
        double dblDLRSpread = cIQR(calculateDLR(pfltLogRatio, pType)) / Math.sqrt(2.0);
        return dblDLRSpread;
    }

    /** 
     * Hypergeometric CDF function.
     * 
     */
    public static double hygeCdf(int kValue, int nValue, int mValue, int nTotal) {
        
        // see if conditions are violated.
        if ((kValue < 0) || (kValue > nValue) || (nValue > nTotal) || (mValue > nTotal)
                || (kValue > mValue) || (nValue - kValue > nTotal - mValue)) {
            // -1 flags arguments outside the hypergeometric support. The check below is mostly
            // already covered by this one, so it can only return 0 when mValue is negative.
            return -1;
        }

        if ((mValue > nTotal) || (kValue > mValue) || (nValue > nTotal) || (nValue - kValue > nTotal - mValue)
                || (kValue < 0) || (mValue < 0)) {
            return 0;
        }

        // log of the binomial coefficients, using the Stirling approximation of ln Gamma(n)
        double logcoef = approxLogGamma(mValue + 1) + approxLogGamma(nTotal - mValue + 1)
								+ approxLogGamma(nValue + 1) + approxLogGamma(nTotal - nValue + 1) - approxLogGamma(nTotal + 1);

        double pval, f, p=0;
        int i;

        if (kValue == nValue) {
            pval = 1.0;
            p = 0;
        } else if ((kValue * nTotal) > (mValue * nValue)) {
            // sum the upper tail and take the complement
            p = -approxLogGamma(kValue + 2) - approxLogGamma(mValue - kValue) - approxLogGamma(nValue - kValue)
										- approxLogGamma(nTotal - mValue - nValue + kValue + 2);

            f = Math.exp(p+logcoef);
            pval = f;
            // Each step updates the log term incrementally instead of recomputing the factorials.
            for (i = kValue + 2; i <= nValue; i++) {

                // make use of cumulative sums of logarithms; what we have to add in each step:
                p = p - Math.log(i) + Math.log(mValue - i + 1) + Math.log(nValue - i + 1)
                    - Math.log(nTotal - mValue - nValue + i);

                f = Math.exp(p+logcoef);
                pval += f;

            }
            // Clamping keeps approximation error from pushing the probability outside [0, 1].
            pval = 1 - Math.min(1, Math.max(0, pval));

        } else {
            // sum the lower tail directly
            int iStart = Math.max(0, mValue + nValue - nTotal);
            p = -approxLogGamma(iStart + 1) - approxLogGamma(mValue - iStart + 1) - approxLogGamma(nValue - iStart + 1)
                    - approxLogGamma(nTotal - mValue - nValue + iStart + 1);
            f = Math.exp(p+logcoef);
            pval = f;

            for (i = iStart + 1; i <= kValue; i++) {

                // make use of cumulative sums of logarithms; what we have to add in each step:
                p = p - Math.log(i) + Math.log(mValue - i + 1) + Math.log(nValue - i + 1)
                    - Math.log(nTotal - mValue - nValue + i);

                f = Math.exp(p+logcoef);
                pval += f;
            }
            pval = Math.min(1, Math.max(0, pval));
        }

        return pval;
    }

    /**
     * returns approximate value for LogGamma Function, following Sterling's theorems
     * works for ints, (ln Gamma(Int +1) = log LnFactorial = log (int!)
     * @param n int for which to calculate LogGamma
     * @return approximate Value for LogGamma Function
     */
    private static double approxLogGamma(int n) {
        
        double result = 0.0;
        
        // ln Gamma(1) = ln Gamma(2) = 0, so n <= 2 returns 0.
        if (n<=2) {
        } 
        else {
            // Below 50 the value is built exactly by recursion, ln Gamma(n) = ln(n-1) + ln
            // Gamma(n-1), with up to 48 stack frames. For example, n=4 gives ln 3 + ln 2 = ln 6.
            if (n<50){
            	// can approximate all functions > 50 by Stirling, but for small values, also recursively define ln Gamma(n) as
        		// ln Gamma(n) = ln(n-1) + Gamma(n-1)
            	result = Math.log(n-1) + approxLogGamma(n-1);
            } 
            else{
            	//Stirling's theorem
            	double y = n;
            	double y_recip = 1/y;
            	result = (y - 0.5)*Math.log(y) - y + 0.5*Math.log(2 * Math.PI) + y_recip * (1.0/12.0 - y_recip * y_recip * (1.0/360.0 + y_recip * y_recip * (1.0/1260.0 - y_recip * y_recip / 1680.0)));
            }
            	

        }
        return result;
    }

}
