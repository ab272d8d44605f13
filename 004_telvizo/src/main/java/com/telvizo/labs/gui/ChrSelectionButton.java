package com.telvizo.labs.gui;

import javax.swing.JCheckBox;

/**
 * A button given to a specific 'com.telvizo.labs.gui.JavaChrPanel' chromosome object, which selects/unselects it's visibility when it is pressed
 *
 */

public class ChrSelectionButton extends JCheckBox
{
	private static final long serialVersionUID = 1L;

	public ChrSelectionButton(JavaChrPanel p)
	{
		// Starts with the panel's name and current visibility; pressing it notifies the panel
		// through its ItemListener.
		super(p.getName(),p.isVisible());
		addItemListener(p);
	}
}
