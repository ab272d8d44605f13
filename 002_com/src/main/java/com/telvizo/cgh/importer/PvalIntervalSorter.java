package com.telvizo.cgh.importer;

import com.telvizo.cgh.exception.CGHException;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Create a Comparator object to compare the pvalue of segments and see which one is greater than or less than each other
 * 
 */
public class PvalIntervalSorter implements Comparator{	
		private Logger objLogger = Logger.getLogger(PvalIntervalSorter.class.getName());
		/**
		 * Given two objects, in this case the Pvalues, compares their double values.
		 */
		public  int compare(Object o1, Object o2) {			
			Double os1  = getDoubleValueOf(o1);
			Double os2 =  getDoubleValueOf(o2);
			// Double.compareTo places NaN after every other value.
			return os1.compareTo(os2);
		}
		/**
		 * Method will catch null pointers and other obscurities 
		 * and unknown variables which would cause errors thrown.
		 * value parameter object 
		 * @return Double value of the object
		 */
		private Double getDoubleValueOf(Object value) {
			// Null, "NA" and text that does not parse all become 0.0, so they sort together with a
			// real value of zero.
			Double valueToReturn = 0.0;
			if(value!=null ) {
				try{
					if (value instanceof String && String.valueOf(value).equalsIgnoreCase("NA")){ 
						valueToReturn = 0.0;
					}else{
						valueToReturn = Double.valueOf(String.valueOf(value)).doubleValue();
					}
				} catch (NumberFormatException nfe) {
					objLogger.debug (new CGHException(1000,nfe));
				} catch (Exception e) {
					objLogger.debug (new CGHException(1000,e));
				}
			}
			return valueToReturn;
		}


	}
