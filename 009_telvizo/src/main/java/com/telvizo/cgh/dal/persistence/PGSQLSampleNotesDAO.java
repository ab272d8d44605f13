/*
 * Reads the sample notes for a record id through Spring JdbcTemplate, with the SQL looked up by
 * key, and maps each row to a Note with the inner row mapper. Only getValue with the "recordid"
 * filter returns data. The paged getValue returns null, and setValue and delete do nothing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLSampleNotesDAO implements CghDAO {

	private final static Logger objLogger = Logger.getLogger(PGSQLSampleNotesDAO.class.getName());
	
	/**
	 * The filter is matched ignoring case and needs a non-null id, whose toString() is the record
	 * id. Any failure is logged and null is returned.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getValue(String type, String filterCondition, Object id)
			throws CGHException {
		Object objInstances = null;
		try {
			if ("recordid".equalsIgnoreCase(filterCondition) && null != id) {
				objInstances = getNotesByRecordId(id.toString());
			}
		} catch (Exception e) {
			objLogger.error("Could not getValue for sample notes : ", e);
			e.printStackTrace();
		}
		return objInstances;
	}

	public Object getValue(String type, String filterCondition, Object id,
			int maxResult, int firstResult) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String type, String filterCondition,
			Object objToSetVal, Object objToSetIn) throws CGHException {
	}

	public void delete(String xrefId) {
		
	}

	/**
	 * Returns one Note per matching row, or an empty list when nothing matches. If
	 * EmptyResultDataAccessException is thrown, null is returned; other database errors propagate.
	 */
	public List<Note> getNotesByRecordId(String recordId) throws CGHException {
		List<Note> sampleNotesList = null;
		try{
			sampleNotesList = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("cyto.get.sample.note.by.record.id"),
                                    new String[] {recordId}, new PGSQLSampleNotesMapper());
		}catch(EmptyResultDataAccessException e){
			objLogger.warn("Empty Result Data for std notes : "+e);
			return sampleNotesList;
		}
		return sampleNotesList;
	}

	/**
	* Maps a sample note row to a Note.
	*/
	public class PGSQLSampleNotesMapper implements 
	RowMapper {
		
		/**
		 * Columns 1 to 6 map to note id, result id, text, user id, timestamp and the
		 * show-in-report flag; a SQL NULL flag reads as false.
		 */
		@Override
		public Note mapRow(ResultSet rs, 
				int arg1) throws SQLException {
			Note sampleNotes = new Note();
			sampleNotes.setNoteId(rs.getString(1));
			sampleNotes.setResultId(rs.getString(2));
			sampleNotes.setText(rs.getString(3));
			sampleNotes.setUserID(rs.getString(4));
			sampleNotes.setTime(rs.getTimestamp(5));
			sampleNotes.setShowInReport(rs.getBoolean(6));
			return sampleNotes;
		}
		
	}
	
}
