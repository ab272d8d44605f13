/*
 * Serialized form of the attributes DAO in which every operation does nothing: delete and setValue
 * return at once, both getValue overloads give null, and addAttributes gives false.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

public class SerializedAttributesDAO extends AttributesDAO {

	@Override
	public void delete(String namespace) {
		return;

	}

	@Override
	public Object getValue(String namespace, String columnName, Object index) throws CGHException {

		return null;
	}

	@Override
	public void setValue(String namespace, String columnName, Object values, Object index) throws CGHException {
		return;

	}

	/**
	 * Neither argument is read, so callers always see the attributes as not added.
	 */
	@Override
	public boolean addAttributes(MicroArrayAttribute attributes,HashMap map) throws CGHException {

		return false;
	}

	/**
	 * Instance index and offset are ignored like the other arguments.
	 */
	@Override
	public Object getValue(String namespace, String columnName, Object index, int instanceIndex, int offset)
			throws CGHException {
		return null;
	}

}
