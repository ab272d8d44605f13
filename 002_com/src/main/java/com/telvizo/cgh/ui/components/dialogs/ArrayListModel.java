/*
 * A Swing list model of MapMicroArrayIdName entries that shows each entry by its name and answers
 * contains either by microarray id or, in SAF mode, by plain equality.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.MicroArray;

import javax.swing.DefaultListModel;

class ArrayListModel extends DefaultListModel {
	private static final long serialVersionUID = 2569306549376645970L;
	
	boolean exportAsSAF = false;

	public ArrayListModel(boolean exportAsSAF) {
		this.exportAsSAF = exportAsSAF;
	}

	@Override
	public Object getElementAt(int i) {
		return ((MapMicroArrayIdName)super.getElementAt(i)).getName();
	}
	
	public Object getMicroArrayAt(int i){
		return super.getElementAt(i);
	}

	@Override
	public boolean contains(Object obj) {
		for (int i = 0; i < this.size(); i++) {
			// Without SAF, obj must be a MicroArray and matches an entry with the same id; with
			// SAF, obj is compared to each stored entry with equals.
			if (!exportAsSAF) {
				if (((MicroArray) obj).getId().equals(
						((MapMicroArrayIdName) this.getMicroArrayAt(i)).getId())) {
					return true;
				}
			} else {
				if (obj.equals(this.get(i)))
					return true;
			}
		}
		return false;
	}
	
	
}
