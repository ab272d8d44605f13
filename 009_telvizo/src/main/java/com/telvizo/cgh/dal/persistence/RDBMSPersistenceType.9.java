package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType
{
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());
	private String commonStoragePath;

	public Map<String, AmadidMappingDefaultSettings> getDefaultSettings()
	{

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultSettings"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					AmadidMappingDefaultSettings obj = new AmadidMappingDefaultSettings();
					obj.setId(iResultSet.getString(1));
					obj.setType(iResultSet.getString(2));
					obj.setAnalysisMethod(iResultSet.getString(3));
					obj.setCytoReportTemplate(iResultSet.getString(4));
					obj.setProtocolNames(iResultSet.getString(5));
					// Settings are keyed by the id column. If ids repeat, the last row read wins.
					objResult.put(iResultSet.getString(1), obj);
				}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultSettings"));
				return objResult;
			}
		});

	}

	/**
	 * Finds out the two sets of Default Settings where one needs to be updated and rest of the criterias are inserted and
	 * then calls the function
	 * @param iDefaultSettings
	 * @return
	 */
	public boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> iDefaultSettings)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewDefaultSettings"));

		Map objPersistedDefaultSettings = getDefaultSettings();

		final Map toBeUpdated = new HashMap();
		final Map toBeInserted = new HashMap();

		for (String key : iDefaultSettings.keySet())
		{
			// Each incoming key is routed by whether a row with that id already exists. Existing
			// ids go to the update batch and the rest go to the insert batch, so one call never
			// inserts a duplicate id.
			if (objPersistedDefaultSettings.keySet().contains(key))
			{
				toBeUpdated.put(key, iDefaultSettings.get(key));
			}
			else
			{
				toBeInserted.put(key, iDefaultSettings.get(key));
			}
		}

		if (toBeInserted != null && toBeInserted.size() > 0)
		{

			// The keys are copied into an array once, so the batch index maps to the same entry
			// for the whole batch. getBatchSize and setValues both rely on this array.
			final Object[] keySetArray = toBeInserted.keySet().toArray();

			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.default.settings"), new BatchPreparedStatementSetter()
			{

				public int getBatchSize()
				{
					return keySetArray.length;
				}

				public void setValues(PreparedStatement iPreparedStatement, int iIndex) throws SQLException
				{
					String key = (String) keySetArray[iIndex];
					AmadidMappingDefaultSettings objDefaultSettings = (AmadidMappingDefaultSettings) toBeInserted.get(key);
					iPreparedStatement.setString(1, objDefaultSettings.getId());
					// When the caller gives no type, it is looked up from the part of the key
					// before the first "X", so a key "abcXdef" looks up prefix "abc". Such a key
					// must contain "X", or substring gets -1 and throws.
					iPreparedStatement.setString(2, objDefaultSettings.getType() == null ? getAmadidType(key.substring(0, key.indexOf("X"))) : objDefaultSettings.getType());
					iPreparedStatement.setString(3, objDefaultSettings.getAnalysisMethod());
					iPreparedStatement.setString(4, objDefaultSettings.getCytoReportTemplate());
					iPreparedStatement.setString(5, objDefaultSettings.getProtocolNames());
				}
			});
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewDefaultSettings"));

		if (toBeUpdated.size() > 0)
		{
			return updateDefaultSettings(toBeUpdated);
		}
		else
		{
			// The return value reports only whether rows were updated. A call that only inserts
			// new settings returns false even though the batch ran.
			return false;
		}

	}

	/**
	 * Helper method: based on the amadid prefix, finds out the design type ("CGH+SNP" or "CGH")
	 * @param iAmadidPrefix
	 * @return
	 */
	private String getAmadidType(String iAmadidPrefix)
	{
		ArrayList lstDesign;
		String amadidType = "";
		if (iAmadidPrefix != null)
		{
			// Only the first design returned for the prefix decides the type.
			lstDesign = ws.getDesigns().getAllDesignForAmaded(iAmadidPrefix);
			if (lstDesign != null && !lstDesign.isEmpty())
			{
				Design objDesign = (Design) lstDesign.get(0);

				if (objDesign != null)
				{
					// A DesignWrapper means "CGH+SNP" and any other Design means "CGH". With a
					// null prefix or no designs, the result is an empty string.
					amadidType = (objDesign instanceof DesignWrapper) ? "CGH+SNP" : "CGH";
				}
			}
		}
		return amadidType;
	}

	/**
	 * Update Default Settings
	 * @param iDefaultSettings
	 * @return boolean
	 */
	public boolean updateDefaultSettings(Map<String, AmadidMappingDefaultSettings> iDefaultSettings)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateDefaultSettings"));

		if (iDefaultSettings != null && iDefaultSettings.size() > 0)
		{

			final Object[] keySetArray = iDefaultSettings.keySet().toArray();

			final Map updateMap = iDefaultSettings;

			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.default.settings"), new BatchPreparedStatementSetter()
			{

				public int getBatchSize()
				{
					return keySetArray.length;
				}

				public void setValues(PreparedStatement iPreparedStatement, int iIndex) throws SQLException
				{
					String key = (String) keySetArray[iIndex];
					AmadidMappingDefaultSettings objDefaultSettings = (AmadidMappingDefaultSettings) updateMap.get(key);
					iPreparedStatement.setString(1, objDefaultSettings.getAnalysisMethod());
					iPreparedStatement.setString(2, objDefaultSettings.getCytoReportTemplate());
					iPreparedStatement.setString(3, objDefaultSettings.getProtocolNames());
					// The id is bound last, at position 4, after the three value columns. The
					// update statement's placeholders must follow this order.
					iPreparedStatement.setString(4, objDefaultSettings.getId());

				}
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateDefaultSettings"));

		return true;
	}

	public void deleteDefaultSetting(String iKey)
	{

		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteDefaultSetting"));

		// Add % in the end
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"), new String[]
			{ iKey + "%" });

		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteDefaultSetting"));
	}

	public Map<String, String> getDefaultAnalysisMethods()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultAnalysisMethods"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.wf.settings"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					// The first column is the key and the second is the value. If keys repeat, the
					// last row wins.
					objResult.put(iResultSet.getString(1), iResultSet.getString(2));
				}

				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultAnalysisMethods"));

				return objResult;
			}
		});

	}

	public Map<String, String> getDefaultCytoReportMappings()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultCytoReportMappings"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.default.cyto.template.mapping"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					objResult.put(iResultSet.getString(1), iResultSet.getString(2));
				}

				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultCytoReportMappings"));

				return objResult;
			}
		});

	}

	@Override
	public String getCommonStoragePathFromNewDB()
	{
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		String commonStoragePath_TMP = "";

		try
		{

			// The path is cached in the field after the first lookup that gives a value. While it
			// stays null, every call repeats the external utility and database lookups.
			if (commonStoragePath == null)
			{
				// The external utility is tried first. The database is consulted only when it
				// returns null.
				commonStoragePath_TMP = (String) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCommonStorageAccessibleDirectory", null);

				if (commonStoragePath_TMP != null)
				{
					commonStoragePath = commonStoragePath_TMP;
				}
				else
				{
					if (Util.isMacOS)
					{
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db_MAC"), String.class);

						// On a Mac client whose server is not a Mac, the stored path is
						// reformatted and mapped to its local mount point.
						if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
						{
							commonStoragePath = CytoUtil.getFormattedPathForMac(commonStoragePath);
							commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
						}
					}
					else
					{
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db"), String.class);

					}
					// If the platform-specific query yields null, the local storage path column is
					// used as the last fallback.
					if (commonStoragePath == null)
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.local.path.from.db"), String.class);
				}
			}
		}
		catch (Exception objEx)
		{

			// Failures are logged and not rethrown. The method then returns whatever is cached,
			// which may be null.
			objEx.printStackTrace();
			objLogger.error((new CGHException(1000, objEx)));

		}

		objLogger.debug("End of getCommonStoragePathFromDB API");
		return commonStoragePath;

	}

	public void saveFavouriteListForMST(ArrayList<MSTFavouriteList> favouriteList)
	{
		try
		{
			// The favourite list is stored against the record currently selected in the stacked
			// triage view, not against a record passed in.
			String commonCount = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
			// A null list is stored as an empty JSON list, so later reads see an empty list rather
			// than nothing.
			if (favouriteList == null)
			{
				favouriteList = new ArrayList<MSTFavouriteList>();
			}
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.into.dna.favourite.list"), new Object[]
				{ JSONUtil.convertObjectToJSON(favouriteList, new TypeReference<List<MSTFavouriteList>>()
				{ }), commonCount });

		}
		catch (Exception ex)
		{
			objLogger.debug(new CGHException(1000, ex));
			ex.printStackTrace();
		}

	}

	public List<MSTFavouriteList> getFavouriteListforMST(String iRecordID)
	{
		try
		{
			String moduleList = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"), new Object[]
				{ iRecordID }, String.class);
			// An empty or null stored value yields null, not an empty list.
			if (moduleList != null && moduleList.length() > 0)
			{
				return (List<MSTFavouriteList>) JSONUtil.convertJSONToObject(moduleList, new TypeReference<List<MSTFavouriteList>>()
				{ });
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, including a missing row, also yields null, so callers cannot tell it
			// apart from no favourites.
			return null;
		}
		return null;
	}

	public String getRecordState(String iRecordID)
	{
		try
		{
			// The numeric state is mapped to a status string. A lookup failure returns null.
			Integer record_State = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), new Object[]
				{ iRecordID }, Integer.class);

			return CGHUtil.getStatusForRecord(record_State);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public boolean checkConnectionToDatabase()
	{
		try
		{
			// The no-argument form checks the connection with the startup flag false.
			return ConnectionManager.canConnectAtStartup(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public boolean checkConnectionToDatabase(boolean iIsStartup)
	{
		try
		{
			return ConnectionManager.canConnectAtStartup(iIsStartup);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriage(final String recordId,
																			  String chromosome, String intervalId, int start, int stop, String sqlQuery)
	{

		Object[] parameterValueArray = null;
		if (intervalId != null)
		{
			// The order must match the query placeholders. Start and stop are passed three times,
			// once per overlap condition, and intervalId is included only when the query filters
			// on it.
			parameterValueArray = new Object[]
				{ recordId, chromosome, intervalId, start, stop, start, stop, start, stop };

		}
		else
			parameterValueArray = new Object[]
				{ recordId, chromosome, start, stop, start, stop, start, stop };

		// The check is case-sensitive on "arrayid" in the query text. It decides whether the
		// arrayId column is read.
		final boolean isArrayIdDisplayed = sqlQuery.contains("arrayid");
		final List<MSTAberrationTrackInterval> aberrationIntervalConstraints = new ArrayList<MSTAberrationTrackInterval>();

		ResultSetExtractor resultSetExtractor = new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iRS) throws SQLException, DataAccessException
			{

				while (iRS.next())
				{
					String endArrayId = null;

					if (isArrayIdDisplayed)
					{
						// A missing or unreadable arrayId column is logged and leaves the array id
						// null, so the row is still returned.
						try
						{
							endArrayId = iRS.getString("arrayId");
						}
						catch (Exception e)
						{
							objLogger.debug("Error while getting arrayId for dynamic track query", e);
						}
					}
					MSTAberrationTrackInterval aberrationTrackInterval = new MSTAberrationTrackInterval(iRS.getString("recordId"), iRS.getInt("start"), iRS.getInt("stop"), MSTUtil.getIntervalType(iRS.getInt("aber_type")), null, null, null, endArrayId, null, iRS.getBoolean("suppressed"));

						aberrationIntervalConstraints.add(aberrationTrackInterval);

				}
				return aberrationIntervalConstraints;
			}
		};

		// The extractor fills the list declared above, and that same list is returned. With no
		// rows, the result is an empty list, not null.
		NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, parameterValueArray, resultSetExtractor);

		return aberrationIntervalConstraints;
	}

	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriageRendering(String recordId, String chromosome, String classification, String attribute, String attributeValue, int start, int stop, boolean iIsArrayIdDisplayed,boolean isSuppressedDisplayed)
	{
		String sql = null;
		// Exactly one of three shapes is built: classification only, attribute only, or both. If
		// neither is given, sql stays null and an empty list is returned.
		if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()))
		{
			String filterByClassSql;
			if(!isSuppressedDisplayed)
			 filterByClassSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
			else
				filterByClassSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1.with.suppressed");
			
			// The classification condition is spliced between the part1 and part2 fragments. The
			// fragments must leave room for it in that position.
			filterByClassSql += getClassificationQuery(classification);
			filterByClassSql += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
			sql = filterByClassSql;

			// With array ids shown, the whole query is rebuilt from the microarray fragments and
			// replaces the one built above.
			if (iIsArrayIdDisplayed)
			{ String filterByClassSqlWithArrayId;
			if(!isSuppressedDisplayed)
				filterByClassSqlWithArrayId = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1");
			else
				filterByClassSqlWithArrayId = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1.with.suppressed");

				filterByClassSqlWithArrayId += getClassificationQuery(classification);


				filterByClassSqlWithArrayId = filterByClassSqlWithArrayId + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part2");
				sql = filterByClassSqlWithArrayId;
			}
		}
		else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()))
		{

			String filterByAttributeSql;
			if(!isSuppressedDisplayed)
				filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			else
				filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed");
			if (iIsArrayIdDisplayed)
			{

				// The array id column is inserted after the first "a.recordId," in the select
				// list. The dot is escaped because replaceFirst takes a regular expression.
				filterByAttributeSql = filterByAttributeSql.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
			}
			String filterByAttributeSqlWithArrayId = filterByAttributeSql + getAttributeCondition(attribute);


			filterByAttributeSqlWithArrayId += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			sql = filterByAttributeSqlWithArrayId;

		}
		else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty())
		{
		String filterByAttributeSql;
		if(!isSuppressedDisplayed)
			filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
		else
			filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed");
		if (iIsArrayIdDisplayed)
		{

			filterByAttributeSql = filterByAttributeSql.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
		}

		String filterByAttributeSqlWithArrayId = filterByAttributeSql + getAttributeCondition(attribute);
		// In the combined case the attribute condition comes first and the classification
		// condition second. The parameter array below binds only the attribute value before the
		// chromosome.
		filterByAttributeSqlWithArrayId += getClassificationQuery(classification);

		filterByAttributeSqlWithArrayId += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		sql = filterByAttributeSqlWithArrayId;

		}
		final boolean isArrayIdDisplayed = iIsArrayIdDisplayed;
		final List<MSTAberrationTrackInterval> aberrationIntervalConstraints = new ArrayList<MSTAberrationTrackInterval>();
		if (sql != null)
		{

			Object[] parameterValueArray = null;

				if (attribute != null && !attribute.isEmpty())
				{
					if ("Polarity".equals(attribute))
					{
						// A Polarity value must be an integer string, or parseInt throws
						// NumberFormatException.
						int polarity_id = Integer.parseInt(attributeValue);
						parameterValueArray = new Object[]
							{ recordId, polarity_id, chromosome, start, stop, start, stop, start, stop };
					}
					else
					{
						parameterValueArray = new Object[]
							{ recordId, attributeValue, chromosome, start, stop, start, stop, start, stop };
					}
				}
				else
				{
					parameterValueArray = new Object[]
						{ recordId, chromosome, start, stop, start, stop, start, stop };
				}

			// queries using the ->> operator take the attribute name and value as separate parameters
			if (sql.contains("->>"))
			{
				parameterValueArray = new Object[]
					{ recordId, attribute, attributeValue, chromosome, start, stop, start, stop, start, stop };
			}

			ResultSetExtractor resultSetExtractor = new ResultSetExtractor()
			{
				@Override
				public Object extractData(ResultSet iRS) throws SQLException, DataAccessException
				{

					while (iRS.next())
					{
						// arrayId is read only when array ids were requested. Otherwise the column
						// may be absent from the select list.
						MSTAberrationTrackInterval aberrationTrackInterval = new MSTAberrationTrackInterval(iRS.getString("recordId"), iRS.getString("intervalid"), iRS.getInt("start"), iRS.getInt("stop"), MSTUtil.getIntervalType(iRS.getInt("aber_type")), null, null, null, isArrayIdDisplayed ? iRS.getString("arrayId") : null, null, iRS.getBoolean("suppressed"));

						aberrationIntervalConstraints.add(aberrationTrackInterval);

					}
					return aberrationIntervalConstraints;
				}
			};

			NewDatabaseConnectionManager.getJDBCTemplate().query(sql, parameterValueArray, resultSetExtractor);
		}

		return aberrationIntervalConstraints;
	}

}
