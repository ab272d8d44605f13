/*
 * Opens the query builder dialog for the query selected under Queries. The dialog is prefilled
 * with that query's stored conditions and with a text form of them.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.ui.QueryBuilderDlg;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WQueryEdit extends Worker {

	private static final Logger objLogger = Logger.getLogger(WQueryEdit.class
			.getName());

	@Override
	public boolean doJob() {
		// A missing selection only shows a message and still returns true, so unlike the delete
		// and run workers no error code is raised.
		if (QCChartUtil.getCurrentSelectedNodeId("Queries") == null) {
			JOptionPane.showMessageDialog(null,
					"Please select a Query");
			return true;
		}
		int selectedQueryId = QCChartUtil.getCurrentSelectedNodeId("Queries");
		
		QCChartUtil.setMenubarButtonClick(true);
		// Workspace flags are set before the dialog is built, so they are already changed even
		// when the 'All' check below returns early.
		WorkSpace.getInstance().set(600063,
				false);
		try {
			QueryUtility utility = new QueryUtility();
			QueryBuilderDlg dlg = new QueryBuilderDlg();
			
			// The id -999 marks the 'All' query, which is refused after the menu-bar click and
			// flag have already been set.
			if(selectedQueryId==-999)
			{
				JOptionPane.showMessageDialog(null, "The query 'All' cannot be edited");
				return true;				
			}
			ArrayList<Condition> condList = utility.getCondList(selectedQueryId);
			dlg.setCondList(condList);
			String queryText = getQueryString(condList);
			dlg.setQueryText(queryText);
			dlg.display();

		} catch (Exception e) {
			// Any failure while loading conditions or showing the dialog is logged, and the method
			// still returns true.
			objLogger.error(new CGHException(1000, e));
		}
		return true;
	}

	/**
	 * Joins conditions with no connector between them, and each one ends with a space; for
	 * example, x between 1 AND 5 comes from operand1 x, operator between, operand2 1 and operand3
	 * 5.
	 */
	private String getQueryString(ArrayList<Condition> condList) {
		StringBuilder sb = new StringBuilder();
		String query = "";
		for (int i = 0; i < condList.size(); i++) {
			Condition c = condList.get(i);
			if (c.getOperator().equalsIgnoreCase("between"))
				sb.append(query).append(c.getOperand1()).append(" ")
						.append(c.getOperator()).append(" ")
						.append(c.getOperand2()).append(" AND ")
						.append(c.getOperand3()).append(" ");
			else
				sb.append(query).append(c.getOperand1()).append(" ")
						.append(c.getOperator()).append(" ")
						.append(c.getOperand2()).append(" ");
		}
		return sb.toString();
	}

}
