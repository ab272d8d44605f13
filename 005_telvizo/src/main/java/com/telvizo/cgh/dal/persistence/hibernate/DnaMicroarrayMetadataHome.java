/*
 * Loads and deletes DnaMicroarrayMetadata rows through the Hibernate session bound to the current
 * context. Both methods log any RuntimeException and rethrow it, so callers see Hibernate failures
 * directly.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class DnaMicroarrayMetadataHome extends BaseMasterHome {

	private static final Logger objLogger = Logger
			.getLogger(DnaMicroarrayMetadataHome.class.getName());

	private static final Log log = LogFactory.getLog(DnaMicroarrayMetadataHome.class);
	
	
	/**
	 * Looks up by the full composite key and returns null when no row matches.
	 */
	public DnaMicroarrayMetadata findByIdInCurrentSession(DnaMicroarrayMetadataId id)
            throws CGHException {
        log.debug("getting DnaMicroarrayMetadata instance with id for current session: " + id);
        Session s = null;
        try {
        	s = HibernateUtil.getCurrentSession();
        	DnaMicroarrayMetadata instance = (DnaMicroarrayMetadata) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMetadata",
                    id);
            if (instance == null) {
                log.debug("get successful, no instance found");
            } else {
                log.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
	
	/**
	 * Delete of DnaMicroarrayMetadata.
	 * @param metadata
	 * @throws CGHException
	 */
	public void deleteInCurrentSession(DnaMicroarrayMetadata metadata) throws CGHException {
		// Removal takes effect when the current session flushes or its transaction commits; this
		// method does neither.
		log.debug("deleting DnaMicroarrayMetadata instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(metadata);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
		
	}
}
