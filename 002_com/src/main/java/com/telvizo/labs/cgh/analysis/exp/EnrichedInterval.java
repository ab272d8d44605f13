/*
 * Interval with an enrichment score, threshold and counts, sorted by descending score and printed
 * with the chromosome index plus one.
 */
package com.telvizo.labs.cgh.analysis.exp;

import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;
import java.util.Locale;

public class EnrichedInterval extends Interval implements Cloneable, Comparable, Serializable
{
	public float score;
	public float thresh;
	public int numEnrich, threshRank;
	
	public int compareTo(Object o) {
		EnrichedInterval otherEi = (EnrichedInterval)o;
		// Reversed order puts higher scores first, e.g. 3.0 against 1.5 returns -1; NaN scores
		// compare equal.
		if (score < otherEi.score) return 1;
		if (score > otherEi.score) return -1;
		return 0;
	}
	
	public String toString() {
		// Stored chr 0 prints as "Chr: 1".
		return String.format(Locale.ENGLISH, "Chr: %d,  %d-%d, score: %.2f", chr+1, begPos, endPos, score);
	}

}
