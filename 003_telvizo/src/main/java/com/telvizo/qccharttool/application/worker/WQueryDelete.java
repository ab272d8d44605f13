/*
 * Fails with error code 31260 when no node is selected under Queries; otherwise it records a
 * menu-bar click and succeeds.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

public class WQueryDelete extends Worker 
{
	
	@Override
	public boolean doJob() 
	{
		if(QCChartUtil.getCurrentSelectedNodeId("Queries")== null){
			this.errorCode = 31260;
			return false;
		}
		
		QCChartUtil.setMenubarButtonClick(true);
		return true;		
	}
}
