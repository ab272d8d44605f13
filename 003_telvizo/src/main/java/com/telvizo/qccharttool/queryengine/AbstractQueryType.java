package com.telvizo.qccharttool.queryengine;

import java.io.Serializable;

/**
 * Describes a type of query by the class names of its pre processor,
 * executer and post processor.
 */
public abstract class AbstractQueryType implements Serializable{
	
	public AbstractQueryType() {
		
	}
	
	/**
	 * Returns the name of this query type, used when logging that no executer is available.
	 */
	abstract public String getType();
	
	/**
	 * Fully qualified class name of the pre processor, or null for none; loaded by reflection and
	 * needs a public no-arg constructor.
	 */
	abstract public String getPreProcessor();

	abstract public String getExecuter();
	
	abstract public String getPostProcessor();
}
