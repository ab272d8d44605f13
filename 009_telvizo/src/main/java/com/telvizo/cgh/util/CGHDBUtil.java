/*
 * Resolves the signed-in user's id and display name, locates and verifies the shared common
 * storage directory recorded in the database schema table, and reads or writes the record, sample,
 * design and analysis-package log tables, all through static methods. User ids, user names and the
 * storage path map are cached in static fields once looked up, so later calls skip the database.
 * The storage methods form a chain: getCommonStoragePath queries the labelled paths, the two
 * accessibility methods pick a candidate from that map and test it with
 * checkAccessOnCommonStorageDirectory, and the chosen path is published in the static
 * commonStorageDir. Migration mode is entered through
 * isCommonStorageDirectoryAccessibleforMigration, which sets the migration connection and query
 * map before the check and clears them afterwards.
 */
package com.telvizo.cgh.util;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RecordLog;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.mac.util.AccessMacOSCommonStorage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.EarrayApplicationConfigurationBean;
import com.telvizo.earray.common.beans.GemlMaster;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.earray.platform.util.SpringFramework;
import com.telvizo.earray.probe.dao.exception.DataAccessException;
import com.telvizo.labs.vistachrom.SplashScreen;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CGHDBUtil {
	private static Logger objLogger = Logger.getLogger(CGHDBUtil.class
			.getName());

	/**
	 * Cache from person id to display name, seeded so the three built-in ids resolve to "GLOBAL"
	 * without a query. A lookup that finds no user stores null here, so the next call for that id
	 * queries again.
	 */
	private static HashMap<String, String> userMap = null;

	/**
	 * Filled on the first call that finds a profile bean and never cleared afterwards, so a later
	 * change of profile is not picked up.
	 */
	private static String personIDCurrentUser = null;

	/**
	 * Set once by getUserNameForCurrentUser; an empty string from a failed lookup is also kept,
	 * because only null triggers a retry.
	 */
	private static String userNameCurrentUser = null;

	/**
	 * Labelled storage paths from the last query; reused only while it holds all three labels, and
	 * reset to null by the migration check.
	 */
	private static HashMap<String, String> commonStoragePaths = null;

	/**
	 * The three migration fields switch getCommonStoragePath and isServerMacOS from the pooled
	 * connection and DatabaseQueryReader to this caller-supplied connection and query map;
	 * saveServerInDBSchema takes only its query text from the map.
	 */
	public static Connection migrationCon = null;

	public static Map<String, String> querymigrationMap = null;

	public static boolean isofMigration = false;
	
	/**
	 * Makes the local-fallback warning dialog appear at most once per process, shared by both
	 * accessibility methods.
	 */
	private static boolean isWarningMessageShown = false;

	static {

		userMap = new HashMap<String, String>();
		userMap.put("earray", "GLOBAL");
		userMap.put("GLOBAL", "GLOBAL");
		userMap.put("Global", "GLOBAL");

	}

	/**
	 * Returns the cached id; otherwise reads the "earrayUserProfile" attribute. A missing bean
	 * leaves the cache null, so the next call tries again, and any exception is logged and null is
	 * returned.
	 */
	public static String getPersonIdForCurrentUser() {
		if (personIDCurrentUser != null)
			return personIDCurrentUser;

		try {
			AuthUserProfileBean authUserProfileBean = (AuthUserProfileBean) SpringFramework
					.getInstance().getAttribute("earrayUserProfile");

			if (authUserProfileBean != null) {
				personIDCurrentUser = authUserProfileBean
						.getApplicationUsrId();
			}

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(9999, e));
		}
		return personIDCurrentUser;
	}

	/**
	 * Gets HashMap for the Current Auth User Profile bean
	 */
	public static HashMap<String, String> getCurrentAuthUserProfileBeanMap() {

		HashMap<String, String> authInfoMap = new HashMap<String, String>();

		AuthUserProfileBean authUserProfileBean = (AuthUserProfileBean) SpringFramework
				.getInstance().getAttribute("earrayUserProfile");

		if (authUserProfileBean != null) {
			authInfoMap.put("USER_DOMAIN",
					authUserProfileBean.getUserDomain());
			authInfoMap.put("USER_NAME",
					authUserProfileBean.getUserName());
			authInfoMap.put("USER_PASSWORD",
					authUserProfileBean.getUserPassword());
		}

		return authInfoMap;
	}

	/**
	 * When getUserNameForPersonId yields null (no matching user) the cache stays empty and the
	 * lookup repeats on the next call.
	 */
	public static String getUserNameForCurrentUser() {
 		if (userNameCurrentUser != null)
 			return userNameCurrentUser;

		userNameCurrentUser = getUserNameForPersonId(getPersonIdForCurrentUser());
 		return userNameCurrentUser;
	}

	public static String getUserNameForPersonId(String personId) {
		if (personId != null) {
			String userName = userMap.get(personId);
			if (userName == null) {
				try {
					List<?> list = (List<?>) PersistenceManager.getReference()
							.getValue("Users", personId,
									"GET_USER_DATA_FROM_USERID_EXCEPT_SETTINGS",
									null); 
					if(!list.isEmpty()){
						String domain=(String)list.get(0);
						String loginName=(String)list.get(1);
						userName=domain+"\\"+loginName;
					}
				} catch (Exception e) {

					objLogger.error(new CGHException(1000, e));
					return "";

				}	
				userMap.put(personId, userName);
			}
			return userName;
		}
		return "";
	}

	/**
	 * Returns the first id the persistence query yields for the given flag, or "" when the list is
	 * null or empty or the query fails.
	 */
	public static String getDefaultCytoReportTemplateId(String isDefault) {
		try {
			List<?> list = (List<?>) PersistenceManager.getReference()
					.getValue("CytoReportTemplate", null, "id", isDefault);
			if(list != null && list.size() > 0){
				return (String) list.get(0);
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		} 

		return "";
	}

	/**
	 * Same result as getUserNameForCurrentUser but skips the userNameCurrentUser cache; only the
	 * per-id userMap cache applies.
	 */
	public static String getCurrentUserName() {
		return getUserNameForPersonId(getPersonIdForCurrentUser());
	}

	/**
	 * Shifts the current time by the given number of days, negative for the past, before
	 * formatting; Calendar rolls across month and year ends, so 1 on the last day of a year yields
	 * the first day of the next.
	 */
	public static String getDate(int days) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.add(Calendar.DAY_OF_YEAR, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
		return (sdf.format(cal.getTime()));
	}

	/**
	 * Keeps the full millisecond value, so the time of day is carried into the java.sql.Date; a
	 * null calendar gives null.
	 */
	public static Date formateDate(Calendar cal) {
		Date date = null;
		if (cal != null) {
			Long l = cal.getTimeInMillis();
			date = new Date(l.longValue());
		}
		return date;
	}

	/**
	 * The three labels below are matched against the first column of the schema query rows; rows
	 * with any other label are ignored.
	 */
	public static String COMMON_STORAGE_DIR = "COMMON_STORAGE_DIR";

	public static String COMMON_STORAGE_LOCAL = "COMMON_STORAGE_LOCAL";

	public static String COMMON_STORAGE_DIR_MAC = "COMMON_STORAGE_DIR_MAC";

	/**
	 * This method retrieves the commonStorageLocal Path from Dna schema and
	 * return it as string.
	 */
	public static String getCommonStorageLocalPath() {

		// getCommonStoragePath never returns null in the shown code, so an empty result comes from
		// a missing COMMON_STORAGE_LOCAL entry.
		HashMap<String, String> commonStorageMap = CGHDBUtil
				.getCommonStoragePath();
		String cmnStrLocalPath = "";
		if (commonStorageMap != null) {
			cmnStrLocalPath = commonStorageMap.get(CGHDBUtil.COMMON_STORAGE_LOCAL);
			if (cmnStrLocalPath == null)
				cmnStrLocalPath = "";
			else if (!cmnStrLocalPath.endsWith("\\") && !cmnStrLocalPath.endsWith("/"))
				cmnStrLocalPath += File.separator;
		}
		return cmnStrLocalPath;

	}

	public static HashMap<String, String> getCommonStoragePath() {
		
		// A map missing any label, for example one built from a failed query or a schema without
		// the Mac row, is not reused, so the query runs again on every call.
		if (commonStoragePaths != null && commonStoragePaths.size() == 3) {
			return commonStoragePaths;
		}

		HashMap<String, String> map = new HashMap<String, String>(3, 1.0f);
		String query = "dna.get.both.common.storage.dir.from.dbschema";
		String commonStorage = null;
		String tempPath = null;

		ResultSet results = null;
		Statement statement = null;
		Connection connObj=null;
		String queryString;

		// In migration mode the query text comes from querymigrationMap under the same key, and
		// the caller's connection is used.
		if (isofMigration) {
			connObj=migrationCon;
			queryString = querymigrationMap.get(query);
		} else {
			connObj= ConnectionManager.getConnection();
			queryString = DatabaseQueryReader.getQueryForKey(query);
		}

		try {
			statement = connObj.createStatement();
			results = statement.executeQuery(queryString);

			if (results != null) {
				// Each row carries a label in column 1 and a path in column 2; a later row with
				// the same label overwrites the earlier one in the map.
				while (results.next()) {
					String cmnStrLable = results.getString(1);
					if (cmnStrLable == null || cmnStrLable.isEmpty())
						continue;
					commonStorage = results.getString(2);
					// Values already ending in the platform separator are left alone. Otherwise
					// one trailing doubled or single slash or backslash is dropped and a single
					// separator added: on Windows "D:/data/CS/" becomes "D:/data/CS\". A null
					// value skips this and is stored as null.
					if (commonStorage != null && !commonStorage.endsWith(File.separator)) {
						if (commonStorage.endsWith("\\\\")) {
							commonStorage = commonStorage.substring(0, commonStorage.length() - 2);
						}
						if (commonStorage.endsWith("//")) {
							commonStorage = commonStorage.substring(0, commonStorage.length() - 2);
						}
						if (commonStorage.endsWith("\\")) {
							commonStorage = commonStorage.substring(0, commonStorage.length() - 1);
						}
						if (commonStorage.endsWith("/")) {
							commonStorage = commonStorage.substring(0, commonStorage.length() - 1);
						}
						commonStorage += File.separator;
					}
					if (cmnStrLable.equals(COMMON_STORAGE_DIR)) {
						// On a Mac client whose server is not a Mac, the network path is rewritten
						// to its mounted form. isServerMacOS opens its own connection and query
						// each time this runs.
						if (Util.isMacOS && !isServerMacOS()) {
							tempPath = CytoUtil
								.getFormattedPathForMac(commonStorage);
							commonStorage = CytoUtil.getPathForMacAfterMount(tempPath);
						}
						map.put(COMMON_STORAGE_DIR, commonStorage);

					} else if (cmnStrLable.equals(COMMON_STORAGE_LOCAL)) {

						map.put(COMMON_STORAGE_LOCAL, commonStorage);

					} else if (cmnStrLable.equals(COMMON_STORAGE_DIR_MAC)) {

						if (Util.isMacOS && !isServerMacOS()) {
							tempPath = CytoUtil
								.getFormattedPathForMac(commonStorage);
							commonStorage = CytoUtil.getPathForMacAfterMount(tempPath);
						}
						map.put(COMMON_STORAGE_DIR_MAC, commonStorage);
					}
				}
			}

		} catch (Exception e) {
			// The empty map is returned without being cached, so the next call queries again.
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			return new HashMap<String, String>();
		} finally {
			// The migration connection is owned by the caller and stays open, as in
			// isServerMacOS; only a pooled connection is closed.
			ConnectionManager.closeAll(isofMigration ? null : connObj, statement, results);
		}

		// updating CS Local
		try {
			// If the local path ends with the shared directory value but is longer, the text
			// before that embedded value is joined to the local path from its first
			// "CommonStorage" onward, then written back through the persistence layer's own update
			// and into the map. Any failure, such as a missing entry or no "CommonStorage" in the
			// path, is printed and the map is kept as read.
			String localPath = map
					.get(com.telvizo.cgh.util.CGHDBUtil.COMMON_STORAGE_LOCAL);
			String commonStorageDirVal = map
					.get(com.telvizo.cgh.util.CGHDBUtil.COMMON_STORAGE_DIR);
			if (localPath.endsWith(commonStorageDirVal)) {
				if (!localPath.equals(commonStorageDirVal)) {
					int commonStorageDirNo = localPath
							.indexOf(commonStorageDirVal);
					int commonStoreageNo = localPath
							.indexOf("CommonStorage");
					localPath = localPath.substring(0, commonStorageDirNo)
							+ localPath.substring(commonStoreageNo);
					AbstractPersistenceType.getInstance().executeSqlUpdate(
							DatabaseQueryReader
									.getQueryForKey("cyto.update.value.in.dbschema"),
							new Object[] { localPath, "COMMON_STORAGE_LOCAL" });
					System.out.println("LocalPath CS Corrected: " + localPath);
					map.put(com.telvizo.cgh.util.CGHDBUtil.COMMON_STORAGE_LOCAL, localPath);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The map is cached even when it lacks a label; the size check at the top decides whether
		// it is reused.
		commonStoragePaths = map;
		return commonStoragePaths;
	}

	/**
	 * Takes the first non-empty value in column 1 of the schema query; a value starting with "mac"
	 * in any case gives true. No rows, only empty values, or an error give false.
	 */
	public static Boolean isServerMacOS() {

		String query;
		String result;
		Boolean isMac = false;
		Connection con=null;
		ResultSet results = null;
		Statement statement = null;

		query = "dna.get.os.of.server.machine.from.dbschema";

		if (isofMigration)
			query = querymigrationMap.get(query);
		else
			query = DatabaseQueryReader.getQueryForKey(query);

		try {
			if (isofMigration)
				con=migrationCon;
			else
				con=ConnectionManager.getConnection();
			statement = con.createStatement();

			results = statement.executeQuery(query);

			if (results != null) {
				// only the first non-empty value is considered
				while (results.next()) {
					result = results.getString(1);
					if (result == null || result.isEmpty())
						continue;
					if(result.toLowerCase().startsWith("mac")){
						isMac = true;
					}else{
						isMac = false;
					}
					break;
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			return false;
		} finally{
			// The migration connection belongs to the caller and is left open; the pooled
			// connection is closed before the result set and statement.
			if(!isofMigration)
				ConnectionManager.closeConnection(con);
			if(results!=null){
				try {
					results.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(statement!=null){
				try {
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return isMac;

	}

	/**
	 * The most recently resolved storage directory. Both accessibility methods reset it to null
	 * first and set it when a candidate is accepted; saveServerInDBSchema also sets it.
	 */
	public static String commonStorageDir = null;

	/**
	 * Checks that the common storage directory is accessible, falling back to
	 * the local path when the storage lives on this host. Exits the
	 * application if no directory can be accessed.
	 */
	public static boolean isCommonStorageDirectoryAccessible() {

		commonStorageDir = null;
		// This local shadows the static field of the same name; the static is always written
		// through the class name.
		String commonStorageDir = null;
		String commonStorageDirLocal = null;
		
		// Reset the cached paths during migration so the updated values are read.
		if (isofMigration)
			commonStoragePaths=null;
		
		// reading the commonStorage values
		HashMap<String, String> commonStorageMap = CGHDBUtil
				.getCommonStoragePath();
		
		if (commonStorageMap != null && commonStorageMap.size() > 0) {
			commonStorageDirLocal = commonStorageMap
					.get(CGHDBUtil.COMMON_STORAGE_LOCAL);
			// Replaces the last character of the local path with a separator and "CustomGEML":
			// "D:\CS\" becomes "D:\CS\CustomGEML".
			if (isofMigration)
				commonStorageDirLocal = commonStorageDirLocal.substring(0,commonStorageDirLocal.length()-1) + File.separator +"CustomGEML";
			// On macOS the Mac-specific path is tried first. When the check returns false, the
			// user is asked for the server path, which is saved to the schema and accepted. An
			// exception falls back to the general directory below.
			if (Util.isMacOS) {
				commonStorageDir = commonStorageMap
						.get(CGHDBUtil.COMMON_STORAGE_DIR_MAC);
				try{
					if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
						objLogger.debug("Checking for COMMON_STORAGE_DIR_MAC");
						
						if (!checkAccessOnCommonStorageDirectory(commonStorageDir)) {
							commonStorageDir = AccessMacOSCommonStorage.handleSMBMacServerInput(commonStorageDir);

							saveServerInDBSchema(commonStorageDir);
						}
						CGHDBUtil.commonStorageDir = commonStorageDir;
						return true;
					}
				}catch(Exception e){
					objLogger.debug("COMMON_STORAGE_DIR_MAC failed");
					commonStorageDir = commonStorageMap
							.get(CGHDBUtil.COMMON_STORAGE_DIR);
				}			
			} else {

				commonStorageDir = commonStorageMap
						.get(CGHDBUtil.COMMON_STORAGE_DIR);
			}
		}

		Exception exception = null;
		
		try {
			if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
				objLogger.debug("Checking for COMMON_STORAGE_DIR");
				
				// Set before the check so that in migration mode the field holds the candidate
				// even if the check throws.
				if (isofMigration)
					CGHDBUtil.commonStorageDir = commonStorageDir;
				
				// Access failure is signalled by an exception or a false return; only success
				// reaches the assignment below. An empty or missing directory counts as success.
				if (!CGHDBUtil.checkAccessOnCommonStorageDirectory(commonStorageDir))
					throw new SecurityException(CGHMessages.getPattern(84193, new String[]{commonStorageDir}));
				CGHDBUtil.commonStorageDir = commonStorageDir;
			}
			return true;
		} catch (Exception e) {
			exception = e;
			objLogger.debug("COMMON_STORAGE_DIR failed");
		}

		try {
			
			// In migration mode a failed check returns false here, so the process is not exited.
			if (isofMigration)
				return false;
			
			// Splitting a UNC path on backslashes gives empty strings at indexes 0 and 1 and the
			// host at index 2: "\\srv\share" gives four parts with "srv" at index 2.
			String[] list = null;
			if (commonStorageDir != null)
				list = commonStorageDir.split("\\\\");
			
			// extract the host name from a UNC path
			String host = null;			
			// With exactly three parts, index 2 must hold host and share joined by "/" or "|":
			// "\\srv/share" gives host "srv". A bare "\\srv\" also yields three parts but no host,
			// because index 2 has no such separator.
			if (list != null && list.length == 3 && list[2] != null
					&& !list[2].isEmpty()) {
				
				String[] hostParts = list[2].split("[\\|/]");
				if (hostParts != null && hostParts.length == 2) {
					host = hostParts[0];
				}
				
			}
			// Four or more parts, as in "\\srv\share\dir", take index 2 as the host when it
			// contains no "/" or "|".
			if (null == host && list != null && list.length >= 4 && list[2] != null
					&& !list[2].isEmpty()) {
				String[] hostParts = list[2].split("[\\|/]");
				if (hostParts != null && hostParts.length == 1) {
					host = hostParts[0];
				}
				
			}			
			// The local path is used only when the storage host name matches this machine's host
			// name ignoring case, because then the same storage is reachable through the local
			// path.
			if (host != null
					&& !host.isEmpty() 
					&& InetAddress.getLocalHost().getHostName()
							.equalsIgnoreCase(host)) {
				if (commonStorageDirLocal != null
						&& !commonStorageDirLocal.isEmpty()) {
					objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
					// The boolean result is ignored; only an exception from the check stops the
					// fallback and is reported below.
					CGHDBUtil
							.checkAccessOnCommonStorageDirectory(commonStorageDirLocal);
					
					// The warning is suppressed in workflow mode and shown at most once per
					// process.
					Boolean isWorkFlow = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
					if (!CGHDBUtil.isWarningMessageShown && (isWorkFlow == null || !isWorkFlow)) {
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(84154, null), CGHMessages.getMessage(2005),
								JOptionPane.WARNING_MESSAGE);
						CGHDBUtil.isWarningMessageShown = true;
					}
					commonStorageDir = commonStorageDirLocal;
					if (!commonStorageDir.endsWith("\\")
							&& !commonStorageDir.endsWith("/")) {
						commonStorageDir += File.separator;
					}
					CGHDBUtil.commonStorageDir = commonStorageDir;
					return true;
				}
				
			}
		} catch (Exception e) {
			objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
			exception = e;
		}
		
		// The exception is always set here, because the fallback is reached only after the first
		// check threw. Its message is shown before the process exits with status 1.
		CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW,
				exception.getMessage(), CGHMessages.getMessage(81060),
				JOptionPane.ERROR_MESSAGE);
		Runtime.getRuntime().exit(1);
		
		return true;
	}

	/**
	 * Resolves like isCommonStorageDirectoryAccessible but returns the accepted path, or null,
	 * instead of exiting. It has no migration handling, and its local fallback does not compare
	 * host names.
	 */
	public static String getCommonStorageAccessibleDirectory() {
		commonStorageDir = null;
		String commonStorageDir = null;
		String commonStorageDirLocal = null;

		HashMap<String, String> commonStorageMap = CGHDBUtil
				.getCommonStoragePath();
		if (commonStorageMap != null && commonStorageMap.size() > 0) {
			commonStorageDirLocal = commonStorageMap
					.get(CGHDBUtil.COMMON_STORAGE_LOCAL);
			if (Util.isMacOS) {
				commonStorageDir = commonStorageMap
						.get(CGHDBUtil.COMMON_STORAGE_DIR_MAC);
				try{
					if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
						objLogger.debug("Checking for COMMON_STORAGE_DIR_MAC");
						
						if (!checkAccessOnCommonStorageDirectory(commonStorageDir)) {
							commonStorageDir = AccessMacOSCommonStorage.handleSMBMacServerInput(commonStorageDir);

							saveServerInDBSchema(commonStorageDir);
						}
						CGHDBUtil.commonStorageDir = commonStorageDir;
						return commonStorageDir;
					}
				}catch(Exception e){
					e.printStackTrace();
					objLogger.debug("COMMON_STORAGE_DIR_MAC failed");
					commonStorageDir = commonStorageMap
							.get(CGHDBUtil.COMMON_STORAGE_DIR);
				}			
			} else {

				commonStorageDir = commonStorageMap
						.get(CGHDBUtil.COMMON_STORAGE_DIR);
			}
		}
		// A missing or empty general directory returns null at once, without trying the local
		// path.
		try {
			if (commonStorageDir != null && !commonStorageDir.isEmpty()) {
				objLogger.debug("Checking for COMMON_STORAGE_DIR");
				if (!CGHDBUtil.checkAccessOnCommonStorageDirectory(commonStorageDir))
					throw new SecurityException(CGHMessages.getPattern(84193, new String[]{commonStorageDir}));
				CGHDBUtil.commonStorageDir = commonStorageDir;
				return commonStorageDir;
			}
			return null;
		} catch (Exception e) {
			objLogger.debug("COMMON_STORAGE_DIR failed");
		}

		try {
			if (commonStorageDirLocal != null && !commonStorageDirLocal.isEmpty()) {
				objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
				// As in the other method, only an exception from this check prevents the local
				// path from being returned; a separator is added so callers can append file names.
				CGHDBUtil.checkAccessOnCommonStorageDirectory(commonStorageDirLocal);
				if (!commonStorageDirLocal.endsWith("\\")
						&& !commonStorageDirLocal.endsWith("/")) {
					commonStorageDirLocal += File.separator;
				}
				
				Boolean isWorkFlow = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
				if (!CGHDBUtil.isWarningMessageShown && (isWorkFlow == null || !isWorkFlow)) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(84154, null), CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					CGHDBUtil.isWarningMessageShown = true;
				}
				CGHDBUtil.commonStorageDir = commonStorageDirLocal;
				return commonStorageDirLocal;
			}
		} catch (Exception e) {
			objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
		}
		return null;
	}

	/**
	 * Checks that the given directory exists and is readable and writable.
	 * Throws a SecurityException otherwise.
	 */
	public static boolean checkAccessOnCommonStorageDirectory(String commonStorageDir) {
		
		// for Mac mounted drive
		if (Util.isMacOS) {
			// On a Mac client whose server is not a Mac, access is decided by
			// AccessMacOSCommonStorage with the current user's domain, name and password, and a
			// plain true or false is returned with no exception.
			objLogger.debug("Actual common dir path : " + commonStorageDir);
			if (!CGHUtil.getBooleanIsServerMacOS()) {
				objLogger.debug("OS is of type MAC OS");
				objLogger.debug("Checking access for : " + commonStorageDir);
				if (AccessMacOSCommonStorage.checkFileAccess(commonStorageDir, getCurrentAuthUserProfileBeanMap()))
					return true;
				else
					return false;

			}
		}
		
		// Every other case ends in true or a SecurityException: a missing path gives message
		// 80297, and a path that is not a directory or lacks read or write permission gives 84193
		// on macOS and 80296 elsewhere.
		File commonPath = CytoUtil.getCanonicalizedFile(null,commonStorageDir,true);
		if (commonPath.exists()) {

			if (commonPath.isDirectory()) {
				if (commonPath.canRead() && commonPath.canWrite()) {
					// A second write test through CGHUtil.canWrite runs after the File flags,
					// which can report write permission that an actual write would not have.
					if (!CGHUtil.canWrite(commonStorageDir)) {
						objLogger.debug("No read/write permission on commonStorage");
						if (Util.isMacOS)
							throw new SecurityException(CGHMessages.getPattern(84193, new String[]{commonStorageDir}));
						else
							throw new SecurityException(CGHMessages.getPattern(80296, new String[]{commonStorageDir}));
					} 
					objLogger.debug("commonStorage:"
							+ commonStorageDir + " is accessible...");
					return true;
				}else {
					objLogger.debug("No read/write permission on commonStorage");
					if (Util.isMacOS)
						throw new SecurityException(CGHMessages.getPattern(84193, new String[]{commonStorageDir}));
					else
						throw new SecurityException(CGHMessages.getPattern(80296, new String[]{commonStorageDir}));
				}
			}else {
				objLogger.debug("No read/write permission on commonStorage");
				if (Util.isMacOS)
					throw new SecurityException(CGHMessages.getPattern(84193, new String[]{commonStorageDir}));
				else
					throw new SecurityException(CGHMessages.getPattern(80296, new String[]{commonStorageDir}));
			}
		}else {
			throw new SecurityException(CGHMessages.getPattern(80297, new String[]{commonStorageDir}));
		}
	}
	
	/**
	 * Stores the given path as the sole parameter of the update. The pooled connection is used
	 * even in migration mode; on success the static commonStorageDir and the application
	 * configuration bean take the new path.
	 */
	public static void saveServerInDBSchema(String formatedPathForMac) throws SQLException{
		Connection con = null;
		PreparedStatement statement = null;
		String query = "dna.update.common.storage.mac.location";
		try {
			con = ConnectionManager.getConnection();
			if (isofMigration)
				statement = con
						.prepareStatement(querymigrationMap
								.get(query));
			else
				statement = con.prepareStatement(DatabaseQueryReader
						.getQueryForKey(query));
			statement.setString(1, formatedPathForMac);

			statement.executeUpdate();
			CGHDBUtil.commonStorageDir = formatedPathForMac;
			EarrayApplicationConfigurationBean
			.getInstance().setCommonStorageDirectory(formatedPathForMac);
		} catch (SQLException e) {

			// Any SQL failure surfaces to the caller as a new SQLException.
			throw new SQLException();
		}
		finally{
			 ConnectionManager.closeAll(con, statement, null);
		}		
	}
	
	/**
	 * Each row fills a GemlMaster from columns 1 to 3, but only the design name from column 2 is
	 * returned, in query order.
	 */
	public static List<String> getAllGemlMaster(){
		Connection connection=null;
		PreparedStatement statement=null;
		ResultSet resultSet=null;
		List<String> result = new ArrayList<String>();
		String query = "get.from.gemlmaster.all";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader
					.getQueryForKey(query));
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				GemlMaster morb1 = new GemlMaster();
				morb1.setDesignName(resultSet.getString(2));
				morb1.setAmadidNumber(resultSet.getString(1));
				morb1.setDesignDate(new java.util.Date(resultSet.getTimestamp(3).getTime()));
				result.add(morb1.getDesignName());
			}
				
		} catch (SQLException e) {
			objLogger.fatal("Error while getting geml build information.");
			throw new DataAccessException("Error while getting geml build information.");
		}		
		finally{
			ConnectionManager.closeAll(connection, statement, resultSet);
		}
		return result;
	}
	
	/**
	 * Returns whatever list the persistence layer yields for the protocol-name query, or the empty
	 * list when it throws.
	 */
	public static List<String> getAllProtocolNames(){
		List<String> result = new ArrayList<String>();
		try {
			result = (List<String>)PersistenceManager.getReference().getValue("FE",null,"GET_PROTOCOL_NAMES",false);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Each row becomes five strings: column 2, column 5, column 4, the column 1 timestamp as
	 * "dd-MMM-yyyy HH:mm:ss" in English, and the display name for the person id in column 3.
	 * Columns 2 to 5 are trimmed.
	 */
	public static ArrayList<String[]> getAllRecordLogs() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		ArrayList<String[]> recordLogs = new ArrayList<String[]>();
		String query = "dna.get.all.record.logs";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader.getQueryForKey(query));
			
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Date timestamp = new Date(resultSet.getTimestamp(1).getTime());
				DateFormat timestampFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);

				String timestampStr = "";
				if (timestamp != null) {
					timestampStr = timestampFormatter.format(timestamp);
				}

				// Owner names go through userMap, so an owner found once is not queried again for
				// later rows.
				recordLogs.add(new String[] { resultSet.getString(2).trim(),
						resultSet.getString(5).trim(),
						resultSet.getString(4).trim(), timestampStr,
						CGHDBUtil.getUserNameForPersonId(resultSet
								.getString(3).trim()) });
			}
		} catch (SQLException e) {
			objLogger.fatal("Error while getting record logs.");
			throw new DataAccessException("Error while getting record logs.");
		} finally {
			ConnectionManager.closeAll(connection, statement, resultSet);
		}
		return recordLogs;
	}

	/**
	 * Binds the current user's person id as the only parameter. If that id is null, null is bound.
	 */
	public static void deleteAllRecordLogsforCurrentUser() {
		Connection connection = null;
		PreparedStatement statement = null;
		String query = "dna.clear.all.user.record.logs";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader
					.getQueryForKey(query));
			statement.setString(1, CGHDBUtil.getPersonIdForCurrentUser());
			statement.execute();
		} catch (SQLException e) {
			objLogger.fatal("Error while deleting record logs.");
			throw new DataAccessException(
					"Error while deleting record logs.");
		} finally {
			ConnectionManager.closeConnection(connection);
			ConnectionManager.closeStatement(statement);
		}
	}

	/**
	 * Binds the given id as the only parameter of the delete query; any SQL failure becomes a
	 * DataAccessException naming the id.
	 */
	public static void deleteRecordLogsWithRecordId(String samplePropertyId) {
		Connection connection = null;
		PreparedStatement statement = null;
		String query = "dna.remove.record.logs.for.recordid";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader
					.getQueryForKey(query));
			statement.setString(1, samplePropertyId);
			statement.execute();
		} catch (SQLException e) {
			objLogger.fatal("Error while deleting record log with record id = "+samplePropertyId);
			throw new DataAccessException(
					"Error while deleting record log with record id = "+samplePropertyId);
		} finally {
			ConnectionManager.closeConnection(connection);
			ConnectionManager.closeStatement(statement);
		}
	}

	/**
	 * Parameters are bound in this order: timestamp, sample info, owner, status, job name. Errors
	 * from the JDBC template are not caught here.
	 */
	public static void addRecordLogEnrty(RecordLog recordLog) {
		String query = "dna.insert.record.log";
		
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader.getQueryForKey(query),
				new Object[] {
						new Timestamp(recordLog.getTimeStamp().getTime()),
						recordLog.getSampleInfo(), recordLog.getRecordOwner(),
						recordLog.getStatus(), recordLog.getJobName() });
	}
	
	/**
	 * Design and sample logs share the row layout: column 5, column 4, the formatted column 1
	 * timestamp, and the owner's display name from column 3.
	 */
	public static ArrayList<String[]> getAllSampleLogs(boolean getDesignLogs) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		ArrayList<String[]> sampleLogs = new ArrayList<String[]>();
		
		try {
			connection = ConnectionManager.getConnection();
			String query = null;
			if (getDesignLogs) {
				query = "dna.get.all.design.logs";
			} else {
				query = "dna.get.all.sample.logs";
			}
			statement = connection.prepareStatement(DatabaseQueryReader.getQueryForKey(query));
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Date timestamp = new Date(resultSet.getTimestamp(1).getTime());
				DateFormat timestampFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);

				String timestampStr = "";
				if (timestamp != null) {
					timestampStr = timestampFormatter.format(timestamp);
				}
				
				sampleLogs.add(new String[] { resultSet.getString(5).trim(),
						resultSet.getString(4).trim(),
						timestampStr,
						CGHDBUtil.getUserNameForPersonId(resultSet.getString(3).trim()) });
			}
		} catch (SQLException e) {
			objLogger.fatal("Error while getting sample logs.");
			throw new DataAccessException("Error while getting sample logs.");
		} finally {
			ConnectionManager.closeAll(connection, statement, resultSet);
		}
		return sampleLogs;
	}

	public static void deleteAllSampleLogsforCurrentUser() {
		Connection connection = null;
		PreparedStatement statement = null;
		String query = "dna.clear.all.user.sample.logs";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader
					.getQueryForKey(query));
			statement.setString(1, CGHDBUtil.getPersonIdForCurrentUser());
			statement.execute();
		} catch (SQLException e) {
			objLogger.fatal("Error while deleting sample logs.");
			throw new DataAccessException(
					"Error while deleting sample logs.");
		} finally {
			ConnectionManager.closeConnection(connection);
			ConnectionManager.closeStatement(statement);
		}
	}

	/**
	 * Type 0 writes to the microarray log and any other type to the design log, with parameters
	 * timestamp, id, owner, status, sample info. Any failure becomes a DataAccessException.
	 */
	public static void addSampleLogEnrty(SampleLog sampleLog) {
		try {
			String query = null;
			if(sampleLog.getType()==0) {
				query = "dna.insert.microarray.logs";
			} else {
				query = "dna.insert.design.logs";
			}
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey(query),
					new Object[] {
							new Timestamp(sampleLog.getTimeStamp().getTime()),
							sampleLog.getId(), sampleLog.getSampleOwner(),
							sampleLog.getStatus(), sampleLog.getSampleInfo() });
		} catch (Exception e) {
			objLogger.fatal("Error while adding record logs.");
			throw new DataAccessException("Error while adding record logs.");
		}
	}

	public static String decryptPass(String s) {
		return CytoUtil.decryptPass(s);
	}
	
	/**
	 * Checks accessibility of the Common Storage for Migration
	 * 
	 * @return boolean
	 */
	public static boolean isCommonStorageDirectoryAccessibleforMigration(Connection con, Map<String, String> querymigrationCon) {
		// The fields are set before the call because getCommonStoragePath and isServerMacOS read
		// them. The finally block restores normal mode and clears the path cache, so later calls
		// re-read the paths through the pool even when the check throws.
		migrationCon = con;
		querymigrationMap = querymigrationCon;
		isofMigration = true;
		try {
			return CGHDBUtil.isCommonStorageDirectoryAccessible();
		} finally {
			isofMigration = false;
			migrationCon = null;
			querymigrationMap = null;
			commonStoragePaths = null;
		}
	}

	/**
	 * Rows with a null in any of columns 1 to 5 are skipped. Each kept row is column 2, column 3,
	 * column 4, the column 6 timestamp formatted as in the other log readers, and the current
	 * user's name rather than a stored owner.
	 */
	public static ArrayList<String[]> getAllAnalysisPackageZipLogs(){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		ArrayList<String[]> recordLogs = new ArrayList<String[]>();
		String query = "dna.get.all.analysis.package.zip.logs";
		try {
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(DatabaseQueryReader.getQueryForKey(query));
			
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				// The timestamp in column 6 is read and formatted before the null checks, so it is
				// converted even for rows that are then skipped.
				Date timestamp = new Date(resultSet.getTimestamp(6).getTime());
				DateFormat timestampFormatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);

				String timestampStr = "";
				timestampStr = timestampFormatter.format(timestamp);
				if (resultSet.getString(1) == null || resultSet.getString(2) == null 
						|| resultSet.getString(3) == null || resultSet.getString(4) == null
						|| resultSet.getString(5) == null) {
					continue;
				}
				recordLogs.add(new String[] { resultSet.getString(2).trim(),
						resultSet.getString(3).trim(),
						resultSet.getString(4).trim(), timestampStr,
						CGHDBUtil.getUserNameForCurrentUser() });
			}
		} catch (SQLException e) {
			objLogger.fatal("Error while getting mapping logs.");
			throw new DataAccessException("Error while getting mapping logs.");
		} finally {
			ConnectionManager.closeAll(connection, statement, resultSet);
		}
		return recordLogs;
	}
}
