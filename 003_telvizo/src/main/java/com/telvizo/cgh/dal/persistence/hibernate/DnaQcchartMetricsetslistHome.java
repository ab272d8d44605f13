package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Home object for domain model class DnaQcchartMetricsetslist: reads and deletes through the current Hibernate
 * session; saving is saveInCurrentSession of BaseMasterHome.
 */
public class DnaQcchartMetricsetslistHome extends BaseMasterHome {

    private static final Logger objLogger = Logger.getLogger(DnaQcchartMetricsetslistHome.class.getName());

    /**
     * The row with the given id, or null when there is none.
     */
    public DnaQcchartMetricsetslist findById(Integer id) throws CGHException {
        objLogger.debug("getting DnaQcchartMetricsetslist instance with id: " + id);
        try {
            // The lookup uses the current session, so the caller's transaction decides when the
            // row is loaded.
            Session s = HibernateUtil.getCurrentSession();
            // The entity name must match the mapping exactly, or the call fails at run time. An
            // unknown id gives null.
            return (DnaQcchartMetricsetslist) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslist", id);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The original RuntimeException is rethrown after logging; it is not wrapped in
            // CGHException.
            throw re;
        }
    }

    /**
     * Deletes the row in the current session.
     */
    public void delete(DnaQcchartMetricsetslist persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaQcchartMetricsetslist instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            // The delete is only carried out when the session is flushed or committed.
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
            // With no restriction this returns every row, unordered, as DnaQcchartMetricsetslist
            // instances.
            return s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslist").list();
        } catch (RuntimeException re) {
            objLogger.error("find all failed", re);
            throw re;
        }
    }
}
