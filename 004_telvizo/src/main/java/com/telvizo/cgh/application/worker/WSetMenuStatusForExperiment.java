/*
 * Enables the Preprocessing, Analysis and Discovery menu tabs unless the selected experiment is
 * read-only. In that case it disables them and moves the selection to Home if one of them is open.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetMenuStatusForExperiment extends Worker {

	@Override
	public boolean doJob() {
		Experiment expt = WorkSpace.getInstance().getSelectedExperiment(); 
		// Stays true when no experiment is selected, so the tabs are enabled.
		boolean status = true;
		
		if(expt != null){
			//enable menu tabs if the experiment is not read only, otherwise disable them
			if (expt != null && expt.isReadOnly())
				status = false;
			else
				status = true;
		}
		
		String[] tabNames = {"Preprocessing", "Analysis", "Discovery"};			
		TabbedPaneSimulator tabbedPane = CGHUIManager.getInstance().getUpdatedMenuBar().getTabbedPane();
		
		for (int i = 0; i < tabNames.length; i++) {
			tabbedPane.setEnabledForReadOnlyExpAt(tabNames[i], status);
		}

		// switch to Home if a disabled tab is currently selected
		String selectedMenu = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_TAB);
		// A selected tab outside the three, or no selected tab, leaves the selection as it is.
		if (selectedMenu != null) {
			boolean isPresent = false;
			for (int i = 0; i < tabNames.length; i++) {
				if (selectedMenu.equals(tabNames[i])) {
					isPresent = true;
					break;
				}
			}
			if (isPresent && !status)
				tabbedPane.selectComponentByName("Home");
		}
		return true;
	}

}
