package com.telvizo.labs.cgh.transform;

import com.telvizo.labs.cgh.ArgType;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.stats.Stats;

import java.util.Locale;

public class Centralizer extends Transformer
{
	/**
	 * Scaled per sample by its DLRS value before use.
	 */
	public float _thresh;
	int _maxIterations;
	public int _binSize;
	
	int _numOfChr;
	/**
	 * One entry per chromosome, rebuilt for every sample by init.
	 */
	StepGramC[] _stepgram;
	float[] _center;
	
	protected CenterHist histTotal;
	
	public Centralizer()
	{		
		_numOfArgs = 3;
		_thresh = 6;
		_maxIterations = 5;
		_binSize = 2;
	}
	
	public String getArgName(int n) throws IllegalAccessException
	{
		switch(n)
		{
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
	
	public ArgType getArgType(int n) throws IllegalAccessException
	{
		switch(n)
		{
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
	
	public void setArg(int n, float v) throws IllegalAccessException
	{
		switch(n)
		{
			case 0:
				_thresh = v;
				break;
			default:
				throw new IllegalAccessException("Invalid argument");
		}
	}
	
	public void setArg(int n, int v) throws IllegalAccessException
	{
		switch(n)
		{
			case 1:
				_maxIterations = v;
				break;
			case 2:
				_binSize = v;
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
				return _maxIterations;
			case 2:
				return _binSize;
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
		return String.format(Locale.ENGLISH, "Centralizer thresh=%.1f, maxIterations=%d, binSize=%d", 
				_thresh, _maxIterations, _binSize);
	}
	
	/**
	 * Main algorithm of the Centralizer
	 * @param substract if true the found correction is subtracted from the data
	 * @return false if there is no data
	 */
	public boolean transform(boolean substract)
	{
		if(_data == null)
		{
			return false;
		}
		_numOfChr = _data.getNumOfChromosomes();
		int numOfSamples = _data.getNumOfSamples();
		_center = new float[numOfSamples];
		
		float[] dlrs = _data.calcDLRS();		
		
		updateStatus(Operation.Status.BEGIN);
		for(int si = 0; si < numOfSamples; ++si)
		{		
			// The threshold is relative to the sample's noise; with the default 6 and a DLRS of
			// 0.2 it is 1.2.
			float thresh = _thresh * dlrs[si];

			// init must run before calc, which reads the step-grams it builds.
			init(si, thresh);
			float correction = calc(si);			
			if(substract)
			{
				try
				{
					// A BadDesignException here leaves the sample uncorrected, but its center is
					// still recorded.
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
		
	public float getCenter(int s)
	{
		return _center[s];
	}

	/**
	 * Initialize StepGramC vector with binned data from 'sample' using threshold 'thresh'
	 * @param sample sample number
	 * @param thresh threshold before scaling by the bin size
	 */
	private void init(int sample, float thresh)
	{
		// If a chromosome throws, its entry stays null and calc skips it.
		_stepgram = new StepGramC[_numOfChr];
		for(int i=0; i < _numOfChr; ++i)
		{
			try
			{
				float[] data = _data.getDataLogRatio(i, sample);
				float[] binnedData;
				binnedData = Stats.squashVec(data, _binSize);
				// Averaging binSize points shrinks the noise by sqrt(binSize), so the threshold
				// shrinks the same way; binSize 2 gives thresh/1.414.
				_stepgram[i] = new StepGramC(binnedData, i, (float)(thresh/Math.sqrt(_binSize)));
			}
			catch (BadDesignException e)
			{
			}
		}
	}
	
	/**
	 * Find the correction that maximizes the ratio of unaffected probes
	 * @param sample sample number 
	 * @return the correction found
	 */
	private float calc(int sample)
	{
		float curMax = (float)0.0;
		float init_AUP = (float)0.0;
		float bestAUP = (float)-1000.0;
		float correction = (float)0.0;
		float best = correction;
		int _iteration;
		// Runs at most maxIterations+1 passes; each pass re-centres on the histogram peak of the
		// previous one.
		for(_iteration=0; _iteration <= _maxIterations; ++_iteration)
		{
			// calculate intervals and center histogram
			int numOfProbes=0;
			int defectiveProbes=0;
			
			histTotal = new CenterHist(); // create new empty histogram
			for(int chr=0; chr < _numOfChr; ++chr)
			{
				if(_stepgram[chr] == null)
				{
					continue;
				}
				_stepgram[chr].calcIntervals(correction);
				CenterHist hist = _stepgram[chr].getHistogram();
				histTotal.add(hist);
				numOfProbes+=_stepgram[chr].getSize();
				defectiveProbes += _stepgram[chr].getNumOfUnaffectedProbes();
			}
					
			// Holds the previous pass's ratio; it starts at 0, so the first pass always proceeds
			// unless its ratio is 0.
			bestAUP = curMax;
			// Divides by zero if no chromosome has probes, giving NaN, which fails the next
			// comparison and stops the loop.
			curMax = (float)defectiveProbes/(float)numOfProbes; // ratio of number of unaffected probes
			if(_iteration == 0)
			{
				init_AUP = curMax;
			}

			if(curMax <= bestAUP)
			{
				// number of unaffected probes stop increasing, we have reached the optimum result
				break;
			}
			
			//initialize next center
			best = correction;
			// best keeps the correction that produced curMax, while correction moves on to the
			// next candidate.
			correction = histTotal.calcCenter();			
		}
		// The loop counter ends at maxIterations+1 only when no break happened.
		if(_iteration <= _maxIterations)
		{
			// stopped early: report the ratio of the previous, best iteration
			curMax = bestAUP;
		}
		
		_center[sample] = best;
		
		if(_debugOn)
		{
			// Prints iteration-1 as the index of the last pass that improved.
			System.out.printf("Sample %d correction: %f %f %f %d\n", sample, best, init_AUP, curMax, _iteration-1);
		}
		return best;
	}

	/**
	 * @return histogram aggregated at the last iteration
	 */
	public CenterHist getHistTotal() 
	{
		return histTotal;
	}

}
