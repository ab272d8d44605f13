/*
 * Stages a probe design import on disk and then reorders it by chromosome position. Each probe's
 * fields are appended, unsorted, to one binary column file per field, plus one float file per GC
 * window size, under a folder for the design and chromosome. Its start, stop and feature number
 * are kept in memory per chromosome. After the writers are closed, the sort methods order each
 * chromosome's list, write the Start, Stop and FeatureNum files, rewrite every column file in that
 * order and record byte offsets at the centromere row. Output goes either to those files or
 * through PersistenceManager, chosen by the isRDBMS flag that only createNonUniqueProbesFile sets,
 * so that call must come first for database mode. SNP probes take the same path through separate
 * maps and a folder prefixed "SNP#", and control probes share the key "ControlProbes".
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class is responsible for open, write, and close
 * UnSortedChromosomeWriters.
 * 
 */
public class ChromosomeStreamHandler {

	/**
	 * Holds the mappings of unsorted chromosome names to their file output
	 * streams written out to disk. The mapped array of file output streams is
	 * defined in the order of the columnNames array.
	 */
	private HashMap<String, DataOutputStream[]> _mapChromWriters;
	/**
	 * Same layout as _mapChromWriters but for SNP probes; its files live under the "SNP#"-prefixed
	 * design folder, so the same chromosome name never collides with the non-SNP writers.
	 */
	private HashMap<String, DataOutputStream[]> _mapChromSNPWriters;

	/**
	 * GC percent writers, one stream per window size in the order of the windowSizes list given
	 * when the entry was created. Non-SNP entries use the chromosome name as key and SNP entries
	 * prefix it with "SNP#", so one map holds both.
	 */
	private HashMap<String, DataOutputStream[]> _mapGCPercentWriter;

	/**
	 * ProbesHalfInfoList are created while writing for unsorted non-snp and
	 * snp-probes and then serialized and persisted after completing sorting on
	 * a chromsome basis.
	 */
	private HashMap<String, ProbesHalfInfoList> _mapHalfProbes;
	/**
	 * SNP counterpart of _mapHalfProbes, filled by writeProbeDesign when isSNP is true and read by
	 * sortHalfSNPProbes and createReplicateIndexFile(true).
	 */
	private HashMap<String, ProbesHalfInfoList> _mapHalfSNPProbes;

	/**
	 * Root folder for all design data, computed once when the class loads; each design gets a
	 * subfolder named by its design id, with "SNP#" before the id for SNP data.
	 */
	private static String _dataFolder = CGHUtil.getCachedDataDirectory() + "designs";
	/**
	 * The design id from the Design table.
	 */
	private String _designId = null;
	/**
	 * Ordered chromosome names; their order fixes the cumulative row numbers in createChrStartRow,
	 * and only chromosomes listed here get an entry there.
	 */
	private String[] validChromosomes = null;

	/**
	 * Chooses database persistence over disk files. Only createNonUniqueProbesFile sets it, so
	 * until that method runs every method here takes the disk path.
	 */
	private boolean isRDBMS = false;
	/**
	 * Set by writeProbeDesign when any GC value is missing or unparsable; nothing in this class
	 * clears it, and once it is set serializeGCPercentAfterSort deletes every GC window file
	 * instead of sorting it.
	 */
	private boolean isMissingFewGC = false;
	/*
	 * Column definitions must be in sync with the ProbeDesign getters and
	 * writeProbeDesign
	 */
	public static final String[] columnNames = { "ProbeName", "GeneName", "Description", "Accession", "ControlType",
			"ControlByte", "ChrName", "Homology", "TM", "NumPMHits", "IsPseudoautosomal", "CpGCnt100", "CpGCnt200",
			"PerformanceScore", "GCPercent", "IsNQ" };

	// Column data types
	public static final int[] dataTypes = { 2, 2, 2, 2, 2, 6, 2, 0, 7, 0, 0, 0, 0, 7, 7, 4 };

	/**
	 * A log4j logger.
	 */
	static Logger objLogger = Logger.getLogger(ChromosomeStreamHandler.class.getName());

	/**
	 * Initializes class variables.
	 * 
	 * @param designId
	 *            design id; a unique id is generated if null or empty
	 */
	public ChromosomeStreamHandler(String designId, String[] validChromosomes) {
		// All five maps start empty and are filled lazily, keyed by chromosome name, as probes
		// arrive through writeProbeDesign.
		_mapChromWriters = new HashMap<String, DataOutputStream[]>();
		_mapChromSNPWriters = new HashMap<String, DataOutputStream[]>();
		_mapGCPercentWriter = new HashMap<String, DataOutputStream[]>();

		_mapHalfProbes = new HashMap<String, ProbesHalfInfoList>();
		_mapHalfSNPProbes = new HashMap<String, ProbesHalfInfoList>();

		// A null or empty id is replaced by a generated one, so every folder path built below has
		// a design id component.
		_designId = designId != null && designId.length() > 0 ? designId : CGHUtil.getUniqueId("");
		this.validChromosomes = validChromosomes;
	}

	/**
	 * Lists the non-SNP chromosome keys seen so far, including "ControlProbes" and any "_random"
	 * names, in HashMap order, so callers get no particular sequence. Keys removed by
	 * createReplicateIndexFile(false) no longer appear.
	 */
	public ArrayList<String> getChromosomeList() {
		ArrayList<String> chrList = new ArrayList<String>();
		chrList.addAll(_mapHalfProbes.keySet());
		return (chrList);
	}

	/**
	 * Retrieves the appropriate UnSortedChromosomeWriter map object for the
	 * given hashmap name. If hash map does not contain an map object yet, it
	 * creates a new one.
	 * 
	 * @param pstrHashMapName
	 *            name of the hash map, i.e. the chromosome name. Control
	 *            probes are mapped to "ControlProbes".
	 * @return appropriate UnSortedChromosomeWriter map for the given hashmap
	 *         name. If none exists, creates and returns it.
	 */
	public DataOutputStream[] getChromosomeWriters(String pstrHashMapName, boolean isControlProbe, boolean isSNP) {
		// Control probes are pooled under one key whatever their chromosome, so all their columns
		// go to a single "ControlProbes" folder.
		if (isControlProbe)
			pstrHashMapName = "ControlProbes";

		// ChromosomeWriters are temporary writer to write the data unsorted
		// (random)
		if (isSNP) {
			// Writers are created on the first probe for a chromosome and reused for every later
			// one; the column files are opened in truncate mode, so creating them a second time
			// for one key would lose the rows already written.
			if (!_mapChromSNPWriters.containsKey(pstrHashMapName)) {
				_mapChromSNPWriters.put(pstrHashMapName, this.createChromosomeWriters(pstrHashMapName, isSNP));
			}

			return (_mapChromSNPWriters.get(pstrHashMapName));
		} else {
			if (!_mapChromWriters.containsKey(pstrHashMapName)) {
				_mapChromWriters.put(pstrHashMapName, this.createChromosomeWriters(pstrHashMapName, isSNP));
			}

			return (_mapChromWriters.get(pstrHashMapName));
		}
	}

	/**
	 * Returns the GC writers for a probe's chromosome, creating them on first use. windowSizes
	 * must be non-empty, otherwise null is returned after a warning. Control probes map to
	 * "ControlProbes", though writeProbeDesign never calls this for them.
	 */
	private DataOutputStream[] getGCPercentWriters(ProbeDesign design, boolean isSNP, ArrayList<String> windowSizes) {
		// ChromosomeWriters are temporary writer to write the data unsorted
		// (random)
		if (windowSizes == null || windowSizes.size() == 0) {
			objLogger.warn("No WindowSizes available yet " + design.getFeatureNum());
			return null;
		}
		String pstrHashMapName = design.getChrName();
		if (design.isControl() == true)
			pstrHashMapName = "ControlProbes";
		if (isSNP) {
			// The "SNP#" prefix keeps SNP and non-SNP writers for the same chromosome apart within
			// the one map.
			if (!_mapGCPercentWriter.containsKey("SNP#" + pstrHashMapName)) {
				_mapGCPercentWriter.put("SNP#" + pstrHashMapName,
						this.createGCPercentWriters(pstrHashMapName, isSNP, windowSizes));
			}

			return (_mapGCPercentWriter.get("SNP#" + pstrHashMapName));
		} else {
			if (!_mapGCPercentWriter.containsKey(pstrHashMapName)) {
				_mapGCPercentWriter.put(pstrHashMapName,
						this.createGCPercentWriters(pstrHashMapName, isSNP, windowSizes));
			}

			return (_mapGCPercentWriter.get(pstrHashMapName));
		}
	}

	/**
	 * Opens one truncating float file per window size, named by the window size string, in the
	 * design's chromosome folder (or its "SNP#" variant), creating the folders as needed. Any
	 * failure while opening is logged and null is returned.
	 */
	private DataOutputStream[] createGCPercentWriters(String pstrHashMapName, boolean isSNP,
			ArrayList<String> windowSizes) {
		if (_designId == null) {
			objLogger.fatal("Provided amadid is null.");
			return null;
		}

		DataOutputStream[] dataStreams = new DataOutputStream[windowSizes.size()];
		String finalFolder = _designId;
		if (isSNP)
			finalFolder = "SNP#" + _designId;

		String filePath = _dataFolder + File.separator + finalFolder + File.separator + pstrHashMapName + File.separator;

		File outputDir = new File(filePath);
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		try {

			for (int i = 0; i < windowSizes.size(); i++) {
				dataStreams[i] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath
						+ windowSizes.get(i), false)));
			}
			return dataStreams;
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}

		return null;
	}

	/**
	 * Opens one truncating binary file per entry of columnNames in the design's chromosome folder.
	 * Index i of the returned array matches columnNames[i] and dataTypes[i], which
	 * writeProbeDesign and serializeSortedColumns both rely on. On an open failure the exception
	 * is logged and null is returned.
	 */
	private DataOutputStream[] createChromosomeWriters(String pstrHashMapName, boolean isSNP) {
		if (_designId == null) {
			objLogger.fatal("Provided amadid is null.");
			return null;
		}

		DataOutputStream[] dataStreams = new DataOutputStream[columnNames.length];
		String finalFolder = _designId;
		if (isSNP)
			finalFolder = "SNP#" + _designId;

		// Example: design id D, SNP data and chromosome chr1 give _dataFolder/SNP#D/chr1/, with
		// files such as ProbeName and GCPercent inside.
		String filePath = _dataFolder + File.separator + finalFolder + File.separator + pstrHashMapName + File.separator;

		File outputDir = new File(filePath);
		if (!outputDir.exists()) {
			outputDir.mkdirs();

		}

		try {

			// File names come from columnNames, so renaming a column changes the on-disk layout
			// that serializeSortedColumns reopens by the same names.
			for (int i = 0; i < columnNames.length; i++) {
				dataStreams[i] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath
						+ columnNames[i], false)));
			}
			return dataStreams;
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}

		return null;
	}

	/**
	 * Closes all output stream map objects in the _mapChromWriters.
	 */
	public void closeAllWriters() {
		// Closing flushes the buffered writers, so this must run before the sort methods read the
		// column and GC files back. A failing close is logged and the loop moves on, so one bad
		// stream does not leave the others open. The maps keep their entries, so a later
		// getChromosomeWriters call for the same key returns the closed streams.
		if (_mapChromWriters != null) {
			for (String strHashMapName : _mapChromWriters.keySet()) {
				DataOutputStream[] dataStreams = _mapChromWriters.get(strHashMapName);

				if (dataStreams != null) {
					int i;
					for (i = 0; i < dataStreams.length; i++) {
						try {
							dataStreams[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}

		if (_mapChromSNPWriters != null) {
			for (String strHashMapName : this._mapChromSNPWriters.keySet()) {
				DataOutputStream[] dataStreams = _mapChromSNPWriters.get(strHashMapName);

				if (dataStreams != null) {
					int i;
					for (i = 0; i < dataStreams.length; i++) {
						try {
							dataStreams[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}

		// GC writers are closed too, since serializeGCPercentAfterSort reads those files during
		// the sort.
		if (_mapGCPercentWriter != null) {
			for (String strHashMapName : _mapGCPercentWriter.keySet()) {
				DataOutputStream[] dataStreams = _mapGCPercentWriter.get(strHashMapName);

				if (dataStreams != null) {
					int i;
					for (i = 0; i < dataStreams.length; i++) {
						try {
							dataStreams[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves an existing design folder aside before a fresh import: first to "<id>_BackUp", and on
	 * success an empty folder for the id is recreated. If that rename fails, a timestamped name
	 * "<id>_<nanoTime>_BackUp" is tried and its result is returned without recreating the folder.
	 * With no existing folder it simply creates one and returns true.
	 */
	public static boolean createBackup(String amadId) {

		// Backup
		File currentImportFolder = new File(_dataFolder + File.separator + amadId + File.separator);

		if (currentImportFolder.exists()) {

			objLogger.debug("Folder exist for AMADID: " + amadId + ". First backup this folder before importing new");
			String ammadBackupId = amadId + "_BackUp";

			if (currentImportFolder.renameTo(new File(_dataFolder + File.separator + ammadBackupId + File.separator))) {
				new File(_dataFolder + File.separator + amadId + File.separator).mkdirs();
			} else {
				objLogger.debug("Cannot create backup for AMADID: " + amadId + ".");
				ammadBackupId = amadId + "_" + System.nanoTime() + "_BackUp";

				boolean result = currentImportFolder.renameTo(new File(_dataFolder + File.separator + ammadBackupId
						+ File.separator));
				objLogger.debug("Tried to rename it to " + ammadBackupId + " and success:" + result);
				return result;
			}
		} else {
			new File(_dataFolder + File.separator + amadId + File.separator).mkdirs();
		}

		return true;

	}

	/**
	 * Tries to remove this design's SNP folder; File.delete removes a directory only when it is
	 * already empty, and any exception is printed rather than thrown.
	 */
	public void removeSNPFolder() {
		String amadId = "SNP#" + _designId;
		String filePath = _dataFolder + File.separator + amadId + File.separator;

		try {
			File file = new File(filePath);
			if (file.exists() && file.isDirectory()) {
				file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the information for the probe design information to the
	 * appropriate unsorted chromosome column files and records its start, stop
	 * and feature number in the matching ProbesHalfInfoList.
	 * 
	 * @param design
	 *            information for a probe
	 * @throws IOException
	 * @see ProbesHalfInfoList
	 */
	public void writeProbeDesign(ProbeDesign design, boolean isSNP, ArrayList<String> windowSizes) throws IOException {
		// Appends one record per column in the index order of columnNames, so the n-th value in
		// every column file of a chromosome belongs to the same probe; the sort later reorders all
		// columns by one index list on that basis. String columns end in a newline because
		// serializeSortedColumns reads them back with readLine, and writeBytes keeps only the low
		// byte of each char.
		DataOutputStream[] dataStreams = this.getChromosomeWriters(design.getChrName(), design.isControl(), isSNP);

		dataStreams[0].writeBytes(design.getProbeName() + "\n");
		dataStreams[1].writeBytes(design.getGeneName() + "\n");
		dataStreams[2].writeBytes(design.getDescription() + "\n");
		dataStreams[3].writeBytes(design.getAccession() + "\n");

		dataStreams[4].writeBytes(design.getControlType() + "\n");
		// A single byte; dataTypes marks this column 6, which the sort reads back with readByte.
		dataStreams[5].writeByte(design.getControlByte());
		dataStreams[6].writeBytes(design.getChrName() + "\n");
		// Fixed-width binary values: ints and floats take 4 bytes each, the widths the centromere
		// offset arithmetic in serializeSortedColumns counts.
		dataStreams[7].writeInt(design.getHomology());
		dataStreams[8].writeFloat(design.getTM());

		dataStreams[9].writeInt(design.getNumPMHits());
		dataStreams[10].writeInt(design.getIsPseudoautosomal());
		dataStreams[11].writeInt(design.getCpGCnt100());
		dataStreams[12].writeInt(design.getCpGCnt200());

		dataStreams[13].writeFloat(design.getProbeScore());
		dataStreams[14].writeFloat(design.getGcPercent());
		// One byte per probe, read back as dataTypes code 4.
		dataStreams[15].writeBoolean(design.isNonUnique());

		// Control probes get no GC window values, matching serializeSortedColumns, which skips GC
		// files for "ControlProbes".
		if (design.isControl() == false && windowSizes != null && windowSizes.size() > 0) {
			DataOutputStream[] dataStreamsGCPercent = this.getGCPercentWriters(design, isSNP, windowSizes);
			if (dataStreamsGCPercent != null) {
				for (int i = 0; i < dataStreamsGCPercent.length; i++) {
					// Each window writes exactly one float per probe even when the value is
					// absent, so row positions stay aligned with the column files. Example: "42.5"
					// is stored as 42.5, while null or text such as "n/a" is stored as NaN and
					// sets isMissingFewGC.
					String gcPercent = design.getGCPercentForWindowSize(windowSizes.get(i));
					float gcPercentValue = Float.NaN;
					if (gcPercent != null) {

						try {
							gcPercentValue = Float.parseFloat(gcPercent);
						} catch (Exception ex) {
							isMissingFewGC = true;
							gcPercentValue = Float.NaN;
						}

					}

					if (gcPercent == null) {
						isMissingFewGC = true;
					}
					dataStreamsGCPercent[i].writeFloat(gcPercentValue);
				}
			}
		}
		// Position data is kept only in memory here; serializeHalfProbes writes it to the Start,
		// Stop and FeatureNum files after sorting.
		getProbesHalfInfoList(design.getChrName(), design.isControl(), isSNP).addProbe(design.getStart(),
				design.getStop(), design.getFeatureNum());
	}

	/**
	 * Gets the appropriate ProbeHalfInfoList map object, or creates one if it
	 * does not exist.
	 * 
	 * @param pstrHashMapName
	 *            the name of the hashmap object to be retrieved.
	 * @return the appropriate ProbeHalfInfoList map object, or creates one if
	 *         it does not exist.
	 */
	private ProbesHalfInfoList getProbesHalfInfoList(String pstrHashMapName, boolean isControlProbe, boolean isSNP) {
		// Control probes share one "ControlProbes" list, the same key the writer maps use, so the
		// list's positions line up with that folder's column files.
		ProbesHalfInfoList probeHalfInfoList;

		if (isControlProbe)
			pstrHashMapName = "ControlProbes";

		if (isSNP) {
			if (!this._mapHalfSNPProbes.containsKey(pstrHashMapName)) {
				this._mapHalfSNPProbes.put(pstrHashMapName, new ProbesHalfInfoList(pstrHashMapName));
			}

			probeHalfInfoList = this._mapHalfSNPProbes.get(pstrHashMapName);
		} else {
			if (!_mapHalfProbes.containsKey(pstrHashMapName)) {
				_mapHalfProbes.put(pstrHashMapName, new ProbesHalfInfoList(pstrHashMapName));
			}

			probeHalfInfoList = _mapHalfProbes.get(pstrHashMapName);
		}

		return (probeHalfInfoList);
	}

	/**
	 * Sort the ProbesHalfInfoLists and creates ProbesInfo and persists it to
	 * individual location.
	 * 
	 * @throws IOException
	 */
	public void sortHalfProbes(String buildName, ArrayList<String> windowSizes) throws IOException {
		// Keys are visited in string order, so "chr1" is handled before "chr1_random", and the
		// random list then appends to the Start, Stop and column files its base chromosome has
		// just written. Each list is sorted before serialization because serializeHalfProbes
		// binary-searches its starts for the centromere. The counts gathered here, excluding
		// control probes, feed createChrStartRow.
		if (_mapHalfProbes != null && _mapHalfProbes.size() > 0) {

			TreeSet<String> sortedKeys = new TreeSet<String>();
			sortedKeys.addAll(_mapHalfProbes.keySet());

			HashMap<String, Integer> mapCHRProbes = new HashMap<String, Integer>();
			for (String pstrHashMapName : sortedKeys) {
				ProbesHalfInfoList halfInfoList = _mapHalfProbes.get(pstrHashMapName);

				halfInfoList.sortOnStart();
				if (!halfInfoList.getWhichChromosome().equals("ControlProbes"))
					mapCHRProbes.put(halfInfoList.getWhichChromosome(), halfInfoList.getProbeCount());
				serializeHalfProbes(halfInfoList, buildName, false, windowSizes);
			}

			// Start rows can only be computed once every chromosome's count is known, hence this
			// call comes after the loop.
			createChrStartRow(mapCHRProbes, false);
			// In database mode the sorted data has been handed to PersistenceManager, so the
			// staged design folder is removed along with the cached "Design" entry for this id.
			if (isRDBMS) {
				deleteDir(new File(_dataFolder + File.separator + _designId));

				RDBMSDiskCache.getInstance().delete("Design", _designId);

			}
		}
	}

	/**
	 * Sort the ProbesHalfInfoLists and creates ProbesInfo and persists it to
	 * individual location.
	 * 
	 * @throws IOException
	 */
	public void sortHalfSNPProbes(String buildName, ArrayList<String> windowSizes) throws IOException {
		// Same steps as sortHalfProbes on the SNP lists, writing into the "SNP#" folder and
		// removing that folder in database mode.
		if (_mapHalfSNPProbes != null && _mapHalfSNPProbes.size() > 0) {

			TreeSet<String> sortedKeys = new TreeSet<String>();

			sortedKeys.addAll(_mapHalfSNPProbes.keySet());
			HashMap<String, Integer> mapCHRProbes = new HashMap<String, Integer>();
			for (String pstrHashMapName : sortedKeys) {
				ProbesHalfInfoList halfInfoList = _mapHalfSNPProbes.get(pstrHashMapName);

				halfInfoList.sortOnStart();
				if (!halfInfoList.getWhichChromosome().equals("ControlProbes"))
					mapCHRProbes.put(halfInfoList.getWhichChromosome(), halfInfoList.getProbeCount());
				serializeHalfProbes(halfInfoList, buildName, true, windowSizes);
			}

			createChrStartRow(mapCHRProbes, true);
			if (isRDBMS) {

				deleteDir(new File(_dataFolder + File.separator + "SNP#" + _designId));

				RDBMSDiskCache.getInstance().delete("Design", "SNP#" + _designId);
			}
		}
	}

	/**
	 * Persists the given ProbeHalfInfo object.
	 * 
	 * @param pProbesHalfInfoList
	 *            the ProbesHalfInfo object to be persisted.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @see ProbesHalfInfoList
	 */

	private Long[] serializeHalfProbes(ProbesHalfInfoList pProbesHalfInfoList, String buildName, boolean isSNP,
			ArrayList<String> windowSizes) throws IOException, FileNotFoundException {
		// Writes one chromosome's sorted Start, Stop and FeatureNum, finds the centromere row,
		// then hands over to serializeSortedColumns and returns its offset array. A "_random" list
		// goes into its base chromosome's folder (the part before the first underscore) and is
		// appended with no header, continuing the base files; other lists start each file with a
		// header int 0.
		String finalFolder = _designId;
		if (isSNP)
			finalFolder = "SNP#" + _designId;
		String whichChromosome = pProbesHalfInfoList.getWhichChromosome();

		DataOutputStream[] serStream = null;
		String filePath = null;

		if (whichChromosome.toLowerCase().contains("random")) {
			filePath = _dataFolder + File.separator + finalFolder + File.separator + whichChromosome.split("_")[0]
					+ File.separator;
		} else {
			filePath = _dataFolder + File.separator + finalFolder + File.separator + whichChromosome + File.separator;
		}
		serStream = new DataOutputStream[3];

		try {

			serStream[0] = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(filePath + "Start", true)));

			serStream[1] = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(filePath + "Stop", true)));

			serStream[2] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath
					+ "FeatureNum", true)));
			if (!whichChromosome.toLowerCase().contains("random")) {
				serStream[0].writeInt(0);
				serStream[1].writeInt(0);
				serStream[2].writeInt(0);
			}
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}

		ArrayList<Integer> starts = pProbesHalfInfoList.getStartList();
		ArrayList<Integer> stops = pProbesHalfInfoList.getStopList();
		ArrayList<Integer> featureNums = pProbesHalfInfoList.getFeatureList();
		ArrayList<Integer> sortedIdexes = pProbesHalfInfoList.getIndexList();
		GenomeBuild genomeBuild;
		Long centStart = null;
		Long centromereRow = null;
		// Names containing "CHR" in any case get a centromere, except "chrUn"; a failed genome
		// build lookup is printed and leaves centStart and centromereRow null, which makes
		// serializeSortedColumns return null.
		try {
			// Do not get the GenomeBuild for the fake chromosome
			if (whichChromosome.toUpperCase().contains("CHR") == true
					&& whichChromosome.toLowerCase().equalsIgnoreCase("chrUn".toLowerCase()) == false) {
				genomeBuild = GenomeBuild.getGenomeBuild(buildName, whichChromosome.split("_")[0]);
				// The centromere position is the midpoint of getCentStart and getCentStop; for
				// example 120 and 180 give 150.
				centStart = (long) Math.abs((genomeBuild.getCentStart() + genomeBuild.getCentStop()) / 2.0);
				// binarySearch needs starts in ascending order, which the callers' sortOnStart
				// call provides. A miss returns minus the insertion point minus one, which is
				// turned back into that insertion point: starts [10, 120, 160, 300] and 150 give
				// -3, so row 2, the first probe at or past the centromere.
				long indexCentStart = Collections.binarySearch(starts, centStart.intValue());
				if (indexCentStart < 0) {
					indexCentStart = -indexCentStart - 1;
				}
				centromereRow = indexCentStart;
			}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		Long centromereIndex = centromereRow;
		Long fileOffset = 0L;
		// For a random list, fileOffset starts at the current length of the base chromosome's
		// Start file, the byte at which the appended rows begin.
		if (whichChromosome.toLowerCase().contains("random")) {
			File startFile = new File(filePath + "Start");
			fileOffset = startFile.length();
		}
		for (int i = 0, size = sortedIdexes.size(); i < size; i++) {
			serStream[0].writeInt(starts.get(i).intValue());
			serStream[1].writeInt(stops.get(i).intValue());
			serStream[2].writeInt(featureNums.get(i).intValue());
			// For centromere chromosomes each row before the centromere row adds 4 bytes, so
			// fileOffset ends as the byte length of those rows, not counting the leading header
			// int; centromere row 2 gives 8. Because && binds tighter than ||, a name equal to
			// "chrUn" adds 4 for every row.
			if (whichChromosome.equalsIgnoreCase("chrUn") || whichChromosome.toUpperCase().contains("CHR")
					&& centromereIndex != null && i < centromereIndex
					&& whichChromosome.toLowerCase().contains("random") == false) {
				fileOffset += 4L;
			}
		}
		// Closing flushes the three buffered files before anything reads them.
		for (int i = 0; i < serStream.length; i++) {
			serStream[i].close();
		}
		if (isRDBMS == true) {
			PersistenceManager pm = PersistenceManager.getReference();

			try {
				HashMap<String, Object> addProps = new HashMap<String, Object>();

				// Random lists are stored under property names with a "_random" suffix and their
				// base chromosome name, while ordinary lists carry the DESIGN_STILL_FUSING flag.
				if (whichChromosome.toLowerCase().contains("random")) {
					addProps.put("chromosome", whichChromosome.split("_")[0]);
					pm.setValue("Design", finalFolder, "Start_random", starts, addProps);
					pm.setValue("Design", finalFolder, "Stop_random", stops, addProps);
					pm.setValue("Design", finalFolder, "FeatureNum_random", featureNums, addProps);
				} else {
					addProps.put("chromosome", whichChromosome);
					addProps.put("DESIGN_STILL_FUSING", true);
					pm.setValue("Design", finalFolder, "Start", starts, addProps);
					pm.setValue("Design", finalFolder, "Stop", stops, addProps);
					pm.setValue("Design", finalFolder, "FeatureNum", featureNums, addProps);
				}
				starts = null;
				stops = null;
				featureNums = null;
				return serializeSortedColumns(sortedIdexes, pProbesHalfInfoList.getWhichChromosome(), pm,
						centromereIndex, centStart, fileOffset, isSNP, windowSizes);
			} catch (CGHException ex) {
				objLogger.debug("Unable to write -Start,Stop or FeatureNum into the database");
				throw new IOException("Unable to write -Start,Stop or FeatureNum into the database", ex);
			}
		} else {

			return serializeSortedColumns(sortedIdexes, pProbesHalfInfoList.getWhichChromosome(), null, centromereIndex,
					centStart, fileOffset, isSNP, windowSizes);
		}
	}

	/**
	 * Sorts the data for other columns in the ProbeDesign and persists them to
	 * individual files.
	 * 
	 * @param pAlImportedIndexes
	 *            the sorted indexes list of ImportFiles as per imported
	 *            ProbesHalfInfoLists.
	 * @param pstrHashMapName
	 *            the name of the current chromosome for which sorting happens.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private Long[] serializeSortedColumns(ArrayList<Integer> pAlImportedIndexes, String pstrHashMapName,
			PersistenceManager pm, Long centromereIndex, Long centromeStart, Long fileOffset, boolean isSNP,
			ArrayList<String> windowSizes) throws IOException, FileNotFoundException {
		// Rewrites each column file of one chromosome in sorted order, so that value j of the
		// result is value index[j] of the unsorted file; for example, indexes [2, 0, 1] turn
		// values [a, b, c] into [c, a, b]. The returned array exists only when a centromere row
		// exists. It holds the centromere position, its row and fileOffset, then one byte offset
		// per column in columnNames order.
		String finalFolder = _designId;
		if (isSNP)
			finalFolder = "SNP#" + _designId;
		ArrayList<Object> alImportedList = null;
		ArrayList<Object> sortedList = null;
		HashMap<String, Object> addProps = new HashMap<String, Object>();

		addProps.put("chromosome", pstrHashMapName);
		File outputDir = null;
		DataInputStream dis = null;
		Long[] streamOffsetsForChr = null;
		// Three leading slots plus one per column, filled in column order through
		// streamOffsetIndex.
		if (centromereIndex != null) {
			streamOffsetsForChr = new Long[3 + columnNames.length];
			streamOffsetsForChr[0] = centromeStart;
			streamOffsetsForChr[1] = centromereIndex;
			streamOffsetsForChr[2] = fileOffset;
		}
		int streamOffsetIndex = 3;
		for (int i = 0; i < columnNames.length; i++) {
			outputDir = new File(_dataFolder + File.separator + finalFolder + File.separator + pstrHashMapName
					+ File.separator + columnNames[i]);
			if (isRDBMS == true) {
				dis = new DataInputStream(new BufferedInputStream(new FileInputStream(outputDir)));
				alImportedList = new ArrayList<Object>(pAlImportedIndexes.size() + 1);
				String line = null;
				// Reading must follow dataTypes exactly: 2 and 3 are newline-terminated text, 0
				// int, 1 double, 7 float, 4 boolean, 5 long and 6 byte, and the fixed-width
				// readers stop at EOFException.
				if (dataTypes[i] == 2 || dataTypes[i] == 3) {
					while ((line = dis.readLine()) != null) {
						alImportedList.add(line);
					}
				} else if (dataTypes[i] == 0) {
					while (1 == 1) {
						try {
							alImportedList.add(Integer.valueOf(dis.readInt()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 1) {
					while (1 == 1) {
						try {
							alImportedList.add(Double.valueOf(dis.readDouble()));
						} catch (EOFException ex) {
							break;

						}
					}
				}
				if (dataTypes[i] == 7) {
					while (1 == 1) {
						try {
							alImportedList.add(Float.valueOf(dis.readFloat()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 4) {
					while (1 == 1) {
						try {
							alImportedList.add(Boolean.valueOf(dis.readBoolean()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 5) {
					while (1 == 1) {
						try {
							alImportedList.add(Long.valueOf(dis.readLong()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 6) {
					while (1 == 1) {
						try {
							alImportedList.add(Byte.valueOf(dis.readByte()));
						} catch (EOFException ex) {
							break;
						}
					}
				}
				dis.close();

				// Reorder the column values as per the sorted indexes
				sortedList = new ArrayList<Object>();
				for (int j = 0; j < pAlImportedIndexes.size(); j++) {
					sortedList.add(alImportedList.get(pAlImportedIndexes.get(j)));
				}
			} else {
				File sortedFile;
				// Random lists append directly to the base chromosome's column file; other
				// chromosomes write a "_sort" file that replaces the unsorted one afterwards.
				if (pstrHashMapName.toLowerCase().contains("random")) {
					sortedFile = new File(_dataFolder + File.separator + finalFolder + File.separator
							+ pstrHashMapName.split("_")[0] + File.separator + columnNames[i]);

				} else {
					sortedFile = new File(_dataFolder + File.separator + finalFolder + File.separator
							+ pstrHashMapName.split("_")[0] + File.separator + columnNames[i] + "_sort");
				}
				// For a random list, fileOffset becomes the current length of the base column
				// file, which is where its appended rows start and what is recorded as that
				// column's offset.
				fileOffset = 0L;
				if (pstrHashMapName.toLowerCase().contains("random")) {
					if (sortedFile.exists() == false) {
						fileOffset = 0L;
						sortedFile.mkdirs();
					} else {
						fileOffset = sortedFile.length();
					}
				}
				dis = new DataInputStream(new BufferedInputStream(new FileInputStream(outputDir)));
				alImportedList = new ArrayList<Object>(pAlImportedIndexes.size() + 1);
				String line = null;
				if (dataTypes[i] == 2 || dataTypes[i] == 3) {
					while ((line = dis.readLine()) != null) {
						alImportedList.add(line);
					}
				} else if (dataTypes[i] == 0) {
					while (1 == 1) {
						try {
							alImportedList.add(Integer.valueOf(dis.readInt()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 1) {
					while (1 == 1) {
						try {
							alImportedList.add(Double.valueOf(dis.readDouble()));
						} catch (EOFException ex) {
							break;

						}
					}
				} else if (dataTypes[i] == 7) {
					while (1 == 1) {
						try {
							alImportedList.add(Float.valueOf(dis.readFloat()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 4) {
					while (1 == 1) {
						try {
							alImportedList.add(Boolean.valueOf(dis.readBoolean()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 5) {
					while (1 == 1) {
						try {
							alImportedList.add(Long.valueOf(dis.readLong()));
						} catch (EOFException ex) {
							break;
						}
					}
				} else if (dataTypes[i] == 6) {
					while (1 == 1) {
						try {
							alImportedList.add(Byte.valueOf(dis.readByte()));
						} catch (EOFException ex) {
							break;
						}
					}
				}
				dis.close();

				DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(sortedFile,
						true)));
				// Non-random files begin with their dataTypes code as an int, so a reader can tell
				// the value type; random rows append after that header and add none of their own.
				if (pstrHashMapName.toLowerCase().contains("random") == false)
					dos.writeInt(dataTypes[i]);
				Long charLength = 0L;
				// With no centromere row there is no offset to record for this column.
				boolean found = centromereIndex == null;
				for (int j = 0; j < pAlImportedIndexes.size(); j++) {
					// For a random list the column offset is the fileOffset captured above. For
					// other names containing "CHR", the byte size of every row before the
					// centromere row is summed and recorded when row centromereIndex is reached,
					// counted from just after the type header. Example: strings "A1" and "B22"
					// before the centromere add 3 and 4 bytes, giving offset 7. If every row lies
					// before the centromere row, no offset is recorded and that slot stays null.
					if (dataTypes[i] == 2 || dataTypes[i] == 3) {
						String string = alImportedList.get(pAlImportedIndexes.get(j)) + "\n";
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength += (long) string.getBytes().length;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
						dos.writeBytes(string);
					} else if (dataTypes[i] == 0) {
						int newData = (Integer) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeInt(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength += 4;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					} else if (dataTypes[i] == 1) {
						float newData = (Float) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeFloat(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength += 8;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					} else if (dataTypes[i] == 7) {
						float newData = (Float) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeFloat(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength += 4;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					} else if (dataTypes[i] == 4) {
						boolean newData = (Boolean) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeBoolean(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							// Boolean columns advance the recorded offset by one byte per row
							// before the centromere, as writeBoolean writes one byte.
							if (j < centromereIndex) {
								charLength++;
							} else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					} else if (dataTypes[i] == 5) {
						Long newData = (Long) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeLong(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength += 8;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					} else if (dataTypes[i] == 6) {
						byte newData = (Byte) alImportedList.get(pAlImportedIndexes.get(j));

						dos.writeByte(newData);
						if (pstrHashMapName.toLowerCase().contains("random") && found == false) {
							streamOffsetsForChr[streamOffsetIndex++] = fileOffset;
							found = true;
						} else if (pstrHashMapName.toUpperCase().contains("CHR") && found == false) {
							if (j < centromereIndex)
								charLength++;
							else {
								if (found == false) {
									streamOffsetsForChr[streamOffsetIndex++] = charLength;
									found = true;
								}
							}
						}
					}
				}

				// The unsorted file is deleted once its sorted copy is closed, and for non-random
				// chromosomes the "_sort" file then takes its name.
				dos.close();
				outputDir.delete();
				if (pstrHashMapName.toLowerCase().contains("random") == false)
					sortedFile.renameTo(outputDir);
			}
			// In database mode each column is stored separately; a failure is logged and the next
			// column still proceeds, and the unsorted file is deleted either way.
			if (isRDBMS == true) {
				if (pm != null) {
					try {
						HashMap<String, Object> addProps1 = new HashMap<String, Object>();
						if (pstrHashMapName.toLowerCase().contains("random")) {
							addProps1.put("chromosome", pstrHashMapName.split("_")[0]);
							pm.setValue("Design", finalFolder, columnNames[i] + "_random", sortedList, addProps1);
						} else {
							addProps1.put("DESIGN_STILL_FUSING", true);
							addProps1.put("chromosome", pstrHashMapName);
							pm.setValue("Design", finalFolder, columnNames[i], sortedList, addProps1);
						}
					} catch (Exception ex) {
						objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
					}
				}
				outputDir.delete();
			}
		}

		// Control probes do not have values for these fields
		if (!pstrHashMapName.equalsIgnoreCase("ControlProbes")) {
			serializeGCPercentAfterSort(finalFolder, pAlImportedIndexes, pstrHashMapName, windowSizes);
		}

		// A random chromosome's own staging folder holds only unsorted files, which are now merged
		// into the base folder, so its files are removed first and then the emptied folder.
		if (pstrHashMapName.toLowerCase().contains("random")) {
			File delFile = new File(_dataFolder + File.separator + finalFolder + File.separator + pstrHashMapName);
			if (delFile.isDirectory()) {
				String[] children = delFile.list();
				for (int i = 0; i < children.length; i++) {
					File f = new File(delFile, children[i]);
					f.delete();
				}
				// The directory is now empty so delete it
				delFile.delete();
			}

		}

		return streamOffsetsForChr;
	}

	/**
	 * Sorts every GC window file of one chromosome with the same index list as the columns. Disk
	 * output starts with the float type code 7 for ordinary chromosomes and appends without it for
	 * random ones, mirroring serializeSortedColumns.
	 */
	private void serializeGCPercentAfterSort(String finalFolder, ArrayList<Integer> pAlImportedIndexes,
			String pstrHashMapName, ArrayList<String> windowSizes) {
		File outputDir;
		ArrayList<Object> alImportedList;
		for (int k = 0; k < windowSizes.size(); k++) {
			outputDir = new File(_dataFolder + File.separator + finalFolder + File.separator + pstrHashMapName
					+ File.separator + windowSizes.get(k));

			alImportedList = new ArrayList<Object>(pAlImportedIndexes.size() + 1);
			try {
				// Reads floats until EOF; a read or open failure is logged and leaves the list
				// with whatever was read, and a count that differs from the index list makes the
				// check below delete the file.
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(outputDir)));
				try {
					while (1 == 1) {
						alImportedList.add(Float.valueOf(dis.readFloat()));
					}
				} catch (EOFException e) {
					// end of file reached
				} catch (IOException ex) {
					objLogger.error("Could not read the old file for " + windowSizes.get(k));
					objLogger.error(new CGHException(1000, ex));
				}
				dis.close();
			} catch (Exception ex) {
				objLogger.error("Could not read the old file for " + windowSizes.get(k));
				objLogger.error(new CGHException(1000, ex));
			}

			// If any GC value was missing or the row count does not match the index list, the
			// window file is deleted and the loop moves on to the next window size.
			if (isMissingFewGC == true || pAlImportedIndexes.size() != alImportedList.size()) {
				outputDir.delete();
				continue;
			}
			if (isRDBMS == true) {
				// Same reordering as the columns: entry j is the value at position
				// pAlImportedIndexes[j].
				ArrayList<Float> sortedList = new ArrayList<Float>();
				for (int j = 0; j < pAlImportedIndexes.size(); j++) {
					float newData = (Float) alImportedList.get(pAlImportedIndexes.get(j));
					sortedList.add(newData);
				}
				PersistenceManager pm = PersistenceManager.getReference();

				if (pm != null) {
					try {
						HashMap<String, Object> addProps1 = new HashMap<String, Object>();
						if (pstrHashMapName.toLowerCase().contains("random")) {
							addProps1.put("chromosome", pstrHashMapName.split("_")[0]);
							pm.setValue("Design", finalFolder, windowSizes.get(k) + "_random", sortedList, addProps1);
						} else {
							addProps1.put("chromosome", pstrHashMapName);
							addProps1.put("DESIGN_STILL_FUSING", true);
							pm.setValue("Design", finalFolder, windowSizes.get(k), sortedList, addProps1);
						}
					} catch (Exception ex) {
						objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
					}
				}
				sortedList = null;

				outputDir.delete();

			} else {
				try {
					File originalFile = outputDir;
					boolean isRandom = pstrHashMapName.toLowerCase().contains("random");
					// The target is the base chromosome's window file for a random list, appended
					// with no suffix, or otherwise a "_sort" file beside the original.
					outputDir = new File(_dataFolder + File.separator + finalFolder + File.separator
							+ (isRandom ? pstrHashMapName.split("_")[0] : pstrHashMapName) + File.separator
							+ windowSizes.get(k) + (isRandom ? "" : "_sort"));
					DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputDir,
							true)));
					if (pstrHashMapName.toLowerCase().contains("random") == false)
						dos.writeInt(7);
					for (int j = 0; j < pAlImportedIndexes.size(); j++) {
						float newData = (Float) alImportedList.get(pAlImportedIndexes.get(j));
						dos.writeFloat(newData);
					}

					dos.close();
					originalFile.delete();
					if (pstrHashMapName.toLowerCase().contains("random") == false)
						outputDir.renameTo(originalFile);
				} catch (Exception ex) {
					objLogger.error(new CGHException(1000, ex));
				}
			}
		}

	}

	/**
	 * Deletes a file or a whole folder tree depth-first, since a directory can only be deleted
	 * once it is empty; a missing path does nothing, and any exception ends the call silently.
	 */
	private void deleteDir(File dir) {
		try {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
						deleteDir(new File(dir, children[i]));
					}
					// The directory is now empty so delete it
					dir.delete();
				} else {
					dir.delete();
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Creates ChrStartRow table into the database or on the disk. Done after
	 * all the chromosomes are sorted.
	 */

	private void createChrStartRow(HashMap<String, Integer> mapCHRProbes, boolean isSNP) throws IOException {
		// Gives each listed chromosome the row at which its probes start when all chromosomes are
		// laid end to end in validChromosomes order, once without and once with each chromosome's
		// "_random" probes counted. Chromosomes with no probes, or absent from validChromosomes,
		// get no entry and take no rows. Example: chr1=100, chr1_random=5, chr2=50 and chr3=30
		// give chr1=0, chr2=100, chr3=150, and with random rows chr1=0, chr2=105, chr3=155.
		String designId = this._designId;
		LinkedHashMap<String, String> chrRow = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> chrRowRandom = new LinkedHashMap<String, String>();
		boolean isFirst = true;
		int startIndex = 0;
		int tmpLastIndex = 0;
		int tmpLastIndexRandom = 0;
		for (int i = 0; i < validChromosomes.length; i++) {
			if (mapCHRProbes.get(validChromosomes[i]) != null) {
				if (isFirst) {
					isFirst = false;
					startIndex = i;
				} else {

					// Each new chromosome adds the count of the previous present one (startIndex)
					// rather than the previous list entry, so gaps in validChromosomes are
					// skipped.
					if (i > 0) {
						tmpLastIndex += mapCHRProbes.get(validChromosomes[startIndex]);
						tmpLastIndexRandom += mapCHRProbes.get(validChromosomes[startIndex]);
						Integer randomValue = mapCHRProbes.get(validChromosomes[startIndex] + "_random");
						if (randomValue != null) {
							tmpLastIndexRandom += randomValue;
						}
						startIndex = i;
					}
				}
				chrRow.put(validChromosomes[i], "" + tmpLastIndex);
				chrRowRandom.put(validChromosomes[i], "" + tmpLastIndexRandom);
			}
		}

		// Database mode stores only the map without random rows, under designId even for SNP data,
		// and removes any existing ChrStartRow file.
		if (isRDBMS == true) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				if (isSNP) {
					pm.setValue("Design", designId, "SnpChrStartRow", chrRow, null);
				} else {
					pm.setValue("Design", designId, "ChrStartRow", chrRow, null);
				}
				File currentStartRow = new File(_dataFolder + File.separator + designId + File.separator
						+ "ChrStartRow");
				if (currentStartRow.exists())
					currentStartRow.delete();

			} catch (Exception ex) {
				objLogger.fatal("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			// Disk mode writes two key=value text files in validChromosomes order, ChrStartRow and
			// ChrStartRowWithRandom.
			String diskFolder = isSNP ? "SNP#" + designId : designId;
			File outputFile = new File(_dataFolder + File.separator + diskFolder + File.separator + "ChrStartRow");

			BufferedWriter bw = null;
			bw = new BufferedWriter(new FileWriter(outputFile));

			File outputFile2 = new File(_dataFolder + File.separator + diskFolder + File.separator
					+ "ChrStartRowWithRandom");

			BufferedWriter bw2 = null;
			bw2 = new BufferedWriter(new FileWriter(outputFile2));

			for (int i = 0; i < validChromosomes.length; i++) {
				if (chrRow.get(validChromosomes[i]) != null)
					bw.write(validChromosomes[i] + "=" + chrRow.get(validChromosomes[i]) + "\n");

				if (chrRowRandom.get(validChromosomes[i]) != null)
					bw2.write(validChromosomes[i] + "=" + chrRowRandom.get(validChromosomes[i]) + "\n");
			}

			bw.close();
			bw2.close();
		}
	}

	/**
	 * Clears all map objects of _mapHalfProbes.
	 */
	public void clearMaps(boolean isSNP) {
		// Only the position lists are cleared; the writer maps and files stay as they are.
		// Clearing before the sort leaves sortHalfProbes nothing to process.
		if (isSNP == false)
			this._mapHalfProbes.clear();
		else
			this._mapHalfSNPProbes.clear();
	}

	/**
	 * Creats replication index for each chromosome.
	 * 
	 * @throws IOException
	 */
	public int createReplicateIndexFile(boolean isSNP) throws IOException {
		// Groups consecutive probes of each non-control chromosome that share both start and stop,
		// in list order, and counts every probe beyond the first in its group. Example: starts [5,
		// 5, 9] and stops [7, 7, 12] give groups [[0, 1], [2]] and add 1 to the count. The result
		// maps each chromosome to its list of groups and is saved under REPLICATESINDEXES.
		String designId = this._designId;
		HashMap<String, ProbesHalfInfoList> halfProbes = _mapHalfProbes;
		if (isSNP) {
			designId = "SNP#" + this._designId;
			halfProbes = _mapHalfSNPProbes;
		}
		int replicateCounter = 0;
		if (halfProbes != null) {

			HashMap<String, Object> replicateIndex = new HashMap<String, Object>();
			String[] chromosomeList = halfProbes.keySet().toArray(new String[0]);
			// Sort it on the basis of chromosomes
			ChromosomeSorter sorter = new ChromosomeSorter();
			Arrays.sort(chromosomeList, sorter);
			for (int i = 0; i < chromosomeList.length; i++) {
				ArrayList replicates = new ArrayList();
				if (!chromosomeList[i].equals("ControlProbes")) {
					ArrayList<Integer> startList = halfProbes.get(chromosomeList[i]).getStartList();
					ArrayList<Integer> stopList = halfProbes.get(chromosomeList[i]).getStopList();
					int previousStart = -1;
					int previousStop = -1;
					ArrayList<Integer> alreadyReplicate = new ArrayList<Integer>();
					for (int j = 0; j < startList.size(); j++) {
						int start = startList.get(j).intValue();
						int stop = stopList.get(j).intValue();
						// Only adjacent entries are compared, so a repeat of a pair that is
						// separated from it by a different pair starts a new group.
						if (start == previousStart && stop == previousStop) {
							alreadyReplicate.add(j);
							replicateCounter++;
						} else {
							if (previousStart != -1)
								replicates.add(alreadyReplicate);

							alreadyReplicate = new ArrayList<Integer>();
							alreadyReplicate.add(j);
							previousStart = start;
							previousStop = stop;
						}
					}
					// The open group is added after the loop; a chromosome with no probes
					// therefore gets a single empty group.
					if (alreadyReplicate != null) {
						replicates.add(alreadyReplicate);
					}
					replicateIndex.put(chromosomeList[i], replicates);
					// Each processed chromosome is removed, leaving only "ControlProbes" in the
					// map, so getChromosomeList no longer shows these chromosomes in the non-SNP
					// case.
					halfProbes.remove(chromosomeList[i]);

				}
			}

			if (isRDBMS == true) {
				PersistenceManager pm = PersistenceManager.getReference();
				try {
					pm.setValue("Design", designId, "REPLICATESINDEXES", replicateIndex, null);
					File _REPLICATESINDEXES = new File(_dataFolder + File.separator + designId + File.separator
							+ "REPLICATESINDEXES");
					if (_REPLICATESINDEXES.exists()) {
						_REPLICATESINDEXES.delete();
					}
				} catch (Exception ex) {
					objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
				}

			} else {
				objectWriter("REPLICATESINDEXES", replicateIndex, isSNP);
			}
		}
		return replicateCounter;
	}

	/**
	 * Also decides the persistence mode for the whole handler: a "Design" source that is missing
	 * or "SERIALIZED" in any case means disk files, and anything else means the database. A null
	 * argument writes nothing in either mode.
	 */
	public void createNonUniqueProbesFile(NonUniqueProbes pNonUniqueProbes) throws IOException {
		String source = (String) PersistenceManager.entityPersistenceSourceProps.get("Design");
		if (source == null || (source != null && source.equalsIgnoreCase("SERIALIZED"))) {
			isRDBMS = false;
		} else
			isRDBMS = true;

		if (isRDBMS == true) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				if (pNonUniqueProbes != null) {
					pm.setValue("Design", this._designId, "NONUNIQUEPROBES", pNonUniqueProbes, null);
				}
			} catch (Exception ex) {
				objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			if (pNonUniqueProbes != null) {
				objectWriter("NONUNIQUEPROBES", pNonUniqueProbes, false);
			}
		}
	}

	/**
	 * Java-serializes the object to a file named distinctId in the design folder or its "SNP#"
	 * variant, overwriting any earlier file. Write errors are printed, and the streams are closed
	 * in finally, so an IOException can still come from closing.
	 */
	private void objectWriter(String distinctId, Object pRepliactedIndexes, boolean isSNP) throws IOException {
		FileOutputStream fileOut = null;
		ObjectOutputStream indexOut = null;
		String designId = this._designId;
		if (isSNP)
			designId = "SNP#" + this._designId;
		try {
			fileOut = new FileOutputStream(_dataFolder + File.separator + designId + File.separator + distinctId);

			indexOut = new ObjectOutputStream(new BufferedOutputStream(fileOut));
			indexOut.writeObject(pRepliactedIndexes);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (indexOut != null)
				indexOut.close();

			if (fileOut != null)
				fileOut.close();
		}
	}

	/**
	 * Records a probe that maps to several places: its attributes keyed by probe name, a
	 * tab-separated summary line, and each location from its mapping string. A repeated probe name
	 * replaces the earlier attribute entry.
	 */
	public void addNonUniqueProbe(ProbeDesign design, NonUniqueProbes nonUniqueProbes, String[] chromosomeList,
			HashMap<String, String[]> probeAttributesMap, ArrayList<String> nonUniqueArray) {
		// Attribute order is fixed: feature number, control type, control byte, description, gene
		// name, accession and homology, all as strings.
		probeAttributesMap.put(
				design.getProbeName(),
				new String[] { design.getFeatureNum() + "", design.getControlType(), design.getControlByte() + "",
						design.getDescription(), design.getGeneName(), design.getAccession(), design.getHomology() + "" });
		nonUniqueArray.add(design.getProbeName() + "\t" + design.getChrName() + "\t" + design.getFeatureNum());

		// Tokens are split on "|" and read as chromosome:start-stop. A token without ':' or '-' is
		// skipped, as is one whose chromosome is not in chromosomeList. Example:
		// "chr1:100-150|chrX:5-9" adds (chr1, 100, 150) and (chrX, 5, 9).
		StringTokenizer multiLoc = new StringTokenizer(design.getProbeMapping(), "|");
		while (multiLoc.hasMoreTokens()) {
			String probMapVal = multiLoc.nextToken();

			// indexOf finds the first '-', so start is the text between ':' and that hyphen and
			// stop is everything after it.
			int separatorIndex = probMapVal.indexOf(":");
			int hypenIndex = probMapVal.indexOf("-");
			String chr = separatorIndex != -1 ? probMapVal.substring(0, separatorIndex) : null;

			// Loading chromosome:Start-Stop
			if (separatorIndex != -1 && hypenIndex != -1) {
				if (validChr(chr, chromosomeList)) {
					nonUniqueProbes.addProbe(design.getProbeName(), chr, probMapVal.substring(separatorIndex + 1,
							hypenIndex), probMapVal.substring(hypenIndex + 1));
				}
			}

		}
	}

	/**
	 * Exact, case-sensitive match against the list; null for either argument means not valid.
	 */
	private boolean validChr(String pChromosome, String[] pValidChromosomes) {
		if (pChromosome == null || pValidChromosomes == null) {
			return false;
		} else {
			for (int i = 0; i < pValidChromosomes.length; i++) {
				if (pChromosome.equals(pValidChromosomes[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Database mode stores the whole map and removes an existing GeneralInfo file; disk mode
	 * replaces the file with one key=value line per entry in HashMap order. Database errors are
	 * logged, while disk errors propagate as IOException.
	 */
	public void writeGeneralDetails(HashMap<String, String> generalInformation) throws IOException {

		Set<String> keys = generalInformation.keySet();
		if (isRDBMS == true) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {

				pm.setValue("Design", this._designId, "GeneralInfo", generalInformation, null);
				File currentGeneralInfo = new File(_dataFolder + File.separator + this._designId + File.separator
						+ "GeneralInfo");
				if (currentGeneralInfo.exists())
					currentGeneralInfo.delete();

			} catch (Exception ex) {
				objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			File outputFile = new File(_dataFolder + File.separator + this._designId + File.separator + "GeneralInfo");

			BufferedWriter bw = null;
			bw = new BufferedWriter(new FileWriter(outputFile));

			// Write each entry as key=val
			for (String key : keys) {

				bw.write(key + "=" + generalInformation.get(key) + "\n");
			}

			bw.close();

		}
	}

	/**
	 * Tells the caller whether any GC value was missing or unparsable, the case in which
	 * serializeGCPercentAfterSort discards the GC window files.
	 */
	public boolean isMissingFewGC() {
		return (isMissingFewGC);
	}
}
