/*
 * Stores a build's probe ids as a newline-separated text file and reads them back, with
 * SerializationUtil building paths under object type 21. setValue always writes the file named
 * ProbeIdList. getValue returns either a File handle to that file (key FILE) or the lines of the
 * file named by the key. delete removes the directory that holds the build's files.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is used to import and delete probe id list data for a
 * particular genomic build from the disk.
 */

public class SerializedProbeIdListDAO extends ProbeIdListDAO {
	
	private final static Logger objLogger = Logger.getLogger(SerializedProbeIdListDAO.class.getName());
	@Override
	public void delete(String strBuildName) {

		String strObjKey = "NONE";

		// The key NONE only serves to build a path; stripping its last segment below leaves the
		// enclosing directory, which is what gets passed to deleteDir.
		String strFileName = SerializationUtil.getBinaryFileName(
				21, strBuildName, strObjKey);

		int nLimit = 1;

		for (int i = 0; i < (nLimit); i++) {
			strFileName = strFileName.substring(0, strFileName
					.lastIndexOf('/'));
		}

		File dirObj = new File(strFileName);
		SerializationUtil.deleteDir(dirObj);

	}

	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object colParams) throws CGHException {

		// Key FILE returns a handle to the stored file without reading it, using the same name
		// that setValue writes.
		if(strObjKey.equals("FILE")) {
			strObjKey = "ProbeIdList";
			String strFileName = 
				SerializationUtil.getBinaryFileName(21,
					strBuildName, strObjKey);
			return new File(strFileName);
		}
			
		String strFileName = 
			SerializationUtil.getBinaryFileName(21,
				strBuildName, strObjKey);
		
				
		/*
		 * Read the probe id list line by line. In case the file does not
		 * exist, an empty list is returned.
		 */
		DataInputStream dis = null;
		String strLine = null;
		
	    try{
			FileInputStream fis = new FileInputStream(strFileName);
			BufferedInputStream bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);
		
	    }catch (FileNotFoundException e) {
		    
	    	objLogger.fatal(new CGHException(1001, e)
					.toString());
	    	
	    	// A missing file is logged and answered with an empty list rather than an exception.
	    	return new ArrayList<String>();
	    } 
	    

	    try {
				
			ArrayList<String> idLst = new ArrayList<String>();
			
			while ((strLine = dis.readLine()) != null) {
			  idLst.add(strLine);
			}
			
			return idLst;

		} catch (IOException e) {
			e.printStackTrace();
		}

	    
		// Reached only when a read fails; any lines read before the failure are discarded.
		return new ArrayList<String>();
		
	}

	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object objParams, int offset, int numberOfObjects)
			throws CGHException {
		return null;
	}

	@Override
	public void setValue(String strBuildName, String strObjKey, Object obj,
			Object objMetaData) throws CGHException {
	    // The caller's key is ignored, so each build keeps exactly one probe id file.
	    strObjKey = "ProbeIdList";
		String strFileName =
			SerializationUtil.getBinaryFileName(21,
				strBuildName, strObjKey);
		if(null != obj){
		    String strPath = strFileName.substring(0,strFileName.lastIndexOf('/'));
		    File pathObj = new File(strPath);
		    if(!pathObj.exists()){
		    	pathObj.mkdirs();
		    }
		    DataOutputStream dos = null;
		    try{
		    	FileOutputStream fos = new FileOutputStream(strFileName);
		    	BufferedOutputStream bos = new BufferedOutputStream(fos);
		    	dos = new DataOutputStream(bos);
		    }catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new CGHException(1001, e);
			}
			ArrayList<String> objLst = null;
			try {
				objLst = ((ProbeIdList)obj).getProbeIdList();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
			for (String strTok: objLst) {
				try {
					// writeBytes keeps only the low byte of each character, and a failed line is
					// logged while the loop goes on with the next id.
					dos.writeBytes(strTok + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}else{
			objLogger.fatal(CGHUtil.getDebugMsg(1010,"Input Data is null."));
			// Null input throws before any directory or file is created.
			throw new CGHException(1001);
		}

	}

}
