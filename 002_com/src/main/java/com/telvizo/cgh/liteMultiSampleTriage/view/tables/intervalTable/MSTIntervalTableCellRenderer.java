/*
 * Renders cells of an interval table, taking each cell's text and background from fixed model
 * columns of the same row, not from the cell value alone. Model column 6 is checked for "LOH" to
 * show NA in the p-value and Score columns. Column 11 holds a boolean that greys the text. A
 * column 9 string other than "Algorithm Generated" wraps the label in a panel with a row colour
 * from MultiSampleUtil. Values are formatted by their boxed number type before this row-level
 * styling is applied.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MSTIntervalTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -6045044612502481534L;
    private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
    private DecimalFormat rgntf = new DecimalFormat("",DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * The last grouping interval in the pattern wins, so integers group by three, e.g. 1234567
     * becomes "1,234,567".
     */
    public static DecimalFormat INTEGER_FORMATER = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel l = (JLabel) super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        if (value == null) {
            value = "";
        }
        Object columnHeaderObj = table.getColumnModel().getColumn(column)
                .getHeaderValue();
        String columnHeaderName = columnHeaderObj.toString();
        // The p-value column returns from inside this block, so it skips the type-based formatting
        // and the grey styling further down.
        if (columnHeaderName != null && columnHeaderName.equals("pval")) {
            // Rows whose boundaries were modified by the user get a highlighted background
            String userModifiedColumn = (String) table.getModel().getValueAt(row, 9);
            // Both NA checks run in turn, so a p-value of zero also reads NA; a view column index
            // of 6 never takes this branch.
            if (userModifiedColumn != null && !userModifiedColumn.equalsIgnoreCase("Algorithm Generated") && column != 6) {
                // For LOH event, the P-value will be show as NA.
                String eventVal =(String) table.getModel().getValueAt(row,6);
                if(eventVal != null && eventVal.equals("LOH")) {
                l.setText("NA");
                }
                if(value.toString().equals("0.0")) {// If P-value is 0 than show as NA
                    l.setText("NA");
                }
                JPanel eventPanel = new JPanel(new BorderLayout());
                l.setBackground(MultiSampleUtil.getIntervalRowColor( userModifiedColumn));
                eventPanel.add(l);
                return eventPanel;
            }
            String eventVal =(String) table.getModel().getValueAt(row,6);
            if(eventVal != null && eventVal.equals("LOH")) {
                l.setText("NA");
                    }
            else {
            // Parsing and printing the double normalises the text, e.g. "1e-5" is shown as
            // "1.0E-5".
            l.setText(""+Double.parseDouble(value.toString()));
            }
            return l;
        }
        else if (columnHeaderName != null && columnHeaderName.equals("Score")) {
            // An LOH row shows NA and returns at once, skipping the number formatting, grey text
            // and row background below.
            String eventVal =(String) table.getModel().getValueAt(row,6);
            if(eventVal != null && eventVal.equals("LOH")) {
                l.setText("NA");
                return l;
            }
        }

        if (value instanceof Integer) {
            l.setText(INTEGER_FORMATER.format(value));
        } else if (value instanceof Float) {
            l.setText(nf.format(value));
        } else if (value instanceof Double) {
            l.setText(rgntf.format(value));
        }
        // This runs after formatting, so a blank copy-number cell still reads NA.
        if (columnHeaderName != null && columnHeaderName.equals( CGHMessages.getMessage(CYTOMessageKeys.COPY_NUMBER))
                && (value == null || value.toString().trim().isEmpty())) {
            l.setText("NA");
        }
        // Deleted rows are shown greyed out
        boolean hashCol =  (boolean)table.getModel().getValueAt(row, 11);
        if( hashCol){
            // The HTML div overrides the label's foreground colour, and nowrap keeps the greyed
            // text on one line.
            l.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+l.getText()+"</div></html>");
        }
        // Rows whose boundaries were modified by the user get a highlighted background
        String columnVal = (String) table.getModel().getValueAt(row, 9);
        if (columnVal != null && !columnVal.equalsIgnoreCase("Algorithm Generated")) {
            // A new panel is built on each call to hold the coloured label; rows still marked as
            // algorithm generated return the bare label.
            JPanel eventPanel = new JPanel(new BorderLayout());
            l.setBackground(MultiSampleUtil.getIntervalRowColor( columnVal));
            eventPanel.add(l);
            return eventPanel;
        }
        return l;
    }
}
