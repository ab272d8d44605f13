/*
 * Reads GlobalSettingsHistory rows through the current Hibernate session: one method loads the
 * whole table ordered by id, the other loads a single row by its String id. Both log runtime
 * failures and rethrow them.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;

/**
* GlobalSettingsHistory Mapping in Hibernate
*/
public class DnaGlobalSettingsHistoryHome extends BaseMasterHome {

   /**
    * Log category.
    */
   private static final Logger objLogger = Logger.getLogger(DnaGlobalSettingsHistoryHome.class.getName());

   public List<GlobalSettingsHistory> getAllObjects() throws CGHException {
       objLogger.debug("getting All Global History :");
       Session s=null;
       try {
		s=HibernateUtil.getCurrentSession();
		// Sorts ascending by the id property with no filter, so every history row is loaded into
		// memory at once.
		Query q=s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory ORDER BY id");
		List<GlobalSettingsHistory> recordList= q.list();
		// Query.list returns an empty list rather than null, so an empty table still logs the
		// instance-found branch.
		if(recordList==null){ 
			objLogger.debug("get successful, no instance found"); 
		}
		else {
	         objLogger.debug("get successful, instance found");
		}
		return recordList;
	} catch (RuntimeException re) {
		objLogger.error("get failed", re);
		throw re;
	}

   }


   /**
	 * gets an object from the database
	 * @param id id field of the table 
	 * @return GlobalSettingsHistory entity object corresponding to an bean of the table(by id)
	 */
    public GlobalSettingsHistory findByIdInCurrentSession(String id) throws CGHException {
		objLogger.debug("getting DnaGlobalSettingsHistory instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			GlobalSettingsHistory instance = (GlobalSettingsHistory) s.get( "com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory", id );
			if ( instance == null ) {
				objLogger.debug("get successful, no instance found");
			}
			else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		} 
		catch ( RuntimeException re ) {
			objLogger.error("get failed", re);
			throw re;
		} catch (Throwable ee) {
			// Any other throwable, checked exceptions and Errors included, is wrapped in a
			// CGHException with code 1000 only for logging, and null is returned, the same as for
			// a missing row.
			objLogger.error(new CGHException(1000, ee));
			return null;
		}
	}	

}
