/*
 * Base class for result data that holds per-chromosome float arrays and filter flags and loads or
 * stores them on demand. Input values and normalized data live in a SoftHashMap cache under keys
 * such as "inputValue_3" and "normalizedData_Chr3". On a miss, input values are recomputed as log
 * ratios from the microarray, and normalized data is read back from the persistence layer under
 * the result ID. Chromosome counts and names come from the DesignInfo, which is resolved lazily
 * from the microarray's design identifier, so setMicroArray must be called before most getters.
 * The cache is transient and each accessor recreates it when it is null, as it is after
 * deserialization.
 */
package com.telvizo.dna.result;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.ArrayData;

import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * Common base for {@link Result} implementations.
 */
public abstract class AbstractResult extends ArrayData implements Result {

    protected static Logger objLogger = Logger.getLogger(AbstractResult.class.getName());


    protected String arrayID;

    /**
     * This field contains information about the design for this result.
     */
    protected transient DesignInfo designInfo;

    /**
     * In-memory filter flags.
     */
    protected boolean[][] filterMask;

    //ID of this result
    protected String resultId;

    protected boolean isSelected;

    /*
     * Flag telling whether the array is a combined result array or not
     */
    protected boolean isCombinedArray;

    protected transient IMicroArray microArray;

    protected AbstractExperimentalCondition expCondition;

    /**
     * Being transient, it is null after deserialization, which is why every accessor checks it
     * before use.
     */
    transient protected SoftHashMap cache = new SoftHashMap(0);

    public String getArrayID() {
        if (this.arrayID != null) {
           return this.arrayID;
        }
        return null;
    }
    public void setArrayID(String nArrayID) {
        this.arrayID = nArrayID;
    }

    public DesignInfo getDesignInfo() {
        // Throws a NullPointerException if no microarray has been set yet, because the design
        // identifier is read from it.
        if (designInfo == null)
            designInfo = DesignInfo.getDesignInfo(getMicroArray().getDesignIdentifier());
        return designInfo;
    }

    public void setDesignInfo(DesignInfo designInfo) {
        this.designInfo = designInfo;
    }
    
    /**
     * Retrieves in-memory filters associated with the results.
     * @return the filter the in-memory filter.
     */
    public boolean[][] getFilterFlag() {
        return filterMask;
    }

    /**
     * @param filterFlag the filter flag to set
     */
    public void setFilterFlag(boolean[][] filterFlag) {
        this.filterMask = filterFlag;
    }

    public float[][] getInputValue() {
        // One entry per chromosome in the design info. Each entry comes from the cache or is
        // recomputed, and it is null when loading failed.
        float[][] values = new float[getNumOfChromosomes()][];
        for (int i = 0; i < values.length; i++) {
        	float[] data = getInputValueForChr(i);
            values[i] = data;
        }
        return values;
    }

    /**
     * Store the input values.
     * @param values the input values.
     */
    public void setInputValue(float[][] values) {
        // Stored per chromosome under "inputValue_" plus the index, where the getters read.
        setInputValue2DArray(values);
    }

    public float[] getNormalizedDataForChr(int chromosomeIndex) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getNormalizedDataForChr"));
        if (cache == null) {
            cache = new SoftHashMap(0);
        }
        // Key format shared with setNormalizedData, so values written there are found here without
        // a persistence read.
        float[] a = (float[])cache.get("normalizedData_Chr" + chromosomeIndex);
        if ( a == null) {
            Object obj = null;
            objLogger.debug("normalizedData for chr " + chromosomeIndex + " for resultId: " + getResultId() + " reading back");
            try {
                obj = PersistenceManager.getReference().getValue(
                        "AberrationResult",
                        getResultId(), "normalizedData_Chr" + chromosomeIndex, null);

                // A read of the wrong type, a null read, or a persistence exception is logged as
                // fatal and returns null. Only a successful read is cached for later calls.
                if (obj != null && obj instanceof float[]) {
                    a = (float[])obj;
                    cache.put("normalizedData_Chr" + chromosomeIndex, a);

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


        return a;
    }

    public void setNormalizedData(final float[][] data) {
        if (cache == null) {
            cache = new SoftHashMap(0);
        }

        boolean b = false;

        // b records whether at least one chromosome array is non-null. Every entry, null ones
        // included, is placed in the cache.
        for (int i = 0; i < data.length; i++) {
            if (!b && data[i] != null) {
                b = true;
            }
            cache.put("normalizedData_Chr" + i, data[i]);
        }

        // The worker writes each chromosome under the result ID with the same key format that
        // getNormalizedDataForChr reads, passing a null hint. A failure stops at the first
        // chromosome that fails and is only logged.
        Thread t = new Thread(
            new Runnable() {
                public void run() {
                    try {
                        Object hint = null;
                        for (int i = 0; i < data.length; i++) {
                            PersistenceManager.getReference().setValue(
                                "AberrationResult",
                                getResultId(),
                                "normalizedData_Chr" + i,
                                data[i],
                                hint);
                        }
                    } catch (Exception e) {
                        objLogger.fatal("Unable to persist the normalizedData for microarray " + getMicroArray().getName());
                        objLogger.fatal(e);
                    }
                }
            });

        //persist synchronously in workflow mode or for RDBMS, otherwise in the background
        if (b) {
            if (CGHUtil.isWorkflowMode() || AbstractPersistenceType.getInstance().isRDBMS() ) {
                t.run();
            } else {
                t.setDaemon(false);
                t.start();
            }
        }
    }

    /**
     * Retrieves the input value at the given index counted across all chromosomes.
     * @param index the index of the coordinate 
     * @return the input value stored at the given index.
     */
    public double getInputValue(int index) {
        // The global index is mapped by subtracting each chromosome's length in turn. For example,
        // with lengths 100 and 50, index 120 skips chromosome 0, becomes 20 and returns chromosome
        // 1 at position 20. An index past the total length gives NaN.
        for (int i = 0; i < getNumOfChromosomes(); i++) {
            float[] chromosome = getInputValueForChr(i);
            if (index < chromosome.length)
                return chromosome[index];
            index -= chromosome.length;
        }
        return Double.NaN;
    }

    /**
     * Retrieves the filter flag at the given index counted across all chromosomes.
     * @param index the index of the coordinate 
     * @return the filter flag stored at the given index.
     */
    public boolean getFilterFlag(int index) {
        boolean[][] coordinates = getFilterFlag();
        // A missing mask, or an index past the last chromosome, counts as a flag of true.
        if (coordinates == null) return true;
        for (int i = 0; i < coordinates.length; i++) {
            if (index < coordinates[i].length)
                return coordinates[i][index];
            index -= coordinates[i].length;
        }
        return true;
    }

	/**
	 * @return <code>true</code> iff this data is selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param bSelected marks this data as selected by the user.
	 */
	public void setSelected(boolean bSelected) {
		isSelected = bSelected;
	}

    protected void setInputValue2DArray(float[][] coordinates) {
        if (cache == null) {
            cache = new SoftHashMap(0);
        }
        // A null argument leaves the cache unchanged, and existing entries with the same index are
        // replaced.
        if (coordinates == null) {
            return;
        }
        for (int i = 0; i < coordinates.length; i++) {
            cache.put("inputValue_" + i, coordinates[i]);
        }
    }



    public float[] getInputValueForChr(int idx) {
        float[] a = null;
        if (cache == null) {
            cache = new SoftHashMap(0);
        }
        try {

            a = (float[])cache.get("inputValue_" + idx);
            // On a miss, log ratios are computed for the design's chromosome name at that index
            // using the workspace's record normalization, then cached. An index beyond the
            // design's list returns an uncached empty array, and exceptions are printed and give
            // null.
            if (a == null) {
                IMicroArray ma = getMicroArray();

                String[] chrNames = ma.getDesign().getChrNames();
                if (idx >= chrNames.length) {
                    return new float[0];
                }
                a = ma.getLogRatios(chrNames[idx], getRecordNormalization());
                cache.put("inputValue_" + idx, a);
            }
            return a;
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        return null;
    }

    public float[] getInputValueForChr(String chrName) {
        float[] a = null;
        if (cache == null) {
            cache = new SoftHashMap(0);
        }
        try {
			// The chromosome name is mapped to an index through the design info, and an unknown
			// name yields an empty array. Cache entries are shared with the index overload through
			// the "inputValue_" keys.
			int idx = (getDesignInfo().getDesignForInfo()).getIndex4Chromosome(chrName);
			
			if (idx == -1)
				return new float[0];

            a = (float[])cache.get("inputValue_" + idx);
            if (a == null) {
                IMicroArray ma = getMicroArray();

                String[] chrNames = ma.getDesign().getChrNames();
                if (idx >= chrNames.length) {
                    return new float[0];
                }
                a = ma.getLogRatios(chrNames[idx], getRecordNormalization());
                cache.put("inputValue_" + idx, a);
            }
            return a;
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        return null;
    }

    public IMicroArray getMicroArray() {
        return microArray;
    }

    public void setMicroArray(IMicroArray array) {
        microArray = array;
        // Assigning a microarray always clears the combined flag, so a combined result must call
        // setCombinedArray(true) afterwards.
        setCombinedArray(false);
    }

    private void writeObject(ObjectOutputStream out){
        try {
            // Only default serialization is performed, so transient fields such as the cache,
            // microarray and design info are skipped. An IOException is printed instead of being
            // thrown to the caller.
            out.defaultWriteObject();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public boolean isCombinedArray() {
        return isCombinedArray;
    }

    public void setCombinedArray(boolean b) {
        isCombinedArray = b;
    }

    /**
     * This function returns the experimental condition or null if none has been set.
     *
     * @return a experimental condition
     */
    public AbstractExperimentalCondition getExperimentalCondition() {
        return expCondition;
    }

    /**
     * Sets an experimental condition to this result.
     *
     * @param condition the experimental condition
     */
    public void setExperimentalCondition(
        AbstractExperimentalCondition condition) {
        expCondition = condition;
    }

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String identifier) {
		this.resultId = identifier;
	}

    public int getNumOfChromosomes() {
        return getDesignInfo().getChrNames().length;
    }

    /**
     * @return the array with chromosome names
     */
    public String[] getChrNames() {
        return getDesignInfo().getChrNames();
    }

    /**
     * Return the index on chromosome name.
     * @param chrName the chromosome name
     * @return index of chromosome in the design info, or -1 if not found
     */
    public int getIndexOnChromosomeName(final String chrName) {
        String [] chrNames;
        int index=-1;
        if(chrName != null) {
            chrNames = getDesignInfo().getChrNames();
            if (chrNames != null) {
                for (int i = 0; i < chrNames.length; i++) {
                    // The match is case-insensitive and takes the first matching name.
                    if (chrName.equalsIgnoreCase(chrNames[i])) {
                        index = i;
                        break;
                    }
                }//end for
            }
        }
        return index;
    }


    public void clearCache() {
        // After clearing, later reads reload normalized data from persistence and recompute input
        // values.
        if (cache != null)
            cache.clear();
    }

    public void saveRecordNormalization(RecordNormalization rNorm) {
        try {
            // Stored in the workspace singleton, not in this object, so every result that calls
            // getRecordNormalization sees the same value.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT, rNorm);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecordNormalization getRecordNormalization() {
        RecordNormalization rObj = null;
        try {
            rObj = (RecordNormalization)WorkSpace.getInstance().get(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing is stored, a new RecordNormalization is returned without being saved, so
        // each such call gets a separate instance.
        if (rObj == null) rObj = new RecordNormalization();

        return rObj;

    }

}
