/*
 * Stores workspace data as files of Java-serialized objects and plain text, under paths built by
 * SerializationUtil, and exports entity folders into a zip stream. zipData picks the route for a
 * folder. zipDir copies files byte for byte. zipFlat1D copies top-level files as they are,
 * rewrites the serialized arrays under each subfolder into a tagged binary form through
 * zipFlat1DDir, and leaves ControlProbes to zipFlat1DControlProbes, which runs last. Other methods
 * write single objects or text files, copy per-array files between entities, read and write the
 * array attribute XML, and read genome builds. Most database-related overrides return null, false,
 * 0 or an empty string, or do nothing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.CGHEntity;
import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.entity.SearchSimlarInterval;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.ui.components.dialogs.DatabaseSettingDlg;
import com.telvizo.cgh.ui.components.dialogs.UserPreferencesDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Query overrides below that have no file equivalent return null, false, 0 or an empty string, so
 * a caller using this backend has to handle a null list or map from them.
 */
public class SerializedPersistenceType extends AbstractPersistenceType {
	/**
	 * Logger used by the zip helpers; several other methods log through the logger field of
	 * AbstractPersistenceType instead.
	 */
	private static Logger objLogger=Logger.getLogger(SerializedPersistenceType.class.getName());

	/**
	 * Cached importer helper. It is null until getAxonArrayImpoterHelper first runs, and null
	 * again after resetAxonHelper, so every caller between two resets shares one instance.
	 */
	SerializedAxonArrayImpoterHelper axonArrayHelper;

	/**
	 * Returns a new instance on each call, not this object, so the cached axonArrayHelper does not
	 * carry over to the returned reference.
	 */
	public AbstractPersistenceType getReference() {
		return new SerializedPersistenceType();
	}


	/*
	 * This will not remove the root directory.
	 */
	public void zipDir(String dir2zip, ZipOutputStream zos, String rootPath) {
		// Walks dir2zip depth first and writes one zip entry per regular file, copied byte for
		// byte. Subfolders become part of the entry name, not entries of their own. Any exception
		// ends the walk without a message, including a null listing when dir2zip cannot be listed,
		// and entries already written stay in zos.
		try {

			File zipDir = new File(dir2zip);
			// get a listing of the directory content
			String[] dirList = zipDir.list();
			// A fixed buffer streams each file in chunks, so file size is not bounded by memory.
			byte[] readBuffer = new byte[2156];
			int bytesIn = 0;
			// loop through dirList, and zip the files
			for (int i = 0; i < dirList.length; i++) {
				File f = new File(zipDir, dirList[i]);
				// Recursion passes rootPath unchanged, so files at any depth are named relative to
				// the same root.
				if (f.isDirectory()) {
					// if the File object is a directory, call this
					// function again to add its content recursively
					String filePath = f.getPath();
					zipDir(filePath, zos, rootPath);
					// loop again
					continue;
				}
				// make a ZipEntry out of the file as they are written
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
				String path = f.getAbsolutePath();
				// The entry name is cut at the last occurrence of rootPath in the absolute path.
				// Then rootPath plus one separator character is dropped and "data/" is put in
				// front. With rootPath "ws" and path "/home/u/ws/MicroArray/a1/col", the substring
				// is "ws/MicroArray/a1/col" and the name becomes "data/MicroArray/a1/col".
				String fileNameInZip = path.substring(path.lastIndexOf(rootPath));
				fileNameInZip = "data" + "/" + fileNameInZip.substring(rootPath.length() + 1);
				ZipEntry anEntry = new ZipEntry(fileNameInZip);
				// putNextEntry closes the entry still open from the previous file, so the loop
				// needs no explicit closeEntry between files.
				zos.putNextEntry(anEntry);
				while ((bytesIn = bis.read(readBuffer)) != -1) {
					// write the bytes read from inputstream, in the Zip OutputStream
					zos.write(readBuffer, 0, bytesIn);
				}

				bis.close();
			}
		} catch (Exception e) {
		}
	}
	
	public void zipFlat1D(String dir2zip, ZipOutputStream zos, String rootPath) {
		// Exports one array folder in the flat form. Regular files directly in dir2zip are copied
		// as they are, each subfolder other than ControlProbes is rewritten by zipFlat1DDir, and
		// ControlProbes is handled after all other subfolders. Errors are printed and end the
		// export of this folder, leaving the entries written so far in zos.
		try {	
		
			File zipDir = new File(dir2zip);
			// getList returns null for an empty or unlistable folder. Indexing it then throws into
			// the catch below, so such a folder adds nothing to the zip.
			String[][] fullList = getList(zipDir);
			
			/*
			 *  Files
			 */
			String[] files = fullList[0];
			if(files != null && files.length > 0) {
			byte[] readBuffer = new byte[2156];
			int bytesIn = 0;
			// Top-level files are copied byte for byte; only files inside subfolders are
			// converted.
			for ( int i = 0; i < files.length; i++) {
				File f = new File(zipDir, files[i]);
				if (f.isDirectory())
					continue;
				String path = f.getAbsolutePath();
				String fileNameInZip = path.substring(path.lastIndexOf(rootPath));
				// Names follow the same rule as in zipDir: the text after the last rootPath,
				// prefixed with "data/".
				fileNameInZip = "data" + "/" + fileNameInZip.substring(rootPath.length()+1);
				objLogger.debug("Copied file: " + fileNameInZip);
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
				ZipEntry anEntry = new ZipEntry(fileNameInZip);
				zos.putNextEntry(anEntry);
				while ((bytesIn = bis.read(readBuffer)) != -1) {
					zos.write(readBuffer, 0, bytesIn);
				}
				bis.close();
			}
			}
			
			
			/*
			 *  Directories
			 */
			String[] dirs = fullList[1];
			if(dirs != null && dirs.length > 0) {
				boolean processControlProbes = false;
				for ( int i = 0; i < dirs.length; i++) {
					// The match ignores case, so a folder named "controlprobes" is also deferred;
					// the flag only records that one was seen.
					if(dirs[i].equalsIgnoreCase("ControlProbes")) {
						processControlProbes = true;
						continue;
					}
					zipFlat1DDir(zipDir, dirs[i], zos, rootPath);
				}
				/**
				 * ControlProbes directory is processed last
				 */
				if(processControlProbes) {
					// This looks up the folder named exactly "ControlProbes" under zipDir,
					// whatever case the listed name had.
					zipFlat1DControlProbes(zipDir, zos, rootPath);
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/*
	 * This will not remove the root directory.
	 */
	public void zipFlat1DDir(File zipDirParent, String dir2zip, ZipOutputStream zos, String rootPath) {
		// Converts every file under zipDirParent/dir2zip, recursively, into one zip entry. A file
		// holding a Java-serialized array of String, double, float, int or boolean is written as a
		// four-byte type tag followed by its values. A file without a serialization header is
		// copied byte for byte, and any other object produces no entry.
		try {

			File zipDir = new File(zipDirParent, dir2zip);
			// get a listing of the directory content
			String[] dirList = zipDir.list();
			byte[] readBuffer = new byte[2156];
			int readInt = 0;
			// loop through dirList, and zip the files
			ObjectInputStream ois = null;
			// dos wraps the shared zip stream, so its writes go into whichever entry is open. It
			// is not closed here, because closing it would close zos for the remaining entries.
			DataOutputStream dos = new DataOutputStream(zos);
			for (int i = 0; i < dirList.length; i++) {
				File f = new File(zipDir, dirList[i]);
				if (f.isDirectory()) {
					String filePath = f.getPath();
					// The recursive call passes this folder as parent together with the child
					// name, so nested folders resolve to the same path and keep rootPath-relative
					// names.
					zipFlat1DDir(zipDir, dirList[i], zos, rootPath);
					// loop again
					continue;
				}

				String path = f.getAbsolutePath();
				String fileNameInZip = path.substring(path.lastIndexOf(rootPath));
				fileNameInZip = "data" + "/" + fileNameInZip.substring(rootPath.length() + 1);

				/**
				 * verify original file format by reading it back first
				 */
				Object deserialized = null;
				try {
					// Opening an ObjectInputStream reads and checks the serialization header.
					// StreamCorruptedException means the file does not start with one, so it is
					// taken as an already binary file and copied unchanged.
					ois = new ObjectInputStream(new FileInputStream(f.getAbsolutePath()));
				} catch (StreamCorruptedException e) { /* Old style binary file */

					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					while ((readInt = bis.read(readBuffer)) != -1) {
						zos.write(readBuffer, 0, readInt);
					}
					bis.close();
					continue;
				}

				// If readObject fails with InvalidClassException, deserialized stays null. None of the type
				// branches below match, so no entry is written for that file and it is dropped
				// from the zip.
				try {
					// Only InvalidClassException is handled here. ClassNotFoundException or an IO
					// error goes to the outer catch and stops the rest of this folder.
					deserialized = ois.readObject();
				} catch(InvalidClassException invalidClassEx) {
					logger.warn("Older version file found for " + f.getAbsolutePath() + ". Cannot read this file. Skipping this column");
					invalidClassEx.printStackTrace();
				}
				// Type tags written before the values are 2 for String[], 1 for double[] and
				// float[], 0 for int[] and 4 for boolean[]. No element count is stored for any
				// type; the values run to the end of the entry. For double[]{1.5, 2.0} the entry
				// holds the int 1 and two 8-byte doubles, 20 bytes in all.
				if (deserialized instanceof String[]) {
					String[] strArray = (String[]) deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					dos.writeInt(2);
					for (int x = 0; x < strArray.length; x++) {
						// After the tag, each string goes straight to zos as its default-charset
						// bytes plus a newline, one line per element.
						zos.write((strArray[x]+"\n").getBytes());
					}
				} else if (deserialized instanceof double[]) {
					double[] dArray = (double[]) deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					dos.writeInt(1);
					for (int x = 0; x < dArray.length; x++) {
						dos.writeDouble(dArray[x]);
					}
				} else if (deserialized instanceof float[]) {
					float[] fArray = (float[]) deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					dos.writeInt(1);
					// Floats are widened to double and share tag 1 with double[], so they come
					// back as doubles. A float[] of 3 values takes 4 + 24 bytes.
					for (int x = 0; x < fArray.length; x++) {
						dos.writeDouble(fArray[x]);
					}
				} else if (deserialized instanceof int[]) {
					int[] iArray = (int[]) deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					dos.writeInt(0);
					for (int x = 0; x < iArray.length; x++) {
						// Each int takes four big-endian bytes, as DataOutputStream writes them.
						dos.writeInt(iArray[x]);
					}
				}
				else if (deserialized instanceof boolean[]) {
					boolean[] boolArray = (boolean[]) deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					dos.writeInt(4);
					for (int x = 0; x < boolArray.length; x++) {
						// Each boolean takes one byte.
						dos.writeBoolean(boolArray[x]);
					}
				}
				// Also reached when the object matched no branch above, for example a String or a
				// two-dimensional array; such a file then leaves no entry.
				ois.close();

			}
		} catch (Exception e) {
			// Logs and returns. Files of this folder not yet reached are left out of the zip, but
			// sibling folders are still processed by the caller's loop.
			objLogger.error("Error while zipping directory " + dir2zip, e);
		}
	}
	
	/**
	 * Merges each probe file of the ControlProbes directory into the zip, one probe at a time.
	 */
	private void zipFlat1DControlProbes(File zipDir , ZipOutputStream zos, String rootPath) {
		// Each probe file must hold a Java-serialized array. A file with no serialization header
		// or with an unknown class throws and stops the remaining probes.
		try {
			File controlProbesDir = new File(zipDir, "ControlProbes");
			ObjectOutputStream oos = null;
			
			// A missing ControlProbes folder gives a null listing, whose length access throws into
			// the catch below.
			String[] fileList = controlProbesDir.list();
			for(int i=0;i<fileList.length; i++) {
				File srcFile = new File(controlProbesDir, fileList[i]);
				Object deserialized = null;
				// The whole probe array is read into memory, and the input is closed before any
				// entry is written.
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(srcFile.getAbsolutePath()));
				deserialized = ois.readObject();
				ois.close();
				 
				String path = srcFile.getAbsolutePath();
				String fileInZipTMP = path.substring(path.lastIndexOf(rootPath));
				fileInZipTMP = "data" + "/" + fileInZipTMP.substring(rootPath.length() + 1);
				
				// The probe name is the source file name, with "ControlProbes_"
				// placed in front of it. It replaces the "ControlProbes" folder segment. For
				// example, "data/d1\ControlProbes\p1" becomes "data/d1\ControlProbes_p1".
				String fName = "ControlProbes_" + srcFile.getName();
				String fileNameInZip = fileInZipTMP.substring(0, fileInZipTMP.lastIndexOf("ControlProbes")) + fName;
				objLogger.debug("File written :" + fileNameInZip);
				// Each array becomes the single row of a two-dimensional array of the same element
				// type. A double[] of 500 values is stored as a double[1][] whose one row holds
				// those 500 values.
				if (deserialized instanceof String[]) {
					String[][] strArray = new String[1][];
					strArray[0] = (String[])deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					// A fresh ObjectOutputStream per entry writes its own stream header into that
					// entry, so each entry can be read alone with a new ObjectInputStream.
					oos = new ObjectOutputStream(zos);
					oos.writeObject(strArray);
					// Only flushed: closing it would also close zos, which later entries and the
					// caller still use.
					oos.flush();
				} else if (deserialized instanceof double[]) {
					double[][] dArray = new double[1][];
					dArray[0] = (double[])deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					oos = new ObjectOutputStream(zos);
					oos.writeObject(dArray);
					oos.flush();
				} else if (deserialized instanceof float[]) {
					// Unlike zipFlat1DDir, floats keep their type here instead of being widened.
					float[][] fArray = new float[1][];
					fArray[0] = (float[])deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					oos = new ObjectOutputStream(zos);
					oos.writeObject(fArray);
					oos.flush();
				} else if (deserialized instanceof int[]) {
					int[][] iArray = new int[1][];
					iArray[0] = (int[])deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					oos = new ObjectOutputStream(zos);
					oos.writeObject(iArray);
					oos.flush();
				}
				else if (deserialized instanceof boolean[]) {
					boolean[][] boolArray = new boolean[1][];
					boolArray[0] = (boolean[])deserialized;
					ZipEntry anEntry = new ZipEntry(fileNameInZip);
					zos.putNextEntry(anEntry);
					oos = new ObjectOutputStream(zos);
					oos.writeObject(boolArray);
					oos.flush();
				}
			}
		}catch(Exception e) {
			// Errors are printed and end the loop; probes already written remain in the zip.
			e.printStackTrace();
		}
	}

	@Override
	public Hashtable<String, ArrayList<String>> getGenomeBuilds() {
		// Builds a map from species name to its genome builds, each list sorted in natural string
		// order, so "hg38" follows "hg19". Any failure is logged, and the map filled so far is
		// returned; it is empty if the file cannot be read.
		Hashtable<String, ArrayList<String>> genomeBuild = new Hashtable<String, ArrayList<String>>();
		String xmlFile = CGHUtil.getCachedDataDirectory() + "genomeBuilds.xml";
		try {
			
			CGHXMLReader reader = new CGHXMLReader();
			// Fully qualified because the imported Element is the org.jdom2 type, while
			// CGHXMLReader returns the org.jdom one.
			org.jdom.Element root = reader.getDomData(xmlFile);

			List speciesList = root.getChildren("species");
			if (speciesList != null && speciesList.size() > 0) {
				for (int j = 0; j < speciesList.size(); j++) {
					org.jdom.Element species = (org.jdom.Element) speciesList.get(j);
					// A species without a name attribute gives a null key. Hashtable.put rejects a
					// null key with an exception, which ends the loop for the remaining species.
					String speciesName = species.getAttributeValue("name");

					ArrayList<String> builds = new ArrayList<String>();
					// Builds are taken as element text in document order before sorting; a species
					// with no genome_build children maps to an empty list.
					List buildList = species.getChildren("genome_build");
					for (int i = 0; i < buildList.size(); i++) {
						org.jdom.Element curEl = (org.jdom.Element) buildList.get(i);
						builds.add(curEl.getText());
					}
					// Sort the build list
					if (builds != null && builds.size() > 1)
						Collections.sort(builds);
					
					genomeBuild.put(speciesName, builds);
				} // End of for-loop
			} // End of if
		} // End of try
		catch (Exception e) {
			logger.error("Exception occured while reading config/genomeBuild.xml file.", e);
		}
		return genomeBuild;
	}

	@Override
	public String getOwnerId() {

		// Returns null for every call.
		return null;
	}

	@Override
	public boolean isRDBMS() {
		// Callers that branch on isRDBMS take the non-database path for this backend.
		return false;
	}

	@Override
	public boolean entityExist(int curType, String startRow, String endRow) {
		// Types 0 and 1 get the same check: the entity folder for startRow must be an existing
		// directory holding an entry named exactly "ChrStartRow". Any other type returns false.
		switch (curType) {
		case 0:
			
			String entityDir=SerializationUtil.getEntityDir(curType, startRow).toString();
			File file=new File(entityDir);
			if(file.exists() && file.isDirectory()){
				String[] filearr = file.list(new FilenameFilter() {
	
					@Override
					public boolean accept(File dir, String name) {
						if(name.equals("ChrStartRow"))
								return true;
							else
								return false;
						
					}
					
				});
				
				// The filter passes at most one name, so a length of 1 means the file is present.
				if(filearr!=null && filearr.length==1)
					return true;
				else
					return false;
			}
			else{
				return false;
			}
		case 1:
			entityDir = SerializationUtil.getEntityDir(curType, startRow).toString();
			file = new File(entityDir);
			if (file.exists() && file.isDirectory()) {
				String[] filearr = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
					if (name.equals("ChrStartRow"))
							return true;
						else
							return false;
					}
				});
				if (filearr != null && filearr.length == 1)
					return true;
				else
					return false;
			} else {
				return false;
			}
		}
		return false;
	}
	
	
	@Override
	public HashMap<String, MicroArrayAttribute> loadArrayAttributes(String fileNameLocal, HashMap<String, MicroArrayAttribute> microArrayAttributes) {

		// Reads attributes from the file named by CGHUtil.resetAttributePropertiesFileName() and
		// puts them into the map passed in, which is also the return value. A missing root element
		// leaves the map unchanged. A NullPointerException anywhere, such as from an attribute
		// with no name, stops loading and keeps the entries added before it.
		try {
			org.jdom.Element rootElement = XMLHelper.getRootElement(CGHUtil.resetAttributePropertiesFileName());
			if (rootElement != null) {
				List<org.jdom.Element> attributes = rootElement.getChildren("attribute");
				Iterator<org.jdom.Element> itAttributes = attributes.iterator();
				// Iterating over attributes
				while (itAttributes.hasNext()) {
					org.jdom.Element attribute = itAttributes.next();
					// Get all information about current attribute
					String name = attribute.getAttributeValue("name");
					// Default data type when the datatype attribute is missing or is not an
					// integer; both cases are logged and loading continues.
					int dataType = 2;
					try {
						dataType = Integer.parseInt(attribute.getAttributeValue("datatype"));
					} catch (NumberFormatException e1) {
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": " + e1.getMessage()));
					} catch (NullPointerException e2) {
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": " + e2.getMessage()));
					}
					String type = attribute.getAttributeValue("type");
					String orderInSafTable = attribute.getAttributeValue("orderInSafTable");
					// Boolean.valueOf returns false for null or for any text other than "true" in
					// any case, so a missing flag reads as false.
					boolean readOnly = Boolean.valueOf(attribute.getAttributeValue("readOnly")).booleanValue();
					boolean showInGroupBy = Boolean.valueOf(attribute.getAttributeValue("showInGroupBy")).booleanValue();
					boolean showInProperties = Boolean.valueOf(attribute.getAttributeValue("showInProperties")).booleanValue();
					boolean showInOrderBy = false;
					try{
						showInOrderBy = Boolean.valueOf(attribute.getAttributeValue("showInOrderBy")).booleanValue();
					} catch (Exception e) {
						logger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute " + name + ": " + e.getMessage()));
					} 
					boolean isFilterColumn = Boolean.valueOf(attribute.getAttributeValue("isFilterColumn")).booleanValue();

					// Child attributevalue elements give the allowed values as strings in document
					// order; with none, the list is empty.
					Iterator itAttributeValues = attribute.getChildren("attributevalue").iterator();
					ArrayList listWithValues = new ArrayList();
					while (itAttributeValues.hasNext()) {
						org.jdom.Element attributeValue = (org.jdom.Element) itAttributeValues.next();
						String value = attributeValue.getAttributeValue("value");
						listWithValues.add(value);
					}

					MicroArrayAttribute newArrayAttribute = new MicroArrayAttribute(name, dataType, readOnly, showInGroupBy, showInProperties, showInOrderBy, isFilterColumn, listWithValues);

					if (type != null) {
						newArrayAttribute.setType(type);
					}
					if (orderInSafTable != null) {
						newArrayAttribute.setOrderInSAFTable(orderInSafTable);
					}
					// Keys are lower-cased, so names differing only in case share one entry, and
					// the later one in the file replaces the earlier.
					microArrayAttributes.put(name.toLowerCase(), newArrayAttribute);
				}
			}
		} catch (NullPointerException e2) {
			logger.warn(CGHUtil.getDebugMsg(1010, "Unable to load array attributess" + ": " + e2.getMessage()));
		}
		return (microArrayAttributes);
	}
	


	@Override
	public void saveAttributeList(String filePath, HashMap microArrayAttributes) {
		// Writes every attribute in the map back using the element and attribute names that
		// loadArrayAttributes reads, so a saved file can be loaded again. The map's iteration
		// order decides the element order.
		Element root = new Element("CGHArrayAttributes");
		try {
			
			// Every value must be a MicroArrayAttribute. Another type throws ClassCastException,
			// which the NullPointerException handler below does not catch.
			for (MicroArrayAttribute curAttribute : (Collection<MicroArrayAttribute>) microArrayAttributes.values()) {

				int i;
				ArrayList listOfValues = curAttribute.getListOfValues();
				Element attribute = new Element("attribute");
				attribute.setAttribute("name", curAttribute.getName());
				// The data type is written as decimal text, which loadArrayAttributes parses back
				// with Integer.parseInt.
				attribute.setAttribute("datatype", Integer.toString(curAttribute.getDataType()).trim());
				String check = curAttribute.getType();
				if (check != null) {

					attribute.setAttribute("type", check);
				}
				// The concatenation always yields a string, so from here on check is non-null, and
				// orderInSafTable plus the five flags are written for every attribute.
				check = curAttribute.getOrderInSAFTable() + "";
				if (check != null) {
					attribute.setAttribute("orderInSafTable", check);
				}
				boolean checkInternal = curAttribute.isReadOnly();
				if (check != null) {
					attribute.setAttribute("readOnly", Boolean.toString(checkInternal));
				}
				checkInternal = curAttribute.isShowInGroupBy();
				if (check != null) {
					attribute.setAttribute("showInGroupBy", Boolean.toString(checkInternal));
				}
				checkInternal = curAttribute.isShowInProperties();
				if (check != null) {
					attribute.setAttribute("showInProperties", Boolean.toString(checkInternal));
				}
				checkInternal = curAttribute.isShowInOrderBy();
				if (check != null) {
					attribute.setAttribute("showInOrderBy", Boolean.toString(checkInternal));
				}
				checkInternal = curAttribute.isFilterColumn();
				if (check != null) {
					attribute.setAttribute("isFilterColumn", Boolean.toString(checkInternal));
				}
				if (listOfValues != null) {
					int iSize = listOfValues.size();
					for (i = 0; i < iSize; i++) {
						Element attributeValue = new Element("attributevalue");
						// Values are stored trimmed, so " a " is read back as "a".
						attributeValue.setAttribute("value", listOfValues.get(i).toString().trim());
						attribute.addContent(attributeValue);
					}
				}
				root.addContent(attribute);
			}
			Document doc = new Document(root);
			XMLOutputter out = null;
			try {
				
				
				// The defaultEncoding property sets both the writer's charset and the encoding
				// named in the XML declaration, so the two agree.
				String enc = CGHUtil.getProperty("defaultEncoding");
				FileOutputStream f = new FileOutputStream(filePath);
				OutputStreamWriter w = new OutputStreamWriter(f, enc);
				// Compact format with a four-space indent and the platform line separator.
				Format format = Format.getCompactFormat();
				format.setIndent("    ");
				format.setLineSeparator(System.getProperty("line.separator"));
				format.setEncoding(enc);
				out = new XMLOutputter(format);
				out.output(doc, w);
				w.close();
				f.close();
			} catch (java.io.IOException e1) {
				// Write errors are logged and not rethrown, so the caller gets no sign that the
				// file was not written.
				logger.error(CGHUtil.getDebugMsg(1010, e1.getMessage()));
			}
		} catch (NullPointerException e2) {

			logger.warn(CGHUtil.getDebugMsg(1010, e2.getMessage()));
		}
	}


	private String[][] getList(File dir2zip) {
		// Splits the folder's names into regular files and everything else. Returns null when the
		// folder is empty or cannot be listed, so callers must check before indexing. For a folder
		// with files a and b and subfolder c, it returns {{a, b}, {c}}.
		String[] dirList = dir2zip.list();
		if (dirList != null && dirList.length > 0) 
		{
			ArrayList<String> filesAL = new ArrayList<String>();
			ArrayList<String> dirsAL = new ArrayList<String>();
			
			File f = null;
			for (int i = 0; i < dirList.length; i++) 
			{				
				f = new File(dir2zip, dirList[i]);
				// Anything that is not a regular file counts as a folder, including a name removed
				// since the listing.
				if(f.isFile())
					filesAL.add(dirList[i]);
				else
					dirsAL.add(dirList[i]);
			}
			String[][] fullList = new String[2][];
			fullList[0] = filesAL.toArray(new String[0]);
			fullList[1] = dirsAL.toArray(new String[0]);
			return fullList;
		}
		return null;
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
	 * This method is dummy method in this case. It always returns false.
	 */
	public boolean runDBScripts() {
		return false;
	}

	@Override
	public boolean storeDBConfig(String type, String dbConfigInfo) {
		// Returns false; nothing is stored for database configuration.
		return false;
	}

	@Override
	public void storeUserInfoInSettingForRDBMS() {
		
	}


	@Override
	public WorkflowStatusDAO getWorkflowStatusDAO() {
		// Returns a new DAO on each call; nothing is cached here.
		return new SerializedWorkflowStatusDAO();
	}


	@Override
	public void writeColumnDataForChr(String chr, String columnName, boolean arg2, String fileId, Object obj) throws CGHException {
		// chr is passed as the entity id and columnName as the entity type; arg2 is not forwarded,
		// and isClob is false on every call.
		writeObjectDataIntoFile(chr, columnName, false, fileId, obj);
	}
	
		
	@Override
	public void writeFEDetailsData(String type, Object obj, String subType) throws CGHException {
		// Java-serializes obj to the binary file that SerializationUtil names for type and
		// subType, replacing any existing file.
		writeData(SerializationUtil.getBinaryFileName(1, type, subType), obj);
	}

	/**
	 * Write into the binary files.
	 * @param entityId
	 * @param entityType
	 * @param isClob
	 * @param fileId
	 * @param obj
	 */
	private void writeObjectDataIntoFile(String entityId, String entityType, boolean isClob, String fileId, Object obj) {
		String fileName = null;
		// With a fileId the four-argument name form is used; without one, the three-argument form.
		if (fileId != null) {
			fileName = SerializationUtil.getBinaryFileName(1, entityId, fileId,entityType);
		} else {
			fileName = SerializationUtil.getBinaryFileName(1, entityId,entityType);
		}
		writeData(fileName, obj);
	}
	private void writeData(String fileName, Object obj) {
		// The parent folder is everything before the last '/', so fileName must contain '/'.
		// Without one, substring throws StringIndexOutOfBoundsException, which is not caught here.
		File f=new File(fileName.substring(0,fileName.lastIndexOf('/')));
		if (!f.exists())
			f.mkdirs();
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates an existing file, so each write replaces the previous
			// object.
			oos = new ObjectOutputStream(new FileOutputStream(new File(fileName)));
			oos.writeObject(obj);
			oos.close();
		} catch (FileNotFoundException e) {
			// Errors are printed only, so the caller cannot tell that the object was not written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void writeCharData(String fileName, String str) {
		File f=new File(fileName.substring(0,fileName.lastIndexOf('/')));
		if (!f.exists())
			f.mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(fileName));
			// A null str still creates or empties the file, since the stream is opened before this
			// check.
			if(str != null) {
			// Text is encoded with the platform default charset.
			fos.write(str.getBytes());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
            // Closing in finally releases the file even when the write fails.
            try {
                if (fos != null) {
                	fos.close();
                }
            } catch (Exception ee) {}
        }
 	}
		
	@Override
	public void writeFEDetailsData(String type, Object obj, String subType, boolean isPlainText) throws CGHException {
		 String fileName = SerializationUtil.getBinaryFileName(1, type, subType);
		 // Plain text takes obj.toString(), so a null obj throws NullPointerException here.
		 // Otherwise obj is Java-serialized to the same file name.
		 if(isPlainText) {
			 writeCharData(fileName, obj.toString());
		 }
		 else {
		 	writeData(fileName, obj);
		 }
	}
	
	@Override
	public void writeSampleInfoData(String subType, Object obj, String filename) {
		try {
			// Arguments shift position here: subType is passed as the type and filename as the
			// subtype of writeFEDetailsData. A CGHException is printed, not rethrown.
			writeFEDetailsData(subType,obj,filename);
		} catch(CGHException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getCurrentLoggedInUserName() {
		// Returns an empty string rather than null.
		return "";
	}
	
	@Override
	public CGHEntity createEntity(int type, int subType, boolean isWrapper) {
		CGHEntity entity = null;
		// Maps type codes to entity classes. Code 0 gives Design or DesignWrapper and code 1 gives
		// MicroArray or MicroArrayWrapper, depending on isWrapper. Code 14 gives Experiment
		// whatever isWrapper is, and any other code returns null.
		switch (type) {
			case 0:
				if (isWrapper)
					entity = new DesignWrapper();
				else
					entity = new Design();
				break;
			case 1:
				if (isWrapper)
					entity = new MicroArrayWrapper();
				else
					entity = new MicroArray();
				break;
			case 14:
				entity = new Experiment();
				break;
			default:
				break;
		}
		return entity;
	}
	
	@Override
	public void updateDesignsInWS() {
	}
	
	/**
	 * All three caching switches report off for this backend.
	 */
	@Override
	public boolean useFirstLevelCachingForWritingData() {
		return false;
	}

	@Override
	public boolean useFirstLevelCachingForReadingData() {
		return false;
	}
	
	@Override
	public boolean useSecondLevelCaching() {
		return false;
	}
	
	@Override
	public String getUserNameForPersonId(String personId) {
		return null;
	}
	
	@Override
	public ArrayList<String> executeSQLquery(String sqlQuery, Object... objects) {
		// Returns null, not an empty list, so callers iterating the result must check for null.
		return null;
	}
	


/**
 * Returns the column name unchanged as the display name.
 * 
 * @param columnName
 *            column name of the column
 * @return display name
 */
   @Override
   public String getDisplayNameForColumnName(String columnName) {
	  return columnName;
   }
   
   @Override
   public void deleteZipFileEntryFromCommonDir(HashSet<String> deleteTrackLst) {
   }


	/**
	 * Returns true if a track with the given name exists in the workspace.
	 * 
	 * @param trackName
	 * @return boolean true if the track is found, else false.
	 */
	@Override
	public boolean isTrackExistWithThisName(String trackName) {
		// A null name returns false before the loop. Matching is exact and case-sensitive against
		// every track in the workspace track list, and it returns on the first match.
		if(trackName == null) return false;
		
		for(Track curTrackObj : ws.getTracks().getAllTracks()) {
			if(curTrackObj.getTrackName().equals(trackName)) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean updateMyMicroArraysAndDesignsInWSForWorkflow() {
		//it is not required for serialized working;
		return false;
	}

	@Override
	public String getTriageRecordStatus(String arrayReviewId, String owner) {
		return null;
	}

	@Override
	public boolean isTriageRecordCheckedOutByCurrentUser(String arrayReviewId) {

		return false;
	}
	
	@Override
	public void deleteSmoothingInfo(IMicroArray ma) {	
		// The DAO factory must be the serialized kind; any other factory type throws
		// ClassCastException from this cast.
		SerializedCghNormlizationDAO normDAO = (SerializedCghNormlizationDAO) ((SerializedCghNormlizationDAOFactory) CghNormlizationDAOFactory
				.getDAOFactory()).getDAO();
		// Passes the array id and the key "Smoothing" to the DAO's delete.
		normDAO.delete(ma.getId(), "Smoothing");
	}
	
	@Override
	public void loadEarrayDefaultData() {
		//do nothing
	}

	@Override
	public List getStatsParamList(boolean approachVersion) {
		return null;
	}
	
	@Override
	public void updateStdNotesInWs() {
	}

	@Override
	public String[] getAllGenomeBuilds() {
		return null;
	}
	

	@Override
	public String getJobIDForWorkflow(String workflowName)
	{
		return null;
	}


	@Override
	public void saveJobIDForWorkflow(String workflowName, String jobID)
	{
		
	}
	

	@Override
	public Map<String, String> getSafAttributeColumnMap() 
	{
		return null;	
	}


	@Override
	public boolean saveSafAttributeColumnMap(int Type, Map<String, String> atrributeMapping,String dialogTitle) {	
		return false;
	}


	@Override
	public String getFE_QC_PdfFilePath(MicroArray array, String jobID, String arrayID, String type) {
		return null;
	}


	@Override
	public void setCartageniaUploadLog(String uniqueId,
			ArrayList<String> uploadLog) {
		
	}


	@Override
	public ArrayList<String> getCartageniaUploadLog(String uniqueId,
			HashMap FeatureUploadLogFileColumnHeader) {
	
		return null;
	}


	@Override
	public String getCommonStorageLocation() {
		return null;
	}


	@Override
	public String getTriageRecordOwnerFromAbrRes(String resultSetId) {
		return null;
	}
	
	@Override
	public void executeSqlUpdate(String sql) {
		//do nothing
	}
	
	@Override
	public boolean isJobExist(String jobID) {
		// not required for serialized
		return false;
	}


	@Override
	public Date getDatabaseInstallationTime() {
		return null;
	}


	@Override
	public boolean isDesignPresentInGEMLMaster(String designName) {
		
		return false;
	}

	
	@Override
	public Object getExperimentCondition(String condition) {
		return null;
	}
		
	@Override
	public void updateRecordProperties(com.telvizo.cgh.dal.entity.Record record) {
	}


	@Override
	public void clearAutomationLogForMachine(String machine) {}


	@Override
	public void setDBConfigInfo(DatabaseSettingDlg.UserPreferenceInnerHelper newConfigValues) {
		//Do nothing for serialized
	}


	@Override
	public String getNewReRunJobName(boolean noAutorename, String oldJOBName, String programName) {
		return null;
	}


	@Override
	public Connection getconnection() {

		return null;
	}


	/**
	 * Interval and classification edits have empty bodies; no file is written for them.
	 */
	@Override
	public void addIntervalClassification(String intervalId, String recordId, String classification, String forReal) {

	}


	@Override
	public void addSampleNotes(String noteType, List< Note > noteList) {

	}


	@Override
	public void copyIntervalTableToTemp(String recordId) {

	}


	@Override
	public void copyTempIntervalToIntervalTable(String recordId) {
		
		
	}


	@Override
	public void editInterval(int chID, int start, float length, String id, String key, int start1, int start2,
			int position1, int deviation1, int meanProbes, int position2, int deviation2, String channel,
			String intervalType) {
		
		
	}


	@Override
	public void removeIntervalClassification(String intervalId, String recordId, String classification, String forReal) { }

	
	@Override
	public void unDoCheckOut(String recordId) { }

	
	@Override
	public void updateIntervalAllClassification(String recordId, String classification) { }
	
	
	@Override
	public void updateIntervalSupress(String intervalId, boolean isRemoved) {

	}

	@Override
	public void updateIntervalSupress(String intervalId,String genomeBuild, boolean isRemoved) {
		
	}


	@Override
	public void updateIntervalUnSupress(String intervalId, boolean isRemoved) {


	}

	@Override
	public Map<Integer, Integer> getRowStartIndexForChromosomes(com.telvizo.cgh.dal.entity.Record record)
	{
		return null;
	}

	/**
	 * Accepts every interval field and stores none of them.
	 */
	@Override
	public void addNewInterval(String intervalId, int intervalNumber, int ideogramPosition, String subJsonArray, int chrRowStart, String recordId, int chrId, float centralPosition, String intervalType, boolean isSupress, String reviewStatus, String oligoMean, String oligoSpread, String oligoZMeanScore, String oligoZSpread, int oligoModalStart, int oligoModalStop, double oligoMedian, int printOriginId, int noOfAberrationModal, int noOfAberrationOxiDye, boolean isUserModified, String channel, int probeCount, int numProbe, double absl2camMean, int traceChromosome, double highCutOff, String color, String reviewer, boolean isNeedsAdditionalEvals, String needsEval, Date lastModifiedTime, String updatedBy, String layerName) {
		
	}

	@Override
	public void deleteSingleTempInterval(String array_review_id) {
		
	}

	@Override
	public boolean updateIntervalAutoSupress(HashMap<String, Boolean> intervalIdCoverageValueMap) {

		return false;
	}
	
	

	@Override
	public ArrayList<String> getTracksCurrentState() {
		
		return null;
	}


	@Override
	public void updateTracksCurrentState(Set<String> toBeUpdateTrackIDSet, int currentState) {


	}
	
	
	/**
	 * Returns null rather than an empty map.
	 */
	public HashMap<String, String> getQCStatusForAllRecords() {
		
		return null;
	}
	
	
	public HashMap<String, String> getAuditHistoryForAllRecords() {
		return null;
	}


	@Override
	public void addNewTracksForAutoUpdation(HashSet<String> trackLst) {

		
	}


	@Override
	public void deleteTracksForAutoUpdation(HashSet<String> fromTrackLst) {

		
	}

	@Override
	public String getIntervalMoreInfo(String intervalId, int isMatchNumber,
			int isOverLapingGain, boolean isOverLapingLossWholeGain, String genomeBuild) {

		return null;
	}

	@Override
	public String getIntervalMoreInfo(String intervalId, String specificAttrs) {
		return null;
	}

	@Override
	public List<MSTInterval> getIntervalsAboveNumberOfProbes(String recordId, int numberOfProbes)
	{
		return null;
	}

	@Override
	public boolean isWorkflowRunningOrWaiting()
	{

		return false;
	}

	@Override
	public String getValueFromDBSchema(String valueToSearch)
	{
		return null;
	}


	@Override
	public void updateDBSchemaForKey(Connection conn, String keyName, String value, boolean isUpdate) {
		
	}

	/**
	 * Returns 0 for any table name.
	 */
	@Override
	public int getHighestAutoRenamCount(String tableName) {
		
		return 0;
	}


	@Override
	public List<String> getPairedSingleCellRecordId(String currentGDN, String swell, String fluor, List< com.telvizo.cgh.dal.entity.Record > lstToPairing) {
		return null;
	}

	@Override
	public boolean isAutoWorkflowRunningOrWaiting()
	{
		return false;
	}

	@Override
	public Map<String, List<LightTriageInterval>> getLohIntervals(
			String recordId, String[] subTypes, boolean isAboveSegmentSizeRequired) {
		
		return null;
	}

	@Override
	public String getProtocolXMLFile(String arrayResultID) {
		
		return null;
	}

	@Override
	public List<String> getAllIntervalNotes() {

		return null;
	}

	@Override
	public List<String> getAllSampleNotes() {
		return null;
	}

	@Override
	public String createAuditHistory(String recordIdToGetDetails)
	{
		return null;
	}


	@Override
	public boolean insertAuditHistory(String auditHistory, String recordId)
	{
		return false;
	}


	@Override
	public boolean updateAuditHistory(String auditHistory, String recordId)
	{
		return false;
	}


	@Override
	public List<String> getFEAttributesNamesByType(String feAnalysisProtocol) {

		return null;
	}

	
	@Override
	public boolean updateAllIntervalSupress(String recordId, boolean isRemoved) {
		
		return false;
	}

	@Override
	public List<List<String>> updateIntervalSupress(String folderPath, Map<Integer, Object> intervalIDCytoBandMap, boolean isCenterIntTerm) {
		
		return null;
	}

	@Override
	public List<SpikeInLog> getSpikeInLog() {
		return null;
	}
	
	@Override
	public Map<String,Object> getAttributeValue(String recordID,String[] attributeName){
		return null;
	}

	@Override
	public Map<String, String> getRecordDataFromGenomeBuild(String recordType, ArrayList<String> genomeName) {
		return null;
	}

	@Override
	public Map<String, String> getRecordIdArrayIDFromGenomeBuild(String recordId) {
		return null;
	}
	
	@Override
	public List<AberrantInterval> getIntervals(String recordId, String[] subTypes) {
		
		return null;
	}
	
	@Override
	public int getAllValidSignOffReviewedRecordsWithoutTransaction(String indPackRID)
	{		
		return 0;
	}
	

		@Override
		public String getSingleCellReferenceLocation(String recordId) {
		return null;
		}


		@Override
		public List<List<String>> getSingleCellReferenceDetails(String recordId) {
		return null;
		}


		@Override
		public List<String> getAllSingleCellReferences() {
		return null;
		}


		@Override
		public String getSingleCellReferenceUserID(String recordId) {
		return null;
		}


		@Override
		public boolean deleteSingleCellReference(String recordId) {
		return false;
		}


		@Override
		public Object getSingleCellReferences(String recordId, String selectQuery) {
		return null;
		}

		@Override
		public boolean byPass_Authentication() {
			// Reads the BYPASS_AUTHENTICATION property, passing false as the default argument.
			return CGHUtil.getProperty("BYPASS_AUTHENTICATION", false);
		}

		@Override
		public boolean isClassificationExistsOnAnyInterval(String classificationName, String recordID) {
			return false;
		}
		

		

		@Override
		public Set<String> getAllDisabledEntity(String query) {
			return null;
		}

		@Override
		public boolean isExternalReferenceNameExists(String compKey) {
			return false;
		}

		@Override
		public void increaseNoOfTimesUsedCountForExReference(String compKey) {
		}

		@Override
		public ArrayList<Classification> getAllClassifications() {
			return null;
		}

		@Override
		public ArrayList<SearchSimlarInterval> getSignedOffIntervalsForRecord(String recordId, String chr, boolean isArrayTypeSnp) {
			return null;
		}
		
		@Override
		public String getUniqueIdForExRefParameters() {
			return null;
			
		}

		@Override
		public boolean isExternalReferenceNameAlreadySet(String externalReferenceName) {
			return false;
		}

		@Override
		public boolean isAdvancedSettingsExists(String packID) {
			return false;
		}

		@Override
		public boolean isAnyWorkflowRunningByUsingSingleCellExRef(String extRefname) {
			return false;
		}

		@Override
		public boolean isExternalReferenceExists(String selectQuery) {
			return false;
		}

		@Override
		public ArrayList<String> getAllDisabledClassifications() {
			return null;
		}

		@Override
		public void removeExternalReferenceParameterGDNEntry(String externalReferenceName) {
			
		}


		@Override
		public String getTimeWhenClassiifcationCountGenerated(String recordId) {
			return null;

		}
		

		
		@Override
		public void insertClassificationCountForRecord(String recordId,
				Map<String, Integer> classificationMap) {
			
		}


		@Override
		public Map<String, Integer> getClassificationCountforRecord(
				String selectQuery, String displayClassification) {
			return null;
			
		}


		@Override
		public void updateSignOffUnlockTime() {
			
		}


		@Override
		public void insertIntoDbSchema(int maxAssignedIdNo,String maxAssignedId,String maxAssignedOldId) {

		}

		@Override
		public RefseqInfo getDynamicTrackData(String selectDynamicTrackValues,
				String trackName, String searchName, String chr,
				String startPosition, String endPosition, String selectQuery,
				String typeToDisplay, String refTableName) {

			return null;
		}


		@Override
		public ArrayList<String> getDuplicateMicroarrayNames(String selectMicroArrayIdQuery) {
			return null;
		}
		
		@Override
		public void executeInsertSQLqueryForBackupRestore(BackupRestore backupRestoreBE) {
			
		}

		@Override
		public ArrayList<Object> executeSQLqueryForMultipleColumn(String selectQuery) {
			return null;
		}

		@Override
		public void saveOrUpdateCytoEntityReferenceses(Map<String, String> valuesMap,Map<String, String> whereMap, String tableName){
			
		}

		@Override
		public Map<String, String> getCytoEntityReferences(String packId) {
			
			return null;
		}

		@Override
		public boolean checkIfCytoEntityReferencesPresent(String key, boolean isPackId) {
			
			return false;
		}

		@Override
		public boolean deleteAndInsertCytoEntityReferences(String packId, String lstEntityIdRef, String lstRefValues){
			
			return false;
		}

		@Override
		public void deleteCytoEntityReferences(String selectQuery, String tableName) {
			
		}

		@Override
		public int getNewHighestAutoRenameCount(String regExp, boolean isLSArename) {
			return 0;
		}

		@Override
		public List<Note> getMSTNotes(String recordId) {
			return null;
		}

		@Override
		public List<Note> getMSTNotes(String recordId, String subType) {
			return null;
		}

		@Override
		public void addMSTNotes(Map<String,List<Note>> screeningIDNoteListMap,String noteType) {
			
		}
		
		@Override
		public List<MSTIntervalTableRenderer.MSTIntervalClassification> getMSTIntervalClassifications(String gcb) {
			return null;
		}


		@Override
		public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(
				String recordIdList, String subType, int min, int max, boolean[] isCNVData,
				boolean isAll, boolean hasLoss) {
			return null;
		}


		@Override
		public Map<String, AmadidMappingDefaultSettings> getDefaultSettings() {
			return null;
		}


		@Override
		public Map<String, String> getProtocolIdNames() {
			return null;
		}


		@Override
		public boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingMap) {
			return false;
		}


		@Override
		public Map<String, String> getDefaultAnalysisMethods() {
			return null;
		}


		@Override
		public boolean updateDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingMap) {
			return false;
		}

		@Override
		public void saveFavouriteListForMST(ArrayList<MSTFavouriteList> favouriteListObjLst) {

		}

		@Override
		public List<MSTFavouriteList> getFavouriteListforMST(String searchRecordId) {
			return null;
		}

		
		@Override
		public String getCommonStoragePathFromNewDB() {
			return null;
		}

		@Override
		public String getRecordState(String selectQuery) {
			return null;
		}


		/**
		 * Both overloads report no database connection.
		 */
		@Override
		public boolean checkConnectionToDatabase() {
			return false;
		}
		
		@Override
		public boolean checkConnectionToDatabase(boolean checkConnectionToDB) {
			return false;
		}

		@Override
		public List<MSTInterval> getDynamicTrackIntervalsForTriage(String selectField, String selectQuery,
				String posField, String strandField, String whereClause, int minThresh, int maxThresh)
		{
			return null;
		}

		@Override
		public List<MSTInterval> getDynamicTrackIntervals(String selectublValFiledWithTblNm,
				String selectrefSeqId, String recordIdList, String selectSnapShotFilters,
				String commonFieldValueForCuurentTrackType, int[] min_max_threshold, boolean isSnapShot)
		{
			return null;
		}


		@Override
		public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(String inputTableName, String inputSubType,
				boolean isSnapShot, int[] array_minmax_Threshho, boolean isSubTypeWithPattern) {
			return null;
		}


		
		@Override
		public void addNewCytoEntityRefrences( Map<String,String> gdn_EntitesMap, String tableName){}

		@Override
		public void saveGlobalSettingsHistoryLog(ArrayList<GlobalSettingsLog> ob) {
			
		}
		@Override 
		public List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int localLimit) 
		{ 
			return null; 
		}
	
		@Override
		public Map<String, String> getRecordIdGDNMap(String[] listOfAllRecords) {
			return null;
		}
		
		@Override
		public void deleteDefaultSetting(String id) {
			
		}
		

		@Override
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(
				String recordId, int index, int minLimit, int maxLimit) {
			return null;
		}

		@Override
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(String recordId, int minRange, int maxRange, int choice, String selectedClassification, boolean allClassificationSelected) {
			return null;
		}
		
		@Override
		public List<String> getSignedOffIntervalDetailsFromDB(String recordId, String gcb, int startPosition, int endPosition, String refSeqName) {
			return null;
		}
		
		@Override
		public int getOverlapIntervalCountForAllClassificationsMST(String recordId, int minRange, int maxRange, int choiceBetweenRgnLRpdt) {
			return 0;
		}
		@Override
		public Map<String, String> getDefaultCytoReportMappings() {
			return null;
		}

		@Override
    	public Map<String, Object> getAttributeValueForDynamicTrack(String selectField, List< String > lstColumnNames, String selectQuery){
    		return null;
    	}

		@Override
		public String getCytoReportTemplateForPack(String packId) {
			return null;
	}
		
		@Override
		public boolean isExternalReferenceWithSameNameExists(String externalReferenceName) {
			
			return false;
		}

		@Override
		public boolean saveExternalReferenceFromTriage(String filePath,String filterCoulm,String fileType,String fileNameText,String lableText,String packNM,String commaFirstColName) {
			
			return false;
		}


		@Override
		public List< MSTAberrationTrackInterval > getAberrationTrackIntervalsForMST(String recordIdList, String subType,int min, int max,String getIntervalQuery) {
			return null;
		}


		@Override
		public List< MSTAberrationTrackInterval > getDynamicTrackIntervalsForTriage(String selectField, String selectQuery,String posField, int minThresh, int maxThresh, String getIntervalQuery) {
			return null;
		}

		@Override
		public String getModifiedUserName(String orgUserName) {
			return null;
		}

		@Override
		public List<String> getAllSampleNotesTitle() {
			return null;
		}


		@Override
		public void updateMultipleRecordProperties(List<com.telvizo.cgh.dal.entity.Record> records) {
			
		}

		@Override
		public Map<String, String> getDynamicTrackLabelData(String[] listNeeded, String selectquery) {
			return null;
		}


		@Override
		public String getAnalysisMethodsForSinglePack(String selectQuery) {
			return null;
		}

		@Override
		public int getNumberOfAberrationTrackIntervals(String recordIdList,
				String cghType, String subType, String querySet, String idArraysId, boolean isSingleCellFusion) {
			return 0;
		}

		@Override
		public List< MSTAberrationTrackInterval > getDynamicTrackIntervalsForTriageRendering(String selectField, String selectQuery, String posField, String strandField, String getIntervalQuery, int minThresh, int maxThresh, boolean isSingleCellFusion, boolean formatRefSeqField) {
			return null;
		}

		@Override
		public HashSet< String > getUniqueMicroarrayIdsForAberrationTrack(String querySet, String getScreeningName) {
			return null;
		}

		
		
		@Override
		public HashSet< String > getUniqueMicroarrayIdsForDynamicTrack( String keyColumnName, String keyColumnValue, String subType, String querySet, String getDynamicTrkScreeningName ) {
			return null;
		}

		
		
		
		@Override
		public HashSet< String > getUniqueRecordAttributesForAberrationTrack( String queryLst, String getScreeningName ) {
			return null;
		}

		
		
		
		@Override
		public HashSet< String > getUniqueRecordAttributesForDynamicTrack( String keyColumnName, String keyColumnValue, String subType, String queryLst, String getDynamicTrkScreeningName ) {
			return null;
		}

		@Override
		public HashMap< String, String > getAll3CommonStoragePath() {
			return null;
		}

		@Override
		public boolean verifyTrackReferenceInTemplateNMethods(Track curTrackObj) {
			return false;
		}

		@Override
		public void updateCustomTrackWithSuppressedFlag(Track customTrackSuppress, boolean isSuppress) {
			
		}

		@Override
		public void updateLiftOverAnnotationAndSignOffUnlockTime(String recordId, String user) {
			
		}

		/**
		 * Returns null, unlike loadArrayAttributes, which reads the attribute file.
		 */
		@Override
		public HashMap< String, MicroArrayAttribute > loadArrayAttributesForMigration() {
			return null;
		}

		@Override
		public void updateCytoReportTemplateForPack(String packNODeviceIDMap, String whereId) {
		}

		@Override
		public void deleteSpikeInProbes(List<String> spikeInProbes) {
		}

	/**
	 * Overload for the user preferences helper; like the database settings overload above, it does
	 * nothing.
	 */
	public void setDBConfigInfo(UserPreferencesDialog.UserPreferenceInnerHelper arraySelectionDlg) {
	}

	public String getpropertyFromCommonMsgBundle(String key) {
		return null;
	}

	public String getPropertyFromCommonLabelsBundle(String key) {
		return null;
	}

	/**
	 * Transaction and session calls do nothing. The writes shown in this class go straight to
	 * files, so there is nothing to begin, commit or roll back.
	 */
	public void beginTransaction() {

	}

	public void rollBackTransaction() {

	}

	public void beginCmdTransaction() throws CGHException {
	}

	public void endCmdTransaction(boolean isCommit) throws CGHException {
	}

	public void flushNClearSeesion() throws Exception{
		//Do nothing for serialized impl.
	}

	/**
	 * Workspace refresh calls are empty; the workspace is not reloaded from files here.
	 */
	public void updateWsFromDataSource() {
	}

	public void updateMicroArraysAndDesignsInWS() {
	}

	public void updateExpsInWS() {
	}

	/**
	 * eArray lookups report false, and design status is null, for every id.
	 */
	public boolean isEArrayDesign(String amdId) {
		return false;
	}

	public boolean isEArrayDesignByAmdid(String amdId) {
		return false;
	}

	public String getDesignStatus(Designs designs, String amdId) {
		return null;
	}

	public void zipData(String dirPath, String entityName, ZipOutputStream zipOut, String rootName) {
		// Only a folder whose path contains "MicroArray" can take the flat route, and only when
		// CGHUtil.isNestedFormat accepts entityName. Other array folders and all other entities
		// are copied byte for byte by zipDir. For example, "ws/MicroArray/a1" with a nested-format
		// name goes to zipFlat1D.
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

	/**
	 * Empty body: the zip stream is neither read nor closed here, and entityMap and messageStream
	 * are left unchanged.
	 */
	public void importZipFile(String combinedZipFileName, String destinationDirectory, Designs allDesigns, MicroArrays allMicroarrays,
	        ZipInputStream zis, StringBuffer messageStream, HashMap<String, Object> entityMap) throws Exception {

	}

	public DesignDAO getDesignDAO() {
		// Returns a new DAO per call, as getWorkflowStatusDAO does.
		return new SerializedDesignDAO();
	}

	public void deleteExpandedOnly(int entityType, String amdId) {
		// Type 0 goes to a freshly created design DAO and type 1 to a freshly created microarray
		// DAO; other types do nothing.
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

	public HashMap getPenetrancePlot(String experimentId) {
		// Finds the folder of an experiment result by asking for the file name built from the key
		// prefix itself, then cutting the key and one separator off the end.
		String penetrancePropertyKey = "penetrancePlot_";

		String dummyPathString = SerializationUtil.getBinaryFileName(4, experimentId, penetrancePropertyKey);
		// The key has 15 characters; with one separator, 16 characters go. A name ending in
		// "/exp7/penetrancePlot_" becomes one ending in "/exp7".
		String expRepDirectoryPath = dummyPathString.substring(0, dummyPathString.length() - (penetrancePropertyKey.length() + 1 + 0));

		File pp = new File(expRepDirectoryPath);
		String[] penetrancePlotPropFileList = null;

		HashMap penetranceHashMap = null;

		if(pp.exists() && pp.isDirectory()) {
			// Only names starting with the prefix are kept.
			FilenameFilter ff = new FilenameFilter() {
				public boolean accept(File f, String name) {
					if(name.startsWith("penetrancePlot_"))
						return true;
					else
						return false;
				}
			};
			penetrancePlotPropFileList = pp.list(ff);

			// Returns null, not an empty map, when the folder is missing or holds no matching
			// file.
			if(penetrancePlotPropFileList!=null && penetrancePlotPropFileList.length>0) {
				penetranceHashMap = new HashMap();
				PersistenceManager pm = PersistenceManager.getReference();

				for(int counter=0; counter < penetrancePlotPropFileList.length; counter++) {
					try {
						// Each value is read back through PersistenceManager, not from the file
						// directly.
						Object penetranceValue = pm.getValue("ExperimentResult", experimentId, penetrancePlotPropFileList[counter], null);

						// The map key is the file name after the prefix, so "penetrancePlot_chr1"
						// is stored under "chr1". A read that fails is printed and skipped, and
						// the other files still load.
						penetranceHashMap.put(penetrancePlotPropFileList[counter].substring(penetrancePropertyKey.length()), penetranceValue);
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

	public void copyChrStartRowData(MicroArray dest) throws Exception {
		// Reads destPath, the ChrStartRow file of dest's design, and writes sourcePath, dest's own
		// ChrStartRow file, replacing any existing one.
		String destPath = SerializationUtil.getBinaryFileName(0, dest.getDesign().getId(), "ChrStartRow");
		String sourcePath = SerializationUtil.getBinaryFileName(1, dest.getId(), "ChrStartRow");

		// Only the array's folder is created. A missing design file throws FileNotFoundException
		// to the caller.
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

	public void writeControlProbesNsampleInfo4Array(MicroArray baseMA, MicroArray copyMA, String[] fileNames) {
		// Copies each named control probe file from baseMA to copyMA. baseMA's file format picks
		// the layout for both arrays: non-flat arrays keep one file named "ControlProbes_" plus
		// the name, and flat-1D arrays use the four-argument name form with "ControlProbes" and
		// the name.
		String fileName = null;
		boolean isFlat = false;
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
			// Each file is copied in its own try, so a missing file is skipped and the rest are
			// still copied.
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

	public AxonArrayImpoterHelper getAxonArrayImpoterHelper(String styFile) throws CGHException {
		// Created on first call and then cached, so later calls return the same helper until
		// resetAxonHelper.
		if (axonArrayHelper == null) {
			axonArrayHelper = new SerializedAxonArrayImpoterHelper();
		}
		return axonArrayHelper;
	}

	public void resetAxonHelper() {
		// The next getAxonArrayImpoterHelper call then builds a new helper.
		axonArrayHelper = null;
	}

	/**
	 * Importer helper that stores raw text and serialized objects under the file names
	 * SerializationUtil gives for an array id.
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
			// The parent folder is cut at the last '/', and missing folders are created. rawData
			// is written in the platform default charset. A null rawData throws
			// NullPointerException, which the IO handlers here do not catch.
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
			// With chrSubName, the four-argument name form is used, with chrSubName before
			// serialId; otherwise the three-argument form is used.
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
				// An existing file is replaced; IO errors are printed and not passed on.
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
			// sampleInfo becomes the serialId and extension the chrSubName of saveData, so a null
			// extension uses the three-argument name.
			saveData(amaId, value, sampleInfo, extension);

		}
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
		// ASCN_VERSION and ASCN_LOH_VERSION must be present Strings whenever the folder exists,
		// since startsWith on a null prefix throws; LOH_VERSION is optional. Example: with kept
		// versions "v3" and "lv2", no LOH_VERSION and fileNamePart "seg", "v2_seg" is deleted,
		// while "v3_seg" and "v2_cn" stay.
		Object ascnVersionObj = versionMap.get("ASCN_VERSION");
		String path = SerializationUtil.getBinaryFileName(11, entityId, "NONE");
		// Go one directory level up
		for (int i = 0; i < 1; i++) {
			// The loop runs once and drops whatever follows the last '/', so a name "a/b/NONE"
			// would become "a/b".
			path = path.substring(0, path.lastIndexOf('/'));
		}
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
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
					// A file is deleted only if its name contains fileNamePart and starts with
					// none of the kept version prefixes. Delete results are not checked.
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
			// Each file starting with oldPrefix is deserialized and written again under the new
			// name, so the copy is a fresh serialization of the object. String.replace changes
			// every occurrence of oldPrefix, not only the leading one: from "v2" to "v3",
			// "v2_seg_v2" becomes "v3_seg_v3".
			String path = SerializationUtil.getBinaryFileName(11, entityId, "NONE");
			// Go one directory level up
			for (int i = 0; i < 1; i++) {
				path = path.substring(0, path.lastIndexOf('/'));
			}
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				// The listing is taken once, so files created by this loop are not visited again.
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File resultFile = files[i];
						String name = resultFile.getName();
						String parentPath = resultFile.getParentFile().getAbsolutePath();
						String fileSeparator = System.getProperty("file.separator");
						// Falls back to '/' when the separator property is unset.
						if (fileSeparator == null) {
							fileSeparator = "/";
						}
						if (name.startsWith(oldPrefix)) {
							ObjectInputStream objIn = new ObjectInputStream(new FileInputStream(parentPath + fileSeparator
							        + name));
							Object deserialized = objIn.readObject();
							objIn.close();
							String newName = name.replace(oldPrefix, newPrefix);
							FileOutputStream fos = new FileOutputStream(parentPath + fileSeparator + newName);
							ObjectOutputStream objOut = new ObjectOutputStream(new BufferedOutputStream(fos));
							objOut.writeObject(deserialized);
							objOut.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure stops the remaining copies. It is logged at debug level and printed, and
			// the caller gets no exception.
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
	}
}
