/*
 * Sets workspace entry 500021 to Boolean.TRUE on each run and always reports success; it reads
 * nothing and has no failure path.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;

public class WSAFSetNodeChanged extends Worker
{

	@Override
	public boolean doJob()
	{
		WorkSpace loWorkSpace = WorkSpace.getInstance();
		loWorkSpace.set(500021, Boolean.TRUE);
		
		return true;
	}

}
