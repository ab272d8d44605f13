/*
 * Reads and writes spike-in probes, identifiers, thresholds and logs in PostgreSQL through a
 * shared Spring JdbcTemplate, looking up every SQL text by key in DatabaseQueryReader. Callers
 * reach the private readers through getValue and the writers through setValue, each of which picks
 * a branch by matching the resource id against the string constants; the resource name argument is
 * never consulted. Identifiers store their probe names as one JSON array, which
 * getSpikeInIdentifierDataByName expands by querying each probe in turn. Probe rows travel as
 * five-element lists (chromosome number, cytoband, probe name, chr:start-stop location,
 * threshold), the same layout addProbesDataInDatabase takes apart when inserting. Most methods log
 * and swallow database errors, returning null, false or a partial result.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.SpikeInIdentifier;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.SpikeInProbesData;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Implements the Interface {@link CghDAO} to communicate with the PostgreSQL
 * Database for all Spike In UI resources
 * 
 */
public class PGSQLSpikeInDAO implements CghDAO {
	// Getting the instance of Logger
	private static final Logger objLogger = Logger.getLogger(PGSQLSpikeInDAO.class.getName());

	/**
	 * Resource ids recognised by getValue; each constant's value is its own name, so callers pass
	 * that same text as the resource id.
	 */
	private final String GET_ALL_SPIKEIN_PROBES_NAME = "GET_ALL_SPIKEIN_PROBES_NAME";

	private final String GET_ALL_SPIKEIN_PROBES_DATA = "GET_ALL_SPIKEIN_PROBES_DATA";

	private final String GET_ALL_SPIKEIN_IDENTIFIERS_NAME = "GET_ALL_SPIKEIN_IDENTIFIERS_NAME";

	private final String GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME = "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME";
	
	private final String GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME = "GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME";

	private final String GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME = "GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME";

	private final String GET_GENOMIC_LOCATION_FROM_PROBE_NAME = "GET_GENOMIC_LOCATION_FROM_PROBE_NAME";

	private final String GET_PROBE_THRESHOLD_MAP_FROM_DB = "GET_PROBE_THRESHOLD_MAP_FROM_DB";

	private final String FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB = "FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB";
	
	private final String GET_ALL_SPIKEIN_IDENTIFIERS = "GET_ALL_SPIKEIN_IDENTIFIERS";
	
	private final String GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME = "GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME";
	
	private final String GET_SPIKEIN_USERID_BY_NAME = "GET_SPIKEIN_USERID_BY_NAME";
	
	private final String FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB = "FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB";

	/**
	 * Resource ids recognised by setValue, which matches each of them case-sensitively.
	 */
	private final String UPDATE_SPIKEIN_LOGS_IN_DATABASE = "UPDATE_SPIKEIN_LOGS_IN_DATABASE";

	private final String UPDATE_PROBE_THRESHOLD_IN_DATABASE = "UPDATE_PROBE_THRESHOLD_IN_DATABASE";

	private final String ADD_PROBES_DATA_IN_DATABASE = "ADD_PROBES_DATA_IN_DATABASE";

	private final String ADD_SPIKEIN_IDENTIFIER_DETAILS = "ADD_SPIKEIN_IDENTIFIER_DETAILS";
	
	private final String UPDATE_SPIKEIN_IDENTIFIER_DETAILS = "UPDATE_SPIKEIN_IDENTIFIER_DETAILS";

	private final String ENABLE_DISABLE_SPIKEIN_IDENTIFIER = "ENABLE_DISABLE_SPIKEIN_IDENTIFIER";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAO#getValue(java.lang
	 * .String, java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String resourcename, String resourceId, Object params) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));

		// Only the first two ids are matched ignoring case; every later branch needs the exact
		// text. Most branches turn params into text with String.valueOf, so a null params arrives
		// as the string "null" rather than a null argument.
		if (GET_ALL_SPIKEIN_PROBES_NAME.equalsIgnoreCase(resourceId)) {
			return this.getAllSpikeInProbesNames();
		} else if (GET_ALL_SPIKEIN_PROBES_DATA.equalsIgnoreCase(resourceId)) {
			return this.getAllSpikeInProbesData();
		} else if (GET_ALL_SPIKEIN_IDENTIFIERS_NAME.equals(resourceId)) {
			return this.getAllSpikeInIdentifiersNames();
		} else if (GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME.equals(resourceId)) {
			return this.getSpikeInIdentifierDataByName(String.valueOf(params));
		} else if (GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME.equals(resourceId)) {
			return this.getSpikeInProbeNamesFromIdentifier(String.valueOf(params));
		} else if (GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME.equals(resourceId)) {
			return this.getSpikeInIdentifierIDFromName(String.valueOf(params));
		} else if (FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB.equals(resourceId)) {
			return this.checkIfIdentifierExistsInDB(String.valueOf(params));
		} else if (GET_GENOMIC_LOCATION_FROM_PROBE_NAME.equals(resourceId)) {
			return this.getGenomicLocationForProbe(String.valueOf(params));
		} else if (GET_PROBE_THRESHOLD_MAP_FROM_DB.equals(resourceId)) {
			return this.getProbeThresholdMap();			
		}else if(GET_ALL_SPIKEIN_IDENTIFIERS.equals(resourceId)) {
			return this.getSpikeInIdentifierDetailsInDatabase();
		}else if(GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME.equals(resourceId)) {
			// params is passed through unchanged; the reader runs its query only when params is a
			// Boolean.
			return this.getAllEnableSpikeInIdentifiersNames(params);
		}else if(GET_SPIKEIN_USERID_BY_NAME.equals(resourceId)) {
			return this.getSpikeInUserIDByIdentifierName(params);
		}else if(FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB.equals(resourceId)) {
			// A direct cast: a params that is not a String throws ClassCastException to the
			// caller, because this dispatcher has no catch.
			return this.checkIfIdentifierDisableInDB((String)params);
		}

		// Reached only when no id matched, so an unknown resource id yields null and is the only
		// path that logs this exit message.
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
		return null;
	}

	/*
	 * Paging arguments are ignored; delegates to getValue(String, String, Object).
	 */
	public Object getValue(String resourcename, String resourceId, Object params, int start, int rowCount)
			throws CGHException {
		return this.getValue(resourcename, resourceId, params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAO#setValue(java.lang
	 * .String, java.lang.String, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setValue(String resourcename, String resourceid, Object keyName, Object keyValue) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setValue"));

		// An unknown id falls through every branch and does nothing.
		if (UPDATE_SPIKEIN_LOGS_IN_DATABASE.equals(resourceid)) {
			updateSpikeInLogsInDatabase(keyName);
		} else if (UPDATE_PROBE_THRESHOLD_IN_DATABASE.equals(resourceid)) {
			// keyValue is parsed from its text, so 0.05 and "0.05" both work; a null or
			// non-numeric value throws NumberFormatException straight to the caller, since the
			// parse runs before the guarded update.
			updateProbeThresholdInDatabase(String.valueOf(keyName), Double.valueOf(String.valueOf(keyValue)));
		} else if (ADD_PROBES_DATA_IN_DATABASE.equals(resourceid)) {
			addProbesDataInDatabase(keyName);
		} else if (ADD_SPIKEIN_IDENTIFIER_DETAILS.equals(resourceid)) {
			addSpikeInIdentifierDetailsInDatabase(String.valueOf(keyName), keyValue);
		} else if (UPDATE_SPIKEIN_IDENTIFIER_DETAILS.equals(resourceid)){
			updateSpikeInIdentifierDetailsInDatabase(String.valueOf(keyName), keyValue);
		} else if(ENABLE_DISABLE_SPIKEIN_IDENTIFIER.equals(resourceid)){
			// A null flag skips the update; a value that is not a Boolean fails the cast, and the
			// ClassCastException reaches the caller.
			if(keyValue!=null) {
				disableSpikeInIdentifierInDatabase(String.valueOf(keyName), (Boolean)keyValue);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setValue"));

	}

	/**
	 * This method is used to delete the given spikein identifier from db
	 * 
	 * @param identifierID
	 */
	public void delete(String identifierID) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));

		// Not wrapped in try/catch, so any Spring DataAccessException from the delete propagates
		// to the caller; the id is bound as the only query parameter.
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader.getQueryForKey("dna.delete.spikein.identifier.from.db"), identifierID);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));

	}

	/**
	 * This method is used to get spikein probes data from db
	 * 
	 * @return List<List>
	 */
	private List<List> getAllSpikeInProbesData() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInProbesData"));

		List<List> spikeinProbeDataList = null;
		List<SpikeInProbesData> resultList = null;

		// The list is created before the query so that a failed or empty query still returns an
		// empty list, not null.
		spikeinProbeDataList = new ArrayList<List>();
		try {
			resultList = NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.probes.table.data"),
					new SpikeInProbesRowDataRowMapper());
			if (resultList != null && resultList.size() > 0) {

				List<Object> dataList = null;
				for (SpikeInProbesData spikeinProbeData : resultList) {
					dataList = new ArrayList<Object>();
					// replaceAll removes every occurrence of "chr", so "chr7" becomes "7"; the
					// full name survives in the location string below. The element order here must
					// match the indexes addProbesDataInDatabase reads when inserting.
					dataList.add(spikeinProbeData.getChr().replaceAll("chr", ""));
					dataList.add(spikeinProbeData.getCytoband());
					dataList.add(spikeinProbeData.getProbename());
					dataList.add(spikeinProbeData.getChr() + ":" + spikeinProbeData.getStart() + "-"
							+ spikeinProbeData.getStop());
					try {
						// Short scientific-notation thresholds are rewritten as plain decimals:
						// 1.0E-5 has the six-character text "1.0E-5", which contains "E-", so it
						// becomes "0.00001". Longer text and ordinary values such as 0.5 are added
						// unchanged, so this column holds a String for some rows and the raw
						// threshold for others.
						String threshold = String.valueOf(spikeinProbeData.getThreshold());
						if (threshold.length() <= 10) {
							if (threshold.contains("E-")) {
								// English symbols force '.' as the decimal separator whatever the
								// default locale, and pattern "0" with up to ten fraction digits
								// prints no exponent.
								DecimalFormatSymbols otherSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
								DecimalFormat df = new DecimalFormat("0", otherSymbols);
								df.setMaximumFractionDigits(10);
								dataList.add(df.format(spikeinProbeData.getThreshold()));
							} else {
								dataList.add(spikeinProbeData.getThreshold());
							}
						} else {
							dataList.add(spikeinProbeData.getThreshold());
						}
					} catch (Exception e) {
						// Any formatting failure falls back to the raw threshold, so the row is
						// still added.
						dataList.add(spikeinProbeData.getThreshold());
					}
					spikeinProbeDataList.add(dataList);
				}
			}
		} catch (DataAccessException ex) {
			// Errors are logged and swallowed; rows built before the failure stay in the returned
			// list.
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInProbesData"));

		return spikeinProbeDataList;
	}

	/**
	 * This method is used to get spikein probes names from db
	 * 
	 * @return List<String>
	 */
	private List<String> getAllSpikeInProbesNames() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInProbesNames"));

		List<String> probeNamesList = null;

		try {
			// When the query fails, the method returns null rather than an empty list, because the
			// variable keeps its initial value.
			probeNamesList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.probes.table.names"), String.class);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInProbesNames"));

		return probeNamesList;
	}

	/**
	 * This method is used to get spikein identifiers names from db
	 * 
	 * @return List<String>
	 */
	private List<String> getAllSpikeInIdentifiersNames() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInIdentifiersName"));

		List<String> identifiersNameList = null;
		try {
			// As with the probe names, a failure leaves the result null.
			identifiersNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.identifier.table.names"), String.class);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInIdentifiersName"));

		return identifiersNameList;
	}

	/**
	 * This method is used to get enabled spikein identifiers names from db
	 * 
	 * @return List<String>
	 */
	private List<String> getAllEnableSpikeInIdentifiersNames(Object params) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllEnableSpikeInIdentifiersNames"));
		
		List<String> identifiersNameList = null;
		// Without a Boolean param no query runs and null is returned. The flag is bound as the
		// single query parameter, so the caller decides which disabled state is listed.
		if(params!=null && params instanceof Boolean) {
			boolean disabled = (boolean)params;
			try {
				identifiersNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
						DatabaseQueryReader.getQueryForKey("dna.get.enable.spikein.identifier.table.names"),new Object[] { disabled },String.class);
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
				e.printStackTrace();
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllEnableSpikeInIdentifiersNames"));
		return identifiersNameList;
	}

	/**
	 * This method is used get information for given spikein identifier
	 * 
	 * @return List<Object>
	 */
	private List<Object> getSpikeInIdentifierDataByName(String identifierName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierDataByName"));

		// Starts empty, so the caller gets an empty list when the identifier has no probes, is
		// unknown, or any query fails.
		List<Object> resultIdentifierDataList = new ArrayList<Object>();
		try {
			// The identifier's probe names come from its stored JSON array; each name then costs
			// one query for its probe row.
			List<String> probeNameslist = this.getSpikeInProbeNamesFromIdentifier(identifierName);
			if (probeNameslist != null && probeNameslist.size() > 0) {
				List<SpikeInProbesData> spikeinData = null;
				for (String probeName : probeNameslist) {
					spikeinData = NewDatabaseConnectionManager.getJDBCTemplate().query(
							DatabaseQueryReader.getQueryForKey("dna.get.spikein.probes.data.from.identifier"),
							new String[] { probeName }, new SpikeInProbesRowDataRowMapper());
					// Probes missing from the probe table are skipped silently, and when the query
					// returns several rows only the first is used.
					if (spikeinData != null && spikeinData.size() > 0) {
						SpikeInProbesData spikeinProbeData = spikeinData.get(0);
						if (spikeinProbeData != null) {
							List<Object> probesRowDataList = new ArrayList<Object>();
							// Builds the same five-element row as getAllSpikeInProbesData,
							// including the rewrite of short scientific-notation thresholds, so
							// both listings show identical values.
							probesRowDataList.add(spikeinProbeData.getChr().replaceAll("chr", ""));
							probesRowDataList.add(spikeinProbeData.getCytoband());
							probesRowDataList.add(spikeinProbeData.getProbename());
							probesRowDataList.add(spikeinProbeData.getChr() + ":" + spikeinProbeData.getStart() + "-"
									+ spikeinProbeData.getStop());
							try {
								String threshold = String.valueOf(spikeinProbeData.getThreshold());
								if (threshold.length() <= 10) {
									if (threshold.contains("E-")) {
										DecimalFormatSymbols otherSymbols = DecimalFormatSymbols
												.getInstance(Locale.ENGLISH);
										DecimalFormat df = new DecimalFormat("0", otherSymbols);
										df.setMaximumFractionDigits(10);
										probesRowDataList.add(df.format(spikeinProbeData.getThreshold()));
									} else {
										probesRowDataList.add(spikeinProbeData.getThreshold());
									}
								} else {
									probesRowDataList.add(spikeinProbeData.getThreshold());
								}
							} catch (Exception e) {
								probesRowDataList.add(spikeinProbeData.getThreshold());
							}
							// Each row is copied into a Vector before it is added to the result.
							resultIdentifierDataList.add(new Vector<Object>(probesRowDataList));
						}
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierDataByName"));

		return resultIdentifierDataList;
	}

	/**
	 * This method is used to get spikein probe names for which identifier name
	 * is associated from db
	 * 
	 * @return List<String>
	 */
	private List<String> getSpikeInProbeNamesFromIdentifier(String identifierName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInProbeNamesFromIdentifier"));

		List<String> probeNameslist = null;
		try {
			// queryForObject expects exactly one row: an unknown identifier makes Spring throw,
			// which the catch below turns into a null result.
			String jsonString = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.identifier.probe.names"),
					new String[] { identifierName }, String.class);
			if (jsonString != null) {
				// The column holds the JSON array written by addSpikeInIdentifierDetailsInDatabase
				// and updateSpikeInIdentifierDetailsInDatabase; for example ["p1","p2"] becomes a
				// two-element list.
				probeNameslist = (List<String>) JSONUtil.convertJSONToObject(jsonString.toString(), List.class);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInProbeNamesFromIdentifier"));

		return probeNameslist;
	}

	/**
	 * This method is used to get spikein identifier id from name
	 * 
	 * @return String
	 */
	private String getSpikeInIdentifierIDFromName(String identifierName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierIDFromName"));

		String identifierID = null;
		try {
			// No row, or more than one row, makes queryForObject throw; the catch then returns
			// null.
			identifierID = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.identifier.id.from.name"),
					new String[] { identifierName }, String.class);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierIDFromName"));

		return identifierID;
	}

	/**
	 * This method is used to check if identifier exists in db
	 * 
	 * @return boolean
	 */
	private boolean checkIfIdentifierExistsInDB(String identifierName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfIdentifierExistsInDB"));

		boolean identifierExists = false;
		try {
			// The Boolean result is unboxed into the primitive; no row, a null value or any other
			// error ends in the catch and leaves false.
			identifierExists = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.check.spikein.identifier.exists.in.db"),
					new String[] { identifierName }, Boolean.class);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfIdentifierExistsInDB"));

		return identifierExists;
	}

	/**
	 * This method is used to get genomic location for given probe name
	 * 
	 * @return String
	 */
	private String getGenomicLocationForProbe(String probeName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getGenomicLocationForProbe"));

		String location = null;
		try {
			// queryForList returns one column map per row; only the first row is used.
			List<Map<String, Object>> result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.genomiclocation.for.probe.name"),
					new Object[] { probeName });
			if (result != null && !result.isEmpty()) {
				Map<String, Object> locationDetails = result.get(0);
				if (locationDetails != null) {
					// Spring's column maps ignore key case, so these lookups match however the
					// database reports the names. This builds the same chr:start-stop text as the
					// probe rows, e.g. chr7, 1000 and 2000 give "chr7:1000-2000"; a missing column
					// shows as "null" inside the text.
					location = locationDetails.get("chr") + ":" + locationDetails.get("start") + "-"
							+ locationDetails.get("stop");
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getGenomicLocationForProbe"));

		return location;
	}

	/**
	 * This method is used to get probes, associated thresholds for existing
	 * spikein probes from database.
	 * 
	 * @return Map<String, Double>
	 */
	private Map<String, Double> getProbeThresholdMap() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getProbeThresholdMap"));

		// LinkedHashMap keeps the query's row order; a probe name that appears twice keeps the
		// later threshold.
		Map<String, Double> probeThresholdMap = new LinkedHashMap<String, Double>();
		try {
			List<Map<String, Object>> result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.probe.threshold.map.from.db"));
			if (result != null && result.size() > 0) {
				for (int index = 0; index < result.size(); index++) {
					// The cast relies on Spring's default column map type for queryForList rows,
					// whose lookups of probename and threshold ignore case.
					LinkedCaseInsensitiveMap resultMap = (LinkedCaseInsensitiveMap) result.get(index);
					if (resultMap != null) {
						// The threshold passes through its text form, so a null threshold becomes
						// "null" and fails to parse; the catch then returns the entries added so
						// far.
						probeThresholdMap.put(String.valueOf(resultMap.get("probename")),
								Double.valueOf(String.valueOf(resultMap.get("threshold"))));
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getProbeThresholdMap"));

		return probeThresholdMap;
	}

	/**
	 * This method is used to update spikein logs in database.
	 * 
	 * @param result
	 */
	private void updateSpikeInLogsInDatabase(Object result) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateSpikeInLogsInDatabase"));

		try {
			// Anything that is not a List is ignored. The elements are assumed to be SpikeInLog,
			// so a wrong element type only fails inside the batch setter.
			if (result != null && result instanceof List<?>) {

				@SuppressWarnings("unchecked")
				final List<SpikeInLog> logList = (List<SpikeInLog>) result;

				if (logList != null && logList.size() > 0) {
					// The batch size is taken from the list, so Spring calls setValues once for
					// each index from 0 to size-1 and runs one insert per log.
					NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
							DatabaseQueryReader.getQueryForKey("dna.insert.spikein.logs.in.db"),
							new BatchPreparedStatementSetter() {
								public void setValues(PreparedStatement ps, int i) throws SQLException {
									SpikeInLog spikeinlog = logList.get(i);
									if (spikeinlog != null) {
										// Parameters follow the insert's placeholder order:
										// timestamp, id, user id, setting id, attribute value. A
										// null element leaves its parameters unset.
										ps.setTimestamp(1, new Timestamp(spikeinlog.getDate().getTime()));
										ps.setString(2, spikeinlog.getId());
										ps.setString(3, spikeinlog.getUserid());
										ps.setString(4, spikeinlog.getSettingid());
										ps.setString(5, spikeinlog.getAttributeValue());
									}
								}

								public int getBatchSize() {
									return logList.size();
								}
							});
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateSpikeInLogsInDatabase"));
	}

	/**
	 * This method is used to update spikein probes threshold in database.
	 * 
	 * @param probeName
	 * @param newThresholdValue
	 */
	private void updateProbeThresholdInDatabase(String probeName, Double newThresholdValue) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateProbeThresholdInDatabase"));

		try {
			// The threshold is bound first and the probe name second, matching the placeholder
			// order of the update query.
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.update.spikein.probe.threshold.in.db"), newThresholdValue,
					probeName);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateProbeThresholdInDatabase"));
	}

	/**
	 * This method is used to add spikein probe data in database.
	 * 
	 * @param probesData
	 */
	private void addProbesDataInDatabase(Object probesData) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addProbesDataInDatabase"));

		try {

			// Each element must be a five-element row in the layout produced by
			// getAllSpikeInProbesData: chromosome without prefix, cytoband, probe name, location,
			// threshold.
			if (probesData != null && probesData instanceof List<?>) {

				@SuppressWarnings("unchecked")
				final List<List<Object>> probesList = (List<List<Object>>) probesData;

				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
						DatabaseQueryReader.getQueryForKey("dna.add.spikein.probe.data.in.db"),
						new BatchPreparedStatementSetter() {
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								List<Object> probedata = probesList.get(i);
								if (probedata != null) {
									ps.setString(1, String.valueOf(probedata.get(2)));
									// Restores the "chr" prefix removed when the rows were built,
									// so 7 is stored as "chr7".
									ps.setString(2, "chr" + probedata.get(0));
									String probeChrPosition = String.valueOf(probedata.get(3));
									if (probeChrPosition != null) {
										// Location text such as "chr7:1000-2000" yields start 1000
										// and stop 2000; text without ':' or '-', or with
										// non-integer parts, throws and aborts the batch.
										String position = probeChrPosition.split(":")[1];
										String[] positionSplit = position.split("-");
										Integer start = Integer.parseInt(positionSplit[0]);
										Integer stop = Integer.parseInt(positionSplit[1]);
										ps.setInt(3, start);
										ps.setInt(4, stop);
									}

									// Every inserted probe is stamped with the owner id taken from
									// the persistence singleton at insert time.
									ps.setString(5, AbstractPersistenceType.getInstance().getOwnerId());
									ps.setString(6, String.valueOf(probedata.get(1)));
									// The threshold is parsed from its text, so either a Double or
									// a plain decimal string such as "0.00001" is accepted.
									ps.setDouble(7, Double.valueOf(String.valueOf(probedata.get(4))));
								}
							}

							public int getBatchSize() {
								return probesList.size();
							}
						});

			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			// Unlike the other writers, this one rethrows failures unchecked, so the caller learns
			// that the insert did not complete.
			throw new RuntimeException(e);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addProbesDataInDatabase"));
	}

	/**
	 * This method is used to add new spikein identifier information in new
	 * database table.
	 * 
	 * @param identifierName
	 * @param probesData
	 */
	private void addSpikeInIdentifierDetailsInDatabase(String identifierName, Object probesData) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addSpikeInIdentifierDetailsInDatabase"));

		try {

			if (probesData != null && probesData instanceof List<?>) {

				List<String> probesList = (List<String>) probesData;
				// An empty list inserts nothing. The probe names are stored together as one JSON
				// array text, which getSpikeInProbeNamesFromIdentifier parses back into a list.
				if (probesList != null && probesList.size() > 0) {
					String userId = AbstractPersistenceType.getInstance().getOwnerId();
					String identifierProbeNames = JSONUtil.convertObjectToJSON(probesList);
					// Parameters in order: a newly generated unique id, the identifier name, the
					// current owner id, the JSON probe list, and false.
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.add.spikein.identifier.data.in.new.db"),
							CGHUtil.getUniqueId("DnaSpikeInIdentifier"), identifierName, userId,
							identifierProbeNames,false);
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addSpikeInIdentifierDetailsInDatabase"));
	}
	
	
	/**
	 * This method is used to update spikein identifier information in new
	 * database table.
	 * 
	 * @param identifierName
	 * @param probesData
	 */
	private void updateSpikeInIdentifierDetailsInDatabase(String identifierName, Object probesData) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateSpikeInIdentifierDetailsInDatabase"));

		try {

			if (probesData != null && probesData instanceof List<?>) {
				List<String> probesList = (List<String>) probesData;
				if (probesList != null && probesList.size() > 0) {
					String userId = AbstractPersistenceType.getInstance().getOwnerId();
					String identifierProbeNames = JSONUtil.convertObjectToJSON(probesList);
					// Parameters in order: JSON probe list, current owner id, false and, last, the
					// identifier name that selects the row; the false is the same value the insert
					// passes. An empty list changes nothing.
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.update.spikein.identifier.data.in.new.db"), 
							identifierProbeNames,userId,false,identifierName);
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateSpikeInIdentifierDetailsInDatabase"));
	}

	/**
	 * This method is used to get spikein identifier data from database and
	 * returns it.
	 * 
	 * @return List<SpikeInIdentifier>
	 */
	private List<SpikeInIdentifier> getSpikeInIdentifierDetailsInDatabase() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierDetailsInDatabase"));

		List<SpikeInIdentifier> resultData = null;
		try {
			// Each row becomes a SpikeInIdentifier through the row mapper; on failure the method
			// returns null, not an empty list.
			resultData = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.spikein.identifier.data.from.identifier"),
							new SpikeInIdentifierRowDataRowMapper());

		} catch (DataAccessException ex) {
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierDetailsInDatabase"));

		return resultData;
	}

	/**
	 * This method is used to disable/enable identifier
	 * 
	 * @param identifierName
	 * @param isDisable
	 */
	private void disableSpikeInIdentifierInDatabase(String identifierName, boolean isDisable) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "disableSpikeInIdentifierInDatabase"));
		try {
			// A null or empty name skips the update. isDisable is bound before the name to match
			// the update query's placeholder order.
			if(identifierName!=null && !identifierName.isEmpty()) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.spikein.identifier.disable.in.db"), isDisable,identifierName);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "disableSpikeInIdentifierInDatabase"));
	}

	
	/**
	 * This method is used to get the user id of the given spikein identifier
	 * from database.
	 * 
	 * @return String
	 */
	private String getSpikeInUserIDByIdentifierName(Object params) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInOwnerIDByIdentifierName"));
		
		// No try/catch here: a non-String params throws ClassCastException, and database errors
		// propagate to the caller.
		String identifierName = (String)params;
		List<Map<String, Object>> result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				DatabaseQueryReader.getQueryForKey("dna.get.spikein.userId.by.identifier.name.from.db"),
				new String[] { identifierName });
		// Only the first row's userid column is read; when a row exists the method returns early,
		// before the exit debug log.
		if (result != null && result.size() > 0) {
			String userId = null;
			LinkedCaseInsensitiveMap resultMap = (LinkedCaseInsensitiveMap) result.get(0);
			if (resultMap != null) {
				userId = (String) resultMap.get("userid");
			}
			return userId;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInOwnerIDByIdentifierName"));
		// Reached only when the query returns no rows, giving null.
		return null;
	}

	/**
	 * This method is used to check if identifier is disabled in db
	 * 
	 * @param identifierName
	 * @return boolean
	 */
	private boolean checkIfIdentifierDisableInDB(String identifierName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfIdentifierDisableInDB"));
		boolean isDisable = false;
		try {
			// The query is bound to the name and the fixed value false, and must return exactly
			// one Boolean.
			isDisable = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.check.spikein.identifier.in.db"), new Object[] {identifierName,false}, Boolean.class); 
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfIdentifierDisableInDB"));
		// The query result is negated before returning, so a query that fails and leaves false
		// makes the method return true.
		return !isDisable;
	}
	
	/**
	 * SpikeInProbesData row mapper class
	 * 
	 */
	private class SpikeInProbesRowDataRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Columns are read by position: probe name, chromosome, start, stop, user id,
			// cytoband, threshold, so every query using this mapper must select them in that
			// order. getDouble returns 0 for a SQL NULL threshold.
			SpikeInProbesData spikeInProbesData = new SpikeInProbesData();
			spikeInProbesData.setProbename(rs.getString(1));
			spikeInProbesData.setChr(rs.getString(2));
			spikeInProbesData.setStart(rs.getInt(3));
			spikeInProbesData.setStop(rs.getInt(4));
			spikeInProbesData.setUserid(rs.getString(5));
			spikeInProbesData.setCytoband(rs.getString(6));
			spikeInProbesData.setThreshold(rs.getDouble(7));
			return spikeInProbesData;
		}
	}

	/**
	 * SpikeInIdentifier row mapper class
	 * 
	 */
	private class SpikeInIdentifierRowDataRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Columns are read by position: identifier name, user id, then the disabled flag, for
			// which getBoolean returns false on SQL NULL.
			SpikeInIdentifier spikeInIdentifierData = new SpikeInIdentifier();
			spikeInIdentifierData.setIdentifiername(rs.getString(1));
			spikeInIdentifierData.setUserId(rs.getString(2));
			spikeInIdentifierData.setDisable(rs.getBoolean(3));
			return spikeInIdentifierData;
		}
	}
}
