package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaRecordChrBitset.
 *
 */
public class DnaRecordChrBitsetHome extends BaseMasterHome {

    /** The Constant logger. */
    private static final Logger objLogger = Logger.getLogger(DnaRecordChrBitsetHome.class.getName());

    /**
     * Find by id in current session.
     *
     * @param id the id
     * @return the dna record chr bitset
     * @throws CGHException the CGH exception
     */
    public DnaRecordChrBitset findByIdInCurrentSession(DnaRecordChrBitsetId id) throws CGHException {
        // The log line reads fields of id before the try block. A null id throws
        // NullPointerException here, uncaught by the handlers below.
        objLogger.debug("getting DnaRecordChrBitset instance with id: " + id.getRecordId() + " "
                + id.getColumnName());
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            DnaRecordChrBitset instance = (DnaRecordChrBitset) s
                    .get("com.telvizo.cgh.dal.persistence.hibernate.DnaRecordChrBitset", id);
            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        } catch (Throwable ee) {
            objLogger.error(new CGHException(1000, ee));
            return null;
        }
    }

    /**
     * Delete from current session.
     *
     * @param persistentInstance the persistent instance
     * @throws CGHException the CGH exception
     */
    public void deleteFromCurrentSession(DnaRecordChrBitset persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaRecordChrBitset instance");
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            // Only runtime failures are caught here and rethrown after logging. Unlike the find
            // method, other throwables are not swallowed.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

}
