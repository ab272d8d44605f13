/*
 * Static helpers for PostgreSQL backup and restore: they record and read backup/restore history in
 * the database, work out how long it has been since the last backup, and check a chosen backup
 * folder before a restore. Progress is tracked through one table: setBackupRestoreInprogress
 * inserts an "In-Progress" row, updateCurrentBackupRestoreStatus rewrites the status of the latest
 * row, and getCurrentBackupRestoreStatus reports that status unless it is older than a configured
 * number of hours. Restore checks run at three levels: validateBackupDir looks at the folder's
 * top-level entries, validateBackupInfoFile compares the system info properties with the running
 * system, and checkBackupChecksums compares CRC32 values of the database backup files with stored
 * values. Checksum failures are also written to the global settings history log. The static
 * initializer reads the reminder interval from the workspace when the class is first loaded, so
 * the workspace must be filled in before any use.
 */
package com.telvizo.BackupRestore;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.jidesoft.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is to provide utility methods for CytoPostGres backup / restore.
 * 
 */
public class BackupRestoreUtil {

	public final static String WAL = "wal";
	
	/** Name of the "xlog" sub directory */
	public final static String XLOG = "pg_xlog";

	/** Name of the "data" sub directory */
	public final static String DATA = "data";

	/** Name of the old "data" sub directory */
	public final static String OLD_DATA = "dataOld";

	/** Name of the data backup directory */
	public final static String DATA_BACKUP_FOLDER = "dataBackup";

	/** Name of "postgresql.conf" */
	public final static String POSTGRES_CONF = "postgresql.conf";

	/** Name of "recovery.conf" */
	public final static String RECOVERY_CONF = "recovery.conf";

	/** Name of the "Old Common Storage" directory */
	public final static String OLD_COMMON_STORAGE = "oldCommonStorage";

	/** Name of the "Common Storage" directory */
	public final static String COMMON_STORAGE = "commonStorage";
	
	/** Storage folder name of last wal file */
	public final static String _LAST_WAL_FILE_FOLDER = "_LAST_WAL_FILE_FOLDER";

	/** Name of Backup info file **/
	public final static String BACKUP_INI = "backup.ini";

	public static String backupFolderPath = null;
	public static String isBaseBackUpTaken = null;
	public static Timestamp lastBackUpTime = null;
	/**
	 * Name of the properties file that must sit at the top level of a backup folder;
	 * validateBackupDir requires it, and getBackupFormatFromBackupInfo and validateBackupInfoFile
	 * read the format, versions and file count from it.
	 */
	public static String backupSystemInfoFile="backupSystemInfo.properties";
	/**
	 * Name of the properties file that maps each database backup file name to its CRC32 value in
	 * decimal; checkBackupChecksums reads it from the backup folder.
	 */
	public static String checksumFile="checksum.properties";

	/**
	 * Executable names for the dump and restore tools, with the ".exe" names and the bare names
	 * used on Mac.
	 */
	public static final String PG_DUMP_COMMAND = "pg_dump.exe";
	public static final String PG_DUMP_COMMAND_MAC = "pg_dump";
	public static final String PG_RESTORE_COMMAND = "pg_restore.exe";
	public static final String PG_RESTORE_COMMAND_MAC = "pg_restore";
	/**
	 * Defaults to 15 days; the static block below replaces it with the workspace setting when that
	 * setting is present and numeric.
	 */
	public static int ReminderInDays = 15;
	
	static {
		// The workspace must already hold the common default settings map when this class is
		// loaded, because the map is read without a null check.
		HashMap<?, ?> commonDefaultSettings = (HashMap<?, ?>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		String ReminderInDaysStr = (String) commonDefaultSettings.get(CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS);
		if(ReminderInDaysStr != null) {
			try {
				// A value that does not parse as an integer keeps the default of 15, and only a
				// stack trace is printed.
				ReminderInDays = Integer.parseInt(ReminderInDaysStr);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Retrieves the installation date of the Cyto server.
	 * @return Timestamp indicating the date and time of the Cyto server installation
	 */
	public static Timestamp getServerInstalledDate() {
		// Reads the first column of the first row as a string and parses it as a date and time in
		// English month names, such as "05-Mar-2021 10:15:30".
		String query = DatabaseQueryReader.getQueryForKey("dna.get.databse.installation.time");
		ArrayList<?> result = AbstractPersistenceType.getInstance().executeSQLqueryForMultipleColumn(query);
		if (result == null || result.size() == 0) {
			return null;
		} else {
			String str = (String)result.get(0);
			if (null != str) {
				try {
					// On Mac the two-digit-year pattern is tried first; if it throws, the
					// exception is printed and the four-digit-year pattern below is tried instead.
					if(com.telvizo.cgh.util.Util.isMacOS){
						try{
							return new Timestamp((new SimpleDateFormat("dd-MMM-yy hh:mm:ss", Locale.ENGLISH).parse(str)).getTime());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// A ParseException from this pattern is caught below, and the method then
					// returns null, the same as for an empty result or a null string.
					return new Timestamp((new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH).parse(str)).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Retrieves the date of the last backup.
	 * @return Timestamp containing the date and time of the last backup,
	 * or null if no backups were performed since the installation
	 */
	public static Timestamp getLastBackupDate() {
		// The first element is cast straight to Timestamp, so the query's first column must be a
		// timestamp; an empty or null result gives null.
		String query = DatabaseQueryReader.getQueryForKey("cyto.backup.last.backup.date");
		ArrayList<?> result = AbstractPersistenceType.getInstance().executeSQLqueryForMultipleColumn(query);
		if (result == null || result.size() == 0) {
			return null;
		} else {
			return (Timestamp)result.get(0);
		}
	}
	
	/**
	 * Retrieves the date of the last restore.
	 * @return Timestamp containing the date and time of the last restore,
	 * or null if no restores were performed since the installation
	 */
	public static Timestamp getLastRestoreDate() {
		String query = DatabaseQueryReader.getQueryForKey("cyto.restore.last.restore.date");
		ArrayList<?> result = AbstractPersistenceType.getInstance().executeSQLqueryForMultipleColumn(query);
		if (result == null || result.size() == 0) {
			return null;
		} else {
			return (Timestamp)result.get(0);
		}
	}
	
	/**
	 * Retrieves the last used backup location.
	 * @return String containing the last used backup location,
	 * or "NA" if no valid location is found
	 */
	public static String getLastBackupLocation() {
		String query = DatabaseQueryReader.getQueryForKey("cyto.backup.last.backup.location");
		// Uses the single-column query call and returns the sentinel "NA" rather than null when no
		// row exists.
		ArrayList<?> result = AbstractPersistenceType.getInstance().executeSQLquery(query);
		if (result == null || result.size() == 0) {
			return "NA";
		} else {
			return (String)result.get(0);
		}
	}
	
	/**
	 * Works like getLastBackupLocation, using the restore query instead, and returns "NA" when
	 * there is no row.
	 */
	public static String getLastRestoreLocation() {
		String query = DatabaseQueryReader.getQueryForKey("cyto.restore.last.restore.location");
		ArrayList<?> result = AbstractPersistenceType.getInstance().executeSQLquery(query);
		if (result == null || result.size() == 0) {
			return "NA";
		} else {
			return (String)result.get(0);
		}
	}
	
	/**
	 * Falls back from the last backup date to the server install date, and then to the current
	 * time; the last case gives 0 days.
	 */
	public static int getDaysPassedSinceLastBackup() {
		Timestamp lastBackupDate = getLastBackupDate();
		if (null == lastBackupDate) {
			lastBackupDate = getServerInstalledDate();
			if (null == lastBackupDate) {
				lastBackupDate = new Timestamp(System.currentTimeMillis());
			}
		}
		
		Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
		cal1.setTimeInMillis(lastBackupDate.getTime());
		
		Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
		cal2.setTimeInMillis(System.currentTimeMillis());

		// Whole days between the reference time and now, cut to int; for example, a last backup 20
		// days ago gives 20, which is more than the default ReminderInDays of 15.
		return (int) TimeUtils.daysDiff(cal1, cal2);
	}
	
	//To set backup/restore inprogress state in 'cyto_backup_restore' table
	public static void setBackupRestoreInprogress(String folder, boolean isBackup) {
			// Inserts a new history row owned by the current user, with the folder, the current
			// time, type BACKUP or RESTORE, and status "In-Progress";
			// updateCurrentBackupRestoreStatus later changes the status of the latest row.
			final String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
			BackupRestore objBackupRestore = new BackupRestore();
			objBackupRestore.setUser(ownerId);
			objBackupRestore.setLastBackupRestoreLocation(folder);
			objBackupRestore.setLastBackupRestoreDate(new Timestamp(System.currentTimeMillis()));
			if(isBackup) {
				objBackupRestore.setType("BACKUP");
			}else {
				objBackupRestore.setType("RESTORE");
			}
			objBackupRestore.setStatus("In-Progress");
			
			AbstractPersistenceType.getInstance().executeInsertSQLqueryForBackupRestore(objBackupRestore);
	}
	
	//To update the status of the last backup/restore entry
	public static void updateCurrentBackupRestoreStatus(String inprogress) {
		// The "last id" query runs twice: queryForObject gives the id used in the UPDATE, and the
		// list query below decides whether the UPDATE runs at all.
		int id = 0;
		final String query = DatabaseQueryReader.getQueryForKey("cyto.backup.get.lastbackup.id");
		try {
			// queryForObject throws a DataAccessException when the query does not return exactly
			// one row; in that case the stack trace is printed and no status is changed.
			id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query,
					Integer.class);
		} catch (DataAccessException e1) {
			e1.printStackTrace();
			return;
		}
		List<Integer> f_arrayList = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
				new RowMapper() {
					@Override
					public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
						return rs.getInt(1);

					}
				});

		// Quotes in the status are doubled so the value stays inside the SQL literal
		final String query_update = "UPDATE cyto_backup_restore SET task_status='"+StringUtils.replace(inprogress, "'", "''")+"' WHERE id='" + id + "'";
		// The UPDATE runs only when the list query returned at least one row, and its WHERE clause
		// uses the id from the first query.
		if (f_arrayList.size() > 0) {
			int resultId = f_arrayList.get(0);
			AbstractPersistenceType.getInstance().executeSqlUpdate(query_update);
		}
	}
	
	//To check whether any backup/restore operation is in progress
	public static String getCurrentBackupRestoreStatus() {
		final String query = DatabaseQueryReader
				.getQueryForKey("cyto.backup.restore.current.status");
		// The result is read by position: index 0 is the status and index 1 is a timestamp string
		// in the form Timestamp.valueOf accepts, such as "2021-03-05 10:15:30".
		ArrayList<?> currentStatus = AbstractPersistenceType.getInstance().executeSQLqueryForMultipleColumn(query);
		// Limit in hours, taken from BACKUP.ELAPSED_TIME, with a default of 5.
		final int elapsedTimeLimit = CGHUtil.getProperty("BACKUP.ELAPSED_TIME",5);
		// With no row, the method returns an empty string, which also means that no operation is
		// in progress.
		if (currentStatus.size() > 0) {
			final Timestamp savedDate = Timestamp.valueOf(currentStatus.get(1).toString());
			final Timestamp currentDate = new Timestamp(System.currentTimeMillis());
			final Date startDate = new Date(savedDate.getTime());
			final Date endDate = new Date(currentDate.getTime());
			Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
			Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
			cal1.setTime(startDate);
			cal2.setTime(endDate);
			// Hours between the saved time and now; with the default limit of 5, an entry saved 6
			// hours ago is ignored. The comparison is strict, so a 5-hour difference is still
			// reported.
			final long elapsedtimeDiff = (long) TimeUtils.hoursDiff(cal1, cal2);
			if (elapsedtimeDiff > elapsedTimeLimit)
				return ""; // Entry older than the elapsed time limit is treated as stale
			else
				return currentStatus.get(0).toString();
		}
		return "";
	}
	
	//To get no.of backup/restore jobs that can be run in parallel
	public static int getNoOfJobsThatCanBeRun(int maxJobs){
		// Keeps one processor free when there is more than one, then takes the smaller of that and
		// maxJobs. For example, 8 processors and maxJobs 4 give 4, 4 processors and maxJobs 8 give
		// 3, and 1 processor gives 1. If maxJobs is 0 or negative, it is returned unchanged.
		int runnableJobs = 1;
		try{
			int availableProc = Runtime.getRuntime().availableProcessors();
			if(availableProc > 1){
				availableProc = availableProc - 1;
			}
			if(availableProc < maxJobs){
				runnableJobs = availableProc;
			}else{
				runnableJobs = maxJobs;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return runnableJobs;
	}
	
	/**
	 * Checks if the given location contains a valid common storage directory
	 * 
	 * @param commonStorageLocation
	 *            String containing the full path to the directory which should
	 *            be a valid common storage
	 * @return <code>true</code> if the given location contains a valid common
	 *         storage, <code>false</code> otherwise
	 */
	static public boolean validateCommonStorageFile(String commonStorageLocation) {
		// Checks existence first and then write access through CGHUtil.canWrite; each failure
		// shows its own error dialog and returns false.
		File commonStorageFile = new File(commonStorageLocation);
		if (!commonStorageFile.exists()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.COMMON_STORAGE_NOT_FOUND_ERROR),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!CGHUtil.canWrite(commonStorageLocation)) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.COMMON_STORAGE_WRITE_PERMISSION_ERROR),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Checks if the given location contains all required directories / files
	 * 
	 * @param backupFileDir
	 *            File indicating the location which should be a valid backup
	 *            directory
	 * @return <code>true</code> if the given location contains a valid backup
	 *         directory, <code>false</code> otherwise
	 */
	static public boolean validateBackupDir(final File backupFileDir) {
		// Check if base backup folder exists
		if (!backupFileDir.exists()) {
			// A missing folder shows the invalid-restore-location message, not the invalid-backup
			// message used for bad contents.
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.INVALID_RESTORE_LOCATION_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			boolean CommonStorage = false;
			boolean Database = false;
			boolean backupStatFile = false;
			// list() returns null when the path is not a directory or cannot be read, and this is
			// handled the same way as an empty folder.
			final String[] files = backupFileDir.list();		 
			if (files == null || files.length == 0) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Only top-level names are compared, with exact and case-sensitive matching; either
			// the directory-format entry or the custom-format entry counts as the database part.
			for (final String file : files) {
			    if (file.equals("commonStorage")) {
					CommonStorage = true;
				} else if(file.equals(backupSystemInfoFile)) {
				    backupStatFile  = true;
				}
				else if ((file.equals("cyto-db-dir-backup") || file.equals("cyto-db-custom-backup"))) {
					Database = true;
				}
			}

			// All three parts are required; extra entries in the folder are ignored.
			if (CommonStorage && backupStatFile && Database) {
				return true;
			} else {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}
	
	//Get 'Backup Format Type' from Stats file
	public static String getBackupFormatFromBackupInfo(String baseBackupFolder) {	
		// Turns the BACKUP_FORMAT property into pg_dump/pg_restore format letters: "Directory"
		// gives "d" and "Custom" gives "c", ignoring case. A missing info file shows a dialog and
		// returns null; an unknown format or an unloaded file returns null with no dialog.
		File statsFilePath = new File(baseBackupFolder + File.separator + backupSystemInfoFile);		
		if (!statsFilePath.exists()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.BACKUP_INFO_FILE_NOT_PRESET), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return null;
		} else {		
			Properties _sysInfoProperties = Util.loadPropertyFile(statsFilePath,false);
			String _format = null;
			if ( _sysInfoProperties != null) {
				_format = _sysInfoProperties.getProperty("BACKUP_FORMAT");				
				if("Directory".equalsIgnoreCase(_format)) {	
					return "d";
				}else if("Custom".equalsIgnoreCase(_format)) {				
					return "c";
				}
			}
			return null;
		}
	}
	
	//Logic to validate system info file metadata 
	public static boolean validateBackupInfoFile(final String baseBackupFolder, Logger LOG) {		
		// The checks run in this order: info file present, JVM data model, server version, client
		// version, format value, then the format's database entry. The first failure logs the
		// message, shows a dialog and returns false.
		File statsFilePath = new File(baseBackupFolder + File.separator + backupSystemInfoFile);		
		if (!statsFilePath.exists()) {
			LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.BACKUP_INFO_FILE_NOT_PRESET));
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.BACKUP_INFO_FILE_NOT_PRESET), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
		
			Properties _sysInfoProperties = Util.loadPropertyFile(statsFilePath,false);
			String _machineVersion = null;
			String _dbVersion = null;
			String _clientVersion = null;
			String _breakup_format = null;
			// Stays 0 unless the format is Directory and a count is given; a non-numeric count
			// makes parseInt throw NumberFormatException out of this method.
			int _filescount = 0;
			if ( _sysInfoProperties != null) {
				_machineVersion = _sysInfoProperties.getProperty("MACHINE_VERSION",null);
				_dbVersion = _sysInfoProperties.getProperty("DATABASE_VERSION",null);
				_clientVersion = _sysInfoProperties.getProperty("CLIENT_VERSION");
				_breakup_format = _sysInfoProperties.getProperty("BACKUP_FORMAT");
				if("Directory".equalsIgnoreCase(_breakup_format)) {
					String _fileCounts = _sysInfoProperties.getProperty("NO_OF_FILES_IN_DIR_BACKUP");
					if(_fileCounts != null && !_fileCounts.isBlank()) {
						_filescount = Integer.parseInt(_fileCounts);
					}
				}
			}
			
			//validate machine specification
			String _machineInfo = System.getProperty("sun.arch.data.model");
			// Compares the running JVM's data model, such as "32" or "64", with the one recorded
			// at backup time; if either value is missing, the check is skipped.
			if(_machineInfo != null && _machineVersion != null && !_machineInfo.equals(_machineVersion)) {	
				LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_32_64_BIT_VERSION_MISMATCH_MESSAGE));
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_32_64_BIT_VERSION_MISMATCH_MESSAGE), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			//validate server Info 
			String _serverVersion  = AppUpgrade.getCurrentServerVersion();
			// Versions must match exactly, so "5.2.1" against "5.2.0" is rejected. The check is
			// skipped when either value is null or 3 characters or shorter.
			if(_serverVersion != null && _serverVersion.length() > 3 && _dbVersion != null && _dbVersion.length() > 3 && !_serverVersion.equals(_dbVersion)) {
				LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.INCONSISTENT_DATABASE_VERSIONS));
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INCONSISTENT_DATABASE_VERSIONS), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			//validate client info 
			String _clientInfo = AppUpgrade.getCurrentClientVersion();
			// Same rule as the server check, applied to the client version stored in
			// CLIENT_VERSION.
			if( _clientInfo != null && _clientInfo.length() > 3 && _clientVersion != null && _clientVersion.length() > 3 && !_clientInfo.equals(_clientVersion)) {
				LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.INCONSISTENT_APPLICATION_VERSIONS));
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INCONSISTENT_APPLICATION_VERSIONS), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return false;
			}			
				
		    // The format must be present and equal "Directory" or "Custom", ignoring case; any
		    // other value is logged with its text and rejected.
		    if(_breakup_format == null || _breakup_format.isBlank()) { 
		    	LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FORMAT));
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FORMAT), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		    	return false;
			}else if(!_breakup_format.equalsIgnoreCase("Directory") && !_breakup_format.equalsIgnoreCase("Custom")) { 
				LOG.debug(CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FORMAT));
				LOG.debug("Database Format is :"+_breakup_format);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FORMAT), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		    	return false;
		    }else if(_breakup_format.equalsIgnoreCase("Directory")) {
			    //validate database files for directory format
		    	LOG.debug("Validating no.of files for 'Directory Backup Format'.");
				// The directory format needs a "cyto-db-dir-backup" entry that exists and is a
				// directory.
				File path = new File(baseBackupFolder + File.separator+ "cyto-db-dir-backup");
				if(!path.exists() || !path.isDirectory()) {
				    LOG.debug("Invalid Backup directory." + CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_DIR_BACKUP_DIR_NOT_PRESENT));
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_DIR_BACKUP_DIR_NOT_PRESENT), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				   return false;
				}
				// A file count mismatch is only logged and does not fail validation; for example,
				// a stored count of 12 against 11 files still returns true.
				if(path.list().length != _filescount ){
					LOG.debug("Invalid Backup directory." + CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_DIR_NO_FILE_MISMATCH));
				}
			}else if(_breakup_format.equalsIgnoreCase("Custom")) {
				//validate database file for custom format
				LOG.debug("Validating  'Custom Backup' File:");
				// The custom format needs only a "cyto-db-custom-backup" entry to exist; its
				// contents are not checked here.
				File path = new File(baseBackupFolder + File.separator+ "cyto-db-custom-backup");
				if(!path.exists()) {
					LOG.debug("Invalid Backup directory." + CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FILE_CUTOM_BACKUP_NOT_PRESENT));
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
							CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_FILE_CUTOM_BACKUP_NOT_PRESENT), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * Verifies the checksums of the database backup files against the stored
	 * filename:checksum properties.
	 *
	 * @param baseBackupFolder
	 *            String containing the path of the base backup folder
	 * @return true if folder content matches the checksum,false otherwise
	 */	
	public static boolean checkBackupChecksums(String baseBackupFolder) {				
		// A missing checksum file is treated as a corrupted backup: a dialog is shown and a type
		// "4" restore-failed entry is saved to the global settings history before returning false.
		File checksumFile = new File(baseBackupFolder + File.separator+ BackupRestoreUtil.checksumFile);		
		if (!checksumFile.exists()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.BACKUP_IS_MODIFIED_OR_CORRUPTED), CGHMessages.getMessage(CYTOMessageKeys.ERROR),JOptionPane.ERROR_MESSAGE);
			ArrayList<GlobalSettingsLog> lstGlobalSettingsLog = new ArrayList<>();
			GlobalSettingsLog globalSettings = new GlobalSettingsLog();
			globalSettings.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_TITLE));
			globalSettings.setOldvalue("");
			globalSettings.setNewvalue(BackupRestoreUtil.checksumFile + "file not found");
			globalSettings.setDate(new Date());
			globalSettings.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
			globalSettings.setType("4");
			lstGlobalSettingsLog.add(globalSettings);
			AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(lstGlobalSettingsLog);
			return false;
		} else {
	        // Copies the properties into a String-to-String map so that file names can be looked
	        // up directly.
	        final Properties loadPropertyFile = Util.loadPropertyFile(checksumFile, false);
	        HashMap<String, String> properties = loadPropertyFile.entrySet().stream()
	            .collect(Collectors.toMap(entry -> String.valueOf(entry.getKey()), entry -> String.valueOf(entry.getValue()),
	                (v1, v2) -> v2, HashMap::new));
	        
			// Picks the database backup entry from the folder listing; if both names are present,
			// the one listed last wins. If neither is present, cytoDbBackup stays null and the
			// list() call below throws NullPointerException.
			File backupFileDir = new File(baseBackupFolder);
			File cytoDbBackup = null;
			final String[] filesOfBackup = backupFileDir.list();		
			for (final String file : filesOfBackup) {			
				if (file.equals("cyto-db-dir-backup") || file.equals("cyto-db-custom-backup")) {
					cytoDbBackup = new File(baseBackupFolder + File.separator+file);
				}
			}
			String[] listOfFilesInCytoDbBackup = cytoDbBackup.list();			
			String basePath =  cytoDbBackup.getPath() + File.separator;					 
					
			List<String> checkedOut = new ArrayList<>();
			long crc = 0L;
			String cs;
			// Only files that have a stored checksum are checked, so extra files pass. An
			// IOException leaves crc at 0, which counts as a mismatch unless the stored value is
			// 0. For example, a stored "toc.dat=123456789" passes only when the CRC32 of toc.dat
			// equals 123456789.
			for (final String entry : listOfFilesInCytoDbBackup) {
				cs = properties.get(entry);
				if (cs != null) {
					crc = 0;
					try {
						crc = FileUtils.checksumCRC32(new File(basePath + entry));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Long.parseLong throws NumberFormatException if the stored value is not a
					// decimal number.
					if (crc != Long.parseLong(cs)) {
						checkedOut.add(entry);
					}
				}
			}	
			
			// Missing files are the stored keys that do not appear among the top-level names of
			// the database backup entry.
			List<String> backupFiles   = Arrays.asList(listOfFilesInCytoDbBackup);
			Set<String> keys = properties.keySet();
			Set<String> missingFiles = new HashSet<String>();
			missingFiles.addAll(keys);
			missingFiles.removeAll(backupFiles);
			
			// Mismatched files and missing files are logged as separate history entries, so one
			// run can save both.
			if (!checkedOut.isEmpty()) {
				ArrayList<GlobalSettingsLog> lstGlobalSettingsLog = new ArrayList<>();
				GlobalSettingsLog globalSettings = new GlobalSettingsLog();
				globalSettings.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_TITLE));
				globalSettings.setOldvalue("");
				globalSettings.setNewvalue(
						"Checksums for following files don't match : " + StringUtils.join(checkedOut, ", "));
				globalSettings.setDate(new Date());
				globalSettings.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
				globalSettings.setType("4");
				lstGlobalSettingsLog.add(globalSettings);
				AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(lstGlobalSettingsLog);
			}
			
			if (!missingFiles.isEmpty()) {
				ArrayList<GlobalSettingsLog> lstGlobalSettingsLog = new ArrayList<>();
				GlobalSettingsLog globalSettings = new GlobalSettingsLog();
				globalSettings.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_TITLE));
				globalSettings.setOldvalue("");
				globalSettings.setNewvalue("Following files are missing : " + StringUtils.join(missingFiles, ", "));
				globalSettings.setDate(new Date());
				globalSettings.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
				globalSettings.setType("4");
				lstGlobalSettingsLog.add(globalSettings);
				AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(lstGlobalSettingsLog);
			}
			// Passes only when there are no mismatches and no missing files; otherwise a single
			// dialog covers both cases.
			if(missingFiles.isEmpty() && checkedOut.isEmpty()) {
				return true;
			}
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.BACKUP_IS_MODIFIED_OR_CORRUPTED), CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_ERROR), JOptionPane.ERROR_MESSAGE);
			return false;
		}			
	}
}
