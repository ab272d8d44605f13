/*
 * Converts between text and Double for JIDE converters, using "NA" as the text for Double.NaN so
 * that fromString and toString round-trip that marker.
 */
package com.telvizo.cgh.jide.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DoubleConverter;

import org.apache.log4j.Logger;

public class CustomizeDoubleConverter extends DoubleConverter {
    
    public static final ConverterContext CONTEXT = new ConverterContext("CustomizeDoubleConverter");
    private Logger objLogger = Logger.getLogger(CustomizeDoubleConverter.class.getName());
 
    @Override
    public Double fromString(String objString, ConverterContext context) {
        if (objString != null && !objString.isEmpty()) {
            // The match is exact and case-sensitive, so "na" or " NA" goes on to parsing and fails
            // there.
            if("NA".equals(objString))
                return Double.NaN;
            //can throw NumberFormatException
            try {
                return Double.parseDouble(objString);
            } catch (NumberFormatException e) {
                // Unparseable text is logged, then falls through to return null instead of
                // throwing.
                objLogger.error("Problem in parsing string to Float", e);
            }
        }
        return null;
    }
 
    @Override
    public String toString(Object objNumber, ConverterContext context) {
        if ((objNumber != null) && (objNumber instanceof Double)) {
            return Double.isNaN((Double) objNumber) ? "NA" : objNumber.toString();
        }
        // Reached for null and for any value that is not a Double.
        return "";
    }
}
