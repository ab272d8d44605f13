/*
 * Reads and writes standard notes through a shared Spring JdbcTemplate, looking up each SQL text
 * by key from DatabaseQueryReader. Callers go through getValue and setValue, which dispatch on an
 * action string. Reads return a converted StdNote list, a set of ids or titles, a title or a
 * note's text. Writes insert a note, update its text, name or last-updated fields, and toggle its
 * disable flag. setValue first runs findStandardNotesById to learn whether the row exists, and
 * create, enable, disable and delete each append an audit row through updateDbLogs.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLStandardNotesDAO implements CghDAO {
    private static final Logger objLogger = Logger.getLogger(PGSQLStandardNotesDAO.class.getName());

	/**
	 * The note is fetched before deleting so its owner and title are still available for the log
	 * row. The delete runs even when no note was found, but logging only happens if one was. Any
	 * exception from the lookup, delete or log insert is logged and swallowed, so the caller gets
	 * no indication of failure.
	 */
	public void delete(String id) {
		PGSQLDnaStandardNotes stdNoteObj;
		try {
			stdNoteObj = findStandardNotesById(id);
	        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.standard.notes"), id);
	        if(stdNoteObj != null)
	        	updateDbLogs(stdNoteObj.getUserId(), "Delete Standard Note", stdNoteObj.getTitle());
		} catch (Exception e) {
			objLogger.error("Error while deleting standard notes with id = " + id);
			e.printStackTrace();
		}

		
	}

    /**
     * "All", "Disable" and "GET_STD_NOTE_TEXT_BY_NOTEID" are matched ignoring case, while "name"
     * must match exactly; a null or unrecognised action returns null. Only CGHException is caught,
     * so runtime data-access exceptions propagate to the caller, except the empty result that the
     * "name" branch handles.
     */
    @Override
	public Object getValue(String id, String action, Object param) throws CGHException {
        Object value = null;
        try {
            if(action!= null) {
                if (action.equalsIgnoreCase("All")) {
                	   final List<PGSQLDnaStandardNotes> result = getAllStandardNotes();
                	   if(result != null) {
                	       final List<StdNote> stdNotesList = new ArrayList<StdNote>(result.size());
                           StdNote stdNotes;
                       for (PGSQLDnaStandardNotes stdNote : result) {
                           stdNotes = new StdNote();
                           stdNotes.setStdNotesId(stdNote.getNotesId());
                           stdNotes.setName(stdNote.getTitle());
                           stdNotes.setText(stdNote.getText());
                           stdNotes.setCreatedBy(stdNote.getUserId());
                           stdNotes.setLastUpdatedBy(stdNote.getLastUpdateduserId());
                           
                        
                           // Timestamp.valueOf throws IllegalArgumentException unless the stored
                           // text is in JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...]. That
                           // exception is not caught here and aborts the whole list.
                           final Timestamp timestamp = Timestamp.valueOf(stdNote.getLastUpdatedTime());
                           stdNotes.setLastUpdated(timestamp);
                           stdNotesList.add(stdNotes);
                           // Assigned inside the loop, so a table with no notes leaves value null
                           // rather than an empty list.
                           value = stdNotesList;
                        }
                	   }
                	   else
                		   objLogger.error("getValue of standard notes is null");
                } else if (action.equalsIgnoreCase("Disable")) {
                	if(param != null) {
                		 // The param's text is parsed with Boolean.valueOf, so only "true" in any
                		 // case selects disabled notes; any other text, such as "yes", selects
                		 // enabled ones.
                		 final Set<String> result = getAllEnabledDisabledStdNotes(Boolean.valueOf(param.toString()));
                		 value = result;
                	}
                } else if("name".equals(action)) {
                	if (param != null) {
						try {
							// A non-null value means a note with this exact name exists. When no
							// row matches, queryForObject throws EmptyResultDataAccessException,
							// which is caught below and turned into null.
							final PGSQLDnaStandardNotes result = (PGSQLDnaStandardNotes) NewDatabaseConnectionManager
									.getJDBCTemplate().queryForObject(
											DatabaseQueryReader
													.getQueryForKey("dna.get.standard.notes.by.name"),
											new Object[] { param.toString() },
											new PGSQLDnaStandardNotesMapperByName());
							if (result != null) {
								value = result.getTitle();
							}
						} catch (EmptyResultDataAccessException e) {
							value = null;
							objLogger.debug("Same name Standard Notes not present in database : " + e);
						}
					}
                } else if (action.equalsIgnoreCase("GET_STD_NOTE_TEXT_BY_NOTEID")) {
                    // Binds id, not param. If no row matches, EmptyResultDataAccessException is
                    // thrown and is not caught here.
                    String result = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                        DatabaseQueryReader.getQueryForKey("cyto.get.std.note.text.from.id"), new String[] {id}, String.class);
                    value = result;
                }
            }
        } catch (CGHException e) {
            objLogger.error("Could not getValue for standard notes : ", e);
            e.printStackTrace();
        }
        return value;
	}

	/**
	 * The paged variant always returns null, whatever the arguments.
	 */
	public Object getValue(String id, String action, Object param, int start, int limit) throws CGHException {
		return null;
	}

    /**
     * The note is looked up once before dispatch, and its presence picks what happens. "All"
     * inserts only when no note has this id. "StdNotes", "enable" and "disable" act only on an
     * existing note. "lastUpdatedTimeAndUser" and "name" write whether or not the note exists, and
     * "name" is the only case-sensitive action.
     */
    @Override
    public void setValue(String id, String action, Object param, Object secParam) throws CGHException {
        PGSQLDnaStandardNotes stdNoteObj = findStandardNotesById(id);
        try {
            if (action != null) {
                if ("All".equalsIgnoreCase(action)) {
                    if(stdNoteObj == null && param != null) {
                        PGSQLDnaStandardNotes pgsqlStdNote = new PGSQLDnaStandardNotes();
                        pgsqlStdNote.setNotesId(id);
                        StdNote stdNote = (StdNote) param;
                        pgsqlStdNote.setNotesId(id);
                        pgsqlStdNote.setTitle(stdNote.getName());
                        pgsqlStdNote.setText(stdNote.getText());
                        pgsqlStdNote.setUserId(stdNote.getCreatedBy());
                        pgsqlStdNote.setLastUpdateduserId(stdNote.getLastUpdatedBy());
                        pgsqlStdNote.setLastUpdatedTime(String.valueOf(stdNote.getLastUpdated()));
                        
                        // The trailing false is the same value the "enable" branch writes, so a
                        // new note starts enabled.
                        final Object[] args = new Object[]{pgsqlStdNote.getNotesId(), pgsqlStdNote.getTitle(), 
                                pgsqlStdNote.getText(), pgsqlStdNote.getUserId(),
                                pgsqlStdNote.getLastUpdateduserId(),pgsqlStdNote.getLastUpdatedTime(), false};
                    	NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.standard.notes"), args);
                    	
                    	updateDbLogs(pgsqlStdNote.getUserId(), "Create Standard Note", pgsqlStdNote.getTitle());
                    }
                } else if ("StdNotes".equalsIgnoreCase(action)) {
                    if (stdNoteObj != null && param != null) {
                        stdNoteObj.setNotesId(id);
                        StdNote stdNote = (StdNote) param;
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.text"),
                                new Object[]{stdNote.getText(), id});
                    }
                } else if (action.equalsIgnoreCase("enable")) {
                    if (stdNoteObj != null) {
                        // Enable writes false and disable writes true through the same query, so
                        // the stored flag means disabled.
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.disable"),
                                new Object[]{false, id});
                        updateDbLogs(stdNoteObj.getUserId(), "Enable Standard Note", stdNoteObj.getTitle());
                    }
                } else if (action.equalsIgnoreCase("disable")) {
                    if (stdNoteObj != null) {
                        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.disable"),
                                new Object[]{true, id});
                        updateDbLogs(stdNoteObj.getUserId(), "Disable Standard Note", stdNoteObj.getTitle());
                    }
                } else if("lastUpdatedTimeAndUser".equalsIgnoreCase(action)) {
                	if(secParam != null) {
                		// secParam must be an Object[] with at least two non-null elements, bound
                		// as their toString values followed by id. Any other shape throws
                		// ClassCastException, ArrayIndexOutOfBoundsException or
                		// NullPointerException.
                		final Object[] args = (Object[]) secParam;
                		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.last.updated"),
                				new Object[]{args[0].toString(), args[1].toString(), id});
                	}
                } else if("name".equals(action)) {
                	if (secParam != null) {
                		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.name"),
                				new Object[]{secParam.toString(), id});
                	}
                }
            }
        } catch (DataAccessException e) {
            objLogger.error("Could not setValue for standard notes : ", e);
            e.printStackTrace();
            throw e;
        }
    }


    
    /**
     * Returns the standard note with the given id, or null if none exists.
     */
    public PGSQLDnaStandardNotes findStandardNotesById(final String id) throws CGHException {
        final Object[] args = new Object[]{id};
        PGSQLDnaStandardNotes result = null;
        try {
            // queryForObject throws both when no row matches and when several do. Only the no-row
            // case becomes null; IncorrectResultSizeDataAccessException for duplicate ids still
            // propagates.
            result = (PGSQLDnaStandardNotes) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("dna.get.standard.notes.by.id"),
                    args, new PGSQLDnaStandardNotesMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for Standard Notes : " + e);
        }
        return result;
    }
    
    /**
     * Returns all standard notes.
     */
    public List<PGSQLDnaStandardNotes> getAllStandardNotes() throws CGHException {
        List<PGSQLDnaStandardNotes> result = null;
        try {
            // Rows are read with PGSQLDnaStandardNotesMapper, so this query must return the seven
            // columns in that mapper's order.
            result = NewDatabaseConnectionManager.getJDBCTemplate().query(
                    DatabaseQueryReader.getQueryForKey("dna.get.all.standard.notes.list"),
                    new PGSQLDnaStandardNotesMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for std notes : " + e);
        }
        return result;
    }
    
	/**
	 * The same query key serves both states, with isDisabled bound as its only parameter. The
	 * HashSet drops duplicates, so two enabled notes with the same title give one entry.
	 */
	public Set<String> getAllEnabledDisabledStdNotes(final boolean isDisabled)
			throws CGHException {
		List<PGSQLDnaStandardNotes> resultName = null;
		final Set<String> resultNoteOrTitle = new HashSet<String>();
		try {
			resultName = NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader
							.getQueryForKey("dna.get.all.enabled.standard.notes.list"),
					new Object[] { isDisabled },new PGSQLDnaStandardNotesMapperTitle());
			// disabled notes are collected by id, enabled ones by title
			for (final PGSQLDnaStandardNotes stdNotes : resultName) {
				if(isDisabled)
					resultNoteOrTitle.add(stdNotes.getNotesId());
				else
					resultNoteOrTitle.add(stdNotes.getTitle());
			}
		} catch (EmptyResultDataAccessException e) {
			objLogger.warn("Empty Result Data for std notes : " + e);
		}
		return resultNoteOrTitle;
	}

    /**
     * Reads columns 1 to 7 by position: id, title, text, creator, last updater, last-updated time
     * as text and the disable flag. Reordering a query's select list changes which field gets
     * which value without any error, as long as the types still convert.
     */
    public class PGSQLDnaStandardNotesMapper implements RowMapper {

        @Override
        public PGSQLDnaStandardNotes mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            PGSQLDnaStandardNotes entityData = new PGSQLDnaStandardNotes();

            entityData.setNotesId(rs.getString(1));
            entityData.setTitle(rs.getString(2));
            entityData.setText(rs.getString(3));
            entityData.setUserId(rs.getString(4));
            entityData.setLastUpdateduserId(rs.getString(5));
            entityData.setLastUpdatedTime(rs.getString(6));
            entityData.setDisable(rs.getBoolean(7));
            return entityData;
        }
    }
    
    /**
     * Sets only id and title, so the other fields of each returned object are left unset.
     */
    public class PGSQLDnaStandardNotesMapperTitle implements RowMapper {

        @Override
        public PGSQLDnaStandardNotes mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            PGSQLDnaStandardNotes entityData = new PGSQLDnaStandardNotes();

            entityData.setNotesId(rs.getString(1));
            entityData.setTitle(rs.getString(2));
            return entityData;
        }
    }
    
    /**
     * Sets only the title from column 1, which is all the "name" lookup reads back.
     */
    public class PGSQLDnaStandardNotesMapperByName implements RowMapper {

        @Override
        public PGSQLDnaStandardNotes mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            PGSQLDnaStandardNotes entityData = new PGSQLDnaStandardNotes();

            entityData.setTitle(rs.getString(1));
            return entityData;
        }
    }
    /**
     * method to add logs to db
     * 
     * @param lastUpdatedUserId
     * @param operation
     * @param stdTitle
     */

    public void updateDbLogs(String lastUpdatedUserId, String operation, String stdTitle) {
        final Timestamp stamp = new Timestamp((new Date()).getTime());      
        StdNote notes = new StdNote();
        // Binds, in order: the current time, an id from CGHUtil.getUniqueId applied to a new
        // StdNote, the given user id, the operation label and the note title. Callers pass the
        // note's creator as the user id, not the user who performed the change.
        final Object[] logsData = new Object[] {stamp, CGHUtil.getUniqueId(notes), lastUpdatedUserId, operation, stdTitle };
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.standard.note.logs"), logsData);
    }
}
