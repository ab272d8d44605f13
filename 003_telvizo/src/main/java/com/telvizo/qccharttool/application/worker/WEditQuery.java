/*
 * Opens the query builder for the query selected in the "Queries" navigator. The selected id loads
 * the query's name and conditions, and getQueryString turns the conditions into the dialog's query
 * text.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.ui.QueryBuilderDlg;
import com.telvizo.qccharttool.ui.QueryEntity;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A worker Job to handle "EditQuery"
 *
 */
public class WEditQuery extends Worker
{
	private final static Logger objLogger = Logger.getLogger (WEditQuery.class.getName ());
	

	/**
	 * Execute the task.
	 */
	public boolean doJob() 
	{
		try
		{
			QCChartUtil.setMenubarButtonClick(false);
			WorkSpace.getInstance().set(600063, false);
			QueryUtility utility = new QueryUtility();
			QueryBuilderDlg dlg = new QueryBuilderDlg(true);
			Integer currentSelectedId = QCChartUtil.getCurrentSelectedNodeId("Queries");
			// For this id the job only shows the "All" message and still returns true.
			if(currentSelectedId == -999){
				JOptionPane.showMessageDialog(null, "The query \'All\' cannot be edited"); 
				return true;
			}
			QueryEntity queryEntity = utility.getQueryEntity(currentSelectedId);
			ArrayList<Condition> condList = utility.getCondList(currentSelectedId);
			
			dlg.setQueryNameText(queryEntity.getQueryName());
			dlg.setCondList(condList);

			String queryText = getQueryString(condList);
			dlg.setQueryText(queryText);


			
			dlg.display();
		}
		catch(Exception e)
		{
			// Any failure while loading or showing the dialog is only logged, and the job still
			// reports success.
			objLogger.error(new CGHException(1000, e));
		}
		return true;
	}
	/**
	 * Each condition becomes "operand1 operator operand2 " with a trailing space, and "between"
	 * (any case) also adds "AND operand3". Conditions are joined with nothing between them, so A
	 * between 1 AND 5 followed by B > 3 gives "A between 1 AND 5 B > 3 ".
	 */
	public static String getQueryString(ArrayList<Condition> condList)
	{
		StringBuilder sb = new StringBuilder();
		String query="";
		for (int i=0; i<condList.size(); i++)
		{
			Condition c = condList.get(i);
			if (c.getOperator().equalsIgnoreCase("between"))
			{
			 sb.append(query).append(c.getOperand1()).append(" ").
				append(c.getOperator()).append(" ").append(c.getOperand2()).append(" AND ").append(c.getOperand3()).append(" ");
			 
			}	
			else
			{ 
			sb.append(query).append(c.getOperand1()).append(" ").
			append(c.getOperator()).append(" ").append(c.getOperand2()).append(" ");
			}
		}
		return sb.toString();
	
	}
}
