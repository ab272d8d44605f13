/*
 * Deletes, loads and lists DnaStdNotes entities through the current Hibernate session from
 * HibernateUtil, logging and rethrowing runtime failures.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.classic.Session;

public class DnaStdNotesHome extends BaseMasterHome {
    private static Logger objLogger = Logger.getLogger(DnaStdNotesHome.class.getName());

    public void deleteFromCurrentSession(final DnaStdNotes persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaStdNotes instance");
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // The row is removed from the database only when the caller's session flushes or
            // commits.
            s.delete(persistentInstance);
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    public DnaStdNotes findByIdInCurrentSession(final String id) throws CGHException {
        objLogger.debug("getting DnaStdNotes instance with id: " + id);
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Returns null when no note has this id.
            DnaStdNotes instance = (DnaStdNotes) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaStdNotes", id);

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
     * Wraps the whole list of notes in a one-element array inside a one-element list, so callers
     * read result.get(0)[0] and cast it to a List; the outer list stays empty only if the query
     * returns null.
     */
    public List<Object[]> getAllObjects() throws CGHException {
        objLogger.debug("getting All DnaStdNotes :");
        Session s = null;
        List<Object[]> resultList = new ArrayList<Object[]>();

        try {
            s = HibernateUtil.getCurrentSession();

            // HQL over the entity with no where clause, so every stored note is loaded at once.
            Query q = s.createQuery("from com.telvizo.cgh.dal.persistence.hibernate.DnaStdNotes");

            List<DnaStdNotes> stdNoteList = q.list();

            if (stdNoteList == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                objLogger.debug("get successful, instance found");
                Object[] array = new Object[1];
                array[0] = stdNoteList;
                resultList.add(array);
            }

            // With no notes, the inner list is empty but the outer list still holds one array.
            return resultList;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }

}
