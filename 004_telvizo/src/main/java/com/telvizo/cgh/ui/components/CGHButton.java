package com.telvizo.cgh.ui.components;

import javax.swing.JButton;

/**
 * The button used in the application's dialogs.
 */
public class CGHButton extends JButton {

    /**
     * JButton is Serializable, so the version is fixed here.
     */
    private static final long serialVersionUID = 1L;

    public CGHButton() {
        super();
    }

    public CGHButton(String text) {
        super(text);
    }
}
