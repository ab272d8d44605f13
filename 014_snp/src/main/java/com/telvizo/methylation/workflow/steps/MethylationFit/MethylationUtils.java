package com.telvizo.methylation.workflow.steps.MethylationFit;

import java.util.List;
import java.util.Random;

/**
 * Helpers for the methylation fit: the error function, a kernel density of values, the index of a
 * maximum and the Metropolis acceptance rule.
 */
public class MethylationUtils {

	/**
	 * One generator is shared by all calls. Its seed is not fixed, so the accept decisions differ
	 * from run to run.
	 */
	private static final Random rand = new Random();

	/**
	 * The error function erf(x), so that 0.5 * (1 + erfcc(x / sqrt(2))) is the standard normal
	 * cumulative distribution at x. It is computed through the complementary error function with
	 * the Chebyshev fit of Numerical Recipes (fractional error below 1.2e-7).
	 */
	public static double erfcc(double x) {
		double z = Math.abs(x);
		// The fit is for erfc of |x|. Negative x follows from erfc(-x) = 2 - erfc(x).
		double t = 1.0 / (1.0 + 0.5 * z);
		double erfc = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196
				+ t * (0.09678418 + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398
				+ t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
		if (x < 0)
			erfc = 2.0 - erfc;
		// erf = 1 - erfc. erfcc(0) comes out within 1e-7 of 0.
		return 1.0 - erfc;
	}

	/**
	 * Gaussian kernel density of the values, as rows of {x, density}. The x grid runs from three
	 * kernel widths below the smallest value to three above the largest, in steps of a quarter of
	 * the kernel width (at most 2000 rows); the density integrates to 1. With gradient set, the
	 * second column is the slope of the density instead. No values give no rows.
	 */
	public static float[][] getDistFunction(List<Float> values, float kernelWidth, boolean gradient) {
		int n = values == null ? 0 : values.size();
		// A kernel width that is zero, negative or NaN also gives no rows.
		if (n == 0 || !(kernelWidth > 0))
			return new float[0][];
		float min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
		for (Float v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		double from = min - 3.0 * kernelWidth;
		double to = max + 3.0 * kernelWidth;
		// For example, values 0 and 2 with width 0.5 give from -1.5, to 3.5 and step 0.125, so 41
		// rows. A range wider than 1999 quarter widths widens the step, so there are never more
		// than 2000 rows.
		double step = Math.max(kernelWidth / 4.0, (to - from) / 1999.0);
		int rows = (int) Math.floor((to - from) / step) + 1;
		float[][] dist = new float[rows][2];
		// Each value's kernel integrates to 1/n. For the gradient, the derivative of exp(-u*u/2)
		// with respect to x is -u/width times the kernel.
		double norm = 1.0 / (n * kernelWidth * Math.sqrt(2.0 * Math.PI));
		for (int i = 0; i < rows; i++) {
			double x = from + i * step;
			double sum = 0;
			for (Float v : values) {
				double u = (x - v) / kernelWidth;
				double k = Math.exp(-0.5 * u * u);
				sum += gradient ? -u / kernelWidth * k : k;
			}
			dist[i][0] = (float) x;
			dist[i][1] = (float) (sum * norm);
		}
		return dist;
	}

	/**
	 * Index of the largest value (the first one on ties); -1 for an empty array.
	 */
	public static int getMaxIndex(float[] values) {
		int index = -1;
		for (int i = 0; i < values.length; i++) {
			if (index < 0 || values[i] > values[index])
				index = i;
		}
		return index;
	}

	/**
	 * Metropolis rule for a score to be lowered: a change that does not raise the score (delta <=
	 * 0) is always taken, a worse one with probability exp(-delta / temperature).
	 */
	public static boolean metropolisFunction(float delta, float temperature) {
		if (delta <= 0)
			return true;
		// A zero, negative or NaN temperature rejects every worse change. With delta 1 and
		// temperature 1, a worse change is taken with probability e^-1, about 0.37.
		if (!(temperature > 0))
			return false;
		return rand.nextDouble() < Math.exp(-delta / temperature);
	}
}
