package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.samtools.util.BlockCompressedInputStream;
import net.sf.samtools.util.BlockCompressedOutputStream;

/**
 * Writes the tabix index (file.tbi) of a block-compressed (BGZF), position
 * sorted, tab-delimited file, so that a TabixReader can fetch the lines of a
 * region. The layout of the lines is given by a Conf: which columns hold the
 * sequence (chromosome), start and end, whether starts are 0-based (BED), the
 * character of comment lines and how many lines to skip at the top.
 * A line whose start column is not a number (a header line) is skipped.
 */
public class TabixWriter {

	/** starts are 0-based, ends exclusive (BED, UCSC) */
	public static final int TI_FLAG_UCSC = 0x10000;
	/**
	 * No UCSC flag, so starts are read as 1-based and moved down by one.
	 */
	public static final int TI_PRESET_GENERIC = 0;

	/** How the lines of the file are laid out; columns are counted from 1. */
	public static class Conf {
		public final int preset;
		public final int chrColumn;
		public final int startColumn;
		public final int endColumn;
		public final char meta;
		public final int linesToSkip;

		public Conf(int preset, int chrColumn, int startColumn, int endColumn, char meta, int linesToSkip) {
			this.preset = preset;
			this.chrColumn = chrColumn;
			this.startColumn = startColumn;
			this.endColumn = endColumn;
			this.meta = meta;
			this.linesToSkip = linesToSkip;
		}
	}

	/** BED: chromosome, 0-based start, end in columns 1 to 3. */
	public static final Conf BED_CONF = new Conf(TI_FLAG_UCSC, 1, 2, 3, '#', 0);

	/** Tab-delimited text: chromosome, 1-based start, end in columns 1 to 3. */
	public static final Conf TXT_CONF = new Conf(TI_PRESET_GENERIC, 1, 2, 3, '#', 0);

	/**
	 * A bin number above this is filed under bin 0, which reg2bin gives to spans that fit no
	 * smaller bin.
	 */
	private static final int MAX_BIN = 37450;
	/**
	 * Linear index windows are 2^14 = 16384 bases wide: start 20000 falls in window 1.
	 */
	private static final int LINEAR_SHIFT = 14;

	private final File file;
	private final Conf conf;
	private OutputStream indexStream;

	/** sequence name -> its index data, in the order sequences first appear */
	private final Map<String, SequenceIndex> sequences = new LinkedHashMap<String, SequenceIndex>();

	public TabixWriter(File file, Conf conf) {
		this.file = file;
		this.conf = conf;
	}

	/**
	 * Reads the compressed file and writes its index to file.tbi (beside the
	 * given file).
	 */
	public void createIndex(File compressedFile) throws IOException {
		// Cleared so that a second call does not add to the lines of the first.
		sequences.clear();
		BlockCompressedInputStream in = new BlockCompressedInputStream(compressedFile);
		try {
			int lineNumber = 0;
			// the first line starts at virtual offset 0
			long offset = 0;
			String line;
			while ((line = in.readLine()) != null) {
				// After readLine, this is the BGZF virtual offset just past the line, which is
				// where the next line starts.
				long end = in.getFilePointer();
				lineNumber++;
				// linesToSkip counts every line, including comment lines. Empty lines are never
				// indexed.
				if (lineNumber > conf.linesToSkip && line.length() > 0 && line.charAt(0) != conf.meta) {
					addLine(line, offset, end);
				}
				// Advanced for skipped lines too, so that the next indexed line's chunk starts at
				// its own first byte.
				offset = end;
			}
		} finally {
			in.close();
		}
		// The index is named after compressedFile, not after the file given to the constructor.
		indexStream = new BlockCompressedOutputStream(new File(compressedFile.getPath() + ".tbi"));
		// The stream stays open after writing; close() must be called to finish the BGZF file.
		writeIndex();
	}

	private void addLine(String line, long offset, long end) {
		// The -1 limit keeps trailing empty fields, so an empty last column still counts toward
		// the column total.
		String[] fields = line.split("\t", -1);
		int needed = Math.max(conf.chrColumn, Math.max(conf.startColumn, conf.endColumn));
		if (fields.length < needed) {
			return;
		}
		int beg;
		int stop;
		try {
			beg = Integer.parseInt(fields[conf.startColumn - 1].trim());
			// With no end column, the line covers one position only.
			stop = conf.endColumn > 0 ? Integer.parseInt(fields[conf.endColumn - 1].trim()) : beg;
		} catch (NumberFormatException e) {
			// a header line
			return;
		}
		// to 0-based, end exclusive
		if ((conf.preset & TI_FLAG_UCSC) == 0) {
			// A text start of 100 becomes 99; a BED start of 100 stays 100.
			beg = beg - 1;
		}
		// A zero or negative span is widened to one base, so reg2bin and the linear index see at
		// least one position.
		if (stop <= beg) {
			stop = beg + 1;
		}
		// Names are used exactly as written, so "chr1" and "chr1 " are different sequences.
		String name = fields[conf.chrColumn - 1];
		SequenceIndex index = sequences.get(name);
		if (index == null) {
			index = new SequenceIndex();
			sequences.put(name, index);
		}
		index.add(reg2bin(beg, stop), beg, stop, offset, end);
	}

	private void writeIndex() throws IOException {
		// The tabix magic number, "TBI" followed by byte 1, then the header fields in the order
		// the format fixes.
		writeBytes("TBI".getBytes(StandardCharsets.US_ASCII));
		indexStream.write(1);
		writeInt(sequences.size());
		writeInt(conf.preset);
		writeInt(conf.chrColumn);
		writeInt(conf.startColumn);
		writeInt(conf.endColumn);
		// The comment character is written as a 32-bit int.
		writeInt(conf.meta);
		writeInt(conf.linesToSkip);
		// Each name counts with its NUL terminator: "chr1" and "chr2" give 5 + 5 = 10.
		int namesLength = 0;
		for (String name : sequences.keySet()) {
			namesLength += name.getBytes(StandardCharsets.UTF_8).length + 1;
		}
		writeInt(namesLength);
		// Names and per-sequence blocks are both written in the map's order, so the reader's
		// sequence numbers match.
		for (String name : sequences.keySet()) {
			writeBytes(name.getBytes(StandardCharsets.UTF_8));
			indexStream.write(0);
		}
		for (SequenceIndex index : sequences.values()) {
			// A TreeMap, so bins are written in ascending number.
			writeInt(index.bins.size());
			for (Map.Entry<Integer, List<long[]>> bin : index.bins.entrySet()) {
				writeInt(bin.getKey());
				writeInt(bin.getValue().size());
				for (long[] chunk : bin.getValue()) {
					writeLong(chunk[0]);
					writeLong(chunk[1]);
				}
			}
			// windows no line starts in point at the next window's first line
			long last = 0;
			// Walking backwards turns [a, -1, b] into [a, b, b]. add always fills the last window,
			// so the end of the list is never -1.
			for (int i = index.linear.size() - 1; i >= 0; i--) {
				if (index.linear.get(i) == -1L) {
					index.linear.set(i, last);
				} else {
					last = index.linear.get(i);
				}
			}
			writeInt(index.linear.size());
			for (long offset : index.linear) {
				writeLong(offset);
			}
		}
	}

	public void flush() throws IOException {
		if (indexStream != null) {
			indexStream.flush();
		}
	}

	public void close() throws IOException {
		if (indexStream != null) {
			indexStream.close();
			// Set to null so that a second close does nothing.
			indexStream = null;
		}
	}

	public File getFile() {
		return file;
	}

	private void writeBytes(byte[] bytes) throws IOException {
		indexStream.write(bytes);
	}

	/**
	 * Little-endian, as the format requires: 0x01020304 is written as 04 03 02 01.
	 */
	private void writeInt(int value) throws IOException {
		indexStream.write(value & 0xff);
		indexStream.write((value >>> 8) & 0xff);
		indexStream.write((value >>> 16) & 0xff);
		indexStream.write((value >>> 24) & 0xff);
	}

	/**
	 * Eight bytes, lowest first, in the same byte order as writeInt.
	 */
	private void writeLong(long value) throws IOException {
		for (int i = 0; i < 8; i++) {
			indexStream.write((int) ((value >>> (8 * i)) & 0xff));
		}
	}

	/** The smallest bin of the UCSC binning scheme holding beg .. end - 1. */
	static int reg2bin(int beg, int end) {
		// From here on, end is inclusive. For beg 16000 and end 17000, the two ends fall in
		// different 16 kb bins but the same 128 kb bin, so the result is 585.
		--end;
		// 4681, 585, 73, 9 and 1 are the first bin numbers of the 16 kb, 128 kb, 1 Mb, 8 Mb and 64
		// Mb levels.
		if (beg >> 14 == end >> 14) return 4681 + (beg >> 14);
		if (beg >> 17 == end >> 17) return 585 + (beg >> 17);
		if (beg >> 20 == end >> 20) return 73 + (beg >> 20);
		if (beg >> 23 == end >> 23) return 9 + (beg >> 23);
		if (beg >> 26 == end >> 26) return 1 + (beg >> 26);
		return 0;
	}

	/** Bins (with their file chunks) and linear index of one sequence. */
	private static class SequenceIndex {
		final TreeMap<Integer, List<long[]>> bins = new TreeMap<Integer, List<long[]>>();
		final List<Long> linear = new ArrayList<Long>();

		void add(int bin, int beg, int end, long offset, long endOffset) {
			if (bin > MAX_BIN) {
				bin = 0;
			}
			List<long[]> chunks = bins.get(bin);
			if (chunks == null) {
				chunks = new ArrayList<long[]>();
				bins.put(bin, chunks);
			}
			long[] lastChunk = chunks.isEmpty() ? null : chunks.get(chunks.size() - 1);
			// A line that starts where the bin's last chunk ends extends that chunk: [100, 200]
			// followed by a line [200, 260] becomes [100, 260].
			if (lastChunk != null && lastChunk[1] == offset) {
				lastChunk[1] = endOffset;
			} else {
				chunks.add(new long[] { offset, endOffset });
			}
			int first = beg >> LINEAR_SHIFT;
			// For beg 20000 and end 40000, this gives windows 1 to 2.
			int last = (end - 1) >> LINEAR_SHIFT;
			while (linear.size() <= last) {
				linear.add(-1L);
			}
			for (int w = first; w <= last; w++) {
				// Lines arrive in file order, so the first offset set for a window is its
				// smallest, and later lines leave it unchanged.
				if (linear.get(w) == -1L) {
					linear.set(w, offset);
				}
			}
		}
	}
}
