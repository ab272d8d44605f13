/*
 * Defines the storage contract for saved queries and for running them against microarray data.
 * Most methods take an Integer query id. Results come back as query entities, condition lists,
 * lists of microarray id strings, or maps from a String key to maps of MicroArraySampleInfo.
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

public abstract class QueryDAO implements CghDAO {
		
	public abstract void renameQuery(Integer id,String newQueryName)throws CGHException;
	
	public abstract Properties getAllQueryNames() throws CGHException;
	
	public abstract QueryEntity getQueryEntity(Integer id) throws CGHException;
	
	public abstract void deleteQuery(Integer id) throws CGHException;
	
	/**
	 * The nested map has the same shape as the one getStatsParamsAndSaf returns for an explicit
	 * list of microarray ids.
	 */
	public abstract HashMap<String, HashMap<String, MicroArraySampleInfo>> executeQuery(Integer id) throws CGHException;
	
	public abstract Integer setQueryEntity(QueryEntity q) throws CGHException;
	
	public abstract Integer addQueryEntry(String queryName) throws CGHException;
	
	public abstract ArrayList<Condition> getCondList(Integer id) throws CGHException;
	
	/**
	 * Executes the query passed and returns list of microarray ids..
	 * 
	 */
	 public abstract ArrayList<String> executeQuery(Query qry)  throws CGHException;
	 
	 public abstract void updateQuery(Integer id,QueryEntity qEntity)throws CGHException;
	 
	 /**
	  * Unlike its neighbours this declares no checked exception, so an implementation cannot throw
	  * CGHException from it.
	  */
	 public abstract ArrayList<String> getListOfMicroArray(Integer queryId);
	 
	 public abstract ArrayList<String> getAllMicroArrayID()throws CGHException;
	 
	 public abstract HashMap<String, HashMap<String, MicroArraySampleInfo>> getStatsParamsAndSaf(
		ArrayList<String> arrMicroarrayids)throws CGHException;
	 
	 /**
	  * Declares the broad Exception, so callers must catch Exception rather than only
	  * CGHException; the Integer index arguments are boxed and may be null.
	  */
	 public abstract ArrayList<String> getMicroarrayIdsForPagination(Integer queryId,Integer startIndex,Integer stopIndex)throws Exception;
}
