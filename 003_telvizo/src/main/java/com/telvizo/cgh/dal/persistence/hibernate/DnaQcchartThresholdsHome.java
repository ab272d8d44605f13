package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Home object for domain model class DnaQcchartThresholds: reads and deletes through the current Hibernate
 * session; saving is saveInCurrentSession of BaseMasterHome.
 */
public class DnaQcchartThresholdsHome extends BaseMasterHome {

    private static final Logger objLogger = Logger.getLogger(DnaQcchartThresholdsHome.class.getName());

    /**
     * The row with the given id, or null when there is none.
     */
    public DnaQcchartThresholds findById(DnaQcchartThresholdsId id) throws CGHException {
        // The composite id is printed through its toString.
        objLogger.debug("getting DnaQcchartThresholds instance with id: " + id);
        try {
            // The current session is used, so the lookup runs in the caller's transaction.
            Session s = HibernateUtil.getCurrentSession();
            // The lookup matches on the composite key's equality. The entity name must match the
            // mapping, and an unknown key gives null.
            return (DnaQcchartThresholds) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholds", id);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The original RuntimeException is rethrown after logging; callers never get a
            // CGHException from here.
            throw re;
        }
    }

    /**
     * Deletes the row in the current session.
     */
    public void delete(DnaQcchartThresholds persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaQcchartThresholds instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            // The row is removed when the session is flushed or the transaction commits.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Every row of the table; empty when there is none.
     */
    public List getAllData() throws CGHException {
        try {
            Session s = HibernateUtil.getCurrentSession();
            // All rows come back as DnaQcchartThresholds instances, with no order set.
            return s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholds").list();
        } catch (RuntimeException re) {
            objLogger.error("find all failed", re);
            throw re;
        }
    }
}
