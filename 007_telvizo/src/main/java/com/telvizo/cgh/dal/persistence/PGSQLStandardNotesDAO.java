/*
 * Reads and writes standard notes, which are titled texts with an author, last-update data and a
 * disabled flag, through Spring JdbcTemplate queries whose SQL is looked up by key from
 * DatabaseQueryReader. getValue and setValue dispatch on a type string to one query each.
 * findStandardNotesById, getAllStandardNotes and getAllEnabledDisabledStdNotes wrap the reads, and
 * three inner RowMappers turn rows into PGSQLDnaStandardNotes by column position. Create, delete,
 * enable and disable also write an audit row through updateDbLogs. getValue and delete log and
 * swallow failures, while setValue rethrows data-access errors.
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
	 * Fetches the note before deleting it because the audit row needs its author and title, which
	 * are gone once the row is removed. Any exception from the lookup, the delete or the log
	 * insert is caught here, so callers get no signal of failure.
	 */
	public void delete(String objId) {
		try {

			PGSQLDnaStandardNotes dnaStdNotes = findStandardNotesById(objId);

			NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader.getQueryForKey("dna.delete.standard.notes"), new Object[] { objId });

			updateDbLogs(dnaStdNotes.getUserId(), "Delete Standard Note", dnaStdNotes.getTitle());
		} catch (Exception e) {
			objLogger.error("Error while deleting standard notes with id = " + objId);
			e.printStackTrace();
		}

	}

	/**
	 * Returns a List of StdNote for "All", a Set of ids or titles for "Disable", the matching
	 * title or null for "name", and the note text for "GET_STD_NOTE_TEXT_BY_NOTEID". Any other
	 * type, or a null type, yields null. Every type except "name" is compared ignoring case.
	 */
	@Override
	public Object getValue(String objId, String type, Object param) throws CGHException {
		Object returnObject = null;
		try {
			if (type != null) {
				if (type.equalsIgnoreCase("All")) {
					/*
					 * search in the PGSQLDnaStandardNotes table
					 */
					List<PGSQLDnaStandardNotes> pgsqlDnaStandardNotesList = getAllStandardNotes();
					if (pgsqlDnaStandardNotesList != null) {
						List<StdNote> returnList = new ArrayList<StdNote>(pgsqlDnaStandardNotesList.size());
						for (PGSQLDnaStandardNotes pgsqlDnaStandardNotes : pgsqlDnaStandardNotesList) {
							StdNote rdbStdNote = new StdNote();
							rdbStdNote.setStdNotesId(pgsqlDnaStandardNotes.getNotesId());
							rdbStdNote.setName(pgsqlDnaStandardNotes.getTitle());
							rdbStdNote.setText(pgsqlDnaStandardNotes.getText());
							rdbStdNote.setCreatedBy(pgsqlDnaStandardNotes.getUserId());
							rdbStdNote.setLastUpdatedBy(pgsqlDnaStandardNotes.getLastUpdateduserId());
							// Timestamp.valueOf needs the stored string in the form yyyy-mm-dd
							// hh:mm:ss[.fffffffff], which is what setValue writes from a
							// Timestamp. Any other form throws IllegalArgumentException, which the
							// outer catch turns into a null result.
							rdbStdNote.setLastUpdated(Timestamp.valueOf(pgsqlDnaStandardNotes.getLastUpdatedTime()));

							returnList.add(rdbStdNote);
							// Set inside the loop, so an empty result list leaves the return value
							// null rather than an empty list.
							returnObject = returnList;
						}
					} else {
						objLogger.error("getValue of standard notes is null");
					}
				} else if (type.equalsIgnoreCase("Disable")) {
					// Boolean.valueOf is true only for the text "true" in any case, so "TRUE"
					// gives true and any other text, such as "yes", gives false. See
					// getAllEnabledDisabledStdNotes for what each value returns.
					if (param != null)
						returnObject = getAllEnabledDisabledStdNotes(Boolean.valueOf(param.toString()));
				} else if ("name".equals(type)) {
					// check if a standard note with the same name already exists
					if (param != null) {
						try {
							// When no note has this name, queryForObject throws
							// EmptyResultDataAccessException, which gives null below. More than
							// one match throws IncorrectResultSizeDataAccessException, which the
							// outer catch logs, and that also gives null. A non-null result
							// therefore means the name is already taken.
							PGSQLDnaStandardNotes dnaStdNotes = NewDatabaseConnectionManager.getJDBCTemplate()
									.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.standard.notes.by.name"),
											new Object[] { param.toString() }, new PGSQLDnaStandardNotesMapperByName());
							returnObject = dnaStdNotes.getTitle();
						} catch (EmptyResultDataAccessException e) {
							returnObject = null;
							objLogger.debug("Same name Standard Notes not present in database : " + e);
						}
					}
				} else if (type.equalsIgnoreCase("GET_STD_NOTE_TEXT_BY_NOTEID")) {
					// Binds objId and ignores param. With no matching row, queryForObject throws
					// and the outer catch returns null.
					returnObject = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
							DatabaseQueryReader.getQueryForKey("cyto.get.std.note.text.from.id"), new String[] { objId },
							String.class);
				}
			}

		} catch (Exception e) {
			// Every failure ends here, so callers get null both for a missing note and for a
			// database error.
			objLogger.error("Could not getValue for standard notes : ", e);
			e.printStackTrace();
		}

		return returnObject;
	}

	/**
	 * Ranged variant; it always returns null.
	 */
	public Object getValue(String objId, String type, Object param, int iFrom, int iTo) throws CGHException {
		return null;
	}

	/**
	 * Looks up the note before branching because "All" inserts only when no note exists, and
	 * enable and disable act only when one does. The lookup sits outside the try, and only
	 * DataAccessException is caught and rethrown below. Other runtime errors, such as a failed
	 * cast of objectValue, therefore reach the caller unlogged.
	 */
	@Override
	public void setValue(String objId, String type, Object objectValue, Object param) throws CGHException {
		/*
		 * search in the PGSQLDnaStandardNotes table
		 */
		PGSQLDnaStandardNotes pgsqDnaStdNotes = findStandardNotesById(objId);

		try {
			if (type != null) {
				if ("All".equalsIgnoreCase(type)) {
					// An existing id makes "All" a no-op: nothing is updated and no audit row is
					// written.
					if (pgsqDnaStdNotes == null) {
						PGSQLDnaStandardNotes dnaStandardNotesListEntry = new PGSQLDnaStandardNotes();
						dnaStandardNotesListEntry.setNotesId(objId);

						StdNote rdbStdNotes = (StdNote) objectValue;

						dnaStandardNotesListEntry.setNotesId(objId);
						dnaStandardNotesListEntry.setTitle(rdbStdNotes.getName());
						dnaStandardNotesListEntry.setText(rdbStdNotes.getText());

						dnaStandardNotesListEntry.setUserId(rdbStdNotes.getCreatedBy());
						dnaStandardNotesListEntry.setLastUpdateduserId(rdbStdNotes.getLastUpdatedBy());
						// String.valueOf of a Timestamp gives yyyy-mm-dd hh:mm:ss.f..., the form
						// getValue parses back. A null last-updated value is stored as the text
						// "null".
						dnaStandardNotesListEntry.setLastUpdatedTime(String.valueOf(rdbStdNotes.getLastUpdated()));

						// Values follow the insert's placeholder order, matching the columns
						// PGSQLDnaStandardNotesMapper reads. The trailing false is the disabled
						// flag, so new notes start enabled.
						Object[] standardNotesListObject = { dnaStandardNotesListEntry.getNotesId(),
								dnaStandardNotesListEntry.getTitle(), dnaStandardNotesListEntry.getText(),
								dnaStandardNotesListEntry.getUserId(), dnaStandardNotesListEntry.getLastUpdateduserId(),
								dnaStandardNotesListEntry.getLastUpdatedTime(), false };

						NewDatabaseConnectionManager.getJDBCTemplate()
								.update(DatabaseQueryReader.getQueryForKey("dna.insert.standard.notes"),
										standardNotesListObject);

						updateDbLogs(dnaStandardNotesListEntry.getUserId(), "Create Standard Note",
								dnaStandardNotesListEntry.getTitle());
					}

				} else if ("StdNotes".equalsIgnoreCase(type)) {
					// Requires an existing note with this id; only the text column is written, and
					// no audit row is added.
					pgsqDnaStdNotes.setNotesId(objId);
					StdNote rdbStdNotes = (StdNote) objectValue;
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.text"),
							new Object[] { rdbStdNotes.getText(), objId });
				} else if (type.equals("enable") && pgsqDnaStdNotes != null) {
					// Enable and disable share one query and differ only in the flag, false here
					// and true below, so the stored flag means disabled. Both match the type
					// exactly, case included, and do nothing when the note is absent.
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.disable"),
							new Object[] { false, objId });
					updateDbLogs(pgsqDnaStdNotes.getUserId(), "Enable Standard Note", pgsqDnaStdNotes.getTitle());
				} else if (type.equals("disable") && pgsqDnaStdNotes != null) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.disable"),
							new Object[] { true, objId });
					updateDbLogs(pgsqDnaStdNotes.getUserId(), "Disable Standard Note", pgsqDnaStdNotes.getTitle());
				} else if (type.equalsIgnoreCase("lastUpdatedTimeAndUser")) {
					if (param != null) {
						// param must be an Object array with at least two entries. Both are
						// written as strings in the order the query's placeholders expect,
						// followed by objId.
						Object[] obj = (Object[]) param;
						NewDatabaseConnectionManager.getJDBCTemplate().update(
								DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.last.updated"),
								new Object[] { obj[0].toString(), obj[1].toString(), objId });
					}
				} else if ("name".equals(type)) {
					// Renames without checking for duplicates and without an audit row; the "name"
					// branch of getValue is the lookup for an existing title.
					if (param != null)
						NewDatabaseConnectionManager.getJDBCTemplate().update(
								DatabaseQueryReader.getQueryForKey("dna.update.standard.notes.name"),
								new Object[] { param.toString(), objId });
				}
			}

		} catch (DataAccessException e) {
			// Logged and then rethrown, so the caller still sees the Spring exception.
			objLogger.error("Could not setValue for standard notes : ", e);
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Returns null when no row has this id; other data-access errors propagate.
	 */
	public PGSQLDnaStandardNotes findStandardNotesById(String notesId) {
		PGSQLDnaStandardNotes dnaStandardNotes = null;
		try {
			dnaStandardNotes = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.standard.notes.by.id"), new Object[] { notesId },
					new PGSQLDnaStandardNotesMapper());
		} catch (EmptyResultDataAccessException e) {
			dnaStandardNotes = null;
			objLogger.warn("Empty Result Data for Standard Notes : " + e);
		}
		return dnaStandardNotes;
	}

	public List<PGSQLDnaStandardNotes> getAllStandardNotes() {
		List<PGSQLDnaStandardNotes> dnaStandardNotesList = null;
		try {
			// The mapper reads seven columns by position, so the list query must select them in
			// that order.
			dnaStandardNotesList = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.standard.notes.list"),
							new PGSQLDnaStandardNotesMapper());
		} catch (EmptyResultDataAccessException e) {
			dnaStandardNotesList = null;
			objLogger.warn("Empty Result Data for std notes : " + e);
		}
		return dnaStandardNotesList;
	}

	/**
	 * Binds isDisable into the query, then collects note ids when it is true and titles when it is
	 * false. The HashSet drops duplicate titles and has no order. An empty query result gives an
	 * empty set rather than null.
	 */
	public Set<String> getAllEnabledDisabledStdNotes(boolean isDisable) {
		Set<String> dnaStandardNotesNotesIdNameSet = new HashSet<String>();
		try {
			List<PGSQLDnaStandardNotes> dnaStandardNotesList = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.enabled.standard.notes.list"),
							new Object[] { isDisable }, new PGSQLDnaStandardNotesMapperTitle());
			for (PGSQLDnaStandardNotes pgsqlDnaStandardNotes : dnaStandardNotesList) {
				if (isDisable)
					dnaStandardNotesNotesIdNameSet.add(pgsqlDnaStandardNotes.getNotesId());
				else
					dnaStandardNotesNotesIdNameSet.add(pgsqlDnaStandardNotes.getTitle());
			}
		} catch (EmptyResultDataAccessException e) {
			objLogger.warn("Empty Result Data for std notes : " + e);
		}
		return dnaStandardNotesNotesIdNameSet;
	}

	public void updateDbLogs(String userName, String logType, String descText) {
		// Stamps the entry with the current time and a fresh id from CGHUtil.getUniqueId. Nothing
		// is caught here, so a failed insert goes to the caller: delete swallows it, and setValue
		// rethrows a DataAccessException.
		Timestamp timestamp = new Timestamp(new Date().getTime());
		Object[] objArray;
		StdNote dbLogEntity = new StdNote();
		String dbLogid = CGHUtil.getUniqueId(dbLogEntity);
		objArray = new Object[] { timestamp, dbLogid, userName, logType, descText };
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("dna.insert.standard.note.logs"), objArray);

	}

	/**
	 * Maps all seven columns by position: id, title, text, author, last updater, last-updated time
	 * as text, and the disabled flag. These inner classes are not static, so each instance belongs
	 * to a DAO instance.
	 */
	public class PGSQLDnaStandardNotesMapper implements RowMapper<PGSQLDnaStandardNotes> {
		@Override
		public PGSQLDnaStandardNotes mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaStandardNotes dnaStandardNotes = new PGSQLDnaStandardNotes();
			dnaStandardNotes.setNotesId(rs.getString(1));
			dnaStandardNotes.setTitle(rs.getString(2));
			dnaStandardNotes.setText(rs.getString(3));
			dnaStandardNotes.setUserId(rs.getString(4));
			dnaStandardNotes.setLastUpdateduserId(rs.getString(5));
			dnaStandardNotes.setLastUpdatedTime(rs.getString(6));
			dnaStandardNotes.setDisable(rs.getBoolean(7));
			return dnaStandardNotes;
		}
	}

	/**
	 * Fills only the id and title from columns 1 and 2 and leaves the other fields unset, which is
	 * enough for getAllEnabledDisabledStdNotes.
	 */
	public class PGSQLDnaStandardNotesMapperTitle implements RowMapper<PGSQLDnaStandardNotes> {
		@Override
		public PGSQLDnaStandardNotes mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaStandardNotes dnaStandardNotes = new PGSQLDnaStandardNotes();
			dnaStandardNotes.setNotesId(rs.getString(1));
			dnaStandardNotes.setTitle(rs.getString(2));
			return dnaStandardNotes;
		}
	}

	/**
	 * Reads just the title from column 1, since the name check in getValue needs nothing else.
	 */
	public class PGSQLDnaStandardNotesMapperByName implements RowMapper<PGSQLDnaStandardNotes> {
		@Override
		public PGSQLDnaStandardNotes mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaStandardNotes dnaStandardNotes = new PGSQLDnaStandardNotes();
			dnaStandardNotes.setTitle(rs.getString(1));
			return dnaStandardNotes;
		}
	}
}
