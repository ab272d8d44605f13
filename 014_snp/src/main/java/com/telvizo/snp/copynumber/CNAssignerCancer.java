/*
 * Calls copy numbers from a distribution of log-ratio values by finding peaks in its density and
 * mapping each peak, probe and interval to a copy-number level. compute() first builds a kernel
 * density and its peaks, then assignCNtoPeaks labels the peaks relative to the tallest one, taken
 * as CN 2, with a linear-ratio slope. perturb refines those labels, and updatePeaks fits one
 * gaussian per peak and keeps the peaks that match the fitted components. The fields peaks,
 * gaussians, xpeaks, ypeaks and netLRslope hold this result for the later calls, so compute must
 * run before getPeakCNs, assignCNforAutosomes, assignCNforAberrations and assignCNforRegions.
 * assignCNforAutosomes returns per-probe probabilities over CN levels, while the interval methods
 * write a cn onto each Interval.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.PeakFinder;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.gcCorrection.RobustRegression;
import com.telvizo.snp.misc.FitType;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A peak finding algorithm used to detect peaks in a distribution and to call
 * Copy Numbers for them.
 *
 * This module takes the input (CGH) distribution and estimates it using KDE,
 * then looks for peaks in the distribution and calls Copy Numbers for the
 * peaks. After that the distribution is estimated again using a gaussian
 * mixture model and the peaks are updated from the estimated gaussians.
 */
public class CNAssignerCancer implements IAssigner, Serializable {

	private static final long serialVersionUID = 11523265L;
	private static Logger objLogger = Logger.getLogger(CNAssignerCancer.class.getName());
	/**
	 * determines if the sample is of male gender
	 */
	private boolean isMaleSample = false;

	/**
	 * The peaks of the distribution
	 */
	private CombinedPeaks peaks;

	/**
	 * The x coordinate of the (CGH ) distribution
	 */
	private float[] xpeaks = null;

	/**
	 * The y coordinate of the (CGH ) distribution
	 */
	private float[] ypeaks = null;
	/**
	 * Set once ComputeForAutosomes has built the density and peaks; later compute calls then reuse
	 * them, and getxPeaks/getyPeaks throw until it is true.
	 */
	private boolean isComputed = false;

	/**
	 * Has the peak finding and CN assigned ??
	 */
	private boolean arePeaksAssignedCN = false;

	/**
	 * The gaussian componets
	 */
	private GaussParams[] gaussians = null;

	/**
	 * Maximum number of iterations allowed in gaussian mixture model
	 */
	private int maxIteration = 1000000;

	/**
	 * Returned by getCloneFraction; the methods here leave it at -1.
	 */
	private float cloneFrac = -1;

	/**
	 * Use all the chromosome to call the peaks.
	 */
	public boolean useallChr = true;
	/**
	 * Length of the array last passed to compute; assignCNforAberrations divides interval lengths
	 * by it to get a weight for a new gaussian.
	 */
	private int totalProbes = 0;

	/**
	 * Base of the tallest peak, captured by assignCNtoPeaks while isShifted is false;
	 * setShifted(true) and any later assignCNtoPeaks call set it back to 0.
	 */
	private float peak2correction = 0;

	/**
	 * Stored by the constructor and compared in equals.
	 */
	private float minAneuploidFraction = 0.5f;

	private float[] forcePloidy = null;
	/**
	 * Linear-ratio change for a copy-number change of 2, as in CN = 2*(ratio - intercept)/slope +
	 * 2. updatePeaks overwrites it with the slope stored on the final peaks, and it is the
	 * fallback slope in assignCNforAutosomes and assignCNforAberrations.
	 */
	public float netLRslope = 0.93562984f;

	/**
	 * Starting slope for assignCNtoPeaks; it also turns the clone limit into the log-ratio radii
	 * around the CN 2 peak.
	 */
	float defaultSlope = 0.93562984f;
	private boolean isShifted = false;
	/**
	 * Spread set by setDLR or setDLRS; assignCNforRegions turns it into (dlrs/0.025)^2, which
	 * limits how much short intervals widen the gaussians.
	 */
	private float dlrs = 0;
	/**
	 * Total length of the intervals that share the longest interval's nearest level, recorded by
	 * the first assignCNforRegions.
	 */
	private int noOfProbesInPeak2 = 1;

	private GaussParams[] virtualDiploid = null;
	private GaussParams[] nonDipSnpFits = null;
	/**
	 * When true, assignCNforRegions and getPeak2correction choose their reference peak by height
	 * instead of by the CN 2 label.
	 */
	private boolean isVirtualDiploid = false;
	private HashMap<String, Object> snpPlotMap = null;
	/**
	 * A value of 3, together with isVirtualDiploid, moves the extrapolated levels in
	 * assignCNforRegions up by one copy.
	 */
	private int bestPloidy = 2;

	public CNAssignerCancer() {
	}

	/**
	 * Resets the computation flags and the shift state; the clone limit that drives peak labelling
	 * is the one later passed to compute.
	 */
	public CNAssignerCancer(float clonelimit, int maxIterations, float minAneuploid) {
		isComputed = false;
		arePeaksAssignedCN = false;
		maxIteration = maxIterations;
		minAneuploidFraction = minAneuploid;
		isShifted = false;
		isMaleSample = false;
		peak2correction = 0;

	}

	/**
	 * The order of steps matters: ComputeForAutosomes fills xpeaks, ypeaks and peaks,
	 * assignCNtoPeaks labels and fits them, and only then is arePeaksAssignedCN set, which lets
	 * getPeakCNs stop throwing. A second call reuses the first density because isComputed stays
	 * true, but it labels the peaks it already holds again.
	 */
	@Override
	public void compute(float[] array, int piTrim, int piWinSZ, float clonelimit) throws Exception {
		totalProbes = array.length;
		ComputeForAutosomes(array, piTrim, piWinSZ);
		assignCNtoPeaks(clonelimit);
		arePeaksAssignedCN = true;

	}

	@Override
	public CombinedPeaks getPeaks() {
		return peaks;

	}

	/**
	 * Passing true zeroes peak2correction and makes assignCNtoPeaks skip capturing the tallest
	 * peak's base.
	 */
	public void setShifted(boolean isShifted2) {
		if (isShifted2) {
			peak2correction = 0;
		}
		isShifted = isShifted2;
	}

	@Override
	public void setPloidy(float[] Allowed_Ploidy_Levels) {
		forcePloidy = Allowed_Ploidy_Levels;
	}

	@Override
	public void setDLR(float dlr) {
		dlrs = dlr;

	}

	@Override
	public GaussParams[] getGaussians() {

		return gaussians;
	}

	@Override
	public void setGaussians(GaussParams[] fits) {
		gaussians = fits;

	}

	@Override
	public void setPeaks(CombinedPeaks cnPeaks) {
		peaks = cnPeaks;

	}

	/**
	 * Returns one row per value in SNP_LRs: probabilities for CN levels 0 to maxChromosome-1, then
	 * the top probability and its column. Fitted gaussians go into the slot of their CN, missing
	 * levels get means extrapolated with the slope best2, and the weights of the empty levels come
	 * from the density left over after removing the fitted ones. Each row is the probe's posterior
	 * under that mixture. Needs compute to have run, since getPeakCNs throws before that.
	 */
	@Override
	public float[][] assignCNforAutosomes(float[] SNP_LRs) throws Exception {

		float[] allCNs = getPeakCNs();
		// With a single peak the max call is skipped and that peak's CN is taken as the largest.
		float maxCN = allCNs[0];
		if (allCNs.length > 1) {
			maxCN = FinderUtils.max(allCNs);
		}

		// LastGaussian is one past the last peak whose CN is above 0, so trailing CN 0 peaks are
		// left out. gaussians and peak CNs are paired by position, and at least one peak must have
		// a CN above 0.
		List<Integer> cnIndex = FinderUtils.findIndices(allCNs, 0f, FinderUtils.CompareCondition.Greater);
		int LastGaussian = cnIndex.get(cnIndex.size() - 1) + 1;

		float[] CNs = new float[LastGaussian];
		System.arraycopy(allCNs, 0, CNs, 0, CNs.length);
		// Two levels beyond the largest CN are kept. For example, a largest CN of 4 gives levels 0
		// to 5, and with the two summary columns each row has 8 columns.
		int maxChromosome = (int) Math.ceil(maxCN) + 2;
		// the last 2 columns hold the top probability and its CN index
		float[][] CopyNumber = new float[SNP_LRs.length][maxChromosome + 2];
		// Every cell starts at -1. Probes whose value is exactly 0 are skipped by the posterior
		// pass below, so their level columns stay -1 unless the low-density handling fills them.
		for (int i = 0; i < CopyNumber.length; i++) {
			CopyNumber[i] = new float[maxChromosome + 2];
			for (int j = 0; j < maxChromosome + 2; j++) {
				CopyNumber[i][j] = -1;

			}
		}

		GaussParams[] gauss = new GaussParams[maxChromosome];
		float sumChr = 0;

		List<Float> sigmas = new ArrayList<Float>();
		List<Float> mean = new ArrayList<Float>();
		List<Float> coeff = new ArrayList<Float>();

		// These lists are indexed by CN level, not by peak, so a zero width means no fitted
		// gaussian sits at that level.
		for (int i = 0; i < maxChromosome; i++) {
			mean.add(0f);
			sigmas.add(0f);
			coeff.add(0f);
		}
		// If two peaks carry the same CN, the later one overwrites the earlier one in that slot.
		for (int k = 0; k < LastGaussian; k++) {

			gauss[(int) CNs[k]] = gaussians[k];
			sumChr = sumChr + gaussians[k].getCoeff();
			sigmas.set((int) CNs[k], gaussians[k].getSigma());
			mean.set((int) CNs[k], gaussians[k].getMean());
			coeff.set((int) CNs[k], gaussians[k].getCoeff());

		}

		List<Float> sigmas1 = new ArrayList<Float>();
		List<Float> mean1 = new ArrayList<Float>();

		// sigmas1 leaves out level 0 and the last level. Its nonzero positions, shifted by one,
		// are the interior CN levels that have a fitted width.
		if (sigmas.size() > 1) {
			sigmas1 = sigmas.subList(1, sigmas.size() - 1);
			mean1 = mean.subList(1, mean.size() - 1);
		} else {
			sigmas1 = sigmas;
			mean1 = mean;
		}

		List<Integer> indices = FinderUtils.scalarAddInt(FinderUtils.findIndices(sigmas1, 0f, FinderUtils.CompareCondition.NotEqual), 1f);

		float best2;
		float sigma2 = sigmas.get(0);
		GaussParams best2Ref = gauss[2];

		float m = 0;

		// With two or fewer fitted interior levels, the slope falls back to netLRslope. Otherwise
		// it is measured from the first three level means.
		if (indices == null || indices.size() <= 2) {
			best2 = netLRslope;

			if ((best2Ref == null || best2Ref.getSigma() == 0)) {
				if (indices != null && indices.size() > 0) {
					try {
						// When CN 2 has no fitted gaussian, its mean is built from the lowest
						// fitted level L as log2(|2^mean_L + (3 - L)*best2/2|), and L's width is
						// reused. If a lookup goes out of range, level 0's values are used
						// instead.
						m = FinderUtils.log2(Math.abs(Math.pow(2, mean.get(indices.get(0))) + (3 - indices.get(0)) * best2 / 2));

						sigma2 = sigmas.get(indices.get(0));
					} catch (Exception e) {
						m = mean.get(0);
						sigma2 = sigmas.get(0);
					}
				}
				best2Ref = new GaussParams(m, sigma2, 1);

				gauss[2] = best2Ref;
			}

		} else {

			// The means of levels 0 and 1 are turned into linear ratios relative to level 2, their
			// gap is doubled and then divided by the CN gap between the first two fitted levels.
			// For example, means -2, -1 and 0 with fitted levels 1 and 2 give 2*(0.5 - 0.25)/1 =
			// 0.5.
			best2 = (float) (2 * (Math.pow(2, (mean.get(1) - mean.get(2))) - Math.pow(2, (mean.get(0) - mean.get(2)))) / (indices.get(1) - indices.get(0)));

			if (best2Ref == null || best2Ref.getSigma() == 0) {
				try {
					m = FinderUtils.log2(Math.abs(Math.pow(2, mean.get(indices.get(0))) + (3 - indices.get(0)) * best2 / 2));

					sigma2 = sigmas.get(indices.get(0));
				} catch (Exception e) {
					m = mean.get(0);
					sigma2 = sigmas.get(0);
					System.out.println(" fit lsit  out of range");
				}

				best2Ref = new GaussParams(m, sigma2, 1);

				gauss[2] = best2Ref;
			}

			// Runs again only when the width just given to CN 2 is itself zero.
			if (best2Ref == null || best2Ref.getSigma() == 0) {
				if ((indices != null && indices.size() > 0)) {
					try {
						m = FinderUtils.log2(Math.abs(Math.pow(2, mean.get(indices.get(0))) + (3 - indices.get(0)) * best2 / 2));

						sigma2 = sigmas.get(indices.get(0));
					} catch (Exception e) {
						m = mean.get(0);
						sigma2 = sigmas.get(0);
						System.out.println(" fit is  out of range");
					}

				}

				best2Ref = new GaussParams(m, sigma2, 1);

				gauss[2] = best2Ref;
			}

		}

		// The slope derived here replaces the one stored on peaks, so later getBestSlope calls,
		// including those in assignCNforAberrations, see it.
		peaks.setBestSlope(best2);

		// Makes sure a level 2 entry exists in the lists before empty levels are filled.
		if (sigmas.size() <= 2) {
			sigmas.add(sigmas.get(0));
			mean.add(m);
		}
		List<Float> mean2 = new ArrayList<Float>();
		List<Float> sigma = new ArrayList<Float>();
		for (int i = 1; i < mean.size(); i++) {
			mean2.add(mean.get(i));
			sigma.add(sigmas.get(i));
		}
		// Levels 1 and up with zero width have no fitted gaussian. Each one gets a zero-weight
		// gaussian placed (level - 2)*best2/2 away from the CN 2 mean on the linear scale. For
		// example, a CN 2 mean of 0 and best2 of 0.9 put CN 3 at log2(1.45) ≈ 0.536.
		List<Integer> indices2 = FinderUtils.scalarAddInt(FinderUtils.findIndices(sigma, 0f, FinderUtils.CompareCondition.Equal), 1f);

		for (int i = 0; i < indices2.size(); i++) {
			float m1 = FinderUtils.log2(Math.abs(Math.pow(2, best2Ref.getMean()) + (indices2.get(i) - 2) * best2 / 2));

			float s1 = best2Ref.getSigma();
			// If the level lies past the end of the arrays, the exception is caught and the mean
			// and width are only appended to the lists.
			try {
				gauss[indices2.get(i)] = new GaussParams(m1, sigmas.get(2), 0);
				mean.set(indices2.get(i), m1);
				sigmas.set(indices2.get(i), s1);
			} catch (Exception e) {
				mean.add(m1);
				sigmas.add(s1);
			}
		}

		// A CN 0 level without a gaussian gets a wide component half a slope below CN 1 on the
		// linear scale, floored at ratio 0.125. Its width is the larger of twice CN 1's width and
		// 0.3 of the gap between the CN 1 and CN 2 means.
		if ((gauss[0] == null || gauss[0].getSigma() == 0)) {
			if (sigmas.size() > 2 && gauss.length > 2 && mean.size() > 2) {
				m = FinderUtils.log2(Math.max(0.125, Math.pow(2, mean.get(1)) - best2 / 2));

				sigma2 = (float) Math.max(2 * sigmas.get(1), 0.3 * (mean.get(2) - mean.get(1)));
			} else {
				m = best2Ref.getMean();
				sigma2 = best2Ref.getSigma();

			}
			gauss[0] = new GaussParams(m, sigma2, 0);
			mean.set(0, m);
			sigmas.set(0, sigma2);
		}

		List data = null;
		try {
			float[] arr = new float[SNP_LRs.length];
			for (int k = 0; k < arr.length; k++) {
				arr[k] = SNP_LRs[k];
			}
			Arrays.sort(arr);

			// size of the gaussian kernels
			float b = 2 / (float) ((FinderUtils.calcIQR(arr, 25f)) / (2 * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.5)));

			int kernelSize = (int) Math.min(12, Math.max(8, b));

			data = FinderUtils.getXYforPdf(SNP_LRs, kernelSize);

		} catch (Exception e) {
			if (data == null || data.size() == 0) {
				for (int i = 0; i < CopyNumber.length; i++) {
					for (int k = 0; k < CopyNumber[i].length; k++) {
						CopyNumber[i][k] = 2;
					}

				}
				return CopyNumber;

			} else {
				e.printStackTrace();
				throw e;
			}
		}

		float[] xvals = (float[]) data.get(0);
		float[] inty = (float[]) data.get(1);
		// dx is the median grid step; it turns sums of residual density into areas.
		float dx = FinderUtils.calcMedian(FinderUtils.diff(xvals, 1));

		float[] sy = inty;
		float[] dataProb;
		List<Float> weights = new ArrayList<Float>();

		for (int k = 0; k < gauss.length; k++) {
			// missing CN levels take the parameters of the next lower level
			int f = k;
			// The walk down always stops by level 0, because level 0 was filled just above.
			while (gauss[f] == null)
				f--;
			gauss[k] = gauss[f];
			float m1 = gauss[k].getMean();
			float s1 = gauss[k].getSigma();
			weights.add(gauss[k].getCoeff());
			for (int i = 0; i < sy.length; i++) {

				// Removes each component's contribution from the density; the residual
				// is used below to weigh levels that had no fitted coefficient.
				sy[i] = sy[i] - gauss[k].getCoeff() * (float) Gaussian.normpdf(xvals[i], m1, s1);

			}

		}
		// Levels whose weight is exactly 0, which are the extrapolated ones, get the absolute
		// residual area between the midpoints to their neighbouring means. The first level starts
		// at grid index 1 and the last runs to the end of the grid.
		List<Integer> areaFrac = FinderUtils.findIndices(weights, 0f, FinderUtils.CompareCondition.Equal);
		for (int g = 0; g < areaFrac.size(); g++) {
			int im = areaFrac.get(g);
			float[] integr;
			int start;
			int end;
			if (im == 0) {
				start = 1;
			} else {
				start = FinderUtils.findIndexFirst(xvals, .5f * (gauss[im - 1].getMean() + gauss[im].getMean()), FinderUtils.CompareCondition.Greater);

			}
			if (im == gauss.length - 1) {
				end = xvals.length - 1;
			} else {
				List<Integer> endtmp = FinderUtils.findIndices(xvals, .5f * (gauss[im + 1].getMean() + gauss[im].getMean()), FinderUtils.CompareCondition.Lesser);
				if (endtmp.size() > 0) {
					end = endtmp.get(endtmp.size() - 1);
				} else {
					// If no grid point lies below the upper midpoint, the slice is reduced to the
					// single start sample.
					end = start;
				}
			}

			integr = new float[end - start + 1];
			System.arraycopy(sy, start, integr, 0, integr.length);

			float integral = dx * FinderUtils.sum(integr);
			weights.set(im, Math.abs(integral));
		}

		// Weights are rescaled to sum to 1; a null entry counts as 0.
		float total = FinderUtils.sum(weights);
		for (int k = 0; k < weights.size(); k++) {
			Float get = weights.get(k);
			if (get == null) {
				get = new Float(0);
			}
			weights.set(k, get / total);
		}

		// dataProb is the mixture density at each probe. Levels 1 and up are summed into dpb and
		// CN 0 is added last; a zero width is replaced by 1 so the normal pdf stays finite.
		dataProb = new float[SNP_LRs.length];
		float dpb[] = new float[SNP_LRs.length];
		float coeffmNorm = weights.get(0);
		float meanNorm = gauss[0].getMean();
		float scalesNorm = gauss[0].getSigma();
		for (int i = 1; i < gauss.length; i++) {
			float mean3 = gauss[i].getMean();
			float sigma3 = gauss[i].getSigma();
			float coeff3 = weights.get(i);
			// gauss entries are the same GaussParams objects as the gaussians field, so setting
			// the coefficient here also changes the fitted components held by this assigner.
			gauss[i].setCoeff(coeff3);
			for (int j = 0; j < dpb.length; j++) {
				if (sigma3 == 0) {
					sigma3 = 1;
				}
				dpb[j] = (float) (dpb[j] + gauss[i].getCoeff() * Gaussian.normpdf(SNP_LRs[j], mean3, sigma3));

			}
		}

		for (int j = 0; j < dpb.length; j++) {
			if (scalesNorm == 0) {
				scalesNorm = 1;
			}
			dataProb[j] = (float) (dpb[j] + coeffmNorm * Gaussian.normpdf(SNP_LRs[j], meanNorm, scalesNorm));

		}
		// Probes whose value is exactly 0 get no posterior row from this pass.
		List<Integer> signOK = FinderUtils.findIndices(SNP_LRs, 0f, FinderUtils.CompareCondition.NotEqual);

		for (int g = 0; g < signOK.size(); g++) {
			int k = signOK.get(g);
			for (int i = 0; i < gauss.length; i++) {
				float m1 = gauss[i].getMean();
				float s1 = gauss[i].getSigma();
				float amplitude = gauss[i].getCoeff();
				// A level's posterior is its weighted density divided by the full mixture density
				// at that probe.
				CopyNumber[k][i] = (float) (amplitude * Gaussian.normpdf(SNP_LRs[k], m1, s1)) / dataProb[k];

			}

		}
		// A probe whose density from levels 1 and up is below 1/(number of nonzero probes) is
		// treated as lying outside the mixture. For example, 10000 such probes give a cutoff of
		// 0.0001.
		float dpMin2 = 1f / signOK.size();
		List<Integer> signAlone = FinderUtils.findIndices(dpb, dpMin2, FinderUtils.CompareCondition.Lesser);
		boolean dataProb2 = false;
		if (signAlone.size() > 0) {
			dataProb2 = true;
		}

		// For those probes the level columns are zeroed. Probes below the CN 1 mean put all
		// probability on CN 0, and probes between two adjacent level means are split by distance.
		// For example, means 0 and 1 with value 0.25 give 0.75 to the lower level and 0.25 to the
		// upper one. Probes at or above the last mean put 1 on the highest level.
		if (dataProb2) {
			for (int g = 0; g < signAlone.size(); g++) {
				int g1 = signAlone.get(g);
				float[] tmp = new float[gauss.length];
				System.arraycopy(tmp, 0, CopyNumber[g1], 0, tmp.length);
			}
			List<Integer> belowAll = FinderUtils.getValueAtIndices(signAlone, FinderUtils.findIndices(FinderUtils.getValueAtIndices(SNP_LRs, signAlone), gauss[1].getMean(), FinderUtils.CompareCondition.Lesser));
			for (int g = 0; g < belowAll.size(); g++) {
				int g1 = belowAll.get(g);
				float[] tmp = new float[gauss.length];
				tmp[0] = 1;
				System.arraycopy(tmp, 0, CopyNumber[g1], 0, tmp.length);

			}

			for (int i = 0; i < mean.size() - 1; i++) {
				List<Integer> between = FinderUtils.getValueAtIndices(signAlone, FinderUtils.findIndices(FinderUtils.getValueAtIndices(SNP_LRs, signAlone), mean.get(i), FinderUtils.CompareCondition.GreaterEqualTo, mean.get(i + 1), FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND));
				for (int a = 0; a < between.size(); a++) {
					int g1 = between.get(a);
					CopyNumber[g1][i] = Math.abs((mean.get(i + 1) - SNP_LRs[g1]) / (mean.get(i + 1) - mean.get(i)));
					CopyNumber[g1][i + 1] = Math.abs((mean.get(i) - SNP_LRs[g1]) / (mean.get(i + 1) - mean.get(i)));

				}
			}
			List<Integer> aboveAll = FinderUtils.getValueAtIndices(signAlone, FinderUtils.findIndices(FinderUtils.getValueAtIndices(SNP_LRs, signAlone), mean.get(mean.size() - 1), FinderUtils.CompareCondition.GreaterEqualTo));
			for (int g = 0; g < aboveAll.size(); g++) {
				int g1 = aboveAll.get(g);
				CopyNumber[g1][maxChromosome - 1] = 1;
			}

		}
		// Every slot of gauss was filled above, so nonInit equals maxChromosome and the block runs
		// whenever the largest CN is above 0.
		int nonInit = 0;
		for (int i = 0; i < gauss.length; i++) {
			if (gauss[i] != null) {
				nonInit++;
			}
		}
		if (nonInit > 2) {
			float bound_CN_01 = 0.5f * (gauss[2].getMean() + gauss[1].getMean());
			List<Integer> signAbove0 = FinderUtils.findIndices(dpb, dpMin2, FinderUtils.CompareCondition.GreaterEqualTo);
			if (signAbove0 != null && signAbove0.size() > 0) {
				// Probes inside the mixture that lie above the midpoint of the CN 1 and CN 2 means
				// lose their CN 0 share. Their other level probabilities are rescaled to sum to 1,
				// and an all-zero row stays zero.
				List<Integer> aboveAll = FinderUtils.getValueAtIndices(signAbove0, FinderUtils.findIndices(FinderUtils.getValueAtIndices(SNP_LRs, signAbove0), 0.5f * (mean.get(1) + mean.get(2)), FinderUtils.CompareCondition.Greater));

				for (int g = 0; g < aboveAll.size(); g++) {
					int g1 = aboveAll.get(g);
					CopyNumber[g1][0] = 0;
					float sum = 0;
					for (int k3 = 1; k3 < maxChromosome; k3++) {
						sum += CopyNumber[g1][k3];
					}
					for (int k3 = 1; k3 < maxChromosome; k3++) {
						if (sum != 0) {
							CopyNumber[g1][k3] = CopyNumber[g1][k3] / sum;
						} else {
							CopyNumber[g1][k3] = 0;
						}

					}
				}
			}

		}
		// Fills the two summary columns from each row.
		assignTopCNtoProbes(CopyNumber);
		return CopyNumber;
	}

	/**
	 * Pseudo-autosomal values are scored exactly like autosomal ones.
	 */
	@Override
	public float[][] assignCNforPsuedoAutosomals(float[] SNP_LRs) throws Exception {

		return assignCNforAutosomes(SNP_LRs);
	}

	/**
	 * Scores only inter, through the autosome path.
	 */
	@Override
	public float[][] assignCNforAberrations(float[] inter, float[] LRRegionR) throws Exception {
		return this.assignCNforAutosomes(inter);
	}

	/**
	 * Gives a cn to each interval whose cn is -1, negative, infinite or NaN; intervals with a
	 * usable cn are skipped. Intervals with endInd - begInd of at most 3 get 2. When SNP_RESET_CN
	 * is set, so do intervals without a recentered mean or not flagged aberrant. With a positive
	 * stored slope, the recentered mean is turned into a CN through a linear fit of linear ratio
	 * against the known peak CNs, capped at 10 and then 6. That estimate either snaps to an
	 * existing peak CN or becomes a posterior-weighted CN over the peak gaussians plus a new one
	 * for the interval. An exception inside one interval is printed, and that interval keeps
	 * whatever cn it had reached.
	 */
	@Override
	public List<Interval> assignCNforAberrations(List<Interval> aberrations, int emptyProbes) throws Exception {
		try {
			boolean defaultTo2IfEmpty = SNPConfig.getProperty("SNP_RESET_CN", false);

			float tmpslope = peaks.getBestSlope();
			float netLRIntercept = peaks.getIntercept();
			float[] supplementary = new float[aberrations.size()];
			boolean FixedSlope = false;
			// A stored slope of 0 or less sends every remaining interval to cn 2.
			if (tmpslope > 0) {
				FixedSlope = true;
			}

			int cnCounter = 0;
			List<Float> peakCenters = new ArrayList<Float>();
			List<Float> peakWidth = new ArrayList<Float>();
			List<Float> peakAmplitudes = new ArrayList<Float>();
			List<Float> peakCN = new ArrayList<Float>();

			// Local copies of the peak gaussians. The per-interval step appends one gaussian to
			// them, so later intervals are also scored against earlier ones.
			for (int i = 0; i < gaussians.length; i++) {

				peakCenters.add(gaussians[i].getMean());
				peakWidth.add(gaussians[i].getSigma());
				peakAmplitudes.add(gaussians[i].getCoeff());
				peakCN.add(peaks.getCN().get(i));
			}

			int CNcount = 0;
			// Position of the CN 2 peak; its width is the default width for a new interval's
			// gaussian.
			CNcount = FinderUtils.findIndexFirst(peaks.getCN(), 2f, FinderUtils.CompareCondition.Equal);
			// Peaks with CN 0 are left out of the known levels used to fit the intercept and
			// slope.
			List<Integer> knownIndices = FinderUtils.findIndices(peaks.getCN(), 0f, FinderUtils.CompareCondition.NotEqual);
			List<Float> knownCNs = FinderUtils.getValueAtIndices(peaks.getCN(), knownIndices);
			List<Float> knownBases = FinderUtils.getValueAtIndices(peaks.getBase(), knownIndices);
			for (int i = 0; i < aberrations.size(); i++) {

				try {
					Interval aberration = aberrations.get(i);
					if (!(aberration.cn == -1.0 || Float.isInfinite(aberration.cn) || Float.isNaN(aberration.cn) || aberration.cn < 0)) {
						continue;
					}

					// If cn is something other than -1, meaning negative, infinite or NaN, it is
					// reset to 2. A -1 interval gets 2 when its recentered mean is 0 or it is not
					// marked aberrant.
					if (defaultTo2IfEmpty) {
						if (aberration.cn != -1) {
							aberration.cn = 2;
							supplementary[cnCounter] = 2;
							cnCounter++;
							continue;
						}
						if (aberration.recentermean == 0) {
							supplementary[cnCounter] = 2;
							aberration.cn = 2;
							cnCounter++;
							continue;
						} else {
							if (!aberration.isAberrant) {
								supplementary[cnCounter] = 2;
								aberration.cn = 2;
								cnCounter++;
								continue;
							}

						}

					}

					if ((aberration.endInd - aberration.begInd) <= 3) {
						supplementary[cnCounter] = 2;
						aberration.cn = 2;
						cnCounter++;
						continue;
					}

					float cnNew;

					float c;

					if (FixedSlope) {
						float slope2 = netLRslope;

						List<Integer> indices = FinderUtils.findIndices(knownCNs, 0f, FinderUtils.CompareCondition.NotEqual);
						List<Float> auxT = FinderUtils.getValueAtIndices(knownCNs, indices);

						List<Float> auxY = FinderUtils.getValueAtIndices(knownBases, indices);

						// muap holds the intercept and slope on the linear scale; without enough
						// known peaks they stay at 1 and netLRslope.
						float[] muap = new float[2];
						muap[0] = 1;
						muap[1] = slope2;

						// With three or more known peaks, the intercept and slope come from a
						// robust regression of 2^base on CN/2 - 1. Each side is sorted on its own
						// before the fit.
						if (auxT.size() > 2) {
							List<Float> auxTLog = FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(auxT, (.5f)), 1f);

							List<Float> auxYNoLog = FinderUtils.pow(2f, auxY);

							Collections.sort(auxTLog);
							Collections.sort(auxYNoLog);
							float xArray[] = CGHUtil.arrayListToFloatArray(auxTLog);

							float yArray[] = CGHUtil.arrayListToFloatArray(auxYNoLog);

							RobustRegression robust = new RobustRegression();
							try {
								robust.doRegression(xArray, yArray, 0.1f, 3, 4.685f, 1);
							} catch (Exception e) {
								e.printStackTrace();
							}

							float[] p = robust.getParameters();
							muap[0] = p[0];
							muap[1] = p[1];

						} else {
							if (auxT.size() > 1) {
								// With two known peaks, the slope is twice the linear-ratio gap
								// over the CN gap, and the intercept is the linear ratio of the CN
								// 2 peak. For example, bases log2(0.55) and 0 at CN 1 and 2 give a
								// slope of 2*(1 - 0.55) = 0.9 and an intercept of 1.
								muap[1] = (float) (2 * ((Math.pow(2, auxY.get(1)) - Math.pow(2, auxY.get(0))) / (auxT.get(1) - auxT.get(0))));

								float alpha = auxY.get(FinderUtils.findIndices(auxT, 2f, FinderUtils.CompareCondition.Equal).get(0));
								muap[0] = (float) Math.pow(2, alpha);
							}
						}
						// Inverts ratio = intercept + slope*(CN/2 - 1). For example, intercept 1,
						// slope 0.9 and a recentered mean of log2(1.45) give 2*(1.45 - 1)/0.9 + 2
						// = 3.
						float meanNOLog = (float) Math.pow(2, aberration.recentermean);
						cnNew = 2 * (meanNOLog - muap[0]) / (muap[1]) + 2;

						// meanLog maps the estimate back to the log scale and becomes the centre
						// of this interval's gaussian.
						float meanLog = FinderUtils.log2(muap[1] * (cnNew / 2 - 1) + muap[0]);

						if (cnNew > 10) {
							supplementary[cnCounter] = 10;
							aberration.cn = 10;
							cnCounter++;
							continue;

						}

						// The interval's own point is added and the fit is run again. auxT and
						// auxY are rebuilt from knownCNs for every interval, so these additions do
						// not carry over.
						auxT.add(cnNew);
						auxY.add((float) Math.pow(2, aberration.recentermean));
						if (auxT.size() > 2) {
							List<Float> auxTLog = FinderUtils.scalarSubtract(FinderUtils.scalarMultiply(auxT, (.5f)), 1f);

							List<Float> auxYNoLog = FinderUtils.pow(2f, auxY);

							Collections.sort(auxTLog);
							Collections.sort(auxYNoLog);
							float xArray[] = CGHUtil.arrayListToFloatArray(auxTLog);

							float yArray[] = CGHUtil.arrayListToFloatArray(auxYNoLog);

							RobustRegression robust = new RobustRegression();
							robust.doRegression(xArray, yArray, 0.1f, 3, 4.685f, 1);

							float[] p = robust.getParameters();
							muap[0] = p[0];
							muap[1] = p[1];

							meanNOLog = (float) Math.pow(2, aberration.recentermean);
							cnNew = 2 * (meanNOLog - muap[0]) / (muap[1]) + 2;

							meanLog = FinderUtils.log2(muap[1] * (cnNew / 2 - 1) + muap[0]);

						}
						if (cnNew > 6) {
							supplementary[cnCounter] = 6;
							aberration.cn = 6;
							cnCounter++;
							continue;
						}

						// If the rounded estimate equals a peak's CN, the interval takes that CN,
						// while supplementary keeps the unrounded estimate.
						List<Integer> indC1 = FinderUtils.findIndices(peaks.getCN(), (float) Math.round(cnNew), FinderUtils.CompareCondition.Equal);

						float dspread = peakWidth.get(CNcount);
						// L starts as the interval's share of all probes and becomes the new
						// gaussian's weight, unless a peak one CN lower supplies both the width
						// and the weight.
						float L = Math.abs(aberration.endInd - aberration.begInd + 1);
						L = L / (totalProbes);

						if (indC1 != null && !indC1.isEmpty()) {
							supplementary[cnCounter] = cnNew;
							aberration.cn = peaks.getCN().get(indC1.get(0));

							cnCounter++;
							continue;
						}

						// aberration CN is not found exactly on the
						// initial peaks
						indC1 = FinderUtils.findIndices(peakCN, (float) (Math.round(cnNew) - 1), FinderUtils.CompareCondition.Equal);
						float NCP = 0;

						if (indC1 != null && !indC1.isEmpty()) {
							int ce = indC1.get(0);
							dspread = peakWidth.get(ce);
							L = peakAmplitudes.get(ce);
						}

						// Fallback CN from the raw mean with the stored intercept and slope,
						// floored at -0.5.
						c = 2 * ((float) Math.pow(2, aberration.mean) - netLRIntercept) / tmpslope + 2;
						c = Math.max(c, -.5f);

						float pp;
						// The label of the new gaussian is capped at 3.
						if (Math.round(cnNew) > 3) {
							cnNew = 3;
						}

						peakCenters.add(meanLog);
						peakWidth.add(dspread);
						peakAmplitudes.add(L);
						peakCN.add((float) Math.round(cnNew));

						// den is the mixture density at the recentered mean, with weights divided
						// by their sum; supposedLRN then holds each gaussian's posterior.
						float den = 0;
						float L2 = FinderUtils.sum(peakAmplitudes);
						for (int j = 0; j < peakCenters.size(); j++) {
							pp = (float) (peakAmplitudes.get(j) / L2 * Gaussian.normpdf(aberration.recentermean, peakCenters.get(j), peakWidth.get(j)));
							den = den + pp;
						}
						float supposedLRN[] = new float[peakCenters.size()];
						for (int j = 0; j < supposedLRN.length; j++) {
							supposedLRN[j] = (float) (peakAmplitudes.get(j) / L2 * Gaussian.normpdf(aberration.recentermean, peakCenters.get(j), peakWidth.get(j))) / den;
						}
						if (Math.round(peakCenters.size()) > 1) {

							float suppLogRatio = 0;
							// sum(supposedLRN .* peakCN) / sum(supposedLRN)
							L = 0;
							for (int j = 0; j < peakCenters.size(); j++) {
								pp = supposedLRN[j];
								suppLogRatio += peakCN.get(j) * pp;

								L += pp;
							}
							// When the posteriors sum to 1 within 0.001, the CN is the
							// posterior-weighted mean CN; otherwise the rounded estimate is used.
							// For example, 0.7 on CN 2 and 0.3 on CN 3 give 2.3, which is stored
							// as 2.
							if (Math.abs(L - 1) < .001) {
								c = Math.max(Math.abs(suppLogRatio) / Math.abs(L), 0);
								if (c > 3.5) {
									objLogger.debug("bummer");
								}
							} else {
								c = Math.round(cnNew);
							}

						}
						supplementary[cnCounter] = Math.round(c);
						aberration.cn = Math.round(c);
						// Only when this test holds do the interval's CN and centre join the known
						// levels fitted for later intervals.
						if (!knownCNs.contains(c) && knownBases.contains(meanLog)) {
							knownCNs.add((float) Math.round(c));
							knownBases.add(meanLog);
						}
						cnCounter++;

					} else {
						supplementary[cnCounter] = 2;
						aberration.cn = supplementary[cnCounter];
						cnCounter++;

					}
					if (aberration.cn < 0) {
						objLogger.debug(aberration.cn);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return aberrations;
	}

	/**
	 * Gives every interval a fractional CN from its recentered mean, using one gaussian per level
	 * from CN 1 to cnMaxLocal, which is one above the largest peak CN and capped at 10. Missing
	 * levels are extrapolated from a reference gaussian with a linear step of slope/2 per copy.
	 * Each interval is first matched to its nearest level, which sets the amplitude of empty
	 * levels, and then gets a posterior-weighted mean CN with widths inflated for short intervals.
	 * Intervals with very low mixture density are interpolated between neighbouring level means
	 * instead. Exceptions are printed, and the list is returned as far as it was changed.
	 */
	@Override
	public List<Interval> assignCNforRegions(List<Interval> aberrations, int varianceWindowchr) throws Exception {
		try {
			boolean defaultTo2IfEmpty = SNPConfig.getProperty("SNP_RESET_CN", false);

			// Turns netLRslope into the step used for extrapolation; for example, netLRslope 1
			// gives 2 - 2^0 = 1.
			float slope = (float) (2 - Math.pow(2, (1 - netLRslope)));

			List<Float> peakCN = peaks.getCN();

			GaussParams[] paramsTmp = FinderUtils.makeCopy(gaussians);

			float[] valueAmplitudes;
			// delVar is (dlrs/0.025)^2, truncated and capped at 100; for example, dlrs 0.2 gives
			// 64.
			float delVar = Math.min(100, (int) Math.floor(dlrs / 0.025 * (dlrs / 0.025)));

			float delPeak = 0;
			int cnMaxLocal = ((FinderUtils.Max(peakCN))).intValue() + 1;
			if (cnMaxLocal > 10) {
				cnMaxLocal = 10;
			}

			// Peaks at or above cnMaxLocal are dropped; below the cap of 10 that keeps every peak.
			List<Integer> indC1 = FinderUtils.findIndices(peakCN, (float) cnMaxLocal, FinderUtils.CompareCondition.Lesser);

			List<Float> peakCNcp = FinderUtils.getValueAtIndices(peakCN, indC1);
			List<GaussParams> initParams = FinderUtils.getValueAtIndices(paramsTmp, indC1);

			// gaussians ordered by CN up to the local maximum CN
			GaussParams[] usingCNFuncGaussS = new GaussParams[cnMaxLocal];
			// Slot i stands for CN i+1; a zero-width placeholder marks a level with no peak.
			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				usingCNFuncGaussS[i] = new GaussParams(0, 0, 0);
			}
			float mean2 = 0;
			float sigma2 = 0;
			float coeff = 0;
			valueAmplitudes = new float[cnMaxLocal];
			// CN 0 peaks are skipped. ii is the first peak with this CN, so peaks sharing a CN all
			// map to the first one's parameters.
			for (Float index : peakCNcp) {
				int pp = index.intValue();

				int ii = FinderUtils.findIndices(peakCNcp, index.floatValue(), FinderUtils.CompareCondition.Equal).get(0);

				if (pp < 1) {
					continue;
				}

				usingCNFuncGaussS[pp - 1] = initParams.get(ii);

				// Under virtual diploid, the reference is the first peak, or a later one taller
				// than it, with the last such peak winning. Otherwise the reference is the CN 2
				// peak.
				if (isVirtualDiploid) {
					if (ii == 0) {
						mean2 = initParams.get(ii).getMean();
						sigma2 = initParams.get(ii).getSigma();
						coeff = initParams.get(ii).getCoeff();
					}

					if ((ii > 0 && peaks.getHeights().get(ii) > peaks.getHeights().get(0))) {
						mean2 = initParams.get(ii).getMean();
						sigma2 = initParams.get(ii).getSigma();
						coeff = initParams.get(ii).getCoeff();
					}
				}

				if (!isVirtualDiploid && index == 2) {
					mean2 = initParams.get(ii).getMean();
					sigma2 = initParams.get(ii).getSigma();
					coeff = initParams.get(ii).getCoeff();
				}

				valueAmplitudes[pp - 1] = initParams.get(ii).getCoeff();
			}

			// Empty levels get the mean log2(2^mean2 + slope/2*(i - 1)), which puts slot 1 (CN 2)
			// at the reference. With bestPloidy 3 under virtual diploid the offset is i - 2, which
			// puts the reference at CN 3. For example, mean2 0 and slope 1 put slot 3 at log2(2) =
			// 1.
			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				float c = 0;
				if (usingCNFuncGaussS[i].getSigma() == 0) {
					if (isVirtualDiploid && bestPloidy == 3) {
						c = FinderUtils.log2(Math.pow(2, mean2) + (slope / 2.0f) * (i - 2));
					} else {
						c = FinderUtils.log2(Math.pow(2, mean2) + (slope / 2.0f) * (i - 1));
					}
					usingCNFuncGaussS[i] = new GaussParams(c, sigma2, 0);

				}
			}
			float[] supplementary = new float[aberrations.size()];

			// the longest interval
			Interval aberration = aberrations.get(0);
			int l = aberration.endInd - aberration.endInd + 1;
			// First pass: each finite interval gets the level whose mean is nearest its recentered
			// mean, the lowest level on ties, and any other interval gets -1.
			for (int i = 0; i < supplementary.length; i++) {

				Interval current = aberrations.get(i);
				int size = current.endInd - current.begInd + 1;

				if (!Float.isNaN(current.recentermean) && !Float.isInfinite(current.recentermean)) {

					float[] normP = new float[cnMaxLocal];
					for (int g = 0; g < cnMaxLocal; g++) {
						normP[g] = Math.abs(current.recentermean - usingCNFuncGaussS[g].getMean());
					}
					List<Integer> indC2 = FinderUtils.findIndices(normP, (float) FinderUtils.min(normP, true), FinderUtils.CompareCondition.Equal);
					supplementary[i] = (indC2.get(0) + 1f);
					current.cn = indC2.get(0) + 1;
				} else {
					supplementary[i] = -1f;
					current.cn = -1f;
				}

				if (size > l) {
					aberration = current;
					l = size;
				}
			}

			// Statistics
			List<Integer> frequentCNs = FinderUtils.findIndices(supplementary, aberration.cn, FinderUtils.CompareCondition.Equal);
			// L is the total length of the intervals whose nearest level matches the longest
			// interval's. It is recorded as the CN 2 probe count and scales both the amplitudes
			// and the density floors below.
			float L = 0;
			for (int indx : frequentCNs) {
				aberration = aberrations.get(indx);
				float lt = aberration.endInd - aberration.begInd + 1;
				L = L + lt;
			}

			delPeak = delPeak + L;

			setNumberOfProbesInPeak2((int) L);
			// A level with no fitted amplitude gets coeff times the length of the intervals
			// nearest to it, divided by L. For example, reference weight 0.6, 200 probes and L of
			// 1000 give 0.12.
			for (int i = 0; i < cnMaxLocal; i++) {
				if (valueAmplitudes[i] == 0) {

					indC1 = FinderUtils.findIndices(supplementary, i + 1, FinderUtils.CompareCondition.Equal);

					if (indC1 != null && indC1.size() != 0) {
						float L1 = 0;
						for (int ii : indC1) {
							aberration = aberrations.get(ii);
							float lt = aberration.endInd - aberration.begInd + 1;

							L1 = L1 + lt;
						}
						valueAmplitudes[i] = (coeff * L1 / L);

					}

				}
			}
			float Ls = FinderUtils.sum(valueAmplitudes);
			// The amplitudes are divided by their sum only when one of them reaches 1.
			indC1 = FinderUtils.findIndices(valueAmplitudes, 1f, FinderUtils.CompareCondition.GreaterEqualTo);
			if (indC1 != null && indC1.size() > 0) {
				valueAmplitudes = FinderUtils.scalarDivide(valueAmplitudes, Ls);
			}
			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				usingCNFuncGaussS[i].setCoeff(valueAmplitudes[i]);
			}
			float[] delN = new float[aberrations.size()];
			float[][] supposedLRN = new float[delN.length][cnMaxLocal];

			for (int i = 0; i < delN.length; i++) {

				supposedLRN[i] = new float[cnMaxLocal];
				aberration = aberrations.get(i);
				int size = aberration.endInd - aberration.begInd + 1;

				float cnFuncNew = 1;

				// Widens each gaussian by sqrt(delVar/min(delVar, size)): intervals at least
				// delVar long keep the fitted width, and shorter ones spread out. For example,
				// delVar 64 and size 16 double the width.
				if (size != 0) {

					cnFuncNew = (float) (Math.sqrt(delVar / Math.min(delVar, size)));
				}
				float L3 = FinderUtils.sum(valueAmplitudes);
				for (int j = 0; j < cnMaxLocal; j++) {

					// delN is the unwidened mixture density at the interval's mean. It is floored
					// at 1/L so the posteriors divided by it stay bounded.
					delN[i] = delN[i] + valueAmplitudes[j] / (L3) * (float) Gaussian.normpdf(aberration.recentermean, usingCNFuncGaussS[j].getMean(), usingCNFuncGaussS[j].getSigma());

				}
				if (delN[i] < (1f / L)) {
					delN[i] = (1f / L);
				}
				float val1 = 0;
				float val2 = 0;
				for (int j = 0; j < cnMaxLocal; j++) {

					supposedLRN[i][j] = valueAmplitudes[j] / (L3) * (float) (Gaussian.normpdf(aberration.recentermean, usingCNFuncGaussS[j].getMean(), cnFuncNew * usingCNFuncGaussS[j].getSigma()) / delN[i]);

					// The CN is the posterior-weighted mean of levels j+1. For example, 0.2 on CN
					// 2 and 0.6 on CN 3 give (0.4 + 1.8)/0.8 = 2.75.
					val1 = val1 + (supposedLRN[i][j]) * (j + 1);
					val2 = val2 + (supposedLRN[i][j]);
				}
				float val3 = 0;

				if (val2 != 0 && !Float.isNaN(val2)) {
					val3 = val1 / val2;
				} else {
					val3 = -1;
				}

				// A zero or NaN total gives -1, which, like NaN, ends up stored as NaN.
				aberration.cn = val3;
				if (Float.isNaN(val3) || val3 < 0) {
					aberration.cn = Float.NaN;
				}

				aberrations.set(i, aberration);

			}

			SNPUtil.findExpectationValue(supposedLRN, CGHUtil.arrayListToFloatArray(peakCNcp));

			// Intervals whose density is below 3/L are interpolated instead. Outside the level
			// means, the CN is 2*(1 + (2^mean - 2^mean2)/slope), measured from the reference.
			// Inside, it is the lower level's CN plus the fractional position between the two
			// bracketing levels on the linear scale. For example, ratios 1 (CN 2) and 1.5 (CN 3)
			// with a value at 1.25 give 2.5.
			indC1 = FinderUtils.findIndices(delN, 3f / L, FinderUtils.CompareCondition.Lesser);
			for (int ind : indC1) {

				aberration = aberrations.get(ind);
				float Valr = aberration.recentermean;
				if (!Float.isNaN(Valr) && !Float.isInfinite(Valr)) {
					float delAer = -1;
					float magicVar = 2;
					if ((Valr > usingCNFuncGaussS[usingCNFuncGaussS.length - 1].getMean() || Valr < usingCNFuncGaussS[0].getMean())) {
						float highCN = (float) Math.pow(2, mean2);
						delAer = 2 * (1 + (float) ((Math.pow(2, Valr) - highCN) / (slope)));
					} else {
						int z = 0;

						while ((usingCNFuncGaussS[z].getMean() < Valr) && z < usingCNFuncGaussS.length) {
							z++;
						}
						if (z > 0) {
							delAer = z + (float) ((Math.pow(2, Valr) - Math.pow(2, usingCNFuncGaussS[z - 1].getMean())) / (Math.pow(2, usingCNFuncGaussS[z].getMean()) - Math.pow(2, usingCNFuncGaussS[z - 1].getMean())));

						} else {
							// A value exactly on the lowest level's mean gets 2.
							delAer = magicVar;
						}

					}
					aberration.cn = (delAer);
					// A NaN or negative interpolation is printed and stored as NaN.
					if (Float.isNaN(delAer) || delAer < 0) {
						System.out.println("NaN" + ind);
						aberration.cn = Float.NaN;
					}
					aberrations.set(ind, aberration);

				} else {
					// A non-finite recentered mean gets cn 2.
					aberration.cn = 2f;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return aberrations;
	}

	/**
	 * Follows the same procedure as the other assignCNforRegions, but takes the slope and spread
	 * as arguments, always uses the CN 2 peak as reference and has no virtual diploid branch. Only
	 * intervals not on chrX or chrY are scored. The result is a new list with the scored intervals
	 * first and the chrX/chrY intervals after them, each group in input order, so positions can
	 * differ from the input. On an exception the input list is returned.
	 */
	public List<Interval> assignCNforRegions(List<Interval> aberrations, float slope, String[] chrnames, float dlrs) throws Exception {
		List<Interval> tmpIntervals1 = new ArrayList<Interval>();
		try {

			boolean defaultTo2IfEmpty = SNPConfig.getProperty("SNP_RESET_CN", false);

			List<Float> peakCN = peaks.getCN();

			GaussParams[] paramsTmp = FinderUtils.makeCopy(gaussians);

			float[] valueAmplitudes;
			float delVar = Math.min(100, (int) Math.floor(dlrs / 0.025 * (dlrs / 0.025)));
			float delPeak = 0;
			int cnMaxLocal = ((FinderUtils.Max(peakCN))).intValue() + 1;
			if (cnMaxLocal > 10) {
				cnMaxLocal = 10;
			}

			List<Integer> indC1 = FinderUtils.findIndices(peakCN, (float) cnMaxLocal, FinderUtils.CompareCondition.Lesser);

			List<Float> peakCNcp = FinderUtils.getValueAtIndices(peakCN, indC1);
			List<GaussParams> initParams = FinderUtils.getValueAtIndices(paramsTmp, indC1);

			// gaussians ordered by CN up to the local maximum CN
			GaussParams[] usingCNFuncGaussS = new GaussParams[cnMaxLocal];
			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				usingCNFuncGaussS[i] = new GaussParams(0, 0, 0);
			}
			float mean2 = 0;
			float sigma2 = 0;
			float coeff = 0;
			valueAmplitudes = new float[cnMaxLocal];
			for (Float index : peakCNcp) {
				int pp = index.intValue();

				int ii = FinderUtils.findIndices(peakCNcp, index.floatValue(), FinderUtils.CompareCondition.Equal).get(0);

				if (pp < 1) {
					continue;
				}

				usingCNFuncGaussS[pp - 1] = initParams.get(ii);
				if (index == 2) {
					mean2 = initParams.get(ii).getMean();
					sigma2 = initParams.get(ii).getSigma();
					coeff = initParams.get(ii).getCoeff();
				}

				valueAmplitudes[pp - 1] = initParams.get(ii).getCoeff();
			}

			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				float c = 0;
				if (usingCNFuncGaussS[i].getSigma() == 0) {
					// Here the slope argument is used directly as the step, without the conversion
					// the other overload applies.
					c = FinderUtils.log2(Math.pow(2, mean2) + (slope / 2.0f) * (i - 1));
					usingCNFuncGaussS[i] = new GaussParams(c, sigma2, 0);
				}
			}

			List<Interval> tmpIntervals = new ArrayList<Interval>();
			List<Interval> intervalsChrXandY = new ArrayList<Interval>();
			for (Interval i : aberrations) {
				// chrnames is indexed by each interval's chr, and the names are compared ignoring
				// case.
				if (!chrnames[i.chr].equalsIgnoreCase("chrX") && !chrnames[i.chr].equalsIgnoreCase("chrY")) {

					tmpIntervals.add(i);

				} else {
					intervalsChrXandY.add(i);
				}

			}

			float[] supplementary = new float[tmpIntervals.size()];
			// the longest interval
			Interval aberration = tmpIntervals.get(0);
			int l = aberration.endInd - aberration.endInd + 1;
			for (int i = 0; i < supplementary.length; i++) {
				Interval current = tmpIntervals.get(i);
				int size = current.endInd - current.begInd + 1;

				if (!Float.isNaN(current.recentermean) && !Float.isInfinite(current.recentermean)) {

					float[] normP = new float[cnMaxLocal];
					for (int g = 0; g < cnMaxLocal; g++) {
						normP[g] = Math.abs(current.recentermean - usingCNFuncGaussS[g].getMean());
					}
					List<Integer> indC2 = FinderUtils.findIndices(normP, (float) FinderUtils.min(normP, true), FinderUtils.CompareCondition.Equal);
					supplementary[i] = (indC2.get(0) + 1f);
					current.cn = indC2.get(0) + 1;
				} else {
					supplementary[i] = -1f;
					current.cn = -1f;
				}

				if (size > l) {
					aberration = current;
					l = size;
				}
			}

			float CnStat = 2;
			if (chrnames[aberration.chr].equalsIgnoreCase("chrX")) {
				CnStat = aberration.cn;
			}
			// Statistics
			List<Integer> frequentCNs = FinderUtils.findIndices(supplementary, CnStat, FinderUtils.CompareCondition.Equal);
			// L is the total length of the scored intervals whose nearest level equals CnStat;
			// unlike the other overload, it is not recorded as the peak 2 probe count.
			float L = 0;
			for (int indx : frequentCNs) {
				aberration = tmpIntervals.get(indx);
				float lt = aberration.endInd - aberration.begInd + 1;
				L = L + lt;
			}

			delPeak = delPeak + L;

			for (int i = 0; i < cnMaxLocal; i++) {
				if (valueAmplitudes[i] == 0) {

					indC1 = FinderUtils.findIndices(supplementary, i + 1, FinderUtils.CompareCondition.Equal);

					if (indC1 != null && indC1.size() != 0) {
						float L1 = 0;
						for (int ii : indC1) {
							aberration = tmpIntervals.get(ii);
							float lt = aberration.endInd - aberration.begInd + 1;

							L1 = L1 + lt;
						}
						valueAmplitudes[i] = (coeff * L1 / L);
						System.out.println(valueAmplitudes[i]);

					}

				}
			}
			float Ls = FinderUtils.sum(valueAmplitudes);
			indC1 = FinderUtils.findIndices(valueAmplitudes, 1f, FinderUtils.CompareCondition.GreaterEqualTo);
			if (indC1 != null && indC1.size() > 0) {
				valueAmplitudes = FinderUtils.scalarDivide(valueAmplitudes, Ls);
			}
			for (int i = 0; i < usingCNFuncGaussS.length; i++) {
				usingCNFuncGaussS[i].setCoeff(valueAmplitudes[i]);
			}
			float[] delN = new float[tmpIntervals.size()];
			float[][] supposedLRN = new float[delN.length][cnMaxLocal];

			for (int i = 0; i < delN.length; i++) {

				supposedLRN[i] = new float[cnMaxLocal];
				aberration = tmpIntervals.get(i);
				int size = aberration.endInd - aberration.begInd + 1;

				float cnFuncNew = 1;

				if (size != 0) {

					cnFuncNew = (float) (Math.sqrt(delVar / Math.min(delVar, size)));
				}
				float normConst = FinderUtils.sum(valueAmplitudes);
				for (int j = 0; j < cnMaxLocal; j++) {

					delN[i] = delN[i] + valueAmplitudes[j] / (normConst) * (float) Gaussian.normpdf(aberration.recentermean, usingCNFuncGaussS[j].getMean(), usingCNFuncGaussS[j].getSigma());

				}
				if (delN[i] < (1f / L)) {
					delN[i] = (1f / L);
				}
				float val1 = 0;
				float val2 = 0;
				for (int j = 0; j < cnMaxLocal; j++) {

					supposedLRN[i][j] = valueAmplitudes[j] / (normConst) * (float) (Gaussian.normpdf(aberration.recentermean, usingCNFuncGaussS[j].getMean(), cnFuncNew * usingCNFuncGaussS[j].getSigma()) / delN[i]);

					val1 = val1 + (supposedLRN[i][j]) * (j + 1);
					val2 = val2 + (supposedLRN[i][j]);
				}
				float val3 = 0;

				if (val2 != 0 && !Float.isNaN(val2)) {
					val3 = val1 / val2;
				} else {
					val3 = -1;
				}

				aberration.cn = val3;
				// Here an invalid total leaves -1 in cn instead of NaN, and a NaN result is only
				// printed.
				if (Float.isNaN(val3)) {
					System.out.println("NaN");
				}

				tmpIntervals.set(i, aberration);

			}

			SNPUtil.findExpectationValue(supposedLRN, CGHUtil.arrayListToFloatArray(peakCNcp));

			indC1 = FinderUtils.findIndices(delN, 3f / L, FinderUtils.CompareCondition.Lesser);
			for (int i : indC1) {
				aberration = tmpIntervals.get(i);
				float Valr = aberration.recentermean;
				if (!Float.isNaN(Valr) && !Float.isInfinite(Valr)) {
					float delAer = -1;
					float magicVar = 2;
					if ((Valr > usingCNFuncGaussS[usingCNFuncGaussS.length - 1].getMean() || Valr < usingCNFuncGaussS[0].getMean())) {
						float highCN = (float) Math.pow(2, mean2);

						delAer = 2 * (1 + (float) ((Math.pow(2, Valr) - highCN) / (slope)));

					} else {
						int z = 0;
						while ((usingCNFuncGaussS[z].getMean() < Valr) && z < usingCNFuncGaussS.length) {
							z++;
						}
						if (z > 0) {
							delAer = z + (float) ((Math.pow(2, Valr) - Math.pow(2, usingCNFuncGaussS[z - 1].getMean())) / (Math.pow(2, usingCNFuncGaussS[z].getMean()) - Math.pow(2, usingCNFuncGaussS[z - 1].getMean())));

						} else {
							delAer = magicVar;
						}

					}

					// The interpolated CN is stored as is, with no check for NaN or negative
					// values.
					aberration.cn = (delAer);

					tmpIntervals.set(i, aberration);

				} else {
					aberration.cn = 2f;

				}
			}

			tmpIntervals1.addAll(tmpIntervals);
			tmpIntervals1.addAll(intervalsChrXandY);
			return tmpIntervals1;

		} catch (Exception e) {

			e.printStackTrace();
			return aberrations;
		}
	}

	/**
	 * Writes each row's largest value, and the column of its first occurrence, into the last and
	 * second-to-last columns. The maximum is taken over the whole row, including those two
	 * columns, which still hold -1, so any row with a probability of 0 or more reports a level
	 * column.
	 */
	private void assignTopCNtoProbes(float[][] data) {
		int rows = data.length;

		for (int i = 0; i < rows; i++) {
			float[] row = new float[data.length];

			row = data[i];

			float max = FinderUtils.max(row);

			int indexMax = FinderUtils.findIndices(row, max, FinderUtils.CompareCondition.Equal).get(0);

			data[i][data[i].length - 1] = max;

			data[i][data[i].length - 2] = indexMax;
		}

	}

	@Override
	public float getCloneFraction() {
		return cloneFrac;
	}

	@Override
	public boolean arePeaksAssignedCN() {
		return arePeaksAssignedCN;
	}

	/**
	 * Fills xpeaks, ypeaks and peaks the first time it runs and does nothing on later calls.
	 */
	private void ComputeForAutosomes(float[] vals, int piTrim, int piWinSZ) throws Exception {

		int kernelSize = -1;
		if (!isComputed) {

			// kernel size is taken from the range {8,12}, based on IQR
			List data = null;
			{
				float[] arr = new float[vals.length];
				for (int k = 0; k < arr.length; k++) {
					arr[k] = vals[k];
				}
				Arrays.sort(arr);

				// size of the gaussian kernels
				float b = 2 / (float) ((FinderUtils.calcIQR(arr, 25f)) / (2 * Math.sqrt(2) * ErrorFunction.errorFunctionInverse(0.5)));

				// Uses the same quartile-based kernel size rule as assignCNforAutosomes, clamped
				// to 8..12.
				kernelSize = (int) Math.min(12, Math.max(8, b));

				data = FinderUtils.getXYforPdf(vals, kernelSize);

				xpeaks = (float[]) data.get(0);
				ypeaks = (float[]) data.get(1);

			}

			float medXDiff = FinderUtils.calcMedian(FinderUtils.diff(xpeaks, 1));

			// The area is the sum times the median grid step, and dividing by it makes the density
			// integrate to 1. For example, a sum of 50 on a step of 0.02 is already area 1. A zero
			// area leaves ypeaks unchanged.
			float sumxPeaks = FinderUtils.sum(ypeaks) * medXDiff;

			if (sumxPeaks != 0) {
				ypeaks = FinderUtils.scalarDivide(ypeaks, sumxPeaks);
			}
			float dataProbNoisePreComputed = FinderUtils.noise(ypeaks);

			// The density's noise estimate and the trim go to PeakFinder, and the window size goes
			// to Find; ypeaks is then replaced by the finder's y values.
			PeakFinder finder = new PeakFinder(xpeaks, ypeaks, true, dataProbNoisePreComputed, piTrim);
			peaks = finder.Find(piWinSZ);

			ypeaks = finder.getY();
			// allows to run CNAssigner again without recomputing
			isComputed = true;
		}
	}

	@Override
	public float[] getPeakCNs() throws Exception {
		// Throws until compute has finished labelling the peaks.
		if (arePeaksAssignedCN) {
			return CGHUtil.arrayListToFloatArray(peaks.getCN());
		} else {
			throw new Exception("CNs not computed");
		}

	}

	@Override
	public float[] getxPeaks() throws Exception {
		if (isComputed) {
			return xpeaks;
		} else {
			throw new Exception("peaks not computed");
		}

	}

	// called when we want to readjust the peaks to a new set
	public void setxPeaks(float[] xpeaks2) throws Exception {

		// Only accepts a grid of the same length as ypeaks; before compute has run, ypeaks is
		// still null.
		if (xpeaks2.length == ypeaks.length) {
			xpeaks = xpeaks2;
		} else {
			throw new Exception("invalid length for xpeaks");
		}
	}

	@Override
	public float[] getyPeaks() throws Exception {
		if (isComputed) {
			return ypeaks;
		} else {
			throw new Exception("peaks not computed");
		}

	}

	/**
	 * Assumes that the highest peak corresponds to a Copy Number of 2. Starting
	 * from it, each peak is assigned a possible copy number using the slope
	 * between the peaks.
	 *
	 * After the peaks are assigned copy numbers the peaks are fitted with
	 * gaussians and updated from the fit.
	 *
	 * @throws Exception
	 */

	private float[] assignCNtoPeaks(float clonelimit) throws Exception {

		objLogger.debug("Clonelimit:" + clonelimit);
		float slope2 = defaultSlope;
		// These are log-ratio radii around the CN 2 peak, log2((2 ∓ slope*clonelimit)/2). For
		// example, clone limit 0.5 with slope 0.9 gives about -0.368 below and 0.293 above.
		float maxRadius1 = FinderUtils.log2((2 - slope2 * clonelimit) / 2);
		float minRadius1 = FinderUtils.log2((2 + slope2 * clonelimit) / 2);
		float alleletic = .02f;
		List<Integer> peakLocation = peaks.getIndices();

		// Peak heights are read from the density at each peak's grid index and stored back onto
		// peaks.
		List<Float> peakHeights = FinderUtils.getValueAtIndices(ypeaks, peakLocation);
		peaks.setHeights(peakHeights);

		int highPeak = peaks.getIndexOfHighest();

		int centralPeak = peakLocation.get(highPeak);// location of 2-el peak
		if (!isShifted) {
			peak2correction = peaks.getBaseForIndex(highPeak);

			isShifted = true;
		} else {
			peak2correction = 0;
		}
		int max_ind2 = FinderUtils.findIndices(peakLocation, peakLocation.get(highPeak).intValue(), FinderUtils.CompareCondition.Equal).get(0);

		// First labels: the tallest peak is 2. Peaks to its left that lie more than 1 below it in
		// log ratio get 0, those closer but still below maxRadius1 get 1, and the rest get 2.
		// Peaks to its right start at 0.
		float[] firstpeakEls = new float[peakLocation.size()];
		firstpeakEls[highPeak] = 2;

		for (int i = 0; i < highPeak; i++) {
			if (xpeaks[peakLocation.get(i)] - xpeaks[centralPeak] < -1) {

				firstpeakEls[i] = 0;
			} else {
				if (xpeaks[peakLocation.get(i)] - xpeaks[centralPeak] < maxRadius1) {

					firstpeakEls[i] = 1;
				} else {
					firstpeakEls[i] = 2;
				}

			}
		}

		int minCN = 0;
		int jmincord = 0;
		// minCN records whether any peak got label 1; jmincord is later moved to the tallest such
		// peak.
		for (int j = 0; j < firstpeakEls.length; j++) {
			if (firstpeakEls[j] == 1) {
				minCN = 1;
				jmincord = j;
				break;
			}
		}

		List<Float> heights = peaks.getHeights();
		List<Float> minRadPeakHeights = new ArrayList<Float>();
		List<Integer> minRadelPeakLocation = new ArrayList<Integer>();
		List<Integer> maxRadelPeakLocation = new ArrayList<Integer>();

		// maxRadelPeakLocation gathers, in peak order, the peaks more than minRadius1 above the CN
		// 2 peak that are taller than alleletic times its height.
		for (int i = 0; i < firstpeakEls.length; i++) {
			if (firstpeakEls[i] == 1) {
				minRadPeakHeights.add(heights.get(i));
				minRadelPeakLocation.add(peakLocation.get(i));
			}

			int maxRadiuspeakLoc = peakLocation.get(i);
			int maxRadInd = FinderUtils.findIndices(peakLocation, maxRadiuspeakLoc, FinderUtils.CompareCondition.Equal).get(0);

			if ((xpeaks[maxRadiuspeakLoc] - xpeaks[centralPeak] > minRadius1)) {
				if ((heights.get(maxRadInd) > alleletic * heights.get(max_ind2))) {
					maxRadelPeakLocation.add(maxRadiuspeakLoc);
				}
			}
		}

		float peakHeightMin = 0;
		if (minCN == 1) {
			peakHeightMin = FinderUtils.max(minRadPeakHeights);
			jmincord = FinderUtils.findIndices(heights, peakHeightMin, FinderUtils.CompareCondition.Equal).get(0);
			firstpeakEls[jmincord] = 1;
		}

		int latExceptionMin = 0;

		// A tall enough CN 1 peak sets the slope to twice its linear-ratio gap below CN 2; for
		// example, CN 2 at 0 and CN 1 at log2(0.55) give 0.9. Otherwise the first qualifying peak
		// above labels itself ceil(2*(1 + gap)), so a gap of 0.45 gives 3, and sets the slope to
		// twice its gap.
		if (minCN == 1 && (peakHeightMin > (alleletic * heights.get(max_ind2)))) {
			slope2 = (float) (2 * (Math.pow(2, xpeaks[centralPeak]) - Math.pow(2, xpeaks[peakLocation.get(jmincord)])));

		} else {
			if (maxRadelPeakLocation.size() != 0) {
				int maxRadiuspeakLoc = maxRadelPeakLocation.get(0);
				double relocRms = xpeaks[maxRadiuspeakLoc] - xpeaks[centralPeak];

				int find_maxRadius = FinderUtils.findIndices(peakLocation, maxRadiuspeakLoc, FinderUtils.CompareCondition.Equal).get(0);

				double ratioGap = Math.pow(2, xpeaks[maxRadiuspeakLoc]) - Math.pow(2, xpeaks[centralPeak]);
				System.out.println(ratioGap + "  " + firstpeakEls[find_maxRadius]);
				float mag = (float) Math.ceil(2 * (1 + ratioGap));
				firstpeakEls[find_maxRadius] = mag;
				slope2 = 2 * (float) (Math.pow(2, xpeaks[peakLocation.get(find_maxRadius)]) - Math.pow(2, xpeaks[peakLocation.get(highPeak)]));
			}
		}

		// A slope between 0.1 and 1 relabels every peak as round(2*(1 + gap/slope)), where gap is
		// its linear-ratio offset from CN 2. For example, gap -0.45 with slope 0.9 gives 1.
		if (slope2 <= 1 && slope2 >= .1) {
			for (int i = 0; i < firstpeakEls.length; i++) {
				firstpeakEls[i] = Math.round(2 * (1 + (float) (Math.pow(2, xpeaks[peakLocation.get(i)]) - Math.pow(2, xpeaks[peakLocation.get(highPeak)])) / slope2));
			}
		}

		// Peaks right of the tallest are relabelled with the same formula before perturb searches
		// for a better fitting slope.
		if (slope2 > 0 && firstpeakEls.length > 1) {
			for (int i = highPeak + 1; i < firstpeakEls.length; i++) {
				int peakLoc = peakLocation.get(i);

				firstpeakEls[i] = Math.round(2 * (1 + (Math.pow(2, xpeaks[peakLoc]) - Math.pow(2, xpeaks[centralPeak])) / slope2));

			}

			firstpeakEls = perturb(firstpeakEls, slope2, max_ind2, centralPeak);
		} else if (slope2 > 0) {
			List<Integer> allInd = new ArrayList<Integer>();
			for (int i = 0; i < peakLocation.size(); i++) {
				allInd.add(i);
			}
			firstpeakEls = perturb(firstpeakEls, slope2, max_ind2, centralPeak);
		} else {
			List<Integer> ascStms = new ArrayList<Integer>();
			List<Integer> ascend2 = new ArrayList<Integer>();
			List<Integer> ascend2cp = FinderUtils.findIndices(firstpeakEls, 2f, FinderUtils.CompareCondition.Equal);
			for (int i = 0; i < ascend2cp.size(); i++) {
				ascend2.add(ascend2cp.get(i));
				ascStms.add(peakLocation.get(ascend2cp.get(i)));
			}
			System.out.println(centralPeak);

			ascend2cp.get(0);
			ascStms.get(0);
			int maxIndMinRadius = FinderUtils.findIndices(heights, FinderUtils.max(FinderUtils.getValueAtIndices(heights, ascend2cp)), FinderUtils.CompareCondition.Equal).get(0);
			firstpeakEls = perturb(firstpeakEls, slope2, peakLocation.get(maxIndMinRadius), maxIndMinRadius);

		}

		peaks.setBestSlope(slope2);

		// factor is the first peak's label floored at 0; labels up to 2 + factor stay candidates
		// for the reference.
		float factor = Math.max(0, firstpeakEls[0]);

		List<Float> peakHeight = peaks.getHeights();

		float avgPeakHeight = FinderUtils.max(peakHeight);
		List<Integer> peakIndicesOrig = peaks.getIndices();
		int max_ind = peaks.getIndexOfHighest();
		peakIndicesOrig.get(max_ind);
		FinderUtils.findIndices(peakIndicesOrig, peakIndicesOrig.get(max_ind).intValue(), FinderUtils.CompareCondition.Equal).get(0);

		// The effective peak is the second peak, in order, that is taller than 60% of the tallest,
		// or the first one if only one qualifies.
		List<Integer> effPeaks = FinderUtils.findIndices(peakHeight, .6f * avgPeakHeight, FinderUtils.CompareCondition.Greater);
		int eff_peak_ind = effPeaks.get(0);
		if (effPeaks.size() > 1) {
			eff_peak_ind = effPeaks.get(1);
		}
		List<Float> peakHeightn2 = peakHeight.subList(0, eff_peak_ind + 1);

		List<Float> mtmp = new ArrayList<Float>();

		// Peaks up to the effective one that are taller than 20% of the tallest supply candidate
		// labels; cnCandijate is the last value FinderUtils.unique returns.
		List<Integer> find_maxHeightInd = FinderUtils.findIndices(peakHeightn2, .2f * avgPeakHeight, FinderUtils.CompareCondition.Greater);
		if (find_maxHeightInd.isEmpty() == false) {
			mtmp = FinderUtils.getValueAtIndices(firstpeakEls, find_maxHeightInd);
		}

		float cnCandijate = 0;
		if (mtmp.isEmpty() == false) {
			mtmp = FinderUtils.unique(mtmp);
			cnCandijate = mtmp.get(0);

			if (mtmp.size() > 1) {
				cnCandijate = mtmp.get(mtmp.size() - 1);
			}

		}

		// cnCP is the smallest of the effective peak's label, the candidate and 2 + factor. When
		// the candidate is negative, the largest of those is used instead.
		int cnCP;
		if (cnCandijate < 0) {
			cnCP = Math.max((int) Math.max(firstpeakEls[eff_peak_ind], cnCandijate), 2 + (int) factor);

		} else {
			cnCP = Math.min((int) Math.min(firstpeakEls[eff_peak_ind], cnCandijate), (int) (2 + factor));

		}

		// val1 and find_peakIndCP come from the same search; val1's entries are then replaced by
		// fitted slopes.
		List val1 = FinderUtils.find(firstpeakEls, cnCP, FinderUtils.CompareCondition.LesserEqualTo);

		List find_peakIndCP = FinderUtils.find(firstpeakEls, cnCP, FinderUtils.CompareCondition.LesserEqualTo);

		// For each of the first val1.size() peaks, a robust fit of linear ratios relative to that
		// peak, against labels shifted so the peak sits at CN 2, gives a second parameter. A
		// single peak uses netLRslope instead.
		for (int i = 0; i < val1.size(); i++) {
			float cn1 = firstpeakEls[i];
			float peakX = xpeaks[peakIndicesOrig.get(i)];

			float[] alpha = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(FinderUtils.scalarSubtract(firstpeakEls, cn1 - 2), 2f), 1f);
			List<Float> currentY = FinderUtils.getValueAtIndices(xpeaks, peaks.getIndices());

			float[] beta = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(currentY), peakX));
			if (alpha.length > 1) {

				RobustRegression robust = new RobustRegression();
				robust.doRegression(alpha, beta, 0.1f, 3, 4.685f, 1);

				val1.set(i, robust.getParameters()[1]);

			} else {
				val1.set(i, netLRslope);
			}
		}

		int maxPoten = cnCP;
		try {
			// maxPoten becomes the smaller of cnCP and the position of the first peak whose fitted
			// value is below 1; any failure keeps cnCP.
			List<Integer> filter = FinderUtils.findIndices(val1, 1f, FinderUtils.CompareCondition.Lesser);
			if (filter != null && filter.size() > 0) {
				List filtered = FinderUtils.getValueAtIndices(find_peakIndCP, filter);

				if (filtered != null) {
					maxPoten = Math.min(filter.get(0), cnCP);

				}
			} else {
				maxPoten = cnCP;
			}

		} catch (Exception e) {
			maxPoten = cnCP;
		}

		// Among peaks labelled from maxPoten to cnCP the tallest is picked, and if several share
		// that height the last one is used.
		List<Float> currentY = FinderUtils.getValueAtIndices(peakHeight, FinderUtils.findIndices(firstpeakEls, maxPoten, FinderUtils.CompareCondition.GreaterEqualTo, cnCP, FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND));
		float m = FinderUtils.max(currentY);
		List<Integer> filter = FinderUtils.findIndices(peakHeight, m, FinderUtils.CompareCondition.Equal);

		// step down to the highest peak that is not above CN 2 (relative to the first peak)
		int maxPoten2;
		for (maxPoten2 = filter.get(filter.size() - 1); firstpeakEls[maxPoten2] >= maxPoten && firstpeakEls[maxPoten2] > 2 + Math.max(0, firstpeakEls[0]) && maxPoten2 >= 0; maxPoten2--) {
		}

		List<Integer> removedPeaks = new ArrayList<Integer>();

		// alpha relabels every peak so the chosen one becomes CN 2; for example, labels 1, 3 and 4
		// with the chosen peak at 3 become 0, 2 and 3.
		float[] alpha = FinderUtils.scalarSubtract(firstpeakEls, firstpeakEls[maxPoten2] - 2);

		float tmpx = xpeaks[peakIndicesOrig.get(maxPoten2)];

		// CN/2 - 1 is regressed on the linear ratios relative to the chosen peak. The parameters
		// then give each peak a predicted log offset for its label.
		if (alpha.length > 1) {
			float[] alphaScaled = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(alpha, 2f), 1f);

			float[] linearRatios = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(FinderUtils.getValueAtIndices(xpeaks, peaks.getIndices())), tmpx));

			RobustRegression robust = new RobustRegression();
			robust.doRegression(linearRatios, alphaScaled, 0.1f, 3, 4.685f, 1);

			float[] p = robust.getParameters();
			// Every label lies between the minimum and maximum, so each peak is visited. Peaks
			// with negative labels are removed. Among peaks sharing a label, only the one with the
			// largest height over squared residual is kept, and a zero residual scores 0.
			List<Integer> cnIndices = FinderUtils.findIndices(alpha, (float) FinderUtils.min(alpha), FinderUtils.CompareCondition.GreaterEqualTo, FinderUtils.max(alpha), FinderUtils.CompareCondition.LesserEqualTo, FinderUtils.JoinCondition.AND);

			for (int z1 = 0; z1 < cnIndices.size(); z1++) {
				float cnValue = alpha[cnIndices.get(z1)];

				List<Integer> sameCN = FinderUtils.findIndices(alpha, cnValue, FinderUtils.CompareCondition.Equal);
				if (sameCN == null || sameCN.size() == 0) {
					continue;
				}
				if (cnValue < 0) {
					for (int zz = 0; zz < sameCN.size(); zz++) {
						List<Integer> found = FinderUtils.findIndices(removedPeaks, peakIndicesOrig.get(sameCN.get(zz)).intValue(), FinderUtils.CompareCondition.Equal);
						if (found == null || found.size() == 0) {
							removedPeaks.add(peakIndicesOrig.get(sameCN.get(zz)));
						}
					}

				} else {

					List<Float> heightToResidual = new ArrayList<Float>();
					for (int zz = 0; zz < sameCN.size(); zz++) {
						float currentDelPeak = xpeaks[peakIndicesOrig.get(sameCN.get(zz))] - xpeaks[peakIndicesOrig.get(maxPoten2)] - p[0] - p[1] * (cnValue / 2 - 1);
						currentDelPeak = currentDelPeak * currentDelPeak;
						float get = peakHeight.get(sameCN.get(zz));
						if (currentDelPeak != 0) {
							heightToResidual.add(get / currentDelPeak);
						} else {
							heightToResidual.add(0f);
						}

					}

					float maxB = FinderUtils.max(heightToResidual);

					for (int zz = 0; zz < heightToResidual.size(); zz++) {
						if (heightToResidual.get(zz) != maxB) {
							removedPeaks.add(peakIndicesOrig.get(sameCN.get(zz)));
						}

					}
				}

			}
			objLogger.debug("updating peaks");
		}

		// Survivors keep their original order; keptPositions holds their index into the peak list,
		// which is used to pull heights, bases and widths.
		List<Integer> pickCheck = new ArrayList<Integer>(peakIndicesOrig);
		pickCheck.removeAll(new ArrayList(FinderUtils.unique(removedPeaks)));

		List<Integer> keptPeaks = new ArrayList<Integer>();

		List<Integer> keptPositions = new ArrayList<Integer>();

		for (Integer ll : pickCheck) {
			List<Integer> indices = FinderUtils.findIndices(peakIndicesOrig, ll.intValue(), FinderUtils.CompareCondition.Equal);

			if (indices == null || indices.size() == 0) {
				continue;
			}
			keptPeaks.add(peakIndicesOrig.get(indices.get(0)));
			keptPositions.add(indices.get(0));
		}
		objLogger.debug("updating peaks");

		// The labels relabelled around the chosen peak become the CN list.
		return updatePeaks(maxPoten2, keptPeaks, keptPositions, alpha);
	}

	/**
	 * Builds a peak set from the survivors and drops trailing CN 0 peaks, though never the first
	 * one. It sorts the peaks by base and fits one gaussian per peak to the density.
	 * getPeaksFromGaussians then keeps the fitted components that carry weight and pairs each with
	 * a peak. peaks and gaussians are replaced, and netLRslope takes the stored slope.
	 */
	private float[] updatePeaks(int max_ind, List<Integer> keptPeaks, List<Integer> keptPositions, float[] peakEls) throws Exception {
		List<Float> peakHeights = FinderUtils.getValueAtIndices(peaks.getHeights(), keptPositions);
		List<Float> peakBases = FinderUtils.getValueAtIndices(peaks.getBase(), keptPositions);

		List<Float> peakWidth = FinderUtils.getValueAtIndices(peaks.getWidth(), keptPositions);

		List<Float> multipleEls = FinderUtils.getValueAtIndices(peakEls, keptPositions);

		// drop trailing peaks with CN 0
		for (int i = multipleEls.size() - 1; i > 0; i--) {

			if (multipleEls.get(i) == 0) {

				multipleEls.remove(i);
				peakWidth.remove(i);
				peakBases.remove(i);
				peakHeights.remove(i);
				keptPeaks.remove(i);
			} else {
				break;
			}

		}

		Peaks peaksChr = new Peaks(keptPeaks, peakHeights, peakBases, peakWidth);

		peaksChr.setCN(multipleEls);
		peaksChr.setBestSlope(peaks.getBestSlope());
		peaks = new CombinedPeaks(peaksChr);
		peaks.sortPeaksBybase();

		int maxInd3 = peaks.getIndexOfHighest();

		System.out.println("fitting");
		// The fit starts from the bases of the sorted peaks.
		gaussians = fit(maxInd3, maxIteration);

		float[] cp = new float[multipleEls.size()];
		for (int i = 0; i < multipleEls.size(); i++) {
			cp[i] = multipleEls.get(i);
		}

		peaks.setCN(cp);
		gaussians = peaks.sortPeaksByBase(gaussians);
		multipleEls = peaks.getCN();
		peakEls = new float[multipleEls.size()];
		List<Float> peakBase = peaks.getBase();

		for (int i = 0; i < peakEls.length; i++) {
			peakEls[i] = multipleEls.get(i);
		}
		peaks.setCN(peakEls);
		gaussians = peaks.sortPeaksByBase(gaussians);
		peakEls = new float[multipleEls.size()];
		for (int i = 0; i < peakEls.length; i++) {
			peakEls[i] = multipleEls.get(i);
		}
		peaks = getPeaksFromGaussians(peaks, gaussians);
		maxInd3 = peaks.getIndexOfHighest();

		float[] retVal = CGHUtil.arrayListToFloatArray(peaks.getCN());

		// netLRslope ends up as the slope stored on the final peaks.
		netLRslope = Float.NaN;
		netLRslope = peaks.getBestSlope();

		return retVal;

	}

	/**
	 * Update the peak pojo from gaussians
	 *
	 * @param inPeaks
	 * @param gaussFit
	 * @return
	 * @throws Exception
	 */
	private CombinedPeaks getPeaksFromGaussians(CombinedPeaks inPeaks, GaussParams[] gaussFit) throws Exception {

		// Rescales the fitted weights to sum to 1 and drops components below 1e-4 of the largest.
		// Each remaining component is matched to the peak with the nearest base, the first on
		// ties, and that peak's base, width, height, CN and position are copied. Two components
		// can match one peak, which then appears twice. The kept weights are rescaled again,
		// stored in the gaussians field and attached to the new CombinedPeaks.
		List<Float> peakBase = inPeaks.getBase();
		List<Integer> peakLocation = inPeaks.getIndices();
		List<Float> peakWidth = inPeaks.getWidth();
		List<Float> peakHeights = inPeaks.getHeights();
		List<Float> multipleEls = inPeaks.getCN();

		List<Float> oneChrBase2 = new ArrayList<Float>();
		List<Float> oneChrWidth2 = new ArrayList<Float>();
		List<Float> oneChrHeights2 = new ArrayList<Float>();
		List<Float> multiElsnew = new ArrayList<Float>();
		List<Integer> peakLocation2 = new ArrayList<Integer>();

		List<GaussParams> gaussFitfinalupdated = new ArrayList<GaussParams>();

		List<Float> totalCoeff = new ArrayList<Float>();
		float totalCoeffsFitted = 0;

		for (int i = 0; i < gaussFit.length; i++) {
			totalCoeff.add(gaussFit[i].getCoeff());
			totalCoeffsFitted += gaussFit[i].getCoeff();
		}

		for (int i = 0; i < gaussFit.length; i++) {
			totalCoeff.set(i, totalCoeff.get(i) / totalCoeffsFitted);
			// The GaussParams objects are changed in place, so the caller's array sees the
			// rescaled weights.
			gaussFit[i].setCoeff(totalCoeff.get(i));
		}

		float maxOfCoef = (FinderUtils.max(totalCoeff));
		float threshold = (float) 0.0001 * maxOfCoef;

		for (GaussParams g : gaussFit) {
			if (g.getCoeff() < threshold) {
				continue;
			}

			gaussFitfinalupdated.add(g);

			float m = g.getMean();
			List<Integer> luckyHeights = FinderUtils.findIndices(peakBase, m, FinderUtils.CompareCondition.GreaterEqualTo);
			float matchCriteria = 1.0e-5f;
			float[] matchFactor = new float[peakBase.size()];

			for (int i = 0; i < matchFactor.length; i++) {
				matchFactor[i] = Math.abs(peakBase.get(i) - m);
			}
			List<Integer> ind = FinderUtils.findIndices(matchFactor, (float) FinderUtils.min(matchFactor), FinderUtils.CompareCondition.Equal);
			oneChrBase2.add(peakBase.get(ind.get(0)));
			oneChrWidth2.add(peakWidth.get(ind.get(0)));
			oneChrHeights2.add(peakHeights.get(ind.get(0)));
			multiElsnew.add(multipleEls.get(ind.get(0)));
			peakLocation2.add(peakLocation.get(ind.get(0)));
		}

		Peaks peaks = new Peaks(peakLocation2, oneChrHeights2, oneChrBase2, oneChrWidth2);

		peaks.setCN(multiElsnew);
		peaks.setBestSlope(this.peaks.getBestSlope());
		CombinedPeaks peaksNew = new CombinedPeaks(peaks);
		peaksNew.setBestSlope(peaks.getBestSlope());

		GaussParams[] gauss2 = new GaussParams[gaussFitfinalupdated.size()];
		totalCoeffsFitted = 0;
		for (int i = 0; i < gauss2.length; i++) {
			gauss2[i] = gaussFitfinalupdated.get(i);
			totalCoeffsFitted += gauss2[i].getCoeff();
		}

		for (int i = 0; i < gauss2.length; i++) {
			gauss2[i].setCoeff(gauss2[i].getCoeff() / totalCoeffsFitted);
		}

		peaksNew.setGaussians(gauss2);
		peaksNew.setCN(multiElsnew);
		gaussians = gauss2;
		return peaksNew;

	}

	@Override
	public float getNetLRSlope() {

		return netLRslope;
	}

	/**
	 * Fits as many gaussians as there are peak bases to the density, starting from those bases,
	 * with the density's noise estimate.
	 */
	private GaussParams[] fit(int idx, int maxIter) throws Exception {
		GaussParams[] params = new GaussParams[peaks.numPeaks()];
		List<Float> mean = new ArrayList<Float>();

		for (int i = 0; i < peaks.getBase().size(); i++) {
			mean.add(peaks.getBase().get(i));
		}
		GaussFit fit = new GaussFit(maxIter);
		fit.setNoise(FinderUtils.noise(ypeaks));
		params = fit.fit(xpeaks, ypeaks, mean.size(), mean, FitType.CGH, true);
		return params;
	}

	/**
	 * Find a minimal spread that can accomodate the CN assignments Sometimes
	 * the spread is too high for the data and couldn't be fitted to the expect
	 * copy numbers
	 *
	 * @param fs
	 *            - CN assigned to the peaks
	 * @param dlrs
	 *            - current spread, peak to peak
	 * @param max_ind
	 *            - index of the peak assigned CN =2
	 * @param max_ind2
	 *            - not used
	 * @return - newly assigned CN
	 * @throws Exception
	 */
	public float[] perturb(float[] fs, float dlrs, int max_ind, int max_ind2) throws Exception {

		float cnLabel = 2;

		// At least one peak must be labelled 2; otherwise an exception is thrown.
		List<Integer> maxEls = FinderUtils.findIndices(fs, cnLabel, FinderUtils.CompareCondition.Equal);

		float[] newFS = null;
		float[] baseFS = null;
		if (maxEls != null && maxEls.size() != 0) {

			if (maxEls.size() > 1) {
				// keep only one CN 2 peak: the highest, or the widest if nearly as high
				List<Float> returnVal = FinderUtils.getValueAtIndices(peaks.getHeights(), maxEls);
				int pointVal = FinderUtils.indexOfMax(returnVal);

				int maxLoc = maxEls.get(pointVal);

				int aux = FinderUtils.indexOfMax(FinderUtils.getValueAtIndices(peaks.getWidth(), maxEls));
				// A wider CN 2 peak replaces the tallest one when it is at least 90% as tall; for
				// example, heights 1.0 and 0.92 pick the wider peak.
				if (aux != pointVal) {
					if (returnVal.get(aux) >= .9 * returnVal.get(pointVal)) {
						maxLoc = maxEls.get(aux);
					}
				}

				// The other CN 2 peaks are removed from the labels and from a new peaks object,
				// and max_ind becomes the survivor's position.
				maxEls = FinderUtils.getIntValueAtIndices(maxEls, FinderUtils.findIndices(maxEls, maxLoc, FinderUtils.CompareCondition.NotEqual));

				List<Integer> remainingIndices = new ArrayList<Integer>();

				List<Float> remainingHeights = new ArrayList<Float>();
				List<Float> remainingWidths = new ArrayList<Float>();

				List<Float> remainingBases = new ArrayList<Float>();
				List<Float> multipleEls = new ArrayList<Float>();

				for (int i = 0; i < fs.length; i++) {
					if (!(maxEls.contains(i))) {
						multipleEls.add(fs[i]);
						remainingIndices.add(peaks.getIndices().get(i));
						remainingHeights.add(peaks.getHeights().get(i));
						remainingWidths.add(peaks.getWidth().get(i));
						remainingBases.add(peaks.getBase().get(i));
					}
				}

				Peaks peaksChr = new Peaks(remainingIndices, remainingHeights, remainingBases, remainingWidths);

				peaksChr.setCN(multipleEls);

				peaks = new CombinedPeaks(peaksChr);

				fs = CGHUtil.arrayListToFloatArray(multipleEls);
				max_ind = multipleEls.indexOf(cnLabel);

			}

			// The search runs only with a positive slope and more than two peaks; otherwise the
			// labels are returned unchanged. It also needs compute to have run, or it throws.
			if (dlrs > 0 && fs.length > 2) {
				objLogger.debug("perturbing down");

				float[] bestFS1 = new float[fs.length];
				float[] bestFS2 = new float[fs.length];
				for (int i = 0; i < bestFS1.length; i++) {
					bestFS1[i] = fs[i];
					bestFS2[i] = fs[i];
				}

				if (this.isComputed && xpeaks != null && ypeaks != null) {
					float[] p_f;
					float[] maxColumn_f;
					// Baseline: a robust fit of linear ratios relative to the CN 2 peak against
					// CN/2 - 1 for the current labels. Its third error estimate is the score each
					// alternative labelling must beat.
					float[] baseFS2 = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(fs, 2f), 1f);
					float max_f = peaks.getBase().get(max_ind);

					maxColumn_f = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.getfloatArrayAtIndices(xpeaks, peaks.getIndices()), max_f));

					RobustRegression robust = new RobustRegression();

					p_f = robust.doRegression(baseFS2, maxColumn_f, 0.1f, 3, 4.685f, 1);

					if (p_f == null || p_f.length != maxColumn_f.length) {
						throw new Exception("Regression failed!!");

					}

					float[] error = robust.getErrorEstimates();
					float dspeakCheck_f = error[2];

					List<Integer> peakLocation = peaks.getIndices();
					float dlrs2 = 0;
					// Down: if the left neighbour is labelled 1 and is not the first peak, or is
					// labelled 2, the slope is redone as twice its linear-ratio gap to the CN 2
					// peak and all peaks are relabelled. A gap of 0.45 gives 0.9. The CN 1 case
					// also needs the slope to be at most 1.
					if (max_ind > 0) {
						if (bestFS2[max_ind - 1] == 1 && max_ind > 1) {
							dlrs2 = 2 * (float) (Math.pow(2, xpeaks[peakLocation.get(max_ind)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind - 1)]));

							if (dlrs2 <= 1 && dlrs2 >= .1) {
								for (int i = 0; i < fs.length; i++) {
									fs[i] = Math.round(2 * (1 + (float) (Math.pow(2, xpeaks[peakLocation.get(i)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)])) / dlrs2));

								}

								baseFS = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(fs, 2f), 1f);
								max_f = xpeaks[peakLocation.get(max_ind)];
								maxColumn_f = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.getfloatArrayAtIndices(xpeaks, peaks.getIndices()), max_f));

								robust = new RobustRegression();

								p_f = robust.doRegression(baseFS, maxColumn_f, 0.1f, 3, 4.685f, 1);

								if (p_f == null || p_f.length != maxColumn_f.length) {
									throw new Exception("Regression failed!!");
								}
								error = robust.getErrorEstimates();
								// Each alternative is compared with the baseline error, not with
								// an earlier winner, so the last alternative that beats the
								// baseline is kept.
								if (error[2] < dspeakCheck_f) {
									System.arraycopy(fs, 0, bestFS1, 0, bestFS1.length);

								}
							}

						}
						if (bestFS2[max_ind - 1] == 2) {
							dlrs2 = 2 * (float) (Math.pow(2, xpeaks[peakLocation.get(max_ind)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind - 1)]));

							if (dlrs2 >= .1) {
								for (int i = 0; i < fs.length; i++) {
									fs[i] = Math.round(2 * (1 + (float) (Math.pow(2, xpeaks[peakLocation.get(i)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)])) / dlrs2));

								}

								baseFS2 = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(fs, 2f), 1f);
								max_f = xpeaks[peakLocation.get(max_ind)];
								maxColumn_f = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.getfloatArrayAtIndices(xpeaks, peaks.getIndices()), max_f));

								robust = new RobustRegression();

								p_f = robust.doRegression(baseFS2, maxColumn_f, 0.1f, 3, 4.685f, 1);

								if (p_f == null || p_f.length != maxColumn_f.length) {
									throw new Exception("Regression failed!!");

								}

								error = robust.getErrorEstimates();
								if (error[2] < dspeakCheck_f) {
									System.arraycopy(fs, 0, bestFS1, 0, bestFS1.length);
								}
							}

						}
					}
					// Up
					if (max_ind < peakLocation.size() - 1) {
						// Up: a right neighbour labelled 3, with another peak beyond it, uses
						// twice the gap to the peak two steps right. A right neighbour labelled 2
						// uses its own gap.
						if (bestFS2[max_ind + 1] == 3 && max_ind < peakLocation.size() - 2) {

							dlrs2 = 2 * (float) (Math.pow(2, xpeaks[peakLocation.get(max_ind + 2)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)]));
							if (dlrs2 <= 1 && dlrs2 >= .1) {
								for (int i = 0; i < fs.length; i++) {
									fs[i] = Math.round(2 * (1 + (float) (Math.pow(2, xpeaks[peakLocation.get(i)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)])) / dlrs2));

								}

								baseFS2 = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(fs, 2f), 1f);
								max_f = xpeaks[peakLocation.get(max_ind)];
								maxColumn_f = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.getfloatArrayAtIndices(xpeaks, peaks.getIndices()), max_f));

								robust = new RobustRegression();

								p_f = robust.doRegression(baseFS2, maxColumn_f, 0.1f, 3, 4.685f, 1);

								if (p_f == null || p_f.length != maxColumn_f.length) {
									throw new Exception("Regression failed!!");

								}

								error = robust.getErrorEstimates();
								if (error[2] < dspeakCheck_f) {
									System.arraycopy(fs, 0, bestFS1, 0, bestFS1.length);

								}
							}

						}

						if (bestFS2[max_ind + 1] == 2) {

							dlrs2 = 2 * (float) (Math.pow(2, xpeaks[peakLocation.get(max_ind + 1)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)]));

							if (dlrs2 >= .1) {
								for (int i = 0; i < fs.length; i++) {
									fs[i] = Math.round(2 * (1 + (float) (Math.pow(2, xpeaks[peakLocation.get(i)]) - Math.pow(2, xpeaks[peakLocation.get(max_ind)])) / dlrs2));

								}

								baseFS2 = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(fs, 2f), 1f);
								max_f = xpeaks[peakLocation.get(max_ind)];
								maxColumn_f = FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.getfloatArrayAtIndices(xpeaks, peaks.getIndices()), max_f));

								robust = new RobustRegression();

								p_f = robust.doRegression(baseFS2, maxColumn_f, 0.1f, 3, 4.685f, 1);

								if (p_f == null || p_f.length != maxColumn_f.length) {
									throw new Exception("Regression failed!!");

								}
								error = robust.getErrorEstimates();
								if (error[2] < dspeakCheck_f) {
									System.arraycopy(fs, 0, bestFS1, 0, bestFS1.length);

								}
							}

						}

					}
					// When no CN 2 duplicates were removed, fs is the caller's array, so the
					// caller's labels are overwritten with the winner too.
					System.arraycopy(bestFS1, 0, fs, 0, fs.length);
					newFS = bestFS1;

				} else {
					throw new Exception(" Peaks not computed yet, please compute before calling");
				}

			} else {

				newFS = fs;

			}
		} else {
			throw new Exception("No Copy Number 2 Peak found");
		}

		return newFS;
	}

	/**
	 * Two assigners are equal when their slope, iteration limit, aneuploid fraction and chromosome
	 * flag match, whatever their peaks or fits are.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof CNAssignerCancer)) {
			return false;
		}
		CNAssignerCancer tmp = (CNAssignerCancer) o;
		if (netLRslope != tmp.netLRslope) {
			return false;
		}
		if (maxIteration != tmp.maxIteration) {
			return false;
		}
		if (minAneuploidFraction != tmp.minAneuploidFraction) {
			return false;
		}
		if (useallChr != tmp.useallChr) {
			return false;
		}

		return true;
	}

	@Override
	public float[] getXpeaks() {
		return xpeaks;
	}

	@Override
	public float[] getYpeaks() {
		return ypeaks;
	}

	@Override
	public boolean getMaleSample() {
		return isMaleSample;
	}

	@Override
	public void setMaleSample(boolean isMaleSample) {
		this.isMaleSample = isMaleSample;
	}

	/**
	 * Works from the current peaks, not from the peak2correction field. Under virtual diploid it
	 * returns the base of the tallest peak; otherwise it returns the base of the last peak
	 * labelled 2, and throws if there is none.
	 */
	@Override
	public float getPeak2correction() throws Exception {
		float peak2correction2 = 0;
		CombinedPeaks peaks2 = this.getPeaks();
		if (isVirtualDiploid) {
			float maxHeight = 0;
			int peakIndex = -1;
			List<Float> peakHeights = peaks2.getHeights();
			for (int i = 0; i < peaks2.numPeaks(); i++) {
				if ((peakHeights.get(i)) > maxHeight) {
					maxHeight = (peakHeights.get(i));
					peakIndex = i;
				}
			}

			peak2correction2 = peaks2.getBaseForIndex(peakIndex);
		} else {
			List<Float> cnL = peaks2.getCN();
			boolean find2 = false;
			int peakIndex = -1;
			for (int i = 0; i < cnL.size(); i++) {
				if (cnL.get(i) == 2) {
					peakIndex = i;
					find2 = true;
				}
			}

			if (find2 && peakIndex != -1) {
				peak2correction2 = peaks2.getBase().get(peakIndex);
			} else {
				throw new Exception(" No CN =2 peak found");
			}

		}

		return peak2correction2;
	}

	@Override
	public float getRefCorrect() {
		return 0;
	}

	/**
	 * @param dlrs the dlrs to set
	 */
	public void setDLRS(float dlrs) {
		this.dlrs = dlrs;
	}

	/**
	 * @return the dlrs
	 */
	public float getDLRS() {
		return dlrs;
	}

	/**
	 * Writes the density, each gaussian's curve, the weight-normalised mixture and the labelled
	 * peaks as tab-separated files, plus a gnuplot script. The same arrays are returned in the map
	 * under CGH_DISTRIBUTION, CGH_FITS and CGH_PEAKS. File names are built by appending to dieDir,
	 * so it needs a trailing separator for the files to land inside it. When DEBUG_INFO.WRITE is
	 * set, the configured gnuplot executable is started on the script.
	 */
	public HashMap<String, Object> diagnose(String dieDir, String peakName, String labelFile, String arrayName) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {

			File dd = new File(dieDir);

			if (!dd.exists()) {
				dd.mkdirs();
			}

			String tab = "\t";

			String gnuFile = dieDir + "plot.gnu";
			String fitDisp = dieDir + "Fit";

			boolean plotFit = true;
			String[] distriFile = new String[gaussians.length];

			FileWriter[] chr = new FileWriter[gaussians.length];

			for (int k = 0; k < distriFile.length; k++) {

				String labelFile2 = dieDir + "Gaussian_" + k;
				distriFile[k] = labelFile2;
				chr[k] = new FileWriter(distriFile[k]);

			}

			boolean disPeak = false;
			FileWriter writer = new FileWriter(peakName);
			FileWriter writer2 = new FileWriter(labelFile);

			FileWriter writergnu = new FileWriter(gnuFile);
			FileWriter writerfit = new FileWriter(fitDisp);
			float[][] CGHDistri = new float[xpeaks.length][2];

			for (int i = 0; i < xpeaks.length; i++) {
				float peakX = xpeaks[i];

				peakX = (xpeaks[i]);

				String createT = Float.toString(peakX) + tab + Float.toString(ypeaks[i]) + "\n";
				float[] tmparray = new float[2];
				tmparray[0] = peakX;
				tmparray[1] = ypeaks[i];

				CGHDistri[i] = tmparray;
				writer.write(createT);
			}
			map.put("CGH_DISTRIBUTION", CGHDistri);

			float minX = (float) FinderUtils.min(xpeaks);

			float res = FinderUtils.max(xpeaks) - minX;
			{
				float alpha = 0.001f;
				res = alpha * res;
			}

			float[] supplemental = new float[1000];
			supplemental[0] = minX;

			for (int i = 1; i < supplemental.length; i++) {
				supplemental[i] = supplemental[i - 1] + res;

			}
			// mse sums, over every component, the squared gap between that component's curve and
			// the whole density, and its root mean is logged as RMS.
			float mse = 0;
			for (int i = 0; i < chr.length; i++) {
				float amplitude = gaussians[i].getCoeff();
				float mean2 = gaussians[i].getMean();
				float scale2 = gaussians[i].getSigma();
				for (int k = 0; k < xpeaks.length; k++) {
					float z = xpeaks[k];

					float tmp2 = (float) (amplitude * Gaussian.normpdf(z, mean2, scale2));
					String createT = Float.toString(z) + tab + Float.toString(tmp2) + "\n";
					float deltms = (tmp2) - (ypeaks[k]);
					mse = mse + deltms * deltms;
					chr[i].write(createT);

				}
				chr[i].close();

			}

			float rms = (float) Math.sqrt(mse / xpeaks.length);

			objLogger.debug("RMS " + rms);
			float[][] fits = new float[xpeaks.length][2];

			for (int k = 0; k < xpeaks.length; k++) {
				float z = 0;
				float sumAmplitude = 0;
				for (int i = 0; i < chr.length; i++) {
					float amplitude = gaussians[i].getCoeff();
					sumAmplitude = sumAmplitude + amplitude;
					float mean2 = gaussians[i].getMean();
					float scale2 = gaussians[i].getSigma();
					z = z + (float) (amplitude * Gaussian.normpdf(xpeaks[k], mean2, scale2));

				}

				// Dividing by the sum of the weights gives a mixture whose weights add up to 1.
				float tmp2 = z / sumAmplitude;

				String createT = Float.toString(xpeaks[k]) + tab + Float.toString(tmp2) + "\n";
				float[] tmparray = new float[2];
				tmparray[0] = xpeaks[k];
				tmparray[1] = tmp2;

				fits[k] = tmparray;
				writerfit.write(createT);
			}
			map.put("CGH_FITS", fits);
			if (labelFile != null && !labelFile.isEmpty()) {
				List<Float> peakHeights = peaks.getHeights();
				peaks.getWidth();
				List<Float> peakBase = peaks.getBase();
				List<Float> cnP = peaks.getCN();
				disPeak = true;
				int numPeaks = peaks.numPeaks();
				float[][] CNPeaks = new float[numPeaks][2];
				for (int i = 0; i < numPeaks; i++) {

					String createT = peakBase.get(i) + tab + peakHeights.get(i) + "\n";
					float[] tmparray = new float[2];
					tmparray[0] = peakBase.get(i);
					tmparray[1] = peakHeights.get(i);
					CNPeaks[i] = tmparray;
					// Peaks past the end of the CN list are written without a CN column.
					if (!(i > cnP.size() - 1)) {
						createT = peakBase.get(i) + tab + peakHeights.get(i) + tab + cnP.get(i) + "\n";
					}

					writer2.write(createT);
				}
				map.put("CGH_PEAKS", CNPeaks);
			}
			writergnu.write(" cd '" + dieDir + "'" + "\n");

			writergnu.write("set style data points\n");
			writergnu.write("set term windows\n");
			writergnu.write("unset xtics\n");
			writergnu.write("set xtics rotate by -45\n");

			writergnu.write("set ytics\n");
			writergnu.write("set grid y\n");
			writergnu.write("set auto y\n");
			writergnu.write(" set bmargin 10\n");

			writergnu.write("set style fill pattern 1 border -1\n");
			String title = "Distribution CGH-Fit for array " + arrayName;
			writergnu.write("set title" + "\"" + title + "\n");

			writergnu.write(" plot\\\n");

			if (disPeak) {
				String summary = "'" + peakName.toString().trim() + "'" + "using 1:2 w p 3" + "," + "'" + labelFile.toString().trim() + "'" + "using 1:2 w p 7";
				// With plotFit set, the script draws the combined fit; otherwise it draws each
				// gaussian file.
				if (plotFit) {
					summary = summary + "," + "'" + fitDisp.toString().trim() + "'" + "using 1:2 w l 4";
				} else {
					for (int k = 0; k < distriFile.length; k++) {
						summary = summary + "," + "'" + distriFile[k].toString().trim() + "'" + "using 1:2 w lp " + (k + 3);
					}

				}
				writergnu.write(summary + "\n");
				writergnu.write("  pause mouse key\n");
				writergnu.write(" if (MOUSE_KEY != 9) reread\n");

			}

			writergnu.write("pause -1 Quit\n");
			writergnu.write("set term jpeg\n");
			writergnu.write("set output '1.jpeg'\n");
			writergnu.write("rep\n");

			writergnu.close();
			writer.close();

			writer2.close();
			writerfit.close();
			boolean debugInfoF = SNPConfig.getProperty("DEBUG_INFO.WRITE", false);
			if (debugInfoF) {
				Runtime rt = Runtime.getRuntime();
				String GNU_PLOT = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE", "gnuplot.exe");
				rt.exec(GNU_PLOT + " " + "\"" + gnuFile + "\"");

			}

		} catch (Exception e) {

			e.printStackTrace();
		} catch (Throwable e) {
			// errors are ignored, the map collected so far is returned
		}

		return map;
	}

	public boolean isShifted() {
		return isShifted;
	}

	/**
	 * Chooses a slope from the mean gaps between the first, reference and next gaussians, or from
	 * a robust fit of linear ratio against CN/2 - 1, keeping values within (0, 1]. Only that slope
	 * is stored on peaks; the relabelled CNs are worked out on a deep copy that is not stored.
	 */
	private float determineSlope_old(int ind, float[] cns) throws Exception {

		float slope = peaks.getBestSlope();
		float slope1 = peaks.getBestSlope();
		float bestSlope = slope;

		List<Float> peakCN = (List<Float>) CGHUtil.deepCopy(peaks.getCN());

		if (gaussians.length > 2) {
			float meanInd = gaussians[ind].getMean();
			float meanFirst = gaussians[0].getMean();
			double dCN = peakCN.get(ind) - peakCN.get(0);
			double dRatio = Math.pow(2, meanInd + 1) - Math.pow(2, meanFirst + 1);
			double dRatio2 = 0;
			double dCN2 = 0;
			if (gaussians.length > ind + 2) {
				float meanNext = gaussians[ind + 1].getMean();
				float meanFirst2 = gaussians[0].getMean();
				dRatio2 = Math.pow(2, meanNext + 1) - Math.pow(2, meanFirst2 + 1);
				dCN2 = peakCN.get(ind) - peakCN.get(0);
			}
			if (dCN2 > 0) {
				slope1 = (float) (dRatio2 / dCN2);
				System.out.println("slope " + slope);
				if (dCN > 0) {
					slope = (float) (dRatio / dCN);
					System.out.println("slope " + slope);
				}
			} else {
				float lastGaussMean = gaussians[gaussians.length - 1].getMean();
				float firstGaussMean = gaussians[0].getMean();
				slope = (float) ((Math.pow(2, lastGaussMean + 1) - Math.pow(2, firstGaussMean + 1)) / (peakCN.get(peakCN.size() - 1) - peakCN.get(0)));
			}
			if (!(slope <= 0) && !(slope1 <= 0) && !(slope > 1) && !(slope1 > 1)) {
				bestSlope = Math.max(slope, slope1);
				RobustRegression robust = new RobustRegression();
				float max_f = peaks.getBaseForIndex(ind);
				float[] cnFS = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(cns, 2f), 1f);
				List<Float> base = peaks.getBase();
				float fitted;
				if (base.size() > 1) {
					robust.doRegression(cnFS, FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(base), max_f)), 0.1f, 3, 4.685f, 1);
					fitted = robust.getParameters()[1];
				} else {
					fitted = 0;
				}
				if (fitted > 0 && fitted <= 1) {
					bestSlope = fitted;
				}
			} else {
				RobustRegression robust = new RobustRegression();
				float max_f = peaks.getBaseForIndex(ind);
				float[] cnFS = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(cns, 2f), 1f);
				List<Float> base = peaks.getBase();
				float fitted;
				if (base.size() > 1) {
					robust.doRegression(cnFS, FinderUtils.pow(2f, FinderUtils.scalarSubtract(FinderUtils.floatArrayListToArray(base), max_f)), 0.1f, 3, 4.685f, 1);
					fitted = robust.getParameters()[1];
				} else {
					fitted = 0;
				}
				if (fitted == 0) {
					float lastGaussMean = gaussians[gaussians.length - 1].getMean();
					float firstGaussMean = gaussians[0].getMean();
					float endSlope = (float) ((Math.pow(2, lastGaussMean + 1) - Math.pow(2, firstGaussMean + 1)) / (peakCN.get(peakCN.size() - 1) - peakCN.get(0)));
				}
			}
		} else if (gaussians.length > 1) {
			float lastGaussMean = gaussians[gaussians.length - 1].getMean();
			float firstGaussMean = gaussians[0].getMean();
			float endSlope = (float) ((Math.pow(2, lastGaussMean) - Math.pow(2, firstGaussMean)) / (peakCN.get(peakCN.size() - 1) - peakCN.get(0)));
		}
		peakCN.set(ind, cns[ind]);

		float m1 = peaks.getBaseForIndex(ind);
		for (int i = 0; i < ind; i++) {
			float m2 = peaks.getBaseForIndex(i);
			double linearGap = Math.pow(2, (m1)) - Math.pow(2, (m2));
			peakCN.set(i, (float) Math.round(peakCN.get(ind) - 2 * (float) (linearGap / bestSlope)));
		}

		for (int i = ind + 1; i < peaks.getBase().size(); i++) {
			double linearGap = Math.pow(2, peaks.getBaseForIndex(i)) - Math.pow(2, (m1));
			peakCN.set(i, (float) Math.round(peakCN.get(ind) + 2 * (float) (linearGap / bestSlope)));
		}
		peaks.setBestSlope(bestSlope);
		return bestSlope;
	}

	/**
	 * Estimates the slope between copy number and the peak ratios and
	 * reassigns the peak copy numbers relative to the peak at ind.
	 *
	 * @param ind
	 *            - index of the reference peak
	 * @param cns
	 *            - copy numbers of the peaks
	 * @return - the estimated slope
	 */
	public float determineSlope(int ind, float[] cns) throws Exception {

		float slope = peaks.getBestSlope();

		List<Float> peakCN = (List<Float>) CGHUtil.deepCopy(peaks.getCN());

		// With three or more gaussians, the slope is the second parameter of a robust fit of
		// linear ratio relative to the reference peak against CN/2 - 1, skipping leading CN 0
		// peaks. cns must contain a nonzero value.
		if (gaussians.length > 2) {

			RobustRegression robust = new RobustRegression();

			float max_f = peaks.getBaseForIndex(ind);

			List<Float> base = peaks.getBase();
			int z;
			for (z = 0; cns[z] == 0.0f; z++) {
				// skip the leading CN 0 peaks
			}

			float[] baseFS = new float[cns.length - z];
			float[] cnFS = new float[cns.length - z];

			for (int i = 0; i < baseFS.length; i++) {
				cnFS[i] = cns[z + i];
				baseFS[i] = base.get(i + z);

			}
			cnFS = FinderUtils.scalarSubtract(FinderUtils.scalarDivide(cnFS, 2f), 1f);
			if (baseFS.length <= 1) {
				slope = 0;
			} else {

				robust.doRegression(cnFS, FinderUtils.pow(2f, FinderUtils.scalarSubtract(baseFS, max_f)), 0.1f, 3, 4.685f, 1);

				slope = robust.getParameters()[1];

			}
			// A zero fit, or two gaussians, falls back to the end-to-end gap (2^(last+1) -
			// 2^(first+1)) over the CN range. For example, means log2(0.55) and 0 at CN 1 and 2
			// give 2 - 1.1 = 0.9.
			if (slope == 0) {
				float lastGaussMean = gaussians[gaussians.length - 1].getMean();
				float firstGaussMean = gaussians[0].getMean();
				slope = (float) ((Math.pow(2, lastGaussMean + 1) - Math.pow(2, firstGaussMean + 1)) / (peakCN.get(peakCN.size() - 1) - peakCN.get(0)));
			}
		} else {
			if (gaussians.length > 1) {
				float lastGaussMean = gaussians[gaussians.length - 1].getMean();
				float firstGaussMean = gaussians[0].getMean();

				slope = (float) ((Math.pow(2, lastGaussMean + 1) - Math.pow(2, firstGaussMean + 1)) / (peakCN.get(peakCN.size() - 1) - peakCN.get(0)));
			}

		}
		// Peaks on either side of ind are relabelled as round(CN_ind ± 2*gap/slope), and both
		// slope and labels are stored on peaks. For example, CN_ind 2 and slope 0.9 give a peak
		// 0.45 lower on the linear scale the label 1.
		peakCN.set(ind, cns[ind]);

		float m1 = peaks.getBaseForIndex(ind);
		for (int i = 0; i < ind; i++) {

			float m2 = peaks.getBaseForIndex(i);
			double linearGap = Math.pow(2, (m1)) - Math.pow(2, (m2));

			float aa = peakCN.get(ind);
			peakCN.set(i, (float) Math.round(aa - 2 * ((float) (linearGap / slope))));

		}

		for (int i = ind + 1; i < peaks.getBase().size(); i++) {

			float m2 = peaks.getBaseForIndex(i);
			double linearGap = Math.pow(2, (m2)) - Math.pow(2, (m1));

			peakCN.set(i, (float) Math.round(peakCN.get(ind) + 2 * (float) (linearGap / slope)));

		}
		peaks.setBestSlope(slope);
		peaks.setCN(peakCN);
		return slope;

	}

	@Override
	public void setNumberOfProbesInPeak2(int noOfProbesInPeak2) {
		this.noOfProbesInPeak2 = noOfProbesInPeak2;
		objLogger.debug("set Cn peak2 probe count = " + noOfProbesInPeak2);
		System.out.println("set Cn peak2 probe count = " + noOfProbesInPeak2);
	}

	@Override
	public int getNumberOfProbesInPeak2() {
		return noOfProbesInPeak2;
	}

	public GaussParams[] getVirtualDiploid() {
		return virtualDiploid;
	}

	public void setVirtualDipParams(GaussParams[] params) {
		this.virtualDiploid = params;
	}

	public boolean isVirtualDiploid() {
		return isVirtualDiploid;
	}

	public void setVirtualDiploid(boolean isVirtualDiploid) {
		this.isVirtualDiploid = isVirtualDiploid;
	}

	public int getBestPloidy() {
		return bestPloidy;
	}

	public void setBestPloidy(int bestPloidy) {
		this.bestPloidy = bestPloidy;
	}

	public GaussParams[] getNonDipSnpFits() {
		return nonDipSnpFits;
	}

	public void setNonDipSnpFits(GaussParams[] nonDipSnpFits) {
		this.nonDipSnpFits = nonDipSnpFits;
	}

	public HashMap<String, Object> getSnpPlotMap() {
		return snpPlotMap;
	}

	public void setSnpPlotMap(HashMap<String, Object> snpPlotMap) {
		this.snpPlotMap = snpPlotMap;
	}

}
