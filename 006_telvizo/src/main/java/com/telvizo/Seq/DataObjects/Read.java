/*
 * A single aligned read: a Location carrying the alignment fields that several aligner formats
 * report, such as score, mismatches, match counts, error strings and per-base qualities. Several
 * getters are format-specific aliases that share one field, so their meaning depends on the format
 * the read was parsed from. The sequence is held both as a String and, once setSequence runs, as a
 * char array for indexed access. GetReverseCompliment builds a copy through the full constructor
 * and then replaces its sequence.
 */
package com.telvizo.Seq.DataObjects;

import com.telvizo.Seq.Utilities;

import java.io.Serializable;

public class Read extends Location implements Serializable
{

	private static final long serialVersionUID = -6217908006914366065L;

	private final long Id;
	
	public String sequence;
	private final int score;
	public final int seqStart;
	public final int seqEnd;
	private final double percent;
	private final double P;
	private final int mismatches;
	private final int Length;
	private final int matches_exact;
	private final int matches_1error;
	private final int matches_2error;
	public final String N_interpret;
	public final String error1;
	public final String error2;
	private final int contigStart;
	private final int contigEnd;

	private final String Match;

	private double sort_score;

	public final static int ARRAY_INIT_SIZE = 1000;

	private int hits;

	private final byte[] quality;

	/**
	 * Hides Location.Name; the full constructor sets both to pname, but the default constructor
	 * leaves this one null while Location's is "". Code using a Location reference reads the
	 * inherited field.
	 */
	public String Name;

	public Read()
	{
		super();
		Id = 0;
		score = 0;
		seqStart = 0;
		seqEnd = 0;
		percent = 0;
		P = 0;
		mismatches = 0;
		Length = 0;
		contigStart = 0;
		contigEnd = 0;

		Match = "NM";
		matches_exact = 0;
		matches_1error = 0;
		matches_2error = 0;
		N_interpret = "";
		error1 = "";
		error2 = "";
		hits = 0;
		this.start = 0;
		this.end = 0;
		sequence = null;
		Name = null;
		Strand = 1;
		// Length is 0 here, so the quality array is empty and any getQuality call fails.
		quality = new byte[Length];
		sort_score = 0;
	}

	/**
	 * 
	 * @param pstart
	 * @param pend
	 * @param pstrand
	 * @param pChr
	 * @param pId
	 * @param pseq
	 * @param pscore
	 * @param pseqStart
	 * @param pseqEnd
	 * @param pignoredStart not used
	 * @param pignoredEnd not used
	 * @param ppercent
	 * @param pP
	 * @param pmismatches
	 * @param pLength
	 * @param pcontigStart
	 * @param pcontigEnd
	 * @param pma
	 * @param pmatches_unique
	 * @param pmatches_1error
	 * @param pmatches_2error
	 * @param pN_interpret
	 * @param perror1
	 * @param perror2
	 * @param phits
	 * @param inquality
	 * @param sortScore
	 * @param pname
	 */
	public Read(int pstart, int pend, int pstrand, String pChr, long pId, String pseq, int pscore, int pseqStart,
			int pseqEnd, int pignoredStart, int pignoredEnd, double ppercent, double pP, int pmismatches, int pLength,
			int pcontigStart, int pcontigEnd, String pma, int pmatches_unique, int pmatches_1error, int pmatches_2error,
			String pN_interpret, String perror1, String perror2, int phits, byte[] inquality, double sortScore,
			String pname)
	{
		super(pstart, pend, pstrand, pChr, pname);
		this.sequence = pseq;
		this.start = pstart;
		this.end = pend;
		this.Chr = pChr;
		Id = pId;
		score = pscore;
		seqStart = pseqStart;
		seqEnd = pseqEnd;
		percent = ppercent;
		P = pP;
		mismatches = pmismatches;
		Length = pLength;

		contigStart = pcontigStart;
		contigEnd = pcontigEnd;

		Match = pma;
		matches_exact = pmatches_unique;
		matches_1error = pmatches_1error;
		matches_2error = pmatches_2error;
		N_interpret = pN_interpret;
		error1 = perror1;
		error2 = perror2;
		hits = phits;
		Name = pname;
		// A given quality array is cloned, so later changes by the caller do not affect this read;
		// without one, a zero-filled array of pLength is used.
		if (inquality != null)
			this.quality = inquality.clone();
		else
			this.quality = new byte[pLength];
		this.sort_score = sortScore;
	}

	public void setSequence(String psequence)
	{
		sequence = psequence;
		// A null argument throws NullPointerException here, after sequence has already been set to
		// null.
		seqArray = sequence.toCharArray();
	}

	public String getSequence()
	{
		return sequence;
	}

	/**
	 * Same field as set_sort_score; the int argument is widened to double.
	 */
	public final void setSortScore(int sort_score)
	{
		this.sort_score = sort_score;
	}

	public final void setHits(int hits)
	{
		this.hits = hits;
	}

	public final int getHits()
	{
		return this.hits;
	}

	public final int getMismatches()
	{
		return mismatches;
	}

	public final double getSortScore()
	{
		return sort_score;
	}

	public final long getId()
	{
		return this.Id;
	}

	public final int getLength()
	{
		return Length;
	}

	public final String getMatch()
	{
		return this.Match;
	}

	/**
	 * seqStart serves as the MAQ indel location and, through getElandSeqstart, the Eland sequence
	 * start.
	 */
	public final int getMaqIndelLoc()
	{
		return this.seqStart;
	}

	public final int getElandSeqstart()
	{
		return this.seqStart;
	}

	/**
	 * seqEnd serves as the MAQ indel length and, through getElandSeqEnd, the Eland sequence end.
	 */
	public final int getMaqIndel_len()
	{
		return this.seqEnd;
	}

	public final int getElandSeqEnd()
	{
		return this.seqEnd;
	}

	public final int getScore()
	{
		return score;
	}

	/**
	 * Returns score, the same value as getScore.
	 */
	public final int getMaqPairQual()
	{
		return this.score;
	}

	public final int getUnique()
	{
		return this.matches_exact;
	}

	public final int get1Error()
	{
		return matches_1error;
	}

	public final int get2Error()
	{
		return matches_2error;
	}

	public final int getQuality(int position)
	{
		// The assert is checked only with assertions enabled; otherwise an out-of-range position
		// throws ArrayIndexOutOfBoundsException on the next line.
		assert (position < this.quality.length);

		return this.quality[position];
	}

	public final Read GetReverseCompliment()
	{

		// All fields, including strand, are copied, and start and end are passed again for the two
		// unused arguments. The quality bytes are cloned in their original order, and the name
		// gets "reverse" appended.
		Read reverse = new Read(this.start, this.end, this.Strand, this.getChr(), this.Id, this.sequence, this.score,
				this.seqStart, this.seqEnd, this.start, this.end, this.percent, this.P, this.mismatches, this.Length,
				this.contigStart, this.contigEnd, this.Match, this.matches_exact, this.matches_1error,
				this.matches_2error, this.N_interpret, this.error1, this.error2, this.hits, this.quality,
				this.sort_score, this.Name + "reverse");

		// setSequence also fills seqArray, so getSeqAt works on the copy.
		reverse.setSequence(Utilities.reverseCompliment(sequence));

		return reverse;
	}

	/**
	 * seqArray is set only by setSequence in this class, so call it before using this; the
	 * position must be below the sequence length.
	 */
	public char getSeqAt(int position)
	{
		return this.seqArray[position];
	}
	
	public final void set_sort_score(double score)
	{
		sort_score = score;
	}
}
