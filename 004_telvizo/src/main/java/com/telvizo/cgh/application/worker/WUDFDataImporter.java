package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.UDFImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Worker for importing UDF formatted data files.
 * <p/>
 * If we are importing multiple files, we fail only those files
 * that have errors.
 * <p/>
 */
public class WUDFDataImporter extends Worker {
    /**
     * This is the logger for this class
     */
    static Logger logger = Logger.getLogger(WUDFDataImporter.class.getName());

    /**
     * Prefix of the barcodes generated for the imported arrays.
     */
    private String barcodePrefix;

    /**
     * <code>doJob()</code> is the core of any <code>Worker</code> object
     * that is intended to do a job.
     * <p/>
     * This <code>Worker</code> imports UDF formatted data into the
     * WorkSpace. Each file is imported and its Designs, Experiments and
     * MicroArrays are added to the WorkSpace and stored in the PersistenceStore.
     * <p/>
     *
     * @pre <li> - An array of UDF formatted data files are set in the WorkSpace.</li>
     * <li>- These files should exist.</li>
     * @return <code>true</code> if at least one file was imported or there was nothing to import
     */
    @Override
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        //Flag which tells its the status, whether the file is imported or not
        boolean status = false;
        //Rows imported and lines skipped for each file
        int[][] expMicroArrayStatusArray = null;
        //Map of Start Rows of each chromosome
        TreeMap chromosomeStartArray;
        int fileIndx;
        String newUdfArrayName = "";

        // Now we will import the data from the file
        Design udfDesign = null;
        WorkSpace workSpace = WorkSpace.getInstance();

        // The input file list is cleared from the WorkSpace as soon as it is read, so a later run
        // of this worker does not import the same files again.
        String[] inputFileNames = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_UDF_IMPORT);
        workSpace.set(CGHWorkspaceKeys.FILES_UDF_IMPORT, null);
        workSpace.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);

        String[] selectedExp = (String[]) workSpace.get(CGHWorkspaceKeys.UDF_EXPERIMENT_NAMES);
        Util.DATATYPE[] dataTypes = (Util.DATATYPE[]) workSpace.get(CGHWorkspaceKeys.UDF_EXPERIMENT_DATATYPES);
        String[] designTypes = (String[]) workSpace.get(CGHWorkspaceKeys.UDF_EXPERIMENT_DESIGNTYPES);
        UDFColumnMap udfColMap = (UDFColumnMap) workSpace.get(CGHWorkspaceKeys.UDF_MAPPING_OBJECT);
        boolean skipError = true;

        String message = (String) workSpace.get(CGHWorkspaceKeys.UDF_VIRTUAL_BARCODE_VALUE);
        barcodePrefix = message + "_";

        if ((inputFileNames == null) || (inputFileNames.length == 0)) {
            logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            workSpace.set(CGHWorkspaceKeys.UDF_IMPORT_SUMMARY, null);
            return true;
        }

        // One row per input file holding rows imported and lines skipped; a failed file's row is
        // replaced by null and reported as "0" in the summary.
        expMicroArrayStatusArray = new int[inputFileNames.length][2];

        // Set once at least one file has been imported successfully
        boolean doneOneConcatenatedCommaSeparated = false;

        PersistenceManager storage = PersistenceManager.getReference();
        try {
            Experiment udfExp = null;
            Experiments udfSetOfExps = new Experiments();
            Designs udfSetOfSubmittedDesigns = new Designs();
            MicroArrays udfSetOfArrays = new MicroArrays();

            CGHUtil.setProgressPercentage(10);
            boolean turnOnSkipCurrent = true;

            String failMessage = "";
            // Each file is imported inside its own try block, so a failure in one file leaves the
            // files before and after it unaffected.
            for (fileIndx = 0; fileIndx < inputFileNames.length; fileIndx++) {

                try {
                    failMessage = "";
                    udfSetOfArrays.clear();
                    udfSetOfExps.clear();
                    udfSetOfSubmittedDesigns.clear();
                    // primary process to imports one file
                    CGHUtil.setProgressMessage("Importing File: " + inputFileNames[fileIndx]);

                    // Create a new Importer
                    UDFImporter udfDataReturn = new UDFImporter();
                    // Reuse the genome build of the previously imported design, if any
                    if (udfDesign != null) {
                        // The genome build of the previous file's design is handed to the importer
                        // for the next file; for the first file no build is set here.
                        String genomeVersion = udfDesign.getGenomeBuild();
                        udfDataReturn.genomeBuild = genomeVersion;
                    }

                    udfDataReturn.setInputFileName(inputFileNames[fileIndx]);
                    udfDataReturn.setUDFColMap(udfColMap);
                    udfDataReturn.setUp();
                    String keyId = udfDataReturn.getDesignIdentifier();

                    // from this point onwards we start updating the data return to the persistence
                    // store for the files that have been imported

                    udfExp = new Experiment();
                    udfExp.setId(CGHUtil.getUniqueId(udfExp));

                    // If an experiment with the same name already exists, a numeric
                    // suffix is appended to make the new experiment's name unique.
                    String experimentName = selectedExp[fileIndx];
                    Experiments expList = workSpace.getExperiments();
                    int count = 0;
                    Experiment oanExp = expList.getExperimentByName(experimentName);
                    // Suffixes are tried in order: "Exp", then "Exp1", "Exp2", and so on, until no
                    // experiment has that name. With "Exp" and "Exp1" already present, the new
                    // name is "Exp2".
                    while (oanExp != null) {
                        //  When resuming an import, reuse the existing experiment instead of renaming it
                        if (new Integer(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))) {
                            // In this mode the existing experiment object replaces the new one and
                            // count stays 0, so its arrays are added to that experiment under its
                            // current name.
                            udfExp = oanExp;
                            break;
                        }
                        count++;
                        oanExp = expList.getExperimentByName(experimentName + count);
                    }

                    if (count > 0) {
                        udfExp.setName(experimentName + count);
                    } else {
                        udfExp.setName(experimentName);
                    }


                    // A design with this id that already exists in the WorkSpace
                    // or in this import is reused; otherwise a new one is created.
                    String designID = (null == keyId) ? CGHUtil.getUniqueId(new Design()) : keyId;

                    // The genome build name is appended, so the same design identifier under two
                    // builds gives two distinct designs, e.g. "D1" with build "B" becomes "D1_B".
                    designID += "_" + (String) workSpace.get(CGHWorkspaceKeys.UDF_GENOME_BUILD);

                    boolean newlyCreated = true;

                    String checkDesignName = (String) workSpace.get(CGHWorkspaceKeys.UDF_GENOME_BUILD);
                    String speciesName = (String) workSpace.get(CGHWorkspaceKeys.UDF_SPECIS);

                    // When the design already exists, newlyCreated stays false, and its Start/Stop
                    // and other columns, row map and header names are not stored again below.
                    if ((workSpace.getDesigns().getDesignById(designID)) != null || (udfSetOfSubmittedDesigns.getDesignById(designID)) != null) {
                        newlyCreated = false;
                    } else {
                        udfDesign = new Design();
                        udfDesign.setId(designID);
                        udfDesign.setName(getNewUDFDesignName());
                        udfDesign.setType(designTypes[fileIndx]);
                        Object isImportingFusedData = workSpace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
                        if (isImportingFusedData != null && Boolean.valueOf(isImportingFusedData.toString())) {
                            CGHUtil.addUDFFusedDesignEntry(udfExp.getName(), designID);
                        }
                        // The design fields are filled in before this check, but the design is
                        // only added to the submitted set after it, so a missing build or species
                        // drops the design with the file.
                        if (checkDesignName == null || speciesName == null) {
                            errorType = 0;
                            throw new CGHException(21400);
                        }

                        udfDesign.setGenomeBuild(checkDesignName);
                        udfDesign.setAttribute("species", speciesName);
                        udfDesign.setCghVersion("3.0");
                        udfSetOfSubmittedDesigns.addDesign(udfDesign);
                        if (AbstractPersistenceType.getInstance().isRDBMS()) {
                            PersistenceManager.getReference().setValue("Design", udfDesign.getId(), "", udfDesign, null);
                        }

                    }

                    udfExp.setGenomeBuild(checkDesignName);
                    ArrayList allSpecies = new ArrayList();
                    allSpecies.add(speciesName);
                    udfExp.setSpecies(allSpecies);


                    udfExp.setCghVersion("3.0");
                    String designArrayNames[] = udfDataReturn.getMicroArrayHeaders();
                    int isCalibrated = 0;
                    // Here we do a brute force search in two places -- the WorkSpace
                    // and the new Designs object we created for this import.  The
                    // reason we need to do this, we can have more than one experiment
                    // in the same file that uses the same design.  We need to know
                    // the design it currently exists we should use that design and
                    // not create a new one.
                    udfDesign = workSpace.getDesigns().getDesignById(designID);
                    if (null == udfDesign) {
                        // Design not in WorkSpace so look in designs we crated during
                        // this import.
                        udfDesign = udfSetOfSubmittedDesigns.getDesignById(designID);
                    }

                    // The raw array headers are published before renaming, so any "$n" suffixes
                    // added below also show up in this WorkSpace array.
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, designArrayNames);
                    for (int arrayNumber = 0, arraysSize = designArrayNames.length; arrayNumber < arraysSize; arrayNumber++) {
                        MicroArray singleUdfArray = new MicroArray();
                        String newMicroArrayKeyId = CGHUtil.getUniqueId(singleUdfArray);
                        singleUdfArray.setId(newMicroArrayKeyId);
                        Object isImportingFusedData = workSpace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
                        if (isImportingFusedData != null && Boolean.valueOf(isImportingFusedData.toString())) {
                            CGHUtil.addUDFFusedArrayEntry(udfExp.getName(), newMicroArrayKeyId);
                        }

                        singleUdfArray.setDesign(udfDesign);
                        int arrayCount = 1;

                        MicroArray currArray = workSpace.getMicroArrays().getMicroArrayByName(designArrayNames[arrayNumber]);

                        // The first clash appends "$1"; later clashes append only the next number
                        // to the already suffixed name, so "A" becomes "A$1" and then "A$12", not
                        // "A$2".
                        while (currArray != null) {
                            if (arrayCount == 1) {
                                designArrayNames[arrayNumber] = designArrayNames[arrayNumber] + "$" + (arrayCount++);
                            } else {
                                designArrayNames[arrayNumber] = designArrayNames[arrayNumber] + (arrayCount++);
                            }
                            currArray = workSpace.getMicroArrays().getMicroArrayByName(designArrayNames[arrayNumber]);
                        }

                        singleUdfArray.setName(designArrayNames[arrayNumber]);
                        singleUdfArray.setCghVersion("3.0");
                        singleUdfArray.setFileFormat("Flat1D");

                        singleUdfArray.setAttribute("Polarity", CGHUtil.getProperty("DEFAULT_POLARITY_VALUE", "1"));
                        singleUdfArray.setAttribute("Model System", CGHMessages.getMessage(9002));
                        singleUdfArray.setAttribute("isMultiPack", "NO");
                        singleUdfArray.setAttribute("ManualQCFlag", "");

                        udfExp.addArray(singleUdfArray);

                        // Following section of the code will be executed if data is imported with calibrated name in column names
                        if (designArrayNames[arrayNumber].startsWith("c$")) {
                            singleUdfArray.setName(designArrayNames[arrayNumber].substring(2));
                            udfExp.getArrayById(singleUdfArray.getId()).setName(designArrayNames[arrayNumber].substring(2));
                            udfExp.setArrayCalibrated(singleUdfArray.getId(), true);
                            isCalibrated++;
                        }
                        // Only the first array of the file is selected in the experiment; with
                        // zero headers the id from the previous file, or an empty string, is
                        // passed.
                        if (arrayNumber == 0) {
                            newUdfArrayName = singleUdfArray.getId();
                        }
                        udfSetOfArrays.addMicroArray(singleUdfArray);
                    }
                    // If no array header carried the calibrated prefix, all arrays
                    // of the design are marked as not calibrated.
                    if (isCalibrated == 0 && udfDesign != null) {
                        udfExp.setAllArraysForDesignCalibrated(designID, false);
                    }

                    udfExp.setArraySelected(newUdfArrayName, true);
                    udfSetOfExps.addExperiment(udfExp);

                    // Number of rows imported so far; also the start row of the next chromosome
                    int numRowImported = 0;

                    // Now we should put the start positions for each chromosome
                    chromosomeStartArray = new TreeMap();

                    java.util.HashMap designSpecificValues = new java.util.HashMap();// options passed along with each stored column

                    int prevPosition = -1;


                    // Scan one chromosome's data per loop
                    ArrayList genomeBuildChromStr = new ArrayList();
                    // If no design was found, udfDesign is null here; the resulting exception is
                    // caught below and fails only this file.
                    String[] Chrom_list = GenomeBuild.getAllChromosomes(udfDesign.getGenomeBuild());
                    for (int indx = 0; indx < Chrom_list.length; indx++) {
                        genomeBuildChromStr.add(Chrom_list[indx]);
                    }
                    udfDataReturn.genomeBuild = udfDesign.getGenomeBuild();
                    java.util.HashMap map = udfDataReturn.getDataForNextChromosome();
                    while (map != null) {
                        //for each chromosome

                        //get chromosome string
                        String currentChr = (String) ((ArrayList) map.get("ChrName")).get(0);
                        // append chr, if missing
                        if (currentChr.length() < 3) {
                            currentChr = "chr" + currentChr;
                        }
                        // Chromosomes not in the genome build are skipped entirely; their rows do
                        // not count toward numRowImported or the start row map.
                        if (!genomeBuildChromStr.contains(currentChr)) {
                            map = udfDataReturn.getDataForNextChromosome();
                            continue;
                        }

                        int chromNumber = genomeBuildChromStr.indexOf(currentChr) + 1;


                        // Chromosomes must come in genome build order and each chromosome's Start
                        // values ascending; either violation fails the whole file with the same
                        // error.
                        if (prevPosition != -1) {
                            if (chromNumber != -1 && chromNumber < prevPosition) {
                                errorType = 0;
                                throw new CGHException(21053);
                            }
                        }


                        ArrayList startList = (ArrayList) map.get("Start");
                        if (startList != null) {
                            boolean isInAscendingOrder = CGHUtil.isSortedInAscendingOrder(startList);
                            if (!isInAscendingOrder) {
                                errorType = 0;
                                throw new CGHException(21053);
                            }
                        }

                        if (chromNumber != -1) {
                            prevPosition = chromNumber;
                        }


                        // Start rows are cumulative counts of the kept rows: chromosomes of 100
                        // and 50 rows map to start rows 0 and 100.
                        int currentStartRow = numRowImported;
                        //put chromosome start row
                        chromosomeStartArray.put(new Integer(currentStartRow), currentChr);

                        designSpecificValues.put("chromosome", currentChr);

                        Iterator columnsIterator = map.keySet().iterator();

                        //Iterate over all designInfo or feData
                        while (columnsIterator.hasNext()) {
                            String currKey = (String) columnsIterator.next();
                            ArrayList valuesList = (ArrayList) map.get(currKey);

                            if (currKey.equalsIgnoreCase("LogRatio")) {

                                designSpecificValues.put("datatype", new Integer(1));
                                designSpecificValues.put("SourceDataType", dataTypes[fileIndx]);
                                designSpecificValues.put("FEColumnsLogInfo", MicroArray.getColumnsLogInfo("3.0"));

                                //valuesList here will contain valuelist for each replicate
                                for (int replicate = 0; replicate < valuesList.size(); replicate++) {
                                    ArrayList bTempFE = (ArrayList) valuesList.get(replicate);
                                    designSpecificValues.put("FileFormat", udfSetOfArrays.get(replicate).getFileFormat());
                                    storage.setValue("MicroArray", udfSetOfArrays.get(replicate).getId(), "LogRatio", bTempFE, designSpecificValues);
                                }

                            }
                            // import design information other then LogRatio
                            else if (newlyCreated == true) {
                                if (currKey.equalsIgnoreCase("Start") || currKey.equalsIgnoreCase("Stop")) {
                                    designSpecificValues.put("datatype", new Integer(0));
                                } else {
                                    designSpecificValues.put("datatype", new Integer(2));
                                }
                                // Start and Stop are stored as datatype 0 and other design columns
                                // as datatype 2, while LogRatio is stored per array as datatype 1.
                                storage.setValue("Design", designID, currKey, valuesList, designSpecificValues);
                            } else {
                                logger.debug("Skipping import design Info for ");
                            }

                        }

                        ArrayList LRatioList = (ArrayList) map.get("ChrName");
                        numRowImported += LRatioList.size();

                        // Scan the input file again for the next chromosome
                        map = udfDataReturn.getDataForNextChromosome();

                    }

                    // Here we need to set the number of rows imported

                    expMicroArrayStatusArray[fileIndx][0] = numRowImported;
                    // get lines skipped

                    expMicroArrayStatusArray[fileIndx][1] = udfDataReturn.getLinesSkipped();

                    // Here we need to put the chromosome information
                    if (newlyCreated) {
                        storage.setValue("Design", designID, "ChrStartRow", chromosomeStartArray, null);

                        // Store the UDF design column names
                        storage.setValue("Design", designID, "HEADERNAMES", CGHUtil.getDesignColumnsForUDF(), null);

                    }

                    for (int arrNum = 0; arrNum < designArrayNames.length; arrNum++) {
                        storage.setValue("MicroArray", udfSetOfArrays.get(arrNum).getId(), "ChrStartRow", chromosomeStartArray, null);
                    }

                    if (udfSetOfArrays != null) {
                        String barCode = null;

                        // The WorkSpace gets the arrays before barcodes are set, so barcode
                        // lookups see earlier arrays only if they already carry a "Barcode"
                        // attribute.
                        workSpace.getMicroArrays().addMicroArrays(udfSetOfArrays);
                        Object isImportingFusedData = workSpace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
                        if (isImportingFusedData != null && Boolean.valueOf(isImportingFusedData.toString())) {
                            // For fused data the prefix becomes the current time in milliseconds
                            // and stays that way for later files in this run.
                            barcodePrefix = Calendar.getInstance().getTimeInMillis() + "_";
                        }

                        for (int arrNum = 0; arrNum < udfSetOfArrays.size(); arrNum++) {
                            MicroArray curArr = udfSetOfArrays.get(arrNum);
                            barCode = getBarcodeValue();
                            curArr.setAttribute("Barcode", barCode);
                            curArr.setBarCode(barCode);
                            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                                final HashMap map2 = new HashMap();
                                map2.put("IS_FIRST_TIME", true);
                                PersistenceManager.getReference().setValue("MicroArray", curArr.getId(), null, curArr, map2);
                            }
                        }

                        // The per-file collections are emptied after they are moved into the
                        // WorkSpace, so each file starts with empty sets and array indexes from 0.
                        udfSetOfArrays.clear();

                    }
                    if (udfSetOfExps != null) {
                        workSpace.getExperiments().addExperiments(udfSetOfExps);
                        udfSetOfExps.clear();
                    }
                    if (udfSetOfSubmittedDesigns != null) {
                        workSpace.getDesigns().addDesigns(udfSetOfSubmittedDesigns);
                        udfSetOfSubmittedDesigns.clear();
                    }
                    status = true;
                } catch (IndexOutOfBoundsException ex) {
                    logger.warn(new CGHException(1003, ex));
                    errorCode = 1003;
                    failMessage = CGHMessages.getMessage(errorCode);
                    status = false;
                } catch (FileNotFoundException ex) {
                    logger.warn(new CGHException(1002, ex));
                    // A missing file is logged under code 1002 but reported to the user with the
                    // message for code 1003.
                    errorCode = 1003;
                    status = false;
                    failMessage = CGHMessages.getMessage(errorCode);
                } catch (IOException ex) {
                    logger.warn(new CGHException(1004, ex));
                    errorCode = 1004;
                    status = false;
                    failMessage = CGHMessages.getMessage(errorCode);
                } catch (CGHException ex) {
                    logger.warn(ex);
                    // Codes 201 and 203 are reported with the general message for code 1003.
                    if ((ex.getErrorCode() == 203) || (ex.getErrorCode() == 201)) {
                        errorCode = 1003;
                    } else {
                        errorCode = ex.getErrorCode();
                    }
                    status = false;
                    failMessage = CGHMessages.getMessage(errorCode);
                } catch (NumberFormatException n) {
                    logger.warn(new CGHException(1003, n));
                    errorCode = 1003;
                    status = false;
                    failMessage = CGHMessages.getMessage(errorCode);
                } catch (Exception ex) {
                    logger.warn(new CGHException(1001, ex));
                    errorCode = 1001;
                    status = false;
                    failMessage = "Some error";
                }
                if (!status) {
                    // skipError starts as true, so failed files are marked and skipped without
                    // asking; the dialog branch runs only when it is false, and then only for the
                    // last file.
                    if (skipError) {
                        expMicroArrayStatusArray[fileIndx] = null;
                    } else {
                        if (fileIndx == inputFileNames.length - 1) {
                            int choice = 0;
                            choice = JOptionPane.showOptionDialog(CGHUIManager.frame, failMessage, "",
                                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                                    new String[]{CGHMessages.getMessage(9000), CGHMessages.getMessage(9001), CGHMessages.getMessage(9002)},
                                    CGHMessages.getMessage(9000));

                            switch (choice) {
                                case JOptionPane.YES_OPTION:
                                    expMicroArrayStatusArray[fileIndx] = null;
                                    break;
                                case JOptionPane.NO_OPTION:
                                    expMicroArrayStatusArray[fileIndx] = null;
                                    skipError = turnOnSkipCurrent;
                                    break;
                                case JOptionPane.CANCEL_OPTION:
                                    expMicroArrayStatusArray[fileIndx] = null;
                                    break;
                            }
                        } else {
                            expMicroArrayStatusArray[fileIndx] = null;
                        }
                    }
                } else {
                    // The overall result is true if any single file was imported, even when others
                    // failed.
                    doneOneConcatenatedCommaSeparated = true;
                }

            }

            // Per-file import summary: file name, rows imported and lines skipped
            String[][] pageDataPassThruArray = new String[inputFileNames.length][3];
            for (fileIndx = 0; fileIndx < inputFileNames.length; fileIndx++) {
                pageDataPassThruArray[fileIndx][0] = inputFileNames[fileIndx];
                pageDataPassThruArray[fileIndx][1] = (null == expMicroArrayStatusArray[fileIndx]) ? "0" : Integer.toString(expMicroArrayStatusArray[fileIndx][0]);
                pageDataPassThruArray[fileIndx][2] = (null == expMicroArrayStatusArray[fileIndx]) ? "0" : Integer.toString(expMicroArrayStatusArray[fileIndx][1]);
            }
            // We should update the page so that it will have the data we
            // pulled out and stored into the WorkSpace to do an import.
            // This is done by putting our values into the WorkSpace for when
            // the page is displayed the data is in the page.

            workSpace.set(CGHWorkspaceKeys.UDF_IMPORT_SUMMARY, pageDataPassThruArray);

            // status at this point only reflects the last file; the result is taken from whether
            // any file succeeded.
            if (doneOneConcatenatedCommaSeparated) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception ex) {
            logger.warn(new CGHException(1001, ex));
            errorCode = 1001;
            status = false;
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }

    /**
     * getNewUDFDesignName creates the new indexed design name which later will be used as the actual design name
     *
     * @return String the new indexed design name.
     */
    private String getNewUDFDesignName() {
        logger.debug("getNewUDFDesignName() Started");
        Designs designs = WorkSpace.getInstance().getDesigns();
        String designName = "UDFDesign";
        if (designs != null) {
            int counter = 1;
            if (designs.size() > 0) {
                ArrayList allUDFDesignName = designs.getAllUDFDesignName();
                if (allUDFDesignName != null && allUDFDesignName.size() > 0) {
                    // Names are tried in order "UDFDesign", "UDFDesign1", "UDFDesign2", and so on;
                    // with "UDFDesign" and "UDFDesign1" taken the result is "UDFDesign2". An empty
                    // Designs set always returns "UDFDesign".
                    while (allUDFDesignName.contains(designName)) {
                        designName = "UDFDesign" + counter;
                        counter++;
                    }
                }
            }
        }
        logger.debug("getNewUDFDesignName() end and designName:" + designName);
        return designName;
    }

    /**
     * Generates a barcode that is unique within the current workspace
     * by appending a number to barcodePrefix.
     *
     * @return String
     */
    private String getBarcodeValue() {
        int i = 1;
        String barCode = barcodePrefix + i;

        MicroArrays arrays = WorkSpace.getInstance().getMicroArrays();
        MicroArray[] result = arrays.getMicroArrayByAttribute("Barcode", barCode);
        // Numbering restarts at 1 for each call and stops at the first unused value, so with
        // prefix "P_" and "P_1" taken the result is "P_2".
        while (result != null && result.length > 0) {
            i++;
            barCode = barcodePrefix + i;
            result = arrays.getMicroArrayByAttribute("Barcode", barCode);
        }
        return barCode;
    }
}
