package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * CGH micro array that also carries the matching SNP micro array and forwards most settings to it.
 */
public class MicroArrayWrapper extends MicroArray implements IMicroArrayWrapper {
    private static Logger logger = Logger.getLogger(MicroArrayWrapper.class.getName());
    private IMicroArray snpArray = null;
    int startIndexForSNPMicroarrayProbes = 0;




    @Override
    public IMicroArray getSnpArray() {

        return snpArray;
    }

    @Override
    public void setSnpArray(IMicroArray snpArray) {

        this.snpArray = snpArray;
    }

    @Override
    public void clearCache() {

        super.clearCache();

        ((MicroArrayBase) snpArray).clearCache();
    }

    @Override
    public void flush() {

        super.flush();

        ((MicroArrayBase) snpArray).flush();

    }

    public MicroArray getCopy() {
        MicroArray copy = new MicroArrayWrapper();
        makeCopyFor(copy);

        // The wrapper must already hold a SNPMicroArray. Its copy is renamed after copy's id with
        // the "SNP#" prefix.
        MicroArray snpCopy = ((SNPMicroArray) getSnpArray()).getCopy();
        snpCopy.setId("SNP#" + copy.getId());
        ((MicroArrayWrapper) copy).setSnpArray(snpCopy);

        return copy;
    }

    @Override
    public void setDesign(Design design) {

        super.setDesign(design);

        // The SNP array shares the wrapper's design and must be a SNPMicroArray.
        if (snpArray != null) {
            ((SNPMicroArray) snpArray).setDesign(design);

        }
    }

    @Override
    public void setId(String sId) {

        super.setId(sId);

        if (snpArray != null) {
            // The SNP array's id always follows the wrapper id with a "SNP#" prefix, so "A1" gives
            // "SNP#A1".
            snpArray.setId("SNP#" + sId);
        }
    }

    @Override
    public void addDiploidCentralizationCorrection(float correctionValue, ExperimentalConditionCGH condition) {
        super.addDiploidCentralizationCorrection(correctionValue, condition);

        // Each centralization step is applied to the CGH data first and then to the SNP array, so
        // both stay on the same correction.
        if (snpArray != null) {
            ((MicroArrayBase) snpArray).addDiploidCentralizationCorrection(correctionValue, condition);
        }
    }

    @Override
    public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH experimentalCondition) {
        super.applyDiploidCentralizerForSetting(experimentalCondition);

        if (snpArray != null) {
            ((MicroArrayBase) snpArray).applyDiploidCentralizerForSetting(experimentalCondition);
        }
    }

    @Override
    public void addCentralizationCorrection(float correctionValue, ExperimentalConditionCGH condition) {
        super.addCentralizationCorrection(correctionValue, condition);

        if (snpArray != null) {
            ((MicroArrayBase) snpArray).addCentralizationCorrection(correctionValue, condition);
        }
    }

    @Override
    public void applyCentralizerForSetting(ExperimentalConditionCGH experimentalCondition) {
        super.applyCentralizerForSetting(experimentalCondition);

        if (snpArray != null) {
            ((MicroArrayBase) snpArray).applyCentralizerForSetting(experimentalCondition);
        }
    }

    /**
     * Returns the data for the given column name and chromosome id by combining the CGH only and SNP only probe
     * ordered data (according to the given design).
     *
     * @param ColumnName
     * @param sChromosome
     * @return ArrayList
     */
    @Override
    public ArrayList getData_CGHnSNP(String ColumnName, String sChromosome) {

        logger.debug(CGHUtil.getDebugMsg(1130, "getData_CGHnSNP"));

        ArrayList combinedInformation = new ArrayList();

        try {

            // Only ArrayList and double, float, boolean and String arrays are copied; any other
            // returned type adds nothing, and the SNP start index then comes out as 0.
            Object information = getData(ColumnName, sChromosome);
            if (information != null) {
                if (information instanceof ArrayList) {
                    combinedInformation.addAll((ArrayList) information);
                } else if (information instanceof double[]) {
                    for (int i = 0; i < ((double[]) information).length; i++) {
                        combinedInformation.add(((double[]) information)[i]);
                    }
                } else if (information instanceof float[]) {
                    for (int i = 0; i < ((float[]) information).length; i++) {
                        combinedInformation.add(((float[]) information)[i]);
                    }
                } else if (information instanceof boolean[]) {
                    for (int i = 0; i < ((boolean[]) information).length; i++) {
                        combinedInformation.add(((boolean[]) information)[i]);
                    }
                } else if (information instanceof String[]) {
                    for (int i = 0; i < ((String[]) information).length; i++) {
                        combinedInformation.add(((String[]) information)[i]);
                    }
                }
            }

            // SNP probes follow the CGH probes in the combined list
            startIndexForSNPMicroarrayProbes = combinedInformation.size();

            // snpArray must be set before this call; when it is null the exception is logged and
            // the list holds only the CGH values.
            Object snpInformation = snpArray.getData(ColumnName, sChromosome);
            if (snpInformation != null) {
                if (snpInformation instanceof ArrayList) {
                    combinedInformation.addAll((ArrayList) snpInformation);
                } else if (snpInformation instanceof double[]) {
                    for (int i = 0; i < ((double[]) snpInformation).length; i++) {
                        combinedInformation.add(((double[]) snpInformation)[i]);
                    }
                } else if (snpInformation instanceof float[]) {
                    for (int i = 0; i < ((float[]) snpInformation).length; i++) {
                        combinedInformation.add((((float[]) snpInformation)[i]));
                    }
                } else if (snpInformation instanceof boolean[]) {
                    for (int i = 0; i < ((boolean[]) snpInformation).length; i++) {
                        combinedInformation.add((((boolean[]) snpInformation)[i]));
                    }
                } else if (snpInformation instanceof String[]) {
                    for (int i = 0; i < ((String[]) snpInformation).length; i++) {
                        combinedInformation.add((((String[]) snpInformation)[i]));
                    }
                }
            }
        } catch (Exception e) {

            logger.error((new CGHException(1000, e)).toString());
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "getData_CGHnSNP"));

        return combinedInformation;
    }

    /**
     * Returns for the given list of chromosome ids, the ordered combined data of the CGH only and SNP only probes in
     * the specified column
     *
     * @param ColumnName
     * @param astrChromosomeList
     * @return ArrayList[]
     */
    @Override
    public ArrayList[] getData_CGHnSNP_ForFewChromosomes(String ColumnName, String[] astrChromosomeList) {

        logger.debug(CGHUtil.getDebugMsg(1130, "getData_CGHnSNP_ForFewChromosomes"));

        ArrayList[] aalResult = null;
        try {
            // A null chromosome list throws here and is reported by returning null; a failure for
            // a single chromosome is not seen here, because getData_CGHnSNP logs it and returns
            // what it has.
            aalResult = new ArrayList[astrChromosomeList.length];
            for (int i = 0; i < astrChromosomeList.length; i++) {
                aalResult[i] = getData_CGHnSNP(ColumnName, astrChromosomeList[i]);
            }

            logger.debug(CGHUtil.getDebugMsg(1131, "getData_CGHnSNP_ForFewChromosomes"));

            return aalResult;

        } catch (Exception e) {
            logger.error((new CGHException(1000, e)).toString());

            logger.debug(CGHUtil.getDebugMsg(1131, "getData_CGHnSNP_ForFewChromosomes"));
            return null;
        }
    }

    /**
     * Returns the ordered green signal values of CGH & SNP probes for the given chromosome and range by combining the
     * CGH only and SNP only probe ordered data (according to the given design). Filtered signal values are considered
     * by skipping filtered probe values (as per Filter) and if statistical normalization is enabled the normalization
     * is applied.
     *
     * @param sChromosome
     * @param iStartValue
     * @param iEndValue
     * @param bFilterOn
     * @param bStatNormalizationOn
     * @param normalization
     * @return float[]
     * @throws CGHException
     * @throws IncompleteImportException
     */
    @Override
    public float[] get_CGHnSNP_GreenSignalValue(String sChromosome, int iStartValue, int iEndValue,
                                                boolean bFilterOn, boolean bStatNormalizationOn, RecordNormalization normalization)
            throws CGHException, IncompleteImportException {

        ArrayList combinedInformation = new ArrayList();
        // CGH values come first and SNP values follow, the same order as in getData_CGHnSNP.
        float[] values = getGreenSignalValue(sChromosome, iStartValue, iEndValue, true, true, false, bFilterOn,
                bStatNormalizationOn, normalization);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                combinedInformation.add(values[i]);
            }
        }
        // Both arrays are asked for the same chromosome range and the same filter and
        // normalization flags, so the two parts line up.
        values = snpArray.getGreenSignalValue(sChromosome, iStartValue, iEndValue, true, true, false, bFilterOn,
                bStatNormalizationOn, normalization);

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                combinedInformation.add(values[i]);
            }
        }
        // When both arrays return null or empty, null is returned instead of an empty array.
        if (combinedInformation.size() == 0) {
            return null;
        } else {
            return CGHUtil.arrayListToFloatArray(combinedInformation);
        }
    }

    /**
     * Returns the ordered red signal values of CGH & SNP probes for the given chromosome and range by combining the
     * CGH only and SNP only probe ordered data (according to the given design). Filtered signal values are considered
     * by skipping filtered probe values (as per Filter) and if statistical normalization is enabled the normalization
     * is applied.
     *
     * @param sChromosome
     * @param iStartValue
     * @param iEndValue
     * @param bFilterOn
     * @param bStatNormalizationOn
     * @param normalization
     * @return float[]
     * @throws CGHException
     * @throws IncompleteImportException
     */
    @Override
    public float[] get_CGHnSNP_RedSignalValue(String sChromosome, int iStartValue, int iEndValue,
                                              boolean bFilterOn, boolean bStatNormalizationOn, RecordNormalization normalization)
            throws CGHException, IncompleteImportException {

        ArrayList combinedInformation = new ArrayList();
        float[] values = getRedSignalValue(sChromosome, iStartValue, iEndValue, true, true, false, bFilterOn,
                bStatNormalizationOn, normalization);
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                combinedInformation.add(values[i]);
            }
        }
        // Same order and flags as the green signal path: CGH values first, then SNP values.
        values = snpArray.getRedSignalValue(sChromosome, iStartValue, iEndValue, true, true, false, bFilterOn,
                bStatNormalizationOn, normalization);

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                combinedInformation.add(values[i]);
            }
        }
        // When both arrays return null or empty, null is returned instead of an empty array.
        if (combinedInformation.size() == 0) {
            return null;
        } else {
            return CGHUtil.arrayListToFloatArray(combinedInformation);
        }
    }

    /**
     * Sets the probe level filter status.
     *
     * @param bFilter
     */
    @Override
    public void setProbeLevelFilterStatus(boolean bFilter) {
        super.setProbeLevelFilterStatus(bFilter);
        // The SNP array always takes the same filter status, so snpArray must not be null here.
        snpArray.setProbeLevelFilterStatus(bFilter);
    }

    /**
     * Sets the filter mask (as per the given Filter) at probe level.
     *
     * @param filter
     * @return boolean
     * @throws CGHException
     * @throws IncompleteImportException
     */
    @Override
    public boolean setProbeFilterMask(Filter filter) throws CGHException, IncompleteImportException {
        boolean isSet = super.setProbeFilterMask(filter);
        // Only the CGH result is returned; the outcome of setting the SNP mask is ignored.
        snpArray.setProbeFilterMask(filter);

        return isSet;
    }

    /**
     * For Unique SNP ID if more than one probe exist then average of the data is returned by this method. Actual
     * probe-wise data is fetched by the query column name supplied and chromosome id. The results of ordered list of
     * chromosomes are merged if they belong to the same unique SNP ID, based on the types of the data ie. the column
     * name.
     *
     * @param columnName
     * @param chromosome
     * @param normalization
     * @return ArrayList
     */
    @Override
    public ArrayList getOrderSnpData(String columnName, String chromosome, RecordNormalization normalization) {

        try {
            Object orderData = null;
            // The column name picks the fetch path: signal and log-ratio columns go through
            // normalization, any other column is read raw. The name "LogRatio" is matched exactly.
            if (columnName.equals(snpArray.getGreenSignalColumnName())) {
                orderData = snpArray.getGreenSignalValue(chromosome, true, true, normalization);
            } else if (columnName.equals(snpArray.getRedSignalColumnName())) {
                orderData = snpArray.getRedSignalValue(chromosome, true, true, normalization);
            } else if (columnName.equals("LogRatio")) {
                orderData = snpArray.getLogRatios(chromosome, true, true, normalization);
            } else {
                orderData = snpArray.getData(columnName, chromosome);
            }

            if (orderData == null) {
                return null;
            }

            ArrayList orderedDataValue = new ArrayList();
            if (orderData instanceof ArrayList) {
                orderedDataValue.addAll((ArrayList) orderData);
            } else if (orderData instanceof double[]) {
                for (int i = 0; i < ((double[]) orderData).length; i++) {
                    orderedDataValue.add(((double[]) orderData)[i]);
                }
            } else if (orderData instanceof float[]) {
                for (int i = 0; i < ((float[]) orderData).length; i++) {
                    orderedDataValue.add(((float[]) orderData)[i]);
                }
            } else if (orderData instanceof boolean[]) {
                for (int i = 0; i < ((boolean[]) orderData).length; i++) {
                    orderedDataValue.add(((boolean[]) orderData)[i]);
                }
            } else if (orderData instanceof String[]) {
                for (int i = 0; i < ((String[]) orderData).length; i++) {
                    orderedDataValue.add(((String[]) orderData)[i]);
                }
            }

            // The design must be a DesignWrapper here, or a ClassCastException is thrown that the
            // catch blocks below do not handle. normalization must not be null, since
            // isReplicateOn is called on it.
            Object mergedSnpData = ((DesignWrapper) getDesign()).getUniqueSnpIdMap(chromosome,
                    normalization.isReplicateOn());
            // When the design gives no unique SNP ID map, mergedSnpData stays null and null is
            // returned, not the unmerged probe list.
            if (mergedSnpData != null) {
                // Signal columns and all other non-log-ratio columns share the same merge; only
                // log ratios get the zero to NaN rule.
                if ((columnName.equals(snpArray.getGreenSignalColumnName())) || (columnName.equals(snpArray.getRedSignalColumnName()))) {
                    mergedSnpData = mergeForUniqueSNPData((LinkedHashMap<String, ArrayList<Integer>>) mergedSnpData,
                            orderedDataValue);
                } else if (columnName.equals("LogRatio")) {
                    mergedSnpData = mergeForUniqueSNPDataLogRatio(
                            (LinkedHashMap<String, ArrayList<Integer>>) mergedSnpData, orderedDataValue);
                } else {
                    mergedSnpData = mergeForUniqueSNPData((LinkedHashMap<String, ArrayList<Integer>>) mergedSnpData,
                            orderedDataValue);
                }
            }

            return (ArrayList) mergedSnpData;

        } catch (CGHException e) {

            logger.error((new CGHException(1000, e)).toString());
            return null;
        } catch (IncompleteImportException e) {

            logger.error((new CGHException(1000, e)).toString());
            return null;
        }
    }

    /**
     * Accessory method for uniqueSNP probe data set. Float and double values of the probes of one unique SNP ID are
     * averaged, skipping NaN and zero values; for other types the first value is taken.
     *
     * @param uniqueSNPProbeDataBlock
     * @param snpRawData
     * @return ArrayList
     */
    private ArrayList mergeForUniqueSNPData(LinkedHashMap<String, ArrayList<Integer>> uniqueSNPProbeDataBlock,
                                            ArrayList snpRawData) {

        ArrayList snpOrderedData = new ArrayList(uniqueSNPProbeDataBlock.keySet());
        ArrayList mergedSnpData = new ArrayList();

        Float dataFloat;
        Double dataDouble;
        Object dataOther;

        float tempDataFloat;
        double tempDataDouble;
        int count, dataType;

        // Keys come out in the map's insertion order, so the merged list has one entry per unique
        // SNP ID in that order, not one per probe.
        for (String keyName : (ArrayList<String>) snpOrderedData) {
            ArrayList<Integer> keyValue = uniqueSNPProbeDataBlock.get(keyName);
            // merge process for keyValue
            count = 0;
            dataFloat = 0.0f;
            dataDouble = 0d;
            dataOther = null;

            tempDataFloat = 0.0f;
            tempDataDouble = 0d;

            dataType = -1;

            // Each index in keyValue points into snpRawData; an index at or past its size throws
            // IndexOutOfBoundsException, which getOrderSnpData does not catch.
            for (int i : keyValue) {
                // check datatype of object at snpRawData at i position
                // case1: If the datatype is "float"
                Object rawData = snpRawData.get(i);
                if (rawData instanceof Float) {
                    dataType = 1;
                    tempDataFloat = (Float) rawData;
                    // The first probe seeds the result even if it is NaN or zero; a lone NaN or
                    // zero probe is returned as is.
                    if (count == 0) {
                        dataFloat = tempDataFloat;
                        count++;
                        continue;
                    }

                    // This is a running mean of the valid probe values seen so far, so for probe
                    // values 2, 4 and 6 the result is 4. NaN and zero are
                    // treated as missing, so a NaN or zero seed is replaced by the next value and
                    // later NaN or zero values are ignored.
                    if (Float.isNaN(dataFloat) || dataFloat == 0) {
                        dataFloat = tempDataFloat;
                    } else {
                        if (!Float.isNaN(tempDataFloat) && tempDataFloat != 0) {
                            count++;
                            dataFloat = dataFloat + (tempDataFloat - dataFloat) / count;
                        }
                    }
                } // case2: If the datatype is "double"
                else if (rawData instanceof Double) {
                    dataType = 2;
                    tempDataDouble = (Double) rawData;
                    if (count == 0) {
                        dataDouble = tempDataDouble;
                        count++;
                        continue;
                    }

                    if (Double.isNaN(dataDouble) || dataDouble == 0) {
                        dataDouble = tempDataDouble;
                    } else {
                        if (!Double.isNaN(tempDataDouble) && tempDataDouble != 0) {
                            count++;
                            dataDouble = dataDouble + (tempDataDouble - dataDouble) / count;
                        }
                    }
                } // case3: If the datatype is other than "float" or "double"
                else {
                    dataType = 3;
                    // For non-numeric data only the value of the first probe is kept; since count
                    // is never raised in this branch, a later null first slot cannot occur, but
                    // every later probe of the same ID is ignored.
                    if (count == 0) {
                        dataOther = rawData;
                    }
                }
            }
            // The type of the last probe seen decides which accumulator is emitted; an ID with an
            // empty index list has dataType -1 and adds nothing, which shortens the list and
            // shifts all later positions.
            if (dataType == 1) {
                mergedSnpData.add(dataFloat);
            } else if (dataType == 2) {
                mergedSnpData.add(dataDouble);
            } else if (dataType == 3) {
                mergedSnpData.add(dataOther);
            }
        }
        return mergedSnpData;
    }

    /**
     * Accessory method for uniqueSNP probe data set. Works like mergeForUniqueSNPData, but a merged float or double
     * value of zero is turned into NaN.
     *
     * @param uniqueSNPProbeDataBlock
     * @param snpRawData
     * @return ArrayList
     */
    private ArrayList mergeForUniqueSNPDataLogRatio(LinkedHashMap<String, ArrayList<Integer>> uniqueSNPProbeDataBlock,
                                                    ArrayList snpRawData) {

        ArrayList snpOrderedData = new ArrayList(uniqueSNPProbeDataBlock.keySet());
        ArrayList mergedSnpData = new ArrayList();

        Float dataFloat;
        Double dataDouble;
        Object dataOther;

        float tempDataFloat;
        double tempDataDouble;
        int count, dataType;

        for (String keyName : (ArrayList<String>) snpOrderedData) {
            ArrayList<Integer> keyValue = uniqueSNPProbeDataBlock.get(keyName);
            // merge process for keyValue
            count = 0;
            dataFloat = 0.0f;
            dataDouble = 0d;
            dataOther = null;

            tempDataFloat = 0.0f;
            tempDataDouble = 0d;

            dataType = -1;

            for (int i : keyValue) {
                // check datatype of object at snpRawData at i position
                // case1: If the datatype is "float"
                Object rawData = snpRawData.get(i);
                if (rawData instanceof Float) {
                    dataType = 1;
                    tempDataFloat = (Float) rawData;
                    // There is no continue here, so the first probe also goes through the zero to
                    // NaN check below.
                    if (count == 0) {
                        dataFloat = tempDataFloat;
                        count++;
                    } else if (!Float.isNaN(dataFloat) && dataFloat != 0) {
                        if (!Float.isNaN(tempDataFloat) && tempDataFloat != 0) {
                            dataFloat = (dataFloat + tempDataFloat) / 2;
                        }
                    } else {
                        dataFloat = tempDataFloat;
                    }
                    // Unlike mergeForUniqueSNPData, zero is mapped to NaN after every step, so a
                    // NaN accumulator is then replaced by the next probe value; for probes 0 and 3
                    // the result is 3, and for a single probe 0 it is NaN.
                    if (dataFloat == 0) {
                        dataFloat = Float.NaN;
                    }
                } // case2: If the datatype is "double"
                else if (rawData instanceof Double) {
                    dataType = 2;
                    tempDataDouble = (Double) rawData;
                    if (count == 0) {
                        dataDouble = tempDataDouble;
                        count++;
                    } else if (!Double.isNaN(dataDouble) && dataDouble != 0) {
                        if (!Double.isNaN(tempDataDouble) && tempDataDouble != 0) {
                            dataDouble = (dataDouble + tempDataDouble) / 2;
                        }
                    } else {
                        dataDouble = tempDataDouble;
                    }
                    // A merged log ratio of zero is reported as NaN so it is not taken as a
                    // measured value.
                    if (dataDouble == 0) {
                        dataDouble = Double.NaN;
                    }
                    // case3: If the datatype is other than "float" or "double"
                } else {
                    dataType = 3;
                    if (count == 0) {
                        dataOther = rawData;
                    }
                }
            }
            if (dataType == 1) {
                mergedSnpData.add(dataFloat);
            } else if (dataType == 2) {
                mergedSnpData.add(dataDouble);
            } else if (dataType == 3) {
                mergedSnpData.add(dataOther);
            }
        }
        return mergedSnpData;
    }

    /**
     * This method gives data for a dataType without doubly cut Spots if cutOption=1 is given. It also gives
     * data for a dataType with only doublyCutSpots if cutOption=2 is given; any other cutOption returns all data.
     *
     * @param columnName
     * @param chromosome
     * @param effectName
     * @param cutOption
     * @param normalization
     * @return ArrayList
     */
    @Override
    public ArrayList getDataWithDoublyCutOptions(String columnName, String chromosome, GenotypeReference effectName,
                                                 int cutOption, RecordNormalization normalization) {

        ArrayList dataBlock = getOrderSnpData(columnName, chromosome, normalization);

        // A null block, or a cutOption other than 1 or 2, returns the merged data unchanged
        // without asking the design for doubly cut indexes.
        if (dataBlock == null || (cutOption != 1 && cutOption != 2)) {
            return dataBlock;
        }

        // indexList holds positions in the merged list returned by getOrderSnpData, so it must
        // come from the same chromosome and replicate setting, or the wrong entries are kept or
        // dropped.
        ArrayList indexList = ((IDesignWrapper) getDesign())
                .getDoublyCutIndexForDesign(effectName, chromosome, normalization.isReplicateOn());
        ArrayList newData = new ArrayList();

        if (cutOption == 1) {
            for (int counter = 0; counter < dataBlock.size(); counter++) {
                // indexOf makes each test a linear scan, so the cost grows with dataBlock size
                // times indexList size.
                if (indexList.indexOf(counter) == -1) {
                    {
                        newData.add(dataBlock.get(counter));
                    }

                }
            }
        } else if (cutOption == 2) {
            for (int counter = 0; counter < dataBlock.size(); counter++) {
                if (indexList.indexOf(counter) != -1) {
                    {
                        newData.add(dataBlock.get(counter));
                    }

                }
            }
        }
        return newData;

    }

}
