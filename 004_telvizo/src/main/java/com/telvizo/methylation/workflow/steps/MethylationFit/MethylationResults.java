package com.telvizo.methylation.workflow.steps.MethylationFit;

import com.telvizo.dna.result.AbstractResults;

/**
 * The methylation fit results of all arrays, one MethylationResult per array
 * (kept in the workspace under key 30169).
 */
public class MethylationResults extends AbstractResults {

	private static final long serialVersionUID = 1L;

	/** name of the fence track the results were computed with; null when none */
	private String fenceTrackName;

	/**
	 * No fence track name is set here, so it stays null until setFenceTrackName is called.
	 */
	public MethylationResults() {
		super();
	}

	public String getFenceTrackName() {
		return fenceTrackName;
	}

	public void setFenceTrackName(String fenceTrackName) {
		this.fenceTrackName = fenceTrackName;
	}
}
