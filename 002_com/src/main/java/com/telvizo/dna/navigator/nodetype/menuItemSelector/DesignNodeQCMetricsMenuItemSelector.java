/*
 * addMenuItem answers false when the workspace has no designs or no design matches the node id.
 * Otherwise it answers true, and it disables the item when the design's microarray list is empty
 * or when several nodes are selected. A null microarray list leaves the item enabled.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;

import java.util.ArrayList;

import javax.swing.JMenuItem;

public class DesignNodeQCMetricsMenuItemSelector extends DefaultCGHNodeMenuItemSelector {


    public boolean addMenuItem(JMenuItem menuItem) {
        Designs designs = ws.getDesigns();
        if (designs == null) {
            return false;
        }
        Design design = designs.getDesignById(node.getId());
        if(design == null){
            return false;
        }
        ArrayList maIdNameList = ws.getMicroArrays().getMaIDNamesByDesign(design.getId());
        if (maIdNameList != null && maIdNameList.isEmpty()) {
            menuItem.setEnabled(false);
        }
        if (multiSelection) {
            menuItem.setEnabled(false);
        }
        return true;
    }


}
