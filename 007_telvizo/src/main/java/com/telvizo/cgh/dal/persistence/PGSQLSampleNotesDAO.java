/*
 * Reads the notes for a sample record through the CghDAO interface. getValue with the key
 * "recordid", in any case, binds the record id to a lookup query, and the inner mapper turns each
 * row into a Note. Other keys, the paged overload, setValue and delete do nothing.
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

/**
 * PostgreSQL Impl of sample notes data 
 */
public class PGSQLSampleNotesDAO implements CghDAO {
	private static final Logger objLogger = Logger.getLogger(PGSQLSampleNotesDAO.class.getName());

	/**
	 * A null or other key yields null, and any exception, including a null addnInfo failing on
	 * toString, is logged and also yields null.
	 */
	@Override
	public Object getValue (String category, String key, Object addnInfo) throws CGHException {
		Object objToReturn = null;
		try {
			if (key != null) {
				if (key.equalsIgnoreCase("recordid")) {
					objToReturn = getNotesByRecordId(addnInfo.toString());
				}
			}
		} catch (Exception ex) {
			objLogger.error("Could not getValue for sample notes : ", ex);
			ex.printStackTrace();
		}
		return objToReturn;
	}
	
	/**
	 * Ignores its arguments and always returns null.
	 */
	public Object getValue( String category,String key,Object query, int idxFrom, int idxTo  ) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String category, String key, Object value, Object addnInfo) throws CGHException {
	}

	public void delete(String key){
	}
	
	/**
	 * get the sample notes by id
	 * @param recordId record id
	 * @return list of notes
	 */
	public List<Note> getNotesByRecordId(String recordId) {
		// JdbcTemplate.query normally gives an empty list when no rows match; only
		// EmptyResultDataAccessException is mapped to null here, and other data-access errors
		// propagate to getValue.
		List<Note> objNoteList = null;
		try {
			objNoteList =  NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.sample.note.by.record.id"),
					new String[] { recordId }, new PGSQLSampleNotesMapper());
		} catch (EmptyResultDataAccessException ex) {
			objNoteList = null;
			objLogger.warn("Empty Result Data for std notes : " + ex);
		}
		return objNoteList;
	}
	
	/**
	 * Column positions are fixed as note id, result id, text, user id, timestamp and
	 * show-in-report flag, so the query must select them in that order.
	 */
	public class PGSQLSampleNotesMapper implements RowMapper {
		@Override
		public Note mapRow(ResultSet rs, int rowNumber) throws SQLException {
			Note note = new Note();
			note.setNoteId(rs.getString(1));
			note.setResultId(rs.getString(2));
			note.setText(rs.getString(3));
			note.setUserID(rs.getString(4));
			note.setTime(rs.getTimestamp(5));
			note.setShowInReport(rs.getBoolean(6));
			return note;
		}
	}
}
