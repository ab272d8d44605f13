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
 * This class contains the operations related to dna_common_aberration table
 */
public class DnaCommonAberrationHome extends BaseMasterHome {
	private static final Logger objLogger = Logger.getLogger(DnaCommonAberrationHome.class.getName());
	
	/**
	 * this method is used to delete the instance from the current session
	 * @param persistentInstance instance which needs to be deleted
	 */
	public void deleteFromCurrentSession( DnaCommonAberration persistentInstance ) throws CGHException {
		objLogger.debug("deleting DnaCommonAberration instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// The delete becomes effective only when the caller's current session is flushed or
			// committed.
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		}//try
		catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}
	
	
	/**
	 * This method is used to delete multiple records.
	 * @param commAbr instance thats needs to be deleted.
	 */
	public void batchDelete( Object[] commAbr )throws CGHException {
		// A null or empty array is ignored. A non-DnaCommonAberration element throws
		// ClassCastException after earlier deletes have already been queued.
		if (commAbr!= null && commAbr.length > 0) {
			try {
				Session s = HibernateUtil.getCurrentSession();
				for(int i=0; i<commAbr.length; i++){
					s.delete((DnaCommonAberration)commAbr[i]);
				}
				objLogger.debug("batchDelete successful");
			}
			catch (RuntimeException re) {
				objLogger.error("batchDelete failed", re);
				throw re;
			}
		}
	}
	
	
	/**
	 * This method is used to find an instance by id in current session
	 * @param id primary id of the instance
	 * @return instance of class DnaCommonAberration
	 */
	public DnaCommonAberration findByIdInCurrentSession( String id )throws CGHException {
		objLogger.debug("getting DnaCommonAberration instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Uses the current session so the result stays attached for lazy loading.
			DnaCommonAberration instance = (DnaCommonAberration) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaCommonAberration", id);
			if (instance == null) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		}//try
		catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * This is used to filter the records of commonAberration for given resultId.
	 * @param resultId id of result
	 * @return list of ids
	 */
	public List getCommAbrIdsForResult(String resultId) throws CGHException {
		List list=null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if(s != null){
				Criteria criteria = s.createCriteria(DnaCommonAberration.class);		
				// Filters by the path dnaExpResultMaster.resultId. The path must exist in the
				// mapping.
				criteria.add(Expression.eq("dnaExpResultMaster.resultId",resultId));
				ProjectionList projList = Projections.projectionList();
				// A single-property projection makes the list hold bare commonAbrId values.
				projList.add(Projections.property("commonAbrId"),"commonAbrId");
				criteria.setProjection(projList);
				list=criteria.list();
			}
		}
		catch (RuntimeException re) {
			objLogger.error("getCommAbrIdsForResult failed", re);
			throw re;
		}
		// Null only when no current session exists. A failing query rethrows instead.
		return list;
	}
	
}
