package com.telvizo.cgh.clustering.birch;

import com.telvizo.math.metrics.Measure;

/**
 * Common part of a node of a BIRCH tree: the measure the tree was built with.
 */
public class Node {

	/**
	 * Stays null when the node is built with the no-argument constructor.
	 */
	public Measure measure;

	public Node() {
	}

	public Node(Measure measure) {
		this.measure = measure;
	}
}
