/*
 * A plain document that rejects any insertion that would make the text longer than limit or that
 * holds a non-digit; a rejected insertion leaves the text unchanged.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class NumericTextFieldDocument extends PlainDocument {

	private static final long serialVersionUID = -4948270537111008839L;
	public int limit;
	public String message;
	
	public NumericTextFieldDocument(int limit){
		this(limit, CGHMessages.getMessage(80567));
	}
	
	public NumericTextFieldDocument(int limit, String message){
		super();
		this.limit = limit;
		this.message = message;
	}
	
	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		
		boolean validData = true;

		char[] chars = str.toCharArray();
		// The length check comes first, so with limit 5 and text "123", pasting "456" (6 > 5) is
		// dropped without a dialog.
		if((chars.length + getLength()) <= limit){
			for(int i=0; i < chars.length; i++){
				if(Character.isDigit(chars[i]) == false){
					// A null or blank message skips the dialog, but the insertion is still
					// rejected.
					if(message != null && message.trim().length() > 0){
						CGHJOptionPane.showMessageDialog(null, message, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					}
					validData = false;
					break;
				}
			}
			
		}else{
			validData = false;
		}
		if(validData){
			super.insertString(offs, str, a);
		}

	}
}
