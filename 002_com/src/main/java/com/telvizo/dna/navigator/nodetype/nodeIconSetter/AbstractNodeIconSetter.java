package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.tree.TreePath;

/**
 *  This class act as base class other navigator node tree's will extend it to customize there Tree.
 *
 */
abstract public class AbstractNodeIconSetter implements INodeIconSetter {

    public TreePath selPath; //This is the path of selected node on the navigator tree
    public Boolean selected;
    public Object value;
    public String iconPath;//This is the path of image used to display on the particular node
    public Color foregroundColor;//This is the label forground color displayed on the particular node
    public Font labelFont;
    public String labelToolTip;//This is used to set the tool tip for the label displayed on particular node
    /**
     * Taken once per setter instance from the shared WorkSpace; every subclass resolves its
     * records through it.
     */
    public WorkSpace ws=WorkSpace.getInstance();

    /**
     * Reads "selPath", "selected" and "value" from the map; a missing key leaves the field null,
     * and a value of another type fails the cast here.
     */
    public AbstractNodeIconSetter(HashMap nodeMap) {
        this.selPath=(TreePath)nodeMap.get("selPath");
        this.selected=(Boolean)nodeMap.get("selected");
        this.value=nodeMap.get("value");
    }


}
