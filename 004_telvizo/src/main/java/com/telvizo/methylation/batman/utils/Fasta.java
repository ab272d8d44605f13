package com.telvizo.methylation.batman.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads sequences from a FASTA file. A header line starts with '&gt;'; the
 * lines up to the next header are the sequence's residues. A header of the
 * form "name:start-end" places the sequence at that start position; other
 * sequences start at position 1.
 */
public class Fasta {

	private Fasta() {
	}

	/**
	 * Reads every sequence of the file.
	 * @param fileName the FASTA file
	 * @param blockSize the number of sequences the list grows by at a time
	 * @return a list of {@link Sequence}
	 */
	public static ArrayList readMany(String fileName, int blockSize) throws IOException {
		// The list is returned raw. A blockSize of 0 or less still gives a valid initial capacity
		// of 1.
		ArrayList<Sequence> seqs = new ArrayList<Sequence>(Math.max(1, blockSize));
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			String header = null;
			StringBuilder residues = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines before the first header have no sequence to join, so they are dropped.
				// Lines starting with ';' are skipped as comments.
				if (line.startsWith(">")) {
					if (header != null) {
						add(seqs, header, residues, blockSize);
					}
					header = line.substring(1).trim();
					residues.setLength(0);
				} else if (header != null && line.length() > 0 && !line.startsWith(";")) {
					residues.append(line.toUpperCase());
				}
			}
			// The last sequence has no following header to close it, so it is added here.
			if (header != null) {
				add(seqs, header, residues, blockSize);
			}
		} finally {
			reader.close();
		}
		return seqs;
	}

	private static void add(ArrayList<Sequence> seqs, String header, StringBuilder residues,
			int blockSize) {
		// The capacity grows by a whole block each time the size reaches a multiple of blockSize.
		if (blockSize > 0 && seqs.size() % blockSize == 0) {
			seqs.ensureCapacity(seqs.size() + blockSize);
		}
		String name = header;
		int start = 1;
		// Only the text before the first space is parsed for a range. Worked example:
		// "chr1:1,000-2,000 x" gives name "chr1" and start 1000.
		int space = name.indexOf(' ');
		String id = (space > 0) ? name.substring(0, space) : name;
		int colon = id.lastIndexOf(':');
		if (colon > 0) {
			String range = id.substring(colon + 1);
			int dash = range.indexOf('-');
			try {
				start = Integer.parseInt(((dash > 0) ? range.substring(0, dash) : range).replace(",", ""));
				name = id.substring(0, colon);
			} catch (NumberFormatException e) {
				// A range that does not parse leaves the whole header, description included, as
				// the name.
				start = 1;
			}
		}
		seqs.add(new Sequence(name, residues.toString(), start));
	}
}
