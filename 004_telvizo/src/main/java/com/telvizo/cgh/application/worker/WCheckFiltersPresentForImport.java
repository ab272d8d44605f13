/*
 * Fails with errorCode 31041 unless the map under CGH_ENTITIES_FOR_IMPORT holds a non-empty
 * Filters object under the key "Filters".
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filters;

import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckFiltersPresentForImport extends Worker {

    public WCheckFiltersPresentForImport() {}
    
    public boolean doJob() {
        
        WorkSpace ws = WorkSpace.getInstance();
        
        HashMap supportFileMap = (HashMap)ws.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
        
        // This default is replaced when the map exists; a missing map leaves it empty, so the
        // check below fails.
        Filters filters = new Filters();
        if(supportFileMap != null)
            filters = (Filters) supportFileMap.get( "Filters" );
        if(filters == null || filters.size() == 0) {
            errorCode = 31041;
            return false;
        }
        return true;
        
    }
    
}
