/*
 * Stores and reads aberration results through Hibernate, with RDBMSDiskCache in front under the
 * "AberrationResult" key. Three named columns (aberrationResult, normalizedData, Analyzer) are
 * serialized into fields of the DnaAberrationResult row, and any other column name goes to a
 * DnaGenericBlob row keyed by id and column. Reads check the cache first, then the database, and
 * cache what they deserialize; writes serialize, save in the current session and then fill the
 * cache. Delete removes the row and then its cache entry.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaAberrationResult;
import com.telvizo.cgh.dal.persistence.hibernate.DnaAberrationResultHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlob;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlobId;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class MySQLAberrationResultDAO extends AberrationResultDAO {
	
	private static final Logger objLogger =   Logger.getLogger(MySQLAberrationResultDAO.class.getName() );

	public MySQLAberrationResultDAO() {
	}
	

	/**
	 * Deletes and commits when the row exists; for an unknown id the begun transaction is
	 * committed without deleting anything.
	 */
	@Override
	public void delete(String id) {
	
		DnaAberrationResultHome hmHome = new DnaAberrationResultHome();
		
		try {
			HibernateUtil.beginTransaction();
			
			DnaAberrationResult data = hmHome.findByIdInCurrentSession(id);
			
			// The cache entry is dropped only after a successful commit, so a failed commit leaves
			// both the row and the cache entry in place.
			if( data != null ) {
				hmHome.deleteFromCurrentSession(data);
				
				HibernateUtil.commitTransaction();
				
				RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
				cache.delete("AberrationResult", id);
			} else {
				// The commit still runs when nothing was found, so the transaction begun above is
				// closed.
				HibernateUtil.commitTransaction();
			}
		} catch (CGHException e) {
			objLogger.error("Delete failed for Aberration Result: " + id, e);
			try {
				// Rollback follows a failure in the find, the delete or the commit; the error is
				// only logged, so callers see no exception.
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for Aberration Result: " + id, e1);
			}
		}
	}
	
	
	@Override
	public Object getValue(String id, String columnName, Object auxParams) {
		
		// first search in Cache..
		RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
		// A cached value wins, and the database is read only when the cache returns null.
		Object value = cache.getValue("AberrationResult", id, columnName, auxParams);
		
		if( value != null )
			return value;
		
		DnaAberrationResultHome aberrationHome = new DnaAberrationResultHome();
		DnaAberrationResult abrResult = null;
		
		try {
			// A failed lookup is printed and leaves abrResult null, so the method ends up
			// returning null.
			abrResult = aberrationHome.findByIdInCurrentSession(id);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		Object data = null;
		
		if( abrResult != null ) {
			// Column names match ignoring case; each of these three keeps its serialized bytes in
			// its own field of the main row.
			if( columnName.equalsIgnoreCase("aberrationResult") ) {
				data = CGHUtil.deserialize( abrResult.getAberration() );
			} else if( columnName.equalsIgnoreCase("normalizedData") ) {
				data = CGHUtil.deserialize( abrResult.getNormalizer() );
			} else if( columnName.equalsIgnoreCase("Analyzer") ) {
				data = CGHUtil.deserialize( abrResult.getAnalyzer() );
			} else {
				// for generic column..
				try {
					// Other names are read from the generic blob table, but only when the main row
					// exists, since a missing row skips this whole branch.
					data = getValueFromGenericBlob(id, columnName, auxParams);
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
		}
		
		if( data != null ) 
			try {
				// Caching the result lets the next read with the same id, column and auxParams
				// skip the database.
				cache.setValue("AberrationResult", id, columnName, data, auxParams);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		
		return data;
	}

	private Object getValueFromGenericBlob(String id, String columnName, Object auxParams) throws CGHException {
		// first search in Cache..
		RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
		Object value = cache.getValue("AberrationResult", id, columnName, auxParams);
		
		if( value != null )
			return value;
		
		DnaGenericBlobHome home = new DnaGenericBlobHome();
		DnaGenericBlobId blobId = new DnaGenericBlobId();
		
		blobId.setId(id);
		blobId.setColumnName(columnName);
		
		// The key is the pair (id, columnName), so each extra column of a result is a separate
		// blob row.
		DnaGenericBlob blobData = home.findByIdInCurrentSession(blobId);
				
		Object data = null;
		
		if( blobData != null ) {
			byte[] intervalTree = blobData.getData();
			// A row whose data is null yields null, and null is never cached.
			if(intervalTree != null)
				data = CGHUtil.deserialize(intervalTree);
		}
		
		if( data != null ) 
			cache.setValue("AberrationResult", id, columnName, data, auxParams);
		
		return data;
	}
	
	@Override
	public Object getValue(String id, String columnName, Object auxParams,
			int row, int length) {
		
		return null;
	}
	
	@Override
	public void setValue(String id, String columnName, Object data,
			Object auxParams) {
				
		DnaAberrationResultHome aberrationHome = new DnaAberrationResultHome();
		DnaAberrationResult abrResult = null;
		String inTx = null;
		
		// If auxParams is a HashMap holding any non-null "IN_TRANSACTION" value, the caller owns
		// the transaction and this method neither begins, commits nor rolls it back.
		if (auxParams != null && (auxParams  instanceof HashMap)) {
			HashMap map = (HashMap)auxParams;
			
			inTx = (String)map.get("IN_TRANSACTION");	
			
		}
		
		try {
			
			// alreadyNew is true only when this call began the main transaction, and it decides
			// whether blob writes get their own transaction pair.
			boolean alreadyNew = false;
			
			if (inTx == null) {
				HibernateUtil.beginTransaction();
				alreadyNew = true;
			}
			
			abrResult = aberrationHome.findByIdInCurrentSession(id);
						
			// The first write for an id creates the row, owned by the current user's person id.
			if (abrResult == null) {
				abrResult = new DnaAberrationResult();
				abrResult.setAberrationId(id);
				abrResult.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
			}
			
			if( columnName.equalsIgnoreCase("aberrationResult") ) {
				abrResult.setAberration(CGHUtil.serialize(data));
			}
			else if( columnName.equalsIgnoreCase("normalizedData") ) {
				abrResult.setNormalizer(CGHUtil.serialize(data));
			}
			else if( columnName.equalsIgnoreCase("Analyzer") ) {
				abrResult.setAnalyzer(CGHUtil.serialize(data));
			}
			else {
				// other columns are stored to the GenericBlob Table..
				if ( !CGHUtil.isWorkflowMode() && !alreadyNew) {
					HibernateUtil.beginNewTransaction();
				}
				
				setValueInGenericBlob(id, columnName, data, auxParams);
				
				if ( !CGHUtil.isWorkflowMode() && !alreadyNew) {
					HibernateUtil.commitNewTransaction();
				}
			}
			
			// The main row is saved for blob columns too, so a first write to any column of a new
			// id also creates a DnaAberrationResult row.
			aberrationHome.saveInCurrentSession(abrResult);
			
			if (inTx == null) {
				HibernateUtil.commitTransaction();
			}
		} catch (CGHException ex) {
			
			// Rollback happens only when this call began the transaction.
			if (inTx == null) {
				try {
					HibernateUtil.rollbackTransaction();
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
			
			// The failure is logged and printed but not passed to the caller.
			objLogger.error("SetValue failed for Aberration result: " + id, ex);
			try {
				throw ex;
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		
		// This runs after the try block whether or not the database write succeeded; cache errors
		// are logged only at debug level.
		if( data != null ) 
			try {
				RDBMSDiskCache.getInstance().setValue("AberrationResult", id, columnName, data, auxParams);
			} catch (Exception e) {
				objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
				objLogger.debug(e);
			}
	}
	
	private void setValueInGenericBlob(String id, String columnName, Object data,
			Object auxParams) throws CGHException {
		
		DnaGenericBlobHome home = new DnaGenericBlobHome();
		DnaGenericBlobId blobId = new DnaGenericBlobId();
		
		blobId.setId(id);
		blobId.setColumnName(columnName);
		
		DnaGenericBlob blobData = home.findByIdInCurrentSession(blobId);
		
		if( blobData == null ) {
			blobData = new DnaGenericBlob();
			
			blobData.setBlobId(blobId);						
		}
		
		// Null data leaves any stored bytes unchanged but still sets the parent and owner and
		// saves the row.
		if( data != null )
			blobData.setData(CGHUtil.serialize(data));
			
		blobData.setParentId(id);
		blobData.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
		
		home.saveInCurrentSession(blobData);
		// Workflow mode logs each stored id and column at warn level.
		if( CGHUtil.isWorkflowMode() ) {
			objLogger.warn("Storing: " + id + "::" + columnName);
		}
		
		// after saving in DB save it to the cache too..
		if( data != null )
			try {
				// Blob columns are cached here as well as at the end of setValue, with the same
				// key and data.
				RDBMSDiskCache.getInstance().setValue("AberrationResult", id, columnName, data, auxParams);
			} catch (Exception e) {
				objLogger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
				objLogger.debug(e);
			}
		
	}
}
