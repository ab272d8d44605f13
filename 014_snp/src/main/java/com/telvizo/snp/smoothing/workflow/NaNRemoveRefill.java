package com.telvizo.snp.smoothing.workflow;

import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * <pre> 
 * This class provides method to remove, refill and save NaN values of a probe set
 * with/without fixed order.
 * 
 * Removing NaN values of a probe set with fixed order will remain same as that of
 * the original probe list. If the given NaN values are removed using the method 
 * removeNaNPositions, then it could be restored only using refillNaNAtPositions
 * function of this class.
 *
 * File Name    : NaNRemoveRefill.java
 *
 * </pre>
 */
public class NaNRemoveRefill {

	/**
	 * Maps a trimmed probe-set key to the values removed by removeNaNPositions. It is per
	 * instance, so removing and refilling must use the same object.
	 */
	private HashMap<String, ArrayList<Float>> map = null;

	/**
	 * Constructor for NaNRemoveRefill. Initializes the HashMap that holds the values of
	 * removed NaNs for re-filling at future point of time.
	 */
	public NaNRemoveRefill() {
		map = new HashMap<String, ArrayList<Float>>();
	}

	/**
	 * Utility for remove NaN values from given float[].
	 * 
	 * @param data
	 *            {@link float[]}
	 * 
	 * @return float[] after removing NaN values if present or passed data.
	 */
	public static float[] onlyRemoveNaNs(float[] data) {
		// NaNs are skipped and the order of the other values is kept. A null input gives an empty
		// array, not null.
		ArrayList<Float> alData = new ArrayList<Float>();
		if(data != null) {
			for (int index = 0; index < data.length; index++) {
				if (!Float.isNaN(data[index])) {
					alData.add(data[index]);
				}
			}
		}
		return CGHUtil.arrayListToFloatArray(alData);
	}

	/**
	 * <pre>    
	 * Utility for getting the size of NaN values in given float[].
	 * 
	 * @param data
	 *            {@link float[]}
	 * 
	 * @return int
	 */
	public static int nanProbeSize(float[] data) {
		// A null array counts as zero NaNs.
		int nanSize = 0;
		if(data != null) {
			for (int index = 0; index < data.length; index++) {
				if (Float.isNaN(data[index])) {
					nanSize++;
				}
			}
		}
		return nanSize;
	}

	/**
	 * <pre> 
	 * Utility for getting the positions of NaN values in given data.
	 * 
	 * @param data
	 *            {@link float[]}
	 * 
	 * @return ArrayList<Integer>
	 */
	public ArrayList<Integer> obtainNaNPositions(float[] data) {
		// Indices are added in increasing order, so this list can be passed directly to the
		// binary-search-based remove and refill methods.
		ArrayList<Integer> arrList = new ArrayList<Integer>();
		if(data != null) {
	
			for (int index = 0; index < data.length; index++) {
				if (Float.isNaN(data[index])) {
					arrList.add(index);
				}
			}
		}
		return arrList;
	}

	/**
	 * Utility for inserting NaN values at given positions of an data. Saved NaN
	 * values of that specific probe set (e.g. 1_GA) is used for re-filling back
	 * the removed data.
	 * 
	 * @param data
	 *            {@link float[]}
	 * 
	 * @param positions
	 *            {@link ArrayList<Integer>}
	 * 
	 * @param strKey
	 * 
	 * @return float[]
	 */
	public float[] refillNaNAtPositions(float[] data,
			ArrayList<Integer> positions, String strKey) {
		
		if(data == null) return null;
		
		// With no positions the same array instance is returned, not a copy.
		float[] dataWithNaN = data;

		if (positions != null && positions.size() > 0) {
			// Example: data [a,b] with positions [1,3] gives a length-4 array [a,NaN,b,NaN].
			dataWithNaN = new float[data.length + positions.size()];

			int dataPos = 0;
			int nanPos = 0;
			ArrayList<Float> keepnans = null;

			if (strKey != null && strKey.trim().length() > 0) {
				// This key must equal the trimmed key given to removeNaNPositions so that the
				// original values come back. A blank or null key gives plain NaN refill.
				keepnans = map.get(strKey.trim());
			}

			for (int index = 0; index < dataWithNaN.length; index++) {
				// Membership is tested with a binary search, so positions must be sorted ascending
				// and hold unique indices, otherwise slots are missed or misplaced. The output
				// length is data.length plus positions.size(), so every position must be below
				// that length or data runs out early and throws.
				if (Collections.binarySearch(positions, index) >= 0) {
					// Saved values are used in order, one per slot. When the key was never saved,
					// or fewer values were saved than there are positions, the remaining slots get
					// NaN.
					if (keepnans != null && keepnans.size() > nanPos) {
						dataWithNaN[index] = keepnans.get(nanPos);
						nanPos++;
					} else {
						dataWithNaN[index] = Float.NaN;
					}
				} else {
					dataWithNaN[index] = data[dataPos];
					dataPos++;
				}
			}
		}

		return dataWithNaN;
	}

	/**
	 * Utility for inserting NaN values at given positions of an data.
	 * 
	 * @param data
	 *            <int[]>
	 * 
	 * @param positions
	 *            {@link ArrayList<int>}
	 * 
	 * @return int[]
	 */
	public int[] refillNaNAtPositions(int[] data, ArrayList<Integer> positions) {

		if(data == null) return null;

		int[] dataWithNaN = data;

		if (positions != null && positions.size() > 0) {
			dataWithNaN = new int[data.length + positions.size()];

			int dataPos = 0;
			int nanPos = 0;
			ArrayList<Integer> keepnans = null;

			for (int index = 0; index < dataWithNaN.length; index++) {
				// positions must be sorted ascending for the binary search, the same rule as the
				// float overload.
				if (Collections.binarySearch(positions, index) >= 0) {
					// keepnans is always null here, so every slot in positions gets
					// Integer.MAX_VALUE as the int marker in place of NaN.
					if (keepnans != null && keepnans.size() > nanPos) {
						dataWithNaN[index] = keepnans.get(nanPos);
						nanPos++;
					} else {
						dataWithNaN[index] = Integer.MAX_VALUE;
					}
				} else {
					dataWithNaN[index] = data[dataPos];
					dataPos++;
				}
			}
		}

		return dataWithNaN;
	}

	/**
	 * Utility for removing NaN values at given positions of an data. NaN values
	 * are stored in HashMap for future re-filling back. However, this support
	 * is to be used carefully since memory overhead would be critical.
	 * 
	 * @param data
	 *            {@link float[]}
	 * 
	 * @param positions
	 *            {@link ArrayList<Integer>}
	 * 
	 * @param saveRemovedValues
	 *            {@link boolean}
	 * 
	 * @param strKey
	 * 
	 * @return float[]
	 */
	public float[] removeNaNPositions(float[] data,
			ArrayList<Integer> positions, boolean saveRemovedValues,
			String strKey) {

		if(data == null) return null;

		float[] dataWithoutNaN = data;

		if (positions != null && positions.size() > 0) {
			ArrayList<Float> removeNans = null;
			ArrayList<Float> alList = new ArrayList<Float>();

			if (saveRemovedValues && strKey != null
					&& strKey.trim().length() > 0) {
				removeNans = new ArrayList<Float>();
			}

			for (int index = 0; index < data.length; index++) {
				// Binary search requires positions sorted ascending. Indices at or beyond
				// data.length are ignored, and duplicate indices are dropped only once.
				if (Collections.binarySearch(positions, index) >= 0) {
					if (saveRemovedValues && removeNans != null) {
						// The actual values at the positions are stored, NaN or not, in index
						// order, which is the order refillNaNAtPositions reads them back.
						removeNans.add(data[index]);
					}
					continue;
				} else {
					alList.add(data[index]);
				}
			}

			// A save under a key that is already stored replaces the earlier list. Entries are
			// never removed, so memory grows with each distinct key.
			if (saveRemovedValues && removeNans != null) {
				map.put(strKey.trim(), removeNans);
			}
			dataWithoutNaN = new float[alList.size()];
			for (int index = 0; index < alList.size(); index++) {
				dataWithoutNaN[index] = alList.get(index);
			}
		}

		return dataWithoutNaN;
	}

	/**
	 * Utility for removing NaN values at given positions of an data.
	 * 
	 * @param data
	 *            {@link int[]}
	 * 
	 * @param positions
	 *            {@link ArrayList<Integer>}
	 * 
	 * @return int[]
	 */
	public int[] removeNaNPositions(int[] data, ArrayList<Integer> positions) {

		if(data == null) return null;
		
		int[] dataWithoutNaN = data;

		if (positions != null && positions.size() > 0) {
			ArrayList<Integer> alList = new ArrayList<Integer>();

			for (int index = 0; index < data.length; index++) {
				// positions must be sorted ascending. Without positions the input array itself is
				// returned.
				if (Collections.binarySearch(positions, index) >= 0) {
					continue;
				} else {
					alList.add(data[index]);
				}
			}

			dataWithoutNaN = new int[alList.size()];

			for (int index = 0; index < alList.size(); index++) {
				dataWithoutNaN[index] = alList.get(index);
			}
		}

		return dataWithoutNaN;
	}

	/**
	 * Utility for removing NaN values at given positions of an data.
	 * 
	 * @param data
	 *            {@link ArrayList}
	 * 
	 * @param positions
	 *            {@link ArrayList<Integer>}
	 * 
	 * @return ArrayList
	 */
	public ArrayList removeNaNPositions(ArrayList data,
			ArrayList<Integer> positions) {

		if (data == null) return null;
		
		ArrayList dataWithoutNaN = data;

		if (positions != null && positions.size() > 0) {
			ArrayList alList = new ArrayList();

			for (int index = 0; index < data.size(); index++) {
				// The result is a new list when positions is non-empty, otherwise the same list
				// that was passed in.
				if (Collections.binarySearch(positions, index) >= 0) {
					continue;
				} else {
					alList.add(data.get(index));
				}
			}

			dataWithoutNaN = alList;
		}

		return dataWithoutNaN;
	}
}
