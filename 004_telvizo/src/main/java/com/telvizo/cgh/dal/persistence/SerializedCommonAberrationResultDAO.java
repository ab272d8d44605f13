/*
 * Keeps one CommonAberrationResult per ID as a Java-serialized file under a directory derived from
 * SerializationUtil.getBinaryFileName. setValue checks the value's type, creates the directory and
 * always writes to the "object" entry. getValue deserializes the entry named by the property,
 * casts it, and returns null when the file does not exist. delete removes the directory containing
 * the ID's files, and I/O failures in reads and writes are logged and rethrown as CGHException.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CommonAberrationResult;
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

public class SerializedCommonAberrationResultDAO extends
		CommonAberrationResultDAO  {
    private static final Logger logger = Logger.getLogger(SerializedCommonAberrationResultDAO.class.getName());

	@Override
	public Object getValue(String ID, String propertyName, Object o)
			throws CGHException {
		String fname = SerializationUtil.getBinaryFileName(5, ID, propertyName);
		File f = new File(fname);
		BufferedInputStream bin = null;
		ObjectInputStream objin = null;
		CommonAberrationResult ret = null;
		// No file means no stored result, so null is returned instead of an exception.
		if(f.exists()){
			try {
				bin = new BufferedInputStream(new FileInputStream(fname));
				objin = new ObjectInputStream(bin);
				// A file that holds a different class fails this cast with ClassCastException,
				// which the catch blocks below do not handle.
				ret = (CommonAberrationResult)objin.readObject();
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
	public Object getValue(String ID, String propertyName, Object o,
			int startRange, int endRange) throws CGHException {
		// This overload ignores the range and returns null.
		return null;
	}

	@Override
	public void setValue(String ID, String propertyName, Object value, Object o)
			throws CGHException {
		// Rejecting values that are not CommonAberrationResult here, null included, keeps the cast
		// below from failing.
		if(value instanceof CommonAberrationResult == false){
			throw new CGHException(6020);
		}
		CommonAberrationResult result = (CommonAberrationResult) value;
		String fname = SerializationUtil.getBinaryFileName(5, ID, "object");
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
	
	@Override
	public void delete(String ID) {
		String slashedString = SerializationUtil.getBinaryFileName(5, ID, "NONE");
		// The single pass cuts the path at its last '/', turning the "NONE" entry path into the
		// ID's directory.
		for(int i=0; i< 1; i++){
			int index = slashedString.lastIndexOf('/');
			slashedString = slashedString.substring(0,index);
		}
		SerializationUtil.deleteDir(new File(slashedString));
	}
}
