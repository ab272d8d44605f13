package com.telvizo.cgh.ui;

import javax.swing.JCheckBoxMenuItem;

/**
 * This class extends MenuItem class with varName as an extra field
 */
public class CustomCheckBoxMenuItem extends JCheckBoxMenuItem
{

	/**
	 * Menu item carrying a varname alongside its displayed title.
	 */
	private String varName;

	public CustomCheckBoxMenuItem(String varName, String title)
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
