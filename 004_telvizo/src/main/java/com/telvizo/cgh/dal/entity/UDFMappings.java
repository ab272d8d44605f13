/*
 * Keeps one shared index of user-defined column maps, from id to name, loaded from persistence on
 * first use, and reads or writes the full UDFColumnMap objects through PersistenceManager. Saving
 * a map writes the map object at once but changes only the in-memory index; updateUDFMapping must
 * be called to write the index itself back.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class UDFMappings {

	private static final Logger logger = Logger.getLogger(UDFMappings.class.getName());
	private static UDFMappings instance = null;
	/**
	 * Maps id to name; it is replaced by an empty map when persistence returns none, so it is
	 * never null.
	 */
	HashMap<String,String> mapOfIDs = null;
	private UDFMappings() {
	    mapOfIDs = AbstractPersistenceType.getInstance().readUDFMappings();
	    if(mapOfIDs == null){
	    	mapOfIDs = new HashMap<String, String>();
	    	
	    }
	}
	
	/**
	 * Lazily creates the single instance on the first call; the index is read from persistence
	 * only at that point.
	 */
	public static UDFMappings getInstance() {
		if(instance == null) {
		   instance = new UDFMappings();
		}
		return instance;
	}
	
	/**
	 * Returns the live index, not a copy.
	 */
	public HashMap getAllMappingsAvailable(){
		return this.mapOfIDs;
	}
	
	public void saveUDFColMap(UDFColumnMap udfColMap) throws CGHException {
		if(udfColMap != null) {
			// An id that is already present keeps its old name in the index, although the map
			// object below is still written.
			if(!this.mapOfIDs.containsKey(udfColMap.getId())){
				this.mapOfIDs.put(udfColMap.getId(), udfColMap.getName());
			}
			PersistenceManager.getReference().setValue("UDFColumnMap", udfColMap.getId(),null,udfColMap,null);	
		}
	}
	
	/**
	 * Get the UDFColumnMap from UDFColMapID
	 * This function directly reads the map from disk
	 * @param mapId
	 * @return the map, or null if it could not be read
	 */
	public UDFColumnMap getUDFColMap(String mapId) {
		logger.debug(CGHUtil.getDebugMsg(1130,"getUDFColMap"));
		UDFColumnMap udfColMap = null;
		PersistenceManager pMgr = PersistenceManager.getReference();
		try {
			udfColMap = ((UDFColumnMap)pMgr.getValue("UDFColumnMap",
				 mapId, "object",null));
		} catch (CGHException e) {
			logger.error("Err fetching map from disk: ID: "+ mapId);
			logger.error(e);
			
		} catch (IncompleteImportException e) {
			logger.error("Err fetching map from disk: ID: "+ mapId);
			logger.error(e);
		}
		
		logger.debug(CGHUtil.getDebugMsg(1131,"getUDFColMap"));
		return udfColMap;

	}

	public boolean updateUDFMapping(){
		int udfMappingsSaved = 1;
		return AbstractPersistenceType.getInstance().updateUDFMappings(mapOfIDs);
	}

}
