package com.telvizo.partition;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.ReadDistribution;
import com.telvizo.partition.entities.ReadStats;
import com.telvizo.partition.entities.Wig;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Walks the reads of one chromosome peak by peak. Each run of overlapping reads is one peak: its
 * coverage profile is built from the read distribution, and a peak whose maximum reaches the
 * minimum height is counted in the ReadStats, written to the wig track and written as one line of
 * the interval file (chromosome, start, end, position of the maximum, height, number of reads).
 */
public class Locator {

	private static final Logger logger = Logger.getLogger(Locator.class);

	/**
	 * Locates the peaks of one alignment (the reads of one chromosome).
	 */
	public static void Locate(ReadStats localReadStats, Alignment localAlignment, ReadDistribution localReadDistribution, String chr,
			float thresholdForThePeak, int firstRead, int extra, Wig wig, FileWriter peakFile) {
		int[] starts = new int[localAlignment.getLengthOfReads()];
		for (int i = 0; i < starts.length; i++) {
			starts[i] = localAlignment.get_AlignStart(i);
		}
		// No upper limit is set on the written positions.
		locate(localReadStats, starts, localReadDistribution, chr, thresholdForThePeak, firstRead, extra, wig, peakFile, Integer.MAX_VALUE);
	}

	/**
	 * Locates the peaks of the reads stored for chrKey; chr is the name written out and
	 * maxPosition the last base written.
	 */
	public static void Locate(ReadStats localReadStats, AlignedReads reads, ReadDistribution localReadDistribution, String chrKey,
			float thresholdForThePeak, int firstRead, int extra, Wig wig, FileWriter peakFile, String chr, int maxPosition) {
		List<Integer> readStarts = reads.readStarts.get(chrKey);
		// A chromosome without reads writes nothing.
		if (readStarts == null) {
			return;
		}
		int[] starts = new int[readStarts.size()];
		for (int i = 0; i < starts.length; i++) {
			starts[i] = readStarts.get(i);
		}
		locate(localReadStats, starts, localReadDistribution, chr, thresholdForThePeak, firstRead, extra, wig, peakFile, maxPosition);
	}

	private static void locate(ReadStats localReadStats, int[] starts, ReadDistribution localReadDistribution, String chr,
			float thresholdForThePeak, int firstRead, int extra, Wig wig, FileWriter peakFile, int maxPosition) {
		int firstPeakRead = firstRead;
		// Runs are only meaningful for ascending starts. Reads before firstRead are skipped.
		while (firstPeakRead < starts.length) {
			// Every read falls in exactly one run, and the loop continues after that run.
			int lastPeakRead = lastReadOfPeak(starts, firstPeakRead, extra);
			float[] Y = peakHeights(starts, firstPeakRead, lastPeakRead, localReadDistribution, extra);

			int maxIndex = 0;
			for (int i = 1; i < Y.length; i++) {
				// On ties, the first maximum is kept.
				if (Y[i] > Y[maxIndex]) {
					maxIndex = i;
				}
			}
			float maxY = Y.length > 0 ? Y[maxIndex] : 0;

			if (Y.length > 0 && maxY >= thresholdForThePeak) {
				int numberOfReads = lastPeakRead - firstPeakRead + 1;
				int peakStart = starts[firstPeakRead];
				// For example, peakStart 100, 50 heights and maxPosition 120 give end 120. Long
				// arithmetic avoids overflow with Integer.MAX_VALUE.
				int peakEnd = (int) Math.min((long) peakStart + Y.length - 1, (long) maxPosition);
				localReadStats.process_peak(maxY, numberOfReads);

				if (wig != null) {
					wig.section_header(chr, peakStart);
					// The wig gets only the heights up to peakEnd.
					for (int i = 0; i <= peakEnd - peakStart; i++) {
						wig.writeln(Float.toString(Y[i]));
					}
				}
				if (peakFile != null) {
					try {
						peakFile.write(chr + "\t" + peakStart + "\t" + peakEnd + "\t" + (peakStart + maxIndex) + "\t" + maxY + "\t"
								+ numberOfReads + "\n");
					} catch (IOException e) {
						// A failed write is only logged. The peak is still counted in the stats.
						logger.warn("Could not write peak of chromosome " + chr + " at " + peakStart);
					}
				}
			}
			firstPeakRead = lastPeakRead + 1;
		}
	}

	/**
	 * The last read of the run that starts at startRead: the run goes on while the next read
	 * starts within extra bases of the current one.
	 */
	static int lastReadOfPeak(int[] starts, int startRead, int extra) {
		int i = startRead;
		// For example, with extra 36 a read at 100 joins the next at 135 (100+35 ≥ 135), but not
		// one at 136.
		while (i + 1 < starts.length && starts[i] + extra - 1 >= starts[i + 1]) {
			i++;
		}
		return i;
	}

	/**
	 * Coverage profile of reads first..last, indexed from the first read's start: each read adds
	 * the distribution's weight at each base of its extension (extra bases at most).
	 */
	static float[] peakHeights(int[] starts, int first, int last, ReadDistribution localReadDistribution, int extra) {
		int peakStart = starts[first];
		// For example, starts 100 and 120 with extra 36 give 56 heights.
		int span = Math.max(0, starts[last] - peakStart + extra);
		float[] Y = new float[span];
		// A distribution longer than the extension is cut to it.
		int length = Math.min(extra, localReadDistribution.get_length());
		for (int r = first; r <= last; r++) {
			int offset = starts[r] - peakStart;
			for (int k = 0; k < length; k++) {
				int index = offset + k;
				// Indexes outside the span can only come from starts that are not ascending. They
				// are dropped.
				if (index >= 0 && index < span) {
					Y[index] += localReadDistribution.value_at(k);
				}
			}
		}
		return Y;
	}
}
