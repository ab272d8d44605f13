/*
 * Blocks deleting an experiment result when the node selector returns a dependent node name,
 * quoting it in an error dialog; otherwise returns the delete-experiment-result command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.nodetype.nodeSelector.DefaultCGHNodeSelector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Menuitem to delete the experiment result node.
 * @see IMenuItemWorker.
 *
 */
public class DeleteExpResultNodeMenuItemWorker extends AbstractMenuItemWorker {
	private static Logger objLogger = Logger
	.getLogger(DeleteExpResultNodeMenuItemWorker.class.getName());

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		// cmdString is cleared but is not part of the returned command.
		cmdString = "";
		// Any non-null string returned here stops the deletion and is quoted in the error message.
		String dependentNode = DefaultCGHNodeSelector.isUnderRestoredResult(null);

		if (dependentNode != null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					CGHMessages.getMessage(30572)
							+ " \"" + dependentNode + "\""
							+ CGHMessages.getMessage(30573),
					CGHMessages.getMessage(30574), JOptionPane.ERROR_MESSAGE);
			return null;
		} else {

			return new Object[] { true, "DELETE_EXPERIMENT_RESULT" };

		}
	}

	
}
