/*
 * Holds a ratio and a sum, ordered only by the absolute value of sum; ratio plays no part in
 * comparison.
 */
package com.telvizo.labs.dataTypes;

public class FloatPair implements Comparable<FloatPair>      //simple class with two floats
{
	public float ratio = 0;
	public float sum = 0;

	@Override
	public int compareTo(FloatPair o)
	{
		if (Math.abs(this.sum) < Math.abs(o.sum))
			return -1;

		if (Math.abs(this.sum) > Math.abs(o.sum))
			return 1;

		return 0;
	}

	@Override
	public String toString()
	{
		// ratio prints with six decimals, sum with two.
		return String.format("(%f,%.2f)", ratio, sum);
	}
}
