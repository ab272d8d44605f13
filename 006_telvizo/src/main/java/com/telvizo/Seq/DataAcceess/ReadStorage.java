package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.Read;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The reads of one chromosome division, kept in a file as a serialized list of Read objects.
 */
public class ReadStorage {

	private final File file;
	private final String chr;
	private List<Read> reads = new ArrayList<Read>();

	public ReadStorage(File file, String chr) {
		this.file = file;
		this.chr = chr;
	}

	/**
	 * Reads the list of reads from the file; an empty file gives no reads.
	 */
	@SuppressWarnings("unchecked")
	public void read() throws IOException, ClassNotFoundException {
		// The list is reset first, so a failed read leaves no reads rather than the previous ones.
		reads = new ArrayList<Read>();
		// ObjectInputStream throws on a stream without a header, so an empty file is handled here.
		if (file.length() == 0) {
			return;
		}
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			reads.addAll((List<Read>) in.readObject());
		} finally {
			in.close();
		}
	}

	/**
	 * The reads last read.
	 */
	public List<Read> getReads() {
		// This is the live list, not a copy.
		return reads;
	}

	public String getChr() {
		return chr;
	}
}
