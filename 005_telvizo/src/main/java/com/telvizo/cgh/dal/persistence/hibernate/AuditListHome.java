/*
 * Saves an AuditEntry through a session supplied by the caller, but only when its entity id, name
 * and type are all non-null and non-empty. Any other entry is logged and skipped.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Home object for AuditEntry domain model class.
 */
public class AuditListHome extends BaseMasterHome {

	private static final Logger log = Logger.getLogger(AuditListHome.class);
	
	public void saveAuditLog(AuditEntry auditEntry,Session s)  {
		log.debug("Adding audit log in the database");
		if(auditEntry!=null && isValidEntry(auditEntry) ){
			try {
				s.saveOrUpdate(auditEntry);
			} catch (HibernateException e1) {				
				// The exception is printed instead of rethrown, so the method returns normally
				// whether or not the save worked.
				e1.printStackTrace();
			} 
		} else {
			log.info("Could not log in valid  audit entry: " + auditEntry );
		}
	}
	
	private boolean isValidEntry(AuditEntry auditEntry) {
		return( 
			auditEntry.getEntityId() != null && auditEntry.getEntityId().length() >0 &&
			auditEntry.getEntityName() != null && auditEntry.getEntityName().length() > 0 &&
			auditEntry.getEntityType() != null && auditEntry.getEntityType().length() > 0 
		);
	}

}
