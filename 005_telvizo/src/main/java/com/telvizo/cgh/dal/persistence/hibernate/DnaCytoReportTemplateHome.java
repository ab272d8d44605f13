/*
 * Reads and deletes report templates together with their section mappings, section details and
 * named sections, using the session from HibernateUtil.getCurrentSession for every call. A
 * template's sections are reached in two steps: findMappingsByTemplateInCurrentSession returns the
 * mappings whose template id matches, and findDetailsByMappingInCurrentSession returns the details
 * bound to one of those mappings. Deletes are overloads picked by the argument's compile-time
 * type, plus batchDelete for an array of templates. Nothing here begins, commits or closes a
 * transaction, and each RuntimeException is logged and rethrown unchanged.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaCytoReportTemplate.
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplate
 *
 */
public class DnaCytoReportTemplateHome  extends BaseMasterHome{

	private static final Logger objLogger = Logger.getLogger(DnaCytoReportTemplateHome.class.getName());

	/**
	  * Delete an DnaCytoReportTemplate
	  * @param persistentInstance
	  */
	 public void deleteFromCurrentSession(DnaCytoReportTemplate persistentInstance) throws CGHException {
	     objLogger.debug("deleting DnaCytoReportTemplate instance");
	     Session s = null;
	     try {
	         s = HibernateUtil.getCurrentSession();
	         // Hands only the template itself to Session.delete; this method issues no deletes for
	         // its section mappings or details.
	         s.delete(persistentInstance);
	     } catch (RuntimeException re) {
	         objLogger.error("delete failed", re);
	         throw re;
	     }
	 }

	 /**
	  * Delete an DnaCytoReportTemplateSectionMapping
	  * @param persistentInstance
	  */
	 public void deleteFromCurrentSession(DnaCytoReportTemplateSectionMapping persistentInstance) throws CGHException {
	     objLogger.debug("deleting DnaCytoReportTemplateSectionMapping instance");
	     Session s = null;
	     try {
	         s = HibernateUtil.getCurrentSession();
	         // Overload resolution happens at compile time, so the argument must be declared as a
	         // DnaCytoReportTemplateSectionMapping to reach this delete.
	         s.delete(persistentInstance);
	     } catch (RuntimeException re) {
	         objLogger.error("delete failed", re);
	         throw re;
	     }
	 }

	 /**
	  * Delete an DnaCytoReportTemplateSectionDetails
	  * @param persistentInstance
	  */
	 public void deleteFromCurrentSession(DnaCytoReportTemplateSectionDetails persistentInstance) throws CGHException {
	     objLogger.debug("deleting DnaCytoReportTemplateSectionDetails instance");
	     Session s = null;
	     try {
	         s = HibernateUtil.getCurrentSession();
	         // Removes one section details record; like the other deletes, the removal is only
	         // scheduled and reaches the database when the session flushes.
	         s.delete(persistentInstance);
	     } catch (RuntimeException re) {
	         objLogger.error("delete failed", re);
	         throw re;
	     }
	 }

	/**
	 * delete report templates specified in the array
	 * @param set
	 */
	public void batchDelete(Object[] set) throws CGHException {
		// A null or empty array does nothing, and no session is fetched in that case.
		if(set != null && set.length > 0)
		{
			Session s = null;
			try {
				s = HibernateUtil.getCurrentSession();
				for (int i = 0; i < set.length; i++) {
					// Every element must be a DnaCytoReportTemplate; any other type throws
					// ClassCastException, which the catch logs and rethrows, and the templates
					// before it have already been handed to the session.
					DnaCytoReportTemplate persistentInstance = (DnaCytoReportTemplate) set[i];
					s.delete(persistentInstance);
				}
				objLogger.debug("batchDelete successful");
			} catch (RuntimeException re) {
				objLogger.error("batchDelete failed", re);
				throw re;
			}
		}
	}

	 /**
	  * Get an DnaCytoReportTemplate by id
	  * @param id
	  */
	  public DnaCytoReportTemplate findByIdInCurrentSession(String id) throws CGHException {
	      objLogger.debug("getting DnaCytoReportTemplate instance with id: " + id);
	      Session s = null;
	      try {
	          s = HibernateUtil.getCurrentSession();
	      	  // Session.get by String primary key returns null when no template has that id.
	      	  DnaCytoReportTemplate instance = (DnaCytoReportTemplate) s.get(
	              DnaCytoReportTemplate.class.getName(), id);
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
	   * Get an DnaCytoReportTemplateSection by name
	   * @param name
	   */
	   public DnaCytoReportTemplateSection findSectionByNameInCurrentSession(String name) throws CGHException {
	       objLogger.debug("getting DnaCytoReportTemplateSection instance with name: " + name);
	       Session s = null;
	       try {
	           s = HibernateUtil.getCurrentSession();

	           // Matches sections by name through a positional parameter bound as a String, so the
	           // name needs no quoting or escaping.
	           String queryStr = "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateSection where name=?";
		       Query q = s.createQuery(queryStr);
		       q.setString(0, name);

		      // uniqueResult returns null for no match and throws NonUniqueResultException, caught
		      // and rethrown below, when two sections share the name.
		      DnaCytoReportTemplateSection instance = (DnaCytoReportTemplateSection) q.uniqueResult();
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
	    * Get an DnaCytoReportTemplateSectionMapping by id.
	    * @param id
	    * @return
	    * @throws CGHException
	    */
	    public DnaCytoReportTemplateSectionMapping findMappingByIdInCurrentSession(String id) throws CGHException {
	        objLogger.debug("getting DnaCytoReportTemplateSectionMapping instance with id: " + id);
	        Session s = null;
	        try {
	            s = HibernateUtil.getCurrentSession();
	        	  // Returns null, not an exception, when no mapping has this id, so callers check
	        	  // the result before reading its template or section.
	        	  DnaCytoReportTemplateSectionMapping instance = (DnaCytoReportTemplateSectionMapping) s.get(
	                DnaCytoReportTemplateSectionMapping.class.getName(), id);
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
	     * Get an DnaCytoReportTemplateSectionDetails by id.
	     * @param id
	     * @return
	     * @throws CGHException
	     */
	     public DnaCytoReportTemplateSectionDetails findDetailsByIdInCurrentSession(String id) throws CGHException {
	         objLogger.debug("getting DnaCytoReportTemplateSectionDetails instance with id: " + id);
	         Session s = null;
	         try {
	             s = HibernateUtil.getCurrentSession();
	         	  // Details are fetched directly by their own String id here, unlike
	         	  // findDetailsByMappingInCurrentSession, which filters by the parent mapping.
	         	  DnaCytoReportTemplateSectionDetails instance = (DnaCytoReportTemplateSectionDetails) s.get(
	                 DnaCytoReportTemplateSectionDetails.class.getName(), id);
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
	  * Get the section mapping list associated with a template
	  * @param template
	  * @return
	  */
	  public List<DnaCytoReportTemplateSectionMapping> findMappingsByTemplateInCurrentSession(DnaCytoReportTemplate template) throws CGHException {
	      objLogger.debug("getting DnaCytoReportTemplateSectionMapping list with template: " + template);
	      Session s = null;
	      try {
	          s = HibernateUtil.getCurrentSession();

	          // Filters on the template association's id, so only template.getId() is needed;
	          // template must be non-null because its id is read to bind the parameter.
	          String queryStr = "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateSectionMapping where template.id=?";
		      Query q = s.createQuery(queryStr);
		      q.setString(0, template.getId());

	      	 // Unchecked cast; the HQL selects only DnaCytoReportTemplateSectionMapping rows, and
	      	 // no match yields an empty list. The query has no order by, so the list is not sorted
	      	 // by xsequence or ysequence.
	      	 List<DnaCytoReportTemplateSectionMapping> list = (List<DnaCytoReportTemplateSectionMapping>) q.list();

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

	  /**
	   * Get the section details list associated with a section mapping
	   * @param mapping
	   * @return
	   */
	   public List<DnaCytoReportTemplateSectionDetails> findDetailsByMappingInCurrentSession(DnaCytoReportTemplateSectionMapping mapping) throws CGHException {
	       objLogger.debug("getting DnaCytoReportTemplateSectionDetails list with mapping: " + mapping);
	       Session s = null;
	       try {
	           s = HibernateUtil.getCurrentSession();

	           String queryStr = "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplateSectionDetails where mapping=?";
		       Query q = s.createQuery(queryStr);
		       // Binds the mapping entity itself with setEntity, so Hibernate compares the
		       // details' mapping association by the mapping's identifier.
		       q.setEntity(0, mapping);

		       List<DnaCytoReportTemplateSectionDetails> list = (List<DnaCytoReportTemplateSectionDetails>) q.list();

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
		      objLogger.debug("getting All DnaCytoReportTemplate s :");
		      Session s = null;
		      List resultList = new ArrayList();
		      try {
		          s = HibernateUtil.getCurrentSession();
		          String queryStr= "from com.telvizo.cgh.dal.persistence.hibernate.DnaCytoReportTemplate";
		          Query q = s.createQuery(queryStr);
		          // If the query fails, the RuntimeException escapes before resultList is
		          // returned, so callers never receive a partial wrapper.
		          List tList = q.list();
		          if (tList == null) {
		              objLogger.debug("get successful, no instance found");
		          } else {
		        	  objLogger.debug("get successful, instance found");
		              // Puts the entire template list into slot 0 of a one-element Object[], so
		              // the result holds one array however many templates exist; four templates
		              // give a list of size 1 whose array[0] has size 4.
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


}
