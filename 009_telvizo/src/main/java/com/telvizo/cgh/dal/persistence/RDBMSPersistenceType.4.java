package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType {

    private static org.apache.log4j.Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    public void updateTracksCurrentState(Set<String> selectedTracks, int status){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        try {
            for(String selectedTrackName : selectedTracks){
                // A fresh statement is prepared and closed for each track. The finally block
                // closes the last statement again and then the connection.
                objPreparedStatement = objConnection.prepareStatement(DatabaseQueryReader
                        .getQueryForKey("dna.update.tracks.current.state"));
                Calendar objCalendar = Calendar.getInstance(Locale.ENGLISH);
                Date date = objCalendar.getTime();
                // The timestamp is passed as text in the form "dd-MMM-yyyy hh:mm:ss" with English
                // month names, for example "05-Mar-2021 02:07:09". The first parameter is this
                // timestamp, followed by the status, the current user's person id and the trimmed
                // track name.
                String dateString = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH).format(date);
                objPreparedStatement.setString(1, dateString);
                objPreparedStatement.setInt(2, status);
                objPreparedStatement.setString(3, CGHDBUtil.getPersonIdForCurrentUser());
                objPreparedStatement .setString(4, selectedTrackName.trim());
                objPreparedStatement.executeUpdate();
                ConnectionManager.closeStatement(objPreparedStatement);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    /**
     * This method adds newly selected track names to the reporting database which will be used for auto updation
     * @param selectedTracks selected tracks to be saved in db for auto updation
     */
    public void addNewTracksForAutoUpdation(HashSet<String> selectedTracks){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        ArrayList<String> dbSavedTracks = new ArrayList<String>();
        // The list read here is the only source of truth for which names count as already stored.
        // If this query fails, the list stays empty and every selected track is inserted.
        String query = "select track_name from cyto_auto_update_tracks";

        //get existing tracks for auto updation
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                dbSavedTracks.add(objResultSet.getString(1));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
        }

        String insertQuery = DatabaseQueryReader.getQueryForKey("dna.add.tracks.for.auto.updation");
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH);
        try {
            objPreparedStatement = objConnection.prepareStatement(insertQuery);
            for(String selectedTrackName : selectedTracks){
                // Only names not already stored are inserted, so calling this again with the same
                // selection adds nothing new. The stored names are compared exactly, without
                // trimming.
                if(!dbSavedTracks.contains(selectedTrackName)){
                    objPreparedStatement.setString(1, selectedTrackName);
                    // The date is formatted separately for each inserted row, so rows in one call
                    // can carry slightly different times.
                    objPreparedStatement.setString(2, format.format(new Date()));
                    // New tracks are saved with state 1, the counterpart of the 0 written when
                    // auto updating stops.
                    objPreparedStatement.setInt(3, 1);
                    objPreparedStatement.setString(4, CGHDBUtil.getPersonIdForCurrentUser());
                    objPreparedStatement.executeUpdate();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    /**
     * This method deletes selected track names that are not in cyto_tracks from the reporting database
     * and resets the current state of the others, to stop their auto updation
     * @param selectedTracks selected tracks to be deleted from db
     */
    public void deleteTracksForAutoUpdation(HashSet<String> selectedTracks){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        ArrayList<String> dbSavedTracks = new ArrayList<String>();
        HashSet<String> toBeUpdatedTracks = new HashSet<String>();
        String query = "select name from cyto_tracks";

        //get existing tracks
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                dbSavedTracks.add(objResultSet.getString(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
        }

        String insertQuery = DatabaseQueryReader.getQueryForKey("dna.delete.tracks.for.auto.updation");
        try {
            objPreparedStatement = objConnection.prepareStatement(insertQuery);
            for(String selectedTrackName : selectedTracks){
                // A selected track that is no longer in cyto_tracks has its auto-update row
                // deleted. A track that still exists keeps its row and is only switched off by
                // setting its state to 0. Matching is by exact, case-sensitive name.
                if(!dbSavedTracks.contains(selectedTrackName)){
                    objPreparedStatement.setString(1, selectedTrackName);
                    objPreparedStatement.executeUpdate();
                } else {
                    toBeUpdatedTracks.add(selectedTrackName);
                }
            }
            // The state reset runs through updateTracksCurrentState, which opens its own
            // connection. It happens after all deletes, and it runs even when the set is empty, in
            // which case it does nothing.
            updateTracksCurrentState(toBeUpdatedTracks, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The statement from the select phase was already closed, so this closes the delete
            // statement before the shared connection is released.
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    public String getIntervalMoreInfo(String chromosome, int start, int stop, boolean overlap, String recordId) {
        String query = null;
        if (overlap) {
            query = "dna.get.searched.record.more.info.overlap.new.db";
        } else {
            query = "dna.get.searched.record.more.info.contained.new.db";
        }

        final StringBuilder intervals = new StringBuilder();
        intervals.append("<html><body>");
        intervals.append("Below Intervals fall under chromosome : " + chromosome + " and start : " + start + " stop : " + stop + "<br>");
        try {
            if (overlap) {
                // The overlap query takes the start and stop pair three times after the record id
                // and chromosome number. The array must keep this exact order to line up with the
                // placeholders.
                NewDatabaseConnectionManager
                        .getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey(query),
                                new Object[]{recordId,
                                        chromosome.replace("chr", ""),
                                        start, stop,
                                        start, stop,
                                        start, stop
                                },
                                new ResultSetExtractor() {
                                    @Override
                                    public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                                        while (resultSet.next()) {
                                            intervals.append(chromosome);
                                            intervals.append(":");
                                            intervals.append(resultSet.getInt(2));
                                            intervals.append("-");
                                            intervals.append(resultSet.getInt(3));
                                            intervals.append(" Type : ");
                                            String type = "";
                                            // Type codes 1 to 5 map to Amplification, Deletion,
                                            // Gain, Loss and LOH. Any other code leaves the type
                                            // text empty.
                                            if (resultSet.getInt(4) == 1)
                                                type = "Amplification";
                                            else if (resultSet.getInt(4) == 2)
                                                type = "Deletion";
                                            else if (resultSet.getInt(4) == 3)
                                                type = "Gain";
                                            else if (resultSet.getInt(4) == 4)
                                                type = "Loss";
                                            else if (resultSet.getInt(4) == 5)
                                                type = "LOH";
                                            intervals.append(type);
                                            intervals.append("<br>");
                                        }
                                        return null;
                                    }
                                });
            } else {
                // The contained query binds the record id, the chromosome number, the start and
                // the stop, each once and in that order.
                NewDatabaseConnectionManager
                        .getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey(query),
                                new Object[]{
                                        recordId,
                                        chromosome.replace("chr", ""),
                                        start,
                                        stop,
                                },
                                new ResultSetExtractor() {
                                    @Override
                                    public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                                        while (resultSet.next()) {
                                            intervals.append(chromosome);
                                            intervals.append(":");
                                            intervals.append(resultSet.getInt(2));
                                            intervals.append("-");
                                            intervals.append(resultSet.getInt(3));
                                            intervals.append(" Type : ");
                                            String type = "";
                                            if (resultSet.getInt(4) == 1)
                                                type = "Amplification";
                                            else if (resultSet.getInt(4) == 2)
                                                type = "Deletion";
                                            else if (resultSet.getInt(4) == 3)
                                                type = "Gain";
                                            else if (resultSet.getInt(4) == 4)
                                                type = "Loss";
                                            else if (resultSet.getInt(4) == 5)
                                                type = "LOH";
                                            intervals.append(type);
                                            intervals.append("<br>");
                                        }
                                        return null;
                                    }
                                });
            }
            // The closing tags are appended only when the query succeeds. If an exception occurs,
            // the caller receives the partial HTML built up to that point.
            intervals.append("</body></html>");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intervals.toString();
    }

    public String getIntervalMoreInfo(String recordId, String geneName) {
        String query = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.geneName.new.db");
        // values are passed as bind parameters; "??" stands for the literal ? operator
        query = query + "?? ? and r.recordid = ? limit 1";

        final StringBuilder intervals = new StringBuilder();
        intervals.append("<html><body>");
        intervals.append("Below Intervals fall under gene name : " + geneName + "<br>");
        try {
            NewDatabaseConnectionManager
                    .getJDBCTemplate()
                    .query(query, new Object[]{String.valueOf(geneName), String.valueOf(recordId)}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                            while (resultSet.next()) {
                                // The first column is a zero-based chromosome index, so it is
                                // shifted by one before it is turned into a display name.
                                intervals.append(CGHUtil.getChromosomeName(resultSet.getInt(1) + 1));
                                intervals.append(":");
                                intervals.append(resultSet.getInt(2));
                                intervals.append("-");
                                intervals.append(resultSet.getInt(3));
                                intervals.append(" Type : ");
                                String type = "";
                                if (resultSet.getInt(4) == 1)
                                    type = "Amplification";
                                else if (resultSet.getInt(4) == 2)
                                    type = "Deletion";
                                else if (resultSet.getInt(4) == 3)
                                    type = "Gain";
                                else if (resultSet.getInt(4) == 4)
                                    type = "Loss";
                                else if (resultSet.getInt(4) == 5)
                                    type = "LOH";
                                intervals.append(type);
                                intervals.append("<br>");
                            }
                            return null;
                        }
                    });
            intervals.append("</body></html>");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intervals.toString();
    }

    /**
     * This method will return those intervals which has non-NaN probes count above passed in minimum number of probe
     * @param recordId record id
     * @param minProbesCount minimum number of non-NaN probes
     * @return the matching intervals
     */
    public List<MSTInterval> getIntervalsAboveNumberOfProbes(final String recordId, final int minProbesCount){
        final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
        final com.telvizo.cgh.dal.entity.Record record = WorkSpace.getInstance().getRecords().getRecordById(recordId);
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.interval.by.no.of.probes");
        // The list is filled inside the extractor and returned directly. The return value of the
        // template call is not needed.
        NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[]{recordId, minProbesCount}, new ResultSetExtractor() {
            @Override
            public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                while (objResultSet.next()) {
                    // The chromosome name is stored without its prefix. "chr" is added back so it
                    // can be resolved against the record's genome build, and the result is made
                    // zero-based. The record is looked up from the workspace, so it must be loaded
                    // there before this method is called.
                    int chromosomeIndex = CGHUtil.getChrAsInt(record.getGenomeBuild(),"chr" + objResultSet.getString("chrname")) -1;
                    MSTInterval mstInt = MSTInterval.createIntervalWithBegEndIndexes(chromosomeIndex, objResultSet.getInt("begin_index"), objResultSet.getInt("end_index"), objResultSet.getInt("start"), objResultSet.getInt("stop"), objResultSet.getInt("non_nan_probes"));
                    intervalList.add(mstInt);
                }
                return intervalList;
            }
        });
        // This is empty when no interval reaches the minimum non-NaN probe count.
        return intervalList;
    }

    /**
     * Method to check if workflow/reports is being generated or in waiting/running state
     *
     * @return true if a workflow job is running or waiting
     */
    public boolean isWorkflowRunningOrWaiting() {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        boolean isExists = false;
        try {
            objPreparedStatement = objConnection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("dna.get.cyto.count.workflow.job.by.status.and.machine"));
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first row's "count" column is read. The result is false when there is no
            // row, the count is zero, or a SQL error occurs.
            if (objResultSet != null && objResultSet.next()) {
                if (objResultSet.getInt("count") > 0) {
                    isExists = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return isExists;
    }

    public String getValueFromDBSchema(final String key){
        // The empty string is returned both when the key has no row and when any other error
        // occurs. A stored empty value cannot be told apart from a missing key.
        String value = "";
        try {
            value = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
                    .getQueryForKey("cyto.get.value.from.dbschema"),
                    new String[]{key},
                    String.class);
        } catch (EmptyResultDataAccessException queryException) {
            logger.debug("no value returned for the query : cyto.get.value.from.dbschema : " + key);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }

	public void updateDBSchemaForKey(Connection conn, String key, String value, boolean isForGenomeBuild) {
        try {
            String queryForKey = "update.dbschema.for.name";
            String query = DatabaseQueryReader.getQueryForKey(queryForKey);
            // The new value binds first and the key binds second, matching the update's
            // placeholders. Failures are printed and not propagated to the caller.
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { value, key });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Method to find the highest count appended to names of part arrays or templates, used by the rename dialog
     * @param startsWithText name after which the count is appended
     * @param isPartArray true for part arrays, false for templates
     * @return the highest count found
     */
    public int getHighestAutoRenamCount(String startsWithText, boolean isPartArray){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        String name = null;
        String countVal = null;
        int maxVal = 0;
        int countValInt = 0;
        try {
            String query = "";
            //when re-naming new part array
            if (isPartArray) {
                query = DatabaseQueryReader.getQueryForKey("dna.get.highest.rename.array.count");
            //when re-naming template for selected set of records
            } else {
                query = DatabaseQueryReader.getQueryForKey("dna.get.highest.template.name.count");
            }
            objPreparedStatement = objConnection.prepareStatement(query);
            // The prefix is turned into a LIKE pattern with a trailing wildcard. This matches
            // every stored name that starts with the text, including the text followed by
            // non-digits.
            objPreparedStatement.setString(1, startsWithText + '%');
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                name = objResultSet.getString(1);
                // The suffix after the prefix is parsed as the count. For example, with the prefix
                // "Array_", the name "Array_12" yields 12. A suffix such as "Array_b", or an empty
                // suffix from an exact match, is not a number and is skipped. If nothing matches,
                // the result is 0.
                countVal = name.substring(startsWithText.length(), name.length());
                try {
                    countValInt = Integer.parseInt(countVal);
                    if (countValInt > maxVal) {
                        maxVal = countValInt;
                    }
                } catch (NumberFormatException exception) {
                    logger.debug("not a valid int to parse");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }

        return maxVal;
    }

    /**
     * Method to get the records signed off for a genome build
     *
     * @param  genomeBuild selected genome build
     * @return all records signed off for selected genome build
     */
    public int getAllValidSignOffReviewedRecordsWithoutTransaction(String genomeBuild) {
        try {
            // Status 4 with the given genome build selects the signed-off records. Any persistence
            // failure is reported as a count of 0.
            return (Integer) PersistenceManager.getReference().getValue("Record",
                    "GET_RECORD_BY_GENOME_AND_STATUS", "GET_RECORD_BY_GENOME_AND_STATUS",
                    new Object[] { 4, genomeBuild });
        } catch (CGHException e) {
            e.printStackTrace();
            return 0;
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the ids of the given records that match the single cell global display name and analysis method
     */
    public List<String> getPairedSingleCellRecordId(String name, String metricName, String qualityMetricName, List<com.telvizo.cgh.dal.entity.Record> records ) {
        List<String> recordIdsList = new ArrayList<String>();
        String key = metricName;
        // A metric name that is not a single cell global display name returns an empty list
        // without querying. Other names are normalised first.
        if(CytoUtil.isNotSingleCellGlobalDisplayName(key)) {
            return recordIdsList;
        } else {
            key = CytoUtil.updateSingleCellGlobalDisplayName(key);
        }
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method");
        NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                new Object[]{qualityMetricName, key},
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                        while (objResultSet.next()) {
                            // Only ids that belong to the passed records are kept. An id is added
                            // once for each matching record, so duplicates in the input produce
                            // duplicate ids.
                            for (com.telvizo.cgh.dal.entity.Record record : records) {
                                if (objResultSet.getString(1).equals(record.getRecordId())) {
                                    recordIdsList.add(objResultSet.getString(1));
                                }
                            }
                        }
                        return null;
                    }
                });
        return recordIdsList;
    }

    public boolean isIntervalSuppress(String trackName, boolean isTempInterval) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        boolean isIntervalSuppressed = false;
        String query = null;
        ResultSet rs = null;
        try {
            if (isTempInterval) {
                query = "dna.select.temp.interval.supress";
            } else {
                query = "dna.select.interval.supress";
            }

            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey(query));
            preparedStatement.setString(1, trackName);
            rs = preparedStatement.executeQuery();
            // The suppression flag is taken from the first column of the first row. False is
            // returned only when a SQL error occurs.
            rs.next();
            return rs.getBoolean(1);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(rs);
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }
        return isIntervalSuppressed;
    }

    /**
     * Fetches the intervals from database
     *
     * @param trackname
     *            Name of the track
     * @param chromosome
     *            chromosome name, e.g. chr1 or chrX
     * @param recordPos
     *            position of the record
     * @return Return the List of intervals
     */
    public List<LightTriageInterval> getIntervalsForAberrationRecordForMSV(String trackname, String chromosome, int recordPos) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        String query = DatabaseQueryReader.getQueryForKey("dna.get.intervals.from.triage.for.aberrationResult.for.msv");
        final List<LightTriageInterval> listOfIntervals = new ArrayList<LightTriageInterval>();
        @SuppressWarnings("unchecked")
		Map<String, List<Integer>> suppressedIntervalsFeatures = (Map<String, List<Integer>>) WorkSpace.getInstance().get(
	                CytoWorkspaceKeys.SUPRESSED_INTERVALS_BY_RECORD);
        int chrTemp = 0;
        // The name is expected to carry a three-character "chr" prefix. X maps to index 22, Y maps
        // to 23, and numbered chromosomes become zero-based. For example, "chr5" becomes 4. If the
        // suffix is not a number, the exception is printed and the index stays 0, which is
        // chromosome 1.
        String chrNumberStr = chromosome.substring(3);
        if (chrNumberStr.equalsIgnoreCase("x")) {
            chrTemp = 22;
        } else if (chrNumberStr.equalsIgnoreCase("y")) {
            chrTemp = 23;
        } else {
            try {
                chrTemp = Integer.parseInt(chrNumberStr) - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The name is rebuilt from the zero-based index, so "chr5" turns into "chr4" and the query
        // is bound with "4". The query therefore compares against zero-based chromosome numbers,
        // not the caller's label.
        chromosome = "chr" + chrTemp;
        try {
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, trackname);
            preparedStatement.setString(2, chromosome.substring(3));
            rs = preparedStatement.executeQuery();
            LightTriageInterval interval = null;
            boolean isIntervalSuppress = false;
            while (rs.next()) {
                // Columns 2 to 6 hold start, stop, classification, mean log ratio and the
                // suppressed flag, in that order.
                isIntervalSuppress = rs.getBoolean(6);
                String classification = (rs.getString(4));
                float meanLogRatio = rs.getFloat(5);
                interval = new LightTriageInterval(chrTemp, rs.getInt(2), rs.getInt(3), classification, recordPos, isIntervalSuppress);
                interval.mean = meanLogRatio;
                // The suppressed flag from the database can only be added to, never cleared. It is
                // also set for this record position when the workspace map lists an equal interval
                // under this track name. A missing map or a missing track entry leaves the
                // database value as it is.
                if (suppressedIntervalsFeatures != null
                && suppressedIntervalsFeatures.get(trackname) != null &&
                (suppressedIntervalsFeatures.get(trackname).contains(
                        interval))) {
                interval.isSuppressed.set(recordPos, true);
                }
                listOfIntervals.add(interval);
            }
        } catch (SQLException sql) {
            objLogger.debug(new CGHException(1000, sql));
            sql.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(rs);
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }
        return listOfIntervals;
    }


    /**
     * Method to check if auto workflow/reports is being generated or in waiting/running state
     *
     * @return true if an auto workflow is running or waiting
     */
    public boolean isAutoWorkflowRunningOrWaiting() {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        boolean isExists = false;
        try {
            objPreparedStatement = objConnection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("dna.get.autowating.running.workflow.count"));
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first row's "count" column is read. The result is false when there is no
            // row, the count is zero, or a SQL error occurs.
            if (objResultSet != null && objResultSet.next()) {
                if (objResultSet.getInt("count") > 0) {
                    isExists = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return isExists;
    }

    /**
     * Fetches the protocols
     *
     * @return Return the Map of protocol id and name
     */
    public Map<String, String> getProtocolIdNames() {
        // This returns an empty map when the lookup fails. The error is logged, not thrown.
        Map<String, String> petLevelCytoAnalysis = new HashMap<String, String>();
        try {
            petLevelCytoAnalysis = (Map<String, String>) PersistenceManager.getReference().getValue("FE",
                    null, "GET_PROTOCOL_ID_NAMES", null);
        } catch (Exception e) {
            objLogger.error((new CGHException(e)));
        }
        return petLevelCytoAnalysis;
    }

    /**
     * Fetches the loh intervals for single cell cyto report
     * @param recordId record Id
     * @param chrNames chrNames array
     * @param checkedOutState flag for check out state
     * @return loh intervals map
     */
    public Map<String, List<LightTriageInterval>> getLohIntervals(String recordId, final String[] chrNames,
            boolean checkedOutState) {
        String query = "";
        if(checkedOutState) {
            query = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.checked.out.single.cell.cyto.report");
        } else {
            query = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.single.cell.cyto.report");
        }

        @SuppressWarnings("unchecked")
		Map<String, List<LightTriageInterval>> lightTriageIntervals = (Map<String, List<LightTriageInterval>>) NewDatabaseConnectionManager
                .getJDBCTemplate().query(query, new Object[] { recordId, "0" }, new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                        Map<String, List<LightTriageInterval>> allIntervalsMap = new HashMap<String, List<LightTriageInterval>>();
                        int chrPos;
                        String chrName;
                        while (objResultSet.next()) {
                            chrPos = objResultSet.getInt("chr");
                            // The "chr" column is used directly as an index into chrNames. Every
                            // value returned by the query must therefore be a valid position in
                            // that array, or extraction fails with an out-of-bounds error.
                            chrName = chrNames[chrPos];
                            LightTriageInterval intervalToAdd = new LightTriageInterval(chrPos,
                                    objResultSet.getInt("start"), objResultSet.getInt("stop"));
                            intervalToAdd.noOfNonNanProbes = objResultSet.getInt("non_nan_probes");
                            intervalToAdd.maxStart = objResultSet.getInt("min_start");
                            intervalToAdd.maxStart = objResultSet.getInt("min_start");
                            intervalToAdd.classification = objResultSet.getString("classifications");
                            intervalToAdd.mean = objResultSet.getFloat("mean_logratio");
                            intervalToAdd.supress = objResultSet.getBoolean("suppressed");
                            intervalToAdd.type = "LOH";
                            List<LightTriageInterval> intListForChr = allIntervalsMap.get(chrName);
                            // A chromosome's list is created on its first interval and reused
                            // after that, so all intervals of one chromosome share one list in
                            // query order. Chromosomes with no intervals get no key in the map at
                            // all.
                            if (intListForChr != null && intListForChr.size() > 0) {
                                intListForChr.add(intervalToAdd);
                            } else {
                                intListForChr = new ArrayList<LightTriageInterval>();
                                intListForChr.add(intervalToAdd);
                                allIntervalsMap.put(chrName, intListForChr);
                            }
                        }
                        return allIntervalsMap;
                    }
                });

        return lightTriageIntervals;
    }

    /**
     * Method to retrieve XML file from Protocol based on Protocol Name
     */
    public String getProtocolXMLFile(String protocolName) {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        String fileName = null;
        String query = DatabaseQueryReader.getQueryForKey("get.xmlfile.from.protocol");
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objPreparedStatement.setString(1, protocolName);
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first matching protocol is used. The result is null when no protocol has
            // this name or when the query fails.
            if (objResultSet.next()) {
                fileName = objResultSet.getString(1);
                return fileName;
            }
        } catch (SQLException e) {
            objLogger.debug(new CGHException(1000, e));
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return null;
    }
}
