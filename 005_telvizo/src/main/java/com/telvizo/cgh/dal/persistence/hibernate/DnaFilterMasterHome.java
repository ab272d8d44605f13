/*
 * Deletes and fetches filter masters by string id, and builds the set of filter ids visible to the
 * current user. That set is the union of two groups: filters whose personId equals
 * CGHDBUtil.getPersonIdForCurrentUser(), and filters whose filterId matches what
 * DnaEntityPermissionsHome.getSharesToAllEntityIDs returns. Both lookups use the base-class
 * getObjectsForProperty overloads. All methods work on the session HibernateUtil returns for the
 * current context.
 */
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
 * Home object for domain model class FilterMaster.  
 */
public class DnaFilterMasterHome extends BaseMasterHome
{
    private static final Logger objLogger = Logger.getLogger(DnaFilterMasterHome.class.getName());

    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaFilterMaster persistentInstance) throws CGHException
    {
       objLogger.debug("deleting DnaFilterMaster instance");
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;
        }

    }

    /**
     * Find by id method.
     */
    public DnaFilterMaster findByIdInCurrentSession(String id) throws CGHException
    {
        objLogger.debug("getting DnaFilterMaster instance with id: " + id);
       Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // As with the other finders, a missing id gives null rather than an exception.
            DnaFilterMaster instance = (DnaFilterMaster) s.get(
                        "com.telvizo.cgh.dal.persistence.hibernate.DnaFilterMaster", id);
            if (instance == null)
            {
                objLogger.debug("get successful, no instance found");
            }
            else
            {
                objLogger.debug("get successful, instance found");
            }
            return instance;
        }
        catch (RuntimeException re)
        {
            objLogger.error("get failed", re);
            throw re;
        }

    }
    
    /**
     * Never returns null. A CGHException from either lookup is logged, and the ids gathered so far
     * are returned, so the user's own filters survive a failure in the shared lookup.
     */
    public Set getSetOfPrimeryKeysForDomain(String domainid)
    {
        Set<String> set = new HashSet<String>();

        String[] propertyNames = new String[]
        {
            "personId"
        };
        String[] values = new String[]
        {
            CGHDBUtil.getPersonIdForCurrentUser()
        };

        try
        {
            List list = getObjectsForProperty(DnaFilterMaster.class, propertyNames,values);

            if (null != list && list.size() > 0)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    DnaFilterMaster dnaFilter = (DnaFilterMaster) iterator.next();
                    // Stores filter ids rather than entities, so the owned and shared results
                    // merge into one set of strings.
                    set.add(dnaFilter.getFilterId());
                }
            }
            
            // for shares to all; 13 is the entity type code used for filters
            String property="filterId";
            // The single-name overload of getObjectsForProperty matches filterId against whatever
            // getSharesToAllEntityIDs(13) returns.
            List listForShare = getObjectsForProperty(DnaFilterMaster.class, property,
                new DnaEntityPermissionsHome().getSharesToAllEntityIDs(13));

            if (null != listForShare && listForShare.size() > 0)
            {
                Iterator iterator = listForShare.iterator();
                while (iterator.hasNext())
                {
                    DnaFilterMaster dnaFilter = (DnaFilterMaster) iterator.next();
                    // A filter that is both owned and shared to all is added twice, but the
                    // HashSet keeps one copy of its id.
                    set.add(dnaFilter.getFilterId());
                }
            }
        }
        catch (CGHException e) 
        {
            // Concatenation logs only the exception's toString, not its stack trace.
            objLogger.error("getSetOfPrimeryKeysForDomain() failed :"+e);
        }
      
        return set;
    }

}
