/*
 * Colors table cells whose text starts with "*" with the static FEATURE_NO_COLOR, as background or
 * foreground depending on COLOR_TABLE_BACKGROUND. A null color leaves cells as
 * DefaultTableCellRenderer draws them.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class extends DefaultTableCellRenderer. Inorder to highlight non-unique
 * rows, value of a particular cell should be reset by concantenating value
 * with "*".
 */
class FeatureCellRenderer extends DefaultTableCellRenderer
{
	public static Color FEATURE_NO_COLOR = null;
	public static boolean COLOR_TABLE_BACKGROUND = true; // false to color the font
	
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        JLabel comp = (JLabel)super.
            getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        
        if (FEATURE_NO_COLOR != null)
        {
	        if (value != null && value.toString().startsWith("*"))
	        {
	        	if (COLOR_TABLE_BACKGROUND)
	        		comp.setBackground(FEATURE_NO_COLOR);
	        	else
	        		comp.setForeground(FEATURE_NO_COLOR);
	        }
	        else
	        {
	        	// DefaultTableCellRenderer reuses one label for every cell and keeps a color set
	        	// through setForeground or setBackground as its unselected color. This branch
	        	// therefore resets a highlight to black or white before it carries into later
	        	// cells.
	        	if (!COLOR_TABLE_BACKGROUND && comp.getForeground().equals(FEATURE_NO_COLOR))
	        		comp.setForeground(Color.black);
	        	if (COLOR_TABLE_BACKGROUND && comp.getBackground().equals(FEATURE_NO_COLOR))
	        		comp.setBackground(Color.white);
	        }
        }
        
        return comp;
    }
}
