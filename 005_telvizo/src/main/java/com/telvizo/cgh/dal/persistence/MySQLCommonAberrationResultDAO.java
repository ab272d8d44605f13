/*
 * Saves one serialized common-aberration object per id as a DnaCommonAberration row and
 * deserializes it on read. setValue upserts the row and joins an outer transaction when auxParams
 * carries an IN_TRANSACTION value. delete removes the row in its own transaction and logs any
 * failure.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCommonAberration;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCommonAberrationHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class MySQLCommonAberrationResultDAO extends CommonAberrationResultDAO {
	private static final Logger objLogger = Logger.getLogger(MySQLCommonAberrationResultDAO.class.getName());

	public MySQLCommonAberrationResultDAO() {
		
	}

	/**
	 * The transaction is committed even when no row matches; a CGHException is logged and rolled
	 * back but not passed on.
	 */
	public void delete(String id) {
		DnaCommonAberrationHome home = new DnaCommonAberrationHome();
		try {
			HibernateUtil.beginTransaction();
			DnaCommonAberration commAbr = home.findByIdInCurrentSession(id);
			if(commAbr != null) {
				home.deleteFromCurrentSession(commAbr); 
			}
			HibernateUtil.commitTransaction();    				
		} catch (CGHException e) {
			objLogger.error("Delete failed for Common Aberration: " + id, e);
			try {
				HibernateUtil.rollbackTransaction();
			} catch (CGHException e1) {
				objLogger.error("Rollback failed for Common Aberration: " + id , e1);
			}				
		}
	}

	/**
	 * columnName and auxParams play no part; a missing row gives null instead of an exception.
	 */
	public Object getValue(String id, String columnName, Object auxParams) throws CGHException {
		DnaCommonAberrationHome home = new DnaCommonAberrationHome();
		DnaCommonAberration commAbr = home.findByIdInCurrentSession(id);
		if(commAbr != null){ 
			return CGHUtil.deserialize(commAbr.getData()); 
		}
		return null;
	}

	/**
	 * Always returns null, whatever the arguments.
	 */
	public Object getValue(String id, String columnName, Object auxParams, int row, int length) throws CGHException {
		return null;
	}

	//id, columnName, data, auxParam
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) throws CGHException {
		DnaCommonAberrationHome home = new DnaCommonAberrationHome();
		String inTx = null;
		// A non-HashMap auxParams is ignored, so this call then runs in its own transaction.
		if(auxParams != null && auxParams instanceof HashMap) {
			HashMap map = (HashMap) auxParams;
			inTx = (String) map.get("IN_TRANSACTION");
		}
		try {
			if(inTx == null) {
				HibernateUtil.beginTransaction();
			}

			DnaCommonAberration commAbr = home.findByIdInCurrentSession(id);
			
			// The person id is set only when the row is created, so an update leaves the original
			// owner in place.
			if(commAbr == null) { 
				commAbr = new DnaCommonAberration();
				commAbr.setCommonAbrId(id);
				commAbr.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
			}
			commAbr.setData(CGHUtil.serialize(data));
			
			home.saveInCurrentSession(commAbr);
			if(inTx == null) {
				HibernateUtil.commitTransaction();    				
			}
		} catch (CGHException e) {
			objLogger.error("SetValue failed for Common Aberration :" + id, e);
			if(inTx == null) {
				HibernateUtil.rollbackTransaction();
			}
			throw e;
		}
	}
}
