/*
 * Stores the menu bar passed to setMenubar and hands it to the subclass's updateMenus on each
 * update; until setMenubar is called, updateMenus receives null.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.CGHMenuBar;

/**
 * The class used to update the menubar.
 */
public abstract class MenubarUpdater
{
	CGHMenuBar menubar;

	public void setMenubar(CGHMenuBar menubar)
	{
		this.menubar = menubar;
	}

	public void updateMenubar()
	{
		updateMenus(menubar);
	}

	protected abstract void updateMenus(CGHMenuBar menuBar);
}
