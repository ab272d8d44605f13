package com.telvizo.qccharttool.queryengine;

import com.telvizo.cgh.dal.persistence.QueryDAO;
import com.telvizo.cgh.dal.persistence.QueryDAOFactory;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * A class that manages a list of queries and is responsible for executing
 * queries.
 * 
 */
public class QueryManager {

	/**
	 * Insertion ordered cache of queries keyed by query id; filled by addQuery and by database
	 * reads in getQuery.
	 */
	LinkedHashMap<String, Query> queryMap = null;

	/**
	 * Lazily created singleton; getInstance has no synchronization, so concurrent first calls may
	 * create separate instances.
	 */
	private static QueryManager quMgr = null;

	private static Logger objLogger = Logger.getLogger(QueryManager.class
			.getName());

	/**
	 * Private Constructor. Restrict instantiation of class.
	 */
	private QueryManager() {
		queryMap = new LinkedHashMap<String, Query>();
	}

	/**
	 * Resets the manager. Resets the static instance of QueryManager.
	 */
	public static void resetQueryManager() {
		// Replaces the singleton, so the cache is emptied while the database keeps its stored
		// queries.
		quMgr = null;
		quMgr = new QueryManager();
		objLogger.debug("QueryManager reset");
	}

	/**
	 * Returns static instance of class.
	 * @return
	 */
	public static QueryManager getInstance() {
		if (quMgr == null) {
			objLogger.debug("QueryManager.getInstance() called");
			quMgr = new QueryManager();
		}
		return quMgr;
	}

	/**
	 * Execute a Query
	 * @param query
	 * @return boolean result of execution
	 */
	@SuppressWarnings("unchecked")
	public boolean executeQuery(Query query) {
		if (query != null) {
			objLogger.debug("Start Executing: " + query.getName());
			try {
				query.setExecuting(true);
				boolean res = true;

				AbstractQueryType type = query.getType();
				String tempStr = type.getPreProcessor();

				// If a Pre Processor is available then run it.
				if (tempStr != null) {
					// The pre processor runs first and its result gates the executer: with no pre
					// processor res stays true and the executer runs.
					Class c = Class.forName(tempStr);
					IQueryPreProcessor preProcess = (IQueryPreProcessor) c
							.newInstance();

					if (preProcess != null) {
						res = preProcess.execute(query);
					}
				}
				// Execute query using Executer.
				tempStr = type.getExecuter();
				// Runs only when the pre processor succeeded; otherwise this logs as if no
				// executer were present and forces failure.
				if (res && tempStr != null) {
					Class c = Class.forName(tempStr);
					IQueryExecuter executer = (IQueryExecuter) c.newInstance();

					if (executer != null) {
						res = executer.execute(query);
					}
				} else {
					objLogger.error("IQueryExecuter object not present for "
							+ type.getType());
					res = false;
				}
				// If execution failed and a post processor is available then run it.
				tempStr = type.getPostProcessor();
				// The post processor runs only on failure, so a successful query never reaches it.
				if (!res && tempStr != null) {
					Class c = Class.forName(tempStr);
					IQueryPostProcessor postProcess = (IQueryPostProcessor) c
							.newInstance();

					if (postProcess != null) {
						postProcess.execute(query);
					}
				}
				objLogger.debug("Completed Executing: " + query.getName());
				query.setExecuting(false);
				query.setLastStatus(res);
				return res;
			} catch (Exception e) {
				// Any reflection or cast failure lands here, clearing the executing flag, and then
				// falls through to the null-query log line below.
				e.printStackTrace();
				objLogger.error(new CGHException(1000,
						e));
				query.setExecuting(false);
				query.setLastStatus(false);
			}
		}
		// Also reached after an exception, so this message appears even for a non-null query that
		// failed.
		objLogger.error("Query Object is null");
		return false;
	}

	/**
	 * Updates all query attributes. Is same as call to addQuery
	 * @param query
	 */
	public void updateQuery(Query query){
		// Persisting replaces the stored entry and clears the query's result object, same as
		// adding.
		addQuery(query);
	}
	
	/**
	 * Add a new Query to the list of queries managed by the queryManager
	 * @param query
	 */
	public void addQuery(Query query) {
		try {
			QueryDAO qdao = (QueryDAO) QueryDAOFactory.getDAOFactory().getDAO();
			//Clear old results. Set to null.
			query.setResultObject(null);
			qdao.setValue(query.getId(), "", query, null);
			queryMap.put(query.getId(), query);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(
					1000, e));
		}
	}

	/**
	 * Add a list of queries managed by the queryManager
	 * @param queryList
	 */
	public void addQuery(ArrayList<Query> queryList) {
		if (queryList != null) {
			for (int i = 0; i < queryList.size(); i++) {
				addQuery(queryList.get(i));
			}
		}
	}

	/**
	 * Removes a query using query id.
	 * @param qID
	 * @return boolean result of removal
	 */
	public boolean removeQuery(String qID) {

		QueryDAO qdao = (QueryDAO) QueryDAOFactory.getDAOFactory().getDAO();
		qdao.delete(qID);

		// The database delete happens even when the id is not cached, so false only means it was
		// not in the cache.
		if (queryMap.containsKey(qID)) {

			queryMap.remove(qID);

			return true;
		} else {
			objLogger.warn("Query Object is not present.");
			return false;
		}
	}

	/**
	 * Removes a list of queries using their query id.
	 * @param idList
	 */
	public void removeQuery(ArrayList<String> idList) {
		if (idList != null) {
			for (int i = 0; i < idList.size(); i++) {
				removeQuery(idList.get(i));
			}
		}
	}

	/**
	 * Removes a query using the query object.
	 * @param query
	 * @return boolean result of removal
	 */
	public boolean removeQuery(Query query) {
		if (query != null) {
			return removeQuery(query.getId());
		} else {
			objLogger.warn("Query Object is null.");
			return false;
		}
	}

	/**
	 * Returns query object using query id.
	 * @param queryId
	 * @param fromCache
	 * @return query Object
	 */
	public Query getQuery(String queryId, boolean fromCache) {
		// A cache miss or fromCache false reads from the database and refreshes the cache entry.
		if (fromCache && queryMap.containsKey(queryId)) {
			return queryMap.get(queryId);
		}
		
		QueryDAO qdao = (QueryDAO) QueryDAOFactory.getDAOFactory().getDAO();
		try {
			Query q = (Query) qdao.getValue(queryId, "QUERY", null);
			if (q != null) {
				queryMap.put(q.getId(), q);
				return q;
			} else {
				objLogger.error("Query Object is not present in database "
						+ queryId);
			}

		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error("Query Object is not present in database " + queryId);
		}

		return null;
	}

	/**
	 * Returns list of query ids for a given query type.
	 * @param type type of query
	 * @return arraylist of query ids
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getAllIdsOfQueryType(String type) {
		try {
			QueryDAO qdao = (QueryDAO) QueryDAOFactory.getDAOFactory().getDAO();
			HashMap<String, Object> auxParams = new HashMap<String, Object>();
			auxParams.put("TYPE", type);
			// The "ID" key with a TYPE parameter asks the DAO for a list of ids; null is returned
			// on any error.
			return (ArrayList<String>) qdao.getValue(null, "ID", auxParams);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while obtaining database for queryTyoe"
					+ type);
		}

		return null;
	}

}
