/*
 * Worker that lets the flow go on only when the selected experiment has at least one selected
 * array whose design type is CH3 or CHIP, ignoring case. Otherwise it sets error code 30861 and
 * error type 1, raises the NO_RESPECTIVE_ARRAYS workspace flag and returns false.
 */
package com.telvizo.methylation.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This <code>WCheckNoCH3ArraySelected</code> class checks that at least one CH3 or CHIP array is selected
 *
 */
public class WCheckNoCH3ArraySelected extends Worker {
    /**
     * Taken once when the worker is built, not at each doJob call.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /** Method to start WCheckNoCH3ArraySelected. */
    @Override
    public boolean doJob() {
        MicroArrayInfo arrays[] = this.ws.getExperiments().getSelectedExperiment().getSelectedArrays();
        ArrayList selectedDesignId = new ArrayList();
        for (int i = 0; i < arrays.length; i++) {
            String designType = arrays[i].getArray().getDesign().getType();
            // Each qualifying design identifier is collected once, so several arrays on one design
            // add a single entry.
            if (("CH3".equalsIgnoreCase(designType) || "CHIP"
                    .equalsIgnoreCase(designType))
                    && selectedDesignId.indexOf(arrays[i].getArray().getDesignIdentifier()) == -1) {
                selectedDesignId.add(arrays[i].getArray().getDesignIdentifier());
            }
        }
        String selectedDesignIds[] = (String[]) selectedDesignId.toArray(new String[0]);
        // toArray never returns null here, so only the empty case triggers the error.
        if (selectedDesignIds == null || selectedDesignIds.length == 0) {
            this.errorCode = 30861;
            this.errorType = 1;
            ws.set(CGHWorkspaceKeys.NO_RESPECTIVE_ARRAYS, true);
            return false;
        }
        return true;
    }
}
