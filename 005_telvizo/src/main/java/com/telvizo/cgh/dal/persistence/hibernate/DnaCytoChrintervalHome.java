/*
 * Looks up and deletes DnaCytoChrinterval rows through the session returned by
 * HibernateUtil.getCurrentSession, keyed by the composite DnaCytoChrintervalId. Neither method
 * opens, commits or closes that session, so the caller owns the transaction and must have it
 * active before calling.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;
import org.hibernate.classic.Session;

/**
 * Home object for domain model class DnaCytoChrinterval.
 *
 *
 * @see com.telvizo.cgh.dal.persistence.hibernate.DnaCytoChrinterval
 */
public class DnaCytoChrintervalHome extends BaseMasterHome{

  private static final Logger objLogger = Logger.getLogger(DnaCytoChrintervalHome.class.getName());

  /**
   * Delete an DnaCytoChrinterval
   * @param persistentInstance
   */
  public void deleteFromCurrentSession(DnaCytoChrinterval persistentInstance) throws CGHException {
      objLogger.debug("deleting DnaCytoChrinterval instance");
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

  public DnaCytoChrinterval findByIdInCurrentSession(DnaCytoChrintervalId id) throws CGHException {
      objLogger.debug("getting DnaCytoChrinterval instance with id: " + id);
      Session s = null;
      try {
          s = HibernateUtil.getCurrentSession();
      	  // Session.get returns null when no row matches the key, and the caller receives that
      	  // null as is.
      	  DnaCytoChrinterval instance = (DnaCytoChrinterval) s.get(
              DnaCytoChrinterval.class.getName(), id);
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
}
