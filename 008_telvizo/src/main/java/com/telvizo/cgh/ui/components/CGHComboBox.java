package com.telvizo.cgh.ui.components;

import javax.swing.JComboBox;

/**
 * The application's combo box of names.
 */
public class CGHComboBox extends JComboBox {

	private static final long serialVersionUID = 3271950284430517693L;

	public CGHComboBox() {
		super();
	}

	/**
	 * The items are shown in the order of the array.
	 */
	public CGHComboBox(Object[] items) {
		super(items);
	}
}
