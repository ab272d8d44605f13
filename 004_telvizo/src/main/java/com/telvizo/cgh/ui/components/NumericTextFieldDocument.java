/*
 * Restricts a text field's document to digits and a maximum total length. Each insertion, typed or
 * pasted, is checked whole in insertString; if it would exceed limit or holds any non-digit,
 * nothing is inserted, and for non-digits a non-blank message appears in an error dialog.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document accepting only digits, up to a maximum length.
 */
public class NumericTextFieldDocument extends PlainDocument
{
	private static final long serialVersionUID = -4948270537111008839L;
	public int limit;
	public String message;
  
    public NumericTextFieldDocument( int limit, String message )
    {
        this.limit = limit;
        this.message = message;
    }

    public NumericTextFieldDocument( int limit )
    {
        // Falls back to a default message from CGHMessages.
        this( limit, CGHMessages.getMessage(32003) );
    }
  
    @Override
    public void insertString (int offs, String text, AttributeSet attr) throws BadLocationException
    {
    	boolean validEntry = true;  
  	
        char[] source = text.toCharArray();

        // Counts existing plus new text: with limit 5 and "123" present, "45" is accepted but
        // "456" is rejected silently, with no dialog.
        if( source.length + getLength( ) <= limit)
        {
            for( int count=0; count<source.length; count++ )
            {
            	if( !Character.isDigit( source[count] ) )
	            {
                    if (null != message && message.trim().length() > 0) {
                        JOptionPane.showMessageDialog(
                            CGHUIManager.frame, message, "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    validEntry = false;
                    break;
                }
            }           
        }
        else
        {
            validEntry = false;
        }
        
        // Rejection is all-or-nothing: pasting "12a" inserts nothing.
        if (validEntry) {
        	super.insertString (offs, text, attr);
        }
    }
}
