/*
 * Detects bound-region events along each array's probes by combining each probe's error-scaled log
 * ratio with those of its nearby neighbours. processStep computes X per array in computeX, then
 * averages it with neighbours whose midpoints lie within maxDistBetnNeighbours to get xBar. It
 * standardises X and xBar by their own mean and deviation, turns the z-scores into p-bar values
 * through Gaussian.normalRight, and lets computeIsBoundRegion mark each probe. All per-probe
 * arrays are then cut per chromosome into one EventResult per array. The thresholds are instance
 * fields that updateVariables overwrites from modelParams, so values from one call stay in effect
 * for later calls.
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
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class NeighbourhoodModel implements Step {
	private static Logger objLogger = Logger.getLogger(NeighbourhoodModel.class
			.getName());

	private static final int defaultMaxDistBetnNeighbours = 1000;

	/**
	 * This is the largest distance between probe midpoints, in the units of the design's Start and
	 * Stop columns, at which two adjacent probes still count as neighbours.
	 */
	protected int maxDistBetnNeighbours = defaultMaxDistBetnNeighbours;

	private static final float defaultMaxPvalueForNeighboursInBoundRegion = 0.005f;

	/**
	 * A neighbour's p-bar must be below this value to count towards
	 * numNeighboursRequiredForBoundRegion.
	 */
	protected float maxPvalueForNeighboursInBoundRegion = defaultMaxPvalueForNeighboursInBoundRegion;

	private static final float defaultMaxPbarForCentralProbeInBoundRegion = 0.001f;

	protected float maxPbarForCentralProbeInBoundRegion = defaultMaxPbarForCentralProbeInBoundRegion;

	private static final int defaultNumNeighboursRequiredForBoundRegion = 1;

	protected int numNeighboursRequiredForBoundRegion = defaultNumNeighboursRequiredForBoundRegion;

	private static final float defaultCentreProbePvalue = 0.001f;

	/**
	 * This value is used only in the fallback rule of computeIsBoundRegion, together with
	 * flankingProbePvalues, when too few neighbours pass maxPvalueForNeighboursInBoundRegion.
	 */
	protected float centreProbePvalue = defaultCentreProbePvalue;

	private static final float defaultFlankingProbePvalues = 0.100f;

	protected float flankingProbePvalues = defaultFlankingProbePvalues;

	@Override
	public Object processStep(Object inputObj) throws CGHException {
		// This single-argument Step method does no work and always returns null; the processing is
		// done by the three-argument overload.
		return null;
	}

	public Object processStep(MicroArrayInfo[] infoArray,
			AbstractResults results, HashMap modelParams) throws CGHException {
		if (infoArray == null || infoArray.length == 0) {
			objLogger
					.debug("No arrays found in the given experiment. Hence returning NULL.");
			return null;
		} // end if : no microarray

		// When modelParams is given, all six keys must be present as strings. A missing key makes
		// the parse throw, and that exception leaves this method before any array is processed.
		if (modelParams != null)
			updateVariables(modelParams);

		CGHUtil.setProgressMessage("Event Detection Results: ",
				3);
		// Any AbstractResults passed in must be an EventResults, because it is cast to that type
		// before the method returns.
		if (results == null) {
			results = new EventResults();
		} // end if : results is null

		for (int i = 0; i < infoArray.length; i++) {
			try {

				// works for both combined and single arrays

				IMicroArray microArray = infoArray[i].getArray();
				float[] X = null;
				// A failure while computing X is only logged, and the array is then skipped below
				// while the loop moves on. An exception elsewhere in the outer try ends the whole
				// step.
				try {
					X = this.computeX(infoArray[i]);
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error((Object) new CGHException(
							1000, e));
				} // end try-catch : given x is null

				if (X == null) {
					objLogger.fatal("Unable to computeX for "
							+ microArray.getName());
				} else {

					Design design = null;

					// A combined array takes its probe layout from the design of its first
					// component.
					if (microArray instanceof CombinedMicroArray) {
						CombinedMicroArray combinedMicroArray = (CombinedMicroArray) microArray;
						List microArrayInfos = combinedMicroArray
								.getMicroArrayInfoList();

						MicroArrayInfo info = (MicroArrayInfo) microArrayInfos
								.get(0);

						design = info.getArray().getDesign();
					} else if (microArray instanceof MicroArray) {
						design = microArray.getDesign();
					} // end if :

					if (design == null) {
						objLogger.fatal("Cannot get design for microarray: "
								+ microArray.getName());
					} else {

						ArrayList starts = null;
						ArrayList stops = null;
						try {
							starts = design.getData("Start");

							stops = design.getData("Stop");
						} catch (IncompleteImportException e) {
							e.printStackTrace();
						}

						float[] xBar = new float[starts.size()];
						float[] zScoreXBar = new float[starts.size()];
						float[] pBarXBar = new float[starts.size()];

						float[] zScoreX = new float[starts.size()];
						float[] pBarX = new float[starts.size()];
						boolean[] isBoundRegion = new boolean[starts.size()];

						// Probes are taken in design order. Position ind-1 or ind+1 is used only
						// when the distance test passes; otherwise that side is NaN and left out
						// of the sum.
						for (int ind = 0; ind < starts.size(); ind++)
						{
							float left = isNeighbourToLeft(ind, starts, stops,
									maxDistBetnNeighbours) ? X[ind - 1]
									: Float.NaN;
							float centre = X[ind];
							float right = isNeighbourToRight(ind, starts,
									stops, maxDistBetnNeighbours) ? X[ind + 1]
									: Float.NaN;

							xBar[ind] = computeXbar(left, centre, right);
						} // end for : each probe

						float meanOfXBar = MathUtil.calcMean(xBar, true);
						float stddevOfXBar = MathUtil.calcStd(xBar, true);

						float meanOfX = MathUtil.calcMean(X, true);
						float stddevOfX = MathUtil.calcStd(X, true);

						String statsStr = microArray.getName()
								+ "   #meanX: " + meanOfX + "   stddevX: "
								+ stddevOfX + "   meanXBar: " + meanOfXBar
								+ "   stddevXBar:" + stddevOfXBar;

						objLogger.debug(statsStr);
						CGHUtil.setProgressMessage("     " + statsStr,
								3);
						// X and XBar are standardized with their own mean and stddev
						for (int ind = 0; ind < starts.size(); ind++) {
							// A zero standard deviation makes these z-scores infinite or NaN under
							// float arithmetic.
							zScoreXBar[ind] = (xBar[ind] - meanOfXBar)
									/ stddevOfXBar;
							pBarXBar[ind] = (float) Gaussian
									.normalRight(zScoreXBar[ind]);

							zScoreX[ind] = (X[ind] - meanOfX) / stddevOfX;
							pBarX[ind] = (float) Gaussian
									.normalRight(zScoreX[ind]);

							// Each pass decides probe ind-1, because its right neighbour's
							// pBarX[ind] has only just been computed. Since this starts at ind 2
							// and the loop stops at the last index, the first and last probes keep
							// the default false.
							if (ind > 1 && ind < starts.size()) {
								// NBHD model needs p(left), p(centre),
								// p(right), p-bar(centre)
								isBoundRegion[ind - 1] = computeIsBoundRegion(
										isNeighbourToLeft(ind - 1, starts, stops,
												maxDistBetnNeighbours) ? pBarX[ind - 2]
												: Float.NaN, pBarX[ind - 1],
										isNeighbourToRight(ind - 1, starts, stops,
												maxDistBetnNeighbours) ? pBarX[ind]
												: Float.NaN, pBarXBar[ind - 1]);
							}
						} // end for : each probe

						EventResult eventResult = new EventResult();
						eventResult.setArrayID(microArray.getId());
						eventResult.setMicroArray(microArray);

						String[] chrNames = design.getChrNames();
						// Holds the start index of each chromosome in the flat probe arrays, which
						// split1DTo2D uses to cut them into per-chromosome rows. The replicated
						// index is taken in replicate mode, matching the replicated length used in
						// computeX.
						int[] startIndRefs = new int[chrNames.length];
						float[][] ipValues = new float[chrNames.length][];
						for (int ind = 0; ind < chrNames.length; ind++) {
							if (Design.isReplicateOn()) {
								startIndRefs[ind] = design
										.getReplicatedStartIndexForChr(chrNames[ind]);
							} else {

								startIndRefs[ind] = design
										.getStartIndexForChr(chrNames[ind]);
							}
							ipValues[ind] = microArray
									.getNormalizedSignalRatio(-1,
											chrNames[ind], false, false, true,
											true);

						} // end for : each chromosome
						eventResult.setInputValue(ipValues);

						eventResult.setIsBoundRegion(CGHUtil.split1DTo2D(
								isBoundRegion, startIndRefs));

						eventResult.setXBar(CGHUtil.split1DTo2D(xBar,
								startIndRefs));

						eventResult.setPBarX(CGHUtil.split1DTo2D(pBarX,
								startIndRefs));
						eventResult.setPBarXBar(CGHUtil.split1DTo2D(pBarXBar,
								startIndRefs));

						eventResult.setZScoreX(CGHUtil.split1DTo2D(zScoreX,
								startIndRefs));
						eventResult.setZScoreXBar(CGHUtil.split1DTo2D(
								zScoreXBar, startIndRefs));

						eventResult.setX(CGHUtil.split1DTo2D(X, startIndRefs));
						results.addResult(eventResult);

						// Caches are cleared only after every value the result needs has been
						// read.
						if (CGHUtil.isWorkflowMode()) {
							// release cached data of the array and its design
							((MicroArrayBase) microArray).clearCache();

							microArray.getDesign().flush();
						}
					} // end if : design is null
				} // end if : X is null
			} catch (Exception e) {
				// Wrapping and rethrowing stops the loop, so later arrays in infoArray get no
				// result.
				objLogger.fatal(new CGHException(1000,
						e).toString());

				e.printStackTrace();
				throw new CGHException(1000, e);
			} // end try-catch

		} // end for : each microarray
		((EventResults) results)
				.setNormalizationScaffolding(NormalizationScaffolding
						.getInstance());
		return results;
	} // end method : processStep(...)

	private void updateVariables(HashMap modelParams) {
		this.maxDistBetnNeighbours = Integer
				.parseInt((String) modelParams.get("maxDistBetnNeighbours"));
		this.maxPbarForCentralProbeInBoundRegion = Float
				.parseFloat((String) modelParams
						.get("maxPbarForCentralProbeInBoundRegion"));
		this.centreProbePvalue = Float.parseFloat((String) modelParams
				.get("centreProbePvalue"));
		this.flankingProbePvalues = Float.parseFloat((String) modelParams
				.get("flankingProbePvalues"));
		this.numNeighboursRequiredForBoundRegion = Integer
				.parseInt((String) modelParams
						.get("numNeighboursRequiredForBoundRegion"));
		this.maxPvalueForNeighboursInBoundRegion = Float
				.parseFloat((String) modelParams
						.get("maxPvalueForNeighboursInBoundRegion"));

	}

	/**
	 * Decides whether the centre probe lies in a bound region, from the
	 * p-values of the probe and its neighbours.
	 * 
	 * @param left p-value of the left neighbour
	 * @param centre p-value of the centre probe
	 * @param right p-value of the right neighbour
	 * @param ccc p-bar value of the centre probe
	 * @return true if the centre probe is in a bound region
	 */
	protected boolean computeIsBoundRegion(float left, float centre,
			float right, float ccc) {

		// NaN neighbour values fail every comparison, so a missing neighbour never counts. With
		// the defaults, ccc 0.0005 and left 0.003 give nnn 1, which meets the requirement of 1 and
		// returns true. With nnn 0, a centre of 0.0008 and a right of 0.05 still return true
		// through the fallback.
		int nnn = 0;
		if (left < this.maxPvalueForNeighboursInBoundRegion)
			nnn++;

		if (right < this.maxPvalueForNeighboursInBoundRegion)
			nnn++;

		return ccc < this.maxPbarForCentralProbeInBoundRegion

		// enough significant neighbours
		&& (nnn >= this.numNeighboursRequiredForBoundRegion
		// otherwise the centre probe needs a very low value
		// and at least one flanking probe a low value
				|| (centre < this.centreProbePvalue
				&& (left < this.flankingProbePvalues || right < this.flankingProbePvalues)));

	}

	private float computeXbar(float left, float centre, float right) {
		float xBar;
		// The sum is always divided by 3 whatever the number of neighbours present. A lone probe
		// with X 3 gets xBar 1, while one with two neighbours of 3 gets 3.
		if (Float.isNaN(left) && Float.isNaN(right))
			xBar = centre / 3.0f;
		else if (Float.isNaN(left))
			xBar = (centre + right) / 3.0f;
		else if (Float.isNaN(right))
			xBar = (left + centre) / 3.0f;
		else
			xBar = (left + centre + right) / 3.0f;
		return xBar;
	}

	protected boolean isNeighbourToLeft(int location, ArrayList starts,
			ArrayList stops, int maxDist) {
		// Distance is measured between midpoints. For probe 100-160 (midpoint 130) and left probe
		// 0-60 (midpoint 30), the distance is 100, which makes it a neighbour under the default
		// limit of 1000.
		if (location <= 0)
			return false;

		double start = ((Integer) starts.get(location)).intValue();
		double leftStart = ((Integer) starts.get(location - 1)).intValue();
		double end = ((Integer) stops.get(location)).intValue();
		double leftEnd = ((Integer) stops.get(location - 1)).intValue();
		double middle = (start + end) / 2.;
		double leftMiddle = (leftStart + leftEnd) / 2.;
		double dist = Math.abs(middle - leftMiddle);

		if (dist <= maxDist)
			return true;

		return false;
	}

	protected boolean isNeighbourToRight(int location, ArrayList starts,
			ArrayList stops, int maxDist) {
		// The last probe has no right neighbour; for every other probe the same midpoint test as
		// isNeighbourToLeft applies.
		if (location >= starts.size() - 1)
			return false;

		double start = ((Integer) starts.get(location)).intValue();
		double rightStart = ((Integer) starts.get(location + 1)).intValue();
		double end = ((Integer) stops.get(location)).intValue();
		double rightEnd = ((Integer) stops.get(location + 1)).intValue();
		double middle = (start + end) / 2.;

		double rightMiddle = (rightStart + rightEnd) / 2.;
		double dist = Math.abs(rightMiddle - middle);
		if (dist <= maxDist)
			return true;

		return false;

	}

	// log ratio of each probe divided by its combined log ratio error
	private float[] computeX(MicroArrayInfo microarrayInfo)
			throws CGHException, IncompleteImportException, Exception {
		float[] maRatio =null;
		objLogger.debug("Started NeighbourhoodModel.computeX()");

		IMicroArray microArray = microarrayInfo.getArray();
		Design design = null;
		ArrayList<MicroArrayInfo> microArrayInfoList = null;

		// For a combined array, every component contributes its error array; a single array
		// contributes only its own.
		if (microArray instanceof CombinedMicroArray) {
			CombinedMicroArray combinedMicroArray = (CombinedMicroArray) microArray;
			List microArrayInfos = combinedMicroArray.getMicroArrayInfoList();

			design = ((MicroArrayInfo) microArrayInfos.get(0)).getArray()
					.getDesign();

			microArrayInfoList = (ArrayList<MicroArrayInfo>) combinedMicroArray
					.getMicroArrayInfoList();

		} else if (microArray instanceof MicroArray) {

			design = microArray.getDesign();

			microArrayInfoList = new ArrayList<MicroArrayInfo>();
			microArrayInfoList.add(microarrayInfo);

		} // end if : instance of combined array

		if (design == null) {
			objLogger
					.debug("Cannot get design for microarray. Hence returning NULL.");
			return null;
		} // end if : design is null

		float[] variance = null;
		if (Design.isReplicateOn()) {
			variance = new float[design.getNoOfFeaturesAfterReplication()];
		} else {
			variance = new float[design.getNoOfFeatures()];
		} // end if : isReplicateOn

		float[][] varianceList = new float[microArrayInfoList.size()][];
		for (int i = 0; i < varianceList.length; i++) {
			MicroArrayInfo microarrayinfo = microArrayInfoList
					.get(i);
			varianceList[i] = microarrayinfo.getArray().getLogRatioError();
		} // end for : each microarrayInfo

		// The component errors are combined by inverse variance. Errors of 2 and 2 give a sum of
		// 0.5 and a combined error of sqrt(2), about 1.41, while a single array keeps its own
		// error.
		for (int i = 0; i < variance.length; i++) {
			float sum = 0;
			for (int j = 0; j < varianceList.length; j++) {
				sum += 1 / Math.pow(varianceList[j][i], 2);
			} // end for : each variance arrray

			variance[i] =(float) Math.sqrt(1f / sum);
		} // end for : each replicated probe

		float[] logRatios = microArray.getNormalizedSignalRatioLOG(-1, false,
				false, true, true);
		maRatio = new float[logRatios.length];

		for (int i = 0; i < logRatios.length; i++) {
			// Probes whose log ratio or combined error is rejected by MathUtil.isBadNum get an X
			// of 0 rather than NaN, so they still take part in the neighbour averages.
			if (!MathUtil.isBadNum(logRatios[i])
					&& !MathUtil.isBadNum(variance[i]))
				maRatio[i] = logRatios[i] / variance[i];
			else
				maRatio[i] = 0;
		} // end for : each logratio (replicated or not)

		objLogger.debug("Finished NeighbourhoodModel.computeX()");

		return maRatio;
	}

}
