package com.telvizo.cgh.ui.components;

import javax.swing.JTextField;

/**
 * The text field used across the application's dialogs and panes.
 */
public class CGHTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /**
     * Builds an empty field with no column count, so its width comes from the layout.
     */
    public CGHTextField() {
        super();
    }
}
