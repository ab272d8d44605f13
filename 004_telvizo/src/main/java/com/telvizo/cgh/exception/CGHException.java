/*
 * General checked exception for this application, holding an integer error code and an optional
 * underlying throwable. The code is turned into readable text through CGHMessages, and toString
 * dumps the underlying throwable's trace.
 */
package com.telvizo.cgh.exception;

import com.telvizo.cgh.ui.CGHMessages;

import org.apache.log4j.Logger;

/**
 * Exception defined for CGH entities
 */
public class CGHException extends Exception {

    private int errorCode;

    /**
     * Held here rather than passed to the Exception superclass, so only getSource and toString
     * report it.
     */
    private Throwable source;

    private static Logger logger = Logger.getLogger(CGHException.class.getName());

    public CGHException() {
    }

    public CGHException(int code) {
        errorCode = code;
    }

    public CGHException(int code, Throwable source) {
        errorCode = code;
        this.source = source;
    }

    @Override
    public String getMessage() {
        // Message text depends only on errorCode; a code with no entry yields whatever CGHMessages
        // returns for it.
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
        String NEWLINE = System.getProperty("line.separator");
        StringBuffer strBuf = new StringBuffer(NEWLINE);
        if (source != null) {
            // When source is set, the output starts with its text and message, then the first
            // frame of this exception.
            strBuf.append(source + " : " + source.getMessage() + getStackTrace()[0]);

            StackTraceElement[] elements = source.getStackTrace();
            // Each frame of the source then goes on its own tab-indented line.
            for (int i = 0; i < elements.length; i++) {
                strBuf.append("\t" + elements[i] + NEWLINE);
            }
        }

        return strBuf.toString();
    }
}
