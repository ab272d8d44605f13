package com.telvizo.dna.navigator.nodetype.menuItemWorker;

/**
 * <b> interface MenuItemWorker</b><br>
 * 
 * <b>Description:</b> All MenuItemWorker classe in the customization should implement this interface.
 */

public interface IMenuItemWorker {
    /**
     * Returns the command for the selected menu item as an object array.
     */
    public Object[] getCommand();
}
