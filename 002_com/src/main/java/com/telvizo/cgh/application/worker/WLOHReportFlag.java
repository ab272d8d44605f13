package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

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
        ws.set(CGHWorkspaceKeys.WRITE_LOH_REPORT_FLAG,true);
        return true;
	}
}
