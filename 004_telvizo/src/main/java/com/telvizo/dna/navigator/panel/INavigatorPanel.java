/*
 * Orientation names and a default height of 200 for navigator panels.
 */
package com.telvizo.dna.navigator.panel;

public interface INavigatorPanel {

	  public static final String LEFT_ORI = "left";
	    public static final String RIGHT_ORI="right";
	    public static final String TOP_ORI="top";
	    public static final String BOTTOM_ORI="bottom";
		public static final int HEIGHT=200;
	
}
