/*
 * Reads and deletes DnaWorkflow entities through the current Hibernate session and gathers the ids
 * of workflows the current user can reach. That id set comes from two lookups, one on the owner's
 * person id and one on ids returned by DnaEntityPermissionsHome, merged in a HashSet. Delete and
 * find log and rethrow runtime failures. The set builder and the criteria helper log failures and
 * still return a value.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

/**
 * Home object for domain model class DnaWorkflow.
 * 
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflow
 */
public class DnaWorkflowHome extends BaseMasterHome
{

	private static final Logger objLogger = Logger.getLogger(DnaWorkflowHome.class.getName());

	public void deleteFromCurrentSession(DnaWorkflow persistentInstance) throws CGHException
	{
		objLogger.debug("deleting DnaWorkflow instance");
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

	public DnaWorkflow findByIdInCurrentSession(String id) throws CGHException
	{
		objLogger.debug("getting DnaWorkflow instance with id: " + id);
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			// When no workflow has this id, get returns null and that null is returned as is.
			DnaWorkflow instance = (DnaWorkflow) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflow", id);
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

	public Set getSetOfPrimeryKeysForDomain(String domainid) 
	{
		Set<String> set=new HashSet<String>();
		String[] propertyNames={"personId"};
		// Owned workflows are those whose personId equals the person id of the current user.
		String[] values={CGHDBUtil.getPersonIdForCurrentUser()};
		try 
		{
			List list =getObjectsForProperty(DnaWorkflow.class, propertyNames, values);
			
			if(null !=list && list.size() >0)
			{
				Iterator iterator = list.iterator();
				while(iterator.hasNext())
				{
					DnaWorkflow dnaWf = (DnaWorkflow)iterator.next();
					// The HashSet keeps each id once, so a workflow that is both owned and shared
					// appears a single time.
					set.add(dnaWf.getWorkflowId());
				}
				
			}
			String           property ="workflowId";
			DnaEntityPermissionsHome  permissionsHome=new DnaEntityPermissionsHome();

			// workflows shared with the current user
			List listForShare=getObjectsForProperty(DnaWorkflow.class,property,permissionsHome.getSharesToAllEntityIDs(16));
			if(null !=listForShare && listForShare.size() >0)
			{
				Iterator iterator = listForShare.iterator();
				while(iterator.hasNext())
				{
					DnaWorkflow dnaWf = (DnaWorkflow)iterator.next();
					set.add(dnaWf.getWorkflowId());
				}
				
			}
			
		}catch (CGHException e) 
		{
			// If either lookup throws CGHException, the error is only logged and the ids gathered
			// so far are returned. A failed share lookup therefore still yields the owned ids.
			objLogger.error("getSetOfPrimeryKeysForDomain() failed ",e);
		}

		return set;
	}


	
//	 ****************************************************
//	 * This method gets the objects whose given properties equal the given values using the current session
//	****************************************************
public synchronized List getObjectsForPropertyInCurrentSession(Class classObject,String property[],String[] values) throws CGHException {

	// Returns null when no current session exists or when a RuntimeException is caught. Each pair
	// property[i], values[i] adds an equality restriction, and Criteria combines them with AND. An
	// empty property array returns every row of the class, and values must be at least as long as
	// property.
	List list =null;	
	Session s = null;
	try {
		s=HibernateUtil.getCurrentSession();
		if (s!=null){
			Criteria criteria =s.createCriteria(classObject); 
			for(int i=0;i<property.length;i++)
				criteria.add(Expression.eq(property[i],values[i]));         
			list =criteria.list();
		}
	}catch (RuntimeException re) {
		objLogger.error("getObjectsForProperty failed", re);
	}

	return list;
}

}
