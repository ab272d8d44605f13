/*
 * A Swing list model of MicroArrayAttribute entries that treats two attributes as the same when
 * their names are equal.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.MicroArrayAttribute;

import javax.swing.DefaultListModel;

class AttribListModel extends DefaultListModel{
	private static final long serialVersionUID = -8258212400604674186L;
	@Override
	public Object getElementAt(int i) {
		return (MicroArrayAttribute)super.getElementAt(i);
	}

	public Object getAttributeAt(int i){		
		return super.getElementAt(i);
	}
	
	@Override
	public boolean contains(Object obj) {
		for (int i = 0; i < this.size(); i++) {			
				// obj must be a MicroArrayAttribute; matching is by name only, so an attribute
				// that differs in anything else still counts as present.
				if (((MicroArrayAttribute) obj).getName().equals(((MicroArrayAttribute)getAttributeAt(i)).getName())){
					return true;
			}			
		}

		return false;
	}
}
