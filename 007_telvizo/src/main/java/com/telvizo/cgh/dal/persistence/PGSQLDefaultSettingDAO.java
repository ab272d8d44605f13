/*
 * Reads and writes rows of a default-settings table through a JdbcTemplate, translating between
 * stored rows (id, name, value, type) and the key/value pairs callers use. Reads go through
 * getValue, which picks all rows, rows matching a name, or one row by id, and turns each row into
 * a pair with extractData. Writes go through setValue, which turns each map entry back into a
 * named row with getKeyName and then updates it or inserts it. Rows typed "Integer" are keyed by
 * CytoWorkspaceKeys constants in memory and by name in the table, so extractData and getKeyName
 * must list the same names. Directory settings are stored with forward slashes and turned back
 * into backslashes on Windows when read.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaDefaultSetting;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class PGSQLDefaultSettingDAO implements CghDAO {
	private static final Logger objLogger = Logger.getLogger(PGSQLDefaultSettingDAO.class.getName());
		
	/**
	 * Chooses a lookup by parentType: "All" returns a map over every row, "name" returns a map
	 * over rows with the name parentId, and anything else returns the single {key, value} pair for
	 * the row whose id is parentId. The obj argument is not read. Query failures propagate as
	 * runtime exceptions, while a failure on a single row is logged and that row is skipped.
	 */
	public Object getValue(String parentId, String parentType, Object obj)
			throws CGHException {
		// Stays null unless a branch assigns it, so the caller gets null for a missing row as well
		// as for a list with no rows.
		Object objReturned = null;
		
		// special case where all records will be return
		if (parentType.equalsIgnoreCase("All")) {
			// parentType must be non-null, because equalsIgnoreCase is called on it; the match
			// ignores case, so "all" and "ALL" also select this branch.
			List lstValues = this.getAllDefaultSettingObjects();	// obj is Dummy					
			if (lstValues != null) {
				// The capacity of 15 only sizes the map at the start; it grows past that as more
				// settings are added.
				HashMap objMap = new HashMap(15);
//				Iterate through the list
				Iterator it = lstValues.iterator();
				while (it.hasNext()) {
					try {
						// The cast and extractData sit inside the try, so one bad row (for example
						// a directory row with a null value on Windows) is logged and dropped
						// without losing the rest.
						Object objValues = this.extractData((DnaDefaultSetting)it.next());
						// A null result means the name was missing or unknown for an "Integer"
						// row, and a null key is refused, so such rows never reach the map; later
						// rows with an equal key overwrite earlier ones.
						if (objValues != null && ((Object[])objValues).length > 1 && ((Object[])objValues)[0] != null) {
							objMap.put(((Object[])objValues)[0], ((Object[])objValues)[1]);
						}
					}
					catch (Exception e) {
						objLogger.error(e.getStackTrace());
					}
					// Assigned only inside the loop, so an empty list leaves the result null
					// instead of an empty map.
					objReturned = objMap;
				}
			}
			else {
				// When the query returns no list, the method falls through and returns null.
				objLogger.debug("list is null");
			}
		} else if (parentType.equalsIgnoreCase("name")) {
			String[] strValues = {parentId};
			// parentId is used as the setting name here; the array wrapper holds only that one
			// value.
			List listValues = this.getDefaultSettingByName(strValues[0]);
			
			// Built before the null check, so it is discarded when the list is null.
			HashMap objMap = new HashMap(15);
			
			if (listValues != null) {
//				Iterate through the list
				Iterator it = listValues.iterator();
				while (it.hasNext()) {
					try
					{
					Object objValues = this.extractData((DnaDefaultSetting)it.next());
					// Same filter as the "All" branch: only pairs with a non-null key are kept.
					if (objValues != null && ((Object[])objValues).length > 1 && ((Object[])objValues)[0] != null)
						objMap.put(((Object[])objValues)[0], ((Object[])objValues)[1]);
					} 
					catch (Exception e) {
						objLogger.error(e.getStackTrace());
					}
				
					// As in the "All" branch, an empty result list never reaches this line, so the
					// method returns null.
					objReturned = objMap;
			}
		}
			// Returns null when the name query yields no list at all; otherwise the map, or null
			// for an empty list, falls through to the final return.
			if(listValues==null) // if data not found return the null or else return the HashMap
				return null;
		} else {
			// get the object
			DnaDefaultSetting objdftValue = this.getDefaultSettingById(parentId);
			// Any other parentType treats parentId as a row id, and a missing row gives null.
			if(objdftValue != null) {
				try {
				// The result here is the bare pair, not a map; for example a row (id,
				// "JOB_NAME_PREFIX_TEXT", "run", "Integer") yields
				// {CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT, "run"}, and the same row typed "String"
				// yields {"JOB_NAME_PREFIX_TEXT", "run"}.
				objReturned = this.extractData(objdftValue);
				} catch (Exception e) {
					objLogger.error(e.getStackTrace());
				}
			}
		}
		
		return objReturned;
	}
	
	/**
	 * Always returns null and reads none of its arguments.
	 */
	public Object getValue(String parentId, String parentType, Object obj, int second, int third) throws CGHException {
		//DO NOT NEED IMPLEMENTATION
		return null;
	}
	
	/**
	 * Writes every entry of the map passed as obj, one row per key. The values argument is not
	 * read, and a null obj returns without writing anything.
	 */
	public void setValue(String parentid, String parentType, Object obj, Object values)
		throws CGHException {
		boolean isUpdate = true;
		// The writes below go through the shared JdbcTemplate, so whether they commit together
		// depends on the Spring transaction this line reports on.
		objLogger.debug("Executing setValue for PGSQLDefaultSettingDAO within Transaction: "+ TransactionSynchronizationManager.isActualTransactionActive());		
		// A non-HashMap obj fails here with a ClassCastException.
		HashMap valueMap = (HashMap) obj;
		
		// Ignore if null.
		if(valueMap == null)
			return;
		
		// Each key is handled on its own: resolve the name, find or create the row, normalize the
		// value, then update or insert.
		for(Object key : valueMap.keySet()){
			String name = key.toString();
			// Integer keys are translated to names through getKeyName; a number it does not list
			// is logged and skipped, so nothing is stored for it.
			if(key instanceof Integer){
				name = this.getKeyName((Integer)key);
				if(name == null){
					objLogger.error("User friendly name not found for key: "+key+". Key was not saved in database.");
					continue;
				}
			}
			
			Object value = valueMap.get(key);
		// A query failure here is rethrown and ends the loop, so keys not yet reached are not
		// written.
		List tempResults = this.getDefaultSettingByName(name);
		DnaDefaultSetting objdftValue = null;
		
		// If several rows share the name, only the first one returned is updated.
		if(!tempResults.isEmpty()) {
			objdftValue = (DnaDefaultSetting) tempResults.get(0);
		}
		
		// if null, create an instance
		if(objdftValue == null) {
			objdftValue = new DnaDefaultSetting();
			// A new row gets its id from CGHUtil before any field is set, so the insert below
			// always carries an id.
			objdftValue.setId(CGHUtil.getUniqueId(objdftValue));
			objdftValue.setName(name);
			// Clearing the flag selects the insert statement for this key.
			isUpdate = false;
		}
		if( value!= null ) {
				// Directory paths are stored with forward slashes
				if(name.equals("TIFF_IMAGE_INPUT_DIR")
					|| name.equals("SAF_FILE_INPUT_DIR") 
					|| name.equals("SAF_ARCHIVE_DIR") 
					|| name.equals("AUTOMATED_WORKFLOW_OUTPUT_DIR") 
					|| name.equals("TIFF_IMAGE_ARCHIVE_DIR")){
					// Applies to these five names whether the key was an Integer or a String; for
					// example "C:\data\tiff" is stored as "C:/data/tiff".
					value = value.toString().replace('\\', '/'); // Since Store value in / replace the \ with /	 
				}
				objdftValue.setValue(value.toString());
		} else {
			// A null value still writes the row, storing an empty string instead of removing the
			// setting.
			objdftValue.setValue("");
		}
		
		// The stored type decides how extractData keys the row on reading: "Integer" rows come
		// back under the CytoWorkspaceKeys constant, "String" rows under their name, and only
		// "Integer" directory rows get backslashes back on Windows.
		if(key instanceof Integer){
			objdftValue.setType("Integer");
		}else{
			objdftValue.setType("String");
		}
		
		if(isUpdate) {
				// Parameters go in the order name, value, type, id, which must match the
				// placeholders in the "dna.update.global.settings" query text.
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.update.global.settings"),
						new Object[] {	objdftValue.getName(),
										objdftValue.getValue(),
										objdftValue.getType(),
										objdftValue.getId()
						});
		} else {
				// Insert parameters go in the order id, name, value, type, matching the
				// "dna.insert.global.settings" query.
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader.getQueryForKey("dna.insert.global.settings"),
						new Object[] {	objdftValue.getId(),
										objdftValue.getName(),
										objdftValue.getValue(),
										objdftValue.getType()
						});
				// Resets the flag so the next key again starts by assuming an existing row; only a
				// failed lookup clears it.
				isUpdate = true;
		}
		}
	}
	
    /**
     * Deletes the row with the given id through the "dna.delete.default.settings.by.id" query,
     * writing debug messages before and after; the number of rows affected is not checked.
     */
    public void delete(String id){
        objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
        NewDatabaseConnectionManager.getJDBCTemplate().update(
                DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"),
                   new String[]{id});
        objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
    }

	/**
	 * Turns one row into a {key, value} pair. Rows typed "String" keep their name as the key; any
	 * other type must use one of the names listed below, which is swapped for the matching
	 * CytoWorkspaceKeys constant. Returns null for a null row, a null name, or an unlisted name on
	 * a non-"String" row.
	 */
	private Object[] extractData(DnaDefaultSetting objdftValue) {
		if(objdftValue == null || objdftValue.getName() == null) {
			return null;
		}
		Object[] objSend = new Object[2];
		// The stored value is copied as it is and changed only for the directory names below.
		objSend[1] = objdftValue.getValue();
		// return the attributevalue as is (no splitting)
		if("String".equals(objdftValue.getType())) {
			objSend[0] = objdftValue.getName();
		} else {
			// Switch to Integer for hash retrieval
			boolean isWindows = Util.isWin32;
			// Directory rows turn '/' back into '\' on Windows, so "C:/data/tiff" is returned as
			// "C:\data\tiff"; on other platforms the stored form is returned.
			if(objdftValue.getName().equals("TIFF_IMAGE_INPUT_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR;
				if(isWindows){
					objSend[1] = objSend[1].toString().replace('/', '\\'); // stored with / - replace the / with \ on Windows
				}
			} else if(objdftValue.getName().equals("SAF_FILE_INPUT_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.SAF_FILE_INPUT_DIR;
				if(isWindows){
					objSend[1] = objSend[1].toString().replace('/', '\\'); // stored with / - replace the / with \ on Windows
				}
			} else if(objdftValue.getName().equals("SAF_ARCHIVE_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.SAF_ARCHIVE_DIR;
				if(isWindows){
					objSend[1] = objSend[1].toString().replace('/', '\\'); // stored with / - replace the / with \ on Windows
				}
			} else if(objdftValue.getName().equals("AUTOMATED_WORKFLOW_OUTPUT_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR;
				if(isWindows){
					objSend[1] = objSend[1].toString().replace('/', '\\'); // stored with / - replace the / with \ on Windows
				}
			} else if(objdftValue.getName().equals("NUMBER_OF_ATTEMPTS_PER_IMAGE")) {
				// Settings that are not directories keep their stored text, whatever platform is
				// used.
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE;
			} else if(objdftValue.getName().equals("DO_NOT_ARCHIVE_TIFF_IMAGES")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES;
			} else if(objdftValue.getName().equals("ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR;
			} else if(objdftValue.getName().equals("ARCHIVE_TIFF_TO_DIFFERENT_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR;
			} else if(objdftValue.getName().equals("TIFF_IMAGE_ARCHIVE_DIR")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR;
				if(isWindows) {
					objSend[1] = objSend[1].toString().replace('/', '\\'); // stored with / - replace the / with \ on Windows
				}
			} else if(objdftValue.getName().equals("DEFAULT_GENOME_BUILD")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_GENOME_BUILD;
			} else if(objdftValue.getName().equals("ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT;
			} else if(objdftValue.getName().equals("ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE;
			} else if(objdftValue.getName().equals("SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME;
			} else if(objdftValue.getName().equals("SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS;
			} else if(objdftValue.getName().equals("SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS;
			} else if(objdftValue.getName().equals("JOB_NAME_DIR_USE_TIME_STAMP")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP;
			} else if(objdftValue.getName().equals("JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE;
			} else if(objdftValue.getName().equals("JOB_NAME_DIR_SAMPLE_ATTRS")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS;
			} else if(objdftValue.getName().equals("JOB_NAME_DIR_USE_PREFIX_TEXT")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT;
			} else if(objdftValue.getName().equals("JOB_NAME_PREFIX_TEXT")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT;
			} else if(objdftValue.getName().equals("DEFAULT_AUTOMATED_WORKFLOW")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW;
			} else if(objdftValue.getName().equals("DEFAULT_SNP_AUTOMATED_WORKFLOW")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW;
			} else if(objdftValue.getName().equals("AUTO_SAF_IMPORT_FORMAT_TEMPLATE")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE; 
			} else if(objdftValue.getName().equals("IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED;
			} else if(objdftValue.getName().equals("IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED;
			} else if(objdftValue.getName().equals("IS_SAME_SETTING_FOR_TRIAGE")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE;
			} else if(objdftValue.getName().equals("DEFAULT_ANALYSIS_METHOD_CGH")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_CGH;
			} else if(objdftValue.getName().equals("DEFAULT_ANALYSIS_METHOD_SNP")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_SNP;
			} else if(objdftValue.getName().equals("AMPLIFICATION_GAIN_THRESHOLD")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD;
			} else if(objdftValue.getName().equals("DELETION_LOSS_THRESHOLD")) {
				objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD;
			} else if(objdftValue.getName().equals("IS_SAME_SETTING_FOR_JOB_NAME")) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_SAME_SETTING_FOR_JOB_NAME;
			} else if(objdftValue.getName().equals("AUTO_WORKFLOW_TIMEOUT")) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT;	
		    } else if(objdftValue.getName().equals("COPY_FILES_OF_JOB_FOLDER") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER;
		    } else if(objdftValue.getName().equals("COPY_FILES_OF_JOB_FOLDER_PATH") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH;
		    } else if(objdftValue.getName().equals("COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE;
		    } else if(objdftValue.getName().equals("COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE;
		    } else if(objdftValue.getName().equals("NEXT_DATABASE_BACKUP_REMINDER_DAYS") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS;
		    } else if(objdftValue.getName().equals("LOOPDES_ENABLE_FEATURE") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE;
		    } else if(objdftValue.getName().equals("LOOPDES_PAIRING_ATTRIBUTE_1") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1;
		    } else if(objdftValue.getName().equals("LOOPDES_PAIRING_ATTRIBUTE_2") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2;
		    } else if(objdftValue.getName().equals("LOOPDES_OVERLAP_PERCENTAGE") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE;
		    } else if(objdftValue.getName().equals("LOOPDES_STARTSTOP_COORD") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD;
		    } else if(objdftValue.getName().equals("LOOPDES_UPLOAD_TO_INTERPRET") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET;
		    } else if(objdftValue.getName().equals("LOOPDES_SHOW_FALSE_POSITIVE") ) {
                objSend[0] = com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE;
            } else {
				// An unlisted name drops the whole pair, so the map branches of getValue skip the
				// row and the by-id branch returns null.
				objSend = null;
			}
		}
	return objSend;
	}
	
	/**
	 * Inverse of the name-to-constant mapping in extractData: setValue uses it to store an Integer
	 * key under its name. A name added to one method must be added to the other, or the setting is
	 * either dropped on writing or dropped on reading.
	 */
	private String getKeyName(Integer sub_type) {						
		
		// A null key returns null, which setValue treats like an unknown key.
		if(sub_type == null)
			return null;
		
		// The branches are tested in order and the first match wins, so if two constants ever
		// share a value the earlier name is returned.
		if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR) {
			return "TIFF_IMAGE_INPUT_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.SAF_FILE_INPUT_DIR) {
			return "SAF_FILE_INPUT_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.SAF_ARCHIVE_DIR) {
			return "SAF_ARCHIVE_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR) {
			return "AUTOMATED_WORKFLOW_OUTPUT_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE) {
			return "NUMBER_OF_ATTEMPTS_PER_IMAGE";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES) {
			return "DO_NOT_ARCHIVE_TIFF_IMAGES";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR) {
			return "ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR) {
			return "ARCHIVE_TIFF_TO_DIFFERENT_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR) {
			return "TIFF_IMAGE_ARCHIVE_DIR";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_GENOME_BUILD) {
			return "DEFAULT_GENOME_BUILD";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT) {
			return "ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE) {
			return "ALLOW_ANALYSIS_WITH_DIFF_DESGN_AS_FE";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED) {
			return "IS_CHECK_FOR_EFISH_UPDATE_AVAILABLE_SELECTED";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED) {
			return "IS_CHECK_FOR_TRACK_UPDATE_AVAILABLE_SELECTED";
		} 
		
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME) {
			return "SAMPLE_OUTPUT_DIR_USE_GLOBAL_DSP_NAME";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS) {
			return "SAMPLE_OUTPUT_DIR_USE_SAMPLE_ATTRS";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS) {
			return "SAMPLE_OUTPUT_DIR_SAMPLE_ATTRS";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_TIME_STAMP) {
			return "JOB_NAME_DIR_USE_TIME_STAMP";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE) {
			return "JOB_NAME_DIR_USE_SAMPLE_ATTRIBUTE";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_SAMPLE_ATTRS) {
			return "JOB_NAME_DIR_SAMPLE_ATTRS";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_DIR_USE_PREFIX_TEXT) {
			return "JOB_NAME_DIR_USE_PREFIX_TEXT";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.JOB_NAME_PREFIX_TEXT) {
			return "JOB_NAME_PREFIX_TEXT";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_CGH) {
			return "DEFAULT_ANALYSIS_METHOD_CGH";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_ANALYSIS_METHOD_SNP) {
			return "DEFAULT_ANALYSIS_METHOD_SNP";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTO_SAF_IMPORT_FORMAT_TEMPLATE) {
			return "AUTO_SAF_IMPORT_FORMAT_TEMPLATE";
		}
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_SAME_SETTING_FOR_TRIAGE) {
			return "IS_SAME_SETTING_FOR_TRIAGE";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_AUTOMATED_WORKFLOW) {
			return "DEFAULT_AUTOMATED_WORKFLOW";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DEFAULT_SNP_AUTOMATED_WORKFLOW) {
			return "DEFAULT_SNP_AUTOMATED_WORKFLOW";
		}
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.AMPLIFICATION_GAIN_THRESHOLD) {
			return "AMPLIFICATION_GAIN_THRESHOLD";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.DELETION_LOSS_THRESHOLD) {
			return "DELETION_LOSS_THRESHOLD";
		} 
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.IS_SAME_SETTING_FOR_JOB_NAME) {
            return "IS_SAME_SETTING_FOR_JOB_NAME";
		}
		else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT) {
            return "AUTO_WORKFLOW_TIMEOUT";
		}
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER) {
            return "COPY_FILES_OF_JOB_FOLDER";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_OF_JOB_FOLDER_PATH) {
            return "COPY_FILES_OF_JOB_FOLDER_PATH";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE) {
            return "COPY_FILES_FOLDER_NAME_BY_SAMPLE_ATTRIBUTE";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE) {
            return "COPY_FILES_FOLDER_NAME_SELECTED_ATTRIBUTE";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.NEXT_DATABASE_BACKUP_REMINDER_DAYS) {
            return "NEXT_DATABASE_BACKUP_REMINDER_DAYS";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE) {
            return "LOOPDES_ENABLE_FEATURE";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1) {
            return "LOOPDES_PAIRING_ATTRIBUTE_1";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2) {
            return "LOOPDES_PAIRING_ATTRIBUTE_2";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE) {
            return "LOOPDES_OVERLAP_PERCENTAGE";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD) {
            return "LOOPDES_STARTSTOP_COORD";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET) {
            return "LOOPDES_UPLOAD_TO_INTERPRET";
        }
        else if(sub_type.intValue() == com.telvizo.cgh.ui.CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE) {
            return "LOOPDES_SHOW_FALSE_POSITIVE";
        }
		// No constant matched; setValue logs the key and skips it instead of writing a row.
		return null;								
	}
	
	/**
	 * Returns every row mapped through DnaDefaultSettingMapper; a runtime failure is logged with
	 * its cause and rethrown, so getValue does not catch it.
	 */
	private List<DnaDefaultSetting> getAllDefaultSettingObjects() {
		objLogger.debug("Getting getAllDefaultSettingObjects");
		try {
			  return NewDatabaseConnectionManager.getJDBCTemplate().query(
									  DatabaseQueryReader.getQueryForKey("dna.get.all.default.settings"),new DnaDefaultSettingMapper());
		} catch (RuntimeException t) {
			objLogger.error("Getting getAllDefaultSettingObjects failed : ", t);
			throw t; 
		}
		
	}
	
	/**
	 * Reads columns by position, so each select query used here must return id, name, value and
	 * type in that order.
	 */
	class DnaDefaultSettingMapper implements RowMapper{
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            DnaDefaultSetting objDftValue = new DnaDefaultSetting();
            objDftValue.setId(rs.getString(1));
            objDftValue.setName(rs.getString(2));
            objDftValue.setValue(rs.getString(3));
            objDftValue.setType(rs.getString(4));
            return objDftValue;
        }
       
    }
	/**
	 * Returns all rows whose name matches the query parameter, possibly several; failures are
	 * logged and rethrown like the other lookups.
	 */
	private List<DnaDefaultSetting> getDefaultSettingByName(String sub_type) {
		objLogger.debug("Getting getDefaultSettingByName");
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().query(
									DatabaseQueryReader.getQueryForKey("dna.get.default.settings.by.name"),
									new Object[] {sub_type},
									new DnaDefaultSettingMapper());
		} catch (RuntimeException t) {
			objLogger.error("Getting getDefaultSettingByName failed : ", t);
			throw t; 
		}
		
	}
	
	/**
	 * Runs the id query and returns its first row, or null when nothing matched; failures are
	 * logged and rethrown.
	 */
	private DnaDefaultSetting getDefaultSettingById(String id) {
		objLogger.debug("Getting getDefaultSettingById");
		try {
			List<DnaDefaultSetting> results = NewDatabaseConnectionManager.getJDBCTemplate().query(
									DatabaseQueryReader.getQueryForKey("dna.get.default.settings.by.id"),
									new Object[] {id},
									new DnaDefaultSettingMapper());
			// the query yields a list; the setting is its first row
			return (results == null || results.isEmpty()) ? null : results.get(0);
		} catch (RuntimeException t) {
			objLogger.error("Getting getDefaultSettingById failed : ", t);
			throw t; 
		}
	}
}
