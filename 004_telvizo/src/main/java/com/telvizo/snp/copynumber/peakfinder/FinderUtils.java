/*
 * Static numeric helpers over float and int arrays and boxed lists: sums, running sums,
 * interpolated percentiles and medians, a quartile spread of successive differences, maxima and
 * minima with differing NaN rules, lagged differences, scalar arithmetic, threshold filters that
 * return values, indices or 0/1 masks, index gathering, and stable sort-order indices built on
 * TreeMap. Most methods build new arrays or lists, though several null, empty or short-input paths
 * hand back the argument object itself. Composite helpers call simpler ones: calcIQR and
 * calcMedian go through getPercentile, cumsum checks its input with countNonNaNs, the
 * two-condition finders run two single-condition searches and join the results with the set
 * operation named by JoinCondition, and the index gatherers validate indices with max or max_2. No
 * state is shared between calls; the one instance method, getUniqueData, reads probe names from a
 * Design to drop repeated non-unique probes.
 */
package com.telvizo.snp.copynumber.peakfinder;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.NonUniqueProbe;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class contains utility functions that mimic MATLAB function. Includes
 * : cumsum,sum,percentile,percentile,max,indexOfMax(for doubleList),find etc.
 */
public class FinderUtils {


    /**
     * Delegates unchanged to calcDerivSpread, so it has the same result and the same
     * preconditions: every row non-empty and at least one difference between two non-NaN values
     * somewhere in the input.
     */
    public static float dlrs_GCCorrected(float[][] gcCorrectedLogRatio) {
        float dlrs = calcDerivSpread(gcCorrectedLogRatio);
        return dlrs;
    }

    /**
     * Pools the differences between consecutive non-NaN values inside each row, never across rows,
     * sorts them, and returns the spread between the order statistics at floor(n*3/4) and
     * floor(n/4), divided by sqrt(2) times 1.35. Example: one row {1,3,2,5} gives differences
     * 2,-1,3, sorted -1,2,3; n=3 picks index 2 (value 3) and index 0 (value -1), so the result is
     * 4/1.909, about 2.095.
     */
    public static float calcDerivSpread(float[][] vec) {
        // Matlab equivalent:
        //         dl = diff(data(include_index));
        //         dl = dl(~isnan(dl));
        //         dlrs(ichr) = (dl(floor(length(dl)*3/4)) - dl(floor(length(dl)/4))) / (sqrt(2)*qnorm(3/4));

        int numOfArr = vec.length;
        // Upper bound on the number of differences: a row of length L contributes at most L-1; NaN
        // gaps can only make the real count smaller.
        int numOfDerivs = 0;
        for (int arr = 0; arr < numOfArr; arr++) {
            numOfDerivs += (vec[arr].length - 1);
        }
        float[] derivs = new float[numOfDerivs];
        int j = 0;
        for (int arr = 0; arr < numOfArr; arr++) {
            // The first value of the row seeds prev even when it is NaN; a NaN prev blocks the
            // next difference and is then replaced, so {NaN,2,5} yields only 3. A NaN inside the
            // row is skipped without touching prev, so differences bridge the gap: {1,NaN,4}
            // yields 3. Reading index 0 means an empty row throws ArrayIndexOutOfBoundsException.
            float prev = vec[arr][0];
            for (int i = 1; i < vec[arr].length; i++) {
                if (Float.isNaN(vec[arr][i])) {
                    continue;
                }
                // this will weed out multiple NaN,NaN in a row
                if (!Float.isNaN(prev)) {
                    derivs[j++] = vec[arr][i] - prev;
                }
                prev = vec[arr][i];
            }
        }
        // j is the number of differences actually written; everything from j onward in derivs is
        // still the default 0.
        numOfDerivs = j;
        // discounting NaN.Note: Java initialises the array to 0, not NaN
        float[] derivsFinal = new float[numOfDerivs];

        for (int i = 0; i < numOfDerivs; i++) {
            derivsFinal[i] = derivs[i];
        }
        // Sorting puts each difference at its rank so the two quartile slots can be read directly.
        // For n=4 the slots are 3 and 1; for n=1 both are 0 and the spread is 0; for n=0 reading
        // slot 0 of the empty array throws ArrayIndexOutOfBoundsException.
        Arrays.sort(derivsFinal);
        float dlrs = (float) ((derivsFinal[((int) Math.floor(numOfDerivs * 3. / 4.))] - derivsFinal[((int) Math.floor(numOfDerivs / 4.))]) / (Math.sqrt(2.) * 1.35));
        return dlrs;
    }

    /**
     * Left-to-right float accumulation; a NaN entry makes the total NaN. Null or empty input
     * throws a checked Exception instead of returning 0.
     */
    public static float sum(float[] vec) throws Exception {
        if (vec == null || vec.length == 0) {
            throw new Exception("invalid array");
        }
        float sum = 0.0f;

        for (int i = 0; i < vec.length; i++) {
            sum += vec[i];
        }
        return sum;
    }

    /**
     * Same accumulation over boxed values; a null element throws NullPointerException when
     * unboxed.
     */
    public static float sum(List<Float> vec) throws Exception {
        if (vec == null || vec.size() == 0) {
            throw new Exception("invalid list");
        }
        float sum = 0.0f;

        for (int i = 0; i < vec.size(); i++) {
            sum += vec.get(i).floatValue();
        }
        return sum;
    }

    /**
     * Returns a new list of absolute values in input order; the argument is not modified. Null or
     * empty input throws a checked Exception.
     */
    public static List<Float> abs(List<Float> vec) throws Exception {
        if (vec == null || vec.size() == 0) {
            throw new Exception("invalid list");
        }
        List<Float> absL = new ArrayList<Float>();

        for (int i = 0; i < vec.size(); i++) {
            absL.add(Math.abs(vec.get(i).floatValue()));
        }
        return absL;
    }

    /**
     * Sorts a copy, so the caller's array keeps its order. Sorted value k (0-based) is placed at
     * percentile position 100*(k+0.5)/n; each requested p is located among those positions and
     * linearly interpolated between its neighbours, clamping to the minimum or maximum outside the
     * first and last position. Example: {10,20,30,40} gives positions 12.5, 37.5, 62.5, 87.5; p=50
     * falls between 37.5 and 62.5 and yields 20+10*(12.5/25)=25, while p=10 clamps to 10. Empty
     * input returns an empty array whatever percentiles were requested.
     */
    public static float[] getPercentile(float[] v, float[] percentile) {
        if (v.length == 0) {
            return new float[]{};
        }
        float[] cv = new float[v.length];
        System.arraycopy(v, 0, cv, 0, cv.length);


        int n = v.length;

        Arrays.sort(cv);
        float[] percentPoint = new float[n];
        for (int i = 0; i < n; i++) {
            percentPoint[i] = ((float) (i + 0.5) * 100f / (float) n);
        }
        int k = percentile.length;
        float[] u = new float[k];
        for (int i = 0; i < k; i++) {
            float p = percentile[i];
            // The positions rise strictly, so binarySearch is valid; a non-negative result means p
            // sits exactly on a position and that sorted value is taken as is.
            int pos = Arrays.binarySearch(percentPoint, p);
            if (pos >= 0) {
                u[i] = cv[pos];
            } else {
                // A negative result encodes the insertion point as -(insertion)-1; insertion 0
                // means p is below every position, insertion n means above every position.
                int iPos = -(pos + 1);
                if (iPos == 0) {
                    u[i] = cv[0];
                } else if (iPos == n) {
                    u[i] = cv[n - 1];
                } else {
                    float v1 = cv[iPos - 1];
                    float v2 = cv[iPos];
                    float p1 = percentPoint[iPos - 1];
                    float p2 = percentPoint[iPos];
                    // Linear interpolation between the two bracketing sorted values, weighted by
                    // how far p lies between their positions.
                    u[i] = v1 + (v2 - v1) * ((p - p1) / (p2 - p1));
                }
            }
        }
        return u;
    }

    /*
* return the cumsum of input vector
*/
    public static List<Float> cumsum(List<Float> vec) {
        // Element i of the result is vec[0]+...+vec[i] in float arithmetic: {1,2,3} gives {1,3,6}.
        // Any NaN makes the non-NaN count differ from the size and throws
        // IllegalArgumentException. An empty list passes that check (0 equals 0) and then get(0)
        // throws IndexOutOfBoundsException; a null list throws NullPointerException at size().
        int n = vec.size();
        if (countNonNaNs(vec) != n) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Float> cs = new ArrayList<Float>();
        cs.add(vec.get(0));
        for (int i = 1; i < n; i++) {
            cs.add(cs.get(i - 1) + vec.get(i));
        }

        return cs;
    }

    /*
* return the cumsum of input vector
*/
    public static List<Integer> cumsumInt(List<Integer> vec) {
        // Running integer sums: {1,2,3} gives {1,3,6}. An int widened to float is never NaN, so
        // countNonNaNsInt equals the size and the check does not throw for any non-null list of
        // non-null elements. Sums wrap on int overflow, and an empty list throws
        // IndexOutOfBoundsException at get(0).
        int n = vec.size();
        if (countNonNaNsInt(vec) != n) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Integer> cs = new ArrayList<Integer>();
        cs.add(vec.get(0));
        for (int i = 1; i < n; i++) {
            cs.add(cs.get(i - 1) + vec.get(i));
        }

        return cs;
    }

    /*
* return the cumsum of input vector
*/
    public static List<Integer> cumsumInt(int[] vec) {
        // Same running sums over a primitive array; the NaN check passes for every array, and an
        // empty array throws ArrayIndexOutOfBoundsException at vec[0].
        int n = vec.length;
        if (countNonNaNsInt(vec) != n) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Integer> cs = new ArrayList<Integer>();
        cs.add(vec[0]);
        for (int i = 1; i < n; i++) {
            cs.add(cs.get(i - 1) + vec[i]);
        }

        return cs;
    }


    /*
* binomial probability; only the k == 0 case is computed, other valid inputs give 1
*/
    public static double binomial(int k, int n, double p) {
        // A probability outside [0,1] is rejected before any other test.
        if (p < 0 || p > 1) {
            throw new IllegalArgumentException();
        }
        // For k=0 the result is (1-p)^n: k=0, n=3, p=0.5 gives 0.125, and n=0 gives 1 for any p.
        if (k == 0) {
            return Math.pow(1 - p, n - k);
        } else if (k < 0 || n < k) {
            throw new IllegalArgumentException();
        } else if (k == 0 && n == 0) {
            return 1;
        } else if (k == n) {
            return 1;
        }

        return 1;
    }


    /**
     * count number of non-NaN entries in vector
     */
    public static int countNonNaNs(List<Float> vec) {
        // Null counts as 0 non-NaN entries; otherwise the whole list is scanned. An empty list
        // gives the range 0..-1, which runs no iterations and returns 0.
        int count = 0;
        if (vec == null) {
            return count;
        }
        return countNonNaNs(vec, 0, vec.size() - 1);
    }

    /**
     * Each Integer widens to a float that is never NaN, so for a non-null list the result is the
     * list size; null gives 0.
     */
    public static int countNonNaNsInt(List<Integer> vec) {
        int count = 0;
        if (vec == null) {
            return count;
        }
        return countNonNaNsInt(vec, 0, vec.size() - 1);
    }

    /**
     * As with the list form, every int counts, so the result is the array length; null gives 0.
     */
    public static int countNonNaNsInt(int[] vec) {
        int count = 0;
        if (vec == null) {
            return count;
        }
        return countNonNaNsInt(vec, 0, vec.length - 1);
    }


    /**
     * count number of non-NaN entries between specified range
     *
     * @param vec  input vector
     * @param from first item (inclusive)
     * @param to   last item (inclusive)
     */
    public static int countNonNaNs(List<Float> vec, int from, int to) {
        // Both bounds are inclusive; from greater than to yields 0. Indices outside the list throw
        // IndexOutOfBoundsException, and a null element throws NullPointerException when unboxed
        // for isNaN.
        int count = 0;
        if (vec == null) {
            return count;
        }
        for (int i = from; i <= to; i++) {
            if (!Float.isNaN(vec.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every element in from..to counts because an int widened to float is never NaN; a null
     * element still throws when unboxed.
     */
    public static int countNonNaNsInt(List<Integer> vec, int from, int to) {
        int count = 0;
        if (vec == null) {
            return count;
        }
        for (int i = from; i <= to; i++) {
            if (!Float.isNaN(vec.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every slot in from..to counts; bounds outside the array throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int countNonNaNsInt(int[] vec, int from, int to) {
        int count = 0;
        if (vec == null) {
            return count;
        }
        for (int i = from; i <= to; i++) {
            if (!Float.isNaN(vec[i])) {
                count++;
            }
        }
        return count;
    }


    /**
     * Same percentile-position interpolation as the array form, on a sorted copied list.
     * Float.compareTo orders NaN after every number, as Arrays.sort does for float arrays.
     * Example: {10,20,30,40} with p=25 falls between positions 12.5 and 37.5 and yields
     * 10+10*(12.5/25)=15. A null element makes the sort throw NullPointerException.
     */
    public static float[] getPercentile(List<Float> v, float[] percentile) {
        if (v.size() == 0) {
            return new float[]{};
        }
        int n = v.size();
        List<Float> cv = new ArrayList<Float>(v);

        Collections.sort(cv);
        float[] percentPoint = new float[n];
        for (int i = 0; i < n; i++) {
            percentPoint[i] = ((float) (i + 0.5) * 100f / (float) n);
        }
        int k = percentile.length;
        float[] u = new float[k];
        for (int i = 0; i < k; i++) {
            float p = percentile[i];
            int pos = Arrays.binarySearch(percentPoint, p);
            if (pos >= 0) {
                u[i] = cv.get(pos);
            } else {
                int iPos = -(pos + 1);
                if (iPos == 0) {
                    u[i] = cv.get(0);
                } else if (iPos == n) {
                    u[i] = cv.get(n - 1);
                } else {
                    float v1 = cv.get(iPos - 1);
                    float v2 = cv.get(iPos);
                    float p1 = percentPoint[iPos - 1];
                    float p2 = percentPoint[iPos];
                    u[i] = v1 + (v2 - v1) * ((p - p1) / (p2 - p1));
                }
            }
        }
        return u;
    }

    /**
     * Spread between the 50-width and 50+width percentiles of getPercentile; width 25 gives the
     * interquartile range. Example: {10,20,30,40} gives 35-15=20. Empty input returns the fixed
     * value 1e-2f instead of a spread.
     */
    public static float calcIQR(float[] vec, float width) {
        float[] pp = {50 - width, 50 + width};
        float[] med = getPercentile(vec, pp);

        if (med.length == 0) {
            return 1e-2f;
        } else {
            return med[1] - med[0];
        }
    }

    public static float[][] getDistribution(float[] smoothedLogRatio) throws Exception {
        // Fewer than five values is rejected with a checked Exception before any copying.
        if (smoothedLogRatio.length < 5) {
            throw new Exception("can not get distribution for pts <5");
        }
        try {
            int length = smoothedLogRatio.length;
            float[] sorted = new float[length];

            // The sort runs on a copy, leaving the caller's array in its original order.
            System.arraycopy(smoothedLogRatio, 0, sorted, 0, length);
            Arrays.sort(sorted);

            // The width is at least 8: an IQR of 0.1 gives 13.5, an IQR of 0.5 gives 2.7 and so 8.
            // A zero IQR makes 1.35/0 infinite, and max keeps Infinity.
            float width = Math.max(8.0f, 1.35f / calcIQR(sorted, 25));

        } catch (Exception e) {
            // The stack trace is printed and the same exception propagates to the caller
            // unchanged.
            e.printStackTrace();
            throw e;
        }

        return null;
    }

    /**
     * Each row of the distribution is split into parallel x and y arrays. Any exception from the
     * short-input check or while building the arrays is swallowed here, so failure shows up only
     * as an empty list.
     */
    public static List<float[]> getXYforPdf(float[] smoothedLogRatio, int minsds) throws Exception {
        List<float[]> pdfVals = new ArrayList<float[]>();

        try {
            float[][] pdf = getDistribution(smoothedLogRatio, minsds);
            float[] xval = new float[pdf.length];
            float[] yval = new float[pdf.length];
            for (int i = 0; i < pdf.length; i++) {
                xval[i] = pdf[i][0];
                yval[i] = pdf[i][1];
            }
            // The x and y arrays are each added twice, so a successful call returns four entries
            // ordered x, y, x, y; readers indexing entries 0 and 1 get the same data as entries 2
            // and 3.
            pdfVals.add(xval);
            pdfVals.add(yval);

            pdfVals.add(xval);
            pdfVals.add(yval);
        } catch (Exception e) {
            // the pdf values are left blank
        }
        return pdfVals;

    }

    /**
     * When diagnose is true the input values are first written to a text file, one per line,
     * before the distribution is computed; otherwise this matches the two-argument form except
     * that x and y are added once, giving two entries on success. A failure while writing is
     * caught by the same handler and also leaves the list empty.
     */
    public static List<float[]> getXYforPdf(float[] smoothedLogRatio, int minsds, boolean diagnose) throws Exception {
        List<float[]> pdfVals = new ArrayList<float[]>();

        try {
            // write value files
            if (diagnose) {
                String folder = "C:\\Users\\researcher\\temp\\";
                String dFile = folder + "snpdata.txt";
                String TAB = "\t";
                FileWriter dw = new FileWriter(dFile);
                for (int i = 0; i < smoothedLogRatio.length; i++) {
                    String entry = smoothedLogRatio[i] + "\n";
                    dw.write(entry);
                }
                dw.close();
            }

            // The distribution is computed from the caller's values, not from anything read back
            // from the file.
            float[][] pdf = getDistribution(smoothedLogRatio, minsds);
            float[] xval = new float[pdf.length];
            float[] yval = new float[pdf.length];

            for (int i = 0; i < pdf.length; i++) {
                xval[i] = pdf[i][0];
                yval[i] = pdf[i][1];
            }

            pdfVals.add(xval);
            pdfVals.add(yval);
        } catch (Exception e) {
            // the pdf values are left blank
        }
        return pdfVals;

    }

    public static float[][] getDistribution(float[] smoothedLogRatio, int minsds) throws Exception {
        // Same five-value guard as the one-argument form; shorter input throws a checked Exception
        // that getXYforPdf turns into an empty result.
        if (smoothedLogRatio.length < 5) {
            throw new Exception("can not get distribution for pts <5");
        }
        try {
            int length = smoothedLogRatio.length;
            float[] sorted = new float[length];

            System.arraycopy(smoothedLogRatio, 0, sorted, 0, length);
            Arrays.sort(sorted);

        } catch (Exception e) {
            // Prints the stack trace, then rethrows the same exception to the caller.
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    public static float noise(float[] lrpdf) {
        // The result is the constant 1 for any array; a null lrpdf still throws
        // NullPointerException from the lag-1 diff call.
        int minSmooth = 1;

        diff(lrpdf, minSmooth);
        return 1;

    }

    public static float max(float[] array) {
        // Empty input returns 0; a null array passes this test and then throws
        // NullPointerException at array[0].
        if (array != null && array.length == 0) {
            return 0.0f;
        }

        float max = array[0];
        int c = 0;

        // Skips leading NaNs so the seed is the first real value; when every entry is NaN, c runs
        // past the end and the seed becomes 0.
        while (c < array.length && Float.isNaN(array[c])) {
            c++;
        }

        if (c > array.length - 1) {
            max = 0.0f;
        } else {
            max = array[c];
        }

        // NaN entries are skipped, so they never win. Example: {NaN,3,7,NaN} seeds 3 and returns
        // 7; an all-NaN array returns 0.
        for (int i = 0; i < array.length; i++) {
            if (Float.isNaN(array[i])) {
                continue;
            } else if (array[i] > max) {
                max = array[i];
            }
        }
        if (Float.isNaN(max)) {
            System.out.println("NaN");
        }
        return max;
    }

    public static int max(int[] array) {
        // Empty input returns 0; a null array throws NullPointerException at array[0].
        if (array != null && array.length == 0) {
            return 0;
        }

        int max = array[0];
        int c = 0;

        // An int widened to float is never NaN, so c stays 0 and the seed is array[0]; the scan is
        // a plain maximum: {4,9,2} gives 9.
        while (c < array.length && Float.isNaN(array[c])) {
            c++;
        }

        if (c > array.length - 1) {
            max = 0;
        } else {
            max = array[c];
        }

        for (int i = 0; i < array.length; i++) {
            if (Float.isNaN(array[i])) {
                continue;
            }
            if (array[i] > max) {
                max = array[i];
            }
        }
        if (Float.isNaN(max)) {
            System.out.println("NaN");
        }
        return max;
    }

    public static float max(List<Float> array) {
        // Seeded with element 0 even if it is NaN; no value compares greater than NaN, so a NaN
        // seed is returned: {NaN,5} gives NaN while {2,NaN,5} gives 5. An empty list throws
        // IndexOutOfBoundsException.
        float max = array.get(0);
        for (int i = 0; i < array.size(); i++) {
            if (Float.isNaN(array.get(i))) {
                continue;
            } else if (array.get(i) > max) {
                max = array.get(i);
            }
        }
        return max;
    }

    public static <E extends Comparable<E>> E Max(List<E> array) {
        // Maximum by compareTo; the strict test keeps the first of equal maxima. An empty list
        // throws IndexOutOfBoundsException and a null element throws NullPointerException.
        E max = array.get(0);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).compareTo(max) > 0) {
                max = array.get(i);
            }
        }
        return max;
    }

    public static Integer max_2(List<Integer> array) {
        // Unboxed integer maximum; the index-gathering methods use it to check the largest
        // requested index before reading. An empty list throws IndexOutOfBoundsException.
        Integer max = array.get(0);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) > max) {
                max = array.get(i);
            }
        }
        return max;
    }

    // NaN entries are never selected; a NaN first entry makes the result 0
    public static int indexOfMax(List<Float> array) {
        // The strict test keeps the earliest index among equal maxima: {1,5,5} gives 1. An empty
        // list throws IndexOutOfBoundsException.
        float max = array.get(0);
        int index = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) > max) {
                max = array.get(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * function return the index of the minimum value in a list.
     * NaN entries are never selected; a NaN first entry makes the result 0
     */
    public static int indexOfMin(List<Float> array) {
        // The strict test keeps the earliest index among equal minima: {4,2,2} gives 1. An empty
        // list throws IndexOutOfBoundsException.
        float min = array.get(0);
        int index = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) < min) {
                min = array.get(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * function return the log2 of input number
     */
    public static float log2(double n) {
        // Change of base through natural logs: 8 gives 3. Zero gives negative infinity and a
        // negative input gives NaN, following Math.log.
        return (float) (Math.log(n) / Math.log(2));
    }

    /**
     * function return the minimum value in a array.
     * NaN entries are not handled; use <b>min(array, true)<b/>
     */
    public static double min(float[] array) {
        // The seed is array[0] widened to double. Any comparison with NaN is false, so later NaNs
        // are passed over but a NaN seed is kept: {3,NaN,1} gives 1, {NaN,1} gives NaN. An empty
        // array throws ArrayIndexOutOfBoundsException.
        double min = array[0];
        // finding the minimum value
        for (int i = 1; i < array.length; i++)
            if (array[i] < min) {
                min = array[i];
            }
        return min;
    }

    /**
     * function to find the minimum value among the elemnts in list.
     */
    public static int min(List<Integer> array) {
        // Unboxed integer minimum seeded with element 0; an empty list throws
        // IndexOutOfBoundsException.
        int min = array.get(0);
        // finding the minimum value
        for (int i = 1; i < array.size(); i++)
            if (array.get(i) < min) {
                min = array.get(i);
            }
        return min;
    }

    /**
     * Overloaded function to find min value in a array.take care of NaN entries.
     * <b>NOTE:</b> Use this only if one/more entries maybe NaN in array
     */
    public static double min(float[] array, boolean HandleNaNs) {
        // With HandleNaNs false the plain version runs, which keeps a NaN first entry.
        if (HandleNaNs == false) {
            return min(array);
        }

        // Seeded with array[0]; a NaN seed is replaced by the first non-NaN entry, so NaNs are
        // ignored in every slot.
        double min = array[0];
        // Example: {NaN,4,2} replaces the NaN seed with 4, then lowers it to 2. An all-NaN array
        // has nothing to replace the seed with and returns NaN.
        for (int i = 1; i < array.length; i++) {
            if (Float.isNaN(array[i])) {
                continue;
            }
            if (Double.isNaN(min) || array[i] < min) {
                min = array[i];
            }
        }

        return min;
    }


    public static double min_2(List<Float> array) throws Exception {
        // An empty list throws a checked Exception; otherwise, as in min(float[]), a NaN first
        // element is kept as the result.
        if (array.size() == 0) {
            throw new Exception("Empty List");
        }
        double min = array.get(0);
        // finding the minimum value
        for (int i = 1; i < array.size(); i++)
            if (array.get(i) < min) {
                min = array.get(i);
            }
        return min;
    }

    /**
     * The 50th percentile of getPercentile. For odd n the middle position is exactly 50, so the
     * middle value is taken; for even n, 50 lies midway between the two middle positions, so the
     * result is their average: {10,20,30,40} gives 25. Empty input returns 0.
     */
    public static float calcMedian(float[] vec) {
        float[] pp = {50};
        float[] med = getPercentile(vec, pp);

        if (med.length == 0) {
            return 0.0f;
        } else {
            return med[0];
        }
    }

    /**
     * Distinct values through a HashSet of boxed Float, so the result order follows hash
     * iteration, not input order. Float.equals treats every NaN as equal and 0.0 as different from
     * -0.0, so NaNs collapse to one entry while both zeros stay.
     */
    public static Float[] unique(float[] arr) {
        if (arr == null) {
            return null;
        }

        Set<Float> uniqueSet = new HashSet<Float>();
        for (float f : arr) {
            uniqueSet.add(f);
        }
        Float[] res = uniqueSet.toArray(new Float[0]);
        return res;
    }

    /**
     * A fast float array median function.
     *
     * @param data Values.
     * @return The median value.
     */
    public static float calcMedianfloatArray(float[] data) {

        // Empty input returns 0 rather than throwing.
        if (data.length <= 0) {
            return 0;
        }

        float result;
        float[] working_data = new float[data.length];

        // Make a copy of the current values
        // to avoid side effects with multiple calls
        System.arraycopy(data, 0, working_data, 0, data.length);

        // Sort the copied data
        Arrays.sort(working_data);

        // The low bit tests parity and the shift halves the length. Even length 4 averages sorted
        // slots 1 and 2; odd length 5 takes slot 2.
        if ((working_data.length & 1) == 0) {
            int i = (working_data.length >> 1);
            result = (working_data[i] + working_data[i - 1]) / 2;
        } else {
            result = working_data[working_data.length >> 1];
        }

        return result;
    }

    /**
     * Duplicates removed through a HashSet; a null entry is kept once, and the order is that of
     * hash iteration.
     */
    public static String[] unique(String[] arr) {
        if (arr == null) {
            return null;
        }

        Set<String> uniqueSet = new HashSet<String>();
        for (String f : arr) {
            uniqueSet.add(f);
        }
        String[] res = uniqueSet.toArray(new String[0]);
        return res;
    }

    /**
     * Same de-duplication as unique(float[]), returned as primitives sorted ascending; a NaN, if
     * present, sorts last.
     */
    public static float[] funique(float[] arr) {
        if (arr == null) {
            return null;
        }

        Set<Float> uniqueSet = new HashSet<Float>();
        for (float f : arr) {
            uniqueSet.add(f);
        }
        Float[] res = uniqueSet.toArray(new Float[0]);
        float[] fres = new float[res.length];
        for (int i = 0; i < fres.length; i++) {
            fres[i] = res[i];
        }
        Arrays.sort(fres);
        return fres;
    }

    /**
     * A null array throws NullPointerException from Arrays.asList; null entries are kept once, and
     * the order follows hash iteration.
     */
    public static Float[] unique(Float[] arr) {
        Set<Float> uniqueSet = new HashSet<Float>(Arrays.asList(arr));
        return uniqueSet.toArray(new Float[0]);
    }

    /**
     * Boxes each int in order into an untyped list.
     */
    public static ArrayList intArrayToArrayList(int[] data) {
        ArrayList list = new ArrayList();
        int[] temp = data;
        // create a ArrayList from an array
        for (int j = 0; j < temp.length; j++) {
            list.add((Integer) temp[j]);
        }
        return list;
    }

    /**
     * Every element must be an Integer; anything else throws ClassCastException and a null throws
     * NullPointerException.
     */
    public static int[] intArrayListToArray(ArrayList data) {
        int[] arr = new int[data.size()];
        // create an array from a ArrayList
        for (int j = 0; j < data.size(); j++) {
            arr[j] = ((Integer) data.get(j)).intValue();
        }
        return arr;
    }

    /**
     * Every element must be a Float; anything else throws ClassCastException and a null throws
     * NullPointerException.
     */
    public static float[] floatArrayListToArray(List data) {
        float[] arr = new float[data.size()];
        // create an array from a List
        for (int j = 0; j < data.size(); j++) {
            arr[j] = ((Float) data.get(j)).floatValue();
        }

        return arr;
    }



    public static <E extends Comparable<E>> List<E> unique(List<E> arr) {
        // Duplicates are dropped by equals and hashCode; the result order follows HashSet
        // iteration, not input order.
        Set<E> uniqueSet = new HashSet<E>(arr);
        List<E> newList = new ArrayList<E>();
        for (E elem : uniqueSet) {
            newList.add(elem);
        }
        return newList;
    }

    /**
     * The result has g.length-lag slots. When that is no more than lag, the input array itself is
     * returned. Slot i holds g[i+lag]-g[i].
     */
    public static Float[] diff(Float[] g, int lag) {
        // The length is computed before the short-input test, so a lag larger than the array
        // length throws NegativeArraySizeException.
        Float[] diff = new Float[g.length - lag];

        if (diff.length <= lag)
            return g;

        // Example: {1,4,9,16,25} with lag 1 gives {3,5,7,9}. A null element throws
        // NullPointerException when unboxed.
        for (int i = 0; i < diff.length; i++) {
            diff[i] = g[i + lag] - g[i];
        }
        return diff;
    }

    public static List<Integer> diff(List<Integer> g, int lag) {
        // When size-lag is at most lag, the argument list itself is returned, not a copy.
        List<Integer> diff = new ArrayList<Integer>();
        int size = g.size() - lag;
        if (size <= lag) {
            return g;
        }
        // i runs from lag up to g.size()-lag inclusive, giving g.size()-2*lag+1 values. Example:
        // {1,4,9,16,25} with lag 1 gives i=1..4 and {3,5,7,9}; with lag 2 it gives i=2..3 and
        // {8,12}.
        for (int i = lag; i <= size; i++) {
            diff.add(g.get(i) - g.get(i - lag));
        }
        return diff;
    }

    /**
     * The loop runs to the end of the list. With 5 values and lag 1 it yields 4 differences. Short
     * input is returned as a copy in array form.
     */
    public static float[] diffFloatList(List<Float> g, int lag) {
        List<Float> diff = new ArrayList<Float>();
        int size = g.size() - lag;
        // Example: four values with lag 2 give size 2, which is not above the lag, so the values
        // come back unchanged in array form.
        if (size <= lag) {
            return CGHUtil.arrayListToFloatArray(g);
        }
        // With lag 2 on five values, i runs 2..4 and yields three differences.
        for (int i = lag; i < g.size(); i++) {
            diff.add(g.get(i) - g.get(i - lag));
        }
        float[] d = CGHUtil.arrayListToFloatArray(diff);
        return d;
    }

    public static float[] diff(float[] g, int lag) {
        // Both short-input paths return the caller's own array object, not a copy, so changing the
        // result changes the input.
        if (g.length <= lag) {
            return g;
        }
        float[] diff = new float[g.length - lag];
        // Example: length 2 with lag 1 leaves one slot, which is not above the lag, so g itself
        // comes back; length 3 with lag 1 gives {g1-g0, g2-g1}, e.g. {2,5,11} gives {3,6}.
        if (diff.length <= lag) {
            return g;
        }
        for (int i = 0; i < diff.length; i++) {
            diff[i] = g[i + lag] - g[i];
        }
        return diff;
    }

    /**
     * Counts every element against every other, O(n^2). Objects.equals matches nulls and matches
     * NaN with NaN. The strict test keeps the first value to reach the top count: {2,3,3,2} gives
     * 2. An empty array throws at a[0].
     */
    public static Float mode(Float[] a) {

        Float maxValue = a[0];
        int maxCount = 0;

        for (int i = 0; i < a.length; ++i) {
            int count = 0;
            for (int j = 0; j < a.length; ++j) {
                if (Objects.equals(a[j], a[i]))
                    ++count;
            }
            if (count > maxCount) {
                maxCount = count;
                maxValue = a[i];
            }
        }

        return maxValue;
    }

    public static float[] scalarMultiply(float[] a, float b) {
        // A null array is returned as null.
        if (a != null) {
            float[] m = new float[a.length];
            for (int i = 0; i < a.length; i++) {
                float val = b * a[i];
                // Products are clamped to the float range, keeping their sign. For example, 2
                // times -1 stays -2.
                m[i] = Math.max(b * a[i], -Float.MAX_VALUE);
                // With the lower clamp, a product that overflows to either infinity comes back as
                // the largest finite float of that sign, e.g. 3e38f*2 becomes Float.MAX_VALUE; a
                // NaN product stays NaN through both calls.
                m[i] = Math.min(m[i], Float.MAX_VALUE);
            }
            return m;
        }
        return a;
    }

    public static float[] scalarSubtract(float[] a, float b) {
        // Returns a new array; a null array comes back as null.
        if (a != null) {
            float[] m = new float[a.length];
            for (int i = 0; i < a.length; i++) {
                m[i] = a[i] - b;
            }
            return m;
        }
        return a;
    }

    public static List<Float> scalarSubtract(List<Float> a, Float b) {
        // Null or empty input returns the same argument object; a null b throws
        // NullPointerException when unboxed.
        if (a == null || a.size() == 0) {
            return a;
        }
        List<Float> m = new ArrayList<Float>();

        for (int i = 0; i < a.size(); i++) {
            m.add(a.get(i) - (b));
        }
        return m;
    }

    public static List<Float> scalarAdd(List<Float> a, Float b) {
        // Null or empty input returns the argument object itself; otherwise each value gets b
        // added in a new list.
        if (a == null || a.size() == 0) {
            return a;
        }

        List<Float> m = new ArrayList<Float>();

        for (int i = 0; i < a.size(); i++) {
            m.add(a.get(i) + b);
        }
        return m;
    }


    public static int[] scalarAdd(int[] a, int b) {
        // Null or empty input returns the argument; sums wrap on overflow, e.g.
        // Integer.MAX_VALUE+1 becomes Integer.MIN_VALUE.
        if (a == null || a.length == 0) {
            return a;
        }
        int[] m = new int[a.length];

        for (int i = 0; i < a.length; i++) {
            m[i] = a[i] + b;
        }
        return m;
    }

    public static List<Integer> scalarAddInt(List<Integer> a, Float b) {
        if (a == null || a.size() == 0) {
            return a;
        }

        List<Integer> m = new ArrayList<Integer>();

        for (int i = 0; i < a.size(); i++) {
            // The sum is taken in float and cast back to int, truncating toward zero: 3+0.7 gives
            // 3 and -3+0.5 gives -2. Ints above 2^24 lose precision in float: 16777217+0 gives
            // 16777216.
            m.add((int) (a.get(i)+b));
        }
        return m;
    }

    public static float[] scalarDivide(float[] a, float b) {
        // A null array returns null before the divisor is checked; a zero divisor, including
        // -0.0f, throws ArithmeticException.
        if (a != null) {
            if (b == 0) {
                throw new ArithmeticException("Division by Zero");
            }
            float[] m = new float[a.length];
            for (int i = 0; i < a.length; i++) {
                m[i] = a[i] / b;
            }
            return m;
        }
        return a;
    }


    public static List<Float> scalarDivide(List<Float> a, float b) {

        if (a == null) {
            return a;
        }
        // A zero divisor returns the input list object unchanged rather than throwing; a null list
        // comes back as null.
        if (b == (float) 0.0) {
            return a;
        }
        List<Float> m = new ArrayList<Float>();

        for (int i = 0; i < a.size(); i++) {
            m.add(a.get(i) / b);
        }
        return m;
    }

    public static <E> List<Float> scalarMultiply(List<E> a, Float b) throws Exception {
        // Every failure inside, whether null list, zero factor, a non-Float element
        // (ClassCastException) or a null factor, is replaced by a plain Exception with the message
        // "invalid types"; the original exception is not attached.
        try {
            if (a == null) {
                throw new IllegalArgumentException();
            }
            if (b == 0.0f) {
                throw new ArithmeticException("Division by Zero");
            }
            List<Float> m = new ArrayList<Float>();
            for (int i = 0; i < a.size(); i++) {
                Float current = (Float) a.get(i);
                m.add(current * b);
            }
            return m;
        } catch (Exception e) {
            throw new Exception("invalid types");
        }
    }

    /**
     * b raised to each entry: b=2 with {0,1,3} gives {1,2,8}. A null array comes back as null.
     */
    public static float[] pow(float b, float[] a) {
        if (a != null) {
            float[] m = new float[a.length];
            for (int i = 0; i < a.length; i++) {
                m[i] = (float) Math.pow(b, a[i]);
            }
            return m;
        }
        return a;
    }

    public static List<Float> pow(float b, List<Float> a) {

        // Null or empty input returns the argument itself.
        if (a == null || a.size() <= 0) {
            return a;
        }

        List<Float> m = new ArrayList<Float>(a.size());
        for (int i = 0; i < a.size(); i++) {
            m.add((float) Math.pow(b, a.get(i)));
        }
        return m;
    }

    /**
     * Returns the matching values themselves, in input order. Null or empty input returns the
     * argument. The Float is unboxed for each comparison, so the tests are numeric; NaN fails
     * every ordered test and Equal, but passes NotEqual. Example: {1,5,3} with Greater 2 gives
     * {5,3}. A null condition throws NullPointerException at the switch.
     */
    public static List<Float> find(List<Float> a, float threshold, CompareCondition condition) {

        if (a == null || a.size() == 0) {
            return a;
        }

        List<Float> b = new ArrayList<Float>();


        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current > threshold) {
                        b.add(current);
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current < threshold) {
                        b.add(current);
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current <= threshold) {
                        b.add(current);
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current >= threshold) {
                        b.add(current);
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current == threshold) {
                        b.add(current);
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current != threshold) {
                        b.add(current);
                    }
                }
                break;
            default:
                b = a;
                break;

        }

        return b;
    }


    /**
     * The threshold is cast to E without a runtime check, so the compareTo call on the first
     * element is what exposes a mismatch: an Integer list with a Double threshold throws
     * ClassCastException there, reported as "incompatible types". Failures during filtering are
     * reported as "invalid Entity".
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>> List<E> find(List<E> a, E1 threshold, CompareCondition condition) throws Exception {
        if (a == null || a.size() == 0) {
            return a;
        }
        E t = (E) threshold;
        try {
            a.get(0).compareTo((E) threshold);
        } catch (Exception e) {
            throw new Exception("incompatible  types for two lists");
        }

        List<E> b = new ArrayList<E>();

        try {
            switch (condition) {
                case Greater:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) > 0) {
                            b.add(current);
                        }
                    }
                    break;
                case Lesser:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) < 0) {
                            b.add(current);
                        }
                    }
                    break;
                case LesserEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) <= 0) {
                            b.add(current);
                        }
                    }
                    break;
                case GreaterEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) >= 0) {
                            b.add(current);
                        }
                    }
                    break;
                case Equal:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) == 0) {
                            b.add(current);
                        }
                    }
                    break;
                case NotEqual:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) != 0) {
                            b.add(current);
                        }
                    }
                    break;
                default:
                    b = a;
                    break;

            }
        } catch (Exception e) {
            throw new Exception("invalid Entity");
        }
        return b;
    }

    /**
     * Builds a 0/1 mask: with zero true, 0 and -1 count as matches; with zero false, 1 and -1 do.
     * Example: {0,1,-1,2} gives {1,0,1,0} for true and {0,1,1,0} for false. Comparisons are
     * numeric, so -0.0 matches 0.
     */
    public static List<Integer> logicalEqual(List<Float> a, boolean zero) {
        List<Integer> res = new ArrayList<Integer>();
        for (int index = 0; index < a.size(); index++) {
            if (zero) {
                if (a.get(index) == 0.f || a.get(index) == -1.f) {
                    res.add(1);
                } else {
                    res.add(0);
                }
            } else {
                if (a.get(index) == 1.f || a.get(index) == -1.f) {
                    res.add(1);
                } else {
                    res.add(0);
                }
            }
        }
        return res;
    }

    /**
     * Returns a mask as long as a, 1 where the element passes and 0 elsewhere: {1,5,3} with
     * Greater 2 gives {0,1,1}. Null or empty input gives an empty list. A null condition throws
     * inside the try and surfaces as "invalid Entity".
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>> List<Integer> findLogical(List<E> a, E1 threshold, CompareCondition condition) throws Exception {
        List<Integer> b = new ArrayList<Integer>();
        if (a == null || a.size() == 0) {
            return b;
        }
        E t = (E) threshold;
        try {
            a.get(0).compareTo((E) threshold);
        } catch (Exception e) {
            throw new Exception("incompatible  types for two lists");
        }

        try {
            switch (condition) {
                case Greater:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) > 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;
                case Lesser:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) < 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;
                case LesserEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) <= 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;
                case GreaterEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) >= 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;
                case Equal:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) == 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;
                case NotEqual:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        if (current.compareTo(t) != 0) {
                            b.add(1);
                        } else {
                            b.add(0);
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            throw new Exception("invalid Entity");
        }
        return b;
    }

    /**
     * Compares a[i] with second[i] position by position and keeps a[i]: a={1,5,3}, second={2,2,4},
     * Greater gives {5}. The loop follows a's size, so a shorter second throws inside the try and
     * is reported as "invalid Entity". Either list null or empty returns a.
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>> List<E> find(List<E> a, List<E1> second, CompareCondition condition) throws Exception {
        if (a == null || a.size() == 0 || second == null || second.size() == 0) {
            return a;
        }

        try {
            E first = (E) second.get(0);
            first.compareTo(a.get(0));
        } catch (Exception e) {
            throw new Exception("incompatible  types for two lists");
        }

        List<E> b = new ArrayList<E>();

        try {
            switch (condition) {
                case Greater:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) > 0) {
                            b.add(current);
                        }
                    }
                    break;
                case Lesser:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) < 0) {
                            b.add(current);
                        }
                    }
                    break;
                case LesserEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) <= 0) {
                            b.add(current);
                        }
                    }
                    break;
                case GreaterEqualTo:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) >= 0) {
                            b.add(current);
                        }
                    }
                    break;
                case Equal:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) == 0) {
                            b.add(current);
                        }
                    }
                    break;
                case NotEqual:
                    for (int i = 0; i < a.size(); i++) {
                        E current = a.get(i);
                        E threshold = (E) second.get(i);
                        if (current.compareTo(threshold) != 0) {
                            b.add(current);
                        }
                    }
                    break;
                default:
                    b = a;
                    break;

            }
        } catch (Exception e) {
            throw new Exception("invalid Entity");
        }
        return b;
    }

    /**
     * Boxes the array into a list and delegates; null or empty input yields a new empty list, not
     * null.
     */
    public static List<Float> find(float[] a, float threshold, CompareCondition compare) {
        List<Float> aList = new ArrayList<Float>();
        if (a == null || a.length == 0) {
            return aList;
        }
        for (int i = 0; i < a.length; i++) {
            aList.add(a[i]);
        }
        return find(aList, threshold, compare);
    }

    /**
     * Runs the two value filters separately, then joins the matching values as sets: AND keeps
     * values in both, OR in either, NOT in the first but not the second. Going through HashSet
     * collapses duplicates and loses order: {2,2,5} with Greater 1 AND Lesser 3 gives {2}.
     */
    public static List<Float> find(float[] a, float threshold1, CompareCondition compare1,
                                   float threshold2, CompareCondition compare2, JoinCondition join) {
        List<Float> aList = new ArrayList<Float>();
        if (a == null || a.length == 0) {
            return aList;
        }
        for (int i = 0; i < a.length; i++) {
            aList.add(a[i]);
        }
        List<Float> first = find(a, threshold1, compare1);
        List<Float> second = find(a, threshold2, compare2);
        Set<Float> f = new HashSet<Float>(first);
        Set<Float> s = new HashSet<Float>(second);
        Set<Float> result = new HashSet<Float>(f);
        switch (join) {
            case AND:
                result.retainAll(s);
                break;
            case OR:
                result.addAll(s);
                break;
            case NOT:
                result.removeAll(s);
                break;
            default:
                break;
        }

        List<Float> newList = new ArrayList<Float>();
        for (Float e : result) {
            newList.add(e);
        }
        return newList;
    }

    /**
     * Joins index sets rather than values, so equal values at different positions stay distinct.
     * Example: {1,4,6,9} with Greater 3 AND Lesser 8 gives indices 1 and 2; Greater 3 NOT
     * GreaterEqualTo 8 gives the same. The non-empty check means the single-condition calls never
     * return null here. The result order follows HashSet iteration.
     */
    public static List<Integer> findIndices(float[] a, float threshold1, CompareCondition compare1,
                                            float threshold2, CompareCondition compare2, JoinCondition join) throws Exception {
        List<Float> aList = new ArrayList<Float>();

        if (a == null || a.length == 0) {
            throw new Exception("invalid array");
        }
        for (int i = 0; i < a.length; i++) {
            aList.add(a[i]);
        }
        List<Integer> first = findIndices(aList, threshold1, compare1);
        List<Integer> second = findIndices(aList, threshold2, compare2);
        Set<Integer> f = new HashSet<Integer>(first);
        Set<Integer> s = new HashSet<Integer>(second);
        Set<Integer> result = new HashSet<Integer>(f);
        switch (join) {
            case AND:
                result.retainAll(s);
                break;
            case OR:
                result.addAll(s);
                break;
            case NOT:
                result.removeAll(s);
                break;
            default:
                break;
        }

        List<Integer> newList = new ArrayList<Integer>();
        for (Integer e : result) {
            newList.add(e);
        }
        return newList;
    }


    /*
Returns the indices out of the two conditions are met in the corresponding values of list
 */
    public static List<Integer> findIndices(List<Float> a, float threshold1, CompareCondition compare1,
                                            float threshold2, CompareCondition compare2, JoinCondition join) throws Exception {
        // Copies the list, then applies the same two-condition index join as the array form.
        List<Float> aList = new ArrayList<Float>();

        if (a == null || a.size() == 0) {
            throw new Exception("invalid array");
        }
        for (int i = 0; i < a.size(); i++) {
            aList.add(a.get(i));
        }
        List<Integer> first = findIndices(aList, threshold1, compare1);
        List<Integer> second = findIndices(aList, threshold2, compare2);
        Set<Integer> f = new HashSet<Integer>(first);
        Set<Integer> s = new HashSet<Integer>(second);
        Set<Integer> result = new HashSet<Integer>(f);
        switch (join) {
            case AND:
                result.retainAll(s);
                break;
            case OR:
                result.addAll(s);
                break;
            case NOT:
                result.removeAll(s);
                break;
            default:
                break;
        }

        List<Integer> newList = new ArrayList<Integer>();
        for (Integer e : result) {
            newList.add(e);
        }
        return newList;
    }

    /**
     * With handleNaN true, NaN counts as a match for every condition: {NaN,1,5} with Greater 2
     * gives {0,2}. With false, the plain version runs, where NaN fails every test except NotEqual.
     * Null or empty input returns null.
     */
    public static List<Integer> findIndices(List<Float> a, float threshold, CompareCondition condition, boolean handleNaN) throws Exception {
        if (handleNaN == false) {
            return FinderUtils.findIndices(a, threshold, condition);
        }
        if (a == null || a.size() == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current > threshold) {
                        b.add(i);
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current < threshold) {
                        b.add(i);
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current <= threshold) {
                        b.add(i);
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current >= threshold) {
                        b.add(i);
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current == threshold) {
                        b.add(i);
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (Float.isNaN(current) || current != threshold) {
                        b.add(i);
                    }
                }
                break;
            default:
                for (int i = 0; i < a.size(); i++) {
                    b.add(i);
                }
                break;

        }

        return b;
    }

    /**
     * Integer version of the two-condition join, using the int single-condition search; the result
     * order follows HashSet iteration.
     */
    public static List<Integer> findIndices(List<Integer> a, int threshold1, CompareCondition compare1,
                                            int threshold2, CompareCondition compare2, JoinCondition join) throws Exception {
        List<Integer> aList = new ArrayList<Integer>();

        if (a == null || a.size() == 0) {
            throw new Exception("invalid array");
        }
        for (int i = 0; i < a.size(); i++) {
            aList.add(a.get(i));
        }
        List<Integer> first = findIndices(aList, threshold1, compare1);
        List<Integer> second = findIndices(aList, threshold2, compare2);
        Set<Integer> f = new HashSet<Integer>(first);
        Set<Integer> s = new HashSet<Integer>(second);
        Set<Integer> result = new HashSet<Integer>(f);
        switch (join) {
            case AND:
                result.retainAll(s);
                break;
            case OR:
                result.addAll(s);
                break;
            case NOT:
                result.removeAll(s);
                break;
            default:
                break;
        }

        List<Integer> newList = new ArrayList<Integer>();
        for (Integer e : result) {
            newList.add(e);
        }
        return newList;
    }


    /*
Return the indices meeting the condition, stopping once more than n have been found
 */
    public static List<Integer> findNIndices(List<Integer> a, int threshold, CompareCondition condition, int n) {

        // Greater, GreaterEqualTo, Equal and NotEqual scan from the front; Lesser and
        // LesserEqualTo scan from the back, so their indices come out descending and are the last
        // matches. The size test follows each add, so up to n+1 indices are returned: n=1,
        // {5,6,7}, Greater 4 gives {0,1}. The default branch adds every index, and its size test
        // only leaves the switch. Null or empty input returns null.
        if (a == null || a.size() == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current > threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = a.size() - 1; i >= 0; i--) {
                    Integer current = a.get(i);
                    if (current < threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = a.size() - 1; i >= 0; i--) {
                    Integer current = a.get(i);
                    if (current <= threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current >= threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current == threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current != threshold) {
                        b.add(i);
                    }
                    if (b.size() > n) {
                        break;
                    }
                }
                break;
            default:
                for (int i = 0; i < a.size(); i++) {
                    b.add(i);
                }
                if (b.size() > n) {
                    break;
                }
                break;

        }

        return b;
    }

    /**
     * Indices are produced in ascending order, and each Float is unboxed for numeric comparison;
     * NaN matches only NotEqual. Example: {1,5,3} with Greater 2 gives {1,2}. Null or empty input
     * returns null, which the two-condition joins avoid by rejecting empty input first.
     */
    public static List<Integer> findIndices(List<Float> a, float threshold, CompareCondition condition) {

        if (a == null || a.size() == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current > threshold) {
                        b.add(i);
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current < threshold) {
                        b.add(i);
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current <= threshold) {
                        b.add(i);
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current >= threshold) {
                        b.add(i);
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current == threshold) {
                        b.add(i);
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current != threshold) {
                        b.add(i);
                    }
                }
                break;
            default:
                for (int i = 0; i < a.size(); i++) {
                    b.add(i);
                }
                break;

        }

        return b;
    }

    /**
     * Comparing an Integer with an int threshold unboxes it, so == and != test values, not object
     * identity. Indices come out ascending; null or empty input returns null.
     */
    public static List<Integer> findIndices(List<Integer> a, int threshold, CompareCondition condition) {

        if (a == null || a.size() == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current > threshold) {
                        b.add(i);
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current < threshold) {
                        b.add(i);
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current <= threshold) {
                        b.add(i);
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current >= threshold) {
                        b.add(i);
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current == threshold) {
                        b.add(i);
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Integer current = a.get(i);
                    if (current != threshold) {
                        b.add(i);
                    }
                }
                break;
            default:
                for (int i = 0; i < a.size(); i++) {
                    b.add(i);
                }
                break;

        }

        return b;
    }

    /**
     * Same scan over a primitive array; each value is boxed and unboxed again for the numeric
     * test, so results match the List<Float> form. Null or empty input returns null.
     */
    public static List<Integer> findIndices(float[] a, float threshold, CompareCondition condition) {

        if (a == null || a.length == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current > threshold) {
                        b.add(i);
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current < threshold) {
                        b.add(i);
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current <= threshold) {
                        b.add(i);
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current >= threshold) {
                        b.add(i);
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current == threshold) {
                        b.add(i);
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current != threshold) {
                        b.add(i);
                    }
                }
                break;
            default:
                for (int i = 0; i < a.length; i++) {
                    b.add(i);
                }
                break;
        }

        return b;
    }

    /**
     * Case-insensitive exact match: {"chr1","CHR1","chr2"} with "Chr1" gives {0,1}. A null needle
     * matches nothing, while a null entry in a throws NullPointerException. Null or empty a
     * returns null.
     */
    public static List<Integer> findIndices(String[] a, String exactmatchIgnoreCase) {

        if (a == null || a.length == 0) {
            return null;
        }

        List<Integer> b = new ArrayList<Integer>();

        for (int i = 0; i < a.length; i++) {
            if (a[i].equalsIgnoreCase(exactmatchIgnoreCase)) {
                b.add(i);
            }
        }
        return b;
    }

    /**
     * Returns the first matching value. When nothing matches, the result is a.get(0), the same as
     * a match at the front: {1,5,3} with Greater 4 gives 5, with Greater 9 gives 1. Empty input
     * throws a checked Exception.
     */
    public static Float findFirst(List<Float> a, float threshold, CompareCondition condition) throws Exception {

        if (a == null || a.size() == 0) {
            throw new Exception("empty list");
        }
        Float b = a.get(0);

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current > threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current < threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current <= threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current >= threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current == threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current != threshold) {
                        b = current;
                        break;
                    }
                }
                break;
            default:
                throw new Exception("unknown condition");

        }

        return b;
    }

    /**
     * Returns the index of the first match, or 0 when nothing matches, which reads the same as a
     * match at index 0: {1,5,3} with Greater 4 gives 1, with Greater 9 gives 0. Empty input throws
     * a checked Exception.
     */
    public static int findIndexFirst(List<Float> a, float threshold, CompareCondition condition) throws Exception {

        if (a == null || a.size() == 0) {
            throw new Exception("empty list");
        }
        int b = 0;

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current > threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current < threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current <= threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current >= threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current == threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.size(); i++) {
                    Float current = a.get(i);
                    if (current != threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            default:
                b = 0;
                break;

        }

        return b;
    }


    /**
     * Array form of findIndexFirst with the same rules: index of the first match, 0 when none, and
     * a checked Exception on null or empty input.
     */
    public static int findIndexFirst(float[] a, float threshold, CompareCondition condition) throws Exception {

        if (a == null || a.length == 0) {
            throw new Exception("empty list");
        }
        int b = 0;

        switch (condition) {
            case Greater:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current > threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current < threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current <= threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current >= threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current == threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < a.length; i++) {
                    Float current = a[i];
                    if (current != threshold) {
                        b = i;
                        break;
                    }
                }
                break;
            default:
                b = 0;
                break;

        }

        return b;
    }


    /**
     * Gathers a[i] for each requested index in the order given, duplicates included: a={1,2,3},
     * indices {2,0} gives {3,1}. A largest index above a.length is printed and throws. Any index
     * that still falls outside the array, such as one equal to a.length or a negative one, is
     * caught per element: the trace and index are printed and that slot is left out, so the result
     * can be shorter than indices.
     */
    public static List<Float> getValueAtIndices(float[] a, List<Integer> indices) throws Exception {
        if (indices == null || indices.size() == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.length) {
            System.out.println(maxI);
            throw new Exception(" invalid indices");
        }

        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < indices.size(); i++) {
            try {
                values.add(a[indices.get(i)]);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(indices.get(i));
            }
        }
        return values;
    }


    /**
     * Same gathering, with the index check through max(int[]). An out-of-range index adds NaN when
     * includeNaN is true, keeping the result aligned with indices, and is left out otherwise.
     */
    public static List<Float> getValueAtIndices(float[] a, int[] indices, boolean includeNaN) throws Exception {
        if (indices == null || indices.length == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max(indices);
        if (maxI > a.length) {
            System.out.println(maxI);
            throw new Exception(" invalid indices");
        }

        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < indices.length; i++) {
            try {
                values.add(a[indices[i]]);

            } catch (Exception e) {
                if (includeNaN) {
                    values.add(Float.NaN);
                }
                e.printStackTrace();
                System.out.println(indices[i]);
            }
        }
        return values;
    }

    /**
     * Integer form of the gather; with includeNaN true an out-of-range index adds 0 as its
     * placeholder, otherwise the slot is left out.
     */
    public static List<Integer> getValueAtIndices(int[] a, int[] indices, boolean includeNaN) throws Exception {
        if (indices == null || indices.length == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max(indices);
        if (maxI > a.length) {
            System.out.println(maxI);
            throw new Exception(" invalid indices");
        }

        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < indices.length; i++) {
            try {
                values.add(a[indices[i]]);

            } catch (Exception e) {
                if (includeNaN) {
                    values.add(0);
                }
                e.printStackTrace();
                System.out.println(indices[i]);
            }
        }
        return values;
    }


    /**
     * Generic array gather with the same checks and per-element skipping of out-of-range indices.
     */
    public static <E> List<E> getValueAtIndices(E[] a, List<Integer> indices) throws Exception {
        if (indices == null || indices.size() == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.length) {
            System.out.println(maxI);
            throw new Exception(" invalid indices");
        }

        List<E> values = new ArrayList<E>();
        for (int i = 0; i < indices.size(); i++) {
            try {
                values.add(a[indices.get(i)]);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(indices.get(i));
            }
        }
        return values;
    }

    /**
     * Same gather and skipping as the List<Float> form, converted to a primitive array at the end,
     * so its length can also be below indices.size().
     */
    public static float[] getfloatArrayAtIndices(float[] a, List<Integer> indices) throws Exception {
        if (indices == null || indices.size() == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.length) {
            System.out.println(maxI);
            throw new Exception(" invalid indices");
        }

        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < indices.size(); i++) {
            try {
                values.add(a[indices.get(i)]);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(indices.get(i));
            }
        }
        float[] v = FinderUtils.floatArrayListToArray(values);
        return v;
    }


    /**
     * Sums the common prefix element by element, then copies the longer list's tail unchanged:
     * {1,2,3} plus {10,20} gives {11,22,3}.
     */
    public static List<Integer> add(List<Integer> a, List<Integer> b) {
        List<Integer> sum = new ArrayList<Integer>();

        int length = Math.min(a.size(), b.size());
        for (int i = 0; i < length; i++) {
            sum.add(a.get(i) + b.get(i));
        }
        if (a.size() > length) {
            for (int i = length; i < a.size(); i++) {
                sum.add(a.get(i));
            }
        } else if (b.size() > length) {
            for (int i = length; i < b.size(); i++) {
                sum.add(b.get(i));
            }
        }
        return sum;
    }

    /**
     * Null or empty indices return an empty list instead of throwing. Unlike the array forms, an
     * index that passes the max check but lies outside the list throws IndexOutOfBoundsException
     * from get.
     */
    public static <E> List<E> getValueAtIndices(List<E> a, List<Integer> indices) throws Exception {
        if (indices == null || indices.size() == 0) {
            return new ArrayList<E>();
        }

        if (a == null || a.size() == 0) {
            throw new Exception(" invalid List");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.size()) {
            throw new Exception(" invalid indices");
        }

        List<E> values = new ArrayList<E>();
        for (int i = 0; i < indices.size(); i++) {
            values.add(a.get(indices.get(i)));
        }
        return values;
    }

    /**
     * Tests only the listed positions and returns those that pass, in the order of indices with
     * duplicates kept: a={1,5,3,7}, indices {3,1,2}, Greater 4 gives {3,1}. Empty indices give an
     * empty list; an unhandled condition yields an empty result.
     */
    public static <E extends Comparable> List<Integer> findIndices(List<E> a, E threshold, List<Integer> indices, CompareCondition cond) throws Exception {
        if (indices == null || indices.size() == 0) {
            return new ArrayList<Integer>();
        }

        if (a == null || a.size() == 0) {
            throw new Exception(" invalid List");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.size()) {
            throw new Exception(" invalid indices");
        }

        List<Integer> values = new ArrayList<Integer>();
        switch (cond) {
            case Greater:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) > 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) < 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) <= 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) >= 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) == 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a.get(indices.get(i));
                    if (curr.compareTo(threshold) != 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            default:

        }
        return values;
    }

    /**
     * Array form; the check requires every index below a.length, so an index equal to the length
     * throws before any comparison.
     */
    public static <E extends Comparable> List<Integer> findIndices(E[] a, E threshold, List<Integer> indices, CompareCondition cond) throws Exception {
        if (indices == null || indices.size() == 0) {
            return new ArrayList<Integer>();
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI >= a.length) {
            throw new Exception(" invalid indices");
        }

        List<Integer> values = new ArrayList<Integer>();
        switch (cond) {
            case Greater:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) > 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) < 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) <= 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) >= 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) == 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < indices.size(); i++) {
                    E curr = a[indices.get(i)];
                    if (curr.compareTo(threshold) != 0) {
                        values.add(indices.get(i));
                    }
                }
                break;
            default:

        }
        return values;
    }

    /**
     * Primitive float form: indices must be below a.length, and comparisons are numeric, so NaN
     * passes only NotEqual.
     */
    public static List<Integer> findIndices(float[] a, float threshold, List<Integer> indices, CompareCondition cond) throws Exception {
        if (indices == null || indices.size() == 0) {
            return new ArrayList<Integer>();
        }

        if (a == null || a.length == 0) {
            throw new Exception(" invalid array");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI >= a.length) {
            throw new Exception(" invalid indices");
        }

        List<Integer> values = new ArrayList<Integer>();
        switch (cond) {
            case Greater:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr > threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr < threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr <= threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr >= threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case Equal:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr == threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < indices.size(); i++) {
                    float curr = a[indices.get(i)];
                    if (curr != threshold) {
                        values.add(indices.get(i));
                    }
                }
                break;
            default:

        }
        return values;
    }

    /**
     * Like the generic list gather, but empty or null indices throw instead of returning an empty
     * list.
     */
    public static List<Integer> getIntValueAtIndices(List<Integer> a, List<Integer> indices) throws Exception {
        if (indices == null || indices.size() == 0) {
            throw new Exception(" invalid indices");
        }

        if (a == null || a.size() == 0) {
            throw new Exception(" invalid List");
        }
        int maxI = FinderUtils.max_2(indices);
        if (maxI > a.size()) {
            throw new Exception(" invalid indices");
        }

        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < indices.size(); i++) {
            values.add(a.get(indices.get(i)));
        }
        return values;
    }

    /**
     * The six comparisons every filter switches on; each test places the element on the left, e.g.
     * Greater means element > threshold.
     */
    public enum CompareCondition {Greater, Lesser, GreaterEqualTo, LesserEqualTo, Equal, NotEqual}

    /**
     * How two index or value sets are combined: AND intersects, OR unites, NOT removes the second
     * set from the first.
     */
    public enum JoinCondition {AND, OR, NOT}

    /**
     * Maps each distinct value to its positions in ascending order: {3,1,3} gives 1 to [1] and 3
     * to [0,2]. Keys follow Float.compareTo, so -0.0 and 0.0 are separate keys and all NaNs share
     * one key at the end.
     */
    public static TreeMap<Float, List<Integer>> treeSort(float[] array) {
        TreeMap<Float, List<Integer>> map = new TreeMap<Float, List<Integer>>();
        for (int i = 0; i < array.length; i++) {
            List<Integer> ind = map.get(array[i]);

            if (ind == null) {
                ind = new ArrayList<Integer>();
                map.put(array[i], ind);
            }
            ind.add(i);
        }
        return map;
    }

    /**
     * Flattening the map in key order gives a stable sort order of positions: {3,1,3} gives
     * {1,0,2}.
     */
    public static List<Integer> treeSortIndices(float[] array) {
        TreeMap<Float, List<Integer>> map = new TreeMap<Float, List<Integer>>();
        for (int i = 0; i < array.length; i++) {
            List<Integer> ind = map.get(array[i]);

            if (ind == null) {
                ind = new ArrayList<Integer>();
                map.put(array[i], ind);
            }
            ind.add(i);
        }
        List<Integer> indices = new ArrayList<Integer>();
        for (List<Integer> arr : map.values()) {
            indices.addAll(arr);
        }
        return indices;
    }

    /**
     * Elements must be mutually comparable at run time, since TreeMap uses natural order;
     * otherwise ClassCastException, and a null element throws NullPointerException. Equal elements
     * keep their original order.
     */
    public static <E> List<Integer> sortIndices(List<E> array) {
        TreeMap<E, List<Integer>> map = new TreeMap<E, List<Integer>>();
        for (int i = 0; i < array.size(); i++) {
            List<Integer> ind = map.get(array.get(i));
            if (ind == null) {
                ind = new ArrayList<Integer>();
                map.put(array.get(i), ind);
            }
            ind.add(i);
        }
        List<Integer> indices = new ArrayList<Integer>();
        for (List<Integer> arr : map.values()) {
            indices.addAll(arr);
        }
        return indices;
    }

    /**
     * Integer form of treeSort: each distinct value maps to its positions in ascending order.
     */
    public static TreeMap<Integer, List<Integer>> treeSort(List<Integer> array) {
        TreeMap<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < array.size(); i++) {
            List<Integer> ind = map.get(array.get(i));

            if (ind == null) {
                ind = new ArrayList<Integer>();
                map.put(array.get(i), ind);
            }
            ind.add(i);
        }
        return map;
    }

    /**
     * Stable sort order of positions for integers: {3,1,3} gives {1,0,2}.
     */
    public static List<Integer> treeSortIndices(List<Integer> array) {
        TreeMap<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < array.size(); i++) {
            List<Integer> ind = map.get(array.get(i));

            if (ind == null) {
                ind = new ArrayList<Integer>();
                map.put(array.get(i), ind);
            }
            ind.add(i);
        }
        List<Integer> indices = new ArrayList<Integer>();
        for (List<Integer> arr : map.values()) {
            indices.addAll(arr);
        }
        return indices;
    }

    /**
     * Element-wise product; null arrays or differing lengths throw a checked Exception.
     */
    public static float[] arrayMultiply(float[] a, float[] b) throws Exception {
        if (a == null || b == null || a.length != b.length) {
            throw new Exception("invalid arrays");
        }
        float[] res = new float[a.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = a[i] * b[i];
        }
        return res;
    }

    /*
round float array to list of integers.
 */
    public static List<Integer> round(float[] arr) {
        // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2. NaN becomes
        // Integer.MAX_VALUE as a marker so the list keeps one entry per input.
        List<Integer> rounded = new ArrayList<Integer>();

        for (int i = 0; i < arr.length; i++) {
            if (!Float.isNaN(arr[i])) {
                rounded.add(Math.round(arr[i]));
            } else {
                rounded.add(Integer.MAX_VALUE);
            }
        }
        return rounded;
    }

    /*
Returns the indices out of the two conditions are met in the corresponding values of list
 */
    public static List<Integer> findIndices(List<Float> a, List<Float> b, float threshold1, CompareCondition compare1,
                                            float threshold2, CompareCondition compare2, JoinCondition join) throws Exception {
        // The first condition is tested on a and the second on b at the same positions: a={1,5,7},
        // b={9,2,8}, a Greater 4 AND b Lesser 5 gives {1}. A null b throws NullPointerException at
        // the size check.
        List<Float> aList = new ArrayList<Float>();
        List<Float> bList = new ArrayList<Float>();

        if (a == null || a.size() == 0) {
            throw new Exception("invalid array");
        }
        if (a.size() != b.size()) {
            throw new Exception("different sizes ");
        }
        for (int i = 0; i < a.size(); i++) {
            aList.add(a.get(i));
            bList.add(b.get(i));
        }

        List<Integer> first = findIndices(aList, threshold1, compare1);
        List<Integer> second = findIndices(bList, threshold2, compare2);
        Set<Integer> f = new HashSet<Integer>(first);
        Set<Integer> s = new HashSet<Integer>(second);
        Set<Integer> result = new HashSet<Integer>(f);
        switch (join) {
            case AND:
                result.retainAll(s);
                break;
            case OR:
                result.addAll(s);
                break;
            case NOT:
                result.removeAll(s);
                break;
            default:
                break;
        }

        List<Integer> newList = new ArrayList<Integer>();
        for (Integer e : result) {
            newList.add(e);
        }
        return newList;
    }

    public static List<Integer> findIndices(float[] f, float[] s, float threshold1, CompareCondition compare1,
                                            float threshold2, CompareCondition compare2, JoinCondition join) throws Exception {

        // Boxes both arrays into lists and delegates to the paired-list join; a null s throws
        // NullPointerException at the length check.
        if (f == null || f.length == 0) {
            throw new Exception("invalid array");
        }

        if (f.length != s.length) {
            throw new Exception("different sizes ");
        }

        List<Float> a = new ArrayList<Float>();
        List<Float> b = new ArrayList<Float>();


        for (int i = 0; i < f.length; i++) {
            a.add(f[i]);
            b.add(s[i]);
        }

        List<Integer> res = findIndices(a, b, threshold1, compare1, threshold2, compare2, join);
        return res;

    }


    /**
     * Differences over the common prefix, then the longer list's tail copied unchanged, even when
     * b is longer: {5} minus {1,2} gives {4,2}.
     */
    public static List<Float> subtract(List<Float> a, List<Float> b) {
        List<Float> sum = new ArrayList<Float>();

        int length = Math.min(a.size(), b.size());
        for (int i = 0; i < length; i++) {
            sum.add(a.get(i) - b.get(i));
        }
        if (a.size() > length) {
            for (int i = length; i < a.size(); i++) {
                sum.add(a.get(i));
            }
        } else if (b.size() > length) {
            for (int i = length; i < b.size(); i++) {
                sum.add(b.get(i));
            }
        }
        return sum;
    }

    /**
     * Same prefix differences with an array as the left side; the longer side's tail is copied
     * without negation.
     */
    public static List<Float> subtract(float[] a, List<Float> b) {
        List<Float> sum = new ArrayList<Float>();

        int length = Math.min(a.length, b.size());
        for (int i = 0; i < length; i++) {
            sum.add(a[i] - b.get(i));
        }
        if (a.length > length) {
            for (int i = length; i < a.length; i++) {
                sum.add(a[i]);
            }
        } else if (b.size() > length) {
            for (int i = length; i < b.size(); i++) {
                sum.add(b.get(i));
            }
        }
        return sum;
    }

    /**
     * Absolute differences over the common prefix, then absolute values of the longer tail: {-3}
     * with {1,-4} gives {4,4}.
     */
    public static List<Float> subtractAbs(float[] a, List<Float> b) {
        List<Float> sum = new ArrayList<Float>();

        int length = Math.min(a.length, b.size());
        for (int i = 0; i < length; i++) {
            sum.add(Math.abs(a[i] - b.get(i)));
        }
        if (a.length > length) {
            for (int i = length; i < a.length; i++) {
                sum.add(Math.abs(a[i]));
            }
        } else if (b.size() > length) {
            for (int i = length; i < b.size(); i++) {
                sum.add(Math.abs(b.get(i)));
            }
        }
        return sum;
    }

    /**
     * NaN stays NaN when handleNaN is true, otherwise it becomes (float) Integer.MAX_VALUE, which
     * rounds to 2147483648. Other values round halves upward as in round(float[]).
     */
    public static List<Float> round(float[] first, boolean handleNaN) {
        List<Float> rounded = new ArrayList<Float>();

        for (int i = 0; i < first.length; i++) {
            if (!Float.isNaN(first[i])) {
                rounded.add((float) Math.round(first[i]));
            } else {
                if (handleNaN) {
                    rounded.add(Float.NaN);
                } else {
                    rounded.add((float) Integer.MAX_VALUE);
                }
            }
        }
        return rounded;

    }

    /**
     * Reads the original array and writes into the copy, so smoothing one slot never feeds the
     * next. Slot i-1 gets the mean of slots i-2, i-1 and i for i from 3, so slots 2 through n-2
     * change while 0, 1 and the last stay: {0,3,6,12} gives {0,3,7,12}. Arrays shorter than 4 come
     * back as a plain copy.
     */
    public static float[] smoothData(float[] ypeaks) {
        float[] sYpeak = new float[ypeaks.length];
        // ...copy valus to sYpeak
        System.arraycopy(ypeaks, 0, sYpeak, 0, sYpeak.length);
        float k = 1f / 3f;
        for (int i = 3; i < sYpeak.length; i++) {
            sYpeak[i - 1] = k * (ypeaks[i - 2] + ypeaks[i - 1] + ypeaks[i]);
        }
        return sYpeak;
    }


    public static String[] arrayListToStringArray(List<String> inputData) {
        // Null or empty input gives a new empty array; otherwise the strings keep their list
        // order.
        if (inputData == null || inputData.size() == 0) {
            return new String[]{};
        }
        String[] iArray;
        iArray = inputData.toArray(new String[inputData.size()]);

        return iArray;
    }

    // Get only unique datapoints removing all the duplicate entries
    public ArrayList<float[]> getUniqueData(float[] res, float[] gc, Design des, String[] chrs) throws CGHException, IncompleteImportException {
        // res and gc must line up by position with the ProbeName list the design returns for chrs.
        // A name in the non-unique set is kept only at its first occurrence; names outside that
        // set are always kept, even when repeated. Example: names {A,B,A,C} with A non-unique keep
        // positions 0, 1 and 3. The result holds the filtered res then the filtered gc; when the
        // design reports no non-unique probes, the input arrays themselves are returned.
        // Exceptions from the design calls propagate.
        NonUniqueProbes nonUProbesDesign = des.getNonUniqueProbes();
        ArrayList<Float> uniqueRes = new ArrayList<Float>();
        ArrayList<Float> uniqueGC = new ArrayList<Float>();
        ArrayList<float[]> result = new ArrayList<float[]>();
        if (nonUProbesDesign != null) {
            HashMap<String, NonUniqueProbe> probeMap = nonUProbesDesign.getProbeMap();

            Set<String> keys = probeMap.keySet();

            ArrayList<String> probeNames = des.getData("ProbeName", chrs, true);
            LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

            // only the first occurrence of a non-unique probe is kept; later ones are just counted
            for (int i = 0; i < probeNames.size(); i++) {
                String probe = probeNames.get(i);
                // Membership in the non-unique key set decides the branch; a repeat of a
                // non-unique name only raises its count and adds nothing to the output.
                if (keys.contains(probe)) {
                    if (map.get(probe) == null || map.get(probe) == 0) {
                        uniqueRes.add(res[i]);
                        uniqueGC.add(gc[i]);
                        Integer cnt = 1;
                        map.put(probe, cnt);
                    } else {
                        Integer cnt = map.get(probe);
                        cnt++;
                        map.put(probe, cnt);
                    }
                } else {
                    uniqueRes.add(res[i]);
                    uniqueGC.add(gc[i]);
                    Integer cnt = 1;
                    map.put(probe, cnt);
                }
            }
            // Both filtered lists grow in step, so the two arrays have equal length and stay
            // aligned.
            float[] uRes = CGHUtil.arrayListToFloatArray(uniqueRes);
            float[] ugc = CGHUtil.arrayListToFloatArray(uniqueGC);
            result.add(uRes);
            result.add(ugc);
        } else {
            result.add(res);
            result.add(gc);
        }

        return result;
    }


}
