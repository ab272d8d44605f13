/*
 * Stores and loads one CNVRResult per name as a Java-serialized file, with paths built by
 * SerializationUtil.getBinaryFileName. setValue always writes under the property name "object" and
 * creates the parent directories first. getValue reads whatever file the given property name maps
 * to, and returns null when that file is absent. delete removes the whole directory that holds the
 * result's files, and read and write failures are logged and rethrown as CGHException.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class SerializedCNVRResultDAO  implements CghDAO {
    private static final Logger logger = Logger.getLogger(SerializedCNVRResultDAO.class.getName());

	@Override
	public void delete(String ID) {
		// The "NONE" property only builds a path inside the result's directory; the one-pass loop
		// then cuts the text from the last '/' onward, so a path ending in /NONE becomes its
		// parent directory and that whole directory is removed.
		String slashedString = SerializationUtil.getBinaryFileName(8, ID, "NONE");
		for(int i=0; i< 1; i++){
			int index = slashedString.lastIndexOf('/');
			slashedString = slashedString.substring(0,index);
		}
		SerializationUtil.deleteDir(new File(slashedString));
	}

	@Override
	public Object getValue(String name, String propertyName, Object o)
			throws CGHException {
		String fname = SerializationUtil.getBinaryFileName(8, name, propertyName);
		File f = new File(fname);
		BufferedInputStream bin = null;
		ObjectInputStream objin = null;
		CNVRResult ret = null;
		// A missing file is not an error: ret stays null and the caller gets null.
		if(f.exists()){
			try {
				bin = new BufferedInputStream(new FileInputStream(fname));
				objin = new ObjectInputStream(bin);
				ret = (CNVRResult)objin.readObject();
				objin.close();
				objin = null;
			} catch (FileNotFoundException e) {
				logger.fatal((new CGHException(1001,e)).toString());
				throw new CGHException(203,e);
			} catch (IOException e) {
				logger.fatal((new CGHException(1001,e)).toString());
				throw new CGHException(203,e);
			} catch (ClassNotFoundException e) {
				logger.fatal((new CGHException(1001,e)).toString());
				throw new CGHException(203,e);
			}
		}
		return ret;
	}

	@Override
	public Object getValue(String name, String propertyName, Object o,
			int startRange, int endRange) throws CGHException {
		// The range arguments are ignored here; this overload returns null whatever is stored.
		return null;
	}

	@Override
	public void setValue(String name, String propertyName, Object value,
			Object o) throws CGHException {
		// Any value that is not a CNVRResult fails this cast with ClassCastException; the
		// propertyName argument plays no part in the file name.
		CNVRResult result = (CNVRResult) value;
		String fname = SerializationUtil.getBinaryFileName(8, name, "object");
		String dirStr = fname.substring(0, fname.lastIndexOf('/'));
		File dirFile = new File(dirStr);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		ObjectOutputStream objout = null;
		BufferedOutputStream bout = null;
		try {
			bout = new  BufferedOutputStream(new FileOutputStream(fname));
			objout = new ObjectOutputStream(bout);;
			objout.writeObject(result);
			objout.close();
			objout = null;
		} catch (FileNotFoundException e) {
			logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
		} catch (IOException e) {
			logger.fatal((new CGHException(1001,e)).toString());
			throw new CGHException(203,e);
		}
	}

}
