package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetRightReadOnlyStatus extends Worker {
	
	@Override
    public boolean doJob() {
        //To indicate that right panel is opened with a read only experiment.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.WRITE_READ_ONLY_DATA, true);
        return true;
    }
}
