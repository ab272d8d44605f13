/*
 * Shared AWT fonts for menus, panel headers and default text, created once when the interface is
 * initialized.
 */
package com.telvizo.cgh.util;

import java.awt.Font;

public interface CytoFontUtil {
		
	/**
	 * AWT substitutes a default family if a named one is not installed.
	 */
	public static final Font MAIN_MENU				= new Font("COPPERPLATE GOTHIC LIGHT", Font.BOLD, 13);
	public static final Font PANEL_HEADER			= new Font("CAMBRIA", Font.BOLD, 14);
	public static final Font SUB_MENU				= new Font("CAMBRIA", Font.BOLD, 13);
	public static final Font HEADER					= new Font("CAMBRIA", Font.BOLD, 13);
	public static final Font DEFAULT				= new Font("GEORGIA", Font.PLAIN, 12);
}
