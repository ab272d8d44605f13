/*
 * Spreads a probe design's attributes into per-chromosome column files under the shared designs
 * folder, then sorts each chromosome by probe start and rewrites every column in that order,
 * optionally handing the results to PersistenceManager instead of keeping files. writeProbeDesign
 * is called once per probe: it appends one row to each lazily opened column stream and to
 * per-window GC files, and records start, stop and feature number in a ProbesHalfInfoList per
 * chromosome key. Control probes are pooled under ControlProbes, and SNP probes use separate maps
 * and a SNP#-prefixed folder. After the writers are closed, sortHalfProbes and sortHalfSNPProbes
 * write the Start, Stop and FeatureNum files, reorder each column by the sorted index, compute
 * centromere offsets and write the cumulative ChrStartRow index. createNonUniqueProbesFile chooses
 * between file and database output, so it has to run before the sort and index steps for them to
 * use the database.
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

public class ChromosomeStreamHandler {
	/**
	 * Open column streams per chromosome key for non-SNP probes, one per entry of columnNames in
	 * the same order; filled lazily by getChromosomeWriters and closed by closeAllWriters.
	 */
	private HashMap<String, DataOutputStream[]> _mapChromWriters;
	/**
	 * SNP counterpart of _mapChromWriters, whose files live under the SNP#-prefixed design folder.
	 */
	private HashMap<String, DataOutputStream[]> _mapChromSNPWriters;
	/**
	 * GC window streams for both kinds of probe in one map; SNP entries use keys prefixed with
	 * SNP# so a chromosome's SNP and non-SNP arrays do not collide. Each array holds one stream
	 * per window size, in the order of the windowSizes list given when it was created.
	 */
	private HashMap<String, DataOutputStream[]> _mapGCPercentWriter;
	/**
	 * Start, stop and feature number of every written non-SNP probe per chromosome key; its row
	 * order matches the column files, and its keys drive sorting, ChrStartRow and replicate
	 * indexing.
	 */
	private HashMap<String, ProbesHalfInfoList> _mapHalfProbes;
	/**
	 * SNP counterpart of _mapHalfProbes, keyed the same way.
	 */
	private HashMap<String, ProbesHalfInfoList> _mapHalfSNPProbes;
	/**
	 * Root folder shared by every instance: the CGHDataDirectory property followed directly by
	 * designs, with no separator added between them.
	 */
	private static String _dataFolder = CGHUtil.getProperty("CGHDataDirectory") + "designs";
	/**
	 * Folder name and persistence key for this design; SNP data uses SNP# plus this value.
	 */
	private String _designId = null;
	/**
	 * Chromosome names in the order in which createChrStartRow assigns cumulative start rows; only
	 * these names appear in ChrStartRow.
	 */
	private String[] validChromosomes = null;
	/**
	 * Selects database output over file output; it stays false until createNonUniqueProbesFile
	 * reads the persistence configuration.
	 */
	private boolean isRDBMS = false;
	/**
	 * Set once any non-control probe has a missing or unparsable GC window value and never
	 * cleared, after which serializeGCPercentAfterSort deletes the window files of every
	 * chromosome handled by this instance.
	 */
	private boolean isMissingFewGC = false;

	public ChromosomeStreamHandler(String designId, String[] validChromosomes) {
		_mapChromWriters = new HashMap<String, DataOutputStream[]>();
		_mapChromSNPWriters = new HashMap<String, DataOutputStream[]>();
		_mapGCPercentWriter = new HashMap<String, DataOutputStream[]>();
		_mapHalfProbes = new HashMap<String, ProbesHalfInfoList>();
		_mapHalfSNPProbes = new HashMap<String, ProbesHalfInfoList>();
		// A null or empty design id is replaced by one from CGHUtil.getUniqueId.
		_designId = (designId == null || designId.length() <= 0) ? CGHUtil.getUniqueId("") : designId;
		this.validChromosomes = validChromosomes;
	}

	/**
	 * Lists the non-SNP chromosome keys written so far, including ControlProbes when any control
	 * probe was written; the order follows the HashMap and is not sorted.
	 */
	public ArrayList<String> getChromosomeList() {
		ArrayList<String> chrList = new ArrayList<String>();
		chrList.addAll(_mapHalfProbes.keySet());
		return chrList;
	}

	/**
	 * Returns the column streams for a chromosome, creating them on first use. Control probes all
	 * share the ControlProbes key whatever their chromosome, and SNP and non-SNP probes use
	 * separate maps, so the same name can have two independent stream sets.
	 */
	public DataOutputStream[] getChromosomeWriters(String whichChromosome, boolean isControl, boolean isSNP) {
		if (isControl) {
			whichChromosome = "ControlProbes";
		}
		if (isSNP) {
			if (!_mapChromSNPWriters.containsKey(whichChromosome)) {
				_mapChromSNPWriters.put(whichChromosome, createChromosomeWriters(whichChromosome, isSNP));
			}
			return _mapChromSNPWriters.get(whichChromosome);
		} else {
			if (!_mapChromWriters.containsKey(whichChromosome)) {
				_mapChromWriters.put(whichChromosome, createChromosomeWriters(whichChromosome, isSNP));
			}
			return _mapChromWriters.get(whichChromosome);
		}
	}

	/**
	 * Same lazy lookup for GC window streams, keyed by chromosome or ControlProbes and prefixed
	 * with SNP# for SNP probes. The windowSizes of the first call for a key fix the number and
	 * order of files; later calls reuse them.
	 */
	private DataOutputStream[] getGCPercentWriters(ProbeDesign design, boolean isSNP, ArrayList<String> windowSizes) {
		// With no window sizes there is nothing to open, so a warning is logged and null returned.
		if (windowSizes == null || windowSizes.size() == 0) {
			objLogger.warn("No WindowSizes available yet " + design.getFeatureNum());
			return null;
		}
		String whichChromosome = design.getChrName();
		if (design.isControl()) {
			whichChromosome = "ControlProbes";
		}
		if (isSNP) {
			if (!_mapGCPercentWriter.containsKey("SNP#" + whichChromosome)) {
				_mapGCPercentWriter.put("SNP#" + whichChromosome, createGCPercentWriters(whichChromosome, isSNP, windowSizes));
			}
			return _mapGCPercentWriter.get("SNP#" + whichChromosome);
		} else {
			if (!_mapGCPercentWriter.containsKey(whichChromosome)) {
				_mapGCPercentWriter.put(whichChromosome, createGCPercentWriters(whichChromosome, isSNP, windowSizes));
			}
			return _mapGCPercentWriter.get(whichChromosome);
		}
	}

	/**
	 * Opens one truncating stream per window size in the chromosome's folder, each file named
	 * after its window size string, creating the folder first if needed. On an open failure the
	 * error is logged and null is returned.
	 */
	private DataOutputStream[] createGCPercentWriters(String whichChromosome, boolean isSNP, ArrayList<String> windowSizes) {
		if (_designId == null) {
			objLogger.fatal("Provided amadid is null.");
			return null;
		}
		DataOutputStream[] outputStreamArray = new DataOutputStream[windowSizes.size()];
		String folderDesignId = _designId;
		// SNP files go under a sibling folder named SNP# plus the design id, keeping them apart
		// from the non-SNP files of the same chromosome.
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		String directory = _dataFolder + File.separator + folderDesignId + File.separator + whichChromosome + File.separator;
		File fl = new File(directory);
		if (!fl.exists()) {
			fl.mkdirs();
		}
		try {
			for (int i = 0; i < windowSizes.size(); i++) {				
				outputStreamArray[i] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + windowSizes.get(i), false)));				
			}
			return outputStreamArray;
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}
		return null;
	}

	/**
	 * Opens one stream per column name in the chromosome's folder with append off, so a rerun
	 * truncates earlier column files; index i of the result corresponds to columnNames[i], which
	 * writeProbeDesign depends on.
	 */
	private DataOutputStream[] createChromosomeWriters(String whichChromosome, boolean isSNP) {
		if (_designId == null) {
			objLogger.fatal("Provided amadid is null.");
			return null;
		}
		DataOutputStream[] outputStreamArray = new DataOutputStream[columnNames.length];
		String folderDesignId = _designId;
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		String directory = _dataFolder + File.separator + folderDesignId + File.separator + whichChromosome + File.separator;
		File fl = new File(directory);
		if (!fl.exists()) {
			fl.mkdirs();
		}
		try {
			for (int i = 0; i < columnNames.length; i++) {
				outputStreamArray[i] = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + columnNames[i], false)));
			}
			return outputStreamArray;
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}
		return null;
	}

	/**
	 * Closes every column and GC stream of both probe kinds. Closing flushes the buffered streams,
	 * so it has to happen before sorting, which reads these files back; a failure on one stream is
	 * logged and the remaining streams are still closed.
	 */
	public void closeAllWriters() {
		if (_mapChromWriters != null) {
			for (String whichChromosome : _mapChromWriters.keySet()) {
				DataOutputStream[] outputStreamArray = _mapChromWriters.get(whichChromosome);
				if (outputStreamArray != null) {
					for (int i = 0; i < outputStreamArray.length; i++) {
						try {
							outputStreamArray[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}
		if (_mapChromSNPWriters != null) {
			for (String whichChromosome : _mapChromSNPWriters.keySet()) {
				DataOutputStream[] outputStreamArray = _mapChromSNPWriters.get(whichChromosome);
				if (outputStreamArray != null) {
					for (int i = 0; i < outputStreamArray.length; i++) {
						try {
							outputStreamArray[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}
		if (_mapGCPercentWriter != null) {
			for (String whichChromosome : _mapGCPercentWriter.keySet()) {
				DataOutputStream[] outputStreamArray = _mapGCPercentWriter.get(whichChromosome);
				if (outputStreamArray != null) {
					for (int i = 0; i < outputStreamArray.length; i++) {
						try {
							outputStreamArray[i].close();
						} catch (Exception ex) {
							objLogger.error("Error closing one of the streams for " + i);
						}
					}
				}
			}
		}
	}

	/**
	 * Moves an existing design folder aside before a new import. The first choice is the name
	 * amadid_BackUp, and on success an empty folder is recreated for the import. If that rename
	 * fails a timestamped backup name is tried and its result returned, without recreating the
	 * folder. When no folder exists it is simply created and true returned.
	 */
	public static boolean createBackup(String amadid) {
		File fl = new File(_dataFolder + File.separator + amadid + File.separator);
		if (fl.exists()) {
			objLogger.debug("Folder exist for AMADID: " + amadid + ". First backup this folder before importing new");
			String backUpName = amadid + "_" + "BackUp";
			if (fl.renameTo(new File(_dataFolder + File.separator + backUpName + File.separator))) {
				new File(_dataFolder + File.separator + amadid + File.separator).mkdirs();
				return true;
			} else {
				objLogger.debug("Cannot create backup for AMADID: " + amadid + ".");
				backUpName = amadid + "_" + System.currentTimeMillis() + "_" + "BackUp";
				boolean status = fl.renameTo(new File(_dataFolder + File.separator + backUpName + File.separator));
				objLogger.debug("Tried to rename it to " + backUpName + " and success:" + status);
				return status;
			}
		}
		new File(_dataFolder + File.separator + amadid + File.separator).mkdirs();
		return true;
	}

	/**
	 * Remove SNP Specific Folder
	 */
	public void removeSNPFolder() {
		String snpAmadid = "SNP#" + _designId;
		String strPath = _dataFolder + File.separator + snpAmadid + File.separator;
		try {
			File fileInfo = new File(strPath);
			if (fileInfo.exists() && fileInfo.isDirectory()) {
				// File.delete removes a directory only when it is empty, so a SNP folder that
				// still holds files is left in place; any exception is printed and swallowed.
				fileInfo.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends one row for a probe to each column file of its chromosome, then its GC window
	 * values, then records its coordinates for the later sort. Every column file and the half-info
	 * list gain one entry per call, keeping them row-aligned; serializeSortedColumns relies on
	 * this to pick the same probe from each file by row index.
	 */
	public void writeProbeDesign(ProbeDesign designAttribute, boolean isSNP, ArrayList<String> windowSizes) throws IOException {
		DataOutputStream[] outputStreamArray = getChromosomeWriters(designAttribute.getChrName(), designAttribute.isControl(), isSNP);
		// Note that the order of writing attributes should be same as the order of elements in column names specified above
		outputStreamArray[0].writeBytes(designAttribute.getProbeName() + "\n");
		outputStreamArray[1].writeBytes(designAttribute.getGeneName() + "\n");
		outputStreamArray[2].writeBytes(designAttribute.getDescription() + "\n");
		outputStreamArray[3].writeBytes(designAttribute.getAccession() + "\n");
		outputStreamArray[4].writeBytes(designAttribute.getControlType() + "\n");
		// ControlByte is a single raw byte, while the following numeric columns are fixed width: 4
		// bytes per int or float and 1 per boolean.
		outputStreamArray[5].writeByte(designAttribute.getControlByte());
		outputStreamArray[6].writeBytes(designAttribute.getChrName() + "\n");
		outputStreamArray[7].writeInt(designAttribute.getHomology());
		outputStreamArray[8].writeFloat(designAttribute.getTM());
		outputStreamArray[9].writeInt(designAttribute.getNumPMHits());
		outputStreamArray[10].writeInt(designAttribute.getIsPseudoautosomal());
		outputStreamArray[11].writeInt(designAttribute.getCpGCnt100());
		outputStreamArray[12].writeInt(designAttribute.getCpGCnt200());
		outputStreamArray[13].writeFloat(designAttribute.getProbeScore());
		outputStreamArray[14].writeFloat(designAttribute.getGcPercent());
		outputStreamArray[15].writeBoolean(designAttribute.isNonUnique());
		// Control probes get no GC window rows, which matches serializeSortedColumns skipping GC
		// reordering for ControlProbes.
		if (!designAttribute.isControl() && windowSizes != null && windowSizes.size() > 0) {
			DataOutputStream[] gcPercentWriters = getGCPercentWriters(designAttribute, isSNP, windowSizes);
			if (gcPercentWriters != null) {
				for (int i = 0; i < gcPercentWriters.length; i++) {
					// windowSizes.get(i) pairs with gcPercentWriters[i] because the stream array
					// was created from a list in the same order; a missing or unparsable value is
					// stored as NaN so the row still exists, and the instance flag is set.
					String gcValue = designAttribute.getGCPercentForWindowSize(windowSizes.get(i));
					float fValue = Float.NaN;
					if (gcValue != null) {
						try {
							fValue = Float.parseFloat(gcValue);
						} catch (Exception ex) {
							fValue = Float.NaN;
							isMissingFewGC = true;
						}
					}
					if (gcValue == null) {
						isMissingFewGC = true;
					}
					gcPercentWriters[i].writeFloat(fValue);
				}
			}
		}
		// The coordinates go under the same key rules as the column streams, so a chromosome's
		// half-info list and its column files describe the same probes in the same order.
		ProbesHalfInfoList probes = getProbesHalfInfoList(designAttribute.getChrName(), designAttribute.isControl(), isSNP);
		probes.addProbe(designAttribute.getStart(), designAttribute.getStop(), designAttribute.getFeatureNum());
	}

	/**
	 * get the ProbeHalfList
	 * 
	 * @return ProbesHalfInfoList
	 */
	private ProbesHalfInfoList getProbesHalfInfoList(String whichChromosome, boolean isControl, boolean isSNP) {
		if (isControl) {
			whichChromosome = "ControlProbes";
		}
		if (isSNP) {
			if (!_mapHalfSNPProbes.containsKey(whichChromosome)) {
				_mapHalfSNPProbes.put(whichChromosome, new ProbesHalfInfoList(whichChromosome));
			}
			return _mapHalfSNPProbes.get(whichChromosome);
		} else {
			if (!_mapHalfProbes.containsKey(whichChromosome)) {
				_mapHalfProbes.put(whichChromosome, new ProbesHalfInfoList(whichChromosome));
			}
			return _mapHalfProbes.get(whichChromosome);
		}
	}

	/**
	 * Sorts and rewrites each non-SNP chromosome, then writes ChrStartRow. The TreeSet visits keys
	 * in string order, so a base chromosome such as chr1 is finished before chr1_random, whose
	 * rows are appended to the base chromosome's already rewritten files. Column streams must be
	 * closed before this call.
	 */
	public void sortHalfProbes(String buildVersion, ArrayList<String> windowSizes) throws IOException {
		if (_mapHalfProbes != null && _mapHalfProbes.size() > 0) {
			TreeSet<String> _tSet = new TreeSet<String>();
			_tSet.addAll(_mapHalfProbes.keySet());
			HashMap<String, Integer> _mapRows = new HashMap<String, Integer>();
			for (String chrName : _tSet) {
				ProbesHalfInfoList probeList = _mapHalfProbes.get(chrName);
				probeList.sortOnStart();
				// ControlProbes is sorted and rewritten like any chromosome but left out of the
				// row counts, so it gets no ChrStartRow entry.
				if (!probeList.getWhichChromosome().equals("ControlProbes")) {
					_mapRows.put(probeList.getWhichChromosome(), probeList.getProbeCount());
				}
				// The Long[] of centromere offsets returned here is not kept.
				serializeHalfProbes(probeList, buildVersion, false, windowSizes);
			}
			createChrStartRow(_mapRows, false);
			// In database mode the on-disk copies are discarded once all columns have been handed
			// to the PersistenceManager, and the disk cache entry for the design is removed.
			if (isRDBMS) {
				deleteDir(new File(_dataFolder + File.separator + _designId));
				RDBMSDiskCache.getInstance().delete("Design", _designId);
			}
		}
	}
	
	/**
	 * SNP counterpart of sortHalfProbes, working on the SNP maps and the SNP#-prefixed folder and
	 * cache key.
	 */
	public void sortHalfSNPProbes(String buildVersion, ArrayList<String> windowSizes) throws IOException {
		if (_mapHalfSNPProbes != null && _mapHalfSNPProbes.size() > 0) {
			TreeSet<String> _tSet = new TreeSet<String>();
			_tSet.addAll(_mapHalfSNPProbes.keySet());
			HashMap<String, Integer> _mapRows = new HashMap<String, Integer>();
			for (String chrName : _tSet) {
				ProbesHalfInfoList probeList = _mapHalfSNPProbes.get(chrName);
				probeList.sortOnStart();
				if (!probeList.getWhichChromosome().equals("ControlProbes")) {
					_mapRows.put(probeList.getWhichChromosome(), probeList.getProbeCount());
				}
				serializeHalfProbes(probeList, buildVersion, true, windowSizes);
			}
			createChrStartRow(_mapRows, true);
			if (isRDBMS) {
				deleteDir(new File(_dataFolder + File.separator + "SNP#" + _designId));
				RDBMSDiskCache.getInstance().delete("Design", "SNP#" + _designId);
			}	
		}
	}	

	/**
	 * Writes the sorted Start, Stop and FeatureNum columns of a chromosome and then
	 * reorders the remaining column files accordingly.
	 */
	private Long[] serializeHalfProbes(ProbesHalfInfoList probeList, String buildVersion, boolean isSNP, ArrayList<String> windowSizes) throws IOException, FileNotFoundException {
		String folderDesignId = _designId;
		if(isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		String chrName = probeList.getWhichChromosome();
		DataOutputStream startWriter = null;
		DataOutputStream stopWriter = null;
		DataOutputStream featureWriter = null;
		String directory = "";
		// For chr1_random the folder is that of chr1.
		if (chrName.toLowerCase().contains("random")) {
			directory = _dataFolder + File.separator + folderDesignId + File.separator + chrName.split("_")[0] + File.separator;			
		} else {
			directory = _dataFolder + File.separator + folderDesignId + File.separator + chrName + File.separator;
		}
		DataOutputStream[] streamsToClose = new DataOutputStream[3];
		try {
			startWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + "Start", true)));
			stopWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + "Stop", true)));
			featureWriter = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + "FeatureNum", true)));
			streamsToClose[0] = startWriter;
			streamsToClose[1] = stopWriter;
			streamsToClose[2] = featureWriter;
			if (!chrName.toLowerCase().contains("random")) {
				// Leading 0 entry in each file of a non-random chromosome
				startWriter.writeInt(0);
				stopWriter.writeInt(0);
				featureWriter.writeInt(0);
			}
		} catch (Exception ex) {
			objLogger.error(new CGHException(1000, ex).toString());
		}
		ArrayList<Integer> _startList = probeList.getStartList();
		ArrayList<Integer> _stopList = probeList.getStopList();
		ArrayList<Integer> _featureList = probeList.getFeatureList();
		ArrayList<Integer> sortedIndex = probeList.getIndexList();
		Long centromere = null;
		Long centmoffset = null;
		try {
			// A centromere row is sought only for names containing CHR in any case, other than
			// chrUn; the build lookup uses the part before the first underscore, so chr1_random
			// uses chr1's centromere. The centromere is the midpoint of its start and stop,
			// truncated to a long.
			if (chrName.toUpperCase().contains("CHR") && !chrName.toLowerCase().equalsIgnoreCase("chrUn".toLowerCase())) {
				GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buildVersion, chrName.split("_")[0]);
				centromere = (long) Math.abs((genomeBuild.getCentStart() + genomeBuild.getCentStop()) / 2.0);
				// binarySearch needs the start list in ascending order, which sortOnStart is
				// relied on to provide. A negative result encodes the insertion point: starts 100,
				// 200, 300 and centromere 250 give -3, turned into row 2, the first row starting
				// past the centromere.
				long i = Collections.binarySearch(_startList, centromere.intValue());
				if (i < 0) {
					i = -i - 1;
				}
				centmoffset = i;
			}
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// For random chromosomes the offset continues after the data already written to Start
		long numbytesSkipped = 0;
		if (chrName.toLowerCase().contains("random")) {
			// The length is read before any random row is written, so it counts only what the base
			// chromosome left in Start, including its leading 0 int.
			numbytesSkipped = new File(directory + "Start").length();
		}
		int _size = sortedIndex.size();
		for (int j = 0; j < _size; j++) {
			startWriter.writeInt(_startList.get(j));
			stopWriter.writeInt(_stopList.get(j));
			featureWriter.writeInt(_featureList.get(j));
			// chrUn counts 4 bytes for every row; other CHR chromosomes with a centromere count 4
			// bytes per row before the centromere row, so centromere row 2 gives 8. The leading 0
			// int is not part of this count.
			if (chrName.equalsIgnoreCase("chrUn") || (chrName.toUpperCase().contains("CHR") && centmoffset != null && j < centmoffset && !chrName.toLowerCase().contains("random"))) {
				numbytesSkipped += 4;
			}
		}
		/*
		 * Now close all the writers.
		 */
		for (int i = 0; i < streamsToClose.length; i++) {
			// Closing flushes the three files before the next step and before any later random
			// chromosome measures the Start length.
			streamsToClose[i].close();
		}
		// In database mode the coordinate lists go to the PersistenceManager, random chromosomes
		// stored under the base chromosome with a _random suffix on the column name. If that write
		// fails, null is returned and the other columns of this chromosome are not reordered.
		if (isRDBMS) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				HashMap<String, String> hmColumnNames = new HashMap<String, String>();
				if (chrName.toLowerCase().contains("random")) {
					hmColumnNames.put("chromosome", chrName.split("_")[0]);
					pm.setValue("Design", folderDesignId, "Start_random", _startList, hmColumnNames);
					pm.setValue("Design", folderDesignId, "Stop_random", _stopList, hmColumnNames);
					pm.setValue("Design", folderDesignId, "FeatureNum_random", _featureList, hmColumnNames);				
				} else {
					hmColumnNames.put("chromosome", chrName);
					pm.setValue("Design", folderDesignId, "Start", _startList, hmColumnNames);
					pm.setValue("Design", folderDesignId, "Stop", _stopList, hmColumnNames);
					pm.setValue("Design", folderDesignId, "FeatureNum", _featureList, hmColumnNames);
				}
				return serializeSortedColumns(sortedIndex, probeList.getWhichChromosome(), pm, centmoffset, centromere, numbytesSkipped, isSNP, windowSizes);
			} catch (CGHException ex) {
				objLogger.debug("Unable to write -Start,Stop or FeatureNum into the database");
				return null;
			}
		}
		return serializeSortedColumns(sortedIndex, probeList.getWhichChromosome(), null, centmoffset, centromere, numbytesSkipped, isSNP, windowSizes);
	}

	/**
	 * Reorders every column file of the chromosome according to the sorted index list.
	 */
	@SuppressWarnings("unchecked")
	private Long[] serializeSortedColumns(ArrayList<Integer> arr, String chromosome, PersistenceManager pm, Long centmoffset, Long centromere, Long numbytesSkipped, boolean isSNP, ArrayList<String> windowSizes) throws IOException, FileNotFoundException {
		String folderDesignId = _designId;
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		
		int cntrowCount;
		HashMap<String, String> hmColumnNames = new HashMap<String, String>();
		hmColumnNames.put("chromosome", chromosome);
		Long[] ls = null;
		// Without a centromere ls stays null and isBinTagWrriten later starts true, so no offsets
		// are tracked; cntrowCount starts at 3 either way, the first free slot after the three
		// header values.
		if(centmoffset != null) {
			ls = new Long[3 + columnNames.length];
			cntrowCount = 3;
			ls[0] = centromere;
			ls[1] = centmoffset;
			ls[2] = numbytesSkipped;
		} else {
			cntrowCount = 3;
		}
		
		for (int i = 0; i < columnNames.length; i++) {
			File oldfileReader = new File(_dataFolder + File.separator + folderDesignId + File.separator + chromosome + File.separator + columnNames[i]);

			// Database mode reads the whole column into memory, reorders it, stores it and deletes
			// the file; no per-column centromere offsets are recorded on this path.
			if (isRDBMS) {
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(oldfileReader)));
				ArrayList<Object> lst = new ArrayList<Object>(arr.size() + 1);
				String s = null;
				// Text columns are read back line by line; fixed-width columns are read until
				// EOFException, which marks the normal end of the file.
				if (dataTypes[i] == 2 || dataTypes[i] == 3) {
					while ((s = dis.readLine()) != null) {
						lst.add(s);
					}
				} else if (dataTypes[i] == 0) {
					try {
						while (true) {
							lst.add(dis.readInt());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				} else if (dataTypes[i] == 1) {
					try {
						while (true) {
							lst.add(dis.readDouble());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				}
				
				if (dataTypes[i] == 7) {
					try {
						while (true) {
							lst.add(dis.readFloat());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				} else if (dataTypes[i] == 4) {
					try {
						while (true) {
							lst.add(dis.readBoolean());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				} else if (dataTypes[i] == 5) {
					try {
						while (true) {
							lst.add(dis.readLong());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				} else if (dataTypes[i] == 6) {
					try {
						while (true) {
							lst.add(dis.readByte());
						}
					} catch (EOFException eof) {
						// do nothing
					}
				}
				dis.close();
				ArrayList<Object> newlst = new ArrayList<Object>();
				// Each entry is picked by its original row index, so arr 2, 0, 1 makes the new
				// list rows 2, 0 and 1 of the file.
				for (int j = 0; j < arr.size(); j++) {
					if (dataTypes[i] == 2 || dataTypes[i] == 3) {
						newlst.add(lst.get(arr.get(j)));
					} else if (dataTypes[i] == 0) {
						newlst.add((Integer) lst.get(arr.get(j)));
					} else if (dataTypes[i] == 1) {
						newlst.add((Double) lst.get(arr.get(j)));
					} else if (dataTypes[i] == 7) {
						newlst.add((Float) lst.get(arr.get(j)));
					} else if (dataTypes[i] == 4) {
						newlst.add((Boolean) lst.get(arr.get(j)));
					} else if (dataTypes[i] == 5) {
						newlst.add((Long) lst.get(arr.get(j)));
					} else if (dataTypes[i] == 6) {
						newlst.add((Byte) lst.get(arr.get(j)));
					}
				}

				// A failed database write is only logged at debug level, and the file is deleted
				// anyway.
				if (pm != null) {
					try {
						hmColumnNames = new HashMap<String, String>();
						if (chromosome.toLowerCase().contains("random")) {
							hmColumnNames.put("chromosome", chromosome.split("_")[0]);
							pm.setValue("Design", folderDesignId, columnNames[i] + "_" + "random", newlst, hmColumnNames);
						} else {
							hmColumnNames.put("chromosome", chromosome);
							pm.setValue("Design", folderDesignId, columnNames[i], newlst, hmColumnNames);
						}
					} catch (Exception ex) {
						objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
					}
				}
				oldfileReader.delete();
			} else {
				// Non-random chromosomes write a new column_sort file that later replaces the
				// original; random chromosomes append straight to the base chromosome's already
				// rewritten column file, with no temporary file.
				File newfileReader = null;
				if (chromosome.toLowerCase().contains("random")) {
					newfileReader = new File(_dataFolder + File.separator + folderDesignId + File.separator + chromosome.split("_")[0] + File.separator + columnNames[i]);
				} else {
					newfileReader = new File(_dataFolder + File.separator + folderDesignId + File.separator + chromosome.split("_")[0] + File.separator + columnNames[i] + "_sort");
				}
				// For random chromosomes the existing base file length is the byte offset where
				// the appended rows begin, and it becomes this column's offset entry.
				long currentReadOffset = 0;
				if (chromosome.toLowerCase().contains("random")) {
					if (newfileReader.exists()) {
						currentReadOffset = newfileReader.length();
					} else {
						newfileReader.mkdirs();
						currentReadOffset = 0;
					}
				}
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(oldfileReader)));
				ArrayList<Object> li = new ArrayList<Object>(arr.size() + 1);
				String s = null;
				if (dataTypes[i] == 2 || dataTypes[i] == 3) {
					while ((s = dis.readLine()) != null) {
						li.add(s);
					}
				} else if (dataTypes[i] == 0) {
					try {
						while (true) {
							li.add(dis.readInt());
						}
					} catch (EOFException eof) {
						// Do nothing
					}
				} else if (dataTypes[i] == 1) {
					try {
						while (true) {
							li.add(dis.readDouble());
						}
					} catch (EOFException eof) {
						// Do nothing
					}

				} else if (dataTypes[i] == 7) {
					try {
						while (true) {
							li.add(dis.readFloat());
						}
					} catch (EOFException eof) {
						// Do nothing
					}
				} else if (dataTypes[i] == 4) {
					try {
						while (true) {
							li.add(dis.readBoolean());
						}
					} catch (EOFException eof) {
						// Do nothing
					}
				} else if (dataTypes[i] == 5) {
					try {
						while (true) {
							li.add(dis.readLong());
						}
					} catch (EOFException eof) {
						// Do nothing
					}
				} else if (dataTypes[i] == 6) {
					try {
						while (true) {
							li.add(dis.readByte());
						}
					} catch (EOFException eof) {
						// Do nothing
					}
				}
				dis.close();
				DataOutputStream fw2 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(newfileReader, true)));
				//Write the datatype for the column
				if (!chromosome.toLowerCase().contains("random")) {
					fw2.writeInt(dataTypes[i]);
				}
				long dataTypebytes = 0;
				// isBinTagWrriten records whether this column's offset slot has been filled; with
				// no centromere it starts true so nothing is recorded.
				boolean isBinTagWrriten = centmoffset == null;
				// Byte offsets of the first row at or past the centromere are accumulated per
				// column: text adds the line's byte length including the newline, int and float
				// add 4, long adds 8, byte and boolean add 1. Example: 3 int rows before the centromere give
				// offset 12.
				for (int j = 0; j < arr.size(); j++) {
					if (dataTypes[i] == 2 || dataTypes[i] == 3) {
						String newData = (String) li.get(arr.get(j)) + "\n";
						// For a random chromosome the first row records the append position and
						// nothing else is counted. For other CHR chromosomes bytes accumulate
						// until row centmoffset, where the total is stored; if every row lies
						// before the centromere no slot is filled for this column.
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += newData.getBytes().length;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
						fw2.writeBytes(newData);
					} else if (dataTypes[i] == 0) {
						fw2.writeInt((Integer) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += 4;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					} else if (dataTypes[i] == 1) {
						fw2.writeFloat((Float) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += 8;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					} else if (dataTypes[i] == 7) {
						fw2.writeFloat((Float) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += 4;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					} else if (dataTypes[i] == 4) {
						fw2.writeBoolean((Boolean) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								// Boolean rows add one byte each, as writeBoolean writes one byte,
								// so 10 rows before the centromere count as 10 bytes.
								if (j < centmoffset) {
									dataTypebytes += 1;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					} else if (dataTypes[i] == 5) {
						fw2.writeLong((Long) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += 8;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					} else if (dataTypes[i] == 6) {
						fw2.writeByte((Byte) li.get(arr.get(j)));
						if (chromosome.toLowerCase().contains("random") && !isBinTagWrriten) {
							ls[cntrowCount] = currentReadOffset;
							cntrowCount++;
							isBinTagWrriten = true;
						} else {
							if (chromosome.toUpperCase().contains("CHR") && !isBinTagWrriten) {
								if (j < centmoffset) {
									dataTypebytes += 1;
								} else {
									if (!isBinTagWrriten) {
										ls[cntrowCount] = dataTypebytes;
										cntrowCount++;
										isBinTagWrriten = true;
									}
								}
							}
						}
					}
				}
				// The unsorted file is deleted and, for non-random chromosomes, the _sort file is
				// renamed into its place, so the column keeps its name.
				fw2.close();
				oldfileReader.delete();
				if (!chromosome.toLowerCase().contains("random")) {
					newfileReader.renameTo(oldfileReader);
				}
			}
		}
		// ControlProbes has no GC window files, so only other chromosomes have them reordered.
		if (!chromosome.equalsIgnoreCase("ControlProbes")) {
			serializeGCPercentAfterSort(folderDesignId, arr, chromosome, windowSizes);
		} 
		// A random chromosome's rows now live in the base chromosome's files, so its own folder is
		// emptied and removed.
		if (chromosome.toLowerCase().contains("random")) {
			File dir = new File(_dataFolder + File.separator + folderDesignId + File.separator + chromosome);
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}
				dir.delete();
			}
		}
		return ls;
	}

    /**
     * Reorders each GC window file of a chromosome by the same sorted index as the columns;
     * windowSizes must not be null because it is iterated directly. Non-random chromosomes get a
     * float type code 7 header and a _sort file renamed over the original; random chromosomes
     * append to the base chromosome's window file without a header. In database mode each
     * reordered list is stored under its window size name instead.
     */
    private void serializeGCPercentAfterSort(String folderDesignId, ArrayList<Integer> arr, String chromosome, ArrayList<String> windowSizes) {
        for (int i = 0; i < windowSizes.size(); i++) {
            File oldfileReader = new File(_dataFolder + File.separator + folderDesignId + File.separator + chromosome + File.separator + windowSizes.get(i));
            ArrayList<Object> li = new ArrayList<Object>(arr.size() + 1);
            try {
                DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(oldfileReader)));
                try {
                    while (true) {
                        li.add(dis.readFloat());
                    }
                } catch (EOFException eof) {
                    // Nothing to do here
                } catch (IOException ex) {
                    objLogger.error("Could not read the old file for " + windowSizes.get(i));
                    objLogger.error(new CGHException(1000, ex));
                }
                dis.close();
            } catch (Exception ex) {
                objLogger.error("Could not read the old file for " + windowSizes.get(i));
                objLogger.error(new CGHException(1000, ex));
            }
            // If any GC value was missing anywhere, or the file's row count differs from the
            // sorted index count, this window file is deleted and the loop moves on to the next
            // window size.
            if (isMissingFewGC || arr.size() != li.size()) {
            	oldfileReader.delete();
                continue;
            }
            if (isRDBMS) {
                ArrayList<Object> newlst = new ArrayList<Object>();
                for (int j = 0; j < arr.size(); j++) {
                    newlst.add(li.get(arr.get(j)));
                }
                PersistenceManager pm = PersistenceManager.getReference();
                if (pm != null) {
                    try {
                        HashMap<String, String> hmColumnNames = new HashMap<String, String>();
                        if (chromosome.toLowerCase().contains("random")) {
                            hmColumnNames.put("chromosome", chromosome.split("_")[0]);
                            pm.setValue("Design", folderDesignId, windowSizes.get(i) + "_" + "random", newlst, hmColumnNames);
                        } else {
                            hmColumnNames.put("chromosome", chromosome);
                            pm.setValue("Design", folderDesignId, windowSizes.get(i), newlst, hmColumnNames);
                        }
                    } catch (Exception ex) {
                        objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
                    }
                }
                oldfileReader.delete();
            } else {
                DataOutputStream fw2 = null;
                try {
                    String gcFolder = chromosome.toLowerCase().contains("random") ? chromosome.split("_")[0] : chromosome;
                    File newfileReader = new File(_dataFolder + File.separator + folderDesignId + File.separator + gcFolder + File.separator + windowSizes.get(i) + (chromosome.toLowerCase().contains("random") ? "" : "_sort"));
                    fw2 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(newfileReader, true)));
                    if (!chromosome.toLowerCase().contains("random")) {
                        fw2.writeInt(7);
                    }
                    for (int j = 0; j < arr.size(); j++) {
                        fw2.writeFloat((Float) li.get(arr.get(j)));
                    }
                    fw2.close();
                    oldfileReader.delete();
                    if (!chromosome.toLowerCase().contains("random")) {
                        newfileReader.renameTo(oldfileReader);
                    }
                } catch (Exception ex) {
                    objLogger.error(new CGHException(1000, ex));
                }
            }
        }
    }

	/**
	 * File names of the per-chromosome columns. Their order is the index order writeProbeDesign
	 * writes in and must match dataTypes entry by entry, since serializeSortedColumns reads file i
	 * using dataTypes[i].
	 */
	public static final String[] columnNames = { "ProbeName", "GeneName", "Description", "Accession", "ControlType", "ControlByte", "ChrName", "Homology", "TM", "NumPMHits", "IsPseudoautosomal", "CpGCnt100", "CpGCnt200", "PerformanceScore", "GCPercent", "IsNQ" };

	// Column type codes: 0 int, 1 double, 2 text, 3 blob, 4 boolean, 5 long, 6 byte, 7 float
	public static final int[] dataTypes = { 2, 2, 2, 2, 2, 6, 2, 0, 7, 0, 0, 0, 0, 7, 7, 4 };

	/**
	 * Removes a file or a directory tree depth-first, since File.delete only removes empty
	 * directories; any exception ends the walk silently.
	 */
	private void deleteDir(File dir) {
		try {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
						deleteDir(new File(dir, children[i]));
					}
					dir.delete();
				} else {
					dir.delete();
				}
			}
		} catch (Exception ex) {
			// in case of exception do not do anything
		}
	}

	/**
	 * Gives each valid chromosome with probes the number of rows in the chromosomes before it in
	 * validChromosomes order. Example: valid chr1, chr2, chr3 with counts chr1 100, chr1_random 5
	 * and chr3 50 give chr1=0 and chr3=100, and in the random variant chr1=0 and chr3=105; chr2
	 * has no probes and no entry.
	 */
	private void createChrStartRow(HashMap<String, Integer> probeMap, boolean isSNP) throws IOException {
		String folderDesignId = _designId;
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		/*
		 * LinkedHashMap keeps the insertion order of the chromosomes
		 */
		LinkedHashMap<String, String> chrStartRow = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> chrStartRowWithRandom = new LinkedHashMap<String, String>();

		// isMarked is true until the first chromosome with probes is seen; heldIndex then points
		// at the previous chromosome with probes, whose counts are added when the next one is
		// reached, so the last chromosome's own count is never added.
		boolean isMarked = true;
		int heldIndex = 0;
		int count = 0;
		int countWithRandom  = 0;
		for (int i = 0; i < validChromosomes.length; i++) {
			Integer intprobeCount = probeMap.get(validChromosomes[i]);
			if ((intprobeCount != null)) {
				if (isMarked) {
					isMarked = false;
					heldIndex = i;
				} else {
					if (i > 0) {
						count += probeMap.get(validChromosomes[heldIndex]).intValue();
						countWithRandom += probeMap.get(validChromosomes[heldIndex]).intValue();
						Integer iRandomCount = probeMap.get(validChromosomes[heldIndex] + "_random");
						if (iRandomCount != null) {
							countWithRandom += iRandomCount.intValue();
						}
						heldIndex = i;
					}
				}
				chrStartRow.put(validChromosomes[i], count + "");
				chrStartRowWithRandom.put(validChromosomes[i], countWithRandom + "");
			}
		}
		// Database mode stores only ChrStartRow, not the random variant, and removes any leftover
		// ChrStartRow file.
		if (isRDBMS) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				pm.setValue("Design", folderDesignId, "ChrStartRow", chrStartRow, null);
				File f = new File(_dataFolder + File.separator + folderDesignId + File.separator + "ChrStartRow");
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception ex) {
				objLogger.fatal("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			// File mode writes one name=row line per chromosome in validChromosomes order to
			// ChrStartRow and ChrStartRowWithRandom, replacing earlier contents.
			File f = new File(_dataFolder + File.separator + folderDesignId + File.separator + "ChrStartRow");
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			File f1 = new File(_dataFolder + File.separator + folderDesignId + File.separator + "ChrStartRowWithRandom");
			BufferedWriter writerWithRandom = new BufferedWriter(new FileWriter(f1));
			for (int i = 0; i < validChromosomes.length; i++) {
				if (chrStartRow.get(validChromosomes[i]) != null) {
					writer.write(validChromosomes[i] + "=" + chrStartRow.get(validChromosomes[i]) + "\n");
				}
				if (chrStartRowWithRandom.get(validChromosomes[i]) != null) {
					writerWithRandom.write(validChromosomes[i] + "=" + chrStartRowWithRandom.get(validChromosomes[i]) + "\n");
				}
			}
			writer.close();
			writerWithRandom.close();
		}
	}

	/**
	 * Writes one line per chromosome in string order: the name, then = and the array's values
	 * joined by commas, so an array 5, 2, 8 gives chr1=5,2,8. In database mode it only fetches the
	 * PersistenceManager reference and writes nothing.
	 */
	private void createChrPQMiddleIndex(HashMap<String, Long[]> halfList) throws IOException {
		if (isRDBMS) {
			PersistenceManager.getReference();
		} else {
			File f = new File(_dataFolder + File.separator + _designId + File.separator + "ChrPQMiddleIndex");
			BufferedWriter fw = new BufferedWriter(new FileWriter(f));
			TreeSet<String> tSet = new TreeSet<String>();
			tSet.addAll(halfList.keySet());
			for (String whichChr : tSet) {
				if (halfList.get(whichChr) != null) {
					fw.write(whichChr + "=");
					Long[] _arr = halfList.get(whichChr);
					for (int i = 0; i < _arr.length; i++) {
						if (i != _arr.length - 1) {
							fw.write(_arr[i] + ",");
						} else {
							fw.write(_arr[i] + "");
						}
					}
					fw.write("\n");
				}
			}
			fw.close();
		}
	}

	/**
	 * Groups rows of each chromosome other than ControlProbes that share both start and stop with
	 * the row before them, and returns how many rows repeat an earlier one. Only adjacent rows are
	 * joined, so it relies on the lists being sorted by start first. Example: starts 10, 10, 20
	 * and stops 15, 15, 25 give groups [0, 1] and [2] and a return of 1.
	 */
	public int createReplicateIndexFile(boolean isSNP) throws IOException {
		String folderDesignId = _designId;
		HashMap<String, ProbesHalfInfoList> hmProbeHalfList = _mapHalfProbes;
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
			hmProbeHalfList = _mapHalfSNPProbes;
		}		
		int numSpikeins = 0;
		if (hmProbeHalfList != null) {
			String[] chrnames = (String[]) hmProbeHalfList.keySet().toArray(new String[0]);
			Arrays.sort(chrnames, new ChromosomeSorter());
			HashMap<String, ArrayList<ArrayList<Integer>>> hmReplicates = new HashMap<String, ArrayList<ArrayList<Integer>>>();
			for (int k = 0; k < chrnames.length; k++) {
				ArrayList<ArrayList<Integer>> arrList = new ArrayList<ArrayList<Integer>>();
				if (!chrnames[k].equals("ControlProbes")) {
					ProbesHalfInfoList pbl = hmProbeHalfList.get(chrnames[k]);
					ArrayList<Integer> strt = pbl.getStartList();
					ArrayList<Integer> stp = pbl.getStopList();

					ArrayList<Integer> tmplst = null;
					// -1 stands for no previous row; the empty list made before the loop is
					// replaced by the first row's group without being added.
					int lastStartValue = -1;
					int lastStopValue = -1;
					tmplst = new ArrayList<Integer>();
					for (int i = 0; i < strt.size(); i++) {
						Integer curStart = strt.get(i);
						Integer curStop = stp.get(i);
						if (curStart == lastStartValue && curStop == lastStopValue) {
							tmplst.add(i);
							numSpikeins++;
						} else {
							if (lastStartValue != -1) {
								arrList.add(tmplst);
							}
							tmplst = new ArrayList<Integer>();
							tmplst.add(i);
							lastStartValue = curStart;
							lastStopValue = curStop;
						}
					}
					// The last group is added after the loop since no later row closes it.
					if (tmplst != null) {
						arrList.add(tmplst);
					}
					hmReplicates.put(chrnames[k], arrList);
				}
			}
			// Database mode stores the groups and an empty SPIKIN_FEATURES list and deletes any
			// REPLICATESINDEXES file; file mode serializes the map with Java object serialization.
			if (isRDBMS) {
				PersistenceManager pm = PersistenceManager.getReference();
				try {
					pm.setValue("Design", folderDesignId, "REPLICATESINDEXES", hmReplicates, null);
					pm.setValue("Design", folderDesignId, "SPIKIN_FEATURES", new ArrayList(), null);
					File f = new File(_dataFolder + File.separator + folderDesignId + File.separator + "REPLICATESINDEXES");
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception ex) {
					objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
				}
			} else {
				objectWriter("REPLICATESINDEXES", hmReplicates, isSNP);
			}
		} else {
			if (isRDBMS) {
				PersistenceManager pm = PersistenceManager.getReference();
				try {
					pm.setValue("Design", folderDesignId, "SPIKIN_FEATURES", new ArrayList(), null);
					File f = new File(_dataFolder + File.separator + folderDesignId + File.separator + "SPIKIN_FEATURES");
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception ex) {
					objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
				}
			} else {
				objectWriter("SPIKIN_FEATURES", new ArrayList(), isSNP);
			}
		}
		return numSpikeins;
	}

	/**
	 * Decides file or database output for the whole instance from the Design persistence source:
	 * any value other than SERIALIZED, compared without case, selects the database, and a missing
	 * value selects files. The non-unique probe set is then stored if it is not null.
	 */
	public void createNonUniqueProbesFile(NonUniqueProbes nonuniqueprobes) throws IOException {
		String persistenceSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Design");
		if (persistenceSource != null && !persistenceSource.equalsIgnoreCase("SERIALIZED")) {
			isRDBMS = true;
		} else {
			isRDBMS = false;
		}
		if (isRDBMS) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				if (nonuniqueprobes != null) {
					pm.setValue("Design", _designId, "NONUNIQUEPROBES", nonuniqueprobes, null);
				}
			} catch (Exception ex) {
				objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			if (nonuniqueprobes != null) {
				objectWriter("NONUNIQUEPROBES", nonuniqueprobes, false);
			}
		}
	}

	/**
	 * Writes one object with Java object serialization to a file named after the column in the
	 * design's folder or its SNP# sibling, overwriting any earlier file; the folder has to exist
	 * already.
	 */
	private void objectWriter(String columnName, Object obj, boolean isSNP) throws IOException {
		String folderDesignId = _designId;
		if (isSNP) {
			folderDesignId = "SNP#" + _designId;
		}
		FileOutputStream fos = new FileOutputStream(_dataFolder + File.separator + folderDesignId + File.separator + columnName);
		ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
		oos.writeObject(obj);
		oos.close();
		fos.close();
	}

	/**
	 * Records a non-unique probe three ways: a 7-field info array keyed by probe name in nsplist,
	 * where a repeated name replaces the earlier entry, a tab-separated name, chromosome and
	 * feature line in nuplist, and one NonUniqueProbes entry per valid mapping.
	 */
	public void addNonUniqueProbe(ProbeDesign pd, NonUniqueProbes np, String[] validChrNames, HashMap<String, String[]> nsplist, ArrayList<String> nuplist) {
		String probeInfo[] = new String[7];
		probeInfo[0] = pd.getFeatureNum() + "";
		probeInfo[1] = pd.getControlType();
		probeInfo[2] = pd.getControlByte() + "";
		probeInfo[3] = pd.getDescription();
		probeInfo[4] = pd.getGeneName();
		probeInfo[5] = pd.getAccession();
		probeInfo[6] = pd.getHomology() + "";
		nsplist.put(pd.getProbeName(), probeInfo);
		nuplist.add(pd.getProbeName() + "\t" + pd.getChrName() + "\t" + pd.getFeatureNum());
		// Mappings are separated by | and read as chromosome:start-stop. Example: chr1:100-160 has
		// : at 4 and - at 8, giving chromosome chr1, start 100 and stop 160; mappings lacking
		// either mark or naming a chromosome outside validChrNames are skipped.
		StringTokenizer neTok = new StringTokenizer(pd.getProbeMapping(), "|");
		while (neTok.hasMoreTokens()) {
			String mapping = neTok.nextToken();
			int delim1 = mapping.indexOf(":");
			int delim2 = mapping.indexOf("-");
			String chrName = (delim1 != -1) ? mapping.substring(0, delim1) : null;
			if ((delim1 != -1) && (delim2 != -1) && validChr(chrName, validChrNames)) {
				np.addProbe(pd.getProbeName(), chrName, mapping.substring(delim1 + 1, delim2), mapping.substring(delim2 + 1));
			}
		}
	}

	/**
	 * Exact, case-sensitive match of a chromosome name against the list; null for either argument
	 * means not valid.
	 */
	private boolean validChr(String probeName, String[] validChrNames) {
		if ((probeName == null) || (validChrNames == null)) {
			return false;
		}
		for (int i = 0; i < validChrNames.length; i++) {
			if (probeName.equals(validChrNames[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores free-form design details: in database mode the whole map, with any old GeneralInfo
	 * file removed, and otherwise one key=value line per entry in the map's iteration order,
	 * replacing the file.
	 */
	public void writeGeneralDetails(HashMap<String, String> hmOtherInformation) throws IOException {
		Set<String> set = hmOtherInformation.keySet();
		if (isRDBMS) {
			PersistenceManager pm = PersistenceManager.getReference();
			try {
				pm.setValue("Design", _designId, "GeneralInfo", hmOtherInformation, null);
				File f = new File(_dataFolder + File.separator + _designId + File.separator + "GeneralInfo");
				if (f.exists()) {
					f.delete();
				}
			} catch (Exception ex) {
				objLogger.debug("Unable to write some of the fields into the RBDMS: " + ex);
			}
		} else {
			File f = new File(_dataFolder + File.separator + _designId + File.separator + "GeneralInfo");
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			for (String key : set) {
				writer.write(key + "=" + hmOtherInformation.get(key) + "\n");
			}
			writer.close();
		}
	}

	/**
	 * True once any GC window value was missing or unparsable, in which case the sort steps delete
	 * the GC window files.
	 */
	public boolean isMissingFewGC() {
		return isMissingFewGC;
	}
	
	/**
	 * Shared static logger, also used by the static createBackup.
	 */
	static Logger objLogger = Logger.getLogger(ChromosomeStreamHandler.class.getName());
}
