/*
 * Hands out one shared link-button delegate for the Windows look and feel, whose pressed state
 * only shifts the text instead of painting a pressed background.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Windows-L&F implementation of a LinkButton
 * 
 * 
 */
class WindowsLinkButtonUI extends BasicLinkButtonUI
{

	private static WindowsLinkButtonUI buttonUI = new WindowsLinkButtonUI();

	public static ComponentUI createUI(JComponent c)
	{
		return buttonUI;
	}

	protected void paintButtonPressed(Graphics g, AbstractButton b)
	{
		setTextShiftOffset();
	}
}
