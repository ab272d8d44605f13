/*
 * Deletes, fetches by id and lists all DnaAttributeMaster objects through the session from
 * HibernateUtil.getCurrentSession, logging and rethrowing any RuntimeException unchanged. The full
 * listing also adjusts the display name of one fixed attribute before returning.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * DnaAttributeMasterHome Database Access Layer POJO for DnaAttributeMaster Table
 * @see DnaAttributeMaster
 */
public class DnaAttributeMasterHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaAttributeMasterHome.class.getName());

	/**
	 * delete
	 * @param persistentInstance DnaAttributeMaster
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaAttributeMaster persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaAttributeMaster instance");
		try {
			final Session s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id String
	 * @return DnaAttributeMaster
	 * @throws CGHException
	 */
	public DnaAttributeMaster findByIdInCurrentSession(String id)throws CGHException {
		objLogger.debug("getting DnaAttributeMaster instance with id: " + id);
		try {
			final Session s = HibernateUtil.getCurrentSession();
			// Session.get yields null when no row has this id, and the null is returned as is.
			DnaAttributeMaster instance = (DnaAttributeMaster) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMaster",id);
			if (instance==null) {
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
	 * Loads all DnaAttributeMaster rows; the attribute named QCMetricStatus is renamed to ManualQCFlag
	 * @return List of DnaAttributeMaster instances
	 * @throws CGHException
	 */
	public List getAllData() throws CGHException {
		try {
			final Session s = HibernateUtil.getCurrentSession();
			// A Criteria with no restrictions, so every DnaAttributeMaster row is loaded.
			final List results = s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaAttributeMaster").list();
			
			for(int i=0;i<results.size(); i++){
				DnaAttributeMaster attribute = (DnaAttributeMaster)results.get(i);
				final String attribId = attribute.getAttribId();
				// Scans for the first row with this fixed attribute id. The loop breaks there
				// whether or not the name matches, so at most one object is renamed.
				if(attribId.equals("String12398046417470")){
					if(attribute.getName().equals("QCMetricStatus")){
						// Changes the loaded instance in the returned list, which belongs to the
						// current session, so callers see ManualQCFlag. Any other name on that row
						// is left as it is.
						attribute.setName("ManualQCFlag");
					}
					break;
				}
			}
			
			
			return results;
		} catch (RuntimeException re) {
			objLogger.error("find by example failed", re);
			throw re;
		}
	}
}
