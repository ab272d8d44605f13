/*
 * Deletes, loads and lists DnaTrackData rows through the session that HibernateUtil returns for
 * the current context. The delete and find methods log a runtime failure and rethrow it, and they
 * pass CGHException to the caller. getChrForTracks instead logs a CGHException and returns null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * Home object for domain model class DnaTrackData.
 * 
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaTrackData
 */
public class DnaTrackDataHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaTrackDataHome.class
			.getName());

	/**
	 * Removal is flushed with the surrounding unit of work of the current session.
	 */
	public void deleteFromCurrentSession(DnaTrackData persistentInstance) throws CGHException{

		objLogger.debug("deleting DnaTrackData instance");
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
	 * The key needs both track id and chromosome; no row exists for a partial key.
	 */
	public DnaTrackData findByIdInCurrentSession(DnaTrackDataId id) throws CGHException{

		objLogger.debug("getting DnaTrackData instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaTrackData instance = (DnaTrackData) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaTrackData", id);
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
	 * get all chromosome for the given track
	 * @param trackId
	 * @return
	 */
	public List getChrForTracks(String trackId) {
		// Remains null when no session exists or session lookup throws CGHException.
		List  list = null;
			Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
			    Criteria criteria = s.createCriteria(DnaTrackData.class);
			    // Filters on the trackId part of the composite id.
			    criteria.add(Expression.eq("id.trackId", trackId));
			    ProjectionList projList = Projections.projectionList();
			    // No distinct is applied, because the id pairs a track with a chromosome, so
			    // filtering on one track already yields one row per chromosome.
			    projList.add(Projections.property("id.chromosome"), "chromosome");
			    criteria.setProjection(projList);
			    list = criteria.list();
			}
		} catch (CGHException e) {
			objLogger.error("getObjectsForProperty failed", e);
		}
		return list;
	}

}
