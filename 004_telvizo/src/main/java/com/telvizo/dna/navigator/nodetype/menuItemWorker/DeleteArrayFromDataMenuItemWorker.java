package com.telvizo.dna.navigator.nodetype.menuItemWorker;

/**
 * Menuitem to delete the array from the data.
 * @see IMenuItemWorker.
 *
 */
public class DeleteArrayFromDataMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {

		// No confirmation here; the command receives the selection as is.
		return new Object[] { true, "PERMANENTLY_DELETE_ARRAY" };
	}

	
}
