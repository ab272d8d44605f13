package com.telvizo.dna.result;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.ArrayData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * This is the super Class for all algorithm results
 * 
 */
public abstract class AbstractResult extends ArrayData implements Result {

	/**
	 * The logger is shared by all result subclasses.
	 */
	static protected Logger objLogger = Logger.getLogger(AbstractResult.class.getName());

	/**
	 * Id of the microarray this result belongs to
	 */
	protected String arrayID;

	/**
	 * Result Id
	 */
	protected String resultId;

	/**
	 * if is in current Selected Status
	 */

	protected boolean isSelected;

	/**
	 * if is a CombinedArray
	 */
	protected boolean isCombinedArray;
	/**
	 * Microarray for this Result.
	 * 
	 */
	protected transient IMicroArray microArray;

	/**
	 * This is a cache for all the points to be stored in the Result class.
	 * 
	 */
	protected transient SoftHashMap cache = new SoftHashMap(0);

	/**
	 * Experimentation Condition
	 */
	protected AbstractExperimentalCondition expCondition;

	/**
	 * 2D Array indicating which probe in which Chromosome has been filter out
	 * by filtering process. This will be used to keep track of which probes are
	 * there to be displayed on the Graph
	 * 
	 */
	protected boolean[][] filterMask;

	/**
	 * Design Info
	 */
	protected transient DesignInfo designInfo;

	/**
	 * Returns the array ID of this Result
	 * 
	 * @return
	 */
	@Override
	public String getArrayID() {
		// An explicit arrayID wins; otherwise the id comes from the attached microarray, and the
		// result is null when neither is set.
		if (arrayID != null)
			return arrayID;
		if (getMicroArray() != null) {
			return getMicroArray().getId();
		}
		return null;
	}

	/**
	 * Sets the array ID for this data
	 * 
	 * @param arrayID
	 */
	@Override
	public void setArrayID(final String arrayID) {
		this.arrayID = arrayID;
	}

	@Override
	public DesignInfo getDesignInfo() {
		// Design info is loaded lazily from the microarray's design identifier, so a null
		// microarray throws here unless design info was set beforehand.
		if (designInfo == null)
			designInfo = DesignInfo.getDesignInfo(getMicroArray().getDesignIdentifier());
		return designInfo;
	}

	@Override
	public void setDesignInfo(DesignInfo info) {
		designInfo = info;
	}

	@Override
	public boolean[][] getFilterFlag() {
		return filterMask;
	}

	@Override
	public void setFilterFlag(boolean[][] b) {
		filterMask = b;
	}

	/**
	 * Returns the input values of all chromosomes, one array per chromosome.
	 */
	@Override
	public float[][] getInputValue() {
		// One entry per chromosome in the design; entries may be empty arrays or null, as
		// getInputValueForChr returns them.
		int n = getNumOfChromosomes();
		float[][] inputValue = new float[n][];
		for (int i = 0; i < inputValue.length; i++)
			inputValue[i] = getInputValueForChr(i);
		return inputValue;
	}

	/**
	 * Stores the 2D input value array in the cache.
	 */
	protected void setInputValue2DArray(float[][] inputValue2DArray) {
		// The cache is a soft map, so this value can disappear under memory pressure; each
		// chromosome is also stored under the per-chromosome key the getters read.
		this.cache.put("inputValue", inputValue2DArray);
		for (int i = 0; i < inputValue2DArray.length; i++)
			this.cache.put("inputValue_" + i, inputValue2DArray[i]);
	}

	/**
	 * Stores the 2D input value array in the cache.
	 * 
	 * @param inputValue
	 *            2D array
	 */
	@Override
	public void setInputValue(float[][] inputValue) {
		setInputValue2DArray(inputValue);
	}

	/**
	 * Returns the normalized data of the given chromosome. If it is not cached,
	 * it is read back from the persistence layer.
	 * 
	 * @param chromosomeNumber
	 *            Index Based.
	 * @return Normalized Data
	 */
	@Override
	public float[] getNormalizedDataForChr(int chromosomeNumber) {
		float[] normalizedData = null;

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getNormalizedDataForChr"));
		// The cache is recreated if missing, since it is transient.
		if (cache == null)
			cache = new SoftHashMap(0);
		normalizedData = (float[]) cache.get("normalizedData_Chr" + chromosomeNumber);
		if (normalizedData == null) {

			objLogger.debug("normalizedData for chr " + chromosomeNumber + " for resultId: " + getResultId() + " reading back");

			try {
				// On a cache miss the data is read back from the AberrationResult store under the
				// same per-chromosome key used when it was written.
				Object objTempValue = PersistenceManager.getReference().getValue("AberrationResult", getResultId(), "normalizedData_Chr" + chromosomeNumber, null);
				// A missing or wrongly typed stored value returns null and is not cached, so the
				// next call tries the store again.
				if (objTempValue != null && objTempValue instanceof float[]) {
					normalizedData = (float[]) objTempValue;
					cache.put("normalizedData_Chr" + chromosomeNumber, normalizedData);
				} else {
					objLogger.fatal("normalizedData object returned from persistent layer is not of appropriate type for resultId: " + getResultId());
					return null;
				}
			} catch (CGHException e) {
				objLogger.fatal(new CGHException(1000, e));
				return null;
			} catch (IncompleteImportException e) {
				objLogger.fatal(new CGHException(1000, e));
				return null;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getNormalizedDataForChr"));

		return normalizedData;
	}

	@Override
	public void setNormalizedData(final float[][] normalizedData) {
		if (cache == null)
			cache = new SoftHashMap(0);
		// Records whether any chromosome holds data; when every entry is null, nothing is
		// persisted.
		boolean containsData = false;
		for (int chrom = 0; chrom < normalizedData.length; chrom++) {
			if (!containsData && normalizedData[chrom] != null) {
				containsData = true;
			}
			// Null entries are cached as well, overwriting any earlier value for that chromosome.
			cache.put("normalizedData_Chr" + chrom, normalizedData[chrom]);
		}
		// The Thread is only a wrapper: run() is called directly on both branches, so persisting
		// happens synchronously on the caller's thread.
		Thread normalizedDataProcess = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Object config = null;
					for (int chrom = 0; chrom < normalizedData.length; chrom++) {
						PersistenceManager.getReference().setValue("AberrationResult", getResultId(), "normalizedData_Chr" + chrom, normalizedData[chrom], config);
					}
				} catch (CGHException ce) {
					// Failures are logged and not rethrown, so the cache holds the data even when
					// persisting fails.
					objLogger.fatal("Unable to persist the normalizedData for microarray " + getMicroArray().getName());
					objLogger.fatal(ce);

				} catch (Throwable t) {
					objLogger.fatal("Unable to persist the normalizedData for microarray " + getMicroArray().getName());
					objLogger.fatal(t);
				}
			}
		});
		if (containsData) {
			if (CGHUtil.isWorkflowMode() || AbstractPersistenceType.getInstance().isRDBMS()) {
				normalizedDataProcess.run();
			} else {
				normalizedDataProcess.setDaemon(false);
				normalizedDataProcess.run();
			}
		}

	}

	/**
	 * Returns the input value at the given probe index, counted over all
	 * chromosomes.
	 * 
	 * @param i
	 * @return Input value, or NaN if the index is out of range
	 */
	@Override
	public double getInputValue(int i) {
		// The flat index walks chromosomes in order, subtracting each length. With lengths 3 and
		// 4, index 5 gives chromosome 1, position 2.
		for (int chromosomeNumber = 0; chromosomeNumber < getNumOfChromosomes(); chromosomeNumber++) {
			float[] inputValue = getInputValueForChr(chromosomeNumber);
			if (i < inputValue.length)
				return inputValue[i];
			else
				i -= inputValue.length;
		}
		// NaN is returned once the index runs past the last chromosome.
		return Double.NaN;
	}

	/**
	 * Returns the filter flag at the given probe index, counted over all
	 * chromosomes.
	 * 
	 * @param i
	 *            probe index
	 * @return The filter flag, true if there is no filter mask or the index is
	 *         out of range
	 */
	@Override
	public boolean getFilterFlag(int i) {
		// Without a filter mask, every probe counts as passing.
		boolean[][] b = getFilterFlag();
		if (b == null)
			return true;
		for (int c = 0; c < b.length; c++) {
			// Same flat indexing as getInputValue(int): with lengths 3 and 4, index 3 gives row 1,
			// element 0.
			if (i < b[c].length)
				return b[c][i];
			i -= b[c].length;
		}
		// An index past the end is treated as passing.
		return true;
	}

	/**
	 * To check if this data is in the current selected status
	 * 
	 * @return
	 */
	@Override
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * To change if this data is in the current selected Status.
	 * 
	 * @param isSelected
	 */
	@Override
	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns the input values of the given chromosome. If they are not
	 * cached, they are read from the microarray.
	 * 
	 * @param chromosomeNumber
	 * @return Input value array
	 */
	public float[] getInputValueForChr(int chromosomeNumber) {
		try {
			// Input values are cached under the key inputValue_ plus the chromosome index, which
			// the name-based overload shares.
			Object inputVal = cache.get("inputValue_" + chromosomeNumber);

			if (inputVal == null) {
				IMicroArray array = getMicroArray();
				// Prevent from an exception
				if (array == null) {
					// A missing microarray or an out-of-range index yields an empty array, which
					// is not cached.
					return new float[0];
				}
				String[] chrNames = array.getDesign().getChrNames();
				if (chromosomeNumber >= chrNames.length) {
					return new float[0];
				}
				// ChIP uses normalized signal ratios, the others log ratios
				if (CGHUtil.isChIP()) {
					inputVal = array.getNormalizedSignalRatio(-1, chrNames[chromosomeNumber], false, false, true, true);
				} else {
					inputVal = array.getLogRatios(chrNames[chromosomeNumber]);
				}
				// The cached value depends on the ChIP mode at the time it was read; the cache
				// must be cleared if the mode changes.
				cache.put("inputValue_" + chromosomeNumber, inputVal);
			}
			return (float[]) inputVal;
		} catch (CGHException e) {
			e.printStackTrace();
			// Read failures return null, which callers such as getInputValue(int) would
			// dereference.
			return null;
		} catch (IncompleteImportException iie) {
			iie.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads input data by chrName
	 * 
	 * @param chrName
	 * @return
	 */
	public float[] getInputValueForChr(String chrName) {
		try {
			DesignInfo di = getDesignInfo();
			Design d = di.getDesignForInfo();
			// The index comes from the design info, but the names are read from the microarray's
			// design, so the two designs must list chromosomes in the same order.
			int chromosomeNumber = d.getIndex4Chromosome(chrName);

			if (chromosomeNumber != -1) {
				Object inputVal = cache.get("inputValue_" + chromosomeNumber);

				if (inputVal == null) {
					IMicroArray array = getMicroArray();

					String[] chrNames = array.getDesign().getChrNames();
					if (chromosomeNumber >= chrNames.length) {
						return new float[0];
					}

					// ChIP uses normalized signal ratios, the others log ratios
					if (CGHUtil.isChIP()) {
						inputVal = array.getNormalizedSignalRatio(-1, chrNames[chromosomeNumber], false, false, true, true);
					} else {
						inputVal = array.getLogRatios(chrNames[chromosomeNumber]);
					}
					cache.put("inputValue_" + chromosomeNumber, inputVal);
				}
				return (float[]) inputVal;
			} else {
				// An unknown chromosome name yields an empty array.
				return new float[0];
			}
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		} catch (IncompleteImportException iie) {
			iie.printStackTrace();
			return null;
		}
	}

	/**
	 * This method is used to return the microarray held by this result
	 * 
	 * @return
	 */
	public IMicroArray getMicroArray() {
		return microArray;
	}

	/**
	 * @param microArray
	 */
	public void setMicroArray(IMicroArray microArray) {
		this.microArray = microArray;
		// The combined-array flag always follows the type of the microarray, which readObject
		// relies on after deserializing.
		if (microArray instanceof CombinedMicroArray) {
			setCombinedArray(true);
		} else {
			setCombinedArray(false);
		}

	}

	private void writeObject(ObjectOutputStream out) {
		try {
			// The _expanded suffix is stripped before writing, so the serialized form keeps the
			// base id and readObject can look it up again; a missing arrayID is taken from the
			// microarray.
			if (arrayID == null)
				arrayID = getArrayID();
			if (arrayID != null && arrayID.endsWith("_expanded")) {
				arrayID = arrayID.replaceAll("_expanded", "");
			}
			out.defaultWriteObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readObject(ObjectInputStream in) {
		try {
			in.defaultReadObject();
					String designIdentifer = null;
					if (isCombinedArray() == false) {
						if (arrayID.endsWith("_expanded")) {
							arrayID = arrayID.replaceAll("_expanded", "");
						}
						// A plain array is looked up by its base id first, then by the _expanded
						// id when non-unique probes are expanded; if neither is found, no
						// design identifier is taken from it.
						MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(arrayID);
						if (ma == null) {
							if (Design.isNonUniqueProbesExpanded()) {
								ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(arrayID + "_expanded");
							}
						}
						setMicroArray(ma);
						if (ma != null && null != ma.getDesignIdentifier()) {
							designIdentifer = ma.getDesignIdentifier();
						}
					} else {
						//unique probes expanded microArray or both unique and non-unique probes expanded microArray
						String[] IDs= arrayID.split("#");
						if(IDs!=null && IDs.length>=2){
							designIdentifer = IDs[1];
						}
						MicroArrayInfo ma = ( WorkSpace.getInstance().getSelectedExperiment()).getArrayById(arrayID);
						if(ma == null){
							// The fallback retries with _expanded inserted after the second part;
							// this needs at least three parts.
							arrayID = IDs[0]+"#"+IDs[1]+"_expanded"+"#"+IDs[2];
							ma = ( WorkSpace.getInstance().getSelectedExperiment()).getArrayById(arrayID);
						}		
						if(ma != null){
							setMicroArray(ma.microArray);
						}
						
					}
					if(designIdentifer != null){
						setDesignInfo(DesignInfo.getDesignInfo(designIdentifer));
					}
					
					// The cache is transient, so it is recreated after every deserialization.
					cache = new SoftHashMap(0);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return boolean
	 */
	public boolean isCombinedArray() {
		return isCombinedArray;
	}

	/**
	 * @param isCombinedArray
	 */
	public void setCombinedArray(final boolean isCombinedArray) {
		this.isCombinedArray = isCombinedArray;
	}

	/**
	 * Method getExperimentalCondition.
	 * 
	 * @return AbstractExperimentalCondition
	 */
	@Override
	public AbstractExperimentalCondition getExperimentalCondition() {
		return this.expCondition;
	}

	/**
	 * Method setExperimentalCondition.
	 * 
	 * @param expCondition
	 *            AbstractExperimentalCondition
	 */
	@Override
	public void setExperimentalCondition(AbstractExperimentalCondition expCondition) {
		this.expCondition = expCondition;
	}

	/**
	 * Method getResultId.
	 * 
	 * @return String
	 */
	@Override
	public String getResultId() {
		return this.resultId;
	}

	/**
	 * Method setResultId.
	 * 
	 * @param resultId
	 *            String
	 */
	@Override
	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	/**
	 * Number of Chromosomes.
	 * 
	 * @return int as number of chromosomes
	 */
	@Override
	public int getNumOfChromosomes() {
		// The chromosome count comes from the design info, which may be loaded on first use.
		return getDesignInfo().getChrNames().length;
	}

	public String[] getChrNames() {
		return getDesignInfo().getChrNames();
	}

	/**
	 * Returns the index of the chromosome for the given chromosome name.
	 * 
	 * @param chrName
	 *            the name of the requested chromosome
	 * @return the 0-based index of the chromosome for the given chromosome name
	 */
	public int getIndexOnChromosomeName(String chrName) {
		if (chrName != null) {
			String[] chrNames = getDesignInfo().getChrNames();
			if (chrNames != null) {
				for (int i = 0; i < chrNames.length; i++) {
					// The name match ignores case and returns the first match; -1 is returned when
					// the name is null or not found.
					if (chrName.equalsIgnoreCase(chrNames[i])) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Clears all cached data.
	 */
	public void clearCache() {
		if (cache != null)
			cache.clear();
	}

}
