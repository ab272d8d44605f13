/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): type-to-find in a
 * ListExComboBox, by jide-oss's ComboBoxSearchable.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.ComboBoxSearchable;

public class ListExComboBoxSearchable extends ComboBoxSearchable {

	public ListExComboBoxSearchable(ListExComboBox comboBox) {
		super(comboBox);
	}
}
