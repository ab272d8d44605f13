package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Crypto;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.util.CommonConstants;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType {
	
	private Properties prop = new Properties();
	
	public void removeIntervalClassification(String keyField, String keyValue, String columnName, String tableName)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
				pStatement = connection.prepareStatement(query);
				pStatement.setString(1, columnName);
				pStatement.setString(2, keyValue);
				pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	public void updateIntervalAllClassification(String recordId, String classification)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.classification.all");
			pStatement = connection.prepareStatement(query);
			pStatement.setString(1, classification);
			pStatement.setString(2, recordId);
			pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Builds a cumulative row index per chromosome for the given record from the stored interval
	 * counts.
	 */
	public Map<Integer, Integer> getRowStartIndexForChromosomes(com.telvizo.cgh.dal.entity.Record record) {
		Map<Integer, Integer> rowStartIndex  =  new HashMap<Integer, Integer>();
		int startIndex = 0;
		// Chromosome indexes 0 to 23 are queried one at a time, one database round trip each; any
		// index outside this range is never put in the map.
		for(int chromosome = 0; chromosome < 24; chromosome++){
			// Running total: the value stored for chromosome n is the sum of interval counts for
			// chromosomes 0..n, so it marks the row just past that chromosome's block. For
			// example, counts 10, 7 and 4 give 10, 17 and 21.
			startIndex += ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.interval.count.for.record.chr"), new Object[]{record.getRecordId(), chromosome}, Integer.class)).intValue();
			rowStartIndex.put(chromosome, startIndex);
		}

		return rowStartIndex;
	}
	
	public void deleteSingleTempInterval(String intervalId)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.delete.temp.single.interval");
				pStatement = connection.prepareStatement(query);
				pStatement.setString(1, intervalId);
				pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Returns true only if every entry in the map was updated without an exception. An empty map
	 * returns true.
	 */
	public boolean updateIntervalAutoSupress(HashMap<String, Boolean> suppressMap)
	{
		boolean isRollback = false;
		try
		{
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			Iterator<Map.Entry<String, Boolean>> iterator = suppressMap.entrySet().iterator();

			while (iterator.hasNext())
			{
				Map.Entry<String, Boolean> next = iterator.next();
				// The suppress value is bound twice, before and after the interval key, to match
				// the query's placeholder order.
				jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress"), new Object[]
				{ next.getValue(), next.getKey(), next.getValue() });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure stops the loop, but updates already run are not undone here; the method
			// then returns false.
			isRollback = true;
		}

		if (!isRollback)
		{
			return true;
		}
		return false;
	}
	
	public ArrayList<String> getTracksCurrentState()
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		ArrayList<String> tracksCurrentState = new ArrayList<String>();
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.get.tracks.current.state");
			pStatement = connection.prepareStatement(query);
			// The constant 1 selects the tracks whose current state is set.
			pStatement.setInt(1, 1);
			rs = pStatement.executeQuery();
			while (rs != null && rs.next())
			{
				String trackName = rs.getString(1);
				// Null and blank track names are skipped.
				if (trackName != null && trackName.trim().length() != 0)
				{
					tracksCurrentState.add(trackName);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return tracksCurrentState;
	}
	
	/**
	 * Marks each named track with the given state value and stamps it with the current time and
	 * user. An empty set changes nothing.
	 */
	public void updateTracksCurrentState(Set<String> tracksSelected, int true_false)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			Iterator<String> iterator = tracksSelected.iterator();
			while (iterator.hasNext())
			{
				String trackname = (String) iterator.next();
				query = DatabaseQueryReader.getQueryForKey("dna.update.tracks.current.state");
				// A new statement is prepared for each track and closed at the end of the pass, so
				// only the last one is still open when the finally block runs.
				pStatement = connection.prepareStatement(query);
				Date today = Calendar.getInstance(Locale.ENGLISH).getTime();
				// The timestamp is sent as formatted text using the 12-hour "hh" pattern with no
				// AM/PM marker.
				pStatement.setString(1, new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH).format(today));
				pStatement.setInt(2, true_false);
				pStatement.setString(3, CGHDBUtil.getPersonIdForCurrentUser());
				pStatement.setString(4, trackname.trim());
				pStatement.executeUpdate();
				ConnectionManager.closeStatement(pStatement);
			}
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Inserts only the tracks not yet in the auto-update table; each one is marked selected and
	 * owned by the current user.
	 */
	public void addNewTracksForAutoUpdation(HashSet<String> autoUpdateTracks) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;	
		List<String> tarcksWhichExist = new ArrayList<String>();
		query = "select track_name from cyto_auto_update_tracks";	
		try {
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			while(rs.next())
				tarcksWhichExist.add(rs.getString(1));
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			// The connection stays open here because the insert below reuses it; it is closed only
			// in the second finally block.
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);			
		}

		
		query = DatabaseQueryReader.getQueryForKey("dna.add.tracks.for.auto.updation");
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH);
		try {
			pStatement = connection.prepareStatement(query);		
			for(String tName : autoUpdateTracks){
				// Names already present are skipped, so running this again with the same set
				// inserts nothing new.
				if(tarcksWhichExist.contains(tName))
					continue;
				pStatement.setString(1, tName);
				pStatement.setString(2, sdf.format(new Date()));
				pStatement.setInt(3,1); //Set current tracks as SELECTED
				pStatement.setString(4, CGHDBUtil.getPersonIdForCurrentUser());
				pStatement.executeUpdate();
			}		
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		
	}	

	/**
	 * Tracks missing from cyto_tracks are deleted from auto-update; tracks that still exist are
	 * kept but set to state 0.
	 */
	public void deleteTracksForAutoUpdation(HashSet<String> autoUpdateTracks) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		List<String> tarcksWhichExist = new ArrayList<String>();
		query = "select name from cyto_tracks";	
		try {
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			while(rs.next())
				tarcksWhichExist.add(rs.getString(1));
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
		}
	
		query = DatabaseQueryReader.getQueryForKey("dna.delete.tracks.for.auto.updation");
		HashSet<String> tracksToBeUpdated = new HashSet<String>();
		try
		{
			pStatement = connection.prepareStatement(query);		
			for(String tName : autoUpdateTracks){
				if(!tarcksWhichExist.contains(tName))
				{
					pStatement.setString(1, tName);
					pStatement.executeUpdate();
				}
				else
					tracksToBeUpdated.add(tName);
			}		
			// This opens its own connection, separate from the one held here.
			updateTracksCurrentState(tracksToBeUpdated, 0);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}

	public void readConfigFile() {
		FileInputStream file = null;
		try {
			file = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");			
			prop.load(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Returns an HTML summary of the record's intervals on one chromosome region, matched by
	 * overlap or by full containment.
	 */
	public String getIntervalMoreInfo(final String chromosome, final int begin, final int end, final boolean isoverlap, final String recId)
	{
		String query = null;
		if (isoverlap)
		{
			query  = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.overlap.new.db");
		}
		else
		{
			query  =  DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.contained.new.db");
		}
		// The chromosome prefix "chr" is removed only for the bind value; the text shown keeps the
		// name as passed in.
		final StringBuilder intervals = new StringBuilder("<html><body>Below Intervals fall under chromosome : " + chromosome + " and start : " + begin + " stop : " + end + "<br>");
		try
		{
			// Execute the query to get the intervals
			if (isoverlap)
			{
				// The overlap query binds begin and end three times, so its placeholders must stay
				// in this order: record id, chromosome number, then three begin/end pairs.
				NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] {recId, chromosome.replace("chr", ""), begin, end, begin, end, begin, end}, new ResultSetExtractor()  
				{
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
					{
						while (resultSet.next())
						{
							intervals.append(chromosome).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
							String type = "";
							if (resultSet.getInt(4) == 1) type = "Amplification";
							else if (resultSet.getInt(4) == 2) type = "Deletion";
							else if (resultSet.getInt(4) == 3) type = "Gain";
							else if (resultSet.getInt(4) == 4) type = "Loss";
							else if (resultSet.getInt(4) == 5) type = "LOH";
							intervals.append(type).append("<br>");
						}
						return null;
					}

				});

			}
			else
			{
				// Execute the query to get the intervals
				NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] {recId, chromosome.replace("chr", ""), begin, end}, new ResultSetExtractor()  {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
					{
						while (resultSet.next())
						{
							intervals.append(chromosome).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
							String type = "";
							if (resultSet.getInt(4) == 1) type = "Amplification";
							else if (resultSet.getInt(4) == 2) type = "Deletion";
							else if (resultSet.getInt(4) == 3) type = "Gain";
							else if (resultSet.getInt(4) == 4) type = "Loss";
							else if (resultSet.getInt(4) == 5) type = "LOH";
							intervals.append(type).append("<br>");
						}
						return null;
					}
				});
			}
			// The closing tags are added only when the query succeeds; after an exception the HTML
			// stays open.
			intervals.append("</body></html>");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return intervals.toString();
	}
	
	public String getIntervalMoreInfo(final String recId, final String geneName)
	{
		String query = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.geneName.new.db");
		// "??" is sent to the database as the "?" operator; the single "?" marks are bind parameters
		String query1 = query + "??" + " ?" + " and r.recordid=? limit 1";
		final StringBuilder intervals = new StringBuilder("<html><body>Below Intervals fall under gene name : " + geneName + "<br>");
		try
		{
			// Only the first matching row is returned because of the appended limit clause.
			NewDatabaseConnectionManager.getJDBCTemplate().query(query1, new Object[] {geneName, recId}, new ResultSetExtractor()  
			{

				@Override
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
				{
					while (resultSet.next())
					{
						// Column 1 holds a zero-based chromosome index, and getChromosomeName is
						// given it plus one.
						intervals.append(CGHUtil.getChromosomeName(resultSet.getInt(1) + 1)).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
						String type = "";
						// Type codes 1 to 5 map to fixed labels; any other code leaves the label
						// empty.
						if (resultSet.getInt(4) == 1) type = "Amplification";
						else if (resultSet.getInt(4) == 2) type = "Deletion";
						else if (resultSet.getInt(4) == 3) type = "Gain";
						else if (resultSet.getInt(4) == 4) type = "Loss";
						else if (resultSet.getInt(4) == 5) type = "LOH";
						intervals.append(type).append("<br>");
					}
					return null;
				}
			});
			intervals.append("</body></html>");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return intervals.toString();
	}
	
	public List<MSTInterval> getIntervalsAboveNumberOfProbes(final String recordId, int numProbes) {
		final List<MSTInterval> mstIntervalList = new ArrayList<MSTInterval>();		
		// The record is looked up in the workspace to get its genome build for chromosome
		// numbering; it must be loaded there or this dereference fails.
		final com.telvizo.cgh.dal.entity.Record currentRecord = WorkSpace.getInstance().getRecords().getRecordById(recordId);
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.interval.by.no.of.probes"), new Object[] {recordId,numProbes}, new ResultSetExtractor()  
		{
			@Override
			public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
			{
				while (resultSet.next())
				{
					// The chromosome name from the database has "chr" put back before lookup, and
					// the result is made zero-based by subtracting one.
					MSTInterval mstInterval = MSTInterval.createIntervalWithBegEndIndexes(CGHUtil.getChrAsInt(currentRecord.getGenomeBuild(), "chr"+resultSet.getString("chrname"))-1,resultSet.getInt("begin_index"),resultSet.getInt("end_index"),resultSet.getInt("start"),resultSet.getInt("stop"), resultSet.getInt("non_nan_probes"));
					mstIntervalList.add(mstInterval);					
				}
				return mstIntervalList;
			}

		});
		return mstIntervalList;
	}

	
	/**
	 * This method used to check the workflow is running or not.
	 * @return true if workflow is running or watting, else return false
	 */
	public boolean isWorkflowRunningOrWaiting() {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		boolean isRunning = false;
		
		try
		{
			
			query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.by.status.and.machine");
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();

			// A running or waiting job exists when the count column is above zero; with no row or
			// on error the method returns false.
			if (rs != null && rs.next())
			{
				int count = rs.getInt("count");
				if (count > 0)
				{
					isRunning = true;
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return isRunning;
	}
	
	public String getValueFromDBSchema(String key)
	{
		// Returns an empty string when the key has no row or the query fails.
		String value = "";
		try
		{
			value = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.value.from.dbschema"), new String[]
			{ key }, String.class);
			
		}
		catch (EmptyResultDataAccessException erdae)
		{
			// No entry exists for this key
			logger.debug("no value returned for the query : cyto.get.value.from.dbschema : "+key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * The conn and isProtected parameters are unused; the update runs through the shared template
	 * instead.
	 */
	public void updateDBSchemaForKey(Connection conn, String key, String value, boolean isProtected)
	{
		try
		{
			String update_key_value_query = null;
			update_key_value_query = DatabaseQueryReader.getQueryForKey("update.dbschema.for.name");
			NewDatabaseConnectionManager.getJDBCTemplate().update(update_key_value_query, new Object[] 
			{ value, key });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Returns 0 when no name has a numeric suffix.
	 */
	public int getHighestAutoRenamCount(String autoRename){
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		
		int highestAutoCount = 0;
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.get.highest.rename.array.count");
			pStatement = connection.prepareStatement(query);
			// The pattern matches names that start with the prefix; the highest numeric suffix
			// wins.
			pStatement.setString(1, autoRename + "%");
			rs = pStatement.executeQuery();
			while (rs.next())
			{
				String recordName = rs.getString(1);
				String numString = recordName.substring(autoRename.length(),
						recordName.length());
				try
				{
					// Suffixes that are not whole numbers are ignored. For example, with prefix
					// "Array", the names "Array7", "Array12" and "Array_x" give 12.
					int num = Integer.parseInt(numString);
					if(num > highestAutoCount){
						highestAutoCount = num;
					}
				}
				catch (NumberFormatException e)
				{
					logger.debug("not a valid int to parse");
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}

		return highestAutoCount;
	}
	
	/**
	 * Reads the database settings fresh on each call instead of using the prop field.
	 */
	public Connection getStandAloneConnection() {
		Properties prop = new Properties();
		try
		{
			final FileInputStream file = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");
			prop.load(file);
			file.close();
		}
		catch (IOException e)
		{
			logger.fatal("Cannot read database configuration parameters", e);
		}

		final String host = prop.getProperty("database.hostname");
		String port = prop.getProperty("database.portnumber");
		final String dbName = prop.getProperty("database.name");
		final String dbUserName = prop.getProperty("database.username");
		String dbPassword = prop.getProperty("database.password");
		try {
			// The stored password is decrypted before use; if the property is missing this throws
			// a NullPointerException.
			dbPassword = Crypto.decrypt(dbPassword.getBytes());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Connection conn = null;
		try {
			// The PostgreSQL driver is loaded explicitly, then a connection is opened outside the
			// pool. The caller owns it and must close it, and gets null when connecting fails.
			Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection("jdbc:postgresql://"
					+ host + ":" + port + "/" + dbName, dbUserName,
					dbPassword);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public int getAllValidSignOffReviewedRecordsWithoutTransaction(String genome) {
		int numOfValidRecords = 0;
		try
		{
			// The literal 4 is the status filter passed to the named count query.
			numOfValidRecords = (Integer) PersistenceManager.getReference().getValue("Record", "GET_RECORD_BY_GENOME_AND_STATUS", "GET_RECORD_BY_GENOME_AND_STATUS",
					new Object[]
					{ 4, genome });
		}
		catch (CGHException cghException)
		{
			cghException.printStackTrace();
		}
		catch (IncompleteImportException e)
		{
			e.printStackTrace();
		}

		return numOfValidRecords;
	}

	public List<String> getPairedSingleCellRecordId(String recordId, String globalDisplayName, String analysisMethod, final List<com.telvizo.cgh.dal.entity.Record> selectedRecords) {
		final List<String> recordIds = new ArrayList<String>();
		String singleCellGlobalDisplayName = globalDisplayName;
		// Returns an empty list when the name is not a single-cell display name.
		if (CytoUtil.isNotSingleCellGlobalDisplayName(singleCellGlobalDisplayName))
		{
			return recordIds;
		}
		singleCellGlobalDisplayName = CytoUtil
				.updateSingleCellGlobalDisplayName(singleCellGlobalDisplayName);
		NewDatabaseConnectionManager.getJDBCTemplate().query(
				DatabaseQueryReader
						.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method"),
				new Object[] { analysisMethod,singleCellGlobalDisplayName },
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet)
							throws SQLException, DataAccessException {
						while (resultSet.next()) {
							// Only ids that also belong to the selected records are kept; a record
							// listed twice adds its id twice.
							for(com.telvizo.cgh.dal.entity.Record record : selectedRecords){
								if(resultSet.getString(1).equals(record.getRecordId())){
									recordIds.add(resultSet.getString(1));
								}
							}
						}
						return null;
					}

				});
		return recordIds;
	}

	public boolean isAutoWorkflowRunningOrWaiting() {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		boolean isRunning = false;

		try {
			query = DatabaseQueryReader
					.getQueryForKey("dna.get.autowating.running.workflow.count");
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			if (rs != null && rs.next()) {
				int count = rs.getInt("count");
				if (count > 0) {
					isRunning = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return isRunning;
	}

	public Map<String, String> getProtocolIdNames() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			 map = (Map<String, String>) PersistenceManager
					.getReference().getValue(
							"FE",
							null,
							"GET_PROTOCOL_ID_NAMES",
							null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return map;
	}

}
