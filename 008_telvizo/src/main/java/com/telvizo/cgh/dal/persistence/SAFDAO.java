package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.HashMap;

/**
 * Store of sample attribute file (SAF) rows, in serialized files or a database.
 */
public abstract class SAFDAO implements CghDAO {

	/**
	 * Adds (or replaces) one SAF row; true when it was stored.
	 */
	public abstract boolean addSAFRow(SAFRowData safRowData, HashMap options) throws CGHException;
}
