package com.telvizo.partition;

import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.Peakdesc;
import com.telvizo.partition.entities.ReadDistribution;

import java.util.Random;

/**
 * Lander-Waterman model of reads placed at random on the genome, used for the false discovery
 * rate of the peak heights.
 * <p>
 * With reads placed at random, a read starts a new island (peak) with probability p, the chance
 * that no other read starts within the read length before it. Islands then hold k reads with
 * probability p(1-p)^(k-1), so with M islands there are S = Mp islands of one read and D =
 * Mp(1-p) of two reads: p = 1 - D/S and M = S/p. The heights of islands of k reads are sampled by
 * placing k reads with random gaps shorter than the read length and building their coverage
 * profile from the read distribution.
 */
public class LanderWaterman {

	/** An island size is no longer sampled once fewer islands than this are expected of it. */
	private static final double MIN_EXPECTED_ISLANDS = 0.001;

	/** Largest number of reads in one random island that is sampled. */
	private static final int MAX_READS_PER_ISLAND = 200;

	/**
	 * Expected number of random peaks at or above each height. Index i stands for height
	 * i/precision; the last index, numBins*precision, holds the peaks at or above numBins.
	 *
	 * @param peaksWithOneRead observed peaks made of one read
	 * @param peaksWithTwoReads observed peaks made of two reads
	 * @param numBins number of height bins
	 * @param dist read distribution (coverage weight by distance from the read start)
	 * @param replications number of random islands sampled for each island size
	 * @param precision bins per unit of height
	 */
	public static double[] randomlyExpectedPeaks(int peaksWithOneRead, int peaksWithTwoReads, int numBins, ReadDistribution dist,
			int replications, int precision) {
		final int size = numBins * precision + 1;
		double[] expected = new double[size];
		// Without one-read peaks the model has no p, so all expectations are 0. This also avoids
		// dividing by zero.
		if (peaksWithOneRead <= 0 || replications <= 0) {
			return expected;
		}

		// For example, S = 100 and D = 20 give p = 0.8 and M = 125 islands.
		double p = 1.0 - ((double) peaksWithTwoReads) / peaksWithOneRead;
		// More two-read than one-read peaks do not fit the model: the smallest start probability
		// the counts allow is taken then.
		p = Math.max(p, 1.0 / (peaksWithOneRead + peaksWithTwoReads));
		double islands = peaksWithOneRead / p;

		int readLength = dist.get_length();
		// Gaps inside an island are exponential (rate lambda) cut at the read length, where
		// p = exp(-lambda * readLength).
		double lambda = -Math.log(p) / readLength;

		Random random = new Random();
		double[] perBin = new double[size];
		for (int k = 1; k <= MAX_READS_PER_ISLAND; k++) {
			// With p = 0.8 and M = 125, this gives 100 islands of one read, 20 of two and 4 of
			// three.
			double islandsOfK = islands * p * Math.pow(1.0 - p, k - 1);
			if (islandsOfK < MIN_EXPECTED_ISLANDS) {
				break;
			}
			// starts[0] stays 0, and the other entries are overwritten in every replication.
			int[] starts = new int[k];
			for (int rep = 0; rep < replications; rep++) {
				for (int r = 1; r < k; r++) {
					starts[r] = starts[r - 1] + randomGap(random, lambda, p, readLength);
				}
				// The read length serves as the extension, as in Locator.
				float[] Y = Locator.peakHeights(starts, 0, k - 1, dist, readLength);
				float height = 0;
				for (float y : Y) {
					if (y > height) {
						height = y;
					}
				}
				int bin = (int) Math.floor(height * precision);
				if (bin >= size) {
					// Heights of numBins or more all go into the last bin.
					bin = size - 1;
				}
				// Each sample carries an equal share of the islands expected with k reads.
				perBin[bin] += islandsOfK / replications;
			}
		}

		// at or above each height
		expected[size - 1] = perBin[size - 1];
		for (int i = size - 2; i >= 0; i--) {
			// A running sum from the top turns the per-bin counts into "at or above" counts.
			expected[i] = expected[i + 1] + perBin[i];
		}
		return expected;
	}

	/**
	 * A gap shorter than the read length, from the exponential distribution cut there.
	 */
	private static int randomGap(Random random, double lambda, double p, int readLength) {
		if (lambda <= 0) {
			// With lambda 0, any gap below the read length is equally likely.
			return random.nextInt(Math.max(1, readLength));
		}
		double u = random.nextDouble();
		// Inverse of the exponential CDF cut at the read length. u in [0,1) maps to (p,1], so the
		// gap lies in [0, readLength). The min guards against rounding.
		int gap = (int) (-Math.log(1.0 - u * (1.0 - p)) / lambda);
		return Math.min(gap, readLength - 1);
	}

	/**
	 * Number of reads, first..last, that fall in a subpeak: each read counts with the share of
	 * its distribution weight that lies between the subpeak's start and end (indexes from
	 * peakstart).
	 */
	public static double overlapRead_vs_subPeaks(int peakstart, Peakdesc subpeak, Alignment localAlignment,
			ReadDistribution localReadDistribution, int firstRead, int lastRead) {
		int length = localReadDistribution.get_length();
		double total = 0;
		for (int k = 0; k < length; k++) {
			total += localReadDistribution.value_at(k);
		}
		// A distribution with no weight gives no overlap.
		if (total <= 0) {
			return 0;
		}

		double overlap = 0;
		for (int r = firstRead; r <= lastRead; r++) {
			int offset = localAlignment.get_AlignStart(r) - peakstart;
			double inside = 0;
			for (int k = 0; k < length; k++) {
				int index = offset + k;
				// The subpeak start and end are both included and are counted from peakstart.
				if (index >= subpeak.get_start() && index <= subpeak.get_end()) {
					inside += localReadDistribution.value_at(k);
				}
			}
			overlap += inside / total;
		}
		return overlap;
	}
}
