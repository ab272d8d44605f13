/*
 * Reads and deletes DnaCytoGeneticReport rows and their DnaCytoReportIndividualData and
 * DnaCytoReportCommonData records, all through the session from HibernateUtil.getCurrentSession.
 * Lookups by id go through Session.get, the per-report data list goes through an HQL query on the
 * report id, and arbitrary filters go through a Criteria built from parallel property and value
 * arrays. No method here begins or commits a transaction, so the caller must run these calls
 * inside one and flush or commit for deletes to take effect. Every method except
 * getObjectsForPropertyInCurrentSession logs a RuntimeException and rethrows it unchanged; that
 * one logs it and returns null.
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

/**
 * Home object for domain model class DnaCytoGeneticReport.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaCytoGeneticReport
 *
 */
public class DnaCytoGeneticReportHome  extends BaseMasterHome{

  private static final Logger objLogger = Logger.getLogger(DnaCytoGeneticReportHome.class.getName());

  /**
   * Delete an DnaCytoGeneticReport
   * @param persistentInstance
   */
  public void deleteFromCurrentSession(DnaCytoGeneticReport persistentInstance) throws CGHException {
      objLogger.debug("deleting DnaCytoGeneticReport instance");
      Session s = null;
      try {
          s = HibernateUtil.getCurrentSession();
          // Session.delete only schedules the removal; the row is deleted when the caller's
          // session flushes, so a database failure may surface later than this call.
          s.delete(persistentInstance);
      } catch (RuntimeException re) {
          objLogger.error("delete failed", re);
          throw re;
      }
  }

  /**
   * Delete an DnaCytoReportIndividualData
   * @param persistentInstance
   */
  public void deleteFromCurrentSession(DnaCytoReportIndividualData persistentInstance) throws CGHException {
      objLogger.debug("deleting DnaCytoReportIndividualData instance");
      Session s = null;
      try {
          s = HibernateUtil.getCurrentSession();
          // The argument's compile-time type selects this overload over the DnaCytoGeneticReport
          // one.
          s.delete(persistentInstance);
      } catch (RuntimeException re) {
          objLogger.error("delete failed", re);
          throw re;
      }
  }

 /**
  * Get an DnaCytoGeneticReport by id
  * @param id
  */
  public DnaCytoGeneticReport findByIdInCurrentSession(String id) throws CGHException {
      objLogger.debug("getting DnaCytoGeneticReport instance with id: " + id);
      Session s = null;
      try {
          s = HibernateUtil.getCurrentSession();
      	  // Looks the report up by its String primary key; a missing row gives null rather than an
      	  // exception.
      	  DnaCytoGeneticReport instance = (DnaCytoGeneticReport) s.get(
              DnaCytoGeneticReport.class.getName(), id);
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
   * Get an DnaCytoReportCommonData by id
   * @param id
   */
   public DnaCytoReportCommonData findCommonDataByIdInCurrentSession(String id) throws CGHException {
       objLogger.debug("getting DnaCytoReportCommonData instance with id: " + id);
       Session s = null;
       try {
           s = HibernateUtil.getCurrentSession();
       	  DnaCytoReportCommonData instance = (DnaCytoReportCommonData) s.get(
               DnaCytoReportCommonData.class.getName(), id);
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
    * Get an DnaCytoReportIndividualData by id
    * @param id
    */
    public DnaCytoReportIndividualData findDataByIdInCurrentSession(String id) throws CGHException {
        objLogger.debug("getting DnaCytoReportIndividualData instance with id: " + id);
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
        	  DnaCytoReportIndividualData instance = (DnaCytoReportIndividualData) s.get(
                DnaCytoReportIndividualData.class.getName(), id);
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
     * Get the individual data list associated with a report
     * @param report
     * @return
     */
     public List<DnaCytoReportIndividualData> findDatasByReportInCurrentSession(DnaCytoGeneticReport report) throws CGHException {
         objLogger.debug("getting DnaCytoReportIndividualData list with template: " + report);
         Session s = null;
         try {
             s = HibernateUtil.getCurrentSession();

             String queryStr = "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportIndividualData where report.id=?";
             Query q = s.createQuery(queryStr);
             // report must be non-null because its id is read here to fill the single positional
             // parameter of the HQL.
             q.setString(0, report.getId());

     		 // The cast is unchecked; the query selects only DnaCytoReportIndividualData, so the
     		 // elements match the declared type, and no match yields an empty list.
     		 List<DnaCytoReportIndividualData> list = (List<DnaCytoReportIndividualData>) q.list();

             if (list == null) {
                 objLogger.debug("get successful, no instance found");
             } else {
                 objLogger.debug("get successful, instance found");
             }
             return list;
         } catch (RuntimeException re) {
             objLogger.error("get failed", re);
             throw re;
         }
     }

  public  List<Object[]> getAllObjects() throws CGHException {
      objLogger.debug("getting All DnaCytoGeneticReport s :");
      Session s = null;
  	 List resultList = new ArrayList();
      try {
          s = HibernateUtil.getCurrentSession();
          String queryStr= "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoGeneticReport";
          Query q = s.createQuery(queryStr);
          List tList = q.list();
          if (tList == null) {
              objLogger.debug("get successful, no instance found");
          } else {
              objLogger.debug("get successful, instance found");
              // Wraps the whole report list as the single element of a one-element Object[], so
              // callers get a list holding exactly one array whose slot 0 is the full report list;
              // three reports give a result of size 1 whose array[0] has size 3.
              Object[] array = new Object[1];
              array[0] = tList;
              resultList.add(array);
          }
          return (List<Object[]>)resultList;

      } catch (RuntimeException re) {
          objLogger.error("get failed", re);
          throw re;
      }
  }


	/**
	 * get the Object for a property value
	 * @param property
	 * @return
	 */
	public synchronized List getObjectsForPropertyInCurrentSession(Class classObject, String property[],String values[]) throws CGHException {
       // Synchronized on this home instance, so concurrent calls through the same instance run one
       // at a time.
       List list = null;
       Session s = null;
       try {
           s = HibernateUtil.getCurrentSession();

           if (s != null) {
               Criteria criteria=s.createCriteria(classObject);
               // One equality restriction per index, ANDed together: property {"name","status"}
               // with values {"a","b"} matches rows where name = a and status = b. values needs at
               // least as many entries as property, otherwise ArrayIndexOutOfBoundsException is
               // thrown and handled by the catch below.
               for(int i=0;i<property.length;i++)
                   criteria.add(Expression.eq(property[i], values[i]));
               list = criteria.list();
           }
       } catch (RuntimeException re) {
           // The exception is logged but not rethrown, so a failed query, like a null session,
           // leaves list null and the caller must check for null.
           objLogger.error("getObjectsForProperty failed", re);
       }
       return list;

	}


}
