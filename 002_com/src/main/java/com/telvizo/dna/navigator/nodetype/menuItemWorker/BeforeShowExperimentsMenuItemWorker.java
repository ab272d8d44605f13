/*
 * Resets the workspace flags for a plain record delete, marking it as not coming from a design
 * delete, and returns success with the command that opens the experiments dialog.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class BeforeShowExperimentsMenuItemWorker extends AbstractMenuItemWorker {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getCommand() {
        ws.set(CGHWorkspaceKeys.IS_DELETE_RECORD_FLAG, true);
        ws.set(CytoWorkspaceKeys.QC_FLAG_CALLED, false);
        ws.set(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE, false);
        ws.set(CytoWorkspaceKeys.NO_ARRAY_PRESENT_FOR_DELETE, false);
        ws.set(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN, false);
        return new Object[]{true, "BEFORE_SHOW_EXPERIMENTS_DIALOG"};
    }

}
