/*
 * Reads and writes customized link records and their change logs through Spring's JdbcTemplate,
 * looking up the SQL text by key from DatabaseQueryReader on every call. Callers go through
 * getValue and setValue. These compare the methodName argument against the string constants and
 * dispatch to one private query or update method; the clazz argument is never consulted. Most
 * readers catch failures, log them and return null or an empty collection. getURLByName,
 * getCountOfLinkinDb, getCustomizedLinkLogs, delete and addCustomizedLinkInDB let exceptions reach
 * the caller. No state is shared between calls besides the constant keys, and each call fetches
 * the template from NewDatabaseConnectionManager.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLCustomizedLinkDAO extends DesignDAO {
	private static final Logger objLogger = Logger.getLogger(PGSQLCustomizedLinkDAO.class.getName());
	/**
	 * Each constant's value equals its name and is compared against the methodName passed to
	 * getValue; a name matching none of them falls through and getValue returns null.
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

	/**
	 * Keys matched by setValue; a methodName matching none of them makes setValue do nothing.
	 */
	private final String ADD_CUSTOMIZED_LINK_IN_DB = "ADD_CUSTOMIZED_LINK_IN_DB";
	private final String DISABLE_CUSTOMIZED_LINK_IN_DB = "DISABLE_CUSTOMIZED_LINK_IN_DB";
	private final String UPDATE_CUSTOMIZED_LINK_IN_DB = "UPDATE_CUSTOMIZED_LINK_IN_DB";
	private final String UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB = "UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB";



	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.DesignDAO#getValue(java.lang.String,
	 * java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(final String clazz, final String methodName, final Object param) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
		// The chain tests the keys in order and returns on the first match; since every key string
		// differs, at most one branch applies. The id-by-name branch uses String.valueOf, so a
		// null param becomes the text "null", while the URL, id and count branches cast param to
		// String and throw ClassCastException for any other type.
		if (GET_ALL_CUSTOMIZED_LINK.equals(methodName))
			return getAllCustomizedLink();
		else if (GET_ALL_CUSTOMIZED_LINK_NAMES.equals(methodName))
			return getAllLinkNames();
		else if (GET_CUSTOMIZED_LINK_ID_BY_NAME.equals(methodName))
			return getLinkIdByName(String.valueOf(param));
		else if (GET_URL_BY_NAME.equals(methodName))
			return getURLByName((String) param);
		else if (GET_CUSTOMIZED_LINK_BY_ID.equals(methodName))
			return getCustomizedLinkById((String) param);
		else if (GET_ENABLED_GLOBAL_LINKS.equals(methodName))
			return getGlobalLinks();
		else if (GET_ENABLED_CUSTOMIZED_LINKS.equals(methodName))
			return getCustomizedLinks();
		else if(GET_ALL_CUSTOMIZED_LINK_LOGS.equals(methodName))
			return getCustomizedLinkLogs();
		else if(GET_ALL_USER_CREATED_CUSTOMIZED_LINK.equals(methodName))
			return getAllUserCreatedCustomizedLink();
		else if(GET_COUNT_OF_CUSTOMIZED_LINKS.equals(methodName))
			return getCountOfLinkinDb((String)param);
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
		// Reached only when methodName matches none of the read keys.
		return null;
	}

	/**
	 * This overload ignores all its arguments, including the coordinates, and always returns null
	 * without dispatching.
	 */
	public Object getValue(String clazz, String methodName, Object param, int xCoordinate, int yCoordinate)
			throws CGHException {
		return null;
	}
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.persistence.DesignDAO#setValue(java.lang.String,
	 * java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(final String clazz, final String methodName, final Object param, final Object obj)
			throws CGHException {
		// The disable branch unboxes obj as a boolean, so obj must be a non-null Boolean or the
		// cast or unboxing throws.
		if (ADD_CUSTOMIZED_LINK_IN_DB.equals(methodName))
			addCustomizedLinkInDB(param);
		else if (DISABLE_CUSTOMIZED_LINK_IN_DB.equals(methodName))
			disableCutomizedLinkInDatabase(String.valueOf(param), (boolean) obj);
		else if (UPDATE_CUSTOMIZED_LINK_IN_DB.equals(methodName))
			updateCutomizedLinkInDatabase(param);
		// Tested outside the else-if chain above, but its key differs from the other three, so a
		// single call still runs at most one writer.
		if(UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB.equals(methodName))
			updateCustomizedLinkLogsInDatabase(param);

	}

	/**
	 * Deletes by id and is called directly rather than through setValue; a failed update is not
	 * caught, so the Spring exception reaches the caller.
	 */
	public void delete(final String id) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		// run the query
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.customized.link.from.db"), new Object[] { id });
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));

	}

	/**
	 * Both 3_0 methods ignore their arguments and always return null.
	 */
	public Object getHeaderNamesFor3_0(String clazz, String methodName) throws IOException {
		return null;
	}

	public Object getDisplayNamesFor3_0(String clazz, String methodName) throws IOException {
		return null;
	}

	/**
	 * Maps each row's four columns, in order, to name, description, creator and disabled flag. If
	 * the query throws, the exception is logged and null is returned, so callers must tell null
	 * (failure) apart from an empty list (no rows).
	 */
	private Object getAllCustomizedLink() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllCustomizedLink"));
		
		List<CustomizedLink> objCustomizedLink = null;

		try {
			objCustomizedLink = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.customized.link.from.db"),
					new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final CustomizedLink item = new CustomizedLink();

							item.setUrlname(rs.getString(1));
							item.setUrldesc(rs.getString(2));
							item.setCreator(rs.getString(3));
							item.setdisable(rs.getBoolean(4));
							return item;
						}
					});
		} catch (Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllCustomizedLink"));
		return objCustomizedLink;
	}

	/**
	 * Inserts the whole list as one JDBC batch whose size is the list size, so setValues runs once
	 * for each index i from 0 to size-1. A param that is not a List is skipped without any SQL,
	 * and batch failures are not caught here.
	 */
	private void addCustomizedLinkInDB(final Object param) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addCustomizedLinkInDB"));
		if (param instanceof List<?>) {

			final List<CustomizedLink> customizedlinklist = (List<CustomizedLink>) param;
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.add.customized.link.in.db"), new BatchPreparedStatementSetter() {

				@Override
				public void setValues(final PreparedStatement prepStat, final int i) throws SQLException {
					// Bind order is id, name, description, creator, disabled flag; a null element
					// leaves that row's parameters unset.
					final CustomizedLink obj = customizedlinklist.get(i);
					if (obj != null) {
						prepStat.setString(1, obj.getId());
						prepStat.setString(2, obj.getUrlname());
						prepStat.setString(3, obj.getUrldesc());
						prepStat.setString(4, obj.getCreator());
						prepStat.setBoolean(5, obj.isdisable());
					}
				}

				@Override
				public int getBatchSize() {
					return customizedlinklist.size();
				}
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addCustomizedLinkInDB"));
	}

	private Object getAllLinkNames() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllLinkNames"));
		List<CustomizedLink> objCustomizedLink = null;
		
		try {
			// Each row becomes a CustomizedLink holding the name from the first column. A query
			// failure is caught and yields null.
			objCustomizedLink = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.customized.link.names.from.db"),
					new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final CustomizedLink item = new CustomizedLink();
							item.setUrlname(rs.getString(1));
							return item;
						}
					});
		} catch (Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllLinkNames"));
		return objCustomizedLink;
	}

	/**
	 * Sets the disabled flag for one id; the flag is bound first and the id second, matching the
	 * order of the query's placeholders. A null or empty id skips the update, and query errors are
	 * logged and swallowed, so the caller sees no failure.
	 */
	private void disableCutomizedLinkInDatabase(final String paramId, final boolean paramDisable) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "disableCutomizedLinkInDatabase"));
		try {
			if (paramId != null && !paramId.isEmpty()) {
				// run the query
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.disable.customized.link.from.db"),
						new Object[] { paramDisable, paramId });
			}
		} catch (final Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "disableCutomizedLinkInDatabase"));
	}

	private void updateCutomizedLinkInDatabase(final Object param) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCutomizedLinkInDatabase"));
		try {
			// Issues one update per list element rather than a batch, binding name, description,
			// then id. An exception on any element stops the loop: updates for earlier elements
			// have already been issued and later ones are not. The exception is then logged and
			// not rethrown.
			if (param instanceof List<?>) {
				// run the query
				((List<CustomizedLink>) param).forEach(new Consumer<CustomizedLink>() {
					@Override
					public void accept(final CustomizedLink customizedLink) {
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.customized.link.in.db"),
								new Object[] { customizedLink.getUrlname(), customizedLink.getUrldesc(), customizedLink.getId() });
					}
				});
			}
		} catch (final Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCutomizedLinkInDatabase"));
	}

	/**
	 * queryForObject expects exactly one row. When there are none or several, Spring throws, the
	 * catch handles it, and null is returned, so null covers both not-found and failure.
	 */
	private Object getLinkIdByName(final String name) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getLinkIdByName"));
		String id = null;

		try {
			id = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.customized.link.id.in.db"),
					new Object[] { name }, String.class);

		} catch (final Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getLinkIdByName"));
		return id;
	}

	/**
	 * A failure leaves the pre-built empty list in place, so this returns an empty list rather
	 * than null. "GLOBAL" is the only bind argument, and each row becomes a two-element Vector of
	 * its first two columns.
	 */
	private Object getGlobalLinks() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getGlobalLinks"));
		List<Object> objGlobalLinks = new ArrayList<Object>();
		try {
			objGlobalLinks = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.enabled.global.link.from.db"),
					new Object[] { "GLOBAL" }, new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final Vector<String> item = new Vector<String>();
							item.add(rs.getString(1));
							item.add(rs.getString(2));
							return item;
						}
					});

		} catch (final Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getGlobalLinks"));
		return objGlobalLinks;
	}

	/**
	 * Returns a Hashtable keyed by each row's first column, with the second column as the value.
	 * For example, rows (a, x, p) and (a, y, q) leave a mapped to y, because the later put
	 * overwrites. Hashtable rejects nulls, so a null in either column throws NullPointerException;
	 * the catch logs it and the entries added before that row are returned.
	 */
	private Object getCustomizedLinks() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCustomizedLinks"));
		final Hashtable<Object, Object> objCustomizedLinks = new Hashtable<Object, Object>();
		List<Vector<String>> objCustomizedLink = new ArrayList<Vector<String>>();
		try {
			objCustomizedLink = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.enabled.customized.link.from.db"),
					new Object[] { "GLOBAL" }, new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final Vector<String> item = new Vector<String>();
							item.add(rs.getString(1));
							item.add(rs.getString(2));
							item.add(rs.getString(3));
							return item;
						}
					});

			objCustomizedLink.forEach(vector -> {
				objCustomizedLinks.put(vector.get(0), vector.get(1));
			});
		} catch (final Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCustomizedLinks"));
		return objCustomizedLinks;
	}

	/**
	 * Only the first matched row is used, and null is returned when no row matches or the query
	 * fails. Only name and description are read from the row; the id argument is not copied into
	 * the result.
	 */
	private Object getCustomizedLinkById(final String id) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCustomizedLinkById"));
		CustomizedLink obj = null;
		List<Object> objCustomizedLink = new ArrayList<Object>();
		try {
			objCustomizedLink = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.customized.link.by.id.in.db"),
					new Object[] { id }, new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final CustomizedLink item = new CustomizedLink();
							item.setId("");
							item.setUrlname(rs.getString(1));
							item.setUrldesc(rs.getString(2));
							return item;
						}
					});
			if (!objCustomizedLink.isEmpty())
				obj = (CustomizedLink) objCustomizedLink.get(0);
		} catch (final Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCustomizedLinkById"));
		return obj;
	}
	
	
	
	
	/**
	 * Writes the CustomizedLinkLogs list as one batch; a non-list or empty list is skipped before
	 * any SQL runs. Bind order is timestamp, id, user id, setting id, attribute value, the same
	 * column order getCustomizedLinkLogs reads back.
	 */
	private void updateCustomizedLinkLogsInDatabase(final Object param) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCustomizedLinkLogsInDatabase"));
		try {
			if (param instanceof List<?> && !((List<CustomizedLinkLogs>) param).isEmpty()) {
				// run the query
				final List<?> logList = (List<?>) param;
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
						DatabaseQueryReader.getQueryForKey("dna.insert.customized.link.logs.in.db"), new BatchPreparedStatementSetter() {

							@Override
							public void setValues(final PreparedStatement prepStat, final int i) throws SQLException {
								final CustomizedLinkLogs obj = (CustomizedLinkLogs) logList.get(i);
								if (obj != null) {
									// The java.util.Date is converted through its millisecond
									// value to a java.sql.Timestamp. A null date throws
									// NullPointerException, which aborts batchUpdate and is logged
									// by the catch below.
									prepStat.setTimestamp(1, new java.sql.Timestamp((obj.getDate()).getTime()));
									prepStat.setString(2, obj.getId());
									prepStat.setString(3, obj.getUserid());
									prepStat.setString(4, obj.getSettingid());
									prepStat.setString(5, obj.getAttributeValue());
								}
							}

							@Override
							public int getBatchSize() {
								return logList.size();
							}
						});
			}

		} catch (final Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCustomizedLinkLogsInDatabase"));
	}

	/**
	 * Public and also reachable through getValue. It has no catch, so query errors reach the
	 * caller, as does the NullPointerException from getTime when column 1 holds a null timestamp.
	 */
	public List<CustomizedLinkLogs> getCustomizedLinkLogs() {
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.customized.link.logs.in.db"), new RowMapper() {

			@Override
			public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
				final CustomizedLinkLogs obj = new CustomizedLinkLogs();
				obj.setDate(new Date(rs.getTimestamp(1).getTime()));
				obj.setId(rs.getString(2));
				obj.setUserid(rs.getString(3));
				obj.setSettingid(rs.getString(4));
				obj.setAttributeValue(rs.getString(5));
				return obj;
			}
		});
	}

	/**
	 * Collects column 1 of every matching row into a list created fresh for each call; no matching
	 * rows give an empty list. Query errors are not caught.
	 */
	private Object getURLByName(String name) {
		ArrayList<String> urlname = new ArrayList<String>();
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.url.by.name.db"),
				new Object[] {name},
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while(rs.next()) {
							urlname.add(rs.getString(1));
						}
						return urlname;
					}
				});

	}
	
	/**
	 * Returns the query's single value as an Integer. Spring throws when the query yields no row
	 * or more than one, and that exception is not caught here.
	 */
	private Object getCountOfLinkinDb(String url) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.count.of.url.db"), 
				new Object[] {url}, Integer.class);
	}
	
	/**
	 * Uses the same four-column mapping and null-on-failure rule as getAllCustomizedLink, but
	 * reads rows from the user-created links query.
	 */
	private Object getAllUserCreatedCustomizedLink() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllUserCreatedCustomizedLink"));
		
		List<CustomizedLink> objCustomizedLink = null;

		try {
			objCustomizedLink = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.user.created.customized.link.from.db"),
					new RowMapper() {

						@Override
						public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
							final CustomizedLink item = new CustomizedLink();

							item.setUrlname(rs.getString(1));
							item.setUrldesc(rs.getString(2));
							item.setCreator(rs.getString(3));
							item.setdisable(rs.getBoolean(4));
							return item;
						}
					});
		} catch (Exception e) {
			objLogger.error(1000, e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllUserCreatedCustomizedLink"));
		return objCustomizedLink;
	}
}
