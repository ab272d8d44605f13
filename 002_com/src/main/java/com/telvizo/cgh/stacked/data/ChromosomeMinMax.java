package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The extent (minimum and maximum position) and centromere of every chromosome
 * of a genome build, read once when the triage view selects a record, and the
 * length of the longest chromosome, by which the genome view lines chromosomes up.
 */
public class ChromosomeMinMax {

	private static final Logger objLogger = Logger.getLogger(ChromosomeMinMax.class.getName());

	private final Map<String, Integer> minPositions = new HashMap<String, Integer>();
	private final Map<String, Integer> maxPositions = new HashMap<String, Integer>();
	private final Map<String, List<Integer>> centromeres = new HashMap<String, List<Integer>>();
	private int longestChrLength = 0;

	public ChromosomeMinMax(String buildName) {
		String[] chromosomes;
		try {
			// A failure to list the build's chromosomes is rethrown unchecked, so no object is
			// built without that list.
			chromosomes = GenomeBuild.getAllChromosomes(buildName);
		} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		// A build with no chromosome list leaves every map empty: positions read as 0 and
		// centromeres as empty lists.
		if (chromosomes == null) {
			return;
		}
		for (String chr : chromosomes) {
			try {
				GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chr);
				if (gb == null) {
					continue;
				}
				int min = (int) gb.getMinChr();
				int max = (int) gb.getMaxChr();
				minPositions.put(chr, min);
				maxPositions.put(chr, max);
				List<Integer> centromere = new ArrayList<Integer>(2);
				centromere.add((int) gb.getCentStart());
				centromere.add((int) gb.getCentStop());
				centromeres.put(chr, centromere);
				// The longest length is the largest maximum position, not max minus min; a
				// chromosome from 10 to 500 counts as 500.
				if (max > longestChrLength) {
					longestChrLength = max;
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(e));
			}
		}
	}

	/** Largest position of the chromosome (0 when the build does not have it). */
	public int getMaxChrPosition(String chrName) {
		Integer max = maxPositions.get(chrName);
		return max != null ? max : 0;
	}

	/** Smallest position of the chromosome (0 when the build does not have it). */
	public int getMinChrPosition(String chrName) {
		Integer min = minPositions.get(chrName);
		return min != null ? min : 0;
	}

	/** Centromere start and stop of the chromosome, or an empty list. */
	public List<Integer> getCentromereStartStopforChr(String chrName) {
		List<Integer> centromere = centromeres.get(chrName);
		return centromere != null ? centromere : new ArrayList<Integer>();
	}

	/** Largest position over all chromosomes of the build. */
	public int getLongestChrLength() {
		return longestChrLength;
	}
}
