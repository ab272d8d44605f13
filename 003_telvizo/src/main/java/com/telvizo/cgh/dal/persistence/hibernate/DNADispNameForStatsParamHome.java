/*
 * Reads and deletes rows of a key/value table mapped to DNADispNameForStatsParam, where each row
 * is keyed by id.id plus id.columnName and carries a string value. Every method works on the
 * session returned by HibernateUtil.getCurrentSession(), and none opens, commits or closes it. The
 * query methods first find the ids whose "isStat" row holds "true" or "false". They then fetch the
 * "displayName" rows for those ids, and for the map methods also the "type" rows. The first three
 * methods log and rethrow runtime failures. The list and map methods catch only CGHException, log
 * it, and return null or the map built so far.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class DNADispNameForStatsParam.
 */

public class DNADispNameForStatsParamHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DNADispNameForStatsParamHome.class.getName());

    /**
     * Hands the given object to Session.delete on the current session. The row is removed only
     * when that session flushes or its transaction commits, which this method does not trigger. A
     * RuntimeException is logged and rethrown unchanged.
     */
    public void deleteFromCurrentSession(DNADispNameForStatsParamId persistentInstance) throws CGHException {
        objLogger.debug("deleting DNADispNameForStatsParam instance");
        try {
            Session s = HibernateUtil.getCurrentSession();
            s.delete(persistentInstance);
            objLogger.debug("delete successful");
        } catch (RuntimeException re) {
            objLogger.error("delete failed", re);
            throw re;
        }

    }

    /**
     * Looks the row up by its composite key through the entity name, so Hibernate's Session.get
     * returns null when no row matches rather than throwing.
     */
    public DNADispNameForStatsParam findById(DNADispNameForStatsParamId id) throws CGHException {
        objLogger.debug("getting DNADispNameForStatsParam instance with id: " + id);
        try {
            Session s = HibernateUtil.getCurrentSession();
            return (DNADispNameForStatsParam) s.get("com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParam",
                    id);
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }

    /**
     * To find all the records in the DNADispNameForStatsParam table.
     */
    public List getAllData() throws CGHException {
        try {
            Session s = HibernateUtil.getCurrentSession();
            // A criteria with no restrictions and no projection, so every row comes back as a full
            // entity.
            return s.createCriteria("com.telvizo.cgh.dal.persistence.hibernate.DNADispNameForStatsParam").list();
        } catch (RuntimeException re) {
            objLogger.error("find by example failed", re);
            throw re;
        }
    }

    /**
     * Returns the id.id of each row whose columnName is "isStat" and whose value is the string
     * "true". For rows (5,isStat,true), (7,isStat,false) and (5,displayName,"Call rate") it
     * returns [5]. It returns null when the session is null or a CGHException is caught.
     */
    public List getListOfStats() {
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            if (s != null) {
                Criteria criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.eq("id.columnName", "isStat"));
                criteria.add(Restrictions.eq("value", "true"));
                ProjectionList projList = Projections.projectionList();
                // With a single projected property, each list element is the bare id value rather
                // than an Object[].
                projList.add(Projections.property("id.id"), "id");
                criteria.setProjection(projList);
                list = criteria.list();
            }
        } catch (CGHException e) {
            objLogger.error("getListOfStats failed", e);
        }
        return list;
    }

    /**
     * Runs two queries: first the ids flagged isStat = "false", then the "displayName" value of
     * each of those ids. For rows (7,isStat,false) and (7,displayName,"Lot") it returns ["Lot"].
     * The names come back in no stated order.
     */
    public List getListOfParamName() {
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            if (s != null) {
                Criteria criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.eq("id.columnName", "isStat"));
                criteria.add(Restrictions.eq("value", "false"));
                ProjectionList projList = Projections.projectionList();
                projList.add(Projections.property("id.id"), "id");
                criteria.setProjection(projList);
                list = criteria.list();

                // Stops here with the empty id list, so the second query is never built with an
                // empty in-list.
                if (list.isEmpty()) {
                    return list;
                }
                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                // list still holds the ids from the first query at this point; the assignment
                // below replaces it with the display names.
                criteria.add(Restrictions.in("id.id", list));
                criteria.add(Restrictions.eq("id.columnName", "displayName"));

                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);
                list = criteria.list();
            }
        } catch (CGHException e) {
            objLogger.error("getListOfStats failed", e);
        }
        return list;
    }

    /**
     * Same two-step lookup as getListOfParamName, but for ids flagged isStat = "true". It returns
     * their display names, or null when the session is null or a CGHException is caught.
     */
    public List getListOfStatsName() {
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            if (s != null) {
                Criteria criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.eq("id.columnName", "isStat"));
                criteria.add(Restrictions.eq("value", "true"));
                ProjectionList projList = Projections.projectionList();
                projList.add(Projections.property("id.id"), "id");
                criteria.setProjection(projList);
                list = criteria.list();
                if (list.isEmpty()) {
                    return list;
                }

                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.in("id.id", list));
                criteria.add(Restrictions.eq("id.columnName", "displayName"));

                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);
                list = criteria.list();
            }
        } catch (CGHException e) {
            objLogger.error("getListOfStats failed", e);
        }
        return list;
    }

    /**
     * Builds a display name to type map for ids flagged isStat = "true" by fetching names and
     * types in two id-ordered queries and pairing them by position. For ids [3,8] with names
     * ["Call rate","Noise"] and types ["double","int"] the result is {Call rate=double,
     * Noise=int}. An empty map comes back when no id matches, when the session is null, or when a
     * CGHException is caught.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getMapOfStatsNameANDType() {
        HashMap<String, String> nameTypemap = new HashMap<String, String>();
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            if (s != null) {
                Criteria criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.eq("id.columnName", "isStat"));
                criteria.add(Restrictions.eq("value", "true"));
                ProjectionList projList = Projections.projectionList();
                projList.add(Projections.property("id.id"), "id");
                criteria.setProjection(projList);
                ArrayList idList = (ArrayList) criteria.list();
                if (idList.isEmpty()) {
                    return nameTypemap;
                }

                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.in("id.id", idList));
                criteria.add(Restrictions.eq("id.columnName", "displayName"));
                // Sorting both queries on id.id is what lines up the i-th name with the i-th type.
                // Without it, the two lists could come back in different orders and the pairs
                // would mismatch.
                criteria.addOrder(Order.asc("id.id"));
                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);
                list = criteria.list();

                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.in("id.id", idList));
                criteria.add(Restrictions.eq("id.columnName", "type"));
                criteria.addOrder(Order.asc("id.id"));
                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);

                ArrayList typeList = (ArrayList) criteria.list();
                // Pairing holds only if each id has exactly one displayName row and one type row.
                // A missing type row shifts later pairs, or makes typeList.get throw
                // IndexOutOfBoundsException at the end. A repeated display name keeps the type of
                // its last occurrence.
                for (int i = 0; i < list.size(); i++) {
                    nameTypemap.put((String) list.get(i), (String) typeList.get(i));
                }
            }
        } catch (CGHException e) {
            objLogger.error("getListOfStats failed", e);
        }

        return nameTypemap;
    }

    /**
     * Mirror of getMapOfStatsNameANDType for ids flagged isStat = "false". It has the same
     * positional pairing of id-ordered names and types, and the same empty-map results.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> getMapOfParamNameANDType() {
        HashMap<String, String> nameTypemap = new HashMap<String, String>();
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();

            if (s != null) {
                Criteria criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.eq("id.columnName", "isStat"));
                criteria.add(Restrictions.eq("value", "false"));
                ProjectionList projList = Projections.projectionList();
                projList.add(Projections.property("id.id"), "id");
                criteria.setProjection(projList);
                ArrayList idList = (ArrayList) criteria.list();
                if (idList.isEmpty()) {
                    return nameTypemap;
                }

                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.in("id.id", idList));
                criteria.add(Restrictions.eq("id.columnName", "displayName"));
                criteria.addOrder(Order.asc("id.id"));
                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);
                list = criteria.list();

                criteria = s.createCriteria(DNADispNameForStatsParam.class);
                criteria.add(Restrictions.in("id.id", idList));
                criteria.add(Restrictions.eq("id.columnName", "type"));
                criteria.addOrder(Order.asc("id.id"));
                projList = Projections.projectionList();
                projList.add(Projections.property("value"), "value");
                criteria.setProjection(projList);

                ArrayList typeList = (ArrayList) criteria.list();
                for (int i = 0; i < list.size(); i++) {
                    nameTypemap.put((String) list.get(i), (String) typeList.get(i));
                }
            }
        } catch (CGHException e) {
            objLogger.error("getListOfStats failed", e);
        }

        return nameTypemap;
    }

}
