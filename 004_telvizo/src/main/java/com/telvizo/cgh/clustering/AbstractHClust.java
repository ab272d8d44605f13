package com.telvizo.cgh.clustering;

import com.telvizo.cgh.clustering.tree.Dendrogram;
import com.telvizo.math.IDistance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Agglomerative hierarchical clustering: every item starts as a cluster of
 * its own, and the two closest clusters are merged, again and again, while
 * their distance is within the threshold. How the distance of two clusters
 * follows from the distances of their items is the linkage, given by the
 * subclass. Clusters still apart at the end are joined under one root.
 * A distance that cannot be measured (NaN) counts as infinite.
 */
public abstract class AbstractHClust<T> {

	/** clusters further apart than this are not merged */
	protected final double threshold;

	/** measures the distance of two items */
	protected final IDistance measure;

	protected AbstractHClust(double threshold, IDistance measure) {
		this.threshold = threshold;
		this.measure = measure;
	}

	/**
	 * @param d1 the distance of the merged cluster's first part to another cluster
	 * @param d2 the distance of its second part to that cluster
	 * @param n1 the number of items of the first part
	 * @param n2 the number of items of the second part
	 * @return the distance of the merged cluster to the other cluster
	 */
	protected abstract double linkage(double d1, double d2, int n1, int n2);

	/**
	 * Clusters the items.
	 * @return the dendrogram of the items; empty when there are none
	 */
	public Dendrogram<T> hierarchicalCluster(Set<T> items) {
		List<Dendrogram.Node<T>> clusters = new ArrayList<Dendrogram.Node<T>>();
		for (T item : items) {
			clusters.add(new Dendrogram.Node<T>(item));
		}
		int n = clusters.size();
		// The matrix is symmetric. Its diagonal stays 0 and is never read, because only pairs with
		// i < j are compared.
		double[][] dist = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double d = measure.distance(clusters.get(i).getItem(), clusters.get(j).getItem());
				if (Double.isNaN(d)) {
					// NaN compares false with everything, so it could neither be picked as best
					// nor stop a merge. As infinity, such a pair is picked last and is never
					// merged under a finite threshold.
					d = Double.POSITIVE_INFINITY;
				}
				dist[i][j] = d;
				dist[j][i] = d;
			}
		}
		boolean[] alive = new boolean[n];
		for (int i = 0; i < n; i++) {
			alive[i] = true;
		}
		int remaining = n;
		while (remaining > 1) {
			int bi = -1, bj = -1;
			double best = Double.POSITIVE_INFINITY;
			for (int i = 0; i < n; i++) {
				if (!alive[i]) {
					continue;
				}
				for (int j = i + 1; j < n; j++) {
					// While bi < 0, the first live pair is taken even when its distance is
					// infinite, so a pair is always chosen while two clusters remain. On ties the
					// earliest pair is kept.
					if (alive[j] && (bi < 0 || dist[i][j] < best)) {
						best = dist[i][j];
						bi = i;
						bj = j;
					}
				}
			}
			// Once the closest remaining pair is over the threshold, no later pair can be merged.
			// The clusters still apart are joined below.
			if (best > threshold) {
				break;
			}
			Dendrogram.Node<T> a = clusters.get(bi);
			Dendrogram.Node<T> b = clusters.get(bj);
			int na = a.getLeafCount();
			int nb = b.getLeafCount();
			// The merged cluster takes slot bi and slot bj is retired, so indexes never shift. na
			// and nb were read before this line, from the parts.
			clusters.set(bi, new Dendrogram.Node<T>(a, b, best));
			alive[bj] = false;
			remaining--;
			for (int k = 0; k < n; k++) {
				if (alive[k] && k != bi) {
					// Row bi still holds the first part's distances here, and row bj the second's.
					// For example, an averaging linkage with d1=2, n1=1, d2=4, n2=3 would give
					// (2*1+4*3)/4 = 3.5.
					double d = linkage(dist[bi][k], dist[bj][k], na, nb);
					dist[bi][k] = d;
					dist[k][bi] = d;
				}
			}
		}
		// With no items the root stays null and the dendrogram is empty, and a single item is the
		// root itself. Leftover clusters are joined left to right at infinite height.
		Dendrogram.Node<T> root = null;
		for (int i = 0; i < n; i++) {
			if (alive[i]) {
				root = (root == null) ? clusters.get(i)
						: new Dendrogram.Node<T>(root, clusters.get(i), Double.POSITIVE_INFINITY);
			}
		}
		return new Dendrogram<T>(root);
	}
}
