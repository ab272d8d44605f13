/*
 * Reads and writes feature-extraction protocols and extraction history through a shared Spring
 * JdbcTemplate from NewDatabaseConnectionManager. Most SQL text is looked up by key with
 * DatabaseQueryReader. getValue and setValue pick a branch by the operation string, while the
 * typed finder methods turn rows into FEProtocol or FEData through the two inner row mappers. Each
 * protocol insert or delete is followed by an audit row written by updateDbLogs, which runs after
 * the main statement. Apart from the logger, no state is kept between calls.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * PGSQL specific Feature Extraction DAO implementation
 *
 */
public class PGSQLFEDAO extends FEDAO {
	/*** Logger */
	private static final Logger 	objLogger = Logger.getLogger(PGSQLFEDAO.class.getName());
	/**
	 * Concrete method implementation getting the value, find by API.
	 */
	@Override
	public Object getValue(String strDAOAttribute,String strOperation,Object value) throws CGHException {
		// A null operation skips every branch and returns null. Otherwise the first branch whose
		// string matches runs and returns its result.
		if(strOperation != null){
			// Spring's queryForObject expects exactly one row; zero or several rows throw a
			// DataAccessException that is not caught here.
			if("GET_PROTOCOL_XML_FILE".equals(strOperation) && value != null) {
				String strQuery = DatabaseQueryReader.getQueryForKey("get.xmlfile.from.protocol");
				
				return  NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery, new Object[]{value.toString()},String.class);
			}else if ("GET_LATEST_FE_PROTOCOL".equals(strOperation)) {
				return  getLatestFEprotocol();
			}	
			
			// The protocol key comes from strDAOAttribute, not value. An operation from the first
			// chain that lacks its value, such as GET_PROTOCOL_XML_FILE with null, falls through
			// here, matches nothing and reaches the final null.
			if ("GET_PROTOCOL".equals(strOperation) && strDAOAttribute != null) {				
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.select.protocol");
				
				return (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{strDAOAttribute},
							new ResultSetExtractor() {
								// The map is a field of a new extractor on each call. Each row
								// overwrites the same six keys, so several rows leave the last
								// row's values, and zero rows give an empty map.
								Map<String,String> protocolinfo = new HashMap<String,String>();

								public Object extractData(ResultSet rs) throws SQLException,
																				DataAccessException {
									while (rs.next()) {
										protocolinfo.put("label" ,rs.getString(1));
										protocolinfo.put("description" ,rs.getString(2));
										protocolinfo.put("xmlfile" ,rs.getString(3));
										protocolinfo.put("ispermanent" ,rs.getString(4));
										protocolinfo.put("originalprotocol" ,rs.getString(5));
										protocolinfo.put("isnotremovable" ,rs.getString(6));
									}
									return protocolinfo;
								}
						  });
			} else if("GET_PROTOCOL_NMAE_FROM_PACK_INFO".equals(strOperation) && value != null){
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.protocol.name.by.numberofpacks");
				
				// The value must be numeric text; anything else makes Integer.valueOf throw
				// NumberFormatException.
				return  NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery, new Object[]{Integer.valueOf(value.toString())},String.class);
			} else if("GET_PROTOCOL_NAMES".equals(strOperation) && value != null){				
				String strQuery = "";
				// Boolean.valueOf is true only for "true" in any case, so every other text selects
				// the ordered query.
				if(Boolean.valueOf(value.toString())) {
					strQuery = DatabaseQueryReader.getQueryForKey("dna.get.default.protocol.name");
				} else {
					strQuery = DatabaseQueryReader.getQueryForKey("get.from.protocol.by.order");
				}
				
				return (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
							new ResultSetExtractor() {

								public Object extractData(ResultSet rs) throws SQLException,
																				DataAccessException {
									// Names are added in result-set order, so any ordering comes
									// from the chosen query.
									List<String> protocolnames = new ArrayList<String>();
									
									while (rs.next()) {
										protocolnames.add(rs.getString(1));
									}
									return protocolnames;
								}
								
						  });				
			} else if("GET_PROTOCOL_MAPPINGS".equals(strOperation)){				
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.protocol.designId.mappings.new.db");
			
				return (Map<String,String>) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
							new ResultSetExtractor() {
								public Object extractData(ResultSet rs) throws SQLException,
																				DataAccessException {
									Map<String,String> protocolname = new HashMap<String,String>();
									
									// Rows whose column 2 is null, empty or blank are skipped and
									// add no entry.
									String strPPID = "";
									while (rs.next()) {
										String strDesignId = rs.getString(1);
										strPPID = rs.getString(2);
										if(strPPID != null && (!strPPID.isEmpty()) && (!strPPID.isBlank())) {
											// Each kept row runs a separate single-row lookup
											// through getProtocolNameFromId. Column 2 must parse
											// as an int, so text such as " 12" with padding throws
											// NumberFormatException.
											String strProtocol = getProtocolNameFromId(Integer.valueOf(strPPID));
											
											// design ids stored with a "Barcode" suffix are mapped by their plain id
											if(strDesignId.contains("Barcode")){
												// split takes a regex, so "X123Barcode" gives the
												// key "X123" and "X1Barcode2" gives "X1". If two
												// rows produce the same key, the later row wins.
												protocolname.put(strDesignId.split("Barcode")[0],strProtocol);
											}else{
												protocolname.put(strDesignId,strProtocol);
											}
										}
									}
									return protocolname;
								}
						  });
			} else if("GET_PROTOCOL_ID_NAMES".equals(strOperation)){
				
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.protocol.id.names.new.db");
				
				return (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
							new ResultSetExtractor() {

								public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
									
									Map<String, String> protocolname = new HashMap<String, String>();
									
									while (rs.next()) {
										// Column 1 becomes the key and column 2 the value; a
										// repeated key keeps the last row's value.
										protocolname.put(rs.getString(1),rs.getString(2));
									}
									return protocolname;
								}
						  });
			}
		}
		// Reached for a null operation, an unmatched operation, or a matched operation missing its
		// required argument.
		return null;
	}
	
	/**
	 * Scans every protocol row and returns the name whose column 2 text, parsed as "dd-MMM-yy
	 * HH:mm" in English, is latest.
	 */
	public String getLatestFEprotocol() {
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.latest.fe.protocol.new.db");
			
			return (String) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
						new ResultSetExtractor() {

							String name	= "";
							String strDate = "";
							DateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.ENGLISH);
				            Date date  = null;
				            Date latestDateTime = null;
				           

							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								while (rs.next()) {									
									String strName = rs.getString(1);
									strDate = rs.getString(2);
									// A parse failure is printed and leaves date holding the
									// previous row's value, because the field is not reset. If the
									// first row fails, latestDateTime stays null, so the next row
									// replaces it.
									try {
										date = formatter.parse(strDate);
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// The first row is always taken; a later row replaces it only
									// if strictly later, so a tie keeps the earlier row.
									if(latestDateTime == null) {
										latestDateTime = date;
										name = strName;	
									} else if(date != null && date.compareTo(latestDateTime) > 0) {
										latestDateTime = date;
										name = strName;	
									}									
								}								
								// No rows returns the empty string "" rather than null.
								return name;
							}
					  });
		}catch (Exception e) {
			// Any failure, including a missing query key or a database error, is logged at debug
			// level and the method returns null.
			objLogger.debug("Error while getting latest FE Protocol : " + e);
		}
		return null;
	}

	/**
	 * The paged variant returns null for every input.
	 */
	public Object getValue(String strDAOAttribute,String strOperation,Object value,int nPageNumber,int nNoOfRecords) throws CGHException {
		return null;
	}

	public void delete(String id) {
	}

	/**
	 * Concrete method implementation setting / updating the value.
	 * The APIs are DELETE_ENTRY_PROTOCOL and INSERT_PROTOCOL
	 */
	@Override
	public void setValue(String strDAOAttribute,String strOperation,Object value,Object primaryId) throws CGHException {
		if(strOperation != null){
			if("DELETE_ENTRY_PROTOCOL".equals(strOperation) && value != null) {
				
				// The name is read before the delete because the row is gone afterwards, and the
				// audit entry needs it.
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.protocol.name.from.default.metrics.set.new.db");
				String strProtocolName = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery, new Object[]{Integer.valueOf(value.toString())},String.class);
				
				strQuery = DatabaseQueryReader.getQueryForKey("delete.entry.protocol");
				NewDatabaseConnectionManager.getJDBCTemplate().update(strQuery, new Object[]{Integer.valueOf(value.toString())});
				
				// strQuery is reused to hold the action text written to the audit log.
				strQuery = "Delete protocol";
				
				updateDbLogs(CGHDBUtil.getPersonIdForCurrentUser(),strQuery, strProtocolName);
			} else if("INSERT_PROTOCOL".equals(strOperation) && value != null){				
				//	formatting before saving to the DB 
				
				Map<String,String> protocolFields = (Map<String,String>) value;
				// Uses the same pattern that getLatestFEprotocol parses, so stored creation times
				// can be compared there.
				SimpleDateFormat sdfdate = new SimpleDateFormat("dd-MMM-yy HH:mm", Locale.ENGLISH);
				// java.sql.Date built from milliseconds keeps the time of day, so HH:mm formats
				// the current time.
				String	strCurrentDate = sdfdate.format(new java.sql.Date(System.currentTimeMillis()));  
				
				StringBuilder description = new StringBuilder();
				
				// A missing xmlfile yields an empty builder.
				description.append(protocolFields.get("xmlfile") != null ? protocolFields.get("xmlfile") : "");
				// Takes the text between the first date=" and the next double quote, so for
				// date="X" the text is X. The XML is expected to contain that attribute.
				String strDate = description.substring(description.indexOf("date=\"") + "date=\"".length() , description.indexOf("\"",description.indexOf("date=\"") + "date=\"".length()));

				// Replaces the first occurrence of that text anywhere in the XML with the current
				// time, then stores the edited XML.
				int index = description.indexOf(strDate);
				    
				if (!(index == -1))   
					description.replace(index, index + strDate.length(), strCurrentDate);  			
	
				// The array order must match the placeholders of the dna.insert.protocol query.
				// The id comes from getProtocolId. Missing defaultmetricset, ispermanent or
				// isnotremovable values make Integer.valueOf throw NumberFormatException.
				Object[] args=new Object[]{
						getProtocolId(4),
    					protocolFields.get("name"),
    					protocolFields.get("label"),
    					protocolFields.get("description"),    				
    					Integer.valueOf(protocolFields.get("defaultmetricset")),
    					strCurrentDate,                                     	
    					description.toString(),
    					new java.sql.Timestamp(System.currentTimeMillis()),
    					Integer.valueOf(protocolFields.get("ispermanent")),
    					Integer.valueOf(protocolFields.get("isnotremovable"))
					};
				String strQuery = DatabaseQueryReader.getQueryForKey("dna.insert.protocol");
				NewDatabaseConnectionManager.getJDBCTemplate().update(strQuery,args);	
				
				strQuery = "Insert protocol";

				// The audit entry records the inserted protocol's name under the action "Insert
				// protocol".
				updateDbLogs(CGHDBUtil.getPersonIdForCurrentUser(), strQuery, protocolFields.get("name"));
			}
		}
	}
	
	/**
	 * Writes one audit row stamped with the current time, with an id from CGHUtil.getUniqueId. The
	 * argument order must match the placeholders of the insert query.
	 */
	public void updateDbLogs(String strPerson, String strity , String strModValue) {
		java.sql.Timestamp sqlTime = new java.sql.Timestamp(new Date().getTime());
		String id = CGHUtil.getUniqueId(new FEData());
		
		String strQuery = DatabaseQueryReader.getQueryForKey("dna.insert.fe.data.logs.new.db");
		NewDatabaseConnectionManager.getJDBCTemplate().update(strQuery, new Object[]{sqlTime,id,strPerson,strity,strModValue});
	}

	/**
	 * Returns the next protocol id: the maximum read from the database plus one, but never below
	 * 1000. For a maximum of 1005 it returns 1006. A maximum of 42, no rows (-1) or a SQL NULL
	 * (getInt gives 0) returns 1000. nLengthOfId is not read.
	 */
	public int getProtocolId(int nLengthOfId){
		int id = -1;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.max.protocol.id");
			id = (int) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
								new ResultSetExtractor() {
									public Object extractData(ResultSet rs) throws SQLException,
																					DataAccessException {
										// If several rows arrive, the last row's column 1 is kept.
										int id = -1;
										while (rs.next()) {
											id = rs.getInt(1);
										}
										return id;
									}
							  });
			if(id < 1000) {
				return 1000;
			}		
		}catch (Exception e) {
			// On failure id is still -1, so the method falls through and returns 0.
			objLogger.debug(new CGHException(1000, e));
	        e.printStackTrace();
	    }
		return id + 1;
	}
	
	public String getProtocolIdFromName(String strName) {
		String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.protocol.id.from.name.new.db");
		
		// Single-row lookup; zero or several matches throw from queryForObject.
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery, new Object[]{strName},String.class);
	}
	
	public String getProtocolNameFromId(int id) {
		String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.protocol.name.from.id.new.db");
		
		// Used once per mapping row by GET_PROTOCOL_MAPPINGS, so a missing id aborts that whole
		// extraction.
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery, new Object[]{id},String.class);
	}

	/**
	 * Concrete method implementation getting all the FE Protocols.
	 *
	 * @throws CGHException
	 */
	@Override
	public List<FEProtocol> getAllFEProtocols() throws CGHException {
		// Query with a RowMapper yields a list, so null comes back only when the
		// EmptyResultDataAccessException catch runs.
		List<FEProtocol> protocols = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.protocols.new.db");
			
			protocols = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,new PGSQLDnaProtocolsMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for protocols : "+ e);
		}
		return protocols;
	}
	
	/**
	 * Concrete method implementation getting all the FE Data.
	 * This method returns all the FE Data records.
	 *
	 * @throws CGHException
	 */
	@Override
	public List<FEData> getAllFEData() throws CGHException {
		List<FEData> fedatas = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.new.db");
			
			fedatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,new PGSQLDnaFEDataMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE data : "+ e);
		}
		return fedatas;
	}
	
	/**
	 * Concrete method implementation getting the FE Protocol by name.
	 *
	 * @param protocolName
	 * @throws CGHException
	 */
	@Override
	public FEProtocol getFEProtocolByName(String protocolName) throws CGHException {
		FEProtocol feProtocol = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.protocol.by.name.new.db");
			List<FEProtocol> protocols = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{protocolName},new PGSQLDnaProtocolsMapper());
			// Returns the first matching row. An empty list makes get(0) throw
			// IndexOutOfBoundsException, which the catch here does not handle.
			feProtocol = protocols.get(0);

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for protocol with name : " + protocolName  + e);
		}
		return feProtocol;
	}

	/**
	 * Concrete method implementation getting the FE data's for a particular barcode.
	 *
	 * @param barcode
	 * @param iLimit
	 * @throws CGHException
	 */
	@Override
	public List<FEData> getAllFEDataByBarcode(String barcode, int iLimit) throws CGHException {
		List<FEData> feDatas = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.barcode.new.db");
			// Barcode and limit are bound in that order, matching the placeholders of the keyed
			// query.
			feDatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{barcode, iLimit},new PGSQLDnaFEDataMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE data by barcode : " + barcode  +  e);
		}
		return feDatas;
	}

	@Override
	public List<FEData> getTodayExtractions() throws CGHException {
		List<FEData> feDatas = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.todays.extraction.new.db");
			// Binds CGHDBUtil.getDate(0) as the single query parameter.
			feDatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{CGHDBUtil.getDate(0)},new PGSQLDnaFEDataMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE data by todays extraction date : " + CGHDBUtil.getDate(0) + e);
		}
		return feDatas;
	}

	@Override
	public List<FEData> getLast7DaysExtractions() throws CGHException {
		List<FEData> feDatas = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db");
			// The 7-day and 30-day methods share one query key and differ only in the offset
			// passed to CGHDBUtil.getDate.
			feDatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,new Object[]{CGHDBUtil.getDate(-7)},new PGSQLDnaFEDataMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE data by last seven days extraction date : " + CGHDBUtil.getDate(-7) + e);
		}
		return feDatas;
	}

	@Override
	public List<FEData> getLast30DaysExtractions() throws CGHException {
		List<FEData> feDatas = null;
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db");
			feDatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,new Object[]{CGHDBUtil.getDate(-30)},new PGSQLDnaFEDataMapper());
		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE data by last thirty days extraction date : " + CGHDBUtil.getDate(-30) +  e);
		}
		return feDatas;
	}

	/**
	 * Concrete method implementation getting the FE data's for a particular array / date / user / barcode.
	 *
	 * @param strArrayID
	 * @param startDate
	 * @param endDate
	 * @param strUser
	 * @param strBarcode
	 * @throws CGHException
	 */
	@Override
	public List<FEData> getFEExtractions(String strArrayID, Date startDate, Date endDate, String strUser, String strBarcode) throws CGHException {
		List<FEData> feDatas = null;
		//first create a StringBuilder with the beginning of your query
		StringBuilder strQuery = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		// Each supplied filter adds a clause: the first uses "where" and the rest use "and".
		// params grows in the same order as the placeholders. With only a user and a barcode the
		// SQL is "select * from fe_history where user=? and barcode=?" with params [user,
		// barcode].
		strQuery.append("select * from fe_history");
		try {
			if(strArrayID != null && strArrayID.length() > 0){
				strQuery.append(" where array_id=?");
				params.add(strArrayID);
			}

			// The date range is applied only when both bounds are given; a single bound is
			// ignored.
			if(startDate != null && endDate != null){
				// Checks the text built so far, so an earlier filter decides between where and
				// and.
				if(!strQuery.toString().contains("where")){
					strQuery.append(" where extraction_date>=? and extraction_date<=?");
				}else{
					strQuery.append(" and extraction_date>=? and extraction_date<=?");
				}
				params.add(startDate);
				params.add(endDate);
			}

			if(strUser != null && strUser.length() > 0){
				if(!strQuery.toString().contains("where")){
					strQuery.append(" where user=?");
				}else{
					strQuery.append(" and user=?");
				}
				params.add(strUser);
			}

			if(strBarcode != null && strBarcode.length() > 0){
				if(!strQuery.toString().contains("where")){
					strQuery.append(" where barcode=?");
				}else{
					strQuery.append(" and barcode=?");
				}
				params.add(strBarcode);
			}

			// Rows are mapped by column position, so fe_history's column order must match
			// PGSQLDnaFEDataMapper.
			feDatas = NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery.toString(),params.toArray(),new PGSQLDnaFEDataMapper());

		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for FE extractions : " +  e);
		}
		return feDatas;
	}

	@Override
	public List<String> getMostRecentBarcodes(int nLimitSelected) throws CGHException {
		List<String> recentBarcodes = null;
		
		try {
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.most.recent.barcodes.new.db");
			
			recentBarcodes = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery,
					new ResultSetExtractor() {
						// The list is a field of a new extractor on each call and holds column 1
						// of every row in result order. nLimitSelected is not bound to the query.
						List<String> recentbarcodes = new ArrayList<String>();

						public Object extractData(ResultSet rs) throws SQLException,
																		DataAccessException {
							while (rs.next()) {
								recentbarcodes.add(rs.getString(1));
							}
							return recentbarcodes;
						}
				  });
	
		}catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for most recent barcodes : " + e);
		}
		return recentBarcodes;
	}
	
	/**
	 * Maps columns 1 to 3 by position into id, name and XML file. Every query that uses this
	 * mapper must select them in that order.
	 */
	public class PGSQLDnaProtocolsMapper implements RowMapper{

		@Override
		public FEProtocol mapRow(ResultSet rs, int rowNum) throws SQLException {
			FEProtocol feProtocol = new FEProtocol();
			feProtocol.setId(rs.getInt(1));
			feProtocol.setName(rs.getString(2));
			feProtocol.setXmlFile(rs.getString(3));

			return feProtocol;
		}

	}
	
	/**
	 * Maps eleven columns by position; column 6 is read with getDate, so any time of day the
	 * driver returns is dropped.
	 */
	public class PGSQLDnaFEDataMapper implements RowMapper{

		@Override
		public FEData mapRow(ResultSet rs, int rowNum) throws SQLException {
			FEData feData = new FEData();
			feData.setId(rs.getInt(1));
			feData.setArrayId(rs.getString(2));
			feData.setUser(rs.getString(3));
			feData.setBarcode(rs.getString(4));
			feData.setFeProtocol(rs.getString(5));
			feData.setExtractionDate(rs.getDate(6));
			feData.setQcReportName(rs.getString(7));
			feData.setQcReportLocation(rs.getString(8));
			feData.setDataDirectoryLocation(rs.getString(9));
			feData.setFeTextOutputFileLocation(rs.getString(10));
			feData.setFeVersion(rs.getString(11));

			return feData;
		}

	}

}
