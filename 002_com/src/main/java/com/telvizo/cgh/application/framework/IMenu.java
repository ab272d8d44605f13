package com.telvizo.cgh.application.framework;

import javax.swing.JMenu;

/**
 * Implements a custom Menu which uses specified IMenuCreator class as a menu
 * creator
 *
 * @see IMenuCreator
 */
public class IMenu extends JMenu {
	/**
	 * Set only once, in the constructor; this class keeps no setter.
	 */
	private IMenuCreator iMenuCreator;

	/**
	 * Creates an instance of the menu
	 *
	 * @param label
	 *            label of the menu
	 * @param imc
	 *            An object which implements the IMenuCreator interface and which
	 *            should be used to create menu items
	 */
	public IMenu(String label, IMenuCreator imc) {
		// The creator is only stored here; building the items is left to whatever code reads
		// getMenuCreator().
		super(label);
		this.iMenuCreator = imc;
	}

	/**
	 * @return menu creator used for menu creation
	 */
	public IMenuCreator getMenuCreator() {
		return this.iMenuCreator;
	}
}
