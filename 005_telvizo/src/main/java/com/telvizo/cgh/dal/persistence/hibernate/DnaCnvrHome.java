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
 * This class contains the operations related to cnvr table
 */
public class DnaCnvrHome extends BaseMasterHome {
	private static final Logger objLogger = Logger.getLogger(DnaCnvrHome.class.getName());
	
	/**
	 * This is used to delete multiple records from the cnvr table.
	 * @param cnvr instance thats needs to be deleted
	 */
	public void batchDelete( Object[] cnvr )throws CGHException {
		// A null or empty array does nothing. Every element must be a DnaCnvr, or the cast throws
		// ClassCastException partway through, after earlier deletes have been queued.
		if (cnvr!= null && cnvr.length > 0) {
			try {
				// The deletes run in the current session and become effective only when the caller
				// flushes or commits it.
				Session s = HibernateUtil.getCurrentSession();
				for(int i=0; i<cnvr.length; i++){
					s.delete((DnaCnvr)cnvr[i]);
				}
				objLogger.debug("batchDelete successful");
			}//try
			catch (RuntimeException re) {
				objLogger.error("batchDelete failed", re);
				throw re;
			}
		}
	}
	
	/**
	 * this function is used to delete the instance from the current session
	 * @param persistentInstance instance which needs to be deleted
	 */
	public void deleteFromCurrentSession( DnaCnvr persistentInstance ) throws CGHException {
		objLogger.debug("deleting DnaCnvr instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		}//try
		catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * This method is used to find an instance by id in current session
	 * @param id primary id of the instance
	 * @return instance of class DnaCnvr
	 */
	public DnaCnvr findByIdInCurrentSession( String id )throws CGHException {
		objLogger.debug("getting DnaCnvr instance with id: " + id);
		Session s = null;
		try {
			// Reads through the current session, so the instance stays attached and lazy fields
			// can load.
			s = HibernateUtil.getCurrentSession();
			DnaCnvr instance = (DnaCnvr) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaCnvr", id);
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
	 * This is used to filter the results from cnvr for given resultId.
	 * @param resultId id of result
	 * @return list of ids
	 */
	public List getCNVRIdsForResult(String resultId) throws CGHException {
		List list=null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if(s != null){
				Criteria criteria = s.createCriteria(DnaCnvr.class);		
				// Filters on the path dnaResultMaster.resultId. The query fails unless the
				// mapping defines that association.
				criteria.add(Expression.eq("dnaResultMaster.resultId",resultId));
				ProjectionList projList = Projections.projectionList();
				// Projecting a single property makes list() return bare cnvrId values, not
				// entities.
				projList.add(Projections.property("cnvrId"),"cnvrId");
				criteria.setProjection(projList);
				list=criteria.list();
			}
		}
		catch (RuntimeException re) {
			objLogger.error("getCNVRIdsForResult failed", re);
			throw re;
		}
		// Null only if no current session was returned. Otherwise a list, possibly empty.
		return list;
	}
	
}
