/*
 * Serializable data for running a workflow, plus a check of whether its workflow class needs a
 * license.
 */
package com.telvizo.cgh.application.framework;

import java.io.Serializable;

/**
 * Represents a command in run an workflow.
 */
class WorkFlowCommand implements Serializable
{
	public String workFlowStartStep;
	public String workFlowEndStep;
	public String workFlowClassName;
	public int workSpaceKeyIndex;
	public String value;
	public String uistep;
    public String[] exceptionalWFList = new String[]{
            };
    /**
     * Returns false only when workFlowClassName equals an entry in exceptionalWFList; while that
     * list stays empty, as initialized, it returns true.
     */
    public boolean getneededLicense()
    {
        for (int j = 0; j < exceptionalWFList.length; j++)
        {
            String wfName = exceptionalWFList[j];
            if (workFlowClassName != null && workFlowClassName.equals(wfName))
            {
                return false;
            }
        }

        return true;
    }
}
