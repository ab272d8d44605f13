/*
 * Enables the Preprocessing, Analysis and Discovery tabs for a read-only experiment and always
 * reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;

public class WEnableMenusForReadOnlyExperiment extends Worker 
{

	public WEnableMenusForReadOnlyExperiment()
	{
	}
	
	@Override
	public boolean doJob() 
	{
		WorkSpace ws = WorkSpace.getInstance();
		ws.getSelectedExperiment();
		boolean success = true;
		String[] tabNames = {"Preprocessing","Analysis", "Discovery"};	
		// The pane is taken from the updated menu bar on each run.
		final TabbedPaneSimulator tab = CGHUIManager.getInstance().getUpdatedMenuBar().getTabbedPane();
		for(int i=0; i< tabNames.length; i++)
		{
			tab.setEnabledForReadOnlyExpAt(tabNames[i], true);
		}
		
		return success;
	}
}
