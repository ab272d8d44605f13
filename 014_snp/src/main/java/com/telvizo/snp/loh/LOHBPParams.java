/*
 * Holds LOH run settings: a start and end level, a stabilise flag, a weights flag and several
 * numeric thresholds, with fdrQ read from the shared workspace when an instance is built. The
 * flags and levels sit behind setters and getters, the thresholds are public fields, and equals
 * judges sameness from part of these values.
 */
package com.telvizo.snp.loh;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.Serializable;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class LOHBPParams implements Serializable {
    private int startlevel;
    private int endlevel;
    private boolean stabilise;
    private boolean useweights;
    public float fdrQ;
    public float threshold;
    public double sigThreshold;
    public float segthreshold;

    /**
     * Fields are assigned twice and the later assignments take effect, so a new instance has
     * levels 1 to 5, stabilise true, weights false, threshold 2, sigThreshold 50 and segthreshold
     * 0.0001.
     */
    public LOHBPParams() {
        this.startlevel = 1;
        this.endlevel = 5;
        this.stabilise = false;
        this.useweights = false;
        this.fdrQ = 0.5F;
        this.threshold = 2.0F;
        this.sigThreshold = 50.0D;
        this.segthreshold = 0.0001F;
        this.startlevel = 1;
        this.endlevel = 5;
        this.stabilise = true;
        this.useweights = false;
        this.threshold = 2.0F;
        this.sigThreshold = 50.0D;
        this.segthreshold = 0.0001F;
        // fdrQ replaces the 0.5 set above; the workspace must hold a non-null Float under
        // HMM_FDRQ, otherwise the cast or unboxing throws and no instance is built.
        this.fdrQ = ((Float)WorkSpace.getInstance().get(CGHWorkspaceKeys.HMM_FDRQ)).floatValue();
    }

    public void setStartLevel(int startlevel) {
        this.startlevel = startlevel;
    }

    public void setEndLevel(int endlevel) {
        this.endlevel = endlevel;
    }

    public void setStabiliseFlag(boolean stabilise) {
        this.stabilise = stabilise;
    }

    public void setWtsFlag(boolean useweights) {
        this.useweights = useweights;
    }

    public int getStartLevel() {
        return this.startlevel;
    }

    public int getEndLevel() {
        return this.endlevel;
    }

    public boolean getStabiliseFlag() {
        return this.stabilise;
    }

    public boolean getWtsFlag() {
        return this.useweights;
    }

    public void setThreshold(float pvalthres) {
        this.threshold = pvalthres;
    }

    /**
     * Two instances are equal when fdrQ, the weights and stabilise flags and the start and end
     * levels all match; threshold, sigThreshold and segthreshold are not compared, and null or
     * another type gives false.
     */
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(obj instanceof LOHBPParams) {
            LOHBPParams btm = (LOHBPParams)obj;
            return this.fdrQ != btm.fdrQ?false:(this.getWtsFlag() != btm.getWtsFlag()?false:(this.getStabiliseFlag() != btm.getStabiliseFlag()?false:(this.getStartLevel() != btm.getStartLevel()?false:this.getEndLevel() == btm.endlevel)));
        } else {
            return false;
        }
    }
}
