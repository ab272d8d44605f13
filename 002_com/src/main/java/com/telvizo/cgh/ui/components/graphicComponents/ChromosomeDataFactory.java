/*
 * Creates a ChromosomeDataPane by constructing ChromosomeDataPaneCGH from two file paths plus
 * either a Record or a chromosome name. Both overloads catch CGHException and
 * IncompleteImportException, log the message at debug level and return null, so callers must check
 * the result.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class ChromosomeDataFactory
{
	private static Logger objLogger = Logger.getLogger(ChromosomeDataFactory.class.getName());
	
	public static ChromosomeDataPane getInstance(String filePath1,String filePath2,com.telvizo.cgh.dal.entity.Record record)
	{
		try {
			return new ChromosomeDataPaneCGH(filePath1,filePath2,record);
		} catch (CGHException e) {
			objLogger.debug("Unable to load: ChromosomeDataPaneCGH->"
					+ e.getMessage());
			// A failed load surfaces only as this null and a debug log line, never as a thrown
			// exception.
			return null; 
		} catch (IncompleteImportException e) {
			objLogger.debug("Unable to load: ChromosomeDataPaneCGH->"
					+ e.getMessage());
			return null;
		}

	}
	
	public static ChromosomeDataPane getInstance(String filePath1,String filePath2,String chrName)
	{
		try {
			
			return new ChromosomeDataPaneCGH(filePath1,filePath2,chrName);
		} catch (CGHException e1) {
			objLogger.debug("Unable to load: ChromosomeDataPaneCGH->"
					+ e1.getMessage());
			return null;
		} catch (IncompleteImportException e1) {
			objLogger.debug("Unable to load: ChromosomeDataPaneCGH->"
					+ e1.getMessage());
			return null;
		}
	}
}
