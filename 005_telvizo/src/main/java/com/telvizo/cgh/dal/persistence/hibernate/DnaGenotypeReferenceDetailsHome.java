/*
 * Reads genotype reference detail rows through HibernateUtil.getCurrentSession, so it runs inside
 * the caller's open session. One method loads a row by its composite key; the other filters rows
 * of any mapped class by property values.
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
 * Genotype reference details mapping in Hibernate
 */
public class DnaGenotypeReferenceDetailsHome extends BaseMasterHome{
	private static final Log log = LogFactory.getLog(DnaGenotypeReferenceDetailsHome.class);
    
	/**
	 * Returns null when no row has the key; runtime errors are logged and rethrown unchanged.
	 */
	public DnaGenotypeReferenceDetails findByIdInCurrentSession(DnaGenotypeReferenceDetailsId id) throws CGHException {
		log.debug("getting DnaGenotypeReferenceDetails instance with id for current session: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaGenotypeReferenceDetails instance = (DnaGenotypeReferenceDetails) s.get( "com.telvizo.cgh.dal.persistence.hibernate.DnaGenotypeReferenceDetails", id );
			if ( instance == null ) {
				log.debug("get successful, no instance found");
			}
			else {
				log.debug("get successful, instance found");
			}
			return instance;
		} 
		catch ( RuntimeException re ) {
			log.error("get failed", re);
			throw re;
		} 
	}
	
	/**
	 * Calls on the same home instance run one at a time. Returns null, not an empty list, when
	 * there is no current session or the query throws a runtime exception.
	 */
	public synchronized List getObjectsForPropertyInCurrentSession(Class classObject, String[] property, String[] values) throws CGHException {
	    List list = null;
	    Session s = null;
	    try {
	     s = HibernateUtil.getCurrentSession();
	        if (s != null) {
	            Criteria criteria = s.createCriteria(classObject);
	            // Pairs property and values by index and ANDs the equality conditions, so values
	            // must be at least as long as property.
	            for (int i = 0; i < property.length; i++)
	                criteria.add(Expression.eq(property[i], values[i]));
	            list = criteria.list();
	        }
		} catch ( RuntimeException re ) {
			log.error("getObjectsForProperty failed", re);
		}
	    
	    return list;
	}

}
