/*
 * Saves the workspace's designs, arrays, filters, reports, gene lists, workflows and genotype
 * references as one "Configuration" value, copies the current scale settings into their
 * CGH-specific workspace keys, may save the RDBMS disk cache, and then saves user settings. An
 * exception at any step skips the steps after it, sets error code 206 and makes doJob return
 * false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;

import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * WSaveApplicationState
 * This class saves the workspace configuration, the workspace
 * variables and the user settings
 */
public class WSaveApplicationState extends Worker {

    /** Logger */
    private static Logger logger = Logger.getLogger(WSaveApplicationState.class.getName());
    
    /**
     * Default Worker Implementation
     * 
     * @return boolean returns true on success and false on failure
     */
    public boolean doJob() {

        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        // Stays true unless one of the catch blocks below runs.
        boolean bRet = true;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            // The seven collections go into one map so that a single setValue call writes them; if
            // that call fails, the scale copies, the cache save and the user settings below are
            // all skipped.
            HashMap cghDesign = new HashMap();
            cghDesign.put("Designs", ws.getDesigns());
            cghDesign.put("MicroArrays", ws.getMicroArrays());
            cghDesign.put("Filters", ws.getFilters());
            cghDesign.put("CytoReports", ws.getCytoReports());
            cghDesign.put("GeneLists", ws.getListOfGeneList());
            cghDesign.put("Workflows", ws.getWorkflows());
            cghDesign.put("GenotypeReferences", ws.getGenotypeReferences());
            logger.debug("Accessing DB for configuration");
            PersistenceManager.getReference().setValue("Configuration",
                "", "CGH", cghDesign, null);
            // Save state of variables to the workspace.
            ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL_CGH, ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL));

            // Together these copy the min, check and max values of the custom, log and copy-number
            // scales, nine keys in all, into their _CGH counterparts.
            ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK_CGH, ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK));

            ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL_CGH, ws.get(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL));

            ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL_CGH, ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MIN_VAL));

            ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK_CGH, ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK));

            ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL_CGH, ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL));

            ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL_CGH, ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MIN_VAL));

            ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK_CGH, ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK));

            ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL_CGH, ws.get(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL));

            // The property defaults to false, so the disk cache is saved only when it is set to
            // true.
            if (CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false) == true) {
                logger.debug("USE_DISK_CACHING1_FOR_ENTERPRISE");
                RDBMSDiskCache.getInstance().saveRDBMSCache();
            }

            //save user preferences/settings
            UserSettings.save();
            logger.debug("USER SETTINGS Saved");
        }
        catch (CGHException objExcp) {
            // CGHException is caught first and logged as it is; any other exception is wrapped in
            // a CGHException with code 206 before it is logged.
            logger.warn(objExcp.toString());
            bRet = false;
            errorCode = 206;
        }

        catch (Exception objExcp) {
            logger.warn(
                new CGHException(206, objExcp));
            bRet = false;
            errorCode = 206;
        }

        // Logged on success and on failure, since both catch blocks fall through to here.
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return bRet;
    }
}
