/*
 * Wraps a collection of aberration results, one per array, so that callers can query samples,
 * chromosomes and probes through a single object. Per-sample queries map a sample index to an
 * array id through getIDForSelectedArrays and then fetch that array's result with getResultById.
 * Design-level queries, such as probe counts, ids, positions, chromosome data and interval
 * translation, are all answered by the first stored element, get(0). Sample indexes therefore
 * follow the selected-array order, while probe layout comes from that single element.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.dna.result.AbstractResult;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.ChromosomeData;
import com.telvizo.labs.cgh.Interval;

/**
 * This is a class for wrapping a vector of ADTypeAberrationResult objects to provide facility for translating a set of probes on the same genomic position
 * across all the arrays to the same index.
 */
public class ADTypeAberrationResults extends AberrationResults {

	public ADTypeAberrationResults() {
		super();
	}

	/**
	 * The chromosome count is read from the design of the first selected array; if no arrays are
	 * selected, arrIds[0] throws ArrayIndexOutOfBoundsException.
	 */
	public int getNumOfChromosomes() {
		String[] arrIds = this.getIDForSelectedArrays();
		AbstractResult result = (AbstractResult) this.getResultById(arrIds[0]);
		return result.getDesignInfo().getChrNames().length;
	}

	public int getNumOfSamples() {
		return this.getIDForSelectedArrays().length;
	}

	public String getSampleName(int index) {
		String[] arrIds = this.getIDForSelectedArrays();
		AbstractResult result = (AbstractResult) this.getResultById(arrIds[index]);
		return result.getArrayID();
	}

	/**
	 * This reads the first stored element through get(0), not the first selected array, so the
	 * count does not depend on which arrays are selected.
	 */
	public int getNumOfProbes(int chrIndex)
			throws BadDesignException {
		return ((ADTypeAberrationResult)this.get(0)).getNumOfProbes(chrIndex);
	}

	public String[] getProbeIds(int chrIndex)
			throws BadDesignException {
		return ((ADTypeAberrationResult)this.get(0)).getProbeIds(chrIndex);
	}

	public int getTotalNumOfProbes() {
		return ((ADTypeAberrationResult)this.get(0)).getTotalNumOfProbes();
	}

	/**
	 * Indexes by selected-array order, like getSampleName.
	 */
	public float[] getDataLogRatio(int chrIndex, int sampleIndex)
			throws BadDesignException {
		String[] arrIds = this.getIDForSelectedArrays();
		return ((AbstractResult)this.getResultById(arrIds[sampleIndex])).getInputValueForChr(chrIndex);
	}

	public int[] getProbePositions(int chrIndex)
			throws BadDesignException {
		return ((ADTypeAberrationResult)this.get(0)).getProbePositions(chrIndex);
	}

	public int[] getProbeStopPositions(int chrIndex)
			throws BadDesignException {
		return ((ADTypeAberrationResult)this.get(0)).getProbeStopPositions(chrIndex);
	}

	/**
	 * Builds one value per selected array, in the same order as getSampleName, and keeps only
	 * element 0 of each result's calcDLRS array.
	 */
	public float[] calcDLRS() {
		String[] arrIds = this.getIDForSelectedArrays();
		float[] dlrs = new float[arrIds.length];
		for (int i = 0; i < dlrs.length; i++) {
			ADTypeAberrationResult result = (ADTypeAberrationResult)this.getResultById(arrIds[i]);
			dlrs[i] = result.calcDLRS()[0];
		}
		return dlrs;
	}

	public Interval translateInterval(Interval interval,ArrayData arrData) throws BadDesignException {
		return ((ADTypeAberrationResult)this.get(0)).translateInterval(interval, arrData);
	}

	public ChromosomeData[] getChrData() {
		return ((ADTypeAberrationResult)this.get(0)).getChrData();
	}

}
