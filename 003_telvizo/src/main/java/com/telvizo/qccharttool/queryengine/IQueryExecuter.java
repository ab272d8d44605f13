package com.telvizo.qccharttool.queryengine;

/**
 * This interface is used to execute the queries.
 * 
 */

public interface IQueryExecuter
{
    
    /**
     * This is the execute method required to be implemented by all the
     * executor implementations. This method returns true or false depending on the success
     * or failure of the implementation. <BR> 
     * Note: this method should not return false just because there are no data for queried condition.
     * @param query to be executed
     * @return returns true if executed successfully else false 
     */
    public boolean execute(Query query);
    
    /**
     * This method returns the type of query this implementation would work on.
     * 
     * @return query type the implementation works on.
     */
    public String getType();

}
