package com.telvizo.partition;

import com.telvizo.partition.entities.Read;
import com.telvizo.partition.entities.ReadIterator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Reads an ELAND alignment file line by line (plain, or gzip when the name ends with .gz), in the
 * layout Read.toEland writes: read id, sequence, match code (U0, U1, U2 for unique reads with 0 to
 * 2 mismatches, R0.. for repeats, NM no match, QC failed quality), the counts of exact, 1-error and
 * 2-error matches, chromosome, position, strand (F or R), then optionally the N interpretation and
 * the first and second errors.
 * <p>
 * next gives a Read for each aligned line and null for a line without an alignment (NM, QC,
 * repeats or a short line); after the last line it throws NoSuchElementException.
 */
public class ElandParser implements ReadIterator {

	private static final Logger logger = Logger.getLogger(ElandParser.class);

	protected final String endType;
	protected final String inputFileName;
	private BufferedReader reader;
	private String nextLine;
	private int numberOfReads = 0;

	/**
	 * @param endType
	 *            the kind of read ends (kept for the callers)
	 * @param inputFileName
	 *            the file to read
	 */
	public ElandParser(String endType, String inputFileName) {
		this.endType = endType;
		this.inputFileName = inputFileName;
		try {
			InputStream in = new FileInputStream(inputFileName);
			if (inputFileName.endsWith(".gz")) {
				in = new GZIPInputStream(in);
			}
			reader = new BufferedReader(new InputStreamReader(in));
			// One line is read ahead, so hasNext only has to test for null.
			nextLine = reader.readLine();
		} catch (IOException e) {
			logger.error("Could not read " + inputFileName, e);
			// A file that cannot be opened behaves as an empty one.
			nextLine = null;
		}
	}

	public boolean hasNext() {
		return nextLine != null;
	}

	public Read next() {
		if (nextLine == null) {
			throw new NoSuchElementException();
		}
		String line = nextLine;
		try {
			// The parser advances before parsing, so a bad line cannot stop the iteration.
			nextLine = reader.readLine();
		} catch (IOException e) {
			logger.error("Could not read " + inputFileName, e);
			nextLine = null;
		}
		// This counts every line, including those that give null.
		numberOfReads++;
		try {
			// A number that fails to parse gives null instead of an exception.
			return parseLine(line.split("\t"));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The read of one line, or null when the line has no alignment.
	 */
	protected Read parseLine(String[] tokens) {
		// Columns up to the strand (index 8) are required.
		if (tokens.length < 9) {
			return null;
		}
		String match = tokens[2].trim();
		// Only unique matches (U..) with a chromosome are kept.
		if (!match.startsWith("U") || tokens[6].trim().length() == 0) {
			return null;
		}
		String id = tokens[0];
		String sequence = tokens[1].trim();
		int exact = parseCount(tokens[3]);
		int oneError = parseCount(tokens[4]);
		int twoErrors = parseCount(tokens[5]);
		String chromosome = tokens[6].trim();
		int position = Integer.parseInt(tokens[7].trim());
		// Any strand other than F is taken as reverse.
		char direction = tokens[8].trim().equalsIgnoreCase("F") ? '+' : '-';
		String nInterpret = tokens.length > 9 ? tokens[9] : null;
		String error1 = tokens.length > 10 ? tokens[10] : null;
		String error2 = tokens.length > 11 ? tokens[11] : null;
		// For example, "U2" gives 2 mismatches. A suffix that is not a number gives 0.
		int mismatches = match.length() > 1 ? parseCount(match.substring(1)) : 0;
		return makeRead(direction, id, sequence, 0, chromosome, position, mismatches, match, exact, oneError,
				twoErrors, nInterpret, error1, error2, null);
	}

	/**
	 * A read at the position on the chromosome, covering its sequence's length.
	 */
	protected Read makeRead(char direction, String id, String sequence, int score, String chromosome, int position,
			int mismatches, String match, int exact, int oneError, int twoErrors, String nInterpret, String error1,
			String error2, byte[] quality) {
		int length = sequence.length();
		// The end is position + length - 1, so 36 bases at 100 end at 135. The sum of the three
		// match counts is also passed on.
		return new Read(direction, id, sequence, score, 0, length, null, chromosome, position,
				position + length - 1, 0, 0, mismatches, length, 0, 0, match, exact, oneError, twoErrors,
				nInterpret, error1, error2, exact + oneError + twoErrors, quality, position);
	}

	/**
	 * A count, 0 when the text is no number.
	 */
	protected static int parseCount(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The number of lines read so far.
	 */
	public int getNumberOfReads() {
		return numberOfReads;
	}

	/**
	 * Closes the file, and deletes it when asked to.
	 */
	public void close(boolean doDeleteInput) {
		try {
			// The reader is null when the file could not be opened.
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			logger.error("Could not close " + inputFileName, e);
		}
		reader = null;
		// After closing, hasNext is false and next throws.
		nextLine = null;
		if (doDeleteInput) {
			new File(inputFileName).delete();
		}
	}
}
