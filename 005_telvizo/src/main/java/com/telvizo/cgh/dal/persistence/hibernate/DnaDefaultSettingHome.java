/*
 * Reads and deletes DnaDefaultSetting rows through the Hibernate session that
 * HibernateUtil.getCurrentSession returns on each call. No method opens, commits or closes a
 * session or transaction, so callers must already have one running. The delete, id, list and name
 * lookups log runtime failures and rethrow them, while the property query logs them and returns
 * null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

public class DnaDefaultSettingHome extends BaseMasterHome
 {

	private static final Logger objLogger = Logger.getLogger(DnaDefaultSettingHome.class.getName());

	public DnaDefaultSettingHome() 
	{
		super();
	}
	
	/**This method is used for deleting a record by passing a persistent object
	 * @param persistentInstance DnaDefaultSetting object for deleting
	 * @throws CGHException
	 */
	public void deleteFromCurrentSession(DnaDefaultSetting persistentInstance) throws CGHException 
	{
		objLogger.debug("deleting DnaDefaultSetting instance");
		Session s = null;
		try 
		{
			// The delete runs in the caller's session and reaches the database only when that
			// session is flushed or committed.
			s = HibernateUtil.getCurrentSession();
			s.delete(persistentInstance);
		}
		catch (RuntimeException re) 
		{
			objLogger.error("delete failed", re);
			throw re;
		}
	}
    
	/**This method is used for getting a record by passing an id.
	 * @param id  DnaDefaultSetting object Id for finding
	 * @throws CGHException
	 */
	public DnaDefaultSetting findByIdInCurrentSession(String id) throws CGHException 
	{
		objLogger.debug("getting DnaDefaultSetting instance with id: " + id);
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			DnaDefaultSetting instance = (DnaDefaultSetting) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting", id);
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
    
	// Returns the list of DnaDefaultSetting objects as the single element of one array.
	
	public List<Object[]> getAllObjects() throws CGHException 
	{
		objLogger.debug("getting All DnaDefaultSetting s :");
		Session s = null;
		// Created before the query so that a null query result still gives an empty list rather
		// than null.
		List<Object[]> resultList = new ArrayList<Object[]>();
		try 
		{
			s = HibernateUtil.getCurrentSession();
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting");
			List<DnaDefaultSetting> tList = q.list();
			if (tList == null) 
			{
				objLogger.debug("get successful, no instance found");
			}
			else 
			{
				objLogger.debug("get successful, instance found");
				// All rows go into slot 0 of one array, so with three stored settings
				// resultList.size() is 1 and resultList.get(0)[0] is the three-element list.
				Object[] array = new Object[1];
				array[0] = tList;
				resultList.add(array);
			}
			return resultList;
		}
		catch (RuntimeException re) 
		{
			objLogger.error("get failed", re);
			throw re;
	   	}
	}
	
	// Gets the setting with the given name
	public DnaDefaultSetting getSettingWithName(String name) throws CGHException 
	{
		objLogger.debug("getting DnaDefaultSetting with given name :" + name);
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting where name=?");
			q.setString(0, name);
			// uniqueResult gives null when no setting has the name and throws when several do;
			// that exception is logged and rethrown below.
			DnaDefaultSetting setting = (DnaDefaultSetting) q.uniqueResult();
			if (setting == null) 
			{
				objLogger.debug("get successful, no instance found");
			}
			else 
			{
				objLogger.debug("get successful, instance found");
			}
			return setting;
		}
		catch (RuntimeException re) 
		{
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * ANDs one equality test per position, pairing property[i] with values[i]: {"name"} with {"x"}
	 * selects rows whose name is x, and empty arrays select every row.
	 */
	public synchronized List getObjectsForPropertyInCurrentSession(Class classObject, String[] property,
			String[] values) throws CGHException 
	{
		List list = null;
		Session s = null;
		try 
		{
			s = HibernateUtil.getCurrentSession();
			if (s != null) 
			{
				Criteria criteria = s.createCriteria(classObject);  
				// The loop runs over property, so values must have at least as many entries or the
				// call fails inside the try.
				for (int i = 0; i < property.length; i++) 
				{
					criteria.add(Expression.eq(property[i],values[i]));
				}
				list = criteria.list(); 
			}
			return list;
		}
		catch (RuntimeException re)
		{
			// Failures are only logged here, so the method returns null.
			objLogger.error("getObjectsForProperty failed", re);
		}
		return list;
	}       
	
}
