/*
 * Presents a set of microarrays as one array by sending each data request to every entry of
 * microArrayInfoList and merging the per-array results. Signal values are folded pairwise through
 * getMeanValues, generic data lists through combineData, log ratios through combine, and error
 * arrays through combineProbeError. The polarity counts normalArrayCount and flippedArrayCount are
 * kept by the list constructor or by addMicroArrayInfo. They decide whether log ratios and errors
 * are merged as one pool or as two polarity groups whose results are then joined. Design, CGH
 * version and genotype references are read from the first array in the list.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.Mean;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * This class will allow you to load up combined projects (Ex. Mean Log Ratio of 4 microarrays)
 */
public class CombinedMicroArray extends MicroArrayBase {

	private static Logger objLogger = Logger.getLogger(CombinedMicroArray.class
			.getName());
	/**
	 * Member arrays in insertion order; slot i of every per-array input array built below
	 * corresponds to entry i of this list, and several getters read entry 0, so they need a
	 * non-empty list.
	 */
	protected ArrayList<MicroArrayInfo> microArrayInfoList;
	protected String name;
	
	/**
	 * Number of members whose Polarity attribute is anything but -1, with 1 used when the
	 * attribute is absent; together with flippedArrayCount it must equal the number of polarities
	 * passed to combine and combineProbeError before they split by polarity.
	 */
	protected int normalArrayCount;
	/**
	 * Number of members whose Polarity attribute is exactly -1.
	 */
	protected int flippedArrayCount;
    /**
     * Entry whose key is the attribute name last given to setValue and whose value is that
     * attribute read live from the first member array on each getValue call, not stored here.
     */
    public Map.Entry combiningAttribute = new Map.Entry() {
        String value;

        @Override
        public Object getKey() {
            return value;
        }

        @Override
        public Object getValue() {
        	// An empty or null list, or a CGHException from the lookup, makes the value null
        	// instead of an error.
        	if(microArrayInfoList != null && microArrayInfoList.size() > 0 ) {
        		MicroArrayInfo maInfo = microArrayInfoList.get(0);
        		try {
        			return maInfo.microArray.getAttribute(value);
				} catch (CGHException e) {
					return null;
				}
        	}
        	return null;
        }

        @Override
        public Object setValue(Object value) {
            // A null argument keeps the previous attribute name; the return value is null whatever
            // was set before.
            if (value != null) {
                this.value = value.toString();
            }
            return null;
        }
    };
    /**
     * Default display color
     */	
    private int color = Util.getOverlayColor().getRGB();

	/**
	 * Adopts the caller's list object itself, so later changes made through that reference are
	 * visible here; the counts are computed once now, and a null list leaves both at zero.
	 */
	public CombinedMicroArray(ArrayList paramMicroArrayInfoList) {
		this.microArrayInfoList = paramMicroArrayInfoList;
		this.flippedArrayCount = 0;
		this.normalArrayCount = 0;
		this.countPolarities();
	}
	
	/**
	 * Recounts both totals from zero over the whole list, so its result matches the incremental
	 * counting that addMicroArrayInfo does.
	 */
	private void countPolarities() {
		if (this.microArrayInfoList != null) {
			this.flippedArrayCount = 0;
			this.normalArrayCount = 0;
			
			Iterator<MicroArrayInfo> infoIt = this.microArrayInfoList.iterator();
			while (infoIt.hasNext()) {
				MicroArrayInfo maInfo = infoIt.next();
				// Only an explicit -1 counts as flipped; any other value, including the default of
				// 1 for a missing attribute, counts as normal.
				if (maInfo.getArray().getAttribute("Polarity", 1) == -1) {
					this.flippedArrayCount++;
				} else {
					this.normalArrayCount++;					
				}
			}
		} else {
			this.flippedArrayCount = 0;
			this.normalArrayCount = 0;
		}
	}
	
	/**
	 * Starts empty with zero counts; arrays are then added one at a time through
	 * addMicroArrayInfo, which keeps the counts current.
	 */
	public CombinedMicroArray() {
		this.microArrayInfoList = new ArrayList<MicroArrayInfo>();
		this.flippedArrayCount = 0;
		this.normalArrayCount = 0;		
	}
	
	/**
	 * Appends a member and bumps the matching polarity count by the same rule as countPolarities;
	 * null input is ignored and changes nothing.
	 */
	public void addMicroArrayInfo(MicroArrayInfo maInfo) {
		if (maInfo != null) {
			this.microArrayInfoList.add(maInfo);
			// Only the first added array sets cghVersion; later arrays never overwrite it.
			if (this.cghVersion == null) {
				this.cghVersion = maInfo.getArray().getCghVersion();		
			}
			if (maInfo.getArray().getAttribute("Polarity", 1) == -1) {
				this.flippedArrayCount++;
			} else {
				this.normalArrayCount++;
			}
		}		
	}
	
	public int getNumberOfArrays() {
		return this.microArrayInfoList.size();
	}

	/**
	 * Comes from the first member; on an empty list get(0) throws IndexOutOfBoundsException.
	 */
	public String getDesignIdentifier() {

		return this.microArrayInfoList.get(0).getArray().getDesignIdentifier();
	}

	public String getAttribute(String attributeName)
			throws CGHException {
		return null;
	}

	/**
	 * Pushes the same filter to every member in list order; an exception from one member stops the
	 * loop with earlier members already updated, and true is returned only once all succeed.
	 */
	public boolean setProbeFilterMask(Filter filter) throws CGHException,
			IncompleteImportException {
		
		int arrayCount = this.microArrayInfoList.size();
		MicroArrayInfo maInfo;
		for (int index=0; index<arrayCount; index++) {
			maInfo = this.microArrayInfoList.get(index);
			maInfo.getArray().setProbeFilterMask(filter);			
		}
		
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Merges per-array log ratio arrays probe by probe; values, polarities and error are parallel,
	 * one slot per member. Old CGH versions take Mean's plain combine and ignore the errors.
	 * Otherwise a single-polarity set uses Mean's error-aware combine over all members; a mixed
	 * set is split into normal and flipped groups, each combined alone, and the two group results
	 * are then averaged with equal weight.
	 */
	public float[] combine(Object[] values, int[] polarities, Object[] error ) {
		
		Mean meanAlgorithm = new Mean();
		if (CGHUtil.isOldVersion(this.getCghVersion())) {
			return meanAlgorithm.combine(values);			
		} else {
			// The counts come from the list while polarities come from the caller; when their
			// totals differ, a fatal message is logged and an empty array is returned.
			if (this.normalArrayCount + this.flippedArrayCount == polarities.length) {
				if (this.normalArrayCount == 0 || this.flippedArrayCount == 0 ) {
					return meanAlgorithm.combine(values, error);					
				} else {
					//Seperate the two data sets
					Object[] normalArrayValues = new Object[this.normalArrayCount];
					Object[] flippedArrayValues = new Object[this.flippedArrayCount];
					
					Object[] normalArrayError = new Object[this.normalArrayCount];
					Object[] flippedArrayError = new Object[this.flippedArrayCount];
					int normalCounter = 0;
					int flippedCounter = 0;
					// The group arrays were sized from the stored counts, so the polarities passed
					// in must split the same way; order within each group follows list order.
					for (int index=0; index<polarities.length; index++) {
						if (polarities[index] == -1) {
							flippedArrayValues[flippedCounter] = values[index];
							flippedArrayError[flippedCounter] = error[index];
							flippedCounter++;
						} else {
							normalArrayValues[normalCounter] = values[index];
							normalArrayError[normalCounter] = error[index];
							normalCounter++;
						}
					}
					
					// Each group is reduced to one value per probe, so a group of one array weighs
					// as much as a group of three in the final average.
					float[] combinedLogRatiosForNormalArrays = meanAlgorithm.combine(normalArrayValues, normalArrayError);
					float[] combinedLogRatiosForFlippedArrays = meanAlgorithm.combine(flippedArrayValues, flippedArrayError);
					// Both group results must cover the same probes; differing lengths log a fatal
					// message and give an empty array.
					if (combinedLogRatiosForNormalArrays.length == combinedLogRatiosForFlippedArrays.length) {
						float[] logRatios = new float[combinedLogRatiosForNormalArrays.length];
						
						float num = (float)0.0;
						float validCount = (float)0.0;
						
						for (int index=0; index<logRatios.length; index++) {
							num = (float)0.0;
							validCount = (float)0.0;
							
							// A NaN group result is left out of the average: flipped 0.4 and
							// normal NaN give 0.4, flipped 0.4 and normal 0.2 give 0.3, and two
							// NaNs give NaN.
							if (!Double.isNaN(combinedLogRatiosForFlippedArrays[index])) {
								num = num + combinedLogRatiosForFlippedArrays[index];
								validCount++;
							}

							
							if (!Double.isNaN(combinedLogRatiosForNormalArrays[index])) {
								num = num + combinedLogRatiosForNormalArrays[index];
								validCount++;
							}
							
							if (validCount == 0) {
								logRatios[index] = Float.NaN;								
							} else {
								logRatios[index] = num/validCount;
							}
						}
						return logRatios;
					} else {
						objLogger.fatal("combinedLogRatiosForNormalArrays.length != combinedLogRatiosForFlippedArrays.length");
						return new float[0];
					}
				}
			} else {
				objLogger.fatal("normalArrayCount + flippedArrayCount != polarities.length");
				return new float[0];
			}
		}		
	}

	/**
	 * Returns the live list; entries added to it directly are not counted in the polarity totals
	 * that addMicroArrayInfo keeps.
	 */
	public ArrayList getMicroArrayInfoList() {
		return this.microArrayInfoList;
	}

	/**
	 * Sets the same flag on every member.
	 */
	public void setProbeLevelFilterStatus(boolean status) {
		
		int arrayCount = this.microArrayInfoList.size();
		MicroArrayInfo maInfo;
		for (int index=0; index<arrayCount; index++) {
			maInfo = this.microArrayInfoList.get(index);
			maInfo.getArray().setProbeLevelFilterStatus(status);			
		}
	}

	/**
	 * Reads only the first member, which agrees with the others as long as the flag is changed
	 * through setProbeLevelFilterStatus; an empty list gives false.
	 */
	public boolean getProbeLevelFilterStatus() {

		if (this.microArrayInfoList.size() > 0) {
			return (this.microArrayInfoList.get(0)).getArray().getProbeLevelFilterStatus();
		} else {
			return false;
		}		
	}

	/**
	 * Returns the softMap entry for dataName when present, null for Statistics, and otherwise the
	 * combined per-chromosome lists joined in the design's chromosome order. Any failure, such as
	 * getDesign giving null on an empty list, is logged and a plain new Object is returned instead
	 * of a list, so callers must check the type.
	 */
	public Object getData(String dataName) {

		ArrayList combinedData;
		Object indivData;
		
		indivData = softMap.get(dataName);
		if (indivData != null) {
			return indivData;			
		}
		
		// Statistics are not combined across arrays; null is returned whenever softMap has no
		// entry for them.
		if ("Statistics".equals(dataName)) {
			return null;			
		}
		
		try {
			String[] chricAry = this.getDesign().getChrNames();
			combinedData = new ArrayList();
			
			for (int chrIndex=0; chrIndex<chricAry.length; chrIndex++) {
				// When no member has data for a chromosome, the two-argument getData returns a
				// plain Object, this cast fails and the whole call falls into the catch below.
				combinedData.addAll((ArrayList)this.getData(dataName, chricAry[chrIndex]));
			}
			return combinedData;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return new Object();
	}

	/**
	 * Boxes each member's chromosome data into a list and merges it into a running result through
	 * combineData. Members that return null, or throw an exception, which is then logged, are
	 * skipped; when no member contributes anything, a plain new Object is returned instead of a
	 * list.
	 */
	public Object getData(String dataName, String chrName) {
		
		ArrayList boxedData;
		int maInfoCount = this.microArrayInfoList.size();
		MicroArrayInfo maInfo;
		MicroArray ma;
		Object indivData;
		ArrayList combinedData = null;

		for (int index=0; index<maInfoCount; index++) {
			maInfo = this.microArrayInfoList.get(index);
			// The cast sits outside the try, so a member whose array is not a MicroArray makes
			// this method throw instead of being skipped.
			ma = (MicroArray) maInfo.getArray();
			try {				
				indivData = ma.getData(dataName, chrName);
				if (indivData != null) {
					boxedData = new ArrayList();
					// A list result is copied into a fresh list, so the returned list is never one
					// of a member's own lists; a result of any type not tested here leaves the
					// boxed list empty.
					if (indivData instanceof ArrayList) {
						boxedData.addAll((ArrayList)indivData);
					} else if (indivData instanceof double[]) {
						double[] dataD = (double[])indivData;
						for (int dataIndex=0; dataIndex<dataD.length; dataIndex++) {
							boxedData.add(dataD[dataIndex]);
						}
					} else if (indivData instanceof float[]) {
						float[] dataF = (float[])indivData;
						for (int dataIndex=0; dataIndex<dataF.length; dataIndex++) {
							boxedData.add(dataF[dataIndex]);
						}
					} else if (indivData instanceof boolean[]) {
						boolean[] dataB = (boolean[])indivData;
						for (int dataIndex=0; dataIndex<dataB.length; dataIndex++) {
							boxedData.add(dataB[dataIndex]);
						}
					} else if (indivData instanceof String[]) {
						String[] dataS = (String[])indivData;
						for (int dataIndex=0; dataIndex<dataS.length; dataIndex++) {
							boxedData.add(dataS[dataIndex]);
						}						
					}
					// For boolean or String data combineData returns its first argument, so the
					// first member with data decides the result.
					if (combinedData == null) {
						combinedData = boxedData;
					} else {
						// Averaging is running, not over all members at once: numeric values 1, 3
						// and 5 from three arrays give ((1+3)/2+5)/2 = 3.5, not 3.
						combinedData = combineData(combinedData, boxedData);						
					}
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
		}

		if (combinedData == null) {
			return new Object();			
		}

		return combinedData;
	}
	
	/**
	 * Averages two numeric lists element by element.
	 * 
	 * @param data1
	 * @param data2
	 * @return the averaged values, or data1 if a non-numeric pair is found
	 */
	protected ArrayList combineData(ArrayList data1, ArrayList data2) {
		ArrayList combinedData = new ArrayList();
		Object csData1;
		Object csData2;
		
		// Length comes from data1, so data2 must be at least as long or get throws
		// IndexOutOfBoundsException; any mix of Float and Double is averaged as float, for example
		// 2.0f and 3.0 give 2.5f.
		for (int index=0; index<data1.size(); index++) {
			csData1 = data1.get(index);
			csData2 = data2.get(index);
			if (csData1 instanceof Float && csData2 instanceof Float) {
				combinedData.add((((Float)csData1).floatValue() + ((Float)csData2).floatValue())/2);				
			} else if (csData1 instanceof Double && csData2 instanceof Double) {
				combinedData.add((((Double)csData1).floatValue() + ((Double)csData2).floatValue())/2);				
			} else if (csData1 instanceof Float && csData2 instanceof Double) {
				combinedData.add((((Float)csData1).floatValue() + ((Double)csData2).floatValue())/2);				
			} else if (csData1 instanceof Double && csData2 instanceof Float) {
				combinedData.add((((Double)csData1).floatValue() + ((Float)csData2).floatValue())/2);				
			} else {
				// Pairs averaged before this point are dropped along with the partly filled list;
				// a null element also reaches this branch.
				return data1;				
			}
		}
		
		return combinedData;
	}

	/**
	 * Read from the first member rather than from the cghVersion field set in addMicroArrayInfo;
	 * an empty list makes get(0) throw.
	 */
	public String getCghVersion() {
		return microArrayInfoList.get(0).getArray().getCghVersion();
	}

	public void setCghVersion(String version) {
	
	}	
	
	/**
	 * Gathers each member's probe error and polarity into parallel arrays and merges them with
	 * combineProbeError; the error getters that follow use the same pattern and differ only in
	 * which member error they fetch.
	 */
	public float[] getProbeError() throws CGHException,
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		Object[] dataAry = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		int maArraySize = this.microArrayInfoList.size();
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getProbeError();
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);
	}

	/**
	 * Same gather and merge as getProbeError, using each member's log ratio error.
	 */
	public float[] getLogRatioError() throws CGHException,
			IncompleteImportException {

		MicroArrayInfo maInfo;
		Object[] dataAry = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		int maArraySize = this.microArrayInfoList.size();
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getLogRatioError();
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);	
	}

	/**
	 * Same gather and merge, limited to one chromosome's probe error.
	 */
	public float[] getProbeErrorForChr(String chrName) throws CGHException,
			IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getProbeErrorForChr(chrName);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);	
	}

	/**
	 * Same gather and merge, limited to one chromosome's log ratio error.
	 */
	public float[] getLogRatioErrorForChr(String chrName) throws CGHException,
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getLogRatioErrorForChr(chrName);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);
	}

	/**
	 * Same gather and merge over each member's unreplicated probe error.
	 */
	public float[] getUnReplicatedProbeError() throws CGHException, 
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getUnReplicatedProbeError();
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);
	}

	/**
	 * Same gather and merge over each member's unreplicated log ratio error.
	 */
	public float[] getUnReplicatedLogRatioError() throws CGHException, 
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getUnReplicatedLogRatioError();
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);		
	}

	/**
	 * Same gather and merge over probe error between start and stop on one chromosome.
	 */
	public float[] getProbeErrorForChrStartStop(String chrName, int start, int stop)
			throws CGHException, IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getProbeErrorForChrStartStop(chrName, start, stop);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);	
	}

	/**
	 * Same gather and merge over log ratio error between start and stop on one chromosome.
	 */
	public float[] getLogRatioErrorForChrStartStop(String chrName, int start, int stop)
			throws CGHException, IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getLogRatioErrorForChrStartStop(chrName, start, stop);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);	
	}	
	
	/**
	 * Merges per-array error arrays by inverse variance: for each probe the non-NaN errors e give
	 * (sum of 1/e^2)^-0.5. With one polarity all members form one pool; with mixed polarity each
	 * group gets this value and the two are joined as the root mean square of the finite ones. The
	 * length is taken from the first entry, so each entry must be a float[] at least that long.
	 */
	private float[] combineProbeError(Object[] dataAry, int[] polarities) {
		
		int numberOfArray = dataAry.length;
		// On an empty list both counts are zero, this branch runs, and dataAry[0] throws
		// ArrayIndexOutOfBoundsException.
		if (this.normalArrayCount == 0 || this.flippedArrayCount == 0) {
			// Errors 0.2 and 0.2 give 1/0.04 + 1/0.04 = 50 and 50^-0.5 ≈ 0.141; a probe whose
			// values are all NaN leaves the sum at 0, and pow(0, -0.5) gives Infinity, not NaN.
			float[] mean = new float[((float[])dataAry[0]).length];
			float inverseVarianceSum;
			for (int index=0; index<mean.length; index++) {
				inverseVarianceSum = (float)0.0;
				for (int index2=0; index2<numberOfArray; index2++) {
					float value = ((float[])dataAry[index2])[index];
					if (!Float.isNaN(value)) {
						inverseVarianceSum = (float) (inverseVarianceSum + 1/Math.pow(value, 2));
					}
				}
				mean[index] = (float) Math.pow(inverseVarianceSum,-.5);
			}
			return mean;
		} else {
			//Separate Normal Arrays from Flipped Arrays.
			if (this.normalArrayCount + this.flippedArrayCount == polarities.length) {
				Object[] normalArrayValues = new Object[this.normalArrayCount];
				Object[] flippedArrayValues = new Object[this.flippedArrayCount];
				
				int normalCounter = 0;
				int flippedCounter = 0;
				// Splits the error arrays by the polarities passed in, keeping list order within
				// each group; the group arrays were sized from the stored counts.
				for (int index=0; index<polarities.length; index++) {
					if (polarities[index] == -1) {
						flippedArrayValues[flippedCounter] = dataAry[index];
						flippedCounter++;
					} else {
						normalArrayValues[normalCounter] = dataAry[index];
						normalCounter++;
					}
				}
				
				//Calculate Error for Flipped Arrays.
				int arrayLength = ((float[])(dataAry[0])).length;
				float[] normalArrayError = new float[arrayLength];
				float[] flippedArrayError = new float[arrayLength];
				float inverseVarianceSum;
				
				for (int index=0; index<arrayLength; index++) {
					inverseVarianceSum = (float)0.0;
					// Flipped group per probe, with the same inverse-variance rule as the
					// single-pool branch.
					for (int index2=0; index2<flippedArrayCount; index2++) {
						float value = ((float[])flippedArrayValues[index2])[index];
						if (!Float.isNaN(value)) {
							inverseVarianceSum = (float) (inverseVarianceSum + 1/Math.pow(value, 2));
						}
					}
					flippedArrayError[index] = (float) Math.pow((double) inverseVarianceSum,-.5);
				}				
				
				//Calculate Error for Normal Arrays.
				for (int index=0; index<arrayLength; index++) {
					inverseVarianceSum = (float)0.0;
					// Normal group per probe, with the same rule.
					for (int index2=0; index2<normalArrayCount; index2++) {
						float value = ((float[])normalArrayValues[index2])[index];
						if (!Float.isNaN(value)) {
							inverseVarianceSum = (float) (inverseVarianceSum + 1/Math.pow(value, 2));
						}
					}
					normalArrayError[index] = (float) Math.pow((double) inverseVarianceSum,-.5);
				}
				
				
				//Combine both errors as the root of the mean of their squares.
				float[] combinedErrorForNormalArrays = normalArrayError;
				float[] combinedErrorForFlippedArrays = flippedArrayError;
				
				float[] totalError = new float[combinedErrorForNormalArrays.length];
				float num = (float)0.0;
				float validCount = (float)0.0;
				
				for (int index=0; index<totalError.length; index++) {
					validCount = (float)0.0;
					num = (float)0.0;
					
					// The finiteness test drops a group whose probes were all NaN, since that
					// produced Infinity above; group errors 0.3 and 0.4 give sqrt((0.09+0.16)/2) ≈
					// 0.354, while 0.3 and Infinity give 0.3.
					if (Float.isFinite(combinedErrorForFlippedArrays[index])) {
						num = (float)(num + Math.pow((double) combinedErrorForFlippedArrays[index], 2));
						validCount++;
					}
					
					if (Float.isFinite(combinedErrorForNormalArrays[index])) {
						num = (float)(num + Math.pow((double) combinedErrorForNormalArrays[index], 2));
						validCount++;
					}
					
					// NaN is produced only when neither group has a usable error at this probe.
					if (validCount == 0) {
						totalError[index] = Float.NaN;						
					} else {
						totalError[index] = (float)Math.pow((double) (num/validCount),.5);						
					}
					System.out.println("New Code");
				}
				return totalError;					
			} else {
				objLogger.fatal("normalArrayCount + flippedArrayCount != polarities.length");
				return new float[0];
			}
		}
	}

	public boolean getAttribute(String attributeName, boolean defaultValue) {
		return false;
	}

	/**
	 * Returns 0 for every name and ignores defaultValue; Polarity and other member attributes are
	 * read from each member array directly instead.
	 */
	public int getAttribute(String attributeName, int defaultValue) {
		return 0;
	}

	public double getAttribute(String attributeName, double defaultValue) {
		return 0;
	}

	/**
	 * Design of the first member, or null when the list is null or empty.
	 */
	public Design getDesign() {
		
		MicroArrayInfo maInfo;
	
		if (this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			maInfo = this.microArrayInfoList.get(0);			
			return maInfo.getArray().getDesign();
		} else {
			return null;			
		}
	}

	/**
	 * Builds a map from each design chromosome to its merged unreplicated log ratio error and
	 * passes it to setLogRatioErrorArray. dataAry and polarities are reused across chromosomes;
	 * that holds because every slot is overwritten on each pass and combineProbeError always
	 * returns a newly allocated array.
	 */
	protected void loadLogRatioError() throws CGHException,
			IncompleteImportException {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "loadLogRatioError"));
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		
		String[] chrAry = this.getDesign().getChrNames();
		HashMap<String, float[]> logRatioErrorMap = new HashMap<String, float[]>();
		
		for (int chrIndex=0; chrIndex<chrAry.length; chrIndex++) {
			for (int index=0; index<maArraySize; index++) {
				maInfo = this.microArrayInfoList.get(index);
				dataAry[index] = maInfo.getArray().getUnReplicatedLogRatioError(chrAry[chrIndex]);
				polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);		
			}
			logRatioErrorMap.put(chrAry[chrIndex], this.combineProbeError(dataAry, polarities));
		}	
		this.setLogRatioErrorArray(logRatioErrorMap);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "loadLogRatioError"));
	}

	/**
	 * Starts as the RGB value of Util.getOverlayColor() taken when the object is built, until
	 * setDisplayColor replaces it.
	 */
	public int getDisplayColor() {
		return this.color;
	}

	public void setDisplayColor(int color) {
		this.color = color;
	}

	/**
	 * Chromosome-level unreplicated log ratio error, gathered and merged like
	 * getUnReplicatedLogRatioError.
	 */
	public float[] getUnReplicatedLogRatioError(String chrName)
			throws CGHException, IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getUnReplicatedLogRatioError(chrName);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);

	}

	/**
	 * Chromosome-level unreplicated probe error, gathered and merged the same way.
	 */
	public float[] getUnReplicatedProbeError(String chrName)
			throws IncompleteImportException, CGHException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] dataAry = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object windowSize = null;
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			dataAry[index] = maInfo.getArray().getUnReplicatedProbeError(chrName);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
		}
		
		return this.combineProbeError(dataAry, polarities);
	}

	/**
	 * Returns null for an empty list; otherwise the first member's array is taken as it is and
	 * each later member is folded in through getMeanValues, so a single member's own array is
	 * returned.
	 */
	public float[] getGreenSignalValue(String chrName,
			boolean filterInvalidProbesInClones, boolean applicationFlatQC) throws CGHException, IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		
		if (maArraySize == 0) {
			return null;
		}

		float[] greenSignalAry;
		float[] gsAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			greenSignalAry = maInfo.getArray().getGreenSignalValue(chrName, filterInvalidProbesInClones, applicationFlatQC);
			
			if (gsAry == null) {
				gsAry = greenSignalAry;
			} else {
				gsAry = this.getMeanValues(greenSignalAry, gsAry);
			}
		}
		return gsAry;
	}

	/**
	 * Same running fold as getGreenSignalValue, over red signal values.
	 */
	@Override
	public float[] getRedSignalValue(String chrName,
			boolean filterInvalidProbesInClones, boolean applicationFlatQC) throws CGHException, IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		
		if (maArraySize == 0) {
			return null;
		}
		float[] redSignalAry;
		float[] rsAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			redSignalAry = maInfo.getArray().getRedSignalValue(chrName, filterInvalidProbesInClones, applicationFlatQC);
			
			if (rsAry == null) {
				rsAry = redSignalAry;
			} else {
				rsAry = this.getMeanValues(redSignalAry, rsAry);
			}
		}
		return rsAry;
	}

	/**
	 * Same running fold over green signal values for a start and stop range, passing every
	 * normalisation flag through to each member unchanged.
	 */
	@Override
	public float[] getGreenSignalValue(String chrName, int start, int stop,
			boolean normalized, boolean spatiallyNormalized,
			boolean intensityNormalized, boolean withoutPeakRegion,
			boolean filterInvalidProbesInClones) throws CGHException,
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		
		if (maArraySize == 0) {
			return null;
		}
		float[] greenSignalAry;
		float[] gsAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			greenSignalAry = maInfo.getArray().getGreenSignalValue(chrName, start, stop, normalized, spatiallyNormalized, intensityNormalized, withoutPeakRegion, filterInvalidProbesInClones);
			
			if (gsAry == null) {
				gsAry = greenSignalAry;
			} else {
				gsAry = this.getMeanValues(greenSignalAry, gsAry);
			}
		}
		return gsAry;
	}

	/**
	 * Same running fold over red signal values for a start and stop range.
	 */
	@Override
	public float[] getRedSignalValue(String chrName, int start, int stop,
			boolean normalized, boolean spatiallyNormalized,
			boolean intensityNormalized, boolean withoutPeakRegion,
			boolean filterInvalidProbesInClones) throws CGHException,
			IncompleteImportException {
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		
		if (maArraySize == 0) {
			return null;
		}
		float[] redSignalAry;
		float[] rsAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			redSignalAry = maInfo.getArray().getRedSignalValue(chrName, start, stop, normalized, spatiallyNormalized, intensityNormalized, withoutPeakRegion, filterInvalidProbesInClones);
			
			if (rsAry == null) {
				rsAry = redSignalAry;
			} else {
				rsAry = this.getMeanValues(redSignalAry, rsAry);
			}
		}
		return rsAry;		
	}

	/**
	 * Same running fold over each member's signal ratio; with log2 set, the members' log values
	 * are what get averaged.
	 */
	@Override
	public float[] getSignalRatio(String chrName, int start, int stop,
			boolean normalized, boolean spatiallyNormalized,
			boolean intensityNormalized, boolean withoutPeakRegion,
			boolean filterInvalidProbesInClones, boolean log2)
			throws CGHException, IncompleteImportException {
	
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		if (maArraySize == 0) {
			return null;
		}
		float[] signalRatioAry;
		float[] srAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			signalRatioAry = maInfo.getArray().getSignalRatio(chrName, start, stop, normalized, spatiallyNormalized, intensityNormalized, withoutPeakRegion, filterInvalidProbesInClones, log2);
			
			if (srAry == null) {
				srAry = signalRatioAry;
			} else {
				srAry = this.getMeanValues(signalRatioAry, srAry);
			}
		}
		return srAry;				
	}
	
	/**
	 * Pairs array1[i] with array2[i] and hands both to MathUtil.calcMean with its flag set to
	 * true. The length comes from array1; an empty array2 returns array1 itself. Callers pass the
	 * new member first and the running result second, so three arrays a, b and c give calcMean(c,
	 * calcMean(b, a)). If calcMean is the plain mean, 2, 4 and 6 give (6 + 3)/2 = 4.5, weighting
	 * the last member by a half.
	 */
	float[] getMeanValues(float[] array1, float[] array2) {
		int arrayLength = array1.length;
		float[] meanArray = new float[arrayLength];
		float[] mAry;
		
		if (array2.length <= 0) {
			return array1;			
		}
		for (int index=0; index<arrayLength; index++) {
			mAry = new float[2];
			mAry[0] = array1[index];
			mAry[1] = array2[index];
			meanArray[index] = MathUtil.calcMean(mAry, true);
		}
		return meanArray;
	}

	/**
	 * Same running fold over each member's normalized green signal, with the algorithm and masks
	 * passed through unchanged.
	 */
	@Override
	public float[] getNormalizedGreenSignalValue(int algorithm, boolean isAverage, String chrName,
			int start, int stop, boolean filterInvalidProbesInClones, boolean applyFlatQCMask)
			throws CGHException, IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		if (maArraySize == 0) {
			return null;
		}
		float[] signalAry;
		float[] sAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			signalAry = maInfo.getArray().getNormalizedGreenSignalValue(algorithm, isAverage, chrName, start, stop, filterInvalidProbesInClones, applyFlatQCMask);
			
			if (sAry == null) {
				sAry = signalAry;
			} else {
				sAry = this.getMeanValues(signalAry, sAry);
			}
		}
		
		return sAry;	
	}

	/**
	 * Same running fold over each member's normalized red signal.
	 */
	@Override
	public float[] getNormalizedRedSignalValue(int algorithm, boolean isAverage, String chrName,
			int start, int stop, boolean filterInvalidProbesInClones, boolean applyFlatQCMask)
			throws CGHException, IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		if (maArraySize == 0) {
			return null;
		}
		float[] signalAry;
		float[] sAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			signalAry = maInfo.getArray().getNormalizedRedSignalValue(algorithm, isAverage, chrName, start, stop, filterInvalidProbesInClones, applyFlatQCMask);
			
			if (sAry == null) {
				sAry = signalAry;
			} else {
				sAry = this.getMeanValues(signalAry, sAry);
			}
		}
		
		return sAry;	
	}

	/**
	 * Same running fold over each member's normalized signal ratio; the flip argument is applied
	 * per member before averaging, not by polarity.
	 */
	@Override
	public float[] getNormalizedSignalRatio(int algorithm, String chrName, int start,
			int stop, boolean filterInvalidProbesInClones, boolean log2,
			boolean flip, boolean applyFlatQCMask) throws CGHException,
			IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		if (maArraySize == 0) {
			return null;
		}
		float[] signalAry;
		float[] sAry = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			signalAry = maInfo.getArray().getNormalizedSignalRatio(algorithm, chrName, start, stop, filterInvalidProbesInClones, log2, flip, applyFlatQCMask);
			
			if (sAry == null) {
				sAry = signalAry;
			} else {
				sAry = this.getMeanValues(signalAry, sAry);
			}
		}
		
		return sAry;	
	}
	
	/*
	 * Combines the log ratios of all arrays, taking their polarity and error into account.
	 */
	public float[] getLogRatios(boolean filterInvalidProbesInClones,
			boolean applyFlatQCMask) throws CGHException,
			IncompleteImportException {
		//Get All of the Log Ratios.
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] logRatios = new Object[this.microArrayInfoList.size()];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
		Object dataDimension = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			logRatios[index] = maInfo.getArray().getLogRatios(filterInvalidProbesInClones, applyFlatQCMask);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
			// Old versions get empty error arrays, which combine never reads on its old-version
			// path; otherwise the replicate switch picks probe error or log ratio error for each
			// member.
			if (CGHUtil.isOldVersion(this.getCghVersion())) {
				logRatiosError[index] = new double[0];
			} else {
				// isReplicateOn is called on the MicroArray class, so every member in one call
				// uses the same kind of error.
				if(MicroArray.isReplicateOn()) {
					logRatiosError[index] = maInfo.getArray().getProbeError();
				}
				else {
					logRatiosError[index] = maInfo.getArray().getLogRatioError();
				}
			}
		}

		return this.combine(logRatios, polarities, logRatiosError);
	}

	/**
	 * Chromosome-level version of getLogRatios, with chromosome-level errors paired to each
	 * member's values.
	 */
	public float[] getLogRatios(String chrName,
			boolean filterInvalidProbesInClones, boolean applyFlatQCProbes)
			throws CGHException, IncompleteImportException {
		//Get All of the Log Ratios.
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] logRatios = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
		Object chrDimension = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			logRatios[index] = maInfo.getArray().getLogRatios(chrName, filterInvalidProbesInClones, applyFlatQCProbes);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
			if (CGHUtil.isOldVersion(this.getCghVersion())) {
				logRatiosError[index] = new float[0];
			} else {
				if(MicroArray.isReplicateOn()) {
					logRatiosError[index] = maInfo.getArray().getProbeErrorForChr(chrName);
				}
				else {
					logRatiosError[index] = maInfo.getArray().getLogRatioErrorForChr(chrName);
				}
			}
		}

		return this.combine(logRatios, polarities, logRatiosError);		
	}

	/**
	 * Range-level version of getLogRatios, with errors fetched for the same chromosome, start and
	 * stop.
	 */
	public float[] getLogRatios(String chrName, int start, int stop,
			boolean filterInvalidProbesInClones, boolean applyFlatQCProbes)
			throws CGHException, IncompleteImportException {
		//Get All of the Log Ratios.
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] logRatios = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
		Object segmentDimension = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			logRatios[index] = maInfo.getArray().getLogRatios(chrName, start, stop, filterInvalidProbesInClones, applyFlatQCProbes);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
			if (CGHUtil.isOldVersion(this.getCghVersion())) {
				logRatiosError[index] = new float[0];
			} else {
				if(MicroArray.isReplicateOn()) {
					logRatiosError[index] = maInfo.getArray().getProbeErrorForChrStartStop(chrName, start, stop);
				}
				else {
					logRatiosError[index] = maInfo.getArray().getLogRatioErrorForChrStartStop(chrName, start, stop);
				}
			}
		}

		return this.combine(logRatios, polarities, logRatiosError);		
	}

	public float[] getUnNormalizedLogRatios(String chrName,
			boolean filterInvalidProbesInClones, boolean applyFlatQCProbes)
			throws CGHException, IncompleteImportException {
		float[] combinedLogRatio;
		MicroArrayInfo maInfo;
		
		// A null chromosome gives an empty array without touching the members.
		if (chrName != null) {
			int maArraySize = this.microArrayInfoList.size();
			Object[] logRatios = new Object[maArraySize];
			int[] polarities = new int[this.microArrayInfoList.size()];
			Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
			Object chrDimension = null;
			for (int index=0; index<maArraySize; index++) {
				maInfo = this.microArrayInfoList.get(index);
				// Members are asked for raw log ratios with both filters off; any filtering is
				// applied once, to the combined result, through fitlerLogRatios.
				logRatios[index] = maInfo.getArray().getUnNormalizedLogRatios(chrName, false, false);
				polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
				if (CGHUtil.isOldVersion(this.getCghVersion())) {
					logRatiosError[index] = new float[0];
				} else {
					if(MicroArray.isReplicateOn()) {
						logRatiosError[index] = maInfo.getArray().getProbeErrorForChr(chrName);
					}
					else {
						logRatiosError[index] = maInfo.getArray().getLogRatioErrorForChr(chrName);
					}
				}
			}
	
			combinedLogRatio =  this.combine(logRatios, polarities, logRatiosError);
			
			if (filterInvalidProbesInClones || applyFlatQCProbes) {
				return this.fitlerLogRatios(chrName, combinedLogRatio, filterInvalidProbesInClones, applyFlatQCProbes);
			} else {
				return combinedLogRatio;
			}			
		} else {
			return new float[0];
		}
	}
	
	/*
	 * Combines the smoothed log ratios of all arrays for one chromosome.
	 */
	public float[] getSmoothedLogRatio(String chrName, float smoothnessFactor)
			throws CGHException, IncompleteImportException {
		//Get All of the Log Ratios.
		
		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] logRatios = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
		Object windowSize = null;
		
		// Each member's smoothed log ratio is paired with that member's whole-chromosome error,
		// chosen by the same version and replicate rules as getLogRatios.
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			logRatios[index] = maInfo.getArray().getSmoothedLogRatio(chrName, smoothnessFactor);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
			if (CGHUtil.isOldVersion(this.getCghVersion())) {
				logRatiosError[index] = new float[0];
			} else {
				if(MicroArray.isReplicateOn()) {
					logRatiosError[index] = maInfo.getArray().getProbeErrorForChr(chrName);
				}
				else {
					logRatiosError[index] = maInfo.getArray().getLogRatioErrorForChr(chrName);
				}
			}
		}

		return this.combine(logRatios, polarities, logRatiosError);		
	}

	public float[] getSmoothedLogRatio(String[] segmentNames,
			float smoothnessFactor) throws CGHException,
			IncompleteImportException {

		// Computes each named chromosome on its own and joins the results in the given order
		// through CGHUtil.merge2DTo1D.
		int segCount = segmentNames.length;
		float[][] segmentLogRatios = new float[segCount][];
		float[] logRatiosOnChr;
		int segIndex = 0;
		for (String chrName : segmentNames) {
			logRatiosOnChr = getSmoothedLogRatio(chrName,smoothnessFactor);
			segmentLogRatios[segIndex++] = logRatiosOnChr;
		}
		return CGHUtil.merge2DTo1D(segmentLogRatios);		
	}

	/**
	 * Treats each member's smoothed error as values for combine, so these errors are merged by the
	 * same error-aware mean as log ratios, not by combineProbeError's inverse-variance rule.
	 */
	public float[] getSmoothedLogRatioError(String chrName) throws CGHException,
			IncompleteImportException {

		MicroArrayInfo maInfo;
		int maArraySize = this.microArrayInfoList.size();
		Object[] logRatios = new Object[maArraySize];
		int[] polarities = new int[this.microArrayInfoList.size()];
		Object[] logRatiosError = new Object[this.microArrayInfoList.size()];
		Object windowSize = null;
		
		for (int index=0; index<maArraySize; index++) {
			maInfo = this.microArrayInfoList.get(index);
			logRatios[index] = maInfo.getArray().getSmoothedLogRatioError(chrName);
			polarities[index] = maInfo.getArray().getAttribute("Polarity", 1);
			if (CGHUtil.isOldVersion(this.getCghVersion())) {
				logRatiosError[index] = new float[0];
			} else {
				if(MicroArray.isReplicateOn()) {
					logRatiosError[index] = maInfo.getArray().getProbeErrorForChr(chrName);
				}
				else {
					logRatiosError[index] = maInfo.getArray().getLogRatioErrorForChr(chrName);
				}
			}
		}

		return this.combine(logRatios, polarities, logRatiosError);
	}

	public float[] getSmoothedLogRatioError(String[] segmentNames)
			throws CGHException, IncompleteImportException {
		
		// Per-chromosome smoothed errors, joined in the given order like the log ratio overload
		// above.
		int segCount = segmentNames.length;
		float[][] segmentLogRatios = new float[segCount][];
		float[] logRatiosOnChr;
		int segIndex = 0;
		for (String chrName : segmentNames) {
			logRatiosOnChr = getSmoothedLogRatioError(chrName);
			segmentLogRatios[segIndex++] = logRatiosOnChr;
		}
		return CGHUtil.merge2DTo1D(segmentLogRatios);
	}

	/**
	 * Genotype data below comes from the first member only; a null or empty list gives null or
	 * false.
	 */
	public String getGenotypeReferenceName() {
		String genotypeName = null;
		
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			genotypeName = this.microArrayInfoList.get(0).getArray().getGenotypeReferenceName();
		}
		return genotypeName;
	}

	public GenotypeReference getGenotypeReference() {
		GenotypeReference genotypeRef = null;
		
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			genotypeRef = this.microArrayInfoList.get(0).getArray().getGenotypeReference();
		}
		return genotypeRef;
	}

	/**
	 * A combined array returns no smoothing parameters of its own.
	 */
	public SmoothingParams getSmoothingParams() {
		return null;
	}

	public GenotypeReference getGenotypeReferenceSetInGreenSample() {
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			return this.microArrayInfoList.get(0).getArray().getGenotypeReferenceSetInGreenSample();
		}
		return null;
	}
	
	public GenotypeReference getGenotypeReferenceSetInRedSample() {
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			return this.microArrayInfoList.get(0).getArray().getGenotypeReferenceSetInRedSample();
		}
		return null;
	}
	
	public boolean isGenotypeReferenceSetInGreenSample() {
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			return this.microArrayInfoList.get(0).getArray().isGenotypeReferenceSetInGreenSample();
		}
		return false;		
	}
	
	public boolean isGenotypeReferenceSetInRedSample() {
		if(this.microArrayInfoList != null && this.microArrayInfoList.size() > 0) {
			return this.microArrayInfoList.get(0).getArray().isGenotypeReferenceSetInRedSample();
		}
		return false;		
	}
}
