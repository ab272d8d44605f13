package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.ChromosomeData;
import com.telvizo.labs.cgh.SampleData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * ArrayData helper Methods
 */
public class ArrayDataUtil {
	private static Logger objLogger = Logger.getLogger(ArrayDataUtil.class
			.getName());

	/**
	 * Extracts the arraydata for the selected samples only
	 *
	 * @param ad
	 *            the ArrayData object to be filtered for the selection
	 * @param selArrays
	 *            the IDs of the selected arrays
	 * @return ArrayData object with data filtered for arrays found in selArrays
	 */
	public static ArrayData getArrayDataForSelectedArrays(ArrayData ad,
			String[] selArrays) {
		// The result shares design arrays with ad rather than copying them, and sample column i of
		// the result is the sample named selArrays[i], so the output order follows selArrays, not
		// ad.
		ArrayData filteredAD = new ArrayData();
		try {
			filteredAD.setDesignShallow(ad);
			filteredAD.setSamples(selArrays);
			int numChrs = ad.getNumOfChromosomes();
			for (int i = 0; i < selArrays.length; i++) {
				String arrayID = selArrays[i];
				int aIdx = -1;
				// Linear search per selected name, so the cost is selected count times sample
				// count; with duplicate names in ad the first match wins.
				for (int k = 0; k < ad.getNumOfSamples(); k++) {
					if (ad.getSampleName(k).equals(arrayID)) {
						aIdx = k;
						break;
					}
				}
				// One unknown name discards the whole partial result instead of skipping that
				// sample.
				if (aIdx == -1) {
					objLogger.fatal("" + arrayID
							+ " sample not found in ad and so returning null!");
					return null;
				}
				for (int j = 0; j < numChrs; j++) {
					float[] de = ad.getDataError(j, aIdx);
					// The error array is carried over only when the source sample has one;
					// otherwise only log ratios are set.
					if (de != null) {
						filteredAD.setDataShallow(j, i, ad.getDataLogRatio(j,
								aIdx), de);
					} else {
						filteredAD.setDataShallow(j, i, ad.getDataLogRatio(j,
								aIdx));
					}
				}
			}
		} catch (BadDesignException bde) {
			objLogger.fatal(new CGHException(1001,bde).toString());
			return null;
		}

		return filteredAD;
	}


	/**
	 * Extracts the arraydata for the selected samples only
	 *
	 * @param cghExp cgh exp ArrayData
	 * @param sampleNames names of the selected samples
	 * @return CGHExpData object with data filtered for arrays found in sampleNames
	 */
	public static CGHExpData getArrayDataForSelectedArrays(CGHExpData cghExp,
			String[] sampleNames) {
		ArrayData filteredAD = null;
		ArrayData filteredExpAD = null;
		if (cghExp == null) {
			return null;
		}
		try {
			// A part that is null or has no samples is left unset in the returned CGHExpData
			// rather than replaced by an empty ArrayData.
			if ((cghExp.cghArrayData != null)
					&& (cghExp.cghArrayData.getNumOfSamples() > 0)) {
				filteredAD = new ArrayData();
				filteredAD.setDesignShallow(cghExp.cghArrayData);
				filteredAD.addSample(cghExp.cghArrayData
						.getSampleData(sampleNames));
			}
			if ((cghExp.expArrayData != null)
					&& (cghExp.expArrayData.getNumOfSamples() > 0)) {
				filteredExpAD = new ArrayData();
				filteredExpAD.setDesignShallow(cghExp.expArrayData);
				filteredExpAD.addSample(cghExp.expArrayData
						.getSampleData(sampleNames));
			}
		} catch (BadDesignException bde) {
			objLogger.fatal(new CGHException(1001,bde).toString());
			return null;
		}
		CGHExpData returnExpData = new CGHExpData();
		if (filteredAD != null) {
			returnExpData.cghArrayData = filteredAD;
		}
		if (filteredExpAD != null) {
			returnExpData.expArrayData = filteredExpAD;
		}
		return returnExpData;
	}
	/**
	 * Returns a single dimension array containing all probes concatenated
	 *
	 * @param ad
	 *            ArrayData object
	 * @param sampleIdx
	 *            index of the sample
	 * @return a single dimension array of floats representing logRatio values
	 *         for every probe in ad
	 * @throws BadDesignException
	 *             if the array is not in a format to return a single dimension
	 *             array
	 */
	public static float[] getDataForSample(ArrayData ad, int sampleIdx)
			throws BadDesignException {
		// Chromosomes are concatenated in index order, so element positions match a genome-wide
		// probe index; for example 3 probes on chromosome 0 and 2 on chromosome 1 give 5 values,
		// the last two from chromosome 1.
		ArrayList arrlist = new ArrayList();
		int numChrs = ad.getNumOfChromosomes();
		for (int i = 0; i < numChrs; i++) {
			float[] logRatios = ad.getDataLogRatio(i, sampleIdx);
			for (int j = 0; j < logRatios.length; j++) {
				arrlist.add(Float.valueOf(logRatios[j]));
			}
		}

		float[] logRatios = new float[arrlist.size()];
		for (int i = 0; i < logRatios.length; i++) {
			logRatios[i] = ((Float) arrlist.get(i)).floatValue();
		}
		return logRatios;
	}
	/**
	 * Returns the single dimension error array containing all probes
	 * concatenated
	 *
	 * @param ad
	 *            the ArrayData
	 * @param sampleIdx
	 *            index of the sample of which the data needs to be obtained
	 * @return single dimension array containing all the probe data
	 * @throws BadDesignException
	 */
	public static float[] getErrorDataForSample(ArrayData ad, int sampleIdx)
			throws BadDesignException {
		ArrayList arrlist = new ArrayList();
		int numChrs = ad.getNumOfChromosomes();
		for (int i = 0; i < numChrs; i++) {
			// Unlike the log ratio path, a sample with no error data reaches probeE.length here,
			// so callers need error data to be present.
			float[] probeE = ad.getDataError(i, sampleIdx);
			for (int j = 0; j < probeE.length; j++) {
				arrlist.add(Float.valueOf(probeE[j]));
			}
		}
		float[] probeE = new float[arrlist.size()];
		for (int i = 0; i < probeE.length; i++) {
			probeE[i] = ((Float) arrlist.get(i)).floatValue();
		}
		return probeE;
	}
	/**
	 * Returns a single dimension array containing all probe values in the
	 * arraydata including values for gaps that are present in the original
	 * array
	 *
	 * @param ad
	 *            ArrayData
	 * @param samIndex
	 *            index of the sample
	 * @param designID
	 *            design vs which the data is to be shown
	 * @param designIDs
	 *            all design IDs
	 * @param sparseMap
	 *            information about position of probes in all the design
	 * @return a single dimension array containing all the values ( with gaps)
	 *         for the specified design
	 * @throws BadDesignException
	 */
	public static float[] getUnSparseDataForSample(ArrayData ad,
			int samIndex, String designID, String[] designIDs,
			ArrayList sparseMap) throws BadDesignException {
		ArrayList arrlist = new ArrayList();
		int numChrs = ad.getNumOfChromosomes();
		for (int i = 0; i < numChrs; i++) {
			float[] logRatios = ad.getDataLogRatio(i, samIndex);
			for (int j = 0; j < logRatios.length; j++) {
				arrlist.add(Float.valueOf(logRatios[j]));
			}
		}
		// Each sparseMap row belongs to one concatenated probe, in the same order, and holds one
		// Integer per entry of designIDs.
		assert (arrlist.size() == sparseMap.size()) : "arraydata size("
				+ arrlist.size() + ") != sparseMap size(" + sparseMap.size()
				+ ")";
		int dmIndex = getDesignIndexInSparseMap(designIDs, designID);
		// An unknown design yields an empty array, not null; the failure is logged inside
		// getDesignIndexInSparseMap.
		if (dmIndex == -1) {
			return new float[0];
		}
		
		// Remove the data which is outside the range.
		// Get the rows in the sparseMap which have -1(do not exist) for this designID
		ArrayList lstRemIdxs = new ArrayList();
		// Row indexes are collected in ascending order, which is why removal below walks
		// backwards: removing from the end first keeps the lower indexes pointing at the same
		// values.
		for (int i = 0; i < sparseMap.size(); i++) {
			Integer[] row = (Integer[]) ((ArrayList) sparseMap
					.get(i)).toArray(new Integer[0]);
			if (row[dmIndex].intValue() == -1)
				lstRemIdxs.add(Integer.valueOf(i));
		}
		// remove the values for those rows in the array data
		for (int i = lstRemIdxs.size() - 1; i >= 0; i--) {			
			if (((Integer) lstRemIdxs.get(i)).intValue() <= arrlist.size())
				arrlist.remove(((Integer) lstRemIdxs.get(i)).intValue());
		}
		
		return floatToPrimitive(arrlist);
	}

	private static float[] floatToPrimitive(ArrayList a) {
		float[] probeE = new float[a.size()];
		for (int i = 0; i < probeE.length; i++) {
			probeE[i] = ((Float) a.get(i)).floatValue();
		}
		return probeE;
	}

	private static int[] intToPrimitive(ArrayList a) {
		int[] m = new int[a.size()];
		for (int i = 0; i < m.length; i++) {
			m[i] = ((Integer) a.get(i)).intValue();
		}
		return m;
	}

	/**
	 * Returns one entry per datakey, in datakeys order, holding per-chromosome arrays ("LogRatio"
	 * as float[][], "Start" as int[][]) with the probes that the chosen design lacks removed;
	 * other keys give null.
	 */
	public static Object[] getUnSparseDataForChr(ArrayData ad,
			String[] datakeys, int sampleIdx, String designID,
			String[] designIDs, ArrayList sparseMap)
			throws BadDesignException {
		int numChrs = ad.getNumOfChromosomes();
		HashMap hm = new HashMap();
		// pos has one more entry than there are chromosomes: pos[i] is the first concatenated
		// index of chromosome i and the last entry is the total, e.g. probe counts 3,2 give pos
		// {0,3,5}.
		int[] pos = new int[ad.getNumOfChromosomes() + 1];

		// determine the starting pos of every chromosome
		pos[0] = 0;
		for (int i = 1; i < pos.length; i++) {
			pos[i] = pos[i - 1] + ad.getNumOfProbes(i - 1);
		}

		for (int k = 0; k < datakeys.length; k++) {
			// get logratio for all the chrs
			if (datakeys[k].equals("LogRatio")) {
				ArrayList arrlist = new ArrayList();

				for (int i = 0; i < numChrs; i++) {
					float[] logRatios = ad.getDataLogRatio(i, sampleIdx);
					for (int j = 0; j < logRatios.length; j++) {
						arrlist.add(Float.valueOf(logRatios[j]));
					}
				}
				assert (arrlist.size() == sparseMap.size()) : "arraydata size("
						+ arrlist.size() + ") != sparseMap size("
						+ sparseMap.size() + ")";
				hm.put("LogRatio", arrlist);
			}// get posn for all the chrs
			else if (datakeys[k].equals("Start")) {
				ArrayList arrlist = new ArrayList();
				for (int i = 0; i < numChrs; i++) {
					int[] m = ad.getProbePositions(i);
					for (int j = 0; j < m.length; j++) {
						arrlist.add(Integer.valueOf(m[j]));
					}
				}
				assert (arrlist.size() == sparseMap.size()) : "arraydata size("
						+ arrlist.size() + ") != sparseMap size("
						+ sparseMap.size() + ")";
				hm.put("Start", arrlist);
			}
		}

		int dmIndex = getDesignIndexInSparseMap(designIDs, designID);
		if (dmIndex == -1) {
			return new Object[0];
		}
		
		// Remove the data which is outside the range.
		// Get the rows in the sparseMap which have -1(do not exist) for this designID
		ArrayList lstRemIdxs = new ArrayList();
		for (int i = 0; i < sparseMap.size(); i++) {
			Integer[] row = (Integer[]) ((ArrayList) sparseMap
					.get(i)).toArray(new Integer[0]);
			if (row[dmIndex].intValue() == -1)
				lstRemIdxs.add(Integer.valueOf(i));
		}
		// pos must shrink only once per removed probe, although every list drops the same rows, so
		// only the first list visited updates it.
		boolean bStartDone = false;
		Collection ini = hm.values();		
		Iterator it = ini.iterator();
		while (it.hasNext()) {
			ArrayList arrlist = (ArrayList) it.next();
			// remove the values for those rows in the array data
			for (int i = lstRemIdxs.size() - 1; i >= 0; i--) {
				if (((Integer) lstRemIdxs.get(i)).intValue() <= arrlist
						.size()) {
					arrlist.remove(((Integer) lstRemIdxs.get(i)).intValue());
					if (!bStartDone)
						updateChrIndexes(pos, (Integer) lstRemIdxs.get(i));
				}
			}
			bStartDone = true;
		}

		// convert all the values into a double dimensional array with every
		// chromosome
		// in an array
		Object[] chrArrays = new Object[datakeys.length];

		for (int k = 0; k < datakeys.length; k++) {
			ArrayList m = (ArrayList) hm.get(datakeys[k]);
			if (m != null) {
				// The value type of the first element chooses int or float output, so an empty
				// list after removal fails here.
				Object first = m.get(0);
				if (first instanceof Integer) {
					chrArrays[k] = breakIntoChr(pos, intToPrimitive(m));
				} else if (first instanceof Float) {
					chrArrays[k] = breakIntoChr(pos, floatToPrimitive(m));
				}
			} else {
				chrArrays[k] = null;
			}
		}
		return chrArrays;
	}

	/**
	 * Splits the flat array at the boundaries in pos; a must hold at least pos[last] values.
	 */
	private static Object breakIntoChr(int[] pos, int[] a) {
		int[][] m = new int[pos.length - 1][];
		int idx = 0;
		for (int i = 0; i < m.length; i++) {
			m[i] = new int[pos[i + 1] - pos[i]];
			for (int j = 0; j < m[i].length; j++) {
				m[i][j] = a[idx++];
			}
		}
		return m;
	}

	private static Object breakIntoChr(int[] pos, float[] a) {
		float[][] m = new float[pos.length - 1][];
		int idx = 0;
		for (int i = 0; i < m.length; i++) {
			m[i] = new float[pos[i + 1] - pos[i]];
			for (int j = 0; j < m[i].length; j++) {
				m[i][j] = a[idx++];
			}
		}
		return m;
	}

	/**
	 * Shifts down by one every boundary above the removed index, so the chromosome holding it
	 * loses one probe; with pos {0,3,5}, removing index 1 gives {0,2,4}.
	 */
	private static void updateChrIndexes(int[] pos, int idx) {
		int j = 0;
		outer: while (j < pos.length) {
			if (pos[j] > idx) {
				for (int k = j; k < pos.length; k++) {
					pos[k]--;
				}
				break outer;
			}
			j++;
		}
	}

	private static int getDesignIndexInSparseMap(String[] designIDs,
			String designID) {
		// get the index of the datadesign in the spreadsheet
		int dmIndex = -1;
		for (int i = 0; i < designIDs.length; i++) {
			if (designID.equals(designIDs[i])) {
				dmIndex = i;
				break;
			}
		}
		if (dmIndex == -1) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010,
					"Cannot resolve design id"));
			return -1;
		}

		return dmIndex;
	}

	/**
	 * ArrayData Comparator.
	 *
	 * @param ad1
	 *            ArrayData to be compared
	 * @param ad2
	 *            ArrayData to compare
	 * @return true if both have the same number of samples
	 */
	public static boolean compareArrayData(ArrayData ad1, ArrayData ad2) {

		// Samples
		if (ad1.getNumOfSamples() != ad2.getNumOfSamples()) {
			objLogger.debug("Mismatch: numOfSamples in arrayData");
			return false;
		}

		return true;
	}

	/*
	 * Builds an ArrayData holding the single sample of the given micro array
	 */
	public static ArrayData createArrayData(
			MicroArray ma) {
		ArrayData arrayData = new ArrayData();
		Design design = ma.getDesign();
		// A failure here, in the design setup below or while loading the log ratios gives null.
		Object unused = null;
		String[] chrNames = null;
		try {
			chrNames = design.getChrNames();
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			return null;
		}
		try {
			// set design
			int number[] = new int[chrNames.length];
			for (int ii = 0; ii < number.length; ii++) {
				ArrayList start = design
						.getUnReplicatedData("Start", chrNames[ii]);
				if (start == null || start.size() == 0)
					number[ii] = 0;
				else
					number[ii] = start.size();
			}
			arrayData.setDesign(number);
			// set sample
			arrayData.setSamples(new String[] { ma.getName() });
			// set probeID and postion for each chromosome
			for (int ii = 0; ii < chrNames.length; ii++) {
				ArrayList chrStarts = design.getUnReplicatedData("Start",
						chrNames[ii]);
				ArrayList chrEnds = design.getUnReplicatedData("Stop",
						chrNames[ii]);
				// The start positions double as probe names; the "chr" + index + ":" + start + "-"
				// + end form is used only for missing entries, and its number is the chromosome
				// index, not its name.
				ArrayList feidsl = chrStarts;
				int startArr[] = new int[0];
				int endArr[] = new int[0];
				String probeName[] = new String[0];

				if (chrStarts != null) {
					startArr = new int[chrStarts.size()];
					endArr = new int[chrEnds.size()];
					probeName = new String[chrStarts.size()];
				}
				objLogger.debug("start size=" + startArr.length + "\tids length="
						+ probeName.length);
				for (int jj = 0; jj < probeName.length; jj++) {
					int st = ((Integer) chrStarts.get(jj)).intValue();
					int end = ((Integer) chrEnds.get(jj)).intValue();
					startArr[jj] = st;
					endArr[jj] = end;

					if (feidsl != null && feidsl.size() > 0) {
						if ((feidsl != null) && (feidsl.size() > jj)
								&& (feidsl.get(jj) != null))
							probeName[jj] = feidsl.get(jj).toString();
						else
							// *Note* : no uid
							probeName[jj] = "chr" + ii + ":" + startArr[jj] + "-"
									+ endArr[jj];
					} else {
						probeName[jj] = "chr" + ii + ":" + startArr[jj] + "-"
								+ endArr[jj];
					}
				}
				arrayData.setProbes(ii, probeName, startArr, endArr);
			}
			// set data for each chromosome in the sample
			try {
				for (int ij = 0; ij < chrNames.length; ij++) {
					float[] lrat = null;
					// A chromosome not in the design keeps no data, which is logged, and does not
					// fail the build.
					if(design.isChrExist(chrNames[ij]))
						lrat = ma.getUnNormalizedLogRatios(chrNames[ij], false,
								false, null);
					if (lrat != null) {
						arrayData.setData(ij, 0, lrat);
					} else {
						objLogger.debug("log ration null for chr=" + chrNames[ij]);
					}
				}
			} catch (Exception e) {
				objLogger.error("Err creating arrayData: " + e.getMessage());
				return null;
			}
		} catch (CGHException ce) {
			objLogger.error("Err creating arrayData: " + ce.getMessage());
			return null;
		} catch (IncompleteImportException iei) {
			objLogger.error("Err creating arrayData: " + iei.getMessage());
			return null;
		} catch (BadDesignException bde) {
			objLogger.error("Err creating arrayData: " + bde.getMessage());
			return null;
		} catch (Exception ex) {
			objLogger.error("Err creating arrayData: " + ex.getMessage());
			return null;
		}

		return arrayData;

	}

	/**
	 * This lightweight method returns an ArrayData built from the results of
	 * the selected arrays
	 *
	 * @param sampleIDs
	 * @param numberChr
	 * @param results
	 * @return
	 * @throws BadDesignException
	 */
	public static ArrayData getLightWeightArrayData(String[] sampleIDs, int numberChr, AbstractResults results)
	throws BadDesignException {
		// Every sample takes its probe counts from sample 0, since the ChromosomeData entries are
		// created only when s is 0.
		final ArrayData arrData = new ArrayData();
		// Num Chromosome.
		arrData.setNumOfChromosomes(numberChr);
		// Num Samples
		arrData.setNumOfSamples(sampleIDs.length);

		// chr data
		ChromosomeData[] chromosomeData = new ChromosomeData[numberChr];
		// samples
		final Result[] selectedArrays = results.getResultForSelectedArrays();
		int unusedIdx = 0;
		arrData.setChrData(chromosomeData);

		SampleData[] sampleData = new SampleData[selectedArrays.length];

		arrData.setSamples(results.getIDForSelectedArrays());
		for (int s = 0; s < sampleData.length; s++) {
			arrData.setSampleName(s, selectedArrays[s].getArrayID());
			int [][] startPos = selectedArrays[s].getDesignInfo().getStartPos();
			ChromosomeData [] chrData = arrData.getChrData();
			for (int i = 0; i < numberChr; i++) {
				// inputValueForChr
				float [] inputData = ((AbstractResult)selectedArrays[s]).getInputValueForChr(i);
				// Only sample 0 creates the ChromosomeData, so later samples must have the same
				// number of probes per chromosome.
				if(s ==0)   // set the chromosome data.
					chromosomeData[i] = new ChromosomeData(inputData.length);
				try {
					chrData[i].setProbePositions(startPos[i]);
					arrData.setData(i, s, inputData, null); // set logRatio data.
				} catch(BadDesignException be) {
					throw be;
				}
			}
		}


		// perform DLRs calc
		arrData.calcDLRS();
		return arrData;
	}

	/**
	 *
	 * @param sampleID
	 * @param arrayData
	 * @return
	 * @throws BadDesignException
	 */
	public static boolean removeSampleData (final String sampleID, final ArrayData arrayData)
	throws BadDesignException {
		boolean removed = false;
		if(null == arrayData || 0 == arrayData.getNumOfSamples()) {
			return false;
		}
		final int numSamples = arrayData.getNumOfSamples();
		// Only the first sample with a matching name is removed.
		for(int i =0; i < numSamples; i++) {
			if(sampleID.equals(arrayData.getSampleName(i))) {
				arrayData.removeSample(i);
				removed = true;
				break;
			}
		}
		return removed;
	}


}
