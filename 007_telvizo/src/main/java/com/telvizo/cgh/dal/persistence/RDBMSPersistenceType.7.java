package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.fasterxml.jackson.core.type.TypeReference;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType {
	
	
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());
	
	private String commonStoragePath;
    

    public RefseqInfo getDynamicTrackData(String trackID,String chromosome,String isAberrationCGHTrue,String tcgBuildName,String geneClassificationName,String attributeName,String attributeValue,String requireMicroarrayIDs, String limits){
    	RefseqInfo refseqInfo = new RefseqInfo();
    	new Track();
		Tracks tracks = new Tracks();
		Track trk = tracks.getTrackWithId(trackID);
    	
    	Map<String, String> map = new HashMap<>();
    	map.put("IS_ABERRATION_TRACK", isAberrationCGHTrue);
    	map.put("CHR", chromosome);
    	map.put("BUILD_NAME", tcgBuildName);
    	map.put("CLASSIFICATION_NAME", geneClassificationName);
    	map.put("ATTRIBUTE_NAME", attributeName);
    	map.put("ATTRIBUTE_VALUE", attributeValue);
    	map.put("REQUIRE_MICROARRAY_IDS", requireMicroarrayIDs);
    	map.put("LIMITS", limits);
    	// When the track gives no value for SHOW_SUPPRESSED_INTERVAL, the query receives "false"
    	// instead of null.
    	if(trk.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null)
    	    map.put("SHOW_SUPPRESSED_INTERVAL", trk.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
    	else
    	    map.put("SHOW_SUPPRESSED_INTERVAL", "false");
    	// If the lookup fails, the empty RefseqInfo created above is returned rather than null.
    	try {
    		refseqInfo = (RefseqInfo)PersistenceManager.getReference().getValue(Track.class.getSimpleName(), trackID, "GET_DYNAMIC_TRACKS", map);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
    	return refseqInfo;
    }


	public ArrayList<String> getDuplicateMicroarrayNames(String idList) 
	{		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<String> ids = splitIdList(idList);
		// One "?" is built per id so that values are bound rather than pasted into the SQL. For
		// example, three ids give "?,?,?", and the query key's text is closed by "(?,?,?)".
		String placeholders = String.join(",", Collections.nCopies(ids.size(), "?"));
		// The extractor collects only the first column of each row, in result order. Duplicates
		// returned by the query are kept.
		ArrayList<String> gdns = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.already.existing.gdns") +"("+ placeholders+")",ids.toArray(),new ResultSetExtractor(){
			
			ArrayList<String> gdns = new ArrayList<String>();
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException{
				while(rs.next())
					gdns.add(rs.getString(1));
				return gdns;
			}
		});
		
		return gdns;
	}

	/**
	 * Parses a comma-separated id list such as "'a''b', c" into ["a'b", "c"]. Each token is
	 * trimmed, one pair of surrounding single quotes is removed, and doubled quotes inside are
	 * turned back into one. A null list gives an empty list.
	 */
	private static List<String> splitIdList(String idList) {
		List<String> ids = new ArrayList<String>();
		if (idList == null)
			return ids;
		for (String token : idList.split(",")) {
			String id = token.trim();
			// The length check of at least 2 stops a lone "'" from being treated as both the
			// opening and the closing quote.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
				id = id.substring(1, id.length() - 1).replace("''", "'");
			ids.add(id);
		}
		return ids;
	}

	/**
	 * Updates run before inserts. Inserting first would let the update batch also touch rows that
	 * were just added.
	 */
	public void saveOrUpdateCytoEntityReferenceses(Map<String,String> entityReferencesToInsert,Map<String,String> entityReferencesToUpdate, String obj) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveOrUpdateCytoEntityReferenceses"));
		updateCytoEntityRefrences(entityReferencesToUpdate);
		addNewCytoEntityRefrences(entityReferencesToInsert, obj);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveOrUpdateCytoEntityReferenceses"));
	}
	private void updateCytoEntityRefrences(Map<String,String> entityReferencesToUpdate) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCytoEntityRefrences"));
		if(entityReferencesToUpdate != null && entityReferencesToUpdate.size()>0){
			final Object[] keySetArray = entityReferencesToUpdate.keySet().toArray();
			final Map<String,String> entityReferencesToUpdateFinal = entityReferencesToUpdate;
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
					String entityID = (String) keySetArray[paramInt];
				ps.setString(1, entityReferencesToUpdateFinal.get(entityID));
				ps.setString(2, entityID);
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
				
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCytoEntityRefrences"));
	}
	/**
	 * Only the first key's workflow name is looked up. When no reference row exists for it, every
	 * entry in the map is inserted with the given type. Otherwise only the first key is updated
	 * and the remaining entries are left alone.
	 */
	public void addNewCytoEntityRefrences(Map<String,String> entityReferencesToInsert, String obj) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewCytoEntityRefrences"));
		if(entityReferencesToInsert != null && entityReferencesToInsert.size()>0){
			Integer singleRefentityID = 0;
		
			Object[] keySetArray = entityReferencesToInsert.keySet().toArray();
			// Map key order decides which entry counts as the first one. For a HashMap that order
			// is not the insertion order.
			String amadId = (String) keySetArray[0];
			String workflowName = entityReferencesToInsert.get(amadId);
			String query1 = DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references");
			singleRefentityID = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query1, new String[] {workflowName}, Integer.class);
			// A count of zero or less means no existing row, so the batch insert is used.
			if(singleRefentityID <= 0){
				final Map<String,String> map = entityReferencesToInsert;
				final String type = obj;
				final Object[] keySetArray1 = entityReferencesToInsert.keySet().toArray();
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.cyto.entity.references"),new BatchPreparedStatementSetter(){
					public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
						String entityID = (String) keySetArray1[paramInt];
						ps.setString(1,entityID);
						ps.setString(2, map.get(entityID));
						ps.setString(3, type);
					}
					public int getBatchSize(){
						return keySetArray1.length;
					}
					
				});
			}else {
				String query2 = DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references.for.analysis.method");
				NewDatabaseConnectionManager.getJDBCTemplate().update(query2, new String[] {amadId,workflowName});
			}
		
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewCytoEntityRefrences"));
	}

	public Map<String,String> getCytoEntityReferences(String entityId){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoEntityReferences"));
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String,String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references.old.way"),new Object[] {entityId},new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String entityId = rs.getString(1);
					String referenceValue = rs.getString(2);
					map.put(entityId, referenceValue);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoEntityReferences"));
		  	return map;
			}
		});
		return map;
	}
	/**
	 * The id is bound twice because both query variants take it in two places. A true
	 * recordIDFound selects the "and" form, and false selects the "or" form. Any count above zero
	 * returns true.
	 */
	public boolean checkIfCytoEntityReferencesPresent(String entityID, boolean recordIDFound) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfCytoEntityReferencesPresent"));
		String queryKey = "dna.check.entity.or.reference.if.present";
		if(recordIDFound)
			queryKey = "dna.check.entity.and.reference.if.present";
		int count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey(queryKey), new Object[] {entityID,entityID}, Integer.class);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfCytoEntityReferencesPresent"));
		return count == 0 ? false:true;
	}
	
	/**
	 * Replaces the references only when the entity and reference check finds nothing. The delete
	 * runs before the insert so the entity ends up with a single row. The result is always false.
	 */
	public boolean deleteAndInsertCytoEntityReferences(String entityID, String analysisMethod, String obj ) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteAndInsertCytoEntityReferences"));
		if (!(checkIfCytoEntityReferencesPresent(entityID, true))) {
			deleteCytoEntityReferences(entityID, null);
			// This is an anonymous HashMap subclass holding the single entityID to analysisMethod
			// pair.
			addNewCytoEntityRefrences(new HashMap(){{put(entityID, analysisMethod);}}, obj);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteAndInsertCytoEntityReferences"));
		return false;
	}
	
	@Override
	public void deleteCytoEntityReferences(String entityId,String reference_value) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteCytoEntityReferences"));
		String query = "";
		Object[] arrOfObj = null;
		if(entityId != null && reference_value != null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkboth");
			arrOfObj = new Object[] {entityId,reference_value};
		}else if(entityId != null && reference_value == null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkentity");
			arrOfObj = new Object[] {entityId};
		}else if(entityId == null && reference_value != null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkreference");
			arrOfObj = new Object[] {reference_value};
		}else 
			return;
		NewDatabaseConnectionManager.getJDBCTemplate().update(query,arrOfObj);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteCytoEntityReferences"));
	}
	
	
	public void executeInsertSQLqueryForBackupRestore(BackupRestore insertIntoQueRenewal)
    {
		String query = DatabaseQueryReader.getQueryForKey("cyto.backup.insert.lastbackup.details");
		Object[] arrOfObj = {insertIntoQueRenewal.getType(),insertIntoQueRenewal.getUser(),insertIntoQueRenewal.getLastBackupRestoreDate(),insertIntoQueRenewal.getLastBackupRestoreLocation(),insertIntoQueRenewal.getStatus()};
		NewDatabaseConnectionManager.getJDBCTemplate().update(query,arrOfObj);
    }


	/**
	 * Returns the highest single-digit suffix among existing names, or 0 when there are none or
	 * any lookup fails.
	 */
	public int getNewHighestAutoRenameCount(String baseName, boolean microArray) {
		List<String> similarNames = null;
		String objectType = microArray ? "MicroArray" : "CytoReportTemplate";
		
		try {
			// The pattern is the base name followed by an escaped underscore and one
			// single-character wildcard. It therefore matches names of the form base name,
			// underscore, one character, such as "Report_3".
			similarNames = (List<String>)PersistenceManager.getReference().getValue(objectType, null, "FETCH_SIMILAR_NAMES", baseName + "\\__");
			
			// Only the last character is parsed as the count, so "Report_7" yields 7. Null or
			// blank names count as 0, and an empty result gives 0.
			return similarNames.parallelStream().parallel().mapToInt((String name)-> {if(name != null && !name.trim().isEmpty())
			{ return Integer.parseInt(name.substring(name.length()-1));}else{return 0;}}).max().orElse(0);
		}
		 catch (CGHException | IncompleteImportException | NumberFormatException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		} 
		return 0;
	}

	public Map<String, AmadidMappingDefaultSettings> getDefaultSettings()  {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultSettings"));
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, AmadidMappingDefaultSettings> map = (Map<String, AmadidMappingDefaultSettings>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings"),new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,AmadidMappingDefaultSettings> map = new HashMap<String,AmadidMappingDefaultSettings>();
		  		while(rs.next()) {
					AmadidMappingDefaultSettings amadidMappingDefaultSettings = new AmadidMappingDefaultSettings();
					amadidMappingDefaultSettings.setId(rs.getString(1));
					amadidMappingDefaultSettings.setType(rs.getString(2));
					amadidMappingDefaultSettings.setAnalysisMethod(rs.getString(3));
					amadidMappingDefaultSettings.setCytoReportTemplate(rs.getString(4));
					amadidMappingDefaultSettings.setProtocolNames(rs.getString(5));
					map.put(rs.getString(1), amadidMappingDefaultSettings);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultSettings"));
		  	return map;
			}
		});
		return map;
	}

	/**
	 * Incoming entries whose key already exists in the database go to the update batch. The rest
	 * go to the insert batch. The return value is the update result when there were updates, and
	 * false when there were only inserts.
	 */
	public boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingsMapToSave) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewDefaultSettings"));
		Map<String, AmadidMappingDefaultSettings> defaultSettingsMap = getDefaultSettings();
		
		Map<String, AmadidMappingDefaultSettings> mapToBeUpdated = new HashMap<String, AmadidMappingDefaultSettings>();
		Map<String, AmadidMappingDefaultSettings> mapToBeInserted = new HashMap<String, AmadidMappingDefaultSettings>();
		
		for(String obj : defaultSettingsMapToSave.keySet())
		{
			if(defaultSettingsMap.keySet().contains(obj))
			{
				mapToBeUpdated.put(obj, defaultSettingsMapToSave.get(obj));
			} else
			{
				mapToBeInserted.put(obj, defaultSettingsMapToSave.get(obj));
			}
		}
		
		if(mapToBeInserted != null && mapToBeInserted.size()>0){
			final Map<String,AmadidMappingDefaultSettings> mapToBeInsertedFinal = mapToBeInserted;
			final Object[] keySetArray = mapToBeInserted.keySet().toArray();
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.default.settings"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
				String id = (String) keySetArray[paramInt];
				AmadidMappingDefaultSettings amadidMappingDefaultSettings =  mapToBeInsertedFinal.get(id);
				ps.setString(1, amadidMappingDefaultSettings.getId());
				// When no type is set, it is derived from the part of the id before the first "X".
				// For example, "12345X1" gives "12345". An id with no "X" makes indexOf return -1,
				// and substring then throws.
				String type = amadidMappingDefaultSettings.getType() != null ? amadidMappingDefaultSettings.getType() : getAmadidType(id.substring(0, id.indexOf("X")));
				ps.setString(2, type);
				ps.setString(3, amadidMappingDefaultSettings.getAnalysisMethod());
				ps.setString(4, amadidMappingDefaultSettings.getCytoReportTemplate());
				ps.setString(5, amadidMappingDefaultSettings.getProtocolNames());
				
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewDefaultSettings"));	
		if(mapToBeUpdated.size() > 0)
			 return updateDefaultSettings(mapToBeUpdated);
		
		return false;
	}

	/**
	 * Only the first design found is inspected. A DesignWrapper maps to "CGH+SNP" and any other
	 * design to "CGH". A null amadid or no designs gives an empty string.
	 */
	private String getAmadidType(String amadid) {
		String type = "";
		if(amadid != null)
		{
			ArrayList<Design> list = ws.getDesigns().getAllDesignForAmaded(amadid);
			if(list != null && list.size()>0)
			{
				Design design = list.get(0);
				if(design != null)
					type = design instanceof DesignWrapper? "CGH+SNP" : "CGH";
			}
		}
		return type;
	}

	/**
	 * The id is bound last because the update query sets three columns first and matches on the
	 * id. The method returns true even when the map is null or empty.
	 */
	public boolean updateDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingsAmadidMappingsToBeUpdated) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateDefaultSettings"));
		if(defaultSettingsAmadidMappingsToBeUpdated != null && defaultSettingsAmadidMappingsToBeUpdated.size()>0){
			final Map<String,AmadidMappingDefaultSettings> settingsMap = defaultSettingsAmadidMappingsToBeUpdated;
			final Object[] keySetArray = defaultSettingsAmadidMappingsToBeUpdated.keySet().toArray();
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.default.settings"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
					String amadid = (String) keySetArray[paramInt];
				AmadidMappingDefaultSettings amadidMappingDefaultSettings =  settingsMap.get(amadid);
				ps.setString(1, amadidMappingDefaultSettings.getAnalysisMethod());
				ps.setString(2, amadidMappingDefaultSettings.getCytoReportTemplate());
				ps.setString(3, amadidMappingDefaultSettings.getProtocolNames());
				ps.setString(4, amadidMappingDefaultSettings.getId());
				
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
				
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateDefaultSettings"));
		return true;
	}
	public void deleteDefaultSetting(String id) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteDefaultSetting"));
		// The appended "%" turns the id into a prefix match, so every setting whose id starts with
		// it is deleted.
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"),new String[]
				{id+"%"});
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteDefaultSetting"));
	}
	public Map<String, String> getDefaultAnalysisMethods() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultAnalysisMethods"));
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.wf.settings"),new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String amadid = rs.getString(1);
					String analysisMethodName = rs.getString(2);
					map.put(amadid, analysisMethodName);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultAnalysisMethods"));
		  	return map;
			}
		});
		return map;
	}
	public Map<String, String> getDefaultCytoReportMappings() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultCytoReportMappings"));
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.default.cyto.template.mapping"),new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String amadid = rs.getString(1);
					String cytoReportTemplateName = rs.getString(2);
					map.put(amadid, cytoReportTemplateName);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultCytoReportMappings"));
		  	return map;
			}
		});
		return map;
	}
	

	@Override
	public String getCommonStoragePathFromNewDB() {
		String commonStorageAccessibleDirectory = null;
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		try {
			if (commonStoragePath != null) {
			} else {
				commonStorageAccessibleDirectory = (String) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil",
						"getCommonStorageAccessibleDirectory", null);
				if (commonStorageAccessibleDirectory != null) {
					commonStoragePath = commonStorageAccessibleDirectory;
				} else {
					if (Util.isMacOS) {
						commonStoragePath = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db_MAC"),
								String.class);

						// On a Mac client whose server is not macOS, the stored path is
						// reformatted and mapped to its mount point.
						if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
							commonStoragePath = CytoUtil.getFormattedPathForMac(commonStoragePath);
							commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
						}
					} else {
						commonStoragePath = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db"), String.class);
					}

					// The local-path query is only a fallback for when the OS-specific query
					// returned null.
					if (commonStoragePath == null) {
						commonStoragePath = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.local.path.from.db"),
								String.class);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		objLogger.debug("End of getCommonStoragePathFromDB API");
		return commonStoragePath;
	}
	
	public void saveFavouriteListForMST(ArrayList<MSTFavouriteList> mstFavouriteList) {
		try {
			StackedTriageView view = StackedTriageView.getInstance();
			// The favourites are saved against the record currently selected in the stacked triage
			// view, not against a record passed in.
			String recordId = view.getStackedMediator().getSelectedRecord().getRecordId();
			ArrayList<MSTFavouriteList> arrFavouriteList;
			// A null list is stored as an empty JSON array. This keeps the column parseable by
			// getFavouriteListforMST.
			if(mstFavouriteList == null) {
				arrFavouriteList = new ArrayList<MSTFavouriteList>();
			}else {
				arrFavouriteList = mstFavouriteList;
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insert.into.dna.favourite.list"),new Object[] {JSONUtil.convertObjectToJSON(arrFavouriteList,new TypeReference<List<MSTFavouriteList>>() {}),recordId});
		} catch (Exception e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when nothing is stored, when the stored text is empty, or when the query or the
	 * JSON parsing fails.
	 */
	public List<MSTFavouriteList> getFavouriteListforMST(String recordId) {
		
		try {
			String favListStr = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"), new Object[] {recordId}, String.class);
			if(favListStr != null && favListStr.length() > 0)
				return (List<MSTFavouriteList>) JSONUtil.convertJSONToObject(favListStr,new TypeReference<List<MSTFavouriteList>>() {} );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the numeric state through CGHUtil. Any failure, including a missing row, returns null.
	 */
	public String getRecordState(String recID) {
		
		try {
			Integer ststus = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), new Object[] {recID}, Integer.class);
			return CGHUtil.getStatusForRecord(ststus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Uses false for the startup flag. Any exception is reported as no connection.
	 */
	public boolean checkConnectionToDatabase() {
		try {
			return ConnectionManager.canConnectAtStartup(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean checkConnectionToDatabase(boolean canConnectToDatabaseAtStartup) {
		try {
			return ConnectionManager.canConnectAtStartup(canConnectToDatabaseAtStartup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
