/*
 * Reads and deletes the link rows between experiments and microarrays through the session that
 * HibernateUtil returns for the current context. Each link is keyed by a composite
 * DnaExperimentMicroarrayId made of an experiment id and a microarray id, so lookups by experiment
 * use the "id.experimentId" property path. The single-row methods log runtime failures and rethrow
 * them. getSetOfPrimeryKeysForDomain instead logs a CGHException and returns whatever it has
 * gathered. None of the methods opens, commits or closes the session or a transaction.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * Home object for domain model class DnaExperimentMicroarray.
 */
public class DnaExperimentMicroarrayHome extends BaseMasterHome
{

    private static final Logger objLogger = Logger.getLogger(DnaExperimentMicroarrayHome.class.getName());

    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaExperimentMicroarray persistentInstance) throws CGHException
    {
        objLogger.debug("deleting DnaExperimentMicroarray instance");
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // Only schedules the delete in the current session; the row is removed when that
            // session flushes, which is not necessarily before this method returns.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            // Rethrown unchanged after logging, so callers still receive the original Hibernate
            // exception.
            throw re;
        }

    }

    /**
     * Find by id method.
     */
    public DnaExperimentMicroarray findByIdInCurrentSession(DnaExperimentMicroarrayId id) throws CGHException
    {
        objLogger.debug("getting DnaExperimentMicroarray instance with id: " + id);
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // Session.get returns null rather than throwing when no row matches, and the id must
            // carry both key parts to match.
            DnaExperimentMicroarray instance = (DnaExperimentMicroarray) 
                s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaExperimentMicroarray", id);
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
     * Find the microarray ids mapped to the given experiment id.
     * 
     * @param expId
     * @return list of microarray ids, or null if no session is available
     * @throws CGHException
     */
    public List getArrayIdsForExp(String expId) throws CGHException
    {
        List list = null;
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // A null session is tolerated here and leaves list null, which is the null return
            // described in the Javadoc.
            if (s != null)
            {
                Criteria criteria = s.createCriteria(DnaExperimentMicroarray.class);
                // Filters on the experimentId component of the composite id; an experiment with no
                // links gives an empty list, not null.
                criteria.add(Expression.eq("id.experimentId", expId));

                ProjectionList projList = Projections.projectionList();
                // Projects only the microarrayId component, so the result holds those values
                // rather than DnaExperimentMicroarray entities.
                projList.add(Projections.property("id.microarrayId"), "microarrayId");

                criteria.setProjection(projList);
                list = criteria.list();
            }
            return list;

        }
        catch (RuntimeException re)
        {
            objLogger.error("getObjectsForProperty failed", re);
            throw re;
        }
    }

    /**
     * Collects the composite ids of every link row for one experiment. It never returns null:
     * after a CGHException it logs and returns an empty or partly filled set.
     */
    public Set getSetOfPrimeryKeysForDomain(String expid)
    {
        Set<DnaExperimentMicroarrayId> set = new HashSet<DnaExperimentMicroarrayId>();

        String[] propertyNames = new String[]
        {
            "id.experimentId"
        };
        String[] values = new String[]
        {
            expid
        };

        try
        {
            // propertyNames and values are built as one-element arrays in matching order for the
            // base-class lookup.
            List list = getObjectsForProperty(DnaExperimentMicroarray.class, propertyNames,values);

            if (null != list && list.size() > 0)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {                
                    DnaExperimentMicroarray dnaExpMArray = (DnaExperimentMicroarray) iterator.next();
                    // Duplicate ids collapse in the HashSet through
                    // DnaExperimentMicroarrayId.equals and hashCode.
                    set.add(dnaExpMArray.getId());
                }
            }
        }
        catch (CGHException e) 
        {
            objLogger.error("getSetOfPrimeryKeysForDomain() failed :"+e);
        }
        
        return set;
    }

}
