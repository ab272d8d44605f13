/*
 * Serializable holder for segmentation settings: a level range, weighting and stabilising flags,
 * and several thresholds. The constructor sets the defaults and reads fdrQ from the shared
 * WorkSpace.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;

public class BPParams implements Serializable
{
    private int startlevel=1;
    private int endlevel=5;
    private boolean useweights=false;
    private boolean stabilise=false;
    
    public float fdrQ=.5f;
    public float threshold=2.0f;
    public double sigThreshold=50.0;
    public float segthreshold=.0001f;
    
    public BPParams()
    {
    	this.startlevel=1;
    	this.endlevel=5;
    	// The constructor sets stabilising on, overriding the false field initialiser.
    	this.stabilise=true;
    	this.useweights=false;
    	this.threshold=2.0f;
    	this.sigThreshold=50.0;
		this.segthreshold=.0001f;
		// The value stored under key 30271 must be a Float; a missing entry or another type makes
		// construction throw.
		this.fdrQ=((Float)WorkSpace.getInstance().get(30271))
		.floatValue();
    }
    public void setStartLevel(int st)
    {
    	this.startlevel=st;
    }
    public void setEndLevel(int end)
    {
    	this.endlevel=end;
    }
    public void setStabiliseFlag(boolean stab)
    {
    	this.stabilise=stab;
    }
    public void setWtsFlag(boolean wts)
    {
    	this.useweights=wts;
    }
    public int getStartLevel()
    {
    	return this.startlevel;
    }
    public int getEndLevel()
    {
    	return this.endlevel;
    }
    public boolean getStabiliseFlag()
    {
    	return this.stabilise;
    }
    public boolean getWtsFlag()
    {
    	return this.useweights;
    }
    public void setThreshold(float value)
    {
    	this.threshold=value;
    }
    public boolean equals(Object obj)
	{
		if (obj==null)
		{
			return false;
		}
		if (obj instanceof BPParams)
		{
		// Only fdrQ, both flags and the two levels decide equality; the thresholds are ignored.
		// fdrQ is compared with ==, so a NaN fdrQ never matches, not even on the same object.
		if ((this.fdrQ==((BPParams)obj).fdrQ)
		&&(this.getWtsFlag()==((BPParams)obj).getWtsFlag())
		&&(this.getStabiliseFlag()==((BPParams)obj).getStabiliseFlag())
		&&(this.getStartLevel()==((BPParams)obj).getStartLevel())
		&&(this.getEndLevel()==((BPParams)obj).endlevel))
		{
			return true;
		}
	    else
	    {
	    	return false;
	    }
		}
		else
		{
			return false;
		}
	}
}
