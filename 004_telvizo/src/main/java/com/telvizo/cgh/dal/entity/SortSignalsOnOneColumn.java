package com.telvizo.cgh.dal.entity;

/**
 * Holds four parallel signal rows of equal length and sorts one row ascending, carrying the
 * matching entries of the other rows along with every move.
 */
public class SortSignalsOnOneColumn {
	int colPos2SortOn = -1;
	float sortedSignals[][] = null;
	boolean isSortingDone = false;

	public SortSignalsOnOneColumn(float[] inputUnsortedTrck_array1a,
			float[] inputUnsortedTrck_array1b,
			float[] inputUnsortedTrck_array2a,
			float[] inputUnsortedTrck_array2b, int intendedColPos) {
		
		int countProbes = 0;
		// The row length is taken from the second array, so each other input must have at least
		// that many entries or arraycopy throws.
		countProbes = inputUnsortedTrck_array1b.length;
		sortedSignals = new float[4][countProbes];
		colPos2SortOn = intendedColPos;
		// The inputs are copied, so sorting never reorders the caller's arrays.
		System.arraycopy(inputUnsortedTrck_array1a, 0, sortedSignals[0], 0, countProbes);
		System.arraycopy(inputUnsortedTrck_array1b, 0, sortedSignals[1], 0, countProbes);
		
		System.arraycopy(inputUnsortedTrck_array2a, 0, sortedSignals[2], 0, countProbes);		
		System.arraycopy(inputUnsortedTrck_array2b, 0, sortedSignals[3], 0, countProbes);
	}

	public float[][] getSortedSignals() {
		// Sorting runs at most once; later calls return the same already sorted rows.
		if (!isSortingDone) {
			int countSignals = sortedSignals.length;

			// The column must be 0 to 3; any other value leaves the rows unsorted, prints a
			// message and still returns them.
			if (colPos2SortOn > -1 && colPos2SortOn < countSignals) {
				doSorting(sortedSignals[colPos2SortOn], 0, sortedSignals[colPos2SortOn].length);
				isSortingDone = true;
			} else {
				System.out
						.println("Cannot sort as signal length is smaller than the position asked to sort for.");
			}
		}
		return sortedSignals;
	}

	/**
	 * The row being sorted through x is left out here, as the caller already swaps it; every other
	 * row follows the same permutation.
	 */
	private void interchange(int p1, int p2) {

		for (int r = 0; r < sortedSignals.length; r++) {
			if (r == colPos2SortOn) {
				continue;
			}
			float temp = sortedSignals[r][p1];
			sortedSignals[r][p1] = sortedSignals[r][p2];
			sortedSignals[r][p2] = temp;
		}

	}

	/**
	 * Sorts the specified range of the specified array of floats
	 * into ascending numerical order.  The range to be sorted extends from
	 * fromIndex, inclusive, to toIndex, exclusive.  (If
	 * fromIndex==toIndex, the range to be sorted is empty.)<p>
	 *
	 * The sorting algorithm is a tuned three-way quicksort.
	 */
	private  void doSorting(float[] x, int fromIndex, int toIndex) {

		// Sort moves values at an index > (or =) fromIndex,
		// and < toIndex -- it also sorts NaN to the end.
		long negZeroBits = Double.doubleToLongBits(-0.0f);
		// Counts -0.0 entries so they can be restored after the sort, which treats them as equal
		// to 0.0.
		int numNegZeros = 0;

		for (int i = fromIndex; i < toIndex; ) {
			// NaN is the only value not equal to itself; each NaN is swapped to the end and the
			// range shrinks, so i is not advanced and the swapped-in value is checked next.
			if (x[i] != x[i]) { //NAN!
				toIndex--;
				float Temp = x[i]; //Swap a[i] and a[toIndex]
				x[i] = x[toIndex];
				x[toIndex] = Temp;
				// The companion rows get the same swap, keeping each position's four values
				// together.
				interchange(i, toIndex);
			} else {
				if ((x[i] == 0.0f)
						&& Double.doubleToLongBits(x[i]) == negZeroBits) {
					x[i] = 0.0f; //Change -0.0 to 0.0
					numNegZeros++;
				}
				i++;
			}
		}

		//Sort
		sort1(x, fromIndex, toIndex - fromIndex);

		// The zeros now form one run; the first numNegZeros of them are turned back into -0.0 so
		// the negatives come first, for example two -0.0 and one 0.0 end as -0.0, -0.0, 0.0.
		if (numNegZeros != 0) {
			// Binary search locates an index of 0.0,
			// then the run of zeros is walked back to its start
			int zeroEnd = binarySearch(x, 0.0f, fromIndex, toIndex - 1);

			// step back to just before the first 0.0
			while ((--zeroEnd >= 0) && x[zeroEnd] == 0.0) {
			}

			//The first numNegZeros zeros are changed back to -0.0
			for (int i = 0; i < numNegZeros; i++) {
				zeroEnd++;
				x[zeroEnd] = -0.0f;
			}
		}

	}

	/**
	 * Sorts the specified sub-array of floats into ascending order.
	 */
	private  void sort1(float x[],  int off, int len) {
		// Insertion sort on smallest arrays
		if (len < 7) {

			// Ranges shorter than 7 use insertion sort, where partitioning costs more than it
			// saves.
			for (int i = off; i < len + off; i++) {
				for (int j = i; j > off && x[j - 1] > x[j]; j--) {
					swap(x, j, j - 1);
				}

			}
			return;
		}

		// Choose a partition element, v
		int m = off + (len >> 1); // Small arrays, middle element
		// Pivot choice: length 7 uses the middle, 8 to 40 the median of first, middle and last,
		// above 40 a median of three medians spaced len/8 apart.
		if (len > 7) {
			int l = off;
			int n = off + len - 1;
			if (len > 40) { // Big arrays, pseudomedian of 9
				int s = len / 8;
				l = med3(x, l, l + s, l + 2 * s);
				m = med3(x, m - s, m, m + s);
				n = med3(x, n - 2 * s, n - s, n);
			}
			m = med3(x, l, m, n); // Mid-size, med of 3
		}
		float v = x[m];

		// Establish Invariant: v* (<v)* (>v)* v*
		int a = off, b = a, c = off + len - 1, d = c;
		// Values equal to the pivot collect at both ends (a and d), smaller ones in b's region and
		// larger ones in c's region, giving three-way partitioning that handles many duplicates.
		while (true) {
			while (b <= c && x[b] <= v) {
				if (x[b] == v) {
					swap(x, a++, b);
				}

				b++;
			}
			while (c >= b && x[c] >= v) {
				if (x[c] == v) {
					swap(x, c, d--);
				}

				c--;
			}
			if (b > c) {
				break;
			}
			swap(x, b++, c--);
		}

		// Swap partition elements back to middle
		int s, n = off + len;
		// Moves the equal runs from the ends into the middle, swapping only as many entries as the
		// shorter block requires.
		s = Math.min(a - off, b - a);
		vecswap(x, off, b - s, s);

		s = Math.min(d - c, n - d - 1);
		vecswap(x, b, n - s, s);

		// Recursively sort non-partition-elements
		if ((s = b - a) > 1) {
			sort1(x, off, s);
		}
		if ((s = d - c) > 1) {
			sort1(x, n - s, s);
		}
	}

	/**
	 * Swaps x[a] with x[b] and the same positions in the other signal arrays
	 */
	private  void swap(float x[], int a, int b) {
		float t = x[a];
		x[a] = x[b];
		x[b] = t;
		// Every swap in the sort goes through here so the other rows follow the sorted row.
		interchange(a, b);//referring to the rows other than the sorted one

	}

	/**
	 * Returns the index of the median of the three indexed floats.
	 */
	private  int med3(float x[], int a, int b, int c) {
		return (x[a] < x[b] ? (x[b] < x[c] ? b : x[a] < x[c] ? c : a)
				: (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
	}

	/**
	 * Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)] together with the same
	 * positions in the other signal arrays.
	 */
	private  void vecswap(float x[], int a, int b, int n) {
		for (int i = 0; i < n; i++, a++, b++) {
			swap(x, a, b);
		}
	}

	/**
	 * Searches the specified array of floats for the specified value using
	 * the binary search algorithm.  The range must be sorted prior to making this call.
	 * If it is not sorted, the results are undefined. If the range contains
	 * multiple elements with the specified value, there is no guarantee which
	 * one will be found.
	 *
	 * @param a the array to be searched
	 * @param key the value to be searched for
	 * @param start the index of the first element to search
	 * @param end the index of the last element to search
	 *
	 * @return index of the search key, if it is contained in the array;
	 *                  otherwise, <tt>(-(<i>insertion point</i>) - 1)</tt>.  The
	 *                  <i>insertion point</i> is defined as the point at which the
	 *                  key would be inserted into the array: the index of the first
	 *                  element greater than the key, or end + 1 if all
	 *                  elements in the range are less than the specified key.  Note
	 *                  that this guarantees that the return value will be &gt;= 0 if
	 *                  and only if the key is found.
	 *
	 */
	private static int binarySearch(float[] a, float key, int start, int end) {
		int cmp;
		int low = start;
		int high = end;
		int mid;
		float midVal;
		while (low <= high) {
			// For int indices inside an array, low + high stays within range.
			mid = (low + high) >> 1;
			midVal = a[mid];

			cmp = (midVal < key ? -1 : (midVal > key ? 1 : 0));

			if (cmp < 0) {
				low = mid + 1;
			} // Neither val is NaN, thisVal is smaller
			else if (cmp > 0) {
				high = mid - 1;
			} // Neither val is NaN, thisVal is larger

			else {
				// Equal by comparison but different in bits only happens for 0.0 against -0.0,
				// which picks the side of the search.
				long midBits = Double.doubleToLongBits(midVal);
				long keyBits = Double.doubleToLongBits(key);
				cmp = (midBits == keyBits ? 0 : (midBits < keyBits ? -1 : 1));

				if (cmp == 0)
					return mid;
				// Values are equal, key found

				else if (cmp < 0)
					low = mid + 1;
				// (0.0, -0.0) or (NaN, !NaN)

				else
					high = mid - 1;
				// (-0.0, 0.0) or (!NaN, NaN)

			}
		}
		// A negative result means not found; for example key below every element of start 0 gives
		// -1.
		return -(low + 1);
		//	key not found.
	}

}
