package com.telvizo.methylation.workflow.steps.MethylationFit;

import com.telvizo.dna.result.AbstractResult;

import java.util.ArrayList;

/**
 * The methylation fit result of one microarray. Each score is kept per
 * chromosome, in the order of the design's chromosomes, one value per probe.
 * The index getters (getZScoreValue(int) ...) count probes across all
 * chromosomes in order, like getInputValue(int).
 */
public class MethylationResult extends AbstractResult {

	private static final long serialVersionUID = 1L;

	/** identifier of the design the scores were computed for */
	private String designId;

	/** combined score: sum of the methylated and unmethylated z-scores */
	private float[][] zScores;
	private float[][] zMethScores;
	private float[][] zUnMethScores;
	private float[][] logOddsScores;
	private float[][] tmScores;

	/** true once the Batman calibration has been computed for this array */
	public boolean isCalibrationResultPresent = false;

	/** the Batman calibration of this array; null until calibrated */
	public BatmanCalibration calibResult;

	public MethylationResult() {
		super();
	}

	/**
	 * Stores the probes' input log ratios, one array per chromosome.
	 */
	public void setInputValue(ArrayList<CHRMethylationData> chrData, String designId) {
		// Each setter overwrites designId, so the design passed last is the one reported.
		this.designId = designId;
		// The outer array is new, but each row is the array the chromosome data returns.
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			values[i] = chrData.get(i).getLogratios();
			// Each chromosome's input is also put in the cache under its chromosome index, for
			// example "inputValue_0" for the first chromosome.
			cache.put("inputValue_" + i, values[i]);
		}
		setInputValue2DArray(values);
	}

	public void setZScores(ArrayList<CHRMethylationData> chrData, String designId) {
		this.designId = designId;
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			values[i] = chrData.get(i).getZScores();
		}
		this.zScores = values;
	}

	public void setZMethScore(ArrayList<CHRMethylationData> chrData, String designId) {
		this.designId = designId;
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			ArrayList probes = chrData.get(i).getProbeMethylationData();
			// Each row holds a fresh array of the probes' values, so later changes to the probes
			// do not reach it.
			values[i] = new float[probes.size()];
			for (int k = 0; k < probes.size(); k++) {
				values[i][k] = ((ProbeMethylationData) probes.get(k)).getMethylatedZscore();
			}
		}
		this.zMethScores = values;
	}

	public void setZUnMethScore(ArrayList<CHRMethylationData> chrData, String designId) {
		this.designId = designId;
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			ArrayList probes = chrData.get(i).getProbeMethylationData();
			values[i] = new float[probes.size()];
			for (int k = 0; k < probes.size(); k++) {
				values[i][k] = ((ProbeMethylationData) probes.get(k)).getUnMethylatedZ();
			}
		}
		this.zUnMethScores = values;
	}

	public void setLogOddsScore(ArrayList<CHRMethylationData> chrData, String designId) {
		this.designId = designId;
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			ArrayList probes = chrData.get(i).getProbeMethylationData();
			values[i] = new float[probes.size()];
			for (int k = 0; k < probes.size(); k++) {
				// The log odds are kept as float and lose double precision.
				values[i][k] = (float) ((ProbeMethylationData) probes.get(k)).getlogOdds();
			}
		}
		this.logOddsScores = values;
	}

	public void setTmScore(ArrayList<CHRMethylationData> chrData, String designId) {
		this.designId = designId;
		float[][] values = new float[chrData.size()][];
		for (int i = 0; i < values.length; i++) {
			ArrayList probes = chrData.get(i).getProbeMethylationData();
			values[i] = new float[probes.size()];
			for (int k = 0; k < probes.size(); k++) {
				values[i][k] = ((ProbeMethylationData) probes.get(k)).getTm();
			}
		}
		this.tmScores = values;
	}

	public String getDesignId() {
		return designId;
	}

	/**
	 * @return the combined z-scores, one array per chromosome
	 */
	public float[][] getZScoreArray() {
		return zScores;
	}

	/**
	 * @return the score shown for this array: the combined z-scores
	 */
	public float[][] getSelectedZScoreArray() {
		return zScores;
	}

	public float[][] getZMethScoreArray() {
		return zMethScores;
	}

	public float[][] getZUnMethScoreArray() {
		return zUnMethScores;
	}

	public float[][] getLogOddsScoreArray() {
		return logOddsScores;
	}

	public float[][] getTmScoreArray() {
		return tmScores;
	}

	public float getZScoreValue(int index) {
		return valueAt(zScores, index);
	}

	public float getZMethValue(int index) {
		return valueAt(zMethScores, index);
	}

	public float getZUnMethValue(int index) {
		return valueAt(zUnMethScores, index);
	}

	public float getlogOddsValue(int index) {
		return valueAt(logOddsScores, index);
	}

	public float getTmValue(int index) {
		return valueAt(tmScores, index);
	}

	/**
	 * The Batman calls: the calibration's predicted response for each probe's
	 * input log ratio, one array per chromosome.
	 * @return the calls, or null when the array has not been calibrated
	 */
	public float[][] getBatmanArray() {
		// Only calibResult is checked here; isCalibrationResultPresent plays no part in this.
		if (calibResult == null) {
			return null;
		}
		float[][] input = getInputValue();
		float[][] calls = new float[input.length][];
		for (int i = 0; i < input.length; i++) {
			// A chromosome with no input gets an empty array of calls, so the rows stay aligned
			// with the chromosomes.
			calls[i] = (input[i] == null) ? new float[0] : calibResult.PredictedResponse(input[i]);
		}
		return calls;
	}

	/**
	 * @return the Batman call for the probe at the index counted across all
	 *         chromosomes, or NaN when the array has not been calibrated
	 */
	public double getBatmanValue(int index) {
		if (calibResult == null) {
			return Double.NaN;
		}
		double input = getInputValue(index);
		// When there is no input value at the index, the calibration is not asked for a call.
		if (Double.isNaN(input)) {
			return Double.NaN;
		}
		return calibResult.getPredictedResponse((float) input);
	}

	/**
	 * Walks chromosomes in order, subtracting their lengths; past the end, or
	 * with no values, gives NaN.
	 */
	private static float valueAt(float[][] values, int index) {
		if (values == null || index < 0) {
			return Float.NaN;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			if (index < values[i].length) {
				return values[i][index];
			}
			index -= values[i].length;
		}
		return Float.NaN;
	}
}
