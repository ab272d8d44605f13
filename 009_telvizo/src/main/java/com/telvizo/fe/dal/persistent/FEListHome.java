/*
 * Reads and writes feature-extraction protocol and history records through the shared JDBC
 * template, with most SQL looked up by key from DatabaseQueryReader. Each read method runs one
 * query and maps each row by column position with one of the inner RowMapper classes. When Spring
 * throws EmptyResultDataAccessException, the method logs it and returns null instead of a list.
 * getFEExtractions builds its SQL in code from optional filters, and addFEDataList inserts one
 * history row per element. The mappers are inner classes, so they are created inside methods of an
 * FEListHome instance.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.fe.dal.persistent.hibernate.FEData;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class FEListHome {

	private static final Logger log = Logger.getLogger(FEListHome.class.getName());
	
	/**
	 * Callers must handle two empty outcomes: null from the catch, and whatever list the template
	 * returns, which may be empty. Other DataAccessExceptions are not caught and reach the caller.
	 */
	public List<FEProtocol> getAllFEProtocols() throws CGHException {
		log.info("Getting all FE Protocols");
		List<FEProtocol> feProtocols = null;
		try {
			feProtocols = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.protocols.new.db"),new PGSQLDnaProtocolsMapper());
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for protocols : "+e);
			feProtocols=null;
		}
		return feProtocols;
	}

	/**
	 * The name is the only bound parameter. A null or empty list leaves result null, so null means
	 * no protocol matched.
	 */
	public FEProtocol getFEProtocolByName(String feProtocolName) throws CGHException {
		log.info("Getting FE protocol by name :"+feProtocolName);
		FEProtocol result = null;
		try {
			List<FEProtocol> protocols = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.protocol.by.name.new.db"),new Object[]{feProtocolName},new PGSQLDnaProtocolsByNameMapper());
			if (protocols != null && !protocols.isEmpty()) {
				result = protocols.get(0);
			}
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for protocol with name : "+feProtocolName+e);
			result=null;
		}
		return result;
	}

	public List<FEData> getAllFEData() throws CGHException {
		log.info("Getting all FE data");
		List<FEData> feData = null;
		try {
			feData = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.new.db"),new PGSQLDnaFEDataMapper());			
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE data : "+e);
			feData=null;
		}
		return feData;
	}

	/**
	 * barcode and MaxCount are bound in that order, so the keyed query must place its barcode
	 * placeholder before its count placeholder.
	 */
	public List<FEData> getAllFEDataByBarcode(String barcode,int MaxCount) throws CGHException {
		log.debug("Getting all FE data by barcode :"+barcode);
		List<FEData> feData = null;
		try {
			feData = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.barcode.new.db"), new Object[]{barcode, MaxCount}, new PGSQLDnaFEDataMapper());
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE data by barcode : "+barcode+e);
			feData=null;
		}
		return feData;
	}

	public List<String> getMostRecentBarcodes(int MaxCount)
			throws CGHException {
		log.debug("Getting most recent barcodes");
		List<String> recentBarcodes = null;
		
		try {
			// The cast is needed because this raw ResultSetExtractor returns Object. Only the
			// first column of each row is read, as a string, in result-set order.
			recentBarcodes= (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.most.recent.barcodes.new.db"), new ResultSetExtractor() {
			      // The list is a field of the anonymous extractor, which is created anew on each
			      // call, so barcodes from separate calls never mix.
			      List<String> barcodes = new ArrayList<String>();
				  public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
			    	 
					  while (rs.next())
			        		barcodes.add(rs.getString(1));
			        	return barcodes;
			        }
				});
			
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for most recent barcodes : "+e);
			recentBarcodes = null;
		}
		return recentBarcodes;
	}

	public List<FEData> getTodayExtractions() throws CGHException {
		log.info("Getting today's FE extractions");
		// The value returned for offset 0 is bound as the query's only parameter.
		Date today =CGHDBUtil.getDate(0);
		List<FEData> feData = null;
		try {
			feData =NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.todays.extraction.new.db"),new Object[]{today},new PGSQLDnaFEDataMapper());
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE data by todays extraction date : "+today+e);
			feData=null;
		}
		return feData;
	}

	public List<FEData> getLast7DaysExtractions() throws CGHException {
		log.info("Getting FE extractions for last 7 day's");
		// The 7-day and 30-day methods share one keyed query. They differ only in the date bound,
		// which comes from getDate(-7) here and getDate(-30) below.
		Date previous7thday = CGHDBUtil.getDate(-7);
		List<FEData> feData = null;
		try {
			feData = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db"), new Object[]{previous7thday},new PGSQLDnaFEDataMapper());
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE data by last seven days extraction date : "+ previous7thday+e);
			feData=null;
		}
		return feData;
	}

	public List<FEData> getLast30DaysExtractions() throws CGHException {
		log.info("Getting FE extractions for last 30 day's");
		Date previous30thday = CGHDBUtil.getDate(-30);
		List<FEData> feData = null;
		try {
			feData = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.fe.data.by.last.count.days.extraction.new.db"), new Object[]{previous30thday},new PGSQLDnaFEDataMapper());
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE data by last thirty days extraction date : "+ previous30thday+e);
			feData=null;
		}
		return feData;
	}

	public List<FEData> getFEExtractions(String feFilterDesignId,
			Date fromDatePickerDate, Date toDatePickerDate,
			String feFilterUser, String feFilterBarcode)
			throws CGHException {
		
		log.info("Getting FE extractions data for criteria : DesignId="+feFilterDesignId+" FromDate="+fromDatePickerDate+" ToDate="+toDatePickerDate+" user="+feFilterUser+" Barcode="+feFilterBarcode);
		List<FEData> feData = null;
		
		StringBuilder queryString = new StringBuilder();
		// Each filter that is present appends one clause: the first opens with where and later
		// ones use and. For example, designId "A1" and barcode "B9" with null dates and an empty
		// user give "select * from fe_history where array_id=? and barcode=?" with parameters [A1,
		// B9]. With no filters, every row of the table is returned.
		queryString.append("select * from fe_history");
		// filter values are bound as parameters, in the order of their placeholders
		List<Object> queryParams = new ArrayList<Object>();
		
		try {
			// A null or empty string counts as no filter, for the design id, the user and the
			// barcode alike.
			if (feFilterDesignId!=null && feFilterDesignId.length()>0) {
				queryString.append(" where array_id=?");
				queryParams.add(feFilterDesignId);
			}
			// The date range applies only when both ends are given, so a single date is ignored.
			// Both bounds are inclusive.
			if (fromDatePickerDate!=null && toDatePickerDate!=null) {
				// This text test works because none of the appended clauses contain the word
				// where, so it appears only once some earlier filter has opened the where clause.
				if (!queryString.toString().contains("where")) {
					queryString.append(" where extraction_date>=? and extraction_date<=?");
				}else{
					queryString.append(" and extraction_date>=? and extraction_date<=?");
				}
				queryParams.add(fromDatePickerDate);
				queryParams.add(toDatePickerDate);
			}
			if (feFilterUser!=null && feFilterUser.length()>0) {
				if (!queryString.toString().contains("where")) {
					queryString.append(" where user=?");
				}else{
					queryString.append(" and user=?");
				}
				queryParams.add(feFilterUser);
			}
			if (feFilterBarcode!=null && feFilterBarcode.length()>0) {
				if (!queryString.toString().contains("where")) {
					queryString.append(" where barcode=?");
				}else{
					queryString.append(" and barcode=?");
				}
				queryParams.add(feFilterBarcode);
			}
			
			// The parameter array keeps the order in which clauses were appended, matching the
			// placeholders from left to right.
			feData = NewDatabaseConnectionManager.getJDBCTemplate().query(queryString.toString(),queryParams.toArray(),new PGSQLDnaFEDataMapper());
			
		} catch (EmptyResultDataAccessException e) {
			log.debug("Empty Result Data for FE extractions : "+e);
			feData=null;
		}
		return feData;
	}

	/**
	 * A null or empty list does nothing, and null elements are skipped. Each remaining element
	 * gets its own update call. If one insert fails, its stack trace is printed and the loop goes
	 * on with the next element, so the caller is not told about the failure.
	 */
	public void addFEDataList(List<FEData> feResults) {
		log.debug("Adding FE Data list to the database 1");
		if (feResults!=null && feResults.size()>0) {
			for (FEData curFeData : feResults) {
				
				if(curFeData!=null){
					// The ten values must follow the placeholder order of the keyed insert
					// statement. The id is not passed, although the mapper reads it back as column
					// 1.
					Object[] queryParams = new Object[] { 
							curFeData.getArrayId(),
							curFeData.getUser(),
							curFeData.getBarcode(), 
							curFeData.getFeProtocol(),
							curFeData.getExtractionDate(),
							curFeData.getQcReportName(),
							curFeData.getQcReportLocation(),
							curFeData.getDataDirectoryLocation(),
							curFeData.getFeTextOutputFileLocation(),
							curFeData.getFeVersion()};
					try {
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.fe.history.path"), queryParams);
					} catch (org.springframework.dao.DataAccessException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		
	}

	/**
	 * Maps by position: column 1 is the id, 2 the name and 3 the XML file. These are the same
	 * positions as PGSQLDnaProtocolsByNameMapper, so a column change in either query must be made
	 * in both.
	 */
	public class PGSQLDnaProtocolsMapper implements RowMapper {
		public FEProtocol mapRow(ResultSet rs, int rowNumber)
				throws SQLException {
			FEProtocol curFEProtocol = new FEProtocol();
			curFEProtocol.setId(rs.getInt(1));
			curFEProtocol.setName(rs.getString(2));
			curFEProtocol.setXmlFile(rs.getString(3));;
			return curFEProtocol;
		}
	}

	public class PGSQLDnaProtocolsByNameMapper implements RowMapper {
		/**
		 * The caller keeps only the first row when several protocols share the name.
		 */
		public FEProtocol mapRow(ResultSet rs, int rowNumber) throws SQLException {
			FEProtocol curFEProtocol = new FEProtocol();
			curFEProtocol.setId(rs.getInt(1));
			curFEProtocol.setName(rs.getString(2));
			curFEProtocol.setXmlFile(rs.getString(3));;
			return curFEProtocol;
		}
	}
	
	/**
	 * Reads columns 1 to 11 by position. getFEExtractions uses it on "select *" from fe_history,
	 * so the table's physical column order must match these positions; reordering columns there
	 * would shift every field. Column 6 is read with getDate as the extraction date.
	 */
	public class PGSQLDnaFEDataMapper implements RowMapper {
		public FEData mapRow(ResultSet rs, int rowNumber)
				throws SQLException {
			FEData curFEData = new FEData();
			curFEData.setId(rs.getInt(1));
			curFEData.setArrayId(rs.getString(2));
			curFEData.setUser(rs.getString(3));
			curFEData.setBarcode(rs.getString(4));
			curFEData.setFeProtocol(rs.getString(5));
			curFEData.setExtractionDate(rs.getDate(6));
			curFEData.setQcReportName(rs.getString(7));
			curFEData.setQcReportLocation(rs.getString(8));
			curFEData.setDataDirectoryLocation(rs.getString(9));
			curFEData.setFeTextOutputFileLocation(rs.getString(10));
			curFEData.setFeVersion(rs.getString(11));
			return curFEData;
		}
	}
}
