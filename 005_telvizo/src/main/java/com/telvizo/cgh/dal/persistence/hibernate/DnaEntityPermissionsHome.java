/*
 * Reads and deletes DnaEntityPermissions rows through the Hibernate session returned by
 * HibernateUtil.getCurrentSession, and answers sharing questions by querying on parts of the
 * composite DnaEntityPermissionsId key. Each sharing query builds parallel arrays of property
 * paths and values and passes them to the inherited getObjectsForProperty. It then either tests
 * the result for any row or takes one key field from each row into a list of strings. The
 * experiment and query homes in this package call getSharesToAllEntityIDs to add shared entity ids
 * to the ids a user owns.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

public class DnaEntityPermissionsHome extends BaseMasterHome
{

    private static final Logger objLogger = Logger
            .getLogger(DnaEntityPermissionsHome.class.getName());

    /**
     * Runtime failures from the session are logged and rethrown unchanged, so callers see the
     * original Hibernate exception.
     */
    public void deleteFromCurrentSession(DnaEntityPermissions persistentInstance) throws CGHException
    {
        objLogger.debug("deleting DnaEntityPermissions instance");
        try
        {
            Session s = HibernateUtil.getCurrentSession();
            // Hibernate schedules the row for removal in this session, and the row goes when the
            // session flushes.
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            objLogger.error("delete failed", re);
            throw re;
        }
    }

    public DnaEntityPermissions findByIdInCurrentSession(DnaEntityPermissionsId id) throws CGHException
    {
        objLogger.debug("getting DnaEntityPermissions instance with id: " + id);
        try
        {
            Session s = HibernateUtil.getCurrentSession();
            // The lookup uses the mapped entity name and the composite key. get returns null
            // rather than throwing when no row matches, so callers must check for null.
            DnaEntityPermissions instance = (DnaEntityPermissions) s.get(
                    "com.telvizo.cgh.dal.persistence.hibernate.DnaEntityPermissions", id);
            if (instance == null)
            {
                objLogger.debug("get successful, no instance found");
            }
            else
            {
                objLogger.debug("get successful, instance found");
            }
            return instance;
        }
        catch (RuntimeException re)
        {
            objLogger.error("get failed", re);
            throw re;
        }
    }

    public boolean isEntityShared(int entityType, String id)
    {
        // The property paths reach into the composite id and pair by index with the values array,
        // so both arrays must keep the same length and order.
        String[] propertyNames =
        { "id.entityType", "id.entityId" };
        Object[] values =
        { entityType, id };
        List list = null;
        try
        {
            list = getObjectsForProperty(DnaEntityPermissions.class, propertyNames, values);
        }
        catch (CGHException e)
        {

            e.printStackTrace();
        }
        // A CGHException leaves list null, so a failed query reports false, the same as an entity
        // with no permission rows.
        return list == null ? false : list.size() > 0;

    }

    public List getSharesToAllEntityIDs(int entityType)
    {
        String[] propertyNames =
        { "id.entityType" };
        Integer[] values =
        { entityType };
        List list = null;
        try
        {
            list = getObjectsForProperty(DnaEntityPermissions.class, propertyNames, values);
        }
        catch (CGHException e)
        {

            e.printStackTrace();
        }
        List<String> result = new ArrayList<String>();
        // Each permission row adds its entityId, so an entity shared to two users appears twice.
        // When there are no rows or the query fails, the returned list is empty, never null.
        if (null != list && list.size() > 0)
        {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                DnaEntityPermissions dnaEntityPerms = (DnaEntityPermissions) iterator.next();
                result.add(dnaEntityPerms.getId().getEntityId());
            }
        }
        return result;

    }

    public List getAllSharedUsersForEntity(String entityid)
    {

        String[] propertyNames =
        { "id.entityId" };
        String[] values =
        { entityid };
        List list = null;
        try
        {
            list = getObjectsForProperty(DnaEntityPermissions.class, propertyNames, values);
        }
        catch (CGHException e)
        {

            e.printStackTrace();
        }
        List<String> result = new ArrayList<String>();
        if (null != list && list.size() > 0)
        {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                DnaEntityPermissions dnaEntityPerms = (DnaEntityPermissions) iterator.next();
                // This collects the sharedTo field of every row for this entity id, across all
                // entity types.
                result.add(dnaEntityPerms.getId().getSharedTo());
            }
        }
        return result;

    }

}
