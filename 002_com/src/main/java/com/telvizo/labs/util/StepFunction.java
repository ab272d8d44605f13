/*
 * Builds a piecewise-constant function as an ordered array of steps, either from intervals, with
 * zero-height steps filling gaps, or from lengths laid end to end from position 0. Queries then
 * read that array: overall start and end come from the first and last step, mean heights weight
 * each overlapping step by its overlap, and plotting points trace each step as a flat segment. The
 * array is set once in a constructor and not changed afterwards, and numOfProbes is kept alongside
 * it.
 */
package com.telvizo.labs.util;

import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Step function representation.
 */
public class StepFunction implements StepFunctionInterface, XYData {
    
    /**
     * Steps in ascending position order; getStart and getEnd rely on the first and last entries.
     */
    private Step[] _steps;

    private int numOfProbes;

    public StepFunction(Interval[] intervals) {
        numOfProbes = 0;
        _steps = new Step[intervals.length];
        List<Step> stepList = new ArrayList<Step>(intervals.length);
        for (int i = 0 ; i <  intervals.length ; i++) {
            Interval interval = intervals[i];
            if (i > 0) {
                // When an interval begins exactly on the previous step's end, its begPos is moved
                // right by one so the two steps share no position; this changes the caller's
                // Interval object.
                if (interval.begPos == stepList.get(i-1).getEnd()) {
                    interval.begPos++;
                }
            }
            Step step = new Step(interval);
            stepList.add(step);
            // The probe count comes from the index range rather than positions, and gap steps
            // added below contribute nothing to it.
            numOfProbes += interval.endInd - interval.begInd + 1;
        }
        int count = 0;
        // fill gaps between consecutive steps with zero-height steps
        HashMap<Integer,Step> mySteps = new HashMap<Integer, Step>();
        for (int i = 0 ; i < stepList.size() - 1 ; i++) {
            Step myStep1 = stepList.get(i);
            Step myStep2 = stepList.get(i+1);
            if (myStep1.getEnd() + 1 !=  myStep2.getStart()) {
                Interval missingInterval = new Interval();
                // The gap step runs from the position after the previous end to the position
                // before the next start, so it touches neither neighbour.
                missingInterval.begPos = myStep1.getEnd() + 1;
                missingInterval.endPos = myStep2.getStart() - 1; 
                missingInterval.mean = 0.0f;
                Step myStep = new Step(missingInterval);
                // Keyed by the list index the gap step must take, directly before myStep2.
                mySteps.put(i + 1, myStep);
            }
        }
        Integer[] missingPos = new Integer[mySteps.size()];
        mySteps.keySet().toArray(missingPos);
        Arrays.sort(missingPos);
        // Inserting from the highest index down keeps lower keys valid, since each insertion
        // shifts only later elements; e.g. steps 0..4 and 8..9 get a zero step 5..7 at index 1.
        for (int i = missingPos.length - 1 ; i >= 0 ; i--)
            stepList.add(missingPos[i], mySteps.get(missingPos[i]));
                
        _steps = stepList.<Step>toArray(new Step[0]);
    }

    /**
     * chrs holds step lengths and sizes holds step heights; steps are placed back to back, so
     * lengths 3 and 2 give steps 0..2 and 3..4.
     */
    public StepFunction(int[] chrs, float[] sizes, int numOfProbes) {
        if (chrs.length != sizes.length )
            throw new IllegalArgumentException("length of chrs, sizes and heights should be the same");
        _steps = new Step[chrs.length];
        int start = 0;
        for (int i = 0 ; i < chrs.length ; i++) {
            Step step = new Step(start, chrs[i], sizes[i]);
            _steps[i] = step;
            start+=chrs[i];
        }
        this.numOfProbes = numOfProbes;
    }
    
    public PiecewiseLinear getMovingAverage(int windowSize) {
        return new PiecewiseLinear(this, windowSize);
    }
    
    /**
     * Get all segments edges merged into one sorted vector. 
     * @param windowSize the step ends are shifted left by windowSize - 1
     * @return sorted vector of unique step starts and shifted step ends
     */
    
    protected int[] getInterleavedVector(int windowSize) {
        int n = getNumOfSteps();
        int[] starts = new int[n];
     	int[] ends = new int[n];
    	for (int i = 0 ; i < n ; i++) {
    		starts[i] = _steps[i].getStart();
    		// The end is taken exclusive, one past the last position, before the window shift;
    		// e.g. step 0..9 with windowSize 3 contributes start 0 and shifted end 8.
    		ends[i] = _steps[i].getEnd() + 1;
    	}
    	return Vectors.uniqueMergeSort(starts, Vectors.addScalar(ends, -windowSize  + 1));
    }
    
    @Override
    public int getNumOfSteps() {
        return _steps.length;
    }

    /**
     * Return the mean height at the given region
     * @param begin, beginning of the region
     * @param length, length of the region
     */
    public float getMeanHeightAt(int begin, int length) throws IllegalArgumentException {
        if (length <= 0) {
            throw new IllegalArgumentException("length must be positive");
        }
        int end = begin + length - 1;
        // Only ranges inside the function's span are accepted; on an empty function getStart
        // throws IllegalStateException here.
        if (begin < getStart() || end > getEnd()) {
            throw new IllegalArgumentException("input region [" + begin + ","
                    + end + "] exceed step function boundaries ([" + getStart()
                    + "," + getEnd());
        }
        double total = 0.0;
        for (Step s : _steps) {
            if (s.intersectWith(begin, end)) {
                total += s.getIntersectionSizeWith(begin, end) * s.getHeight();
            }
        }
        // Each overlapping step adds overlap size times height; e.g. steps 0..4 at 2 and 5..9 at
        // 4, begin 3, length 4: 2*2 + 2*4 = 12, mean 3.
        return (float) total / (float) length;
    }
    
    public float getMeanHeightAt(Interval i) {
    	return getMeanHeightAt(i.begPos, i.endPos - i.begPos + 1);
    }

    @Override
    public float[] getXpoints() {
        int n = getNumOfSteps();
        float[] x = new float[2*n];
        for (int i = 0 ; i < n ; i++) {
            Step s = _steps[i];
            // Half-unit offsets make the segment cover the full width of its integer positions;
            // step 2..4 yields 1.5 and 4.5.
            x[2*i] = s.getStart() - 0.5f;
            x[2*i + 1] = s.getEnd() + 0.5f ;
            }
        return x;
    }

    
    @Override
    public float[] getYpoints() {
        int n = getNumOfSteps();
        float[] y = new float[2*n];
        for (int i = 0 ; i < n ; i++) {
            Step s = _steps[i];
            // Both points of a step share its height, matching the paired x values from
            // getXpoints.
            y[2*i] = s.getHeight();
            y[2*i + 1] = s.getHeight() ;
        }
        return y;
    }

    @Override
    public String toString() {
        return "Step-function: " + getNumOfSteps() + " Steps"; 
    }

	@Override
	public boolean isEmpty() {
		return getNumOfSteps() == 0;
	}

	@Override
	public int getEnd() {
		if (isEmpty())
			throw new IllegalStateException("Empty step function");
		return _steps[getNumOfSteps() - 1].getEnd(); 
	}

	@Override
	public int getLength() {
		if (isEmpty())
			return 0;
		// Inclusive span from the first step's start to the last step's end.
		return getEnd() - getStart() + 1;
	}

	@Override
	public int getStart() {
		if (isEmpty())
			throw new IllegalStateException("Empty step function");
		return _steps[0].getStart();
	}

	@Override
	public int[] getProbeCount(int[] probesPos) {
		int[] stepsCount = new int[getNumOfSteps()];
	    for (int i = 0 ; i < getNumOfSteps() ; i++) {
	        // probesPos must be sorted ascending for binarySearch; a miss is turned into its
	        // insertion point.
	        int s = Arrays.binarySearch(probesPos, _steps[i].getStart());
	        if (s < 0) s = -(s+1);
	        int e = Arrays.binarySearch(probesPos, _steps[i].getEnd());
	        if (e < 0) e = -(e+1);
	        else e++;
	        stepsCount[i] = e - s;
	    }
	    return stepsCount;
	}

	@Override
	public float[] getStepsHeight() {
		float[] stepHeights =  new float[getNumOfSteps()];
		for (int i = 0 ; i < getNumOfSteps() ; i++) {
			stepHeights[i] =  _steps[i].getHeight();
		}
		return stepHeights;
	}

	@Override
	public int[] getStepsLength() {
		int[] stepLengths =  new int[getNumOfSteps()];
		for (int i = 0 ; i < getNumOfSteps() ; i++) {
			stepLengths[i] =  _steps[i].getLength();
		}
		return stepLengths;
	}

	/**
	 * @return the numOfProbes
	 */
	public final int getNumOfProbes() {
		return numOfProbes;
	}
}
