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

import org.apache.log4j.Logger;

/**
 * This class is used to read, persist and delete genome build data
 * (chromosome names, cytoband, refseq and oncogene data) for a particular
 * genomic build on the disk.
 */
public class SerializedGenomeBuildDAO extends GenomeBuildDAO {

	private static final Logger logger = Logger
			.getLogger(SerializedGenomeBuildDAO.class.getName());

	/** Creates a new instance of SerializedGenomeBuildDAO */
	public SerializedGenomeBuildDAO() {
	}

	/**
	 * This method retrieves the genome build data from a binary file on disk
	 * 
	 * @param strBuildName
	 *            name of the genomic build
	 * @param strObjKey
	 *            name of the chromosome or one of the keys ALLCHRNAMES,
	 *            ALLBUILDNAMES and ONCOGENES
	 * @param objMetaData
	 *            Meta data
	 * @return an Object that contains the data needed for a particular genomic
	 *         build and chromosome, or the list requested by the key
	 * @throws CGHException
	 */

	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object objMetaData) throws CGHException {

		GenomeBuild gb = null;
		CytobandInfo cyto = null;
		RefseqInfo geneInfo = null;

		String chrName = strObjKey;
		String buildName = strBuildName;

		String strFileName = 
			SerializationUtil.getBinaryFileName(2,
				strBuildName, strObjKey);

		try {
			// ALLCHRNAMES first tries the stored name list; if it is absent or holds null, the
			// names are rebuilt from the files in the build directory.
			if (strObjKey.equals("ALLCHRNAMES")) {
				File f = new File(strFileName);
				
				if (f.exists()) {
					ObjectInputStream objIn = new ObjectInputStream(
							new FileInputStream(f));
					ArrayList<String> colChrNames = (ArrayList<String>) objIn
							.readObject();
					objIn.close();

					if (colChrNames != null) {
						GenomeBuild.cleanOfList(colChrNames);
						return colChrNames;
					}
				}
				
				// otherwise collect the chromosome names from the files in the build directory
				
				ArrayList<String> colChrNames = new ArrayList<String>();

				String strPath = strFileName.substring(0, strFileName
						.lastIndexOf('/'));
				File dirObj = new File(strPath);
				File[] arrFileObj = dirObj.listFiles();

				// listFiles returns null when the directory does not exist, so this loop needs the
				// build directory to be present.
				for (int i = 0; i < arrFileObj.length; i++) {
					if (arrFileObj[i].getName().startsWith("chr")) {
						colChrNames.add(arrFileObj[i].getName());
					}
				}

				// Shorter names sort first so that "chr2" comes before "chr10"; names of equal
				// length sort alphabetically.
				Collections.sort(colChrNames, new Comparator() {

					@Override
					public int compare(Object arg0, Object arg1) {

						String str1 = (String) arg0;
						String str2 = (String) arg1;

						if (str1.length() == str2.length()) {
							return str1.compareTo(str2);
						} else if (str1.length() < str2.length()) {
							return -1;
						} else
							return 1;
					}
				});

				// move the X and Y chromosomes to the end of the list
				int nSize = colChrNames.size();
				for (int i = 0; i < nSize; i++) {

					String strChrName = colChrNames.get(i);
					if (strChrName.endsWith("X") || strChrName.endsWith("Y")) {
						// Moving an element to the end shifts the rest left, so the index is
						// stepped back and the range shrunk to visit each remaining name once and
						// not revisit moved ones.
						colChrNames.add(colChrNames.remove(i));
						nSize--;
						i--;
					}
				}
				return colChrNames;
			} else if (strObjKey.equals("ALLBUILDNAMES")) {
				/*
				 * return all genome build names. The genome build name is read
				 * from the file system directory structure: go up two levels
				 * and list all directories found there.
				 */

				ArrayList<String> colBuildName = new ArrayList<String>();

				// Two levels up from the build's file is the directory holding one subdirectory
				// per build.
				for (int i = 0; i < 2; i++) {
					strFileName = strFileName.substring(0, strFileName
							.lastIndexOf('/'));
				}

				File dirObj = new File(strFileName);
				File[] arrFileObj = dirObj.listFiles();

				for (int i = 0; i < arrFileObj.length; i++) {
					if (arrFileObj[i].isDirectory()) {
						colBuildName.add(arrFileObj[i].getName());
					}
				}

				return colBuildName;

			} else if (strObjKey.equals("ONCOGENES")) {
				/*
				 * Read the oncogene file from the data dir
				 */
				for (int i = 0; i < 2; i++) {
					strFileName = strFileName.substring(0, strFileName
							.lastIndexOf('/'));
				}
				String strFile = strFileName + "/oncogenes.txt";

				FileInputStream fstream = null;
				try {
					fstream = new FileInputStream(strFile);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Get the object of DataInputStream
				BufferedInputStream bis = new BufferedInputStream(fstream);
				DataInputStream in = new DataInputStream(bis);
				String strLine = null;
				try {
					strLine = in.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ArrayList<String> colOncoGene = new ArrayList<String>();
				// Read File Line By Line
				while (strLine != null) {
					colOncoGene.add(strLine);

					try {
						strLine = in.readLine();
					} catch (IOException e) {
						e.printStackTrace();
						strLine = null;
					}
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return colOncoGene;
			} else {

				/*
				 * read data from file if it exists
				 */

				if (new File(strFileName).exists()) {

					FileInputStream fIn = new FileInputStream(strFileName);
					ObjectInputStream objIn = new ObjectInputStream(fIn);

					gb = new GenomeBuild();
					cyto = new CytobandInfo();
					geneInfo = new RefseqInfo();

					// read the data for the whole genome.
					gb.setMinChr(objIn.readDouble());
					gb.setMaxChr(objIn.readDouble());
					cyto.setStartStop((double[][]) objIn.readObject());
					cyto.setLabel((String[]) objIn.readObject());
					cyto.setStain((String[]) objIn.readObject());
					// Random sequences are appended before the remaining fields are read; this
					// call also raises the build's max position.
					cyto = attachRandomSequence(strBuildName, strObjKey, cyto,
							gb);
					geneInfo.setSymbol((String[]) objIn.readObject());
					geneInfo.setStartStop((double[][]) objIn.readObject());
					String[] arrStrand = (String[]) objIn.readObject();
					ArrayList colStrand = new ArrayList(arrStrand.length);
					for(int i=0;i<arrStrand.length;i++){
						colStrand.add(arrStrand[i]);
					}
					geneInfo.putOptionalField(
							RefseqInfo.STRAND, colStrand, 2);

					gb.setBuildName(buildName);
					gb.setChrName(chrName);
					  
					gb.setCytoband(cyto);
					gb.setRefseqInfo(geneInfo);
					objIn.close();

				} else {
					// A missing chromosome file gives a GenomeBuild carrying only the build and
					// chromosome names.
					gb = new GenomeBuild(buildName, chrName);

				}
				return gb;
			}

		} catch (IOException e) {

			String strDebug = CGHUtil.getDebugMsg(
					1010, e.getMessage());

			logger.warn(strDebug);

			throw new CGHException(203, e);

		} catch (ClassNotFoundException cce) {

			String strDebug = CGHUtil.getDebugMsg(
					1010, cce.getMessage());

			logger.warn(strDebug);

			throw new CGHException(202, cce);
		}
	}

	/**
	 * attach random sequence data in chromInfo.txt to the GenomeBuild
	 * information.
	 * 
	 * @param strBuildName
	 *            the name of the genome build
	 * @param strChrName
	 *            the name of chromosome
	 * @param cyto
	 *            the cytoband information
	 * @param gb
	 *            the genome build information
	 * @return The CytobandInfo object that includes all of the information
	 *         needed to draw the chromosome.
	 */
	private CytobandInfo attachRandomSequence(String strBuildName,
			String strChrName, CytobandInfo cyto, GenomeBuild gb) {
		// chromInfo.txt is looked up in the same build directory as the chromosome files.
		String chromInfoFileName = SerializationUtil.getBinaryFileName(
				2, strBuildName,
				"chromInfo.txt");

		File file = new File(chromInfoFileName);
		if (file.exists()) {
			FileReader fr = null;
			try {
				fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);

				String line = null;
				ArrayList<String[]> colRandomSequence = new ArrayList<String[]>();
				while ((line = br.readLine()) != null) {
					String[] strArr = line.trim().split("\t");
					if (strArr == null || strArr.length < 2) {
						continue;
					}
					// add the tokens that represent random chromosomes.
					// chr7_ABCD_random
					if (strArr[0].startsWith(strChrName + "_")
							&& strArr[0].endsWith("_random")) {
						colRandomSequence.add(strArr);
					}
				}
				if (colRandomSequence.size() <= 0) {
					return cyto;
				}
				int nSize = colRandomSequence.size();
				String[] labels = cyto.getLabel();
				double[][] startStop = cyto.getStartStop();
				String[] stains = cyto.getStain();
				String[] combinedLabels = new String[labels.length + nSize];
				double[][] combinedStartStop = new double[startStop.length
						+ nSize][2];
				String[] combinedStains = new String[stains.length + nSize];

				System
						.arraycopy(labels, 0, combinedLabels, 0, labels.length);
				System.arraycopy(stains, 0, combinedStains, 0, labels.length);
				System.arraycopy(startStop, 0, combinedStartStop, 0, labels.length);

				CytobandInfo cyto2 = new CytobandInfo();

				for (int i = 0, j = labels.length; j < labels.length + nSize; i++, j++) {
					String[] randomArr = colRandomSequence.get(i);
					// Default label is "random" plus a 1-based index; a three-part name such as
					// chr7_10q22_random uses its middle part instead.
					combinedLabels[j] = "random" + (i + 1);// label name
					String[] l = randomArr[0].split("_");
					if (l.length == 3) {
						combinedLabels[j] = l[1];// chr7_10q22_random
					}
					double maxCytoChr = gb.getMaxChr();
					// Each random sequence is placed end to end after the current maximum; e.g.
					// max 100 and length 20 give band 100 to 120 and a new max of 120.
					double maxChr = maxCytoChr + Double.parseDouble(randomArr[1]);
					
					
					combinedStartStop[j] = new double[] {
							maxCytoChr,
							maxChr };
					gb.setMaxChr( maxChr );
					combinedStains[j] = "random";
				}

				cyto2.setLabel(combinedLabels);
				cyto2.setStartStop(combinedStartStop);
				cyto2.setStain(combinedStains);

				return cyto2;
			} catch (IOException e) {
				// Any read or parse failure falls back to the cytoband data without random
				// sequences.
				return cyto;
			} catch (Exception e) {
				return cyto;
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return cyto;
	}

	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object objParams, int offset, int limit) {
		return null;
	}

	/**
	 * Persist genome build data using genome name, chromosome name and
	 * genome build data
	 * 
	 * @param strBuildName
	 *            the name of the genomic build
	 * @param strObjKey
	 *            the name of the chromosome or ALLCHRNAMES
	 * @param objData
	 *            the data to be persisted.
	 * @param objMetaData
	 *            Meta data
	 * @throws CGHException
	 */
	@Override
	public void setValue(String strBuildName, String strObjKey,
			Object objData, Object objMetaData) throws CGHException {

		String strFileName = SerializationUtil.getBinaryFileName(2,
				strBuildName, strObjKey);
		
		String strPath = strFileName.substring(0, strFileName.lastIndexOf('/'));

		File pathObj = new File(strPath);
		if (!pathObj.exists()) {
			pathObj.mkdirs();
		}

		// ALLCHRNAMES stores the whole object in one serialized write; other keys store one
		// chromosome's GenomeBuild.
		if (strObjKey.equals("ALLCHRNAMES")) {
			try {
				FileOutputStream fos = new FileOutputStream(strFileName);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(objData);
				oos.close();

			} catch (Exception ex) {
				logger.error("Error writing the ALLCHRNAMES files for genomebuild.");
			}
			
		
		} else {
			GenomeBuild objGenomeBuild = (GenomeBuild) objData;
			String chrName = strObjKey;
			String buildName = strBuildName;
			String speciesName = objGenomeBuild.getSpecies();
			CytobandInfo objCytoband = objGenomeBuild.getCytoband();
			RefseqInfo objReseqInfo = objGenomeBuild.getRefseqInfo();

			try {
				FileOutputStream fIn = new FileOutputStream(strFileName);
				ObjectOutputStream objOut = new ObjectOutputStream(fIn);

				// This field order is what getValue reads back; changing one side means changing
				// the other.
				objOut.writeDouble(objGenomeBuild.getMinChr());
				objOut.writeDouble(objGenomeBuild.getMaxChr());
				objOut.writeObject(objCytoband.getStartStop());
				objOut.writeObject(objCytoband.getLabel());
				objOut.writeObject(objCytoband.getStain());

				objOut.writeObject(objReseqInfo.getSymbol());

				objOut.writeObject(objReseqInfo.getStartStop());
				objOut.writeObject(objReseqInfo.getOptionalFiled(RefseqInfo.STRAND)
						.toArray(new String[0]));

				objOut.close();
			} catch (IOException e) {
				String strDebug = CGHUtil.getDebugMsg(
						1010,
						"IOException occured while opening file "
								+ strFileName);
				logger.warn(strDebug);
				throw new CGHException(203, e);
			}
		}
	}
	
	@Override
	public void delete(String strBuildName) {

		String chrName = "NONE";

		int objectType = 2;

		String strFileName = SerializationUtil.getBinaryFileName(objectType,
				strBuildName, chrName);

		int nLimit = 1;

		for (int i = 0; i < (nLimit); i++) {
			strFileName = strFileName.substring(0, strFileName
					.lastIndexOf('/'));
		}

		File dirObj = new File(strFileName);
		SerializationUtil.deleteDir(dirObj);

	}	
}
