/*
 * Paints Color table cells as a translucent color fill, optionally framed by a wide matte border
 * in the table's selection or background color so the color shows as an inset swatch. Each call
 * reuses the inherited label, clears its text and wraps it in a new panel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a color cell with a translucent fill and an optional matte border
 */
public class ColorRenderer extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 1L;
   
   /**
    * Created on first use and then cached, so each keeps the table color read at that time.
    */
   Border unselectedBorder = null;
   Border selectedBorder = null;
   boolean isBordered = true;

   /**
    * The constructor of ColorRenderer class
    * @param isBordered
    */
   public ColorRenderer(boolean isBordered) {
       this.isBordered = isBordered;
   }

   public Component getTableCellRendererComponent(JTable table, Object value,
           boolean isSelected, boolean hasFocus, int row, int column) {
       JLabel label = (JLabel) super.getTableCellRendererComponent(table, value,
               isSelected, hasFocus, row, column);
       
       Color colorVal = (Color) value;
               
       // Keeps the cell's red, green and blue values but sets alpha to 150 of 255, e.g. (255,0,0)
       // becomes (255,0,0,150).
       Color color = new Color(colorVal.getRed(), colorVal.getGreen(), colorVal.getBlue(), 150);

       JPanel panel = new JPanel(new BorderLayout());
       panel.setBackground(color);
       
       label.setBackground(color);
       label.setOpaque(true);
       label.setText("");
       
       //Set the border
       if (isBordered) {
           if (isSelected) {
               if (selectedBorder == null) {
                   // 7 pixels top and bottom and 41 left and right leave only the middle of the
                   // cell showing the color.
                   selectedBorder = BorderFactory.createMatteBorder(7, 41, 7, 41,
                           table.getSelectionBackground());
               }
               label.setBorder(selectedBorder);
           } else {
               if (unselectedBorder == null) {
                   unselectedBorder = BorderFactory.createMatteBorder(7, 41, 7, 41,
                           table.getBackground());
               }
               label.setBorder(unselectedBorder);
           }
       }
       
       panel.add(label);
       return panel;
   }
}
