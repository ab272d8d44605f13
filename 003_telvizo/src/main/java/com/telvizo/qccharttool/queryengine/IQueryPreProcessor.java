package com.telvizo.qccharttool.queryengine;

/**
 * This interface is used by QueryManager to pre-process
 * the query before it is executed by the Executer.
 * 
 */

public interface IQueryPreProcessor
{
    
    /**
     * This method is the interface for all the classes that want to do additional
     * preprocessing of a query before it is executed. This is useful in case
     * there are resources that the query executer needs.
     * @param query to be executed
     * @return returns true if executed successfully else false
     * This method should return false in case of any problems. 
     */
    public boolean execute(Query query);
    
    /**
     * This method should return the QueryType this executor has been implemented for
     * @return Type
     */
    public String getType();

}
