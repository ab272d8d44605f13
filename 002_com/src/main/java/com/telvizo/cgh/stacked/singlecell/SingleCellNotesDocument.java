/*
 * Text document for notes that rejects any single insertion longer than 80 characters, on top of
 * the limit passed to its parent.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.ui.components.JTextFieldLimit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

class SingleCellNotesDocument extends JTextFieldLimit {
    private static final long serialVersionUID = -4693604128552688588L;

    final SingleCellTriageDockableFrameManager manager;

    SingleCellNotesDocument(final SingleCellTriageDockableFrameManager manager, int limit) {
        super(limit);
        this.manager = manager;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // A longer insert, such as an 81-character paste, is dropped whole, so nothing from it is
        // added.
        if (str.length() <= 80) {
            super.insertString(offset, str, attr);
        }
    }
}
