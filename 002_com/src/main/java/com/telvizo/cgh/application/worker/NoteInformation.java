package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.liteMultiSampleTriage.model.Note;

/**
 * Holds a note with the chromosome and start and stop positions it applies to.
 */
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
	
}
