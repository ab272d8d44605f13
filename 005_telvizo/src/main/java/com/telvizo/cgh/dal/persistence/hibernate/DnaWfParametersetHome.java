/*
 * Deletes and looks up DnaWfParameterset rows inside the Hibernate session bound to the current
 * context, so the caller owns the transaction and the flush. Both methods log a RuntimeException
 * and rethrow it unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaWfParameterset.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaWfParameterset
 */
public class DnaWfParametersetHome extends BaseMasterHome
{

	private static final Logger objLogger = Logger.getLogger(DnaWfParametersetHome.class.getName());

	public void deleteFromCurrentSession(DnaWfParameterset persistentInstance) throws CGHException 
	{
		objLogger.debug("deleting DnaWfParameterset instance");
		Session s = null;
		try {
			s=HibernateUtil.getCurrentSession();
			// This only schedules the delete in the session; Hibernate issues the SQL when that
			// session is flushed or its transaction commits.
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		} 
	}

	public DnaWfParameterset findByIdInCurrentSession(DnaWfParametersetId id) throws CGHException 
	{
		objLogger.debug("getting DnaWfParameterset instance with id: " + id);
		Session s = null;	    	
        try 
        {
        	s=HibernateUtil.getCurrentSession();
            // Looks up by entity name and composite key; get returns null rather than throwing
            // when no row matches, and that null goes back to the caller.
            DnaWfParameterset instance = (DnaWfParameterset) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaWfParameterset", id);
            if (instance==null)
            {
                objLogger.debug("get successful, no instance found");
            }
            else
            {
            	objLogger.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) {
			objLogger.error("get failed", re);
            throw re;
        }
	}

}
