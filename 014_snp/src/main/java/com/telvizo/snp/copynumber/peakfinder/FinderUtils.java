/*
 * Numeric helpers for the copy-number peak finder that work on float arrays and boxed lists in the
 * style of MATLAB vector operations. They cover robust spread and noise estimates from first
 * differences and interquartile ranges, interpolated percentiles and medians, a binomial tail
 * probability, and normalized histograms used as density curves. The find, findIndices and
 * findLogical families filter values or indices against a threshold under a CompareCondition, and
 * the two-condition forms merge two such results as sets under a JoinCondition. The estimators
 * build on each other: getDistribution uses calcIQR, calcMedian, min and max; calcIQR and
 * calcMedian go through getPercentile; noise uses diff and then calcIQR. The class has no fields,
 * every method except getUniqueData is static, and on empty or invalid input each method reacts in
 * its own way: some return null, 0 or their input, others throw.
 */
package com.telvizo.snp.copynumber.peakfinder;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.methylation.math.regression.Gamma;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.misc.SNPConfig;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds no state; CompareCondition picks the comparison and JoinCondition picks the set operation
 * used by the filter methods.
 */
public class FinderUtils {
    /**
     * Hands the rows straight to calcDerivSpread, so its result, NaN handling and preconditions
     * are exactly those of that method.
     */
    public static float dlrs_GCCorrected(float[][] centered_arc_medRemoved) {
        return calcDerivSpread(centered_arc_medRemoved);

    }

    /**
     * Estimates noise robustly from differences of neighbouring values. Differences are taken only
     * within a row, never across rows, and NaN entries are stepped over. The interquartile range
     * of the differences is divided by sqrt(2) times 1.35: 1.35 is about the interquartile range
     * of a unit normal in standard deviations, and sqrt(2) removes the doubling of variance that
     * differencing two independent values causes. Every row needs at least one entry, and at least
     * one difference must result, or an array index exception is thrown.
     */
    public static float calcDerivSpread(float[][] input) {
        //first get the 1st order difference..
        int rows = input.length;
        // Upper bound on the number of differences, since a row of m values yields at most m-1;
        // NaNs only lower the number actually written.
        int tot_cols = 0;
        for (int i = 0; i < rows; i++) {
            tot_cols += (input[i].length - 1);
        }

        float[] difference_unrpoc = new float[tot_cols];
        int index = 0;
        for (int i = 0; i < rows; i++) {
            //Process each row to calc diff
            float previous = input[i][0];
            for (int j = 1; j < input[i].length; j++) {
                if (!Float.isNaN(input[i][j])) {
                    if (!Float.isNaN(previous)) {
                        difference_unrpoc[index++] = input[i][j] - previous;
                    }
                    // previous advances only on non-NaN values, which is how a gap is bridged: [1,
                    // NaN, 4] yields the single difference 3.
                    previous = input[i][j];
                }
            }
        }
        // Keeps only the index entries actually written; the unused tail would otherwise enter the
        // sort as zeros and pull the quartiles toward 0.
        float[] difference = new float[index];
        for (int i = 0; i < difference.length; i++) {
            difference[i] = difference_unrpoc[i];
        }

        // The quartiles below are read by position, so the differences must be in ascending order.
        Arrays.sort(difference);

        // Quartiles are taken by integer index without interpolation: with 8 differences the
        // indices are 8*3/4 = 6 and 8/4 = 2. With a single difference both indices are 0 and the
        // estimate is 0.
        return (float) ((difference[difference.length * 3 / 4] - difference[difference.length / 4]) / (Math.sqrt(2) * 1.35));
    }

    /**
     * Calculates the sum of a float array..
     *
     * @param input : input array
     * @return sum
     * @throws Exception
     */
    public static float sum(float[] input) throws Exception {
        // Accumulates in float from left to right. Null or empty input throws instead of returning
        // 0, and the catch only rethrows the same exception unchanged.
        try {
            if (input == null || input.length == 0)
                throw new Exception("invalid array");

            float sum = 0;
            for (int i = 0; i < input.length; i++) {
                sum += input[i];
            }
            return sum;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Calculates the sum of the list .. the sum of all
     * elements present in the list.
     *
     * @param input : input List
     * @return sum of the input.
     * @throws Exception
     */
    public static float sum(List<Float> input) throws Exception {
        // Same contract as the array version: a null or empty list throws, and a null element
        // fails while unboxing.
        try {
            if (input == null || input.size() == 0)
                throw new Exception("invalid list");

            float sum = 0;
            for (int i = 0; i < input.size(); i++) {
                sum += input.get(i);
            }
            return sum;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns a the absolute values for the elements of the list .
     *
     * @param input : Input List
     * @return Input List with absolute values for the elements
     * @throws Exception
     */
    public static List<Float> abs(List<Float> input) throws Exception {
        // Builds a new list and leaves the input alone; null or empty input throws, as in the sum
        // methods.
        try {
            if (input == null || input.size() == 0)
                throw new Exception("invalid list");

            List<Float> output = new ArrayList<Float>();
            for (int i = 0; i < input.size(); i++) {
                output.add(Math.abs(input.get(i)));
            }
            return output;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Given an array of values and an array of
     * percentiles it returns the values corrsponding to the
     * requested percentiles.
     *
     * @param data         of which the percentiles are need.
     * @param percentileAt : The percentile values that are requested
     * @return : array of percentile values.
     */
    public static float[] getPercentile(float[] data, float[] percentileAt) {
        // Each sorted value y[i] is placed at the percentile position (i+0.5)*100/n, and requested
        // percentiles are read off by linear interpolation between neighbouring positions, clamped
        // to the smallest and largest value outside the covered range. For n = 4 the positions are
        // 12.5, 37.5, 62.5 and 87.5, so the 50th percentile is halfway between y[1] and y[2].
        // Empty data gives an empty result rather than an exception.
        if (data.length == 0)
            return new float[0];
        // Sorts a copy so the caller's array keeps its order.
        float[] y = new float[data.length];
        System.arraycopy(data, 0, y, 0, y.length);

        int data_len = data.length;
        Arrays.sort(y);
        float[] percentile_values_at = new float[data_len];
        for (int i = 0; i < data_len; i++) {
            // These positions rise strictly with i, which the binary search below needs; for n = 5
            // they are 10, 30, 50, 70 and 90.
            percentile_values_at[i] = (float) (i + .5) * 100.0F / data_len;
        }
        float[] offsets = new float[percentileAt.length];
        for (int i = 0; i < offsets.length; i++) {
            //Try finding the value in the array.. BinarySearch
            int index = Arrays.binarySearch(percentile_values_at, percentileAt[i]);
            // An exact hit needs no interpolation: with n = 5 the 50th percentile is y[2] itself.
            if (index >= 0) {
                offsets[i] = y[index];
            } else {
                //In case the value wasn't available. Do a linear relation with
                //the next available index
                index = (-index) - 1;
                // Below the first position, such as 10 when n = 4, the smallest value is used.
                if (index == 0) {
                    offsets[i] = y[0];
                } else {
                    // Above the last position, such as 90 when n = 4, the largest value is used.
                    if (index == data_len) {
                        offsets[i] = y[data_len - 1];
                    } else {
                        // Interpolates between the two neighbouring values: for n = 4 and a
                        // request of 50, the insertion point is 2 and the weight is
                        // (50-37.5)/(62.5-37.5) = 0.5.
                        offsets[i] = y[index - 1] + (y[index] - y[index - 1])
                                * ((percentileAt[i] - percentile_values_at[index - 1])
                                / (percentile_values_at[index] - percentile_values_at[index - 1]));
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Running total: [1, 2, 3] becomes [1, 3, 6]. Any NaN in the input throws
     * IllegalArgumentException, and an empty list fails on get(0).
     */
    public static List<Float> cumsum(List<Float> input) {
        int elem = input.size();
        if (countNonNaNs(input) != input.size()) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Float> output = new ArrayList<Float>();
        output.add(input.get(0));

        for (int i = 1; i < elem; i++) {
            // Inserting at index i appends, since the output already holds i entries at this
            // point.
            output.add(i, output.get(i - 1) + input.get(i));
        }
        return output;
    }

    /**
     * Integer running total with the same shape as cumsum; int sums wrap around on overflow. The
     * NaN test counts every entry for integer input, so it never throws.
     */
    public static List<Integer> cumsumInt(List<Integer> input) {
        int elem = input.size();
        if (countNonNaNsInt(input) != input.size()) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Integer> output = new ArrayList<Integer>();
        output.add(input.get(0));

        for (int i = 1; i < elem; i++) {
            output.add(i, output.get(i - 1) + input.get(i));
        }
        return output;
    }

    /**
     * Array form of cumsumInt; an empty array fails on input[0].
     */
    public static List<Integer> cumsumInt(int[] input) {
        int elem = input.length;
        if (countNonNaNsInt(input) != input.length) {
            throw new IllegalArgumentException("Input vector has NaNs");
        }
        List<Integer> output = new ArrayList<Integer>();
        output.add(input[0]);

        for (int i = 1; i < elem; i++) {
            output.add(i, output.get(i - 1) + input[i]);
        }
        return output;
    }

    /**
     * Returns the cumulative probability of at most k successes in n trials
     * when the probablity of success is 'prob' for a bernouli trial.
     */
    public static double binomial(int k, int n, double prob) {
        // Returns P(X <= k) for X binomial with n trials and success probability prob. The general
        // case calls incompleteBeta with (n-k, k+1, 1-prob), matching the standard identity P(X <=
        // k) = I_{1-prob}(n-k, k+1). A probability outside [0, 1], a negative k or k above n
        // throws IllegalArgumentException.
        if ((prob < 0.0) || (prob > 1.0)) {
            throw new IllegalArgumentException();
        }
        // For k = 0 the tail is just (1-prob)^n, for example 0.25 when n = 2 and prob = 0.5.
        if (k == 0) {
            double probZero = Math.pow(1.0 - prob, n - k);
            // If that power underflows to 0 while prob is below 1, Double.MIN_VALUE is returned
            // instead, so the result is zero only when prob is exactly 1.
            if (probZero > 0.0 || prob == 1.0) {
                return probZero;
            } else {
                return Double.MIN_VALUE;
            }

        } else if ((k < 0) || (n < k)) {
            throw new IllegalArgumentException();
        } else if (k == 0 && n == 0) {
            return 1;
        } else if (k == n) {
            return 1;
        }

        double solution = Gamma.incompleteBeta((n - k), (k + 1), 1.0 - prob);
        // A NaN or infinite result from incompleteBeta is replaced by 1.
        if (Double.isNaN(solution) || Double.isInfinite(solution))
            solution = 1;
        return solution;
    }

    /**
     * Null gives 0; otherwise counts over the whole list. An empty list gives 0 because the range
     * 0..-1 is empty.
     */
    public static int countNonNaNs(List<Float> input) {
        if (input == null)
            return 0;
        return countNonNaNs(input, 0, input.size() - 1);
    }

    /**
     * Integer overload: an int is never NaN, so the count is simply the list size, or 0 for null.
     */
    public static int countNonNaNsInt(List<Integer> input) {
        if (input == null)
            return 0;
        return countNonNaNsInt(input, 0, input.size() - 1);
    }

    /**
     * Array form; for int input the count equals the array length, or 0 for null.
     */
    public static int countNonNaNsInt(int[] input) {
        if (input == null)
            return 0;
        return countNonNaNsInt(input, 0, input.length - 1);
    }


    /**
     * Both start and end are inclusive: start 2, end 4 checks three entries. Indices outside the
     * list throw.
     */
    public static int countNonNaNs(List<Float> input, int start, int end) {
        if (input == null)
            return 0;
        int count = 0;
        for (int i = start; i <= end; i++) {
            if (!Float.isNaN(input.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each Integer is widened to float for the NaN test, which is never true, so the result is end
     * - start + 1.
     */
    public static int countNonNaNsInt(List<Integer> input, int start, int end) {
        if (input == null)
            return 0;
        int count = 0;
        for (int i = start; i <= end; i++) {
            if (!Float.isNaN(input.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same inclusive range as the list overload; for int input every entry is counted.
     */
    public static int countNonNaNsInt(int[] input, int start, int end) {
        if (input == null)
            return 0;
        int count = 0;
        for (int i = start; i <= end; i++) {
            if (!Float.isNaN(input[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * List form of getPercentile with the same positions, interpolation and clamping; it sorts a
     * copy, so the caller's list keeps its order.
     */
    public static float[] getPercentile(List<Float> list, float[] percentileAt) {
        if (list.size() == 0)
            return new float[0];

        int data_len = list.size();
        List<Float> y = new ArrayList<Float>(list);
        Collections.sort(y);
        float[] percentile_values_at = new float[data_len];
        for (int i = 0; i < data_len; i++) {
            percentile_values_at[i] = (float) (i + .5) * 100.0F / data_len;
        }
        float[] offsets = new float[percentileAt.length];
        for (int i = 0; i < offsets.length; i++) {
            //Try finding the value in the array.. BinarySearch
            int index = Arrays.binarySearch(percentile_values_at, percentileAt[i]);
            if (index >= 0) {
                offsets[i] = y.get(index);
            } else {
                //In case the value wasn't available. Do a linear relation with
                //the next available index
                index = (-index) - 1;
                if (index == 0) {
                    offsets[i] = y.get(0);
                } else {
                    if (index == data_len) {
                        offsets[i] = y.get(data_len - 1);
                    } else {
                        offsets[i] = y.get(index - 1) + (y.get(index) - y.get(index - 1))
                                * ((percentileAt[i] - percentile_values_at[index - 1])
                                / (percentile_values_at[index] - percentile_values_at[index - 1]));
                    }
                }
            }
        }
        return offsets;
    }

    /**
     * Width between the (50 - percentage)th and (50 + percentage)th percentiles; with 25 that is
     * the 75th minus the 25th, the interquartile range. Empty input gives 0.01.
     */
    public static float calcIQR(float[] nthDer, float percentage) {
        float[] percentiles = getPercentile(nthDer, new float[]{50 - percentage, 50 + percentage});
        if (percentiles.length == 0)
            return 0.01F;
        return percentiles[1] - percentiles[0];
    }

    /**
     * Builds a normalized histogram of values as rows of [bin left edge, density], over a window
     * around the median that spans the median plus or minus a number of robust standard
     * deviations, clipped to the data range. Fewer than 5 values throws.
     */
    public static float[][] getDistribution(float[] values) throws Exception {
        if (values.length < 5) {
            throw new Exception("can not get distribution for pts <5");
        }

        try {
            int size = values.length;
            //put the values in an array and sort it for furthur processing
            float[] y = new float[size];
            // Sorts a copy, so the caller's order is kept and the percentile and median steps can
            // work on sorted data.
            System.arraycopy(values, 0, y, 0, y.length);
            Arrays.sort(y);
            Percentile calcPercentile = new Percentile();

            // Configured bin count (10 when none is set), capped at the number of values but at
            // least 5 when there are fewer than 5.
            int nbin = Math.min(SNPConfig.getProperty("FinderUtils.nBins", 10), Math.max(5, size));
            float iqrPercent = 25F;
            // 1.35/IQR grows as the data get tighter, and the window multiplier never falls below
            // 8.
            float scale = Math.max(8F, 1.35f / calcIQR(y, iqrPercent));
            // The central 90% of a normal distribution spans 2*sqrt(2)*erfinv(0.9) standard
            // deviations, so with the inverse error function this ratio estimates sigma from the
            // 5th and 95th percentiles.
            float sigma = (float) ((calcPercentile.calculatePercentileSorted(y, 95.0) -
                    calcPercentile.calculatePercentile(y, 5.0)) / (2 * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.9)));
            // nbin / 5 is integer division: with the default 10 bins it is 2, so the window is the
            // median plus or minus 2 sigma, since scale is at least 8.
            float n_stdev = Math.min(scale, nbin / 5);

            float median = calcMedian(y);
            // The window never reaches past the data: lower is at least the minimum and upper at
            // most the maximum.
            double lower = Math.max(min(y), median - n_stdev * sigma);
            double upper = Math.min(max(y), median + n_stdev * sigma);

            // Aims for at least ten values per bin: 30 values give 30/10 = 3, so nbin becomes
            // max(5, 3) = 5. The multiplier above was fixed before this step.
            if (nbin > size / 10) {
                nbin = Math.max(5, (int) Math.floor(size / 10));
            }

            // Bin width comes from the final bin count: a window from -1 to 1 with 5 bins gives a
            // width of 0.4.
            double bin_width = (upper - lower) / nbin;
            // if the data  is highly discrete, then adjust these parameters
            Float[] unique_values = unique(y);
            // Applies only when fewer than a tenth of the values are distinct, such as 1000 values
            // taking only 40 levels.
            if (unique_values.length < 0.1 * values.length) {
                Float[] diff_unique = diff(unique_values, 1);
                Float[] uniqueDiff = unique(diff_unique);

                if (diff_unique.length < 0.2 * unique_values.length) {
                    int i = 0;
                    // Walks the distinct values in set iteration order until one is at or below
                    // the current lower edge, and that value becomes the new lower edge.
                    while (unique_values[i] > lower) {
                        i++;
                    }
                    lower = unique_values[i];
                    // The new width is the most frequent gap found by mode, multiplied by at least
                    // 1, namely by the floor of the window divided by the bin count.
                    bin_width = mode(uniqueDiff) * Math.max(1, Math.floor((upper - lower) / nbin));
                }
            }

            // The histogram is built from the sorted values over [lower, upper] with the chosen
            // width; its bin count decides how many rows are returned.
            Histogram hist = new Histogram(bin_width, lower, upper, y, true);

            int binsToPlot = hist.numBins();
            float[][] result = new float[binsToPlot][];
            int i = 0;
            // The left edge advances by bin_width each row and the loop stops at the histogram's
            // bin count or once the edge passes upper, whichever comes first.
            for (float bin = (float) lower; i < binsToPlot && bin <= upper; bin += bin_width, i++) {
                result[i] = new float[2];
                result[i][0] = bin;
                // Count divided by width times the number of all values is a density: 20 of 100
                // values in a bin 0.5 wide give 20 / (0.5 * 100) = 0.4.
                result[i][1] = ((float) hist.getValueOfBin(i)) / (float) (bin_width * values.length);

            }
            return result;
        } catch (Exception e) {
            // Prints the trace and rethrows the same exception, so callers still see the failure.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Splits the distribution rows into an x array of bin edges and a y array of densities. The
     * list holds x and y twice, at positions 0-1 and 2-3. Any exception, including fewer than 5
     * values, is swallowed, and an empty list is returned.
     */
    public static List<float[]> getXYforPdf(float[] values, int minRange) throws Exception {
        List<float[]> xy = new ArrayList<float[]>();
        try {
            float[][] distribution = getDistribution(values, minRange);
            float[] x = new float[distribution.length];
            float[] y = new float[distribution.length];
            for (int i = 0; i < distribution.length; i++) {
                x[i] = distribution[i][0];
                y[i] = distribution[i][1];
            }
            xy.add(x);
            xy.add(y);
            xy.add(x);
            xy.add(y);
        } catch (Exception exp) {
        }
        return xy;

    }

    /**
     * Returns only [x, y] from the minrange variant of getDistribution. When debug is set, each
     * value is first written on its own line to a fixed local file. Any exception, including a
     * failed write, leaves the list empty.
     */
    public static List<float[]> getXYforPdf(float[] values, int minrange, boolean debug) throws Exception {
        List<float[]> xy = new ArrayList<float[]>();
        try {
            if (debug) {
                String fname = "C:\\Users\\jdoe\\temp\\" + "snpdata.txt";
                String delimiter = "\t";

                FileWriter f = new FileWriter(fname);
                for (int i = 0; i < values.length; i++) {
                    f.write(values[i] + "\n");
                }
                f.close();
            }
            float[][] distribution = getDistribution(values, minrange);
            float[] x = new float[distribution.length];
            float[] y = new float[distribution.length];
            for (int i = 0; i < distribution.length; i++) {
                x[i] = distribution[i][0];
                y[i] = distribution[i][1];
            }
            xy.add(x);
            xy.add(y);
        } catch (Exception exp) {
        }
        return xy;

    }

    /**
     * Same window and binning scheme as the single-argument getDistribution, with two differences:
     * the configured bin count falls back to 200, and the window multiplier is floored at minrange
     * instead of 8.
     */
    public static float[][] getDistribution(float[] values, int minrange) throws Exception {
        if (values.length < 5) {
            throw new Exception("can not get distribution for pts <5");
        }
        try {
            int size = values.length;
            //put the values in an array and sort it for furthur processing
            float[] y = new float[size];
            System.arraycopy(values, 0, y, 0, y.length);
            Arrays.sort(y);
            Percentile calcPercentile = new Percentile();

            // With the fallback of 200 and 1000 values nbin starts at 200, so nbin / 5 below
            // allows up to 40 sigma before scale limits it.
            int nbin = Math.min(SNPConfig.getProperty("FinderUtils.nBins", 200), Math.max(5, size));
            float iqrPercent = 25F;
            // 1.35/IQR is floored at the caller's minrange: with minrange 4 and a wide IQR the
            // window is the median plus or minus 4 sigma, further clipped to the data range.
            float scale = Math.max(minrange, 1.35f / calcIQR(y, iqrPercent));
            float sigma = (float) ((calcPercentile.calculatePercentileSorted(y, 95.0) -
                    calcPercentile.calculatePercentile(y, 5.0)) / (2 * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.9)));
            float n_stdev = Math.min(scale, nbin / 5);

            float median = calcMedian(y);
            double lower = Math.max(min(y), median - n_stdev * sigma);
            double upper = Math.min(max(y), median + n_stdev * sigma);


            // For 1000 values 200 > 100, so the bin count is cut to 100 after the window is
            // already fixed.
            if (nbin > size / 10) {
                nbin = Math.max(5, (int) Math.floor(size / 10));
            }

            double bin_width = (upper - lower) / nbin;
            // if the data  is highly discrete, then adjust these parameters
            Float[] unique_values = unique(y);
            if (unique_values.length < 0.1 * values.length) {
                Float[] diff_unique = diff(unique_values, 1);
                Float[] uniqueDiff = unique(diff_unique);

                if (diff_unique.length < 0.2 * unique_values.length) {
                    int i = 0;
                    while (unique_values[i] > lower) {
                        i++;
                    }
                    lower = unique_values[i];
                    bin_width = mode(uniqueDiff) * Math.max(1, Math.floor((upper - lower) / nbin));
                }
            }

            Histogram hist = new Histogram(bin_width, lower, upper, y, true);

            int binsToPlot = hist.numBins();
            float[][] result = new float[binsToPlot][];
            int i = 0;
            for (float bin = (float) lower; i < binsToPlot && bin <= upper; bin += bin_width, i++) {
                result[i] = new float[2];
                result[i][0] = bin;
                // Normalizes by the full number of values, so a bin's density equals the fraction
                // of all values that fall in it divided by the bin width.
                result[i][1] = ((float) hist.getValueOfBin(i)) / (float) (bin_width * size);

            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes first differences of the filtered data and divides their interquartile range (calcIQR
     * with 25) by 4 / errorFunctionInverse(0.5). Input too short for diff returns unchanged, so
     * the spread is then taken over the raw values.
     */
    public static float noise(float[] filtData) {
        float[] difference = diff(filtData, 1);
        float scale = (float) 4.0 / (float) ErrorFunction.errorFunctionInverse(.5);
        return calcIQR(difference, 25) / scale;
    }

    /**
     * Largest non-NaN value. An empty array gives 0 and an all-NaN array also gives 0; a null
     * array fails on array[0] because the first check only covers non-null empty arrays.
     */
    public static float max(float[] array) {
        if (array != null && array.length == 0)
            return 0;

        float max = array[0];

        int nanIndex = 0;
        // Finds the first non-NaN entry to seed the maximum, since a NaN seed would never be
        // replaced: every comparison with NaN is false. [NaN, 3, 7, NaN] is seeded with 3 and
        // returns 7.
        while (nanIndex < array.length && Float.isNaN(array[nanIndex]))
            nanIndex++;

        if (nanIndex > array.length - 1)
            return 0;

        max = array[nanIndex];
        for (int i = 0; i < array.length; i++) {
            if (Float.isNaN(array[i]))
                continue;
            if (array[i] > max)
                max = array[i];
        }
        if (Float.isNaN(max))
            System.out.println("NaN");
        return max;
    }

    /**
     * Returns the value in the input array
     * that has the maximum value..
     *
     * @param array : array whose max value
     *              is requested
     * @return max : max of the numbers
     */
    public static int max(int[] array) {
        // An int is never NaN, so the skipping steps have no effect and this is the plain maximum;
        // an empty array gives 0.
        if (array != null && array.length == 0)
            return 0;

        int max = array[0];

        int nanIndex = 0;
        while (nanIndex < array.length && Float.isNaN(array[nanIndex]))
            nanIndex++;

        if (nanIndex > array.length - 1)
            return 0;

        max = array[nanIndex];
        for (int i = 0; i < array.length; i++) {
            if (Float.isNaN(array[i]))
                continue;
            if (array[i] > max)
                max = array[i];
        }
        if (Float.isNaN(max))
            System.out.println("NaN");
        return max;
    }

    /**
     * This method returns the maximum float
     * value in the input list.
     * Does not perform any check..
     *
     * @param input : input list
     * @return max : the maximum value.
     */
    public static float max(List<Float> input) {
        // Seeded with the first element, so an empty list throws and a NaN first element is
        // returned unchanged because no comparison with NaN succeeds. Later NaNs are skipped.
        float max = input.get(0);
        for (int i = 0; i < input.size(); i++) {
            if (Float.isNaN(input.get(i)))
                continue;
            if (input.get(i) > max)
                max = input.get(i);
        }
        return max;
    }

    /**
     * Maximum under compareTo; on ties the earliest element is kept because only a strictly
     * greater one replaces it. An empty list throws.
     */
    public static <E extends Comparable<E>> E Max(List<E> input) {
        E max = input.get(0);
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i).compareTo(max) > 0)
                max = input.get(i);
        }
        return max;
    }

    /**
     * Integer maximum by unboxed comparison; the getValueAtIndices and findIndices methods use it
     * to bound the indices. An empty list throws and a null element fails while unboxing.
     */
    public static Integer max_2(List<Integer> input) {
        Integer max = input.get(0);
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) > max)
                max = input.get(i);
        }
        return max;
    }

    /**
     * Index of the first occurrence of the largest value: [1, 5, 5] gives 1. NaN never wins a
     * comparison, and an empty list throws.
     */
    public static int indexOfMax(List<Float> input) {
        float max = input.get(0);
        int index = 0;
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) > max) {
                max = input.get(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * This method returns the index of the minimum element in the in the
     * list.
     *
     * @return The index of the minimum element.
     */
    public static int indexOfMin(List<Float> input) {
        // Index of the first occurrence of the smallest value: [3, 1, 1] gives 1. NaN never wins a
        // comparison, and an empty list throws.
        float min = input.get(0);
        int index = 0;
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) < min) {
                min = input.get(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * Change of base: 8 gives 3. Zero gives negative infinity and a negative number gives NaN.
     */
    public static float log2(double num) {
        return (float) (Math.log(num) / Math.log(2));
    }

    /**
     * Returns the value in the input array that
     * has the minimum value.
     *
     * @param array : input array
     * @return min : the minimum value.
     */
    public static double min(float[] array) {
        // Returned as double. NaN entries after the first never replace the minimum, but a NaN at
        // index 0 stays as the result. An empty array throws.
        double min = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] < min)
                min = array[i];
        }
        return min;
    }

    /**
     * Integer minimum starting from the first element; an empty list throws.
     */
    public static int min(List<Integer> input) {
        int min = input.get(0);
        for (int i = 1; i < input.size(); i++) {
            if (input.get(i) < min)
                min = input.get(i);
        }
        return min;
    }

    /**
     * With ignoreNaN, NaN entries are skipped; a NaN array[0] is replaced by the first non-NaN
     * entry.
     */
    public static double min(float[] array, boolean ignoreNaN) {
        if (!ignoreNaN)
            return min(array);
        // A NaN seed is replaced by the first non-NaN entry that follows; an all-NaN array returns
        // NaN.
        double min = array[0];
        for (int i = 1; i < array.length; i++) {
            if (Float.isNaN(array[i]))
                continue;
            if (Double.isNaN(min) || array[i] < min)
                min = array[i];
        }
        return min;
    }

    /**
     * Same as min(float[]) for a list, except that an empty list throws an Exception with its own
     * message instead of an index error.
     */
    public static double min_2(List<Float> input) throws Exception {

        if (input.size() == 0)
            throw new Exception("Empty List");
        double min = input.get(0);
        for (int i = 1; i < input.size(); i++) {
            if (input.get(i) < min)
                min = input.get(i);
        }
        return min;
    }

    /**
     * The interpolated 50th percentile from getPercentile: 5 values give the middle one exactly, 4
     * give the mean of the two middle values. Empty input gives 0.
     */
    public static float calcMedian(float[] input) {
        float[] val = getPercentile(input, new float[]{50});
        if (val.length == 0)
            return 0;
        return val[0];
    }

    /**
     * Distinct values in hash-set order, which is unspecified. Float.equals treats every NaN as
     * one value and keeps 0.0 and -0.0 apart. Null gives null.
     */
    public static Float[] unique(float[] input) {
        if (input == null)
            return null;
        Set<Float> unique = new HashSet<Float>();
        for (float num : input)
            unique.add(num);
        return unique.toArray(new Float[0]);
    }

    /**
     * Classic median of a sorted copy: [4, 1, 3, 2] sorts to 1, 2, 3, 4 and the even length gives
     * (3 + 2) / 2 = 2.5. Empty input gives 0.
     */
    public static float calcMedianfloatArray(float[] input) {


        if (input.length > 0) {
            float[] arr = new float[input.length];
            System.arraycopy(input, 0, arr, 0, input.length);
            Arrays.sort(arr);

            // The lowest bit tests parity, and the shift halves the length; for length 4 the
            // middle index is 2.
            if ((arr.length & 1) == 0) {
                int middle = arr.length >> 1;
                return (arr[middle] + arr[middle - 1]) / 2;
            } else {
                return arr[arr.length >> 1];
            }
        } else
            return 0;
    }

    /**
     * Distinct strings in hash-set order, which is unspecified; comparison is case-sensitive. Null
     * gives null.
     */
    public static String[] unique(String[] input) {
        if (input == null)
            return null;
        Set<String> unique = new HashSet<String>();
        for (String str : input)
            unique.add(str);
        return unique.toArray(new String[0]);
    }

    /**
     * Like unique(float[]) but returns primitives sorted ascending; Arrays.sort places -0.0 before
     * 0.0 and NaN last.
     */
    public static float[] funique(float[] input) {
        if (input == null)
            return null;
        Set<Float> unique = new HashSet<Float>();
        for (float str : input)
            unique.add(str);
        Float[] unique_array = unique.toArray(new Float[0]);
        float[] unique_array_float = new float[unique_array.length];
        //cast to float there is a need to iterate over the array
        for (int i = 0; i < unique_array_float.length; i++) {
            unique_array_float[i] = unique_array[i];
        }

        Arrays.sort(unique_array_float);
        return unique_array_float;
    }

    /**
     * Returns the unique elements from the input array.
     *
     * @param array : input array
     * @return unique_array : output unique values
     */
    public static Float[] unique(Float[] array) {
        // Distinct values in hash-set order, which is unspecified; a null array fails in
        // Arrays.asList.
        List<Float> list = Arrays.asList(array);
        Set<Float> s = new HashSet<Float>(list);
        return s.toArray(new Float[0]);

    }

    /**
     * Boxes each int into an untyped ArrayList whose elements are Integer.
     */
    public static ArrayList intArrayToArrayList(int[] array) {
        ArrayList arr = new ArrayList();
        for (int i : array) {
            arr.add(i);
        }
        return arr;
    }

    /**
     * Each element is cast to Integer, so any other element type throws ClassCastException and a
     * null element fails while unboxing.
     */
    public static int[] intArrayListToArray(ArrayList arr) {
        int[] array = new int[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            array[i] = (Integer) arr.get(i);
        }
        return array;
    }

    /**
     * Each element is cast to Float; other element types throw ClassCastException.
     */
    public static float[] floatArrayListToArray(List list) {
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = (Float) list.get(i);
        }
        return array;
    }


    /**
     * Distinct elements in hash-set order, which is unspecified; equality follows equals and
     * hashCode, not compareTo.
     */
    public static <E extends Comparable<E>> List<E> unique(List<E> list) {
        Set<E> s = new HashSet<E>(list);
        List<E> output = new ArrayList<E>();
        for (E element : s)
            output.add(element);
        return output;
    }

    /**
     * Returns the differences between input elements that are
     * 'dlta' positions apart.
     *
     * @param input
     * @param dlta
     */
    public static Float[] diff(Float[] input, int dlta) {
        // Lag-dlta differences, output[i] = input[i+dlta] - input[i]: [1, 4, 9] with lag 1 gives
        // [3, 5]. When the output would hold no more than dlta entries, the same input array is
        // returned undifferenced.
        Float[] output = new Float[input.length - dlta];
        if (output.length <= dlta)
            return input;
        for (int i = 0; i < output.length; i++) {
            output[i] = input[i + dlta] - input[i];
        }
        return output;
    }

    /**
     * Returns the differences between input elements that are
     * 'dlta' positions apart.
     *
     * @param input: input list
     * @param dlta:  the index lag
     * @return : the output list with differential terms
     */
    public static List<Integer> diff(List<Integer> input, int dlta) {
        // Collects input[i] - input[i-dlta] for i from dlta through size - dlta inclusive. With 5
        // values and lag 1 that is i = 1..4, four differences; with lag 2 it is i = 2..3, two
        // differences. Input with size - dlta at or below dlta is returned as the same list.
        List<Integer> output = new ArrayList<Integer>();
        int end = input.size() - dlta;
        if (end <= dlta)
            return input;
        for (int i = dlta; i <= end; i++) {
            output.add(input.get(i) - input.get(i - dlta));
        }
        return output;

    }

    /**
     * Runs to the end: n = 5, dlt = 1 gives i = 1..4, so 4 values. Too short an input is returned
     * converted, not differenced.
     */
    public static float[] diffFloatList(List<Float> input, int dlt) {
        List<Float> output = new ArrayList<Float>();
        int end = input.size() - dlt;
        if (end <= dlt)
            return CGHUtil.arrayListToFloatArray(input);
        for (int i = dlt; i < input.size(); i++) {
            output.add(input.get(i) - input.get(i - dlt));
        }
        return CGHUtil.arrayListToFloatArray(output);
    }

    /**
     * Returns the differences between input elements that are
     * 'dlta' positions apart.
     *
     * @param input
     * @param dlta
     */
    public static float[] diff(float[] input, int dlta) {
        // Returns the same input array when it is no longer than the lag, or when the output would
        // hold no more than dlta entries: 2 values with lag 1 come back unchanged, 3 values give 2
        // differences.
        if (input.length <= dlta)
            return input;
        float[] output = new float[input.length - dlta];
        if (output.length <= dlta)
            return input;
        for (int i = 0; i < output.length; i++) {
            output[i] = input[i + dlta] - input[i];
        }
        return output;
    }

    /**
     * Picks the element that the most entries match under ==, keeping the earliest on a tie
     * because only a strictly higher count replaces it. Quadratic in the array length; an empty
     * array throws.
     */
    public static Float mode(Float[] array) {
        Float aMode = array[0];
        int maxCount = 0;

        for (int i = 0; i < array.length; ++i) {
            int count = 0;
            for (int j = 0; j < array.length; ++j) {
                if (array[j] == array[i]) ++count;
            }
            if (count > maxCount) {
                maxCount = count;
                aMode = array[i];
            }
        }
        return (aMode);
    }

    /**
     * This method will return the array which is the result of
     * elementwise multiplication of the number with each element of the
     * input array
     *
     * @param array : values for which the multiplication needs to be done
     * @param num   : number with which each element is to be multiplied
     * @return result : the output where each element is multiplied with num
     */
    public static float[] scalarMultiply(float[] array, float num) {
        // Multiplies in double and clamps to plus or minus Float.MAX_VALUE before narrowing, so
        // 3e38 times 2 gives 3.4028235e38 instead of infinity. NaN passes through both clamps
        // unchanged. Null gives null.
        if (array == null)
            return array;
        float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            float product = num * array[i];
            result[i] = (float) Math.max((double) num * array[i], -Float.MAX_VALUE);
            result[i] = (float) Math.min((double) result[i], Float.MAX_VALUE);

        }
        return result;
    }

    /**
     * Returns the elemtwise subraction of the value. Every element of the array
     * Has num subtracted from it.
     *
     * @param array : array from which the operation is to be done.
     * @param num   : number to be subtracted.
     * @return result
     */
    public static float[] scalarSubtract(float[] array, float num) {
        // Returns a new array; null gives null.
        if (array == null)
            return array;
        float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] - num;
        }
        return result;
    }

    /**
     * Returns the elementwise subraction of the value. Every element of the array
     * Has num subtracted from it.
     *
     * @param array : List from which the operation is to be done.
     * @param num   : number to be subtracted.
     * @return result : new List with subtracted values
     */
    public static List<Float> scalarSubtract(List<Float> array, Float num) {
        // A null or empty list is returned as the same instance, not a copy.
        if (array == null || array.size() == 0)
            return array;

        List<Float> result = new ArrayList<Float>();
        for (int i = 0; i < array.size(); i++) {
            result.add(array.get(i) - num);
        }
        return result;
    }

    /**
     * This method performs the scalar addition of the list.
     * It adds the the input value with every element of the
     * input List. And returns a new list.
     *
     * @param array : Input List
     * @param num   : number which is to be added
     * @return result : output list after adding respective values.
     */
    public static List<Float> scalarAdd(List<Float> array, Float num) {
        // A null or empty list is returned as the same instance; otherwise a new list with num
        // added to each element.
        if (array == null || array.size() == 0)
            return array;
        List<Float> result = new ArrayList<Float>();
        for (int i = 0; i < array.size(); i++) {
            result.add(i, array.get(i) + num);
        }
        return result;
    }

    /**
     * Integer addition wraps on overflow; a null or empty array is returned as the same instance.
     */
    public static int[] scalarAdd(int[] array, int num) {
        if (array == null || array.length == 0)
            return array;
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] + num;
        }
        return result;
    }

    /**
     * Each sum is taken in float and truncated toward zero: 3 + 0.7 gives 3 and -3 + 0.5 gives -2.
     * A null or empty list is returned as is.
     */
    public static List<Integer> scalarAddInt(List<Integer> array, Float num) {
        if (array == null || array.size() == 0)
            return array;
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < array.size(); i++) {
            result.add((int) (array.get(i) + num));
        }
        return result;
    }

    /**
     * Method for element wise division of the input array by ta constant
     *
     * @param array   : input array
     * @param divisor : number by which elementwise division is to be done.
     * @return : the divided array
     */
    public static float[] scalarDivide(float[] array, float divisor) {
        // A zero divisor, including -0.0, throws ArithmeticException; null gives null.
        if (array == null)
            return array;
        if (divisor == 0)
            throw new ArithmeticException("Division by Zero");

        float[] result = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] / divisor;
        }
        return result;
    }

    /**
     * Unlike the array form, a zero divisor returns the input list unchanged instead of throwing.
     */
    public static List<Float> scalarDivide(List<Float> input, float divisor) {
        if (input == null)
            return input;
        if (divisor == 0)
            return input;
        List<Float> output = new ArrayList<Float>();
        for (int i = 0; i < input.size(); i++) {
            output.add(input.get(i) / divisor);
        }
        return output;
    }

    /**
     * Each element is cast to Float and multiplied by num. A num of 0 is rejected, and every
     * failure inside, whether a null list, a null num, zero or an element that isn't Float,
     * reaches the caller as an Exception saying invalid types.
     */
    public static <E> List<Float> scalarMultiply(List<E> input, Float num) throws Exception {
        try {
            if (input == null)
                throw new IllegalArgumentException();

            if (num == 0)
                throw new ArithmeticException("Division by Zero");
            List<Float> output = new ArrayList<Float>();
            for (int i = 0; i < input.size(); i++) {
                output.add(i, (Float) input.get(i) * num);
            }
            return output;
        } catch (Exception mte) {
            throw new Exception("invalid types");
        }
    }

    /**
     * Raises N to each element: N = 2 and [0, 1, 3] give [1, 2, 8]. Null gives null.
     */
    public static float[] pow(float N, float[] val) {
        if (val == null)
            return val;
        float[] result = new float[val.length];
        for (int i = 0; i < val.length; i++) {
            result[i] = (float) Math.pow(N, val[i]);
        }
        return result;
    }

    /**
     * List form of pow; a null or empty list is returned as the same instance.
     */
    public static List<Float> pow(float N, List<Float> val) {
        if (val == null || val.size() <= 0)
            return val;
        List<Float> result = new ArrayList<Float>(val.size());
        for (int i = 0; i < val.size(); i++) {
            result.add((float) Math.pow(N, val.get(i)));
        }
        return result;
    }

    /**
     * This method is used to find the values
     * in the inout list, according to the threshold and
     * the compare codition.
     *
     * @param input     : input list
     * @param threshold : threshold for comparing the values
     * @param condition : Condition for comparison..{GT, LT ,...}
     * @return output : list of values after compariing.
     */
    public static List<Float> find(List<Float> input, float threshold, CompareCondition condition) {
        // Returns matching values, not their positions, in input order. Float == float unboxes, so
        // the comparison is numeric; NaN passes only NotEqual. A null or empty list is returned as
        // is.
        if (input == null || input.size() == 0)
            return input;
        else {
            List<Float> output = new ArrayList<Float>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val == threshold)
                            output.add(val);
                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val != threshold)
                            output.add(val);
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val > threshold)
                            output.add(val);
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val >= threshold)
                            output.add(val);
                    }
                    break;

                case Lesser:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val < threshold)
                            output.add(val);
                    }
                    break;

                case LesserEqualTo:
                    for (int i = 0; i < input.size(); i++) {
                        Float val = input.get(i);
                        if (val <= threshold)
                            output.add(val);
                    }
                    break;

                default:
                    output = input;
                    break;
            }
            return output;
        }
    }


    /**
     * This method acts as the MATLAB find fucntion where the values
     * are found according to the comparison and needs to be in the input
     * Format required by the find function
     *
     * @param input     : the input format in {int, float, double, string}
     * @param threshold : the value by which a comparison needs to be done.
     * @param condition : the conition for comparison {GT,LT,EQ,.....}
     * @return object : the output list containing the values that pass the test.
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>>
    List<E> find(List<E> input, E1 threshold, CompareCondition condition) throws Exception {
        // Generic value filter. The threshold is cast to the element type without a check, so the
        // probe compareTo on the first element turns a type mismatch, such as Integer elements
        // against a Float threshold, into the incompatible types exception before the loops run.
        if (input == null || input.size() == 0)
            return input;
        else {
            List<E> output = new ArrayList<E>();
            try {
                input.get(0).compareTo((E) threshold);
            }
            catch (Exception mte) {
                throw new Exception("incompatible  types for two lists");
            }
            // Any exception during the comparisons, such as a null element, is rethrown as an
            // Exception saying invalid Entity.
            try {
                switch (condition) {
                    case Equal:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) == 0)
                                output.add(val);
                        }
                        break;

                    case NotEqual:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) != 0)
                                output.add(val);
                        }
                        break;

                    case Greater:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) > 0)
                                output.add(val);
                        }
                        break;
                    case GreaterEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) >= 0)
                                output.add(val);
                        }
                        break;

                    case Lesser:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) < 0)
                                output.add(val);
                        }
                        break;
                    case LesserEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) threshold) <= 0)
                                output.add(val);
                        }
                        break;

                    default:
                        output = input;
                        break;
                }
            } catch (Exception e) {
                throw new Exception("invalid Entity");
            }
            return output;
        }
    }

    /**
     * Turns each value into a 0/1 flag. With type true, 0 and -1 give 1; with type false, 1 and -1
     * give 1. For [0, 1, -1, 2], true gives [1, 0, 1, 0] and false gives [0, 1, 1, 0].
     */
    public static List<Integer> logicalEqual(List<Float> input, boolean type) {
        List<Integer> output = new ArrayList<Integer>();
        for (int i = 0; i < input.size(); i++) {
            if (type) {
                if (input.get(i) == 0 || input.get(i) == -1) {
                    output.add(1);
                } else {
                    output.add(0);
                }
            } else {
                if (input.get(i) == 1 || input.get(i) == -1) {
                    output.add(1);
                } else {
                    output.add(0);
                }
            }
        }
        return output;
    }


    /**
     * Returns a 0/1 flag per input element under the condition, the same length as the input. Null
     * or empty input gives a new empty list, and type mismatches are caught by the same probe
     * compareTo as the generic find.
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>>
    List<Integer> findLogical(List<E> input, E1 threshold, CompareCondition condition) throws Exception {
        List<Integer> output = new ArrayList<Integer>();
        if (input == null || input.size() == 0)
            return output;
        else {
            try {
                input.get(0).compareTo((E) threshold);
            }
            catch (Exception mte) {
                throw new Exception("incompatible  types for two lists");
            }
            try {
                switch (condition) {
                    case Equal:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) == 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;

                    case NotEqual:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) != 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;

                    case Greater:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) > 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;
                    case GreaterEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) >= 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;

                    case Lesser:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) < 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;
                    case LesserEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            if (input.get(i).compareTo((E) threshold) <= 0)
                                output.add(1);
                            else
                                output.add(0);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                throw new Exception("invalid Entity");
            }
            return output;
        }
    }


    /**
     * This method acts as the MATLAB find fucntion where the values
     * are found according to the comparison and needs to be in the input
     * Format required by the find function
     *
     * @param input      : the input format in {int, float, double, string}
     * @param thresholds : the array containing the values
     *                   that need to be considered for comparison.
     *                   Each element of this array is compared with each element of input Array.
     * @param condition  : the conition for comparison {GT,LT,EQ,.....}
     * @return object : the output list containing the values that pass the test.
     */
    public static <E extends Comparable<E>, E1 extends Comparable<E1>>
    List<E> find(List<E> input, List<E1> thresholds, CompareCondition condition) throws Exception {
        // Compares each input element with the threshold at the same position and keeps the input
        // values that pass. Extra thresholds are ignored, while a thresholds list shorter than the
        // input fails inside the loop and is rethrown as invalid Entity. An empty or null
        // thresholds list returns the input unchanged.
        if (input == null || input.size() == 0)
            return input;
        if (thresholds == null || thresholds.size() == 0)
            return input;
        else {
            try {
                // Probes the types in the opposite direction to the loops, comparing the first
                // threshold with the first input element.
                thresholds.get(0).compareTo((E1) input.get(0));
            }
            catch (Exception mte) {
                throw new Exception("incompatible  types for two lists");
            }
            List<E> output = new ArrayList<E>();
            try {
                switch (condition) {
                    case Equal:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) == 0)
                                output.add(val);
                        }
                        break;

                    case NotEqual:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) != 0)
                                output.add(val);
                        }
                        break;

                    case Greater:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) > 0)
                                output.add(val);
                        }
                        break;
                    case GreaterEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) >= 0)
                                output.add(val);
                        }
                        break;

                    case Lesser:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) < 0)
                                output.add(val);
                        }
                        break;
                    case LesserEqualTo:
                        for (int i = 0; i < input.size(); i++) {
                            E val = input.get(i);
                            if (val.compareTo((E) thresholds.get(i)) <= 0)
                                output.add(val);
                        }
                        break;

                    default:
                        output = input;
                        break;
                }
            } catch (Exception e) {
                throw new Exception("invalid Entity");
            }
            return output;
        }
    }

    /**
     * Boxes the array and defers to the List<Float> filter; null or empty input gives a new empty
     * list.
     */
    public static List<Float> find(float[] input, float threshold, CompareCondition condition) {
        List<Float> list = new ArrayList<Float>();
        if (input == null || input.length == 0)
            return list;
        else {
            for (int i = 0; i < input.length; i++) {
                list.add(input[i]);
            }
            return find(list, threshold, condition);
        }
    }

    /**
     * This method is suited for performing the OR, AND,NOT operations.
     *
     * @param input     : array on which the operation needs to happen.
     * @param threshold : the threshold to compare
     * @param condition : clause for comparison
     * @return op_union : the vector containing values after the operation is done.
     */
    public static List<Float> find(float[] input, float threshold, CompareCondition condition,
                                   float threshold_2, CompareCondition condition_2, JoinCondition join_clause) {
        // Runs both comparisons and merges the passing values as sets: AND keeps values passing
        // both, OR values passing either, NOT values passing the first but not the second. [1, 2,
        // 3, 4, 5] with Greater 1 AND Lesser 4 gives 2 and 3. Duplicates collapse and the output
        // follows set order, not input order.
        List<Float> list = new ArrayList<Float>();
        if (input == null || input.length == 0)
            return list;
        else {
            for (int i = 0; i < input.length; i++) {
                list.add(input[i]);
            }
            List<Float> op_1 = find(input, threshold, condition);
            List<Float> op_2 = find(input, threshold_2, condition_2);
            //perform union/intersection/difference by set expressions.
            HashSet<Float> list1 = new HashSet<Float>(op_1);
            HashSet<Float> list2 = new HashSet<Float>(op_2);

            // Starts from a copy of the first result so that retainAll, addAll or removeAll can
            // run against the second without touching either source set.
            Set<Float> op_union = new HashSet<Float>(list1);

            switch (join_clause) {
                case AND:
                    op_union.retainAll(list2);
                    break;
                case OR:
                    op_union.addAll(list2);
                    break;
                case NOT:
                    op_union.removeAll(list2);
                    break;
                default:
                    break;
            }
            List<Float> op = new ArrayList<Float>();
            for (Float f : op_union) {
                op.add(f);
            }
            return op;
        }
    }

    /**
     * This method acts as the MATLAB find fucntion where the values
     * are found according to the comparison and needs to be in the input
     * Format required by the find function
     *
     * @param input     : input array {int, float,long}
     * @param threshold : the threshold for comparison
     * @param condition : the conition for comparison {GT,LT,EQ,.....}
     * @param join_clause : how the two comparisons are combined {AND, OR, NOT}
     * @return object : the output list containing the values that pass the test.
     */
    public static List<Integer> findIndices(float[] input, float threshold, CompareCondition condition,
                                            float threshold_2, CompareCondition condition_2, JoinCondition join_clause) throws Exception {
        // Index version of the two-condition filter: positions passing each test are merged as
        // sets, so each index appears once and the order is that of the hash set. Null or empty
        // input throws.
        List<Float> list = new ArrayList<Float>();
        if (input == null || input.length == 0)
            throw new Exception("invalid array");
        else {
            for (int i = 0; i < input.length; i++) {
                list.add(input[i]);
            }
            // These calls resolve to the List<Float> overload, which returns null only for an
            // empty list, something the check above already rules out.
            List<Integer> op_1 = findIndices(list, threshold, condition);
            List<Integer> op_2 = findIndices(list, threshold_2, condition_2);

            //perform union/intersection/difference by set expressions.
            HashSet<Integer> list1 = new HashSet<Integer>(op_1);
            HashSet<Integer> list2 = new HashSet<Integer>(op_2);

            Set<Integer> op_union = new HashSet<Integer>(list1);

            switch (join_clause) {
                case AND:
                    op_union.retainAll(list2);
                    break;
                case OR:
                    op_union.addAll(list2);
                    break;
                case NOT:
                    op_union.removeAll(list2);
                    break;
                default:
                    break;
            }
            List<Integer> op = new ArrayList<Integer>();
            for (Integer f : op_union) {
                op.add(f);
            }
            return op;
        }
    }

    /**
     * This method acts as the MATLAB find fucntion where the values
     * are found according to the comparison and needs to be in the input
     * Format required by the find function
     *
     * @param input       : input array {int, float,long}
     * @param threshold   : the threshold for comparison
     * @param condition   : the conition for comparison {GT,LT,EQ,.....}
     * @param join_clause : how the two comparisons are combined {AND, OR, NOT}
     * @return object : the output list containing the values that pass the test.
     */
    public static List<Integer> findIndices(List<Float> list, float threshold, CompareCondition condition,
                                            float threshold_2, CompareCondition condition_2, JoinCondition join_clause) throws Exception {
        // Same index merge as the array version, working on a copy of the list; null or empty
        // input throws.
        List<Float> in_list = new ArrayList<Float>();
        if (list == null || list.size() == 0)
            throw new Exception("invalid array");
        else {
            for (int i = 0; i < list.size(); i++) {
                in_list.add(list.get(i));
            }
            List<Integer> op_1 = findIndices(in_list, threshold, condition);
            List<Integer> op_2 = findIndices(in_list, threshold_2, condition_2);

            //perform union/intersection/difference by set expressions.
            HashSet<Integer> list1 = new HashSet<Integer>(op_1);
            HashSet<Integer> list2 = new HashSet<Integer>(op_2);

            Set<Integer> op_union = new HashSet<Integer>(list1);

            switch (join_clause) {
                case AND:
                    op_union.retainAll(list2);
                    break;
                case OR:
                    op_union.addAll(list2);
                    break;
                case NOT:
                    op_union.removeAll(list2);
                    break;
                default:
                    break;
            }
            List<Integer> op = new ArrayList<Integer>();
            for (Integer f : op_union) {
                op.add(f);
            }
            return op;
        }
    }

    /**
     * Final found indices
     *
     * @param input0     : the Input array from which the indices are to be
     * @param threshold  : threshold value
     * @param condition: the condition to find the value say {Greater,
     *                   Equal, Lesser, .....}
     * @param ignoreNaN: whether or not the value Nan
     *                   should be considered.. When this is true
     *                   the indices for all Nan's are also returned...
     * @throws Exception
     */
    public static List<Integer> findIndices(List<Float> input0, float threshold, CompareCondition condition,
                                            boolean ignoreNaN) throws Exception {
        // With ignoreNaN, a NaN element counts as passing every condition; without it, the call
        // defers to the plain List<Float> version, where NaN passes only NotEqual. An empty list
        // gives null.
        if (!ignoreNaN)
            return findIndices(input0, threshold, condition);

        if (input0 == null || input0.size() == 0)
            return null;
        else {
            List<Integer> idx = new ArrayList<Integer>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val == threshold)
                            idx.add(i);
                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val != threshold)
                            idx.add(i);
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val > threshold)
                            idx.add(i);
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val >= threshold)
                            idx.add(i);
                    }
                    break;

                case Lesser:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val < threshold)
                            idx.add(i);
                    }
                    break;

                case LesserEqualTo:
                    for (int i = 0; i < input0.size(); i++) {
                        Float val = input0.get(i);
                        if (Float.isNaN(val) || val <= threshold)
                            idx.add(i);
                    }
                    break;

                default:
                    for (int i = 0; i < input0.size(); i++) {
                        idx.add(i);
                    }
                    break;
            }
            return idx;
        }
    }

    /**
     * Integer-list form of the two-condition index filter: each test uses the List<Integer>
     * overload, and the two index sets are merged under clause. Null or empty input throws.
     */
    public static List<Integer> findIndices(
            List<Integer> input0,
            int threshold1,
            FinderUtils.CompareCondition condition1,
            int threshold2,
            FinderUtils.CompareCondition condition2,
            FinderUtils.JoinCondition clause) throws Exception {
        List<Integer> input = new ArrayList<Integer>();
        if (input0 == null || input0.size() == 0)
            throw new Exception("invalid array");
        else {
            for (int i = 0; i < input0.size(); i++) {
                input.add(input0.get(i));
            }
            List<Integer> op1 = findIndices(input, threshold1, condition1);
            List<Integer> op2 = findIndices(input, threshold2, condition2);

            //perform union/intersection/difference by set expressions.
            HashSet<Integer> list1 = new HashSet<Integer>(op1);
            HashSet<Integer> list2 = new HashSet<Integer>(op2);

            Set<Integer> op91 = new HashSet<Integer>(list1);
            switch (clause) {
                case AND:
                    op91.retainAll(list2);
                    break;
                case OR:
                    op91.addAll(list2);
                    break;
                case NOT:
                    op91.removeAll(list2);
                    break;
                default:
                    break;
            }

            List<Integer> op = new ArrayList<Integer>();
            for (Integer f : op91) {
                op.add(f);
            }
            return op;
        }
    }

    /**
     * This method collects the indices of the values
     * having condition with the threshold values, stopping once
     * more than maxCount indices have been found.
     *
     * @param input     : input Data
     * @param threshold : threshold for comparing the data
     * @param condition : type of comparision
     * @return idx  : the final list after filtering
     */
    public static List<Integer> findNIndices(List<Integer> input, int threshold, CompareCondition condition, int maxCount) {

        // Matching stops once the list holds more than maxCount indices, so up to maxCount + 1 are
        // returned. Greater 3 with maxCount 1 over [5, 1, 7, 2, 9] gives [0, 2]. Lesser and
        // LesserEqualTo scan from the end, so their indices come out in descending order. An empty
        // list gives null.
        if (input == null || input.size() == 0)
            return null;
        else {
            List<Integer> idx = new ArrayList<Integer>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) == threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;

                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) != threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) > threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) >= threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;
                    }
                    break;

                case Lesser:
                    // Scanning backwards makes the cap keep the last matches: Lesser 3 with
                    // maxCount 0 over [5, 1, 7, 2, 9] gives [3].
                    for (int i = input.size() - 1; i >= 0; i--) {

                        if (input.get(i) < threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;
                    }
                    break;

                case LesserEqualTo:
                    for (int i = input.size() - 1; i >= 0; i--) {
                        if (input.get(i) <= threshold)
                            idx.add(i);
                        if (idx.size() > maxCount)
                            break;
                    }
                    break;

                default:
                    for (int i = 0; i < input.size(); i++) {
                        idx.add(i);
                    }
                    break;
            }
            return idx;
        }
    }

    /**
     * @param input     : input Data
     * @param threshold : treshold for comparing the data
     * @param condition : type of comparision
     * @return idx  : the final list after filtering
     */
    public static List<Integer> findIndices(List<Float> input, float threshold, CompareCondition condition) {

        // Returns ascending positions whose value passes; the Float elements are unboxed, so
        // comparisons are numeric and NaN passes only NotEqual. Null or empty input gives null,
        // which the two-condition overloads depend on never seeing.
        if (input == null || input.size() == 0)
            return null;
        else {
            List<Integer> idx = new ArrayList<Integer>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) == threshold)
                            idx.add(i);
                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) != threshold)
                            idx.add(i);
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) > threshold)
                            idx.add(i);
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) >= threshold)
                            idx.add(i);
                    }
                    break;

                case Lesser:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) < threshold)
                            idx.add(i);
                    }
                    break;

                case LesserEqualTo:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) <= threshold)
                            idx.add(i);
                    }
                    break;

                default:
                    for (int i = 0; i < input.size(); i++) {
                        idx.add(i);
                    }
                    break;
            }
            return idx;
        }
    }

    /**
     * The int threshold forces each Integer to be unboxed, so == compares values, not references.
     * Null or empty input gives null.
     */
    public static List<Integer> findIndices(List<Integer> input, int threshold, CompareCondition condition) {

        if (input == null || input.size() == 0)
            return null;
        else {
            List<Integer> idx = new ArrayList<Integer>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) == threshold)
                            idx.add(i);
                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) != threshold)
                            idx.add(i);
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) > threshold)
                            idx.add(i);
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) >= threshold)
                            idx.add(i);
                    }
                    break;

                case Lesser:
                    for (int i = 0; i < input.size(); i++) {

                        if (input.get(i) < threshold)
                            idx.add(i);
                    }
                    break;

                case LesserEqualTo:
                    for (int i = 0; i < input.size(); i++) {
                        if (input.get(i) <= threshold)
                            idx.add(i);
                    }
                    break;

                default:
                    for (int i = 0; i < input.size(); i++) {
                        idx.add(i);
                    }
                    break;
            }
            return idx;
        }
    }

    /**
     * This method acts as the MATLAB find fucntion where the values
     * are found according to the comparison and needs to be in the input
     * Format required by the find function
     *
     * @param input     : input array {int, float,long}
     * @param threshold : the threshold for comparison
     * @param condition : the conition for comparison {GT,LT,EQ,.....}
     * @return object : the output list containing the values that pass the test.
     */
    public static List<Integer> findIndices(float[] input, float threshold, CompareCondition condition) {

        // Array form with ascending indices; NaN passes only NotEqual. Null or empty input gives
        // null.
        if (input == null || input.length == 0)
            return null;
        else {
            List<Integer> idx = new ArrayList<Integer>();
            switch (condition) {
                case Equal:
                    for (int i = 0; i < input.length; i++) {
                        if (input[i] == threshold)
                            idx.add(i);
                    }
                    break;

                case NotEqual:
                    for (int i = 0; i < input.length; i++) {

                        if (input[i] != threshold)
                            idx.add(i);
                    }
                    break;

                case Greater:
                    for (int i = 0; i < input.length; i++) {
                        if (input[i] > threshold)
                            idx.add(i);
                    }
                    break;

                case GreaterEqualTo:
                    for (int i = 0; i < input.length; i++) {

                        if (input[i] >= threshold)
                            idx.add(i);
                    }
                    break;

                case Lesser:
                    for (int i = 0; i < input.length; i++) {

                        if (input[i] < threshold)
                            idx.add(i);
                    }
                    break;

                case LesserEqualTo:
                    for (int i = 0; i < input.length; i++) {
                        if (input[i] <= threshold)
                            idx.add(i);
                    }
                    break;

                default:
                    for (int i = 0; i < input.length; i++) {
                        idx.add(i);
                    }
                    break;
            }
            return idx;
        }
    }

    /**
     * Case-insensitive match against compare, in ascending order: "ABC" matches "abc". A null
     * compare matches nothing and a null element throws. An empty array gives null.
     */
    public static List<Integer> findIndices(String[] input, String compare) {
        if (input == null || input.length == 0)
            return null;
        else {
            List<Integer> results = new ArrayList<Integer>();
            for (int i = 0; i < input.length; i++) {
                if (input[i].equalsIgnoreCase(compare)) {
                    results.add(i);
                }
            }
            return results;
        }
    }

    /**
     * This method is for locating the first occurance of the value required by the
     * condition. Once found the value is extracted and returned to the user.
     * Had the value not been found, the first one is returned.
     *
     * @param input       : input List
     * @param threshold   : Value by which we compare the elements of the list
     * @param condition : Condition for comparison {GT, LT,Equal,...}
     * @return value : the desired value that was found.
     */
    public static Float findFirst(List<Float> input, float threshold, CompareCondition condition) throws Exception {
        // Returns the first value passing the condition, or the first element when nothing passes,
        // so the result alone can't show whether a match was found. Empty input throws.
        if (input == null || input.size() == 0)
            throw new Exception("empty list");

        Float output = input.get(0);
        switch (condition) {
            case Equal:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val == threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val != threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val < threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val <= threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            case Greater:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val > threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < input.size(); i++) {
                    Float val = input.get(i);
                    if (val >= threshold) {
                        output = val;
                        break;
                    }
                }
                break;
            default:
                throw new Exception("unknown condition");
        }
        return output;
    }

    /**
     * Index of the first passing element, or 0 when none passes, which a caller can't tell apart
     * from a match at index 0. Empty input throws.
     */
    public static int findIndexFirst(List<Float> input, float threshold, CompareCondition condition) throws Exception {
        if (input == null || input.size() == 0)
            throw new Exception("empty list");

        int idx = 0;
        switch (condition) {
            case Equal:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) == threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) != threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) < threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) <= threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case Greater:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) > threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < input.size(); i++) {
                    if (input.get(i) >= threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return idx;
    }

    /**
     * This method is for locating the first occurance of the value required by the
     * condition. Once found, its index is returned to the user.
     * Had the value not been found, 0 is returned.
     *
     * @param input       : input array
     * @param threshold   : Value by which we compare the elements of the array
     * @param condition : Condition for comparison {GT, LT,Equal,...}
     * @return idx : the index of the value that was found.
     */
    public static int findIndexFirst(float[] input, float threshold, CompareCondition condition) throws Exception {
        // Array form with the same 0 fallback when nothing passes; empty input throws.
        if (input == null || input.length == 0)
            throw new Exception("empty list");

        int idx = 0;
        switch (condition) {
            case Equal:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] == threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case NotEqual:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] != threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case Lesser:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] < threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case LesserEqualTo:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] <= threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case Greater:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] > threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            case GreaterEqualTo:
                for (int i = 0; i < input.length; i++) {
                    if (input[i] >= threshold) {
                        idx = i;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return idx;
    }

    /**
     * This method is used to extract the values from the array
     * based on the indices provided.
     *
     * @param data     : input array
     * @param indexVal : indices of the values to extract
     * @return values
     * @throws Exception
     */
    public static List<Float> getValueAtIndices(float[] data, List<Integer> indexVal) throws Exception {
        // Indices above data.length are rejected up front. Any other index that can't be read,
        // such as a negative one, is printed and skipped, so the result can be shorter than
        // indexVal and its positions no longer line up with it. Empty indices or data throw.
        if (indexVal == null || indexVal.size() == 0)
            throw new Exception(" invalid indices");
        if (data == null || data.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max_2(indexVal);
        if (max_val > data.length) {
            System.out.println(max_val);
            throw new Exception(" invalid indices");
        }

        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < indexVal.size(); i++) {
            try {
                values.add(data[indexVal.get(i)]);
            }
            catch (Exception excep) {
                excep.printStackTrace();
                System.out.println(indexVal.get(i));
            }
        }
        return values;
    }

    /**
     * Like the list version, except that with keepNaN an unreadable index adds NaN, so the output
     * stays aligned with indexVal. max(int[]) bounds the indices.
     */
    public static List<Float> getValueAtIndices(float[] data, int[] indexVal,
                                                boolean keepNaN) throws Exception {
        if (indexVal == null || indexVal.length == 0)
            throw new Exception(" invalid indices");
        if (data == null || data.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max(indexVal);
        if (max_val > data.length) {
            System.out.println(max_val);
            throw new Exception(" invalid indices");
        }
        List<Float> values = new ArrayList<Float>();
        for (int i = 0; i < indexVal.length; i++) {
            try {
                values.add(data[indexVal[i]]);
            }
            catch (Exception excep) {
                if (keepNaN)
                    values.add(Float.NaN);
                excep.printStackTrace();
                System.out.println(indexVal[i]);
            }
        }
        return values;

    }

    /**
     * Integer form in which 0 takes the place of NaN for unreadable indices when keepNaN is set.
     */
    public static List<Integer> getValueAtIndices(int[] data, int[] indexVal,
                                                  boolean keepNaN) throws Exception {
        if (indexVal == null || indexVal.length == 0)
            throw new Exception(" invalid indices");
        if (data == null || data.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max(indexVal);
        if (max_val > data.length) {
            System.out.println(max_val);
            throw new Exception(" invalid indices");
        }
        List<Integer> values = new ArrayList<Integer>();
        for (int i = 0; i < indexVal.length; i++) {
            try {
                values.add(data[indexVal[i]]);
            }
            catch (Exception excep) {
                if (keepNaN)
                    values.add(0);
                excep.printStackTrace();
                System.out.println(indexVal[i]);
            }
        }
        return values;

    }

    /**
     * Generic array form; unreadable indices are printed and skipped, as in the float version.
     */
    public static <E> List<E> getValueAtIndices(E[] data, List<Integer> indexVal) throws Exception {
        if (indexVal == null || indexVal.size() == 0)
            throw new Exception(" invalid indices");
        if (data == null || data.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max_2(indexVal);
        if (max_val > data.length) {
            System.out.println(max_val);
            throw new Exception(" invalid indices");
        }
        List<E> values = new ArrayList<E>();
        for (int i = 0; i < indexVal.size(); i++) {
            try {
                values.add(data[indexVal.get(i)]);

            }
            catch (Exception excep) {
                excep.printStackTrace();
                System.out.println(indexVal.get(i));
            }
        }

        return values;

    }

    /**
     * Gathers through a list and converts it to a float array; unreadable indices are printed and
     * skipped, so the array can be shorter than indexVal.
     */
    public static float[] getfloatArrayAtIndices(float[] data, List<Integer> indexVal) throws Exception {
        if (indexVal == null || indexVal.size() == 0)
            throw new Exception(" invalid indices");
        if (data == null || data.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max_2(indexVal);
        if (max_val > data.length) {
            System.out.println(max_val);
            throw new Exception(" invalid indices");
        }

        List<Float> list = new ArrayList<Float>();
        for (int i = 0; i < indexVal.size(); i++) {
            try {
                list.add(data[indexVal.get(i)]);
            }
            catch (Exception excep) {
                excep.printStackTrace();
                System.out.println(indexVal.get(i));
            }
        }

        return (floatArrayListToArray(list));
    }

    /**
     * Element-wise sum; the tail of the longer list is appended unchanged: [1, 2, 3] and [10, 20]
     * give [11, 22, 3].
     */
    public static List<Integer> add(List<Integer> index1, List<Integer> index) {

        List<Integer> output = new ArrayList<Integer>();
        int max_size = Math.min(index1.size(), index.size());
        for (int i = 0; i < max_size; i++) {
            output.add(index1.get(i) + index.get(i));
        }
        if (index1.size() > max_size) {
            for (int i = max_size; i < index1.size(); i++) {
                output.add(index1.get(i));
            }
        } else if (index.size() > max_size) {
            for (int i = max_size; i < index.size(); i++) {
                output.add(index.get(i));
            }
        }
        return output;

    }

    /**
     * Unlike the array forms, empty indices give an empty list. An out-of-range index is not
     * caught here, so the list's exception reaches the caller.
     */
    public static <E> List<E> getValueAtIndices(List<E> data, List<Integer>
            indexVal) throws Exception {
        if (indexVal == null || indexVal.size() == 0)
            return new ArrayList<E>();
        if (data == null || data.size() == 0)
            throw new Exception(" invalid List");
        Integer max_val = max_2(indexVal);
        if (max_val > data.size())
            throw new Exception(" invalid indices");

        List<E> output = new ArrayList<E>();
        for (int i = 0; i < indexVal.size(); i++) {
            output.add(data.get(indexVal.get(i)));
        }
        return output;
    }

    /**
     * Method returns the indices that satisy the comparison with the
     * threshold.
     *
     * @param input     : input to be subdivided
     * @param threshold : value by which the comparison needs to be done.
     * @param indexVal  : indices of the subset of input that needs to be considered
     * @param condition : the condition for comparison... like
     *                  {GREATER, LESS,...}
     * @param <E>       : the type of input could be int, float,double,long etc.
     * @return output : vector containing the indices
     * @throws Exception the exception raised during the computation.
     */
    public static <E extends Comparable> List<Integer> findIndices(List<E> input, E threshold, List<Integer>
            indexVal, CompareCondition condition) throws Exception {
        // Tests only the positions listed in indexVal and returns those original positions, not
        // offsets into indexVal: input [5, 1, 7, 2], indexVal [0, 2, 3] and Greater 4 give [0, 2].
        // Empty indices give an empty list.
        if (indexVal == null || indexVal.size() == 0)
            return new ArrayList<Integer>();
        if (input == null || input.size() == 0)
            throw new Exception(" invalid List");
        Integer max_val = max_2(indexVal);
        if (max_val > input.size())
            throw new Exception(" invalid indices");

        List<Integer> output = new ArrayList<Integer>();

        switch (condition) {

            case Equal:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) == 0)
                        output.add(indexVal.get(i));
                }
                break;

            case NotEqual:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) != 0)
                        output.add(indexVal.get(i));
                }
                break;

            case Greater:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) > 0)
                        output.add(indexVal.get(i));
                }
                break;

            case Lesser:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) < 0)
                        output.add(indexVal.get(i));
                }
                break;

            case GreaterEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) >= 0)
                        output.add(indexVal.get(i));
                }
                break;

            case LesserEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input.get(indexVal.get(i)).compareTo(threshold) <= 0)
                        output.add(indexVal.get(i));
                }
                break;

            default:
                break;
        }
        return output;
    }

    /**
     * Array form; here an index equal to the array length is also rejected before any comparison.
     */
    public static <E extends Comparable> List<Integer> findIndices(E[] input, E threshold, List<Integer>
            indexVal, CompareCondition condition) throws Exception {
        if (indexVal == null || indexVal.size() == 0)
            return new ArrayList<Integer>();
        if (input == null || input.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max_2(indexVal);
        if (max_val >= input.length)
            throw new Exception(" invalid indices");

        List<Integer> output = new ArrayList<Integer>();

        switch (condition) {

            case Equal:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) == 0)
                        output.add(indexVal.get(i));
                }
                break;

            case NotEqual:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) != 0)
                        output.add(indexVal.get(i));
                }
                break;

            case Greater:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) > 0)
                        output.add(indexVal.get(i));
                }
                break;

            case Lesser:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) < 0)
                        output.add(indexVal.get(i));
                }
                break;

            case GreaterEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) >= 0)
                        output.add(indexVal.get(i));
                }
                break;

            case LesserEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)].compareTo(threshold) <= 0)
                        output.add(indexVal.get(i));
                }
                break;

            default:
                break;
        }
        return output;
    }

    /**
     * Primitive float form with the same bound as the generic array version; NaN passes only
     * NotEqual.
     */
    public static List<Integer> findIndices(float[] input, float threshold, List<Integer>
            indexVal, CompareCondition condition) throws Exception {
        if (indexVal == null || indexVal.size() == 0)
            return new ArrayList<Integer>();
        if (input == null || input.length == 0)
            throw new Exception(" invalid array");
        Integer max_val = max_2(indexVal);
        if (max_val >= input.length)
            throw new Exception(" invalid indices");

        List<Integer> output = new ArrayList<Integer>();

        switch (condition) {

            case Equal:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] == threshold)
                        output.add(indexVal.get(i));
                }
                break;

            case NotEqual:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] != threshold)
                        output.add(indexVal.get(i));
                }
                break;

            case Greater:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] > threshold)
                        output.add(indexVal.get(i));
                }
                break;

            case Lesser:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] < threshold)
                        output.add(indexVal.get(i));
                }
                break;

            case GreaterEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] >= threshold)
                        output.add(indexVal.get(i));
                }
                break;

            case LesserEqualTo:
                for (int i = 0; i < indexVal.size(); i++) {
                    if (input[indexVal.get(i)] <= threshold)
                        output.add(indexVal.get(i));
                }
                break;

            default:
                break;
        }
        return output;
    }

    /**
     * Integer gather in which empty indices throw and an out-of-range index propagates the list's
     * exception.
     */
    public static List<Integer> getIntValueAtIndices(List<Integer> input, List<Integer> indexVal) throws Exception {

        if (indexVal == null || indexVal.size() == 0)
            throw new Exception(" invalid indices");
        if (input == null || input.size() == 0)
            throw new Exception(" invalid List");
        Integer max_val = max_2(indexVal);
        if (max_val > input.size())
            throw new Exception(" invalid indices");

        List<Integer> output = new ArrayList<Integer>();
        for (int i = 0; i < indexVal.size(); i++) {
            output.add(input.get(indexVal.get(i)));
        }

        return output;
    }

    /**
     * This method groups the indices of the array by their values,
     * with the values kept in sorted order.
     */
    public static TreeMap<Float, List<Integer>> treeSort(float[] data) {
        // Maps each distinct value to the ascending positions where it occurs, with keys in
        // Float.compareTo order: [3, 1, 3] gives {1: [1], 3: [0, 2]}. That order places -0.0
        // before 0.0 and NaN last.
        TreeMap<Float, List<Integer>> indexYVal = new TreeMap<Float, List<Integer>>();
        for (int i = 0; i < data.length; i++) {
            List<Integer> idx = indexYVal.get(data[i]);
            if (idx == null) {
                idx = new ArrayList<Integer>();
                indexYVal.put(data[i], idx);
            }
            idx.add(i);
        }
        return indexYVal;
    }

    /**
     * This method tree sort the numbers as per their positions in the array
     * and then returns the indices after the sort is finished.
     * So the indices corrsponding to their sorted values are returned.
     */
    public static List<Integer> treeSortIndices(float[] data) {
        // Stable argsort: the per-value position lists are joined in key order, so [3, 1, 3] gives
        // [1, 0, 2], and equal values keep their original order.
        TreeMap<Float, List<Integer>> indexYVal = new TreeMap<Float, List<Integer>>();
        for (int i = 0; i < data.length; i++) {
            List<Integer> idx = indexYVal.get(data[i]);
            if (idx == null) {
                idx = new ArrayList<Integer>();
                indexYVal.put(data[i], idx);
            }
            idx.add(i);
        }
        List<Integer> sorted_indices = new ArrayList<Integer>();
        Collection<List<Integer>> collection_indices = indexYVal.values();
        Iterator<List<Integer>> outer_iterator = collection_indices.iterator();
        while (outer_iterator.hasNext()) {
            List<Integer> list = outer_iterator.next();
            sorted_indices.addAll(list);
        }
        return (sorted_indices);
    }

    /**
     * Method returns the indices of the sorted elements
     */
    public static <E> List<Integer> sortIndices(List<E> data) {
        // Generic stable argsort through a TreeMap; elements must be Comparable to one another or
        // ClassCastException is thrown, and a null element throws.
        TreeMap<E, List<Integer>> indexYVal = new TreeMap<E, List<Integer>>();
        for (int i = 0; i < data.size(); i++) {
            List<Integer> idx = indexYVal.get(data.get(i));
            if (idx == null) {
                idx = new ArrayList<Integer>();
                indexYVal.put(data.get(i), idx);
            }
            idx.add(i);
        }
        List<Integer> sorted_indices = new ArrayList<Integer>();
        Collection<List<Integer>> collection_indices = indexYVal.values();
        Iterator<List<Integer>> outer_iterator = collection_indices.iterator();
        while (outer_iterator.hasNext()) {
            List<Integer> list = outer_iterator.next();
            sorted_indices.addAll(list);
        }
        return (sorted_indices);
    }

    /**
     * Integer form of treeSort: each distinct value is mapped to its ascending positions.
     */
    public static TreeMap<Integer, List<Integer>> treeSort(List<Integer> data) {
        TreeMap<Integer, List<Integer>> indexYVal = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < data.size(); i++) {
            List<Integer> idx = indexYVal.get(data.get(i));
            if (idx == null) {
                idx = new ArrayList<Integer>();
                indexYVal.put(data.get(i), idx);
            }
            idx.add(i);
        }
        return indexYVal;
    }

    /**
     * Integer stable argsort: [2, 0, 2, 1] gives [1, 3, 0, 2].
     */
    public static List<Integer> treeSortIndices(List<Integer> data) {
        TreeMap<Integer, List<Integer>> indexYVal = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < data.size(); i++) {
            List<Integer> idx = indexYVal.get(data.get(i));
            if (idx == null) {
                idx = new ArrayList<Integer>();
                indexYVal.put(data.get(i), idx);
            }
            idx.add(i);
        }
        List<Integer> sorted_indices = new ArrayList<Integer>();
        Collection<List<Integer>> collection_indices = indexYVal.values();
        Iterator<List<Integer>> outer_iterator = collection_indices.iterator();
        while (outer_iterator.hasNext()) {
            List<Integer> list = outer_iterator.next();
            sorted_indices.addAll(list);
        }
        return (sorted_indices);
    }

    /**
     * Element by element multiplication
     *
     * @param data1 : input array1
     * @param data2 : input array 2
     * @return prod : the product of the two arrays
     * @throws Exception
     */
    public static float[] arrayMultiply(float[] data1, float[] data2) throws Exception {
        // Element-wise product into a new array; null arrays or differing lengths throw.
        if (data1 == null || data2 == null || data1.length != data2.length) {
            throw new Exception("invalid arrays");
        }
        float[] prod = new float[data1.length];
        for (int i = 0; i < prod.length; i++) {
            prod[i] = data1[i] * data2[i];
        }
        return prod;
    }

    /**
     * This method will round off the numbers of the array
     * It will ignore NaN's and give an overflows value for them.
     *
     * @param input : input array
     * @return output_rounds : rounded output
     */
    public static List<Integer> round(float[] input) {
        // Math.round on float rounds halves upward: 2.5 gives 3 and -2.5 gives -2. NaN becomes
        // Integer.MAX_VALUE, so one result slot exists for every input.
        List<Integer> output_rounds = new ArrayList<Integer>();
        for (int i = 0; i < input.length; i++) {
            if (!Float.isNaN(input[i]))
                output_rounds.add(Math.round(input[i]));
            else
                output_rounds.add(Integer.MAX_VALUE);
        }
        return output_rounds;

    }

    /**
     * Tests the first condition on input and the second on takeFrom at the same positions, then
     * merges the two index sets. Input [1, 5, 9] and takeFrom [0, 0, 1] with Greater 2 AND Equal 0
     * give index 1. The lists must be the same size, and a null takeFrom throws.
     */
    public static List<Integer> findIndices(List<Float> input, List<Float> takeFrom, float threshold, CompareCondition condition,
                                            float threshold_2, CompareCondition condition_2, JoinCondition join_clause) throws Exception {
        List<Float> data = new ArrayList<Float>();
        List<Float> newData = new ArrayList<Float>();
        if (input == null || input.size() == 0)
            throw new Exception("invalid array");
        if (input.size() != takeFrom.size())
            throw new Exception("different sizes ");

        for (int i = 0; i < input.size(); i++) {
            data.add(input.get(i));
            newData.add(takeFrom.get(i));
        }
        List<Integer> op_1 = findIndices(data, threshold, condition);
        List<Integer> op_2 = findIndices(newData, threshold_2, condition_2);
        //perform union/intersection/difference by set expressions.
        HashSet<Integer> list1 = new HashSet<Integer>(op_1);
        HashSet<Integer> list2 = new HashSet<Integer>(op_2);

        Set<Integer> op_union = new HashSet<Integer>(list1);

        switch (join_clause) {
            case AND:
                op_union.retainAll(list2);
                break;
            case OR:
                op_union.addAll(list2);
                break;
            case NOT:
                op_union.removeAll(list2);
                break;
            default:
                break;
        }
        List<Integer> op = new ArrayList<Integer>();
        for (Integer i : op_union) {
            op.add(i);
        }

        return op;
    }

    /**
     * Boxes both arrays and defers to the list version; the size check here also guards the copy
     * loop.
     */
    public static List<Integer> findIndices(float[] input, float[] takeFrom, float threshold, CompareCondition condition,
                                            float threshold_2, CompareCondition condition_2, JoinCondition join_clause) throws Exception {
        if (input == null || input.length == 0)
            throw new Exception("invalid array");
        if (input.length != takeFrom.length)
            throw new Exception("different sizes ");
        List<Float> data = new ArrayList<Float>();
        List<Float> newData = new ArrayList<Float>();
        for (int i = 0; i < input.length; i++) {
            data.add(input[i]);
            newData.add(takeFrom[i]);
        }
        return findIndices(data, newData, threshold, condition, threshold_2, condition_2, join_clause);
    }

    /**
     * This method performs the subtraction of two list..
     * It returns the list containing a-b where
     * a and b are the two input arguments of the function.
     *
     * @param input1 : list1
     * @param input2 : list2
     * @return output : list containing a-b after performing elemensts by element operation
     */
    public static List<Float> subtract(List<Float> input1, List<Float> input2) {
        // Element-wise a - b; the tail of the longer list is copied as is: [5, 5] and [1, 2, 3]
        // give [4, 3, 3].
        List<Float> output = new ArrayList<Float>();
        int max_iter = Math.min(input1.size(), input2.size());
        for (int i = 0; i < max_iter; i++) {
            output.add(input1.get(i) - input2.get(i));
        }
        if (input1.size() > max_iter) {
            for (int i = max_iter; i < input1.size(); i++)
                output.add(input1.get(i));
        } else if (input2.size() > max_iter) {
            for (int i = max_iter; i < input2.size(); i++)
                output.add(input2.get(i));
        }
        return output;
    }

    /**
     * This method performs the subtraction of two list..
     * It returns the list containing a-b where
     * a and b are the two input arguments of the function.
     *
     * @param input1 : list1
     * @param input2 : list2
     * @return output : list containing a-b after performing elemensts by element operation
     */
    public static List<Float> subtract(float[] input1, List<Float> input2) {
        // Mixed array and list form of subtract, with the same handling of the longer tail.
        List<Float> output = new ArrayList<Float>();
        int max_iter = Math.min(input1.length, input2.size());
        for (int i = 0; i < max_iter; i++) {
            output.add(input1[i] - input2.get(i));
        }
        if (input1.length > max_iter) {
            for (int i = max_iter; i < input1.length; i++)
                output.add(input1[i]);
        } else if (input2.size() > max_iter) {
            for (int i = max_iter; i < input2.size(); i++)
                output.add(input2.get(i));
        }
        return output;
    }

    /**
     * Absolute differences, with the tail of the longer input taken in absolute value: [1, -4] and
     * [3] give [2, 4].
     */
    public static List<Float> subtractAbs(float[] input1, List<Float> input2) {
        List<Float> output = new ArrayList<Float>();
        int max_iter = Math.min(input1.length, input2.size());
        for (int i = 0; i < max_iter; i++) {
            output.add(Math.abs(input1[i] - input2.get(i)));
        }
        if (input1.length > max_iter) {
            for (int i = max_iter; i < input1.length; i++)
                output.add(Math.abs(input1[i]));
        } else if (input2.size() > max_iter) {
            for (int i = max_iter; i < input2.size(); i++)
                output.add(Math.abs(input2.get(i)));
        }
        return output;
    }

    /**
     * This method will round off the values of the input_array.
     * In case NaN is encountered, NaN is kept when stopNaN is set,
     * otherwise the Max interger value is assigned to that..
     *
     * @param input_array
     * @param stopNaN
     * @return output_rounds : list containing rounded output values
     */
    public static List<Float> round(float[] input_array, boolean stopNaN) {
        // Float result list. NaN stays NaN when stopNaN is set, and otherwise becomes
        // Integer.MAX_VALUE widened to float, which is 2.14748365E9.
        List<Float> output_rounds = new ArrayList<Float>();

        for (int i = 0; i < input_array.length; i++) {
            if (!Float.isNaN(input_array[i]))
                output_rounds.add((float) Math.round(input_array[i]));
            else {
                if (stopNaN)
                    output_rounds.add(Float.NaN);
                else
                    output_rounds.add((float) Integer.MAX_VALUE);
            }
        }
        return output_rounds;

    }

    /**
     * This filter will remove the high frequencies from teh input data
     * and make it smoother.. For this the array[i] = array[i-1]+array[i]+array[i+1]/3
     *
     * @param oldData : input array
     * @return newdata : smoothed output array
     */
    public static float[] smoothData(float[] oldData) {
        // Three-point moving average written into a copy: for i from 3 to n-1, position i-1
        // becomes the mean of old[i-2], old[i-1] and old[i]. Positions 0, 1 and n-1 keep their
        // values. [0, 3, 6, 9, 12] gives [0, 3, 6, 9, 12], since each inner value is the mean of
        // its neighbours.
        float[] newData = new float[oldData.length];
        System.arraycopy(oldData, 0, newData, 0, newData.length);
        float divisor = 1F / 3F;
        for (int i = 3; i < newData.length; i++) {
            // Reads only oldData, so a value already smoothed never feeds into the next average.
            newData[i - 1] = divisor * (oldData[i - 2] + oldData[i - 1] + oldData[i]);
        }

        return newData;
    }

    /**
     * Builds each new entry from getMean, getSigma and getCoeff of the matching entry, so the
     * returned array and its elements are separate objects from the inputs. A null entry throws.
     */
    public static GaussParams[] makeCopy(GaussParams[] params) {
        GaussParams[] newParams = new GaussParams[params.length];
        for (int i = 0; i < newParams.length; i++) {
            newParams[i] = new GaussParams(params[i].getMean(), params[i].getSigma(), params[i].getCoeff());
        }
        return newParams;
    }


    /**
     * Null or empty input gives an empty array rather than null.
     */
    public static String[] arrayListToStringArray(List<String> list) {
        if (list == null || list.size() == 0)
            return new String[0];
        return list.toArray(new String[list.size()]);

    }

    /**
     * Drops repeated occurrences of probes listed in the design's non-unique probe map: the first
     * x, y pair for such a name is kept and later ones are only counted. Probes outside the map
     * are kept every time. The names come from the design for the given chip files and must line
     * up with x and y by position. Without a non-unique map the original x and y arrays are
     * returned as they are.
     */
    public ArrayList<float[]> getUniqueData(float[] x, float[] y, Design design, String[] chipfileNames)
            throws CGHException, IncompleteImportException {
        NonUniqueProbes nuq = design.getNonUniqueProbes();
        ArrayList<Float> uxvector = new ArrayList<Float>();
        ArrayList<Float> uyvector = new ArrayList<Float>();
        ArrayList<float[]> uxy = new ArrayList<float[]>();
        if (nuq != null) {
            Set<String> probeset = nuq.getProbeMap().keySet();
            ArrayList<String> probenames = design.getData("ProbeName", chipfileNames, true);
            Map<String, Integer> prbcounts = new LinkedHashMap<String, Integer>();
            for (int i = 0; i < probenames.size(); i++) {
                String currentName = probenames.get(i);
                //if the probe is not in the non unique list mark it as the permanent
                if (probeset.contains(currentName)) {
                    //probe that is non unique and has not been set is being added to the list
                    //Mark it as 1, so that in case later any probe with this name is found it is ignored
                    if (prbcounts.get(currentName) == null || prbcounts.get(currentName) == 0) {
                        uxvector.add(x[i]);
                        uyvector.add(y[i]);
                        // Once the name has a count, later occurrences go to the else branch and
                        // only raise the count, so their x and y are skipped.
                        prbcounts.put(currentName, 1);
                    } else {
                        Integer num = prbcounts.get(currentName);
                        prbcounts.put(currentName, ++num);
                    }
                } else {
                    //If the anem of the probe is not in the non uniqueu list, just add it to the list
                    //of the probes in the unique list
                    uxvector.add(x[i]);
                    uyvector.add(y[i]);
                    prbcounts.put(currentName, 1);
                }
            }

            float[] xvec = CGHUtil.arrayListToFloatArray(uxvector);
            float[] yvec = CGHUtil.arrayListToFloatArray(uyvector);
            uxy.add(xvec);
            uxy.add(yvec);
        } else {
            uxy.add(x);
            uxy.add(y);
        }
        return uxy;
    }


    /**
     * Set operation merging two filter results: AND is intersection, OR is union, NOT keeps what
     * is in the first result but not in the second.
     */
    public enum JoinCondition {
        AND,
        OR,
        NOT;
    }

    /**
     * Comparison of each element against the threshold, with the element on the left: Greater
     * keeps elements above the threshold.
     */
    public enum CompareCondition {
        Greater,
        Lesser,
        GreaterEqualTo,
        LesserEqualTo,
        Equal,
        NotEqual;
    }
}
