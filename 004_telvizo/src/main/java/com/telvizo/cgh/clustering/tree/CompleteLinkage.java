package com.telvizo.cgh.clustering.tree;

import com.telvizo.cgh.clustering.AbstractHClust;
import com.telvizo.math.IDistance;

/**
 * Complete linkage: two clusters are as far apart as their farthest items.
 */
public class CompleteLinkage<T> extends AbstractHClust<T> {

	public CompleteLinkage(double threshold, IDistance measure) {
		super(threshold, measure);
	}

	protected double linkage(double d1, double d2, int n1, int n2) {
		// The merged cluster is as far from another as its farther part, whatever the sizes.
		return Math.max(d1, d2);
	}
}
