/*
 * Runs the record-search queries and stores saved search queries. getValue dispatches on a type
 * string to record listings, workflow job id lookups and saved-query lookups. setValue and delete
 * insert, update, rename or remove saved queries, with the criteria stored as JSON. Record
 * listings are built by appending filter fragments to a base query and binding the date range as
 * parameters. They come back as parallel lists under the keys RECS, GDN, METHOD, USER and DATE,
 * where index i in each list belongs to the same row.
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

public class PGSQLRecordSearchQueryDAO implements CghDAO {

	@Override
	public Object getValue(String key, String type, Object recordSearchQueryObject) throws CGHException {
		if (type.equals("GET_ALL_RECORDS_FOR_SEARCH_QUERY")) {
			// The object must be a String array of at least four entries: from date, to date, the
			// date-filter flag and the state flag. The flags are the strings "true" or "false".
			String strQueryStateDate[] = (String[]) recordSearchQueryObject;
			// An empty key selects the stored default base query. Any other key is itself used as
			// the base SQL text.
			if (key.equals("")) {
				return getRecordsData(DatabaseQueryReader.getQueryForKey("dna.get.all.records.for.search.query"),
						strQueryStateDate[0], strQueryStateDate[1], strQueryStateDate[2], strQueryStateDate[3]);
			} else {
				return getRecordsData(key, strQueryStateDate[0], strQueryStateDate[1], strQueryStateDate[2],
						strQueryStateDate[3]);
			}

		} else if ("GET_ALL_RECORDS_WITH_JOB_IDS_FOR_SEARCH_QUERY".equals(type)) {
			return getAllCompleteJobIdsForSearchRecord();
		} else if (type.equals("GET_RECORD_DATA_BY_ATTRIBUTE")) {
			// The key packs four values separated by literal dollar signs, escaped because split
			// takes a regex. For example, "F$T$true$false" gives from F, to T, selDate true and
			// selState false. Fewer than four parts throw ArrayIndexOutOfBoundsException.
			String strQueryStateDate[] = key.split("\\$");
			List<RecordSearchCriteriaParameters> list = (List<RecordSearchCriteriaParameters>) recordSearchQueryObject;
			return searchAndGetRecordDataByAttributes(list, strQueryStateDate[0], strQueryStateDate[1],
					Boolean.valueOf(strQueryStateDate[2]), Boolean.valueOf(strQueryStateDate[3]));
		} else if (type.equals("GET_WORKFLOW_JOB_IDS_BY_ATTRIBUTE")) {
			String strQueryStateDate[] = key.split("\\$");
			List<RecordSearchCriteriaParameters> list = (List<RecordSearchCriteriaParameters>) recordSearchQueryObject;
			return getWorkflowJobIdsByAttributes(list, strQueryStateDate[0], strQueryStateDate[1],
					Boolean.valueOf(strQueryStateDate[2]), Boolean.valueOf(strQueryStateDate[3]));
		} else if (type.equals("GET_WORKFLOW_JOB_ID")) {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.workflow.id.from.record.id.new.db"),
					new Object[] { key }, String.class);
		} else if (type.equals("GET_QUERY_NAMES")) {
			return NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.query.names.new.db"), new ResultSetExtractor() {
						// A new extractor, and so a new list, is created on every call, so results
						// do not build up across calls.
						List<String> queryIdList = new ArrayList<String>();

						@Override
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								queryIdList.add(rs.getString(1));
							}
							return queryIdList;
						}
					});
		} else if (type.equals("IS_QUERY_PRESENT")) {

			return NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader.getQueryForKey("dna.query.id.exist.new.db"),
							new Object[] { key }, Boolean.class);
		} else if (type.equals("GET_DETAIL_BY_QUERY_ID")) {
			return NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.query.criteria.by.id.new.db"), new Object[] { key },
					new ResultSetExtractor() {
						Map<String, String> criteriaMap = new HashMap<String, String>();

						@Override
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								// Column 3 holds the criteria JSON. When several rows match, the
								// last row whose JSON parses to a non-null map wins. With no rows
								// the result is an empty map.
								if (JSONUtil.convertJSONToObject(rs.getString(3), Map.class) != null)
									criteriaMap = (Map<String, String>) JSONUtil.convertJSONToObject(rs.getString(3),
											Map.class);
							}
							return criteriaMap;
						}
					});
		} else if ("GET_ID_BY_NAME".equalsIgnoreCase(type)) {
			// Unlike the other branches, the type here is matched case-insensitively and the name
			// comes from the third argument, not the key.
			return NewDatabaseConnectionManager.queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.get.record.rearch.query.id"),
					new String[] { recordSearchQueryObject.toString() }, String.class, "");
		}
		// Any type not matched above returns null.
		return null;
	}

	public List<String> getAllCompleteJobIdsForSearchRecord() {
		final List<String> jobIds = new ArrayList<String>();
		// The extractor fills the outer jobIds list and returns null, so the list is the result,
		// not the query's return value.
		NewDatabaseConnectionManager.getJDBCTemplate().query(
				DatabaseQueryReader.getQueryForKey("cyto.get.all.complete.workflow.job.ids"),
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while (rs.next()) {
							jobIds.add(rs.getString(1));
						}
						return null;
					}
				});
		return jobIds;
	}

	/**
	 * key is base SQL that must already end in a WHERE condition, because every fragment appended
	 * below starts with "and". The date and state arguments are parsed with Boolean.valueOf, so
	 * only "true", in any case, turns a filter on.
	 */
	public Map<String, List<String>> getRecordsData(String key, String fromDate, String toDate, String date,
			String state) {
		final Map<String, List<String>> records = new HashMap<String, List<String>>();
		final SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		final List<String> rec = new ArrayList<String>();
		final List<String> gdn = new ArrayList<String>();
		final List<String> meth = new ArrayList<String>();
		final List<String> user = new ArrayList<String>();
		final List<String> date2 = new ArrayList<String>();

		StringBuilder query = new StringBuilder();
		final List<Object> params = new ArrayList<Object>();
		query.append(key);
		if (Boolean.valueOf(state)) {
			query.append(" and r.state = 4 ");
		}
		// Two placeholders are added together with their two parameters, in the order from then
		// to. The SQL text and the params list must stay in step.
		if (Boolean.valueOf(date)) {
			query.append(" and w.submission_time::timestamp >= ?::timestamp"
					+ " and w.submission_time::timestamp <= ?::timestamp ");
			params.add(fromDate);
			params.add(toDate);
		}
		// Always appended, so rows with workflow status 5, 0, 1 or 4 are never listed. Results
		// come newest first.
		query.append(
				" and (w.status != 5 and w.status != 0 and w.status != 1 and w.status != 4) order by w.submission_time desc; ");

		NewDatabaseConnectionManager.getJDBCTemplate().query(query.toString(), params.toArray(), new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				while (rs.next()) {
					rec.add(rs.getString(1));
					gdn.add(rs.getString(2));
					meth.add(rs.getString(3));
					user.add(rs.getString(4));
					// Dates are formatted as, for example, 05-Mar-2021, in the English locale so
					// month names do not depend on the server locale.
					date2.add(sd.format(rs.getDate(5)));
				}
				return null;
			}
		});
		// If there were no rows the map stays empty, so callers see a missing "RECS" key rather
		// than empty lists.
		if (!rec.isEmpty()) {
			records.put("RECS", rec);
			records.put("GDN", gdn);
			records.put("METHOD", meth);
			records.put("USER", user);
			records.put("DATE", date2);
		}
		return records;
	}

	public List<String> getWorkflowJobIdsByAttributes(List<RecordSearchCriteriaParameters> list, String fromDate,
			String toDate, boolean selDate, boolean selState) {

		List<String> attributeNameList = new ArrayList<String>();
		attributeNameList.add("gRepro");
		attributeNameList.add("g_Signal2Noise");
		attributeNameList.add("rRepro");
		attributeNameList.add("r_Signal2Noise");

		RecordSearchQueryCreator queryCreator = new RecordSearchQueryCreator(list, fromDate, toDate, selState, selDate);
		final List<String> jobIds = new ArrayList<String>();
		boolean isAnyQueryAppended = queryCreator.isAnyQueryAppended();
		boolean selDateNewFlag = false;
		// The creator is told to include the date condition only when it appended some criteria
		// and a date range was chosen.
		if (isAnyQueryAppended && selDate) {
			selDateNewFlag = true;
		}
		StringBuilder preQuery = new StringBuilder(queryCreator.getFinalQueryForAttribute(true, selDateNewFlag));

		StringBuilder finalQuery = new StringBuilder();
		final List<Object> params = new ArrayList<Object>();
		try {

			finalQuery.append(preQuery.toString());
			// With no criteria appended, the base query from the creator runs as is, with no
			// state, date or status filter and no parameters.
			if (isAnyQueryAppended) {
				if (selState) {
					finalQuery.append(" and r.state = 4 ");
				}
				if (selDate) {
					finalQuery.append(" and w.submission_time::timestamp >= ?::timestamp"
							+ " and w.submission_time::timestamp <= ?::timestamp ");
					params.add(fromDate);
					params.add(toDate);
					// Here the status exclusion is appended only inside the date branch, so it
					// applies only when selDate is true.
					finalQuery.append(
							" and w.status != 5 and w.status != 0 and w.status != 1 and w.status != 4 ; ");
				}
			}
			NewDatabaseConnectionManager.getJDBCTemplate().query(finalQuery.toString(), params.toArray(), new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						jobIds.add(rs.getString(1));
					}
					return null;
				}
			});

		} catch (Exception e) {
			// Any failure, including a database error, is rethrown as an unchecked
			// IllegalStateException with the cause attached.
			throw new IllegalStateException("Failed to fetch workflow job ids", e);
		}
		return jobIds;
	}

	public Map<String, List<String>> searchAndGetRecordDataByAttributes(List<RecordSearchCriteriaParameters> list,
			String fromDate, String toDate, boolean selDate, boolean selState) {

		List<String> attributeNameList = new ArrayList<String>();
		attributeNameList.add("gRepro");
		attributeNameList.add("g_Signal2Noise");
		attributeNameList.add("rRepro");
		attributeNameList.add("r_Signal2Noise");

		RecordSearchQueryCreator queryCreator = new RecordSearchQueryCreator(list, fromDate, toDate, selState, selDate);
		final SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		final Map<String, List<String>> records = new HashMap<String, List<String>>();
		StringBuilder preQuery = new StringBuilder(queryCreator.getFinalQueryForAttribute(false, false));

		StringBuilder finalQuery = new StringBuilder();
		final List<Object> params = new ArrayList<Object>();

		try {
			final List<String> rec = new ArrayList<String>();
			final List<String> gdn = new ArrayList<String>();
			final List<String> meth = new ArrayList<String>();
			final List<String> user = new ArrayList<String>();
			final List<String> date2 = new ArrayList<String>();
			// With no criteria at all the method returns an empty map and never queries the
			// database.
			if (queryCreator.isAnyQueryAppended()) {
				finalQuery.append(preQuery.toString());

				if (selState) {
					finalQuery.append(" and r.state = 4 ");
				}
				if (selDate) {
					finalQuery.append(" and w.submission_time::timestamp >= ?::timestamp"
							+ " and w.submission_time::timestamp <= ?::timestamp ");
					params.add(fromDate);
					params.add(toDate);
				}
				// Unlike getRecordsData, this orders by submission time ascending, oldest first.
				finalQuery.append(
						" and w.status != 5 and w.status != 0 and w.status != 1 and w.status != 4 order by w.submission_time; ");
			} else {
				return records;
			}
			NewDatabaseConnectionManager.getJDBCTemplate().query(finalQuery.toString(), params.toArray(), new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						rec.add(rs.getString(1));
						gdn.add(rs.getString(2));
						meth.add(rs.getString(3));
						user.add(rs.getString(4));
						date2.add(sd.format(rs.getDate(5)));
					}
					return null;
				}
			});
			if (!rec.isEmpty()) {
				records.put("RECS", rec);
				records.put("GDN", gdn);
				records.put("METHOD", meth);
				records.put("USER", user);
				records.put("DATE", date2);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to search record data", e);
		}
		return records;
	}

	public Object getValue(String arg0, String arg1, Object arg2, int arg3, int arg4) throws CGHException {
		return null;
	}

	public void delete(String id) {
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader.getQueryForKey("cyto.delete.record.search.query"), new String[] { id });
	}

	@Override
	public void setValue(String name, String type, Object queryMap, Object createdOn) throws CGHException {
		// Every insert and update stores state 0.
		int state = 0;
		if (type.equals("SET_DATA_FOR_SEARCH_QUERY")) {
			// The new DnaSearchRecordQuery is only used to generate a unique id for the inserted
			// row. The createdOn argument carries the criteria that are serialised to JSON.
			DnaSearchRecordQuery ob = new DnaSearchRecordQuery();
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insert.search.query.data"), new Object[] {
							CGHUtil.getUniqueId(ob), name, CytoUtil.getPersonIdForCurrentUser(), state,
							JSONUtil.convertObjectToJSON(createdOn), false });

		} else if (type.equals("UPDATE_DATA")) {
			// Finds the saved query by name and overwrites its owner, state, criteria and flag.
			// The owner becomes the current user.
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("cyto.update.record.search.query.data.by.name"),
					new Object[] { CytoUtil.getPersonIdForCurrentUser(), state,
							JSONUtil.convertObjectToJSON(createdOn), false, name });
		} else if (type.equals("RENAME")) {
			// queryMap must be a String here. It is bound as the first parameter and name as the
			// second.
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("cyto.update.record.search.query.name"),
					new String[] { (String) queryMap, name });
		}
	}
}
