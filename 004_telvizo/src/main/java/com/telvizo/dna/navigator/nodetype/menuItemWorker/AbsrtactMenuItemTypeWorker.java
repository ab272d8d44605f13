package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.dna.navigator.nodetype.IMenuItemTypeWorker;

/**
 * <b> AbsrtactMenuItemTypeWorker class</b><br>
 * 
 * <b>Description:</b> Abstract base for MenuItemType plugin classes.
 */

public abstract class AbsrtactMenuItemTypeWorker implements IMenuItemTypeWorker {
    /**
     * Public and true by default; subclasses may clear it.
     */
    public boolean addTolist = true;
}
