package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The read-only flag is taken from the selected experiment when the renderer is built; a later
 * change of experiment is not picked up.
 */
class RadioButtonRenderer implements TableCellRenderer {
	
	Experiment selectedExperiment = WorkSpace.getInstance().getSelectedExperiment();
	
	// the buttons are disabled when the selected experiment is read only
	final boolean isGenomicBoundaryDisabled = (selectedExperiment == null) ? false : selectedExperiment.isReadOnly();
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null) {
			return null;
		}
		JRadioButton newButton = new JRadioButton();
		// ChIP, Expression, microRNA and Target Enrichment are treated as generic, and their
		// buttons are always disabled.
		boolean isGenericType = ( CGHUtil.isChIP() || CGHUtil.isExpression() || CGHUtil.isMicroRNA() || CGHUtil.isTargetEnrichment() );
		// the first row, non-CGH applications and read only experiments get a disabled button
		
		if(row == 0 || isGenericType == true || isGenomicBoundaryDisabled == true) {
			newButton.setEnabled(false);
		}
		// Set tool tip text
		// if it is not a CGH application, no need to set tool tip 
		if(row != 0 && isGenericType == false && isGenomicBoundaryDisabled == true) {
			
			newButton.setToolTipText(CGHMessages.getMessage(31223));
		}
		newButton.setHorizontalAlignment(SwingConstants.CENTER);
		newButton.setSelected(((Boolean) value).booleanValue());
		return newButton;
	}
}
