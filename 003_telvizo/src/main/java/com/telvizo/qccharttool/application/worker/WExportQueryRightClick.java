/*
 * Exports the extractions table through ExtractionsTable.export when a query is selected in the
 * "Queries" navigator.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.ui.ExtractionsTable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WExportQueryRightClick extends Worker
{

	@Override
	public boolean doJob() {
		// Unlike WExportQuery, a missing selection shows a message box rather than setting an
		// error code, and the job returns true in both cases.
		if ((QCChartUtil.getCurrentSelectedNodeId("Queries") == null))
		{
			JOptionPane.showMessageDialog(null, "Please select a Query");
		}
		else{
			ExtractionsTable extTable = new ExtractionsTable();
			JPanel panel = new JPanel();
			extTable.createView(panel);
			extTable.export();
		}
		return true;
	}	
}
