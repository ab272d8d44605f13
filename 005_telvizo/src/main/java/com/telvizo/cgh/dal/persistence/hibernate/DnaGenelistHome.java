package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Bean Mapping for gene lists
 */
public class DnaGenelistHome extends BaseMasterHome
{

	/**
	 * Log category.
	 */
	private static final Logger objLogger = Logger.getLogger(DnaGenelistHome.class.getName());

	/**
	 * deletes row in the table.
	 * @param persistentInstance the object of the bean class for table row to be deleted
	 */
	public void deleteFromCurrentSession(DnaGenelist persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaGenelist instance");
		Session s = null;
		try {
			// Works in the session bound to the current context; nothing here opens, flushes or
			// closes it, so the delete takes effect only when that session's work is committed.
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			
			objLogger.debug("delete successful");
		}
		catch ( RuntimeException re ) {
			// Logged and rethrown unchanged so the caller's transaction handling still sees the
			// failure.
			objLogger.error("delete failed", re);
			throw re;
		} 
	}
	
	/**
	 * Finds a record in a table for a given key.
	 * @param id the key of the record to be retrieved.
	 * @return DnaGenelist DnaGenelist class's object
	 */
	public DnaGenelist findByIdInCurrentSession(String id) throws CGHException {
		objLogger.debug("getting DnaGenelist instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Lookup by entity name with the string key; returns null rather than throwing when no
			// row matches.
			DnaGenelist instance = (DnaGenelist) s.get( "com.telvizo.cgh.dal.persistence.hibernate.DnaGenelist", id );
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
		}		
			
	}
	
    /**
	 * Returns the primary keys for a particular domain to which a user has access.
	 * @return Set Set of primary keys
	 */
    public Set getSetOfPrimeryKeysForDomain(String domainid)
    {
    	Set set = new HashSet();
    	String[] propertyNames = {"personId"};
    	// Owner filter comes from the logged-in user, not from a parameter.
    	String[] values = { CGHDBUtil.getPersonIdForCurrentUser() }; 
    	
        try {
            List list = this.getObjectsForProperty(DnaGenelist.class, propertyNames, values);
            if (null != list && list.size() > 0){
                for(Iterator iterator = list.iterator(); iterator.hasNext();) {
                    DnaGenelist dnaMArray = (DnaGenelist )iterator.next();
                    set.add(dnaMArray.getGenelistId());            
                }

            }
            
            // gene lists shared with the current user
            String property = "genelistId";
            // Shared ids come from the permission records for entity kind 3; each id is matched on
            // genelistId.
            List listForShare = this.getObjectsForProperty( DnaGenelist.class, property, (new DnaEntityPermissionsHome()).getSharesToAllEntityIDs( 3 ));
            if (null != listForShare && listForShare.size() > 0){
                for(Iterator iterator = listForShare.iterator(); iterator.hasNext();) {
                	DnaGenelist dnaMArray = (DnaGenelist )iterator.next();
                    set.add(dnaMArray.getGenelistId());            
                }
            }            
        } 
        catch (CGHException e) {
			// On failure the error is only logged and the ids gathered so far are returned, so a
			// partial or empty set does not prove the user has no lists.
			objLogger.error("getSetOfPrimeryKeysForDomain() failed: " + e );
        } 
        return set;
    }


}
