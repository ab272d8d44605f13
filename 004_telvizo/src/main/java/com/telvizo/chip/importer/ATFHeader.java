/*
 * Reads the top of an ATF text file: a version line, a line with the header count and column
 * count, that many key=value header lines, and one line of column labels. read must be called
 * before any getter, since the getters only return what it stored. parse is a small state machine
 * that splits one line on the separator and honours double-quoted fields with backslash escapes.
 * read needs both counts to match the file, and fails with IOException when they do not.
 */
package com.telvizo.chip.importer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Read ATF headers.
 * 
 */

public class ATFHeader {
	private int numHeaders;
	private int numColumns;
	private Map headers;
	private List columnLabels;

	private char separator = '\t';

	/**
	 * Static, so all instances share this scratch buffer. It doubles whenever a field reaches its
	 * length, for example from 8192 to 16384, and stays at the larger size afterwards.
	 */
	private static char[] buf = new char[8192];

	/**
	 * States of parse: START is before a field, BUILD is inside an unquoted field, BUILD_QUOTED is
	 * inside quotes, ESCAPE_QUOTED follows a backslash, and GOBBLE_SEP follows a closing quote.
	 */
	private static final int START = 1;
	private static final int BUILD = 2;
	private static final int BUILD_QUOTED = 3;
	private static final int GOBBLE_SEP = 4;
	private static final int ESCAPE_QUOTED = 5;

	public void read(BufferedReader f) throws IOException {
		String line = f.readLine().trim();
		if (!line.matches("^ATF\\s+[0-9\\.]+"))
			throw new IOException("missing header");

		// read the numbers
		line = f.readLine().trim();
		// Splits on a single whitespace character, so "2 5" gives two headers and five columns,
		// while two spaces between the numbers give three tokens and are rejected.
		String tok[] = line.split("\\s");
		if (tok.length != 2)
			throw new IOException("invalid header format");
		numHeaders = Integer.parseInt(tok[0]);
		numColumns = Integer.parseInt(tok[1]);
		headers = new HashMap();

		for (int i = 0; i < numHeaders; i++) {
			line = f.readLine().trim();
			line = line.replaceAll("^\"", "");
			line = line.replaceAll("\"$", "");

			// split header
			Matcher m = Pattern.compile("([^=]+)=(.*)").matcher(line);
			if (!m.matches())
				throw new IOException("invalid header line");
			headers.put(m.group(1).trim(), m.group(2).trim());
		}

		line = f.readLine().trim();

		// The label line must come straight after the header lines, and its field count must equal
		// the column count from the second line.
		columnLabels = parse(line.toCharArray());
		if (columnLabels.size() != numColumns)
			throw new IOException("wrong number of column labels");
	}

	public Map getHeaders() {
		return headers;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public int getNumHeaders() {
		return numHeaders;
	}

	public List getColumnLabels() {
		return columnLabels;
	}

	/**
	 * quick inline-string parser.
	 */
	public ArrayList parse(char line[]) {
		int ll = line.length;
		int col = 0;
		int state = START;
		ArrayList tuples = new ArrayList();

		// Tracing "ID"<tab>"Name"<tab>X: each quoted field ends at its closing quote, GOBBLE_SEP
		// drops the tab after it, and X is flushed at the end, giving [ID, Name, X].
		for (int i = 0; i < ll; i++) {
			char c = line[i];
			switch (state) {
			case START:
				col = 0;
				switch (c) {
				case ',':
				case '\t':
					// Only ',' and tab are treated as possible separators. If the char is not the
					// configured separator, it falls into default and starts an ordinary field.
					if (c == separator) {
						tuples.add("");
						break;
					}
					// fall through if not the separator...
				default:
					state = BUILD;
					if (col >= buf.length) {
						char tmp[] = new char[buf.length * 2];
						System.arraycopy(buf, 0, tmp, 0, buf.length);
						buf = tmp;
					}
					buf[col++] = c;
					break;
				case '"':
					state = BUILD_QUOTED;
					break;
				}
				break;

			case BUILD:
				switch (c) {
				case ',':
				case '\t':
					if (c == separator) {
						tuples.add((new String(buf, 0, col)).trim());
						state = START;
						break;
					}
					// fall through if not the separator...
				default:
					if (col >= buf.length) {
						char tmp[] = new char[buf.length * 2];
						System.arraycopy(buf, 0, tmp, 0, buf.length);
						buf = tmp;
					}
					buf[col++] = c;
					break;
				}
				break;

			case BUILD_QUOTED:
				switch (c) {
				case '\\':
					state = ESCAPE_QUOTED;
					break;
				// A closing quote ends the field at once. The next character is then skipped in
				// GOBBLE_SEP, whatever it is.
				case '"':
					tuples.add((new String(buf, 0, col)).trim());
					state = GOBBLE_SEP;
					break;
				default:
					if (col >= buf.length) {
						char tmp[] = new char[buf.length * 2];
						System.arraycopy(buf, 0, tmp, 0, buf.length);
						buf = tmp;
					}
					buf[col++] = c;
				}
				break;

			case ESCAPE_QUOTED:
				if (col >= buf.length) {
					char tmp[] = new char[buf.length * 2];
					System.arraycopy(buf, 0, tmp, 0, buf.length);
					buf = tmp;

				}
				buf[col++] = c;
				state = BUILD_QUOTED;
				break;
			case GOBBLE_SEP:
				state = START;
				break;
			}
		}

		// An unquoted field still open at end of line is kept, but an unterminated quoted field is
		// dropped. A separator at the very end adds no trailing empty field.
		switch (state) {
		case BUILD:
			tuples.add((new String(buf, 0, col)).trim());
			break;
		case BUILD_QUOTED:
			break;
		}

		return tuples;
	}

}
