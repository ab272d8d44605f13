/*
 * Represents a track that keeps reference-sequence information for at most one chromosome, along
 * with record identifiers and interval-overlap counts. putRefseqInfo overwrites the single stored
 * chromosome name and its info, so a second call replaces the first. getAllChromosomes and
 * getRefseqInfo then answer only for the last name stored.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

public class RecordTrack extends Track {

	private static final long serialVersionUID = 3406113015359849467L;

	private String chrName = null;
	private RefseqInfo refSeqInfo = null;
	private String recordId = null;
	private String microarrayId = null;
	private int numOfAmpIntervalsOverlapped = 0;
	private int numOfDelIntervalsOverlapped = 0;
	private int numOfLohIntervalsOverlapped = 0;
	private double similarityThreshold = 0.0;
	private String trackType = null;
	private boolean isCghTrack = true;

	public RecordTrack() {
		setVisible(true);
	}

	public RecordTrack(String buildName) {
		// Runs the no-argument constructor first, so visibility is already set before the build
		// name is applied.
		this();
		setBuildName(buildName);
		setVisible(true);
	}

	@Override
	public String[] getAllChromosomes() throws CGHException, IncompleteImportException {
		// Returns a one-element array once a non-null name has been stored, and otherwise an empty
		// array, never null. This body throws neither declared exception.
		if (chrName != null)
			return new String[] { chrName };
		else
			return new String[] {};
	}

	@Override
	public boolean putRefseqInfo(String chromosomeName, RefseqInfo refseqInfo) {
		// Replaces any earlier chromosome and its info. Storing a null name makes
		// getAllChromosomes return an empty array again.
		this.chrName = chromosomeName;
		this.refSeqInfo = refseqInfo;
		return true;
	}

	@Override
	public RefseqInfo getRefseqInfo(String chromosomeName) {
		RefseqInfo returnValue = null;
		// Answers only for the exact stored name. With "chr1" stored, a request for "chr2" gives
		// null, and a null argument also gives null because equals(null) is false.
		if ((chrName != null) && (chrName.equals(chromosomeName))) {
			returnValue = refSeqInfo;
		}
		return returnValue;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getMicroarrayId() {
		return microarrayId;
	}

	public void setMicroarrayId(String microarrayId) {
		this.microarrayId = microarrayId;
	}

	public double getSimilarityThreshold() {
		return similarityThreshold;
	}

	public void setSimilarityThreshold(double similarityThreshold) {
		this.similarityThreshold = similarityThreshold;
	}

	public boolean isCghTrack() {
		return isCghTrack;
	}

	public void setCghTrack(boolean isCghTrack) {
		this.isCghTrack = isCghTrack;
	}

	public String getTrackType() {
		return trackType;
	}

	public void setTrackType(String trackType) {
		this.trackType = trackType;
	}

	public int getNumOfAmpIntervalsOverlapped() {
		return numOfAmpIntervalsOverlapped;
	}

	public void setNumOfAmpIntervalsOverlapped(int numOfAmpIntervalsOverlapped) {
		this.numOfAmpIntervalsOverlapped = numOfAmpIntervalsOverlapped;
	}

	public int getNumOfDelIntervalsOverlapped() {
		return numOfDelIntervalsOverlapped;
	}

	public void setNumOfDelIntervalsOverlapped(int numOfDelIntervalsOverlapped) {
		this.numOfDelIntervalsOverlapped = numOfDelIntervalsOverlapped;
	}

	public int getNumOfLohIntervalsOverlapped() {
		return numOfLohIntervalsOverlapped;
	}

	public void setNumOfLohIntervalsOverlapped(int numOfLohIntervalsOverlapped) {
		this.numOfLohIntervalsOverlapped = numOfLohIntervalsOverlapped;
	}

}
