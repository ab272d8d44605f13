package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

/**
 * A worker Job to handle a new chart configuration
 *
 */
public class WChartConfigForNew extends Worker {

	 /**
	   * Execute the task.
	   */
	  public boolean doJob()
	  {
	    // mark the configuration as a new one
	    WorkSpace.getInstance().set (600063, true);	
	    // Marks the chart configuration as new; the edit worker clears the same flag.
	    return true;
	  }

}
