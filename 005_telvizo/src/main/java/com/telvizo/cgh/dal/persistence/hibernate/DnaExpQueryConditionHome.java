/*
 * Deletes and loads DnaExpQueryCondition rows in the Hibernate session from
 * HibernateUtil.getCurrentSession. It also lists the rows matching one property value, sorted by
 * the sequence number held in the composite key. Lookup and delete log and rethrow runtime
 * failures, while the sorted listing logs a CGHException and returns null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

/**
 * A class for operations related to the DnaExpQueryCondition entity. 
 */
public class DnaExpQueryConditionHome extends BaseMasterHome
{
    private static final Logger objLogger = Logger
            .getLogger(DnaExpQueryConditionHome.class.getName());

    public void deleteFromCurrentSession(DnaExpQueryCondition persistentInstance)
            throws CGHException
    {
        objLogger.debug("deleting DnaExpQueryCondition instance");
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();
            // The deletion goes through the shared current session, so it takes effect when that
            // session flushes.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;

        }
    }

    public DnaExpQueryCondition findByIdInCurrentSession(DnaExpQueryConditionId id)
            throws CGHException
    {
        objLogger.debug("getting DnaExpQueryCondition instance with id: " + id);
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();

            // get returns null when the key matches no row.
            DnaExpQueryCondition instance = (DnaExpQueryCondition) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaExpQueryCondition", id);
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
     * Returns the objects whose property equals the given value, ordered by condition sequence.
     * Uses a criteria query directly since getObjectsForProperty() does not sort.
     */
    public List getConditionOrderedBySequence(Class classObject, String property, String values)
    {

        List list = null;
        Session s = null;
        try
        {

            s = HibernateUtil.getCurrentSession();

            // When the session is null the query is skipped and the method returns null. Callers
            // must handle null as well as an empty list.
            if(s!=null)
            {
            	Criteria criteria = s.createCriteria(classObject);
            	criteria.add(Expression.eq(property, values));
            	// Sorting on id.conditionSequence needs classObject to have a composite id with
            	// that field, as DnaExpQueryCondition has. For example, sequences 3, 1, 2 come
            	// back as 1, 2, 3.
            	criteria.addOrder(Order.asc("id.conditionSequence"));   

            	 list = criteria.list();	
            }
            

        }
        catch (CGHException e)
        {
            // Only the exception's text is logged, and the list stays null for the caller.
            objLogger.error("getConditionOrderedBySequence() failed :" + e);
        }

        return list;

    }

}
