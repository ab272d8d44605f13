/*
 * Imports one or more Vistachrom data files into the shared workspace. Each file becomes one
 * experiment with its micro arrays, plus a new design when its design id is not already known. A
 * VistachromImporter is set up for each file, and its headers supply the design column names and
 * the array names. The data are then read one chromosome at a time and passed to the
 * PersistenceManager: the first seven columns are stored for the design, only when the design is
 * new, and each later column becomes one array's log ratio. Experiments, arrays and designs are
 * collected locally, moved into the workspace at the end of each file, and then cleared. Imported
 * and skipped line counts are published per file, and any exception ends the whole run with an
 * error code and a false result.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.VistachromImporter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The workspace supplies file names, experiment names, source data types and design types as
 * parallel arrays read by the same file index, so each array needs an entry for every file.
 */
public class WVistachromImporter extends Worker {
    static Logger logger = Logger.getLogger(WVistachromImporter.class.getName());

    @Override
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean returnVal = true;
        // One row per file: column 0 holds imported data lines and column 1 holds lines the
        // importer skipped.
        int fileResults[][] = null;
        VistachromImporter importer = null;
        Experiments experiments = null;
        MicroArrays microArrays = null;
        Designs designs = null;
        Experiment experiment = null;
        String firstMicroArrayId = "";

        final WorkSpace wSpace = WorkSpace.getInstance();
        String[] fileNames = (String[]) wSpace.get(CGHWorkspaceKeys.FILES_CGH30_IMPORT);
        String[] experimentNames = (String[]) wSpace.get(CGHWorkspaceKeys.CGH30_EXPERIMENT_NAMES);
        Util.DATATYPE[] dataTypes = (Util.DATATYPE[]) wSpace.get(CGHWorkspaceKeys.CGH30_EXPERIMENT_DATATYPES);
        String[] designTypes = (String[]) wSpace.get(CGHWorkspaceKeys.CGH30_EXPERIMENT_DESIGNTYPES);

        // A missing or empty file list counts as success and leaves the workspace unchanged.
        if (fileNames == null || fileNames.length == 0) {
            logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return true;
        }
        fileResults = new int[fileNames.length][2];
        PersistenceManager pm = PersistenceManager.getReference();
        try {
            experiments = new Experiments();
            designs = new Designs();
            microArrays = new MicroArrays();
            CGHUtil.setProgressPercentage(1);
            // When this is "EXPPROPDLG", new experiments are not added to the workspace and the
            // caller marker is left as it is.
            String command = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);

            for (int i = 0; i < fileNames.length; i++) {
                String designId;
                importer = new VistachromImporter();
                importer.setInputFileName(fileNames[i]);
                // Set-up must run before the design identifier, headers or data are read from the
                // importer.
                importer.setUp();

                designId = importer.getDesignIdentifier();
                // Generate a unique design id if none is given
                if (designId == null) {
                    Design tmpDesign = new Design();
                    designId = CGHUtil.getUniqueId(tmpDesign);
                }
                // if the design exists, use it; otherwise create a new one
                boolean newDesign = false;
                // The design counts as new only if neither the workspace nor the local collection
                // holds this id. newDesign later decides whether design columns, chromosome start
                // rows and header names are written, so an existing design's stored data is never
                // overwritten.
                if (wSpace.getDesigns().getDesignById(designId) == null &&
                        designs.getDesignById(designId) == null) {
                    newDesign = true;
                    Design design = new Design();
                    design.setId(designId);
                    design.setName(designId);
                    design.setType(designTypes[i]);
                    design.setCghVersion("3.0");
                    designs.addDesign(design);
                }
                experiment = new Experiment();
                experiment.setId(CGHUtil.getUniqueId(experiment));
                String name = experimentNames[i];
                // if name exists, then, give a different name by appending a counter.
                int count = 0;
                String preName = name;
                Experiments tempExperiments = wSpace.getExperiments();
                Experiment tempExperiment = tempExperiments.getExperimentByName(preName);
                // Suffixes are tried against workspace experiments until one is free; for example,
                // if "Run" and "Run1" exist but "Run2" does not, count ends at 2 and the name
                // becomes "Run2".
                while (tempExperiment != null) {
                    count++;
                    tempExperiment = tempExperiments.getExperimentByName(preName + count);
                }
                if (count > 0)
                    experiment.setName(preName + count);
                else
                    experiment.setName(preName);

                // 3.0 vistachrom is concerned
                experiment.setCghVersion("3.0");

                String[] designColumnHeaders = importer.getDesignColumnHeaders();
                String[] microArrayNames = importer.getMicroArrayHeaders();
                int calibratedCount = 0;
                // A new design still sits only in the local collection, so the local designs are
                // searched when the workspace has no match.
                Design design = wSpace.getDesigns().getDesignById(designId);
                if (design == null)
                	design = designs.getDesignById(designId);
                // The same array is modified in place by the renaming below, so anyone reading
                // this workspace entry sees the renamed headers.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.HEADERS_FE_IMPORT, microArrayNames);
                for (int j = 0; j < microArrayNames.length; j++) {
                    MicroArray microArray = new MicroArray();
                    microArray.setId(CGHUtil.getUniqueId(microArray));
                    microArray.setDesign(design);

                    // make the array name unique among the workspace arrays
                    int count1 = 1;
                    // On a clash the first retry appends "$1" and each later retry appends the
                    // next counter to the name so far. For example, if "A" and "A$1" both exist,
                    // the name becomes "A$1" and then "A$12".
                    while (wSpace.getMicroArrays().getMicroArrayByName(microArrayNames[j]) != null) {
                        if (count1 == 1)
                            microArrayNames[j] = microArrayNames[j] + "$" + (count1++);
                        else microArrayNames[j] = microArrayNames[j] + (count1++);
                    }
                    microArray.setName(microArrayNames[j]);

                    microArray.setCghVersion("3.0");
                    microArray.setFileFormat("Nested");
                    experiment.addArray(microArray);

                    // arrays prefixed with c$ are calibrated
                    if (microArrayNames[j].startsWith("c$")) {
                        microArray.setName(microArrayNames[j].substring(2));
                        experiment.getArrayById(microArray.getId()).setName(microArrayNames[j].substring(2));
                        experiment.setArrayCalibrated(microArray.getId(), true);
                        calibratedCount++;
                    }
                    if (j == 0)
                        firstMicroArrayId = microArray.getId();
                    microArrays.addMicroArray(microArray);
                }                 // end of for loop for MicroArrayHeaders
                // If no array in this file is calibrated, every array of this design in the
                // experiment is marked uncalibrated.
                if (calibratedCount == 0 && (design != null)) {
                	experiment.setAllArraysForDesignCalibrated(designId, false);
                }
                experiment.setArraySelected(firstMicroArrayId, true);
                experiments.addExperiment(experiment);
                int totalLineImported = 0;
                // treeMap maps each chromosome's first row to its label. For example, if chr1 has
                // 500 rows, it holds {0:"chr1", 500:"chr2"}. The single attribute map is reused
                // for every setValue call, and its keys are overwritten column by column.
                TreeMap treeMap = new TreeMap();
                HashMap hmAttributes = new HashMap();
                // Each call returns one list per column for a single chromosome. Column 1 starts
                // with the chromosome label, and the size of column 0 is that chromosome's row
                // count.
                ArrayList aryListByChr = importer.getDataForNextChromosome();
                // null means no more data.
                while (aryListByChr != null) {
                    String chr = "chr" + (String) ((ArrayList) aryListByChr.get(1)).get(0);
                    treeMap.put(new Integer(totalLineImported), chr);
                    hmAttributes.put("chromosome", chr);
                    // columns list
                    int numColumn = aryListByChr.size();
                    for (int k = 0; k < numColumn; k++) {
                        ArrayList aryList = (ArrayList) aryListByChr.get(k);
                        if (newDesign) {
                            // For a new design, columns 0 to 6 are stored under
                            // designColumnHeaders[k], with datatype 2 for columns 0, 1, 4, 5 and 6
                            // and datatype 0 for columns 2 and 3.
                            if (k < 7) {
                                switch (k) {
                                    case 0:
                                    case 1:
                                    case 4:
                                    case 5:
                                    case 6:
                                        hmAttributes.put("datatype", new Integer(2));
                                        break;
                                    case 2:
                                    case 3:
                                        hmAttributes.put("datatype", new Integer(0));
                                        break;
                                }
                                pm.setValue("Design", designId, designColumnHeaders[k], aryList, hmAttributes);
                            }
                        }
                        // Column k belongs to the array at position k minus 7; for example, column
                        // 9 belongs to the third array. This works because the local array
                        // collection holds only this file's arrays, in header order, since it is
                        // cleared after every file.
                        if (k >= 7) {
                            hmAttributes.put("datatype", new Integer(1));
                            hmAttributes.put("SourceDataType", dataTypes[i]);
                            hmAttributes.put("FEColumnsLogInfo", MicroArray.getColumnsLogInfo("3.0"));
                            pm.setValue("MicroArray", microArrays.get(k - 7).getId(), "LogRatio", aryList, hmAttributes);
                        }
                    }
                    // Adds this chromosome's rows, so the next chromosome's start row equals the
                    // running total.
                    totalLineImported = totalLineImported + ((ArrayList) aryListByChr.get(0)).size();
                    aryListByChr = importer.getDataForNextChromosome();
                }
                fileResults[i][0] = totalLineImported;
                // The skipped count is read only after all data have been consumed.
                fileResults[i][1] = importer.getLinesSkipped();
                if (newDesign) {
                    pm.setValue("Design", designId, "ChrStartRow", treeMap, null);
                    pm.setValue("Design", designId, "HEADERNAMES", designColumnHeaders, null);
                }
                int microArrayCount = 7 + microArrayNames.length;
                // Only indexes from 7 upward do any work, so each array of this file receives the
                // same chromosome start map.
                for (int j = 0; j < microArrayCount; j++) {
                    if (j >= 7)
                        pm.setValue("MicroArray", microArrays.get(j - 7).getId(), "ChrStartRow", treeMap, null);
                }                 // end of for for microArrayNames
                // Progress tracks completed files; for example, after the second of three files it
                // is 100*2/3, truncated to 66.
                CGHUtil.setProgressPercentage((int) ((100 * ((double) (i + 1) / (double) fileNames.length))));

                // Clearing after the move makes the next file's array indexes start at 0 again.
                if (microArrays != null) {
                	wSpace.getMicroArrays().addMicroArrays(microArrays);
                    microArrays.clear();
                }
                if (experiments != null) {
                    // Now Passes the information to the workspace.
                    if (command == null || !command.equals("EXPPROPDLG")) {
                        // The first experiment added to an empty workspace becomes the selected
                        // one.
                        if (wSpace.getExperiments().size() == 0) {
                            wSpace.getExperiments().setSelectedExperimentId(experiments.get(0).getId());
                        }
                        wSpace.getExperiments().addExperiments(experiments);
                    }
                    experiments.clear();
                }
                if (designs != null) {
                    wSpace.getDesigns().addDesigns(designs);
                    designs.clear();
                }
            }  // end of for
            // Rows hold the file name, the imported line count and the skipped line count, all as
            // strings.
            String[][] extraInfo = new String[fileNames.length][3]; // 3-columns are
            // filename, dataRows, skippedRows
            for (int i = 0; i < fileNames.length; i++) {
                extraInfo[i][0] = fileNames[i];
                extraInfo[i][1] = Integer.toString(fileResults[i][0]);
                extraInfo[i][2] = Integer.toString(fileResults[i][1]);
            }
            wSpace.set(10032,extraInfo);
            // The caller marker is set to "IMP" unless the import came from "EXPPROPDLG".
            if (command == null || !command.equals("EXPPROPDLG"))
                WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, "IMP");
        } catch (IndexOutOfBoundsException exp) {
            logger.warn(new CGHException(1003, exp));
            this.errorCode = 1003;
            returnVal = false;
        } catch (FileNotFoundException fnfe) {
            logger.warn(new CGHException(1002, fnfe));
            this.errorCode = 1003;
            returnVal = false;
        } catch (IOException ioe) {
            logger.warn(new CGHException(1004, ioe));
            this.errorCode = 1004;
            returnVal = false;
        } catch (CGHException ce) {
            logger.warn(ce);
            // CGHException codes 201 and 203 are reported as 1003, and every other code as 1001.
            if (ce.getErrorCode() == 203 || ce.getErrorCode() == 201) {
                this.errorCode = 1003;
            } else this.errorCode = 1001;
            returnVal = false;
        } catch (NumberFormatException nfe) {
            logger.warn(new CGHException(1003, nfe));
            this.errorCode = 1003;
            returnVal = false;
        } catch (Exception e) {
            logger.warn(new CGHException(1001, e));
            this.errorCode = 1001;
            returnVal = false;
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return returnVal;
    }
}
