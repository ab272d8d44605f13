package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

public class WCreateNewMetricSet extends Worker
{
	  /**
	   * Execute the task.
	   */
	  public boolean doJob()
	  {
	    // mark the configuration as a new one
	    WorkSpace.getInstance().set (600063, true);
	    // Uses the same new-configuration flag as chart and query creation.
	    return true;
	    
	  }

}
