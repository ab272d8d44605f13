/*
 * Keeps an in-memory cache of interval notes, keyed first by record result id and then by interval
 * id. The constructor and initNotes build the cache from JSON text held on each MSTInterval.
 * addRecordNotes and getNoteForInterval fill it from the persistence singleton. The add, delete
 * and flag methods change the cached lists in place, and addIntervalNotesToDB writes one record's
 * map back. getAllNotes(Boolean) reads each interval's class from the live stacked view's interval
 * table, so that view must exist before it is called with a non-null filter.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.util.JSONUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StackedView_IntervalNotesModel {

	private static Logger objLogger = Logger.getLogger(StackedView_IntervalNotesModel.class.getName());

	/**
	 * Record result id mapped to (interval id mapped to notes). The inner LinkedHashMap keeps
	 * intervals in the order their first note was filed.
	 */
	private Map<String, LinkedHashMap<String, List<Note>>> intervalNotesMap;

	public StackedView_IntervalNotesModel(List<MSTInterval> intervals) {

		intervalNotesMap = new HashMap<String, LinkedHashMap<String, List<Note>>>();
		if (intervalNotesMap != null) {
			intervalNotesMap.clear();
		}
		// Only intervals whose notes text is non-null and not "{}" contribute. If none do, the map
		// stays empty.
		initNotes(intervals);
	}

	public void addIntervalNotesToDB(String recordResultID) {
		objLogger.debug("Adding interval notes to database for recordResult ID : " + recordResultID);
		LinkedHashMap<String, List<Note>> intervalMap = intervalNotesMap.get(recordResultID);

		// Nothing is written when the record has no cached entry or its interval map is empty.
		if (intervalMap != null && intervalMap.size() > 0) {
			AbstractPersistenceType.getInstance().addMSTNotes(intervalMap, recordResultID);
		}
	}

	public void addRecordNotes(String recordResultID) {
		// Replaces any cached entry for this record with a fresh map, even when noteList is null.
		// Notes are grouped by their own interval id in load order, so notes A(i1), B(i2), C(i1)
		// give i1=[A, C] and i2=[B].
		List<Note> noteList = AbstractPersistenceType.getInstance().getMSTNotes(recordResultID);
		LinkedHashMap<String, List<Note>> intervalMap = new LinkedHashMap<String, List<Note>>();
		intervalNotesMap.put(recordResultID, intervalMap);

		if (noteList != null) {
			for (Note note : noteList) {
				List<Note> list = null;
				if (intervalMap.get(note.getIntervalId()) != null) {
					list = intervalMap.get(note.getIntervalId());
				} else {
					list = new ArrayList<Note>();
				}
				list.add(note);
				intervalMap.put(note.getIntervalId(), list);
			}
		}
	}

	public void removeRecordNotes(String recordResultID) {
		intervalNotesMap.remove(recordResultID);
	}

	public boolean isNotePresentForInterval(String recordResultId, String intervalId) {
		// Consults only the cache and never loads from persistence. An interval whose cached list
		// is empty counts as having no note.
		LinkedHashMap<String, List<Note>> intervalNoteMap = intervalNotesMap.get(recordResultId);
		// Note Not Present
		if (intervalNoteMap == null) {
			return false;
		} else if (intervalNoteMap.get(intervalId) == null) {
			return false;
		} else if ((intervalNoteMap.get(intervalId)).size() == 0) {
			return false;
		} else if (intervalNoteMap.get(intervalId) != null) {
			return true;
		}

		return false;
	}

	public List<Note> getNoteForInterval(String recordResultId, String intervalId) {
		LinkedHashMap<String, List<Note>> intervalNoteMap = intervalNotesMap.get(recordResultId);
		// On a cache miss, the notes are loaded for this interval alone and stamped with both ids,
		// because the loaded Note objects may not carry them. The list is then cached, so later
		// calls return the same list object.
		if (intervalNoteMap == null || intervalNoteMap.get(intervalId) == null) {
			List<Note> noteList = AbstractPersistenceType.getInstance().getMSTNotes(intervalId, recordResultId);
			for (Note note : noteList) {
				note.setIntervalId(intervalId);
				note.setResultId(recordResultId);
			}

			LinkedHashMap<String, List<Note>> intervalNoteMapFromMap = intervalNotesMap.get(recordResultId);
			if (intervalNoteMapFromMap == null) {
				intervalNoteMapFromMap = new LinkedHashMap<String, List<Note>>();
				intervalNoteMapFromMap.put(intervalId, noteList);
				intervalNotesMap.put(recordResultId, intervalNoteMapFromMap);

			} else {
				List<Note> notesOfInterval = intervalNoteMapFromMap.get(intervalId);
				if(notesOfInterval!=null){
					notesOfInterval.addAll(noteList);
				}else{
					intervalNoteMapFromMap.put(intervalId, noteList);
				}
					
				intervalNotesMap.put(recordResultId, intervalNoteMapFromMap);
			}
			return noteList;
		}

		return intervalNoteMap.get(intervalId);
	}

	public boolean isNotePresentInInterval(String recordResultId, String intervalId, String note) {

		// Goes through getNoteForInterval, so this may trigger a persistence load. The text match
		// ignores case.
		List<Note> listOfNotes = getNoteForInterval(recordResultId, intervalId);

		for (Note intervalNote : listOfNotes) {
			if(intervalNote.getText().equalsIgnoreCase(note)){
				return true;
			}
		}
		return false;
	}

	public List<Note> getAllNotes(Boolean includeNotFilter) {

		// With a null filter, every cached note of every record is returned. True keeps only
		// intervals classed "SNP" by the interval table, and false keeps only those classed "CGH".
		// Intervals of any other class are dropped in both filtered cases.
		if (intervalNotesMap != null && intervalNotesMap.size() > 0) {
			List<Note> list = new ArrayList<Note>();
			final StackedView_IntervalTable intervalTable = StackedTriageView.getInstance()
					.getStackedDockableFrameManager().getIntervalTable();
			Iterator<Map.Entry<String, LinkedHashMap<String, List<Note>>>> interatorMap = intervalNotesMap.entrySet()
					.iterator();
			while (interatorMap.hasNext()) {
				LinkedHashMap<String, List<Note>> intervalNoteMap = interatorMap.next().getValue();
				Iterator<Map.Entry<String, List<Note>>> iteratorInterval = intervalNoteMap.entrySet().iterator();
				while (iteratorInterval.hasNext()) {
					Map.Entry<String, List<Note>> entry = iteratorInterval.next();
					if (includeNotFilter == null) {
						list.addAll(entry.getValue());
					} else {
						String intervalClassByInterval = intervalTable.getIntervalClassByInterval(entry.getKey());
						if ((includeNotFilter && intervalClassByInterval.equals("SNP"))
								|| (!includeNotFilter && intervalClassByInterval.equals("CGH"))) {
							list.addAll(entry.getValue());
						}
					}
				}
			}
			return list;
		}
		return new ArrayList<Note>();
	}

	public void initNotes(List<MSTInterval> intervals) {
		String recordResultId = null;
		List<Note> allNotesFromInterval = new ArrayList<Note>();

		if (intervals != null) {
			for (MSTInterval interval : intervals) {
				// recordResultId is overwritten on each pass, so every note collected below is
				// filed under the record id of the last interval in the list.
				recordResultId = interval.recordId;
				String intervalId = interval.intervalId;
				String intervalNotes = interval.notes;

				if (intervalNotes != null && !intervalNotes.equals("{}")) {
					// Each interval's notes field holds a JSON array of Note objects. Each parsed
					// note is tagged with its interval id so that the grouping below can key on
					// it.
					final List<Note> listOftempNotes = JSONUtil.convertJSONToObject(intervalNotes,
							new TypeReference<List<Note>>() {
							});

					final List<Note> tempNotesList = new ArrayList<Note>();
					listOftempNotes.forEach(note -> {
						note.setIntervalId(intervalId);
						tempNotesList.add(note);
					});
					allNotesFromInterval.addAll(tempNotesList);
				}
			}
		}
		if (allNotesFromInterval == null || allNotesFromInterval.isEmpty()) {
			return;
		}
		LinkedHashMap<String, List<Note>> intervalMap = new LinkedHashMap<String, List<Note>>();
		// Puts a new map for the record, replacing any entry already cached under that id.
		intervalNotesMap.put(recordResultId, intervalMap);

		for (Note note : allNotesFromInterval) {
			List<Note> list = null;
			if (intervalMap.get(note.getIntervalId()) != null) {
				list = intervalMap.get(note.getIntervalId());
			} else {
				list = new ArrayList<Note>();
			}
			list.add(note);
			intervalMap.put(note.getIntervalId(), list);

		}
	}

	public void setIntervalNoteShowInReport(String recordResultID, String intervalId, String noteID,
			boolean showInReport) {
		objLogger.debug("Setting interval note to show report : RecordResultID : " + recordResultID + ", IntervalId : "
				+ intervalId + ", noteId : " + noteID + ", showInReport : " + showInReport);
		// The record must already have a cached map. Only the first note in the interval whose id
		// matches has its flag changed.
		LinkedHashMap<String, List<Note>> intervalNoteMap = intervalNotesMap.get(recordResultID);
		Iterator<Map.Entry<String, List<Note>>> entryInterator = intervalNoteMap.entrySet().iterator();
		while (entryInterator.hasNext()) {
			Map.Entry<String, List<Note>> entry = entryInterator.next();
			String interalIdFromMap = entry.getKey();
			if (interalIdFromMap.equals(intervalId)) {
				List<Note> notes = entry.getValue();
				for (Note note : notes) {
					if (note.getNoteId().equals(noteID)) {
						note.setShowInReport(showInReport);
						break;
					}
				}
			}
		}
	}

	public void addNote(String recordResultID, String intervalId, Note note) {
		objLogger.debug("Adding note '" + note.getText() + "' with intervalId : " + intervalId + ", recordResultID : "
				+ recordResultID);
		// Requires an existing list for this interval under this record. Neither map is created
		// here, so the note is appended to the cached list.
		intervalNotesMap.get(recordResultID).get(intervalId).add(note);
	}

	public void deleteNote(String recordResultID, String intervalId, Note note) {
		objLogger.debug("deleting note '" + note + "' with intervalId : " + intervalId + ", recordResultID : "
				+ recordResultID);
		LinkedHashMap<String, List<Note>> map = null;
		if (intervalNotesMap != null) {
			 map =intervalNotesMap.get(recordResultID);
		}
		if (map != null) {
			List<Note> noteList = map.get(intervalId);
			if(noteList!=null){
				// List.remove drops the first element equal to note by Note's equals, and does
				// nothing if none matches.
				noteList.remove(note);
			}
		}

	}

	public void deleteInterval(String recordResultID, String intervalId) {
		objLogger.debug("Deleting note note with intervalId : " + intervalId + ", recordResultID : " + recordResultID);
		if (intervalNotesMap != null) {
			LinkedHashMap<String, List<Note>> map = intervalNotesMap.get(recordResultID);
			if(map != null){
				// Drops the interval's whole note list from the cache only; persistence is not
				// touched.
				map.remove(intervalId);
			}
		}
	}

	public LinkedHashMap<String, List<Note>> getAllNotes(String recordResultID) {
		if (intervalNotesMap != null && intervalNotesMap.size() > 0) {
			// Returns the live cached map, so changes made by the caller alter the cache. The
			// result is null when the cache is empty or the record is absent.
			return intervalNotesMap.get(recordResultID);
		}
		return null;
	}
}
