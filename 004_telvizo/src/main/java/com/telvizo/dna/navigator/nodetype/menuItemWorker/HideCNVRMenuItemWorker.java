/*
 * Clears workspace key 21183, sets column 3 to false in every row of the view plot map, writes the
 * map back, and asks for the chromosome views to be repainted.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class HideCNVRMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        ws.set(21183, null);

        boolean visible[][] = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
        for (int i = 0; i < visible.length; i++) {
            visible[i][3] = false;
        }
        ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, visible);

        return new Object[] { true, "REPAINT_CHR_VIEWS" };
    }

}
