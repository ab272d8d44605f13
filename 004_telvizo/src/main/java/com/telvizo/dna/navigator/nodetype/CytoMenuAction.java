/*
 * Opens a cytogenetic report from the navigator: it flags the request as coming from the
 * navigator, stores the event's action command as the report id in the shared workspace, then
 * performs the report creation command. Failures are only printed.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CytoMenuAction implements ActionListener

{

	public void actionPerformed(ActionEvent event) {
		try {
			WorkSpace workSpace = WorkSpace.getInstance();
			workSpace.set(CGHWorkspaceKeys.CYTO_REP_FROM_NAV,
					true);

			String cytoString =  event.getActionCommand();
			workSpace.set(CGHWorkspaceKeys.CYTO_REPORT_ID, cytoString);
			CGHUIManager.getInstance().perform(
					"CREATE_CYTOGENETIC_REPORT", null);

		}

		catch (Exception e) {
			e.printStackTrace();

		}

	}

}
