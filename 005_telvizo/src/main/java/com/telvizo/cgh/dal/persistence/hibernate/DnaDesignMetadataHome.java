package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Hibernate access for DnaDesignMetadata, always through the caller's current session.
 */
public class DnaDesignMetadataHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaDesignMetadataHome.class.getName());

    /**
     * Returns the DnaDesignMetadata with the given id, or null when there is none.
     */
    public DnaDesignMetadata findByIdInCurrentSession(DnaDesignMetadataId id) throws CGHException {
        objLogger.debug("getting DnaDesignMetadata instance with id: " + id);
        // The session is only fetched here and never closed, so its lifetime and transaction
        // belong to the caller.
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Session.get returns null when no row has this id, which this method passes on
            // unchanged.
            DnaDesignMetadata instance = (DnaDesignMetadata) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMetadata", id);

            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }

            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            // Runtime failures are logged and then rethrown unchanged, so callers see the
            // Hibernate exception and not a CGHException.
            throw re;
        }
    }
}
