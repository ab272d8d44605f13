package com.telvizo.cgh.clustering.birch;

import com.telvizo.cgh.clustering.DistanceMetric;

import java.util.ArrayList;

/**
 * A BIRCH tree of clustering features over single values. A value joins the
 * closest leaf entry when the entry's radius stays within the threshold,
 * else it starts a new entry; a node holding more entries than the branching
 * factor is split in two.
 */
public class ChromTree {

	public ChromNode root;
	public int numDataPoints = 0;
	private final float threshold;
	private final int branchingFactor;
	private final DistanceMetric metric;
	private ChromNode firstLeaf;

	public ChromTree(float threshold, int branchingFactor, DistanceMetric metric) {
		this.threshold = threshold;
		// The branching factor is at least 2, so a split always has room for two seeds.
		this.branchingFactor = Math.max(2, branchingFactor);
		// A null metric falls back to Euclidean.
		this.metric = (metric == null) ? DistanceMetric.EUCLIDEAN : metric;
		this.root = new ChromNode(null);
	}

	private static float mean(ChromFeature f) {
		// An empty feature counts as mean 0.
		return (f.getCount() == 0) ? 0f : f.getSums() / f.getCount();
	}

	/** Descends from the root to the leaf whose entries are closest to the value. */
	private ChromNode findLeaf(float value) {
		ChromNode node = root;
		while (!node.isLeaf()) {
			ChromFeature closest = node.getClosest(value, metric);
			// When there is no closest entry, or it has no child, the descent follows the first
			// entry.
			if (closest == null || closest.child == null) {
				closest = node.getCFs().get(0);
			}
			node = closest.child;
		}
		return node;
	}

	private boolean fits(ChromFeature a, int n, float ls, float ss) {
		int count = a.getCount() + n;
		// A zero total count always fits.
		if (count == 0) {
			return true;
		}
		// This checks the radius the merged feature would have. For example, values 1 and 3 (sum
		// 4, ss 10) plus 2 give mean 2 and r2 = 14/3 - 4 ≈ 0.667, so the radius is ≈ 0.816.
		double m = (a.getSums() + ls) / (double) count;
		double r2 = (a.getSumOfSquares() + ss) / (double) count - m * m;
		return Math.sqrt(Math.max(0, r2)) <= threshold;
	}

	/**
	 * Inserts one value.
	 * @return the leaf the value went to
	 */
	public ChromNode insertEntry(Float value) {
		float v = value.floatValue();
		ChromNode leaf = findLeaf(v);
		ChromFeature closest = leaf.getSize() > 0 ? leaf.getClosest(v, metric) : null;
		if (closest != null && fits(closest, 1, v, v * v)) {
			closest.updateCF(v);
		} else {
			// The new entry starts empty and then takes the value, so its count is 1.
			ChromFeature entry = new ChromFeature(leaf, metric, 0, 0f, 0f);
			entry.updateCF(v);
			leaf.addCF(entry);
		}
		numDataPoints++;
		// insertEntry never splits. The leaf may now hold more entries than the branching factor
		// until splitNodeIfPossible is called on it.
		updateNonSplitPath(leaf);
		return leaf;
	}

	/**
	 * Inserts an entry of another tree: it joins the closest leaf entry when
	 * that keeps within the threshold.
	 * @return false when the entry was not placed
	 */
	public boolean reinsertEntry(ChromFeature entry) {
		// An empty entry is never placed.
		if (entry.getCount() == 0) {
			return false;
		}
		ChromNode leaf = findLeaf(mean(entry));
		ChromFeature closest = leaf.getSize() > 0 ? leaf.getClosest(mean(entry), metric) : null;
		// The entry is never merged into itself when it is already listed in this tree.
		if (closest != null && closest != entry
				&& fits(closest, entry.getCount(), entry.getSums(), entry.getSumOfSquares())) {
			// The entry's totals are added to closest; the entry itself is left unchanged and is
			// not removed.
			closest.setCount(closest.getCount() + entry.getCount());
			closest.setSums(closest.getSums() + entry.getSums());
			closest.setSumOfSquares(closest.getSumOfSquares() + entry.getSumOfSquares());
			updateNonSplitPath(leaf);
			return true;
		}
		return false;
	}

	/** Brings the totals of the entries above the node up to date. */
	public void updateNonSplitPath(ChromNode node) {
		// This stops at the root, whose parentCF is null.
		while (node != null && node.parentCF != null) {
			node.parentCF.updateCF();
			node = node.parentNode;
		}
	}

	/**
	 * Splits the node, and the nodes above it in turn, while they hold more
	 * entries than the branching factor.
	 * @return the node where splitting stopped
	 */
	public ChromNode splitNodeIfPossible(ChromNode node) {
		ChromNode current = node;
		while (current.getSize() > branchingFactor) {
			ChromFeature[] seeds = current.getTwoFarthest(metric);
			// When no distinct farthest pair is found, the first and last entries serve as seeds.
			if (seeds == null || seeds[0] == null || seeds[1] == null || seeds[0] == seeds[1]) {
				seeds = new ChromFeature[] { current.getCFs().get(0), current.getCFs().get(current.getSize() - 1) };
			}
			ChromNode parent = current.parentNode;
			ChromFeature parentEntry = current.parentCF;
			// Splitting the root makes a new root, so the tree grows one level.
			if (parent == null) {
				parent = new ChromNode(null);
				parentEntry = new ChromFeature(parent, metric, 0, 0f, 0f);
				parent.addCF(parentEntry);
				root = parent;
			}
			ArrayList<ChromFeature> entries = new ArrayList<ChromFeature>(current.getCFs());
			ChromNode first = new ChromNode(null);
			ChromNode second = new ChromNode(null);
			// The first half keeps the old parent entry and the second half gets a new one. The
			// parent therefore gains one entry and may overflow in turn, which the next loop round
			// handles.
			ChromFeature otherEntry = new ChromFeature(parent, metric, 0, 0f, 0f);
			float m0 = mean(seeds[0]);
			float m1 = mean(seeds[1]);
			for (ChromFeature e : entries) {
				float m = mean(e);
				// Each seed stays in its own half. Other entries go to the nearer seed, and ties
				// go to the first half.
				if (e == seeds[0] || (e != seeds[1]
						&& DistanceMetric.getDistance(m, m0, metric) <= DistanceMetric.getDistance(m, m1, metric))) {
					first.addCF(e);
				} else {
					second.addCF(e);
				}
				if (e.child != null) {
					e.child.parentNode = e.curNode;
				}
			}
			first.parentCF = parentEntry;
			first.parentNode = parent;
			second.parentCF = otherEntry;
			second.parentNode = parent;
			parentEntry.updatePointers(first, parent);
			otherEntry.updatePointers(second, parent);
			parent.addCF(otherEntry);
			// Both entries are rebuilt from their new halves before the path above is refreshed.
			parentEntry.updateCF();
			otherEntry.updateCF();
			updateNonSplitPath(parent);
			current = parent;
		}
		return current;
	}

	/**
	 * After a split, merges the two closest entries of the node when their
	 * children fit in one node together.
	 */
	public void refineMerge(ChromNode node) {
		if (node.isLeaf() || node.getSize() < 2) {
			return;
		}
		ChromFeature[] pair = node.getTwoClosest(metric);
		if (pair == null || pair[0] == null || pair[1] == null || pair[0] == pair[1]
				|| pair[0].child == null || pair[1].child == null) {
			return;
		}
		// The two entries are merged only when their combined children fit within the branching
		// factor.
		if (pair[0].child.getSize() + pair[1].child.getSize() > branchingFactor) {
			return;
		}
		// The loop runs over a copy, so it does not depend on whether addCF changes pair[1]'s
		// list.
		for (ChromFeature e : new ArrayList<ChromFeature>(pair[1].child.getCFs())) {
			pair[0].child.addCF(e);
			if (e.child != null) {
				e.child.parentNode = pair[0].child;
			}
		}
		// pair[1] is dropped only after its entries have moved, and pair[0]'s totals are then
		// rebuilt to include them.
		node.removeCF(pair[1]);
		pair[0].updateCF();
		updateNonSplitPath(node);
	}

	/** Prints and returns the number of nodes of the tree. */
	public int countNodes() {
		int n = count(root);
		System.out.println("nodes: " + n + ", data points: " + numDataPoints);
		return n;
	}

	private int count(ChromNode node) {
		int n = 1;
		if (!node.isLeaf()) {
			for (ChromFeature e : node.getCFs()) {
				// An entry pointing back at its own node is skipped, so the count cannot loop
				// forever.
				if (e.child != null && e.child != node) {
					n += count(e.child);
				}
			}
		}
		return n;
	}

	/** @return a larger threshold for rebuilding the tree: twice the current one */
	public float nextThreshold() {
		// For example, 0.5 gives 1.0. A threshold of zero or less gives 1.
		return (threshold > 0) ? threshold * 2 : 1f;
	}

	/** Links the leaves from left to right (prevLeaf, nextLeaf). */
	public void assignLeaves() {
		ArrayList<ChromNode> leaves = new ArrayList<ChromNode>();
		collectLeaves(root, leaves);
		ChromNode prev = null;
		for (ChromNode leaf : leaves) {
			leaf.prevLeaf = prev;
			// nextLeaf is cleared, so the last leaf ends the chain.
			leaf.nextLeaf = null;
			if (prev != null) {
				prev.nextLeaf = leaf;
			}
			prev = leaf;
		}
		firstLeaf = leaves.isEmpty() ? null : leaves.get(0);
	}

	private void collectLeaves(ChromNode node, ArrayList<ChromNode> leaves) {
		if (node.isLeaf()) {
			leaves.add(node);
			return;
		}
		for (ChromFeature e : node.getCFs()) {
			if (e.child != null && e.child != node) {
				collectLeaves(e.child, leaves);
			}
		}
	}

	public ChromNode getFirstLeaf() {
		// The leaves are linked on first use only. Later inserts or splits do not refresh
		// firstLeaf until assignLeaves is called again.
		if (firstLeaf == null) {
			assignLeaves();
		}
		return firstLeaf;
	}
}
