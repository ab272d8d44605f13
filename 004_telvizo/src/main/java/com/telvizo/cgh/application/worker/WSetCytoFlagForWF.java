package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WSetCytoFlagForWF extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Fixed flag values for the cytogenetics workflow; the mode string must match what readers
		// of 20141 compare against.
		ws.set(20160, true);
		ws.set(21164, true);
		ws.set(21162, false);
		ws.set(20141, "intervalBased");
		return true;
	}
}
