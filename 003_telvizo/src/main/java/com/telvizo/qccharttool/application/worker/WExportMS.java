/*
 * Checks that a metric set is selected in the "Metric Sets" navigator, failing with code 31261
 * otherwise, then raises the menubar-click flag.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * Worker class to handle Export Metric Set
 */
public class WExportMS extends Worker{
	public WExportMS()
	{
		super();
	}

	@Override
	public boolean doJob() {
		// set MenubarButtonClick 
		if (QCChartUtil.getCurrentSelectedNodeId("Metric Sets") == null)
		{
			this.errorCode = 31261;
            return false;
        }
		QCChartUtil.setMenubarButtonClick(true);
		return true;
	}
	

}
