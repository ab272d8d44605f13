/*
 * Saves one serialized object per id as a DnaCnvr row and deserializes it on read. setValue
 * serializes whatever object it is given and upserts the row, joining an outer transaction when
 * auxParams carries IN_TRANSACTION. delete removes the row in its own transaction.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCnvr;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCnvrHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class MySQLCNVRResultDAO implements CghDAO {
	private static final Logger objLogger = Logger.getLogger(MySQLCNVRResultDAO.class.getName());
	
	public MySQLCNVRResultDAO() {
		
	}

	/**
	 * Commits even when no row has this id; errors are logged and not rethrown, and a failed
	 * rollback is logged as well.
	 */
	public void delete(String id) {
		DnaCnvrHome home = new DnaCnvrHome();
		try {
			HibernateUtil.beginTransaction();
			DnaCnvr cnvr = home.findByIdInCurrentSession(id);
			if(cnvr !=null) {
				home.deleteFromCurrentSession(cnvr); 
			}
			HibernateUtil.commitTransaction();    				
		} catch (CGHException ex) {
			try {
				objLogger.error("Deletion failed for CNVR :" + id );
				objLogger.error(ex);
				HibernateUtil.rollbackTransaction();
			} catch (CGHException exCGH) {
				objLogger.error("Rollback failed for CNVR :" + id );
				objLogger.error(exCGH);
			}				
		}
	}

	/**
	 * columnName and auxParams are ignored; null means no row has this id.
	 */
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		DnaCnvrHome home = new DnaCnvrHome(); 
		DnaCnvr cnvr = home.findByIdInCurrentSession(id);
		
		if(cnvr != null){ 
			return CGHUtil.deserialize(cnvr.getData()); 
		}
		return null;
	}

	/**
	 * Always returns null, whatever the arguments.
	 */
	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return null;
	}

	// Values sent in the order - id, columnName, data object, auxParams HashMap (has IN_TRANSACTION flag)
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		DnaCnvrHome home = new DnaCnvrHome();
		String inTx = null;
		// Any non-null IN_TRANSACTION value makes the caller own the transaction, so this method
		// then neither begins, commits nor rolls back.
		if(auxParams != null && auxParams instanceof HashMap) {
			HashMap map = (HashMap) auxParams;
			inTx = (String) map.get("IN_TRANSACTION");
		}
		try {
			if(inTx == null) {
				HibernateUtil.beginTransaction();
			}

			DnaCnvr cnvr = home.findByIdInCurrentSession(id);
			
			// Only a new row gets the id and the current user's person id; an existing row keeps
			// its owner and only its data is replaced.
			if(cnvr == null) { 
				cnvr = new DnaCnvr();
				cnvr.setCnvrId(id);
				cnvr.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
			}
			cnvr.setData(CGHUtil.serialize(data));
			
			home.saveInCurrentSession(cnvr);
			if(inTx == null) {
				HibernateUtil.commitTransaction();    				
			}
		} catch (CGHException ex) {
			objLogger.error("SetValue failed for CNVR :" + id, ex);
			if(inTx == null) {
				HibernateUtil.rollbackTransaction();
			}
			throw ex;
		}
	}
}
