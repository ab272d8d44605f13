package com.telvizo.snp.genotype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.algorithm.SNPResult;

class ConsensusFinderTest {

	/** An SNP result holding chr1 (and the same chrY) copy numbers and genotypes in memory instead of in the database. */
	private static SNPResult result(float[] chr1CNs, String... chr1Genotypes) {
		return new SNPResult("r") {
			@Override
			public float[] get_ASCN_CN_Autosomes(String chromosome) {
				return "chr1".equals(chromosome) ? chr1CNs : null;
			}

			@Override
			public float[] get_ASCN_CN_Sex_Chromosomes(String chromosome) {
				return "chrY".equals(chromosome) ? chr1CNs : null;
			}

			@Override
			public ArrayList<String> get_ASCN_Genotypes(String chromosome) {
				return new ArrayList<>(Arrays.asList(chr1Genotypes));
			}
		};
	}

	/** Genotype reference export: strong consensus keeps a genotype only where all samples agree on an integer copy number. */
	@Test
	void strongConsensusKeepsOnlyAgreeingCopyNumbers() throws Exception {
		List<SNPResult> samples = List.of(
				result(new float[] { 2.0f, 1.05f, 3.0f, 2.0f }, "AB", "A", "AAB", "BB"),
				result(new float[] { 2.02f, 1.0f, 2.0f, 2.3f }, "AB", "A", "AB", "BB"));
		// threshold 0.9: copy numbers must lie within 0.1 of an integer
		List<String> consensus = new ConsensusFinder("probe", samples, "Strong", 0.9f).getConsensusGenotype("chr1");
		// index 2: 3 vs 2 copies; index 3: 2.3 is 0.3 off an integer
		assertEquals(List.of("AB", "A", "NN", "NN"), consensus);
	}

	/** A sample with fewer probes is left out where it has none, at every level, instead of failing the chromosome. */
	@Test
	void shorterSampleIsLeftOutAtEveryLevel() throws Exception {
		List<SNPResult> samples = List.of(
				result(new float[] { 2f, 1f, 3f, Float.NaN }, "AB", "A", "AAB", "NN"),
				result(new float[] { 2f, 1f }, "AB", "A"),
				result(new float[] { 2f, 1f, Float.NaN, Float.NaN }, "AB", "A", "NN", "NN"));
		for (String level : new String[] { "Strong", "Weak", "Majority", "Contradictory" }) {
			assertEquals(List.of("AB", "A", "NN", "NN"), new ConsensusFinder("probe", samples, level, 0.9f).getConsensusGenotype("chr1"), level);
		}
	}

	@Test
	void missingCopyNumbersFailOnlyWhenSomeSamplesLackThem() throws Exception {
		SNPResult called = result(new float[] { 2f }, "AB");
		SNPResult notCalled = result(null);
		assertThrows(Exception.class,
				() -> new ConsensusFinder("probe", List.of(called, notCalled), "Strong", 0.95f).getConsensusGenotype("chr1"));
		// chrY may be missing in some samples, and a chromosome missing in all is skipped: empty, no error
		assertTrue(new ConsensusFinder("probe", List.of(called, notCalled), "Strong", 0.95f).getConsensusGenotype("chrY").isEmpty());
		assertTrue(new ConsensusFinder("probe", List.of(called, notCalled), "Strong", 0.95f).getConsensusGenotype("chr2").isEmpty());
	}
}
