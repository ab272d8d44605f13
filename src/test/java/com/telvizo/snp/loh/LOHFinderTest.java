package com.telvizo.snp.loh;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvizo.labs.cgh.Interval;

class LOHFinderTest {

	/**
	 * LOHStep's run on one chromosome: a homozygous stretch in a heterozygous chromosome holding two
	 * het clusters is broken into the pieces before, between and after the clusters.
	 */
	@Test
	void twoHetClustersBreakAnIntervalIntoThreePieces() throws Exception {
		// 200 het, 10 hom, 8 het, 20 hom, 8 het, 14 hom, 200 het
		int[] runs = { 200, 10, 8, 20, 8, 14, 200 };
		float[] tcn = new float[460];
		float[] ascn = new float[460];
		List<Integer> pos = new ArrayList<Integer>();
		for (int r = 0, i = 0; r < runs.length; r++) {
			for (int k = 0; k < runs[r]; k++, i++) {
				tcn[i] = 2f;
				ascn[i] = r % 2 == 0 ? 1f : 0f; // het: allele copy 1 of 2; hom: 0
				pos.add(1000 + 100 * i);
			}
		}
		LOHFinder finder = new LOHFinder(0.95f, 2f, 2f, 5, false, true, 0.1f, 0.95f, 50);
		List<Float> states = new ArrayList<Float>();
		for (float s : finder.FindState(tcn, ascn, "chr1")) {
			states.add(s);
		}
		finder.setState(states);
		HashMap<String, List<Integer>> positions = new HashMap<String, List<Integer>>();
		positions.put("chr1", pos);
		finder.computeIntervals(new String[] { "chr1" }, positions);

		// hom probes 200-209, clusters 210-217 and 238-245; each piece runs from a cluster edge
		List<String> pieces = new ArrayList<String>();
		for (Interval interval : finder.getIntervalsforChr("chr1")) {
			pieces.add(interval.begInd + "-" + interval.endInd);
		}
		assertEquals(List.of("200-210", "217-238", "245-259"), pieces);
	}
}
