/*
 * Deletes and fetches DnaAttributeDetails objects, keyed by the composite DnaAttributeDetailsId,
 * through the session from HibernateUtil.getCurrentSession. Each RuntimeException is logged and
 * rethrown unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * DnaAttributeDetailsHome Home object for domain model class DnaAttributeDetails.
 * 
 */
public class DnaAttributeDetailsHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaAttributeDetailsHome.class.getName());

	/**
	 * delete
	 * @param persistentInstance DnaAttributeDetails
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaAttributeDetails persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaAttributeDetails instance");
		try {
			final Session s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			// Logged once delete returns; the row itself is removed when the session flushes, not
			// necessarily at this point.
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id DnaAttributeDetailsId
	 * @return DnaAttributeDetails
	 * @throws CGHException
	 */
	public DnaAttributeDetails findByIdInCurrentSession(DnaAttributeDetailsId id)throws CGHException {
		// The id class has no toString of its own, so this message shows the class name and the
		// hex form of its overridden hashCode rather than the two fields.
		objLogger.debug("getting DnaAttributeDetails instance with id: " + id);
		try {
			final Session s = HibernateUtil.getCurrentSession();
			// Returns null when no row matches both attribId and columnName.
			DnaAttributeDetails instance = (DnaAttributeDetails) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeDetails",id);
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
