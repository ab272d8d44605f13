/*
 * Sets workspace entry 500025 to Boolean.TRUE and always returns true; no other workspace state is
 * read or changed.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

public class WSAFSetNodeDelete extends Worker{

	@Override
	public boolean doJob() {
		WorkSpace loWorkSpace = WorkSpace.getInstance();
		loWorkSpace.set(500025, Boolean.TRUE);
		
		return true;
	}

}
