/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): a combo box of a list of
 * values of a type.
 */
package com.jidesoft.combobox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

@SuppressWarnings("rawtypes")
public class ListExComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private final Class<?> type;

	public ListExComboBox() {
		this(new Object[0], Object.class);
	}

	public ListExComboBox(Object[] items) {
		this(items, Object.class);
	}

	@SuppressWarnings("unchecked")
	public ListExComboBox(Object[] items, Class<?> type) {
		super(new DefaultComboBoxModel(items != null ? items : new Object[0]));
		this.type = type;
	}

	public Class<?> getType() {
		return type;
	}
}
