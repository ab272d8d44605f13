package com.telvizo.partition;

import com.telvizo.partition.entities.Alignment;
import com.telvizo.partition.entities.BareBoneRead;
import com.telvizo.partition.entities.FileFormat;
import com.telvizo.partition.entities.Read;
import com.telvizo.partition.entities.ReadIterator;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Imports the aligned reads of a read file (ELAND export format for ELAND_V2, else ELAND format)
 * into an Alignment.
 * <p>
 * The bounds select the reads by their place in the file: the reads counted from 0 at
 * lowerBound to higherBound, both included; a higher bound below the lower one reads to the end
 * of the file. Lines without an alignment count as reads of the file but are not imported.
 */
public class ReadImporter {

	/** The read imported last. */
	protected Read currentRead = null;
	/** The alignment made by the last import. */
	protected Alignment currentAlignment = null;

	private int totalReads = 0;
	private int uniqueReads = 0;

	public ReadImporter() {
	}

	/**
	 * Imports the reads of the file into a new alignment, sorted.
	 */
	public void Import(FileFormat format, String fileName, int lowerBound, int higherBound) throws Exception {
		// GetReducedReads also creates the alignment the sorted reads go into.
		Vector<BareBoneRead> reads = GetReducedReads(format, fileName, lowerBound, higherBound);
		BareBoneRead[] sorted = reads.toArray(new BareBoneRead[reads.size()]);
		// The reads are sorted by BareBoneRead's own ordering.
		Arrays.sort(sorted);
		currentAlignment.setSortedReads(sorted);
	}

	/**
	 * Reads the aligned reads of the file within the bounds; counts every read of the file in the
	 * bounds and the unique ones (with one exact match). The alignment made is named after the
	 * chromosome of the first read.
	 */
	public Vector<BareBoneRead> GetReducedReads(FileFormat format, String fileName, int lowerBound, int higherBound) {
		Vector<BareBoneRead> reads = new Vector<BareBoneRead>();
		totalReads = 0;
		uniqueReads = 0;
		currentAlignment = new Alignment();
		// The file name is also passed as the end type.
		ReadIterator iterable = (format == FileFormat.ELAND_V2) ? new ElandV2parser(fileName, fileName)
				: new ElandParser(fileName, fileName);
		int index = -1;
		try {
			while (iterable.hasNext()) {
				Read read;
				try {
					read = iterable.next();
				} catch (NoSuchElementException e) {
					break;
				}
				// The index counts every line, aligned or not. Bounds 10 and 19 select ten lines.
				index++;
				if (index < lowerBound) {
					continue;
				}
				// A higher bound below the lower one never stops the loop, so reading goes to the
				// end.
				if (higherBound >= lowerBound && index > higherBound) {
					break;
				}
				// Lines without an alignment are counted here but not imported.
				totalReads++;
				if (read == null) {
					continue;
				}
				currentRead = read;
				if (read.getUnique() == 1) {
					uniqueReads++;
				}
				// Reads of other chromosomes are still added under the first read's chromosome.
				if (currentAlignment.getChromosome() == null) {
					currentAlignment.setChromosome(read.getChromosome());
				}
				reads.add(read.toBareBoneRead());
			}
		} finally {
			// The input is closed without deleting it, also when an exception is thrown.
			iterable.close(false);
		}
		return reads;
	}

	/**
	 * The alignment of the last import.
	 */
	public Alignment getAlignments() {
		return currentAlignment;
	}

	public Alignment getCurrentAlignment() {
		return currentAlignment;
	}

	/**
	 * The number of reads of the file within the bounds, at the last import.
	 */
	public int getTotalReads() {
		return totalReads;
	}

	/**
	 * The number of reads with a unique exact match, at the last import.
	 */
	public int getUniqueReads() {
		return uniqueReads;
	}
}
