package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class ShowInReportButtonRenderer implements TableCellRenderer {
	
	/**
	 * Renders Boolean cells as centered checkboxes; a null value returns no component.
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if(value==null)
			return null;		
		JCheckBox rButton = new JCheckBox();
		
		boolean disableRatioReference = false;
		if(CGHUtil.isTargetEnrichment() || CGHUtil.isChIP())
			disableRatioReference = true;  //For Target enrichment and ChIP the arrays are not used as ratio reference
	
		rButton.setSelected(((Boolean) value).booleanValue());
		
		// In Target enrichment and ChIP modes the ratio reference column is shown unchecked and
		// disabled, whatever the stored value.
		if(column == 2 &&  disableRatioReference)// column 2 is the ratio reference column
		{
			//Disabling for Target enrichment and ChIP Case
			rButton.setEnabled(false);
			rButton.setSelected(false);
		}
		rButton.setHorizontalAlignment(SwingConstants.CENTER);
		
		return rButton;
	}

}
