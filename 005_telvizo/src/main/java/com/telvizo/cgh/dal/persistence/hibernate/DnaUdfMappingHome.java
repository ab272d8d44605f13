/*
 * Deletes, loads and lists DnaUdfMapping rows through the session that HibernateUtil returns for
 * the current context. Delete and find log and rethrow runtime failures and pass CGHException to
 * the caller. findAllMappings filters by personId and treats the two kinds of failure differently.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class DnaUdfMapping.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaUdfMapping
 */
public class DnaUdfMappingHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaUdfMappingHome.class
			.getName());

	/**
	 * The delete is applied when the current session's unit of work is flushed or committed.
	 */
	public void deleteFromCurrentSession(DnaUdfMapping persistentInstance) throws CGHException{

		objLogger.debug("deleting DnaUdfMapping instance");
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
	 * Returns null when no mapping has this id.
	 */
	public DnaUdfMapping findByIdInCurrentSession(String id) throws CGHException{

		objLogger.debug("getting DnaUdfMapping instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaUdfMapping instance = (DnaUdfMapping) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaUdfMapping", id);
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
	 * Returns null, not an empty list, when there is no session or session lookup throws
	 * CGHException.
	 */
	public List findAllMappings(String personId){
		
		objLogger.debug("finding all DnaUdfMapping instances of current user");
		
		List list = null;
		Session s = null;
		try{
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
			    Criteria criteria = s.createCriteria(DnaUdfMapping.class);
			    // Only mappings whose personId equals the argument are returned; Restrictions.eq
			    // with a null personId does not match rows whose personId is null.
			    criteria.add(Restrictions.eq("personId",personId));
			    list = criteria.list();
			}
			
		}catch(RuntimeException re) {
			objLogger.error("getDnaUdfMapping failed", re);
			throw re;
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return list;      	
    			
		
	}

}
