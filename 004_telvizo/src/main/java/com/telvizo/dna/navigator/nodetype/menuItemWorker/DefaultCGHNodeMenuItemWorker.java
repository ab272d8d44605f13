package com.telvizo.dna.navigator.nodetype.menuItemWorker;

/**
 * Default menuitem for the CGH node .
 * @see IMenuItemWorker.
 * @see AbstractMenuItemWorker
 *
 */
public class DefaultCGHNodeMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		// Returning null means this node offers no command.
		return null;
	}

	
}
