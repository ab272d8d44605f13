package com.telvizo.partition;

import com.telvizo.partition.entities.Read;

/**
 * Reads an ELAND export file (the ELAND_V2 format): tab separated, the read sequence in column 9
 * and its qualities in column 10, then from column 11 the alignment: chromosome (or NM / QC when
 * the read has none), contig, position, strand (F or R), match descriptor and score. The read id
 * is built from the first seven columns (machine, run, lane, tile, x, y, index). The number of
 * mismatches is the number of letters in the match descriptor (for example "10A25" has one).
 */
public class ElandV2parser extends ElandParser {

	/** Zero-based column of the read sequence. */
	private static final int SEQ_COLUMN = 8;
	/** Zero-based column where the alignment section starts. */
	private static final int ALIGN_COLUMN = 10;

	public ElandV2parser(String endType, String inputFileName) {
		super(endType, inputFileName);
	}

	@Override
	protected Read parseLine(String[] tokens) {
		// Columns up to the strand (index 13) are required, so at least 14 columns.
		if (tokens.length <= ALIGN_COLUMN + 3) {
			return null;
		}
		String chromosome = tokens[ALIGN_COLUMN].trim();
		if (chromosome.length() == 0 || chromosome.equalsIgnoreCase("NM") || chromosome.equalsIgnoreCase("QC")) {
			return null;
		}
		StringBuilder id = new StringBuilder();
		// The first seven columns are joined with ':'.
		for (int i = 0; i < 7 && i < SEQ_COLUMN; i++) {
			if (i > 0)
				id.append(':');
			id.append(tokens[i]);
		}
		String sequence = tokens[SEQ_COLUMN].trim();
		int position = Integer.parseInt(tokens[ALIGN_COLUMN + 2].trim());
		char direction = tokens[ALIGN_COLUMN + 3].trim().equalsIgnoreCase("F") ? '+' : '-';
		String descriptor = tokens.length > ALIGN_COLUMN + 4 ? tokens[ALIGN_COLUMN + 4].trim() : "";
		// A missing or non-numeric score gives 0.
		int score = tokens.length > ALIGN_COLUMN + 5 ? parseCount(tokens[ALIGN_COLUMN + 5]) : 0;
		int mismatches = 0;
		for (char c : descriptor.toCharArray()) {
			if (Character.isLetter(c))
				mismatches++;
		}
		byte[] quality = null;
		// Qualities are kept only when there is one per base of the sequence.
		if (tokens.length > SEQ_COLUMN + 1 && tokens[SEQ_COLUMN + 1].length() == sequence.length()) {
			// Illumina qualities are ASCII with an offset of 64
			String q = tokens[SEQ_COLUMN + 1];
			quality = new byte[q.length()];
			for (int i = 0; i < quality.length; i++) {
				// For example, '@' gives 0.
				quality[i] = (byte) (q.charAt(i) - 64);
			}
		}
		// A match code and counts are made up in the ELAND layout. "10A25" gives "U1" with counts
		// 0, 1, 0. Three or more mismatches give all zero counts.
		String match = "U" + mismatches;
		return makeRead(direction, id.toString(), sequence, score, chromosome, position, mismatches, match,
				mismatches == 0 ? 1 : 0, mismatches == 1 ? 1 : 0, mismatches == 2 ? 1 : 0, null, null, null,
				quality);
	}
}
