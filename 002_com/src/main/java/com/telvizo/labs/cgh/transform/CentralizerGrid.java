/*
 * Finds, for each sample, a shift that maximizes the share of unaffected probes by testing every
 * value on a fixed grid. transform builds the grid from min, max and step. For each sample it
 * builds one StepGramC per chromosome into the shared _stepgram array, then calc scores each grid
 * value and stores the scores in _hist. The reported center is the mean of the unaffected probes
 * at the best-scoring value, and it is optionally subtracted from the sample. getGrid, getFunction
 * and getCenter return data only after transform has run.
 */
package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;

import java.util.Locale;

/**
 * Brute force centralizer.
 * For each X value in the interval defined by min, max and step the centralizer
 * calculates the ratio of unaffected probes.
 * The average of the unaffected probes at the X value that maximizes this ratio
 * is assigned as the estimated center.
 */
public class CentralizerGrid extends Transformer
{
	public float _thresh;
	public float _min;
	public float _max;
	public float _step;
	
	int _numOfChr;
	StepGramC[] _stepgram;
	float[] _grid;
	float[] _center;
	float[][] _hist;
	
	public CentralizerGrid()
	{
		_numOfArgs = 4;
		_thresh = 3.f;
		_min = -1.f;
		_max = 1.f;
		_step = 0.1f;
	}
	
	public String getArgName(int n) throws IllegalAccessException
	{
		switch(n)
		{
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
	
	public ArgType getArgType(int n) throws IllegalAccessException
	{
		switch(n)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return ArgType.AT_FLOAT;
			default:
				throw new IllegalAccessException("Invalid arg");
		}
	}
	
	public void setArg(int n, float v) throws IllegalAccessException
	{
		switch(n)
		{
			case 0:
				_thresh = v;
				break;
			case 1:
				_min = v;
				break;
			case 2:
				_max = v;
				break;
			case 3:
				_step = v;
				break;
			default:
				throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public Object getArg(int n) throws IllegalAccessException 
	{
		switch(n)
		{
			case 0:
				return _thresh;
			case 1:
				return _min;
			case 2:
				return _max;
			case 3:
				return _step;
			default:
				throw new IllegalAccessException("Invalid argument");
		}			
	}
	
	public String getName()
	{
		return "Centralizer";
	}
	
	public String getLongName()
	{
		return String.format(Locale.ENGLISH, "Centralizer Thresh=%.1f, Min=%.1f, Max=%.1f, Step=%.2f", 
				_thresh, _min, _max, _step);
	}
	
	public boolean transform(boolean substract)
	{
		if(_data == null)
		{
			return false;
		}
		_numOfChr = _data.getNumOfChromosomes();
		int gridSize=0;
		int numOfSamples = _data.getNumOfSamples();
		// This counting loop, the filling loop below and the loop in calc all step through the
		// same float sums. Because they match, index ind in calc never goes past gridSize and
		// _hist[s][k] lines up with _grid[k]. _step must be positive, or these loops never end.
		for(float f=_min; f <= _max; f+= _step)
		{
			gridSize++;
		}
		_grid = new float[gridSize];
		{
			int ind=0;
			for(float f=_min; f <= _max; f+= _step)
			{
				_grid[ind] = f;
				++ind;
			}
		}
		_center = new float[numOfSamples];
		
		float[] dlrs = _data.calcDLRS();
		updateStatus(Operation.Status.BEGIN);
		_hist = new float[numOfSamples][];
		for(int si = 0; si < numOfSamples; ++si)
		{			
			_hist[si] = new float[gridSize];
			// The base threshold is scaled by this sample's value from calcDLRS.
			float thresh = _thresh * dlrs[si];

			init(si, thresh);
			float correction = calc(si);			
			if(substract)
			{
				try
				{
					// If subtract throws BadDesignException, the exception is ignored and the
					// sample's data stays unshifted.
					_data.subtract(si, correction);
				}
				catch (BadDesignException e)
				{
				}
			}
			updateStatus(Operation.Status.PROGRESS, (si+1)/(float)numOfSamples);
		}
		updateStatus(Operation.Status.END);

		return true;
	}
	
	public float[] getGrid()
	{
		return _grid;
	}
	
	public float[] getFunction(int s)
	{
		return _hist[s];
	}
	
	public float getCenter(int s)
	{
		return _center[s];
	}
	
	private void init(int sample, float thresh)
	{
		// A new array is built for each sample. A chromosome whose getDataLogRatio throws is left
		// null, and calc and calcAverageOfUnaffectedProbes skip it.
		_stepgram = new StepGramC[_numOfChr];
		for(int i=0; i < _numOfChr; ++i)
		{
			try
			{
				float[] data = _data.getDataLogRatio(i, sample);
				_stepgram[i] = new StepGramC(data, i, thresh);
			}
			catch (BadDesignException e)
			{
			}
		}		
	}
	
	private float calc(int sample)
	{
		float curMax = 0;
		float best = 0;
		int ind=0;
		for(float f=_min; f <= _max; f += _step)
		{
			int numOfProbes=0;
			int defectiveProbes=0;
			
			for(int chr=0; chr < _numOfChr; ++chr)
			{
				if(_stepgram[chr] == null)
					continue;
				// calcIntervals(f) resets each stepgram to offset f. The unaffected-probe counts
				// and sums read afterward therefore belong to this f, so the average must be taken
				// inside this iteration.
				_stepgram[chr].calcIntervals(f);
				numOfProbes+=_stepgram[chr].getSize();
				defectiveProbes += _stepgram[chr].getNumOfUnaffectedProbes();
			}
					
			// When every chromosome is null, 0/0 gives NaN here. NaN > curMax is false, so that
			// grid point is stored in _hist but never chosen as best.
			float essenity = (float)defectiveProbes/(float)numOfProbes;

			// curMax starts at 0, so if no grid value gives a ratio above 0, best stays 0. Strict
			// > keeps the lowest f among tied maxima.
			if(essenity > curMax)
			{
				curMax = essenity;
				// The center is this average, not the grid value f itself.
				best = calcAverageOfUnaffectedProbes();
			}
			_hist[sample][ind] = essenity;
			++ind;
		}
		_center[sample] = best;
		if(_debugOn)
		{
			System.out.printf("Sample %d correction: %f\n", sample, best);
		}
		return best;
	}	
	
	private float calcAverageOfUnaffectedProbes()
	{
		int num=0; float sum=0;
		for(int chr=0; chr < _numOfChr; ++chr)
		{
			if(_stepgram[chr] == null)
				continue;
			StepGramC.NumSum ns = _stepgram[chr].getNumSumOfUnaffectedProbes();
			num+=ns.num;
			sum+=ns.sum;
		}
		// Sums and counts are pooled across chromosomes, giving a probe-weighted mean. For
		// example, chromosomes with (num 2, sum 1.0) and (num 3, sum 2.0) give 3.0/5 = 0.6.
		return sum/(float)num;
	}
}
