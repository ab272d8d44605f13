/*
 * Base class for named operations over an ArrayData set, with optional typed arguments and
 * progress reporting. Subclasses supply the names and may override the argument accessors; the
 * defaults throw IllegalAccessException, so an operation that overrides none of them accepts no
 * arguments. Listeners register in a Swing EventListenerList, and updateStatus sends BEGIN,
 * PROGRESS or END to each of them in turn, marking the operation done after END. The constructor
 * marks the operation dirty through invalidate.
 */
package com.telvizo.labs.cgh;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.event.EventListenerList;

public abstract class Operation implements Serializable {

	private static final long serialVersionUID = -3145396704335496821L;
	
	public enum Status { BEGIN, PROGRESS, END };

	public Operation() {
    invalidate();
  }

  public boolean _operationDone = false;
  public boolean _debugOn = false;
  /**
   * Transient, so the data is not serialized with the operation and reads back as null.
   */
  protected transient ArrayData _data = null;
  protected int _numOfArgs;
  protected boolean _isDirty;

  private EventListenerList _progressListeners = new EventListenerList();

  public void setData(ArrayData data) { _data = data; }
  public ArrayData getData() { return _data; }
  public String toString() { return String.format(Locale.ENGLISH, "%s\n%s", getLongName(), _data); }
  
  /**
   * These defaults reject every index until a subclass overrides them for the arguments it
   * defines.
   */
  public String getArgName(int n) throws IllegalAccessException { throw new IllegalAccessException("Undefined argument"); }
  public ArgType getArgType(int n) throws IllegalAccessException { throw new IllegalAccessException("Undefined argument"); }
  public Object getArg(int n) throws IllegalAccessException { throw new IllegalAccessException("Undefined argument"); }
    
  public int getNumOfArgs() { return _numOfArgs; }

  public void setArg(int n, int i) throws IllegalAccessException { throw new IllegalAccessException("Invalid argument"); }
  public void setArg(int n, float f) throws IllegalAccessException { throw new IllegalAccessException("Invalid argument"); }
  public void setArg(int n, String s) throws IllegalAccessException { throw new IllegalAccessException("Invalid argument"); }
  public void setArg(int n, boolean b) throws IllegalAccessException { throw new IllegalAccessException("Invalid argument"); }

  abstract public String getName();
  abstract public String getLongName();

  public void addOperationProgressListener(OperationProgressListener l) {
    _progressListeners.add(OperationProgressListener.class, l);
  }
  public void removeOperationProgressListener(OperationProgressListener l) {
    _progressListeners.remove(OperationProgressListener.class, l);
  }
  protected void updateStatus(Status status) {
    // Status changes that carry no progress value report 0 percent.
    updateStatus(status, 0); // method below
  }
  protected void updateStatus(Status status, float percent) {
    // getListeners returns a fresh array, so a listener added or removed during dispatch does not
    // change this loop.
    OperationProgressListener[] listeners = _progressListeners.getListeners(OperationProgressListener.class);
    for (int i=0, n=listeners.length; i<n; i++) switch (status) {
      case BEGIN: listeners[i].operationStarted(this); break;
      case PROGRESS: listeners[i].operationProgress(this, percent); break;
      case END: listeners[i].operationComplete(this); break;
      default:
    }
    // The done flag is set only after every listener has been told of END, and it is never cleared
    // here.
    if (status == Status.END) _operationDone = true;
  }

  public boolean isDirty() { return _isDirty; }
  public void invalidate() { _isDirty = true; }
}
