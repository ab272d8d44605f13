/*
 * Holds MicroArrayIdNameMap entries but shows their names: getElementAt returns the name for
 * display, and getMicroArrayAt returns the stored entry itself.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.ui.components.dialogs.MicroArrayIdNameMap;
import com.telvizo.cgh.dal.entity.MicroArray;

import javax.swing.DefaultListModel;

/**
 * List model for experiment lists.
 */

@SuppressWarnings("serial")
class ExpListModel extends DefaultListModel {
    public Object getElementAt(int index) {
        MicroArrayIdNameMap ma1 = (MicroArrayIdNameMap) super
        .getElementAt(index);
        return (Object) ma1.getName();
    }

    public Object getMicroArrayAt(int index) {
        return super.getElementAt(index);
    }

    /**
     * Matches by id rather than by object identity: the argument must be a MicroArray, any stored
     * entry with an equal id counts as a match, and null entries are skipped.
     */
    public boolean contains(Object anObject) {
        for (int i = 0; i < this.size(); i++) {
            if (getMicroArrayAt(i) != null) {
                MicroArray ma = (MicroArray) anObject;
                MicroArrayIdNameMap ma2 = (MicroArrayIdNameMap) getMicroArrayAt(i);
                if (ma.getId().equals(ma2.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
