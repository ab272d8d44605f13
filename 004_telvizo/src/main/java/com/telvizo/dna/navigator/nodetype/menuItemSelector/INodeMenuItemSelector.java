package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * <b> MenuItemSelector interface</b><br>
 * 
 * <b>Description:</b> All MenuItems in the Customization .xml should implement this interface.
 */
public interface INodeMenuItemSelector {
    /**
     * This method will add any JMenuItem to the expanded node without any default validation.
     * 
     * @param menuItem
     *            - subject menuItem to check if we should be added.
     * @return -true if menu must be added to the currently expanded node.
     * 
     */
    public boolean addMenuItem(JMenuItem menuItem);
}
