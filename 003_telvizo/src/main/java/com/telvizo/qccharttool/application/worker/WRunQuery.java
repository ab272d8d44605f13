/*
 * Succeeds only when a node is selected under Queries; otherwise it fails with error code 31260.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.QCChartUtil;

public class WRunQuery extends Worker {

	@Override
	public boolean doJob() {
		if (QCChartUtil
				.getCurrentSelectedNodeId("Queries") == null) {
			this.errorCode = 31260;
			return false;
		}
		return true;
	}

}
