package com.telvizo.cgh.exception;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * <p>
 * Base class for CGH Exceptions
 * </p>
 * <p>
 * It houses the error codes and message.
 * </p>
 */
public class CGHException extends Exception {

  /**
   * Zero unless a constructor or setter assigns it; the no-argument constructor does not apply
   * DEFAULT.
   */
  private int errorCode;

  private Throwable source;

  /**
   * Default constructor.
   */
  public CGHException() {
    super();
  }

  /**
   * Constructor that takes error code.
   * @param errorCode the error code
   */
  public CGHException(int errorCode) {
    super();
    this.errorCode = errorCode;
  }

  /**
   * Constructor that takes error code and source of error.
   * @param errorCode the error code
   * @param source the instance that caused the error
   */
  public CGHException(int errorCode, Throwable source) {
    super();
    this.errorCode = errorCode;
    this.source = source;
  }

  /**
   * Constructor that takes source of error.
   * @param source the instance that caused the error
   */
  public CGHException(Throwable source) {
    super();
    // A wrapped throwable without an explicit code falls back to DEFAULT (1000).
    this.errorCode = CGHErrorCodes.DEFAULT;
    this.source = source;
  }

  /**
   * Returns the message corresponding to the error code.
   */
  @Override
  public String getMessage() {
    // The message always comes from the error code, never from a wrapped source, so a code with no
    // message text gives no detail.
    return CGHMessages.getErrorMessage(this.errorCode);
  }

  /**
   * Return the error code.
   * @return the error code
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * Set the error code.
   * @param errorCode the error code
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Gets the throwable that is cause of the exception
   * @return the instance which caused exception
   */
  public Throwable getSource() {
    return source;
  }

  /**
   * Sets the throwable that caused exception.
   * @param source the instance which caused exception
   */
  public void setSource(Throwable source) {
    this.source = source;
  }

  /**
   * Override for toString
   **/
  @Override
  public String toString() {
    String NL = System.getProperty("line.separator");
    // The text starts with a line separator, and it is only that line separator when no source is
    // set.
    StringBuilder buffer = new StringBuilder(NL);

    if (source != null) {
      buffer.append(source);
      buffer.append(" : ");
      buffer.append(source.getMessage());
      // Only the top frame of this exception is appended, directly after the source message with
      // no separator, ahead of the full source trace.
      buffer.append(this.getStackTrace()[0]);
      StackTraceElement[] st = source.getStackTrace();
      for (int i = 0; i < st.length; i++) {
        buffer.append("\t"); //$NON-NLS-1$
        buffer.append(st[i]);
        buffer.append(NL);
      }
    }
    return buffer.toString();
  }
}
