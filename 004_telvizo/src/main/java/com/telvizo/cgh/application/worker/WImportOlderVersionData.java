/*
 * Loads the data config file from the folder stored under CGH31_IMPORT_FOLDER_PATH through the
 * persistence manager. It then scans microarrays, then designs, then experiments for a CGH version
 * for which comparing "3.1" with it yields -1. Any such entity fails the job with errorCode 21055
 * and errorType 1. Otherwise the loaded map is stored in the workspace with import type 0.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WImportOlderVersionData extends Worker
{
  private static Logger logger = Logger.getLogger(WImportOlderVersionData.class);

  private final String dataConfigImportFileName = CGHConstants.CGH_DATACONFIG_FILENAME;

  /**
   * Reads the data config file from the import directory, checks the CGH versions
   * of the imported entities and puts the configuration into the workspace.
   */
  public boolean doJob()
  {
    logger.debug(CGHUtil.getDebugMsg(1130, "doJob")); //$NON-NLS-1$
    boolean jobStatus = true;
    WorkSpace workSpace = WorkSpace.getInstance();
    PersistenceManager pm = PersistenceManager.getReference();
    HashMap dataConfigHM;

    String cgcFullFilePath = (String)workSpace.get(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH);

    // A missing folder path fails with errorCode 1019 before any file access.
    if(cgcFullFilePath == null)
    {
      logger.warn("3.1 data import path null");
      errorCode = 1019;
      return false;
    }

    try
    {
      File f = new File(cgcFullFilePath);
      // The config file is looked for directly inside the folder, not in subfolders; if it is
      // absent, the job fails with errorCode 1018.
      String filePath = f.getAbsolutePath()+File.separatorChar+CGHConstants.CGH_DATACONFIG_FILENAME;
      f = new File(filePath);
      if(!f.exists())
      {
        errorCode = 1018;
        logger.warn("Data config file not found in directory: "+cgcFullFilePath);
        return false;
      }

      HashMap hash = new HashMap();
      // Only the file name is passed; unlike the other imports, no UseSerializedDAO option is set.
      hash.put("CGH_IMPORT_DATA_FILENAME", filePath);
      dataConfigHM = (HashMap)pm.getValue("Configuration", "", "CGH_IMPORT", hash);


      // A null map from getValue throws here and ends in the generic catch as errorCode 1001.
      Experiments experiments = (Experiments)dataConfigHM.get("Experiments");
      Designs designs = (Designs)dataConfigHM.get("Designs");
      MicroArrays microArrays = (MicroArrays)dataConfigHM.get("MicroArrays");

      boolean foundOlderData = false;

      // Scanning stops at the first match, and later groups are skipped once one is found; the
      // order does not change the outcome.
      for(int i = 0; i<microArrays.size(); i++)
      {
        String importCGHVersion = microArrays.get(i).getCghVersion();
        if(CGHUtil.compareCGHVersions("3.1", importCGHVersion) == -1)
        {
          foundOlderData = true;
          break;
        }
      }

      if(!foundOlderData)
      {
        for(int i = 0; i<designs.size(); i++)
        {
          String importCGHVersion = designs.get(i).getCghVersion();
          if(CGHUtil.compareCGHVersions("3.1", importCGHVersion) == -1)
          {
            foundOlderData = true;
            break;
          }
        }
      }

      if(!foundOlderData)
      {
        for(int i = 0; i<experiments.size(); i++)
        {
          String importCGHVersion = experiments.get(i).getCghVersion();
          if(CGHUtil.compareCGHVersions("3.1", importCGHVersion) == -1)
          {
            foundOlderData = true;
            break;
          }
        }
      }

      if(foundOlderData)
      {
        errorCode = 21055;
        errorType = 1;
        return false;
      }

      // Import type 0 tells this folder import apart from the archive imports, which set 1.
      workSpace.set(CGHWorkspaceKeys.CGH_IMPORT_TYPE, new Integer(0));
      //Put the list of configdata entity objects in the workspace for use by other components.
      workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT, dataConfigHM);
    }
    catch(CGHException cgex)
    {
      errorCode = cgex.getErrorCode();
      logger.warn(cgex);
      jobStatus = false;
    }
    catch (Exception ex)
    {
      // Any other failure, including a null map or collection above, is reported as errorCode
      // 1001.
      logger.warn(new CGHException(1001, ex));
      errorCode = 1001;
      jobStatus = false;
    }

    logger.debug(CGHUtil.getDebugMsg(1131, "doJob")); //$NON-NLS-1$
    return jobStatus;
  }
}
