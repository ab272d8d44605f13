package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.DistanceMetric;

/**
 * Common part of a clustering feature (an entry of a BIRCH tree node): the
 * number of data points it sums up and the metric its distances are taken
 * with.
 */
public class Feature {

	/** the number of data points summed up */
	protected int count;

	/** the metric distances between features are taken with */
	protected DistanceMetric distanceMetric;

	public Feature() {
		this(0, DistanceMetric.EUCLIDEAN);
	}

	public Feature(DistanceMetric distanceMetric) {
		this(0, distanceMetric);
	}

	public Feature(int count, DistanceMetric distanceMetric) {
		this.count = count;
		// A null metric falls back to Euclidean, so every feature built through these constructors
		// has a metric.
		this.distanceMetric = (distanceMetric == null) ? DistanceMetric.EUCLIDEAN : distanceMetric;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public DistanceMetric getDistanceMetric() {
		return distanceMetric;
	}

	public void printFeature(String indent) {
		// The feature is identified by its default toString, so two features with equal counts can
		// still be told apart.
		System.out.println(indent + "  feature: count=" + count + " (" + this + ")");
	}
}
