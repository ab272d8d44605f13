/*
 * Looks up and deletes three related condition entities through the session HibernateUtil returns
 * for the current context: the combined condition, its condition mappings and its condition
 * settings. The three deletes are overloads, so the declared type of the argument decides at
 * compile time which one runs. Single rows are fetched by string id with Session.get, and the
 * mappings of one condition id come from an HQL query. getAllObjects loads every combined
 * condition at once. Each method logs a runtime failure and rethrows it unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaRecordCombinedCondition.
 */

public class DnaExperimentalConditionCytoHome extends BaseMasterHome
{
    private static final Logger objLogger = Logger.getLogger(DnaCytoReportTemplateHome.class.getName());

    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaRecordCombinedCondition persistentInstance) throws CGHException
    {
        objLogger.debug("deleting DnaRecordCombinedCondition instance");
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            // Only schedules removal in the current session; the row goes when the session
            // flushes, and whether related rows follow depends on the mapping.
            s.delete(persistentInstance);
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;
        }

    }

    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaRecordConditionMapping persistentInstance) throws CGHException
    {
        objLogger.debug("deleting DnaRecordConditionMapping instance");
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;
        }

    }
    
    /**
     * Delete method.
     */
    public void deleteFromCurrentSession(DnaConditionSetting persistentInstance) throws CGHException
    {
        objLogger.debug("deleting DnaConditionSetting instance");
        Session s = null;

        try
        {
            s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;
        }

    }


    public DnaRecordCombinedCondition findByIdInCurrentSession(String id) throws CGHException
    {
        objLogger.debug("getting DnaRecordCombinedCondition instance with id: " + id);
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();
            // Looks up by entity name string; a missing id yields null, not an exception.
            DnaRecordCombinedCondition instance = (DnaRecordCombinedCondition) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaRecordCombinedCondition", id);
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
    
    public List<DnaRecordConditionMapping> findMappingsByIdInCurrentSession(String conditionId) throws CGHException
    {
        objLogger.debug("getting DnaRecordConditionMapping list with conditionId: " + conditionId);
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();
            // The positional '?' parameter is bound at index 0 below, so the id value never
            // becomes part of the HQL text.
            Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaRecordConditionMapping where conditionId=?");
            q.setString(0, conditionId);
            // Unchecked assignment; the from clause selects only DnaRecordConditionMapping, so
            // every element has that type.
            List<DnaRecordConditionMapping> list = q.list();
            if (list == null)
            {
                objLogger.debug("get successful, no instance found");
            }
            else
            {
                objLogger.debug("get successful, instance found");
            }
            return list;
        }
        catch (RuntimeException re)
        {
            objLogger.error("get failed", re);
            throw re;
        }

    }
    
    public DnaConditionSetting findSettingByIdInCurrentSession(String id) throws CGHException
    {
        objLogger.debug("getting DnaConditionSetting instance with id: " + id);
        Session s = null;
        try
        {
            s = HibernateUtil.getCurrentSession();
            // Same null-on-miss behaviour as findByIdInCurrentSession, here for
            // DnaConditionSetting keyed by a string id.
            DnaConditionSetting instance = (DnaConditionSetting) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaConditionSetting", id);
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

    
    @SuppressWarnings("unchecked")
    public List<Object[]> getAllObjects() throws CGHException
    {
        objLogger.debug("getting All DnaRecordCombinedCondition s :");
        Session s = null;
        // Created before the query, so the method returns an empty list rather than null when the
        // loaded list is null.
        List<Object[]> resultList=new ArrayList<Object[]>();
        try {
            s = HibernateUtil.getCurrentSession();
            Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaRecordCombinedCondition");           
            // Loads every DnaRecordCombinedCondition with no filter or ordering, so the cost grows
            // with the table.
            List<DnaRecordCombinedCondition> tList=q.list();   
            if(tList==null)
            {
                objLogger.debug("get successful, no instance found");
            }
            else
            {
                objLogger.debug("get successful, instance found");
                // The whole entity list becomes the single element of one Object[]. Callers
                // therefore read resultList.get(0)[0] and cast it to a List. For example, three
                // conditions give a resultList of size 1 that holds one array of length 1, whose
                // element is the three-item list.
                resultList.add(new Object[]{tList});
            }
            return resultList;
        }
        catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }
    
}
