/*
 * Reads and writes application attribute definitions and their change logs through the shared
 * Spring JdbcTemplate from NewDatabaseConnectionManager, with each SQL text looked up by key in
 * DatabaseQueryReader. getValue picks a reader from key2 and otherwise loads one attribute by
 * key1. setValue picks a writer from the value's type and key2, either inserting attributes or
 * batch-inserting log rows. Every list reader first fetches ids and then calls
 * getMicroArrayAttributeByID once per id, so a list of n attributes costs n+1 queries. Deleting a
 * row is always followed by a call to HeaderRenderer.refreshEditableAttributes.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Database-specific AttributesDAO whose behaviour is chosen by string keys rather than by separate
 * public entry points for reads and log writes.
 */
public class PGSQLAttributesDAO extends AttributesDAO {
	

	private static final Logger objLogger = Logger.getLogger(PGSQLAttributesDAO.class.getName());

	
    /**
     * Values accepted in key2 by getValue; only UPDATE_ATTRIBUTES_LOGS_IN_DATABASE is read by
     * setValue instead.
     */
    private static final String GET_CUSTOM_ATTRIBUTES = "GET_CUSTOM_ATTRIBUTES";
    private static final String GET_ALL_ATTRIBUTES_DATA = "GET_ALL_ATTRIBUTES_DATA";
    private static final String GET_ALL_ATTRIBUTES_NAMES = "GET_ALL_ATTRIBUTES_NAMES";
    private static final String GET_ALL_ATTRIBUTES_LOGS = "GET_ALL_ATTRIBUTES_LOGS";
    private static final String FIND_ATTRIBUTE_IN_DB = "FIND_ATTRIBUTE_IN_DB";
    private static final String GET_EDITABLE_ATTRIBUTES_COUNT = "GET_EDITABLE_ATTRIBUTES_COUNT";
    private static final String UPDATE_ATTRIBUTES_LOGS_IN_DATABASE = "UPDATE_ATTRIBUTES_LOGS_IN_DATABASE";
    private static final String GET_ALL_ATTRIBUTES = "GET_ALL_ATTRIBUTES";
    private static final String GET_ALL_EDITABLE_RECORD_ATTRIBUTES = "GET_ALL_EDITABLE_RECORD_ATTRIBUTES";
    private static final String IS_RECORD_ATTRIBUTE = "IS_RECORD_ATTRIBUTE";


    @Override
	public Object getValue(String key1, String key2, Object addedCriteria) throws CGHException{
        // Keys are compared with key2 as the argument of equals, so a null key2 matches none of
        // them and falls through to the lookup by key1.
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getValue"));
        if(GET_CUSTOM_ATTRIBUTES.equals(key2)) {
            return getAllCustomAttributesData();
        } else  if(GET_ALL_ATTRIBUTES_DATA.equals(key2)) {
            return getAllAttributesData();
        } else  if(GET_ALL_ATTRIBUTES_NAMES.equals(key2)) {
            return getAllAttributeNames();
        } else  if(GET_ALL_ATTRIBUTES_LOGS.equals(key2)) {
            return getAllAttributslogs();
        } else  if(FIND_ATTRIBUTE_IN_DB.equals(key2)) {
            // addedCriteria must be a String for this key and for IS_RECORD_ATTRIBUTE; any other
            // type fails the cast with ClassCastException.
            String microArrayName = (String) addedCriteria;
            return isMicroarrayExistInDB(microArrayName);
        }
        else  if(GET_EDITABLE_ATTRIBUTES_COUNT.equals(key2)) {
            return getEditableAttributesPresentInDatabase();
        }
        else  if(GET_ALL_ATTRIBUTES.equals(key2)) {
            return getAllAttributes();
        }
        else  if(GET_ALL_EDITABLE_RECORD_ATTRIBUTES.equals(key2)) {
            return getAllEditableRecordAttributes();
        }
        else if(IS_RECORD_ATTRIBUTE.equals(key2)){
            String recordUid = (String) addedCriteria;
            return isRecordAttributes(recordUid);
        }
        // Fallback for unknown or null key2: key1 is treated as an attribute id, and the result is
        // null when no row has that id.
        return getMicroArrayAttributeByID(key1);
	}

	/**
	 * startIndex and maxIndex are ignored, so paged callers always get the full unpaged result.
	 */
	public Object getValue(String key1, String key2, Object addedCriteria, int startIndex, int maxIndex) throws CGHException{
		return this.getValue(key1, key2, addedCriteria);
	}


	@Override
	public void setValue(String key1, String key2, Object valueToInsert, Object params) throws CGHException{
		// A single MicroArrayAttribute is inserted whatever key2 is; addAttributes reports failure
		// as false, which is turned into CGHException here.
		if(valueToInsert != null && valueToInsert instanceof MicroArrayAttribute) {
			if(!addAttributes((MicroArrayAttribute)valueToInsert, (HashMap<String, MicroArrayAttribute>)params))
				throw new CGHException();
		}

		else if(key2 == null && valueToInsert != null && valueToInsert instanceof List<?>) {
			List<?> listOfObject = (List<?>) valueToInsert;
			if(listOfObject!= null){
				for(MicroArrayAttribute attrib: (List<MicroArrayAttribute>)listOfObject) {
					// Null elements are skipped, and the first failed insert stops the loop with
					// CGHException, leaving later elements unprocessed.
					if(attrib != null && !addAttributes((MicroArrayAttribute)attrib, (HashMap<String, MicroArrayAttribute>)params))
						throw new CGHException();
				}
			}
		}
		else if(UPDATE_ATTRIBUTES_LOGS_IN_DATABASE.equals(key2)){
			updateAttributeLogsInDatabase(valueToInsert);
		}
		else {
			objLogger.error("Need object of MicroArrayAttribute class only.");
			throw new CGHException();
		}
	}

	public void delete(String id) {
        // The id is bound as the only query parameter; the header refresh that follows runs once
        // per deleted row.
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.application.attributes.by.id"), new String[]{id});

        HeaderRenderer.refreshEditableAttributes();
	}

	/**
	 * Returns true after issuing the insert and false for a null attribute or any exception, which
	 * is logged rather than rethrown.
	 */
	public boolean addAttributes(MicroArrayAttribute attribute, HashMap<String, MicroArrayAttribute> attributeMap) throws CGHException {
		try {
			if(attribute == null)
				return false;
			String values = "";
			// Values are joined with commas, so ["A","B"] becomes "A,B," and then "A,B" after the
			// trim below; getMicroArrayAttributeByID splits on commas, so a value that itself
			// holds a comma reads back as two values.
			if(attribute.getListOfValues() != null && attribute.getListOfValues().size() > 0){
				Iterator<String> valIter = attribute.getListOfValues().iterator();
				while (valIter.hasNext()) {
					values += valIter.next().toString() + ",";
				}
			}
			// Drops the trailing separator; an empty or null list leaves values as the empty
			// string.
			if(!values.isEmpty()){
				values = values.substring(0, values.length()-1);
			}

			Timestamp currentTimestamp = attribute.getCreationDate();

			// A missing creation date is set to the current time and written back to the
			// attribute, so the caller's object matches the inserted row.
			if(currentTimestamp ==  null ) {
				currentTimestamp = new Timestamp(System.currentTimeMillis());

				// A failure to store the date on the object is only printed; the insert still goes
				// ahead with the new timestamp.
				try {
					attribute.setCreationDate(currentTimestamp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Parameter order must match the placeholders of the insert query; getName().trim()
			// throws on a null name, which the catch turns into false.
			Object[] parameters = new Object[]{attribute.getId(),attribute.getName().trim() ,attribute.getPersonId(), attribute.getDataType(), attribute.getType(), values, attribute.isEditable(), attribute.isRecordAttribute(), currentTimestamp };

			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.application.attributes.in.db"), parameters);
			return true;
		} catch(Exception ex) {
			ex.printStackTrace();
			objLogger.error(new CGHException(1000, ex));
			return false;
		}
	}

	/**
	 * Compares each stored attribute id with the given list and deletes ids absent from it, so the
	 * list must hold ids; a null list throws inside the try and is only logged.
	 */
	public void deleteOnesNotInThisList(ArrayList<String> listOfAttributeNames) {
		try {
			List<String> attributes = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.application.attributes.id"), String.class);
			// An empty table needs no deletions.
			if(attributes == null || attributes.size() <= 0)
				return;

			for(String attribute : attributes) {
				if(!listOfAttributeNames.contains(attribute)) {
					// Any exception aborts the loop, while rows already deleted stay deleted.
					delete(attribute);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
	}

	/**
	 * Builds a map from lower-cased attribute name to fully loaded attribute; static synchronized
	 * serialises concurrent builds, and when two names differ only in case the later row replaces
	 * the earlier one.
	 */
	public static synchronized HashMap<String,MicroArrayAttribute> getAttributeMapFromDB() {

		HashMap<String,MicroArrayAttribute> attribsMap = new HashMap<String,MicroArrayAttribute>();

		List<String> attributes = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.application.attributes.id"), String.class);

		// Each ";"-separated entry is "name=order", for example "Polarity=6" gives 6 and "Hyb'd
		// By=-19" gives -19; only the whole string is trimmed, so spaces around an entry become
		// part of its name.
		String[] attribsOrder = CGHUtil.getProperty("SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE", "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim().split(";");
		final Map<String,Integer> attribsOrderMap = new HashMap<String,Integer>();
		if(attribsOrder != null && attribsOrder.length > 0){
			List<String> attribsOrderList = new ArrayList<String>(Arrays.asList(attribsOrder));
			attribsOrderList.stream().forEach(val -> {
				String[] val1 = val.split("=");
				// Entries without exactly one "=" are skipped; a non-numeric order falls back to
				// 10000, placing that attribute after the configured ones.
				if(val1.length == 2){
					try{
						attribsOrderMap.put(val1[0], Integer.parseInt(val1[1]));
					}catch (NumberFormatException ex){  //Entered wrong order value, attrib will be at last
						attribsOrderMap.put(val1[0], 10000);
					}
				}
			});
		}

		// Genotype reference names used as the selectable values of the Green Sample and Red
		// Sample attributes.
		ArrayList<String> listOfGenotypes = WorkSpace.getInstance().getGenotypeReferences().getAllGenotypesReferenceNames();

		for(String attrib : attributes) {
			MicroArrayAttribute microarrayattribute = getMicroArrayAttributeByID(attrib);
			if(microarrayattribute != null) {
				// Only non-custom attributes take a configured triage order; the match is
				// case-sensitive on the exact name.
				if(!microarrayattribute.isCustomAttribute() && attribsOrderMap.containsKey(microarrayattribute.getName())){
					microarrayattribute.setOrderInTriage(attribsOrderMap.get(microarrayattribute.getName()));
				}
				if((microarrayattribute.getName().equalsIgnoreCase("Green Sample") && listOfGenotypes != null) || (microarrayattribute.getName().equalsIgnoreCase("Red Sample") && listOfGenotypes != null)){
					// Sorts the workspace's list in place, and both sample attributes receive that
					// same list object rather than separate copies.
					Collections.sort(listOfGenotypes);
					microarrayattribute.setListOfValues(listOfGenotypes);
				}
				// Lower-casing the key lets callers look attributes up without regard to case.
				attribsMap.put(microarrayattribute.getName().toLowerCase(), microarrayattribute);
			}
		}
		return attribsMap;
	}

	/**
	 * Maps the first non-null row returned for the id and returns null when there is none; column
	 * names are read through LinkedCaseInsensitiveMap, so "id" matches any case of the column
	 * label.
	 */
	public static MicroArrayAttribute getMicroArrayAttributeByID(final String attribID) {
		final List attribs = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.application.attributes.by.id"), new Object[]{attribID});
		if(attribs != null && attribs.size() > 0) {
			for(int k = 0 ; k < attribs.size() ; k++) {
				LinkedCaseInsensitiveMap attrib = (LinkedCaseInsensitiveMap) attribs.get(k);
				if(attrib != null) {
					MicroArrayAttribute microarrayattribute = new MicroArrayAttribute();
					microarrayattribute.setId(String.valueOf(attrib.get("id")));
					microarrayattribute.setName(String.valueOf(attrib.get("name")));
					microarrayattribute.setType(String.valueOf(attrib.get("attributetype")));
					// String.valueOf turns a null datatype into "null", which makes parseInt throw
					// NumberFormatException.
					microarrayattribute.setDataType(Integer.parseInt(String.valueOf(attrib.get("datatype"))));
					microarrayattribute.setPersonId(String.valueOf(attrib.get("userid")));
					// Both orders start empty; getAttributeMapFromDB later fills in the triage
					// order for configured names.
					microarrayattribute.setOrderInSAFTable("");
					microarrayattribute.setOrderInTriage("");
					ArrayList<String> values = new ArrayList<String>();
					// String.valueOf turns a null column into the text "null", so temp is never
					// null here; a null column or an empty stored value yields an empty list.
					String temp = String.valueOf(attrib.get("attvalues"));
					if(temp != null && attrib.get("attvalues") != null && !temp.isEmpty()) {
						// "A,B" yields ["A","B"]; trailing empty pieces such as the one in "A,B,"
						// are dropped by split.
						String[] listOfValues = temp.split(",");
						for(String value: listOfValues) {
							values.add(value);
						}
					}
					microarrayattribute.setListOfValues(values);
					microarrayattribute.setReadOnly(false);
					microarrayattribute.setShowInGroupBy(false);
					microarrayattribute.setShowInProperties(false);
					microarrayattribute.setShowInOrderBy(false);
					microarrayattribute.setFilterColumn(false);
					// An attribute is custom when its owner id differs from the text of message
					// 80561, which marks the built-in owner.
					microarrayattribute.setCustomAttribute(!String.valueOf(attrib.get("userid")).equals(CGHMessages.getMessage(80561)));
					// parseBoolean accepts "true" in any case; null and every other text give
					// false, and the same holds for the record flag below.
					microarrayattribute.setEditable(Boolean.parseBoolean(String.valueOf(attrib.get("editable"))));
					microarrayattribute.setRecordAttribute(Boolean.parseBoolean(String.valueOf(attrib.get("recordattribute"))));
					// The column value is cast to Timestamp, so it must be null or a
					// java.sql.Timestamp.
					microarrayattribute.setCreationDate((Timestamp) (attrib.get("creationdate")));
					return microarrayattribute;
				}
			}
		}
		return null;
	}

	private List<MicroArrayAttribute> getAllCustomAttributesData(){

		// The query's first column supplies ids, each loaded separately; ids whose row has
		// vanished in between give null and are left out.
		return (List) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.custom.attributes.id"), new ResultSetExtractor() {
			List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();

	        @Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
	            while (rs.next()) {

					String id_macroarray = rs.getString(1);
					MicroArrayAttribute macroArrayAttribute = getMicroArrayAttributeByID(id_macroarray);
					if(macroArrayAttribute != null)
						microarrayAttributesList.add(macroArrayAttribute);
	            }

	            return microarrayAttributesList;
			}
        });
	}

	private List<MicroArrayAttribute> getAllAttributes(){
		// Same id-then-load pattern as the custom-attribute reader, driven by the query for all
		// attribute ids.
		return (List) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.attributes.id"), new ResultSetExtractor() {
			List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();

	        @Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
	            while (rs.next()) {
					String id_macroarray = rs.getString(1);
					MicroArrayAttribute macroArrayAttribute = getMicroArrayAttributeByID(id_macroarray);
					if(macroArrayAttribute != null)
						microarrayAttributesList.add(macroArrayAttribute);
	            }

	            return microarrayAttributesList;
			}
        });
	}

	private List<MicroArrayAttribute> getAllEditableRecordAttributes(){
		// Same id-then-load pattern, driven by the query for editable record attributes.
		return (List) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.editable.record.attributes"), new ResultSetExtractor() {
			List<MicroArrayAttribute> microarrayAttributesList = new ArrayList<MicroArrayAttribute>();

			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				while (rs.next()) {
					String id_macroarray = rs.getString(1);
					MicroArrayAttribute macroArrayAttribute = getMicroArrayAttributeByID(id_macroarray);
					if(macroArrayAttribute != null)
						microarrayAttributesList.add(macroArrayAttribute);
				}

				return microarrayAttributesList;
			}
		});
	}

	private List<Vector> getAllAttributesData(){

        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllAttributesData"));

		ArrayList<Vector> list = null;
		// Each row becomes a two-element Vector of the first and second columns, in that order.
		list = (ArrayList<Vector>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.name.userid.attribute"), new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Vector<String> returnList = new Vector<String>();
				returnList.add(rs.getString(1));
				returnList.add(rs.getString(2));
	            return returnList;

			}
		});

        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllAttributesData"));

		return list;
	}

	private List<String> getAllAttributeNames(){

        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "getAllAttributeNames"));

		ArrayList<String> list = null;
		// Returns the first column of each row as a flat list of names.
		list = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.name.attribute"), String.class);

        objLogger.debug(CGHUtil.getDebugMsg(1131,
                "getAllAttributeNames"));

		return list;
	}

	public List<SAFMappingsTemplateLog> getAllAttributslogs(){

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"getAllAttributslogs"));

		List<SAFMappingsTemplateLog> list = null;
		// Columns are read by position: timestamp, id, user id, setting id, then attribute value,
		// matching the parameter order of the log insert.
		list = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.attribute.logs.from.db"), new RowMapper(){

			@Override
			public Object mapRow(ResultSet rs, int rowIndex) throws SQLException {
				SAFMappingsTemplateLog log = new SAFMappingsTemplateLog();
				// A null timestamp column throws NullPointerException here, failing the whole
				// read.
				log.setDate(new Date(rs.getTimestamp(1).getTime()));
				log.setId(rs.getString(2));
				log.setUserid(rs.getString(3));
				log.setSettingid(rs.getString(4));
				log.setAttributeValue(rs.getString(5));
	            return log;
			}
		});

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"getAllAttributslogs"));

		return list;
	}

	private void updateAttributeLogsInDatabase(Object valueToInsert) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"updateAttributeLogsInDatabase"));

		try{
			// Anything other than a non-empty List is ignored without a log or error.
			if(valueToInsert != null && valueToInsert instanceof List<?>) {
				List<?> listOfObject = (List<?>) valueToInsert;
				if(listOfObject!= null && listOfObject.size() > 0){
					final List<SAFMappingsTemplateLog>  logList = new ArrayList<SAFMappingsTemplateLog>();
					for(Object object :  listOfObject) {
						// Each element is cast up front, so a non-log element throws before any
						// row is written.
						logList.add((SAFMappingsTemplateLog)object);
					}

					// Batch size is the list size, and setValues is called once per index to bind
					// that row's five parameters.
					NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.attribute.logs.in.db"), new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement ps,	int rowIndex) throws SQLException {
							SAFMappingsTemplateLog attribLog = logList.get(rowIndex);
							// A null entry leaves its parameters unbound for that batch row.
							if(attribLog != null){
								ps.setTimestamp(1, new Timestamp(attribLog.getDate()
										.getTime()));
								ps.setString(2,attribLog.getId());
								ps.setString(3, attribLog.getUserid());
								ps.setString(4, attribLog.getSettingid());
								ps.setString(5, attribLog.getAttributeValue());
							}
						}

						public int getBatchSize() {
							return logList.size();
						}
					}
					);
				}
			}

		}
		catch(Exception ex){
			// Failures are logged and not rethrown, so setValue returns normally even when no log
			// row was written.
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		}

          objLogger.debug(CGHUtil.getDebugMsg(1131,
                "updateAttributeLogsInDatabase"));
	}

	/**
	 * Checks if micro array is exist in database.
	 */
	public boolean isMicroarrayExistInDB(String microarrayName) {

		// A null name returns false without querying; otherwise the answer is the single boolean
		// the existence query returns.
		if(microarrayName != null){
			Boolean boolValue = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.query.name.attribute.exist.new.db"), new String[] { microarrayName }, Boolean.class);
	        if(boolValue)
	            return true;
	        else
	        	return false;
		}
		return false;
	}

	/**
	 * Checks if the attribute is a record attribute.
	 */
	public boolean isRecordAttributes(String attributeName){
		// A null name returns false without querying; otherwise the query's single boolean
		// decides.
		if(attributeName != null){
			Boolean boolValue = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.is.record.attribute"), new String[] { attributeName }, Boolean.class);
			if(boolValue)
				return true;
			else
				return false;
		}
		return false;
	}

	public Integer getEditableAttributesPresentInDatabase(){
		// Returns the count query's single value as an Integer, which getValue passes on for
		// GET_EDITABLE_ATTRIBUTES_COUNT.
		Integer count = (Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.editable.attributes.count.from.db"), Integer.class);
		return count;
	}
}
