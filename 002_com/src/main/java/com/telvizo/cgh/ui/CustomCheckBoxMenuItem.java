package com.telvizo.cgh.ui;

import javax.swing.JCheckBoxMenuItem;

/*
 * Custom CheckBox Menu Item class to hold the VarName.
 */
public class CustomCheckBoxMenuItem extends JCheckBoxMenuItem{

	private String varName;
	
	public CustomCheckBoxMenuItem(String varName, String test){
		super (test);
		this.varName = varName;	
	}
	
	public String getVarName()
	{
		return varName;
	}
}
