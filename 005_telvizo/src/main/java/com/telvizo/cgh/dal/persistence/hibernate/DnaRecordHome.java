/*
 * Looks up, lists and deletes DnaRecord entities through the session returned by
 * HibernateUtil.getCurrentSession(), so each call runs inside whatever session and transaction the
 * caller already has open. Single-value lookups run an HQL or native SQL query and return the
 * first row as a String, or null when there are no rows. Most methods that return DnaRecord lists
 * first fetch matching record ids with native SQL, then load each one through
 * findByIdInCurrentSession. Each method logs a RuntimeException and rethrows it unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.earray.common.util.DatabaseQueryReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;

public class DnaRecordHome extends BaseMasterHome {
	/**
	 * One logger shared by all instances, named after this class's fully qualified name.
	 */
	private static final Logger objLogger = Logger.getLogger(DnaRecordHome.class
			.getName());

	/**
	 * This method is used to delete an instance from the hibernate session.
	 * 
	 * @param persistentInstance
	 *            this contains the object value of the class that implements
	 *            the java.io.Serializable interface.
	 * @throws CGHException
	 *             in case of database framework error. (Hibernate exception is
	 *             thrown).
	 */
	public void deleteFromCurrentSession(DnaRecord persistentInstance)
			throws CGHException {
		objLogger.debug("deleting DnaRecord instance");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Hibernate's delete schedules the row removal, which reaches the database when the
			// session flushes.
			s.delete(persistentInstance);
		} catch (RuntimeException re) {
			objLogger.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * This method is used to delete each of the given DnaRecord instances from
	 * the current hibernate session.
	 * 
	 * @param recordSet
	 *            the DnaRecord instances to delete; null or empty is ignored.
	 * @throws CGHException
	 *             in case of database framework error. (Hibernate exception is
	 *             thrown).
	 */
	public void batchDelete(Object[] recordSet) throws CGHException {
		if (recordSet != null && recordSet.length > 0) {
			Session s = null;
			try {
				s = HibernateUtil.getCurrentSession();
				for (int i = 0; i < recordSet.length; i++) {
					// Each element is cast to DnaRecord. A non-DnaRecord element throws
					// ClassCastException, which is logged and rethrown, and the elements before it
					// stay scheduled for deletion in the session.
					s.delete((DnaRecord) recordSet[i]);
				}

				objLogger.debug("batchDelete successful");

			} catch (RuntimeException re) {
				objLogger.error("batchDelete failed", re);
				throw re;
			}
		}
	}

	/**
	 * This method is used to get a transient instance for the specified primary
	 * key if one exists or returns null.
	 * 
	 * @param id
	 *            Indicates the primary key value .
	 * @return DnaRecord It returns the transient instance for the specified
	 *         primary key if one exists, else null.
	 * @throws CGHException
	 *             in case of database framework error.
	 */
	public DnaRecord findByIdInCurrentSession(String id) throws CGHException {
		objLogger.debug("getting DnaRecord instance with id: " + id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// Looks up by entity name rather than by class; Session.get returns null, not a proxy,
			// when no row has this key.
			DnaRecord instance = (DnaRecord) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaRecord", id);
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
	 * Returns the recordId of the first DnaRecord whose linked aberration result has the given
	 * aberrationId, or null when none matches. The query has no ORDER BY, so the order of several
	 * matches is left to the database.
	 */
	public String getRecordIdFromAberrationresultId(String abrResId) throws CGHException {
		objLogger.debug("getting record id from aberration result id: " + abrResId);
		String recordId = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// The path goes through the record's dnaAberrationResult association, so records
			// without one never match.
			Query query = s.createQuery("select recordId from com.telvizo.cgh.dal.persistence.hibernate.DnaRecord where dnaAberrationResult.aberrationId = :abrResId");
			query.setString("abrResId",abrResId);
			
			List list = query.list();
			if (list != null && list.size()>0) {
				recordId = (String)list.get(0);
			}
			return recordId;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Reverse of getRecordIdFromAberrationresultId: maps a recordId to its aberration result's
	 * aberrationId, or returns null.
	 */
	public String getAberrationresultIdFromRecordId(String recId) throws CGHException {
		objLogger.debug("getting Aberrationresult id from Record id: " + recId);
		String recordId = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			Query query = s.createQuery("select dnaAberrationResult.aberrationId from com.telvizo.cgh.dal.persistence.hibernate.DnaRecord where recordId = :recordId");
			query.setString("recordId",recId);
			
			List list = query.list();
			if (null != list && list.size()>0) {
				recordId = (String)list.get(0);
			}
			return recordId;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * Reads the genomeBuild attribute from the design metadata of the record's design through a
	 * native join, and returns the first value or null.
	 */
	public String getGenomeBuildForRecordId(String recId) throws CGHException {
		objLogger.debug("getting genome build for Record id: " + recId);
		String genomeBuild = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			Query query = s.createSQLQuery("SELECT des.value FROM dna_record rec join dna_design_metadata des on rec.design_id = des.DESIGN_ID where  rec.record_id = :recordId and des.ATTRIBUTE_NAME = :attributeName");
			// getAllSignedOffRecordWithGenomeBuild binds the same attribute name to its :attr
			// parameter.
			query.setString("attributeName","genomeBuild");
			query.setString("recordId",recId);
			
			List list = query.list();
			if (null != list && list.size()>0) {
				genomeBuild = (String)list.get(0);
			}
			return genomeBuild;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * General form of the lookup above. For example, recId R1 and name x return the value of the
	 * first dna_record_properties row with record_id R1 and name x, or null when there is none.
	 */
	public String getPropertyValueForRecordId(String recId, String propetyName) throws CGHException {
		objLogger.debug("getting property '"+propetyName+"' value for Record id: " + recId);
		String value = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			Query query = s.createSQLQuery("SELECT rec.value FROM dna_record_properties rec where rec.record_id = :recordId and rec.name = :name");
			query.setString("name",propetyName);
			query.setString("recordId",recId);			
			List list = query.list();
			if (null != list && list.size()>0) {
				value = (String)list.get(0);
			}
			return value;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Loads every DnaRecord with one HQL query, so the whole table ends up attached to the current
	 * session.
	 */
	public List<DnaRecord> getAllObjects() throws CGHException {
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaRecord ORDER BY creation_date");
			List<DnaRecord> recordList = q.list();
			if (null == recordList) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return recordList;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Returns records whose creation_date is on or after dateValue, so a record created exactly at
	 * dateValue is included. The date is bound as a string and the database's own conversion
	 * decides the comparison. Distinct ids come first, then each record is loaded by primary key.
	 */
	public List<DnaRecord> getAllObjectsWIthDateGreaterThan(String dateValue) throws CGHException {
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			String queryStr = "select distinct record.record_id from dna_record record where creation_date>=:dateValue";
			Query q = s.createSQLQuery(queryStr);
			q.setString("dateValue", dateValue);
			List<String> idList = q.list();
			List<DnaRecord> recordList = new ArrayList<DnaRecord>();
			// One get per id. Ids already loaded in this session come from its cache, and each of
			// the others costs one query.
			for (String id : idList) {
				DnaRecord dnaRecord = findByIdInCurrentSession(id);
				// Ids that no longer resolve, such as a row deleted between the id query and the
				// get, are dropped.
				if (dnaRecord!=null) {
					recordList.add(dnaRecord);
				}
			}

			if (null == recordList) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return recordList;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	public List<DnaRecord> getAllSignedOffRecordWithGenomeBuild(String genomebuild) throws CGHException {
		objLogger.debug("start getAllSignedOffObjectsWithGenomeBuild()");
		// A null or blank build returns null rather than an empty list, unlike
		// getAllrecordWithStatus, which returns an empty list for blank input.
		if (null == genomebuild || genomebuild.trim().length()==0) {
			objLogger.error("genomebuild is empty or null");
			return null;
		}		
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			// The query text is read from DatabaseQueryReader under this key. It must declare the
			// named parameters :attr and :value and return record ids as strings, because the loop
			// below treats each row as a String.
			String queryStr = DatabaseQueryReader.getQueryForKey("dna.get.record.of.genomebuild");
			Query q = s.createSQLQuery(queryStr);
			q.setString("attr", "genomeBuild");
			q.setString("value", genomebuild);
			List<String> idList = q.list();
			List<DnaRecord> recordList = new ArrayList<DnaRecord>();
			for (String id : idList) {
				DnaRecord dnaRecord = findByIdInCurrentSession(id);
				if (dnaRecord!=null) {
					recordList.add(dnaRecord);
				}
			}

			if (null == recordList) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}
			return recordList;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * A null or blank status skips the query and returns an empty list. Otherwise the status is
	 * bound to the looked-up query's :state parameter.
	 */
	public List<DnaRecord> getAllrecordWithStatus(String status) throws CGHException {
		objLogger.debug("start getAllrecordWithStatus()");
		List<DnaRecord> recordList =  new ArrayList<DnaRecord>();
		if (null != status && status.trim().length()!=0) {
			Session s = null;
			try {
				s = HibernateUtil.getCurrentSession();
				String queryStr = DatabaseQueryReader.getQueryForKey("dna.get.record.with.status");
				Query q = s.createSQLQuery(queryStr);
				q.setString("state", status);
				List<String> idList = q.list();
				for (String id : idList) {
					DnaRecord dnaRecord = findByIdInCurrentSession(id);
					if (dnaRecord!=null) {
						recordList.add(dnaRecord);
					}
				}

				if (null == recordList && recordList.size()==0) {
					objLogger.debug("get successful, no instance found");
				} else {
					objLogger.debug("get successful, instance found");
				}

			} catch (RuntimeException re) {
				objLogger.error("get failed", re);
				throw re;
			}
		}
		objLogger.debug("end getAllrecordWithStatus()");
		return recordList;
	}
	
	/**
	 * The inner join keeps only records that have at least one dna_cyto_report row, and distinct
	 * collapses records that have several reports.
	 */
	public List<String> getAllReordIDsWithReport() throws CGHException {
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			String queryStr = "select distinct record.record_id from dna_record record  join dna_cyto_report report  on record.record_id = report.record_id ORDER BY creation_date";
			Query q = s.createSQLQuery(queryStr);
			return q.list();
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Takes its ids from getAllReordIDsWithReport, so the result keeps that query's order, minus
	 * ids that no longer resolve.
	 */
	public List<DnaRecord> getAllReportObjects() throws CGHException {
		objLogger.debug("start getAllReportObjects");
		List<DnaRecord> recordList = new ArrayList<DnaRecord>();
		try {
			List<String> idList = getAllReordIDsWithReport();
			if (null != idList) {
				for (String id : idList) {
					DnaRecord dnaRecord = findByIdInCurrentSession(id);
					if (dnaRecord!=null) {
						recordList.add(dnaRecord);
					}
				}
			}
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
		objLogger.debug("end getAllReportObjects");
		return recordList;
	}
	
	/**
	 * Returns ids only, so no entities are loaded into the session.
	 */
	public List<String> getAllRecordIDs() throws CGHException {
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			String queryStr = "select distinct record_id from dna_record";
			Query q = s.createSQLQuery(queryStr);
			return q.list();			
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * Finds records that have a dna_record_properties row whose name equals colName and whose
	 * value equals value. Both are bound as parameters, so colName is matched as data and never
	 * used as a column name.
	 */
	public List<DnaRecord> getAllReordsForColumn(String colName, String value) throws CGHException {
		objLogger.debug("getting All DnaRecord :");
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			StringBuilder query = new StringBuilder();
		
			query.append("select distinct record.record_id from dna_record record ");
			query.append(" join dna_record_properties properties ");
			query.append(" on record.record_id = properties.record_id where ");
			query.append("properties.name=:column");
			query.append(" and properties.value=:value");
			
			Query q = s.createSQLQuery(query.toString());
			q.setString("column", colName);
			q.setString("value", value);
			List<String> idList = q.list();
			List<DnaRecord> recordList = new ArrayList<DnaRecord>();
			for (String id : idList) {
				DnaRecord dnaRecord = findByIdInCurrentSession(id);
				if (dnaRecord!=null) {
					recordList.add(dnaRecord);
				}
			}

			if (null == recordList) {
				objLogger.debug("get successful, no instance found");
			} else {
				objLogger.debug("get successful, instance found");
			}

			return recordList;
		} catch (RuntimeException re) {
			objLogger.error("get failed", re);
			throw re;
		}
	}
	
	/**
	 * Adds one equality per index, property[i] = values[i], and Criteria joins them with AND.
	 * values must be at least as long as property, and extra values are ignored. An empty property
	 * array returns every instance of classObject, and a null session returns null. The method is
	 * synchronized on this home, so concurrent calls on the same instance run one at a time.
	 */
	public synchronized List getObjectsForPropertyInCurrentSession(
			Class classObject, String[] property, String[] values)
			throws CGHException {
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
				Criteria criteria = s.createCriteria(classObject);
				for (int i = 0; i < property.length; i++) {
					criteria.add(Restrictions.eq(property[i], values[i]));
				}
				list = criteria.list();
			}
		} catch (RuntimeException re) {
			objLogger.error("getObjectsForProperty failed", re);
			throw re;
		}
		return list;
	}
}
