/*
 * Implements QueryDAO without any storage behind it: each value-returning method returns null and
 * each void method returns without effect, including both executeQuery overloads.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.queryengine.Condition;
import com.telvizo.qccharttool.queryengine.Query;
import com.telvizo.qccharttool.ui.QueryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class SerializedQueryDAO extends QueryDAO {
	

    public void delete(String id) {
    }

    public Object getValue(String id, String columnName, Object auxParams) {
        return null;
    }

    public Object getValue(String id, String columnName, Object auxParams, int start, int stop) {
        return null;
    }

    public void setValue(String id, String columnName, Object data, Object auxParams) {
    }

	public void deleteQuery(Integer id) throws CGHException {

	}

	/**
	 * Returns null, not an empty map, so callers iterating its entries need a null check.
	 */
	public HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(
			Integer id) throws CGHException {
		return null;
	}

	

	public void renameQuery(Integer id, String newQueryName)
			throws CGHException {

	}

	public QueryEntity getQueryEntity(Integer id) throws CGHException {
		return null;
	}

	public Properties getAllQueryNames() throws CGHException {
		return null;
	}

	public Integer setQueryEntity(QueryEntity q) throws CGHException {
		return null;
	}

	/**
	 * getCondList and addQueryEntry leave out the CGHException clause of the abstract methods,
	 * which an override is allowed to do.
	 */
	public ArrayList<Condition> getCondList(Integer id) {
		return null;
	}

	/**
	 * Overrides the Query-based executeQuery; it returns null, so a caller that loops over the
	 * returned ids gets a NullPointerException.
	 */
	public ArrayList executeQuery(Query qry) throws CGHException {
		return null;
	}

	public Integer addQueryEntry(String queryName) {
		return null;
	}

	public void updateQuery(Integer id, QueryEntity qEntity)
			throws CGHException {

	}

	public ArrayList<String> getListOfMicroArray(Integer queryId) {
		return null;
	}

	public ArrayList<String> getAllMicroArrayID() throws CGHException {
		return null;
	}

	public HashMap<String, HashMap<String, MicroArraySampleInfo>> getStatsParamsAndSaf(
			ArrayList<String> arrMicroarrayids) throws CGHException {
		return null;
	}

	/**
	 * Keeps the broad throws Exception of the abstract method but returns null for any startIndex
	 * and stopIndex.
	 */
	public ArrayList<String> getMicroarrayIdsForPagination(Integer queryId,
			Integer startIndex, Integer stopIndex) throws Exception {
		return null;
	}
	
	
	
}
