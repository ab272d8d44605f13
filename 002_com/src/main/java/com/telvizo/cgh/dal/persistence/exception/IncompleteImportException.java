package com.telvizo.cgh.dal.persistence.exception;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * <code>IncompleteImportException</code> is the exception thrown when an import
 * could not be completed.
 * 
 */
public class IncompleteImportException extends Exception {
    private int errorCode;
    private Throwable source;

    public IncompleteImportException() {
    }

    public IncompleteImportException(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public IncompleteImportException (int errorCode, Throwable t) {
        this.errorCode = errorCode;
        this.source = t;
    }

    @Override
    public String getMessage() {
        // The text comes from the message table keyed by errorCode, so an exception built with the
        // no-argument constructor looks up code 0.
        return CGHMessages.getErrorMessage(errorCode);
    }
    
    /**
     * Returns the errorCode.
     * @return int errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets errorCode to the given errorCode.
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Throwable getSource() {
        return source;
    }

    public void setSource(Throwable source) {
        this.source = source;
    }

    /**
     * Overrides the <code>toString</code> method
     * to include the details of the source throwable
     *
     * @return String
     */
    @Override
    public String toString() {
        String s = System.getProperty("line.separator");
        // The builder starts with a line separator, so the result always begins on a new line and
        // is just that separator when there is no source.
        StringBuilder sb = new StringBuilder(s);
        
        if (source != null) {
            sb.append (source);
            sb.append(" : ");
            sb.append (source.getMessage ());
            // Only the first frame of this exception's own trace is added, right after the source
            // message with no separator between them.
            sb.append (this.getStackTrace()[0]);
            
            StackTraceElement trace[] = source.getStackTrace();
            // Each frame of the source trace goes on its own tab-indented line.
            for(int i=0; i<trace.length; i++) {
                sb.append("\t");
                sb.append(trace[i]);
                sb.append(s);
            }
        }
        
        return sb.toString();
    }
}
