/*
 * Computes the log-likelihood of a window's probe values when a candidate peak of a given center
 * and height is added on top of the enrichment already predicted by existing peaks. The
 * constructor copies positions, values, errors and prior predictions into arrays and stores the
 * baseline log-likelihood. LogLikelihood then adds only the change from probes within the shape's
 * half-width, caching that index range for repeated calls at one center.
 */
package com.telvizo.chip.workflow.steps;

/**
 * Provide likelihood function associated with candidate peak insertion
 */

class PeakLikelihood {

	PeakShape iPeakShape;
	ErrorModel iErrorModel;

	ChromosomeLocationInfoSet iAllLocations;
		
	/**
	 * Log-likelihood of all probes under the existing peaks alone; LogLikelihood adds its local
	 * change to this.
	 */
	double iBase;
	
	double iRatios[];
	double iErrors[];
	/**
	 * Enrichment predicted at each probe by the peaks passed to the constructor; later peaks added
	 * to that set are not reflected.
	 */
	double iPreviousEnrichment[];

	int iLocations[]; // store arrays for speed-up
	
	/**
	 * True only when every probe has an error set; one missing error switches all terms to the
	 * two-argument ErrorModel call.
	 */
	boolean fUseErrors;

	int last_start_location_index;
	int last_end_location_index;
	/**
	 * Starts at -1000, so the first call for any other center computes the index range.
	 */
	int last_peak_center = -1000;

	PeakLikelihood(ChromosomeLocationInfoSet all_locations, ChromosomePeakSet peaks, PeakShape peak_shape, ErrorModel error_model) {
	iPeakShape = peak_shape;
	iErrorModel = error_model;

	int num_locations = all_locations.GetNumLocations();

	iRatios = new double[num_locations];
	iErrors = new double[num_locations];
	iPreviousEnrichment = new double[num_locations];
	iLocations = new int[num_locations];

	iAllLocations = all_locations;
	
	for (int i=0; i < num_locations; ++i) {
		iLocations[i] = all_locations.GetLocation(i).GetLocation();
		iRatios[i] = ((Double)(all_locations.GetLocation(i)).GetValue()).doubleValue();
		iPreviousEnrichment[i] = peaks.Predict(iLocations[i]);
	}
	int num_errors_missing = 0;
	for (int i=0; i < num_locations; ++i) {
		if (all_locations.GetLocation(i).isErrorSet()) {
			iErrors[i] = all_locations.GetLocation(i).GetError();
		} else {
			++num_errors_missing;
		}
	}
	if (num_errors_missing > 0) {
		fUseErrors = false;
	} else {
		fUseErrors = true;
	}	
	
	iBase = ComputeBaseLogLikelihood(fUseErrors);
	}

	/**
	 * Sums, over probes within the half-width of center, the new term minus the old one, so probes
	 * outside contribute only through iBase. Calls that keep the center fixed and vary height
	 * reuse the cached index range.
	 */
	public double LogLikelihood(int center, double height) {
	double l = 0;
	int start_location, end_location;
	if(center == last_peak_center) {
		start_location = last_start_location_index;
		end_location = last_end_location_index;
	} else {
		int width = (int)(iPeakShape.FindDistance(0.0));
		start_location = iAllLocations.GetNextLocationIndex(center - width);
		end_location   = iAllLocations.GetNextLocationIndex(center + width);
		last_start_location_index = start_location;
		last_end_location_index   = end_location;
		last_peak_center = center;
	}
	if(fUseErrors) {
		for (int i=start_location; i < end_location; ++i) {
			double height_i = iPeakShape.FindHeight(iLocations[i]-center);
			double enrichment_i = iPreviousEnrichment[i] + height*height_i;
			l += iErrorModel.LogLikelihood(enrichment_i, iRatios[i], iErrors[i]) - iErrorModel.LogLikelihood(iPreviousEnrichment[i], iRatios[i], iErrors[i]);
		}
	} else {
		for (int i=start_location; i < end_location; ++i) {
			double height_i = iPeakShape.FindHeight(iLocations[i]-center);
			double enrichment_i = iPreviousEnrichment[i] + height*height_i;
			l += iErrorModel.LogLikelihood(enrichment_i, iRatios[i]) - iErrorModel.LogLikelihood(iPreviousEnrichment[i], iRatios[i]);
		}
	}
	return l+iBase;
	}
	
	/**
	 * Root mean square of the residuals within the half-width after adding the peak; with errors,
	 * each residual is divided by e raised to that probe's error, and an empty range gives 0/0 =
	 * NaN.
	 */
	public double RMS(int center, double height) {
	double sq_sum = 0;
	double sum = 0;
	double N = 0;
	int width = (int)(iPeakShape.FindDistance(0.0));
	int start_location = iAllLocations.GetNextLocationIndex(center - width);
	int end_location   = iAllLocations.GetNextLocationIndex(center + width);
	
	for (int i=start_location; i < end_location; ++i) {
		double height_i = iPeakShape.FindHeight(iLocations[i]-center);
		double enrichment_i = iPreviousEnrichment[i] + height*height_i;
		double residue_i = iRatios[i] - enrichment_i;
		if(fUseErrors) {
			residue_i /= Math.exp(iErrors[i]);
		}
		sq_sum += residue_i*residue_i;
		++N;
	}
	return Math.sqrt(sq_sum/N);
	}
	
	/**
	 * Residual of probe i against the prior enrichment only, ignoring any candidate peak.
	 */
	public double GetResidue(int i) {
	return iRatios[i] - iPreviousEnrichment[i];
	}

	private double ComputeBaseLogLikelihood(boolean fUseErrors) {
	double l = 0;
	if (fUseErrors) {
		for (int i=0; i<iLocations.length; ++i) {
		double enrichment_i = iPreviousEnrichment[i];
		l += iErrorModel.LogLikelihood(enrichment_i, iRatios[i], iErrors[i]);
		}
	} else {
		for (int i=0; i<iLocations.length; ++i) {
		double enrichment_i = iPreviousEnrichment[i];
		l += iErrorModel.LogLikelihood(enrichment_i, iRatios[i]);
		}
	}
	return l;
	}
}
