package com.telvizo.partition.entities;

import java.util.Arrays;
import java.util.Iterator;

/**
 * This class is used to store all the reads that map to a particular Chromosome.
 * This class also implements the iterator of 'reads'.
 *
 */
public class Alignment implements Iterable<Read>
{

	/**
	 * Starting position of a mapping within the segment of Chromosome 
	 * currently being analyzed
	 * @param index
	 * @return
	 */
	public int get_AlignStart(int index)
	{
		return sorted_reads[index].getStart();
	}
	
	/**
	 * Direction of a mapping within the segment of Chromosome 
	 * currently being analyzed
	 * @param index
	 * @return
	 */
	public boolean get_direction(int index)
	{
		return sorted_reads[index].getDirection();
	}
	
	/**
	 * End position of a mapping within the segment of Chromosome currently 
	 * being analyzed
	 * @param index
	 * @return
	 */
	public int get_AlignEnd(int index)
	{
		return sorted_reads[index].getEnd();
	}
	
	/**
	 * Number of reads in the current segment of Chromosome being analyzed
	 * 
	 * @return
	 */
	public int getLengthOfReads() 
	{
		return sorted_reads.length;
	}
	
	/**
	 * Current read being manipulated (Iterator)
	 * @return current read
	 */
	public Read GetCurrentRead()
	{
		return  current_read;
	}
	
	public void setchr_s(String set)
			{
		         chr_s = set;
			}
	public void setChromosome(String chr)
	{
		Chromosome = chr;
	}
	
	/**
	 * The Chromosome to which this unit corresponds to
	 * @return Chromosome name
	 */
	public String getChromosome()
	{
		return Chromosome;
	}
	public Alignment()
	{
		sorted_reads=null;
		current_read=null;
	}
	
	/**
	 * Checks if the current segment currently being analyzed has more reads
	 * @return true, if it has more reads, false otherwise
	 */
	public final boolean hasMoreChr()
	{
		// Before a chromosome is set this reports more to come, so a loop starts at least once.
		if (Chromosome == null)
		 {
		 return true;
		 } else
		 {
		 return (current_read != null);
		 }
	}

	/**
	 * Iterator to go across all the reads
	 */
	@Override
	public Iterator<Read> iterator()
	{
		return it_read.iterator();
	}
	
/**sorted_reads of type BareBoneRead are the sorted reads that map to the current chromosome being analyzed
 */
	private BareBoneRead[] sorted_reads;
	
	/**
	 * private field to store the current read being manipulated
	 */
	private Read current_read;
	
	/**
	 * Returns the BareBoneReads stored in 'sorted_reads'
	 * @return
	 */
	public BareBoneRead[] getSortedReads()
	{
		return sorted_reads;
	}

	/**
	 * The array 'sorted_reads' in this class is set to the contents of
	 *  array_of_reads which is also of type BareBoneRead
	 * @param array_of_reads - Contents to which sorted_reads is set
	 */
	public void setSortedReads(BareBoneRead[] array_of_reads) 
	{
		sorted_reads=array_of_reads;
	}
	
	
	/**
	 * The field 'Chromosome' stores the current Chromosome being analyzed
	 */
	private String Chromosome = null;
	
	/**
	 * The field 'chr_s' stores the string value of numeric equivalent of the current Chromosome being analyzed
	 */
	private String chr_s;
	
	
	/**
	 * The field 'it_read' of the type IterableRead provides the iterator over the reads
	 */
	public IterableRead it_read;
	
	/**
	 * Reverse-strand reads get start = end + 2 - targetLength, e.g. end 100 and length 36 give
	 * start 66, and sort on their end; the array is then re-sorted by sort score.
	 */
	public void adjust_starts(int targetLength)
	{
		for (int i = 0; i < sorted_reads.length; i++)
		{
			if (!sorted_reads[i].getDirection())// reverse-strand read: shift start left from its end
			{
				sorted_reads[i].setStart(sorted_reads[i].getEnd() + 1 - (targetLength - 1));
				sorted_reads[i].set_sort_score(sorted_reads[i].getEnd());
			}
		}
		Arrays.sort(sorted_reads);//sorting the adjusted reads
	}
	
	
	/**
	 * Walks forward while the next read starts within len bases of the current start, returning
	 * the last read of that overlapping run.
	 */
	public int Peak_lastRead(int startread, int len)// len is the target length
	{
		if (startread == sorted_reads.length - 1)
			return startread;
		while (startread + 1 < sorted_reads.length
				&& sorted_reads[startread].getStart() +len -1 >= sorted_reads[startread+1].getStart())
		{
			startread++;
		}
		return startread;
	}
	/**
	 * Computing the coverage and storing it in the local variable 'cov'
	 * (using Peak_LastRead to count the coverage of each base)
	 * @param len - length of target segment starting from a specific position
	 *Start:specific position:go to last read and measure coverage of that base
	 *len-length of target segment 
	 * @return
	 */
	
	public int getCoverage(int len)
	{
		int cov=0;
		int startread=0;
		while(startread<sorted_reads.length)
		{
		int last_read = Peak_lastRead(startread, len);
		// Each run covers from its first start to last start + len, e.g. starts 10 and 20 with len
		// 36 add 46.
		cov+=sorted_reads[last_read].getStart()+len-sorted_reads[startread].getStart();
		startread=last_read+1;
		}
		return cov;
	}


	
}
