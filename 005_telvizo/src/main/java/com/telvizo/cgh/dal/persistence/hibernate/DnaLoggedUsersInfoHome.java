/*
 * Reads and deletes DnaLoggedUsersInfo rows, which link a person id to a selected entity and
 * sub-entity, through the Hibernate session bound to the current context by
 * HibernateUtil.getCurrentSession. Property lookups use the inherited getObjectsForProperty.
 * deleteUserInfoEntries chains findByIdInCurrentSession into deleteInCurrentSession, so the load
 * and the delete happen in one session. The query methods catch CGHException, print it and return
 * null, while the session-level methods log a RuntimeException and rethrow it.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class DnaLoggedUsersInfoHome extends BaseMasterHome {

	private static final Logger objLogger = Logger.getLogger(DnaLoggedUsersInfoHome.class.getName());
	
	/**
	 * Deletes through the current session only, so the row is removed when that session flushes or
	 * its transaction commits; this method does neither.
	 */
	public void deleteFromCurrentSession(DnaLoggedUsersInfo persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaEntityPermissions instance");
		try {
			Session s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} 
		catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Matches all three properties at once, pairing propertyNames[i] with values[i]; for example
	 * ("p1","e1","s1") asks for personId p1, selectedEntity e1 and selectedSubEntity s1. Returns
	 * null, not an empty list, when the lookup throws CGHException.
	 */
	public List getUserInfo(String pid, String entityId, String subEntityId) {
		String[] propertyNames = { "personId", "selectedEntity", "selectedSubEntity"};
		String[] values = { pid, entityId, subEntityId };
                List list = null;
                try {
                    list = getObjectsForProperty(DnaLoggedUsersInfo.class, propertyNames, values);
                } catch (CGHException e) {
                    e.printStackTrace();
                }
		return list;

	}
	
	/**
	 * A null pid, or a pid with no row, does nothing; the row is loaded by primary key, so at most
	 * one instance is deleted.
	 */
	public void deleteUserInfoEntries(String pid) {
		try {
			if(pid!=null) {
                DnaLoggedUsersInfo dnaLoggedUsersInfo = findByIdInCurrentSession(pid);
                if(dnaLoggedUsersInfo!=null) {
                    	deleteInCurrentSession(dnaLoggedUsersInfo);
                    
                }
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
	}
	
	public void deleteInCurrentSession(DnaLoggedUsersInfo persistentInstance) throws CGHException {
		objLogger.debug("deleting DnaLoggedUsersInfo instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
			objLogger.debug("delete successful");
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}
	
	public DnaLoggedUsersInfo findByIdInCurrentSession(String id)
            throws CGHException {
        objLogger.debug("getting DnaLoggedUsersInfo instance with id  in current session: " + id);
        Session s = null;
        try {
           s = HibernateUtil.getCurrentSession();
            DnaLoggedUsersInfo instance = (DnaLoggedUsersInfo) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaLoggedUsersInfo",
                    id);
            if (instance == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        } 
    }

	/**
	 * Returns the personId of the first row whose selectedEntity matches, or null when nothing
	 * matches or the lookup fails.
	 */
	public String getPersonIdIfEntitySelectedByOtherUser(String selectedEntity, String selectedSubEntity) {
		String[] propertyNames = { "selectedEntity"};
		Object[] values = { selectedEntity };
		String pid = null;
                List list = null;
                try {
                    list = getObjectsForProperty(DnaLoggedUsersInfo.class, propertyNames, values);
                } catch (CGHException e) {
                    e.printStackTrace();
                }
		if(list!=null && list.size()>=1)
			pid = ((DnaLoggedUsersInfo)list.get(0)).getPersonId();
		return pid;
	}


}
