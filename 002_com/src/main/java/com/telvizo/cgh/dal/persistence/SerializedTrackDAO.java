/*
 * Stores track data as serialized files, one per chromosome, in a folder per name, with paths from
 * SerializationUtil.getBinaryFileName. getValue either lists the chromosome files in that folder,
 * sorted, for ALLCHRNAMES, or deserializes a single file, returning null when it is absent.
 * setValue returns without writing when given a Track instance, so only other objects are stored.
 * delete removes the whole folder.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * A class to store/read the track information to/from Disk
 */
public class SerializedTrackDAO extends TrackDAO {
	
	private static final Logger logger = Logger
			.getLogger(SerializedTrackDAO.class.getName());

	public void delete(String fileName) {
		// The path built for "NONE" is cut back one segment to the name's folder, which is deleted
		// with everything in it.
		String location = SerializationUtil.getBinaryFileName(9, fileName, "NONE");
		// roll back one step to delete the whole directory
		for(int i=0; i<1; i++){
			location = location.substring(0, location.lastIndexOf('/'));
		}
		SerializationUtil.deleteDir(new File(location));
	}

	public Object getValue(String fileName, String dataType, Object paramObject) 
	throws CGHException {
		Object deserialized = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectOutputStream = null;

		String location = SerializationUtil.getBinaryFileName(9, fileName, dataType);
		
		File file = new File(location);

		try {

			if ("ALLCHRNAMES".equals(dataType)) {
				ArrayList chrNames = new ArrayList();

				String positDirectory = location.substring(0, location.lastIndexOf('/'));
				File positFile = new File(positDirectory);
				File[] positFiles = positFile.listFiles();
				for (int i = 0; positFiles != null && i < positFiles.length; i++) {
					// Every entry whose name starts with "chr" is listed; no name is excluded
					// here.
					if (positFiles[i].getName().startsWith("chr")) {
						chrNames.add(positFiles[i].getName());
					}
				}
				// Shorter names come first and equal lengths sort alphabetically, so chr2 comes
				// before chr10.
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
						return 1;// (chr1len>chr2len)
					}
				});
				
				// put chrX and chrY to the last
				int totalChrNames = chrNames.size();
				// X and Y names are moved to the end; the shrinking bound and i-- recheck the
				// element that slid into slot i, so [chr1, chrX, chr10] becomes [chr1, chr10,
				// chrX].
				for (int i = 0; i < totalChrNames; i++) {
					String chrName = (String)chrNames.get(i);
					if (chrName.endsWith("X") || chrName.endsWith("Y")) {
						chrNames.add(chrNames.remove(i));
						totalChrNames--;
						i--;
					}
				}
				return chrNames;
			} else {
				// A missing file gives null; I/O and missing-class failures below become
				// CGHException 203 and 202.
				if (!file.exists()) {
					return null;
				}

				fileInputStream = new FileInputStream(location);
				objectOutputStream = new ObjectInputStream(
						new BufferedInputStream(fileInputStream));
				deserialized = objectOutputStream.readObject();
				objectOutputStream.close();
			}

		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		} catch (ClassNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(202, e);
		}

		return deserialized;

	}

	public Object getValue(String arg0, String arg1, Object arg2, int arg3,
			int arg4) throws CGHException {
		// This overload returns null here.
		return null;
	}

	public void setValue(String fileName, String chrName,
			Object trackObject, Object paramObject) throws CGHException {
		// Track instances return before any folder or file is created.
		if (trackObject instanceof Track) {
			return;
		}
		// The target folder is created when it is missing; any existing file at the path is
		// overwritten.
		String location = SerializationUtil.getBinaryFileName(9, fileName, chrName);
		String directory = location.substring(0, location.lastIndexOf('/'));
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(location);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(fileOutputStream));
			objectOutputStream.writeObject(trackObject);
			objectOutputStream.close();
		} catch (IOException e) {
			// A write failure is logged with the path and wrapped as CGHException 203.
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"IOException occured while opening file " + location));
			throw new CGHException(203, e);
		}
	}

}
