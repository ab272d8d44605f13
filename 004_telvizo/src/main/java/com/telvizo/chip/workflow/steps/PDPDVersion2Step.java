/*
 * Finds peaks in microarray log-ratio data and turns them into per-probe event results.
 * processStep first fills its parameters from the details map and builds X for every array through
 * computeX. It then calls calculatePDPDperArray once per array. That call builds z-scores, feeds
 * the unflagged probes as ratio points to a PeakFitter, and passes the peaks to
 * updatePredictedValuesPerArray, which marks the probes under each peak and packs everything into
 * an EventResult. The working arrays are instance fields indexed by array position, so processStep
 * must size them before any per-array call. processStep_REMOVE does the same work but pools every
 * array into one peak search and builds results with updatePredictedValues.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Working state is kept in fields that each processStep call reassigns, so the arrays from an
 * earlier run are replaced rather than merged.
 */
public class PDPDVersion2Step implements Step {

	private static Logger objLogger = Logger.getLogger(PDPDVersion2Step.class
			.getName());

	/** DEFAULT PARAMETERS ===========================================================*/
	private static final double defaultThresholdPVal = .01;
	/**
	 * P-value cutoff handed to the peak fitter. It is raised in place when it falls below one over
	 * algorithmRandomization, and it stays raised for every later array and call.
	 */
	protected float thresholdPVal = (float) defaultThresholdPVal;

	private static final double defaultThresholdScore = 0;
	/**
	 * Score cutoff handed to the peak fitter; the default of 0 applies when no details map is
	 * given.
	 */
	protected float thresholdScore = (float) defaultThresholdScore;

	// Peak Shape Mean
	private static final int defaultPeakShapeMean = 500;
	/**
	 * Mean and, below, standard deviation of the PeakShape built before each peak search.
	 */
	protected int peakShapeMean = defaultPeakShapeMean;

	// Peak Shape Standard Deviation
	private static final int defaultPeakShapeStandardDeviation = 200;
	protected int peakShapeStandardDeviation = defaultPeakShapeStandardDeviation;

	// Algorithm Precision
	private static final int defaultAlgorithmPrecision = 50;
	/**
	 * Passed both to the fitter and to the PeakFitFactory, so one value controls both.
	 */
	protected int algorithmPrecision = defaultAlgorithmPrecision;

	// Algorithm Randomization
	private static final int defaultAlgorithmRandomization = 100;
	/**
	 * Number of randomizations; it also sets the floor for thresholdPVal, e.g. 100 randomizations
	 * give a floor of 0.01.
	 */
	protected int algorithmRandomization = defaultAlgorithmRandomization;

	// Algorithm Window Size
	private static final int defaultAlgorithmWindowSize = 1000000;
	/**
	 * Sent as -window_size and used to derive -window_jump: the default 1,000,000 gives a jump of
	 * 10,000.
	 */
	protected int algorithmWindowSize = defaultAlgorithmWindowSize;

	// Algorithm Spacing
	private static final int defaultAlgorithmSpacing = 25;
	/**
	 * Spacing passed to the PeakFitFactory.
	 */
	protected int algorithmSpacing = defaultAlgorithmSpacing;

	private static final boolean defaultReRunCalculation = false;
	/**
	 * When true, the peak search runs a second time with the peak width fitted in the first pass.
	 */
	protected boolean reRunCalculation = defaultReRunCalculation;

	private static final boolean defaultUseErrorEstimate = false;
	/**
	 * When true, per-probe log-ratio errors are read, and they are attached to input points only
	 * for combined arrays.
	 */
	protected boolean useErrorEstimate = defaultUseErrorEstimate;

	/**
	 * The first index is the array's position in maArray and the second is the probe index in
	 * design order. peakValue holds a peak's p-value, with 1 meaning no peak, and predictedValue
	 * holds the reconstructed ratio, with 1 meaning none.
	 */
	float[][] peakValue = null;
	float[][] peakScore = null;
	float[][] predictedValue = null;
	boolean[][] isBoundRegion = null;
	/**
	 * zScoreX standardizes X within one array, and pBarX is Gaussian.normalRight of that z-score.
	 */
	float[][] pBarX = null;
	float[][] zScoreX = null;
	/**
	 * Per-array log ratio divided by the combined log-ratio error, filled by computeX.
	 */
	float[][] X = null;

	/**
	 * Score and height come from the covering peak's entry whose location equals the probe's
	 * start.
	 */
	float[][] scorePerPeakProbe = null;
	float[][] heightPerPeakProbe = null;
	/**
	 * For each array, holds j at position j when probe j is usable and -1 when it is flagged.
	 */
	int[][] sortedProbes = null;

	/**
	 * Design columns of the array handled most recently. updatePredictedValuesPerArray reads them,
	 * so it must follow calculatePDPDperArray for the same array.
	 */
	String[] chromosomeNames = null;
	int[] startPoints = null;
	int[] endPoints = null;
	Design design = null;

	/**
	 * Array count, used only to build the "(k of n)" progress label.
	 */
	int size = 0;

	/**
	 * The single-argument form does no work and always returns null.
	 */
	public Object processStep(Object input) throws CGHException {
		return null;
	}

	public Object processStep(MicroArrayInfo[] maArray,
			AbstractResults results, HashMap details) throws CGHException {

		if (maArray == null || maArray.length == 0) {
			objLogger
					.debug("No arrays found in the given experiment. Hence returning NULL.");
			return null;
		}
		size = maArray.length;
		CGHUtil.setProgressMessage(CGHMessages.getMessage(31244));

		// updateVariables reads all ten keys, and a missing key makes it throw outside any try
		// block, so the exception leaves this method.
		if (details != null) {
			updateVariables(details);
		}

		// results is cast to EventResults just below, so a caller-supplied AbstractResults of
		// another type fails with a ClassCastException.
		if (results == null) {
			results = new EventResults();
		}

		((EventResults) results)
				.setNormalizationScaffolding(NormalizationScaffolding
						.getInstance());

		// An exception from computeX is logged and handled like a null X, which ends the run with
		// null.
		try {
			X = computeX(maArray);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			X = null;
		}

		if (X == null) {
			objLogger.error("Unable to computeX. Hence returning NULL.");
			return null;
		}

		// Only the outer arrays are sized here; calculatePDPDperArray allocates each array's row.
		// X.length equals maArray.length because computeX creates one row per array.
		peakValue = new float[maArray.length][];
		peakScore = new float[maArray.length][];
		predictedValue = new float[maArray.length][];
		isBoundRegion = new boolean[maArray.length][];
		pBarX = new float[X.length][];
		zScoreX = new float[X.length][];

		scorePerPeakProbe = new float[X.length][];
		heightPerPeakProbe = new float[X.length][];

		sortedProbes = new int[maArray.length][];

		// One result is added per array in order. A failed array gets an empty EventResult, so
		// result positions stay aligned with maArray.
		for (int k = 0; k < maArray.length; k++) {
			EventResult result = null;
			try {
				result = calculatePDPDperArray(k, (MicroArrayBase) maArray[k]
						.getArray());
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e)
						.toString());
				result = null;
			}
			if (result == null) {
				objLogger
						.error("Could not calculate event result for array "
								+ maArray[k].getName());
				result = new EventResult();
			}
			results.addResult(result);
		}

		return results;
	}

	private EventResult calculatePDPDperArray(int arrayIndex,
			MicroArrayBase ima) throws Exception {

		// Running point id, pre-incremented, so the first point added gets id "2".
		int i = 1;
		int j = 0;
		CGHUtil.setProgressMessage("Detecting Peaks for: " + ima.getName());

		ChromosomesLocationInfoSet input = new ChromosomesLocationInfoSet();
		ChromosomeLocationInfo chromosome;
		boolean combined = false;
		// Cleared first so that an array without a design cannot reuse the previous array's
		// design. A combined array takes the design of its first member.
		design = null;
		if (ima instanceof CombinedMicroArray) {
			design = ((MicroArrayInfo) ((CombinedMicroArray) ima).getMicroArrayInfoList().get(0))
					.getArray().getDesign();
			combined = true;
		} else if (ima instanceof MicroArray) {
			design = ima.getDesign();
		}

		if (design == null) {
			objLogger
					.error("Cannot get design for microarray. Hence returning NULL."
							+ ima.getName());
			return null;
		}
		// ChrName, Start and Stop are parallel columns indexed by probe. The signal arrays below
		// are read with the same index j.
		chromosomeNames = CGHUtil.arrayListToStringArray(design
				.getData("ChrName"));
		startPoints = CGHUtil.arrayListToIntArray(design.getData("Start"));
		endPoints = CGHUtil.arrayListToIntArray(design.getData("Stop"));
		// sigRat is a base-2 log ratio: further down it is turned back into a ratio as 2 to its
		// power, e.g. 1 gives 2 and -1 gives 0.5.
		float[] sigRat = ima
				.getNormalizedSignalRatioLOG(-1, false, false, true, true);
		float[] red = ima.getNormalizedRedSignalValue(-1, false, true, true);
		float[] green = ima.getNormalizedGreenSignalValue(-1, false, true, true);
		float[] ise = null;

		// These two rows are sized by the Start column and the rest by ChrName; the loop below
		// assumes both columns have the same length.
		pBarX[arrayIndex] = new float[startPoints.length];
		zScoreX[arrayIndex] = new float[startPoints.length];
		peakValue[arrayIndex] = new float[chromosomeNames.length];
		peakScore[arrayIndex] = new float[chromosomeNames.length];
		predictedValue[arrayIndex] = new float[chromosomeNames.length];
		isBoundRegion[arrayIndex] = new boolean[chromosomeNames.length];

		sortedProbes[arrayIndex] = new int[chromosomeNames.length];

		scorePerPeakProbe[arrayIndex] = new float[chromosomeNames.length];
		heightPerPeakProbe[arrayIndex] = new float[chromosomeNames.length];

		// Each probe's z-score is (X - mean) / stdev, e.g. X 3, mean 1 and stdev 2 give 1. A zero
		// stdev makes float division produce infinite or NaN z-scores.
		float mean = MathUtil.calcMean(X[arrayIndex], true);
		float stdev = MathUtil.calcStd(X[arrayIndex], true);

		if (useErrorEstimate)
			ise = ima.getLogRatioError();

		for (j = 0; j < chromosomeNames.length; j++) {

			zScoreX[arrayIndex][j] = (X[arrayIndex][j] - mean) / stdev;
			pBarX[arrayIndex][j] = (float) Gaussian
					.normalRight(zScoreX[arrayIndex][j]);

			// Only probes whose red and green signals are both usable are fed to the peak finder.
			// A flagged probe's index stays -1 so the peak lookup passes it by.
			sortedProbes[arrayIndex][j] = -1;
			if (!flagProbe(red[j], green[j])) {
				Locus l = null;
				// Start and stops seem to be flipped for some systems. Just
				// reverse

				if (startPoints[j] < endPoints[j])
					l = new Locus(chromosomeNames[j], startPoints[j],
							endPoints[j], red[j], green[j]);
				else
					l = new Locus(chromosomeNames[j], endPoints[j],
							startPoints[j], red[j], green[j]);
				if (l != null) {

					Double sigRatLogRat = null;
					double ratio = 0;

					sigRatLogRat = Double.valueOf(sigRat[j]);

					ratio = Math.pow(2, sigRatLogRat.doubleValue());

					// With error estimates on a combined array, the point carries ise[j] and takes
					// no chromosome name. Otherwise it takes the name without its first three
					// characters, e.g. "chr7" gives "7". Any exception in the first form falls
					// back to the second form.
					try {
						if (useErrorEstimate && combined)
							chromosome = new ChromosomeLocationInfo(String
									.valueOf(++i), l.getStartLocation(),
									new Double(ratio), ise[j]);
						else
							chromosome = new ChromosomeLocationInfo(l
									.getChromosome().substring(3), String
									.valueOf(++i), l.getStartLocation(),
									new Double(ratio));
					} catch (Exception ex) {
						chromosome = new ChromosomeLocationInfo(l
								.getChromosome().substring(3), String
								.valueOf(++i), l.getStartLocation(), new Double(
								ratio));

					}

					// Points are grouped by the trimmed chromosome name, the same key the peak
					// set's chromosomes are built from.
					input.Add(l.getChromosome().substring(3), chromosome);

				}

				sortedProbes[arrayIndex][j] = j;
			}
			// Every probe, flagged or not, starts out as "no peak": p-value 1, ratio 1 (no
			// change), score 0, not bound. Lookups below overwrite these only where a peak covers
			// the probe.
			peakValue[arrayIndex][j] = 1;
			peakScore[arrayIndex][j] = 0;
			predictedValue[arrayIndex][j] = 1;
			isBoundRegion[arrayIndex][j] = false;
			scorePerPeakProbe[arrayIndex][j] = 0;
			heightPerPeakProbe[arrayIndex][j] = 0;
		}

		PeakShape peak_shape = new PeakShape(peakShapeMean,
				peakShapeStandardDeviation);
		PeakFitter peakFit = new PeakFitter();

		// Raises the cutoff to 1/(R-1) when it is below 1/R. With R = 100, a cutoff of 0.005 is
		// below 0.01 and becomes 1/99, about 0.0101.
		if (thresholdPVal < (float) (1.0 / (float) algorithmRandomization)) {
			thresholdPVal = (float) (1.0 / ((float) algorithmRandomization - 1.0));
		}

		peakFit.setTHRESHOLD_PVALUE(thresholdPVal);
		peakFit.setTHRESHOLD_SCORE(thresholdScore);
		peakFit.setALGORITHM_RANDOMIZATIONS(algorithmRandomization);
		peakFit.setALGORITHM_PRECISION(algorithmPrecision);

		// The jump is one hundredth of the window, or one tenth when that is under 10. For
		// example, a window of 500 gives 5, which is under 10, so the jump becomes 50.
		int windowIncrement = algorithmWindowSize / 100;
		if (windowIncrement < 10)
			windowIncrement = algorithmWindowSize / 10;

		// Option strings parsed by Arguments. Some entries hold an option and its value in one
		// string, so the order and spelling must match what Arguments expects.
		String[] cmdArgs = {
				"-over_sample_data",
				"-peak_fit_method",
				"CrossCorrelation",
				"-sliding_baseline",
				"-pvalue_method Center",
				"-window_size "
						+ algorithmWindowSize,
				"-window_jump " + windowIncrement };

		Arguments arg = new Arguments(cmdArgs);

		// Progress label such as "(2 of 5)"; in workflow mode the array name is appended.
		String currentLabel = "(" + (arrayIndex + 1) + " of " + size
				+ ")";
		if (CGHUtil.isWorkflowMode())
			currentLabel += " " + ima.getName();

		// The baseline is built once from the input and reused by both passes.
		Baseline baseline = peakFit.BuildBaseline(arg, input);
		PeakFitFactory pff = new PeakFitFactory(
				PeakFitter.PEAK_FITTING_CROSS_CORRELATION,
				PeakFitter.HEIGHT_FITTING_WEIGHTED_AVERAGE, peak_shape,
				algorithmPrecision, true, algorithmSpacing);

		// First pass with the configured shape. FitPeakWidth returns a fitted shape, which is used
		// only when a second pass runs.
		ChromosomesPeakSet peaks = peakFit.findPeaks(input, baseline, peak_shape,
				pff, algorithmRandomization, thresholdPVal, "Center",
				currentLabel);
		PeakShape new_peak_shape = peakFit.FitPeakWidth(input, baseline, peak_shape,
				pff, peaks, null, null, false);

		// The second pass replaces peaks. The width it fits in turn is discarded.
		if (reRunCalculation) {

			CGHUtil.setProgressMessage("Peak Detection: Calculating (2nd iteration)");
			peaks = peakFit.findPeaks(input, baseline, new_peak_shape, pff,
					algorithmRandomization, thresholdPVal, "Center", currentLabel);
			peakFit.FitPeakWidth(input, baseline,
					new_peak_shape, pff, peaks, null, null, false);

		}

		CGHUtil.setProgressMessage("Peak Detection: "
				+ (CGHUtil.isWorkflowMode() ? "Completed for array "
						+ ima.getName()
						   : "Cleaning up"));

		EventResult result = null;

		// A failure while building the result is logged and returns null, and processStep replaces
		// that null with an empty EventResult.
		try {
			result = updatePredictedValuesPerArray(arrayIndex, ima, peaks,
					sortedProbes[arrayIndex]);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			result = null;
		}

		return result;

	}

	/**
	 * @param arrayIndex
	 *            Index of the array being processed
	 * @param ima
	 *            The microarray
	 * @param peaks
	 *            The peaks found for the array
	 * @param indexes
	 *            The probe indexes to visit
	 */
	public EventResult updatePredictedValuesPerArray(int arrayIndex,
			MicroArrayBase ima, ChromosomesPeakSet peaks, int[] indexes)
			throws Exception {

		ChromosomePeakSet chromosome = null;
		String curChromosome = "";
		int chromosomePtr = 0;
		// Probes are assumed to be grouped by chromosome in the same order as the peak set's
		// chromosomes. Each time the name changes, the next chromosome's peaks are taken. Once the
		// peak set runs out, the previous chromosome's peaks stay in use. Flagged probes (-1) are
		// skipped, as the peak set holds none of them.
		for (int i = 0; i < indexes.length; i++) {
			int k = indexes[i];
			if (k < 0)
				continue;
			String chrom = chromosomeNames[k];
			if (!chrom.equals(curChromosome)) {
				if (!curChromosome.equals("")) {
					k = indexes[i];

				}
				if (chromosomePtr < peaks.GetNumChromosomes()) {
					chromosome = peaks.GetPeaksForChromosome(chromosomePtr++);
				}

				curChromosome = chrom;
			}
			// Probes are skipped while no peak chromosome is selected, which happens only when the
			// peak set has no chromosomes.
			if (chromosome == null)
				continue;

			// Radius of the peak shape
			int radius = (int) chromosome.GetPeakShape().FindDistance(0.0d);

			Locus l = null;

			if (startPoints[k] < endPoints[k]) {
				l = new Locus(chromosomeNames[k], startPoints[k], endPoints[k],
						0, 0);
			} else {
				l = new Locus(chromosomeNames[k], endPoints[k], startPoints[k],
						0, 0);
			}

			// Integer midpoint of the locus, e.g. start 100 and end 161 give 100 + 30 = 130.
			int position = l.getStartLocation()
					+ ((l.getEndLocation() - l.getStartLocation()) / 2);

			int numPeaks = chromosome.GetNumPeaks();
			// Every peak whose window contains the midpoint writes to the probe, so where peaks
			// overlap the last one in order wins.
			for (int peakIndex = 0; peakIndex < numPeaks; peakIndex++) {
				ChromosomeLocationInfo pos = chromosome.GetPeak(peakIndex);
				double pvalue = ((ChromosomePeak) pos.GetValue())
						.GetPValue();

				double iScore = ((ChromosomePeak) pos.GetValue())
						.GetScore();

				int absPosition = pos.GetLocation();

				// Probe midpoint lies within the peak radius
				if (absPosition - radius < position
						&& position < absPosition + radius) {

					addReconstructedRatio((float) chromosome.Predict(
							position), arrayIndex, k);
					addPeakPvalue((float) (pvalue), arrayIndex, k);
					addPeakScore((float) (iScore), arrayIndex, k);
					addIsBoundRegion(true, arrayIndex, k);

					// Each entry is read as {Integer location, Double score, Double height}. Only
					// entries whose location equals the probe's start set its per-probe score and
					// height.
					ArrayList list = ((ChromosomePeak) pos.GetValue())
							.getIScoreHeight();

					for (int pos1 = 0; pos1 < list.size(); pos1++) {
						Object[] data = (Object[]) list.get(pos1);
						if (((Integer) data[0]).intValue() == l
								.getStartLocation()) {
							addScorePerPeakProbe(((Double) data[1])
									.floatValue(), arrayIndex, k);
							addHeightPerPeakProbe(((Double) data[2])
									.floatValue(), arrayIndex, k);
						}
					}
				}
			}
		}

		EventResult eventResult = new EventResult();
		eventResult.setArrayID(ima.getId());
		eventResult.setMicroArray(ima);

		// Start indexes come from the replicated lookup when replication is on. split1DTo2D cuts
		// each flat probe row at these indexes into one row per chromosome.
		String[] chrNames = design.getChrNames();
		int[] startIndexes = new int[chrNames.length];
		float[][] normalizedSignalRatios = new float[chrNames.length][];
		for (int i = 0; i < chrNames.length; i++) {

			if (Design.isReplicateOn())
				startIndexes[i] = design.getReplicatedStartIndexForChr(chrNames[i]);
			else
				startIndexes[i] = design.getStartIndexForChr(chrNames[i]);

			normalizedSignalRatios[i] = ima.getNormalizedSignalRatio(-1,
					chrNames[i], false, false, true, true);
		}
		// The input value is the per-chromosome normalized ratio, not the log ratio used to build
		// the peaks.
		eventResult.setInputValue(normalizedSignalRatios);
		eventResult.setIsBoundRegion(CGHUtil.split1DTo2D(
				isBoundRegion[arrayIndex], startIndexes));
		eventResult.setPredictedValue(CGHUtil.split1DTo2D(
				predictedValue[arrayIndex], startIndexes));
		eventResult.setPeakPValue(CGHUtil.split1DTo2D(peakValue[arrayIndex],
				startIndexes));

		eventResult.setPeakScore(CGHUtil.split1DTo2D(peakScore[arrayIndex],
				startIndexes));
		eventResult.setX(CGHUtil.split1DTo2D(X[arrayIndex], startIndexes));
		eventResult.setPBarX(CGHUtil.split1DTo2D(pBarX[arrayIndex],
				startIndexes));
		eventResult.setZScoreX(CGHUtil.split1DTo2D(zScoreX[arrayIndex],
				startIndexes));

		eventResult.setScorePerPeakProbe(CGHUtil.split1DTo2D(
				scorePerPeakProbe[arrayIndex], startIndexes));
		eventResult.setHeightPerPeakProbe(CGHUtil.split1DTo2D(
				heightPerPeakProbe[arrayIndex], startIndexes));

		return eventResult;

	}

	/**
	 * Same per-probe preparation as calculatePDPDperArray, but all arrays feed one shared input
	 * set, so a single peak search covers every array and point ids keep counting across arrays.
	 * Every exception is wrapped in a CGHException.
	 */
	public Object processStep_REMOVE(MicroArrayInfo[] maArray,
			AbstractResults results, HashMap details) throws CGHException {

		try {
			if (maArray == null || maArray.length == 0) {
				objLogger
						.debug("No arrays found in the given experiment. Hence returning NULL.");
				return null;
			}

			if (details != null) {
				updateVariables(details);
			}

			if (results == null) {
				results = new EventResults();
			}

			IMicroArray ima = null;
			String[] chromosomeNames = null;
			int[] startPoints = null;
			int[] endPoints = null;

			X = computeX(maArray);

			if (X == null) {
				objLogger.debug("Unable to computeX. Hence returning NULL.");
				return null;
			}

			float[] sigRat = null;
			float[] red = null;
			float[] green = null;

			float[] ise = null;

			int[][] indexes = null;

			indexes = new int[maArray.length][];
			peakValue = new float[maArray.length][];
			peakScore = new float[maArray.length][];
			predictedValue = new float[maArray.length][];
			isBoundRegion = new boolean[maArray.length][];
			pBarX = new float[X.length][];
			zScoreX = new float[X.length][];

			scorePerPeakProbe = new float[X.length][];
			heightPerPeakProbe = new float[X.length][];

			int i = 1;
			int j = 0;

			CGHUtil.setProgressMessage(CGHMessages.getMessage(31244));

			ChromosomesLocationInfoSet input = new ChromosomesLocationInfoSet();
			ChromosomeLocationInfo chromosome;

			// Each array's points are added to the same input without clearing it between arrays.
			for (int p = 0; p < maArray.length; p++) {
				ima = maArray[p].getArray();
				Design design = null;
				boolean combined = false;
				if (ima instanceof CombinedMicroArray) {
					design = ((MicroArrayInfo) ((CombinedMicroArray) ima)
							.getMicroArrayInfoList().get(0)).getArray()
							.getDesign();
					combined = true;
				} else if (ima instanceof MicroArray) {
					design = ima.getDesign();
				}

				if (design == null) {
					objLogger
							.debug("Cannot get design for microarray. Hence returning NULL.");
					// A single array without a design ends the whole call with null.
					return null;
				}
				chromosomeNames = CGHUtil.arrayListToStringArray(design
						.getData("ChrName"));
				startPoints = CGHUtil.arrayListToIntArray(design
						.getData("Start"));
				endPoints = CGHUtil.arrayListToIntArray(design
						.getData("Stop"));
				sigRat = ima.getNormalizedSignalRatioLOG(-1, false, false,
						true, true);
				red = ima.getNormalizedRedSignalValue(-1, false, true, true);
				green = ima.getNormalizedGreenSignalValue(-1, false, true,
						true);

				pBarX[p] = new float[startPoints.length];
				zScoreX[p] = new float[startPoints.length];
				peakValue[p] = new float[chromosomeNames.length];
				peakScore[p] = new float[chromosomeNames.length];
				predictedValue[p] = new float[chromosomeNames.length];

				isBoundRegion[p] = new boolean[chromosomeNames.length];
				indexes[p] = new int[chromosomeNames.length];

				scorePerPeakProbe[p] = new float[chromosomeNames.length];
				heightPerPeakProbe[p] = new float[chromosomeNames.length];

				float mean = MathUtil.calcMean(X[p], true);
				float stdev = MathUtil.calcStd(X[p], true);

				if (useErrorEstimate)
					ise = ima.getLogRatioError();

				for (j = 0; j < chromosomeNames.length; j++) {

					zScoreX[p][j] = (X[p][j] - mean) / stdev;
					pBarX[p][j] = (float) Gaussian.normalRight(zScoreX[p][j]);

					indexes[p][j] = -1;
					if (!flagProbe(red[j], green[j])) {
						Locus l = null;
						// Start and stops seem to be flipped for some
						// systems. Just reverse

						if (startPoints[j] < endPoints[j])
							l = new Locus(chromosomeNames[j],
									startPoints[j], endPoints[j], red[j],
									green[j]);
						else
							l = new Locus(chromosomeNames[j],
									endPoints[j], startPoints[j], red[j],
									green[j]);

						if (l != null) {

							Double sigRatLogRat = null;
							double ratio = 0;

							sigRatLogRat = Double.valueOf(sigRat[j]);

							ratio = Math.pow(2, sigRatLogRat.doubleValue());

							try {
								if (useErrorEstimate && combined)
									chromosome = new ChromosomeLocationInfo(
											String.valueOf(++i), l
													.getStartLocation(),
											new Double(ratio), ise[j]);
								else
									chromosome = new ChromosomeLocationInfo(
											l.getChromosome().substring(3),
											String.valueOf(++i), l
													.getStartLocation(),
											new Double(ratio));
							} catch (Exception ex) {
								chromosome = new ChromosomeLocationInfo(l
										.getChromosome().substring(3),
										String.valueOf(++i), l
												.getStartLocation(),
										new Double(ratio));

							}

							input.Add(l.getChromosome().substring(3),
									chromosome);

						}

						indexes[p][j] = j;
					}
					peakValue[p][j] = 1;
					peakScore[p][j] = 0;
					predictedValue[p][j] = 1;
					isBoundRegion[p][j] = false;
					scorePerPeakProbe[p][j] = 0;
					heightPerPeakProbe[p][j] = 0;

				}

			}

			PeakShape peak_shape = new PeakShape(peakShapeMean,
					peakShapeStandardDeviation);
			PeakFitter peakFit = new PeakFitter();

			// Same cutoff floor as the per-array path: values below 1/R become 1/(R-1).
			if (thresholdPVal < (float) (1.0 / (float) algorithmRandomization)) {
				thresholdPVal = (float) (1.0 / ((float) algorithmRandomization - 1.0));
			}

			peakFit.setTHRESHOLD_PVALUE(thresholdPVal);
			peakFit.setTHRESHOLD_SCORE(thresholdScore);
			peakFit.setALGORITHM_RANDOMIZATIONS(algorithmRandomization);
			peakFit.setALGORITHM_PRECISION(algorithmPrecision);

			int windowIncrement = algorithmWindowSize / 100;
			if (windowIncrement < 10)
				windowIncrement = algorithmWindowSize / 10;

			String[] cmdArgs = {
					"-over_sample_data",
					"-peak_fit_method",
					"CrossCorrelation",
					"-sliding_baseline",
					"-pvalue_method Center",
					"-window_size "
							+ algorithmWindowSize,
					"-window_jump " + windowIncrement };

			Arguments arg = new Arguments(cmdArgs);

			CGHUtil.setProgressMessage("Peak Detection: Calculating...");
			Baseline baseline = peakFit.BuildBaseline(arg, input);
			PeakFitFactory pff = new PeakFitFactory(
					PeakFitter.PEAK_FITTING_CROSS_CORRELATION,
					PeakFitter.HEIGHT_FITTING_WEIGHTED_AVERAGE, peak_shape,
					algorithmPrecision, true, algorithmSpacing);

			ChromosomesPeakSet peaks = peakFit.findPeaks(input, baseline,
					peak_shape, pff, algorithmRandomization,
					thresholdPVal, "Center", "");
			PeakShape new_peak_shape = peakFit.FitPeakWidth(input, baseline,
					peak_shape, pff, peaks, null, null, false);

			if (reRunCalculation) {

				CGHUtil.setProgressMessage("Peak Detection: Calculating (2nd iter)");
				peaks = peakFit.findPeaks(input, baseline, new_peak_shape, pff,
						algorithmRandomization, thresholdPVal, "Center", "");
				peakFit.FitPeakWidth(input, baseline,
						new_peak_shape, pff, peaks, null, null, false);

			}

			CGHUtil.setProgressMessage("Peak Detection: Cleaning up");
			// Results are built only after the pooled peaks exist. The scaffolding is set on
			// results afterwards, unlike processStep, which sets it first.
			updatePredictedValues(maArray, peaks, indexes, results);

			((EventResults) results)
					.setNormalizationScaffolding(NormalizationScaffolding
							.getInstance());

			return results;
		} catch (IncompleteImportException ie) {
			objLogger.fatal("Critical error occured in processStep().");
			throw new CGHException(1000, ie);
		} catch (Exception e) {
			objLogger.fatal("Critical error occured in processStep().");
			throw new CGHException(1000, e);
		}
	}

	/**
	 * @param maInfo
	 *            The arrays to build results for
	 * @param peaks
	 *            The peaks found across the arrays
	 * @param indexes
	 *            The probe indexes to visit, per array
	 * @param results
	 *            Receives one event result per array
	 */
	public void updatePredictedValues(MicroArrayInfo[] maInfo,
			ChromosomesPeakSet peaks, int[][] indexes, AbstractResults results)
			throws CGHException {

		try {

			ChromosomePeakSet chromosome = null;
			String curChromosome = "";
			int chromosomePtr = 0;
			for (int p = 0; p < maInfo.length; p++) {
				IMicroArray ima = maInfo[p].getArray();

				Design design = null;
				if (ima instanceof CombinedMicroArray) {
					design = ((MicroArrayInfo) ((CombinedMicroArray) ima)
							.getMicroArrayInfoList().get(0)).getArray()
							.getDesign();
				} else if (ima instanceof MicroArray) {
					design = ima.getDesign();
				}

				if (design == null) {
					objLogger
							.debug("Cannot get design for microarray. Hence returning NULL.");
					// Returns quietly, so results keep the entries for the earlier arrays only.
					return;
				}

				EventResult eventResult = null;

				String[] chromosomeNames = null;
				int[] startPoints = null;
				int[] endPoints = null;

				chromosomeNames = CGHUtil.arrayListToStringArray(design
						.getData("ChrName"));
				startPoints = CGHUtil.arrayListToIntArray(design
						.getData("Start"));
				endPoints = CGHUtil.arrayListToIntArray(design.getData("Stop"));

				// Walks one array's probe indexes with the same chromosome-grouping and
				// peak-window matching as updatePredictedValuesPerArray.
				for (int i = 0; i < indexes[p].length; i++) {
					int k = indexes[p][i];
					if (k < 0)
						continue;
					String chrom = chromosomeNames[k];
					if (!chrom.equals(curChromosome)) {
						if (!curChromosome.equals("")) {
							k = indexes[p][i];

						}
						if (chromosomePtr < peaks.GetNumChromosomes()) {
							chromosome = peaks.GetPeaksForChromosome(chromosomePtr++);
						}

						curChromosome = chrom;
					}
					// Radius of the peak shape
					int radius = (int) chromosome.GetPeakShape()
							.FindDistance(0.0d);

					Locus l = null;

					if (startPoints[k] < endPoints[k]) {
						l = new Locus(chromosomeNames[k], startPoints[k],
								endPoints[k], 0, 0);
					} else {
						l = new Locus(chromosomeNames[k], endPoints[k],
								startPoints[k], 0, 0);
					}

					int position = l.getStartLocation()
							+ ((l.getEndLocation() - l.getStartLocation()) / 2);

					int numPeaks = chromosome.GetNumPeaks();
					for (int peakIndex = 0; peakIndex < numPeaks; peakIndex++) {
						ChromosomeLocationInfo pos = chromosome
								.GetPeak(peakIndex);
						double pvalue = ((ChromosomePeak) pos
								.GetValue()).GetPValue();

						double iScore = ((ChromosomePeak) pos
								.GetValue()).GetScore();

						int absPosition = pos.GetLocation();

						// Probe midpoint lies within the peak radius
						if (absPosition - radius < position
								&& position < absPosition + radius) {

							float r = (float) chromosome.Predict(position);

							addReconstructedRatio(r, p, k);
							addPeakPvalue((float) (pvalue), p, k);
							addPeakScore((float) (iScore), p, k);
							addIsBoundRegion(true, p, k);

							ArrayList list = ((ChromosomePeak) pos.GetValue())
									.getIScoreHeight();

							for (int pos2 = 0; pos2 < list.size(); pos2++) {
								Object[] data = (Object[]) list.get(pos2);
								if (((Integer) data[0]).intValue() == l
										.getStartLocation()) {
									addScorePerPeakProbe(((Double) data[1])
											.floatValue(), p, k);
									addHeightPerPeakProbe(((Double) data[2])
											.floatValue(), p, k);
								}
							}
						}

					}
				}

				// One EventResult per array is assembled from that array's rows and added in
				// maArray order.
				eventResult = new EventResult();
				eventResult.setArrayID(ima.getId());
				eventResult.setMicroArray(ima);

				String[] chrNames = design.getChrNames();
				int[] startIndexes = new int[chrNames.length];
				float[][] normalizedSignalRatios = new float[chrNames.length][];
				for (int i = 0; i < chrNames.length; i++) {
					if (Design.isReplicateOn())
						startIndexes[i] = design
								.getReplicatedStartIndexForChr(chrNames[i]);
					else
						startIndexes[i] = design.getStartIndexForChr(chrNames[i]);

					normalizedSignalRatios[i] = ima.getNormalizedSignalRatio(
							-1, chrNames[i], false, false, true, true);
				}

				eventResult.setInputValue(normalizedSignalRatios);
				eventResult.setIsBoundRegion(CGHUtil.split1DTo2D(
						isBoundRegion[p], startIndexes));
				eventResult.setPredictedValue(CGHUtil.split1DTo2D(
						predictedValue[p], startIndexes));
				eventResult.setPeakPValue(CGHUtil.split1DTo2D(peakValue[p],
						startIndexes));

				eventResult.setPeakScore(CGHUtil.split1DTo2D(peakScore[p],
						startIndexes));
				eventResult.setX(CGHUtil.split1DTo2D(X[p], startIndexes));
				eventResult.setPBarX(CGHUtil.split1DTo2D(pBarX[p],
						startIndexes));
				eventResult.setZScoreX(CGHUtil.split1DTo2D(zScoreX[p],
						startIndexes));
				eventResult.setScorePerPeakProbe(CGHUtil.split1DTo2D(
						scorePerPeakProbe[p], startIndexes));
				eventResult.setHeightPerPeakProbe(CGHUtil.split1DTo2D(
						heightPerPeakProbe[p], startIndexes));

				results.addResult(eventResult);
			}
		} catch (IncompleteImportException se) {
			objLogger.fatal("Critical error occured in processStep().");
			throw new CGHException(1000, se);
		} catch (Exception e) {
			objLogger.fatal("Critical error occured in processStep().");
			throw new CGHException(1000, e);
		}

	}

	/**
	 * Each add helper writes one cell. Any exception, such as an index out of range, is printed to
	 * System.err and swallowed, so the caller's loop keeps going.
	 */
	private void addReconstructedRatio(float ratio, int a, int l) {
		try {
			predictedValue[a][l] = ratio;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void addPeakPvalue(float pvalue, int a, int l) {
		try {
			peakValue[a][l] = pvalue;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void addIsBoundRegion(boolean boundLocation, int a, int l) {
		try {
			isBoundRegion[a][l] = boundLocation;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void addScorePerPeakProbe(float sPP, int a, int l) {
		try {
			scorePerPeakProbe[a][l] = sPP;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void addHeightPerPeakProbe(float sPP, int a, int l) {
		try {
			heightPerPeakProbe[a][l] = sPP;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void addPeakScore(float pScore, int a, int l) {
		try {
			peakScore[a][l] = pScore;
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Every key must be present and parseable. For the two flags, only the exact string "false"
	 * gives false, so "False" or "no" turn the option on.
	 */
	private void updateVariables(HashMap<String, String> details) {

		thresholdPVal = Float.parseFloat(details.get("thresholdPVal"));
		thresholdScore = Float.parseFloat(details.get("thresholdScore"));

		// Peak Shape Mean
		peakShapeMean = Integer.parseInt(details.get("peakShapeMean"));

		// Peak Shape Standard Deviation
		peakShapeStandardDeviation = Integer.parseInt(details
				.get("peakShapeStandardDeviation"));

		// Algorithm Precision
		algorithmPrecision = Integer.parseInt(details
				.get("algorithmPrecision"));

		// Algorithm Randomization
		algorithmRandomization = Integer.parseInt(details
				.get("algorithmRandomization"));

		// Algorithm Window Size
		algorithmWindowSize = Integer.parseInt(details
				.get("algorithmWindowSize"));

		// Algorithm Spacing
		algorithmSpacing = Integer.parseInt(details.get("algorithmSpacing"));

		if (details.get("reRunCalculation").equals("false")) {
			reRunCalculation = false;
		} else {
			reRunCalculation = true;
		}

		if (details.get("useErrorEstimate").equals("false")) {
			useErrorEstimate = false;
		} else {
			useErrorEstimate = true;
		}
	}

	/**
	 * For each array, combines the log-ratio errors of its member arrays (the info list for a
	 * combined array, or the array itself) into lre = sqrt(1 / sum of 1/e²). It returns the log
	 * ratio divided by lre for every probe. Two members with error 0.2 each give 25 + 25 = 50, so
	 * lre = sqrt(1/50), about 0.141; a single member gives lre = |e|.
	 */
	private float[][] computeX(MicroArrayInfo[] maArray)
			throws CGHException, IncompleteImportException {

		float[][] x = new float[maArray.length][];
		objLogger.debug("Started PDPD.computeX()");
		IMicroArray ima = null;
		Design design = null;

		for (int p = 0; p < maArray.length; p++) {
			try {

				ima = maArray[p].getArray();
				design = null;
				ArrayList list = null;
				if (ima instanceof CombinedMicroArray) {
					design = ((MicroArrayInfo) ((CombinedMicroArray) ima)
							.getMicroArrayInfoList().get(0)).getArray()
							.getDesign();
					list = ((CombinedMicroArray) ima).getMicroArrayInfoList();
				} else if (ima instanceof MicroArray) {
					design = ima.getDesign();
					list = new ArrayList();
					list.add(maArray[p]);
				}

				// A missing design makes the whole method return null, and processStep treats that
				// as failure.
				if (design == null) {
					objLogger
							.debug("Cannot get design for microarray. Hence returning NULL.");
					return null;
				}

				float[] lre = null;
				// Sized by the replicated feature count when replication is on; the probe loop
				// below reads lre by the sigRat index.
				if (Design.isReplicateOn())
					lre = new float[design.getNoOfFeaturesAfterReplication()];
				else
					lre = new float[design.getNoOfFeatures()];

				float[][] set = new float[list.size()][];
				for (int fd = 0; fd < set.length; fd++) {
					set[fd] = ((MicroArrayInfo) list.get(fd)).getArray()
							.getLogRatioError();
				}

				// Combine the per-array log ratio errors by inverse variance
				for (int j = 0; j < lre.length; j++) {

					float set_sum = 0.0f;
					for (int ls = 0; ls < set.length; ls++) {
						set_sum += 1 / (Math.pow(set[ls][j], 2));
					}
					lre[j] = (float) Math.sqrt(1 / set_sum);
				}

				float[] sigRat = ima.getNormalizedSignalRatioLOG(-1, false,
						false, true, true);

				x[p] = new float[sigRat.length];

				// A probe whose ratio or combined error is a bad number gets 0, so it lands at the
				// centre of the z-score scale rather than at an extreme.
				for (int q = 0; q < sigRat.length; q++) {
					if (!MathUtil.isBadNum(sigRat[q])
							&& !MathUtil.isBadNum(lre[q])) {
						x[p][q] = sigRat[q] / lre[q];
					} else {
						x[p][q] = 0.0f;
					}
				}

			} catch (Exception be) {
				// When any step for an array throws, that array gets an all-zero row sized by the
				// non-replicated feature count, and the other arrays carry on.
				x[p] = new float[maArray[p].getArray().getDesign()
						.getNoOfFeatures()];
			}

		}

		objLogger.debug("Finished PDPD.computeX()");
		return x;
	}

	// True when either signal is negative or not a valid number
	private boolean flagProbe(float red, float green) {
		if (red < 0 || MathUtil.isBadNum(red) || green < 0 || MathUtil.isBadNum(green)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Linear interpolation at y between (x0, y0) and (x1, y1), computed in double. For example, x0
	 * = 0, x1 = 10, y0 = 2, y1 = 4 and y = 5 give (4*5 + 2*5)/10 = 3. Equal x0 and x1 divide by
	 * zero and yield an infinite or NaN result.
	 */
	public static double LinearInterpolation(int x0, int x1, double y0,
			double y1, int y) {

		double z = 0;

		z = ((y1 * ((y - x0)) + y0 * ((x1 - y)))) / (x1 - x0);

		return z;
	}

}
