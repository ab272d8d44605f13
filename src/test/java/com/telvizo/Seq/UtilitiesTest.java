package com.telvizo.Seq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

/** Sequencing helpers that Read (reverse strand) and SubpeakLocator (subpeaks) use. */
class UtilitiesTest {

	@Test
	void reverseComplementReversesComplementsAndKeepsOtherBases() {
		assertEquals("NACGT", Utilities.reverseCompliment("aCgTn"));
		assertEquals('Y', Utilities.Flip_Base('R'));
		assertThrows(NoSuchElementException.class, () -> Utilities.Flip_Base('a'));
	}

	@Test
	void chromosomeNamesAreTranslated() {
		assertEquals("1", Utilities.translate_Current_Chromosome("chr1.fa"));
		assertEquals("M", Utilities.translate_Current_Chromosome("chrMT"));
		assertEquals("X", Utilities.translate_Current_Chromosome("Homo_sapiens.NCBI36.42.dna.chromosome.X.fa"));
		assertEquals("chr", Utilities.translate_Current_Chromosome("chr"));
	}

	@Test
	void maximaMergeUnlessADipSeparatesThem() {
		float[] twoPeaks = { 0, 5, 3, 8, 0 };
		// 3 is not below 0.5 * 5, so the lower peak at 1 merges into the one at 3
		assertArrayEquals(new int[] { 3 }, Utilities.all_maxima(twoPeaks, 0.5f));
		// 3 is below 0.8 * 5 = 4: both peaks stay
		assertArrayEquals(new int[] { 1, 3 }, Utilities.all_maxima(twoPeaks, 0.8f));
		// a plateau at 1..3 gives its middle
		assertArrayEquals(new int[] { 2 }, Utilities.all_maxima(new float[] { 1, 4, 4, 4, 0 }, 0.5f));
		// no interior maximum: the last index
		assertArrayEquals(new int[] { 2 }, Utilities.all_maxima(new float[] { 1, 2, 3 }, 0.5f));
	}
}
