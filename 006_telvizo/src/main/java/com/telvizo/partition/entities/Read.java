/*
 * Holds one aligned read as parsed from an alignment file: strand character, sequence, position,
 * match counts, error strings and per-base qualities. All of these are fixed at construction
 * except sort_score and hits. Reads order by sort_score through compareTo. A read can become a
 * BareBoneRead for coverage work or be written back as a tab-separated Eland-style line with
 * toEland. GetReverseCompliment rebuilds a copy through the full constructor.
 */
package com.telvizo.partition.entities;

import com.telvizo.Seq.Utilities;

import java.util.Vector;

/**
 * Here a 'Read' is represented in the form of a class: a single mapped read
 * together with its alignment details and per-base quality values.
 */
public class Read implements Comparable<Read>
{
	/**
	 * A higher sort_score sorts first. On equal scores, equal directions return 0; when directions
	 * differ, the read whose direction is '-' sorts after the other. Example: equal scores with
	 * this '+' and other '-' returns -1.
	 */
	public int compareTo(Read other)
	{
		if (other.sort_score < sort_score)
		{
			return -1;
		}
		else if (other.sort_score > sort_score)
		{
			return 1;
		}
		else if (other.direction == direction)
		{
			return 0;
		}
		else if (other.direction == '-')
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	private final char direction;

	private final String Sequence;

	private final int score;

	private final int seqStart;

	private final int seqEnd;

	private final String Id;

	private final String GenomeBuildName;

	private final String chromosome;

	private final int Start;

	private final int End;
	
	private final double percent;
	
	private final double P;
	
	private final int mismatches;
	
	private final int Length;
	
	private final int contigStart;
	
	private final int contigEnd;
	
	private final String Match;

	private final int matches_exact;

	private final int matches_1error;

	private final int matches_2error;
	
	private final String N_interpret;
	
	private final String error1;
	
	private final String error2;
	
	/**
	 * Only sort_score and hits can change after construction; setSortScore takes an int and widens
	 * it.
	 */
	private double sort_score;

	public static final int ARRAY_INIT_SIZE = 1000;

	private int hits;
	
	private final byte[] quality;

	public Read(char direction, String id, String sequence, int score,
			int seqStart, int seqEnd, String genomeBuild, String chromosome,
			int start, int end, double percent, double p, int mismatches, int length,int contigStart ,int contigEnd,
			String match, int matches_exact, int matches_1error, int matches_2error,
			String N_interpret, String first_error, String second_error,
			int hits, byte[] quality, double sort_score)
	{
		this.direction = direction;
		Id=id;
		Sequence = sequence;
		this.score = score;
		this.seqStart = seqStart;
		this.seqEnd = seqEnd;
		GenomeBuildName = genomeBuild;
		this.chromosome = chromosome;
		Start = start;
		End = end;
		this.percent = percent;
		P=p;
		this.mismatches = mismatches;
		Length = length;
		this.contigStart = contigStart;
		this.contigEnd = contigEnd ;
		Match = match;
		this.matches_exact = matches_exact;
		this.matches_1error = matches_1error;
		this.matches_2error = matches_2error;
		this.N_interpret = N_interpret;
		this.error1 = first_error;
		this.error2 = second_error;
		this.hits=hits;
		// A non-null quality array is cloned, so the caller can reuse its array without affecting
		// this read.
		if(quality != null)
		{
			this.quality = quality.clone();
		}
		else
		{
			// no quality given: one zero entry per base
			this.quality = new byte[length];
		}
		this.sort_score = sort_score;
	}

	/**
	 * Returns the element with the smallest P, keeping the earliest one on ties. Returns null for
	 * a null or empty vector.
	 */
	public static Read getBestP(Vector<Read> read)
	{
		if (read == null)
			return null;
		if (read.size() == 0)
			return null;
		Read max = read.elementAt(0);
		for (int j = 1; j < read.size(); j++)
		{
			if (read.elementAt(j).P < max.P)
			{
				max = read.elementAt(j);
			}
		}

		return max;
	}

	public String toString()
	{
		StringBuffer line = new StringBuffer();
		line.append(Id + "\t" +Sequence+"\t"+chromosome+"\t"+Start+"\t"+direction);
		return line.toString();
	}

	public final void setSortScore(int sort_score)
	{
		this.sort_score = sort_score;
	}

	public final void setHits(int no_of_align)
	{
		this.hits = no_of_align;
	}

	public final int getHits()
	{
		return hits;
	}

	public final int getMismatches()
	{
		return mismatches;
	}

	public final int getStart()
	{
		return Start;
	}

	public final int getEnd()
	{
		return End;
	}

	public final char getDirection()
	{
		return direction;
	}

	public final String getSequence()
	{
		return Sequence;
	}

	public final double geSortScore()
	{
		return sort_score;
	}

	public final String getChromosome()
	{
		return chromosome;
	}

	public final String getId()
	{
		return Id;
	}

	public final int getLength()
	{
		return Length;
	}

	public final String getGenomeBuildName()
	{
		return GenomeBuildName;
	}

	public final String getMatch()
	{
		return Match;
	}

	/**
	 * The MAQ and Eland accessors read the same fields under format-specific names: seqStart here,
	 * seqEnd below, and score for getMaqPairQual.
	 */
	public final int getMaqIndelLoc()
	{
		return seqStart;
	}

	public final int getElandSeqstart()
	{
		return seqStart;
	}

	public final int getMaqIndel_len()
	{
		return seqEnd;
	}

	public final int getElandSeqEnd()
	{
		return seqEnd;
	}

	public final int getScore()
	{
		return score;
	}

	public final int getMaqPairQual()
	{
		return score;
	}

	public final int getUnique()
	{
		return matches_exact;
	}

	public final int get1Error()
	{
		return matches_1error;
	}

	public final int get2Error()
	{
		return matches_2error;
	}

	/**
	 * The assert only runs when assertions are enabled; otherwise an out-of-range pos throws
	 * ArrayIndexOutOfBoundsException from the array access.
	 */
	public final int getQuality(int pos){

		assert (pos < quality.length);
		
		return quality[pos];
	}

	/**
	 * Copies quality positions start through end inclusive into a new array, so start 0 and end 2
	 * gives three bytes.
	 */
	public byte[] getPrb(int start, int end)
	{
		byte[] p = new byte[(end - start) + 1];
		for (int i = 0; i <= (end - start); i++)
		{
			p[i] = quality[i + start];
		}
		return p;
	}

	public byte[] getPrb_byte_rev()
	{
		int l = quality.length;
		byte[] p = new byte[l];
		for (int i = 0; i < l; i++)
		{
			p[i] = quality[l-1-i];
		}
		return p;
	}

	/**
	 * Builds a new Read whose sequence is passed through Utilities.reverseCompliment. Strand,
	 * coordinates, counts and qualities are copied unchanged, and the constructor clones the
	 * quality array.
	 */
	public final Read GetReverseCompliment()
	{
		
		return new Read(this.direction, this.Id,Utilities.reverseCompliment(this.Sequence), this.score,this.seqStart , this.seqEnd,
				this.GenomeBuildName,this.chromosome,this.Start,this.End,this.percent,P,
				this.mismatches,this.Length,this.contigStart,this.contigEnd ,this.Match,this.matches_exact,
				this.matches_1error,this.matches_2error,this.N_interpret,this.error1,this.error2,this.hits,
				this.quality,this.sort_score);
	}

	public BareBoneRead toBareBoneRead()
	{
		
		// Only '+' maps to true; '-' or any other character becomes false. The BareBoneRead
		// constructor clones the quality array.
		return new BareBoneRead(Id, chromosome, Start, End, (direction =='+'), Sequence,quality);
	}

	/**
	 * Writes tab-separated columns: id, sequence, match code (U0 when null), the three match
	 * counts, chromosome, start, F or R, and the N interpretation ('..' when null). Each error
	 * string that is present follows.
	 */
	public String toEland()
	{
		StringBuffer line = new StringBuffer(ARRAY_INIT_SIZE);
		line.append(this.Id + "\t");
		line.append(this.Sequence + "\t");
		line.append((this.Match==null?"U0\t": this.Match+"\t"));
		line.append(this.matches_exact + "\t");
		line.append(this.matches_1error + "\t");
		line.append(this.matches_2error + "\t");
		
		line.append(this.chromosome + "\t");
		line.append(this.Start + "\t");
		// A direction other than '+' or '-' prints a message and drops the strand column, so every
		// later column shifts left by one.
		if (direction == '+')
		{
			line.append("F\t");
		}
		else if (direction == '-')
		{
			line.append("R\t");
		}
		else
		{ System.out.println("Error: No direction on read " + Id);
		}
		line.append(( this.N_interpret==null?"..\t" : this.N_interpret+"\t"));
		// A null error string adds no column, so the line has a variable field count and always
		// ends with a tab.
		if(this.error1!=null)
			{line.append(this.error1+"\t");
			}
		if(this.error2!=null)
			{line.append(this.error2+"\t");
			}

		return line.toString();
	}

}
