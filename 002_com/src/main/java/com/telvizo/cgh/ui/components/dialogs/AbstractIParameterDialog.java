/*
 * Builds a dialog panel through init and initListeners, then places it centered inside the public
 * panel jp.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public abstract class AbstractIParameterDialog implements
		IParameterDialog {
	public JPanel jp;
	
	protected void createUI(){
		JPanel aoiDialog = new JPanel();
		init(aoiDialog);
		initListeners();
		jp = new JPanel();
		// Centered flow layout leaves 10-pixel horizontal and 20-pixel vertical gaps around the
		// inner panel.
		jp.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 20));
		jp.add(aoiDialog);
	}
}
