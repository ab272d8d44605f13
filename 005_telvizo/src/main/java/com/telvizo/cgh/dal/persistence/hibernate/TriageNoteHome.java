package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.classic.Session;

/**
 * Home for TriageNote lookups within the shared thread session.
 */
public class TriageNoteHome extends  BaseMasterHome{

	private static final Log objLogger = LogFactory.getLog(TriageNoteHome.class);
	
	/**
	 * Get a particular instance of the TriageNote object from the database
	 * 
	 * @param id The id for the row to be fetched
	 * @return TriageNote object
	 * @throws CGHException 
	 */
	public TriageNote findByIdInCurrentSession(String id) throws CGHException {
		// Uses the thread's current session and leaves it open, so the caller's commit or rollback
		// ends it.
		objLogger.debug("getting TriageNote instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			TriageNote instance = (TriageNote) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.TriageNote", id);
			if (instance == null) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		} catch(Throwable ee) {
			objLogger.error(new CGHException(1000,ee));
			return null;
		}
	}

}
