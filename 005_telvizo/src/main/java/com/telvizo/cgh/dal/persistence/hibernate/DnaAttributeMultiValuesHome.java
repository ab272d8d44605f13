/*
 * Deletes and fetches DnaAttributeMultiValues objects, keyed by DnaAttributeMultiValuesId, through
 * the session from HibernateUtil.getCurrentSession. Neither method starts or ends a transaction. A
 * RuntimeException is logged at error level and rethrown unchanged, so the declared CGHException
 * is not raised here.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * DnaAttributeMultiValuesHome Home object for domain model class DnaAttributeMultiValues.
 * 
 */
public class DnaAttributeMultiValuesHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaAttributeMultiValuesHome.class.getName());

	/**
	 * delete
	 * @param persistentInstance DnaAttributeMultiValues
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaAttributeMultiValues persistentInstance)throws CGHException 
	{
		objLogger.debug("deleting DnaAttributeMultiValues instance");
		try {
			final Session s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			// Written after delete returns; the database delete itself happens when the session
			// flushes.
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}
	/**
	 * findById
	 * @param id DnaAttributeMultiValuesId
	 * @return DnaAttributeMultiValues
	 * @throws CGHException
	 */
	public DnaAttributeMultiValues findByIdInCurrentSession(DnaAttributeMultiValuesId id)throws CGHException {
		objLogger.debug("getting DnaAttributeMultiValues instance with id: " + id);
		try {
			final Session s = HibernateUtil.getCurrentSession();
			// Looks up by entity name and composite id. Session.get returns null when nothing
			// matches, and that null goes back to the caller.
			DnaAttributeMultiValues instance = (DnaAttributeMultiValues) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMultiValues",id);
			if (instance==null) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
}
