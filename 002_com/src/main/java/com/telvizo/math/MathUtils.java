/*
 * Static helpers for numeric arrays of double, float and int. They cover tolerance comparisons,
 * plain, filtered and trimmed means and variances, element-wise and matrix arithmetic, normal
 * densities, Cholesky-based factor, inverse and determinant routines, and slicing arrays into
 * chunks, subarrays and lists. The only shared state is two constants: the 1e-6 tolerance read by
 * the comparison helpers, and the log normalising term read by the density helpers. Several
 * methods build on others. calcStd uses calcVar, addByColumn uses scalaradd, the array density
 * forms call their scalar forms, inverseCholesky calls lowerTriangularInverse, and the trimmed
 * statistics call check_trim and the private in-place sort itemsSort.
 */
package com.telvizo.math;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every field and method is static, so the class is used through its name rather than through
 * instances.
 */
@SuppressWarnings({"StatementWithEmptyBody"})
public class MathUtils {

    // Equals -0.5·ln(2π), about -0.9189, the log of the normal density constant 1/√(2π); dnorm and
    // log_dnorm add it to -ln σ - z²/2.
    private static final double NORM = -0.5 * Math.log(2 * Math.PI);
    // Absolute tolerance shared by zero, eq, le, ge, lt and gt; being absolute, eq(1.0, 1.0000005)
    // is true but eq(1.0, 1.000002) is false at any magnitude.
    private static final double epsilon = 1e-6;

    // The test is strict, so a value of exactly 1e-6 does not count as zero.
    public static boolean zero(double x) {
        return Math.abs(x) < epsilon;
    }

    // Both the real and the imaginary parts must match within the shared tolerance.
    public static boolean eq(Complex x, Complex y) {
        return eq(x.re, y.re) && eq(x.im, y.im);
    }

    // Two NaNs compare as equal here, unlike with ==; a NaN against a number gives false because
    // every comparison involving NaN is false.
    public static boolean eq(double x, double y) {
        return (x - y < epsilon && y - x < epsilon) || (Double.isNaN(x) && Double.isNaN(y));
    }

    // True when x is below y or above it by less than epsilon, so le(1.0000005, 1.0) holds.
    public static boolean le(double x, double y) {
        return (x - y) < epsilon;
    }

    public static boolean ge(double x, double y) {
        return le(y, x);
    }

    // Needs y to exceed x by more than epsilon, so lt is the negation of ge except when the gap is
    // exactly epsilon, where both are false.
    public static boolean lt(double x, double y) {
        return (y - x) > epsilon;
    }

    public static boolean gt(double x, double y) {
        return (x - y) > epsilon;
    }

    // Arrays of different length are unequal; otherwise each pair is compared with the tolerant
    // eq, stopping at the first mismatch.
    public static boolean eq(double[] x, double[] y) {
        if (x.length != y.length) return false;
        for (int i = 0; i < x.length; i++) if (!eq(x[i], y[i])) return false;
        return true;
    }

    // The first element seeds the result, so an empty array throws ArrayIndexOutOfBoundsException.
    public static double min(double[] values) {
        double min = values[0];
        for (int i = 1; i < values.length; i++)
            if (values[i] < min) min = values[i];
        return min;
    }

    // The i == 0 test seeds min from the first element, so the initial 0 never wins; an empty
    // array returns 0, and ties keep the earliest index because the test is strict, e.g. [3, 1, 1]
    // gives 1.
    public static int minIndex(double[] values) {
        double min = 0;
        int minIndex = 0;
        for (int i = 0; i < values.length; i++) {
            if (i == 0 || values[i] < min) {
                minIndex = i;
                min = values[i];
            }
        }
        return minIndex;
    }

    // Same scheme as minIndex with >; [2, 5, 5] gives 1, and an empty array returns 0.
    public static int maxIndex(double[] values) {
        double max = 0;
        int maxIndex = 0;
        for (int i = 0; i < values.length; i++) {
            if (i == 0 || values[i] > max) {
                maxIndex = i;
                max = values[i];
            }
        }
        return maxIndex;
    }

    // Change of base from the natural log; 0 gives negative infinity and negative input gives NaN.
    public static double log2(double x) {
        return (Math.log(x) / Math.log(2.0D));
    }

    // Divides the count by the sum of reciprocals: [1, 2, 4] gives 3 / (1 + 0.5 + 0.25) ≈ 1.714.
    public static double harmonicMean(double[] data) {
        double sumOfReciprocals = 0;
        for (double point : data) {
            sumOfReciprocals += (1 / point);
        }

        // An element 0.0 makes the reciprocal sum infinite and the result 0, while an empty array
        // gives 0/0, which is NaN.
        return data.length / sumOfReciprocals;
    }

    // Plain mean with no filtering: an empty array yields NaN and any NaN element makes the result
    // NaN.
    public static double arithmicMean(double[] data) {
        double sum = 0;
        for (double point : data) {
            sum += point;
        }
        return sum / data.length;
    }

    // With removeNaN set, NaN and infinite entries are skipped and the divisor counts only the
    // kept ones, so [1, NaN, 3] gives 2.
    public static double arithmicMean(double[] data, boolean removeNaN) {
        if (!removeNaN) return arithmicMean(data);
        double sum = 0;
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            if (!Double.isNaN(data[i]) && !Double.isInfinite(data[i])) {
                count++;
                sum += data[i];
            }
        }
        // Returns 0 when no finite value is present, instead of dividing by zero.
        if (count == 0) return 0;
        return sum / count;
    }

    // Square root of calcVar, so it inherits its result of 1 when fewer than two finite values
    // exist.
    public static double calcStd(double[] data, boolean removeNaN) {
        return Math.sqrt(calcVar(data, removeNaN));
    }

    // Skips NaN and infinite entries and applies the one-pass formula (k·Σx² - (Σx)²) / (k(k-1));
    // for [1, 2, 3], (3·14 - 36) / 6 = 1.
    public static double calcVar(double[] data, boolean removeNaN) {
        int n = data.length;
        float sum = 0;
        float sumSq = 0;
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            if (!Double.isNaN(data[i]) && !Double.isInfinite(data[i])) {
                sum += data[i];
                sumSq += data[i] * data[i];
                count++;
            }
        }
        // With zero or one finite value, the result is fixed at 1.
        if (count <= 1)
            return (1);
        // Uses count, the number of usable values, in both the numerator and the divisor. Sums are
        // kept in float.
        return (count * sumSq - sum * sum) / (count * (count - 1));
    }

    // No bounds are clamped, so endi must be a valid index; for [2, 4, 6, 8] with 1 and 2 the
    // result is (4 + 6) / 2 = 5.
    public static double arithmicMean(double[] data, int starti, int endi) {
        double sum = 0;
        for (int i = starti; i <= endi; i++) {
            sum += data[i];
        }
        // Sums starti..endi inclusive and divides by the number of summed values.
        return sum / (endi - starti + 1);
    }

    // Unlike the double overload, endi is exclusive here and is clamped to the array length; [2,
    // 4, 6, 8] with 1 and 3 gives (4 + 6) / 2 = 5.
    public static float arithmicMean(float[] data, int starti, int endi) {
        float sum = 0;
        int count = 1;
        endi = Math.min(data.length, endi);
        // Equal bounds return the single element at starti rather than an empty average.
        if (starti == endi)
            return data[starti];
        for (int i = starti; i < endi; i++) {
            sum += data[i];
            count++;
        }
        // count starts at 1, so count - 1 is the number of summed elements; a NaN or infinite
        // average, including 0/0 when starti exceeds endi, is turned into 0.
        float average = sum / (count - 1);
        if (Float.isNaN(average) || Float.isInfinite(average))
            average = 0;
        return average;
    }

    // Adds midde to each element before averaging, so the result is the window mean plus midde:
    // [1, 3] over 0..2 with midde 10 gives (11 + 13) / 2 = 12, and equal bounds give midde alone.
    public static float arithmicMean(float[] data, int starti, int endi, float midde) {
        float sum = 0;
        int count = 1;
        endi = Math.min(data.length, endi);
        if (starti == endi)
            return midde;
        for (int i = starti; i < endi; i++) {
            sum += (data[i] + midde);
            count++;
        }
        float average = sum / (count - 1);
        if (Float.isNaN(average) || Float.isInfinite(average))
            average = 0;
        return average;
    }

    // Writes into a new array; data itself is left unchanged.
    public static double[] scalaradd(double[] data, double scalar) {
        double[] result = new double[data.length];
        for (int i = 0; i < data.length; i++)
            result[i] = scalar + data[i];
        return result;
    }

    public static double[] diff(double[] data, int pointPicking) {
        // The result is as long as data. Slot i holds data[i] - data[i - pointPicking], so a change
        // is reported at the index where the new value starts, and the first pointPicking slots
        // stay 0. Example: length 5 and lag 1 give 5 slots, with slot 0 left at 0.
        double[] result = new double[data.length];
        // A lag at or beyond the length skips the loop and leaves every slot at 0.
        for (int i = pointPicking; i < data.length; i++)
            result[i] = data[i] - data[i - pointPicking];
        return result;
    }

    // Same layout as the double version, with slots before the lag left at 0.
    public static float[] diff(float[] data, int pointPicking) {
        float[] result = new float[data.length];
        for (int i = pointPicking; i < data.length; i++)
            result[i] = data[i] - data[i - pointPicking];
        return result;
    }

    // Unlike the double and float versions, this one may return its input.
    public static int[] diff(int[] data, int pointPicking) {
        int[] result = new int[data.length];
        // When the lag is at least half the length, the input array itself is returned unchanged,
        // not a differenced copy: length 4 with lag 2 returns data, while length 5 with lag 2 is
        // differenced.
        if (data.length - pointPicking <= pointPicking)
            return data;
        for (int i = pointPicking; i < data.length; i++)
            result[i] = data[i] - data[i - pointPicking];
        return result;
    }

    // Always returns a new array one longer with value appended; a null or empty input gives the
    // one-element array {value}.
    public static int[] cint(int[] data, int value) {
        if (null == data || data.length < 1)
            return new int[]{value};
        int[] result = new int[data.length + 1];
        System.arraycopy(data, 0, result, 0, data.length);
        result[data.length] = value;
        return result;
    }

    public static float[] cint(float[] data, float value) {
        if (null == data || data.length < 1)
            return new float[]{value};
        float[] result = new float[data.length + 1];
        System.arraycopy(data, 0, result, 0, data.length);
        result[data.length] = value;
        return result;
    }

    // Uses exact != 0, so NaN counts as nonzero and -0.0 counts as zero; indices come back in
    // ascending order.
    public static Integer[] whichnotzero(double[] data) {
        ArrayList<Integer> indexlist = new ArrayList<>();
        for (int i = 0; i < data.length; i++)
            if (data[i] != 0)
                indexlist.add(i);
        return indexlist.toArray(new Integer[0]);
    }

    public static Integer[] whichnotzero(float[] data) {
        ArrayList<Integer> indexlist = new ArrayList<>();
        for (int i = 0; i < data.length; i++)
            if (data[i] != 0)
                indexlist.add(i);
        return indexlist.toArray(new Integer[0]);
    }

    // An index is kept only when its magnitude strictly exceeds the threshold's magnitude, so the
    // threshold's sign is ignored: [0.5, -2, 1] with -1 gives [1].
    public static Integer[] whichnotzero(float[] data, float thresold) {
        ArrayList<Integer> indexlist = new ArrayList<Integer>();
        for (int i = 0; i < data.length; i++)
            if (Math.abs(data[i]) <= Math.abs(thresold))
                ;
            else
                indexlist.add(i);
        return indexlist.toArray(new Integer[0]);
    }

    // Element-wise, not a summed dot product: slot i is sample[i] times |data[i]|, cast to float,
    // so data [-2, 3] and sample [1, 0] give [2, 0]; unequal lengths throw CGHException.
    public static float[] dotproduct(double[] data, int[] sample) throws CGHException {
        if (data.length != sample.length)
            throw new CGHException();
        float[] result = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (float) (sample[i] * Math.abs(data[i]));
        }
        return result;
    }


    // Scales each int by the scalar into a new float array of the same length.
    public static float[] dotproduct(float scalar, int[] sample) throws CGHException {
        float[] result = new float[sample.length];
        for (int i = 0; i < sample.length; i++) {
            result[i] = sample[i] * scalar;
        }
        return result;
    }

    // Standard product of an m×n by an n×p matrix; only the first row of a and of b are used for
    // the sizes, so all rows must have those lengths.
    public static double[][] times(double[][] a, double[][] b) {
        double c[][];
        int i, j, k;
        if (b.length != (a[0].length))
            throw new IllegalArgumentException("Incompatible sizes");
        c = new double[a.length][];
        // The fresh rows are zero-filled, which is what lets the inner loop accumulate with +=
        // directly.
        for (i = 0; i < a.length; i++) c[i] = new double[b[0].length];
        for (i = 0; i < a.length; i++)
            for (j = 0; j < b[0].length; j++)
                for (k = 0; k < a[0].length; k++)
                    c[i][j] += a[i][k] * b[k][j];
        return c;
    }

    public static double[] log(double[] data) {
        double[] result = new double[data.length];
        for (int i = 0; i < data.length; i++)
            result[i] = Math.log(data[i]);
        return result;
    }

    public static double[] Trunc_log(double[] data, double thiscutoff) {
        // natural log, bounded below by thiscutoff
        double[] result = new double[data.length];
        // Math.max returns NaN when either argument is NaN, so negative inputs stay NaN, while 0
        // gives the cutoff because its log is negative infinity.
        for (int i = 0; i < data.length; i++)
            result[i] = Math.max(Math.log(data[i]), thiscutoff);
        return result;
    }

    // Returns a new scaled copy and leaves a as it is.
    public static double[] scalarMultiply(double[] a, double s) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = s * a[i];
        }
        return c;
    }

    // Each row keeps its own length, so ragged rows are scaled as given.
    public static double[][] scalarMultiply(double[][] a, double s) {
        double[][] c = new double[a.length][];
        for (int i = 0; i < a.length; i++) {
            c[i] = new double[(a[i].length)];
            c[i] = scalarMultiply(a[i], s);
        }
        return c;
    }

    // Matrix-vector product; b's length is checked against the first row only, and each row is
    // summed over its own length.
    public static double[] multiply(double[][] a, double[] b) {
        if (b.length != (a[0].length))
            throw new IllegalArgumentException("Incompatible sizes");
        double x[] = new double[a.length];
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < (a[i].length); j++)
                x[i] += a[i][j] * b[j];
        return x;
    }

    // Row counts must match or CGHException is thrown; each result row takes a's row length, so
    // rows of b must be at least as long.
    public static double[][] add(double[][] a, double[][] b) throws CGHException {
        double[][] result;
        result = new double[a.length][];
        if (a.length != b.length) throw new CGHException();
        for (int i = 0; i < a.length; i++) {
            result[i] = new double[a[i].length];
            for (int j = 0; j < result[i].length; j++)
                result[i][j] = a[i][j] + b[i][j];
        }
        return result;
    }

    // Computed as the exponential of the log density; x = mu with sigma = 1 gives exp(-0.9189) ≈
    // 0.3989.
    public static double dnorm(double x, double mu, double sigma) {
        double z = (x - mu) / sigma;
        return Math.exp(NORM - Math.log(sigma) - 0.5 * z * z);
    }

    // Applies the scalar density to each element with the same mu and sigma.
    public static double[] dnorm(double[] x, double mu, double sigma) {
        int m = x.length;
        double[] result = new double[m];
        for (int i = 0; i < m; i++)
            result[i] = dnorm(x[i], mu, sigma);
        return result;
    }

    // Same value as ln(dnorm) without the exponential, so far tails stay finite instead of
    // underflowing to 0; x = mu + 2 with sigma = 1 gives -0.9189 - 2 = -2.9189.
    public static double log_dnorm(double x, double mu, double sigma) {
        double z = (x - mu) / sigma;
        return NORM - Math.log(sigma) - 0.5 * z * z;
    }

    public static double[] log_dnorm(double[] x, double mu, double sigma) {
        int m = x.length;
        double[] result = new double[m];
        for (int i = 0; i < m; i++)
            result[i] = log_dnorm(x[i], mu, sigma);
        return result;
    }

    // Duplicates collapse through a HashSet, so the output order follows the set's iteration
    // rather than the input order.
    public static Integer[] unique(Integer[] original) {
        Set<Integer> set = new HashSet<>(Arrays.asList(original));
        return set.toArray(new Integer[0]);
    }

    // Package-private helper that copies each int into an Integer by autoboxing.
    static Integer[] box(int[] x) {
        final int len = x.length;
        Integer[] result = new Integer[len];
        for (int i = 0; i < len; i++) result[i] = x[i];
        return result;
    }

    // Every row must have at least column + 1 entries, or the lookup throws.
    public static double[] getCol(double[][] data, int column) {
        double[] result = new double[data.length];
        for (int i = 0; i < result.length; i++)
            result[i] = data[i][column];
        return result;
    }

    public static int[] getCol(int[][] data, int column) {
        int[] result = new int[data.length];
        for (int i = 0; i < result.length; i++)
            result[i] = data[i][column];
        return result;
    }

    // Seeds from data[0], so an empty array throws; the loop rechecks index 0, which cannot change
    // the result.
    public static double getMax(double[] data) {
        double maxValue = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] > maxValue)
                maxValue = data[i];
        return maxValue;
    }

    // Float maximum seeded from the first element; empty input throws.
    public static float getMax(float[] data) {
        float maxValue = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] > maxValue) maxValue = data[i];
        return maxValue;
    }

    // Float minimum seeded from the first element; empty input throws.
    public static float getMin(float[] data) {
        float minValue = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] < minValue) minValue = data[i];
        return minValue;
    }

    // Int minimum seeded from the first element; empty input throws.
    public static int getMin(int[] data) {
        int minValue = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] < minValue) minValue = data[i];
        return minValue;
    }

    // Int maximum seeded from the first element; empty input throws.
    public static int getMax(int[] data) {
        int maxValue = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] > maxValue) maxValue = data[i];
        return maxValue;
    }

    // Element-wise sum into a new array; a length mismatch throws CGHException.
    public static double[] add(double[] X, double[] Y) throws CGHException {
        if (X.length != Y.length)
            throw new CGHException();
        double[] result = new double[X.length];
        for (int i = 0; i < X.length; i++)
            result[i] = X[i] + Y[i];
        return result;
    }

    // Adds second[i] to every entry of row i, one value per row: [[1, 2], [3, 4]] with [10, 20]
    // gives [[11, 12], [23, 24]].
    public static double[][] addByColumn(double[][] first, double[] second) throws CGHException {
        if (first.length != second.length)
            throw new CGHException();
        double[][] result = new double[first.length][];
        for (int i = 0; i < first.length; i++)
            result[i] = scalaradd(first[i], second[i]);
        return result;
    }

    // Subtracts into a clone of a, so neither input changes; mismatched lengths throw
    // IllegalArgumentException.
    public static double[] minus(double[] a, double[] b) {
        if (a.length != b.length)
            throw new IllegalArgumentException("Incompatible dimensions");
        double[] c = a.clone();
        for (int i = 0; i < a.length; i++)
            c[i] -= b[i];
        return c;
    }

    // The result has a[0].length rows of a.length entries, so every row of a must be at least as
    // long as the first.
    public static double[][] transpose(double a[][]) throws CGHException {
        double[][] result = new double[a[0].length][];
        for (int i = 0; i < a[0].length; i++) {
            result[i] = new double[a.length];
            for (int j = 0; j < result[i].length; j++)
                result[i][j] = a[j][(i)];
        }
        return result;
    }

    // Divides by the larger magnitude before squaring, so a² + b² is never formed directly; a = 3,
    // b = 4 gives r = 0.75 and 4·√1.5625 = 5, and two zeros give 0.
    public static float hypot(float a, float b) {
        double r;
        if (Math.abs(a) > Math.abs(b)) {
            r = b / a;
            r = Math.abs(a) * Math.sqrt(1 + r * r);
        } else if (b != 0) {
            r = a / b;
            r = Math.abs(b) * Math.sqrt(1 + r * r);
        } else {
            r = 0.0;
        }
        return (float) r;
    }

    /*
     * Performs a Cholesky decomposition of a, returning the lower triangular factor.
     */
    public static double[][] decomposeCholesky(double[][] a) {
        // Only squareness is checked; symmetry and positive definiteness are assumed, and only
        // entries a[i][j] with j ≤ i are read.
        if (a.length != (a[0].length))
            throw new IllegalArgumentException(" not square");
        double[][] L = new double[a.length][];
        for (int i = 0; i < L.length; i++) L[i] = new double[L.length];
        // Builds L row by row, each entry using only earlier entries of the same row and of
        // earlier rows: for [[4, 2], [2, 3]], L00 = 2, L10 = 2 / 2 = 1 and L11 = √(3 - 1) ≈ 1.414.
        for (int i = 0; i < a.length; i++) {
            double[] li = L[i];
            double sum1 = 0.0;
            for (int j = 0; j < i; j++) {
                double[] lj = L[j];
                double sum2 = 0.0;
                for (int s = 0; s < j; s++)
                    sum2 += lj[s] * li[s];
                // Subtracts the dot product of the already-filled parts of rows i and j, then
                // divides by L's diagonal entry for j.
                li[j] = (a[i][j] - sum2) / L[j][j];
                sum1 += li[j] * li[j];
            }
            // A matrix that is not positive definite leaves a negative radicand here and makes the
            // diagonal NaN.
            L[i][i] = Math.sqrt(a[i][i] - sum1);
            for (int j = i + 1; j < a.length; j++)
                L[i][j] = 0.0;
        }

        return L;
    }

    // Expects the Cholesky factor L and returns det(L·Lᵀ) as the squared diagonal product: for L =
    // [[2, 0], [1, √2]], (2·√2)² = 8, the determinant of [[4, 2], [2, 3]].
    public static double determinantCholesky(double[][] a) {
        if (a.length != (a[0].length))
            throw new IllegalArgumentException(" not square");
        double det = 1.0;
        for (int i = 0; i < a.length; i++)
            det *= a[i][i];
        return det * det;
    }

    // Expects the lower factor L; with inv = L⁻¹ it forms invᵀ·inv, which is (L·Lᵀ)⁻¹.
    public static double[][] inverseCholesky(double[][] a) {
        if (a.length != (a[0].length))
            throw new IllegalArgumentException(" not square");
        double[][] inv = lowerTriangularInverse(a);
        double[][] result = new double[a.length][];
        for (int i = 0; i < a.length; i++) result[i] = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a.length; j++) {
                for (int k = 0; k < a.length; k++) {
                    // The k sum runs down columns i and j of inv, giving entry (i, j) of invᵀ·inv;
                    // for the factor of [[4, 2], [2, 3]] the top-left entry is 0.25 + 0.125 =
                    // 0.375, i.e. 3/8.
                    result[i][j] += inv[k][i] * inv[k][j];
                }
            }
        }
        return result;
    }

    // Inverts a lower-triangular matrix column by column with forward substitution; the upper part
    // of a is never read and the upper part of B stays 0.
    public static double[][] lowerTriangularInverse(double[][] a) {
        if (a.length != (a[0].length))
            throw new IllegalArgumentException(" not square");
        double[][] B = new double[a.length][];
        for (int i = 0; i < a.length; i++) B[i] = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            B[i][i] = 1 / a[i][i];
            for (int j = i + 1; j < a.length; j++) {
                double sum = 0.0;
                for (int k = i; k < j; k++)
                    sum -= a[j][k] * B[k][i];
                B[j][i] = sum / a[j][j];
            }
        }
        return B;
    }

    // qval holds ascending start offsets; chunk i covers [qval[i], qval[i+1]) and the last chunk
    // runs to the end, so A of length 10 with qval [0, 3, 7] gives lengths 3, 4 and 3, and
    // elements before qval[0] land in no chunk.
    public static double[][] splitByIndices(double[] A, int[] qval) {
        // The clamp writes back into the caller's qval array.
        if (qval[qval.length - 1] > A.length) qval[qval.length - 1] = A.length;
        double[][] pchunkedsignal = new double[qval.length][];
        for (int i = 0; i < pchunkedsignal.length - 1; i++) {
            pchunkedsignal[i] = new double[qval[i + 1] - qval[i]];
            for (int j = 0; j < pchunkedsignal[i].length; j++)
                pchunkedsignal[i][j] = A[qval[i] + j];
        }
        pchunkedsignal[pchunkedsignal.length - 1] = new double[A.length - qval[qval.length - 1]];
        for (int i = 0; i < pchunkedsignal[pchunkedsignal.length - 1].length; i++)
            pchunkedsignal[pchunkedsignal.length - 1][i] = A[qval[qval.length - 1] + i];
        return pchunkedsignal;
    }

    // One-pass sample variance with divisor n(n-1) and no filtering; [1, 2, 3] gives 1, and a
    // single element gives 0/0, which is NaN.
    public static double variance(double[] X) {
        int n = X.length;
        double sum = 0;
        double sumSq = 0;
        for (double v : X) {
            sum += v;
            sumSq += v * v;
        }

        return (n * sumSq - sum * sum) / (n * (n - 1));
    }

    // Uncentered sum of squares.
    public static double sumSq(double[] vector) {
        double sum = 0;
        double sumSq = 0;
        for (double v : vector) {
            sumSq += v * v;
        }
        return sumSq;
    }

    // The float elements are widened to double by the loop variable, so the squares are formed in
    // double.
    public static double sumSq(float[] vector) {
        double sum = 0;
        double sumSq = 0;
        for (double v : vector) {
            sumSq += v * v;
        }
        return sumSq;
    }

    /**
     * compute a centered sum of squares
     *
     * @param vector vector to compute
     * @return centered sum of squares
     */
    public static double centeredSumSq(float[] vector) {
        float sum = 0;
        for (float v : vector) {
            sum += v;
        }
        double sumSq = 0.0;
        // The float sum is divided by the length in float and then widened; for [1, 2, 3] the mean
        // is 2 and the result 2, and an empty array returns 0 because the second loop never runs.
        double mean = sum / vector.length;
        for (float v : vector) {
            sumSq += (v - mean) * (v - mean);
        }

        return sumSq;
    }

    // Returns a new float array with the mean subtracted; the input is left unchanged.
    public static float[] center(float[] vector) {
        float sum = 0;
        for (float v : vector) {
            sum += v;
        }
        float[] result = new float[vector.length];
        float mean = sum / vector.length;
        for (int i = 0; i < vector.length; i++) {
            result[i] = (vector[i] - mean);
        }

        return result;
    }

    // Same centering as center(float[]); each difference is formed in float and then widened into
    // the double result.
    public static double[] center1(float[] vector) {
        float sum = 0;
        for (float v : vector) {
            sum += v;
        }
        double[] result = new double[vector.length];
        float mean = sum / vector.length;
        for (int i = 0; i < vector.length; i++) {
            result[i] = (vector[i] - mean);
        }

        return result;
    }


    // Returns a raw list that callers must cast: index 0 is a float[], index 1 the Float mean and
    // index 2 the Double sum of squared deviations from the mean.
    public static ArrayList centerMeanSS(float[] vector, boolean supressNaNInfinite) {
        float sum = 0;
        float diff;
        double guess = 0;
        ArrayList returnList = new ArrayList();

        for (float v : vector) {
            sum += v;
        }
        float[] result = new float[vector.length];
        float mean = sum / vector.length;

        // With the flag false, index 0 is an unchanged copy of the input; with it true it holds
        // the centered values. [1, 2, 3] with true gives [-1, 0, 1], 2.0 and 2.0.
        if (!supressNaNInfinite) {
            float[] vectorCopy = vector.clone();
            for (int i = 0; i < vector.length; i++) {
                diff = (vectorCopy[i] - mean);
                guess += (diff * diff);
            }
            returnList.add(vectorCopy);
            returnList.add(mean);
            returnList.add(guess);

        } else

        {
            for (int i = 0; i < vector.length; i++) {
                result[i] = (vector[i] - mean);
                guess += (result[i] * result[i]);
            }
            returnList.add(result);
            returnList.add(mean);
            returnList.add(guess);
        }
        return returnList;
    }

    // Same list as centerMeanSS(vector, true): the centered array, the mean and the sum of squared
    // deviations.
    public static ArrayList centerMeanSS(float[] vector) {
        float sum = 0;
        float diff;
        double guess = 0;
        ArrayList returnList = new ArrayList();

        for (float v : vector) {
            sum += v;
        }
        float[] result = new float[vector.length];
        float mean = sum / vector.length;

        for (int i = 0; i < vector.length; i++)

        {
            result[i] = (vector[i] - mean);
            guess += (result[i] * result[i]);
        }
        returnList.add(result);
        returnList.add(mean);
        returnList.add(guess);

        return returnList;
    }

    // Returns a new array with the mean subtracted, in double.
    public static double[] center(double[] vector) {
        float sum = 0;

        for (double v : vector) {
            sum += v;
        }
        double[] result = new double[vector.length];
        double mean = sum / vector.length;
        for (int i = 0; i < vector.length; i++) {
            result[i] = (vector[i] - mean);
        }

        return result;
    }

    /**
     * Trimmed variance of x
     *
     * @param x
     * @param alpha
     * @return variance
     * @throws CGHException
     */
    public static double variance(double[] x, double alpha)
            throws CGHException {

        // alpha must lie in [0, 0.5]; at least two values are needed.
        check_trim(alpha);
        if (x.length < 2) throw new CGHException();
        double[] y = x.clone();
        // trimmedMean sorts x itself in place, so the caller's array comes back sorted; y is a
        // separate copy for itemsSort.
        double mX = trimmedMean(x, alpha);
        double[] sort = itemsSort(y);
        // The trim count is floor(n·alpha) per side; the kept block is sort[start..end).
        int trim = (int) (x.length * alpha);
        int start = trim;
        int end = x.length - trim;
        // Each trimmed side is replaced by start copies of the nearest kept value: for [1, 2, 3,
        // 4, 100] with alpha 0.2, trimmedMean is 3 and this term is 1·((2 - 3)² + (4 - 3)²) = 2.
        double tot = start * ((sort[start] - mX) * (sort[start] - mX) + (sort[end - 1] - mX) * (sort[end - 1] - mX));
        for (int i = start; i < end; i++)
            tot += ((sort[i] - mX) * (sort[i] - mX));

        // Continuing the example, the kept block adds 2 for a total of 4, divided by 0.6²·4 =
        // 1.44, giving about 2.778.
        tot /= (1.0 - 2.0 * alpha) * (1.0 - 2.0 * alpha) * (x.length - 1);
        return tot;
    }

    /**
     * Trimmed variance of x
     *
     * @param x
     * @param alpha
     * @return variance
     * @throws CGHException
     */

    public static float variance(float[] x, float alpha)
            throws CGHException {

        // Float counterpart of the double trimmed variance; products are formed in double and the
        // running total is stored back as float.
        check_trim(alpha);
        if (x.length < 2) throw new CGHException();
        float[] y = x.clone();
        float mX = trimmedMean(x, alpha);
        float[] sort = itemsSort(y);
        int trim = (int) (x.length * alpha);
        int start = trim;
        int end = x.length - trim;
        float tot = (float) (start * ((double) (sort[start] - mX) * (sort[start] - mX) + (double) (sort[end - 1] - mX) * (sort[end - 1] - mX)));
        for (int i = start; i < end; i++)
            tot = (float) (tot + (double) (sort[i] - mX) * (sort[i] - mX));
        tot /= (1 - 2 * alpha) * (1 - 2 * alpha) * (x.length - 1);
        return tot;
    }

    // Accepts 0 to 0.5 inclusive; anything outside throws CGHException.
    private static void check_trim(double a) throws CGHException {
        if (a < 0 || a > 0.5) {
            throw new CGHException();
        }
    }

    /**
     * Trimmed mean.
     */
    public static double trimmedMean(double[] x, double alpha)
            throws CGHException {
        // Sorts x in place through itemsSort, so the caller sees its array reordered.
        check_trim(alpha);
        if (x.length < 1) throw new CGHException();
        double tm = 0.0;

        double[] sort = itemsSort(x);
        int trim0 = (int) (x.length * alpha);
        int start = trim0;
        int end = x.length - trim0;
        // start == end happens when the trim removes everything, e.g. 4 values at alpha 0.5;
        // widening to 1..3 averages the two middle values, so [1, 2, 3, 4] gives 2.5.
        if (start == end) {
            start--;
            end++;
        }
        for (int i = start; i < end; i++) {
            tm += sort[i];
        }
        // The divisor n - 2·start equals end - start, the number of values summed; with 5 values
        // and alpha 0.5 only the middle value is kept and divided by 1.
        tm /= (x.length - 2 * start);
        return tm;
    }

    public static float trimmedMean(float[] x, float alpha)
            throws CGHException {
        check_trim(alpha);
        if (x.length < 1) throw new CGHException();
        float tm = 0.0F;
        float[] sort = itemsSort(x);
        int trim = (int) (x.length * alpha);
        int start = trim;
        int end = x.length - trim;
        if (start == end) {
            start--;
            end++;
        }
        for (int i = start; i < end; i++) {
            tm += sort[i];
        }
        tm /= (x.length - 2 * start);
        return tm;
    }

    /**
     * Sorting packaged up ready for use.
     *
     * @param x double[] to sort
     * @return sorted
     */
    @SuppressWarnings({"StatementWithEmptyBody"})
    private static double[] itemsSort(double[] x) {
        if (x.length < 1) return x;
        double[] indr = new double[x.length];
        // a is the same array as x, so the sort runs in place and the returned array is the input.
        double[] a = x;
        // After pass i, slot i holds the smallest of the remaining values, leaving an ascending
        // order in O(n²) comparisons.
        for (int i = 0; i < x.length; i++) {
            for (int j = i + 1; j < x.length; j++)
                if (x[i] > x[j]) {
                    double itmp = x[j];
                    a[j] = x[i];
                    a[i] = itmp;
                }

        }

        return a;
    }

    /**
     * Sorting packaged up ready for use.
     *
     * @param x float[] to sort
     * @return sorted
     */
    @SuppressWarnings({"StatementWithEmptyBody"})
    private static float[] itemsSort(float[] x) {
        if (x.length < 1) return x;
        float[] indr = new float[x.length];
        // Same in-place exchange sort as the double version; the caller's array is reordered and
        // returned.
        float[] a = x;
        for (int i = 0; i < x.length; i++) {
            for (int j = i + 1; j < x.length; j++)
                if (x[i] > x[j]) {
                    float itmp = x[j];
                    a[j] = x[i];
                    a[i] = itmp;
                }

        }
        return a;
    }

    // Copies endi - starti + 1 values starting at index starti - 1, i.e. 1-based positions
    // starti..endi: [a, b, c, d, e] with 2 and 4 gives [b, c, d]; starti must be at least 1.
    public static double[] getSubArray(double[] origvoclinearsum, int starti, int endi) {
        // endi is clamped to the last index before the bounds check, and endi ≤ starti throws
        // IllegalArgumentException.
        endi = Math.min(endi, origvoclinearsum.length - 1);
        if (endi <= starti)
            throw new IllegalArgumentException("endi (" + endi + ") > starti (" + starti + ")");
        double[] tempCol = new double[endi - starti + 1];
        System.arraycopy(origvoclinearsum, starti - 1, tempCol, 0, endi - starti + 1);
        return tempCol;
    }

    /**
     * get sub array
     *
     * @param data
     * @param starti
     * @param endi
     * @return
     */
    public static float[] getSubArray(float[] data, int starti, int endi) {
        // Half-open [starti, endi) with no clamping; reversed or equal bounds give an empty array.
        if (endi <= starti)
            return new float[0];
        float[] tempCol = new float[endi - starti];

        // A failing copy, such as endi past the end, is caught and its stack trace printed, and
        // tempCol is still returned at the requested length.
        try {
            System.arraycopy(data, starti, tempCol, 0, endi - starti);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempCol;
    }

    /**
     * get sublist
     *
     * @param data
     * @param starti
     * @param endi
     * @return
     */
    public static List<Double> getSubList(double[] data, int starti, int endi) {
        // Both bounds are clamped to the last index and the end is exclusive, so [1, 2, 3] with 0
        // and 10 gives [1, 2]; an empty array clamps both to -1 and returns an empty list.
        endi = Math.min(endi, data.length - 1);
        starti = Math.min(starti, data.length - 1);
        if (endi <= starti)
            return new ArrayList<>();

        List<Double> result = new ArrayList<>();
        // Copies from starti up to, not including, endi.
        for (int i = starti; i < endi; i++) {
            result.add(data[i]);
        }

        return result;
    }

    // Same clamping and exclusive end as the double version.
    public static List<Float> getSubList(float[] data, int starti, int endi) {
        endi = Math.min(endi, data.length - 1);
        starti = Math.min(starti, data.length - 1);
        if (endi <= starti)
            return new ArrayList<>();

        List<Float> result = new ArrayList<>();
        for (int i = starti; i < endi; i++) {
            result.add(data[i]);
        }

        return result;
    }

    // Java's % keeps the sign of the dividend, but negative odd numbers give -1, never 0, so -4 is
    // even and -3 is odd.
    public static boolean isEven(int i) {
        return i % 2 == 0;
    }

    // Smallest magnitude above zerotolerance: [0, -3, 2] with 0.1 seeds 3 from index 1 and then
    // finds 2.
    public static float nonzeroMin(float[] data, float zerotolerance) {
        int i = 0;
        for (; i < data.length && Math.abs(data[i]) <= zerotolerance; i++) ;
        // When every entry is within the tolerance, the last entry's magnitude is returned; an
        // empty array makes the index -1 and throws.
        if (i == data.length) i--;

        float min = Math.abs(data[i]);
        // The rescan starts at 1; index 0 only matters if it was the seed.
        for (i = 1; i < data.length; i++)
            if (Math.abs(data[i]) < min && Math.abs(data[i]) > zerotolerance) min = Math.abs(data[i]);
        return min;
    }

    // Returns a on ties, since only a strictly smaller b is chosen.
    public static final float smallest(float a, float b) {
        if (b < a)
            return b;
        else
            return a;
    }

    public static int findminIndex(float[] signal, int starti, int endi) {
        //todo need update
        return 0;
    }

    // Zero counts as positive and returns 1; NaN fails the test and returns -1.
    public static int sign(double n) {
        if (n >= 0) return 1;
        else return -1;
    }

    // Nested Newton-form evaluation: y[0] + (t - x[0])(y[1] + (t - x[1])(...)), using nodes
    // x[0..n-1] and coefficients y[0..n]; n = 1, x = [1], y = [2, 3], t = 4 gives 3·3 + 2 = 11.
    public static double evalPoly(final int n, final double x[], final double y[], final double x_eval) {
        double res = y[n];
        for (int i = n - 1; i >= 0; i--) {
            res = res * (x_eval - x[i]) + y[i];
        }
        return res;
    }

    // Horner's rule with coeffs[k] as the coefficient of x^k: [1, 0, 2] with degree 2 at x = 3
    // gives (2·3 + 0)·3 + 1 = 19.
    public static double evalPoly(final double coeffs[], final int degree, final double x) {
        double result = coeffs[degree];
        int i = degree - 1;
        for (; i >= 0; i--)
            result = result * x + coeffs[i];
        return result;
    }
}
