package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Home object for domain model class DnaQcchartQuerylist: reads and deletes through the current Hibernate
 * session; saving is saveInCurrentSession of BaseMasterHome.
 */
public class DnaQcchartQuerylistHome extends BaseMasterHome {

    private static final Logger objLogger = Logger.getLogger(DnaQcchartQuerylistHome.class.getName());

    /**
     * The row with the given id, or null when there is none.
     */
    public DnaQcchartQuerylist findById(Integer id) throws CGHException {
        objLogger.debug("getting DnaQcchartQuerylist instance with id: " + id);
        try {
            // The current session is used, so the row is loaded in the caller's transaction.
            Session s = HibernateUtil.getCurrentSession();
            // The entity name has to match the mapping or the call fails at run time. A missing id
            // yields null.
            return (DnaQcchartQuerylist) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylist", id);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The exception is logged and passed on as is, not converted to CGHException.
            throw re;
        }
    }

    /**
     * Deletes the row in the current session.
     */
    public void delete(DnaQcchartQuerylist persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaQcchartQuerylist instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            // Removal takes effect at the next flush or commit of the session, not at this call.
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
            // No restriction is set, so all rows come back as DnaQcchartQuerylist instances,
            // unordered.
            return s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartQuerylist").list();
        } catch (RuntimeException re) {
            objLogger.error("find all failed", re);
            throw re;
        }
    }
}
