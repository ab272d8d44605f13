/*
 * Saves and loads normalization data as files. The path depends on whether the "IsSmooth" entry of
 * the inputObj map reads "true". Smoothing data is filed under a "Smoothing" type; otherwise the
 * column name is given a "GC" prefix when it lacks one. The value is turned into bytes by
 * CGHUtil.serialize and that byte array is written with Java serialization; getValue reverses both
 * steps. Both methods do nothing when inputObj is null, so the map is required.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class SerializedCghNormlizationDAO implements CghDAO {

	public SerializedCghNormlizationDAO() {
		super();
	}

	public void delete(String key) {
	}

	/**
	 * The path is removed only when it is a directory; a plain file at that path is left as it is.
	 */
	public void delete(String objectId, String column) {
		String strName = SerializationUtil.getBinaryFileName(1, objectId,
				column);
		File fl = new File(strName);
		if (fl.isDirectory()) {
			SerializationUtil.deleteDir(fl);
		}

	}

	public Object getValue(String objectId, String column, Object inputObj) throws CGHException {
		if (inputObj != null) {
			String strNormType = null;
			// Boolean.parseBoolean gives false for null, so a missing "IsSmooth" entry takes the
			// GC path. For example, column "Ratio" becomes "GCRatio", while "GCRatio" is left
			// unchanged.
			if (Boolean.parseBoolean((String) ((HashMap) inputObj).get("IsSmooth"))) {
				strNormType = "Smoothing";
			} else {
				if (!column.contains("GC")) {
					column = "GC" + column;
				}
			}
			String strName = SerializationUtil.getBinaryFileName(1, objectId,
					strNormType, column);
			File inFile = new File(strName);
			if (inFile.exists()) {
				try {
					BufferedInputStream bIs = new BufferedInputStream(new FileInputStream(inFile));
					ObjectInputStream oIs = new ObjectInputStream(bIs);
					byte[] bytes = (byte[]) oIs.readObject();
					oIs.close();
					bIs.close();
					return CGHUtil.deserialize(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public Object getValue(String objectId, String column, Object inputObj, int noOfTokens, int index)
			throws CGHException {
		return null;
	}

	public void setValue(String objectId, String column, Object value, Object inputObj) throws CGHException {
		if (inputObj != null) {
			String strNormType = null;
			if (Boolean.parseBoolean((String) ((HashMap) inputObj).get("IsSmooth"))) {
				strNormType = "Smoothing";
			} else {
				if (!column.contains("GC")) {
					column = "GC" + column;
				}
			}
			String strName = SerializationUtil.getBinaryFileName(1, objectId,
					strNormType, column);
			File fl = new File(strName);
			// Any earlier file is removed and its parent directories are created before the new
			// file is written.
			if (fl.exists()) {
				fl.delete();
			}
			File parentDirFl = fl.getParentFile();
			if (!parentDirFl.exists()) {
				parentDirFl.mkdirs();
			}
			try {
				fl.createNewFile();
				BufferedOutputStream bOs = new BufferedOutputStream(new FileOutputStream(fl));
				ObjectOutputStream oOs = new ObjectOutputStream(bOs);
				byte[] bytes = CGHUtil.serialize(value);
				oOs.writeObject(bytes);
				oOs.close();
				bOs.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CGHException(1000, e);
			}
		}
	}
}
