/*
 * Reads and writes customized links and their change logs in a relational database through
 * Spring's JdbcTemplate. Callers go through the generic getValue and setValue entry points, which
 * compare an entity-name key against the string constants below and hand off to one private
 * method. Every method fetches a JdbcTemplate from NewDatabaseConnectionManager and its SQL text
 * from DatabaseQueryReader by property key, so the statements and their placeholder order live
 * outside this class. Most readers catch any exception, log it and return null or a partly built
 * collection, while delete, getCustomizedLinkLogs, getURLByName, getCountOfLinkinDb and the batch
 * insert of links let exceptions reach the caller. The class keeps no state besides the constant
 * keys, so calls do not depend on each other's order.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.dal.entity.CustomizedLinkLogs;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLCustomizedLinkDAO extends DesignDAO {

	private static final Logger objLogger = Logger
			.getLogger(PGSQLCustomizedLinkDAO.class.getName());

	/**
	 * Dispatch keys matched by equals in getValue and setValue; a caller must pass exactly one of
	 * these strings, since an unknown key makes getValue return null and setValue do nothing.
	 */
	private final String GET_ALL_CUSTOMIZED_LINK = "GET_ALL_CUSTOMIZED_LINK";
	private final String GET_ALL_CUSTOMIZED_LINK_NAMES = "GET_ALL_CUSTOMIZED_LINK_NAMES";
	private final String GET_CUSTOMIZED_LINK_ID_BY_NAME = "GET_CUSTOMIZED_LINK_ID_BY_NAME";
	private final String GET_ENABLED_GLOBAL_LINKS = "GET_ENABLED_GLOBAL_LINKS";
	private final String GET_ENABLED_CUSTOMIZED_LINKS = "GET_ENABLED_CUSTOMIZED_LINKS";
	private final String GET_CUSTOMIZED_LINK_BY_ID = "GET_CUSTOMIZED_LINK_BY_ID";
	private final String GET_ALL_CUSTOMIZED_LINK_LOGS = "GET_ALL_CUSTOMIZED_LINK_LOGS";
	private final String GET_URL_BY_NAME = "GET_URL_BY_NAME";
	private final String GET_COUNT_OF_CUSTOMIZED_LINKS = "GET_COUNT_OF_CUSTOMIZED_LINKS";
	private final String GET_ALL_USER_CREATED_CUSTOMIZED_LINK = "GET_ALL_USER_CREATED_CUSTOMIZED_LINK";
	private final String ADD_CUSTOMIZED_LINK_IN_DB = "ADD_CUSTOMIZED_LINK_IN_DB";
	private final String DISABLE_CUSTOMIZED_LINK_IN_DB = "DISABLE_CUSTOMIZED_LINK_IN_DB";
	private final String UPDATE_CUSTOMIZED_LINK_IN_DB = "UPDATE_CUSTOMIZED_LINK_IN_DB";
	private final String UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB = "UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB";

	/**
	 * Checks the key against each read constant in turn and returns the first match's result, so
	 * objQueryParam is only looked at by the four lookups that need a name or id.
	 */
	@Override
	public Object getValue(String strRootPath, String strEntityName,
			Object objQueryParam) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getValue"));

		if (GET_ALL_CUSTOMIZED_LINK.equals(strEntityName))
			return getAllCustomizedLink();
		if (GET_ALL_CUSTOMIZED_LINK_NAMES.equals(strEntityName))
			return getAllLinkNames();
		// String.valueOf turns a null parameter into the text "null", which is then used as the
		// lookup name rather than failing.
		if (GET_CUSTOMIZED_LINK_ID_BY_NAME.equals(strEntityName))
			return getLinkIdByName(String.valueOf(objQueryParam));
		if (GET_URL_BY_NAME.equals(strEntityName)) {
			// The casts here and below throw ClassCastException, outside any catch, if the
			// parameter is not a String.
			return getURLByName((String) objQueryParam);
		}
		if (GET_CUSTOMIZED_LINK_BY_ID.equals(strEntityName)) {
			return getCustomizedLinkById((String) objQueryParam);
		}
		if (GET_ENABLED_GLOBAL_LINKS.equals(strEntityName))
			return getGlobalLinks();
		if (GET_ENABLED_CUSTOMIZED_LINKS.equals(strEntityName))
			return getCustomizedLinks();
		if (GET_ALL_CUSTOMIZED_LINK_LOGS.equals(strEntityName)) {
			return getCustomizedLinkLogs();
		}
		if (GET_ALL_USER_CREATED_CUSTOMIZED_LINK.equals(strEntityName)) {
			return getAllUserCreatedCustomizedLink();
		}
		if (GET_COUNT_OF_CUSTOMIZED_LINKS.equals(strEntityName)) {
			return getCountOfLinkinDb((String) objQueryParam);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getValue"));
		return null;

	}

	/**
	 * Paged reads are not served by this class: the method returns null for every argument.
	 */
	public Object getValue(String strRootPath, String strEntityName,
			Object objQueryParam, int iStartIndex, int iPageCount)
			throws CGHException {
		return null;
	}

	/**
	 * The disable branch also needs a non-null objQueryParam, which is cast to Boolean and
	 * unboxed; a null parameter silently skips the disable, and a non-Boolean one throws
	 * ClassCastException to the caller.
	 */
	@Override
	public void setValue(String strRootPath, String strEntityName,
			Object objData, Object objQueryParam) throws CGHException {
		if (ADD_CUSTOMIZED_LINK_IN_DB.equals(strEntityName)) {
			addCustomizedLinkInDB(objData);
		} else if (DISABLE_CUSTOMIZED_LINK_IN_DB.equals(strEntityName)
				&& objQueryParam != null) {
			disableCutomizedLinkInDatabase(String.valueOf(objData),
					(Boolean) objQueryParam);
		} else if (UPDATE_CUSTOMIZED_LINK_IN_DB.equals(strEntityName)) {
			updateCutomizedLinkInDatabase(objData);
		}
		// Kept as a separate if, but because the keys are distinct strings at most one write runs
		// per call.
		if (UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB.equals(strEntityName)) {
			updateCustomizedLinkLogsInDatabase(objData);
		}
	}

	/**
	 * Deletes by id with no catch, so any Spring DataAccessException from the update reaches the
	 * caller.
	 */
	public void delete(String id) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"delete"));

		JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
		String _deleteQry = DatabaseQueryReader
				.getQueryForKey("dna.delete.customized.link.from.db");
		jt.update(_deleteQry, new Object[] { id });

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"delete"));
	}

	/**
	 * This method and getDisplayNamesFor3_0 below return null for any search key and language.
	 */
	public Object getHeaderNamesFor3_0(String searchBy, String lang)
			throws IOException {
		return null;
	}

	public Object getDisplayNamesFor3_0(String searchBy, String lang)
			throws IOException {
		return null;
	}

	/**
	 * Returns the links from the main query followed by the user-created links, or null if the
	 * first query fails.
	 */
	private Object getAllCustomizedLink() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllCustomizedLink"));

		List<Object> rows = null;

		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _allAddedCurstomizedLink = DatabaseQueryReader
					.getQueryForKey("dna.get.all.customized.link.from.db");

			// Columns are read by position: 1 name, 2 description, 3 creator, 4 disabled flag; the
			// SQL under this key must select them in that order.
			rows = (List<Object>) jt.query(_allAddedCurstomizedLink,
					new RowMapper() {
						@Override
						public Object mapRow(ResultSet rs, int Row_Num)
								throws SQLException {
							CustomizedLink cl = new CustomizedLink();
							cl.setUrlname(rs.getString(1));
							cl.setUrldesc(rs.getString(2));
							cl.setCreator(rs.getString(3));
							cl.setdisable(rs.getBoolean(4));
							return cl;
						}

					});
			// If the second query fails it returns null, addAll then throws NullPointerException,
			// the catch logs it, and rows still holds the first query's results alone.
			rows.addAll((List<CustomizedLink>) getAllUserCreatedCustomizedLink());
		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllCustomizedLink"));

		return rows;
	}

	/**
	 * Inserts every link in one JDBC batch; anything other than a List is ignored, and failures
	 * propagate because there is no catch.
	 */
	private void addCustomizedLinkInDB(Object objData) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"addCustomizedLinkInDB"));
		if (objData != null && objData instanceof List<?>) {
			@SuppressWarnings("unchecked")
			final List<CustomizedLink> customizedlinklist = (List<CustomizedLink>) objData;

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _AddCustomizedlinkInDbQry = DatabaseQueryReader
					.getQueryForKey("dna.add.customized.link.in.db");

			// Batch size equals the list size, so an empty list sends an empty batch; for a list
			// of three, setValues is called with i = 0, 1, 2.
			jt.batchUpdate(_AddCustomizedlinkInDbQry,
					new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							CustomizedLink cl = customizedlinklist.get(i);
							// A null element sets no parameters for its batch row; placeholder
							// order is id, name, description, creator, disabled flag.
							if (cl != null) {
								ps.setString(1, cl.getId());
								ps.setString(2, cl.getUrlname());
								ps.setString(3, cl.getUrldesc());
								ps.setString(4, cl.getCreator());
								ps.setBoolean(5, cl.isdisable());

							}

						}

						@Override
						public int getBatchSize() {
							return customizedlinklist.size();
						}
					});

		}
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"addCustomizedLinkInDB"));

	}

	private Object getAllLinkNames() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllLinkNames"));

		List<CustomizedLink> namesList = null;
		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _allAddedCurstomizedLinkNamesQry = DatabaseQueryReader
					.getQueryForKey("dna.get.all.customized.link.names.from.db");

			// Each row is mapped to the bean by matching column names to its properties. Any
			// failure is logged and leaves namesList null.
			namesList = jt.query(_allAddedCurstomizedLinkNamesQry,
					new BeanPropertyRowMapper<CustomizedLink>(CustomizedLink.class));
		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllLinkNames"));

		return namesList;
	}

	/**
	 * Sets the disabled flag of one link; a null or empty id makes this a no-op, and database
	 * errors are logged and swallowed.
	 */
	private void disableCutomizedLinkInDatabase(String id, boolean disable) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"disableCutomizedLinkInDatabase"));

		try {

			if (id != null && !id.isEmpty()) {
				JdbcTemplate jt = NewDatabaseConnectionManager
						.getJDBCTemplate();
				String _updateCustomizedlinkInDbQry = DatabaseQueryReader
						.getQueryForKey("dna.disable.customized.link.from.db");

				// Parameter order is flag first, then id, so the stored statement must put the
				// flag placeholder before the id placeholder.
				jt.update(_updateCustomizedlinkInDbQry, new Object[] {
						disable, id });

			}

		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"disableCutomizedLinkInDatabase"));

	}

	/**
	 * Updates name and description of each link, keyed by its id, one statement per element.
	 */
	private void updateCutomizedLinkInDatabase(final Object objData) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"updateCutomizedLinkInDatabase"));
		try {

			if (objData != null && objData instanceof List<?>) {
				List<CustomizedLink> customizedlinklist = (List<CustomizedLink>) objData;

				// The template and SQL are fetched again for every element; if one update throws,
				// the rest of the list is skipped and the ones already run are not undone here.
				customizedlinklist
						.forEach(temp -> {
							JdbcTemplate jt = NewDatabaseConnectionManager
									.getJDBCTemplate();
							String _updateCustomizedlinkInDbQry = DatabaseQueryReader
									.getQueryForKey("dna.update.customized.link.in.db");

							jt.update(_updateCustomizedlinkInDbQry,
									new Object[] { temp.getUrlname(),
											temp.getUrldesc(), temp.getId() });

						});

			}

		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"updateCutomizedLinkInDatabase"));

	}

	/**
	 * Returns the id of the link with this name, or null when the lookup fails.
	 */
	private Object getLinkIdByName(String name) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getLinkIdByName"));

		String id = null;
		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _getCustomizedlinkIdInDbQry = DatabaseQueryReader
					.getQueryForKey("dna.get.customized.link.id.in.db");

			// queryForObject throws when zero or more than one row matches; the catch turns both
			// cases into a null id.
			id = jt.queryForObject(_getCustomizedlinkIdInDbQry,
					new Object[] { name }, String.class);

		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getLinkIdByName"));

		return id;
	}

	/**
	 * Returns enabled global links as two-element vectors of columns 1 and 2, or an empty list
	 * when the query fails.
	 */
	private Object getGlobalLinks() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getGlobalLinks"));

		ArrayList<Vector<String>> globalCustomizedLinks = new ArrayList<Vector<String>>();

		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _getEnabledGlobalLinkInDbQry = DatabaseQueryReader
					.getQueryForKey("dna.get.enabled.global.link.from.db");

			// On any exception, including a failed cast of the query result, the initial empty
			// list is what gets returned.
			globalCustomizedLinks = (ArrayList<Vector<String>>) jt
					.query(_getEnabledGlobalLinkInDbQry, new Object[] { "GLOBAL" },
							new RowMapper() {
								@Override
								public Object mapRow(ResultSet rs, int Row_Num)
										throws SQLException {
									Vector<String> enabledGloablLinks = new Vector<String>();
									enabledGloablLinks.add(rs.getString(1));
									enabledGloablLinks.add(rs.getString(2));

									return enabledGloablLinks;
								}

							});

		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getGlobalLinks"));

		return globalCustomizedLinks;

	}

	/**
	 * Builds a map from column 1 to column 2 of the enabled-links query, again bound with
	 * "GLOBAL".
	 */
	private Object getCustomizedLinks() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCustomizedLinks"));

		final Hashtable<String, String> customizedLinks = new Hashtable<String, String>();
		try {

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _getEnabledGlobalLinkInDbQry = DatabaseQueryReader
					.getQueryForKey("dna.get.enabled.customized.link.from.db");

			ArrayList<Vector<String>> enabledCustomizedLinkDetails = (ArrayList<Vector<String>>) jt
					.query(_getEnabledGlobalLinkInDbQry, new Object[] { "GLOBAL" },
							new RowMapper() {
								@Override
								public Object mapRow(ResultSet rs, int Row_Num)
										throws SQLException {
									Vector<String> enabledCustomizedLinks = new Vector<String>();
									enabledCustomizedLinks
											.add(rs.getString(1));
									enabledCustomizedLinks
											.add(rs.getString(2));
									enabledCustomizedLinks
											.add(rs.getString(3));

									return enabledCustomizedLinks;
								}

							});

			// Only the first two values of each row go into the map; a repeated column-1 value
			// keeps the later row's column-2 value.
			enabledCustomizedLinkDetails.forEach(linkDetail -> {
				// Hashtable rejects null keys and values, so a row with a null column stops the
				// loop with NullPointerException; the catch logs it and the entries put so far are
				// returned.
				customizedLinks.put(linkDetail.get(0), linkDetail.get(1));
			});

		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCustomizedLinks"));

		return customizedLinks;

	}

	/**
	 * Looks up a link by id and returns the first matching row, or null if there is none or the
	 * query fails.
	 */
	private Object getCustomizedLinkById(final String id) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCustomizedLinkById"));

		CustomizedLink enabledCustomizedLink = null;
		try {

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _getCustomizedLinkInDbQry = DatabaseQueryReader
					.getQueryForKey("dna.get.customized.link.by.id.in.db");

			ArrayList<CustomizedLink> enabledCustomizedLinkDetails = (ArrayList<CustomizedLink>) jt
					.query(_getCustomizedLinkInDbQry, new Object[] { id },
							new RowMapper() {
								@Override
								public Object mapRow(ResultSet rs, int Row_Num)
										throws SQLException {
									CustomizedLink enabledCustomizedLink = new CustomizedLink();
									// The returned link carries an empty-string id and only name
									// and description, not the id that was searched for.
									enabledCustomizedLink.setId("");
									enabledCustomizedLink.setUrlname(rs
											.getString(1));
									enabledCustomizedLink.setUrldesc(rs
											.getString(2));

									return enabledCustomizedLink;
								}

							});
			// With several matching rows only the first is used, in the order the query returns
			// them.
			if (!enabledCustomizedLinkDetails.isEmpty()) {
				enabledCustomizedLink = enabledCustomizedLinkDetails.get(0);
			}

		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getCustomizedLinkById"));

		return enabledCustomizedLink;

	}

	

	/**
	 * Inserts log entries as one batch; a non-List or empty list does nothing, and errors are
	 * logged and swallowed.
	 */
	private void updateCustomizedLinkLogsInDatabase(Object objData) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"updateCustomizedLinkLogsInDatabase"));
		try {

			if (objData != null && objData instanceof List<?>) {
				@SuppressWarnings("unchecked")
				final List<CustomizedLinkLogs> logList = (List<CustomizedLinkLogs>) objData;

				if (logList != null && logList.size() > 0) {

					JdbcTemplate jt = NewDatabaseConnectionManager
							.getJDBCTemplate();
					String _updateCustomizedlinkLogsInDbQry = DatabaseQueryReader
							.getQueryForKey("dna.insert.customized.link.logs.in.db");

					jt.batchUpdate(_updateCustomizedlinkLogsInDbQry,
							new BatchPreparedStatementSetter() {

								@Override
								public void setValues(PreparedStatement ps, int i)
										throws SQLException {
									CustomizedLinkLogs logs = logList.get(i);
									if (logs != null) {
										// The java.util.Date is converted to a SQL Timestamp
										// through its millisecond value; a log with a null date
										// throws here and ends the batch in the catch below.
										ps.setTimestamp(
												1,
												new Timestamp(logs
														.getDate().getTime()));
										ps.setString(2, logs.getId());
										ps.setString(3, logs.getUserid());
										ps.setString(4, logs.getSettingid());
										ps.setString(5, logs.getAttributeValue());

									}

								}

								@Override
								public int getBatchSize() {
									return logList.size();
								}
							});

				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"updateCustomizedLinkLogsInDatabase"));

	}

	/**
	 * Reads every log row, mapping columns in the same order the insert above writes them; no
	 * catch, so failures reach the caller.
	 */
	public List<CustomizedLinkLogs> getCustomizedLinkLogs() {

		JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();

		String _getCustomizedlinkLogsInDbQry = DatabaseQueryReader
				.getQueryForKey("dna.get.all.customized.link.logs.in.db");

		return (List<CustomizedLinkLogs>) jt
				.query(_getCustomizedlinkLogsInDbQry, new RowMapper() {

					@Override
					public Object mapRow(ResultSet rs, int row)
							throws SQLException {
						CustomizedLinkLogs customizedLinkLogs = new CustomizedLinkLogs();
						// A null timestamp in column 1 throws NullPointerException on getTime.
						customizedLinkLogs.setDate(new java.util.Date(rs
								.getTimestamp(1).getTime()));
						customizedLinkLogs.setId(rs.getString(2));
						customizedLinkLogs.setUserid(rs.getString(3));
						customizedLinkLogs.setSettingid(rs.getString(4));
						customizedLinkLogs.setAttributeValue(rs.getString(5));
						return customizedLinkLogs;
					}
				});

	}

	/**
	 * Collects column 1 of every row matching the name into a list, which is empty when nothing
	 * matches.
	 */
	private Object getURLByName(String urlname) {

		List<String> urlname_id = new ArrayList<String>();
		JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
		String _getURL_by_Name = DatabaseQueryReader
				.getQueryForKey("dna.get.url.by.name.db");
		return jt.query(_getURL_by_Name, new Object[] { urlname },
				new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet rs)
							throws SQLException, DataAccessException {
						// The extractor walks the whole result set itself, unlike a RowMapper, and
						// returns the same list instance created above.
						while (rs.next()) {
							urlname_id.add(rs.getString(1));
						}
						return urlname_id;
					}
				});

	}

	/**
	 * Returns the Integer count for the given name; unlike most readers here, a query failure
	 * propagates to the caller.
	 */
	private Object getCountOfLinkinDb(String urlname) {
		JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
		String Get_count_url_Qry = DatabaseQueryReader
				.getQueryForKey("dna.get.count.of.url.db");
		return jt.queryForObject(Get_count_url_Qry, new Object[] { urlname },
				Integer.class);

	}

	/**
	 * Reads user-created links with the same positional mapping as getAllCustomizedLink, returning
	 * null if the query fails.
	 */
	private Object getAllUserCreatedCustomizedLink() {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllUserCreatedCustomizedLink"));

		List<Object> rows = null;

		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			String _allUserAddedCurstomizedLink = DatabaseQueryReader
					.getQueryForKey("dna.get.user.created.customized.link.from.db");

			rows = (List<Object>) jt.query(_allUserAddedCurstomizedLink,
					new RowMapper() {
						@Override
						public Object mapRow(ResultSet rs, int Row_Num)
								throws SQLException {
							CustomizedLink cl = new CustomizedLink();
							cl.setUrlname(rs.getString(1));
							cl.setUrldesc(rs.getString(2));
							cl.setCreator(rs.getString(3));
							cl.setdisable(rs.getBoolean(4));
							return cl;
						}

					});
		} catch (Exception e) {
			objLogger.error(1000, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllUserCreatedCustomizedLink"));

		return rows;
	}
	
	

}
