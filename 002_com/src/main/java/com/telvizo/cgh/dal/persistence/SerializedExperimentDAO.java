/*
 * Serialized experiment DAO whose overrides store and delete nothing and answer every read with
 * null, whatever namespace, column or index is passed.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;

public class SerializedExperimentDAO extends ExperimentDAO {


	@Override
	public Object getValue(String namespace, String columnName, Object index) throws CGHException {
		return null;
	}

	/**
	 * Values are discarded, so a later getValue still returns null.
	 */
	@Override
	public void setValue(String namespace, String columnName, Object values, Object index) throws CGHException {
	}

	@Override
	public void delete(String namespace) {
	}

	@Override
	public Object getValue(String namespace, String columnName, Object index, int instanceIndex, int offset)
			throws CGHException {
		return null;
	}

}
