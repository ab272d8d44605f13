package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Sets the LOH report flag in the workspace to true.
 */
public class WLOHReportFlag extends Worker
{
    private WorkSpace ws = WorkSpace.getInstance();
	@Override
	public boolean doJob()
	{
        // Sets workspace key 31768 to true on every run. The job never fails.
        ws.set(31768,true);
        return true;
	}
}
