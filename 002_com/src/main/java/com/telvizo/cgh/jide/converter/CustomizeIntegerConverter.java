/*
 * Converts between text and Integer for JIDE converters, storing "NA" as Integer.MAX_VALUE and
 * showing that value as "NA" again.
 */
package com.telvizo.cgh.jide.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.IntegerConverter;

import org.apache.log4j.Logger;

public class CustomizeIntegerConverter extends IntegerConverter{
    
    public static final ConverterContext CONTEXT = new ConverterContext("CustomizeIntegerConverter");
    private Logger objLogger = Logger.getLogger(CustomizeIntegerConverter.class.getName());
 
    @Override
    public Object fromString(String objString, ConverterContext context) 
    {
        if (objString != null && !objString.isEmpty()) {
            // The match is exact and case-sensitive; other text goes to Integer.parseInt, so "1.5"
            // or "12abc" fails.
            if("NA".equals(objString))
                return Integer.MAX_VALUE;
            //can throw NumberFormatException
            try {
                return Integer.parseInt(objString);
            } catch (NumberFormatException e) {
                // Parse failures, including numbers beyond int range, are logged and give null.
                objLogger.error("Problem in parsing string to integer", e);
            }
        }
        return null;
    }
 
    @Override
    public String toString(Object objNumber, ConverterContext context) 
    {
         if (objNumber == null) {
             return "";
         }
         else if (objNumber instanceof Integer) {
             // The comparison unboxes against the marker, so entered text "2147483647" also parses
             // to MAX_VALUE and displays as "NA".
             return ((Integer) objNumber == Integer.MAX_VALUE) ? "NA" : objNumber.toString();
         }
         else {
             // Values that are not Integers, such as a Long, show as an empty string.
             return "";
         }        
    }
}
