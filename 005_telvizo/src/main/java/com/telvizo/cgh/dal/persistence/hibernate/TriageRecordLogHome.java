package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

public class TriageRecordLogHome extends  BaseMasterHome{

	private static final Log log = LogFactory
	.getLog(TriageRecordLogHome.class);		
	
	/**
	 * Deletes in the thread's current session. The row goes only when that session's transaction
	 * is committed.
	 */
	public void deleteInCurrentSession(TriageRecordLog persistentInstance) throws CGHException {
		log.debug("deleting DnaMicroarrayMaster instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			
			s.delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Get a particular instance of the TriageRecordLog object from the database
	 * 
	 * @param id The id for the row to be fetched
	 * @return TriageRecordLog object
	 * @throws CGHException 
	 */
	public TriageRecordLog findByIdInCurrentSession(String id) throws CGHException {
		log.debug("getting TriageRecordLog instance with id  in current session: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			TriageRecordLog instance = (TriageRecordLog) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.TriageRecordLog", id);
			if (instance == null) {
				log.debug("get successful, no instance found");
			} else {
				log.debug("get successful, instance found");
			}
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	
	/**
	 * Get the objects of the given class whose properties equal the given values
	 * 
	 * @param classObject The class of the objects being searched for
	 * @param property The names of the properties being compared
	 * @param values The values being searched for, one per property
	 * @return matching objects, or null if the search failed
	 * @throws CGHException
	 */
		public List getObjectsForPropertyInCurrentSession(Class classObject, String[] property, String[] values) throws CGHException {
			List list = null;
			Session s = null;
		
			try {
			//Get results
				s = HibernateUtil.getCurrentSession();	
				if (s != null) { 
					Criteria criteria = s.createCriteria(classObject);
					for(int i=0;i<property.length; i++)
					{
						criteria.add(Expression.eq(property[i], values[i]));
					}				
					// Runtime failures are logged and null is returned, so callers cannot tell a
					// failure from a null session.
					list = criteria.list();
				}
			} catch (RuntimeException re) {
				log.error("getObjectsForProperty failed", re);
			}
			return list;
		}

/*
* Returns the TriageRecordLog entries of the given triage record, ordered by log time
*/
		public ArrayList<TriageRecordLog> getLogList(TriageRecordMaster triageRecordMaster) throws CGHException {
		String[] propertyNames = {"triageRecord"};
		Object[] values = {triageRecordMaster};
		List list = null;
		Session s = null;
		ArrayList<TriageRecordLog> logs=new ArrayList<TriageRecordLog>();
		try {
		//Get results
			s = HibernateUtil.getCurrentSession();
			
			if (s != null) { 
				Criteria criteria = s.createCriteria(TriageRecordLog.class);
				for(int i=0;i<propertyNames.length; i++)
				{
					criteria.add(Expression.eq(propertyNames[i], values[i]));
				}
       			// Ascending logTime gives oldest-first order.
       			criteria.addOrder(Order.asc("logTime"));    
       			list = criteria.list();
        
			}
			if(null != list && list.size() > 0)
			{
				Iterator iterator = list.iterator();
				while(iterator.hasNext())
				{
					TriageRecordLog dnaMArray = (TriageRecordLog) iterator.next();
					
					logs.add(dnaMArray);
				}
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			log.error("getObjectsForProperty failed", re);
		}
		return logs;
	}
}
