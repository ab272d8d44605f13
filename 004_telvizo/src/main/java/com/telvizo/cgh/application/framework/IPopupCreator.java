package com.telvizo.cgh.application.framework;

import java.util.HashMap;

/**
 * An expert that can add a menu item to popup menu
 */
public interface IPopupCreator extends ICreator{

    /**
     * Builds the popup for a tree node from string params.
     */
    public IPopUpMenu getPopup(HashMap<String, String> params);

}
