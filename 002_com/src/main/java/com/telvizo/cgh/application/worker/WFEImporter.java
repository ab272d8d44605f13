/*
 * Imports Feature Extraction files named in the workspace as microarrays, one file after another,
 * and puts the results back into the workspace for later steps. doJob reads the file paths,
 * display names and polarities, which are indexed in step with each other, and loads the 6.7
 * header layout once. For each file it opens an FEImporter, finds the design by AMADID and builds
 * a MicroArray or MicroArrayWrapper. It then moves the data the importer wrote under the new array
 * ID, fills sample info and attributes, links a SAF row through mapSAFRow, and adds or persists
 * the array. A failing file ends the job with an error code, and arrays already added for earlier
 * files stay in the collection.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is responsible for importing FE files as microArrays.
 */
public class WFEImporter extends Worker {
    private static Logger objLogger = Logger.getLogger(WFEImporter.class.getName());
    /**
     * Holds a readable reason when the import is cancelled or fails, alongside the numeric
     * errorCode.
     */
    private String errorMessage = ""; //contains error message if any.
    /**
     * Re-read from the workspace at the start of each doJob call.
     */
    private String[] files = null;

    /**
     * Returns true for an empty file list, a cancel (no names) or a finished import, and false for
     * any failure or when there is no workspace.
     */
    @Override
    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        System.out
                .println("WFEImporter started at " + Calendar.getInstance(Locale.ENGLISH).getTime());
        WorkSpace workSpace = WorkSpace.getInstance();
        PersistenceManager pManager = PersistenceManager.getReference();
        boolean rVal = false;
        MicroArray microArray;
        if (workSpace != null) {
            files = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
            if (files == null || files.length == 0) {
                // An empty array means there is nothing to import and counts as success; only a
                // null array is error 6026.
                if (files != null && files.length == 0) {
                    return true;
                } else {
                    errorCode = 6026;
                    rVal = false;
                    objLogger
                            .debug(CGHUtil
                                    .getDebugMsg(1010, "File Name is null."));
                    errorMessage = "File Name is null.";
                }
            } else {
                ArrayList microArrayList = new ArrayList();
                // Names and polarities are read at the same index as files, so each must hold at
                // least as many entries as the file array.
                String[] names = (String[]) workSpace.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
                Integer[] polarity = (Integer[]) workSpace.get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT);

                // A missing names array is treated as a user cancel: the job returns true without
                // importing anything.
                if (names == null) {
                    errorMessage = "Action Cancelled.";
                    return true;
                }

                MicroArrays microArrays = null;
                String id = null;
                String[] allHeaderNames = null;
                String[] arrayIDs = null;
                HashMap columnIndices = null;
                Design tempDesign = null;

                try {
                    // The header names and flip column map are fetched once for format 6.7 and
                    // reused for every file.
                    allHeaderNames = MicroArray.getAllHeaderNames("6.7");
                    columnIndices = MicroArray.getFlipColumnMap("6.7");
                } catch (CGHException exception) {
                    objLogger.fatal("CGH Error while fetching header names.");
                    errorCode = exception.getErrorCode();
                    return false;
                }

                // One ID slot per file, filled as each file completes its import.
                arrayIDs = new String[files.length];
                AbstractPersistenceType cacheNPersistenceTypeRef = AbstractPersistenceType
                        .getInstance();
                //read file
                for (int i = 0; i < this.files.length; i++) {
                    CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.IMPORTING_TEXT) + names[i] + "...");

                    // A new importer is made for each file and released at the end of that
                    // iteration.
                    FEImporter importer = new FEImporter();
                    try {
                        importer.setPolarity(polarity[i]);
                        importer.openFile(this.files[i], allHeaderNames, columnIndices);
                    } catch (CGHException ex) {
                        errorMessage = ex.getMessage();
                        errorCode = ex.getErrorCode();
                        return false;
                    }
                    String barCode = importer.getBarCode();
                    objLogger.debug("importer.readIdentifier()");
                    String amadIdentifier = importer.getAmadid();
                    // Without an AMADID no design can be matched, so the job stops with error
                    // 6022.
                    if (amadIdentifier == null) {
                        errorCode = 6022;
                        return false;
                    }
                    id = null;
                    microArrays = workSpace.getMicroArrays();
                    Design[] dd = (Design[]) workSpace.getDesigns().getAllDesignsByName(amadIdentifier);

                    //Check if design exists
                    if (dd.length == 0) {

                        errorMessage = CGHMessages
                                .getPattern(31431, new String[] { amadIdentifier });
                        objLogger.debug(CGHUtil.getDebugMsg(1010,
                                errorMessage));
                        errorCode = 5153;
                        return false;
                    } else {
                        // When several designs share the AMADID name, the last one in the returned
                        // array is used.
                        tempDesign = dd[dd.length - 1];
                    }
                    microArray = null;
                    // A wrapper design yields a wrapper array, which later receives an SNP
                    // companion array.
                    if (tempDesign instanceof DesignWrapper) {
                        microArray = new MicroArrayWrapper();
                    } else {
                        microArray = new MicroArray();
                    }
                    microArray.setDesignID(tempDesign.getId());
                    // Name, FE file name and a unique ID are set only when the file has a barcode;
                    // otherwise id stays null here.
                    if (barCode != null) {
                        microArray.setName(names[i]);
                        microArray.setFeFileName(CGHUtil.getNameWithoutPath(this.files[i]));
                        MicroArray existingArray = microArrays.getMicroArrayByNameAndID(names[i], tempDesign
                                .getId());

                        // The same name under the same design is refused with error 6022 instead
                        // of being imported twice.
                        if (existingArray != null) {
                            objLogger.fatal(existingArray.getName() + ":: " + existingArray.getId()
                                    + ":: is already present.");
                            errorCode = 6022;
                            return false;
                        }

                        id = CGHUtil.getUniqueId(microArray);
                        microArray.setId(id);
                    }

                    // The disk cache is fetched only under RDBMS persistence, and it is used only
                    // under that same condition further down.
                    RDBMSDiskCache rDBMSDiskCache = null;
                    if (cacheNPersistenceTypeRef.isRDBMS()) {
                        rDBMSDiskCache = RDBMSDiskCache.getInstance();
                    }

                    if (allHeaderNames == null) {
                        objLogger.fatal("Column headers is null.");
                        errorCode = 6023;
                        return false;
                    }

                    try {

                        // The design must be set before the data columns are read.
                        importer.setDesign(tempDesign);

                        String fullFilePath = null;

                        try {
                            // The returned path points at the data the importer wrote; the branch
                            // below reads the new array's location or ID from it.
                            fullFilePath = importer.readMicroArrayDataColumns(id);
                        } catch (CGHException ex) {
                            errorCode = ex.getErrorCode();
                            ex.printStackTrace();
                            return false;
                        }
                        String dbName = (String) PersistenceManager.entityPersistenceSourceProps
                                .get("MicroArray");
                        String fileSep = System.getProperty("file.separator");
                        // A null or SERIALIZED source for MicroArray means file-based storage, so
                        // the written data is moved to a location named after the array ID.
                        if (dbName == null || "SERIALIZED".equals(dbName)) {
                            // Keeps the directory part including the trailing separator, e.g.
                            // "/data/tmp/x91" with "/" gives "/data/tmp/".
                            String actualPath = fullFilePath.substring(0, fullFilePath
                                    .lastIndexOf(fileSep) + 1);

                            File newDir = new File(actualPath + id);

                            // A leftover directory for this ID is deleted, and cached design and
                            // array data are flushed, so stale data for the ID is not reused.
                            if (newDir.exists()) {
                                SerializationUtil.deleteDir(newDir);
                                if (cacheNPersistenceTypeRef.isRDBMS()) {
                                    rDBMSDiskCache.delete("Design", tempDesign.getId());
                                }
                                CacheManager.flushDataForId(microArray.getId());
                            }
                            File file = new File(fullFilePath);
                            String newFileName = file.getName();
                            // A failed rename surfaces as an IOException, which the general catch
                            // below turns into a false result.
                            if (!file.renameTo(newDir))
                                throw new IOException("Could not rename " + file + " to " + newDir);
                            // A companion file named "SNP#" plus the written file name, if
                            // present, is moved to "SNP#" plus the array ID in the same directory.
                            file = new File(actualPath + "SNP#" + newFileName);

                            if (file.exists()) {
                                File file1 = new File(actualPath + "SNP#" + id);
                                if (file1.exists()) {
                                    SerializationUtil.deleteDir(file1);
                                }
                                file.renameTo(file1);
                            }
                        } else {
                            // Under other persistence sources the array takes its ID from the last
                            // path segment, e.g. "db/arrays/A17" gives "A17".
                            microArray.setId(fullFilePath.substring(fullFilePath
                                    .lastIndexOf(fileSep) + 1));
                        }

                        microArray.setCghVersion("6.7");
                        microArray.setFileFormat("Flat1D");

                        // The importer's sample info map also receives Author and ExtractionName
                        // entries, replacing any with those keys.
                        HashMap microArraySampleInfo = importer.getSampleInfo();

                        MicroArraySampleInfo author = new MicroArraySampleInfo();
                        author.name = "Author";
                        // The author is the user name of the current owner ID.
                        author.value = cacheNPersistenceTypeRef.getUserNameForPersonId(cacheNPersistenceTypeRef.getOwnerId());
                        author.type = "text";
                        author.isStat = false;
                        microArraySampleInfo.put("Author", author);

                        MicroArraySampleInfo extractionName = new MicroArraySampleInfo();
                        extractionName.name = "ExtractionName";
                        extractionName.value = microArray.getName();
                        extractionName.type = "text";
                        extractionName.isStat = false;
                        microArraySampleInfo.put("ExtractionName", extractionName);

                        // Polarity is stored as text, e.g. Integer 1 becomes "1".
                        microArray.setAttribute("Polarity", polarity[i].toString());
                        //default value of Model System is NO
                        microArray.setAttribute("Model System", "NO");

                        MicroArraySampleInfo info = (MicroArraySampleInfo) microArraySampleInfo
                                .get("FeatureExtractor_Barcode");

                        // The barcode comes from the FeatureExtractor_Barcode sample info, and
                        // isMultiPack is set to YES or NO from it.
                        if (info != null) {
                            microArray.setAttribute("Barcode", info.value);
                            microArray.setBarCode(info.value);
                            microArray.setAttribute("isMultiPack", CGHUtil.isMultiPack(
                                    info.value) ? "YES" : "NO");
                        }

                        arrayIDs[i] = microArray.getId();
                        // The lookup by the final ID decides below whether the new array is added
                        // or an existing one is reused.
                        MicroArray microArray2 = microArrays.getMicroArrayByID(microArray.getId());
                        // SAF mapping runs on the new array after its name and barcode are set,
                        // since mapSAFRow matches on them.
                        mapSAFRow(microArray);

                        if (microArray2 == null) {
                            // Only new arrays get the default sample info keys copied as
                            // attributes; keys missing from the map are skipped.
                            String[] microArraySampleInfoKeys = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
                            if (microArraySampleInfoKeys != null && microArraySampleInfoKeys.length > 0) {
                                if (microArraySampleInfo != null) {
                                    for (int j = 0; j < microArraySampleInfoKeys.length; j++) {
                                        Object valueObj = microArraySampleInfo
                                                .get(microArraySampleInfoKeys[j]);
                                        if (valueObj == null) {
                                            continue;
                                        }
                                        microArray.setAttribute(microArraySampleInfoKeys[j],
                                                valueObj.toString());
                                    }
                                }
                            }
                            microArrays.addMicroArray(microArray);

                            // Under RDBMS the array is written at once; a save failure removes
                            // the array again and ends the import.
                            if (cacheNPersistenceTypeRef.isRDBMS()) { //Save immediately
                                HashMap hashMap = new HashMap();
                                // The IN_TRANSACTION flag is passed through to setValue with the
                                // save.
                                hashMap.put("IN_TRANSACTION", "IN_TRANSACTION");
                                try {
                                    pManager.setValue("MicroArray", microArray.getId(),
                                            null, microArray, hashMap);
                                } catch (CGHException ex) {
                                    ex.printStackTrace();
                                    microArrays.deleteMicroArray(microArray.getId());
                                    errorCode = ex.getErrorCode();
                                    throw ex;
                                }
                            }
                            microArrayList.add(microArray);
                        } else {
                            // An array already stored under this ID only gets its polarity
                            // refreshed, and the newly built object is dropped.
                            microArray2.setAttribute("Polarity", polarity[i].toString());
                            microArrayList.add(microArray2);
                        }
                        // Success message 6024 is set after each imported file.
                        workSpace.set(CGHWorkspaceKeys.SUCCESS_MESSAGE, 6024);
                        rVal = true;
                    } catch (CGHException exception) {
                        objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn)"
                                + " method.");
                        objLogger.fatal(exception.toString());
                        return false;
                    } catch (Exception exception) {
                        objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn)"
                                + " method.");
                        objLogger.fatal(new CGHException(1001, exception)
                                .toString());
                        return false;
                    }
                    // The SNP companion copies the array's identity with an "SNP#" prefix on ID
                    // and name, takes a copy of its attributes and is marked Import_Type FULL.
                    if (microArray instanceof MicroArrayWrapper) {
                        SNPMicroArray snpArray = new SNPMicroArray();
                        snpArray.setId("SNP#" + id);
                        snpArray.setName("SNP#" + microArray.getName());
                        snpArray.setDesignID(microArray.getDesign().getId());
                        snpArray.setBarCode(microArray.getBarCode());
                        snpArray.setCghVersion("6.7");
                        snpArray.setFileFormat("Flat1D");
                        snpArray.setFeFileName(CGHUtil.getNameWithoutPath(this.files[i]));
                        snpArray.setAttributes(microArray.getCopyOfAttributes());
                        snpArray.setAttribute("Import_Type", "FULL");
                        ((MicroArrayWrapper) microArray).setSnpArray(snpArray);
                    }
                    // Each file's importer resources are released before the next file is read.
                    importer.freeResources();
                    microArray = null;
                    System.gc();
                }
                // Clears FEImporter's class-level data once all files are done.
                FEImporter.reSetData();
                if (arrayIDs.length > 0) {
                    workSpace.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, arrayIDs);
                }

                // With arrays imported, the QC flags are raised and the arrays are handed on for
                // the error model; the QC calculation list is set empty in both branches.
                if (microArrayList.size() > 0) {
                    workSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_QUALITY_UTILITY, true);
                    workSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY, true);
                    workSpace.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, new MicroArray[0]);
                    workSpace.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, microArrayList
                            .toArray(new MicroArray[0]));
                } else {
                    workSpace.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, new MicroArray[0]);
                    workSpace.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, new MicroArray[0]);
                    rVal = true;
                }
            }
        }
        // The progress bar and the changed-array flag are updated only on success.
        if (rVal) {
            CGHUtil.setProgressPercentage(100);
            CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        System.out.println("WFEImporter finished at "
                + Calendar.getInstance(Locale.ENGLISH).getTime());
        return rVal;
    }

    /**
     * Strips any path and everything from the first dot, e.g. "/x/a.b.txt" with "/" gives "a";
     * null gives "NewMicroArray".
     */
    public String getName(String fileName) {
        String name = "NewMicroArray";
        if (fileName != null) {
            String sFileSep = System.getProperty("file.separator");
            int index = fileName.lastIndexOf(sFileSep);
            if (index > -1) {
                name = fileName.substring(index + 1);
            } else {
                name = fileName;
            }
            index = name.indexOf('.');
            if (index > -1) {
                name = name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * Attaches a SAF row to the array, matched either by barcode or by a global display name, and
     * then removes that row from the SAF list. Nothing happens when the list is empty or null.
     */
    public static void mapSAFRow(MicroArray microArray) {
        WorkSpace workSpace = WorkSpace.getInstance();
        ArrayList safDataObjectList = (ArrayList) CGHUtil.runExternalUtil(
                "com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile",
                null);
        if (safDataObjectList != null && safDataObjectList.size() > 0) {
            String id = microArray.getBarCode();
            Object flag = workSpace
                    .get(CGHWorkspaceKeys.USE_BARCODE_TO_MAP_SAF_ROWS);
            // With the barcode flag set, the row whose array ID equals the array's barcode is
            // taken.
            if (flag != null && ((Boolean) flag).booleanValue()) {
                int j = 0;
                while (j < safDataObjectList.size()) {
                    SAFRowData safData = (SAFRowData) safDataObjectList.get(j);
                    if (safData.getArrayID().equals(id)) {
                        break;
                    }
                    j++;
                }

                //If row matching this microarray is found.
                if (j < safDataObjectList.size()) {
                    microArray.setSAFRowData((SAFRowData) safDataObjectList.get(j), true);
                    safDataObjectList.remove(j); //Remove it from the list.
                    // The shortened list is written back through writeSAFobjectFile.
                    CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "writeSAFobjectFile", new Object[] { safDataObjectList });
                }
            } else {
                // Without the barcode flag, the array's name is mapped to a global display name,
                // and the row with that "Global Display Name" value is taken.
                Object objMap = workSpace
                        .get(CGHWorkspaceKeys.HEADER_SAF_ROW_DISPLAY_NAME_MAP);

                if (objMap != null) {
                    HashMap arrayVsGlobalObjectMap = (HashMap) objMap;
                    String globalDisplayName = (String) arrayVsGlobalObjectMap.get(microArray
                            .getName());
                    if (globalDisplayName != null) {
                        int j = 0;
                        while (j < safDataObjectList.size()) {
                            SAFRowData safData = (SAFRowData) safDataObjectList.get(j);
                            if (safData.getOtherValues("Global Display Name").equals(
                                    globalDisplayName)) {
                                microArray.setSAFRowData(safData);
                                break;
                            }
                            j++;
                        }
                        // The loop stops early only on a match, so j inside the list bounds means
                        // a row was used and is removed.
                        if (j < safDataObjectList.size()) {
                            safDataObjectList.remove(j); //Remove it from the list.
                            CGHUtil.runExternalUtil(
                                    "com.telvizo.sampleutility.application.utility.UtilityUtil",
                                    "writeSAFobjectFile", new Object[] { safDataObjectList });
                        }
                    }
                }

            }
        }
    }
}
