/*
 * Imports the experiments, designs and microarrays chosen from an exported zip archive into the
 * current WorkSpace. doJob takes the parsed entities and a selection map from the workspace and
 * renames clashing selected experiments. It then streams each zip entry either into the CGH data
 * directory or, for an RDBMS store, to the persistence layer, and drops unselected designs and
 * microarrays along the way. After the archive is closed, it renames clashing designs and
 * microarrays, merges them into the workspace collections, attaches sample-utility rows and
 * re-links microarrays to designs. Microarrays not in the Flat1D format are rewritten by
 * convertNestedToFlat1DStruc, which reads typed binary files per chromosome folder and writes
 * serialized objects through writeObjectIntoFile.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Failure codes go into the errorCode field inherited from Worker: 1018 when the import file is
 * missing and 1004 for I/O errors. Any other exception only makes doJob return false and leaves
 * errorCode as it was.
 */
public class WZipImporter extends Worker {
    private static Logger logger = Logger.getLogger(WZipImporter.class);

    // classes that may appear in a ControlProbes_ file
    private static final HashSet CONTROL_PROBE_CLASSES = new HashSet(Arrays.asList(new String[] {
            "[[Ljava.lang.String;", "[Ljava.lang.String;", "java.lang.String",
            "[[F", "[F", "[[Z", "[Z", "[[I", "[I"}));

    /**
     * Returns a stream whose resolveClass rejects any class descriptor not listed in
     * CONTROL_PROBE_CLASSES. It throws InvalidClassException before super.resolveClass would load
     * the class, so a control probe file naming another class fails on readObject. The caller must
     * close the stream.
     */
    private static ObjectInputStream openControlProbes(File f) throws IOException {
        return new ObjectInputStream(new FileInputStream(f)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if(!CONTROL_PROBE_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in control probe file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public WZipImporter() {
    }

    /**
     * Expects three workspace keys. CGH_ENTITIES_FOR_IMPORT is a map with "Experiments", "Designs"
     * and "MicroArrays" lists, CGH_ENTITIES_IMPORT_MAP maps ids to Boolean selections, and
     * FILE_IMPORT_EXPERIMENTS holds the zip path. The three lists are pruned in place as
     * unselected items are dropped and are then merged into the workspace collections, so later
     * steps see only what survived earlier ones.
     */
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean status = true;
        WorkSpace ws = WorkSpace.getInstance();
        // For an RDBMS store, zip entries go to importZipFile instead of being copied to disk; the
        // design map and the empty root path set below serve that path.
        boolean isRDBMS = AbstractPersistenceType.getInstance().isRDBMS();
        // for rdbms because we need list of aortalocs from import file
        HashMap AortaLocs4DesignMap = null;
        long totalNumberOfBytes = 0;
        // get previously imported data
        String rootPath;
        // These are the live workspace collections. The import appends to them, and they are also
        // the reference sets for name clashes.
        Experiments previousData = ws.getExperiments();
        Designs previousDesigns = ws.getDesigns();
        MicroArrays previousMicroArrays = ws.getMicroArrays();
        try {
            // Without the parsed entity map there is nothing to import; this counts as success,
            // not as an error.
            HashMap newData = (HashMap) ws.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
            if (newData == null) {
                logger.warn("No data found for import!, worker returning true");
                return true;
            }
            // Disk imports build target paths under the configured data directory. The RDBMS
            // branch blanks the root, so the buffer passed to importZipFile holds only the
            // relative entry path.
            rootPath = CGHUtil.getProperty("CGHDataDirectory");
            // for rdbms
            if (isRDBMS) {
                AortaLocs4DesignMap = new HashMap();
                rootPath = "";
            }
            HashMap isSelected = (HashMap) ws
                    .get(CGHWorkspaceKeys.CGH_ENTITIES_IMPORT_MAP);
            Experiments expList = (Experiments) newData
                    .get("Experiments");
            Designs desList = (Designs) newData.get("Designs");
            // Collects the ids of designs dropped while reading the archive; after the merge,
            // these ids are used to re-link the workspace microarrays of those designs.
            HashSet deletedDesigns = new HashSet();
            MicroArrays microArrayList = (MicroArrays) newData
                    .get("MicroArrays");
            // Removing an unselected experiment shifts later items down by one. The loop therefore
            // steps i and expCount back, so it visits the item that moved into slot i and stops at
            // the new end.
            for (int i = 0, expCount = expList.size(); i < expCount; i++) {
                Experiment e = expList.get(i);
                boolean selected = false;
                try {
                    // A missing selection map or id gives a NullPointerException, and a
                    // non-Boolean value gives a ClassCastException; both mean not selected.
                    selected = ((Boolean) isSelected.get(e.getId())).booleanValue();
                } catch (ClassCastException cce) {
                    selected = false; // default
                } catch (NullPointerException npe) {
                    selected = false; // default
                }
                if (selected) {
                    int count = 0;
                    String suffix;
                    String name = e.getName();
                    Experiment exp = previousData.getExperimentByName(name);
                    // Appends a suffix until no existing experiment has the name: "$1" first, then
                    // the bare counter. For "Run" with "Run" and "Run$1" taken, the name goes to
                    // "Run$1", then "Run$12"; if that is free, the loop ends with count 2.
                    while (exp != null) {
                        count++;
                        if (count == 1) {
                            suffix = "$" + count;
                            name = name + suffix;
                        } else {
                            name = name + count;
                        }
                        exp = previousData.getExperimentByName(name);
                    }
                    if (count > 0) {
                        // name has changed
                        e.setName(name);
                    }
                    // assign a new unique ID
                    String newID = CGHUtil.getUniqueId(e);
                    // Every selected experiment gets a new id from CGHUtil.getUniqueId, whether or
                    // not it was renamed.
                    e.setId(newID);
                } else {
                    // remove from list and don't import this
                    expList.remove(e);
                    // i.e. the list will be smaller, hence we need
                    i--; // decrement counter
                    // one less to iterate over
                    expCount--;
                }
            }
            // import export file
            String filename = ((String) ws.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS));
            // This is checked only after the experiment list has already been pruned and renamed;
            // a missing archive returns false with code 1018.
            File file = new File(filename);
            // first make sure file exists and if not, file can't be imported.
            if (!file.exists()) {
                logger.fatal("Cannot find file: " + filename);
                errorCode = 1018;
                return false;
            }
            // The archive size on disk, used as the denominator of the progress percentage.
            long fileSize = file.length();
            // The finally after the entry loop closes this stream even when an entry throws.
            ZipInputStream zIs = new ZipInputStream(new BufferedInputStream(new FileInputStream(filename)));
            StringBuffer sb = new StringBuffer();

            String ext = null;
            //for multiple GenomeBuilt designs to be set with the suffix of GenomeBuild
            String lastDesignNameID = "";
            boolean isFusedDesign = false;
            ZipEntry entry;
            try {
            while (null != (entry = zIs.getNextEntry())) {
                String entryName;
                String[] tokens;
                // The buffer is reused for each entry and restarts from the root path.
                sb.setLength(0);
                sb.append(rootPath);

                entryName = entry.getName();
                // Splits on a slash or a backslash, so archives written with either separator give
                // the same tokens. "exp/microarrays/M7/chr1/data" gives [exp, microarrays, M7,
                // chr1, data]: token 1 is the folder and token 2 the entity id.
                tokens = entryName.split("/|\\\\");

                // An entry name with fewer than three parts throws ArrayIndexOutOfBoundsException
                // here or at tokens[2], and the outer catch turns that into a false return.
                String entryFolder = tokens[1];

                // check for centralizers stuff
                if(tokens[1].endsWith("dataconfig.xml") ||
                        (tokens.length == 4 && (
                                tokens[3].endsWith("FILTERMASK") ||
                                        tokens[3].endsWith("CentralizersList") ||
                                        tokens[3].endsWith("DiploidCentralizersList")))) {
                    // don't import these
                    continue;
                }

                String id = tokens[2];
                boolean isSnpDesign = false;
                boolean selected = false;
                try {
                    // SNP designs carry a "SNP#" prefix in the archive. It is stripped for the
                    // selection lookup and, on the RDBMS path, put back before importZipFile; the
                    // disk path uses tokens[2] as written unless a fused suffix replaces it.
                    if(id.startsWith("SNP#")) {
                        isSnpDesign = true;
                        id = id.substring("SNP#".length());

                    }
                    selected = ((Boolean) isSelected.get(id)).booleanValue();
                } catch (NullPointerException npe) {
                    selected = false;
                } catch (ClassCastException cce) {
                    selected = false;
                }
                // now process data
                if(entryFolder.equalsIgnoreCase("designs")) {
                    if(!id.equals(lastDesignNameID)) {
                        lastDesignNameID = id;

                        // Lookup order: by id, then the first design with that name, then any
                        // fused design whose id contains the entry id. A match by id needs no
                        // suffix. A match by either fallback marks the design as fused and appends
                        // its genome build to the id.
                        Design des = desList.getDesignById(id);
                        if(null == des) {
                            /* not found by ID: take the first design with this name */
                            Design[] designs = (Design[])desList.getAllDesignsByName(id);
                            if(null != designs && designs.length >= 1) {
                                des = designs[0];
                            } else {
                                //for fused design , list the section names
                                String[] fusedDesigns = desList.getAllFusedDesign();
                                if(null != fusedDesigns) {
                                    for(int k = 0; k < fusedDesigns.length; k++) {
                                        // This is a substring match. When several fused ids
                                        // contain the entry id, the last one in the array wins,
                                        // because the loop does not stop at the first.
                                        if(fusedDesigns[k].indexOf(id) != -1) {
                                            des = desList.getDesignById(fusedDesigns[k]);
                                        }
                                    }
                                }
                                // no matching design in the imported data
                                if(null == des) continue;

                            }
                            // With genome build "B" and id "D1", ext is "_B", and below the
                            // entry's id and path token both become "D1_B".
                            ext = "_" + des.getGenomeBuild();
                            isFusedDesign = true;

                            // Designs whose CGH version is neither "3.0" nor "3.4" first have
                            // their existing derived data removed through remove40Data.
                            if(!des.getCghVersion().equals("3.0") && !des.getCghVersion().equals("3.4")) {
                                remove40Data(des);
                            }

                        } else {
                            // The design was found by its own id, so its entries keep the archive
                            // id and path.
                            isFusedDesign = false;
                        }
                    }
                    // Applies to every entry of the current design, not just the first, since ext
                    // and isFusedDesign persist until the id changes.
                    if(isFusedDesign == true) {
                        id = id + ext;
                        tokens[2] = id;
                    }
                    // Selection is looked up again with the possibly suffixed id, so a fused
                    // design must be selected under its id with the genome build suffix.
                    selected = false;
                    try {
                        selected = ((Boolean) isSelected.get(id)).booleanValue();
                    } catch (NullPointerException npe) {
                        selected = false;
                    } catch (ClassCastException cce) {
                        selected = false;
                    }
                    // Each entry of an unselected design repeats this step. The set ignores the
                    // duplicate id, and the entry is not written.
                    if(!selected) {
                        deletedDesigns.add(id);
                        desList.remove(id);
                        continue;
                    }
                    sb.append("designs/");
                } else if(entryFolder.equalsIgnoreCase("microarrays")) {
                    // Microarray entries use the selection read with the unsuffixed id; an
                    // unselected microarray is removed from the import list and its entry is
                    // skipped. Entries in any other folder get no folder prefix and land directly
                    // under the root path.
                    if(!selected) {
                        microArrayList.remove(id);
                        continue;
                    }
                    sb.append("microarrays/");
                }

                // skip entries that would leave the target directory
                boolean outsideTarget = false;
                // Only tokens from index 2 on are checked, since tokens 0 and 1 never reach the
                // target path. An entry with a ".." part is skipped rather than written.
                for(int j = 2; j < tokens.length; j++) {
                    if(tokens[j].equals("..")) {
                        outsideTarget = true;
                    }
                }
                if(outsideTarget) {
                    continue;
                }

                //rebuild the string buffer
                for(int j = 2; j < tokens.length; j++) {
                    // For [exp, microarrays, M7, chr1, data] on disk, the target is the data
                    // directory plus "microarrays/M7/chr1/data". For a fused design, tokens[2]
                    // already holds the suffixed id.
                    sb.append(tokens[j]);
                    if(j < tokens.length - 1)
                        sb.append('/');
                }

                if(isRDBMS) {
                    if(isSnpDesign) {
                        id = "SNP#" + id;
                    }
                    // The zip stream is positioned at this entry when passed, together with the
                    // folder name, the id, both import lists and the design map.
                    AbstractPersistenceType.getInstance().importZipFile(entryFolder, id, desList, microArrayList, zIs, sb, AortaLocs4DesignMap);
                } else {
                    long numOfBytes = CGHUtil.copyFile(zIs, sb.toString());
                    totalNumberOfBytes += numOfBytes;
                    // Bytes copied so far divided by the archive size, truncated: 5,000 of 20,000
                    // gives 25. The RDBMS path reports no progress.
                    int percentage = (int) ((totalNumberOfBytes / (double) fileSize) * 100.0);
                    CGHUtil.setProgressPercentage(percentage); // give feedback to user
                }
            } // while on entries
            } finally {
                zIs.close();
            }

            // purge duplicate names for design here
            for(int i = 0; i < desList.size(); i++) {
                Design des = desList.get(i);
                if(des.isFused()) {
                    int count = 1;
                    // Appends "$1" on each pass while the name still equals a fused design name in
                    // the workspace; for example, "X" becomes "X$1".
                    while(isDuplicateDesignName(des.getName())) {
                        String append;
                        if(count == 1) {
                            append = "$" + count;
                            String name = des.getName() + append;
                            des.setName(name);
                        } else {
                            des.setName(des.getName() + count);
                        }

                    }
                }
            }

            // Reconciles each kept experiment's array entries with the workspace and then sets its
            // CGH version.
            for(int i = 0; i < expList.size(); i++) {
                Experiment exp = expList.get(i);
                int count;
                String append;
                MicroArrayInfo[] miArray = exp.getArrays();
                for(int j = 0; j < miArray.length; j++) {
                    IMicroArray tempMiArray = miArray[j].getArray();
                    // An array whose id the workspace already holds is replaced by the workspace
                    // object, so the experiment refers to that instance. Otherwise, the array's
                    // name is changed until no workspace array on the same genome build has it.
                    if(tempMiArray != null && ws.getMicroArrays().getMicroArrayByID(tempMiArray.getId()) != null) {
                        miArray[j].microArray = ws.getMicroArrays().getMicroArrayByID(tempMiArray.getId());
                    } else if(tempMiArray != null) {
                        count = 1;
                        // As with designs, "$1" is appended on each pass while isDuplicateName
                        // finds an existing array with that name on the same genome build.
                        while(isDuplicateName(previousMicroArrays, (MicroArray) miArray[j].microArray)) {
                            if(count == 1) {
                                append = "$" + count;
                                String name = tempMiArray.getName() + append;
                                tempMiArray.setName(name);
                            } else {
                                tempMiArray.setName(tempMiArray.getName() + count);
                            }

                        }
                    }

                    // The entry's name and display name follow the array's name after any rename.
                    // An entry with a null array keeps its current name.
                    if(tempMiArray != null) {
                        miArray[j].name = tempMiArray.getName();
                        miArray[j].setDisplayName(tempMiArray.getName());
                    }
                }

                // A null version also becomes "6.7"; only "3.0" and "3.4" are kept.
                String tempExpCghVersion = exp.getCghVersion();

                // versions other than 3.0 and 3.4 are set to the current version
                tempExpCghVersion = (tempExpCghVersion != null) ? (
                        (!tempExpCghVersion.equals("3.0") && !tempExpCghVersion.equals("3.4")) ? "6.7" : tempExpCghVersion) : "6.7";
                exp.setCghVersion(tempExpCghVersion);
            }
            // persist experiments to datastore
            previousData.addExperiments(expList);

            // save microarrays to disk
            for(int i = 0; i < microArrayList.size(); i++) {
                // Each selected microarray is normalised and converted, then added to the
                // workspace unless its id is already there.
                MicroArray microArray = microArrayList.get(i);
                // This lookup has no default. A microarray without a Boolean in the selection map
                // throws, and the outer catch ends doJob with false.
                if(((Boolean) isSelected.get(microArray.getId())).booleanValue()) {
                    // ManualQCFlag is cleared, and Model System is set from message 9002, on every
                    // selected array.
                    microArray.setAttribute("ManualQCFlag", "");
                    microArray.setAttribute("Model System", CGHMessages.getMessage(9002));
                    // Sample Util
                    String chipBarcodeID = microArray.getAttribute("Chip Barcode");
                    String barCode = microArray.getAttribute("Barcode");
                    // A Chip Barcode fills Barcode only when Barcode is absent; an existing
                    // Barcode is kept.
                    if(chipBarcodeID != null) {
                        if(barCode == null) {
                            microArray.setAttribute("Barcode", chipBarcodeID);
                        }
                    }
                    //array tab
                    String isMultiPack = microArray.getAttribute("isMultiPack");
                    // Normalises "true" and "false", in any case, to "YES" and "NO"; other values
                    // are left as they are.
                    if(isMultiPack != null) {
                        if(isMultiPack.equalsIgnoreCase("false")) {
                            microArray.setAttribute("isMultiPack", "NO");
                        } else if(isMultiPack.equalsIgnoreCase("true")) {
                            microArray.setAttribute("isMultiPack", "YES");
                        }
                    }

                    // The conversion reads the array's folder under the data directory, so it runs
                    // after the archive was copied. Any failure is only printed, and the format is
                    // still marked Flat1D below.
                    if(!CGHUtil.isFlat1DFormat(microArray.getFileFormat())) {
                        try {
                            convertNestedToFlat1DStruc(microArray.getId());
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                    microArray.setFileFormat("Flat1D");

                    // check for multiple microarrays on same ID => duplicate

                    if(null == previousMicroArrays.getMicroArrayByID(microArray.getId())) {
                        // Reached only for arrays whose id the workspace lacks. Arrays already
                        // present skip renaming and adding but still get the display name below.
                        int count = 1;
                        String append;
                        while(isDuplicateName(previousMicroArrays, microArray)) {
                            if(count == 1) {
                                append = "$" + count;
                                String name = microArray.getName() + append;
                                microArray.setName(name);
                            } else {
                                microArray.setName(microArray.getName() + count);
                            }
                        }
                        // Array ID is copied from getBarCode only when that is non-null.
                        if(microArray.getBarCode() != null) {
                            microArray.setAttribute("Array ID", microArray.getBarCode());
                        }
                        previousMicroArrays.addMicroArray(microArray);
                        Design desInMicroArray = microArray.getDesign();
                        // Every other workspace design with this array's design name gets a copy
                        // of the array bound to it, unless that design already has an array of
                        // this name. The array added just above does not count, since it belongs
                        // to its own design id.
                        Design[] duplicateDesigns = (Design[]) ws.getDesigns().getAllDesignsByName(desInMicroArray.getName());
                        Design duplicateDesign = null;
                        //check for duplicate Design
                        for(int j = 0; j < duplicateDesigns.length; j++) {
                            if(!duplicateDesigns[j].getId().equals(desInMicroArray.getId())) {
                                MicroArray[] existingMicroArrays = ws.getMicroArrays().getMicroArraysByDesign(duplicateDesigns[j].getId());
                                if(!isExists(existingMicroArrays, microArray.getName())) {
                                    MicroArray maTemp = microArray.getCopy();
                                    maTemp.setDesign(duplicateDesigns[j]);
                                    previousMicroArrays.addMicroArray(maTemp);
                                }
                            }
                        }
                    }
                    // Set on every selected array, including those whose id already existed and
                    // which were not added.
                    microArray.setAttribute("Global Display Name", microArray.getName());
                }
            }

            //sample utility
            ArrayList SAFRowDataScheme = (ArrayList) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "readSAFobjectFile", null);

            // The sample utility's saved rows are loaded through runExternalUtil; without rows,
            // this whole step is skipped.
            if((SAFRowDataScheme != null) && (SAFRowDataScheme.size() > 0)) {
                boolean modified = false;
                for(int i = 0; i < microArrayList.size(); i++) {
                    MicroArray microArray1 = microArrayList.get(i);
                    //SAF information
                    if(((Boolean) isSelected.get(microArray1.getId())).booleanValue()) {
                        String arrayID = microArray1.getBarCode();
                        for(int j = 0; j < SAFRowDataScheme.size(); j++) {
                            SAFRowData safRowData = (SAFRowData) SAFRowDataScheme.get(j);
                            // Compares the row's array id with the microarray's barcode, and a
                            // null barcode never matches. The first match is attached and removed
                            // from the list, so a row goes to at most one array and each array
                            // takes at most one row.
                            if(safRowData.getArrayID().equals(arrayID)) {
                                microArray1.setSAFRowData(safRowData);
                                SAFRowDataScheme.remove(j);
                                modified = true;
                                break;
                            }
                        }
                    }
                }
                // The remaining rows are passed to writeSAFobjectFile only when at least one row
                // was attached.
                if(modified) {
                    CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "writeSAFobjectFile", SAFRowDataScheme, new Object[0]);
                }
            }


            //iterate through designs
            for(int i = 0; i < desList.size(); i++) {
                // Adds each imported design that the workspace does not already hold by id.
                Design des = desList.get(i);
                if(previousDesigns.getDesignById(des.getId()) == null) {
                    Design[] designs = (Design[]) previousDesigns.getAllDesignsByName(des.getName());
                    // When an existing design shares the name, the arrays of the first such design
                    // are copied onto the new design, skipping names the new design already has.
                    if(previousDesigns.getDesignById(des.getId()) == null && designs.length > 0) {
                        MicroArray[] microArrays = ws.getMicroArrays().getMicroArraysByDesign(designs[0].getId());
                        for(int j = 0; j < microArrays.length; j++) {
                            MicroArray[] existingMicroArrays = ws.getMicroArrays().getMicroArraysByDesign(des.getId());
                            if(!isExists(existingMicroArrays, microArrays[j].getName())) {
                                MicroArray ma = microArrays[j].getCopy();
                                ma.setDesign(des);
                                ws.getMicroArrays().addMicroArray(ma);
                            }
                        }
                    }
                    previousDesigns.addDesign(des);
                }
            }
            // For each design dropped during the archive read that the workspace still holds, its
            // workspace arrays are set to that workspace design object again.
            String[] deleteDesignsList = (String[]) deletedDesigns.toArray(new String[0]);
            for(int i = 0; i < deleteDesignsList.length; i++) {
                Design des = previousDesigns.getDesignById(deleteDesignsList[i]);
                if(des != null) {
                    MicroArray[] microArrays = ws.getMicroArrays().getMicroArraysByDesign(des.getId());
                    for(int j = 0; j < microArrays.length; j++) {
                        microArrays[j].setDesign(des);
                    }
                }
            }
        } catch (FileNotFoundException fe) {
            // File-not-found and other I/O failures both set code 1004; everything else only logs
            // and returns false.
            errorCode = 1004;
            logger.warn(new CGHException(1001, fe));
            status = false;
        } catch (IOException ie) {
            errorCode = 1004;
            logger.warn(new CGHException(1001, ie));
            status = false;
        } catch (Exception e) {
            logger.warn(new CGHException(1001, e));
            status = false;
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return status;
    }

    /**
     * If the old design's folder exists and a Design with oldID is persisted, deletes the Design
     * stored under newId and renames the old folder to newId's folder. Each folder is the binary
     * file path of the "NONE" entry, cut at its last separator.
     */
    private synchronized void removeOldDesign(String newId, String oldID) {
        /* delete the design from the database and move the old design folder to the new ID */
        String filePath = SerializationUtil.getBinaryFileName(0, oldID, "NONE");
        // 47 is the character code of '/', so this keeps the path up to the last slash.
        String tempFilePath = filePath.substring(0, filePath.lastIndexOf(47));
        File file = new File(tempFilePath);
        if(file.exists()) {
            if(PersistenceManager.entityExist("Design", oldID, null)) {
                AbstractPersistenceType.getInstance().getDesignDAO().delete(newId);
                filePath = SerializationUtil.getBinaryFileName(0, newId, "NONE");
                tempFilePath = filePath.substring(0, filePath.lastIndexOf(47));
                // A failed rename is only logged; the Design under newId has already been deleted
                // at that point.
                if(!file.renameTo(new File(tempFilePath))) {
                    logger.error("Could not rename the folder to " + newId);
                }
            }
        }
    }

    /**
     * Removes stored data derived from design d. This covers analysis results, the "_expanded"
     * design and array variants in storage, in the workspace and in the cache, the design's listed
     * binary files and its per-chromosome Homology files. Does nothing when no Design with d's id
     * is persisted.
     */
    private synchronized void remove40Data(Design d) {
        String oldID = d.getId();
        if(!PersistenceManager.entityExist("Design", oldID, null)) {
            return;

        }
        WorkSpace ws = WorkSpace.getInstance();


        CGHUtil.removeResultForDesign(oldID);
        AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
        // The first argument is 0 with the design id and 1 with each microarray id, matching the 0
        // and 1 passed to getBinaryFileName for design and microarray files in this class.
        abstractPersistenceType.deleteExpandedOnly(0, oldID);
        DesignInfo.clearCacheForDesign(oldID + "_expanded");
        ws.getDesigns().remove(oldID + "_expanded");
        d.flush();
        // The expanded entries of every workspace array on this design are removed, and each array
        // is flushed like the design itself.
        MicroArray[] microarrays = ws.getMicroArrays().getMicroArraysByDesign(oldID);
        if(microarrays != null)
            for(int i = 0; i < microarrays.length; i++) {
                ws.getMicroArrays().remove(microarrays[i].getId() + "_expanded");
                abstractPersistenceType.deleteExpandedOnly(1, microarrays[i].getId());
                microarrays[i].flush();
            }
        // Binary files with these names under the design are deleted if present; missing ones are
        // skipped.
        String[] conv = {"NonUniqueDetails", "NONUNIQUEPROBES", "GeneralInfo", "Info4MArray"};
        try {
            String binaryFileName = null;
            for(int i = 0; i < conv.length; i++) {
                binaryFileName = SerializationUtil.getBinaryFileName(0, oldID, conv[i]);
                File file = new File(binaryFileName);
                if(file.exists()) {
                    file.delete();
                }
            }
            // An exception while deleting is logged and ends the file cleanup; the storage and
            // workspace removals above stay done.
            String[] chrNames = d.getChrNames();
            for(int i = 0; i < chrNames.length; i++) {
                binaryFileName = SerializationUtil.getBinaryFileName(0, oldID, chrNames[i], "Homology");
                File file = new File(binaryFileName);
                if(file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            logger.error("Error overwriting design while importing experiment" + e);
        }
    }

    /**
     * Exact, case-sensitive comparison against every fused design name in the workspace; an empty
     * list gives false.
     */
    private boolean isDuplicateDesignName(String designName) {
        /* checks the name against all fused design names */
        String[] fusedName = WorkSpace.getInstance().getDesigns().getAllFusedDesignNames();
        for(int count = 0; count < fusedName.length; count++) {
            if(fusedName[count].equals(designName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Counts a microarray as a duplicate only when a workspace array has the same name and its
     * design has the same genome build. The same name on another build is not a clash.
     */
    private boolean isDuplicateName(MicroArrays previousMicroArrays, MicroArray microArray) {

        MicroArray[] microArrays = (previousMicroArrays.getAllMicroArraysWithThisName(microArray.getName()));
        if(microArrays != null && microArrays.length > 0) {
            for(int i = 0; i < microArrays.length; i++) {
                if((microArrays[i]).getName().equals(microArray.getName())) {
                    if(((microArrays[i]).getDesign().getGenomeBuild()).equals((microArray.getDesign().getGenomeBuild()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear exact-name search; an empty array gives false.
     */
    private boolean isExists(MicroArray[] existingMicroArrays, String name) {
        for(int i = 0; i < existingMicroArrays.length; i++) {
            if(existingMicroArrays[i].getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a microarray folder of per-chromosome typed binary files into serialized Java
     * objects. Chromosome subfolders are sorted into chromosome order and read file by file, using
     * the file names listed in the first folder; each file is rewritten under its chromosome as
     * one array. Each ControlProbes_ file is then split into SPIKIN_FEATURES and ControlProbes
     * objects and deleted.
     */
    private void convertNestedToFlat1DStruc(String folderName) throws IOException, ClassNotFoundException {
        File microArrayFolder = new File(CGHUtil.getProperty("CGHDataDirectory") + "microarrays/" + folderName);
        if(microArrayFolder == null || !microArrayFolder.exists()) {
            return; // no dir => nothing to convert
        }
        // ControlProbes and SPIKIN_FEATURES are the categories this method writes into, so they
        // are excluded from the chromosome folders it reads.
        FileFilter filter = new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() && (!f.getName().equalsIgnoreCase("ControlProbes") && !f.getName().equalsIgnoreCase("SPIKIN_FEATURES"));
            }
        };
        File[] files = microArrayFolder.listFiles(filter);
        // Orders by name length, then alphabetically, with chrX and chrY treated as chr23 and
        // chr24. So chr2 comes before chr10 (it is shorter), chr10 before chrX (read as chr23),
        // and chrX before chrY.
        Arrays.sort(files, new Comparator() {
            public int compare(Object o, Object o1) {
                File f1 = (File) o;
                File f2 = (File) o1;
                String first = f1.getName();
                String second = f2.getName();
                if(first.equals("chrX")) {
                    first = "chr23";
                } else if(first.equals("chrY")) {
                    first = "chr24";
                }
                if(second.equals("chrX")) {
                    second = "chr23";
                } else if(second.equals("chrY")) {
                    second = "chr24";
                }
                if(first.length() > second.length()) {
                    return 1;
                } else if(first.length() < second.length()) {
                    return -1;
                } else {
                    return first.compareTo(second);
                }
            }
        });
        Object in = null;
        String[] fileNamesList = null;
        Object[] newFile = null;
        int counter = 0;
        DataInputStream is;
        for(int j = 0; j < files.length; j++) {
            // The first folder's file list and result array are reused for every folder, so each
            // folder must hold files with the same names. Slot i is written out at the end of each
            // folder pass and then overwritten by the next folder.
            if(j == 0) {
                fileNamesList = files[j].list();
                if(fileNamesList != null) {
                    newFile = new Object[fileNamesList.length];
                }
            }
            for(int i = 0; i < fileNamesList.length; i++) {
                long fileLength = new File(files[j].getAbsolutePath() + "/" + fileNamesList[i]).length();
                is = new DataInputStream(new BufferedInputStream(new FileInputStream(files[j].getAbsolutePath() + "/" + fileNamesList[i])));
                // Each file starts with a 4-byte type code; the element count of the rest follows
                // from the file length.
                int dataType = is.readInt();
                counter = 0;
                int byte_size = 0;
                int arraySize = 0;
                switch (dataType) {
                    case 0:
                        // For a 404-byte file, type 0 gives (404-4)/4 = 100 ints, type 1 gives
                        // 400/8 = 50 values and type 4 gives 400 booleans; type 2 needs no count.
                        arraySize = (int) ((fileLength - 4) / 4);
                        break;
                    case 1:
                    case 5:
                        arraySize = (int) ((fileLength - 4) / 8);
                        break;

                    case 2:
                        // if data type is String , don't use arraySize because it is not required
                        break;

                    case 4:
                        arraySize = (int) ((fileLength - 4) / 1);
                        break;

                    default:
                        break;
                }

                // Type 0 falls through to type 5, and both read ints. Type 1 reads 8-byte doubles
                // and narrows each one to float.
                switch (dataType) {
                    case 0:

                    case 5:
                        int[] intValues = new int[arraySize];
                        while(true && counter < arraySize) {
                            intValues[counter++] = is.readInt();
                        }
                        newFile[i] = intValues;
                        break;
                    case 1:
                        float[] fnewa = new float[arraySize];
                        while(true && counter < arraySize) {
                            fnewa[counter++] = (float) is.readDouble();
                        }
                        newFile[i] = fnewa;
                        break;
                    case 2:
                        ArrayList sarr = new ArrayList();
                        // Type 2 is read as text lines until the end of the file.
                        while(true) {
                            String str = is.readLine();
                            if(str == null)

                                break;
                            sarr.add(str);
                        }
                        newFile[i] = (String[]) sarr.toArray(new String[0]);
                        break;
                    case 4:

                        boolean[] barr = new boolean[arraySize];
                        while(true && counter < arraySize) {
                            barr[counter++] = is.readBoolean();
                        }
                        newFile[i] = barr;
                        break;
                }
                is.close();
            }
            // Writes each file's array with the chromosome folder name as the category; the
            // four-argument writer rethrows write failures as RuntimeException.
            for(int i = 0; i < newFile.length; i++) {
                writeObjectIntoFile(folderName, newFile[i], fileNamesList[i], files[j].getName());
            }
        }

        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File pathname) {
                boolean status = false;
                if(pathname.isFile() && pathname.getName().indexOf("ControlProbes_") != -1)
                    status = true;
                return status;
            }
        };
        String fileName = "ControlProbes_";
        int index = fileName.length();
        // Files whose name contains "ControlProbes_" sit directly in the microarray folder, and
        // each holds one two-row array.
        File[] controlZip = microArrayFolder.listFiles(fileFilter);
        Object[][] newFile1 = new Object[controlZip.length][2];
        for(int i = 0; i < controlZip.length; i++) {
            // Read through the class-restricted stream. An object of another shape throws
            // InvalidClassException out of this method, which doJob prints and ignores.
            ObjectInputStream ObjIs = openControlProbes(controlZip[i]);
            in = ObjIs.readObject();
            // Row 0 becomes the SPIKIN_FEATURES object and row 1 the ControlProbes object; any
            // shape other than the four checked leaves both null.
            if(in instanceof String[][]) {
                String[][] Obj = (String[][]) in;
                newFile1[i][0] = Obj[0];
                newFile1[i][1] = Obj[1];
            } else if(in instanceof float[][]) {
                float[][] Obj = (float[][]) in;
                newFile1[i][0] = Obj[0];
                newFile1[i][1] = Obj[1];
            } else if(in instanceof boolean[][]) {
                boolean[][] Obj = (boolean[][]) in;
                newFile1[i][0] = Obj[0];
                newFile1[i][1] = Obj[1];
            } else if(in instanceof int[][]) {
                int[][] Obj = (int[][]) in;
                newFile1[i][0] = Obj[0];
                newFile1[i][1] = Obj[1];
            }
            ObjIs.close();
        }
        for(int i = 0; i < newFile1.length; i++) {
            int index1 = controlZip[i].getAbsolutePath().lastIndexOf("ControlProbes_");
            writeObjectIntoFile(folderName, newFile1[i][0], fileNamesList[i], "SPIKIN_FEATURES");

            writeObjectIntoFile(folderName, newFile1[i][1], fileNamesList[i], "ControlProbes");
        }
        // The source ControlProbes_ files are deleted only after every pair has been written.
        for(int i = 0; i < controlZip.length; i++) {
            // delete files

            if(controlZip[i].exists()) {
                controlZip[i].delete();
            }
        }
    }

    /**
     * Writes inputObject as a Java-serialized file at the microarray-level path for file, creating
     * missing parent folders first. Write errors are printed and not rethrown, unlike in the
     * category variant.
     */
    private void writeObjectIntoFile(String microarrayId, Object inputObject, String file) {
        // First create required directory.

        File directoryCheck = null;
        String fileName = SerializationUtil.getBinaryFileName(1, microarrayId, file);
        directoryCheck = new File(fileName.substring(0, fileName.lastIndexOf("/")));
        if(!directoryCheck.exists())
            directoryCheck.mkdirs();

        // writing into file.

        try {
            ObjectOutputStream objectInStream = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
            objectInStream.writeObject(inputObject);
            objectInStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a category, the file goes under that category folder, for example a chromosome or
     * ControlProbes. Write errors are printed and then rethrown as RuntimeException.
     */
    private void writeObjectIntoFile(String microarrayId, Object inputObject, String file, String category) {
        // First create required directory.

        File directoryCheck;
        String fileName;
        // A null category falls back to the same path the three-argument variant uses.
        if(category != null)
            fileName = SerializationUtil.getBinaryFileName(1, microarrayId, category, file);
        else
            fileName = SerializationUtil.getBinaryFileName(1, microarrayId, file);

        directoryCheck = new File(fileName.substring(0, fileName.lastIndexOf("/")));
        if(!directoryCheck.exists())
            directoryCheck.mkdirs();

        // writing into file.

        try {
            ObjectOutputStream objectInStream = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
            objectInStream.writeObject(inputObject);
            objectInStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Merges every chromosome subfolder of a microarray into one object per file name. Each file
     * name gets an array with one slot per chromosome, filled in sorted folder order and written
     * at the microarray level; the chromosome folders are then deleted.
     */
    private void convertNestedToFlatStruc(String folderName, String[] chrnames) throws IOException {
        File microArrayFolder = new File(CGHUtil.getProperty("CGHDataDirectory") + "microarrays/" + folderName);
        if(microArrayFolder == null || !microArrayFolder.exists()) {
            return; // no dir => nothing to convert
        }
        FileFilter filter = new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory();
            }
        };
        File[] files = microArrayFolder.listFiles(filter);
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                String first = f1.getName();
                String second = f2.getName();
                if(first.equals("chrX")) {
                    first = "chr23";
                } else if(first.equals("chrY")) {
                    first = "chr24";
                }

                if(second.equals("chrX")) {
                    second = "chr23";
                } else if(second.equals("chrY")) {
                    second = "chr24";
                }

                if(first.length() > second.length()) {
                    return 1;
                } else if(first.length() < second.length()) {
                    return -1;
                } else {
                    return first.compareTo(second);
                }
            }
        });
        String[] fileNamesList = null;
        Object[][] newFile = null;
        int counter = 0;
        DataInputStream is;
        for(int j = 0; j < files.length; j++) {
            if(j == 0) {
                fileNamesList = files[j].list();
                if(fileNamesList != null) {
                    newFile = new Object[fileNamesList.length][];
                }
            }
            for(int i = 0; i < fileNamesList.length; i++) {
                long fileLength = new File(files[j].getAbsolutePath() + "/" + fileNamesList[i]).length();
                is = new DataInputStream(new BufferedInputStream(new FileInputStream(files[j].getAbsolutePath() + "/" + fileNamesList[i])));
                int dataType = is.readInt();
                // Slot arrays are created only while reading the first folder, sized by
                // chrnames.length and typed by that folder's file headers. Later folders fill
                // position j, so there must be no more folders than chrnames entries.
                if(j == 0) {
                    // allocate one entry per chromosome folder
                    switch (dataType) {
                        case 0:
                        case 5:
                            newFile[i] = new int[chrnames.length][];
                            break;
                        case 1:
                            newFile[i] = new float[chrnames.length][];
                            break;
                        case 2:
                            newFile[i] = new String[chrnames.length][];
                            break;
                        case 4:
                            newFile[i] = new boolean[chrnames.length][];
                            break;
                        default:
                            break;

                    }
                }

                counter = 0;
                int byte_size = 0;
                int arraySize = 0;
                switch (dataType) {
                    case 0:
                        arraySize = (int) ((fileLength - 4) / 4);
                        break;
                    case 1:
                    case 5:
                        arraySize = (int) ((fileLength - 4) / 8);
                        break;

                    case 2:
                        // if data type is String , don't use arraySize because it is not required
                        break;

                    case 4:
                        arraySize = (int) ((fileLength - 4) / 1);
                        break;

                    default:
                        break;
                }

                switch (dataType) {

                    case 0:
                    case 5:
                        int[] intValues = new int[arraySize];
                        while(true && counter < arraySize) {
                            intValues[counter++] = is.readInt();
                        }
                        // Position j is the folder's index in the sorted order, not a lookup in
                        // chrnames.
                        newFile[i][j] = intValues;
                        break;

                    case 1:
                        float[] fnewa = new float[arraySize];
                        while(true && counter < arraySize) {
                            fnewa[counter++] = (float) is.readDouble();
                        }
                        newFile[i][j] = fnewa;
                        break;

                    case 2:
                        ArrayList sarr = new ArrayList();
                        while(true) {
                            String str = is.readLine();
                            if(str == null)

                                break;
                            sarr.add(str);
                        }
                        newFile[i][j] = (String[]) sarr.toArray(new String[0]);
                        break;

                    case 4:

                        boolean[] barr = new boolean[arraySize];
                        while(true && counter < arraySize) {
                            barr[counter++] = is.readBoolean();
                        }
                        newFile[i][j] = barr;
                        break;

                }
                is.close();
            }
        }
        for(int i = 0; i < newFile.length; i++) {
            writeObjectIntoFile(folderName, newFile[i], fileNamesList[i]);
        }
        // The folders are deleted only after all merged files have been written.
        for(int i = 0; i < files.length; i++) {
            SerializationUtil.deleteDir(files[i]);
        }
    }
}
