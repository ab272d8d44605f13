package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * worker job to handle configure Metric Set action.
 *
 */
public class WConfigMS extends Worker {

	public WConfigMS() {
		super();
	}

	public boolean doJob() {
		// try setting MenubarButtonClick  There should be a node seletion 
		if (QCChartUtil.getCurrentSelectedNodeId("Metric Sets") == null)
		{
			// Configuring needs a selected metric set node; otherwise the job fails with this
			// code.
			this.errorCode = 31261;
            return false;
        }
		QCChartUtil.setMenubarButtonClick(true);
		return true;
		
		
	}

}
