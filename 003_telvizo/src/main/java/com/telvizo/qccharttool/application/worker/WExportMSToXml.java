package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;

/**
 *  this class handles menubar button exporting metric set to xml; the export is not supported.
 * 
 */
public class WExportMSToXml extends Worker
{
   /**
   * to execute the job; always reports failure.
   * 
   */
   public boolean doJob()
   {    
       // Always fails, so this action never completes.
       return false;
   }
 
}
