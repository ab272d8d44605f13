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
 * Home object for domain model class DnaCytoreport.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaCytoreport
 */
public class DnaCytoreportHome extends BaseMasterHome 
{

	private static final Logger objLogger = 
		Logger.getLogger(DnaCytoreportHome.class.getName());

	/**This method is used for deleting a record by passing a persistent object
	 * @param persistentInstance DNACytoreport object for deleting
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaCytoreport persistentInstance) throws CGHException 
	{
		// Uses the session bound to the current context; the delete is not flushed or committed
		// here, so the caller's transaction decides when it reaches the database.
		objLogger.debug("deleting DnaCytoreport instance");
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
    
	/**This method is used for getting a record by passing an id.
	 * @param id  DNACytoreport object Id for finding
	 * @throws CGHException
	 */
	public DnaCytoreport findByIdInCurrentSession(String id) throws CGHException 
	{
		objLogger.debug("getting DnaCytoreport instance with id: " + id);
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			// Session.get returns null rather than throwing when no row matches the id.
			DnaCytoreport instance = (DnaCytoreport) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaCytoreport", id);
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
	 * This is for Retriving Domain Information:
	 * the ids of the current user's cytoreports and of those shared to all.
	*/
	public Set getSetOfPrimeryKeysForDomain(String domainid){
		
	    Set set = new HashSet(); 
		String[] propertyNames = {"personId"};
		// Results are filtered on the current user's person id, so a null from CGHDBUtil becomes
		// an equality test against null for that property.
		String[] values= {CGHDBUtil.getPersonIdForCurrentUser()};
		try {
			List list = getObjectsForProperty(DnaCytoreport.class,propertyNames,values);
			String property = "cytoReportId";
			// Both queries run before either list is read; the set then merges owned and shared
			// ids, and an id present in both appears once.
			List listForShare = getObjectsForProperty(DnaCytoreport.class,property,new DnaEntityPermissionsHome().getSharesToAllEntityIDs(15));
			DnaCytoreport dnaCyto = null;
			if(null!=list && list.size()>0){
				Iterator iterator = list.iterator();
				while(iterator.hasNext()){
					dnaCyto = (DnaCytoreport)iterator.next();
					set.add(dnaCyto.getCytoReportId());
				}
			}
			if(null!=listForShare && listForShare.size()>0){ 
				Iterator iterator = listForShare.iterator();
				while(iterator.hasNext()){
					dnaCyto = (DnaCytoreport)iterator.next();
					set.add(dnaCyto.getCytoReportId());
				}
			}
		} catch(CGHException e) {
		objLogger.error(e);
		}
	return set;
	}
	
}
