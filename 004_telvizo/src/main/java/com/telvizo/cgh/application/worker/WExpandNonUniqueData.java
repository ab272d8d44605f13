/*
 * Rewrites an exported CGH archive so that designs with non-unique probes, and the microarrays
 * built on them, gain extra rows for those probes, then packs everything into a new archive. doJob
 * picks the designs and arrays from the workspace import map. It extracts the archive so those
 * entities land under temp/data and everything else under temp/data_Expanded. It then runs
 * expandDesign for each design before expandArray for each array, and zips temp/data_Expanded/data
 * into temp/export.zip, whose path replaces the import path in the workspace. When its design was
 * expanded in the same run, expandArray reads that design's new ChrStartRow, NonUQPosition and
 * Info4MArray files, so design expansion must come first. Column files are a 4-byte type code
 * followed by values; the other data files are Java-serialized objects read back through a class
 * filter.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker step. doJob returns true when there is nothing to expand or when expansion and
 * repackaging succeed. It returns false on a checked failure, which is printed, and it also sets
 * errorCode when the archive is missing or when an array has no data for one of its probes.
 */
public class WExpandNonUniqueData extends Worker {

    //Static variable
    private static Logger logger = Logger.getLogger(WExpandNonUniqueData.class);
    
    //Configurable properties
    public static boolean NQ_apply = CGHUtil.getProperty("NON_UNIQUE_APPLY_SETTINGS", false);
    public static boolean NQ_prePost = CGHUtil.getProperty("NON_UNIQUE_SET_PREFIX", true);// true = prefix false=postfix
    public static boolean NQ_counter = CGHUtil.getProperty("NON_UNIQUE_SET_COUNTER", false);
    /**
     * NQ_apply, NQ_prePost, NQ_counter and this marker are read once, when the class loads, from
     * the program properties, using the defaults shown; change2NonUniqueProbeName uses all four to
     * rename inserted probes.
     */
    public static String NQ_adString = CGHUtil.getProperty("NON_UNIQUE_PREFIX_STRING", "X");
    /**
     * Per-name copy counts for the optional numbering in change2NonUniqueProbeName; it is static,
     * created lazily and set back to null by expandDesign after each design's first pass.
     */
    private static HashMap<String, Integer> NQ_counterMap = null;
    /**
     * Used when building file paths on disk; archive entry names are split on both slash kinds
     * instead.
     */
    private static String SEPERATOR = File.separator;
    
    //File names required for expanding...
    private static String TEMP_FOLDER = "temp/";
    private static String DEST_FOLDER = "data_Expanded";
    private static String DATACONFIG_FILENAME = "dataconfig.xml";
    /**
     * Entity type code that getEntityFolder does not match, so it yields the data root folder
     * itself with no designs or microarrays suffix.
     */
    private static int DATA = -1;

    //Other constants required
    private static String EXPORT_FILENAME = "temp/export.zip";
    /**
     * Resolves to temp/data_Expanded: the staging root whose data folder becomes the content of
     * the new archive.
     */
    private static String EXPANDED_FOLDER = TEMP_FOLDER + DEST_FOLDER;
    //Classes the program writes to the design and array files read here (arrays of primitives pass as well)
    private static final ObjectInputFilter DATA_CLASSES = ObjectInputFilter.Config.createFilter(
        "com.telvizo.cgh.dal.entity.NonUniqueProbes;com.telvizo.cgh.dal.entity.NonUniqueProbe;com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;"
        + "java.util.HashMap;java.util.Map$Entry;java.util.LinkedList;java.util.ArrayList;java.lang.String;java.lang.Object;java.lang.Number;"
        + "java.lang.Integer;java.lang.Float;java.lang.Double;java.lang.Long;java.lang.Boolean;!*");
    
    /**
     * Maps a design id to the genome build of the experiment that listed it.
     * getDesignsAndArraysForExpand fills it, and expandDesign passes the build to
     * getChromosomesForExpanded; a design listed by several experiments keeps the build of the
     * last one.
     */
    HashMap<String, String> designBuildMap = new HashMap<String, String>();
    /**
     * Set by zipDir and zipDataConfigFile on any error, because they do not throw; doJob resets it
     * before zipping and checks it after the archive is closed.
     */
    private boolean zipFailed = false;
    /**
     * File names of the columns inside each chromosome folder, passed to getColumnData and
     * setValueForChromosome.
     */
    final String PROBENAME = "ProbeName";
    final String START = "Start";
    final String STOP = "Stop";
    final String CHRNAME = "ChrName";
    final String FEATURENUM = "FeatureNum";
    final String CONTROLBYTE = "ControlByte";
    final String CONTROLTYPE = "ControlType";
    final String DESCRIPTION = "Description";
    final String GENENAME = "GeneName";
    final String ACCESSION = "Accession";
    final String HOMOLOGY = "Homology";

    /**
     * Checks whether the entity is marked for import.
     * @param entityId
     * @return true if the entity is selected for import
     */
    private boolean checkEntityForImport(String entityId) {
        boolean result = false;
        HashMap map = (HashMap) WorkSpace.getInstance().get(CGHWorkspaceKeys.CGH_ENTITIES_IMPORT_MAP);
        // Every lookup failure yields false. A missing entry unboxes null and throws
        // NullPointerException, a null map does the same, and a non-Boolean value raises
        // ClassCastException.
        try {
            result = (Boolean) map.get(entityId);
        } catch (ClassCastException ce) {
            result = false;
        } catch (NullPointerException npe) {
            result = false;
        }
        return result;
    }

    /**
     * Accepts only versions strictly between 3.0 and 6.0.
     * @param version
     * @return
     */
    private boolean checkEntityVersion(String version) {
        boolean result = false;
        // Double.parseDouble throws on null or non-numeric text, and this method does not catch
        // it. Example: "5.0" gives true, while "3.0" and "6.0" give false.
        Double cghVersion = Double.parseDouble(version);
        if (cghVersion > 3.0 && cghVersion < 6.0) {
            result = true;
        }
        return result;
    }

    /**
     * True only when the file exists, deserializes to a NonUniqueProbes object and its probe map
     * has at least one entry. A missing or filter-rejected file makes getDataFromFile return null,
     * which gives false; a CGHException is logged and also gives false.
     */
    private boolean containsNonUniqueProbes(String filePath) {
        boolean result = false;
        try {
            File probeFile = new File(filePath);
            if (probeFile.exists()) {
                NonUniqueProbes probes = (NonUniqueProbes) getDataFromFile(filePath);
                if (probes != null) {
                    HashMap map = probes.getProbeMap();
                    if (map != null && map.size() > 0) {
                        result = true;
                    }
                }
            }
        } catch (CGHException e) {
            logger.error(e);
        }
        return result;
    }

    /**
     * Selects entities in two stages. First come the designs listed by importable experiments,
     * narrowed to those whose archived NONUNIQUEPROBES file holds probes. Then come the importable
     * arrays that use one of those designs, or a workspace design with non-unique probes. Returns
     * a map whose Designs and MicroArrays keys each hold a set of ids, and fills designBuildMap as
     * a side effect.
     */
    private HashMap<String, HashSet<String>> getDesignsAndArraysForExpand(HashMap map) throws IOException {
        WorkSpace workSpace = WorkSpace.getInstance();
        HashSet designIds = new HashSet();
        // Throws ClassCastException or NullPointerException if the import map lacks these entries
        // or holds other types, and doJob catches neither.
        Experiments experiments = (Experiments) map.get("Experiments");
        MicroArrays arrays = (MicroArrays) map.get("MicroArrays");
        int size = experiments.size();
        for (int i = 0; i < size; i++) {
            Experiment exp = experiments.get(i);
            if (checkEntityForImport(exp.getId())) {
                //The experiment may not carry a CGH version
                String cghVersion = exp.getCghVersion();
                if (cghVersion != null && checkEntityVersion(cghVersion)) {
                    Design[] designs = exp.getDesigns();
                    for (int j = 0; j < designs.length; j++) {
                        // Each design must itself be marked for import and pass the version check;
                        // unlike the experiment, its version is not tested for null first.
                        if (checkEntityForImport(designs[j].getId()) && checkEntityVersion(designs[j].getCghVersion())) {
                            designIds.add(designs[j].getId());
                            designBuildMap.put(designs[j].getId(), exp.getGenomeBuild());
                        }
                    }
                }
            }
        }
        // Skipped when no design qualified; arrays can still be selected below through designs
        // already held in the workspace.
        if (designIds != null && designIds.size() > 0) {
            // Extracts the archive so that the candidate designs' NONUNIQUEPROBES files exist on
            // disk for the check below. doJob extracts the archive again later with the final
            // sets.
            unzipDataToTemp(designIds);
            String path = (String) workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS);
            ZipInputStream in = null;
            ZipEntry zipEntry = null;
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
            HashSet newDesignIds = new HashSet();
            while ((zipEntry = in.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Entry names are split on either slash, so either separator works. The third
                // segment is the entity id and the fourth the file inside it; for example,
                // data/designs/D1/NONUNIQUEPROBES gives id D1.
                String[] entryPath = fileName.split("/|\\\\");
                if (entryPath.length > 3 && entryPath[3].equalsIgnoreCase("NONUNIQUEPROBES") && designIds.contains(entryPath[2])) {
                    // Reads the copy extracted a moment ago by unzipDataToTemp, not the zip
                    // entry's bytes.
                    if (containsNonUniqueProbes(getEntityPath(0, false, entryPath[2]) + "/" + "NONUNIQUEPROBES")) {
                        newDesignIds.add(entryPath[2]);
                    }
                }
            }
            in.close();
            // Designs without any non-unique probe drop out here, so from now on they are passed
            // through like any untouched entity.
            designIds = newDesignIds;
        }
        HashSet finalMicroArrays = new HashSet();
        for (int i = 0; i < arrays.size(); i++) {
            MicroArray mArray = arrays.get(i);
            if (checkEntityForImport(mArray.getId()) && checkEntityVersion(mArray.getCghVersion())) {
                // An array qualifies either through a design chosen above or through a workspace
                // design whose chromosome map of non-unique probes is non-empty; a null workspace
                // lookup leaves the array out.
                if (designIds.contains(mArray.getDesignIdentifier())) {
                    finalMicroArrays.add(mArray.getId());
                } else {
                    Design d = workSpace.getDesigns().getDesignById(mArray.getDesignIdentifier());
                    if (d != null && d.getNonUniqueProbes() != null) {
                        NonUniqueProbes probes = d.getNonUniqueProbes();
                        if (probes.getChrMap() != null && probes.getChrMap().size() > 0) {
                            finalMicroArrays.add(mArray.getId());
                        }
                    }
                }
            }
        }
        HashMap finalMap = new HashMap();
        finalMap.put("Designs", designIds);
        finalMap.put("MicroArrays", finalMicroArrays);
        return finalMap;
    }

    /**
     * Recreates temp/data_Expanded and temp/data empty, then streams each archive entry into one
     * of them. Entries of the chosen designs and arrays go under temp/ with their archive path.
     * All other entries go under temp/data_Expanded unchanged, so they reach the new archive as
     * they were.
     */
    private void unzipDataToTemp(HashSet<String> designIds, HashSet<String> arrayIds) throws IOException {
        WorkSpace workSpace = WorkSpace.getInstance();
        String path = (String) workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS);
        ZipInputStream in = null;
        ZipEntry zipEntry = null;
        try {
            // mkdir creates only the last folder, so temp must already exist. An existing folder
            // is deleted first so that no file from an earlier run survives.
            File dataFolder = new File("temp/data_Expanded");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            } else {
                SerializationUtil.deleteDir(dataFolder);
                dataFolder.mkdir();
            }
            dataFolder = new File("temp/data");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            } else {
                SerializationUtil.deleteDir(dataFolder);
                dataFolder.mkdir();
            }
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
            HashSet newDesignIds = new HashSet();
            while ((zipEntry = in.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                String[] entryPath = fileName.split("/|\\\\");
                if (entryPath.length > 2 && (designIds.contains(entryPath[2]) || arrayIds.contains(entryPath[2]))) {
                    // Each entry name is first resolved against its target folder. If it resolves
                    // outside, for example through .. segments, an IOException stops the
                    // extraction before that entry is written.
                    checkEntryInsideFolder(TEMP_FOLDER, fileName);
                    // Only the current entry's bytes can be read from a ZipInputStream, so
                    // copyFile receives just this entry; the loop then moves on with getNextEntry.
                    CGHUtil.copyFile(in, TEMP_FOLDER + fileName);
                } else {
                    checkEntryInsideFolder(EXPANDED_FOLDER, fileName);
                    CGHUtil.copyFile(in, EXPANDED_FOLDER + SEPERATOR + fileName);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Same extraction as the two-argument form, but only design ids choose the temp/data side, so
     * every array goes to temp/data_Expanded. getDesignsAndArraysForExpand uses it for the probe
     * check, before the array set is known.
     */
    private void unzipDataToTemp(HashSet<String> designIds) throws IOException {
        WorkSpace workSpace = WorkSpace.getInstance();
        String path = (String) workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS);
        ZipInputStream in = null;
        ZipEntry zipEntry = null;
        try {
            File dataFolder = new File("temp/data_Expanded");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            } else {
                SerializationUtil.deleteDir(dataFolder);
                dataFolder.mkdir();
            }
            dataFolder = new File("temp/data");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            } else {
                SerializationUtil.deleteDir(dataFolder);
                dataFolder.mkdir();
            }
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
            HashSet newDesignIds = new HashSet();
            while ((zipEntry = in.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                String[] entryPath = fileName.split("/|\\\\");
                if (entryPath.length > 2 && designIds.contains(entryPath[2])) {
                    checkEntryInsideFolder(TEMP_FOLDER, fileName);
                    CGHUtil.copyFile(in, TEMP_FOLDER + fileName);
                } else {
                    checkEntryInsideFolder(EXPANDED_FOLDER, fileName);
                    CGHUtil.copyFile(in, EXPANDED_FOLDER + SEPERATOR + fileName);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Compares canonical paths, so links and .. are resolved first. The separator appended to the
     * base keeps a sibling such as temp/data_Expanded2 from matching the base temp/data_Expanded.
     */
    private static void checkEntryInsideFolder(String baseFolder, String entryName) throws IOException {
        File base = new File(baseFolder).getCanonicalFile();
        File target = new File(baseFolder, entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /********************************************************************
     * MAIN METHOD
     ********************************************************************/
    @Override
    public boolean doJob() {
        //Get a handle to the WorkSpace Instance
        WorkSpace workSpace = WorkSpace.getInstance();
        // Without an import map there is nothing to expand, so the step succeeds and the import
        // path stays unchanged.
        HashMap map = (HashMap) workSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
        if (map == null) {
            logger.warn("No data found for import!, worker returning true");
            return true;
        }
        String pathOfOldZip = (String) workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS);
        File zipExists = new File(pathOfOldZip);
        // The archive at the import path is opened again by the selection and extraction steps; a
        // missing file fails the step with error code 1018.
        if (!zipExists.exists()) {
            logger.fatal("Cannot find file: " + pathOfOldZip);
            errorCode = 1018;
            return false;
        }
        try {
            HashMap finalMap = getDesignsAndArraysForExpand(map);
            HashSet<String> designIds = (HashSet<String>) finalMap.get("Designs");
            HashSet<String> arrayIds = (HashSet<String>) finalMap.get("MicroArrays");
            // With both sets empty the original archive is kept and the step succeeds. Otherwise
            // the two-set extraction must follow selection: it wipes the folders that the
            // selection's own extraction filled and extracts again with the final sets.
            if (designIds.size() > 0 || arrayIds.size() > 0) {
                //Copy all the required data from the existing FEA to a destination
                unzipDataToTemp(designIds, arrayIds);
                //Expand all the designs
                Iterator<String> itr = designIds.iterator();
                // Every design is expanded before any array, because expandArray reads the
                // expanded design's files from temp/data_Expanded.
                while (itr.hasNext()) {
                    expandDesign(itr.next());
                }
                //Expand all the arrays
                MicroArrays msAll = (MicroArrays) map.get("MicroArrays");
                Iterator<String> itrMicroArray = arrayIds.iterator();
                while (itrMicroArray.hasNext()) {
                    // Looks up the MicroArray object for each chosen id in the imported list;
                    // expandArray needs its design id, version, file format and name.
                    MicroArray current_MicroArray = msAll.getMicroArrayByID(itrMicroArray.next());
                    expandArray(current_MicroArray, designIds);
                }
                //ZIP the final export file.
                zipFailed = false;
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(EXPORT_FILENAME));
                // DATA matches no entity case, so this is temp/data_Expanded/data, the root whose
                // children become the archive contents.
                String expandedFolder = getEntityFolder(DATA, true).toString();
                File file = new File(expandedFolder);
                String dataFolderList[] = file.list();
                for (int i = 0; i < dataFolderList.length; i++) {
                    // dataconfig.xml is left out of this loop and added by zipDataConfigFile after
                    // all other entries.
                    if(!dataFolderList[i].endsWith(DATACONFIG_FILENAME)){
                        // DEST_FOLDER is the marker at which each absolute path is cut to form its
                        // entry name, so entries start below data_Expanded, for example
                        // data/designs/D1/Start.
                        zipDir(expandedFolder + SEPERATOR + dataFolderList[i], out, DEST_FOLDER);
                    }
                }
                zipDataConfigFile(out, DEST_FOLDER);
                out.close();
                // Checked after close, so any file missed while zipping fails the step instead of
                // a partial archive becoming the import path.
                if (zipFailed) {
                    throw new IOException("Export archive is incomplete: " + EXPORT_FILENAME);
                }
                //Set the new FEA path into the workSpace
                File zipFile = new File(EXPORT_FILENAME);
                // Later steps read the import path, so from here on they use the expanded archive
                // instead of the original one.
                workSpace.set(CGHWorkspaceKeys.FILE_IMPORT_EXPERIMENTS, zipFile.getAbsolutePath());
                logger.debug("Expand complete, zip path => " + zipFile.getAbsolutePath());
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } catch (CGHException e) {
            e.printStackTrace();
            return false;
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Appends the entity id to getEntityFolder's result. For example, type 0, not expanded, id D1
     * gives temp/data/designs/D1, and type 1, expanded, id A1 gives
     * temp/data_Expanded/data/microarrays/A1.
     */
    private StringBuffer getEntityPath(int entityType, boolean isExpanded, String entityId) {
        StringBuffer path = getEntityFolder(entityType, isExpanded);
        path.append("/" + entityId);        
        return path;
    }

    /**
     * Type 0 selects designs, type 1 microarrays, and any other value stops at the data folder.
     * Each call returns a fresh StringBuffer, so callers may append to it.
     */
    private StringBuffer getEntityFolder(int entityType, boolean isExpanded) {        
        StringBuffer path = new StringBuffer();
        if (isExpanded) {
          path.append(EXPANDED_FOLDER+"/data");
        } else {
          path.append(TEMP_FOLDER + "data");
        }
        
        switch (entityType) {
        case 0:
            path.append("/designs");
            break;
        case 1:
            path.append("/microarrays");
            break;
        default:
            break;
        }
        return path;

    }

    /***********************************************************************************************
     * EXPAND DESIGNS
     **********************************************************************************************/
    private void expandDesign(String designId) throws IOException, CGHException {
        // Builds the expanded copy of one design in two passes over its chromosomes. The first
        // pass inserts the non-unique probes into the position columns and writes NonUQPosition,
        // Start, NumPMHits, Stop, ProbeName and ChrName. The second re-reads the descriptive
        // columns and inserts each recorded probe's details from NonUniqueDetails at the same
        // indexes. When persistence is RDBMS, the design's disk-cache entry is deleted first.
        if (AbstractPersistenceType.getInstance().isRDBMS())
          RDBMSDiskCache.getInstance().delete("Design", designId);
        
        // Marks TM as optional, so getColumnData returns an empty list for a chromosome without a
        // TM file instead of throwing.
        optionalColIn5_0.add("TM");
        //Get a String Builder for the new destination folder
        StringBuffer newDesignFolderBuilder = getEntityPath(0, true, designId);
        StringBuffer oldDesignFolderBuilder = getEntityPath(0, false, designId);
        File newDesignFolder = new File(newDesignFolderBuilder.toString());
        if (!newDesignFolder.exists()) {
            newDesignFolder.mkdirs();
        }
        // Top-level pass over the old design folder. Chromosome folders, whose names start with
        // chr, are only collected here, FILTERMASK is not carried over, and ControlProbes is
        // copied as a folder. Every other entry, including GeneralInfo, is copied as a file, and
        // some of those copies are overwritten later.
        String[] contentsInOldFolder = new File(oldDesignFolderBuilder.toString()).list();
        ArrayList<String> replicatedChr = new ArrayList<String>();
        for (String name : contentsInOldFolder) {
            String completeFilePath = oldDesignFolderBuilder.toString() + SEPERATOR + name;
            if (name.startsWith("chr")) {
                replicatedChr.add(name);
            } else if (name.equals("FILTERMASK")) {
                //SKIP
            } else if (name.equals("ControlProbes")) {
                CGHUtil.copyDirectory(new File(completeFilePath), new File(newDesignFolderBuilder.toString() + SEPERATOR
                    + name));
            } else {
                BufferedInputStream in = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(completeFilePath));
                    CGHUtil.copyFile(in, newDesignFolderBuilder.toString() + SEPERATOR + name); //just copy from one to other , no processing needed.
                } finally {
                    in.close();
                }
            }
        }
        // Goes through the class filter; a missing or rejected file yields null.
        NonUniqueProbes probes = (NonUniqueProbes) getDataFromFile(oldDesignFolderBuilder.toString() + SEPERATOR + "NONUNIQUEPROBES");
        ArrayList<String> newrChromosomes = replicatedChr;
        try {
            // getChromosomesForExpanded derives the final chromosome list from the probe data, the
            // chromosome folders found and the genome build. If it raises
            // IncompleteImportException, the folder list is kept.
            if(designBuildMap != null )
                newrChromosomes = CGHUtil.getChromosomesForExpanded(probes, replicatedChr, designBuildMap.get(designId));
        } catch (IncompleteImportException e1) {
            e1.printStackTrace();
        }
        String[] chromosomeNames = newrChromosomes.toArray(new String[0]);
        // ChromosomeSorter fixes the processing order, and the start-row computation below depends
        // on it. Each chromosome's new start row includes the rows inserted into every chromosome
        // before it in this order.
        Arrays.sort(chromosomeNames, new ChromosomeSorter());
        String[] chromosomeNames1 = replicatedChr.toArray(new String[0]);
        Arrays.sort(chromosomeNames1, new ChromosomeSorter());

        HashMap<String, ArrayList<String>> mapofNewFeaturesForEachChromosome = new HashMap<String, ArrayList<String>>();
        // First pass. When the chromosome existed before, the lists are loaded from its old column
        // files. Otherwise they start empty, so a chromosome known only through non-unique probes
        // is built entirely from inserted rows.
        for (String chromosome : chromosomeNames) {
            LinkedList extraProbes = probes.getAllNonUniqueProbeInfosForChr(chromosome);
            if (extraProbes == null) {//if there are no new probes in this chromosome then just copy the old directory
                CGHUtil.copyDirectory(new File(oldDesignFolderBuilder.toString() + SEPERATOR + chromosome), 
                        new File(newDesignFolderBuilder.toString() + SEPERATOR + chromosome));
            } else {
                // Sorted by start so that probes are inserted in ascending start order. The second
                // pass replays the recorded indexes in the same order, which recreates the same
                // layout in the descriptive columns.
                Collections.sort(extraProbes, new MyNonUniqueSorter());
            }
            logger.debug("******** DesignId = " + designId + " Chr = " + chromosome);
            ArrayList<String> probeNameList = new ArrayList<String>();
            ArrayList<Integer> startList = new ArrayList<Integer>();
            ArrayList<Integer> stopList = new ArrayList<Integer>();
            ArrayList<String> controlTypeList = new ArrayList<String>();
            ArrayList<Integer> controlByteList = new ArrayList<Integer>();
            ArrayList<String> descriptionList = new ArrayList<String>();
            ArrayList<String> geneNameList = new ArrayList<String>();
            ArrayList<String> accessionList = new ArrayList<String>();
            ArrayList<Integer> featureNumList = new ArrayList<Integer>();
            ArrayList<Integer> homologyList = new ArrayList<Integer>();
            ArrayList<Integer> numPmHitsList = null;
            if (replicatedChr.contains(chromosome)) {
                probeNameList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, PROBENAME);
                startList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, START);
                stopList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, STOP);
                controlTypeList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, CONTROLTYPE);
                controlByteList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, CONTROLBYTE);
                descriptionList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, DESCRIPTION);
                geneNameList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, GENENAME);
                accessionList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, ACCESSION);
                featureNumList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, FEATURENUM);
                homologyList = getColumnData(oldDesignFolderBuilder.toString(), chromosome, HOMOLOGY);
            }

            // Each original row counts one hit. addProbes2ChrMap inserts 2 for every row it adds,
            // which keeps this list aligned with Start.
            numPmHitsList = new ArrayList<Integer>();
            for (int i = 0; i < probeNameList.size(); i++) {
                numPmHitsList.add(1);
            }

            //Code for inserting Non-Unique Probes when expanding data
            ArrayList<String> arrayList = new ArrayList<String>();
            // addProbes2ChrMap changes all the lists in place and appends "name\tindex" for each
            // probe it inserts. The descriptive lists changed here are never written; only
            // featureNumList's values matter, because its duplicate checks read them.
            for(int i=0;extraProbes != null && i<extraProbes.size();i++){
                NonUniqueProbeInfo currProbe = (NonUniqueProbeInfo)extraProbes.get(i);
                addProbes2ChrMap(arrayList, currProbe, probeNameList, startList, stopList, controlTypeList, controlByteList, descriptionList, 
                        geneNameList, accessionList, featureNumList, homologyList, numPmHitsList);
            }
            // Type 2 writes one "name\tindex" line per inserted probe, which the second pass and
            // expandArray replay. An empty list still writes the file, holding only its type
            // header.
            setValueForChromosome(newDesignFolderBuilder.toString(), "NonUQPosition", chromosome, 2, arrayList);
            // Taken after the inserts, so it counts original plus inserted rows; ChrName receives
            // that many copies of the chromosome name.
            int maxFeatureNums = startList.size();
            setValueForChromosome(newDesignFolderBuilder.toString(), START, chromosome, 0, startList);

            setValueForChromosome(newDesignFolderBuilder.toString(), "NumPMHits", chromosome, 0, numPmHitsList);

            setValueForChromosome(newDesignFolderBuilder.toString(), STOP, chromosome, 0, stopList);

            setValueForChromosome(newDesignFolderBuilder.toString(), PROBENAME, chromosome, 2, probeNameList);

            ArrayList<String> chrNameList = new ArrayList<String>(maxFeatureNums);
            for (int i = 0; i < maxFeatureNums; i++) {
                chrNameList.add(chromosome);
            }
            setValueForChromosome(newDesignFolderBuilder.toString(), CHRNAME, chromosome, 2, chrNameList);
            chrNameList = null;
            
            // Kept for the second pass and for shifting the start rows of later chromosomes.
            mapofNewFeaturesForEachChromosome.put(chromosome, arrayList);
        }
        // Restarts the rename numbering for the next design; the second pass renames nothing.
        NQ_counterMap = null;
        // Maps an original probe name to a String array whose seven entries are used, in order, as
        // FeatureNum, ControlType, ControlByte, Description, GeneName, Accession and Homology.
        HashMap mapofOldProbes = (HashMap) getDataFromFile(oldDesignFolderBuilder.toString() + SEPERATOR + "NonUniqueDetails");
        logger.debug("Size of mapofOldProbes: " + mapofOldProbes.size());
        // Holds the old start rows as chromosome name to trimmed text. getChrStartRowMap throws
        // FileNotFoundException when the design has no ChrStartRow file, which fails the whole
        // step.
        HashMap chrStartRowMap = getChrStartRowMap(oldDesignFolderBuilder.toString() + SEPERATOR + "ChrStartRow");
        // Keyed by the new start row, so writeChrStartRowdata writes chromosomes in row order; two
        // chromosomes with the same row would share one key.
        TreeMap<Integer, String> mapOfNewExpandedChrStartRows = new TreeMap<Integer, String>();
        int addThisValue = 0;
        int nextChrStart = 0;
        int totalFeatureCountForAllChr = 0;
        // Second pass. addThisValue sums the rows inserted into all earlier chromosomes. Example:
        // old rows chr1=0, chr2=1000 and chr3=2000, with 3 inserts in chr1 and 2 in chr2, give
        // chr2 a new start of 1000+3=1003 and chr3 a new start of 2000+5=2005.
        for(int i=0;i<chromosomeNames.length;i++){
            ArrayList<String> currNonUQArray = mapofNewFeaturesForEachChromosome.get(chromosomeNames[i]);
            int ignoreThisLater = -1;
            if(chrStartRowMap != null){
                if(i > 0){
                    //as previous chr was increased add that many rows to the current
                    ArrayList<String> nextNonUQArray = mapofNewFeaturesForEachChromosome.get(chromosomeNames[i-1]);//get previous chromosome new features
                    addThisValue += nextNonUQArray.size();
                    logger.debug("Adding RowSize "+nextNonUQArray.size()+ " to "+ chromosomeNames[i] + " bcos previous "+ chromosomeNames[i-1]+" was increased.");
                    // getChrStartRowMap stores only String values, so the first branch runs
                    // whenever the chromosome was in the old file. A chromosome missing there gets
                    // null and takes the derived branch.
                    Object startRowObject = chrStartRowMap.get(chromosomeNames[i]); 
                    if(startRowObject instanceof String){
                        //The start row is stored directly
                        ignoreThisLater = Integer.parseInt(((String)startRowObject).trim());
                        nextChrStart = ignoreThisLater + addThisValue;
                    }else{
                        //Derive the start row from the previous chromosome
                        int probeListOfPreviousChr = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i-1], PROBENAME).size();
                        nextChrStart = nextChrStart + probeListOfPreviousChr + nextNonUQArray.size();
                    }
                    mapOfNewExpandedChrStartRows.put(nextChrStart, chromosomeNames[i]);
                }else{
                    //First chromosomes start row wont be increased...
                    mapOfNewExpandedChrStartRows.put(0, chromosomeNames[i]);
                    addThisValue = 0;
                }
            }
            //Handle other columns
            logger.debug("******** DesignId = " + designId + " Chr = " + chromosomeNames[i]);
            ArrayList<Integer> featureNumList = new ArrayList<Integer>();
            ArrayList<String> controlTypeList = new ArrayList<String>();
            ArrayList<Integer> controlByteList = new ArrayList<Integer>();
            ArrayList<String> descriptionList = new ArrayList<String>();
            ArrayList<String> geneNameList = new ArrayList<String>();
            ArrayList<String> accessionList = new ArrayList<String>();
            ArrayList<Integer> homologyList = new ArrayList<Integer>();
            ArrayList<String> tmList = new ArrayList<String>();
            // Re-read unchanged from the old folder, because the first pass's copies of these
            // lists already hold placeholder inserts.
            if (replicatedChr.contains(chromosomeNames[i])) {
                featureNumList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], FEATURENUM);
                controlTypeList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], CONTROLTYPE);
                controlByteList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], CONTROLBYTE);
                descriptionList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], DESCRIPTION);
                geneNameList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], GENENAME);
                accessionList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], ACCESSION);
                homologyList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], HOMOLOGY);
                tmList = getColumnData(oldDesignFolderBuilder.toString(), chromosomeNames[i], "TM");
            }
            // Replays the first pass's inserts at the same indexes, now with the real values from
            // NonUniqueDetails; a probe missing there is logged and nothing is inserted for it.
            for(int m=0;m<currNonUQArray.size();m++){
                // Each entry is "name\tindex" as written by addProbes2ChrMap, and it carries the
                // probe's original name even when the stored ProbeName was renamed.
                String[] probeArray = currNonUQArray.get(m).split("\t");
                Object dataObject = null;
                dataObject = mapofOldProbes.get(probeArray[0]);
                if(dataObject != null){
                    String[] pArray = (String[])dataObject;
                    int index =Integer.parseInt(probeArray[1]);
                    featureNumList.add(index, Integer.parseInt(pArray[0]));
                    controlTypeList.add(index, pArray[1]);
                    controlByteList.add(index, Integer.parseInt(pArray[2]));
                    descriptionList.add(index, pArray[3]);
                    geneNameList.add(index, pArray[4]);
                    accessionList.add(index, pArray[5]);
                    homologyList.add(index, Integer.parseInt(pArray[6]));
                }else{
                    logger.fatal(probeArray[0] + " Probe not found in the main list");
                }
            }
            // Running total of rows after the inserts, across all chromosomes, written as Number
            // of Features in GeneralInfo.
            if(featureNumList != null){
                totalFeatureCountForAllChr += featureNumList.size(); 
            }
            // The type codes match getColumnData's reader: 0 for integer columns and 2 for text
            // columns.
            setValueForChromosome(newDesignFolderBuilder.toString(), FEATURENUM, chromosomeNames[i], 0, featureNumList);
            featureNumList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), CONTROLTYPE, chromosomeNames[i], 2, controlTypeList);
            controlTypeList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), CONTROLBYTE, chromosomeNames[i], 0, controlByteList);
            controlByteList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), DESCRIPTION, chromosomeNames[i], 2, descriptionList);
            descriptionList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), GENENAME, chromosomeNames[i], 2, geneNameList);
            geneNameList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), ACCESSION, chromosomeNames[i], 2, accessionList);
            accessionList = null;
            setValueForChromosome(newDesignFolderBuilder.toString(), HOMOLOGY, chromosomeNames[i], 0, homologyList);
            homologyList = null;
        }
        // The TreeMap is created above, so this block always runs. REPLICATESINDEXES is built from
        // the Start and Stop files just written to the new folder; if prepareReplicatedIndexesMap
        // returns null, null is serialized.
        if(mapOfNewExpandedChrStartRows != null){
            writeChrStartRowdata(newDesignFolderBuilder.toString() + SEPERATOR + "ChrStartRow", mapOfNewExpandedChrStartRows);
            writeData(newDesignFolderBuilder.toString() + SEPERATOR +"REPLICATESINDEXES", prepareReplicatedIndexesMap(chromosomeNames, newDesignFolderBuilder.toString(), designId));
        }
        File generalInfFile = new File(oldDesignFolderBuilder.toString() + SEPERATOR + "GeneralInfo");
        // Rewrites the GeneralInfo copied earlier from the old file's key=value lines. The
        // chromosome count comes from the final chromosome list and the feature count from the
        // total above. Text after a second = on a line is dropped, and every failure in this block
        // is ignored, so the design expansion still completes.
        if(generalInfFile.exists()){
            // update the general info file with the new chromosome and feature counts
            try{
                HashMap<String,String> hmGeneralInfo = new HashMap<String , String>();
                BufferedReader bReader = null;
                try {
                    FileReader fReader = new FileReader(oldDesignFolderBuilder.toString() + SEPERATOR + "GeneralInfo");
                    bReader = new BufferedReader(fReader);
                    String readLine = null;
                    while ((readLine = bReader.readLine()) != null) {
                        if(readLine.indexOf("=") != -1){
                            String[] split = readLine.split("=");
                            if (split.length >= 2)
                                hmGeneralInfo.put(split[0].trim(),split[1].trim());
                        }
                    }
                    bReader.close();
                    updateGeneralInfo(hmGeneralInfo, newDesignFolderBuilder.toString() + SEPERATOR + "GeneralInfo", newrChromosomes.size(), totalFeatureCountForAllChr);
                } catch (Exception exc) {
                    throw new CGHException(203, exc);
                } finally {
                    try {
                        if (bReader != null) {
                            bReader.close();
                        }
                    } catch (Exception exc) {
                    }
                }                
            }catch(Exception e){
            }
        }
        //Release memory
        mapOfNewExpandedChrStartRows = null;
            
    }  
    
    /**
     * Overwrites filePath with one key=value line per entry, replacing the values of the two count
     * keys, which are matched ignoring case. Lines come out in HashMap order, not in the old
     * file's order; an I/O error is printed and may leave a partial file.
     */
    public void updateGeneralInfo(HashMap<String, String> hmValues, String filePath, int chrCount, int featuresCount){
        Set<String> keySet = hmValues.keySet();
        File filename = new File(filePath);
        try
        {
            BufferedWriter out = new BufferedWriter(new FileWriter(filename));
            for(String key : keySet){
                if(key.equalsIgnoreCase("Data Available For Number of Chromosomes")){
                    out.write(key + "=" + chrCount + "\n");
                }else if (key.equalsIgnoreCase("Number of Features")){
                    out.write(key + "=" + featuresCount + "\n");
                }else{
                    out.write(key + "=" + hmValues.get(key) + "\n");
                }
            }
            out.close();
        }catch(IOException ie)
        {
                ie.printStackTrace();
        }
    } 

    /**
     * Orders NonUniqueProbeInfo objects by ascending start. Equal starts and nulls compare as 0,
     * and Collections.sort is stable, so such elements keep their original relative order.
     */
    class MyNonUniqueSorter implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            NonUniqueProbeInfo npi1 = (NonUniqueProbeInfo) obj1;
            NonUniqueProbeInfo npi2 = (NonUniqueProbeInfo) obj2;
            if (npi1 == null || npi2 == null)
                return 0;
            else if (npi1.getStart() > npi2.getStart())
                return 1;
            else if (npi1.getStart() < npi2.getStart())
                return -1;
            else
                return 0;
        }
    }
    
    /**
     * 
     * @param array
     * @param designIds
     * @throws CGHException
     * @throws IncompleteImportException
     * @throws IOException
     */
    private void expandArray(MicroArray array, HashSet<String> designIds) throws CGHException, IOException, IncompleteImportException {

        // Expands one array. It gathers each chromosome's "probe\tindex" insert positions from the
        // array's design and maps probe names to keys of the array's own NonUniqueDetails through
        // Info4MArray. It then writes the expanded columns, copies the remaining files and writes
        // ChrStartRow. When persistence is RDBMS, the array's disk-cache entry is deleted first.
        if (AbstractPersistenceType.getInstance().isRDBMS())
          RDBMSDiskCache.getInstance().delete("MicroArray", array.getId());
        
        String designIdentifier = array.getDesignIdentifier();
        WorkSpace workSpace = WorkSpace.getInstance();
        HashMap<String, ArrayList<String>> chromLocationsTogetID = new HashMap<String, ArrayList<String>>();
        String[] chromosomeNames;
        // For a design expanded in this run, the chromosomes come from the keys of its new
        // ChrStartRow, in HashMap order, and the positions from its NonUQPosition files.
        if (designIds.contains(designIdentifier)) {
            //As data is available on Disk its, its better to read from disk
            StringBuffer path = getEntityPath(0, true, designIdentifier);
            HashMap chrStartRowMap = getChrStartRowMap(path.toString()+SEPERATOR+"ChrStartRow");
            chromosomeNames = (String[]) chrStartRowMap.keySet().toArray(new String[0]);
            for(int i=0;i<chromosomeNames.length;i++){
                ArrayList<String> colData = getColumnData(path.toString(),chromosomeNames[i], "NonUQPosition");
                chromLocationsTogetID.put(chromosomeNames[i], colData); 
            }
        }else{
            //designAlreadyExported
            Design d = workSpace.getDesigns().getDesignById(designIdentifier);
            // Otherwise the positions are recomputed from the workspace design's unreplicated
            // ProbeName and Start data; only chromosomes with at least one non-unique probe get an
            // entry.
            chromosomeNames = d.getChrNames();
            for(int i=0;i<chromosomeNames.length;i++){
                LinkedList uniqueInfos = d.getAllNonUniqueProbeInfosForChr(chromosomeNames[i]);
                //-- if no data there is no point in adding to this map. this map will be used to check if any probes are available in the chr. empty array will mess that up
                if(uniqueInfos != null && uniqueInfos.size() > 0){
                    ArrayList<String> probeNameList = d.getUnReplicatedData("ProbeName", chromosomeNames[i]);
                    ArrayList<Integer> startList = d.getUnReplicatedData("Start", chromosomeNames[i]);
                    ArrayList<String> arrayList = new ArrayList<String>();
                    for(int j=0;j<uniqueInfos.size();j++){
                        NonUniqueProbeInfo nonUQInfo = (NonUniqueProbeInfo)uniqueInfos.get(j);
                        getProbeLocation(arrayList, nonUQInfo, probeNameList, startList);
                    }
                    chromLocationsTogetID.put(chromosomeNames[i], arrayList);
                    System.out.println("ChrName: " + chromosomeNames[i] + " ==> " + arrayList.size());
                }
            }
        }
        
        HashMap<String, String> hmInfo4MArray = new HashMap<String , String>();
        StringBuffer path = getEntityPath(0, true, designIdentifier);
        // Only tab-separated lines with exactly three fields count, and each maps its first field
        // to its third; for example, "A1\tx\t42" maps A1 to 42. A missing file leaves the map
        // empty, so any insert location later fails with error 31701.
        ArrayList<String> newOligoIdData = (ArrayList<String>) getDataFromFile(path.toString()+SEPERATOR+"Info4MArray");
        if(newOligoIdData != null){
            for(String line : newOligoIdData){
                String[] splits = line.split("\t");
                if (splits != null && splits.length == 3)
                    hmInfo4MArray.put(splits[0], splits[2]);
            }
        }        
        StringBuffer microArrayFolder = getEntityPath(1, false, array.getId());        
        // The array's NonUniqueDetails maps the keys taken from Info4MArray to Object arrays, each
        // holding one value per column in the order returned by getAllHeaders.
        HashMap<Object,Object[]> oldData = (HashMap<Object,Object[]>)getDataFromFile(microArrayFolder.toString() + SEPERATOR+"NonUniqueDetails");
        
        // All columns for all chromosomes are written before the loose files below are copied.
        expandArray(array, chromosomeNames, oldData, chromLocationsTogetID, hmInfo4MArray);        
        String oldArrayFolder = microArrayFolder.toString();
        microArrayFolder = getEntityPath(1, true, array.getId());
        File oldFolder = new File(oldArrayFolder);
        // Handles top-level entries only. The ControlProbes and SPIKIN_FEATURES folders are copied
        // whole, other regular files are copied one by one, and any other folder is skipped.
        if(oldFolder.exists()){
            String arrayList[] = oldFolder.list();
            ArrayList<String>  chrArrayList = null;
            HashSet<String> removeSet = null;
            for(int x=0;x<arrayList.length;x++){
                String fileNameOld = oldArrayFolder + SEPERATOR +arrayList[x];
                if(arrayList[x].equals("ControlProbes") || arrayList[x].equals("SPIKIN_FEATURES")){//dont change these
                    String newFileNameNew = microArrayFolder.toString() + SEPERATOR +arrayList[x];
                    CGHUtil.copyDirectory(new File(fileNameOld),new File(newFileNameNew));
                }else if (arrayList[x].equals("ChrStartRow") || arrayList[x].equals("FILTERMASK")){
                    //No need to handle these.as chrStartRow will be copied from the design later and filtermask should be just deleted
                }else{
                    if(new File(fileNameOld).isFile()){
                        String newFileNameNew = microArrayFolder.toString() + SEPERATOR +arrayList[x];
                        File newFile = new File(newFileNameNew);
                        File oldFile = new File(fileNameOld);
                        CGHUtil.copyFile(oldFile, newFile);
                    }
                }
            }
        }
        // ChrStartRow is taken from the design so the array's rows line up with it. It is either
        // copied from the expanded design's new file or written from the workspace design's
        // chromosomeStartIndex, which is converted to a TreeMap if needed so rows come out sorted.
        if (designIds.contains(designIdentifier)) {            
            File src = new File(getEntityPath(0, true, designIdentifier).toString()+ SEPERATOR +"ChrStartRow");
            File dest = new File(microArrayFolder.toString() + SEPERATOR + "ChrStartRow");
            CGHUtil.copyFile(src, dest);
        }else{
            Design d = workSpace.getDesigns().getDesignById(designIdentifier);
            Map mapOfNewExpandedChrStartRows = d.chromosomeStartIndex;
            TreeMap<Integer, String> itreemap = null;
            if(mapOfNewExpandedChrStartRows instanceof TreeMap){
                itreemap = (TreeMap<Integer, String>)mapOfNewExpandedChrStartRows;
            }else{
                itreemap = new TreeMap<Integer, String>(mapOfNewExpandedChrStartRows);
            }
            writeChrStartRowdata(microArrayFolder.toString() + SEPERATOR + "ChrStartRow", itreemap);
        }
        
    }
    
    /**
     * Adds dataconfig.xml under the name left after cutting its absolute path at the first
     * occurrence of destFolder and the following separator; for example,
     * .../temp/data_Expanded/data/dataconfig.xml becomes data/dataconfig.xml. Any failure is
     * printed and sets zipFailed.
     */
    public void zipDataConfigFile(ZipOutputStream zos, String destFolder) {
        try {
            File entryFile = new File(getEntityFolder(DATA, true).toString()+SEPERATOR+DATACONFIG_FILENAME);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(entryFile));            
            String completePath = entryFile.getAbsolutePath();
            int index = completePath.indexOf(destFolder);         
            String entryName = completePath.substring(index);            
            entryName = entryName.substring(destFolder.length()+1);
            ZipEntry entry = new ZipEntry(entryName);
            zos.putNextEntry(entry);            
            int byteCount;
            byte[] buffer = new byte[2156];
            while ((byteCount = bis.read(buffer)) != -1)
                zos.write(buffer, 0, byteCount);
            bis.close();          
        } catch (Exception exe) {
            exe.printStackTrace();
            zipFailed = true;
        }
    }

    /**
     * Adds every file below dir2zip, recursing into folders. The first exception ends the current
     * call, is logged and sets zipFailed, so files not yet visited in that call are not added.
     */
    public void zipDir(String dir2zip, ZipOutputStream zos, String destFolder) {
        try {
            // create a new File object based on the directory we
            // have to zip File
            File zipDir = new File(dir2zip);
            // get a listing of the directory content
            String[] dirList = zipDir.list();
            byte[] readBuffer = new byte[2156];
            int bytesIn = 0;
            // loop through dirList, and zip the files
            for (int i = 0; i < dirList.length; i++) {
                File f = new File(zipDir, dirList[i]);
                // Folders get no entry of their own; only files create entries, and their names
                // carry the folder path.
                if (f.isDirectory()) {
                    // if the File object is a directory,
                    // call this method again to add it's content
                    String filePath = f.getPath();
                    zipDir(filePath, zos, destFolder);
                    continue;
                } else {
                    // if we reached here, the File object f was not a
                    // directory
                    // create an input stream on top of f
                    BufferedInputStream fis = new BufferedInputStream(new FileInputStream(f));
                    // create a new zip entry
                    ZipEntry entry = null;
                    
                    String completePath = f.getAbsolutePath();
                    // lastIndexOf takes the occurrence nearest the file. For example, with
                    // destFolder data_Expanded, .../temp/data_Expanded/data/designs/D1/Start
                    // becomes data/designs/D1/Start, even if the same text appears higher up the
                    // path.
                    int index = completePath.lastIndexOf(destFolder);         
                    String entryName = completePath.substring(index);            
                    entryName = entryName.substring(destFolder.length()+1);                    
                    entry = new ZipEntry(entryName);
                    // set the entry
                    zos.putNextEntry(entry);
                    // read the content of the file into the archive
                    while ((bytesIn = fis.read(readBuffer)) != -1) {
                        zos.write(readBuffer, 0, bytesIn);
                    }
                    // close the Stream
                    fis.close();
                }
            }
        } catch (Exception e) {
            logger.error(e);
            zipFailed = true;
        }
    }

    /**
     * 
     * @param array
     * @param chromosomeNames
     * @param oldData
     * @param chromLocationsTogetID
     * @param hmInfo4MArray
     * @throws CGHException
     * @throws IncompleteImportException
     * @throws IOException
     */

    public void expandArray(MicroArray array, String[] chromosomeNames, HashMap<Object,Object[]> oldData,
            HashMap<String, ArrayList<String>> chromLocationsTogetID, HashMap<String, String> hmInfo4MArray)
            throws CGHException, IncompleteImportException, IOException {
        // For each column header and chromosome, loads the array's old serialized column, inserts
        // each non-unique probe's old value at its design position and writes the result. Header
        // order matters: the value inserted for header i is element i of the probe's Object array
        // in oldData.
        logger.debug("expandArray() started at: " + GregorianCalendar.getInstance().getTime());
        HashMap dataTypes = MicroArray.getDataTypes(array.getCghVersion());
        // Column names for this array's version from the columns XML, in document order.
        ArrayList allHeaders = (ArrayList) getAllHeaders(array.getCghVersion());
        String fileName;
        Object existingDataObject;
        Object[] existingData;
        for (int i = 0; i < allHeaders.size(); i++) {
            StringBuffer microArrayFolder = getEntityPath(1, false, array.getId());
            StringBuffer newMicroArrayFolder = getEntityFolder(1, true);
            for (int c=0;c<chromosomeNames.length;c++) {   
                fileName = microArrayFolder.toString() + SEPERATOR 
                            + chromosomeNames[c] +SEPERATOR+ (String) allHeaders.get(i);
                Object data = null;
                data = getDataFromFile(fileName);                
                if(data == null && chromLocationsTogetID.get(chromosomeNames[c]) != null){                    
                }
                // A missing or filter-rejected column file gives null and so an empty list, and
                // the column is then built from inserted values alone.
                ArrayList exArray = convertArrayToArrayList(data);
                ArrayList<String> insertLocations = chromLocationsTogetID.get(chromosomeNames[c]);
                // Locations are replayed in the order recorded for the design, so each value lands
                // where the design placed that probe. An index past the current end appends
                // instead; for example, a 5-value list with location 7 gets the value at position
                // 5.
                if(insertLocations != null && insertLocations.size() != 0){
                    int index = 0;
                    String[] locationInfo = null;
                    for(int i1=0;i1<insertLocations.size();i1++){
                        locationInfo = (insertLocations.get(i1)).split("\t");
                        String probeName = locationInfo[0];
                        int location = Integer.parseInt(locationInfo[1]);
                        // Two lookups: Info4MArray turns the design probe name into the array's
                        // key, then oldData gives that probe's per-column values. A miss in either
                        // fails the whole step with error code 31701.
                        existingData = oldData.get(hmInfo4MArray.get(probeName));
                        if(existingData == null){
                            logger.fatal("Cannot Expand array: " + array.getName() + " . No data found for Probe: " + probeName + " on featureNo: " + hmInfo4MArray.get(probeName)) ;
                            errorCode = 31701;
                            throw new CGHException();
                        }else{
                            //data exists for this in original file.. so add the value in old design location.
                            index = location;                            
                            if(index<exArray.size()){
                                exArray.add(index, existingData[i]);
                            }else{
                                exArray.add(existingData[i]);
                            }
                        }
                    }
                }                        
                // Flat 1D arrays store each column as one serialized array per chromosome under
                // the array id; other formats use the typed column files of setValueForChromosome.
                // The type code comes from MicroArray.getDataTypes for the array's version.
                if (CGHUtil.isFlat1DFormat(array.getFileFormat())) {
                    setValueForChromosomeInFlat1D(newMicroArrayFolder.toString(), array.getId(), (String)allHeaders.get(i), chromosomeNames[c], ((Integer)dataTypes.get(allHeaders.get(i))).intValue(), exArray);
                }else {                                              
                    setValueForChromosome(newMicroArrayFolder.toString(), (String)allHeaders.get(i), chromosomeNames[c], ((Integer)dataTypes.get(allHeaders.get(i))).intValue(), exArray); 
                }
                exArray = null;
            }    
        }
        logger.debug("expandArray() finished at: " + GregorianCalendar.getInstance().getTime());
    } 

    /**
     * Boxes float, int, double, long and boolean arrays and copies String arrays element by
     * element; null and any other type give an empty list. Float arrays become Float elements,
     * which setValueForChromosome then writes back as 4-byte floats.
     */
    private ArrayList convertArrayToArrayList(Object data) {
        //check the 'data' object type and  convert it to ArrayList.
        ArrayList list = new ArrayList();
        if(data == null){
            return list;
        }else if(data instanceof float[]){
            float[] f = (float[])data;
            for(int k=0;k<f.length;k++){
                list.add(new Float(f[k]));
            }
        }else if(data instanceof String[]){
            String[] s = (String[])data;
            for(int k=0;k<s.length;k++){
                list.add(s[k]);
            }
        }else if(data instanceof int[]){
            int[] in = (int[])data;
            for(int k=0;k<in.length;k++){
                list.add(new Integer(in[k]));
            }
        }else if(data instanceof double[]){
            double[] d = (double[])data;
            for(int k=0;k<d.length;k++){
                list.add(new Double(d[k]));
            }
        }else if(data instanceof long[]){
            long[] l = (long[])data;
            for(int k=0;k<l.length;k++){
                list.add(new Long(l[k]));
            }
        }else if(data instanceof boolean[]){
            boolean b[] = (boolean[])data;
            for(int k=0;k<b.length;k++){
                list.add(new Boolean(b[k]));
            }
        }       
        return list;
    }
    
    /**
     * Adds "probeName\tindex" to newProbeLocal when the probe is found at its start position.
     * @param newProbeLocal
     * @param npi
     * @param probeNameList
     * @param startList
     */
    private void getProbeLocation(ArrayList<String> newProbeLocal, NonUniqueProbeInfo npi, ArrayList probeNameList, ArrayList startList) {
        // Collections.binarySearch requires startList to be sorted ascending. When several rows
        // share a start it returns one of them, and only that row's name is compared.
        int indexInOldArray = -1;
        int startValue = npi.getStart();
        String probeNameToBeAdded = npi.getProbeName();
        //The below gives the index at which new data needs to be added in old List.
        indexInOldArray = Collections.binarySearch(startList, new Integer(startValue));
        if(indexInOldArray >= 0){
            //Data is already present for this probe and hence this should be added at this location (index)
            if(probeNameList.get(indexInOldArray).equals(probeNameToBeAdded)){
              //add value of indexInOldArray in the new array  
                newProbeLocal.add(probeNameToBeAdded+"\t"+indexInOldArray);
            } 
        }
    }

    /****************************************************************************
     * Get the file contents into a Java HashMap
     * @param filePath
     * @return
     */
    private HashMap getChrStartRowMap(String filePath) throws IOException {
        // Each line must contain '='; the key is kept as written and the value is trimmed, so
        // "chr2=1000" maps chr2 to "1000". A missing file throws FileNotFoundException before the
        // reader exists.
        FileInputStream fis  = new FileInputStream(filePath);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
        String readLine;
        HashMap<String, String> chrStartRowMap = new HashMap<String, String>();        
        try {
            while ((readLine = bufferedReader.readLine()) != null) {
                String[] split = readLine.split("=");                
                chrStartRowMap.put(split[0], split[1].trim());
            }
            return chrStartRowMap;
        } finally{
            //Cleanup
            bufferedReader.close();
        }
    }
        
    /****************************************************************************************
     * Writes the map as "chromosome=startRow" lines.
     * @param filePath
     * @param dataMap
     * @throws IOException
     * @throws CGHException
     */
    private void writeChrStartRowdata(String filePath, SortedMap dataMap) throws IOException, CGHException {

        // Walks the keys in sorted order. Integer keys are start rows and are written as
        // chromosome=row, so a TreeMap from row to name gives lines in row order; any other key is
        // written as key=value. Bytes use the platform charset, and an I/O error becomes
        // CGHException 203.
        BufferedOutputStream bos = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));            
            Object tempKey;
            for (Iterator iter = dataMap.keySet().iterator(); iter.hasNext();) {
                tempKey = iter.next();
                if (tempKey instanceof Integer) {
                    Integer strtRow = (Integer) tempKey;
                    String chr = (String) dataMap.get(strtRow);
                    stringBuffer.setLength(0);
                    stringBuffer.append(chr);
                    stringBuffer.append("=");
                    stringBuffer.append(strtRow.intValue());
                    bos.write(stringBuffer.toString().getBytes());
                    bos.write(CghDAO.NEWLINE);
                } else {
                    stringBuffer.setLength(0);
                    stringBuffer.append(tempKey);
                    stringBuffer.append("=");
                    stringBuffer.append(dataMap.get(tempKey));
                    bos.write(stringBuffer.toString().getBytes());
                    bos.write(CghDAO.NEWLINE);
                }
            }
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
            }
        }
    } 
    
    /**
     * Serializes the object to the given file.
     * @param filePath
     * @param data
     */
    private void writeData(String filePath, Object data) {
        //Create the parent folder if needed
        int lastIndex = filePath.lastIndexOf(SEPERATOR);
        // The parent folder is everything before the last separator, so filePath must contain
        // SEPERATOR. Errors are printed and the method returns normally.
        String folderPath = filePath.substring(0 , lastIndex);
        File destFolder = new File(folderPath);
        if(!destFolder.exists()){
            destFolder.mkdirs();
        }
        ObjectOutputStream outputFileStream;
        try {
            // The false argument truncates, so an existing file is replaced, not appended to.
            outputFileStream = new ObjectOutputStream(new FileOutputStream(new File(filePath), false));
            outputFileStream.writeObject(data);
            //Cleanup
            outputFileStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    } 
    
    /**
     * Reads a serialized object from the given file.
     * @param filePath
     * @return the object, or null if the file is missing or its class is incompatible or not one of DATA_CLASSES
     * @throws CGHException
     */
    private Object getDataFromFile(String filePath) throws CGHException {
        FileInputStream fis;
        ObjectInputStream objectInputStream;
        Object fileObject = null;
        try {
            fis = new FileInputStream(filePath);
            objectInputStream = new ObjectInputStream(fis);
            // The filter must be set before readObject. Classes outside DATA_CLASSES raise
            // InvalidClassException, which is reported as null just like a missing file, while
            // other read failures throw CGHException 203.
            objectInputStream.setObjectInputFilter(DATA_CLASSES);
            fileObject = objectInputStream.readObject();

            // Cleanup
            objectInputStream.close();
            fis.close();
            return fileObject;
        } catch (InvalidClassException ice) {
            logger.warn(CGHUtil.getDebugMsg(1010, "InvalidClassException occured while opening file " + filePath));
            return null;
        } catch (ClassCastException ce) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassCasttException occured while opening file " + filePath));
            throw new CGHException(203, ce);
        } catch (ClassNotFoundException cnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, "ClassNotException occured while opening file " + filePath));
            throw new CGHException(203, cnfe);
        } catch (FileNotFoundException fnfe) {
            logger.warn(CGHUtil.getDebugMsg(1010, "FileNotFoundException occured while opening file " + filePath));
            return null;
        } catch (IOException ie) {
            logger.warn(CGHUtil.getDebugMsg(1010, "IOException occured while opening file " + filePath));
            throw new CGHException(203, ie);
        }
    }
    
    //Columns whose file may be missing; a missing file gives an empty list
    ArrayList<String> optionalColIn5_0 = new ArrayList<String>();

    /**
    * Reads one column file: a data type header followed by the values.
    * 
    * @param filePath
    * @param chromosomeName
    * @param proberDataName
    * @return ArrayList
    * @throws CGHException
    * @throws IOException
    */
    private ArrayList getColumnData(String filePath, String chromosomeName, String proberDataName) throws CGHException,
            IOException {
        DataInputStream dos = null;
        FileInputStream fis = null;
        String line = null;
        int dataType, bytesCount;
        ArrayList dataList = new ArrayList();
        try {
            String fileToOpen = filePath + SEPERATOR + chromosomeName + SEPERATOR + proberDataName;
            // Only names listed in optionalColIn5_0 may be missing; for any other name a missing
            // file throws FileNotFoundException when the stream is opened below.
            if (!new File(fileToOpen).exists() && optionalColIn5_0.contains(proberDataName.trim())) {
                return dataList;
            }
            long fileLength = (new File(fileToOpen)).length();
            int index = 0;
            fis = new FileInputStream(fileToOpen);
            dos = new DataInputStream(fis);
            // The first four bytes hold the type code written by setValueForChromosome: 4 boolean,
            // 0 int, 1 double, 5 long, 2 text. Any other code yields an empty list.
            dataType = dos.readInt();
            switch (dataType) {

            case 4:
                // Boolean Data type
                // Each Boolean value occupies one byte so we can round of the
                // remaining length/1 to get the number of entities.
                bytesCount = (int) ((fileLength - 4) / 1);
                for (index = 0; index < bytesCount; index++) {
                    dataList.add(new Boolean(dos.readBoolean()));
                }
                break;
            case 0:
                // Integer Data type
                // Each integer value occupies four bytes so we can round of the
                // remaining length/4 to get the number of entities.
                bytesCount = (int) ((fileLength - 4) / 4);
                for (index = 0; index < bytesCount; index++) {
                    dataList.add(new Integer(dos.readInt()));
                }
                break;
            case 1:
                // Double Data type
                // Each double value occupies eight bytes so we can round of the
                // remaining length/8 to get the number of entities.
                bytesCount = (int) ((fileLength - 4) / 8);
                for (index = 0; index < bytesCount; index++) {
                    dataList.add(new Double(dos.readDouble()));
                }
                break;
            case 5:
                // Long Data type
                // Each long value occupies eight bytes so we can round of the
                // remaining length/8 to get the number of entities.
                bytesCount = (int) ((fileLength - 4) / 8);
                for (index = 0; index < bytesCount; index++) {
                    dataList.add(new Long(dos.readLong()));
                }
                break;
            case 2:
                // Text columns are read by wrapping the same stream just after the type header,
                // one value per line in the platform charset; closing the reader also closes fis.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        dataList.add(line);
                    }
                } finally {
                    bufferedReader.close();
                }
                break;
            default:
                break;
            }
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // Can ignored.
            }
        }
        return dataList;
    }
    
    private static void addProbes2ChrMap(ArrayList<String> arrayList8, NonUniqueProbeInfo npi, ArrayList probeNameList, ArrayList startList, 
            ArrayList stopList, ArrayList controlTypeList, ArrayList controlByteList, ArrayList descriptionList, 
            ArrayList geneNameList, ArrayList accessionList, ArrayList featureNumList, ArrayList homologyList, ArrayList<Integer> numPmHits_NUQ_List) {
        // Finds a non-unique probe's place by binary-searching its start in startList, which must
        // be sorted ascending. It then inserts a row at that index into every non-null list and
        // records "name\tindex" in arrayList8. A negative final index means the probe counts as
        // already present, so nothing is inserted.
        int indexInOldArray = -1;
        int startValue = npi.getStart();
        int stopValue = npi.getStop();
        String probeNameToBeAdded = npi.getProbeName();
        //The below gives the index at which new data needs to be added in old List.
        indexInOldArray = Collections.binarySearch(startList, new Integer(startValue));
        // Example: starts [100, 200, 300] and probe start 250 make binarySearch return -3, so the
        // index becomes 2 and the probe goes before 300.
        if(indexInOldArray < 0){
            //Start position not found: treat this probe as unique and add it.
            indexInOldArray = -indexInOldArray -1 ;//(Collections.binarySearch returns -(insertion point)-1).So doing this gives the exact location where the new value can be inserted
        }else
            if(probeNameList.get(indexInOldArray).equals(probeNameToBeAdded)){
                //SKIP.. Because the NONUQ probe is already found in DESIGN and no other action to be done.
                indexInOldArray = -indexInOldArray;
                if(indexInOldArray == 0){
                    //Keep index 0 negative so that the probe is skipped
                    indexInOldArray = -100;
                }                
            }else{
                // Same start but a different name. The scans check the neighbours with an equal
                // start for a row of this name whose FeatureNum is not -1, meaning a row this
                // method did not insert.
                int sameStartIndex = indexInOldArray;
                boolean needToAdd = false;
                //Data is already present for this start position but with a different name
                boolean exitForLoop = false;
                //check the other probes which have the same start position..
                int i = sameStartIndex-1;
                for(;i>=0 && startValue == ((Integer)startList.get(i)).intValue();i--){
                    exitForLoop = false;
                    if(probeNameList.get(i).equals(probeNameToBeAdded)){
                        if(((Integer)featureNumList.get(i)).intValue() != -1){
                            needToAdd = true;
                            exitForLoop = true;
                            break;                            
                        }
                    }                    
                }
                if(!exitForLoop ){
                    //check in next elements..
                    for(i=sameStartIndex+1;i<probeNameList.size() && startValue == ((Integer)startList.get(i)).intValue(); i++){
                        exitForLoop = false;
                        if(probeNameList.get(i).equals(probeNameToBeAdded)){
                            if(((Integer)featureNumList.get(i)).intValue() != -1){
                                needToAdd = true;
                                //Duplicate Probe Name is already present for this Probe. SKIP
                                exitForLoop = true;
                                break;                          
                            }
                        }                    
                    }
                }
                // When such a row is found at i, the index becomes -i, which skips the probe; if i
                // is 0, -0 is 0 and the probe is inserted at the front. When none is found, the
                // index stays at the search hit, and the probe goes just before that row.
                if(needToAdd){
                    indexInOldArray = -i;
                }
        }
        
        // Placeholder values: FeatureNum and ControlByte -1, ControlType "false", text fields "-",
        // Homology 0 and NumPMHits 2. The -1 FeatureNum is what the neighbour scans above use to
        // tell inserted rows from original ones.
        if(indexInOldArray > -1){
            //Data is not present for this probe and hence this should be added at this location (index)
            //EXP Probe Name goes to desired location ProbeNameList
            if(probeNameList != null)
                probeNameList.add(indexInOldArray,change2NonUniqueProbeName(probeNameToBeAdded));
            //EXP Start goes to desired location StartList
            if(startList != null)
                startList.add(indexInOldArray,startValue);
            //Other data  to be added accordingly to maintain consistency ProbeNameList
            if(stopList != null)
                stopList.add(indexInOldArray,stopValue);
            if(featureNumList != null)
                featureNumList.add(indexInOldArray,-1);
            if(controlTypeList != null)
                controlTypeList.add(indexInOldArray,"false");
            if(controlByteList != null)
                controlByteList.add(indexInOldArray, -1);
            if(descriptionList != null)
                descriptionList.add(indexInOldArray,"-");
            if(geneNameList != null)
                geneNameList.add(indexInOldArray,"-");
            if(accessionList != null)
                accessionList.add(indexInOldArray,"-");
            if(homologyList != null)
                homologyList.add(indexInOldArray,0);
            if(numPmHits_NUQ_List != null)
                numPmHits_NUQ_List.add(indexInOldArray,2);
            // Only the stored ProbeName may be renamed; the recorded entry keeps the real name,
            // which the later lookups in NonUniqueDetails and Info4MArray rely on.
            arrayList8.add(probeNameToBeAdded+"\t"+indexInOldArray);
        }
    }
    
    private static String change2NonUniqueProbeName (String realProbeName){
        // Returns the name unchanged unless NQ_apply is set. Otherwise the trimmed marker,
        // optionally followed by a per-name count starting at 1, is joined to the name with an
        // underscore, before it or after it. Example with marker X, counter on and prefix mode:
        // the first copy of A1 becomes X1_A1 and the second X2_A1, while postfix mode gives A1_X1.
        String result = "";
        if(NQ_apply){
            String xMark=NQ_adString.trim();
            if(NQ_counter){
                // Created lazily because expandDesign sets it to null after each design's first
                // pass, which restarts the counts for each design.
                if(NQ_counterMap == null){
                    NQ_counterMap = new HashMap<String, Integer>();
                }
                Integer curNum = NQ_counterMap.get(realProbeName);
                if(curNum == null){
                    curNum = new Integer(1);
                    NQ_counterMap.put(realProbeName, curNum);
                }else{
                    curNum = new Integer(curNum.intValue() + 1);
                    NQ_counterMap.put(realProbeName, curNum);
                }
                xMark += curNum.intValue();
            }            
            if(NQ_prePost){
                result = "" + xMark + "_" + realProbeName;
            }else{
                result = "" + realProbeName + "_" + xMark;
            } 
        }else{
            result = realProbeName;
        }        
        return result;
    }
    
    /***********************************************************************************************
    * Transforms and writes the data for the column to a disk file
    * 
    * @param filePath
    * @param proberDataName
    * @param chromosomeName
    * @param dataType
    * @param values
    * @throws CGHException
    **********************************************************************************************/
    public static void setValueForChromosome(String filePath, String proberDataName, String chromosomeName, int dataType, ArrayList values) throws CGHException {
        // Writes filePath/chromosomeName/proberDataName as a 4-byte type code followed by the
        // values, creating the chromosome folder if needed. Null elements become false, 0 or an
        // empty string, and an element of another type than the code implies raises
        // ClassCastException, which is not caught.
        int index = 0;
        DataOutputStream dataOutputStream = null;
        String fileToOpen = filePath + SEPERATOR + chromosomeName + SEPERATOR + proberDataName;
        File file = new File(fileToOpen.substring(0, fileToOpen.lastIndexOf(SEPERATOR)));
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileToOpen)));
            dataOutputStream.writeInt(dataType); // write the data type
            switch (dataType) {
            case 4: {
                // Boolean Data type
                // Each Boolean value occupies one byte so we can round of the
                // remaining length/1 to get the number of entities.
                int numberOfElements = values.size();
                Boolean boolValue;
                for (index = 0; index < numberOfElements; index++) {
                    boolValue = (Boolean) values.get(index);
                    if (boolValue == null) {
                        boolValue = new Boolean(false);
                    }
                    dataOutputStream.writeBoolean(boolValue);
                }
                break;
            }
            case 0: {
                // Integer Data type
                // Each integer value occupies four bytes so we can round of the
                // remaining length/4 to get the number of entities.
                int numberOfElements = values.size();
                Integer intValue;
                for (index = 0; index < numberOfElements; index++) {
                    intValue = (Integer) values.get(index);
                    if (intValue == null) {
                        intValue = new Integer(0);
                    }
                    dataOutputStream.writeInt(intValue);
                }
                break;
            }
            case 1: {
                // Double Data type, written as floats when the values are Float
                if (values != null && values.size() > 0) {
                    // For code 1 the first element decides the width: Float lists are written as
                    // 4-byte floats, anything else as 8-byte doubles. An empty or null list writes
                    // only the header.
                    if (values.get(0) instanceof Float) {
                        int numberOfElements = values.size();
                        Float floatValue;
                        for (index = 0; index < numberOfElements; index++) {
                            floatValue = (Float) values.get(index);
                            dataOutputStream.writeFloat(floatValue);
                        }
                    } else {
                        int numberOfElements = values.size();
                        Double doubleValue;
                        for (index = 0; index < numberOfElements; index++) {
                            doubleValue = (Double) values.get(index);
                            dataOutputStream.writeDouble(doubleValue);
                        }
                    }
                }
                break;
            }
            case 5: {
                // Long Data type
                // Each long value occupies eight bytes so we can round of the
                // remaining length/8 to get the number of entities.
                int numberOfElements = values.size();
                Long longValue;
                for (index = 0; index < numberOfElements; index++) {
                    longValue = (Long) values.get(index);
                    if (longValue == null) {
                        longValue = new Long(0);
                    }
                    dataOutputStream.writeLong(longValue);
                }
                break;
            }
            case 2: {
                // Each value is followed by a new line character.
                Object strValue;
                int numberOfElements = values.size();
                for (index = 0; index < numberOfElements; index++) {
                    strValue = values.get(index);
                    if (strValue == null) {
                        strValue = "";
                    }
                    // Text uses the platform charset and each value ends with CghDAO.NEWLINE,
                    // matching getColumnData's line reader.
                    dataOutputStream.write(((String) strValue).getBytes());
                    dataOutputStream.write(CghDAO.NEWLINE);
                }
                break;
            }
            default:
                break;
            }
            // Clean up
            dataOutputStream.close();
        } catch (FileNotFoundException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            // A path that cannot be opened maps to CGHException 201, and other I/O errors map to
            // 203.
            throw new CGHException(201, e);
        } catch (IOException e) {
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
            throw new CGHException(203, e);
        } finally {
            try {
                if (dataOutputStream != null)
                    dataOutputStream.close();
            } catch (IOException io) {
            }
        }
    }
   
     public HashMap<String,ArrayList> prepareReplicatedIndexesMap(String[] chrNames,String filePath, String designId) {
        // Groups runs of consecutive rows that share both start and stop into index lists, one
        // list of groups per chromosome. Example: starts [10, 10, 20] and stops [15, 15, 25] give
        // [[0, 1], [2]]. Rows with equal coordinates that are not adjacent start separate groups.
        HashMap<String,ArrayList> map = null;
        FileInputStream fis = null;
        try {         
            logger.debug("prepare REPLICATESINDEXES: Begin");
            map = new HashMap<String,ArrayList>();
            for(int i =0; i < chrNames.length; i++) {
                ArrayList chrIndexList = new ArrayList();
                ArrayList<Integer> startList = getColumnData(filePath, chrNames[i], "Start");
                ArrayList<Integer> stopList = getColumnData(filePath, chrNames[i], "Stop");
                logger.debug("StartList.size(): "+ startList.size());
                logger.debug("stopList.size(): "+ stopList.size());
                // An empty Start or Stop column for any chromosome makes the whole result null,
                // and read errors also end in null.
                if(startList.size() <= 0){
                    logger.error("Can not prepare REPLICATESINDEXES for design: " + designId );
                    return null;
                }
                if(stopList.size() <= 0){
                    logger.error("Can not prepare REPLICATESINDEXES for design: " + designId );
                    return null;
                }
                Integer start = startList.get(0);
                Integer stop = stopList.get(0);
                ArrayList indexArray = new ArrayList();
                indexArray.add(new Integer(0));
                for(int j=1; j < startList.size();j++){
                    if( start.equals(startList.get(j)) && stop.equals(stopList.get(j))){
                        indexArray.add(new Integer(j));
                    }else {
                        chrIndexList.add(indexArray);
                        indexArray = new ArrayList();
                        indexArray.add(new Integer(j));
                        start = startList.get(j);
                        stop = stopList.get(j);
                    }
                }
                // Adds the last open group, which the loop itself never flushes.
                if(indexArray != null && !chrIndexList.contains(indexArray)){
                    chrIndexList.add(indexArray);
                }
                map.put(chrNames[i], chrIndexList);
            }
            logger.debug("prepare REPLICATESINDEXES: End");
            return map;
        } catch (CGHException e) {
            e.printStackTrace();
            logger.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
        }catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
         
    protected Object getAllHeaders(String cghVersion) {
        // Collects the name of each child of Columns under the root of the columns XML whose
        // version attribute matches, in document order. A missing document or Columns element
        // yields an empty list.
        ArrayList<String> allColumns = new ArrayList<String>();
        Element docElement = XMLHelper.getRootElement(CghDAO.FEARRAY_COLUMNS_XML);
        String columnName;
        if (docElement != null) {
            Element columnsTag = docElement.getChild("Columns");
            if (columnsTag != null) {
                List columnList = columnsTag.getChildren();
                int size = columnList.size();
                for (int i = 0; i < size; i++) {
                    Element columnElement = (Element) columnList.get(i);
                    columnName = columnElement.getAttributeValue("name");
                    Attribute versions = columnElement.getAttribute("version");
                    // The version attribute is searched as plain text, so a value such as
                    // "4.0,5.0" matches cghVersion "5.0"; elements without a version or a name are
                    // skipped.
                    if(versions != null && versions.getValue().indexOf(cghVersion) != -1 && columnName != null){
                        allColumns.add(columnName);
                    }
                }
                return allColumns;
            }
        }
        return new ArrayList<String>();
    }
    
    
    private void setValueForChromosomeInFlat1D(String filePath, String arrayId, String proberDataName, String chromosomeName, int dataType, Object values) throws CGHException  {
        //file path: filePath/arrayId/chromosomeName/proberDataName
        String fileToOpen = filePath + SEPERATOR + arrayId + SEPERATOR + chromosomeName + SEPERATOR + proberDataName;
        // Converts a list to the array type its code implies before writeData serializes it: 4
        // boolean, 0 int, 1 float (the elements must be Float) and 2 String. Other codes, such as
        // 5, keep the ArrayList, and a value that is already an array is written as it is.
        Object finalObject = values;
        if(values instanceof ArrayList){
            switch (dataType) {           
            case 4:
                finalObject = CGHUtil.arrayListToBooleanArray((ArrayList)values);
                break;
            case 0:
                finalObject = CGHUtil.arrayListToIntArray((ArrayList)values);
                break;
            case 1: {
                ArrayList al = (ArrayList)values;
                float[] floatArray = null;
                floatArray = new float[al.size()];
                for(int k =0; k<al.size();k++){
                    floatArray[k] = ((Float)al.get(k)).floatValue();
                }
                finalObject = floatArray; 
                break; }
            case 2:                    
                finalObject =  CGHUtil.arrayListToStringArray((ArrayList)values);    
                break;
            default:
                break;
            }
        }else{
            if(dataType == 1) {
                finalObject = ((float[])values); 
            }
        }
        writeData(fileToOpen, finalObject);
    }
}
