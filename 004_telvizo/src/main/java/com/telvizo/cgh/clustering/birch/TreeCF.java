package com.telvizo.cgh.clustering.birch;

import java.util.ArrayList;

/**
 * A BIRCH tree of clustering features over vectors of values. A point joins
 * the closest leaf entry when the entry's radius stays within the
 * threshold, else it starts a new entry; a node holding more entries than
 * the branching factor is split in two.
 */
public class TreeCF {

	public CFNode root;
	public int numDataPoints = 0;
	private final float threshold;
	private final int branchingFactor;
	private CFNode firstLeaf;

	public TreeCF(float threshold, int branchingFactor) {
		this.threshold = threshold;
		// A branching factor below 2 is raised to 2, because a split always sends its two seed
		// entries to two different nodes.
		this.branchingFactor = Math.max(2, branchingFactor);
		this.root = new CFNode(null);
	}

	/** Descends from the root to the leaf whose entries are closest to the centroid. */
	private CFNode findLeaf(ArrayList<Float> centroid) {
		CFNode node = root;
		while (!node.isLeaf()) {
			CF closest = node.getClosest(centroid);
			// With no closest entry, or one without a child, the descent goes on through the first
			// entry, so a non-leaf node must hold at least one entry.
			if (closest == null || closest.child == null) {
				closest = node.getCFs().get(0);
			}
			node = closest.child;
		}
		return node;
	}

	/**
	 * Inserts one point.
	 * @return the leaf the point went to
	 */
	public CFNode insertEntry(ArrayList data) {
		ArrayList<Float> point = CF.flatten(data);
		CFNode leaf = findLeaf(point);
		CF closest = leaf.getSize() > 0 ? leaf.getClosest(point) : null;
		// The point is wrapped as a one-point entry so that fits and merge treat it like any other
		// entry.
		CF single = new CF(leaf);
		single.updateCF(point);
		// The leaf may now hold more entries than the branching factor; splitting is left to
		// splitNodeIfPossible on the returned leaf.
		if (closest != null && fits(closest, single)) {
			closest.merge(single);
		} else {
			leaf.addCF(single);
		}
		numDataPoints++;
		updateNonSplitPath(leaf);
		return leaf;
	}

	private boolean fits(CF a, CF b) {
		// A copy of a's sums, padded with zeros so vectors of different lengths add up without
		// changing a; e.g. [1,2] plus [3,4,5] gives [4,6,5].
		ArrayList<Float> ls = new ArrayList<Float>(a.getSums());
		while (ls.size() < b.getSums().size()) {
			ls.add(0f);
		}
		for (int i = 0; i < b.getSums().size(); i++) {
			ls.set(i, ls.get(i) + b.getSums().get(i));
		}
		// The radius of the would-be merged entry; a radius equal to the threshold still fits.
		return CF.radius(a.getCount() + b.getCount(), ls,
				a.getSumOfSquares() + b.getSumOfSquares()) <= threshold;
	}

	/**
	 * Inserts an entry of another tree: it joins the closest leaf entry when
	 * that keeps within the threshold.
	 * @return false when the entry was not placed
	 */
	public boolean reinsertEntry(CF entry) {
		// An empty entry has no centroid to be placed by.
		if (entry.getCount() == 0) {
			return false;
		}
		CFNode leaf = findLeaf(entry.getCentroid());
		CF closest = leaf.getSize() > 0 ? leaf.getClosest(entry.getCentroid()) : null;
		if (closest != null && fits(closest, entry)) {
			closest.merge(entry);
			updateNonSplitPath(leaf);
			return true;
		}
		// An entry that fits no leaf entry is not added as a new one; the caller decides what to
		// do with it.
		return false;
	}

	/** Brings the totals of the entries above the node up to date. */
	public void updateNonSplitPath(CFNode node) {
		// Stops below the root, which has no parent entry; each step recomputes the entry that
		// points at the node.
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
	public CFNode splitNodeIfPossible(CFNode node) {
		CFNode current = node;
		while (current.getSize() > branchingFactor) {
			CF[] seeds = farthestPair(current.getCFs());
			CFNode parent = current.parentNode;
			CF parentEntry = current.parentCF;
			// Splitting the root: a new root with one entry pointing at the current node is made
			// first, so the tree grows by one level.
			if (parent == null) {
				parent = new CFNode(null);
				parentEntry = new CF(parent);
				parent.addCF(parentEntry);
				parentEntry.updatePointers(current, parent);
				current.updateParent(parentEntry);
				root = parent;
			}
			// Copied because the entries are redistributed between the two new nodes while being
			// read.
			ArrayList<CF> entries = new ArrayList<CF>(current.getCFs());
			CFNode first = new CFNode(parentEntry);
			CF otherEntry = new CF(parent);
			CFNode second = new CFNode(otherEntry);
			otherEntry.updatePointers(second, parent);
			ArrayList<Float> c0 = seeds[0].getCentroid();
			ArrayList<Float> c1 = seeds[1].getCentroid();
			for (CF e : entries) {
				ArrayList<Float> c = e.getCentroid();
				// Each seed goes to its own side; every other entry goes to the nearer seed, and a
				// tie goes to the first.
				if (e == seeds[0] || (e != seeds[1] && distance(c, c0) <= distance(c, c1))) {
					first.addCF(e);
				} else {
					second.addCF(e);
				}
				if (e.child != null) {
					// The children of moved entries are repointed at the node their entry now sits
					// in.
					e.child.parentNode = e.curNode;
				}
			}
			// The old parent entry now points at the first half and the new one at the second, so
			// the parent gains one entry and may itself be split by the next round.
			parentEntry.updatePointers(first, parent);
			first.parentNode = parent;
			second.parentNode = parent;
			parent.addCF(otherEntry);
			parentEntry.updateCF();
			otherEntry.updateCF();
			updateNonSplitPath(parent);
			current = parent;
		}
		return current;
	}

	/** Euclidean distance of two centroids; missing dimensions count as 0. */
	private static float distance(ArrayList<Float> a, ArrayList<Float> b) {
		double sum = 0;
		int n = Math.max(a.size(), b.size());
		for (int i = 0; i < n; i++) {
			// A missing dimension counts as 0: [1,2] against [1] gives 2.
			double d = (i < a.size() ? a.get(i) : 0f) - (i < b.size() ? b.get(i) : 0f);
			sum += d * d;
		}
		return (float) Math.sqrt(sum);
	}

	/** The two entries whose centroids are farthest apart. */
	private static CF[] farthestPair(ArrayList<CF> entries) {
		// Starting max at -1 lets even a distance of 0 pick a pair of two different entries; the
		// loop in splitNodeIfPossible guarantees at least three.
		CF[] pair = new CF[] { entries.get(0), entries.get(entries.size() - 1) };
		float max = -1f;
		for (int i = 0; i < entries.size(); i++) {
			for (int j = i + 1; j < entries.size(); j++) {
				float d = distance(entries.get(i).getCentroid(), entries.get(j).getCentroid());
				if (d > max) {
					max = d;
					pair[0] = entries.get(i);
					pair[1] = entries.get(j);
				}
			}
		}
		return pair;
	}

	/**
	 * After a split, merges the two closest entries of the node when their
	 * children fit in one node together.
	 */
	public void refineMerge(CFNode node) {
		if (node.isLeaf() || node.getSize() < 2) {
			return;
		}
		CF[] pair = node.getTwoClosest();
		if (pair == null || pair[0] == null || pair[1] == null || pair[0].child == null || pair[1].child == null) {
			return;
		}
		// Merging only when the combined children fit keeps the merge from forcing a new split.
		if (pair[0].child.getSize() + pair[1].child.getSize() > branchingFactor) {
			return;
		}
		// Copied so that pair[1]'s list is not read while its entries are moved out.
		for (CF e : new ArrayList<CF>(pair[1].child.getCFs())) {
			pair[0].child.addCF(e);
			if (e.child != null) {
				e.child.parentNode = pair[0].child;
			}
		}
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

	private int count(CFNode node) {
		int n = 1;
		if (!node.isLeaf()) {
			for (CF e : node.getCFs()) {
				if (e.child != null) {
					n += count(e.child);
				}
			}
		}
		return n;
	}

	/** @return a larger threshold for rebuilding the tree: twice the current one */
	public float nextThreshold() {
		// A threshold of 0 or below would not grow by doubling, so 1 is used; e.g. 0.5 gives 1.0.
		return (threshold > 0) ? threshold * 2 : 1f;
	}

	/** Links the leaves from left to right (prevLeaf, nextLeaf). */
	public void assignLeaves() {
		ArrayList<CFNode> leaves = new ArrayList<CFNode>();
		collectLeaves(root, leaves);
		CFNode prev = null;
		for (CFNode leaf : leaves) {
			leaf.prevLeaf = prev;
			leaf.nextLeaf = null;
			if (prev != null) {
				prev.nextLeaf = leaf;
			}
			prev = leaf;
		}
		firstLeaf = leaves.isEmpty() ? null : leaves.get(0);
	}

	private void collectLeaves(CFNode node, ArrayList<CFNode> leaves) {
		if (node.isLeaf()) {
			leaves.add(node);
			return;
		}
		for (CF e : node.getCFs()) {
			if (e.child != null) {
				collectLeaves(e.child, leaves);
			}
		}
	}

	public CFNode getFirstLeaf() {
		// The leaves are linked only on the first call; after later inserts or splits the links
		// stay as they were until assignLeaves runs again.
		if (firstLeaf == null) {
			assignLeaves();
		}
		return firstLeaf;
	}
}
