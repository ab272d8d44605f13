package com.telvizo.cgh.clustering;

/**
 * To which dimension apply the clustering
 */
public enum Direction {
	/**
	 * PQ and FENCE make BirchTree treat the input as split data; only Chromosome builds a
	 * chromosome tree.
	 */
	Sample, Chromosome, PQ, FENCE;
}
