/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a group of list selection
 * models of which only one holds a selection at a time: selecting in one
 * clears the others.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionModelGroup {

	private final List<ListSelectionModel> models = new ArrayList<ListSelectionModel>();
	private boolean clearing;

	private final ListSelectionListener listener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel source = (ListSelectionModel) e.getSource();
			if (clearing || source.isSelectionEmpty()) {
				return;
			}
			clearing = true;
			try {
				for (ListSelectionModel m : new ArrayList<ListSelectionModel>(models)) {
					if (m != source) {
						m.clearSelection();
					}
				}
			} finally {
				clearing = false;
			}
		}
	};

	public void add(ListSelectionModel model) {
		if (model != null && !models.contains(model)) {
			models.add(model);
			model.addListSelectionListener(listener);
		}
	}

	public void remove(ListSelectionModel model) {
		if (models.remove(model)) {
			model.removeListSelectionListener(listener);
		}
	}

	public ListSelectionModel[] getElements() {
		return models.toArray(new ListSelectionModel[models.size()]);
	}
}
