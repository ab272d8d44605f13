/*
 * setup obtains a PrinterJob and sets the default page to portrait for the "Default" perspective
 * and landscape otherwise. It then attaches a BasicPrint printable and shows the print dialog.
 * print runs only if the user confirms, printer errors are logged as warnings, and doJob returns
 * true either way.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

/**
 * Prints different views.
 */
public class PrintMenuWorker extends Worker { 
	
	private static Logger objLogger = Logger.getLogger(PrintMenuWorker.class.getName());
	/**
	 * Set by setup and used by print, so print must run after setup.
	 */
	private PrinterJob pjob;
	public PrintMenuWorker(){
		
	}
	
	public boolean doJob(){
		if ( setup() )
			print();
		
		return true;
	}
	
	private boolean setup(){
		pjob = PrinterJob.getPrinterJob();
		PageFormat pf = pjob.defaultPage();
		if(CGHViewComponent.currentPerspective.equals("Default")){
			pf.setOrientation(PageFormat.PORTRAIT);
		}else{
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		pjob.setPrintable(new BasicPrint(), pf);
		// printDialog returns false when the user cancels, which skips printing.
		return pjob.printDialog();		
	}
	
	private void print(){
		try{			
			pjob.print();
		}catch (PrinterException pe){
			objLogger.warn(pe);
		}
	}

}
