/*
 * Reads and writes genome builds as files under a folder tree whose paths come from
 * SerializationUtil.getBinaryFileName, with one folder per build. getValue handles several
 * requests chosen by its second argument: a sorted list of chromosome file names, the list of
 * build folder names, the lines of oncogenes.txt, or a GenomeBuild rebuilt from one chromosome's
 * binary file. For a GenomeBuild, setValue writes the fields in a fixed order and getValue reads
 * them back in that same order, so the two methods must be changed together. While a build is
 * read, attachRandomSequence appends "_random" entries from the build's chromInfo.txt to its
 * cytoband data and moves the build's maximum position past them.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class to store/read genomebuilds to/from disk
 */
public class SerializedGenomeBuildDAO extends GenomeBuildDAO {
	private static final Logger logger = Logger
			.getLogger(SerializedGenomeBuildDAO.class.getName());

	public void delete(String genomeBuildName) {
		// The path built for the placeholder name "NONE" is cut back one '/' segment to the
		// build's folder, and that whole folder is then deleted.
		String location = SerializationUtil.getBinaryFileName(2, genomeBuildName, "NONE");
		// roll back one step to delete the whole directory of the build
		for (int i = 0; i < 1; i++) {
			location = location.substring(0, location.lastIndexOf('/'));
		}
		SerializationUtil.deleteDir(new File(location));
	}

	/**
	 * Returns the values required for a given genomebuild. In case of
	 * ALLCHRNAMES, the request string(dataType) is the name of a genome build.
	 */
	public Object getValue(String genomeBuildName,
			String computableGenomeBuildName, Object paramObject)
			throws CGHException {
		Object deserialized = null;
		GenomeBuild genomeBuild = null;
		String inputString = computableGenomeBuildName;
		String requestString = genomeBuildName;
		// The path is always built from the build name and the request string; the special
		// requests below use only its folder parts, cutting it back one or two segments.
		String fileName = SerializationUtil.getBinaryFileName(2,
				requestString, computableGenomeBuildName);
		try {
			// A list saved earlier by setValue under ALLCHRNAMES is returned after
			// GenomeBuild.cleanOfList; when there is no such file, or it holds null, the list is
			// rebuilt from the folder listing instead.
			if (computableGenomeBuildName.equals("ALLCHRNAMES")) {

				File serializedChrNames = new File(fileName);

				if (serializedChrNames.exists()) {
					ObjectInputStream objectStream = new ObjectInputStream(
							new FileInputStream(serializedChrNames));
					deserialized = objectStream.readObject();

					objectStream.close();
					if (deserialized != null) {
						ArrayList chromosomeList = (ArrayList)deserialized;
						GenomeBuild.cleanOfList(chromosomeList);
						return deserialized;
					}
				}

				ArrayList chrNames = new ArrayList();

				// chromInfo.txt also starts with "chr", so it has to be excluded by name or it
				// would be listed as a chromosome.
				String positDirectory = fileName.substring(0, fileName.lastIndexOf('/'));
				File file = new File(positDirectory);
				File[] positFiles = file.listFiles();
				// listFiles gives null when the folder is missing, and the guard then leaves the
				// list empty.
				for (int i = 0; positFiles != null && i < positFiles.length; i++) {
					if (positFiles[i].getName().startsWith("chr")
							&& !positFiles[i].getName().equals("chromInfo.txt")) {
						chrNames.add(positFiles[i].getName());
					}
				}
				// Shorter names sort first and names of equal length sort alphabetically, so
				// numeric suffixes come out in numeric order: chr2 (4 chars) comes before chr10 (5
				// chars), though plain string order would put chr10 first.
				Collections.sort(chrNames, new Comparator() {
					public int compare(Object o1, Object o2) {
						String chr1 = (String) o1;
						String chr2 = (String) o2;
						int chr1len = chr1.length();
						int chr2len = chr2.length();
						if (chr1len == chr2len)
							return chr1.compareTo(chr2);
						else if (chr1len < chr2len)
							return -1;
						
						return 1;
					}
				});
				
				// put chrX and chrY to the last
				int totalChrNames = chrNames.size();
				// Moved names go to the end, so the bound shrinks and i steps back to check the
				// element that slid into slot i; [chr1, chr2, chrX, chrY, chr10] becomes [chr1,
				// chr2, chr10, chrX, chrY].
				for (int i = 0; i < totalChrNames; i++) {
					String chrName = (String)chrNames.get(i);
					if (chrName.endsWith("X") || chrName.endsWith("Y")) {
						chrNames.add(chrNames.remove(i));
						totalChrNames--;
						i--;
					}
				}
				return chrNames;
			} else if (computableGenomeBuildName.equals("ALLBUILDNAMES")) {
				// get the names of all the genome builds, by obtaining
				// the names of the directories
				ArrayList genomeBuildList = new ArrayList();
				// Two segments up from the file path is the folder that holds one subfolder per
				// build; only subfolders are reported, and plain files there are skipped.
				for (int i = 0; i < 2; i++) {
					fileName = fileName.substring(0, fileName.lastIndexOf('/'));
				}
				File file = new File(fileName);
				File[] genomeBuildFiles = file.listFiles();
				for (int i = 0; genomeBuildFiles != null && i < genomeBuildFiles.length; i++) {
					if (genomeBuildFiles[i].isDirectory()) {
						genomeBuildList.add(genomeBuildFiles[i].getName());
					}
				}
				return genomeBuildList;
			} else if (computableGenomeBuildName.equals("ONCOGENES")) {
				String location = fileName;

				for (int i = 0; i < 2; i++) {
					location = location.substring(0, location.lastIndexOf('/'));
				}

				// oncogenes.txt sits in the same two-level parent folder, and each of its lines is
				// returned as a raw string.
				String oncogenesLocation = location + "/" + "oncogenes.txt";
				FileInputStream fstream = null;
				try {
					fstream = new FileInputStream(oncogenesLocation);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				BufferedInputStream bis = new BufferedInputStream(fstream);
				DataInputStream dis = new DataInputStream(bis);
				String desc = null;
				try {
					desc = dis.readLine();
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				ArrayList oncogenesData = new ArrayList();
				// Reading stops at end of file or at the first read error, which sets desc to
				// null, so the list keeps the lines read up to that point.
				while (desc != null) {
					oncogenesData.add(desc);

					try {
						desc = dis.readLine();
					} catch (IOException e1) {
						e1.printStackTrace();
						desc = null;
					}
				}

				if (bis != null) {
					bis.close();
				}
				if (fstream != null) {
					fstream.close();
				}
				if (dis != null) {
					dis.close();
				}
				

				return oncogenesData;
			} else if (!(new File(fileName)).exists()) {
				genomeBuild = new GenomeBuild(genomeBuildName, computableGenomeBuildName);
				return genomeBuild;
			}

			// the following code constructs the genomebuild
			// corresponding to the genomebuildName
			FileInputStream fis = new FileInputStream(fileName);
			ObjectInputStream ois = new ObjectInputStream(fis);

			genomeBuild = new GenomeBuild();
			CytobandInfo cytoband = new CytobandInfo();
			RefseqInfo refseq = new RefseqInfo();

			// read data into this GenomeBuild
			Double minChr = ois.readDouble();
			Double maxChr = ois.readDouble();
			genomeBuild.setMinChr(minChr.doubleValue());
			genomeBuild.setMaxChr(maxChr.doubleValue());

			// read data into cytoband
			double[][] startStop = (double[][]) ois.readObject();
			String[] label = (String[]) ois.readObject();
			String[] stain = (String[]) ois.readObject();
			cytoband.setStartStop(startStop);
			cytoband.setLabel(label);
			cytoband.setStain(stain);

			//update the cytoband object with the "random" information
			cytoband = attachRandomSequence(requestString, computableGenomeBuildName, cytoband, genomeBuild);
			
			// read data into the refseqInfo object
			String[] symbol = (String[]) ois.readObject();
			refseq.setSymbol(symbol);
			refseq.setStartStop((double[][]) ois.readObject());

			String[] sb = (String[]) ois.readObject();
			// The strand array is stored as a String[] but kept on RefseqInfo as a list.
			ArrayList strand = new ArrayList(sb.length);
			for(int i=0; i<sb.length; i++){
				strand.add(sb[i]);
			}
			refseq.putOptionalField(RefseqInfo.STRAND, strand, 2);

			refseq.setGeneNameExonMap((Map) ois.readObject());
			refseq.setGeneNameOmimIdsMap((Map) ois.readObject());

			// add to the values set
			genomeBuild.setBuildName(requestString);
			genomeBuild.setChrName(inputString);
			genomeBuild.setCytoband(cytoband);
			genomeBuild.setRefseqInfo(refseq);

			ois.close();
			
			return genomeBuild;
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		} catch (ClassNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(202, e);
		}
	}
	
	/**
	 * Reads chromInfo.txt from the build's folder and adds one band for each "_random" sequence of
	 * this chromosome; the cytoband passed in is returned unchanged when the file is missing,
	 * nothing matches, or any exception occurs.
	 */
	private CytobandInfo attachRandomSequence(String requestString,
			String computableGenomeBuildName, CytobandInfo cytoband, GenomeBuild genomeBuild) {
		String chromInfoFile = SerializationUtil.getBinaryFileName(
				2, requestString, "chromInfo.txt");
		File file = new File(chromInfoFile);
		FileReader fr = null;
		BufferedReader bufferedReader = null;
		
		if (file.exists()) {
			try {
				fr = new FileReader(file);
				bufferedReader = new BufferedReader(fr);
				String line;
				ArrayList randomList = new ArrayList();
				
				while ((line = bufferedReader.readLine()) != null) {
					String[] lineValues = line.trim().split("\t");
					// Lines with fewer than two tab-separated fields are skipped; for chr10, a
					// first field like chr10_gl000218_random matches, and the second field holds
					// the sequence length.
					if (lineValues != null && lineValues.length >= 2) {
						// check to make sure that its a "random" found for the given chromosome
						if (lineValues[0].startsWith(computableGenomeBuildName + "_") && 
							 lineValues[0].endsWith("_random")) {
							randomList.add(lineValues);
						}
					}
				}

				// once we have all the random's as a list, go through them
				// and add info about each one to the cytoband object
				// NOTE: Refseq object needs no changes
				int totalRandomSeq = randomList.size();
				if (totalRandomSeq > 0) {
					// The new arrays hold the old entries first, followed by one slot for each
					// random sequence.
					int totalSeqWithRandom = totalRandomSeq + cytoband.getLabel().length;
					String[] newLabels = new String[totalSeqWithRandom];
					double[][] newStartStops = new double[cytoband.getStartStop().length + totalRandomSeq][2];
					String[] newStains = new String[cytoband.getStain().length + totalRandomSeq];
					
					String[] labels = cytoband.getLabel();
					double [][] startStops = cytoband.getStartStop();
					String[] stains = cytoband.getStain();
					
					System.arraycopy(labels, 0, newLabels, 0, labels.length);
					System.arraycopy(stains, 0, newStains, 0, labels.length);
					System.arraycopy(startStops, 0, newStartStops, 0, labels.length);
										
					int randomSeqCount = 0;
					CytobandInfo cytobandWithRandom = new CytobandInfo();					
					for(int i=labels.length; i < (totalSeqWithRandom); i++, randomSeqCount++){
						String[] values = (String[])randomList.get(randomSeqCount);
						// [0] = chr10_gl000218_random : [1] = (length of the "random" seq)
						
						newLabels[i] = "random" + (randomSeqCount+1); // id numbering starts from 1
						// if the name includes the fix case as well, add that to the "id"
						// for the given random seq
						String fixDescripton = values[0];
						String[] descriptionArr = fixDescripton.split("_");
						if (descriptionArr.length == 3) {
							newLabels[i] = descriptionArr[1];
						}
						
						// Slices are laid end to end after the current max: with maxChr 1000 and
						// lengths 200 then 50, they get [1000,1200] and [1200,1250], and maxChr
						// ends at 1250.
						double sliceEndStartingPoint = genomeBuild.getMaxChr();
						double sliceLength = Double.parseDouble(values[1]);
						
						double sliceStartingPoint = sliceEndStartingPoint;
						double sliceEndPoint = sliceStartingPoint + sliceLength;
						
						double[] sliceInfo = new double[] {sliceStartingPoint, sliceEndPoint};
						
						newStartStops[i] = sliceInfo;
						genomeBuild.setMaxChr(sliceEndPoint);
						
						newStains[i] = "random";
					}  // end of for count
					
					// add the changed information to the cybobandWithRandom object
					cytobandWithRandom.setLabel(newLabels);
					cytobandWithRandom.setStartStop(newStartStops);
					cytobandWithRandom.setStain(newStains);
					
					return cytobandWithRandom;
				}// end of if	
				
			}catch(IOException e) {
				// Any read or parse failure leaves the cytoband as it was passed in.
				return cytoband; // return with out changing anything
			}catch(Exception e) {
				return cytoband;
			}finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} // end of if file exists
		return cytoband;
	}

	public Object getValue(String genomeBuildName, String chrName,
			Object o1, int i, int j) {
		// This five-argument lookup returns null in this class.
		return null;
	}
	
	/**
	 * Creates the target folder when it is missing. For ALLCHRNAMES the object is written as it is
	 * and write errors are only logged; for any other name it must be a GenomeBuild, whose fields
	 * are written in the order getValue reads them back.
	 */
	public void setValue(String fileName, String chrName,
			Object genomeBuildObject, Object o2) throws CGHException {
		String location = SerializationUtil.getBinaryFileName(2, fileName, chrName);
		// just take the path(folder) without the actual file name
		File file = new File(location.substring(0, location.lastIndexOf('/')));
		if (!file.exists()) {
			file.mkdirs();
		}
		
		// This is the cached chromosome list that getValue reads back before scanning the folder.
		if (chrName.equals("ALLCHRNAMES")) {
			try {
				FileOutputStream fos = new FileOutputStream(location);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(genomeBuildObject);
				oos.close();
			} catch (Exception e) {
				logger.error("Error writing the ALLCHRNAMES files for genomebuild.");
			}

			return;

		}
		
		GenomeBuild genomeBuild = (GenomeBuild) genomeBuildObject;
		CytobandInfo cytoband = genomeBuild.getCytoband();
		RefseqInfo refseqInfo = genomeBuild.getRefseqInfo();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(location);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			// write to file the various bits of data for the cytoband
			oos.writeDouble(genomeBuild.getMinChr());
			oos.writeDouble(genomeBuild.getMaxChr());

			oos.writeObject(cytoband.getStartStop());
			oos.writeObject(cytoband.getLabel());
			oos.writeObject(cytoband.getStain());

			// write to file the various bits of data for the refseqi
			oos.writeObject(refseqInfo.getSymbol());
			oos.writeObject(refseqInfo.getStartStop());
			// The strand list is turned back into a String[] to match the cast used when it is
			// read.
			oos.writeObject(refseqInfo.getOptionalFiled(RefseqInfo.STRAND).toArray(new String[0]));
			
			oos.writeObject(refseqInfo.getGeneNameExonsMap());
			oos.writeObject(refseqInfo.getGeneNameOmimIdsMap());
			oos.close();
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"IOException occured while opening file " + location));
			throw new CGHException(203, e);
		}

	}

}
