/*
 * Holds the settings for a segmentation run, with built-in defaults, and builds them from a
 * properties file. readParams finds the file path through CGHUtil, reads every key, parses it into
 * the matching field and then picks a boundary list that matches the permutation count. The class
 * is a serializable bean whose setters overwrite fields freely. toString needs the boundary list
 * to have been set first.
 */
package com.telvizo.cgh.cbs;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class CBSSegParams implements Serializable {
    /**
     * Property keys read by readParams. Every key must be present, apart from the boundary keys
     * that are not chosen, because a missing key makes prop.get return null and the trim call then
     * throws NullPointerException.
     */
    private static final String UNDO_SPLITS = "undoSplits";
    private static final String UNDO_PRUNE = "undoPrune";
    private static final String NPERM = "nperm";
    private static final String ALPHA = "alpha";
    private static final String KMAX = "kmax";
    private static final String NGRID = "ngrid";
    private static final String IBIN = "ibin";
    private static final String IS_HYBRID = "isHybrid";
    private static final String TOL = "tol";
    private static final String OVERLAP = "overlap";
    private static final String BOUND_100 = "boundary_100";
    private static final String BOUND_1000 = "boundary_1000";
    private static final String BOUND_10000 = "boundary_10000";
    private static final String BC = "BesagClifford";
    private static final String NMIN = "nmin";
    private static final String TRIM = "trim";
    private static final String ETA = "eta";

    /**
     * Kept exactly as read after trimming. No check is made against a list of allowed values.
     */
    private String undoSplits = "none";
    // determines extent of undo splits
    private float undoPrune = 0.05f;
    // number of permutations = 100,1000,10000
    private int nperm = 1000;
    // stopping significance
    private float alpha = 0.01f;
    // max no. of segments
    private int kmax = 25;
    // grid size
    private int ngrid = 10000;
    /**
     * Defaults to false. readParams overwrites it from the ibin key.
     */
    private boolean ibin = false;
    // SERIAL, HYBRID
    private boolean isHybrid = true;
    // tolerance
    private float tol = 0.000001f;
    /**
     * Defaults to 0.25. readParams overwrites it from the overlap key.
     */
    private float overlap = 0.25f;
    /**
     * Stays null until setBoundary runs, and toString reads its length, so a bare new instance
     * cannot be printed.
     */
    private int bndry[] = null;
    /**
     * Public field that readParams sets straight from the BesagClifford key, with no setter in
     * between.
     */
    public boolean useBC = false;
    // minimum number of markers in a segment
    private int nmin = 200;
    // winsorization parameter
    private double trim = 0.025;
    /**
     * Defaults to 0.05. readParams overwrites it from the eta key.
     */
    private double eta = 0.05;


    public CBSSegParams() {
        super();
    }

    /**
     * Loads one file into a Properties object, parses each value into a fresh instance and then
     * sets the boundary list. A bad number throws NumberFormatException, and an unreadable file
     * throws IOException.
     */
    public static CBSSegParams readParams() throws IOException {

        Properties prop = new Properties();
        // Uses the CBS_SEG_PARAMS_PROP setting when it exists, otherwise the relative path
        // config/cbsSegParams.properties.
        String propLoc = CGHUtil.getProperty("CBS_SEG_PARAMS_PROP", "config/cbsSegParams.properties");


        // The stream is closed only after every key has been read.
        FileInputStream is = new FileInputStream(propLoc);
        prop.load(is);


        CBSSegParams params = new CBSSegParams();

        // Each value is trimmed before parsing, so spaces around it are accepted.
        // Boolean.parseBoolean returns true only for "true" in any case, and anything else gives
        // false.
        params.setAlpha(Float.parseFloat(((String) prop.get(ALPHA)).trim()));
        params.setHybrid(Boolean.parseBoolean(((String) prop.get(IS_HYBRID)).trim()));
        params.setIbin(Boolean.parseBoolean(((String) prop.get(IBIN)).trim()));
        params.setKmax(Integer.parseInt(((String) prop.get(KMAX)).trim()));
        params.setNgrid(Integer.parseInt(((String) prop.get(NGRID)).trim()));
        // Parsed a second time so the switch below can choose a boundary key without calling the
        // getter.
        int npermProp = Integer.parseInt(((String) prop.get(NPERM)).trim());
        params.setNperm(Integer.parseInt(((String) prop.get(NPERM)).trim()));
        params.setOverlap(Float.parseFloat(((String) prop.get(OVERLAP)).trim()));
        params.setTol(Float.parseFloat(((String) prop.get(TOL)).trim()));
        params.setUndoPrune(Float.parseFloat(((String) prop.get(UNDO_PRUNE)).trim()));
        params.setUndoSplits(((String) prop.get(UNDO_SPLITS)).trim());
        params.setNmin(Integer.parseInt(((String) prop.get(NMIN)).trim()));
        params.setTrim(Double.parseDouble(((String) prop.get(TRIM)).trim()));
        params.setEta(Double.parseDouble(((String) prop.get(ETA)).trim()));


        // Counts of 100, 1000 and 10000 select boundary_100, boundary_1000 and boundary_10000. Any
        // other count, say 500, loads boundary_1000 and also resets nperm to 1000, so the count
        // and the table still agree.
        switch (npermProp) {

            case 100:
                params.setBoundary(((String) prop.get(BOUND_100)).trim());
                break;
            case 1000:
                params.setBoundary(((String) prop.get(BOUND_1000)).trim());
                break;
            case 10000:
                params.setBoundary(((String) prop.get(BOUND_10000)).trim());
                break;
            default:
                params.setBoundary(((String) prop.get(BOUND_1000)).trim());
                params.setNperm(1000);

        }

        params.useBC = Boolean.parseBoolean(((String) prop.get(BC)).trim());

        if (is != null) {
            is.close();
        }

        return params;
    }

    /**
     * Shows most fields but leaves out nmin, trim, eta and useBC, and gives only the size of the
     * boundary list. Throws NullPointerException while bndry is null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{undosplits=");
        sb.append(undoSplits);
        sb.append(", undoPrune=");
        sb.append(undoPrune);
        sb.append("nperm =");
        sb.append(nperm);
        sb.append(" alpha=");
        sb.append(alpha);
        sb.append(", kmax=");
        sb.append(kmax);
        sb.append(", kmax=");
        sb.append(kmax);

        sb.append(", ngrid=");
        sb.append(ngrid);
        sb.append(", ibin=");
        sb.append(ibin);
        sb.append(", isHybrid=");
        sb.append(isHybrid);
        sb.append(", tol=");
        sb.append(tol);
        sb.append(", overlap=");
        sb.append(overlap);
        sb.append(",boundaryLength=");
        sb.append(bndry.length);
        sb.append("}");
        return sb.toString();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isIbin() {
        return ibin;
    }

    public void setIbin(boolean ibin) {
        this.ibin = ibin;
    }

    public boolean isHybrid() {
        return isHybrid;
    }

    public void setHybrid(boolean isHybrid) {
        this.isHybrid = isHybrid;
    }

    public int getKmax() {
        return kmax;
    }

    public void setKmax(int kmax) {
        this.kmax = kmax;
    }

    public int getNgrid() {
        return ngrid;
    }

    public void setNgrid(int ngrid) {
        this.ngrid = ngrid;
    }

    public int getNperm() {
        return nperm;
    }

    public void setNperm(int nperm) {
        this.nperm = nperm;
    }

    public float getOverlap() {
        return overlap;
    }

    public void setOverlap(float overlap) {
        this.overlap = overlap;
    }

    public float getTol() {
        return tol;
    }

    public void setTol(float tol) {
        this.tol = tol;
    }

    public float getUndoPrune() {
        return undoPrune;
    }

    public void setUndoPrune(float undoPrune) {
        this.undoPrune = undoPrune;
    }

    public String getUndoSplits() {
        return undoSplits;
    }

    public void setUndoSplits(String undoSplits) {
        this.undoSplits = undoSplits;
    }

    /**
     * Splits on a comma followed by optional whitespace and replaces any earlier array. For
     * example, "3, 5,7" becomes [3, 5, 7], while "3 ,5" throws NumberFormatException on the token
     * "3 ".
     */
    public void setBoundary(String boundaryList) {

        String[] boundary_array = boundaryList.split(",\\s*");

        this.bndry = new int[boundary_array.length];
        for (int i = 0; i < boundary_array.length; i++) {

            this.bndry[i] = Integer.parseInt(boundary_array[i]);

        }
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it change this object.
     */
    public int[] getBoundary() {
        return bndry;
    }

    public int getNmin() {
        return nmin;
    }

    public void setNmin(int nmin) {
        this.nmin = nmin;
    }

    public double getTrim() {
        return trim;
    }

    public void setTrim(double trim) {
        this.trim = trim;
    }

    public double getEta() {
        return eta;
    }

    public void setEta(double eta) {
        this.eta = eta;
    }

    /**
     * Loads the configured file and prints the result. An IOException is printed rather than
     * thrown.
     */
    public static void main(String args[]) {
        try {
            System.out.println(CBSSegParams.readParams());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
