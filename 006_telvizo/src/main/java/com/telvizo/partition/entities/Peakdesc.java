/*
 * Immutable description of one peak: its start and end, the location of its maximum and its
 * height, all fixed by the constructor.
 */
package com.telvizo.partition.entities;

public class Peakdesc
{
	public Peakdesc(int s, int e, int m, float h)
	{
		start = s; 
		end = e;
		max_loc = m;
		height = h;
	}
	
	private final int start;
	private final int end;		
	private final int max_loc;
	private final float height;

	
	public final int get_start()
	{ 
		return start;
	}
	public final int get_end()
	{
		return end;
	}
	
	public final int get_max_loc()
	{ 
		return max_loc;
	}
	public final float get_height()
	{
		return height;
	}
}
