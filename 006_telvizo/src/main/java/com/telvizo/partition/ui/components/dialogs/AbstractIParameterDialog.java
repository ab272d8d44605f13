/*
 * Builds jp, a centred wrapper around a panel that init fills, and then attaches listeners.
 */
package com.telvizo.partition.ui.components.dialogs;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public abstract class AbstractIParameterDialog implements IParameterDialog {

	public JPanel jp;
	
	protected void createUI() {
		JPanel panelNoParams = new JPanel();
		init(panelNoParams);
		initListeners();
		jp = new JPanel();
		// 1 is FlowLayout.CENTER; the gaps are 10 horizontal and 50 vertical.
		jp.setLayout(new FlowLayout(1, 10, 50));
		jp.add(panelNoParams);		
	}
	
	
}
