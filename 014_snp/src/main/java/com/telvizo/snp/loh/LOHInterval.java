package com.telvizo.snp.loh;

import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.labs.cgh.Interval;

public class LOHInterval
        extends Interval implements Comparable {
    private static final long serialVersionUID = 4418743249764317884L;
    public double score = 0.0D;
    private boolean isDeletionLOH = false;

    public LOHInterval(int chr, int begInd, int endInd, float startValue) {
        super(chr, begInd, endInd, startValue);
    }

    public LOHInterval(int chr, int begInd, int endInd) {
        super(chr, begInd, endInd);
    }

    public LOHInterval() {
    }

    /**
     * Orders only by begin index on the same chromosome; different chromosomes compare as 0.
     */
    public int compareTo(Object obj) {
        // The guard checks AtomicInterval but the cast below needs LOHInterval, so another
        // AtomicInterval subtype throws ClassCastException.
        if ((obj == null) || (!(obj instanceof AtomicInterval))) {
            return 0;
        }
        LOHInterval ai = (LOHInterval) obj;
        // Because cross-chromosome pairs return 0, sorting a mixed-chromosome list does not group
        // by chromosome.
        if (this.chr != ai.chr) {
            return 0;
        }
        int com = this.begInd - ai.begInd;
        if (com == 0) {
            return com;
        }
        if (com < 0) {
            return -1;
        }
        if (com > 0) {
            return 1;
        }
        return this.begInd - ai.begInd;
    }

    public boolean isDeletionLOH() {
        return this.isDeletionLOH;
    }

    public void setDeletionLOH(boolean del) {
        this.isDeletionLOH = del;
    }
}
