/*
 * Base for check-box menu item selectors: it reads the selected tree paths from a static property
 * map shared by all instances and derives the first selected node and whether more than one node
 * is selected. setProperties must be called, with a TreePath array stored under "selPaths", before
 * any subclass is constructed.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.ICheckBoxNodeMenuItemSelector;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * <b> CheckBox Abstract menuItemSelector class</b><br>
 * 
 * <b>Description:</b> Abstract base for the CheckBoxMenuItem selectors, holding the current selected paths, node and multiple selection state.
 */
public abstract class AbstractCheckBoxNodeMenuItemSelector implements ICheckBoxNodeMenuItemSelector {
    public WorkSpace             ws             = null;
    public TreePath[]            paths          = null;
    public TreePath              selPath        = null;
    public CGHDefaultMutableTreeNode node           = null;
    public boolean               multiSelection = false;
    public static HashMap        properties;

    public static void setProperties(HashMap props) {
        properties = props;
    }

    public AbstractCheckBoxNodeMenuItemSelector() {
        ws = WorkSpace.getInstance();
        // The array needs at least one path, because paths[0] is read below.
        paths = (TreePath[]) properties.get("selPaths");
        if (paths.length > 1) {
            multiSelection = true;
        }

        selPath = paths[0];
        // The tree must hold CGHDefaultMutableTreeNode objects, because the last path component is
        // cast to that type.
        node = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
    }

}
