/*
 * Registers the QC query type with no pre- or post-processor. The executer is given by class name,
 * and QCExecuter reports the same type string.
 */
package com.telvizo.qccharttool.qcquery;

import com.telvizo.qccharttool.queryengine.AbstractQueryType;

public class QCQueryType extends AbstractQueryType {

	@Override
	public String getExecuter() {

		return "com.telvizo.qccharttool.qcquery.QCExecuter";
	}

	@Override
	public String getPostProcessor() {

		return null;
	}

	@Override
	public String getPreProcessor() {

		return null;
	}

	@Override
	public String getType() {

		return "QCQueryType";
	}

}
