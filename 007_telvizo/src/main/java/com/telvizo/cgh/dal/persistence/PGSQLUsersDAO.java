/*
 * Reads and writes users, roles, privileges, serialized user settings, user log rows and
 * connected-machine entries through the key-dispatched getValue and setValue pair of CghDAO. Each
 * key selects one SQL statement, mostly looked up by name through DatabaseQueryReader, and runs it
 * on the JDBC template from NewDatabaseConnectionManager, usually with a ResultSetExtractor that
 * keeps the last row's first column, collects a column into a list, or builds a map from two
 * columns. The connected-users listing merges three sources: the connected-users table, stored
 * machine names whose resolved address has a session in PostgreSQL's pg_stat_activity, and the
 * configured database host when it connects over loopback. Instance state is limited to the
 * Properties loaded from DBConfig.properties before that last step and two settings maps cached in
 * workflow mode. Most errors are caught, printed or logged, and turned into a null, false, zero or
 * empty result.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.UsersAndRolesLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.UserProfileBean;
import com.telvizo.earray.common.util.CommonConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * The unchecked suppression covers the raw ResultSetExtractor and RowMapper uses, whose Object
 * results are cast to HashSet, List, HashMap, String or Timestamp at the call site; an extractor
 * returning another type fails at that cast, not inside the query.
 */
@SuppressWarnings("unchecked")
public class PGSQLUsersDAO implements CghDAO {

	private static final Logger objLogger = Logger
			.getLogger(PGSQLUsersDAO.class.getName());
	/**
	 * Filled by readConfigFile on each getAllConnectedUserEntries call; load adds to or overwrites
	 * earlier keys, so a key stays set once loaded. The only key read in this class is
	 * database.hostname.
	 */
	Properties prop = new Properties();
	/**
	 * Workflow-mode caches: filled by the first settings lookup of each kind and returned on later
	 * calls whatever id or user name is passed, so a later call for another user gets the first
	 * map. Nothing in this class clears or refreshes them.
	 */
	private HashMap<String, HashMap> usersettingsForUserId = null;
	private HashMap<String, HashMap> usersettingsForUserName = null;

	@Override
	public Object getValue(String id, String key, Object valueObject) throws CGHException {
		try {
			if (key == null)
				return null;
			if ("GET_USER_SETTINGS_FOR_USERNAME".equalsIgnoreCase(key)) {
				try {
					// A missing or false IS_WORKFLOW_MODE means every call reads the database;
					// only a true value switches to the cached map. A non-Boolean value makes the
					// cast throw, the inner catch prints it and the method ends with null.
					Object object = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
					if (object == null || !((boolean) object)) {
						// The user name in id and the second value are both bound to the query;
						// the bytes are the form that SAVE_USER_SETTINGS_TO_DB stores through
						// CGHUtil.serialize.
						byte[] serializedObject = (byte[]) NewDatabaseConnectionManager.queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.username.new.db"),
								new Object[] { id, valueObject }, byte[].class, null);
						return CGHUtil.deserialize(serializedObject);
					} else {
						// in workflow mode the settings are read once and cached
						if (usersettingsForUserName == null) {
							byte[] serializedObject = (byte[]) NewDatabaseConnectionManager.queryForObject(
									DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.username.new.db"),
									new Object[] { id, valueObject }, byte[].class, null);
							// The cast requires the stored object to deserialize to a HashMap;
							// otherwise it throws, the catch prints it, null is returned and the
							// cache stays empty, so the next call reads again.
							usersettingsForUserName = (HashMap) CGHUtil.deserialize(serializedObject);
						}
						return usersettingsForUserName;
					}
				} catch (Exception e) {
					// The error is printed and not rethrown; control leaves the if chain and the
					// method returns null.
					e.printStackTrace();
				}
			} else if ("GET_USER_SETTINGS_FOR_UID".equalsIgnoreCase(key)) {
				try {
					Object object = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
					if (object == null || !((boolean) object)) {
						byte[] bb = (byte[]) NewDatabaseConnectionManager.queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.userid.new.db"),
								new Object[] { id }, byte[].class, null);
						return CGHUtil.deserialize(bb);
					} else {
						if (usersettingsForUserId == null) {
							byte[] bb = (byte[]) NewDatabaseConnectionManager.queryForObject(
									DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.userid.new.db"),
									new Object[] { id }, byte[].class, null);
							usersettingsForUserId = (HashMap) CGHUtil.deserialize(bb);
						}
						return usersettingsForUserId;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("GET_USERID_DISABLE_ROLEID".equalsIgnoreCase(key)) {
				// Both values are required; valueObject's text is bound first and id second. The
				// list holds three strings per row in row order, so two rows give six entries.
				if (valueObject == null || id == null)
					return null;
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.userid.roleid.disable"),
						new Object[] { valueObject.toString(), id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> list = new ArrayList<String>();
								while (resultSet.next()) {
									list.add(resultSet.getString(1));
									list.add(resultSet.getString(2));
									list.add(resultSet.getString(3));
								}
								return list;
							}
						});
			} else if ("GET_ROLENAME_FROM_ROLEID".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.role.name"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String ID = "";
								while (resultSet.next()) {
									ID = resultSet.getString(1);
								}
								return ID;
							}
						});
			} else if ("GET_MAXIMUM_USERID_IN_DB".equalsIgnoreCase(key)) {
				// The maximum comes back as text; no row gives an empty string, so a caller
				// parsing it as a number has to handle that case.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.max.userid.from.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String userId = "";
								while (resultSet.next()) {
									userId = resultSet.getString(1);
								}
								return userId;
							}
						});
			} else if ("GET_MAXIMUM_ROLEID_IN_DB".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.max.roleid.from.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String roleId = "";
								while (resultSet.next()) {
									roleId = resultSet.getString(1);
								}
								return roleId;
							}
						});
			} else if ("GET_ALL_ROLEIDS_ROLENAMES".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleid.rolename.from.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								// Later rows overwrite earlier ones with the same first-column
								// key.
								Map<String, String> roleIDName = new HashMap<String, String>();
								while (resultSet.next()) {
									roleIDName.put(resultSet.getString(1), resultSet.getString(2));
								}
								return roleIDName;
							}
						});
			} else if ("GET_ALL_USERIDS_ROLEIDS".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.userid.roleid.from.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								Map<String, String> userRoles = new HashMap<String, String>();
								while (resultSet.next()) {
									userRoles.put(resultSet.getString(1), resultSet.getString(2));
								}
								return userRoles;
							}
						});
			} else if ("GET_ALL_ROLE_IDS".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleids.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> roleIds = new ArrayList<String>();
								while (resultSet.next()) {
									roleIds.add(resultSet.getString(1));
								}
								return roleIds;
							}
						});
			} else if ("GET_DEFAULT_ROLE_NAMES".equals(key)) {
				// Built without a query, as a new list on every call, so a caller may change it
				// freely.
				List<String> roles = new ArrayList<>();
				roles.add("Administrator");
				roles.add("Technician");
				roles.add("Scientist");
				return roles;
			} else if ("GET_ROLEID_FROM_USERID".equalsIgnoreCase(key)) {
				// Each row's column holds a comma-separated list and every piece is trimmed, so
				// "AR0001, AR0003" yields two ids. A null column makes split throw and getValue
				// returns null.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleid.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> roleIdLst = new ArrayList<String>();
								while (resultSet.next()) {
									String roleIds = resultSet.getString(1);
									String[] userIdsArr = roleIds.split(",");
									for (String eacUserId : userIdsArr) {
										roleIdLst.add(eacUserId.trim());
									}
								}
								return roleIdLst;
							}
						});
			} else if ("GET_DISABLE_FROM_USERID".equalsIgnoreCase(key)) {
				// A blank id, empty or whitespace only, stands for the current user, whose person
				// id is looked up instead; a null id makes isBlank throw and getValue returns
				// null. No matching row gives false.
				if (id.isBlank()) {
					id = CGHDBUtil.getPersonIdForCurrentUser();
				}
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.user.status.for.user.id.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								Boolean dilabeUser = false;
								while (resultSet.next()) {
									dilabeUser = resultSet.getBoolean(1);
								}
								return dilabeUser;
							}
						});
			} else if ("GET_USER_DATA_FROM_USERID_EXCEPT_SETTINGS".equalsIgnoreCase(key)) {
				// Per row the list gets column one, column two, the negated boolean of column
				// three as "true" or "false" (a stored false becomes "true"), then the ids of
				// column four. The split here needs comma plus space, so "AR0001,AR0003" stays one
				// entry while "AR0001, AR0003" gives two.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.all.users.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> userInfo = new ArrayList<String>();
								while (resultSet.next()) {
									userInfo.add(resultSet.getString(1));
									userInfo.add(resultSet.getString(2));
									userInfo.add(String.valueOf(!resultSet.getBoolean(3)));
									String roleIds = resultSet.getString(4);
									String[] roleIdsArr = roleIds.split(", ");
									for (String roleId : roleIdsArr) {
										userInfo.add(roleId);
									}
								}
								return userInfo;
							}
						});
			} else if ("GET_ALL_USER_IDS".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.get.all.user.ids.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> userIdsList = new ArrayList<String>();
								while (resultSet.next()) {
									userIdsList.add(resultSet.getString(1));
								}
								return userIdsList;
							}
						});
			} else if ("GET_USERID_FROM_USERNAME".equalsIgnoreCase(key)) {
				// id here is a user name; the result is its user id or an empty string.
				// addUserEntry runs the same query.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.check.user.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String ID = "";
								while (resultSet.next()) {
									ID = resultSet.getString(1);
								}
								return ID;
							}
						});
			} else if ("GET_ALL_CONNECTED_USERS".equalsIgnoreCase(key)) {
				// Delegates to getAllConnectedUserEntries; the returned set has no defined order.
				return getAllConnectedUserEntries();

			} else if ("GET_USERNAME_FROM_USERID".equalsIgnoreCase(key)) {

				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String name = "";
								while (resultSet.next()) {
									name = resultSet.getString(1);
								}
								return name;
							}
						});
			} else if ("GET_DOMAIN_USERNAME_FOR_CURRENT_USER".equalsIgnoreCase(key)) {
				// No parameter is bound, so the statement itself selects the row. The result
				// appends the literal marker "domain=" and then the domain: name tech1 with domain
				// CORP gives "tech1domain=CORP", and no row gives just "domain=".
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.domain.username.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String name = "";
								String domain = "";
								while (resultSet.next()) {
									domain = resultSet.getString(1);
									name = resultSet.getString(2);
								}
								return name + "domain=" + domain;
							}
						});
			} else if ("GET_DOMAIN_USERNAME_FROM_UID".equalsIgnoreCase(key)) {
				// Joined as domain, backslash, name: domain CORP with name tech1 gives
				// "CORP\tech1", and no row gives a lone backslash.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.username.domain.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								String name = "";
								String domain = "";
								while (resultSet.next()) {
									domain = resultSet.getString(1);
									name = resultSet.getString(2);
								}
								return domain + "\\" + name;
							}
						});
			} else if ("GET_PRIVILEGE_NAMES_FOR_PRIVILEGE_IDS".equalsIgnoreCase(key)) {

				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.privileges.for.ids.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

								String name = "";
								while (resultSet.next()) {
									name = resultSet.getString(1);
								}

								return name;
							}
						});

			} else if ("GET_PRIVILEGE_IDS_FOR_ROLE_IDS".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.privileges.for.role.ids.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> privilegeId = new ArrayList<String>();
								while (resultSet.next()) {
									// the privileges column holds JSON; the fourth quoted token is the comma-separated id list
									String privilegeIds = resultSet.getString(1);
									// For a stored single-key object such as {"Privilege
									// Ids":"1,2,3"} the split on double quotes gives "{",
									// "Privilege Ids", ":", "1,2,3", "}", so index 3 is "1,2,3"
									// and the ids "1", "2", "3" are added untrimmed. This is the
									// one-key map that SAVE_PRIVILEGE_IDS_FOR_ROLE_IDS and
									// ADD_NEW_ROLE write; a value with fewer than four quoted
									// parts throws and getValue returns null.
									String[] privilegeIdsArr = privilegeIds.split("\"");
									String[] privIds = privilegeIdsArr[3].split(",");
									for (String eacPrivId : privIds) {
										privilegeId.add(eacPrivId);
									}
								}
								return privilegeId;
							}
						});
			} else if ("GET_PRIVILEGE_IDS_FOR_PRIVILEGE_NAMES".equalsIgnoreCase(key)) {

				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.ids.for.privileges.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

								String ids = "";

								while (resultSet.next()) {
									ids = resultSet.getString(1);
								}

								return ids;
							}
						});
			} else if ("GET_ROLE_ID_FROM_ROLE_NAME".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.role.id.from.role.name.new.db"),
						new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

								String roleId = "";

								while (resultSet.next()) {
									roleId = resultSet.getString(1);
								}

								return roleId;
							}
						});

			} else if ("GET_ALL_AVAILABLE_PRIVILEGES".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.privilege.names.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> privileges = new ArrayList<String>();
								while (resultSet.next()) {
									privileges.add(resultSet.getString(1));
								}
								return privileges;
							}
						});
			} else if ("GET_ALL_ROLE_NAMES".equalsIgnoreCase(key)) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.role.names.new.db"),
						new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								List<String> roles = new ArrayList<String>();
								while (resultSet.next()) {
									roles.add(resultSet.getString(1));
								}
								return roles;
							}
						});
			} else if ("GET_ADMIN_USERS_COUNT".equalsIgnoreCase(key)) {
				// The count is unboxed to int and comes back boxed as an Integer through the
				// Object return; a null count would throw on unboxing and give null.
				return ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.admin.users.count"),
						new Object[] { id }, Integer.class)).intValue();
			} else if ("GET_ALL_CONNECTED_MACHINE_NAMES".equalsIgnoreCase(key)) {

				// valueObject is required; null makes toString throw and the outer catch turns it
				// into null. Each row's single column becomes one String.
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.select.distinct.machine.name.new.db"),
						new Object[] { valueObject.toString() }, String.class);
			} else if ("GET_ADDED_USER_LOGS".equals(key)) {
				return getCytoUsersAddedHistoryListByType(id);
			} else if ("DELETE_CONNECTED_USER_FROM_DB".equals(key)) {
				// valueObject must be a String or null; any other type fails the cast and getValue
				// returns null.
				return deleteConnectedUser(id, (String) valueObject);
			}
		} catch (Exception exec) {
			objLogger.error("getValue failed for Users for user id : " + id, exec);
			exec.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes only when both values are non-empty; otherwise no statement runs and 0 is returned.
	 * The result is the update's row count, also 0 when the delete fails, since the
	 * DataAccessException is only logged at debug level.
	 */
	private Object deleteConnectedUser(String id, String valueObject) {
		int deletedResult = 0;
		if (id != null && !id.isEmpty() && valueObject != null && !valueObject.isEmpty()) {
			try {
				deletedResult = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.connected.user"),
						id, valueObject);

			} catch (DataAccessException ex) {
				objLogger.debug(ex);
			}
		}
		return deletedResult;
	}

	public Object getValue(String key, String value, Object value1, int value2, int value3) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String key, Object value, Object value1) throws CGHException {
		try {
			if (key == null)
				return;
			if ("SET_IS_LOAD_PRIVILEGES_FLAG".equals(key)) {
				// The stored statement is completed by appending a roleid LIKE condition, so its
				// text must end where that condition can follow. The pattern %id% matches any
				// roleid column containing id anywhere, including comma-separated role lists.
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("cyto.set.user.is.load.privileges.flag") + " roleid like ? ", "%" + id + "%");
			} else if ("SET_IS_LOAD_PRIVILEGES_FLAG_FALSE".equals(key)) {
				// id carries the flag as text: Boolean.valueOf gives true only for "true" in any
				// letter case, so any other text, null included, stores false. The target person
				// is value when non-empty, otherwise the current user.
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("cyto.set.user.is.load.privileges.flag.value"),
						Boolean.valueOf(id), (value != null && !value.toString().equals("")) ? value.toString() : CytoUtil.getPersonIdForCurrentUser());
			} else if ("All".equals(key)) {
				// Inserts a new user whose settings column holds an empty string in serialized
				// form, with role AR0002 and fixed false and true flags at the positions the
				// configured insert expects; value1 must not be null.
				byte[] bytes = CGHUtil.serialize("");
				Object[] insertArgs = new Object[] { id, value, value1.toString(), false, "AR0002", bytes, true };
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.user.in.new.db"), insertArgs);

			} else if ("SET_ROLEID_DISABLE_FOR_USERID".equalsIgnoreCase(key)) {
				// Without value1 nothing is written, not even the role. String.valueOf turns a
				// null value into the text "null", which is then stored as the role.
				if (value1 == null)
					return;
				else {
					String sql = "update cyto_users set roleid = ? where userid = ?";
					NewDatabaseConnectionManager.getJDBCTemplate().update(sql, String.valueOf(value), id);
					sql = "update cyto_users set disable = ? where userid = ?";
					NewDatabaseConnectionManager.getJDBCTemplate().update(sql, Boolean.valueOf(value1.toString()), id);
				}

			} else if ("ADD_CONNECTED_USERS".equals(key)) {
				// value1 must be text that Timestamp.valueOf accepts, year-month-day
				// hours:minutes:seconds with optional fraction; anything else throws
				// IllegalArgumentException, which this method does not catch. id is the machine
				// name and value the user name.
				addUserEntry(id, value.toString(), Timestamp.valueOf(value1.toString()));
			} else if ("SAVE_USER_SETTINGS_TO_DB".equals(key)) {
				// These bytes are what the two GET_USER_SETTINGS keys deserialize; a workflow-mode
				// map already cached there is not replaced by this write.
				byte[] bytes = CGHUtil.serialize(value);
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.user.settings"), bytes, id);
			} else if ("SAVE_PRIVILEGE_IDS_FOR_ROLE_IDS".equalsIgnoreCase(key)) {
				// the built-in roles keep their privileges
				if (!id.equals("AR0001") && !id.equals("AR0002") && !id.equals("AR0003")) {
					Map<String, String> map = new HashMap<>();
					map.put("Privilege Ids", value.toString());
					// The JSON is placed inside a single-quoted SQL literal, so each single quote
					// in it is doubled to keep the literal intact; only the role id is bound as a
					// parameter.
					String sql = "update cyto_user_roles set privileges = '" + String.valueOf(JSONUtil.convertObjectToJSON(map)).replace("'", "''") + "' where roleid = ?";
					NewDatabaseConnectionManager.getJDBCTemplate().update(sql, id);
				}
			} else if ("ENABLE_LAST_ADMIN".equalsIgnoreCase(key)) {
				String sql = "update cyto_users set disable = ? where userid = ?";
				// Stores true only when value's text is "true" in any letter case; a null value
				// throws a NullPointerException that is not caught here.
				NewDatabaseConnectionManager.getJDBCTemplate().update(sql, Boolean.valueOf(value.toString()), id);
			} else if ("ADD_NEW_ROLE".equalsIgnoreCase(key)) {

				Map<String, String> map = new HashMap<>();
				// The privilege ids are wrapped in the same one-key object that
				// GET_PRIVILEGE_IDS_FOR_ROLE_IDS splits apart; id, value, that JSON and false are
				// bound in the order of the configured insert.
				map.put("Privilege Ids", value1.toString());

				Object[] insertArgs = new Object[] { id, value, JSONUtil.convertObjectToJSON(map), false };
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.roles.in.new.db"), insertArgs);

			} else if ("UPDATE_USERS_LOGS".equalsIgnoreCase(key)) {
				Date dateObject = new Date();
				Timestamp timeStamp = new Timestamp(dateObject.getTime());

				UserProfileBean bean = new UserProfileBean();
				// Log row values: current time, a fresh unique id from an empty UserProfileBean,
				// the acting user's person id, value and id. UsersLogHistoryMapper reads date, id,
				// user id, event type and event back by position.
				Object[] insertUserLogsArgs = new Object[] { timeStamp, CGHUtil.getUniqueId(bean), CGHDBUtil.getPersonIdForCurrentUser(), value, id };
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.users.logs"), insertUserLogsArgs);

			} else if ("DELETE_ROLE".equals(key)) {
				// users holding only the deleted role fall back to AR0002
				String sql = "update cyto_users set roleid= 'AR0002' where roleid= ?";
				NewDatabaseConnectionManager.getJDBCTemplate().update(sql, id);
				// Users still holding the deleted role inside a list are found by substring match,
				// since the exact-match update above only touches users whose whole roleid equals
				// id.
				String query = "select userid,roleid from cyto_users where roleid like ?";

				HashMap<String, String> usersRolesMap = (HashMap<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(query,
						new Object[] { "%" + id + "%" }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								HashMap<String, String> usersRolesMap = new HashMap<>();
								while (rs.next()) {
									usersRolesMap.put(rs.getString(1), rs.getString(2));
								}
								return usersRolesMap;
							}
						});
				// remove the deleted role from the role lists of the remaining users
				if (usersRolesMap != null && usersRolesMap.size() > 0) {
					List<Object[]> batchArgs = new ArrayList<>();
					for (Map.Entry entry : usersRolesMap.entrySet()) {
						// For "AR0001, AR0004, AR0005" and id AR0004 the first replace removes
						// "AR0004, " giving "AR0001, AR0005"; for "AR0001, AR0004" the id is last,
						// so only the second replace applies and ", AR0004" is removed. A list
						// written without spaces after commas matches neither pattern and stays
						// unchanged.
						batchArgs.add(new Object[] { ((String) entry.getValue()).replace(id + ", ", "").replace(", " + id, ""), (String) entry.getKey() });
					}
					NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate("update cyto_users set roleid= ? where userid= ?", batchArgs);
				}
				// The role row is removed only after every user has been moved off it.
				sql = "delete from cyto_user_roles where roleid= ?";
				NewDatabaseConnectionManager.getJDBCTemplate().update(sql, id);
			}
		} catch (DataAccessException exec) {
			objLogger.error("setValue failed for Users for user id : " + id, exec);
			exec.printStackTrace();
		}
	}

	/**
	 * Each row is mapped by UsersLogHistoryMapper into a UsersAndRolesLog bean.
	 */
	private List<UsersAndRolesLog> getCytoUsersAddedHistoryListByType(Object eventType) {
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.userLogs.by.eventType"),
				new UsersLogHistoryMapper());
	}

	public void delete(String IDname) {
	}

	/**
	 * Returns entries of the form machine,user name,login time formatted as dd-MMM-yyyy hh:mm:ss
	 * in English. The connected-users table is read first, then checkClientAddressEntry adds
	 * machines with live sessions, and last the configured database host is considered. Any
	 * exception is printed and the entries gathered so far are returned.
	 */
	public HashSet<String> getAllConnectedUserEntries() {
		HashSet<String> logList = new HashSet<>();
		// Collects the machine names listed by the first two steps; it is read only by the
		// loopback step, to avoid adding a second entry for a machine already listed.
		Set<String> machine = new HashSet<>();
		SimpleDateFormat sf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
		try {
			logList = (HashSet<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.select.user.from.connected.users.new.db"), new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							List<String> log = new ArrayList<String>();
							HashSet<String> logList = new HashSet<String>();
							String user = "";
							String machineName = "";
							Timestamp logTime = null;
							// Each row of this query yields at most one entry.
							while (resultSet.next()) {
								user = resultSet.getString(1);
								machineName = resultSet.getString(3);
								logTime = resultSet.getTimestamp(2);

							String username = "";
							// One extra query per row maps the stored user id to a name; an
							// unknown id yields an empty name.
							username = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
									new Object[] { user }, new ResultSetExtractor() {
										public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
											String name = "";
											while (resultSet.next())
												name = resultSet.getString(1);

											return name;
										}
									});

							// If the user, machine or time is missing, that row is skipped.
							if (username.isEmpty() || machineName.isEmpty() || logTime == null)
								continue;

							// Entry format shared by all three steps; an identical string from
							// another step collapses into one element of the set.
							log.add(machineName + "," + username + "," + sf.format(logTime));
							machine.add(machineName);
							}

							logList.addAll(log);
							return logList;
						}
					});

			if (logList == null)
				logList = new HashSet<>();

			// checkClientAddressEntry also adds each host name it lists to machine, which the
			// loopback check below relies on.
			logList.addAll(checkClientAddressEntry(machine));
			// Reloaded on every call. If hostname ends up null and the list is non-empty,
			// toUpperCase throws, the outer catch prints it and the entries gathered so far are
			// returned.
			readConfigFile();
			String hostname = prop.getProperty("database.hostname");
			boolean flag = false;
			for (String s : logList) {
				// Case-insensitive substring match on each entry's machine part: hostname srv
				// matches entries for SRV-01 and srvbackup alike, and a single match skips the
				// loopback step.
				if (s.split(",")[0].toUpperCase().contains(hostname.toUpperCase())) {
					flag = true;
				}
			}

			// the database host itself is not listed yet; check for a local connection
			if (!flag) {
				String ipAddress = null;
				try {
					// Resolution failure is printed and leaves ipAddress null, which skips the
					// loopback step.
					ipAddress = InetAddress.getByName(hostname).getHostAddress();
				} catch (UnknownHostException e1) {

					e1.printStackTrace();
				}
				boolean checkLoopBacAddress = false;

				if (ipAddress != null)
					checkLoopBacAddress = checkLoopBackAddressEntry(ipAddress);
				if (checkLoopBacAddress) {

					String loopBackAddress = null;
					try {
						loopBackAddress = InetAddress.getByName(hostname).getCanonicalHostName();
						if (loopBackAddress.equals("127.0.0.1") || loopBackAddress.equals("::1") || loopBackAddress.equalsIgnoreCase("localhost")) {
							loopBackAddress = CytoUtil.getLocalMachineName();
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					if (!machine.contains(loopBackAddress)) {
						String ipCanAdds = loopBackAddress;
						List<String> logList1 = new ArrayList<String>();
						String username = "";
						Timestamp logTime = null;
						// The connected-users row is found by this machine name and its user id
						// mapped to a name; no row gives an empty name, never null, so in practice
						// only a missing login time stops the entry.
						username = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
								DatabaseQueryReader.getQueryForKey("dna.get.username.from.connected.users.new.db"), new Object[] { ipCanAdds },
								new ResultSetExtractor() {
									public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
										String name = "";
										if (resultSet.next()) {
											String userId = resultSet.getString(1);
											name = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(
													DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
													new Object[] { userId }, new ResultSetExtractor() {
														public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
															String name = "";
															while (resultSet.next())
																name = resultSet.getString(1);

															return name;
														}
													});
										}
										return name;
									}
								});

						logTime = (Timestamp) NewDatabaseConnectionManager.getJDBCTemplate().query(
								DatabaseQueryReader.getQueryForKey("dna.get.logintime.from.connected.users.new.db"), new Object[] { ipCanAdds },
								new ResultSetExtractor() {
									public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
										Timestamp times = null;
										while (resultSet.next())
											times = resultSet.getTimestamp(1);

										return times;
									}
								});

						if (username == null || logTime == null)
							return logList;

						logList1.add(ipCanAdds + "," + username + "," + sf.format(logTime));

						logList.addAll(logList1);
					}
				}
			}
		} catch (Exception exec) {
			exec.printStackTrace();
		}
		return logList;
	}

	/**
	 * True when the address has a session on the named database in pg_stat_activity or, failing
	 * that, when the configured loopback query returns true. Errors are printed and leave false.
	 */
	public boolean checkLoopBackAddressEntry(String ipCanAdds) {
		boolean userLogExists = false;
		String sql = "";
		if (ipCanAdds.equalsIgnoreCase("127.0.0.1"))
			sql = "select exists (select 1 from pg_stat_activity where client_addr = '127.0.0.1' and datname = 'cytogenomics' limit 1)";
		else
			sql = "select exists (select 1 from pg_stat_activity where client_addr = '" + ipCanAdds + "' and datname = 'cytogenomics' limit 1)";

		try {
			// select exists always returns exactly one row, so the loop reads a single boolean.
			userLogExists = (boolean) NewDatabaseConnectionManager.getJDBCTemplate().query(sql, new ResultSetExtractor() {
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
					boolean username = false;

					while (resultSet.next())
						username = resultSet.getBoolean(1);
					return username;
				}
			});

			if (!userLogExists) {
				userLogExists = (boolean) NewDatabaseConnectionManager.getJDBCTemplate().query(
						DatabaseQueryReader.getQueryForKey("dna.check.entry.of.loopback.in.connected.users.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								boolean username = false;

								while (resultSet.next())
									username = resultSet.getBoolean(1);

								return username;
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userLogExists;
	}

	/**
	 * Loads DBConfig.properties from the configuration directory into prop. A missing or
	 * unreadable file is printed and prop keeps its earlier content; the stream is closed in
	 * finally whether or not load succeeded.
	 */
	public void readConfigFile() {

		FileInputStream input = null;

		try {

			// load a properties file
			input = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");

			prop.load(input);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolves each stored machine name, asks pg_stat_activity whether that address has a session
	 * on the database, and for each that does adds a machine,user name,login time entry and puts
	 * the host name into the caller's set. An exception outside the per-name resolution ends the
	 * whole scan, is printed, and the entries found so far are returned.
	 */
	public List<String> checkClientAddressEntry(Set<String> machine) {

		List<String> logList = new ArrayList<String>();
		List<String> machine1 = new ArrayList<String>();
		SimpleDateFormat sf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
		InetAddress ipCanAdds = null;
		try {
			machine1 = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.machine.name.new.db"), new ResultSetExtractor() {

				@Override
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
					List<String> machine = new ArrayList<>();
					while (resultSet.next())
						machine.add(resultSet.getString(1));
					return machine;
				}

			});

			for (String string : machine1) {

				// fall back to the short host name when the full name does not resolve
				try {
					ipCanAdds = InetAddress.getByName(string);
				} catch (Exception e) {

					try {
						// A name without a dot makes substring throw. In either case the machine
						// is skipped and the scan goes on with the next one.
						ipCanAdds = InetAddress.getByName(string.substring(0, string.indexOf(".")));
					} catch (Exception e1) {
						continue;
					}
				}

				// The resolved address text is written into the statement; for a host with several
				// addresses only the one getByName returned is checked.
				String sql = "select exists (select 1 from pg_stat_activity where client_addr = '" + ipCanAdds.getHostAddress() + "' and datname = 'cytogenomics')";
				// Unboxing needs a non-null result, which select exists always provides.
				boolean userLogExists = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Boolean.class);

				if (userLogExists) {

					String username = "";
					// The lookup key is the name that was resolved: the full stored name, or its
					// part before the first dot when the fallback was used, so the connected-users
					// row must match that form.
					username = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.user.address.new.db"),
							new Object[] { ipCanAdds.getHostName() }, new ResultSetExtractor() {
								public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

									String userId = "";
									while (resultSet.next()) {
										userId = resultSet.getString(1);
									}
									String name = "";
									name = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
											new Object[] { userId }, new ResultSetExtractor() {
												public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
													String name = "";
													while (resultSet.next()) {
														name = resultSet.getString(1);
													}
													return name;
												}
											});
									return name;
								}
							});
					Timestamp logTime = null;
					logTime = (Timestamp) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.login.time.new.db"),
							new Object[] { ipCanAdds.getHostName() }, new ResultSetExtractor() {
								public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
									Timestamp times = null;
									while (resultSet.next())
										times = resultSet.getTimestamp(1);

									return times;
								}
							});

					// Without a login time the machine gets no entry and is not added to the set,
					// even though a session exists.
					if (logTime != null) {
						logList.add(ipCanAdds.getHostName() + "," + username + "," + sf.format(logTime));
						machine.add(ipCanAdds.getHostName());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logList;
	}

	/**
	 * Records a login of userName from machineName: the user name is mapped to a user id, then the
	 * connected-users row for the machine is updated when the current listing already names it, or
	 * inserted otherwise. The full listing, with its database and address lookups, is computed
	 * first on every call. An unknown user name gives an empty user id, which is still written.
	 */
	public void addUserEntry(String machineName, String userName, Timestamp loginTime) {

		List<String> allConnectedUsers = new ArrayList<String>(getAllConnectedUserEntries());
		List<String> machineNames = new ArrayList<String>();
		boolean foundMachineName = true;
		try {
			String userId = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.check.user.new.db"),
					new Object[] { userName }, new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							String ID = "";
							while (resultSet.next()) {
								ID = resultSet.getString(1);
							}
							return ID;
						}
					});
			// An empty listing cannot contain the machine, so the insert runs at once and the
			// comparison below is skipped; a failed insert is only logged at debug level.
			if (allConnectedUsers.isEmpty()) {
				foundMachineName = false;
				Object[] insertClonesArgs = new Object[] { userId, loginTime, machineName };
				try {
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.connected.user.in.new.db"),
							insertClonesArgs);
				} catch (Exception ex) {
					objLogger.debug(ex);
				}
			}
			if (foundMachineName) {
				for (int i = 0; i < allConnectedUsers.size(); i++) {
					// The machine part is everything before the first comma; the comparison with
					// machineName below is exact and case-sensitive.
					String machine = allConnectedUsers.get(i).split(",")[0];
					if (!machineNames.contains(machine))
						machineNames.add(machine);
				}
				if (machineNames.contains(machineName)) {
					Object[] insertClonesArgs = new Object[] { userId, loginTime, machineName };
					try {
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.connected.user.in.new.db"),
								insertClonesArgs);
					} catch (Exception ex) {
						objLogger.debug(ex);
					}
				} else {
					Object[] insertClonesArgs = new Object[] { userId, loginTime, machineName };
					// Unlike the update, a failure here is not caught locally; it reaches the
					// outer catch.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.connected.user.in.new.db"),
							insertClonesArgs);
				}
			}

		} catch (Exception ex) {
			ex.getMessage();
		}
	}


	/**
	 * Maps a user log row by position: timestamp, id, user id, event type, event; the log query's
	 * column order must follow this.
	 */
	class UsersLogHistoryMapper implements RowMapper {
		public Object mapRow(ResultSet resultSet, int num) throws SQLException {
			UsersAndRolesLog usersLog = new UsersAndRolesLog();
			usersLog.setDate(resultSet.getTimestamp(1));
			usersLog.setId(resultSet.getString(2));
			usersLog.setUserid(resultSet.getString(3));
			usersLog.setEventType(resultSet.getString(4));
			usersLog.setEvent(resultSet.getString(5));
			return usersLog;
		}
	}

}
