/*
 * Reads and writes global default settings, stored as rows of id, name, value and type, through a
 * Spring JdbcTemplate, with each SQL statement looked up by key from DatabaseQueryReader. On the
 * read side, getValue picks rows by mode: all of them, those matching a name, or one by id. Each
 * row then goes through extractData, which turns a stored name into a workspace key and, on
 * Windows, turns forward slashes in directory values into backslashes. On the write side, setValue
 * turns a map into rows: getKeyName maps Integer keys back to stored names, directory paths get
 * forward slashes, and each entry updates the row found by name or inserts a new one. extractData
 * and getKeyName list the same setting names in opposite directions, so a setting added to one
 * also needs adding to the other.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Holds no instance state; every call fetches the shared JdbcTemplate from
 * NewDatabaseConnectionManager, so instances are interchangeable.
 */
public class PGSQLDefaultSettingDAO implements CghDAO {
	
	private static final Logger objLogger = Logger.getLogger(PGSQLDefaultSettingDAO.class.getName());

	/**
	 * The connection argument is not read; all database access goes through the shared
	 * JdbcTemplate. The mode is compared without regard to case: "All" and "name" give a map of
	 * key to value, and any other mode, null included, treats key as an id and gives one
	 * two-element array.
	 */
	public Object getValue(String key, String mode, Object connection)
			throws CGHException {
	
		Object obj = null;
		List<DnaDefaultSetting> tmpsettinglist = null;
		Map<Object,Object> tmpmap = null;
		// "All".equalsIgnoreCase(mode) is false for a null mode, so a null mode falls through to
		// the lookup by id.
		if ("All".equalsIgnoreCase(mode))
		{
			tmpsettinglist = getAllDefaultSettingObjects();
		
			if (tmpsettinglist != null)
			{
				Object[] arrData = null;
				// 15 is only the starting capacity; the map grows as needed.
				tmpmap = new HashMap<Object, Object>(15);
				Iterator<DnaDefaultSetting> iter = tmpsettinglist.iterator();
				DnaDefaultSetting tmpSetting = null;
				while (iter.hasNext())
				{
					tmpSetting = iter.next();
					// A row whose extraction throws is logged and skipped, so one bad row does not
					// stop the remaining rows.
					try {
						arrData = extractData(tmpSetting);
						// Rows that extractData rejects are left out, as are rows whose key slot
						// is empty. If two rows give the same key, the later row's value replaces
						// the earlier one.
						if (arrData != null && arrData.length > 1 && arrData[0] != null)
							tmpmap.put(arrData[0], arrData[1]);
					} catch (Exception e) {
						objLogger.error(e.getStackTrace());
					}	
					// obj is set only inside the loop, so an empty result list makes the method
					// return null rather than an empty map; once at least one row was read, the
					// map is returned even if every row was skipped.
					obj = tmpmap;
				}	
			}
			else
				objLogger.debug("list is null");
		}	
		else if ("name".equalsIgnoreCase(mode))
		{
			// Wrapping key in a one-element array and taking index 0 passes key itself to the name
			// lookup.
			tmpsettinglist = getDefaultSettingByName((new String[]{key})[0]);
			tmpmap = new HashMap<Object, Object>(15);
			if (tmpsettinglist != null)
			{
				Object[] arrData = null;
				Iterator<DnaDefaultSetting> iter = tmpsettinglist.iterator();
				DnaDefaultSetting tmpSetting = null;
				while (iter.hasNext())
				{
					tmpSetting = iter.next();
					try {
						arrData = extractData(tmpSetting);
						if (arrData != null && arrData.length > 1 && arrData[0] != null)
							tmpmap.put(arrData[0], arrData[1]);
					} catch (Exception e) {
						objLogger.error(e.getStackTrace());
					}	
					obj = tmpmap;
				}	
			}	
			// The map was created before this check, but a null list still returns null. An empty
			// list also ends with null, because obj was never set.
			if (tmpsettinglist == null)
			{
				return null;
			}	
		}	
		else
		{	
			// For an id, the result is the raw array from extractData, holding the key in slot 0
			// and the value in slot 1, not a map; it is null when no row matches or when
			// extraction fails.
			DnaDefaultSetting dnaDefaultSetting = getDefaultSettingById(key);
			if (dnaDefaultSetting != null)
			{
				try {
					obj = extractData(dnaDefaultSetting);
				} catch (Exception e) {
					objLogger.error(e.getStackTrace());
				}	
			}
		}	
		return obj;
	}

	/**
	 * The filter arguments are not used; this overload always returns null.
	 */
	public Object getValue(String key, String mode, Object connection,int filter1,int filter2)
			throws CGHException {
		return null;
	}

	@SuppressWarnings("unchecked")
	public void setValue(String key, String mode, Object connection, Object obj)
			throws CGHException {
		// Logs whether a Spring transaction is active around this write, since each entry below is
		// its own update or insert call.
		objLogger.debug("Executing setValue for PGSQLDefaultSettingDAO within Transaction: " + TransactionSynchronizationManager.isActualTransactionActive());
		// obj is a map to save display name, value
		HashMap<Object, Object> tmpmap = (HashMap<Object, Object>) obj;
		String keyValue;
		Object objValue;
		if (tmpmap == null)
			return;
		// Each map entry becomes one database row; an entry is skipped only when its Integer key
		// has no stored name.
		Iterator<?> iter = tmpmap.entrySet().iterator();
		while (iter.hasNext()) {
			// found is reset for each entry so one entry's lookup result cannot carry over to the
			// next.
			boolean found = false;
			 keyValue = null;
			Map.Entry<?, ?> tmpEntry = (Map.Entry<?, ?>) iter.next();
			Object objKey = tmpEntry.getKey();
			// Integer keys are workspace key constants and are saved under their names. For
			// example, an Integer equal to CytoWorkspaceKeys.SAF_ARCHIVE_DIR is stored as
			// "SAF_ARCHIVE_DIR", while any other key object is stored under its toString() text.
			if (objKey instanceof Integer) {
				keyValue = (String)getKeyName((Integer)objKey);
				if (keyValue == null) {
					objLogger.error("User friendly name not found for key: " + objKey + ". Key was not saved in database.");
					continue;
				}
			} else {
				keyValue = tmpEntry.getKey().toString();
			}
			objValue = tmpEntry.getValue();
			
			// Writes the resolved setting name to standard output for each entry.
			System.out.println(keyValue);
			DnaDefaultSetting dnaSettingObj = null;

			List<?> list = null;
			list = getDefaultSettingByName(keyValue);
			
			// When rows already exist for this name, the first is reused with its id, so the
			// update below rewrites that row instead of adding a duplicate.
			if (list.size() > 0) {
				dnaSettingObj = (DnaDefaultSetting) list.get(0);
				found = dnaSettingObj != null;
			}
			if (!found) {
				dnaSettingObj = new DnaDefaultSetting();
				// A new row gets a fresh id from CGHUtil.getUniqueId before it is inserted.
				dnaSettingObj.setId(CGHUtil.getUniqueId(dnaSettingObj));
				dnaSettingObj.setName(keyValue);
			}
			if (objValue != null) {
				// Directory settings are saved with forward slashes, and extractData turns them
				// back on Windows. For example, "C:\data\tiff" is stored as "C:/data/tiff".
				if(keyValue.equals("TIFF_IMAGE_INPUT_DIR") || keyValue.equals("SAF_FILE_INPUT_DIR") 
						|| keyValue.equals("SAF_ARCHIVE_DIR") || keyValue.equals("AUTOMATED_WORKFLOW_OUTPUT_DIR") 
						|| keyValue.equals("TIFF_IMAGE_ARCHIVE_DIR")) {
					objValue = objValue.toString().replace('\\', '/');
				}
				
				dnaSettingObj.setValue(objValue.toString());
				
			} else {
				
				// A null value is saved as an empty string.
				dnaSettingObj.setValue("");
			}
			// The type records what kind of key the caller used. On read, extractData returns the
			// stored name as the key for "String" rows and maps every other type through its name
			// table.
			if (objKey instanceof Integer) {
				dnaSettingObj.setType("Integer");
			} else {
				dnaSettingObj.setType("String");
			}

			if (found) {
				// JdbcTemplate binds these values to the query's placeholders by position: name,
				// value, type, then id, matching the placeholders in the update statement.
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.global.settings"),
				new Object[] { dnaSettingObj.getName(), dnaSettingObj.getValue(),dnaSettingObj.getType(),dnaSettingObj.getId()});
			} else {
				
				// For the insert, the id comes first, followed by name, value and type.
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.global.settings"),
				new Object[] {dnaSettingObj.getId(),dnaSettingObj.getName(), dnaSettingObj.getValue(),dnaSettingObj.getType()});
			}

		}
	}

	/**
	 * key is bound as the only parameter of the delete-by-id statement.
	 */
	public void delete(String key) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"delete"));
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"), new String[] { key });
		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
	}

	/**
	 * Builds a two-element array with the map key in slot 0 and the stored value in slot 1. It
	 * returns null for a null setting, for a null name, and for a name it does not know when the
	 * type is not "String".
	 */
	private Object[] extractData(DnaDefaultSetting defaultSetting) {
		if (defaultSetting == null)
			return null;
		if (defaultSetting.getName() == null)
			return null;
		Object[] dbdata = new Object[2];
		// The value goes into slot 1 unchanged before any key mapping; only directory values are
		// changed later.
		dbdata[1] = defaultSetting.getValue();
		// "String" rows keep their stored name as the key, and their values are never converted
		// from forward slashes.
		if ("String".equals(defaultSetting.getType())) {
			dbdata[0] = defaultSetting.getName();
			return dbdata;
		}
		
		// The platform flag decides whether the directory values below get backslashes.
		boolean isWin = Util.isWin32;
		
		if(defaultSetting.getName().equals("TIFF_IMAGE_INPUT_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR;
			if(isWin) {
				// For example, "C:/data/tiff" becomes "C:\data\tiff" on Windows; on other
				// platforms the stored value is returned unchanged.
				dbdata[1] = dbdata[1].toString().replace('/', '\\');
			}
		} else if(defaultSetting.getName().equals("SAF_FILE_INPUT_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.SAF_FILE_INPUT_DIR;
			if(isWin) {
				dbdata[1] = dbdata[1].toString().replace('/', '\\');
			}
		} else if(defaultSetting.getName().equals("SAF_ARCHIVE_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.SAF_ARCHIVE_DIR;
			if(isWin) {
				dbdata[1] = dbdata[1].toString().replace('/', '\\');
			}
		} else if (defaultSetting.getName().equals("AUTOMATED_WORKFLOW_OUTPUT_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR;
			if(isWin) {
				dbdata[1] = dbdata[1].toString().replace('/', '\\');
			}
		} else if (defaultSetting.getName().equals("NUMBER_OF_ATTEMPTS_PER_IMAGE")) {
			// Settings that are not directories keep their stored value as is; only the key is
			// swapped for the workspace constant.
			dbdata[0] = CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE;
		} else if (defaultSetting.getName().equals("DO_NOT_ARCHIVE_TIFF_IMAGES")) {
			dbdata[0] = CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES;
		} else if (defaultSetting.getName().equals("ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR;
		} else if (defaultSetting.getName().equals("ARCHIVE_TIFF_TO_DIFFERENT_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR;
		} else if (defaultSetting.getName().equals("TIFF_IMAGE_ARCHIVE_DIR")) {
			dbdata[0] = CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR;
			if(isWin) {
				// This is the fifth directory setting. It is also converted in setValue, so both
				// ends treat the same five names as paths.
				dbdata[1] = dbdata[1].toString().replace('/', '\\');
			}
		} else if (defaultSetting.getName().equals("DEFAULT_GENOME_BUILD")) {
			dbdata[0] = CytoWorkspaceKeys.DEFAULT_GENOME_BUILD;
		} else if (defaultSetting.getName().equals("ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT")) {
			dbdata[0] = CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT;
		} else if (defaultSetting.getName().equals("ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE")) {
			dbdata[0] = CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE;
		} else if (defaultSetting.getName().equals("SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME")) {
			dbdata[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME;
		} else if (defaultSetting.getName().equals("SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS")) {
			dbdata[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS;
		} else if (defaultSetting.getName().equals("SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS")) {
			dbdata[0] = CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS;
		} else if (defaultSetting.getName().equals("JOB_NAME_DIR_USE_TIME_STAMP")) {
			dbdata[0] = CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP;
		} else if (defaultSetting.getName().equals("JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE")) {
			dbdata[0] = CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE;
		} else if (defaultSetting.getName().equals("JOB_NAME_DIR_SAMPLE_ATTRS")) {
			dbdata[0] = CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS;
		} else if (defaultSetting.getName().equals("JOB_NAME_DIR_USE_PREFIX_TEXT")) {
			dbdata[0] = CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT;
		} else if (defaultSetting.getName().equals("JOB_NAME_PREFIX_TEXT")) {
			dbdata[0] = CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT;
		} else if (defaultSetting.getName().equals("DEFAULT_AUTOMATED_WORKFLOW")) {
			dbdata[0] = CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW;
		} else if (defaultSetting.getName().equals("DEFAULT_SNP_AUTOMATED_WORKFLOW")) {
			dbdata[0] = CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW;
		}
		
		else if (defaultSetting.getName().equals("AUTO_SAF_IMPORT_FORMAT_TEMPLATE")) {
			dbdata[0] = CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE;
		} else if (defaultSetting.getName().equals("IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED")) {
			dbdata[0] = CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED;
		} else if (defaultSetting.getName().equals("IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED")) {
			dbdata[0] = CytoWorkspaceKeys.IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED;
		}  else if (defaultSetting.getName().equals("IS_SAME_SETTING_FOR_TRIAGE")) {
			dbdata[0] = CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE;
		} else if (defaultSetting.getName().equals("DEFAULT_ANALYSIS_METHOD_CGH")) {
			dbdata[0] = CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_CGH;
		} else if (defaultSetting.getName().equals("DEFAULT_ANALYSIS_METHOD_SNP")) {
			dbdata[0] = CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_SNP;
		} else if (defaultSetting.getName().equals("AMPLIFICATION_GAIN_THRESHOLD")) {
			dbdata[0] = CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD;
		} else if (defaultSetting.getName().equals("DELETION_LOSS_THRESHOLD")) {
			dbdata[0] = CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD;
		}
		else if (defaultSetting.getName().equals("IS_SAME_SETTING_FOR_JOB_NAME")) {
			dbdata[0] = CytoWorkspaceKeys.IS_SAME_SETTING_FOR_JOB_NAME;
		}
		else if (defaultSetting.getName().equals("AUTO_WORKFLOW_TIMEOUT")) {
			dbdata[0] = CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT;
		}
		else if (defaultSetting.getName().equals("COPY_FILES_OF_JOB_FOLDER")) {
			dbdata[0] = CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER;
		}
		else if (defaultSetting.getName().equals("COPY_FILES_OF_JOB_FOLDER_PATH")) {
			dbdata[0] = CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH;
		}
		else if (defaultSetting.getName().equals("COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE")) {
			dbdata[0] = CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE;
		}
		else if (defaultSetting.getName().equals("COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE")) {
			dbdata[0] = CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE;
		}
		else if (defaultSetting.getName().equals("NEXT_DATABASE_BACKUP_REMINDER_DAYS")) {
			dbdata[0] = CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS;
		}
		else
			dbdata = null;
		// dbdata is null here only when no name matched, so callers in getValue skip that row.
		return dbdata;
	}

	/**
	 * Reverses the name table in extractData, giving the stored name for a workspace key constant.
	 * Returns null for a null key or for a key with no match; setValue logs that entry and leaves
	 * it unsaved.
	 */
	private String getKeyName(Integer key) {
		
		if (key == null)
			return null;
		if (key.intValue() == CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR) {
			return "TIFF_IMAGE_INPUT_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.SAF_FILE_INPUT_DIR){
			return "SAF_FILE_INPUT_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.SAF_ARCHIVE_DIR){
			return "SAF_ARCHIVE_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR){
			return "AUTOMATED_WORKFLOW_OUTPUT_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE){
			return "NUMBER_OF_ATTEMPTS_PER_IMAGE";
		} else if (key.intValue() == CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES){
			return "DO_NOT_ARCHIVE_TIFF_IMAGES";
		} else if (key.intValue() == CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR){
			return "ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR){
			return "ARCHIVE_TIFF_TO_DIFFERENT_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR){
			return "TIFF_IMAGE_ARCHIVE_DIR";
		} else if (key.intValue() == CytoWorkspaceKeys.DEFAULT_GENOME_BUILD){
			return "DEFAULT_GENOME_BUILD";
		} else if (key.intValue() == CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT){
			return "ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT";
		} else if (key.intValue() == CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE){
			return "ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE";
		} else if (key.intValue() == CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED){
			return "IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED";
		} else if (key.intValue() == CytoWorkspaceKeys.IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED){
			return "IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED";
		} else if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME){
			return "SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME";
		} else if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS){
			return "SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS";
		} else if (key.intValue() == CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS){
			return "SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS";
		} else if (key.intValue() == CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP){
			return "JOB_NAME_DIR_USE_TIME_STAMP";
		} else if (key.intValue() == CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE){
			return "JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE";
		} else if (key.intValue() == CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS){
			return "JOB_NAME_DIR_SAMPLE_ATTRS";
		} else if (key.intValue() == CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT){
			return "JOB_NAME_DIR_USE_PREFIX_TEXT";
		} else if (key.intValue() == CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT){
			return "JOB_NAME_PREFIX_TEXT";
		} else if (key.intValue() == CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_CGH){
			return "DEFAULT_ANALYSIS_METHOD_CGH";
		} else if (key.intValue() == CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_SNP){
			return "DEFAULT_ANALYSIS_METHOD_SNP";
		} else if (key.intValue() == CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE){
			return "AUTO_SAF_IMPORT_FORMAT_TEMPLATE";
		} else if (key.intValue() == CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE){
			return "IS_SAME_SETTING_FOR_TRIAGE";
		} else if (key.intValue() == CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW){
			return "DEFAULT_AUTOMATED_WORKFLOW";
		} else if (key.intValue() == CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW){
			return "DEFAULT_SNP_AUTOMATED_WORKFLOW";
		} else if (key.intValue() == CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD){
			return "AMPLIFICATION_GAIN_THRESHOLD";
		} else if (key.intValue() == CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD){
			return "DELETION_LOSS_THRESHOLD";
		} else if (key.intValue() == CytoWorkspaceKeys.IS_SAME_SETTING_FOR_JOB_NAME){
			return "IS_SAME_SETTING_FOR_JOB_NAME";
		} else if (key.intValue() == CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT){
			return "AUTO_WORKFLOW_TIMEOUT";
		} else if (key.intValue() == CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER){
			return "COPY_FILES_OF_JOB_FOLDER";
		} else if (key.intValue() == CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH){
			return "COPY_FILES_OF_JOB_FOLDER_PATH";
		} else if (key.intValue() == CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE){
			return "COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE";
		} else if (key.intValue() == CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE){
			return "COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE";
		} else if (key.intValue() == CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS){
			return "NEXT_DATABASE_BACKUP_REMINDER_DAYS";
		}
		return null;
	}
	
	/**
	 * Returns every settings row mapped by DnaDefaultSettingMapper. A runtime failure from the
	 * query is logged and rethrown, so getValue does not catch it.
	 */
	private List<DnaDefaultSetting> getAllDefaultSettingObjects() {

		objLogger.debug("Getting getAllDefaultSettingObjects");

		try{
		
			return (List<DnaDefaultSetting>)  NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.default.settings"), new DnaDefaultSettingMapper());
			
		}catch(RuntimeException e){
			objLogger.error("Getting getAllDefaultSettingObjects failed : ", e);
			throw e;
		}
	}
	
	/**
	 * Returns all rows whose name matches; setValue uses only the first one. As with the other
	 * lookups, a runtime failure is logged and passed on.
	 */
	private List<DnaDefaultSetting> getDefaultSettingByName(String name) {
		
		objLogger.debug("Getting getDefaultSettingByName");

		try{
			return (List<DnaDefaultSetting> ) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings.by.name"), new Object[]{name}, new DnaDefaultSettingMapper());		
		}catch(RuntimeException e){
			objLogger.error("Getting getDefaultSettingByName failed : ", e);
			throw e;
		}		
	}
	
	private DnaDefaultSetting getDefaultSettingById(String id) {
		
		objLogger.debug("Getting getDefaultSettingById");

		try{
			// the query yields a list of rows; the setting is its first row
			List<?> list = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings.by.id"), new Object[]{id}, new DnaDefaultSettingMapper());
			// An empty or null result becomes null, which getValue treats as "no setting" and
			// returns null for.
			return (list == null || list.isEmpty()) ? null : (DnaDefaultSetting) list.get(0);
		}catch(RuntimeException e){
			objLogger.error("Getting getDefaultSettingById failed : ", e);
			throw e;
		}		
	}

	/**
	 * Reads columns by position: 1 id, 2 name, 3 value, 4 type. Every query it serves has to
	 * select its columns in that order.
	 */
	class DnaDefaultSettingMapper implements RowMapper {
		
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaDefaultSetting dnaDefaultSetting = new DnaDefaultSetting();
			
			dnaDefaultSetting.setId(rs.getString(1));
			dnaDefaultSetting.setName(rs.getString(2));
			dnaDefaultSetting.setValue(rs.getString(3));
			dnaDefaultSetting.setType(rs.getString(4));
			
			return dnaDefaultSetting;
		}
	}

}
