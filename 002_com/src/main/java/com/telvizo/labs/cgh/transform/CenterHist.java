/*
 * Finds the value on which the most probe-weighted intervals overlap. Each add(center, count,
 * thresh) stores a start endpoint weighted +count and an end endpoint weighted -count.
 * add(CenterHist) merges endpoint lists. calcCenter sorts all endpoints by position, sweeps a
 * running weight sum, and returns the midpoint of the gap where that sum peaks.
 */
package com.telvizo.labs.cgh.transform;

import java.util.ArrayList;
import java.util.Arrays;

class CenterHist
{
	static class SegmentEnd implements Comparable
	{
		float centerPos;
		int num;
		
		public SegmentEnd(float centerPos, int num)
		{
			this.centerPos = centerPos;
			this.num = num;
		}

		public int compareTo(Object o)
		{			
			SegmentEnd other = (SegmentEnd)o;
			if(other.centerPos == centerPos)
			{
				return 0;
			}
			else if(other.centerPos < centerPos)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}
		
	}
	
	private ArrayList<SegmentEnd> _segs = new ArrayList<SegmentEnd>();
	
	public CenterHist()
	{
	}
	
	public void add(float center, int probe_count, float thresh)
	{
		float sqrt_probe = (float)Math.sqrt(probe_count);
		// Example: center=2, probe_count=4, thresh=1 gives sqrt=2, so the start is (2-2)/4=0 and
		// the end is (2+2)/4=1.
		SegmentEnd e = new SegmentEnd((center-thresh*sqrt_probe)/probe_count, probe_count);
		_segs.add(e);
		e = new SegmentEnd((center+thresh*sqrt_probe)/probe_count, -probe_count);
		_segs.add(e);
	}
	
	public void add(CenterHist hist)
	{
		_segs.addAll(hist._segs);		
	}
	
	public float calcCenter()
	{
		Object[] segs = _segs.toArray();
		Arrays.sort(segs);
	
		// find the interval covered by the largest number of probes and return its middle
		float l_bound = 0; float r_bound = 0;
		int sum = 0; int maxSum=-1;
		for(int i=0; i < segs.length; ++i)
		{
			SegmentEnd e = (SegmentEnd)segs[i];
			sum+=e.num;
			// Strict > keeps the first gap that reaches the peak when later gaps tie it.
			if(sum > maxSum)
			{
				maxSum = sum;
				l_bound = e.centerPos;
				e = (SegmentEnd)segs[(i+1)];
				r_bound = e.centerPos;
			}
		}
		return (l_bound+r_bound)/2;
	}
}
