package com.telvizo.qccharttool.queryengine;

/**
 * This interface is used by QueryManager to postprocess the 
 * query after execution.
 * 
 */
public interface IQueryPostProcessor
{
    
    /**
     * This method is the interface for all the classes that want to do additional
     * post processing of a query after it has been executed. This is useful in case
     * there are resources that have been added to the query by Pre-processors. 
     * @param query to be executed
     * @return returns true if executed successfully else false
     */
    public boolean execute(Query query);
    
    /**
     * This method should return the QueryType this executor has been implemented for
     * @return Type
     */
    public String getType();

}
