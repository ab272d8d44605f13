/*
 * Saves, renames, deletes and looks up record search queries, and runs record searches built from
 * criteria lists. getValue picks a branch from a key string. The simple keys run one fixed query
 * fetched by key from DatabaseQueryReader. The two attribute keys unpack a '$'-separated value
 * into start date, end date and two flags, then pass them with the criteria to
 * RecordSearchQueryCreator, which produces the base SQL. The search methods append state, status
 * and date filters to that SQL, binding the two dates only when the date filter is on. setValue
 * stores criteria as JSON under a query name, with the current user as owner.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.RecordSearchCriteriaParameters;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Dynamically loads search queries from the back end.
 */
@SuppressWarnings("unchecked")
public class PGSQLRecordSearchQueryDAO implements CghDAO {
    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Object getValue(final String value, final String key, final Object obj) throws CGHException {
        if ("GET_ALL_RECORDS_WITH_JOB_IDS_FOR_SEARCH_QUERY".equals(key)) {
            return getAllCompleteJobIdsForSearchRecord();
       
        } else if ("GET_RECORD_DATA_BY_ATTRIBUTE".equals(key) && value != null) {
            // value has the form START$END$dateFlag$completedFlag. Part 2 becomes
            // isDateFilterRequired and part 3 becomes isOnlyCompletedRecordsRequired;
            // Boolean.valueOf gives false for anything but "true" in any case. Fewer than four
            // parts throws ArrayIndexOutOfBoundsException.
            final String[] strArray = value.split("\\$");
            return searchAndGetRecordDataByAttributes((List<RecordSearchCriteriaParameters>) obj, strArray[0], strArray[1], Boolean
                    .valueOf(strArray[2]), Boolean.valueOf(strArray[3]));
       
        } else if ("GET_WORKFLOW_JOB_IDS_BY_ATTRIBUTE".equals(key) && value != null) {
            final String[] strArray = value.split("\\$");
            return getWorkflowJobIdsByAttributes((List<RecordSearchCriteriaParameters>) obj, strArray[0], strArray[1], Boolean
                    .valueOf(strArray[2]), Boolean.valueOf(strArray[3]));
        
        } else if ("GET_WORKFLOW_JOB_ID".equals(key) && value != null) {
            // queryForObject throws when no row matches or more than one does.
            return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("dna.get.workflow.id.from.record.id.new.db"), new Object[] { value }, String.class);
        } else if ("GET_QUERY_NAMES".equals(key)) {
            // The extractor is created per call, so each call gets a fresh list holding the first
            // column of every row.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.query.names.new.db"),
                    new ResultSetExtractor<List<String>>() {
                        List<String> queryIdList = new ArrayList<String>();

                        @Override
                        public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            while (rs.next()) {
                                queryIdList.add(rs.getString(1));
                            }
                            return queryIdList;
                        }
                    });

        } else if ("IS_QUERY_PRESENT".equals(key) && value != null) {
            return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.query.id.exist.new.db"),
                    new Object[] { value }, Boolean.class);
        } else if ("GET_DETAIL_BY_QUERY_ID".equals(key)) {
            // Has no null check on value. Only the last row whose third column parses to a
            // non-null map is kept, and an empty map is returned when none does.
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.query.criteria.by.id.new.db"),
                    new Object[] { value }, new ResultSetExtractor<Map<String, String>>() {
                        Map<String, String> criteriaMap = new HashMap<String, String>();

                        @Override
                        public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            while (rs.next()) {
                                if (JSONUtil.convertJSONToObject(rs.getString(3), Map.class) != null) {
                                    criteriaMap = (Map<String, String>) JSONUtil.convertJSONToObject(rs.getString(3), Map.class);
                                }
                            }
                            return criteriaMap;
                        }
                    });
        } else if ("GET_ID_BY_NAME".equalsIgnoreCase(key)) {
            // The name is read from obj, not from value. A null obj falls through to null.
            if (obj != null) {
                return NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.record.rearch.query.id"),
                                new String[] { obj.toString() }, String.class, "");
            }
        }
        // Returned for unrecognised keys and for the branches whose null checks fail.
        return null;
    }

    /**
     * Get the list of JobId which are completed.
     * 
     * @return
     */
    public List<String> getAllCompleteJobIdsForSearchRecord() {
        final ArrayList<String> list = new ArrayList<String>();
        // The extractor fills the outer list and returns null, so the method returns that list,
        // not the query's result.
        NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.all.complete.workflow.job.ids"),
                new ResultSetExtractor<Object>() {
                    @Override
                    public Object extractData(final ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            list.add(rs.getString(1));
                        }
                        return null;
                    }
                });
        return list;
    }

    /**
     * Get the workflow jobids by search criteria.
     * 
     * @param recordSearchEntryCriteriaParametersList
     * @param startDate
     * @param endDate
     * @param isDateFilterRequired
     * @param isOnlyCompletedRecordsRequired
     * @return
     */
    public List<String> getWorkflowJobIdsByAttributes(final List<RecordSearchCriteriaParameters> recordSearchEntryCriteriaParametersList,
            final String startDate, final String endDate, final boolean isDateFilterRequired, final boolean isOnlyCompletedRecordsRequired) {
        final List<String> lst = new ArrayList<String>();
        lst.add("gRepro");
        lst.add("g_Signal2Noise");
        lst.add("rRepro");
        lst.add("r_Signal2Noise");

        // The constructor takes the completed-only flag before the date flag, the reverse of this
        // method's own parameter order.
        final RecordSearchQueryCreator queryCreator = new RecordSearchQueryCreator(recordSearchEntryCriteriaParametersList, startDate, endDate,
                isOnlyCompletedRecordsRequired, isDateFilterRequired);

        final ArrayList<String> workflowJobIdsList = new ArrayList<String>();

        // The filters below are appended only when the creator reports that at least one criterion
        // was appended.
        final boolean isFileIdPresent = queryCreator.isAnyQueryAppended();
        StringBuilder queryForWorkflowJobIdsByFileIds = new StringBuilder();
        // The second argument is true only when a criterion is present and the date filter is on.
        queryForWorkflowJobIdsByFileIds.append(queryCreator.getFinalQueryForAttribute(true, isFileIdPresent && isDateFilterRequired));
        final StringBuilder allQueryBuilder = new StringBuilder();
        try {
            allQueryBuilder.append(queryForWorkflowJobIdsByFileIds.toString());
            if (isFileIdPresent) {
                if (isOnlyCompletedRecordsRequired) {
                    // The appended fragments begin with "and", so the base SQL must end inside a
                    // where clause.
                    allQueryBuilder.append(" and r.state = 4 ");
                }
                if (isDateFilterRequired) {
                    // The two placeholders take startDate and then endDate as text, and the SQL
                    // casts both to timestamp.
                    allQueryBuilder.append(" and w.submission_time::timestamp >= ?::timestamp and w.submission_time::timestamp <= ?::timestamp ");
                    allQueryBuilder.append(" and w.status != 5 and w.status != 0 and w.status != 1 and w.status != 4 ; ");

                }
            }

            // The arguments bound are startDate and endDate when the date filter is on, and none
            // otherwise.
            NewDatabaseConnectionManager.getJDBCTemplate().query(allQueryBuilder.toString(), new ResultSetExtractor<Object>() {
                @Override
                public Object extractData(final ResultSet rs) throws SQLException, DataAccessException {
                    while (rs.next()) {
                        workflowJobIdsList.add(rs.getString(1));
                    }
                    return null;
                }
            }, isDateFilterRequired ? new Object[] { startDate, endDate } : new Object[0]);

        } catch (final Exception e) {
            // Every failure is rethrown unchecked, keeping the cause.
            throw new IllegalStateException("Failed to fetch workflow job ids", e);
        }
        return workflowJobIdsList;

    }

    /**
     * Get the record ids, global display name, method name, user name and submission time by search criteria.
     * 
     * @param recordSearchEntryCriteriaParametersList
     * @param startDate
     * @param endDate
     * @param isDateFilterRequired
     * @param isOnlyCompletedRecordsRequired
     * @return
     */
    public Map<String, List<String>> searchAndGetRecordDataByAttributes(final List<RecordSearchCriteriaParameters> recordSearchEntryCriteriaParametersList,
            final String startDate, final String endDate, final boolean isDateFilterRequired, final boolean isOnlyCompletedRecordsRequired) {
        final List<String> lst = new ArrayList<String>();
        lst.add("gRepro");
        lst.add("g_Signal2Noise");
        lst.add("rRepro");
        lst.add("r_Signal2Noise");

        // The completed-only flag again comes before the date flag in the constructor call.
        final RecordSearchQueryCreator queryCreator = new RecordSearchQueryCreator(recordSearchEntryCriteriaParametersList, startDate,
                endDate, isOnlyCompletedRecordsRequired, isDateFilterRequired);
        // Formats submission dates as day, English month abbreviation and year, whatever the
        // default locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        final Map<String, List<String>> recordDataMap = new HashMap<String, List<String>>();
        StringBuilder queryForWfJobIdsByAttr = new StringBuilder();
        queryForWfJobIdsByAttr.append(queryCreator.getFinalQueryForAttribute(false, false));
        final StringBuilder allQueryBuilder = new StringBuilder();
        try {
            final List<String> recordIds = new ArrayList<String>();
            final List<String> globalDisplayName = new ArrayList<String>();
            final List<String> methodName = new ArrayList<String>();
            final List<String> userName = new ArrayList<String>();
            final List<String> submitTime = new ArrayList<String>();
            // With no criterion appended, an empty map is returned without querying.
            if (queryCreator.isAnyQueryAppended()) {
                allQueryBuilder.append(queryForWfJobIdsByAttr.toString());
                if (isOnlyCompletedRecordsRequired) {
                    allQueryBuilder.append(" and r.state = 4 ");
                }
                if (isDateFilterRequired) {
                    allQueryBuilder.append(" and w.submission_time::timestamp >= ?::timestamp and w.submission_time::timestamp <= ?::timestamp ");
                }
                // The status exclusions always apply here, and ordering by submission time makes
                // the lists come back in time order.
                allQueryBuilder.append(" and w.status != 5 and w.status != 0 and w.status != 1 and w.status != 4 order by w.submission_time; ");
            } else {
                return recordDataMap;
            }
            // Fills five parallel lists, so index i in every list refers to the same row. Columns
            // 1 to 5 are record id, display name, method, user and submission date.
            NewDatabaseConnectionManager.getJDBCTemplate().query(allQueryBuilder.toString(), new ResultSetExtractor<Object>() {
                @Override
                public Object extractData(final ResultSet rs) throws SQLException, DataAccessException {
                    while (rs.next()) {
                        recordIds.add(rs.getString(1));
                        globalDisplayName.add(rs.getString(2));
                        methodName.add(rs.getString(3));
                        userName.add(rs.getString(4));
                        submitTime.add(sdf.format(rs.getDate(5)));
                    }
                    return null;
                }
            }, isDateFilterRequired ? new Object[] { startDate, endDate } : new Object[0]);

            // The keys are added only when a row matched, so a search with no match returns an
            // empty map.
            if (!recordIds.isEmpty()) {
                recordDataMap.put("RECS", recordIds);
                recordDataMap.put("GDN", globalDisplayName);
                recordDataMap.put("METHOD", methodName);
                recordDataMap.put("USER", userName);
                recordDataMap.put("DATE", submitTime);
            }

        } catch (final Exception e) {
            throw new IllegalStateException("Failed to search record data", e);
        }

        return recordDataMap;

    }
    
    
	/**
	 * {@inheritDoc}
	 */
	public Object getValue(final String value, final String key, final Object obj, final int offset, final int maxRows) throws CGHException {

		// The paged variant has no implementation here and always returns null.
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
    @Override
	public void setValue(final String requestToken, final String key, final Object arrayList, final Object requestor) throws CGHException {
    	// Every save and update writes status 0.
    	final int status = 0;
 
    	// Save data for search query
    	if("SET_DATA_FOR_SEARCH_QUERY".equals(key))
		{
    		// The DnaSearchRecordQuery object only feeds CGHUtil.getUniqueId to produce the new
    		// row's id.
    		DnaSearchRecordQuery recordQuery = new DnaSearchRecordQuery();
    		
    		// The values bind in the order new id, requestToken, current person id, status, the
    		// requestor object as JSON, then false. The criteria therefore travel in the parameter
    		// named requestor.
    		NewDatabaseConnectionManager.getJDBCTemplate().update(
    				DatabaseQueryReader.getQueryForKey("dna.insert.search.query.data"), 
    				CGHUtil.getUniqueId(recordQuery), 
    				requestToken, 
    				CytoUtil.getPersonIdForCurrentUser(), 
    				Integer.valueOf(status), 
    				JSONUtil.convertObjectToJSON(requestor), 
    				Boolean.FALSE);
    		
		}
		// Update data for search query
    	else if("UPDATE_DATA".equals(key))
    	{
    		// Overwrites the row whose name equals requestToken, resetting owner, status, criteria
    		// JSON and flag.
    		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader.getQueryForKey("cyto.update.record.search.query.data.by.name"),
				CytoUtil.getPersonIdForCurrentUser(), 
				Integer.valueOf(status), 
				JSONUtil.convertObjectToJSON(requestor),
				Boolean.FALSE,
				requestToken);
    		
    	}
    	// Update query name 
    	else if("RENAME".equals(key))
    	{
    		if(arrayList!=null)
    		{
				// The new name comes from arrayList.toString(), and requestToken selects the row.
				NewDatabaseConnectionManager.getJDBCTemplate().update(
    				DatabaseQueryReader.getQueryForKey("cyto.update.record.search.query.name"), 
    				arrayList.toString(), requestToken);
    		}	
    	}
    }

    /**
     * Delete the configured search query.
     * 
     * @param queryId
     */
    public void delete(String queryId) {
        
        // queryId is the only bound parameter, and no ownership check is made here.
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.record.search.query"),
                        queryId);
    }
 
}
