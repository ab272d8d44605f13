/*
 * Imports tab-separated FE text files into the application's per-chromosome microarray storage,
 * either as a separate process through main or when called from a workflow. For each file, main
 * sets the polarity and calls openFile, which parses the header into sample info and typed column
 * layouts. It then puts the design into the static design field and calls
 * readMicroArrayDataColumns, which reads every DATA line into a map keyed by feature number and
 * passes that map to writeFiles. writeFiles walks the design's chromosomes and takes each
 * feature's values out of the map. It writes LogRatio, LogRatioError, gProcessedSignal and
 * rProcessedSignal through the persistence layer, and the other columns as text rows in a temp
 * properties file. Parsing reads raw bytes from a FileChannel in chunks, with bufferIndex as the
 * shared cursor, and static per-design caches live until reSetData clears them.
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
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * One instance is used per file: the stream is opened only while fileInputStream is null, and the
 * cursor, column layout and sample info all describe that one file.
 */
public class FEImporter {
	/**
	 * main replaces this logger after configuring log4j, unless the work mode is 3.
	 */
	private static Logger objLogger = Logger.getLogger(FEImporter.class
			.getName());
	private String fileName;
	/**
	 * Largest number of bytes read per chunk, from the FE_CHUNK_SIZE property with a default of
	 * 50000000; a smaller file is read in a single chunk.
	 */
	private int chunkSize = CGHUtil.getProperty("FE_CHUNK_SIZE", 50000000);
	private FileInputStream fileInputStream;
	@SuppressWarnings("unused")
	private BufferedReader gprBufferReader;
	private int bufferIndex; // buffer Index used for cursor for parsing
	private int[] columnsToRead;// array of columns positions to read
	/**
	 * Each entry is a position in the token array returned by getNextLineTokens, that is, in the
	 * sorted columnsToRead, not a file column number; init fills one array per value type.
	 */
	private int[] stringColumns;
	private int[] integerColumns;
	private int[] floatColumns;
	private int[] booleanColumns;
	/**
	 * Column names from the FEATURES header, parallel to the position arrays above.
	 */
	private String[] stringColumnsNames;
	private String[] integerColumnsNames;
	private String[] floatColumnsNames;
	/**
	 * Per float column, the source and target types passed to CGHUtil.logifyValue; the source is
	 * always log10ratio, and a null target means the value is kept as parsed.
	 */
	private Util.DATATYPE floatClmSrcDataType[];
	private Util.DATATYPE floatClmTargetDataType[];
	private String[] booleanColumnsNames;
	/**
	 * Maps a header name to its MicroArraySampleInfo; fetchSampleInfo fills it, and init adds
	 * Author and ExtractionName.
	 */
	private HashMap sampleInfo;
	private String amadid;
	private String barCode;
	private int bytesRead;
	/**
	 * -1 marks a flipped array: LogRatio is negated and r/g prefixed names are swapped; 1 leaves
	 * names as they are.
	 */
	private int polarity;
	/**
	 * Column name to its flipped name, from MicroArray.getFlipColumnMap in main; swapIfFlipped
	 * consults it.
	 */
	private HashMap<String,String> swapMap ;
	private ArrayList<Integer> controlProbeFeatures = new ArrayList<Integer>();
	private AbstractPersistenceType persistenceType = null;
	private ByteBuffer byteBuffer;
	private FileChannel fileChannel;
	/**
	 * Chunk size chosen when the file is first opened and reused for every later chunk.
	 */
	private int bytesTOBeread = 0;
	/**
	 * When true, main returns or rethrows instead of calling System.exit, so the calling workflow
	 * keeps running.
	 */
	public static boolean isCallFromWorkflow = false;
	/**
	 * Shared by main, writeFiles and assignDataChrWise; it must be set (by main or setDesign)
	 * before readMicroArrayDataColumns runs.
	 */
	private static Design design = null;
	/**
	 * Control probe feature lists and per-chromosome feature lists cached by design id, so several
	 * files with the same design load them once.
	 */
	private static HashMap<String, ArrayList> controlProbMapPerDesign = new HashMap<String, ArrayList>();
	private static HashMap<String, HashMap> featureNumMapPerDesign = new HashMap<String, HashMap>();
	/**
	 * Requested column names in command-line order; this order sets the field order of the
	 * generated text rows.
	 */
	private static String[] columnNames;

	// Releasing all the objects
	public void freeResources() {

		// Only drops references so the parsed arrays can be collected; the stream itself is closed
		// in readMicroArrayDataColumns, and the instance cannot parse again afterwards.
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

	public static void setDesign(Design design) {

		// Lets a caller that does not go through main supply the design that writeFiles will use.
		FEImporter.design = design;
	}
	
	public static void reSetData() {
		
		// Clears all static state so the next run loads design data again; main calls this after
		// the file loop.
		design = null;
		controlProbMapPerDesign = new HashMap<String, ArrayList>();
		featureNumMapPerDesign = new HashMap<String, HashMap>();
		
	}

	/**
	 * Main Method used from UI to trigger Import ..
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
	
		// Properties must be loaded first, because the logger setup and chunk size read them.
		CGHUtil.loadCGHProperties("config" + File.separator
				+ "CGHAnalytics.properties");
		// The last argument is always the application type, not a column name.
		CGHUtil.setApplicationType(Integer.valueOf(args[args.length - 1]));
		AbstractPersistenceType persistenceType = AbstractPersistenceType
				.getInstance();
		if (persistenceType.isRDBMS())
			CGHMessages.loadResourceBundle();
		// Read the application mode passed on through the workspace
		WorkSpace workSpace = WorkSpace.getInstance();
		// Work mode 3 is treated as the background process; for any other mode log4j is configured
		// from the file named by LOGGER_CONFIG_FILE_FOR_BACKGROUND_PROCESS.
		if (!Integer.valueOf(3).equals(workSpace
				.get(CGHWorkspaceKeys.WORK_MODE))) {
			PropertyConfigurator.configure(CGHUtil
					.getProperty("LOGGER_CONFIG_FILE_FOR_BACKGROUND_PROCESS"));
			objLogger = Logger.getLogger(FEImporter.class.getName());
		}
		objLogger.debug("Starting FEImporter as process.");
		boolean isRDBMS = persistenceType.isRDBMS();

		boolean isBackgroundProcess = Integer.valueOf(3)
				.equals(workSpace.get(CGHWorkspaceKeys.WORK_MODE));
		// Workspace and data initialisation runs only for RDBMS persistence outside the background
		// mode.
		if (isRDBMS && !isBackgroundProcess)
			init(workSpace);
		int numberOfFiles = 0;
		try {
			// args[0] is the file count; a non-numeric count ends the run without importing
			// anything.
			numberOfFiles = Integer.parseInt(args[0]);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			if (isCallFromWorkflow)
				return;
			System.exit(0);
		}
		int cnt = 1;
		String[] fileNames = new String[numberOfFiles];
		int[] polarity = new int[numberOfFiles];
		String[] microArrayIds = new String[numberOfFiles];
		String[] designIds = new String[numberOfFiles];
		// Receiving the details of all the files to be imported (
		// file-name,polarity,microarrayid,designid)
		for (int i = 0; i < numberOfFiles; i++) {

			fileNames[i] = args[cnt++];
			polarity[i] = Integer.parseInt(args[cnt++]);
			microArrayIds[i] = args[cnt++];
			designIds[i] = args[cnt++];
		}
		// The column names sit between the per-file groups and the last argument. Example: args =
		// 1, a.txt, -1, M1, D1, FeatureNum, LogRatio, 2 leaves cnt at 5, so columnNames has 8 - 1
		// - 5 = 2 entries.
		columnNames = new String[args.length - 1 - cnt];

		for (int i = 0; i < columnNames.length; i++)
			columnNames[i] = args[cnt + i];

		// State for the dialog shown when a file fails with error 6026; value holds the chosen
		// button index.
		int value = -1;
		int doNotShow = 1;
		int doForAll = 0;
		String[] buttonLabels = { CGHMessages.getMessage(9000),
				CGHMessages.getMessage(9001),
				CGHMessages.getMessage(9002),
				CGHMessages.getMessage(9003) };
		String version = "6.7";
		// Name-flip map for version 6.7, passed to openFile as swapMap.
		HashMap columnMap = MicroArray.getFlipColumnMap(version);

		workSpace.set(CGHWorkspaceKeys.CURRENT_DATE, new Date(System.currentTimeMillis()));
		try {
			for (int j = 0; j < numberOfFiles; j++) {
				FEImporter feImporter = new FEImporter();
				String filename = fileNames[j];
					// When workspace entry 500035 is true and the call comes from a workflow, a
					// missing file is looked up again in its parent folder.
					Boolean newAssemblyPresent = (Boolean) workSpace
							.get(500035);
					if (newAssemblyPresent != null) {
						if (newAssemblyPresent && isCallFromWorkflow) {
							final File file = new File(filename);
							final String fileNameCopy = file.getName();
							if (!file.exists()) {
								objLogger.debug("file does not exist: "
										+ filename);
								final File parentFile = file.getParentFile();
								if (parentFile.exists()) {
									objLogger
											.debug("parent folder exist: "
													+ parentFile
															.getAbsolutePath());
									// A match must start with the part of the name before the
									// first underscore and end with its last 8 characters. For
									// example, S12_x_001.txt accepts any file starting with S12
									// and ending in _001.txt.
									final String postFixPart = fileNameCopy
											.substring(fileNameCopy.length() - 8,
													fileNameCopy.length());

									File[] matchingFiles = parentFile
											.listFiles(new FilenameFilter() {
												public boolean accept(File dir,
														String name) {
													boolean isDirectory = new File(
															name).isDirectory();
													if (isDirectory)
														return false;
													if (name.startsWith(fileNameCopy
															.substring(
																	0,
																	fileNameCopy
																			.indexOf("_")))
															&& name.endsWith(postFixPart)) {
														objLogger
																.debug("accept returned true for: "
																		+ name
																		+ " and dir is "
																		+ dir
																				.getName());
														return true;
													} else
														return false;
												}
											});
									objLogger.debug("fileNames length = "
											+ matchingFiles.length);
									// The name is replaced only on exactly one match; with none or
									// several the original name is kept and opening it fails
									// later.
									if (matchingFiles.length == 1) {

										filename = matchingFiles[0].getAbsolutePath();
										objLogger
												.debug("Importing new fileName  = "
														+ filename);
									}
								}
							}
						}
					}
				
				CGHUtil.setProgressMessage(CGHMessages
						.getMessage(CYTOMessageKeys.IMPORTING_FE_FILE)
						+ new File(filename).getName(), 3);
				objLogger.debug("File to import = " + filename);
				// When a common files path is set, one trailing backslash and then one trailing
				// slash are removed. The parent folder plus FE_Common_Extracts.zip is shown as a
				// hyperlink message, so /data/wf/run/ gives /data/wf/FE_Common_Extracts.zip.
				Object filePath = workSpace.get(CGHWorkspaceKeys.IMAGE_WF_COMMON_FILES_PATH);
				if (filePath != null) {
					String stringPath = (String) filePath;
					if (!stringPath.equals("null") && !stringPath.equals("")) {
						String userDefinedPath;
						if (stringPath.endsWith("\\"))
							userDefinedPath = stringPath.substring(0,
									stringPath.length() - 1);
						else
							userDefinedPath = stringPath;
						if (userDefinedPath.endsWith("/"))
							userDefinedPath = userDefinedPath.substring(0,
									userDefinedPath.length() - 1);

						File file = new File(userDefinedPath);
						userDefinedPath = file.getParentFile()
								.getAbsolutePath()
								+ File.separator + "FE_Common_Extracts.zip";
						Object isIVFStr = workSpace
								.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);
						// The IVF flag only chooses which message text comes before the link.
						if (isIVFStr != null && (Boolean) isIVFStr) {

								CGHUtil.setProgressMessage(
										CGHMessages
												.getMessage(CYTOMessageKeys.SINGLE_CELL_FE_EXTRACTION_FILES_LOCATION),
										3);

								CGHUtil.setProgressMessage("hyperlink:"
										+ userDefinedPath,
										3);

							} else {

								CGHUtil.setProgressMessage(
										CGHMessages
												.getMessage(CYTOMessageKeys.FE_EXTRACTION_FILES_LOCATION),
										3);

								CGHUtil.setProgressMessage("hyperlink:"
										+ userDefinedPath,
										3);

							}
					}
				}
				// Polarity must be set before openFile, because fetchSampleInfo swaps r/g sample
				// info names according to it.
				feImporter.setPolarity(polarity[j]);
				try {
					// A header error is shown as a progress message and rethrown, which ends the
					// whole loop in the outer catch.
					feImporter.openFile(filename, columnNames, columnMap);
				} catch (CGHException exe) {
					CGHUtil.setProgressMessage(exe.getMessage(),
							3);
					throw exe;
				}
				objLogger.debug("Starting reading design object.");
				// With RDBMS the design comes from the workspace. Otherwise an empty Design is
				// built with just the id and version, or a DesignWrapper holding an SNPDesign with
				// id SNP#<designId> when checkForSNPDesign finds that folder.
				if (isRDBMS) {
					objLogger.warn("Finding design for " + designIds[j]);
					design = workSpace.getDesigns().getDesignById(designIds[j]);

				} else {
					if (!checkForSNPDesign(designIds[j])) {

						design = new Design();
						design.setId(designIds[j]);
						design.setCghVersion(version);
					} else {
						design = new DesignWrapper();
						design.setId(designIds[j]);
						design.setCghVersion(version);
						SNPDesign snpDesign = new SNPDesign();
						snpDesign.setId("SNP#" + designIds[j]);
						snpDesign.setCghVersion(version);
						((DesignWrapper) design).setSnpDesign(snpDesign);

					}

				}
				// A missing design throws, so the outer catch stops all remaining files.
				if (design == null) {
					objLogger
							.error("Design NOt found:" + designIds[j]);
					throw new CGHException();
				}
				objLogger.debug("Chromosomes loaded.");
				File createdFile = null;
				try {
					String createdPath = feImporter.readMicroArrayDataColumns(microArrayIds[j]);
					createdFile = new File(createdPath);
				} catch (CGHException cgh) {
					// Error 6026 comes from a null field in a data line. With several files and
					// the starting values doNotShow = 1 and doForAll = 0, no dialog appears, value
					// becomes 0 and the loop goes on to the next file; the dialog choices 2, 3 and
					// -1 stop the loop.
					if (cgh.getErrorCode() == 6026) {
						if (numberOfFiles > 1) {

							value = 0;

							if (doForAll == 0 && doNotShow == 0) {
								String[] tokens = { "Dummy" };
								String warningMessage = CGHMessages.getPattern(
										21382, tokens);
								Object messages[] = {
										warningMessage,
										CGHMessages
												.getMessage(21383) };
									if(!CGHUtil.isWorkflowMode())
										value = CGHJOptionPane
											.showOptionDialog(
													CGHUIManager
															.getParentComponent(),
													messages,
													CGHMessages.getErrorMessage(5157),
													2,
													3,
													null, buttonLabels,
													buttonLabels[2]);
							} else if (doForAll != 0)
								value = 2;
							else
								value = 0;
							if (value == 2 || value == 3) {
								break;
							} else if (value == 1) {
								doNotShow = 1;
								continue;
							} else if (value == 0)
								continue;
							else if (value == -1) {
								break;
							}
						} else {
							int noSnpMessageId = 21384;
						}
					} else {
						// Any other import error ends the run: a return in workflow mode,
						// otherwise a process exit.
						if (isCallFromWorkflow)
							return;
						System.exit(0);// If command line is running only once
										// then we
						// need to call system exit.
					}
				}
				// The folder returned by readMicroArrayDataColumns is renamed to a sibling named
				// by the passed microarray id, after deleting any existing folder of that name.
				// Without RDBMS the folder was created under a fresh unique id, so this step moves
				// it under the requested id.
				String absolutePath = createdFile.getAbsolutePath();
				File directory = new File(absolutePath.substring(0,
						absolutePath
								.lastIndexOf(System.getProperty("file.separator")) + 1)
						+ microArrayIds[j]);
				if (directory.exists())
					SerializationUtil.deleteDir(directory);
				String fileName = createdFile.getName();
				createdFile.renameTo(directory);
				// The SNP data folder, SNP# plus the created folder's name, gets the same rename
				// to SNP#<microarray id>.
				File snpFile = new File(absolutePath.substring(0,absolutePath.lastIndexOf(System.getProperty("file.separator")) + 1) + "SNP#" + fileName);
				if (snpFile.exists()) {
					File snpFilePathWithNewName = new File(
							absolutePath.substring(
									0,
									absolutePath
											.lastIndexOf(System
													.getProperty("file.separator")) + 1)
									+ "SNP#" + microArrayIds[j]);
					if (snpFilePathWithNewName.exists())
						SerializationUtil.deleteDir(snpFilePathWithNewName);
					snpFile.renameTo(snpFilePathWithNewName);
				}
				// For a microarray known to the workspace, the import-complete flag is persisted
				// and a sample log entry is added.
				MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayIds[j]);
				if(microArray != null){
					microArray.setImportComplete(true);
					PersistenceManager.getReference().setValue("MicroArray", microArray.getId(), "CGH", microArray, null);
					CGHUtil.addSampleLogEntry(
							 new SampleLog(microArray.getName(), CGHMessages.getMessage(30980), Calendar
								.getInstance(Locale.ENGLISH).getTime(),
								 CGHUtil.getCurrentUser(), 0));
				}
				objLogger.debug("array is imported: " + microArrayIds[j]);
			}
		} catch (Exception exception) {
			// From a workflow the exception is rethrown; otherwise it is logged and the process
			// exits below.
			objLogger.fatal(new CGHException(0, exception)
					.toString());
			if (isCallFromWorkflow)
				throw exception;
		}
		reSetData();
		if (isCallFromWorkflow) {
			return;
		}
		System.exit(0);
	}

	/**
	 * Derives the SNP folder from the design's binary file path, using "/" as separator. For
	 * .../designs/D1/x the design folder is .../designs/D1 and the SNP folder is
	 * .../designs/SNP#D1. The method returns true only if that folder exists and holds
	 * ChrStartRow.
	 */
	private static boolean checkForSNPDesign(String designId) {

		String fileName = SerializationUtil.getBinaryFileName(0, designId, null);
		String designFilePath = fileName.substring(0,
				fileName.lastIndexOf("/"));
		objLogger.debug("designFolderPath: " + designFilePath);
		// The SNP design folder sits beside the design folder as SNP#<designId>
		String snpDesignFilePath = designFilePath.substring(0,
				designFilePath.lastIndexOf("/") + 1)
				+ "SNP#" + designId;
		objLogger.debug("snpDesignFolderPath: " + snpDesignFilePath);
		File snpFile = new File(snpDesignFilePath);
		if (!snpFile.exists() || !snpFile.isDirectory()) {

			return false;
		} else { // Check if the SNPfolder has a file in it as well
			if (new File(snpFile, "ChrStartRow").exists()) {

				objLogger.debug("snpDesignFolder found");
				return true;
			} else {

				return false;

			}
		}

	}

	/**
	 * Must be called prior to loading design data, certain configuration files
	 * must be initiated through this method
	 * 
	 * @param workSpace
	 *            - The workspace to be used
	 * @throws Exception
	 */
	private static void init(WorkSpace workSpace) throws Exception {

		UserSettings.loadUserSettings();

		CGHUIManager.initWorkSpace(workSpace);

		CommandManager cmdManager = new CommandManager();
		// A failed INITIALIZE_DATA command ends the process, even in workflow mode.
		if (!cmdManager.execute(CGHUtil.getCommand("INITIALIZE_DATA"))) {
			System.exit(0);
		}
		objLogger.debug("loadDataConfig() ended");

	}

	public void setControlProbesFeatures(ArrayList<Integer> controlProbeFeatures) {
		// A null list becomes empty, so size() and iteration in writeFiles work for designs
		// without control probes.
		if (controlProbeFeatures != null) {
			this.controlProbeFeatures = controlProbeFeatures;
		} else
			this.controlProbeFeatures = new ArrayList<Integer>();
	}

	/**
	 * Needs openFile to have run: the cursor must already be past the header and the column
	 * position arrays must be filled. Each DATA line becomes an Object[] of String[], int[],
	 * float[] and BitSet in typed-column order. The map of these arrays is written under a binary
	 * folder, and the absolute path of that folder is returned.
	 */
	@SuppressWarnings("unchecked")
	public String readMicroArrayDataColumns(String microArrayID) throws Exception {

		String dataLine[];
		HashMap featureValueMap = new HashMap();
		dataLine = getNextLineTokens();

		while (dataLine != null) {
			String[] stringValue = new String[stringColumns.length];
			int[] integerValue = new int[integerColumns.length];
			float[] floatValue = new float[floatColumns.length];
			BitSet booleanValue = new BitSet(booleanColumns.length);
			try {

				// A null field throws the NullPointerException below, which becomes error 6026.
				// main treats 6026 as a per-file failure.
				for (int counter = 0; counter < stringValue.length; counter++) {
					stringValue[counter] = dataLine[stringColumns[counter]];
				}

				// A field that is not an integer becomes 0. For example, a missing field comes
				// back from getNextLineTokens as " ", which fails parseInt.
				for (int counter = 0; counter < integerValue.length; counter++) {
					try {
						integerValue[counter] = Integer
								.parseInt(dataLine[integerColumns[counter]]);
					} catch (NumberFormatException nfe) {
						integerValue[counter] = 0;
					}
				}

				// A parsed float is converted only when both types are set for its column;
				// unparsable text, including " ", becomes NaN.
				for (int counter = 0; counter < floatValue.length; counter++) {
					try {

						floatValue[counter] = Float
								.parseFloat(dataLine[floatColumns[counter]]);
						if (floatClmTargetDataType[counter] != null && floatClmSrcDataType[counter] != null) {

							floatValue[counter] = CGHUtil.logifyValue(floatValue[counter], floatClmSrcDataType[counter], floatClmTargetDataType[counter]);

						}
					} catch (NumberFormatException nfe) {

						floatValue[counter] = Float.NaN;
					}
				}
				// Only 1, yes or true (the last two ignoring case) set the bit; any other text
				// leaves it clear.
				for (int counter = 0; counter < booleanColumns.length; counter++) {
					if (dataLine[booleanColumns[counter]] != null
							&& (dataLine[booleanColumns[counter]].equals("1")
									|| dataLine[booleanColumns[counter]]
											.equalsIgnoreCase("yes") || dataLine[booleanColumns[counter]]
									.equalsIgnoreCase("true"))) {
						booleanValue.set(counter);

					}
				}
			} catch (NullPointerException npe) {
				objLogger.debug(new CGHException(1000,
						npe).toString());
				throw new CGHException(6026);
			}

			try {

				// The key is the leftmost requested column in file order, which must be an
				// integer. A later line with the same number replaces the earlier entry, and a
				// non-numeric key is reported on the console and dropped.
				featureValueMap.put(Integer.valueOf(dataLine[0]), new Object[] { stringValue, integerValue, floatValue, booleanValue});

			} catch (NumberFormatException ex) {

				System.out.println("FNo = " + dataLine[0] + " not found in FE file " + fileName);
			}

			dataLine = getNextLineTokens();
		}
		// The file is fully read at this point, so the buffer is released and the stream closed.
		byteBuffer = null;
		fileChannel = null;
		if (this.fileInputStream != null)
			this.fileInputStream.close();
		if (this.gprBufferReader != null)
			this.gprBufferReader.close();

		System.gc();

		String fPath = null;

		// Without RDBMS the passed id is replaced by a new unique id; main renames the resulting
		// folder back to the passed id.
		if (!AbstractPersistenceType.getInstance().isRDBMS())
			microArrayID = CGHUtil.getUniqueId(new MicroArray());

		String binaryFileName = SerializationUtil.getBinaryFileName(1, microArrayID, "");

		fPath = binaryFileName.substring(0, binaryFileName.lastIndexOf("/"));
		File file = new File(fPath);
		if (!file.exists())
			file.mkdirs();

		// writeFiles removes entries from featureValueMap as it assigns them, so the map cannot be
		// reused afterwards.
		writeFiles(microArrayID, featureValueMap);
		featureValueMap = null;

		System.gc();
		return file.getAbsolutePath();
	}

	@SuppressWarnings("unchecked")
	public void writeFiles(String microArrayID,
			HashMap<Integer, Object[]> featureValueMap) throws CGHException,
			IncompleteImportException {

		// The DerivativeOfLogRatioSD sample value is copied to the dlrsd column only for ids
		// without the SNP# prefix; any failure is logged at debug level and the import goes on.
		this.persistenceType = AbstractPersistenceType.getInstance();
		try{
			if(getSampleInfo()!=null){
				if(getSampleInfo().size() > 0) {
					if ((microArrayID != null) && !microArrayID.startsWith("SNP#")){
						MicroArraySampleInfo sampleInfo = (MicroArraySampleInfo) getSampleInfo().get("DerivativeOfLogRatioSD");
						if (sampleInfo != null) {
							NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_microarray set " +
							"dlrsd = ? where id = ?", sampleInfo.value, microArrayID);
						}
					}
				}	
			}
		}catch (Exception ee) {
			objLogger.debug("DLRSD value not found in sample info map");
		}
		this.persistenceType.writeSampleInfoData(microArrayID,
				getSampleInfo(), "SAMPLEINFO");
		String[][][] stringValue2 = null;
		int[][][] integerValue2 = null;
		float[][][] floatValue2 = null;
		BitSet[][] booleanValue = null;
		// Values used for a design feature that the file does not contain: " " for text, 0 for
		// numbers and an empty BitSet.
		Object[] defaultObject = new Object[4];
		defaultObject[0] = new String[stringColumns.length];

		for (int counter = 0; counter < stringColumns.length; counter++)
			((String[]) defaultObject[0])[counter] = " ";

		defaultObject[1] = new int[integerColumns.length];
		defaultObject[2] = new float[floatColumns.length];
		defaultObject[3] = new BitSet(booleanColumns.length);

		// Shared by the chromosome pass and the control probe pass, so a feature already taken
		// from featureValueMap can still supply its values when it appears again.
		HashMap<Integer, Object[]> previousUsedFeatureValueMap = new HashMap<Integer, Object[]>();

		this.assignDataChrWise(design, microArrayID, featureValueMap,
				defaultObject, previousUsedFeatureValueMap);
		stringValue2 = new String[stringColumns.length][1][];
		integerValue2 = new int[integerColumns.length][1][];
		floatValue2 = new float[floatColumns.length][1][];
		booleanValue = new BitSet[1][];
		objLogger.debug("ControlProbes features loaded.");
		// The control probe list is loaded from the design once per design id and then served from
		// the static cache.
		ArrayList list = controlProbMapPerDesign.get(design.getId());
				if(list==null){
					list = design.getControlProbeFeatures();
					controlProbMapPerDesign.put(design.getId(), list);
				}
				this.setControlProbesFeatures(list);
				int size = controlProbeFeatures.size();
				for (int counter = 0; counter < stringColumns.length; counter++)
					if (stringValue2[counter][0] == null)
						stringValue2[counter][0] = new String[size];

				for (int counter = 0; counter < integerColumns.length; counter++)
					if (integerValue2[counter][0] == null)
						integerValue2[counter][0] = new int[size];

				for (int counter = 0; counter < floatColumns.length; counter++)
					if (floatValue2[counter][0] == null)
						floatValue2[counter][0] = new float[size];

				booleanValue[0] = new BitSet[size];
			
				// Because the chromosome name is ControlProbes, this call only fills the local
				// arrays and moves the probes' entries from featureValueMap into
				// previousUsedFeatureValueMap; it writes nothing.
				this.assignColumnValuesForChr(microArrayID, 0, "ControlProbes",
						controlProbeFeatures, featureValueMap,
						previousUsedFeatureValueMap, stringValue2,
						integerValue2, floatValue2, booleanValue,
						defaultObject);

			floatValue2 = null;
			stringValue2 = null;
			integerValue2 = null;
			booleanValue = null;
			System.gc();
			// The SNP pass writes under SNP#<id> with its own empty previous-used map. It sees
			// only features still left in featureValueMap, and any other feature falls back to
			// defaultObject.
			if (design instanceof DesignWrapper) {
				objLogger.debug("Writing SNP Data");
				SNPDesign snpDesign = ((DesignWrapper) design).getSnpDesign();
				HashMap<Integer, Object[]> previousUsedFeatureValueMap1 = new HashMap<Integer, Object[]>();
				this.assignDataChrWise(snpDesign, "SNP#" + microArrayID, featureValueMap,
						defaultObject, previousUsedFeatureValueMap1);

			} else
				objLogger.debug("Design is not SNP");
			
		

	}

	/**
	 * Arrays are laid out as [typed column][chromosome][feature]. Feature lists per chromosome
	 * come from the static cache, or from the design on first use, and the work is done on the
	 * result of CGHUtil.deepCopy of that cached map.
	 */
	@SuppressWarnings("unchecked")
	private void assignDataChrWise(Design design, String microArrayID,
			HashMap<Integer, Object[]> featureValueMap,
			Object[] defaultObject,
			HashMap<Integer, Object[]> previousUsedFeatureValueMap)
			throws CGHException, IncompleteImportException {

		String[][][] stringValue2 = null;
		int[][][] integerValue2 = null;
		float[][][] floatValue2 = null;
		BitSet[][] booleanValue = null;

		String[] chrName = design.getChrNames();
		objLogger.debug("CHR NAME LENGHT:"+chrName.length + " For design:" + design.getId());
		stringValue2 = new String[stringColumns.length][chrName.length][];
		integerValue2 = new int[integerColumns.length][chrName.length][];
		floatValue2 = new float[floatColumns.length][chrName.length][];
		booleanValue = new BitSet[chrName.length][];

		HashMap columnClmIndexMap = new HashMap();
		HashMap unReplicatedFeatureNo = featureNumMapPerDesign
				.get(design.getId());
		if (unReplicatedFeatureNo == null) {
			unReplicatedFeatureNo = new HashMap();
			for (int j = 0; j < chrName.length; j++) {
				// Get the list of features for the input chromosome no.

				ArrayList chrFeaturesList = design
						.getUnReplicatedUnExpandedFeatureNo(chrName[j]);
				unReplicatedFeatureNo.put(chrName[j], chrFeaturesList);
			}
			featureNumMapPerDesign.put(design.getId(), unReplicatedFeatureNo);
		}
		unReplicatedFeatureNo = (HashMap) CGHUtil.deepCopy(unReplicatedFeatureNo);

		inintializePlaceHoldersForEachColPerChr(unReplicatedFeatureNo,
				columnClmIndexMap, stringValue2, integerValue2, floatValue2,
				booleanValue, chrName);

		for (int j = 0; j < chrName.length; j++) {
			ArrayList chrFeaturesList = (ArrayList) unReplicatedFeatureNo
					.get(chrName[j]);
			// A chromosome without a feature list is skipped.
			if (chrFeaturesList == null) {
				continue;
			}

			this.assignColumnValuesForChr(microArrayID, j, chrName[j],
					chrFeaturesList, featureValueMap,
					previousUsedFeatureValueMap, stringValue2, integerValue2,
					floatValue2, booleanValue, defaultObject);
		}

		// Assign Control probes features per chr as if other chr.
		if (design instanceof SNPDesign) {
			// For an SNPDesign the control probes go in slot 1 of two-slot arrays; slot 0 stays
			// unallocated because only slot 1 is passed on.
			stringValue2 = new String[stringColumns.length][2][];
			integerValue2 = new int[integerColumns.length][2][];
			floatValue2 = new float[floatColumns.length][2][];
			booleanValue = new BitSet[2][];
			objLogger.debug("ControlProbes features loaded.");
			ArrayList list = controlProbMapPerDesign.get(design.getId());
			if(list==null){
				list = design.getControlProbeFeatures();
				controlProbMapPerDesign.put(design.getId(), list);
			}
			if (list != null) {
				int size = list.size();

				for (int counter = 0; counter < stringColumns.length; counter++)
					if (stringValue2[counter][1] == null)
						stringValue2[counter][1] = new String[size];

				for (int counter = 0; counter < integerColumns.length; counter++)
					if (integerValue2[counter][1] == null)
						integerValue2[counter][1] = new int[size];

				for (int counter = 0; counter < floatColumns.length; counter++)
					if (floatValue2[counter][1] == null)
						floatValue2[counter][1] = new float[size];

				booleanValue[1] = new BitSet[size];
				

				this.assignColumnValuesForChr(microArrayID, 1, "ControlProbes",
						list, featureValueMap, previousUsedFeatureValueMap,
						stringValue2, integerValue2, floatValue2, booleanValue,
						defaultObject);
			}
		}
		// Maps each boolean column name to its typed-column index; under polarity -1 the key is
		// the flipped name from swapMap, while the index is still looked up by the original name.
		if (booleanColumnsNames != null && booleanColumnsNames.length > 0) {
			HashMap columnNameToClmIndex = new HashMap();
			for (int k = 0; k < booleanColumnsNames.length; k++) {
				String clmName = booleanColumnsNames[k];
				if (this.polarity == -1)
					clmName = swapIfFlipped(booleanColumnsNames[k]);
				columnNameToClmIndex.put(clmName, (Integer) columnClmIndexMap.get(booleanColumnsNames[k]));
			}
			objLogger.debug("Writing Boolean columns Name index Map");
		}

		stringValue2 = null;
		integerValue2 = null;
		floatValue2 = null;
		booleanValue = null;
		System.gc();

	}

	/**
	 * Fills slot chrNameIndex of the arrays in the order of the feature list. For the list [5, 7,
	 * 5] with only 5 in the file, the first 5 is removed from featureValueMap and remembered.
	 * Feature 7 gets defaultObject, and the second 5 is served from previousUsedFeatureValueMap.
	 */
	private void assignColumnValuesForChr(String microArrayID,
			int chrNameIndex, String chrName, ArrayList chrFeaturesList,
			HashMap<Integer, Object[]> featureValueMap,
			HashMap<Integer, Object[]> previousUsedFeatureValueMap,
			String[][][] stringValue2, int[][][] integerValue2,
			float[][][] floatValue2, BitSet[][] booleanValue,
			Object[] defaultObject) {
		for (int counter = 0; counter < chrFeaturesList.size(); counter++) {
			Object[] objectValue = null;
			Integer featureNo = (Integer) chrFeaturesList.get(counter);
			objectValue = featureValueMap.remove(featureNo);
			if (objectValue == null) {
				objectValue = previousUsedFeatureValueMap
						.get(featureNo);
				if (objectValue == null) {
					objectValue = defaultObject;

				}
			} else
				previousUsedFeatureValueMap.put(featureNo, objectValue);

			String[] tempStringValues = (String[]) objectValue[0];
			for (int j = 0; j < tempStringValues.length; j++) {
				stringValue2[j][chrNameIndex][counter] = tempStringValues[j];
			}
			int[] tempIntValues = (int[]) objectValue[1];
			for (int j = 0; j < tempIntValues.length; j++) {
				integerValue2[j][chrNameIndex][counter] = tempIntValues[j];
			}
			float[] tempFloatValues = (float[]) objectValue[2];
			for (int j = 0; j < tempFloatValues.length; j++) {

				// Under polarity -1, LogRatio is stored negated, so 0.3 becomes -0.3 and NaN stays
				// NaN.
				if ("LogRatio".equals(floatColumnsNames[j])
						&& this.polarity == -1) {

					floatValue2[j][chrNameIndex][counter] = -tempFloatValues[j];

				} else
					floatValue2[j][chrNameIndex][counter] = tempFloatValues[j];
			}

			BitSet tempBooleanValues = (BitSet) objectValue[3];

			// The BitSet is stored by reference, so all features that use defaultObject share one
			// BitSet instance.
			booleanValue[chrNameIndex][counter] = tempBooleanValues;

		}

		// Writing happens only for real chromosomes; ControlProbes calls end after filling the
		// arrays.
		if (!chrName.equals("ControlProbes")) {
			for (int i = 0; i < floatValue2.length; i++) {
				String columnName = floatColumnsNames[i];
				if (columnName.equals("LogRatio")
						|| columnName.equals("LogRatioError")
						|| columnName.equals("gProcessedSignal")
						|| columnName.equals("rProcessedSignal")) {
					// These four float columns go to the persistence layer one chromosome at a
					// time, under swapped names when polarity is -1.
					writeFEChrColumnData(microArrayID, columnName, false,
							chrName, floatValue2[i][chrNameIndex]);
					
					}

			}


			// The other requested columns become tab-separated text rows, one per feature; a null
			// result is written as an empty line.
			StringBuilder clmIndexBuilder = generateChromosomeWiseData(columnNames,integerColumnsNames,stringColumnsNames,floatColumnsNames,booleanColumnsNames, chrNameIndex, chrFeaturesList.size(), integerValue2, stringValue2, floatValue2, booleanValue);
			if(clmIndexBuilder == null){
				clmIndexBuilder = new StringBuilder("");
			}
			File dir = new File("temp");
			if (!dir.exists()) {
					dir.mkdirs();
			}
			// The file lives under temp in the working directory and is opened in append mode.
			// Each chromosome adds one block ending in a newline, and runs with the same id keep
			// adding to it.
			File file = new File("temp"+File.separator+microArrayID+".properties");
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
				if (!file.exists()) {
					file.createNewFile();
				}
				writer.write(clmIndexBuilder.toString()+"\n");
				writer.flush();
				writer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					PersistenceManager.getReference().delete("MicroArray", microArrayID);
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Allocates the slot for each chromosome, sized by its feature count, and records each column
	 * name's index within its value type in columnClmIndexMap. Every chromosome must have a
	 * feature list here, since size() is called on each one.
	 */
	private void inintializePlaceHoldersForEachColPerChr(
			HashMap unReplicatedFeatureNo,
			HashMap<String, Integer> columnClmIndexMap,
			String[][][] stringValue, int[][][] integerValue,
			float[][][] floatValue, BitSet[][] booleanValue, String[] chrName) {

		for (int chrIndex = 0; chrIndex < chrName.length; chrIndex++) {

			ArrayList chrFeaturesList = (ArrayList) unReplicatedFeatureNo
					.get(chrName[chrIndex]);

			int size = chrFeaturesList.size();
			for (int counter = 0; counter < stringColumns.length; counter++) {
				if (stringValue[counter][chrIndex] == null) {
					stringValue[counter][chrIndex] = new String[size];
					columnClmIndexMap.put(stringColumnsNames[counter], counter);
				}
			}

			for (int counter = 0; counter < integerColumns.length; counter++) {
				if (integerValue[counter][chrIndex] == null) {
					integerValue[counter][chrIndex] = new int[size];
					columnClmIndexMap.put(integerColumnsNames[counter], counter);
				}
			}

			for (int counter = 0; counter < floatColumns.length; counter++) {
				if (floatValue[counter][chrIndex] == null) {
					floatValue[counter][chrIndex] = new float[size];
					columnClmIndexMap.put(floatColumnsNames[counter], counter);
				}
			}
			for (int counter = 0; counter < booleanColumns.length; counter++) {
				columnClmIndexMap.put(booleanColumnsNames[counter], counter);
			}

			booleanValue[chrIndex] = new BitSet[size];

		}
	}

	/**
	 * Returns the clmName unchanged for polarity 1 or when swapMap has no entry for it. For
	 * example, a swapMap entry rProcessedSignal to gProcessedSignal renames that column under -1.
	 */
	private String swapIfFlipped(String clmName) {

		if (this.polarity == 1)
			return clmName;
		else {
			if (swapMap != null) {
				String flippedValue = swapMap.get(clmName);
				if (flippedValue != null)
					clmName = flippedValue;
			}
		}

		return clmName;
	}

	/**
	 * The method for writing the numerical and text data as per chromosome
	 * wise.
	 * 
	 * @param clmName
	 *            ->The column where the data needs to be written.
	 * @param isLocation
	 *            ->A flag to check if the location needs to be written.
	 * @param chrName
	 *            ->The name of the chromosome whose data needs to be loaded.
	 * @param object
	 *            ->The data to loaded.
	 */

	public void writeFEChrColumnData(String microArrayId, String clmName,
			boolean isLocation, String chrName, Object object) {

		// Flipped arrays are written under the swapped column name, so red and green data exchange
		// places in storage.
		if (this.polarity == -1)
			clmName = swapIfFlipped(clmName);
		try {

			this.persistenceType.writeColumnDataForChr(microArrayId, clmName,
					isLocation, chrName, object);
		} catch (CGHException cghe) {
			objLogger
					.error("Error while writing column data: "
							+ cghe.getMessage());
			cghe.printStackTrace();
			// Wrapped in an unchecked exception because assignColumnValuesForChr declares no
			// checked exceptions; it ends the import of this file.
			throw new IllegalStateException(cghe);
		}
	}

	/**
	 * setPolarity must come first, since init reads sample info names whose r/g prefixes depend on
	 * polarity; returns true or throws CGHException.
	 */
	public boolean openFile(String fileName,
			String[] requiredColumns, HashMap<String,String> swapMap) throws CGHException {
		this.fileName = fileName;
		this.swapMap = swapMap;
		return init(requiredColumns);
	}

    /**
     * Reads only the header's sample info: type, name and value lines, one skipped line, then the
     * STATS type, name and value lines. It does not set up columnsToRead, and any failure becomes
     * error 30842.
     */
    public boolean openFileHalfImport(String fileName) throws CGHException {
        try {
            this.fileName = fileName;


            objLogger.debug("openFileHalfImport() started.");

            String typeLine = getNextLine(); //type values
            String nameLine = getNextLine(); //name columns
            String valueLine = getNextLine(); //values
            getNextLine();
            String statsTypeLine = getNextLine(); //STATS type values
            String statsNameLine = getNextLine(); //STATS name columns
            String statsValueLine = getNextLine(); //STATS values

            String[] typeTokens = typeLine.split("\t");
            String[] nameTokens = nameLine.split("\t");

            // String.replace does not re-scan its own output, so the loop runs until no pair is
            // left: three tabs become tab, space, tab, tab after one pass and need a second pass.
            // split drops empty fields, so this keeps the values aligned with the names.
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


	private boolean init(String[] requiredColumns) throws CGHException {
		objLogger.debug("init() started.");
		String[] tokens1;
		String[] tokens2;
		String[] tokens3;
		String[] tokens4;
		String[] tokens5;
		String[] tokens6;

		String line1 = this.getNextLine();

		String line2 = this.getNextLine();
		String line3 = this.getNextLine();
		@SuppressWarnings("unused")
		String line4 = this.getNextLine();
		String line5 = this.getNextLine();
		String line6 = this.getNextLine();
		String line7 = this.getNextLine();
		@SuppressWarnings("unused")
		String line8 = this.getNextLine();
		String line9 = this.getNextLine();
		String line10 = this.getNextLine();

		objLogger.debug("Header lines read.");

		// A file whose tenth line is not a FEATURES header starting with FeatureNum, or with
		// ProbeUID then FeatureNum, is rejected with 5154.
		if (!line10.startsWith("FEATURES\tFeatureNum\t") && !line10.startsWith("FEATURES\tProbeUID\tFeatureNum\t"))
			throw new CGHException(5154);
		try {
			// code to calculate the columns to read.
			columnsToRead = new int[requiredColumns.length];
			for (int i = 0; i < columnsToRead.length; i++)
				columnsToRead[i] = -1;
			String[] originalColumns = line10.split("\t");

			for (int i = 0; i < requiredColumns.length; i++) {
				for (int j = 0; j < originalColumns.length; j++) {
					if (requiredColumns[i].equals(originalColumns[j])) {
						columnsToRead[i] = j;
						break;
					}
				}
			}
			// Only the first LogRatio entry is checked: when it was requested but is missing, the
			// import fails with 5146. A request without LogRatio skips the check.
			for (int k = 0; k < columnsToRead.length; k++)
				if (requiredColumns[k].equals("LogRatio"))
					if (columnsToRead[k] == -1) {
						throw new CGHException(5146);
					} else {
						break;
					}
			// After sorting, any required column not found in the header (-1) comes first.
			// Indexing the column types with -1 throws below, and the catch turns that into error
			// 30842. In this way a missing column fails the import.
			Arrays.sort(columnsToRead);
			objLogger.debug("LogRatio column is present in file.");
			// Sorting puts the selected columns in file order, so the typed position arrays built
			// below index dataLine in that same order, not in request order.
			tokens1 = line1.split("\t");
			tokens2 = line2.split("\t");
			while (line3.indexOf("\t\t") != -1)
				line3 = line3.replace("\t\t", "\t \t");
			if (line3.indexOf("\t\n") != -1)
				line3 = line3.replace("\t\n", "\t \n");
			// split drops a trailing empty field, so a final tab gets a space added to keep the
			// value count equal to the name count.
			if (line3.endsWith("\t"))
				line3 += " \t";
			tokens3 = line3.split("\t");
			readBarcode(tokens2, tokens3);
			objLogger.debug("Barcode read.");
			fetchSampleInfo(tokens1, tokens2, tokens3, false);

			// study name is extraction name
			File file = new File(fileName);
			// The extraction name is the file name without its last four characters, so S1_001.txt
			// gives S1_001.
			String studyName = file.getName().substring(0,
					file.getName().length() - 4);
			MicroArraySampleInfo sample2 = new MicroArraySampleInfo();
			sample2.name = "Author";

			// Author is the user name of the persistence layer's owner id, that is, whoever runs
			// the import.
			String personID = AbstractPersistenceType.getInstance()
					.getOwnerId();

			// Fetch user name of the person who imports the file
			sample2.value = AbstractPersistenceType.getInstance()
					.getUserNameForPersonId(personID);

			sample2.type = "text";
			sample2.isStat = false;
			getSampleInfo().put("Author", sample2);

			sample2 = new MicroArraySampleInfo();
			sample2.name = "ExtractionName";
			sample2.value = studyName;
			sample2.type = "text";
			sample2.isStat = false;
			getSampleInfo().put("ExtractionName", sample2);

			tokens4 = line5.split("\t");
			tokens5 = line6.split("\t");
			while (line7.indexOf("\t\t") != -1)
				line7 = line7.replace("\t\t", "\t \t");
			if (line7.indexOf("\t\n") != -1)
				line7 = line7.replace("\t\n", "\t \n");
			if (line7.endsWith("\t"))
				line7 += " \t";
			tokens6 = line7.split("\t");
			fetchSampleInfo(tokens4, tokens5, tokens6, true);
			objLogger.debug("SampleInfo created.");
			line5 = null;
			line6 = null;
			int floatcount = 0, booleanCount = 0, intCount = 0, stringCount = 0;
			tokens4 = line9.split("\t");
			int[] colStatus = new int[columnsToRead.length];
			for (int k = 0; k < colStatus.length; k++) {
				if (tokens4[columnsToRead[k]].equals("integer")) {
					intCount++;
					colStatus[k] = 0;
				} else if (tokens4[columnsToRead[k]].equals("text")) {
					stringCount++;
					colStatus[k] = 2;
				} else if (tokens4[columnsToRead[k]].equals("boolean")) {
					booleanCount++;
					colStatus[k] = 4;
				} else if (tokens4[columnsToRead[k]].equals("float")) {
					floatcount++;
					colStatus[k] = 1;
				}
			}

			this.stringColumns = new int[stringCount];
			this.integerColumns = new int[intCount];
			this.booleanColumns = new int[booleanCount];
			this.floatColumns = new int[floatcount];
			this.stringColumnsNames = new String[stringCount];
			this.integerColumnsNames = new String[intCount];
			this.booleanColumnsNames = new String[booleanCount];
			this.floatColumnsNames = new String[floatcount];

			int colCount = 0, intColCount = 0, booleanColCount = 0, stringColCount = 0;
			// Each typed array gets the column's position in the sorted selection, and the name
			// array gets its header name.
			for (int counter = 0; counter < colStatus.length; counter++) {
				switch (colStatus[counter]) {
				case 0:
					integerColumnsNames[intColCount] = originalColumns[columnsToRead[counter]];
					integerColumns[intColCount++] = counter;
					break;
				case 1:
					floatColumnsNames[colCount] = originalColumns[columnsToRead[counter]];
					floatColumns[colCount++] = counter;
					break;
				case 2:
					stringColumnsNames[stringColCount] = originalColumns[columnsToRead[counter]];
					stringColumns[stringColCount++] = counter;
					break;
				case 4:
					booleanColumnsNames[booleanColCount] = originalColumns[columnsToRead[counter]];
					booleanColumns[booleanColCount++] = counter;
					break;
				default:

				}
			}

			// Conversion targets come from the log info map for 3.4; a float column missing from
			// that map gets a null target and is not converted.
			HashMap columnTypeInLog = MicroArray.getColumnsLogInfo("3.4");
			floatClmSrcDataType = new Util.DATATYPE[floatColumnsNames.length];
			floatClmTargetDataType = new Util.DATATYPE[floatColumnsNames.length];
			for (int i = 0; i < floatColumnsNames.length; i++) {
				floatClmSrcDataType[i] = Util.DATATYPE.log10ratio;
				floatClmTargetDataType[i] = (Util.DATATYPE) columnTypeInLog
						.get(floatColumnsNames[i]);
			}
			objLogger.debug("init() end.");

		} catch (CGHException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any other failure while reading the header, such as a required column that was not
			// found, is reported as 30842.
			throw new CGHException(30842);
			}
		return true;
	}

	/**
	 * Adds one MicroArraySampleInfo per non-blank name and marks it as stats or not. If the three
	 * lines have different token counts, only the shortest count is used. An entry with the same
	 * name as an earlier one replaces it, so a stats value can overwrite a plain one.
	 */
	private void fetchSampleInfo(String types[], String[] names,
			String[] values, boolean isStats) {

		objLogger.debug("fetchSampleInfo() started");
		int length = types.length;
		if ((types.length != names.length) || (types.length != values.length)) {
			objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
			length = Math.min(Math.min(length, names.length), values.length);
		}

		if (sampleInfo == null)
			sampleInfo = new HashMap();

		// For flipped polarity the r/g prefixes of the keys are swapped
		int flag = 0;
		if (this.polarity == -1)
			flag = 1;
		for (int counter = 0; counter < length; counter++) {
			MicroArraySampleInfo info = null;
			if (names[counter].trim().equals(""))
				continue;

			info = new MicroArraySampleInfo();
			info.name = names[counter];
			info.type = types[counter];
			info.value = values[counter];
			info.isStat = isStats;
			// The last token of a line can still carry a line ending, because getNextLine keeps a
			// carriage return; one or two such characters are removed from its name, type and
			// value.
			if (counter == values.length - 1) {
				if ((info.name.endsWith("\r")) || (info.name.endsWith("\n")))
					if ((info.name.endsWith("\r\n"))
							|| (info.name.endsWith("\n\r")))
						info.name = info.name.substring(0,
								info.name.length() - 2);
					else
						info.name = info.name.substring(0,
								info.name.length() - 1);
				if ((info.type.endsWith("\r")) || (info.type.endsWith("\n")))
					if ((info.type.endsWith("\r\n"))
							|| (info.type.endsWith("\n\r")))
						info.type = info.type.substring(0,
								info.type.length() - 2);
					else
						info.type = info.type
								.substring(0, info.type.length() - 1);
				if ((info.value.endsWith("\r")) || (info.value.endsWith("\n")))
					if ((info.value.endsWith("\r\n"))
							|| (info.value.endsWith("\n\r")))
						info.value = info.value.substring(0,
								info.value.length() - 2);
					else
						info.value = info.value.substring(0,
								info.value.length() - 1);
			}

			// STATS and FEPARAMS are skipped as section labels, not sample values.
			if (info.name.equals("STATS") || info.name.equals("FEPARAMS"))
				continue;

			if (flag != 0) {
				String key = info.name;
				boolean isR = false;
				boolean isG = false;
				String newKey = null;

				// Under polarity -1, r and g prefixes are exchanged, so rMeanSignal is stored as
				// gMeanSignal and any other name is kept.
				if (key.startsWith("r"))
					isR = true;
				if (key.startsWith("g"))
					isG = true;

				if (isR || isG) {
					newKey = key.substring(1);
					if (isR)
						newKey = "g" + newKey;
					else
						newKey = "r" + newKey;

					info.name = newKey;
				}
				sampleInfo.put(info.name, info);
			} else
				sampleInfo.put(info.name, info);
		}
		objLogger.debug("fetchSampleInfo() end.");

	}

	/**
	 * The search starts at index 1, and a header without FeatureExtractor_Barcode runs past the
	 * array end. The barcode must start with 1 or 2, and its second character is the length of the
	 * amadid. For 251234567890, index is 5; when isSixDigitAmadid(5) is false the amadid is 12345,
	 * padded to 012345.
	 */
	private void readBarcode(String[] titles, String[] values)
			throws CGHException {
		int counter = 0;
		while (!titles[++counter].equals("FeatureExtractor_Barcode"))
			;

		String barcode = values[counter];
		if (barcode != null) {
			if (barcode.charAt(0) == '2' || barcode.charAt(0) == '1') {
				this.barCode = barcode;
				int index = Integer.parseInt(barcode.substring(1, 2));

				String amadid = "";
				if (CGHUtil.isSixDigitAmadid(index))
					amadid = barcode.substring(1, 1 + index);
				else
					amadid = barcode.substring(2, 2 + index);

				while (amadid.length() < 6) {
					amadid = "0" + amadid;
				}

				this.amadid = amadid;
			} else {
				objLogger.warn("Not a proper FE File. Amadid not found.");
				throw new CGHException(5154);
			}
		} else {
			objLogger.warn("Not a proper FE File. Amadid not found.");
			throw new CGHException(5154);
		}

	}

	/**
	 * Builds a line one byte per char up to, but not including, the newline byte. A carriage
	 * return stays in the text, and the cursor is left on the first byte of the next line.
	 */
	private String getNextLine() throws CGHException {
		String lineText = "";
		byte buffer = this.nextByte();

		while ((buffer != 10) || (bufferIndex >= bytesRead)) {
			lineText = lineText + (char) buffer;
			this.bufferIndex++;
			buffer = nextByte();
		}
		this.bufferIndex++;
		return lineText;
	}

	/**
	 * Returns the requested fields of the next DATA line in file-column order, or null once the
	 * cursor is at the end of the data read. Example: with columnsToRead = [1, 3], the line DATA,
	 * 12, x, 0.5 gives ["12", "0.5"].
	 */
	private String[] getNextLineTokens() throws CGHException {

		int columnsToReadIndex = 0;
		byte buffer = this.nextByte();
		int firstTokenRead = 0;
		String str = "";
		if (bufferIndex >= bytesRead)
			return null;
		int allowedIndex = 0;
		int flag = 0;

		String tempStrings[] = new String[columnsToRead.length];
		int indexUpperBound;
		while (true) {
			if (allowedIndex == columnsToRead[columnsToReadIndex]) {
				flag = 1;
				// A wanted field starts as a space, so an empty field comes back as " " and not as
				// an empty string.
				tempStrings[columnsToReadIndex] = " ";
			}

			while ((buffer != 9) && (buffer != 10) && (bufferIndex < bytesRead)) {
				if (flag != 0)
					tempStrings[columnsToReadIndex] = tempStrings[columnsToReadIndex]
							+ (char) buffer;
				// collect the first token of the line to check for the data marker
				if (firstTokenRead == 0)
					str = str + (char) buffer;
				this.bufferIndex++;
				buffer = nextByte();
			}
			if (firstTokenRead == 0) {
				firstTokenRead = 1;
				// Lines whose first field is not DATA (ignoring case) are skipped whole, and the
				// next line is parsed through a recursive call.
				if (!str.trim().equalsIgnoreCase("data")) {
					System.out.println("Skip line: " + str);
					if (buffer == 10)
						this.bufferIndex++;
					while ((buffer != 10) && (bufferIndex < bytesRead)) {
						this.bufferIndex++;
						buffer = nextByte();

					}
					return this.getNextLineTokens();
				}
			}
			allowedIndex++;
			if (flag != 0) {

				indexUpperBound = columnsToReadIndex;
				// Trimming removes the leading space again for non-empty fields; a field that
				// stays " " is left as it is.
				if (tempStrings[indexUpperBound].length() > 1) {
					tempStrings[indexUpperBound] = tempStrings[indexUpperBound]
							.trim();
				}
				flag = 0;
				columnsToReadIndex++;
				// Once the last wanted column is read, the rest of the line is skipped so the next
				// call starts on a new line.
				if (columnsToReadIndex == columnsToRead.length) {

					while ((buffer != 10) && (bufferIndex < bytesRead)) {
						this.bufferIndex++;
						buffer = nextByte();
					}
					this.bufferIndex++;
					return tempStrings;
				}
			}
			// A line that ends before all wanted columns are found still returns, with the fields
			// that were never filled set to " ".
			if ((buffer == 10) || (bufferIndex >= bytesRead)) {

				indexUpperBound = tempStrings.length;
				for (int i = columnsToReadIndex; i < indexUpperBound; i++)
					tempStrings[i] = " ";

				this.bufferIndex++;
				return tempStrings;
			}
			this.bufferIndex++;
			buffer = nextByte();
		}
	}

	/**
	 * Load next chunk of data from file
	 * 
	 * @throws CGHException
	 */
	private void readNextChunk() throws CGHException {
		// The stream opens on the first call only, so a missing file reports 5155 on the first
		// byte read.
		if (this.fileInputStream == null) {
			try {
				this.fileInputStream = new FileInputStream(fileName);
				this.fileChannel = this.fileInputStream.getChannel();
			} catch (FileNotFoundException ex) {
				throw new CGHException(5155);
			}
			// The chunk length is fixed here as the smaller of the file length and chunkSize, so a
			// 10 MB file is read in one 10 MB chunk.
			int fileLength = (int) new File(fileName).length();
			bytesTOBeread = fileLength < chunkSize ? fileLength : chunkSize;
		}

		try {
			objLogger.debug("Reading next chunk of file: " + bytesTOBeread);
			ByteBuffer tempDiskBuffer = this.byteBuffer;
			this.byteBuffer = ByteBuffer.allocate(bytesTOBeread);
			bytesRead = fileChannel.read(this.byteBuffer);

			// At end of file the read returns -1 and the previous buffer is kept, so byteBuffer is
			// never left empty.
			if (bytesRead == -1)
				this.byteBuffer = tempDiskBuffer;
			tempDiskBuffer = null;

		} catch (IOException exception) {
			objLogger.fatal("Cannot read file.::"
					+ exception);
			throw new CGHException(6016, exception);
		}

	}

	/**
	 * Refills the buffer when the cursor reaches bytesRead and resets the cursor to 0. It returns
	 * the byte at the cursor without moving it, so every caller must increment bufferIndex itself.
	 */
	private byte nextByte() throws CGHException {
		if ((this.byteBuffer == null) || (this.bufferIndex == this.bytesRead)) {
			readNextChunk();
			bufferIndex = 0;
		}
		int index = bufferIndex;
		return byteBuffer.get(index);
	}

	public String getAmadid() {
		return this.amadid;
	}

	public String getBarCode() {
		return this.barCode;
	}

	public HashMap getSampleInfo() {
		return this.sampleInfo;
	}

	public void setPolarity(int aPolarity) {
		this.polarity = aPolarity;
	}

	/*
	 * This method builds the chromosome wise text rows from the data passed in
	 * the values
	 * 
	 * @param String[] columns ->The columns to be exported
	 * 
	 * @param int[][][] intArray ->The Integer data to be exported
	 * 
	 * @param String[][][] stringArray ->The String data to be exported
	 * 
	 * @param float[][][] floatArray ->The Float data to be exported
	 * 
	 * @param BitSet[][] booleanArray ->The Boolean data to be exported
	 */

	private StringBuilder generateChromosomeWiseData(String[] columns,String[] integerClmArray,String[] stringClmArray,String[] floatClmArray,String[] booleanClmArray, int row, int size,
			 int[][][] intArray, String[][][] stringArray, float[][][] floatArray,
			BitSet[][] booleanArray) {
		// Builds one row per feature in columnNames order, leaving out the four columns that are
		// written separately. An integer is followed by "=", other values by a tab, and booleans
		// appear as 1 or 0; the last character of each row is then cut. Example: FeatureNum 12,
		// ProbeName A_1 and a clear flag give 12=A_1, a tab, then 0. Any exception is logged and
		// null is returned.
		try {
			StringBuilder clmIndexBuilder = new StringBuilder();
				for (int i = 0; i < size; i++) {
					if (i != 0) {
						clmIndexBuilder.append("\n");
					}
					for (String clm : columns) {
						boolean isIntegerField = Arrays.asList(integerClmArray).contains(clm.trim());
						boolean isStringField = Arrays.asList(stringClmArray).contains(clm.trim());
						boolean isFloatField = Arrays.asList(floatClmArray).contains(clm.trim());
						boolean isBooleanField = Arrays.asList(booleanClmArray).contains(clm.trim());
						Object tempObject = null;
						if ((!(clm.equals("LogRatio"))) && 
								(!(clm.equals("LogRatioError")))
								&& (!(clm.equals("gProcessedSignal"))) 
								&& (!(clm.equals("rProcessedSignal")))) {
							
							if (isIntegerField) {
								tempObject = intArray[Arrays.asList(integerClmArray).indexOf(clm)][row][i];
								String str = tempObject.toString();
								clmIndexBuilder.append(str+"=");
							} else {
								if (isStringField) {
									tempObject = stringArray[Arrays.asList(stringClmArray).indexOf(clm)][row][i];
								}
								if (isFloatField) {
									tempObject = floatArray[Arrays.asList(floatClmArray).indexOf(clm)][row][i];
								}
								if (isBooleanField) {
									int k = Arrays.asList(booleanClmArray).indexOf(clm);
									tempObject = booleanArray[row][i].get(k);
									if ((tempObject != null) && (tempObject instanceof Boolean)) {
										String cellValue = "";
										if (tempObject.equals(true)) {
											cellValue = "1";
										} else {
											cellValue = "0";
										}							
										clmIndexBuilder.append(cellValue + "\t");
										continue;
										 
									}
								}
								String cellValue = tempObject.toString();							
								clmIndexBuilder.append(cellValue + "\t");
							}
							
						}
					}
					clmIndexBuilder.setLength(clmIndexBuilder.length()-1);
				
				}

			return clmIndexBuilder;
		} catch (Exception cghe) {
			cghe.printStackTrace();
			objLogger.error(new CGHException(
					1000, cghe));
		}
		return null;
	}
}
