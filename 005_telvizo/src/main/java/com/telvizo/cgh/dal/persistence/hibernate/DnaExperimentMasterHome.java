/*
 * Loads and deletes DnaExperimentMaster rows in the current Hibernate session and builds the set
 * of experiment ids visible to a user. That set joins the experiments whose personId equals the
 * given user id with those whose ids DnaEntityPermissionsHome lists as shared under entity type
 * 14. Lookup and delete log and rethrow runtime failures, while the id collection logs a
 * CGHException and returns what it has gathered so far.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * A class for operations related to the DnaExperimentMaster entity. 
 */
public class DnaExperimentMasterHome extends BaseMasterHome
{

    private static final Logger objLogger = Logger
            .getLogger(DnaExperimentMasterHome.class.getName());

    public void deleteFromCurrentSession(DnaExperimentMaster persistentInstance)
            throws CGHException
    {
        objLogger.debug("deleting DnaExperimentMaster instance");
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

    public DnaExperimentMaster findByIdInCurrentSession(String id) throws CGHException
    {
        objLogger.debug("getting DnaExperimentMaster instance with id: " + id);
        Session s = null;
        try
        {
        	
        	
        	
            s = HibernateUtil.getCurrentSession();

            // get returns null rather than throwing when no experiment has this id.
            DnaExperimentMaster instance = (DnaExperimentMaster) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaExperimentMaster", id);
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

    public Set getSetOfPrimeryKeysForUser(String userid)
    {
        Set set = new HashSet();
        // The owned-experiment query runs through this separate instance, while the shared query
        // below runs on this one. Both use the inherited getObjectsForProperty.
        DnaExperimentMasterHome dnaExperimentMasterHome = new DnaExperimentMasterHome();

        String[] properties =
        { "personId" };
        try
        {
            List list = dnaExperimentMasterHome.getObjectsForProperty(DnaExperimentMaster.class, properties, new String[]
            { userid });
            if (null != list && list.size() > 0)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    DnaExperimentMaster dnaExp = (DnaExperimentMaster) iterator.next();

                    // Adding to a Set removes duplicates, so an experiment that is both owned and
                    // shared is counted once. For example, owned E1 and E2 plus shared E2 and E3
                    // give {E1, E2, E3}.
                    set.add(dnaExp.getExperimentId());
                }
            }
            
            
            // Added for sharing.
            String property="experimentId";
            // The property is the entity field experimentId, and the value is the list of entity
            // ids from permission rows of type 14. That list may hold duplicates and is empty
            // rather than null when nothing is shared.
            List listForShare = getObjectsForProperty(DnaExperimentMaster.class, property, new DnaEntityPermissionsHome().getSharesToAllEntityIDs(14));
            if (null != listForShare && listForShare.size() > 0)
            {
                Iterator iterator = listForShare.iterator();
                while (iterator.hasNext())
                {
                	DnaExperimentMaster dnaExp = (DnaExperimentMaster) iterator.next();

                    set.add(dnaExp.getExperimentId());
                }
            }
        }
        catch (CGHException e)
        {
            // The returned set still holds the ids added before the failure.
            objLogger.error("getSetOfPrimeryKeysForUser() Failed: " + e);
        }
        return set;
    }

}
