package com.telvizo.methylation.batman.utils;

import java.io.Serializable;

/**
 * A span of positions on a sequence, from start to end, both included.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int start;

	private final int end;

	/**
	 * Reversed ends are swapped, so start <= end always holds. An empty span cannot be expressed.
	 */
	public Location(int start, int end) {
		if (end < start) {
			int t = start;
			start = end;
			end = t;
		}
		this.start = start;
		this.end = end;
	}

	public int start() {
		return start;
	}

	public int end() {
		return end;
	}

	public int length() {
		// Both ends are included, so 5..7 has length 3.
		return end - start + 1;
	}

	public boolean contains(int position) {
		return position >= start && position <= end;
	}

	/**
	 * @return true when the two spans share at least one position
	 */
	public boolean overlaps(Location other) {
		return other != null && start <= other.end && other.start <= end;
	}

	/**
	 * @return the span both locations share, or null when they do not overlap
	 */
	public Location intersection(Location other) {
		if (!overlaps(other)) {
			return null;
		}
		// Worked example: 1..10 intersected with 5..20 gives 5..10.
		return new Location(Math.max(start, other.start), Math.min(end, other.end));
	}

	public String toString() {
		return start + ".." + end;
	}
}
