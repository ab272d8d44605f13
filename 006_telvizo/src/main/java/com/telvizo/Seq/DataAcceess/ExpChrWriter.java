package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Writes the reads of one chromosome of a sequencing experiment in the layout ExpChrSeeker reads.
 * The folder gets a record file ExpRecords.bin and one sequence file Reads_i.bin per division of
 * the chromosome. The record file starts with the number of divisions (int), the chromosome start
 * (long) and the offset of the first record (int); each record is the division number (int), the
 * read start (int), the sequence length (int) and the offset of the sequence in its division file
 * (long). The sequences follow one another in their division file, in record order.
 */
public class ExpChrWriter {

	/**
	 * The header is numDivisions (4 bytes), chrStart (8) and the first record offset (4), so
	 * records start at byte 16. That offset is written into the header itself.
	 */
	private static final int HEADER_SIZE = 4 + 8 + 4;

	/** The read starts to write next. */
	public List<Integer> starts = null;
	/** The read sequences to write next, one per start. */
	public List<String> seq = null;

	private final String chr;
	private final AlignedReads alignedReads;
	private final int numDivisions;
	private final long chrStart;
	private final long divisionSize;
	private final RandomAccessFile records;
	private final RandomAccessFile[] bins;

	/**
	 * Creates the folder and its files, and writes the record file header.
	 * 
	 * @param chr the chromosome
	 * @param ar the aligned reads the reads come from (may be null)
	 * @param folder the chromosome's folder of the experiment
	 * @param div the number of divisions of the chromosome
	 */
	public ExpChrWriter(String chr, AlignedReads ar, String folder, int div)
			throws CGHException, IncompleteImportException, IOException {
		this.chr = chr;
		this.alignedReads = ar;
		// There is always at least one division, so the division size and the bins array are never
		// zero or empty.
		this.numDivisions = Math.max(1, div);
		String build = WorkSpace.getInstance().getBuidName();
		long start = (long) GenomeBuild.getChrMinStart(build, chr);
		long end = (long) GenomeBuild.getChrMaxStop(build, chr);
		this.chrStart = start;
		// For example, a chromosome from 0 to 1000 in 4 divisions gives 250 bases per division.
		// The minimum of 1 keeps the division of read starts from dividing by zero.
		this.divisionSize = Math.max(1, (end - start) / numDivisions);

		File dir = new File(folder);
		dir.mkdirs();
		File recordFile = new File(dir, "ExpRecords.bin");
		// An existing file opened with "rw" is not truncated, so stale bytes would remain past the
		// new data.
		recordFile.delete();
		records = new RandomAccessFile(recordFile, "rw");
		records.writeInt(numDivisions);
		records.writeLong(chrStart);
		records.writeInt(HEADER_SIZE);
		bins = new RandomAccessFile[numDivisions];
		for (int i = 0; i < numDivisions; i++) {
			File binFile = new File(dir, "Reads_" + i + ".bin");
			binFile.delete();
			bins[i] = new RandomAccessFile(binFile, "rw");
		}
	}

	/**
	 * Appends a record and the sequence of every start in starts (with the sequence at the same
	 * position in seq) to the files.
	 */
	public void WriterecordandSeqs() throws IOException {
		if (starts == null || seq == null) {
			return;
		}
		// Entries beyond the shorter of the two lists are not written.
		int n = Math.min(starts.size(), seq.size());
		for (int i = 0; i < n; i++) {
			int start = starts.get(i);
			// A null sequence is stored as a record of length 0.
			String sequence = seq.get(i) == null ? "" : seq.get(i);
			// The stored length is the byte count in the default charset, not the character count.
			byte[] bytes = sequence.getBytes();
			int binNo = (int) ((start - chrStart) / divisionSize);
			// Starts outside the chromosome go to the first or last division. With chrStart 0 and
			// size 250, start 1010 gives 4, which is kept at 3.
			binNo = Math.max(0, Math.min(numDivisions - 1, binNo));
			RandomAccessFile bin = bins[binNo];
			// Appending at the file's end keeps the sequences of a division in record order.
			long offset = bin.length();
			bin.seek(offset);
			bin.write(bytes);
			records.seek(records.length());
			records.writeInt(binNo);
			records.writeInt(start);
			records.writeInt(bytes.length);
			records.writeLong(offset);
		}
	}

	/**
	 * Closes the files.
	 */
	public void Close() throws IOException {
		records.close();
		for (RandomAccessFile bin : bins) {
			bin.close();
		}
	}

	public String getChr() {
		return chr;
	}

	public AlignedReads getAlignedReads() {
		return alignedReads;
	}
}
