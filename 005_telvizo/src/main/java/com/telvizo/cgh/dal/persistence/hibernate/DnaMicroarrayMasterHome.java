/*
 * Loads and deletes DnaMicroarrayMaster records through the current-context Hibernate session, and
 * gathers the microarray ids the current user can see. getSetOfPrimeryKeysForDomain combines two
 * queries. The first uses getObjectsForPropertyInCurrentSession on the logged-in user's person id.
 * The second uses the inherited getObjectsForProperty on the ids returned by
 * DnaEntityPermissionsHome.getSharesToAllEntityIDs.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

public class DnaMicroarrayMasterHome extends BaseMasterHome {

	private static final Log log = LogFactory
			.getLog(DnaMicroarrayMasterHome.class);
	

	/**
	 * The delete only takes effect when the current session flushes. A RuntimeException from
	 * Hibernate is logged and rethrown to the caller.
	 */
	public void deleteInCurrentSession(DnaMicroarrayMaster persistentInstance)
			throws CGHException {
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
	 * Returns null when no row has this microarray id.
	 */
	public DnaMicroarrayMaster findByIdInCurrentSession(String id)
            throws CGHException {
        log.debug("getting DnaMicroarrayMaster instance with id  in current session: " + id);
        Session s = null;
        try {
        	s = HibernateUtil.getCurrentSession();
        	DnaMicroarrayMaster instance = (DnaMicroarrayMaster) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarrayMaster",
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
        }
    }

	/**
	 * Adds one equality restriction per property, so property and values must line up index by
	 * index. A null session or any RuntimeException yields null rather than an exception.
	 */
	public List getObjectsForPropertyInCurrentSession(final Class	classObject, 
			final String[] property, final String[] values) throws CGHException{
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if(s!=null) {
				Criteria criteria = s.createCriteria(classObject);
				for(int i=0;i<property.length;i++)
					criteria.add(Expression.eq(property[i], values[i]));
				list = criteria.list();
		    }	
		}
		catch (RuntimeException re) {
			log.error("getObjectsForProperty failed", re);
		}
		return list;
	}

	/**
	 * Each id appears once even if a microarray is both owned and shared, because both loops add
	 * into the same HashSet. For example, owned {A,B} plus shared {B,C} gives {A,B,C}.
	 */
	public Set getSetOfPrimeryKeysForDomain(String domainid) throws CGHException{
		Set set = new HashSet();
		String[] propertyNames = { "personId"};
		// The owner filter takes the person id of the logged-in user from CGHDBUtil, not from an
		// argument.
		String[] property = { CGHDBUtil.getPersonIdForCurrentUser() };
		List list = getObjectsForPropertyInCurrentSession(DnaMicroarrayMaster.class,propertyNames,property);
		if(null != list && list.size() > 0) {
			Iterator iterator = list.iterator();
			while(iterator.hasNext()) {
				DnaMicroarrayMaster dnaMArray = (DnaMicroarrayMaster)iterator.next();
				set.add(dnaMArray.getMicroarrayId());
			}
		}
		String property1 =  "microarrayId";
		List listForShare = getObjectsForProperty(DnaMicroarrayMaster.class,property1,
				new DnaEntityPermissionsHome().getSharesToAllEntityIDs(1));
		
		if(null != listForShare && listForShare.size() > 0) {
			Iterator iterator = listForShare.iterator();
			while(iterator.hasNext()) {
				DnaMicroarrayMaster dnaMArray = (DnaMicroarrayMaster)iterator.next();
				set.add(dnaMArray.getMicroarrayId());
			}
		}
		return set;
	}
	
}
