/*
 * A Hibernate entity that links one result to one aberration. It is identified by a
 * DnaExpresultAberrationMapId pair and holds a many-to-one reference to its DnaAberrationResult.
 * It carries state only, through plain accessors.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaExpresultAberrationMap implements Serializable 
{
	private DnaExpresultAberrationMapId id;

	// many to one mapping
	private DnaAberrationResult dnaAberrationResult;

    /** Default constructor. */
	public DnaExpresultAberrationMap() 
	{
	}
	
    /** full constructor */
	public DnaExpresultAberrationMap(DnaExpresultAberrationMapId id, DnaAberrationResult dnaAberrationResult) 
	{
		super();
		this.id = id;
		this.dnaAberrationResult = dnaAberrationResult;
	}
	
	public DnaExpresultAberrationMapId getId() 
	{
		return id;
	}

	public void setId(DnaExpresultAberrationMapId id) 
	{
		this.id = id;
	}

    public DnaAberrationResult getDnaAberrationResult() 
    {
        return dnaAberrationResult;
    }

    public void setDnaAberrationResult(DnaAberrationResult dnaAberrationResult) 
    {
        this.dnaAberrationResult = dnaAberrationResult;
    }
}
