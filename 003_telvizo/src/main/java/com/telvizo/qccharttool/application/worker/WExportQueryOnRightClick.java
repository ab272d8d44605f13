/*
 * Exports the extractions table to the path held in the shared static fileName and tells the user
 * whether the export worked.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.ui.ExtractionsTable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class WExportQueryOnRightClick extends Worker{

	private final static Logger objLogger = Logger.getLogger (WExportQueryOnRightClick.class.getName ());
	public static String fileName ="";
	
	@Override
	public boolean doJob() {
		try{
			QCChartUtil.setMenubarButtonClick(false);
			ExtractionsTable extTable = new ExtractionsTable();
			JPanel panel = new JPanel();
			extTable.createView(panel);
			extTable.exportToFile(fileName);
			JOptionPane.showMessageDialog(null, CGHMessages.getMessage(31336));
		}
		catch(Throwable e)
		{
			// Because Throwable is caught, any failure, errors included, ends with this message
			// and a log entry, and the job returns true either way.
			JOptionPane.showMessageDialog(null, CGHMessages.getMessage(31337));
			objLogger.error("Error while exporting Metric Set." , e);
		}

		return true;
		
	}	

}
