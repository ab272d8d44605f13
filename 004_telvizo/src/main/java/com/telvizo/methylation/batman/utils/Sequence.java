package com.telvizo.methylation.batman.utils;

import java.io.Serializable;

/**
 * A named nucleotide sequence and the span of positions it covers. The first
 * residue is at bounds().start().
 */
public class Sequence implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String residues;

	private final Location bounds;

	/**
	 * A sequence starting at position 1.
	 */
	public Sequence(String name, String residues) {
		this(name, residues, 1);
	}

	public Sequence(String name, String residues, int start) {
		this.name = name;
		this.residues = residues;
		this.bounds = new Location(start, start + residues.length() - 1);
	}

	public String getName() {
		return name;
	}

	public int length() {
		return residues.length();
	}

	public Location bounds() {
		return bounds;
	}

	/**
	 * @return the part of this sequence within the given span (clipped to
	 *         the sequence's bounds); empty when they do not overlap
	 */
	public Sequence subseq(Location location) {
		Location part = bounds.intersection(location);
		if (part == null || residues.isEmpty()) {
			return new Sequence(name, "", location.start());
		}
		int from = part.start() - bounds.start();
		int to = part.end() - bounds.start() + 1;
		return new Sequence(name, residues.substring(from, to), part.start());
	}

	public String toString() {
		return residues;
	}
}
