/*
 * A Location whose symmetric fuzz ignores strand and always widens the start/end pair downward and
 * upward.
 */
package com.telvizo.Seq.DataObjects;

public class Interval extends Location{
	
	public Interval(int start,int stop,int strand,String chr, String name) {
		super(start,stop,strand,chr, name);
	}				

	@Override
	public void addFuzz(int fuzz, Fuzz b) {
		int half;			
		switch(b)
		{
		case Symmetric:
			// Odd fuzz loses one base, e.g. fuzz 5 gives half 2; start is clamped at 0.
			half = fuzz/2;
			start = Math.max(start-half, 0);
			end += half;
			break;
		default:
		}
	}
}
