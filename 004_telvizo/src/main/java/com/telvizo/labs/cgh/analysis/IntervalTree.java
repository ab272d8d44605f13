/*
 * Stores aberrant intervals as a forest: a list of roots, with each interval linked to its parent
 * and holding a list of children. The add and remove methods edit this structure. getAllIntervals
 * and getIntervals flatten it depth-first in pre-order, numbering id from 0 and setting parentId
 * (-1 for the top level) so a flat array can rebuild the tree. The filtering getIntervals leaves
 * nodes out and hangs their kept descendants under the nearest kept ancestor. Both walks reset the
 * shared _idCounter and overwrite the ids stored on the interval objects.
 */
package com.telvizo.labs.cgh.analysis;

import java.io.Serializable;
import java.util.ArrayList;

public class IntervalTree
	implements Serializable {
	
	private ArrayList<AberrantInterval> _roots = new ArrayList<AberrantInterval>();
	private int 					   _idCounter;
	
	/**
	 * With a null parent the interval's own parent field is left unchanged, unlike
	 * addIntervalAtIndex, which clears it.
	 */
	public void addInterval(AberrantInterval interval, AberrantInterval parentInterval) {
		if (parentInterval == null) {
			_roots.add(interval);
		} else {
			interval.parent = parentInterval;
			parentInterval.children.add(interval);
		}
	}
	
	/**
	 * Like addInterval, but the interval is inserted at the given position of the list it joins:
	 * the roots when the parent is null, else the parent's children. A position outside that list
	 * appends the interval at its end.
	 */
	public void addIntervalAtIndex(AberrantInterval interval, AberrantInterval parentInterval, int index) {
		ArrayList<AberrantInterval> list;
		if (parentInterval == null) {
			interval.parent = null;
			list = _roots;
		} else {
			interval.parent = parentInterval;
			list = parentInterval.children;
		}
		if (index >= 0 && index <= list.size()) {
			list.add(index, interval);
		} else {
			list.add(interval);
		}
	}

	/**
	 * Takes the interval out of the tree: out of the roots, or out of its parent's children.
	 * Its own children go with it.
	 */
	public void removeInterval(AberrantInterval interval) {
		// Through short-circuiting, a root or an interval not found among its parent's children is
		// removed from the roots instead; its parent field is not cleared.
		if (interval.parent == null || !interval.parent.children.remove(interval)) {
			_roots.remove(interval);
		}
	}

	public AberrantInterval[] getAllIntervals() {
		ArrayList<AberrantInterval> intervals = new ArrayList<AberrantInterval>();

		_idCounter = 0;
		for (AberrantInterval root : _roots) {
			addIntervalSubtree(root, intervals);
		}
		
		AberrantInterval[] ret = new AberrantInterval[intervals.size()];
		intervals.toArray(ret);
		return ret;
	}
	
	private void addIntervalSubtree(AberrantInterval interval, ArrayList<AberrantInterval> intervals) {

		// A parent is numbered before its children, so parent.id is already current when a child
		// reads it.
		interval.id = _idCounter++;

		if (interval.parent == null) {
			interval.parentId = -1;
		} else {
			interval.parentId = interval.parent.id;
		}

		intervals.add(interval);
		
		for (AberrantInterval child : interval.children) {
			addIntervalSubtree(child, intervals);
		}
	}
	
	public AberrantInterval[] getIntervals(float minScore, float tolerance, float meanSD, int minProbes) {
		// MAX_VALUE turns off the depth limit; the shorter overloads likewise pass minProbes 0 and
		// meanSD 0, turning off the probe and adjusted-score tests.
		return (getIntervals(minScore, tolerance, meanSD, minProbes, Integer.MAX_VALUE));
	}
	
	public AberrantInterval[] getIntervals(float minScore, float tolerance, float meanSD, int minProbes, int maxRecursion) {
		ArrayList<AberrantInterval> intervals = new ArrayList<AberrantInterval>();

		_idCounter = 0;
		for (AberrantInterval root : _roots) {
			addIntervalSubtree(root, intervals, null, minScore, tolerance, 0.0f, meanSD, minProbes, maxRecursion);
		}
		
		AberrantInterval[] ret = new AberrantInterval[intervals.size()];
		intervals.toArray(ret);
		return ret;
	}

	public AberrantInterval[] getIntervals(float minScore, float tolerance, float meanSD) {
		return (getIntervals(minScore, tolerance, meanSD, 0));
	}
	
	public AberrantInterval[] getIntervals(float minScore, float tolerance) {
		return (getIntervals(minScore, tolerance, 0.0f));
	}
	
	private void addIntervalSubtree(AberrantInterval interval, ArrayList<AberrantInterval> intervals, AberrantInterval parent,
		float minScore, float tolerance, float parentScore, float meanSD, int minProbes, int maxRecursion) {

		// A score below minScore drops this node and its whole subtree; the children are not
		// visited.
		if (Math.abs(interval.score) < minScore) {
			return;
		}
		
		// parentScore is the mean of the nearest kept ancestor, or 0 at the top; a mean within
		// tolerance of it does not count as a separate interval.
		boolean filter = (Math.abs(interval.mean - parentScore) < tolerance);

		if (!filter && (meanSD > 0.0f)) {
			// E.g. score 6, 8 probes and meanSD 0.5 give 6/√5 ≈ 2.68, filtered when minScore is 3.
			filter = (Math.abs((float) (interval.score / Math.sqrt(1.0f + interval.numOfNonNaNProbes * meanSD))) < minScore);
		}
		
		filter |= (interval.numOfNonNaNProbes < minProbes);
		// maxRecursion drops by one per level: with 1, roots and children pass and grandchildren
		// are filtered.
		filter |= (maxRecursion < 0);
		
		if (!filter) {
			interval.id = _idCounter++;

			if (parent == null) {
				interval.parentId = -1;
			} else {
				interval.parentId = parent.id;
			}

			intervals.add(interval);

			parentScore = interval.mean;
			parent = interval;
		}
		
		// A filtered node's children are still walked with the unchanged parent and parentScore,
		// so they attach to the nearest kept ancestor.
		for (AberrantInterval child : interval.children) {
			addIntervalSubtree(child, intervals, parent, minScore, tolerance, parentScore, meanSD, minProbes, maxRecursion - 1);
		}
	}
	
	public ArrayList<AberrantInterval> getRootIntervals() {
		// Returns the tree's own list, not a copy, so changes made to it change the tree.
		return (_roots);
	}
	
	public ArrayList<AberrantInterval> getRootIntervals(float minScore) {
		ArrayList<AberrantInterval> roots = new ArrayList<AberrantInterval>(30);
		
		for (AberrantInterval interval : _roots) {
			// Only top-level intervals are tested; children are never included.
			if (Math.abs(interval.score) >= minScore) {
				roots.add(interval);
			}
		}
		
		return (roots);
	}
}
