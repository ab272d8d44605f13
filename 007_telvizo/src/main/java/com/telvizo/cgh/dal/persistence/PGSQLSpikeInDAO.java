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
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * This class hold various methods to save and retrieve all SPIKEIN specific
 * data.
 *
 */
public class PGSQLSpikeInDAO implements CghDAO {

	/**
	 * logger
	 */
	private static final Logger objLogger = Logger.getLogger(PGSQLSpikeInDAO.class.getName());

	/**
	 * Constant to get all spikein probe names.
	 */
	private final String GET_ALL_SPIKEIN_PROBES_NAME = "GET_ALL_SPIKEIN_PROBES_NAME";

	/**
	 * Constant to get all spikein probes details.
	 */
	private final String GET_ALL_SPIKEIN_PROBES_DATA = "GET_ALL_SPIKEIN_PROBES_DATA";

	/**
	 * Constant to get all spikein identifier names.
	 */
	private final String GET_ALL_SPIKEIN_IDENTIFIERS_NAME = "GET_ALL_SPIKEIN_IDENTIFIERS_NAME";

	/**
	 * Constant to get spikein identifier data from db using identifier name.
	 */
	private final String GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME = "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME";

	/**
	 * Constant to get probe names from spikein identifier.
	 */
	private final String GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME = "GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME";

	/**
	 * Constant to get spikein identifier id from name.
	 */
	private final String GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME = "GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME";

	/**
	 * Constant to get genomic location for probe from db.
	 */
	private final String GET_GENOMIC_LOCATION_FROM_PROBE_NAME = "GET_GENOMIC_LOCATION_FROM_PROBE_NAME";

	/**
	 * Constant to get probe threshold map from db.
	 */
	private final String GET_PROBE_THRESHOLD_MAP_FROM_DB = "GET_PROBE_THRESHOLD_MAP_FROM_DB";

	/**
	 * Constant to get spikein identifier exist or not in DB.
	 */
	private final String FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB = "FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB";

	/**
	 * Constant to get all spikein identifier details.
	 */
	private final String GET_ALL_SPIKEIN_IDENTIFIERS = "GET_ALL_SPIKEIN_IDENTIFIERS";

	/**
	 * Constant to get all enable spikein identifier names.
	 */
	private final String GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME = "GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME";

	/**
	 * Constant to get spikein userid from db by identifier name.
	 */
	private final String GET_SPIKEIN_USERID_BY_NAME = "GET_SPIKEIN_USERID_BY_NAME";

	/**
	 * Constant to get disable spikein identifier.
	 */
	private final String FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB = "FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB";

	/**
	 * Constant to add logs to db.
	 */
	private final String UPDATE_SPIKEIN_LOGS_IN_DATABASE = "UPDATE_SPIKEIN_LOGS_IN_DATABASE";

	/**
	 * Constant to update probe threshold to db.
	 */
	private final String UPDATE_PROBE_THRESHOLD_IN_DATABASE = "UPDATE_PROBE_THRESHOLD_IN_DATABASE";

	/**
	 * Constant to add probes data to db.
	 */
	private final String ADD_PROBES_DATA_IN_DATABASE = "ADD_PROBES_DATA_IN_DATABASE";

	/**
	 * Constant to add spikein identifier details to db.
	 */
	private final String ADD_SPIKEIN_IDENTIFIER_DETAILS = "ADD_SPIKEIN_IDENTIFIER_DETAILS";

	/**
	 * Constant to update spikein identifier details to db.
	 */
	private final String UPDATE_SPIKEIN_IDENTIFIER_DETAILS = "UPDATE_SPIKEIN_IDENTIFIER_DETAILS";

	/**
	 * Constant to enable or disable spikein identifiername in db.
	 */
	private final String ENABLE_DISABLE_SPIKEIN_IDENTIFIER = "ENABLE_DISABLE_SPIKEIN_IDENTIFIER";

	/**
	 * Method is used to get object from persistence layer. The values of
	 * parameters passed to this methods are decided by the values of queryType
	 * and queryKey parameters.
	 *
	 * @param queryType
	 *            to determine persistence type.
	 *
	 * @param queryKey
	 *            to execute specific query.
	 *
	 * @param queryObject
	 *            extra object.
	 *
	 * @return Object-return result of generic object.
	 *
	 * @throws CGHException
	 *             throws this exception when any failure occurs.
	 */
	@Override
	public Object getValue(String queryType, String queryKey,
			Object queryObject) throws CGHException {

		// The queryType argument is never read; dispatch is driven only by queryKey, and a key
		// that matches no branch falls through to return null.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getValue"));

		// Only the first two keys are matched ignoring case; every other key must match its
		// constant exactly.
		if (GET_ALL_SPIKEIN_PROBES_NAME
				.equalsIgnoreCase(queryKey)) {
			return getAllSpikeInProbesNames();

		} else if (GET_ALL_SPIKEIN_PROBES_DATA
				.equalsIgnoreCase(queryKey)) {
			return getAllSpikeInProbesData();

		} else if (GET_ALL_SPIKEIN_IDENTIFIERS_NAME
				.equals(queryKey)) {
			return getAllSpikeInIdentifiersNames();

		} else if (GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME
				.equals(queryKey)) {
			// String.valueOf turns a null queryObject into the text "null", so the lookup runs
			// with that name rather than failing.
			return getSpikeInIdentifierDataByName(String.valueOf(queryObject));

		} else if (GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME
				.equals(queryKey)) {
			return getSpikeInProbeNamesFromIdentifier(String
					.valueOf(queryObject));

		} else if (GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME
				.equals(queryKey)) {
			return getSpikeInIdentifierIDFromName(String.valueOf(queryObject));

		} else if (FIND_SPIKEIN_IDENTIFIER_EXISTS_IN_DB
				.equals(queryKey)) {
			return checkIfIdentifierExistsInDB(String.valueOf(queryObject));

		} else if (GET_GENOMIC_LOCATION_FROM_PROBE_NAME
				.equals(queryKey)) {
			return getGenomicLocationForProbe(String.valueOf(queryObject));

		} else if (GET_PROBE_THRESHOLD_MAP_FROM_DB.equals(queryKey)) {
			return getProbeThresholdMap();

		} else if (GET_ALL_SPIKEIN_IDENTIFIERS.equals(queryKey)) {
			return getSpikeInIdentifierDetailsInDatabase();

		} else if (GET_ALL_ENABLE_SPIKEIN_IDENTIFIERS_NAME
				.equals(queryKey)) {
			return getAllEnableSpikeInIdentifiersNames(queryObject);

		} else if (GET_SPIKEIN_USERID_BY_NAME
				.equals(queryKey)) {
			return getSpikeInUserIDByIdentifierName(queryObject);

		} else if (FIND_SPIKEIN_IDENTIFIER_IS_DISABLED_IN_DB
				.equals(queryKey)) {
			// The cast throws ClassCastException if queryObject is not a String; a null passes
			// through to the query.
			return checkIfIdentifierDisableInDB((String) queryObject);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getValue"));

		return null;

	}

	/**
	 * Method is used to get object from persistence layer. The values of
	 * parameters passed to this methods are decided by the values of queryType
	 * and queryKey parameters. It delegates to the getValue method without
	 * paging; the indexes are ignored.
	 *
	 * @param queryType
	 *            to determine persistence type.
	 *
	 * @param queryKey
	 *            to execute specific query.
	 *
	 * @param queryObject
	 *            extra object.
	 *
	 * @param startIndex
	 *            start index of list data (not used).
	 *
	 * @param endIndex
	 *            end index of list data (not used).
	 *
	 * @return Object-return result of generic object.
	 *
	 * @throws CGHException
	 *             throws this exception when any failure occurs.
	 */
	public Object getValue(String queryType, String queryKey,
			Object queryObject, int startIndex, int endIndex)
					throws CGHException {

		// The paging indexes are dropped, so callers always receive the full result.
		return getValue(queryType, queryKey, queryObject);
	}

	/**
	 * Method can be used to save a specified object into the persistence layer.
	 * The values of the method parameters are decided by the values of
	 * queryType and queryKey parameters.
	 *
	 * @param queryType
	 *            to determine persistence type.
	 *
	 * @param queryKey
	 *            to execute specific query.
	 *
	 * @param queryValue1
	 *            details which need to be added in db.
	 *
	 * @param queryValue2
	 *            details which need to be added in db.
	 *
	 * @throws CGHException
	 *             throws this exception when any failure occurs.
	 *
	 */
	@Override
	public void setValue(String queryType, String queryKey, Object queryValue1,
			Object queryValue2) throws CGHException {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "setValue"));

		if (UPDATE_SPIKEIN_LOGS_IN_DATABASE.equals(queryKey)) {
			updateSpikeInLogsInDatabase(queryValue1);

		} else if (UPDATE_PROBE_THRESHOLD_IN_DATABASE
				.equals(queryKey)) {
			// The threshold is parsed from its text form; a null or non-numeric value throws
			// NumberFormatException here, before any database call.
			updateProbeThresholdInDatabase(String.valueOf(queryValue1),
					Double.valueOf(String.valueOf(queryValue2)));

		} else if (ADD_PROBES_DATA_IN_DATABASE.equals(queryKey)) {
			addProbesDataInDatabase(queryValue1);

		} else if (ADD_SPIKEIN_IDENTIFIER_DETAILS
				.equals(queryKey)) {
			addSpikeInIdentifierDetailsInDatabase(
					String.valueOf(queryValue1), queryValue2);

		} else if (UPDATE_SPIKEIN_IDENTIFIER_DETAILS
				.equals(queryKey)) {
			updateSpikeInIdentifierDetailsInDatabase(
					String.valueOf(queryValue1), queryValue2);

		} else if (ENABLE_DISABLE_SPIKEIN_IDENTIFIER
				.equals(queryKey)) {
			// Unboxing into the boolean parameter throws NullPointerException when queryValue2 is
			// null.
			disableSpikeInIdentifierInDatabase(
					String.valueOf(queryValue1), (Boolean) queryValue2);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "setValue"));

	}

	/**
	 * This method deletes specified spikein identifier from table.
	 *
	 * @param identifierName
	 *            to be deleted.
	 */

	public void delete(String identifierName) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));

		// Unlike the other database methods, this one has no catch, so data access exceptions
		// reach the caller.
		NewDatabaseConnectionManager
		.getJDBCTemplate()
		.update(DatabaseQueryReader
				.getQueryForKey("dna.delete.spikein.identifier.from.db"),
				new Object[] { identifierName });

		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));
	}

	/***
	 * This method get all spikein data from db.
	 *
	 * @return List.
	 */
	private List<List> getAllSpikeInProbesData() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInProbesData"));

		// Each row is [chromosome without "chr", cytoband, probe name, "chr:start-stop",
		// threshold]; addProbesDataInDatabase reads the same positions, so the two layouts must
		// change together.
		List<List> spikeinProbesList = new ArrayList<List>();

		try {

			List<SpikeInProbesData> list = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.spikein.probes.table.data"),
							new SpikeInProbesRowDataRowMapper());

			if (list != null && !list.isEmpty()) {

				for (SpikeInProbesData positionDetails : list) {

					List<Object> details = new ArrayList<Object>();
					// replaceAll removes every "chr" in the value, so "chr1" becomes "1".
					details.add(positionDetails.getChr().replaceAll("chr",
							""));
					details.add(positionDetails.getCytoband());
					details.add(positionDetails.getProbename());
					details.add(positionDetails.getChr()
							+ ":"
							+ positionDetails.getStart()
							+ "-"
							+ positionDetails.getStop());

					try {

						String threshold = String.valueOf(positionDetails
								.getThreshold());

						// short values in scientific notation are written out as plain decimals
						if (threshold != null && threshold.length() <= 10) {

							if (threshold.contains("E-")) {

								DecimalFormat numformat = new DecimalFormat(
										"0",
										DecimalFormatSymbols
										.getInstance(Locale.ENGLISH));
								numformat.setMaximumFractionDigits(10);
								details.add(numformat.format(positionDetails
										.getThreshold()));

							} else {
								details.add(positionDetails.getThreshold());
							}

						} else {
							details.add(positionDetails.getThreshold());
						}

					} catch (Exception ex) {
						details.add(positionDetails.getThreshold());
					}
					spikeinProbesList.add(details);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInProbesData"));

		return spikeinProbesList;

	}

	/***
	 * This method get all spikein probe names from db.
	 *
	 * @return List.
	 */
	private List<String> getAllSpikeInProbesNames() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInProbesNames"));

		List<String> probeNameList = null;

		try {

			// Returns null rather than an empty list when the query fails.
			probeNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.probes.table.names"), String.class);

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInProbesNames"));

		return probeNameList;

	}

	/***
	 * This method get all spikein identifier names from db.
	 *
	 * @return List.
	 */
	private List<String> getAllSpikeInIdentifiersNames() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllSpikeInIdentifiersName"));

		List<String> identifierNameList = null;

		try {

			identifierNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.spikein.identifier.table.names"), String.class);

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllSpikeInIdentifiersName"));

		return identifierNameList;

	}

	/***
	 * This method get all spikein enable identifier names from db.
	 *
	 * @param queryObject is the Boolean flag passed to the query.
	 * @return List.
	 */
	private List<String> getAllEnableSpikeInIdentifiersNames(Object queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllEnableSpikeInIdentifiersNames"));

		List<String> enabledNameList = null;

		// Any value that is not a Boolean, null included, skips the query and returns null.
		if (queryObject instanceof Boolean) {

			Boolean disable = (Boolean) queryObject;

			try {

				// The Boolean is the single bind parameter of the query.
				enabledNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
						DatabaseQueryReader.getQueryForKey("dna.get.enable.spikein.identifier.table.names"), new Object[] {disable} , String.class);

			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
				e.printStackTrace();
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllEnableSpikeInIdentifiersNames"));

		return enabledNameList;
	}


	/***
	 * This method get all spikein identifier data from db using identifier name.
	 *
	 * @param queryObject is string.
	 *
	 * @return List.
	 */
	private List<Object> getSpikeInIdentifierDataByName(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierDataByName"));

		// The result holds one Vector per probe, in the same five-column layout as
		// getAllSpikeInProbesData.
		List<Object> details = new ArrayList<Object>();

		try {

			// A null or empty probe list from the identifier yields an empty result.
			List<String> probesNames = getSpikeInProbeNamesFromIdentifier(queryObject);

			if (probesNames != null && !probesNames.isEmpty()) {

				for (String probes : probesNames) {

					// One query runs per probe name. Only the first matching row is used, and
					// probes with no row are skipped silently.
					List<SpikeInProbesData> list = NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader
									.getQueryForKey("dna.get.spikein.probes.data.from.identifier"),
									new String[] { probes },
									new SpikeInProbesRowDataRowMapper());

					if (list != null && !list.isEmpty()) {

						SpikeInProbesData data = list.get(0);

						if (data != null) {

							List<Object> datalist = new ArrayList<Object>();

							datalist.add(data.getChr().replaceAll("chr",
									""));
							datalist.add(data.getCytoband());
							datalist.add(data.getProbename());
							datalist.add(data.getChr()
									+ ":"
									+ data.getStart()
									+ "-"
									+ data.getStop());

							try {

								String threshold = String.valueOf(data.getThreshold());

								if (threshold != null && threshold.length() <= 10) {

									if (threshold.contains("E-")) {

										DecimalFormat numformat = new DecimalFormat(
												"0",
												DecimalFormatSymbols
												.getInstance(Locale.ENGLISH));
										numformat
										.setMaximumFractionDigits(10);
										datalist.add(numformat.format(data
												.getThreshold()));

									} else {
										datalist.add(data.getThreshold());
									}

								} else {
									datalist.add(data.getThreshold());
								}

							} catch (Exception ex) {
								datalist.add(data
										.getThreshold());
							}
							details.add(new Vector<Object>(datalist));
						}
					}
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierDataByName"));

		return details;
	}

	/***
	 * This method get all spikein probe names from identifier names.
	 *
	 * @param queryObject is String
	 * @return List.
	 */
	private List<String> getSpikeInProbeNamesFromIdentifier(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInProbeNamesFromIdentifier"));

		List<String> probeDetails = null;

		try {

			// The identifier row stores its probe names as one JSON array string, which is decoded
			// into a list.
			String probeDetail = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.get.spikein.identifier.probe.names"),
							new String[] { queryObject }, String.class);

			if (probeDetail != null) {
				probeDetails = (List<String>) JSONUtil.convertJSONToObject(
						probeDetail, List.class);
			}

		} catch (Exception e) {
			// Spring's queryForObject throws when no row or several rows match, so an unknown
			// identifier ends here and null is returned.
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInProbeNamesFromIdentifier"));

		return probeDetails;
	}

	/***
	 * This method get spikein identifier id from name.
	 *
	 * @param queryObject is String
	 * @return String.
	 */
	private String getSpikeInIdentifierIDFromName(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierIDFromName"));

		String identifierId = null;

		try {

			// Returns null when there is no single matching row or the query fails.
			identifierId = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.get.spikein.identifier.id.from.name"),
							new String[] { queryObject }, String.class);

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierIDFromName"));

		return identifierId;

	}

	/***
	 * This method get spikein identifier exist or not in db.
	 *
	 * @param queryObject is String
	 * @return boolean.
	 */
	private boolean checkIfIdentifierExistsInDB(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfIdentifierExistsInDB"));

		boolean isExist = false;

		try {

			// Any failure, including no row or a null column, leaves the result false, so "does
			// not exist" and "query failed" look the same to the caller.
			isExist = (boolean) NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.check.spikein.identifier.exists.in.db"),
							new String[] { queryObject }, Boolean.class);

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfIdentifierExistsInDB"));

		return isExist;
	}

	/***
	 * This method get genomic location from probe names.
	 *
	 * @param queryObject is String
	 * @return String.
	 */
	private String getGenomicLocationForProbe(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getGenomicLocationForProbe"));

		String location = null;

		try {

			// Only the first matching row is used. The location has the form chr:start-stop, for
			// example "chr1:100-200".
			List<Map<String, Object>> list = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForList(
							DatabaseQueryReader
							.getQueryForKey("dna.get.genomiclocation.for.probe.name"),
							new Object[] { queryObject });

			if (!list.isEmpty()) {

				Map<String, Object> probeMap = list.get(0);

				if (probeMap != null) {
					location = probeMap.get("chr")
							+ ":"
							+ probeMap.get("start")
							+ "-"
							+ probeMap.get("stop");
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getGenomicLocationForProbe"));

		return location;
	}

	/***
	 * This method get spikein data in map format from db.
	 *
	 * @return Map<String, Double>.
	 */
	private Map<String, Double> getProbeThresholdMap() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getProbeThresholdMap"));

		// A LinkedHashMap keeps the query's row order. If a probe name appears twice, the later
		// threshold overwrites the earlier one.
		final Map<String, Double> probeMap = new LinkedHashMap<String, Double>();

		try {

			List<Map<String, Object>> list = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForList(
							DatabaseQueryReader
							.getQueryForKey("dna.get.probe.threshold.map.from.db"));

			if (!list.isEmpty()) {

				for (int i = 0; i < list.size(); i++) {

					// Spring's default row maps are LinkedCaseInsensitiveMap, so "probename" and
					// "threshold" match whatever case the database returns for the column names.
					LinkedCaseInsensitiveMap map = (LinkedCaseInsensitiveMap) list.get(i);

					if (map != null) {
						// A null threshold becomes the text "null" and throws in Double.valueOf.
						// The catch below then returns only the rows added so far.
						probeMap.put(
								String.valueOf(map.get("probename")),
								Double.valueOf(String.valueOf(map
										.get("threshold"))));
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getProbeThresholdMap"));

		return probeMap;
	}

	/***
	 * This method add spikein logs in db.
	 *
	 * @param queryObjects is Object
	 * @return void.
	 */
	private void updateSpikeInLogsInDatabase(Object queryObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateSpikeInLogsInDatabase"));

		try {

			if (queryObjects instanceof List<?>) {

				final List<SpikeInLog> list = (List<SpikeInLog>) queryObjects;

				// An empty list sends no batch.
				if (!list.isEmpty()) {

					NewDatabaseConnectionManager
					.getJDBCTemplate()
					.batchUpdate(
							DatabaseQueryReader
							.getQueryForKey("dna.insert.spikein.logs.in.db"),
							new BatchPreparedStatementSetter() {

								public void setValues(PreparedStatement ps,
										int i) throws SQLException {

									// Bind order is timestamp, id, user id, setting id, attribute
									// value. A null entry leaves its parameters unset for that
									// batch row.
									SpikeInLog spikeLog = list.get(i);

									if (spikeLog != null) {
										// A SpikeInLog with a null date throws
										// NullPointerException here, which aborts the whole batch.
										ps.setTimestamp(1, new Timestamp(spikeLog
												.getDate().getTime()));
										ps.setString(2, spikeLog
												.getId());
										ps.setString(3, spikeLog
												.getUserid());
										ps.setString(4, spikeLog
												.getSettingid());
										ps.setString(5, spikeLog
												.getAttributeValue());
									}
								}

								public int getBatchSize() {
									return list.size();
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

	/***
	 * This method update probe threshold in db.
	 *
	 * @param queryObjects is the probe name.
	 * @param extraObjects is the threshold.
	 * @return void.
	 */
	private void updateProbeThresholdInDatabase(String queryObjects,
			Double extraObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateProbeThresholdInDatabase"));

		try {

			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader
					.getQueryForKey("dna.update.spikein.probe.threshold.in.db"),
					new Object[] { extraObjects, queryObjects });

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateProbeThresholdInDatabase"));
	}

	/***
	 * This method add probes in db.
	 *
	 * @param queryObjects is Object
	 * @return void.
	 */
	private void addProbesDataInDatabase(Object queryObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "addProbesDataInDatabase"));

		try {

			if (queryObjects instanceof List<?>) {

				// Each element must use the five-column layout produced by
				// getAllSpikeInProbesData: chromosome without prefix, cytoband, probe name,
				// location, threshold.
				final List<List<Object>> list = (List<List<Object>>) queryObjects;

				NewDatabaseConnectionManager
				.getJDBCTemplate()
				.batchUpdate(
						DatabaseQueryReader
						.getQueryForKey("dna.add.spikein.probe.data.in.db"),
						new BatchPreparedStatementSetter() {

							public void setValues(PreparedStatement ps,
									int i) throws SQLException {

								List<Object> probes = list.get(i);

								if (probes != null) {

									ps.setString(
											1,
											String.valueOf(probes.get(2)));
									// The "chr" prefix removed on read is added back, so "1" is
									// stored as "chr1".
									ps.setString(
											2,
											"chr"
											+ probes.get(0));

									// String.valueOf never returns null, so the check below always
									// passes. A missing location becomes "null" and fails when it
									// is split.
									String location = String.valueOf(probes.get(3));

									// location has the form chr:start-stop
									if(location != null)
									{
										// "chr1:100-200" splits into start 100 and stop 200. A
										// value without ':' or '-' throws
										// ArrayIndexOutOfBoundsException, and non-numeric parts
										// throw NumberFormatException.
										String[] locStrings = location.split(":");

										String value = locStrings[1];

										String[] pos = value.split("-");

										Integer Start = Integer.parseInt(pos[0]);
										Integer Stop = Integer.parseInt(pos[1]);

										ps.setInt(
												3,
												Start);
										ps.setInt(
												4,
												Stop);
									}

									// Every probe row is stamped with the current owner id, not a
									// value taken from the list.
									ps.setString(
											5,
											AbstractPersistenceType
											.getInstance().getOwnerId());
									ps.setString(
											6,
											String.valueOf(probes.get(1)));
									// The threshold may arrive as a Double or as the formatted
									// text from the read path. Both are parsed through their
									// string form.
									ps.setDouble(
											7,
											Double.valueOf(String.valueOf(probes.get(4))));
								}
							}

							public int getBatchSize() {
								return list.size();
							}
						});
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "addProbesDataInDatabase"));
	}

	/***
	 * This method add spikein identifier details in db.
	 *
	 * @param queryObjects is String
	 * @param extraObjects is Object.
	 * @return void.
	 */
	private void addSpikeInIdentifierDetailsInDatabase(String queryObjects,
			Object extraObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "addSpikeInIdentifierDetailsInDatabase"));

		try {

			if (extraObjects instanceof List<?>) {

				List<Object> details = (List<Object>) extraObjects;

				// An empty probe list is not stored, so no identifier row is created for it.
				if (!details.isEmpty()) {

					String userid = AbstractPersistenceType.getInstance()
							.getOwnerId();

					String probeDetails = JSONUtil
							.convertObjectToJSON(details);

					// Bind order is new unique id, identifier name, owner id, probe list as JSON,
					// and false for the disable flag, so new identifiers start enabled.
					NewDatabaseConnectionManager
					.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("dna.add.spikein.identifier.data.in.new.db"),
							new Object[] {
							CGHUtil.getUniqueId("DnaSpikeInIdentifier"),
							queryObjects, userid, probeDetails, false });
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "addSpikeInIdentifierDetailsInDatabase"));
	}

	/***
	 * This method update spikein identifier details in db.
	 *
	 * @param queryObjects is String
	 * @param extraObjects is Object.
	 * @return void.
	 */
	private void updateSpikeInIdentifierDetailsInDatabase(String queryObjects,
			Object extraObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateSpikeInIdentifierDetailsInDatabase"));

		try {

			if (extraObjects instanceof List<?>) {

				List<Object> details = (List<Object>) extraObjects;

				if (!details.isEmpty()) {

					String userid = AbstractPersistenceType.getInstance()
							.getOwnerId();

					String probeDetails = JSONUtil
							.convertObjectToJSON(details);

					// Bind order is JSON, owner id, disable flag, then the name for matching.
					// Passing false re-enables an identifier on every update, and the owner
					// becomes the current user.
					NewDatabaseConnectionManager
					.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("dna.update.spikein.identifier.data.in.new.db"),
							new Object[] { probeDetails, userid, false, queryObjects});
				}
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateSpikeInIdentifierDetailsInDatabase"));
	}

	/***
	 * This method get all spikein identifier details from db.
	 *
	 * @return List of SpikeInIdentifier.
	 */
	private List<SpikeInIdentifier> getSpikeInIdentifierDetailsInDatabase() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInIdentifierDetailsInDatabase"));

		List<SpikeInIdentifier> identifierList = null;

		try {

			identifierList = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.spikein.identifier.data.from.identifier"),
							new SpikeInIdentifierRowDataRowMapper());

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInIdentifierDetailsInDatabase"));

		return identifierList;
	}

	/***
	 * This method update spikein identifier enable or disable flag in db.
	 *
	 * @param queryObjects is String
	 * @param extraObjects is Boolean.
	 * @return void.
	 */
	private void disableSpikeInIdentifierInDatabase(String queryObjects, boolean extraObjects) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "disableSpikeInIdentifierInDatabase"));

		try {

			// A null or empty name is ignored without any database call.
			if (queryObjects != null && !queryObjects.isEmpty()) {

				// The flag is bound first and the identifier name second, matching the query's
				// parameter order.
				NewDatabaseConnectionManager
				.getJDBCTemplate()
				.update(DatabaseQueryReader
						.getQueryForKey("dna.update.spikein.identifier.disable.in.db"),
						new Object[] { extraObjects, queryObjects });
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "disableSpikeInIdentifierInDatabase"));
	}

	/***
	 * This method get user id from db using identifier name.
	 *
	 * @param queryObject is Object
	 * @return String.
	 */
	private String getSpikeInUserIDByIdentifierName(Object queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getSpikeInOwnerIDByIdentifierName"));

		String userId = null;

		String identifierName = (String)queryObject;

		// This lookup has no catch, so data access exceptions reach the caller.
		List<Map<String, Object>> list = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForList(
						DatabaseQueryReader
						.getQueryForKey("dna.get.spikein.userId.by.identifier.name.from.db"),
						new String[] { identifierName });

		// When a row is found the method returns early, so the exit debug message is logged only
		// when no row matches.
		if (!list.isEmpty()) {

			// Only the first row's "userid" column is used, and the column name is matched
			// ignoring case.
			LinkedCaseInsensitiveMap map = (LinkedCaseInsensitiveMap) list.get(0);

			if (map != null) {
				userId = (String)map.get("userid");
			}

			return userId;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getSpikeInOwnerIDByIdentifierName"));

		return null;
	}

	/***
	 * This method check if spikein identifier is disable or not in db.
	 *
	 * @param queryObject is String
	 * @return boolean.
	 */
	private boolean checkIfIdentifierDisableInDB(String queryObject) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfIdentifierDisableInDB"));

		boolean isDiable = false;

		try {

			// The query receives the name and false. Its result is true only when a matching
			// enabled row exists.
			isDiable = (boolean) NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader
							.getQueryForKey("dna.check.spikein.identifier.in.db"),
							new Object[] { queryObject, false }, Boolean.class);

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfIdentifierDisableInDB"));

		// The result is negated, so true means the identifier is disabled or missing. A query
		// failure also yields true.
		return !isDiable;

	}

	/**
	 * Columns are read by position: probe name, chr, start, stop, user id, cytoband, threshold.
	 * The SELECT behind every query using this mapper must keep that order.
	 */
	private class SpikeInProbesRowDataRowMapper implements RowMapper {

		@Override
		public Object mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			SpikeInProbesData probesData = new SpikeInProbesData();
			probesData.setProbename(resultSet.getString(1));
			probesData.setChr(resultSet.getString(2));
			probesData.setStart(resultSet.getInt(3));
			probesData.setStop(resultSet.getInt(4));
			probesData.setUserid(resultSet.getString(5));
			probesData.setCytoband(resultSet.getString(6));
			// getDouble returns 0 for a SQL NULL, so a missing threshold is read as 0.0.
			probesData.setThreshold(resultSet.getDouble(7));

			return probesData;
		}
	}

	/**
	 * Columns are read by position: identifier name, user id, disable flag.
	 */
	private class SpikeInIdentifierRowDataRowMapper implements RowMapper {

		@Override
		public Object mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			SpikeInIdentifier spikeidentifier = new SpikeInIdentifier();
			spikeidentifier.setIdentifiername(resultSet.getString(1));
			spikeidentifier.setUserId(resultSet.getString(2));
			// getBoolean returns false for a SQL NULL, so an unset flag reads as enabled.
			spikeidentifier.setDisable(resultSet.getBoolean(3));

			return spikeidentifier;
		}
	}
}
