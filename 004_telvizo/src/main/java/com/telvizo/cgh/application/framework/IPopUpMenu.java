/*
 * Unlabelled Swing popup menu that stores the creator passed to its constructor and returns it
 * from getPopupCreator.
 */
package com.telvizo.cgh.application.framework;

import javax.swing.JPopupMenu;

/**
 * A menu on tree node
 */
public class IPopUpMenu extends JPopupMenu {
    private IPopupCreator iPopupCreator;

    public IPopUpMenu(IPopupCreator iPopupCreator) {
        // No null check is made, so a null creator is stored and returned as is.
        this.iPopupCreator =  iPopupCreator;
    }

    public IPopupCreator getPopupCreator() {
        return iPopupCreator;
    }

}
