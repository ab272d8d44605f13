package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Base data provider for the chromosome pane, backed by the current record.
 */
public abstract class AbstractDataProvider implements ChromosomePaneDataProvider {
    /**
     * The workspace singleton is captured when the provider is created and is the source of the
     * moving-average collections.
     */
    WorkSpace ws = WorkSpace.getInstance();
    private Record record;


    /**
     * get array id by index and array index
     *
     * @param designIndex design index
     * @param arrayIndex  array index
     * @return ArrayId
     */
    @Override
    public String getArrayID(int designIndex, int arrayIndex) {
        // Any failure while finding the array yields null, the same as a missing array, so callers
        // cannot tell the two apart.
        try {
            IMicroArray ia = getArray(designIndex, arrayIndex);
            if (ia == null) {
                return null;
            } else {
                return ia.getId();
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param designIndex design index
     * @param arrayIndex  array index
     * @param chromosome  chromosome name
     * @param start       start position
     * @param stop        stop position
     * @return log ratios array
     */
    @Override
    public float[] getCentralizedLogRatioForChrStartStop(int designIndex, int arrayIndex, String chromosome, int start, int stop) {
        // The lookup is outside the try, so an exception thrown by getArray itself reaches the
        // caller; only a null array or a failure in getLogRatios is turned into null.
        IMicroArray ia = getArray(designIndex, arrayIndex);
        try {
            return ia.getLogRatios(chromosome, start, stop, this.getRecordNormalization
                    (designIndex, arrayIndex));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get chromsome names
     *
     * @param designIndex the index of design
     * @return chromsome names of given design
     */
    @Override
    public String[] getChrNames(int designIndex) {
        try {
            // The chromosome list depends only on the design's genome build; a missing design or
            // build gives null.
            return GenomeBuild.getAllChromosomes(getDesign(designIndex).getGenomeBuild());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get description of the Design
     *
     * @param designIndex index of design array
     * @param annotID     String annotation ID
     * @return the description of the Design
     */
    @Override
    public String[] getDescription(int designIndex, String annotID) {
        try {
            // The replicate flag comes from the record, so a null record throws here and the
            // method returns null after printing the trace.
            return getDesignInfo(designIndex).getDescription(annotID, this.record.getRecordNormalization().isReplicateOn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get error of log ratio
     *
     * @param designIndex design index
     * @param arrayIndex  array index
     * @param chromosome  chromosome name
     * @param start       start position
     * @param stop        stop position
     * @return error of log ratio
     */
    @Override
    public float[] getLogRatioErrorForChrStartStop(int designIndex, int arrayIndex, String chromosome, int start, int stop) {
        IMicroArray ia = getArray(designIndex, arrayIndex);
        try {
            // Unlike the other log-ratio methods, this passes only the record's replicate flag,
            // not the per-array normalization.
            return ia.getLogRatioErrorForChrStartStop(chromosome, start, stop, this.record.getRecordNormalization().isReplicateOn());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get log ratios for give design and chromosome
     *
     * @param designIndex design index
     * @param arrayIndex  array index
     * @param chromosome  chromsome name
     * @return log ratios for give design and chromosome
     */
    @Override
    public float[] getLogRatios(int designIndex, int arrayIndex, String chromosome) {
        IMicroArray ia = getArray(designIndex, arrayIndex);
        float[] logRatios;
        try {
            logRatios = ia.getLogRatios(chromosome, this
                    .getRecordNormalization(designIndex, arrayIndex));
        } catch (Exception e) {
            return null;
        }
        return logRatios;
    }

    /**
     * get log ratio values for given chromosome and given start, stop position
     *
     * @param designIndex design index
     * @param arrayIndex  array index
     * @param chromosome  chromosome name
     * @param start       start position
     * @param stop        stop position
     * @return log ratios
     */
    @Override
    public float[] getLogRatiosForChrStartStop(int designIndex, int arrayIndex, String chromosome,
                                               int start, int stop) {
        IMicroArray ia = getArray(designIndex, arrayIndex);
        float[] logRatios;
        try {
            logRatios = ia.getLogRatios(chromosome, start, stop, this.getRecordNormalization
                    (designIndex, arrayIndex));
        } catch (Exception e) {
            return null;
        }
        return logRatios;
    }

    /**
     * get moving average result on the Design
     *
     * @param designIndex index of design
     * @param arrayIndex  array index
     * @return the ArrayResultData of moving average result
     */
    @Override
    public ArrayResultData getMovingAverageResult(int designIndex, int arrayIndex) {
        // The workspace slot read here is cast to ArrayResultDataCollection, so a different object
        // type there throws ClassCastException out of this method, since the cast sits outside the
        // helper's try block.
        return this.getMovingAverageResult((ArrayResultDataCollection) ws.get(CGHWorkspaceKeys.MOV_AVG_RESULT), designIndex, arrayIndex);

    }

    /**
     * Shared lookup for both moving-average views; returns null when the collection is absent or
     * empty, when no selected result matches the array, or when any step throws.
     */
    private ArrayResultData getMovingAverageResult(ArrayResultDataCollection coll, int designIndex, int arrayIndex) {
        try {
            if (coll == null) {
                return null;
            }
            // This first call's result is discarded; the list is read again on the next line.
            coll.getArrayResults();
            ArrayList arrayList;
            if ((arrayList = coll.getArrayResults()) != null && arrayList.size() != 0) {
                ArrayList arrayResults = arrayList;
                for (int i = 0; i < arrayResults.size(); i++) {
                    ArrayResultData arrayResultData = (ArrayResultData) arrayResults.get(i);
                    // Only results marked selected are considered, and the first selected one
                    // whose array ID equals the requested array's ID wins, so list order decides
                    // between duplicates.
                    if (arrayResultData.isSelected()) {
                        // The array is looked up once per selected result; a null array throws at
                        // getId and is caught below, giving null.
                        IMicroArray ia = getArray(designIndex, arrayIndex);
                        if (arrayResultData.getArrayID().equals(ia.getId())) {
                            return arrayResultData;
                        }
                    }
                }
                return null;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get moving average ZScore on the Design
     *
     * @param designIndex index of design
     * @param arrayIndex  array index
     * @return the ArrayResultData of moving average ZScore
     */
    @Override
    public ArrayResultData getMovingAverageZScore(int designIndex, int arrayIndex) {
        // Same lookup as the moving-average result, but read from a different workspace slot.
        return this.getMovingAverageResult((ArrayResultDataCollection) ws.get(CGHWorkspaceKeys.MOV_AVG_RESULT_ZSCORE), designIndex, arrayIndex);
    }

    /**
     * get probe names of the given chromsome name
     *
     * @param designIndex index of design array
     * @param chrName     name of chromsome
     * @return probe names of the given chromsome name
     */
    @Override
    public String[] getProbeNames(int designIndex, String chrName) {
        try {
            return getDesignInfo(designIndex).getProbeNames(chrName, this.record.getRecordNormalization().isReplicateOn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get start position array for a given design and chromosome name
     *
     * @param designIndex    index of design array
     * @param chromosomeName chromosome name
     * @return the start position
     */
    @Override
    public int[] getStartPos(int designIndex, String chromosomeName) {
        try {
            return getDesignInfo(designIndex).getStartPos(chromosomeName, this.record.getRecordNormalization().isReplicateOn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get stop position array for a given design index and chromosome name
     *
     * @param designIndex index of design array
     * @param chromsome   chromsome name
     * @return stop position array
     */
    @Override
    public int[] getStopPos(int designIndex, String chromsome) {
        try {
            return getDesignInfo(designIndex).getStopPos(chromsome, this.record.getRecordNormalization().isReplicateOn());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an array sized to the design count; if a lookup fails partway, the partly filled
     * array is returned with later entries left null, and null only if the count itself fails.
     */
    @Override
    public String[] getDesignIDs() {
        String[] ids = null;
        try {
            int designCount = getDesignCount();
            ids = new String[designCount];
            for (int i = 0; i < designCount; i++) {
                ids[i] = getDesignID(i);

            }
            return ids;
        } catch (Exception e) {
            return ids;
        }
    }

    /**
     * Same partial-result behaviour as getDesignIDs, using each design's name instead of its ID.
     */
    @Override
    public String[] getDesignNames() {
        String[] ids = null;
        try {
            int designCount = getDesignCount();
            ids = new String[designCount];
            for (int i = 0; i < designCount; i++) {
                ids[i] = getDesign(i).getName();

            }
            return ids;
        } catch (Exception e) {
            return ids;
        }
    }


    @Override
    public Record getRecord() {
        return record;
    }

    /**
     * The record is not checked; until it is set, the methods that read its normalization return
     * null.
     */
    @Override
    public void setRecord(Record record) {
        this.record = record;
    }
}
