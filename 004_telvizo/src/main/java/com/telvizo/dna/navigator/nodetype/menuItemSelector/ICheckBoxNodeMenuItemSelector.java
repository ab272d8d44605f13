package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JCheckBoxMenuItem;

/**
 * <b> CheckBox MenuItemSelector interface</b><br>
 * 
 * <b>Description:</b> All CheckBoxMenuItems in the cuntimization .xml should implement this interface.
 */

public interface ICheckBoxNodeMenuItemSelector {

    /**
     * This method will add any JCheckBoxMenuItem without any default validation.
     * 
     * @param menuItem
     *            - subject checkBoxMenuItem to check if we should be added.
     * @return -true if menuItem must be added to the currently expanded node.
     * 
     */
    public boolean addCheckBoxMenuItem(JCheckBoxMenuItem menuItem);

    /**
     * Implementations set the initial state of the check box item.
     */
    public void initCheckBoxMenuItem(JCheckBoxMenuItem item);
}
