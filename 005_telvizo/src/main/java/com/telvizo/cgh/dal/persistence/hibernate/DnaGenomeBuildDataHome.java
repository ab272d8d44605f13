package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Hibernate access for DnaGenomeBuildData, always through the caller's current session.
 */
public class DnaGenomeBuildDataHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaGenomeBuildDataHome.class.getName());

    /**
     * Returns the DnaGenomeBuildData with the given id, or null when there is none.
     */
    public DnaGenomeBuildData findByIdInCurrentSession(DnaGenomeBuildDataId id) throws CGHException {
        objLogger.debug("getting DnaGenomeBuildData instance with id: " + id);
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            DnaGenomeBuildData instance = (DnaGenomeBuildData) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildData", id);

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

    /**
     * Returns the data rows of the given build; each row id names one chromosome of it.
     */
    @SuppressWarnings("unchecked")
    public List<DnaGenomeBuildData> getChrNamesForBuild(String buildNumber) throws CGHException {
        objLogger.debug("getting DnaGenomeBuildData of build: " + buildNumber);
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // The query binds a positional parameter, so the build number is passed as a value and
            // never pasted into the query text.
            Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaGenomeBuildData d where d.id.buildNumber = ?");
            q.setString(0, buildNumber);
            // Gives an empty list, not null, when the build has no rows.
            return q.list();
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The failure is logged and rethrown unchanged; the current session is not closed
            // here.
            throw re;
        }
    }
}
