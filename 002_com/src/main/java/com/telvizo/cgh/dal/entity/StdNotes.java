package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class StdNotes {

    private static Logger objLogger = Logger.getLogger(StdNotes.class.getName());
    private ArrayList<StdNote> stdNotesList = new ArrayList();

    /**
     * Returns all registered standard notes.
     *
     * @return the list of standard notes
     */
    public ArrayList<StdNote> getAllStdNotes(){
        if(null == stdNotesList || stdNotesList.size() == 0){
            objLogger.warn("No stdNotes present");
        }
        return stdNotesList;
    }

    /**
     * Adds a standard note to the list of standard notes
     *
     * @param stdNote
     * @return boolean
     */
    public boolean addStdNote(StdNote stdNote) {
        if(null == stdNote){
            return false;
        }
        // Duplicates are judged by StdNote.equals, so which notes count as the same depends on
        // that class.
        if(stdNotesList.contains(stdNote)){
            objLogger.info("Duplicate Standard Note");
            return false;
        }
        stdNotesList.add(stdNote);
        return true;
    }

    /**
     * Deletes a standard note from the list and from the database
     *
     * @param stdNote
     * @return boolean
     */
    public boolean delete(StdNote stdNote){
        if(null == stdNote || !stdNotesList.contains(stdNote)){
            return false;
        }
        stdNotesList.remove(stdNote);
        // Deletion from the database runs on a separate thread, so it may finish after this
        // returns true and its failures are only logged.
        removeNoteFromDatabase(stdNote.getStdNotesId());
        return true;
    }

    /**
     * Returns a standard note by name
     *
     * @param name
     * @return the matching note, or null if none
     */
    public StdNote getStdNote(String name) {
        StdNote retVal = null;
        if(null != name){
            for (StdNote note: stdNotesList){
                if(note.getName().equals(name)){
                    retVal = note;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns all the names of arraylist from stdnotes list
     *
     * @return
     */
    public String[] getAllStdNotesNames(){
        if(null == stdNotesList || stdNotesList.size() == 0){
            objLogger.warn("No stdNotes present");
            return new String[0];
        }
        String[] noteNames = new String[stdNotesList.size()];
        int i = 0;
        for (StdNote note: stdNotesList){
            noteNames[i] = note.getName();
            i++;
        }
        return noteNames;
    }

    private void removeNoteFromDatabase(String id){
        // A null or blank id skips the database delete, but the note has already been removed from
        // the list.
        if(id == null || id.trim().equals("")){return;}
        class MyThread extends Thread{
            @Override
            public void run() {
                try {
                    PersistenceManager.getReference().delete("StdNotes", id);
                } catch (CGHException ex) {
                    ex.printStackTrace();
                    objLogger.error(new CGHException(1000,ex));
                }
            }
        }
        new MyThread().start();
    }

    public String[] getAllStdNotesNameById(StdNotes sn, Set<String> excludeIds){
        if(sn == null)
            return null;

        List<StdNote> localSn = sn.getAllStdNotes();
        StdNote note = null;
        List<String> names = new ArrayList<>();

        // An empty result gives null, not an empty array.
        if( localSn == null || localSn.size() <= 0)
            return null;

        for(int i =0; i < localSn.size(); i++){
            // Reads sn's list, the same list that bounds the loop.
            note = localSn.get(i);
            if(note == null)
                continue;

            // excludeIds must be non-null.
            if(excludeIds.contains(note.getStdNotesId())) // exclude
                continue;

            names.add(note.getName());
        }

        if( names != null && names.size() > 0){
            String name[] = new String[names.size()];
            for(int i = 0; i < names.size(); i ++ )
                name[i] = names.get(i);

            return name;
    }
        else
        return null;
    }

    /**
     * Returns the size of the standard notes list
     *
     * @return
     */
    public int getSize(){
       return (null != stdNotesList)? stdNotesList.size(): 0;
    }

    /**
     * Retrieves the Std Note Name for the given Std Note Id.
     *
     * @param id - Standard Note Id
     *
     * @return  - If standard Note Name found return that name.
     * If not found return input id passed. If null passed then it will return null;
     */
    public String getStdNoteName(String id){
        if (id == null || getSize() == 0) {
            return id;
        }
        // Id matching ignores case; a note with a null id throws NullPointerException.
        Optional<StdNote> stdNote = stdNotesList.stream().filter(note -> note.getStdNotesId().equalsIgnoreCase(id)).findFirst();
        return stdNote.isPresent() ? stdNote.get().getName() : id;
    }
}
