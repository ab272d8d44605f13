/*
 * Represents a common aberration call as an AberrantInterval with a fractional probe count, a
 * chromosome name, lists of begin positions, end positions and chromosome names, and a flag
 * marking calls from differential common aberration analysis. Calls order by ascending p-value
 * through compareTo, and toString prints a one-line summary.
 */
package com.telvizo.labs.cgh.analysis;

import java.util.ArrayList;

public class CommonAberrantInterval extends AberrantInterval implements Cloneable {

	public float nProbes;
	public String chrName;
	public ArrayList<Integer> begPosList;
	public ArrayList<Integer> endPosList;
	public ArrayList<String> chromosomeList;
	/**
	 * flag to check if the call is from Differential Common Aberration analysis or from common Aberration analysis
	 */
	public boolean isCallFromDifferentialCommonAberration = false;

	
  /**
   * Score is passed as 0 and only the direction is kept; nProbes stays 0.
   */
  public CommonAberrantInterval(int chr, int begPos, int endPos, int numOfNonNaNProbes, int dir) {
    super(chr, begPos, endPos, 0);

    this.dir = dir;
  } // CommonAberrantInterval constructor

  public CommonAberrantInterval() {
	    this.nProbes = 0f;

	  }

  
  
  public CommonAberrantInterval clone() throws CloneNotSupportedException {
    return (CommonAberrantInterval) super.clone();

  } // clone

  /**
   * Lower p-values sort first, and equal p-values compare as 0.
   */
  public int compareTo(AberrantInterval ai) {
    if (pval < ai.pval) {
      return -1;
    } else if (pval > ai.pval) {
      return 1;
    } else {
      return 0;
    }

  } // compareTo

  public String toString() {
    int nSamples;
    if (samples == null) {
      nSamples = 0;

    } else {
      nSamples = samples.length;
    }

    // nProbes is a float and prints with one decimal; chr is shown plus one and positions in
    // megabases.
    return String.format("Chr: %d,  %.3f-%.3f (%.1f probes), score: %.2f, pVal: %.4g, %d supporting samples.", chr + 1,
                         begPos / 1e6f, endPos / 1e6f, nProbes, score, pval, nSamples);

  } // toString

public String getChrName() {
	return chrName;
}

public void setChrName(String chrName) {
	this.chrName = chrName;
}

public boolean isCallFromDifferentialCommonAberration() {
	return isCallFromDifferentialCommonAberration;
}

public void setCallFromDifferentialCommonAberration(
		boolean isCallFromDifferentialCommonAberration) {
	this.isCallFromDifferentialCommonAberration = isCallFromDifferentialCommonAberration;
}

public ArrayList<Integer> getBegPosList() {
	return begPosList;
}

public void setBegPosList(ArrayList<Integer> begPosList) {
	this.begPosList = begPosList;
}

public ArrayList<Integer> getEndPosList() {
	return endPosList;
}

public void setEndPosList(ArrayList<Integer> endPosList) {
	this.endPosList = endPosList;
}

} // CommonAberrantInterval
