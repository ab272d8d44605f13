package com.telvizo.Seq.DataObjects;

/**
 * Immutable description of one peak.
 */
public class Peakdesc
{
	/**
	 * Defines a peak
	 * @param v1 start
	 * @param v2 end
	 * @param v3 max_loc
	 * @param v4 height
	 */
	public Peakdesc(int v1, int v2, int v3, float v4)
	{
		// Fields are stored as given with no ordering checks between start and end.
		start   = v1;
		end = v2;
		max_loc = v3;
		height  = v4;
	}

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

	/** start pos in bin */
	final private int start;
	/** end pos in bin */
	final private int end;
	/** max pos in bin */
	final private int max_loc;
	/** peak height */
	final private float height;
}
