package com.telvizo.cgh.ui;

import javax.swing.JMenuItem;

/**
 * This class extends MenuItem class with varName as an extra field
 */
public class CustomMenuItem extends JMenuItem
{

	/**
	 * Menu item carrying a varname alongside its displayed title.
	 */
	private String varName;

	public CustomMenuItem(String varName, String title)
	{
		super(title);
		this.varName = varName;
	}

	/**
	 * @return Returns the varName.
	 */
	public String getVarName()
	{
		return varName;
	}
}
