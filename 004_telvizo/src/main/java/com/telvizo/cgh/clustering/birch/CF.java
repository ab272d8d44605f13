package com.telvizo.cgh.clustering.birch;

import java.util.ArrayList;
import java.util.List;

/**
 * A clustering feature over vectors of values: the number of points, their
 * per-dimension sums and the sum of their squared values, so that entries
 * can be merged by adding them up. child is the node this entry sums up
 * (null in a leaf); curNode is the node that lists the entry.
 */
public class CF {

	private int count;
	private ArrayList<Float> sums;
	private float squareSums;
	public CFNode child = null, curNode;

	public CF(CFNode curNode) {
		this.curNode = curNode;
		this.count = 0;
		this.sums = new ArrayList<Float>();
		this.squareSums = 0;
	}

	public CF(CFNode curNode, int count, ArrayList<Float> sums, float squareSums) {
		this.curNode = curNode;
		this.count = count;
		// The sums are copied, so the caller's list is not shared with this entry.
		this.sums = new ArrayList<Float>(sums);
		this.squareSums = squareSums;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<Float> getSums() {
		// This returns the live list, so changes made to it alter this entry's totals.
		return sums;
	}

	public float getSumOfSquares() {
		return squareSums;
	}

	/**
	 * @return the mean of the points, per dimension; empty with no points
	 */
	public ArrayList<Float> getCentroid() {
		ArrayList<Float> centroid = new ArrayList<Float>(sums.size());
		for (Float s : sums) {
			// An empty entry gives 0 per dimension rather than dividing by zero. For example, sums
			// [6, 9] over 3 points give [2, 3].
			centroid.add(count == 0 ? 0f : s.floatValue() / count);
		}
		return centroid;
	}

	/**
	 * @return the root mean square distance of the points from the centroid
	 */
	public float getRadius() {
		return radius(count, sums, squareSums);
	}

	static float radius(int n, List<Float> ls, float ss) {
		if (n == 0) {
			return 0f;
		}
		double c2 = 0;
		for (Float s : ls) {
			double m = s.floatValue() / (double) n;
			c2 += m * m;
		}
		// The squared radius is the mean of the squares minus the squared mean. For points 1 and
		// 3: ss=10, n=2, mean 2, so 5-4=1 and the radius is 1. Float rounding can make this
		// slightly negative, which max(0, ...) absorbs.
		double r2 = ss / (double) n - c2;
		return (float) Math.sqrt(Math.max(0, r2));
	}

	/** Adds one point: a list of values (nested lists are read in order). */
	public void updateCF(ArrayList data) {
		// Items that are neither numbers nor lists are skipped, so they add no dimension.
		ArrayList<Float> values = flatten(data);
		// The sums grow to the longest point seen. A shorter point leaves the extra dimensions
		// unchanged but still counts as a point.
		while (sums.size() < values.size()) {
			sums.add(0f);
		}
		for (int i = 0; i < values.size(); i++) {
			float v = values.get(i).floatValue();
			sums.set(i, sums.get(i) + v);
			// squareSums is one total over all dimensions, not one per dimension.
			squareSums += v * v;
		}
		count++;
	}

	/** Adds the points of another entry. */
	public void merge(CF other) {
		while (sums.size() < other.sums.size()) {
			sums.add(0f);
		}
		for (int i = 0; i < other.sums.size(); i++) {
			sums.set(i, sums.get(i) + other.sums.get(i));
		}
		count += other.count;
		squareSums += other.squareSums;
	}

	/**
	 * Rebuilds the totals from the child's entries; returns false and leaves
	 * them unchanged when there is no child or it is empty.
	 */
	public boolean updateCF() {
		if (child == null || child.getCFs().size() == 0) {
			return false;
		}
		// The totals are reset first, so the child's entries are not added on top of the old
		// totals.
		count = 0;
		sums = new ArrayList<Float>();
		squareSums = 0;
		for (CF c : child.getCFs()) {
			merge(c);
		}
		return true;
	}

	public void updatePointers(CFNode child, CFNode curNode) {
		this.child = child;
		this.curNode = curNode;
	}

	/** Equality is on count, sums and squared sums. */
	public boolean isEqual(CF cf) {
		// This compares floats exactly, so a rounding difference in any sum makes two entries
		// unequal. Sum lists of different length are never equal.
		return cf.count == count && cf.squareSums == squareSums && cf.sums.equals(sums);
	}

	public void printCF(String indent) {
		System.out.println(indent + "  CF: count=" + count + " sums=" + sums + " ss=" + squareSums);
		if (child != null) {
			child.printNode(indent + "    ");
		}
	}

	static ArrayList<Float> flatten(List data) {
		ArrayList<Float> values = new ArrayList<Float>();
		for (Object o : data) {
			if (o instanceof Number) {
				// Converting to float can lose precision for large long or double values.
				values.add(((Number) o).floatValue());
			} else if (o instanceof List) {
				values.addAll(flatten((List) o));
			}
		}
		return values;
	}
}
