/*
 * Exports the experiments selected in the workspace into one zip archive, together with the
 * designs and microarrays they use. doJob gathers the experiments, the designs and microarrays
 * (each once per id), and asks the persistence layer to produce the dataconfig.xml metadata. It
 * then fills the parallel lists filesToExport and fileFormat with data paths and builds the
 * array-to-design and design-to-chromosome maps. ZipCreatorThread, invoked through run() on the
 * calling thread, hands those lists to makeZip, copies the temporary zip to the chosen output path
 * and removes the temporary and config files. A failure in the zip step sets the shared result
 * field to false, and doJob returns that field.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Document;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportExperiments extends Worker {

	private static Logger logger = Logger.getLogger(WExportExperiments.class.getName());
	private final String dataConfigExportFileName = "dataconfig.xml";
	private final String tempOutputFileName = "tempExport.zip";
	private Document document;
	private final String dataFolderName = "data";

	private String cghDataFolderName;
	/**
	 * Paths of everything to archive; index i here always pairs with index i in fileFormat, which
	 * makeZip relies on.
	 */
	private ArrayList filesToExport;
	private ArrayList fileFormat;// holds file format for each files in filesToExport list.
	private String exportFormat;
	private String outputFile;
	/**
	 * Maps a microarray id, with "_expanded" removed, to its design id, also with "_expanded"
	 * removed.
	 */
	private HashMap<String, String> arrayDesignMap;
	/**
	 * Maps a design id to the chromosome names the persistence layer reports for it.
	 */
	private HashMap<String, String[]> designChrMap;

	/**
	 * Starts true and is set to false only by the zip step; nothing resets it, so a failure stays
	 * recorded for this instance.
	 */
	boolean result = true;

	/**
	 * Exports specified experiments to disk, also their associated designs and microarrays
	 */
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
		HashMap hmpAllMetaInfo = new HashMap();
		Experiments objExperiments = new Experiments();
		Designs objDesigns = new Designs();
		MicroArrays objMicroArrays = new MicroArrays();
		WorkSpace objWS = WorkSpace.getInstance();
		PersistenceManager objPM = PersistenceManager.getReference();
		String objMArray[];	// holds selected experiments
		try {
			// A wrong type under either key ends the job with false before anything is written; a
			// missing format falls back to Flat1D, which puts the config file last in the zip.
			objMArray = (String[]) objWS.get(CGHWorkspaceKeys.EXPERIMENTS_TO_EXPORT);
			exportFormat = (String) objWS.get(CGHWorkspaceKeys.EXP_EXPORT_FORMAT);
			if (exportFormat == null) {
				exportFormat = "Flat1D";
			}
		}
		catch (NullPointerException npe) {
			logger.fatal(new CGHException(1001, npe));
			return false;
		}
		catch (ClassCastException cce) {
			logger.fatal(new CGHException(1001, cce));
			return false;
		}
		// This name is passed to zipData for every data file, so without it the job stops.
		cghDataFolderName = CGHUtil.getCGHDataDirectoryName();
		if (cghDataFolderName == null) {
			logger.warn("Unable to detremine data directory");
			return false;
		}
		// An empty or absent selection counts as success: result is returned with nothing
		// exported.
		if (objMArray == null || objMArray.length == 0) {
			logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
			return result;
		}
		filesToExport = new ArrayList();
		fileFormat = new ArrayList();
		designChrMap = new HashMap();
		arrayDesignMap = new HashMap();
		for (int nIdx = 0; nIdx < objMArray.length; nIdx++) {
			// Unknown ids are logged and skipped, so the export goes on with the experiments that
			// were found.
			Experiment objExp = objWS.getExperiments().getExperimentById(objMArray[nIdx]);
			if (objExp != null) {
				objExperiments.addExperiment(objExp);
				String[] arraDesign = objExp.getDesignIds();
				if (arraDesign != null) {
					for (int idx = 0; idx < arraDesign.length; idx++) {
						// A design shared by several experiments is added only once.
						if (objDesigns.getDesignById(arraDesign[idx]) == null) {
							objDesigns.addDesign(objWS.getDesigns().getDesignById(arraDesign[idx]));
						}
					}
				}
				MicroArrayInfo[] arMicroArrayInfo = objExp.getArrays();
				MicroArray mic = null;
				if (arMicroArrayInfo != null) {
					for (int idx = 0; idx < arMicroArrayInfo.length; idx++) {
						// A combined array contributes each per-chromosome MicroArray it lists;
						// either way, each array is added only once per id.
						if (arMicroArrayInfo[idx].getArray() instanceof MicroArray) {// if this a single CHP file then get this MA and add it.
							mic = (MicroArray) arMicroArrayInfo[idx].getArray();
							if (objMicroArrays.getMicroArrayByID(mic.getId()) == null) {
								objMicroArrays.addMicroArray(mic);
							}
						}
						else
							if (arMicroArrayInfo[idx].getArray() instanceof CombinedMicroArray) {// for a combined array all the chr CHPs are listed
								CombinedMicroArray cMic = (CombinedMicroArray) arMicroArrayInfo[idx].getArray();
								ArrayList list = cMic.getMicroArrayInfoList();
								int size = list.size();
								for (int i = 0; i < size; i++) {
									mic = (MicroArray) ((MicroArrayInfo) list.get(i)).getArray();
									if (objMicroArrays.getMicroArrayByID(mic.getId()) == null) {
										objMicroArrays.addMicroArray(mic);
									}
								}
							}
					}
				}
			}
			else {
				logger.fatal("Cannot find experiment with id = " + objMArray[nIdx]);
			}
		}
		hmpAllMetaInfo.put("Experiments", objExperiments);
		// Experiment queries go into the metadata only in RDBMS mode.
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			hmpAllMetaInfo.put("ExperimentQueries", CGHExperimentQueries.getInstance());
		}
		hmpAllMetaInfo.put("Designs", objDesigns);
		hmpAllMetaInfo.put("MicroArrays", objMicroArrays);
		// Fresh Filters, GeneLists, CytoReports and GenotypeReferences instances go into the
		// metadata, while the workspace's probe id lists are passed as they are.
		hmpAllMetaInfo.put("Filters", new Filters());
		hmpAllMetaInfo.put("GeneLists", new GeneLists());
		hmpAllMetaInfo.put("CytoReports", new CytoReports());
		hmpAllMetaInfo.put("GenotypeReferences", new GenotypeReferences());
		hmpAllMetaInfo.put("ProbeIdLists", objWS.getProbeIdLists());
		HashMap settings = new HashMap();
		settings.put("CGH_EXPORT_DATA_FILENAME", dataConfigExportFileName);
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			settings.put("UseSerializedDAO", true);
		}
		try {
			// makeZip later opens dataconfig.xml as a plain file, so the export relies on this
			// call leaving it in the working directory; a CGHException ends the job with its error
			// code before any zipping.
			objPM.setValue("Configuration", "", "CGH_EXPORT", hmpAllMetaInfo, settings);
		}
		catch (CGHException e) {
			logger.warn(e);
			errorCode = e.getErrorCode();
			return false;
		} //Catch
		String strDataDirPath = null;
		// The property is prepended directly to "designs/" and "microarrays/", so it is expected
		// to end with a separator; when it is missing nothing is zipped, yet the method still
		// returns result.
		if ((strDataDirPath = CGHUtil.getProperty("CGHDataDirectory")) != null) {
			int size = objDesigns.size();
			for (int idx = 0; idx < size; idx++) {
				Design design = objDesigns.get(idx);
				DesignWrapper objDesignWrapper = null;
				String designId = design.getId();
				boolean wrapped = false;
				// A DesignWrapper exports two design folders: one under its own id and one under
				// the id of the SNP design it wraps.
				if (design instanceof DesignWrapper) {
					objDesignWrapper = (DesignWrapper) design;
					design = objDesignWrapper.getSnpDesign();
					wrapped = true;
				}
				// replaceAll removes every "_expanded" occurrence, so a design "D1_expanded" is
				// exported from designs/D1.
				if (designId.endsWith("_expanded")) {
					designId = designId.replaceAll("_expanded", "");
				}
				filesToExport.add(strDataDirPath + "designs/" + designId);
				fileFormat.add("Nested");
				if (wrapped) {
					filesToExport.add(strDataDirPath + "designs/" + design.getId());
					fileFormat.add("Nested");
				}
				try {
					// If reading the chromosome names fails, the error is only printed: the design
					// is left out of designChrMap, but its folder still goes into the zip.
					ArrayList chrList = (ArrayList) PersistenceManager.getReference().getValue("Design", designId, "ChrNames", null);
					designChrMap.put(designId, (String[]) chrList.toArray(new String[0]));
					if (wrapped) {
						chrList = (ArrayList) PersistenceManager.getReference().getValue("Design", design.getId(), "ChrNames", null);
						designChrMap.put(design.getId(), (String[]) chrList.toArray(new String[0]));
					}
				}
				catch (CGHException ce) {
					ce.printStackTrace();
				}
				catch (IncompleteImportException ie) {
					ie.printStackTrace();
				}
			} //for
			size = objMicroArrays.size();
			for (int idx = 0; idx < size; idx++) {
				MicroArray micArray = objMicroArrays.get(idx);
				String micArrayId = micArray.getId();
				MicroArrayWrapper objMArrayWrapper = null;
				IMicroArray snpArray = null;
				boolean wrapped = false;
				// A MicroArrayWrapper also exports its SNP array's folder, with that array's own
				// format and design mapping.
				if (micArray instanceof MicroArrayWrapper) {
					objMArrayWrapper = (MicroArrayWrapper) micArray;
					snpArray = objMArrayWrapper.getSnpArray();
					wrapped = true;
				}
				if (micArrayId.endsWith("_expanded")) {
					micArrayId = micArrayId.replaceAll("_expanded", "");
				}
				filesToExport.add(strDataDirPath + "microarrays/" + micArrayId);
				// The format is appended at the same index as the path, keeping fileFormat aligned
				// with filesToExport.
				fileFormat.add(objMicroArrays.get(idx).getFileFormat());
				String designIdentifier = objMicroArrays.get(idx).getDesignIdentifier();
				if (designIdentifier.endsWith("_expanded")) {
					designIdentifier = designIdentifier.replaceAll("_expanded", "");
				}
				arrayDesignMap.put(micArrayId, designIdentifier);
				if (wrapped) {
					// The SNP array's id is used as it is, without removing "_expanded".
					micArrayId = snpArray.getId();
					filesToExport.add(strDataDirPath + "microarrays/" + micArrayId);
					fileFormat.add(((MicroArrayBase) snpArray).getFileFormat());
					designIdentifier = snpArray.getDesignIdentifier();
					if (designIdentifier.endsWith("_expanded")) {
						designIdentifier = designIdentifier.replaceAll("_expanded", "");
					}
					arrayDesignMap.put(micArrayId, designIdentifier);
				}
			} //for
			//finally add the config file
			if (exportFormat.equals("Flat1D")) {
				// for Flat1D the config file is the last one
				filesToExport.add(dataConfigExportFileName);
				fileFormat.add("Nested");
			}
			else {// since config file is the first one all others will be data files.
				// Inserting at index 0 in both lists keeps paths and formats aligned; makeZip
				// finds the config file by this position.
				filesToExport.add(0, dataConfigExportFileName);
				fileFormat.add(0, "Nested");
			}
			// Without an output path the zip step is skipped entirely.
			outputFile = (String) objWS.get(CGHWorkspaceKeys.FILE_EXPORT_EXPERIMENTS);
			if (outputFile != null) {
				// run() is called directly rather than start(), so the zip is finished and result
				// updated before doJob returns.
				new ZipCreatorThread().run();
			}
		} //If
		else {
			logger.fatal("Cannot find DATA_FOLDER_PATH");
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return result;
	}

	/**
	 * Takes no parameters and reads filesToExport, fileFormat, exportFormat and outputFile, so
	 * doJob must set those fields first.
	 */
	private class ZipCreatorThread extends Thread {
		public void run() {
			if (filesToExport == null) {
				// nothing was collected, so there is nothing to zip
				return;
			}
			// The temporary zip uses a relative name, so it is created in the process's working
			// directory and deleted once copied to outputFile.
			File fTemp = new File(tempOutputFileName);
			try {
				makeZip((String[]) filesToExport.toArray(new String[0]), tempOutputFileName);
				BufferedInputStream is = new BufferedInputStream(new FileInputStream(tempOutputFileName));
				CGHUtil.copyFile(is, outputFile);
				is.close();
				if (fTemp.exists()) {
					fTemp.delete();
				}
			}
			catch (IOException ce) {
				logger.warn(new CGHException (1004, ce));
				// Setting result to false here is what makes doJob report failure, because run
				// executes on the caller's thread.
				errorCode = 31044;
				result = false;
				BufferedWriter wr;
				try {
					// A user-readable message naming outputFile goes to CGHError.txt next to the
					// temporary zip; any failure writing it is only logged.
					File errSpecific = new File(fTemp.getAbsoluteFile().getParentFile().getAbsolutePath() + File.separator + "CGHError.txt");
					wr = new BufferedWriter(new FileWriter(errSpecific));
					wr.write(CGHMessages.getPattern("EXPORT_EXPERIMENT_ERROR", new String[] { outputFile }));
					wr.close();
				}
				catch (FileNotFoundException e1) {
					logger.warn("Unable to write out error file!!!\n" + new CGHException(1002), e1);
				}
				catch (IOException e1) {
					logger.warn("Unable to write out error file!!!\n" + new CGHException(1004), e1);
				}
				catch (Exception e1) {
					logger.warn("Unable to write out error file!!!\n" + new CGHException(1004), e1);
				}
			}
			// The config file is removed after both the success path and the IOException path.
			File configFile = new File(dataConfigExportFileName);
			if (configFile.exists()) {
				configFile.delete();
			}
		}
	}

	/*
	 Creates a zip file, filled with given filesToExport and dataconfig file
	 @param filesToExport Array of filenames to zip.
	 @param zipPath Filename where the zip file is generated.
	 @return true, if the zip file was generated; failures throw an IOException.
	 */
	public boolean makeZip(String[] filesToExport, String zipPath) throws IOException {
		// The config file is found by position: index 0, or the last index for Flat1D, matching
		// where doJob inserted it; every other entry is a data path.
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
		int configFileIndex = 0;
		if (exportFormat.equals("Flat1D")) {
			configFileIndex = filesToExport.length - 1;
		}
		for (int idx = 0; idx < filesToExport.length; idx++) {
			String fileName = filesToExport[idx];
			if (idx == configFileIndex) {//this is the dataconfig file so handle it differently
				FileInputStream is = new FileInputStream(fileName);
				// The entry name is "data/" plus the file name, so the config becomes
				// data/dataconfig.xml inside the archive.
				String repositoryFileName = dataFolderName + "/" + fileName;
				//add as entry
				zos.putNextEntry(new ZipEntry(repositoryFileName));
				//write file to zip
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					zos.write(buf, 0, len);
				}
				is.close();
			}
			else {
				// Data paths are zipped by the persistence type using their recorded format; a
				// null format falls back to "6.7".
				String format = (String) fileFormat.get(idx);
				if (format == null) {
					format = "6.7";
				}
				AbstractPersistenceType.getInstance().zipData(fileName, format, zos, cghDataFolderName);
			}
		}
		zos.closeEntry();
		zos.close();
		return true;
	}

	/**
	 * Builds "chr=value" lines sorted by chromosome from a map,
	 * or returns the given string unchanged.
	 */

	private static String getChrStartRowString(Object objChrStead) {
		// Each key becomes one newline-terminated "key=value" line in ChromosomeSorter order, so a
		// map with two keys yields two lines; null, an empty map or any type other than Map or
		// String yields an empty string.
		StringBuffer objStrBuff = new StringBuffer();
		if (objChrStead != null) {
			if (objChrStead instanceof Map) {
				Map mpChrStead = (Map) objChrStead;
				String[] strArray = (String[]) mpChrStead.keySet().toArray(new String[0]);//holds chr ids
				if (strArray != null && strArray.length > 0) {
					Arrays.sort(strArray, new ChromosomeSorter());
					for (int idx = 0; idx < strArray.length; idx++) {
						objStrBuff.append(strArray[idx] + "=" + mpChrStead.get(strArray[idx]) + "\n");
					}
				}
			}
			else if (objChrStead instanceof String) {
				return (String) objChrStead;//this is the already filles ChrString
			}
		}
		return objStrBuff.toString();
	}

	/**
	 * Replaces the path segment after chipid with the idx-th chromosome name of that array's
	 * design, using the maps filled by doJob. With separator "/", chipid "c1" and oldFileName
	 * "d/c1/x/f.dat", loc is 4 and the result is "d/c1/" + chrName[idx] + "/f.dat". An array or
	 * design with no recorded names makes chrName null.
	 */
	private String getFileNameWithChr(String chipid, String oldFileName, int idx) {
		String designId = arrayDesignMap.get(chipid);
		String[] chrName = designChrMap.get(designId);
		String filesep = System.getProperty("file.separator");
		int loc = oldFileName.indexOf(filesep, oldFileName.indexOf(chipid));
		return oldFileName.substring(0, loc) + filesep + chrName[idx] + (oldFileName.substring(oldFileName.lastIndexOf(filesep)));
	}

	public static HashMap getColumnNamesForDesign(Design d) {
		// designs without a cghVersion are treated as 6.7
		String version = d.getCghVersion();
		if (version == null) {
			version = "6.7";
		}
		// The header map for the design's version is returned with Block put into it directly.
		HashMap map = CGHUtil.getDesignHeaderInfo(version);
		// Axon designs get a 'Block' column
		if (d.getId().startsWith("Axon_")) {
			map.put("Block", new Integer(2));//assuming block column always comes after chr column.
		}
		return map;
	}

}
