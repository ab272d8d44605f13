/*
 * Stand-in for the Centigrade BizLaf look and feel: the platform's Metal
 * look and feel under the BizLaf name.
 */
package de.centigrade.bizlaf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class BizLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "BizLaf";
	}

	@Override
	public String getID() {
		return "BizLaf";
	}

	@Override
	public String getDescription() {
		return "BizLaf look and feel (plain Metal stand-in)";
	}
}
