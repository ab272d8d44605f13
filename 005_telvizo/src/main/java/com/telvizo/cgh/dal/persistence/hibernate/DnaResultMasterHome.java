/*
 * Reads and deletes DnaResultMaster rows through the current Hibernate session from HibernateUtil,
 * and gathers the deserialized payloads of results linked to given DNA records.
 * getAllObjectsForRecords runs a native SQL query for result ids, loads each one with
 * findByIdInCurrentSession, then passes each result's data bytes to CGHUtil.deserialize, writing
 * the experiment id into the shared WorkSpace just before each call. Runtime failures are logged
 * and rethrown unchanged, and no method here opens, commits or closes the session.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/** Used for Hibernate operations.
 * 
 * 
 */

public class DnaResultMasterHome extends BaseMasterHome {
    private static final Logger objLogger = Logger.getLogger(DnaResultMasterHome.class.getName());

    /** @param persistentInstance
     *            DnaResultMaster object to be deleted.
     * @throws CGHException */
    public void deleteFromCurrentSession(final DnaResultMaster persistentInstance) throws CGHException {
        // The session only schedules the delete; it reaches the database when the caller's session
        // is flushed or committed.
        objLogger.debug("deleting DnaResultMaster instance");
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

    /** @param id
     *            to seach the row from DnaResultMaster table.
     * 
     * @return DnaResultMaster object if the search is successfull else null. */
    public DnaResultMaster findByIdInCurrentSession(final String id) throws CGHException {
        objLogger.debug("getting DnaResultMaster instance with id: " + id);
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();
            // Hibernate get returns null rather than throwing when no row has this id, and the
            // branch below only logs which case occurred.
            DnaResultMaster instance = (DnaResultMaster) s.get("com.telvizo.cgh.dal.persistence.hibernate.DnaResultMaster", id);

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
     * Returns deserialized payload objects, not DnaResultMaster entities; a null or empty
     * recordIds list adds no where clause, so every result joined to any record is used.
     */
    public List<Object> getAllObjectsForRecords(final List<DnaRecord> recordIds) throws CGHException {
        objLogger.debug("getting All DnaExperimentResult :");
        Session s = null;

        try {
            s = HibernateUtil.getCurrentSession();

            String queryStr = "select distinct result.result_id from dna_expresult_aberration_map as result  join dna_record record  on result.aberration_id = record.aberration_id ";

            // Builds one placeholder per record, joined by or. Example with two records: where (
            // record.record_id=? or   record.record_id=? ) ; the last pass closes the parenthesis
            // instead of adding or.
            if (recordIds != null && recordIds.size() > 0) {
                queryStr = queryStr + " where ( ";
                int i = 0;
                for (DnaRecord dnaRecord : recordIds) {
                    queryStr = queryStr + "  record.record_id=?";
                    if (i != recordIds.size() - 1) {
                        queryStr = queryStr + " or ";
                    } else {
                        queryStr = queryStr.concat(" ) ");
                    }
                    i++;
                } // end of for
            }

            Query q = s.createSQLQuery(queryStr);
            // Binds values in the same iteration order used to build the placeholders, each record
            // id as a string, so the two loops must stay aligned.
            if (recordIds != null && recordIds.size() > 0) {
                int index = 0;
                for (DnaRecord dnaRecord : recordIds) {
                    q.setString(index++, String.valueOf(dnaRecord.getRecordId()));
                }
            }
            // Assumes the single selected column comes back as String values; distinct in the
            // query keeps each id only once.
            List<String> idList = q.list();

            List<DnaResultMaster> resultMasterList = new ArrayList<DnaResultMaster>();

            // Ids that no longer load are skipped instead of being added as null.
            for (String id : idList) {
                DnaResultMaster dnaResult = findByIdInCurrentSession(id);
                if (dnaResult != null) {
                    resultMasterList.add(dnaResult);
                }
            }

            List expeResultList = new ArrayList();
            if (resultMasterList == null) {
                objLogger.debug("get successful, no instance found");
            } else {
                for (DnaResultMaster expResult : resultMasterList) {
                    try {
                        objLogger.debug("expResult.getDnaExperimentMaster().getExperimentId(): "
                                + expResult.getDnaExperimentMaster().getExperimentId());
                        // remember the experiment whose result data is deserialized next
                        if (expResult != null && expResult.getDnaExperimentMaster() != null
                                && expResult.getDnaExperimentMaster().getExperimentId() != null) {
                            // The key is overwritten for each result, so after the loop it holds
                            // the id of the last result whose experiment id was non-null.
                            WorkSpace.getInstance().set(CytoWorkspaceKeys.TEMP_EXP_ID_FOR_PER_ARRAY_CASE,
                                    expResult.getDnaExperimentMaster().getExperimentId());
                        }
                        // If deserialization or the logging above throws, the catch below drops
                        // only this result and the loop goes on; a null payload is also left out,
                        // so the returned list can be shorter than the ids found.
                        Object deserializedResult = CGHUtil.deserialize(expResult.getData());
                        if (deserializedResult != null) {
                            expeResultList.add(deserializedResult);
                        }
                    }
                    catch (Exception ex) {
                        // do nothing
                    }
                }
                objLogger.debug("get successful, instance found");
            }

            return expeResultList;
        } catch (RuntimeException re) {
            objLogger.error("get failed", re);
            throw re;
        }
    }

    /**
     * Returns null when there is no session or a CGHException is raised, and otherwise the list of
     * matching column names, which may be empty.
     */
    public List getFileNamesForPenetranceData(final String expResultId) {
        List list = null;
        Session s = null;
        try {
            s = HibernateUtil.getCurrentSession();
            if (s != null) {
                Criteria criteria = s.createCriteria(DnaGenericBlob.class);
                criteria.add(Expression.eq("blobId.id", expResultId));
                // MatchMode.START makes this a prefix match, so only blob columns whose names
                // begin with penetrancePlot_ are listed.
                criteria.add(Expression.like("blobId.columnName", "penetrancePlot_", MatchMode.START));
                ProjectionList projList = Projections.projectionList();
                projList.add(Projections.property("blobId.columnName"), "columnName");
                // Projecting only columnName returns those names instead of whole DnaGenericBlob
                // objects.
                criteria.setProjection(projList);
                list = criteria.list();
            }
        } catch (CGHException e) {
            objLogger.error("getResultIdsForExp failed", e);
        }
        return list;
    }
}
