/*
 * Deletes and loads DnaStats rows through the current Hibernate session from HibernateUtil,
 * logging each step and rethrowing any runtime failure unchanged after logging it.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/** Used for Hibernate operations.
 * 
 * 
 */

public class DnaStatsHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DnaStatsHome.class.getName());

    /** @param persistentInstance
     *            DnaStat object to be deleted. */
    public void deleteFromCurrentSession(final DnaStats persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaStat instance");

        try {
            Session s = HibernateUtil.getCurrentSession();
            // Hibernate only schedules the delete in the session; it reaches the database when the
            // caller flushes or commits.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    /** @param id
     *            to seach the row from DnaStats table.
     * 
     * @return DnaStats object if the search is successfull else null. */
    public DnaStats findById(final DnaStatsId id) throws CGHException {
        // The id is a DnaStatsId object, so this log line shows whatever its toString produces.
        objLogger.debug("getting DnaStats instance with id: " + id);

        try {
            Session s = HibernateUtil.getCurrentSession();
            // A missing row gives null rather than an exception, so callers must check for it.
            DnaStats instance = (DnaStats) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaStats", id);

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
