/*
 * Picks the navigator command to run for showing experiments from Boolean flags left in the
 * workspace by design and array delete steps. When a design delete is in progress and either the
 * design or the array delete flag is explicitly false, it returns a single empty string. Otherwise
 * it returns a false flag followed by one comma-separated command list, picked in the order below.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is responsible to get the command.
 */
public class ShowExperimentsMenuItemWorker extends AbstractMenuItemWorker {
    
    @Override
    public Object[] getCommand() {
        WorkSpace ws = WorkSpace.getInstance();
        Object isFromDesignDeleteOperation = ws
            .get(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE);
        Object isToDeleteDesign = ws
            .get(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN);
        Object isToDeleteArray = ws.get(CGHWorkspaceKeys.IS_DELETE_RECORD_FLAG);
        // A null flag counts as false here, so the casts run only on non-null values.
        if (isFromDesignDeleteOperation != null
            && (Boolean) isFromDesignDeleteOperation
            && ((isToDeleteDesign != null && !(Boolean) isToDeleteDesign)
            || (isToDeleteArray != null && !(Boolean) isToDeleteArray))) {
        } else {
            Boolean temp =
                (Boolean) ws.get(CytoWorkspaceKeys.NO_RECORDS_PRESENT_FOR_DELETE);
            // The no-records flag is reset to false before returning, so this branch fires only
            // once per set.
            if (temp != null
                && temp) {
                ws.set(CytoWorkspaceKeys.NO_RECORDS_PRESENT_FOR_DELETE, false);
                // Writes to the inherited workspace field, not the local ws above.
                this.ws.set(500020, true);
                return new Object[] {
                    false,
                    "SAVE_APPLICATION_DATA_CONFIG,DELETE_DESIGN,UPDATE_NAVIGATOR"};
            } else {
                Object noArrayPresentForDelete = ws
                    .get(CytoWorkspaceKeys.NO_ARRAY_PRESENT_FOR_DELETE);
                // Runs only when the no-records flag is null or false.
                if (noArrayPresentForDelete != null
                    && (Boolean) noArrayPresentForDelete) {
                    return new Object[] {false,
                                         "DELETE_DESIGN"};
                }
                return new Object[] {
                    false, "SHOW_EXPERIMENTS_DIALOG"};
            }
        }
        return new Object[] {""};

    }
}
