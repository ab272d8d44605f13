/*
 * If the workspace's aberration results are an AberrationResults, asks them to drop their cached
 * results; any other value is ignored, and the step returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WClearCachedAberrationResults extends Worker
{
	@Override
	public boolean doJob()
	{
		Object oAbRes = WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);

		if(null != oAbRes && (oAbRes instanceof AberrationResults))
		{
			((AberrationResults)oAbRes).clearCachedAberrationResults();
		}

        return true;
	}
}
