/*
 * Stand-in for the Centigrade Agilent look-and-feel library: the style control.
 * Styles (":agilentlaf:..." and ":bizlaf:...") are handled plainly by the
 * BizLaf stand-in: recorded on the component, with borders and fonts applied
 * where the style name says so.
 */
package de.centigrade.agilentlaf.support;

import de.centigrade.bizlaf.BizLafControl;

public class AgilentLafControl extends BizLafControl {

	private static final AgilentLafControl INSTANCE = new AgilentLafControl();

	protected AgilentLafControl() {
	}

	public static AgilentLafControl get() {
		return INSTANCE;
	}
}
