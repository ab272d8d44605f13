package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * ProbeCellRenderer class is used for coloring the renderer of the table cell
 * used for User experiment Probe name.
 * </p>
 */
class ProbeCellRenderer extends DefaultTableCellRenderer{

		
	/** static field for storing background color of the non unique checkbox */
	public static Color PROBE_NAME_COLOR=null;
	/** whether to color the table back ground color or the cell forground color*/
	public static boolean COLOR_TABLE_BACKGROUND = true;
	/** whether to color the probes */
	public static boolean SHOW_COLOR = true;

	public ProbeCellRenderer() {
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFolcus, int row, int column) {
		JLabel tableCellRendererComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFolcus, row, column);
		if(ProbeCellRenderer.PROBE_NAME_COLOR != null){
			//Color the background of the cell.
			return colorTable(tableCellRendererComponent,value);
		}
	    return tableCellRendererComponent;
	}
	
	/**
	 * color the background for the cell which correspond to user selection
	 * 
	 * @param t
	 * @param obj
	 * @return
	 */
	private JLabel colorTable(JLabel t, Object obj) {
		// The renderer component is reused, so every path that does not color resets any leftover
		// probe color back to the default.
		if(obj == null){
			if(!ProbeCellRenderer.COLOR_TABLE_BACKGROUND){
				if(t.getForeground().equals(ProbeCellRenderer.PROBE_NAME_COLOR)){
					//The renderer component is reused, so reset the color left
					//over from a previously rendered non unique probe cell.
					t.setForeground(Color.black);
				}
			} else {
				// Reset only when the color is exactly the probe color, so other colors set
				// elsewhere stay as they are.
				if(t.getBackground().equals(ProbeCellRenderer.PROBE_NAME_COLOR)){
					t.setBackground(Color.white);
				}
			}
		}
		else{
			// Color is applied only to expanded non-unique probe names and only while the table
			// shows expansion.
			if(ProbeCellRenderer.SHOW_COLOR && TableDataCache.showExpandInTable && (obj instanceof TableDataCache.ProbeExpandedString || obj instanceof ChipTableDataCache.ProbeExpandedString)){
				if(ProbeCellRenderer.COLOR_TABLE_BACKGROUND)
					t.setBackground(PROBE_NAME_COLOR);
				else 
					t.setForeground(PROBE_NAME_COLOR);
			} else{
				if(ProbeCellRenderer.COLOR_TABLE_BACKGROUND) {
					if(t.getBackground().equals(ProbeCellRenderer.PROBE_NAME_COLOR)){
						//reset the left over color as explained above.
						t.setBackground(Color.white);
					}
				} else {
					if(t.getForeground().equals(ProbeCellRenderer.PROBE_NAME_COLOR)){
						//reset the left over color as explained above.
						t.setForeground(Color.black);
					}
				}
			}
				
		}
		return t;
	}

}
