/*
 * Builds the table model for the current experiment and stores it in the shared workspace under
 * HORIZONTAL_TABLE_CACHE, returning whether that worked. doJob reads the chromosome, experiment
 * list, design pane and array pane from the workspace singleton. When a stored DESIGN_PANE or
 * ARRAY_PANE cannot be used, it writes back a corrected value. It then stores an empty table, a
 * sparse cache over several designs' selected arrays, a design-level CGH cache, or a table of
 * reads on the selected chromosome built by getTable. The static getSelectedChrName and getChrName
 * turn the workspace's 1-based chromosome index into a name from the genome build's chromosome
 * list.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.DataObjects.Read;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHTableDataCache;
import com.telvizo.cgh.ui.components.SparseTableDataCache;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * *************************************************
 * This class implements CGH Table view creator
 * *************************************************
 */

public class WTableViewCreator extends Worker {

    private static Logger objLogger = Logger.getLogger(WTableViewCreator.class.getName());
    /**
     * Workspace singleton fetched when the worker is created; doJob puts every table it builds
     * here instead of returning it.
     */
    private WorkSpace workSpace = WorkSpace.getInstance();

    /**
     * Chromosome name resolved at the start of each doJob. It is null when the build's chromosome
     * list cannot be loaded, and it is passed as is to the sparse cache and the read-table
     * branches.
     */
    private String chrName;

    /**
     * *************************************************
     * Override the doJob method to implement the CGH table view creator
     * *************************************************
     */
    @SuppressWarnings("unchecked")
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean doJobResult = false;

        // check to make sure the workSpace has been loaded
        if (workSpace != null) {

            chrName = getSelectedChrName(workSpace);

            // check to make sure the experiments object has been properly loaded
            Experiments objExperiments = workSpace.getExperiments();

            if (objExperiments != null) {

                // make sure that the experiment object contains at least one experiment
                if (objExperiments.size() == 0) {
                    // An empty experiment list is not an error: an empty table is stored and the
                    // job reports true.
                    objLogger.debug(CGHUtil.getDebugMsg(1010, "No Experiment found."));
                    return createEmptyTableCache();
                } else {
                    SeqExperiment selectedExperiment = (SeqExperiment) objExperiments.getSelectedExperiment();

                    if (selectedExperiment != null) {

                        String designId = (String) workSpace.get(CGHWorkspaceKeys.DESIGN_PANE);

                        // A missing design id, or one this experiment does not use, falls back to
                        // the experiment's first design. That design is written back to
                        // DESIGN_PANE so later reads agree. With no designs at all, an empty table
                        // is stored and the job still succeeds.
                        if (designId == null || !desinPresentInExpt(designId, selectedExperiment)) {
                            String[] designIds = selectedExperiment.getDesignIds();
                            if (designIds == null || designIds.length == 0) {
                                objLogger.debug(CGHUtil.getDebugMsg(1010, "No array added to experiment."));
                                logResult(createEmptyTableCache());
                                return true;
                            }
                            designId = designIds[0];
                            workSpace.set(CGHWorkspaceKeys.DESIGN_PANE, designId);
                        }
                        String arrayPane = (String) workSpace.get(CGHWorkspaceKeys.ARRAY_PANE);

                        // A null ARRAY_PANE is treated as NORMAL only inside this call; nothing is
                        // written back to the workspace in that case.
                        if (arrayPane == null) {
                            //Use default case
                            arrayPane = "NORMAL";
                        } else if (arrayPane.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
                            // In SELECTED_ARRAYS mode the designs that own the selected arrays
                            // decide the path. None resets the pane to NORMAL, exactly one
                            // replaces designId, and several go to the sparse cache.
                            String[] designIds = selectedExperiment.getDesignsForSelectedArrays();

                            if (designIds == null || designIds.length == 0) {
                                workSpace.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");

                            } else if (designIds.length > 1) {
                                //Check to see if there are any selected arrays.
                                MicroArrayInfo[] selectedArrays = selectedExperiment.getSelectedArrays();
                                // Several designs but no selected arrays resets the pane to NORMAL
                                // and falls through to the single-design path, which uses the
                                // DESIGN_PANE id.
                                if (selectedArrays == null || selectedArrays.length == 0) {
                                    workSpace.set(CGHWorkspaceKeys.ARRAY_PANE, "NORMAL");
                                } else {
                                    objLogger.debug(CGHUtil.getDebugMsg(1010, "Calling SparseMatrix."));
                                    //Call SparseMatrix Table View Cache here
                                    objLogger.debug("Creating SparseTableDataCache");
                                    // The two arrays are parallel: entry i holds the design for
                                    // designIds[i] and that design's selected arrays. For example,
                                    // designs {A, B} put A's arrays in selMAs[0] and B's in
                                    // selMAs[1].
                                    Design[] selectedArrayDesigns = new Design[designIds.length];
                                    MicroArrayInfo[][] selMAs = new MicroArrayInfo[designIds.length][];
                                    for (int i = 0; i < selectedArrayDesigns.length; i++) {
                                        selectedArrayDesigns[i] = workSpace.getDesigns().getDesignById(designIds[i]);
                                        selMAs[i] = selectedExperiment.getSelectedArraysForDesign(designIds[i]);
                                    }
                                    SparseTableDataCache tblCache = null;
                                    try {
                                        tblCache = new SparseTableDataCache(
                                                selectedArrayDesigns, selMAs, chrName);
                                    } catch (CGHException e) {
                                        objLogger.fatal(e);
                                        logResult(false);
                                        return false;
                                    } catch (IncompleteImportException e) {
                                        objLogger.fatal(new CGHException(1000, e));
                                        logResult(false);
                                        return false;
                                    }

                                    // The sparse cache replaces any previous table, and the job
                                    // ends here without running the single-design code below.
                                    workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tblCache);
                                    doJobResult = true;
                                    return doJobResult;
                                }
                            } else if (designIds.length == 1) {
                                designId = designIds[0];
                            }
                        }

                        // designId now comes from DESIGN_PANE, from the experiment's first design,
                        // or from the single design of the selected arrays.
                        Design selectedDesign = workSpace.getDesigns().getDesignById(designId);
                        Object tblCache = null;
                        if (selectedDesign != null) {
                            // APPLICATION_CONTEXT must hold an Integer for this unboxing. Only
                            // context 0 together with a design of type CGH (case ignored) gives
                            // the design-level cache; any other combination gives the read table.
                            int viewType = (Integer) (workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT));
                            try {
                                if (0 == viewType &&
                                        selectedDesign.getType().equalsIgnoreCase("CGH")) {
                                    objLogger.debug("Creating CGHTableDataCache");
                                    tblCache = new CGHTableDataCache(selectedDesign.getId());
                                } else {
                                    objLogger.debug("Creating OptimizedTableDataCache");

                                    // available is keyed by chromosome name. A chromosome with no
                                    // entry gets the same empty table that createEmptyTableCache
                                    // stores.
                                    if (selectedExperiment.available.keySet().
                                            contains(chrName)) {
                                        tblCache = getTable(selectedExperiment,
                                                chrName);
                                    } else {
                                        tblCache = new TableDataCache("Worker Result",
                                                new String[0][0],
                                                0, 0, 0, 0, new String[0],
                                                new String[0]);
                                    }

                                }
                                workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tblCache);

                            } catch (CGHException e) {
                                // The cache is stored only after it is built, so both checked
                                // exceptions end the job with false and leave the previous
                                // HORIZONTAL_TABLE_CACHE in place.
                                objLogger.fatal(e);
                                logResult(false);
                                return false;
                            } catch (IncompleteImportException e) {
                                objLogger.fatal(new CGHException(1000, e));
                                logResult(false);
                                return false;
                            }
                            return true;
                        } else {
                            // This branch runs with selectedDesign null, so the CGH test fails
                            // and the read table is built whatever the view type.
                            objLogger.warn(CGHUtil.getDebugMsg(1010, "Design not Found."));
                            // Same choice as the branch above; the null test on selectedDesign in
                            // the condition below keeps getType from being called.
                            int viewType = (Integer) (workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT));
                            try {
                                if (0 == viewType && selectedDesign != null &&
                                        selectedDesign.getType().equalsIgnoreCase("CGH")) {
                                    objLogger.debug("Creating CGHTableDataCache");
                                    tblCache = new CGHTableDataCache(selectedDesign.getId());
                                } else {
                                    objLogger.debug("Creating OptimizedTableDataCache");

                                    if (selectedExperiment.available.keySet().
                                            contains(chrName)) {
                                        tblCache = getTable(selectedExperiment,
                                                chrName);
                                    } else {
                                        tblCache = new TableDataCache("Worker Result",
                                                new String[0][0],
                                                0, 0, 0, 0, new String[0],
                                                new String[0]);
                                    }

                                }
                                workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tblCache);

                            } catch (CGHException e) {
                                objLogger.fatal(e);
                                logResult(false);
                                return false;
                            } catch (IncompleteImportException e) {
                                objLogger.fatal(new CGHException(1000, e));
                                logResult(false);
                                return false;
                            }
                            return true;
                        }
                    }
                    // In case there is no selected experiment.
                    else {
                        // A missing selected experiment also stores an empty table and counts as
                        // success.
                        objLogger.warn(CGHUtil.getDebugMsg(1010, "Selected Experiment is null."));
                        logResult(createEmptyTableCache());
                        return true;
                    }
                }
            } else {
                // Only a null Experiments list or a missing workspace makes the job fail without
                // touching the table cache.
                objLogger.fatal(CGHUtil.getDebugMsg(1010, "Experiments List is null."));
                logResult(doJobResult);
                return doJobResult;
            }
        } else {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            logResult(doJobResult);
            return doJobResult;
        }

    }

    /**
     * Builds one row per read on chrName, in the order getAllreadsforChr returns them, with the
     * seven columns of getColumnNames; three reads give a 3 by 7 array. Each column index written
     * below must match the header at the same position in getColumnNames.
     */
    private TableDataCache getTable(SeqExperiment selectedExperiment,
            String chrName) {
        String[] Header = getColumnNames();

        List lstReads = selectedExperiment.getAllreadsforChr(chrName);
        int numrows = lstReads.size();
        int numCols = Header.length;
        Object[][] arrData = new Object[numrows][numCols];
        Read objReads;
        for (int i = 0; i < numrows; i++) {
            objReads = (Read) lstReads.get(i);
            arrData[i] = new Object[Header.length];

            arrData[i][0] = objReads.Name;
            arrData[i][1] = objReads.start;
            arrData[i][2] = objReads.end;
            arrData[i][3] = objReads.sequence;
            arrData[i][4] = objReads.getMatch();
            arrData[i][5] = objReads.error1;
            arrData[i][6] = objReads.error2;
        }
        // The table is named after the experiment, and the same header array is passed for both
        // header arguments. The integers passed are 0, numrows, 0 and numCols, which span the
        // whole array.
        return new TableDataCache(selectedExperiment.name, arrData,
                0, numrows, 0, numCols, Header, Header);
    }

    /**
     * Debug trace of the job's outcome together with the current DESIGN_PANE and ARRAY_PANE, read
     * after any write-back done by doJob.
     */
    private void logResult(boolean doJobResult) {
        objLogger.debug(CGHUtil.getDebugMsg(1010, "WTableViewCreator returning "
                + doJobResult + ". (designPane =" + workSpace.get(CGHWorkspaceKeys.DESIGN_PANE) +
                ", arrayPane = " + workSpace.get(CGHWorkspaceKeys.ARRAY_PANE) + ")"));
    }

    /**
     * Stores a table with no rows, columns or headers as the current table cache. It always
     * returns true, so callers can return its result as a success.
     */
    private boolean createEmptyTableCache() {
        boolean doJobResult = false;
        TableDataCache tblCache = new TableDataCache("Worker Result", new String[0][0], 0, 0, 0, 0, new String[0], new String[0]);
        workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tblCache);
        doJobResult = true;
        return doJobResult;
    }

    /**
     * Returns null when the build's chromosome list is unavailable.
     */
    public static String getSelectedChrName(WorkSpace workSpace) {

        // If the chromosome lookup throws, chrom stays null and no chromosome name is returned.
        String buidName = workSpace.getBuidName();
        String[] chrom = null;

        try {
            chrom = GenomeBuild.getAllChromosomes(buidName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (chrom == null) {
            return null;
        }
        int chrId = workSpace.getSelectedChrIndex();

        // Only the upper end is bounded: an index past the list, say 30 with 24 chromosomes, is
        // lowered to 24 and yields the last name.
        if (chrId > chrom.length) {
            chrId = chrom.length;
        }
        return getChrName(chrId, chrom);
    }

    public static String getChrName(int id, String[] chrom) {

        // Indices are 1-based: id 1 returns chrom[0].
        return chrom[id - 1];
    }

    /**
     * Checks if the specified design is used in the experiment.
     */
    private boolean desinPresentInExpt(String designId, Experiment expt) {

        // Linear scan using equals on each entry; a null or empty design list counts as not
        // present.
        String[] array = expt.getDesignIds();
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(designId)) {
                return true;
            }
        }
        return false;
    }

    private String[] getColumnNames() {
        // Fixed header of the read table; positions 0 to 6 match the fields getTable writes into
        // each row.
        String[] rtnString = new String[7];
        rtnString[0] = "ID";
        rtnString[1] = "Start";
        rtnString[2] = "end";
        rtnString[3] = "Sequence";
        rtnString[4] = "type";
        rtnString[5] = "1ErrorPos";
        rtnString[6] = "2ErrorPos";
        return rtnString;
    }
}
