/*
 * Sets column 6 to false in every row of the workspace's view plot map and writes the map back. It
 * then drops the stored common aberration result and returns the command to repaint the chromosome
 * views.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class HideCAMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        boolean visible[][] = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);

        for (int i = 0; i < visible.length; i++) {
            visible[i][6] = false;
        }

        ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, visible);
        ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT, null);
        return new Object[] { true, "REPAINT_CHR_VIEWS" };
    }
}
