package com.telvizo.cgh.dal.entity;

/**
 * Holds copies of four parallel signal rows (0 position, 1 isFound, 2 log2Ratio, 3 pVal) and sorts
 * them on one chosen row. Every swap in the chosen row is repeated in the other rows through
 * interchange.
 */
public class SortSignalsOnOneColumn {	
	/**
	 * This variable will be representing the column position to sort the data on.
	 */
	int colPos2SortOn = -1;
	
	/**
	 * This variable will represent two dimensional array, having 4 rows like position, isFound, log2ratio and pVal. 
	 */
	float[][] sortedSignals = null;
	
	boolean isSortingDone = false;
	
	/**
	 * The length comes from isFound, so pos, log2Ratio and pVal must have at least that many
	 * elements or arraycopy throws. Only the first len values of each are copied, so later changes
	 * to the caller's arrays do not show here.
	 */
	public SortSignalsOnOneColumn(float[] pos, float[] isFound, float[] log2Ratio, float[] pVal, int colPos2SortOn) {
		int len = isFound.length;
		this.sortedSignals = new float[4][len];
		this.colPos2SortOn = colPos2SortOn;
		System.arraycopy(pos, 0, sortedSignals[0], 0, len);
		System.arraycopy(isFound, 0, sortedSignals[1], 0, len);
		System.arraycopy(log2Ratio, 0, sortedSignals[2], 0, len);
		System.arraycopy(pVal, 0, sortedSignals[3], 0, len);
	}
	
	
	/**
	 * This method is responsible to sort the data
	 * @return
	 */
	public float[][] getSortedSignals() {
		
		// Sorting happens at most once. Later calls return the already sorted rows without sorting
		// again.
		if (!this.isSortingDone) {		
			int noOfSignals = sortedSignals.length;
			// Only row indexes 0 to 3 are accepted. Any other value leaves the rows in their
			// original order.
			if (this.colPos2SortOn > -1 && this.colPos2SortOn < noOfSignals) {
				doSorting(sortedSignals[colPos2SortOn], 0, sortedSignals[colPos2SortOn].length);
				isSortingDone = true;
			}else {
				System.out.println("Cannot sort as signal length is smaller than the position asked to sort for.");
			}
		}
		return sortedSignals;
	}
	
	/**
	 * Swaps the elements at i and j in every row except the row being sorted on.
	 * @param i
	 * @param j
	 */
	private void interchange(int i, int j){
		for (int row = 0; row < sortedSignals.length; row++) {
			if (row == colPos2SortOn)
				continue;
			float temp = sortedSignals[row][i];
			sortedSignals[row][i] = sortedSignals[row][j];
			sortedSignals[row][j] = temp;
		}
	}
	
	/**
	 * Sorts a[fromIndex .. toIndex-1] ascending, moving NaN values to the end
	 * and placing -0.0 before 0.0.
	 */
	private void doSorting(float a[], int fromIndex, int toIndex) {
		// The constant -0.0 is a double, so floats are compared as doubles here and in
		// binarySearch.
		long NEG_ZERO_BITS = Double.doubleToLongBits(-0.0);
	
		/*
		 * Preprocessing phase:  Move any special floating-point values to the
		 * end of the array, so that the core sort loop sees only floatingCount
		 * numbers.
		 */
		int floatingCount = 0;
		int i = fromIndex;
		int j = toIndex;
		// NaN is the only value not equal to itself. Each NaN is swapped to the shrinking tail
		// ending at j. i does not advance in that case, because the value swapped in must be
		// checked too.
		while(i < j) {
		    if (a[i] != a[i]) { // NaN
			float t = a[i];
			a[i] = a[--j]; 
			a[j] = t;
			interchange(i, j);
		    } else {
			// Each -0.0 is turned into 0.0 and counted, so the core sort sees a single zero value.
			if (a[i] == 0.0f && Double.doubleToLongBits(a[i])==NEG_ZERO_BITS) {
			    a[i] = 0.0f; // Forces -0.0f to 0.0f
			    floatingCount++;
			}
			i++;
		    }
		}
	
		// Only the non-NaN prefix [fromIndex, j) is sorted, which leaves the NaNs at the end.
		sort1(a, fromIndex, j - fromIndex);
	
		/*
		 * Now we do a post-processing step to fix up the order of 0.0 and
		 * -0.0, if necessary.  To check for the need for this, we check
		 * the position that a 0.0 would be inserted if it were not present.
		 * If -0.0 is present before this position, then we need to do the
		 * fix-up.
		 */
		if (floatingCount != 0) {
		    // Position of 0.0 (or where it'd be if not present)
		    int index = binarySearch(a, 0.f, fromIndex, j-1);
	
		    // Check if -0.0 immediately precedes (or is) this position
		    while(--index >= 0) { 
			if (a[index] != 0.0) { 
			    break;
			}
		    }
	
		    // Rewrites floatingCount of the zeros back to -0.0, so that they come before any
		    // remaining 0.0.
		    for(int k = 0; k < floatingCount; k++) {
			    index++;
			    a[index] = -0.0f;
		    }
		}
	}
	
	/**
	 * Sorts len elements of y starting at off. Fewer than 7 elements are
	 * sorted by simple insertion sort, otherwise a quicksort is used whose
	 * pivot is the median of three (or a pseudomedian of nine for more
	 * than 40 elements).
	 */

	private void sort1(float[] y, int off, int len) {
	    // Lengths below 7 use insertion sort. Every swap still goes through swap(), so the other
	    // rows stay aligned.
	    if (len < 7) { 		    // Insertion sort on smallest arrays
			for (int i=off; i<len+off; i++)
			    for (int j=i; j>off && y[j-1]>y[j]; j--)
					swap(y, j, j-1);
			 return;
	    }
	
	    int m = off + (len >> 1);   // Small arrays, middle element
	    if (len > 7) {
			int l = off;
			int n = off + len - 1;
			// For example, len = 80 gives s = 10. Three medians are taken around indexes off,
			// off+40 and off+79, and their median becomes the pivot.
			if (len > 40) {        // Big arrays, pseudomedian of 9
			    int s = len/8;
			    l = med3(y, l,     l + s, l + 2*s);
			    m = med3(y, m - s,   m, m + s);
			    n = med3(y, n - 2*s, n - s, n);
			}
			m = med3(y, l, m, n);        // Mid-size, med of 3
	    }
	    final float v = y[m];
	    // Establish Invariant: v* (<v)* (>v)* v*
	    int a = off, b = a, c = off + len - 1, d = c;
	    while(true) {
			while (b <= c && y[b] <= v) {
			    if (y[b] == v)
			    	swap(y, a++, b);
			    b++;
			}
			while (c >= b && y[c] >= v) {
			    if (y[c] == v)
			    	swap(y, c, d--);
			    c--;
			}
			if (b > c)
			    break;
			swap(y, b++, c--);
	    }
	
	    // Swap partition elements back to middle
	    int s, n = off + len;
	    // Moves the pivot-equal runs from the two ends into the middle. After this only the
	    // strictly smaller and strictly larger runs are sorted again.
	    s = Math.min(a-off, b-a  );  vecswap(y, off, b-s, s);
	    s = Math.min(d-c,   n-d-1);  vecswap(y, b,   n-s, s);
	
	    // Recursively sort non-partition-elements
	    if ((s = b-a)  > 1) sort1(y, off, s);
	    if ((s = d-c)  > 1) sort1(y, n-s, s);
	}
	
	// Swaps the two elements and keeps the other signal rows in step
	private void swap(float[] x, int a, int b) {
	    float t = x[a];
	    x[a] = x[b];
	    x[b] = t;
	    // Every element move in the sort key row must be mirrored here, or the rows would no
	    // longer describe the same signal.
	    interchange(a, b);
	}
	
	/**
	 *  Returns the index of the median of the three indexed floats.
	 */
	private int med3(float[] x, int a, int b, int c) {
	    // Returns the index, not the value, because callers use it as a pivot position.
	    return (x[a] < x[b] ?
		    (x[b] < x[c] ? b : x[a] < x[c] ? c : a) :
		    (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
	}
	
	/**
	 *  Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)].
	 */
	private void vecswap(float[] x, int a, int b, int n) {
		int iterator = 0;
	    while(iterator < n) {
	        swap(x, a, b);
	        iterator++;
	        a++;
	        b++;
	    }
	}

	/**
	 * Searches the specified array of floats for the specified value using the
	 * binary search algorithm.
	 *
	 * @param a the array to be searched
	 * @param key the value to be searched for
	 * @param fromIndex start index
	 * @param toIndex end index
	 * @return index of the search key, if it is contained in the array;
	 * 	       otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
	 *         <i>insertion point</i> is defined as the point at which the
	 * 	       value would be inserted into the array.  Note
	 *         that this guarantees that the return value will be &gt;= 0 if
	 * 	       and only if the key is found.
	 */
	private static int binarySearch(float[] a, float key, int fromIndex, int toIndex) {
		int low = fromIndex;
		int high = toIndex;
	
		while(low <= high) {
			// The range is inclusive of toIndex, so callers pass the last index rather than the
			// end index.
			int mid = (low + high) >> 1;
			float midVal = a[mid];
			int cmp;
			if (midVal < key)
				cmp = -1;   // Neither val is NaN, thisVal is smaller
			else if (midVal > key)
				cmp = 1;    // Neither val is NaN, thisVal is larger
			else {
				long midBits = Double.doubleToLongBits(midVal);
				long keyBits = Double.doubleToLongBits(key);
				cmp = (midBits == keyBits ?  0 : // Values are equal
					(midBits < keyBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
					1));                   // (0.0, -0.0) or (NaN, !NaN)
			}
			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0)
				high = mid - 1;
			else
				return mid; // key found
		}
		// Returns a negative value when the key is absent. -(low + 1) is always below zero, even
		// when low is 0.
		return -(low + 1);  // key not found.
	}
}
