/*
 * Unboxes wrapper arrays into new primitive arrays of the same length, copying element by element;
 * a null array returns null.
 */
package com.telvizo.labs.dataTypes;

public class Caster
{
	public static int[] Integer2int(Integer[] array)
	{
		if (array == null) return null;
		int n = array.length;
		
		int[] out = new int[n];
		// A null element throws NullPointerException during auto-unboxing.
		for (int i=0; i<n; i++)
			out[i] = array[i];
		
		return out;
	}
	
	public static float[] Float2float(Float[] array)
	{
		if (array == null) return null;
		int n = array.length;
		
		float[] out = new float[n];
		for (int i=0; i<n; i++)
			out[i] = array[i];
		
		return out;
	}
}
