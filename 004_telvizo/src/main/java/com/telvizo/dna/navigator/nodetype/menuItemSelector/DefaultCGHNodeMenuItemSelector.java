package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;

/**
 * <b> Default MenuItemSelector class</b><br>
 * 
 * <b>Description:</b> This class extends de abstract NodeMenuItemSelector.
 */

public class DefaultCGHNodeMenuItemSelector  extends AbstractNodeMenuItemSelector{

    public DefaultCGHNodeMenuItemSelector() {
        super();
    }
    
    /**
     * Always returns true; on multiple selection the item is kept but disabled.
     */
    public boolean addMenuItem(JMenuItem menuItem) {
        if(multiSelection){
            menuItem.setEnabled(false);
        }       
        return true;
    }   
}
