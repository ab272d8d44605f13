package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * A worker Job to handle "EditChart"
 *
 */
public class WChartEdit extends Worker
{
  
  /**
   * Execute the task.
   */
  public boolean doJob()
  {
    // set MenubarButtonClick 
    if (QCChartUtil.getCurrentSelectedNodeId("Charts") == null)
    {
    	 // Editing needs a selected chart node; the click flag is set only when one is selected.
    	 this.errorCode = 31262;
      return false;
     }
       
    QCChartUtil.setMenubarButtonClick(true);
    
    return true;
  }
}
