/*
 * Takes the CNVRResult stored under "cnvr" in the inherited properties, stores it in the workspace
 * under key 21189, and returns the save-CNVR dialog command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.entity.CNVRResult;

public class GenCNVRTextSummMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        CNVRResult cnvr = (CNVRResult) properties.get("cnvr");
        ws.set(21189, cnvr);
        return new Object[] { true, "SAVE_CNVR_NODE_FROM_NAVIGATOR_DIALOG" };
    }

}
