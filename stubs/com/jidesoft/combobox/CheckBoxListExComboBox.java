/*
 * Stand-in for JIDE Grids (com.jidesoft.combobox): a combo box in which
 * several values are picked at once. Its drop-down is the panel made by
 * createListChooserPanel (a check box list with OK and Cancel); OK makes the
 * checked values the selection (firing the item events of the change), which the combo shows joined by "; ". Once
 * values are selected or cleared, the selected item is the array of selected values, empty for none (so a table cell
 * editor on it edits an Object[] value); setting a single item selects just that item.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.jidesoft.converter.ConverterContext;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CheckBoxListExComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private final Class<?> type;
	private Object[] selectedObjects = new Object[0];
	private int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
	private JPopupMenu chooserPopup;
	private MultiSelectListChooserPanel chooserPanel;

	public CheckBoxListExComboBox() {
		this(new Object[0], Object[].class);
	}

	public CheckBoxListExComboBox(Object[] items) {
		this(items, Object[].class);
	}

	public CheckBoxListExComboBox(Object[] items, Class<?> type) {
		super(new DefaultComboBoxModel(items != null ? items : new Object[0]));
		this.type = type;
		super.setSelectedItem(null);
		final ListCellRenderer base = getRenderer();
		setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object shown = value instanceof Object[] ? convertElementToString(value) : value;
				return base.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
	}

	/** The drop-down is the chooser panel; the combo's popup menu listeners hear of it showing and hiding. */
	@Override
	public void setPopupVisible(boolean visible) {
		if (visible && !isPopupVisible()) {
			firePopupMenuWillBecomeVisible();
			showChooser();
		} else if (!visible) {
			hideChooser();
		}
	}

	@Override
	public boolean isPopupVisible() {
		return chooserPopup != null && chooserPopup.isVisible();
	}

	private void showChooser() {
		if (!isShowing() || (chooserPopup != null && chooserPopup.isVisible())) {
			return;
		}
		chooserPanel = createListChooserPanel(getModel(), type, null);
		chooserPanel.setSelectedValues(getSelectedObjects());
		if (selectionMode != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				&& !(chooserPanel.getList() instanceof com.jidesoft.swing.CheckBoxList)) {
			chooserPanel.getList().setSelectionMode(selectionMode);
		}
		chooserPopup = new JPopupMenu();
		chooserPopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				firePopupMenuWillBecomeInvisible();
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		chooserPopup.add(chooserPanel);
		chooserPopup.show(this, 0, getHeight());
	}

	private void hideChooser() {
		if (chooserPopup != null) {
			chooserPopup.setVisible(false);
			chooserPopup = null;
		}
	}

	/** Makes the drop-down panel. */
	protected MultiSelectListChooserPanel createListChooserPanel(ComboBoxModel model, Class<?> type,
			ConverterContext context) {
		return new CheckBoxListChooserPanel(model, type, context, getDialogOKAction(), getDialogCancelAction());
	}

	/** Takes the values checked in the drop-down as the selection and closes it. */
	public Action getDefaultOKAction() {
		return new AbstractAction(javax.swing.UIManager.getString("OptionPane.okButtonText") != null
				? javax.swing.UIManager.getString("OptionPane.okButtonText") : "OK") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				MultiSelectListChooserPanel panel = chooserPanel;
				if (panel != null) {
					Object old = getSelectedItem();
					setSelectedObjects(panel.getSelectedValues());
					// as a combo box does when its selection changes: the old item deselected, the new one selected
					if (old != null) {
						fireItemStateChanged(new ItemEvent(CheckBoxListExComboBox.this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
					}
					fireItemStateChanged(new ItemEvent(CheckBoxListExComboBox.this, ItemEvent.ITEM_STATE_CHANGED, getSelectedItem(), ItemEvent.SELECTED));
					fireActionEvent();
				}
				hideChooser();
			}
		};
	}

	/** Closes the drop-down and keeps the selection. */
	public Action getDefaultCancelAction() {
		return new AbstractAction(javax.swing.UIManager.getString("OptionPane.cancelButtonText") != null
				? javax.swing.UIManager.getString("OptionPane.cancelButtonText") : "Cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				hideChooser();
			}
		};
	}

	public Action getDialogOKAction() {
		return getDefaultOKAction();
	}

	public Action getDialogCancelAction() {
		return getDefaultCancelAction();
	}

	/** The selected values (the values a caller set as the model's selected item, while none is picked here). */
	@Override
	public Object[] getSelectedObjects() {
		if ((selectedObjects == null || selectedObjects.length == 0) && getModel().getSelectedItem() instanceof Object[]) {
			return ((Object[]) getModel().getSelectedItem()).clone();
		}
		return selectedObjects == null ? new Object[0] : selectedObjects.clone();
	}

	/** Selects the given values (null or empty: none). */
	public void setSelectedObjects(Object[] values) {
		List<Object> picked = new ArrayList<Object>();
		if (values != null) {
			ComboBoxModel model = getModel();
			for (Object value : values) {
				if (value == null) {
					continue;
				}
				Object match = value;
				for (int i = 0; i < model.getSize(); i++) {
					Object element = model.getElementAt(i);
					if (element != null && (element.equals(value) || element.toString().equals(value.toString().trim()))) {
						match = element;
						break;
					}
				}
				if (!picked.contains(match)) {
					picked.add(match);
				}
			}
		}
		selectedObjects = picked.toArray();
		if (getModel().getSelectedItem() instanceof Object[]) {
			getModel().setSelectedItem(null);
		}
		repaint();
	}

	public int[] getSelectedIndices() {
		List<Integer> indices = new ArrayList<Integer>();
		ComboBoxModel model = getModel();
		for (Object value : getSelectedObjects()) {
			for (int i = 0; i < model.getSize(); i++) {
				if (value.equals(model.getElementAt(i))) {
					indices.add(i);
					break;
				}
			}
		}
		int[] result = new int[indices.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = indices.get(i);
		}
		return result;
	}

	public void setSelectedIndices(int[] indices) {
		List<Object> values = new ArrayList<Object>();
		if (indices != null) {
			for (int index : indices) {
				if (index >= 0 && index < getModel().getSize()) {
					values.add(getModel().getElementAt(index));
				}
			}
		}
		setSelectedObjects(values.toArray());
	}

	/** A ListSelectionModel mode for the drop-down list (a check box list always takes several). */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	/** The selected item is the array of selected values once values were selected or cleared. */
	@Override
	public Object getSelectedItem() {
		if (selectedObjects != null) {
			return getSelectedObjects();
		}
		return super.getSelectedItem();
	}

	@Override
	public void setSelectedItem(Object item) {
		if (item instanceof Object[]) {
			setSelectedObjects((Object[]) item);
		} else {
			if (selectedObjects != null) {
				setSelectedObjects(item == null ? null : new Object[] { item });
			}
			super.setSelectedItem(item);
		}
	}

	/** The values joined by "; " (an array), or the value as text. */
	public String convertElementToString(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (Object[]) value) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(o == null ? "" : o.toString());
			}
			return sb.toString();
		}
		return value.toString();
	}
}
