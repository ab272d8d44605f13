/*
 * Menu item that displays name as its label and stores a separate varName, which getVarName
 * returns.
 */
package com.telvizo.cgh.ui;

import javax.swing.JMenuItem;

public class CustomMenuItem extends JMenuItem{
	private String varName;
	public CustomMenuItem(String varName,String name){
	     super(name);
	     this.varName= varName;
	}
	
	public String getVarName()
	{
		return varName;
	}
}
