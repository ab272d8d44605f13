/*
 * A text field that accepts only digits, up to limit characters, by handing every insertion to a
 * NumericTextFieldDocument.
 */
package com.telvizo.cgh.ui.components;

import javax.swing.JTextField;

public class NumericTextField extends JTextField {

	private static final long serialVersionUID = -7336927864931931541L;
	/**
	 * The document keeps its own copy of limit, so changing this field later does not change what
	 * the field accepts.
	 */
	public int limit;

	public NumericTextField(int limit){
		super();
		this.limit = limit;
		setDocument(new NumericTextFieldDocument(limit));
	}
	
	public NumericTextField(int limit, String invalidCharMessage){
		super();
		this.limit = limit;
		setDocument(new NumericTextFieldDocument(limit, invalidCharMessage));
	}
}
