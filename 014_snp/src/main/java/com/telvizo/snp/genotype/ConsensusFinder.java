/*
 * Builds a consensus genotype call for one chromosome from several SNP results. The constructor
 * fixes a consensus level and a tolerance, and getConsensusGenotype then reads each result's
 * allele-specific copy numbers and compares them position by position. Where the level's agreement
 * rule holds, it keeps a genotype taken from one of the results; everywhere else it writes "NN".
 * The first result is the reference, and its positions set the length of the output.
 */
package com.telvizo.snp.genotype;

import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConsensusFinder {
	
	private static Logger objLogger = Logger.getLogger(ConsensusFinder.class.getName());
	/**
	 * Consensus rule set by the constructor: 0 Strong, 1 Weak, 2 Majority, 3 Contradictory. The
	 * switch in getConsensusGenotype has one case for each value.
	 */
	private int level;
	/**
	 * Agreement fraction. getConsensusGenotype uses 1 - threshold as the allowed distance of a
	 * copy number from its nearest integer, so the default of 0.95 allows about 0.05.
	 */
	private float threshold;
	private String sampleName;
	private List<SNPResult> results;
	
	{
		level = 0;
		threshold = 0.95f;
		sampleName = null;
		results = new ArrayList<SNPResult>();
	}
	
	/**
	 * Level names are matched ignoring case, and any unknown name falls back to Strong.
	 * consensus_level must be non-null because equalsIgnoreCase is called on it. The result list
	 * is stored as given, not copied.
	 */
	public ConsensusFinder(final String sample_name, final List<SNPResult> result_list, final String consensus_level, final float tolerance) {
		this.sampleName = sample_name;
		if (consensus_level.equalsIgnoreCase("Strong")) {
			this.level = 0;
		}
		else if (consensus_level.equalsIgnoreCase("Weak")) {
			this.level = 1;
		}
		else if (consensus_level.equalsIgnoreCase("Majority")) {
			this.level = 2;
		}
		else if (consensus_level.equalsIgnoreCase("Contradictory")) {
			this.level = 3;
		}
		else {
			this.level = 0;
		}
		this.threshold = tolerance;
		this.results = result_list;
	}
	
	/**
	 * Returns one genotype string per copy-number position of the first result. It returns an
	 * empty list when copy numbers are missing for every result, or for any result on chrY.
	 */
	public List<String> getConsensusGenotype(final String chromosome_name) throws Exception {
		float tolerance;
		tolerance = 1.0f - this.threshold;
		final ArrayList<float[]> values = new ArrayList<float[]>();
		boolean allSampleValuesExist = true;
		int error_count = 0;
		final List<String> genofinal = new ArrayList<String>();
		
		
		for (int i = 0; i < this.results.size(); ++i) {
			float[] curr2;
			// chrX and chrY, matched ignoring case, are read through the sex-chromosome accessor;
			// every other name goes through the autosome accessor.
			if(!chromosome_name.equalsIgnoreCase("chrX") && !chromosome_name.equalsIgnoreCase("chrY"))
				{
				curr2=this.results.get(i).get_ASCN_CN_Autosomes(chromosome_name);
				}
			else
				{
				curr2 = this.results.get(i).get_ASCN_CN_Sex_Chromosomes(chromosome_name);
				
				}
			// A length that differs from the first result's is only logged. Later loops skip any
			// result too short to cover a position.
			if (curr2 != null && curr2.length != 0) {
				values.add(curr2);
				if (curr2.length != values.get(0).length) {
					objLogger.debug("Curr lenth for sample:" + i + " is " + curr2.length);
				}
			}
			else {
				++error_count;
				allSampleValuesExist = false;
			}
		}
		// Any missing result ends the call here, so past this point values.get(m) and
		// results.get(m) refer to the same result. A partial gap on a chromosome other than chrY
		// throws; a gap in every result, or any gap on chrY, returns the empty list.
		if (!allSampleValuesExist) {
			if(!chromosome_name.equalsIgnoreCase("chrY")) {
				if (error_count != 0) {
					if (error_count != this.results.size()) {
						throw new Exception(error_count + " arrays did not call snpCN  for " + chromosome_name);
					}
				}
			}
			return genofinal;
		}
		final float[] CNs = values.get(0);
		// diff is computed from the reference copy numbers and their rounded values. Only the
		// Strong case uses it, to choose candidate positions.
		final List<Float> diff = FinderUtils.subtractAbs(CNs, FinderUtils.round(CNs, true));
		
		// filterwithtolerance holds the accepted positions, and error_CNs holds, in the same
		// order, the index of the result that supplies each one's genotype.
		final List<Integer> error_CNs = new ArrayList<Integer>();
		final List<Integer> filterwithtolerance = new ArrayList<Integer>();
		switch (this.level) {
		case 0: {
			// Candidates are positions whose diff is within tolerance. A candidate is kept only
			// if, in every other result long enough to cover it, the value is NaN exactly when the
			// reference is. When the reference is not NaN, each such value must also lie within
			// tolerance of an integer equal to the reference's rounded value.
			final List<Integer> indices = FinderUtils.findIndices(diff, tolerance, FinderUtils.CompareCondition.LesserEqualTo, true);
			final List<Integer> error_diff = FinderUtils.findIndices(diff, tolerance, FinderUtils.CompareCondition.Greater, true);
			for (int i2 = 0; i2 < indices.size(); ++i2) {
				final float curr_CN2 = CNs[indices.get(i2)];
				boolean isConsistent2 = true;
				if (Float.isNaN(curr_CN2)) {
					for (int m = 1; m < values.size(); ++m) {
						if (indices.get(i2) < values.get(m).length && !Float.isNaN(values.get(m)[indices.get(i2)])) {
							isConsistent2 = false;
							break;
						}
					}
				}
				else {
					for (int m = 1; m < values.size(); ++m) {
						if (indices.get(i2) > values.get(m).length - 1) {
						}
						else {
							final float curr2 = values.get(m)[indices.get(i2)];
							if (Float.isNaN(curr2)) {
								isConsistent2 = false;
								break;
							}
							final float prev2 = Math.abs(curr2 - Math.round(curr2));
							if (prev2 <= tolerance && Math.round(curr_CN2) == Math.round(curr2)) {
								continue;
							}
							isConsistent2 = false;
							break;
						}
					}
				}
				if (isConsistent2) {
					filterwithtolerance.add(indices.get(i2));
				}
			}
			// Strong always takes genotypes from the first result. If that result has none for the
			// chromosome, the output stays empty.
			final List<String> genoFinal = results.get(0).get_ASCN_Genotypes(chromosome_name);
			if (genoFinal != null) {
				for (int k = 0; k < CNs.length; ++k) {
					if (filterwithtolerance.contains(k)) {
						genofinal.add(genoFinal.get(k));
					}
					else {
						genofinal.add("NN");
					}
				}
			}
			// Diagnostic only: logs each position whose chosen genotype, other than NN, matches no
			// result's genotype at that index. The output is not changed.
			for (int k = 0; k < genofinal.size(); ++k) {
				final String genosample = genofinal.get(k);
				boolean found = false;
				for (int l = 0; l < values.size(); ++l) {
					final List<String> genoConsensus = results.get(l).get_ASCN_Genotypes(chromosome_name);
					if (k < genoConsensus.size() && genosample.equals(genoConsensus.get(k))) {
						found = true;
						break;
					}
				}
				if (!found && !genosample.equals("NN")) {
					objLogger.debug("found mismatch at " + k);
				}
			}
			break;
		}
		case 1: {
			// Weak checks every position with no tolerance. The other results must be non-NaN and
			// round to the reference's integer, or all be NaN when the reference is. The genotype
			// comes from the result farthest from its integer, and ties keep the earlier result.
			// For example, with reference 2.1 and others 2.3 and 1.9, all round to 2, so the
			// result at 2.3 (distance 0.3) supplies the genotype.
			for (int i2 = 0; i2 < CNs.length; ++i2) {
				final float curr_CN2 = CNs[i2];
				float prev2 = Math.abs(curr_CN2 - Math.round(curr_CN2));
				int sampleIndex2 = 0;
				boolean isEmpty = true;
				if (Float.isNaN(curr_CN2)) {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 < values.get(m2).length && !Float.isNaN(values.get(m2)[i2])) {
							isEmpty = false;
							break;
						}
					}
				}
				else {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 >= values.get(m2).length) continue;
						final float curr2 = values.get(m2)[i2];
						if (Float.isNaN(curr2)) {
							isEmpty = false;
							break;
						}
						int curr_rounded2 = Math.round(curr2);
						if (Math.round(curr_CN2) != curr_rounded2) {
							isEmpty = false;
							break;
						}
						final float diff2 = Math.abs(curr2 - curr_rounded2);
						// Remember the sample farthest from its rounded copy number
						if (diff2 > prev2) {
							prev2 = diff2;
							sampleIndex2 = m2;
						}
					}
				}
				if (isEmpty) {
					filterwithtolerance.add(i2);
					error_CNs.add(sampleIndex2);
				}
			}
			// Positions were accepted in ascending order, so the counter-th accepted entry is
			// always j, and error_CNs.get(counter) is its source result.
			int counter = 0;
			for (int j = 0; j < CNs.length; ++j) {
				if (filterwithtolerance.contains(j)) {
					final int geno_results_index = error_CNs.get(counter);
					final List<String> genotypes = results.get(geno_results_index).get_ASCN_Genotypes(chromosome_name);
					genofinal.add(genotypes.get((int)filterwithtolerance.get(counter++)));
				}
				else {
					genofinal.add("NN");
				}
			}
			for (int k = 0; k < genofinal.size(); ++k) {
				final String genosample = genofinal.get(k);
				boolean found = false;
				for (int l = 0; l < values.size(); ++l) {
					final List<String> genoConsensus = results.get(l).get_ASCN_Genotypes(chromosome_name);
					if (k < genoConsensus.size() && genosample.equals(genoConsensus.get(k))) {
						found = true;
						break;
					}
				}
				if (!found && !genosample.equals("NN")) {
					objLogger.debug("found mismatch at " + k);
				}
			}
			break;
		}
		case 2: {
			// Majority ignores the reference value. It gathers the other results that are non-NaN
			// and strictly within tolerance of an integer. It accepts a position when at least one
			// is gathered and all round to the same integer, and uses the first gathered result's
			// genotype. For example, with tolerance 0.05 and other results 3.02, 2.6 and 2.97, the
			// 2.6 is dropped; 3.02 and 2.97 both round to 3, so the result at 3.02 supplies the
			// genotype. A single result yields all NN.
			for (int i2 = 0; i2 < CNs.length; ++i2) {
				final ArrayList<Float> CN_values = new ArrayList<Float>();
				final ArrayList<Integer> sampleIndices2 = new ArrayList<Integer>();
				final float curr_CN2 = CNs[i2];
				boolean isPerfectMajority = true;
				if (Float.isNaN(curr_CN2)) {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 >= values.get(m2).length) continue;
						final float curr2 = values.get(m2)[i2];
						if (!Float.isNaN(curr2)) {
							final float prev2 = Math.abs(curr2 - Math.round(curr2));
							if (prev2 < tolerance) {
								CN_values.add(curr2);
								sampleIndices2.add(m2);
							}
						}
					}
				}
				else {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 >= values.get(m2).length) continue;
						final float curr2 = values.get(m2)[i2];
						if (!Float.isNaN(curr2)) {
							final float prev2 = Math.abs(curr2 - Math.round(curr2));
							if (prev2 < tolerance) {
								CN_values.add(curr2);
								sampleIndices2.add(m2);
							}
						}
					}
				}
				if (CN_values != null && !CN_values.isEmpty()) {
					final float curr3 = CN_values.get(0);
					for (int m3 = 1; m3 < CN_values.size(); ++m3) {
						if (Math.round(curr3) != Math.round(CN_values.get(m3))) {
							isPerfectMajority = false;
							break;
						}
					}
				}
				else {
					isPerfectMajority = false;
				}
				if (isPerfectMajority) {
					filterwithtolerance.add(i2);
					error_CNs.add(sampleIndices2.get(0));
				}
			}
			int counter = 0;
			for (int j = 0; j < CNs.length; ++j) {
				if (filterwithtolerance.contains(j)) {
					final int geno_results_index = error_CNs.get(counter);
					final List<String> genotypes = results.get(geno_results_index).get_ASCN_Genotypes(chromosome_name);
					genofinal.add(genotypes.get((int)filterwithtolerance.get(counter++)));
				}
				else {
					genofinal.add("NN");
				}
			}
			for (int k = 0; k < genofinal.size(); ++k) {
				final String genosample = genofinal.get(k);
				boolean found = false;
				for (int l = 0; l < values.size(); ++l) {
					final List<String> genoConsensus = results.get(l).get_ASCN_Genotypes(chromosome_name);
					if (k < genoConsensus.size() && genosample.equals(genoConsensus.get(k))) {
						found = true;
						break;
					}
				}
				if (!found && !genosample.equals("NN")) {
					objLogger.debug("found mismatch at " + k);
				}
			}
			break;
		}
		case 3: {
			// Contradictory uses no tolerance. With a NaN reference, only the first non-NaN other
			// value is taken, so one such value accepts the position. Otherwise any NaN among the
			// others rejects it, and all non-NaN others must round to the same integer. The
			// genotype always comes from the first result, because sampleIndex2 is fixed at 0.
			for (int i2 = 0; i2 < CNs.length; ++i2) {
				final ArrayList<Float> CN_values = new ArrayList<Float>();
				final ArrayList<Integer> sampleIndices2 = new ArrayList<Integer>();
				final float curr_CN2 = CNs[i2];
				final int sampleIndex2 = 0;
				boolean isAllSame = true;
				boolean contradictionCheck = true;
				if (Float.isNaN(curr_CN2)) {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 >= values.get(m2).length) continue;
						final float curr2 = values.get(m2)[i2];
						if (!Float.isNaN(curr2)) {
							CN_values.add(curr2);
							sampleIndices2.add(m2);
							break;
						}
					}
				}
				else {
					for (int m2 = 1; m2 < values.size(); ++m2) {
						if (i2 >= values.get(m2).length) continue;
						final float curr2 = values.get(m2)[i2];
						if (Float.isNaN(curr2)) {
							contradictionCheck = false;
						}
						else {
							CN_values.add(curr2);
							sampleIndices2.add(m2);
						}
					}
				}
				if (CN_values != null && !CN_values.isEmpty()) {
					final float curr3 = CN_values.get(0);
					for (int m3 = 1; m3 < CN_values.size(); ++m3) {
						if (Math.round(curr3) != Math.round(CN_values.get(m3))) {
							isAllSame = false;
							break;
						}
					}
				}
				else {
					isAllSame = false;
				}
				if (contradictionCheck && isAllSame) {
					filterwithtolerance.add(i2);
					error_CNs.add(sampleIndex2);
				}
			}
			int counter = 0;
			for (int j = 0; j < CNs.length; ++j) {
				if (filterwithtolerance.contains(j)) {
					final int geno_results_index = error_CNs.get(counter);
					final List<String> genotypes = results.get(geno_results_index).get_ASCN_Genotypes(chromosome_name);
					genofinal.add(genotypes.get((int)filterwithtolerance.get(counter++)));
				}
				else {
					genofinal.add("NN");
				}
			}
			for (int k = 0; k < genofinal.size(); ++k) {
				final String genosample = genofinal.get(k);
				boolean found = false;
				for (int l = 0; l < values.size(); ++l) {
					final List<String> genoConsensus = results.get(l).get_ASCN_Genotypes(chromosome_name);
					if (k < genoConsensus.size() && genosample.equals(genoConsensus.get(k))) {
						found = true;
						break;
					}
				}
				if (!found && !genosample.equals("NN")) {
					objLogger.debug("found mismatch at " + k);
				}
			}
			break;
		}
		}
		// Cases 1 to 3 output one entry per reference position. The Strong case does too, unless
		// the first result's genotype list was null.
		return genofinal;
	}
	
}
