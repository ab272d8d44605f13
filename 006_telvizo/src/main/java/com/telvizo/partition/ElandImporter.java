package com.telvizo.partition;

import com.telvizo.Seq.Utilities;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.entities.FileFormat;
import com.telvizo.partition.entities.Read;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

/**
 * Splits one eland file into one gzip file per chromosome in the Reads folder, collecting read
 * statistics into an ElandInfo.
 */
public class ElandImporter extends ReadImporter {
	private ElandInfo info = new ElandInfo();

	private static final int INIT_SIZE = 1000000;
	private static final Logger logger = Logger.getLogger(ElandImporter.class);

	public ElandImporter(String fileName, String genomeBuildName) {
		info = new ElandInfo();
		info.elandFileName = fileName;
		info.fileformat = FileFormat.ELAND;
		info.GenomeBuildName = genomeBuildName;
		info.elandFileNames = new ArrayList<String>();
	}
	
	public ElandImporter(ElandInfo thisinfo){
		info = thisinfo;
	}

	/**
	 * This function creates the eland folder and the eland_info.txt file with
	 * metadata about the entire eland file and the chr specific eland files.
	 * The return value is true when the import is successful, and false when it
	 * is unsuccessful.
	 */
	public boolean ImportEland() {
		// Keyed by the cut chromosome name; each key has one open writer and one one-element
		// counter array, added together.
		Hashtable<String, BufferedWriter> thisWriters = new Hashtable<String, BufferedWriter>(INIT_SIZE);
		Hashtable<String, int[]> thisCounters = new Hashtable<String, int[]>(INIT_SIZE);

		String CGHDirectory = CGHUtil.getProperty("CGHDataDirectory");
		if (CGHDirectory == null) {
			logger.warn("Unable to detremine data directory");
			// Fallback folder used when the data directory property is not set.
			CGHDirectory = "C:/temp/";
		}
		
		// elandname is the base name of the input file, up to its first '.'
		String elandFileName = info.elandFileName;
		String elandname = "part";
		// Split on '/' always returns at least one element, so the last element is the file name.
		// A file name with no '.' makes indexOf return -1 and substring throws before the try
		// block.
		String[] fpa = elandFileName.split("/");
		if (fpa != null)
			elandname = fpa[fpa.length - 1].substring(0, fpa[fpa.length - 1].indexOf("."));
		String[] tempfname = elandname.split("/|\\\\"); // strip any path left before a '/' or '\'
		elandname = tempfname[tempfname.length-1];
		String newdirname = CGHDirectory + "Reads" + "/";

		// replace any existing reads directory with a new one
		File newdir = new File(newdirname);
		// Any earlier Reads folder and all its files are removed, so every import starts from an
		// empty folder.
		if (newdir.exists())
        {
        	boolean success = Utilities.deleteDir(newdir);
        	if (!success)
        		System.out.println("Can't delete old directory");               	
        }            
        // If the delete failed, mkdirs returns false for the existing folder and the import stops
        // here.
        boolean success = (new File(newdirname)).mkdirs();
        if (success) {
			info.elandFolder = newdirname;
		} else {
			logger.error("can't create reads directory");
			// cannot make new directory
			return false;
		}

		// Counts every parser step, including steps that yield no read, so totalReads can exceed
		// the reads written.
		int totalLines = 0;
		BufferedWriter currWriter = null;
		try {
			ElandV2parser elandv2parser = new ElandV2parser(elandFileName, elandFileName); // input

			while (elandv2parser.hasNext()) {
				Read read = null;
				totalLines++;
				try {
					read = elandv2parser.next();
				} catch (NoSuchElementException e) {
					// A step that ends the input is skipped and the loop checks hasNext again.
					continue;
				}

				if (read != null){
					currentRead = read;
				}
				else continue;
				int tempLength = currentRead.getLength();
				if (tempLength > info.max_ReadLength)
					 info.max_ReadLength = tempLength;
				
				// Get statistics
				info.totalNumUnique += currentRead.getUnique();
				info.totalNum1Error += currentRead.get1Error();
				info.totalNum2Error += currentRead.get2Error();
				// Adds end minus start per read; a read from 10 to 46 adds 36.
				info.totalBases += (currentRead.getElandSeqEnd() - currentRead.getElandSeqstart());

				String chrstrip = currentRead.getChromosome().replace('>', ' ').trim();
				// cut the chromosome name at its first '.', or else to at most five characters
				if(chrstrip.length() > 3 && chrstrip.startsWith("chr"))
				{
					int dotIndex = chrstrip.indexOf('.');
					if(dotIndex != -1)
						chrstrip = chrstrip.substring(0, dotIndex);
					else
						chrstrip = chrstrip.substring(0, Math.min(5, chrstrip.length()));
				}
					
				currWriter = thisWriters.get(chrstrip);
				
				int temparray[];
				temparray = thisCounters.get(chrstrip);
				if (currWriter == null) {
					// create a writer for the current chromosome
					String EXP_FILENAME = null;

						EXP_FILENAME = CGHDirectory + "Reads" + "/" + chrstrip + "." + elandname + ".eland" + ".gz";
					try {
						File expFile = new File(EXP_FILENAME);
						// Checked on canonical paths so a chromosome name holding path parts
						// cannot put the file outside the Reads folder.
						if (!isInsideFolder(newdir, expFile))
							throw new IOException("Output file is outside the reads folder: " + EXP_FILENAME);
						currWriter = new BufferedWriter(new OutputStreamWriter(
								new GZIPOutputStream(new FileOutputStream(expFile))));
						info.elandFileNames.add(EXP_FILENAME);
					} catch (IOException e) {
						logger.error("Could not create .eland.gz file.");
						e.printStackTrace();
						// The read is dropped and no writer is stored, so the next read for this
						// chromosome tries to create the file again.
						continue;
					}
					assert currWriter != null;
					
					thisWriters.put(chrstrip, currWriter);
					assert thisWriters.containsKey(chrstrip);
					// create new counter for the chrstrip and insert to ht
					temparray = new int[1];
					thisCounters.put(chrstrip, temparray);
				}

				// The counter grows even when the write below fails.
				temparray[0]++; // increment the chromosome's counter

				try {
					currWriter.write(currentRead.toEland() + "\n");
				} catch (IOException e1) {
					logger.error("Could not write to file.");
				}
			}

			// Per-chromosome writers are still open here; they are closed in the summary loop
			// below, which also flushes their gzip data.
			elandv2parser.close(false);
			// total length for the given genome build
			for (String S : GenomeBuild.getAllChromosomes(info.GenomeBuildName))
				info.genomeLength += GenomeBuild.getChrMaxStop(info.GenomeBuildName, S)
						- GenomeBuild.getChrMinStart(info.GenomeBuildName, S);
			// Get All the keys, each keys correspond to one chromosome
			Enumeration<String> elements = thisWriters.keys();
			info.totalReads = totalLines;

			FileOut sumFile = new FileOut(newdirname + "eland_info.txt");
			sumFile.write("FileName" + "\t" + info.elandFileName + "\n");
			sumFile.write("Folder" + "\t" + info.elandFolder + "\n");
			sumFile.write("GenomeBuild" + "\t" + info.GenomeBuildName + "\n");
			sumFile.write("totalReads" + "\t" + totalLines + "\n");
			sumFile.write("TotalBases" + "\t" + info.totalBases + "\n");
			sumFile.write("UniqueMatches" + "\t" + info.totalNumUnique + "\n");
			sumFile.write("1error matches" + "\t" + info.totalNum1Error + "\n");
			sumFile.write("2error matches" + "\t" + info.totalNum2Error + "\n");
			
			while (elements.hasMoreElements()) {
				String chrStr = elements.nextElement();
				int thecounters[] = thisCounters.get(chrStr);
				// write the name of the chromosome's file to the summary file
				String fileName = chrStr + "." + elandname + ".eland.gz" + "\t";
				sumFile.writeln(fileName);

				info.numReadsByChr.put(chrStr, thecounters[0]);
				info.chrFileName.put(chrStr, fileName);

				// close the chromosome's writer
				currWriter = thisWriters.get(chrStr);
				try {
					currWriter.close();	
				} catch (IOException e) {
					
					logger.warn("Could not close file.");
				}
				
			}

			sumFile.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			info = null;
			return false;
		}
	}

	/**
	 * Appending the separator stops a sibling folder such as "Reads2" from passing as inside
	 * "Reads".
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns an eland file info object when the import is successful, and null
	 * when it is not.
	 */
	public ElandInfo getInfo() {
		if (info != null)
			return this.info;
		else {
			logger.error("File not imported");
			return null;
		}
	}

	/**
	 * Class to write information to a file
	 */
	private class FileOut {
		public static final String SVNID = "$Id$";

		private BufferedWriter bw;

		/**
		 * If opening fails bw stays null and later writes throw NullPointerException, which is not
		 * an IOException and is not caught in these methods.
		 */
		public FileOut(String destinationFile) {
			try {
				bw = new BufferedWriter(new FileWriter(destinationFile));
			} catch (IOException e) {
				logger.error("file not found" + destinationFile);
			}
		}

		public void writeln(String cl) {
			try {
				bw.write(cl);
				bw.newLine();
			} catch (IOException e) {
				logger.warn("could not write to file" + cl);
			}
		}

		public void write(String cl) {
			try {
				bw.write(cl);
			} catch (IOException e) {
				logger.warn("Could not write \"" + cl + "\"  to file ");
			}
		}

		public void close() {
			try {
				bw.close();
			} catch (IOException e) {
				logger.warn("Could not close buffered writer");
			}
		}
	}
}
