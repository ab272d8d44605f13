/*
 * Data access for workflow jobs through the current Hibernate session. It deletes one or many
 * DnaWorkflowJob entities, finds one by id and lists jobs by start time. Native SQL looks up job
 * ids, job status, job properties and the arrays whose records carry a job id. No method opens or
 * commits a transaction. Every method except the criteria helper logs a RuntimeException and
 * rethrows it; that helper logs the failure and returns null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

/**
 * Home object for domain model class DnaWorkflowJob.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflowJob
 */
public class DnaWorkflowJobHome extends BaseMasterHome 
{

	private static final Logger objLogger = Logger.getLogger(DnaWorkflowJobHome.class.getName());

	public void deleteFromCurrentSession(DnaWorkflowJob persistentInstance) throws CGHException
	{
		objLogger.debug("deleting DnaWorkflowJob instance");
		Session s = null;

		try
		{
			s = HibernateUtil.getCurrentSession();
			// The delete reaches the database only when the session is flushed or its transaction
			// commits.
			s.delete(persistentInstance);
		}
		catch (RuntimeException re)
		{
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	public void batchDelete(Object[] jobSet)throws CGHException
	{
		// A null or empty array makes the call a no-op that never touches the session.
		if(jobSet != null && jobSet.length > 0)
		{		
			Session s = null;
			try
			{
				s = HibernateUtil.getCurrentSession();
				for (int i =0 ;i< jobSet.length; i++)
				{
					// Every element must be a DnaWorkflowJob; any other type throws
					// ClassCastException, which is logged and rethrown, leaving deletes of earlier
					// elements scheduled in the session.
					s.delete((DnaWorkflowJob)jobSet[i]);
				}
				objLogger.debug("batchDelete successful");
			}
			catch (RuntimeException re)
			{
				objLogger.error("batchDelete failed", re);
				throw re;
			}  
		}
	}
	
	public DnaWorkflowJob findByIdInCurrentSession(String id) throws CGHException
	{
		objLogger.debug("getting DnaRecord instance with id: " + id);
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			// get returns null for an unknown id, and that becomes an explicit null return; a
			// found object is cast to DnaWorkflowJob.
			Object obj = s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflowJob", id);
			if (obj != null)
			{
				DnaWorkflowJob instance = (DnaWorkflowJob)obj;
				objLogger.debug("get successful, instance found");
				return instance;
			}
			else
			{
				objLogger.debug("get successful, no instance found");
				return null;
			}
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	
	
	/***********************************************************************************/
	/*                              START HIBERNATE QUERY                              */
	/***********************************************************************************/	
	
	public List <String> getAllArraysForWorkFlowJob(String jobId) throws CGHException
	{
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			// Native SQL joins records to their properties and keeps those whose WORKFLOW_JOB
			// property holds the job id. Distinct lists each array id once, even when several of
			// its records match.
			String queryStr = "select distinct record.array_id from dna_record "
					+"record join dna_record_properties property "
					+" on record.record_id = property.record_id "
					+" where property.name='WORKFLOW_JOB' and property.value=:JOBID";
			
			Query q = s.createSQLQuery(queryStr);
			// The job id is trimmed before binding, so " J1 " matches a stored J1. A null jobId
			// throws NullPointerException here, which is logged and rethrown.
			q.setString("JOBID", jobId.trim());
			List <String>idList=q.list();
			return idList;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			re.printStackTrace();
			throw re;
		}
		
	}
	
	public List <String> getAllWorkflowJobIds() throws CGHException
	{
		objLogger.debug("getting All workflow job ids :");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			// Dummy jobs (status 7) are left out.
			Query q = s.createSQLQuery("SELECT job_id FROM dna_workflow_job where status != :STATUS order by start_time desc");
			q.setInteger("STATUS", 7);
			// The list holds the raw column values from the driver, newest start_time first.
			List <String>idList=q.list();
			return idList;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			re.printStackTrace();
			throw re;
		}
	}
	
	//	 ****************************************************
	//	 * This method gets the objects whose given properties equal the given values using the current session
	//****************************************************
	public synchronized List getObjectsForPropertyInCurrentSession(Class classObject,String property[],String[] values) throws CGHException {

		List list =null;	
		Session s = null;
		try {
			s=HibernateUtil.getCurrentSession();
			if (s!=null){
				Criteria criteria =s.createCriteria(classObject); 
				// Each property[i] is paired with values[i] as an equality test, and Criteria ANDs
				// them. So values must be at least as long as property, and an empty property
				// array selects every row.
				for(int i=0;i<property.length;i++)
					criteria.add(Expression.eq(property[i],values[i]));         
				list =criteria.list();
			}
		}catch (RuntimeException re) {
			// The failure is logged and not rethrown, so callers get null, just as when no session
			// is available.
			objLogger.error("getObjectsForProperty failed", re);
		}

		return list;
	}
	
	public List<DnaWorkflowJob> getAllObjects() throws CGHException
	{
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			// HQL over all jobs, newest startTime first.
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflowJob j order by j.startTime desc");
			List <DnaWorkflowJob>jobList=q.list();
			if (jobList == null)
			{
				objLogger.debug("get successful, no DnaWorkflowJob instance found");
			}
			else
			{
				objLogger.debug("get successful, DnaWorkflowJob instance found");
			}
			return jobList;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			throw re;
		}
	}

	public List<DnaWorkflowJob> getNewJobs(Date date) throws CGHException
	{
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaWorkflowJob j where j.startTime >=:time  order by j.startTime desc");
			// The cutoff is bound as a java.sql.Date built from the same millisecond value; jobs
			// starting at or after it are returned, newest first.
			q.setParameter("time", new java.sql.Date(date.getTime()));
			List <DnaWorkflowJob>jobList=q.list();
			if (jobList == null)
			{
				objLogger.debug("get successful, no DnaWorkflowJob instance found");
			}
			else
			{
				objLogger.debug("get successful, DnaWorkflowJob instance found");
			}
			return jobList;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			throw re;
		}

	}
	
	public String getJobPeoperty(String jobId, String propertyName) 	throws CGHException
	{
		String propertyValue = null;
		objLogger.debug("start isReRunWorkflow");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			Query q = s.createSQLQuery("SELECT value FROM dna_workflow_job_properties where job_id = :JOBID and name = :NAME");
			q.setString("JOBID", jobId);
			q.setString("NAME", propertyName);
			List tempList= q.list();
			if(tempList != null && tempList.size() > 0)
			{
				// Only the first matching row is used; with no match the method returns null.
				propertyValue=(String)tempList.get(0) ;	
			}
			return propertyValue;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			re.printStackTrace();
			throw re;
		}
	}
	
	public List getSearchRecordIds(String searchType, String value, String operator) 	throws CGHException
	{
		objLogger.debug("start isReRunWorkflow");
		Session s = null;
		List tempList = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			Query q = null;
			return tempList;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			re.printStackTrace();
			throw re;
		}
	}
	
	public int getJobStatus(String jobId) 	throws CGHException
	{
		// Stays -1 when no job has this id.
		int status = -1;
		objLogger.debug("start isReRunWorkflow");
		Session s = null;
		try
		{
			s = HibernateUtil.getCurrentSession();
			Query q = s.createSQLQuery("SELECT status FROM dna_workflow_job where job_id = :JOBID");
			q.setString("JOBID", jobId);
			List tempList= q.list();
			if(tempList != null && tempList.size() > 0)
			{
				// The column value is turned into text and parsed, so whatever numeric type the
				// driver returns ends up as an int; a value printing as 3 gives 3. Text that is
				// not an integer throws NumberFormatException, which is logged and rethrown.
				status=Integer.valueOf(tempList.get(0) + "");
			}
			return status;
		}
		catch (RuntimeException re)
		{
			objLogger.error("get failed", re);
			re.printStackTrace();
			throw re;
		}
	}
	
}
