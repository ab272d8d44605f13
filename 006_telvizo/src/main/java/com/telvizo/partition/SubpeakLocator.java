package com.telvizo.partition;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.Utilities;

import com.telvizo.math.MathUtils;
import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.BareBoneRead;
import com.telvizo.partition.entities.Peakdesc;
import com.telvizo.partition.entities.ReadDistribution;
import com.telvizo.partition.entities.ReadStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the reads of one alignment peak by peak and reports each peak's height and read count, or
 * its subpeaks, to a ReadStats.
 */
public class SubpeakLocator {

	public static void Locate(ReadStats localReadStats, Alignment localAlignment, ReadDistribution localReadDistribution, float subpeakthreshold, float thresholdForThePeak, int extra, boolean takesubpeaks) {
		int firstPeakRead = 0; // index of the first read that belongs to the peak
		// Each pass consumes reads firstPeakRead..lastPeakRead, and the next pass starts right
		// after them, so every read falls into exactly one peak.
		while (firstPeakRead < localAlignment.getLengthOfReads()) {
			// get the last read that is covered by LastReadProc
			int lastPeakRead = localAlignment.Peak_lastRead(firstPeakRead, extra);

			// get the sum of coverage at each basepair
			float[] Y = generatePeakHeights_ld(localAlignment, localReadDistribution, firstPeakRead, lastPeakRead, extra);
			assert (Y != null);

			// get the start of the peak with reference to the genome
			int peakstart = localAlignment.get_AlignStart(firstPeakRead);
			// if there is no subpeaks then we can get simple get the max and
			// process the peak
			if (!takesubpeaks) {

				// get the maxima
				float maxY = MathUtils.getMax(Y);
				// Peaks whose maximum coverage is below thresholdForThePeak are skipped, but their
				// reads are still consumed.
				if (maxY >= thresholdForThePeak) {
					// using the mean overlap is meaningful only if we are spliting into subpeaks
					localReadStats.process_peak(maxY, lastPeakRead - firstPeakRead + 1);
				}
			} else {
				// Y and peakstart are handed down so that subpeak boundaries, which are indices
				// into Y, can be mapped back to genome positions.
				process_subpeaks_on(localReadStats, localAlignment, firstPeakRead, lastPeakRead, localReadDistribution, Y, subpeakthreshold, peakstart);
			}
			// forward progagation of the search algorithm
			firstPeakRead = lastPeakRead + 1;

		}
	}

	/**
	 * Same as above for the reads stored for one chromosome of an AlignedReads; each read is taken
	 * on the forward strand, covering extra bases from its start.
	 */
	public static void Locate(ReadStats localReadStats, AlignedReads reads, ReadDistribution localReadDistribution, float subpeakthreshold, float thresholdForThePeak, int extra, boolean takesubpeaks, String chr) {
		List<Integer> readStarts = reads.readStarts.get(chr);
		if (readStarts == null) {
			return;
		}
		BareBoneRead[] sortedReads = new BareBoneRead[readStarts.size()];
		for (int i = 0; i < sortedReads.length; i++) {
			int start = readStarts.get(i);
			sortedReads[i] = new BareBoneRead(null, chr, start, start + extra - 1, true, "", start);
		}
		Alignment alignment = new Alignment();
		alignment.setChromosome(chr);
		alignment.setSortedReads(sortedReads);
		Locate(localReadStats, alignment, localReadDistribution, subpeakthreshold, thresholdForThePeak, extra, takesubpeaks);
	}

	/**
	 * Builds a coverage profile for reads start..end, indexed from the first read's start. The
	 * profile is span = extra + |last start - first start| bases long, for example 50 + |1300 -
	 * 1000| = 350.
	 */
	public static float[] generatePeakHeights_ld(Alignment localAlignment, ReadDistribution localReadDist, int start, int end, int extra) {
		float[] Y;

		// getting the start of the peak for the first and last read
		int last_AlignStart = localAlignment.get_AlignStart(end);
		int first_AlignStart = localAlignment.get_AlignStart(start);

		// if the read align is in negative direction then its start is the end
		// of the read
		if (!localAlignment.get_direction(start)) {
			// For a reverse read, end minus its length gives back getStart().
			int read_length = localAlignment.getSortedReads()[start].getEnd() - localAlignment.getSortedReads()[start].getStart();
			first_AlignStart = localAlignment.getSortedReads()[start].getEnd() - read_length;
		}

		if (!localAlignment.get_direction(end)) {
			int read_length = localAlignment.getSortedReads()[end].getEnd() - localAlignment.getSortedReads()[end].getStart();
			last_AlignStart = localAlignment.getSortedReads()[end].getEnd() - read_length;
		}

		// get the length of the peak in terms of bases
		int span = extra + Math.abs(last_AlignStart - first_AlignStart);
		// Offsets into Y are measured from the first read's start, after the direction adjustment
		// above.
		int peakstart = first_AlignStart;

		// span cannot be negative
		if (span < 0) {
			System.out.println("Span;  " + span + "  " + "First Start" + localAlignment.get_AlignStart(start) + " " + "last Start" + localAlignment.get_AlignStart(end));
		}

		// get the space for the Values
		Y = new float[span];
		ArrayList<Float> my_overlap = new ArrayList<Float>();
		// get the coverage at each of the base pairs
		for (int y = start; y <= end; y++) {

			// p is the offset of this read's start from the peak start. It stays non-negative
			// because of the abs.
			int p = Math.abs(peakstart - localAlignment.get_AlignStart(y));

			// reverse direction
			if (!localAlignment.get_direction(y)) {
				int read_len = localAlignment.getSortedReads()[y].getEnd() - localAlignment.getSortedReads()[y].getStart();
				int upper = localAlignment.getSortedReads()[y].getEnd() - read_len;
			}

			// for each base get the coverage read by read
			for (int q = 0; q < extra; q++) {

				try {
					// An out-of-range index is printed and skipped rather than stopping the
					// profile.
					Y[p + q] = Y[p + q] + 1;

				} catch (Exception e) {
					System.out.println("problem index" + p + "q= " + q + "Span= " + span + "y= " + y);
				}

			}
		}

		return Y;
	}

	/**
	 * Splits Y at the lowest point between neighbouring maxima and reports each subpeak's height
	 * and mean read overlap.
	 */
	private static void process_subpeaks_on(ReadStats localReadStats, Alignment localAlignment, int firstPeakRead, int LastReadProc,
									 		ReadDistribution localReadDistribution, float[] Y, float thresholdSubpeak, int peakstart) {
		// get all the local maxima's
		int[] Allmaxima = Utilities.all_maxima(Y, thresholdSubpeak);
		// generate subpeaks out of the local maxima's
		Peakdesc[] subpeaks = new Peakdesc[Allmaxima.length];
		// take the subpeaks in a loop
		int start = 0;
		int stop = 0;

		for (int g = 0; g < Allmaxima.length; g++) {
			// when it is the last subpeak
			if (g == Allmaxima.length - 1) {
				// The last subpeak runs to the end of Y.
				subpeaks[g] = new Peakdesc(start, Y.length - 1, Allmaxima[g], Y[Allmaxima[g]]);
			} else {
				// find the minima between the two maxima's

				int min = MathUtils.findminIndex(Y, Allmaxima[g], Allmaxima[g + 1]);
				// get the subpeak descriptor
				stop = min;
				subpeaks[g] = new Peakdesc(start, min, Allmaxima[g], Y[Allmaxima[g]]);
				// Neighbouring subpeaks share their boundary index, the minimum.
				start = stop;
			}
			// process the subpeak
			double mean_overlap_subpeak = LanderWaterman.overlapRead_vs_subPeaks(peakstart, subpeaks[g], localAlignment, localReadDistribution,
																				 firstPeakRead, LastReadProc);
			localReadStats.process_peak(subpeaks[g].get_height(), (float) mean_overlap_subpeak);

		}

	}

}
