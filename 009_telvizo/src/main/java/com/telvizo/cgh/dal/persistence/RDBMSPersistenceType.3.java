package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

public class RDBMSPersistenceType extends AbstractPersistenceType {

    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    /**
     * Method used to get Record ids which has annotation on that chromosome
     * 
     * @param chromosome
     *            chromosome
     * @param genomeBuild
     *            genome build
     * @param aberrationFlag
     *            aberration flag
     * @return Record id set
     */
    public ArrayList<String> getRecordIdsOfGenomeWithAllAnnotationOnChr(String chromosome, String genomeBuild, boolean aberrationFlag) {
        PreparedStatement preparedStatment = null;
        Connection conn = null;
        ResultSet resultSet = null;
        ArrayList<String> alRecordIds = new ArrayList<String>();

        String query = DatabaseQueryReader.getQueryForKey("dna.get.signedoff.recordId.from.abrresid.of.genome.build.All.Annotations");

        try {
            conn = ConnectionManager.getConnection();
            preparedStatment = conn.prepareStatement(query);
            preparedStatment.setString(1, "genomeBuild");
            preparedStatment.setString(2, genomeBuild);
            preparedStatment.setString(3, chromosome);

            objLogger.debug("Start getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
            objLogger.debug(preparedStatment.toString());
            objLogger.debug("End getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");

            resultSet = preparedStatment.executeQuery();

            if (resultSet != null) {

                while (resultSet.next()) {
                    alRecordIds.add(resultSet.getString(1));
                }
            }

            ConnectionManager.closeStatement(preparedStatment);
            alRecordIds.trimToSize();
        } catch (Exception exception) {
            objLogger.debug(new CGHException(1000, exception));
            exception.printStackTrace();
        } finally {
            ConnectionManager.closeAll(conn, preparedStatment, resultSet);
        }

        return alRecordIds;
    }

    /*
     * Getting connection to MST schema
     */
    public Connection getconnection() {
        return ConnectionManager.getConnection();
    }

    public void addMSTNotes(Map<String, List<Note>> noteMap, String recID) {
        try {
            PersistenceManager.getReference().setValue("Record", recID, "delete_interval_notes", noteMap, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    /*
     * Save sample notes of the record
     */
    public void addSampleNotes(String recordID, List<Note> notesList) {
        Object obj = ws.get(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED);
        if (notesList != null && (!notesList.isEmpty() || obj != null)) {
            ws.set(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED, null);
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

            // ClearOldNotes
            Object[] obje = { recordID };
            String query = DatabaseQueryReader.getQueryForKey("cyto.delete.sample.notes.for.record");
            jdbcTemplate.update(query, obje);

            for (Note note : notesList) {

                String query1 = DatabaseQueryReader.getQueryForKey("cyto.insert.sample.notes.for.record");
                Object[] obj1 = { note.getNoteId(), recordID, note.getText(), note.getUserID(), new Timestamp(note.getTime().getTime()), Boolean.valueOf(note.isShowInReport()) };
                jdbcTemplate.update(query1, obj1);
            }
        }
    }
    

    public List<Note> getNotes(String intervalId,String recordId) {
        List<Note> noteList = new ArrayList<Note>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.interval.note");
        Connection connection = ConnectionManager.getConnection();

        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, intervalId);
            ps.setString(2, recordId);
            rs = ps.executeQuery();
            Note tempNote = null;
            while (rs.next()) {
                tempNote = new Note();
                tempNote.setNoteId(rs.getString(1));
                tempNote.setIntervalId(rs.getString(2));
                tempNote.setResultId(rs.getString(3));
                tempNote.setType(rs.getString(4));
                tempNote.setText(rs.getString(5));
                tempNote.setUserID(rs.getString(6));
                tempNote.setTime(rs.getTimestamp(7));
                tempNote.setShowInReport(rs.getString(8).equalsIgnoreCase("t"));
                tempNote.setAbrIntervalNote(rs.getString(9).equalsIgnoreCase("t"));
                tempNote.setSnpIntervalNote(rs.getString(10).equalsIgnoreCase("t"));
                noteList.add(tempNote);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return noteList;
    }
    
    public List<Note> getNotes(String recordId) {
        List<Note> noteList = new ArrayList<Note>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.note");
        Connection connection = ConnectionManager.getConnection();

        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, recordId);
            rs = ps.executeQuery();
            Note tempNote = null;
            while (rs.next()) {
                tempNote = new Note();
                tempNote.setNoteId(rs.getString(1));
                tempNote.setIntervalId(rs.getString(2));
                tempNote.setResultId(rs.getString(3));
                tempNote.setType(rs.getString(4));
                tempNote.setText(rs.getString(5));
                tempNote.setUserID(rs.getString(6));
                tempNote.setTime(rs.getTimestamp(7));
                tempNote.setShowInReport(rs.getString(8).equalsIgnoreCase("t"));
                tempNote.setAbrIntervalNote(rs.getString(9).equalsIgnoreCase("t"));
                tempNote.setSnpIntervalNote(rs.getString(10).equalsIgnoreCase("t"));
                noteList.add(tempNote);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return noteList;
    }

    /**
     * get the notes of an interval into List
     * 
     * @param intervalId
     *            interval id
     * @param recordId
     *            recordId, the selected record is used when null
     * @return List
     */
    public List<Note> getMSTNotes(String intervalId, String recordId) {
        List<Note> noteList = null;
        if (recordId == null) {
            recordId = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
        }
        try {
            noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID", intervalId);
        } catch (CGHException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        }
        return noteList;
    }

    /**
     * get all interval notes of the record into List
     * 
     * @param recordId
     *            recordId
     * @return List
     */
    public List<Note> getMSTNotes(String recordId) {
        List<Note> noteList = null;
        try {
            int state = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getState();

            // for records in state 2 the state is passed on to the lookup
            if (2 == state) {

                noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID", 2);

            } else {

                noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID", null);
            }
        } catch (CGHException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        }
        return noteList;
    }

    /**
     * Add created interval to temp table
     * 
     * @param recordID
     *            record id
     * @param start
     *            start
     * @param end
     *            end
     * @param intervalID
     *            interval id
     * @param intervalTypeID
     *            interval type id
     * @param intervalTypeName
     *            interval type name
     * @param probeNo
     *            probe no
     * @param score
     *            score
     * @param status
     *            status
     * @param padded
     *            padded
     * @param region
     *            region
     * @param probeName
     *            probe name
     * @param sampleName
     *            sample name
     * @param sampleId
     *            sample id
     * @param seqName
     *            seq name
     * @param startSignedLogRatio
     *            start signed log ratio
     * @param endSignedLogRatio
     *            end signed log ratio
     * @param gain
     *            gain
     * @param startMarker
     *            start marker
     * @param endMarker
     *            end marker
     * @param note
     *            note
     * @param suppress
     *            suppress
     * @param VibNotes
     *            VibNotes
     * @param startMarkerIndex
     *            start marker index
     * @param endMarkerIndex
     *            end marker index
     * @param loss
     *            loss
     * @param occurrences
     *            occurrences
     * @param qualityFactor
     *            quality factor
     * @param notes
     *            notes
     * @param owner
     *            owner
     * @param autoSuppressFlag
     *            auto suppress flag
     * @param classification
     *            classification
     * @param date
     *            date
     * @param VibChr
     *            VibChr
     * @param aberrationID
     *            aberration ID
     */
    public void addNewInterval(String recordID, int start, int end, String intervalID, int intervalTypeID, String intervalTypeName, int probeNo,
            float score, String status, boolean padded, String region, String probeName, String sampleName, String sampleId, String seqName,
            int startSignedLogRatio, int endSignedLogRatio, double gain, int startMarker, int endMarker, int note, boolean suppress,
            String VibNotes, int startMarkerIndex, int endMarkerIndex, double loss, int occurrences, double qualityFactor, String notes,
            String owner, boolean autoSuppressFlag, String classification, Date date, String VibChr, String aberrationID) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String tempIntervalQuery = DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp");
        Object[] tempIntervalObject = { sampleName, sampleId, Integer.parseInt(recordID), start, end,
                MSTUtil.getIntervalTypeInteger(intervalTypeName), probeNo, score, padded,
                startSignedLogRatio, endSignedLogRatio, gain,

                loss, occurrences, note, MSTUtil.getIntervalStateInt(status), qualityFactor,

                region, notes, owner, autoSuppressFlag, null, date, VibChr.substring("chr".length()), aberrationID };
        int intervalAdded = jdbcTemplate.update(tempIntervalQuery, tempIntervalObject);

        if (intervalAdded > 0) {
            String tempIntervalQuery1 = DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp1");
            Object[] tempIntervalObject1 = { sampleName, sampleId, startMarker, endMarker, startMarkerIndex,
                    endMarkerIndex, VibNotes, date };
            jdbcTemplate.update(tempIntervalQuery1, tempIntervalObject1);

        }
    }

    /**
     * Remove checked out record's data from the temp interval tables
     * 
     * @param recordId
     *            record id
     */
    public void unDoCheckOut(String recordId) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
        String query;
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordId);
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordId);
    }

    /**
     * For checking out new changes are made by copying data to temp table
     */
    @Transactional(value = "txManager")
    public void copyIntervalTableToTemp(String recordid) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query;
        // delete prev all temp added values
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordid);
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp2");
        jdbcTemplate.update(query, recordid);

    }

    /**
     * Deletes the record's old interval values, copies the temp values in
     * their place and then clears the temp values
     * 
     * @param recordid
     *            record id
     */
    @Transactional(value = "txManager")
    public void copyTempIntervalToIntervalTable(String recordid) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query;

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordid);

    }

    /**
     * Edit interval and update in db for checked out records
     * 
     * @param start
     *            start
     * @param end
     *            end
     * @param score
     *            score
     * @param status
     *            status
     * @param recordID
     *            record id
     * @param startIndex
     *            start index
     * @param endIndex
     *            end index
     * @param startMarker
     *            start marker
     * @param endMarker
     *            end marker
     * @param markers
     *            markers
     * @param occurrences
     *            occurrences
     * @param note
     *            note
     * @param qualFactor
     *            qualFactor
     * @param notes
     *            notes
     */
    public void editInterval(int start, int end, float score, String status, String recordID, int startIndex, int endIndex,
            int startMarker, int endMarker, int markers, int occurrences, int note, String qualFactor, String notes) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval");
        Object[] obj = { start, end, score, MSTUtil.getIntervalStateInt(status), startMarker,

        endMarker, markers, qualFactor, notes, recordID
        };
        jdbcTemplate.update(query, obj);

    }

    /**
     * update suppression for the interval
     * 
     * @param recordID
     *            recordID
     * @param suppress
     *            suppress
     */
    public void updateIntervalSupress(String recordID, boolean suppress) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress");
        Object[] obj = { suppress, recordID, suppress };
        jdbcTemplate.update(query, obj);
    }

    /**
     * update suppress of all intervals
     * 
     * @param recordID
     *            recordID
     * @param intervalId
     *            interval Id
     * @param suppress
     *            suppress
     */
    public void updateIntervalSupress(String recordID, String intervalId, boolean suppress) {

        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, suppress);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    /**
     * Unsuppress all the records
     * 
     * @param recordID
     *            record ID
     * @param suppress
     *            suppress
     */
    public void updateIntervalUnSupress(String recordID, boolean suppress) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, suppress);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * Add tag(classification), a ";" is appended to the classification
     * 
     * @param recordID
     *            record ID
     * @param intervalId
     *            interval id
     * @param classification
     *            classification
     * @param abrTypeName
     *            abr type name
     */
    public void addIntervalClassification(String recordID, String intervalId, String classification, String abrTypeName) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String updateTempIntervalClassificationQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
        Object[] tempIntervalClassificationObject = { classification + ";", intervalId };

        jdbcTemplate.update(updateTempIntervalClassificationQuery, tempIntervalClassificationObject);

    }

    /**
     * remove classification from tag string
     * 
     * @param recordID
     *            record ID
     * @param intervalId
     *            interval id
     * @param classification
     *            classification
     * @param abrTypeName
     *            abr type name
     */
    public void removeIntervalClassification(String recordID, String intervalId, String classification, String abrTypeName) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, classification);
            ps.setString(2, intervalId);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * update all intervals with provide classification
     * 
     * @param recordID
     *            record ID
     * @param classification
     *            classification
     */
    public void updateIntervalAllClassification(String recordID, String classification) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.classification.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, classification);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * getRowStartIndexForChromosomes
     * 
     * @param record
     *            record
     * @return Map<Integer, Integer>
     */
    public Map<Integer, Integer> getRowStartIndexForChromosomes(com.telvizo.cgh.dal.entity.Record record) {

        Map<Integer, Integer> rowIndexes = new HashMap<Integer, Integer>();
        int prevChrCount = 0;
        for (int iter = 0; iter < 24; iter++) {

            prevChrCount += ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("cyto.get.interval.count.for.record.chr"), new Object[] { record.getRecordId(), iter },
                    Integer.class)).intValue();

            rowIndexes.put(iter, prevChrCount);
        }

        return rowIndexes;
    }

    public void updateIntervalSupressByChromosome(String chr, String recordId, boolean isSuppressed) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all.per.chromosome");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, isSuppressed);
            ps.setString(2, recordId);
            ps.setString(3, chr);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    public void updateIntervalUnSupressByChromosome(String chr, String recordId, boolean isSuppressed) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.unsupress.all.per.chromosome");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, isSuppressed);
            ps.setString(2, recordId);
            ps.setString(3, chr);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    public void deleteSingleTempInterval(String aberrationId) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.delete.temp.single.interval");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, aberrationId);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    public boolean updateIntervalAutoSupress(HashMap<String, Boolean> intervals) {
        boolean isError = false;

        // Update the suppress flag of each interval in the temp interval table
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            for (Map.Entry<String, Boolean> entry : intervals.entrySet()) {
                Object[] interObject = { entry.getValue(), entry.getKey(), entry.getValue() };
                String deleteIntervalQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress");
                jdbcTemplate.update(deleteIntervalQuery, interObject);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            isError = true;
        }

        if (!isError) {
            return true;
        } else {
            return false;
        }
    }

    public int getIntervalCount(com.telvizo.cgh.dal.entity.Record record) {
        Connection conn = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            String sql = DatabaseQueryReader.getQueryForKey("dna.get.count.for.aberrant.intervals");

            preparedStatement = conn.prepareStatement(sql);
            preparedStatement.setString(1, record.getAberrationResultID());
            resultSet = preparedStatement.executeQuery();
            resultSet.next();
            return resultSet.getInt(1);
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(conn);
        }
        return 0;
    }

    public boolean checkIfChrBitSetExists(String recordId, String chromosome) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String strQuery = DatabaseQueryReader.getQueryForKey("dna.is.chrbitset.exists");
            connection = ConnectionManager.getConnection();
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, recordId);
            ps.setString(2, chromosome);
            rs = ps.executeQuery();

            if (rs == null) {
                return false;
            }

            while (rs.next()) {
                return true;
            }
        } catch (Exception sqlException) {
            sqlException.printStackTrace();
        } finally {

            ConnectionManager.closeAll(connection, ps, rs);
        }

        return false;
    }

    public void updateChrBitSet(String recordId, String chromosome, Object chrbitset, String bridge) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.record.chrbitset");
        try {
            ps = connection.prepareStatement(strQuery);

            ps.setBytes(1, CGHUtil.serialize(chrbitset));
            ps.setString(2, AbstractPersistenceType.getInstance().getOwnerId());
            ps.setString(3, recordId);
            ps.setString(4, chromosome);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

        try {
            RDBMSDiskCache.getInstance().setValue("Record", recordId + "_" + chromosome, "CHROMOSOME_BITSET", chrbitset, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<String> getTracksCurrentState() {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<String> ids = new ArrayList<String>();

        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.tracks.current.state");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setInt(1, 1);

            rs = ps.executeQuery();

            while (rs != null && rs.next()) {
                String id = rs.getString(1);
                if (id != null && id.trim().length() != 0) {
                    ids.add(id);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return ids;
    }
}
