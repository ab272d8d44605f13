package com.telvizo.labs.util;

/**
 * Various vector operations
 */
public class Vectors {
	
	/**
	* unique merge sort for sorted vectors
	*
	* @param x - first vector
	* @param y - second vector
	* @return a vector corresponding to x U y 
	* stripping out equal pairs and retaining all
	* unique values in ascending order
	*/
	public static int[] uniqueMergeSort(int[] x, int[] y){
		// A null input counts as empty, so merging null with {1,2} returns {1,2}.
		int xLength = x==null? 0 : x.length;
		int yLength = y==null? 0 : y.length;
		int xPtr = 0, yPtr=0, sPtr=0;
		int[] s = new int[xLength + yLength];
		// Both inputs must already be ascending; values repeated within one vector are copied as
		// they are, and only equal pairs across the two vectors collapse to one.
		while((xPtr<xLength) && (yPtr<yLength))
		{
			if (x[xPtr] < y[yPtr]){
				s[sPtr] = x[xPtr];
				sPtr++;
				xPtr++;
			}
			else if (y[yPtr] < x[xPtr])  {
				s[sPtr] = y[yPtr];
			    sPtr++;
                yPtr++;
			}
			else  {// if equal, keep one copy and advance both
				s[sPtr] = x[xPtr];
				sPtr++;
                xPtr++;
				yPtr++;
			}
		}
		// Only one of these two tail loops can run, since the merge loop stops when either vector
		// is used up.
		if (xPtr < xLength) {
		   for(int i=xPtr; i<xLength; ++i)
		   {
			   s[sPtr] = x[xPtr];
			   sPtr++;
               xPtr++;
		   }
		}
		if (yPtr < yLength) {
			for(int i=yPtr; i<yLength; ++i) {
		        s[sPtr] = y[yPtr];
				sPtr++;
                yPtr++;
			}
		}
		// s may be unnecessarily long
		if(sPtr < s.length) {
			int[] s2 = new int[sPtr];
			for(int i=0; i<sPtr; ++i)
                s2[i] = s[i];
			return s2;
		}
		return s;
	}

    /**
     *
     * @param x - input vector
     * @param c - scalar to add
     * @return vector Y s.t. Y[i] = X[i] + c
     */

    public static int[] addScalar(int[] x, int c)
    {
        int xLength = x==null? 0 : x.length;

        int[] s = new int[xLength];
        for(int i=0; i<xLength; ++i) {
           // The addition wraps on int overflow, and a null input gives an empty array.
           s[i] = x[i] + c;
        }
        return s;
    }

    /**
     * @param x - input vector
     * @return the suffix of x starting at its first non-negative element
     */

    public static int[] getNonNegativeSuffix(int[] x)
    {
        int xLength = x==null? 0 : x.length;
        int i= 0;
        // Stops at the first non-negative element only, so later negatives stay; {-2,0,-1} gives
        // {0,-1}.
        while(i < xLength && x[i] < 0) {
            ++i;
        }
        int j = 0;
        int[] s = new int[xLength-i];
        for(int k=i; k<xLength; ++k)
        {
           s[j] = x[k];
           ++j;
        }
        return s;
    }

}
