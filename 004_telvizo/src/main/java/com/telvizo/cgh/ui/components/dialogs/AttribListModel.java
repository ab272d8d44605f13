/*
 * A list model for MicroArrayAttribute objects in which contains matches elements by attribute
 * name rather than by equals.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.MicroArrayAttribute;

import javax.swing.DefaultListModel;

class AttribListModel
    extends DefaultListModel {

  public Object getElementAt(int index) {
    return (MicroArrayAttribute) super.getElementAt(index);
  }


  public Object getAttributeAt(int index) {
    return super.getElementAt(index);
  }

  public boolean contains(Object obj) {
    for (int i = 0; i < size(); i++) {
      // obj must be a MicroArrayAttribute with a non-null name. An empty list returns false.
      if( ((MicroArrayAttribute)obj).getName().equals(
          ((MicroArrayAttribute)getAttributeAt(i)).getName()))
      return true;
    }
    return false;
  }
}
