/*
 * Marker exception type that adds no members to CGHException.
 */
package com.telvizo.report.gen.exception;

import com.telvizo.cgh.exception.CGHException;

public class StreamBreakException extends CGHException{
}
