/*
 * Loads workflows through the persistence manager's WORKFLOW_IMPORT mode from the file whose path
 * the workspace holds under key 30224. On success it stores the Workflows map in workspace slot
 * 20. The slot is cleared before anything else, so after a failed run it holds no workflows.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class WImportWorkflows extends Worker
{

  private static Logger logger = Logger.getLogger(WImportWorkflows.class);

  public WImportWorkflows()
  {
  }

  public boolean doJob()
  {
    logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
    boolean jobStatus = true;
    WorkSpace workSpace = WorkSpace.getInstance();
    PersistenceManager pm = PersistenceManager.getReference();
    HashMap dataConfig;

    // The path must be set under key 30224 before the job runs; a null path makes the File
    // constructor throw a NullPointerException outside the try block.
    String cgcFullFilePath = (String)workSpace.get(30224);
    workSpace.set(20,null);
    File cgcFile = new File(cgcFullFilePath);

    // Check if file exists
    if(!cgcFile.exists())
    {
        logger.fatal("Cannot find file: " + cgcFullFilePath); //$NON-NLS-1$
        errorCode = 1002;
        return false;
    }

    try
    {
      HashMap hash = new HashMap();
      hash.put("CGH_IMPORT_DATA_FILENAME", cgcFullFilePath);
      // The serialized DAO option is set only under an RDBMS persistence type.
      if(AbstractPersistenceType.getInstance().isRDBMS())
        hash.put("UseSerializedDAO", new Boolean(true));
      //This returns a hashmap containing a collection of entities
      dataConfig = (HashMap)pm.getValue("Configuration", "", "WORKFLOW_IMPORT", hash);

      // A missing configuration and a missing or empty Workflows map both fail with errorCode
      // 30951.
      if(dataConfig == null)
      {
        logger.warn("No configuration information found!");
        errorCode = 30951;
        jobStatus = false;
        return jobStatus;
      }

      HashMap workflows = (HashMap)dataConfig.get("Workflows");
      if(workflows == null || workflows.size() <= 0)
      {
        errorCode = 30951;
        jobStatus = false;
        return jobStatus;
      }

      //Put the imported workflows in the workspace for use by other components.
      workSpace.set(20, workflows);
    }
    catch(CGHException cgex)
    {
      logger.warn(cgex);
      errorCode = cgex.getErrorCode();
      jobStatus = false;
    }
    catch (com.telvizo.cgh.dal.persistence.exception.IncompleteImportException ex)
    {
      // An incomplete import returns false without setting errorCode and without the closing debug
      // message.
      logger.fatal(ex.toString());
      return false;
    }

    logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
    return jobStatus;
  }

}
