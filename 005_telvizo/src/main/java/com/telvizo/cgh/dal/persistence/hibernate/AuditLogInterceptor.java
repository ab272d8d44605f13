package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.earray.platform.util.SpringFramework;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.EmptyInterceptor;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.type.Type;

/**
 * Empty interceptor which generates change information by inspecting all of the
 * AbstractMaster objects that have committed (added/removed entries from the
 * database)
 */
public class AuditLogInterceptor extends EmptyInterceptor {
	private static final long serialVersionUID = 1L;
	private static Logger loger = Logger.getLogger(AuditLogInterceptor.class.getName());

	/**
	 * Entities recorded by onSave since the last postFlush; duplicates are judged by the entities'
	 * own equals and hashCode.
	 */
	private Set<AbstractMaster> inserts = new HashSet<AbstractMaster>();

	/**
	 * Entities seen dirty in onFlushDirty, each carrying the change text built for it.
	 */
	private Set<AbstractMaster> updates = new HashSet<AbstractMaster>();

	/**
	 * Entities passed to onDelete; all three sets are emptied at the end of postFlush.
	 */
	private Set<AbstractMaster> deletes = new HashSet<AbstractMaster>();

	/**
	 * After a flush, write all inserts, updates and deletes to
	 * the database. Inserts are implied updates if they are classes implementing
	 * RestrictedInsert
	 * @see org.hibernate.EmptyInterceptor#postFlush(java.util.Iterator)
	 */
	public void postFlush(@SuppressWarnings("rawtypes") Iterator iterator) {
		Session s = null;
		// No audit session is opened when nothing was recorded since the last flush.
		if (inserts.size() > 0 || deletes.size() > 0 || updates.size() > 0) {
			SessionFactory sf = (SessionFactory) SpringFramework.getBean("sessionFactory");
			try {
				// Audit entries go through a separate session, not the one being flushed.
				s = sf.openSession();
				AuditListHome auditListHome = new AuditListHome();
				AuditEntry auditEntry = null;
				String actionType = null;
				for (Iterator<AbstractMaster> it = inserts.iterator(); it.hasNext();) {
					AbstractMaster entity = it.next();
					// RestrictedInsert saves are logged as updates; onSave gave them the text
					// "ClassName: added".
					if (entity instanceof RestrictedInsert) {
						actionType = "update";
					} else {
						actionType = "insert";
					}
					auditEntry = new AuditEntry(entity.getEntityid(), entity
							.getEntityName(), entity.getEntityType(),
							actionType, entity.getUpdateString());
					auditListHome.saveAuditLog(auditEntry,s);
				}

				for (Iterator<AbstractMaster> it = updates.iterator(); it.hasNext();) {
					AbstractMaster entity = it.next();

					auditEntry = new AuditEntry(entity.getEntityid(), entity
							.getEntityName(), entity.getEntityType(), "update",
							entity.getUpdateString());
					auditListHome.saveAuditLog(auditEntry,s);

				}
				for (Iterator<AbstractMaster> it = deletes.iterator(); it.hasNext();) {
					AbstractMaster entity = it.next();
					// A RestrictedInsert delete is logged as an update, with the text "ClassName :
					// deleted" set in onDelete.
					if (entity instanceof RestrictedInsert) {
						actionType = "update";
					} else {
						actionType = "delete";
					}
					auditEntry = new AuditEntry();
					 auditEntry = new AuditEntry(entity.getEntityid(), entity
								.getEntityName(), entity.getEntityType(),
								actionType, entity.getUpdateString());
					auditListHome.saveAuditLog(auditEntry,s);
				}
			} catch (HibernateException he) {
				// Audit failures are only logged as warnings and never reach the code that
				// flushed.
				loger.warn(new CGHException(1000,he));
			} catch (RuntimeException re) {
				loger.warn(new CGHException(1000,re));
			} finally {
				// The sets are cleared even after a failure, so a failed batch is dropped, not
				// retried on the next flush.
				inserts.clear();
				updates.clear();
				deletes.clear();
				if (s != null) {
					// saveAuditLog only queues saves; this flush writes them before the session
					// closes.
					try {
						s.flush();
					} catch (RuntimeException re) {
						loger.warn(new CGHException(1000,re));
					} finally {
						s.close();
					}
				}
			}
		}
	}

	/**
	 * If an object is deleted, record it. If it's a
	 * RestrictedInsert, its update string notes the deletion
	 * @see org.hibernate.EmptyInterceptor#onDelete(java.lang.Object,
	 *      java.io.Serializable, java.lang.Object[], java.lang.String[],
	 *      org.hibernate.type.Type[])
	 */
	public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
		if (isAuditable(entity)) {
			if (entity instanceof RestrictedInsert) {
				((AbstractMaster) entity).setUpdateString(entity.getClass()
						.getSimpleName()
						+ " : deleted");
			}
			// Every auditable delete is recorded, RestrictedInsert or not.
			deletes.add((AbstractMaster) entity);
		}
	}

	/**
	 * When an object is updated, we create a export of all of the differences.
	 * This is packaged into a AuditEntry object and is stored.
	 * @see org.hibernate.EmptyInterceptor#onFlushDirty(java.lang.Object,
	 *      java.io.Serializable, java.lang.Object[], java.lang.Object[],
	 *      java.lang.String[], org.hibernate.type.Type[])
	 */
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState, String[] propertyNames, Type[] types) {
		if (isAuditable(entity)) {
			AbstractMaster am = (AbstractMaster) entity;
			// Example: name changed from a to b, then status from 1 to 2, gives "name: old = a
			// new = b,status:: old = 1   new = 2".
			String updateString = "";
			// If before and after states differ, add this type as a parameter
			// string

			for (int i = 0; previousState != null && i < types.length; i++) {
				// Properties null both before and after are skipped, and collection-typed
				// properties are never compared.
				if (currentState[i] == null && previousState[i] == null) {
					continue;
				}
				if (currentState[i] != null) {
					if (!types[i].isCollectionType()) {
						if (!isEqual(currentState[i], previousState[i])) {

							if(updateString.length() == 0){
								updateString = propertyNames[i] + ": old = "
									+ previousState[i] + "   new = "
									+ currentState[i] ;
							}else{
								updateString += ","
									+ propertyNames[i] + ":"
									+ ": old = "
									+ previousState[i] + "   new = "
									+ currentState[i] ;
							}



						}

					}
				}

				else {
					// A value cleared to null is still recorded, showing "new = null".
					if (previousState[i] != null) {
						if (!types[i].isCollectionType()) {

							if (!isEqual(currentState[i], previousState[i])) {
								if(updateString.length() == 0){
									updateString = propertyNames[i] + ": old = "
										+ previousState[i] + "   new = "
										+ currentState[i] ;
								}else {
									updateString += "," + propertyNames[i]  + ":"
										+ ": old = "
										+ previousState[i] + "   new = "
										+ currentState[i] ;
								}



							}
						}
					}
				}
			}

			// The entity is queued even when the text stays empty, for example when only
			// collections changed.
			am.setUpdateString(updateString);
			updates.add(am);
		}
		// Returning false tells Hibernate the state arrays were not modified.
		return false;
	}

	/**
	 * Normal operation is to insert the update string with the empty
	 * modification string. However for any inserts that can be considered
	 * updates we change the insert to an update and generate a modification.
	 * @see org.hibernate.EmptyInterceptor#onSave(java.lang.Object,
	 *      java.io.Serializable, java.lang.Object[], java.lang.String[],
	 *      org.hibernate.type.Type[])
	 */
	public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {

		if (isAuditable(entity)) {
			if (entity instanceof RestrictedInsert) {
				String eid = ((AbstractMaster) entity).getEntityid();
				String entityName = ((AbstractMaster) entity).getEntityName();

				// A RestrictedInsert with the same entity id and name as one already queued is not
				// queued again.
				for (Iterator<AbstractMaster> iterator = inserts.iterator(); iterator.hasNext();) {
					AbstractMaster entityFromSet = iterator
							.next();

					if (isEqual(eid, entityFromSet.getEntityid())
							&& (isEqual(entityName, entityFromSet.getEntityName()) )) {
						return false;
					}

				}

				((AbstractMaster) entity).setUpdateString(
						entity.getClass().getSimpleName() + ": added");
				inserts.add((AbstractMaster) entity);
			} else {
				inserts.add((AbstractMaster) entity);
			}
		}
		// Returning false tells Hibernate the state array was not modified.
		return false;
	}

	/**
	 * Returns true if the entity is an AbstractMaster (is a
	 * persistent object that is tracked for audit information)
	 */
	private boolean isAuditable(Object entity) {
		boolean auditable = false;
		if (entity instanceof AbstractMaster) {
			auditable = true;
		}

		return auditable;
	}

	

	/**
	 * This method is used to compare two strings for equality that can possbly be null.
	 * We check whether first or second is null and process accordingly 
	 * @param first
	 * @param second
	 * @return
	 */
	private boolean isEqual(String first, String second){
		// Both null gives true; exactly one null gives false, since equals(null) on the other is
		// false.
		boolean status = false;

		String notnull = (first != null) ? first:second;
		if(notnull == null){
			status = true;
		}else{
			status = notnull.equals((notnull==first)?second:first);
		}
		
		return status;
	}
	
	/**
	 * This method is used to compare two Objects for equality that can possbly be null.
	 * We check whether first or second is null and process accordingly 
	 * @param first
	 * @param second
	 * @return
	 */
	private boolean isEqual(Object first, Object second){
		// onFlushDirty passes Object values, so this overload serves it; equality is the non-null
		// value's equals.
		boolean status = false;

		Object notnull = (first != null) ? first:second;
		if(notnull == null){
			status = true;
		}else{
			status = notnull.equals((notnull==first)?second:first);
		}
		
		return status;
	}	
}
