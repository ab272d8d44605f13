/*
 * Splits a sequencing read file into per-chromosome output under a run directory below the
 * configured data directory. The constructor picks a compression scheme from the file extension,
 * chooses or creates the run directory, writes format.txt and ReadDetails.txt, and builds a Writer
 * that owns the per-chromosome files. importReads then streams entries through ZipImport, feeding
 * ELAND_V2 lines one at a time and AB header/sequence lines in pairs to the Writer, and adds up
 * its counters. writeReadCounts belongs after importReads, since the totals are only filled during
 * import.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Read importer.Splits the reads that are mapped to specific chromosomes are writes them to individual files.
 */
public class ReadImporter {
	private static final Logger logger = Logger.getLogger(ReadImporter.class);
	/**
	 * Chosen from the input file's extension in the constructor; None means no input stream is
	 * opened and no file name is recorded.
	 */
	private CompressionScheme compressionScheme = CompressionScheme.None;
	private FileFormat fileformat = FileFormat.Unspecified;
	private InputStream fin;
	private String inputFileName = null;
	private Writer writer;
	private Hashtable<String, String> fileBuildChrMapping = new Hashtable<String, String>();
	private String runDirName;
	boolean isalreadyPresent = false;

	/**
	 * Running totals, built by adding the Writer's public counters after each archive entry and
	 * written out by writeReadCounts.
	 */
	private int totalReads = 0;
	private int totalMapped = 0;
	private int totalUnMapped = 0;
	private int totalQC = 0;

	/**
	 * Marks an AB header line; the line after it holds the read's colour-space sequence.
	 */
	private static final char CHAR_GT = '>';

	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * c'tor.
	 * 
	 * @param inputFileName
	 * @param fileformat
	 * @param fileBuildChrMapping
	 * @throws FileNotFoundException
	 */
	public ReadImporter(String inputFileName, FileFormat fileformat, Hashtable<String, String> fileBuildChrMapping) throws FileNotFoundException {

		logger.debug("Started Importer constructor");
		this.fileformat = fileformat;
		totalReads = 0;
		totalMapped = 0;
		totalUnMapped = 0;
		totalQC = 0;
		// For ELAND_V2 the column layout is read once and stored in the workspace, where the
		// Writer constructor reads it back to find its sequence and alignment columns; a read
		// failure is only logged.
		switch (fileformat) {
			case ELAND_V2:
				try {
					ElandV2 elandV2 = ElandV2.readParams();
					ws.set(190365, elandV2);
				} catch (IOException e) {
					logger.error("Error while reading ELAND_V2 params:", e);
				}
				break;
		}
		this.fileBuildChrMapping = fileBuildChrMapping;
		// The ending decides the scheme, e.g. reads.export.gz gives GZip and reads.txt gives txt;
		// any other ending gives None.
		if (inputFileName.endsWith(".gz")) {
			compressionScheme = CompressionScheme.GZip;
		} else if (inputFileName.endsWith(".zip")) {
			compressionScheme = CompressionScheme.ZIP;
		} else if (inputFileName.endsWith(".bz2")) {
			compressionScheme = CompressionScheme.bzip;
		} else if (inputFileName.endsWith(".txt")) {
			compressionScheme = CompressionScheme.txt;
		} else {
			compressionScheme = CompressionScheme.None;
		}
		// Only a recognised extension opens the input stream and keeps the file name for
		// ZipImport.
		if (compressionScheme != CompressionScheme.None) {
			fin = new FileInputStream(inputFileName);
			this.inputFileName = inputFileName;
		}

		String dataDir = CGHUtil.getProperty("CGHDataDirectory");
		if (dataDir == null || dataDir.isEmpty()) {
			logger.warn("Unable to detremine data directory");
		} else {
			// A trailing slash is stripped so the run path built below has no doubled separator.
			if (dataDir.endsWith("/")) {
				dataDir = dataDir.substring(0, dataDir.length() - 1);
			}

		}

		String dirName = "Run";
		// In work mode 3 the run directory name comes from the workspace, and the directory is
		// neither checked for existence nor created here.
		if (3 == ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue()) {
			// the run name is supplied through the workspace
			runDirName = dataDir + File.separator + "Reads" + File.separator + (String) ws.get(190374);
		} else {
			// The run name is the last path component up to its first dot, splitting on either
			// slash kind; for /in/s1.export.txt.gz it is s1.
			String[] parts = inputFileName.split("/|\\\\");
			if (parts != null) {
				dirName = parts[parts.length - 1].substring(0, parts[parts.length - 1].indexOf("."));
			}
			runDirName = dataDir + File.separator + "Reads" + File.separator + dirName;

			// if name already exists then lets add a suffix to run name
			if (new File(runDirName).exists()) {
				File file1;
				int suffix = 1;
				// Tries suffixes 1, 2, ... until a free name appears: with Reads/s1 taken, s1_$1
				// is tried, then s1_$2, each time cutting the earlier _$ suffix off first so
				// suffixes don't pile up; the free directory is created before leaving the loop.
				while (true) {
					if (dirName.contains("_$")) {
						dirName = dirName.substring(0, dirName.indexOf("_$"));
					}
					dirName = dirName + "_$" + suffix;
					runDirName = dataDir + File.separator + "Reads" + File.separator + dirName;
					file1 = new File(runDirName);
					if (!file1.exists()) {
						if (!file1.exists()) {

							if (!file1.mkdirs()) {
								logger.fatal("Can't create reads directory");
							}
						}
						break;
					}
					suffix++;
				}
			} else {
				// run folder does not exist lets create it and write the read files in this new folder
				if (new File(runDirName).mkdirs()) {
					logger.debug("directory created" + runDirName);
				} else {
					logger.fatal("can't create reads directory");
				}
			}
		}
		writeFormatInfo(fileformat);

		// The Writer gets the final run directory, so the suffix search above has to finish before
		// it is built.
		writer = new Writer(fileformat, runDirName, fileBuildChrMapping);
		logger.debug("Finished Importer constructor");

	}

	/**
	 * Writes format info into the specified output directory.
	 * 
	 * @param filetype
	 */

	private void writeFormatInfo(FileFormat filetype) {
		String filename = runDirName + File.separator + "format.txt";
		String filetypestr = filetype.toString();
		FileWriter info_file;
		try {
			File file = new File(filename);
			// An existing format.txt is left untouched, but ReadDetails.txt is still attempted on
			// every call.
			if (!file.exists()) {
				if (!file.createNewFile()) {
					logger.error("Could not create format.txt file");
				}
				info_file = new FileWriter(file, true);
				info_file.write(filetypestr);
				info_file.close();
			}
			writeReadDetails(runDirName, filetypestr);
		} catch (FileNotFoundException ex) {
			logger.error(ex);
		} catch (IOException e) {
			logger.error("Cannot Create file: " + e);
		}
	}

	/**
	 * Imports the read data.
	 * 
	 * @throws Exception
	 */
	public void importReads() throws Exception {
		logger.debug("Started importing Reads");
		// Wraps the stream opened in the constructor; formats other than ELAND_V2 and AB read
		// nothing and close nothing.
		ZipImport zi = new ZipImport(fin, 0, compressionScheme, inputFileName);
		switch (fileformat) {
			case ELAND_V2:
				elandImport(zi);
				break;
			case AB:
				abSolidImport(zi);
				break;
		}
		System.gc();
		// Second call after import; format.txt and ReadDetails.txt are only written when absent,
		// so existing ones stay as they are.
		writeFormatInfo(fileformat);
		logger.debug("Started importing end");
	}

	private void elandImport(ZipImport zi) throws Exception {
		while (zi.nextEntry()) {
			// Each line goes in a one-element array because Writer.WriteLine treats length 1 as
			// ELAND_V2 input and length 2 as AB input; an empty line ends the current entry early.
			String[] line = new String[1];
			while ((line[0] = zi.getNextLine()) != null && !line[0].isEmpty()) {
				writer.WriteLine(line);

			}
			totalReads += writer.totalReads;
			totalMapped += writer.totalMapped;
			totalUnMapped += writer.totalUnmapped;
			totalQC += writer.totalQc;
		}
		// Closes the input stream and every per-chromosome writer once all entries are read.
		fin.close();
		writer.Close();

	}

	private void abSolidImport(ZipImport zi) throws Exception {
		while (zi.nextEntry()) {
			String[] lines = new String[2];
			int i = 0;
			// Pairs each header with the next line: a header is moved to lines[0] and sets i to 1,
			// the following non-header line lands in lines[1] and the pair is written; a
			// non-header line seen while i is 0 lands in lines[0] and is dropped. For >r1,3_100
			// followed by T0123 the writer receives both lines together.
			while ((lines[i] = zi.getNextLine()) != null && !lines[i].isEmpty()) {
				if (lines[i].charAt(0) == CHAR_GT) {
					lines[0] = lines[i];
					i = 1;
					continue;
				} else if (i != 1) {
					i = 0;
					continue;
				}
				writer.WriteLine(lines);
				i = 0;
			}
			totalReads += writer.totalReads;
			totalMapped += writer.totalMapped;
			totalUnMapped += writer.totalUnmapped;
			totalQC += writer.totalQc;
		}
		fin.close();
		writer.Close();
	}

	/**
	 * Writes read details into read details text file.
	 * 
	 * @param runDirName
	 * @param fileType
	 * 
	 * @throws IOException
	 */
	private void writeReadDetails(String runDirName, String fileType) throws IOException {
		// Workspace values fill the properties; build and species fall back to hg18 and H.
		// sapiens, and both file names are cut to their last path component.
		String genomeBuild = (String) ws.get(190316);
		String speciesName = (String) ws.get(190355);
		String mappingFileName = (String) ws.get(190358);
		String seqFileName = (String) ws.get(190362);

		if (genomeBuild == null)
			genomeBuild = "hg18";
		if (speciesName == null)
			speciesName = "H. sapiens";
		Properties properties = new Properties();
		properties.put("Format", fileType);
		properties.put("Build", genomeBuild);
		properties.put("Species", speciesName);
		properties.put("MappingFileName", new File(mappingFileName).getName());
		properties.put("SEQFileName", new File(seqFileName).getName());

		FileOutputStream out = null;
		try {
			String filePath = runDirName + File.separator + "ReadDetails.txt";
			// ReadDetails.txt is written once per run directory; later calls keep the first
			// version.
			if (!(new File(filePath)).exists()) {
				out = new FileOutputStream(filePath);
				properties.store(out, "Reads Details Info.");
			}

		} catch (Exception e) {
			logger.error("Error while writing Read Details:", e);
		} finally {
			if (out != null)
				out.close();
		}
	}

	/**
	 * Writes reads, mapped, unmapped and QC totals as one tab-separated line, replacing any
	 * earlier ReadCounts.txt; errors are only logged.
	 */
	public void writeReadCounts() throws IOException {
		logger.debug("Started Writing Read counts....");
		FileWriter writer = null;
		try {
			writer = new FileWriter(runDirName + File.separator + "ReadCounts.txt");
			writer.write(totalReads + "\t" + totalMapped + "\t" + totalUnMapped + "\t" + totalQC);
		} catch (Exception e) {
			logger.error("Error while writing Read Counts:", e);
		} finally {
			if (writer != null)
				writer.close();
		}
		logger.debug("Finished Writing Read counts....");
	}
}
