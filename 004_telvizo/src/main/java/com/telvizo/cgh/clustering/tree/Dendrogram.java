package com.telvizo.cgh.clustering.tree;

import com.telvizo.math.GenericInstance;
import com.telvizo.math.Instance;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The tree of a hierarchical clustering: the leaves are the items, each
 * branch joins two clusters at the distance (height) they were merged at.
 */
public class Dendrogram<T> {

	/** A leaf (one item) or a branch (two clusters merged at a height). */
	public static class Node<T> {

		private final T item;
		private final Node<T> left;
		private final Node<T> right;
		private final double height;
		private final int leafCount;

		public Node(T item) {
			this.item = item;
			this.left = null;
			this.right = null;
			this.height = 0;
			// A leaf sits at height 0 and counts as one item.
			this.leafCount = 1;
		}

		public Node(Node<T> left, Node<T> right, double height) {
			this.item = null;
			this.left = left;
			this.right = right;
			this.height = height;
			// The leaf count is summed once here, so both children must be non-null.
			this.leafCount = left.leafCount + right.leafCount;
		}

		public boolean isLeaf() {
			// A null left child marks a leaf; a branch always has both children.
			return left == null;
		}

		public T getItem() {
			return item;
		}

		public Node<T> getLeft() {
			return left;
		}

		public Node<T> getRight() {
			return right;
		}

		public double getHeight() {
			return height;
		}

		public int getLeafCount() {
			return leafCount;
		}

		void collectItems(Set<T> items) {
			if (isLeaf()) {
				// Items go into a set, so equal items in different leaves count once.
				items.add(item);
			} else {
				left.collectItems(items);
				right.collectItems(items);
			}
		}
	}

	private final Node<T> root;

	public Dendrogram(Node<T> root) {
		this.root = root;
	}

	public Node<T> getRoot() {
		return root;
	}

	/**
	 * @return the number of items (leaves)
	 */
	public int size() {
		return (root == null) ? 0 : root.getLeafCount();
	}

	/**
	 * Cuts the tree into k clusters: the branches merged last are split first.
	 * @return the clusters, each a set of items
	 */
	public Set<Set<T>> partitionK(int k) {
		List<Node<T>> parts = new ArrayList<Node<T>>();
		if (root != null) {
			parts.add(root);
		}
		// A k of 1 or less returns the whole tree as one cluster (none for an empty tree); a k
		// above the item count stops once only leaves remain.
		while (parts.size() < k) {
			int highest = -1;
			for (int i = 0; i < parts.size(); i++) {
				Node<T> node = parts.get(i);
				// The strict comparison keeps the earliest of equally high branches.
				if (!node.isLeaf() && (highest < 0 || node.getHeight() > parts.get(highest).getHeight())) {
					highest = i;
				}
			}
			if (highest < 0) {
				break;
			}
			Node<T> node = parts.remove(highest);
			// The right child is inserted first, so the left ends up before it at the same place
			// and the order of the parts follows the tree.
			parts.add(highest, node.getRight());
			parts.add(highest, node.getLeft());
		}
		// Clusters with equal item sets collapse into one set entry.
		Set<Set<T>> partition = new LinkedHashSet<Set<T>>();
		for (Node<T> node : parts) {
			Set<T> items = new LinkedHashSet<T>();
			node.collectItems(items);
			partition.add(items);
		}
		return partition;
	}

	/**
	 * Writes the tree as XML: a "branch" element for each branch and a "leaf"
	 * element for each item, each holding an "attribute" element whose
	 * "value" is its name (the item's id for a leaf).
	 */
	public void toXML(OutputStream out) throws IOException {
		// The writer is flushed but not closed, so the stream stays open for the caller.
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		w.write("<dendrogram>\n");
		if (root != null) {
			// The counter is shared through the recursion, so branches are numbered 1, 2, ... in
			// preorder.
			write(w, root, new int[] { 0 }, "  ");
		}
		w.write("</dendrogram>\n");
		w.flush();
	}

	private void write(Writer w, Node<T> node, int[] counter, String indent) throws IOException {
		if (node.isLeaf()) {
			w.write(indent + "<leaf>");
			w.write("<attribute name=\"name\" value=\"" + escape(name(node.getItem())) + "\"/>");
			w.write("</leaf>\n");
			return;
		}
		counter[0]++;
		w.write(indent + "<branch>\n");
		w.write(indent + "  <attribute name=\"name\" value=\"Cluster " + counter[0] + "\"/>\n");
		write(w, node.getLeft(), counter, indent + "  ");
		write(w, node.getRight(), counter, indent + "  ");
		w.write(indent + "</branch>\n");
	}

	private static String name(Object item) {
		String id = null;
		if (item instanceof GenericInstance) {
			id = ((GenericInstance) item).getId();
		} else if (item instanceof Instance) {
			id = ((Instance) item).getId();
		}
		// Without an id the item's string form is used, which is "null" for a null item.
		return (id != null) ? id : String.valueOf(item);
	}

	/**
	 * Escapes the characters that could break a double-quoted attribute value.
	 */
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
