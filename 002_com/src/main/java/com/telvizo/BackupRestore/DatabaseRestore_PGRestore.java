/*
 * Restores a PostgreSQL database and the application's common storage directory from a backup
 * folder, reporting each step to the backup/restore dialog. restore() drives the steps in order:
 * check the backup checksums, move the live common storage aside to a sibling "oldCommonStorage"
 * and copy the backup's copy in, read settings that must survive into instance fields, swap the
 * public schema and run pg_restore as a child process, then write the saved settings back and
 * delete the old storage. When a step after the storage move fails, revertCommonStorageRestore
 * moves the old directory back, and a failed pg_restore renames the saved schema back to public.
 */
package com.telvizo.BackupRestore;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DatabaseBackupRestoreDialog_PgDump;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DatabaseRestore_PGRestore {

	private static Logger objLogger = Logger.getLogger(DatabaseRestore_PGRestore.class.getName());

	/**
	 * These four containers are filled by backupTableData before pg_restore runs and read by
	 * postRestore afterwards; restore() recreates them on each call so values from an earlier run
	 * are not carried over.
	 */
	private Map<String, String> dbSchemaData = null;
	private Map<String, String> defSettingData = null;
	private Map<String, String> userSettingsData = null;
	private ArrayList<GlobalSettingsLog> databaseAuditLogs = null;

	Process restoreProcess = null;
	
	/**
	 * Progress texts indexed by restore step (0 validate, 1 common storage, 2 save tables, 3
	 * restore data, 4 update database, 5 delete old storage); they are resolved once, when the
	 * class is initialised.
	 */
	private static String[] message 								= { 
																	CGHMessages.getMessage( CYTOMessageKeys.VALIDATING_BACKUP_FOLDER_DATA ),
																	CGHMessages.getMessage( CYTOMessageKeys.RESTRORING_COMMON_STORAGE_DIR ),
																	CGHMessages.getMessage( CYTOMessageKeys.SAVING_TABLE_DATA_NOT_OVERRIDDEN ),
																	CGHMessages.getMessage( CYTOMessageKeys.RESTORE_DATA_FROM_BACKUP_DIR ), 
																	CGHMessages.getMessage( CYTOMessageKeys.UPDATING_DATABSE ),
																	CGHMessages.getMessage( CYTOMessageKeys.DELETING_OLD_COMMON_STORAGE	)		

															};
	public static int getMessageCount() {
		return message.length;
	}
	
	
	
	/**
	 * Returns 0 when the database restore succeeded and -1 on failure; pgRestoreFormat "d" or "c"
	 * selects which dump inside backupDirFile is passed to pg_restore.
	 */
	public int restore( final File backupDirFile, 
							String commonStorageDir, 
							String pgRestoreFormat,
							String hostName,
							String portNumber,
							String userName,
							String password,
							String dbName,
							String pgBinDir) {
		WorkSpace.getInstance().set( CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, true );
		DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 0 ), true );
		String backupDirStr = backupDirFile.getPath();
		// Checksums are checked before anything is touched, so this early -1 leaves storage and
		// database unchanged.
		if ( !BackupRestoreUtil.checkBackupChecksums( backupDirStr ) ) {
			return -1;
		}
		String backupDir = backupDirFile.getAbsolutePath();
		DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 1 ), true );
		// restoreCommonStorage returns -2 when the live storage could not be moved aside, so there
		// is nothing to revert; for -1 the copy failed after the move, and the revert deletes the
		// partial copy and moves oldCommonStorage back.
		int status = restoreCommonStorage( backupDir, commonStorageDir);
		if( status != 0 ) {
			if( status == -2 )
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getMessage( CYTOMessageKeys.RESTORE_FAILED_COMMON_STORAGE_IN_USE ), CGHMessages.getMessage( CYTOMessageKeys.ERROR ), JOptionPane.OK_OPTION );
			else
				CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getMessage( CYTOMessageKeys.RESTORE_COMMON_STORAGE_FAILED ), CGHMessages.getMessage( CYTOMessageKeys.ERROR ), JOptionPane.OK_OPTION );
			
			DatabaseBackupRestoreDialog_PgDump.setProgressMessage( CGHMessages.getMessage( CYTOMessageKeys.REVERTING_BACK_COMMON_STORAGE_CHANGE ), false );
			if( status != -2 )
				revertCommonStorageRestore(backupDir , commonStorageDir);
			return -1;
		}
		dbSchemaData = new HashMap<String, String>();
		defSettingData = new HashMap<String, String>();
		userSettingsData = new HashMap<String, String>();
		databaseAuditLogs = new ArrayList<GlobalSettingsLog>();
		DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 2 ), true );
		// One connection is shared by backupTableData and postRestore and closed in the finally
		// below; if it cannot be opened it stays null, each helper then shows a cannot-connect
		// dialog and returns 1, and the restore still continues.
		Connection con = null;
		try 
		{
			con = NewDatabaseConnectionManager.getJDBCTemplate().getDataSource().getConnection();
		} 
		catch (SQLException e1) 
		{
			e1.printStackTrace();
		}
		// Reads the settings to keep while the current database is still in place, before the
		// schema swap below.
		backupTableData(con);
		DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 3 ), true );
		try {
			String postgresBackupcheckSumName = "";
			// "d" picks the directory-format dump name and "c" the custom-format dump name inside
			// the backup folder.
			if( pgRestoreFormat.equals("d"))
			{
				postgresBackupcheckSumName = "cyto-db-dir-backup";
			}
			else if( pgRestoreFormat.equals("c"))
			{
				postgresBackupcheckSumName = "cyto-db-custom-backup";
			}	
			String postgrecBackupFile = backupDirFile.getPath() + File.separator + postgresBackupcheckSumName;
			// The current public schema is renamed and an empty one created for pg_restore to
			// fill; the renamed schema is kept until the outcome is known, and oldSchemaPending
			// tells the catch below whether it still has to be put back.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.rename.public.schema"));

			//Create new public schema
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.create.public.schema"));
			boolean oldSchemaPending = true;

			
			
			try {	
				long startTime = System.currentTimeMillis();
				ProcessBuilder restoreBuilder ;
				// Both branches pass the same arguments and differ only in the executable path;
				// --clean with --if-exists drops objects before recreating them,
				// --single-transaction makes the restore all-or-nothing, and --schema=public
				// limits it to the public schema.
				if (com.telvizo.cgh.util.Util.isMacOS || com.telvizo.cgh.util.Util.isLinux) {
					 restoreBuilder = new ProcessBuilder(pgBinDir + File.separator + "pg_restore",
							"--host", hostName,
							"--port", portNumber,
							"--username", userName,
							"--verbose",
							"--format",pgRestoreFormat,
							"--clean",
							"--if-exists",
							"--single-transaction",
							"--schema=public",
							"--dbname", dbName,
							postgrecBackupFile);
					}
					else {
						 restoreBuilder = new ProcessBuilder(pgBinDir + "\\pg_restore.exe",
								"--host", hostName,
								"--port", portNumber,
								"--username",userName,
								"--verbose",
								"--format",pgRestoreFormat,
								"--clean",
								"--if-exists",
								"--single-transaction",
								"--schema=public",
								"--dbname",dbName,
								postgrecBackupFile );
					}
				
				// The password goes to the child through the PGPASSWORD environment variable,
				// which libpq reads, rather than on the command line.
				Map<String, String> restoreEnv = restoreBuilder.environment();
				restoreEnv.put("PGPASSWORD", password );
				System.out.println("Backup command = " + restoreBuilder.command().toString());
				objLogger.debug("Backup command = " + restoreBuilder.command().toString());
				// Merging stderr into stdout lets one loop drain all output; reading to end of
				// stream before waitFor keeps the child from blocking on a full pipe.
				restoreBuilder.redirectErrorStream(true);
				restoreProcess = restoreBuilder.start();
				int ch;
				ByteArrayOutputStream output = new ByteArrayOutputStream();
					 try ( 
					         final InputStreamReader reader = new InputStreamReader( restoreProcess.getInputStream() ) )
					    {
					         while((ch =reader.read()) >= 0) {
					             System.out.print((char)ch);
					             output.write(ch);
					             System.out.flush();
					         }
					    }
				
				int exitcode = restoreProcess.waitFor();
				String responseMessage  = new String(output.toByteArray());
				// Elapsed milliseconds; the logged seconds use integer division, so 2500 ms is
				// logged as 2.
				long timeSpent = System.currentTimeMillis() - startTime;
				objLogger.debug("Response From Exe : " + responseMessage);
				System.out.println("Total sec. time to execute pg_restore command : " + timeSpent/1000);
				objLogger.debug("Total sec. time to execute pg_restore command : " + timeSpent/1000);
				// A nonzero exit drops the partly restored schema and renames the saved one back
				// to public, then clears oldSchemaPending so the catch does not repeat this.
				if( exitcode != 0 ) {
					System.out.println("pg_restore process failed : Exit Code : " + exitcode );
					objLogger.debug("pg_restore process failed : Exit Code : " + exitcode);
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.drop.public.schema"));
					//rename old public schema
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.rename.old.public.schema"));
					oldSchemaPending = false;
					CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getMessage( CYTOMessageKeys.ERROR_WHILE_RESTORING_DATABASE ), CGHMessages.getMessage( CYTOMessageKeys.ERROR ), JOptionPane.OK_OPTION );
					DatabaseBackupRestoreDialog_PgDump.setProgressMessage( CGHMessages.getMessage( CYTOMessageKeys.REVERTING_BACK_COMMON_STORAGE_CHANGE ), false );
					revertCommonStorageRestore(backupDir , commonStorageDir);
					return -1;
				}
				else {
					//Drop old public schema
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.drop.old.public.schema"));	
					oldSchemaPending = false;
					System.out.println("pg_restore process is successfull : Exit Code : " + exitcode );
					objLogger.debug("pg_restore process is successfull : Exit Code : " + exitcode);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error("pg_restore process failed : ");
				objLogger.error( new CGHException( e ) );
				// Reached when something throws before the schema outcome is handled, for example
				// when pg_restore cannot be started; the nested try makes sure the storage revert
				// still runs if undoing the schema swap fails.
				if( oldSchemaPending ) {
					try {
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.drop.public.schema"));
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.rename.old.public.schema"));
					} catch (Exception ex) {
						objLogger.error( new CGHException( ex ) );
					}
				}
				revertCommonStorageRestore(backupDir , commonStorageDir);
				return -1;
			}
			//Write the preserved settings back into the restored database
			DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 4 ), true );
			// A failure while writing the preserved settings back is only logged; restore() still
			// returns 0.
			try {
				postRestore(con);
			} catch (Exception ex) {
				objLogger.error( new CGHException( ex ) );
			}
		} catch (Exception e) {
			objLogger.error( new CGHException( e ) );
			revertCommonStorageRestore(backupDir , commonStorageDir);
			return -1;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					
				}
			}
		}
		// The old storage is the revert source, so it is deleted only after the database part has
		// succeeded.
		DatabaseBackupRestoreDialog_PgDump.setProgressMessage( getMessage( 5 ), true );

		deleteOldCOmmonStorage(commonStorageDir);
		return 0;
	}

	/**
	 * Each helper fills its own field; their return values are not checked here.
	 */
	private void backupTableData(Connection con)
	{
		backupDBSchemaData(con);
		backupDefaultSettingData(con);
		backupUserSettingsData(con);
		backupDatabaseAuditLogs();
	}
		
	/**
	 * The old copy lives next to commonStorageDir, e.g. /data/commonStorage is moved to
	 * /data/oldCommonStorage; a leftover from an earlier run is deleted first so the move target
	 * is free, and a delete failure is only logged.
	 */
	private int restoreCommonStorage(String backupDir , String commonStorageDir) {
		String oldCOmmonStorageName =  new File(commonStorageDir).getParent() + File.separator +"oldCommonStorage";
		File oldCommonStorageFile = new File(oldCOmmonStorageName);
		if(oldCommonStorageFile.exists())
		{
			Util.deleteFile( oldCommonStorageFile, true, null );
			if( oldCommonStorageFile.exists() ) {
				if( !oldCommonStorageFile.delete() ) {
					try {
						objLogger.error( "Failed to delete file : " + oldCommonStorageFile.getCanonicalPath() );
						objLogger.error( "Some error occured while copying Common Storage" );
					} catch( IOException e ) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// A failed move means the live storage is untouched, reported as -2.
		if( renameFile( commonStorageDir, oldCOmmonStorageName ) != 0 )
		{
			return -2;
		}

		int status ;
		try {
			// The backup folder's commonStorage subfolder is copied onto the now free
			// commonStorageDir path; Util.copyFile returning 0 counts as success.
			status = Util.copyFile(backupDir + File.separator + "commonStorage", commonStorageDir);
			if( status == 0 ) {
				return 0;
			}else{
				objLogger.debug( "Error while restoring common storage file" );
				// Moves the partial copy onto the old storage's name only when that name is free;
				// restore() reverts the common storage again for -1.
				if( !oldCommonStorageFile.exists() )
					renameFile( commonStorageDir, oldCOmmonStorageName );
				return -1;
			}
		} catch (Exception e) {
			objLogger.debug( "Error while restoring common storage file" + e.getStackTrace() );
			if( !oldCommonStorageFile.exists() )
				renameFile( commonStorageDir, oldCOmmonStorageName );
			return -1;
		}
		
	
		
	}
	
	/**
	 * Tries Files.move and, when it throws (for example across file systems), falls back to
	 * copying and deleting the source; returns -1 only when that copy also fails, and 0 without
	 * doing anything when either path is null.
	 */
	public static int renameFile( final String fileURL, final String newFileURL ) {
		if( fileURL != null && newFileURL != null ) { 
			Path source = Paths.get( fileURL );
			Path dest = Paths.get( newFileURL );
			try {
				Files.move( source, dest );
			} catch(Exception e) {
				if( Util.copyFile( fileURL, newFileURL ) == 0 ) {
					Util.deleteFile( new File( fileURL ), false, null );
				} else {
					objLogger.error( "Failed to rename file : " + fileURL );
					objLogger.error( new CGHException( e ) );
					return -1;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Seeds five directory settings with "" and replaces each with its non-empty value from
	 * cyto_global_settings; a setting that is missing or empty stays "", and postRestore writes
	 * that "" over the restored value.
	 */
	private int backupDefaultSettingData(Connection connection) {
		if (connection == null) {
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getMessage( CYTOMessageKeys.CANNOT_CONNECT_TO_DATABASE_ERROR ), CGHMessages.getMessage( CYTOMessageKeys.ERROR ), JOptionPane.OK_OPTION );
			return 1;
		}
		
		defSettingData.put("TIFF_IMAGE_INPUT_DIR", "");
		defSettingData.put("TIFF_IMAGE_ARCHIVE_DIR", "");
		defSettingData.put("SAF_FILE_INPUT_DIR", "");
		defSettingData.put("SAF_ARCHIVE_DIR", "");
		defSettingData.put("AUTOMATED_WORKFLOW_OUTPUT_DIR", "");
		
		Set<Entry<String, String>> defSettingEntries = defSettingData.entrySet();
		
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			
			// put on an existing key only replaces its value, so updating the map inside this loop
			// over its entry set does not change the map's structure.
			for(Entry<String, String> settingEntry : defSettingEntries) {

			// A statement is prepared and closed per key; the finally closes the last one again.
			preparedStatement = connection.prepareStatement("select value from cyto_global_settings where name= ?;");
			preparedStatement.setString(1, settingEntry.getKey());
			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				String settingValue = rs.getString("value");
				if(settingValue != null && settingValue.length() > 0) {
					defSettingData.put(settingEntry.getKey(), settingValue );
				}
			}
			
			if (rs != null) {
				rs.close();
			}
			if (preparedStatement != null) {
				preparedStatement.close();
			}
			}
			return 0;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	


	/**
	 * Copies every dbschema row with non-null name and value; postRestore writes these back, so
	 * the pre-restore values win for names present in both databases.
	 */
	private int backupDBSchemaData(Connection con) {
		if (con == null) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.CANNOT_CONNECT_TO_DATABASE_ERROR), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
			return 1;
		}

		Statement preparedStatement = null;
		ResultSet rs = null;
		try {
			preparedStatement = con.createStatement();
			String query = "select name, value from dbschema;";
			rs = preparedStatement.executeQuery(query);
			
			while (rs.next()) 
			{
				String name = rs.getString(1);
				String value = rs.getString(2);
				if((name != null) && (value != null)) {
					dbSchemaData.put(name, value);
				}
			}

			
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			return 1;
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
				}
				if (preparedStatement != null) 
				{
					preparedStatement.close();
				}
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
		}
		return 0;

	}
	
	/**
	 * Seeds user_domain and user_name with "" and replaces them with the current user's domain and
	 * name from the persistence layer when a value is returned.
	 */
	private int backupUserSettingsData( Connection con ) {
		if( con == null ) {
			CGHJOptionPane.showMessageDialog( CGHUIManager.getParentComponent(), CGHMessages.getMessage( CYTOMessageKeys.CANNOT_CONNECT_TO_DATABASE_ERROR ), CGHMessages.getMessage( CYTOMessageKeys.ERROR ), JOptionPane.OK_OPTION );
			return 1;
		}
		userSettingsData.put( "user_domain", "" );
		userSettingsData.put( "user_name", "" );
		
		Statement preparedStatement = null;
		ResultSet rs = null;
		try 
		{
			String object = null;
			String query = "";
			
			try {
				PersistenceManager persistenceManager = PersistenceManager.getReference();
				Object obj =  persistenceManager.getValue( "Users",
						object,
						"GET_DOMAIN_USERNAME_FOR_CURRENT_USER" ,
						null);
				
				if( obj != null ) {
					String output = ( String ) obj;
					// value has the form "<user name>domain=<domain>"
					String[] out_arr = output.split( "domain=" );
					// For "abcdomain=xyz" the split gives user_name "abc" and user_domain "xyz".
					userSettingsData.put( "user_domain", out_arr[1] );
					userSettingsData.put( "user_name", out_arr[0] );
				}
				
			} catch ( CGHException e ) {
				e.printStackTrace();
			} catch ( IncompleteImportException e ) {
				e.printStackTrace();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			return 1;
		} 
		finally 
		{
			try 
			{
				if (rs != null) 
				{
					rs.close();
				}
				if (preparedStatement != null) 
				{
					preparedStatement.close();
				}
			} catch (SQLException e) 
			{
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	
	/**
	 * Fetches global settings history logs with argument 4 and keeps those whose setting id equals
	 * the localised restore-initiated text, so postRestore can save them into the restored
	 * database; errors are only printed and leave the list as it is.
	 */
	private void backupDatabaseAuditLogs() {

		try {
			AbstractPersistenceType dbInstance = AbstractPersistenceType.getInstance();
			List<GlobalSettingsLog> globalSettingsList = dbInstance.getGlobalHistorySettingsLogs(4);
			for (int logCnt = 0; logCnt < globalSettingsList.size(); logCnt++) {
				GlobalSettingsLog log = globalSettingsList.get(logCnt);
				if( log.getSettingid().equals( CGHMessages.getMessage( CYTOMessageKeys.RESTORE_DATABASE_INITIATED ) ) ) {
					databaseAuditLogs.add(log);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns 1 without any update when con is null or an update block fails; an update whose name
	 * matches no row changes nothing.
	 */
	private int postRestore(Connection con) {
		if (con == null) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.CANNOT_CONNECT_TO_DATABASE_ERROR), CGHMessages
					.getMessage(CYTOMessageKeys.ERROR), JOptionPane.OK_OPTION);
			return 1;
		}
		
		PreparedStatement preparedStatement = null;
		Set<Entry<String, String>> defSettingEntries = defSettingData.entrySet();
		try {
			preparedStatement = con.prepareStatement("update cyto_global_settings set value = ? where name= ?;");
			// One prepared statement is reused for every entry, with parameters cleared after each
			// update.
			for(Entry<String, String> settingEntry : defSettingEntries) {
				preparedStatement.setString(1, settingEntry.getValue());
				preparedStatement.setString(2, settingEntry.getKey());
				preparedStatement.executeUpdate();
				preparedStatement.clearParameters();				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return 1;
		} finally {
			try {
			 if (preparedStatement != null) {
				preparedStatement.close();
			 }
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// The first statement was closed in the finally above, so the variable is reused for the
		// dbschema updates.
		Set<Entry<String, String>> dbSchemaEntries = dbSchemaData.entrySet();
		try {
			preparedStatement = con.prepareStatement("update dbschema set value = ? where name= ?;");
			
			for(Entry<String, String> settingEntry : dbSchemaEntries) {
				preparedStatement.setString(1, settingEntry.getValue());
				preparedStatement.setString(2, settingEntry.getKey());
				preparedStatement.executeUpdate();
				preparedStatement.clearParameters();				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return 1;
		} finally {
			try {
			 if (preparedStatement != null) {
				preparedStatement.close();
			 }
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only when both update blocks succeeded; the preserved audit logs are saved and
		// the common storage is shared again.
		AbstractPersistenceType dbInstance =  AbstractPersistenceType.getInstance();
		dbInstance.saveGlobalSettingsHistoryLog(databaseAuditLogs);
		
		CGHUtil.shareCommonStorage();
		return 0;
	}
	
	
	/**
	 * An index outside the array gives the generic in-progress text, e.g. getMessage(6) with six
	 * entries.
	 */
	public static String getMessage( int number ){
		if( message != null && number >= 0 && number < message.length ){
			return ( message[ number ] );			
		}		
		else
			return CGHMessages.getMessage( CYTOMessageKeys.DATABASE_RESTORE_IN_PROGRESS );		
	}



	/**
	 * Deletes the current common storage, then moves the sibling oldCommonStorage back under
	 * commonStorageDir; if the delete throws, it returns early and leaves the old copy under its
	 * sibling name, and a failed move is only logged.
	 */
	private void revertCommonStorageRestore( String backupDir, String commonStorageDir ) {
		try {
			objLogger.debug( "Reverting commmon stoirage backup taken " );
			File commonStorageDirFile = new File(commonStorageDir);

			try {
				Util.deleteFile( commonStorageDirFile, true, null );
				if( commonStorageDirFile.exists() ) {
					if( !commonStorageDirFile.delete() ) {
						objLogger.error( "Failed to delete file : " + commonStorageDirFile.getCanonicalPath() );
					}
				}
			} catch(Exception e) {
				objLogger.debug( "can not delete newly backed up common storage after restoring of common storag eis succeccful" + e.getStackTrace() );
				return;
			}
			String oldCommonStorageDir =  commonStorageDirFile.getParent() + File.separator +"oldCommonStorage";
			if( renameFile( oldCommonStorageDir, commonStorageDir ) != 0 ) {
				objLogger.debug( "can not rename 'old common storage' to 'common storage' while reverting back backup" );
			} else {
				objLogger.debug( "Successfully renamed 'old common storage' to 'common storage' while reverting back backup" );
			}
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the sibling oldCommonStorage after a successful restore; any failure is only logged
	 * and not reported to the caller.
	 */
	private void deleteOldCOmmonStorage(String commonStorageDir) {
		try {
			String oldCommonStorageDir =  new File(commonStorageDir).getParent() + File.separator +"oldCommonStorage";

			File oldCommonStorageDirFile = new File(oldCommonStorageDir);
			

				Util.deleteFile( oldCommonStorageDirFile, true, null );
				if( oldCommonStorageDirFile.exists() ) {
					if( !oldCommonStorageDirFile.delete() ) {
						try {
							objLogger.error( "Failed to delete file : " + oldCommonStorageDirFile.getCanonicalPath() );
							objLogger.error( "Some error occured while copying Common Storage" );
						} catch( IOException e ) {
							e.printStackTrace();
						}
					}
				}
			
		} catch(Exception e) {
			objLogger.debug( "can not delete old common storage after restoring of common storag eis succeccful" + e.getStackTrace() );
		}
	}

	
	
}
