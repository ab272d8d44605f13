/*
 * Static helpers that resolve the signed-in user's id and display name, find and verify the shared
 * common storage directory recorded in the database, and read, add and delete record, sample and
 * design log rows. Several static fields act as shared state: cached user id and name, an
 * id-to-name map, the cached storage path map, the resolved commonStorageDir, a warning-shown
 * flag, and the migration connection, query map and flag. While isofMigration is true, the path
 * and server OS lookups take their connection and query text from migrationCon and
 * querymigrationMap instead of ConnectionManager and DatabaseQueryReader. Storage resolution runs
 * in order: getCommonStoragePath reads and normalizes the paths, a resolver picks the Mac or
 * general path, checkAccessOnCommonStorageDirectory tests it, and a local path is the fallback,
 * with a warning shown at most once.
 */
package com.telvizo.cgh.util;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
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
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The CGHDBUtil class is a utility class used to do some common database things.
 */
public class CGHDBUtil {

    private static Logger objLogger = Logger.getLogger(CGHDBUtil.class.getName());
    private static HashMap<String, String> userMap = null; //Mapping <UserId, DomainUserName>
    /**
     * Filled on the first lookup that yields a non-null id and never cleared in this class, so
     * later calls skip the application context.
     */
    private static String personIDCurrentUser = null;
    /**
     * Cached by getUserNameForCurrentUser; once set, even to an empty string, it is returned
     * without another lookup.
     */
    private static String userNameCurrentUser = null;
    /**
     * Cache of the three storage entries; it is reused only when it holds all three, and the
     * migration paths set it to null to force a fresh read.
     */
    private static HashMap<String, String> commonStoragePaths = null;
    /**
     * The migration connection, query map and flag are set together by
     * isCommonStorageDirectoryAccessibleforMigration and reset in its finally block.
     */
    public static Connection migrationCon = null;
    public static Map<String, String> querymigrationMap = null;
    public static boolean isofMigration = false;
    /**
     * Set after the fallback warning dialog appears and never reset, so each run shows that
     * warning at most once.
     */
    private static boolean isWarningMessageShown = false;

    /**
     * Last resolved storage directory; both resolver methods clear it on entry, and it is set by
     * them and by saveServerInDBSchema.
     */
    public static String commonStorageDir = null;
    /**
     * The three names are matched against the first column of the storage query rows and also
     * serve as keys in the returned map.
     */
    public static final String COMMON_STORAGE_DIR = "COMMON_STORAGE_DIR";
    public static final String COMMON_STORAGE_LOCAL = "COMMON_STORAGE_LOCAL";
    public static final String COMMON_STORAGE_DIR_MAC = "COMMON_STORAGE_DIR_MAC";

    static {
        // These three ids resolve to "GLOBAL" without a database query, because
        // getUserNameForPersonId checks the map first.
        userMap = new HashMap<String, String>();
        userMap.put("earray", "GLOBAL");
        userMap.put("GLOBAL", "GLOBAL");
        userMap.put("Global", "GLOBAL");
    }

    /**
     * Reads the "earrayUserProfile" attribute from the application context and returns its
     * application user id; when there is no profile, the id is null, or the lookup throws, it
     * returns null and tries again on the next call.
     */
    public static String getPersonIdForCurrentUser() {
        if (personIDCurrentUser != null) {
            return personIDCurrentUser;
        }
        try {
            // A profile of another type fails the cast and lands in the catch block, which logs it
            // and returns the cached value, still null.
            AuthUserProfileBean user = (AuthUserProfileBean) EarrayApplicationContextBean.getInstance().getAttribute(
                    "earrayUserProfile");
            if (user != null) {
                personIDCurrentUser = user.getApplicationUsrId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(9999, e));

        }
        return personIDCurrentUser;
    }

    /**
     * Builds a new map on each call, holding domain, name and password under three fixed keys when
     * a profile exists and empty otherwise; checkAccessOnCommonStorageDirectory passes it as
     * credentials for the Mac file access check.
     */
    public static HashMap<String, String> getCurrentAuthUserProfileBeanMap() {
        HashMap<String, String> userProfileMap = new HashMap<String, String>();
        AuthUserProfileBean user = (AuthUserProfileBean) EarrayApplicationContextBean.getInstance().getAttribute(
                "earrayUserProfile");
        if (user != null) {
            userProfileMap.put("USER_DOMAIN", user.getUserDomain());
            userProfileMap.put("USER_NAME", user.getUserName());
            userProfileMap.put("USER_PASSWORD", user.getUserPassword());
        }

        return userProfileMap;
    }

    /**
     * Resolves the name once through the cached person id; if no id is found,
     * getUserNameForPersonId returns "" and that empty string is what gets cached.
     */
    public static String getUserNameForCurrentUser() {
        if (userNameCurrentUser != null) {
            return userNameCurrentUser;
        }
        userNameCurrentUser = getUserNameForPersonId((getPersonIdForCurrentUser()));
        return userNameCurrentUser;
    }

    /**
     * Looks in userMap first, then asks the persistence layer and stores the answer. A null id
     * gives "" and a failed query gives "" without caching. An empty result leaves userName null,
     * which is stored and returned, so the next call queries again.
     */
    public static String getUserNameForPersonId(String id) {
        if (id != null) {
            String userName = userMap.get(id);
            //Check if there is data in the map for the passed id, if found return it
            if (userName == null) {
                // if not found then call db and find the name for the passed id,
                // add an entry to the map, and return the name.
                try {
                    // The first two list elements are taken as domain and user name; a null list
                    // throws inside the try and yields "".
                    List<String> userData = (List<String>) PersistenceManager.getReference().getValue(
                            "Users", id, "GET_USER_DATA_FROM_USERID_EXCEPT_SETTINGS",
                            null);
                    if (!userData.isEmpty()) {
                        // domain name and user name joined by a backslash
                        userName = userData.get(0)+"\\"+userData.get(1);
                    }
                } catch (Exception e) {
                    objLogger.error(new CGHException(1000, e));
                    return "";
                }
                userMap.put(id, userName);
            }
            return userName;
        }
        return "";
    }

    /**
     * Asks the persistence layer for the "id" values of CytoReportTemplate that match
     * templateName; returns the first one, or "" when none match or the call fails.
     */
    public static String getDefaultCytoReportTemplateId(String templateName) {
        String reportTemplateId = "";
        List<String> reportTemplateNames = null;
        try {
            reportTemplateNames = (List<String>) PersistenceManager.getReference().getValue("CytoReportTemplate", null,
                    "id", templateName);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
            return "";
        }
        if (reportTemplateNames != null && !reportTemplateNames.isEmpty()) {
            reportTemplateId = reportTemplateNames.get(0);
        }
        return reportTemplateId;
    }

    /**
     * Not cached itself; the person id is cached, and the name comes from userMap after the first
     * successful lookup.
     */
    public static String getCurrentUserName() {
        return getUserNameForPersonId((getPersonIdForCurrentUser()));
    }

    /**
     * @param date date offset in days from today
     * @return date in String format
     */
    public static String getDate(int date) {
        // Calendar.add carries over month and year boundaries, so an offset of -1 on the first day
        // of a month gives the last day of the month before, printed as yyyy-MM-dd with English
        // locale.
        Calendar today = Calendar.getInstance(Locale.ENGLISH);
        today.add(Calendar.DAY_OF_YEAR, date);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(today.getTime());
    }

    /**
     * A null Calendar gives null. Otherwise the SQL date wraps the same millisecond value, so the
     * time of day is still inside the value even though the type is a date.
     */
    public static Date formateDate(Calendar fromDate) {
        Date sqldate = null;
        if (fromDate != null) {
            Long jdf = fromDate.getTimeInMillis();
            sqldate = new java.sql.Date(jdf);
        }
        return sqldate;
    }

    /**
     * Returns the common storage paths read from the database.
     *
     * @return map of common storage path names to paths, or <code>null</code> on error
     */
    public static HashMap<String, String> getCommonStoragePath() {

        // A partial map, such as one where the database has no Mac entry, fails this size check,
        // so the query runs again on every call.
        if (commonStoragePaths != null && commonStoragePaths.size() == 3) {
            return commonStoragePaths;
        }
        // Capacity 3 with load factor 1.0 lets all three entries fit without a resize.
        HashMap<String, String> coommonstoragePaths = new HashMap<String, String>(3, 1.0f);
        String queryKey = "dna.get.both.common.storage.dir.from.dbschema";
        String query = null;
        Connection connection = null;
        ResultSet rsComStorage = null;
        Statement stmt = null;
        // During migration the query text comes from the caller's map and the caller's connection
        // is used; otherwise a pooled connection and the configured query are used.
        if (isofMigration) {
            connection = migrationCon;
            query = querymigrationMap.get(queryKey);
        } else {
            connection = ConnectionManager.getConnection();
            query = DatabaseQueryReader.getQueryForKey(queryKey);
        }
        try {
            stmt = connection.createStatement();
            rsComStorage = stmt.executeQuery(query);
            if (rsComStorage != null) {
                while (rsComStorage.next()) {
                    String name = rsComStorage.getString(1);
                    // Rows with an empty name are skipped, and names other than the three
                    // constants are read but not stored.
                    if (name != null && !name.isEmpty()) {
                        String path = rsComStorage.getString(2);
                        // Trailing slashes of either kind are cut and exactly one File.separator
                        // is added. With a Unix separator, "/mnt/cs\" loses its backslash and
                        // becomes "/mnt/cs/". A path that already ends with File.separator is kept
                        // as it is, and a null path is stored as null.
                        if (path != null && !path.endsWith(File.separator)) {
                            if(path.endsWith("\\\\")){
                                path = path.substring(0, path.length()-2);
                            }
                            if(path.endsWith("//")){
                                path = path.substring(0, path.length()-2);
                            }
                            if(path.endsWith("\\")){
                                path = path.substring(0, path.length()-1);
                            }
                            if(path.endsWith("/")){
                                path = path.substring(0, path.length()-1);
                            }
                            path = path + File.separator;
                        }
                        if (name.equals(COMMON_STORAGE_DIR)) {
                            // On a Mac client whose server is not a Mac, the path is reformatted
                            // for Mac and mapped to its mount location; isServerMacOS runs its own
                            // query each time this line is reached.
                            if (Util.isMacOS && !isServerMacOS()) {
                                path = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(path));
                            }
                            coommonstoragePaths.put(COMMON_STORAGE_DIR, path);
                        } else if (name.equals(COMMON_STORAGE_LOCAL)) {
                            // The local path is stored after the separator step but without any
                            // Mac mapping.
                            coommonstoragePaths.put(COMMON_STORAGE_LOCAL, path);
                        } else if (name.equals(COMMON_STORAGE_DIR_MAC)) {
                            if (Util.isMacOS && !isServerMacOS()) {
                                path = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(path));
                            }
                            coommonstoragePaths.put(COMMON_STORAGE_DIR_MAC, path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
            // On any read failure the method returns null and leaves the cache as it was, so the
            // next call queries again.
            return null;
        } finally {
            // During migration null is passed as the connection, so migrationCon stays open for
            // its owner while the statement and result set are still closed.
            ConnectionManager.closeAll(isofMigration ? null : connection, stmt, rsComStorage);
        }

        // Runs only after the finally block above, and failures here are only printed. The paths
        // read above are still cached and returned even when this correction throws, for example
        // when either entry is missing.
        try {
            /*
             * Corrects a stored local common storage path that wrongly ends with the common storage path.
             */
            String localCSPal = coommonstoragePaths.get(CGHDBUtil.COMMON_STORAGE_LOCAL);
            // Example: local "/data//mnt/CommonStorage/" and shared "/mnt/CommonStorage/" give a =
            // 6 and b = 11, so firstPart is "/data/" and secondPart is "CommonStorage/", which
            // makes "/data/CommonStorage/". If the local path lacks "CommonStorage", b is -1 and
            // substring throws.
            String commonStorePal = coommonstoragePaths.get(CGHDBUtil.COMMON_STORAGE_DIR);
            if (localCSPal.endsWith(commonStorePal) && !localCSPal.equals(commonStorePal)) {
                int a = localCSPal.indexOf(commonStorePal);
                int b = localCSPal.indexOf("CommonStorage");
                String firstPart = localCSPal.substring(0, a);
                String secondPart = localCSPal.substring(b);
                String newPath = firstPart + secondPart;
                // The corrected value is written through the persistence layer, not the connection
                // closed above; single quotes are doubled so the value stays one SQL string
                // literal.
                AbstractPersistenceType.getInstance().executeSqlUpdate(
                        "update dbschema set value='" + newPath.replace("'", "''")
                        + "' where name='COMMON_STORAGE_LOCAL';");
                System.out.println("LocalPath CS Corrected: " + newPath);
                // The map is updated as well, so this call returns the corrected path and not only
                // later reads.
                coommonstoragePaths.put("COMMON_STORAGE_LOCAL", newPath);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The map is cached even with fewer than three entries, but the check at the top reuses it
        // only when all three are present.
        commonStoragePaths = coommonstoragePaths;

        return coommonstoragePaths;
    }

    /**
     * Takes the first row whose first column is non-empty and returns true when it starts with
     * "mac" in any case. No such row, or any error, gives false.
     */
    public static Boolean isServerMacOS() {
        String queryKey = "dna.get.os.of.server.machine.from.dbschema";
        String query = null;
        if (isofMigration) {
            query = querymigrationMap.get(queryKey);
        } else {
            query = DatabaseQueryReader.getQueryForKey(queryKey);
        }
        boolean isOSMac = false;
        ResultSet rsOSDetails = null;
        Connection connection = null;
        Statement stmt = null;
        try {
            if (isofMigration) {
                connection = migrationCon;
            } else {
                connection = ConnectionManager.getConnection();
            }
            stmt = connection.createStatement();
            rsOSDetails = stmt.executeQuery(query);
            if (rsOSDetails != null) {
                while (rsOSDetails.next()) {
                    String osName = rsOSDetails.getString(1);
                    if (osName != null && !osName.isEmpty()) {
                        // Example: "MacOSX" gives true and "Windows" gives false; rows after the
                        // first non-empty one are ignored because of the break.
                        if (osName.toLowerCase().startsWith("mac")) {
                            isOSMac = true;
                        } else {
                            isOSMac = false;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
            return false;
        } finally {
            // The migration connection belongs to the migration caller, so only a pooled
            // connection is closed here.
            if(!isofMigration) {
            ConnectionManager.closeConnection(connection);
               }
            if (rsOSDetails != null) {
                try {
                    rsOSDetails.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return isOSMac;
    }

    /**
     * Returns <code>true</code> if common storage directory is accessible for particular client machine, otherwise
     * <code>false</code> will be returned.
     *
     * @return <code>true</code> if common storage directory is accessible for particular client machine, otherwise
     * <code>false</code> will be returned.
     */
    public static boolean isCommonStorageDirectoryAccessible() {

        // Cleared first, so callers read null unless one of the branches below sets it.
        commonStorageDir = null;

        String commonStorageDirectory = null;
        String commonStorageDirectoryLocal = null;
        // Forces getCommonStoragePath to read again through the migration connection instead of
        // reusing paths read over the normal one.
        if (isofMigration) {
            commonStoragePaths = null;
        }
        HashMap<String, String> commonStoragePaths = getCommonStoragePath();
        if (commonStoragePaths != null && commonStoragePaths.size() > 0) {
            commonStorageDirectoryLocal = commonStoragePaths.get(COMMON_STORAGE_LOCAL);
            if(isofMigration){
                // Assumes the local entry was read; a missing entry throws here. Example:
                // "/data/CS/" becomes "/data/CS/CustomGEML" with a Unix separator.
                commonStorageDirectoryLocal = commonStorageDirectoryLocal.substring(0, commonStorageDirectoryLocal.length()-1)+File.separator+"CustomGEML";
            }
            // On a Mac, a false check, as opposed to a thrown one, opens the server prompt in
            // AccessMacOSCommonStorage and saves the answer, and the method reports success. The
            // general directory is tried only when this block throws.
            if (Util.isMacOS) {
                commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR_MAC);
                try {
                    if (commonStorageDirectory != null && !commonStorageDirectory.isEmpty()) {
                        objLogger.debug("Checking for " + COMMON_STORAGE_DIR_MAC);
                        if (!checkAccessOnCommonStorageDirectory(commonStorageDirectory)) {
                            commonStorageDirectory = AccessMacOSCommonStorage
                                    .handleSMBMacServerInput(commonStorageDirectory);
                            saveServerInDBSchema(commonStorageDirectory);
                        }
                        CGHDBUtil.commonStorageDir = commonStorageDirectory;
                        return true;
                    }
                } catch (Exception e) {
                    objLogger.debug(COMMON_STORAGE_DIR_MAC + " failed");
                    commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR);
                }
            } else {
                commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR);
            }
        }
        try {
            // A null or empty directory skips the check and returns true with commonStorageDir
            // left null.
            if (commonStorageDirectory != null && !commonStorageDirectory.isEmpty()) {
                objLogger.debug("Checking for " + COMMON_STORAGE_DIR);
               // During migration the path is published before the check, so it stays set even
               // when the check throws and the method later returns false.
               if(isofMigration){
                   CGHDBUtil.commonStorageDir = commonStorageDirectory ;
               }
                // Off the Mac credential branch the check throws rather than returning false;
                // either way control moves to the fallback in the catch block.
                if (!checkAccessOnCommonStorageDirectory(commonStorageDirectory))
                    throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG, new String[]{commonStorageDirectory}));
                CGHDBUtil.commonStorageDir = commonStorageDirectory ;
            }
            return true;
        } catch (Exception e) {
            objLogger.debug(COMMON_STORAGE_DIR + " failed");
            try {
                // Migration never falls back to the local path and never exits the process; it
                // only reports false.
                if (isofMigration) {
                    return false;
                }
                // The regex splits on single backslashes. "\\HOST\share\" gives ["", "", "HOST",
                // "share"], so the second rule takes "HOST". "\\HOST/share\" gives three parts,
                // and the first rule splits "HOST/share" on '/' or '|' to take "HOST".
                String[] splitArray = commonStorageDirectory.split("\\\\");
                String machineName = null;
                if (splitArray != null && splitArray.length == 3 && splitArray[2] != null
                        && !splitArray[2].isEmpty()) {
                    String cName[] = splitArray[2].split("[\\|/]");
                    if (cName != null && cName.length == 2) {
                        machineName = cName[0];
                    }

                }
                if (null == machineName) {
                    if (splitArray != null && splitArray.length >= 4 && splitArray[2] != null
                            && !splitArray[2].isEmpty()) {
                        String cName[] = splitArray[2].split("[\\|/]");
                        if (cName != null && cName.length == 1) {
                            machineName = cName[0];
                        }
                    }
                }
                if (machineName != null && !machineName.isEmpty()) {
                    // The local fallback applies only when the shared path names this machine,
                    // compared without regard to case.
                    if (InetAddress.getLocalHost().getHostName().equalsIgnoreCase(machineName)) {
                        if (commonStorageDirectoryLocal != null && !commonStorageDirectoryLocal.isEmpty()) {
                            objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
                            // A check that throws jumps to the catch block below; the boolean
                            // result is not used.
                            checkAccessOnCommonStorageDirectory(commonStorageDirectoryLocal);
                            // The warning is skipped in workflow mode or when the flag is missing
                            // from the workspace, and also after it has been shown once.
                            Boolean isCytoWorkFlow = ((Boolean) WorkSpace.getInstance().get(
                                    CytoWorkspaceKeys.IS_WORKFLOW_MODE));
                            if (!isWarningMessageShown) {
                                if (isCytoWorkFlow == null || !isCytoWorkFlow) {
                                    @SuppressWarnings("static-access")
                                    String warningMsg = CGHMessages.getPattern(CYTOMessageKeys.FALL_BACK_TO_LOCAL_COMMON_STORAGE,
                                            null);
                                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), warningMsg,
                                            CGHMessages.getMessage(2005),
                                            JOptionPane.WARNING_MESSAGE);
                                    isWarningMessageShown = true;
                                }
                            }
                            CGHDBUtil.commonStorageDir = commonStorageDirectoryLocal;
                            // A separator is added only when the local path ends with neither kind
                            // of slash.
                            if (!CGHDBUtil.commonStorageDir.endsWith("\\") && !CGHDBUtil.commonStorageDir.endsWith("/")) {
                                CGHDBUtil.commonStorageDir = CGHDBUtil.commonStorageDir + File.separator;
                            }
                            return true;
                        }
                    }
                }
            } catch (Exception e1) {
                objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
                // The local failure replaces the earlier exception, so the dialog below shows why
                // the fallback failed.
                e = e1;
            }
            // Reached when no fallback applies: an error dialog is shown and the process exits
            // with status 1. Runtime.exit does not return normally, so the return only satisfies
            // the compiler.
            CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW, e.getMessage(),
                    CGHMessages.getMessage(CYTOMessageKeys.APPLICATION_INITIALIZATION_ERROR), JOptionPane.ERROR_MESSAGE);
            Runtime.getRuntime().exit(1);
            return true;
        }
    }

    /**
     * Returns common storage directory is accessible for particular client machine, otherwise <code>null</code> will be
     * returned.
     * 
     * @return returns accessible dir else null
     */
    public static String getCommonStorageAccessibleDirectory() {
        // Follows the same Mac-then-general order as isCommonStorageDirectoryAccessible but
        // returns the chosen path or null, never exits, has no migration handling, and falls back
        // to the local path without comparing host names.
        commonStorageDir = null;

        String commonStorageDirectory = null;
        String commonStorageDirectoryLocal = null;
        HashMap<String, String> commonStoragePaths = getCommonStoragePath();
        if (commonStoragePaths != null && commonStoragePaths.size() > 0) {
            commonStorageDirectoryLocal = commonStoragePaths.get(COMMON_STORAGE_LOCAL);
            if (Util.isMacOS) {
                commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR_MAC);
                try {
                    if (commonStorageDirectory != null && !commonStorageDirectory.isEmpty()) {
                        objLogger.debug("Checking for " + COMMON_STORAGE_DIR_MAC);
                        if (!checkAccessOnCommonStorageDirectory(commonStorageDirectory)) {
                            commonStorageDirectory = AccessMacOSCommonStorage
                                    .handleSMBMacServerInput(commonStorageDirectory);
                            saveServerInDBSchema(commonStorageDirectory);
                        }
                        CGHDBUtil.commonStorageDir = commonStorageDirectory;
                        return commonStorageDirectory;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    objLogger.debug(COMMON_STORAGE_DIR_MAC + " failed");
                    commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR);
                }
            } else {
                commonStorageDirectory = commonStoragePaths.get(COMMON_STORAGE_DIR);
            }
        }
        try {
            if (commonStorageDirectory != null && !commonStorageDirectory.isEmpty()) {
                objLogger.debug("Checking for " + COMMON_STORAGE_DIR);
                if (!checkAccessOnCommonStorageDirectory(commonStorageDirectory))
                    throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG, new String[]{commonStorageDirectory}));
                CGHDBUtil.commonStorageDir = commonStorageDirectory;
                return commonStorageDirectory;
            } else {
                // An empty general entry returns null without trying the local path.
                return null;
            }
        } catch (Exception e) {
            objLogger.debug(COMMON_STORAGE_DIR + " failed");
            try {
                // Any failure of the general check, on any machine, leads here; the local path
                // gets a trailing separator before it is published and returned.
                if (commonStorageDirectoryLocal != null && !commonStorageDirectoryLocal.isEmpty()) {
                    objLogger.debug("Checking for COMMON_STORAGE_DIR_LOCAL");
                    checkAccessOnCommonStorageDirectory(commonStorageDirectoryLocal);
                    if (!commonStorageDirectoryLocal.endsWith("\\") && !commonStorageDirectoryLocal.endsWith("/")) {
                        commonStorageDirectoryLocal = commonStorageDirectoryLocal + File.separator;
                    }
                    Boolean isCytoWorkFlow = ((Boolean) WorkSpace.getInstance().get(
                            CytoWorkspaceKeys.IS_WORKFLOW_MODE));
                    if (!isWarningMessageShown) {
                        if (isCytoWorkFlow == null
                                || !isCytoWorkFlow) {
                            @SuppressWarnings("static-access")
                            String warningMsg = CGHMessages.getPattern(CYTOMessageKeys.FALL_BACK_TO_LOCAL_COMMON_STORAGE, null);
                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), warningMsg,
                                    CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
                            isWarningMessageShown = true;
                        }
                    }
                    CGHDBUtil.commonStorageDir = commonStorageDirectoryLocal;
                    return commonStorageDirectoryLocal;
                } else {
                    return null;
                }
            } catch (Exception e1) {
                objLogger.debug("COMMON_STORAGE_DIR_LOCAL failed");
                // A failing local check also returns null, leaving commonStorageDir null as set at
                // the start.
                return null;
            }
        }
    }


    /**
     * @param commonStorageDirectory check common storage accessibility
     * @return accessible
     * @throws SecurityException no read/write permission on common storage directory,
     * or the common storage directory is not exist at all.
     */
    public static boolean checkAccessOnCommonStorageDirectory(String commonStorageDirectory) {
        // A Mac client talking to a non-Mac server gets the boolean from AccessMacOSCommonStorage
        // using the current user's credentials. Every other case returns true only when the path
        // exists, is a readable and writable directory, and passes CGHUtil.canWrite, and otherwise
        // throws SecurityException: message 80297 when the path is missing, or a permission
        // message.
        if (Util.isMacOS) {
            objLogger.debug("Actual common dir path : " + commonStorageDirectory);
            // The server OS here comes from CGHUtil, not from isServerMacOS in this class.
            if (!CGHUtil.getBooleanIsServerMacOS()) {
                objLogger.debug("OS is of type MAC OS");
                objLogger.debug("Checking access for : " + commonStorageDirectory);
                if (AccessMacOSCommonStorage
                        .checkFileAccess(commonStorageDirectory, getCurrentAuthUserProfileBeanMap())) {
                    return true;
                }
                else {
                    return false;
                }
            } else {
                // A Mac client with a Mac server tests the path directly on the file system, like
                // other systems.
                File commonStorageDir = new File(commonStorageDirectory);
                if (commonStorageDir.exists()) {
                    if (commonStorageDir.isDirectory() && commonStorageDir.canRead() && commonStorageDir.canWrite()) {
                        if (commonStorageDirectory != null
                                && CGHUtil.canWrite(commonStorageDirectory)) {
                            objLogger.debug("commonStorage:" + commonStorageDirectory
                                            + " is accessible...");
                            return true;
                        }
                        objLogger.debug("No read/write permission on commonStorage");
                        if (Util.isMacOS) {
                            throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG,
                                    new String[] { commonStorageDirectory }));
                        } else {
                            throw new SecurityException(CGHMessages.getPattern(80296,
                                    new String[] { commonStorageDirectory }));
                        }
                    } else {
                        objLogger.debug("No read/write permission on commonStorage");
                        if (Util.isMacOS) {
                            throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG,
                                    new String[] { commonStorageDirectory }));
                        } else {
                            throw new SecurityException(CGHMessages.getPattern(80296,
                                    new String[] { commonStorageDirectory }));
                        }
                    }
                } else {
                    throw new SecurityException(CGHMessages.getPattern(80297,
                            new String[] { commonStorageDirectory }));
                }

            }
        } else {
            // A null argument makes the File constructor throw NullPointerException rather than
            // SecurityException; both resolver methods catch any exception.
            File commonStorageDir = new File(commonStorageDirectory);
            if (commonStorageDir.exists()) {
                if (commonStorageDir.isDirectory() && commonStorageDir.canRead() && commonStorageDir.canWrite()) {
                    if (commonStorageDirectory != null && CGHUtil.canWrite(commonStorageDirectory)) {
                        objLogger.debug("commonStorage:" + commonStorageDirectory
                                + " is accessible...");
                        return true;
                    }
                    objLogger.debug("No read/write permission on commonStorage");
                    if (Util.isMacOS) {
                        throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG,
                                new String[] { commonStorageDirectory }));
                    } else {
                        throw new SecurityException(CGHMessages.getPattern(80296,
                                new String[] { commonStorageDirectory }));
                    }
                } else {
                    objLogger.debug("No read/write permission on commonStorage");
                    if (Util.isMacOS) {
                        throw new SecurityException(CGHMessages.getPattern(CYTOMessageKeys.MAC_OS_NO_READ_WRITE_PERMISSION_ON_COMMONSTRG,
                                new String[] { commonStorageDirectory }));
                    } else {
                        throw new SecurityException(CGHMessages.getPattern(80296,
                                new String[] { commonStorageDirectory }));
                    }
                }
            } else {
                throw new SecurityException(CGHMessages.getPattern(80297,
                        new String[] { commonStorageDirectory }));
            }
        }
    }


    /**
     * Saves user's entered directory path of the server
     *
     * @param commonStorageDirectory String
     * @throws SQLException SQLException
     */
    public static void saveServerInDBSchema(final String commonStorageDirectory) throws SQLException {
        // Binds the path to the single parameter of the configured update, then publishes it to
        // commonStorageDir and the configuration bean, but only after the update succeeds. A
        // pooled connection is used even during migration; only the query text changes.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            if(isofMigration){
                preparedStatement = connection.prepareStatement(querymigrationMap
                        .get("dna.update.common.storage.mac.location"));
            } else {
            preparedStatement = connection.prepareStatement(DatabaseQueryReader
                    .getQueryForKey("dna.update.common.storage.mac.location"));
            }

            preparedStatement.setString(1, commonStorageDirectory);
            preparedStatement.executeUpdate();
            CGHDBUtil.commonStorageDir = commonStorageDirectory;
            EarrayApplicationConfigurationBean.getInstance().setCommonStorageDirectory(commonStorageDirectory);

        } catch (SQLException e) {
            // Callers receive a new SQLException with no message or cause; the finally block still
            // closes the connection and statement.
            throw new SQLException();
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, null);
        }
    }

    /**
     * @return design names of all gemlmaster entries
     */
    public static List<String> getAllGemlMaster() {

        // Builds a GemlMaster from columns 1 to 3 of each row but returns only the design names
        // from column 2, in query order. An SQL error becomes DataAccessException.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        GemlMaster gemlMaster;
        List<String> geomlMasterList = new ArrayList<String>();
        String query = null;
        try {
            connection = ConnectionManager.getConnection();
            query = DatabaseQueryReader.getQueryForKey("get.from.gemlmaster.all");
            preparedStatement = connection.prepareStatement(query);
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                gemlMaster = new GemlMaster();
                gemlMaster.setDesignName(resultSet.getString(2));
                gemlMaster.setAmadidNumber(resultSet.getString(1));

                gemlMaster.setDesignDate(new java.util.Date((resultSet.getTimestamp(3).getTime())));
                geomlMasterList.add(gemlMaster.getDesignName());
            }

            return geomlMasterList;

        } catch (SQLException e) {
            objLogger.fatal("Error while getting geml build information.");
            throw new DataAccessException("Error while getting geml build information.");
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, resultSet);
        }

    }

    /**
     * Starts with an empty list, so a failed persistence call returns that empty list after
     * printing the stack trace.
     */
    public static List<String> getAllProtocolNames() {
        List<String> protocolNames = new ArrayList<String>();
        try {
            protocolNames = (List<String>) PersistenceManager.getReference().getValue("FE", null,
                    "GET_PROTOCOL_NAMES", false);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        return protocolNames;
    }

    /**
     * Each row becomes five strings: column 2, column 5, column 4, the column 1 timestamp
     * formatted as dd-MMM-yyyy HH:mm:ss with English month names, and the display name for the
     * owner id in column 3. Text columns are trimmed.
     */
    public static ArrayList<String[]> getAllRecordLogs() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        /* Array List for each row, there will be five columns */
        ArrayList<String[]> logsList = new ArrayList<>();

        try {
            connection = ConnectionManager.getConnection();

            preparedStatement = connection.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.all.record.logs"));
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                java.util.Date d = new java.util.Date((resultSet.getTimestamp(1).getTime()));
                // A new formatter is made for each row; SimpleDateFormat instances are not meant
                // to be shared across threads.
                SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                String tempstamp = "";
                if (d != null) {
                    tempstamp = formater.format(d);
                }
                logsList.add(new String[] { resultSet.getString(2).trim(), resultSet.getString(5).trim(),
                        resultSet.getString(4).trim(), tempstamp,
                        CGHDBUtil.getUserNameForPersonId(resultSet.getString(3).trim()) });
            }

        } catch (SQLException e) {
            objLogger.fatal("Error while getting record logs.");
            throw new DataAccessException("Error while getting record logs.");
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, resultSet);
        }

        return logsList;
    }

    /**
     * Binds the current user's cached person id as the single parameter of the configured delete.
     */
    public static void deleteAllRecordLogsforCurrentUser() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.clear.all.user.record.logs"));
            preparedStatement.setString(1, getPersonIdForCurrentUser());
            preparedStatement.execute();

        } catch (SQLException e) {
            objLogger.fatal("Error while deleting record logs.");
            throw new DataAccessException("Error while deleting record logs.");
        } finally {
            // Only the connection and statement are closed here, since this method opens no result
            // set.
            ConnectionManager.closeConnection(connection);
            ConnectionManager.closeStatement(preparedStatement);
        }
    }

    /**
     * Binds recordId as the single parameter; the error message repeats the id so the failed row
     * can be found in the log.
     */
    public static void deleteRecordLogsWithRecordId(String recordId) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.remove.record.logs.for.recordid"));
            preparedStatement.setString(1, recordId);
            preparedStatement.execute();

        } catch (SQLException e) {
            objLogger.fatal("Error while deleting record log with record id = " + recordId);
            throw new DataAccessException("Error while deleting record log with record id = " + recordId);
        } finally {
            ConnectionManager.closeConnection(connection);
            ConnectionManager.closeStatement(preparedStatement);
        }
    }

    /**
     * Passes five positional values to the template in query order: timestamp, sample info, owner,
     * status and job name. Exceptions are not caught here and reach the caller.
     */
    public static void addRecordLogEnrty(RecordLog newLog) {
        NewDatabaseConnectionManager.getJDBCTemplate().update(
                DatabaseQueryReader.getQueryForKey("dna.insert.record.log"),
                new Object[] { new Timestamp(newLog.getTimeStamp().getTime()), newLog.getSampleInfo(),
                        newLog.getRecordOwner(), newLog.getStatus(), newLog.getJobName() });
    }

    /**
     * isDesignLogs picks the design or sample query. Each row becomes four strings: column 5,
     * column 4, the formatted column 1 timestamp, and the owner's display name from column 3.
     */
    public static ArrayList<String[]> getAllSampleLogs(boolean isDesignLogs) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        /* Array List for each row, there will be 4 columns */
        ArrayList<String[]> logsList = new ArrayList<>();

        try {
            connection = ConnectionManager.getConnection();
            String query = null;
            if (isDesignLogs) {
                query = "dna.get.all.design.logs";
            } else {
                query = "dna.get.all.sample.logs";
            }
            preparedStatement = connection.prepareStatement(DatabaseQueryReader.getQueryForKey(query));
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                java.util.Date d = new java.util.Date((resultSet.getTimestamp(1).getTime()));
                SimpleDateFormat formater = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                String tempstamp = "";
                if (d != null) {
                    tempstamp = formater.format(d);
                }
                logsList.add(new String[] { resultSet.getString(5).trim(), resultSet.getString(4).trim(), tempstamp,
                        CGHDBUtil.getUserNameForPersonId(resultSet.getString(3).trim()) });
            }
        } catch (SQLException e) {
            objLogger.fatal("Error while getting sample logs.");
            throw new DataAccessException("Error while getting sample logs.");
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, resultSet);
        }

        return logsList;
    }

    /**
     * Uses the same delete query key whether the rows came from sample or design logging.
     */
    public static void deleteAllSampleLogsforCurrentUser() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.clear.all.user.sample.logs"));
            preparedStatement.setString(1, getPersonIdForCurrentUser());
            preparedStatement.execute();
        } catch (SQLException e) {
            objLogger.fatal("Error while deleting sample logs.");
            throw new DataAccessException("Error while deleting sample logs.");
        } finally {
            ConnectionManager.closeConnection(connection);
            ConnectionManager.closeStatement(preparedStatement);
        }

    }

    /**
     * Type 0 writes to the microarray log query and any other type to the design log query, with
     * five values: timestamp, id, owner, status and sample info.
     */
    public static void addSampleLogEnrty(SampleLog newLog) {
        try {
            String query = "";
            if (newLog.getType() == 0) {
                query = DatabaseQueryReader.getQueryForKey("dna.insert.microarray.logs");
            } else {
                query = DatabaseQueryReader.getQueryForKey("dna.insert.design.logs");
            }
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    query,
                    new Object[] { new Timestamp(newLog.getTimeStamp().getTime()), newLog.getId(),
                            newLog.getSampleOwner(), newLog.getStatus(), newLog.getSampleInfo() });
        } catch (Exception e) {
            // Any failure, including a log with no timestamp, is rethrown as DataAccessException
            // with this fixed text.
            objLogger.fatal("Error while adding record logs.");
            throw new DataAccessException("Error while adding record logs.");
        }

    }

    /**
     * 
     * @param pass encrypted password
     * @return decrypted string of pass
     */
    public static String decryptPass(String pass) {
        // Delegates to CytoUtil with nothing added.
        return CytoUtil.decryptPass(pass);
    }

    /**
     * Returns <code>true</code> if common storage directory is accessible for particular client machine, otherwise
     * <code>false</code> will be returned.
     * @param migrationCon connection used during migration
     * @param querymigrationMap queries used during migration, by key
     * @return boolean
     */
    public static boolean isCommonStorageDirectoryAccessibleforMigration(Connection migrationCon,
            Map<String, String> querymigrationMap) {
        // Sets the migration state before the check so the path and OS queries use the caller's
        // connection and queries.
        CGHDBUtil.migrationCon = migrationCon;
        CGHDBUtil.querymigrationMap = querymigrationMap;
        CGHDBUtil.isofMigration = true;
        try {
            return isCommonStorageDirectoryAccessible();
        } finally {
            // Runs even when the check throws; clearing the path cache makes the next normal call
            // read again through the regular connection.
            CGHDBUtil.isofMigration = false;
            CGHDBUtil.migrationCon = null;
            CGHDBUtil.querymigrationMap = null;
            commonStoragePaths = null;
        }
    }

    // --- members moved from the 005_telvizo copy, which its callers use ---
	/**
	 * Removes entry from map for specified entityId
	 * 
	 * @param entityId
	 */
	public static void removeMapEntryForEntityId(String entityId) {
		// The next name lookup for this id goes back to the database; seeded entries such as
		// "GLOBAL" can be removed the same way.
		if (userMap != null) userMap.remove(entityId);
	}

	/**
	 * Cyto mode returns false at once. Otherwise the id gets "_expanded" unless it already has it,
	 * and a leading "SNP#" is dropped. The workspace is searched with the expanded id, then with
	 * the base id, and the database is asked last. Example: "SNP#1234" is looked up as
	 * "1234_expanded", then "1234".
	 */
	static public boolean isEArrayDesign(String designId) {
		boolean result = false;
		if (CGHUtil.isCyto()) return result;
		
		Designs designs = WorkSpace.getInstance().getDesigns();
		
		if (!designId.endsWith("_expanded")) { 
			designId = designId + "_expanded";
		}
		
		if (designId.startsWith("SNP#")) {
			designId = designId.substring("SNP#".length());
		}
		
		Design designById = designs.getDesignById(designId);
		
		// The suffix is always present after the step above, so indexOf cannot return -1 here.
		if (designById == null )
			designById = designs.getDesignById(designId.substring(0, designId.indexOf("_expanded")));
		

		if (designById == null) {
			// replaceAll removes every occurrence of the suffix, while the fallback lookup above
			// cuts only at the first one.
			designId = designId.replaceAll("_expanded", ""); 
		
			objLogger.debug("Design not found in workspace deign id =" + designId );
			// look up the source of the design in the database
			String queryString = "dna.get.source.of.design";
			
			String query = DatabaseQueryReader.getQueryForKey(queryString);
			
			Connection connection = null;
			
			PreparedStatement statement = null;
			ResultSet resultSet = null;

			try {
				connection = ConnectionManager
						.getConnection();
				statement = connection.prepareStatement(query);
				statement.setString(1, designId);
				resultSet = statement.executeQuery();
				if (resultSet != null) {
					// Only the first row counts; no row leaves the result false.
					if (resultSet.next()) {
						String source = resultSet.getString(1);
						
						objLogger.debug("source:= " + source);
						
						// Any source other than "C", null included, marks the design as earray;
						// for example "A" gives true and "C" gives false.
						if (!"C".equals(source)) {
							result = true;
						}
					}
				} else {
					objLogger.debug("resultSet is null");
				}
			} catch (Exception e) {
				// Errors are logged and printed, and the result stays false.
				objLogger.error(new CGHException(1000, e).toString());

				e.printStackTrace();
			} finally {
				ConnectionManager
				.closeConnection(connection);
				if (statement != null)
					try {
						statement.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				if (resultSet != null)
					try {
						resultSet.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
			}
		} else {
			objLogger.debug("Design found in workspace");
			// A design found in the workspace decides by its own flag, and the database is not
			// queried.
			result = designById.isEarrayDesign();
			
			objLogger.debug("Design is earray: " + result);
		}
		
		
		return result;
	}

	/**
	 * Reports whether translation is complete; currently always false.
	 * @return false
	 */
	public static boolean isTranslationComplete(String amadid) {
		
		// The argument is not read, so every amadid gets the same answer.
		return false;
	}

	/**
	 * Reports whether translation errors occurred; currently always false.
	 * @return false
	 */
	public static boolean hasTranslationErrors(String amadid) {
		
		// The argument is not read; the result does not depend on it.
		return false;
	}

	/**
	 * Reports whether errors occurred during catalog data download; currently always false.
	 * @return false
	 */
	public static boolean hasCatalogDownloadErrors(String amadid) {
		
		// The argument is not read; the result does not depend on it.
		return false;
	}

	/**
	 * Reports whether catalog download is still in progress; currently always true.
	 * @return true
	 */
	public static boolean isCatalogDownloadStillInProgress(String amadid) {
		
		// The argument is not read, so a caller polling until this turns false keeps getting true.
		return true;
	}

}
