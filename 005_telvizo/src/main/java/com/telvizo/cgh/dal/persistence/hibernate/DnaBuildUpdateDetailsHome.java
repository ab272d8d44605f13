package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.earray.platform.util.SpringFramework;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Expression;

/**
 * The class provides the methods to do the CRUD operations on
 * DnaBuildUpdateDetails records.
 */

public class DnaBuildUpdateDetailsHome {
	private static final Log log = LogFactory
			.getLog(DnaBuildUpdateDetailsHome.class);

	/**
	 * Set while the object is constructed, through the overridable getter. Null if the lookup
	 * threw a HibernateException, and every method that uses it then fails with
	 * NullPointerException.
	 */
	private final SessionFactory sessionFactory = getSessionFactory();

	/**
	 * This function is used to get the handle of hibernate SessionFactory class
	 * @return SessionFactory The Object of SessionFactory
	 */
	protected SessionFactory getSessionFactory() {
		try {
			// Looks up the bean named "sessionFactory" from Spring. Only HibernateException is
			// caught; any other exception from the lookup propagates out of construction.
			return (SessionFactory) SpringFramework
					.getBean("sessionFactory");
		} catch (HibernateException hne) {
			hne.printStackTrace();
			return null;
		}
	}

	/**
	 * This function is used to do the insert into the table for the passed values to the object.
	 * @param	transientInstance instance thats needs to be saved.
	 */
	public void persist(DnaBuildUpdateDetails transientInstance) {
		log.debug("persisting DnaBuildUpdateDetails instance");
		Session s = null;
		try {
			// Opens a private session with its own transaction, so the insert commits
			// independently of any current session. The session is closed in finally.
			s = sessionFactory.openSession();
			Transaction t = s.beginTransaction();
			s.persist(transientInstance);
			t.commit();
			log.debug("persist successful");
		} catch (RuntimeException re) {
			log.error("persist failed", re);
			throw re;
		} finally {
			if (s != null)
				s.close();
		}
	}
	/**
	 * This function is used to save and update the object that is passed.
	 * @param	instance to be added/updated to the table
	 */
	public void attachDirty(DnaBuildUpdateDetails instance) {
		log.debug("attaching dirty DnaBuildUpdateDetails instance");
		try {
			// Works in the current session, not a new one. The caller must have a current session
			// bound and must commit its transaction.
			sessionFactory.getCurrentSession().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	/**
	 * This function is used to get the attach the instance using the None Lock.
	 * @param	instance to be attached to None lock
	 */
	public void attachClean(DnaBuildUpdateDetails instance) {
		log.debug("attaching clean DnaBuildUpdateDetails instance");
		try {
			// LockMode.NONE reattaches the instance without a version check or a database lock.
			sessionFactory.getCurrentSession().lock(instance, LockMode.NONE);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	/**
	 * This function is used to delete the instance object.
	 * @param	persistentInstance instance which needs to be deleted
	 */
	public void delete(DnaBuildUpdateDetails persistentInstance) {
		log.debug("deleting DnaBuildUpdateDetails instance");
		try {
			sessionFactory.getCurrentSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	/**
	 * This function is used to get the merge the instance object.
	 * @param	detachedInstance instance which needs to be merge
	 * @return 	DnaBuildUpdateDetails  Object Of DnaBuildUpdateDetails 
	 */
	public DnaBuildUpdateDetails merge(DnaBuildUpdateDetails detachedInstance) {
		log.debug("merging DnaBuildUpdateDetails instance");
		try {
			DnaBuildUpdateDetails result = (DnaBuildUpdateDetails) sessionFactory
					.getCurrentSession().merge(detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}
	/**
	 * This function is used to get DnaBuildUpdateDetails from table from it's id.
	 * @param    id id used to fetch data from table
	 * @return   DnaBuildUpdateDetails return a DnaBuildUpdateDetails object
	 */
	public DnaBuildUpdateDetails findById(DnaBuildUpdateDetailsId id) {
		log.debug("getting DnaBuildUpdateDetails instance with id: " + id);
		Session s = null;
		try {
			// A private session that is closed before returning. Lazy associations of the returned
			// instance cannot be loaded afterwards.
			s = sessionFactory.openSession();
			DnaBuildUpdateDetails instance = (DnaBuildUpdateDetails) s
					.get(
							"com.telvizo.cgh.dal.persistence.hibernate.DnaBuildUpdateDetails",
							id);
			if (instance == null) {
				log.debug("get successful, no instance found");
			} else {
				log.debug("get successful, instance found");
			}
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		} finally {
			if (s != null)
				s.close();
		}
	}
	/**
	 * This function is used to get the instance associated with the example object.
	 * @param 	   DnaBuildUpdateDetails instance object which need to be search
	 * @return 	   List instance which contains the reports with the passed object.
	 */
	public List findByExample(DnaBuildUpdateDetails instance) {
		log.debug("finding DnaBuildUpdateDetails instance by example");
		try {
			// The entity name is used as written. Example matching ignores null properties and
			// compares only non-id properties.
			List results = sessionFactory.getCurrentSession().createCriteria(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaBuildUpdateDetails").add(
					Example.create(instance)).list();
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}
	/**
	 * This function is uses to search for the objects with the passed criteria.
	 * @param   classObject    This parameter is class name of the object which is used to search
	 * @param   property       This is property array of the object in search criteria
	 * @param   values         This is objects which is in search criteria
	 * @return  List instance which contains the list of result object
	 */
	public List getObjectsForProperty(Class classObject, String[] property,
			String[] values) {
		// Returns null, not an empty list, when the query fails. Failures are logged and not
		// rethrown.
		List list = null;
		Session s = null;
		try {
			s = sessionFactory.openSession();
			if (s != null) {
				Criteria criteria = s.createCriteria(classObject);
				// The values array must be at least as long as property; pair i is ANDed as
				// property[i] = values[i]. An empty property array returns every row of the class.
				for (int i = 0; i < property.length; i++) {
					criteria.add(Expression.eq(property[i], values[i]));
				}
				list = criteria.list();
			}
		} catch (RuntimeException re) {
			log.error("getObjectsForProperty failed", re);
		} finally {
			if (s != null)
				s.close();
		}
		return list;
	}
}
