/*
 * Loads DnaMicroarray rows through the Hibernate session of the current context, either by the
 * composite DnaMicroarrayId or by equality on named properties.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;

public class DnaMicroarrayHome extends BaseMasterHome {

	private static final Log log = LogFactory.getLog(DnaMicroarrayHome.class);

	/**
	 * Adds one equality restriction per property name, pairing property[i] with values[i]. A null
	 * session returns null, and so does any RuntimeException, including one from a values array
	 * shorter than property, because it is logged and not rethrown.
	 */
	public List getObjectsForPropertyInCurrentSession(final Class classObject,
			final String[] property, final String[] values)
			throws CGHException {
		List list = null;
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			if (s != null) {
				Criteria criteria = s.createCriteria(classObject);
				for (int i = 0; i < property.length; i++)
					criteria.add(Expression.eq(property[i], values[i]));
				list = criteria.list();
			}
		} catch (RuntimeException re) {
			log.error("getObjectsForProperty failed", re);
		}
		return list;
	}

	/**
	 * Returns null when no row has this id; runtime failures are logged and rethrown.
	 */
	public DnaMicroarray findByIdInCurrentSession(DnaMicroarrayId id)
			throws CGHException {
		log.debug("getting DnaMicroarray instance with id for current session: "
				+ id);
		Session s = null;
		try {
			s = HibernateUtil.getCurrentSession();
			DnaMicroarray instance = (DnaMicroarray) s.get(
					"com.telvizo.cgh.dal.persistence.hibernate.DnaMicroarray",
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
}
