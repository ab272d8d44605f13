/*
 * Takes each queued entry from the workspace IMPORT_DESIGN_NAME list, where a design id and an XML
 * path are joined by WGEMLDesignParser.splitConstant. It zips the XML into the common GEML folder,
 * records a GemlMaster row on a background thread, and then settles which design is the default
 * for the design's amadid. The GEML folder name comes from a database query, falling back to
 * "CustomGEML", and is appended to the common storage path. On macOS, when the server is not the
 * local host and the folder is not visible locally, the write check and the zip go over SMB
 * through AccessMacOSCommonStorage. A failure for one design is logged and the loop moves on to
 * the next.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.mac.util.AccessMacOSCommonStorage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.GemlMaster;
import com.telvizo.earray.common.util.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker which zips the design XML files of the queued designs into the common GEML storage, inserts their entries in the Geml Master
 * table and updates the default design flags.
 * 
 */
public class WUpdateGEMLMaster extends Worker {
    private static Logger objLogger = Logger.getLogger(WUpdateGEMLMaster.class.getName());

    /**
     * Returns true when the list is empty or the loop finishes, even if single designs failed;
     * false only when something outside the per-design catch throws.
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        try {
            WorkSpace ws = WorkSpace.getInstance();
            String targetDir = "";
            ArrayList<String> alDesignIds = (ArrayList<String>) ws.get(CGHWorkspaceKeys.IMPORT_DESIGN_NAME);
            if (null == alDesignIds || alDesignIds.size() == 0)
            {
                return true;
            }

            CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.UPLOAD_DESIGN_FILE_TO_COMMONSTORAGE));

            // The storage path and folder name are joined without adding a separator, while the
            // zip path below adds File.separator before the file name.
            String commonStoragePath = (RDBMSPersistenceType.getInstance()).getCommonStoragePathFromNewDB();
            String commonGemlDir = "";
            try {
                String queryForKey = DatabaseQueryReader.getQueryForKey("dna.get.common.geml.dir.from.dbschema");
                commonGemlDir = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(queryForKey, String.class);
            } catch (Exception e) {
                e.printStackTrace();
                commonGemlDir = "CustomGEML";
            }
            // On macOS, backslashes in the stored folder name are turned into forward slashes so
            // the path resolves there.
            if (Util.isMacOS) {
                commonGemlDir = commonGemlDir.replace("\\", "/");
            }
            String commonGemlLocation = commonStoragePath + commonGemlDir;

            Designs designs = ws.getDesigns();
            String xmlFilePath;
            String designId;

            if (alDesignIds != null) {
                for (String designIdwithpath : alDesignIds) {
                    try {
                        String zipDirPath = "";
                        // Element 0 is the design id and element 1 the XML path; an entry without
                        // the separator throws here and is logged by the per-design catch.
                        String[] designIdvalues = designIdwithpath.split(WGEMLDesignParser.splitConstant);

                        designId = designIdvalues[0];
                        zipDirPath = commonGemlLocation + File.separator + designId + ".zip";

                        xmlFilePath = designIdvalues[1];
                        HashMap<String, Object> masterEntryProp = new HashMap<String, Object>();
                        // The design must already be in the workspace Designs, because the calls
                        // below use it directly; otherwise the exception skips this design.
                        Design designById = designs.getDesignById(designId);
                        masterEntryProp.put("AmadidNumber", designById.getName());
                        masterEntryProp.put("ApplicationType", designById.getType());
                        masterEntryProp.put("DesignName", designId);
                        // The stored location is relative to the common storage path, unlike
                        // zipDirPath, which is absolute.
                        masterEntryProp.put("FileLocation", commonGemlDir + File.separator + designId + ".zip");
                        masterEntryProp.put("GenomicBuildNumber", designById.getGenomeBuild());
                        HashMap<String, String> genInfoMap = designById.getGeneralInfo();
                        if (null != genInfoMap && null != genInfoMap.get("date")) {
                            String string = genInfoMap.get("date");
                            // Parsed with the legacy Date(String) constructor; text it cannot
                            // parse throws IllegalArgumentException, and the per-design catch then
                            // skips the zip for this design.
                            masterEntryProp.put("DesignDate", new Date(string));
                        }
                        // The zip step can return early when the design is already in the master
                        // table or the folder is not writable; the default handling below still
                        // runs in those cases.
                        runDesignZipCreator(xmlFilePath, zipDirPath, masterEntryProp, commonGemlLocation, designId);

                        String amadid = designById.getName();
                        if (null != amadid) {
                            try {
                                boolean currentDesignDefault = true;
                                (AbstractPersistenceType.getInstance()).updateDesignsInWS(); // updating the designs
                                Design defaultDesignForAmaded = designs.getDefaultDesignForAmaded(amadid);
                                // When the amadid already has a default, this design is never
                                // marked default: at most the flags are swapped to the design that
                                // findDefaultDesignForAmaded picks, and continue skips the call at
                                // the end.
                                if (null != defaultDesignForAmaded) {
                                    objLogger.info("Default design id : " + defaultDesignForAmaded.getId());
                                    String defaultDesignID = designs.findDefaultDesignForAmaded(amadid);
                                    if (null != defaultDesignID && !defaultDesignForAmaded.getId().equals(defaultDesignID)) {
                                        String buidName = ws.getBuidName();
                                        String defaultGenomeBuild = defaultDesignForAmaded.getGenomeBuild();
                                        String defaultDesignGenomeBuild = designs.getDesignById(defaultDesignID).getGenomeBuild();
                                        // The swap happens only if the candidate's genome build
                                        // matches the current default's build, or matches the
                                        // workspace build name.
                                        if (defaultDesignGenomeBuild.equals(defaultGenomeBuild) || buidName.equals(defaultDesignGenomeBuild)) {
                                            setDefaultGeml(defaultDesignForAmaded.getId(), false);
                                            setDefaultGeml(defaultDesignID, true);
                                        }
                                    }
                                    continue;
                                }
                                setDefaultGeml(designId, currentDesignDefault);
                            } catch (Exception e) {
                                objLogger.error(new CGHException(1000, e).toString());
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        objLogger.error("Error zipping file for design: " + designIdwithpath);
                        objLogger.error(new CGHException(e));
                    }
                }
            }
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return true;

        } catch (Throwable exp) {
            objLogger.error(new CGHException(1000, exp).toString());
        }
        return false;
    }

    /**
     * Runs in order: skip if the design is already in the master table, probe the folder for write
     * access, write the zip, then insert the master row.
     */
    private void runDesignZipCreator(String fileName, String outputFile, HashMap<String, Object> masterEntryProp, String commonGemlDir,
            String designId) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "ZipCreatorThread.run()"));
        ZipOutputStream out = null;
        try {
            int iLen;
            byte[] buff = new byte[18024];

            // Check if the current design Id is present in the DB or not.. The file with the same design Id should not be added twice.
            Map<String, Object> whereClauseParam = new HashMap<String, Object>();
            whereClauseParam.put("type", "GemlMaster");
            whereClauseParam.put("data", "isDesignPresents");

            boolean isGemlPresent = false;
            try {
                // If the presence check throws, isGemlPresent stays false and the zip is written
                // anyway.
                isGemlPresent = (Boolean) PersistenceManager.getReference().getValue("Design",
                        designId, "All", whereClauseParam);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (isGemlPresent) {
                return;
            }

            // check write permission in CommonZip folder.
            String testFilePath = commonGemlDir + File.separator + "Temp" + System.nanoTime();
            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && !(new File(commonGemlDir).exists())) { // if not running on local MAC host
                SmbFile testFile = AccessMacOSCommonStorage.getSmbFileForFileName(testFilePath);
                // When no SmbFile is returned, the write probe is skipped and zipping still goes
                // ahead.
                if (null != testFile) {
                    testFile.createNewFile();
                    if (!testFile.exists()) {
                        objLogger.error("DESIGN Zip Failure: " + commonGemlDir + " folder does not have write permission for current user.");
                        return;
                    } else {
                        testFile.delete();
                    }
                }
            } else {
                File testFile = new File(testFilePath);
                if (!testFile.createNewFile()) {
                    objLogger.error("DESIGN Zip Failure: " + commonGemlDir + " folder does not have write permission for current user.");
                    return;
                } else {
                    boolean delete = testFile.delete();
                    objLogger.debug("File " + testFile.getName() + " deleted in runDesignZipCreator() API? = " + delete);
                }
            }

            // This repeats the probe's condition, so the zip is written over the same transport
            // that was checked for write access.
            if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && !(new File(commonGemlDir).exists())) { // if not running on local
                                                                                                            // MAC host
                out = new ZipOutputStream(new SmbFileOutputStream(AccessMacOSCommonStorage.getSmbFileForFileName(outputFile)));
            } else {
                out = new ZipOutputStream(new FileOutputStream(outputFile));
            }
            out.setLevel(Deflater.DEFAULT_COMPRESSION);
            try (FileInputStream in = new FileInputStream(fileName);) {
                // The single entry is always named after the design id, whatever the source XML
                // file is called.
                out.putNextEntry(new ZipEntry(designId + ".xml"));
                while ((iLen = in.read(buff)) > 0) {
                    out.write(buff, 0, iLen);
                }
            }
            out.closeEntry();
            // Closing here completes the zip before the master row is queued; the second close in
            // the finally block does nothing on a stream that is already closed.
            out.close();

            // create entry in the common Geml Master Table
            if (null != masterEntryProp) {
                GemlMaster gemlMaster = new GemlMaster();
                gemlMaster.setAmadidNumber((String) masterEntryProp.get("AmadidNumber"));
                gemlMaster.setApplicationType((String) masterEntryProp.get("ApplicationType"));
                // Every master row gets array id 1; ImportedBy stores the CGH enum's value, and
                // InsertedBy stores its name.
                gemlMaster.setArrayId(1L);
                if (null != masterEntryProp.get("DesignDate")) {
                    gemlMaster.setDesignDate((Date) masterEntryProp.get("DesignDate"));
                }
                gemlMaster.setDesignName((String) masterEntryProp.get("DesignName"));
                gemlMaster.setFileLocation((String) masterEntryProp.get("FileLocation"));
                gemlMaster.setGenomicBuildNumber((String) masterEntryProp.get("GenomicBuildNumber"));
                gemlMaster.setImportedBy(CommonConstants.GEMLIMPORTEDBYENUM.CGH.getValue());
                gemlMaster.setInsertedBy(CommonConstants.GEMLIMPORTEDBYENUM.CGH.name());

                // The insert runs on its own thread, and the caller does not wait for it, so the
                // row may be written after doJob has moved on; a failure there is only printed.
                Thread thrReferenceMaster = new Thread() {
                    @Override
                    public void run() {
                        try {
                            PersistenceManager.getReference().setValue("Design",
                                    gemlMaster.getAmadidNumber(), "All", gemlMaster, null);
                        } catch (CGHException e1) {
                            e1.printStackTrace();
                        }
                    }
                };
                thrReferenceMaster.start();
            }

            objLogger.debug("File " + outputFile + " created successfully");
        } catch (IllegalArgumentException | IOException exp) {
            objLogger.error(new CGHException(1000, exp).toString());
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "ZipCreatorThread.run()"));
    }

    /**
     * The flag is persisted first and then set on the in-memory design, so a persistence error
     * leaves the workspace copy unchanged; an unknown id does nothing.
     */
    private void setDefaultGeml(String designId, boolean newDefaultFlag) {
        try {
            Design designById = WorkSpace.getInstance().getDesigns().getDesignById(designId);
            if (null != designById) {
                PersistenceManager.getReference().setValue("Design", designId,
                        "isdefault", newDefaultFlag, null);
                designById.setDefaultGeml(newDefaultFlag);
            }
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }
}
