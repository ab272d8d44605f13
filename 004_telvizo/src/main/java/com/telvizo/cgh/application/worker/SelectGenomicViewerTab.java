package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

/**
 * Worker to select genomic view tab and reorganize views based on selected tab 
 *
 */
public class SelectGenomicViewerTab extends Worker 
{
	/**
	 * Any exception is swallowed, so this job always reports success, even when the tab could not
	 * be switched.
	 */
	@Override
	public boolean doJob() 
	{
		try
		{
			CGHUIManager manager = CGHUIManager.getInstance();
			if(null != manager)
			{
				CGHViewComponent v = manager.getCGHViewComponent("Tables");		
				if(null != v)
				{
					// The Tables view's status is set before the tab switch and reorganize, so it
					// takes effect when the views are laid out again.
					v.setStatus(5003);
				}
				manager.setTabSelected("Genomic Viewer");
				manager.reorganizeViews();
			}
		}
		catch(Exception ex)
		{
		}
		return true;
	}
}
