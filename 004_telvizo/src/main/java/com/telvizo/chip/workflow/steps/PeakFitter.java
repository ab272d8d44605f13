/*
 * Scans each chromosome window by window, fits candidate peaks with a method from a
 * PeakFitFactory, and keeps a candidate only when its likelihood beats a background built by
 * refitting randomized copies of the same probes. findPeaks drives FitPeaks. For each candidate,
 * FitPeaks calls ComputeRandomPeaks to get sorted background likelihoods, then ComputePvalue and
 * ComputeScore to rank the candidate against them. Accepted peaks go into the per-chromosome set
 * that later fits and window searches receive, so the order of work along a chromosome matters.
 * FitPeakWidth separately grid-searches PeakShape parameters against data gathered around found
 * peaks.
 */
package com.telvizo.chip.workflow.steps;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

/**
 * Find peaks
 */

public class PeakFitter {

	private static org.apache.log4j.Logger objLogger = org.apache.log4j.Logger.getLogger(PeakFitter.class.getName());

	/**
	 * Static, so shared by every instance; MIN_ENRICHMENT_THRESHOLD goes to every FitPeak call,
	 * real and randomized, and MIN_PROBES_PER_WINDOW is the smallest probe count requested from
	 * FindNextWindow.
	 */
	private static double	 MIN_ENRICHMENT_THRESHOLD   = 1.0;
	private static double	 MIN_ENRICHMENT_PEAKS       = 2.0;
	private static int    	 MIN_PROBES_PER_WINDOW      = 3;
	private static double    THRESHOLD_PVALUE           = 0.1;
	/**
	 * ComputeScore returns minus log10 of a probability in (0,1), so any finite score is positive
	 * and this default of -1.0 lets every candidate pass the score test.
	 */
	private static double	 THRESHOLD_SCORE		    = -1.0;

	private static int 	 	 ALGORITHM_PRECISION        = 50;
	/**
	 * FitPeaks does not read these two statics; its precision comes from the findPeaks argument,
	 * which ComputeRandomPeaks uses as its randomization count.
	 */
	private static int 	 	 ALGORITHM_RANDOMIZATIONS   = 100;
	protected final int DEFAULT_SAMPLING_RESOLUTION = 100;
	protected final int DEFAULT_WINDOW_SIZE = 1000000;
	protected final int DEFAULT_WINDOW_JUMP = 10000;

	public static String PEAK_FITTING_CROSS_CORRELATION = new String("CrossCorrelation");
	public static String PEAK_FITTING_PEARSON_CORRELATION = new String("PearsinCorrelation");
	public static String HEIGHT_FITTING_LOG_LIKELIHOOD = new String("LogLikelihood");
	public static String HEIGHT_FITTING_WEIGHTED_AVERAGE = new String("WeightedAverage");

	/**
	 * Without the sliding_baseline flag a ConstantBaseline is used; with it, the sliding-window
	 * output (default window 1,000,000, jump 10,000) is wrapped in a LinearInterpolationBaseline.
	 */
	protected Baseline BuildBaseline(Arguments args, ChromosomesLocationInfoSet data) {
		if (args.GetBooleanArgument("sliding_baseline", false)) {
			int window_size = args.GetIntArgument("window_size", DEFAULT_WINDOW_SIZE);
			int window_jump = args.GetIntArgument("window_jump", DEFAULT_WINDOW_JUMP);
			return new LinearInterpolationBaseline(data.PrintSlidingWindow(window_size, window_jump, null));
		}
		return new ConstantBaseline();
	}

	public ChromosomesPeakSet findPeaks(ChromosomesLocationInfoSet data, Baseline baseline, PeakShape peak_shape, PeakFitFactory fit_peak_factory, int algorithmPrecision, double pvalueThreshold, String mode, String arrayName) {
		// Rounds the threshold to nine decimals through text, matching how setTHRESHOLD_PVALUE
		// stores its value.
		String strPvalueThreshold = new DecimalFormat("#0.000000000").format(pvalueThreshold);
		pvalueThreshold = Double.parseDouble(strPvalueThreshold);
		ChromosomesRandomizer all_chroms_rand = new ChromosomesRandomizer(data);
		ChromosomesPeakSet peak_list = new ChromosomesPeakSet(data, baseline, peak_shape);
		try {
			// Starts at 1.0 and drops to -1.0 after one pass, so FitPeaks runs exactly once with
			// unscaled thresholds.
			for (double scale = 1.0; scale >= 1.0; scale -= 2.0) {
				FitPeaks(peak_shape, fit_peak_factory, baseline, all_chroms_rand, data, peak_list, scale * MIN_ENRICHMENT_THRESHOLD, scale * MIN_ENRICHMENT_PEAKS, algorithmPrecision, pvalueThreshold, mode, arrayName);
			}
		} catch (Exception ex) {
	        objLogger.error(ex);
			ex.printStackTrace();
		}
		return peak_list;
	}

	/**
	 * Needs peak_list to hold one ChromosomePeakSet per chromosome index of data; accepted peaks
	 * are added to those sets in place.
	 */
	private void FitPeaks(PeakShape peak_shape, PeakFitFactory fit_peak_factory, Baseline baseline, ChromosomesRandomizer all_chroms_rand, ChromosomesLocationInfoSet data, ChromosomesPeakSet peak_list, double min_enrichment_threshold, double min_enrichment_peak, int algoPrecision, double pvalueThreshold, String mode, String arrayName) {
		// The distance at which the shape's height falls to 0 is the peak's half-width; windows
		// span twice that.
		double width = peak_shape.FindDistance(0.0);
		double window_size = width * 2;
		PeakFit fit_peak;
		int num_chroms = data.GetNumChromosomes();
		int num_locations_total = 0;
		int num_locations_prev = 0;
		int num_windows = 0;
		// First pass only totals probes, so the progress bar can report a percentage over all
		// chromosomes.
		for (int chr_i=0; chr_i < num_chroms; ++chr_i) {
			ChromosomeLocationInfoSet locations = data.GetChromosome(chr_i);
			num_locations_total += locations.GetNumLocations();
		}
		ProgressBar progress = new ProgressBar(num_locations_total, arrayName);
		for (int chr_i=0; chr_i < num_chroms; ++chr_i) {
			ChromosomeLocationInfoSet locations = data.GetChromosome(chr_i);
			ChromosomePeakSet combined_set = peak_list.GetPeaksForChromosome(chr_i);
			int last_location = -1;
			boolean fDone = false;
			if (chr_i > 0) {
				// Running count of probes in earlier chromosomes, so progress keeps rising across
				// chromosome boundaries.
				num_locations_prev += data.GetChromosome(chr_i-1).GetNumLocations();
			}
			while (!fDone) {
				// Each search starts after last_location and receives combined_set, so it sees
				// peaks already accepted on this chromosome; a null or empty window ends the
				// chromosome.
				ChromosomeLocationInfoSet window = locations.FindNextWindow(last_location, combined_set, -Double.MAX_VALUE, MIN_PROBES_PER_WINDOW, window_size);
				if (window != null && window.GetNumLocations()  > 0) {
					++num_windows;
					// base_ranks is filled per candidate: at the candidate's center in "Center"
					// mode, otherwise over the whole window with a free center.
					Vector base_ranks = null;
					fit_peak = fit_peak_factory.CreatePeakFitMethod(window);
					boolean fDoneWindow = false;
					while (!fDoneWindow) {
						// -1 leaves the center free; the same fit object is reused, and
						// combined_set now includes any peak accepted in the previous round.
						ChromosomePeak cand_peak = fit_peak.FitPeak(combined_set, min_enrichment_threshold, -1);
						double cand_likelihood = cand_peak.GetLikelihood();
						// A candidate needs positive likelihood and height above 0.5 before the
						// costly randomization is run; otherwise the window is finished.
						if (cand_likelihood > 0 && cand_peak.GetHeight() > 0.5) {
							// random analysis			
							if (mode.equals("Center")) {
								int fix_center = cand_peak.GetCenter();
								// In Center mode the background is fitted on a slice of ±width
								// probes around the candidate's center, with the center passed as
								// fixed.
								base_ranks = ComputeRandomPeaks(all_chroms_rand, baseline, window.GetWindow(fix_center - (int)width, fix_center + (int)width, 1), fit_peak_factory, peak_shape, min_enrichment_threshold, algoPrecision, fix_center);
							} else {
								base_ranks = ComputeRandomPeaks(all_chroms_rand, baseline, window, fit_peak_factory, peak_shape, min_enrichment_threshold, algoPrecision, -1);
							}

							// compute ranks
							double pValue = ComputePvalue(base_ranks, cand_likelihood);
							double score  = ComputeScore(base_ranks, cand_likelihood);
												
							// A candidate is kept only if both tests pass; the first failure stops
							// fitting in this window, so later weaker candidates there are never
							// tried.
							if (pValue < pvalueThreshold) {
								if (score > getTHRESHOLD_SCORE()) {
									cand_peak.SetPValue(pValue);
									cand_peak.SetScore(score);
									// Start and stop are reset to center ± the shape's half-width,
									// whatever bounds the fit produced.
									int intWidth = (int)peak_shape.FindDistance(0.0);
									cand_peak.SetStart(cand_peak.GetCenter() - intWidth);
									cand_peak.SetStop(cand_peak.GetCenter() + intWidth);
									combined_set.AddPeak(cand_peak);
								} else {
									fDoneWindow = true;
								}
							} else {
								fDoneWindow = true;
							}
						} else {
							fDoneWindow = true;
						}
					}
					// The next window search starts after this one's end, so windows do not
					// overlap.
					last_location = window.GetEndLocation();
					// Print Progress
					int num_locations_now = num_locations_prev + locations.GetNextLocationIndex(last_location);
					progress.update(num_locations_now);
				} else {
					fDone = true;
					int num_locations_now = num_locations_prev + locations.GetNextLocationIndex(last_location);
				}
			}
		}
	}

	/**
	 * Requires base_ranks sorted ascending, as ComputeRandomPeaks returns it. The p-value is the
	 * fraction of background values at or above the candidate's position: with 100 values and 5 of
	 * them above, it is 5/100 = 0.05. If none is above, the result is 1/(N+1) rather than 0, so
	 * with 100 values it is 1/101.
	 */
	double ComputePvalue(Vector base_ranks, double cand_likelihood) {
		int cand_rank = Collections.binarySearch(base_ranks, new Double(cand_likelihood));
		// A missing value gives -(insertion point)-1; this turns it back into the insertion point.
		if (cand_rank < 0) {cand_rank = -cand_rank-1;}
		int equal_ranks = 0;
		int num_base_ranks = base_ranks.size();
		int more_ranks = num_base_ranks - cand_rank;
		double pValue;
		if (more_ranks - equal_ranks == 0) {
			pValue = 1.0 / (num_base_ranks+1.0);
		} else {
			pValue = (more_ranks - equal_ranks) / (double)num_base_ranks;
		}
		return pValue;
	}

	/**
	 * Fits an extreme-value curve to the background by moments, using its mean and population
	 * standard deviation, and returns minus log10 of the tail probability at the candidate. A
	 * higher candidate likelihood makes the scaled value more negative and raises the score.
	 */
	double ComputeScore (Vector base_ranks, double cand_likelihood) {
		double sum = 0.0, sq_sum = 0.0,  mean;
		double N = base_ranks.size();
		for (int i=0; i<N; i++){
			sum += ((Double)base_ranks.get(i)).doubleValue();
		}
		mean = sum/N;
		for (int i=0; i<N; i++){
			sq_sum += (mean-((Double)base_ranks.get(i)).doubleValue()) * (mean-((Double)base_ranks.get(i)).doubleValue());
		}
		double stdev = Math.sqrt(sq_sum/N);
		// Multiplying by sqrt(6)/π and shifting by 0.5772 times that scale matches a Gumbel-type
		// curve to the sample mean and spread.
		stdev = stdev*Math.sqrt(6.0)/Math.PI;
		double scaled_cand_likelihood = (mean - 0.5772 * stdev - cand_likelihood)/stdev;
		double score;
		double pValue;
		// Below -10, 1-exp(-exp(z)) is close to exp(z), so the score is taken as -z/ln 10; z = -20
		// gives about 8.69, and the path avoids the probability rounding to 0 in double precision.
		if (scaled_cand_likelihood > -10) {
			pValue = 1 - Math.exp( -Math.exp(scaled_cand_likelihood));
			score = 0 - Math.log(pValue)/Math.log(10.0);
		} else {
			score = -scaled_cand_likelihood/Math.log(10.0);
		}
		return score;
	}
	
	// randomly draw base likelihohood (fixed peak location)
	private Vector ComputeRandomPeaks(ChromosomesRandomizer all_chroms_rand, Baseline baseline_model, ChromosomeLocationInfoSet base_locations, PeakFitFactory fit_peak_factory, PeakShape peak_shape, double min_enrichment_threshold, int ALGORITHM_RANDOMIZATIONS, int fix_center) {
		// Fits the given window after each randomization and returns the resulting likelihoods
		// sorted ascending. The ALGORITHM_RANDOMIZATIONS parameter shadows the static field, and
		// FitPeaks passes its algoPrecision here. fix_center is handed to FitPeak, with -1 meaning
		// a free center.
		Vector base_ranks = new Vector();
		// Random values are written into a new set built from each location's Copy(), so
		// base_locations keeps its real values.
		ChromosomeLocationInfoSet tmp_base_locations = new ChromosomeLocationInfoSet(base_locations.GetName());
		int num_base_locations = base_locations.GetNumLocations();
		for (int j=0; j < num_base_locations; ++j) {
			tmp_base_locations.Add(base_locations.GetLocation(j).Copy());
		}
		// Passed to every randomized fit; nothing in this method adds peaks to it.
		ChromosomePeakSet base_peaks = new ChromosomePeakSet(base_locations.GetName(), baseline_model, peak_shape);
		PeakFit fit_peak_random;
		ChromosomePeak base_peak_ranks;
		for(int i=0; i < ALGORITHM_RANDOMIZATIONS; ++i) {
			all_chroms_rand.FillRandomValues(tmp_base_locations, baseline_model);
			fit_peak_random = fit_peak_factory.CreatePeakFitMethod(tmp_base_locations);
			base_peak_ranks = fit_peak_random.FitPeak(base_peaks, min_enrichment_threshold, fix_center);
			Double likelihood = new Double(base_peak_ranks.GetLikelihood());
			if (!likelihood.isNaN()) {
				base_ranks.add(likelihood);
			} else {
				// A NaN likelihood is discarded and the draw repeated, so the list ends with
				// exactly the requested count of values.
				--i;
			}
		}
		// Sorted ascending because ComputePvalue binary-searches it.
		Collections.sort(base_ranks);
		return base_ranks;
	}

	/**
	 * Returns the PeakShape with the smallest squared error over the collected data, or null if no
	 * shape was scored. The mode, arrayName and fScan arguments are not read here.
	 */
	public PeakShape FitPeakWidth (ChromosomesLocationInfoSet data, Baseline baseline, PeakShape peak_shape, PeakFitFactory fit_peak_factory, ChromosomesPeakSet peak_list, String mode, String arrayName, boolean fScan) {
		PeakShape ret = null;
		double width = peak_shape.FindDistance(0.0);
		int window_size = 2 * (int)width;
		
		// Gathers data from a window of twice the current shape's half-width around the peaks in
		// peak_list.
		ChromosomeLocationInfoSet locations = peak_list.CollectPeakData(baseline, data, window_size);
		
		int num_new_peaks = locations.GetNumLocations();
		// initial error
		double error = ComputePeaksError(locations, peak_shape);

		double min_error;
		// search for min error
		min_error = Double.MAX_VALUE;
		double tmp_template_width, tmp_peak_height;
		double min_template_width, min_peak_height;
		min_template_width = 0.0;
		min_peak_height = 0.0;
		try {
			// Grid of 30 first arguments (300 to 590) by 15 second arguments (50 to 190), both in
			// steps of 10, so 450 candidate shapes.
			for (double peak_height = 300; peak_height < 600; peak_height += 10) {
				for (double tmplt_width = 50; tmplt_width < 200; tmplt_width += 10) {
					PeakShape tmp_peak_shape = new PeakShape(peak_height, tmplt_width);
					error = ComputePeaksError(locations, tmp_peak_shape);
					// Strict comparison, so on ties the first shape in grid order is kept.
					if (min_error > error) {
						min_error = error;
						tmp_template_width = tmplt_width;
						tmp_peak_height = peak_height;
						ret = tmp_peak_shape;
					}
				}
			}
		} catch (Exception ex) {
			System.out.println (ex.toString ());
		}
		return ret;
	}

	/**
	 * Each location's position is passed to FindHeight as the distance from the peak center, and
	 * the squared differences from the stored values are summed.
	 */
	private double ComputePeaksError(ChromosomeLocationInfoSet locations, PeakShape peak_shape) {
		double error = 0.0;
		int num_locations = locations.GetNumLocations();
		ChromosomeLocationInfo location;
		for (int j=0; j < num_locations; ++j) {
			location = locations.GetLocation(j);
			double predict = peak_shape.FindHeight(location.GetLocation());
			double actual = ((Double)location.GetValue()).doubleValue();
			error += ((predict - actual)*(predict - actual));
		}
		return error;
	}

	public static double getTHRESHOLD_PVALUE() {
		return THRESHOLD_PVALUE;
	}

	/**
	 * Rounded to nine decimals through DecimalFormat and parsed back; setTHRESHOLD_SCORE does the
	 * same.
	 */
	public static void setTHRESHOLD_PVALUE(double threshold_pvalue) {
		String strThreshold_pvalue = new DecimalFormat("#0.000000000").format(threshold_pvalue);
		THRESHOLD_PVALUE = Double.parseDouble(strThreshold_pvalue);
	}

	public static double getTHRESHOLD_SCORE() {
		return THRESHOLD_SCORE;
	}

	public static void setTHRESHOLD_SCORE(double threshold_score) {
		String strThreshold_score = new DecimalFormat("#0.000000000").format(threshold_score);
		THRESHOLD_SCORE = Double.parseDouble(strThreshold_score);
	}

	public static int getALGORITHM_PRECISION() {
		return ALGORITHM_PRECISION;
	}

	public static void setALGORITHM_PRECISION(int algorithm_precision) {
		ALGORITHM_PRECISION = algorithm_precision; 
	}

	public static int getALGORITHM_RANDOMIZATIONS() {
		return ALGORITHM_RANDOMIZATIONS;
	}

	public static void setALGORITHM_RANDOMIZATIONS(int algorithm_randomizations) {
		PeakFitter.ALGORITHM_RANDOMIZATIONS = algorithm_randomizations;
	}
}
