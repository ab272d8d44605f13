package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * a worker Job to handle "DeleteMS"
 */
public class WDeleteMS extends Worker {
	
	 public WDeleteMS()
	 {
		 super();
	 }

	@Override
	public boolean doJob() {

		
		/**
		 * MenubarButtonClick Should be a node selected 
		 */
		if (QCChartUtil.getCurrentSelectedNodeId("Metric Sets") == null)
		{
			// Deleting needs a selected metric set node.
			this.errorCode = 31261;
            return false;
        }
			
	     QCChartUtil.setMenubarButtonClick(true);
		  
	    return true;
		
		
	}

}
