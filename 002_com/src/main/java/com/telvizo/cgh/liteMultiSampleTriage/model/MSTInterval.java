/*
 * Holds one genomic interval as a mutable record: chromosome number, start and stop positions, a
 * probe index range, statistics such as mean and p-value, state and type labels, and report text
 * such as ISCN strings, cytoband and notes. Each constructor fills a different subset of fields,
 * and everything else keeps the Java default (0, 0.0, false or null). compareTo sorts intervals by
 * chromosome, then start, then longest first. getGeneName fills the gene field lazily through
 * MSTUtil and keeps the result.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;

import java.math.BigDecimal;

public class MSTInterval implements Comparable<MSTInterval> {

	public String recordId;
	public String intervalId;
	public int chr;
	public String chrName;
	public int start;
	public int stop;
	public int oriStart;
	public int oriStop;
	/**
	 * begIndex and endIndex are set only by createIntervalWithBegEndIndexes, so every constructor
	 * leaves them at 0.
	 */
	public int begIndex;
	public int endIndex;
	public int maxStart;
	public int maxStop;
	public float mean;
	public double pVal;
	public BigDecimal pVal_bigDecimal;
	public int noOfNonNanProbes;
	public String classs;
	public String state;
	public String type;
	public int probes;
	public String classification;
	public String gene;
	public int size;
	/**
	 * A null Boolean unless a constructor that takes isSuppressed sets it or it is assigned
	 * directly; isSupressed unboxes it.
	 */
	public Boolean isSuppressed;
	private String iscnStr;
	public String overlapPercentage;
	private String cytoband;
	public double copyNumber;
	public String notes;
	public String user;
	public String signOffBy;
	public String microarrayId;
	private String iscnCn;


	public MSTInterval() {

	}

	/**
	 * Copies its arguments one to one, but leaves oriStart, oriStop, chrName, begIndex, endIndex
	 * and the user fields at their defaults.
	 */
	public MSTInterval(String recordId, String intervalId, int chr, int start, int stop, float mean, double pVal, BigDecimal pVal_bigDecimal, int noOfNonNanProbes, String classs,
			String state, String type, int probes, String classification, String gene, int size,
			Boolean isSuppressed, double copyNumber, int maxStart, int maxStop, String notes, String cytoband, String iscnStr, String iscnCn) {
		this.recordId = recordId;
		this.intervalId = intervalId;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.gene = gene;
		this.size = size;

		this.mean = mean;
		this.pVal = pVal;
		this.pVal_bigDecimal = pVal_bigDecimal;

		this.noOfNonNanProbes = noOfNonNanProbes;
		this.probes = probes;
		this.classs = classs;
		this.state = state;
		this.type = type;
		this.classification = classification;
		this.isSuppressed = isSuppressed;
		this.copyNumber = copyNumber;

		this.maxStart = maxStart;
		this.maxStop = maxStop;
		this.notes = notes;
		this.cytoband = cytoband;
		this.iscnStr = iscnStr;
		this.iscnCn = iscnCn;

	}

	public MSTInterval(String interval_id, int chr, int start, int stop, float mean, String udTypeString) {

		this.intervalId = interval_id;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.mean = mean;
		this.type = udTypeString;
	}

	/**
	 * stringColumnVal is stored in user and userName in signOffBy, and the primitive isSuppressed
	 * is boxed, so isSupressed is usable afterwards.
	 */
	public MSTInterval(String interval_id, int chr, int start, int stop, float mean, String udTypeString, String stringColumnVal, String userName,
			String microarrayId, boolean isSuppressed) {

		this.intervalId = interval_id;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.mean = mean;
		this.type = udTypeString;	
		this.user = stringColumnVal;
		this.signOffBy = userName;
		
		this.microarrayId = microarrayId;
		this.isSuppressed = isSuppressed;
	}

	public MSTInterval(int chr, int start, int stop) {
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}

	public MSTInterval(int chr, int start, int stop, float mean, String udTypeString) {

		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.mean = mean;
		this.type = udTypeString;
	}

	/**
	 * Builds an interval for a probe index range; mean, type, state and the labels stay unset, so
	 * isLoh on the result needs type assigned first.
	 */
	public static MSTInterval createIntervalWithBegEndIndexes(int chr, int begInd, int endInd, int start, int stop, int noOfNonNanProbes) {
		MSTInterval interval = new MSTInterval();
		interval.chr = chr;
		interval.begIndex = begInd;
		interval.endIndex = endInd;
		interval.noOfNonNanProbes = noOfNonNanProbes;
		interval.start = start;
		interval.stop = stop;
		return interval;
	}

	// orders by chromosome and start ascending, then by stop descending
	@Override
	public int compareTo(MSTInterval other) {
		if (this.chr > other.chr) {
			return 1;
		}
		if (this.chr < other.chr) {
			return -1;
		}
		if (this.start > other.start) {
			return 1;
		}
		if (this.start < other.start) {
			return -1;
		}
		// With equal chromosome and start, the longer interval comes first: (1, 100, 500) against
		// (1, 100, 300) gives -1 because 500 > 300.
		if (this.stop > other.stop) {
			return -1;
		}
		if (this.stop < other.stop) {
			return 1;
		}
		return 0;
	}

	public boolean isLoh() {

		// Needs type to be non-null; the match ignores case, so "loh" also counts.
		return type.equalsIgnoreCase("LOH");

	}

	public boolean isEdited() {
		// Because the constants call equals, a null state gives false; "Added_Edited" counts as
		// edited here, but isAdded accepts only the exact "Added".
		if ("Edited".equals(state) || "Added_Edited".equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isAdded() {
		if ("Added".equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSupressed() {
		// Unboxing throws NullPointerException when isSuppressed was never set.
		return isSuppressed;
	}

	public String getISCN() {

		return iscnStr;
	}

	public void setISCN(String iscn) {
		iscnStr = iscn;
	}

	public String getGeneName() {
		// The lookup runs only while gene is null, so a null result from getGeneNames is looked up
		// again on the next call.
		if (gene == null) {
			gene = MSTUtil.getGeneNames(chr, start, stop);
		}
		return gene;
	}

	public String getCytoband() {
		return cytoband;
	}

	public double getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(double cn) {
		copyNumber = cn;
	}

	public void setCytoband(String cytoband) {
		this.cytoband = cytoband;
	}
	
	public int getChr() {
		return this.chr;
	}
	
	/**
	 * No constructor here sets chrName; MSTIntervalInfo overrides this getter to return its own
	 * field.
	 */
	public String getChrName() {
		return chrName;
	}
	
	public String getIscnCn() {
		return iscnCn;
	}
	
	public void setIscnCn(String iscncn) {
		iscnCn = iscncn;
	}
}
