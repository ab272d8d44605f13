package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * A worker Job to handle "ExportQuery"
 *
 */
public class WExportQuery extends Worker
{
	

	/**
	 * Execute the task.
	 */
	public boolean doJob() 
	{
		if (QCChartUtil.getCurrentSelectedNodeId("Queries") == null)
		{
			// Only checks that a query is selected; the export itself is left to other code.
			this.errorCode = 31339;
            return false;
        }	
		return true;
	}

}
