/*
 * Records "Experiment" as the export node type in the shared WorkSpace, then returns the command
 * that opens the export-array-attributes dialog.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportArrayAttributesMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        WorkSpace.getInstance().set(CGHWorkspaceKeys.EXPORT_ARRAY_ATTRIB_NODETYPE, "Experiment");
        return new Object[] { true, "EXPORT_ARRAY_ATTRIBUTES_DIALOG" };
    }

}
