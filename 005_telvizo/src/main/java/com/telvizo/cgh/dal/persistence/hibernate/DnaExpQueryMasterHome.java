/*
 * Loads and deletes DnaExpQueryMaster rows in the current Hibernate session and gathers the query
 * ids the current user may see. That set joins the queries whose personId matches
 * CGHDBUtil.getPersonIdForCurrentUser with the queries whose ids DnaEntityPermissionsHome lists as
 * shared under entity type 17. Because the result is a Set, a query that is both owned and shared
 * appears once.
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
 * A class for operations related to the DnaExpQueryMaster entity. 
 */
public class DnaExpQueryMasterHome extends BaseMasterHome
{

    private static final Logger objLogger = Logger
            .getLogger(DnaExpQueryMasterHome.class.getName());

    public DnaExpQueryMaster findByIdInCurrentSession(String id) throws CGHException
    {
        objLogger.debug("getting DnaExpQueryMaster instance with id: " + id);
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();

            // get returns null when no query has this id.
            DnaExpQueryMaster instance = (DnaExpQueryMaster) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaExpQueryMaster", id);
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

    public void deleteFromCurrentSession(DnaExpQueryMaster persistentInstance)
            throws CGHException
    {
        objLogger.debug("deleting DnaExpQueryMaster instance");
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

    public Set getSetOfPrimeryKeysForDomain(String domainid)
    {

        Set set = new HashSet();
        String[] propertyNames =
        { "personId" };
        String[] values =
        { CGHDBUtil.getPersonIdForCurrentUser() };
        try
        {
            List list = getObjectsForProperty(DnaExpQueryMaster.class, propertyNames, values);
            if (null != list && list.size() > 0)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    DnaExpQueryMaster dnaExpQuery = (DnaExpQueryMaster) iterator.next();

                    // A HashSet keeps each id once; for example, owned Q1 and Q2 plus shared Q2
                    // give {Q1, Q2}.
                    set.add(dnaExpQuery.getQueryId());
                }
            }
            
            
            // Added for sharing
            String property="query_id";
            // The shared ids are fetched first and passed as a list, together with a single
            // property name, to an overload of getObjectsForProperty. getSharesToAllEntityIDs
            // never returns null, so an empty list is passed when nothing is shared.
            List listForShare = getObjectsForProperty(DnaExpQueryMaster.class, property, new DnaEntityPermissionsHome().getSharesToAllEntityIDs(17));
            if (null != listForShare && listForShare.size() > 0)
            {
                Iterator iterator = listForShare.iterator();
                while (iterator.hasNext())
                {
                	DnaExpQueryMaster dnaExpQuery = (DnaExpQueryMaster) iterator.next();
                    set.add(dnaExpQuery.getQueryId());
                }
            }

        }
        catch (CGHException e)
        {
            // A CGHException from either query stops the collection early, so the returned set
            // holds only the ids added before the failure, possibly none.
            objLogger.error("getSetOfPrimeryKeysForDomain() failed :" + e);
        }

        return set;
    }
}
