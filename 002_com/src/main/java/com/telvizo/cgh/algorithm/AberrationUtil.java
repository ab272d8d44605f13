/*
 * Computes, for each genomic start position, the fraction of samples whose probe there is deleted
 * (a negative value) or amplified (a positive value). Both overloads merge the samples' probe
 * lists, which are expected to be in ascending start order. Each sample has a cursor in
 * sortedIndex, and -1 marks a sample that has no probes or has used them all. Each round finds the
 * smallest current start across the samples, counts only the samples sitting at that start,
 * advances their cursors, and records one PenetranceData for that start.
 */
package com.telvizo.cgh.algorithm;

import java.util.ArrayList;
import java.util.HashMap;

public class AberrationUtil {

	public static HashMap getPenetrationPercentage(
			CHRAberrationData[] chrAberrationData, boolean considerFilterFlag) {
		HashMap penPercentMap = new HashMap();

		int samCount = chrAberrationData.length;

		// Every cursor starts at 0; a sample with no probes is set to -1 so that the min search
		// skips it from the start.
		int[] sortedIndex = new int[samCount];
		ArrayList al = new ArrayList();
		for (int i = 0; i < samCount; i++) {
			ArrayList probeAberrationDataList = chrAberrationData[i]
			                                                      .getProbeAberrationData();
			ProbeAberrationData[] probeAberrationData = new ProbeAberrationData[probeAberrationDataList.size()];
			for (int j = 0; j < probeAberrationData.length; j++) {
				probeAberrationData[j] = (ProbeAberrationData) probeAberrationDataList
				.get(j);

			}
			al.add(probeAberrationData);
			if (probeAberrationData.length == 0) {
				sortedIndex[i] = -1;
			}
		}

		Object[] aberrationData = al.toArray();

		int tempIndex = getArrayIndexForMinStartPos(sortedIndex, aberrationData);

		while (tempIndex >= 0) {

			int minStartPos = (int) ((ProbeAberrationData[]) aberrationData[tempIndex])[sortedIndex[tempIndex]]
			                                                                            .getStartPos();

			int amplifyCount = 0;
			int deleteCount = 0;

			// The denominator begins at the sample count and drops for each exhausted sample and
			// each sample whose current probe starts elsewhere. Example: with 4 samples, one
			// exhausted, one at a later start, and two at minStartPos with one of them negative,
			// the deletion fraction is 1/2 = 0.5.
			int totalCount = samCount;

			for (int i = 0; i < samCount; i++) {
				if (sortedIndex[i] < 0) {
					totalCount--;
				} else {
					ProbeAberrationData probeInfo[] = (ProbeAberrationData[]) aberrationData[i];
					if (minStartPos == probeInfo[sortedIndex[i]]
					                             .getStartPos()) {
						// When considerFilterFlag is true, every matching probe is counted; when
						// it is false, only probes whose filter flag is set are counted. A value
						// of exactly 0 adds to neither count but still stays in the denominator.
						if (considerFilterFlag
								|| (!considerFilterFlag && probeInfo[sortedIndex[i]]
								                                     .isFilterFlag())) {
							if (probeInfo[sortedIndex[i]]
							              .getAberrationResult() < 0) {
								deleteCount++;
							} else if (probeInfo[sortedIndex[i]]
							                     .getAberrationResult() > 0) {
								amplifyCount++;
							}
						}

						// Only the cursors that matched move forward; a sample whose probe starts
						// later keeps its cursor for a later round.
						sortedIndex[i]++;
						if (sortedIndex[i] >= probeInfo.length) {
							sortedIndex[i] = -1;
						}
					} else {
						totalCount--;
					}

				}
			}

			PenetranceData pData = new PenetranceData();
			pData.startPos = minStartPos;
			if (totalCount > 0) {
				pData.delPenetrancePercent = (float) deleteCount
				/ (float) totalCount;
				pData.amplPenetrancePercent = (float) amplifyCount
				/ (float) totalCount;
			} else {
				pData.delPenetrancePercent = 0;
				pData.amplPenetrancePercent = 0;
			}

			// Keys are start positions boxed as Long. If one sample has two probes with the same
			// start, a second round produces the same key and put replaces the first entry.
			penPercentMap.put((long) minStartPos, pData);
			tempIndex = getArrayIndexForMinStartPos(sortedIndex, aberrationData);
		}

		return penPercentMap;
	}

	/**
	 * Returns the sample whose current probe has the smallest start, or -1 when every cursor is
	 * exhausted, which ends the main loop. Because the comparison is a strict <, ties go to the
	 * lowest sample index.
	 */
	private static int getArrayIndexForMinStartPos(int[] sortedIndex,
			Object[] aberrationData) {
		int minIndex = -1;
		long minStartPos = Long.MAX_VALUE;

		for (int i = 0; i < sortedIndex.length; i++) {
			if (sortedIndex[i] >= 0) {
				ProbeAberrationData probeInfo[] = (ProbeAberrationData[]) aberrationData[i];
				if (probeInfo[sortedIndex[i]].getStartPos() < minStartPos) {
					minIndex = i;
					minStartPos = probeInfo[sortedIndex[i]].getStartPos();
				}

			}

		}

		return minIndex;
	}

	/**
	 * This is the same search over plain start arrays, used by the list-returning overload.
	 */
	private static int getArrayIndexForMinStartPos(int[] sortedIndex,
			int[][] probeStartPos) {
		int minIndex = -1;
		int minStartPos = Integer.MAX_VALUE;

		for (int i = 0; i < sortedIndex.length; i++) {
			if (sortedIndex[i] >= 0) {

				if (probeStartPos[i][sortedIndex[i]] < minStartPos) {
					minIndex = i;
					minStartPos = probeStartPos[i][sortedIndex[i]];
				}

			}

		}

		return minIndex;
	}

	/**
	 * Returns one PenetranceData per merged start, in ascending start order. The stop position,
	 * probe name and description are all taken from the sample that supplied the minimum start.
	 */
	public static ArrayList<PenetranceData> getPenetrationPercentage(String chr,
			ArrayList[] probeIds,int[][] probeStartPos,int[][]  probeStopPos,
			ArrayList[] probeDesc,float[][] aberrationData,boolean[][] flagData,boolean considerFilterFlag) {
		ArrayList<PenetranceData> penDataList = new ArrayList<PenetranceData>();

		int samCount = probeStartPos.length;
		int[] sortedIndex = new int[samCount];

		for (int i = 0; i < sortedIndex.length; i++) {
			// A null or empty start array marks its sample as exhausted before merging, so that
			// sample is never indexed.
			if (probeStartPos[i] == null || probeStartPos[i].length <= 0) {
				sortedIndex[i] = -1;
			}
		}

		int tempIndex = getArrayIndexForMinStartPos(sortedIndex, probeStartPos);

		while (tempIndex >= 0) {
			int minStartPos = probeStartPos[tempIndex][sortedIndex[tempIndex]];
			int minStopPos = probeStopPos[tempIndex][sortedIndex[tempIndex]];

			String currentProbeId = null;
			// If the sample's id list is shorter than the cursor, a label is built instead: chr
			// "3", start 1000 and stop 1060 give "3:1000-1060".
			if (probeIds[tempIndex].size()>sortedIndex[tempIndex]) {
				currentProbeId = (String) probeIds[tempIndex].get(sortedIndex[tempIndex]);
			} else {
				currentProbeId = chr + ":" + minStartPos + "-" + minStopPos;
			}

			String currentProbeDesc = null;
			if (probeDesc[tempIndex].size()>sortedIndex[tempIndex]) {
				currentProbeDesc = (String) probeDesc[tempIndex].get(sortedIndex[tempIndex]);
			} else {
				currentProbeDesc = chr + ":" + minStartPos + "-" + minStopPos;
			}

			int amplifyCount = 0;
			int deleteCount = 0;
			int totalCount = samCount;

			for (int i = 0; i < samCount; i++) {
				if (sortedIndex[i] < 0) {
					totalCount--;
				} else {
					if (minStartPos == probeStartPos[i][sortedIndex[i]] ) {
						if (considerFilterFlag
								|| (!considerFilterFlag && flagData[i][sortedIndex[i]] )) {
							if (aberrationData[i][sortedIndex[i]] < 0) {
								deleteCount++;
							} else if (aberrationData[i][sortedIndex[i]] > 0) {
								amplifyCount++;
							}
						}

						sortedIndex[i]++;
						if (sortedIndex[i] >= probeStartPos[i].length) {
							sortedIndex[i] = -1;
						}

					} else {
						totalCount--;
					}

				}
			}

			PenetranceData pData = new PenetranceData();
			pData.startPos = minStartPos;
			pData.stopPos = minStopPos;
			pData.probeName = currentProbeId;
			pData.desc = currentProbeDesc;
			if (totalCount > 0) {
				pData.delPenetrancePercent = (float) deleteCount
				/ (float) totalCount;
				pData.amplPenetrancePercent = (float) amplifyCount
				/ (float) totalCount;
			} else {
				pData.delPenetrancePercent = 0;
				pData.amplPenetrancePercent = 0;
			}

			penDataList.add(pData);

			tempIndex = getArrayIndexForMinStartPos(sortedIndex, probeStartPos);
		}

		return penDataList;
	}

}
