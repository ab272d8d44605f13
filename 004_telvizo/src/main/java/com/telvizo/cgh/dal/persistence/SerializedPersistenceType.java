package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHEntity;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.UserPreferencesDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * File-based persistence type. Entities live as files and directories under paths built by
 * SerializationUtil, so the transaction, user and database methods are no-ops or return fixed
 * values.
 */
public class SerializedPersistenceType extends AbstractPersistenceType {

	private static Logger objLogger = Logger.getLogger(SerializedPersistenceType.class.getName());

	/**
	 * Created on first use by getAxonArrayImpoterHelper and cleared by resetAxonHelper. Between
	 * those calls every caller shares the same helper.
	 */
	SerializedAxonArrayImpoterHelper axonArrayHelper;

	/***
	 * It will return a new reference of the serialized persistence type.
	 * 
	 * @return The reference of this persistence type
	 */
	public AbstractPersistenceType getReference() {
		// Each call returns a separate instance, so the lazily created axon helper is never shared
		// between references.
		return (new SerializedPersistenceType());
	}

	/***
	 * This method zips the directory specified by directory path. For arrays
	 * it chooses between zipDir and zipFlat1D depending on the format, for
	 * other entities zipDir is used.
	 * 
	 * @param dirPath
	 *            This is the path for directory which needs to be added to the
	 *            zip
	 * @param entityName
	 *            The format checked for nested format
	 * @param zipOut
	 *            The instance of ZipOutputStream.
	 * @param rootName
	 *            The name of root directory
	 * 
	 */
	public void zipData(String dirPath, String entityName, ZipOutputStream zipOut, String rootName) {
		// Only directories whose path contains "MicroArray" can take the flat1D route. Every other
		// entity is copied byte for byte.
		if (dirPath.indexOf("MicroArray") != -1) {
			// this is array
			if (!CGHUtil.isNestedFormat(entityName)) {
				zipDir(dirPath, zipOut, rootName);
			} else {
				zipFlat1D(dirPath, zipOut, rootName);
			}
		} else {
			// not an array: add the files in the same serialised format
			zipDir(dirPath, zipOut, rootName);
		}
	}

	/***
	 * This method zips the directory specified by directory path. This method
	 * calls itself recursively so that contents of directory could be added to
	 * the zip file.
	 * 
	 * @param dirPath
	 *            This is the path for directory which needs to be added to the
	 *            zip
	 * @param zipOut
	 *            The instance of ZipOutputStream.
	 * @param rootName
	 *            The name of root directory
	 * 
	 */
	public void zipDir(String dirPath, ZipOutputStream zipOut, String rootName) {
		try {
			File dir = new File(dirPath);
			// list() returns null if dirPath is not a readable directory. The loop then throws,
			// and the catch below ends the whole walk silently.
			String[] fileList = dir.list();
			int length = 0;
			byte[] buf = new byte[2156];
			BufferedInputStream in;
			for (int i = 0; i < fileList.length; i++) {
				File f = new File(dir, fileList[i]);
				if (f.isDirectory()) {
					// Recursion keeps the same rootName, so entries from subdirectories keep their
					// path relative to the root.
					zipDir(f.getPath(), zipOut, rootName);
				} else {
					in = new BufferedInputStream(new FileInputStream(f));
					String path = f.getAbsolutePath();
					// The entry name is the part of the path after the last occurrence of
					// rootName, with the separator after it removed. For example, root "ws" and
					// file "/x/ws/MicroArray/a" give "data/MicroArray/a". If rootName also appears
					// deeper in the path, the later occurrence is used.
					String pathAfterRoot = path.substring(path.lastIndexOf(rootName));
					String zipEntryName = "data/" + pathAfterRoot.substring(rootName.length() + 1);
					ZipEntry ze = new ZipEntry(zipEntryName);
					// Each file must get its own entry before its bytes are written, or the bytes
					// would be added to the previous entry.
					zipOut.putNextEntry(ze);
					while ((length = in.read(buf)) != -1) {
						zipOut.write(buf, 0, length);
					}
					in.close();
				}
			}
		} catch (Exception e) {
			// nothing to do
		}
	}

	/***
	 * This method zips the directory specified by directory path. Files are
	 * added as they are, sub directories are added with zipFlat1DDir and the
	 * control probe directories with zipFlat1DControlProbes. This method
	 * handles flat1D format structure
	 * 
	 * @param dirPath
	 *            This is the path for directory which needs to be added to the
	 *            zip
	 * @param zipOut
	 *            The instance of ZipOutputStream.
	 * @param rootName
	 *            The name of root directory
	 * 
	 */
	public void zipFlat1D(String dirPath, ZipOutputStream zipOut, String rootName) {
		try {
			File dir = new File(dirPath);
			// getList returns null for an empty or unreadable directory. Indexing it then throws,
			// and the catch only prints the trace.
			String[][] fileList_DirList = getList(dir);
			String[] fileList = fileList_DirList[0];
			String[] dirList = fileList_DirList[1];

			byte[] buf = new byte[2156];
			int length = 0;
			BufferedInputStream in;
			ZipEntry ze;
			if ((fileList != null) && (fileList.length > 0)) {
				for (int i = 0; i < fileList.length; i++) {
					File f = new File(dir, fileList[i]);
					if (!f.isDirectory()) {
						String path = f.getAbsolutePath();
						String pathAfterRoot = path.substring(path.lastIndexOf(rootName));
						String zipEntryName = "data/" + pathAfterRoot.substring(rootName.length() + 1);
						System.out.println("Copied file: " + zipEntryName);
						in = new BufferedInputStream(new FileInputStream(f));
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						while ((length = in.read(buf)) != -1) {
							zipOut.write(buf, 0, length);
						}
						in.close();
					}
				}
			}
			if ((dirList != null) && (dirList.length > 0)) {
				boolean writeControlProbes = false;
				for (int i = 0; i < dirList.length; i++) {
					// ControlProbes and SPIKIN_FEATURES are not zipped as directories. They are
					// merged after the loop, once, into per-file ControlProbes_ entries.
					if (dirList[i].equalsIgnoreCase("ControlProbes") || dirList[i].equalsIgnoreCase("SPIKIN_FEATURES")) {
						writeControlProbes = true;
					} else {
						zipFlat1DDir(dir, dirList[i], zipOut, rootName);
					}
				}
				// The merge runs after all other directories, so the ControlProbes_ entries come
				// last in the zip.
				if (writeControlProbes) {
					zipFlat1DControlProbes(dir, zipOut, rootName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * This method zips the directory specified by directory path. This method
	 * calls itself recursively so that contents of directory could be added to
	 * the zip file.
	 * 
	 * @param dir
	 *            This is the instance of file of the parent directory which
	 *            needs to be added to the zip
	 * @param dirName
	 *            The name of directory which needs to added to zip
	 * @param zipOut
	 *            The instance of ZipOutputStream.
	 * @param rootName
	 *            The name of root directory
	 * 
	 */
	public void zipFlat1DDir(File dir, String dirName, ZipOutputStream zipOut, String rootName) {
		try {
			File subDir = new File(dir, dirName);
			String[] fileList = subDir.list();
			int length = 0;
			byte[] buf = new byte[2156];
			BufferedInputStream in;
			// This wraps the same zip stream, so the typed values below are written into whichever
			// entry was opened last.
			DataOutputStream dataOut = new DataOutputStream(zipOut);
			for (int i = 0; i < fileList.length; i++) {
				File f = new File(subDir, fileList[i]);
				if (f.isDirectory()) {
					// This passes the current directory as the parent and the entry name as the
					// child name. The File constructor resolves the child against the parent.
					zipFlat1DDir(subDir, fileList[i], zipOut, rootName);
				} else {
					String path = f.getAbsolutePath();
					String pathAfterRoot = path.substring(path.lastIndexOf(rootName));
					String zipEntryName = "data/" + pathAfterRoot.substring(rootName.length() + 1);
					ZipEntry ze;
					ObjectInputStream objIn = null;
					Object obj = null;
					try {
						// A file that does not start with a Java serialization header throws
						// StreamCorruptedException here. Such a file is copied unchanged under the
						// same entry name.
						objIn = new ObjectInputStream(new FileInputStream(f.getAbsolutePath()));
					} catch (StreamCorruptedException sce) {
						// not a serialized file: copy it as it is
						in = new BufferedInputStream(new FileInputStream(f));
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						while ((length = in.read(buf)) != -1) {
							zipOut.write(buf, 0, length);
						}
						in.close();
						continue;
					}
					try {
						// On InvalidClassException obj stays null. No branch below matches, so
						// this file gets no zip entry at all.
						obj = objIn.readObject();
					} catch (InvalidClassException ice) {
						logger.warn("Older version file found for " + f.getAbsolutePath()
						        + ". Cannot read this file. Skipping this column");
						ice.printStackTrace();
					}
					// Each converted entry starts with an int type tag, followed by the values: 0
					// means ints, 1 means doubles, 2 means newline-separated strings, and 4 means
					// booleans. A String[] {"a","b"} becomes tag 2 followed by "a\nb\n".
					if (obj instanceof String[]) {
						String[] array = (String[]) obj;
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						// type of array
						dataOut.writeInt(2);
						for (int j = 0; j < array.length; j++) {
							// String values are written as raw bytes in the platform charset, one
							// line each. A value that contains a newline would read back as two
							// lines.
							zipOut.write((array[j] + "\n").getBytes());
						}
					} else if (obj instanceof double[]) {
						double[] array = (double[]) obj;
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						dataOut.writeInt(1);
						for (int j = 0; j < array.length; j++) {
							dataOut.writeDouble(array[j]);
						}
					} else if (obj instanceof float[]) {
						float[] array = (float[]) obj;
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						// float arrays share tag 1 with doubles; each value is widened and written
						// as an 8-byte double.
						dataOut.writeInt(1);
						for (int j = 0; j < array.length; j++) {
							dataOut.writeDouble(array[j]);
						}
					} else if (obj instanceof int[]) {
						int[] array = (int[]) obj;
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						dataOut.writeInt(0);
						for (int j = 0; j < array.length; j++) {
							dataOut.writeInt(array[j]);
						}
					} else if (obj instanceof boolean[]) {
						boolean[] array = (boolean[]) obj;
						ze = new ZipEntry(zipEntryName);
						zipOut.putNextEntry(ze);
						dataOut.writeInt(4);
						for (int j = 0; j < array.length; j++) {
							dataOut.writeBoolean(array[j]);
						}
					}
					objIn.close();
				}
			}
		} catch (Exception e) {
			// nothing to do
		}
	}

	/***
	 * This method zips the ControlProbes directory, after adding the SpikIn
	 * features and control signals to the zip. SPIKIN_FEATURES and
	 * ControlProbes are actually separate but they are zipped as one file
	 * 
	 * @param parentDir
	 *            This is the instance of file of the parent directory which
	 *            needs to be added to the zip
	 * @param zipOut
	 *            The instance of ZipOutputStream.
	 * @param rootName
	 *            The name of root directory
	 * 
	 */

	private void zipFlat1DControlProbes(File parentDir, ZipOutputStream zipOut, String rootName) {
		try {
			// Files are paired by name: ControlProbes/<name> is matched with
			// SPIKIN_FEATURES/<name>. Every name in ControlProbes must also exist in
			// SPIKIN_FEATURES, or the exception stops the remaining pairs.
			File spikeInSignalDir = new File(parentDir, "ControlProbes");
			File spikeInFeatDir = new File(parentDir, "SPIKIN_FEATURES");

			ObjectInputStream objSIn = null;
			ObjectInputStream objCIn = null;
			// Each entry gets its own ObjectOutputStream, so every entry starts with its own
			// stream header.
			ObjectOutputStream objOut = null;
			String[] fileList = spikeInSignalDir.list();
			for (int i = 0; i < fileList.length; i++) {
				File spike_in_feat = new File(spikeInFeatDir, fileList[i]);
				File spike_in_signal = new File(spikeInSignalDir, fileList[i]);
				objSIn = null;
				objCIn = null;
				objSIn = new ObjectInputStream(new FileInputStream(spike_in_feat.getAbsolutePath()));
				objCIn = new ObjectInputStream(new FileInputStream(spike_in_signal.getAbsolutePath()));
				Object spikeObj = objSIn.readObject();
				Object cntrlObj = objCIn.readObject();

				String path = spike_in_signal.getAbsolutePath();
				String pathAfterRoot = path.substring(path.lastIndexOf(rootName));
				String zipEntryNameWithExtraChars = "data/" + pathAfterRoot.substring(rootName.length() + 1);
				// This splits on the last backslash or slash. For "data/A\ControlProbes\cy5" it
				// gives "ControlProbes_cy5", and the entry becomes "data/A\ControlProbes_cy5", in
				// the parent of ControlProbes.
				int lastFileSeparatorPosition = Math.max(zipEntryNameWithExtraChars.lastIndexOf('\\'),
				        zipEntryNameWithExtraChars.lastIndexOf('/'));
				String fileName = zipEntryNameWithExtraChars.substring(lastFileSeparatorPosition + 1);
				fileName = "ControlProbes_" + fileName;

				String dummyfileName = zipEntryNameWithExtraChars.substring(0, zipEntryNameWithExtraChars.lastIndexOf("ControlProbes"));
				dummyfileName += fileName;

				System.out.println("File written :" + dummyfileName);

				// The element type is taken from the control signal object. Row 0 holds the
				// spike-in features and row 1 the control signals, and both must be arrays of the
				// same type or the cast fails.
				if (cntrlObj instanceof String[]) {
					String[][] array = new String[2][];
					array[0] = (String[]) spikeObj;
					array[1] = (String[]) cntrlObj;
					ZipEntry ze = new ZipEntry(dummyfileName);
					zipOut.putNextEntry(ze);
					objOut = new ObjectOutputStream(zipOut);
					objOut.writeObject(array);
					objOut.flush();

				} else if (cntrlObj instanceof double[]) {
					double[][] array = new double[2][];
					array[0] = (double[]) spikeObj;
					array[1] = (double[]) cntrlObj;
					ZipEntry ze = new ZipEntry(dummyfileName);
					zipOut.putNextEntry(ze);
					objOut = new ObjectOutputStream(zipOut);
					objOut.writeObject(array);
					objOut.flush();

				} else if (cntrlObj instanceof float[]) {
					float[][] array = new float[2][];
					array[0] = (float[]) spikeObj;
					array[1] = (float[]) cntrlObj;
					ZipEntry ze = new ZipEntry(dummyfileName);
					zipOut.putNextEntry(ze);
					objOut = new ObjectOutputStream(zipOut);
					objOut.writeObject(array);
					objOut.flush();

				} else if (cntrlObj instanceof int[]) {
					int[][] array = new int[2][];
					array[0] = (int[]) spikeObj;
					array[1] = (int[]) cntrlObj;
					ZipEntry ze = new ZipEntry(dummyfileName);
					zipOut.putNextEntry(ze);
					objOut = new ObjectOutputStream(zipOut);
					objOut.writeObject(array);
					objOut.flush();

				} else if (cntrlObj instanceof boolean[]) {
					boolean[][] array = new boolean[2][];
					array[0] = (boolean[]) spikeObj;
					array[1] = (boolean[]) cntrlObj;
					ZipEntry ze = new ZipEntry(dummyfileName);
					zipOut.putNextEntry(ze);
					objOut = new ObjectOutputStream(zipOut);
					objOut.writeObject(array);
					objOut.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	@Override
	public void beginTransaction() {

	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	@Override
	public void endTransaction(boolean isCommit) {

	}

	/***
	 * This method deletes the data related to the passed entity in the
	 * underlying storage. The list keepList contains the list of uniqueIds for
	 * all entities which are to be preserved are need not to be deleted
	 * 
	 * @param entityType
	 *            The type of entity for which delete will be done.
	 * @param keepEntitiesList
	 *            The list of entities ids which entities are going to be
	 *            preserved
	 * @throws CGHException
	 *             It is the exception which will contain the error or warning
	 *             raised during the deletion.
	 * @throws Exception
	 *             It is generic exception which may be raised during the
	 *             deletion
	 */
	public void deleteEntityFromPersistenceStorage(int entityType, ArrayList<String> keepEntitiesList) throws CGHException, Exception {
		String path = null;
		String className = null;
		PersistenceManager pm = null;
		switch (entityType) {
			case 4:
				// "dummy" and "NONE" only produce a sample file path. The loop below climbs two
				// levels to reach the directory that holds one subdirectory per entity.
				path = SerializationUtil.getBinaryFileName(4, "dummy", "NONE");
				className = "ExperimentResult";
				break;
			case 1:
				path = SerializationUtil.getBinaryFileName(1, "dummy", "NONE");
				className = "MicroArray";
				break;
			case 6:
				path = SerializationUtil.getBinaryFileName(6, "dummy", "NONE");
				className = "UDFColumnMap";
				break;
			case 11:
				path = SerializationUtil.getBinaryFileName(11, "dummy", "NONE");
				className = "AberrationResult";
				break;
			case 9:
				path = SerializationUtil.getBinaryFileName(9, "dummy", "NONE");
				className = "Track";
				break;
			default:
				return;
		}
		// Go two directory levels up
		for (int i = 0; i < 2; i++) {
			// The paths use '/' as the separator. With no '/' left, lastIndexOf returns -1 and
			// substring throws.
			path = path.substring(0, path.lastIndexOf('/'));
		}

		File dir = new File(path);
		String[] fileNames = dir.list();
		if (fileNames != null && fileNames.length > 0) {
			pm = PersistenceManager.getReference();
			String fileName = null;
			// For every type except arrays, a directory is deleted when its exact name is not in
			// keepEntitiesList.
			if (entityType != 1) {
				for (int i = 0; i < fileNames.length; i++) {
					fileName = fileNames[i];
					if (keepEntitiesList.indexOf(fileName) == -1) {
						// For SNP aberration results, the suffix "_<second token>" is added once
						// for each kept id that contains this name. The combined name is then
						// passed to delete. For example, "SNP#1" with a kept id "SNP#1_7" deletes
						// "SNP#1_7".
						if (entityType == 11 && fileName.contains("SNP#")) {
							String chrNum = null;
							String newFileName = fileName;
							for (String str : keepEntitiesList) {
								if (str.contains(fileName)) {
									String[] strSplit = str.split("_");
									chrNum = "_" + strSplit[1];
									newFileName += chrNum;
								}
							}
							pm.delete(className, newFileName);
						} else {
							pm.delete(className, fileName);
						}
					}
				}
			} else {
				for (int i = 0; i < fileNames.length; i++) {
					fileName = fileNames[i];
					// An array and its "_expanded" copy are kept or deleted together, because the
					// comparison uses the id without the suffix. The delete still uses the real
					// directory name.
					if (fileName.endsWith("_expanded")) {
						fileName = fileName.replaceAll("_expanded", "");
					}
					if (keepEntitiesList.indexOf(fileName) == -1) {
						pm.delete(className, fileNames[i]);
					}
				}
			}
		}
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	@Override
	public void rollBackTransaction() {

	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	public String getDesignStatus(Designs designs, String amdId) throws SQLException {
		return null;
	}

	/***
	 * This method looks up the filter element for the passed key and returns
	 * the filter built from it.
	 * 
	 * @param key
	 *            The name of filter which is to be returned
	 * @return Filter The reference to the filter, null if not found
	 * @exception JDOMException
	 *                It is JDOM related exception which may occur during reading
	 *                the xml
	 * @exception IOException
	 *                If some I/O error occurs while reading the xml then this
	 *                exception will be thrown
	 */
	public Filter getFilterObject(String key) throws JDOMException, IOException {
		Filter filterObj = null;
		Element filterElement = CGHUtil.getFilterElement(key);
		if (filterElement != null) {
			filterObj = CGHUtil.getFilter(filterElement);
		}
		return filterObj;
	}

	/***
	 * This method reads the xml file for the versions of the genome builds for
	 * supported species and makes the set of them in the hashtable
	 * 
	 * @param xmlData
	 *            The name of the file having the list of genome build
	 * @param genomeBuild
	 *            Hashtable filled with the sorted genome builds per species
	 */
	public void getGenomeBuilds(String xmlData, Hashtable<String, ArrayList<String>> genomeBuild) {
		try {
			CGHXMLReader xmlReader = new CGHXMLReader();
			Element rootelem = xmlReader.getDomData(xmlData);
			List speciesList = rootelem.getChildren("species");

			if (speciesList != null && speciesList.size() > 0) {
				Element speciesNameElement = null;
				ArrayList<String> buildValue;
				for (int loopCnt = 0; loopCnt < speciesList.size(); loopCnt++) {
					speciesNameElement = (Element) speciesList.get(loopCnt);
					String speciesName = speciesNameElement.getAttributeValue("name");

					buildValue = new ArrayList<String>();
					List genomeBuildList = speciesNameElement.getChildren("genome_build");

					for (int loopCnt1 = 0; loopCnt1 < genomeBuildList.size(); loopCnt1++) {
						String value = ((Element) genomeBuildList.get(loopCnt1)).getText();
						buildValue.add(value);
					}

					// Builds are sorted as strings, so "10" sorts before "9".
					if (buildValue != null && buildValue.size() > 1) {
						Collections.sort(buildValue);
					}
					// A species with no genome_build children is still put in the table, with an
					// empty list. A missing name attribute gives a null key, and Hashtable.put
					// throws on it, which ends the loop through the catch below.
					genomeBuild.put(speciesName, buildValue);
				}

			}

		} catch (Exception e) {
			logger.error("Exception occured while reading config/genomeBuild.xml file.", e);

		}

	}

	/***
	 * This method always returns null in this case.
	 * 
	 * @return The unique id of the owner of the workspace
	 */
	public String getOwnerId() {
		// There is no concept of user in this scenario
		return null;
	}

	/***
	 * This method reads the experiment result for the experiment and sets of
	 * them in the hash map. Key of the hash map will be the name of the file
	 * without the "penetrancePlot_" prefix and value will be the serialized
	 * object stored in the file
	 * 
	 * @param experimentId
	 *            Unique id of the experiment for which experiment results are
	 *            read from the underlying storage
	 * @return HashMap the penetrance plot data, null if none is found
	 */
	public HashMap getPenetrancePlot(String experimentId) {
		String penetrancePropertyKey = "penetrancePlot_";

		String dummyPathString = SerializationUtil.getBinaryFileName(4, experimentId, penetrancePropertyKey);
		// This removes the key and one separator character from the sample path, leaving the
		// experiment's directory. For example, ".../exp1/penetrancePlot_" becomes ".../exp1".
		String expRepDirectoryPath = dummyPathString.substring(0, dummyPathString.length() - (penetrancePropertyKey.length() + 1 + 0));

		File pp = new File(expRepDirectoryPath);
		String[] penetrancePlotPropFileList = null;

		HashMap penetranceHashMap = null;

		if(pp.exists() && pp.isDirectory()) {
			FilenameFilter ff = new FilenameFilter() {
				public boolean accept(File f, String name) {
					if(name.startsWith("penetrancePlot_"))
						return true;
					else
						return false;
				}
			};
			penetrancePlotPropFileList = pp.list(ff);

			if(penetrancePlotPropFileList!=null && penetrancePlotPropFileList.length>0) {
				penetranceHashMap = new HashMap();
				PersistenceManager pm = PersistenceManager.getReference();

				for(int counter=0; counter < penetrancePlotPropFileList.length; counter++) {
					try {
						// The full file name is used as the property name, and the map key is that
						// name with the prefix removed. "penetrancePlot_chr1" is stored under
						// "chr1".
						Object obj = pm.getValue("ExperimentResult", experimentId, penetrancePlotPropFileList[counter], null);

						penetranceHashMap.put(penetrancePlotPropFileList[counter].substring(penetrancePropertyKey.length()), obj);
					}
					catch (CGHException cghe) {
						cghe.printStackTrace();
					}
					catch (IncompleteImportException iie) {
						iie.printStackTrace();
					}

				}
			}
		}
		return penetranceHashMap;
	}

	/***
	 * This method copies the flat file "ChrStartRow" from the design of the
	 * array to the array
	 * 
	 * @param dest
	 *            This is the microarray which is the destination
	 */
	public void copyChrStartRowData(MicroArray dest) throws Exception {
		// destPath is the design's ChrStartRow, which is read. sourcePath is the array's copy,
		// which is written. The design file must already exist or FileInputStream throws before
		// anything is written.
		String destPath = SerializationUtil.getBinaryFileName(0, dest.getDesign().getId(), "ChrStartRow");
		String sourcePath = SerializationUtil.getBinaryFileName(1, dest.getId(), "ChrStartRow");

		String destPathToCreate = sourcePath.substring(0, sourcePath.lastIndexOf("/"));
		File destDir = new File(destPathToCreate);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		FileInputStream fin2 = new FileInputStream(destPath);
		BufferedInputStream bs2 = new BufferedInputStream(fin2);
		byte[] buff1 = new byte[1024];
		int len1 = -1;
		FileOutputStream fos2 = new FileOutputStream(sourcePath);
		BufferedOutputStream bsOut2 = new BufferedOutputStream(fos2);
		while ((len1 = bs2.read(buff1)) != -1) {
			bsOut2.write(buff1, 0, len1);
			// The stream is flushed after every 1 KB block. The output is complete only once close
			// runs below. An exception before that leaves both streams open.
			bsOut2.flush();
		}
		bsOut2.close();
		bs2.close();

	}

	/***
	 * This method copies the flat file "SAMPLEINFO" from source array to the
	 * destination array
	 * 
	 * @param baseId
	 *            It is the id of the microarray which has original data
	 * @param dest
	 *            This is the microarray which has the data replicated or newly
	 *            created from existing microarray
	 */
	public void copySampleInfoData(String baseId, MicroArray dest) throws Exception {
		// sampleInfo
		String destPath = SerializationUtil.getBinaryFileName(1, baseId, "SAMPLEINFO");
		String sourcePath = SerializationUtil.getBinaryFileName(1, dest.getId(), "SAMPLEINFO");

		String destPathToCreate = sourcePath.substring(0, sourcePath.lastIndexOf("/"));
		File destDir = new File(destPathToCreate);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		FileInputStream fin2 = new FileInputStream(destPath);
		BufferedInputStream bs2 = new BufferedInputStream(fin2);
		byte[] buff1 = new byte[1024];
		int len1 = -1;
		FileOutputStream fos2 = new FileOutputStream(sourcePath);
		BufferedOutputStream bsOut2 = new BufferedOutputStream(fos2);
		while ((len1 = bs2.read(buff1)) != -1) {
			bsOut2.write(buff1, 0, len1);
			bsOut2.flush();
		}
		bsOut2.close();
		bs2.close();

	}

	/***
	 * This method copies the control probe files of one array to another
	 * array. If the array has flat1D format the files are taken from the
	 * ControlProbes directory, otherwise from the files prefixed with
	 * "ControlProbes_". Files which cannot be copied are skipped.
	 * 
	 * @param baseMA
	 *            The array whose control probe files are copied
	 * @param copyMA
	 *            The array to which the files are copied
	 * @param fileNames
	 *            The names of the control probe files
	 */
	public void writeControlProbesNsampleInfo4Array(MicroArray baseMA, MicroArray copyMA, String[] fileNames) {
		String fileName = null;
		boolean isFlat = false;
		// The layout depends on the base array's format. Flat1D keeps these files in a
		// ControlProbes subdirectory; other formats use "ControlProbes_"-prefixed files in the
		// array directory.
		if (CGHUtil.isFlat1DFormat(baseMA.getFileFormat())) {
			isFlat = true;
		}

		FileInputStream fin = null;
		FileOutputStream fos = null;
		BufferedInputStream bsIn = null;
		BufferedOutputStream bsOut = null;
		for (int i = 0; i < fileNames.length; i++) {
			byte buff[] = new byte[1024];
			int len = -1;
			try {
				if (!isFlat) {
					fileName = SerializationUtil.getBinaryFileName(1, baseMA.getId(), "ControlProbes_" + fileNames[i]);
					String sourceFileName = SerializationUtil.getBinaryFileName(1, copyMA.getId(), "ControlProbes_" + fileNames[i]);

					String destPathToCreate = sourceFileName.substring(0, sourceFileName.lastIndexOf("/"));
					File destDir = new File(destPathToCreate);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}

					fin = new FileInputStream(fileName);
					fos = new FileOutputStream(sourceFileName);

					bsIn = new BufferedInputStream(fin);
					bsOut = new BufferedOutputStream(fos);

					while ((len = bsIn.read(buff)) != -1) {
						bsOut.write(buff, 0, len);
						bsOut.flush();
					}
					bsIn.close();
					bsOut.close();

				} else {// flat1D
					fileName = SerializationUtil.getBinaryFileName(1, baseMA.getId(), "ControlProbes", fileNames[i]);
					String sourceFileName = SerializationUtil.getBinaryFileName(1, copyMA.getId(), "ControlProbes", fileNames[i]);
					String destPathToCreate = sourceFileName.substring(0, sourceFileName.lastIndexOf("/"));
					File destDir = new File(destPathToCreate);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}

					fin = new FileInputStream(fileName);
					fos = new FileOutputStream(sourceFileName);

					bsIn = new BufferedInputStream(fin);
					bsOut = new BufferedOutputStream(fos);

					while ((len = bsIn.read(buff)) != -1) {
						bsOut.write(buff, 0, len);
						bsOut.flush();
					}
					bsIn.close();
					bsOut.close();

				}
			} catch (Exception e) {
				// do nothing as it can fail if data is missing
			}
		}
	}

	/***
	 * This method reads data stored in UDFColumnMappings.xml file for importing
	 * the array using agilent format. This method creates the mapping between
	 * the user defined attibute and internal attribute.
	 * 
	 * @return HashMap This method returns hash map with the identifier as the
	 *         key and the name as the value, null if the file is missing or
	 *         invalid
	 */
	public HashMap<String, String> readUDFMappings() {
		HashMap<String, String> udfMap = new HashMap<String, String>();
		StringBuffer udfMappingFileName = new StringBuffer(CGHUtil.getProperty("CGHDataDirectory"));
		udfMappingFileName.append("UDFColumnMappings.xml");
		Element rootElement = XMLHelper.getRootElement(udfMappingFileName.toString());

		// A missing or unparseable file returns null, not an empty map. Callers must treat the two
		// differently.
		if (rootElement == null) {
			logger.warn(CGHUtil.getDebugMsg(1010, "File UDFColumnMappings.xml  is missing"));
			return null;
		}

		List mappingEntryList = rootElement.getChildren();

		if (mappingEntryList == null) {
			logger.warn(CGHUtil.getDebugMsg(1010, "No Mapping Entries in in UDFColumnMappings.xml"));
			return null;
		}

		int size = mappingEntryList.size();
		Element mapping = null;
		for (int i = 0; i < size; i++) {
			mapping = (Element) mappingEntryList.get(i);
			String key = mapping.getAttributeValue("name");
			String value = mapping.getAttributeValue("identifier");
			// One mapping without a name or identifier attribute discards the whole file,
			// including entries already read.
			if (key == null || value == null) {
				logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in UDFColumnMappings.xml"));
				return null;
			}
			// The map is keyed by identifier. A repeated identifier keeps the name from its last
			// occurrence.
			udfMap.put(value, key);
		}
		return udfMap;
	}

	/***
	 * This method writes/makes the entries in the file UDFColumnMappings.xml
	 * file for importing the array using agilent format. This method creates
	 * xml elements for the supplied Hash map and writes it to the xml file.
	 * After the elements are written to the xml, the xml is written to the
	 * disk.
	 * 
	 * @param udfMap
	 *            This method takes in hash map with the identifier as the key
	 *            and the name as the value.
	 * @return boolean This method returns true if the information is written
	 *         successfully to the xml file else false
	 */
	public boolean updateUDFMappings(HashMap<String, String> udfMap) {
		logger.debug(CGHUtil.getDebugMsg(1130, "updateUDFMappingXMLFile"));

		if (null == udfMap) {
			logger.error(CGHUtil.getDebugMsg(1010, "Err writing UDF Mappings File"));
			logger.debug(CGHUtil.getDebugMsg(1131, "updateUDFMappingXMLFile"));
			return false;
		}

		StringBuffer udfMappingFileName = new StringBuffer(CGHUtil.getProperty("CGHDataDirectory"));
		udfMappingFileName.append("UDFColumnMappings.xml");
		Element elmRoot = new Element("UDFColumnMappings");

		Element elmNode;
		Iterator<String> itrAttList = udfMap.keySet().iterator();
		while (itrAttList.hasNext()) {
			String key = itrAttList.next();
			String value = udfMap.get(key);
			// This writes the inverse of readUDFMappings: key to identifier, value to name. Saving
			// a map that was read gives the same pairs back.
			elmNode = new Element("mapping");
			elmNode.setAttribute("name", value);
			elmNode.setAttribute("identifier", key);
			elmRoot.addContent(elmNode);
		}
		Document doc = new Document(elmRoot);
		String encoding = null;
		try {
			encoding = CGHUtil.getProperty("defaultEncoding");
			// The file is overwritten in place. A failure while writing can leave it truncated,
			// and then readUDFMappings returns null.
			FileOutputStream fos = new FileOutputStream(udfMappingFileName.toString());
			OutputStreamWriter out = new OutputStreamWriter(fos, encoding);
			Format format = Format.getCompactFormat();
			format.setIndent("    ");
			format.setLineSeparator(System.getProperty("line.separator"));
			format.setEncoding(encoding);
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(doc, out);
			out.close();
			fos.close();
			return true;
		} catch (IOException e) {
			logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
		} catch (Exception e) {
			logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
		}
		return false;
	}

	/***
	 * Checks whether data is available or not for the design having the passed
	 * amdId. This method always return false for serialized type of persistence
	 * storage
	 * 
	 * @param amdId
	 *            Unique id of the design for which existence of data will be
	 *            checked.
	 * @return boolean always false
	 * 
	 */
	public boolean isDataAvailableForEArrayDesign(String amdId) {
		return false;

	}

	/***
	 * This method returns the boolean to confirm that whether the current
	 * persistence type used in RDBMS or not. It returns true if it is RDBMS
	 * and false in other cases.
	 * 
	 * @return boolean This method returns true if the flavour of data storage
	 *         is RDBMS else false
	 */
	public boolean isRDBMS() {
		return false;
	}

	/***
	 * This method checks whether the design which is passed to this method is
	 * eArray design or not. It always returns false for this persistence type.
	 * 
	 * @param amdId
	 *            Unique id of the design for which it will be checked whether
	 *            the design is eArray or not
	 * @return boolean always false
	 */
	public boolean isEArrayDesign(String amdId) {
		return false;
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	public void commitTransaction() {

	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method is being called by
	 * the importer. As the same impoter class is used for both types of
	 * persistence, the method exist to isolate the logic related to persistence
	 */
	public void importZipFile(String combinedZipFileName, String destinationDirectory, Designs allDesigns, MicroArrays allMicroarrays,
	        ZipInputStream zis, StringBuffer messageStream, HashMap<String, Object> entityMap) throws Exception {

	}

	/***
	 * This method checks whether the entity of a particular type with the
	 * passed id exist in the underlyong storage or not. It returns true if the
	 * entity directory contains the file ChrStartRow else false
	 * 
	 * @param entity
	 *            The type of the entity, only designs and arrays are checked
	 * @param entityId
	 *            Unique id of the particular entity which say whether entity
	 *            exist or not.
	 * @param fileFormat
	 *            not used
	 * @return boolean This method returns true if the entity exists else false
	 */
	public boolean entityExist(int entity, String entityId, String fileFormat) {
		String path = null;
		File dir = null;
		switch (entity) {
			case 0:
				path = SerializationUtil.getEntityDir(0, entityId).toString();
				dir = new File(path);
				// Existence means the entity directory holds a file named exactly ChrStartRow. A
				// directory without it counts as absent.
				if (dir.exists() && dir.isDirectory()) {
					FilenameFilter fileNameFilter = new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name.equals("ChrStartRow"))
								return true;
							else
								return false;
						}
					};
					String[] chrStartRowFileNameList = dir.list(fileNameFilter);

					if (chrStartRowFileNameList != null && chrStartRowFileNameList.length == 1) {
						return true;
					}
				}
				return false;
			case 1:
				path = SerializationUtil.getEntityDir(1, entityId).toString();
				dir = new File(path);
				if (dir.exists() && dir.isDirectory()) {
					FilenameFilter fileNameFilter = new FilenameFilter() {
						public boolean accept(File dir, String name) {
							if (name.equals("ChrStartRow"))
								return true;
							else
								return false;
						}
					};
					String[] chrStartRowFileNameList = dir.list(fileNameFilter);

					if (chrStartRowFileNameList != null && chrStartRowFileNameList.length == 1) {
						return true;
					}
				}
				return false;
		}
		// Any entity type other than 0 (design) or 1 (array) is reported as absent.
		return false;
	}

	/***
	 * This method reads array attributes from the attribute properties file.
	 * This method creates MicroArrayAttribute objects and adds them to the
	 * hash map keyed by the lower case attribute name
	 * 
	 * @param arrayAttributes_properties_filename
	 *            not used
	 * @param arrayAttributes
	 *            This method takes the instance of the HashMap in which array
	 *            attributes read will be added
	 */

	public void loadArrayAttributes(String arrayAttributes_properties_filename, HashMap arrayAttributes) {
		try {
			Element root = XMLHelper.getRootElement(CGHUtil.resetAttributePropertiesFileName());
			if (root != null) {
				List list = root.getChildren("attribute");
				Element element = null;
				Iterator itr = list.iterator();
				while (itr.hasNext()) {
					element = (Element) itr.next();
					String name = element.getAttributeValue("name");
					// A missing or non-numeric datatype falls back to 2, with a warning logged.
					int dataType = 2;

					try {
						dataType = Integer.parseInt(element.getAttributeValue("datatype"));
					} catch (NumberFormatException nfe) {
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": "
						        + nfe.getMessage()));
					} catch (NullPointerException npe) {
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": "
						        + npe.getMessage()));
					}

					String type = element.getAttributeValue("type");
					String orderInSAFTable = element.getAttributeValue("orderInSafTable");
					// Boolean.valueOf is false for a missing attribute or anything other than
					// "true" in any case, so absent flags read as false.
					boolean readOnly = Boolean.valueOf(element.getAttributeValue("readOnly")).booleanValue();
					boolean showInGroupBy = Boolean.valueOf(element.getAttributeValue("showInGroupBy")).booleanValue();
					boolean showInProperties = Boolean.valueOf(element.getAttributeValue("showInProperties")).booleanValue();
					boolean showInOrderBy = false;
					try {
						showInOrderBy = Boolean.valueOf(element.getAttributeValue("showInOrderBy")).booleanValue();
					} catch (Exception e) {
						showInOrderBy = false;
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": "
						        + e.getMessage()));
					}

					boolean isFilterColumn = Boolean.valueOf(element.getAttributeValue("isFilterColumn")).booleanValue();
					ArrayList values = null;

					Iterator valueItr = element.getChildren("attributevalue").iterator();
					Element eTemp = null;
					values = new ArrayList();
					while (valueItr.hasNext()) {
						eTemp = (Element) valueItr.next();
						values.add(eTemp.getAttributeValue("value"));
					}

					MicroArrayAttribute attribute = new MicroArrayAttribute(name, dataType, readOnly, showInGroupBy, showInProperties, showInOrderBy,
					        isFilterColumn, values);

					if (type != null)
						attribute.setType(type);
					if (orderInSAFTable != null)
						attribute.setOrderInSAFTable(orderInSAFTable);
					// Keys are lower-cased. Two attributes whose names differ only in case
					// overwrite each other, and the last one read wins. An attribute without a
					// name throws a NullPointerException here, which stops loading all later
					// attributes.
					arrayAttributes.put(name.toLowerCase(), attribute);
				}
			}
		} catch (NullPointerException npe) {
			logger.warn(CGHUtil.getDebugMsg(1010, "Unable to load array attributess: " + npe.getMessage()));
		}

	}

	/***
	 * The purpose of this method is to store the updated array attributes again
	 * in the xml. This method creates array elements from the supplied HashMap
	 * and writes it to the xml file.
	 * 
	 * @param arrayAttributes_xml_filename
	 *            The file to which the attributes are written
	 * @param arrayAttributes
	 *            This method takes in hash map with the array attributes
	 */
	public void saveAttributeList(String arrayAttributes_xml_filename, HashMap arrayAttributes) {
		Element elmRoot = new Element("CGHArrayAttributes");
		Element elmNode = null;
		try {
			MicroArrayAttribute uacAttributeObj;
			ArrayList listOfValues = null;

			Collection attri = arrayAttributes.values();
			Iterator iterator = attri.iterator();
			boolean readOnly;
			boolean showInGroupBy;
			boolean showInProperties;
			boolean showInOrderBy;
			boolean isFilterColumn;
			String type = null;
			String orderInSAFTable = null;

			while (iterator.hasNext()) {
				uacAttributeObj = (MicroArrayAttribute) iterator.next();
				listOfValues = uacAttributeObj.getListOfValues();

				elmNode = new Element("attribute");
				elmNode.setAttribute("name", uacAttributeObj.getName());
				elmNode.setAttribute("datatype", Integer.toString(uacAttributeObj.getDataType()).trim());

				type = uacAttributeObj.getType();
				if (type != null) {
					elmNode.setAttribute("type", type);
				}

				// Concatenating with "" always gives a non-null string. Because of that, this
				// check and the flag checks below always pass, and every flag is always written.
				orderInSAFTable = uacAttributeObj.getOrderInSAFTable() + "";
				if (orderInSAFTable != null) {
					elmNode.setAttribute("orderInSafTable", orderInSAFTable);
				}

				readOnly = uacAttributeObj.isReadOnly();
				if (orderInSAFTable != null) {
					elmNode.setAttribute("readOnly", Boolean.toString(readOnly));
				}

				showInGroupBy = uacAttributeObj.isShowInGroupBy();
				if (orderInSAFTable != null) {
					elmNode.setAttribute("showInGroupBy", Boolean.toString(showInGroupBy));
				}

				showInProperties = uacAttributeObj.isShowInProperties();
				if (orderInSAFTable != null) {
					elmNode.setAttribute("showInProperties", Boolean.toString(showInProperties));
				}

				showInOrderBy = uacAttributeObj.isShowInOrderBy();
				if (orderInSAFTable != null) {
					elmNode.setAttribute("showInOrderBy", Boolean.toString(showInOrderBy));
				}

				isFilterColumn = uacAttributeObj.isFilterColumn();
				if (orderInSAFTable != null) {
					elmNode.setAttribute("isFilterColumn", Boolean.toString(isFilterColumn));
				}

				if (listOfValues != null) {
					int size = listOfValues.size();
					Element elmAttValue;
					for (int innerCount = 0; innerCount < size; innerCount++) {
						elmAttValue = new Element("attributevalue");
						// Values are trimmed when saved, so leading or trailing spaces do not
						// survive a save and reload.
						elmAttValue.setAttribute("value", listOfValues.get(innerCount).toString().trim());
						elmNode.addContent(elmAttValue);
					}
				}
				elmRoot.addContent(elmNode);
			}
			Document doc = new Document(elmRoot);
			String encoding = null;
			try {
				encoding = CGHUtil.getProperty("defaultEncoding");
				FileOutputStream fos = new FileOutputStream(arrayAttributes_xml_filename);
				OutputStreamWriter out = new OutputStreamWriter(fos, encoding);
				Format format = Format.getCompactFormat();
				format.setIndent("    ");
				format.setLineSeparator(System.getProperty("line.separator"));
				format.setEncoding(encoding);
				XMLOutputter outputter = new XMLOutputter(format);
				outputter.output(doc, out);
				out.close();
				fos.close();
			} catch (IOException e) {
				logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
			}
		} catch (NullPointerException npe) {
			logger.warn(CGHUtil.getDebugMsg(1010, npe.getMessage()));
		}
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS.
	 * 
	 * @throws Exception
	 *             if any
	 */
	public void flushNClearSeesion() throws Exception{
		//Do nothing for serialized impl.
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. There is no DB involved here
	 * so method only to isolate the logic related to persistence.
	 */
	public void setDBConfigInfo(UserPreferencesDialog.UserPreferenceInnerHelper arraySelectionDlg) {
	}

	/***
	 * This method returns files and directories in two separate arrays of the
	 * directory represented by File instance. index 0 in the array of files and
	 * index 1 will be array of the directories
	 * 
	 * @param dir
	 *            File reference for the parent directory
	 * @return String[][] String representation of files and directories in two
	 *         dimensional array, null if the directory is empty
	 */
	private String[][] getList(File dir) {
		String[] files = dir.list();
		String[][] files1_dir = null;
		ArrayList alFiles = null;
		ArrayList alDirs = null;
		// Returns null rather than two empty arrays when the directory is empty or unreadable.
		if ((files != null) && (files.length > 0)) {
			alFiles = new ArrayList();
			alDirs = new ArrayList();
			File f = null;
			files1_dir = null;
			for (int i = 0; i < files.length; i++) {
				f = new File(dir, files[i]);
				// Anything that is not a regular file is placed in the directory list.
				if (f.isFile()) {
					alFiles.add(files[i]);
				} else {// directory
					alDirs.add(files[i]);
				}
			}
			files1_dir = new String[2][];
			files1_dir[0] = (String[]) alFiles.toArray(new String[0]);
			files1_dir[1] = (String[]) alDirs.toArray(new String[0]);
		}
		return files1_dir;
	}

	/***
	 * This method returns the axon array importer helper of this persistence
	 * type, creating it on first use.
	 */
	public AxonArrayImpoterHelper getAxonArrayImpoterHelper(String styFile) throws CGHException {
		// styFile is ignored. One helper is reused until resetAxonHelper clears it.
		if (axonArrayHelper == null) {
			axonArrayHelper = new SerializedAxonArrayImpoterHelper();
		}
		return axonArrayHelper;
	}

	/***
	 * This method returns the boolean after evaluating whether the data is
	 * translated to the target genome build or not. In this implementation it
	 * always returns true
	 * 
	 * @param objExp
	 *            The experiment for which it is being evaluated whether the
	 *            underlying microarray of associated design is translated or
	 *            not
	 * @return boolean always true
	 */
	public boolean isGenomeBuildDataTranslated(Experiment objExp) {
		return true;
	}

	/***
	 * This method deletes the expanded data for the specified design or
	 * microarray
	 * 
	 * 
	 * @param entityType
	 *            The entity code for which expanded data need to be deleted
	 * @param amdId
	 *            the name of the entity for which expanded data is requested to
	 *            be deleted
	 */
	public void deleteExpandedOnly(int entityType, String amdId) {
		switch (entityType) {
			case 0:
				SerializedDesignDAO serializedDesignDAO = new SerializedDesignDAO();
				serializedDesignDAO.deleteExpandedOnly(amdId);
				break;
			case 1:
				SerializedMicroArrayDAO serializedMicroArrayDAO = new SerializedMicroArrayDAO();
				serializedMicroArrayDAO.deleteExpandedOnly(amdId);
				break;
		}

	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method does not do
	 * anything for serialised version. It exists to isolate the persistence
	 * flavour
	 */
	public String getPropertyFromCommonLabelsBundle(String key) {
		return null;
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method does not do
	 * anything for serialised version. It exists to isolate the persistence
	 * flavour
	 */
	public String getpropertyFromCommonMsgBundle(String key) {
		return null;
	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method does not do
	 * anything for serialised version. It exists to isolate the persistence
	 * flavour
	 */
	public void storeDBConfig(String settingName, String serverValue) {

	}

	/***
	 * This method is a dummy method in this class. The purpose of this method
	 * is to emulate the similar method of RDBMS. This method does not do
	 * anything for serialised version. It exists to isolate the persistence
	 * flavour
	 */
	public void storeUserInfoInSettingForRDBMS() {
	}

	/***
	 * This method returns the instance of the DesignDAO which will be used to
	 * tap the design related persistence features
	 * 
	 * @return DesignDAO The concrete instance of the design data access object
	 *         which wil be used to tap design related persistence features
	 */
	public DesignDAO getDesignDAO() {
		return new SerializedDesignDAO();
	}

	/* RDBMS specific methods start */
	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 * 
	 * @param cghDefMutblTNode
	 *            It is the tree node present in eArray design tree
	 * @return always null
	 */
	public CGHDefaultMutableTreeNode getCopyOfEArrayTreeNode(CGHDefaultMutableTreeNode cghDefMutblTNode) {
		return null;
	}

	/***
	 * This is dummy method in this class. It always returns false in this class
	 * as ther is no eArray design dependency in this persistence type.
	 * 
	 * @param cghDefMutblTNode
	 *            It is the tree node present in eArray tree
	 * @return boolean Value indicating whether the design is eArray design or
	 *         not
	 */
	public boolean isEArrayDefaultMutableTreeNode(CGHDefaultMutableTreeNode cghDefMutblTNode) {
		return false;
	}

	public WorkflowStatusDAO getWorkflowStatusDAO() {
		return new SerializedWorkflowStatusDAO();
	}

	/***
	 * This method retrieves the statistic data for the underlying microarray.
	 * It always returns null for this persistence type.
	 * 
	 * @param amdId
	 *            It is the id of the object for which statistic data has been
	 *            stored
	 * @return HashMap always null
	 */
	public HashMap<String, MicroArraySampleInfo> getStats(String amdId) {
		return null;
	}

	/***
	 * This method writes object of Column Data for a chromosome to the
	 * underlying storage.
	 * 
	 * @param amaId
	 *            unique id of the microarray to which this object belong
	 * @param serialId
	 *            serialised name of the passed object to be written to the
	 *            underlying storage
	 * @param notUsed
	 *            not used
	 * @param chrSubName
	 *            sub name of the chromosome
	 * @param objaList
	 *            object which needs to be serialised
	 */
	public void writeColumnDataForChr(String amaId, String serialId, boolean notUsed, String chrSubName, Object objaList) throws CGHException {
		// The boolean is not passed on. The object is appended to <array>/<chrSubName>/<serialId>.
		writeObjectDataIntoFile(amaId, serialId, false, chrSubName, objaList);
	}

	/***
	 * This method writes objects to the underlying storage. The purpose of this
	 * method is different for different flavours and may not be used by for all
	 * flavours.
	 * 
	 * @param serialId
	 *            serialised name of the passed object to be written to the
	 *            underlying storage
	 * @param obj
	 *            object which needs to be serialised
	 * @param amaId
	 *            unique id of the microarray to which this object belongs
	 */
	public void writeFEDetailsData(String amaId, Object obj, String serialId) throws CGHException {
		String fileName = SerializationUtil.getBinaryFileName(1, amaId, serialId);
		writeData(fileName, obj);
	}

	/***
	 * This method writes object to the underlying storage.
	 * 
	 * @param amaId
	 *            unique id of the microarray to which this object belongs
	 * @param serialId
	 *            serialised name of the passed object
	 * @param isSampleInfo
	 *            not used
	 * @param chrName
	 *            name of the sub directory, may be null
	 * @param obj
	 *            object which needs to be serialised
	 */
	private void writeObjectDataIntoFile(String amaId, String serialId, boolean isSampleInfo, String chrName, Object obj) {
		String fileName = null;
		if (chrName != null) {
			// A null chrName puts the file directly in the array directory instead of in a
			// chromosome subdirectory.
			fileName = SerializationUtil.getBinaryFileName(1, amaId, chrName, serialId);
		} else {
			fileName = SerializationUtil.getBinaryFileName(1, amaId, serialId);
		}
		writeData(fileName, obj);
	}

	/***
	 * This method appends the serialized object to the file. This method also
	 * creates the parent directory if needed.
	 * 
	 * @param fileName
	 *            file where is the obj is serialised
	 * @param obj
	 *            object to be serialises and written to the underlying storage
	 */
	private void writeData(String fileName, Object obj) {

		// The path must contain '/', or substring throws.
		String dirTocreate = fileName.substring(0, fileName.lastIndexOf("/"));
		File dir = new File(dirTocreate);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ObjectOutputStream objOut = null;
		try {
			// The file is opened in append mode, and each call writes a new stream header before
			// its object. A file written by several calls holds several header-plus-object blocks,
			// one after another.
			objOut = new ObjectOutputStream(new FileOutputStream(new File(fileName), true));
			objOut.writeObject(obj);
			objOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * This method appends the two serialized objects to the file. This method
	 * also creates the parent directory if needed.
	 * 
	 * @param fileName
	 *            file where is the obj is serialised
	 * @param obj
	 *            first object to be serialised
	 * @param comingObject
	 *            second object to be serialised
	 */
	private void writeData(String fileName, Object obj, Object comingObject) {

		String dirTocreate = fileName.substring(0, fileName.lastIndexOf("/"));
		File dir = new File(dirTocreate);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ObjectOutputStream objOut = null;
		try {
			// Both objects share one header, so this block reads back in a single stream, first
			// obj and then comingObject.
			objOut = new ObjectOutputStream(new FileOutputStream(new File(fileName), true));
			objOut.writeObject(obj);
			objOut.writeObject(comingObject);
			objOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * This method writes the string to the file as bytes. This method also
	 * creates the parent directory if needed.
	 * 
	 * @param fileName
	 *            file where the string is written
	 * @param obj
	 *            string to be written, nothing is written if null
	 */
	private void writeCharData(String fileName, String obj) {

		String dirTocreate = fileName.substring(0, fileName.lastIndexOf("/"));
		File dir = new File(dirTocreate);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			// Unlike writeData, this overwrites the file. A null string leaves it empty. Text is
			// encoded in the platform charset.
			fos = new FileOutputStream(new File(fileName));
			if (obj != null)
				fos.write(obj.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * This method writes objects to the underlying storage. The purpose of this
	 * method is different for different flavours and may not be used by for all
	 * flavours.
	 * 
	 * @param serialId
	 *            serialised name of the passed object to be written to the
	 *            underlying storage
	 * @param obj
	 *            object which needs to be serialised
	 * @param amaId
	 *            unique id of the microarray to which this object belongs
	 * @param isStringObj
	 *            boolean indicates whether function to be called for string or
	 *            not
	 */
	public void writeFEDetailsData(String amaId, Object obj, String serialId, boolean isStringObj) throws CGHException {
		String fileName = SerializationUtil.getBinaryFileName(1, amaId, serialId);
		if (isStringObj) {
			// obj must not be null here; toString is called on it directly.
			writeCharData(fileName, obj.toString());
		} else {
			writeData(fileName, obj);
		}
	}

	/***
	 * This method writes object to the underlying storage. The purpose of this
	 * method is different for different flavours and may not be used by for all
	 * flavours.
	 * 
	 * @param serialId
	 *            serialised name of the passed object to be written to the
	 *            underlying storage
	 * @param obj
	 *            object which needs to be serialised
	 * @param amaId
	 *            unique id of the microarray to which this object belongs
	 */
	public void writeSampleInfoData(String amaId, Object obj, String serialId) {
		try {
			// Sample info goes through the same append path as FE details, so repeated calls add
			// to the file instead of replacing it.
			writeFEDetailsData(amaId, obj, serialId);
		} catch (CGHException cghe) {
			cghe.printStackTrace();
		}
	}

	/***
	 * This method returns the name of the currently logged in user. This
	 * implementation returns an empty string
	 * 
	 * @return String always empty
	 */
	public String getCurrentLoggedInUserName() {
		return "";
	}

	/***
	 * This method creates a new entity of the passed type.
	 * 
	 * @param entityType
	 *            The type of entity which is to be created
	 * @param notUsed
	 *            not used
	 * @param doVeryShallowCreation
	 *            The boolean which says whether full entity is to be
	 *            instantiated or partial
	 */

	public CGHEntity createEntity(int entityType, int notUsed, boolean doVeryShallowCreation) {
		CGHEntity cghEntity = null;
		// Only designs (0), arrays (1) and experiments (14) are created. Any other type returns
		// null. The shallow flag selects a wrapper instead of the full entity.
		switch (entityType) {
			case 0:
				if (doVeryShallowCreation) {
					cghEntity = new DesignWrapper();
				} else {
					cghEntity = new Design();
				}
				break;
			case 1:
				if (doVeryShallowCreation) {
					cghEntity = new MicroArrayWrapper();
				} else {
					cghEntity = new MicroArray();
				}
				break;
			case 14:
				cghEntity = new Experiment();
				break;
		}
		return cghEntity;
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 */
	public void updateWsFromDataSource() {
	}

	/***
	 * This method checks whether array with passed id, or any array with the
	 * same name, is present in any of experiment
	 * 
	 * @param amaId
	 *            id of the array for which this check is to be performed
	 * @param microArraysNamesList
	 *            list to which the name of the used array is added
	 * @return boolean indicates whether array is used in experiment
	 */

	public boolean isArrayPresentInExperiment(String amaId, ArrayList<String> microArraysNamesList) {
		WorkSpace ws = WorkSpace.getInstance();
		MicroArray ma = ws.getMicroArrays().getMicroArrayByID(amaId);
		if (ma == null)
			return false;
		// Every array sharing this name is checked, not just the one with this id. Any of them
		// being used blocks the check.
		MicroArray[] allMA = ws.getMicroArrays().getAllMicroArraysWithThisName(ma.getName());
		Experiment temp = null;

		ArrayList experimentList = ws.getExperiments().getExperimentList();
		boolean microArrayPresentInExp = false;
		for (int cent = 0; cent < allMA.length; cent++) {
			if (allMA[cent] != null) {
				if (experimentList != null) {
					int whileCount = experimentList.size();
					if (whileCount == 0) {
						continue;
					}
					// Experiments are scanned from last to first. The first use found adds that
					// array's name and returns true at once, so the list gets at most one name per
					// call.
					while (whileCount != 0) {
						temp = null;
						try {
							temp = (Experiment) experimentList.get(whileCount - 1);
						} catch (ClassCastException e) {
							// This is not acceptable. Log It
							objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching Experiment. " + e));
						}
						if (temp != null) {
							if (temp.getArrayById(allMA[cent].getId()) == null) {

								// An array is also counted as used if it took part in combining,
								// even when the experiment does not hold it directly.
								microArrayPresentInExp = temp.isParticipatedInCombining(allMA[cent].getId());
							} else {
								microArrayPresentInExp = true;
							}
							if (microArrayPresentInExp) {
								microArraysNamesList.add(allMA[cent].getName());
								objLogger
								        .debug(CGHUtil.getDebugMsg(1010, "MicroArray" + allMA[cent].getName()
								                + "cannot be deleted as it is included in Experiment."));
								return microArrayPresentInExp;
							}
						}
						whileCount--;
					}
				}
			}
		}
		return microArrayPresentInExp;
	}

	/***
	 * This method checks whether the design is used by any experiment, either
	 * directly or through the arrays of the experiment.
	 * 
	 * @param dst
	 *            the design to be checked
	 * @param amdId
	 *            id of the design to be checked
	 * @param designNamesList
	 *            set to store the names of the designs used in experiments
	 * @return boolean true if the design is not used in any experiment
	 */
	public boolean isDesignNotPresentInAnyExperiment(Design dst, String amdId, LinkedHashSet<String> designNamesList) {
		boolean isDesignNotPresentInExp = true;
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList experimentList = ws.getExperiments().getExperimentList();
		Experiment objExperiment = null;
		if (dst == null) {
			return isDesignNotPresentInExp;
		}

		if (experimentList != null) {
			int whileCount = experimentList.size();
			int expCount = whileCount;
			if (whileCount == 0) {
				isDesignNotPresentInExp = true;
			} else {
				while (whileCount != 0) {
					objExperiment = null;

					try {
						objExperiment = (Experiment) experimentList.get(expCount - whileCount);
					} catch (ClassCastException e) {
						// This is not acceptable. Log It
						objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching Experiment. " + e));
					}
					if (objExperiment != null) {
						String[] arrDesignIds = objExperiment.getDesignIds();
						String designId;
						boolean isFound = false;
						for (int i = 0; i < arrDesignIds.length; i++) {
							designId = arrDesignIds[i];
							// Ids are compared with "_expanded" removed, so a design and its
							// expanded copy count as the same design.
							if (amdId.replaceAll("_expanded", "").equals(designId.replaceAll("_expanded", ""))) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(arrDesignIds[i]).getName());
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							// Arrays are looked up under both the plain and the "_expanded" design
							// id.
							MicroArrayInfo[] arrays = objExperiment.getArraysForDesign(amdId.replaceAll("_expanded", ""));
							MicroArrayInfo[] arraysExp = objExperiment.getArraysForDesign(amdId.replaceAll("_expanded", "") + "_expanded");
							if (arrays != null && arrays.length != 0) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(amdId).getName());
								// This break ends the scan of all experiments, while a direct
								// design match above only ends the inner loop. A design found
								// through arrays therefore records one name, and a direct match
								// keeps scanning.
								break;
							} else if (arraysExp != null && arraysExp.length != 0) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(amdId).getName());
								break;
							}
						}
					}
					whileCount--;
				}
			}
		}
		return isDesignNotPresentInExp;
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 * 
	 * @param lastVisited
	 *            The key name of the user preferences
	 * @param value
	 *            the value of the setting
	 */
	public void addUserINfoEntry(String lastVisited, String value) {
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 */
	public void deleteUserINfoEntry() {
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS, where the experiments in the
	 * workspace are updated from the database.
	 */
	public void updateExpsInWS() {
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 */
	public void updateMicroArraysAndDesignsInWS() {
	}

	/***
	 * This method is dummy method in this class. The purpose of this method is
	 * to emulate the similar method of RDBMS.
	 * 
	 * @param entityType
	 *            The type of entity for which it is being checked whether
	 *            entity is shared or not
	 * @param id
	 *            Id of the entity for which it is being checked whether the
	 *            entity is shared or not
	 * @return boolean This is dummy method and returns always false in this
	 *         case
	 */
	public boolean isShared(int entityType, String id) {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public String getPersonIdIfExperimentSelected(String id, String value) {
		return "";
	}

	/***
	 * This method returns whether level 1 cache is used for writing data
	 * 
	 * @return boolean it is always false
	 */
	public boolean useFirstLevelCachingForWritingData() {
		return false;
	}

	/***
	 * This method returns whether level 1 cache is used for reading data
	 * 
	 * @return boolean it is always false
	 */
	public boolean useFirstLevelCachingForReadingData() {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 * 
	 * @return boolean it is always false
	 */
	public boolean useSecondLevelCaching() {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public String getUserName(String persoID) {
		return null;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public String getSharedUsersforEntity(String entityId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public ArrayList<String> executeSQLquery(String sql) {
		return null;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public String getDisplayNameForColumnName(String internalColumnName) {
		return internalColumnName;
	}

	/***
	 * This method resets the axon array importer helper so that a new one is
	 * created on next use.
	 */
	public void resetAxonHelper() {
		axonArrayHelper = null;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public String getGenomeBuild4Catalog(String amdId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isDesignIdCatalog(String amdId) {
		return false;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isDesignCurrentlyUsedInFE(Design dst, String amdId, LinkedHashSet<String> designNamesList, HashSet<String> designIds) {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void deleteZipFileEntryFromCommonDir(HashSet<String> zipFileNames) {
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void beginCmdTransaction() throws CGHException {
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void endCmdTransaction(boolean isCommit) throws CGHException {
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isDesignTranslationOnServerFailed(String amdId) {
		return false;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isNotDownloadedAmadid(String amdId) {
		return false;
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public String getDesignImportStatusOnServer(String amdId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean runDBScripts() {
		return false;
	}

	/***
	 * This method checks whether a track with the passed name exists in the
	 * workspace
	 * 
	 * @param trackName
	 *            name of the track
	 * @return boolean true if a track with this name exists
	 */
	public boolean isTrackExistWithThisName(String trackName) {
		if (trackName == null) {
			return false;
		}
		// The name match is exact and case-sensitive. Probe id lists below are matched ignoring
		// case.
		for (Track track : ws.getTracks().getAllTracks()) {
			if (track.getTrackName().equals(trackName)) {
				return true;
			}
		}
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void updateMyMicroArraysAndDesignsInWSForWorkflow() {
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isUserLoggedIn(String userName, String value) {
		return false;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isDesignSourceFused(String amdId) {
		return false;
	}

	/***
	 * This method deletes the smoothing data of the array
	 * 
	 * @param microArray
	 *            the array whose smoothing data is deleted
	 */
	public void deleteSmoothingInfo(IMicroArray microArray) {
		((SerializedCghNormlizationDAO) ((SerializedCghNormlizationDAOFactory) CghNormlizationDAOFactory.getDAOFactory())
		        .getDAO()).delete(microArray.getId(), "Smoothing");
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public String getAmadidForELID(String elid) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public String getArrayDesignDirectory(String amdId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public HashMap getArrayDesignDetailsIfExists(String amdId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public String getArrayDesignStorageDirectory(String amdId) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns null.
	 */
	public String getGEMLMasterIdForELID(String elid) {
		return null;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean makeEntryToGEMLMaster(HashMap<String, Object> entryMap) {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void saveTrack(Track track, HashMap trackData) throws CGHException {
	}

	/***
	 * This method deletes the SNP result files of the entity which contain the
	 * passed name part and do not start with one of the current versions
	 * 
	 * @param entityId
	 *            id of the entity whose SNP results are checked
	 * @param fileNamePart
	 *            part of the file name of the results to delete
	 * @param versionMap
	 *            map holding the ASCN_VERSION, ASCN_LOH_VERSION and optionally
	 *            LOH_VERSION to keep
	 */
	public void deleteDanglingSNPResult(String entityId, String fileNamePart, HashMap versionMap) {
		Object ascnVersionObj = versionMap.get("ASCN_VERSION");
		// The "NONE" sample path, one level up, is the entity's SNP result directory.
		String path = SerializationUtil.getBinaryFileName(11, entityId, "NONE");
		// Go one directory level up
		for (int i = 0; i < 1; i++) {
			path = path.substring(0, path.lastIndexOf('/'));
		}
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			// ASCN_VERSION and ASCN_LOH_VERSION must be present. A null value makes startsWith
			// throw.
			String ascnVersion = (String) ascnVersionObj;
			String ascnLohVersion = (String) versionMap.get("ASCN_LOH_VERSION");
			String lohVersion = null;
			Object lohVersionObj = versionMap.get("LOH_VERSION");
			if (lohVersionObj != null) {
				lohVersion = (String) lohVersionObj;
			}
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File resultFile = files[i];
					String name = resultFile.getName();
					// A file is deleted only if its name contains fileNamePart and does not start
					// with any kept version prefix. LOH_VERSION is checked only when given. For
					// example, with "v2" kept, "v1_snp" is deleted and "v2_snp" kept.
					if (!name.startsWith(ascnVersion) && !name.startsWith(ascnLohVersion) && name.contains(fileNamePart)) {
						if (lohVersion != null) {
							if (!name.startsWith(lohVersion)) {
								resultFile.delete();
							}
						} else {
							resultFile.delete();
						}
					}
				}
			}
		}
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isDesignIdSNP(String amdId) {
		return false;
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean isEArrayDesignByAmdid(String amdId) {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void loadEarrayDefaultData() {
	}

	/***
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean checkGenotypeReferenceInDatabase(String referenceName) {
		return false;
	}

	/***
	 * This method is dummy method in this case. this is RDBMS functionality and
	 * it is there to abstract the persistence functionality from the clients
	 */
	public void deleteAttribute(MicroArray microArray, String attributeName) {
	}

	/***
	 * This method copies the SNP result files of the entity starting with the
	 * old prefix to files where the old prefix is replaced by the new one
	 * 
	 * @param entityId
	 *            id of the entity whose SNP results are copied
	 * @param oldPrefix
	 *            prefix of the files to copy
	 * @param newPrefix
	 *            replacement for the prefix in the copied file names
	 */
	public void copySNPResult(String entityId, String oldPrefix, String newPrefix) {
		try {
			String path = SerializationUtil.getBinaryFileName(11, entityId, "NONE");
			// Go one directory level up
			for (int i = 0; i < 1; i++) {
				path = path.substring(0, path.lastIndexOf('/'));
			}
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File resultFile = files[i];
						String name = resultFile.getName();
						String parentPath = resultFile.getParentFile().getAbsolutePath();
						// Absolute path plus the platform separator rebuilds the full path. "/" is
						// the fallback if the property is missing.
						String fileSeparator = System.getProperty("file.separator");
						if (fileSeparator == null) {
							fileSeparator = "/";
						}
						if (name.startsWith(oldPrefix)) {
							ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(parentPath + fileSeparator
							        + name));
							Object obj = objIn.readObject();
							objIn.close();
							// replace substitutes every occurrence of oldPrefix in the name, not
							// just the leading one. An existing file with the new name is
							// overwritten.
							String newName = name.replace(oldPrefix, newPrefix);
							FileOutputStream fos = new FileOutputStream(parentPath + fileSeparator + newName);
							ObjectOutputStream objOut = new ObjectOutputStream(new BufferedOutputStream(fos));
							objOut.writeObject(obj);
							objOut.close();
						}
					}
				}
			}
		} catch (Exception e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
	}

	/***
	 * This method checks whether a probe id list with the passed name exists
	 * in the workspace, ignoring case
	 * 
	 * @param listName
	 *            name of the probe id list
	 * @return boolean true if a list with this name exists
	 */
	public boolean isProbeIdListExistWithThisName(String listName) {
		if (listName == null) {
			return false;
		}
		for (ProbeIdList probeIdList : (ArrayList<ProbeIdList>) ws.getProbeIdLists().getListOfProbeIdList()) {
			if (probeIdList.getName().equalsIgnoreCase(listName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Axon import helper for file storage. Raw text and objects are written to files under the
	 * array's directory.
	 */
	class SerializedAxonArrayImpoterHelper extends AbstractPersistenceType.AxonArrayImpoterHelper {

		/***
		 * This method writes the raw data to the file, creating the parent
		 * directory if needed.
		 * 
		 * @param fileName
		 *            the file to write
		 * @param rawData
		 *            data which is to be dumped to the underlying storage.
		 * @exception CGHException
		 *                declared for the other persistence types
		 */
		public void writeFiles(String fileName, String rawData) throws CGHException {
			// Raw data replaces any existing file and is encoded in the platform charset.
			String dirTocreate = fileName.substring(0, fileName.lastIndexOf("/"));
			File dir = new File(dirTocreate);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				FileOutputStream fos = null;
				fos = new FileOutputStream(new File(fileName));
				fos.write(rawData.getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				AbstractPersistenceType.logger.error(e);
				e.printStackTrace();
			} catch (IOException e) {
				AbstractPersistenceType.logger.error(e);
				e.printStackTrace();
			}
		}

		/***
		 * This method writes objects to the underlying storage. The purpose of
		 * this method is different for different flavours and may not be used
		 * by for all flavours.
		 * 
		 * @param serialId
		 *            serialised name of the passed object to be written to the
		 *            underlying storage
		 * @param obj
		 *            object which needs to be serialised
		 * @param amaId
		 *            unique id of the microarray to which this object belongs
		 * @param chrSubName
		 *            name of the subfile
		 */
		public void saveData(String amaId, Object obj, String serialId, String chrSubName) {
			String fileName = null;
			if (chrSubName != null) {
				fileName = SerializationUtil.getBinaryFileName(1, amaId, chrSubName, serialId);
			} else {
				fileName = SerializationUtil.getBinaryFileName(1, amaId, serialId);
			}

			String dirTocreate = fileName.substring(0, fileName.lastIndexOf("/"));
			File dir = new File(dirTocreate);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			ObjectOutputStream objOut = null;
			try {
				// Unlike writeData, this overwrites, so the file holds exactly one stream and one
				// object.
				objOut = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
				objOut.writeObject(obj);
				objOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void saveSampleInfo(String amaId, Object value, String sampleInfo, String extension) throws CGHException {
			// extension is passed as the subdirectory name. A null extension writes directly into
			// the array directory.
			saveData(amaId, value, sampleInfo, extension);

		}
	}
}
