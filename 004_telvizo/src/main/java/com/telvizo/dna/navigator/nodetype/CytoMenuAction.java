package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CytoMenuAction implements ActionListener

{

	/**
	 * Raises a workspace flag and stores the menu item's action command in the workspace before
	 * asking for the report, so the report handler can read both.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			WorkSpace workSpace = WorkSpace.getInstance();
			workSpace.set(21167,
					true);

			String cytoString =  event.getActionCommand();
			workSpace.set(20159, cytoString);
			CGHUIManager.getInstance().perform(
					"CREATE_CYTOGENETIC_REPORT", null);

		}

		catch (Exception e) {
			e.printStackTrace();

		}

	}

}
