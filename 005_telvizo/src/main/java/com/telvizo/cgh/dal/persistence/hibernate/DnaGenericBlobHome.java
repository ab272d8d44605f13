package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Projections;

/**
 * GenericBlob Mapping in Hibernate
 */
public class DnaGenericBlobHome extends BaseMasterHome{
	
	/**
	 * Log category.
	 */
	private static final Logger objLogger = Logger.getLogger(DnaGenericBlobHome.class.getName());

	/**
	 * deletes an object from the database
	 * @param persistentInstance object that contains teh data to be deleted from database
	 */
	public void deleteFromCurrentSession(DnaGenericBlob persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaGenericBlob instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			
			objLogger.debug("delete successful");
		}
		catch ( RuntimeException re ) {
			objLogger.error("delete failed", re);
			throw re;
		} 
	}
	
	/**
	 * gets an object from the database
	 * @param id id field of the table 
	 * @return DnaGenericBlob object corresponding to an bean of the table
	 */
	public DnaGenericBlob findByIdInCurrentSession(DnaGenericBlobId id) throws CGHException {
		// id must not be null: it is dereferenced here before the try block, so a null id throws
		// outside the logging below.
		objLogger.debug("getting DnaGenericBlob instance with id: " + id.getId()+" "+id.getColumnName());
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaGenericBlob instance = (DnaGenericBlob) s.get( "com.telvizo.cgh.dal.persistence.hibernate.DnaGenericBlob", id );
			if ( instance == null ) {
				objLogger.debug("get successful, no instance found");
			}
			else {
				objLogger.debug("get successful, instance found");
			}
			return instance;
		} 
		catch ( RuntimeException re ) {
			objLogger.error("get failed", re);
			throw re;
		} catch (Throwable ee) {
			objLogger.error(new CGHException(1000, ee));
			return null;
		}
		}	
	
	/**
	 * gets a count of the interval points stored for a particular gefile id
	 * @param id gefile id
	 * @return int count of the interval points
	 */
	public int getCountOfIntervals(String id)
	{
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Without a session the count is reported as 0, not as an error.
			if(s == null)
				return 0;
		    Criteria criteria = s.createCriteria(DnaGenericBlob.class);
		    criteria.add( Expression.eq( "blobId.id", id ) );
            criteria.setProjection( Projections.rowCount() );
            List result = criteria.list();
            // A rowCount projection yields exactly one row, so get(0) is present; the cast to
            // Integer holds for the Hibernate version in use.
            return ((Integer)result.get(0)).intValue();
		}
		catch (CGHException e) {
			objLogger.error("getCountOfIntervals() failed: " + e );
			// Failure is also reported as 0, indistinguishable from no intervals.
			return 0;
		}	
	}
}
