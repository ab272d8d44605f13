/*
 * Holds the tuning values for CBS segmentation, each with a default, and loads them from a
 * properties file. readParams opens the file named by the CBS_PARAMS_PROP property, passing
 * config/cbsParams.properties as the default, then parses all ten keys into a new instance and
 * closes the stream. CBSAnalyzer uses an instance stored in the workspace when there is one and
 * calls readParams otherwise.
 */
package com.telvizo.cgh.algorithm.cbs;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * This class reads params from configuration file and bind them and
 * 
 * returns it.
 */


public class CBSParams implements Serializable {

	/**
	 * Property keys read by readParams; each one has to be present in the file.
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
	
	/**
	 * Defaults apply only to instances built with new and left unchanged; readParams overwrites
	 * every one of them. Only the exact, case-sensitive value "prune" enables pruning in
	 * CBSAnalyzer.
	 */
	private String undoSplits = "none";
	private float undoPrune = (float) .05;
	private int nperm = 100;
	private float alpha = (float) .01;
	private int kmax = 25;
	private int ngrid = 10000;
	private boolean ibin = false;
	/**
	 * When true, CBSAnalyzer derives krun from kmax and the segment length before each
	 * change-point search.
	 */
	private boolean isHybrid = true;
	private float tol = (float) 1e-6;
	/**
	 * The step between tau windows is (1 - overlap) times the window length, so 0.25 gives steps
	 * of three quarters of a window.
	 */
	private float overlap = (float) .25;

	public static CBSParams readParams() throws IOException {

		Properties prop = new Properties();
		FileInputStream propFile = new FileInputStream(CGHUtil.getProperty("CBS_PARAMS_PROP", "config/cbsParams.properties"));
		prop.load(propFile);

		CBSParams par = new CBSParams();

		// A missing key makes prop.get return null, and the trim call then throws
		// NullPointerException; a malformed number throws NumberFormatException.
		par.setAlpha((Float.parseFloat(((String) prop.get(ALPHA)).trim())));
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
		// false.
		par.setHybrid(Boolean.parseBoolean(((String) prop.get(IS_HYBRID)).trim()));
		par.setIbin(Boolean.parseBoolean(((String) prop.get(IBIN)).trim()));
		par.setKmax(Integer.parseInt((((String) prop.get(KMAX)).trim())));
		par.setNgrid((Integer.parseInt(((String) prop.get(NGRID)).trim())));
		par.setNperm((Integer.parseInt(((String) prop.get(NPERM)).trim())));
		par.setOverlap((Float.parseFloat(((String) prop.get(OVERLAP)).trim())));
		par.setTol((Float.parseFloat(((String) prop.get(TOL)).trim())));
		par.setUndoPrune((Float.parseFloat(((String) prop.get(UNDO_PRUNE)).trim())));
		// The value is stored trimmed, so surrounding spaces around "prune" in the file still
		// enable pruning.
		par.setUndoSplits(((String) prop.get(UNDO_SPLITS)).trim());

		if (propFile != null) {
			propFile.close();
		}
		return par;
	}

	@Override
	public String toString() {
		return "{undosplits=" + undoSplits + ", undoPrune=" + undoPrune
				+ "nperm =" + nperm + " alpha=" + alpha + ", kmax=" + kmax
				+ ", kmax=" + kmax + ", ngrid=" + ngrid + ", ibin=" + ibin
				+ ", isHybrid=" + isHybrid + ", tol=" + tol + ", overlap="
				+ overlap + "}";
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

	public void setHybrid(boolean ishybrid) {
		this.isHybrid = ishybrid;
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
	 * Prints the parameters loaded from the configured file as a quick check of its contents.
	 */
	public static void main(String args[]) {
		try {
			System.out.println(readParams());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
