package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

public class DnaMicroarrayDetailsHome extends BaseMasterHome {

	private static final Log log = LogFactory
			.getLog(DnaMicroarrayDetailsHome.class);


	/**
	 * Looks up by composite id in the current session. Returns null when nothing is found, and
	 * logs and rethrows runtime failures.
	 */
	public DnaMicroarrayDetails findByIdInCurrentSession(DnaMicroarrayDetailsId id)
            throws CGHException {
        log.debug("getting DnaDesignDetails instance with id for current session: " + id);
        Session s =null;
        try {
            s = HibernateUtil.getCurrentSession();
            DnaMicroarrayDetails instance = (DnaMicroarrayDetails) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayDetails",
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
	 * This method returns a List of MasterEntities 
	 * based on the field values passed.
	 * 
	 * @param classObject
	 * 			The Name of the MasterEntity class
	 * @param property
	 * 			The Metadata property name. 
	 * 			The corresponding property value is passed in values
	 * @param values
	 * 			Metadata property value
	 * @return
	 * 		List of MasterEntities.
	 * @throws CGHException
	 */	
	public synchronized List getObjectsForPropertyInCurrentSession(final Class	classObject,
			final String[] property, final String[] values) throws CGHException{
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Null is returned when there is no current session.
			if(s!=null) {
				Criteria criteria = s.createCriteria(classObject);
				// values must be at least as long as property, and the pairs are combined with
				// AND. Empty arrays produce a query for every row of the class.
				for(int i=0;i<property.length;i++)
					criteria.add(Expression.eq(property[i], values[i]));
				list = criteria.list();
		    }	
		}
		catch (RuntimeException re) {
			// The runtime failure is logged but not rethrown, so callers get null just as they do
			// when there is no session.
			log.error("getObjectsForProperty failed", re);
		} 
		return list;
	}

}
