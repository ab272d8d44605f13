/*
 * Tabulates a symmetric peak profile as heights at distances 0, 10, 20, … from the center, built
 * from incomplete-gamma expressions. FindHeight and FindDistance both read that table by binary
 * search and interpolate linearly between neighbors, so one gives height for a distance and the
 * other its inverse. FindDistance searches the negated heights, so it depends on heights not
 * rising with distance.
 */
package com.telvizo.chip.workflow.steps;

import java.util.Collections;
import java.util.Vector;

/**
 * defines and manipulates the peak shape
 */

public class PeakShape {
	
	/**
	 * Parallel lists of equal length with distances ascending; iNegativeHeights holds each height
	 * negated so it is ascending for binarySearch.
	 */
	Vector iDistances;
	Vector iHeights;
	Vector iNegativeHeights;

	// tabulates the peak height every 10 units of distance from the center
	public PeakShape(double min_height_width, double min_height_width_coefficient) {
	iDistances = new Vector();
	iHeights = new Vector();
	iNegativeHeights = new Vector();

	// With arguments a and b, alpha = a/b² and beta = a²/b²; for a=300, b=100 this gives alpha
	// 0.03, beta 9, and a table to 700, that is distances 0 to 690, 70 entries.
	double alpha = min_height_width / (min_height_width_coefficient*min_height_width_coefficient);
	double beta = (min_height_width * alpha);
	double lim_x = min_height_width + min_height_width_coefficient*4;
	double new_h = 0;

	int x=0;

	while(x < lim_x){
		// At x = 0 both incomplete-gamma terms vanish, so the first tabulated height is always 1.
		new_h  = 1 - IncompleteGamma(beta+1,alpha*x) / Gamma(beta+1) - x * (1 - IncompleteGamma(beta,alpha*x)/Gamma(beta)) * alpha / beta;
		iDistances.add(new Double(x));
		iHeights.add(new Double(new_h));
		iNegativeHeights.add(new Double(-new_h));
		x += 10;
	}
	}

	/**
	 * Lower incomplete gamma by its power series x^a e^-x Σ x^n/(a(a+1)…(a+n)), adding terms until
	 * one underflows to 0.0.
	 */
	private double IncompleteGamma(double a, double x)
	{
	double sum = 0.0, newsum = 1.0/a;  int i = 1;
	while (newsum != 0.0) {
		sum += newsum;  newsum *= x/(a+i++);
	}
	return Math.pow( x, a ) * Math.exp(-x) * sum;
	}

	/**
	 * Closed-form series approximation of the gamma function built from the constants at the end
	 * of the class.
	 */
	private double Gamma(double z){
		return Math.sqrt(2 * PI_APPROXIMATION) / z * (GAMMA_COEFF_0 + GAMMA_COEFF_1/(z+1) + GAMMA_COEFF_2/(z+2) + GAMMA_COEFF_3/(z+3) + GAMMA_COEFF_4/(z+4) + GAMMA_COEFF_5/(z+5) + GAMMA_COEFF_6/(z+6)) * Math.pow(z+5.5, z+0.5) * Math.exp(-(z+5.5));
	}

	/**
	 * Negative distances are mirrored. An exact table hit returns that height, a distance past the
	 * last entry returns the last height, and anything else is interpolated; distance 15 gives the
	 * mean of the heights at 10 and 20.
	 */
	public double FindHeight(double distance) {
	if (distance < 0) distance = -distance;
	int location = Collections.binarySearch(iDistances,new Double(distance));
	double ret = 0;
	if (location >= 0 && location < iHeights.size()) {
		ret = ((Double)iHeights.get(location)).doubleValue();
	} else if (location == -iHeights.size()-1) {
		ret = ((Double)iHeights.get(iHeights.size()-1)).doubleValue();
	} else {
		int location_minus = -location-2;
		int location_plus = -location-1;

		double height_minus = ((Double)iHeights.get(location_minus)).doubleValue();
		double height_plus = ((Double)iHeights.get(location_plus)).doubleValue();

		double distance_minus = ((Double)iDistances.get(location_minus)).doubleValue();
		double distance_plus = ((Double)iDistances.get(location_plus)).doubleValue();

		// Linear interpolation between the neighbors just below and just above, found from the
		// insertion point.
		ret = height_plus + (height_minus - height_plus)*(distance - distance_plus) / (distance_minus - distance_plus);
	}
	return ret;
	}

	/**
	 * Inverse of FindHeight over the table: an exact height returns its distance, a height below
	 * every tabulated one returns the last distance, and anything else is interpolated between the
	 * two distances whose heights bracket it.
	 */
	public double FindDistance(double height) {
	int location = Collections.binarySearch(iNegativeHeights,new Double(-height));
	double max_distance = ((Double)iDistances.get(iDistances.size()-1)).doubleValue();
	double ret = 0;

	if (location >= 0 && location < iDistances.size()) {
		ret = ((Double)iDistances.get(location)).doubleValue();
	} else if (location == -iDistances.size()-1) {
		ret = ((Double)iDistances.get(iDistances.size()-1)).doubleValue();
	} else {
		int location_minus = -location-2;
		int location_plus = -location-1;

		double height_minus = ((Double)iHeights.get(location_minus)).doubleValue();
		double height_plus = ((Double)iHeights.get(location_plus)).doubleValue();

		double distance_minus = ((Double)iDistances.get(location_minus)).doubleValue();
		double distance_plus = ((Double)iDistances.get(location_plus)).doubleValue();

		ret = distance_plus + (distance_minus - distance_plus)*(height - height_plus) / (height_minus - height_plus);
	}
	return ret;
	}

		// Hack for Gamma function
    private static final double GAMMA_COEFF_0 = 1.000000000190015;
    private static final double GAMMA_COEFF_1 = 76.18009172947146;
    private static final double GAMMA_COEFF_2 = -86.50532032941678;
    private static final double GAMMA_COEFF_3 = 24.01409824083091;
    private static final double GAMMA_COEFF_4 = -1.231739572450155;
    private static final double GAMMA_COEFF_5 = 0.001208650973866179;
    private static final double GAMMA_COEFF_6 = -0.000005395239384953;
    private static final double PI_APPROXIMATION = 3.1428;


}
