/*
 * Imports tab-separated feature extraction files. The file is read in large chunks through a
 * FileChannel, and its header sections become sample-info entries. Every line whose first field is
 * "Data" is split into typed values keyed by feature number. The rows are then laid out in the
 * order the design lists its features per chromosome, followed by spike-in and control-probe
 * lists, and each column is written per chromosome through the persistence layer, with a second
 * pass under a "SNP#" prefix for a wrapped SNP design. main runs one importer per file inside its
 * own transaction, writes marker files and renames the output folder to the array name. The static
 * design and per-design caches are shared by all files of a run until reSetData; setPolarity must
 * precede openFile, which must precede readMicroArrayDataColumns.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CommandManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Holds one file's parse state: the read cursor over the current chunk, the selected columns
 * grouped by type, the sample info and the barcode. The stream is opened on the first chunk read
 * and never reopened, so main creates a fresh importer for each file.
 */
public class FEImporter {
    /**
     * Logger for this class
     */
    private static Logger objLogger = Logger.getLogger(FEImporter.class.getName());

    /**
     * The name of the FE file to be read.
     */
    private String fileName;

    /**
     * Size of a single chunk of file to be read. Defined in FE_CHUNK_SIZE property.
     */
    private int chunkSize = CGHUtil.getProperty("FE_CHUNK_SIZE", 50000000);

    /**
     * The fileInputStream of the FE file to be read.
     */
    private FileInputStream fileInputStream;

    /**
     * The start index for processing the buffer in the byte array.
     */
    private int bufferIndex;


    /**
     * File column positions of the requested columns, sorted ascending by init. getNextLineTokens
     * fills tokens in this order, so token k of a row belongs to columnsToRead[k], not to the k-th
     * requested name.
     */
    private int[] columnsToRead;

    /**
     * Indices to the columns of type String
     */
    private int[] stringColumns;

    /**
     * Indices to the columns of type Integer
     */
    private int[] integerColumns;

    /**
     * Indices to the columns of type Float
     */
    private int[] floatColumns;

    /**
     * Indices to the columns of type Boolean
     */
    private int[] booleanColumns;

    /*********String Column Names based on types *******************/
    /**
     * Names of the columns of type String mapped to indices in stringColumns
     */
    private String[] stringColumnsNames;

    /**
     * Names of the columns of type Integer mapped to indices in integerColumns
     */
    private String[] integerColumnsNames;

    /**
     * Names of the columns of type Float mapped to indices in floatColumns
     */
    private String[] floatColumnsNames;
    /**
     * Source scale of each float column, with the same index as floatColumns; init sets log10ratio
     * for every entry.
     */
    private Util.DATATYPE[] floatClmSrcDataType;
    /**
     * Target scale per float column, looked up by column name; when it is null the parsed value is
     * stored without conversion.
     */
    private Util.DATATYPE[] floatClmTargetDataType;
    /**
     * Names of the columns of type Boolean mapped to indices in booleanColumns
     */
    private String[] booleanColumnsNames;


    /**
     * The Map of sampleInfo columns with the name mapped to an SampleInfo array containing the type and value.
     */
    private HashMap sampleInfo;

    /**
     * The AMAD ID extracted from the FE file.
     */
    private String amadid;

    /**
     * The Bar Code extracted from the FE data file.
     */
    private String barCode;


    /**
     * Byte count returned by the last channel read. It becomes -1 once the file is exhausted,
     * which makes bufferIndex >= bytesRead true and ends the data loop.
     */
    private int bytesRead;

    /**
     * Polarity used to decide whether to store values as they are or flip the color
     */
    private int polarity;

    /**
     * Index of the column holding the log ratio value
     */
    private int logRatioColumnIndex;

    /**
     * Swap map to decide if column needs to be swaped in case of polarity =-1
     */
    private HashMap<String, String> swapMap;

    /**
     * Spike-in feature numbers for the current design, set from the per-design cache in
     * writeFiles; their rows are written under the key SPIKIN_FEATURES.
     */
    private ArrayList<Integer> spikinFeatures;

    /**
     * Control-probe feature numbers, replaced in writeFiles from the per-design cache;
     * setControlProbesFeatures turns null into an empty list.
     */
    private ArrayList<Integer> controlProbeFeatures = new ArrayList<>();

    /**
     * Starts as an empty list; setUnmapProbesFeatures replaces it and turns null into an empty
     * list.
     */
    private ArrayList<Integer> unmapProbeFeatures = new ArrayList<>();

    /**
     * Reference to the Persistence object for writing.
     */
    private AbstractPersistenceType persistenceType = null;

    /**
     * The ByteBuffer object for holding the data read from file.
     */
    private ByteBuffer byteBuffer;

    /**
     * The FileChannel to the file to read.
     */
    private FileChannel fileChannel;

    /**
     * Size of every buffer allocated by readNextChunk: the smaller of the file size and chunkSize,
     * fixed when the stream is opened. For a 120,000,000-byte file and a chunk size of 50,000,000,
     * at least three reads are needed before the channel returns -1.
     */
    private int bytesTOBeread = 0;

    /**
     * When true, main returns or rethrows instead of deregistering the background process and
     * calling System.exit.
     */
    public static boolean isCallFromWorkflow = false;
    /**
     * Design of the file being imported, set by main or setDesign and read by writeFiles. Because
     * it is static, every importer in the JVM shares it.
     */
    private static Design design = null;

    /**
     * Keeps the copy of Spikin features per design. the key in the map is designid
     */
    private static HashMap<String, ArrayList> spikinMapPerDesign = new HashMap<>();

    /**
     * Control-probe lists cached per design id. Each is filled on first use and cleared by
     * reSetData.
     */
    private static HashMap<String, ArrayList> controlProbMapPerDesign = new HashMap<>();

    /**
     * For each design id, a map from chromosome name to that chromosome's feature numbers.
     * assignDataChrWise builds it once, so later files on the same design skip the design lookups.
     */
    private static HashMap<String, HashMap> featureNumMapPerDesign = new HashMap<>();

    /**
     * Constructor for Importer.
     */
    public FEImporter() {

    }


    /**
     * Drops references to one file's parse state. It does not close the stream and does not touch
     * the static design caches, which reSetData clears.
     */
    public void freeResources() {
        // May set all used pointers to null; for GC purpose
        sampleInfo = null;
        booleanColumnsNames = null;
        floatColumnsNames = null;
        integerColumnsNames = null;
        stringColumnsNames = null;
        booleanColumns = null;
        floatColumns = null;
        integerColumns = null;
        stringColumns = null;
        fileName = null;
        byteBuffer = null;
        fileChannel = null;
        fileInputStream = null;
        columnsToRead = null;

    }

    /**
     * Sets the shared static design that writeFiles dereferences; a caller outside main needs this
     * before readMicroArrayDataColumns.
     */
    public static void setDesign(Design design) {
        FEImporter.design = design;
    }

    /**
     * Clears the static design and the three per-design caches. main calls it after the file loop,
     * so a later run reloads feature lists from the design.
     */
    public static void reSetData() {
        design = null;
        spikinMapPerDesign = new HashMap<>();
        controlProbMapPerDesign = new HashMap<>();
        featureNumMapPerDesign = new HashMap<>();
    }

    /**
     * Main method to run the Importer from command line.
     *
     * @param args The command line arguments.
     *             <br>The first argument is the number of FE Files to be imported.
     *             <br>Then, for every file, four arguments: the FE data file name, the polarity,
     *             the array name and the design id.
     *             <br>Then the list of columns to import.
     *             <br>The last argument is the application type.
     * @throws Exception When something goes wrong.
     */
    public static void main(String[] args) throws Exception {

        String fileSeparator = File.separator;
        // Properties are loaded before anything reads them. The application type comes from the
        // last argument, which the column list below excludes.
        CGHUtil.loadCGHProperties("config" + fileSeparator + "CGHAnalytics.properties");
        int applicationType = Integer.valueOf(args[args.length - 1]).intValue();
        CGHUtil.setApplicationType(applicationType);

        // The persistence singleton decides between a database-backed and a file-backed run; here,
        // message bundles are loaded only for the database-backed case.
        AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
        if (persistenceType.isRDBMS()) {
            CGHMessages.loadResourceBundle();
        }

        WorkSpace workSpaceInstance = WorkSpace.getInstance();
        Integer defaultAppType = (Integer) workSpaceInstance.get(21186);
        // Unless the workspace value under key 21186 equals 3, logging is reconfigured from the
        // background-process logger file. The logger is then fetched again so the new
        // configuration applies.
        if (!(new Integer(3).equals(defaultAppType))) {
            PropertyConfigurator.configure(CGHUtil.getProperty("LOGGER_CONFIG_FILE_FOR_BACKGROUND_PROCESS"));
            objLogger = Logger.getLogger(FEImporter.class.getName());
        }

        objLogger.debug("Starting FEImporter as process.");


        boolean isRDBMS = persistenceType.isRDBMS();
        boolean isEfsApp = (new Integer(3).equals((Integer) workSpaceInstance.get(21186)));
        // Workspace initialisation (user settings and the data-load command) runs only for a
        // database-backed run whose workspace value is not 3.
        if (isRDBMS && !isEfsApp) {
            init(workSpaceInstance);
        }


        int numberOfFiles = 0;
        try {
            // args[0] is the file count. If it does not parse, the process deregisters and exits,
            // or simply returns in workflow mode.
            numberOfFiles = Integer.parseInt(args[0]);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            if (isCallFromWorkflow) {
                return;
            }
            CGHUtil.deRegisterProcess("Bckgrd_Import", "12345");
            System.exit(0);
        }


        // m is the read cursor into args: each file consumes four entries starting at index 1, and
        // whatever lies between the cursor and the last argument is the column list. Example: args
        // "1 f.txt -1 arr1 d1 LogRatio gProcessedSignal 2" give one file, m ends at 5, and 8 - 1 -
        // 5 = 2 columns, args[5] and args[6].
        int m = 1;

        String[] fileNames = new String[numberOfFiles];
        int[] polarities = new int[numberOfFiles];
        String[] arrayNames = new String[numberOfFiles];
        String[] pDesignIds = new String[numberOfFiles];

        for (int i = 0; i < numberOfFiles; i++) {
            fileNames[i] = args[m++];
            polarities[i] = Integer.parseInt(args[m++]);
            arrayNames[i] = args[m++];
            pDesignIds[i] = args[m++];

        }

        String[] columnsToImport = new String[args.length - 1 - m];
        for (int i = 0; i < columnsToImport.length; i++) {
            columnsToImport[i] = args[i + m];
        }
        String PROCESS_DIR = CGHUtil.getProperty("PROCESS_FOLDER");
        // selectedOption and choice steer the handling of error 6026 below. The options array
        // labels the dialog buttons, and the index of the button picked becomes userChoice.
        int selectedOption = 1;
        int choice = 0;
        String options[] = {CGHMessages.getMessage(9000), CGHMessages.getMessage(9001), CGHMessages.getMessage(9002),
                CGHMessages.getMessage(9003)};
        // Flip map for the version passed here, handed to every importer for swapIfFlipped to
        // translate column names under reversed polarity.
        HashMap flipColumnMap = MicroArray.getFlipColumnMap("6.7");
        try {
            for (int i = 0; i < numberOfFiles; i++) {
                // One importer per file because each keeps its own stream and cursor. Each file
                // runs in its own transaction, committed after the output is renamed or rolled
                // back on failure.
                FEImporter feImporter = new FEImporter();
                objLogger.debug("File to import = " + fileNames[i]);
                persistenceType.beginTransaction();

                // Polarity is set before openFile because fetchSampleInfo reads it while the
                // header is parsed.
                feImporter.setPolarity(polarities[i]);

                try {
                    // Parses the header sections. A header error rolls back, posts the message as
                    // progress and ends the whole loop through the outer catch.
                    feImporter.openFile(fileNames[i], columnsToImport, flipColumnMap);
                } catch (CGHException ce) {
                    persistenceType.rollBackTransaction();
                    CGHUtil.setProgressMessage(ce.getMessage(), 3);
                    throw ce;
                }


                objLogger.debug("Starting reading design object.");

                if (isRDBMS) {
                    objLogger.warn("Finding design for " + pDesignIds[i]);
                    // In a database-backed run the design comes from the workspace and may be
                    // null, which the check below rejects.
                    design = workSpaceInstance.getDesigns().getDesignById(pDesignIds[i]);

                } else if (!checkForSNPDesign(pDesignIds[i])) {
                    design = new Design();
                    design.setId(pDesignIds[i]);
                    design.setCghVersion("6.7");
                } else {
                    design = new DesignWrapper();
                    design.setId(pDesignIds[i]);
                    design.setCghVersion("6.7");
                    SNPDesign snpDesign = new SNPDesign();
                    snpDesign.setId("SNP#" + pDesignIds[i]);
                    snpDesign.setCghVersion("6.7");
                    ((DesignWrapper) design).setSnpDesign(snpDesign);
                }


                if (design == null) {
                    objLogger.error("Design NOt found:" + pDesignIds[i]);
                    throw new CGHException();
                }

                objLogger.debug("Chromosomes loaded.");

                FileLock flock = null;
                // The Started_ marker is created and locked only if it is absent. When it already
                // exists, flock stays null, and the release further down throws and is only
                // logged.
                File startedFile = new File(PROCESS_DIR + fileSeparator + "Started_" + arrayNames[i]);
                if (!startedFile.exists()) {
                    if (startedFile.createNewFile()) {
                        FileOutputStream fos = new FileOutputStream(startedFile);
                        flock = fos.getChannel().lock();
                    } else {
                        //Not able to create a file in file system.
                        throw new Exception("Cannot write in folder " + PROCESS_DIR);
                    }
                }

                File binaryFile = null;

                try {
                    // Returns the absolute path of the folder the binary columns were written to;
                    // its last path element is the id under which writeFiles stored them.
                    String fileName = feImporter.readMicroArrayDataColumns(columnsToImport, arrayNames[i]);
                    binaryFile = new File(fileName);
                } catch (CGHException ce) {
                    // 6026 comes from a data row whose selected tokens could not be copied. Any
                    // other error code ends the process, or returns in workflow mode.
                    if (ce.getErrorCode() == 6026) {
                        if (numberOfFiles > 1) {
                            int userChoice = 0;
                            //Asks the user how to go on with the remaining files
                            if (choice == 0 && selectedOption == 0) {
                                String errorMsg21382[] = {"Dummy"};
                                String str[] = {CGHMessages.getPattern(21382, errorMsg21382), CGHMessages.getMessage(21383)};
                                if (!CGHUtil.isWorkflowMode()) {
                                    userChoice = JOptionPane.showOptionDialog(CGHUIManager.frame, str, CGHMessages.getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
                                }
                            } else if (choice != 0) {
                                userChoice = 2;
                            } else {
                                userChoice = 0;
                            }

                            // Choices 2, 3 and -1 (dialog closed) stop importing the remaining
                            // files, and 1 skips this file. 0 also skips this file but first
                            // leaves a Corrupetd_ marker. Skipping rolls back this file's
                            // transaction and releases its lock.
                            if (userChoice == 2 || userChoice == 3) {
                                break;
                            } else if (userChoice == 1) {
                                selectedOption = 1;
                                persistenceType.rollBackTransaction();
                                if (flock != null) {
                                    flock.release();
                                }
                                continue;
                            } else if (userChoice == 0) {
                                File fileMarkedForTerminated = new File(PROCESS_DIR + fileSeparator + "Corrupetd_" + arrayNames[i]);
                                // An existing marker is kept. Failing to create a new one aborts
                                // the whole run through the outer catch.
                                if (!fileMarkedForTerminated.exists() && !fileMarkedForTerminated.createNewFile()) {
                                    throw new Exception("Cannot write in folder " + PROCESS_DIR);
                                }
                                persistenceType.rollBackTransaction();
                                if (flock != null) {
                                    flock.release();
                                }
                                continue;
                            } else if (userChoice == -1) {
                                break;
                            }
                        } else {
                            int messageCode = 21384;
                        }

                    } else {
                        if (isCallFromWorkflow) {
                            return;
                        }
                        CGHUtil.deRegisterProcess("Bckgrd_Import", "12345");
                        System.exit(0);
                    }
                }
                String binaryFilePath = binaryFile.getAbsolutePath();
                // The output folder is renamed to arrayNames[i] in the same parent folder, and any
                // existing folder of that name is deleted first. In a file-backed run the source
                // name is the generated unique id.
                File binaryFileWithArrayName = new File(binaryFilePath.substring(0, binaryFilePath.lastIndexOf(System.getProperty("file.separator")) + 1) + arrayNames[i]);
                if (binaryFileWithArrayName.exists()) {
                    SerializationUtil.deleteDir(binaryFileWithArrayName);
                }
                // The original folder name also names the SNP output, which writeFiles stored
                // under "SNP#" plus that id.
                String featureExtractorId = binaryFile.getName();
                binaryFile.renameTo(binaryFileWithArrayName);

                // Only a wrapped SNP design produces this sibling folder; it is renamed to "SNP#"
                // plus the array name in the same way.
                File binarySnpFile = new File(binaryFilePath.substring(0, binaryFilePath.lastIndexOf(System.getProperty("file.separator")) + 1) + "SNP#" + featureExtractorId);
                if (binarySnpFile.exists()) {
                    File binarySnpFileWithArrayName = new File(binaryFilePath.substring(0, binaryFilePath.lastIndexOf(System.getProperty("file.separator")) + 1) + "SNP#" + arrayNames[i]);
                    if (binarySnpFileWithArrayName.exists()) {
                        SerializationUtil.deleteDir(binarySnpFileWithArrayName);
                    }
                    binarySnpFile.renameTo(binarySnpFileWithArrayName);
                }

                // The Finished_ marker records success for this array and is written before the
                // commit.
                File processFile = new File(PROCESS_DIR + fileSeparator + "Finished_" + arrayNames[i]);
                if (!processFile.exists()) {
                    if (!processFile.createNewFile()) {
                        throw new Exception("Cannot write in folder " + PROCESS_DIR);
                    }
                }


                try {
                    flock.release();
                } catch (Exception exp) {
                    objLogger.warn("Importing array ..could not release lock " + exp);
                }
                // Committing last means that a failure in any step above leaves the open
                // transaction for the outer catch to roll back.
                persistenceType.commitTransaction();
                objLogger.debug("array is imported: " + arrayNames[i]);


            }
        } catch (Exception ex) {
            // Any exception aborts all remaining files. It is logged, the current transaction is
            // rolled back, and in workflow mode the exception is rethrown to the caller.
            objLogger.fatal(new CGHException(0, ex).toString());
            persistenceType.rollBackTransaction();

            if (isCallFromWorkflow) {
                throw ex;
            }
        }
        // The static design and caches are cleared after the loop, whether it finished or was
        // stopped by a caught exception.
        reSetData();
        if (isCallFromWorkflow) {
            return;
        }
        CGHUtil.deRegisterProcess("Bckgrd_Import", "12345");
        System.exit(0);

    }


    /**
     * Decides whether a design has an SNP part in a file-backed store. From the design's binary
     * file path it drops the file name and then the design folder, and checks for a sibling folder
     * "SNP#" plus the design name holding a ChrStartRow entry. For a path P/D/x it tests
     * P/SNP#<designName>/ChrStartRow. Paths are split on '/' only.
     */
    private static boolean checkForSNPDesign(String designName) {
        String designBinPath = SerializationUtil.getBinaryFileName(0, designName, null);
        designBinPath = designBinPath.substring(0, designBinPath.lastIndexOf("/"));
        objLogger.debug("designFolderPath: " + designBinPath);
        String snpDesignDirPath = designBinPath.substring(0, designBinPath.lastIndexOf("/") + 1) + "SNP#" + designName;
        objLogger.debug("snpDesignFolderPath: " + snpDesignDirPath);
        File file = new File(snpDesignDirPath);
        if (file.exists() && file.isDirectory()) {
            File file1 = new File(file, "ChrStartRow");
            if (file1.exists()) {
                objLogger.debug("snpDesignFolder found");
                return true;
            }
        }
        return false;

    }


    /**
     * Loads the user settings and initializes the workspace data.
     *
     * @param workSpaceInstance
     * @throws Exception
     */
    private static void init(WorkSpace workSpaceInstance)
            throws Exception {

        UserSettings.loadUserSettings();
        CGHUIManager.initWorkSpace(workSpaceInstance);
        CommandManager cm = new CommandManager();
        // If the data initialisation command reports failure, the process exits at once without
        // deregistering.
        if (!cm.execute(CGHUtil.getCommand("INITIALIZE_DATA_WF"))) {
            System.exit(0);
        }
        objLogger.debug("loadDataConfig() ended");
    }


    /**
     * Null becomes an empty list, so that size() and iteration in writeFiles work for a design
     * without control probes.
     */
    public void setControlProbesFeatures(ArrayList<Integer> controlProbeFeatures) {
        if (controlProbeFeatures != null) {
            this.controlProbeFeatures = controlProbeFeatures;
        } else {
            this.controlProbeFeatures = new ArrayList<>();
        }
    }

    /**
     * Same null handling as the control-probe setter.
     */
    public void setUnmapProbesFeatures(ArrayList<Integer> unmapProbeFeatures) {
        if (unmapProbeFeatures != null) {
            this.unmapProbeFeatures = unmapProbeFeatures;
        } else {
            this.unmapProbeFeatures = new ArrayList<>();
        }
    }

    /**
     * Reads every remaining Data line into a map from feature number to a four-slot row (String[],
     * int[], float[], BitSet), then closes the stream, chooses the output folder and hands the map
     * to writeFiles. openFile must have run first, since the type index arrays and the read cursor
     * come from it. In a file-backed run the arrayName passed in is replaced by a generated unique
     * id, which main later renames to the array name.
     */
    public String readMicroArrayDataColumns(String[] columnsToImport, String arrayName)
            throws Exception {
        HashMap ht = new HashMap();
        String[] values;

        Object[] colValues;
        String[] colStrings;
        int[] colIntegers;
        float[] colFloats;
        BitSet bitSet;

        float flValue;
        int intVal;

        for (values = getNextLineTokens(); values != null; values = getNextLineTokens()) {
            // New arrays are made for each row because every row object is kept in the map.
            colStrings = new String[stringColumns.length];
            colIntegers = new int[integerColumns.length];
            colFloats = new float[floatColumns.length];
            bitSet = new BitSet(booleanColumns.length);
            try {
                for (int i = 0; i < colStrings.length; i++) {
                    // stringColumns holds positions in the token array, not file columns; the
                    // token of a blank field is " ".
                    colStrings[i] = values[stringColumns[i]];
                }


                for (int i = 0; i < colIntegers.length; i++) {
                    try {
                        // An empty field arrives as " ", which fails to parse and is stored as 0,
                        // the same as any non-numeric text.
                        intVal = Integer.parseInt(values[integerColumns[i]]);
                    } catch (NumberFormatException nfe) {
                        intVal = 0; // integral field's null as 0
                    }
                    colIntegers[i] = intVal;
                }


                for (int i = 0; i < colFloats.length; i++) {
                    try {
                        // Example: "0.5" parses to 0.5f, while " " fails and becomes NaN.
                        // Conversion applies only when both the source and target scales are
                        // known, so a null target leaves the value as read.
                        flValue = Float.parseFloat(values[floatColumns[i]]);
                        if (floatClmTargetDataType[i] != null && floatClmSrcDataType[i] != null) {
                            flValue = CGHUtil.logifyValue(flValue, floatClmSrcDataType[i], floatClmTargetDataType[i]);
                        }
                    } catch (NumberFormatException nfe) {
                        flValue = Float.NaN; // Float null is "NaN"
                    }

                    colFloats[i] = flValue;
                }

                for (int i = 0; i < booleanColumns.length; i++) {
                    // Bit i is set for "1", "yes" or "true", ignoring letter case for the last
                    // two; anything else, including " ", leaves it clear. Bit i belongs to
                    // booleanColumnsNames[i].
                    if (values[booleanColumns[i]] != null && (values[booleanColumns[i]].equals("1") || values[booleanColumns[i]].equalsIgnoreCase("yes") || values[booleanColumns[i]].equalsIgnoreCase("true"))) {
                        bitSet.set(i);
                    }
                }
            } catch (NullPointerException nullPointerException) {
                // A NullPointerException while copying tokens becomes error 6026, which main
                // treats as a damaged file and may skip.
                objLogger.debug(new CGHException(1000, nullPointerException).toString());
                throw new CGHException(6026);
            }

            // The slot order (0 strings, 1 integers, 2 floats, 3 booleans) is relied on by
            // assignColumnValuesForChr, createColPosRev and the default row built in writeFiles.
            colValues = new Object[4];
            colValues[0] = colStrings;
            colValues[1] = colIntegers;
            colValues[2] = colFloats;
            colValues[3] = bitSet;
            try {
                // The key is the first selected token parsed as an integer. A row whose first
                // token does not parse is reported on standard output and left out, so its feature
                // later gets the default row. A repeated key replaces the earlier row.
                ht.put(Integer.valueOf(values[0]), colValues);
            } catch (NumberFormatException nf) {
                System.out.println("FNo = " + values[0] + " not found in FE file " + fileName);
            }
        }

        // The buffer and channel are dropped and the stream is closed before writing, since the
        // whole file is now held in the map.
        byteBuffer = null;
        fileChannel = null;
        fileInputStream.close();

        System.gc();


        // A file-backed run writes under a fresh unique id instead of the given array name.
        if (!AbstractPersistenceType.getInstance().isRDBMS()) {
            MicroArray array = new MicroArray();
            arrayName = CGHUtil.getUniqueId(array);
        }

        String fileNamePrefix = SerializationUtil.getBinaryFileName(1, arrayName, "");

        // The folder is the binary file path up to its last '/'; it is created with its parents if
        // missing.
        File microArrayFolder = new File(fileNamePrefix.substring(0, fileNamePrefix.lastIndexOf("/")));
        if (!microArrayFolder.exists()) {
            microArrayFolder.mkdirs();
        }

        // writeFiles removes rows from ht as it places them. ht is then released before the folder
        // path is returned.
        writeFiles(arrayName, ht);
        ht = null;
        System.gc();

        return microArrayFolder.getAbsolutePath();

    }

    /**
     * Writes the sample info, then the design's per-chromosome columns, then spike-in rows into
     * slot 0 and control-probe rows into slot 1 of two-slot arrays, and finally the SNP pass for a
     * DesignWrapper. persistenceType is fetched here, so any writeFEChrColumnData call depends on
     * this method having run. pfAlreadyPlacedMap keeps each row removed from ht, so a feature
     * listed again in the spike-in or control lists still gets its values.
     */
    public void writeFiles(String arrayId, HashMap<Integer, Object[]> ht)
            throws CGHException, IncompleteImportException {
        Object[] colValues;


        persistenceType = AbstractPersistenceType.getInstance();

        /*----Write SampleInfo---*/
        persistenceType.writeSampleInfoData(arrayId, getSampleInfo(), "SAMPLEINFO");

        // Default row for features the design lists but the file lacks: strings " ", integers 0,
        // floats 0.0 and no booleans set. Every defaulted feature shares these same arrays.
        colValues = new Object[4];
        colValues[0] = new String[stringColumns.length];

        // Default values used for features missing in the FE file
        for (int chrKey = 0; chrKey < stringColumns.length; chrKey++) {
            ((String[]) (colValues[0]))[chrKey] = " ";
        }


        colValues[1] = new int[integerColumns.length];
        colValues[2] = new float[floatColumns.length];
        colValues[3] = new BitSet(booleanColumns.length);
        HashMap pfAlreadyPlacedMap = new HashMap();
        assignDataChrWise(design, arrayId, ht, colValues, pfAlreadyPlacedMap);
        String[][][] allColumnStringData = new String[stringColumns.length][2][];
        int[][][] allColumnIntData = new int[integerColumns.length][2][];
        float[][][] allColumnFloatData = new float[floatColumns.length][2][];
        BitSet[][] allColumnBitData = new BitSet[2][];


        // Spike-in lists are cached by design id for the rest of the run, so later files on the
        // same design skip getSpikinFeatures.
        ArrayList pfSpikinArr = spikinMapPerDesign.get(design.getId());
        if (pfSpikinArr == null) {
            pfSpikinArr = design.getSpikinFeatures();
            spikinMapPerDesign.put(design.getId(), pfSpikinArr);
        }
        setSpikinFeatures(pfSpikinArr);
        objLogger.debug("Spikin features loaded.");


        objLogger.debug("ControlProbes features loaded.");
        // Each column gets one array sized to the spike-in count. Index 0 of the middle dimension
        // serves as the chromosome slot for these rows.
        int ap = spikinFeatures.size();
        for (int j = 0; j < stringColumns.length; j++) {
            if (allColumnStringData[j][0] == null) {
                allColumnStringData[j][0] = new String[ap];
            }
        }
        for (int j = 0; j < integerColumns.length; j++) {
            if (allColumnIntData[j][0] == null) {
                allColumnIntData[j][0] = new int[ap];
            }
        }
        for (int j = 0; j < floatColumns.length; j++) {
            if (allColumnFloatData[j][0] == null) {
                allColumnFloatData[j][0] = new float[ap];
            }
        }
        allColumnBitData[0] = new BitSet[ap];
        // Written under the key SPIKIN_FEATURES in slot 0. Rows placed during the chromosome pass
        // are reused through pfAlreadyPlacedMap.
        assignColumnValuesForChr(arrayId, 0, "SPIKIN_FEATURES", spikinFeatures, ht, pfAlreadyPlacedMap, allColumnStringData, allColumnIntData, allColumnFloatData, allColumnBitData, colValues);

        pfSpikinArr = null;
        ArrayList controlProbArr = controlProbMapPerDesign.get(design.getId());
        if (controlProbArr == null) {
            controlProbArr = design.getControlProbeFeatures();
            controlProbMapPerDesign.put(design.getId(), controlProbArr);
        }
        setControlProbesFeatures(controlProbArr);
        // Control probes use slot 1 and the key ControlProbes, with arrays sized to their own
        // count.
        ap = controlProbeFeatures.size();
        for (int j = 0; j < stringColumns.length; j++) {
            if (allColumnStringData[j][1] == null) {
                allColumnStringData[j][1] = new String[ap];
            }
        }
        for (int j = 0; j < integerColumns.length; j++) {
            if (allColumnIntData[j][1] == null) {
                allColumnIntData[j][1] = new int[ap];
            }
        }
        for (int j = 0; j < floatColumns.length; j++) {
            if (allColumnFloatData[j][1] == null) {
                allColumnFloatData[j][1] = new float[ap];
            }
        }
        allColumnBitData[1] = new BitSet[ap];
        assignColumnValuesForChr(arrayId, 1, "ControlProbes", controlProbeFeatures, ht, pfAlreadyPlacedMap, allColumnStringData, allColumnIntData, allColumnFloatData, allColumnBitData, colValues);
        allColumnStringData = null;
        allColumnIntData = null;
        allColumnFloatData = null;
        allColumnBitData = null;

        System.gc();


        // A wrapped SNP design gets a second layout pass, written under "SNP#" plus the array id
        // with its own placed-features map.
        if (design instanceof DesignWrapper) {
            objLogger.debug("Writing SNP Data");
            SNPDesign snpDesign = ((DesignWrapper) design).getSnpDesign();
            pfAlreadyPlacedMap = new HashMap();
            assignDataChrWise(snpDesign, "SNP#" + arrayId, ht, colValues, pfAlreadyPlacedMap);
        } else {
            objLogger.debug("Design is not SNP");
        }
    }


    /**
     * Lays out every chromosome of the given design in design order, writing each column once per
     * chromosome, then records the chromosome start rows and the boolean name-to-bit map. For an
     * SNPDesign it also writes spike-in and control rows, skipping any list that is null.
     * Per-chromosome feature lists come from the static cache, built on first use for each design
     * id; this pass reads a deep copy of the cached map.
     */
    private void assignDataChrWise(Design design, String arrayId, HashMap ht, Object[] colValues, HashMap alreadyPlacedFeaturesMap) throws CGHException, IncompleteImportException {
        String[] chrNames = design.getChrNames();
        String[][][] allColumnStringData = new String[stringColumns.length][chrNames.length][];
        int[][][] allColumnIntData = new int[integerColumns.length][chrNames.length][];
        float[][][] allColumnFloatData = new float[floatColumns.length][chrNames.length][];
        BitSet[][] allColumnBitData = new BitSet[chrNames.length][];
        HashMap boolColBitIndexMap = new HashMap();
        Object[] chrKeyArr;
        ArrayList featurNumsForEachChrom;
        String chrStartRows = null;

        HashMap chrWiseFeatures = featureNumMapPerDesign.get(design.getId());
        if (chrWiseFeatures == null) {
            chrWiseFeatures = new HashMap();
            for (int i = 0; i < chrNames.length; i++) {
                featurNumsForEachChrom = design.getUnReplicatedUnExpandedFeatureNo(chrNames[i]);
                chrWiseFeatures.put(chrNames[i], featurNumsForEachChrom);
            }
            featureNumMapPerDesign.put(design.getId(), chrWiseFeatures);
        }
        HashMap chromKeyListMapCopy = (HashMap) CGHUtil.deepCopy(chrWiseFeatures);
        inintializePlaceHoldersForEachColPerChr(chromKeyListMapCopy, boolColBitIndexMap, allColumnStringData, allColumnIntData, allColumnFloatData, allColumnBitData, chrNames);
        int arrRowIdx = 0;
        int totalRows = 0;

        // chrStartRows accumulates name=offset lines, where the offset is the total feature count
        // of the earlier chromosomes. Example: chromosome A with 3 features and B with 5 give A=0
        // and B=3, each followed by a newline. A chromosome with no list gets the running offset
        // but no column data.
        for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
            if (chrIndex == 0) {
                chrStartRows = chrNames[chrIndex] + "=" + arrRowIdx + "\n";
            } else {
                chrStartRows += (chrNames[chrIndex] + "=" + arrRowIdx + "\n");
            }
            chrKeyArr = null;

            featurNumsForEachChrom = (ArrayList) chromKeyListMapCopy.get(chrNames[chrIndex]);
            if (featurNumsForEachChrom != null) {
                arrRowIdx = arrRowIdx + (featurNumsForEachChrom.size());
                totalRows = totalRows + (featurNumsForEachChrom.size());

                assignColumnValuesForChr(arrayId, chrIndex, chrNames[chrIndex], featurNumsForEachChrom, ht, alreadyPlacedFeaturesMap, allColumnStringData, allColumnIntData, allColumnFloatData, allColumnBitData, colValues);
            }

        }
        // Written as one entry named ChrStartRow; checkForSNPDesign looks for a file of the same
        // name to recognise an SNP design folder.
        persistenceType.writeFEDetailsData(arrayId, chrStartRows, "ChrStartRow", true);


        // An SNPDesign also writes its own spike-in rows (slot 0) and control rows (slot 1), using
        // the caches keyed by its own id.
        if (design instanceof SNPDesign) {

            String[][][] controlAllColumnStringData = new String[stringColumns.length][2][];
            int[][][] controlAllColumnIntData = new int[integerColumns.length][2][];
            float[][][] controlAllColumnFloatData = new float[floatColumns.length][2][];
            BitSet[][] controlAllColumnBitData = new BitSet[2][];
            ArrayList pfSpikinArr = null;
            /***Assigning value for Spikin Probes*/
            pfSpikinArr = spikinMapPerDesign.get(design.getId());
            if (pfSpikinArr == null) {
                pfSpikinArr = design.getSpikinFeatures();
                spikinMapPerDesign.put(design.getId(), pfSpikinArr);
            }

            objLogger.debug("ControlProbes features loaded.");
            if (pfSpikinArr != null) {
                int ap = pfSpikinArr.size();
                for (int j = 0; j < stringColumns.length; j++) {
                    if (controlAllColumnStringData[j][0] == null) {
                        controlAllColumnStringData[j][0] = new String[ap];
                    }
                }
                for (int j = 0; j < integerColumns.length; j++) {
                    if (controlAllColumnIntData[j][0] == null) {
                        controlAllColumnIntData[j][0] = new int[ap];
                    }
                }
                for (int j = 0; j < floatColumns.length; j++) {
                    if (controlAllColumnFloatData[j][0] == null) {
                        controlAllColumnFloatData[j][0] = new float[ap];
                    }
                }
                controlAllColumnBitData[0] = new BitSet[ap];
                assignColumnValuesForChr(arrayId, 0, "SPIKIN_FEATURES", pfSpikinArr, ht, alreadyPlacedFeaturesMap, controlAllColumnStringData, controlAllColumnIntData, controlAllColumnFloatData, controlAllColumnBitData, colValues);

            }
            pfSpikinArr = null;
            ArrayList controlProbeArr = controlProbMapPerDesign.get(design.getId());
            if (controlProbeArr == null) {
                controlProbeArr = design.getControlProbeFeatures();
                controlProbMapPerDesign.put(design.getId(), controlProbeArr);
            }

            if (controlProbeArr != null) {
                int ap = controlProbeArr.size();
                for (int j = 0; j < stringColumns.length; j++) {
                    if (controlAllColumnStringData[j][1] == null) {
                        controlAllColumnStringData[j][1] = new String[ap];
                    }
                }
                for (int j = 0; j < integerColumns.length; j++) {
                    if (controlAllColumnIntData[j][1] == null) {
                        controlAllColumnIntData[j][1] = new int[ap];
                    }
                }
                for (int j = 0; j < floatColumns.length; j++) {
                    if (controlAllColumnFloatData[j][1] == null) {
                        controlAllColumnFloatData[j][1] = new float[ap];
                    }
                }
                controlAllColumnBitData[1] = new BitSet[ap];
                assignColumnValuesForChr(arrayId, 1, "ControlProbes", controlProbeArr, ht, alreadyPlacedFeaturesMap, controlAllColumnStringData, controlAllColumnIntData, controlAllColumnFloatData, controlAllColumnBitData, colValues);
            }
        }


        // Maps each boolean column name to its bit index in the stored BitSets. Under polarity -1
        // the name is swapped through the flip map while the index stays with the bit: with a flip
        // entry X to Y, bit 0 of column X is recorded as Y=0.
        if (booleanColumnsNames != null && booleanColumnsNames.length > 0) {
            HashMap boolColsReversedColBitIndexMap = new HashMap();
            for (int a = 0; a < booleanColumnsNames.length; a++) {
                String boolColumnName = booleanColumnsNames[a];
                if (polarity == -1) {
                    boolColumnName = swapIfFlipped(booleanColumnsNames[a]);
                }
                boolColsReversedColBitIndexMap.put(boolColumnName, (Integer) boolColBitIndexMap.get(booleanColumnsNames[a]));
            }
            objLogger.debug("Writing Boolean columns Name index Map");
            persistenceType.writeFEDetailsData(arrayId, boolColsReversedColBitIndexMap, "BooleanColNameBitIndexMap");
        }
        allColumnStringData = null;
        allColumnIntData = null;
        allColumnFloatData = null;
        allColumnBitData = null;
        System.gc();
    }


    /**
     * For position m of the feature list, it takes the row from ht (removing it and remembering it
     * as placed), else the earlier placed row, else the default row, and copies each value to
     * index m of this chromosome's column arrays. Then it writes every column for the chromosome:
     * strings, integers, the bit sets, then floats. The arrays at chrIndex must be at least as
     * long as the list.
     */
    private void assignColumnValuesForChr(String arrayId, int chrIndex, String chromKeyStr, ArrayList featurNumsForEachChrom, HashMap ht, HashMap alreadyPlacedFeaturesMap, String[][][] allColumnStringData, int[][][] allColumnIntData, float[][][] allColumnFloatData, BitSet[][] allColumnBitData, Object[] colValues) {
        for (int m = 0; m < featurNumsForEachChrom.size(); m++) {
            Object currentFeature = featurNumsForEachChrom.get(m);
            Object[] colValuesTemp = (Object[]) ht.remove(currentFeature);
            if (colValuesTemp == null) {
                colValuesTemp = (Object[]) alreadyPlacedFeaturesMap.get(currentFeature);

                if (colValuesTemp == null) {
                    colValuesTemp = colValues;
                }
            } else {
                alreadyPlacedFeaturesMap.put(currentFeature, colValuesTemp);
            }


            String[] colStrTemp = (String[]) colValuesTemp[0];
            for (int r = 0; r < colStrTemp.length; r++) {
                allColumnStringData[r][chrIndex][m] = colStrTemp[r];
            }

            int[] colIntTemp = (int[]) colValuesTemp[1];
            for (int s = 0; s < colIntTemp.length; s++) {
                allColumnIntData[s][chrIndex][m] = colIntTemp[s];
            }

            float[] colFloatTemp = (float[]) colValuesTemp[2];
            for (int s = 0; s < colFloatTemp.length; s++) {
                // Under polarity -1, LogRatio is stored negated: 0.25 becomes -0.25, and NaN stays
                // NaN.
                if ("LogRatio".equals(floatColumnsNames[s]) && polarity == -1) {
                    allColumnFloatData[s][chrIndex][m] = -(colFloatTemp[s]);
                } else {
                    allColumnFloatData[s][chrIndex][m] = colFloatTemp[s];
                }

            }
            BitSet bitSetTemp = (BitSet) colValuesTemp[3];
            // The row's own BitSet object is stored; all defaulted features share the one empty
            // BitSet.
            allColumnBitData[chrIndex][m] = bitSetTemp;


        }

        for (int d = 0; d < allColumnStringData.length; d++) {
            writeFEChrColumnData(arrayId, stringColumnsNames[d], false,
                    chromKeyStr, allColumnStringData[d][chrIndex]);
        }
        for (int i = 0; i < allColumnIntData.length; i++) {
            writeFEChrColumnData(arrayId, integerColumnsNames[i], false,
                    chromKeyStr, allColumnIntData[i][chrIndex]);
        }
        // All boolean columns of a chromosome go out as one array of BitSets under the name
        // BitSetArrayOfBoolCols; the BooleanColNameBitIndexMap entry tells which bit belongs to
        // which column.
        writeFEChrColumnData(arrayId, "BitSetArrayOfBoolCols", false, chromKeyStr, allColumnBitData[chrIndex]);
        for (int j = 0; j < allColumnFloatData.length; j++) {
            writeFEChrColumnData(arrayId, (floatColumnsNames[j]), false, chromKeyStr, allColumnFloatData[j][chrIndex]);

        }
    }


    /**
     * Allocates, for each chromosome, one array per column sized to that chromosome's feature
     * count, plus one BitSet array, and fills boolColBitIndexMap. String, integer and float names
     * map to their index within their own type, and each boolean name maps to its bit position.
     * Every chromosome name needs a list in the map, since its size is read without a null check.
     */
    private void inintializePlaceHoldersForEachColPerChr(HashMap chrKeyListMapCopy, HashMap boolColBitIndexMap, String[][][] allColumnStringData, int[][][] allColumnIntData, float[][][] allColumnFloatData, BitSet[][] allColumnBitData, String[] chrNames) {
        ArrayList valueListArr = null;
        int capacity = 0;
        for (int i = 0; i < chrNames.length; i++) {
            valueListArr = null;
            valueListArr = (ArrayList) chrKeyListMapCopy.get(chrNames[i]);

            capacity = valueListArr.size();
            for (int j = 0; j < stringColumns.length; j++) {
                if (allColumnStringData[j][i] == null) {
                    allColumnStringData[j][i] = new String[capacity];
                    boolColBitIndexMap.put(stringColumnsNames[j], j);
                }
            }
            for (int j = 0; j < integerColumns.length; j++) {
                if (allColumnIntData[j][i] == null) {
                    allColumnIntData[j][i] = new int[capacity];
                    boolColBitIndexMap.put(integerColumnsNames[j], j);
                }
            }
            for (int j = 0; j < floatColumns.length; j++) {
                if (allColumnFloatData[j][i] == null) {
                    allColumnFloatData[j][i] = new float[capacity];
                    boolColBitIndexMap.put(floatColumnsNames[j], j);
                }
            }
            for (int j = 0; j < booleanColumns.length; j++) {
                boolColBitIndexMap.put(booleanColumnsNames[j], j);
            }
            allColumnBitData[i] = new BitSet[capacity];
        }
    }

    /**
     * For each requested name, builds its place in a four-slot row as {type slot, index within
     * that type}, with slots 0 strings, 1 integers, 2 floats and 3 booleans. The lists are
     * searched in that order and the first exact match wins; a name found in none of them is left
     * out. Keys pass through swapIfFlipped, so under reversed polarity the entry is stored under
     * the counterpart name.
     */
    private HashMap<String, Integer[]> createColPosRev(String[] columnsToImport) {
        HashMap<String, Integer[]> ret = new HashMap<String, Integer[]>();
        for (int i = 0; i < columnsToImport.length; i++) {
            boolean found = false;
            if (found == false) {
                for (int j = 0; j < stringColumnsNames.length; j++) {
                    if (found == false) {
                        if (stringColumnsNames[j].equals(columnsToImport[i])) {
                            found = true;
                            ret.put(swapIfFlipped(columnsToImport[i]), new Integer[]{0, j});
                            break;
                        }
                    }
                }
            }
            if (found == false) {
                for (int j = 0; j < integerColumnsNames.length; j++) {
                    if (found == false) {
                        if (integerColumnsNames[j].equals(columnsToImport[i])) {
                            found = true;
                            ret.put(swapIfFlipped(columnsToImport[i]), new Integer[]{1, j});
                            break;
                        }
                    }
                }
            }
            if (found == false) {
                for (int j = 0; j < floatColumnsNames.length; j++) {
                    if (found == false) {
                        if (floatColumnsNames[j].equals(columnsToImport[i])) {
                            found = true;
                            ret.put(swapIfFlipped(columnsToImport[i]), new Integer[]{2, j});
                            break;
                        }
                    }
                }
            }
            if (found == false) {
                for (int j = 0; j < booleanColumnsNames.length; j++) {
                    if (found == false) {
                        if (booleanColumnsNames[j].equals(columnsToImport[i])) {
                            found = true;
                            ret.put(swapIfFlipped(columnsToImport[i]), new Integer[]{3, j});
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Reads the named values out of one stored row, using the positions from createColPosRev. A
     * name with no position yields the string "0" and an error log. Under polarity -1, LogRatio is
     * returned negated, matching what assignColumnValuesForChr stores.
     */
    private Object[] getRowData(Object[] values, String[] columnNames, HashMap<String, Integer[]> clm_pos_rev) {
        Object[] ret = new Object[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            Integer[] clm_pos = clm_pos_rev.get(columnNames[i]);
            if (clm_pos == null) {
                ret[i] = "0";
                objLogger.error("Column position was not found for the importer");
                continue;
            }

            //Considering the position of clm_pos->0 is fixed for specific type.
            if (clm_pos[0].intValue() == 0) {
                //string  data
                ret[i] = ((String[]) values[clm_pos[0].intValue()])[clm_pos[1].intValue()];
            } else if (clm_pos[0].intValue() == 1) {
                //int data
                ret[i] = ((int[]) values[clm_pos[0].intValue()])[clm_pos[1].intValue()];
            } else if (clm_pos[0].intValue() == 2) {
                //float data
                if (polarity == -1 && columnNames[i].equals("LogRatio")) {
                    ret[i] = -((float[]) values[clm_pos[0].intValue()])[clm_pos[1].intValue()];
                } else {
                    ret[i] = ((float[]) values[clm_pos[0].intValue()])[clm_pos[1].intValue()];
                }
            } else if (clm_pos[0].intValue() == 3) {
                //Boolean
                ret[i] = ((boolean[]) values[clm_pos[0].intValue()])[clm_pos[1].intValue()];
            }
        }
        return ret;
    }

    /**
     * Only polarity 1 returns the name untouched. Any other value, including the unset 0, looks
     * the name up in swapMap and falls back to the name itself when there is no map or no entry.
     */
    private String swapIfFlipped(String column) {
        if (polarity == 1) {
            return column;
        }
        if (swapMap != null) {
            String temp = (String) swapMap.get(column);
            if (temp != null) {
                return temp;
            }
        }
        return column;
    }

    /**
     * Writes one column's array for one chromosome key; under polarity -1 the column name is first
     * replaced by its flipped counterpart. persistenceType must already have been set by
     * writeFiles. A persistence failure is logged and rethrown unchecked, which stops the whole
     * layout pass.
     */
    public void writeFEChrColumnData(String arrayId, String columnName, boolean isAppend, String chromKey, Object columnData) {
        if (this.polarity == -1) {
            columnName = swapIfFlipped(columnName);
        }
        try {
            persistenceType.writeColumnDataForChr(arrayId, columnName, isAppend, chromKey, columnData);
        } catch (CGHException ex) {
            objLogger.error("Error while writing column data: " + ex.getMessage());
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Initializes this importer with the new input file. Reads the headers etc.
     *
     * @param fileName
     * @throws CGHException
     */
    public boolean openFile(String fileName, String[] colNames, HashMap<String, String> polarFlippedColMap) throws CGHException {
        // Runs after setPolarity and before readMicroArrayDataColumns. It consumes the first ten
        // lines, leaving the cursor at the line after the FEATURES name line.
        this.fileName = fileName;
        this.swapMap = polarFlippedColMap;
        return init(colNames);
    }


    /**
     * Reads only the first seven lines: the sample header and the STATS section, filling the
     * barcode, AMAD ID and sample info. Unlike init, it adds no Author or ExtractionName entries
     * and does not pad a trailing tab. Any failure becomes error 30842.
     */
    public boolean openFileHalfImport(String fileName) throws CGHException {
        try {
            this.fileName = fileName;


            objLogger.debug("openFileHalfImport() started.");

            String typeLine = getNextLine(); //type values
            String nameLine = getNextLine(); //name columns
            String valueLine = getNextLine(); //values
            // The line between the sample section and STATS is read and discarded.
            getNextLine();
            String statsTypeLine = getNextLine(); //STATS type values
            String statsNameLine = getNextLine(); //STATS name columns
            String statsValueLine = getNextLine(); //STATS values

            String[] typeTokens = typeLine.split("\t");
            String[] nameTokens = nameLine.split("\t");

            while (valueLine.indexOf("\t\t") != -1) {
                valueLine = valueLine.replace("\t\t", "\t \t");
            }
            if (valueLine.indexOf("\t\n") != -1) {
                valueLine = valueLine.replace("\t\n", "\t \n");
            }
            String[] valueTokens = valueLine.split("\t");

            readBarcode(nameTokens, valueTokens);
            objLogger.debug("Barcode read.");

            fetchSampleInfo(typeTokens, nameTokens, valueTokens, false);

            String[] statsTypeTokens = statsTypeLine.split("\t");
            String[] statsNameTokens = statsNameLine.split("\t");

            while (statsValueLine.indexOf("\t\t") != -1) {
                statsValueLine = statsValueLine.replace("\t\t", "\t \t");
            }
            if (statsValueLine.indexOf("\t\n") != -1) {
                statsValueLine = statsValueLine.replace("\t\n", "\t \n");
            }

            fetchSampleInfo(statsTypeTokens, statsNameTokens, statsValueLine.split("\t"), true);
            objLogger.debug("init() end.");
        } catch (Exception e) {
            throw new CGHException(30842);
        }


        return true;
    }

    /**
     * Parses the header: three sample-info lines, a skipped line, three STATS lines, another
     * skipped line, then the FEATURES type and name lines. It records where the requested columns
     * sit, sorts them into file order, groups them by declared type and sets up the float scale
     * conversions. Failures after the name-line check surface as error 30842.
     */
    private boolean init(String[] columnsToImport) throws CGHException {
        objLogger.debug("init() started.");

        String typeLine = getNextLine(); //type values
        String nameLine = getNextLine(); //name columns
        String valueLine = getNextLine(); //values
        getNextLine();
        String statsTypeLine = getNextLine(); //STATS type values
        String statsNameLine = getNextLine(); //STATS name columns
        String statsValueLine = getNextLine(); //STATS values
        getNextLine();
        String featureTypeLine = getNextLine(); //FEATURES type values
        String featureNameLine = getNextLine(); //FEATURES column names
        objLogger.debug("Header lines read.");
        // The name line must begin with the FEATURES label followed by FeatureNum; otherwise the
        // file is rejected with 5154.
        if (!featureNameLine.startsWith("FEATURES\tFeatureNum\t")) {
            throw new CGHException(5154);
        }
        try {
            columnsToRead = new int[columnsToImport.length];
            //Array filled with -1; columns found in the file get their position.
            for (int i = 0; i < columnsToRead.length; i++) {
                columnsToRead[i] = -1;
            }


            String[] featureNameTokens = featureNameLine.split("\t");
            for (int i = 0; i < columnsToImport.length; i++) {
                for (int j = 0; j < featureNameTokens.length; j++) {
                    if (columnsToImport[i].equals(featureNameTokens[j])) {
                        columnsToRead[i] = j;
                        break;
                    }
                }
            }

            // Sorting turns request order into file order, which getNextLineTokens needs in order
            // to fill tokens in one left-to-right pass. An entry left at -1 sorts to the front,
            // and indexing featureNameTokens with it throws, which the catch below reports as
            // 30842.
            Arrays.sort(columnsToRead);

            //Checks whether the LogRatio column is present in the FE file
            for (int i = 0; i < columnsToRead.length; i++) {
                // Finds the first sorted column whose header name is LogRatio and keeps its file
                // position.
                if (!featureNameTokens[columnsToRead[i]].equals("LogRatio")) {
                    continue;
                }
                if (columnsToRead[i] == -1) {
                    throw new CGHException(5146);
                }
                logRatioColumnIndex = columnsToRead[i];
                break;
            }
            objLogger.debug("LogRatio column is present in file.");

            String[] typeTokens = typeLine.split("\t");
            String[] nameTokens = nameLine.split("\t");


            // Empty fields become " " so that each value keeps its position relative to the name
            // tokens. The loop repeats because replace does not rescan overlapping matches: three
            // tabs become tab, space, tab, tab on the first pass and need a second pass.
            while (valueLine.indexOf("\t\t") != -1) {
                valueLine = valueLine.replace("\t\t", "\t \t");
            }
            if (valueLine.indexOf("\t\n") != -1) {
                valueLine = valueLine.replace("\t\n", "\t \n");
            }
            // A trailing tab gets a " " field appended, since split drops trailing empty strings.
            // For example, "a" plus a tab becomes "a", tab, " ", tab, which splits into "a" and "
            // ".
            if (valueLine.endsWith("\t")) {
                valueLine = valueLine + " \t";
            }
            String[] valueTokens = valueLine.split("\t");

            // The barcode is looked up among the name and value tokens of the sample section.
            readBarcode(nameTokens, valueTokens);
            objLogger.debug("Barcode read.");

            fetchSampleInfo(typeTokens, nameTokens, valueTokens, false);


            //Create here with Author and Extraction name
            File file = new File(fileName);
            // The extraction name is the file name without its last four characters, so
            // "scan1.txt" gives "scan1".
            String extractionName = file.getName().substring(0, file.getName().length() - 4);
            MicroArraySampleInfo sample = new MicroArraySampleInfo();
            sample.name = "Author";
            String contextId = AbstractPersistenceType.getInstance().getOwnerId();
            // The Author entry holds the user name of the persistence layer's current owner id.
            sample.value = AbstractPersistenceType.getInstance().getUserNameForPersonId(contextId);
            sample.type = "text";
            sample.isStat = false;
            getSampleInfo().put("Author", sample);
            MicroArraySampleInfo sampleExtr = new MicroArraySampleInfo();
            sampleExtr.name = "ExtractionName";
            sampleExtr.value = extractionName;
            sampleExtr.type = "text";
            sampleExtr.isStat = false;
            getSampleInfo().put("ExtractionName", sampleExtr);

            String[] statsTypeTokens = statsTypeLine.split("\t");
            String[] statsNameTokens = statsNameLine.split("\t");

            while (statsValueLine.indexOf("\t\t") != -1) {
                statsValueLine = statsValueLine.replace("\t\t", "\t \t");
            }
            if (statsValueLine.indexOf("\t\n") != -1) {
                statsValueLine = statsValueLine.replace("\t\n", "\t \n");
            }
            if (statsValueLine.endsWith("\t")) {
                statsValueLine = statsValueLine + " \t";
            }

            fetchSampleInfo(statsTypeTokens, statsNameTokens, statsValueLine.split("\t"), true);
            objLogger.debug("SampleInfo created.");

            int noOfIntegerColumns = 0, noOfFloatColumns = 0, noOfBooleanColumns = 0, noOfStringColumns = 0;
            String[] featureTypeTokens = featureTypeLine.split("\t");
            int[] tempCols = new int[columnsToRead.length];
            for (int i = 0; i < tempCols.length; i++) {
                // Type codes here are 0 integer, 1 float, 2 text and 4 boolean. They only drive
                // the grouping switch below and differ from the slot numbers used in stored rows.
                if (featureTypeTokens[columnsToRead[i]].equals("integer")) {
                    noOfIntegerColumns++;
                    tempCols[i] = 0;
                } else if (featureTypeTokens[columnsToRead[i]].equals("text")) {
                    noOfStringColumns++;
                    tempCols[i] = 2;
                } else if (featureTypeTokens[columnsToRead[i]].equals("boolean")) {
                    noOfBooleanColumns++;
                    tempCols[i] = 4;
                } else if (featureTypeTokens[columnsToRead[i]].equals("float")) {
                    noOfFloatColumns++;
                    tempCols[i] = 1;
                }
            }

            //Creating the Column Arrays for each data type
            stringColumns = new int[noOfStringColumns];
            integerColumns = new int[noOfIntegerColumns];
            booleanColumns = new int[noOfBooleanColumns];
            floatColumns = new int[noOfFloatColumns];
            stringColumnsNames = new String[noOfStringColumns];
            integerColumnsNames = new String[noOfIntegerColumns];
            booleanColumnsNames = new String[noOfBooleanColumns];
            floatColumnsNames = new String[noOfFloatColumns];

            int integerCount = 0, floatCount = 0, stringCount = 0, booleanCount = 0;

            // Each group stores the token-array position i, not the file column, together with the
            // header name; the Nth text column becomes stringColumns[N] and stringColumnsNames[N].
            for (int i = 0; i < tempCols.length; i++) {
                switch (tempCols[i]) {
                    case 2: {
                        stringColumnsNames[stringCount] = featureNameTokens[columnsToRead[i]];
                        stringColumns[stringCount++] = i;
                        break;
                    }
                    case 0: {
                        integerColumnsNames[integerCount] = featureNameTokens[columnsToRead[i]];
                        integerColumns[integerCount++] = i;
                        break;
                    }

                    case 1: {
                        floatColumnsNames[floatCount] = featureNameTokens[columnsToRead[i]];
                        floatColumns[floatCount++] = i;
                        break;
                    }
                    case 4: {
                        booleanColumnsNames[booleanCount] = featureNameTokens[columnsToRead[i]];
                        booleanColumns[booleanCount++] = i;
                        break;
                    }
                    default:
                        break;
                }
            }


            // Float values are treated as log10 ratios. The target scale that the table gives for
            // each column name is applied per value in readMicroArrayDataColumns.
            HashMap columnsLogInfo = MicroArray.getColumnsLogInfo("3.4");
            floatClmSrcDataType = new Util.DATATYPE[floatColumnsNames.length];
            floatClmTargetDataType = new Util.DATATYPE[floatColumnsNames.length];
            for (int f = 0; f < floatColumnsNames.length; f++) {
                floatClmSrcDataType[f] = Util.DATATYPE.log10ratio;
                floatClmTargetDataType[f] = (Util.DATATYPE) columnsLogInfo.get(floatColumnsNames[f]);
            }

        } catch (Exception e) {
            throw new CGHException(30842);
        }
        objLogger.debug("init() end.");
        return true;
    }

    /**
     * Extracts the values in the feature extractor file into the sampleInfo
     *
     * @param type   First line containing types
     * @param name   Second line containing names
     * @param value  Third line containing values
     * @param isStat Flag stored in every created entry marking it as a statistic
     */
    private void fetchSampleInfo(String type[], String name[], String value[], boolean isStat) {
        objLogger.debug("fetchSampleInfo() started");
        int length = type.length;
        // On a count mismatch only the common prefix of the tokens is used: 10 types, 10 names and
        // 8 values yield at most 8 entries.
        if ((type.length != name.length) || (type.length != value.length)) {
            objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
            length = Math.min(Math.min(type.length, name.length), value.length);
        }

        MicroArraySampleInfo sampleInfo_new;

        if (sampleInfo == null) {
            sampleInfo = new HashMap();
        }

        boolean performedFlipping = false;
        if (polarity == -1) {
            performedFlipping = true;
        }

        for (int i = 0; i < length; i++) {
            // Blank names, such as padded empty fields, are skipped.
            if (name[i].trim().equals("")) {
                continue;
            }
            sampleInfo_new = new MicroArraySampleInfo();
            sampleInfo_new.name = name[i];
            sampleInfo_new.type = type[i];
            sampleInfo_new.value = value[i];
            sampleInfo_new.isStat = isStat;

            // Only the token at the last value index can carry the line ending, since getNextLine
            // stops before the newline but keeps a preceding carriage return. One or two trailing
            // line-break characters are stripped from the name, type and value.
            if (i == (value.length - 1)) {
                if (sampleInfo_new.name.endsWith("\r") || sampleInfo_new.name.endsWith("\n")) {
                    if ((sampleInfo_new.name.endsWith("\r\n")) || (sampleInfo_new.name.endsWith("\n\r"))) {
                        sampleInfo_new.name = sampleInfo_new.name.substring(0, sampleInfo_new.name.length() - 2);
                    } else {
                        sampleInfo_new.name = sampleInfo_new.name.substring(0, sampleInfo_new.name.length() - 1);
                    }
                }
                if (sampleInfo_new.type.endsWith("\r") || sampleInfo_new.type.endsWith("\n")) {
                    if ((sampleInfo_new.type.endsWith("\r\n")) || (sampleInfo_new.type.endsWith("\n\r"))) {
                        sampleInfo_new.type = sampleInfo_new.type.substring(0, sampleInfo_new.type.length() - 2);
                    } else {
                        sampleInfo_new.type = sampleInfo_new.type.substring(0, sampleInfo_new.type.length() - 1);
                    }
                }
                if (sampleInfo_new.value.endsWith("\r") || sampleInfo_new.value.endsWith("\n")) {
                    if ((sampleInfo_new.value.endsWith("\r\n")) || (sampleInfo_new.value.endsWith("\n\r"))) {
                        sampleInfo_new.value = sampleInfo_new.value.substring(0, sampleInfo_new.value.length() - 2);
                    } else {
                        sampleInfo_new.value = sampleInfo_new.value.substring(0, sampleInfo_new.value.length() - 1);
                    }
                }

            }
            // The section labels in the first column are not stored.
            if (sampleInfo_new.name.equals("STATS") || sampleInfo_new.name.equals("FEPARAMS")) {
                continue;
            }

            // Under polarity -1, a name starting with lowercase r or g has that letter exchanged,
            // so rMeanSignal is stored as gMeanSignal with the same value. A later entry with the
            // same name overwrites an earlier one, including across the sample and STATS sections.
            if (performedFlipping) {
                // interchange value of r-..... AND g-.... in sampleInfo
                String colName = sampleInfo_new.name;
                boolean isRed = colName.startsWith("r");
                boolean isGreen = colName.startsWith("g");
                if (isRed || isGreen) {
                    String colNameWithoutPrefix = colName.substring(1);
                    String updateColName = null;
                    if (isRed) {
                        updateColName = "g" + colNameWithoutPrefix;
                    } else {
                        updateColName = "r" + colNameWithoutPrefix;
                    }
                    sampleInfo_new.name = updateColName;
                }

                sampleInfo.put(sampleInfo_new.name, sampleInfo_new);
            } else {
                sampleInfo.put(sampleInfo_new.name, sampleInfo_new);
            }


        }
        objLogger.debug("fetchSampleInfo() end.");

    }


    /**
     * Scans the first array from index 1 (the do-while skips index 0) for the label
     * FeatureExtractor_Barcode and takes the second array's value at that index; callers pass the
     * header names, then the values. A missing label runs past the end of the array and throws.
     * The value must start with 1 or 2, and its second character is one digit giving the AMAD ID
     * length. For example, "2412345..." gives length 4 and ID "1234", stored left-padded as
     * "001234".
     */
    private void readBarcode(String[] sampleTypes, String[] sampleNames) throws CGHException {
        int i = 0;
        do {
            i++;
        } while (!sampleTypes[i].equals("FeatureExtractor_Barcode"));
        String fextVersion = sampleNames[i];

        if (fextVersion == null) {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);
        }
        if (fextVersion.charAt(0) != '2' && fextVersion.charAt(0) != '1') {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);
        }
        barCode = fextVersion;

        int amadid_length = Integer.parseInt(fextVersion.substring(1, 2));
        amadid = fextVersion.substring(2, 2 + amadid_length);
        while (amadid.length() < 6) {
            amadid = '0' + amadid;
        }
    }

    /**
     * Reads the next line from the file and from the inputBuffer.
     *
     * @return The next line from the file, can be EMPTY
     * @throws CGHException when reading exception occurs
     */
    private String getNextLine() throws CGHException {
        // Accumulates bytes into a string until a newline, then steps past it; the newline is not
        // included, but a preceding carriage return is. Each byte is widened to one char, so only
        // single-byte ASCII text keeps its characters. nextByte refills the buffer when a chunk
        // runs out, so a line may span two chunks.
        String line = "";
        byte character = nextByte();
        while (!(character == '\n') || bufferIndex >= bytesRead) {
            line += (char) character;
            bufferIndex++;
            character = nextByte();
        }
        //one extra increment for skipping the token separator
        bufferIndex++;
        return line;
    }


    /**
     * Retrieves the tokens of the next data line.
     *
     * @throws CGHException
     */
    private String[] getNextLineTokens() throws CGHException {
        // Parses one data line in a single pass, keeping only the fields whose positions are in
        // columnsToRead and returning them in that order, or null at end of input. Lines whose
        // first field is not "Data" (case ignored) are skipped by recursing onto the next line. A
        // kept field starts as " " and is trimmed when longer than one character, so an empty
        // field stays " ", and fields the line lacks are " " too.
        byte character = nextByte();

        boolean isFirstColumn = true;
        String firstColStr = "";
        // At end of input: after the final read bytesRead is -1, so index 0 already satisfies this
        // test.
        if (bufferIndex >= bytesRead) {
            return null;
        }
        int currColumn = 0;
        int colIndex = 0;

        String[] tokensArray = new String[this.columnsToRead.length];
        boolean isTokenBeingProcessed = false;


        while (true) {
            // Columns are matched in sorted order, so only the next wanted position needs
            // checking.
            if (currColumn == columnsToRead[colIndex]) {
                isTokenBeingProcessed = true;
                tokensArray[colIndex] = " ";
            }
            while (!(character == '\t' || character == '\n' || bufferIndex >= bytesRead)) {
                if (isTokenBeingProcessed) {
                    tokensArray[colIndex] += (char) character;
                }
                //Only for first column/token check for "Data". If not found then skip line and read next.
                if (isFirstColumn) {
                    firstColStr += (char) character;
                }
                bufferIndex++;
                character = nextByte();
            }

            //Lines whose first token is not "Data" are skipped.
            if (isFirstColumn) {
                isFirstColumn = false;
                // Skipped lines are echoed to standard output, and the recursive call continues
                // from the following line.
                if (!firstColStr.trim().equalsIgnoreCase("data")) {
                    System.out.println("Skip line: " + firstColStr);
                    if (character == '\n') {
                        bufferIndex++;
                    }
                    //Skipping next line.
                    while (!(character == '\n') && bufferIndex < bytesRead) {
                        bufferIndex++;
                        character = nextByte();
                    }
                    return getNextLineTokens();
                }
            }


            currColumn++;
            //Complete the current token
            if (isTokenBeingProcessed) {
                // A one-character token is the " " placeholder alone and is kept as is. A longer
                // one drops the placeholder by trimming, which also removes surrounding spaces and
                // a trailing carriage return.
                if (tokensArray[colIndex].length() > 1) {
                    tokensArray[colIndex] = tokensArray[colIndex].trim();
                }
                isTokenBeingProcessed = false;
                colIndex++;
                // Once every wanted column is filled, the rest of the line is skipped along with
                // its newline.
                if (colIndex == this.columnsToRead.length) {
                    //skipRemaining
                    while (!(character == '\n')
                            && bufferIndex < bytesRead) {
                        bufferIndex++;
                        character = nextByte();
                    }
                    //one extra increment for skipping the token separator
                    bufferIndex++;
                    return tokensArray;
                }
            }
            //Line Ended
            for (int i = colIndex; i < tokensArray.length; i++) {
                tokensArray[i] = " ";
            }
            if (character == '\n') {
                bufferIndex++;
                return tokensArray;
            }
            if (bufferIndex >= bytesRead) {
                //one extra increment for skipping the token separator
                bufferIndex++;
                return tokensArray;
            }
            bufferIndex++;
            character = nextByte();
        }
    }

    /**
     * Reads a chunk of the file using the FC.
     *
     * @throws CGHException
     */
    private void readNextChunk() throws CGHException {
        // The stream and channel are opened on the first call only, and the buffer size is set
        // from the file size cast to int. A missing file gives error 5155, and a read failure
        // gives 6016.
        if (fileInputStream == null) {
            try {
                fileInputStream = new FileInputStream(fileName);
                fileChannel = fileInputStream.getChannel();
            } catch (FileNotFoundException fnfe) {
                throw new CGHException(5155);
            }
            int fileSize = (int) (new File(fileName)).length();
            bytesTOBeread = ((fileSize < chunkSize) ? fileSize : chunkSize);
        }
        try {
            objLogger.debug("Reading next chunk of file: " + bytesTOBeread);
            ByteBuffer byteBufferTemp = byteBuffer;
            byteBuffer = ByteBuffer.allocate(bytesTOBeread);
            bytesRead = fileChannel.read(byteBuffer);
            // At end of file the read returns -1. The previous buffer is restored so nextByte can
            // still call get(0), while bytesRead of -1 tells getNextLineTokens that the data is
            // finished.
            if (bytesRead == -1) {
                //Revert to previous bytebuffer which is the last unprocessed buffer.
                byteBuffer = byteBufferTemp;
            }
        } catch (IOException ioe) {
            objLogger.fatal("Cannot read file.::" + ioe);
            throw new CGHException(6016, ioe);
        }
    }

    /**
     * Returns the byte at bufferIndex without advancing; callers move bufferIndex themselves. When
     * the index reaches bytesRead, the next chunk is loaded and the index restarts at 0.
     */
    private byte nextByte() throws CGHException {
        if (byteBuffer == null || bufferIndex == bytesRead) {
            readNextChunk();
            bufferIndex = 0;
        }
        return byteBuffer.get(bufferIndex);
    }

    /**
     * Allows retrieval of the AMAD ID extracted from the FE File.
     *
     * @return The AMAD ID extracted from the FE File.
     */
    public String getAmadid() {
        return amadid;
    }

    /**
     * Allows retrieval of the Bar Code extracted from the FE File.
     *
     * @return The Bar Code extracted from the FE File.
     */
    public String getBarCode() {
        return barCode;
    }

    /**
     * Allows retrieval of the SampleInfo extracted from the FE File.
     */
    public HashMap getSampleInfo() {
        // Null until fetchSampleInfo first runs.
        return sampleInfo;
    }

    /**
     * At -1, sample-info r and g prefixes are exchanged, written column names go through the flip
     * map and LogRatio is negated. Values other than 1 still consult the flip map in
     * swapIfFlipped. Must be set before openFile.
     */
    public void setPolarity(int polarity) {
        this.polarity = polarity;
    }


    public ArrayList<Integer> getSpikinFeatures() {
        return spikinFeatures;
    }

    /**
     * writeFiles sets this from the per-design cache before the spike-in rows are laid out.
     */
    public void setSpikinFeatures(ArrayList<Integer> spikinFeatures) {
        this.spikinFeatures = spikinFeatures;
    }
}
