/*
 * Extends an interval with a parent label, an aberration score and depth, and a date, all set
 * through plain setters after the no-argument constructor. It declares its own private chrName,
 * which hides the inherited public field. getChrName and setChrName both use this private copy, so
 * the superclass's chrName is left as it was.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.util.Date;

/**
 *This class is used to get the other info of abr
 * For example aber depth, aber score, parent and date
 */
public class MSTIntervalInfo extends MSTInterval {

    private String parent;
    private float aberScore;
    private int aberDepth;
    /**
     * Writing MSTInterval.chrName directly on an instance typed as the superclass does not change
     * what getChrName returns.
     */
    private String chrName; 
    private Date date;

    public MSTIntervalInfo() {
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public float getAberScore() {
        return aberScore;
    }

    public void setAberScore(float aberScore) {
        this.aberScore = aberScore;
    }

    public int getAberDepth() {
        return aberDepth;
    }

    public void setAberDepth(int aberDepth) {
        this.aberDepth = aberDepth;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
    
    @Override
    public String getChrName() {
        return this.chrName;
    }
    
    public void setChrName(String chrName) {
        this.chrName = chrName;
    }

}
