package com.telvizo.cgh.ui.components;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A LinkButton is a JButton subclass that just changes the Look'n'Feel so the button looks like a HREF 
 *
 */
public class LinkButton extends JButton {

	/**
	 * Creates a link button with no set text or icon.
	 */
	public LinkButton()
	{
		super();
	}
	
	/**
	 * Creates a link button with text.
	 * @param text  The text of the button.
	 */
	public LinkButton( String text )
	{
		super( text );
	}
	
	/**
	 * Creates a link button with initial text and an icon.
	 * @param text  The text of the button.
	 * @param icon  The Icon image to display on the button.
	 */
	public LinkButton( String text, Icon icon )
	{
		super( text, icon );
	}
	
	/**
	 * Creates a link button where properties are taken from the Action supplied.
	 * @param a  The Action from which to get the properties for the LinkButton.
	 */
	public LinkButton( Action a )
	{
		super( a );
	}
	
	/**
	 * Creates a link button with an initial Icon.
	 * @param icon  The Icon image to display on the button.
	 */
	public LinkButton( Icon icon )
	{
		super( icon );
	}

	/*
	 * Ensure that the look (and feel) are of the 'link' style.
	 */
	@Override
	public void updateUI()
	{
		// Set the look-n-feel for the LinkButton...
		setUI( new WindowsLinkButtonUI() );
	}
}
