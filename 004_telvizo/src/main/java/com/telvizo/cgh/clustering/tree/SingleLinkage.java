package com.telvizo.cgh.clustering.tree;

import com.telvizo.cgh.clustering.AbstractHClust;
import com.telvizo.math.IDistance;

/**
 * Single linkage: two clusters are as far apart as their closest items.
 */
public class SingleLinkage<T> extends AbstractHClust<T> {

	public SingleLinkage(double threshold, IDistance measure) {
		super(threshold, measure);
	}

	protected double linkage(double d1, double d2, int n1, int n2) {
		// The merged cluster is as near to another as its nearer part, whatever the sizes.
		return Math.min(d1, d2);
	}
}
