package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Hibernate access for DnaDesignSource, always through the caller's current session.
 */
public class DnaDesignSourceHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaDesignSourceHome.class.getName());

    /**
     * Returns the DnaDesignSource with the given id, or null when there is none.
     */
    public DnaDesignSource findByIdInCurrentSession(DnaDesignSourceId id) throws CGHException {
        objLogger.debug("getting DnaDesignSource instance with id: " + id);
        // The current session is used and left open, so the caller owns its transaction and its
        // closing.
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            DnaDesignSource instance = (DnaDesignSource) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaDesignSource", id);

            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }

            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // The exception is logged and rethrown as it is; nothing is wrapped in CGHException.
            throw re;
        }
    }
}
