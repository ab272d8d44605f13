package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 *  This class act as base class other navigator node tree's will extend it to customize there Tree.
 *
 */
public class CGHDefaultNodeIconSetter  extends AbstractNodeIconSetter {
    /**
     * Base for the concrete setters; it adds no behaviour, so a node type without its own subclass
     * keeps the label as the renderer built it.
     */
    public CGHDefaultNodeIconSetter(HashMap nodeMap) {
        super(nodeMap);
    }

    @Override
    public void setIcon(JLabel label) {
        //This does nothing; sub classes override it to set the icon on the navigator node
    }

    /**
     * Returns null; no shown subclass overrides the label getters, so callers get null for path,
     * font, colour and tool tip.
     */
    @Override
    public String getIconPath() {
        return null;
    }

    @Override
    public Font getLabelFont() {
        return null;
    }

    @Override
    public Color getLabelForegroundColor() {
        return null;
    }

    @Override
    public String getLabelToolTip() {
        return null;
    }
}
