package com.telvizo.qccharttool.queryengine;

/**
 * This interface has to be implemented for each query result. A result object
 * is returned by the QueryExecutor.
 * 
 */

public interface IQueryResult
{
    /**
     * This method is used to get the query result. Depending on the implementation,
     * this method may access the persistent storage for getting the results.
     * 
     * @return query result
     */
    public Object getResult();
    
    
    
}
