/*
 * If key 31767 holds true, copies key 31769's value into key 30596 and sets key 31768 true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WLOHReportFlag extends Worker {
	private WorkSpace ws = WorkSpace.getInstance();

	public WLOHReportFlag() {
	}

	@Override
	public boolean doJob() {
		boolean status = (Boolean) ws.get(31767);
		if (status) {
			ws.set(30596,
					ws.get(31769));
			ws.set(31768, true);
		}
		return true;
	}
}
