/*
 * Pairs a count with a float sum, ordered by the sum's absolute value, so -5 sorts after 3.
 */
package com.telvizo.labs.dataTypes;

public class CountSum implements Comparable<CountSum>
{
	public int num=0;
	public float sum=0;
	
	@Override
	public int compareTo(CountSum o)
	{
		if (Math.abs(this.sum) < Math.abs(o.sum))
			return -1;
		
		if (Math.abs(this.sum) > Math.abs(o.sum))
			return 1;
		
		// Equal magnitudes compare equal whatever their signs or counts.
		return 0;
	}
	
	@Override
	public String toString()
	{
		return String.format("(%d,%.2f)", num, sum);
	}
}
