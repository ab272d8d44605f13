/*
 * Labelled Swing menu that keeps the creator given at construction and returns it unchanged from
 * getMenuCreator.
 */
package com.telvizo.cgh.application.framework;

import javax.swing.JMenu;

public class  IMenu extends JMenu {
    private IMenuCreator iMenuCreator;

    public IMenu(String label, IMenuCreator iMenuCreator) {
        super(label);
        this.iMenuCreator =  iMenuCreator;
    }

    public IMenuCreator getMenuCreator() {
        return iMenuCreator;
    }

}
