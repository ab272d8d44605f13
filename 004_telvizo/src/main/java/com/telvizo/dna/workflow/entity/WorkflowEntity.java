/*
 * Pairs a Workflow with an ordered list of ParameterSet objects, found and removed by matching the
 * id with linear scans over that list.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowEntity implements Serializable
{
	private Workflow objWorkflow;
    private ArrayList<ParameterSet> parameterSetList;


    public WorkflowEntity(Workflow objWorkflow)
    {
        this.objWorkflow = objWorkflow;
        this.parameterSetList = new ArrayList<ParameterSet>();
    }

    public void setWorkflow(Workflow workflow)
    {
        this.objWorkflow = workflow;
    }

    public Workflow getWorkflow()
    {
        return objWorkflow;
    }

    public void addParameterSet(ParameterSet parameterSet)
    {
        parameterSetList.add(parameterSet);
    }
    /**
     * Returns the internal list itself, so changes made by callers change this entity.
     */
    public ArrayList<ParameterSet> getParameterSetList()
    {
        return parameterSetList;
    }
    
    /**
     * Removes only the first set whose id equals pId. The break is needed because removal shifts
     * the elements while the loop bound keeps the old size. No match leaves the list unchanged.
     */
    public void removeParameterSet(int pId)
    {
    	int size = parameterSetList.size();
    	ParameterSet pSet;
    	for(int i=0;i<size;i++)
    	{
    		pSet = parameterSetList.get(i);
    		if(pSet.getId() == pId)
    		{
    			parameterSetList.remove(i);
    			break;
    		}
    	}
    	
    }

    /**
     * Matches the argument against getId and returns the first hit, or null if none matches.
     */
    public ParameterSet getParameterSet( int parameterSetType)
    {
        ParameterSet returnValue = null;
        int size = parameterSetList.size();
        ParameterSet  pSet;
        for(int i=0;i<size;i++)
        {
            pSet = parameterSetList.get(i);
            if(pSet.getId() == parameterSetType)
            {
                returnValue = pSet;
                break;
            }
        }
        return returnValue;
    }
}
