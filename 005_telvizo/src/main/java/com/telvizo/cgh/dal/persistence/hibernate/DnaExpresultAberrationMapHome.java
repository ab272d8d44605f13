/*
 * Deletes and fetches DnaExpresultAberrationMap rows by composite key through the session
 * HibernateUtil returns for the current context. Unlike the other home classes here it extends
 * nothing, so it inherits no base-class property lookups. Both methods log runtime failures and
 * rethrow them unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

public class DnaExpresultAberrationMapHome 
{
    private static final Logger objLogger = Logger.getLogger(DnaExpresultAberrationMapHome.class.getName());
    
    /**
     * Delete method.  
     */
    public void deleteFromCurrentSession(DnaExpresultAberrationMap persistentInstance) throws CGHException 
    {
        objLogger.debug("deleting DnaExpresultAberrationMap instance");
        Session s = null;
        
        try {
            s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            // Logged once the delete is scheduled; the row itself is removed at the next flush of
            // the session.
            objLogger.debug("delete successful");
        }
        catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
        
    }
    
    /**
     * Find by id method.  
     */
    public DnaExpresultAberrationMap findByIdInCurrentSession(DnaExpresultAberrationMapId id) throws CGHException 
    {
        objLogger.debug("getting DnaExpresultAberrationMap instance with id: " + id);
        Session s = null;
        
        try {
            s = HibernateUtil.getCurrentSession();
            // The id must carry both resultId and aberrationId; Session.get returns null when no
            // row has that pair.
            DnaExpresultAberrationMap instance = (DnaExpresultAberrationMap) s.get(
                "com.telvizo.cgh.dal.persistence.hibernate.DnaExpresultAberrationMap", id);
            if (instance==null) {
                objLogger.debug("get successful, no instance found");
            }
            else {
                objLogger.debug("get successful, instance found");
            }
            return instance;
        }
        catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
        
    }
}
