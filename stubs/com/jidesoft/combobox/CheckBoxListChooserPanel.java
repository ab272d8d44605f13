/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): a MultiSelectListChooserPanel
 * whose list is a CheckBoxList (jide-oss): the values checked are the values picked.
 */
package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.CheckBoxList;

@SuppressWarnings("rawtypes")
public class CheckBoxListChooserPanel extends MultiSelectListChooserPanel {

	private static final long serialVersionUID = 1L;

	public CheckBoxListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context,
			Action okAction, Action cancelAction) {
		super(model, type, context, okAction, cancelAction);
	}

	@Override
	protected JList createList(ComboBoxModel model) {
		_listModel = createListModel(convertComboBoxModelToVector(model));
		return new CheckBoxList(_listModel);
	}

	@Override
	public Object[] getSelectedValues() {
		if (_list instanceof CheckBoxList) {
			return ((CheckBoxList) _list).getCheckBoxListSelectedValues();
		}
		return super.getSelectedValues();
	}

	@Override
	public void setSelectedValues(Object[] values) {
		if (_list instanceof CheckBoxList) {
			((CheckBoxList) _list).setCheckBoxListSelectedIndices(indicesOf(values));
		} else {
			super.setSelectedValues(values);
		}
	}
}
