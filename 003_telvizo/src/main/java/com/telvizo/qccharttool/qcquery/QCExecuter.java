package com.telvizo.qccharttool.qcquery;

import com.telvizo.qccharttool.queryengine.IQueryExecuter;
import com.telvizo.qccharttool.queryengine.Query;

public class QCExecuter implements IQueryExecuter {

	@Override
	public boolean execute(Query query) {
		// Always reports failure; no query is run.
		return false;
	}

	/**
	 * Returns the type of Query this Executer handles
	 * 
	 * @return Query Type classname
	 */
	@Override
	public String getType() {

		// Must match QCQueryType.getType so this executer is paired with that type.
		return "QCQueryType";
	}

}
