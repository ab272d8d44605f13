/*
 * Reads and writes SAF row data, SAF attribute-mapping templates and their change logs through
 * Spring JdbcTemplate, with every SQL statement looked up by key from DatabaseQueryReader. Callers
 * go through getValue and setValue, which pick a private method from the index string (setValue
 * first checks whether the stored object is an SAFRowData). delete routes by id prefix, and
 * deleteList and deleteOnesNotInThisList feed ids into it. Saving a SAF row packs its extra
 * columns into JSON with createSafData; getAllSafData and createSafRowObject rebuild SAFRowData
 * objects, filling the extra columns from a JSON parameters column. Most read methods log failures
 * and return null or false instead of throwing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.dal.entity.SafAttributeMapping;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * PGSQLSAFDAO : This DAO provide implementation to retrieve data from PGSQL specific to
 * SAF Operations.
 *
 */
public class PGSQLSAFDAO implements CghDAO {

	private static final Logger objLogger = Logger.getLogger(PGSQLSAFDAO.class.getName());
	/**
	 * Index keys accepted by getValue and setValue; callers must pass these exact strings, because
	 * they are compared case-sensitively.
	 */
	private static final String GET_ALL_SAF_MAPPINGS = "GET_ALL_SAF_MAPPINGS";
	private static final String FIND_SAF_MAPPINGS_IN_DB = "FIND_SAF_MAPPINGS_IN_DB";
	private static final String GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME = "GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME";
	private static final String GET_SAF_MAPPING_TEMPLETE_BY_NAME ="GET_SAF_MAPPING_TEMPLETE_BY_NAME";
	private static final String GET_ALL_SAF_MAPPING_TEMPLETE_LOGS ="GET_ALL_SAF_MAPPING_TEMPLETE_LOGS";
	private static final String GET_ALL_MAPPINGS_ATTRIBUTES = "GET_ALL_MAPPINGS_ATTRIBUTES";
	private static final String GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES = "GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES";
	private static final String ADD_ATTRIBUTES_MAPPING_TEMPLTE ="ADD_ATTRIBUTES_MAPPING_TEMPLTE";
	private static final String UPDATE_SAF_LOGS_IN_DATABASE = "UPDATE_SAF_LOGS_IN_DATABASE";
	private static final String UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE = "UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE";

	

	/**
	 * The named constants are matched case-sensitively, while "getAllData" and
	 * "GET_ALL_USED_ATTRIBUTE_TEMPLTE" are matched ignoring case. An unknown index, or a null
	 * keyValue for the last case, yields null. keyValue is cast to String for the by-name lookups,
	 * so a non-String key throws ClassCastException.
	 */
	@Override
	public Object getValue(String type, String index, Object keyValue)
			throws CGHException {
		
		Object result = null;
		if(GET_ALL_SAF_MAPPINGS.equals(index)){
			
			result = getAllSAFMappingsData();
		}else if(FIND_SAF_MAPPINGS_IN_DB.equals(index)){
			
			result = checkIfSAFFileExistsInDB((String)keyValue);
		}else if(GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME.equals(index)){
			
			result = getAttributesByName((String)keyValue);
		}else if(GET_SAF_MAPPING_TEMPLETE_BY_NAME.equals(index)){
			
			result = getMappingTempleteByName((String)keyValue);
		}else if ( GET_ALL_SAF_MAPPING_TEMPLETE_LOGS.equals(index)){
			
			result = getMappingTempletelogs();
		}else if (GET_ALL_MAPPINGS_ATTRIBUTES.equals(index)){
			
			result = getAllAttributes();
		}else if(GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES.equals(index)){
			
			result = getAttributesofdefaultTemplate();
			
		}
		else if ("getAllData".equalsIgnoreCase(index)) {
			
			result = getAllSafData();
		} 
		else if ("GET_ALL_USED_ATTRIBUTE_TEMPLTE".equalsIgnoreCase(index)
				&& null != keyValue) {
			
			// Runs the keyed query as a list of strings and tests whether keyValue's string form
			// is among them through a HashSet. A null list gives false; with a list ["a","b"], a
			// key "b" gives true and "c" gives false.
			Object object = NewDatabaseConnectionManager.queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.properties"),
					null, String.class, null);
			if (object != null && new HashSet<Object>(((List<Object>) object))
					.contains(keyValue.toString())) {
				
				result =  true;
			} else {
				
				result =  false;
			}
			
		} 
		else{
			
			result = null;
		}
		return result;
	}

	/**
	 * The paged variant is not handled by this DAO and returns null for any arguments.
	 */
	public Object getValue(String type, String index, Object keyValue,int numOfResults, int startPos) throws CGHException {
		return null;
	}

	/**
	 * An SAFRowData object is saved whatever the index, because that test comes first. The other
	 * branches need the matching index; adding a template also needs a non-null object, and
	 * setting the default needs a non-null keyValue, which is unboxed as the new default flag.
	 * Input that matches no branch is ignored silently, and insert failures from saveSafData and
	 * addSAFMapping reach the caller.
	 */
	@Override
	public void setValue(String type, String index, Object objectToStore, Object keyValue)
			throws CGHException {
		
		if(objectToStore instanceof SAFRowData){
			
			saveSafData(objectToStore);
			
		}else if(ADD_ATTRIBUTES_MAPPING_TEMPLTE.equals(index) && objectToStore != null){
			
			addSAFMapping((SafAttributeMapping)objectToStore);
			
		}else if (UPDATE_SAF_LOGS_IN_DATABASE.equals(index)){
			
			updateSAFTemplateLogsInDatabase((List<SAFMappingsTemplateLog>)objectToStore);
		}
		else if(UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE.equals(index) && keyValue != null){
			
			setDefaultSAFTemplateInDatabase((String)objectToStore,(Boolean)keyValue);
		}
		
	}

	/**
	 * Ids starting with "SafAttributeMapping" are removed with the SAF data delete query, and
	 * every other id with the mapping-template delete query. Nothing is caught here, so a database
	 * error reaches the caller; deleteList and deleteOnesNotInThisList therefore stop at the first
	 * such failure.
	 */
	public void delete(String id) {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		
		if(id.startsWith("SafAttributeMapping")){
			
			NewDatabaseConnectionManager.getJDBCTemplate()
			.update(DatabaseQueryReader
					.getQueryForKey("cyto.delete.saf.data"), new Object[] { id });
		}else{
			
			NewDatabaseConnectionManager.getJDBCTemplate()
			.update(DatabaseQueryReader
					.getQueryForKey("dna.delete.saf.mappings.template.from.db"), new Object[] { id });
	
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
		
	}
	
	/**
	 * Maps each row's first three columns to name, user id and default flag; ids and JSON maps are
	 * not loaded. Returns an empty list when there are no rows, and null after logging if the
	 * query throws.
	 */
	private Object getAllSAFMappingsData(){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSAFMappingsData"));
		
		List<SafAttributeMapping> result = null;
		
		try {
			
			result = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.all.saf.mappings"),new RowMapper<SafAttributeMapping>() {
						
						@Override
						public SafAttributeMapping mapRow(ResultSet rs, int rowNum)
								throws SQLException {
							
							SafAttributeMapping attributeMapping = new SafAttributeMapping();
							
							attributeMapping.setName(rs.getString(1));
							attributeMapping.setUserid(rs.getString(2));
							attributeMapping.setSetdefault(rs.getBoolean(3));
							
							return attributeMapping;
						}
					});
			
		} catch (Exception e) {
			
			objLogger.error(1000, e);
			
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSAFMappingsData"));
		return result;
	}
	
	/**
	 * Parameters go in the order id, name, user id, JSON map, default flag, which must match the
	 * placeholders of the keyed insert. No exception is caught, so a failed insert propagates
	 * through setValue.
	 */
	private void addSAFMapping(SafAttributeMapping attributeMapping){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addSAFMapping"));
		
		NewDatabaseConnectionManager.getJDBCTemplate()
		.update(DatabaseQueryReader
				.getQueryForKey("dna.add.saf.mappings.template"), new Object[] { attributeMapping.getId(),attributeMapping.getName(),attributeMapping.getUserid(),attributeMapping.getJsonMap(),attributeMapping.isSetdefault() });
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addSAFMapping"));
	}
	
	/**
	 * Expects the query to yield exactly one boolean. Any failure, including Spring's exception
	 * for zero or several rows, is logged and returns false, so a lookup error reads the same as
	 * "not present".
	 */
	private boolean checkIfSAFFileExistsInDB(String attributeMappingName){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfSAFFileExistsInDB"));
		
		boolean result = false;
		
		try {
			
			result = NewDatabaseConnectionManager.getJDBCTemplate().
					queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.check.saf.mappings.template.exists.in.db"),new String[]{attributeMappingName} ,Boolean.class);

		} catch (Exception e) {
			
			objLogger.error(new CGHException(1000,e));
			e.printStackTrace();
	
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfSAFFileExistsInDB"));
		return result;
	}
	
	/**
	 * Returns the stored attribute JSON as an unparsed String, whereas getAllAttributes and
	 * getAttributesofdefaultTemplate parse theirs into Maps. Returns null when no single row
	 * matches or the query fails.
	 */
	private Object getAttributesByName(String name){
		
		String jsonMap = null;
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAttributesByName"));
		
		try {
			
			jsonMap = NewDatabaseConnectionManager.getJDBCTemplate().
					queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.get.saf.mappings.template.attributes.from.db"),new String[]{name} ,String.class);
			 
		} catch (Exception e) {
			
			objLogger.error(1000,e);
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAttributesByName"));
		
		return jsonMap;
	
	}
	
	/**
	 * Loads only id, name and user id and returns the first matching row. With no match or a
	 * failed query it returns null, and only on that path is the exit debug line logged.
	 */
	private Object getMappingTempleteByName(String name){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getMappingTempleteByName"));
		
		try {
			
			@SuppressWarnings("unchecked")
			List<SafAttributeMapping> safattributeMappings = NewDatabaseConnectionManager.getJDBCTemplate().
					query(DatabaseQueryReader
							.getQueryForKey("dna.get.saf.mapping.template.from.db"),new String[]{name} ,new RowMapper() {

								@Override
								public Object mapRow(ResultSet rs, int rowNum)
										throws SQLException {
									
									SafAttributeMapping attributeMapping = new SafAttributeMapping();
									
									attributeMapping.setId(rs.getString(1));
									attributeMapping.setName(rs.getString(2));
									attributeMapping.setUserid(rs.getString(3));
									
									return attributeMapping;
								}
							});
	
			if(safattributeMappings.size() > 0){
				
				return safattributeMappings.get(0);
			}
			 
		} catch (Exception e) {
			
			objLogger.error(1000,e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getMappingTempleteByName"));
		return null;
	}
	
	
	/**
	 * Writes every entry in one JDBC batch, one insert per list element: the timestamp first, then
	 * id, user id, setting id and attribute value. getMappingTempletelogs reads the columns back
	 * in the same order. Anything that is not a non-empty List is ignored, and errors are logged
	 * rather than thrown.
	 */
	private void updateSAFTemplateLogsInDatabase(Object safMappingsTemplateLog){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateSAFTemplateLogsInDatabase"));
		
		try {
			
			if(safMappingsTemplateLog != null && safMappingsTemplateLog instanceof List<?>){
				
				@SuppressWarnings("unchecked")
				final List<SAFMappingsTemplateLog> logList = (List<SAFMappingsTemplateLog>)safMappingsTemplateLog;

				if (logList != null && logList.size() > 0) {
					
					NewDatabaseConnectionManager.getJDBCTemplate()
					.batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.saf.mapping.template.logs.in.db"),
							new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							
							SAFMappingsTemplateLog log = logList.get(i);
							if(log != null){
								
								// A log whose date is null throws here, which aborts the batch and
								// ends in the catch below.
								ps.setTimestamp(1, new Timestamp(log.getDate().getTime()));
								ps.setString(2, log.getId());
								ps.setString(3, log.getUserid());
								ps.setString(4, log.getSettingid());
								ps.setString(5,log.getAttributeValue());
							}
						}

						@Override
						public int getBatchSize() {
							return logList.size();
						}
					});
				}
			}
			
		}catch (Exception e) {
			
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateSAFTemplateLogsInDatabase"));
	}
	
	/**
	 * Unlike the other readers, this public method has no try block, so a query failure propagates
	 * instead of returning null. Column 1's timestamp is copied into a java.util.Date.
	 */
	public List<SAFMappingsTemplateLog> getMappingTempletelogs(){
		
		@SuppressWarnings("unchecked")
		List<SAFMappingsTemplateLog> result = NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader
						.getQueryForKey("dna.get.all.saf.mapping.template.logs.from.db"),new RowMapper() {

							@Override
							public Object mapRow(ResultSet rs, int rowNum)
									throws SQLException {
								
								SAFMappingsTemplateLog log = new SAFMappingsTemplateLog();
								log.setDate(new Date(((Timestamp)rs.getTimestamp(1)).getTime()));
								log.setId(rs.getString(2));
								log.setUserid(rs.getString(3));
								log.setSettingid(rs.getString(4));
								log.setAttributeValue(rs.getString(5));
								return log;
							}
				});
		return result;
	}
	
	/**
	 * Does nothing for a null or empty form name. Otherwise it first runs the bulk update keyed as
	 * setting all templates false, with parameters false and isDefaultValue, and then writes
	 * isDefaultValue to the named template, so the named template's value is applied last.
	 * Failures of either call are logged, not thrown.
	 */
	private void setDefaultSAFTemplateInDatabase(String formName,boolean isDefaultValue){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultSAFTemplateLogsInDatabase"));
		
		try {
			
			if(formName != null && !formName.isEmpty()){
				
				NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader
						.getQueryForKey("dna.update.all.saf.mapping.template.false.in.db"), new Object[] { false,isDefaultValue });
				
				NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader
						.getQueryForKey("dna.update.default.saf.mapping.template.in.db"), new Object[] { isDefaultValue,formName });
				 

			}
			
		}catch (Exception e) {
			
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultSAFTemplateLogsInDatabase"));
	}
	
	/**
	 * Parses column 1 of each row from JSON into a Map, giving one Map per template. An empty
	 * result gives an empty list, and a query or parse failure gives null.
	 */
	private Object getAllAttributes(){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllAttributes"));
		
		List<Map<String, Object>> result = null;
		
		try {
			
			result = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.all.saf.mappings.template.attributes.from.db"),new RowMapper<Map<String, Object>>() {

								@Override
								public Map<String, Object> mapRow(ResultSet rs,
										int rowNum) throws SQLException {
									
									 String referenceJsonKey = rs.getString(1);
									 Map<String,Object> attributeMap = (Map<String,Object>)JSONUtil.convertJSONToObject(referenceJsonKey, Map.class);
									 return attributeMap;
								}
					});
		
		} catch (Exception e) {
			
			objLogger.error(1000,e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllAttributes"));
		return result;
	}
	
	/**
	 * Reads one JSON string with no query arguments and parses it into a Map. If no single row is
	 * found or the query fails, null is returned instead.
	 */
	private Object getAttributesofdefaultTemplate(){
		
		String jsonMap = null;
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAttributesofdefaultTemplate"));
		try {
			
			jsonMap = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader
							.getQueryForKey("cyto.get.default.attributeColumnMapping"),
							String.class);
			
		} catch (Exception e) {
			
			objLogger.error(1000,e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAttributesofdefaultTemplate"));
		if(jsonMap != null){
			
			return JSONUtil.convertJSONToObject(jsonMap, Map.class);
			
		}else{
			
			return jsonMap;
		}
	
	}
	
	/**
	 * The log entry is written only when the insert succeeded; an insert failure is rethrown.
	 */
	private void saveSafData(Object safObject){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveSafData"));
		// The cast relies on setValue's instanceof check. Polarity is parsed with Integer.parseInt
		// outside the try, so a non-numeric polarity throws NumberFormatException before any
		// insert.
		SAFRowData safRowData = (SAFRowData) safObject;
		objLogger.debug("saveSafData: Setting the Red Sample as:"
				+ safRowData.getRedSample() + " Green Sample As :"
				+ safRowData.getGreenSample());
		String jsonString = createSafData(safRowData);
		
		// The order (array id, global display name, polarity, red sample, green sample, current
		// user's person id, extra-column JSON) must match the placeholders of the keyed insert.
		Object[] objSafRowData = new Object[]{safRowData.getArrayID(),
				safRowData.getOtherValues("Global Display Name"), 
				Integer.parseInt(safRowData.getPolarity()), 
								safRowData.getRedSample(), 
								safRowData.getGreenSample(),
								CGHDBUtil.getPersonIdForCurrentUser(),
								jsonString};
		
		try {
			
			NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("cyto.save.saf.data"),
							objSafRowData);
			
		} catch (Exception e) {
			objLogger.error("Error while saving saf data");
			e.printStackTrace();
			throw new IllegalStateException("Error while saving saf data", e);
		}
		
		saveSafLogsData(safRowData, true);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveSafData"));
		
	}
	
	/**
	 * Builds the log row as timestamp, array id, the current user's person id and one message
	 * written to two columns; isCreate picks the created or the deleted text. Failures are only
	 * logged, so the caller is not told.
	 */
	private void saveSafLogsData(SAFRowData safRowData, boolean isCreate) {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveSafLogsData"));
		Object objSafLogData[] = null;
		if (isCreate) {
			objSafLogData = new Object[] {new Timestamp(System.currentTimeMillis()),
					safRowData.getArrayID(), CGHDBUtil.getPersonIdForCurrentUser(),
					"Saf Object Created", "Saf Object Created" };
		} else {
			objSafLogData = new Object[] {new Timestamp(System.currentTimeMillis()),
					safRowData.getArrayID(), CGHDBUtil.getPersonIdForCurrentUser(),
					"Saf Object Deleted", "Saf Object Deleted" };
		}
		try {
			NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("cyto.save.saf.logs.data"),
							objSafLogData);
			
			
		} catch (Exception e) {
			objLogger.error("Error while saving saf log data");
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveSafLogsData"));
	}
	
	/**
	 * queryForList gives one Map per row keyed by column name, which createSafRowObject turns into
	 * a List of SAFRowData. If the query or conversion throws, null is returned.
	 */
	private Object getAllSafData(){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSafData"));
		
		List<Map<String, Object>> resultList = null;
		try {
			resultList  = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForList(DatabaseQueryReader
							.getQueryForKey("cyto.get.all.saf.data"));
			
			return createSafRowObject(resultList);
			
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while getting saf data - getAllSafData()");
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSafData"));
			return null;
		}
		
	}
	
	/**
	 * Fills each SAFRowData from the arrayid, polarity, greensample and redsample columns and
	 * copies every entry of the JSON parameters column into its extra columns. An entry whose
	 * value is not a String fails its cast and is skipped alone. Any other failure, such as a null
	 * parameters or polarity column, ends the loop and returns the rows built so far: with three
	 * rows where the second has a null parameters column, only the first is returned.
	 */
	@SuppressWarnings("unchecked")
	private Object createSafRowObject(List<Map<String, Object>> resultList) {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "createSafRowObject"));
		
		List<SAFRowData> saferobjs = new ArrayList<SAFRowData>();
		try {

			Set<Map.Entry<String, Object>> set = null;
			for(Map<String, Object> row:resultList){
				SAFRowData safobj = new SAFRowData();
				Map<String,Object> parameters = (Map<String, Object>) JSONUtil
						.convertJSONToObject(row.get("parameters")
								.toString(), Map.class);
				safobj.setArrayID((String) row.get("arrayid"));
				// Polarity is kept as a String here; saveSafData parses it back to an int when
				// saving.
				safobj.setPolarity(row.get("polarity").toString());
				safobj.setGreenSample((String) row.get("greensample"));
				safobj.setRedSample((String) row.get("redsample"));
				if (parameters != null && parameters.size() > 0) {
					set = parameters.entrySet();
					for (Map.Entry<String, Object> me : set) {
						try {
							safobj.setOtherColumns(me.getKey(),
									(String) me.getValue());
						} catch (Exception e) {
							objLogger.debug("Exception Occured for Array Id :"
									+ safobj.getArrayID());
							e.printStackTrace();
						}

					}
				}
				saferobjs.add(safobj);
			}
			
		} catch (Exception e) {
			objLogger.debug(e.getMessage());
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "createSafRowObject"));
		return saferobjs;
	}
	
	/**
	 * Deletes every stored array id that is not in the given list, so the list names the ids to
	 * keep. With stored ids A, B, C and a list [B], A and C are deleted. A null list (when rows
	 * exist) or a failed delete is logged, and the remaining ids are then not processed.
	 */
	public void deleteOnesNotInThisList(ArrayList<String> arrayIdsNotInSafXML){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteOnesNotInThisList"));
		
		try {
			
			// getAllSafData returns SAFRowData objects, so their array ids are compared with and
			// passed to delete.
			List<SAFRowData> arrayIdDataFromDB = (List<SAFRowData>)getAllSafData();

			if (arrayIdDataFromDB != null && arrayIdDataFromDB.size() > 0) {

				for (int i = 0; i < arrayIdDataFromDB.size(); i++) {
					String arrayId = arrayIdDataFromDB.get(i).getArrayID();
					if (!arrayIdsNotInSafXML.contains(arrayId)) {
						delete(arrayId);
					}
				}
			}
			
		} catch (Exception cghe) {
			objLogger.error(cghe);
			cghe.printStackTrace();
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteOnesNotInThisList"));
	}
	
	/**
	 * Deletes the ids in list order through delete. The first failure, including a null list, is
	 * logged, and the later ids are not deleted.
	 */
	public void deleteList(ArrayList<String> arrayIds) {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteList"));
		try {
			for (String arrayId : arrayIds) {
				delete(arrayId);
			}
		} catch (Exception e) {
			objLogger.error("Error while deleting saf data - deleteList");
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteList"));
	}
	
	/**
	 * Collects the row's extra column names and values into JSON that keeps their order: column
	 * names [a, b] give {"a": valueOfA, "b": valueOfB}. A repeated name keeps only its last value,
	 * and with no columns the result is the literal {}.
	 */
	private  String createSafData(SAFRowData safObj) {
		
        String jsonString = "{}";
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        
        String setValues[] = safObj.getOtherColumns();
        
        if (setValues != null) {
            for (int i = 0; i < setValues.length; i++) {
                map.put(setValues[i], safObj.getOtherValues(setValues[i]));
            }
        }
        
        if (map.size() > 0) {
            jsonString = JSONUtil.convertObjectToJSON(map);
        }
        
        return jsonString;
    }
	
}
