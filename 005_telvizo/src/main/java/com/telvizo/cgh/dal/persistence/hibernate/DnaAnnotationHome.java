/*
 * Deletes, fetches by id and lists all DnaAnnotation objects through the session from
 * HibernateUtil.getCurrentSession. Nothing here opens a transaction or closes the session, and
 * each RuntimeException is logged and rethrown unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;

/**
 * DnaAnnotationHome Home object for domain model class DnaAnnotation.
 * @see DnaAnnotation
 */
public class DnaAnnotationHome extends BaseMasterHome {

	private static Logger objLogger = Logger.getLogger(DnaAnnotationHome.class.getName());

	/**
	 * delete
	 * @param persistentInstance DnaAnnotation
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaAnnotation persistentInstance)throws CGHException  {
		objLogger.debug("deleting DnaAnnotation instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id String
	 * @return DnaAnnotation
	 * @throws CGHException
	 */
	public DnaAnnotation findByIdInCurrentSession(String id)throws CGHException {
		objLogger.debug("getting DnaAnnotation instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Session.get yields null when no row has this id, and that null is returned as is.
			DnaAnnotation instance = (DnaAnnotation) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaAnnotation",id);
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
	 * Loads all DnaAnnotation instances
	 * @return list holding one Object[] whose single element is the list of DnaAnnotation instances
	 * @throws CGHException
	 */
	public List<Object[]> getAllObjects() throws CGHException {
		objLogger.debug("getting All DnaAnnotation :");
		Session s = null;
		// Stays empty if the query result is null.
		final List<Object[]> resultList = new ArrayList<Object[]>();
		try {
			s = HibernateUtil.getCurrentSession();
			// HQL without a where clause, so every annotation row is loaded into one list.
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaAnnotation");
			final List<DnaAnnotation> annotationList = q.list();

			if (annotationList==null) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
				// Wraps the whole list as the only element of a one-slot array, so callers unwrap
				// twice: with three annotations, resultList has size 1 and resultList.get(0)[0] is
				// the list of three. An empty but non-null result still takes this branch and
				// yields one wrapper around an empty list.
				final Object[] array = new Object[1];
				array[0] = annotationList;
				resultList.add(array);
			}
			return resultList;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
}
