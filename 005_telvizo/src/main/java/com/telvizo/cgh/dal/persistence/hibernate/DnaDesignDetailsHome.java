/*
 * Looks up DnaDesignDetails by composite key and runs equality queries, both in the session
 * HibernateUtil.getCurrentSession returns, without opening or closing it. The id lookup logs
 * runtime failures and rethrows them; the property query logs them and returns null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

/**
 * Home object for domain model class DnaDesignDetails.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaDesignDetails
 */
 
public class DnaDesignDetailsHome extends BaseMasterHome {

    private static final Log log = LogFactory
            .getLog(DnaDesignDetailsHome.class);

    /**
     * 
     * Find Dna DesignDetails by Id
     * @param id DnaDesignDetailsId object
     * 
     */
    public DnaDesignDetails findByIdInCurrentSession(DnaDesignDetailsId id) throws CGHException {
        log.debug("getting DnaDesignDetailsId instance with id  in current session: " + id);
        Session s = null;
        try {
        	s = HibernateUtil.getCurrentSession();
            // Hibernate matches the whole DnaDesignDetailsId key; when no row matches, the result
            // is null rather than an exception.
            DnaDesignDetails instance = (DnaDesignDetails) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaDesignDetails", id);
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
      * Each position adds property[i] = values[i] to one Criteria, and all conditions are ANDed;
      * values must be at least as long as property.
      */
     public List getObjectsForPropertyInCurrentSession(Class classObject,
			  String[] property, String[] values) throws CGHException 
		 		{
	 			List list = null;
	 			Session s = null;
			 		try 
			 		{
			 			s = HibernateUtil.getCurrentSession();
			 			// With no current session, no query runs and null is returned.
			 			if (s != null) 
			 				{
			 					Criteria criteria = s.createCriteria(classObject);
			 					for (int i = 0; i < property.length; i++) 
				 						{
				 							criteria.add(Expression.eq(property[i], values[i]));
				 						}
			 							list = criteria.list();				 
			 				}
			 		}
			 		catch (RuntimeException re) 
			 		{
			 			// Logged only, so any query failure leaves list null for the return below.
			 			log.error("getObjectsForProperty failed", re);
			 		}
			 		
			 		return list;
		 }

}
