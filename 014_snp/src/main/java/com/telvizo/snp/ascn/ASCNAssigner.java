package com.telvizo.snp.ascn;

import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Allele specific copy number (ASCN) of the SNP probes of an array. It is the SNP copy number
 * assigner (whose signal-only calls, diploid correction peak2corr and QC metrics it shares) with
 * the per-probe assignment of uncut allele copies.
 * <p>
 * A SNP probe measures only the alleles that the restriction enzyme does not cut. nUncut gives,
 * from the reference genotype and the cut allele, the number of uncut alleles of the reference (0,
 * 1 or 2). A sample with j uncut copies then gives the log ratio slope * log2(j / nUncut), after the
 * diploid level (peak2corr) is taken off, where slope is the compression of the log ratios
 * (refCorrect). Zero uncut copies lie two halvings below one copy. The log ratio noise is measured
 * by Compute.
 * <p>
 * AssignCNforAutosomes and AssignCNforSexChromosome give, for every probe, the posterior
 * probability of each number of uncut copies j = 0 .. maxCN (normal errors, flat prior), followed
 * by the two trailing columns the expectation step (SNPUtil.findExpectationValue_poly) skips,
 * left at zero so they never win its search for the most likely state. A probe
 * whose reference has no uncut allele carries no information and gets a row of zeros.
 */
public class ASCNAssigner extends SNPCNAssigner {

	private static final Logger objLogger = Logger.getLogger(ASCNAssigner.class.getName());

	/** The smallest noise used, so that no state gets all the probability from rounding. */
	private static final float MIN_SIGMA = 0.05f;

	private boolean isMaleRef;
	private int maxIteration;

	/**
	 * This stays NaN until Compute runs; assign then uses MIN_SIGMA.
	 */
	private float sigma = Float.NaN;
	private float[] hints = null;

	/**
	 * @param isMaleRef
	 *            the reference is male
	 * @param maleSample
	 *            the sample is male
	 * @param refCorrect
	 *            compression of the log ratios (the slope of log ratio per doubling)
	 * @param maxIteration
	 *            kept for the callers; the assignment is not iterative
	 */
	public ASCNAssigner(boolean isMaleRef, boolean maleSample, float refCorrect, int maxIteration) {
		super(isMaleRef, maleSample, refCorrect, maxIteration);
		// Also kept in this class, because AssignCNforSexChromosome reads it.
		this.isMaleRef = isMaleRef;
		this.maxIteration = maxIteration;
	}

	/**
	 * The number of uncut alleles in each of the first n genotypes: the letters of the genotype
	 * (such as "AB") that differ from the cut allele. A missing genotype counts 0; a missing cut
	 * allele counts every letter.
	 */
	public int[] nUncut(int n, String[] genotype, String[] cutAllele) {
		int[] uncut = new int[n];
		for (int i = 0; i < n; i++) {
			String g = (genotype != null && i < genotype.length) ? genotype[i] : null;
			String c = (cutAllele != null && i < cutAllele.length) ? cutAllele[i] : null;
			if (g == null)
				continue;
			// Only the first letter of the cut allele counts. A blank one becomes char 0, which no
			// letter equals. For example, "AB" with cut "B" gives 1, "AA" with cut "A" gives 0,
			// and "AB" with no cut gives 2.
			char cut = (c == null || c.trim().length() == 0) ? 0 : Character.toUpperCase(c.trim().charAt(0));
			int count = 0;
			for (char ch : g.toUpperCase().toCharArray()) {
				if (Character.isLetter(ch) && ch != cut)
					count++;
			}
			// Capped at 2, so a longer genotype text still counts at most two uncut alleles.
			uncut[i] = Math.min(count, 2);
		}
		return uncut;
	}

	/**
	 * The copy number levels found by the copy number step, as hints: element 0 is a float[] of
	 * their log ratio means (of the fitted Gaussians where there is one per peak, else the peak
	 * positions), element 1 a float[] of their copy numbers (NaN where unknown).
	 */
	public List generateAlleleSpecificHints(CombinedPeaks peaks, GaussParams[] gaussParams) {
		List result = new ArrayList();
		int n = peaks == null ? 0 : peaks.numPeaks();
		float[] means = new float[n];
		float[] cns = new float[n];
		List<Float> base = n > 0 ? peaks.getBase() : null;
		List<Float> cnList = n > 0 ? peaks.getCN() : null;
		for (int i = 0; i < n; i++) {
			// Fitted means are used only when there is one GaussParams per peak and that entry is
			// non-null. Otherwise the peak's base position is used.
			if (gaussParams != null && gaussParams.length == n && gaussParams[i] != null)
				means[i] = gaussParams[i].getMean();
			else
				means[i] = base.get(i);
			// NaN where the peaks give no copy number list, or it is shorter than the peaks.
			cns[i] = (cnList != null && i < cnList.size()) ? cnList.get(i) : Float.NaN;
		}
		result.add(means);
		result.add(cns);
		return result;
	}

	/**
	 * Measures the noise of the log ratios (the spread of their successive differences) and keeps
	 * the hints.
	 */
	public void Compute(float[] logratios, CombinedPeaks peaks, float[] hints, int[] nUncut) throws Exception {
		this.hints = hints;
		float noise = Float.NaN;
		// With fewer than three log ratios the noise stays unmeasured.
		if (logratios != null && logratios.length > 2) {
			noise = FinderUtils.calcDerivSpread(new float[][] { logratios });
		}
		// NaN or small noise is raised to MIN_SIGMA, so sigma is at least 0.05 once Compute has
		// run.
		sigma = (Float.isNaN(noise) || noise < MIN_SIGMA) ? MIN_SIGMA : noise;
		objLogger.debug("ASCN noise " + sigma);
	}

	/**
	 * Posteriors of the uncut copy numbers of the probes of an autosome.
	 * 
	 * @param logRatios
	 *            the probes' log ratios, without NaN
	 * @param zeroAccCN
	 *            the copy numbers of the peaks found by the copy number step
	 * @param nUncut
	 *            the reference's uncut allele count of each probe
	 * @param peakOne
	 *            the largest total copy number on the chromosome (bounds the states)
	 */
	public float[][] AssignCNforAutosomes(float[] logRatios, float[] zeroAccCN, int[] nUncut, float peakOne,
			SNPResult snpResult, String chromosome, ArrayList positions) {
		return assign(logRatios, zeroAccCN, nUncut, peakOne, 1f);
	}

	/**
	 * Posteriors of the uncut copy numbers of the probes of a sex chromosome. A male reference
	 * has one copy of each sex chromosome, so its uncut count is halved.
	 */
	public float[][] AssignCNforSexChromosome(float[] logRatios, float[] zeroAccCN, int[] nUncut, float peakOne,
			SNPResult snpResult, String chromosome, ArrayList positions) {
		return assign(logRatios, zeroAccCN, nUncut, peakOne, isMaleRef ? 0.5f : 1f);
	}

	private float[][] assign(float[] logRatios, float[] zeroAccCN, int[] nUncut, float peakOne, float refCopies) {
		// There are always at least states 0, 1 and 2. The count rises to the ceiling of peakOne
		// or of any finite peak copy number. For example, peakOne 3.2 gives maxCN 4, five states
		// and rows of seven columns.
		int maxCN = 2;
		if (!Float.isNaN(peakOne) && !Float.isInfinite(peakOne))
			maxCN = Math.max(maxCN, (int) Math.ceil(peakOne));
		if (zeroAccCN != null) {
			for (float cn : zeroAccCN) {
				if (!Float.isNaN(cn) && !Float.isInfinite(cn))
					maxCN = Math.max(maxCN, (int) Math.ceil(cn));
			}
		}
		int states = maxCN + 1;
		float s = Float.isNaN(sigma) ? MIN_SIGMA : sigma;
		// A compression that is zero, negative or NaN counts as 1.
		float slope = refCorrect > 0 ? refCorrect : 1f;
		float[][] result = new float[logRatios.length][states + 2];
		for (int i = 0; i < logRatios.length; i++) {
			int u = (nUncut != null && i < nUncut.length) ? nUncut[i] : 0;
			float x = logRatios[i] - peak2corr;
			// Rows of probes with no uncut reference allele, or with a NaN log ratio, stay all
			// zero.
			if (u <= 0 || Float.isNaN(x)) {
				continue;
			}
			// For a male reference on a sex chromosome, u = 2 becomes 1 and u = 1 becomes 0.5.
			float ref = u * refCopies;
			double total = 0;
			double[] like = new double[states];
			for (int j = 0; j < states; j++) {
				// log2(0) would be minus infinity, so j = 0 sits two halvings below j = 1. With
				// slope 1 and ref 2, the state means are j=0: -3, j=1: -1, j=2: 0, j=4: 1.
				double mu = j > 0 ? slope * log2(j / ref) : slope * (log2(1 / ref) - 2);
				double z = (x - mu) / s;
				// The normal density's constant is left out. It is the same for every state, since
				// they share one sigma, so the normalising below cancels it.
				like[j] = Math.exp(-0.5 * z * z);
				total += like[j];
			}
			for (int j = 0; j < states; j++) {
				// If every likelihood underflows to zero (x far from all the states), the row
				// stays zero instead of dividing by zero.
				result[i][j] = total > 0 ? (float) (like[j] / total) : 0f;
			}
		}
		return result;
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	public float[] getHints() {
		return hints;
	}

	public int getMaxIteration() {
		return maxIteration;
	}
}
