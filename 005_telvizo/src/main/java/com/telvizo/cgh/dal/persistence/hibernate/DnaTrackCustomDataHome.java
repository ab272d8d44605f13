/*
 * Reads DnaTrackCustomData rows through the current Hibernate session using Criteria queries
 * filtered by the owning track's id. One query lists the distinct chromosomes of a track; the
 * other loads one chromosome's rows ordered by start and hands them to AbstractPersistenceType for
 * conversion. Both queries log a CGHException from session lookup and return null instead of
 * throwing.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

/**
 * Home object for domain model class DnaTrackCustomData.
 * 
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaTrackCustomData
 */
public class DnaTrackCustomDataHome extends BaseMasterHome {

	private static final Logger objLogger = Logger
			.getLogger(DnaTrackCustomDataHome.class.getName());

	/**
	 * get all chromosome for the given track
	 * 
	 * @param trackId
	 * @return
	 */
	public List getChrForTracks(String trackId) {
		// Stays null when there is no session or session lookup fails, so callers must handle null
		// as well as an empty list.
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
				Criteria criteria = s
						.createCriteria(DnaTrackCustomData.class);
				// The property path follows the dnaTrackMaster association to filter on the owning
				// track's id.
				criteria.add(Expression.eq("dnaTrackMaster.trackId", trackId));
				// A distinct projection on chromosome makes the list hold one value per chromosome
				// rather than entity objects.
				criteria.setProjection(Projections.distinct(Projections
						.property("chromosome")));
				list = criteria.list();
			}
		} catch (CGHException e) {
			objLogger.error("getObjectsForProperty failed", e);
		}
		return list;
	}

	/**
	 * Returns null when no session is available or session lookup fails; otherwise it returns
	 * whatever createRefSeqInfo builds, even for an empty list.
	 */
	public Object getRefSeqInfo(String trackId, String chromosome) {
		Object refSeqInfo = null;
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
				Criteria criteria = s
						.createCriteria(DnaTrackCustomData.class);
				criteria.add(Expression.eq("dnaTrackMaster.trackId", trackId));
				criteria.add(Expression.eq("chromosome", chromosome));
				// Ordering by start hands createRefSeqInfo the segments in position order, for
				// example starts 100, 500 and 900.
				criteria.addOrder(Order.asc("start"));
				list = criteria.list();
				refSeqInfo = AbstractPersistenceType.getInstance().createRefSeqInfo(
						list, trackId, chromosome);
			}
		} catch (CGHException e) {
			objLogger.error("getObjectsForProperty failed", e);
		}
		return refSeqInfo;
	}
}
