package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetQCMetricFlagForStandard extends Worker {
	
	public boolean doJob() {
		//if a flat file is in use or 
		//If Data Grid/Tree DS is in use, we will not import Metrics
		//If RDBMS is in use, we will import metrics
		
		boolean importQCMetrics = AbstractPersistenceType.getInstance().isRDBMS();
		WorkSpace.getInstance().set(CGHWorkspaceKeys.QCMETRIC_FOR_STANDARD, importQCMetrics);
		return true;
	}
}
