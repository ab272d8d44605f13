/*
 * Supplies the command that opens the QC metrics dialog from the supporting-files view. With an
 * RDBMS persistence type, it first checks the first selected node against the entities that
 * PersistenceManager reports as incomplete, and returns null after a warning if it matches.
 * Otherwise it sets the workspace flag that marks the dialog as opened from supporting files.
 * Other persistence types skip both the check and the flag.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.util.HashSet;

import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class QCMetricsMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * The worker method that returns the command opening the QC metrics dialog
	 * for supporting files. Incomplete entities are rejected with a warning.
	 */
	@Override
	public Object[] getCommand() {
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			HashSet<String> incompleteEntities = PersistenceManager.getReference().getIncompleteEntities();
			TreePath[] paths = null;
			try {
				// The selection is read from the workspace, not from selPaths; a value of the
				// wrong type is printed and treated as no selection.
				paths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}
			if (paths != null && paths.length != 0) {
				// Only the first selected node is checked, by its id.
				if (incompleteEntities.contains(((CGHDefaultMutableTreeNode) paths[0].getLastPathComponent()).getId())) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(CYTOMessageKeys.CGH_QC_METRICS_CAANOT_BE_SHOWN),
							CGHMessages.getMessage(2004), 2);
					return null;
				}
			}
			// The flag is set only on this path, before the command is returned.
			ws.set(CytoWorkspaceKeys.QC_METRICS_DIALOG_OPENED_FROM_SUPPORTING_FILES, true);
			return new Object[] { true, "QC_METRICS_FOR_SUPPORTING_FILES" };
		} else {
			return new Object[] { true, "QC_METRICS_FOR_SUPPORTING_FILES" };
		}
	}

}
