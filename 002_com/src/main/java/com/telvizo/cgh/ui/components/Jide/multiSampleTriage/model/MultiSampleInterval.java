/*
 * Describes a genomic interval found in one or more samples: its chromosome and base-pair bounds,
 * probe index range, statistics such as mean and p-value, review state, and an optional list of
 * child intervals. Each constructor fills a different subset of the public fields and the rest
 * keep Java defaults, so which fields are usable depends on how the object was built. Instances
 * order by chromosome, then start, then longer first. At the same start, a sorted list therefore
 * places enclosing intervals ahead of the ones they contain. For common intervals, the per-sample
 * lists are indexed by sample number.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MultiSampleInterval implements Comparable<MultiSampleInterval>
{

	public String intervalId;
	public int chr;
	public String chrName;
	public int begPos;
	public int endPos;

	public String iscnStr;

	public String getIscnStr()
	{
		return iscnStr;
	}

	public void setIscnStr(String iscnStr)
	{
		this.iscnStr = iscnStr;
	}

	/**
	 * Probe index range; among the constructors only the copy constructor sets these.
	 */
	public int begInd;
	public int endInd;
	/**
	 * Set by the full 21-argument constructor and by the copy constructor; other constructors
	 * leave them 0.
	 */
	public int maxStart;
	public int maxStop;
	// statistics
	public float mean;
	public double pVal;
	/**
	 * Holds the p-value at higher precision alongside pVal; constructors without this argument
	 * leave it null.
	 */
	public BigDecimal pVal_bigDecimal;
	public int noOfNonNanProbes;
	// descriptive information
	public String classs;
	public boolean child;
	public String parent;
	public String state;
	public String type;
	public int probes;
	public String classification;
	public String gene;
	public double size;
	/**
	 * Created empty by the full constructor and the chr/begPos/endPos constructors, and left null
	 * by the others. The copy constructor shares the original's list object, so a child added to
	 * either interval appears in both.
	 */
	public ArrayList<MultiSampleInterval> children;
	
	/**
	 * Filled by the common-interval constructor. intervalIDsForCommonIntevals and isSuppressed are
	 * indexed by sample number, while sampleIndex lists the sample numbers themselves.
	 */
	public List<Integer> sampleIndex;
	public List<Boolean> isSuppressed;
	public List<String> intervalIDsForCommonIntevals;

	/**
	 * Set only by the full constructor; the copy constructor leaves them at 0.
	 */
	public int originalBegPos;
	public int originalEndPos;

	public String recordId;
	public String resultId;

	public boolean supress;
	public String overlapPercentage;
	
	public MultiSampleInterval(String intervalId, int chr, int begPos, int endPos, String gene, double size, float mean, double pVal, int probes, String classs, String state, String type, String classification)
	{
		this.intervalId = intervalId;
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.gene = gene;
		this.size = size;
		this.mean = mean;
		this.pVal = pVal;
		this.probes = probes;
		this.classs = classs;
		this.state = state;
		this.type = type;
		this.classification = classification;
	}

	/**
	 * The float pValue is widened to double when stored in pVal.
	 */
	public MultiSampleInterval(String intervalId, int chr, int begPos, int endPos, String gene, double size, float mean, float pValue, BigDecimal pVal_bigDecimal, int probes, String classs, String state, String type, String classification, String recordId, String resultId, boolean supress)
	{
		this.intervalId = intervalId;
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.gene = gene;
		this.size = size;
		this.mean = mean;
		this.pVal = pValue;
		this.pVal_bigDecimal = pVal_bigDecimal;
		this.probes = probes;
		this.classs = classs;
		this.state = state;
		this.type = type;
		this.classification = classification;
		this.recordId = recordId;
		this.resultId = resultId;
		this.supress = supress;
	}

	public MultiSampleInterval(String intervalId, int chr, int begPos, int endPos, String gene, double size, float mean, double pVal, BigDecimal pVal_bigDecimal, int probes, String classs, String state, String type, String classification, String recordId, String resultId, boolean supress, int maxStart, int maxStop, int originalBegPos, int originalEndPos)
	{
		this.intervalId = intervalId;
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.gene = gene;
		this.size = size;
		this.mean = mean;
		this.pVal = pVal;
		this.pVal_bigDecimal = pVal_bigDecimal;
		this.probes = probes;
		this.classs = classs;
		this.state = state;
		this.type = type;
		this.classification = classification;
		this.recordId = recordId;
		this.resultId = resultId;
		this.supress = supress;
		this.maxStart = maxStart;
		this.maxStop = maxStop;
		children = new ArrayList<MultiSampleInterval>();
		this.originalBegPos = originalBegPos;
		this.originalEndPos = originalEndPos;
	}
	
	/**
	 * Only this constructor sets chrName; chr stays 0.
	 */
	public MultiSampleInterval(String chrName, int begPos, int endPos)
	{
		this.chrName = chrName;
		this.begPos = begPos;
		this.endPos = endPos;
	}

    /**
     * chrName, iscnStr, the per-sample lists, overlapPercentage and the original positions are not
     * copied and stay at their defaults in the new interval.
     */
    public MultiSampleInterval(MultiSampleInterval copyInterval)
    {
    	 this.intervalId = copyInterval.intervalId;
         this.chr = copyInterval.chr;
         this.begPos = copyInterval.begPos;
         this.endPos = copyInterval.endPos;
         this.gene = copyInterval.gene;
         this.size = copyInterval.size;
         this.mean = copyInterval.mean;
         this.maxStart = copyInterval.maxStart;
         this.maxStop = copyInterval.maxStop;
         this.pVal = copyInterval.pVal;
         this.pVal_bigDecimal = copyInterval.pVal_bigDecimal;
         this.begInd = copyInterval.begInd;
         this.endInd = copyInterval.endInd;
         this.noOfNonNanProbes = copyInterval.noOfNonNanProbes;
         this.classs = copyInterval.classs;
         this.child = copyInterval.child;
         this.parent = copyInterval.parent;
         this.state = copyInterval.state;
         this.type = copyInterval.type;
         this.classification = copyInterval.classification;
         this.probes = copyInterval.probes;
         this.recordId = copyInterval.recordId;
         this.resultId = copyInterval.resultId;
         this.supress = copyInterval.supress;
         this.children = copyInterval.children;
    }

	public MultiSampleInterval(int chr, int begPos, int endPos, float mean, String type)
	{
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.mean = mean;
		this.type = type;
	}

	/**
	 * Starts with an empty children list; the common-interval constructor builds on this one.
	 */
	public MultiSampleInterval(int chr, int begPos, int endPos)
	{
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.children = new ArrayList<MultiSampleInterval>();
	}
	
	/**
	 * Constructors for creating common intervals
	 * @param chr
	 * @param begPos
	 * @param endPos
	 * @param intervalId 
	 * @param sampleNo 
	 * @param suppressed
	 */
	public MultiSampleInterval(int chr, int begPos, int endPos,String intervalId, int sampleNo, boolean suppressed)
	{
		this(chr,begPos,endPos);
		this.intervalId = intervalId;
		// Pads with sampleNo nulls so this interval's ID lands at index sampleNo; for example,
		// sampleNo 2 gives [null, null, id].
		if(intervalIDsForCommonIntevals == null) {
			intervalIDsForCommonIntevals = new ArrayList<String>();
			for(int i = 0; i < sampleNo; i++) {
				intervalIDsForCommonIntevals.add(null);
			}
		}
		intervalIDsForCommonIntevals.add(intervalId);
		if (sampleIndex == null) {
			sampleIndex = new ArrayList<Integer>();
		}
		// sampleIndex is not padded; it records the sample number itself, so for sample 2 it holds
		// [2].
		sampleIndex.add(sampleNo);
		// Padded the same way with false, giving [false, false, suppressed] for sample 2, so
		// isSuppressed.get(sampleNo) is this sample's flag.
		if (isSuppressed == null) {
			isSuppressed = new ArrayList<Boolean>();
			for (int i = 0; i < sampleNo; ++i) {
				isSuppressed.add(false);
			}
		}
		isSuppressed.add(suppressed);

	}

	/**
	 * Example: chr 1 at 100-500 sorts before chr 1 at 100-300, which sorts before chr 1 at
	 * 200-250, and any chr 1 interval sorts before any chr 2 interval.
	 */
	public int compareTo(MultiSampleInterval other)
	{
		if (this.chr > other.chr)
		{
			return 1;
		}
		if (this.chr < other.chr)
		{
			return -1;
		}
		if (this.begPos > other.begPos)
		{
			return 1;
		}
		if (this.begPos < other.begPos)
		{
			return -1;
		}
		// longer intervals sort first for equal start positions
		if (this.endPos > other.endPos)
		{
			return -1;
		}
		if (this.endPos < other.endPos)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Case-insensitive. type must be non-null, so an interval built by a constructor that does not
	 * set type throws NullPointerException here.
	 */
	public boolean isLoh()
	{
		return type.equalsIgnoreCase("LOH");
	}

	/**
	 * Putting the constant first makes a null state return false instead of throwing.
	 */
	public boolean isEdited()
	{
		if ("Edited".equals(state) || "Added_Edited".equals(state))
			return true;
		return false;
	}

	public boolean isAdded()
	{
		if ("Added".equals(state))
			return true;
		return false;
	}

	/**
	 * Reports the single supress flag, not the per-sample isSuppressed list.
	 */
	public boolean isSupressed()
	{
		return supress;
	}

}
