/*
 * Swing text field that, on construction, replaces its default document with a TextFieldDocument
 * built from the given limit.
 */
package com.telvizo.cgh.ui.components;

import javax.swing.JTextField;

public class CustomTextField extends JTextField {

    private static final long serialVersionUID = -5458288281445258449L;

    /**
     * Reassigning this later leaves the installed document unchanged, since it received the int
     * value at construction.
     */
    public int limit; 

    public CustomTextField(int limit) { 
        super();
        this.limit = limit; 
        setDocument(new TextFieldDocument(limit));
    }
    
}
