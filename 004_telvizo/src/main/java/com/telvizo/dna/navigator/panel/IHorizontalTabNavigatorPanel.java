/*
 * Orientation names and the default divider height of 80 for horizontal tab navigator panels.
 */
package com.telvizo.dna.navigator.panel;

public interface IHorizontalTabNavigatorPanel {
    public static final String LEFT_ORI = "left";
    public static final String RIGHT_ORI="right";
    public static final String TOP_ORI="top";
    public static final String BOTTOM_ORI="bottom";
	public static final int HEIGHT=80;
		
}
