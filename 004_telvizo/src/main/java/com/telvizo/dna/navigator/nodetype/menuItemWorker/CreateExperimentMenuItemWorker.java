/*
 * Picks which create-experiment dialog command to return from the application context stored in
 * the workspace.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menuitem to create the experiment.
 * @see IMenuItemWorker.
 *
 */
public class CreateExperimentMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		Integer typeKey = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
		// A missing context, or any value other than 5, falls back to the plain
		// CREATE_EXPERIMENT_DLG command.
		if (typeKey != null
				&& typeKey.intValue() == 5) {
			return new Object[] { true, "CREATE_EXPERIMENT_DLG_SEQ" };

		} else
			return new Object[] { true, "CREATE_EXPERIMENT_DLG" };
	}

}
