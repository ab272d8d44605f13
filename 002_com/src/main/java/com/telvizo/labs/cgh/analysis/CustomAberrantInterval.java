package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Extends AberrantInterval with state the user can edit: a comma-separated list of note ids,
 * transient Note objects, flags held as bytes, annotations, and original start and stop values.
 */
public class CustomAberrantInterval extends com.telvizo.labs.cgh.analysis.AberrantInterval implements Cloneable, Serializable 
{

	//logger for this class
	protected static Logger objLogger = Logger.getLogger(CustomAberrantInterval.class.getName());
	
	private static final long serialVersionUID = 2540289516706159064L;
	
	public static final int DEFAULT_START_STOP_INDEX = -1;
	
    /**
     * Null until set; callers can use DEFAULT_START_STOP_INDEX (-1) as the "no index" value.
     */
    Integer startStopIndex = null;
    /**
     * Holds the ids of every note created through the addNote(text...) overloads, joined by
     * commas, e.g. "a,b" after two calls; empty when there are none.
     */
    String note = "";
    
    /**this field is used for storing all the notes associate with the various intervals/gain/sns */
    transient ArrayList<Note> notes = null; //no need to persist
    /**
     * Flags are stored as bytes. isSuppress treats only 1 as true, while isNew and isEdit treat
     * any nonzero value as true.
     */
    byte suppress = 0; //0:not suppress, 1: suppress
    /**
     * isNew is used to tag whether an interval is a discovered one or imported one
     */
    byte isNew = 0;
    /**
     * isEdit is used to tag whether an interval is being edited or not
     */
    byte isEdit = 0;
    //this variable is used to store annotations assoicate with the interval
    ArrayList<String> annotations = new ArrayList<String>();
    
    int orgStart = 0;
    int orgStop = 0;
    
    public CustomAberrantInterval() {}
    
    public CustomAberrantInterval(final int begInd, final int begPos, final int endInd, final float mean)
    {
    	super(begInd, begPos, endInd, mean);
    }
    
    /**
     * Copies every field from a plain AberrantInterval. Children and parent are shared references,
     * so a change made through either interval shows in both.
     */
    public CustomAberrantInterval(final AberrantInterval interval)
    {
    	this.begInd = interval.begInd;
    	this.begPos = interval.begPos;
    	this.endInd = interval.endInd;
    	this.endPos = interval.endPos;
    	this.children = interval.children;
    	this.chr = interval.chr;
    	this.dir = interval.dir;
    	this.id = interval.id;
    	this.mean = interval.mean;
    	this.parent = interval.parent;
    	this.parentId = interval.parentId;
    	this.pval = interval.pval;
    	this.maxStart = interval.maxStart;
    	this.maxStop = interval.maxStop;
    }
    
    /**
     * Copies only position, chromosome, direction, mean and max bounds from an Interval. Id, parent,
     * children and p-value keep their defaults.
     */
    public CustomAberrantInterval(final Interval interval)
    {
    	this.begInd = interval.begInd;
    	this.begPos = interval.begPos;
    	this.endInd = interval.endInd;
    	this.endPos = interval.endPos;
    	this.chr = interval.chr;
    	this.dir = interval.dir;
    	this.mean = interval.mean;
    	
    	
    	this.maxStart = interval.maxStart;
    	this.maxStop = interval.maxStop;
    }
    
    public void setStartStopIndex(Integer startStopIndex)
    {
        this.startStopIndex = startStopIndex;
    }
    
    public Integer getStartStopIndex()
    {
        return this.startStopIndex;
    }
    
    public void setNote(String note)
    {
        this.note = note;
    }
    
    /**
     * Returns the whole comma-joined id list, the same value as getFullNote.
     */
    public String getNoteId()
    {
        return this.note;
    }
    
    /**
     * @param text
     * this method is used to create a new note for this interval/gain/sns
     *                               and add this note to this interval/gain/sns
     */
    public void addNote(String text)
    {
        // The list is created lazily and is null again after deserialization, so every add path
        // must check it first.
        if (notes == null)
        {
            notes = new ArrayList<Note>();
        }
        Note note = new Note();
        // The new id is appended to the comma list whenever a note is created here. addNote(Note)
        // does not touch that list.
        note.setNoteId(CGHUtil.getUniqueId(note));
        if (this.note != null && this.note.length() != 0)
        {
            this.note = this.note + "," + note.getNoteId();
        }
        else
        {
            this.note = note.getNoteId();
        }
        note.setText(text);
        note.setTime(new Date());
        AbstractPersistenceType apt = AbstractPersistenceType.getInstance();
        // The owner id comes from the persistence singleton, so this overload needs
        // AbstractPersistenceType to be available.
        note.setUserID(apt.getOwnerId());    
        note.setShowInReport(false);
        notes.add(note);
        
        
    }
    
    /**
     * @param text
     * @param date
     * @param userID
     * this method is used to create a new note for this interval/gain/sns
     *                               and add this note to this interval/gain/sns
     */
    public void addNote(String text, Date date, String userID)
    {
        if (notes == null)
        {
            notes = new ArrayList<Note>();
        }
        Note note = new Note();
        note.setNoteId(CGHUtil.getUniqueId(note));
        if (this.note != null && this.note.length() != 0)
        {
            this.note = this.note + "," + note.getNoteId();
        }
        else
        {
            this.note = note.getNoteId();
        }
        note.setText(text);
        note.setTime(date);
        // Unlike the one-argument overload, the time and user come from the caller instead of the
        // clock and the persistence owner.
        note.setUserID(userID);    
        note.setShowInReport(false);
        notes.add(note);
    }

    /**
     * this method is used to add an existing note to this interval/gain/sns
     * 
     * @param note
     */
    public void addNote(Note note)
    {
        // Adds the note as given. The comma id list is not updated, so getFullNote will not
        // include this note's id.
        if (notes == null)
        {
            notes = new ArrayList<Note>();
        }
        notes.add(note);
    }
    
    public String getFullNote()
    {
        return note;
    }
    
    public boolean isSuppress()
    {
        return suppress == 1 ? true : false;
    }
    
    public void setSuppress(boolean suppress)
    {
        if (suppress)
        {
            this.suppress = 1;
        }
        else
        {
            this.suppress = 0;
        }
    }
    
    public boolean isNew() 
    {
		return isNew == 0 ? false : true;
	}

	public void setNew(boolean isNew) 
	{
		if (isNew)
        {
			this.isNew = 1;
        }
        else
        {
            this.isNew = 0;
        }
	}

	public boolean isEdit() 
	{
		return isEdit == 0 ? false : true;
	}

	public void setEdit(boolean isEdit) 
	{
		if (isEdit)
        {
        	this.isEdit = 1;
        }
        else
        {
            this.isEdit = 0;
        }
	}

	public int getOrgStart() {
		
		return orgStart;
	}

	public void setOrgStart(int orgStart) {
		this.orgStart = orgStart;
	}

	public int getOrgStop() {
		return orgStop;
	}

	public void setOrgStop(int orgStop) {
		
		this.orgStop = orgStop;
	}

	
	/**
	 * Custom deserialization that restores defaults the serialized form may lack.
	 */
	private void readObject(ObjectInputStream ois)
	{
		try
		{
			ois.defaultReadObject();
			// notes are transient and are not restored on deserialization
			this.notes=null;
			
			// A stream without annotations leaves the field null. It is recreated so contains and
			// add never meet null.
			if(this.annotations==null)
			{
				this.annotations=new ArrayList<String>();
			}
			
			// A value of -1 in maxStart or maxStop marks an unset bound, which falls back to the
			// interval's own begin or end position.
			if (maxStart == -1)
			{
				maxStart = begPos;
			}
			
			if (maxStop == -1)
			{
				maxStop = endPos;
			}
		}
		catch (IOException ex)
		{
			// Read errors are logged and swallowed, so the object may come back partly filled
			// instead of failing the stream.
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		}
		catch (ClassNotFoundException ex)
		{
			objLogger.error(new CGHException(1000, ex));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns a list of annotations associate with this interval.
	 *
	 * @return list of annotation object
	 */
	public ArrayList<String> getAnnotations()
	{
		return this.annotations;
	}

	/**
	 * Null, empty or blank text is reported as absent without searching the list.
	 */
	public boolean containAnnotation(String annotation)
	{
		boolean result=false;
		if(annotation!=null && annotation.trim().length()>0)
		{
			result=annotations.contains(annotation);
		}
		return result;
	}
	
	
	/**
	 * Adds an annotation to the interval.
	 *
	 * @param annotation annotation text 
	 */
	public void addAnnotation(String annotation)
	{
		// Keeps the list free of duplicates; a null annotation can also be added, but only once.
		if(!annotations.contains(annotation))
		{
			annotations.add(annotation);
		}
	}
	
	/**
	 * A null list is ignored. Each entry is added only if not already present, which also removes
	 * duplicates within the input.
	 */
	public void addAnnotations(ArrayList<String> arraylist)
	{
		if(arraylist!=null)
		{
			for(String a:arraylist)
			{
				if(!annotations.contains(a))
					annotations.add(a);
			}
		}
		
	}
	/**
	 * Plain holder for one note. When both the abr and snp flags are false, it is an intervals
	 * note.
	 */
	public static class Note
	{
		String noteId = "";
	    String text = "";
	    String userID = "";
	    Date time = null;
		boolean showInReport = false;
        boolean abrIntervalNote = false;  //true means this is a abr interval note, false means this is a intervals note
        boolean snpIntervalNote = false;  //true means this is a snp interval note, false means this is a intervals note
        
		public String getNoteId() {
			return noteId;
		}
		public void setNoteId(String noteId) {
			this.noteId = noteId;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getUserID() {
			return userID;
		}
		public void setUserID(String userID) {
			this.userID = userID;
		}
		public Date getTime() {
			return time;
		}
		public void setTime(Date time) {
			this.time = time;
		}
		public boolean isShowInReport() {
			return showInReport;
		}
		public void setShowInReport(boolean showInReport) {
			this.showInReport = showInReport;
		}
		
        public boolean isSnpIntervalNote() {
			return snpIntervalNote;
		}

		public void setSnpIntervalNote(boolean snpIntervalNote) {
			this.snpIntervalNote = snpIntervalNote;
		}        
        
		public boolean isAbrIntervalNote() {
			return abrIntervalNote;
		}

		public void setAbrIntervalNote(boolean abrIntervalNote) {
			this.abrIntervalNote = abrIntervalNote;
		}        
        
        
	}
}
