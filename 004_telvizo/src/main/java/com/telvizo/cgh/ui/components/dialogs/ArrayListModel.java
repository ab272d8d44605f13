/*
 * Holds either MapMicroArrayIdName entries or, in SAF mode, SAFRowData rows; getElementAt returns
 * display text for the list, while getMicroArrayAt returns the stored object itself.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import javax.swing.DefaultListModel;

class ArrayListModel extends DefaultListModel {
	boolean exportAsSAF = false;

	public ArrayListModel(boolean saf) {
		exportAsSAF = saf;
	}

	public Object getElementAt(int index) {
		Object elem = super.getElementAt(index);
		if (!exportAsSAF)
			return ((MapMicroArrayIdName) elem).getName();
		else
			return ((SAFRowData) elem).getOtherValues("Global Display Name");
	}

	public Object getMicroArrayAt(int index) {

		return super.getElementAt(index);
	}

	/**
	 * Outside SAF mode it expects a MicroArray and matches it to stored entries by id; in SAF mode
	 * it compares the argument with each stored row using equals.
	 */
	public boolean contains(Object obj) {
		for (int i = 0; i < size(); i++) {
			if (!exportAsSAF) {
				if (((MicroArray) obj).getId().equals(
						(String) ((MapMicroArrayIdName) getMicroArrayAt(i))
								.getId()))
					return true;
			} else {
				if (obj.equals(get(i))) {
					return true;
				}
			}
		}
		return false;
	}

}
