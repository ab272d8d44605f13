/*
 * Imports feature-extraction data files into microarray entities. Each file gets its own
 * transaction, and doJob reads its inputs from the WorkSpace singleton and writes its results back
 * to it. For each file it opens an FEImporter, resolves the design named in the file, reuses or
 * creates a MicroArray, reads the data columns, moves serialized data under the array ID, attaches
 * sample info and SAF row data, and copies the array to other designs that share the design name.
 * A failure rolls back only the current file's transaction, and most failures also end doJob with
 * false; a multi-file data error instead asks the user whether to skip or stop. The inherited
 * errorCode and the errorMessage field carry the failure reason back to the caller, while getName,
 * validFEVersionForQCMetrics and mapSAFRow are helpers that work on strings and SAF rows.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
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
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.DLRErrorModel;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * A Worker whose doJob performs the import; instances hold per-run state in errorMessage and
 * files, so one instance should not run two imports at once.
 */
public class WFEImporter extends Worker {
    private static Logger objLogger = Logger.getLogger(WFEImporter.class.getName()); // Define Logger

    /**
     * Readable reason for the last failure or cancel, set next to errorCode on several exit paths;
     * it starts empty and is not cleared between runs.
     */
    private String errorMessage = "";


    public WFEImporter() {
        super();
    }

    /**
     * Set from the WorkSpace at the start of doJob and indexed in parallel with the sample-name
     * and polarity arrays, so all three must have at least files.length entries.
     */
    private String[] files = null;

    /**
     * Configures log4j and loads the CGH properties, then calls run, whose body is empty, so no
     * import is started from here; a properties load failure is only printed.
     */
    public static void main(String[] fe) {
        PropertyConfigurator.configure("config/log4j.lcf");
        try {
            CGHUtil.loadCGHProperties();
        } catch (IOException e) {
            e.printStackTrace();
        }
        run();
    }

    public static void run() {
    }

    /* This method uses WorkSpace to get the reference of required design, file etc.
       The return value tells about the status of doJob, returns false if the import failed.
    */
    @Override
    public boolean doJob() {
        // Entry and exit are logged with messages 1130 and 1131, so paired debug lines bracket
        // each run.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        System.out.println("WFEImporter started at " + GregorianCalendar.getInstance().getTime());
        WorkSpace workSpace = WorkSpace.getInstance();
        int retry = 0;
        boolean flag = false;
        AbstractPersistenceType persistenceType = null;
        PersistenceManager persistenceManager =  PersistenceManager.getReference();

        // If WorkSpace.getInstance returns null, every branch is skipped and doJob returns false
        // because flag keeps its initial value.
        if (workSpace != null) {
            // file names selected for import
            files = (String[]) workSpace.get(3103);
            // An empty array counts as nothing to do and returns true at once, while a null array
            // is an error (6026) that falls through to the final return with flag false.
            if (files == null || files.length == 0) {
                if (files != null && files.length == 0) {
                    return true;
                } else {
                    errorCode = 6026;
                    flag = false;
                    objLogger.debug(CGHUtil.getDebugMsg(1010, "File Name is null."));
                    errorMessage = "File Name is null.";
                }

            } else {
                // Collects every array created or updated during the loop, including copies
                // translated for other designs, and is published to the WorkSpace after the loop.
                ArrayList importedMicroArrays = new ArrayList();

                // Sample names and polarities are read from the WorkSpace and used by position i,
                // matching files[i]; a null name array is treated as a cancel and returns true.
                String[] sampleArr = (String[]) workSpace.get(3200);
                Integer[] integerArr = (Integer []) workSpace.get(3201);

                if (sampleArr == null) {
                    //no sample names: the action was canceled
                    errorMessage = "Action Canceled.";
                    return true;
                }

                // replaceAll and skipAll remember the user's choice from the multi-file error
                // dialog so later files with the same error are not asked again; replaceAll is
                // only read in this method, never set.
                int replaceAll = 0, skipAll = 0;
                Designs allDesigns;
                MicroArrays microArraysList;
                MicroArray mArray;
                String status = "Y";
                //setting buttonLabel for showOptionDialog method
                String[] nonUniqueProbePanelButtonLabel = new String[4];
                nonUniqueProbePanelButtonLabel[0] = CGHMessages.getMessage(9000);
                nonUniqueProbePanelButtonLabel[1] = CGHMessages.getMessage(9001);
                nonUniqueProbePanelButtonLabel[2] = CGHMessages.getMessage(9002);
                nonUniqueProbePanelButtonLabel[3] = CGHMessages.getMessage(9003);
                String designName = null;
                MicroArray microArray = null;
                SNPMicroArray snpMicroArray = null;
                String microArrayID = null;

                FEImporter importer;
                String systemAssignedID;
                boolean microArrayAlreadyExists;
                String[] headerNames = null;
                HashMap flipColumns = null;
                // Header names and the flip-column map for format version 6.7 are fetched once and
                // reused for every file; a failure here returns false before any transaction has
                // begun.
                try {
                    headerNames = MicroArray.getAllHeaderNames("6.7");
                    MicroArray.getColumnsLogInfo("6.7");
                    flipColumns = MicroArray.getFlipColumnMap("6.7");
                } catch (CGHException e) {
                    objLogger.fatal("CGH Error while fetching header names.");
                    errorCode = e.getErrorCode();
                    return false;
                }

                // Holds one ID per input file by position; a skipped file leaves its slot null,
                // and the array is still stored in the WorkSpace after the loop.
                String[] microarrayIds = new String[files.length];

                for (int i = 0; i < files.length; i++) {

                    // A new transaction begins for each file, and every exit from this iteration
                    // ends it, with false to roll back or true to commit.
                    persistenceType = AbstractPersistenceType.getInstance();
                    persistenceType.beginTransaction();

                    CGHUtil.setProgressMessage("Importing " + sampleArr[i] + "...");

                    microArrayAlreadyExists = false;
                    importer = new FEImporter();
                    if (importer == null) {
                        // importer not instantiated.
                        flag = false;
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Could not instantiate importer for given vendor."));
                        errorMessage = "Could not instantiate importer for given vendor.";
                    }

                    //send file to importer
                    try {
                        // The polarity is set before openFile so it applies while the file is
                        // read; an open failure copies the exception's message and code and rolls
                        // back.
                        importer.setPolarity(integerArr[i]);
                        importer.openFile(files[i], headerNames, flipColumns);
                    } catch (CGHException cghException) {
                        errorMessage = cghException.getMessage();
                        errorCode = cghException.getErrorCode();
                        persistenceType.endTransaction(false);
                        return false;
                    }
                    mArray = new MicroArray();
                    snpMicroArray = null;
                    // When the barcode is null, the name and ID block below is skipped, so
                    // microArrayID is still null when it is passed to readMicroArrayDataColumns.
                    systemAssignedID = importer.getBarCode();
                    objLogger.debug("importer.readIdentifier()");

                    microArrayID = null;
                    // The design identifier comes from the file; without one the else branch near
                    // the end fails with errorCode 6022.
                    String designId = importer.getAmadid();
                    allDesigns = workSpace.getDesigns();
                    microArraysList = workSpace.getMicroArrays();
                    if (designId != null) {
                        designName = designId;
                        Design[] designArr = (Design[]) allDesigns.getAllDesignsByName(designName);

                        // When non-unique probes are expanded, a design stored under the name plus
                        // "_expanded" also matches; for example, an identifier D1 with no D1
                        // design is looked up as D1_expanded.
                        if (designArr.length <= 0 && Design.isNonUniqueProbesExpanded()) {
                            designArr = (Design[]) allDesigns.getAllDesignsByName(designName + "_expanded");
                        }

                        // A design that is still missing is only recoverable with RDBMS
                        // persistence; any other persistence type fails here with errorCode 5153.
                        if (designArr.length <= 0 ) {
                            try {
                                if (!persistenceType.isRDBMS()) {
                                    errorMessage = CGHMessages.getPattern(31431, new String[] {designName}) ;
                                    objLogger.debug(CGHUtil.getDebugMsg(1010, errorMessage));
                                    errorCode = 5153;
                                    persistenceType.endTransaction(false);
                                    return false;
                                }
                                // Status "N", or status "I" with or without a failed server
                                // translation, each get their own message, but all three end with
                                // errorCode 31106; any other status goes on to a second
                                // "_expanded" lookup.
                                status = persistenceType.getDesignStatus(allDesigns, designName);
                                if (status.equals("I") || status.equals("N")) {
                                    if (status.equals("N"))
                                        errorMessage = CGHMessages.getPattern(31428, new String[]{designName});
                                    else if (status.equals("I"))  {
                                        if (persistenceType.isDesignTranslationOnServerFailed(designName))
                                            errorMessage = CGHMessages.getPattern(31429, new String[] {designName});
                                        else
                                            errorMessage = CGHMessages.getPattern(31430, new String[] {designName});
                                    }
                                    errorCode = 31106;
                                    persistenceType.endTransaction(false);
                                    return false;
                                }
                                // Even after a status that allows import, the design must exist
                                // under the "_expanded" name, or the file fails with errorCode
                                // 5153.
                                designArr = (Design[]) allDesigns.getAllDesignsByName(designName + "_expanded");
                                if (designArr.length <= 0 ) {
                                    errorMessage = CGHMessages.getPattern(31431, new String[] {designName}) ;
                                    objLogger.debug(CGHUtil.getDebugMsg(1010, errorMessage));
                                    errorCode = 5153;
                                    persistenceType.endTransaction(false);
                                    return false;
                                }
                            } catch (SQLException e) {
                                // An SQLException while querying the design status rolls back
                                // and aborts the import.
                                e.printStackTrace();
                                errorMessage = e.getMessage();
                                errorCode = 1001;
                                persistenceType.endTransaction(false);
                                return false;
                            }
                        }
                        //use reference of latest design in array,
                        //as more than one may exist because of name reuse.
                        Design design = designArr[designArr.length - 1];
                        // A wrapper design gets a MicroArrayWrapper, and that type later decides
                        // whether an SNP companion array is built for this file.
                        if (design instanceof DesignWrapper) {
                            mArray = new MicroArrayWrapper();
                        }
                        mArray.setDesign(design);

                        if (systemAssignedID != null) {
                            mArray.setName(sampleArr[i]);
                            mArray.setFeFileName(ImportDataFilesParamPanel.getNameWithoutPath(files[i]));

                            // Looks first for an existing array with this sample name on this
                            // design, then for a half array by name only; a half array takes the
                            // new design and is removed from the half-array list.
                            microArray = microArraysList.getMicroArrayByNameAndID(sampleArr[i], design.getId());
                            boolean isArrayHalf = false;
                            if (microArray == null) {
                                microArray = microArraysList.getHalfMicroArrayByName(sampleArr[i]);
                                isArrayHalf = true;
                            }
                            if (microArray == null) {
                                // When no existing array is found, a fresh unique ID is generated;
                                // otherwise the existing array object itself is reused and marked
                                // complete, so later attribute changes affect it directly.
                                microArrayID = CGHUtil.getUniqueId(mArray);
                                mArray.setId(microArrayID);
                            } else {
                                microArrayAlreadyExists = true;
                                microArrayID = microArray.getId();
                                mArray = microArray;
                                mArray.setComplete(true);
                                if (isArrayHalf) {
                                    mArray.setDesign(design);
                                    microArraysList.getHalfMicroArrayList().remove(microArrayID);
                                }
                            }
                        }
                        String fullPath = null;
                        RDBMSDiskCache cache = null;
                        // The disk cache is only obtained for RDBMS persistence, and every later
                        // cache.delete call is guarded by the same isRDBMS check.
                        if (persistenceType.isRDBMS())
                            cache = RDBMSDiskCache.getInstance();
                        if (headerNames != null) {
                            try {
                                // The design is passed through a static setter before reading
                                // columns, so the importer reads with this file's design.
                                FEImporter.setDesign(design);
                                try {
                                    fullPath = importer.readMicroArrayDataColumns(headerNames, microArrayID);
                                } catch (CGHException cghException) {
                                    errorCode = cghException.getErrorCode();
                                    // Error 6026 with more than one file asks the user what to do,
                                    // unless an earlier choice applies. With a single file,
                                    // errorCode becomes 21384 and processing continues. Any other
                                    // code rolls back and returns false.
                                    if (errorCode == 6026) {
                                        if (files.length > 1) {
                                            if (skipAll == 0 && replaceAll == 0) {
                                                 String[] errorArr = new String[1];
                                                 errorArr[0] = mArray.getName();
                                                 String [] msg = new String[2];
                                                 msg[0] = CGHMessages.getPattern(21382, errorArr);
                                                 msg[1] = CGHMessages.getMessage(21383);
                                                // The default button is label index 2. After the
                                                // user picks "skip all" (index 1), skipAll is 1, so
                                                // later files with the same error take the else
                                                // branch and set retry to 0, skipping silently.
                                                retry = JOptionPane.showOptionDialog(CGHUIManager.frame,
                                                                                    msg,
                                                                                    CGHMessages.getErrorMessage(5157),
                                                                                    JOptionPane.OK_CANCEL_OPTION,
                                                                                    JOptionPane.QUESTION_MESSAGE,
                                                                                    null, nonUniqueProbePanelButtonLabel,
                                                                                    nonUniqueProbePanelButtonLabel[2]);
                                            } else if (replaceAll != 0) {
                                                retry = 2;
                                            } else {
                                                retry = 0;
                                            }
                                            // retry is the index of the chosen button label, -1 if the dialog was closed
                                            if (retry == 2) {
                                                persistenceType.endTransaction(true);
                                                return true;
                                            } else if (retry == 3) {
                                                persistenceType.endTransaction(true);
                                                return true;
                                            } else if (retry == 1) {
                                                // skip this file and all further files with the same problem
                                                skipAll = 1;
                                                // the importer is freed and this file's transaction
                                                // is rolled back before moving to the next file.
                                                importer.freeResources();
                                                persistenceType.endTransaction(false);
                                                continue;
                                            } else if (retry == 0) {
                                                // skip this file
                                                importer.freeResources();
                                                persistenceType.endTransaction(false);
                                                continue;
                                            } else if (retry == -1) {
                                                persistenceType.endTransaction(false);
                                                return false;
                                            }
                                        } else {
                                            errorCode = 21384;
                                        }
                                    } else {
                                        persistenceType.endTransaction(false);
                                        return false;
                                    }
                                }

                                // The storage directory configured for MicroArray decides how the
                                // ID is set. When it is set and is not SERIALIZED, the ID becomes
                                // the last path segment of fullPath; for example, /store/abc gives
                                // abc.
                                String directory = (String) PersistenceManager.entityPersistenceSourceProps.get("MicroArray");
                                String pathSep = System.getProperty("file.separator");
                                if (directory != null && !"SERIALIZED".equals(directory)) {
                                    mArray.setId(fullPath.substring(fullPath.lastIndexOf(pathSep) + 1));
                                } else {
                                    // move the imported data to the directory named after the array id
                                    String actualPath = fullPath.substring(0, fullPath.lastIndexOf(pathSep) + 1);
                                    File actualDir = new File(actualPath + microArrayID);
                                    // An existing target directory is deleted first, and the
                                    // cached design and array data are flushed, so stale data for
                                    // this ID is not served after the rename.
                                    if (actualDir.exists()) {
                                        SerializationUtil.deleteDir(actualDir);
                                        if (persistenceType.isRDBMS())
                                            cache.delete("Design", design.getId());
                                        CacheManager.flushDataForId(mArray.getId());
                                    }
                                    File oldDir = new File(fullPath);
                                    String oldID = oldDir.getName();
                                    // If the rename fails, the import of this file is rolled back.
                                    if (!oldDir.renameTo(actualDir))
                                        throw new IOException("Could not rename " + oldDir + " to " + actualDir);
                                    File snpDir = new File(actualPath + "SNP#" + oldID);
                                    if (snpDir.exists()) {
                                        File snpActualDir = new File(actualPath + "SNP#" + microArrayID);
                                        if (snpActualDir.exists())
                                            SerializationUtil.deleteDir(snpActualDir);
                                        snpDir.renameTo(snpActualDir);
                                    }
                                }

                                // Every array imported here is tagged with CGH version 6.7 and
                                // format Flat1D, the same version used to fetch the header names.
                                mArray.setCghVersion("6.7");
                                mArray.setFileFormat("Flat1D");
                                //set the sample info
                                MicroArraySampleInfo tempSampleInfo = new MicroArraySampleInfo();
                                tempSampleInfo.name = "Author";
                                tempSampleInfo.value = persistenceType.getUserName(persistenceType.getOwnerId()) ;
                                tempSampleInfo.type = "text";
                                tempSampleInfo.isStat = false;
                                importer.getSampleInfo().put(tempSampleInfo.name, tempSampleInfo);

                                tempSampleInfo = new MicroArraySampleInfo();
                                tempSampleInfo.name = "ExtractionName";
                                tempSampleInfo.value = mArray.getName() ;
                                tempSampleInfo.type = "text";
                                tempSampleInfo.isStat = false;
                                importer.getSampleInfo().put(tempSampleInfo.name, tempSampleInfo);

                                HashMap sampleInfo = importer.getSampleInfo();

                                // Model System is set from message 9002, the same text used as
                                // button label index 2.
                                mArray.setAttribute("Polarity", integerArr[i].toString());
                                mArray.setAttribute("Model System", CGHMessages.getMessage(9002));

                                MicroArraySampleInfo tmpInfo = null;
                                if (sampleInfo != null) {
                                    // The file's barcode entry, when present, sets the Barcode
                                    // attribute, the barcode field and a YES/NO isMultiPack flag
                                    // derived from the barcode value.
                                    tmpInfo = (MicroArraySampleInfo) sampleInfo.get("FeatureExtractor_Barcode");
                                }

                                if (tmpInfo != null) {
                                    mArray.setAttribute("Barcode", tmpInfo.value);
                                    mArray.setBarCode(tmpInfo.value);
                                    mArray.setAttribute("isMultiPack", CGHUtil.isMultiPack(tmpInfo.value)? "YES" : "NO");
                                }
                                microarrayIds[i] = mArray.getId();
                                // This lookup by the final ID decides between adding a new array
                                // and updating an existing one; the SAF row is mapped onto mArray
                                // before either path.
                                microArray = microArraysList.getMicroArrayByID(mArray.getId());
                                mapSAFRow(mArray);
                                if (microArray == null) {
                                    // Setting the AdditionalAttributes
                                    String[] otherAttributs = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;

                                    // Only the default sample-info attribute names that appear in
                                    // the importer's map are copied, each stored as the string
                                    // form of its MicroArraySampleInfo.
                                    if (otherAttributs != null && otherAttributs.length > 0) {
                                        if (sampleInfo != null) {
                                            for (int k = 0; k < otherAttributs.length; k++) {
                                                Object sampleInfoTmp = sampleInfo.get(otherAttributs[k]);
                                                if (sampleInfoTmp != null)
                                                    mArray.setAttribute(otherAttributs[k], sampleInfoTmp.toString());
                                            }
                                        }
                                    }

                                    mArray.setAttribute("ManualQCFlag", "");
                                    microArraysList.addMicroArray(mArray);
                                    // With RDBMS persistence the array is written inside the open
                                    // transaction, using a lock map that marks the write as
                                    // IN_TRANSACTION. If the write fails, the array is removed
                                    // from the in-memory list before rethrowing, so the outer
                                    // handler's rollback leaves memory and database matching.
                                    if (persistenceType.isRDBMS()) {
                                        HashMap lockMap = new HashMap();
                                        lockMap.put("IN_TRANSACTION", "IN_TRANSACTION");
                                        try {
                                            persistenceManager.setValue("MicroArray", mArray.getId(), null, mArray, lockMap);
                                        } catch (CGHException e) {
                                            e.printStackTrace();
                                            microArraysList.deleteMicroArray(mArray.getId());
                                            errorCode = e.getErrorCode();
                                            throw e;
                                        }
                                    }
                                    importedMicroArrays.add(mArray);

                                } else {
                                    // For an array that already exists, only its Polarity is
                                    // updated here before it is recorded as imported.
                                    microArray.setAttribute("Polarity", integerArr[i].toString());

                                    importedMicroArrays.add(microArray);
                                }

                                // Stores result code 6024 under key 3202 and marks the run as
                                // successful so far.
                                workSpace.set(3202, new Integer(6024));
                                flag = true;
                            } catch (CGHException mae) {
                                // Both handlers log, roll back only this file's transaction and
                                // return false, discarding any later files.
                                objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
                                objLogger.fatal(mae.toString());
                                persistenceType.endTransaction(false);
                                return false;
                            } catch (Exception e) {
                                objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
                                objLogger.fatal(new CGHException(1001, e).toString());
                                persistenceType.endTransaction(false);
                                return false;
                            }

                            // Wrapper arrays get an SNP companion whose ID and name carry an
                            // "SNP#" prefix and whose attributes are a copy of the main array's,
                            // plus Import_Type FULL; for example, ID A1 gives SNP#A1.
                            if (mArray instanceof MicroArrayWrapper) {
                                snpMicroArray = new SNPMicroArray();
                                snpMicroArray.setId("SNP#" + microArrayID);
                                snpMicroArray.setName("SNP#" + mArray.getName());
                                snpMicroArray.setDesign(mArray.getDesign());
                                snpMicroArray.setBarCode(mArray.getBarCode());
                                snpMicroArray.setCghVersion("6.7");
                                snpMicroArray.setFileFormat("Flat1D");
                                snpMicroArray.setFeFileName(ImportDataFilesParamPanel.getNameWithoutPath(files[i]));
                                snpMicroArray.setAttributes(mArray.getCopyOfAttributes());
                                snpMicroArray.setAttribute("Import_Type", "FULL");
                                ((MicroArrayWrapper)mArray).setSnpArray(snpMicroArray);
                            }

                            // Other designs that share this design's name also receive the array,
                            // found by listing all designs with that name.
                            Design[] namedDesigns = (Design[]) workSpace.getDesigns().getAllDesignsByName(design.getName());
                            MicroArrays mArrays = microArraysList;
                            // For a new array, each other design gets a copy with that design set,
                            // added to the list and recorded in the database.
                            if (!microArrayAlreadyExists) {
                                MicroArray tMicroArray = null;
                                for (int j = 0; j < namedDesigns.length; j++) {
                                    if (!namedDesigns[j].getId().equals(design.getId())) {
                                        tMicroArray = mArray.getCopy();
                                        tMicroArray.setDesign(namedDesigns[j]);
                                        mArrays.addMicroArray(tMicroArray);
                                        CGHUtil.addMicroarrayEntryInDatabase(tMicroArray);
                                    }
                                }
                            } else {
                                // For an existing array, each complete array with the same name on
                                // another design is deleted and replaced by a copy that keeps the
                                // old ID and translates its data from the complete array. A failed
                                // translation is only printed, so that copy is still added and
                                // recorded but is left out of the imported list and the
                                // error-model pair.
                                MicroArray tMicroArray = null;
                                ArrayList verifyPair = new ArrayList();
                                for (int j = 0; j < namedDesigns.length; j++) {
                                    if (namedDesigns[j].getId() != design.getId()) {
                                        MicroArray [] micraoArrayWithName = mArrays.getMicroArraysByDesign(namedDesigns[j].getId());
                                        for (int k = 0; k < micraoArrayWithName.length; k++) {
                                            if ((micraoArrayWithName[k].getName().equals(mArray.getName())) &&
                                                (micraoArrayWithName[k].isComplete())) {
                                                    microArrayID = micraoArrayWithName[k].getId();
                                                    mArrays.deleteMicroArray(microArrayID);
                                                    micraoArrayWithName[k].delete();
                                                    tMicroArray = mArray.getCopy();
                                                    tMicroArray.setDesign(namedDesigns[j]);
                                                    tMicroArray.setId(microArrayID);
                                                    mArrays.addMicroArray(tMicroArray);
                                                    try {
                                                        tMicroArray.translateDataFromCompleteArray();
                                                        importedMicroArrays.add(tMicroArray);
                                                        verifyPair.add(tMicroArray);
                                                    } catch (CGHException e) {
                                                        e.printStackTrace();
                                                    } catch (IncompleteImportException e) {
                                                        e.printStackTrace();
                                                    }
                                                    CGHUtil.addMicroarrayEntryInDatabase(tMicroArray);
                                                    if (persistenceType.isRDBMS())
                                                        cache.delete("Design", design.getId());
                                                    CacheManager.flushDataForId(tMicroArray.getId());
                                                }
                                        }
                                    }
                                }
                                // The probe-error calculation runs only on copies whose
                                // translation succeeded, and it runs with an empty array when
                                // there were none.
                                new DLRErrorModel().calculateProbeErrorForNewArray((MicroArray [])verifyPair.toArray(new MicroArray[0]));

                            }
                        } else {
                            // Null header names are reported as errorCode 6023 and end the import.
                            objLogger.fatal("Column headers is null.");
                            errorCode = 6023;
                            persistenceType.endTransaction(false);
                            return false;
                        }

                    } else {
                        // no design id found in the file
                        errorCode = 6022;
                        persistenceType.endTransaction(false);
                        return false;
                    }

                    // freeResources runs here and for skipped files.
                    // Early returns leave the importer's resources alone.
                    importer.freeResources();
                    importer = null;
                    System.gc();
                    persistenceType.endTransaction(true);
                }


                // Resets FEImporter's static state once, after all files have been processed,
                // rather than after each file.
                FEImporter.reSetData();

                if (microarrayIds != null && microarrayIds.length > 0)
                    workSpace.set(30153, microarrayIds);

                // When arrays were imported, two flags are set, 10005 gets an empty array and 6000
                // gets the imported arrays. When none were, both keys get empty arrays and flag is
                // forced to true, so a run where every file was skipped still counts as
                // successful.
                if (importedMicroArrays != null && importedMicroArrays.size() > 0) {
                    workSpace.set(30420, true);
                    workSpace.set(30421, true);
                    workSpace.set(10005, new MicroArray[0]);
                    workSpace.set(6000, (MicroArray[]) importedMicroArrays.toArray(new MicroArray [0]));
                } else {
                    workSpace.set(10005, new MicroArray[0]);
                    workSpace.set(6000, new MicroArray[0]);
                    flag = true;
                }
            }
        }

        // Only a successful run sets progress to 100 and raises the flag for deleted arrays or
        // updated SAF rows.
        if (flag) {
            CGHUtil.setProgressPercentage(100);
            CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        System.out.println("WFEImporter finished at " + GregorianCalendar.getInstance().getTime());
        return flag;
    }

    /**
     * Compares dotted version strings token by token, each parsed as a number, against the minimum
     * from message 10064. For example, current 10.1 against minimum 9.5 compares 10 with 9 and
     * returns true. A non-numeric token counts as lower and returns false. When every shared token
     * is equal, such as 9.5.1 against 9.5, the result is true. A null on either side gives false.
     */
    private boolean validFEVersionForQCMetrics(String currentFEVersion) {
        String minimumFEVersion = CGHMessages.getMessage(10064);
        if (minimumFEVersion == null || currentFEVersion == null)
            return false;
        StringTokenizer stMin = new StringTokenizer(minimumFEVersion , ".");
        StringTokenizer stCurrent = new StringTokenizer(currentFEVersion,".");

        while (stMin.hasMoreTokens()  && stCurrent.hasMoreTokens()) {
            int tokenCompareValue = 0;
            try {
                tokenCompareValue = (new Double(stCurrent.nextToken())).compareTo(new Double(stMin.nextToken()));
            } catch (NumberFormatException e) {
                objLogger.fatal(new CGHException(1001, e).toString());
                tokenCompareValue  = -1;
            }
            if (tokenCompareValue > 0)
                return true;
            else if (tokenCompareValue < 0)
                return false;
        }

        return true;
    }

    /**
     * Strips the directory and everything from the first dot; for example, with separator "/",
     * /data/s1.v2.txt gives s1. A null input gives NewMicroArray.
     */
    public String getName(String fileName) {
        String name = "NewMicroArray";
        int index;
        if (fileName != null) {
            index = fileName.lastIndexOf(System.getProperty("file.separator"));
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
     * Loads the SAF row list through an external utility and attaches at most one matching row to
     * the array. An empty or missing list leaves the array unchanged.
     */
    public static void mapSAFRow(MicroArray array) {
        WorkSpace workSpace = WorkSpace.getInstance();

        ArrayList safRowDataList = (ArrayList) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                                                                     "readSAFobjectFile", null);

        if (safRowDataList == null || safRowDataList.size() <= 0) {
            return;
        }

        String barcode = array.getBarCode();
        SAFRowData safRowData = null;
        Boolean forceSAFBarCodeFlag;

        // When the workspace flag is true, rows are matched by ArrayID against the array's
        // barcode; otherwise, by the Global Display Name mapped to the array name in a workspace
        // map.
        forceSAFBarCodeFlag = (Boolean) workSpace.get(30394);

        if (forceSAFBarCodeFlag != null && forceSAFBarCodeFlag.booleanValue()) {
            // match SAF rows by barcode
            for (int i = 0; i < safRowDataList.size(); i++) {
                safRowData = (SAFRowData) safRowDataList.get(i);
                if (safRowData.getArrayID().equals(barcode)) {
                    array.setSAFRowData(safRowData, true);
                    // The matched row is removed and the shortened list is written back, so the
                    // same row cannot be given to a later array; when nothing matches, the file is
                    // not rewritten.
                    safRowDataList.remove(i);
                    CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                                                "writeSAFobjectFile", new Object[] {safRowDataList});
                    return;
                }
            }
        } else {
            // match SAF rows by the global display name mapped to the array name
            HashMap safMap = (HashMap)workSpace.get(30395);
            if (safMap != null) {
                String safRowName = (String) safMap.get(array.getName());
                if (safRowName != null) {
                    // The loop index is declared outside the loop so that after a break it points
                    // at the matched row; when no row matches it equals the list size and no
                    // write-back happens.
                    int i = 0;
                    for (; i < safRowDataList.size(); i++) {
                        safRowData = (SAFRowData) safRowDataList.get(i);
                        if (safRowData.getOtherValues("Global Display Name").equals(safRowName)) {
                            array.setSAFRowData(safRowData, true);
                            break;
                        }
                    }

                    if (i < safRowDataList.size()) {
                        safRowDataList.remove(i);
                        CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                                                    "writeSAFobjectFile", new Object[] {safRowDataList});
                    }
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
