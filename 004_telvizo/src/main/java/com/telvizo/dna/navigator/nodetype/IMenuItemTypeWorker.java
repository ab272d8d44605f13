/*
 * Declares one method that adds entries for a selection to a popup menu.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.HashMap;

import javax.swing.JPopupMenu;

public interface IMenuItemTypeWorker {
    public boolean addToPopupMenu(JPopupMenu popupMenu, Object object, HashMap properties, boolean isMultiseleted);
}
