package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Home object for domain model class DnaQcchartQccharts: reads and deletes through the current Hibernate
 * session; saving is saveInCurrentSession of BaseMasterHome.
 */
public class DnaQcchartQcchartsHome extends BaseMasterHome {

    private static final Logger objLogger = Logger.getLogger(DnaQcchartQcchartsHome.class.getName());

    /**
     * The row with the given id, or null when there is none.
     */
    public DnaQcchartQccharts findById(Integer id) throws CGHException {
        objLogger.debug("getting DnaQcchartQccharts instance with id: " + id);
        try {
            // The current session is used, so the load runs within the caller's transaction.
            Session s = HibernateUtil.getCurrentSession();
            // The entity name string must equal the mapped name. Session.get gives null when no
            // row has this id.
            return (DnaQcchartQccharts) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQccharts", id);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The caller sees the same RuntimeException after it is logged, never a CGHException.
            throw re;
        }
    }

    /**
     * Deletes the row in the current session.
     */
    public void delete(DnaQcchartQccharts persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaQcchartQccharts instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            // The row goes only when the session flushes or the transaction commits.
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
            // An unrestricted criteria returns all rows as DnaQcchartQccharts instances, in no
            // guaranteed order.
            return s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQccharts").list();
        } catch (RuntimeException re) {
            objLogger.error("find all failed", re);
            throw re;
        }
    }
}
