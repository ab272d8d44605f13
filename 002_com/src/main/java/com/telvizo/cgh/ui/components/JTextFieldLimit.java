package com.telvizo.cgh.ui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for a text field that holds at most limit characters. An insert that
 * would push the text past the limit is refused whole, not truncated.
 */
public class JTextFieldLimit extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private int limit;

	public JTextFieldLimit(int limit) {
		super();
		this.limit = limit;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr)
			throws BadLocationException {
		// A null insert is ignored.
		if (str == null)
			return;

		// The whole resulting length is checked. With limit 10 and 8 characters present, a
		// 2-character insert passes and a 3-character paste is dropped entirely.
		if ((getLength() + str.length()) <= limit) {
			super.insertString(offset, str, attr);
		}
	}
}
