/*
 * Stand-in for JIDE (com.jidesoft.tooltip.shadows): a drop shadow to the right
 * and below the balloon.
 */
package com.jidesoft.tooltip.shadows;

public class RightBottomDrop extends DropShadow {

	public RightBottomDrop() {
		setXOffset(4);
		setYOffset(4);
	}
}
