package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Data access for DnaReport in the caller's current Hibernate session.
 */
public class DnaReportHome extends BaseMasterHome {
	private static final Logger objLogger = Logger.getLogger(DnaReportHome.class
			.getName());

	/**
	 * This method is used to delete an instance from the hibernate session.
	 * 
	 * @param persistentInstance
	 *            this contains the object value of the class that implements
	 *            the java.io.Serializable interface.
	 * @throws CGHException
	 *             in case of database framework error. (Hibernate exception is
	 *             thrown).
	 */
	public void deleteFromCurrentSession(DnaReport persistentInstance)
			throws CGHException {
		objLogger.debug("deleting DnaReportHome instance");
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
	 * This method is used to get a transient instance for the specified primary
	 * key if one exists or returns null.
	 * 
	 * @param id
	 *            this contains the object value of the class that implements
	 *            the java.io.Serializable interface.
	 * @return DnaReport It returns the transient instance for the specified
	 *         primary key if one exists, else null.
	 * @throws CGHException
	 *             in case of database framework error.
	 */
	public DnaReport findByIdInCurrentSession(String id) throws CGHException {
		objLogger.debug("getting DnaReportHome instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaReport instance = (DnaReport) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaReport", id);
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
	 * Returns the type values of the current user's reports, one entry per report, with duplicates
	 * kept; returns null when there is no session.
	 */
	public List getAllReportsType() throws CGHException {
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
				Criteria criteria = s.createCriteria(DnaReport.class);
				// Restricts the query to reports owned by the person id of the current user.
				criteria.add(Restrictions.eq("personId",CGHDBUtil.getPersonIdForCurrentUser()));

				ProjectionList projList = Projections.projectionList();
				projList.add(Projections.property("type"), "reportType");
				criteria.setProjection(projList);
				list = criteria.list();
			}

			return list;
		} catch (RuntimeException re) {
			objLogger.error("getObjectsForProperty failed", re);
			throw re;
		}
	}

	/**
	 * Collects the report ids of DnaReports matching the property and value pairs; returns an
	 * empty set on error or when nothing matches, never null.
	 */
	public Set getSetOfPrimeryKeysForDomain(String[] properties,
			Object[] values) {
		Set set = new HashSet();

		try {
			// Get list of objects which matches properties and values.
			List list = getObjectsForProperty(DnaReport.class, properties,
					values);

			if (null != list && list.size() > 0) {
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					DnaReport dnaReport = (DnaReport) iterator.next();
					set.add(dnaReport.getReportId());
				}
			}

		} catch (CGHException e) {
			objLogger.error("getSetOfPrimeryKeysForDomain() failed ", e);
		}
		return set;
	}
}
