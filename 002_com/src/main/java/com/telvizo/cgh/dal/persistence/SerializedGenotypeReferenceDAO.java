/*
 * Stores and loads one serialized object per name and data type, at a path from
 * SerializationUtil.getBinaryFileName, and delete removes the whole folder for a name. getValue
 * returns null when the file is absent, and setValue ignores null data, creates the folder and
 * replaces any existing file.
 */
package com.telvizo.cgh.dal.persistence;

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

import org.apache.log4j.Logger;

/**
 * A class to store/read the Genotype Reference data from Disk
 */
public class SerializedGenotypeReferenceDAO extends GenotypeReferenceDAO {
	
	private static final Logger logger = Logger.getLogger(SerializedGenotypeReferenceDAO.class.getName());
	
	public void delete(String fileName) {
		// The path built for "NONE" is cut back one segment to the name's folder, which is then
		// deleted as a whole.
		String location = SerializationUtil.getBinaryFileName(20, fileName, "NONE");
		for (int i = 0; i < 1; i++) {
			location = location.substring(0, location.lastIndexOf('/'));
		}
		SerializationUtil.deleteDir(new File(location));
	}

	public Object getValue(String fileName, String dataType, Object paramObject)
			throws CGHException {
		Object deserialized = null;

		String location = SerializationUtil.getBinaryFileName(20,
				fileName, dataType);
		
		File file = new File(location);

		try {
				// A missing file gives null rather than an error; I/O failures become CGHException
				// 203, and classes missing during deserialization become 202.
				if (!file.exists()) {
					return null;
				}

				FileInputStream fileInputStream = new FileInputStream(location);
				ObjectInputStream objectOutputStream = new ObjectInputStream(
						new BufferedInputStream(fileInputStream));
				deserialized = objectOutputStream.readObject();
				objectOutputStream.close();
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(203, e);
		} catch (ClassNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
			throw new CGHException(202, e);
		}
		return deserialized;
	}

	public Object getValue(String referenceName, String dataSchemaName,
			Object o1, int i, int j) throws CGHException {
		// This overload returns null here.
		return null;
	}

	public void setValue(String fileName, String dataType, Object obj,
			Object o2) throws CGHException {
		
		// Null data only logs a warning, and nothing is written.
		if (obj == null) {
			logger.warn("data is null");
			return;
		}

		String location = SerializationUtil.getBinaryFileName(20,
				fileName, dataType);
		// just take the path(folder) without the actual file name
		File dir = new File(location.substring(0, location.lastIndexOf('/')));
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// This check comes after the folder is created, so a null dataType still leaves the folder
		// behind but writes no file.
		if (dataType == null) {
			return;
		}

		File file = new File(location);
		// Any old file is removed before the new object is written.
		if (file.exists()) {
			file.delete();
		}
		

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(location);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					new BufferedOutputStream(fileOutputStream));
			objectOutputStream.writeObject(obj);
			objectOutputStream.close();

		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"IOException occured while opening file " + location));
			throw new CGHException(203, e);
		}

	}

}
