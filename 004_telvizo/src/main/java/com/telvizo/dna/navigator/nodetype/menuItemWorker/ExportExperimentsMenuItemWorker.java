/*
 * Sets the export-all-experiments flag in the inherited workspace to true and returns the command
 * for the experiment export dialog.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportExperimentsMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        ws.set(CGHWorkspaceKeys.EXPORT_ALL_EXPERIMENTS, true);
        return new Object[] { true, "EXPORT_EXPERIMENT_DIALOG" };
    }
}
