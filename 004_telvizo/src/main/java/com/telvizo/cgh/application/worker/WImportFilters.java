package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WImportFilters extends Worker
{
    private static Logger logger = Logger.getLogger(WImportFilters.class);

    private final String dataConfigImportFileName = CGHConstants.CGH_DATACONFIG_FILENAME;
    private final String dataFolderName = "data"; // Name of data folder
    private String cghDataFolderName;
    private String cghDataFolder;

    /**
     * Reads the filter import file and puts the imported configuration into the workspace.
     */
    public boolean doJob()
    {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob")); //$NON-NLS-1$
        boolean jobStatus = true;
        Filters filters;
        WorkSpace workSpace = WorkSpace.getInstance();
        PersistenceManager pm = PersistenceManager.getReference();
        HashMap dataConfig;

        cghDataFolder = CGHUtil.getProperty("CGHDataDirectory");
        String cgcFullFilePath = (String)workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_FILTERS);
        File cgcFile = new File(cgcFullFilePath);

        // Check if file exists
        if(!cgcFile.exists())
        {
            logger.fatal("Cannot find file: " + cgcFullFilePath); //$NON-NLS-1$
            return false;
        }

      cghDataFolder = cghDataFolderName = CGHUtil.getProperty("CGHDataDirectory");
      // The trimmed value is overwritten on the next line; only the getCGHDataDirectoryName result
      // is used.
      cghDataFolderName = cghDataFolderName.substring(0, cghDataFolderName.length()-1);
      cghDataFolderName = CGHUtil.getCGHDataDirectoryName();

      if(cghDataFolderName == null)
      {
        logger.warn("Unable to detremine data directory");
        return false;
      }

      filters = workSpace.getFilters();

      try
      {
        HashMap hash = new HashMap();
        hash.put("CGH_IMPORT_DATA_FILENAME", cgcFullFilePath);
        // The serialized DAO is requested only in RDBMS mode.
        if(AbstractPersistenceType.getInstance().isRDBMS())
          hash.put("UseSerializedDAO", new Boolean(true));
        //This returns a hashmap containing a collection of entities
       dataConfig = (HashMap)pm.getValue("Configuration", "", "CGH_IMPORT", hash);

       // A missing configuration is treated as success and leaves the workspace slots unchanged.
       if(dataConfig == null)
        {
          logger.warn("No configuration information found!");
          return true;
        }

        workSpace.set(CGHWorkspaceKeys.CGH_IMPORT_TYPE, new Integer(1));
        //Put the map of configdata entity objects in the workspace for use by other components.
        workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT, dataConfig);

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob")); //$NON-NLS-1$
        return true;
      }
      catch (Exception ex)
      {
        // The exception text is logged but not stored, and errorCode stays unset.
        String msg = new CGHException(1001, ex).toString();
        logger.error(msg, ex);
        return false;
      }
    }
}
