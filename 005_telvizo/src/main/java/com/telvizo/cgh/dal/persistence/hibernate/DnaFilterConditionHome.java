/*
 * Deletes, fetches by composite key and lists filter conditions through the session HibernateUtil
 * returns for the current context. getConditionOrderedBySequence accepts any class and property
 * but sorts on "id.conditionSequence", so the class passed in needs an id with that component, as
 * DnaFilterCondition has. Delete and find log runtime failures and rethrow them. The ordered
 * listing instead logs a CGHException and returns null.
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
 * Home object for domain model class DnaFilterCondition.
 *         
 */
public class DnaFilterConditionHome extends BaseMasterHome
{
  
    private static final Logger objLogger = Logger.getLogger(DnaFilterConditionHome.class
            .getName());

    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaFilterCondition persistentInstance) throws CGHException
    {
        
        objLogger.debug("deleting DnaFilterCondition instance");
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
    public DnaFilterCondition findByIdinCurrentSession(DnaFilterConditionId id) throws CGHException
    {
        
        objLogger.debug("getting DnaFilterCondition instance with id: " + id);
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // The lookup needs both filterId and conditionSequence in the id, and it yields null
            // when no such row exists.
            DnaFilterCondition instance = 
                        (DnaFilterCondition) s.get(
                            "com.telvizo.cgh.dal.persistence.hibernate.DnaFilterCondition", id);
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

    public List getConditionOrderedBySequence(Class classObject, String property, String values)
    {
        List list = null;
        Session s = null;
        try
        {  
            s = HibernateUtil.getCurrentSession();
            // A null session leaves list null, and so does a CGHException below. Callers must tell
            // null apart from an empty result.
            if (s != null)
            {
                Criteria criteria = s.createCriteria(classObject);
                // A single equality test; despite its name, values is one string compared against
                // the property.
                criteria.add(Expression.eq(property, values));
                // Ascending order on the sequence part of the key; for example, stored sequences
                // 3, 1, 2 come back as 1, 2, 3.
                criteria.addOrder(Order.asc("id.conditionSequence"));
                list = criteria.list();
            }
        }
        catch (CGHException e) 
        {
            // Only a CGHException is caught here, so Hibernate runtime exceptions from the query
            // still reach the caller.
            objLogger.error("getConditionOrderedBySequence() failed :"+e);       
        }
        return list;
    }
}
