package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonIntervalsTable;
import com.telvizo.cgh.stacked.views.StackedView_LoopDesignTab;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.TriageRecord;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Persisted record kept in memory; only recordId, properties and state survive serialization. The
 * transient triage fields come back null after deserialization, which is why every use of them
 * checks for null first.
 */
public class AberrationRecord implements Record, Serializable {

    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

	protected String recordId;
	protected Map<String, String> properties = new HashMap<String, String>();

	protected transient TriageRecord triageRecord = null;
	protected transient ArrayList<String> triageLog = null;
	protected transient ArrayList<Note> triageRecordNote = null;
	protected transient Map<String, Map<String, String>> triageUpdatedNote = null;
	private int state;

	@Override
	public void checkIn(boolean isUserInAction) {
		// The persisted state is set to 3 before any notes are saved, so the record counts as
		// checked in even if a later note step fails. Each step below catches and prints its own
		// errors, so one failure does not stop the rest.
		try {
			PersistenceManager.getReference().setValue("Record", getRecordId(),
					"state", 3, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Check whether to change status on triage dialog prompt or not depending on triage running state
		Object runningFromTriage = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
		if (null != runningFromTriage && (Boolean) runningFromTriage) {
			StackedTriageView stackedTriage = StackedTriageView.getInstance();
			if (stackedTriage.isOpen()) {
				stackedTriage.changeDialogStatus("Checked In");
			}
		}

		// Starts a fresh in-memory log for this check-in; getSummary appends these entries after
		// the persisted ones.
		triageLog = new ArrayList<String>();
		// 1. Save newly added standard notes and add logs for them.
		Object stdNotesForRecord = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
		if (null != stdNotesForRecord) {
			Map<String, List<Map<String, String>>> map = (Map<String, List<Map<String, String>>>) stdNotesForRecord;
			// The workspace maps hold pending notes for every record, keyed by record id. Only
			// this record's entry is handled here.
			if (null != map && (map.get(recordId) != null) && !map.get(recordId).isEmpty()) {
				try {
					List<Map<String, String>> stdNotes = (List<Map<String, String>>) map.get(recordId);
					// Logs are reloaded from persistence in each step because the previous step
					// may already have written new entries. Reusing an earlier list would
					// overwrite them.
					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (Map<String, String> stdNoteMap : stdNotes) {
						logObjs.add(getRecordLogObject("",
								(String) PersistenceManager.getReference().getValue("StdNotes",
										(String) stdNoteMap.get("stdNoteId"),
										"GET_STD_NOTE_TEXT_BY_NOTEID", null),
								"AddStdNote", new Date()));

					}
					// Sorting uses TriageLog's natural order, so new entries stamped with the
					// current time merge into the existing history before the whole list is
					// written back.
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
					PersistenceManager.getReference().setValue("Record", recordId, "StdNotes", map.get(recordId), null);
					// The entry is removed only after both writes succeed. If either throws, it
					// stays and is saved again on the next check-in.
					map.remove(recordId);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}

			}
		}
		// 2. Save the note's updation.
		if (null != triageUpdatedNote) {
			try {
				PersistenceManager.getReference().setValue("Record", recordId,
						"UPDATE_NOTES", triageUpdatedNote, null);
			} catch (CGHException e1) {
				e1.printStackTrace();
			}

		}
		// saving new notes
		Object newNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
		if (null != newNotes) {
			Map<String, List<Map<String, String>>> map = (Map<String, List<Map<String, String>>>) newNotes;
			if (null != map && (map.get(recordId) != null) && !(map.get(recordId)).isEmpty()) {
				try {
					PersistenceManager.getReference().setValue("Record", this.recordId, "Sample Notes",
							map.get(this.recordId), null);

					List<Map<String, String>> notes = (List<Map<String, String>>) map.get(recordId);
					// The entry is removed as soon as the notes are saved, before the log write. A
					// failure while logging therefore drops the log entries but does not save the
					// notes twice.
					map.remove(recordId);

					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (Map<String, String> noteMap : notes) {
						logObjs.add(getRecordLogObject("", (String) noteMap.get("text"), "RecordNote", new Date()));
					}
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
		}
		// saving deleted notes
		Object obj = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.NOTES_TO_REMOVE_FROM_RECORD);
		if (null != obj) {
			Map<String, List<String>> noteMap = (Map<String, List<String>>) obj;
			List<String> noteIds = noteMap.get(this.recordId);
			if (null != noteIds && !noteIds.isEmpty()) {
				try {
					// Note texts must be read before DELETE_NOTES runs, because the log entries
					// need the text of notes that will no longer exist. Ids that are null, empty
					// or have no stored text are skipped.
					List<String> listOfTexts = new ArrayList<String>();
					for (Object noteId : noteIds) {
						if (null != noteId && !((String) noteId).isEmpty()) {
							try {
								Object noteText = PersistenceManager.getReference().getValue("Record", (String) noteId,
										"GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID", null);
								if (null != noteText) {
									listOfTexts.add((String) noteText);
								}
							} catch (CGHException e) {
								e.printStackTrace();
							} catch (IncompleteImportException e) {
								e.printStackTrace();
							}
						}
					}

					PersistenceManager.getReference().setValue("Record", this.recordId,
							"DELETE_NOTES", noteIds, null);
					noteMap.remove(this.recordId);

					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (String deletedNote : listOfTexts) {
						TriageLog TriageobjToBeStoredInLog = null;
						// Standardized notes are stored with this marker in their text. The marker
						// decides the log event and is stripped so the summary shows only the
						// readable text.
						if (deletedNote.contains("**@stdNote@**")) {
							deletedNote = deletedNote.replace("**@stdNote@**", "");
							TriageobjToBeStoredInLog = getRecordLogObject("", deletedNote, "DeleteStdNote", new Date());
						} else {
							TriageobjToBeStoredInLog = getRecordLogObject("", deletedNote, "DeleteSampleNote", new Date());

						}
						logObjs.add(TriageobjToBeStoredInLog);
					}
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		}
		// update / insert logs for updated record notes
		Object updatedNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD);
		if (null != updatedNotes) {
			try {
				List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
						"GET_LOGS_BY_RECORD_ID", null);
				if (null == logObjs) {
					logObjs = new ArrayList<TriageLog>();
				}
				List<Map<String, String>> updatedNotesObj = (List<Map<String, String>>) updatedNotes;
				try {
					for (Map<String, String> updatedNote : updatedNotesObj) {
						String updatedNoteId = (String) updatedNote.get("id");
						String newNoteText = (String) updatedNote.get("text");
						Object oldNoteText = null;
						try {
							// The old text is read before the new text is saved, so the log
							// records both values. If the read fails, oldNoteText stays null and
							// the entry is still logged.
							oldNoteText = PersistenceManager.getReference().getValue("Record", updatedNoteId,
									"GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID", null);
						} catch (CGHException e) {
							e.printStackTrace();
						} catch (IncompleteImportException e) {
							e.printStackTrace();
						}
						logObjs.add(getRecordLogObject((String) newNoteText, (String) oldNoteText, "UpdateRecordNote", new Date()));
					}
					PersistenceManager.getReference().setValue("Record", recordId, "Sample Notes", updatedNotesObj,
							null);
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				// Cleared by setting null rather than removing per record, so pending updates for
				// all records are discarded here. This runs even when the save above threw a
				// CGHException.
				MSTWorkspace.getInstance().set(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The time is stored as epoch milliseconds in string form because properties holds only
		// strings.
		properties.put("LAST_CHECKIN_TIME", String.valueOf(System.currentTimeMillis()));
		saveRecordProperties();
		// Runs after all note logs are written, so the CheckIn event is stamped after them.
		createLogsForTriageStateChangeOperation("CheckIn");
		setState(3);
	}
	
	@Override
	public void signOut() {
		this.addLog("SignOut\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6");
		try {
			// The array is positional: the target state, the user, a flag and the genome build.
			// The local state becomes 4 only if this call succeeds, but notes are saved and the
			// sign-off times are updated either way.
			PersistenceManager.getReference().setValue("Record", recordId, "SIGN_OFF_OR_UNLOCK",
					new Object[] { 4, CGHUtil.getCurrentUser(), true, getGenomeBuild() }, null);
			this.setState(4);
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e));
		}
		this.saveRecordNotesInDB();
		AbstractPersistenceType.getInstance().updateSignOffUnlockTime();
		AbstractPersistenceType.getInstance().updateLiftOverAnnotationAndSignOffUnlockTime(getGenomeBuild(),
				"record_signoff_time");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void undoCheckOutForMultiSampleTriage() {
		try {
			StackedTriageView stackedTriage = StackedTriageView.getInstance();
			try {
				// Acts on the record selected in the stacked view, not necessarily on this
				// instance, while the state saved below applies to this instance.
				Record record = stackedTriage.getStackedMediator().getSelectedRecord();
				stackedTriage.getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), false);
				AbstractPersistenceType.getInstance().unDoCheckOut(record.getRecordId());
				
				// State 1 is saved only if the unlock succeeds. The inner catch lets the notes and
				// views below refresh even when it fails.
				this.saveSateInDB(1);	
			} catch (Exception e) {
				objLogger.debug("Error during undo checkout operation from multisample triage", e);
			}
			this.getUpdatedProperties();
			stackedTriage.getStackedDockableFrameManager().getIntervalTable().initNotes();
			stackedTriage.getStackedDockableFrameManager().getIntervalTable().refreshTable();
			stackedTriage.getStackedMediator().updateViews();
			// Clearing the cached notes makes the next getRecordNote call reload them from
			// persistence, dropping unsaved edits.
			if (null != triageRecordNote && !triageRecordNote.isEmpty()) {
				triageRecordNote.clear();
			}
			if (null != triageUpdatedNote && triageUpdatedNote.size() > 0) {
				triageUpdatedNote.clear();
			}

			ArrayList<String> tempList = new ArrayList<String>();
			tempList.add("UndoCheckOut\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6" + (new Date()).getTime());
			this.createLogsForTriageStateChangeOperation("UndoCheckOut");
			triageLog = new ArrayList<String>();
			// Check whether to change status on triage dialog prompt or not depending on triage running state
			Object runningFromTriage = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
			if (null != runningFromTriage && (Boolean) runningFromTriage) {
				if (stackedTriage.isOpen()) {
					stackedTriage.changeDialogStatus("Analyzed");
					stackedTriage.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(getRecordId(), false);
					stackedTriage.getStackedDockableFrameManager().getIntervalTable().getTableInstance().updateUI();

					StackedView_CommonUncommonIntervalsTable compareStackedTable = stackedTriage.getStackedDockableFrameManager()
							.getCommonUncommonIntervalTable();
					if (null != compareStackedTable) {
						compareStackedTable.refreshTable();
					}
					StackedView_LoopDesignTab iLoopDesignTable = stackedTriage.getStackedDockableFrameManager().getLoopDesignTab();
					if (null != iLoopDesignTable) {
						iLoopDesignTable.refreshTable();
					}
				}
			}
		} catch (Exception e) {
			objLogger.debug("Error during undo checkout operation from multisample triage", e);
		}
	}

	@Override
	public boolean isCheckOut() {
		// The status comes from the in-memory state, not from persistence, so it reflects the last
		// setState or saveSateInDB on this instance.
		String status = getRecordStatusForAberrationID();
		if (null != status && status.equals("Checked Out")) {
			return true;
		} else {
			return false;
		}
	}

	
	@Override
	public String getTriageRecordStatus() {
		return getRecordStatusForAberrationID();		
	}

	@Override
	public String getTriageRecordOwner() {
		return AbstractPersistenceType.getInstance().getTriageRecordOwnerFromAbrRes(recordId);
	}

	/**
	 * A null status counts as signed out; only a known status other than "Reviewed" returns false.
	 */
	@Override
	public boolean isSignOut() {
		String status = getRecordStatusForAberrationID();
		if (null != status && !status.equals("Reviewed")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getRecordStatusForAberrationID() {
		return CGHUtil.getStatusForRecord(state);
	}
	
	@Override
	public boolean isCheckOutByCurrentUser() {
		return AbstractPersistenceType.getInstance().isTriageRecordCheckedOutByCurrentUser(recordId);
	}

	@Override
	public String getSummary() {
		// Returns null, not an empty string, when the logs cannot be read. An empty log yields an
		// empty string.
		try {
			StringBuilder summaryBuilder = new StringBuilder();
			List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
					"GET_LOGS_BY_RECORD_ID", null);
			if (null != logObjs && (logObjs.size() > 0)) {
				logObjs.forEach((logObj) -> {
					// A new formatter is created for each entry because SimpleDateFormat keeps
					// mutable state. The fixed English locale keeps month names stable, for
					// example 05-Mar-2020 14:02:11.
					SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
					String time = simpleDate.format(logObj.getLogTime());
					String username = AbstractPersistenceType.getInstance().getUserNameForPersonId(logObj.getUserId());
					// Entries with a null event are skipped entirely.
					if (null != logObj.getLogEvent()) {
						if (logObj.getLogEvent().equals("CheckOut")) {
							summaryBuilder.append(time + " " + username + " has checked out the record" + "\n");
						} else if (logObj.getLogEvent().equals("CheckIn")) {
							summaryBuilder.append(time + " " + username + " has checked in the record" + "\n");
						} else if (logObj.getLogEvent().equals("UndoCheckOut")) {
							summaryBuilder.append(time + " " + username + " has undo check out the record" + "\n");
						} else if (logObj.getLogEvent().equals("RecordNote")) {
							summaryBuilder.append(
									time + " " + username + " has added note \"" + logObj.getNewValue() + "\" to sample" + "\n");
						} else if (logObj.getLogEvent().equals("DeleteSampleNote")) {
							summaryBuilder.append(
									time + " " + username + " has deleted note \"" + logObj.getNewValue() + "\" from sample" + "\n");
						} else if (logObj.getLogEvent().equals("UpdateRecordNote")) {
							// The getOldValue call supplies the text after "updated note" and the
							// getNewValue call the text after "from", matching how checkIn passes
							// new and old text to getRecordLogObject.
							summaryBuilder.append(time + " " + username + " has updated note \"" + logObj.getOldValue() + "\" from \"" + logObj.getNewValue()
									+ "\" to sample." + "\n");
						} else if (logObj.getLogEvent().equals("SIGNED_OFF_COMMENTS")) {
							summaryBuilder.append(
									time + " " + username + " has added/updated comments \"" + logObj.getNewValue() + "\" to record." + "\n");
						} else if (logObj.getLogEvent().equals("SignOut")) {
							summaryBuilder.append(time + " " + username + " has signed off the record." + "\n");
						} else if (logObj.getLogEvent().equals("AddStdNote")) {
							summaryBuilder.append(time + " " + username + " has added standardized comment " + "\"" + logObj.getNewValue()
									+ "\" to sample." + "\n");
						} else if (logObj.getLogEvent().equals("DeleteStdNote")) {
							summaryBuilder.append(time + " " + username + " has deleted standardized comment " + "\"" + logObj.getNewValue()
									+ "\" from sample." + "\n");
						} else if (logObj.getLogEvent().equals("Unlock")) {
							summaryBuilder.append(
									time + " " + username + " has unlocked the record and it has been changed to checked out state." + "\n");
						} else if (logObj.getLogEvent().equals("AddIvfReference")) {
						    summaryBuilder.append(
						            time + " " + username + " has saved single cell reference " + "\"" + logObj.getNewValue()
						                    + "\" from Save single cell reference dialog." + "\n");
						} else {
							// Events not listed above are formatted from their stored value. A
							// null result adds no line.
							String message = getFormattedString(logObj.getNewValue(), true, logObj.getUserId());
							if (null != message) {
								summaryBuilder.append(message + "\n");
							}
						}
					}
				});
			}
			// In-memory entries from the current session come last, after the persisted history,
			// and are printed without a user id.
			if (triageLog != null && !triageLog.isEmpty()) {
				for (String message : triageLog) {
					summaryBuilder.append(getFormattedString(message, true, null) + "\n");
				}
			}
			return summaryBuilder.toString();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;

	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Note> getRecordNote() {
		// An empty cache is treated like no cache, so a record with no notes is queried again on
		// every call. On a read error the empty list is cached and returned, never null.
		if (null == triageRecordNote || triageRecordNote.size() == 0) {
			triageRecordNote = new ArrayList<Note>();
			List<Note> localList = new ArrayList<Note>();
			try {
				List<Map<String, String>> recordNotes = (List<Map<String, String>>) PersistenceManager.getReference().getValue("Record",
						recordId, "Notes", null);
				if (null != recordNotes) {
					for (Map<String, String> noteMap : recordNotes) {
						populateNote(localList, noteMap, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != localList && localList.size() > 0) {
				triageRecordNote.addAll(localList);
			}
		}
		return triageRecordNote;
	}

	private void populateNote(List<Note> localList, Map<String, String> noteMap, boolean stdNote) {
		Note note = new Note();
		note.setNoteId(noteMap.get("id"));
		note.setShowInReport(Boolean.valueOf(noteMap.get("showInReport")));
		note.setAbrIntervalNote(false);
		note.setSnpIntervalNote(false);
		String stdNoteObj;
		// A stdNoteId containing "StdNote" forces the standardized type even when the caller
		// passed false. Standardized notes show their title, other notes their text.
		if ((stdNoteObj = noteMap.get("stdNoteId")) != null && stdNoteObj.contains("StdNote")) {
			stdNote = true;
		}
		if (stdNote) {
			note.setType("StdNotes");
			note.setText(noteMap.get("title"));
		} else {
			note.setType("Sample Notes");
			note.setText(noteMap.get("text"));
		}
		note.setUserID(noteMap.get("userId"));
		try {
			// This pattern matches the form of Date.toString, for example "Tue Mar 05 14:02:11
			// +0000 2020". If parsing fails the time stays unset, but the note is still added.
			note.setTime((new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)).parse(noteMap.get("date")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		localList.add(note);
	}
	
	/**
	 * Only the transient triage state is dropped. triageRecordNote and triageUpdatedNote are kept.
	 */
	public void resetTriageRecord() {
		triageRecord = null;
		triageLog = null;
		
	}
	
	/**
	 * Convenience overload that always passes true for the extra third flag.
	 */
	public static String getFormattedString(String unformattedMessage, boolean showDate, String userId) {
		return getFormattedString(unformattedMessage, showDate, true, userId);
	}
}
