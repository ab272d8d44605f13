package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

public class SerializedAberrationResultDAO extends AberrationResultDAO  {
	
	private static Logger objLogger = Logger.getLogger(SerializedAberrationResultDAO.class.getName());

	@Override
	public void delete(String ID) {
		//TODO: is this the correct behavior???
		// delete the directory and the files from the file system
		// ID is of the format subfolder_someid
		String[] vals = ID.split("_");
		// ID is split on "_"; vals[0] selects the folder, and any further parts name files that
		// must survive an SNP# delete.
		String slashedString = SerializationUtil.getBinaryFileName(11, vals[0], "NONE");
		// A single pass strips the last path segment (the "NONE" file name), leaving the result's
		// directory.
		for(int i=0; i< 1; i++){
			int index = slashedString.lastIndexOf('/');
			slashedString = slashedString.substring(0,index);
		}
		File f = new File(slashedString);
		// A missing path, or one that is not a directory, leaves nothing to delete, so the method
		// returns quietly.
		if(!f.exists() || !f.isDirectory()){
			return;
		} else if (ID.startsWith("SNP#") && vals.length > 1) {
			File[] files = f.listFiles();
			boolean allDeleted = true;
			if(files != null){
				for (int i = 0; i < files.length; i++){
					File curfile  = files[i];
					String name = curfile.getName();
					boolean toKeep = false;
					// A file is kept if its name contains any of the ID parts after the first,
					// e.g. "SNP#x_A_B" keeps files whose names contain "A" or "B".
					for(int j=1; j< vals.length; j++) {
						if(name.contains(vals[j])) {
							toKeep = true;
						}
					}
					if(!toKeep) { 
						curfile.delete(); 
					} else {
						allDeleted = false;
					}
				}
			}
			// The directory itself is removed only when no file matched a keep token; otherwise it
			// stays with the kept files.
			if(allDeleted) {
				SerializationUtil.deleteDir(f);
			}
		} else {
			// Without the SNP# prefix, or with no extra ID parts, the whole directory is removed.
			SerializationUtil.deleteDir(f);
		}

	}

    /*
     * (non-Javadoc)
     * @see com.telvizo.cgh.dal.persistence.AberrationResultDAO#getValue(java.lang.String, java.lang.String, java.lang.Object)
     */
    @Override
	public Object getValue(String resultID, String propertName, Object o)
            throws CGHException {
		String fname = SerializationUtil.getBinaryFileName(11, resultID, propertName);
		
		
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(fname));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (FileNotFoundException e) {	
			CGHException cghe = new CGHException(1000, e);
			// These property names may legitimately have no file yet, so a missing file returns
			// null with a log entry instead of throwing.
			if(propertName.contains("_ASCN_AbsCN_CNASSIGNER")){
				objLogger.warn("If in compute method, then _ASCN_AbsCN_CNASSIGNER is not set.");
				return null;//this data does not exist when in compute method but copy number methods will continue to run
			}
			else if(propertName.contains("_LOH_PERSNPID")) {
				// Its OK is LOH data is not present, just do not display result in the report. 				
				// Note: In case of LOH this will be async data so not throwing an exception;
				//also the logger.fatal(cghe) may cause problems.
				objLogger.warn("As LOH step has not run on this array _LOH_PERSNPID is not set.");
				return null;			
			}
			else if(propertName.contains("_LOH_INTERVAL")) {
				// Its OK is LOH data is not present, just do not display result in the report. 
				String vals[] =propertName.split("_LOH_INTERVAL_");
				if(vals != null && vals.length >1) {
					objLogger.info("There is no  _LOH_INTERVAL on chromosome "+ vals[1] + " in result "+ resultID);
				}
				return null;			
			}
			else if (propertName.contains("ASCN_CN_PSEUDOAUTOSOMES") ||
					//Possible that no ASCN_CN_PSEUDOAUTOSOMES was seen.
					   propertName.contains("GAUSS_PARAMS_MAP") ||
					   propertName.contains("_LOH_QC_Metrics")) {
				objLogger.warn("column " + propertName +" data was not found.");
				return null;
			} else {
				// Any other missing file is logged as fatal and rethrown as error 1000.
				objLogger.fatal(cghe);
				throw cghe;
			}
		} catch (IOException e) {
			CGHException cghe = new CGHException(1000, e);
			objLogger.fatal(cghe);
			throw cghe;
		} catch (ClassNotFoundException e) {
			CGHException cghe = new CGHException(1000, e);
			objLogger.fatal(cghe);
			throw cghe;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.AberrationResultDAO#getValue(java.lang.String, java.lang.String, java.lang.Object, int, int)
	 */
	@Override
	public Object getValue(String ID, String propertyName, Object o,
			int startRange, int endRange) throws CGHException {	
		// The range arguments are ignored; the whole stored value is always returned.
		return getValue(ID, propertyName, o);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.dal.persistence.AberrationResultDAO#setValue(java.lang.String, java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String ID, String propertyName, Object value,
			Object o) throws CGHException {			
		String fname = SerializationUtil.getBinaryFileName(11, ID, propertyName);
		// The parent directory is taken as everything before the last '/', so the file name from
		// getBinaryFileName must use '/' separators.
		String dirStr = fname.substring(0, fname.lastIndexOf('/'));
		File dirFile = new File(dirStr);
		if (!dirFile.exists()){
			dirFile.mkdirs();
		}
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fname));
			oos.writeObject(value);
			oos.close();
		} catch (FileNotFoundException e) {		
			CGHException dcr = new CGHException(1000, e);
			throw dcr;
			
		} catch (IOException e) {
			CGHException dcr = new CGHException(1000, e);
			objLogger.fatal(dcr);
			throw dcr;
		}

	}
	
}
