/*
 * Shared persistence helpers that run on the thread's current Hibernate session from
 * HibernateUtil. One saves or updates an object; the others build Criteria queries from equality
 * or IN restrictions. A failed save rolls back the transaction and is rethrown as CGHException
 * code 1000, while a failed query is logged and rethrown unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Base home object with common persistence helpers.
 * 
 */
public class BaseMasterHome {

	private static final Log log = LogFactory.getLog(BaseMasterHome.class);

	public void saveInCurrentSession(Object transientInstance) throws CGHException {
		log.debug("persisting instance in current session");
		Session s = null;
		try {

			s= HibernateUtil.getCurrentSession();
			s.saveOrUpdate(transientInstance);
			log.debug("saveOrUpdate successful");
		} catch (RuntimeException re) {
			log.error("saveOrUpdate failed", re);
			log.info("Thread = " +Thread.currentThread().getName() +"for session = " + (s == null ? "null" :s.hashCode()));
			// Rolls back before wrapping the error, so callers get the CGHException only after the
			// transaction has been undone.
			HibernateUtil.rollbackTransaction();
			log.error("Transaction Rollbacked");
			throw new CGHException(1000,re);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public List getObjectsForProperty(Class classObject, String[] property, Object[] values) throws CGHException {
		List list = null;
		Session s = null;

		try {
			s = HibernateUtil.getCurrentSession();
			// With no current session the method returns null rather than an empty list.
			if (s != null) {
				Criteria criteria = s.createCriteria(classObject);
				// Pairs property[i] with values[i], so values must be at least as long as
				// property. For example, two names and two values give two ANDed equality
				// restrictions, and empty arrays add none and match every row of the class.
				for (int i = 0; i < property.length; i++) {
					criteria.add(Restrictions.eq(property[i], values[i]));
				}
				list = criteria.list();
			}
		} catch (RuntimeException re) {
			log.error("getObjectsForProperty() failed for property =  "
					+ Arrays.asList(property));
			log.error("getObjectsForProperty() failed for value =  "
					+ Arrays.asList(values));
			log.error("Exception = ", re);
			throw re;

		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getObjectsForProperty(Class classObject, String property, List values) throws CGHException {
		List list = new ArrayList();
		Session s = null;

		// A null or empty list returns an empty ArrayList without opening a query, unlike the
		// array overload, which can return null.
		if(values!=null && values.size() > 0){
			try {

				s = HibernateUtil.getCurrentSession();
				if(s!=null){
					Criteria criteria = s.createCriteria(classObject);
					criteria.add(Restrictions.in(property, values));
					list = criteria.list();
				}
			} catch (RuntimeException re) {
				log.error("getObjectsForProperty failed", re);
				throw re;
			}
		}
		return list;
	}


}
