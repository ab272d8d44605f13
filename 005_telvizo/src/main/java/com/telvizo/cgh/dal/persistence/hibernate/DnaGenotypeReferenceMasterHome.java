/*
 * Deletes, loads and searches DnaGenotypeReferenceMaster rows through the session from
 * HibernateUtil.getCurrentSession, and collects the reference ids owned by a person. Delete and
 * load log runtime failures and rethrow them, while the property search swallows them and returns
 * null. The per-user id set uses the inherited getObjectsForProperty instead.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

/**
 * Genotype reference master mapping in Hibernate
 */
public class DnaGenotypeReferenceMasterHome extends BaseMasterHome {
	private static final Log log = LogFactory.getLog(DnaGenotypeReferenceMasterHome.class);
    

	/**
	 * deletes an object from the database
	 * @param persistentInstance object that contains teh data to be deleted from database
	 */
	public void deleteInCurrentSession(DnaGenotypeReferenceMaster persistentInstance) throws CGHException {
		log.debug("deleting DnaGenotypeReferenceMaster instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// A runtime failure during delete is logged and passed on unchanged to the caller.
			s.delete(persistentInstance);
			
			log.debug("delete successful");
		}
		catch ( RuntimeException re ) {
			log.error("delete failed", re);
			throw re;
		} 
	}
	/**
	 * gets an object from the database
	 * @param id id column of the table
	 * @return DnaGenotypeReferenceMaster
	 */
	public DnaGenotypeReferenceMaster findByIdInCurrentSession(String id) throws CGHException {
		log.debug("getting DnaGenotypeReferenceMaster instance with id  in current session: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaGenotypeReferenceMaster instance = (DnaGenotypeReferenceMaster) s.get( "com.telvizo.cgh.dal.persistence.hibernate.DnaGenotypeReferenceMaster", id );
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
	 * Not synchronized, unlike the details home version. Returns null, not an empty list, when
	 * there is no session or the query throws a runtime exception.
	 */
	public List getObjectsForPropertyInCurrentSession(Class classObject, String[] property, String[] values) throws CGHException {
	    List list = null;
	    Session s = null;
	    try {
	     s = HibernateUtil.getCurrentSession();
	        if (s != null) {
	            Criteria criteria = s.createCriteria(classObject);
	            // Each property is matched to the value at the same index and the conditions are
	            // ANDed; a values array shorter than property throws
	            // ArrayIndexOutOfBoundsException, caught below, so the result is null.
	            for (int i = 0; i < property.length; i++)
	                criteria.add(Expression.eq(property[i], values[i]));
	            list = criteria.list();
	        }
		} catch ( RuntimeException re ) {
			log.error("getObjectsForProperty failed", re);
		}
	    
	    return list;
	}
    
    public Set getSetOfPrimeryKeysForCurrentUser(String userId)
    {
    	Set set = new HashSet();
        try {
        	List list = null;
        	String[] properties = { "personId" };
        	// Matches on personId only, so the set gets the reference ids of rows owned by userId;
        	// a null or empty list leaves it empty.
        	list = this.getObjectsForProperty( DnaGenotypeReferenceMaster.class, properties, new String[] {userId} );
            if ( null != list && list.size() > 0 ) {
                for( Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                	DnaGenotypeReferenceMaster dnaGenotypeReference = ( DnaGenotypeReferenceMaster )iterator.next();
                    set.add( dnaGenotypeReference.getReferenceId() );            
                }
            }
        } 
        catch ( CGHException e) {
        	// A failed lookup is logged and the empty set is still returned, so callers cannot
        	// tell failure from having no rows.
        	log.error( "getSetOfPrimeryKeysForDomain() failed ", e );
        } 
        return set;
    }

}
