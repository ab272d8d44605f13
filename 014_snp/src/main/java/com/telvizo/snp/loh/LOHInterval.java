/*
 * An Interval subtype for LOH regions that adds a public score, a deletion flag and an ordering by
 * chromosome and then begin index, for sorting.
 */
package com.telvizo.snp.loh;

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
     * Orders by chromosome, then by begin index on the same chromosome.
     */
    public int compareTo(Object obj) {
        // Null or a non-LOHInterval compares as 0 rather than throwing.
        if ((obj == null) || (!(obj instanceof LOHInterval))) {
            return 0;
        }
        LOHInterval ai = (LOHInterval) obj;
        // Cross-chromosome pairs are ordered by chromosome, so a mixed-chromosome list groups
        // by chromosome.
        if (this.chr != ai.chr) {
            return this.chr < ai.chr ? -1 : 1;
        }
        // On the same chromosome only the sign of the begin-index difference is returned: begInd
        // 10 against 20 gives -1, equal begins give 0, and the end index is never consulted.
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
