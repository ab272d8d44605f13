/*
 * Checked exception for an import that did not finish, carrying an integer error code and an
 * optional underlying throwable. getMessage turns the code into text through CGHMessages, and
 * toString prints the underlying throwable with its stack frames.
 */
package com.telvizo.cgh.dal.persistence.exception;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * Exception defined for CGH entities
 */
public class IncompleteImportException extends Exception {

    /**
     * Key passed to CGHMessages.getErrorMessage; stays 0 when the no-argument constructor is used.
     */
    private int errorCode;

    /**
     * Underlying failure kept in its own field rather than handed to the Exception superclass, so
     * only getSource and toString expose it.
     */
    private Throwable source;

    /**
     * Default Constructor
     */
    public IncompleteImportException() {
    }

    public IncompleteImportException(int code) {
        errorCode = code;
    }

    public IncompleteImportException(int code, Throwable source) {
        errorCode = code;
        this.source = source;
    }

    @Override
    public String getMessage() {
        // The text is looked up from the code on each call, so setErrorCode changes what later
        // calls return.
        return CGHMessages.getErrorMessage(errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Throwable getSource() {
        return source;
    }

    public void setSource(Throwable source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // With no source, the result is only a single line separator.
        String NEWLINE = System.getProperty("line.separator");
        StringBuffer strBuf = new StringBuffer(NEWLINE);
        if (source != null) {
            // Source, its message and this exception's own top frame are joined with no separator
            // between the message and the frame.
            strBuf.append(source + " : " + source.getMessage() + getStackTrace()[0]);

            StackTraceElement[] elements = source.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                strBuf.append("\t" + elements[i] + NEWLINE);
            }
        }

        return strBuf.toString();
    }
}
