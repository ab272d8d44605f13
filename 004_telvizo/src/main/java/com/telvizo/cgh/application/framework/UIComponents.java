/*
 * Registry of CGHComponent objects keyed by variable name, backed by a Hashtable; adding under an
 * existing name replaces the entry.
 */
package com.telvizo.cgh.application.framework;

import java.util.Hashtable;

public class UIComponents{
    private Hashtable components;
    public UIComponents(){
        components = new Hashtable (10,0.25f);
    }

    /**
     * The order follows the table's key set, not insertion order.
     */
    public CGHComponent[] getAllCGHComponents(){
        CGHComponent[] comp = new CGHComponent[components.size()];
        Object[] all = components.keySet().toArray();
        int size = components.size();
	    for(int iIndex = 0; iIndex < size; iIndex++){
            comp[iIndex] = (CGHComponent)components.get(all[iIndex]);
        }/*End of for loop*/
        return comp;
    }
    
    public CGHComponent getComponent(String varname){
        return (CGHComponent)components.get(varname);
    }
    
    /**
     * A Hashtable holds no null values, so this is true exactly when the name is registered.
     */
    public boolean varNameExists(String varname){
        if (components.get(varname) != null)
            return true;
        else
            return false;
    }
    
    public void addComponent(String name, CGHComponent component){
        components.put(name, component);
    }
    
    public void removeAll(){
        components.clear();
    }
}
