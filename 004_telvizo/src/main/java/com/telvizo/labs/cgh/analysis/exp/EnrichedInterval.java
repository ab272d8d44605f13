package com.telvizo.labs.cgh.analysis.exp;

import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;

public class EnrichedInterval extends Interval implements Cloneable,
		Comparable, Serializable {

	public float score;
	
	public float thresh; //lowest threshold with the highest score
	public int threshRank; //the rank of the threshold based on its score (lower rank is better)
	public int numEnrich; //number of enriched genes for this threshold

	//sorts by descending score
	public int compareTo(Object arg0) {
		// Throws ClassCastException if the argument is not an EnrichedInterval.
		EnrichedInterval interv = (EnrichedInterval)arg0;
		
		// The order is reversed so that sorting puts the highest score first.
		if (score < interv.score) return 1;
		else if (score > interv.score) return -1;
		else return 0;
	}
	
	public String toString() {
		// chr is shown 1-based.
		return String.format("Chr: %d,  %d-%d, score: %.2f", chr+1, begPos, endPos, score );
	}
}
