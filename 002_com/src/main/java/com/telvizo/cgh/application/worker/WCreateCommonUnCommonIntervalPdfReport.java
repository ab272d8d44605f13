package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.PDFUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A class that takes the common/uncommon interval xml report from the temp folder, transforms it into a pdf report
 * and opens it up in the browser
 *
 */
public class WCreateCommonUnCommonIntervalPdfReport extends Worker {
	private static Logger objLogger = Logger.getLogger(WCreateCommonUnCommonIntervalPdfReport.class.getName());
	
    /**
     * Converts the common/uncommon interval XML in the temp folder to PDF with the configured XSL
     * and opens it; returns false only when the folder or PDF cannot be created.
     */
    @Override
    public boolean doJob() {
        String xslPath = CGHUtil.getProperty("COMMON_UNCOMMON_ABR_XSL", "config/CommonUnCommonReport.xsl");
        
    	// create folder if not exists
    	String folder = System.getProperty("java.io.tmpdir") + File.separator + "CommonUnCommonPdfReport";
        File file = new File(folder);
        if (!file.exists()) {
        	if (!file.mkdir()) {
        		objLogger.error("Not able to create folder : " + folder);
        		return false;
        	}
        }
        String pdfFullPath = folder + File.separator + "CommonUnCommonIntervalBasedReport" + ".pdf";
        // The XML input is expected beside the PDF under the same base name.
        String xmlFullPath = pdfFullPath.replace(".pdf", ".xml");
        
        if (!PDFUtil.convertXML2PDF(xmlFullPath, xslPath, pdfFullPath, false)) {
            objLogger.fatal("Cannot create PDF report. PDFUtil.convertXML2PDF() returned false.");
            return false;
        }  		
        
		//delete unused xml report.
		File report = new File(xmlFullPath);
		// The XML is deleted only after a successful conversion and unless KEEP_XML_REPORT is
		// true.
		if(CGHUtil.getProperty("KEEP_XML_REPORT", false) == false && report.exists()) {
			report.delete();
		}
		
		try {
	        // Open up the pdf report in another window
			BrowserLauncher.openURL(pdfFullPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return true;
    }
}
