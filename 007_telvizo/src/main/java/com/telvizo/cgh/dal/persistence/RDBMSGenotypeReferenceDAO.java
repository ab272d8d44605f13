/*
 * Satisfies the GenotypeReferenceDAO contract without touching any storage; it throws nothing
 * despite its throws clauses.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;

/**
 * RDBMSGenotypeReferenceDAO is a no-op implementation of
 * GenotypeReferenceDAO: reads return null and writes do nothing.
 */
public class RDBMSGenotypeReferenceDAO extends GenotypeReferenceDAO {


	@Override
	public Object getValue(String key, String category, Object auxParams)
			throws CGHException {
		return null;
	}

	/**
	 * Paged read; offset and pageSize are ignored along with every other argument.
	 */
	public Object getValue(String key, String category, Object params,
			int offset, int pageSize) throws CGHException {
		return null;
	}

	/**
	 * Category-less write, ignoring all arguments just like the four-argument form.
	 */
	public void setValue(String key, Object params, Object auxParams)
			throws CGHException {

	}

	@Override
	public void setValue(String key, String category, Object params,
			Object auxParams) throws CGHException {


	}


	/**
	 * Deletes nothing; key is ignored.
	 */
	public void delete(String key) {

	}

}
