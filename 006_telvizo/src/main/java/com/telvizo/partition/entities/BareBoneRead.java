/*
 * Holds a compact mapped read: id, chromosome, start and end, strand as a boolean, bases as a char
 * array and per-base quality bytes. It also carries a sort_score that drives ordering.
 * Read.toBareBoneRead builds these through the first constructor. Alignment.adjust_starts moves
 * starts, sets sort_score and then sorts an array of them with compareTo.
 */
package com.telvizo.partition.entities;

/**
 * The concrete class BareBoneRead implements the Interface 'Comparable' which
 * makes it possible to compare two objects of this class
 */
public class BareBoneRead implements Comparable<BareBoneRead>
{
	 /**
	  * Clones the quality bytes, so later changes to prb_pass do not reach this read; sort_score
	  * stays 0.
	  */
	 public BareBoneRead(String Id_pass, String Chromosome_pass, int Start_pass, int End_pass, boolean Direction_pass, String Sequence_pass, byte[] prb_pass) 
	 { 
		 Id=Id_pass; 
		 chr=Chromosome_pass; 
		 start = Start_pass;
		 end = End_pass; 
		 direction = Direction_pass; 
		 seq = Sequence_pass .toCharArray(); 
		 prb=prb_pass.clone();
	 }
	/**
	 * Takes the sort score directly and has no qualities: prb is zero-filled with end - start
	 * entries, so start 100 and end 135 gives 35 bytes.
	 */
	public BareBoneRead(String Id_pass, String Chromosome_pass, int Start_pass, int End_pass, boolean Direction_pass, String Sequence_pass,  double score)
	{ 
		Id=Id_pass;
		chr=Chromosome_pass; 
		start = Start_pass;
		end = End_pass;
		direction = Direction_pass; 
		sort_score = score; 
		prb = new byte[(end - start)]; 
		seq = Sequence_pass.toCharArray(); 
	}
	private String Id;
	private final String chr;
	private boolean direction;
	private int start;
	private int end;
	private final char[] seq; 
	private final byte[] prb;

	private double sort_score = 0d;
	
	
	public String getChromosome() 
	{ 
		return chr; 
	}
	public boolean getDirection() 
	{ 
		return direction; 
	}
	public int getStart() 
	{ 
		return start; 
	}
	public int getEnd() 
	{ 
		return end; 
	}
	public void setStart(int new_s) 
	{
		 start = new_s; 
	}
	public void setEnd(int new_e) 
	{ 
		end = new_e; 
	}
	public char getSeqAt(int pos) 
	{
		return (seq[pos]); 
	}
	public short getPrbAt(int pos) 
	{ 
		return prb[pos]; 
	}
	public final void set_sort_score(double pass) 
	{ 
		sort_score = pass; 
	}
	public final double get_sort_score() 
	{ 
		return sort_score; 
	}
	public final String getSeq()
	{
		StringBuffer seq_s = new StringBuffer();
		for (int k = 0; k < seq.length; k++)
		{
			seq_s.append(seq[k]);
		}
		return seq_s.toString();

	}
	 /**
	  * Returns a new array for positions start through end inclusive, so start 2 and end 4 gives
	  * prb[2], prb[3] and prb[4].
	  */
	 public byte[] getPrb(int start, int end)
	   {
	   byte[] p = new byte[(end - start) + 1];
	   for(int i = 0; i <= (end - start); i++)
	   {
	   p[i] = prb[i + start];
	   }
	   return p;
	   }
	 public byte[] getProbArray() {
		  return prb.clone();
		}
	 
	 public String getId() 
	 {
		 return Id; 
	  }
	 
	 /**
	  * Returns a new array with the qualities in reverse order; prb itself is left unchanged.
	  */
	 public byte[] getProbArrayRev() {
			int l = prb.length;
			byte[] reversed = new byte [l];
			for(int i=0;i<l;i++)
			{
				reversed[i]=prb[l-1-i];
			}
			return reversed;
	}
	 
	 
	   
	   public String toString()
	   {
	   StringBuffer line = new StringBuffer(); 
	  line.append(Id + "\t" +chr+"\t"+start+"\t"+end+"\t"+ getSeq());   
	   return line.toString();
	   }
	   /**
	    * Higher sort_score comes first; ties go by start, reversed when directions differ, and
	    * equal sort_score and start return 0.
	    */
	   public int compareTo(BareBoneRead other)
	   {
	   if(other.sort_score < sort_score)
	   {
	   return -1;
	   }
	   else if(other.sort_score > sort_score)
	   {
	   return 1;
	   }
	   // Example: with equal sort_score, this start 10 and other start 3, the same direction
	   // returns -1 so this read sorts first, while opposite directions return 1.
	   if(other.getStart() < start)
	   {
		   if(other.direction == direction) 
	   return -1;
		   else
		   return 1;  
	   }
	   if(other.getStart() > start)
	   {
		   if(other.direction == direction) 
	    return 1;
		   else
		   return -1;
	   }
		 return 0;
	  
	  
}
}
