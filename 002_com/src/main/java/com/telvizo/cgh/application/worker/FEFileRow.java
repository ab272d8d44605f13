package com.telvizo.cgh.application.worker;

import java.io.Serializable;

/**
 * Serializable holder for one feature row of a feature-extraction file: per-channel signals,
 * background values, errors and int outlier or status flags. Nothing is checked when it is set.
 */
public class FEFileRow implements Serializable {
    /**
     * Fixed at 1; change it if the field set changes in a way that breaks older serialized rows.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Median Feat pixel intensity minus Median Background Intensity.
     */
    private double G_MEDIAN_SIGNAL;

    /**
     * System-generated name.  
     * <p>
     * One of many possible names used to uniquely identify this probe. 
     */
    private String PROBE_NAME;

    /**
     * Red background subtracted, additively dye normalized, processed signal
     */
    private double R_PROCESSED_SIGNAL;

    /**
     * Std Dev Background Pixel Intensity. Red Standard Deviation (Signal-
     * BackgroundNormalized) of Background (Non Feature) Pixels. This property has 
     * also been referred to as BGplusDC or GeneDC (Generic Dark Cube).
     */
    private double R_BG_PIX_S_DEV;

    /**
     * Std Dev Background Pixel Intensity. Std Dev (Signal- BackgroundNormalized) of 
     * Background (Non Feature) Pixels. This property has also been referred to as 
     * BGplusDC (, Generic Dark Cube).
     */
    private double G_BG_PIX_S_DEV;

    /**
     * The quantity assigned by and unique to SureScan. Unique Position of Row and 
     * Column in the array.
     */
    private int FEATURE_NUM;

    /**
     * Probability that the Log Ratio of the same feature on two different arrays 
     * is not due to replicate error. In other words, Probability that 
     * Log(G_bgsub / R_bgsub) = zero.
     */
    private double P_VALUE_LOG_RATIO;

    /**
     * Median Feat pixel intensity - Median Background Intensity
     */
    private double R_MEDIAN_SIGNAL;

    /**
     * BackgroundNormalizedAdditive &nbsp;Red background subtracted, additively dye 
     * normalized signal.
     */
    private double R_BG_SUB_SIGNAL;

    /**
     * Log10(Green/Red) for all features (with and without error).
     */
    private double LOG_RATIO;

    /**
     * Background Median Signal for Red
     */
    private double R_BG_MEDIAN_SIGNAL;

    /**
     * BackgroundNormalizedAdditive&nbsp;&nbsp; &nbsp;Green signal minus Background 
     * signal for the currently selected region.
     */
    private double G_BG_SUB_SIGNAL;

    /**
     * Background Median Signal for Green
     */
    private double G_BG_MEDIAN_SIGNAL;

    /**
     * Error of the log ratio.
     */
    private double LOG_RATIO_ERROR;

    /**
     * Green ProcessedSignal - (Processed) Green signal minus Background (Processed) 
     * signal for the currently selected region.
     */
    private double G_PROCESSED_SIGNAL;

    /** 
     * See whether BG_Non_Unif_Ol or not
     */
    private int G_IS_BG_NON_UNIF_OL;

    /**
     * Is Green Spot Positive and Significant
     */
    private int G_IS_POS_AND_SIGNIF;

    /**
     * See whether red Fea_non_unif_ol or not.
     */
    private int R_IS_FEAT_NON_UNIF_OL;

    /**
     * See whether Red_Non_Unif_Ol occured
     */
    private int R_IS_BG_NON_UNIF_OL;

    /**
     * See whether RedIsSaturated
     */
    private int R_IS_SATURATED;

    /**
     * Is Red Signal Well Above Background
     */
    private int R_IS_WELL_ABOVE_BG;

    /**
     * See whether GreenIsSaturated or not.
     */
    private int G_IS_SATURATED;

    /**
     * Is Green signal well above background.
     */
    private int G_IS_WELL_ABOVE_BG;

    /**
     * See whether GreenFea_non_unifOL occured
     */
    private int G_IS_FEAT_NON_UNIF_OL;

    /**
     * Is Red Spot Positive and Significant
     */
    private int R_IS_POS_AND_SIGNIF;

    /**
     * Green Feature Population Outlier
     */
    private int G_IS_FEAT_POPN_OL;

    /**
     * See whether Red feature is outlier with respect to population
     */
    private int R_IS_FEAT_POPN_OL;

    /**
     * See whether GreenBGPopnOL occured
     */
    private int G_IS_BG_POPN_OL;

    /**
     * Red Background Population Outlier
     */
    private int R_IS_BG_POPN_OL;

    /**
     * Background Mean Signal for Green
     */
    private double G_BG_MEAN_SIGNAL;

    /**
     * Background Mean Signal for Red
     */
    private double R_BG_MEAN_SIGNAL;

    /**
     * Error in the per spot G_PROCESSED_SIGNAL
     */
    private double G_PROCESSED_SIG_ERROR;

    /**
     * Error in the per spot R_PROCESSED_SIGNAL
     */
    private double R_PROCESSED_SIG_ERROR;

    /**
     * Leaves every number at 0 and PROBE_NAME at null until a setter runs, so a 0 read back can
     * mean either a real zero or a value never set.
     */
    public FEFileRow() {

    }


    public double getG_MEDIAN_SIGNAL() {
        return G_MEDIAN_SIGNAL;
    }


    public void setG_MEDIAN_SIGNAL(final double G_MEDIAN_SIGNAL) {
        this.G_MEDIAN_SIGNAL = G_MEDIAN_SIGNAL;
    }


    /**
     * May return null when no name was set; toString then prints the text "null".
     */
    public String getPROBE_NAME() {
        return PROBE_NAME;
    }


    /**
     * Stores the reference as given; no trimming, and no check that the name is unique.
     */
    public void setPROBE_NAME(final String PROBE_NAME) {
        this.PROBE_NAME = PROBE_NAME;
    }


    public double getR_PROCESSED_SIGNAL() {
        return R_PROCESSED_SIGNAL;
    }


    public void setR_PROCESSED_SIGNAL(final double R_PROCESSED_SIGNAL) {
        this.R_PROCESSED_SIGNAL = R_PROCESSED_SIGNAL;
    }


    public double getR_BG_PIX_S_DEV() {
        return R_BG_PIX_S_DEV;
    }


    public void setR_BG_PIX_S_DEV(final double R_BG_PIX_S_DEV) {
        this.R_BG_PIX_S_DEV = R_BG_PIX_S_DEV;
    }


    public double getG_BG_PIX_S_DEV() {
        return G_BG_PIX_S_DEV;
    }


    public void setG_BG_PIX_S_DEV(final double G_BG_PIX_S_DEV) {
        this.G_BG_PIX_S_DEV = G_BG_PIX_S_DEV;
    }


    /**
     * Defaults to 0 when never set, so 0 cannot tell an unset row from a row numbered 0.
     */
    public int getFEATURE_NUM() {
        return FEATURE_NUM;
    }


    public void setFEATURE_NUM(final int FEATURE_NUM) {
        this.FEATURE_NUM = FEATURE_NUM;
    }


    public double getP_VALUE_LOG_RATIO() {
        return P_VALUE_LOG_RATIO;
    }


    public void setP_VALUE_LOG_RATIO(final double P_VALUE_LOG_RATIO) {
        this.P_VALUE_LOG_RATIO = P_VALUE_LOG_RATIO;
    }


    public double getR_MEDIAN_SIGNAL() {
        return R_MEDIAN_SIGNAL;
    }


    public void setR_MEDIAN_SIGNAL(final double R_MEDIAN_SIGNAL) {
        this.R_MEDIAN_SIGNAL = R_MEDIAN_SIGNAL;
    }


    public double getR_BG_SUB_SIGNAL() {
        return R_BG_SUB_SIGNAL;
    }


    public void setR_BG_SUB_SIGNAL(final double R_BG_SUB_SIGNAL) {
        this.R_BG_SUB_SIGNAL = R_BG_SUB_SIGNAL;
    }


    public double getLOG_RATIO() {
        return LOG_RATIO;
    }


    public void setLOG_RATIO(final double LOG_RATIO) {
        this.LOG_RATIO = LOG_RATIO;
    }


    public double getR_BG_MEDIAN_SIGNAL() {
        return R_BG_MEDIAN_SIGNAL;
    }


    public void setR_BG_MEDIAN_SIGNAL(final double R_BG_MEDIAN_SIGNAL) {
        this.R_BG_MEDIAN_SIGNAL = R_BG_MEDIAN_SIGNAL;
    }


    public double getG_BG_SUB_SIGNAL() {
        return G_BG_SUB_SIGNAL;
    }


    public void setG_BG_SUB_SIGNAL(final double G_BG_SUB_SIGNAL) {
        this.G_BG_SUB_SIGNAL = G_BG_SUB_SIGNAL;
    }


    public double getG_BG_MEDIAN_SIGNAL() {
        return G_BG_MEDIAN_SIGNAL;
    }


    public void setG_BG_MEDIAN_SIGNAL(final double G_BG_MEDIAN_SIGNAL) {
        this.G_BG_MEDIAN_SIGNAL = G_BG_MEDIAN_SIGNAL;
    }


    public double getLOG_RATIO_ERROR() {
        return LOG_RATIO_ERROR;
    }


    public void setLOG_RATIO_ERROR(final double LOG_RATIO_ERROR) {
        this.LOG_RATIO_ERROR = LOG_RATIO_ERROR;
    }


    public double getG_PROCESSED_SIGNAL() {
        return G_PROCESSED_SIGNAL;
    }


    public void setG_PROCESSED_SIGNAL(final double G_PROCESSED_SIGNAL) {
        this.G_PROCESSED_SIGNAL = G_PROCESSED_SIGNAL;
    }


    public int getG_IS_BG_NON_UNIF_OL() {
        return G_IS_BG_NON_UNIF_OL;
    }


    public void setG_IS_BG_NON_UNIF_OL(final int G_IS_BG_NON_UNIF_OL) {
        this.G_IS_BG_NON_UNIF_OL = G_IS_BG_NON_UNIF_OL;
    }


    public int getG_IS_POS_AND_SIGNIF() {
        return G_IS_POS_AND_SIGNIF;
    }


    public void setG_IS_POS_AND_SIGNIF(final int G_IS_POS_AND_SIGNIF) {
        this.G_IS_POS_AND_SIGNIF = G_IS_POS_AND_SIGNIF;
    }


    public int getR_IS_FEAT_NON_UNIF_OL() {
        return R_IS_FEAT_NON_UNIF_OL;
    }


    public void setR_IS_FEAT_NON_UNIF_OL(final int R_IS_FEAT_NON_UNIF_OL) {
        this.R_IS_FEAT_NON_UNIF_OL = R_IS_FEAT_NON_UNIF_OL;
    }


    public int getR_IS_BG_NON_UNIF_OL() {
        return R_IS_BG_NON_UNIF_OL;
    }


    public void setR_IS_BG_NON_UNIF_OL(final int R_IS_BG_NON_UNIF_OL) {
        this.R_IS_BG_NON_UNIF_OL = R_IS_BG_NON_UNIF_OL;
    }


    public int getR_IS_SATURATED() {
        return R_IS_SATURATED;
    }


    public void setR_IS_SATURATED(final int R_IS_SATURATED) {
        this.R_IS_SATURATED = R_IS_SATURATED;
    }


    public int getR_IS_WELL_ABOVE_BG() {
        return R_IS_WELL_ABOVE_BG;
    }


    public void setR_IS_WELL_ABOVE_BG(final int R_IS_WELL_ABOVE_BG) {
        this.R_IS_WELL_ABOVE_BG = R_IS_WELL_ABOVE_BG;
    }


    public int getG_IS_SATURATED() {
        return G_IS_SATURATED;
    }


    public void setG_IS_SATURATED(final int G_IS_SATURATED) {
        this.G_IS_SATURATED = G_IS_SATURATED;
    }


    public int getG_IS_WELL_ABOVE_BG() {
        return G_IS_WELL_ABOVE_BG;
    }


    public void setG_IS_WELL_ABOVE_BG(final int G_IS_WELL_ABOVE_BG) {
        this.G_IS_WELL_ABOVE_BG = G_IS_WELL_ABOVE_BG;
    }


    public int getG_IS_FEAT_NON_UNIF_OL() {
        return G_IS_FEAT_NON_UNIF_OL;
    }


    public void setG_IS_FEAT_NON_UNIF_OL(final int G_IS_FEAT_NON_UNIF_OL) {
        this.G_IS_FEAT_NON_UNIF_OL = G_IS_FEAT_NON_UNIF_OL;
    }


    public int getR_IS_POS_AND_SIGNIF() {
        return R_IS_POS_AND_SIGNIF;
    }


    public void setR_IS_POS_AND_SIGNIF(final int R_IS_POS_AND_SIGNIF) {
        this.R_IS_POS_AND_SIGNIF = R_IS_POS_AND_SIGNIF;
    }


    public int getG_IS_FEAT_POPN_OL() {
        return G_IS_FEAT_POPN_OL;
    }


    public void setG_IS_FEAT_POPN_OL(final int G_IS_FEAT_POPN_OL) {
        this.G_IS_FEAT_POPN_OL = G_IS_FEAT_POPN_OL;
    }


    public int getR_IS_FEAT_POPN_OL() {
        return R_IS_FEAT_POPN_OL;
    }


    public void setR_IS_FEAT_POPN_OL(final int R_IS_FEAT_POPN_OL) {
        this.R_IS_FEAT_POPN_OL = R_IS_FEAT_POPN_OL;
    }


    public int getG_IS_BG_POPN_OL() {
        return G_IS_BG_POPN_OL;
    }


    public void setG_IS_BG_POPN_OL(final int G_IS_BG_POPN_OL) {
        this.G_IS_BG_POPN_OL = G_IS_BG_POPN_OL;
    }


    public int getR_IS_BG_POPN_OL() {
        return R_IS_BG_POPN_OL;
    }


    public void setR_IS_BG_POPN_OL(final int R_IS_BG_POPN_OL) {
        this.R_IS_BG_POPN_OL = R_IS_BG_POPN_OL;
    }


    public double getG_BG_MEAN_SIGNAL() {
        return G_BG_MEAN_SIGNAL;
    }


    public void setG_BG_MEAN_SIGNAL(final double G_BG_MEAN_SIGNAL) {
        this.G_BG_MEAN_SIGNAL = G_BG_MEAN_SIGNAL;
    }


    public double getR_BG_MEAN_SIGNAL() {
        return R_BG_MEAN_SIGNAL;
    }


    public void setR_BG_MEAN_SIGNAL(final double R_BG_MEAN_SIGNAL) {
        this.R_BG_MEAN_SIGNAL = R_BG_MEAN_SIGNAL;
    }


    public double getG_PROCESSED_SIG_ERROR() {
        return G_PROCESSED_SIG_ERROR;
    }


    public void setG_PROCESSED_SIG_ERROR(final double G_PROCESSED_SIG_ERROR) {
        this.G_PROCESSED_SIG_ERROR = G_PROCESSED_SIG_ERROR;
    }


    public double getR_PROCESSED_SIG_ERROR() {
        return R_PROCESSED_SIG_ERROR;
    }


    public void setR_PROCESSED_SIG_ERROR(final double R_PROCESSED_SIG_ERROR) {
        this.R_PROCESSED_SIG_ERROR = R_PROCESSED_SIG_ERROR;
    }


    /**
     * Only the first 25 fields are listed, in declaration order. The population outlier flags,
     * background means and processed-signal errors are left out, so a change to those fields
     * doesn't show here.
     */
    @Override
    public String toString() {
        // One line, with " | " between the name = value pairs; doubles print in Java's default
        // form, e.g. 0.5 or 1.0E-4.
        final StringBuilder buf = new StringBuilder();
        buf.append("G_MEDIAN_SIGNAL = " + G_MEDIAN_SIGNAL);
        buf.append(" | PROBE_NAME = " + PROBE_NAME);
        buf.append(" | R_PROCESSED_SIGNAL = " + R_PROCESSED_SIGNAL);
        buf.append(" | R_BG_PIX_S_DEV = " + R_BG_PIX_S_DEV);
        buf.append(" | G_BG_PIX_S_DEV = " + G_BG_PIX_S_DEV);
        buf.append(" | FEATURE_NUM = " + FEATURE_NUM);
        buf.append(" | P_VALUE_LOG_RATIO = " + P_VALUE_LOG_RATIO);
        buf.append(" | R_MEDIAN_SIGNAL = " + R_MEDIAN_SIGNAL);
        buf.append(" | R_BG_SUB_SIGNAL = " + R_BG_SUB_SIGNAL);
        buf.append(" | LOG_RATIO = " + LOG_RATIO);
        buf.append(" | R_BG_MEDIAN_SIGNAL = " + R_BG_MEDIAN_SIGNAL);
        buf.append(" | G_BG_SUB_SIGNAL = " + G_BG_SUB_SIGNAL);
        buf.append(" | G_BG_MEDIAN_SIGNAL = " + G_BG_MEDIAN_SIGNAL);
        buf.append(" | LOG_RATIO_ERROR = " + LOG_RATIO_ERROR);
        buf.append(" | G_PROCESSED_SIGNAL = " + G_PROCESSED_SIGNAL);
        buf.append(" | G_IS_BG_NON_UNIF_OL = " + G_IS_BG_NON_UNIF_OL);
        buf.append(" | G_IS_POS_AND_SIGNIF = " + G_IS_POS_AND_SIGNIF);
        buf.append(" | R_IS_FEAT_NON_UNIF_OL = " + R_IS_FEAT_NON_UNIF_OL);
        buf.append(" | R_IS_BG_NON_UNIF_OL = " + R_IS_BG_NON_UNIF_OL);
        buf.append(" | R_IS_SATURATED = " + R_IS_SATURATED);
        buf.append(" | R_IS_WELL_ABOVE_BG = " + R_IS_WELL_ABOVE_BG);
        buf.append(" | G_IS_SATURATED = " + G_IS_SATURATED);
        buf.append(" | G_IS_WELL_ABOVE_BG = " + G_IS_WELL_ABOVE_BG);
        buf.append(" | G_IS_FEAT_NON_UNIF_OL = " + G_IS_FEAT_NON_UNIF_OL);
        buf.append(" | R_IS_POS_AND_SIGNIF = " + R_IS_POS_AND_SIGNIF);
        return buf.toString();
    }

}
