/*
 * Checks the license for the application id stored under workspace key 21185 and records the
 * result in CGHLicenseUtil.contextLicenseMap. The job always returns true, so a failed check shows
 * only in that map.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;

public class WCheckForLicense extends Worker {
    
    public WCheckForLicense(){}
    
    public boolean doJob() {
        
        WorkSpace ws = WorkSpace.getInstance();
        
        // The id must be present, because it is unboxed below.
        Integer applicationId = (Integer)ws.get(21185);
        
        boolean isFeatureS = CGHLicenseUtil.checkLicense(applicationId.intValue(), false);
        
        if (!isFeatureS) {  
            CGHLicenseUtil.contextLicenseMap.put(applicationId, false);
        }else{
            CGHLicenseUtil.contextLicenseMap.put(applicationId, true);
        }
        
        return true;
        
    }

}
