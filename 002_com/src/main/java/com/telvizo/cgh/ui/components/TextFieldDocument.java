/*
 * Caps a text document at limit characters, rejecting any whole insertion that would go past it.
 */
package com.telvizo.cgh.ui.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class TextFieldDocument extends PlainDocument
{

	private static final long serialVersionUID = -3823695813706991113L;
	public int limit;

	public TextFieldDocument(int limit) {
		super();
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attrSet)
			throws BadLocationException {
		
		char[] strinCharr = str.toCharArray();
		
		boolean allowInsert = true;
		// Over-long inserts are dropped, not truncated: with limit 5 and 3 chars present, "abc" (6
		// total) is rejected but "ab" (5) is accepted.
		if (strinCharr.length + getLength() > limit) {
			allowInsert = false;
		}

		if (allowInsert) {
			super.insertString(offset, str, attrSet);
		}
	}
}
