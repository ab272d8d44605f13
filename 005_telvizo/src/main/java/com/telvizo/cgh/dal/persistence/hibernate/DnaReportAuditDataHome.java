package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Data access for DnaReportAuditData in the caller's current Hibernate session.
 */
public class DnaReportAuditDataHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DnaReportAuditDataHome.class.getName());

    /**
     * This method is used to delete an instance from the hibernate session.
     *
     * @param persistentInstance this contains the object value of the class that implements
     *                           the java.io.Serializable interface.
     * @throws CGHException in case of database framework error. (Hibernate
     *                      exception is thrown).
     */
    public void deleteFromCurrentSession(DnaReportAuditData persistentInstance) throws CGHException {
        // Runs inside the caller's transaction; the row is deleted only when that transaction
        // flushes.
        objLogger.debug("deleting DnaReportAuditDataHome instance");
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
     * This method is used to get a transient instance for the specified primary
     * key if one exists or returns null.
     *
     * @param id this contains the object value of the class that implements the java.io.Serializable interface.
     * @return DnaReportAuditData It returns the transient instance for
     *         the specified primary key if one exists, else null.
     * @throws CGHException in case of database framework error.
     */
    public DnaReportAuditData findByIdInCurrentSession(DnaReportAuditDataId id) throws CGHException {
        objLogger.debug("getting DnaReportAuditDataHome instance with id: " + id);
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            // The key is the composite DnaReportAuditDataId, so both auditInfoId and reportId must
            // be set for a match.
            DnaReportAuditData instance = (DnaReportAuditData) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaReportAuditData", id);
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
