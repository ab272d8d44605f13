/*
 * Registry of CGHComponent objects keyed by variable name in a Hashtable. Adding under an existing
 * key replaces the old entry, and looking up an absent key returns null.
 */
package com.telvizo.cgh.application.framework;

import java.util.ArrayList;
import java.util.Hashtable;

public class UIComponents {

    private Hashtable components = new Hashtable(10, .25f);

    public ArrayList<CGHComponent> getAllCGHComponents(){
        return new ArrayList<CGHComponent>(components.values());
    }

    public CGHComponent getComponent(String key) {
        return (CGHComponent) components.get(key);
    }

    public boolean varNameExists(String varName) {
        if (components.get(varName) != null) {
            return true;
        }
        return false;
    }

    public void addComponent(String key, CGHComponent component) {
        components.put(key, component);
    }

}
