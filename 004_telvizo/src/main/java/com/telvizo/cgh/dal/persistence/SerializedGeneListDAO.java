package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.GeneList;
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
 * This class is used to import and delete gene list data for a particular
 * genomic build from the disk.
 */

public class SerializedGeneListDAO extends GeneListDAO {
	
	private final static Logger objLogger = Logger.getLogger(SerializedGeneListDAO.class.getName()); 
	
	/**
	 * Get related gene list information for a particular build.   
	 *   
	 * @param strBuildName the name of the build
	 * @param strObjKey the name of the file
	 * @param colParams the parameters used to get the gene list data.
	 * @return an Object that contains gene list data
	 * @throws CGHException
	 */
	
	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object colParams) throws CGHException {

		// The key "FILE" returns only the location of the stored gene list as a File, without
		// reading it; the file need not exist.
		if(strObjKey.equals("FILE")) {
			strObjKey = "GeneList";
			String strFileName = 
				SerializationUtil.getBinaryFileName(3,
					strBuildName, strObjKey);
			return new File(strFileName);
		}
			
		String strFileName = 
			SerializationUtil.getBinaryFileName(3,
				strBuildName, strObjKey);
		
				
		/*
		 * Read the gene list line by line. In case the file does not exist,
		 * an empty list is returned.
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
	    	
	    	// A missing file is not an error for callers: it yields an empty list.
	    	return new ArrayList<String>();
	    } 
	    

	    try {
	    
	    	ArrayList<String> gLst = new ArrayList<String>();
			
			// Each line becomes one entry; DataInputStream.readLine reads bytes without a charset,
			// so only single-byte text round-trips unchanged.
			while ((strLine = dis.readLine()) != null) {
			  gLst.add(strLine);
			}

			return gLst;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	    
		// Reached only after an IOException while reading; lines read before the failure are
		// dropped.
		return new ArrayList<String>();
		
	}

	@Override
	public Object getValue(String strBuildName, String strObjKey,
			Object objParams, int offset, int numberOfObjects)
			throws CGHException {
		return null;
	}
	
	/**
	 * Persist the gene list data using genome build name
	 * 
	 * @param strBuildName the name of the genomic build
	 * @param obj the data to be persisted
	 * @param objMetaData the parameters used to store the gene list data.
	 * @throws CGHException
	 */
	
	@Override
	public void setValue(String strBuildName, String strObjKey, Object obj,
			Object objMetaData) throws CGHException {
	
		// The key passed in is ignored; the list is always stored under "GeneList", the name the
		// "FILE" lookup also uses.
		strObjKey =  "GeneList";
		
		String strFileName =
			SerializationUtil.getBinaryFileName(3,
				strBuildName, strObjKey);
				
		if(null != obj){
		    // Assumes the path uses '/' separators; the parent directory is created before the
		    // file is opened.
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
				objLst = ((GeneList)obj).getGeneList();
			} catch (IncompleteImportException e) {
				objLogger.fatal("failed to get genelist data for pesisting");
				try {
					dos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				throw new CGHException(1001);
			}
			
			for (String strTok: objLst) {
				try {
					// writeBytes keeps only the low byte of each char, matching the byte-wise
					// readLine in getValue.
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
			throw new CGHException(1001);
		}

	}
	
	/**
	 * Delete the gene list data corresponding to the genome build name
	 * 
	 * @param strBuildName the name of the genomic build
	 */
	@Override
	public void delete(String strBuildName) {
		// The key only serves to build a path; stripping its last segment leaves the build
		// directory, which is removed as a whole.
		String strObjKey = "NONE";

		String strFileName = SerializationUtil.getBinaryFileName(
				3, strBuildName, strObjKey);

		int nLimit = 1;

		for (int i = 0; i < (nLimit); i++) {
			strFileName = strFileName.substring(0, strFileName
					.lastIndexOf('/'));
		}

		File dirObj = new File(strFileName);
		SerializationUtil.deleteDir(dirObj);
	}	
}
