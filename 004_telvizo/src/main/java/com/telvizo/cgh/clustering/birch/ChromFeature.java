/*
 * Summarises one-dimensional values as a count kept by the superclass, a sum and a sum of squares,
 * linked to its owning node and an optional child node. Leaf entries grow one value at a time
 * through updateCF(float), while entries with a child are rebuilt from that child's entries.
 */
package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.DistanceMetric;

import java.util.ArrayList;

public class ChromFeature extends Feature {
	private float sums, squareSums;
	public ChromNode child = null, curNode;

	public ChromFeature (ChromNode curNode) {
		super ( );
		this.curNode = curNode;
		sums = 0;
		squareSums = 0;
	}
	public ChromFeature (ChromNode curNode, DistanceMetric distanceMetric, float sums, float squareSums) {
		super (distanceMetric);
		this.sums = sums;
		this.curNode = curNode;
		this.squareSums = squareSums;
	}
	public ChromFeature (ChromNode curNode, DistanceMetric distanceMetric, int count, float sums, float squareSums) {
		super (count, distanceMetric );
		this.sums = sums;
		this.curNode = curNode;
		this.squareSums = squareSums;
	}

	public float getSums ( ) {
		return sums;
	}
	public void setSums(float sums) {
		this.sums = sums;
	}
	public void setSumOfSquares(float squareSums) {
		this.squareSums = squareSums;
	}
	public float getSumOfSquares() {
		return squareSums;
	}
	
	/**
	 * Exact float equality, so distinct entries with identical totals match.
	 */
	public boolean isEqual (ChromFeature cf) {

		if (cf.getCount ( ) == getCount ( ) && cf.getSums ( ) == sums && squareSums == cf.squareSums)
			return true;
		
		return false;
	}


	/**
	 * Children (2, 3, 5) and (1, 4, 16) give (3, 7, 21); with no child or an empty one, returns
	 * false and keeps the old totals.
	 */
	public boolean updateCF(){
		if ((child == null) || (child.getCFs ( ).size ( ) == 0)) {
			return false;
		}
		ArrayList <ChromFeature> children = child.getCFs ( );
		setCount (0);
		sums = 0;
		squareSums = 0;
		// update the CF to be the current sum of the children
		for (int i = 0; i < children.size ( ); i++) {
			count += children.get (i).count;
			sums += children.get (i).getSums ( );
			squareSums += children.get (i).squareSums;
		}
		return true;
		
	}
	
	/**
	 * Adding 3 to (2, 3, 5) gives (3, 6, 14).
	 */
	public void updateCF (float data) {
		count++;
		sums += data;
		squareSums += data * data;
		
	}
	public void updatePointers (ChromNode child, ChromNode curNode) {
		this.child = child;
		this.curNode = curNode;
	}



}
