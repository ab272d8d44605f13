/*
 * Pairs a Note with a chromosome name and start and stop positions. All four are set once by the
 * constructor and read through getters.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.liteMultiSampleTriage.model.Note;

public class NoteInformation {

	Note note;
	String chr;
	
	int start;
	int stop;
	
	public NoteInformation(Note note, String chr, int start, int stop) {
		this.note = note;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}

	public Note getNote() {
		return note;
	}

	public String getChr() {
		return chr;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}
	
}
