/*
 * Persists per-chromosome record data for two data types, CHROMOSOME_BITSET and SEARCHINTERVALS,
 * as one serialized object per file. Callers pass a compound name that is split on "_" into bioset
 * id, build, chromosome and data type; the first part and the last three, joined again, give the
 * path through getBinaryFileName. Both getValue overloads read through getRecordChrBitset, and
 * setValue writes through writeObject. delete does nothing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class SerializedRecordDAO implements CghDAO {

	private static final Logger logger = Logger.getLogger(SerializedRecordDAO.class.getName());

	public void delete(String fileName) {
		// nothing to release.
	}

	public Object getValue(String fileName, String dataType, Object paramObject)
			throws CGHException {
		String location = null;
		// The path is built for SEARCHINTERVALS in any case, but the check below needs the exact
		// upper-case names, so for example "searchintervals" returns null.
		if (dataType != null
				&& (dataType.equals("CHROMOSOME_BITSET") || dataType.equalsIgnoreCase("SEARCHINTERVALS"))) {

			// "12_hg19_chr1_CHROMOSOME_BITSET" splits into [12, hg19, chr1, CHROMOSOME_BITSET],
			// giving the arguments 12 and "hg19_chr1_CHROMOSOME_BITSET"; parts past the fourth are
			// dropped, and fewer than four parts throws ArrayIndexOutOfBoundsException.
			String biosetName[] = fileName.split("\\_");
			// [0] is the bioset id
			// [1] is the build name
			// [2] is the chr name
			// [3] will be the data type, that is, chromsome_bitset
			location = SerializationUtil.getBinaryFileName(21,
					biosetName[0], biosetName[1] + "_" + biosetName[2] + "_" + biosetName[3]);
		}
		if ("CHROMOSOME_BITSET".equals(dataType) || "SEARCHINTERVALS".equals(dataType)) {
			return getRecordChrBitset(location);
		}
		return null;
	}

	public Object getValue(String arg0, String arg1, Object arg2, int arg3,
			int arg4) throws CGHException {
		// Works like the three-argument getValue; the extra object and int arguments are ignored.
		String location = null;
		if (arg1 != null
				&& (arg1.equals("CHROMOSOME_BITSET") || (arg1.equalsIgnoreCase("SEARCHINTERVALS")))) {

			String biosetName[] = arg0.split("\\_");
			// [0] is the bioset id
			// [1] is the build name
			// [2] is the chr name
			// [3] will be the data type, that is, chromsome_bitset
			location = SerializationUtil.getBinaryFileName(21,
					biosetName[0], biosetName[1] + "_" + biosetName[2] + "_" + biosetName[3]);
		}

		if ("CHROMOSOME_BITSET".equals(arg1) || "SEARCHINTERVALS".equals(arg1)) {
			return getRecordChrBitset(location);
		}

		return null;
	}

	public void setValue(String fileName, String chrName, Object data,
			Object paramObject) throws CGHException {
		// Unlike getValue, both type names match here in any case; null data and other types are
		// skipped without a message.
		if ((chrName.equalsIgnoreCase("CHROMOSOME_BITSET") || (chrName.equalsIgnoreCase("SEARCHINTERVALS"))) && data != null) {
			String biosetName[] = fileName.split("\\_");
			String location = SerializationUtil.getBinaryFileName(21,
					biosetName[0], biosetName[1] + "_" + biosetName[2] + "_" + biosetName[3]);
			writeObject(location, data);
		}
	}

	/**
	 * A null or blank path gives null. A missing file or an InvalidClassException (stored data no
	 * longer fits the class) is logged and gives null, while other read failures become
	 * CGHException 203.
	 */
	private Object getRecordChrBitset(String fileName) throws CGHException {
		if (fileName == null || fileName.trim().length() == 0) {
			return null;
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(fileName);
			
			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
			Object deserialized = objectInputStream.readObject();
			objectInputStream.close();
			fileInputStream.close();
			return deserialized;
		} catch (InvalidClassException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"InvalidClassException occured while opening file " + fileName));
			return null;
		} catch (ClassCastException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"ClassCasttException occured while opening file " + fileName));
			throw new CGHException(203, e);
		} catch (ClassNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"ClassNotException occured while opening file " + fileName));
			throw new CGHException(203, e);
		} catch (FileNotFoundException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"FileNotFoundException occured while opening file " + fileName));
			return null;
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"IOException occured while opening file " + fileName));
			throw new CGHException(203, e);
		}
	}

	private void writeObject(String fileName, Object data) throws CGHException {
		FileOutputStream fileOutputStream;
		// The parent folder is created first so that FileOutputStream can create the file; the
		// path must contain '/'.
		String directory = fileName.substring(0, fileName.lastIndexOf("/"));
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			fileOutputStream = new FileOutputStream(fileName);

			ObjectOutputStream oos = new ObjectOutputStream(fileOutputStream);
			oos.writeObject(data);
			oos.close();
			fileOutputStream.close();
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, 
					"IOException occured while writing file " + fileName));
			// Write failures are logged with the path and wrapped as CGHException 203.
			throw new CGHException(203, e);
		}
		return;
	}
}
