/*
 * Builds a parameter panel by calling the subclass's init and then initListeners, and centres it
 * inside the public panel jp.
 */
package com.telvizo.Seq.ui.components.dialogs;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public abstract class AbstractIParameterDialog implements IParameterDialog {
	public JPanel jp;
	
	protected void createUI() 
	{
		JPanel panelParameter = new JPanel();
		init(panelParameter);
		initListeners();
		
		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		jp.add(panelParameter);		
	}

	
}
