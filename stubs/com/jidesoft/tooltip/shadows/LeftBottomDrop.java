/*
 * Stand-in for JIDE (com.jidesoft.tooltip.shadows): a drop shadow to the left
 * and below the balloon.
 */
package com.jidesoft.tooltip.shadows;

public class LeftBottomDrop extends DropShadow {

	public LeftBottomDrop() {
		setXOffset(-4);
		setYOffset(4);
	}
}
