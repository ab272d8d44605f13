/*
 * Deprecated initialization step whose doJob does nothing and reports success.
 */
package com.telvizo.cgh.application.framework;

import javax.swing.JCheckBoxMenuItem;

@Deprecated
public class CursorMenuCreator extends AfterInit {
	private JCheckBoxMenuItem showCursor;

	@Override
	public boolean doJob() {
        return true;
	}
}
