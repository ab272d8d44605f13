/*
 * Looks up and deletes DnaParams entities through the Hibernate session returned by
 * HibernateUtil.getCurrentSession, so each call joins whatever unit of work that session belongs
 * to; nothing here opens, flushes or commits it. Both methods log at debug level, and on a runtime
 * failure they log the error and rethrow the same exception.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Home object for domain model class DnaParams.
 * 
 */
public class DnaParamsHome extends BaseMasterHome {

    /** The logger. */
    private static final Logger objLogger = Logger
            .getLogger(DnaParamsHome.class.getName());

    /**
     * Delete from current session.
     * 
     * @param persistentInstance
     *            the persistent instance
     */
    public void deleteFromCurrentSession(
            DnaParams persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaParams instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            // Delete only schedules removal in the session; the row disappears from the database
            // when that session is flushed.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Find by id.
     * 
     * @param id
     *            the id
     * @return the dna params
     */
    public DnaParams findById(DnaParamsId id) throws CGHException {
        objLogger.debug("getting DnaParams instance with id: " + id);
        try {
            Session s = HibernateUtil.getCurrentSession();
            // Looks up by entity name and composite key; Hibernate's get returns null when no row
            // matches, and that null is passed back to the caller.
            DnaParams instance = (DnaParams) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaParams", id);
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
