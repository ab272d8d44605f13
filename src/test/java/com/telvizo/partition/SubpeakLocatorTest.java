package com.telvizo.partition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.BareBoneRead;
import com.telvizo.partition.entities.ReadDistribution;
import com.telvizo.partition.entities.ReadStats;

class SubpeakLocatorTest {

	private static BareBoneRead forward(int start) {
		return new BareBoneRead("r" + start, "chr1", start, start + 35, true, "", start);
	}

	/** Reads at 100 and 110 overlap (36 bases each) and form one peak; the read at 500 forms another. */
	@Test
	void overlappingReadsFormOnePeakWithSubpeaksAsTheAnalyzerAsks() {
		Alignment alignment = new Alignment();
		alignment.setChromosome("chr1");
		alignment.setSortedReads(new BareBoneRead[] { forward(100), forward(110), forward(500) });
		ReadDistribution dist = new ReadDistribution();
		dist.init_fixed_width_distribution(36);
		ReadStats stats = new ReadStats(10);

		// as ElandAnalyzer calls it: subpeak threshold 0, min peak height, read length 36, subpeaks on
		SubpeakLocator.Locate(stats, alignment, dist, 0f, 1f, 36, true);

		assertEquals(2, stats.get_number_of_peaks());
		assertEquals(2f, stats.get_tallest(), 1e-6);
		assertEquals(3f, stats.get_sum_heights(), 1e-6);
		// each read lies fully inside its peak: overlaps 2 and 1 reads
		assertEquals(1, stats.get_count_peaks_for_nbReads(2f));
		assertEquals(1, stats.get_count_peaks_for_nbReads(1f));
	}

	@Test
	void withoutSubpeaksPeaksBelowTheMinimumHeightAreSkipped() {
		Alignment alignment = new Alignment();
		alignment.setSortedReads(new BareBoneRead[] { forward(100), forward(110), forward(500) });
		ReadStats stats = new ReadStats(10);

		SubpeakLocator.Locate(stats, alignment, new ReadDistribution(), 0f, 2f, 36, false);

		assertEquals(1, stats.get_number_of_peaks());
		assertEquals(2f, stats.get_sum_heights(), 1e-6);
		// the peak's read count (2) goes to the read-number histogram
		assertEquals(1, stats.get_count_peaks_for_nbReads(2f));
	}

	/** Reads at 100, 120 and 140 each cover 36 bases from their own start: coverage 1-2-1-2-1, two maxima. */
	@Test
	void eachReadCoversItsOwnBasesSoStaggeredReadsGiveTwoSubpeaks() {
		Alignment alignment = new Alignment();
		alignment.setChromosome("chr1");
		alignment.setSortedReads(new BareBoneRead[] { forward(100), forward(120), forward(140) });
		ReadDistribution dist = new ReadDistribution();
		dist.init_fixed_width_distribution(36);
		ReadStats stats = new ReadStats(10);

		// subpeak threshold 0.9: the dips of 1 between the heights of 2 split the peak
		SubpeakLocator.Locate(stats, alignment, dist, 0.9f, 1f, 36, true);

		assertEquals(2, stats.get_number_of_peaks());
		assertEquals(4f, stats.get_sum_heights(), 1e-6);
	}
}
