/*
 * Searches a fixed grid of shifts from _min to _max for each sample, keeping the one that leaves
 * the most probes unaffected, and optionally subtracts the resulting center. transform builds the
 * grid, and init creates one StepGramC per chromosome at the sample's DLRS-scaled threshold. calc
 * evaluates every grid shift and records each fraction in _hist, which getFunction returns
 * alongside getGrid.
 */
package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;

public class CentralizerGrid extends Transformer {
	public float _thresh, _min, _max, _step;
	int _numOfChr;
	StepGramC[] _stepgram;
	float[] _grid, _center;
	float[][] _hist; 
	
	public CentralizerGrid() {
		_numOfArgs = 4;
		_thresh = 3;
		_min = -1;
		_max = 1;
		_step = 0.1f;
	}
	
	public String getArgName(int i) throws IllegalAccessException {
		switch (i) {
		case 0:
			return "Threshold";
		case 1:
			return "Min";
		case 2:
			return "Max";
		case 3:
			return "Step";
		default:
			throw new IllegalAccessException("Invalid arg");
		}
	}
	
	public ArgType getArgType(int i) throws IllegalAccessException {
		switch (i) {
		case 0:
		case 1:
		case 2:
		case 3:
			return ArgType.AT_FLOAT;
		default:
			throw new IllegalAccessException("Invalid arg");
		}
		
	}
	
	public void setArg(int i, float val) throws IllegalAccessException {
		switch (i) {
		case 0:
			_thresh = val;
			break;
		case 1:
			_min = val;
			break;
		case 2:
			_max = val;
			break;
		case 3:
			_step = val;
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
			return new Float(_min);
		case 2:
			return new Float(_max);
		case 3:
			return new Float(_step);
		default:
			throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public String getName() {
		return "Centralizer";
	}
	
	public String getLongName() {
		return String.format("Centralizer Thresh=%.1f, Min=%.1f, Max=%.1f, Step=%.2f", _thresh, _min, _max, _step);
	}
	
	public boolean transform(boolean bSubtract) {
		if (_data == null) return false;
		_numOfChr = _data.getNumOfChromosomes();
		int i, numOfIndividuals = _data.getNumOfSamples(), size = 0;
		float val;
		
		// The counting loop, the fill loop and calc's scan all use the same float accumulation, so
		// they visit the same number of points and fi stays inside each _hist row. With the
		// defaults of -1, 1 and 0.1 that comes to about twenty-one points, depending on rounding.
		for (val = _min; val <= _max; val += _step) size++;
		_grid = new float[size];
		for (val = _min, i = 0; val <= _max; val += _step, i++) {
			_grid[i] = val;
		}

		_center = new float[numOfIndividuals];
		
		float[] logStdDev = _data.calcDLRS();
		updateStatus(Operation.Status.BEGIN);
		_hist = new float[numOfIndividuals][];
		for (i = 0; i < numOfIndividuals; i++) {
			_hist[i] = new float[size];
			init(i, _thresh * logStdDev[i]);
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
	
	public float[] getGrid() {
		return _grid;
	}
	
	public float[] getFunction(int ind) {
		return _hist[ind];
	}
	
	public float getCenter(int ind) {
		return _center[ind];
	}
	
	private void init(int ind, float thresh) {
		_stepgram = new StepGramC[_numOfChr];
		for (int i = 0; i < _numOfChr; i++) {
			try {
				float[] linearLogRatio = _data.getDataLogRatio(i, ind);
				_stepgram[i] = new StepGramC(linearLogRatio, i, thresh);
			} catch (BadDesignException ex) {
			}
		}
	}
	
	private float calc(int ind) {
		float correction = 0;
		float maxNumUnaffected = 0;
		int numUnaffected;
		float f;
		int fi;
		int size;
		// Scan the grid for the shift that maximizes the fraction of unaffected probes.
		for (f = _min, fi = 0; f <= _max; f += _step, fi++) {
			numUnaffected = size = 0;
			for (int j = 0; j < _numOfChr; j++) {
				// Each call recomputes the stepgram state for shift f, and
				// calcAverageOfUnaffectedProbes reads that state, so it must be called within this
				// pass.
				_stepgram[j].calcIntervals(f);
				size += _stepgram[j].getSize();
				numUnaffected += _stepgram[j].getNumOfUnaffectedProbes();
			}
			float res = (float) numUnaffected / size;
			// The strict comparison keeps the first grid point among ties. The stored correction
			// is the mean of the unaffected probes at that point, not f itself, and it stays 0 if
			// no fraction exceeds 0.
			if (res > maxNumUnaffected) {
				maxNumUnaffected = res;
				correction = calcAverageOfUnaffectedProbes();
			}

			_hist[ind][fi] = res;
		}
		
		_center[ind] = correction;
		if (_debugOn) {
			System.out.printf("Sample %d correction: %f\n", ind, correction);
		}

		return correction;
	}
	
	/**
	 * Pools counts and sums across chromosomes before dividing, so chromosomes with more probes
	 * weigh more; for example, sums 3 over 10 probes and 1 over 30 give 0.1. Float division by a
	 * zero count gives NaN or infinity, not an exception.
	 */
	private float calcAverageOfUnaffectedProbes() {
		StepGramC.NumSum ns;
		float sum = 0;
		int i, num = 0;

		for (i = 0; i < _numOfChr; i++) {
			ns = _stepgram[i].getNumSumOfUnaffectedProbes();
			num += ns.num;
			sum += ns.sum;
		}
		
		return sum / num;
	}
}
