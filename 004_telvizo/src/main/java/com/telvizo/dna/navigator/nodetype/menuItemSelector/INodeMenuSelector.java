package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenu;

/**
 * <b> MenuSelector interface</b><br>
 * 
 * <b>Description:</b> All Menus in the Customization .xml should implement this interface.
 */
public interface INodeMenuSelector {

    /**
     * This method will add any menu to the expanded node without any default validation.
     * 
     * @param menu
     *            - subject menu to check if we should be added.
     * @return -true if menu must be added to the currently expanded node.
     * 
     */
    public boolean addMenu(JMenu menu);
}
