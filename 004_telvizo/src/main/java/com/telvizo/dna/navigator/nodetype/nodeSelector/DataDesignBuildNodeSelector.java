package com.telvizo.dna.navigator.nodetype.nodeSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Offers the menu for a data design node only when the design's data is present in persistence.
 */
public class DataDesignBuildNodeSelector extends DefaultCGHNodeSelector {

	
	/** Logger for this class */
    private static Logger objLogger = Logger.getLogger(DataDesignBuildNodeSelector.class.getName());

	@Override
	public boolean isMenuShowable() {

		// The design node is the last element of the first selected path, so its id is the design
		// id.
		String id = ((CGHDefaultMutableTreeNode) nodes[nodes.length - 1]).getId();
		// check to see whether data design has the data, if not then
		// report an error and do not show the menu
		if (!PersistenceManager.getReference().isDesignDataAvailable(id)) {
			// Looking the design up by the same id is only needed here to put its name into the
			// error text.
			Design design = ws.getDesigns().getDesignById(id);
			final String name = design.getName();
			String msg = CGHMessages.getPattern(30908, new Object[] { name });
            // write the message into log file
            objLogger.debug(CGHUtil.getDebugMsg(1010, msg));
			// Showing the dialog here is a side effect of asking whether the menu can be shown, so
			// each check with missing data pops up an error.
			JOptionPane.showMessageDialog(CGHUIManager.frame, msg, "Error", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

}
