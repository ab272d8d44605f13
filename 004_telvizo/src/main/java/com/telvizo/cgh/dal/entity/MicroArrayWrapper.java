package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * Microarray that wraps a CGH microarray together with its SNP microarray.
 */
public class MicroArrayWrapper extends MicroArray implements IMicroArrayWrapper {

    /** Logger  */
    private static Logger objLogger = Logger.getLogger(MicroArrayWrapper.class.getName());   
    /** Instance to hold SNPMicroArray */
    private IMicroArray snpArray = null;  
    /** Index in the combined CGH and SNP data list where the SNP probe data begins */
    int startIndexForSNPMicroarrayProbes = 0;

    /** 
     * Returns the snpArray.
     * @return IMicroArray
     */
    public IMicroArray getSnpArray () {
        return snpArray;
    }
    
    /** 
     * Sets the SNP microarray.
     * @param snpArray
     */
    public void setSnpArray (IMicroArray snpArray) {
        this.snpArray = snpArray;
    }
    
    /**
     * Clears the cached data of this array and of the SNP array.
     */
    public void clearCache () {
        // The SNP array must be set before this is called, and it is cast to MicroArrayBase.
        super.clearCache();
        ((MicroArrayBase)snpArray).clearCache();
    }
    
    /* Method to Flush all data to be persisted for this array */
    @Override
    public void flush() {
        // The wrapper is flushed before the SNP array. The SNP array must be set.
        super.flush();
        ((MicroArrayBase)snpArray).flush();
    }
    
    /**
     * This method is to return a copy of this microarray
     * together with a copy of its SNP microarray.
     * @return MicroArray - copy of the microarray
     */
    public MicroArray getCopy () { 
        // The copy must be a MicroArrayWrapper so the SNP copy can be attached to it below.
        MicroArray copyCGH_MicroArray = new MicroArrayWrapper();
        makeCopyFor (copyCGH_MicroArray);
        SNPMicroArray clientSnpArray = (SNPMicroArray) this.getSnpArray();
        MicroArray copyTokenSnP_MicroArray = clientSnpArray.getCopy();
        // Uses the same "SNP#" prefix as setId, so the SNP copy's id follows the copied wrapper's
        // id.
        copyTokenSnP_MicroArray.setId ("SNP#"+copyCGH_MicroArray.getId());
        ((MicroArrayWrapper)copyCGH_MicroArray).setSnpArray ((SNPMicroArray)copyTokenSnP_MicroArray);
        return copyCGH_MicroArray;
    }

    /** This is used for setting the design 
     * @param design The Design object to be set 
     */
    public void setDesign(Design design) {
        super.setDesign(design);
        // The design is passed on only if a SNP array is already attached. One attached later
        // keeps its own design.
        if (snpArray != null) {
            ((SNPMicroArray)snpArray).setDesign(design);
        }
    }
    
    /**
     * Sets the id for this microarray.
     * @param id - Id for this array.
     */
    public void setId (String id) {
        super.setId (id);
        if (snpArray != null) {
            // Keeps the SNP array id tied to the wrapper id, for example "42" gives "SNP#42". A
            // SNP array set later does not get this id.
            snpArray.setId ("SNP#"+id);
        }
    }
    
   /** 
    * It is for CGHSNP wrapper
    * @param centralizer
    * @param snapshotForCentralizeMicroarray
    */
    public void addDiploidCentralizationCorrection(float centralizer, ExperimentalConditionCGH snapshotForCentralizeMicroarray) {
        // The same centralizer and condition are applied to both arrays so the two stay on one
        // scale.
        super.addDiploidCentralizationCorrection(centralizer, snapshotForCentralizeMicroarray);
        if (snpArray != null ) {
            ((MicroArrayBase)snpArray).addDiploidCentralizationCorrection( centralizer, snapshotForCentralizeMicroarray );
        }
    }
    
    /** 
    * Applies the diploid centralization process on the current setting of channel combination, flipping, ploidy-type
    * etc
    */
    public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH snapshotForCentralizeMicroarray) {
        // Applied to the CGH data first, then to the SNP array if one is set.
        super.applyDiploidCentralizerForSetting (snapshotForCentralizeMicroarray);
        if (snpArray != null ) {
            ((MicroArrayBase)snpArray).applyDiploidCentralizerForSetting( snapshotForCentralizeMicroarray );
        }
    }

    /**
     * Clears cache normalization data. 
     */
    public void clear_normalization_cache () {
        super.clear_normalization_cache();
        if (snpArray != null) {
            ((MicroArrayBase)snpArray).clear_normalization_cache();
        }
    }
    
    /**
     * Adds a centralizer to this array and to the SNP array.
     * @param centralizer - Correction value.
     * @param condition - Settings for the normalizer.
     */
    public void addCentralizationCorrection (float centralizer, ExperimentalConditionCGH condition) {
        super.addCentralizationCorrection (centralizer, condition);
        if (snpArray != null ) {
            ((MicroArrayBase) snpArray).addCentralizationCorrection ( centralizer, condition );
        }
    }   

    /** Applies the centralization process on the current setting of channel combination, flipping, ploidy-type
     * etc
     * @param snapshotForCentralizeMicroarray
     */
    public void applyCentralizerForSetting (ExperimentalConditionCGH snapshotForCentralizeMicroarray) {
        // Applied to the CGH data first, then to the SNP array if one is set.
        super.applyCentralizerForSetting (snapshotForCentralizeMicroarray);
        if (snpArray != null ) {
            ((MicroArrayBase)snpArray).applyCentralizerForSetting( snapshotForCentralizeMicroarray );
        }
    }

    /**   get both the CGH & the SNP probe Data
     * Note: this method is valid when there is both CGH and SNP probe data
     * @param colName
     * @param chr
     * @return ArrayList of the CGH values followed by the SNP values
     */    
    public ArrayList getData_CGHnSNP(String colName, String chr) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getData_CGHnSNP"));

        ArrayList dataToReturn = new ArrayList();

        try {
            Object objChr = getData(colName, chr);

            // Only ArrayList and double, float, boolean and String arrays are copied. Any other
            // type adds nothing.
            if (objChr != null) {
                //populating the dataToReturn ArrayList with obj_chr elements.
                if (objChr instanceof ArrayList) {
                    ArrayList snpData = (ArrayList)objChr;
                    dataToReturn.addAll(snpData);

                } else if (objChr instanceof double[]) {
                    double[] snpData = (double[])objChr;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr instanceof float[]) {
                    float[] snpData = (float[])objChr;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr instanceof boolean[]) {
                    boolean[] snpData = (boolean[])objChr;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr instanceof String[]) {
                     String[] snpData = (String[])objChr;

                     for (int i = 0; i < snpData.length; i++) {
                         dataToReturn.add(snpData[i]);
                     }
                }
            }

            // Records how many CGH values come before the SNP values in the combined list. It is
            // updated on every call, so it only matches the most recent result.
            startIndexForSNPMicroarrayProbes = dataToReturn.size() ;
            // The SNP array must be set. Any exception is caught below, so a failure here still
            // returns the CGH values alone.
            Object objChr_SnPArray = snpArray.getData(colName, chr);

            if (objChr_SnPArray != null) {
                //populating the dataToReturn ArrayList with obj_chr elements.
                if (objChr_SnPArray instanceof ArrayList) {
                    ArrayList snpData = (ArrayList)objChr_SnPArray;
                    dataToReturn.addAll(snpData);

                } else if (objChr_SnPArray instanceof double[]) {
                    double[] snpData = (double[])objChr_SnPArray;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr_SnPArray instanceof float[]) {
                    float[] snpData = (float[])objChr_SnPArray;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr_SnPArray instanceof boolean[]) {
                    boolean[] snpData = (boolean[])objChr_SnPArray;

                    for (int i = 0; i < snpData.length; i++) {
                        dataToReturn.add(snpData[i]);
                    }
                } else if (objChr_SnPArray instanceof String[]) {
                     String[] snpData = (String[])objChr_SnPArray;
                     for (int i = 0; i < snpData.length; i++) {
                         dataToReturn.add(snpData[i]);
                     }
                }
            }
            
       
        } catch(Exception e) {
             // Exceptions are logged and the values collected so far are returned, so the result
             // can be partial.
             objLogger.error(new CGHException(1000, e).toString());

        }
            objLogger.debug(CGHUtil.getDebugMsg(1131,"getData_CGHnSNP"));
        return dataToReturn;
    }
    
    /**  get both the CGH & the SNP probe Data for a few chromosomes (array of chromosomes)
     * Note: this method is valid when there is both CGH and SNP probe data
     * @param colName
     * @param chromosomes
     * @return ArrayList[] one list per chromosome, or null on error
     */ 
    public ArrayList[] getData_CGHnSNP_ForFewChromosomes(String colName, String[] chromosomes) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getData_CGHnSNP_ForFewChromosomes"));
        ArrayList[] returnChromData = null;
        
        try {
            // Throws, and so returns null, if chromosomes is null. Each entry comes from
            // getData_CGHnSNP, which never returns null.
            returnChromData = new ArrayList[chromosomes.length];
            for (int i = 0; i < (chromosomes.length); i++) {
                returnChromData[i] = getData_CGHnSNP(colName, chromosomes[i]);
            }
        } catch(Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            // A failure discards every chromosome's result, not just the one that failed.
            returnChromData = null;
        }
        
        objLogger.debug(CGHUtil.getDebugMsg(1131,"getData_CGHnSNP_ForFewChromosomes"));
        return returnChromData;
    }

    /**
     * Get the Green Signal from the CGH microarray and SNP Microarrays,
     * combined into a single array.
     * @param chromosome
     * @param startPosition
     * @param endPosition
     * @param f_sizeForHaplotype
     * @param f_colourForUnpairedSnp
     * @return float[], or null if there is no data
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public float[] get_CGHnSNP_GreenSignalValue ( String chromosome, int startPosition, int endPosition, 
        boolean f_sizeForHaplotype, boolean f_colourForUnpairedSnp ) throws CGHException, IncompleteImportException {
        ArrayList dataToReturn = new ArrayList();
        
        // Add the CGH NORM data
        float[] greenSignalForCGH = getGreenSignalValue ( chromosome, startPosition, endPosition, 
                true, true, false, f_sizeForHaplotype, f_colourForUnpairedSnp );
        // CGH values come first and SNP values follow, matching the order used by getData_CGHnSNP.
        if (greenSignalForCGH != null) {        
            for (int i = 0; i < greenSignalForCGH.length; i++) {
                dataToReturn.add(greenSignalForCGH[i]);
            }
        }
              
        // Add the SNP NORM data
        float[] greenSignalForSNP = snpArray.getGreenSignalValue ( chromosome, startPosition, endPosition, 
                true, true, false, f_sizeForHaplotype, f_colourForUnpairedSnp);
        if (greenSignalForSNP != null) {
            for (int i = 0; i < greenSignalForSNP.length; i++) {
                dataToReturn.add(greenSignalForSNP[i]);
            }
        }
        // Return the array
        if (dataToReturn.size() == 0) {      
            // Null rather than an empty array when neither array has values in the range.
            return null;
        } else {        
            return CGHUtil.arrayListToFloatArray(dataToReturn);
        }
    }

    /**
     * Get the Red Signal from the CGH microarray and SNP Microarrays,
     * combined into a single array.
     * @param chromosome
     * @param startPosition
     * @param endPosition
     * @param f_sizeForHaplotype
     * @param f_colourForUnpairedSnp
     * @return float[], or null if there is no data
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public float[] get_CGHnSNP_RedSignalValue ( String chromosome, int startPosition, int endPosition, 
        boolean f_sizeForHaplotype, boolean f_colourForUnpairedSnp ) throws CGHException, IncompleteImportException {
        ArrayList dataToReturn = new ArrayList();
        
        // Add the CGH NORM data
        float[] redSignalForCGH = getRedSignalValue ( chromosome, startPosition, endPosition, 
                true, true, false, f_sizeForHaplotype, f_colourForUnpairedSnp );
        // CGH values come first and SNP values follow, the same layout as the green signal.
        if (redSignalForCGH != null) {        
            for (int i = 0; i < redSignalForCGH.length; i++) {
                dataToReturn.add(redSignalForCGH[i]);
            }
        }
              
        // Add the SNP NORM data
        float[] redSignalForSNP = snpArray.getRedSignalValue ( chromosome, startPosition, endPosition, 
                true, true, false, f_sizeForHaplotype, f_colourForUnpairedSnp);
        if (redSignalForSNP != null) {
            for (int i = 0; i < redSignalForSNP.length; i++) {
                dataToReturn.add(redSignalForSNP[i]);
            }
        }
        // Return the array
        if (dataToReturn.size() == 0) {      
            // Null rather than an empty array when neither array has values in the range.
            return null;
        } else {        
            return CGHUtil.arrayListToFloatArray(dataToReturn);
        }
    }

    /**
     * Sets the probe level filter status for this array and the SNP array.
     * @param f_showFilteredData .
     */
    public void setProbeLevelFilterStatus (boolean f_showFilteredData) {
        super.setProbeLevelFilterStatus(f_showFilteredData);
        // Unlike the centralization methods, this does not check for null, so the SNP array must
        // be set.
        snpArray.setProbeLevelFilterStatus(f_showFilteredData);
    }
    
    /**
     * Sets the filtering mask for this microarray.
     * @param filter - the filter to be used with this microarray
     * @return true if a new filter-mask has been set, otherwise false
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public boolean setProbeFilterMask ( Filter filter ) throws CGHException, IncompleteImportException {
        // Only this array's result is returned. The SNP array's result is ignored.
        boolean b_flag = super.setProbeFilterMask(filter);
        snpArray.setProbeFilterMask(filter);
        return b_flag;
    }

    /**
     * Gets an ordered array list of SNP data merged per unique SNP ID
     * @param columnName - The column we wish to get the data from.
     * @param chromosome - The chromosome
     * @return An ArrayList containing the data, or null if there is no data or no unique SNP ID map.
     */
    public ArrayList getOrderSnpData (String columnName, String chromosome) {
        Object dataObj = null;
        try {
            // Green, red and LogRatio go through the typed getters with both boolean flags set to
            // true. Every other column reads raw column data.
            if (columnName.equals(snpArray.getGreenSignalColumnName())) {
                // *********************************
                // Get Green Signal for SNP array
                // *********************************
                dataObj = snpArray.getGreenSignalValue(chromosome, true, true);
    
            } else if (columnName.equals(snpArray.getRedSignalColumnName())) {
                // *****************************************************
                // Get Red Signal for SNP array
                // *****************************************************
                dataObj = snpArray.getRedSignalValue(chromosome, true, true);               
                
            } else if (columnName.equals("LogRatio")) {
                // *************************************************
                // Get Log Ratio Data for SNP array
                // *************************************************
                dataObj = snpArray.getLogRatios(chromosome, true, true);   
                
            } else {
                // *************************************************
                // Get data other than Green Signal, Red Signal 
                // and Log Ratio for SNP array
                // *************************************************
                dataObj = snpArray.getData(columnName, chromosome);
            }
    
            // Returns null when the SNP array has no data for this column and chromosome.
            if (dataObj == null) {
                return null;
            } else {
                // ******************************
                // Add data object to array list
                // ******************************
                ArrayList objChrArrayList = new ArrayList();
                if (dataObj instanceof ArrayList) {
                    ArrayList data = (ArrayList)dataObj;
                    objChrArrayList.addAll(data);
    
                } else if (dataObj instanceof double[]) {
                    double[] data = (double[])dataObj;
    
                    for (int i = 0; i < data.length; i++) {
                        objChrArrayList.add(data[i]);
                    }
                } else if (dataObj instanceof float[]) {
                    float[] data = (float[])dataObj;
    
                    for (int i = 0; i < data.length; i++) {
                        objChrArrayList.add(data[i]);
                    }
                } else if (dataObj instanceof boolean[]) {
                    boolean[] data = (boolean[])dataObj;
    
                    for (int i = 0; i < data.length; i++) {
                        objChrArrayList.add(data[i]);
                    }
                } else if (dataObj instanceof String[]) {
                    String[] data = (String[])dataObj;
    
                    for (int i = 0; i < data.length; i++) {
                        objChrArrayList.add(data[i]);
                    }
                }
    
                // ******************************************************************
                // Get LinkedHashMap of Location Index for the Unique SNP IDs 
                // from design
                // ******************************************************************
                DesignWrapper designHW = (DesignWrapper)getDesign();
                // The map is keyed by unique SNP ID, and each value lists that ID's positions in
                // the chromosome's data list.
                LinkedHashMap linkedHashMapLocationIndexForUniqueSnpID = (LinkedHashMap) designHW.getUniqueSnpIdMap(chromosome);            
                
                // For for unique Id and If location index arraylist is not null
                if (linkedHashMapLocationIndexForUniqueSnpID != null) {
                    // *********************************************************
                    // For unique Id
                    // UniqueProbeValue = Merge(Probe values for a Unique Id)
                    // *********************************************************
                    if (columnName.equals(snpArray.getGreenSignalColumnName()) || columnName.equals(snpArray.getRedSignalColumnName())) {
                        // Green and red signals, and columns other than LogRatio, use the plain
                        // merge. Only LogRatio turns zero results into NaN.
                        objChrArrayList = mergeForUniqueSNPData(linkedHashMapLocationIndexForUniqueSnpID, objChrArrayList);
                        
                    } else if (columnName.equals("LogRatio")) {
                        objChrArrayList = mergeForUniqueSNPDataLogRatio(linkedHashMapLocationIndexForUniqueSnpID, objChrArrayList);
                        
                    } else { 
                        objChrArrayList = mergeForUniqueSNPData(linkedHashMapLocationIndexForUniqueSnpID, objChrArrayList);
                    }
                } else {
                    // No unique SNP ID map for this chromosome
                    return null;
                }
    
                // Return the data arraylist for a chromosome
                return objChrArrayList;            
            }
        }  catch(CGHException ex) {
             // Errors are logged and null is returned, the same as when there is no data, so
             // callers cannot tell the two apart.
             objLogger.error(new CGHException(1000, ex).toString());
             return null;
        } catch(IncompleteImportException ex) {
             objLogger.error(new CGHException(1000, ex).toString());
             return null;
        }
    }

    /**
     * To get the data in original location order with doublycut / non DoublyCut  Probe Values
     * @param columnName
     * @param chromosome
     * @param restrictionEnzyme
     * @param intOption_OnHaplotype - 1 keeps only non doubly cut values, 2 keeps only doubly cut values,
     *                                any other value returns all values
     * @return ArrayList
     */
    public ArrayList getDataWithDoublyCutOptions (String columnName, String chromosome,
                                                  GenotypeReference restrictionEnzyme, int intOption_OnHaplotype) {
        // The returned list is in unique SNP ID order. Doubly cut indexes are matched against
        // positions in that merged list.
        ArrayList objChrArrayList = getOrderSnpData (columnName, chromosome);

        // Options 1 and 2 filter the list. Any other value returns the merged list unchanged.
        if (objChrArrayList != null && ((intOption_OnHaplotype == 1) || (intOption_OnHaplotype == 2))) {
            IDesignWrapper designObj = (IDesignWrapper) getDesign();
            ArrayList lst_CompleteArray_DoublyCutIndex = designObj.getDoublyCutIndexForDesign (restrictionEnzyme, chromosome);
            ArrayList objChrArrayList_DC = new ArrayList();

            if (intOption_OnHaplotype == 1) { //retain only non doubly cut probe values
                for (int i = 0; i < objChrArrayList.size(); i++) {
                    // indexOf scans the whole index list for each value, so cost grows with the
                    // product of the two sizes.
                    if (lst_CompleteArray_DoublyCutIndex.indexOf (new Integer(i)) == -1) { //an element does not exists
                        objChrArrayList_DC.add(objChrArrayList.get(i));
                    }
                }
            } else {
                if (intOption_OnHaplotype == 2) { //retain only doubly cut probe values
                    for (int i = 0; i < objChrArrayList.size(); i++) {
                        if (lst_CompleteArray_DoublyCutIndex.indexOf(new Integer(i)) != -1) { //an element  exists
                            objChrArrayList_DC.add(objChrArrayList.get(i));
                        }
                    }
                }
            }

            return objChrArrayList_DC;
        } else {
            return objChrArrayList;
        }
    }

    /**
     * For Unique SNP ID if more than one probe exist then average of the data is returned by this method. Actual
     * probe-wise data is fetched by the query column name supplied and chromosome id, the signal and log-ratio
     * columns under the given record normalization. The results of ordered list of chromosomes are merged if they
     * belong to the same unique SNP ID, based on the types of the data ie. the column name.
     *
     * @param columnName
     * @param chromosome
     * @param normalization
     * @return ArrayList
     */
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

            // The design must be a DesignWrapper here. Its SNP design has no replicate groups, so
            // the unique SNP id map is the same whatever the record's replicate setting.
            Object mergedSnpData = ((DesignWrapper) getDesign()).getUniqueSnpIdMap(chromosome);
            // When the design gives no unique SNP ID map, mergedSnpData stays null and null is
            // returned, not the unmerged probe list.
            if (mergedSnpData != null) {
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

            objLogger.error((new CGHException(1000, e)).toString());
            return null;
        } catch (IncompleteImportException e) {

            objLogger.error((new CGHException(1000, e)).toString());
            return null;
        }
    }

    /**
     * As getDataWithDoublyCutOptions(columnName, chromosome, effectName, cutOption), with the data read by
     * getOrderSnpData under the given record normalization.
     *
     * @param columnName
     * @param chromosome
     * @param effectName
     * @param cutOption
     * @param normalization
     * @return ArrayList
     */
    public ArrayList getDataWithDoublyCutOptions(String columnName, String chromosome, GenotypeReference effectName,
                                                 int cutOption, RecordNormalization normalization) {

        ArrayList dataBlock = getOrderSnpData(columnName, chromosome, normalization);

        // A null block, or a cutOption other than 1 or 2, returns the merged data unchanged
        // without asking the design for doubly cut indexes.
        if (dataBlock == null || (cutOption != 1 && cutOption != 2)) {
            return dataBlock;
        }

        // indexList holds positions in the merged list returned by getOrderSnpData, so it must
        // come from the same chromosome, or the wrong entries are kept or dropped.
        ArrayList indexList = ((IDesignWrapper) getDesign())
                .getDoublyCutIndexForDesign(effectName, chromosome);
        ArrayList newData = new ArrayList();

        if (cutOption == 1) {
            for (int counter = 0; counter < dataBlock.size(); counter++) {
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

    /**
     * To extract the values corresponding to each unique SNP ID
     * @param linkedHashMapLocationIndexForUniqueSnpID
     * @param objChrArrayList
     * @return ArrayList
     */   
    private ArrayList mergeForUniqueSNPData (LinkedHashMap<String, ArrayList<Integer>> linkedHashMapLocationIndexForUniqueSnpID, ArrayList objChrArrayList) {
        // Results follow the key order of the LinkedHashMap, so the output keeps the design's
        // unique SNP ID order.
        ArrayList uniqueSnpIdList = new ArrayList(linkedHashMapLocationIndexForUniqueSnpID.keySet());
        ArrayList uniqueSnpDataList = new ArrayList();

        // For each unique Id
        for (String uniqueSnpId : (ArrayList<String>)uniqueSnpIdList) {

            // Get array list containing location index for a unique SNP ID
            ArrayList arrayListLocationIndex = linkedHashMapLocationIndexForUniqueSnpID.get(uniqueSnpId);

            Object otherValue = null;
            double doubleValue = 0;
            float floatValue = 0;
            int arrayListCount = 0;
            int dataType = -1;
            
            // For each location index
            for (Integer locationIndex : (ArrayList<Integer>)arrayListLocationIndex) {
                // Location indexes are positions in the per-chromosome list built by
                // getOrderSnpData, so the map and that list must describe the same probe order.
                Object dataObject = objChrArrayList.get(locationIndex);

                if (dataObject instanceof Float) {
                    dataType = 1;
                    // Float values are merged as a running mean of the valid values: for 2, 4, 8
                    // the result is 14 / 3. A NaN or
                    // zero merged value is replaced by the next value outright, and a NaN or zero
                    // incoming value is ignored once a real value is held.
                    float floatVal = ((Float)dataObject).floatValue();
                    if (arrayListCount == 0) {
                        floatValue = floatVal;
                        arrayListCount++;
                    } else if (Float.isNaN(floatValue) || floatValue == 0) {
                                    floatValue = floatVal;
                    } else { 
                        if (!(Float.isNaN(floatVal) || floatVal == 0)) {
                            floatValue += (floatVal - floatValue) / ++arrayListCount;
                        }
                    }
                } else if (dataObject instanceof Double) {
                    dataType = 2;
                    // Double values follow the same running mean and NaN or zero rules
                    // as float values.
                    double doubleVal = ((Double)dataObject).doubleValue();
                    if (arrayListCount == 0) {
                        doubleValue = doubleVal;
                        arrayListCount++;
                    } else if (Double.isNaN(doubleValue) || doubleValue == 0) {
                                    doubleValue = doubleVal;
                    } else { 
                        if (!(Double.isNaN(doubleVal) || doubleVal == 0)) {
                            doubleValue += (doubleVal - doubleValue) / ++arrayListCount;
                        }
                    }
                } else {
                    // For any other type only the first value for the ID is kept and the rest are
                    // dropped.
                    dataType = 3;         
                    if (arrayListCount == 0) {
                        otherValue = dataObject;
                    }
                }
            }

            // Set Unique SNP data
            if (dataType == 1) {
                uniqueSnpDataList.add(floatValue);
            } else if (dataType == 2) {
                uniqueSnpDataList.add(doubleValue);
            } else if (dataType == 3) {
                uniqueSnpDataList.add(otherValue);
            }
        }

        return uniqueSnpDataList;
    }

    /**
     * To extract the log ratio values corresponding to each unique SNP ID; merged zero values become NaN
     * @param linkedHashMapLocationIndexForUniqueSnpID
     * @param objChrArrayList
     * @return ArrayList
     */   
    private ArrayList mergeForUniqueSNPDataLogRatio (LinkedHashMap<String, ArrayList<Integer>> linkedHashMapLocationIndexForUniqueSnpID, ArrayList objChrArrayList) {
        ArrayList uniqueSnpIdList = new ArrayList(linkedHashMapLocationIndexForUniqueSnpID.keySet());
        ArrayList uniqueSnpDataList = new ArrayList();

        // For each unique Id
        for (String uniqueSnpId : (ArrayList<String>)uniqueSnpIdList) {

            // Get array list containing location index for a unique SNP ID
            ArrayList arrayListLocationIndex = linkedHashMapLocationIndexForUniqueSnpID.get(uniqueSnpId);

            Object otherValue = null;
            double doubleValue = 0;
            float floatValue = 0;
            int arrayListCount = 0;
            int dataType = -1;
            
            // For each location index
            for (Integer locationIndex : (ArrayList<Integer>)arrayListLocationIndex) {
                Object dataObject = objChrArrayList.get(locationIndex);

                if (dataObject instanceof Float) {
                    dataType = 1;
                    float floatVal = ((Float)dataObject).floatValue();
                    if (arrayListCount == 0) {
                        floatValue = floatVal;
                        arrayListCount++;
                    } else if (Float.isNaN(floatValue) || floatValue == 0) {
                                    floatValue = floatVal;
                    } else { 
                        if (!(Float.isNaN(floatVal) || floatVal == 0)) {
                            floatValue += (floatVal - floatValue) / ++arrayListCount;
                        }
                    }
                    
                    // Done after every step, so a zero merged value becomes NaN and the next valid
                    // value replaces it. For 0 then 3 the result is 3. For a single 0 the result
                    // is NaN.
                    if (floatValue == 0) {
                        floatValue = Float.NaN;
                    }
                    
                } else if (dataObject instanceof Double) {
                    dataType = 2;
                    double doubleVal = ((Double)dataObject).doubleValue();
                    if (arrayListCount == 0) {
                        doubleValue = doubleVal;
                        arrayListCount++;
                    } else if (Double.isNaN(doubleValue) || doubleValue == 0) {
                                    doubleValue = doubleVal;
                    } else { 
                        if (!(Double.isNaN(doubleVal) || doubleVal == 0)) {
                            doubleValue += (doubleVal - doubleValue) / ++arrayListCount;
                        }
                    }
                    
                    // Same conversion as for float values: a zero double result is stored as NaN.
                    if (doubleValue == 0) {
                        doubleValue = Double.NaN;
                    }
                } else {
                    dataType = 3;         
                    if (arrayListCount == 0) {
                        otherValue = dataObject;
                    }
                }
            }

            // Set Unique SNP data
            if (dataType == 1) {
                uniqueSnpDataList.add(floatValue);
            } else if (dataType == 2) {
                uniqueSnpDataList.add(doubleValue);
            } else if (dataType == 3) {
                uniqueSnpDataList.add(otherValue);
            }
        }

        return uniqueSnpDataList;
    }
    
    /**
     * To extract the values corresponding to each unique SNP ID, log-transforming float values
     * @param linkedHashMapLocationIndexForUniqueSnpID
     * @param objChrArrayList
     * @return ArrayList
     */
    @SuppressWarnings("unused")
    private ArrayList logMergeForUniqueSNPData (LinkedHashMap<String, ArrayList<Integer>> linkedHashMapLocationIndexForUniqueSnpID, ArrayList objChrArrayList) {
        ArrayList uniqueSnpIdList = new ArrayList(linkedHashMapLocationIndexForUniqueSnpID.keySet());
        ArrayList uniqueSnpDataList = new ArrayList();

        // For each unique Id
        for (String uniqueSnpId : (ArrayList<String>)uniqueSnpIdList) {

            // Get array list containing location index for a unique SNP ID
            ArrayList arrayListLocationIndex = linkedHashMapLocationIndexForUniqueSnpID.get(uniqueSnpId);

            Object otherValue = null;
            double doubleValue = 0;
            float floatValue = 0;
            int arrayListCount = 0;
            int dataType = -1;
            
            // For each location index
            for (Integer locationIndex : (ArrayList<Integer>)arrayListLocationIndex) {
                Object dataObject = objChrArrayList.get(locationIndex);

                if (dataObject instanceof Float) {
                    dataType = 1;
                    // Each float is log-transformed with the ratio data type before averaging.
                    // Unlike the other merges, NaN and zero values are averaged in, and doubles
                    // are not transformed.
                    float floatVal = CGHUtil.logifyValue(((Float)dataObject).floatValue(), Util.DATATYPE.ratio);
                    if (arrayListCount == 0) {
                        floatValue = floatVal;
                        arrayListCount++;
                    } else {
                        floatValue = (floatValue + floatVal) / 2;
                    }
                } else if (dataObject instanceof Double) {
                    dataType = 2;
                    double doubleVal = ((Double)dataObject).doubleValue();
                    if (arrayListCount == 0) {
                        doubleValue = doubleVal;
                        arrayListCount++;
                    } else {
                        doubleValue = (doubleValue + doubleVal) / 2;
                    }
                } else {
                    dataType = 3;         
                    if (arrayListCount == 0) {
                        otherValue = dataObject;
                    }
                }
            }

            // Set Unique SNP data
            if (dataType == 1) {
                uniqueSnpDataList.add(floatValue);
            } else if (dataType == 2) {
                uniqueSnpDataList.add(doubleValue);
            } else if (dataType == 3) {
                uniqueSnpDataList.add(otherValue);
            }
        }

        return uniqueSnpDataList;
    }

/**
 * Translates the data from the complete array, first for the SNP array
 * and then for this array.
 * @return the result of the translation for this array
 * @throws CGHException
 * @throws IncompleteImportException
 */
    public boolean translateDataFromCompleteArray() throws CGHException, IncompleteImportException {
        ((MicroArray) snpArray).translateDataFromCompleteArray();        
        // The SNP array is translated first and its result is ignored. Only this array's result is
        // returned.
        return super.translateDataFromCompleteArray();
    }

}
