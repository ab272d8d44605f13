package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 * <b> Abstract NodeIconSetter class</b><br>
 * 
 * <b>Description:</b> All plugin classes called from customization for settingNode Icon should extend the AbstractNodeIconSetter class.
 * 
 * @see CGHDefaultNodeIconSetter
 */

public abstract class AbstractNodeIconSetter implements INodeIconSetter{
    
    /**
     * Initialized before the constructor body runs, so it is available to subclasses in their
     * constructors.
     */
    public WorkSpace ws          = WorkSpace.getInstance();
    public TreePath  selPath     = null;
    public Boolean   selected    = null;
    public Object    value       = null;
    public String    iconPath    = null;
    public String    labelToolTip= null;
    public Color     foregroundColor     =   null;
    public Font      labelFont   = null;

    /**
     * Contructor with selected path, nodes and current value properties parsed from the customization
     * 
     */
    public AbstractNodeIconSetter(HashMap properties)
    {
        // The map must hold these keys with these types; a wrong type throws ClassCastException,
        // and a missing key leaves the field null.
        selPath     =   (TreePath)properties.get("selPath");
        selected    =   (Boolean)properties.get("selected");
        value       =   properties.get("value");
                
    }
}
