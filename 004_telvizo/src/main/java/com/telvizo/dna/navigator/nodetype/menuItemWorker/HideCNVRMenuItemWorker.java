package com.telvizo.dna.navigator.nodetype.menuItemWorker;

public class HideCNVRMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        // Key 21183 is cleared first; then column 3 of every row of the visibility table is set
        // false.
        ws.set(21183, null);

        boolean visible[][] = (boolean[][]) ws.get(125);
        for (int i = 0; i < visible.length; i++) {
            visible[i][3] = false;
        }
        ws.set(125, visible);

        return new Object[] { true, "REPAINT_CHR_VIEWS" };
    }

}
