/*
 * Records and looks up GC-correction parameter sets for a microarray through the
 * PersistenceManager. Each array holds one list stored under the "CghNormlization" category with
 * the GC_INFO name, and every read and write passes the same option map with "IsSmooth" set to
 * "false". saveGCCorrectionMetadata reads that list through getGCCorrectionMetadata, appends to it
 * and writes it back. isGCCorrectionApplied and getAppliedGCCorrectionMetadata search the same
 * list with GCCorrectionParams.equals; the second first checks the workspace GC flag and builds
 * its probe from the workspace window size. Persistence errors are logged and not rethrown, so
 * callers see only null or an unchanged store.
 */
package com.telvizo.snp.gcCorrection;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Util class for GC Correction.
 */
public class GCCorrectionUtil {
    
    private static Logger objLogger = Logger.getLogger(GCCorrectionUtil.class.getName());
    
    /**
     * Name under which the parameter list is stored. Reads and writes both use it, so a different
     * value would point them at a different entry.
     */
    public static String GC_INFO = "Info";

    public static void saveGCCorrectionMetadata(IMicroArray obj, GCCorrectionParams gcParam) {
        
        PersistenceManager pm = PersistenceManager.getReference();
        
        // The same option map is built in getGCCorrectionMetadata, so the write here targets the
        // entry that the read returns.
        HashMap map = new HashMap();
        map.put("IsSmooth", "false");
        try {
            
            // Null means nothing is stored yet or the read failed. In both cases a new list is
            // started, so after a failed read the write leaves a one-entry list.
            ArrayList arrParams = getGCCorrectionMetadata(obj);
            if (arrParams == null) {
                arrParams = new ArrayList();
            }
            
            // No duplicate check is made. Saving equal parameters twice stores two entries, and
            // isGCCorrectionApplied still matches the first one.
            arrParams.add(gcParam);
            pm.setValue("CghNormlization", obj.getId(), GC_INFO, arrParams, map);
            // Wrapper arrays also get the same list written under their id prefixed with "SNP#",
            // so it can be read under both keys.
            if (obj instanceof MicroArrayWrapper) {
                pm.setValue("CghNormlization", "SNP#" + obj.getId(), GC_INFO, arrParams, map);
                
            }
        } catch (CGHException e) {
            // The failure is logged with code 1000 and then swallowed, so the caller cannot tell
            // that the save did not happen.
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        }
        
    }

    public static GCCorrectionParams createNewGCCorrectionParams(String name) {
        return new GCCorrectionParams(name);
    }

    /**
     * Puts the settings that the experimental condition recorded for its analysis (intra-array
     * flag, feature and design filters, centralization) in place of the workspace settings the
     * parameters were built from, so that they compare equal to the parameters stored when that
     * analysis ran. Returns the same parameters.
     */
    public static GCCorrectionParams setGCParamsAsPerSettings(GCCorrectionParams params,
            com.telvizo.cgh.dal.entity.ExperimentalConditionCGH ecc) {
        params.setIntraArrayFlag(ecc.isIntraArrayFlag());
        params.setFeatureFilterFlag(ecc.getFeatureFilterFlag());
        params.setFeatureFilterId(ecc.getFeatureFilterId());
        params.setFeatureFilterCon(ecc.getFeatureFilterCon());
        if (ecc.isFeatureFilterInclude() != null) {
            params.setFeatureFilterIncluded(ecc.isFeatureFilterInclude().booleanValue());
        }
        params.setDesFilterFlag(ecc.getDesFilterFlag());
        params.setDesFilterId(ecc.getDesFilterId());
        params.setDesFilterCon(ecc.getDesFilterCon());
        if (ecc.isDesFilterInclude() != null) {
            params.setDesFilterIncluded(ecc.isDesFilterInclude().booleanValue());
        }
        params.setCentralizationFlag(ecc.isCentralizationFlag());
        params.setCentralBinSize(ecc.getCentralizationBinSize());
        params.setCentralThresh(ecc.getCentralizationThresh());
        return params;
    }

    /**
     * Walks the stored list in order and returns true at the first entry equal to param. It
     * returns false when nothing is stored or the read failed.
     */
    public static boolean isGCCorrectionApplied(IMicroArray obj, GCCorrectionParams param) {
        ArrayList params = getGCCorrectionMetadata(obj);
        if (params != null) {
            Iterator it = params.iterator();
            while (it.hasNext()) {
                GCCorrectionParams gcParam = (GCCorrectionParams) it.next();
                if (gcParam.equals(param)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null both when nothing is stored and when the read throws CGHException or
     * IncompleteImportException.
     */
    public static ArrayList<GCCorrectionParams> getGCCorrectionMetadata(IMicroArray obj) {
        Object objParams = null;
        
        PersistenceManager pm = PersistenceManager.getReference();
        HashMap map = new HashMap();
        map.put("IsSmooth", "false");
        try {
            objParams = pm.getValue("CghNormlization", obj.getId(), GC_INFO, map);
            
            if (objParams == null) {
                return null;
            } else {
                // The cast is unchecked. A stored value that is not an ArrayList would throw
                // ClassCastException, which neither catch handles.
                return (ArrayList) objParams;
            }
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null unless the workspace GC flag is Boolean.TRUE. On a match it returns the stored
     * instance, not the probe built below.
     */
    public static GCCorrectionParams getAppliedGCCorrectionMetadata(IMicroArray obj) {
        Boolean appliedGCCorrection = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
        if (appliedGCCorrection == null || appliedGCCorrection.equals(Boolean.FALSE)) {
            return null;
        }
        
        // The window size is turned into the name by string concatenation. A stored 500 gives
        // "500", and a missing key gives "null".
        GCCorrectionParams appliedParam = GCCorrectionUtil
                .createNewGCCorrectionParams("" + WorkSpace.getInstance().get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE));
        
        ArrayList params = getGCCorrectionMetadata(obj);
        if (params != null) {
            Iterator it = params.iterator();
            while (it.hasNext()) {
                GCCorrectionParams gcParam = (GCCorrectionParams) it.next();
                if (gcParam.equals(appliedParam)) {
                    return gcParam;
                }
            }
        }
        
        return null;
        
    }

}
