/*
 * Serializable record of one array's SNP quality-control values, each kept behind a getter and
 * setter. Float metrics start as NaN to mean not yet computed, the NunCut arrays and the AOH map
 * start null, and setters store exactly what they are given.
 */
package com.telvizo.snp.misc;

import java.io.Serializable;
import java.util.Map;

public class SNPQCmetrics
        implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 8416515683939267717L;
    /**
     * NaN marks a float metric as unset, and since NaN never equals anything, readers must test
     * with Float.isNaN.
     */
    private float sep = Float.NaN;

    private float fit = Float.NaN;

    private float fitError = Float.NaN;
    private float fitErrorAbrReg = Float.NaN;
    private float dlrs_gcfree = Float.NaN;

    /**
     * Public flag, false until code outside this class sets it; the constructor sets it false
     * again.
     */
    public boolean fitcalulated = false;

    /**
     * Setters keep the caller's array itself, so later changes to it show through the getters, and
     * null can be stored.
     */
    private int[] refNuncut = null;
    private int[] sampleNuncut = null;

    private float callfraction = Float.NaN;
    private float callrate = Float.NaN;
    private float netLRSlope = Float.NaN;
    private float callAccuracy = Float.NaN;
    private float cloneFraction = Float.NaN;
    private float probeHetrozygosity = Float.NaN;

    private float referenceConcordance = Float.NaN;

    private float lohPercentage = Float.NaN;

    public float getCloneFraction() {
        return this.cloneFraction;
    }

    public void setCloneFraction(float cloneFraction1) {
        this.cloneFraction = cloneFraction1;
    }

    public float getNetLRSlope() {
        return this.netLRSlope;
    }

    public void setNetLRSlope(float netLRSlope1) {
        this.netLRSlope = netLRSlope1;
    }

    public SNPQCmetrics() {
        this.fitcalulated = false;
    }

    public float getsep() {
        return this.sep;
    }

    public float getfit() {
        return this.fit;
    }

    public float getfitError() {
        return this.fitError;
    }

    public void setsep(float newsep) {
        this.sep = newsep;
    }

    public void setfit(float newfit) {
        this.fit = newfit;
    }

    public void setfitError(float newfitError) {
        this.fitError = newfitError;
    }

    public float getDlrs_gcfree() {
        return this.dlrs_gcfree;
    }

    public void setDlrs_gcfree(float dlrs_gcfree1) {
        this.dlrs_gcfree = dlrs_gcfree1;
    }

    public float getCallFraction() {
        return this.callfraction;
    }

    public void setCallFraction(float newcallFraction) {
        this.callfraction = newcallFraction;
    }

    public float getCallRate() {
        return this.callrate;
    }

    public void setCallRate(float newcallRate) {
        this.callrate = newcallRate;
    }

    public void setRefUncut(int[] newRefDataCopyNumber) {
        this.refNuncut = newRefDataCopyNumber;
    }

    public int[] getRefUncut() {
        return this.refNuncut;
    }

    public void setSampleUncut(int[] newsampleDataCopyNumber) {
        this.sampleNuncut = newsampleDataCopyNumber;
    }

    public int[] getSampleUncut() {
        return this.sampleNuncut;
    }

    public float getCallAccuracy() {
        return this.callAccuracy;
    }

    public void setCallAccuracy(float callAccuracy1) {
        this.callAccuracy = callAccuracy1;
    }

    public float getProbeHetrozygosity() {
        return this.probeHetrozygosity;
    }

    public void setProbeHetrozygosity(float probeHetrozygosity1) {
        this.probeHetrozygosity = probeHetrozygosity1;
    }

    public float getFitErrorAbrReg() {
        return this.fitErrorAbrReg;
    }

    public void setFitErrorAbrReg(float fitErrorAbrReg1) {
        this.fitErrorAbrReg = fitErrorAbrReg1;
    }

    public float getReferenceConcordance() {
        return this.referenceConcordance;
    }

    public void setReferenceConcordance(float referenceConcordance1) {
        this.referenceConcordance = referenceConcordance1;
    }

    public float getLohPercentage() {
        return this.lohPercentage;
    }

    public void setLohPercentage(float lohPercentage1) {
        this.lohPercentage = lohPercentage1;
    }

    /** AOH (absence of heterozygosity) percentages by key, as the record QC metrics keep them; null until set. */
    private Map<String, Double> aohPercentageMap = null;

    /**
     * Returns the stored map itself, so edits through it change this record.
     */
    public Map<String, Double> getAOHPercentageMap() {
        return this.aohPercentageMap;
    }

    public void setAOHPercentageMap(Map<String, Double> aohPercentageMap1) {
        this.aohPercentageMap = aohPercentageMap1;
    }
}
