/*
 * Converts between text and Float for JIDE converters, storing "NA" as Float.POSITIVE_INFINITY and
 * showing that value as "NA" again.
 */
package com.telvizo.cgh.jide.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.FloatConverter;

import org.apache.log4j.Logger;

public class CustomizeFloatConverter extends FloatConverter {
    
    public static final ConverterContext CONTEXT = new ConverterContext("CustomizeFloatConverter");
    private Logger objLogger = Logger.getLogger(CustomizeFloatConverter.class.getName());
 
    @Override
    public Float fromString(String objString, ConverterContext context) {
        if (objString != null && !objString.isEmpty()) {
            // The match is exact and case-sensitive; any other text goes to Float.parseFloat.
            if("NA".equals(objString))
                return Float.POSITIVE_INFINITY;
            //can throw NumberFormatException
            try {
                return Float.parseFloat(objString);
            } catch (NumberFormatException e) {
                // Unparseable text is logged and yields null rather than an exception.
                objLogger.error("Problem in parsing string to Float", e);
            }
        }
        return null;
    }
 
    @Override
    public String toString(Object objNumber, ConverterContext context) {
        if (objNumber == null) {
            return "";
        }
        else if (objNumber instanceof Float) {
            // The text "Infinity" also parses to positive infinity, so it too comes back out as
            // "NA".
            return ((Float) objNumber == Float.POSITIVE_INFINITY) ? "NA" : objNumber.toString();
        }
        else {
            // Values that are not Floats show as an empty string, the same as null.
            return "";
        }
    }
}
