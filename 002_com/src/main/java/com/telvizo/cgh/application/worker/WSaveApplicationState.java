package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;

import java.util.HashMap;

import org.apache.log4j.Logger;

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
        boolean bRet = true;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            HashMap cghDesign = new HashMap();
            cghDesign.put("Designs", ws.getDesigns());
            cghDesign.put("MicroArrays", ws.getMicroArrays());
            cghDesign.put("Filters", ws.getFilters());
            cghDesign.put("CytoReports", ws.getCytoReports());
            cghDesign.put("GeneLists", ws.getListOfGeneList());
            cghDesign.put("Workflows", ws.getWorkflows());
            cghDesign.put("GenotypeReferences", ws.getGenotypeReferences());
            logger.debug("Accessing DB for configuration");
            // The whole workspace configuration is saved as one map under "Configuration"/"CGH"
            // before any workspace variables are copied.
            PersistenceManager.getReference().setValue("Configuration",
                "", "CGH", cghDesign, null);
            // Save state of variables to the workspace.
            ws.set(30334, ws.get(30331));

            ws.set(30336, ws.get(30333));

            ws.set(30335, ws.get(30332));

            ws.set(30344, ws.get(30353));

            ws.set(30346, ws.get(30355));

            ws.set(30345, ws.get(30354));

            ws.set(30581, ws.get(30578));

            ws.set(30583, ws.get(30580));

            ws.set(30582, ws.get(30579));

            // The disk cache is saved only when this property is true; it is false by default.
            if (CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false) == true) {
                logger.debug("USE_DISK_CACHING1_FOR_ENTERPRISE");
                RDBMSDiskCache.getInstance().saveRDBMSCache();
            }

            //save user preferences/settings
            UserSettings.save();
            logger.debug("USER SETTINGS Saved");
        }
        catch (CGHException objExcp) {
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

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return bRet;
    }
}
