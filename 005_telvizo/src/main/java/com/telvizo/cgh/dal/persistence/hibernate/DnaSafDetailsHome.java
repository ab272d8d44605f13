/*
 * Deletes and looks up DnaSafDetails rows by their composite DnaSafDetailsId through the current
 * Hibernate session from HibernateUtil. Runtime exceptions are logged and rethrown, and the
 * session is neither opened nor closed here.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/** Used for Hibernate operations.
 * 
 * 
 */

public class DnaSafDetailsHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DnaSafDetailsHome.class.getName());

    /** @param persistentInstance
     *            DnaSafDetails object to be deleted. */
    public void deleteFromCurrentSession(final DnaSafDetails persistentInstance) throws CGHException {
        // Deletion is only scheduled in the session; it reaches the database when the caller's
        // session flushes.
        objLogger.debug("deleting DnaSafDetails instance");

        try {
            Session s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    /** @param id
     *            to seach the row from DnaSafDetails table.
     * 
     * @return DnaSafDetails object if the search is successfull else null. */
    public DnaSafDetails findByIdInCurrentSession(final DnaSafDetailsId id) throws CGHException {
        objLogger.debug("getting DnaSafDetails instance with id: " + id);

        try {
            Session s = HibernateUtil.getCurrentSession();
            // The composite key is matched on its sid and columnName; a missing row yields null,
            // not an exception.
            DnaSafDetails instance = (DnaSafDetails) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaSafDetails", id);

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
