/*
 * Reads and writes record data in a Hibernate-backed store, putting the shared RDBMSDiskCache
 * singleton in front of every lookup. getValue checks the "Record" cache region first, then picks
 * a path by column name. Bulk ID queries go straight to DnaRecordHome, bitset columns go to their
 * own table keyed by a split id, named fields come from the DnaRecord bean, and any other column
 * goes to the generic blob table, cached under the "AberrationResult" region. setValue follows the
 * same dispatch and owns the Hibernate transaction unless the caller says one is already open.
 * delete marks a record invalid instead of removing rows.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaAberrationResult;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlob;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecord;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordChrBitset;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordChrBitsetHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordChrBitsetId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaRecordHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class fetches Records data from MySql data storage
 */
public class MySQLRecordDAO implements CghDAO {

	/**
	 * logger object to log debug/info/warn/error messages
	 */
	private static final Logger objLogger = Logger.getLogger(MySQLRecordDAO.class.getName());

	
	/**
	 * Soft delete: the record row stays, but its properties map gets INVALID_RECORD set to "true"
	 * (a new map is created if the bean had none), and its cached aberration result is evicted. An
	 * unknown id does nothing. No transaction is begun or committed here; on CGHException it rolls
	 * back, logs and does not rethrow.
	 */
	public void delete(String id){
		DnaRecordHome recordHome = new DnaRecordHome();		
		try {
			objLogger.debug("Delete Called fot Record : "+id);
			DnaRecord objBean = recordHome.findByIdInCurrentSession(id);
			if(objBean!=null){
				Map<String, String> properties = objBean.getProperties();
				if (properties == null ) {
					properties = new HashMap<String, String>();
				}
				properties.put("INVALID_RECORD", "true");
				objBean.setProperties(properties);
				recordHome.saveInCurrentSession(objBean);

				RDBMSDiskCache rdbmsDiskCache = RDBMSDiskCache.getInstance();
				if(objBean.getDnaAberrationResult() != null){
					// Evicts by the aberration result's own id in the "AberrationResult" region,
					// not by the record id.
					rdbmsDiskCache.delete("AberrationResult", objBean.getDnaAberrationResult().getAberrationId());
				}
				
			}
		} catch (CGHException e) {
			objLogger.error("Delete failed for Aberration Result: "+id,e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for Aberration Result: "+id,e);
			}
		}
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
	 * @throws CGHException in case the database is not accessible
	 */
	public Object getValue(String id, String columnName, Object auxParams)
			throws CGHException {
		RDBMSDiskCache  rdbmsDiskCache = RDBMSDiskCache.getInstance();		
		// A cache hit returns at once; only lookups that reach the caching step at the end ever
		// store, so the early-return branches below are never served from cache.
		Object object = rdbmsDiskCache.getValue("Record", id, columnName,auxParams);
		if(object!=null){
			return object;
		}
		DnaRecordHome recordHome = new DnaRecordHome();
		Object data = null;
		// These ID and property queries return straight from the database and are not cached, so
		// each call queries again.
		if(columnName.equalsIgnoreCase("RECORD_IDS")){
			data = recordHome.getAllRecordIDs();
			return data;
		}
		else if(columnName.equalsIgnoreCase("All Reports")){
			data = recordHome.getAllReordIDsWithReport();
			return data;
		}
		else if(columnName.equalsIgnoreCase("ABR_RES_ID_FOR_REC")){
			return recordHome.getAberrationresultIdFromRecordId(id);
		}
                else if(columnName.equalsIgnoreCase("GENOME_BUILD_FOR_REC")){
			return recordHome.getGenomeBuildForRecordId(id);
		}
		else if(columnName.equalsIgnoreCase("GET_PROPERTY_FOR_RECORD")){
			return recordHome.getPropertyValueForRecordId(id,(String)auxParams);
		}
		if(columnName.equalsIgnoreCase("CHROMOSOME_BITSET")
				|| 	columnName.equalsIgnoreCase("SEARCHINTERVALS")){
			// The id packs the record id and the bitset column name, split on underscores:
			// "R1_a_b_c" gives record "R1" and column "a_b_c". At least four parts are needed or
			// indexing throws, and parts after the fourth are dropped.
			String tokens[] = id.split("\\_");
			String recordID     = tokens[0];
			String chrBitSetColumnName = tokens[1]+"_"+tokens[2]+"_"+tokens[3];
			objLogger.debug("get chromosomeBitset for record "+recordID + "   and chrBitSetColumnName = "+chrBitSetColumnName);
			DnaRecordChrBitsetHome recChrBitHome = new DnaRecordChrBitsetHome();
			//Search chromosome BitSet id composite
			DnaRecordChrBitsetId  rcChrBitSetIdObj = new DnaRecordChrBitsetId();
			rcChrBitSetIdObj.setRecordId(recordID);
			rcChrBitSetIdObj.setColumnName(chrBitSetColumnName);
			Object bitSetObject = recChrBitHome.findByIdInCurrentSession(rcChrBitSetIdObj);
			if(bitSetObject != null){
				DnaRecordChrBitset objBean = (DnaRecordChrBitset) bitSetObject;
				// If no bitset row exists, data stays null and nothing is cached.
				data = CGHUtil.deserialize(objBean.getData());
			}
			
		}
		else if(columnName.equalsIgnoreCase("All")
				|| columnName.equalsIgnoreCase("After Date") 
				|| columnName.equalsIgnoreCase("WORKFLOW_JOB") 
				|| columnName.equalsIgnoreCase("Experiment")
				|| columnName.equalsIgnoreCase("RECORD_BY_ID")
				|| columnName.equalsIgnoreCase("RECORD_BY_ABR_RESULT")
				|| columnName.equals("SIGMED_OFF_RECORD_FOR_GB")
				|| columnName.equals("RECORD_BY_STATUS")
				|| columnName.equalsIgnoreCase("RECORD_FOR_MICROARRAY")){
			if(id == null || id.trim().isEmpty()){//without an id, records are looked up by the given column
				List<DnaRecord> objBean = null;
				if(columnName.equalsIgnoreCase("All")){
					boolean getAllReport = false;
					if(auxParams!=null && (auxParams instanceof Boolean)){
						// Report objects are chosen only when auxParams is a Boolean true; null or
						// any other type falls back to all objects.
						getAllReport = (Boolean)auxParams;
					}
					if(getAllReport){						
						objBean = recordHome.getAllReportObjects(); 
					}
					else{
						objBean = recordHome.getAllObjects();					
					}					
				}
				else if(columnName.equalsIgnoreCase("RECORD_FOR_MICROARRAY")){
					// auxParams is used as the arrayId value to match.
					objBean = recordHome.getObjectsForProperty(DnaRecord.class, new String[]{"arrayId"}, new Object[]{auxParams});							
				}
				else if(columnName.equalsIgnoreCase("WORKFLOW_JOB")){ 
					objBean = recordHome.getAllReordsForColumn("WORKFLOW_JOB",(String)auxParams);									                            		                                                                                                                                                                    
				}else if(columnName.equalsIgnoreCase("Experiment")){
					objBean = recordHome.getAllReordsForColumn("Experiment",(String)auxParams);
				}
				else if(columnName.equalsIgnoreCase("After Date")){
					// Reduces the matched records to a list of their id strings and returns it
					// uncached; a null query result gives an empty list.
					objBean = recordHome.getAllObjectsWIthDateGreaterThan((String)auxParams);
					List<String> lstRecordIds = new ArrayList<String>();
					if(objBean != null){
						for(DnaRecord rec : objBean){
							lstRecordIds.add(rec.getRecordId());
						}
					}
					return lstRecordIds;
				}
				else if(columnName.equals("SIGMED_OFF_RECORD_FOR_GB")){	
					objBean = recordHome.getAllSignedOffRecordWithGenomeBuild((String)auxParams);
				}
				else if(columnName.equals("RECORD_BY_STATUS")){	
					objBean = recordHome.getAllrecordWithStatus((String)auxParams);
				}
								                                                                                                                                                                          					
			}
		}
		else{
			DnaRecord objBean = null;		
			// Reads one field of one record; any column name not listed falls through to the
			// generic blob table, and an unknown record id leaves data null.
			objBean = recordHome.findByIdInCurrentSession(id);
			if(objBean != null){//Read operation for specific attribute of specific record
				if(columnName.equalsIgnoreCase("aberrationResult")){
					data = objBean.getDnaAberrationResult();				
				}else if(columnName.equalsIgnoreCase("array")){
					data = objBean.getArrayId();				
				}else if(columnName.equalsIgnoreCase("design")){
					data = objBean.getDesignId();				
				}else if(columnName.equalsIgnoreCase("person")){
					data = objBean.getPersonId();				
				}	
				
				else if(columnName.equalsIgnoreCase("properties")){
					data = objBean.getProperties();				
				}
				else{
					// any other column is stored as a generic blob
					data = getValueFromGenericBlob(id,columnName,auxParams);
				}
			}
		}
		/**
		 * Store in RDBMS Cache if data is not null only.
		 */
		if(data != null){
			// Keyed by region, id, column and auxParams, so an identical later call is answered by
			// the cache check at the top.
			rdbmsDiskCache.setValue("Record", id, columnName, data,auxParams);
			objLogger.info("Got value form  data storage id = "+id + "columnName ="+columnName);
		}
		return data;
	}
	/**
	 * This method is used for loading data from the generic blob table,
	 * e.g. interval trees and maps, deserializing the stored bytes.
	 */
	private Object getValueFromGenericBlob(String id, String columnName,Object auxParams) throws CGHException{
		
		RDBMSDiskCache  rdbmsDiskCache = RDBMSDiskCache.getInstance();		
		// Blob values live in the "AberrationResult" region; after a hit here, getValue also
		// stores the same value under "Record", so it can sit in both regions.
		Object object = rdbmsDiskCache.getValue("AberrationResult", id, columnName,auxParams);
		if(object!=null){
			return object;
		}
		DnaGenericBlobHome genericHome = new DnaGenericBlobHome(); 
		DnaGenericBlobId genericId = new DnaGenericBlobId();
		genericId.setId(id);
		genericId.setColumnName(columnName);
		// Looks up the row by the composite key of id and column name; a missing row or a null
		// byte array yields null, which is not cached, so the database is queried again next time.
		DnaGenericBlob genericObject = genericHome.findByIdInCurrentSession(genericId);
		Object intervalTree = null;
		if(genericObject!= null){
			byte blob[] = genericObject.getData();
			if(blob != null){
				intervalTree = CGHUtil.deserialize(blob);
			}
		}
		
		if(intervalTree !=null){
			rdbmsDiskCache.setValue("AberrationResult", id, columnName, intervalTree,auxParams);
		}
		return intervalTree;
	}
	
	/**
	 * Row-range reads are not supported for records; this always returns null.
	 */
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams)
			throws CGHException {
		objLogger.debug("setValue started for Record "+id);
		DnaRecordHome recordHome = new DnaRecordHome();
		DnaRecord objBean = null;
		String inTransaction = null;
		// Any non-null IN_TRANSACTION value in a HashMap auxParams means the caller owns the
		// transaction, and this method then neither begins, commits nor rolls back.
		if(auxParams != null && (auxParams instanceof HashMap<?,?>)){
			HashMap<?,?> map = (HashMap<?,?>)auxParams;
			inTransaction   = (String) map.get("IN_TRANSACTION");
			
		}
		
		try{
			boolean isNew = false;
			if(inTransaction == null){
				HibernateUtil.beginTransaction();
				isNew = true;
			}
			//Searching for record existence
			objBean= recordHome.findByIdInCurrentSession(id);
			// An unknown id builds a new bean, so setValue also works as an insert.
			if(objBean== null){
				objBean = new DnaRecord();							
				objBean.setRecordId(id);
			}
			if(columnName.equalsIgnoreCase("CHROMOSOME_BITSET")
					|| 	columnName.equalsIgnoreCase("SEARCHINTERVALS")){
				// Uses the same four-part id split as getValue, so reads and writes resolve to the
				// same bitset key.
				String tokens[] = id.split("\\_");
				String recordID     = tokens[0];
				String chrBitSetColumnName = tokens[1]+"_"+tokens[2]+"_"+tokens[3];
				objLogger.debug("set chromosomeBitset for record "+recordID + "   and chrBitSetColumnName = "+chrBitSetColumnName);
				//Search/Create chromosome BitSet id composite
				DnaRecordChrBitsetId  rcChrBitSetIdObj = new DnaRecordChrBitsetId();
				rcChrBitSetIdObj.setRecordId(recordID);
				rcChrBitSetIdObj.setColumnName(chrBitSetColumnName);
				DnaRecordChrBitsetHome recChrBitHome = new DnaRecordChrBitsetHome();
				DnaRecordChrBitset bitSetObj = recChrBitHome.findByIdInCurrentSession(rcChrBitSetIdObj);
				if(bitSetObj == null ){
					bitSetObj = new DnaRecordChrBitset();
					bitSetObj.setBitsetId(rcChrBitSetIdObj);
				}
				// Data is serialized even when null and overwrites any stored bitset; the owner id
				// comes from the AbstractPersistenceType singleton.
				byte binaryData[]= CGHUtil.serialize(data);
				bitSetObj.setData(binaryData);
				String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
				bitSetObj.setPersonId(ownerId);
				recChrBitHome.saveInCurrentSession(bitSetObj);                                	

				if(data != null){
					try{
						RDBMSDiskCache diskCache = RDBMSDiskCache.getInstance();
						// Cache failures are logged at debug level and swallowed, so they cannot
						// undo the saved bitset.
						diskCache.setValue("Record", id, columnName,data,auxParams);
					}catch(Exception ex){
						objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
						objLogger.debug(ex);
					}
				}
				// Returns before the commit below, so a transaction begun here for a bitset is
				// committed before returning.
				if(inTransaction == null){
					HibernateUtil.commitTransaction();
				}
				return;

			}
			else if( ! columnName.equalsIgnoreCase("all")){
				if(columnName.equalsIgnoreCase("aberrationResult")){
					// the aberration result is not set through this DAO
					DnaAberrationResult abrRessult = null;
				}else if(columnName.equalsIgnoreCase("array")){
					objBean.setArrayId((String) data);				
				}else if(columnName.equalsIgnoreCase("design")){
					objBean.setDesignId((String)data);				
				}else if(columnName.equalsIgnoreCase("person")){
					objBean.setPersonId((String)data);				
				}else if(columnName.equalsIgnoreCase("creationdate")){
					objBean.setCreationDate((java.util.Date)data);				
				}else if(columnName.equalsIgnoreCase("properties")){
					// data is cast to the field's type here and in the sibling setters, so a value
					// of the wrong type throws ClassCastException.
					objBean.setProperties((Map<String,String>)data);				
				}else if(columnName.equalsIgnoreCase("statType")){
					objBean.setStatType((String)data);				
				}
				else{
					// any other column is stored as a generic blob
					setValueInGenericBlob(id,columnName,data,auxParams);
				}

			}
			// Also runs after a generic blob write, so writing a blob for a new id creates its
			// DnaRecord row too.
			recordHome.saveInCurrentSession(objBean);	
			if(inTransaction == null){
				HibernateUtil.commitTransaction();
			}
		}catch(CGHException ex){
			if(inTransaction == null){
				// Rolls back only a transaction begun here, then logs and rethrows the original
				// exception.
				HibernateUtil.rollbackTransaction();
			}
			objLogger.error("SetValue failed for Record: "+id, ex);
			objLogger.error(new CGHException(1000,ex).toString());
			throw ex;
		}
		objLogger.debug("MySQLRecordDAO:setValue() Session:"+HibernateUtil.getCurrentSession().hashCode());
		objLogger.debug("setValue end for Record "+id);
	}
	
	/**
	 * Saves the given data serialized into the generic blob table
	 * and caches it if it is not null.
	 */
	private void setValueInGenericBlob(String id, String columnName, Object data, Object auxParams) throws CGHException{
		// Rows are keyed by id plus column name; null data leaves any stored bytes as they are,
		// but the row is still saved with its parent and person ids set again.
		DnaGenericBlobHome genericHome = new DnaGenericBlobHome();
		DnaGenericBlobId genericId = new DnaGenericBlobId();
		genericId.setId(id);
		genericId.setColumnName(columnName);		
		DnaGenericBlob objBean = genericHome.findByIdInCurrentSession(genericId);
		if(objBean== null){
			objBean = new DnaGenericBlob();
			objBean.setBlobId(genericId);			
		}
		if(data  != null){
			objBean.setData(CGHUtil.serialize(data));
		}
		objBean.setParentId(id);
		// The person id comes from the current user, unlike bitsets, which take the persistence
		// owner id.
		String personId = CGHDBUtil.getPersonIdForCurrentUser();
		objBean.setPersonId(personId);
		genericHome.saveInCurrentSession(objBean);
		if(CGHUtil.isWorkflowMode()){
			objLogger.warn("Storing: " + id + "::" + columnName);
		}
		if(data != null){
			try{
				RDBMSDiskCache diskCache = RDBMSDiskCache.getInstance();
				// Uses the region and key that getValueFromGenericBlob reads, so the next read is
				// served without a query.
				diskCache.setValue("AberrationResult", id, columnName,data,auxParams);
			}catch(Exception ex){
				objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
				objLogger.debug(ex);
			}
		}
	}
}
