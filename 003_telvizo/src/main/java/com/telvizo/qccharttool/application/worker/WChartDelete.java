/*
 * Checks that a chart is selected in the "Charts" navigator and, if so, raises the menubar-click
 * flag; no chart is deleted here.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

/**
 * A worker Job to handle "DeleteChart"
 */
public class WChartDelete extends Worker
{

    
  /**
   * Execute the task.
   */
  public boolean doJob()
  {     	  
    /*
     *   MenubarButtonClick
     */    
    if (QCChartUtil.getCurrentSelectedNodeId("Charts") == null)
    {
    	 this.errorCode = 31262;
      return false;
     }
        
    QCChartUtil.setMenubarButtonClick(true);
        
    return true;
  }
  
}
