/*
 * Clears any applied gene list, then picks the follow-up command from whether apply-gene-list mode
 * was on. It returns APPLY_GENELIST if the mode was on and HILIGHT_GENELIST otherwise, and the
 * mode is switched off in both cases. Any exception is printed and turns the result into null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowAllGeneNodeMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        Boolean applygenelist = false;

        try {
            removeAppliedGeneList();
            // The flag must be read before the reset on the next line; a null value counts as off.
            applygenelist = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
            ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, false);
            if (applygenelist != null && applygenelist) {
                cmdString = "APPLY_GENELIST";
            } else {
                cmdString = "HILIGHT_GENELIST";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new Object[]{true, cmdString};
    }

    /**
     * Blanks the applied gene list id in the workspace and the selected id in the gene lists. It
     * also replaces the oncogene list with a one-element list holding an empty string.
     */
    protected void removeAppliedGeneList() {
        GeneLists oGeneLists = ws.getListOfGeneList();
        ws.set(CGHWorkspaceKeys.APPLIED_GENELIST_ID, "");
        oGeneLists.setSelectedGeneListId("");
        ArrayList<String> lst = new ArrayList<String>();
        lst.add("");
        GenomeBuild.setOncogenes(lst);
    }
}
