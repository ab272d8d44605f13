/*
 * Holds the segmentation settings: level range, stabilise and weights flags, thresholds and the
 * FDR q value. The constructor sets stabilise to true, overriding the field default, and reads
 * fdrQ from the workspace, so HMM_FDRQ must hold a Float before any instance is made. Equality
 * looks only at fdrQ, the two flags and the level range, not at the thresholds.
 */
package com.telvizo.cgh.hmm;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 *Settings relating to the segmentation
 */

public class BPParams implements Serializable
{
	private	int startlevel = 1; 
	private int endlevel =  5; 
	private boolean stabilise = false; 
	private boolean  useweights = false; 
	public float fdrQ = 0.5f;
	
	//default heuristic thresholds
	public float threshold=2.0f;
	public double sigThreshold=50.0;
	public float segthreshold = 1.0e-4f;
	
	public BPParams()
	{
		startlevel = 1; 
		endlevel =  5; 
		stabilise = true; 
		useweights = false; 
		threshold = 2.0f;
		sigThreshold = 50.0;
		segthreshold = 1.0e-4f;
	    // Unboxing the cast value throws NullPointerException if the key is absent, and the cast
	    // throws ClassCastException for a value that is not a Float.
	    fdrQ = (Float) WorkSpace.getInstance().get(CGHWorkspaceKeys.HMM_FDRQ);
	}
	
	public void setStartLevel(int startlevel){this.startlevel = startlevel;}
	public void setEndLevel(int endlevel){this.endlevel = endlevel;}
	public void setStabiliseFlag(boolean stabilise){this.stabilise = stabilise;}
	public void setWtsFlag(boolean useweights){this.useweights = useweights;}
	
	public int getStartLevel(){return startlevel;}
	public int getEndLevel(){return endlevel;}
	public boolean getStabiliseFlag(){return stabilise;}
	public boolean getWtsFlag(){return useweights;}
	public void setThreshold(float t){this.threshold = t;}
	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		if(obj instanceof BPParams){
			BPParams castObj = (BPParams)obj;
			if(fdrQ == castObj.fdrQ &&
				this.getWtsFlag() == castObj.getWtsFlag() &&
				this.getStabiliseFlag() == castObj.getStabiliseFlag() &&
				this.getStartLevel() == castObj.getStartLevel() &&
				this.getEndLevel() == castObj.endlevel){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
}
