package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/** Used for Hibernate operations.
 * 
 * 
 */

public class DnaSafMasterHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DnaSafMasterHome.class.getName());

    public DnaSafMasterHome() {
        super();
    }

    /** @param persistentInstance
     *            DnaSafMaster object to be deleted. */
    public void deleteFromCurrentSession(final DnaSafMaster persistentInstance) throws CGHException {
        objLogger.debug("deleting DnaSafMaster instance");

        try {
            Session s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    /** DESCRIPTION: This method will return the DnaSafMaster Object matching the given id.
     * <p>
     * @param id
     *            to search the row from DnaSafMaster table.
     * @return DnaSafMaster object if the search is successfull else null.
     */
    public DnaSafMaster findById(final String id) throws CGHException {
        objLogger.debug("getting DnaSafMaster instance with id: " + id);

        try {
            Session s = HibernateUtil.getCurrentSession();
            DnaSafMaster instance = (DnaSafMaster) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaSafMaster", id);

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

    /** DESCRIPTION: This method will return all DnaSafMaster Objects from database.
     * <p>
     * @return List
     */
    public List getAllData() throws CGHException {
        objLogger.debug("finding DnaSafMaster instance by example");

        try {
            Session s = HibernateUtil.getCurrentSession();
            List results = s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DnaSafMaster").list();
            // results is never null here; an empty table gives size 0.
            objLogger.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            objLogger.error("find by example failed", re);
            throw re;
        }
    }

}
