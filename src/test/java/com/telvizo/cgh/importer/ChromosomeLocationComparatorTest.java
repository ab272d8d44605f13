package com.telvizo.cgh.importer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The order in which the FE importer's sort (SortingColumn) puts the probes' chromosome locations. */
class ChromosomeLocationComparatorTest {

	@Test
	void chromosomesXAndYSortAfterChromosome22() {
		Object[] locations = { "chrX:100-159#1", "chr10:100-159#2", "chr2:300-359#3", "chr22:100-159#4",
				"chrY:100-159#5", "chr2:100-159#6" };
		Arrays.sort(locations, new ChromosomeLocationComparator());
		assertArrayEquals(new Object[] { "chr2:100-159#6", "chr2:300-359#3", "chr10:100-159#2", "chr22:100-159#4",
				"chrX:100-159#1", "chrY:100-159#5" }, locations);
	}
}
