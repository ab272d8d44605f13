package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class ExportArrayAttributesMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        // Workspace key 30214 is set to "Experiment" before the dialog command is returned.
        WorkSpace.getInstance().set(30214, "Experiment");
        return new Object[] { true, "EXPORT_ARRAY_ATTRIBUTES_DIALOG" };
    }

}
