package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

/**
 * Opens the chart configuration in edit mode; the same flag set to true means a new configuration.
 */
public class WChartConfigForEdit  extends Worker {

	/**
	 * Execute the task.
	 */
	  public boolean doJob()
	  {
	    // mark the configuration as an edit of an existing one
	    WorkSpace.getInstance().set (600063, false);
	    
	    return true;
	  }
}
