/*
 * Presents several microarray wrappers as one array and keeps a CombinedSNPMicroArray filled in
 * step with them, since each member added also has its SNP array added to that object. Genotype
 * reference queries are answered by the first member only. The CGH plus SNP data and the green and
 * red signals are gathered from every member and folded in turn through the parent's combineData
 * and getMeanValues. getOrderSnpData reads a column from the combined SNP array, flattens it into
 * a list and reduces it to one value per unique SNP ID using the design's unique SNP ID map.
 * getDataWithDoublyCutOptions then filters that list by the design's doubly cut indexes.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class CombinedMicroArrayWrapper extends CombinedMicroArray
		implements
			IMicroArrayWrapper {

	/**
	 * Holds the SNP array of each member, in member order, because members are cast to
	 * MicroArrayWrapper when added here. getSnpArray, clearCache, flush and getOrderSnpData all
	 * use it, and both constructors set it to a non-null object.
	 */
	protected CombinedSNPMicroArray combinedSNPMicroArray = null;

	private static Logger objLogger = Logger
			.getLogger(CombinedMicroArrayWrapper.class.getName());

	/**
	 * Each element must be a MicroArrayInfo whose array is a MicroArrayWrapper, or the cast throws
	 * ClassCastException. Each array is added to this object's own list and its SNP array to
	 * combinedSNPMicroArray.
	 */
	public CombinedMicroArrayWrapper(ArrayList toBeCombinedMicroArrayInfo) {

		ArrayList tobeCombinedSnpArrays = new ArrayList();
		MicroArrayWrapper mar = null;
		MicroArrayInfo mai = null;
		IMicroArray snpArray = null;
		for (int i = 0; i < toBeCombinedMicroArrayInfo.size(); i++) {
			mar = (MicroArrayWrapper) ((MicroArrayInfo) toBeCombinedMicroArrayInfo
					.get(i)).getArray();
			snpArray = mar.getSnpArray();
			mai = new MicroArrayInfo();
			mai.setArray(snpArray);
			tobeCombinedSnpArrays.add(mai);
			// the SNP array is not built yet, so the list and counts are filled by the parent's add
			super.addMicroArrayInfo((MicroArrayInfo) toBeCombinedMicroArrayInfo.get(i));
		}
		combinedSNPMicroArray = new CombinedSNPMicroArray(
				tobeCombinedSnpArrays);

	}

	/**
	 * Starts with an empty SNP array so that addMicroArrayInfo has an object to append each
	 * member's SNP array to as members are added one by one.
	 */
	public CombinedMicroArrayWrapper() {
		combinedSNPMicroArray = new CombinedSNPMicroArray();
	}

	/**
	 * Clears the parent's cache and then the combined SNP array's, so both views drop cached data
	 * together; flush below follows the same order.
	 */
	public void clearCache() {
		super.clearCache();
		combinedSNPMicroArray.clearCache();
	}

	public void flush() {
		super.flush();
		combinedSNPMicroArray.flush();
	}

	/**
	 * The first member stands for the whole set, and a null or empty member list gives null. The
	 * genotype reference getters below follow the same rule, and the boolean ones give false.
	 */
	public String getGenotypeReferenceName() {
		String genoRefName = null;
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			genoRefName = microArrayInfoList.get(0)
					.getArray().getGenotypeReferenceName();
		return genoRefName;
	}

	public GenotypeReference getGenotypeReferenceSetInGreenSample() {
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			return microArrayInfoList.get(0).getArray()
					.getGenotypeReferenceSetInGreenSample();
		return null;
	}

	public GenotypeReference getGenotypeReferenceSetInRedSample() {
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			return microArrayInfoList.get(0).getArray()
					.getGenotypeReferenceSetInRedSample();
		return null;
	}

	public boolean isGenotypeReferenceSetInGreenSample() {
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			return microArrayInfoList.get(0).getArray()
					.isGenotypeReferenceSetInGreenSample();
		return false;
	}

	public boolean isGenotypeReferenceSetInRedSample() {
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			return microArrayInfoList.get(0).getArray()
					.isGenotypeReferenceSetInRedSample();
		return false;
	}

	public GenotypeReference getGenotypeReference() {
		GenotypeReference gr = null;
		if (microArrayInfoList != null && microArrayInfoList.size() > 0)
			gr = (microArrayInfoList
					.get(0)).getArray().getGenotypeReference();
		return gr;
	}

	/**
	 * Overrides the parent's add so that the new member's SNP array is also appended to
	 * combinedSNPMicroArray. A null argument is ignored, and an array that is not a
	 * MicroArrayWrapper throws ClassCastException. cghVersion comes from the first member added. A
	 * Polarity attribute of -1 counts the array as flipped and any other value counts it as
	 * normal; the attribute must be an Integer.
	 */
	public void addMicroArrayInfo(MicroArrayInfo mai) {
		if (mai != null) {
			microArrayInfoList.add(mai);
			IMicroArray snpArray = ((MicroArrayWrapper) mai.getArray())
					.getSnpArray();
			MicroArrayInfo mainfo = new MicroArrayInfo();
			mainfo.setArray(snpArray);
			combinedSNPMicroArray.addMicroArrayInfo(mainfo);
			if (cghVersion == null) {
				cghVersion = mai.getArray().getCghVersion();
			}
			if (((Integer) (mai.getArray().getAttribute(
					"Polarity", 1))).intValue() == -1) {
				flippedArrayCount++;
			} else {
				normalArrayCount++;
			}
		}
	}

	public IMicroArray getSnpArray() {
		return combinedSNPMicroArray;
	}

	public void setSnpArray(IMicroArray microArray) {
		// The argument must be a CombinedSNPMicroArray, or the cast throws ClassCastException.
		combinedSNPMicroArray = (CombinedSNPMicroArray) microArray;
	}

	/**
	 * The first member's list is taken as it is, and each later member's list is folded in with
	 * combineData, in member order. With no members the result is null, and exceptions from a
	 * member are not caught here.
	 */
	public ArrayList getData_CGHnSNP(String columnName, String chr) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getData_CGHnSNP"));
		ArrayList result = null;
		for (int j = 0; j < microArrayInfoList.size(); j++) {
			ArrayList tmpResultList = ((MicroArrayWrapper) (microArrayInfoList
					.get(j)).getArray()).getData_CGHnSNP(columnName, chr);
			if (result == null)
				result = tmpResultList;
			else
				result = combineData(result, tmpResultList);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getData_CGHnSNP"));
		return result;
	}

	/**
	 * Calls getData_CGHnSNP once per chromosome, so the result has one entry per element of
	 * chromosomes, in the same order. Any exception, whether from one chromosome or from a null
	 * array, is logged and makes the whole call return null.
	 */
	public ArrayList[] getData_CGHnSNP_ForFewChromosomes(String columnName,
			String[] chromosomes) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getData_CGHnSNP_ForFewChromosomes"));
		try {
			ArrayList[] toReturn = new ArrayList[chromosomes.length];

			for (int i = 0; i < chromosomes.length; i++) {
				toReturn[i] = getData_CGHnSNP(columnName, chromosomes[i]);
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131,
					"getData_CGHnSNP_ForFewChromosomes"));
			return toReturn;
		} catch (Exception ex) {
			CGHException cghException = new CGHException(1000, ex);
			objLogger.error(cghException.toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131,
					"getData_CGHnSNP_ForFewChromosomes"));
			return null;
		}
	}

	/**
	 * The first member's readings start the result, and each later member's readings are passed
	 * with the running result to getMeanValues. With no members the result is null; the red signal
	 * method below works the same way.
	 */
	public float[] get_CGHnSNP_GreenSignalValue(String chr, int indexChrOrPos,
			int propertyIndex, boolean isUnique, boolean useCopyVersion)
			throws CGHException, IncompleteImportException {

		float[] floatReadings = null;
		for (int j = 0; j < microArrayInfoList.size(); j++) {

			float[] tmpGreenReadingFloat = ((MicroArrayWrapper) (microArrayInfoList
					.get(j)).getArray()).get_CGHnSNP_GreenSignalValue(chr,
					indexChrOrPos, propertyIndex, isUnique, useCopyVersion);
			if (floatReadings == null)
				floatReadings = tmpGreenReadingFloat;
			else
				floatReadings = getMeanValues(tmpGreenReadingFloat,
						floatReadings);
		}

		return floatReadings;

	}

	public float[] get_CGHnSNP_RedSignalValue(String chr, int indexChrOrPos,
			int propertyIndex, boolean isUnique, boolean useCopyVersion)
			throws CGHException, IncompleteImportException {

		float[] floatReadings = null;
		for (int j = 0; j < microArrayInfoList.size(); j++) {

			float[] tmpRedReadingFloat = ((MicroArrayWrapper) (microArrayInfoList
					.get(j)).getArray()).get_CGHnSNP_RedSignalValue(chr,
					indexChrOrPos, propertyIndex, isUnique, useCopyVersion);
			if (floatReadings == null)
				floatReadings = tmpRedReadingFloat;
			else
				floatReadings = getMeanValues(tmpRedReadingFloat, floatReadings);
		}

		return floatReadings;

	}

	/**
	 * Fetches the per-unique-SNP list from getOrderSnpData and, for option 1 or 2, filters it by
	 * the positions that the design, which must be an IDesignWrapper, reports as doubly cut.
	 * Example: four values with doubly cut indexes 1 and 3 give items 0 and 2 for option 1, and
	 * items 1 and 3 for option 2. Any other option, or a null list, returns the list unfiltered.
	 */
	public ArrayList getDataWithDoublyCutOptions(String columnName,
			final String chromosome, GenotypeReference genoRef, int doublyCutOption) {
		ArrayList result = getOrderSnpData(columnName, chromosome);

		// 1: keep probes that are not doubly cut, 2: keep only doubly cut probes
		if (result != null && (doublyCutOption == 1 || doublyCutOption == 2)) {

			ArrayList doublyCutIndex = ((IDesignWrapper) getDesign())
					.getDoublyCutIndexForDesign(genoRef, chromosome);

			ArrayList newResult = new ArrayList();

			if (doublyCutOption == 1) {
				for (int i = 0; i < result.size(); i++) {
					// indexOf scans the whole index list for each position, so the cost grows with
					// the product of both list sizes.
					if (doublyCutIndex.indexOf(new Integer(i)) == -1) {
						newResult.add(result.get(i));
					}
				}

			} else if (doublyCutOption == 2)
				for (int i = 0; i < result.size(); i++) {
					if (doublyCutIndex.indexOf(new Integer(i)) != -1) {

						newResult.add(result.get(i));

					}
				}
			return newResult;
		}
		return result;

	}

	/**
	 * A combined array keeps no record normalization of its own, so the data is the same as
	 * getDataWithDoublyCutOptions(columnName, chromosome, genoRef, doublyCutOption).
	 */
	public ArrayList getDataWithDoublyCutOptions(String columnName,
			final String chromosome, GenotypeReference genoRef, int doublyCutOption,
			RecordNormalization normalization) {
		return getDataWithDoublyCutOptions(columnName, chromosome, genoRef, doublyCutOption);
	}

	/**
	 * A combined array keeps no record normalization of its own, so the data is the same as
	 * getOrderSnpData(columnName, chromosome).
	 */
	public ArrayList getOrderSnpData(String columnName, String chromosome,
			RecordNormalization normalization) {
		return getOrderSnpData(columnName, chromosome);
	}

	/**
	 * Green and red signal columns are read through the signal getters, and any other column
	 * through getData. The raw values are listed and then merged per unique SNP ID, with the
	 * LogRatio column going through mergeForUniqueSNPDataLogRatio and every other column through
	 * mergeForUniqueSNPData. A null value or a null unique SNP ID map returns null, and any
	 * exception is logged and also returns null.
	 */
	public ArrayList getOrderSnpData(String columnName, String chromosome) {

		try {
			Object value = null;
			if (columnName
					.equals(combinedSNPMicroArray.getGreenSignalColumnName())) {
				value = combinedSNPMicroArray.getGreenSignalValue(chromosome,
						true, true);
			} else if (columnName
					.equals(combinedSNPMicroArray.getRedSignalColumnName())) {
				value = combinedSNPMicroArray.getRedSignalValue(chromosome,
						true, true);
			} else {
				value = combinedSNPMicroArray.getData(columnName, chromosome);
			}

			if (value == null) {
				return null;
			}
			// Array results are boxed element by element so that both merge methods can index one
			// list; a value of any other type leaves the list empty.
			ArrayList toBeUniquefied = new ArrayList();
			if (value instanceof ArrayList)
				toBeUniquefied.addAll((ArrayList) value);
			else if (value instanceof double[]) {
				double[] d = (double[]) value;
				for (int i = 0; i < d.length; i++) {
					toBeUniquefied.add(new Double(d[i]));
				}
			} else if (value instanceof float[]) {
				float[] f = (float[]) value;
				for (int i = 0; i < f.length; i++) {
					toBeUniquefied.add(new Float(f[i]));
				}
			} else if (value instanceof boolean[]) {
				boolean[] b = (boolean[]) value;
				for (int i = 0; i < b.length; i++) {
					toBeUniquefied.add(new Boolean(b[i]));
				}
			} else if (value instanceof String[]) {
				String[] s = (String[]) value;
				for (int i = 0; i < s.length; i++) {
					toBeUniquefied.add(s[i]);
				}
			}

			// The design must be a DesignWrapper and its map a LinkedHashMap. The map's keys give
			// the output order, and each value lists the positions in toBeUniquefied that share
			// that SNP ID.
			LinkedHashMap uniqueSnpIDMap = (LinkedHashMap) ((DesignWrapper) getDesign())
					.getUniqueSnpIdMap(chromosome);
			ArrayList result = null;
			if (uniqueSnpIDMap != null) {

				if (columnName
						.equals(combinedSNPMicroArray.getGreenSignalColumnName())
						|| columnName
								.equals(combinedSNPMicroArray
										.getRedSignalColumnName())) {
					// Take mean of GreenSignal or RedSignal
					result = mergeForUniqueSNPData(uniqueSnpIDMap,
							toBeUniquefied);
				} else if (columnName.equals("LogRatio")) {
					result = mergeForUniqueSNPDataLogRatio(uniqueSnpIDMap,
							toBeUniquefied);
				} else {
					result = mergeForUniqueSNPData(uniqueSnpIDMap,
							toBeUniquefied);
				}
			}

			return result;
		} catch (Exception ex) {
			CGHException cghException = new CGHException(1000, ex);
			objLogger.error(cghException.toString());
			return null;
		}
	}

	/**
	 * Builds one value per unique SNP ID, in the map's key order. Zero and NaN count as missing: a
	 * missing mean is replaced by the next value, and a missing next value is skipped. Example: 0,
	 * 4, 8, 9 gives 4, then 6, then 7, the mean of 4, 8 and 9.
	 */
	private ArrayList mergeForUniqueSNPData(LinkedHashMap uniqueSnpIDMap,
			ArrayList toBeUniquefied) {

		ArrayList uniqueSnpIDList = new ArrayList(uniqueSnpIDMap.keySet());
		ArrayList toReturnList = new ArrayList();
		for (int j = 0; j < uniqueSnpIDList.size(); j++) {
			String uniqueSnpID = (String) uniqueSnpIDList.get(j);
			ArrayList indexList = (ArrayList) uniqueSnpIDMap.get(uniqueSnpID);
			float meanFloat = 0f;
			double meanDouble = 0d;
			Object cellValue = null;
			int k = 0;
			// dataType records the type of the last value seen: 1 for Float, 2 for Double and 3
			// for anything else. It stays -1 for an empty index list, and then nothing is added,
			// so the output has fewer entries than the key set.
			int dataType = -1;
			for (Iterator it = indexList.iterator(); it.hasNext();) {
				int index = ((Integer) it.next()).intValue();
				Object objValue = toBeUniquefied.get(index);
				if (objValue instanceof Float) {
					dataType = 1;
					float floatValue = ((Float) objValue).floatValue();
					if (k == 0) {
						meanFloat = floatValue;
						k++;
					} else {

						if(Float.isNaN(meanFloat) || meanFloat == 0.0)
						{
							meanFloat = floatValue;
						}
						else if(!Float.isNaN(floatValue) && floatValue != 0.0)
						{						
							meanFloat += (floatValue - meanFloat) / ++k;
						}

					}
				} else if (objValue instanceof Double) {
					dataType = 2;
					double doubleValue = ((Double) objValue).doubleValue();
					if (k == 0) {
						meanDouble = doubleValue;
						k++;
					} else {
						if(Double.isNaN(meanDouble) || meanDouble == 0.0)
						{
							meanDouble = doubleValue;
						}
						else if(!Double.isNaN(doubleValue) && doubleValue != 0.0)
						{
							meanDouble += (doubleValue - meanDouble) / ++k;
						}
					}
				} else {
					// k is raised only by numeric values, so each non-numeric value overwrites
					// cellValue and the last one is kept.
					dataType = 3;
					if (k == 0) {
						cellValue = objValue;
					}
				}
			}
			if (dataType == 1)
				toReturnList.add(new Float(meanFloat));
			else if (dataType == 2)
				toReturnList.add(new Double(meanDouble));
			else if (dataType == 3)
				toReturnList.add(cellValue);
		}
		return toReturnList;
	}
	
	/**
	 * Performs the same merge as mergeForUniqueSNPData, except that after each Float or Double
	 * value a running mean of zero is turned into NaN. Example: for 0 then 5, the first value
	 * gives NaN, and the NaN mean is then replaced by 5; 0 then 0 ends as NaN.
	 */
	private ArrayList mergeForUniqueSNPDataLogRatio(LinkedHashMap uniqueSnpIDMap,
			ArrayList toBeUniquefied) {

		ArrayList uniqueSnpIDList = new ArrayList(uniqueSnpIDMap.keySet());
		ArrayList toReturnList = new ArrayList();
		for (int j = 0; j < uniqueSnpIDList.size(); j++) {
			String uniqueSnpID = (String) uniqueSnpIDList.get(j);
			ArrayList indexList = (ArrayList) uniqueSnpIDMap.get(uniqueSnpID);
			float meanFloat = 0f;
			double meanDouble = 0d;
			Object cellValue = null;
			int k = 0;
			int dataType = -1;
			for (Iterator it = indexList.iterator(); it.hasNext();) {
				int index = ((Integer) it.next()).intValue();
				Object objValue = toBeUniquefied.get(index);
				if (objValue instanceof Float) {
					dataType = 1;
					float floatValue = ((Float) objValue).floatValue();
					if (k == 0) {
						meanFloat = floatValue;
						k++;
					} else {

						if(Float.isNaN(meanFloat) || meanFloat == 0.0)
						{
							meanFloat = floatValue;
						}
						else if(!Float.isNaN(floatValue) && floatValue != 0.0)
						{						
							meanFloat += (floatValue - meanFloat) / ++k;
						}

					}
					
					// The zero test runs after every value, so zero never remains as the mean, and
					// the NaN it becomes is replaced by the next value through the NaN check
					// above.
					if(meanFloat == 0)
					{
						meanFloat = Float.NaN;								
					}
					
				} else if (objValue instanceof Double) {
					dataType = 2;
					double doubleValue = ((Double) objValue).doubleValue();
					if (k == 0) {
						meanDouble = doubleValue;
						k++;
					} else {
						if(Double.isNaN(meanDouble) || meanDouble == 0.0)
						{
							meanDouble = doubleValue;
						}
						else if(!Double.isNaN(doubleValue) && doubleValue != 0.0)
						{
							meanDouble += (doubleValue - meanDouble) / ++k;
						}
					}
					
					if(meanDouble == 0)
					{
						meanDouble = Double.NaN;								
					}
					
				} else {
					dataType = 3;
					if (k == 0) {
						cellValue = objValue;
					}
				}
			}
			if (dataType == 1)
				toReturnList.add(new Float(meanFloat));
			else if (dataType == 2)
				toReturnList.add(new Double(meanDouble));
			else if (dataType == 3)
				toReturnList.add(cellValue);
		}
		return toReturnList;
	
	}

	/**
	 * Float values are first passed through CGHUtil.logifyValue as ratios, while Double values are
	 * used as they are. Each new value is averaged with the running result instead of being
	 * counted, so later values weigh more: 2, 4 and 6 give 3 and then 4.5. Zero and NaN get no
	 * special handling here.
	 */
	private ArrayList logMergeForUniqueSNPData(LinkedHashMap uniqueSnpIDMap,
			ArrayList toBeUniquefied) {

		ArrayList uniqueSnpIDList = new ArrayList(uniqueSnpIDMap.keySet());
		ArrayList toReturnList = new ArrayList();
		for (int j = 0; j < uniqueSnpIDList.size(); j++) {
			String uniqueSnpID = (String) uniqueSnpIDList.get(j);
			ArrayList indexList = (ArrayList) uniqueSnpIDMap.get(uniqueSnpID);
			float meanFloat = 0f;
			double meanDouble = 0d;
			Object cellValue = null;
			int k = 0;
			int dataType = -1;
			for (Iterator it = indexList.iterator(); it.hasNext();) {
				int index = ((Integer) it.next()).intValue();
				Object objValue = toBeUniquefied.get(index);
				if (objValue instanceof Float) {
					dataType = 1;
					float floatValue = ((Float) objValue).floatValue();
					floatValue = CGHUtil.logifyValue(floatValue,
							Util.DATATYPE.ratio);
					if (k == 0) {
						meanFloat = floatValue;
						k++;
					} else {
						meanFloat = (meanFloat + floatValue) / 2;
					}
				} else if (objValue instanceof Double) {
					dataType = 2;
					double doubleValue = ((Double) objValue).doubleValue();
					if (k == 0) {
						meanDouble = doubleValue;
						k++;
					} else {
						meanDouble = (meanDouble + doubleValue) / 2;
					}
				} else {
					dataType = 3;
					if (k == 0) {
						cellValue = objValue;
					}
				}
			}
			if (dataType == 1)
				toReturnList.add(new Float(meanFloat));
			else if (dataType == 2)
				toReturnList.add(new Double(meanDouble));
			else if (dataType == 3)
				toReturnList.add(cellValue);
		}
		return toReturnList;
	}

}
