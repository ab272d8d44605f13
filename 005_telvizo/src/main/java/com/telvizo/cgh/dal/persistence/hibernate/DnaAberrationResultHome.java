/*
 * Deletes and looks up DnaAberrationResult objects through the session returned by
 * HibernateUtil.getCurrentSession. No method here begins, commits or closes anything, so deletes
 * reach the database only when the surrounding unit of work flushes. Each method logs a
 * RuntimeException and rethrows it unchanged; CGHException is declared but not raised by these
 * bodies.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

public class DnaAberrationResultHome extends BaseMasterHome
{
	private static final Logger objLogger = Logger.getLogger(DnaAberrationResultHome.class.getName());

	/**
	 * deletes the dnaAberrationResult row 
	 * @param persistentInstance
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaAberrationResult persistentInstance)throws CGHException 
	{
		objLogger.debug("deleting DnaAberrationResult instance");
		Session s=null;		
		try {
		     s = HibernateUtil.getCurrentSession();
			 s.delete(persistentInstance);
		   
	    } 
		catch (RuntimeException re) {
	    	objLogger.error("delete failed", re);
			throw re;
	    }
	}
	
	public void batchDelete(Object[] abrSet)throws CGHException {
		// A null or empty array returns at once without touching the session.
		if ((abrSet != null) && (abrSet.length>0)){
			Session s = null;
			try {
				s = HibernateUtil.getCurrentSession();
				for (int i = 0; i < abrSet.length; i++) {
					// Every element must be a DnaAberrationResult. A wrong type throws
					// ClassCastException, which is logged and rethrown after the earlier elements
					// have already been passed to delete.
					s.delete((DnaAberrationResult)abrSet[i]);
				}
				objLogger.debug("batchDelete successful");
			} catch (RuntimeException re) {
				objLogger.error("batchDelete failed", re);
				throw re;
			}

		}
	}
	
	
	/**
	 * Gets the DnaAberrationResult for the specified id 
	 * @param id String
	 * @return DnaAberrationResult
	 * @throws CGHException
	 */
	public DnaAberrationResult findByIdInCurrentSession(String id)throws CGHException {
		objLogger.debug("getting DnaAberrationResult instance with id: " + id);
		Session s = null;
		  try {
			  s = HibernateUtil.getCurrentSession();
			  DnaAberrationResult instance = 
		            (DnaAberrationResult) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaAberrationResult", id);
		        if (instance==null) {
		        	objLogger.debug("get successful, no instance found");
		        } else {
		        	objLogger.debug("get successful, instance found");
		        }
		       return instance;
		      
	        } 
	        catch (RuntimeException re) {
	    	  objLogger.error("get failed", re);
			  throw re;
	        }
	}
	
	
	
	
}
