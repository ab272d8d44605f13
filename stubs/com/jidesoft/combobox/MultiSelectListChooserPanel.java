/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): the drop-down panel of a
 * CheckBoxListExComboBox: a list of the combo's values in which several can be
 * picked, with OK and Cancel buttons running the given actions.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import com.jidesoft.converter.ConverterContext;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MultiSelectListChooserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected ListModel _listModel;
	protected JList _list;
	private final Class<?> type;
	private final ConverterContext converterContext;

	public MultiSelectListChooserPanel(ComboBoxModel model, Class<?> type, ConverterContext context,
			Action okAction, Action cancelAction) {
		super(new BorderLayout());
		this.type = type;
		this.converterContext = context;
		_list = createList(model);
		setupList(_list);
		JScrollPane scroller = new JScrollPane(_list);
		Dimension size = scroller.getPreferredSize();
		scroller.setPreferredSize(new Dimension(Math.max(size.width + 20, 150), Math.min(size.height, 250)));
		add(scroller, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		if (okAction != null) {
			JButton ok = new JButton(okAction);
			if (ok.getText() == null || ok.getText().length() == 0) {
				ok.setText(label("OptionPane.okButtonText", "OK"));
			}
			buttons.add(ok);
		}
		if (cancelAction != null) {
			JButton cancel = new JButton(cancelAction);
			if (cancel.getText() == null || cancel.getText().length() == 0) {
				cancel.setText(label("OptionPane.cancelButtonText", "Cancel"));
			}
			buttons.add(cancel);
		}
		add(buttons, BorderLayout.SOUTH);
	}

	private static String label(String key, String fallback) {
		String s = UIManager.getString(key);
		return s != null ? s : fallback;
	}

	/** Makes the list of the combo's values. */
	protected JList createList(ComboBoxModel model) {
		_listModel = createListModel(convertComboBoxModelToVector(model));
		return new JList(_listModel);
	}

	protected void setupList(JList list) {
		if (!(list instanceof com.jidesoft.swing.CheckBoxList)) {
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		list.setVisibleRowCount(Math.min(12, Math.max(1, list.getModel().getSize())));
	}

	protected ListModel createListModel(Vector<?> values) {
		DefaultListModel listModel = new DefaultListModel();
		for (Object value : values) {
			listModel.addElement(value);
		}
		return listModel;
	}

	protected Vector<Object> convertComboBoxModelToVector(ComboBoxModel model) {
		Vector<Object> values = new Vector<Object>();
		for (int i = 0; i < model.getSize(); i++) {
			values.add(model.getElementAt(i));
		}
		return values;
	}

	public JList getList() {
		return _list;
	}

	public Class<?> getType() {
		return type;
	}

	public ConverterContext getConverterContext() {
		return converterContext;
	}

	/** The values picked in the list, in list order. */
	public Object[] getSelectedValues() {
		return _list.getSelectedValuesList().toArray();
	}

	/** Picks the given values in the list. */
	public void setSelectedValues(Object[] values) {
		_list.setSelectedIndices(indicesOf(values));
	}

	protected int[] indicesOf(Object[] values) {
		List<Integer> indices = new ArrayList<Integer>();
		if (values != null) {
			ListModel m = _list.getModel();
			for (Object value : values) {
				for (int i = 0; i < m.getSize(); i++) {
					Object element = m.getElementAt(i);
					if (element == null ? value == null : element.equals(value)
							|| (value != null && element.toString().equals(value.toString().trim()))) {
						if (!indices.contains(i)) {
							indices.add(i);
						}
						break;
					}
				}
			}
		}
		int[] result = new int[indices.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = indices.get(i);
		}
		return result;
	}
}
