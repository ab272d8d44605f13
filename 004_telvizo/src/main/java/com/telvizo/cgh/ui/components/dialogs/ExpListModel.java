package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.MicroArray;

import javax.swing.DefaultListModel;

/**
 * List model holding {@link MicroArrayIdNameMap} entries.
 * <p>
 * The list shows the names of the entries; the entries themselves are available through
 * {@link #getMicroArrayAt(int)}.
 */
class ExpListModel extends DefaultListModel {

	public ExpListModel() {
		super();

	}

	/**
	 * Returns name of the entry for given index.
	 */
	@Override
	public Object getElementAt(int index) {
		return ((MicroArrayIdNameMap) super.getElementAt(index)).getName();
	}

	/**
	 * Returns the entry for given index.
	 */
	public Object getMicroArrayAt(int index) {
		return super.getElementAt(index);
	}

	/**
	 * Returns true if an entry with the id of the given {@link MicroArray} is present in this list.
	 */
	@Override
	public boolean contains(Object experiment) {
		for (int i = 0; i < size(); i++) {
			Object id = ((MicroArray) experiment).getId();
			Object id1 = ((MicroArrayIdNameMap) getMicroArrayAt(i)).getId();
			if (id.equals(id1)) {
				return true;
			}
		}
		return false;
	}
}
