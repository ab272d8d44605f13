/*
 * Persists normalization columns per ID as files holding a Java-serialized byte array from
 * CGHUtil.serialize, and reads them back through CGHUtil.deserialize. Both getValue and setValue
 * take their options from the map passed as o. Its "IsSmooth" entry selects a "Smoothing" path;
 * otherwise the mode is null and the column name gets a "GC" prefix. With a null map neither
 * method touches the disk.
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
	/**
	 * Deleting by ID alone does nothing; only the two-argument delete removes data.
	 */
	public void delete(String ID) {
		
	}
	
	public void delete(String name, String propertyName) {		
		
		String fname = SerializationUtil.getBinaryFileName(1, name, propertyName);
		File f = new File(fname);
		// Only a directory at that path is removed; a plain file there is left in place.
		if(f.isDirectory()) {
			SerializationUtil.deleteDir(f);
		}
	}
	

	public Object getValue(String ID, String columnName, Object o)
			throws CGHException {
		
		if (o != null) {
			HashMap map = (HashMap) o;
			// Boolean.parseBoolean yields false for a missing entry or any text other than "true",
			// so the non-smoothing path is the default.
			boolean isSmooth = Boolean.parseBoolean((String) map.get("IsSmooth"));
			String mode = "";
			if(isSmooth == true) {
				mode = "Smoothing";
			} else {
				mode = null;
				if(!columnName.contains("GC")) {
					// For example, "Mean" becomes "GCMean", while a name that already contains
					// "GC" anywhere is used unchanged.
					columnName = "GC" + columnName;
				}
			}
			String fname = SerializationUtil.getBinaryFileName(1, ID, mode, columnName);
			File f = new File(fname);
			if(f.exists()) {
				try {
					BufferedInputStream bin = new BufferedInputStream(new FileInputStream(f));
					ObjectInputStream in = new ObjectInputStream(bin);
					byte[] bval = (byte[])in.readObject();				
					in.close();
					bin.close();
					return CGHUtil.deserialize(bval);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
		return null;
	}
	public Object getValue(String ID, String columnName, Object o,
			int startLoc, int endLoc) throws CGHException {
		return null;
	}
	public void setValue(String ID, String columnName, Object value, Object o)
			throws CGHException {
		
		if (o != null) {
			HashMap map = (HashMap) o;
			boolean isSmooth = Boolean.parseBoolean((String) map.get("IsSmooth"));
			String mode = "";
			if(isSmooth == true) {
				mode = "Smoothing";
			} else {
				mode = null;
				if(!columnName.contains("GC")) {
					columnName = "GC" + columnName;
				}
			}
			String fname = SerializationUtil.getBinaryFileName(1, ID, mode, columnName);		
			File f = new File(fname);
			// Any previous file is removed and recreated empty before the new bytes are written.
			if(f.exists()) {
				f.delete();
			}
			File parent = f.getParentFile();
			if(!parent.exists()) {
				parent.mkdirs();
			}
			try {
				f.createNewFile();
				BufferedOutputStream bfos = new BufferedOutputStream(new FileOutputStream(f));
				ObjectOutputStream out = new ObjectOutputStream(bfos);
				byte[] bval = CGHUtil.serialize(value);
				out.writeObject(bval);
				out.close();
				bfos.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CGHException(1000, e);
			}
		}
	}
}
