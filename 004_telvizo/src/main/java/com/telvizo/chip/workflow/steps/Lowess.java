package com.telvizo.chip.workflow.steps;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Does Lowess Smoothing.
 */
public class Lowess {
    private static Logger _log = Logger.getLogger(Lowess.class);

    /**
     * Overwritten by the constructor; this value only shows the usual default.
     */
    double bandwidth_fraction = 0.2;

    /**
     * Window size in points, floor(n * fraction); with 1000 points and 0.2 this is 200.
     */
    int bandwidth;

    /**
     * After construction, NaN or infinite pairs sit at the front and the rest are sorted by x.
     */
    Pair[] obs;

    float[] obs_x;

    int degree = 1;

    double lambda = 0.2;

    /**
     * Count of leading bad observations in obs and obs_x; the smoothing range starts at this
     * index.
     */
    int numNaN = 0;

    /**
     * minimum number of points per window used for the default bandwidth fraction
     */
    public static final int MIN_POINTS_PER_WINDOW = 20;

    /**
     * default bandwidth
     */
    public static final double DEFAULT_BANDWIDTH_FRACTION = 0.20;

    /**
     * linear fit
     */
    public static final int LINEAR = 1;

    /**
     * quadratic fit
     */
    public static final int QUADRATIC = 2;

    /**
     * Copy of the caller's x values in their original order, used by fit() to return results
     * aligned with the input.
     */
    double[] predictor;

    static double sshift;

    /**
     * This method will run a lowess fit/prediction procedure.
     * 
     * @param xs the independent variable.
     * @param ys the dependent variable
     * @param bandwidth_fraction the fraction, from 0.0 to 1.0, indicating how wide the window for each piecewise linear
     *        or quadratic segment should be.
     * @param degree an integer indicating the degree of the polynomial to use for each piecewie segment. 1 indicates a
     *        linear fit and 2 indicates a quadratic fit
     * @param lambda a proportion of the distance to the farthest neighbor in the window that defines the step between
     *        fit points at which the lowess method will be calculated.
     */
    public Lowess(double[] xs, double[] ys, double bandwidth_fraction, int degree,
            double lambda) {
        this.bandwidth_fraction = bandwidth_fraction;
        this.degree = degree;
        this.lambda = lambda;

        obs = new Pair[xs.length];
        for (int i = 0; i < xs.length; i++) {
            obs[i] = new Pair(xs[i], ys[i]);
        }
        // move NaN and infinite observations to the front
        numNaN = 0;

        int i = 0;
        // The loop checks every element, including the one in the final slot.
        while (i < obs.length) {
            if (isBadNum(obs[i].x) || isBadNum(obs[i].y)) {
                Pair temp = obs[numNaN];
                obs[numNaN] = obs[i];
                obs[i] = temp;
                numNaN++;
                // Step back so the element just swapped in is checked too, but never below the
                // region already known to be bad.
                i--;
                if (i < numNaN - 1)
                    i = numNaN - 1;

            }
            i++;
        }

        // Only the good tail is sorted; the bad prefix stays unordered.
        Arrays.sort(obs, numNaN, obs.length, Pair.getComparator());

        // Float copy used for the neighbor search, so x values that differ beyond float precision
        // look equal there.
        obs_x = new float[obs.length];
        for (int j = 0; j < obs.length; j++) {
            obs_x[j] = j < numNaN ? Float.NaN : (float) obs[j].x;
        }

        // Uses only the count of valid points, so a window never asks for more points than
        // are valid.
        bandwidth = (int) Math.floor((xs.length - numNaN) * this.bandwidth_fraction);

        predictor = new double[xs.length];
        for (int j = 0; j < xs.length; j++) {
            predictor[j] = xs[j];
        }
    }

    /**
     @param d
     @return true if d is NaN or infinite
     */
    public static boolean isBadNum(double d) {
        return (Double.isNaN(d) || Double.isInfinite(d));
    }

    /**
     * This method will run a lowess fit/prediction procedure with a default bandwidth fraction, large enough to include
     * at least 20 points in each window. 
     * 
     * @param xs the independent variable.
     * @param ys the dependent variable
     * @param degree an integer indicating the degree of the polynomial to use for each piecewie segment. 1 indicates a
     *        linear fit and 2 indicates a quadratic fit
     * @param lambda a proportion of the distance to the farthest neighbor in the window that defines the step between
     *        fit points at which the lowess method will be calculated.
     */
    public Lowess(double[] xs, double[] ys, int degree, double lambda) {
        // The window holds at least 20 points and never goes below 20% or above 100%; with 50
        // points the fraction is 0.4, with 1000 it is 0.2.
        this(xs, ys, Math.max(Math
                .min(1.0, MIN_POINTS_PER_WINDOW / (double) xs.length),
                DEFAULT_BANDWIDTH_FRACTION), degree, lambda);
    }

    /**
     * @return the lowess fitted/predicted ys for the values of the indecpendent variable provided in the original
     *         observations.
     */
    public double[] fit() {
        LowessFitParams[] fits = predictMesh();
        Pair[] input_pairs = new Pair[predictor.length];
        for (int j=0;j<obs_x.length;j++) {
            // The original index is stored in y so the result can be scattered back into input
            // order after sorting.
            input_pairs[j]=new Pair(predictor[j], j);
        }
        int i = 0;
        // NaN x values are moved to the front, as in the constructor; infinite values are left in
        // place.
        for (int j = 0; j < input_pairs.length - 1; j++) {
            if (Double.isNaN(input_pairs[j].x)) {
                Pair temp = input_pairs[i];
                input_pairs[i] = input_pairs[j];
                input_pairs[j] = temp;
                i++;
                j--;
                if (j < i)
                    j = i;
            }
        }
        Arrays.sort(input_pairs, i, input_pairs.length, Pair.getComparator());

        double[] sorted_x = new double[input_pairs.length];
        for (int l = 0; l < sorted_x.length; l++) {
            sorted_x[l] = input_pairs[l].x;
        }
        
        double[] sorted_y = fitFromMesh(fits, sorted_x);
        double[] fitted_y = new double[sorted_y.length];
        for (int j = 0; j < input_pairs.length; j++) {
            // Undo the sort: each fitted value goes back to the original position of its x.
            fitted_y[(int) input_pairs[j].y]=sorted_y[j];
        }
        
        return fitted_y;
    }
    

    /**
     * @param xs an array of independent variables for prediction.
     * @return the lowess fitted/predicted ys for the given values of the independent variable.
     */
    public double[] fit(double[] xs) {
        Pair[] toSort = new Pair[xs.length];
        for (int j=0;j<xs.length;j++) {
            toSort[j]=new Pair(xs[j], j);
        }
        int i = 0;
        for (int j = 0; j < toSort.length; j++) {
            if (Double.isNaN(toSort[j].x)) {
                Pair temp = toSort[i];
                toSort[i] = toSort[j];
                toSort[j] = temp;
                i++;
                j--;
                if (j < i - 1)
                    j = i - 1;
            }
        }
        Arrays.sort(toSort, i, toSort.length, Pair.getComparator());

        double[] sorted_x = new double[toSort.length];
        for (int j = 0; j < sorted_x.length; j++) {
            sorted_x[j] = toSort[j].x;
        }
        
        // The mesh covers only the range of the requested xs, starting at the first non-NaN value.
        double[] sorted_y = fitFromMesh(predictMesh(toSort[i].x, toSort[toSort.length-1].x), sorted_x);
        double[] fitted_y = new double[sorted_y.length];
        for (int j = 0; j < toSort.length; j++) {
            fitted_y[(int) toSort[j].y]=sorted_y[j];
        }
        
        return fitted_y;
    }
    
    /**
     * @return the grid of fit parameters spanning the range of the observed x values.
     */
    public LowessFitParams[] predictMesh() {

        Vector x_grid = new Vector();
        // The grid starts at the smallest valid x and steps up to the largest.
        double current_x = obs_x[numNaN];
        double end_x = obs_x[obs_x.length - 1];
        // Fallback step of about 100 average point spacings; with range 50 and 1000 points it is
        // 5.
        double increment_non_lambda = (end_x - current_x) * 100.0 / obs_x.length;
        Vector everything = new Vector();
        int[] neighbor_indexes = new int[bandwidth];
        double[] distances = new double[bandwidth];
        double[] weights = new double[bandwidth];

        // The last grid point can fall short of end_x, so the largest xs take their fit from the
        // nearest grid point below.
        while (current_x <= end_x) {
            x_grid.addElement(new Double(current_x));
            find_neighbors(current_x, neighbor_indexes, distances);
            for (int i = 0; i < bandwidth; i++) {
                // Weights are scaled by the farthest neighbor, which is the last one filled in
                // because neighbors are taken closest first.
                weights[i] = calculate_weight(Math.abs(distances[i]),
                        Math.abs(distances[bandwidth - 1]));
            }
            if (degree == LINEAR) {
                LowessFitParams linear_reg = linear_regression(neighbor_indexes,
                        distances, weights, current_x);
                everything.addElement(linear_reg);
            } else if (degree == QUADRATIC) {
                LowessFitParams quadratic_reg = quadratic_regression(
                        neighbor_indexes, distances, weights, current_x);
                everything.addElement(quadratic_reg);
            } else {
                _log.error("degree invalid: " + degree);
            }

            // incrementing our next fit location by the lambda times the
            // distance from the center to the farthest edge of our window. If
            // that step is negligibly small, increment by 100 averaged points
            // instead.
            double increment_lambda = lambda * (Math.abs(distances[bandwidth - 1]));
            // With many repeated x values the window radius can be near zero; the fallback step
            // keeps the loop moving.
            if (increment_lambda < .00001) {
                current_x += increment_non_lambda;
            }
            else
                current_x += increment_lambda;

        }

        // now translate our vector of fits into an array to return
        LowessFitParams[] fits = new LowessFitParams[everything.size()];
        for (int i = 0; i < everything.size(); i++) {
            fits[i] = (LowessFitParams) (everything.elementAt(i));
        }
        return fits;
    }

    /**
     * @param startVal the first desired parameter
     * @param endVal the last desired parameter
     * @return a LowessFitParams[] object for the requested range.
     */
    public LowessFitParams[] predictMesh(double startVal, double endVal) {
        

        Vector x_grid = new Vector();
        double current_x = startVal;
        double end_x = endVal;
        double increment_non_lambda = (end_x - current_x) * 100.0 / obs_x.length;
        Vector everything = new Vector();
        int[] neighbor_indexes = new int[bandwidth];
        double[] distances = new double[bandwidth];
        double[] weights = new double[bandwidth];

        while (current_x <= end_x) {
            x_grid.addElement(new Double(current_x));
            find_neighbors(current_x, neighbor_indexes, distances);
            for (int i = 0; i < bandwidth; i++) {
                weights[i] = calculate_weight(Math.abs(distances[i]),
                        Math.abs(distances[bandwidth - 1]));
            }
            if (degree == LINEAR) {
                LowessFitParams linear_reg = linear_regression(neighbor_indexes,
                        distances, weights, current_x);
                everything.addElement(linear_reg);
            } else if (degree == QUADRATIC) {
                LowessFitParams quadratic_reg = quadratic_regression(
                        neighbor_indexes, distances, weights, current_x);
                everything.addElement(quadratic_reg);
            } else {
                _log.error("degree invalid: " + degree);
            }

            // incrementing our next fit location by the lambda times the
            // distance from the center to the farthest edge of our window. If
            // that step is negligibly small, increment by 100 averaged points
            // instead.
            double increment_lambda = lambda * (Math.abs(distances[bandwidth - 1]));
            if (increment_lambda < .00001) {
                current_x += increment_non_lambda;
            }
            else
                current_x += increment_lambda;

        }

        // now translate our vector of fits into an array to return
        LowessFitParams[] fits = new LowessFitParams[everything.size()];
        for (int i = 0; i < everything.size(); i++) {
            fits[i] = (LowessFitParams) (everything.elementAt(i));
        }
        return fits;
    }
    
    /**
     * @param params the LowessFitParams representing the grid of fit parameters
     * @param xs the sorted x values to use for prediction
     * @return the predicted (fitted) y values for xs
     */
    public double[] fitFromMesh(LowessFitParams[] params, double[] xs) {
        double[] fitted_y = new double[xs.length];
        // xs must be ascending; the grid index only moves forward, so each search resumes where
        // the last one stopped.
        int params_loc=0;
        for (int i = 0; i < xs.length; i++) {
            if (Double.isNaN(xs[i])) {
                fitted_y[i] = Double.NaN;
                continue;
            }
            // walk forward through the grid while the grid points are not getting farther from xs[i]
            double distance = Math.abs(params[params_loc].getOriginalPoint() - xs[i]);
            int j = params_loc + 1;
            // Moves on while the next grid point is no farther, so equal distances go to the later
            // grid point.
            while (j < params.length && !(Math.abs(xs[i] - params[j].getOriginalPoint()) > distance)) {
                distance = Math.abs(xs[i] - params[j].getOriginalPoint());
                j++;
            }
            // Extrapolates from the nearest grid point using its local polynomial.
            fitted_y[i] = params[j - 1].calculateFitAtPoint(xs[i]);
            params_loc = j - 1;
        }
        return fitted_y;
    }
    
    /**
     * fit each given x directly from its neighbors in the original observations
     * @param xs the x-values to use for prediction
     * @return the y-values predicted (fitted) for xs
     */
    public double[] predict(double[] xs) {
        double[] fitted_y = new double[xs.length];
        int[] neighbor_indexes = new int[bandwidth];
        double[] distances = new double[bandwidth];
        double[] weights = new double[bandwidth];
        for (int i = 0; i < xs.length; i++) {
            double fitted_y_val = 0;
            find_neighbors(xs[i], neighbor_indexes, distances);
            for (int j = 0; j < bandwidth; j++) {
                weights[j] = calculate_weight(Math.abs(distances[j]),
                        Math.abs(distances[bandwidth - 1]));
            }
            if (degree == LINEAR) {
                LowessFitParams linear_reg = linear_regression(neighbor_indexes,
                        distances, weights, xs[i]);
                // The intercept is the fit at x itself, because distances are measured from x.
                fitted_y_val = linear_reg.getFitAtOriginalPoint();
            } else if (degree == QUADRATIC) {
                    
                LowessFitParams quadratic_reg = quadratic_regression(
                        neighbor_indexes, distances, weights, xs[i]);
                fitted_y_val = quadratic_reg.getFitAtOriginalPoint();
                    
            } else {
                _log.error("degree invalid: " + degree);
            }
            fitted_y[i] = fitted_y_val;
        }
        return fitted_y;
    }

    interface LowessFitParams {
        public double calculateFitAtPoint(double x);
        public double getOriginalPoint();
        public double getFitAtOriginalPoint();
    }
    
    class QuadraticLowessParams implements LowessFitParams {
        
        double a0;
        double a1;
        double a2;
        
        double orig_x;
        
        public QuadraticLowessParams(double a0, double a1, double a2, double orig_x) {
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.orig_x = orig_x;
        }
        
        public double calculateFitAtPoint(double x) {
            
            // NaN slopes mark a singular fit; fall back to the constant a0.
            if (Double.isNaN(a1) || Double.isNaN(a2))
                return a0;
            else {
                double dx = x-orig_x;
                return (a0+a1*dx+a2*dx*dx);
            }
        }
        
        public double getFitAtOriginalPoint() {
            return a0;
        }
        
        public double getOriginalPoint() {
            return orig_x;
        }
        
    }

    class LinearLowessParams implements LowessFitParams {
            
        double a0;
        double a1;
        
        double orig_x;
        
        public LinearLowessParams(double a0, double a1, double orig_x) {
            this.a0 = a0;
            this.a1 = a1;
            this.orig_x = orig_x;
        }
        
        public double calculateFitAtPoint(double x) {
            // NaN a1 marks a singular fit; the constant a0 is returned.
            if (Double.isNaN(a1))
                return a0;
            else
                return a0+a1*(x-orig_x);
        }
            
        public double getFitAtOriginalPoint() {
            return a0;
        }
        
        public double getOriginalPoint() {
            return orig_x;
        }
            
    }


	static class Pair {
        public double x;

        public double y;

        public Pair(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /**
         * @return a comparator ordering pairs by x, with NaN x values first
         */
        public static Comparator getComparator() {
            return new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Pair p1 = (Pair) o1;
                    Pair p2 = (Pair) o2;
                    if (Double.isNaN(p1.x)) {
                        // Any NaN on the left sorts first, even when both are NaN.
                        return -1;
                    } else if (Double.isNaN(p2.x)) {
                        return 1;
                    } else if (p1.x < p2.x)
                        return -1;
                    else if (p1.x > p2.x)
                        return 1;
                    return 0;
                }
            };
        }
    }

    private QuadraticLowessParams quadratic_regression(int[] neighbor_indexes,
            double[] distances, double[] weights, double current_x) {
            double a0 = 0;
            double a1 = 0;
            double a2 = 0;
            
        double sumWeightedY = 0.0;
        double sumYXWeighted = 0.0;
        double sumY2XWeighted = 0.0;
        double sumWX = 0.0;
        double sumWIntensity = 0.0;
        double sumWX2 = 0.0;
        double sumWX3 = 0.0;
        double sumWX4 = 0.0;

        for (int j = 0; j < neighbor_indexes.length; j++) {
            sumWeightedY += weights[j] * obs[neighbor_indexes[j]].y;
            sumWIntensity += weights[j];
            // Distances are x minus the fit point, so a0 is the fitted value at current_x.
            sumWX += weights[j] * distances[j];
            sumWX2 += weights[j] * distances[j] * distances[j];
            sumYXWeighted += weights[j] * obs[neighbor_indexes[j]].y
                    * distances[j];
            sumWX3 += weights[j] * distances[j] * distances[j] * distances[j];
            sumY2XWeighted += weights[j] * obs[neighbor_indexes[j]].y
                    * distances[j] * distances[j];
            sumWX4 += weights[j]
                    * distances[j] * distances[j] * distances[j] * distances[j];
        }
        
        // Determinant of the weighted 3x3 normal equations, solved by Cramer's rule.
        double denominator = sumWIntensity * sumWX2 * sumWX4 + 2 * sumWX
                * sumWX2 * sumWX3 - sumWX2 * sumWX2 * sumWX2
                - sumWIntensity * sumWX3 * sumWX3 - sumWX4 * sumWX * sumWX;

        double a0_numerator = (sumWX2 * sumWX4 - sumWX3 * sumWX3)
                * sumWeightedY + (-sumWX * sumWX4 + sumWX2 * sumWX3)
                * sumYXWeighted + (sumWX * sumWX3 - sumWX2 * sumWX2)
                * sumY2XWeighted;
        double a1_numerator = (-sumWX * sumWX4 + sumWX2 * sumWX3) * sumWeightedY
                + (sumWIntensity * sumWX4 - sumWX2 * sumWX2) * sumYXWeighted
                + (-sumWIntensity * sumWX3 + sumWX * sumWX2) * sumY2XWeighted;
        double a2_numerator = (sumWX * sumWX3 - sumWX2 * sumWX2) * sumWeightedY
                + (-sumWIntensity * sumWX3 + sumWX * sumWX2) * sumYXWeighted
                + (sumWIntensity * sumWX2 - sumWX * sumWX) * sumY2XWeighted;
        // An exact zero determinant, for example when all neighbors share one x, makes a0 the y of
        // the closest neighbor with no slope; a nearly singular system still divides.
        if (denominator == 0) {
            a0 = obs[neighbor_indexes[0]].y;
            a1 = Double.NaN;
            a2 = Double.NaN;
        } else {
            a0 = a0_numerator / denominator;
            a1 = a1_numerator / denominator;
            a2 = a2_numerator / denominator;
        }
            return new QuadraticLowessParams(a0, a1, a2, current_x);
    }

    private LinearLowessParams linear_regression(int[] neighbor_indexes, double[] distances,
            double[] weights, double x) {
        double sumWeightedY = 0.0;
        double sumYXWeighted = 0.0;
        double sumWIntensity = 0.0;
        double sumWX = 0.0;
        double sumWX2 = 0.0;
        for (int j = 0; j < neighbor_indexes.length; j++) {
            sumWeightedY += weights[j] * obs[neighbor_indexes[j]].y;
            sumWIntensity += weights[j];
            sumWX += weights[j] * distances[j];
            sumYXWeighted += weights[j] * obs[neighbor_indexes[j]].y
                    * distances[j];
            sumWX2 += distances[j] * distances[j] * weights[j];
        }
        // Zero when the weighted x spread is zero; a0 then becomes the closest neighbor's y.
        double denominator = sumWX2 * sumWIntensity - sumWX * sumWX;
        double a0 = 0;
        double a1 = 0;
        if (denominator == 0) {
            a0 = obs[neighbor_indexes[0]].y;
            a1 = Double.NaN;
        } else {
            a0 = (sumWeightedY * sumWX2 - sumWX * sumYXWeighted)
                    / denominator;
            a1 = (sumWIntensity * sumYXWeighted - sumWX * sumWeightedY)
                    / denominator;
        }
        return new LinearLowessParams(a0, a1, x);
    }

    private double calculate_weight(double abs_dx, double max_abs_dx) {
        // Tricube weight (1 - r^3)^3; r = 0.5 gives about 0.670, and the farthest neighbor gets 0.
        if (abs_dx > max_abs_dx)
            return 0;
        else if (max_abs_dx == 0)
            return 1;
        double ratio = abs_dx / max_abs_dx;
        double weight = 1.0 - ratio * ratio * ratio;

        return (weight * weight * weight);
    }

    /**
     * @param x_to_predict a x point to find neighbors around
     * @param neighbor_indexes on the way out, holds the indexes of the neighboring points
     * @param distances on the way out, distances should hold the distances from x to its neighbors.
     * 
     */
    private void find_neighbors(double x_to_predict, int[] neighbor_indexes,
            double[] distances) {
        // Ties are broken at random, so repeated runs on data with tied x values can give slightly
        // different fits.
        int[] init_neighbors = findClosestInSorted(obs_x, (float) x_to_predict,
                neighbor_indexes.length, true);
        for (int i = 0; i < neighbor_indexes.length; i++) {
            neighbor_indexes[i] = init_neighbors[i];
        }
        for (int i = 0; i < neighbor_indexes.length; i++) {
            // Signed distances, so the regressions fit in coordinates centered on the query point.
            distances[i] = obs[neighbor_indexes[i]].x - x_to_predict;
        }
    }

    /**
     * @param sorted values sorted ascending, with NaNs at the front
     * @param key the value to find neighbors around
     * @param neighbors_to_find how many indexes to return
     * @param randomTies if true, ties are broken randomly, otherwise the lower index wins
     * @return the indexes of the closest values, or null if fewer non-NaN values exist than requested
     */
    public static int[] findClosestInSorted(float[] sorted, float key,
            int neighbors_to_find, boolean randomTies) {
        int nanCount = 0;
        for (int i=0;i<sorted.length;i++) {
            if (Double.isNaN(sorted[i])) {
                nanCount++;
            }
        }
        // The count covers only NaN, not infinities.
        if (neighbors_to_find>sorted.length-nanCount) {
            return null;
        }
        
        int[] toReturn = new int[neighbors_to_find];
        int closest_idx;
        // Index of the last value not greater than the key, or -1 or a NaN index when the key is
        // below every value.
        closest_idx = bSearch(sorted, key);
        int lower = closest_idx;
        int upper = closest_idx + 1;
        for (int i = 0; i < toReturn.length; i++) {
            // Once one side runs out, take the rest from the other side; the check on size ensures
            // enough remain.
            if (lower < nanCount || upper >= sorted.length) {
                if (lower < nanCount) {                
                    toReturn[i] = upper;
                    upper++;
                } else {
                    toReturn[i] = lower;
                    lower--;
                }
            } else {
                float diff1 = Math.abs(sorted[lower] - key);
                float diff2 = Math.abs(sorted[upper] - key);
                if (diff1 < diff2) {                
                    toReturn[i] = lower;
                    lower--;
                } else if (diff2 < diff1) {
                    toReturn[i] = upper;
                    upper++;
                } else if (randomTies) {
                    if (Math.random() < 0.5) {
                        toReturn[i] = lower;
                        lower--;
                    } else {
                        toReturn[i] = upper;
                        upper++;
                    }
                } else {
                    toReturn[i] = lower;
                    lower--;
                }
            }
        }
        return toReturn;
    }

    /**
     * @param x values sorted ascending, with NaNs at the front
     * @param value the value to search for
     * @return the index of the last element not greater than value
     */
    public static int bSearch(float[] x, float value) {
        int min = 0, max = x.length - 1, pivot;
        while (max >= min) {
            pivot = (max + min + 1) / 2;
            // NaN entries at the front count as not greater, so the search lands past them.
            if (Float.isNaN(x[pivot]) || x[pivot] <= value) {
                if (min == pivot) {
                    return min;
                }
                min = pivot;
            } else {
                max = pivot - 1;
            }
        }
        // Reached only when even the first value is greater than the key, giving -1.
        return max;
    }
}
