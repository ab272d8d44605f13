/*
 * Reads and writes users, roles, privileges, per-user settings, user logs and connected-machine
 * records through the shared JDBC template, taking each SQL statement from DatabaseQueryReader by
 * key. getValue and setValue each dispatch on a type string to one or a few statements, and the
 * single-value extractors in getValue keep the value from the last row returned.
 * getAllConnectedUserEntries builds "machine,user,time" strings from the connected-users table,
 * merges those found by checkClientAddressEntry, and may add one more for the database host when
 * it counts as a loopback connection. addUserEntry first calls that scan and then inserts or
 * updates the connected-user row for a machine. The prop field, loaded by readConfigFile, and the
 * two settings caches are state kept per instance.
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
 * Each instance keeps its own settings caches and properties, so cached settings are shared only
 * among callers that reuse the same instance.
 */
public class PGSQLUsersDAO implements CghDAO {
	// Logger
	private static final Logger objLogger = Logger.getLogger(PGSQLUsersDAO.class.getName());
	/**
	 * Filled by readConfigFile; getAllConnectedUserEntries reloads it on every call before reading
	 * database.hostname, and a failed load leaves whatever keys an earlier load put here.
	 */
	Properties prop = new Properties(); 

	/**
	 * Workflow-mode cache for GET_USER_SETTINGS_FOR_UID; once non-null, later workflow-mode calls
	 * return this map without querying and without looking at the id they pass, and nothing in
	 * this class resets it.
	 */
	private HashMap<String, HashMap> usersettingsForUserId=null;
	/**
	 * Workflow-mode cache for GET_USER_SETTINGS_FOR_USERNAME, filled and reused the same way as
	 * usersettingsForUserId.
	 */
	private HashMap<String, HashMap> usersettingsForUserName=null;

	/**
	 * Reads user, role, privilege and connection data selected by getType.
	 * 
	 * @params String id
	 * @params String getType
	 * @params Object value
	 * @return Object
	 */
	public Object getValue(String id, String getType, Object value) throws CGHException {
		// Any exception thrown by a branch below is logged with the id and turned into a null
		// result, so callers cannot tell a failed query from a type that matched nothing.
		try {
			// A null type returns at once; a type matching no branch reaches the final return
			// null.
			if (getType == null) {
				return null;
			}
			// Binds id and value in that order and deserializes the stored bytes with
			// CGHUtil.deserialize. This is a plain if, not part of the else-if chain that starts
			// with the UID branch, but it always returns, so later branches are not reached for
			// this type.
			if ("GET_USER_SETTINGS_FOR_USERNAME".equalsIgnoreCase(getType)) {	
				try{
					// The workflow flag comes from the WorkSpace singleton; a missing key counts
					// as false, and a value that is not a Boolean throws ClassCastException, which
					// the catch below turns into null.
					Object isWorkflowMode = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
					if(isWorkflowMode != null && (boolean)isWorkflowMode) {
						if(usersettingsForUserName==null){
						// When deserialize yields null the cache stays null, so the next
						// workflow-mode call queries again.
						usersettingsForUserName = (HashMap<String, HashMap>) CGHUtil.deserialize(NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.username.new.db"), new Object[] { id, value }, byte[].class, null));}
						return usersettingsForUserName;
					} else {
						return CGHUtil.deserialize(NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.username.new.db"), new Object[] { id, value }, byte[].class, null));
					}
				}catch(Exception ex){
					ex.printStackTrace();
					return null;
				}
			}
			if ("GET_USER_SETTINGS_FOR_UID".equalsIgnoreCase(getType)) {
				try{
					Object isWorkflowMode = WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
					// Same cache logic as the user-name branch, except the query binds only id.
					if(isWorkflowMode != null && (boolean)isWorkflowMode) {
						if(usersettingsForUserId == null){
						usersettingsForUserId = (HashMap<String, HashMap>) CGHUtil.deserialize(NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.userid.new.db"), new Object[] { id }, byte[].class, null));
					}
					return usersettingsForUserId;
					} else {
						return CGHUtil.deserialize(NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.settings.from.userid.new.db"), new Object[] { id }, byte[].class, null));
					}
				
				}catch(Exception ex){
					ex.printStackTrace();
					return null;
				}
			} else if ("GET_USERID_DISABLE_ROLEID".equalsIgnoreCase(getType)) {
				// With either argument null this branch returns nothing and the method ends with
				// null. Value is bound before id.
				if (value != null && id != null) {
					return NewDatabaseConnectionManager.getJDBCTemplate().query(
							DatabaseQueryReader.getQueryForKey("dna.get.userid.roleid.disable"),
							new Object[] { value.toString(), id }, new ResultSetExtractor() {
								public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
									// Each row adds its three columns in order, so two rows give a
									// flat list of six strings that callers must read in groups of
									// three.
									List<String> updatedData = new ArrayList<String>();
									while (rs.next()) {
										updatedData.add(rs.getString(1));
										updatedData.add(rs.getString(2));
										updatedData.add(rs.getString(3));
									}
									return updatedData;
								}
							});
				}
			}else if ("GET_ROLENAME_FROM_ROLEID".equalsIgnoreCase(getType)) {
				// No row gives the empty string; several rows give the last one's name.
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.role.name"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String roleName = "";
								while (rs.next()) {
									roleName = rs.getString(1);
								}
								return roleName;
							}

						});
			}else if ("GET_MAXIMUM_USERID_IN_DB".equalsIgnoreCase(getType)) {
				// The first column of the last row is returned as text; if no row comes back the
				// result is the empty string.
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.max.userid.from.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String maximumUserId = "";
								while (rs.next()) {
									maximumUserId = rs.getString(1);
								}
								return maximumUserId;
							}
						});
			}else if ("GET_MAXIMUM_ROLEID_IN_DB".equalsIgnoreCase(getType)) {
				// Same shape as the user-id maximum, against the role table's query.
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.max.roleid.from.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String maximumUserId = "";
								while (rs.next()) {
									maximumUserId = rs.getString(1);
								}
								return maximumUserId;
							}
						});
			}else if ("GET_ALL_ROLEIDS_ROLENAMES".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleid.rolename.from.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								// Maps role id to role name; if a role id repeats, the later row's
								// name replaces the earlier one.
								Map<String, String> roleidRolename = new HashMap<String, String >();
								while (rs.next()) {
									roleidRolename.put(rs.getString(1), rs.getString(2));
								}
								return roleidRolename;
							}
						});
			}else if ("GET_ALL_USERIDS_ROLEIDS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.userid.roleid.from.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								// Maps user id to role id; a user appearing on several rows keeps
								// only the last row's value.
								Map<String, String> useridRoleid = new HashMap<String, String >();
								while (rs.next()) {
									useridRoleid.put(rs.getString(1), rs.getString(2));
								}
								return useridRoleid;
							}
						});
			}else if ("GET_ALL_ROLE_IDS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleids.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> useridRoleid = new ArrayList<String>();
								while (rs.next()) {
									useridRoleid.add(rs.getString(1));
								}
								return useridRoleid;
							}
						});
			}else if ("GET_DEFAULT_ROLE_NAMES".equals(getType)) {
				List<String> losDefaultRoles = new ArrayList<>();
				losDefaultRoles.add("System Admin");
				losDefaultRoles.add("Lab Director");
				losDefaultRoles.add("Cytogeneticist");
				losDefaultRoles.add("Technician");
				return losDefaultRoles;
			} else if ("GET_ROLEID_FROM_USERID".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.roleid.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> roleIds = new ArrayList<String>();
								while (rs.next()) {
									// The role column holds a comma-separated list; splitting on
									// "," and trimming turns "R1, R2" into R1 and R2. A null
									// column throws NullPointerException, which the outer catch
									// turns into null.
									String[] roles = rs.getString(1).split(",");
									for (String role : roles) {
										roleIds.add(role.trim());
									}
								}
								return roleIds;
							}
						});
			} else if ("GET_DISABLE_FROM_USERID".equalsIgnoreCase(getType)) {
				// Only an empty id is replaced by the current user's person id; a null id is bound
				// as is.
				if ("".equals(id)) {
					 id = CGHDBUtil.getPersonIdForCurrentUser();
				}
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.user.status.for.user.id.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								// No matching row yields false.
								Boolean disable = false;
								while (rs.next()) {
									disable = rs.getBoolean(1);
								}
								return disable;
							}
						});
			}  else if ("GET_USER_DATA_FROM_USERID_EXCEPT_SETTINGS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.all.users.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								// Per row: column 1, column 2, the negation of column 3 as "true"
								// or "false", then the roles split on ", ". A row (u1, name,
								// false, "R1, R2") gives u1, name, true, R1, R2. Because the role
								// count varies, callers can split the list reliably only when a
								// single row comes back.
								List<String> disable = new ArrayList<String>();
								while (rs.next()) {
									disable.add(rs.getString(1));
									disable.add(rs.getString(2));
									disable.add(String.valueOf(!rs.getBoolean(3)));
									String[] roles = rs.getString(4).split(", ");
									for (String role : roles) {
										disable.add(role);
									}
								}
								return disable;
							}
						});
			} else if ("GET_ALL_USER_IDS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.get.all.user.ids.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> disable = new ArrayList<String>();
								while (rs.next()) {
									disable.add(rs.getString(1));
								}
								return disable;
							}
						});
			} else if ("GET_USERID_FROM_USERNAME".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.auth.check.user.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								while (rs.next()) {
									disable = rs.getString(1);
								}
								return disable;
							}
						});
			} else if ("GET_ALL_CONNECTED_USERS".equalsIgnoreCase(getType)) {
				// Returns the HashSet built by getAllConnectedUserEntries, which already swallows
				// its own errors.
				return getAllConnectedUserEntries();
			}else if ("GET_USERNAME_FROM_USERID".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								while (rs.next()) {
									disable = rs.getString(1);
								}
								return disable;
							}
						});
			}else if ("GET_DOMAIN_USERNAME_FOR_CURRENT_USER".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.select.domain.username.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								String domain = "";
								while (rs.next()) {
									domain = rs.getString(1);
									disable = rs.getString(2);
								}
								return disable+"domain="+domain;
							}
						});
			}else if ("GET_DOMAIN_USERNAME_FROM_UID".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.select.username.domain.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								String domain = "";
								while (rs.next()) {
									domain = rs.getString(1);
									disable = rs.getString(2);
								}
								return domain+"\\"+disable;
							}
						});
			}else if ("GET_PRIVILEGE_NAMES_FOR_PRIVILEGE_IDS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.privileges.for.ids.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								while (rs.next()) {
									disable = rs.getString(1);
								}
								return disable;
							}
						});
			}else if ("GET_PRIVILEGE_IDS_FOR_ROLE_IDS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.privileges.for.role.ids.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								// Each row's first column is split on double quotes and piece 3 is
								// kept. For {"Privilege Ids":"P1,P2"} the pieces are {, Privilege
								// Ids, :, P1,P2 and }, so piece 3 is P1,P2, which is then split on
								// commas without trimming. A value with fewer quotes throws
								// ArrayIndexOutOfBoundsException, and the outer catch returns
								// null.
								List<String> privilegeIds = new ArrayList<String>();
								while (rs.next()) {
									String privileges = rs.getString(1).split("\"")[3];
									String[] privilegeId = privileges.split(",");
									for (String priId : privilegeId) {
										privilegeIds.add(priId);
									}
								}
								return privilegeIds;
							}
						});
			}else if ("GET_PRIVILEGE_IDS_FOR_PRIVILEGE_NAMES".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.ids.for.privileges.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								while (rs.next()) {
									disable = rs.getString(1);
								}
								return disable;
							}
						});
			}else if ("GET_ROLE_ID_FROM_ROLE_NAME".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.role.id.from.role.name.new.db"), new Object[] { id }, new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								String disable = "";
								while (rs.next()) {
									disable = rs.getString(1);
								}
								return disable;
							}
						});
			} else if ("GET_ALL_AVAILABLE_PRIVILEGES".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.privilege.names.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> disable = new ArrayList<String>();
								while (rs.next()) {
									disable.add(rs.getString(1));
								}
								return disable;
							}
						});
			}  else if ("GET_ALL_ROLE_NAMES".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.role.names.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> disable = new ArrayList<String>();
								while (rs.next()) {
									disable.add(rs.getString(1));
								}
								return disable;
							}
						});
			}else if ("GET_ADMIN_USERS_COUNT".equalsIgnoreCase(getType)) {
				// queryForObject throws EmptyResultDataAccessException when no row comes back,
				// which the outer catch turns into null; otherwise the int is boxed back into an
				// Integer.
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.admin.users.count"),new Object[] { id }, Integer.class).intValue();
			}  else if ("GET_ALL_CONNECTED_MACHINE_NAMES".equalsIgnoreCase(getType) && value!=null) {
				return NewDatabaseConnectionManager.getJDBCTemplate().
						queryForList(DatabaseQueryReader.getQueryForKey("dna.select.distinct.machine.name.new.db"),new Object[] { value.toString() }, String.class); 
			} else if ("GET_ADDED_USER_LOGS".equals(getType)) {
				// The helper's query takes no bind parameter, so id does not filter the log rows
				// returned.
				return getCytoUsersAddedHistoryListByType(id);
			} else if ("DELETE_CONNECTED_USER_FROM_DB".equals(getType) && value != null) {
				// Id is the machine, value the user; a value that is not a String throws
				// ClassCastException, which ends in a null result. The result is the deleted-row
				// count.
				return deleteConnectedUser(id,(String) value);
			} else if ("GET_ALL_ENABLED_USERS".equalsIgnoreCase(getType)) {
				return NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.all.enabled.users.new.db"), new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								List<String> disable = new ArrayList<String>();
								while (rs.next()) {
									// Each entry joins the two columns with one backslash, the
									// same layout as GET_DOMAIN_USERNAME_FROM_UID.
									disable.add(rs.getString(1)+"\\"+rs.getString(2));
								}
								return disable;
							}
						});
			}
		} catch (Exception e) {
			objLogger.error("getValue failed for Users for user id : " + id, e);
			e.printStackTrace();
			return null;
		}
		return null;
	}
	/**
	 * Both arguments must be non-empty, or no statement runs. A DataAccessException is logged only
	 * at debug level, so a result of 0 can mean bad input, no matching row or a failed delete.
	 */
	private Object deleteConnectedUser(String machineId,String userId ) {
		int i = 0;
		if (machineId != null && ! machineId.isEmpty() && userId != null && ! userId.isEmpty()) { 
			try {
				i = NewDatabaseConnectionManager.getJDBCTemplate().update(					
						DatabaseQueryReader.getQueryForKey("cyto.delete.connected.user"), new Object[] { machineId,userId });					
			}
			catch (DataAccessException e) {	
				objLogger.debug(e);
			}
		}
		return i;
	}
	
	/**
	 * The range overload answers null for every input.
	 */
	public Object getValue(String id, String getType, Object value, int fromId, int toId) throws CGHException {

		return null;
	}

	/**
	 * Stores user, role and connection data in the database, selected by insertType.
	 * 
	 * @params String id
	 * @params String insertType
	 * @params Object value1
	 * @params Object value2
	 * @return void
	 */
	public void setValue(String id, String insertType, Object value1, Object value2) throws CGHException {
		// Value is the same reference as value1 and is what every branch below reads.
		Object value = value1;
		try {
			if (insertType != null) {
				if ("SET_IS_LOAD_PRIVILEGES_FLAG".equals(insertType)) {
					//set get_privileges in users and roles to true for all users mapped to this roleId
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader
							.getQueryForKey("cyto.set.user.is.load.privileges.flag"),new	Object[]{"%"+id+"%"});	
				} else if ("SET_IS_LOAD_PRIVILEGES_FLAG_FALSE".equals(insertType) && id != null) {
					//set the flag for the given user, or for the current user if none is given
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader
							.getQueryForKey("cyto.set.user.is.load.privileges.flag.value"),new Object[]{Boolean.valueOf(id),value != null && !value.toString().equals("") ?value.toString():CytoUtil.getPersonIdForCurrentUser()});	
				}else if ("All".equals(insertType) && value2 != null) {
					// To save in the database
					Object[] params = new Object[] {id,value,value2.toString(),false,"AR0004",CGHUtil.serialize(""),true };
					// The seven parameters must follow the placeholder order of the query under
					// this key; the last four are constants, one being the serialized form of an
					// empty string.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.user.in.new.db"), params);
				}else if ("SET_ROLEID_DISABLE_FOR_USERID".equalsIgnoreCase(insertType)) {
					if (value2 != null && value != null) {
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.user.role"), new Object[]{value.toString(),id});	
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.disabled.by.user.id"), new Object[]{Boolean.valueOf(value2.toString()),id});	
					}
				}else if ("ADD_CONNECTED_USERS".equals(insertType) && value2 != null && value != null) {
					// Here id is the machine name and value1 the user name. Timestamp.valueOf
					// needs yyyy-mm-dd hh:mm:ss text and otherwise throws
					// IllegalArgumentException, which the DataAccessException catch does not
					// handle, so it leaves setValue.
					addUserEntry(id, value.toString(), Timestamp.valueOf(value2.toString()));			
				} else if ("SAVE_USER_SETTINGS_TO_DB".equals(insertType) && value != null) {
					// The settings readers in getValue deserialize what is stored here, but the
					// workflow-mode caches are not refreshed, so a cached map goes on being
					// returned after this write.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.user.settings"), new Object[] { CGHUtil.serialize(value), id });
				}else if ("SAVE_PRIVILEGE_IDS_FOR_ROLE_IDS".equalsIgnoreCase(insertType) && value != null) {
					// The privileges of these two fixed role ids are never changed by this type.
					if(!"AR0001".equals(id) && ! "AR0002".equals(id)){
						Map<String, String> roleMap = new HashMap<String, String>();
						// Stores the list as a one-entry JSON object under "Privilege Ids";
						// GET_PRIVILEGE_IDS_FOR_ROLE_IDS reads it back by quote position, so the
						// key must not contain a double quote.
						roleMap.put("Privilege Ids", value.toString());
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.privileges.by.role.id"), new Object[]{JSONUtil.convertObjectToJSON(roleMap),id});	
					}
				}else if ("ENABLE_LAST_ADMIN".equalsIgnoreCase(insertType) && value != null) {
					//set the disabled flag of the user to the given value
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.disabled.by.user.id"), new Object[]{Boolean.valueOf(value.toString()),id});	
				}else if ("ADD_NEW_ROLE".equalsIgnoreCase(insertType) && value2 != null) {
					// A new role gets id, name from value1, its privileges as the same one-key
					// JSON object used by SAVE_PRIVILEGE_IDS_FOR_ROLE_IDS, and a constant false.
					Map<String, String> roleMap = new HashMap<String, String>();
					roleMap.put("Privilege Ids", value2.toString());
					// To save in the database
					Object[] params = new Object[] {id,value, JSONUtil.convertObjectToJSON(roleMap),false};
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.roles.in.new.db"), params);
				}else if ("UPDATE_USERS_LOGS".equalsIgnoreCase(insertType)) {
					// The log time is taken when the row is written, not passed in by the caller.
					java.sql.Timestamp	date=new Timestamp(new Date().getTime());
					UserProfileBean userProfileBean= new UserProfileBean();
					// To save in the database
					Object[] params = new Object[] {date,CGHUtil.getUniqueId(userProfileBean),CGHDBUtil.getPersonIdForCurrentUser(),value,id };
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.users.logs"), params);
				}else if ("DELETE_ROLE".equals(insertType)) {
					//move users to the technician role, strip this role Id from all users, then delete the role
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.technician.role"), new Object[]{id});	
					// Collects user id to role text for every user whose role column contains id,
					// using the same % wildcard form as SET_IS_LOAD_PRIVILEGES_FLAG.
					HashMap<String,String> totalRoles = NewDatabaseConnectionManager.getJDBCTemplate().query(
							DatabaseQueryReader.getQueryForKey("cyto.get.userid.roleid.by.roleid.like"), 
							new ResultSetExtractor<HashMap<String,String>>(){

								@Override
								public HashMap<String,String> extractData(
										ResultSet rs) throws SQLException,
										DataAccessException {
									HashMap<String,String> newMap = new HashMap<String,String>();
									while(rs.next()){
										newMap.put(rs.getString(1),rs.getString(2));
									}
									return newMap;
								}

							},new Object[]{"%"+id+"%"});
					
					if(totalRoles!= null && totalRoles.size() > 0){
					List<Object[]> updateRoleIds = new ArrayList<Object[]>();
					for (Map.Entry<String, String> singleRole: totalRoles.entrySet()) {
						// Removing "id, " first and then ", id" covers the first, middle and last
						// positions: deleting R2 from "R1, R2, R3" gives "R1, R3", and from "R1,
						// R2" gives "R1". A role text equal to id alone matches neither pattern
						// and stays.
						String newRoles = singleRole.getValue().replace(id +", ", "");
							newRoles = newRoles.replace(", "+id, "");
							updateRoleIds.add(new Object[]{newRoles,singleRole.getKey()});
						}
					
					// One parameter array per affected user, in the same (roles, user id) order as
					// the single update in SET_ROLEID_DISABLE_FOR_USERID.
					NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("cyto.update.user.role"), updateRoleIds);	
					}
					// The role row is deleted only after users have been moved and stripped of it.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.role"), new Object[]{id});	
				}
			}
		} catch (DataAccessException e) {
			objLogger.error("setValue failed for Users for user id : " + id, e);
			e.printStackTrace();
		}

	}

	/**
	 * Returns the user and role log entries.
	 * 
	 * @param value
	 * @return List<UsersAndRolesLog>
	 * 
	 */
	private List<UsersAndRolesLog> getCytoUsersAddedHistoryListByType(Object value) {
		// To fetch from the database
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.userLogs.by.eventType"),
				new UsersLogHistoryMapper());
	}
	
	public void delete(String id) {
		// Not yet implemented
	}

	/**
	 * Each call runs one user-name query per connected row, resolves names through DNS in
	 * checkClientAddressEntry and reloads the config file, so it is costly, and addUserEntry pays
	 * that cost on every connection it records.
	 */
	public HashSet<String> getAllConnectedUserEntries()
	{
		HashSet<String> connectedUserList = new HashSet<String>();
		// Collects machine names already listed; checkClientAddressEntry adds to the same set, and
		// the database-host step uses it to avoid a second entry for one machine.
		Set<String> machineNames=new HashSet<String>();
		// Formats as day, abbreviated English month, year and 12-hour time with no AM/PM marker,
		// so a morning and an evening login at the same clock time print alike.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
		try {				
			connectedUserList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.user.from.connected.users.new.db"),new ResultSetExtractor<HashSet<String>>(){
			
					@Override
					public HashSet<String> extractData(ResultSet rs) throws SQLException,DataAccessException {				
					
					ArrayList<String>  nameList=new ArrayList<String>();
					HashSet<String> connectedUserList=new HashSet<String>();
					String personId = "";
					String machineName="" ;
					Timestamp loginTime=null;
					// Each row of this query yields at most one entry.
					while (rs.next()) {
						// Column 1 is the person id, column 2 the login time and column 3 the
						// machine name; the user name is looked up by a nested query while this
						// result set is still open.
						personId = rs.getString(1);
						machineName = rs.getString(3);
						loginTime= rs.getTimestamp(2);
					String userName="";
						userName= NewDatabaseConnectionManager.getJDBCTemplate().query(
								DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
								new Object[] { personId }, new ResultSetExtractor<String>() {
									public String extractData(ResultSet rs) throws SQLException, DataAccessException {
										String userName = "";
										while (rs.next()) {
											userName = rs.getString(1);
										}
										return userName;
									}
								});
						
						// A missing user name, machine name or login time skips that row.
						// An empty table yields an empty set.
						if(userName == null || userName.isEmpty() || machineName.isEmpty() || loginTime == null){
							continue;
						}
						else{
							// Entries are "machine,user,time"; later steps split on the first
							// comma to get the machine back, so a comma inside a machine name
							// would shift that split.
							nameList.add(machineName + "," + userName + "," + sdf.format(loginTime));
							machineNames.add(machineName);
						}
					}
						connectedUserList.addAll(nameList);
					return connectedUserList;
					}								
				});		
			
			
			// Returns entries for machines whose resolved address is marked connected, and adds
			// their host names to machineNames as a side effect.
			List<String> nameList1=checkClientAddressEntry(machineNames);
			
			// Guards the addAll below in case the extractor result comes back null.
			if(connectedUserList==null)
				connectedUserList = new HashSet<String>();
			
			connectedUserList.addAll(nameList1);
			
			readConfigFile();
			// If the key is missing, dbIpAdress is null and the toUpperCase call below throws; the
			// outer catch then returns the entries gathered so far.
			String dbIpAdress=prop.getProperty("database.hostname");
			
			boolean contains = false;
			for(String singConnectedUser : connectedUserList){
				
				// A case-insensitive substring test on the machine field: host db1 matches machine
				// DB1.LAB, and any match skips the whole database-host step.
				if(singConnectedUser.split(",")[0].toUpperCase().contains(dbIpAdress.toUpperCase())){
					contains = true;
				}		
			}
			String ipAddress=null;
			if(!contains){
				InetAddress ip;
				boolean loopBackIP = false;
				try {
					// A name that does not resolve leaves ipAddress null, so the loopback check is
					// skipped and no extra entry is added.
					ip = InetAddress.getByName(dbIpAdress);
					ipAddress = ip.getHostAddress();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				
	
				if(ipAddress != null){
					loopBackIP = checkLoopBackAddressEntry(ipAddress);
				}
				
				// The extra entry is considered only when the database address itself is marked
				// connected or a loopback entry exists.
				if(loopBackIP){
				String machineName=null;
				try {
					InetAddress ipName;
					ipName = InetAddress.getByName(dbIpAdress);
					 // The canonical name of a loopback address can come back as the address or as
					 // localhost, so those forms are replaced by the local machine name to match
					 // how clients record themselves.
					 machineName = ipName.getCanonicalHostName(); 
					 if(machineName.equals("127.0.0.1") || machineName.equals("::1") || machineName.equalsIgnoreCase("localhost")){
						machineName = CytoUtil.getLocalMachineName();
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				
				if(!machineNames.contains(machineName)){
			
				ArrayList<String>  newMachineList=new ArrayList<String>();
				String userName = "";
				Timestamp loginTime = null;
				// Reads only the first connected-users row for the machine, then maps its user id
				// to a user name; no row gives the empty string.
				userName = NewDatabaseConnectionManager.getJDBCTemplate().query(
						DatabaseQueryReader.getQueryForKey("dna.get.username.from.connected.users.new.db"),
						new Object[] { machineName }, new ResultSetExtractor<String>() {
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								String userId = "";
								String userName = "";
								if (rs.next()) {
									userId = rs.getString(1);
									userName = NewDatabaseConnectionManager.getJDBCTemplate()
											.query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
													new Object[] { userId }, new ResultSetExtractor<String>() {
														public String extractData(ResultSet rs)
																throws SQLException, DataAccessException {
															String userName = "";
															while (rs.next()) {
																userName = rs.getString(1);
															}
															return userName;
														}
													});
								} 
								return userName;
							}
													});
								// Takes the login time from the last matching row, or null if the
								// machine has no row.
								loginTime = NewDatabaseConnectionManager.getJDBCTemplate()
										.query(DatabaseQueryReader.
												getQueryForKey("dna.get.logintime.from.connected.users.new.db"),
												new Object[] { machineName },
												new ResultSetExtractor<Timestamp>() {
													public Timestamp extractData(ResultSet rs)
															throws SQLException, DataAccessException {
														Timestamp loginTime = null;
														while (rs.next()) {
															loginTime = rs.getTimestamp(1);
														}
														return loginTime;
													}
												});
				// Only null is rejected, so an empty user name still adds an entry with nothing
				// between its two commas.
				if(userName != null && loginTime !=null){	
					newMachineList.add(machineName+","+userName+","+sdf.format(loginTime));
					connectedUserList.addAll(newMachineList);
				}
				}
				}	
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return connectedUserList;

	}
	
/**
 * Returns true if the first query reports the address as connected; only otherwise does the
 * second, parameterless query check for a loopback entry. Either query's last row decides its
 * answer, and an exception keeps whatever value was already set.
 */
public boolean checkLoopBackAddressEntry(String ipAddress){
		boolean loopBackIP = false;
		String selectQuery = DatabaseQueryReader.getQueryForKey("cyto.check.if.ip.is.connected");
		
		try {
			loopBackIP = (boolean) NewDatabaseConnectionManager.getJDBCTemplate().query(selectQuery,new ResultSetExtractor<Boolean>() {				
					@Override
					public Boolean extractData(ResultSet rs) throws SQLException,DataAccessException {
						boolean result = false;
						while (rs.next()) {
							result = rs.getBoolean(1);
						}
						return result;
					}
			},new Object[]{ipAddress});
		
			if(!loopBackIP){
				loopBackIP = (boolean) NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.check.entry.of.loopback.in.connected.users.new.db"),new ResultSetExtractor() {
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								boolean result = false;
								while (rs.next()) {
									result = rs.getBoolean(1);
								}
								return result;
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return loopBackIP;
		
	}

/**
 * The path is relative to the working directory; a missing or unreadable file is only printed, and
 * the stream is closed in the finally block whether loading worked or not.
 */
public void readConfigFile() {
	FileInputStream  inputCytorc = null;
	try{
	inputCytorc = new FileInputStream ("config/DBConfig.properties");
	prop.load(inputCytorc);
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		if(inputCytorc != null){
			try {
				inputCytorc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
	/**
	 * Mutates the caller's set by adding each host name it lists, and returns entries in the same
	 * "machine,user,time" form as getAllConnectedUserEntries.
	 */
	public List<String> checkClientAddressEntry(Set<String> machineNames){
		List<String> nameList=new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH);
		List<String> machineList = null;
		try {
			machineList = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.select.machine.name.new.db"),new ResultSetExtractor(){

							@Override
							public Object extractData(ResultSet rs)throws SQLException, DataAccessException {							
								List<String> machines=new ArrayList<String>();
								while (rs.next()) {
									machines.add(rs.getString(1));
								}
								return machines;
							}											
						});
			String userName = "";
			Timestamp loginTime = null;
			
		
			// A name that fails to resolve is retried with only its part before the first dot. If
			// that also fails, that machine is skipped and the scan goes on with the next one. A
			// name with no dot makes substring throw, which is caught the same way.
			for( String machineName : machineList){
				InetAddress IP;
				try {
					IP=null;
					IP = InetAddress.getByName(machineName);
				} catch (Exception e) {
					try{
						IP = InetAddress.getByName(machineName.substring(0, machineName.indexOf(".")));
					}catch(Exception e1){
						continue;
					}
				}
				
				// IP is non-null here because both failure paths continue the loop before reaching
				// this line.
				String clientIP = IP.getHostAddress();
				String selectQuery = DatabaseQueryReader.getQueryForKey("cyto.check.if.ip.is.connected");			
				// If this query returns no row, queryForObject throws, the outer catch ends the
				// whole loop, and only entries built for earlier machines are returned.
				boolean result = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(selectQuery, Boolean.class,new Object[]{clientIP});
				
				if(result){
					// Both lookups key on IP.getHostName(), which for an address built from a name
					// is that name, so after the fallback the shortened name is used rather than
					// the one from the table.
					userName = (String) NewDatabaseConnectionManager.getJDBCTemplate()
							.query(DatabaseQueryReader.getQueryForKey("dna.get.user.address.new.db"),
									new Object[] { IP.getHostName() }, new ResultSetExtractor() {

										public Object extractData(ResultSet rs)
												throws SQLException, DataAccessException {

											// Keeps the last matching user id, then maps it to a
											// user name; with no match an empty id is looked up
											// and the name comes back empty.
											String userId = "";
											while (rs.next()) {
												userId = rs.getString(1);
											}

											String disable = "";
											return NewDatabaseConnectionManager.getJDBCTemplate()
													.query(DatabaseQueryReader.getQueryForKey("dna.select.username.from.userid.new.db"),
															new Object[] { userId }, new ResultSetExtractor() {

																public Object extractData(ResultSet rs)
																		throws SQLException, DataAccessException {
																	String disable = "";
																	while (rs.next()) {
																		disable = rs.getString(1);
																	}
																	return disable;
																}

															});
										}

									});
					loginTime = (Timestamp) NewDatabaseConnectionManager.getJDBCTemplate()
							.query(DatabaseQueryReader.getQueryForKey("dna.get.login.time.new.db"),
									new Object[] { IP.getHostName() }, new ResultSetExtractor() {

										public Object extractData(ResultSet rs)
												throws SQLException, DataAccessException {

											Timestamp loginTime = null;
											while (rs.next()) {
												loginTime = rs.getTimestamp(1);
											}
											return loginTime;
										}

									});
					// An entry needs a login time; an empty user name is still accepted.
					if(loginTime !=null){
					nameList.add(IP.getHostName() + "," + userName + "," + sdf.format(loginTime));
					//To remove redundant entries associated with Domain name 
					machineNames.add(IP.getHostName());
					}								
				}	
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return nameList;
	}
	
	
	/**
	 * Fetches the current entries first, so the machine test below reflects the connected-users
	 * table plus the address checks, not the table alone.
	 */
	public void addUserEntry(String machineName, String userName,Timestamp loginTime){		
		
		List<String> oldConnectedUserListss = new ArrayList<String>(getAllConnectedUserEntries());
		ArrayList<String>  oldMacNameList=new ArrayList<String>();
		boolean b=true;
		try {
			String useId = "";
			// An unknown user name gives an empty user id, which is still written to the
			// connected-users row.
			useId = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.auth.check.user.new.db"),new Object[] { userName }, new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					String disable = "";
					while (rs.next()) {
						disable = rs.getString(1);
					}
					return disable;
				}
			});
			// With no existing entries the row is inserted here and b set to false, so the
			// insert-or-update pass below is skipped and the row is not written twice.
			if(oldConnectedUserListss.size()==0){
				b=false;
				try {
					Object[] params = new Object[] {useId, loginTime, machineName };
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.connected.user.in.new.db"), params);
				} catch (Exception e) {	
					objLogger.debug(e);
				}				
			}			
			 if(b)
			 {			 			 
				 for(int i=0;i<oldConnectedUserListss.size();i++)
				 { 
					 // The machine name is the text before the first comma, as the entry builders
					 // lay it out; the test below is exact and case-sensitive.
					 String macNamee = oldConnectedUserListss.get(i).split(",")[0];
					 if (!oldMacNameList.contains(macNamee))
						 oldMacNameList.add(macNamee); 
				 }			 	 

				
				 // A machine already listed gets its row updated; a failed update is logged only
				 // at debug level.
				 if(oldMacNameList.contains(machineName))
				 {
					// To save in the database
					 try
					 {
						Object[] params = new Object[] {useId, loginTime, machineName };
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.connected.user.in.new.db"), params);
					 }
					 catch(Exception e)
					 {
						objLogger.debug(e);
					 }
				 }
				 else
				 {
					// To save in the database			
						Object[] params = new Object[] {useId, loginTime, machineName };
						// This insert has no catch of its own, so a failure goes to the outer
						// catch, which discards the message without logging it.
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.connected.user.in.new.db"), params);
				 }
			 }			
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Maps result columns by position: 1 date, 2 id, 3 user id, 4 event type, 5 event; the select
	 * under the log query key must return them in that order.
	 */
	class UsersLogHistoryMapper implements RowMapper<UsersAndRolesLog> {
		public UsersAndRolesLog mapRow(ResultSet rs, int rowNum) throws SQLException {
			UsersAndRolesLog usersLog = new UsersAndRolesLog();
			usersLog.setDate(rs.getTimestamp(1));
			usersLog.setId(rs.getString(2));
			usersLog.setUserid(rs.getString(3));
			usersLog.setEventType(rs.getString(4));
			usersLog.setEvent(rs.getString(5));
			return usersLog;
		}
	}
}
