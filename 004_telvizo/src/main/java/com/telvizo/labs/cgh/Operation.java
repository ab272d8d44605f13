/*
 * Base class for a dataset transformation bound to one ArrayData. Subclasses supply names,
 * override the argument accessors, and report progress through updateStatus, which forwards BEGIN,
 * PROGRESS and END to every registered OperationProgressListener. A new operation starts dirty
 * because the constructor calls invalidate, and reaching END sets _operationDone.
 */
package com.telvizo.labs.cgh;

import java.io.Serializable;

import javax.swing.event.EventListenerList;

/**
 * <p>Description: Defines a dataset transformation
 */
public abstract class Operation implements Serializable
{
	/**
	 * Set only by updateStatus(END); nothing in this class clears it.
	 */
	public boolean _operationDone = false;
	
	/** debug mode */
	public boolean _debugOn = false;
	
	/** dirty flag, set by invalidate() */
	protected boolean _isDirty;
	
	/** operates on the current ArrayData */
	protected transient ArrayData _data = null;
	
	/** number of arguments */
    protected int _numOfArgs; 
    
    /** progress listeners */
    private EventListenerList _progressListeners;
    
    /** current status */
    public static enum Status {BEGIN, PROGRESS, END};
    
    public Operation ()
    {
    	_progressListeners = new EventListenerList();
    	invalidate();
    }
    
    public void setData (ArrayData data)
    {
    	_data = data;
    }
    
    public ArrayData getData ()
    {
    	return _data;
    }
    
	public String toString ()
	{
		// _data is transient, so after deserialization the data part formats as null until setData
		// is called again.
		return String.format ("%s\n%s", getLongName(), _data);
	}
	
    // argument retrieval
    public String getArgName (int arg) throws IllegalAccessException
	{ 
    	// Default for an operation with no arguments: every index is rejected until a subclass
    	// overrides these accessors.
    	throw new IllegalAccessException ("Undefined argument");	
	}
	
    public ArgType getArgType (int arg) throws IllegalAccessException
	{
    	throw new IllegalAccessException ("Undefined argument");
	}
	
    public Object getArg (int arg) throws IllegalAccessException
	{
    	throw new IllegalAccessException ("Undefined argument");	
	}
	
    /** get the number of arguments this operation uses */
    public int getNumOfArgs()
    {
        // Stays 0 unless a subclass assigns _numOfArgs.
        return _numOfArgs;
    }
    
    public void setArg (int arg, int val) throws IllegalAccessException
	{ 
    	// Each setArg overload rejects by default; a subclass overrides only the value types its
    	// arguments take.
    	throw new IllegalAccessException ("Invalid argument");
	}
	
	public void setArg (int arg, float val) throws IllegalAccessException
	{
		throw new IllegalAccessException ("Invalid argument"); 
	}
	
	public void setArg (int arg, String val) throws IllegalAccessException
	{
		throw new IllegalAccessException ("Invalid argument"); 
	}
	
	public void setArg (int arg, boolean val) throws IllegalAccessException
	{
		throw new IllegalAccessException ("Invalid argument"); 
	}
	
    /** returns the operation's name */
	public abstract String getName ();
	
    /** returns the operation's verbose name and description */
	public abstract String getLongName ();

    // listener registration
	public void addOperationProgressListener (OperationProgressListener listener)
	{
		_progressListeners.add (OperationProgressListener.class, listener);
	}
	
	public void removeOperationProgressListener (OperationProgressListener listener)		
	{
		_progressListeners.remove (OperationProgressListener.class, listener);
	}
 	
	// fires an event depending on parameters and status
	protected void updateStatus (Status status)
    {
		// Shorthand used for BEGIN and END, where the progress value is ignored.
		updateStatus (status, 0);
    }
    
	protected void updateStatus (Status status, float prog)
    {
    	// getListeners returns a new array, so a listener added or removed during dispatch does
    	// not change this loop.
    	OperationProgressListener[] listeners = 
    		_progressListeners.getListeners (OperationProgressListener.class);

    	for (int i = 0, n = listeners.length; i < n; i++) {
    		switch (status) {
    		case BEGIN:
    			listeners[i].operationStarted (this);
    			break;
    		case END:
    			listeners[i].operationComplete (this);
    			break;
    		case PROGRESS:
    			listeners[i].operationProgress (this, prog);
    			break;
    		}
    	}
    	
    	// The flag is set only after all listeners have been notified, so operationComplete
    	// handlers still see its earlier value.
    	if (status == Status.END) {
    		_operationDone = true;
    	}
    }
    
    public boolean isDirty ()
    {
    	return _isDirty;
    }
    
    public void invalidate ()
    {
    	_isDirty = true;
    }
        
}
