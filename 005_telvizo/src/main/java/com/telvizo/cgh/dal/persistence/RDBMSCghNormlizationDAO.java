package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Normalization values are stored through MySQLMicroarrayDAO under column names prefixed
 * "Smoothing" or "GC", and cached in the "CghNormlization" region.
 */
public class RDBMSCghNormlizationDAO implements CghDAO{
	public Logger objLogger = Logger.getLogger(RDBMSCghNormlizationDAO.class);

	@Override
	public void delete(String id) {}

	public void delete(String id, String column) {
		List lstBean = null;
		Session session = null;
		try{
			session = HibernateUtil.getCurrentSession();
			if(session != null){				
				String strQuery = "delete from com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayDetails where column_name like :name and microarray_id = :id";
				Query query = session.createQuery(strQuery);
				// Matches any column name containing the text, so one call can remove several
				// columns of both the Smoothing and GC kinds.
				query.setString("name", "%"+column+"%");
				query.setString("id", id);				
				query.executeUpdate();
			}
		} catch (CGHException e) {
			objLogger.error("getObjectsForProperty failed", e);
		}
		RDBMSDiskCache  rdbmsDiskCache = RDBMSDiskCache.getInstance();
		// The cache key is id and column joined with no separator, which differs from the prefixed
		// column names used by getValue and setValue.
		rdbmsDiskCache.delete("CghNormlization", (id+column));
	}

	/**
	 * Function to get the object from MySql data storage
	 * <p>
	 * <p> This function looks for objects in the RDBMS disk cache first, if unavailable 
	 * then it searches MySql data storage and populates the cache. Subsequent calls for the 
	 * object would return in the one fetched from cache.
	 * @param id id of the object to be fetched from DB 
	 * @param columnName columnName for this object
	 * @param auxParams auxParams (if any)
	 * @return Object Object value
	 * @throws CGHException in case the data cannot be read
	 */
	@Override
	public Object getValue(String id, String columnName, Object auxParams)
			throws CGHException {
		// auxParams must be a map holding "IsSmooth"; without it nothing is read.
		if(auxParams == null){
			return null;
		}
		HashMap<String, String> auxMap = (HashMap<String, String>)auxParams;
		String smoothFlag = (String)auxMap.get("IsSmooth");
		// Any value other than "true" (ignoring case), including a missing key, selects the GC
		// prefix.
		boolean isSmooth = Boolean.parseBoolean(smoothFlag);
		if(isSmooth){
			columnName = "Smoothing"+columnName;
		}else{
			columnName ="GC"+columnName;
		}
		RDBMSDiskCache  rdbmsDiskCache = RDBMSDiskCache.getInstance();
		Object object = rdbmsDiskCache.getValue("CghNormlization", id, columnName, auxParams);
		if(object!=null){
			return object;
		}
		
		Object data = null;
		MySQLMicroarrayDAO daoObj = new MySQLMicroarrayDAO();
		data = daoObj.getValue(id, columnName, auxParams);
		if(data!=null){
			try{
				RDBMSDiskCache diskCache = RDBMSDiskCache.getInstance();
				diskCache.setValue("CghNormlization", id, columnName, data,auxParams);				
			}catch(Exception ex){
				objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");	
				objLogger.debug(ex);				
			}
		}
		return data;
	}

	@Override
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams)
			throws CGHException {		
		if(auxParams == null){
			objLogger.error("auxParams is null");
			return;
		}
		HashMap<String, String> auxMap = (HashMap<String, String>)auxParams;
		// Must match the prefix rule in getValue, or the value is written under a name that reads
		// never use.
		String smoothFlag = (String)auxMap.get("IsSmooth");
		boolean isSmooth = Boolean.parseBoolean(smoothFlag);
		if(isSmooth){
			columnName = "Smoothing"+columnName;
		}else{
			columnName ="GC"+columnName;
		}
		MySQLMicroarrayDAO daoObj = new MySQLMicroarrayDAO();
		daoObj.setValue(id, columnName, data, auxParams);
		if(data != null){
			try{
				RDBMSDiskCache diskCache = RDBMSDiskCache.getInstance();
				diskCache.setValue("CghNormlization", id, columnName, data,auxParams);
			}catch(Exception ex){
				objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
				objLogger.debug(ex);
			}
		}		
	}
}
