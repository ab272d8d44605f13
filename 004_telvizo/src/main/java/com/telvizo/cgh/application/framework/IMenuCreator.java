package com.telvizo.cgh.application.framework;

import java.util.HashMap;

/**
 * An expert that can add a menu to application menu bar
 */
public interface IMenuCreator extends ICreator{

    /**
     * params is a map of string settings from the caller.
     */
    public IMenu getMenu(HashMap<String, String> params);

}
