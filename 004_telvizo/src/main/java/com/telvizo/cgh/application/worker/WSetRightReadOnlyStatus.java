package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WSetRightReadOnlyStatus extends Worker {
	
	@Override
    public boolean doJob() {
        //To indicate that right panel is opened with a read only experiment.
        WorkSpace.getInstance().set(30309, true);
        return true;
    }
}
