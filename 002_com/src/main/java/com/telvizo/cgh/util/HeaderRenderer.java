/*
 * Renders table column headers as centered labels, colored red when the attribute name is in a
 * shared list of editable attributes and the current user holds the "Checkin/Checkout Records"
 * privilege. The list is static and loaded once for all renderers until refreshEditableAttributes
 * reloads it.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.ui.components.UIProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class HeaderRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    public static Dimension dimension = new Dimension(100, 25);
   
    public static Dimension minDimension = new Dimension(25, 25);
    /**
     * Null means not yet loaded; if the lookup returns null it stays null, so each new renderer
     * tries again.
     */
    private static List<String> editableAttributes = null;
   
    public HeaderRenderer() {
          if(editableAttributes == null) {
                refreshEditableAttributes();
          }
    }
   
    /**
     * Later header renders use the new list, because each call builds its label afresh.
     */
    public static void refreshEditableAttributes() {
          editableAttributes = CytoUtil.getEditableAttributeName();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          // A new label is built on every call; selection, focus, row and column do not change it.
          return getLabelHeader(value.toString());
    }
   
    public static JLabel getLabelHeader(String userAttrName) {
          JLabel label = new JLabel(userAttrName);
          // Editable headers keep the tooltip for users without the privilege; only the color
          // differs.
          if(editableAttributes != null && editableAttributes.contains(userAttrName)) {
                if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
                      label.setForeground(Color.RED);
                } else {
                      label.setForeground(Color.BLACK);
                }
                
                label.setToolTipText("<html>Attribute column value is editable. " +
                              "Please double click to edit your changes.<br> Users having Checkin/Checkout Records privilege will be allowed to edit it. " +
                              "<br> To view the privilege settings, Please go to Admin Tab -> Roles and select the associated role");
          } else {
                label.setForeground(Color.BLACK);
          }
          UIProperties.setProperties(label, UIProperties.LABELSTYLE.TABLEHEADER);
          label.setPreferredSize(minDimension);
          label.setHorizontalAlignment(JLabel.CENTER);
          label.setVerticalAlignment(JLabel.CENTER);
          return label;
    }
}
