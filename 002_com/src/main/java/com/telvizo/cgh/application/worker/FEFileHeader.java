package com.telvizo.cgh.application.worker;

import java.io.Serializable;

/**
 * Serializable holder for the quality metrics of one feature-extraction file header, one metric
 * per field with a getter and setter. The green and red channels each have a value and an int
 * flag, where 1 means the value passed its range check.
 */
public class FEFileHeader implements Serializable {

    /**
     * Fixed at 1; if the field set changes in a way older serialized copies can't read, this must
     * change too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored and returned as given, with no range or unit check; any percent scaling comes from
     * whoever calls the setter.
     */
    private double ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL;

    /**
     * Standard Dev of Negative Control Probes.  The standard dev of the raw Green 
     * signal (G_PixSDevUnif) of negative control probes.
     */
    private double G_NEG_CTRL_S_DEV_BG_SUB_SIG;

    /**
     * Percent of non-control probe spots that have a background subtracted 
     * signal higher than a set percentile of background spots, where that
     * set percentile is 50%.
     */
    private double G_NON_CTRL50_PRCNT_BG_SUB_SIG;

    /**
     * Median of Percent Non Ctrl Prob CVBG >= Error for Channel
     */
    private double G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;

    /**
     * Is Array Good at Grid Position Recognition
     */
    private int IS_GOOD_GRID;

    /**
     * Background Signal  Non-Feature + Background pixels.
     */
    private double G_BG_NOISE;

    /**
     * If 1 then Green background noise is in range.
     */
    private int G_BG_NOISE_IS_IN_RANGE;

    /**
     * SNR Signal / (SD Noise/sqrt(nNoise)) where Noise is either non-feature (for 
     * surface data) or the diffuse background (hybridization data).
     */
    private double G_SIGNAL2_NOISE;

    /**
     * If 1 then Green SNR is pass.
     */
    private int G_SIGNAL2_NOISE_IS_IN_RANGE;

    /**
     * Mean of G_MEDIAN_SIGNAL where E flag positive
     */
    private double G_SIGNAL_INTENSITY;

    /**
     * If 1 then Green signal intensity is in range.
     */
    private int G_SIGNAL_INTENSITY_IS_IN_RANGE;

    /**
     * 75 percentile / 25 percentile of (G_Signal - G_BGSubSig) - where E=1
     */
    private double G_REPRO;

    /**
     * If 1 then G_REPRO is pass.
     */
    private int G_REPRO_IS_IN_RANGE;

    /**
     * Background Signal  Non-Feature + Background pixels
     */
    private double R_BG_NOISE;

    /**
     * If 1 then Red background noise is in range.
     */
    private int R_BG_NOISE_IS_IN_RANGE;

    /**
     * SNR Signal / (SD Noise/sqrt(nNoise)) where Noise is either non-feature (for 
     * surface data) or the diffuse background (hybridization data).
     */
    private double R_SIGNAL2_NOISE;

    /**
     * If 1 then Red SNR is pass.
     */
    private int R_SIGNAL2_NOISE_IS_IN_RANGE;

    /**
     * Mean of R_MEDIAN_SIGNAL where E flag positive
     */
    private double R_SIGNAL_INTENSITY;

    /**
     * If 1 then Red Intensity is pass.
     */
    private int R_SIGNAL_INTENSITY_IS_IN_RANGE;

    /**
     * 75 percentile / 25 percentile of (R_Signal - RBGSubSig) - where E=1
     */
    private double R_REPRO;

    /**
     * If 1 then R_REPRO is pass.
     */
    private int R_REPRO_IS_IN_RANGE;

    /**
     * Standard Dev of Negative Control Probes.  The standard dev of the raw Red 
     * signal (R_PixSDevUnif) of negative control probes.
     */
    private double R_NEG_CTRL_S_DEV_BG_SUB_SIG;

    /**
     * Percent of non-control probe spots that have a background subtracted 
     * signal higher than a set percentile of background spots, where that 
     * set percentile is 50%.
     */
    private double R_NON_CTRL50_PRCNT_BG_SUB_SIG;

    /**
     * Median of Percent Non Ctrl Probes CVBG >= Error for Channel
     */
    private double R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;

    /**
     * Basic Constructor
     */
    public FEFileHeader() {

    }


    /**
     * Plain accessor: no getter in this class computes or checks anything, and unset fields read
     * as 0 or 0.0.
     */
    public double getANY_COLOR_PRCNT_FEAT_NON_UNIF_OL() {
        return ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL;
    }


    public void setANY_COLOR_PRCNT_FEAT_NON_UNIF_OL(final double ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL) {
        this.ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL = ANY_COLOR_PRCNT_FEAT_NON_UNIF_OL;
    }


    public double getG_NEG_CTRL_S_DEV_BG_SUB_SIG() {
        return G_NEG_CTRL_S_DEV_BG_SUB_SIG;
    }


    public void setG_NEG_CTRL_S_DEV_BG_SUB_SIG(final double G_NEG_CTRL_S_DEV_BG_SUB_SIG) {
        this.G_NEG_CTRL_S_DEV_BG_SUB_SIG = G_NEG_CTRL_S_DEV_BG_SUB_SIG;
    }


    public double getG_NON_CTRL50_PRCNT_BG_SUB_SIG() {
        return G_NON_CTRL50_PRCNT_BG_SUB_SIG;
    }


    public void setG_NON_CTRL50_PRCNT_BG_SUB_SIG(final double G_NON_CTRL50_PRCNT_BG_SUB_SIG) {
        this.G_NON_CTRL50_PRCNT_BG_SUB_SIG = G_NON_CTRL50_PRCNT_BG_SUB_SIG;
    }


    public double getG_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG() {
        return G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;
    }


    public void setG_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG(final double G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG) {
        this.G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = G_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;
    }


    public int getIS_GOOD_GRID() {
        return IS_GOOD_GRID;
    }


    public void setIS_GOOD_GRID(final int IS_GOOD_GRID) {
        this.IS_GOOD_GRID = IS_GOOD_GRID;
    }


    public double getG_BG_NOISE() {
        return G_BG_NOISE;
    }


    public void setG_BG_NOISE(final double G_BG_NOISE) {
        this.G_BG_NOISE = G_BG_NOISE;
    }


    public int getG_BG_NOISE_IS_IN_RANGE() {
        return G_BG_NOISE_IS_IN_RANGE;
    }


    /**
     * The parameter carries the name of the signal-to-noise flag, but the value goes into
     * G_BG_NOISE_IS_IN_RANGE.
     */
    public void setG_BG_NOISE_IS_IN_RANGE(final int G_SIGNAL2_NOISE_IS_IN_RANGE) {
        G_BG_NOISE_IS_IN_RANGE = G_SIGNAL2_NOISE_IS_IN_RANGE;
    }


    public double getG_SIGNAL2_NOISE() {
        return G_SIGNAL2_NOISE;
    }


    public void setG_SIGNAL2_NOISE(final double G_SIGNAL2_NOISE) {
        this.G_SIGNAL2_NOISE = G_SIGNAL2_NOISE;
    }


    public int getG_SIGNAL2_NOISE_IS_IN_RANGE() {
        return G_SIGNAL2_NOISE_IS_IN_RANGE;
    }


    /**
     * The parameter is named for the intensity flag; the value still goes into
     * G_SIGNAL2_NOISE_IS_IN_RANGE.
     */
    public void setG_SIGNAL2_NOISE_IS_IN_RANGE(final int G_SIGNAL_INTENSITY_IS_IN_RANGE) {
        G_SIGNAL2_NOISE_IS_IN_RANGE = G_SIGNAL_INTENSITY_IS_IN_RANGE;
    }


    public double getG_SIGNAL_INTENSITY() {
        return G_SIGNAL_INTENSITY;
    }


    public void setG_SIGNAL_INTENSITY(final double G_SIGNAL_INTENSITY) {
        this.G_SIGNAL_INTENSITY = G_SIGNAL_INTENSITY;
    }


    public int getG_SIGNAL_INTENSITY_IS_IN_RANGE() {
        return G_SIGNAL_INTENSITY_IS_IN_RANGE;
    }


    /**
     * The parameter is named for the repro flag; the value goes into
     * G_SIGNAL_INTENSITY_IS_IN_RANGE.
     */
    public void setG_SIGNAL_INTENSITY_IS_IN_RANGE(final int G_REPRO_IS_IN_RANGE) {
        G_SIGNAL_INTENSITY_IS_IN_RANGE = G_REPRO_IS_IN_RANGE;
    }


    public double getG_REPRO() {
        return G_REPRO;
    }


    public void setG_REPRO(final double G_REPRO) {
        this.G_REPRO = G_REPRO;
    }


    public int getG_REPRO_IS_IN_RANGE() {
        return G_REPRO_IS_IN_RANGE;
    }


    public void setG_REPRO_IS_IN_RANGE(final int G_REPRO_IS_IN_RANGE) {
        this.G_REPRO_IS_IN_RANGE = G_REPRO_IS_IN_RANGE;
    }


    public double getR_BG_NOISE() {
        return R_BG_NOISE;
    }


    public void setR_BG_NOISE(final double RBG_NOISE) {
        R_BG_NOISE = RBG_NOISE;
    }


    public int getR_BG_NOISE_IS_IN_RANGE() {
        return R_BG_NOISE_IS_IN_RANGE;
    }


    public void setR_BG_NOISE_IS_IN_RANGE(final int R_BG_NOISE_IS_IN_RANGE) {
        this.R_BG_NOISE_IS_IN_RANGE = R_BG_NOISE_IS_IN_RANGE;
    }


    public double getR_SIGNAL2_NOISE() {
        return R_SIGNAL2_NOISE;
    }


    /**
     * The parameter name differs from the field; the value goes into R_SIGNAL2_NOISE.
     */
    public void setR_SIGNAL2_NOISE(final double R_BGSUB_NONPOS_NORM_VALUE) {
        R_SIGNAL2_NOISE = R_BGSUB_NONPOS_NORM_VALUE;
    }


    public int getR_SIGNAL2_NOISE_IS_IN_RANGE() {
        return R_SIGNAL2_NOISE_IS_IN_RANGE;
    }


    /**
     * The parameter name differs from the field; the value goes into R_SIGNAL2_NOISE_IS_IN_RANGE.
     */
    public void setR_SIGNAL2_NOISE_IS_IN_RANGE(final int GPOSNORM_PRCNT_DIFF) {
        R_SIGNAL2_NOISE_IS_IN_RANGE = GPOSNORM_PRCNT_DIFF;
    }


    public double getR_SIGNAL_INTENSITY() {
        return R_SIGNAL_INTENSITY;
    }


    public void setR_SIGNAL_INTENSITY(final double R_SIGNAL_INTENSITY) {
        this.R_SIGNAL_INTENSITY = R_SIGNAL_INTENSITY;
    }


    public int getR_SIGNAL_INTENSITY_IS_IN_RANGE() {
        return R_SIGNAL_INTENSITY_IS_IN_RANGE;
    }


    public void setR_SIGNAL_INTENSITY_IS_IN_RANGE(final int R_SIGNAL_INTENSITY_IS_IN_RANGE) {
        this.R_SIGNAL_INTENSITY_IS_IN_RANGE = R_SIGNAL_INTENSITY_IS_IN_RANGE;
    }


    public double getR_REPRO() {
        return R_REPRO;
    }


    /**
     * The parameter name differs from the field; the value goes into R_REPRO.
     */
    public void setR_REPRO(final double GBGSUB_PRCNT_DIFF) {
        R_REPRO = GBGSUB_PRCNT_DIFF;
    }


    public int getR_REPRO_IS_IN_RANGE() {
        return R_REPRO_IS_IN_RANGE;
    }


    /**
     * The parameter name differs from the field; the value goes into R_REPRO_IS_IN_RANGE.
     */
    public void setR_REPRO_IS_IN_RANGE(final int RBGSUB_PRCNT_DIFF) {
        R_REPRO_IS_IN_RANGE = RBGSUB_PRCNT_DIFF;
    }


    public double getR_NEG_CTRL_S_DEV_BG_SUB_SIG() {
        return R_NEG_CTRL_S_DEV_BG_SUB_SIG;
    }


    public void setR_NEG_CTRL_S_DEV_BG_SUB_SIG(final double R_NEG_CTRL_S_DEV_BG_SUB_SIG) {
        this.R_NEG_CTRL_S_DEV_BG_SUB_SIG = R_NEG_CTRL_S_DEV_BG_SUB_SIG;
    }


    public double getR_NON_CTRL50_PRCNT_BG_SUB_SIG() {
        return R_NON_CTRL50_PRCNT_BG_SUB_SIG;
    }


    /**
     * The parameter carries a "median" name, but the value goes into the 50-percentile field
     * R_NON_CTRL50_PRCNT_BG_SUB_SIG.
     */
    public void setR_NON_CTRL50_PRCNT_BG_SUB_SIG(final double R_NON_CTRL_MED_PRCNT_BGSUB_SIG) {
        this.R_NON_CTRL50_PRCNT_BG_SUB_SIG = R_NON_CTRL_MED_PRCNT_BGSUB_SIG;
    }


    public double getR_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG() {
        return R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;
    }


    public void setR_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG(final double R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG) {
        this.R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG = R_NON_CTRL_MED_PRCNT_CVBG_SUB_SIG;
    }
}
