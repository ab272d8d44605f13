/*
 * Estimates a baseline shift of each sample's log ratios and optionally subtracts it. init builds
 * one StepGramC per chromosome, using a threshold scaled by the sample's DLRS. calc then
 * repeatedly recomputes intervals at a trial correction, pools the histograms and takes the pooled
 * center as the next correction. The shared fields carry state from init to calc, so init must run
 * first for each sample.
 */
package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;

public class Centralizer extends Transformer {
	public float _thresh;
	int _maxIterations;
	public int _binSize;
	int _numOfChr;
	StepGramC[] _stepgram;
	float[] _center;
	
	/**
	 * Pooled histogram from the latest pass of calc, returned by getHistTotal; each pass replaces
	 * it.
	 */
	protected CenterHist histTotal;

	public Centralizer() {
		_numOfArgs = 3;
		_thresh = 6;
		_maxIterations = 5;
		_binSize = 2;
	}
	
	public String getArgName(int i) throws IllegalAccessException {
		switch (i) {
		case 0:
			return "threshold";
		case 1:
			return "maxIterations";
		case 2:
			return "binSize";
		default:
			throw new IllegalAccessException("Invalid arg");
		}
	}
	
	public ArgType getArgType(int i) throws IllegalAccessException {
		switch (i) {
		case 0:
			return ArgType.AT_FLOAT;
		case 1:
			return ArgType.AT_INT;
		case 2:
			return ArgType.AT_INT;
		default:
			throw new IllegalAccessException("Invalid arg");
		}
	}
	
	/**
	 * Only index 0 is a float argument; the int indices 1 and 2 go through the int overload,
	 * matching getArgType.
	 */
	public void setArg(int i, float val) throws IllegalAccessException {
		switch (i) {
		case 0:
			_thresh = val;
			break;
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public void setArg(int i, int val) throws IllegalAccessException {
		switch (i) {
		case 1:
			_maxIterations = val;
			break;
		case 2:
			_binSize = val;
			break;
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public Object getArg(int i) throws IllegalAccessException {
		switch (i) {
		case 0:
			return new Float(_thresh);
		case 1:
			return new Integer(_maxIterations);
		case 2:
			return new Integer(_binSize);
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public String getName() {
		return "Centralizer";
	}
	
	public String getLongName() {
		return String.format("Centralizer thresh=%.1f, maxIterations=%d, binSize=%d", _thresh, _maxIterations, _binSize);
	}
	
	public boolean transform(boolean bSubtract) {
		if (_data == null) return false;
		_numOfChr = _data.getNumOfChromosomes();
		int numOfIndividuals = _data.getNumOfSamples();
		_center = new float[numOfIndividuals];
		
		float[] logStdDev = _data.calcDLRS();
		updateStatus(Operation.Status.BEGIN);
		for (int i = 0; i < numOfIndividuals; i++) {
			// The threshold is relative to each sample's DLRS: _thresh 6 with DLRS 0.2 gives 1.2.
			float adjTh = _thresh * logStdDev[i];
			init(i, adjTh);
			float c = calc(i);
			if (bSubtract) {
				try {
					_data.subtract(i, c);
				} catch (BadDesignException ex) {
				}
			}

			updateStatus(Operation.Status.PROGRESS, (float)(i + 1) / numOfIndividuals);
		}
		updateStatus(Operation.Status.END);

		return true;
	}
	
	public float getCenter(int ind) {
		return _center[ind];
	}
	
	private void init(int ind, float thresh) {
		_stepgram = new StepGramC[_numOfChr];
		try {
			for (int i = 0; i < _numOfChr; i++) {
				float[] linearLogRatio = _data.getDataLogRatio(i, ind);
				float[] squashedLogRatio = Stats.squashVec(linearLogRatio, _binSize);
				// The squashed vector is paired with a threshold divided by the square root of
				// _binSize: with _binSize 2, 1.2 becomes about 0.849.
				_stepgram[i] = new StepGramC(squashedLogRatio, i, (float) (thresh / Math.sqrt(_binSize)));
			}
		} catch (BadDesignException ex) {
		}
	}
	
	private float calc(int ind) {
		float correction = 0;
		float center = 0;

		int i;
		float maxNumUnaffected = -1000, str = 0;
		float res = 0.0f;
		int numUnaffected, size;
		// Re-center while the fraction of unaffected probes keeps increasing.
		for (i = 0; i <= _maxIterations; i++) {
			histTotal = new CenterHist();
			numUnaffected = size = 0;
			for (int j = 0; j < _numOfChr; j++) {
				_stepgram[j].calcIntervals(correction);
				CenterHist sh = _stepgram[j].getHistogram();
				histTotal.add(sh);
				size += _stepgram[j].getSize();
				numUnaffected += _stepgram[j].getNumOfUnaffectedProbes();
			}
			// maxNumUnaffected holds the previous pass's fraction, and center holds the correction
			// that produced it. For example, pass 0 at correction 0 gives 0.70 and pass 1 at
			// pooled center 0.05 gives 0.74. Pass 2 gives 0.73, so the loop stops and 0.05 is
			// returned.
			maxNumUnaffected = res;
			res = (float) numUnaffected / size;
			if (i == 0) str = res;
			if (res <= maxNumUnaffected) break;
			center = correction;
			correction = histTotal.calcCenter();
		}
		// Leaving by break sets res to the best fraction; after all _maxIterations + 1 passes, res
		// keeps the last one.
		if (i <= _maxIterations) res = maxNumUnaffected;
		
		_center[ind] = center;
		if (_debugOn) {
			System.out.printf("Sample %d correction: %f %f %f %d\n", ind, center, str, res, i - 1);
		}

		return center;
	}

	public CenterHist getHistTotal() {
		return histTotal;
	}
}
