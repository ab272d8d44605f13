/*
 * Deletes and loads DnaTrackAttributes rows through the session that HibernateUtil returns for the
 * current context, rather than opening a session of its own. Both methods log a runtime failure
 * and then rethrow it, while any CGHException from obtaining the session goes straight to the
 * caller.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaTrackAttributes.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaTrackAttributes
 */
public class DnaTrackAttributesHome extends BaseMasterHome {

	/**
	 * One logger is shared by every instance of this home class.
	 */
	private static final Logger objLogger = Logger.getLogger(DnaTrackAttributesHome.class
			.getName());

	/**
	 * The deletion only takes effect when the surrounding unit of work on the current session is
	 * flushed or committed.
	 */
	public void deleteFromCurrentSession(DnaTrackAttributes persistentInstance) throws CGHException{

		objLogger.debug("deleting DnaTrackAttributes instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	

	/**
	 * The id must carry both key parts, because lookup goes through DnaTrackAttributeId.equals and
	 * hashCode.
	 */
	public DnaTrackAttributes findByIdInCurrentSession(DnaTrackAttributeId id) throws CGHException{

		objLogger.debug("getting DnaTrackAttributes instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Session.get returns null when no row exists instead of throwing, so callers must
			// check the result.
			DnaTrackAttributes instance = (DnaTrackAttributes) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaTrackAttributes", id);
			if (instance == null) {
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
